/*
 * Holds one video entry: the constructor sets title, media URL, cover image and live flag. Date,
 * owner image and owner name have getters only, and no constructor or setter assigns them, so they
 * read null. Implementing Serializable lets a whole instance be written out with its fields.
 */
package th.or.quatevio.gnews.live;

import java.io.Serializable;

public class VideoItem implements Serializable{
    private String title;
    private String mediaUrl;
    private String imageCover;
    private String date;
    /**
     * Read by MediaItem as both album and artist; nothing in this class assigns it, so those
     * getters return null.
     */
    private String detail;
    private String imgOwner;
    private String nameOwner;
    private boolean isLive;

    public VideoItem(String title, String mediaUrl, String imageCover, boolean isLive) {
        this.title = title;
        this.imageCover = imageCover;
        this.mediaUrl = mediaUrl;
        this.isLive = isLive;
    }

    public String getTitle() {
        return title;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * The only setter, so the playback URL is the one field that can change after construction;
     * MediaItem reads it on each call.
     */
    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public boolean isLive() {
        return isLive;
    }

    public String getImageCover() {
        return imageCover;
    }

    public String getDate() {
        return date;
    }

    public String getDetail() {
        return detail;
    }

    public String getImgOwner() {
        return imgOwner;
    }

    public String getNameOwner() {
        return nameOwner;
    }
}
