/*
 * Tests the ringtone screen after reaching it as a user would: the belt is launched, its ringtone
 * button tapped, and the intent it started is used to build RingtoneActivity. They check the rows,
 * that a tap plays the matching raw sound, and that a long press leaves a media-store entry
 * holding a copy of the sound as the default ringtone.
 */
package velraria.henshinbelt.krbeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velraria.henshinbelt.krbeast.BeastHenshinBeltActivityTest.sound;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import velraria.henshinbelt.krbeast.util.DataCollection;

@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {

    RingtoneActivity screen;
    ListView list;

    /** Opens the ringtone screen from the belt, as a tap on its ringtone button does. */
    @Before
    public void openFromTheBelt() throws Exception {
        // The belt plays a sound at start, so the media shadow needs the sound lengths first.
        BeastHenshinBeltActivityTest.registerSounds();
        BeastHenshinBeltActivity belt =
                (BeastHenshinBeltActivity) BeastHenshinBeltActivityTest.launch().setup().get();
        belt.findViewById(R.id.rl_ringtone).performClick();
        assertEquals(R.anim.left_in, shadowOf(belt).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.left_out, shadowOf(belt).getPendingTransitionExitAnimationResourceId());
        Intent intent = shadowOf(belt).getNextStartedActivity();
        assertEquals(RingtoneActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so anything the belt put in it reaches the screen.
        screen = Robolectric.buildActivity(RingtoneActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.lvRingtone);
    }

    @Test
    public void listsTheElevenRingtones() {
        // Horizontal, because RingtoneActivity builds its adapter with type 2.
        BeastHenshinBeltActivityTest.assertItems(list, LinearLayout.HORIZONTAL,
                DataCollection.icRingtone, DataCollection.nameRingtone);
    }

    @Test
    public void tapPlaysThatRingtone() {
        list.performItemClick(null, 4, 4);
        assertEquals(sound(DataCollection.soundRingtone[4]), shadowOf(screen.mp).getSourceUri());
        assertTrue(screen.mp.isPlaying());
    }

    @Test
    public void longPressSetsThePhoneRingtone() throws Exception {
        // Calls the listener directly rather than simulating a press; position 2 must be Lion,
        // whose sound is R.raw.lion.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(screen,
                RingtoneManager.TYPE_RINGTONE);
        ContentResolver resolver = screen.getContentResolver();
        try (Cursor entry = resolver.query(ringtone, null, null, null, null)) {
            assertTrue(entry.moveToFirst());
            // The boolean IS_RINGTONE put by the activity is stored as 1.
            assertEquals(1, entry.getInt(entry.getColumnIndexOrThrow("is_ringtone")));
            assertEquals("Lion", entry.getString(entry.getColumnIndexOrThrow("title")));
            // Allows text between Lion and .wav, so a name the store adjusts, say Lion (1).wav,
            // still matches.
            assertTrue(entry.getString(entry.getColumnIndexOrThrow("_data"))
                    .matches(".*/Ringtones/Lion.*\\.wav"));
        }
        try (InputStream copy = resolver.openInputStream(ringtone);
                InputStream raw = screen.getResources().openRawResource(R.raw.lion)) {
            // Equal bytes show the chunked copy wrote the whole resource and nothing more.
            assertTrue(Arrays.equals(raw.readAllBytes(), copy.readAllBytes()));
        }
        // The ringtone_set string with the name filled in.
        assertEquals("Lion set as ringtone", ShadowToast.getTextOfLatestToast());
    }
}
