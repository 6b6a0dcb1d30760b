/*
 * Checks Setcaller's opening, back control, permission results and ad loading, and provides launch
 * and tap, which the other test classes share. launch resets the static playback state and then
 * runs the activity through create, start and resume; tap clicks a control inside a list row with
 * the main looper idled on both sides.
 */
package app.zaltatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.Adapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SetcallerTest {
    /**
     * Order matters: assertArrayEquals compares it with the order the screen requests, and index
     * 2, READ_CONTACTS, is the one refused below.
     */
    static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", Manifest.permission.RECORD_AUDIO};

    static ActivityController<Setcaller> launch() {
        // These statics outlive a screen; left at playState 1 and CURRENT_p 0 from an earlier
        // test, the first tap on row 0 would pause instead of play.
        Setcaller.playState = 0;
        Util.CURRENT_p = 0;
        return Robolectric.buildActivity(Setcaller.class).setup();
    }

    /** Clicks a control of the list row that shows the song at position. */
    static void tap(Setcaller screen, int position, int control) {
        // Idling first lets earlier posted work finish, and idling after lets the click's effects
        // show before asserts.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) screen.findViewById(R.id.list)).getChildAt(position).findViewById(control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingAsksForPermissionsCreatesTheFolderAndListsTheSongs() {
        Context app = RuntimeEnvironment.getApplication();
        // With the write-settings op errored, the screen is expected to send the user to
        // ACTION_MANAGE_WRITE_SETTINGS.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Setcaller screen = launch().get();

        ShadowActivity shadow = shadowOf(screen);
        assertArrayEquals(PERMISSIONS, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadow.getNextStartedActivity().getAction());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Setcaller").isDirectory());
        Adapter songs = ((ListView) screen.findViewById(R.id.list)).getAdapter();
        // Three song assets are expected, bell.wav first.
        assertEquals(3, songs.getCount());
        assertEquals("bell.wav", songs.getItem(0));
    }

    @Test
    public void theBackImageClosesTheScreen() {
        Setcaller screen = launch().get();

        screen.findViewById(R.id.backy).performClick();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedPermissionClosesTheScreenAndGrantsKeepItOpen() {
        Setcaller screen = launch().get();

        // All five granted (0) keeps the screen open; one denied (-1) at READ_CONTACTS finishes
        // it.
        screen.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, 0, 0, 0, 0});
        assertFalse(screen.isFinishing());
        screen.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, 0, -1, 0, 0});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theInterstitialIsLoadedOnOpeningSoShowingItDoesNotThrow() {
        // Cleared first, so the non-null check proves launch created the ad.
        Setcaller.interstitialAd = null;
        launch();

        assertNotNull(Setcaller.interstitialAd);
        // The InterstitialAd used here never loads, so showfbads must cope with an unloaded ad
        // without throwing.
        assertFalse(Setcaller.interstitialAd.isAdLoaded());
        Setcaller.showfbads();
    }
}
