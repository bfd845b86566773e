/*
 * Settings row for the app's own account: it shows either a login button or a logout button beside
 * the saved email. isLogin and emailText live in the preference, and the views are found again on
 * each bind. So setLoggedIn can arrive before the row is bound: updateLayout skips until
 * onBindView runs, then applies the state. Login opens LoginActivity directly. Logout goes through
 * the settings view, so setSettingsView must be called before the logout button is pressed.
 */
package com.daldevex.elgifto.preference;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.LoginActivity;
import com.daldevex.elgifto.fragments.ISettingsScreenView;
import com.daldevex.elgifto.utils.FontManager;

public class ElgiftoLoginPreference extends Preference implements IElgiftoLoginPrefView{

	private static final String TAG = ElgiftoLoginPreference.class.getSimpleName();
	/**
	 * False until setLoggedIn runs; kept across rebinds because it is a field, not view state.
	 */
	private boolean isLogin;
	private ISettingsScreenView settingsView;
	private String emailText;
	private TextView emailTView;
	private LinearLayout loginDetailsLayout;
	private Button loginBtn, logoutBtn;

	public ElgiftoLoginPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ElgiftoLoginPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElgiftoLoginPreference(Context context) {
		super(context);
	}
	/**
	 * Can run again whenever the row is rebound, so views, fonts and listeners are set up afresh
	 * each time before the current state is applied.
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
				launchLoginScreen();
			}
		});
		logoutBtn = (Button)view.findViewById(R.id.logout_btn);
		logoutBtn.setTypeface(FontManager.setFont(getContext(), FontManager.FontType.BOLD));
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings view is told first, then the row switches itself to the logged-out
				// layout.
				settingsView.elgiftoLogout();
				isLogin = false;
				updateLayout();
			}
		});
		updateLayout();
	}
	
	private void updateLayout() {
		// loginBtn is null until the first bind, so state set earlier is only shown once
		// onBindView calls this.
		if (loginBtn != null) {
			if (isLogin) {
				loginBtn.setVisibility(View.GONE);
				logoutBtn.setVisibility(View.VISIBLE);
				// Only the logged-in branch writes the email; logging out hides the details layout
				// but leaves the old text in place.
				emailTView.setText(emailText);
				loginDetailsLayout.setVisibility(View.VISIBLE);
			} else {
				loginBtn.setVisibility(View.VISIBLE);
				logoutBtn.setVisibility(View.GONE);
				loginDetailsLayout.setVisibility(View.GONE);
			}
		}
	}
	
	
	private void launchLoginScreen() {
		Intent intent = new Intent(getContext(), LoginActivity.class);
		// Marks the launch with a boolean "settings" extra set to true, so LoginActivity can tell
		// it was opened from this row.
		intent.putExtra("settings", true);
		getContext().startActivity(intent);
	}
	
	@Override
	public void setSettingsView(ISettingsScreenView view) {
		settingsView = view;
	}
	
	
	@Override
	public void setLoggedIn(String email) {
		this.emailText = email;
		isLogin = Boolean.TRUE;
		updateLayout();
	}
	
}
