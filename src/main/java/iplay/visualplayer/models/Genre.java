/*
 * One genre of the media library.
 */
package iplay.visualplayer.models;

public class Genre {
}
