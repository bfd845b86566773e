/*
 * Shows a fixed alert telling the user that no more choices can be selected, with one OK button
 * that closes it. initDialog builds and shows the dialog, then sets the custom font on the title
 * and message views. It also centers the message. closeDialog dismisses the dialog only if it is
 * still showing, and depends on initDialog having set the field.
 */
package com.daldevex.elgifto.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.FontManager.FontType;

public class CriteriaAlertDialog implements IDialogView {

	private Context ctx;
	private AlertDialog dialog;

	public CriteriaAlertDialog(Context ctx) {
		this.ctx = ctx;
	}

	public void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(ctx.getString(R.string.alert_dialog_title))
				.setMessage(ctx.getString(R.string.alert_dialog_no_more_select))
				.setPositiveButton(ctx.getString(R.string.alert_dialog_ok_btn),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								closeDialog();
							}
						});
		// Kept in a field so that closeDialog and the OK button can dismiss the same instance.
		this.dialog = builder.create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// set custom font
		int titleId = dialog.getContext().getResources()
				.getIdentifier("alertTitle", "id", "android");
		TextView titleTView = (TextView) dialog.findViewById(titleId);
		titleTView.setTypeface(FontManager.setFont(dialog.getContext(),
				FontType.ROMAN));

		// The message view uses the public android.R.id.message id and is also available only
		// after show().
		TextView messageView = (TextView) dialog
				.findViewById(android.R.id.message);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTypeface(FontManager.setFont(dialog.getContext(),
				FontType.ROMAN));
	}

	@Override
	public void closeDialog() {
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
	}

}
