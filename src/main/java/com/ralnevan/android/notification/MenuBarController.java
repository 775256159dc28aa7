package com.ralnevan.android.notification;

/**
 * Controller for slide menu bar. 
 * */
public interface MenuBarController {

	/**
	 * Set ralnevan slide menu bar visibility
	 * <p>Note：The menu bar is created by <b>setContentView</b>,
	 * so call this method after the content view has been set.
	 * 
	 * @param visible if 0, is visible. 
	 * */
	public void setRalnevanToolbarVisibility(int visible);
	
}
