/*
 * Holds one song's metadata and an optional cover image Uri as mutable fields filled through
 * setters. Nothing is validated, so any field may be null.
 */
package com.lanrilor.bassbooster.visualizer.object;

import android.net.Uri;

public class SongStruct {
    /**
     * Boxed Long rather than long, so an unset id or duration reads as null, and unboxing it into
     * a long throws NullPointerException.
     */
    private Long idAbum;
    private String mDisplay;
    private Long idSong;
    /**
     * No unit is fixed here; the value is stored and returned exactly as set.
     */
    private Long durationSong;
    private String nameArtist;
    private String mAlbum;
    private String nameSong;
    /**
     * Plain String with no check that it refers to an existing file.
     */
    private String songpath;
    private Uri uriCover;

    /**
     * Returns null until setUriCover has been called.
     */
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
