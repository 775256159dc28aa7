/*
 * Animates a ring of six rounded-rectangle menu slots that rotates by 60 degrees when the
 * selection moves left or right. A single shared instance is used: Init must run first to supply
 * menuConfig, menuRate and the corner bitmaps. The two move methods change selectIndex cyclically,
 * start a background thread that shifts every angle in menuRate steps and requests redraws, then
 * pass the new index to the callback. onDraw places each slot by the sine and cosine of its angle
 * and blends slot sizes between menuConfig entries as imageRate advances.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.tool.Tool;

public class Widget_ScrollBar {
	
	static Widget_ScrollBar instance=null;
	Bitmap [] image=null;
	
	/**
	 * While the animation thread runs this stays true, so menuRolling starts no second thread
	 * until the first one finishes.
	 */
	public static volatile boolean isDrawing;
	int startY = 0;
	int localState;
	int menuRate = 0;
	int imageRate = 0;
	int pageSelect= 0;
	int[] menuConfig;
	int selectIndex =0;
	int tmpSelect=0;
	/**
	 * Six slot angles spaced 60 degrees apart, changed in place by the animation thread.
	 */
	final int[] imgAngle={270,330,390,90,150,210};
	final int MENURIGHT = 1;
	final int MENULEFT =0;
	CallFireEvent callFireevent;
	
	int getLength = 0;
	
	public static boolean checkIsdrawing(){
		return isDrawing;
	}
	
	public static Widget_ScrollBar getInstance(){
		if(instance==null){
			instance=new Widget_ScrollBar();
		}
		return instance;
	}
	
	public static void setInstance(Widget_ScrollBar instance) {
		Widget_ScrollBar.instance = instance;
	}
	public synchronized void DealMenuFire(){
		callFireevent.dealFireButton(selectIndex);
	}
	public synchronized void DealMenuLeft(){
		try{
			if(pageSelect==0){
				localState = MENULEFT; 
				tmpSelect = selectIndex;
				selectIndex++;
				// With getLength at 5 the index wraps over 0..5, one value per slot; for example 5
				// becomes 6 and then 0.
				if(selectIndex>getLength) selectIndex=0;
				menuRolling();
				
				// The callback runs right after the thread starts, before the rotation has
				// finished.
				DealMenuFire();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public synchronized void DealMenuRight(){
		try{
			if(pageSelect==0){
				localState=MENURIGHT; 
				tmpSelect = selectIndex;
				selectIndex--;
				if(selectIndex<0) selectIndex=getLength;
				menuRolling();

				DealMenuFire();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	 public void Init(int startY,int menuRate, int[] menuConfig,CallFireEvent callFireevent){
		 getLength = 5;
		 this.startY = startY;
		 this.menuRate =menuRate;
		 this.menuConfig = menuConfig;
		 this.callFireevent = null;
		 this.callFireevent = callFireevent;
		 image = new Bitmap[2];
		 for(int i=0;i<image.length;i++){
			 try {
				 // Loads role/2.png and role/3.png; if a load fails, that entry stays null.
				 image[i]=Tool.getInstance().loadBitmap("role/" + (i+2) + ".png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
	}
	 
	 public void ReleaseData(){
		 try{
			 if(menuConfig!= null){
				 menuConfig = null;
			 }
			 if(callFireevent!= null){
				 callFireevent = null;
			 }
			// Clearing the static instance makes the next getInstance call build a new object.
			if(instance!=null){
				instance = null;
			}
			if(image!=null){
				for(int i=0;i<image.length;i++){
					if(image[i]!=null){
						image[i]=null;
					}
				}
				image = null;
			}
		 }
		 catch(Exception e){
			 e.printStackTrace();
		 }
	 }
	 
	public void menuRolling()
	{
		if(!isDrawing)
		{
			isDrawing=true;
			new Thread()
			{
				public synchronized void run()
				{

					imageRate=0;
					// Integer division: menuRate 6 gives step 10, so six steps turn the ring by 60
					// degrees; menuRate must be positive.
					int step= 60 /menuRate;
					for (int i = 0; i < menuRate; i++)
					{
						if(imgAngle !=null)
						{
							
							for(int j=0;j<imgAngle.length;j++){
								if(localState==MENULEFT){
									imgAngle[j]-= step;
								}else{
									imgAngle[j]+=step;
								}								
							}	
						}	
						if(NetGameActivity.instance!=null){
							// postInvalidate asks for a redraw from this background thread.
							NetGameActivity.instance.frameView.postInvalidate();
						}
						imageRate++;
						try
						{
							// Example for menuRate 6: delays of 2, 1, 0, 1, 2 and 3 ms.
							long delay = Math.abs(menuRate/2-(i+1));
							Thread.sleep(delay);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					isDrawing=false;
				}
			}.start();
		}
	}

	public void onDraw(Canvas g, Paint paint){
		for (int i = 0; i < 6; i++)
		{	
			// n and m are distances from the previous and new selection, used as pair indices into
			// menuConfig, which needs at least 12 entries.
			int n =Math.abs(i-tmpSelect);
			int m =Math.abs(i-selectIndex);
			
			if(menuConfig==null){
				return ;
			}
			// Linear blend: 40 toward 80 with imageRate 3 of menuRate 6 gives 40 + 40*3/6 = 60.
			int width = menuConfig[n*2]+(menuConfig[m*2] - menuConfig[n*2]) * imageRate / menuRate;
			int height = menuConfig[n*2 + 1]+(menuConfig[m*2 + 1] - menuConfig[n*2 + 1]) * imageRate / menuRate;
			// Angle 270 gives sin -1, so positionY is (204 + 100) / 5 = 60.
			int positionY=(int)(204-(100*Math.sin(Math.toRadians(imgAngle[i])))) / 5;
			// The selected slot is skipped here and drawn afterwards, so it appears on top of the
			// others.
			if(i!=selectIndex)
			{
				int x_ =(int)((197+(100*Math.cos(Math.toRadians(imgAngle[i]))) -1));
				int oneY=startY+positionY;
				paint.setColor(Color.rgb(102, 113, 109));
				Tool.getInstance().fillRoundRect(g,paint, x_+60,oneY+10,width,height,4,4);
				paint.setColor(Color.rgb(162, 181, 162));
				Tool.getInstance().drawRoundRect(g,paint, x_+60, oneY+10, width, height, 4, 4);
			}	
		}
		// m is always 0, so the selected slot grows toward the size stored in menuConfig[0] and
		// menuConfig[1].
		int n =Math.abs(selectIndex-tmpSelect);
		int m =Math.abs(selectIndex-selectIndex);
		int width = menuConfig[n*2]+(menuConfig[m*2] - menuConfig[n*2]) * imageRate / menuRate;
		int height = menuConfig[n*2 + 1]+(menuConfig[m*2 + 1] - menuConfig[n*2 + 1]) * imageRate / menuRate;
		int positionY=(int)(204-(100*Math.sin(Math.toRadians(imgAngle[selectIndex])))) / 5;
		int x =(int)((197+(100*Math.cos(Math.toRadians(imgAngle[selectIndex]))) +15));
		int y=positionY+startY -24;
		paint.setColor(Color.rgb(53, 56, 61));
		Tool.getInstance().fillRoundRect(g,paint, x-4,y,width,height,4,4);
		paint.setColor(Color.rgb(185, 153, 166));
		Tool.getInstance().drawRoundRect(g,paint, x-4, y, width, height, 4, 4);
		
		g.drawBitmap(image[0], x-4+width-16, y-4, paint);
		g.drawBitmap(image[1], x-4+width-8, y+height-11, paint);
		
		
		// Draws the same two bitmaps again through drawRegion with mode 2, at the slot's left
		// edge.
		Tool.getInstance().drawRegion(g, image[0], 0, 0, image[0].getWidth(), image[0].getHeight(), 2, x-4-3, y-4, paint);
		Tool.getInstance().drawRegion(g, image[1], 0, 0, image[1].getWidth(), image[1].getHeight(), 2, x-4-4, y+height-11, paint);
	}
	
}
