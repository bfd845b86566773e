/*
 * Shows a registration form in an AlertDialog, checks the first name, email and password, and
 * hands a NewRegister built from the form to the login view. When a check fails, the view is asked
 * to show a message instead. initDialog must run before closeDialog, because closeDialog uses the
 * dialog that initDialog creates. A successful submit leaves the form open, and within this class
 * only the cancel button calls closeDialog.
 */
package com.daldevex.elgifto.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.ILoginView;
import com.daldevex.elgifto.entities.NewRegister;
import com.daldevex.elgifto.utils.ApplicationUtil;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.StrHelper;

/**
 * Dialog that collects the details of a new user and hands them to the {@link ILoginView}.
 */
public class NewRegisterDialog implements IDialogView {
    private Context ctx;
    private ILoginView loginView;
    /**
     * Must not be null, because initDialog unboxes it to choose the window width.
     */
    private Boolean isTablet;
    /**
     * Null until initDialog creates and shows the dialog.
     */
    private AlertDialog dialog;

    public NewRegisterDialog(Context ctx, ILoginView loginView, Boolean isTablet) {
        this.ctx = ctx;
        this.loginView = loginView;
        this.isTablet = isTablet;
    }

    @Override
    public void initDialog() {
        final View layout = View.inflate(ctx, R.layout.register_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        dialog = builder.create();
        dialog.setView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The size override is built after show(), from the attributes of the window the shown
        // dialog uses.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // On tablets the window takes the width of its content, and on phones the full screen
        // width; in both cases the height wraps the content.
        if (isTablet) {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setAttributes(lp);
        // The keyboard comes up as soon as the form opens.
        ApplicationUtil.showSoftKeyboard(ctx);
        final EditText etFirstName = (EditText) layout.findViewById(R.id.first_name_et);
        etFirstName.setTypeface(FontManager.setFont(ctx, FontManager.FontType.ROMAN));
        final EditText etLastName = (EditText) layout.findViewById(R.id.last_name_et);
        etLastName.setTypeface(FontManager.setFont(ctx, FontManager.FontType.ROMAN));
        final EditText etEmail = (EditText) layout.findViewById(R.id.login_email_et);
        etEmail.setTypeface(FontManager.setFont(ctx, FontManager.FontType.ROMAN));
        final EditText etPassword = (EditText) layout.findViewById(R.id.login_password_et);
        etPassword.setTypeface(FontManager.setFont(ctx, FontManager.FontType.ROMAN));

        Button btnRegister = (Button) layout.findViewById(R.id.register_btn);
        btnRegister.setTypeface(FontManager.setFont(ctx, FontManager.FontType.BOLD));

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strFirstName = etFirstName.getText().toString();
                String strLastName = etLastName.getText().toString();
                String strEmail = etEmail.getText().toString();
                String strPassword = etPassword.getText().toString();

                // The last name is never checked, so any text passes, even an empty one.
                boolean isFirstName = StrHelper.isValidName(strFirstName);
                boolean isEmail = StrHelper.isValidEmail(strEmail);
                boolean isPwd = StrHelper.isValidPwd(strPassword);

                // The checks run in the order first name, email, password, and only the first one
                // that fails produces a message.
                if (isFirstName) {
                    if (isEmail) {
                        if (isPwd) {
                            NewRegister register = new NewRegister(strFirstName,
                                    strLastName,
                                    strEmail,
                                    strPassword,
                                    "");
                            // The keyboard is hidden before the view gets the details, and the
                            // dialog itself stays open.
                            ApplicationUtil.hideSoftKeyboard(ctx);

                            loginView.sendRegisterDetails(register);
                        } else {
                            // The length rule in this message is only wording; the real check is
                            // in StrHelper.isValidPwd.
                            loginView.showMessage("Password too short. Please enter password more than 4 characters!");
                        }
                    } else {
                        loginView.showMessage("enter valid email!");
                    }
                } else {
                    loginView.showMessage("enter valid first name!");
                }
            }
        });

        Button btnCancel = (Button) layout.findViewById(R.id.cancel_btn);
        btnCancel.setTypeface(FontManager.setFont(ctx, FontManager.FontType.BOLD));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationUtil.hideSoftKeyboard(ctx);
                closeDialog();
            }
        });
    }

    @Override
    public void closeDialog() {
        // Dismissing only while showing makes a second call harmless, but the call still needs
        // initDialog to have set the dialog.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
