/*
 * Shows a scrollable, selectable friend list inside a framed panel and passes the chosen friend to
 * whichever other widget is open. Init stores the panel bounds, shows a loading animation and asks
 * IMModel for the relation list. setData later delivers the names, IDs and statuses, builds a
 * Widget_Scrol sized to the rows and ends loading. onDraw and onTouchEvent do nothing until Init
 * sets isShow. Release clears the static instance, so the next getInstance call starts from a
 * fresh object.
 */
package elnofen.view.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.IMModel;
import elnofen.model.TeamModel;
import elnofen.tool.Tool;

public class Widget_FriendList {
    /**
     * Static flag that onDraw and onTouchEvent check before doing anything; Init sets it and
     * Release clears it.
     */
    public static boolean isShow;
    private static Widget_FriendList instance = null;

    private XmlSpriteInfo spriteXml = null;

    private Widget_Scrol scrol = null;

    private String title = null;

    private String[] list_RoleName = null;
    private int[] list_RoleID = null;
    /**
     * Per-row status, parallel to the name and ID arrays; a value of 1 draws the name white and
     * any other value draws it green.
     */
    private byte[] list_RoleStatus = null;

    /**
     * Row count supplied by setData; drawing and hit testing use it rather than the array lengths.
     */
    private int list_RoleNum = 0;

    private int listH;

    private int listLeft;
    private int listTop;
    private int listRight;
    private int listBottom;

    /**
     * Index of the highlighted row, or -1 when nothing is selected; Init and setData both reset
     * it.
     */
    private int roleIndex;

    /**
     * Width kept free on the right for the scroll bar; rows stop short of it and touches there are
     * not treated as row picks.
     */
    private int rollW;

    /**
     * True from Init until setData arrives; while it is set, a loading animation replaces the list
     * and touches are ignored.
     */
    private boolean isLoad = false;

    public static Widget_FriendList getInstance() {
        if (instance == null) {
            instance = new Widget_FriendList();
        }
        return instance;
    }

    private XmlSpriteInfo getLoading() {
        if (spriteXml == null) {
            spriteXml = new XmlSpriteInfo("load", "loading.dat");
        }
        return spriteXml;
    }

    /**
     * Row i starts at t + listH * i minus the scroll offset, so with t = 140, listH = 40 and an
     * offset of 20, row 2 covers 200 to 240. The clip, inset 6 pixels at top and bottom, stops
     * scrolled rows from being drawn outside the panel.
     */
    private void onDrawList(Canvas g, Paint p, int l, int t, int r, int b) {
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(20);
        g.clipRect(l, t + 6, r, b - 6, Region.Op.REPLACE);
        for (int i = 0; i < list_RoleNum; i++) {
            if (roleIndex == i) {
                p.setColor(Color.WHITE);
                g.drawRect(l + 4, listH * i + t - (int) scrol.startTop(),
                        (r - rollW), (i + 1) * listH + t - (int) scrol.startTop(), p);
            }
            Tool.getInstance().drawText(list_RoleName[i], g, p,
                    l + 20,
                    t + 30 + listH * i - (int) scrol.startTop(),
                    list_RoleStatus[i] == 1 ? Color.WHITE : Color.GREEN,
                    Color.BLACK);
        }
        // Resets the clip to the whole view so that later drawing is not limited to the list area.
        g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);

    }

    /**
     * Must run before setData, because setData places the scroll bar using the bounds stored here.
     */
    public void Init(int l, int t, int r, int b) {
    	try {
            roleIndex = -1;
            if (title == null) {
                title = "好友列表";
            }
            listLeft = l;
            listTop = t;
            listRight = r;
            listBottom = b;

            rollW = 40;
            listH = 40;
            isLoad = true;
            isShow = true;
            // 向服务器请求好友列表
            IMModel.getInstance().SendRelationListAction(
                    (byte) 0, (byte) 0);
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Drops the loading sprite, scroll widget and list data, and clears the singleton so that the
     * next getInstance call builds a new panel.
     */
    public void Release() {
        isShow = false;
        if (spriteXml != null) {
            spriteXml.Release(false);
            spriteXml = null;
        }
        if (scrol != null) {
            scrol.Release();
            scrol = null;
        }
        title = null;
        list_RoleName = null;
        list_RoleID = null;
        list_RoleStatus = null;
        instance = null;
    }

    public void onDraw(Canvas g, Paint p) {
        if (isShow) {
        	try {
                Widget_Common.getInstance().drawFrame(g, p, listLeft, listTop,
                        listRight, listBottom);
                Widget_Common.getInstance().drawLineW(g, p, listLeft + 4,
                        listTop + 40, listRight - 4);
                g.drawBitmap(Widget_Common.getInstance().exit, listRight - 40,
                        listTop + 8, p);
                Tool.getInstance().drawRectString(title, listLeft, listTop,
                        listRight - listLeft, 40, g, p, Color.WHITE,
                        Color.BLACK, 0);
                if (isLoad) {
                    getLoading().playAnimation(g, p, Data.VIEW_WIDTH >> 1,
                            Data.VIEW_HEIGHT >> 1, 0);
                } else {
                    if (scrol != null) {
                        onDrawList(g, p, listLeft, listTop + 40, listRight
                                - rollW, listBottom);
                        scrol.onDraw(g, p);
                    }
                }
			} catch (Exception e) {
				if (isShow) {
					e.printStackTrace();
				}
			}
        }
    }

    public void onTouchEvent(int x, int y, int e) {
        if (isShow) {
        	try {
                if (!isLoad) {
                    // Action 1 is MotionEvent.ACTION_UP: lifting inside the 50-pixel strip at the
                    // right end of the title bar closes the panel.
                    if (e == 1) {
                        if (x > listRight - 50 && x < listRight && y < listTop + 40
                                && y > listTop) {
                            Release();
                        }
                    }
                    // After a closing tap Release has set scrol to null, so the list handling
                    // below is skipped.
                    if (scrol != null) {
                        // The scroll widget gets the event first; the touch counts as a row pick
                        // only when the scroll widget does not consume it.
                        if (!scrol.onTouchEvent(x, y, e)) {
                            if (x > listLeft && x < listRight - rollW && y > listTop + 40
                                    && y < listBottom) {
                                switch (e) {
                                    case MotionEvent.ACTION_DOWN:
                                    case MotionEvent.ACTION_MOVE:
                                        // Adds the scroll offset to find the row. With listTop =
                                        // 100, y = 230 and an offset of 20, (230 - 140 + 20) / 40
                                        // = 2. A touch below the last row is ignored and keeps the
                                        // previous selection.
                                        int tempIndex = (int) ((y - listTop - 40 + scrol
                                                .startTop()) / listH);
                                        if (tempIndex < list_RoleNum) {
                                        	roleIndex = tempIndex;
                                        }
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        // Lifting with a row selected gives the friend's name to
                                        // the mail widget if it is open; otherwise it invites the
                                        // friend's ID to the team if the team widget is open. The
                                        // list closes in either case.
                                        if (roleIndex >= 0) {
                                       	 if (Widget_MailInfo.isShow) {
                                       		 Widget_MailInfo.getInstance().setSenderRoleName(list_RoleName[roleIndex]);
                                       	 } else if (Widget_TeamInfo.isShow) {
                                       		TeamModel.getInstance().sendInvietMember(list_RoleID[roleIndex]);
                                       	 }
                                            Release();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
			} catch (Exception e1) {
				if (isShow) {
					e1.printStackTrace();
				}
			}
        }
    }

    /**
     * 设置数据
     */
    public void setData(int num, int[] id, String[] name, byte[] status) {
        roleIndex = -1;
        list_RoleNum = num;
        list_RoleID = id;
        list_RoleName = name;
        list_RoleStatus = status;
        if (scrol != null) {
            scrol.Release();
            scrol = null;
        }
        // Content height is listH times the row count, so 10 friends give 400 pixels. The bar sits
        // in the reserved scroll column, 80 pixels below the panel top.
        scrol = new Widget_Scrol(listRight - rollW, listTop + 80, listH
                * list_RoleNum, listBottom - listTop - 40, listBottom
                - listTop - 40 - 80);
        isLoad = false;
    }
}
