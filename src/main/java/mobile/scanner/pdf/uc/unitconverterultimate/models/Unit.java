/*
 * Maps one unit linearly to its kind's base unit, and fromBase undoes toBase exactly: for °C
 * (factor 1, offset 273.15), toBase(25) = 298.15 and fromBase(298.15) = 25.
 */
package mobile.scanner.pdf.uc.unitconverterultimate.models;

/**
 * One unit of a kind: value in the base unit = value * factor + offset.
 */
public final class Unit {
    public final int nameRes;
    public final String symbol;
    public final double factor;
    public final double offset;

    public Unit(int nameRes, String symbol, double factor, double offset) {
        this.nameRes = nameRes;
        this.symbol = symbol;
        this.factor = factor;
        this.offset = offset;
    }

    public double toBase(double value) {
        return value * factor + offset;
    }

    public double fromBase(double value) {
        return (value - offset) / factor;
    }
}
