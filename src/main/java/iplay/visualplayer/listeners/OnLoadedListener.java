/*
 * Told when the media library has finished loading; the same call as LoadedListener, so one can
 * be given to the loaders.
 */
package iplay.visualplayer.listeners;

public interface OnLoadedListener extends LoadedListener {
}
