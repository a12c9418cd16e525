/* Replacement for Android-SpinKit's WanderingCubes sprite (not served by any registry): two small squares going round the edges, half a lap apart. */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;
import com.github.ybq.android.spinkit.sprite.Sprite;

public class WanderingCubes extends Sprite {
    @Override
    protected long getDuration() {
        return 1800;
    }

    @Override
    protected void drawFrame(Canvas canvas, Rect b, float f) {
        float size = Math.min(b.width(), b.height());
        float cube = size / 4f, path = size - cube;
        float left = b.exactCenterX() - size / 2f, top = b.exactCenterY() - size / 2f;
        for (int i = 0; i < 2; i++) {
            float p = ((f + i * 0.5f) % 1f) * 4f; // 0..4: which edge and how far along it
            int edge = (int) p;
            float t = (p - edge) * path;
            float x = edge == 0 ? t : edge == 1 ? path : edge == 2 ? path - t : 0;
            float y = edge == 0 ? 0 : edge == 1 ? t : edge == 2 ? path : path - t;
            canvas.drawRect(left + x, top + y, left + x + cube, top + y + cube, paint);
        }
    }
}
