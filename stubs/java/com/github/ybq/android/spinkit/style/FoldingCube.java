/* Replacement for Android-SpinKit's FoldingCube sprite (not served by any registry): four quarters of a square that appear and fold away in turn. */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;
import com.github.ybq.android.spinkit.sprite.Sprite;

public class FoldingCube extends Sprite {
    @Override
    protected long getDuration() {
        return 2400;
    }

    @Override
    protected void drawFrame(Canvas canvas, Rect b, float f) {
        float half = Math.min(b.width(), b.height()) * 0.35f;
        float cx = b.exactCenterX(), cy = b.exactCenterY();
        canvas.save();
        canvas.rotate(45, cx, cy);
        for (int i = 0; i < 4; i++) {
            // quarter i (clockwise from top-left) appears at i/8 of the cycle and folds away at 1/2 + i/8
            if (f < i / 8f || f >= 0.5f + i / 8f) continue;
            float x = (i == 1 || i == 2) ? cx : cx - half, y = (i >= 2) ? cy : cy - half;
            canvas.drawRect(x, y, x + half, y + half, paint);
        }
        canvas.restore();
    }
}
