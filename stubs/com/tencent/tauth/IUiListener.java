package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK (the sign-in service is not rebuilt): a request's answer.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
