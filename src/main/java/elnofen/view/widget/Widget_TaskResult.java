/*
 * Plays a short task-result sprite animation and then hands control to the next task step. onInit
 * shows it and resets the tick counter, and onDraw plays the animation centred horizontally at y
 * 220 while it is shown. onLogic hides it on its eleventh call after onInit. It then opens
 * Widget_TaskTalk with TaskModel's BeginTalk text, or calls dealTaskFind when that text is empty.
 */
package elnofen.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.data.Data;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.TaskModel;

public class Widget_TaskResult
{
	static Widget_TaskResult instance = null;
	public static boolean isShowWidget = false;
	
	XmlSpriteInfo xmlFire = null;
	int timeCount = 0;
	
	public Widget_TaskResult()
	{
		try
		{
			xmlFire = null;
			xmlFire = new XmlSpriteInfo("task", "m_taskresult.dat");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    
    public static Widget_TaskResult getInstance() {
        if (instance == null) {
            instance = new Widget_TaskResult();
        }
        return instance;
    }
    
    public void onInit() {
    	try {
			isShowWidget = true;
			timeCount = 0;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    
    public void onDraw(Canvas canvas, Paint paint) {
        try {
            if (isShowWidget) {
                int x = Data.VIEW_WIDTH / 2;
                int y = 220;
                xmlFire.playAnimation(canvas, paint, x, y, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogic() {
        try
        {
        	if (isShowWidget)
        	{
        		// The post-increment compares before counting, so the widget hides on the call
        		// that finds timeCount at 10, the eleventh since onInit.
        		if(timeCount++ == 10)
        		{
        			isShowWidget = false;
        			if(TaskModel.getInstance().BeginTalk.equals(""))
        			{
        				TaskModel.getInstance().dealTaskFind();
        			}else
        			{
        				Widget_TaskTalk.getInstance().onInitNpc(TaskModel.getInstance().BeginTalk);
        			}
        		}
        	}
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
    }

    public void onRelease()
    {
        try
        {
            isShowWidget = false;
            if(xmlFire != null)
            {
            	// Frees the sprite, and clearing the singleton makes a later getInstance load it
            	// again.
            	xmlFire.Release(true);
            	xmlFire = null;
            }
            if(instance != null) {
                instance = null;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
