/*
 * Runs a belt-toy screen that plays sound clips while chaining view animations. Tapping the belt
 * image plays a siren and, 5250 ms later, loads the lion spell. When the siren ends, the ring
 * button appears and the spell images zoom in. Picking a grid item loads that ring's images and
 * sound, and the end of that sound also starts the zoom-in. The flags statusZoom, sttsStop and
 * statusSpellLionHyper are shared by the load methods and the animation listeners, and they decide
 * which step runs next. The single player field mp is replaced for each clip.
 */
package velraria.henshinbelt.krbeast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizLogLevel;

import java.io.IOException;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.Iterator;

import velraria.henshinbelt.krbeast.adap.AllAdapter;
import velraria.henshinbelt.krbeast.util.DataCollection;
import velraria.henshinbelt.krbeast.util.GoogleAnalyticsRequest;

public class BeastHenshinBeltActivity extends Activity {

	Uri mUri;
	Bundle bunSaved;
	GridView gv;
	RelativeLayout rlConten;
	AdView adView;
	Animation animAlpha, animZoomIn, animZoomOut, animRotateLeft,
			animRotateRight, animSiluet;
	/**
	 * These are kept as fields so onBackPressed, the grid click and resetAll can cancel the
	 * pending post. onCreate gives them no-op defaults so removeCallbacks is valid before anything
	 * real is posted.
	 */
	private Handler myHandler, myHandlerAds;
	private Runnable myRunnable, myRunnableAds;
	ImageView imSpell1, imSpell2, imSpell3, imOpenRight, imOpenLeft, imSiluet;
	ImageView btnBeast, btnRing;
	Animation.AnimationListener alphaAnimList = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	/**
	 * Built with the activity, then released and replaced in onCreate and again in showBelt.
	 */
	MediaPlayer mp = new MediaPlayer();
	Context context = this;
	Boolean statusMenuActive = false;
	/**
	 * Instances are added in onCreate and removed in onDestroy, so finishAll reaches each instance
	 * still alive.
	 */
	private static ArrayList<BeastHenshinBeltActivity> activities = new ArrayList<BeastHenshinBeltActivity>();

	public static void finishAll() {
		for (Iterator<BeastHenshinBeltActivity> iter = activities.iterator(); iter
				.hasNext();) {
			Activity activity = iter.next();
			activity.finish();
		}
	}

	/**
	 * Sets sttsStop before clearing the views so that any later silhouette end callback returns
	 * instead of restarting the loop. Resetting statusSpellLionHyper stops the lion frame cycling.
	 */
	private void clearAnimationAll() {
		statusSpellLionHyper = false;
		sttsStop = true;
		imSpell1.clearAnimation();
		imSpell2.clearAnimation();
		imSpell3.clearAnimation();
		imSiluet.clearAnimation();
	}

	/**
	 * mp is released and left null here. Each playback path builds a new MediaPlayer before using it.
	 */
	private void clearSound() {
		clearAnimationAll();
		if (mp != null) {
			mp.stop();
			mp.reset();
			mp.release();
			mp = null;
		}
	}

	/**
	 * Replaces myHandler and myRunnable so onBackPressed cancels this delayed loadLion. The
	 * siren's completion then shows the ring button and starts the zoom-in.
	 */
	private void introHenshin() {
		myHandler = new Handler();
		myRunnable = new Runnable() {
			public void run() {
				loadLion();
			}
		};
		myHandler.postDelayed(myRunnable, 5250);

		try {

			// mp may be null here after clearSound, hence the check before releasing the old
			// player.
			if (mp != null) {
				mp.release();
			}
			mp = new MediaPlayer();
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.long_siren);
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(getApplicationContext(), mUri);
			mp.prepare();

			// The listener is attached before start, so even a short clip reports its completion.
			mp.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
					btnRing.setVisibility(View.VISIBLE);
					loadZoomIn();
				}

			});

			mp.start();

		} catch (Exception e) {
		}
	}

	/**
	 * Chooses the lion or ring branch in loadSpell. The silhouette listener only advances frames
	 * while this is true.
	 */
	boolean statusSpellLionHyper = true;
	/**
	 * Grid position used directly as the index into every DataCollection ring array.
	 */
	int selectRing = 0;
	int selectSiluet = 0;
	/**
	 * One-shot guard. It is set by loadSpell and loadZoomIn and cleared by the first matching end
	 * callback, so each stage's follow-up runs once.
	 */
	boolean statusZoom = true;
	/**
	 * Becomes true after the first completed zoom-in and is read by resetAll.
	 */
	boolean showAds = false;
	/**
	 * Ends the silhouette loop when true. It is reset by loadSpell.
	 */
	boolean sttsStop = false;
	Boolean stsShake = true;
	Boolean firstRun = true;
	Boolean statusBtn = false;

	/**
	 * Sets the opened belt images and forces the lion branch of loadSpell, which plays no clip of
	 * its own. The siren started in introHenshin drives the zoom-in.
	 */
	private void loadLion() {

		imOpenRight.setImageResource(R.drawable.im_open_right);
		imOpenLeft.setImageResource(R.drawable.im_open_left);
		statusSpellLionHyper = true;
		loadSpell();

	}

	/**
	 * Ring example: selectRing 3 shows siluet[3] and spell_1..3[3], then plays soundRing[3], whose
	 * completion starts the zoom-in.
	 */
	private void loadSpell() {
		selectSiluet = 0;
		statusZoom = true;
		sttsStop = false;
		if (statusSpellLionHyper == true) {
			statusSpellLionHyper = true;

			imSiluet.setImageResource(DataCollection.siluetLion[selectSiluet]);
			imSpell1.setImageResource(R.drawable.im_spell_lion_1);
			imSpell2.setImageResource(R.drawable.im_spell_lion_2);
			imSpell3.setImageResource(R.drawable.im_spell_lion_3);

		} else {
			statusSpellLionHyper = false;

			imSiluet.setImageResource(DataCollection.siluet[selectRing]);
			imSpell1.setImageResource(DataCollection.spell_1[selectRing]);
			imSpell2.setImageResource(DataCollection.spell_2[selectRing]);
			imSpell3.setImageResource(DataCollection.spell_3[selectRing]);

			// For ring 7 the lion flag is set after the ring silhouette is shown. Because
			// selectSiluet was just reset to 0, the silhouette listener then switches to
			// siluetLion[1] and cycles on from there.
			if (selectRing == 7) {
				statusSpellLionHyper = true;
			}

			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ DataCollection.soundRing[selectRing]);
			if (mp != null) {
				mp.release();
			}
			mp = new MediaPlayer();
			try {
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mp.setDataSource(getApplicationContext(), mUri);
				mp.prepare();
				mp.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						loadZoomIn();
					}
				});

				mp.start();

			} catch (Exception e) {
			}
		}

		// Starts the silhouette loop and the zoom-out. When the zoom-out ends, its listener starts
		// the rotations.
		imSiluet.setVisibility(View.VISIBLE);
		imSpell1.setVisibility(View.VISIBLE);
		imSpell2.setVisibility(View.VISIBLE);
		imSpell3.setVisibility(View.VISIBLE);
		imSiluet.startAnimation(animSiluet);
		imSpell1.startAnimation(animZoomOut);
		imSpell2.startAnimation(animZoomOut);
		imSpell3.startAnimation(animZoomOut);
	}

	/**
	 * Clears the running rotations first so the zoom-in replaces them, and sets statusZoom so the
	 * zoom-in listener tears down once.
	 */
	private void loadZoomIn() {
		statusZoom = true;
		imSpell1.clearAnimation();
		imSpell2.clearAnimation();
		imSpell3.clearAnimation();
		imSpell1.startAnimation(animZoomIn);
		imSpell2.startAnimation(animZoomIn);
		imSpell3.startAnimation(animZoomIn);
	}

	Animation.AnimationListener zoomInAnimList = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			// One animZoomIn instance runs on three views, so this flag limits the teardown to the
			// first end callback.
			if (statusZoom) {
				statusZoom = false;
				imSpell1.setVisibility(View.GONE);
				imSpell2.setVisibility(View.GONE);
				imSpell3.setVisibility(View.GONE);
				imSiluet.setVisibility(View.GONE);
				// resetAll runs before showAds is set. The delayed ad is therefore only scheduled
				// if an earlier zoom-in already set showAds.
				resetAll();
				showAds = true;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	Animation.AnimationListener zoomOutAnimList = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Runs once per loadSpell. Only imSpell1 and imSpell2 get rotations, and imSpell3 is
			// left with no running animation.
			if (statusZoom) {
				statusZoom = false;
				imSpell1.clearAnimation();
				imSpell2.clearAnimation();
				imSpell3.clearAnimation();
				imSpell1.startAnimation(animRotateLeft);
				imSpell2.startAnimation(animRotateRight);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	Animation.AnimationListener rotateLeftAnimList = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	Animation.AnimationListener rotateRightAnimList = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	Animation.AnimationListener siluetAnimList = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Returning without restarting is how clearAnimationAll ends the loop.
			if (sttsStop == true)
				return;

			// Cycle through the lion silhouettes while the spell is active
			if (statusSpellLionHyper == true) {
				// Wraps the index around to 0 after the last siluetLion entry.
				selectSiluet++;
				// For example, if siluetLion has 4 entries, the index goes 1, 2, 3, 0, 1 and so
				// on.
				if (selectSiluet > DataCollection.siluetLion.length - 1) {
					selectSiluet = 0;
				}
				imSiluet.setImageResource(DataCollection.siluetLion[selectSiluet]);
			}

			// Restarting the same animation on each end keeps it looping. In ring mode the image
			// stays fixed and only the animation repeats.
			imSiluet.clearAnimation();
			imSiluet.startAnimation(animSiluet);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	@Override
	public void onBackPressed() {
		// An open ring grid is closed first and the screen stays.
		if (statusMenuActive == true) {
			gv.setVisibility(View.GONE);
			statusMenuActive = false;
		} else {
			super.onBackPressed();
			// Sound is stopped and both pending posts are cancelled so neither loadLion nor the ad
			// runs after leaving.
			clearSound();
			myHandler.removeCallbacks(myRunnable);
			myHandlerAds.removeCallbacks(myRunnableAds);
			Intent intent = new Intent(BeastHenshinBeltActivity.this,
					ExitActivity.class);
			intent.addCategory(Intent.CATEGORY_HOME);
			// CLEAR_TASK with NEW_TASK starts ExitActivity in a fresh task and removes this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}

	public void onCreate() {
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll()
				.penaltyLog().penaltyDeath().build());
		super.onCreate(bunSaved);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		bunSaved = savedInstanceState;
		super.onCreate(bunSaved);
		// Registered for finishAll.
		activities.add(this);

		setContentView(R.layout.layout_beast);

		// Applies to every thread in the process. The handler's constructor unwraps an instance
		// left by an earlier onCreate.
		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler());

		rlConten = findViewById(R.id.rl_content);
		// Stays hidden until showBelt fades it in.
		rlConten.setVisibility(View.GONE);

		btnBeast = findViewById(R.id.im_beast);
		btnBeast.setEnabled(true);

		btnRing = findViewById(R.id.im_ring);
		btnRing.setEnabled(true);
		// Shown only when the siren finishes in introHenshin.
		btnRing.setVisibility(View.GONE);
		statusBtn = false;

		imOpenRight = findViewById(R.id.im_open_close_right);
		imOpenLeft = findViewById(R.id.im_open_close_left);
		imSiluet = findViewById(R.id.im_siluet);
		imSpell1 = findViewById(R.id.im_spell_1);
		imSpell2 = findViewById(R.id.im_spell_2);
		imSpell3 = findViewById(R.id.im_spell_3);
		imSiluet.setVisibility(View.GONE);
		imSpell1.setVisibility(View.GONE);
		imSpell2.setVisibility(View.GONE);
		imSpell3.setVisibility(View.GONE);

		gv = findViewById(R.id.lvGrid);
		gv.setVisibility(View.GONE);
		AllAdapter adapter = new AllAdapter(DataCollection.imRing, this,
				DataCollection.nameRing, 1);
		gv.setAdapter(adapter);

		myHandler = new Handler();
		myRunnable = new Runnable() {
			public void run() {
			}
		};

		myHandlerAds = new Handler();
		myRunnableAds = new Runnable() {

			public void run() {
			}
		};

		// Replaces the player built with the field.
		mp.release();
		mp = new MediaPlayer();
		animAlpha = AnimationUtils
				.loadAnimation(BeastHenshinBeltActivity.this, R.anim.alpha_move);
		animAlpha.setAnimationListener(alphaAnimList);

		animZoomIn = AnimationUtils.loadAnimation(
				BeastHenshinBeltActivity.this, R.anim.zoom_in);
		animZoomOut = AnimationUtils.loadAnimation(
				BeastHenshinBeltActivity.this, R.anim.zoom_out);
		animRotateLeft = AnimationUtils.loadAnimation(
				BeastHenshinBeltActivity.this, R.anim.rotate_left);
		animRotateRight = AnimationUtils.loadAnimation(
				BeastHenshinBeltActivity.this, R.anim.rotate_right);

		animSiluet = AnimationUtils.loadAnimation(
				BeastHenshinBeltActivity.this, R.anim.siluet_alpha);

		// Each listener is bound to one shared Animation instance. Whichever view ends that
		// animation triggers the listener.
		animZoomIn.setAnimationListener(zoomInAnimList);
		animZoomOut.setAnimationListener(zoomOutAnimList);
		animRotateLeft.setAnimationListener(rotateLeftAnimList);
		animRotateRight.setAnimationListener(rotateRightAnimList);
		animSiluet.setAnimationListener(siluetAnimList);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The grid order must match the DataCollection arrays, because position is the
				// index into them.
				selectRing = position;
				statusMenuActive = false;
				gv.setVisibility(View.GONE);
				btnBeast.setImageResource(DataCollection.imRing[selectRing]);
				// Cancels an ad still waiting from resetAll before the new spell starts.
				myHandlerAds.removeCallbacks(myRunnableAds);
				// Ring 7 and the lion spell leave this set until their teardown.
				statusSpellLionHyper = false;
				loadSpell();
			}
		});

		btnBeast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only onCreate enables this button, so the intro can run once per activity
				// instance.
				btnBeast.setEnabled(false);
				introHenshin();
			}
		});

		btnRing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gv.setVisibility(View.VISIBLE);
				// Read by onBackPressed to close the grid instead of leaving.
				statusMenuActive = true;
			}
		});

		RelativeLayout btnShare = findViewById(R.id.rl_share);
		RelativeLayout btnRingtone = findViewById(R.id.rl_ringtone);

		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToShare();
			}
		});

		btnRingtone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToRingtone();
			}
		});

		GoogleAnalyticsRequest.setRequestAnalytics(this, "Beast Belt");
		buildAds();
		showBelt();

	}

	/**
	 * The banner stays hidden until an ad loads or is opened, so no empty space shows while
	 * loading.
	 */
	private void buildAds() {
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.setVisibility(View.GONE);
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			public void onAdOpened() {
				adView.setVisibility(View.VISIBLE);
			};

			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}; 

		});

	}

	private void goToRingtone() {
		startActivity(new Intent(BeastHenshinBeltActivity.this,
				RingtoneActivity.class));
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	// Share Application.
	private void goToShare() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "Check out ~ Kamen Rider Beast Henshin Belt ~ visit to http://belt-apps.example";
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Beast Henshin Belt");
		// A chooser is shown on each share instead of a remembered default app.
		startActivity(Intent.createChooser(sharingIntent, "Share using"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activities.remove(this);
		if (mp != null) {
			mp.release();
		}
		if (adView != null) {
			adView.destroy();
		} 

		AdBuddiz.onDestroy();
	}

	/**
	 * Re-enables the ring button. When showAds is set, it schedules an interstitial 10000 ms later
	 * on fresh handler fields, so the grid click and onBackPressed can cancel it.
	 */
	private void resetAll() {
		clearAnimationAll();
		
		btnRing.setEnabled(true);
		if (showAds == true) {

			myHandlerAds = new Handler();
			myRunnableAds = new Runnable() {

				public void run() {
					showAds();
				}
			};

			myHandlerAds.postDelayed(myRunnableAds, 10000);
		}
	}

	/**
	 * Sets the log level and key and caches ads before the show call.
	 */
	private void showAds() {

		String PUBLISHER_KEY = "YOUR_ADBUDDIZ_PUBLISHER_KEY";
		AdBuddiz.setLogLevel(AdBuddizLogLevel.Info);
		AdBuddiz.setPublisherKey(PUBLISHER_KEY);
		AdBuddiz.cacheAds(BeastHenshinBeltActivity.this);
		AdBuddiz.showAd(BeastHenshinBeltActivity.this);
	}

	/**
	 * Fades in the content and plays the belt clip. Its completion listener does nothing, so no
	 * further step is chained.
	 */
	private void showBelt() {
		rlConten.setVisibility(View.VISIBLE);
		rlConten.startAnimation(animAlpha);
		try {

			// Releases and replaces the MediaPlayer created earlier in onCreate.
			mp.release();
			mp = new MediaPlayer();
			mUri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.beast_belt);
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(getApplicationContext(), mUri);
			mp.prepare();
			mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
				}
			});

			mp.start();

		} catch (Exception e) {
		}
	}

	// Dumps the heap on OutOfMemoryError before printing the stack trace, then hands the error to
	// the default handler it replaced, which ends the process.
	public static class MyUncaughtExceptionHandler implements
			UncaughtExceptionHandler {
		private final UncaughtExceptionHandler previous;

		public MyUncaughtExceptionHandler() {
			UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
			// One from an earlier onCreate is skipped, so the trace is printed once.
			previous = current instanceof MyUncaughtExceptionHandler
					? ((MyUncaughtExceptionHandler) current).previous : current;
		}

		@Override
		public void uncaughtException(Thread t, Throwable ex) {

			// The check compares exact classes, so subclasses of OutOfMemoryError get no heap
			// dump.
			if (ex.getClass().equals(OutOfMemoryError.class)) {
				try {
					Debug.dumpHprofData("/sdcard/dump.hprof");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			ex.printStackTrace();
			// With no earlier default handler, processing ends after the trace is printed.
			if (previous != null) {
				previous.uncaughtException(t, ex);
			}
		}
	}
}
