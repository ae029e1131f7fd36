/*
 * Exposes one custom permission name as a compile-time string constant that other code can
 * reference.
 */
package com.normedor.bassbooster.booster;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanrilor.bassbooster.visualizer.permission.C2D_MESSAGE";
    }
}
