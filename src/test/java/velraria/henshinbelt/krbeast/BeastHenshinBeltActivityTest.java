/*
 * Drives the belt screen through its timeline by tapping views and moving the main looper's clock
 * with advance, then checks images by drawable resource id, animations, sounds and logs. Every
 * test starts from a belt launched through the manifest's launcher intent, after registerSounds
 * has given the siren 10000 ms and every other sound 3000 ms, so the times asserted follow from
 * those lengths. The ad and analytics classes in use log their calls, so interstitials, ad
 * destruction and screen views are counted through ShadowLog.
 */
package velraria.henshinbelt.krbeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import velraria.henshinbelt.krbeast.util.DataCollection;

@RunWith(RobolectricTestRunner.class)
public class BeastHenshinBeltActivityTest {

    /**
     * Length the media shadow reports for the siren; the intro's timings in these tests end when
     * it does.
     */
    static final int SIREN_MS = 10000;
    /**
     * Length of every other sound, so a picked ring's spell zooms in 3000 ms after the pick.
     */
    static final int SOUND_MS = 3000;

    BeastHenshinBeltActivity belt;

    /** The sounds' lengths for Robolectric's MediaPlayer: the siren is longer than the others. */
    static void registerSounds() {
        final DataSource siren = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                sound(R.raw.long_siren));
        // MediaInfo's second argument is the preparation delay; 0 lets prepare finish at once. Any
        // source that is not the siren gets SOUND_MS.
        ShadowMediaPlayer.setMediaInfoProvider(
                ds -> new MediaInfo(ds.equals(siren) ? SIREN_MS : SOUND_MS, 0));
    }

    static Uri sound(int raw) {
        // Same form as the app's own sound URIs, with the package name written out, so it must
        // match the application id.
        return Uri.parse("android.resource://velraria.henshinbelt.krbeast/" + raw);
    }

    /** Starts the activity that the manifest's MAIN/LAUNCHER intent resolves to. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, which would make the next line
        // throw.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent);
    }

    /** Advances the main looper's clock task by task, so the silhouette loop cannot stall it. */
    static void advance(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        // The shadow reports 0 when no task is queued; otherwise tasks run one at a time in time
        // order, including ones posted by the task just run, as long as they fall due by end.
        for (long next; (next = looper.getNextScheduledTaskTime().toMillis()) != 0 && next <= end;) {
            looper.runOneTask();
        }
        // Moves the clock the rest of the way, so it ends exactly at end even when the last task
        // was due earlier.
        ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    static int image(ImageView view) {
        // Images are compared by the resource id the drawable was created from, as Robolectric's
        // shadow records it.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Before
    public void startBelt() throws Exception {
        registerSounds();
        belt = (BeastHenshinBeltActivity) launch().setup().get();
    }

    @Test
    public void startShowsTheBeltPlaysItsSoundAndLoadsTheBanner() throws Exception {
        // Built by hand and stopped before visible, to see the banner still hidden before the
        // activity is shown.
        ActivityController<? extends Activity> controller = launch().create().start().resume();
        belt = (BeastHenshinBeltActivity) controller.get();
        assertEquals(View.GONE, belt.adView.getVisibility());
        controller.visible();
        // Runs the ad load posted by the AdView, which is what the banner waits for before it
        // appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, belt.adView.getVisibility());
        View content = belt.findViewById(R.id.rl_content);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertTrue(belt.animAlpha.hasStarted());
        assertEquals(sound(R.raw.beast_belt), shadowOf(belt.mp).getSourceUri());
        assertTrue(belt.mp.isPlaying());
        for (int id : new int[] {R.id.im_ring, R.id.im_siluet, R.id.im_spell_1, R.id.im_spell_2,
                R.id.im_spell_3, R.id.lvGrid}) {
            assertEquals(View.GONE, belt.findViewById(id).getVisibility());
        }
        // Index 1, because startBelt's belt logged first; the message is the tracking id, the hit
        // type and the screen name, so only its end is checked.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(1).msg.endsWith("screenview Beast Belt"));
    }

    /** Taps the belt and runs the intro to its end: the lion spell, zoomed in as the siren ends. */
    void henshin() {
        belt.btnBeast.performClick();
        // 10000 ms of siren and 900 ms of zoom-in, after which the spell images are gone again.
        advance(SIREN_MS + 900);
    }

    void pickRing(int ring) {
        belt.btnRing.performClick();
        // Position and id are both ring; no row view is passed.
        belt.gv.performItemClick(null, ring, ring);
    }

    static long interstitials() {
        // Counts showAd calls, which are logged as lines starting with interstitial.
        return ShadowLog.getLogsForTag("AdBuddiz").stream()
                .filter(item -> item.msg.startsWith("interstitial")).count();
    }

    static void assertImages(ImageView[] views, int... images) {
        for (int i = 0; i < views.length; i++) {
            assertEquals(images[i], image(views[i]));
        }
    }

    /** Item i of an AllAdapter list shows images[i] and names[i], laid out as orientation. */
    static void assertItems(AbsListView list, int orientation, int[] images, String[] names) {
        assertEquals(images.length, list.getAdapter().getCount());
        for (int i = 0; i < images.length; i++) {
            // A null convertView forces a fresh inflate, so the orientation seen is the one set
            // for this adapter's type.
            LinearLayout item = (LinearLayout) list.getAdapter().getView(i, null, list);
            assertEquals(orientation, item.getOrientation());
            assertEquals(images[i], image(item.findViewById(R.id.im_item)));
            assertEquals(names[i], ((TextView) item.findViewById(R.id.tv_item)).getText().toString());
        }
    }

    @Test
    public void henshinPlaysTheSirenThenTheLionSpell() {
        long tap = SystemClock.uptimeMillis();
        belt.btnBeast.performClick();
        assertFalse(belt.btnBeast.isEnabled());
        assertEquals(sound(R.raw.long_siren), shadowOf(belt.mp).getSourceUri());
        // The spells appear exactly 5250 ms after the tap: still hidden at 5249, shown at 5250.
        advance(5249);
        assertEquals(View.GONE, belt.imSpell1.getVisibility());
        advance(1);
        assertImages(new ImageView[] {belt.imOpenRight, belt.imOpenLeft, belt.imSpell1, belt.imSpell2,
                belt.imSpell3}, R.drawable.im_open_right, R.drawable.im_open_left,
                R.drawable.im_spell_lion_1, R.drawable.im_spell_lion_2, R.drawable.im_spell_lion_3);
        // The first spell zooms out on appearing and 900 ms later turns to rotation.
        assertEquals(belt.animZoomOut, belt.imSpell1.getAnimation());
        advance(900);
        assertEquals(belt.animRotateLeft, belt.imSpell1.getAnimation());
        assertEquals(belt.animRotateRight, belt.imSpell2.getAnimation());
        assertEquals(null, belt.imSpell3.getAnimation());

        // The silhouette steps through every lion silhouette and wraps around to the first.
        List<Integer> seen = new ArrayList<>();
        seen.add(DataCollection.siluetLion[0]);
        // Samples every 10 ms up to 30 ms before the siren ends, recording each change of image;
        // fewer than nine changes would make seen.get fail.
        while (SystemClock.uptimeMillis() < tap + SIREN_MS - 30) {
            advance(10);
            if (image(belt.imSiluet) != seen.get(seen.size() - 1)) {
                seen.add(image(belt.imSiluet));
            }
        }
        for (int i = 0; i < 9; i++) {
            // i % 7 expects seven lion silhouettes then a wrap: entries 7 and 8 must be
            // siluetLion[0] and [1] again. The cast picks assertEquals(long, long) over an
            // ambiguous int-and-Integer call.
            assertEquals(DataCollection.siluetLion[i % 7], (int) seen.get(i));
        }
        assertEquals(View.GONE, belt.btnRing.getVisibility());
        // The ring button appears once the siren has ended, between 9970 and 10070 ms after the
        // tap, together with the zoom-in.
        advance(100);
        assertEquals(View.VISIBLE, belt.btnRing.getVisibility());
        assertEquals(belt.animZoomIn, belt.imSpell1.getAnimation());
        advance(900);
        for (View view : new View[] {belt.imSpell1, belt.imSpell2, belt.imSpell3, belt.imSiluet}) {
            assertEquals(View.GONE, view.getVisibility());
        }
    }

    @Test
    public void ringButtonOpensTheGridOfEightRings() {
        henshin();
        belt.btnRing.performClick();
        assertEquals(View.VISIBLE, belt.gv.getVisibility());
        // AllAdapter lays cells out vertically only for type 1, so the grid's adapter must be
        // built with it.
        assertItems(belt.gv, LinearLayout.VERTICAL, DataCollection.imRing, DataCollection.nameRing);
    }

    @Test
    public void pickedRingPlaysItsSpellAndSound() {
        henshin();
        pickRing(1);
        assertEquals(View.GONE, belt.gv.getVisibility());
        assertImages(new ImageView[] {belt.btnBeast, belt.imSiluet, belt.imSpell1, belt.imSpell2,
                belt.imSpell3}, DataCollection.imRing[1], DataCollection.siluet[1],
                DataCollection.spell_1[1], DataCollection.spell_2[1], DataCollection.spell_3[1]);
        assertEquals(sound(DataCollection.soundRing[1]), shadowOf(belt.mp).getSourceUri());
        // Ring 1's silhouette stays still for 2000 ms, unlike ring 7's below, then the spell zooms
        // in when its 3000 ms sound ends.
        advance(2000);
        assertEquals(DataCollection.siluet[1], image(belt.imSiluet));
        advance(SOUND_MS - 2000);
        assertEquals(belt.animZoomIn, belt.imSpell1.getAnimation());
        advance(900);
        assertEquals(View.GONE, belt.imSpell1.getVisibility());
        assertEquals(View.GONE, belt.imSiluet.getVisibility());

        // The last ring's silhouette cycles the lion silhouettes.
        pickRing(7);
        assertEquals(DataCollection.siluet[7], image(belt.imSiluet));
        advance(600);
        assertEquals(DataCollection.siluetLion[1], image(belt.imSiluet));

        // A ring picked mid-spell replaces the spell and releases the sound that was playing.
        MediaPlayer old = belt.mp;
        // Ring 7 was picked 600 ms earlier, so its zoom-in would fall due 2400 ms after this pick;
        // a rotation seen at 2500 ms shows the old spell's timer no longer acts.
        pickRing(1);
        assertImages(new ImageView[] {belt.imSiluet, belt.imSpell1}, DataCollection.siluet[1],
                DataCollection.spell_1[1]);
        assertEquals(sound(DataCollection.soundRing[1]), shadowOf(belt.mp).getSourceUri());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        advance(SOUND_MS - 500);
        assertEquals(belt.animRotateLeft, belt.imSpell1.getAnimation());
    }

    @Test
    public void interstitialFollowsEverySpellAfterTheFirstUnlessARingIsPicked() {
        henshin();
        // The intro's spell counts as the first, so 20000 ms pass without an interstitial.
        advance(20000);
        assertEquals(0, interstitials());
        pickRing(0);
        // 3000 ms sound plus 900 ms zoom-in plus 9900 ms: at 13800 ms after the pick there is
        // still none, and by 14000 ms there is one.
        advance(SOUND_MS + 900 + 9900);
        assertEquals(0, interstitials());
        advance(200);
        assertEquals(1, interstitials());
        pickRing(2);
        advance(SOUND_MS + 900 + 5000);
        // Picked 8900 ms after ring 2; ring 2's interstitial, due 14000 ms after its pick, would
        // come 5100 ms later and must not.
        pickRing(3);
        advance(5100);
        assertEquals(1, interstitials());
    }

    @Test
    public void backClosesTheGridFirstThenLeavesThroughExitActivity() {
        // performClick works even though the ring button is still hidden before any henshin.
        belt.btnRing.performClick();
        pressBack();
        assertEquals(View.GONE, belt.gv.getVisibility());
        assertFalse(belt.isFinishing());
        assertEquals(null, shadowOf(belt).getNextStartedActivity());

        belt.btnBeast.performClick();
        pressBack();
        assertEquals(null, belt.mp);
        assertTrue(belt.isFinishing());
        Intent exit = shadowOf(belt).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // 6000 ms passes the 5250 ms mark where the intro would show its spells, so leaving
        // cancels them.
        advance(6000);
        assertEquals(View.GONE, belt.imSpell1.getVisibility());

        ExitActivity exitActivity = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        assertTrue(exitActivity.isFinishing());
        // ExitActivity finishes at once and sends the task to the back.
        assertTrue(shadowOf(exitActivity).isTaskMovedToBack());
    }

    void pressBack() {
        // Both halves are sent because the activity acts on back when the key comes up after a
        // down it tracked.
        belt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        belt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void shareOffersAChooserForTheShareText() {
        belt.findViewById(R.id.rl_share).performClick();
        Intent chooser = shadowOf(belt).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Beast Henshin Belt", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Beast Henshin Belt"));
    }

    @Test
    public void finishAllFinishesEveryOpenBelt() throws Exception {
        // Two belts are open, this one and startBelt's; finishAll must reach both.
        Activity second = launch().setup().get();
        BeastHenshinBeltActivity.finishAll();
        assertTrue(belt.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void crashHandlerPrintsTheTraceThenHandsItOn() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // Installed before launch, because the belt's handler forwards to whatever default handler
        // was set when it was created.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        launch().setup();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof BeastHenshinBeltActivity.MyUncaughtExceptionHandler);
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("broken"));
            // An Error must be printed and handed on just as an Exception is.
            handler.uncaughtException(Thread.currentThread(), new OutOfMemoryError("full"));
        } finally {
            System.setErr(err);
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        assertTrue(out.toString().contains("java.lang.IllegalStateException: broken"));
        assertTrue(out.toString().contains("java.lang.OutOfMemoryError: full"));
        assertEquals(2, handedOn.size());
    }

    @Test
    public void destroyedBeltLeavesTheListAndTheAds() throws Exception {
        ActivityController<? extends Activity> controller = launch().setup();
        controller.destroy();
        BeastHenshinBeltActivity.finishAll();
        // destroy does not call finish, and the destroyed belt is no longer among those that
        // finishAll reaches.
        assertFalse(controller.get().isFinishing());
        // get(0) requires that nothing earlier in this test logged under AdBuddiz, such as an
        // interstitial or an Info-level cache message.
        assertEquals("destroyed", ShadowLog.getLogsForTag("AdBuddiz").get(0).msg);
    }
}
