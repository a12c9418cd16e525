/*
 * Reads the converter's settings from a private preferences file through one shared instance. The
 * first getInstance call creates it, and every later call returns that same object whatever
 * context it passes.
 */
package mobile.scanner.pdf.uc.unitconverterultimate.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the unit converter, kept in their own preferences file.
 */
public final class Preferences {
    private static final String PREFS_FILE = "unit_converter";
    private static final String KEY_LIGHT_THEME = "light_theme";
    private static Preferences sInstance;
    private final SharedPreferences mPrefs;

    private Preferences(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Preferences(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean isLightTheme() {
        // Light theme is the default while the key is unset.
        return mPrefs.getBoolean(KEY_LIGHT_THEME, true);
    }
}
