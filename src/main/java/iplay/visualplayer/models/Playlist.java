/*
 * One of the device's MediaStore playlists with its songs. Two playlists are the same when their
 * ids or their names are, and playlists sort by name.
 */
package iplay.visualplayer.models;

import java.util.ArrayList;

public class Playlist implements Comparable<Playlist> {
    public long id;
    public String name;
    public ArrayList<Song> songs = new ArrayList<>();

    public Playlist(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getSongCount() {
        return songs.size();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Playlist)) {
            return false;
        }
        Playlist other = (Playlist) o;
        return other.id == id || (name != null && name.equals(other.name));
    }

    // Equal playlists may share only the id or only the name, so all hash alike.
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public int compareTo(Playlist other) {
        return name.compareToIgnoreCase(other.name);
    }
}
