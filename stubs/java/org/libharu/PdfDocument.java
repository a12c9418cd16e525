/*
 * Replacement for the libharu JNI binding (org.libharu.PdfDocument), which no registry serves and whose
 * native "hpdf" library is not here. It writes real PDF files through the served pdfbox-android.
 * Only the members that the app calls.
 */
package org.libharu;

import android.content.Context;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import java.io.File;
import java.io.IOException;

public class PdfDocument {
    final PDDocument document = new PDDocument();

    public static PdfDocument createPdf() {
        if (!PDFBoxResourceLoader.isReady()) {
            // pdfbox-android loads its fonts from the application's assets
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) PDFBoxResourceLoader.init(app);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return new PdfDocument();
    }

    /** pdfbox compresses content streams always; the mode is accepted as given. */
    public void setCompressionMode(int mode) {
    }

    public PdfPage addPage() {
        return new PdfPage(this);
    }

    public void saveToFile(String path) {
        try {
            File parent = new File(path).getParentFile();
            if (parent != null) parent.mkdirs();
            document.save(new File(path));
        } catch (IOException e) {
            throw new IllegalStateException("could not write " + path, e);
        }
    }

    public void close() {
        try {
            document.close();
        } catch (IOException ignored) {
        }
    }
}
