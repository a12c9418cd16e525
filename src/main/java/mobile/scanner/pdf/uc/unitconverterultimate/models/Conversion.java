/*
 * Groups the units of one kind under a title resource. add appends a unit with offset 0, and
 * convert goes through the base unit: 1 ft → 0.3048 → 0.3048 / 0.0254 = 12 in.
 */
package mobile.scanner.pdf.uc.unitconverterultimate.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of unit (length, mass …) with its units; each unit converts through the kind's base unit.
 */
public final class Conversion {
    public final int titleRes;
    public final List<Unit> units = new ArrayList<>();

    public Conversion(int titleRes) {
        this.titleRes = titleRes;
    }

    public Conversion add(int nameRes, String symbol, double factor) {
        units.add(new Unit(nameRes, symbol, factor, 0));
        return this;
    }

    public static double convert(Unit from, Unit to, double value) {
        return to.fromBase(from.toBase(value));
    }
}
