/*
 * Replacement for androidwm-light's WatermarkBuilder (com.watermark.androidwm_light), which no registry
 * serves: collects the background bitmap, the text and the tile mode, and makes the Watermark.
 */
package com.watermark.androidwm_light;

import android.content.Context;
import android.graphics.Bitmap;
import com.watermark.androidwm_light.bean.WatermarkText;

public class WatermarkBuilder {
    private final Bitmap background;
    private WatermarkText text;
    private boolean tile;

    private WatermarkBuilder(Bitmap background) {
        this.background = background;
    }

    public static WatermarkBuilder create(Context context, Bitmap background) {
        return new WatermarkBuilder(background);
    }

    public WatermarkBuilder loadWatermarkText(WatermarkText text) {
        this.text = text;
        return this;
    }

    public WatermarkBuilder setTileMode(boolean tile) {
        this.tile = tile;
        return this;
    }

    public Watermark getWatermark() {
        return new Watermark(background, text, tile);
    }
}
