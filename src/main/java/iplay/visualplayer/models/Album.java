/*
 * One album of the media library; two albums are the same when their ids are.
 */
package iplay.visualplayer.models;

public class Album {
    public long id;

    public Album(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Album && ((Album) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
