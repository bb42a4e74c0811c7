/*
 * Drives the app under Robolectric: login outcomes, the head menu built from head_menu rows in
 * yy.db, and the guidance dialog. Every test launches through start, which first empties QQAuth's
 * static token map so an account from an earlier test is not still live. Rows are inserted before
 * start, as the activity reads them in onCreate. Login is driven by clicking the button, then
 * replaying a result for the activity it started.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.event.NearbyMenuClose;
import com.app.model.db.DBHeadMenu;
import com.app.util.EventBusHelper;
import com.app.util.QQLogin;
import com.app.widget.dialog.RegisterQaGuidanceDialog;
import com.tencent.connect.auth.QQAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * EventBus 2 calls public onEvent methods by name on registered objects; the last
	 * NearbyMenuClose posted stays in event for the assertions.
	 */
	public static class CloseSubscriber {
		NearbyMenuClose event;

		public void onEvent(NearbyMenuClose event) {
			this.event = event;
		}
	}

	/** A new process: the sign-in stand-in's in-memory tokens go too. */
	private static MainActivity start(Intent extras) throws Exception {
		// TOKENS is private and static, so reflection reaches it; left alone, an earlier login
		// with expires_in 3600 would still be valid and a click would skip the login screen.
		Field tokens = QQAuth.class.getDeclaredField("TOKENS");
		tokens.setAccessible(true);
		((Map<?, ?>) tokens.get(null)).clear();
		// Going through the manifest's launcher intent also checks that MainActivity is the
		// launcher, since otherwise the cast two lines down fails.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.app");
		Class<?> launcher = Class.forName(intent.getComponent().getClassName());
		return (MainActivity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent.putExtras(extras)).setup().get();
	}

	private static void storeRow(int type, String text) {
		DBHeadMenu.Tool.getList(); // makes the table
		// Mode 0 is MODE_PRIVATE, and the file name matches the one getList opens, so both use one
		// database.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("yy.db", 0, null);
		// _id autoincrements, so getList returns rows in insert order.
		db.execSQL("INSERT INTO head_menu (type, text) VALUES (?, ?)", new Object[] { type, text });
		db.close();
	}

	private static MainActivity startWithRows(int unreadNum) throws Exception {
		// The test below expects 您有3条新消息 for unread 3, so the menu drops the <b> markup and fills
		// %d.
		storeRow(1, "您有<b>%d</b>条新消息");
		storeRow(2, "有人看过你");
		storeRow(3, "系统通知");
		return start(new Intent().putExtra("unread_num", unreadNum));
	}

	/** Taps the login button and answers the login screen that it starts. */
	private static void login(MainActivity activity, int resultCode, Intent answer) {
		activity.findViewById(R.id.btn_qq_login).performClick();
		ShadowActivity shadow = shadowOf(activity);
		// Throws NullPointerException if the click started no activity for result, as when a
		// still-valid session skips the login screen.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, answer);
		ShadowLooper.idleMainLooper();
	}

	private static Intent account(String gender) {
		// expires_in is a string of seconds: QQToken reads it with optLong, so this account stays
		// valid for 3600 × 1000 ms after the login.
		return new Intent().putExtra("openid", "OPENID1").putExtra("access_token", "TOKEN1")
				.putExtra("expires_in", "3600").putExtra("nickname", "小明").putExtra("gender", gender);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int visibility(Activity activity) {
		return activity.findViewById(R.id.head_menu).getVisibility();
	}

	@Test
	public void signInToastsNicknameAndOpensGuidanceForGender() throws Exception {
		MainActivity activity = start(new Intent());
		login(activity, Activity.RESULT_OK, account("男"));
		assertEquals(QQLogin.MSG_SUCCESS + "小明", ShadowToast.getTextOfLatestToast());
		View dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog").getView();
		assertEquals(activity.getString(R.string.str_register_ok_desc_2), text(dialog, R.id.message_next));
		assertEquals("OPENID1", QQLogin.getInstance().getOpenId());
	}

	@Test
	public void signInCancelledFailedOrStillValid() throws Exception {
		MainActivity activity = start(new Intent());
		login(activity, Activity.RESULT_CANCELED, null);
		assertEquals(QQLogin.MSG_CANCEL, ShadowToast.getTextOfLatestToast());
		// RESULT_OK with an error extra counts as a failure and must open no dialog.
		login(activity, Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
		assertEquals(QQLogin.MSG_ERROR, ShadowToast.getTextOfLatestToast());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));

		login(activity, Activity.RESULT_OK, account("男"));
		// Clears the toast from the login just above, so the next assert can only pass on a toast
		// from the second click.
		ShadowToast.reset();
		activity.findViewById(R.id.btn_qq_login).performClick();
		// With a valid session the second click starts no login screen, yet it still toasts the
		// nickname.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(QQLogin.MSG_SUCCESS + "小明", ShadowToast.getTextOfLatestToast());

		assertEquals(1, QQLogin.getInstance().getGender(new JSONObject().put("gender", "女")));
		assertEquals(1, QQLogin.getInstance().getGender(new JSONObject()));
	}

	@Test
	public void headMenuShowsStoredRowsWithUnreadCountAndBounces() throws Exception {
		MainActivity activity = startWithRows(3);
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.mbx_contnet);
		assertEquals(View.VISIBLE, visibility(activity));
		// Type 1 is a message, 2 a visitor, and 3 falls to notification.
		String[] texts = { "您有3条新消息", "有人看过你", "系统通知" };
		int[] icons = { R.drawable.head_menu_icon_message, R.drawable.head_menu_icon_visitor, R.drawable.head_menu_icon_notification };
		assertEquals(3, rows.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(texts[i], text(rows.getChildAt(i), R.id.head_menu_text));
			assertEquals(icons[i], shadowOf(rows.getChildAt(i).findViewById(R.id.head_menu_icon).getBackground()).getCreatedFromResId());
		}
		// Starts on the last row and moves up a pixel a tick, pausing 4 s on each row it reaches.
		int rowHeight = activity.getResources().getDimensionPixelSize(R.dimen.head_menu_height);
		assertEquals(rowHeight, rows.getChildAt(0).getHeight());
		View scroll = activity.findViewById(R.id.scroll_view);
		// Four seconds in, the scroll rests exactly one row height down, with the second row at
		// the top.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(rowHeight, scroll.getScrollY());
		activity.setContentView(new View(activity)); // detaches the menu: the scroll stops
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// Five seconds is longer than the 4 s pause, so a scroll that was still running would have
		// moved by now.
		assertEquals(rowHeight, scroll.getScrollY());
	}

	@Test
	public void headMenuCloseHidesItEmptiesTableAndPostsEvent() throws Exception {
		MainActivity activity = startWithRows(3);
		CloseSubscriber subscriber = new CloseSubscriber();
		// Registered before the click, since the default bus delivers a plain post only to
		// subscribers registered at that moment.
		EventBusHelper.getDefault().register(subscriber);
		activity.findViewById(R.id.msg_close).performClick();
		View scroll = activity.findViewById(R.id.scroll_view);
		int y = scroll.getScrollY();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(y, scroll.getScrollY());
		// Unregistered before the asserts, so a failure cannot leave this subscriber on the shared
		// default bus for later tests.
		EventBusHelper.getDefault().unregister(subscriber);
		assertEquals(View.GONE, visibility(activity));
		assertTrue(DBHeadMenu.Tool.getList().isEmpty());
		assertTrue(subscriber.event.isClose());
	}

	@Test
	public void headMenuClickedRowLeavesListAndTable() throws Exception {
		MainActivity activity = startWithRows(3);
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.mbx_contnet);
		rows.getChildAt(0).performClick();
		// Once the first row goes, the visitor row moves up to index 0, and the table's first row
		// is now type 2.
		assertEquals("有人看过你", text(rows.getChildAt(0), R.id.head_menu_text));
		assertEquals(2, DBHeadMenu.Tool.getList().get(0).getTypeInt());
		rows.getChildAt(0).performClick();
		rows.getChildAt(0).performClick();
		assertEquals(View.GONE, visibility(activity));
		assertTrue(DBHeadMenu.Tool.getList().isEmpty());
	}

	@Test
	public void headMenuMessageRowNeedsUnreadAndMenuHidesWithoutRows() throws Exception {
		// Three rows are stored, but unread 0 drops the message row.
		assertEquals(2, ((LinearLayout) startWithRows(0).findViewById(R.id.mbx_contnet)).getChildCount());
		DBHeadMenu.Tool.close();
		assertEquals(View.GONE, visibility(start(new Intent())));
		storeRow(1, "您有%d条新消息");
		// A lone message row with no unread_num (0) leaves nothing to show, so the menu stays
		// hidden.
		assertEquals(View.GONE, visibility(start(new Intent())));
	}

	@Test
	public void girlGuidanceShowsSavedAvatarAndDismisses() throws Exception {
		File avatar = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.png");
		// Writes a 30×20 black PNG in the files dir; its path goes in as the location_url extra.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", avatar);
		MainActivity activity = start(new Intent().putExtra("location_url", avatar.getPath()));
		login(activity, Activity.RESULT_OK, account("女"));
		Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		View view = dialog.getView();
		assertEquals(activity.getString(R.string.str_register_ok_desc_g_2), text(view, R.id.message_next));
		assertEquals(activity.getString(R.string.str_register_ok_desc_g_3), text(view, R.id.message_next_1));
		// 20 is the file's shorter side, not its 30 px width.
		assertEquals(20, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.head)).getDrawable()).getBitmap().getWidth());
		view.findViewById(R.id.btn_i_know).performClick();
		// Dismissal commits through the fragment manager; idling lets it finish before isAdded is
		// read.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isAdded());
	}

	@Test
	public void manGuidanceKeepsPlaceholderAndShowsOnce() throws Exception {
		MainActivity activity = start(new Intent());
		// Gender 0 with no location_url: the man's texts and the space_man_head placeholder.
		RegisterQaGuidanceDialog dialog = RegisterQaGuidanceDialog.newInstance(0);
		dialog.show(activity.getSupportFragmentManager());
		ShadowLooper.idleMainLooper();
		// A second show of the same, already added dialog; the count below expects it to add
		// nothing.
		dialog.show(activity.getSupportFragmentManager());
		ShadowLooper.idleMainLooper();
		View view = dialog.getView();
		assertEquals(activity.getString(R.string.str_register_ok_desc_2), text(view, R.id.message_next));
		assertEquals(activity.getString(R.string.str_register_ok_desc_3), text(view, R.id.message_next_1));
		assertEquals(R.drawable.space_man_head, shadowOf(((ImageView) view.findViewById(R.id.head)).getDrawable()).getCreatedFromResId());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
