/*
 * Holds one song's metadata (ids, duration, artist, album, title, cover Uri and file path) through
 * plain getters and setters with no validation or defaults.
 */
package com.normedor.bassbooster.booster.object;

import android.net.Uri;

public class SongStruct {
    private String mDisplay;

    /**
     * The boxed Long fields stay null until set, so unboxing an unset id or duration throws
     * NullPointerException.
     */
    private Long idSong;
    private Long durationSong;
    private String nameArtist;
    private String mAlbum;
    private String nameSong;
    /**
     * The cover location is stored separately from idAbum, and nothing here derives one from the
     * other.
     */
    private Uri uriCover;
    private String songpath;
    private Long idAbum;

    public Uri getUriCover() {
        return uriCover;
    }

    public void setUriCover(Uri uriCover) {
        this.uriCover = uriCover;
    }

    public Long getIdAbum() {
        return idAbum;
    }

    public void setIdAbum(Long idAbum) {
        this.idAbum = idAbum;
    }

    public String getDisplay() {
        return mDisplay;
    }
    /**
     * mDisplay is independent of nameSong, so setting one does not change the other.
     */
    public void setDisplay(String display) {
        this.mDisplay = display;
    }

    public Long getIdSong() {
        return idSong;
    }

    public void setIdSong(Long idSong) {
        this.idSong = idSong;
    }

    public Long getDurationSong() {
        return durationSong;
    }

    public void setDurationSong(Long durationSong) {
        this.durationSong = durationSong;
    }

    public String getNameArtist() {
        return nameArtist;
    }

    public void setNameArtist(String nameArtist) {
        this.nameArtist = nameArtist;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public void setAlbum(String album) {
        this.mAlbum = album;
    }

    public String getNameSong() {
        return nameSong;
    }

    public void setNameSong(String nameSong) {
        this.nameSong = nameSong;
    }

    public String getSongpath() {
        return songpath;
    }

    public void setSongpath(String songpath) {
        this.songpath = songpath;
    }
}
