/*
 * Exposes app settings as typed properties backed by SharedPreferences. Each getter reads its key
 * on every access and each setter writes it straight back, so the object caches no values. Keys
 * come from the constants in Constants.kt, and every getter supplies its own default, so an absent
 * key reads as that default instead of failing. removePdfMetadata clears the four PDF metadata
 * keys together so their getters fall back to defaults.
 */
package mobile.scanner.pdf.helpers

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color

import mobile.scanner.pdf.R
import mobile.scanner.pdf.extensions.sharedPrefs

open class Config(val context: Context) {
    /**
     * Protected so subclasses of this open class can add keys on the same store; obtained once at
     * construction through the sharedPrefs extension.
     */
    protected val prefs = context.sharedPrefs

    /**
     * Setters use apply(), which updates the in-memory values at once and writes to disk in the
     * background, so a read right after a set already sees the new value; every property below
     * follows this pattern.
     */
    var showBrushSize: Boolean
        get() = prefs.getBoolean(SHOW_BRUSH_SIZE, true)
        set(showBrushSize) = prefs.edit().putBoolean(SHOW_BRUSH_SIZE, showBrushSize).apply()

    /**
     * The default is looked up in resources on each read while the key is unset, so it tracks the
     * resource value until a color is first stored.
     */
    var brushColor: Int
        get() = prefs.getInt(BRUSH_COLOR, context.resources.getColor(R.color.purple_500))
        set(color) = prefs.edit().putInt(BRUSH_COLOR, color).apply()

    var brushSize: Float
        get() = prefs.getFloat(BRUSH_SIZE, 40F)
        set(brushSize) = prefs.edit().putFloat(BRUSH_SIZE, brushSize).apply()

    var canvasBackgroundColor: Int
        get() = prefs.getInt(CANVAS_BACKGROUND_COLOR, Color.WHITE)
        set(canvasBackgroundColor) = prefs.edit().putInt(CANVAS_BACKGROUND_COLOR, canvasBackgroundColor).apply()

    /**
     * getString returns the given non-null default when the key is absent, so the !! only narrows
     * the nullable return type; the value reads as an empty string until one is stored.
     */
    var lastSaveFolder: String
        get() = prefs.getString(LAST_SAVE_FOLDER, "")!!
        set(lastSaveFolder) = prefs.edit().putString(LAST_SAVE_FOLDER, lastSaveFolder).apply()

    var lastSaveExtension: String
        get() = prefs.getString(LAST_SAVE_EXTENSION, "")!!
        set(lastSaveExtension) = prefs.edit().putString(LAST_SAVE_EXTENSION, lastSaveExtension).apply()

    var allowZoomingCanvas: Boolean
        get() = prefs.getBoolean(ALLOW_ZOOMING_CANVAS, true)
        set(allowZoomingCanvas) = prefs.edit().putBoolean(ALLOW_ZOOMING_CANVAS, allowZoomingCanvas).apply()

    var forcePortraitMode: Boolean
        get() = prefs.getBoolean(FORCE_PORTRAIT_MODE, false)
        set(forcePortraitMode) = prefs.edit().putBoolean(FORCE_PORTRAIT_MODE, forcePortraitMode).apply()

    var preventPhoneFromSleeping: Boolean
        get() = prefs.getBoolean(PREVENT_PHONE_FROM_SLEEPING, false)
        set(preventPhoneFromSleeping) = prefs.edit().putBoolean(PREVENT_PHONE_FROM_SLEEPING, preventPhoneFromSleeping).apply()

    /**
     * The four metadata getters return built-in defaults until a value is stored, and return them
     * again after removePdfMetadata.
     */
    var pdfTitle: String
        get() = prefs.getString(TITLE, "CamScanner by Example Studio")!!
        set(pdfTitle) = prefs.edit().putString(TITLE, pdfTitle).apply()

    var pdfAuthor: String
        get() = prefs.getString(AUTHOR, "https://play.google.com/store/apps/details?id=com.example.scanner")!!
        set(pdfAuthor) = prefs.edit().putString(AUTHOR, pdfAuthor).apply()

    var pdfSubject: String
        get() = prefs.getString(SUBJECT, "The No. 1 tool to scan documents and create PDF on Android devices.")!!
        set(pdfSubject) = prefs.edit().putString(SUBJECT, pdfSubject).apply()

    var pdfKeywords: String
        get() = prefs.getString(KEYWORDS, "Download now for free. Essential tool for every Android device!")!!
        set(pdfKeywords) = prefs.edit().putString(KEYWORDS, pdfKeywords).apply()

    var pdfPassword: String
        get() = prefs.getString(PDF_PASSWORD, "")!!
        set(pdfPassword) = prefs.edit().putString(PDF_PASSWORD, pdfPassword).apply()

    var enablePdfPassword: Boolean
        get() = prefs.getBoolean(ENABLE_PDF_PASSWORD, true)
        set(enablePdfPassword) = prefs.edit().putBoolean(ENABLE_PDF_PASSWORD, enablePdfPassword).apply()

    var enablePdfMargin: Boolean
        get() = prefs.getBoolean(ENABLE_PDF_MARGIN, true)
        set(enablePdfMargin) = prefs.edit().putBoolean(ENABLE_PDF_MARGIN, enablePdfMargin).apply()

    var enablePageNo: Boolean
        get() = prefs.getBoolean(ENABLE_PAGE_NUMBER, true)
        set(enablePageNo) = prefs.edit().putBoolean(ENABLE_PAGE_NUMBER, enablePageNo).apply()

    var enablePin: Boolean
        get() = prefs.getBoolean(ENABLE_PIN, false)
        set(enablePin) = prefs.edit().putBoolean(ENABLE_PIN, enablePin).apply()

    var appRecommendation: Boolean
        get() = prefs.getBoolean(APP_RECOMMENDATION, true)
        set(ar) = prefs.edit().putBoolean(APP_RECOMMENDATION, ar).apply()

    var pin: String
        get() = prefs.getString(PIN, "")!!
        set(pin) = prefs.edit().putString(PIN, pin).apply()

    var pinEmail: String
        get() = prefs.getString(PIN_EMAIL, "")!!
        set(pinEmail) = prefs.edit().putString(PIN_EMAIL, pinEmail).apply()
    var userCountry: String
        get() = prefs.getString(USER_COUNTRY, "")!!
        set(userCountry) = prefs.edit().putString(USER_COUNTRY, userCountry).apply()

    var textColor: Int
        get() = prefs.getInt(TEXT_COLOR, context.resources.getColor(R.color.default_text_color))
        set(textColor) = prefs.edit().putInt(TEXT_COLOR, textColor).apply()

    var activeSubscription: String
        get() = prefs.getString(ACTIVE_SUBSCRIPTION, "")!!
        set(activeSub) = prefs.edit().putString(ACTIVE_SUBSCRIPTION, activeSub).apply()

    /**
     * Reads as 0 before anything is written; a value stored under this key with another type makes
     * getLong throw ClassCastException.
     */
    var rewardedWatch: Long
        get() = prefs.getLong(REWARDED_VIDEO_WATCH, 0L)
        set(rewardedWatch) = prefs.edit().putLong(REWARDED_VIDEO_WATCH, rewardedWatch).apply()

    var shutterSound: Boolean
        get() = prefs.getBoolean(SHUTTER_SOUND, true)
        set(shutter) = prefs.edit().putBoolean(SHUTTER_SOUND, shutter).apply()

    /**
     * Removes all four metadata keys in one editor and saves with commit(), which writes
     * synchronously on the calling thread, so the file is updated before the method returns.
     */
    fun removePdfMetadata() {
        prefs.edit().apply {
            remove(TITLE)
            remove(AUTHOR)
            remove(SUBJECT)
            remove(KEYWORDS)
            commit()
        }
    }

    companion object {
        /**
         * Builds a new Config on every call; nothing is cached here.
         */
        fun newInstance(context: Context) = Config(context)
    }
}
