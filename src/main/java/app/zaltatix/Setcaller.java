/*
 * Plays songs bundled under the assets folder songs/ and lets the user make one the default
 * ringtone, notification or alarm tone, or one contact's ringtone. Tapping a row plays it in a
 * fresh MediaPlayer whose audio session feeds the wave visualizer; the other row action copies the
 * asset to a folder on external storage and opens a five-choice dialog. Tone choices register that
 * copy in the media store through saveas, and the contact choice starts a phone picker answered in
 * onActivityResult. onCreate wires the list to SongListener, but onResume, which always follows
 * it, swaps in ThemedSongListener.
 */
package app.zaltatix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.gauravk.audiovisualizer.visualizer.WaveVisualizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class Setcaller extends Activity {
    /**
     * Set to 0 after a pause request and 1 after a play request by both listeners, even when
     * starting playback failed; it is static, so every instance shares it.
     */
    static int playState;
    /**
     * Static so showfbads can reach it without an instance; only loadfbads assigns it.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Rebuilt in onResume each time the activity comes back to the front.
     */
    GalleryAdapter adapter;
    AssetManager assetFiles;
    ImageView backy;
    ListView listView;
    /**
     * These two hold the streams of the latest asset copy made in moredata; copyAssetFiles closes
     * them, and the next copy overwrites them.
     */
    InputStream in = null;
    OutputStream out = null;
    /**
     * Set to null by stopPlaying; each play request builds a new player rather than reusing this
     * one.
     */
    MediaPlayer player;
    WaveVisualizer mVisualizer;
    /**
     * Asset file name kept between chooseContactForRingtone and the picker's reply in
     * onActivityResult, which rebuilds the file path from it.
     */
    String myPath;
    String TAG="fbads";

    /**
     * Shows the ad only once one has finished loading, otherwise does nothing; it reads the static
     * field, so loadfbads must have run first.
     */
    public static void showfbads() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    public void loadfbads() {
        // The placement id comes from the fbadsid string resource, and each call replaces the
        // static ad object.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fbadsid));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Starts loading another ad as soon as this one is closed, so a later showfbads
                // call can find one ready.
                interstitialAd.loadAd();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        // First load; every later load comes from the dismissal callback.
        interstitialAd.loadAd();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcaller);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Request code 100 ties this prompt to onRequestPermissionsResult, which closes the
        // activity on any refusal. The prompt appears only on API 23+ and only when at least one
        // of the five is missing, yet it asks for all five.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECORD_AUDIO};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(perms, 100);
        }
        // Runs right after the permission prompt is raised, without waiting for its answer.
        settingPermission();

        backy = findViewById(R.id.backy);
        listView = findViewById(R.id.list);
        mVisualizer = findViewById(R.id.wave);
        // Makes sure the external folder named after the app label exists before any asset copy
        // writes into it.
        create_appfolder(Setcaller.this);
        // Replaced on the first play request, which first passes it to stopPlaying.
        player = new MediaPlayer();
        assetFiles = getAssets();
        backy.setOnClickListener(new BackListener());
        // getAssetFileNames returns null if the asset folder cannot be listed, so the adapter
        // may receive null.
        this.adapter = new GalleryAdapter(Setcaller.this, getAssetFileNames(Setcaller.this, "songs"), new SongListener());
        // onResume replaces this adapter before the user can tap a row.
        listView.setAdapter(adapter);
        loadfbads();


    }

    /**
     * Registers the copied file as a new media-store audio row and makes it the default tone
     * chosen by type: 1 ringtone, 2 notification, any other value alarm. rt, rn and rl fill the
     * row's is-ringtone, is-notification and is-alarm columns; callers pass the flag matching
     * type, e.g. Notification passes false, true, false, 2. The file must already exist at the
     * path built below, which moredata writes before its dialog can be used.
     */
    public void saveas(String name, boolean rt, boolean rn, boolean rl, int type) {
        // The folder is named from the app_name string, as in moredata's copy; create_appfolder
        // names it from the application label instead.
        File sdcard = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + name);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdcard.getAbsolutePath());
        // Title, size and duration are fixed values, not read from the file.
        values.put(MediaStore.MediaColumns.TITLE, "Song title");
        values.put(MediaStore.MediaColumns.SIZE, 215454);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, rt);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, rn);
        values.put(MediaStore.Audio.Media.IS_ALARM, rl);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Log.i("TAG", "the absolute path of the file is :" + sdcard.getAbsolutePath());
        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(sdcard.getAbsolutePath());
        // Removes any earlier row for the same path before inserting, so repeated choices for one
        // song leave a single fresh row.
        this.getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=\"" + sdcard.getAbsolutePath() + "\"", null);
        // insert returns null when the media store refuses the row; the default tone is then
        // left as it was.
        Uri newUri = this.getContentResolver().insert(contentUri, values);
        System.out.println("uri==" + contentUri);
        Log.i("TAG", "the ringtone uri is :" + newUri);
        if (newUri == null) {
            Toast.makeText(this, "Could not set the tone", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (type == 1) {
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
                Toast.makeText(this, "Set Ringtone Successfully", Toast.LENGTH_SHORT).show();
            } else if (type == 2) {
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
                Toast.makeText(this, "Set Notification Tone Successfully", Toast.LENGTH_SHORT).show();
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
                Toast.makeText(this, "Set Alarm tone Successfully", Toast.LENGTH_SHORT).show();
            }
        } catch (SecurityException e) {
            // Thrown when the grant to write system settings was refused.
            e.printStackTrace();
            Toast.makeText(this, "Could not set the tone", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The name is kept in myPath because the picker's reply arrives later in onActivityResult;
     * 2015 is the request code that method checks.
     */
    private void chooseContactForRingtone(String path) {
        this.myPath = path;
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 2015);
    }

    /**
     * Also receives the reply from the write-settings screen under code 200, which falls outside
     * the check below.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent mainIntent) {
        // A cancelled pick does nothing.
        if (requestCode == 2015 && resultCode == RESULT_OK) {
            // Column data1 of a picked phone row is its phone number, used below to find the
            // contact through PhoneLookup.
            Cursor cursor = getContentResolver().query(mainIntent.getData(), null, null, null, null);
            String contact = null;
            if (cursor.moveToFirst()) {
                contact = cursor.getString(cursor.getColumnIndex("data1"));
                Log.e("conta", contact);
            }
            cursor.close();
            ContentValues values = new ContentValues();
            ContentResolver resolver = getContentResolver();
            File sdcard = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + myPath);
            // Goes on only if moredata's copy exists; otherwise the toast at the end reports it.
            if (sdcard.exists()) {
                // Drops any earlier media row for the file, as saveas does, before inserting a new
                // one.
                resolver.delete(MediaStore.Audio.Media.getContentUriForPath(sdcard.getAbsolutePath()), MediaStore.MediaColumns.DATA + "=\"" + sdcard.getAbsolutePath() + "\"", null);
                // Matches the number against contacts and fetches _id and the lookup key, which
                // getLookupUri combines into the contact's URI. When no contact matches, the
                // method returns without any message.
                Cursor cur = getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contact), new String[]{"_id", "lookup"}, null, null, null);
                if (cur != null && cur.moveToFirst()) {
                    Uri contactUri = ContactsContract.Contacts.getLookupUri(cur.getLong(0), cur.getString(1));
                    values.put("_data", sdcard.getAbsolutePath());
                    values.put("title", "Beautiful");
                    values.put("mime_type", "audio/mp3");
                    values.put("is_ringtone", true);
                    Uri newUri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(sdcard.getAbsolutePath()), values);
                    if (newUri != null) {
                        String uri = newUri.toString();
                        // The same values, now with CUSTOM_RINGTONE set to the new media URI, are
                        // written to the contact; the toast shows how many rows update changed,
                        // e.g. Updated : 1.
                        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri);
                        Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, uri);
                        Toast.makeText(this, "Updated : " + resolver.update(contactUri, values, null, null), Toast.LENGTH_LONG).show();
                    }
                    cur.close();
                    return;
                }
                if (cur != null) {
                    cur.close();
                }
                return;
            }
            Toast.makeText(this, "File does not exist", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1, then closes both streams. On an exception the
     * error is only logged, and both streams are closed as well.
     */
    private static void copyAssetFiles(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = in.read(buffer);
                // read returns the count actually filled, which can be under 1024 on the last
                // chunk, so only that many bytes are written: a 2500-byte song is read as 1024,
                // 1024, 452, then -1.
                if (read != -1) {
                    out.write(buffer, 0, read);
                } else {
                    in.close();
                    out.flush();
                    out.close();
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            // Runs after the normal return too, so each stream gets a second close; exceptions
            // from it are only printed.
            try {
                in.close();
                out.close();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }


    /**
     * Returns the app folder on external storage, named from the application label, creating it
     * with any missing parents. Returns null only if building the path throws; a failed mkdirs
     * still returns the File, so the result does not show whether the folder exists.
     */
    public static File create_appfolder(Context context) {
        File folder = null;
        try {
            folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getAppName(context));
        } catch (Exception e) {
            return null;
        }
        try {
            if (!folder.exists()) {
                folder.mkdirs();
            }
            return folder;
        } catch (Exception e) {
            return folder;
        }
    }

    /**
     * Returns the label the package manager reports for this app, or Unknown when the lookup
     * throws NameNotFoundException; the cast turns the CharSequence label into a String.
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "Unknown");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }



    /**
     * On API 23+ opens the system screen for this package's modify-system-settings grant when it
     * is missing; setActualDefaultRingtoneUri in saveas needs that grant. No code acts on the code
     * 200 reply, so the check runs again only on the next onCreate.
     */
    public void settingPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            }
        }
    }


    /**
     * Lists the folder's file names in the order AssetManager gives them; both listeners list the
     * folder again and index it with the tapped row, so they rely on this order. Returns null if
     * listing throws.
     */
    public ArrayList<String> getAssetFileNames(Context context, String foldername) {
        try {
            return new ArrayList<>(Arrays.asList(context.getAssets().list(foldername)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Row callbacks for the adapter built in onCreate, which onResume replaces with one using
     * ThemedSongListener.
     */
    class SongListener implements Playinterface {
        /**
         * num is the tapped row, and play is -1 for a pause request, any other value for play; the
         * row is stored in the shared Util.CURRENT_p before either branch runs.
         */
        public void audiosong(int num, int play) {
            Util.CURRENT_p = num;
            if (play == -1) {
                if (player != null) {
                    player.pause();
                }
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
                Setcaller.playState = 0;
                return;
            }
            // Stops and releases the current player before a new one is made, so one player at
            // most exists at a time.
            stopPlaying();
            try {
                player = new MediaPlayer();
                // The folder is listed again and indexed by the row; openFd works only for assets
                // stored uncompressed in the APK. A bad index or a null list throws here and is
                // caught below.
                AssetFileDescriptor desc = getAssets().openFd("songs/" + getAssetFileNames(Setcaller.this, "songs").get(Util.CURRENT_p));
                // The offset and length locate the song inside the APK file, so both go with the
                // descriptor.
                player.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength());
                desc.close();
                player.prepare();
                player.start();
                // The visualizer is attached only after start, once the new player exists; -1
                // would mean there is no player.
                int mAudioSessionId = getAudioSessionId();
                if (mAudioSessionId != -1) {
                    mVisualizer.setAudioSessionId(mAudioSessionId);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs even when the try failed, so 1 means a play was requested, not that audio is
            // playing.
            Setcaller.playState = 1;
        }

        /**
         * Copies the asset to the external app folder first, so saveas and the contact path find
         * the file, then shows the choice dialog. If opening the asset or the target file fails,
         * the error is printed and the dialog still opens.
         */
        public void moredata(String filename) {
            try {
                in = assetFiles.open("songs" + "/" + filename);
                out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + filename);
                Setcaller.copyAssetFiles(in, out);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    in.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            Dialog dialog = new Dialog(Setcaller.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.sivraman_confirmation3);
            RelativeLayout Caller = dialog.findViewById(R.id.caller);
            RelativeLayout Ringtone = dialog.findViewById(R.id.rings);
            RelativeLayout Notification = dialog.findViewById(R.id.notis);
            RelativeLayout Alarm = dialog.findViewById(R.id.alarms);
            RelativeLayout Contact = dialog.findViewById(R.id.contacts);
            ImageView iviewcaller = dialog.findViewById(R.id.callericon);
            ImageView iviewr = dialog.findViewById(R.id.ricon);
            ImageView iviewn = dialog.findViewById(R.id.nicon);
            ImageView iviewa = dialog.findViewById(R.id.aicon);
            ImageView iviewc = dialog.findViewById(R.id.cicon);
            // Sizes scale from a 1080 x 1920 design: on a 720 x 1280 screen each icon is
            // 720*140/1080 = 93 by 1280*140/1920 = 93 pixels, integer division dropping the
            // fraction.
            RelativeLayout.LayoutParams layoutParamsicon = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 140 / 1080, getResources().getDisplayMetrics().heightPixels * 140 / 1920);
            iviewcaller.setLayoutParams(layoutParamsicon);
            iviewr.setLayoutParams(layoutParamsicon);
            iviewn.setLayoutParams(layoutParamsicon);
            iviewa.setLayoutParams(layoutParamsicon);
            iviewc.setLayoutParams(layoutParamsicon);
            // Rows take 1050/1080 of the width and 180/1920 of the height, e.g. 700 x 120 on 720 x
            // 1280; the 45 top margin is raw pixels and does not scale.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1050 / 1080, getResources().getDisplayMetrics().heightPixels * 180 / 1920);
            layoutParams.topMargin = 45;
            Caller.setLayoutParams(layoutParams);
            Ringtone.setLayoutParams(layoutParams);
            Notification.setLayoutParams(layoutParams);
            Alarm.setLayoutParams(layoutParams);
            Contact.setLayoutParams(layoutParams);


            // Caller only stores 1 under key b in preferences file a and shows a toast; it sets no
            // tone here.
            Caller.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Toast.makeText(Setcaller.this, "Set Successfully, You Can Check Status in Status Tab.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    SharedPreferences sp = getSharedPreferences("a", MODE_PRIVATE);
                    SharedPreferences.Editor edt = sp.edit();
                    edt.putInt("b", 1);
                    edt.apply();
                }
            });
            Ringtone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveas(filename, true, false, false, 1);
                    dialog.dismiss();
                }
            });
            Notification.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveas(filename, false, true, false, 2);
                    dialog.dismiss();
                }
            });
            Alarm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveas(filename, false, false, true, 3);
                    dialog.dismiss();
                }
            });
            // Dismisses before starting the picker, whose reply comes back to onActivityResult.
            Contact.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    chooseContactForRingtone(filename);
                }
            });
            dialog.show();
        }
    }


    /**
     * Sends the back arrow down the same path as the system back key.
     */
    class BackListener implements View.OnClickListener {
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Stops playback only if it is playing; a paused player is kept until the next play or
     * onDestroy. The visualizer is released and hidden, and ThemedSongListener shows it again on
     * the next tap.
     */
    protected void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            stopPlaying();
        }
        if (mVisualizer != null) {
            mVisualizer.release();
        }
        mVisualizer.setVisibility(View.GONE);
    }

    /**
     * Runs after onCreate and after each return to the activity: it finds the visualizer view
     * again and rebuilds the adapter with ThemedSongListener, so that listener handles every tap.
     */
    protected void onResume() {
        super.onResume();
        mVisualizer = findViewById(R.id.wave);
        adapter = new GalleryAdapter(Setcaller.this, getAssetFileNames(Setcaller.this, "songs"), new ThemedSongListener());
        listView.setAdapter(adapter);
    }

    /**
     * -1 stands for no player; callers check for it before passing the id to the visualizer.
     */
    public int getAudioSessionId() {
        if (player == null) {
            return -1;
        }
        return player.getAudioSessionId();
    }

    /**
     * Stops, releases and drops the player so later null checks skip it; the visualizer is
     * released as well, since its session came from that player.
     */
    private void stopPlaying() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (mVisualizer != null) {
            mVisualizer.release();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the player whether it is playing or paused.
        if (this.player != null) {
            stopPlaying();
        }
    }

    /**
     * Same play and choice handling as SongListener, with three differences: each tap makes the
     * visualizer visible again after onPause hid it, the dialog uses a full-screen black no-title
     * theme, and the asset is copied after the dialog is built rather than before.
     */
    class ThemedSongListener implements Playinterface {
        public void audiosong(int num, int play) {
            Util.CURRENT_p = num;
            mVisualizer.setVisibility(View.VISIBLE);

            if (play == -1) {
                if (player != null) {
                    player.pause();
                }
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
                Setcaller.playState = 0;
                return;
            }
            stopPlaying();
            try {
                player = new MediaPlayer();
                AssetFileDescriptor desc = getAssets().openFd("songs/" + getAssetFileNames(Setcaller.this, "songs").get(Util.CURRENT_p));
                player.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength());
                desc.close();
                player.prepare();
                player.start();
                int mAudioSessionId = getAudioSessionId();
                if (mAudioSessionId != -1) {
                    mVisualizer.setAudioSessionId(mAudioSessionId);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Setcaller.playState = 1;
        }

        public void moredata(String name) {
            Dialog dialog = new Dialog(Setcaller.this, android.R.style.Theme_Black_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.sivraman_confirmation3);
            RelativeLayout Caller = dialog.findViewById(R.id.caller);
            RelativeLayout Ringtone = dialog.findViewById(R.id.rings);
            RelativeLayout Notification = dialog.findViewById(R.id.notis);
            RelativeLayout Alarm = dialog.findViewById(R.id.alarms);
            RelativeLayout Contact = dialog.findViewById(R.id.contacts);
            ImageView iviewcaller = dialog.findViewById(R.id.callericon);
            ImageView iviewr = dialog.findViewById(R.id.ricon);
            ImageView iviewn = dialog.findViewById(R.id.nicon);
            ImageView iviewa = dialog.findViewById(R.id.aicon);
            ImageView iviewc = dialog.findViewById(R.id.cicon);
            RelativeLayout.LayoutParams layoutParamsicon = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 140 / 1080, getResources().getDisplayMetrics().heightPixels * 140 / 1920);
            iviewcaller.setLayoutParams(layoutParamsicon);
            iviewr.setLayoutParams(layoutParamsicon);
            iviewn.setLayoutParams(layoutParamsicon);
            iviewa.setLayoutParams(layoutParamsicon);
            iviewc.setLayoutParams(layoutParamsicon);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1050 / 1080, getResources().getDisplayMetrics().heightPixels * 180 / 1920);

            // Set layoutParams margins
            layoutParams.topMargin = 45;
            Caller.setLayoutParams(layoutParams);
            Ringtone.setLayoutParams(layoutParams);
            Notification.setLayoutParams(layoutParams);
            Alarm.setLayoutParams(layoutParams);
            Contact.setLayoutParams(layoutParams);


            // The copy still completes before dialog.show, so the file exists by the time any
            // choice is tapped.
            try {
                in = assetFiles.open("songs" + "/" + name);
                out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + name);
                Setcaller.copyAssetFiles(in, out);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    in.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            Caller.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Toast.makeText(Setcaller.this, "Set Successfully, You Can Check Status in Status Tab.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();

                    SharedPreferences sp = getSharedPreferences("a", MODE_PRIVATE);
                    SharedPreferences.Editor edt = sp.edit();
                    edt.putInt("b", 1);
                    edt.apply();
                }
            });
            Ringtone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveas(name, true, false, false, 1);
                    dialog.dismiss();
                }
            });
            Notification.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveas(name, false, true, false, 2);
                    dialog.dismiss();
                }
            });
            Alarm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveas(name, false, false, true, 3);
                    dialog.dismiss();
                }
            });
            Contact.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    chooseContactForRingtone(name);
                }
            });
            dialog.show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        // Only the prompt from onCreate, code 100, is checked; an empty result array runs no loop
        // and leaves the activity open.
        if (requestCode == 100) {
            int i = 0;
            // The first refusal closes the activity.
            while (i < grantResults.length) {
                // perms and grantResults share indexes, so each log line pairs a permission with 0
                // for granted or -1 for denied.
                Log.e("Pr", perms[i] + "  " + grantResults[i]);
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    i++;
                } else {
                    finish();
                    return;
                }
            }
        }

    }

}
