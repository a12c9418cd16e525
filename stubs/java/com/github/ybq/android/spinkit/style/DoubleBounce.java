/* Replacement for Android-SpinKit's DoubleBounce sprite (not served by any registry): two circles growing and shrinking in turn. */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;
import com.github.ybq.android.spinkit.sprite.Sprite;

public class DoubleBounce extends Sprite {
    @Override
    protected long getDuration() {
        return 2000;
    }

    @Override
    protected void drawFrame(Canvas canvas, Rect b, float f) {
        float r = Math.min(b.width(), b.height()) / 2f;
        int alpha = paint.getAlpha();
        paint.setAlpha(alpha * 6 / 10);
        for (int i = 0; i < 2; i++) {
            float scale = (float) Math.abs(Math.sin(Math.PI * (f + i * 0.5f)));
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r * scale, paint);
        }
        paint.setAlpha(alpha);
    }
}
