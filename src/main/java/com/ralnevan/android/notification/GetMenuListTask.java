/*
 * Fetches the dynamic menu button list from the API server and rebuilds the shared menu map in
 * DynamicMenuBarController from it. The constructor fixes the five query values. run performs a
 * blocking GET, so it belongs on a worker thread. It then either fills the map and signals the
 * menu bar's handler, or releases the list when the server reports no update or anything fails.
 */
package com.ralnevan.android.notification;

import android.graphics.BitmapFactory;
import android.os.Handler;

import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;
import com.ralnevan.android.cn.dynamicmenubar.HttpUtils;
import com.ralnevan.android.cn.dynamicmenubar.MenuResource;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMenuListTask implements Runnable {

	/**
	 * Query parameters sent on every run, keyed by the server's field names.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private static final String MENU_SERVER_PATH = GlobalVAR.API_SERVER + 
			"/_api_get_button_list?";

	public GetMenuListTask(String userId, String appId, String devId, String version, String affcode) {
		params.put("user_id", userId);
		params.put("app_id",appId);
		params.put("dev_id",devId);
		params.put("version",version);
		params.put("aff_code",affcode);
	}

	@Override
	public void run() {

		try {
			String result = HttpUtils.sendDataToServerByGet(
					MENU_SERVER_PATH,params);

			JSONObject obj = new JSONObject(result);
			if(obj != null && obj.getInt("updated")==1) {
				JSONArray objList = obj.getJSONArray("button_list");

				// A LinkedHashMap keeps buttons in server order; a repeated id replaces the
				// earlier entry's value but keeps its first position.
				DynamicMenuBarController.menuList = new LinkedHashMap<String, MenuResource>();
				RalnevanResource R = RalnevanResource.getInstance();
				for(int i=0;i<objList.length();i++) {
					JSONObject listItem = objList.getJSONObject(i);
					MenuResource menuItem = new MenuResource();
					menuItem.setId(listItem.getString("id"));
					menuItem.setUrl(listItem.getString("link_url"));
					menuItem.setOpenType(listItem.getInt("open_type"));
					menuItem.setBtnStatus(listItem.getInt("btn_status"));
					// If the image's file name matches a bundled drawable (lookup result not -1),
					// it is decoded locally; otherwise it is downloaded from image_url.
					if(R.drawable.get(HttpUtils.getFileName(listItem.getString("image_url")))!=-1) {
						menuItem.setNormalImage(BitmapFactory.decodeResource(GlobalVAR.gameActivity.getResources(),
								R.drawable.get(HttpUtils.getFileName(listItem.getString("image_url")))));
					}else {
						menuItem.setNormalImage(ImageDownloader.downloadBitmap(listItem.getString("image_url")));
					}

					DynamicMenuBarController.menuList.put(menuItem.getId(), menuItem);
				}
				// tell the menu bar that the new menu list is ready
				Handler handler = DynamicMenuBarController.handlerRef.get();
				if(handler != null) {
					handler.sendEmptyMessage(18);
				}

			} else {
				DynamicMenuBarController.releaseMenuList();
			}
		} catch (Exception e) {
			// Network, JSON and decode failures end the same way as a reply without an update: the
			// menu list is released.
			DynamicMenuBarController.releaseMenuList();
		}

	}
}
