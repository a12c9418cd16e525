/*
 * Replacement for Android-SpinKit's Style (com.github.ybq.android.spinkit), which no registry serves:
 * the spinner styles the app names.
 */
package com.github.ybq.android.spinkit;

public enum Style {
    ROTATING_PLANE, DOUBLE_BOUNCE, WANDERING_CUBES, CUBE_GRID, FOLDING_CUBE
}
