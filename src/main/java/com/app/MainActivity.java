/*
 * Builds the start screen: the head menu gets the launch intent's unread_num extra (0 when absent)
 * and every row stored in yy.db, and the login button hands the QQLogin singleton this activity
 * and loginListener. The login screen's answer comes back through onActivityResult. The listener
 * then toasts the outcome and, on success, opens the guidance dialog chosen by the response's
 * gender.
 */
package com.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.app.model.db.DBHeadMenu;
import com.app.util.QQLogin;
import com.app.widget.HeadMenuView;
import com.app.widget.dialog.RegisterQaGuidanceDialog;

/**
 * The start: the head menu with the stored reminders, and the QQ login button.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		HeadMenuView headMenuView = (HeadMenuView) findViewById(R.id.head_menu);
		// getList reads yy.db on the main thread through the Application instance, so
		// YYApplication must already be created.
		headMenuView.showHeadMenu(getIntent().getIntExtra("unread_num", 0), DBHeadMenu.Tool.getList());

		Button btnLogin = (Button) findViewById(R.id.btn_qq_login);
		btnLogin.setText(QQLogin.TITLE_LOGIN);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toast(QQLogin.MSG_LOGIN);
				QQLogin.getInstance().login(MainActivity.this, loginListener);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forward the login listener never hears the answer.
		QQLogin.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private QQLogin.QQLoginListener loginListener = new QQLogin.QQLoginListener() {
		public void onError() {
			toast(QQLogin.MSG_ERROR);
		}

		public void onSuccess(Object response) {
			QQLogin qqLogin = QQLogin.getInstance();
			toast(QQLogin.MSG_SUCCESS + qqLogin.getNickName(response));
			RegisterQaGuidanceDialog.newInstance(qqLogin.getGender(response)).show(getSupportFragmentManager());
		}

		public void onCancel() {
			toast(QQLogin.MSG_CANCEL);
		}
	};
}
