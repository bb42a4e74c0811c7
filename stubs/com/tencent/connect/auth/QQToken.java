package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK (the sign-in service is not rebuilt): the signed-in account, filled
 * from the login screen's answer (extras openid, access_token, expires_in in seconds, nickname,
 * gender, or error).
 */
public class QQToken {

	private static final String[] KEYS = { "openid", "access_token", "expires_in", "nickname", "gender" };

	IUiListener listener;
	private JSONObject mResponse = new JSONObject();
	private long mExpiresAt;

	public String getOpenId() {
		return mResponse.optString("openid");
	}

	public boolean isSessionValid() {
		return getOpenId().length() > 0 && mResponse.optString("access_token").length() > 0
				&& System.currentTimeMillis() < mExpiresAt;
	}

	public JSONObject getResponse(String... names) {
		try {
			return new JSONObject(mResponse, names);
		} catch (JSONException e) {
			return null;
		}
	}

	public void onLoginResult(int resultCode, Intent data) {
		IUiListener waiting = listener;
		listener = null;
		if (waiting == null) {
			return;
		}
		Bundle extras = data == null ? null : data.getExtras();
		if (resultCode != Activity.RESULT_OK) {
			waiting.onCancel();
		} else if (extras == null || extras.containsKey("error")) {
			waiting.onError(new UiError(-1, extras == null ? "no answer" : extras.getString("error"), null));
		} else {
			try {
				JSONObject response = new JSONObject();
				for (String key : KEYS) {
					response.put(key, extras.get(key));
				}
				mResponse = response;
				mExpiresAt = System.currentTimeMillis() + response.optLong("expires_in") * 1000;
				waiting.onComplete(response);
			} catch (JSONException e) {
				waiting.onError(new UiError(-2, e.getMessage(), null));
			}
		}
	}
}
