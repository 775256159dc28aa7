/*
 * Implements the login screen, drawn on a Canvas: username and password boxes, a remember-password
 * checkbox, four action buttons and, when NetGameActivity reports a login-type choice, a drop-down
 * of login types. Touches are matched against the fixed rectangles in rect, and text is entered
 * through native AlertDialogs opened by showDialog. A login tap opens a fresh connection, stores
 * the credentials in UserModel and sends the login command. Results come back through
 * callResponseEvent, which switches to the server list, or through callTypeEvent, which shows an
 * alert. dataInit must run before onDraw or onTouchEvent, because it builds the bitmaps and
 * rectangles they index without null checks, and dataRelease drops them again.
 */
package elnofen.scene.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import elnofen.channel.ChannelData;
import elnofen.channel.ChannelType;
import elnofen.data.Data;
import elnofen.model.SceneEventListener;
import elnofen.model.UserModel;
import elnofen.network.NetWorker;
import elnofen.scene.serverlist.Scene_ServerList;
import elnofen.tool.Tool;
import elnofen.view.ViewUnit;
import elnofen.view.widget.Widget_Alert;
import elnofen.view.widget.Widget_RolePswUpdate;
import elnofen.view.widget.Widget_UserBack;

public class Scene_Login implements ViewUnit, SceneEventListener, ChannelData
{
    /**
     * One row of field labels per login type, picked with ChannelType.loginType, so every use here
     * assumes loginType is 0 or 1; only row 0 has the fourth label, which onDrawLoginType always
     * reads.
     */
    final String strMsg[][] = new String[][]
    { 
    		{ "用户名", "密   码", "是否记住密码", "登陆方式" },
			{ "乐乐号", "密   码", "是否记住密码"}
	};

    /**
     * onDraw reads this as strButton[j][i], so the labels map to rect 3 login, 4 change password,
     * 5 forgot password and 6 register.
     */
    final String strButton[][] = new String[][]
    { 
    		{ "用户登录", "忘记密码"},
			{ "修改密码", "注册账号"}
	};

    final String strBut[] = new String[]
    { 
    		"用户登录", "修改密码", "注册账号"
	};

    /**
     * Row height of the login-type list in pixels; dataInit sets it to 50, and onTouchList divides
     * by it to find the touched row.
     */
    byte listH;

    /**
     * Local copy of the checkbox state; it is written back to UserModel only when a login is sent.
     */
    boolean isSavePwd = false;

    Bitmap[] imgButton = null;
    Bitmap[] downButton = null;
    
    /**
     * Hit boxes in a fixed order: 0 username, 1 password, 2 remember checkbox, 3 to 6 the buttons,
     * and 7 the login-type box, which exists only in the eight-entry layout; onTouchEvent's switch
     * uses the same numbers.
     */
    Rect[] rect = null;
    
    /**
     * Built lazily by onDrawList the first time the list is drawn; onTouchList reads it while
     * isList is true.
     */
    Rect listRect = null;
    
    String tempText = null;

    String strUserName = null;
    String strPassWord = null;
    

    /**
     * Rect under the finger, or -1 for none; it drives button highlighting, and after a tap it is
     * kept only for values 0 to 2 so the dialog callback can still read it.
     */
    byte index = -1;
    /**
     * Row pressed in the open login-type list, -1 when none; applied on ACTION_UP.
     */
    byte listIndex = -1;

    boolean isList = false;

    int offx = 0;
    int x = 0;
    int y = 0;
    
    /**
     * Non-null while an input dialog is open, which stops showDialog from opening a second one;
     * both dialog buttons reset it.
     */
    LayoutInflater factory = null;

    boolean isChoice = false;
    
    /**
     * Last ACTION_DOWN/MOVE point; ACTION_UP acts on this point, not on the point where the finger
     * lifts.
     */
    int tempX = 0, tempY = 0;

    @Override
    public void dataInit()
    {
        try
        {
        	int i = 0;
        	Data.setViewID((byte) 4);
            Data.GameUser_Type = 2;
            Widget_UserBack.getInstance().Init((byte) -1);
        	// Bitmaps load once, since each block is guarded by a null check; index 0 is the
        	// checkmark, 1 the normal button and 2 the pressed button.
        	if(imgButton == null)
        	{
        		imgButton = new Bitmap[3];
        		for (; i < 3; i++)
                	imgButton[i] = Tool.getInstance().loadBitmap("menu/" + (i+22) + ".png");
        		// For example, with VIEW_WIDTH 800 and a 160 px wide button, offx = 640 / 3 = 213
        		// and x = 106.
        		offx = (Data.VIEW_WIDTH - imgButton[2].getWidth()) / 3;
        		x  = offx / 2;
        		y = Data.VIEW_HEIGHT - 130;
        	}
        	if(downButton == null)
        	{
        		downButton = new Bitmap[2];
        		downButton[0] = Tool.getInstance().loadBitmap("menu/login0.png");
        		downButton[1] = Tool.getInstance().loadBitmap("menu/login1.png");
        	}
			// With a login-type choice, every row sits 40 px lower and an eighth box is added
			// above the username box; otherwise only seven boxes exist.
			if (rect == null) {
				if (NetGameActivity.isHaveLoginType()) {
					rect = new Rect[8];
					rect[0] = new Rect(266, 150, 567, 197);// 用户名底框
					rect[1] = new Rect(266, 206, 567, 252);// 密码底框
					rect[2] = new Rect(340, 260, 383, 306);// 记住密码底框
					rect[3] = new Rect(161, 315, 318, 365);// 用户登陆按钮
					// Worked example: rect[4] spans 318 + 150 = 468 to 626, and rect[5] spans 385
					// to 436 vertically under rect[3].
					rect[4] = new Rect(rect[3].right + 150, rect[3].top,
							rect[3].right + 150 + 158, rect[3].bottom);// 修改密码按钮
					rect[5] = new Rect(rect[3].left, rect[3].bottom + 20,
							rect[3].left + 158, rect[3].bottom + 20 + 51);// 忘记密码按钮
					rect[6] = new Rect(rect[4].left, rect[5].top, rect[4].right, rect[5].bottom);// 注册账号按钮
					// Worked example: rect[7] is (266, 94, 567, 141), one 56 px step above the
					// username box.
					rect[7] = new Rect(rect[0].left, rect[0].top - 56, rect[0].right, rect[0].bottom - 56);// 下拉列表按钮
				} else {
					rect = new Rect[7];
					rect[0] = new Rect(266, 110, 567, 157);// 用户名底框
					rect[1] = new Rect(266, 166, 567, 212);// 密码底框
					rect[2] = new Rect(340, 220, 383, 266);// 记住密码底框
					rect[3] = new Rect(161, 295, 318, 345);// 用户登陆按钮
					rect[4] = new Rect(rect[3].right + 150, rect[3].top,
							rect[3].right + 150 + 158, rect[3].bottom);// 修改密码按钮
					rect[5] = new Rect(rect[3].left, rect[3].bottom + 20,
							rect[3].left + 158, rect[3].bottom + 20 + 51);// 忘记密码按钮
					rect[6] = new Rect(rect[4].left, rect[5].top, rect[4].right, rect[5].bottom);// 注册账号按钮
				}
			}
        	listH = 50;
            // The listener is registered so that network responses and errors for this scene reach
            // callResponseEvent and callTypeEvent.
            UserModel.getInstance().setSceneListener(this);
            UserModel.getInstance().readUserData();
            strUserName = UserModel.getInstance().strUserName;
            isSavePwd=UserModel.getInstance().isSavePwd;
            if(isSavePwd)
                strPassWord = UserModel.getInstance().strPassword;  
            // resetData reads the data again for the current loginType, replacing the values just
            // read, and sets the password to empty when it is not saved.
            resetData();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }

    @Override
    public void dataRelease()
    {
        try
        {
        	int i = 0;
        	Widget_UserBack.getInstance().Release();
        	// Only references are cleared; a later dataInit rebuilds everything because its blocks
        	// test for null.
        	if (rect != null)
			{
				for (int j = 0; j < rect.length; j++)
					if(rect[j] != null)
					{
						rect[j] = null;
					}
				rect = null;
			}
        	if (imgButton != null)
			{
				for (int j = 0; j < imgButton.length; j++)
					imgButton[j] = null;
				imgButton = null;
			}
        	if (downButton != null)
			{
				for (; i < downButton.length; i++)
					downButton[i] = null;
				downButton = null;
			}
        	listRect = null;
        	Widget_RolePswUpdate.getInstance().Release();
        	tempText = null;
        	strUserName = null;
        	strPassWord = null;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }

    @Override
    public void gameLogic()
    {
    }

    private boolean checkLeLeCode()
    {
        boolean bReturn = true;
        try
        {
        	// For login type 1, Long.valueOf throws for a username that is null or not numeric, so
        	// "12345" returns true, while "ab12" raises an alert and returns false.
        	if(ChannelType.loginType == 1)
        	{
        		Long.valueOf(strUserName);
        		tempText = "aa";
        		
        	}
        	
        }
        catch (Exception e)
        {
        	bReturn = false;
        	Widget_Alert.getInstance().addInfo((byte) 0, "警告","乐乐号不正确");
        }
        return bReturn;
    }

    public void DealNetData()
    {
        // The session id and sequence counter are cleared so that the new connection to port 9000
        // starts a fresh session.
        NetWorker.net_SessionID = "";
        NetWorker.net_SequenceID = 0;
        NetWorker.getInstance().creatConnection(Data.strServerIP, 9000);
        
    }

    @Override
    public void callTypeEvent(byte commandID, String describeMsg)
    {
        // Any error event hides the loading indicator and shows describeMsg in an alert.
        Data.isShowLoading = false;
        Widget_Alert.getInstance().addInfo((byte) 0, "提示", describeMsg);
    }

    @Override
    public void callResponseEvent(int responseCommandID)
    {
        switch (responseCommandID)
        {
            // Response 61104 frees network data and replaces this scene with the server list.
            case 61104:
            {
                NetWorker.getInstance().releaseData();
                NetGameActivity.instance.changeCurScene(new Scene_ServerList());
                break;
            }
            case 61110:
            {
                // Response 61110 reloads the stored user data for the current login type into the
                // form.
                UserModel.getInstance().readUserData(ChannelType.loginType);

                strUserName = UserModel.getInstance().strUserName;

                isSavePwd=UserModel.getInstance().isSavePwd;
                if(isSavePwd)
                    strPassWord = UserModel.getInstance().strPassword;  
                break;
            }
        }
    }

    @Override
    public void onDraw(Canvas g, Paint p)
    {
    	try
        {
	        Widget_UserBack.getInstance().onDraw(g, p);
	        p.setTextSize(25);
	
	        // Each label is drawn right-aligned 15 px left of its box: a label 80 px wide at rect
	        // left 266 starts at x = 171.
	        for (int i = 0; i < 3; i++)
	        {
	        	if (rect != null && rect[i] != null)
				{
	        		Tool.getInstance().drawText(strMsg[ChannelType.loginType][i], g, p, (int) (rect[i].left - p.measureText(strMsg[ChannelType.loginType][i]) - 15), rect[i].top + 30, Color.WHITE, Color.rgb(23, 84, 115));
				}
	        	if(i < 3)
				{
	            	p.setColor(Color.rgb(53, 56, 61));
	            	Tool.getInstance().fillRoundRect(g, p, rect[i].left, rect[i].top, rect[i].right - rect[i].left, rect[i].bottom - rect[i].top, 8, 8);
	            	p.setColor(Color.WHITE);
	            	// The white outline is inset 3 px horizontally and 2 px vertically inside the
	            	// filled box.
	            	Tool.getInstance().drawRoundRect(g, p, rect[i].left + 3, rect[i].top + 2, rect[i].right - rect[i].left - 5, rect[i].bottom - rect[i].top - 5, 8, 8);
				}
	        	if(i == 0)
				{
	        		if (strUserName != null && strUserName.length() > 0)
		            {
		                p.setColor(Color.WHITE);
		                g.drawText(strUserName, rect[i].left + 11, rect[i].top + 30, p);
		            }
		            else
		            {
		                p.setColor(Color.rgb(128, 128, 128));
		                g.drawText("点击输入用户名", rect[i].left + 11, rect[i].top + 30, p);
		            }
				}
	        	if(i == 1)
				{
	        		if (strPassWord != null && strPassWord.length() > 0)
		            {
		                p.setColor(Color.WHITE);
		                if (rect != null && rect[i] != null)
						{
		                	// A fixed six asterisks are drawn whatever the length of the password.
		                	g.drawText("******", rect[i].left + 11, rect[i].top + 30, p);
						}
		            }
		            else
		            {
		                p.setColor(Color.rgb(128, 128, 128));
		                g.drawText("点击输入密码", rect[i].left + 11, rect[i].top + 30, p);
		            }
				}
	        	if(i == 2)
				{
	        		// The checkmark is drawn only while isSavePwd is true, offset 5 px right and
	        		// 10 px down in box 2.
	        		if(isSavePwd)
	                    g.drawBitmap(imgButton[0],rect[2].left+5,rect[2].top+10,p);
				}
	        }
	        for (int i = 0; i < strButton.length; i++)
	        {
	            for (int j = 0; j < strButton[i].length; j++)
	            {
	                // The pressed button uses the larger bitmap shifted 2 px up and left, so it
	                // appears centred over the same box.
	                if (index == i * 2 + j + 3)
	                {
	                    g.drawBitmap(imgButton[2], rect[i * 2 + j + 3].left - 2, rect[i * 2 + j + 3].top - 2, p);
	                    Tool.getInstance().drawRectString(strButton[j][i], rect[i * 2 + j + 3], g, p, Color.rgb(251, 243, 118), Color.rgb(89, 65, 41), 0);
	                }
	                else
	                {
	                    g.drawBitmap(imgButton[1], rect[i * 2 + j + 3].left, rect[i * 2 + j + 3].top, p);
	                    Tool.getInstance().drawRectString(strButton[j][i], rect[i * 2 + j + 3], g, p, Color.WHITE, Color.rgb(46, 81, 61), 0);
	                }
	            }
	        }
	        if(NetGameActivity.isHaveLoginType())
			{
	        	onDrawLoginType(g, p, rect[7]);
			}
	        // The password-update widget is drawn last so that it covers the form.
	        if (Widget_RolePswUpdate.isShowWidget)
	        {
	        	Widget_RolePswUpdate.getInstance().OnDraw(g, p);
	        }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }

    private void onDrawList(Canvas canvas, Paint paint, Rect rect)
	{
		if(isList)
		{
			if(listRect == null)
			{
				// Example: below rect[7] with two entries, the list spans y 141 to 241.
				listRect = new Rect(rect.left, rect.bottom, rect.right, rect.bottom + listH * Data.loginMenuText.length);
			}
	    	paint.setColor(Color.rgb(53, 56, 61));
	    	Tool.getInstance().fillRoundRect(canvas, paint, listRect.left, listRect.top, listRect.right - listRect.left, listRect.bottom - listRect.top, 8, 8);
	    	paint.setColor(Color.WHITE);
	    	Tool.getInstance().drawRoundRect(canvas, paint, listRect.left + 3, listRect.top + 2, listRect.right - listRect.left - 5, listRect.bottom - listRect.top - 5, 8, 8);
	    	for(int i = 0; i < Data.loginMenuText.length; i++)
	    	{
	    		paint.setColor(listIndex == i ? Color.YELLOW : Color.WHITE);
	    		// Row i occupies listH pixels starting at listTop + i * listH, and the row in
	    		// listIndex is drawn yellow.
	    		Tool.getInstance().drawRectString(Data.loginMenuText[i], listRect.left, listRect.top + listH * i, listRect.width(), listH, canvas, paint, 0);
	    	}
		}
	}
    
    private void onDrawLoginType(Canvas canvas, Paint paint, Rect rect)
	{
    	Tool.getInstance().drawText(strMsg[0][3], canvas, paint, (int) (rect.left - paint.measureText(strMsg[0][3]) - 15), rect.top + 30, Color.WHITE, Color.rgb(23, 84, 115));
		paint.setColor(Color.rgb(53, 56, 61));
    	Tool.getInstance().fillRoundRect(canvas, paint, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top, 8, 8);
    	paint.setColor(Color.WHITE);
    	Tool.getInstance().drawRoundRect(canvas, paint, rect.left + 3, rect.top + 2, rect.right - rect.left - 5, rect.bottom - rect.top - 5, 8, 8);
    	
    	Tool.getInstance().drawText(Data.loginMenuText[ChannelType.loginType], canvas, paint, rect.left + 11, rect.top + 30, Color.YELLOW, Color.BLACK);
    	// The arrow background fills a square of rect height at the right end of the box, and the
    	// arrow is centred within that square.
    	canvas.drawBitmap(downButton[1], rect.right - rect.height(), rect.top + 3, paint);
    	canvas.drawBitmap(downButton[0], rect.right - rect.height() + (rect.height() - downButton[0].getWidth()) / 2, rect.top + (rect.height() - downButton[0].getHeight()) / 2, paint);

    	onDrawList(canvas, paint, rect);
	}
    
    private boolean onTouchList(MotionEvent p)
	{
		boolean bReturn = false;
		if(isList)
		{
			// Local x and y hide the fields of the same names inside this method.
			int x = (int) p.getX();
			int y = (int) p.getY();
	    	switch (p.getAction())
			{
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_DOWN:
				{
					if (listRect.contains(x, y))
					{
						// For example, y = 200 with listRect.top = 141 gives (59) / 50 = row 1.
						int choice = (y - listRect.top) / listH;
			            if (choice < Data.loginMenuText.length)
			                listIndex = (byte)choice;
					}
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					// Lifting the finger applies the pressed row, if any, reloads that type's
					// saved credentials and always closes the list.
					if(listIndex != -1)
					{
			            ChannelType.loginType = listIndex;
			            bReturn = true;
			            resetData();
			            listIndex = -1;
					}
					isList = false;
					break;
				}
			}
			// While the list is open, every event is consumed, so a tap outside it only closes it
			// and never reaches the form.
			bReturn = true;
		}
		return bReturn;
	}
    
    private void resetData()
    {
        // Stored credentials are kept per login type, so switching types swaps both fields.
        UserModel.getInstance().readUserData(ChannelType.loginType);

        strUserName = UserModel.getInstance().strUserName;

        isSavePwd = UserModel.getInstance().isSavePwd;
        if (isSavePwd)
            strPassWord = UserModel.getInstance().strPassword;
        else
            strPassWord = "";

        // For type 1, a two-character prefix is removed without regard to case, so "当乐123" becomes
        // "123".
        if (ChannelType.loginType == 1 &&
            strUserName != null &&
            strUserName.length() >= 2 &&
            strUserName.substring(0, 2).equalsIgnoreCase("当乐"))
            strUserName = strUserName.substring(2, strUserName.length());
    }

    @Override
    public void onTouchEvent(MotionEvent p)
    {
    	try
		{
			// Touches go first to the drop-down, then to the password-update widget if it is
			// shown, and only then to the form.
			if (!onTouchList(p))
			{
				if(Widget_RolePswUpdate.isShowWidget)
				{
		        	Widget_RolePswUpdate.getInstance().onTouchEvent(p);
				}
				else
				{
			        switch (p.getAction())
			        {
				        case MotionEvent.ACTION_DOWN:
				        case MotionEvent.ACTION_MOVE:
				        	tempX = (int) p.getX();
				        	tempY = (int) p.getY();
				        	// The loop ends with index set to the first box that contains the
				        	// point, or -1 when no box does.
				        	for (byte i = 0; i < rect.length; i++)
				            {
				                if (rect[i].contains(tempX, tempY))
				                {
				                    index = i;
				                    break;
				                }
				                else
				                    index = -1;
				            }
				        	Widget_UserBack.getInstance().setBackIndex(Widget_UserBack.getInstance().choiceBack(tempX, tempY));
				            break;
				        case MotionEvent.ACTION_UP:
				        	// The back button is checked first, and it leaves for the main menu
				        	// without testing the form boxes.
				        	if (Widget_UserBack.getInstance().choiceBack(tempX, tempY))
				            {
				                Data.isShowLoading=true;
				                Widget_UserBack.getInstance().setBackIndex(Widget_UserBack.getInstance().choiceBack(tempX, tempY));
				                NetGameActivity.instance.changeCurScene(new Scene_MainMenu());
				                break;
				            }
				        	for (byte i = 0; i < rect.length; i++)
				            {
				                if (rect[i].contains(tempX, tempY))
				                {
				                    index = i;
				                    break;
				                }
				                else
				                    index = -1;
				            }
				        	if (index != -1)
				            {
				                switch (index)
				                {
				                case 0:
				                	showDialog(tempX, tempY);
				                    break;
				                case 1:
				                	showDialog(tempX, tempY);
				                    break;
				                case 2:
				                	showDialog(tempX, tempY);
				                    break;
				                case 3:
				                {
				                	// The empty-field alert takes its name from the label row of
				                	// the current login type.
				                	if (strUserName == null || strUserName.length() == 0)
									{
				                		Widget_Alert.getInstance().addInfo((byte) 0, "警告", strMsg[ChannelType.loginType][0] + "不能为空");
									}
				                	else if ((strPassWord == null || strPassWord.length() == 0))
				                	{
				                		Widget_Alert.getInstance().addInfo((byte) 0, "警告", "密码不能为空");
				                	}
				                	else
				                	{
				                		// An empty tempText means the username is sent with no
				                		// prefix.
				                		tempText = "";
					                    Data.isShowLoading = true;
					                    // The connection is opened before the login command is
					                    // queued, and the listener is registered again so the
					                    // response returns here.
					                    DealNetData();
					                    UserModel.getInstance().strUserName = strUserName;
					                    UserModel.getInstance().strPassword = strPassWord;
					                    UserModel.getInstance().isSavePwd = isSavePwd;
					                    UserModel.getInstance().sendLoginCommand(loginMenuType[ChannelType.loginType], tempText + strUserName, strPassWord, "", "Nokia7610", "v1.0.8", 1001, 15, 2);
					                    UserModel.getInstance().setSceneListener(this);
				                	}
				                	break;
				                }
				                case 4: // 修改密码
				                {
				                	// Changing the password needs a user stored in UserModel; when
				                	// there is one, a new session opens and the update widget is
				                	// shown, which then takes all touches.
				                	if (UserModel.getInstance().strUserName == null)
				                    {
				                    		Widget_Alert.getInstance().addInfo((byte) 0, "提示", "当前无用户记录,登录完成后方可进行密码修改!",3);
				                    }
				                    else
				                    {
				                        NetWorker.net_SessionID = "";
				                        NetWorker.net_SequenceID = 0;
				                        NetWorker.getInstance().creatConnection(Data.strServerIP,9000);
				                        UserModel.getInstance().isMainMenu = true;
				                        Widget_RolePswUpdate.isShowWidget = true;
				                     }
				                	break;
				                }
				                case 6:
				                {
				                    // Registration always resets the login type to 0 before
				                    // leaving the scene.
				                    ChannelType.loginType = 0;
				                    Data.isShowLoading = true;
				                    NetGameActivity.instance.changeCurScene(new Scene_Register());
				                    break;
				                }
				                case 7:
				                {
				                	// Only the rightmost 50 px of the box, around the arrow, opens
				                	// the list.
				                	if(tempX > rect[7].right - 50)
				                	{
				                		isList = true;
				                	}
				                	break;
				                }
				                }
				                // Indexes 0 to 2 are kept for showDialog's callback, and every
				                // other index is cleared so no button stays highlighted.
				                index = index > 2 ? (byte)-1 : index;
				            }
				            break;
			        }
	        	}
	        }
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
    }

    public void showDialog(int touchX, int touchY)
    {
    	// The hit test is repeated here because index may already have been changed by later
    	// events.
    	if(factory == null)
    	{
    		if (rect[0].contains(touchX, touchY))
    			index = 0;
    		else if (rect[1].contains(touchX, touchY))
    			index = 1;
    		else if (rect[2].contains(touchX, touchY))
    		{
    			index = -1;
    			// The checkbox toggles immediately and opens no dialog.
    			isSavePwd = !isSavePwd;
    		}
    		else index = -1;
    		
	    	if(index == 0 || index == 1)
			{
		    	factory = LayoutInflater.from(NetGameActivity.instance);
		    	// The username and password layouts differ only in which view they inflate and
		    	// which EditText id they read.
		    	View view = factory.inflate(index == 0 ? R.layout.dialog : R.layout.password, null);
		    	final EditText text = (EditText)view.findViewById(index == 0 ? R.id.text : R.id.pwd);
		    	if(strUserName != null || strPassWord != null)
		    		text.setText(index == 0 ? strUserName : strPassWord);
		    	AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
		    	builder.setTitle("请输入" + (index == 0 ? "用户名" : "密码"));
		    	builder.setView(view);
		    	builder.setPositiveButton("确定",
		    	new DialogInterface.OnClickListener()
		    	{
		    		@Override
		    		public void onClick(DialogInterface dialog, int which)
		    		{
		    			try
		    			{
				    		// The OK handler reads index when it is clicked, so the text goes to
				    		// the field that opened the dialog only while index is still 0 or 1.
				    		if (which == AlertDialog.BUTTON_POSITIVE)
				    		{
		    					switch (index)
		    					{
		    						case 0:
		    							strUserName = text.getText().toString();
		    							break;
		    						case 1:
		    							strPassWord = text.getText().toString();
		    							break;
		    					}
				    			factory = null;
				    		}
		    			}
		    			catch(Exception e)
		    			{
		    				e.printStackTrace();
		    			}
		    		}
		    	});
		    	builder.setNegativeButton("取消",
		    	new DialogInterface.OnClickListener()
		    	{
		    		@Override
		    		public void onClick(DialogInterface dialog, int which)
		    		{
		    			if (which == AlertDialog.BUTTON_NEGATIVE)
		    			{
			    			try {
								factory = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
		    			}
		    		}
		    	});
		    	// Because the dialog cannot be cancelled, it can only be closed through a button,
		    	// and both buttons clear factory so that another dialog can open.
		    	builder.setCancelable(false);
		    	builder.show();
			}
    	}
    }

}
