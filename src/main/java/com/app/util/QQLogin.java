/*
 * Wraps the Tencent QQ SDK login in a lazily created singleton. login builds fresh QQAuth and
 * Tencent instances for the app id and runs the SDK login only when the session is not already
 * valid. On completion, or at once if the session is valid, it fetches the user profile and
 * reports the result through QQLoginListener. onActivityResult passes the hosting activity's
 * results on to the Tencent instance. getNickName and getGender read fields from the profile
 * object that onSuccess delivers.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yy.util.string.StringUtils;

import org.json.JSONObject;

public class QQLogin {
	public static final String TITLE_LOGIN = "用QQ账号登录";
	public static final String MSG_LOGIN   = "登录中，请稍等...";
	public static final String MSG_CANCEL  = "您已取消QQ登录！";
	public static final String MSG_ERROR   = "QQ登录出错，请重试！";
	public static final String MSG_SUCCESS = "QQ登录成功！";
	/**
	 * Created by the first getInstance call; the synchronized method keeps two threads from each
	 * creating one.
	 */
	private static QQLogin instance = null;
	private         QQAuth mQQAuth;
	private         Tencent mTencent;
	private final String mAppid = "YOUR_QQ_APP_ID";
	
	private QQLogin() {
	}
	
	public static synchronized QQLogin getInstance() {
		if (null == instance) {
			instance = new QQLogin();
		}
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// mTencent stays null until login has run once, so results arriving before that are
		// dropped.
		if (mTencent != null)
			mTencent.onActivityResult(requestCode, resultCode, data);
	}
	
	public String getOpenId() {
		String val = "";
		// Before any login mQQAuth is null; that exception, or any thrown by the token, is
		// swallowed and "" is returned.
		try {
			val = mQQAuth.getQQToken().getOpenId();
		} catch (Exception e) {
		}
		return val;
	}
	
	public void login(final Activity activity, final QQLoginListener listener) {
		if (null == activity) {
			return;
		}
		final Context appContext = activity.getApplicationContext();
		
		// Each call replaces both SDK instances, built on the application context rather than the
		// activity.
		mQQAuth = QQAuth.createInstance(mAppid, appContext);
		mTencent = Tencent.createInstance(mAppid, appContext);
		if (!mQQAuth.isSessionValid())
		{
			// Completion here does not reach the listener directly but starts the profile fetch,
			// so onSuccess carries profile data, not the login response.
			mQQAuth.login(activity, "all", new IUiListener()
			{
				public void onError(UiError error) {
					if (null != listener) {
						listener.onError();
					}
				}

				public void onComplete(Object response) {
					getQQUserInfo(activity, listener);
				}

				public void onCancel() {
					if (null != listener) {
						listener.onCancel();
					}
				}
			});
		}
		else {
			getQQUserInfo(activity, listener);
		}
	}
	
	private void getQQUserInfo(final Activity activity, final QQLoginListener listener) {
		// If the session is not valid at this point, the method returns without calling the
		// listener at all.
		if ((mQQAuth != null) && (mQQAuth.isSessionValid()))
		{
			UserInfo userInfo = new UserInfo(activity, mQQAuth.getQQToken());
			userInfo.getUserInfo(new IUiListener()
			{
				public void onError(UiError error) {
					if (null != listener) {
						listener.onError();
					}
				}

				public void onComplete(Object response) {
					if (null != listener) {
						listener.onSuccess(response);
					}
				}

				public void onCancel() {
					if (null != listener) {
						listener.onCancel();
					}
				}
			});
		}
	}
	
	/**
	 * nickname
	 */
	public String getNickName(Object response) {
		// A response that is not a JSONObject throws ClassCastException here; null gives "".
		JSONObject json = (JSONObject) response;
		return getJsonString(json, "nickname");
	}
	
	/**
	 * 男返回0，其他返回1
	 */
	public int getGender(Object response) {
		JSONObject json = (JSONObject) response;
		String gender = getJsonString(json, "gender");
		// A missing or empty gender field gives 1, the same as any value other than the male one.
		if (StringUtils.isEmpty(gender)) {
			return 1;
		}
		return ("男".equals(gender)) ? 0 : 1;
	}

	private String getJsonString(JSONObject json, String key) {
		String val = "";
		if (null == json) {
			return val;
		}
		// A null json or an absent key both leave the result as "".
		if (json.has(key)) {
			val = json.optString(key);
		}
		return val;
	}
	
	/**
	 * Each callback covers both stages: the SDK login and the profile fetch.
	 */
	public interface QQLoginListener {
		public void onError();
		
		public void onSuccess(Object response);
		
		public void onCancel();
	}

}
