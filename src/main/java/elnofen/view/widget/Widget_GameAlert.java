/*
 * Shows a centred modal alert with a title, a message and a grid of buttons, and turns a tap on a
 * button into an action chosen by the alert type. Each public Init variant stores its context body
 * and ends in the five-argument Init, which loads the button bitmaps and computes the layout.
 * onDraw paints the frame, title, message and buttons from that state. onTouchEvent handles only
 * touches inside the alert: a release in the top-right corner closes it when closing is allowed;
 * otherwise checkBottonIndex tracks the pressed button and, on release, calls the matching deal
 * method. Release clears the static instance, so a later getInstance builds a new object.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.model.ItemModel;
import elnofen.model.SceneModel;
import elnofen.network.command.response.body.ActivityInfoBody;
import elnofen.network.command.response.body.ItemBagListBody;
import elnofen.network.command.response.body.SceneAutoWalkRespBody;
import elnofen.tool.RectTextInfo;
import elnofen.tool.Tool;

public class Widget_GameAlert {

    private static Widget_GameAlert instance = null;
    private int alertLeft;
    private int alertRight;
    private int alertTop;
    private int alertBottom;
    private int bottonW;
    private int bottonH;

    private int bottonX;
    private int bottonY;
    private int disH;
    private int disW;

    public static boolean isShow = false;

    public boolean isVisble = false;

    /**
     * Alert types; the stored type decides which deal method handles a button release.
     */
    public static final byte TYPE_DEAL = 0;
    public static final byte TYPE_WALK = 1;
    public static final byte TYPE_ANSWER = 2;
    public static final byte TYPE_SET = 3;
    public static final byte TYPE_DIANHUA = 4;

    /**
     * Walk target, set by the two Init variants that take one and read by dealAutoWalk.
     */
    public SceneAutoWalkRespBody autoWalkBody = null;
    private ActivityInfoBody answer = null;
    private Bitmap[] bottonBitmap = null;
    private ItemBagListBody item = null;

    private String[][] bottonText = null;
    private String title = null;
    private String message = null;

    private byte alertType;

    /**
     * Row and column of the highlighted button, or -1 when none; onDrawBotton draws that cell with
     * the pressed bitmap.
     */
    private int indexV;
    private int indexH;

    /**
     * Set by setCanWalk to disable the button at noWalkIndex; the five-argument Init clears it.
     */
    private boolean isNoBotton;
    private byte noWalkIndex;

    private boolean isCanExit;

    /**
     * Row-major index of the highlighted button (row times the first row's length, plus column);
     * it is kept from the press until the release.
     */
    private int bottonIndex;

    /**
     * Receives only touches inside the alert. Returns true when a press or move lands in the
     * button band or when a release triggers a button.
     */
    private boolean checkBottonIndex(int x, int y, int e) {
        switch (e) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            if (y > (bottonY - disH / 2)
                    && y < (alertBottom - disH / 2)
                    && x > (alertLeft + disW / 2)
                    && x < (alertRight - disW / 2)) {
                // The band starts disH / 2 above bottonY. For bottonY = 300, bottonH = 50, disH =
                // 14 and y = 340, (340 - 300 - 7) / 64 = 0. An index past the last row or column
                // is clamped to it.
                indexV = (y - bottonY - disH / 2) / (bottonH + disH);
                indexV = indexV >= bottonText.length ? bottonText.length - 1 : indexV;
                indexH = (x - alertLeft - disW / 2) / (bottonW + disW);
                indexH = indexH >= bottonText[indexV].length ? bottonText[indexV].length - 1 : indexH;
                bottonIndex = indexV * bottonText[0].length + indexH;
                // Pressing the disabled button clears the selection, so releasing it does nothing.
                if (isNoBotton && bottonIndex == noWalkIndex) {
                    indexH = -1;
                    indexV = -1;
                    bottonIndex = -1;
                }
                return true;
            }
            indexH = -1;
            indexV = -1;
            bottonIndex = -1;
            break;
        // A release acts on the button chosen by the last press or move; with nothing selected it
        // falls through and returns false.
        case MotionEvent.ACTION_UP:
            if (bottonIndex != -1) {
                switch (alertType) {
                case TYPE_DEAL:
                    // Set before dealDeal for every deal-type button.
                    GameInfo.getInstance().isCanSwitchMap = true;
                    dealDeal(bottonIndex);
                    break;
                case TYPE_WALK:
                    dealAutoWalk(bottonIndex);
                    break;
                case TYPE_ANSWER:
                    dealAnswer(bottonIndex);
                    break;
                case TYPE_SET:
                	dealSet(bottonIndex);
                	break;
                case TYPE_DIANHUA:
                	dealDianHua(bottonIndex);
                	break;
                default:
                    break;
                }
                // The deal method may already have called Release; this reset still runs on the
                // same object.
                indexH = -1;
                indexV = -1;
                bottonIndex = -1;
                return true;
            }
            break;
        default:
            break;
        }
        indexH = -1;
        indexV = -1;
        bottonIndex = -1;
        return false;
    }

    /**
     * Button 0 opens the answer widget when the activity type is 1 and then closes the alert;
     * button 1 only closes it.
     */
    private void dealAnswer(int index) {
        switch (index) {
        case 0:
        	switch (answer.ActivityType) {
        	case 1:
        		Widget_AnswerInfo.getInstance().Init(answer);
        		break;
        	default:
        		break;
        	}
            Release();
            break;
        case 1:
            Release();
            break;
        default:
            break;
        }
    }

    /**
     * Both buttons hide the scene map, game map and task list widgets. Button 0 queues the walk in
     * GameInfo and closes the alert; button 1 sends a scene-enter request with the character's
     * current direction and leaves the alert open.
     */
    private void dealAutoWalk(int index) {
        switch (index) {
        case 0:
            GameInfo.getInstance().addAutoWalk(autoWalkBody);
            if (Widget_SceneMap.isShowWidget) {
                Widget_SceneMap.isShowWidget = false;
            }
            if (Widget_GameMap.isShowWidget) {
                Widget_GameMap.isShowWidget = false;
            }
            if (Widget_TaskList.isShowWidget) {
                Widget_TaskList.isShowWidget = false;
            }
            Release();
            break;
        case 1:
            SceneModel.getInstance().sendSceneEnter(autoWalkBody,
                    GameInfo.getInstance().currentCharacter.directionFight);
            if (Widget_SceneMap.isShowWidget) {
                Widget_SceneMap.isShowWidget = false;
            }
            if (Widget_GameMap.isShowWidget) {
                Widget_GameMap.isShowWidget = false;
            }
            if (Widget_TaskList.isShowWidget) {
                Widget_TaskList.isShowWidget = false;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Button 0 sends the map skip unless the scene's map type is 3 or 7, then closes the alert;
     * button 1 only sends a consume check with value 1 and keeps the alert shown.
     */
    private void dealDeal(int index) {
        switch (index) {
        case 0:
            if (SceneModel.getInstance().sceneBody.mapType != 3 &&
            		SceneModel.getInstance().sceneBody.mapType != 7) {
            	GameInfo.getInstance().currentCharacter.sendSkipMap();
            }
            Release();
            break;
        case 1:
            SceneModel.getInstance().SendSceneConsumeCheckAction(
                    (byte) 1);
            break;
        default:
            break;
        }
    }

    /**
     * The refine request is sent only when InitDianHua set an item; every button closes the alert.
     */
    private void dealDianHua(int index) {
        switch (index) {
        case 0:
        	if (item != null) {
        		ItemModel.getInstance().SendItemEquipRefine(item.itemCode);
        	}
        	Release();
        	break;
        case 1:
        	Release();
        	break;
        default:
        	Release();
        	break;
        }
    }
    
    /**
     * Button 0 applies the system settings selection and sets its type index to 6 before closing;
     * any other button just closes.
     */
    private void dealSet(int index) {
    	switch (index) {
    	case 0:
    		Widget_SetSystem.getInstance().setSelectValue();
    		Widget_SetSystem.getInstance().typeIndex = 6;
    		Release();
    		break;
    	case 1:
    		Release();
    		break;
    	default:
    		Release();
    		break;
    	}
    }

    public static Widget_GameAlert getInstance() {
        if (instance == null) {
            instance = new Widget_GameAlert();
        }
        return instance;
    }

    /**
     * The close zone is the 60-pixel corner at the top right of the alert. It reacts only to a
     * release, and only when Init allowed closing.
     */
    private boolean isExit(int x, int y, int e) {
        if (isCanExit) {
            if (e == MotionEvent.ACTION_UP) {
                if (x > alertRight - 60 && y < alertTop + 60) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cell (i, j) is drawn at bottonX + (bottonW + disW) * j, bottonY + (bottonH + disH) * i. The
     * second bitmap marks the highlighted cell, and when a button is disabled the text in the
     * noWalkIndex column is darkened.
     */
    private void onDrawBotton(Canvas g, Paint p) {
        p.setTextSize(20);
        for (int i = 0; i < bottonText.length; i++) {
            for (int j = 0; j < bottonText[i].length; j++) {
                g.drawBitmap(bottonBitmap[indexV == i && indexH == j ? 1 : 0],
                        bottonX + (bottonW + disW) * j, bottonY
                                + (bottonH + disH) * i, p);
                Tool.getInstance().drawRectString(
                        bottonText[i][j],
                        bottonX + (bottonW + disW) * j,
                        bottonY + (bottonH + disH) * i,
                        bottonW,
                        bottonH,
                        g,
                        p,
                        j == noWalkIndex && isNoBotton ? Color.rgb(35,31,31) : Color.WHITE,
                        Color.BLACK, 0);
            }
        }
    }

    private void onDrawMessage(Canvas g, Paint p) {
        if (message != null) {
        	p.setTextSize(18);
        	// Draws the message in the area between the title line and the bottom edge, inset 8
        	// pixels on each side.
        	RectTextInfo.getInstance().onDraw(message, g, p, alertLeft + 8, alertTop + 50, alertRight - 8, alertBottom - 4, 2, 2, Color.WHITE, Color.BLACK);
        }
    }

    private void onDrawTitle(Canvas g, Paint p) {
        p.setTextSize(20);
        p.setStyle(Paint.Style.FILL);
        Tool.getInstance().drawRectString(title, alertLeft, alertTop + 4,
                alertRight - alertLeft, 30, g, p, Color.WHITE, Color.BLACK, 0);
    }

    /**
     * A null body closes the alert instead of showing it. The first button label depends on
     * whether answer.type is 2, and this alert has no close corner.
     */
    public void Init(ActivityInfoBody body) {
    	if (body != null) {
    		answer = body;
    		Init(answer.title, answer.description, new String[][]{{answer.type == 2 ? "继续" : "参加", "放弃"}}, TYPE_ANSWER, false);
    	} else {
    		Release();
    	}
    }
    
    /**
     * setCanWalk must follow Init, because Init resets the disabled-button flag; a body of type 1
     * disables button 0.
     */
    public void Init(SceneAutoWalkRespBody body) {
        if (body != null) {
            autoWalkBody = body;
            Init("玩家寻径", body.autoName, new String[][] { { "自动寻路", "传送" } },
                    TYPE_WALK, true);
            if (body.type == 1) {
                setCanWalk((byte) 0);
            }
        } else {
            Release();
        }
    }

    /**
     * A null or empty message is replaced by a prefix plus the body's autoName.
     */
    public void Init(String title, String message, String[][] strs,
            byte alertType, SceneAutoWalkRespBody body) {
        if (body != null) {
            autoWalkBody = body;
            Init(title, message == null || message.length() == 0 ? "目标："
                    + body.autoName : message, strs, alertType, true);
            if (body.type == 1) {
                setCanWalk((byte) 0);
            }
        } else {
            Release();
        }
    }

    public void Init(String title, String message, String[][] strs,
            byte alertType, boolean isCanExit) {
    	try {
            // The two button bitmaps are loaded once per instance; Release drops them, so the next
            // instance loads them again.
            if (bottonBitmap == null) {
                bottonBitmap = new Bitmap[2];
                bottonBitmap[0] = Tool.getInstance().loadBitmap("alert/6.png");
                bottonBitmap[1] = Tool.getInstance().loadBitmap("alert/7.png");
            }
            this.title = title;
            this.message = message;
            this.bottonText = strs;
            this.alertType = alertType;
            this.isCanExit = isCanExit;
            bottonW = bottonBitmap[0].getWidth();
            bottonH = bottonBitmap[0].getHeight();
            disW = 10;
            // The vertical gap is 14 for a single row and 8 for several rows.
            disH = bottonText.length == 1 ? 14 : 8;

            // The width fits three buttons and four 10-pixel gaps and is centred; the height is
            // fixed at 240.
            int alertW = bottonW * 3 + disW * 4;
            alertLeft = (Data.VIEW_WIDTH - alertW) >> 1;
            alertTop = (Data.VIEW_HEIGHT - 240) >> 1;
            alertRight = Data.VIEW_WIDTH - alertLeft;
            alertBottom = Data.VIEW_HEIGHT - alertTop;

            // The horizontal gap is recomputed to spread the first row evenly: with bottonW = 100
            // the alert is 340 wide, and two buttons give (340 - 200) / 3 = 46.
            disW = (alertW - (bottonText[0].length * bottonW))
                    / (bottonText[0].length + 1);
            bottonX = alertLeft + disW;
            // Rows are stacked up from the bottom edge: one row of 50-pixel buttons with disH 14
            // starts 64 pixels above alertBottom.
            bottonY = alertBottom - bottonText.length * (bottonH + disH);
            indexH = -1;
            indexV = -1;
            bottonIndex = -1;
            isNoBotton = false;
            isShow = true;
        } catch (Exception e1) {
			e1.printStackTrace();
		}
    }
    
    /**
     * body must be non-null because its name is read directly; the quality label comes from
     * Data.quality at itemQuality + 1.
     */
    public void InitDianHua(ItemBagListBody body) {
    	item = body;
    	Init("点化", "点化[" + body.itemName + "]需消耗一个" + Data.quality[item.itemQuality + 1] 
    			+ "点化符，是否点化?", new String[][]{{"确定", "取消"}}, TYPE_DIANHUA, true);
    }

    public void Release() {
        isShow = false;
        item = null;
        autoWalkBody = null;
        answer = null;
        bottonBitmap = null;
        bottonText = null;
        title = null;
        message = null;
        instance = null;
    }

    public void onDraw(Canvas g, Paint p) {
    	if (isShow) {
    		try {
                Widget_Common.getInstance().drawFrameJiao(g, p, alertLeft, alertTop,
                        alertRight, alertBottom,false);
                if (isCanExit) {
                    g.drawBitmap(Widget_Common.getInstance().exit, alertRight - 35,
                            alertTop + 4, p);
                }
                Widget_Common.getInstance().drawLineW(g, p, alertLeft + 4, alertTop + 30,
                        alertRight - 4);
                onDrawTitle(g, p);
                onDrawMessage(g, p);
                onDrawBotton(g, p);
			} catch (Exception e) {
				if (isShow) {
					e.printStackTrace();
				}
			}
    	}
    }

    /**
     * Coordinates come straight from the event. Touches outside the alert are ignored, so a press
     * dragged off the alert keeps its selection until the next event inside. The exit check runs
     * before the button check.
     */
    public void onTouchEvent(MotionEvent event) {
        if (isShow) {
        	try {
            	int x = (int) event.getX();
                int y = (int) event.getY();
                if (x > alertLeft && x < alertRight && y > alertTop && y < alertBottom) {
                    int e = event.getAction();
                    if (isExit(x, y, e)) {
                        Release();
                    } else if (checkBottonIndex(x, y, e)) {
                    	
                    }
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Marks the button at this index as disabled; it must be called after Init, which resets the
     * flag.
     */
    public void setCanWalk(byte b) {
        noWalkIndex = b;
        isNoBotton = true;
    }
}
