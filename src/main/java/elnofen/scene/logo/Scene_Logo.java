/*
 * Splash screen: it fills the view with red, centres the logo bitmap, and on entry loads the saved
 * role and its system settings before handing over to Scene_CheckUpdate after a fixed number of
 * logic ticks.
 */
package elnofen.scene.logo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import elnofen.data.Data;
import elnofen.model.RoleModel;
import elnofen.scene.load.Scene_CheckUpdate;
import elnofen.tool.Tool;
import elnofen.view.ViewUnit;

public class Scene_Logo implements ViewUnit{
	Bitmap bitmap = null;
	int tempCount = 0;
	int startX=0;
	int startY=0;
	public void dataInit() {
		try {
			Data.setViewID((byte) 0);
			bitmap = BitmapFactory.decodeResource(NetGameActivity.instance.getResources(), R.drawable.logo);
			startX=(Data.VIEW_WIDTH-bitmap.getWidth())/2;
			startY=(Data.VIEW_HEIGHT-bitmap.getHeight())/2;
			
			// Settings 0 through 10 are then read under readRoleID converted to a string, after
			// readRole has run.
			RoleModel.getInstance().readRole();
			//初始化设置
			for(int i=0;i<11;i++)
				RoleModel.getInstance().readSetSystem(String.valueOf(RoleModel.getInstance().readRoleID),i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void dataRelease() {
		try {
			bitmap=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void gameLogic() {
		try {
			// The old count is compared before it is incremented, so the first scene change is
			// requested on the 82nd call, when tempCount was 81.
			if(tempCount++>80){
				NetGameActivity.instance.changeCurScene(new Scene_CheckUpdate());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void onDraw(Canvas canvas, Paint paint) {
		try {
			paint.setColor(Color.rgb(191, 0, 0));
			Tool.getInstance().fillRect(canvas, paint, 0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT);
			canvas.drawBitmap(bitmap, startX, startY, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void onTouchEvent(MotionEvent event) {
	}

}
