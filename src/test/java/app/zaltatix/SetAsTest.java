/*
 * Checks the "set as" dialog that a row's set control opens: the song is copied from assets into
 * the Setcaller folder on external storage, and each dialog row then sets a default tone, a
 * contact's custom ringtone or a saved preference. Two HostProvider instances are registered under
 * the media and contacts authorities before the screen launches, so the screen's inserts and
 * updates land in their maps and can be read back. Every test starts with the dialog for row 0,
 * bell.wav, already showing.
 */
package app.zaltatix;

import static app.zaltatix.SetcallerTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SetAsTest {
    HostProvider media;
    HostProvider contacts;
    Setcaller screen;

    @Before
    public void openTheDialogForBell() {
        media = Robolectric.setupContentProvider(HostProvider.class, "media");
        contacts = Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        screen = SetcallerTest.launch().get();
        tap(screen, 0, R.id.set);
    }

    /**
     * Where the screen is expected to write its copy of bell.wav.
     */
    File copy() {
        return new File(Environment.getExternalStorageDirectory(), "Setcaller/bell.wav");
    }

    /**
     * row is a view id inside the latest dialog, not a list position.
     */
    void tapRow(int row) {
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    /**
     * The media row inserted for the copy must become the default for type, its _data column must
     * hold the copy's absolute path, the toast must match, and the dialog must be closed.
     */
    void assertSetsDefault(int row, int type, String toast) {
        tapRow(row);

        // HostProvider appends rows.size() + 1 to the URI it is given, so with an empty map the
        // first insert ends in 1.
        assertEquals(media.inserted, RingtoneManager.getActualDefaultRingtoneUri(screen, type));
        assertEquals(copy().getAbsolutePath(), media.rows.get(media.inserted).getAsString("_data"));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSetControlCopiesTheSongAndShowsTheDialog() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.rings).isShown());
        // Byte-for-byte comparison of the asset with its copy shows the copy is complete.
        try (InputStream asset = screen.getAssets().open("songs/bell.wav")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy().toPath()));
        }
    }

    @Test
    public void theRingtoneRowSetsTheDefaultRingtone() {
        assertSetsDefault(R.id.rings, RingtoneManager.TYPE_RINGTONE, "Set Ringtone Successfully");
    }

    @Test
    public void theNotificationRowSetsTheDefaultNotificationTone() {
        assertSetsDefault(R.id.notis, RingtoneManager.TYPE_NOTIFICATION, "Set Notification Tone Successfully");
    }

    @Test
    public void theAlarmRowSetsTheDefaultAlarmTone() {
        assertSetsDefault(R.id.alarms, RingtoneManager.TYPE_ALARM, "Set Alarm tone Successfully");
    }

    @Test
    public void aRefusedInsertKeepsTheOldRingtoneAndSaysSo() {
        // A known previous default, so the refused insert can be seen to leave it unchanged.
        Uri old = Uri.parse("content://media/internal/audio/media/1");
        RingtoneManager.setActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE, old);
        // HostProvider.insert now returns null, which the screen must report as a failure.
        media.refuses = true;

        tapRow(R.id.rings);

        assertEquals(old, RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Could not set the tone", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the contact picker from the dialog and answers it as the host would. */
    void pickContact(int resultCode) {
        // The contacts row must close the dialog and start a pick on the phone content URI.
        tapRow(R.id.contacts);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.getData());
        assertEquals(2015, pick.requestCode);
        // Delivers the result to the screen's onActivityResult; the data URI does not matter to
        // HostProvider, whose query answers every URI with the same row.
        shadowOf(screen).receiveResult(pick.intent, resultCode, new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "3")));
        // Runs work the result posted, such as the toast, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theContactsRowSetsThePickedContactsRingtone() {
        pickContact(Activity.RESULT_OK);

        // HostProvider answers the phone query with _id 7 and lookup key "key7", so the update is
        // expected on the lookup URI built from them.
        Uri contact = ContactsContract.Contacts.getLookupUri(7, "key7");
        assertEquals(media.inserted.toString(), contacts.rows.get(contact).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        // The count comes from HostProvider.update, which returns 1.
        assertEquals("Updated : 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledPickDoesNothingAndAMissingCopyIsToldOf() {
        // A cancelled pick must neither insert a media row nor show a toast.
        pickContact(Activity.RESULT_CANCELED);
        assertNull(media.inserted);
        assertNull(ShadowToast.getTextOfLatestToast());

        // pickContact closed the dialog, so it is opened again; the copy is then deleted, so the
        // OK result finds no file and inserts nothing.
        tap(screen, 0, R.id.set);
        assertTrue(copy().delete());
        pickContact(Activity.RESULT_OK);
        assertNull(media.inserted);
        assertEquals("File does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCallerRowRecordsTheChoice() {
        tapRow(R.id.caller);

        assertEquals("Set Successfully, You Can Check Status in Status Tab.", ShadowToast.getTextOfLatestToast());
        // The caller row is expected to store 1 under key "b" in preference file "a".
        assertEquals(1, screen.getSharedPreferences("a", Activity.MODE_PRIVATE).getInt("b", 0));
    }
}
