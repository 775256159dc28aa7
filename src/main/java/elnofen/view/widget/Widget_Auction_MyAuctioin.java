/*
 * Shows a full-screen auction panel that lists the player's own consigned items and fetches them
 * page by page from the auction model. Init loads the button images and default texts, shows the
 * panel and requests page 1. InitAuctionList takes the reply, loads each item icon and clears the
 * loading flag. onDraw paints the frame, the item cells, the page strip and the loading animation.
 * onTouchEvent checks for exit first, then the page buttons, then the item cells.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.AuctionModel;
import elnofen.network.command.response.body.AuctionInfoBody;
import elnofen.tool.Tool;

/**
 * 
 * <p>
 * <b>{拍卖-查看已发布的拍卖品的view}</b>
 * </p>
 */
public class Widget_Auction_MyAuctioin {
	private static Widget_Auction_MyAuctioin instance = null;
	/**
	 * Static, so it is read without an instance; drawing and touch handling do nothing while it is
	 * false.
	 */
	public static boolean isShow = false; // 是否显示
	private AuctionInfoBody[] auctionList = null; // 已发布的拍卖品的列表
	private XmlSpriteInfo spriteXml = null; // loading
	private Bitmap[] icon = null; // 按钮们
	private Bitmap[] auctionImage = null; // 拍卖品的图标
	private String auctionTitle = null; // 拍卖的剩余时间
	public static String[] priceTypeName; // 类型
	private String title;
	private String noneText;
	private int pageIndex;
	private int pageCount;
	private int widY;
	private int widH;
	/**
	 * 0 means no button is pressed, 1 means previous and 2 means next; the value picks the
	 * highlighted icon and the page step on release.
	 */
	private byte pageBotton; // 页码按钮的状态
	/**
	 * Starts at 0, so the first cell is highlighted before any tap; a tap selects a cell and a
	 * second tap on the same cell requests its details.
	 */
	private byte auctionIndex; // 选中拍卖品的下标
	private boolean isLoading;

	public Widget_Auction_MyAuctioin() {
	}

	public static Widget_Auction_MyAuctioin getInstance() {
		if (instance == null) {
			instance = new Widget_Auction_MyAuctioin();
		}
		return instance;
	}

	public void Init() {
		try {
			if (icon == null) {
				icon = new Bitmap[2];
				for (int i = 0; i < icon.length; i++) {
					// Loads mail/6.png and mail/7.png as the normal and pressed page-button
					// images.
					icon[i] = Tool.getInstance().loadBitmap("mail/" + (i + 6) + ".png");
				}
			}
			if (auctionTitle == null) {
				auctionTitle = "剩余时间：";
			}
			if (priceTypeName == null) {
				priceTypeName = new String[] { "银币：", "元宝：" };
			}
			if (title == null) {
				title = "我的寄拍";
			}
			if (noneText == null) {
				noneText = "空";
			}
			widY = 50;
			widH = Data.VIEW_HEIGHT - 50;
			pageIndex = 1;
			pageCount = 1;
			isShow = true;
			isLoading = true;
			// isLoading is set before the request, so page and item touches are ignored until
			// InitAuctionList answers.
			AuctionModel.getInstance().SendAuctionMyAuction((byte) 0, pageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null list leaves auctionList null, so onDrawList shows noneText once loading ends; an icon
	 * that fails to load stays null and is skipped when drawn.
	 */
	public void InitAuctionList(AuctionInfoBody[] list, int page, int count) {
		pageIndex = page;
		pageCount = count;
		auctionList = null;
		auctionImage = null;
		if (list != null) {
			auctionList = list;
			auctionImage = new Bitmap[auctionList.length];
			for (int i = 0; i < auctionList.length; i++) {
				try {
					auctionImage[i] = Tool.getInstance().loadBitmap("item/" + auctionList[i].itemImageId + "_1.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		isLoading = false;
	}

	public void Release() {
		isShow = false;
		auctionList = null;
		spriteXml = null;
		icon = null;
		auctionImage = null;
		auctionTitle = null;
		priceTypeName = null;
		title = null;
		// Clearing the singleton makes the next getInstance build a fresh object; priceTypeName is
		// static and is refilled by Init.
		instance = null;
	}

	private XmlSpriteInfo getLoading() {
		if (spriteXml == null) {
			spriteXml = new XmlSpriteInfo("load", "loading.dat");
		}
		return spriteXml;
	}

	public void onDraw(Canvas canvas, Paint paint) {
		if (!isShow) {
			return;
		}
		try {
			Widget_Common.getInstance().drawBlack(canvas, paint, 0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true, title);
			onDrawList(canvas, paint);
			onDrawPageBotton(canvas, paint);
			onDrawLoad(canvas, paint);
		} catch (Exception e) {
			if (isShow) {
				e.printStackTrace();
			}
		}
	}

	private void onDrawLoad(Canvas canvas, Paint paint) {
		if (isLoading) {
			getLoading().playAnimation(canvas, paint, Data.VIEW_WIDTH >> 1, Data.VIEW_HEIGHT >> 1, 0);
		}
	}

	private void onDrawList(Canvas canvas, Paint paint) {
		if (auctionList != null) {
			for (byte i = 0; i < auctionList.length; i++) {
				// Column is i/4 and row is i%4. For example, with an 800x480 view, widH is 430 and
				// the row height is 95, so item 5 gets left 420, top 145, right 780, bottom 220.
				onDrawAuctionInfo(canvas, paint, (i / 4) * (Data.VIEW_WIDTH >> 1) + 20, widY + (i % 4) * ((widH - widY) >> 2), (i / 4)
						* (Data.VIEW_WIDTH >> 1) + (Data.VIEW_WIDTH >> 1) - 20, widY + ((i % 4) + 1) * ((widH - widY) >> 2) - 20, i);
			}
		} else if (!isLoading) {
			paint.setTextSize(22);
			Tool.getInstance().drawRectString(noneText, 0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, canvas, paint, Color.WHITE, Color.BLACK, 0);
		}
	}

	private void onDrawAuctionInfo(Canvas canvas, Paint paint, int left, int top, int right, int bottom, byte index) {
		Widget_Common.getInstance().drawFrame(canvas, paint, left, top, right, bottom, index == auctionIndex ? Color.WHITE : Color.rgb(35, 31, 31));
		paint.setColor(Color.WHITE);
		paint.setTextSize(16);
		if (auctionImage[index] != null) {
			canvas.drawBitmap(auctionImage[index], left + 10, top + 10, paint);
		}
		canvas.drawText(auctionList[index].itemName, left + 70, top + 30, paint);
		// remainTime is subtracted from the current clock on every frame, so the countdown updates
		// live.
		canvas.drawText(auctionTitle + Tool.getInstance().getTimeText(auctionList[index].remainTime - System.currentTimeMillis()), right - 170, top + 30, paint);
		// priceType indexes the two-entry priceTypeName table.
		canvas.drawText(priceTypeName[auctionList[index].priceType] + auctionList[index].fixedPrice, left + 70, bottom - 20, paint);
	}

	private void onDrawPageBotton(Canvas canvas, Paint paint) {
		canvas.drawBitmap(icon[pageBotton == 1 ? 1 : 0], (Data.VIEW_WIDTH >> 1) - 60 - 27, widH + 11, paint);
		// 右侧按钮使用同一图片的翻转绘制
		Tool.getInstance().drawRegion(
				canvas,
				icon[pageBotton == 2 ? 1 : 0],
				0,
				0,
				27,
				27,
				2, (Data.VIEW_WIDTH >> 1) + 60, widH + 11, paint);
		// The page counter is centred in the 50-pixel strip below widH.
		Tool.getInstance().drawRectString(pageIndex + "/" + pageCount, 0, widH, Data.VIEW_WIDTH, 50, canvas, paint, Color.WHITE, Color.BLACK, 0);
	}

	public void onTouchEvent(MotionEvent event) {
		if (!isShow) {
			return;
		}
		try {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int action = event.getAction();
			// Exit is tested before the loading check, so the panel can be closed while a request
			// is pending.
			if (Widget_Common.getInstance().isExit(x, y, action)) {
				Release();
				return;
			}
			if (isLoading) {
				return;
			}
			if (onTouchPage(x, y, action)) {
				return;
			}
			onTouchAuctionIndex(x, y, action);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onTouchAuctionIndex(int x, int y, int action) {
		if (action == MotionEvent.ACTION_UP) {
			if (auctionList != null) {
				byte i = 0;
				while (i < auctionList.length) {
					// These rectangles repeat the ones in onDrawList, so the two must change
					// together.
					if (x > (i / 4) * (Data.VIEW_WIDTH >> 1) + 20 && y > widY + (i % 4) * ((widH - widY) >> 2) && x < (i / 4) * (Data.VIEW_WIDTH >> 1)
							+ (Data.VIEW_WIDTH >> 1) - 20
							&& y < widY + ((i % 4) + 1) * ((widH - widY) >> 2) - 20) {
						if (auctionIndex == i) {
							AuctionModel.getInstance().SendAuctionViewInfo(auctionList[i].id);
						} else {
							auctionIndex = i;
						}
						return;
					}
					i++;
				}
			}
		}
	}

	private boolean onTouchPage(int x, int y, int action) {
		// Any touch below widH is consumed here even when no button is hit, so it never reaches
		// item selection.
		if (y > widH) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// With an 800-wide view, the previous zone is 200<x<380 and the next zone is
				// 420<x<600; each is live only when that page exists.
				if (x < (Data.VIEW_WIDTH >> 1) - 20 && x > (Data.VIEW_WIDTH >> 2) && pageIndex > 1) {
					pageBotton = 1;
				} else if (x > (Data.VIEW_WIDTH >> 1) + 20 && x < (Data.VIEW_WIDTH >> 2) * 3 && pageIndex < pageCount) {
					pageBotton = 2;
				} else {
					pageBotton = 0;
				}
				break;
			case MotionEvent.ACTION_UP:
				// The page changes only on release; moving off a button resets pageBotton to 0,
				// which cancels the step.
				if (pageBotton != 0) {
					switch (pageBotton) {
					case 1:
						pageIndex--;
						break;
					case 2:
						pageIndex++;
						break;
					}
					AuctionModel.getInstance().SendAuctionMyAuction((byte) 0, pageIndex);
					pageBotton = 0;
					// The list stays visible but is locked until the new page arrives.
					isLoading = true;
				}
				break;
			}
		} else {
			pageBotton = 0;
			return false;
		}
		return true;
	}
}
