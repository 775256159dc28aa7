/*
 * Shows a row of clickable label icons driven by server label updates. dealLabelUpdata adds,
 * replaces or removes entries in labelInfoList, and currentNum, the number of entries drawn and
 * hit-tested, is recomputed after each change as the smaller of the list size and labelMaxCount.
 * onDraw draws the first currentNum entries into precomputed slots with lazily loaded icons, count
 * badges and a shared flash, while onTouchEvent remembers the slot pressed and, on release, runs
 * the action for that entry's labelType through dealType.
 */
package elnofen.data.map.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.FactionModel;
import elnofen.model.PayFeeModel;
import elnofen.model.RoleModel;
import elnofen.model.SceneModel;
import elnofen.network.command.response.body.RoleLabelRespBody;
import elnofen.tool.Tool;
import elnofen.view.widget.Widget_Alert;
import elnofen.view.widget.Widget_MailInfo;
import elnofen.view.widget.Widget_RoleCopyList;
import elnofen.view.widget.Widget_RoleDayMissionList;

import java.util.Vector;

public class GameLabelInfo
{
    public static final byte TYPE_LEFT_RIGHT = 1;
    public static final byte TYPE_RIGHT_LEFT = -1;
    public static final byte iconSize = 46;
    private Vector<RoleLabelRespBody> labelInfoList = null;
    private XmlSpriteInfo flash = null;
    private byte currentNum;
    /**
     * Number of slots; it also sizes rect, so currentNum never indexes past it.
     */
    private byte labelMaxCount;
    private Rect rect[];
    private int labelSize;
    /**
     * Slot under the finger between press and release, or -1.
     */
    private byte labelIndex;
    private Bitmap iconList[] = null;
    private byte viewType = TYPE_RIGHT_LEFT;
    private boolean isFlashRun = false;
    
    /**
     * 
     * @param viewType
     *            布局方向<br>
     * @see TYPE_LEFT_RIGHT 从左向右<br>
     * @see TYPE_RIGHT_LEFT 从右向左<br>
     * @param x
     *            布局x坐标<br>
     * @param y
     *            布局y坐标<br>
     * @param size
     *            布局最大数量<br>
     */
    public GameLabelInfo( byte viewType, int x, int y, byte size )
    {
        this.viewType = viewType;
        labelMaxCount = size;
        resetCurrentNum();
        // Each slot is 46 + 6 = 52 pixels square, leaving a gap beside each icon.
        labelSize = iconSize + 6;
        setRect( x, y );
        labelIndex = -1;
    }
    
    private void createLabelIcon( RoleLabelRespBody item )
    {
        try
        {
            // Icons are cached per labelType in a 9-slot array, so labelType must be 0..8; a
            // failed load leaves the slot null and the next draw tries again.
            getLabelIconListAll()[item.labelType] = Tool.getInstance().loadBitmap( "label/" + item.labelIcon + ".png" );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    private void dealType( byte type )
    {
        switch ( type )
        {
            case 0: // VIP充值
                // When the flag is off only an alert is shown and no pay list is requested.
                if ( Data.isOpenChongZhi )
                {
                    PayFeeModel.getInstance().SendPayList();
                }
                else
                {
                    Widget_Alert.getInstance().addInfo( (byte) 0, "\u63d0\u793a",
                            "\u529f\u80fd\u672a\u5f00\u542f" );
                }
                break;
            case 1: // 副本
                Widget_RoleCopyList.getInstance().Init();
                break;
            case 2: // 每日任务
                Widget_RoleDayMissionList.getInstance().Init();
                break;
            case 3: // 信件
                // The mail label is removed before opening mail, and currentNum is recomputed so
                // it vanishes from the next frame.
                removeLabel( type );
                resetCurrentNum();
                Widget_MailInfo.getInstance().Init();
                
                break;
            case 4: // 帮派战
                FactionModel.getInstance().SendFactionBattleEnterScene();
                break;
            case 5: // 答题
                SceneModel.getInstance().SendSceneAnswerGetActivity();
                break;
            case 6: // 领取奖励
                RoleModel.getInstance().SendRoleReceiveRewards();
                break;
            case 7:
                // Shows a two-button confirmation alert; the final 11 is passed through to
                // Widget_Alert.
                Widget_Alert.getInstance().addInfo( (byte) 2, "\u63d0\u793a",
                        "\u662f\u5426\u82b1\u8d3920\u5143\u5b9d\u5151\u63621\u679a\u4f53\u529b\u4e39\uff1f", new String[] {
                                "\u786e\u5b9a", "\u53d6\u6d88"
                        }, 11 );
                break;
            case 8:
                // Like mail, this label is removed before the fight-scene request is sent; types
                // without a case do nothing.
                removeLabel( type );
                resetCurrentNum();
                RoleModel.getInstance().SendFightScene();
                break;
        }
    }
    
    private XmlSpriteInfo getFlash()
    {
        if ( flash == null )
        {
            flash = new XmlSpriteInfo( "label", "flash.dat" );
            flash.isRun = false;
        }
        return flash;
    }
    
    private Bitmap getLabelIcon( RoleLabelRespBody item )
    {
        if ( getLabelIconListAll()[item.labelType] == null )
        {
            createLabelIcon( item );
        }
        return getLabelIconListAll()[item.labelType];
    }
    
    private Bitmap[] getLabelIconListAll()
    {
        if ( iconList == null )
        {
            iconList = new Bitmap[9];
        }
        return iconList;
    }
    
    private Vector<RoleLabelRespBody> getLabelInfoList()
    {
        if ( labelInfoList == null )
        {
            labelInfoList = new Vector<RoleLabelRespBody>();
        }
        return labelInfoList;
    }
    
    private void onDrawLabel( Canvas canvas, Paint paint, int x, int y, RoleLabelRespBody item )
    {
        if ( item != null )
        {
            canvas.drawBitmap( getLabelIcon( item ), x, y, paint );
            paint.setTextSize( 16 );
            // The count badge is drawn only when positive, in the icon's lower-right 23 by 23
            // quarter; the text size stays set on the shared paint afterwards.
            if ( item.labelNum > 0 )
            {
                Tool.getInstance().drawRectString( String.valueOf( item.labelNum ), x + ( iconSize >> 1 ),
                        y + ( iconSize >> 1 ), iconSize >> 1, iconSize >> 1, canvas, paint, 0xffffffff, 0xff000000, 0 );
            }
            // A status of 0 plays the shared flash on this icon and flags that the flash frame
            // must advance after the loop.
            if ( item.labelSatus == 0 )
            {
                isFlashRun = true;
                getFlash().playAnimation( canvas, paint, x, y, 0 );
            }
        }
    }
    
    private void removeLabel( byte type )
    {
        // Removes only the first entry of the type and leaves currentNum alone, so each caller
        // recomputes it afterwards.
        for ( int i = 0; i < getLabelInfoList().size(); i++ )
        {
            if ( getLabelInfoList().elementAt( i ).labelType == type )
            {
                getLabelInfoList().removeElementAt( i );
                return;
            }
        }
    }
    
    private void resetCurrentNum()
    {
        // For example 5 labels with 3 slots gives 3; 2 labels gives 2.
        currentNum = (byte) ( ( getLabelInfoList().size() > labelMaxCount ) ? labelMaxCount
                : getLabelInfoList().size() );
    }
    
    private void setRect( int x, int y )
    {
        // Built only once; later calls leave existing slots unchanged.
        if ( rect == null )
        {
            rect = new Rect[labelMaxCount];
            int index = 0;
            for ( int i = 0; i < rect.length; i++ )
            {
                // For right-to-left the index starts at 1 so the first slot ends at x: with x =
                // 800 slot 0 spans 748..800 and slot 1 696..748, while left-to-right slot 0 spans
                // x..x+52.
                index = viewType == TYPE_RIGHT_LEFT ? ( i + 1 ) : i;
                rect[i] = new Rect( x + index * viewType * labelSize, y, x + index * viewType * labelSize + labelSize, y
                        + labelSize );
            }
        }
    }
    
    public void Release()
    {
        // The list and icon cache come back lazily after this, but rect does not, since setRect
        // runs only from the constructor.
        if ( labelInfoList != null )
        {
            labelInfoList.removeAllElements();
            labelInfoList = null;
        }
        if ( rect != null )
        {
            rect = null;
        }
        if ( iconList != null )
        {
            int len = iconList.length;
            for ( int i = 0; i < len; i++ )
            {
                iconList[i] = null;
            }
            iconList = null;
        }
    }
    
    public void dealLabelUpdata( RoleLabelRespBody item )
    {
        if ( item != null )
        {
            switch ( item.type )
            {
                case 1:
                case 2:
                    // Type 8 labels are never added or replaced by updates, though resetCurrentNum
                    // still runs after the break.
                    if ( item.labelType == 8 )
                    {
                        break;
                    }
                    for ( int i = 0; i < getLabelInfoList().size(); i++ )
                    {
                        if ( getLabelInfoList().elementAt( i ).labelType == item.labelType )
                        {
                            getLabelInfoList().removeElementAt( i );
                            getLabelInfoList().insertElementAt( item, i );
                            return;
                        }
                    }
                    getLabelInfoList().addElement( item );
                    break;
                case 3:
                    removeLabel( item.labelType );
                    break;
                default:
                    break;
            }
            resetCurrentNum();
        }
    }
    
    public void onDraw( Canvas canvas, Paint paint )
    {
        try
        {
            isFlashRun = false;
            for ( int i = 0; i < currentNum; i++ )
            {
                // currentNum never exceeds labelMaxCount, the length of rect, so every drawn index
                // has a slot.
                onDrawLabel( canvas, paint, rect[i].left, rect[i].top, getLabelInfoList().elementAt( i ) );
            }
            if ( isFlashRun )
            {
                // The single flash animation advances once per frame however many labels show it,
                // so all flashes stay in step.
                getFlash().updataFrame();
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    public boolean onTouchEvent( MotionEvent event )
    {
        try
        {
            int x, y;
            switch ( event.getAction() )
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    x = (int) event.getX();
                    y = (int) event.getY();
                    for ( byte index = 0; index < currentNum; index++ )
                    {
                        if ( rect[index].contains( x, y ) )
                        {
                            labelIndex = index;
                            return true;
                        }
                    }
                    // Moving off every slot clears labelIndex, so lifting the finger elsewhere
                    // triggers nothing.
                    labelIndex = -1;
                    break;
                case MotionEvent.ACTION_UP:
                    if ( labelIndex != -1 )
                    {
                        // The list can shrink between press and release, so the index is checked
                        // against its current size.
                        if ( labelIndex < getLabelInfoList().size() )
                        {
                            dealType( getLabelInfoList().elementAt( labelIndex ).labelType );
                        }
                        labelIndex = -1;
                        return true;
                    }
                    break;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        // False for touches that hit no slot, for other actions and after an exception, letting
        // other handlers take them.
        return false;
    }
}
