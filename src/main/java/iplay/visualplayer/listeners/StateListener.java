/*
 * Listener that App keeps for player and library state changes.
 */
package iplay.visualplayer.listeners;

public interface StateListener {
}
