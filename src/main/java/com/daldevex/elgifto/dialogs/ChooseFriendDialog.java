/*
 * Shows a list dialog of the places a friend can be chosen from, with the entries taken from a
 * string array resource. A tap on an entry is turned into one of four calls on ISelectFriendView
 * by its position. initDialog builds, shows and styles the dialog, and closeDialog dismisses it,
 * so initDialog must run first. Tapping outside the dialog does not close it.
 */
package com.daldevex.elgifto.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.fragments.ISelectFriendView;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.FontManager.FontType;

public class ChooseFriendDialog implements IDialogView {

	private Context ctx;
	private AlertDialog dialog;
	private ISelectFriendView selectFriendView;
	/**
	 * Stored at construction; the code shown never reads it.
	 */
	private Boolean isTablet;

	public ChooseFriendDialog(Context ctx,
			ISelectFriendView selectFriendView, Boolean isTablet) {
		this.ctx = ctx;
		this.selectFriendView = selectFriendView;
		this.isTablet = isTablet;
	}

	@Override
	public void initDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		this.dialog = builder
				.setTitle(ctx.getString(R.string.dialog_title_choose_from))
				.setItems(
						ctx.getResources().getStringArray(
								R.array.choose_from_array),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int position) {
								onItemClickEvent(position);
							}
						}).create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		//set custom font
		int titleId = dialog.getContext().getResources().
				 getIdentifier("alertTitle", "id", "android");
		TextView titleTView = (TextView) dialog.findViewById(titleId);
		titleTView.setTypeface(FontManager.setFont(dialog.getContext(), FontType.ROMAN));
	}

	private void onItemClickEvent(int position) {
		// Positions follow the order of choose_from_array: 0 is recent contacts and 3 is Google
		// Plus. Any other index does nothing.
		switch (position) {
		case 0:
			selectFriendView.chooseFromRecentContacts();
			break;
		case 1:
			selectFriendView.chooseFromDeviceContacts();
			break;
		case 2:
			selectFriendView.chooseFromTwitter();
			break;
		case 3:
			selectFriendView.chooseFromGooglePlus();
			break;
		default:
			break;
		}
	}

	/**
	 * dialog is assigned only in initDialog, so calling this first fails.
	 */
	public void closeDialog() {
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
	}
}
