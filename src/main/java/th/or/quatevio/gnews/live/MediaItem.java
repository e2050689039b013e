/*
 * Wraps a VideoItem so the playlist library can queue it, passing its title, media URL and detail
 * text through the IPlaylistItem getters. The audio-or-video choice comes from a flag given at
 * construction. Identifiers are fixed values, not taken from the wrapped item.
 */
package th.or.quatevio.gnews.live;

import com.devbrackets.android.playlistcore.manager.IPlaylistItem;

public class MediaItem implements IPlaylistItem {
    /**
     * Package-private, so classes in this package can read or change it; getMediaType turns it
     * into the type code.
     */
    boolean isAudio;

    private VideoItem videoItem;

    public MediaItem(VideoItem videoItem, boolean isAudio) {
        this.videoItem = videoItem;
        this.isAudio = isAudio;
    }

    public boolean isLive() {
        return videoItem.isLive();
    }

    @Override
    public long getId() {
        // Constant 0 for every item, as is the playlist id below.
        return 0;
    }

    @Override
    public long getPlaylistId() {
        return 0;
    }

    @Override
    public int getMediaType() {
        // 1 = audio, 2 = video
        return isAudio ? 1 : 2;
    }

    @Override
    public String getMediaUrl() {

        return videoItem.getMediaUrl();
    }

    @Override
    public String getDownloadedMediaUri() {
        // Always null; only the remote address from getMediaUrl is offered.
        return null;
    }

    @Override
    public String getThumbnailUrl() {
        return videoItem.getMediaUrl();
    }

    @Override
    public String getArtworkUrl() {
        return videoItem.getMediaUrl();
    }

    @Override
    public String getTitle() {
        return videoItem.getTitle();
    }

    @Override
    public String getAlbum() {
        return videoItem.getDetail();
    }

    @Override
    public String getArtist() {
        return videoItem.getDetail();
    }
}
