/*
 * Wires the digit and back keys of the inflated layout to one listener. Each digit is reported by
 * its position in keys, and the back key as 99.
 */
package mobile.scanner.pdf.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import mobile.scanner.pdf.R

/**
 * Root view of the keypad layout: reports the digit keys as 0-9 and the back (delete) key as 99.
 */
class KeyPad(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface KeypadListener {
        fun onKeyDown(keyEvent: Int)
    }

    private var mListener: KeypadListener? = null

    fun setKeyPadListener(listener: KeypadListener) {
        mListener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val keys = intArrayOf(R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine)
        // The index carries the value, so R.id.zero must stay first. A missing key view is
        // skipped, and clicks before a listener is set do nothing.
        keys.forEachIndexed { digit, id -> findViewById<android.view.View>(id)?.setOnClickListener { mListener?.onKeyDown(digit) } }
        findViewById<android.view.View>(R.id.back)?.setOnClickListener { mListener?.onKeyDown(99) }
    }
}
