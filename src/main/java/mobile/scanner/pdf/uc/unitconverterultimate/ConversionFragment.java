/*
 * Builds two radio groups from one Conversion's unit list and keeps the header's result in step
 * with them. Each unit's list index is encoded in its button id, and update and swap decode the
 * checked ids back to indexes. update runs on every check change, on every edit of the from value,
 * and once at the end of onCreateView. It writes Conversion.convert's result through format.
 */
package mobile.scanner.pdf.uc.unitconverterultimate;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Currency;
import java.util.List;

import mobile.scanner.pdf.R;
import mobile.scanner.pdf.databinding.FragmentConversionBinding;
import mobile.scanner.pdf.databinding.HeaderConversionBinding;
import mobile.scanner.pdf.databinding.UnitRadioButtonBinding;
import mobile.scanner.pdf.uc.unitconverterultimate.models.Conversion;
import mobile.scanner.pdf.uc.unitconverterultimate.models.Unit;
import mobile.scanner.pdf.uc.unitconverterultimate.util.Conversions;

/**
 * One kind of unit: the value typed in the header is converted from the unit checked on the left
 * to the unit checked on the right; the FAB swaps the two.
 */
public class ConversionFragment extends Fragment {
    private static final String ARG_KIND = "kind";
    // Radio button ids: unit index + FROM_ID in the from group, + TO_ID in the to group.
    private static final int FROM_ID = 1;
    /**
     * The groups stay apart only while there are fewer than 1000 units; the 1001st from button
     * would reuse TO_ID.
     */
    private static final int TO_ID = 1001;
    private FragmentConversionBinding mBinding;
    private Conversion mConversion;

    public static ConversionFragment newInstance(int kindId) {
        ConversionFragment fragment = new ConversionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_KIND, kindId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentConversionBinding.inflate(inflater, container, false);
        mConversion = Conversions.getInstance().getById(requireArguments().getInt(ARG_KIND));
        List<Unit> units = mConversion.units;
        // The currency table stays empty until its rates are loaded.
        mBinding.viewflipperConversion.setDisplayedChild(units.isEmpty() ? 1 : 0);
        for (int i = 0; i < units.size(); i++) {
            addUnit(inflater, mBinding.radioGroupFrom, units.get(i), FROM_ID + i);
            addUnit(inflater, mBinding.radioGroupTo, units.get(i), TO_ID + i);
        }
        if (!units.isEmpty()) {
            mBinding.radioGroupFrom.check(FROM_ID);
            // To starts on the second unit, or on the first when there is only one: with one unit,
            // min(1, 0) is 0.
            mBinding.radioGroupTo.check(TO_ID + Math.min(1, units.size() - 1));
        }
        // Listeners are attached after the initial checks, so those checks do not call update; the
        // explicit update call below covers them.
        mBinding.radioGroupFrom.setOnCheckedChangeListener((group, id) -> update());
        mBinding.radioGroupTo.setOnCheckedChangeListener((group, id) -> update());
        mBinding.headerConversion.headerValueFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                update();
            }
        });
        mBinding.fab.setOnClickListener(v -> swap());
        update();
        return mBinding.getRoot();
    }

    private void addUnit(LayoutInflater inflater, RadioGroup group, Unit unit, int id) {
        RadioButton button = UnitRadioButtonBinding.inflate(inflater, group, false).getRoot();
        button.setId(id);
        // A zero nameRes marks a unit without a string resource, and its symbol is then used as an
        // ISO 4217 code. Currency.getInstance throws IllegalArgumentException for anything else.
        String name = unit.nameRes != 0 ? getString(unit.nameRes) : Currency.getInstance(unit.symbol).getDisplayName();
        button.setText(getString(R.string.uc_unit_label, name, unit.symbol));
        group.addView(button);
    }

    private void swap() {
        int from = mBinding.radioGroupFrom.getCheckedRadioButtonId() - FROM_ID;
        int to = mBinding.radioGroupTo.getCheckedRadioButtonId() - TO_ID;
        // Each check fires a listener, so update runs twice, the first time with both groups on
        // the same unit.
        mBinding.radioGroupFrom.check(FROM_ID + to);
        mBinding.radioGroupTo.check(TO_ID + from);
    }

    private void update() {
        int from = mBinding.radioGroupFrom.getCheckedRadioButtonId() - FROM_ID;
        int to = mBinding.radioGroupTo.getCheckedRadioButtonId() - TO_ID;
        // getCheckedRadioButtonId is -1 with nothing checked, giving -2 and -1002, so an empty
        // unit list leaves the header untouched.
        if (from < 0 || to < 0) {
            return;
        }
        Unit fromUnit = mConversion.units.get(from);
        Unit toUnit = mConversion.units.get(to);
        HeaderConversionBinding header = mBinding.headerConversion;
        header.headerUnitFrom.setText(fromUnit.symbol);
        header.headerUnitTo.setText(toUnit.symbol);
        try {
            // An empty or non-numeric entry throws NumberFormatException and blanks the result
            // instead of leaving a stale value.
            double value = Double.parseDouble(header.headerValueFrom.getText().toString());
            header.headerValueTo.setText(format(Conversion.convert(fromUnit, toUnit, value)));
        } catch (NumberFormatException e) {
            header.headerValueTo.setText("");
        }
    }

    /** Ten significant digits, plain unless very large or small. */
    static String format(double value) {
        // BigDecimal cannot hold NaN or infinity, so these keep Double's own text.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // new BigDecimal(double) takes the exact binary value: 0.1 is 0.1000000000000000055...,
        // which rounds to 0.1000000000 and strips to 0.1.
        BigDecimal rounded = new BigDecimal(value).round(new MathContext(10)).stripTrailingZeros();
        double abs = Math.abs(value);
        // Plain text inside [1e-6, 1e15) turns a stripped 1.2E+3 back into 1200; outside that
        // range, 1e20 prints as 1E+20.
        return abs == 0 || (abs >= 1e-6 && abs < 1e15) ? rounded.toPlainString() : rounded.toString();
    }
}
