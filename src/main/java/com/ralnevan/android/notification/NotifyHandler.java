/*
 * Drives the message poll loop and the dynamic menu request through one lazily created handler.
 * The public methods only enqueue message codes. handleMessage then posts the shared
 * GetMessageTask, re-posts it after five minutes, or removes it. The task's own run calls
 * loopGetMessage to keep the cycle going.
 */
package com.ralnevan.android.notification;

import android.os.Handler;
import android.os.Message;

import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;

public class NotifyHandler extends Handler {
	
	private static final String TAG = "NotifyHandler";
	/**
	 * 300000 ms, the gap between one poll finishing and the next one starting.
	 */
	private static final int DELAY_TIME = 5 * 60 * 1000;
	
	public static final int startGetMessage = 1;
	public static final int stopGetMessage = 2;
	public static final int loopGetMessage = 3;     
	public static final int getDynamicMenu = 4;
	
	private static NotifyHandler sInstance ;
    
    Runnable getMessageTask = new GetMessageTask();
    
    
    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so the first
     * caller decides which thread runs the posted tasks.
     */
    public static NotifyHandler getInstance() {
    	if (sInstance == null) {
        	sInstance = new NotifyHandler();
        } 
		return sInstance;
    }
    
    private NotifyHandler() {
    	
    }
    
    public void startGetMessage() {
    	sendEmptyMessage(startGetMessage);
    }
    
    public void stopGetMessage() {
    	sendEmptyMessage(stopGetMessage);
    }
    
    public void loopGetMessage() {
    	sendEmptyMessage(loopGetMessage);
    }
    
    public void getDynamicMenu() {
    	sendEmptyMessage(getDynamicMenu);
    }

    @Override
    public void handleMessage(Message msg) {
    	
        switch(msg.what) {
        case startGetMessage:
            // Removing before posting leaves a single pending copy, so repeated starts do not
            // stack polls.
            removeCallbacks(getMessageTask);
            post(getMessageTask);
            break;
        case stopGetMessage:
        	removeCallbacks(getMessageTask);
        	
        	break;
        case loopGetMessage:
        	postDelayed(getMessageTask, DELAY_TIME);
        	
        	break;
        case getDynamicMenu:
        	DynamicMenuBarController.getDynamicList(Platform.getInstance().getUserId(),
    				Platform.getInstance().getAppId(), "16", "0", GlobalVAR.affcode);
        	break;
        default:
            break;
        }
        super.handleMessage(msg);
    }

}
