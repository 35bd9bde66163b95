package velraria.henshinbelt.krbeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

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

@RunWith(RobolectricTestRunner.class)
public class BeastHenshinBeltActivityTest {

    static final int SIREN_MS = 8000;
    static final int SOUND_MS = 3000;

    BeastHenshinBeltActivity belt;

    /** The sounds' lengths for Robolectric's MediaPlayer: the siren is longer than the others. */
    static void registerSounds() {
        final DataSource siren = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                sound(R.raw.long_siren));
        ShadowMediaPlayer.setMediaInfoProvider(
                ds -> new MediaInfo(ds.equals(siren) ? SIREN_MS : SOUND_MS, 0));
    }

    static Uri sound(int raw) {
        return Uri.parse("android.resource://velraria.henshinbelt.krbeast/" + raw);
    }

    /** Starts the activity that the manifest's MAIN/LAUNCHER intent resolves to. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent);
    }

    /** Advances the main looper's clock task by task, so the silhouette loop cannot stall it. */
    static void advance(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        for (long next; (next = looper.getNextScheduledTaskTime().toMillis()) != 0 && next <= end;) {
            looper.runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Before
    public void setUp() throws Exception {
        registerSounds();
    }

    void startBelt() throws Exception {
        belt = (BeastHenshinBeltActivity) launch().setup().get();
    }

    @Test
    public void startShowsTheBeltPlaysItsSoundAndLoadsTheBanner() throws Exception {
        ActivityController<? extends Activity> controller = launch().create().start().resume();
        belt = (BeastHenshinBeltActivity) controller.get();
        assertEquals(View.GONE, belt.adView.getVisibility());
        controller.visible();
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
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.endsWith("screenview Beast Belt"));
    }
}
