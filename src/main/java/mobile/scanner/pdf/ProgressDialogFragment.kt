/*
 * Builds the dialog in code: a horizontal row holding a spinner and the message, wrapped in a
 * Material alert dialog with no buttons.
 */
package mobile.scanner.pdf

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * A non-cancelable indeterminate progress dialog showing the given message.
 */
class ProgressDialogFragment(val message: String) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Set on the fragment, which applies it to its dialog, so back presses and outside taps do
        // nothing.
        isCancelable = false
        val row = LinearLayout(requireContext())
        row.gravity = Gravity.CENTER_VERTICAL
        // These paddings are raw pixels, not dp.
        row.setPadding(48, 48, 48, 48)
        row.addView(ProgressBar(requireContext()))
        row.addView(TextView(requireContext()).apply { text = message; setPadding(32, 0, 0, 0) })
        return MaterialAlertDialogBuilder(requireContext()).setView(row).create()
    }
}
