/*
 * Runs a full-screen mail panel as a lazily created singleton with three modes held in mailType: a
 * paged list of received mails, a compose form, and the detail view of one mail. onDraw and
 * onTouchEvent dispatch on mailType to per-mode draw and touch handlers. Most buttons set a
 * pressed flag on down or move and act on up, often by sending a MailModel request and setting
 * isLoading. That flag draws a spinner and blocks mode touches until a callback such as
 * InitMailList, InitMailInfo, getSucceed or resetLoad clears it. Compose fields are filled through
 * Android input dialogs and bag picks, while Widget_BagInfo, Widget_FriendList and Widget_NumInfo
 * overlay the panel when their isShow flags are set. Init or InitSend loads the bitmaps and bounds
 * the other methods read and sets isShow, and Release tears it all down.
 */
package elnofen.view.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.ItemModel;
import elnofen.model.MailModel;
import elnofen.network.command.response.body.ItemBagListBody;
import elnofen.network.command.response.body.MailItemInfoBody;
import elnofen.network.command.response.body.MailTitleBody;
import elnofen.tool.RectTextInfo;
import elnofen.tool.Tool;

/**
 * Holds all panel state in one instance; the draw and touch paths read the same fields, so a
 * change in layout numbers must be mirrored between an onDraw* method and its matching touch test.
 */
public class Widget_MailInfo {
	/**
	 * One attachment slot of the compose form: the chosen bag item, how many of it are attached,
	 * and the icon drawn inside the slot rect.
	 */
	public class SendItemBody {
		public ItemBagListBody item;
		public int num;
		public Bitmap image;

		public SendItemBody(ItemBagListBody item, int num, Bitmap image) {
			this.item = item;
			this.num = num;
			this.image = image;
		}
	}

	/**
	 * Set to null by Release, so the next getInstance builds a fresh object whose fields start at
	 * their defaults, including mailType 0 (TYPE_LIST).
	 */
	private static Widget_MailInfo instance = null;
	/**
	 * The three mode values double as the first index into menu and title, so TYPE_LIST must stay
	 * 0 to reach the three-button list menu.
	 */
	private static final byte TYPE_LIST = 0;
	private static final byte TYPE_SEND = 1;
	private static final byte TYPE_INFO = 2;
	/**
	 * Gates onDraw and onTouchEvent; Init and InitSend set it, Release clears it.
	 */
	public static boolean isShow = false;
	/**
	 * These labels and the option table are only handed to Widget_BagInfo in initBagInfo, which
	 * defines what they mean.
	 */
	private final String[] bottonString = new String[] { "添加", "移除", "查看" };
	private final byte[][][] type_option = { { { 0, TYPE_INFO } },
			{ { 1, TYPE_INFO } } };
	/**
	 * Loading animation, built on first use by getLoading and released in Release.
	 */
	private XmlSpriteInfo spriteXml = null;

	/**
	 * Set whenever a request goes out; while true onDraw plays the spinner and onTouchEvent skips
	 * the mode touch handlers.
	 */
	public boolean isLoading;
	/**
	 * List bounds set in Init and InitSend: listL is 2, listT is 42, listR mirrors listL from the
	 * right edge, and listB leaves one button height plus 20 pixels for the button row underneath.
	 */
	private int listL;
	private int listT;
	private int listR;
	private int listB;

	/**
	 * Current mode; gotoMailType only does its setup work when the requested mode differs from
	 * this value.
	 */
	private byte mailType;
	/**
	 * Number of entries on the current page, a byte cast of the list length from InitMailList.
	 */
	private byte mailCount;
	// mail list
	private byte mailIndex;
	/**
	 * One-based page number and page total; InitMailList keeps pageCount at least 1.
	 */
	private int pageIndex;
	private int pageCount;
	/**
	 * Pressed flags for the list-mode buttons; each is true only between a down or move inside its
	 * hit area and the following up.
	 */
	private boolean isTuiMail;
	private boolean isBottonSend;

	private boolean isBottonRemove;
	private boolean isPageLeft;
	private boolean isPageRight;
	// mail info
	private boolean isShouQu;
	private boolean isReturn;

	// mail send
	private boolean isSend;

	private boolean friendBotton;

	/**
	 * Ten compose field rects at fixed pixels: 0 recipient, 1 subject, 2 message, 3 giveCoinNum, 4
	 * to 6 the three item slots, 7 FeeCoinNum, 8 giveYBNum, 9 FeeCoinGNum.
	 */
	private Rect[] sendRect = null;
	/**
	 * Top-left anchor of the item option popup, set when a filled item slot is tapped and read by
	 * onDrawSend.
	 */
	public int frameL;
	public int frameT;

	/**
	 * Index 0 is the normal button image and 1 the pressed one; the size of image 0 sizes every
	 * button and hit area in the panel.
	 */
	private Bitmap[] botton = null;
	/**
	 * Eight images from mail/0.png to mail/7.png; onDrawMail indexes them by Readed, 2 for an
	 * untaken attachment, 3 for a fee and TimeOver plus 4, and onDrawList uses 6 for the page
	 * arrows.
	 */
	private Bitmap[] icon = null;

	/**
	 * One bitmap per attached item in detail mode, parallel to mailItemInfoBody; a failed load
	 * leaves a null entry.
	 */
	private Bitmap[] mailInfoImage = null;

	/**
	 * Entries of the current page as given to InitMailList; the detail view also reads Attach, Fee
	 * and times from the selected entry here.
	 */
	private MailTitleBody[] mailTitleBody;

	/**
	 * Loaded once in initBagInfo and passed to Widget_BagInfo; this class does not draw them
	 * itself.
	 */
	private Bitmap[] pageBotton = null;
	private Bitmap lineW = null;
	private Bitmap tile = null;

	/**
	 * Button labels per mode, indexed [mailType][button].
	 */
	private String[][] menu = null;
	/**
	 * Detail-view labels, created in InitMailInfo; onDrawInfo draws nothing until it exists.
	 */
	private String[] mailInfoTitle = null;
	private String[] sendTitle = null;
	/**
	 * Panel header per mode; entry 2 is replaced by the subject of the opened mail.
	 */
	private String[] title = null;
	/**
	 * Placeholders: entry 0 for empty text fields, entry 1 for empty item slots.
	 */
	private String[] writeText = null;
	private String friendText = null;

	/**
	 * Top-left corner of each attachment icon, recorded during onDrawInfo and hit-tested in
	 * onTouchInfoItem as 50-pixel squares.
	 */
	private int[][] infoItemCoord = null;

	/**
	 * Slot 0 to 2 that addItem, getCurrentItem and removeItem act on; set from the tapped slot
	 * rect in onTouchSendRect.
	 */
	public byte itemType = 0;
	/**
	 * Which number showDialogNum edits: 0 giveCoinNum, 1 FeeCoinNum, 2 giveYBNum, 3 FeeCoinGNum.
	 */
	private byte numType = 0;
	/**
	 * Which text showDialogText edits: 0 senderRoleName, 1 subJect, 2 message, equal to the index
	 * of the tapped rect.
	 */
	private byte textType = 0;
	/**
	 * mail info
	 */
	private String senderRoleName = null;
	private String subJect = null;
	private String message = null;
	private int giveCoinNum = 0;
	private int giveYBNum = 0;
	private MailItemInfoBody[] mailItemInfoBody;
	private int FeeCoinNum = 0;
	private int FeeCoinGNum = 0;
	/**
	 * Horizontal offset, zero or negative, of the scrolling subject of the selected row; reset to
	 * 0 when the selection changes.
	 */
	public int control = 0;
	private int subjectw = 0;
	private boolean isRoll = false;
	/**
	 * Three attachment slots, created by addItem on first use and dropped by cleareMailInfo.
	 */
	private SendItemBody[] sendItemBody;

	/**
	 * Rect pressed on ACTION_DOWN in compose mode, -1 for none; onDrawSend outlines it in red.
	 */
	private byte sendRectIndex = -1;

	/**
	 * Returns true on any ACTION_UP while mails exist, even outside the list, so onTouchList stops
	 * there; taps inside pick a row, and a tap on the row already selected opens it.
	 */
	private boolean checkMailIndex(int x, int y, int action) {
		if (mailCount > 0 && action == MotionEvent.ACTION_UP) {
			if (y < listB && y > listT && x > listL && x < listR) {
				// Mails fill six rows per column, so with fewer than 7 only column 0 exists;
				// otherwise a tap in the right half of an 800-pixel view (x 500 / 400) gives
				// column 1.
				byte type = (byte) (mailCount < 7 ? 0 : (x / (Data.VIEW_WIDTH >> 1)));
				// Row from the same cell height onDrawList uses: with listT 42 and listB 400, cell
				// is 358 / 6 = 59 and y 200 gives (200 - 42) / 59 = 2, so column 1 yields index 8.
				byte temp = (byte) ((y - listT) / ((listB - listT) / 6));
				temp = (byte) (type * 6 + (temp <= 5 ? temp : 5));
				if (mailIndex == temp) {
					MailModel.getInstance().SendMailViewMailDetailReqMessage(
							mailTitleBody[mailIndex].MailId);
					isLoading = true;
				} else {
					// A tap on an empty row past mailCount keeps the old selection but still
					// restarts the subject scroll.
					mailIndex = (byte) (temp >= mailCount ? mailIndex
							: temp);
					control = 0;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * @return Widget_MailInfo
	 */
	public static Widget_MailInfo getInstance() {
		// Instance is made on first call and after each Release; callers still need Init or
		// InitSend before it draws.
		if (instance == null) {
			instance = new Widget_MailInfo();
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
	 * Only reveals the bag overlay; its setup was done in initBagInfo when compose mode was
	 * entered.
	 */
	private void gotoBagInfo() {
		Widget_BagInfo.isShow = true;
	}

	/**
	 * Opens the friend list over a fixed region starting at (220, 80); while it shows, onTouchSend
	 * forwards every touch to it.
	 */
	private void gotoFriendList() {
		Widget_FriendList.getInstance().Init(220, 80,
				Data.VIEW_WIDTH - 220, Data.VIEW_HEIGHT - 80);
	}

	/**
	 * Mode switch with setup per target; it does nothing when already in the target mode, so
	 * callers rely on mailType to know whether a list request goes out.
	 */
	private void gotoMailType(byte type) {
		if (mailType != type) {
			switch (type) {
			case TYPE_SEND:
				// Must come after botton is loaded, because initBagInfo hands botton to
				// Widget_BagInfo.
				initBagInfo();
				// clear rect index
				sendRectIndex = -1;
				if (sendTitle == null) {
					sendTitle = new String[] { "收件人：", "主题：", "内容：",
							"附件银币：", "物品：", "需付银币：", "添加", "点击输入", "元宝：" };
				}
				// set rect
				if (sendRect == null) {
					// Fixed pixel layout that does not scale with the view size; the hit tests in
					// onTouchSendRect use the same rects.
					sendRect = new Rect[10];
					sendRect[0] = new Rect(150, 50, 410, 75);
					sendRect[1] = new Rect(150, 85, 546, 110);
					sendRect[2] = new Rect(150, 120, 546, 250);
					sendRect[3] = new Rect(150, 260, 300, 285);
					sendRect[8] = new Rect(360, 260, 546, 285);
					sendRect[4] = new Rect(150, 295, 197, 342);
					sendRect[5] = new Rect(218, 295, 265, 342);
					sendRect[6] = new Rect(286, 295, 333, 342);
					sendRect[7] = new Rect(150, 352, 300, 377);
					sendRect[9] = new Rect(360, 352, 546, 377);
				}
				// Wipes every compose field including senderRoleName, which is why InitSend
				// assigns the recipient only after this switch.
				cleareMailInfo();
				break;
			case TYPE_INFO:

				break;
			case TYPE_LIST:
				// Returning to the list selects the first row and requests the current page;
				// InitMailList replaces the list and clears isLoading.
				mailIndex = 0;
				MailModel.getInstance().SendMailReceiveMailReqMessage(pageIndex);
				isLoading = true;
				break;
			}
			mailType = type;
		}
	}

	/**
	 * Loads the bag bitmaps once, configures Widget_BagInfo with mode 4 and this panel's labels
	 * and images, then keeps it hidden until an empty item slot is tapped; load errors are printed
	 * and the rest is skipped.
	 */
	private void initBagInfo() {
		try {
			if (pageBotton == null) {
				pageBotton = new Bitmap[2];
				pageBotton[0] = Tool.getInstance().loadBitmap("alert/8.png");
				pageBotton[1] = Tool.getInstance().loadBitmap("alert/9.png");
			}
			if (lineW == null) {
				lineW = Tool.getInstance().loadBitmap("alert/2.png");
			}
			if (tile == null) {
				tile = Tool.getInstance().loadBitmap("bag/6.png");
			}
			Widget_BagInfo.getInstance().Init((byte) 4);
			Widget_BagInfo.getInstance().setBottonString(bottonString);
			Widget_BagInfo.getInstance().setType_option(type_option);
			Widget_BagInfo.getInstance().setBotton(botton);
			Widget_BagInfo.getInstance().setLineW(lineW);
			Widget_BagInfo.getInstance().setPageBotton(pageBotton);
			Widget_BagInfo.getInstance().setTile(tile);
			Widget_BagInfo.isShow = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hit area is the 50 pixels left of centre below listB; the flag only arms when a previous
	 * page exists, yet the touch is still consumed so later handlers in onTouchList do not see it.
	 */
	private boolean isPageLeft(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > listB && x > (Data.VIEW_WIDTH >> 1) - 50
					&& x < (Data.VIEW_WIDTH >> 1)) {
				isPageLeft = pageIndex > 1;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isPageLeft) {
				// pageIndex itself only changes when InitMailList delivers the requested page.
				MailModel.getInstance().SendMailReceiveMailReqMessage(
						pageIndex - 1);
				isLoading = true;
				isPageLeft = false;
				return true;
			}
			break;
		}
		// Reached by a move outside the area or an unarmed up, so sliding off the arrow cancels
		// the press.
		isPageLeft = false;
		return false;
	}

	/**
	 * Mirror of isPageLeft on the 50 pixels right of centre; it arms only while pageIndex is below
	 * pageCount.
	 */
	private boolean isPageRight(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > listB && x < (Data.VIEW_WIDTH >> 1) + 50
					&& x > (Data.VIEW_WIDTH >> 1)) {
				isPageRight = pageIndex < pageCount;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isPageRight) {
				MailModel.getInstance().SendMailReceiveMailReqMessage(
						pageIndex + 1);
				isLoading = true;
				isPageRight = false;
				return true;
			}
			break;
		}
		isPageRight = false;
		return false;
	}

	private boolean isRemoveMail(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Hit area pads the drawn delete button by 20 pixels each side, and it arms only when
			// the page holds mails.
			if (y > listB
					&& x > listR - botton[0].getWidth() - 100
					&& x < listR - 60 && mailCount > 0) {
				isBottonRemove = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isBottonRemove) {
				// Deletes the selected mail; removeSucceed then re-requests the current page.
				MailModel.getInstance().SendMailDelMailReqMessage(mailTitleBody[mailIndex].MailId);
				isLoading = true;
				isBottonRemove = false;
				return true;
			}
			break;
		}
		isBottonRemove = false;
		return false;
	}

	private boolean isSendMail(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Area spans 20 pixels either side of the button drawn at listL + 80; on up the panel
			// switches to compose mode.
			if (y > listB && x > listL + 60
					&& x < listL + 100 + botton[0].getWidth()) {
				isBottonSend = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isBottonSend) {
				gotoMailType(TYPE_SEND);
				isBottonSend = false;
				return true;
			}
			break;
		}
		isBottonSend = false;
		return false;
	}

	private boolean isTuiMail(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Area spans 20 pixels either side of the button drawn at listL + 220; on up it sends
			// MailModel's refuse request for the selected mail.
			if (y > listB && x > listL + 200
					&& x < listL + 240 + botton[0].getWidth()) {
				isTuiMail = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isTuiMail) {
				if (mailTitleBody != null) {
					if (mailIndex != -1) {
						MailModel.getInstance().SendMailRefuseMailReqMessage(
								mailTitleBody[mailIndex].MailId);
						isLoading = true;
					}
				}
				isTuiMail = false;
				return true;
			}
			break;
		}
		isTuiMail = false;
		return false;
	}

	/**
	 * Lays out rows down a running offset count, advancing before each row is drawn; rows 2 to 4
	 * are skipped by continue when the mail has no attachment or fee, so they take no space. With
	 * attachment, items and fee the baselines fall at 45, 117, 162, 207, 267, 312 and 357 below
	 * top.
	 */
	private void onDrawInfo(Canvas canvas, Paint paint, int left, int top,
			int right, int bottom) {
		if (mailInfoTitle != null) {
			String temp = "";
			paint.setTextSize(18f);
			int count = 0;
			for (int i = 0; i < mailInfoTitle.length; i++) {
				temp = "";
				switch (i) {
				case 0:
					temp = senderRoleName;
					count += 45;
					break;
				case 1:
					temp = message;
					count += 27;
					// Message text wraps inside a 45-pixel box drawn 27 pixels lower, then the row
					// adds another 45, which is why this case continues instead of reaching the
					// single-line drawText.
					RectTextInfo.getInstance().onDraw(mailInfoTitle[i] + temp,
							canvas, paint, left, top + count, right - 40, top
									+ count + 45,
							1, 4);
					count += 45;
					continue;
				case 2:
					// Attachment and fee flags come from the selected list entry, so getSucceed
					// clearing Attach hides these rows after the attachment is taken.
					if (mailTitleBody[mailIndex].Attach == 1) {
						temp = giveCoinNum + "  元宝："
								+ giveYBNum;
						count += 45;
					} else {
						continue;
					}
					break;
				case 3:
					if (mailInfoImage != null
							&& mailTitleBody[mailIndex].Attach == 1) {
						count += 45;
						if (infoItemCoord == null) {
							infoItemCoord = new int[3][2];
						}
						paint.setColor(Color.YELLOW);
						for (int j = 0; j < mailInfoImage.length; j++) {
							// Icons sit 55 pixels apart from left + 60; the positions are kept for
							// onTouchInfoItem and each count is drawn in yellow at its lower
							// right.
							infoItemCoord[j][0] = left + 60 + j * 55;
							infoItemCoord[j][1] = top + count - 18;
							canvas.drawBitmap(mailInfoImage[j],
									infoItemCoord[j][0], infoItemCoord[j][1],
									paint);
							canvas
									.drawText(
											String.valueOf(mailItemInfoBody[j].num),
											infoItemCoord[j][0] + 30,
											infoItemCoord[j][1] + 42, paint);
						}
						temp = "";
					} else {
						continue;
					}
					break;
				case 4:
					if (mailTitleBody[mailIndex].Fee == 1) {
						temp = FeeCoinNum + "    元宝："
								+ FeeCoinGNum;
						if (mailInfoImage != null) {
							// The fee row gets 15 extra pixels when item icons are shown above it,
							// to clear their height.
							count += 60;
						} else {
							count += 45;
						}
					} else {
						continue;
					}
					break;
				case 5:
					temp = mailTitleBody[mailIndex].SendTime;
					count += 45;
					break;
				case 6:
					temp = mailTitleBody[mailIndex].ExpireTime;
					count += 45;
					break;
				}
				paint.setColor(Color.WHITE);
				canvas.drawText(mailInfoTitle[i] + temp, left, top + count,
						paint);
			}
			// Buttons sit 20 pixels above bottom; onTouchInfo tests a taller band from VIEW_HEIGHT
			// - 10 upward so the press area covers them with margin.
			canvas.drawBitmap(botton[isShouQu ? 1 : 0], listL + 40, bottom
					- botton[0].getHeight() - 20, paint);
			Tool.getInstance().drawRectString(menu[mailType][0], listL + 40,
					bottom - botton[0].getHeight() - 20,
					botton[0].getWidth(), botton[0].getHeight(), canvas, paint,
					Color.WHITE, Color.BLACK, 0);
			canvas.drawBitmap(botton[isReturn ? 1 : 0], Data.VIEW_WIDTH
					- listL - 40 - botton[0].getWidth(), bottom
					- botton[0].getHeight() - 20, paint);
			Tool.getInstance().drawRectString(menu[mailType][1],
					Data.VIEW_WIDTH - listL - 40 - botton[0].getWidth(),
					bottom - botton[0].getHeight() - 20,
					botton[0].getWidth(), botton[0].getHeight(), canvas, paint,
					Color.WHITE, Color.BLACK, 0);
		}
	}

	/**
	 * First six mails go in the left column and the rest in the right, row i % 6, using the same
	 * cell height as checkMailIndex so taps map to drawn rows.
	 */
	private void onDrawList(Canvas canvas, Paint paint) {
		int cell = (listB - listT) / 6;
		for (int i = 0; i < mailCount; i++) {
			int left;
			int right;
			if (i < 6) {
				left = listL + 30;
				right = (Data.VIEW_WIDTH >> 1) - 4;
			} else {
				left = (Data.VIEW_WIDTH >> 1) + 4;
				right = listR - 30;
			}
			onDrawMail(canvas, paint, left, listT + (i % 6) * cell, right,
					listT + (i % 6 + 1) * cell, i);
		}
		canvas.drawBitmap(botton[isBottonSend ? 1 : 0], listL + 80, listB + 10,
				paint);
		Tool.getInstance().drawRectString(menu[mailType][0], listL + 80,
				listB + 10, botton[0].getWidth(), botton[0].getHeight(),
				canvas, paint, Color.WHITE, Color.BLACK, 0);
		canvas.drawBitmap(botton[isTuiMail ? 1 : 0], listL + 220, listB + 10,
				paint);
		Tool.getInstance().drawRectString(menu[mailType][1], listL + 220,
				listB + 10, botton[0].getWidth(), botton[0].getHeight(),
				canvas, paint, Color.WHITE, Color.BLACK, 0);
		canvas.drawBitmap(botton[isBottonRemove ? 1 : 0], listR
				- botton[0].getWidth() - 80, listB + 10, paint);
		Tool.getInstance().drawRectString(menu[mailType][2], listR
				- botton[0].getWidth() - 80, listB + 10,
				botton[0].getWidth(), botton[0].getHeight(), canvas, paint,
				Color.WHITE, Color.BLACK, 0);
		// Previous-page arrow is icon 6 drawn 20 pixels left of centre; the next-page arrow is the
		// same image drawn through transform 2 at 20 pixels right of centre.
		canvas
				.drawBitmap(icon[6], (Data.VIEW_WIDTH >> 1) - 20 - 27,
						listB + 17, paint);
		// mirrored arrow for the next page
		Tool.getInstance().drawRegion(canvas, icon[6], 0, 0, 27, 27,
				2, (Data.VIEW_WIDTH >> 1) + 20, listB + 17,
				paint);
		// Page label "index/count" is centred over the list width just below listB.
		Tool.getInstance().drawRectString(pageIndex + "/" + pageCount, listL,
				listB, listR - listL, botton[0].getHeight() + 20, canvas,
				paint, Color.WHITE, Color.BLACK, 0);
	}

	/**
	 * Draws one mail row using only the bottom 52 pixels of its cell; status icons are placed from
	 * the right edge leftward and the subject is clipped to the space between the read icon and
	 * three icon widths from the right.
	 */
	private void onDrawMail(Canvas canvas, Paint paint, int left, int top,
			int right, int bottom, int index) {
		top = bottom - 52;

		Widget_Common.getInstance().drawFrame(
				canvas,
				paint,
				left,
				top,
				right,
				bottom,
				mailIndex == index ? Color.WHITE : Color.rgb(18,
						29, 20));
		canvas.drawBitmap(icon[mailTitleBody[index].Readed], left
				+ (52 - icon[0].getHeight()) / 2, top + (52 - icon[0].getHeight())
				/ 2, paint);
		// The attachment icon shows only while an attachment exists and has not been taken.
		if (mailTitleBody[index].Attach == 1 && mailTitleBody[index].Taked == 0) {
			canvas.drawBitmap(icon[2], right - 4 - icon[0].getWidth() * 3,
					top + (52 - icon[0].getHeight()) / 2, paint);
		}
		if (mailTitleBody[index].Fee == 1) {
			canvas.drawBitmap(icon[3], right - 4 - icon[0].getWidth() * 2,
					top + (52 - icon[0].getHeight()) / 2, paint);
		}

		// Expiry icon comes from index TimeOver + 4 and always occupies the rightmost position.
		canvas.drawBitmap(icon[mailTitleBody[index].TimeOver + 4], right - 4
				- icon[0].getWidth(), top + (52 - icon[0].getHeight()) / 2,
				paint);
		onDrawSubject(canvas, paint, left + 52, top, right - 4
				- icon[0].getWidth() * 3, bottom,
				mailTitleBody[index].SenderRoleName + "<"
						+ mailTitleBody[index].Subject
						+ ">", mailIndex == index);
	}

	/**
	 * Draws the compose form: translucent fills and outlines for every field rect, labels, current
	 * values or placeholders, the two bottom buttons, then whichever overlay is active.
	 */
	private void onDrawSend(Canvas canvas, Paint paint, int left, int top,
			int right, int bottom) {
		if (sendRect != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setAlpha(130);
			paint.setColor(Color.rgb(35, 31, 31));
			for (int i = 0; i < sendRect.length; i++) {
				canvas.drawRect(sendRect[i].left, sendRect[i].top,
						sendRect[i].right, sendRect[i].bottom, paint);
			}
			// rect draw
			paint.setStyle(Paint.Style.STROKE);
			paint.setAlpha(100);
			for (int i = 0; i < sendRect.length; i++) {
				paint.setColor(sendRectIndex == i ? Color.RED : Color.WHITE);
				canvas.drawRect(sendRect[i].left, sendRect[i].top,
						sendRect[i].right, sendRect[i].bottom, paint);
			}
			paint.setAlpha(255);
			// friend botton draw
			paint.setTextSize(16);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawBitmap(botton[friendBotton ? 1 : 0], sendRect[0].right
					+ 20, sendRect[0].top - 8, paint);
			Tool.getInstance().drawRectString(friendText,
					sendRect[0].right + 20, sendRect[0].top - 8, 111, 41,
					canvas, paint, Color.WHITE, Color.BLACK, 0);
			// rect string draw
			Tool.getInstance().drawText(sendTitle[0], canvas, paint,
					listL + 70,
					sendRect[0].top + 18, Color.WHITE, Color.BLACK);
			Tool.getInstance().drawText(
					senderRoleName == null ? writeText[0] : senderRoleName,
					canvas, paint, sendRect[0].left + 10,
					sendRect[0].top + 18, Color.WHITE, Color.BLACK);

			Tool.getInstance().drawText(sendTitle[1], canvas, paint,
					listL + 70,
					sendRect[1].top + 18, Color.WHITE, Color.BLACK);
			Tool.getInstance().drawText(subJect == null ? writeText[0] : subJect,
					canvas, paint, sendRect[1].left + 10,
					sendRect[1].top + 18, Color.WHITE, Color.BLACK);
			// message
			Tool.getInstance().drawText(sendTitle[2], canvas, paint,
					listL + 70,
					sendRect[2].top + 18, Color.WHITE, Color.BLACK);
			if (message != null) {
				int length = 0;

				length = sendRect[2].right - sendRect[2].left;
				// Characters per line assume 16 pixels per character at text size 16: the
				// 396-pixel rect gives (396 - 20) / 16 = 23, and its 130-pixel height gives (130 -
				// 10) / 20 = 6 lines.
				length = (length - 20) / 16;
				// A 50-character message needs 50 / 23 + 1 = 3 lines, drawn as characters 0 to 23,
				// 23 to 46 and 46 to 50; text beyond six lines is not shown in the box.
				int all = message.length() / length + 1;
				int rows = sendRect[2].bottom - sendRect[2].top;
				int t = rows - 10;
				rows = t / 20;
				int end = 0;
				if (all > rows) {
					end = rows;
				} else {
					end = all;
				}
				int x = 0;
				int y = 0;
				x = 0;
				y = Math.min(message.length(), x + length);
				for (int i = 0; i < end; i++) {
					Tool.getInstance().drawText(message.substring(x, y),
							canvas, paint, sendRect[2].left + 10,
							sendRect[2].top + 21 + i * 20, Color.WHITE,
							Color.BLACK);
					x = y;
					y = Math.min(message.length(), x + length);
				}
			} else {
				Tool.getInstance().drawRectString(writeText[0], sendRect[2],
						canvas, paint, 0);
			}
			// attached coins
			Tool.getInstance().drawText(sendTitle[3], canvas, paint,
					listL + 70,
					sendRect[3].top + 18, Color.WHITE, Color.BLACK);
			Tool.getInstance().drawText(String.valueOf(giveCoinNum), canvas,
					paint, sendRect[3].left + 10, sendRect[3].top + 18,
					Color.WHITE, Color.BLACK);
			// draw numLabel
			Tool.getInstance().drawText(sendTitle[8], canvas, paint,
					sendRect[8].left - 50, sendRect[8].top + 18,
					Color.WHITE, Color.BLACK);
			Tool.getInstance().drawText(String.valueOf(giveYBNum), canvas,
					paint, sendRect[8].left + 10, sendRect[8].top + 18,
					Color.WHITE, Color.BLACK);
			// attached items
			Tool.getInstance().drawText(sendTitle[4], canvas, paint,
					listL + 70,
					sendRect[4].top + 18, Color.WHITE, Color.BLACK);
			// Empty slots show the writeText[1] placeholder; filled slots show the item icon with
			// its count in yellow at the bottom right.
			for (int i = 0; i < 3; i++) {
				if (sendItemBody == null || sendItemBody[i] == null) {
					paint.setColor(Color.WHITE);
					Tool.getInstance().drawRectString(writeText[1],
							sendRect[i + 4], canvas, paint, 0);
				} else {
					canvas.drawBitmap(sendItemBody[i].image, sendRect[i + 4].left,
							sendRect[i + 4].top, paint);
					paint.setColor(Color.YELLOW);
					canvas.drawText(String.valueOf(sendItemBody[i].num),
							sendRect[i + 4].right - 20, sendRect[i + 4].bottom
									- 6, paint);
				}
			}
			// fee
			Tool.getInstance().drawText(sendTitle[5], canvas, paint,
					listL + 70,
					sendRect[7].top + 18, Color.WHITE, Color.BLACK);
			Tool.getInstance().drawText(String.valueOf(FeeCoinNum), canvas,
					paint, sendRect[7].left + 10, sendRect[7].top + 18,
					Color.WHITE, Color.BLACK);
			if (sendRect.length > 9) {
				// draw numLabel
				Tool.getInstance().drawText(sendTitle[8], canvas, paint,
						sendRect[9].left - 50, sendRect[9].top + 18,
						Color.WHITE, Color.BLACK);
				Tool.getInstance().drawText(String.valueOf(FeeCoinGNum), canvas,
						paint, sendRect[9].left + 10, sendRect[9].top + 18,
						Color.WHITE, Color.BLACK);
			}

			// draw botton
			canvas.drawBitmap(botton[isSend ? 1 : 0], listL + 40, bottom
					- botton[0].getHeight() - 20, paint);
			Tool.getInstance().drawRectString(menu[mailType][0], listL + 40,
					bottom - botton[0].getHeight() - 20,
					botton[0].getWidth(), botton[0].getHeight(), canvas, paint,
					Color.WHITE, Color.BLACK, 0);
			canvas.drawBitmap(botton[isReturn ? 1 : 0], Data.VIEW_WIDTH
					- listL - 40 - botton[0].getWidth(), bottom
					- botton[0].getHeight() - 20, paint);
			Tool.getInstance().drawRectString(menu[mailType][1],
					Data.VIEW_WIDTH - listL - 40 - botton[0].getWidth(),
					bottom - botton[0].getHeight() - 20,
					botton[0].getWidth(), botton[0].getHeight(), canvas, paint,
					Color.WHITE, Color.BLACK, 0);
			// Bag overlay sits in a fixed frame from (200, 50) to (600, 480) with its exit image
			// at (560, 54), matching the 560 to 600 by 50 to 90 close box in onTouchEvent.
			if (Widget_BagInfo.isShow) {
				Widget_Common.getInstance().drawFrame(canvas, paint,
						200, 50, 600, 480);
				Widget_BagInfo.getInstance().onDraw(canvas,
						paint, 204, 50, 596, 476);
				canvas.drawBitmap(Widget_Common.getInstance().exit,
						560f, 54f, paint);
			} else {
				// While an item option popup is open, the slot is outlined with the bag's tile
				// frame and the popup drawn at frameL, frameT; the return skips the friend and
				// number overlays for that frame.
				if (Widget_BagInfo.getInstance().isItemOption) {
					canvas.drawBitmap(Widget_BagInfo.getInstance().tileFrame,
							sendRect[itemType + 4].left - 4,
							sendRect[itemType + 4].top - 4, paint);
					Widget_BagInfo.getInstance().onDrawItemOption(canvas,
							paint, frameL, frameT,
							frameL + Widget_BagInfo.getInstance().frameW,
							frameT + Widget_BagInfo.getInstance().frameH);
					return;
				}
			}
			if (Widget_FriendList.isShow) {
				Widget_FriendList.getInstance().onDraw(canvas,
						paint);
			}
			if (Widget_NumInfo.isShow) {
				// Showing the number overlay clears isLoading so the spinner does not cover it.
				isLoading = false;
				Widget_NumInfo.getInstance().onDraw(canvas,paint);
			}
		}
	}

	/**
	 * Draws one subject clipped to its row; for the selected row wider than the space it scrolls
	 * left 4 pixels per frame and restarts once more than 100 pixels of empty space open past the
	 * text end.
	 */
	private void onDrawSubject(Canvas canvas, Paint paint, int left, int top,
			int right, int bottom, String temp, boolean isMove) {
		paint.setTextSize(22f);
		canvas.clipRect(left, top, right, bottom, Region.Op.REPLACE);
		if (isMove) {
			// draw text
			subjectw = (int) paint.measureText(temp);
			isRoll = subjectw > right - left;
			if (isRoll) {
				control -= 4;
				// With left 100, right 300 and a 350-pixel subject the text ends at 450 + control,
				// so the reset fires at control -252, when 300 - 198 = 102 exceeds 100.
				if (right - (control + left + subjectw) > 100)
					control = 0;
			} else {
				control = 0;
			}
			Tool.getInstance().drawRectString(temp, left + control, top,
					subjectw, bottom - top, canvas, paint, Color.WHITE,
					Color.BLACK, 0);
		} else {
			// draw text
			Tool.getInstance().drawRectString(temp, left, top,
					(int) paint.measureText(temp), bottom - top, canvas, paint, Color.WHITE,
					Color.BLACK, 0);
		}
		// Replaces the clip with the full view so later drawing in the same frame is not cut to
		// this row.
		canvas.clipRect(0f, 0f, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
				Region.Op.REPLACE);
	}

	private boolean onTouchFriendBotton(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Area runs 150 pixels right of the recipient field, from 18 pixels above it down to
			// the top of the subject field.
			if (x > sendRect[0].right && x < sendRect[0].right + 150
					&& y < sendRect[1].top && y > sendRect[0].top - 18) {
				friendBotton = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (friendBotton) {
				gotoFriendList();
				friendBotton = false;
				return true;
			}
			break;
		}
		friendBotton = false;
		return false;
	}

	/**
	 * Detail-mode touches: the left button takes the attachment, the right returns to the list,
	 * and any touch not handled by a button falls through to the attachment icon test.
	 */
	private void onTouchInfo(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > (Data.VIEW_HEIGHT - 10 - botton[0].getHeight() - 20)
					&& y < (Data.VIEW_HEIGHT - 10)) {
				if (x > listL + 20
						&& x < listL + 60 + botton[0].getWidth()) {
					isShouQu = true;
					return;
				}
				// Flags are cleared only when the touch is inside the button band but off that
				// button.
				isShouQu = false;
				if (x < Data.VIEW_WIDTH - listL - 20
						&& x > Data.VIEW_WIDTH - listL - 60
								- botton[0].getWidth()) {
					isReturn = true;
					return;
				}
				isReturn = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isShouQu) {
				// The taken attachment is reflected locally by getSucceed, which clears isLoading.
				MailModel.getInstance().SendMailTakeAttachReqMessage(mailTitleBody[mailIndex].MailId);
				isLoading = true;
				isShouQu = false;
				return;
			} else if (isReturn) {
				gotoMailType(TYPE_LIST);
				isReturn = false;
				return;
			}
			break;
		}
		onTouchInfoItem(x, y, action);
	}

	/**
	 * On ACTION_UP over a recorded icon, requests item info: types 0 and 3 send id and code with
	 * false, other types send only the id with true.
	 */
	private void onTouchInfoItem(int x, int y, int action) {
		if (action == MotionEvent.ACTION_UP && infoItemCoord != null) {
			for (int i = 0; i < infoItemCoord.length; i++) {
				if (x > infoItemCoord[i][0] && x < infoItemCoord[i][0] + 50
						&& y > infoItemCoord[i][1]
						&& y < infoItemCoord[i][1] + 50) {
					if (mailItemInfoBody[i].ItemType == 0 || mailItemInfoBody[i].ItemType == 3) {
						ItemModel.getInstance().SendItemViewInfo(String.valueOf(mailItemInfoBody[i].ItemId), String.valueOf(mailItemInfoBody[i].ItemCode), false);
					} else {
						ItemModel.getInstance().SendItemViewInfo(String.valueOf(mailItemInfoBody[i].ItemId), "", true);
					}
					isLoading = true;
					return;
				}
			}
		}
	}

	/**
	 * Tries each list handler in turn and stops at the first that consumes the event, so the
	 * button row below listB is checked before row selection.
	 */
	private void onTouchList(int x, int y, int action) {
		if (!isSendMail(x, y, action)) {
			if (!isRemoveMail(x, y, action)) {
				if (!isTuiMail(x, y, action)) {
					if (!isPageLeft(x, y, action)) {
						if (!isPageRight(x, y, action)) {
							if (!checkMailIndex(x, y, action)) {
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Compose-mode touches: the friend list overlay takes everything while shown; otherwise the
	 * friend button, then the bottom send and return buttons, and finally the field rects.
	 */
	private void onTouchSend(int x, int y, int action) {
		if (Widget_FriendList.isShow) {
			Widget_FriendList.getInstance().onTouchEvent(x, y, action);
		} else {
			if (!onTouchFriendBotton(x, y, action)) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					if (y > (Data.VIEW_HEIGHT - 10 - botton[0].getHeight() - 20)
							&& y < (Data.VIEW_HEIGHT - 10)) {
						if (x > listL + 20
								&& x < listL + 60 + botton[0].getWidth()) {
							isSend = true;
							return;
						}
						isSend = false;
						if (x < Data.VIEW_WIDTH - listL - 20
								&& x > Data.VIEW_WIDTH - listL - 60
										- botton[0].getWidth()) {
							isReturn = true;
							return;
						}
						isReturn = false;
					} else {
						isSend = false;
						isReturn = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (isSend) {
						// Sending needs a non-empty recipient and subject; otherwise an alert is
						// shown and the form keeps its contents.
						if (senderRoleName != null && senderRoleName.length() > 0 && subJect != null && subJect.length() > 0) {
							// send list
							String temp = "";
							if (sendItemBody != null) {
								for (int i = 0; i < 3; i++) {
									if (sendItemBody[i] != null) {
										// Each filled slot adds "itemCode,num;" in slot order:
										// slot 0 holding 3 of A and slot 2 holding 1 of B gives
										// "A,3;B,1;".
										temp += sendItemBody[i].item.itemCode + "," + sendItemBody[i].num + ";";
									}
								}
							}
							// A message never entered is sent as an empty string; coin and fee
							// values go as last set by showDialogNum, zero by default.
							MailModel.getInstance().SendMailReqMessage(senderRoleName, subJect, message == null ? "" : message, giveCoinNum, giveYBNum, temp, FeeCoinNum, FeeCoinGNum);
							isSend = false;
							// Leaving compose mode switches to the list, which sends a fresh
							// request for the current page.
							gotoMailType(TYPE_LIST);
						} else {
							isSend = false;
							Widget_Alert.getInstance().addInfo((byte) 0, "提示", "收件人和主题不能为空");
							return;
						}
						return;
					} else if (isReturn) {
						isReturn = false;
						gotoMailType(TYPE_LIST);
						return;
					}
					break;
				}
				onTouchSendRect(x, y, action);
			}
		}
	}

	/**
	 * A field acts only when ACTION_DOWN and ACTION_UP land in the same rect; moves are ignored,
	 * and the pressed index is cleared after every up that had one.
	 */
	private void onTouchSendRect(int x, int y, int action) {
		if (sendRect != null) {
			byte rectIndex = -1;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				for (byte i = 0; i < sendRect.length; i++) {
					if (sendRect[i].contains(x, y)) {
						sendRectIndex = i;
						return;
					}
				}
				sendRectIndex = -1;
				break;
			case MotionEvent.ACTION_UP:
				if (sendRectIndex != -1) {
					for (byte i = 0; i < sendRect.length; i++) {
						if (sendRect[i].contains(x, y)) {
							rectIndex = i;
							break;
						}
					}
					if (rectIndex == sendRectIndex) {
						switch (sendRectIndex) {
						case 0:
						case 1:
						case 2:
							textType = sendRectIndex;
							showDialogText();
							break;
						case 3:
							numType = 0;
							showDialogNum();
							break;
						case 8:
							numType = 2;
							showDialogNum();
							break;
						case 9:
							numType = 3;
							showDialogNum();
							break;
						case 4:
						case 5:
						case 6:
							itemType = (byte) (sendRectIndex - 4);
							// A filled slot opens the item option popup anchored to the slot's
							// right edge; an empty slot opens the bag so an item can be added
							// through addItem.
							if (sendItemBody != null && sendItemBody[itemType] != null) {
								Widget_BagInfo.getInstance().setItemOptionText(
								sendItemBody[itemType].item);
								frameL = sendRect[sendRectIndex].right;
								frameT = sendRect[sendRectIndex].top - 4;
								Widget_BagInfo.getInstance().gotoItemOption(
										itemType);
							} else {
								gotoBagInfo();
							}
							break;
						case 7:
							numType = 1;
							showDialogNum();
							break;
						}
					}
					sendRectIndex = -1;
				}
				break;
			}
		}
	}

	/**
	 * Opens the panel in list mode: bitmaps and labels are created once per instance, page resets
	 * to 1, list bounds are computed, and page 1 is requested; an exception before the last step
	 * leaves the panel hidden.
	 */
	public void Init() {
		try {
			isLoading = true;
			if (icon == null) {
				icon = new Bitmap[8];
				for (int i = 0; i < icon.length; i++) {
					icon[i] = Tool.getInstance().loadBitmap(
							"mail/" + i + ".png");
				}
			}
			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			if (menu == null) {
				menu = new String[][] {
						new String[] { "写邮件", "退信", "删除邮件" }, new String[] { "发送", "返回" },
						new String[] { "收取", "返回" } };
			}
			if (title == null) {
				title = new String[] { "邮件", "发送邮件", "" };
			}
			if (writeText == null) {
				writeText = new String[] { "点击输入", "添加" };
			}
			if (friendText == null) {
				friendText = "好友列表";
			}
			pageIndex = 1;
			listL = 2;
			listT = 42;
			listR = Data.VIEW_WIDTH - listL;
			// Needs botton loaded first, since the button row height comes from its image.
			listB = (Data.VIEW_HEIGHT - (botton[0].getHeight() + 20));

			// On a fresh instance mailType is already TYPE_LIST, so this call does nothing and the
			// explicit request below is what loads the first page.
			gotoMailType(TYPE_LIST);
			MailModel.getInstance().SendMailReceiveMailReqMessage(pageIndex);
			Widget_MailInfo.isShow = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills detail mode from a mail detail response: stores sender, subject, text, amounts and
	 * items, loads one icon per item from "item/<ImageId>_1.png", switches to detail mode and
	 * clears isLoading.
	 */
	public void InitMailInfo(String SenderRoleName, String Subject,
			String MessageText, int GiveCoinNum, int GiveYBNum,
			MailItemInfoBody[] items, int FeeCoinNum, int FeeCoinGNum) {
		if (mailInfoTitle == null) {
			mailInfoTitle = new String[] { "发件人：", "内容：", "附件银币：", "物品：", "需付银币：",
					"发送时间：", "过期时间：" };
		}
		// A null subject leaves the header from the previously opened mail.
		if (Subject != null) {
			title[2] = Subject;
		}
		this.senderRoleName = SenderRoleName;
		this.subJect = Subject;
		this.message = MessageText;
		this.giveCoinNum = GiveCoinNum;
		this.giveYBNum = GiveYBNum;
		this.mailItemInfoBody = items;
		this.FeeCoinNum = FeeCoinNum;
		this.FeeCoinGNum = FeeCoinGNum;
		mailInfoImage = null;
		if (items != null && items.length > 0) {
			mailInfoImage = new Bitmap[items.length];
			for (int i = 0; i < items.length; i++) {
				try {
					mailInfoImage[i] = Tool.getInstance().loadBitmap(
							"item/" + items[i].ImageId + "_1.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		gotoMailType(TYPE_INFO);
		isLoading = false;
	}

	/**
	 * Takes a page of the mail list: stores page numbers, replaces the entries, selects the first
	 * row and returns to list mode, which is a no-op if already there.
	 */
	public void InitMailList(int pageIndex, int pageCount,
			MailTitleBody[] mailList) {
		this.pageIndex = pageIndex;
		// A reply with 0 pages still shows "1/1" and keeps isPageRight comparing against at least
		// 1.
		this.pageCount = pageCount < 1 ? 1 : pageCount;
		mailCount = 0;
		mailIndex = 0;
		mailTitleBody = null;
		mailTitleBody = mailList;
		if (mailList != null)
			mailCount = (byte) mailList.length;
		gotoMailType(TYPE_LIST);
		isLoading = false;
	}

	/**
	 * Opens the panel straight into compose mode with the recipient filled in; unlike Init it
	 * sends no list request and starts with loading off.
	 */
	public void InitSend(String name) {
		try {
			isLoading = false;
			if (icon == null) {
				icon = new Bitmap[8];
				for (int i = 0; i < icon.length; i++) {
					icon[i] = Tool.getInstance().loadBitmap(
							"mail/" + i + ".png");
				}
			}
			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			if (menu == null) {
				menu = new String[][] {
						new String[] { "写邮件", "退信", "删除邮件" }, new String[] { "发送", "返回" },
						new String[] { "收取", "返回" } };
			}
			if (title == null) {
				title = new String[] { "邮件", "发送邮件", "" };
			}
			if (writeText == null) {
				writeText = new String[] { "点击输入", "添加" };
			}
			if (friendText == null) {
				friendText = "好友列表";
			}
			pageIndex = 1;
			listL = 2;
			listT = 42;
			listR = Data.VIEW_WIDTH - listL;
			listB = (Data.VIEW_HEIGHT - (botton[0].getHeight() + 20));

			// On a fresh instance mailType is TYPE_LIST, so this switch runs the compose setup,
			// whose field clearing is why the name is assigned afterwards.
			gotoMailType(TYPE_SEND);
			senderRoleName = name;
			Widget_MailInfo.isShow = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the panel, releases the bag and number overlays if showing and the loading sprite,
	 * drops bitmaps and data, and nulls the singleton so the next getInstance starts clean.
	 */
	public void Release() {
		Widget_MailInfo.isShow = false;
		if (Widget_BagInfo.isShow) {
			Widget_BagInfo.getInstance().Release();
		}
		if (Widget_NumInfo.isShow) {
			Widget_NumInfo.getInstance().Release();
		}
		if (spriteXml != null) {
			spriteXml.Release(false);
			spriteXml = null;
		}
		friendText = null;
		mailTitleBody = null;
		mailItemInfoBody = null;
		sendRect = null;
		botton = null;
		icon = null;
		mailInfoImage = null;
		pageBotton = null;
		lineW = null;
		tile = null;
		menu = null;
		mailInfoTitle = null;
		sendTitle = null;
		title = null;
		writeText = null;
		sendItemBody = null;
		infoItemCoord = null;
		senderRoleName = null;
		subJect = null;
		message = null;
		instance = null;
	}

	/**
	 * Puts an item into the slot chosen by itemType, replacing what was there, and hides the bag
	 * overlay.
	 */
	public void addItem(ItemBagListBody item, int num, Bitmap image) {
		if (sendItemBody == null) {
			sendItemBody = new SendItemBody[3];
		}
		sendItemBody[itemType] = new SendItemBody(item, num, image);
		if (Widget_BagInfo.isShow) {
			Widget_BagInfo.isShow = false;
		}
	}

	/**
	 * Reduces the passed bag item's itempNum by every slot holding the same itemCode, compared
	 * case-insensitively, so the bag shows what is left: 10 held with 3 attached becomes 7.
	 */
	public void checkSendItemList(ItemBagListBody item) {
		if (sendItemBody != null) {
			for (int i = 0; i < sendItemBody.length; i++) {
				if (sendItemBody[i] != null) {
					if (sendItemBody[i].item.itemCode
							.equalsIgnoreCase(item.itemCode)) {
						item.itempNum -= sendItemBody[i].num;
					}
				}
			}
		}
	}

	/**
	 * Resets the compose and detail fields only; the mail list, selection and page stay as they
	 * are.
	 */
	public void cleareMailInfo() {
		senderRoleName = null;
		subJect = null;
		message = null;
		giveCoinNum = 0;
		giveYBNum = 0;
		mailItemInfoBody = null;
		mailInfoImage = null;
		FeeCoinNum = 0;
		FeeCoinGNum = 0;
		sendItemBody = null;
	}

	/**
	 * Null when no slot array exists yet or the selected slot is empty.
	 */
	public SendItemBody getCurrentItem() {
		return sendItemBody != null ? sendItemBody[itemType] : null;
	}

	/**
	 * Marks the selected mail as having no attachment, hiding the attachment icon and detail rows.
	 */
	public void getSucceed() {
		mailTitleBody[mailIndex].Attach = 0;
		isLoading = false;
	}

	/**
	 * Draws the header frame titled by mode, then the mode body, then the centred spinner while
	 * loading; an open item info view clears loading first. Errors are printed only while the
	 * panel is still shown.
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		if (Widget_MailInfo.isShow) {
			try {
				Widget_Common.getInstance().drawBlack(canvas, paint, 2, 0,
						Data.VIEW_WIDTH - 2, Data.VIEW_HEIGHT - 2, false,
						title[mailType]);
				switch (mailType) {
				case TYPE_LIST:
					onDrawList(canvas, paint);
					break;
				case TYPE_SEND:
					onDrawSend(canvas, paint, 100, 42, Data.VIEW_WIDTH - 2,
							Data.VIEW_HEIGHT - 2);
					break;
				case TYPE_INFO:
					onDrawInfo(canvas, paint, 100, 42, Data.VIEW_WIDTH - 2,
							Data.VIEW_HEIGHT - 2);
					break;
				}
				if (Widget_ItemInfo.isShow) {
					isLoading = false;
				}
				if (isLoading) {
					getLoading().playAnimation(canvas, paint,
							Data.VIEW_WIDTH >> 1,
							Data.VIEW_HEIGHT >> 1, 0);
				}
			} catch (Exception e) {
				if (Widget_MailInfo.isShow) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Touch precedence: the exit button releases the panel, then the number overlay, then the bag
	 * overlay with its close box, and only without loading the mode handlers.
	 */
	public void onTouchEvent(MotionEvent me) {
		if (isShow) {
			try {
				int x = (int) me.getX();
				int y = (int) me.getY();
				int action = me.getAction();
				if (Widget_Common.getInstance().isExit(x, y, action)) {
					Release();
				}
				if (Widget_NumInfo.isShow) {
					Widget_NumInfo.getInstance().onTouchEvent(me);
				} else {
					if (Widget_BagInfo.isShow) {
						if (x > 560 && x < 600 && y > 50 && y < 90) {
							Widget_BagInfo.isShow = false;
						} else {
							Widget_BagInfo.getInstance().onTouchEvent(me);
						}
					} else {
						if (!isLoading) {
							switch (mailType) {
							case TYPE_LIST:
								onTouchList(x, y, action);
								break;
							case TYPE_SEND:
								if (Widget_BagInfo.isShow) {
									Widget_BagInfo.getInstance().onTouchEvent(me);
								} else {
									// In compose mode an open item option popup takes touches
									// ahead of the form.
									if (Widget_BagInfo.getInstance().isItemOption) {
										Widget_BagInfo.getInstance().onTouchItemOption(x, y, action);
									} else {
										onTouchSend(x, y, action);
									}
								}
								break;
							case TYPE_INFO:
								onTouchInfo(x, y, action);
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
	}

	/**
	 * Gives the slot's count back to the bag item's itempNum and empties the slot.
	 */
	public void removeItem() {
		if (getCurrentItem() != null) {
			sendItemBody[itemType].item.itempNum += sendItemBody[itemType].num;
			sendItemBody[itemType] = null;
		}
	}

	/**
	 * Refreshes the current page after a delete; loading stays on until InitMailList arrives.
	 */
	public void removeSucceed() {
		MailModel.getInstance().SendMailReceiveMailReqMessage(pageIndex);
	}

	public void resetLoad() {
		isLoading = false;
	}

	/**
	 * @param senderRoleName
	 *            the senderRoleName to set
	 */
	public void setSenderRoleName(String senderRoleName) {
		this.senderRoleName = senderRoleName;
	}

	/**
	 * Shows a modal number dialog whose hint depends on numType; on confirm the parsed value is
	 * stored, with attached amounts capped by character properties 24 and 25 and fees stored as
	 * entered.
	 */
	public void showDialogNum() {
		View editView = LayoutInflater.from(NetGameActivity.instance).inflate(
				R.layout.num, null);
		final EditText text = (EditText) editView.findViewById(R.id.num);
		String temp = "";
		switch (numType) {
		case 0:
			temp = "请输入附件银币数量";
			break;
		case 1:
			temp = "请输入对方付费银币数量";
			break;
		case 2:
			temp = "请输入附件元宝数量";
			break;
		case 3:
			temp = "请输入对方付费元宝数量";
			break;
		}
		text.setHint(temp);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				NetGameActivity.instance);
		builder.setTitle("请输入金额");
		builder.setView(editView);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							try {
								// Non-numeric or empty input throws NumberFormatException, caught
								// below, so the previous value stays.
								int result = Integer.parseInt(text.getText()
										.toString());
								switch (numType) {
								case 0:
									// Entering 500 while property 24 is 320 stores 320.
									giveCoinNum = Math
											.min(
													result,
													(GameInfo
															.getInstance().currentCharacter
															.getPropData(24)));
									break;
								case 1:
									FeeCoinNum = result;
									break;
								case 2:
									giveYBNum = Math
											.min(
													result,
													(GameInfo
															.getInstance().currentCharacter
															.getPropData(25)));
									break;
								case 3:
									FeeCoinGNum = result;
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		// The dialog cannot be dismissed by back or an outside touch, only by its two buttons.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Shows a modal text dialog whose hint depends on textType and on confirm stores the raw text,
	 * even if empty, into recipient, subject or message; the send check later rejects an empty
	 * recipient or subject.
	 */
	public void showDialogText() {
		View editView = LayoutInflater.from(NetGameActivity.instance).inflate(
				R.layout.imdialog, null);
		final EditText text = (EditText) editView.findViewById(R.id.text);
		text.setHint(textType == 0 ? "请输入玩家名称" : (textType == 1 ? "请输入主题"
				: "请输入内容"));
		AlertDialog.Builder builder = new AlertDialog.Builder(
				NetGameActivity.instance);
		builder.setTitle("请输入");
		builder.setView(editView);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							try {
								switch (textType) {
								case 0:
									senderRoleName = text.getText().toString();
									break;
								case 1:
									subJect = text.getText().toString();
									break;
								case 2:
									message = text.getText().toString();
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setCancelable(false);
		builder.show();
	}
}
