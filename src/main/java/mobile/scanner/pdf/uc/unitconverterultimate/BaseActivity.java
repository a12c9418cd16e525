/*
 * Adds toolbar helpers to the app's base activity for the unit converter screens, and makes the
 * toolbar's home button close the activity.
 */
package mobile.scanner.pdf.uc.unitconverterultimate;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import mobile.scanner.pdf.R;
import mobile.scanner.pdf.uc.unitconverterultimate.settings.Preferences;

public abstract class BaseActivity extends mobile.scanner.pdf.BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Preferences prefs = Preferences.getInstance(this);
        prefs.isLightTheme();

        super.onCreate(savedInstanceState);
    }

    protected void setToolbarTitle(int title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Needs a view with id toolbar in the current layout, so call it after setContentView and
     * before the title or home helpers. Those helpers do nothing while no action bar is set.
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    protected void setToolbarHomeNavigation(boolean home) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(home);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled by setToolbarHomeNavigation finishes this activity instead of
        // navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
