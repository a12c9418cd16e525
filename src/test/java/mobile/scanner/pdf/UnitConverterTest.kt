/*
 * Exercises UnitConverterActivity through its views and the Conversions catalogue. pickKind
 * chooses a kind from the drawer and unitIndex finds a unit's position by symbol. convert clicks
 * the matching radio buttons, sets the value and reads the result field at once. The remaining
 * tests call Conversion.convert on unit objects without the screen.
 */
package mobile.scanner.pdf

import android.os.Looper
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.navigation.NavigationView
import mobile.scanner.pdf.uc.unitconverterultimate.UnitConverterActivity
import mobile.scanner.pdf.uc.unitconverterultimate.models.Conversion
import mobile.scanner.pdf.uc.unitconverterultimate.util.Conversions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The unit converter (T1): kinds in the drawer, from/to units, value → result, swap, shipped currency rates. */
@RunWith(RobolectricTestRunner::class)
class UnitConverterTest {
    private val activity: AppCompatActivity = Robolectric.buildActivity(UnitConverterActivity::class.java).setup().get()

    /**
     * Fires the drawer item as a tap would, then idles the main looper so posted work ends before
     * views are read.
     */
    private fun pickKind(id: Int) {
        activity.findViewById<NavigationView>(R.id.navigation_drawer).menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Gives -1 when no unit of the kind has the symbol.
     */
    private fun unitIndex(kind: Int, symbol: String) = Conversions.getInstance().getById(kind).units.indexOfFirst { it.symbol == symbol }

    private fun convert(from: Int, to: Int, value: String): String {
        // Child positions serve as unit indices, so the buttons must follow the order of the
        // kind's unit list.
        activity.findViewById<RadioGroup>(R.id.radio_group_from).getChildAt(from).performClick()
        activity.findViewById<RadioGroup>(R.id.radio_group_to).getChildAt(to).performClick()
        // No looper idle follows, so the result must already be updated when setting the text
        // returns.
        activity.findViewById<TextView>(R.id.header_value_from).text = value
        return activity.findViewById<TextView>(R.id.header_value_to).text.toString()
    }

    @Test
    fun pickKindUnitsAndValueThenSwap() {
        pickKind(R.id.drawer_mass)
        assertEquals("Mass", activity.supportActionBar!!.title)
        assertEquals(Conversions.getInstance().getById(R.id.drawer_mass).units.size,
            activity.findViewById<RadioGroup>(R.id.radio_group_from).childCount)
        val kg = unitIndex(R.id.drawer_mass, "kg")
        val lb = unitIndex(R.id.drawer_mass, "lb")
        // 2 kg ÷ 0.45359237 kg per lb = 4.4092452437…, shown to nine decimals.
        assertEquals("4.409245244", convert(kg, lb, "2"))
        assertEquals("lb", activity.findViewById<TextView>(R.id.header_unit_to).text.toString())

        activity.findViewById<android.view.View>(R.id.fab).performClick()
        assertEquals("lb", activity.findViewById<TextView>(R.id.header_unit_from).text.toString())
        // The swap keeps the value 2 and exchanges the units: 2 lb × 0.45359237 = 0.90718474 kg.
        assertEquals("0.90718474", activity.findViewById<TextView>(R.id.header_value_to).text.toString())
    }

    @Test
    fun currencyConvertsThroughTheShippedRatesLoadedAtStart() {
        pickKind(R.id.drawer_currency)
        val eur = unitIndex(R.id.drawer_currency, "EUR")
        val usd = unitIndex(R.id.drawer_currency, "USD")
        val gbp = unitIndex(R.id.drawer_currency, "GBP")
        // These pin the shipped rates as 1 EUR = 1.0705 USD and 0.8464 GBP; USD to GBP goes
        // through both, 10 × 0.8464 ÷ 1.0705 = 7.906585708.
        assertEquals("10.705", convert(eur, usd, "10"))
        assertEquals("0.8464", convert(eur, gbp, "1"))
        assertEquals("7.906585708", convert(usd, gbp, "10"))
    }

    @Test
    fun temperatureUsesOffsets() {
        // Takes the first four temperature units as Celsius, Fahrenheit, Kelvin and Rankine, the
        // order the assertions below rely on.
        val (c, f, k, r) = Conversions.getInstance().getById(R.id.drawer_temperature).units
        assertEquals(212.0, Conversion.convert(c, f, 100.0), 1e-9)
        assertEquals(-40.0, Conversion.convert(f, c, -40.0), 1e-9)
        assertEquals(273.15, Conversion.convert(c, k, 0.0), 1e-9)
        assertEquals(491.67, Conversion.convert(c, r, 0.0), 1e-9)
        assertEquals(0.0, Conversion.convert(f, k, -459.67), 1e-9)
    }

    @Test
    fun everyUnitRoundTripsThroughItsBaseUnit() {
        val kinds = listOf(R.id.drawer_length, R.id.drawer_area, R.id.drawer_volume, R.id.drawer_mass,
            R.id.drawer_temperature, R.id.drawer_speed, R.id.drawer_time, R.id.drawer_data, R.id.drawer_currency)
        for (kind in kinds) {
            val units = Conversions.getInstance().getById(kind).units
            assertEquals(true, units.isNotEmpty())
            for (a in units) for (b in units) {
                // Every ordered pair, a unit with itself included, must give back 123.456 within
                // 1e-9 after going there and back.
                assertEquals(123.456, Conversion.convert(b, a, Conversion.convert(a, b, 123.456)), 1e-9)
            }
        }
        val length = Conversions.getInstance().getById(R.id.drawer_length).units
        // The mile is checked exactly: 1 mi = 1.609344 km, within 1e-12.
        assertEquals(1.609344, Conversion.convert(length[unitIndex(R.id.drawer_length, "mi")], length[unitIndex(R.id.drawer_length, "km")], 1.0), 1e-12)
    }
}
