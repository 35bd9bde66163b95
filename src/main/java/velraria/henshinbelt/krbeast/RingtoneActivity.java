/*
 * Lists the ringtones that DataCollection describes, playing one on a tap and installing it as the
 * phone's ringtone on a long press. icRingtone, nameRingtone and soundRingtone are read at the
 * same list position, so the three arrays must stay aligned. The one MediaPlayer in mp is shared
 * by every tap: each new sound releases the previous player, and onDestroy releases the last.
 */
package velraria.henshinbelt.krbeast;

import android.app.Activity;
import android.content.ContentValues;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import velraria.henshinbelt.krbeast.adap.AllAdapter;
import velraria.henshinbelt.krbeast.util.DataCollection;

public class RingtoneActivity extends Activity {

	/**
	 * Null until the first tap; afterwards the most recent player, which may already have
	 * finished.
	 */
	MediaPlayer mp;
	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ringtone);

		lv = findViewById(R.id.lvRingtone);
		// Type 2 gives horizontal rows, since AllAdapter stacks the image over the name only for
		// type 1.
		AllAdapter adapter = new AllAdapter(DataCollection.icRingtone, this,
				DataCollection.nameRingtone, 2);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				playSound(position);
			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				setRingtone(position);
				// Returning true consumes the long press, so the list does not also deliver a
				// click that would start playing the sound.
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.release();
		}
	}

	private void playSound(int position) {
		// Releasing first stops a sound still playing, so two quick taps never overlap.
		if (mp != null) {
			mp.release();
		}
		try {
			mp = new MediaPlayer();
			// soundRingtone holds raw resource ids, and an android.resource URI can address a raw
			// resource by its numeric id after the package name.
			Uri uri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ DataCollection.soundRingtone[position]);
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(getApplicationContext(), uri);
			mp.prepare();
			mp.start();
		} catch (Exception e) {
		}
	}

	// Enters the raw sound into the media store as a ringtone in the public Ringtones folder, copies
	// the sound into that entry's file and makes it the phone's ringtone.
	private void setRingtone(int position) {
		String name = DataCollection.nameRingtone[position];
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".wav");
		values.put(MediaStore.MediaColumns.TITLE, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
		Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		try (InputStream in = getResources().openRawResource(
				DataCollection.soundRingtone[position]);
				OutputStream out = getContentResolver().openOutputStream(uri)) {
			byte[] buffer = new byte[8192];
			// Copies in 8192-byte chunks until read reports the end of the resource.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// When the copy fails, the default ringtone and the toast are left untouched.
			return;
		}
		// Writing the default ringtone changes a system setting, so the app must hold permission
		// to write settings.
		RingtoneManager.setActualDefaultRingtoneUri(this,
				RingtoneManager.TYPE_RINGTONE, uri);
		Toast.makeText(this, getString(R.string.ringtone_set, name),
				Toast.LENGTH_SHORT).show();
	}
}
