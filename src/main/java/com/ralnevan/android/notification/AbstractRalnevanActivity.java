package com.ralnevan.android.notification;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralnevan.android.LoginController;
import com.ralnevan.android.cn.CNLoginController;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

/**
 * Base activity that wraps the game's content view inside the slide menu bar. Subclasses must call
 * setContentView before onResume, onConfigurationChanged or any menu bar method, since menuBar is
 * only created there and is null until then.
 */
public abstract class AbstractRalnevanActivity extends Activity implements MenuBarController{
	public interface GameLoopListener {
		void onGamePause();
		void onGameResume();
	}

	private NotifyHandler mHandler = null;

	DynamicMenuBarController menuBar;
	GameLoopListener gameLoopListener;

	//Ralnevan activity reference count
	private static int referenceCount = 0;

	View rankingLine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Counts live instances across all subclasses; onDestroy releases shared resources only
		// when this drops to zero.
		referenceCount++;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		menuBar.updateBtn();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared helper is destroyed by whichever Ralnevan activity is destroyed first, not only
		// the last one.
		if(GlobalVAR.sdkHelper!=null){
			GlobalVAR.sdkHelper.destroy();
			GlobalVAR.sdkHelper = null;
		}

		//release resources when there are no other Ralnevan Activities
		referenceCount--;
		// Uses <= rather than == so a count pushed below zero still triggers release. If
		// setContentView was never called, mHandler is null here.
		if(referenceCount<=0) {
			mHandler.stopGetMessage();
			DynamicMenuBarController.releaseDynamicMenuBarResource();
			
			try {
				// The cast assumes the login controller instance is a CNLoginController; any other
				// type throws ClassCastException, which is not caught.
				CNLoginController ref = (CNLoginController) LoginController.getInstance();
				ref.releaseResource();
			} catch (SDKException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setContentView(int layoutResID) {

		// The inflated layout goes into the menu bar's root view, and that root becomes the real
		// content view, so the menu bar wraps the game's layout.
		mHandler = NotifyHandler.getInstance();
		menuBar = new DynamicMenuBarController(getApplicationContext());

		View view = menuBar.getInflater().inflate(layoutResID, null, false);
		menuBar.getRootview().addView(view);

		menuBar.initDefaultMenu();

		// The dynamic menu is laid out for the orientation at creation time; later rotations go
		// through onConfigurationChanged.
		menuBar.initDynamicMenu(getResources().getConfiguration().orientation);

		super.setContentView(menuBar.getRootview());

		menuBar.splashMenuBar();
		MLog.e("Ralnevan Info", "mbga-ac:" + RalnevanResource.getInstance().getAffcode());
	}

	/**
	 * Set the content view for the {@link AbstractRalnevanActivity}.
	 * <p>The given view is placed inside the root view of the slide menu bar.
	 * @param contentView
	 */
	@Override
	public void setContentView(View contentView) {
		mHandler = NotifyHandler.getInstance();
		menuBar = new DynamicMenuBarController(getApplicationContext());

		menuBar.getRootview().addView(contentView);

		menuBar.initDefaultMenu();

		menuBar.initDynamicMenu(getResources().getConfiguration().orientation);

		super.setContentView(menuBar.getRootview());
		menuBar.splashMenuBar();
		MLog.e("Ralnevan Info", "mbga-ac:" + RalnevanResource.getInstance().getAffcode());

	}

	/**
	 * set a game loop listener.
	 * @param listener
	 * @link GameLoopListener
	 */
	public void setGameLoopListener(GameLoopListener listener){
		this.gameLoopListener = listener;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		menuBar.onConfigurationChanged(newConfig);


	}

	/**
	 * Show/Hide the <code>rankButton</code>.
	 * @param visibility
	 * 	if 0, <code>rankButton</code> will show. 
	 */	
	@SuppressWarnings("deprecation")
	public void setRankButtonVisibility(int visibility) {

		menuBar.setRankButtonVisibility( visibility);

	}

	public void setRalnevanToolbarVisibility(int visiable){
		menuBar.setRalnevanToolbarVisibility(visiable);
	}

	/**
	 * Hide slide menu bar
	 * */
	public void hideMenuBar() {

		menuBar.hideMenuBar();

	}

	/**
	 * show the hided slide menu bar
	 * */	
	public void showMenuBar() {

		menuBar.showMenuBar();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is acted on at ACTION_DOWN, so the activity finishes on press, and the event is
		// still passed on to super.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				break;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}


}
