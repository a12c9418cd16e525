/*
 * Extension helpers on Context for settings, toasts and logging. sharedPrefs and config are
 * getters, so every access makes a fresh call. The log functions forward to Utils.log, and the
 * two-argument form tags the message with the caller's class name.
 */
package mobile.scanner.pdf.extensions

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.annotation.StringRes
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.helpers.Config

/** The one store of the app's settings: SettingsActivity, the PDF code and Config share it. */
val Context.sharedPrefs: SharedPreferences
    get() = getSharedPreferences(Utils.PREFS_FILE_NAME, Context.MODE_PRIVATE)

val Context.config: Config
    get() = Config.newInstance(applicationContext ?: this)

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

fun Context.toast(@StringRes id: Int) = toast(getString(id))

fun log(msg: String) = Utils.log(msg)

fun log(source: Any, msg: String) = Utils.log(source.javaClass.simpleName, msg)
