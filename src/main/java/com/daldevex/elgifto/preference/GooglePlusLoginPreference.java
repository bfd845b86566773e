/*
 * Settings row for a Google+ login that shows a login button, or a logout button beside the
 * account email. Both buttons call the settings view with the code 3. isLogin and emailText are
 * kept as fields, so the state set by setLoggedIn survives rebinds and is shown once the views
 * exist. The settings view must be set before either button is pressed.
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

public class GooglePlusLoginPreference extends Preference implements IGooglePlusLoginPrefView{

	private static final String TAG = GooglePlusLoginPreference.class.getSimpleName();
	/**
	 * False until setLoggedIn runs; logout sets it back to false.
	 */
	private boolean isLogin;
	private ISettingsScreenView settingsView;
	private String emailText;
	private TextView emailTView;
	private LinearLayout loginDetailsLayout;
	private Button loginBtn, logoutBtn;

	public GooglePlusLoginPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public GooglePlusLoginPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GooglePlusLoginPreference(Context context) {
		super(context);
	}
	/**
	 * Repeated on every rebind: the views are found again and the stored state is reapplied at the
	 * end.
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
				// Only starts the login; the row flips to logged in when setLoggedIn is called
				// back.
				settingsView.loginFromSocialAuth(3);
			}
		});
		logoutBtn = (Button)view.findViewById(R.id.logout_btn);
		logoutBtn.setTypeface(FontManager.setFont(getContext(), FontManager.FontType.BOLD));
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The local layout switches to logged out right after the call, whatever its
				// outcome.
				settingsView.logoutSocialAuth(3);
				isLogin = Boolean.FALSE;
				updateLayout();
			}
		});
		updateLayout();
	}
	
	private void updateLayout() {
		// Null before the first bind; the state is applied then by onBindView.
		if (loginBtn != null) {
			if (isLogin) {
				loginBtn.setVisibility(View.GONE);
				logoutBtn.setVisibility(View.VISIBLE);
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
