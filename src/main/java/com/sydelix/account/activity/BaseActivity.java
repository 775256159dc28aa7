/*
 * Base screen for the account activities: it reads a flag from the launching intent that decides
 * whether the back key asks before closing the app, and it builds the login, register, modify and
 * send progress dialogs on demand. Subclasses call showDialog with one of the PROGRESS_DIALOG_*
 * ids, and onCreateDialog stores the new ProgressDialog in the dialog field so dissDialog can
 * dismiss it later.
 */
package com.sydelix.account.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ralnevan.android.cn.GlobalVAR;

public class BaseActivity extends Activity {
	public static final String IS_SHOW_PROMPT = "isShowPrompt";
	protected static final int PROGRESS_DIALOG_LOGIN = 1;
	protected static final int PROGRESS_DIALOG_REGISTER = 2;
	protected static final int PROGRESS_DIALOG_MODIFY = 3;

	protected static final int PROGRESS_DIALOG_SEND = 4;

	/**
	 * Holds the most recently built progress dialog; dissDialog dismisses it and sets it to null.
	 */
	protected ProgressDialog dialog;
	protected boolean mIsShowPrompt = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams();
	}

	/**
	 * 告诉实例化的Dialog这是将要被显示的，
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// Removing the managed entry means the next showDialog for this id runs onCreateDialog
		// again, so each display builds a new ProgressDialog in the dialog field.
		super.onPrepareDialog(id, dialog, args);
		// 此处移除对话框，再生成新的
		removeDialog(id);
	}

	/**
	 * Create the progress dialog according to the dialog id
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// An id other than the four PROGRESS_DIALOG_* values falls through and returns null.
		switch (id) {
		case PROGRESS_DIALOG_LOGIN:
			initDialog("登录中...");
			dialog = this.dialog;
			break;
		case PROGRESS_DIALOG_REGISTER:
			initDialog("加入中...");
			dialog = this.dialog;
			break;
		case PROGRESS_DIALOG_MODIFY:
			initDialog("修改中...");
			dialog = this.dialog;
			break;
		case PROGRESS_DIALOG_SEND:
			initDialog("发送中...");
			dialog = this.dialog;
			break;

		}
		return dialog;
	}

	/**
	 * 取消弹出框
	 */
	protected void dissDialog() {
		// The null check makes repeated calls harmless, because the field is cleared after the
		// first dismissal.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void initDialog(String msg) {
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setMessage(msg);
		dialog.setCancelable(true);

	}

	public void initParams() {
		Bundle bundle = getIntent().getExtras();
		boolean isShowPrompt = false;
		if (bundle != null) {
			// A missing IS_SHOW_PROMPT extra reads as false.
			isShowPrompt = bundle.getBoolean(IS_SHOW_PROMPT);
		}
		// The flag is only ever set to true here, never reset to false.
		if (isShowPrompt) {
			mIsShowPrompt = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 点击返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mIsShowPrompt) {
			// The confirmation dialog only appears when the back key is pressed and the launching
			// intent enabled the prompt; otherwise the key goes to the default handling.
			new AlertDialog.Builder(this).setTitle("关闭梦宝谷游戏中心？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
							// 杀掉游戏进程
							if (GlobalVAR.gameActivity != null) {
								GlobalVAR.gameActivity.finish();
							}
							// Ends the whole process after finishing this screen and the game
							// activity held in GlobalVAR.
							System.exit(0);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
