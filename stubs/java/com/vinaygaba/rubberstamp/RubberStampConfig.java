/*
 * Replacement for RubberStamp's RubberStampConfig (com.vinaygaba.rubberstamp), which no registry serves:
 * the settings of one stamp, made with RubberStampConfigBuilder. Only the settings the app sets.
 */
package com.vinaygaba.rubberstamp;

import android.graphics.Bitmap;
import android.graphics.Color;

public class RubberStampConfig {
    final Bitmap base;
    final String text;
    final RubberStampPosition position;
    final int alpha;
    final float rotation;
    final int textColor;
    final int textSize;

    private RubberStampConfig(RubberStampConfigBuilder b) {
        base = b.base;
        text = b.text;
        position = b.position;
        alpha = b.alpha;
        rotation = b.rotation;
        textColor = b.textColor;
        textSize = b.textSize;
    }

    public static class RubberStampConfigBuilder {
        private Bitmap base;
        private String text = "";
        private RubberStampPosition position = RubberStampPosition.CENTER;
        private int alpha = 255;
        private float rotation;
        private int textColor = Color.BLACK;
        private int textSize = 40;

        public RubberStampConfigBuilder base(Bitmap bitmap) { base = bitmap; return this; }
        public RubberStampConfigBuilder rubberStamp(String text) { this.text = text; return this; }
        public RubberStampConfigBuilder rubberStampPosition(RubberStampPosition p) { position = p; return this; }
        public RubberStampConfigBuilder alpha(int alpha) { this.alpha = alpha; return this; }
        public RubberStampConfigBuilder rotation(float degrees) { rotation = degrees; return this; }
        public RubberStampConfigBuilder textColor(int color) { textColor = color; return this; }
        public RubberStampConfigBuilder textSize(int px) { textSize = px; return this; }

        public RubberStampConfig build() {
            return new RubberStampConfig(this);
        }
    }
}
