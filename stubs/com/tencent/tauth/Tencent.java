package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the QQ SDK (the sign-in service is not rebuilt): takes the login screen's answer.
 */
public class Tencent {

	private final QQToken mToken;

	private Tencent(QQToken token) {
		mToken = token;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context).getQQToken());
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != QQAuth.REQUEST_LOGIN) {
			return false;
		}
		mToken.onLoginResult(resultCode, data);
		return true;
	}
}
