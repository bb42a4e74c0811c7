/*
 * Shows a banner of head-menu rows that is hidden by default, in a scroll view that crawls a few
 * pixels at a time and pauses on each row. showHeadMenu fills the row container with one row per
 * DBHeadMenu whose text is non-empty, jumps to the last row and starts scrollRunnable on
 * msgHandler. The runnable reposts itself and reverses direction at the top and at the bottom.
 * Clicking a row passes it to DBHeadMenu.Tool.click and removes it. The close button hides the
 * view, stops scrolling and posts NearbyMenuClose. Pending callbacks are cleared before each
 * restart and on detach, so one scroll loop runs at a time.
 */
package com.app.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.R;
import com.app.event.NearbyMenuClose;
import com.app.model.db.DBHeadMenu;
import com.app.util.EventBusHelper;
import com.wbtech.ums.UmsAgent;
import com.yy.util.LogUtils;
import com.yy.util.string.StringUtils;

import java.util.List;

/**
 * 仿信封，显示 头部提醒列表
 */
public class HeadMenuView extends RelativeLayout {

	private Context mContext;
	/**
	 * Replaced by the head_menu_height dimension in showHeadMenu; it sets both the starting scroll
	 * offset and the offsets where scrolling pauses.
	 */
	private int itemH = 60;//每条消息显示的高度
	/**
	 * Kept across calls, so a rebuilt list resumes in whatever direction the last loop left.
	 */
	private int dir = -1;//滚动方向  -1向上；1向下 正序逆序
	private LinearLayout mlayout;
	/**
	 * Pixels moved per step; at speed 1 and a 40 ms step the list moves about 25 pixels a second.
	 */
	private int speed = 1;//速度 如果需要更快 就直接把这里调整
	private int stepTime = 40;//每次滚动的间隔时间
	private int pauseTime = 4000;//每条消息执行暂停的时间

	/**
	 * Created lazily by showHeadMenu, by the runnable or by the click listener, whichever runs
	 * first.
	 */
	private Handler msgHandler = null;// 滚动消息处理器
	private ScrollView scrollView;//List 滚动视图
	
	public HeadMenuView(Context context) {
		super(context);
		init(context);
	}

	public HeadMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HeadMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Stays GONE until showHeadMenu finds at least one row with text.
		setVisibility(View.GONE);
		View view = LayoutInflater.from(context).inflate(
				R.layout.head_menu_layout, null, false);
		addView(view);
	}

	public void showHeadMenu(int localUnreadNum, List<DBHeadMenu> listHeadMenu) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (msgHandler == null) {
			msgHandler = new Handler();
		}
		{
			if (LogUtils.DEBUG) {
				LogUtils.d("refreshHeadMenu listHeadMenu "+ (listHeadMenu!=null?listHeadMenu.size():"null"));
				LogUtils.d("refreshHeadMenu 未读消息数 " + localUnreadNum);
			}
			if (listHeadMenu != null) {
				int size = listHeadMenu.size();
				if (size > 0) {
					itemH = (int) getResources().getDimension(R.dimen.head_menu_height);
					mlayout = (LinearLayout) findViewById(R.id.mbx_contnet);
					ImageView close = (ImageView) findViewById(R.id.msg_close);
					close.setVisibility(View.GONE);
					// Clearing first keeps repeated calls from stacking old rows under new ones.
					mlayout.removeAllViews();
					for (int i = 0; i < size; i++) {
						DBHeadMenu headMenu = listHeadMenu.get(i);
						if (null != headMenu) {
							LinearLayout item = (LinearLayout) inflater.inflate(R.layout.head_menu_item, null);
							item.setTag(headMenu);
							item.setOnClickListener(headMenuItemClickListener);
							TextView headMenuText = (TextView) item.findViewById(R.id.head_menu_text);
							ImageView headMenuIcon = (ImageView) item.findViewById(R.id.head_menu_icon);
							String text = headMenu.getText();
							// Type 1 text is a format string filled with the unread count; for
							// example, a count of 3 turns "%d new" into "3 new". If formatting
							// fails the text stays as given, and a count of 0 drops the row.
							int msgType = headMenu.getTypeInt();
							switch (msgType) {
								case 1:
									headMenuIcon.setBackgroundResource(R.drawable.head_menu_icon_message);
									if (localUnreadNum > 0) {
										try {
											text = String.format(text, localUnreadNum);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										text = null;
									}
									break;
								case 2:
									headMenuIcon.setBackgroundResource(R.drawable.head_menu_icon_visitor);
									break;
								default:
									headMenuIcon.setBackgroundResource(R.drawable.head_menu_icon_notification);
									break;
							}
							// Rows with empty text are never added, so the child count can be
							// lower than size.
							if (!StringUtils.isEmpty(text)) {
								// Row text is read as HTML markup.
								Spanned sp = Html.fromHtml(text);
								headMenuText.setText(sp);
								mlayout.addView(item);
							}
						}
					}
					final int itemCount = mlayout.getChildCount();
					if (itemCount > 0) {
						close.setVisibility(View.VISIBLE);
						close.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								UmsAgent.onCBtn(mContext, "deleteBtnClick");
								setVisibility(View.GONE);
								msgHandler.removeCallbacksAndMessages(null);
								DBHeadMenu.Tool.close();
								EventBusHelper.getDefault().post(new NearbyMenuClose(true));
							}
						});

						scrollView = (ScrollView) findViewById(R.id.scroll_view);
						scrollView.setVerticalScrollBarEnabled(false);
						// Posted so that it runs after layout. For example, 3 rows at itemH 60
						// give h = 120, which shows the last row; from there dir -1 scrolls back
						// up toward the first row.
						scrollView.post(new Runnable() {
							public void run() {
								int h = itemH * (itemCount - 1);
								scrollView.scrollTo(0, h);
								// Clears any earlier loop before starting a new one, so two loops
								// never step the view at once.
								msgHandler.removeCallbacksAndMessages(null);
								msgHandler.post(scrollRunnable);
							}
						});

						// An INVISIBLE state set from outside is left as it is; GONE or VISIBLE
						// becomes VISIBLE.
						if (getVisibility() != View.INVISIBLE) {
							setVisibility(View.VISIBLE);
						}
						return;
					}
				}
			}
			// Reached for a null list, an empty list, or a list where no row has text.
			setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Without this the self-reposting runnable would keep running after the view leaves the
		// window.
		if (msgHandler != null) {
			msgHandler.removeCallbacksAndMessages(null);
		}
	}

	// 消息列表滚动控制
	private Runnable scrollRunnable = new Runnable() {
		public void run() {
			if (scrollView == null) {
				scrollView = (ScrollView) findViewById(R.id.scroll_view);
			}
			if (null != mlayout && scrollView != null) {
				if (null == msgHandler) {
					msgHandler = new Handler();
				}
				try {
					if (dir == -1) {
						scrollView.scrollBy(0, speed * -1);
						// Reaching the top offset 0 flips the direction to downward.
						if (scrollView.getScrollY() == 0) {
							dir = 1;
						}
					} else {
						scrollView.scrollBy(0, speed * 1);
						// Flips upward once the visible bottom reaches the last row's bottom; with
						// no rows left getChildAt returns null, the catch takes the exception and
						// the loop ends.
						if ((scrollView.getScrollY() + scrollView.getHeight()) >= mlayout.getChildAt(mlayout.getChildCount() - 1).getBottom()) {
							dir = -1;
						}
					}

					// Pauses pauseTime ms whenever the offset lands exactly on a row boundary, else
					// steps again after stepTime ms; with speed 1 every boundary is hit.
					if (scrollView.getScrollY() % itemH == 0) {
						msgHandler.postDelayed(this, pauseTime);//如果刚好是一条消息，则停顿
					} else {
						msgHandler.postDelayed(this, stepTime);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/** Item点击 */
	private OnClickListener headMenuItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			// The tag is the DBHeadMenu attached in showHeadMenu; other views are ignored.
			if (object instanceof DBHeadMenu) {
				UmsAgent.onCBtn(mContext, "headMenuClick");
				DBHeadMenu.Tool.click(HeadMenuView.this.mContext, (DBHeadMenu)v.getTag());
				if (msgHandler == null) {
					msgHandler = new Handler();
				}
				if (null == mlayout) {
					mlayout = (LinearLayout) findViewById(R.id.mbx_contnet);
				}
				// The loop is stopped before the row is removed and restarted after it over the
				// remaining rows; removing the last row hides the banner instead.
				msgHandler.removeCallbacksAndMessages(null);
				mlayout.removeView(v);
				if (mlayout.getChildCount() == 0) {
					setVisibility(View.GONE);
				} else {
					msgHandler.post(scrollRunnable);
				}
			}
		}
	};
}
