/*
 * Contract for views that show a normal message or an error message.
 */
package com.daldevex.elgifto.base;

public interface IElgiftoView {
	void showMessage(String message);

    void showErrorMsg(String message);
}
