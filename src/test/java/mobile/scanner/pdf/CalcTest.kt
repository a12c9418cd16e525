/*
 * Checks the calculator two ways: through the activity's key views, found by tags equal to the
 * operation constants, and through a bare Calculator driven by press. Both read back the display
 * text. Each case in operationsInSequence uses a new Calculator, while the other two tests keep
 * one state across their assertions.
 */
package mobile.scanner.pdf

import android.view.View
import android.widget.TextView
import mobile.scanner.pdf.calc.CalcActivity
import mobile.scanner.pdf.calc.Calculator
import mobile.scanner.pdf.helpers.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The calculator (T2): its keys are named by the operation constants of helpers/Constants.kt. */
@RunWith(RobolectricTestRunner::class)
class CalcTest {
    /**
     * Presses each key in order, then returns what display shows.
     */
    private fun Calculator.keys(vararg keys: String): String {
        keys.forEach { press(it) }
        return display
    }

    @Test
    fun eachOperationFromTheKeys() {
        val activity = Robolectric.buildActivity(CalcActivity::class.java).setup().get()
        val display = activity.findViewById<TextView>(R.id.calc_display)
        // This local keys shadows the extension and clicks views instead.
        fun keys(vararg keys: String): String {
            keys.forEach { activity.window.decorView.findViewWithTag<View>(it).performClick() }
            return display.text.toString()
        }
        assertEquals("12.5", keys(ONE, TWO, DECIMAL, FIVE))
        assertEquals("25", keys(MULTIPLY, TWO, EQUALS))
        assertEquals("20", keys(MINUS, FIVE, EQUALS))
        assertEquals("5", keys(DIVIDE, FOUR, EQUALS))
        assertEquals("125", keys(POWER, THREE, EQUALS))
        // After plus, 10 % means 10 % of 125, shown as 12.5; EQUALS then gives 125 + 12.5 = 137.5.
        assertEquals("12.5", keys(PLUS, ONE, ZERO, PERCENT))
        assertEquals("137.5", keys(EQUALS))
        assertEquals("0", keys(RESET))
        assertEquals("3", keys(NINE, ROOT))
        // CLEAR drops the 7 but keeps 3 ×, so FOUR EQUALS then gives 12.
        assertEquals("0", keys(MULTIPLY, SEVEN, CLEAR))
        assertEquals("12", keys(FOUR, EQUALS))
        assertEquals("6780", keys(SIX, SEVEN, EIGHT, ZERO))
        assertEquals("0", keys(RESET))
    }

    @Test
    fun operationsInSequence() {
        // Left to right as entered; a second operation key replaces the first.
        assertEquals("5", Calculator().keys(TWO, PLUS, THREE, MULTIPLY))
        // 2 + 3 = 5, then × 4 = 20: evaluation is left to right, not by precedence.
        assertEquals("20", Calculator().keys(TWO, PLUS, THREE, MULTIPLY, FOUR, EQUALS))
        assertEquals("10", Calculator().keys(FIVE, PLUS, MULTIPLY, TWO, EQUALS))
        // Percent: of the first operand after plus or minus, else a hundredth.
        assertEquals("180", Calculator().keys(TWO, ZERO, ZERO, MINUS, ONE, ZERO, PERCENT, EQUALS))
        // Above, 200 − 10 % is 200 − 20 = 180. After multiply, 10 % is 0.1, so 50 × 0.1 = 5.
        assertEquals("5", Calculator().keys(FIVE, ZERO, MULTIPLY, ONE, ZERO, PERCENT, EQUALS))
        // A result goes on into the next operation; a digit after it starts a new number.
        assertEquals("0.3", Calculator().keys(DECIMAL, ONE, PLUS, DECIMAL, TWO, EQUALS))
        // The result 2 + 1 = 3 carries on into 3 ^ 2 = 9.
        assertEquals("9", Calculator().keys(TWO, PLUS, ONE, EQUALS, POWER, TWO, EQUALS))
        assertEquals("7", Calculator().keys(TWO, PLUS, ONE, EQUALS, SEVEN))
        // Clear drops only the entry, reset the pending operation too.
        assertEquals("3", Calculator().keys(TWO, PLUS, NINE, CLEAR, ONE, EQUALS))
        // RESET drops the pending 2 + as well, which leaves just 1.
        assertEquals("1", Calculator().keys(TWO, PLUS, NINE, RESET, ONE, EQUALS))
    }

    @Test
    fun undefinedResultsShowNaN() {
        val calculator = Calculator()
        assertEquals(NAN, calculator.keys(FIVE, DIVIDE, ZERO, EQUALS))
        // NaN carries through further operations until a digit starts a new number.
        assertEquals(NAN, calculator.keys(PLUS, ONE, EQUALS))
        assertEquals("7", calculator.keys(SEVEN))
        // 4 − 9 = −5, and the root of −5 is NaN.
        assertEquals(NAN, calculator.keys(RESET, FOUR, MINUS, NINE, EQUALS, ROOT))
        assertEquals(NAN, Calculator().keys(ZERO, DIVIDE, ZERO, EQUALS))
    }
}
