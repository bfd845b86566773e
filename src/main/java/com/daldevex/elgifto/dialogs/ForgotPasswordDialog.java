/*
 * Shows a custom forgot-password dialog in which the user types an email address to get a reset.
 * initDialog inflates the layout, shows the dialog, then resizes its window and makes the window
 * background transparent. It also opens the soft keyboard and sets fonts. Send checks the address
 * with StrHelper: a valid one goes to ILoginView.sendForgotPwd and the dialog closes, while an
 * invalid one shows a message and leaves the dialog open. Cancel hides the keyboard and closes the
 * dialog. These buttons belong to the inflated layout, not to AlertDialog, so only closeDialog
 * dismisses the dialog.
 */
package com.daldevex.elgifto.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.ILoginView;
import com.daldevex.elgifto.utils.ApplicationUtil;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.FontManager.FontType;
import com.daldevex.elgifto.utils.StrHelper;

public class ForgotPasswordDialog implements IDialogView {

	private Context ctx;
	private AlertDialog dialog;
	private ILoginView loginView;
	private Boolean isTablet;

	public ForgotPasswordDialog(Context ctx, ILoginView loginView,
			Boolean isTablet) {
		this.ctx = ctx;
		this.loginView = loginView;
		this.isTablet = isTablet;
	}

	@Override
	public void initDialog() {
		View layout = View.inflate(ctx, R.layout.forgot_password_dialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		dialog = builder.create();
		// The layout is set on the created dialog rather than on the builder; show() follows so
		// that the window attributes exist when they are read below.
		dialog.setView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// set layout params
		LayoutParams lp = new LayoutParams();
		Window window = dialog.getWindow();
		// Copies the current attributes so that only width and height change when they are
		// applied.
		lp.copyFrom(window.getAttributes());
		// Tablets size the dialog to its content, while phones stretch it to the full width.
		if (isTablet) {
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;
		} else {
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
		}
		// Set transparent window background
		window.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		window.setAttributes(lp);

		ApplicationUtil.showSoftKeyboard(ctx);

		TextView tv = (TextView) layout.findViewById(R.id.forgot_password_text);
		tv.setTypeface(FontManager.setFont(ctx, FontType.ROMAN));

		final EditText etEmail = (EditText) layout
				.findViewById(R.id.login_email_et);
		etEmail.setTypeface(FontManager.setFont(ctx, FontType.ROMAN));

		Button btnSendPassword = (Button) layout.findViewById(R.id.send_btn);
		btnSendPassword.setTypeface(FontManager.setFont(ctx, FontType.BOLD));
		btnSendPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strEmail = etEmail.getText().toString();
				boolean isValidEmail = StrHelper.isValidEmail(strEmail);

				// The keyboard is hidden before closing on success. On failure both stay, so the
				// user can correct the address.
				if (isValidEmail) {
					loginView.sendForgotPwd(strEmail);
					ApplicationUtil.hideSoftKeyboard(ctx);
					closeDialog();
				} else {
					loginView.showMessage(ctx.getString(R.string.valid_email));
				}
			}
		});

		Button btnCancel = (Button) layout.findViewById(R.id.cancel_btn);
		btnCancel.setTypeface(FontManager.setFont(ctx, FontType.BOLD));
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ApplicationUtil.hideSoftKeyboard(ctx);
				closeDialog();
			}
		});
	}

	@Override
	public void closeDialog() {
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
	}

}
