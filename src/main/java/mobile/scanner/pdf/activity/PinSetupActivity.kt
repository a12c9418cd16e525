/*
 * Lets the user store a PIN, turn the PIN lock on or off and choose a recovery email, all kept in
 * config (pin, enablePin, pinEmail). init fills the views from config, then wires the switch to
 * pinEnabled, the done button to savePin and the email button to configureAccountPicker. The email
 * is picked either through the system account chooser, whose answer returns in onActivityResult,
 * or, below API 23, through a dialog of device accounts; both paths end in updateEmail.
 */
package mobile.scanner.pdf.activity

import android.accounts.AccountManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.MenuItem
import android.widget.ArrayAdapter
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.safedk.android.utils.Logger
import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R
import mobile.scanner.pdf.Utils
import mobile.scanner.pdf.databinding.ActivityPinSetupBinding
import mobile.scanner.pdf.extensions.config
import mobile.scanner.pdf.extensions.toast

class PinSetupActivity : BaseActivity() {
	lateinit var mBinding: ActivityPinSetupBinding
	/**
	 * Emails shown by the fallback dialog. Its click handler indexes into this field, so it must
	 * be the same list that is passed to createEmailPicker.
	 */
	var mEmails = ArrayList<String>()
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		mBinding = ActivityPinSetupBinding.inflate(layoutInflater)
		setContentView(mBinding.root)
		init()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			finish()
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Cancelled picks and other request codes are ignored.
		if (requestCode == ACTIVITY_ACCOUNT_PICK && resultCode == RESULT_OK) {
			val email = data!!.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
			val accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE)
			Utils.log("account type : $accountType")
			// Account names that are not email addresses are refused with an error, and nothing is
			// stored.
			if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
				updateEmail(email.toString())
			} else {
				showError(getString(R.string.select_valid_email), null)
			}
		}
	}

	fun init() {
		setSupportActionBar(mBinding.toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		// Views are filled before the listeners are attached, so setting the switch here does not
		// call pinEnabled.
		mBinding.pin1.setText(config.pin)
		mBinding.emailButton.text = config.pinEmail
		mBinding.pinSwitch.isChecked = config.enablePin
		mBinding.pinSwitch.setOnCheckedChangeListener { _, isChecked -> pinEnabled(isChecked) }
		mBinding.doneButton.setOnClickListener { savePin() }
		mBinding.emailButton.setOnClickListener { configureAccountPicker() }
	}
	
	/**
	 * The lock turns on only when a PIN is stored and the account type is not BASIC. For BASIC,
	 * the switch is set back off.
	 */
	fun pinEnabled(enabled: Boolean) {
		// Checks the stored PIN, not the text fields, so a PIN that was typed but not yet saved
		// through savePin does not count.
		if (enabled && TextUtils.isEmpty(config.pin)) {
			showError(R.string.set_pin_message)
			// Unchecking fires the listener again, so pinEnabled(false) runs, stores enablePin as
			// false and shows the disabled toast.
			mBinding.pinSwitch.setChecked(false)
		} else if (enabled && mAccountType == AccountType.BASIC) {
			mBinding.pinSwitch.setChecked(false)
			val upgrade = getString(R.string.upgrade_required)
			upgradeMessage(upgrade)
		} else if (enabled) {
			config.enablePin = enabled
			toast(R.string.pin_enabled)
		} else {
			config.enablePin = enabled
			toast(R.string.pin_disabled)
		}
	}

	fun updateEmail(email: String) {
		mBinding.emailButton.text = email
		config.pinEmail = email
	}

	fun savePin() {
		// A recovery email must be chosen before any PIN is saved.
		if (TextUtils.isEmpty(config.pinEmail)) {
			showError(R.string.select_email)
		} else {
			val pin2 = mBinding.pin2.text
			val pin1 = mBinding.pin1.text
			// Two empty fields count as equal and clear the PIN. Unchecking the switch then also
			// turns the lock off through pinEnabled(false).
			if (TextUtils.equals(pin1, pin2)) {
				if (TextUtils.isEmpty(pin1)) {
					toast(R.string.pin_cleared)
					mBinding.pinSwitch.setChecked(false)
				} else {
					toast(R.string.pin_saved)
					finish()
				}
				// This still runs after finish(), because finish only schedules the close. An
				// empty pin1 stores an empty PIN.
				config.pin = mBinding.pin1.text.toString()
			} else {
				// On a mismatch, only the confirmation field is cleared and the stored PIN stays
				// as it was.
				mBinding.pin2.setText("")
				showError(R.string.pin_mismatch)
			}
		}
	}

	fun configureAccountPicker() {
		// Without GET_ACCOUNTS, this only asks for the permission and returns. The picker opens on
		// a later tap, once the permission is granted.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.GET_ACCOUNTS)) {
				ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.GET_ACCOUNTS), PERMISSION_ACCOUNT_PICK)
			} else {
				ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.GET_ACCOUNTS), PERMISSION_ACCOUNT_PICK)
			}
		} else {
			when {
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
					createAccountPickerNew()
				}
				else -> {
					mEmails = getAccountEmails()
					createEmailPicker(mEmails)
				}
			}
		}
	}

	fun createAccountPickerNew() {
		// The chooser lists only these account types. The pick comes back to onActivityResult
		// under ACTIVITY_ACCOUNT_PICK.
		val accountTypes: Array<String> = arrayOf("com.google", "com.dropbox.android.account", "com.evernote", "com.dropbox.android.account")
		when {
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
				safedkStartActivityForResult(
					this,
					AccountManager.newChooseAccountIntent(
						null,
						null,
						accountTypes,
						null,
						null,
						null,
						null
					),
					ACTIVITY_ACCOUNT_PICK
				)
			}
		}
	}

	fun createEmailPicker(emails: ArrayList<String>) {
		val adapter = ArrayAdapter<String>(this@PinSetupActivity, android.R.layout.select_dialog_multichoice)
		for (email in emails) {
			adapter.add(email)
		}
		val builder = MaterialAlertDialogBuilder(this@PinSetupActivity)
		builder.setTitle(getString(R.string.select_email))
		// This reads mEmails rather than the emails parameter, so callers must pass mEmails for
		// indexes to line up.
		builder.setAdapter(adapter) { _, index -> updateEmail(mEmails[index]) }
		builder.show()
	}

	fun getAccountEmails(): ArrayList<String> {
		val emails = ArrayList<String>()
		val emailPattern = Patterns.EMAIL_ADDRESS
		val accounts = AccountManager.get(this).accounts
		Utils.log("Account size : ${accounts.size}")
		for (account in accounts) {
			Utils.log("email : ${account.name}")
			if (emailPattern.matcher(account.name).matches()) {
				emails.add(account.name)
			}
		}
		return emails
	}

	companion object {
		// Starts the activity through the SafeDK call logger
		@JvmStatic
		fun safedkStartActivityForResult(activity: PinSetupActivity, intent: Intent?, requestCode: Int) {
			Logger.d("SafeDK-Special|SafeDK: Call> Lmobile/scanner/pdf/activity/PinSetupActivity;->startActivityForResult(Landroid/content/Intent;I)V")
			// A null intent is dropped without starting anything.
			if (intent == null) {
				return
			}
			activity.startActivityForResult(intent, requestCode)
		}
	}
}
