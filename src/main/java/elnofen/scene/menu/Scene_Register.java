/*
 * Draws a form of three tappable boxes and a button, gathers the entries through an Android dialog
 * and sends the registration over a new connection. dataInit must run before onDraw or
 * onTouchEvent, because both read the bitmaps and rects it creates, and dataRelease drops them
 * again. Touches only record the position and the hovered box until ACTION_UP, which dispatches to
 * the back button, showDialog or register. The three entry strings are shared state: the dialog
 * callbacks write them, onDraw and checkInput read them, and the reply reaches callTypeEvent
 * through the UserModel listener.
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
import elnofen.tool.Tool;
import elnofen.view.ViewUnit;
import elnofen.view.widget.Widget_Alert;
import elnofen.view.widget.Widget_UserBack;

/**
 * 用户注册 (view 5). The user name, the password and the password again are typed into the
 * register dialog; "注册账号" refuses an empty field or a second password that differs, otherwise
 * it opens a fresh connection to the login server and sends 1101. The 61101 reply text is shown,
 * and on success (register type 0, UserModel has then saved the account) the scene goes back to
 * Scene_Login, which reads the saved account.
 */
public class Scene_Register implements ViewUnit, SceneEventListener
{
	final String strTitle = "用户注册";

	/**
	 * Labels drawn left of each box; entries 0 and 2 are also reused to build the empty-field
	 * warnings.
	 */
	final String strMsg[] = new String[]
	{
			"用户名", "密   码", "确认密码"
	};

	/**
	 * Grey hint shown in a box while its entry is null or empty.
	 */
	final String strHint[] = new String[]
	{
			"点击输入用户名", "点击输入密码", "点击再次输入密码"
	};

	final String strButton = "注册账号";

	/**
	 * Index 0 is the normal button image and index 1 the pressed one, drawn while the finger is on
	 * the button.
	 */
	Bitmap[] imgButton = null;

	// rect 0-2: the three input boxes; rect 3: the register button
	Rect[] rect = null;

	String strUserName = null;
	String strPassWord = null;
	String strRePassWord = null;

	/**
	 * Box under the finger, 0-3 as in rect or -1 for none; onDraw uses 3 to draw the button as
	 * pressed.
	 */
	byte index = -1;

	/**
	 * Last DOWN or MOVE position, used again when the finger lifts.
	 */
	int tempX = 0, tempY = 0;

	LayoutInflater factory = null;

	@Override
	public void dataInit()
	{
		try
		{
			Data.setViewID((byte) 5);
			Widget_UserBack.getInstance().Init((byte) -1);
			// Images and rects are built only when missing, so a repeated dataInit reuses them;
			// dataRelease nulls them so that the next call rebuilds them.
			if (imgButton == null)
			{
				imgButton = new Bitmap[2];
				imgButton[0] = Tool.getInstance().loadBitmap("menu/23.png");
				imgButton[1] = Tool.getInstance().loadBitmap("menu/24.png");
			}
			if (rect == null)
			{
				rect = new Rect[4];
				rect[0] = new Rect(266, 110, 567, 157);// 用户名底框
				rect[1] = new Rect(266, 166, 567, 212);// 密码底框
				rect[2] = new Rect(266, 222, 567, 268);// 确认密码底框
				// The 158-pixel button is centred: with a VIEW_WIDTH of 800 it spans x 321 to 479.
				rect[3] = new Rect((Data.VIEW_WIDTH - 158) / 2, 295,
						(Data.VIEW_WIDTH - 158) / 2 + 158, 345);// 注册账号按钮
			}
			// Registers this scene so that the register reply is delivered to callTypeEvent.
			UserModel.getInstance().setSceneListener(this);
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
			Widget_UserBack.getInstance().Release();
			if (imgButton != null)
			{
				for (int i = 0; i < imgButton.length; i++)
					imgButton[i] = null;
				imgButton = null;
			}
			if (rect != null)
			{
				for (int i = 0; i < rect.length; i++)
					rect[i] = null;
				rect = null;
			}
			// Clearing the entries means a later visit starts with empty boxes showing their
			// hints.
			strUserName = null;
			strPassWord = null;
			strRePassWord = null;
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

	public void DealNetData()
	{
		// The session and sequence counters are cleared before the new connection is opened.
		NetWorker.net_SessionID = "";
		NetWorker.net_SequenceID = 0;
		// Opens the connection to the configured server on port 9000 before any request is sent on
		// it.
		NetWorker.getInstance().creatConnection(Data.strServerIP, 9000);
	}

	/**
	 * The 61101 reply: eventType is the register type, 0 for success.
	 */
	@Override
	public void callTypeEvent(byte eventType, String eventInfo)
	{
		// Turns off the loading screen that register() switched on, whatever the outcome.
		Data.isShowLoading = false;
		Widget_Alert.getInstance().addInfo((byte) 0, "提示", eventInfo);
		// Any other type keeps the form and its entries so the user can correct them.
		if (eventType == 0)
		{
			NetGameActivity.instance.changeCurScene(new Scene_Login());
		}
	}

	@Override
	public void callResponseEvent(int responseType)
	{
	}

	@Override
	public void onDraw(Canvas g, Paint p)
	{
		try
		{
			Widget_UserBack.getInstance().onDraw(g, p);
			p.setTextSize(30);
			// The title is centred: x is half of what remains of the view width after the measured
			// text width.
			Tool.getInstance().drawText(strTitle, g, p, (int) (Data.VIEW_WIDTH - p.measureText(strTitle)) / 2, 70, Color.WHITE, Color.rgb(46, 81, 61));
			p.setTextSize(25);
			for (int i = 0; i < 3; i++)
			{
				// Each label ends 15 pixels left of its box, with its baseline 30 pixels below the
				// box top.
				Tool.getInstance().drawText(strMsg[i], g, p, (int) (rect[i].left - p.measureText(strMsg[i]) - 15), rect[i].top + 30, Color.WHITE, Color.rgb(23, 84, 115));
				p.setColor(Color.rgb(53, 56, 61));
				Tool.getInstance().fillRoundRect(g, p, rect[i].left, rect[i].top, rect[i].right - rect[i].left, rect[i].bottom - rect[i].top, 8, 8);
				p.setColor(Color.WHITE);
				Tool.getInstance().drawRoundRect(g, p, rect[i].left + 3, rect[i].top + 2, rect[i].right - rect[i].left - 5, rect[i].bottom - rect[i].top - 5, 8, 8);
				// Box 0 shows the user name, boxes 1 and 2 the two passwords.
				String text = i == 0 ? strUserName : (i == 1 ? strPassWord : strRePassWord);
				if (text != null && text.length() > 0)
				{
					p.setColor(Color.WHITE);
					// Passwords are always masked as six asterisks, so their length is not shown.
					g.drawText(i == 0 ? text : "******", rect[i].left + 11, rect[i].top + 30, p);
				}
				else
				{
					p.setColor(Color.rgb(128, 128, 128));
					g.drawText(strHint[i], rect[i].left + 11, rect[i].top + 30, p);
				}
			}
			// Pressed look: the second image is drawn 2 pixels up and left, with yellow text.
			if (index == 3)
			{
				g.drawBitmap(imgButton[1], rect[3].left - 2, rect[3].top - 2, p);
				Tool.getInstance().drawRectString(strButton, rect[3], g, p, Color.rgb(251, 243, 118), Color.rgb(89, 65, 41), 0);
			}
			else
			{
				g.drawBitmap(imgButton[0], rect[3].left, rect[3].top, p);
				Tool.getInstance().drawRectString(strButton, rect[3], g, p, Color.WHITE, Color.rgb(46, 81, 61), 0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onTouchEvent(MotionEvent p)
	{
		try
		{
			switch (p.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					tempX = (int) p.getX();
					tempY = (int) p.getY();
					// The hover index is updated on every move so the button looks pressed while
					// it is touched.
					index = getIndex(tempX, tempY);
					Widget_UserBack.getInstance().setBackIndex(Widget_UserBack.getInstance().choiceBack(tempX, tempY));
					break;
				case MotionEvent.ACTION_UP:
					// Like Scene_Login, ACTION_UP acts on the coordinates of the last DOWN or MOVE.
					if (Widget_UserBack.getInstance().choiceBack(tempX, tempY))
					{
						// Going back shows the loading screen and drops the back highlight before
						// Scene_Login replaces this scene.
						Data.isShowLoading = true;
						Widget_UserBack.getInstance().setBackIndex(false);
						NetGameActivity.instance.changeCurScene(new Scene_Login());
						break;
					}
					// Recomputed from the stored point; a lift outside all four rects gives -1 and
					// does nothing.
					index = getIndex(tempX, tempY);
					switch (index)
					{
						case 0:
						case 1:
						case 2:
							// Any of the three boxes opens the same dialog, which edits all three
							// entries at once.
							showDialog();
							break;
						case 3:
							register();
							break;
					}
					// Reset so that the button is drawn unpressed after the lift.
					index = -1;
					break;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private byte getIndex(int x, int y)
	{
		// Returns the first rect containing the point; the boxes and the button do not overlap, so
		// at most one can match.
		for (byte i = 0; i < rect.length; i++)
		{
			if (rect[i].contains(x, y))
				return i;
		}
		return -1;
	}

	/**
	 * Refuses an empty field or a second password that differs with the game's alert; returns
	 * whether the entries may be sent.
	 */
	boolean checkInput()
	{
		// Checks run in order and stop at the first failure, so only one warning appears; an empty
		// name and an empty password warn about the name alone.
		if (strUserName == null || strUserName.length() == 0)
		{
			Widget_Alert.getInstance().addInfo((byte) 0, "警告", strMsg[0] + "不能为空");
			return false;
		}
		if (strPassWord == null || strPassWord.length() == 0)
		{
			Widget_Alert.getInstance().addInfo((byte) 0, "警告", "密码不能为空");
			return false;
		}
		if (strRePassWord == null || strRePassWord.length() == 0)
		{
			Widget_Alert.getInstance().addInfo((byte) 0, "警告", strMsg[2] + "不能为空");
			return false;
		}
		// Compared only after both are known to be non-empty; "abc" against "abd" fails here.
		if (!strPassWord.equals(strRePassWord))
		{
			Widget_Alert.getInstance().addInfo((byte) 0, "警告", "两次密码不相同,请重新输入!");
			return false;
		}
		return true;
	}

	void register()
	{
		if (checkInput())
		{
			// Loading stays on until callTypeEvent clears it.
			Data.isShowLoading = true;
			// The connection is opened first; the model fields and the listener are set after it
			// but still before sendRegisterCommand.
			DealNetData();
			// UserModel saves these as the account when the reply reports success.
			UserModel.getInstance().strUserName = strUserName;
			UserModel.getInstance().strPassword = strPassWord;
			UserModel.getInstance().setSceneListener(this);
			// The device string and the three ints are those the login and easy-register requests send.
			UserModel.getInstance().sendRegisterCommand(strUserName, strPassWord, "Nokia7610", ChannelData.loginMenuType[ChannelType.loginType], "", "", "", 1001, 15, 2);
		}
	}

	public void showDialog()
	{
		// A non-null factory marks an open input dialog and blocks a second one. Both dialog
		// buttons set it back to null, and setCancelable(false) ensures that one of them is always
		// pressed.
		if (factory == null)
		{
			factory = LayoutInflater.from(NetGameActivity.instance);
			View view = factory.inflate(R.layout.register, null);
			final EditText editName = (EditText) view.findViewById(R.id.editname);
			final EditText editPassword = (EditText) view.findViewById(R.id.editpassword);
			final EditText rePassword = (EditText) view.findViewById(R.id.repassword);
			// Earlier entries are copied back in, so reopening the dialog keeps what was typed.
			if (strUserName != null)
				editName.setText(strUserName);
			if (strPassWord != null)
				editPassword.setText(strPassWord);
			if (strRePassWord != null)
				rePassword.setText(strRePassWord);
			AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
			builder.setTitle("请输入注册信息");
			builder.setView(view);
			builder.setPositiveButton("确定",
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					try
					{
						if (which == AlertDialog.BUTTON_POSITIVE)
						{
							// All three fields are taken from the dialog on OK, whichever box was
							// tapped; an empty field is stored as an empty string, which
							// checkInput then refuses.
							strUserName = editName.getText().toString();
							strPassWord = editPassword.getText().toString();
							strRePassWord = rePassword.getText().toString();
							factory = null;
						}
					}
					catch (Exception e)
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
						try
						{
							factory = null;
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			});
			builder.setCancelable(false);
			builder.show();
		}
	}
}
