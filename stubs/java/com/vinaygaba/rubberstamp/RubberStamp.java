/*
 * Replacement for RubberStamp (com.vinaygaba.rubberstamp), which no registry serves: draws the config's
 * text (one line per "\n", empty lines kept) as a block centred on a copy of the base bitmap, rotated by
 * the config's angle about the centre, in its colour, size (px) and alpha. The base stays as it was.
 */
package com.vinaygaba.rubberstamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class RubberStamp {
    public RubberStamp(Context context) {
    }

    /**
     * This stub ignores config.position and always centres the text, which matches the library
     * only for CENTER, the one value this stub's enum offers.
     */
    public Bitmap addStamp(RubberStampConfig config) {
        Bitmap out = config.base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(config.textColor);
        paint.setAlpha(config.alpha);
        paint.setTextSize(config.textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        String[] lines = config.text.split("\n", -1);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float cx = out.getWidth() / 2f, cy = out.getHeight() / 2f;
        // baseline of the first line, so that the block of lines is centred vertically
        float y = cy - lineHeight * lines.length / 2f - fm.ascent;
        canvas.rotate(config.rotation, cx, cy);
        for (String line : lines) {
            canvas.drawText(line, cx, y, paint);
            y += lineHeight;
        }
        return out;
    }
}
