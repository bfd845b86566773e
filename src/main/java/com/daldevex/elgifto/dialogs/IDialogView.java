/*
 * Contract for dialogs in which initDialog builds and shows the dialog and closeDialog dismisses
 * it.
 */
package com.daldevex.elgifto.dialogs;

public interface IDialogView {
	void initDialog();
	void closeDialog();
}
