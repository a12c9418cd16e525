/*
 * Replacement for androidwm-light's Watermark (com.watermark.androidwm_light), which no registry serves:
 * draws the text on a copy of the background, rotated about its position. In tile mode the text is
 * repeated in rows and columns over the whole image (the rotated grid covers the corners too); else it is
 * drawn once at its position. Each "\n" starts a new line.
 */
package com.watermark.androidwm_light;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import com.watermark.androidwm_light.bean.WatermarkText;

public class Watermark {
    private final Bitmap outputImage;

    Watermark(Bitmap background, WatermarkText text, boolean tile) {
        outputImage = background.copy(Bitmap.Config.ARGB_8888, true);
        if (text == null) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(text.getTextColor());
        paint.setAlpha(text.getTextAlpha());
        paint.setTextSize((float) text.getTextSize());
        String[] lines = text.getText().split("\n", -1);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float blockWidth = 0;
        for (String line : lines) blockWidth = Math.max(blockWidth, paint.measureText(line));
        float blockHeight = lineHeight * lines.length;
        int w = outputImage.getWidth(), h = outputImage.getHeight();
        float px = (float) (text.getPositionX() * w), py = (float) (text.getPositionY() * h);
        Canvas canvas = new Canvas(outputImage);
        canvas.rotate((float) text.getRotation(), px, py);
        if (!tile) {
            drawBlock(canvas, lines, px - blockWidth / 2, py - blockHeight / 2 - fm.ascent, lineHeight, paint);
            return;
        }
        // cells of one text block plus a gap, laid out around the position far enough to cover the image at any angle
        float stepX = Math.max(1, blockWidth + Math.max(lineHeight, blockWidth / 3)), stepY = Math.max(1, blockHeight + lineHeight);
        float reach = (float) Math.hypot(w, h);
        for (float y = py - reach; y < py + reach; y += stepY) {
            for (float x = px - reach; x < px + reach; x += stepX) {
                drawBlock(canvas, lines, x, y - fm.ascent, lineHeight, paint);
            }
        }
    }

    private static void drawBlock(Canvas canvas, String[] lines, float x, float baseline, float lineHeight, Paint paint) {
        for (String line : lines) {
            canvas.drawText(line, x, baseline, paint);
            baseline += lineHeight;
        }
    }

    public Bitmap getOutputImage() {
        return outputImage;
    }
}
