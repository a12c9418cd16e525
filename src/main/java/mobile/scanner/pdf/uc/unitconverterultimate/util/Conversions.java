/*
 * Builds, once per process, a table from drawer item id to the kind of unit that item shows; each
 * unit carries the factor that turns one of it into the kind's base unit. getInstance creates the
 * tables on its first call, and getById then hands out the shared Conversion objects, so every
 * caller sees changes to their unit lists. The currency kind starts with no units and gets them
 * only from updateCurrencyConversions.
 */
package mobile.scanner.pdf.uc.unitconverterultimate.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import mobile.scanner.pdf.R;
import mobile.scanner.pdf.uc.unitconverterultimate.models.Conversion;
import mobile.scanner.pdf.uc.unitconverterultimate.models.Unit;

/**
 * The tables of every kind of unit, keyed by the id of its item in the drawer menu. Currency rates
 * come from the rates file shipped in the app's assets.
 */
public final class Conversions {
    public static final String CURRENCY_FILE = "currency_rates.json";
    private static Conversions sInstance;
    /**
     * Insertion order is kept, so iteration yields the kinds in the order the constructor puts
     * them.
     */
    private final Map<Integer, Conversion> mConversions = new LinkedHashMap<>();

    private Conversions() {
        // Base is the metre: 2 mi → 2 × 1609.344 = 3218.688 m → 3218.688 / 1000 = 3.218688 km.
        put(R.id.drawer_length, new Conversion(R.string.uc_length)
                .add(R.string.uc_millimetre, "mm", 0.001).add(R.string.uc_centimetre, "cm", 0.01)
                .add(R.string.uc_metre, "m", 1).add(R.string.uc_kilometre, "km", 1000)
                .add(R.string.uc_inch, "in", 0.0254).add(R.string.uc_foot, "ft", 0.3048)
                .add(R.string.uc_yard, "yd", 0.9144).add(R.string.uc_mile, "mi", 1609.344)
                .add(R.string.uc_nautical_mile, "nmi", 1852));
        put(R.id.drawer_area, new Conversion(R.string.uc_area)
                .add(R.string.uc_sq_centimetre, "cm²", 1e-4).add(R.string.uc_sq_metre, "m²", 1)
                .add(R.string.uc_hectare, "ha", 1e4).add(R.string.uc_sq_kilometre, "km²", 1e6)
                .add(R.string.uc_sq_inch, "in²", 0.00064516).add(R.string.uc_sq_foot, "ft²", 0.09290304)
                .add(R.string.uc_sq_yard, "yd²", 0.83612736).add(R.string.uc_acre, "ac", 4046.8564224)
                .add(R.string.uc_sq_mile, "mi²", 2589988.110336));
        put(R.id.drawer_volume, new Conversion(R.string.uc_volume)
                .add(R.string.uc_millilitre, "ml", 1e-6).add(R.string.uc_litre, "l", 1e-3)
                .add(R.string.uc_cubic_metre, "m³", 1).add(R.string.uc_teaspoon, "tsp", 4.92892159375e-6)
                .add(R.string.uc_tablespoon, "tbsp", 1.478676478125e-5).add(R.string.uc_fluid_ounce, "fl oz", 2.95735295625e-5)
                .add(R.string.uc_cup, "cup", 2.365882365e-4).add(R.string.uc_pint, "pt", 4.73176473e-4)
                .add(R.string.uc_quart, "qt", 9.46352946e-4).add(R.string.uc_gallon_us, "gal", 3.785411784e-3)
                .add(R.string.uc_gallon_uk, "gal (UK)", 4.54609e-3).add(R.string.uc_cubic_inch, "in³", 1.6387064e-5)
                .add(R.string.uc_cubic_foot, "ft³", 0.028316846592));
        put(R.id.drawer_mass, new Conversion(R.string.uc_mass)
                .add(R.string.uc_milligram, "mg", 1e-6).add(R.string.uc_gram, "g", 1e-3)
                .add(R.string.uc_kilogram, "kg", 1).add(R.string.uc_tonne, "t", 1000)
                .add(R.string.uc_ounce, "oz", 0.028349523125).add(R.string.uc_pound, "lb", 0.45359237)
                .add(R.string.uc_stone, "st", 6.35029318).add(R.string.uc_short_ton, "ton (US)", 907.18474)
                .add(R.string.uc_long_ton, "ton (UK)", 1016.0469088));
        // Base kelvin: K = value * factor + offset.
        Conversion temperature = new Conversion(R.string.uc_temperature);
        temperature.units.add(new Unit(R.string.uc_celsius, "°C", 1, 273.15));
        // Fahrenheit goes through kelvin: 32 °F → 32 × 5/9 + 459.67 × 5/9 = 17.78 + 255.37 =
        // 273.15 K → 0 °C. The 5.0 keeps the division in doubles, because 5 / 9 would be the
        // integer 0.
        temperature.units.add(new Unit(R.string.uc_fahrenheit, "°F", 5.0 / 9, 459.67 * 5 / 9));
        temperature.units.add(new Unit(R.string.uc_kelvin, "K", 1, 0));
        temperature.units.add(new Unit(R.string.uc_rankine, "°R", 5.0 / 9, 0));
        put(R.id.drawer_temperature, temperature);
        // Both quotients are double divisions: 36 km/h × (1 / 3.6) = 10 m/s. Without the .0, 1852
        // / 3600 would be integer division and give 0.
        put(R.id.drawer_speed, new Conversion(R.string.uc_speed)
                .add(R.string.uc_metre_per_second, "m/s", 1).add(R.string.uc_kilometre_per_hour, "km/h", 1 / 3.6)
                .add(R.string.uc_mile_per_hour, "mph", 0.44704).add(R.string.uc_foot_per_second, "ft/s", 0.3048)
                .add(R.string.uc_knot, "kn", 1852 / 3600.0));
        // A year here is 365.25 days: 365.25 × 86400 = 31557600 s.
        put(R.id.drawer_time, new Conversion(R.string.uc_time)
                .add(R.string.uc_millisecond, "ms", 0.001).add(R.string.uc_second, "s", 1)
                .add(R.string.uc_minute, "min", 60).add(R.string.uc_hour, "h", 3600)
                .add(R.string.uc_day, "d", 86400).add(R.string.uc_week, "wk", 604800)
                .add(R.string.uc_year, "yr", 31557600));
        // Base is the byte, so a bit is 0.125. The decimal units use powers of 1000 and the binary
        // ones powers of 1024.
        put(R.id.drawer_data, new Conversion(R.string.uc_data)
                .add(R.string.uc_bit, "bit", 0.125).add(R.string.uc_byte, "B", 1)
                .add(R.string.uc_kilobyte, "kB", 1e3).add(R.string.uc_megabyte, "MB", 1e6)
                .add(R.string.uc_gigabyte, "GB", 1e9).add(R.string.uc_terabyte, "TB", 1e12)
                .add(R.string.uc_kibibyte, "KiB", 1024).add(R.string.uc_mebibyte, "MiB", 1048576)
                .add(R.string.uc_gibibyte, "GiB", 1073741824).add(R.string.uc_tebibyte, "TiB", 1099511627776.0));
        // Filled by updateCurrencyConversions.
        put(R.id.drawer_currency, new Conversion(R.string.uc_currency));
    }

    private void put(int id, Conversion conversion) {
        mConversions.put(id, conversion);
    }

    /**
     * synchronized so that two first calls can't build two separate tables.
     */
    public static synchronized Conversions getInstance() {
        if (sInstance == null) {
            sInstance = new Conversions();
        }
        return sInstance;
    }

    /**
     * Returns null for an id the constructor didn't put.
     */
    public Conversion getById(int id) {
        return mConversions.get(id);
    }

    /**
     * Loads the shipped rates (units per one unit of the base currency) into the currency table;
     * the table stays empty when the file can't be read.
     */
    public void updateCurrencyConversions(Context context) {
        try (InputStream in = context.getAssets().open(CURRENCY_FILE)) {
            // With the \A delimiter the Scanner's only token is the whole stream, so next() reads
            // the file as one string. An empty file throws and ends in the catch.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            JSONObject rates = json.getJSONObject("rates");
            // The TreeMap orders the units by currency code. The base code gets 1.0 first, and if
            // rates lists it too, that value replaces the 1.0.
            TreeMap<String, Double> sorted = new TreeMap<>();
            sorted.put(json.getString("base"), 1.0);
            for (Iterator<String> it = rates.keys(); it.hasNext(); ) {
                String code = it.next();
                sorted.put(code, rates.getDouble(code));
            }
            Conversion currency = getById(R.id.drawer_currency);
            // Clearing happens only after parsing succeeded, so a failure before this point leaves
            // the earlier units in place.
            currency.units.clear();
            for (Map.Entry<String, Double> rate : sorted.entrySet()) {
                // A rate is units per one base unit, so the factor is its inverse: with rate 2, 10
                // units → 10 × 0.5 = 5 base units. Each unit gets name resource 0 and its code as
                // symbol.
                currency.add(0, rate.getKey(), 1 / rate.getValue());
            }
        } catch (Exception e) {
            // Any failure is only printed, and the method returns normally.
            e.printStackTrace();
        }
    }
}
