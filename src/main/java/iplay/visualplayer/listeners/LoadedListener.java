/*
 * Told when a loader has finished loading its data.
 */
package iplay.visualplayer.listeners;

public interface LoadedListener {
    void onLoaded();
}
