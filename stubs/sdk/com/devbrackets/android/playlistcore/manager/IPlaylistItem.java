// Stand-in for PlaylistCore's IPlaylistItem (not served): the members live.MediaItem overrides.
package com.devbrackets.android.playlistcore.manager;

public interface IPlaylistItem {
    long getId();

    long getPlaylistId();

    int getMediaType();

    String getMediaUrl();

    String getDownloadedMediaUri();

    String getThumbnailUrl();

    String getArtworkUrl();

    String getTitle();

    String getAlbum();

    String getArtist();
}
