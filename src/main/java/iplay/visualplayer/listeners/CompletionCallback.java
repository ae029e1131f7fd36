/*
 * Single-method callback with no arguments and no result that signals completion.
 */
package iplay.visualplayer.listeners;

public interface CompletionCallback {
    void onComplete();
}
