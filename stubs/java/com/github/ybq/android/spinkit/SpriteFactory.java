/*
 * Replacement for Android-SpinKit's SpriteFactory (com.github.ybq.android.spinkit), which no registry
 * serves: makes the sprite of a style.
 */
package com.github.ybq.android.spinkit;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.CubeGrid;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.github.ybq.android.spinkit.style.FoldingCube;
import com.github.ybq.android.spinkit.style.RotatingPlane;
import com.github.ybq.android.spinkit.style.WanderingCubes;

public class SpriteFactory {
    /**
     * Only five styles exist here; Android-SpinKit offers more.
     */
    public static Sprite create(Style style) {
        switch (style) {
            case ROTATING_PLANE: return new RotatingPlane();
            case DOUBLE_BOUNCE: return new DoubleBounce();
            case WANDERING_CUBES: return new WanderingCubes();
            case CUBE_GRID: return new CubeGrid();
            case FOLDING_CUBE: return new FoldingCube();
            default: return null;
        }
    }
}
