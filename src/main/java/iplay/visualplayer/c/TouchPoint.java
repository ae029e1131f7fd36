/*
 * A point around the origin that the circle effects build their outlines from; angles are in
 * radians, angle 0 points along +y and angles grow towards +x.
 */
package iplay.visualplayer.c;

public class TouchPoint {
    public double x;
    public double y;

    public TouchPoint() {
    }

    /**
     * The point at distance 1 in the direction angle, e.g. (1, 0) for π / 2.
     */
    public TouchPoint(double angle) {
        x = Math.sin(angle);
        y = Math.cos(angle);
    }

    public TouchPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Moves the point along its direction to the distance radius from the origin; a point at the
     * origin goes along +y.
     */
    public void setRadius(double radius) {
        double angle = Math.atan2(x, y);
        x = radius * Math.sin(angle);
        y = radius * Math.cos(angle);
    }

    /**
     * Turns the point about the origin by angle, the way the angles of TouchPoint(angle) grow.
     */
    public void rotate(double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double rotatedX = x * cos + y * sin;
        y = y * cos - x * sin;
        x = rotatedX;
    }

    public void copyFrom(TouchPoint point) {
        x = point.x;
        y = point.y;
    }

    public TouchPoint copy() {
        return new TouchPoint(x, y);
    }

    public static TouchPoint midpoint(TouchPoint a, TouchPoint b) {
        return new TouchPoint((a.x + b.x) / 2, (a.y + b.y) / 2);
    }
}
