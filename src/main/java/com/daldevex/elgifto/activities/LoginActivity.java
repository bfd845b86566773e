/*
 * At start it decides whether a stored user lets it go straight to the main screen. Otherwise it
 * shows the form and sends log-in, registration and forgotten-password requests through
 * RestDataSource, showing progress while they run. Answers come back through
 * showAuthenticateResponse, showMessage or showErrorMsg, and each of them hides the progress.
 * Normally it moves on to the menu at once; in for-result mode it stays until the user's
 * preferences are stored and then finishes.
 */
package com.daldevex.elgifto.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.base.BaseActivity;
import com.daldevex.elgifto.dialogs.ForgotPasswordDialog;
import com.daldevex.elgifto.dialogs.NewRegisterDialog;
import com.daldevex.elgifto.entities.Authenticate;
import com.daldevex.elgifto.entities.AuthenticateResponse;
import com.daldevex.elgifto.entities.NewRegister;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.IAuthSharedPref;
import com.daldevex.elgifto.storage.IUserSettingsPref;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.FontManager.FontType;
import com.daldevex.elgifto.utils.StrHelper;
import com.daldevex.elgifto.webservices.RestDataSource;

/**
 * The launcher: log in, register, ask for a forgotten password or go on as a guest. Started with
 * the extra "settings" or "gift_manager" it only logs in and returns to the screen that asked.
 */
public class LoginActivity extends BaseActivity implements ILoginView, View.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	/** No push-messaging registration here, so the server gets an empty registration id. */
	private static final String REG_ID = "";

	private RestDataSource dataSource;
	private EditText etEmail, etPassword;
	private NewRegisterDialog registerDialog;
	/**
	 * isForResult is fixed in onCreate and changes what openNextScreen and
	 * showAuthenticateResponse do.
	 */
	private boolean isTablet, isForResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isForResult = getIntent().getBooleanExtra("settings", false)
				|| getIntent().getBooleanExtra("gift_manager", false);
		// A user kept from an earlier start (logged in or a guest) goes straight on.
		if (!isForResult && new AuthSharedPref(this).getDetails() != null) {
			// Returning before setContentView leaves the fields below unset; the activity is
			// already finishing by then.
			openNextScreen();
			return;
		}
		setContentView(R.layout.activity_login);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		dataSource = new RestDataSource(this);

		etEmail = (EditText) findViewById(R.id.login_email_et);
		etPassword = (EditText) findViewById(R.id.login_password_et);
		etEmail.setTypeface(FontManager.setFont(this, FontType.ROMAN));
		etPassword.setTypeface(FontManager.setFont(this, FontType.ROMAN));
		// Buttons get the bold face and the plain text views the roman one; the cast to TextView
		// covers both kinds.
		int[] buttons = {R.id.login_btn, R.id.register_btn, R.id.forgot_password_tv, R.id.skip_btn};
		for (int id : buttons) {
			TextView button = (TextView) findViewById(id);
			button.setTypeface(FontManager.setFont(this, button instanceof Button ? FontType.BOLD : FontType.ROMAN));
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_btn:
				String email = etEmail.getText().toString().trim();
				// Only the email is checked here; an invalid one shows a message and sends
				// nothing.
				if (!StrHelper.isValidEmail(email)) {
					showMessage(getString(R.string.valid_email));
					break;
				}
				showProgress(getString(R.string.please_wait));
				dataSource.fetchLogin(email, etPassword.getText().toString(), REG_ID);
				break;
			case R.id.register_btn:
				// The register dialog is kept so the response can close it; the forgot-password
				// dialog is not kept.
				registerDialog = new NewRegisterDialog(this, this, isTablet);
				registerDialog.initDialog();
				break;
			case R.id.forgot_password_tv:
				new ForgotPasswordDialog(this, this, isTablet).initDialog();
				break;
			case R.id.skip_btn:
				// As the settings' log-out does: a skip record with no user.
				new AuthSharedPref(this).saveDetails(new Authenticate(true));
				openNextScreen();
				break;
			default:
				break;
		}
	}

	@Override
	public void sendForgotPwd(String email) {
		showProgress(getString(R.string.please_wait));
		dataSource.fetchForgotPassword(email);
	}

	@Override
	public void sendRegisterDetails(NewRegister register) {
		showProgress(getString(R.string.please_wait));
		dataSource.fetchNewRegister(register);
	}

	@Override
	public void showAuthenticateResponse(AuthenticateResponse response) {
		hideProgress();
		if (registerDialog != null) {
			registerDialog.closeDialog();
		}
		IAuthSharedPref prefs = new AuthSharedPref(this);
		// Saved first, because fetchPreferences below takes its user id from the record just
		// saved.
		prefs.saveDetails(response);
		if (isForResult) {
			// The screen that asked shows the user as logged in once this user's preferences are kept.
			SharedPreferences settings = getSharedPreferences(IUserSettingsPref.PREF_NAME, MODE_PRIVATE);
			// The key is removed before the listener is registered, so this removal does not
			// finish the activity; the next write of the key does.
			settings.edit().remove(IUserSettingsPref.USER_PREFERENCE).commit();
			settings.registerOnSharedPreferenceChangeListener(this);
		}
		dataSource.fetchPreferences(getApplicationContext(), prefs.getUserId());
		// Outside for-result mode the activity moves on without waiting for the preferences.
		if (!isForResult) {
			openNextScreen();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Changes to other keys are ignored.
		if (IUserSettingsPref.USER_PREFERENCE.equals(key)) {
			finish();
		}
	}

	@Override
	public void showMessage(String message) {
		hideProgress();
		showToast(message);
	}

	@Override
	public void showErrorMsg(String message) {
		hideProgress();
		showToast(message);
	}

	private void openNextScreen() {
		if (!isForResult) {
			// In for-result mode, finishing alone returns to the screen that started it.
			startActivity(new Intent(this, MenuScreenActivity.class));
		}
		finish();
	}
}
