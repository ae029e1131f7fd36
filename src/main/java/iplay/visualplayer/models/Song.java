/*
 * One song of the device's media library, known by its MediaStore audio id.
 */
package iplay.visualplayer.models;

public class Song {
    public long id;
    public String title;
}
