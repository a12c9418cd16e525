/*
 * press first reads the current display as a number, then acts on the key and writes a new display
 * string. The left operand, the pending operation and the kind of the last key carry state between
 * presses. Computed values always go through show, which rounds them to 12 significant digits
 * before they are displayed.
 */
package mobile.scanner.pdf.calc

import mobile.scanner.pdf.helpers.*
import java.math.BigDecimal
import java.math.MathContext

/**
 * The calculator's engine, keyed by the operation names of helpers/Constants.kt. Binary
 * operations run left to right as they are entered; an undefined result shows NAN.
 */
class Calculator {
    var display = "0"
        private set
    private var first = 0.0
    private var pending: String? = null
    /**
     * Tells a fresh entry from continued typing: after any key other than a digit or the point,
     * the next digit starts a new number.
     */
    private var last = DIGIT

    fun press(key: String) {
        val value = display.toDouble()
        when (key) {
            in DIGITS -> {
                val digit = DIGITS.indexOf(key).toString()
                // With display "0", key 5 gives "5"; with "12" typed so far it gives "125"; right
                // after an operation the 5 replaces the display.
                display = if (last != DIGIT || display == "0") digit else display + digit
                last = DIGIT
            }
            DECIMAL -> {
                if (last != DIGIT) display = "0." else if ('.' !in display) display += "."
                last = DIGIT
            }
            in BINARY -> {
                // A second operation right after the first one only replaces it.
                if (pending != null && last !in BINARY) show(apply(first, pending!!, value))
                // The left operand is read after any chained result: 2 + 3 × makes first 5 with ×
                // pending.
                first = display.toDouble()
                pending = key
                last = key
            }
            // 200 + 10 % shows 20, and = then gives 220; with no plus or minus pending, 10 % shows
            // 0.1.
            PERCENT -> {
                // After plus or minus the entry is that percent of the first operand.
                show(if (pending == PLUS || pending == MINUS) first * value / 100 else value / 100)
                last = key
            }
            ROOT -> {
                show(Math.sqrt(value))
                last = key
            }
            EQUALS -> {
                // Equals with nothing pending leaves the display as it is; clearing pending means
                // a second equals repeats nothing.
                pending?.let { show(apply(first, it, value)) }
                pending = null
                last = key
            }
            // Clear empties only the entry; the first operand and the pending operation survive,
            // unlike RESET.
            CLEAR -> {
                display = "0"
                last = DIGIT
            }
            RESET -> {
                display = "0"
                first = 0.0
                pending = null
                last = DIGIT
            }
        }
    }

    private fun apply(a: Double, operation: String, b: Double): Double = when (operation) {
        PLUS -> a + b
        MINUS -> a - b
        MULTIPLY -> a * b
        // Division by zero yields NaN, which show turns into NAN.
        DIVIDE -> if (b == 0.0) Double.NaN else a / b
        else -> Math.pow(a, b)
    }

    private fun show(result: Double) {
        display = if (result.isNaN() || result.isInfinite()) NAN else {
            // new BigDecimal(double) holds the exact binary value; rounding to 12 significant
            // digits hides noise such as 0.1 + 0.2 = 0.30000000000000004, which shows as 0.3.
            val rounded = BigDecimal(result).round(MathContext(12)).stripTrailingZeros()
            val abs = Math.abs(result)
            // Plain notation for magnitudes from 1e-6 up to 1e15 and for zero, scientific
            // otherwise: 1e20 shows as 1E+20.
            if (abs == 0.0 || abs >= 1e-6 && abs < 1e15) rounded.toPlainString() else rounded.toString()
        }
    }

    companion object {
        private val DIGITS = listOf(ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE)
        private val BINARY = listOf(PLUS, MINUS, MULTIPLY, DIVIDE, POWER)
    }
}
