/* A point on the screen in pixels, e.g. where a touch on the visualizer started. */
package iplay.visualplayer.geom;

public class Point {
    public float x;
    public float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
