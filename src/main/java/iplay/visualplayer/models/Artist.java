/*
 * One artist of the media library.
 */
package iplay.visualplayer.models;

public class Artist {
}
