/*
 * Shows the server list as a grid of two columns of five cells and lets the user pick a server.
 * dataInit reads the server data from UserModel, preselects the stored server and computes the
 * grid geometry that both onDraw and onTouchEvent use. Lifting a finger on a selectable cell sends
 * a role-list request through RoleModel, which answers through callResponseEvent or callTypeEvent.
 * Touches outside the grid go to the shared back widget, which returns to the main menu.
 */
package elnofen.scene.serverlist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.Data;
import elnofen.model.RoleModel;
import elnofen.model.SceneEventListener;
import elnofen.model.UserModel;
import elnofen.scene.menu.Scene_MainMenu;
import elnofen.scene.role.Scene_RoleList;
import elnofen.tool.Tool;
import elnofen.view.ViewUnit;
import elnofen.view.widget.Widget_Alert;
import elnofen.view.widget.Widget_Common;
import elnofen.view.widget.Widget_UserBack;

public class Scene_ServerList implements ViewUnit,SceneEventListener {

	/**
	 * Set while the last DOWN/MOVE is on a selectable cell; ACTION_UP sends the request only when
	 * it is true, and moving outside the grid clears it.
	 */
	private boolean isList;
	byte server_count;
	byte listIndex;
	Rect black = null;
	Bitmap imgServer = null;
	String[] listState = null;
	int[] color = null;
	/**
	 * Cell size used when drawing: half the grid width less 10 and a fifth of its height less 8,
	 * which leaves gaps between cells.
	 */
	int  disW;
	int disH;
	int tempX =0;
	int tempY =0;
	@Override
	public void callResponseEvent(int responseCode) {
		switch(responseCode){	
		// Success reply to the role-list request sent on ACTION_UP; other codes are ignored.
		case 61201 :
			NetGameActivity.instance
					.changeCurScene(new Scene_RoleList());
			break ;
		}
	}
	@Override
	public void callTypeEvent(byte type,String text) {
		// Every typed event, whatever its type, shows its text in an alert and leaves for the main
		// menu.
		Widget_Alert.getInstance().addInfo((byte) 0, "提示",
				text);
		NetGameActivity.instance.changeCurScene(new Scene_MainMenu());
	}
	@Override
	public void dataInit() {
		try{
		Data.setViewID((byte) 6) ;	
		listState = new String[] { "推荐", "正常", "繁忙", "排队", "维护中", "未开放" };
		color = new int[] { Color.GREEN, Color.WHITE, Color.RED, Color.YELLOW,
					Color.CYAN, Color.BLACK };
		listIndex = 0;
		isList = false;
		server_count = UserModel.getInstance().server_ListNum;
		if (server_count > 0) {
			UserModel.getInstance().readLinkUrl();
			// Scans from the last server down and stops at the first match, so the highest
			// matching index is preselected; with no match listIndex stays 0.
			for (int i = server_count - 1; i >= 0; i--) {
				if (UserModel.getInstance().server_Host[i]
						.equalsIgnoreCase(UserModel.serverUrl)
						&& UserModel.getInstance().server_Port[i] == UserModel.serverPort) {
					listIndex = (byte) i;
					break;
					}
				}
			}
			Widget_UserBack.getInstance().Init((byte) -1);
			imgServer = Tool.getInstance().loadBitmap("server/0.png");
			RoleModel.getInstance().setSceneListener(this);
			// Rect takes left, top, right, bottom, so the grid's right edge is 120 pixels and its
			// bottom 80 pixels in from the far side of the back widget.
			black = new Rect(Widget_UserBack.getInstance().drawX + 40,
					Widget_UserBack.getInstance().drawY + 80, Data.VIEW_WIDTH
							- Widget_UserBack.getInstance().drawX - 120,
					Data.VIEW_HEIGHT - Widget_UserBack.getInstance().drawY
							- 80);
			disW = black.width() / 2 - 10;
			disH = black.height() / 5 - 8;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void dataRelease() {
		black = null;
		listState = null;
		imgServer = null;
		color = null;
	}

	@Override
	public void gameLogic() {

	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		try {
			Widget_UserBack.getInstance().onDraw(canvas, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(26, 100, 129));
			if (black != null && listState != null) {
				paint.setTextSize(20.0F);
				// Servers 0-4 fill the left column and later ones go in the right column at row i
				// % 5, the order the touch handler rebuilds as column * 5 + row.
				for (int i = 0; i < server_count; i++) {
					if (i < 5) {
						onDrawList(canvas, paint, black.left, black.top
								+ (black.height() / 5) * i, black.left + disW,
								black.top + (black.height() / 5) * i + disH, i);
					} else {
						onDrawList(canvas, paint, black.right - disW, black.top
								+ (i % 5) * (black.height() / 5), black.right,
								black.top + (i % 5) * (black.height() / 5)
										+ disH, i);
					}
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * pictureWidth and pictureHight are the cell's right and bottom coordinates. Both texts share
	 * one y: a cell from 100 to 142 gives (42 + 20) / 2 + 100 - 4 = 127. server_Status must be 0
	 * to 5 to index listState and color.
	 */
	public void onDrawList(Canvas canvas, Paint paint, int pictureX,
			int pictureY, int pictureWidth, int pictureHight, int index) {

			Widget_Common.getInstance().drawFrame(canvas, paint, pictureX,
					pictureY, pictureWidth, pictureHight,
					index == listIndex ? Color.WHITE : Color.rgb(35, 31, 31));
			if (imgServer != null) {
				canvas.drawBitmap(
						imgServer,
						pictureX + 20,
						pictureY
								+ (pictureHight - pictureY - imgServer
										.getHeight()) / 2, paint);
			}
			Tool.getInstance().drawText(UserModel.getInstance().server_Name[index],
					canvas, paint, pictureX + 60,
					(pictureHight - pictureY + 20) / 2 + pictureY - 4,
					Color.WHITE, Color.BLACK);
			Tool.getInstance().drawText(
					listState[UserModel.getInstance().server_Status[index]],
					 canvas, paint, pictureWidth - 75,
					(pictureHight - pictureY + 20) / 2 + pictureY - 4,
					color[UserModel.getInstance().server_Status[index]],
					Color.BLACK);
		}

	@Override
	public void onTouchEvent(MotionEvent event) {
		try {
			tempX = (int)event.getX();
			tempY = (int)event.getY() ;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (black.contains(tempX, tempY)) {
					// With a 400x250 grid each cell is 200x50, so a touch 250 right and 120 down
					// gives tx 1, ty 2 and server 7.
					int tx = (int) (tempX - black.left)
							/ (black.width() / 2);
					int ty = (int) (tempY - black.top)
							/ (black.height() / 5);
					int s = tx * 5 + ty;
					if ( s < server_count) {
						// Statuses 4 and 5, the last two entries of listState, cannot be chosen.
						if(UserModel.getInstance().server_Status[s]<4){
							listIndex = (byte) s;
							isList = true;
						}				
					}
				} else {
					isList = false;
					Widget_UserBack.getInstance().setBackIndex(Widget_UserBack.getInstance().choiceBack(tempX, tempY));
				}
				break;
			case MotionEvent.ACTION_UP:

				if (isList) {
					Data.isShowLoading = true;
					RoleModel.getInstance().sendRoleList(
							UserModel.getInstance().server_Host[listIndex],
							UserModel.getInstance().server_Port[listIndex],
							UserModel.getInstance().login_UserName,
							UserModel.getInstance().login_Code);
					// Stores the chosen host and port in the same static fields that dataInit
					// compares against when it preselects.
					UserModel.serverUrl = UserModel.getInstance().server_Host[listIndex];
					UserModel.serverPort = UserModel.getInstance().server_Port[listIndex];
					NetGameActivity.channelmgr.gameServer =  UserModel.getInstance().server_Host[listIndex];
					NetGameActivity.channelmgr.gameServerPort = UserModel.getInstance().server_Port[listIndex];
					isList = false;
				}else{
					if (Widget_UserBack.getInstance().choiceBack(tempX, tempY)) {
						Data.isShowLoading = true;
						Widget_UserBack.getInstance().setBackIndex(Widget_UserBack.getInstance().choiceBack(tempX, tempY));
							NetGameActivity.instance
									.changeCurScene(new Scene_MainMenu());
						}
				}

				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}



}
