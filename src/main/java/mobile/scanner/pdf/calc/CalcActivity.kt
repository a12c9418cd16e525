/*
 * Wires every child of the key grid to one shared Calculator: a tap passes the key's tag string to
 * press, then copies the engine's display string into the text view.
 */
package mobile.scanner.pdf.calc

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R

/**
 * The calculator screen: every key carries its operation name (helpers/Constants.kt) as its tag.
 */
class CalcActivity : BaseActivity() {
    private val calculator = Calculator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calc)
        val display = findViewById<TextView>(R.id.calc_display)
        val keys = findViewById<ViewGroup>(R.id.calc_keys)
        for (i in 0 until keys.childCount) {
            keys.getChildAt(i).setOnClickListener {
                // Each key needs a String tag, and that tag picks the branch in Calculator.press.
                calculator.press(it.tag as String)
                display.text = calculator.display
            }
        }
    }
}
