package app.zaltatix;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: does the host's part, building Setcaller from the manifest through create,
 * start and resume, and prints the songs that its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SetcallerExample {
    @Test
    public void start() {
        Setcaller screen = Robolectric.buildActivity(Setcaller.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // The count is 0 when the songs folder cannot be listed, since GalleryAdapter turns null
        // into no rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(list.getAdapter().getItem(i));
        }
    }
}
