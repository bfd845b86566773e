package com.daldevex.elgifto.utils;

/**
 * Names shared across screens. The SocialAuthProvider names equal the sign-in providers' ids and
 * the SettingPrefs names are the preference keys.
 */
public class AppConstants {

	/**
	 * name() is the provider id, so renaming a constant changes the id sent.
	 */
	public enum SocialAuthProvider {
		facebook, twitter, googleplus
	}

	/**
	 * name() is the preference key, so renaming a constant leaves its stored value unread.
	 */
	public enum SettingPrefs {
		discount_percentage, auto_target_price, send_notifications, send_email_alerts,
		birthday_notifications_week_before, birthday_notifications_on_day
	}

	/**
	 * The criteria groups, in the order the criteria screen shows them.
	 */
	public enum AttributeHeader {
		Gender, Age, Price, Ego, Interests, Occasion, Relationship
	}
}
