package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.tauth.IUiListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ SDK (the sign-in service is not rebuilt): tokens live in memory for the
 * process; login starts a login screen that no app here answers, see Tencent.onActivityResult.
 */
public class QQAuth {

	public static final int REQUEST_LOGIN = 5001;

	private static final Map<String, QQToken> TOKENS = new HashMap<String, QQToken>();

	private final QQToken mToken;

	private QQAuth(QQToken token) {
		mToken = token;
	}

	public static synchronized QQAuth createInstance(String appId, Context context) {
		QQToken token = TOKENS.get(appId);
		if (token == null) {
			token = new QQToken();
			TOKENS.put(appId, token);
		}
		return new QQAuth(token);
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		mToken.listener = listener;
		activity.startActivityForResult(new Intent("com.tencent.qq.action.LOGIN").putExtra("scope", scope), REQUEST_LOGIN);
	}
}
