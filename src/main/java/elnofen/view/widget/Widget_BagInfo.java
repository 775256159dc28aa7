/*
 * A singleton widget draws a paged grid of the player's items, shows a popup of action buttons for
 * the item the player picks, and routes those actions to whichever screen opened it. Init(byte)
 * sets the mode, loads shared bitmaps and asks the server for page 0. The reply comes back through
 * Init(ItemBagListBody[]), which loads each item's image and passes each entry to every partner
 * widget that is showing. onDraw records the bag bounds that every touch handler later uses for
 * hit-testing, so touches are measured against the last drawn frame. onTouchEvent tries its
 * handlers in a fixed order (number input, move dialog, popup, page tabs, sort button, equipped
 * slots, bag cells), and a chosen button runs the mode's deal method with the code found at
 * type_option[itemType][row][column].
 */
package elnofen.view.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Region.Op;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.model.ItemModel;
import elnofen.network.command.response.body.ItemBagListBody;
import elnofen.tool.RectTextInfo;
import elnofen.tool.Tool;

public class Widget_BagInfo {
	/**
	 * Static, so it survives Release clearing the instance; onDraw and onTouchEvent do nothing
	 * while it is false.
	 */
	public static boolean isShow=false;
	/**
	 * Cleared by Release, so the next getInstance builds a fresh object whose bitmaps are all null
	 * again.
	 */
	private static Widget_BagInfo instance=null;
	
	public static final byte TYPE_ROLEINFO=0;//背包仓库
	public static final byte TYPE_SHOP=1;//商店
	public static final byte TYPE_BARGAINING=2;//交易
	public static final byte TYPE_STRONG=3;//强化
	public static final byte TYPE_MAIL=4;//邮件    
	public static final byte TYPE_AUCTION=5;//拍卖
	public static final byte TYPE_HOTKEY=6;//热键
	public static final byte TYPE_TALK=7;//聊天
	/**
	 * Chosen in Init(byte); picks the frame-position helper, the deal handler and which partner
	 * widget's flags are mirrored.
	 */
	private byte bagInfoType;//0：角色信息中调用,1：购买物品时调用,2:交易界面调用,3:强化界面调用
	
	/**
	 * Holds only the current page; an entry's grid cell comes from its currentRow and currentLine,
	 * not from its array index.
	 */
	public ItemBagListBody[] itemBagListBody=null;
	/**
	 * The item the popup acts on; set by isHaveItem for bag cells or by onTouchTileBody for
	 * equipped slots, and null after a tap on an empty cell.
	 */
	public ItemBagListBody currentItem=null;
	/**
	 * Parallel to itemBagListBody: entry i is the image for item i.
	 */
	public Bitmap[] imageBagListBody=null;
	
	private Bitmap[] pageBotton=null;
	private Bitmap[] botton=null;
	private Bitmap[] bottonLittle=null;
	private Bitmap tile=null;
	private Bitmap tileNone=null;
	private Bitmap lineW=null;
	public Bitmap tileFrame=null;
	private String[] bottonString=null;
	private String[] bagTitle=null;
	private String[] moneyText=null;
	private String zhengLiText=null;
	/**
	 * Indexed [itemType][row][column]; each byte is both an index into bottonString for the label
	 * and the case value in the mode's deal handler.
	 */
	private byte[][][] type_option=null;
	/**
	 * Recomputed on every frame by onDrawTile so the gaps fill the width and height evenly.
	 */
	private int tileDisW;
	private int tileDisH;
	/**
	 * Height of the tab strip above the grid and of the strip below it; onDraw fixes it at 50.
	 */
	private int tileDis=0;
	private byte tileNumW;//行列：现按照6*5显示,每行六个,每页5行
	private byte tileNumH;
	/**
	 * Limits from ItemModel; grid cells outside them are drawn with tileNone.
	 */
	private byte maxNumW;
	private byte maxNumH;
	public int  itemNum;
	public int num;
	/**
	 * True only after Init(ItemBagListBody[]) finished a non-null list; onDrawTile and isHaveItem
	 * ignore the item data while it is false.
	 */
	private boolean isItemBagUpdata;
	private boolean isMove;
	/**
	 * Pressed state of the sort button between ACTION_DOWN and ACTION_UP; it also picks the
	 * pressed bitmap when drawing.
	 */
	private boolean isZhengLi;
	/**当前背包页索引***/
	private byte bagIndex=0;
	/**
	 * Array index of currentItem inside itemBagListBody, which differs from the grid cell index
	 * held in itemIndex.
	 */
	public byte currentItemIndex;
	/**
	 * Grid cell index row*tileNumW+column of the highlighted cell, or -1 for none.
	 */
	public byte itemIndex=-1;
	/**
	 * First index into type_option; a bag-cell tap sets it to -1 so the frame helpers know the
	 * popup came from the grid and replace it with the real option set.
	 */
	public  byte itemType=0;
	/**
	 * Highlighted button row and column in the popup; a row of -1 means none is highlighted and
	 * ACTION_UP does nothing.
	 */
	private int bottonIndexH;
	private int bottonIndexW;
	/**
	 * Slot of the highlighted destination button in the move dialog, counting only the pages
	 * drawn, or -1 for none.
	 */
	private byte moveIndex=-1;
	/**
	 * Popup rectangle; gotoItemOption sets the size and the checkFrameCoord helpers set the
	 * corner, and the move dialog reuses the same rectangle.
	 */
	public int frameTop;
	public int frameLeft;
	public int frameW;
	public int frameH;
	private int itemColor;
	private String itemName;
	private String itemLevel;
	/**
	 * Copied from onDraw's arguments each frame and used by all touch handlers and the frame
	 * helpers.
	 */
	private int bagLeft,bagRight,bagTop,bagBottom;
	
	
	public static Widget_BagInfo getInstance() {
		if(instance==null){
			instance=new Widget_BagInfo();
		}
		return instance;
	}
	/**
	 * Fills the page from a server reply. Both arrays are dropped first, so a null argument leaves
	 * the page empty with isItemBagUpdata false. Each image loads from "item/" + imageId +
	 * "_1.png", and each entry is handed to every partner widget that is showing so it can match
	 * its own chosen items against the new list. isItemBagUpdata turns true only after the whole
	 * loop, so an exception part way leaves nothing drawn.
	 */
	public void Init(ItemBagListBody[] itemBagListBody){
		try {				
			maxNumW=ItemModel.getInstance().maxLine;
			maxNumH=ItemModel.getInstance().maxRow;
			int num=0;
			isItemBagUpdata=false;
			this.itemBagListBody=null;
			this.imageBagListBody=null;
			if(itemBagListBody!=null){
				this.itemBagListBody=itemBagListBody;
				imageBagListBody=new Bitmap[itemBagListBody.length];
				while (num<itemBagListBody.length) {
					imageBagListBody[num]=Tool.getInstance().loadBitmap("item/"+itemBagListBody[num].imageId+"_1.png");
					if(Widget_MailInfo.isShow){
						Widget_MailInfo.getInstance().checkSendItemList(this.itemBagListBody[num]);
					}
					if(Widget_Bargaining.isShow){
						Widget_Bargaining.getInstance().checkItemBagList(this.itemBagListBody[num]);
					}
					if(Widget_Auction_Sell.isShow){
						Widget_Auction_Sell.getInstance().checkCurrentItem(this.itemBagListBody[num]);
					}
					if(Widget_ItemStrong.isShow){
						Widget_ItemStrong.getInstance().checkItemBagList(this.itemBagListBody[num]);
						
					}
					num++;
				}
				isItemBagUpdata=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Bitmaps and labels load only when null, so calling again reuses them. The page is reset to 0
	 * and the page list is requested at the end; the grid stays empty until the reply reaches
	 * Init(ItemBagListBody[]).
	 */
	public void Init(byte bagInfoType){
		try {
			zhengLiText="整理背包";
			
			if(pageBotton==null){
				pageBotton=new Bitmap[2];
				pageBotton[0]=Tool.getInstance().loadBitmap("alert/8.png");
				pageBotton[1]=Tool.getInstance().loadBitmap("alert/9.png");
			}
			if(botton==null){
				botton=new Bitmap[2];
				botton[0]=Tool.getInstance().loadBitmap("alert/6.png");
				botton[1]=Tool.getInstance().loadBitmap("alert/7.png");
			}
			if(lineW==null){
				lineW=Tool.getInstance().loadBitmap("alert/2.png");
			}
			if(tile==null){
				tile=Tool.getInstance().loadBitmap("bag/6.png");
			}
			if(bagTitle==null){
				bagTitle=new String[]{"背包1","背包2","背包3"};
			}
			if(moneyText==null){
				moneyText=new String[]{"元宝：","银币："};
			}
			if(tileFrame==null){
				tileFrame=Tool.getInstance().loadBitmap("bag/tileFrame.png");
			}
			if(tileNone==null){
				tileNone=Tool.getInstance().loadBitmap("item/default.png");
			}
			switch (bagInfoType) {
			case TYPE_ROLEINFO:
				// In role-info mode the equipped-slot widget gets the same highlight frame bitmap
				// as the bag cells.
				Widget_RoleEquip.getInstance().setTileFrame(tileFrame);
				break;

			default:
				break;
			}
			// 6 by 5 gives 30 cells; cell index is row*6+column, so cell 14 is row 2, column 2.
			tileNumW=6;
			tileNumH=5;
			this.itemNum=0;
			this.bagIndex=0;
			this.bagInfoType=bagInfoType;
			isShow=true;
			
			resetItemBagList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	public void InitTalk(){
		// Sets the labels and option set before Init, since the popup reads type_option as soon as
		// an item is tapped.
		bottonString=new String[]{"添加","查看"};
		// One option set holding one row of two buttons, codes 0 and 1, which dealTalk handles.
		type_option=new byte[][][]{
		{{0,1}},//添加 查看
    	};
		Init(TYPE_TALK);
	}
	public void Release(){
		// Drops every bitmap, string and the singleton; isShow is static, so it is cleared here as
		// well.
		isItemBagUpdata=false;
		isShow=false;
		itemBagListBody=null;
		currentItem=null;
		imageBagListBody=null;
		pageBotton=null;
		botton=null;
		bottonLittle=null;
		tile=null;
		tileNone=null;
		lineW=null;
		tileFrame=null;
		bottonString=null;
		bagTitle=null;
		moneyText=null;
		zhengLiText=null;
		itemName=null;
		itemLevel=null;
		type_option=null;
		instance=null;
	}
	public void clearUI() {
		// Clears the button highlight, the cell selection and the popup flag without touching
		// partner widgets.
		bottonIndexH=-1;
		itemIndex=-1;
		isItemOption=false;
	}
	public Bitmap[] getBotton() {
		// Loads the two button bitmaps on first use; onDrawUIBlack and onTouchZhengLi both read
		// their size through it.
		try {
			if(botton==null){
				botton=new Bitmap[2];
				botton[0]=Tool.getInstance().loadBitmap("alert/6.png");
				botton[1]=Tool.getInstance().loadBitmap("alert/7.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return botton;
	}
	public Bitmap getLineW() {
		return lineW;
	}
	public Bitmap[] getPageBotton() {
		return pageBotton;
	}
	/**
	 * 是否显示物品操作框
	 */
	public boolean isItemOption;
	public void gotoItemOption(int currentItemIndex){
		// The small button bitmaps load the first time a popup opens, and their width sets the
		// popup size.
		if(bottonLittle==null){
			try {
				bottonLittle=new Bitmap[2];
				bottonLittle[0]=Tool.getInstance().loadBitmap("alert/19.png");
				bottonLittle[1]=Tool.getInstance().loadBitmap("alert/20.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Room for three buttons plus 40 px; with 80 px buttons the popup is 280 by 180.
		frameW=bottonLittle[0].getWidth()*3+40;
		frameH=180;
		isShop=false;
		
		// Each helper places the popup and, for a bag-cell tap, swaps itemType -1 for the option
		// set to show.
		switch (bagInfoType) {
		case TYPE_ROLEINFO:
			checkFrameCoordBag(currentItemIndex);
			break;
		case TYPE_SHOP:
			checkFrameCoordShop(currentItemIndex);
			break;
		case TYPE_BARGAINING:
			checkFrameCoordBargaining(currentItemIndex);
			break;
		case TYPE_STRONG:
			checkFrameCoordStrong(currentItemIndex);
			break;
		case TYPE_MAIL:
			checkFrameCoordMail(currentItemIndex);
			break;
		case TYPE_AUCTION:
			checkFrameCoordAuction(currentItemIndex);
			break;
		case TYPE_TALK:
			checkFrameCoordTalk(currentItemIndex);
			break;
		default:
			break;
		}	
		
		if(type_option[itemType]!=null&&type_option[itemType].length==0){
		}
		// Opens with no button highlighted and mirrors the open state to the partner widget.
		bottonIndexH=-1;
		itemOptionTrue();
	}
	/**
	 * True when the popup shows a shop item instead of a bag item; onDrawItemOption then reads
	 * career and level from Widget_Shop's current item.
	 */
	boolean isShop;
	private void checkFrameCoordAuction(int currentItemIndex) {
		// Auction always uses option set 0.
		itemType = 0;
		// Cell 13 gives row 2 and column 1.
		int row = currentItemIndex / tileNumW;
		int line = currentItemIndex % tileNumW;
		int baseX = bagLeft + tileDisW;
		// With bagLeft 0, tile width 60 and gap 10, column 1 starts at 10+1*70 = 80.
		int x = baseX + line * (tile.getWidth() + tileDisW);
		// The popup opens right of the cell, or left of it when it would cross bagRight.
		if (x + tile.getWidth() + frameW > bagRight) {
			frameLeft = x - frameW;
		} else {
			frameLeft = x + tile.getWidth();
		}        
		int baseY = bagTop + tileDis + tileDisH;
		int y = baseY + row * (tile.getHeight() + tileDisH);
		// Normally the popup top sits 4 px above the cell; when it would reach the bottom strip,
		// its bottom sits 4 px below the cell's bottom instead.
		if (y + frameH > bagBottom - tileDis) {
			frameTop = y + tile.getHeight() + 4 - frameH;
		} else {
			frameTop = y - 4;
		}
	}

	private void checkFrameCoordMail(int currentItemIndex) {

		// -1 marks a bag-cell tap, placed next to the cell with Data.VIEW_WIDTH as the right
		// limit; any other value means the tap came from the mail widget, so set 1 is used at that
		// widget's frame corner.
		if(itemType==-1){
			itemType=0;
			
			int row=currentItemIndex/tileNumW;
		
			int line=currentItemIndex%tileNumW;
			int baseX=bagLeft+tileDisW;
			int x=baseX+line*(tile.getWidth()+tileDisW);
			if(x+tile.getWidth()+frameW>Data.VIEW_WIDTH){
				frameLeft=x-frameW;		
			}else{
				frameLeft=x+tile.getWidth();
			}	        
			int baseY=bagTop+tileDis+tileDisH;
			int y=baseY+row*(tile.getHeight()+tileDisH);
			if(y+frameH>bagBottom-tileDis){
				frameTop=y+tile.getHeight()+4-frameH;
			}else{
				frameTop=y-4;
			}
		}else{
			itemType=1;
			frameLeft=Widget_MailInfo.getInstance().frameL;
			frameTop=Widget_MailInfo.getInstance().frameT;
		}
	}

	private void checkFrameCoordStrong(int currentItemIndex) {

		if(itemType==-1){
			// The strong widget decides which option set suits a bag item.
			int type=Widget_ItemStrong.getInstance().checkBagItemType(currentItem);
			itemType=(byte)type;
			int row=currentItemIndex/tileNumW;
		
			int line=currentItemIndex%tileNumW;
			int baseX=bagLeft+tileDisW;
			int x=baseX+line*(tile.getWidth()+tileDisW);
			if(x+tile.getWidth()+frameW>bagRight){
				frameLeft=x-frameW;		
			}else{
				frameLeft=x+tile.getWidth();
			}	        
			int baseY=bagTop+tileDis+tileDisH;
			int y=baseY+row*(tile.getHeight()+tileDisH);
			if(y+frameH>bagBottom-tileDis){
				frameTop=y+tile.getHeight()+4-frameH;
			}else{
				frameTop=y-4;
			}
		}else{
			// Any other value means a slot in the strong widget was tapped; set 2 is shown at its
			// frame corner.
			itemType=2;
			frameLeft=Widget_ItemStrong.getInstance().frameL;
			frameTop=Widget_ItemStrong.getInstance().frameT;
		}
	}

	private void checkFrameCoordTalk(int currentItemIndex) {
		// Talk always uses set 0 and uses Data.VIEW_WIDTH as its right limit.
		itemType=0;
		int row=currentItemIndex/tileNumW;
	
		int line=currentItemIndex%tileNumW;
		int baseX=bagLeft+tileDisW;
		int x=baseX+line*(tile.getWidth()+tileDisW);
		if(x+tile.getWidth()+frameW>Data.VIEW_WIDTH){
			frameLeft=x-frameW;		
		}else{
			frameLeft=x+tile.getWidth();
		}	        
		int baseY=bagTop+tileDis+tileDisH;
		int y=baseY+row*(tile.getHeight()+tileDisH);
		if(y+frameH>bagBottom-tileDis){
			frameTop=y+tile.getHeight()+4-frameH;
		}else{
			frameTop=y-4;
		}
	
	}

	private void checkFrameCoordBargaining(int currentItemIndex) {

		// -1 marks a bag-cell tap, which shows set 0 next to the cell; otherwise itemType keeps
		// the value the caller gave.
		if(itemType==-1){
			int type;
			switch (currentItem.respType) {
			case 0:
				type=1;
				break;
			case 1:
				type=0;
				break;
			default:
				type=3;
				break;
			}
			type=0;
			itemType=(byte)type;
			int row=currentItemIndex/tileNumW;
		
			int line=currentItemIndex%tileNumW;
			int baseX=bagLeft+tileDisW;
			int x=baseX+line*(tile.getWidth()+tileDisW);
			if(x+tile.getWidth()+frameW>bagRight){
				frameLeft=x-frameW;		
			}else{
				frameLeft=x+tile.getWidth();
			}	        
			int baseY=bagTop+tileDis+tileDisH;
			int y=baseY+row*(tile.getHeight()+tileDisH);
			if(y+frameH>bagBottom-tileDis){
				frameTop=y+tile.getHeight()+4-frameH;
			}else{
				frameTop=y-4;
			}
		}else{
			// Set 1 opens upward: its bottom lands at frameT + tile height + 8, i.e. 8 px below
			// the bargaining slot.
			frameLeft=Widget_Bargaining.getInstance().frameL;
			if(itemType==1){
				frameTop=Widget_Bargaining.getInstance().frameT+tile.getHeight()+8-frameH;
			}else{
				frameTop=Widget_Bargaining.getInstance().frameT;
			}
			
		}
	}

	private void checkFrameCoordShop(int currentItemIndex) {
		if(itemType==-1){
			int type;
			switch (currentItem.respType) {
			case 0:
				type=1;
				break;
			case 1:
				type=0;
				break;
			default:
				type=3;
				break;
			}
			type=0;
			itemType=(byte)type;
			int row=currentItemIndex/tileNumW;
		
			int line=currentItemIndex%tileNumW;
			int baseX=bagLeft+tileDisW;
			int x=baseX+line*(tile.getWidth()+tileDisW);
			if(x+tile.getWidth()+frameW>bagRight){
				frameLeft=x-frameW;		
			}else{
				frameLeft=x+tile.getWidth();
			}	        
			int baseY=bagTop+tileDis+tileDisH;
			int y=baseY+row*(tile.getHeight()+tileDisH);
			if(y+frameH>bagBottom-tileDis){
				frameTop=y+tile.getHeight()+4-frameH;
			}else{
				frameTop=y-4;
			}
		}else{
			// Any other value shows a shop item at the shop's frame corner, pushed up when it
			// would pass Data.VIEW_HEIGHT so its bottom ends 8 px below the shop tile.
			frameLeft=Widget_Shop.getInstance().frameL;
			frameTop=Widget_Shop.getInstance().frameT;
			if(frameTop+frameH>Data.VIEW_HEIGHT){
				frameTop-=(frameH-tile.getHeight()-8);
			}
			isShop=true;
		}			
	}

	private void checkFrameCoordBag(int currentItemIndex) {
		if(itemType==-1){
			int type;
			// respType 0 or 3 picks set 1 when the item's career entry for the role's job is 1,
			// else set 6; 1 picks 0; 12 picks 5; any other respType picks 3 when usedType is 3,
			// else 4.
			switch (currentItem.respType) {
			case 0:
			case 3:
				if(currentItem.career[Widget_RoleInfo.getInstance().role.roleJob]==1){
					type=1;
				}else{
					type=6;
				}
				break;

			case 1:
				type=0;
				break;
			case 12:
				type=5;
				break;
			default:
				if(currentItem.usedType==3){
					type=3;
				}else{
					type=4;
				}
				break;
			}
			itemType=(byte)type;
			int row=currentItemIndex/tileNumW;
		
			int line=currentItemIndex%tileNumW;
			int baseX=bagLeft+tileDisW;
			int x=baseX+line*(tile.getWidth()+tileDisW);
			if(x+tile.getWidth()+frameW>bagRight){
				frameLeft=x-frameW;		
			}else{
				frameLeft=x+tile.getWidth();
			}	        
			int baseY=bagTop+tileDis+tileDisH;
			int y=baseY+row*(tile.getHeight()+tileDisH);
			if(y+frameH>bagBottom-tileDis){
				frameTop=y+tile.getHeight()+4-frameH;
			}else{
				frameTop=y-4;
			}
		}else{
			// An itemType other than -1 here is 2, set by onTouchTileBody for an equipped slot, so
			// the popup goes at the equipment widget's frame corner.
			frameLeft=Widget_RoleEquip.getInstance().frameL;
			frameTop=Widget_RoleEquip.getInstance().frameT;
		}
	}
	/**
	 * Closes the popup, clears the partner widget's popup flag where it has one, then its selected
	 * index.
	 */
	public void itemOptionFalse(){
		isItemOption=false;
		switch (bagInfoType) {
		case TYPE_ROLEINFO:
			break;
		case TYPE_SHOP:
			Widget_Shop.getInstance().isItemOption=false;
			break;
		case TYPE_BARGAINING:
			Widget_Bargaining.getInstance().isItemOption=false;
			break;
		case TYPE_STRONG:
			Widget_ItemStrong.getInstance().isItemOption=false;
			break;
		case TYPE_MAIL:
			break;

		default:
			break;
		}
		otherItemIndexClear();
	}
	public void itemOptionTrue(){
		isItemOption=true;
		switch (bagInfoType) {
		case TYPE_SHOP:
			Widget_Shop.getInstance().isItemOption=true;
			break;
		case TYPE_BARGAINING:
			Widget_Bargaining.getInstance().isItemOption=true;
			break;
		case TYPE_STRONG:
			Widget_ItemStrong.getInstance().isItemOption=true;
			break;
		default:
			break;
		}
	}
	/**
	 * Only shop, bargaining and strong keep a selected index that has to be cleared here.
	 */
	public void otherItemIndexClear(){
		switch (bagInfoType) {
		case TYPE_SHOP:
			Widget_Shop.getInstance().itemIndex=-1;
			break;
		case TYPE_BARGAINING:
			Widget_Bargaining.getInstance().itemIndex=-1;
			break;
		case TYPE_STRONG:
			Widget_ItemStrong.getInstance().itemIndex=-1;
			break;
		case TYPE_MAIL:
			break;
		default:
			break;
		}
	}
	private void dealTalk() {
		// Codes come from InitTalk's option set: 0 adds an item link to the chat, 1 asks the
		// server for the item's details.
		switch (type_option[itemType][bottonIndexH][bottonIndexW]) {
	    case 0://添加
	    	String itemId=itemBagListBody[currentItemIndex].itemID;
	    	String itemCode=itemBagListBody[currentItemIndex].itemCode;
			String name=itemBagListBody[currentItemIndex].itemName;
			byte quality=itemBagListBody[currentItemIndex].itemQuality;

			if(Widget_GameChart.isShowWidget){
				// The link text is itemID + "-" + itemCode; nothing is added when the chat widget
				// is not showing.
				Widget_GameChart.getInstance().addItem(name,itemId+"-"+itemCode,quality);
			}
	
			break;
	    case 1://查看
	    	ItemModel.getInstance().SendItemViewInfo(itemBagListBody[currentItemIndex].itemID, itemBagListBody[currentItemIndex].itemCode, false);
	    	
	    	break;

		default:
			break;
		}
	
	}
	private void dealShop() {
		
		// Code 0 buys the shop's current item, 1 sells the bag item, 2 shows details, 3 shows a
		// notice.
		switch (type_option[itemType][bottonIndexH][bottonIndexW]) {
	    case 0://购买
	    	int haveNum=0;
	    	String priceName=Widget_Shop.getInstance().currentPriceName;
	        // Owned amount: character property 24 for currency type 0, the count of items named
	        // priceName for type 5, otherwise 0; the number input caps at 99.
	        switch (Widget_Shop.getInstance().currentType) {
			case 0://银币	
				haveNum=GameInfo.getInstance().currentCharacter.getPropData(24);
				break;
			case 5://同种类型
				haveNum=ItemModel.getInstance().getItemCount(priceName);
				break;

			default:				
				break;
			}    	
	    	Widget_NumInfo.getInstance().Init((byte)0,Widget_Shop.getInstance().curentItemID, Widget_Shop.getInstance().curentItemName, Widget_Shop.getInstance().curentValue,haveNum,priceName, (byte)99);
	    	break;
	    case 1://出售
	    	Widget_NumInfo.getInstance().Init((byte)1,itemBagListBody[currentItemIndex].itemCode, itemBagListBody[currentItemIndex].itemName, itemBagListBody[currentItemIndex].priceValue, GameInfo.getInstance().currentCharacter.getPropData(24),Data.moneyTypeText[0],itemBagListBody[currentItemIndex].itempNum);
				break;
	    // itemType 0 views the bag item; any other value views the shop item by ID with the flag
	    // true; the break after the else call ends this case on either branch.
	    case 2://详情
	    	if(itemType==0){
	    		ItemModel.getInstance().SendItemViewInfo(itemBagListBody[currentItemIndex].itemID, itemBagListBody[currentItemIndex].itemCode, false);
	    	}else
	    	ItemModel.getInstance().SendItemViewInfo(Widget_Shop.getInstance().curentItemID, "",true);break;
	    	
	    case 3://修理
	    	
	    	Widget_Alert.getInstance().addInfo((byte)0, "提示", "修理装备未开启");
	    	break;

		default:
			break;
		}
		// The shop selection is cleared after any code.
		Widget_Shop.getInstance().itemIndex=-1;
	}
	private void dealJiaoYi() {
		
		// Code 0 opens number input mode 3 on the bag stack; 1 reads the entry at the bargaining
		// widget's own index; 2 views whichever list itemType points to.
		switch (type_option[itemType][bottonIndexH][bottonIndexW]) {
	    case 0://添加
	    	Widget_NumInfo.getInstance().Init((byte)3, itemBagListBody[currentItemIndex].itemCode, itemBagListBody[currentItemIndex].itemName,  itemBagListBody[currentItemIndex].priceValue, 0,"", itemBagListBody[currentItemIndex].itempNum,currentItemIndex);
			break;
	    case 1://删除
	    	// Removal works on the bargaining widget's own list entry, so its itemIndex must still
	    	// be set when this runs.
	    	Widget_Bargaining.TempItem item=Widget_Bargaining.getInstance().itemRoleSelfListBody.elementAt(Widget_Bargaining.getInstance().itemIndex);
	    	Widget_NumInfo.getInstance().Init((byte)4, item.duiyingitem.itemCode, item.duiyingitem.itemName,  item.duiyingitem.priceValue, 0,"", item.dnum,Widget_Bargaining.getInstance().itemIndex);
	    	
    	break;
	    case 2://查看
	    	
	    	// 0 views the bag item, 1 the player's own offered entry, 2 the other side's entry.
	    	switch (itemType) {
			case 0:
		    	ItemModel.getInstance().SendItemViewInfo(itemBagListBody[currentItemIndex].itemID, itemBagListBody[currentItemIndex].itemCode, false);
		    	Widget_Bargaining.getInstance().itemIndex=-1;
				break;
			case 1:
		    	ItemModel.getInstance().SendItemViewInfo(Widget_Bargaining.getInstance().itemRoleSelfListBody.elementAt(Widget_Bargaining.getInstance().itemIndex).duiyingitem.itemID, Widget_Bargaining.getInstance().itemRoleSelfListBody.elementAt(Widget_Bargaining.getInstance().itemIndex).duiyingitem.itemCode, false);
		    	Widget_Bargaining.getInstance().itemIndex=-1;
				break;
			case 2:
				ItemModel.getInstance().SendItemViewInfo(Widget_Bargaining.getInstance().itemRoleOtherListBody[Widget_Bargaining.getInstance().itemIndex].itemID, Widget_Bargaining.getInstance().itemRoleOtherListBody[Widget_Bargaining.getInstance().itemIndex].itemCode, false);
		    	Widget_Bargaining.getInstance().itemIndex=-1;
				break;

			default:
				Widget_Bargaining.getInstance().itemIndex=-1;
				break;
			}
	    	
 
	    	
	    	break;

		default:
			break;
		}
		Widget_Bargaining.getInstance().itemIndex=-1;
		
	
		
	}
	private void dealMail() {
		
		// Code 0 opens number input mode 5, 1 removes the mail's chosen item while the mail widget
		// is showing, 2 views either the bag item or the mail item.
		switch (type_option[itemType][bottonIndexH][bottonIndexW]) {
	    case 0://添加
	    	Widget_NumInfo.getInstance().Init((byte)5,itemBagListBody[currentItemIndex].itemCode, itemBagListBody[currentItemIndex].itemName,  itemBagListBody[currentItemIndex].priceValue, 0,"", itemBagListBody[currentItemIndex].itempNum,currentItemIndex);
			break;
	    case 1://删除
	    	if(Widget_MailInfo.isShow)
	    	Widget_MailInfo.getInstance().removeItem();
	    	break;
	    case 2://查看
	    	
	    	switch (itemType) {
			case 0:
		    	ItemModel.getInstance().SendItemViewInfo(itemBagListBody[currentItemIndex].itemID, itemBagListBody[currentItemIndex].itemCode, false);	    	
				break;
			case 1:
		    	ItemModel.getInstance().SendItemViewInfo(Widget_MailInfo.getInstance().getCurrentItem().item.itemID, Widget_MailInfo.getInstance().getCurrentItem().item.itemCode, false);
		    	// Set only after viewing an item from the mail widget's own list.
		    	Widget_MailInfo.getInstance().isLoading=true;
				break;
			default:
				break;
			}
	    	
 
	    	
	    	break;
		default:
			break;
			
		}
	
		
	}

	private void dealStrong() {
	
		switch (type_option[itemType][bottonIndexH][bottonIndexW]) {
	    case 0://添加
			// When isHeCheng is true the amount is asked for; otherwise the whole stack is added
			// at once.
			if(Widget_ItemStrong.getInstance().isHeCheng()){
				Widget_NumInfo.getInstance().Init((byte)12,currentItem.itemCode, currentItem.itemName, currentItem.priceValue, 0,"", currentItem.itempNum,currentItemIndex);
			}else{
				boolean addItem=Widget_ItemStrong.getInstance().addItem(currentItem, currentItemIndex);
				if(addItem){
					Widget_ItemStrong.getInstance().sendUpdataItem();
					// A zero count hides the cell: onDrawTile skips stacks at or below 0 and
					// isHaveItem ignores them.
					currentItem.itempNum=0;
					
					Widget_ItemStrong.getInstance().checkOtherItem();
				}
				
			}
	    	
			break;
	    case 1://删除
			Widget_ItemStrong.getInstance().removeItem();
	    	
	    	break;
	    case 2://查看
	    	
	    	switch (itemType) {
	    	case 0:
	    	case 1:
		    	// Set 0 or 1 means the item came from the bag, so currentItem is viewed; 2 views
		    	// the strong widget's slot.
		    	ItemModel.getInstance().SendItemViewInfo(currentItem.itemID, currentItem.itemCode, false);	    	
		    	Widget_ItemStrong.getInstance().itemIndex=-1;
				break;
			case 2:
		    	ItemModel.getInstance().SendItemViewInfo(Widget_ItemStrong.getInstance().itemList[Widget_ItemStrong.getInstance().itemIndex].itemID, Widget_ItemStrong.getInstance().itemList[Widget_ItemStrong.getInstance().itemIndex].itemCode, false);
		    	Widget_ItemStrong.getInstance().itemIndex=-1;
				break;

			default:
		    	Widget_ItemStrong.getInstance().itemIndex=-1;
				break;
			}
	    	
 
	    	
	    	break;

		default:
			break;
		}
		Widget_ItemStrong.getInstance().itemIndex=-1;
	
		
	}
	private void dealAuction() {
		
		// Code 0 opens number input mode 6 to put the bag stack up for sale, 1 views its details.
		switch (type_option[itemType][bottonIndexH][bottonIndexW]) {
	    case 0://叫卖
	    	Widget_NumInfo.getInstance().Init((byte)6,itemBagListBody[currentItemIndex].itemCode, itemBagListBody[currentItemIndex].itemName,  itemBagListBody[currentItemIndex].priceValue, 0,"", itemBagListBody[currentItemIndex].itempNum,currentItemIndex);
	    	
			break;
	    case 1://详情
 
	    	ItemModel.getInstance().SendItemViewInfo(itemBagListBody[currentItemIndex].itemID, itemBagListBody[currentItemIndex].itemCode, false);
	    	
	    	
	    	break;

		default:
			break;
		}
		
	
		
	}
	private void dealBag() {
		
		// Codes 0 to 10 cover view, equip with a level check, unequip, use, sell, move, expand,
		// hotkey, making, strengthening and the quality action.
		switch (type_option[itemType][bottonIndexH][bottonIndexW]) {
	    case 0://物品信息
	    	ItemModel.getInstance().SendItemViewInfo(currentItem.itemID, currentItem.itemCode, false);	    	
			break;
	    case 1://使用/装备
	    	
	    	// Allowed when the item's byLevel is at most character property 23.
	    	if(currentItem.byLevel<=GameInfo.getInstance().currentCharacter.getPropData(23)){
	    		
	    		ItemModel.getInstance().SendItemBeUse(currentItem.itemCode,(byte)0,Widget_RoleInfo.getInstance().role.roleID);
	    	}else{
	    		Widget_Alert.getInstance().addInfo((byte)0, "提示", "等级不足");
	    	}
	    	
	    	break;
	    case 2://卸下
	    	
	    	// Unequip acts on the equipped slot picked through onTouchTileBody.
	    	ItemModel.getInstance().SendItemBeUse(Widget_RoleEquip.getInstance().itemBodyListBody[Widget_RoleEquip.getInstance().tileIndex].itemCode,(byte)0,Widget_RoleInfo.getInstance().role.roleID);
	    	break;
	    case 3://使用
	    	ItemModel.getInstance().SendItemBeUse(currentItem.itemCode,(byte)0,Widget_RoleInfo.getInstance().role.roleID);
	    	break;
	    case 4://出售
	    	// Sell passes a price of 0 and the full stack size as the limit.
	    	Widget_NumInfo.getInstance().Init((byte)2,currentItem.itemCode, currentItem.itemName, 0, 0,"", currentItem.itempNum);
	    	
	    	break;
	    case 5://移动
	    	gotoMoveUI();
	    	break;
	    case 6://扩展
		    Widget_Alert.getInstance().addInfo((byte)0, "提示", "仓库未开启");
	    	break;
	    case 7://添加到热键
	    	Widget_HotKeyInfo.getInstance().Init(GameInfo.getInstance().getHotKeyInfo());

	    	
	    	// Opening the hotkey widget calls Release on the role info widget when it is showing.
	    	if(Widget_RoleInfo.isShow){
		    	Widget_RoleInfo.getInstance().Release();
			}
	    	
			break;
	    case 8://打造
			Widget_ItemScrollMade.getInstance().Init(currentItem);
	    	
			Widget_RoleInfo.getInstance().Release();
			break;
	    case 9://强化
			Widget_RoleInfo.getInstance().Release();
			Widget_ItemStrong.getInstance().Init();
			break;
	    case 10://点化
	    	// Only qualities below 4 go on; 4 and above show a notice.
	    	if(currentItem.itemQuality<4){
	    		
	    		Widget_GameAlert.getInstance().InitDianHua(currentItem);
	    		
	    	}else{
	    		Widget_Alert.getInstance().addInfo((byte)0, "提示", "神器无法点化");
	    	}
			
			
			break;

		default:
			break;
		}
		// The equipment selection is cleared after any code.
		Widget_RoleEquip.getInstance().tileIndex=-1;
	}
	/**
	 * 进入移动界面
	 */
	private void gotoMoveUI() {
		// The move dialog takes the popup's place: onTouchItemOption calls clearUI right after
		// dealBag, which closes the popup.
		moveIndex=-1;
		isMove=true;
	}
	/**
	 * While the dialog is open it consumes every touch.
	 */
	private boolean onTouchMoveUI(int x,int y,int action){
		boolean isTouch=false;
		if(isMove){
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
					// Only the bottom 65 px strip picks a destination; the width is split between
					// the pages other than the current one, so with three pages and frameW 280
					// each slot is 140 px and x offset 150 gives slot 1.
					if(x>frameLeft&&x<frameLeft+frameW&&y>frameTop&&y<frameTop+frameH){
						if(y>frameTop+frameH-65){
							int w=frameW/(bagTitle.length-1);
							moveIndex=(byte)((x-frameLeft)/w);
							return true;
						}
						
					}
				break;
			case MotionEvent.ACTION_UP:
				// ACTION_UP in the 45 px square at the top-right corner closes without moving.
				if(x>frameLeft+frameW-45&&x<frameLeft+frameW&&y>frameTop&&y<frameTop+45){
						moveIndex=-1;
						isMove=false;
						return true;
					}
				if(moveIndex!=-1){
					byte toIndex;
					// Slots skip the current page: on page 1, slot 0 means page 0 and slot 1 means
					// page 2.
					if(moveIndex<bagIndex){
						toIndex=moveIndex;
					}else{
						toIndex=(byte)(moveIndex+1);
					}
					
				
					ItemModel.getInstance().SendItemMoveAction(currentItem.itemCode,bagIndex, toIndex);
				}
				break;
									
			default:
				break;
			}
			// Any event that reaches this point closes the dialog, including a press outside the
			// destination strip.
			moveIndex=-1;
			isMove=false;
			isTouch=true;
			
		}
		
		
		return isTouch;
	}
	/**
	 * While the popup is open it consumes every touch.
	 */
	public boolean onTouchItemOption(int x,int y,int action){
		boolean isTouch=false;
		if(isItemOption){
			
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
					if(x>frameLeft&&x<frameLeft+frameW&&y>frameTop&&y<frameTop+frameH){
						 // Rows are button height + 10 tall and stacked upward from the frame
						 // bottom. With 2 rows and 40 px buttons, a touch 30 px above the bottom
						 // gives 2-1-0 = 1, 60 px gives 0 and 110 px gives -1, meaning the text
						 // area above the buttons.
						 bottonIndexH=type_option[itemType].length-1-(frameTop+frameH-y)/(bottonLittle[0].getHeight()+10);
						 if(bottonIndexH>=0){
							 // The column width comes from row 0's count, and the result is
							 // clamped to the touched row's length.
							 bottonIndexW=(x-frameLeft)/(frameW/type_option[itemType][0].length);
							 bottonIndexW=bottonIndexW>=type_option[itemType][bottonIndexH].length?(type_option[itemType][bottonIndexH].length-1):bottonIndexW;
						 }
						return true;
					}else{
						// Pressing outside the popup closes it, and the event is still consumed.
						bottonIndexH=-1;
						itemOptionFalse();
					}
				break;
			case MotionEvent.ACTION_UP:
				// The 45 px square at the top-right corner is the close button; partner selections
				// are cleared for each mode.
				if(x>frameLeft+frameW-45&&x<frameLeft+frameW&&y>frameTop&&y<frameTop+45){
					bottonIndexH=-1;
					itemOptionFalse();
				
					clearUI();
					switch (bagInfoType) {
					case TYPE_ROLEINFO:
						Widget_RoleEquip.getInstance().tileIndex=-1;
						break;
					case TYPE_SHOP:
						Widget_Shop.getInstance().clearUI();
						break;
					case TYPE_BARGAINING:
						Widget_Bargaining.getInstance().clearUI();
						break;
					case TYPE_STRONG:
						Widget_ItemStrong.getInstance().clear();
						break;
					default:
						break;
					}
					return true;
				}
				// A highlighted button fires on release, and the mode's partner state is cleared
				// afterwards.
				if(bottonIndexH>=0){
					switch (bagInfoType) {
					case TYPE_ROLEINFO:
						dealBag();
						Widget_RoleEquip.getInstance().tileIndex=-1;
						break;
					case TYPE_SHOP:
						dealShop();
						Widget_Shop.getInstance().clearUI();
						break;
					case TYPE_BARGAINING:
						dealJiaoYi();
						Widget_Bargaining.getInstance().clearUI();
						break;
					case TYPE_STRONG:
						dealStrong();
						Widget_ItemStrong.getInstance().clear();
						break;
					case TYPE_MAIL:
						dealMail();
						break;
					case TYPE_AUCTION:
						dealAuction();
						break;
						
					case TYPE_TALK:
						dealTalk();
						// Talk mode closes the whole bag once the action runs.
						Release();
						return true;
					default:
						break;
					}
					
					clearUI();
					
					return true;
				}
				break;
				
			default:
				break;
			}
			bottonIndexH=-1;
			isTouch=true;
		
		
			
		}
		
		return isTouch;
	}
	/**
	 * 点击背包页签切换
	 */
	private boolean onTouchPage(int x,int y,int action){
		// Only ACTION_UP is handled; the case falls into default and ends with false when the tap
		// does not change the page.
		boolean isTouch=true;
		
    	switch (action) {
    	case MotionEvent.ACTION_UP:
			if(x>bagLeft&&x<bagRight&&y>bagTop&&y<bagTop+tileDis){
				// With 100 px tabs, an offset of 250 selects tab 2.
				byte index=(byte)((x-bagLeft)/pageBotton[0].getWidth());
				if(index<bagTitle.length&&index!=bagIndex){
					bagIndex=index;
					// Changing the page requests its list; the grid keeps the old items until the
					// reply arrives.
					resetItemBagList();
					return isTouch;
				}
			}
		default:
			break;
		}
		return false;
	}
	/**
	 * 背包格子点击
	 */
	private boolean onTouchTileBag(int x,int y,int action){
		 // A press inside the grid selects a cell, and releasing on it opens the popup for that
		 // item.
		 boolean isTouch=false;
	    	switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			
				if(x>bagLeft&&x<bagRight&&y>bagTop+tileDis&&y<bagBottom-tileDis){
                    // Column and row are clamped to 5 and 4 so touches in the last gap stay in
                    // range.
                    int tempX=(x-bagLeft)/(tile.getWidth()+tileDisW);
					int tempY=(y-bagTop-tileDis)/(tile.getHeight()+tileDisH);
					tempX=tempX>=tileNumW?(tileNumW-1):tempX;
					tempY=tempY>=tileNumH?(tileNumH-1):tempY;
					itemIndex=(byte)(tempX+tempY*tileNumW);
					// isHaveItem also fills currentItem and the popup text when it finds an item.
					if(!isHaveItem(itemIndex)){
						itemIndex=-1;
						isTouch=true;
						break;
					}else{
						otherItemIndexClear();
						itemOptionFalse();
					}
					isTouch=true;
					break;

				}					
			// A DOWN or MOVE outside the grid falls through to here; the bounds check fails again
			// and default drops the selection.
			case MotionEvent.ACTION_UP:
				
				if(itemIndex!=-1){
					if(x>bagLeft&&x<bagRight&&y>bagTop+tileDis&&y<bagBottom-tileDis){
						// -1 tells gotoItemOption's helpers that the tap came from the grid.
						itemType=-1;
						gotoItemOption(itemIndex);
						isTouch=true;
						break;
					}
				}
			default:
				// Reached on any other outcome; it drops the selection and returns false, so the
				// touch is not consumed.
				itemIndex=-1;
				isItemOption=false;				
				break;
			}
	    	return isTouch;
	}
	/**
	 * 身上装备
	 */
	private boolean onTouchTileBody(int x,int y,int action){
		 // Used only in role-info mode; a press goes to the equipment widget, which returns -1
		 // when no slot is hit.
		 boolean isTouch=true;
	    	switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:

					if(Widget_RoleEquip.getInstance().onTouchEevent(x, y, action)!=-1){
						return isTouch;
					}
					break;
			case MotionEvent.ACTION_UP:
				if(Widget_RoleEquip.getInstance().tileIndex!=-1){
					// Equipped items use option set 2, and their level line uses the
					// required-level label with byLevel.
					itemType=2;
					currentItem=Widget_RoleEquip.getInstance().itemBodyListBody[Widget_RoleEquip.getInstance().tileIndex];
					itemColor=Tool.getInstance().getItemColor(currentItem.itemQuality);
					itemName=currentItem.itemName;
					itemLevel="需求等级："+currentItem.byLevel;
					gotoItemOption(Widget_RoleEquip.getInstance().tileIndex);
					return isTouch;
				}
			default:
				
				break;
			}
	    	return false;
	}
	/**
	 * 整理
	 */
	private boolean onTouchZhengLi(int x,int y,int action){
		 // Skipped in strong, mail, talk and auction modes, the same modes in which onDrawUIBlack
		 // does not draw the button.
		 boolean isTouch=true;
		 if(bagInfoType==TYPE_STRONG||bagInfoType==Widget_BagInfo.TYPE_MAIL||bagInfoType==Widget_BagInfo.TYPE_TALK||bagInfoType==Widget_BagInfo.TYPE_AUCTION){
			 return false;
		 }
	    	switch (action) {
			case MotionEvent.ACTION_DOWN:
					// The press area spans the bottom strip from bagRight back by the button width
					// plus 40 px.
					if(x>bagRight-getBotton()[0].getWidth()-40&&x<bagRight&&y>bagBottom-tileDis&&y<bagBottom){
						isZhengLi=true;
						return isTouch;
					}
					break;
			case MotionEvent.ACTION_UP:
				if(isZhengLi){
					// The release area starts lower, at the drawn button's top, so a release in
					// the strip above it cancels without sending.
					if(x>bagRight-getBotton()[0].getWidth()-40&&x<bagRight&&y>bagBottom-tileDis+(tileDis-getBotton()[0].getHeight())/2+4&&y<bagBottom){
						
						ItemModel.getInstance().SendItemCleanBagHouse((byte)0,bagIndex);
					
					}
					// Any release after a press clears the pressed state and is consumed.
					isZhengLi=false;
					return isTouch;
				}
				isZhengLi=false;
				break;
			default:
				break;
			}
	    	return false;
	}	
	public void onTouchEvent(MotionEvent event){
		if(isShow){
			int x=(int)event.getX();
	     	int y=(int)event.getY();
	     	int action=event.getAction();
	     	// While the number input is open it gets every touch.
	     	if(Widget_NumInfo.isShow){
				Widget_NumInfo.getInstance().onTouchEvent(event);
				return;
			}
	     	if(onTouchMoveUI(x, y, action)){
				return;
			}
	     	if(onTouchItemOption(x, y, action)){
				return;
			}
	    if(onTouchPage(x, y, action)){
	    	// A page change or a sort also drops the cell selection and the popup.
	    	itemIndex=-1;
	    	itemOptionFalse();
	    	return;
	    }
	    	if(onTouchZhengLi(x, y, action)){
	    		itemIndex=-1;
	    		itemOptionFalse();
	    	return;
	    }
	    /**选择目标Tile**/
	    	switch (bagInfoType) {
			case TYPE_ROLEINFO:

		    	if(onTouchTileBody(x, y, action)){
					return;
				}			
				break;

			default:
				break;
			}
	    	if(onTouchTileBag(x, y, action)){
			
			}			
	
	    	
	    
			}
	}
	/**
	 * Draws the move dialog over the popup rectangle.
	 */
	private void onDrawMoveUI(Canvas canvas,Paint paint,int left,int top,int right,int bottom){
		if(isMove){
			Widget_Common.getInstance().drawFrame(canvas, paint, left , top, right , bottom );
			canvas.drawBitmap(Widget_Common.getInstance().exit, right-39, top+5, paint);
			// The gap leaves three equal spaces around two buttons, i.e. the two pages other than
			// the current one.
			int num=(right-left-bottonLittle[0].getWidth()*2)/3;
	        
	        paint.setTextSize(18);
	        paint.setStyle(Style.FILL);
	        int index=0;
	        for(int i=0;i<bagTitle.length;i++){
	        	if(bagIndex==i){
	        		continue;
	        	}
	        	// index counts only the pages drawn, which matches the slot numbering in
	        	// onTouchMoveUI.
	        	canvas.drawBitmap(bottonLittle[moveIndex==index?1:0], left+num+index*(bottonLittle[0].getWidth()+num), bottom-bottonLittle[0].getHeight()-20, paint);
				Tool.getInstance().drawRectString(bagTitle[i],left+num+index*(bottonLittle[0].getWidth()+num), bottom-bottonLittle[0].getHeight()-20, bottonLittle[0].getWidth(), bottonLittle[0].getHeight(), canvas, paint, Color.WHITE, Color.BLACK,0);
				index++;
	        }
	        paint.setTextSize(16);
			paint.setStyle(Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawText("将【"+itemName+"】移动到：", frameLeft+20, frameTop+40, paint);
		}
	}	
	public void onDrawItemOption(Canvas canvas,Paint paint,int left,int top,int right,int bottom){
		if(isItemOption){
			Widget_Common.getInstance().drawFrame(canvas, paint, left , top, right , bottom );
			canvas.drawBitmap(Widget_Common.getInstance().exit, right-39, top+5, paint);
			// An empty or null option set draws no buttons; the item description is drawn in their
			// place further down.
			if(type_option[itemType]==null||(type_option[itemType]!=null&&type_option[itemType].length==0)){
				
			}else{
				int num=0;
				// Equal gaps around the buttons of row 0: with width 280, two 80 px buttons leave
				// (280-160)/3 = 40 px each.
				num=(right-left-type_option[itemType][0].length*bottonLittle[0].getWidth())/(type_option[itemType][0].length+1);
		        
		        paint.setTextSize(18);
		        paint.setStyle(Style.FILL);
				for(int i=0;i<type_option[itemType].length;i++){
					for (int j = 0; j < type_option[itemType][i].length; j++) {
						// Row i is drawn (rows - i) * (height + 10) above the bottom, the same
						// spacing onTouchItemOption uses to map touches.
						canvas.drawBitmap(bottonLittle[(bottonIndexH==i&&bottonIndexW==j)?1:0], left+num+j*(bottonLittle[0].getWidth()+num), bottom-(type_option[itemType].length-i)*(bottonLittle[0].getHeight()+10), paint);
						Tool.getInstance().drawRectString(bottonString[type_option[itemType][i][j]],left+num+j*(bottonLittle[0].getWidth()+num), bottom-(type_option[itemType].length-i)*(bottonLittle[0].getHeight()+10), bottonLittle[0].getWidth(), bottonLittle[0].getHeight(), canvas, paint, Color.WHITE, Color.BLACK,0);
					}
				}
			}
			paint.setTextSize(20);
			paint.setStyle(Style.FILL);
			paint.setColor(itemColor);
			canvas.drawText(itemName, frameLeft+30, frameTop+30, paint);
			paint.setTextSize(16);
			paint.setColor(Color.WHITE);
			canvas.drawText(itemLevel, frameLeft+30, frameTop+55, paint);
			// The career line is shown for bag items that carry career data outside bargaining
			// mode, or for shop items.
			if((currentItem==null||currentItem.career==null||bagInfoType==TYPE_BARGAINING)&&!isShop){
				
			}else{
				byte []career;
			
				if(isShop){
						career=Widget_Shop.getInstance().shopItemList[Widget_Shop.getInstance().currentIndex].career;
						canvas.drawText("等级："+Widget_Shop.getInstance().shopItemList[Widget_Shop.getInstance().currentIndex].level, frameLeft+30, frameTop+105, paint);
				}else{
					career=currentItem.career;
				}

				
				int num=0;
				boolean hasRole=false;
				
				String careerText="职业：";
				// Only the first four career entries are read; all four set prints the
				// unrestricted text and none prints "无".
				for (int i = 0; i < 4; i++) {
					if(career[i]==1){
						careerText+=Data.jobText[i]+" ";
						num++;
						num=(byte)num;
						hasRole=true;
					}
				}
				if(num>=4){
					canvas.drawText("职业：无限制", frameLeft+30, frameTop+80, paint);
				}else{
					canvas.drawText(careerText+(hasRole?"":"无"), frameLeft+30, frameTop+80, paint);
				}
				
				
				// The description is shown only when the option set has no buttons.
				if(type_option[itemType]==null||(type_option[itemType]!=null&&type_option[itemType].length==0)){
					RectTextInfo.getInstance().onDraw(currentItem.itemDesc, canvas, paint, frameLeft+30, frameTop+90, frameLeft+frameW-30, frameTop+frameH, 1, 2);
			
				}
				
			}
			
		}
		
	}
	private void onDrawTile(Canvas canvas, Paint paint,int tilesLeft,int tilesTop,int tilesRight,int tilesBottom){
		// The gap counts seven spaces for six cells: width 480 with 64 px tiles gives (480-384)/7
		// = 13.
		tileDisW=(tilesRight-tilesLeft-tile.getWidth()*tileNumW)/(tileNumW+1);
		tileDisH=(tilesBottom-tilesTop-tile.getHeight()*tileNumH)/(tileNumH+1);
		
		for (int i = 0; i < tileNumH; i++) {
			for (int j = 0; j < tileNumW; j++) {
				// Cells beyond the limits from ItemModel are drawn with the placeholder bitmap.
				if(j<maxNumW&&i<maxNumH){
					canvas.drawBitmap(tile, tilesLeft+tileDisW+j*(tile.getWidth()+tileDisW), tilesTop+tileDisH+i*(tile.getHeight()+tileDisH), paint);
				}else{
					canvas.drawBitmap(tileNone, tilesLeft+tileDisW+j*(tile.getWidth()+tileDisW), tilesTop+tileDisH+i*(tile.getHeight()+tileDisH), paint);
				}
			}
		}
		
		try {
			if(isItemBagUpdata&&imageBagListBody!=null&&itemBagListBody!=null){
				for (int i = 0; i < itemBagListBody.length; i++) {
					if(itemBagListBody[i]!=null&&itemBagListBody[i].itempNum>0){
						byte x=itemBagListBody[i].currentLine;
						byte y=itemBagListBody[i].currentRow;
						if(imageBagListBody[i]!=null){
							canvas.drawBitmap(imageBagListBody[i],  tilesLeft+tileDisW+x*(tile.getWidth()+tileDisW), tilesTop+tileDisH+y*(tile.getHeight()+tileDisH), paint);	
						}
						// The highlight frame is drawn 4 px up and to the left of the cell.
						if(itemIndex==y*tileNumW+x){
							canvas.drawBitmap(tileFrame, tilesLeft+tileDisW+x*(tile.getWidth()+tileDisW)-4, tilesTop+tileDisH+y*(tile.getHeight()+tileDisH)-4,  paint);
						}
						
						paint.setColor(Color.YELLOW);
						canvas.drawText(String.valueOf(itemBagListBody[i].itempNum), tilesLeft+tileDisW+x*(tile.getWidth()+tileDisW)+2, tilesTop+tileDisH+y*(tile.getHeight()+tileDisH)+tile.getHeight()-5, paint);
						//冷却
						if(itemBagListBody[i].cdType>=0){
							int tempX=tilesLeft+tileDisW+x*(tile.getWidth()+tileDisW);
							int tempY=tilesTop+tileDisH+y*(tile.getHeight()+tileDisH);
							long cTime=System.currentTimeMillis();
							if(cTime<GameInfo.getInstance().cdTime[itemBagListBody[i].cdType][0]||cTime>GameInfo.getInstance().cdTime[itemBagListBody[i].cdType][1]){
								// Outside the window only the overlay is skipped, since it is the
								// last step for the item.
								continue;
							}
							
							paint.setColor(Color.BLACK);
							// The covered part shrinks as time passes: the overlay's top edge
							// moves 47 px down, so 5 s into a 10 s cooldown it starts 23 px below
							// the tile top.
							int innerHeight=(int)((cTime-GameInfo.getInstance().cdTime[itemBagListBody[i].cdType][0])*47/(GameInfo.getInstance().cdTime[itemBagListBody[i].cdType][1]-GameInfo.getInstance().cdTime[itemBagListBody[i].cdType][0]));	
							
							paint.setAlpha(130);
					        canvas.drawRect(tempX,tempY+innerHeight,tempX+tile.getWidth(),tempY+tile.getHeight(), paint);
					        paint.setAlpha(255);
						}
					}
				}
			}
			
		} catch (Exception e) {
			// Errors are printed only while the list is marked updated.
			if(isItemBagUpdata){
			e.printStackTrace();
			}
		}
	}
	/**
	 * Changing the page here does not request its items; resetItemBagList does that.
	 */
	public void setBagIndex(byte bagIndex) {
		this.bagIndex = bagIndex;
	}
	public void resetItemBagList(){
		// The reply is expected to arrive through Init(ItemBagListBody[]).
		ItemModel.getInstance().SendItemBagList((byte)0, bagIndex);
	}
	public void setBotton(Bitmap[] botton) {
		if(this.botton!=botton){
		this.botton = botton;
		}
	}
	
	public void setBottonString(String[] bottonString) {
		this.bottonString = bottonString;
	}
	public void setItemOptionText(ItemBagListBody itemBodyListBody){
		itemName=itemBodyListBody.itemName;
		// The shop label text is used together with the entry's level.
		itemLevel="等级："+itemBodyListBody.level;
		itemColor=Tool.getInstance().getItemColor(itemBodyListBody.itemQuality);

	}
	public void setItemOptionText(String itemName,String itemLevel, int quality) {
		this.itemName = itemName;
		this.itemLevel = itemLevel;
		itemColor=Tool.getInstance().getItemColor(quality);
	}
	
	public void setLineW(Bitmap lineW) {
		if(this.lineW!=lineW){
		this.lineW = lineW;
		}
	}
	public void setPageBotton(Bitmap[] pageBotton) {
		if(this.pageBotton!=pageBotton){
		this.pageBotton = pageBotton;
		}
	}
	public void setTile(Bitmap tile) {
		if(this.tile!=tile){
		this.tile = tile;
		}
	}
	/**
	 * Must be set before gotoItemOption runs, since the frame helpers and touch mapping index it
	 * with itemType.
	 */
	public void setType_option(byte[][][] type_option){
		this.type_option=type_option;
	}
	public void onDraw(Canvas canvas, Paint paint,int uiLeft,int uiTop,int uiRight,int uiBottom){
		if(isShow){
			try {
				// Every touch handler measures against these bounds.
				bagLeft=uiLeft;
				bagTop=uiTop;
				bagRight=uiRight;
				bagBottom=uiBottom;
				tileDis=50;
				// The bag is drawn first so the popup and the move dialog overlay it; both are
				// drawn inside the bag clip that onDrawUIBlack sets.
				onDrawUIBlack( canvas, paint, uiLeft, uiTop, uiRight, uiBottom);
				onDrawItemOption( canvas, paint,frameLeft,frameTop,frameLeft+frameW,frameTop+frameH);
				onDrawMoveUI( canvas, paint,frameLeft,frameTop,frameLeft+frameW,frameTop+frameH);
				// onDrawUIBlack replaced the clip with the bag rectangle, so the full view is
				// restored for later drawing.
				canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,Op.REPLACE);
			} catch (Exception e) {
				if(isShow){
					e.printStackTrace();
				}
			}
		
		}
	}
	private void onDrawUIBlack(Canvas canvas, Paint paint,int uiLeft,int uiTop,int uiRight,int uiBottom){
		int w1=lineW.getWidth();
		canvas.clipRect(uiLeft,uiTop,uiRight,uiBottom, Op.REPLACE);			
		// The separator bitmap is tiled across the width at the bottom of the tab strip and at the
		// top of the bottom strip.
		for (int i = uiLeft; i < uiRight; i+=w1) {
			canvas.drawBitmap(lineW, i, uiTop+tileDis, paint);
			canvas.drawBitmap(lineW, i, uiBottom-tileDis, paint);
		}				
		paint.setTextSize(18);
	        for(int i=0;i<bagTitle.length;i++){
	        	// Tab i is drawn pageBotton[0] width to the right of tab i-1; the current page
	        	// uses the second bitmap.
	        	canvas.drawBitmap(pageBotton[bagIndex==i?1:0], uiLeft+i*pageBotton[0].getWidth(), uiTop+tileDis-pageBotton[0].getHeight(), paint);
				Tool.getInstance().drawRectString(bagTitle[i],uiLeft+i*pageBotton[0].getWidth(), uiTop+tileDis-pageBotton[0].getHeight()+4, pageBotton[0].getWidth(), pageBotton[0].getHeight(), canvas, paint, Color.WHITE, Color.BLACK,0);
	        }			 			
			// The grid fills the space between the two strips.
			onDrawTile( canvas, paint,uiLeft,uiTop+tileDis,uiRight,uiBottom-tileDis);
	
	        // The sort button is shown only in modes whose touches onTouchZhengLi accepts.
	        if(bagInfoType==TYPE_STRONG||bagInfoType==Widget_BagInfo.TYPE_MAIL||bagInfoType==Widget_BagInfo.TYPE_TALK||bagInfoType==Widget_BagInfo.TYPE_AUCTION){
	        	
	        }else{
	        	canvas.drawBitmap(getBotton()[isZhengLi==true?1:0], bagRight-getBotton()[0].getWidth()-20, bagBottom-tileDis+(tileDis-getBotton()[0].getHeight())/2+4, paint);
				Tool.getInstance().drawRectString(zhengLiText,uiRight-getBotton()[0].getWidth()-20, uiBottom-tileDis+(tileDis-getBotton()[0].getHeight())/2+4, getBotton()[0].getWidth(), getBotton()[0].getHeight(), canvas, paint, Color.WHITE, Color.BLACK,0);
	        		
	        }
			paint.setColor(Color.WHITE);
			paint.setTextSize(16);
	        for(int i=0;i<moneyText.length;i++){
				canvas.drawText(moneyText[i],uiLeft+20+i*120, uiBottom-tileDis/3, paint);
				// The first label shows character property 25 and the second property 24; labels
				// sit 120 px apart, each value 50 px right of its label.
				canvas.drawText(i==0?(String.valueOf(GameInfo.getInstance().currentCharacter.getPropData(25))):(String.valueOf(GameInfo.getInstance().currentCharacter.getPropData(24))),uiLeft+20+i*120+50, uiBottom-tileDis/3, paint);
	        }			
	}	
	public void showDialog() {	
			// Builds a modal number-entry dialog on NetGameActivity.instance from R.layout.num;
			// setCancelable(false) leaves only the two buttons to close it.
			LayoutInflater inflater = LayoutInflater.from(NetGameActivity.instance);  
			View numView = inflater.inflate(R.layout.num, null);  
		    final EditText num = (EditText)numView.findViewById(R.id.num);       
			AlertDialog.Builder builder=new AlertDialog.Builder(NetGameActivity.instance);
			builder.setTitle("请输入金钱数量");
			builder.setView(numView);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// -1 is DialogInterface.BUTTON_POSITIVE; a parse failure is caught and
						// printed.
						if(which==-1){
							int value=Integer.parseInt(num.getText().toString());
							if(value>GameInfo.getInstance().currentCharacter.getPropData(24)){
								GameInfo.getInstance().currentCharacter.getPropData(24);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setCancelable(false);
			builder.show();
		}	
	/**
	 * Cell 8 maps to row 1 and column 2; the first entry at that position with a positive count
	 * wins.
	 */
	private boolean isHaveItem(byte index){
		boolean haveItem=false;
		if(isItemBagUpdata){
			for (byte i = 0; i < itemBagListBody.length; i++) {
				if(index/tileNumW==itemBagListBody[i].currentRow&&index%tileNumW==itemBagListBody[i].currentLine&&(itemBagListBody[i].itempNum>0)){
					// A match also sets the array index and the popup's name, colour and level
					// text.
					currentItem=itemBagListBody[i];
					currentItemIndex=i;
					itemColor=Tool.getInstance().getItemColor(currentItem.itemQuality);
					itemName=currentItem.itemName;
					itemLevel="等级："+currentItem.level;
					return true;
				}
			}
		}
		// No match, or a list not yet marked updated, leaves currentItem null.
		currentItem=null;
		return haveItem;
	}
}
