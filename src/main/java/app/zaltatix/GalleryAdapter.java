package app.zaltatix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the song names; each row has a play control, which pauses the row that is playing, and a
 * set control, which opens the "set as" dialog.
 */
public class GalleryAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> songs;
    Playinterface playinterface;

    public GalleryAdapter(Context context, ArrayList<String> songs, Playinterface playinterface) {
        this.context = context;
        // getAssetFileNames hands in null when the folder cannot be listed: no rows then.
        this.songs = songs != null ? songs : new ArrayList<String>();
        this.playinterface = playinterface;
    }

    public int getCount() {
        return songs.size();
    }

    public Object getItem(int position) {
        return songs.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled, so the label, the button word and both listeners are set again on every
     * call. A recycled row must not keep an earlier position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false);
        }
        final String name = songs.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(name);
        Button play = convertView.findViewById(R.id.play);
        play.setText(isPlaying(position) ? "Pause" : "Play");
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The choice is made at click time from the shared state, not from the word shown.
                // -1 pauses the playing row and 1 plays this one.
                playinterface.audiosong(position, isPlaying(position) ? -1 : 1);
                // Every row's word follows the new playState and Util.CURRENT_p.
                notifyDataSetChanged();
            }
        });
        convertView.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Setcaller.showfbads();
                playinterface.moredata(name);
            }
        });
        return convertView;
    }

    private boolean isPlaying(int position) {
        // At launch CURRENT_p is 0 with nothing playing, so a row only counts as playing when
        // playState is also 1.
        return Setcaller.playState == 1 && Util.CURRENT_p == position;
    }
}
