/*
 * Declares no methods; implementers take on no obligations through it.
 */
package com.daldevex.elgifto.fragments;

public interface IFeedbackView {
	
}
