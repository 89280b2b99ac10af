/*
 * Holds one permission name string as a constant for use elsewhere in the app.
 */
package com.dalvabex.animeavatareditor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalvabex.animeavatareditor.permission.C2D_MESSAGE";
    }
}
