/*
 * Hosts one ConversionFragment at a time in uc_content, chosen from the navigation drawer. The
 * kind is identified everywhere by the drawer item id. That id checks the menu item, looks up the
 * Conversion for the title, and is passed to the fragment.
 */
package mobile.scanner.pdf.uc.unitconverterultimate;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationView;

import mobile.scanner.pdf.R;
import mobile.scanner.pdf.databinding.ActivityUcBinding;
import mobile.scanner.pdf.uc.unitconverterultimate.util.Conversions;

/**
 * The unit converter: the drawer lists the kinds of unit, the chosen kind's conversion fragment
 * fills the content.
 */
public class UnitConverterActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String KEY_KIND = "kind";
    private ActivityUcBinding mBinding;
    /**
     * Length is shown when nothing was saved.
     */
    private int mKindId = R.id.drawer_length;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityUcBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        setupToolbar();
        setToolbarHomeNavigation(true);
        mBinding.navigationDrawer.setNavigationItemSelectedListener(this);
        if (savedInstanceState != null) {
            mKindId = savedInstanceState.getInt(KEY_KIND, mKindId);
        }
        // A restored activity gets its fragment back from the fragment manager.
        showKind(mKindId, savedInstanceState == null);
    }

    private void showKind(int kindId, boolean newFragment) {
        mKindId = kindId;
        // Drawer check and title are set even when the fragment is not replaced, so a restored
        // screen shows the right kind.
        mBinding.navigationDrawer.setCheckedItem(kindId);
        setToolbarTitle(Conversions.getInstance().getById(kindId).titleRes);
        if (newFragment) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.uc_content, ConversionFragment.newInstance(kindId)).commit();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Picking the kind already shown still replaces the fragment, which brings back its
        // default units and an empty value.
        showKind(item.getItemId(), true);
        mBinding.drawerLayout.closeDrawers();
        return true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the kind after the activity is recreated.
        outState.putInt(KEY_KIND, mKindId);
    }
}
