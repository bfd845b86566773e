/*
 * Asks the user for a discount percentage in a plain EditText dialog filled with the given
 * starting value. On OK the text is checked to be a whole number from 1 to 99. On failure the
 * settings view shows a range message; on success the dialog closes and the settings view receives
 * a label and the parsed number. Cancel only closes the dialog. initDialog must run before
 * closeDialog, since it creates the dialog.
 */
package com.daldevex.elgifto.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.fragments.ISettingsView;

public class EditTextDialog {

	private Context context;
	private AlertDialog dialog;
	private EditText discountEText;
	private ISettingsView settingsView;

	public EditTextDialog(Context context, ISettingsView settingsView) {
		this.context = context;
		this.settingsView = settingsView;
	}

	public void initDialog(int price) {
		discountEText = new EditText(context);
		// The int becomes its decimal text, so 15 shows as "15".
		discountEText.setText(price + "");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// No title is set, so the dialog shows only the field and the two buttons.
		builder.setTitle(null);

		builder.setView(discountEText);

		builder.setPositiveButton(
				context.getString(R.string.alert_dialog_ok_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						onClickAction();
					}
				});

		builder.setNegativeButton(
				context.getString(R.string.alert_dialog_cancel_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						closeDialog();
					}
				});

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	private void onClickAction() {
		String value = discountEText.getText().toString();
		// Only digits are accepted, so signs, decimals and empty input are rejected; past leading
		// zeros at most nine digits, so Integer.valueOf always fits.
		if (value == null || !value.matches("0*[0-9]{1,9}")) {
			settingsView.showMessage(context
					.getString(R.string.discount_value_range));
		} else {
			int discount = Integer.valueOf(value);
			// Rejects 0 and 100 and above, so 1 to 99 pass. For example, "100" fails here and "99"
			// passes.
			if (discount <= 0 || discount >= 100) {
				settingsView.showMessage(context
						.getString(R.string.discount_value_range));
			} else {
				closeDialog();
				// The label uses the typed text, not the parsed number, so "050" gives a label
				// ending in "050%" while the discount is 50.
				settingsView.showUpdateDiscount(
						context.getString(R.string.discount_percentage) + value
								+ "%", discount);
			}
		}
	}

	public void closeDialog() {
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
	}

}
