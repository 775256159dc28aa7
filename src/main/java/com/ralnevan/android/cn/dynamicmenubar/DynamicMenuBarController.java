/*
 * Builds and drives an in-game overlay menu bar: a full-size FrameLayout holds a collapsed icon
 * plus a toolbar row of image buttons that slides in and out. Buttons open dashboard URLs built
 * from a path plus user and app ids, or show a sliding dialog. The row is first filled with three
 * fixed buttons, then rebuilt once from the static menuList when MenuBarHandler receives
 * changeDynamicMenu; dFlag records that the rebuild happened. Other threads and the static helpers
 * change the UI only by posting message codes to that handler. The constructor must run first and
 * initDefaultMenu before dynamic updates; releaseDynamicMenuBarResource stops the pool, recycles
 * bitmaps and drops the handler reference.
 */
package com.ralnevan.android.cn.dynamicmenubar;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.LaunchDashBoardItem;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.cn.widget.CNSlideDialog;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.notification.GetMenuListTask;
import com.ralnevan.android.notification.NotifyHandler;
import com.ralnevan.android.notification.OnClickMsgTask;
import com.ralnevan.android.utils.MLog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DynamicMenuBarController {

	/**
	 * Used for orientation lookups and inflation; the click listeners read the orientation from it
	 * when they open a dialog.
	 */
	private Context mContext;

	// Default dashboard paths for the menu
	public static final String DEFAULT_RECHARGE_URL = "/_coin_hist?";
	public static final String DEFAULT_MORE_GAME_URL = "/_game_top?frm=game&";
	public static final String DEFAULT_MESSAGE_URL = "/_mm_list?frm=game&";

	/**
	 * Set to true by initDynamicMenu once the row is built from menuList; it blocks a second build
	 * and gates updateBtn. setdFlag(false) allows another build.
	 */
	private boolean dFlag = false;;

	/**
	 * Message codes used as Message.what for MenuBarHandler; every value must stay distinct or the
	 * switch would run the wrong case.
	 */
	public static final int changeDynamicMenu = 18;

	public static final int setMessageButton = 19;

	public static final int hideMenu = 20;

	public static final int showMenu = 21;

	public static final int splashMenu = 22;

	public static final int hideAndUpdateNotice = 23;
	
	/**
	 * The handler reads the View visibility constant from arg1 for this code and the ranking code
	 * below.
	 */
	public static final int menuVisibility = 320;
	
	public static final int rankingButtonViewVisibility = 6655;

	/**
	 * Slot counts for the button row; onConfigurationChanged uses the literals 5 and 8, which must
	 * stay in step with these.
	 */
	public static final int MAX_PORTRAIT_ICON_NUM = 5;

	public static final int MAX_LANDSCAPE_ICON_NUM = 8;

	/**
	 * Timeout in milliseconds, 15000, handed to each sliding dialog.
	 */
	public static final int CP_TIMEOUT = 15 * 1000;

	/**
	 * Delay in milliseconds between the end of the splash animation and the automatic collapse.
	 */
	public static final int HIDE_MENU_DELAY_TIME = 5000;

	/**
	 * MenuResource.getOpenType() is compared against these in initBtnSp; any other value gets no
	 * click listener.
	 */
	public static final int BUTTON_OPEN_TYPE_DASH = 0;

	public static final int BUTTON_OPEN_TYPE_CP = 1;

	/**
	 * Animation resource ids, resolved once in the constructor and reused by every show and hide.
	 */
	private int mAniSlideLeftOutId;
	private int mAniSlideLeftInId;

	private ImageButton btnMoreGame;

	private ImageButton btnMessage;

	private ImageButton accoutBtn;
	
	private ImageButton btnRank;
	
	/**
	 * The row that holds the menu items; it is looked up in initDefaultMenu or initDynamicMenu,
	 * and updateBtn and onConfigurationChanged expect it to be set already.
	 */
	LinearLayout innerLinearLayout;

	private ImageButton btn_mobageicon;

	private ImageButton btnback;

	private ImageView newNotice;

	/**
	 * Shared across instances and keyed by button id. The LinkedHashMap keeps insertion order, so
	 * the first entries are the ones that fit when the slot limit cuts the list. Each key is also
	 * the view tag that updateBtn searches for.
	 */
	public static LinkedHashMap<String, MenuResource> menuList;

	/**
	 * Static flag read by updateNewNotice; pressing the icon clears it.
	 */
	public static Boolean isMsgUpdate = false;

	public Handler menuBarMsgHandler;

	/**
	 * Points to the handler of the most recently constructed controller, and each construction
	 * overwrites it. Being weak, it lets the static helpers post messages without keeping that
	 * controller alive.
	 */
	public static WeakReference<Handler> handlerRef;

	// Shared thread pool for background tasks
	private static ExecutorService executorService = null;

	private LinearLayout toolbar;

	/**
	 * Root container returned by getRootview; the inflated menu is added to it only in
	 * initDefaultMenu.
	 */
	FrameLayout rootview;

	private View menu;

	private LayoutInflater inflater = null;

	/**
	 * Holds the latest dialog opened from a button so that onConfigurationChanged can re-anchor it
	 * after rotation.
	 */
	private CNSlideDialog slideDialog;

	// Listener for the ralnevan icon and the bar's back button
	private class RalnevanOnCliskListener implements OnClickListener {

		/**
		 * The two ids are resolved once per instance, so one class can serve both buttons by
		 * comparing the clicked view's id.
		 */
		private int mRalnevanIconId;
		private int mBarBackId;

		private RalnevanResource R;

		private RalnevanOnCliskListener() {
			R = RalnevanResource.getInstance();
			mRalnevanIconId = R.id.get("btn_mobageicon");
			mBarBackId = R.id.get("btn_bar_back");
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == mRalnevanIconId) {
				// the ralnevan button has new notice pressed.
				isMsgUpdate = false;
				updateNewNotice();
				showMenu();
				sendClickMsg();
			} else if (id == mBarBackId) {
				hideMenu();

			}
			

		}
	}

	// //start for the createFrom List

	private class CommonMenuOnCliskListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			// The content description holds the MenuResource url set in initBtnSp, so that url
			// must end in '?' or '&'. For example, "/x?" with user 42 becomes
			// "/x?u=42&user_id=42".
			LaunchDashBoardItem.launchDashboardURL(GlobalVAR.gameActivity.getApplicationContext(),
					view.getContentDescription() + "u=" + Platform.getInstance().getUserId() + "&user_id=" + Platform.getInstance().getUserId());
		}

	}
	
	/**
	 * Variant for buttons whose status is not 0. After launching it sets the status to 1, so
	 * setBtnImg shows the normal image from then on.
	 */
	private class CommonMenuOnCliskListenerSp implements OnClickListener {

		@Override
		public void onClick(View view) {
			LaunchDashBoardItem.launchDashboardURL(GlobalVAR.gameActivity.getApplicationContext(),
					view.getContentDescription() + "u=" + Platform.getInstance().getUserId() + "&user_id=" + Platform.getInstance().getUserId());
			// The tag is the menu id set in initBtnSp, which is the key into menuList.
			String btnId = (String) view.getTag();
			MenuResource menuRes = menuList.get(btnId);

			menuRes.setBtnStatus(1);
			setBtnImg((ImageButton) view, menuRes);
		}

	}
	
	private class CrossPromotionOnClickListenerSp implements OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				// The dialog is attached to the current activity. It slides from the right in
				// landscape and from the bottom otherwise.
				slideDialog = new CNSlideDialog(ActivityStorage.getInstance()
						.getCurrent());

				Configuration newConfig = mContext.getResources().getConfiguration();
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
					slideDialog.setGravity(Gravity.RIGHT);
				else
					slideDialog.setGravity(Gravity.BOTTOM);

				slideDialog.setTimeout(CP_TIMEOUT);
				// Unlike the dashboard listeners, the URL is loaded as stored, with no user id
				// added.
				slideDialog.loadUrl(v.getContentDescription().toString());

				slideDialog.showDialog();
				// The status is reset only after showDialog returns. If an SDKException occurs
				// first, the button keeps its current image and status.
				String btnId = (String) v.getTag();
				MenuResource menuRes = menuList.get(btnId);

				menuRes.setBtnStatus(1);
				setBtnImg((ImageButton) v, menuRes);
			} catch (SDKException e) {
				e.printStackTrace();
			}
		}
	}

	private class CrossPromotionOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				slideDialog = new CNSlideDialog(ActivityStorage.getInstance()
						.getCurrent());
				Configuration newConfig = mContext.getResources().getConfiguration();

				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
					slideDialog.setGravity(Gravity.RIGHT);
				else
					slideDialog.setGravity(Gravity.BOTTOM);
				slideDialog.setTimeout(CP_TIMEOUT);
				slideDialog.loadUrl(v.getContentDescription().toString());

				slideDialog.showDialog();
			} catch (SDKException e) {
				e.printStackTrace();
			}
		}

	}

	// / end for the createFrom List

	public static void getDynamicList(String userId, String appId,
			String devId, String version, String affcode) {
		// Returns at once; the task runs on the shared pool, which is created here if needed.
		getThreadPoolInstance().submit(new GetMenuListTask(userId,
				appId, devId, version, affcode));

	}

	/**
	 * The toolbar starts invisible, so only the ralnevan icon shows. The menu is added to rootview
	 * by initDefaultMenu, not here.
	 */
	public DynamicMenuBarController(Context context) {
		this.mContext = context;
		// The handler binds to the Looper of the constructing thread, so all UI work driven by
		// messages runs there.
		menuBarMsgHandler = new MenuBarHandler();
		handlerRef = new WeakReference<Handler>(menuBarMsgHandler);
		rootview = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.rootview.setLayoutParams(params);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RalnevanResource R = com.ralnevan.android.cn.RalnevanResource.getInstance();

		// Inflated with no parent; nothing is on screen until initDefaultMenu adds the menu to
		// rootview.
		menu = (LinearLayout) inflater.inflate(R.layout.get("mobagemenu"), null, false);

		toolbar = (LinearLayout) menu.findViewById(R.id.get("includemenu"));

		toolbar.setVisibility(View.INVISIBLE);

		btnback = (ImageButton) toolbar.findViewById(R.id.get("btn_bar_back"));

		btnback.setOnClickListener(new RalnevanOnCliskListener());

		btn_mobageicon = (ImageButton) menu.findViewById(R.id
				.get("btn_mobageicon"));

		// Each button gets its own listener instance; both resolve the same two ids.
		btn_mobageicon.setOnClickListener(new RalnevanOnCliskListener());

		newNotice = (ImageView) menu.findViewById(R.id.get("img_new"));

		mAniSlideLeftOutId = R.anim.get("slide_left_out");
		mAniSlideLeftInId = R.anim.get("slide_left_in");
	}

	// Three default buttons for an empty menu
	public void initDefaultMenu() {
		RalnevanResource R = com.ralnevan.android.cn.RalnevanResource.getInstance();

		// The three default items share one item layout. Each tag holds a relative path, and a
		// click builds API_SERVER + path + "u=..&gid=..&user_id=..". For example,
		// "/_game_top?frm=game&" with user 7 and app 3 ends "...frm=game&u=7&gid=3&user_id=7".
		innerLinearLayout = (LinearLayout) toolbar.findViewById(R.id
				.get("linearLayout2"));
		LinearLayout menuItem = (LinearLayout) inflater.inflate(
				R.layout.get("ralnevan_menu_item"), null, false);
		btnMoreGame = (ImageButton) menuItem.findViewById(R.id
				.get("menu_item_btn"));
		// the tag holds the dashboard path of the MoreGame button
		btnMoreGame.setTag(DEFAULT_MORE_GAME_URL);
		btnMoreGame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LaunchDashBoardItem.launchDashboardURL(mContext,
						GlobalVAR.API_SERVER + v.getTag().toString() + "u=" + Platform.getInstance().getUserId() + "&gid=" + Platform.getInstance().getAppId() + "&user_id=" + Platform.getInstance().getUserId());		
			}
		});
		btnMoreGame.setImageResource(R.drawable.get("ralnevan_bar_game"));
		innerLinearLayout.addView(menuItem);

		LinearLayout menuMsgItem = (LinearLayout) inflater.inflate(
				R.layout.get("ralnevan_menu_item"), null, false);
		btnMessage = (ImageButton) menuMsgItem.findViewById(R.id
				.get("menu_item_btn"));
		btnMessage.setTag(DEFAULT_MESSAGE_URL);
		btnMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LaunchDashBoardItem.launchDashboardURL(mContext,
						GlobalVAR.API_SERVER + v.getTag().toString() + "u=" + Platform.getInstance().getUserId() + "&gid=" + Platform.getInstance().getAppId() + "&user_id=" + Platform.getInstance().getUserId());
				RalnevanResource R = com.ralnevan.android.cn.RalnevanResource.getInstance();
				// Clicking resets the button to the plain message icon.
				btnMessage.setImageResource(R.drawable.get("ralnevan_bar_message"));
			}
		});
		btnMessage.setImageResource(R.drawable.get("ralnevan_bar_message"));
		innerLinearLayout.addView(menuMsgItem);

		LinearLayout menuRechargeItem = (LinearLayout) inflater.inflate(
				R.layout.get("ralnevan_menu_item"), null, false);
		accoutBtn = (ImageButton) menuRechargeItem.findViewById(R.id
				.get("menu_item_btn"));
		accoutBtn.setOnClickListener(new CommonMenuOnCliskListener());
		
		accoutBtn.setImageResource(R.drawable.get("ralnevan_bar_recharge"));
		// The recharge path goes in the tag, which the listener below reads.
		accoutBtn.setTag(DEFAULT_RECHARGE_URL);
		accoutBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LaunchDashBoardItem.launchDashboardURL(mContext,
						GlobalVAR.API_SERVER + v.getTag().toString() + "u=" + Platform.getInstance().getUserId() + "&gid=" + Platform.getInstance().getAppId() + "&user_id=" + Platform.getInstance().getUserId());
			}
		});
		innerLinearLayout.addView(menuRechargeItem);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The menu can have only one parent; a second call would make addView throw
		// IllegalStateException.
		rootview.addView(menu, params);

	}

	/**
	 * Runs only while menuList is present and dFlag is false. The default buttons are removed,
	 * then entries are added up to the slot limit and the rest are padded with invisible slots. In
	 * landscape, 3 entries give 3 buttons and 5 placeholders; in portrait, 7 entries give the
	 * first 5 only.
	 */
	public void initDynamicMenu(int orientation) {
		if (null!=menuList&&!isdFlag()) {
			RalnevanResource R = com.ralnevan.android.cn.RalnevanResource.getInstance();

			innerLinearLayout = (LinearLayout) toolbar.findViewById(R.id
					.get("linearLayout2"));

			if (null != menuList) {
				innerLinearLayout.removeAllViews();

				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

					// 横屏时,处理列表数据，添加到 dashboard中
					if (menuList.size() >= MAX_LANDSCAPE_ICON_NUM) {
						Iterator<Entry<String, MenuResource>> iter = menuList
								.entrySet().iterator();
						int i = 0;
						AddLimitedBtn(iter, i, MAX_LANDSCAPE_ICON_NUM);
					} else {
						// create the menu from the list
						createMenuFromList();
						// fill up with empty buttons
						for (int i = 0; i < (MAX_LANDSCAPE_ICON_NUM - menuList
								.size()); i++) {
							addEmptyBtn();
						}
					}

				} else {
					// 竖屏时
					if (menuList.size() >= MAX_PORTRAIT_ICON_NUM) {
						Iterator<Entry<String, MenuResource>> iter = menuList
								.entrySet().iterator();
						int i = 0;
						AddLimitedBtn(iter, i, MAX_PORTRAIT_ICON_NUM);
					} else {
						createMenuFromList();
						for (int i = 0; i < (MAX_PORTRAIT_ICON_NUM - menuList
								.size()); i++) {
							addEmptyBtn();
						}
					}
				}

			}
			// Set after the build so that later changeDynamicMenu messages skip the rebuild.
			dFlag = true;
		}

	}

	/**
	 * Adds one item per entry with no limit; callers use it only when the list fits. Weight 1
	 * gives every item an equal share of the row.
	 */
	private void createMenuFromList() {

		RalnevanResource R = com.ralnevan.android.cn.RalnevanResource.getInstance();
		Iterator<Entry<String, MenuResource>> iter = menuList
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, MenuResource> entry = (Map.Entry<String, MenuResource>) iter
					.next();
			MenuResource menuRes = entry.getValue();
			LinearLayout menuItem = (LinearLayout) inflater.inflate(
					R.layout.get("ralnevan_menu_item"), null, false);
			ImageButton imgBtn = (ImageButton) menuItem.findViewById(R.id
					.get("menu_item_btn"));
			initBtnSp(imgBtn, menuRes);
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1);
			menuItem.setLayoutParams(params);

			innerLinearLayout.addView(menuItem);
		}

	}

	/**
	 * i is the number of slots already used, and iter must already be past those entries. Buttons
	 * are added until the iterator runs out or i reaches maxItemSize.
	 */
	private void AddLimitedBtn(Iterator<Entry<String, MenuResource>> iter,
			int i, int maxItemSize) {
		RalnevanResource R = com.ralnevan.android.cn.RalnevanResource.getInstance();
		while (iter.hasNext() && i < maxItemSize) {

			Map.Entry<String, MenuResource> entry = (Map.Entry<String, MenuResource>) iter
					.next();
			MenuResource menuRes = entry.getValue();

			LinearLayout menuItem = (LinearLayout) inflater.inflate(
					R.layout.get("ralnevan_menu_item"), null, false);

			ImageButton imgBtn = (ImageButton) menuItem.findViewById(R.id
					.get("menu_item_btn"));
			initBtnSp(imgBtn, menuRes);

			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1);
			menuItem.setLayoutParams(params);
			innerLinearLayout.addView(menuItem);
			i++;
		}
	}

	/**
	 * An INVISIBLE item still takes its weighted space. This keeps real buttons as wide as they
	 * would be in a full row, which GONE would not do.
	 */
	private void addEmptyBtn() {

		RalnevanResource R = com.ralnevan.android.cn.RalnevanResource.getInstance();
		LinearLayout menuItem = (LinearLayout) inflater.inflate(
				R.layout.get("ralnevan_menu_item"), null, false);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1);
		menuItem.setLayoutParams(params);
		menuItem.setVisibility(View.INVISIBLE);
		innerLinearLayout.addView(menuItem);
	}

	// init dashboard button for each menu object in list
	private void initBtnSp(ImageButton imgBtn, MenuResource menuResource) {

		// The tag (menu id) links the view back to menuList for updateBtn and the Sp listeners;
		// the URL travels in the content description.
		imgBtn.setTag(menuResource.getId());
		imgBtn.setContentDescription(menuResource.getUrl());

		// if dashboard
		if (menuResource.getOpenType() == BUTTON_OPEN_TYPE_DASH) {
			// if normal dashboard button
			if (menuResource.getBtnStatus() == 0) {
				imgBtn.setOnClickListener(new CommonMenuOnCliskListener());
			} else {
				imgBtn.setOnClickListener(new CommonMenuOnCliskListenerSp());
			}
		} else if (menuResource.getOpenType() == BUTTON_OPEN_TYPE_CP) {
			if (menuResource.getBtnStatus() == 0) { // normal CP button
				imgBtn.setOnClickListener(new CrossPromotionOnClickListener());
			} else {
				imgBtn.setOnClickListener(new CrossPromotionOnClickListenerSp());
			}
		}

		// set button image
		setBtnImg(imgBtn, menuResource);
	}

	/**
	 * Only after the dynamic build: it refreshes the badge, then redraws each button whose status
	 * is nonzero. findViewWithTag returns null for entries cut by the slot limit, and setBtnImg
	 * skips null.
	 */
	public void updateBtn() {
		if (null!=menuList && isdFlag()) {
			updateNewNotice();
			Iterator<Entry<String, MenuResource>> iter = menuList.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Entry<String, MenuResource> entry = iter.next();
				String key = entry.getKey();
				MenuResource value = entry.getValue();
				if (value.getBtnStatus() != 0) {
					ImageButton btn = (ImageButton) innerLinearLayout
							.findViewWithTag(key);
					setBtnImg(btn, value);
				}
			}
		}

	}

	// update handle the new notice change.
	public void updateNewNotice() {
		// isShown also requires every ancestor to be visible. The fade animation restarts on each
		// call while the badge stays up.
		RalnevanResource R = com.ralnevan.android.cn.RalnevanResource.getInstance();
		// The badge is shown only while the ralnevan icon is visible on screen. Otherwise it is
		// removed with GONE.
		if (isMsgUpdate && btn_mobageicon.getVisibility() == View.VISIBLE
				&& btn_mobageicon.isShown()) {
			newNotice.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(mContext,
					R.anim.get("fade_in_out"));
			newNotice.startAnimation(anim);

		} else {
			if (newNotice.getVisibility() == View.VISIBLE)
				newNotice.setVisibility(View.GONE);

		}
	}

	/**
	 * Status 2 selects the notice bitmap; 0, 1 and any other value select the normal one.
	 */
	private void setBtnImg(ImageButton imgBtn, MenuResource menuResource) {
		if (null != imgBtn && null != menuResource) {
			if (menuResource.getBtnStatus() == 2) {// have the notice image.
				imgBtn.setImageBitmap(menuResource.getNoticeImage());
			} else {
				imgBtn.setImageBitmap(menuResource.getNormalImage());
			}
		}
	}

	// get the shared thread pool, creating it on first use
	public static ExecutorService getThreadPoolInstance() {
		// Lazily creates a fixed pool of three threads, and creates it again after
		// shutdownThreadPool has set it to null.
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(3);
			return executorService;
		} else
			return executorService;
	}

	private void sendClickMsg() {
		// Reports the icon click in the background, off the UI thread.
		getThreadPoolInstance().submit(new OnClickMsgTask());
	}

	public void hideMenu() {
		// Only animates when the toolbar is actually on screen. When the animation ends, the
		// toolbar is made invisible and the ralnevan icon is shown again.
		if (toolbar.isShown()) {
			Animation animation = AnimationUtils.loadAnimation(
					GlobalVAR.gameActivity.getApplicationContext(),
					mAniSlideLeftOutId);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					toolbar.setVisibility(View.INVISIBLE);
					btn_mobageicon.setVisibility(View.VISIBLE);
				}
			});
			toolbar.startAnimation(animation);

		}

	}

	public void showMenu() {

		// Runs even if the toolbar is already shown. Visibility changes at animation start so the
		// toolbar is visible while it slides in, and the icon is GONE.
		Animation animation = AnimationUtils.loadAnimation(
				GlobalVAR.gameActivity.getApplicationContext(), mAniSlideLeftInId);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				btn_mobageicon.setVisibility(View.GONE);
				toolbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		toolbar.startAnimation(animation);
	}

	/**
	 * Like showMenu, but it also hides the badge and, when the animation ends, schedules
	 * hideAndUpdateNotice after HIDE_MENU_DELAY_TIME so the bar collapses on its own.
	 */
	public void splashMenuBar() {
		Animation animation = AnimationUtils.loadAnimation(
				GlobalVAR.gameActivity.getApplicationContext(), mAniSlideLeftInId);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (newNotice.getVisibility() == View.VISIBLE)
					newNotice.setVisibility(View.GONE);
				btn_mobageicon.setVisibility(View.GONE);
				toolbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation a) {

			}

			@Override
			public void onAnimationEnd(Animation a) {
				menuBarMsgHandler.sendEmptyMessageDelayed(hideAndUpdateNotice,
						HIDE_MENU_DELAY_TIME);
			}
		});
		toolbar.startAnimation(animation);
	}

	public void hideAndUpdateNotice() {
		if (toolbar.isShown()) {
			Animation animation = AnimationUtils.loadAnimation(
					GlobalVAR.gameActivity.getApplicationContext(),
					mAniSlideLeftOutId);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					toolbar.setVisibility(View.INVISIBLE);
					btn_mobageicon.setVisibility(View.VISIBLE);
					// Must come after the icon is made VISIBLE, because updateNewNotice shows the
					// badge only while the icon is shown.
					updateNewNotice();
				}
			});
			toolbar.startAnimation(animation);
		}

	}

	/**
	 * Dispatches the message codes. All toolbar, icon and badge changes from other threads arrive
	 * here and run on the handler's Looper.
	 */
	class MenuBarHandler extends android.os.Handler {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case changeDynamicMenu:
				// The row is built only on the first message, using the current orientation;
				// message fetching starts on every changeDynamicMenu.
				if (!isdFlag())
					initDynamicMenu(mContext.getResources().getConfiguration().orientation);
				// begin to get the notice.
				NotifyHandler.getInstance().startGetMessage();
				break;
			case setMessageButton:
				updateBtn();
				break;
			case hideMenu:
				hideMenu();
				break;
			case showMenu:
				showMenu();
				break;
			case splashMenu:
				splashMenuBar();
				break;
			case hideAndUpdateNotice:
				hideAndUpdateNotice();
				break;
			case menuVisibility:
				// arg1 must be View.VISIBLE, INVISIBLE or GONE, as passed to
				// setRalnevanToolbarVisibility.
				getMenu().setVisibility(msg.arg1);
				getMenu().invalidate();
				getMenu().requestLayout();
				break;
			case rankingButtonViewVisibility:
				if (null != getBtnRank()) {
					getBtnRank().setVisibility(msg.arg1);
					MLog.i("TAG", "::::::TO:::"+msg.arg1);
				}
					
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Portrait trims the row to 5 by removing from the end. Landscape tops it up from menuList and
	 * pads to 8. For example, 8 items become indices 0 to 4 in portrait. Back in landscape with 6
	 * entries, the first 5 entries are skipped, 1 button is added, then 2 placeholders give 8.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (innerLinearLayout.getChildCount() > 5) {
				// 超出竖屏范围的，全部去除
				for (int i = innerLinearLayout.getChildCount() - 1; i > 4; i--)
					innerLinearLayout.removeViewAt(i);
			}
		}

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			RalnevanResource R = RalnevanResource.getInstance();
			if (null != menuList) {

				// Adds only when there are entries beyond the first five and the row has not been
				// extended yet. The skip loop assumes one child per entry in order.
				if (menuList.size() > 5 && innerLinearLayout.getChildCount() <= 5) {
					Iterator<Entry<String, MenuResource>> iter = menuList
							.entrySet().iterator();
					int i = 0;
					// skip the entries that already have a button
					while (i < innerLinearLayout.getChildCount()) {
						iter.next();
						i++;
					}
					AddLimitedBtn(iter, i, MAX_LANDSCAPE_ICON_NUM);
				}
			}

			// Fills every remaining slot, both after top-up and when the list is short, so
			// landscape always ends with at least 8 children.
			if (innerLinearLayout.getChildCount() < 8) {
				int emptyCount = MAX_LANDSCAPE_ICON_NUM - innerLinearLayout
						.getChildCount();
				for (int i = 0; i < emptyCount; i++) {
					addEmptyBtn();
				}
			}
		}

		// Moves an existing dialog to the edge that matches the new orientation.
		if (null != slideDialog) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
				slideDialog.setGravity(Gravity.RIGHT);
			else
				slideDialog.setGravity(Gravity.BOTTOM);
		}
	}

	public FrameLayout getRootview() {
		return rootview;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public View getMenu() {
		return menu;
	}

	public ImageButton getBtnRank() {
		return btnRank;
	}
	
	public boolean isdFlag() {
		return dFlag;
	}

	public void setdFlag(boolean flag) {
		this.dFlag = flag;
	}
	
	/**
	 * Posts instead of touching the view, so it can be called from any thread; arg1 carries the
	 * visibility.
	 */
	public void setRankButtonVisibility(int visiable) {
		Message msg = new Message();
        msg.what = rankingButtonViewVisibility;
        MLog.i("TAG", "::::::FROM:::"+visiable);
        msg.arg1 = visiable;
        menuBarMsgHandler.sendMessage(msg);
	}
	
	public void setRalnevanToolbarVisibility(int visiable) {
		Message msg = new Message();
        msg.what = menuVisibility;
        msg.arg1 = visiable;
        menuBarMsgHandler.sendMessage(msg);
	}

	/**
	 * Collapses one second later through the handler.
	 */
	public void hideMenuBar() {
		menuBarMsgHandler.sendEmptyMessageDelayed(hideMenu, 1000);

	}

	public void showMenuBar() {
		menuBarMsgHandler.sendEmptyMessage(showMenu);
	}

	/**
	 * Waits up to 10 seconds for running tasks, forces shutdown, then waits up to 10 more, so the
	 * caller can block for about 20 seconds. If no pool exists, one is created only to be shut
	 * down. Clearing the field lets the next getThreadPoolInstance start a fresh pool.
	 */
	public static void shutdownThreadPool() {
		getThreadPoolInstance().shutdown(); // Disable new tasks from being
											// submitted
		try {
			// Wait a while for existing tasks to terminate
			if (!getThreadPoolInstance().awaitTermination(10, TimeUnit.SECONDS)) {
				getThreadPoolInstance().shutdownNow(); // Cancel currently
														// executing tasks
				// Wait a while for tasks to respond to being cancelled
				if (!getThreadPoolInstance().awaitTermination(10,
						TimeUnit.SECONDS))
					MLog.e("ThreadPool", "ThreadPool did not terminate");
			}
		} catch (InterruptedException ie) {
			// (Re-)Cancel if current thread also interrupted
			getThreadPoolInstance().shutdownNow();
			// Preserve interrupt status
			Thread.currentThread().interrupt();
		}
		executorService = null;
		MLog.e("ThreadPool", "ThreadPool shutdown");
	}

	/**
	 * Recycles both bitmaps of every entry. A recycled bitmap cannot be drawn, so buttons must not
	 * show these images afterwards. The list becomes null, and initDynamicMenu and updateBtn then
	 * do nothing.
	 */
	public synchronized static void releaseMenuList() {
		if (null != menuList) {
			Iterator<Entry<String, MenuResource>> it = menuList.entrySet()
					.iterator();
			while (it.hasNext()) {
				Entry<String, MenuResource> e = it.next();
				MenuResource menuResource = e.getValue();
				if (null != menuResource.getNormalImage()) {
					menuResource.getNormalImage().recycle();
				}
				if (null != menuResource.getNoticeImage()) {
					menuResource.getNoticeImage().recycle();
				}
			}
			menuList.clear();
			menuList = null;
		}
	}
	
	/**
	 * Afterwards handlerRef is null, so setMsgButton and splashMenu must not be called until a new
	 * controller is constructed.
	 */
	public static void releaseDynamicMenuBarResource() {
		shutdownThreadPool();
		releaseMenuList();
		handlerRef.clear();
		handlerRef = null;
	}
	
	/**
	 * Does nothing if the handler has already been collected; otherwise it queues a button
	 * refresh.
	 */
	public static void setMsgButton() {
		Handler handler = handlerRef.get();
		if (null != handler) {
			handler.sendEmptyMessage(DynamicMenuBarController.setMessageButton);
		}
	}
	
	/**
	 * Queues the splash animation on the live controller's handler, if one is still reachable.
	 */
	public static void splashMenu() {
		Handler handler = handlerRef.get();
		if (null != handler) {
			handler.sendEmptyMessage(DynamicMenuBarController.splashMenu);
		}
	}

}
