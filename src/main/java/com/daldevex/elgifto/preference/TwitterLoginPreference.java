/*
 * Settings row for a Twitter login that shows a login button, or a logout button beside the
 * account email. Both buttons delegate to the settings view with the code 2. Login state and email
 * are fields applied by updateLayout, which does nothing until onBindView has found the views.
 * setSettingsView has to run before any button click.
 */
package com.daldevex.elgifto.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.fragments.ISettingsScreenView;
import com.daldevex.elgifto.utils.FontManager;

public class TwitterLoginPreference extends Preference implements ITwitterLoginPrefView {

	private static final String TAG = TwitterLoginPreference.class.getSimpleName();
	/**
	 * False until setLoggedIn runs; the logout click resets it.
	 */
	private boolean isLogin;
	private ISettingsScreenView settingsView;
	private String emailText;
	private TextView emailTView;
	private LinearLayout loginDetailsLayout;
	private Button loginBtn, logoutBtn;

	/**
	 * The four-argument Preference constructor exists only from API 21, hence the lint
	 * suppression; calling it on older devices would fail.
	 */
	@SuppressLint("NewApi")
	public TwitterLoginPreference(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	public TwitterLoginPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public TwitterLoginPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwitterLoginPreference(Context context) {
		super(context);
	}
	/**
	 * Runs on each rebind, re-finding the views and reapplying fonts, listeners and the current
	 * state.
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		loginDetailsLayout = (LinearLayout) view.findViewById(R.id.llLoginDetails);
		emailTView = (TextView)view.findViewById(R.id.tvEmail);
		emailTView.setTypeface(FontManager.setFont(getContext(), FontManager.FontType.ROMAN));
		loginBtn = (Button)view.findViewById(R.id.login_btn);
		loginBtn.setTypeface(FontManager.setFont(getContext(), FontManager.FontType.BOLD));
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting login does not change the row; setLoggedIn does that once the login
				// succeeds.
				settingsView.loginFromSocialAuth(2);
			}
		});
		logoutBtn = (Button)view.findViewById(R.id.logout_btn);
		logoutBtn.setTypeface(FontManager.setFont(getContext(), FontManager.FontType.BOLD));
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row drops to logged out immediately after handing the logout to the settings
				// view.
				settingsView.logoutSocialAuth(2);
				isLogin = Boolean.FALSE;
				updateLayout();
			}
		});
		updateLayout();
	}
	
	private void updateLayout() {
		// Before the first bind the views are null, so nothing is shown until onBindView calls
		// this.
		if (loginBtn != null) {
			if (isLogin) {
				loginBtn.setVisibility(View.GONE);
				logoutBtn.setVisibility(View.VISIBLE);
				// The email is written only when logged in; the logged-out branch hides its layout
				// instead.
				emailTView.setText(emailText);
				loginDetailsLayout.setVisibility(View.VISIBLE);
			} else {
				loginBtn.setVisibility(View.VISIBLE);
				logoutBtn.setVisibility(View.GONE);
				loginDetailsLayout.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Override
	public void setSettingsView(ISettingsScreenView view) {
		settingsView = view;
	}
	
	
	@Override
	public void setLoggedIn(String email) {
		isLogin = Boolean.TRUE;
		emailText = email;
		updateLayout();
	}
	
}
