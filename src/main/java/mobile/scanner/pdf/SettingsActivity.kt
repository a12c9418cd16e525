/*
 * Shows a settings screen that hosts a preference fragment built from root_preferences; up
 * navigation finishes the activity. The fragment binds its preference manager to the app's shared
 * preferences file and shows the chosen image_quality entry as the list summary. It recomputes
 * that summary on every change through a listener registered in onCreatePreferences and removed in
 * onDestroy.
 */
package mobile.scanner.pdf

import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import mobile.scanner.pdf.databinding.SettingsActivityBinding

class SettingsActivity : BaseActivity() {

    lateinit var mBinding: SettingsActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = SettingsActivityBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setSupportActionBar(mBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The fragment goes into the R.id.settings container; commit runs asynchronously.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.settings, SettingsFragment())
            .commit()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        logEvent("SETTINGS")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
        var mSP: SharedPreferences? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
        }
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // The file name must be set before setPreferencesFromResource, so the preferences read
            // and write Utils.PREFS_FILE_NAME, the same file IPApplication uses.
            preferenceManager?.setSharedPreferencesName(Utils.PREFS_FILE_NAME)
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
            val pref = preferenceManager.findPreference<ListPreference>("image_quality")
            val format = pref?.sharedPreferences?.getString("image_quality", "medium")
            mSP = pref?.sharedPreferences
            // findIndexOfValue returns -1 when the stored value is not one of the entry values; in
            // that case the summary is left as it is.
            var valueIndex: Int? = pref?.findIndexOfValue(format)
            if (valueIndex != -1 && pref != null) {
                val entries: Array<CharSequence>? = pref.entries
                pref.summary = entries?.get(valueIndex!!)
            }
            mSP?.registerOnSharedPreferenceChangeListener(this)
        }

        override fun onDestroy() {
            super.onDestroy()
            mSP?.unregisterOnSharedPreferenceChangeListener(this)
        }

        /**
         * Fires for a change to any key, not only image_quality, and recomputes the summary each
         * time.
         */
        override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
            val format = prefs?.getString("image_quality", "medium")
            val pref = preferenceManager.findPreference<ListPreference>("image_quality")
            var valueIndex: Int? = pref?.findIndexOfValue(format)
            if (valueIndex == -1 || pref == null) return
            val entries = pref.entries
            pref.summary = entries?.get(valueIndex!!)
        }
    }
}
