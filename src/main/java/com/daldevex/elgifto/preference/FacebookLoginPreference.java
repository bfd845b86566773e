/*
 * Settings row for a Facebook login that shows a login button, or a logout button beside the
 * account email. Unlike the app's own row, both buttons hand off to the settings view, each
 * passing the same code 4. isLogin and emailText are fields, so setLoggedIn works before or after
 * the row is bound. setSettingsView must come before any button press.
 */
package com.daldevex.elgifto.preference;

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

public class FacebookLoginPreference extends Preference implements IFacebookLoginPrefView {

	private static final String TAG = FacebookLoginPreference.class.getSimpleName();
	/**
	 * False until setLoggedIn runs; logout resets it locally.
	 */
	private boolean isLogin;
	private ISettingsScreenView settingsView;
	private String emailText;
	private TextView emailTView;
	private LinearLayout loginDetailsLayout;
	private Button loginBtn, logoutBtn;

	public FacebookLoginPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FacebookLoginPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FacebookLoginPreference(Context context) {
		super(context);
	}
	/**
	 * May run on every rebind; it finds the views, applies fonts and listeners, then shows the
	 * stored state.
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
				// The login result is not applied here; the row changes only when setLoggedIn is
				// later called.
				settingsView.loginFromSocialAuth(4);
			}
		});
		logoutBtn = (Button)view.findViewById(R.id.logout_btn);
		logoutBtn.setTypeface(FontManager.setFont(getContext(), FontManager.FontType.BOLD));
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the row at once, without waiting for the settings view to finish logging
				// out.
				settingsView.logoutSocialAuth(4);
				isLogin = false;
				updateLayout();
			}
		});
		updateLayout();
	}
	
	private void updateLayout() {
		// Skips while unbound; onBindView calls this again once the views exist.
		if (loginBtn != null) {
			if (isLogin) {
				loginBtn.setVisibility(View.GONE);
				logoutBtn.setVisibility(View.VISIBLE);
				// Only the logged-in branch writes the email text; the logged-out branch just
				// hides it.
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
