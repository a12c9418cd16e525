/* Replacement for Android-SpinKit's RotatingPlane sprite (not served by any registry): a square that flips over. */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;
import com.github.ybq.android.spinkit.sprite.Sprite;

public class RotatingPlane extends Sprite {
    @Override
    protected void drawFrame(Canvas canvas, Rect b, float f) {
        float half = Math.min(b.width(), b.height()) * 0.4f;
        // flips around the horizontal axis in the first half of the cycle, the vertical in the second
        float s = (float) Math.abs(Math.cos(Math.PI * 2 * f));
        canvas.save();
        canvas.scale(f < 0.5f ? 1 : s, f < 0.5f ? s : 1, b.exactCenterX(), b.exactCenterY());
        canvas.drawRect(b.exactCenterX() - half, b.exactCenterY() - half, b.exactCenterX() + half, b.exactCenterY() + half, paint);
        canvas.restore();
    }
}
