/*
 * A named map object that draws its sprite only while isShowGather is set, with the name centred
 * above it, and ignores action-finish notices.
 */
package elnofen.data.role;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.tool.Tool;

public class CharacterGather extends CharacterBase
{
  public boolean isShowGather = true;
  private int setX = 0;
  private int setY = 0;
  private int height = 0;

  public CharacterGather(String roleID, String roleName, short x, short y, String headIconID, String bodyID)
  {
    super(roleID, roleName, x, y, headIconID, bodyID);

    setActionID((byte)0);
    // The sprite gets a null sender.
    this.characterSprite.setSender(null);
  }

  public void notifyActionFinish()
  {
  }

  public void onDraw(Canvas canvas, Paint paint, short x, short y)
  {
    if (this.isShowGather)
      super.onDraw(canvas, paint, x, y);
  }

  public void onDrawCharacter(Canvas canvas, Paint paint, short x, short y)
  {
    super.onDrawCharacter(canvas, paint, x, y);

    paint.setTextSize(20.0F);
    // The name sits at the sprite's top offset, or 70 above the role when the top is 0, and is
    // centred by half its measured width.
    if (this.characterSprite.getTop() != 0)
      this.height = this.characterSprite.getTop();
    else
      this.height = -70;
    this.setY = (getRoleY() - y + this.height);
    this.setX = ((int)(getRoleX() - x - paint.measureText(this.roleName) / 2.0F));

    Tool.getInstance().drawText(this.roleName, canvas, paint, this.setX, this.setY, Color.rgb(6, 157, 244), -16777216);
  }

  public void setNpcType(byte type)
  {
    this.npcType = type;
  }
}
