package com.daldevex.elgifto.activities;

import com.daldevex.elgifto.base.IElgiftoView;
import com.daldevex.elgifto.entities.AuthenticateResponse;
import com.daldevex.elgifto.entities.NewRegister;

/**
 * The log-in screen: the dialogs hand it what the user typed, RestDataSource answers it.
 */
public interface ILoginView extends IElgiftoView {
	void sendForgotPwd(String email);

	void sendRegisterDetails(NewRegister register);

	/**
	 * The answer to a log-in or a registration. LoginActivity keeps it as the current user.
	 */
	void showAuthenticateResponse(AuthenticateResponse response);
}
