/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.lanrilor.bassbooster.visualizer;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanrilor.bassbooster.visualizer.permission.C2D_MESSAGE";
    }
}
