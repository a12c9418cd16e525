package mobile.scanner.pdf.extensions

import android.content.Context
import mobile.scanner.pdf.helpers.Config

/** The same Config as [config], for the callers that ask for it as a function. */
fun Context.getConfig(): Config = config
