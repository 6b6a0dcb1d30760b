package app.zaltatix;

/**
 * What a song row of GalleryAdapter calls: audiosong plays (play 1) or pauses (play -1) the track
 * at num, and moredata opens the "set as" dialog for a file name.
 */
public interface Playinterface {
    /**
     * num is a list position, as getView passes it.
     */
    void audiosong(int num, int play);

    void moredata(String filename);
}
