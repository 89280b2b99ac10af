/*
 * Stand-in for the publisher's cross-promotion icon, which no registry serves. There is no
 * promotion server here: it reports loaded with no image, so the start screen keeps its placeholder.
 */
package com.appache.iconlibrary;

import android.graphics.Bitmap;

public class AppacheIcon {
    public boolean isLoaded() {
        return true;
    }

    public Bitmap getImage() {
        return null;
    }
}
