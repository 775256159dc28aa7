/*
 * Holds one menu-bar button: its id, target URL, open type, status and the two bitmaps it can
 * show. Nothing is validated; the setters just store values, and the ints mean something only
 * within the ranges noted on their fields.
 */
package com.ralnevan.android.cn.dynamicmenubar;

import android.graphics.Bitmap;

/**
 * One button of the dynamic menu bar, as the button list of the server describes it.
 */
public class MenuResource {

	private String id;
	private String url;
	// DynamicMenuBarController.BUTTON_OPEN_TYPE_DASH or BUTTON_OPEN_TYPE_CP
	private int openType;
	// 0: normal, 1: clicked, 2: has a notice
	private int btnStatus;
	/**
	 * Both bitmaps stay null until set, so readers must handle a missing image.
	 */
	private Bitmap normalImage;
	private Bitmap noticeImage;
	// file name of noticeImage, to skip loading the same image again
	private String noticeImgName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public int getBtnStatus() {
		return btnStatus;
	}

	public void setBtnStatus(int btnStatus) {
		this.btnStatus = btnStatus;
	}

	public Bitmap getNormalImage() {
		return normalImage;
	}

	public void setNormalImage(Bitmap normalImage) {
		this.normalImage = normalImage;
	}

	public Bitmap getNoticeImage() {
		return noticeImage;
	}

	public void setNoticeImage(Bitmap noticeImage) {
		this.noticeImage = noticeImage;
	}

	public String getNoticeImgName() {
		return noticeImgName;
	}

	public void setNoticeImgName(String noticeImgName) {
		this.noticeImgName = noticeImgName;
	}
}
