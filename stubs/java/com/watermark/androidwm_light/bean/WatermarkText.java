/*
 * Replacement for androidwm-light's WatermarkText (com.watermark.androidwm_light.bean), which no registry
 * serves: the text of a watermark and how it is drawn. Position is a fraction of the image (0..1), size in
 * px, alpha 0..255, rotation in degrees.
 */
package com.watermark.androidwm_light.bean;

import android.graphics.Color;

public class WatermarkText {
    private final String text;
    private double positionX = 0.5, positionY = 0.5, rotation, textSize = 20;
    private int textColor = Color.BLACK, textAlpha = 255;

    public WatermarkText(String text) {
        this.text = text;
    }

    public WatermarkText setPositionX(double x) { positionX = x; return this; }
    public WatermarkText setPositionY(double y) { positionY = y; return this; }
    public WatermarkText setTextColor(int color) { textColor = color; return this; }
    public WatermarkText setTextAlpha(int alpha) { textAlpha = alpha; return this; }
    public WatermarkText setRotation(double degrees) { rotation = degrees; return this; }
    public WatermarkText setTextSize(double px) { textSize = px; return this; }

    public String getText() { return text; }
    public double getPositionX() { return positionX; }
    public double getPositionY() { return positionY; }
    public int getTextColor() { return textColor; }
    public int getTextAlpha() { return textAlpha; }
    public double getRotation() { return rotation; }
    public double getTextSize() { return textSize; }
}
