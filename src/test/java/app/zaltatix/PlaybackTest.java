/*
 * Checks through Robolectric that a row's play control drives Setcaller's player, the shared
 * static playState and Util.CURRENT_p, the row labels and the wave visualizer. Each test gets a
 * fresh screen from SetcallerTest.launch, which zeroes those statics, and clicks through tap,
 * which idles the main looper around the click so posted work and the list redraw finish before
 * asserting.
 */
package app.zaltatix;

import static app.zaltatix.SetcallerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Before
    public void everySongLastsOneSecond() {
        // The host's part: Robolectric's player needs to be told how long each source plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * getChildAt indexes the list's child views, so position matches the song index only while the
     * first row shown is song 0.
     */
    static String playWord(Setcaller screen, int position) {
        ListView list = screen.findViewById(R.id.list);
        return ((Button) list.getChildAt(position).findViewById(R.id.play)).getText().toString();
    }

    /**
     * Reads WaveVisualizer's private field by reflection; it is null once release has run.
     */
    static Visualizer visualizerOf(Setcaller screen) {
        return ReflectionHelpers.getField(screen.mVisualizer, "visualizer");
    }

    @Test
    public void playPlaysTheRowsSongIntoTheVisualizer() {
        // From launch, playState is 0, so the tap makes GalleryAdapter call audiosong(1, 1).
        Setcaller screen = SetcallerTest.launch().get();

        tap(screen, 1, R.id.play);

        assertTrue(screen.player.isPlaying());
        // With playState 1 and CURRENT_p 1, isPlaying is true for row 1 alone, hence "Pause" there
        // and "Play" on row 0.
        assertEquals(1, Setcaller.playState);
        assertEquals(1, Util.CURRENT_p);
        assertTrue(visualizerOf(screen).getEnabled());
        assertEquals("Pause", playWord(screen, 1));
        assertEquals("Play", playWord(screen, 0));
    }

    @Test
    public void theSameControlPausesAndAnotherRowPlaysInstead() {
        Setcaller screen = SetcallerTest.launch().get();
        tap(screen, 0, R.id.play);
        MediaPlayer first = screen.player;

        // Row 0 now counts as playing, so this second tap sends audiosong(0, -1).
        tap(screen, 0, R.id.play);
        assertFalse(first.isPlaying());
        assertEquals(0, Setcaller.playState);
        assertEquals("Play", playWord(screen, 0));

        tap(screen, 0, R.id.play);
        // Row 0 is resumed and then row 2 is tapped; the first player is expected to be released
        // and a new one to play row 2.
        tap(screen, 2, R.id.play);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(screen.player.isPlaying());
        assertEquals(2, Util.CURRENT_p);
    }

    @Test
    public void leavingStopsAndHidesAndComingBackShowsTheVisualizerOnPlay() {
        ActivityController<Setcaller> controller = SetcallerTest.launch();
        Setcaller screen = controller.get();
        tap(screen, 0, R.id.play);

        // Drives onPause, which is expected to drop the player and release and hide the
        // visualizer.
        controller.pause();
        assertNull(screen.player);
        assertNull(visualizerOf(screen));
        assertEquals(View.GONE, screen.mVisualizer.getVisibility());

        controller.resume();
        // After resume the adapter must hold a Setcaller.ThemedSongListener, and the next play
        // must show the visualizer again.
        assertTrue(screen.adapter.playinterface instanceof Setcaller.ThemedSongListener);
        tap(screen, 1, R.id.play);
        assertEquals(View.VISIBLE, screen.mVisualizer.getVisibility());
        assertTrue(screen.player.isPlaying());
    }
}
