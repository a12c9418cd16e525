/*
 * Shows a splash screen with the app version, then either opens the document list after two
 * seconds or, when a PIN lock is set and the app-lock feature is present, holds the user at a
 * biometric prompt or a four-digit keypad. Keypad digits build up in mEnteredPassword, and
 * updatePinIndicator draws them as dots against the stored PIN's length; a full match calls
 * startApp. The forgot-PIN path shows a confirmation dialog, then sends a Volley POST carrying the
 * stored PIN to the configured email while a progress dialog is shown. mHandler is shared between
 * the delayed launch in init and the cancellation in onDestroy.
 */
package mobile.scanner.pdf

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.util.concurrent.Executor
import mobile.scanner.pdf.activity.DocsActivity
import mobile.scanner.pdf.databinding.ActivitySplashBinding
import mobile.scanner.pdf.extensions.config
import mobile.scanner.pdf.extensions.toast
import mobile.scanner.pdf.view.KeyPad

class SplashScreen : BaseActivity() {
    lateinit var mBinding: ActivitySplashBinding
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    private lateinit var executor: Executor
    /**
     * Counts taps on the icon and is never reset, so the logging toggle fires only on the fifth
     * tap; later taps are only logged.
     */
    var mClickCount = 0
    lateinit var mHandler: Handler
    lateinit var mProgressDialogFragment: ProgressDialogFragment
    /**
     * Digits typed so far, kept as text; it is cleared after a mismatch.
     */
    var mEnteredPassword = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        init()


        // The locale country and network country ISO are only written to the log and are not used
        // elsewhere here.
        Utils.log("country " + resources.getConfiguration().locale.country)
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val ntwcountry = tm.getNetworkCountryIso()
        Utils.log("Nw country iso" + " " + ntwcountry)

        RedirectInfoFetch().execute()

        // Five taps on the icon toggle logging
        mBinding.icon.setOnClickListener {
            mClickCount++
            if (mClickCount == 5) {
                // Flips the stored flag, for example false to true on the fifth tap; commit writes
                // it synchronously before the click handler returns.
                val enabled = mSP.getBoolean("log_enabled", false)
                mSP.edit().putBoolean("log_enabled", !enabled).commit()
            }
            Utils.clog("CLick : " + mClickCount)
        }
    }

    /**
     * getIdentifier returns 0 when the platform has no resource by this name, so the method then
     * returns 0.
     */
    fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId: Int = getResources().getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun init() {
        mHandler = Handler()

        try {
            // Any failure is swallowed, so the version label keeps whatever text the layout gave
            // it.
            var pinfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            mBinding.version.text = String.format(getString(R.string.version_number), pinfo.versionName)
        } catch (e: Exception) {

        }

        checkAccountType()

        val hasAppLockFeature = mFeaturesList.contains(BaseActivity.FEATURE_APPLOCK_PIN)

        // If the lock is active but no biometric path is available, nothing is launched and the
        // visible keypad is the only way in. If the lock is inactive, the keypad is hidden and
        // startApp is posted 2000 ms later.
        if (config.enablePin && !TextUtils.isEmpty(config.pin) && hasAppLockFeature) {
            if (isBiometricAvailable()) {
                launchBiometricPrompt()
            }
        } else {
            mBinding.keypadHolder.visibility = View.INVISIBLE
            mHandler.postDelayed({
                startApp()
            }, 2000)
        }
        // The biometric button is wired whenever biometrics are usable, whether or not the lock is
        // active.
        if (isBiometricAvailable()) {
            mBinding.useBiometric.setOnClickListener {
                launchBiometricPrompt()
            }
        } else {
            mBinding.useBiometric.visibility = View.GONE
            mBinding.kaddi.visibility = View.GONE
        }
        mBinding.forgotPin.setOnClickListener {
            sendEmailConfirmation()
        }
        mBinding.keypadinclude.keypad.setKeyPadListener(object : KeyPad.KeypadListener {
            override fun onKeyDown(keyEvent: Int) {
                val enteredCharCount = mEnteredPassword.length

                // 99 is the keypad's delete key
                if (keyEvent == 99) {
                    if (enteredCharCount > 0) {
                        mEnteredPassword = mEnteredPassword.substring(0, enteredCharCount - 1)
                        updatePinIndicator()
                    }
                } else {
                    // A count of 3 means this key is the fourth digit, so the entry is checked
                    // now. With stored pin "1234", pressing 1, 2, 3 and then 4 gives "1234" and
                    // starts the app; pressing 5 as the fourth digit shows pin_mismatch and clears
                    // the entry. The Int key is appended as its decimal text.
                    if (enteredCharCount == 3) {
                        mEnteredPassword += keyEvent
                        if (TextUtils.equals(mEnteredPassword, config.pin)) {
                            startApp()
                        } else {
                            showError(R.string.pin_mismatch)
                            mEnteredPassword = ""
                        }
                        updatePinIndicator()
                    } else if (enteredCharCount <= 4) {
                        mEnteredPassword += keyEvent
                        updatePinIndicator()
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // A splash left before its 2 s does not open the library afterwards.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun showKeyPad() {

    }

    /**
     * Called from the delayed handler, a keypad match or a biometric success. finish removes the
     * splash, so Back from the document list does not return here.
     */
    fun startApp() {
        startActivity(Intent(this, DocsActivity::class.java))
        finish()
    }

    /**
     * Every call builds a new executor, callback and prompt, so repeated button presses each start
     * a new authentication.
     */
    fun launchBiometricPrompt() {
        executor = ContextCompat.getMainExecutor(this)

        val authenticationCallback: BiometricPrompt.AuthenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // The error text is compared with the use_pin label, which is also set below as
                // the negative button text; on a match, showKeyPad is called.
                if (getString(R.string.use_pin) == errString) {
                    showKeyPad()
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                toast("Authentication succeeded!")
                startApp()
            }

            // An unrecognised biometric only shows a toast; BiometricPrompt keeps its dialog open
            // so the user can retry.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                toast("Authentication failed")
            }
        }

        biometricPrompt = BiometricPrompt(this, executor, authenticationCallback)

        // Display the system biometric dialog
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.app_name))
            .setSubtitle("Log in using your biometric credential")
            .setNegativeButtonText(getString(R.string.use_pin))
            .build()

        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * Checks BIOMETRIC_WEAK through androidx first. Any result other than success falls back to
     * the FingerprintManager check, so this returns true if either path reports a usable sensor.
     */
    fun isBiometricAvailable(): Boolean {
        var isBioMetrixEnabled = true
        val biometricManager = BiometricManager.from(this)
        when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                Utils.log("App can authenticate using biometrics.")
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                isBioMetrixEnabled = false
                Utils.log("No biometric features available on this device.")
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                isBioMetrixEnabled = false
                Utils.log("Biometric features are currently unavailable.")
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                isBioMetrixEnabled = false
                Utils.log("Biometric not enrolled.")
            }
            else -> {
                isBioMetrixEnabled = false
            }
        }
        if (!isBioMetrixEnabled) {
            return isFingerServicesAvailable()
        }
        return isBioMetrixEnabled
    }

    /**
     * All of these must hold for true: API 23 or higher, USE_FINGERPRINT granted, fingerprint
     * hardware detected and at least one fingerprint enrolled.
     */
    private fun isFingerServicesAvailable(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.USE_FINGERPRINT
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val fingerprintManager = getSystemService(Context.FINGERPRINT_SERVICE)
            return fingerprintManager != null && fingerprintManager is FingerprintManager
                    && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()
        }
        return false
    }

    /**
     * The dot count follows the stored PIN's length, not the entry's length. For a four-digit PIN
     * with two digits entered, the indicator reads "●●○○".
     */
    private fun updatePinIndicator() {
        val enteredCharCount = mEnteredPassword.length
        var text: String = ""
        val maxChars = config.pin.length

        for (i in 0 until maxChars) {
            text += if (i < enteredCharCount) {
                "●"
            } else {
                "○"
            }
        }

        mBinding.pinIndicator.text = text
    }

    fun sendEmailConfirmation() {
        // The dialog names the configured pinEmail, and sendEmail runs only when the user presses
        // the send button.
        var message = String.format(getString(R.string.pin_sending_message), config.pinEmail)
        showError(message, getString(R.string.send), DialogInterface.OnClickListener { dialog, which ->
            sendEmail()
        })
    }

    fun sendEmail() {
        // Kept in a field so that both the success listener and the error listener can dismiss it.
        mProgressDialogFragment = ProgressDialogFragment(getString(R.string.sending_pin))
        mProgressDialogFragment.show(supportFragmentManager, "")

        // Instantiate the RequestQueue.
        val queue = Volley.newRequestQueue(this)
        // The email body is formatted with the stored PIN itself.
        val lockScreenBody = String.format(getString(R.string.forgot_pin_email), config.pin)
        val url = Utils.serverUrl("https://mailer.example/webserver/email_generic.php")
        Utils.log("url - " + url)
        // The mail goes in a form-encoded POST body, so the PIN stays out of the URL.
        val stringRequest = object : StringRequest(
            Method.POST, url,
            { response ->
                Utils.log("mail success response : $response")
                // Only the exact response text "SUCCESS" counts as sent; any other body shows
                // pin_send_error.
                if ("SUCCESS" == response) {
                    showError(R.string.pin_sent)
                } else {
                    showError(R.string.pin_send_error)
                }
                mProgressDialogFragment.dismiss()
            },
            Response.ErrorListener { error ->
                val errorObj = error.networkResponse
                // networkResponse can be null when no HTTP response arrived, for example on a
                // timeout, which is why the safe call is used.
                Utils.log("mail error response : ${errorObj?.statusCode}")
                Utils.log("mail error response : ${error.message}")
                mProgressDialogFragment.dismiss()
                showError(R.string.pin_send_error)
            }) {
            override fun getHeaders(): MutableMap<String, String> {
                // Returns an empty header map, so the request adds no extra headers of its own.
                return HashMap()
            }

            override fun getParams(): MutableMap<String, String> {
                // These four fields form the POST body that StringRequest encodes for the mailer
                // endpoint.
                return hashMapOf("email" to config.pinEmail, "subject" to getString(R.string.forgot_pin),
                    "body" to lockScreenBody, "from" to getString(R.string.app_name))
            }
        }
        queue.add(stringRequest)
    }

    public fun mailSendingPrompt(){}
}
