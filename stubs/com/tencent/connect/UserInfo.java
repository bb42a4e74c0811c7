package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Stand-in for the QQ SDK (the sign-in service is not rebuilt): the profile answers from the token.
 */
public class UserInfo {

	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (mToken.isSessionValid()) {
			listener.onComplete(mToken.getResponse("nickname", "gender"));
		} else {
			listener.onError(new UiError(-1, "session not valid", null));
		}
	}
}
