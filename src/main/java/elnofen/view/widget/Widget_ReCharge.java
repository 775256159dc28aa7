/*
 * Shows a scrollable "quick recharge" list of payment offers inside a Widget_AlertBack frame, and
 * starts payment when an offer is tapped. onInit turns PayFeeModel's fee channels into ChargeMsg
 * rows, one for each '#'-separated amount, and sizes a matching array of hit rectangles. onDraw
 * stacks the rows downward from moveY and refreshes those rectangles and rowCount. onTouchEvent
 * uses them to pick a row and to limit dragging. A release without a drag calls showDialog, which
 * hands the row to the activity's channel manager; showPayTypeList and buyYuanbao lead to
 * PayFeeModel.SendPayHandle.
 */
package elnofen.view.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import elnofen.Alipay.AlipayActivity;
import elnofen.data.Data;
import elnofen.data.DebugConfig;
import elnofen.data.map.control.GameInfo;
import elnofen.model.PayFeeModel;
import elnofen.model.SceneEventListener;
import elnofen.model.UserModel;
import elnofen.network.command.response.body.SynFeeChannel;
import elnofen.tool.Tool;

import java.util.Vector;

public class Widget_ReCharge implements SceneEventListener{
	static Widget_ReCharge instance=null;		//单例
	public static boolean isShowWidget=false;	//是否显示
	/**
	 * Rows built by onInit; row i is drawn in list order and hit-tested with rect[i].
	 */
	Vector<ChargeMsg> freeList=new Vector<ChargeMsg>();
	int listSize = 0;
	/**
	 * Index of the row under the finger, or -1 when no row is selected.
	 */
	int listIndex = -1;
	SynFeeChannel[] feeBody = null;
	Widget_AlertBack alertBack = null;
	
	int startX = 0;
	int startY = 0;
	int showW = 0;
	int showH = 0;
	/**
	 * Height in pixels of one text line of a row; a row of n lines takes offsetH*n.
	 */
	int offsetH = 30;
	Rect[] rect = null;
	boolean isMove = false;
	/**
	 * Vertical scroll offset added to the first row's baseline of 70.
	 */
	int moveY = 0;			
	/**
	 * Total text lines across all rows, summed during onDraw and compared with the visible height
	 * when dragging.
	 */
	int rowCount = 0;	
	/**
	 * Card number and password are kept after a rejected entry, so the next card dialog opens
	 * prefilled with them.
	 */
	String strCardNum = null;
	String strCardPwd = null;
	int pressX = -1;
	int pressY = -1;
	int oldX = -1;
	int oldY = -1;
	int curX = -1;
	int curY = -1;
	LayoutInflater factory = null;
	
	/**
	 * Index of the chosen payment option; it persists, so the list dialog reopens with the last
	 * choice checked.
	 */
	int paytype = 0;
	
	/**
	 * 单例
	 */
	public static Widget_ReCharge getInstance(){
		if(instance == null){
			instance = new Widget_ReCharge();
		}
		return instance;
	}
	
	/**
	 * Copies the frame's position and size so the rows and the clip area line up with it; if
	 * Widget_AlertBack setup throws, these stay 0.
	 */
	public Widget_ReCharge(){
		try {
			alertBack = new Widget_AlertBack();
			alertBack.setData(Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true);
			
			startX = alertBack.startX;
			startY = alertBack.startY;
			showW = alertBack.showWidth;
			showH = alertBack.showHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showPayTypeList(final ChargeMsg chargemsg){
		AlertDialog.Builder builder = null;
		// Positions match paylist, so the chosen option index picks the code at the same index;
		// for example, the third option (index 2) stores "22".
		final int[] depositType = new int[]{28, 21, 22, 23, 24, 25, 26, 27};
		
		builder = new AlertDialog.Builder(NetGameActivity.instance);
		builder.setTitle("请选择支付方式");
		final String[] paylist = new String[] {
				"支付宝", 
				"神州支付", 
				"易宝(骏网)", 
				"易宝(神州行)", 
				"易宝(征途)", 
				"易宝(盛大)", 
				"易宝(电信)", 
				"易宝(联通)"
		};
		
		// 单选按钮.
		builder.setSingleChoiceItems(paylist, paytype,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
						// 保存点击时的结果(即哪一个单选按钮被选中),供点击确认时使用.
						paytype = which;
					}
				});
		// 确定按钮.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(final DialogInterface dialog,final int which) {
				if(which == DialogInterface.BUTTON_POSITIVE) {
					try {
						// The first option (index 0) only records its deposit type; every other
						// option goes on to the card-entry dialog.
						chargemsg.setDepositType(String.valueOf(depositType[paytype]));
						if(paytype!=0){
							buyYuanbao(chargemsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		// 取消按钮.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	
	public void buyYuanbao(final ChargeMsg chargeMsg){
		// A non-null factory marks a card dialog as already open, so a second call does nothing
		// until one of its buttons resets factory.
		if(chargeMsg != null && factory == null){
			factory = LayoutInflater.from(NetGameActivity.instance);
			View v = factory.inflate(R.layout.charge, null);
			
			final EditText editNum = (EditText) v.findViewById(R.id.num);
			final EditText editPas = (EditText) v.findViewById(R.id.psd);
			final TextView tip = (TextView) v.findViewById(R.id.show);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
			if(strCardNum != null){
				editNum.setText(strCardNum);
			}
			if(strCardPwd != null){
				editPas.setText(strCardPwd);
			}
			tip.setTextColor(Color.GREEN);
			tip.append("为防止充值失败,请确保您输入的充值信息完整!(" + chargeMsg.feePointDes + ")");
			
			builder.setTitle(chargeMsg.frpName + chargeMsg.strList);
			builder.setView(v);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				public void onClick(final DialogInterface dialog,final int which) {
					if(which == DialogInterface.BUTTON_POSITIVE) {
						try {
							strCardNum = editNum.getText().toString().trim();
							strCardPwd = editPas.getText().toString().trim();
							
							// Card number and password must each be at least five characters after
							// trimming; shorter input shows an alert and keeps the typed values
							// for the next dialog.
							if(strCardNum.length() >= 5 && strCardPwd.length() >= 5){
								PayFeeModel.getInstance().SendPayHandle(chargeMsg.depositType, chargeMsg.frpID,
										chargeMsg.cardAnt, strCardNum, strCardPwd);
								
								// After sending, the stored card details are cleared so the next
								// dialog is not prefilled with them.
								strCardNum = null;
								strCardPwd = null;
								factory = null;
							}else{
								Widget_Alert.getInstance().addInfo((byte) 0, "提示", 
										"为防止充值失败,请确保您输入的充值信息完整!");
								factory = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog,
						final int which) {
					if(which == DialogInterface.BUTTON_NEGATIVE) {
						try {
							factory = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			builder.setCancelable(false);
			builder.show();
		}
	}
	
	public void gotoPayList(final ChargeMsg chargeMsg){
		// Packs the payment details as extras for the Alipay activity; totalFee comes from the
		// row's amount, and the two server ids are host:port strings.
		Intent intent = new Intent(NetGameActivity.instance, AlipayActivity.class);
		
		//depositType --- 支付类型 
		//rinf --- 商品描述
		//userName --- 玩家ID
		//totalFee --- 充值数量 
		//roleId --- 玩家的角色ID 
		//gameServerId --- 服务器ID
		
		intent.putExtra("depositType", chargeMsg.getDepositType());
		intent.putExtra("rinf", "15");
		intent.putExtra("userName", UserModel.getInstance().strUserName);
		intent.putExtra("roleId", GameInfo.getInstance().currentCharacter.getRoleID());
		intent.putExtra("totalFee", chargeMsg.getCardAnt());
		intent.putExtra("gameServerId", UserModel.serverUrl+":"+UserModel.serverPort);
		intent.putExtra("loginServerId", Data.strServerIP+":9000");
		
	}
	
	/**
	 * 回调接口,有数据返回时被调<br>
	 * @param event 命令号
	 */
	public void callResponseEvent(final int event) {
		DebugConfig.DEBUG("");
		Log.e("aaaaaaaaaaaaaaaa", "fdsafdsafdsafdsa");
		// Only command 63101 rebuilds the list, and it does so on the singleton rather than on
		// this object.
		if(event == 63101){
			getInstance().onInit();
		}
	}
	
	/**
	 * 回调接口,有数据返回时被调<br>
	 */
	public void callTypeEvent(final byte type, final String event) {
		DebugConfig.DEBUG("");
		Log.e("aaaaaaaaaaaaaaaa", "fdsafdsafdsafdsa");
	}
	
	/**
	 * 渲染
	 * @param canvas 渲染画板
	 * @param paint 渲染工具
	 */
	public void onDraw(final Canvas canvas, final Paint paint){
		try{
			if(isShowWidget){
				if(alertBack != null){
					alertBack.onDraw(canvas, paint);
				}	
				
				paint.setTextSize(25f);
				final String str = "快速充值";
				final float strW = paint.measureText(str);
				Tool.getInstance().drawText(str, canvas, paint, 
						(int)((Data.VIEW_WIDTH - strW)/2f), startY+32, 
						Color.WHITE, Color.BLACK);
				// The first row's text baseline sits 70 pixels below the top plus the scroll
				// offset.
				int showY = moveY + 70;
				if(listSize > 0){
					// Clips drawing to the list area below the title so scrolled rows stay inside
					// the frame; the clip is reset to the whole view after the loop.
					canvas.clipRect(5, 48f, showW + 10 - 15, showH - 5, Region.Op.REPLACE);
					int rectIndex = 0;
					for(int index = 0; index < listSize; index++){
						final ChargeMsg listMsg = freeList.elementAt(index);
						final int msgCount = listMsg.getMsgCount();
						rectIndex += msgCount;
						// The selected row is filled in lighter grey and the others only get an
						// outline; each box starts 25 pixels above the row's baseline and is
						// offsetH times its line count high, e.g. a two-line row is 60 pixels.
						if(listIndex == index){
							paint.setColor(Color.rgb(153, 153, 153));
							Tool.getInstance().fillRect(canvas, paint, 0, showY - 25, showW, offsetH*msgCount);
						}else{
							paint.setColor(Color.rgb(85, 85, 85));
							Tool.getInstance().drawRect(canvas, paint, 0, showY - 25, showW, offsetH*msgCount);
						}
								
						listMsg.onDraw(canvas, paint, 10, showY);
						if(rect != null && rect[index] != null){
							// Each row's hit rectangle is refreshed every frame, so it follows the
							// current scroll offset.
							rect[index].set(5, showY - 10,showW + 10 , offsetH + showY);
						}
								
						// Moves the baseline past this row; with offsetH 30, rows of 2 and 1 lines
						// put the third row's baseline at moveY+70+90.
						showY += offsetH*msgCount;
					}
					canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
					// rowCount only changes when the rows hold at least one line, so a list with
					// no lines keeps the old count.
					if(rectIndex > 0){
						rowCount = rectIndex;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public void onInit(){
		try {
			// Clears the previous rows before rebuilding, so a repeated 63101 response does not
			// duplicate offers.
			if(freeList != null){
				freeList.removeAllElements();
				feeBody = null;
			}
			isShowWidget = true;
			final byte pl_fcNum = PayFeeModel.getInstance().pl_fcNum;
			if(pl_fcNum > 0){
				feeBody = PayFeeModel.getInstance().feeBody;
				for(int index = 0; index < pl_fcNum; index++){
					// Each amount part is paired with the description at the same position, so
					// feeMoneyDes needs at least as many '#' parts as feeMoney; for example,
					// "10#50" with "a#b" yields two rows with cardAnt "10" and "50".
					String[] strList = feeBody[index].feeMoney.split("#");
					String[] strDes = feeBody[index].feeMoneyDes.split("#");
					int len = strList.length;
					for(int index_1 = 0; index_1 < len; index_1++){
						final ChargeMsg fmsg = new ChargeMsg(feeBody[index].depositType, 
								feeBody[index].frpId, feeBody[index].frpName, 
								feeBody[index].feePointDes, 
								strList[index_1], strDes[index_1]);
						freeList.addElement(fmsg);
					}
				}
			}
			
			// One new Rect per row; until onDraw fills them they are empty and match no touch.
			listSize = freeList.size();
			if(listSize > 0){
				rect = null;
				rect = new Rect[listSize];
				for(int index = listSize - 1; index >= 0; index--){
					rect[index] = new Rect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRelease(){
		try {
			// Clearing the static instance makes the next getInstance call build a new widget with
			// a new frame.
			isShowWidget = false;
			if(freeList != null){
				freeList.removeAllElements();
			}
			if(feeBody != null){
				feeBody = null;
			}
			if(instance != null){
				instance = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onTouchEvent(final MotionEvent event){
		try {
			if(isShowWidget){
				final int actionType = event.getAction();
				// A touch the frame consumes (alertBack returns true) closes the widget and resets
				// scroll and selection instead of being handled as a list touch.
				if(alertBack != null && alertBack.onTouchEvent(event)){
					isShowWidget = false;
					moveY = 0;
					listIndex = -1;
				}else{			
					switch (actionType) {
					case MotionEvent.ACTION_DOWN:
						pressX = (int) event.getX();
						pressY = (int) event.getY();
						if(rect != null && listSize > 0){
							for(int index = 0; index < listSize; index++){
								// The loop does not stop at a match, so where rectangles overlap
								// the last matching row wins.
								if (rect[index].contains(pressX, pressY)){
									listIndex = index;
								}
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						// A release opens the offer only when the gesture never became a drag;
						// press and drag state is reset afterwards either way.
						if(listIndex != -1 && !isMove){
							showDialog();
						}
						listIndex = -1;
						isMove = false;
						pressX = -1;
						pressY = -1;
						curX = -1;
						curY = -1;
						break;
					case MotionEvent.ACTION_MOVE:
						// Visible list height is the frame height minus a 48-pixel top and a
						// 5-pixel bottom margin, and dragging is handled only when rowCount at 22
						// pixels per line exceeds it; e.g. if showH were 353, 300/22 is 13, so 14
						// or more lines allow scrolling.
						int showMaxHeight = showH - 5 - 48;
						if(rowCount > showMaxHeight/22){
							int moveMaxY = showMaxHeight - rowCount*22;
							curX = (int) event.getX();
							curY = (int) event.getY();
							// Movement counts as a drag only after the finger travels more than 10
							// pixels vertically from the press point; after that, each move shifts
							// moveY by the distance since the previous move event.
							if(Math.abs(curY - pressY) > 10){
								isMove = true;
							}
							
							if(isMove){
								DebugConfig.DEBUG("moveY -->"+moveY);
								if(oldY > curY){
									moveY -= Math.abs(curY - oldY);
									if(moveY <= 0){
										moveY = 0;
									}
								}
								if(oldY < curY){
									moveY += Math.abs(curY - oldY);
									if(moveY >= moveMaxY){
										moveY = moveMaxY;
									}
								}
							}
							
							oldX = curX;
							oldY = curY;
						}
						break;
					default:
						break;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showDialog(){
		// listIndex must be a valid row here; onTouchEvent calls this only while listIndex is not
		// -1.
		final ChargeMsg chargeMsg = freeList.elementAt(listIndex);
		if(chargeMsg != null){
			// 当前支付渠道固定为15
			switch (15) {
			case 2:
			case 7:
				showPayTypeList(chargeMsg);
				break;
			default:
				NetGameActivity.channelmgr.buyYuanbao(chargeMsg);
				break;
			}
		}
	}
	
	public class ChargeMsg{
		String depositType = null;		//充值渠道
		String frpID = null;			//支付类型
		String frpName = null;			//支付渠道名称和帐号
		String cardAnt = null;			//充值金额
		String strList = null;			//充值后获得的元宝或金额
		String feePointDes = null;		//标题描述
		
		elnofen.view.widget.text.TextView textView = null;		
		int msgCount = 0;
		/**
		 * The row text is built once here, so later setters do not change what onDraw shows.
		 */
		public ChargeMsg(final String depositType, final String frpID, final String frpName, final String feePointDes, 
				final String cardAnt, final String strList) {
			this.depositType = depositType;
			this.frpID = frpID;
			this.frpName = frpName;
			this.feePointDes = feePointDes;
			this.cardAnt = cardAnt;
			this.strList = strList;
			textView = null;
			textView = new elnofen.view.widget.text.TextView();
			final StringBuffer sb = new StringBuffer();
			// Builds the row text as markup for the custom TextView: frpName and strList, then
			// feePointDes inside parentheses.
			sb.append("/f2/c1");
			sb.append(this.frpName);
			sb.append(this.strList);
			sb.append("/cc/n/c6(");
			sb.append(this.feePointDes);
			sb.append(")/cc/ff");
			// DealTextTag is given the view width minus 30; its return value is kept as msgCount,
			// which onDraw uses as this row's number of offsetH-high lines.
			msgCount = textView.DealTextTag(3, false, sb.toString(), Data.VIEW_WIDTH-30, 200);
			sb.delete(0, sb.length());
		}
		
		public String getCardAnt() {
			return cardAnt;
		}
		
		public String getDepositType() {
			return depositType;
		}
		
		public String getFeePointDes() {
			return feePointDes;
		}
		
		public String getFrpID() {
			return frpID;
		}
		
		public String getFrpName() {
			return frpName;
		}
		
		public int getMsgCount() {
			return msgCount;
		}
		
		public String getStrList() {
			return strList;
		}
		
		public elnofen.view.widget.text.TextView getTextView() {
			return textView;
		}
		
		public void onDraw(final Canvas canvas, final Paint paint, final int x, final int y){
			try {
				textView.onDraw(canvas, paint, x, y, 255);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		public void setCardAnt(final String cardAnt) {
			this.cardAnt = cardAnt;
		}
		
		public void setDepositType(final String depositType) {
			this.depositType = depositType;
		}
		
		public void setFeePointDes(final String feePointDes) {
			this.feePointDes = feePointDes;
		}
		
		public void setFrpID(final String frpID) {
			this.frpID = frpID;
		}
		
		public void setFrpName(final String frpName) {
			this.frpName = frpName;
		}
		
		public void setMsgCount(final int msgCount) {
			this.msgCount = msgCount;
		}
		
		public void setStrList(final String strList) {
			this.strList = strList;
		}
		
		public void setTextView(final elnofen.view.widget.text.TextView textView) {
			this.textView = textView;
		}
	}
}
