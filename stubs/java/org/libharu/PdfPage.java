/*
 * Replacement for the libharu JNI binding (org.libharu.PdfPage): a page of a PdfDocument, drawn through
 * pdfbox-android. Coordinates are PDF points from the bottom left, as in libharu. Only the members that
 * the app calls.
 */
package org.libharu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import java.io.IOException;

public class PdfPage {
    public enum Size {
        A4(PDRectangle.A4), A5(PDRectangle.A5), LETTER(PDRectangle.LETTER), LEGAL(PDRectangle.LEGAL);
        final PDRectangle rect;

        Size(PDRectangle rect) {
            this.rect = rect;
        }
    }

    public enum Direction { PORTRAIT, LANDSCAPE }

    public enum TextAlign { LEFT, RIGHT, CENTER, JUSTIFY }

    private static final PDType1Font FONT = PDType1Font.HELVETICA;
    private final PdfDocument owner;
    private final PDPage page = new PDPage(PDRectangle.A4);
    private float fontSize = 11f;

    PdfPage(PdfDocument owner) {
        this.owner = owner;
        owner.document.addPage(page);
    }

    public void setSize(Size size, Direction direction) {
        PDRectangle r = size.rect;
        page.setMediaBox(direction == Direction.LANDSCAPE
                ? new PDRectangle(r.getHeight(), r.getWidth()) : new PDRectangle(r.getWidth(), r.getHeight()));
    }

    public float getWidth() {
        return page.getMediaBox().getWidth();
    }

    public float getHeight() {
        return page.getMediaBox().getHeight();
    }

    public void setFontSize(float size) {
        fontSize = size;
    }

    /** Text is written in whole BT/ET blocks by each call, so these only mark the span. */
    public void beginText() {
    }

    public void endText() {
    }

    public float getTextWidth(String text) {
        try {
            return FONT.getStringWidth(text) / 1000f * fontSize;
        } catch (IOException e) {
            return 0f;
        }
    }

    public void textOut(float x, float y, String text) {
        try (PDPageContentStream cs = stream()) {
            cs.beginText();
            cs.setFont(FONT, fontSize);
            cs.newLineAtOffset(x, y);
            cs.showText(text);
            cs.endText();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One line of text in the box, its baseline a font size below the top, aligned in the box. */
    public void textRect(float left, float top, float right, float bottom, String text, TextAlign align) {
        float width = getTextWidth(text);
        // The text is never wrapped and JUSTIFY is placed like LEFT, whereas libharu's TextRect
        // breaks text over lines inside the box and can justify them.
        float x = align == TextAlign.RIGHT ? right - width
                : align == TextAlign.CENTER ? left + (right - left - width) / 2f : left;
        textOut(x, Math.max(bottom, top - fontSize), text);
    }

    public void linkifyTextRect(float left, float top, float right, float bottom, String url) {
        PDAnnotationLink link = new PDAnnotationLink();
        link.setRectangle(new PDRectangle(left, Math.min(top, bottom), right - left, Math.abs(top - bottom)));
        PDActionURI action = new PDActionURI();
        action.setURI(url);
        link.setAction(action);
        try {
            page.getAnnotations().add(link);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void drawJpegImage(byte[] jpeg, float x, float y, float width, float height) {
        try {
            draw(JPEGFactory.createFromByteArray(owner.document, jpeg), x, y, width, height);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void drawPngImage(byte[] png, float x, float y, float width, float height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        if (bitmap == null) return;
        try {
            draw(LosslessFactory.createFromImage(owner.document, bitmap), x, y, width, height);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void draw(PDImageXObject image, float x, float y, float width, float height) throws IOException {
        try (PDPageContentStream cs = stream()) {
            cs.drawImage(image, x, y, width, height);
        }
    }

    private PDPageContentStream stream() throws IOException {
        return new PDPageContentStream(owner.document, page, PDPageContentStream.AppendMode.APPEND, true);
    }
}
