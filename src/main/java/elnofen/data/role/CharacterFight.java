/*
 * Adds combat to a moving character: buffs sorted into three typed lists, timed effects, floating
 * numbers, the skill in progress, a knockback slide and a buff state code. Server updates arrive
 * through dealAttribute, dealBuff and dealState, which change the action state and may start a
 * knockback. Each frame, gameLogic advances the skill, then the knockback, then the touTime
 * deadline, in that order. onDraw layers the sprite between two buff passes, then draws effects
 * and floating text. Buff lists and the float text list are created lazily by their getters, so
 * code should reach them through those getters.
 */
package elnofen.data.role;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.data.FloatFont.FloatFontInfo;
import elnofen.data.ImageManager;
import elnofen.data.buff.BuffBase;
import elnofen.data.effect.EffectBaseInfo;
import elnofen.data.map.control.AutoAttack;
import elnofen.data.map.control.GameInfo;
import elnofen.data.map.control.GroundInfo;
import elnofen.data.map.control.MapControler;
import elnofen.data.map.control.MapData;
import elnofen.data.skill.SkillSenderHandler;
import elnofen.data.skill.SkillUnit;
import elnofen.data.skill.SkillUnitManager;
import elnofen.model.RoleModel;
import elnofen.network.command.response.body.SynAttriButeBody;
import elnofen.network.command.response.body.SynBuffRespBody;
import elnofen.tool.Tool;

import java.util.Vector;

public class CharacterFight extends CharacterMove implements SkillSenderHandler
{
  /**
   * Buff state codes compared against buffState; canSetAttack treats 1, 2 and 3 as states that
   * block a new attack.
   */
  public static final byte BUFF_STATE_BOUND = 4;
  public static final byte BUFF_STATE_GOD = 6;
  public static final byte BUFF_STATE_NORMAL = 0;
  public static final byte BUFF_STATE_SEAL = 1;
  public static final byte BUFF_STATE_SLEEP = 2;
  public static final byte BUFF_STATE_SPEED = 5;
  public static final byte BUFF_STATE_STUN = 3;
  private static final int lineH = 2;
  /**
   * backMoveStep is the signed distance moved on each frame of the knockback; startFrame and
   * endFrame bound the animation frames during which it applies.
   */
  private byte backMoveStep;
  private byte endFrame;
  private byte startFrame;
  /**
   * Left null until getCurrentFloatFont creates it, which is why Release tests for null.
   */
  Vector<FloatFontInfo> currentFloatFont = null;
  public final Vector<EffectBaseInfo> effectList;
  /**
   * Indexed by buff type 0 to 2; the array and each slot are built on first use by getBuffListAll
   * and getBuffList.
   */
  public Vector<BuffBase>[] buffList;
  public SkillUnit currentSkill;
  /**
   * Absolute time in milliseconds at which touTimeLogic drops action state 2 back to 0; 0 means no
   * deadline is pending.
   */
  public long touTime;
  public byte buffState;
  private boolean isBackMove;

  public CharacterFight(String roleID, String roleName, short x, short y, byte roleJob, String headIconID, String bodyID)
  {
    super(roleID, roleName, x, y, roleJob, headIconID, bodyID);

    effectList = new Vector();

    this.buffList = null;

    this.currentSkill = null;

    this.touTime = 0L;

    this.buffState = 0;

    this.isBackMove = false;
  }

  /**
   * Skips type 0 and lays out icons in one row: each drawn icon moves x by 20 and each type adds a
   * gap of 10. With two type-1 icons and one type-2 icon starting at x0, they land at x0, x0+20
   * and x0+50.
   */
  private void drawBuff(Canvas canvas, Paint paint, int x, int y)
  {
    for (byte j = 1; j < getBuffListAll().length; j = (byte)(j + 1))
    {
      for (int i = 0; i < getBuffList(j).size(); i++) {
        if (((BuffBase)getBuffList(j).elementAt(i)).drawIcon(canvas, paint, x, y)) {
          x += 20;
        }
      }

      x += 10;
    }
  }

  /**
   * Each float text is released before the list is cleared; the hp, mp and exp references are
   * dropped after the base release.
   */
  public void Release()
  {
    super.Release();
    if (this.currentFloatFont != null) {
      for (int i = 0; i < this.currentFloatFont.size(); i++) {
        ((FloatFontInfo)this.currentFloatFont.elementAt(i)).Release();
      }
      this.currentFloatFont.removeAllElements();
    }
    this.hp = null;
    this.mp = null;
    this.exp = null;
  }

  /**
   * A type of 3 or more gives a null list, so the buff is dropped without notice; buffs flagged
   * isHaveBottom are also registered with MapControler.
   */
  public void addBuff(BuffBase buff, byte type)
  {
    if (getBuffList(type) == null)
      return;
    getBuffList(type).addElement(buff);

    if (buff.isHaveBottom)
      MapControler.getInstance().addBuff(buff);
  }

  public void addBuff(SynBuffRespBody body, byte type)
  {
    addBuff(new BuffBase(this, body), type);
  }

  public void addEffect(EffectBaseInfo effectInfo) {
    getEffectList().addElement(effectInfo);
  }

  public void addEffect(String effectID, int type, int time) {
    EffectBaseInfo effectInfo = new EffectBaseInfo(effectID, type, time);
    addEffect(effectInfo);
  }

  public void addFloatFont(FloatFontInfo floatFontInfo)
  {
    getCurrentFloatFont().addElement(floatFontInfo);
  }

  /**
   * Ends the slide once the animation reaches endFrame; before startFrame nothing moves, and in
   * between it moves one step per call.
   */
  public void backMoveLogic() {
    if (this.isBackMove) {
      if (getCurrFrameIndex() >= this.endFrame)
        this.isBackMove = false;
      else if (getCurrFrameIndex() >= this.startFrame)
        roleMoveBack(this.backMoveStep);
    }
  }

  /**
   * Allowed only when not sealed, asleep or stunned and the action state is 0, 1 or 7.
   */
  public boolean canSetAttack()
  {
    return (!checkBuffState((byte)1)) && (!checkBuffState((byte)2)) && (!checkBuffState((byte)3)) && ((this.state == 0) || (this.state == 7) || (this.state == 1));
  }

  public boolean checkBuffState(byte state)
  {
    return this.buffState == state;
  }

  /**
   * The index advances only when an entry is kept, because removeElementAt shifts the next entry
   * into slot i.
   */
  public void checkFloatFontRelease() {
    for (int i = 0; i < getCurrentFloatFont().size(); )
      if (((FloatFontInfo)getCurrentFloatFont().elementAt(i)).isDestroy()) {
        ((FloatFontInfo)getCurrentFloatFont().elementAt(i)).Release();
        getCurrentFloatFont().removeElementAt(i);
      }
      else
      {
        i++;
      }
  }

  /**
   * Attribute type 20 carries a new state code, passed to dealState with no knockback length.
   */
  public void dealAttribute(SynAttriButeBody body)
  {
    super.dealAttribute(body);

    if (body.attributeType == 20)
      dealState((byte)body.attributeValue, 0);
  }

  /**
   * Does nothing if the state is unchanged. States 0 to 3 cancel the skill and go idle, state 4
   * only goes idle, and other codes are just stored. When this role's ID matches the player's role
   * ID, the player model gets the same code.
   */
  public void dealBState(byte newState, int value)
  {
    if (this.buffState == newState)
      return;
    switch (newState)
    {
    case 0:
      releaseCurrentSkill();
      setActionState((byte)0, true);
      break;
    case 1:
      releaseCurrentSkill();
      setActionState((byte)0, true);
      break;
    case 2:
      releaseCurrentSkill();
      setActionState((byte)0, true);
      break;
    case 3:
      releaseCurrentSkill();
      setActionState((byte)0, true);
      break;
    case 4:
      setActionState((byte)0, true);
    }

    if (this.roleID.equalsIgnoreCase(String.valueOf(RoleModel.getInstance().role_Body.role_ID))) {
      RoleModel.getInstance().role_Body.buffState = newState;
    }
    this.buffState = newState;
  }

  /**
   * Any info text is shown first; body.type 1 updates a buff, 2 adds one and 3 marks one finished.
   */
  public void dealBuff(SynBuffRespBody body, byte buffType)
  {
    if (body.info != null) {
      addFloatFont(new FloatFontInfo(this, body.info));
    }
    switch (body.type) {
    case 1:
      updataBuff(body, buffType);
      break;
    case 2:
      addBuff(body, buffType);
      break;
    case 3:
      removeBuff(body.buffId, buffType);
    }
  }

  /**
   * Only type 2 (add) is handled here; the buff is built with the extra true flag and its buffType
   * is forced to 1. Exceptions are printed and swallowed.
   */
  public void dealBuffEnterRole(SynBuffRespBody body, byte buffType)
  {
    try {
      switch (body.type) {
      case 2:
        BuffBase tempBuff = new BuffBase(this, body, true);
        tempBuff.buffType = 1;
        addBuff(tempBuff, buffType);
      }

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * State 1 shows action 5 and slides, using per-job frame tables for a user or the monster's own
   * frames. State 2 shows action 2, state 3 clears touTime before showing action 2, and state 4
   * runs the death sequence.
   */
  public void dealState(byte state, int backLen) {
    switch (state)
    {
    case 0:
      releaseCurrentSkill();
      setActionState((byte)0, true);
      break;
    case 1:
      releaseCurrentSkill();
      setActionState((byte)5, true);
      if ((this instanceof CharacterUser)) {
        setBackMove(CharacterBase.downRange[this.roleJob], CharacterBase.downStart[this.roleJob], CharacterBase.downEnd[this.roleJob]);
      } else {
        if (!(this instanceof CharacterMonster))
          break;
        setBackMove(backLen, ((CharacterMonster)this).downStart, ((CharacterMonster)this).downEnd);
      }

      break;
    case 2:
      setActionState((byte)2, true);
      setBackMove(backLen);
      break;
    case 3:
      this.touTime = 0L;
      setActionState((byte)2, true);
      break;
    case 4:
      releaseCurrentSkill();
      // Death clears buffs of types 1 and 2 before the death action starts.
      removeBuffDead();

      setActionState((byte)6, true);

      if ((this instanceof CharacterUser)) {
        setBackMove(CharacterBase.downRange[this.roleJob], CharacterBase.downStart[this.roleJob], CharacterBase.downEnd[this.roleJob]);
      }
      else if ((this instanceof CharacterMonster)) {
        setBackMove(backLen, ((CharacterMonster)this).downStart, ((CharacterMonster)this).downEnd);
      }

      // Only a monster that is the current GameInfo.tempRole is also taken out of the rect list,
      // and auto skill use stops.
      if (((!(this instanceof CharacterMonster)) || (this != GameInfo.getInstance().tempRole))) break;
      GameInfo.getInstance().getRoleRectList().removeElement(this);
      GameInfo.getInstance().tempRole = null;

      AutoAttack.getInstance().stopAutoUseSkill();
    }
  }

  /**
   * Faces direction 3 when the target has a greater x, otherwise direction 1, including at equal
   * x; both move and fight directions are set.
   */
  public void dealTurnTo(CharacterFight role)
  {
    try {
      if (role != null) {
        this.directionMove = (role.getRoleX() - getRoleX() > 0 ? (byte)3 : 1);
        this.directionFight = this.directionMove;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void drawHead(Canvas canvas, Paint paint, int setX, int setY)
  {
    super.drawHead(canvas, paint, setX, setY);
    // Buff icons start 20 to the right of and 50 below the head origin.
    drawBuff(canvas, paint, setX + 20, setY + 50);
  }

  /**
   * The red fill spans setX to x in proportion to prop 6 over prop 4. With prop 4 = 200, prop 6 =
   * 50, setX = 10 and x = 110, the fill ends at 50*100/200+10 = 60. A value over the maximum fills
   * the bar, a negative one counts as 0, and a maximum of 0 skips the fill, so no division by zero
   * occurs.
   */
  public void drawHp(Canvas canvas, Paint paint, int setX, int setY, int x)
  {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.rgb(212, 11, 11));
    if (getPropData(4) != 0)
      if (getPropData(6) > getPropData(4)) {
        canvas.drawRect(setX, setY + 3, x, setY + 3 + 2, paint);
      }
      else
      {
        canvas.drawRect(setX, setY + 3, (getPropData(6) > 0 ? getPropData(6) : 0) * (x - setX) / getPropData(4) + setX, setY + 3 + 2, paint);
      }

    // Image 19 is drawn at setX-9 and a region of it at x, then image 20 is stamped once per pixel
    // column from setX to x-1.
    canvas.drawBitmap(ImageManager.getInstance().getArrayImage(19), setX - 9, setY, paint);

    Tool.getInstance().drawRegion(canvas, ImageManager.getInstance().getArrayImage(19), 0, 0, 9, 8, 2, x, setY, paint);

    for (int i = setX; i < x; i++)
      canvas.drawBitmap(ImageManager.getInstance().getArrayImage(20), i, setY, paint);
  }

  public void gameLogic()
  {
    super.gameLogic();

    gameLogicSkill();

    backMoveLogic();

    touTimeLogic();
  }

  public void gameLogicSkill()
  {
    if (this.currentSkill != null)
      this.currentSkill.gameLogic();
  }

  /**
   * Matches the model's buffId ignoring case; returns null when the type is out of range or
   * nothing matches.
   */
  public BuffBase getBuff(String buffID, byte buffType)
  {
    if (getBuffList(buffType) == null)
      return null;
    for (int i = 0; i < getBuffList(buffType).size(); i++)
    {
      if (buffID.equalsIgnoreCase(((BuffBase)getBuffList(buffType).elementAt(i)).getModel().buffId)) {
        return (BuffBase)getBuffList(buffType).elementAt(i);
      }

    }

    return null;
  }

  /**
   * Types below 3 always get a list, created on demand; higher types return null, which callers
   * use as the signal to ignore the buff.
   */
  public Vector<BuffBase> getBuffList(byte type)
  {
    if (type < getBuffListAll().length) {
      if (this.buffList[type] == null)
        this.buffList[type] = new Vector();
      return this.buffList[type];
    }
    return null;
  }

  public Vector<BuffBase>[] getBuffListAll()
  {
    if (this.buffList == null)
      this.buffList = new Vector[3];
    return this.buffList;
  }

  public Vector<FloatFontInfo> getCurrentFloatFont()
  {
    if (this.currentFloatFont == null) {
      this.currentFloatFont = new Vector();
    }

    return this.currentFloatFont;
  }

  public Vector<EffectBaseInfo> getEffectList() {
    return this.effectList;
  }

  /**
   * False when no sprite is loaded.
   */
  public boolean getIsFilp()
  {
    if (this.characterSprite == null) {
      return false;
    }
    return this.characterSprite.isFlipX;
  }

  public byte getIsLifeState() {
    return (byte)getPropData(20);
  }

  /**
   * When flipped, the left edge is the negated unflipped right edge: with left -10 and right 30,
   * flipped left is -30 and flipped right is 10.
   */
  public short getRoleLeft()
  {
    if (getIsFilp()) {
      return (short)-super.getRoleRight();
    }
    return super.getRoleLeft();
  }

  public short getRoleRight()
  {
    if (getIsFilp()) {
      return (short)-super.getRoleLeft();
    }
    return super.getRoleRight();
  }

  /**
   * Finishing any animation ends the slide. After action 6 the life state becomes 4, which stops
   * onDraw. Action 8 passes the notice to the skill, or goes idle if there is none. Any action
   * other than 0, 1 or 9 returns to 0.
   */
  public void notifyActionFinish()
  {
    if (this.isBackMove) {
      this.isBackMove = false;
    }

    if (checkActionState((short)6))
      setIsLifeState((byte)4);
    else if (checkActionState((short)8))
    {
      if (this.currentSkill != null)
        this.currentSkill.notifyActionFinish();
      else
        setActionState((byte)0, true);
    }
    else if ((!checkActionState((short)0)) && (!checkActionState((short)1)) && (!checkActionState((short)9)))
      setActionState((byte)0, true);
  }

  /**
   * Exp is added to prop 21 unclamped and shown as float text type 8.
   */
  public void offectExp(int expEffect)
  {
    if (expEffect != 0) {
      setPropData(21, getPropData(21) + expEffect);
      addFloatFont(new FloatFontInfo(this, (byte)8, expEffect));
    }
  }

  /**
   * The new HP is clamped to 0..prop 4: at 80 of 100, +50 gives 100 and -120 gives 0. A heal shows
   * type 1. Damage stores its size in offHP and shows type 6 on a crit, otherwise type 2.
   */
  public void offectHp(int hp, boolean isCrit)
  {
    if (hp != 0) {
      int tempHp = getPropData(6) + hp;
      if (tempHp < 0) {
        tempHp = 0;
      }
      setPropData(6, tempHp > getPropData(4) ? getPropData(4) : tempHp);
      if (hp > 0) {
        addFloatFont(new FloatFontInfo(this, (byte)1, hp));
      }
      else {
        this.offHP = Math.abs(hp);
        if (isCrit) {
          addFloatFont(new FloatFontInfo(this, (byte)6, hp));
        }
        else
          addFloatFont(new FloatFontInfo(this, (byte)2, hp));
      }
    }
  }

  /**
   * MP in prop 7 is changed without clamping.
   */
  public void offectMp(int mpEffect)
  {
    if (mpEffect != 0) {
      setPropData(7, getPropData(7) + mpEffect);
      addFloatFont(new FloatFontInfo(this, (byte)3, mpEffect));
    }
  }

  public void onDraw(Canvas canvas, Paint paint, short offsetX, short offsetY)
  {
    // Life state 4 hides the character and everything attached to it.
    if (getIsLifeState() == 4) {
      return;
    }

    // Buff draw type 1 goes under the sprite, and type 2 goes over it with isFontLayer set.
    onDrawBuff(canvas, paint, offsetX, offsetY, (byte)1, false);

    super.onDraw(canvas, paint, offsetX, offsetY);

    onDrawBuff(canvas, paint, offsetX, offsetY, (byte)2, true);

    onDrawEffecy(canvas, paint, offsetX, offsetY);

    onDrawFloatFont(canvas, paint, offsetX, offsetY);
  }

  /**
   * Only in the type 2 pass does a true result from BuffBase.onDraw release the buff and remove
   * it; on removal the index stays put so the shifted entry is not skipped.
   */
  public void onDrawBuff(Canvas canvas, Paint paint, short offsetX, short offsetY, byte drawType, boolean isFontLayer)
  {
    for (byte j = 0; j < getBuffListAll().length; j = (byte)(j + 1)) {
      if (getBuffList(j).size() <= 0)
      {
        continue;
      }
      byte i = 0;
      while (i < getBuffList(j).size())
      {
        if ((((BuffBase)getBuffList(j).elementAt(i)).onDraw(canvas, paint, offsetX, offsetY, drawType, isFontLayer)) && (drawType == 2))
        {
          ((BuffBase)getBuffList(j).elementAt(i)).Release();
          getBuffList(j).removeElementAt(i);
        }
        else i = (byte)(i + 1);
      }
    }
  }

  /**
   * Finished effects are released and removed; the rest are drawn at the role position minus the
   * camera offset.
   */
  public void onDrawEffecy(Canvas canvas, Paint paint, short offsetX, short offsetY)
  {
    if (getEffectList().size() > 0) {
      for (int i = 0; i < getEffectList().size(); ) {
        EffectBaseInfo effectInfo = (EffectBaseInfo)getEffectList().elementAt(i);
        if (effectInfo.isFinish()) {
          effectInfo.Release();
          getEffectList().removeElementAt(i);
        }
        else {
          if (effectInfo != null) {
            effectInfo.onDraw(canvas, paint, getRoleX() - offsetX, getRoleY() - offsetY);
          }
          i++;
        }
      }
    }
  }

  /**
   * Destroyed texts are removed and the rest drawn with the raw offsets, so positioning is left to
   * FloatFontInfo.
   */
  public void onDrawFloatFont(Canvas canvas, Paint paint, short offsetX, short offsetY)
  {
    int i = 0;
    while (i < getCurrentFloatFont().size()) {
      FloatFontInfo tempFont = (FloatFontInfo)getCurrentFloatFont().elementAt(i);
      if (tempFont.isDestroy()) {
        getCurrentFloatFont().removeElementAt(i);
      } else {
        tempFont.onDraw(canvas, paint, offsetX, offsetY);
        i++;
      }
    }
  }

  /**
   * Leaves the skill action first, then calls effectAllTarget on the skill before releasing it and
   * clearing the reference.
   */
  public void releaseCurrentSkill()
  {
    if (checkActionState((short)8)) {
      setActionState((byte)0, true);
    }
    if (this.currentSkill != null) {
      this.currentSkill.effectAllTarget();
      this.currentSkill.Release();
      this.currentSkill = null;
    }
  }

  /**
   * Only marks matching buffs finished; taking them off the list is left to onDrawBuff.
   */
  public void removeBuff(String buffID, byte buffType)
  {
    for (int i = 0; i < getBuffList(buffType).size(); i++)
      if (buffID.equalsIgnoreCase(((BuffBase)getBuffList(buffType).elementAt(i)).getModel().buffId))
        ((BuffBase)getBuffList(buffType).elementAt(i)).setFinish();
  }

  /**
   * Clears types 1 and 2 and leaves type 0 untouched.
   */
  public void removeBuffDead()
  {
    for (int i = 1; i < getBuffListAll().length; i++) {
      if (getBuffListAll()[i] == null)
      {
        continue;
      }
      for (int j = 0; j < getBuffListAll()[i].size(); j++) {
        ((BuffBase)getBuffListAll()[i].elementAt(j)).Release();
      }
      getBuffListAll()[i].removeAllElements();
    }
  }

  /**
   * The new x is clamped to 1..map width-1: with width 800, x 790 and step 20, 810 becomes 799. A
   * blocked ground cell cancels the move, and for the player's own role the map view follows.
   */
  public void roleMoveBack(int backStep)
  {
    int tempX = (short)(getRoleX() + backStep);
    if (tempX < 1) {
      tempX = 1;
    }
    if (tempX >= MapData.getInstance().getMapWidth()) {
      tempX = MapData.getInstance().getMapWidth() - 1;
    }

    if (!GroundInfo.getGroundInfo().isBlock((short)tempX, getRoleY()))
    {
      setRoleX((short)tempX);
      if (isSelf())
        MapControler.getInstance().mapMove(this);
    }
  }

  /**
   * Action 6 cancels the skill and the destination, and an invisible role is sent to action 9
   * instead. Action 2 is refused while action 8 runs, and otherwise cancels the skill.
   */
  public void setActionState(byte state, boolean isAction)
  {
    switch (state)
    {
    case 6:
      releaseCurrentSkill();
      removeDestination();
      if (!this.isVisble) {
        setActionState((byte)9, true);
        return; }
      break;
    case 2:
        if (!checkActionState((short)8)) {
          releaseCurrentSkill();
      }
      else
        return;
    }
    super.setActionState(state, isAction);
  }

  public void setBackMove(int backLen) {
  }

  /**
   * Skipped when backLen is 0 or no larger than the frame span. The step is backLen divided by the
   * span: 30 over frames 2 to 5 gives 10 per frame. Path nodes shift by backLen so a pending route
   * keeps its offset.
   */
  public void setBackMove(int backLen, byte startFrame, byte endFrame) {
    if ((backLen == 0) || (Math.abs(backLen) <= endFrame - startFrame)) {
      return;
    }
    if (endFrame > startFrame)
      this.backMoveStep = (byte)(backLen / (endFrame - startFrame));
    else {
      this.backMoveStep = (byte)backLen;
    }
    this.startFrame = startFrame;
    this.endFrame = endFrame;

    this.isBackMove = true;
    if (isHaveDestination())
      for (int i = 0; i < getNodeList().size(); i++)
        ((RoleNodeInfo)getNodeList().elementAt(i)).x += backLen;
  }

  public void setIsLifeState(byte state)
  {
    setPropData(20, state);
  }

  /**
   * Acts only while action 2 is shown and a deadline is set, returning to idle once the clock
   * passes it.
   */
  public void touTimeLogic() {
    if ((this.touTime > 0L) && 
      (checkActionState((short)2))) {
      if (this.touTime <= System.currentTimeMillis()) {
        this.touTime = 0L;
        setActionState((byte)0, true);
      }
    }
  }

  /**
   * For types 0 to 2 the list exists, so buffs with a matching ID, ignoring case, update in place,
   * and an unknown ID adds nothing.
   */
  public void updataBuff(SynBuffRespBody body, byte buffType)
  {
    if (getBuffList(buffType) == null)
      addBuff(body, buffType);
    else {
      for (int i = 0; i < getBuffList(buffType).size(); i++)
        if (body.buffId.equalsIgnoreCase(((BuffBase)getBuffList(buffType).elementAt(i)).getModel().buffId))
          ((BuffBase)getBuffList(buffType).elementAt(i)).updataModel(body);
    }
  }

  public void updataCurrentAction()
  {
    // Cities use the move direction and other maps the fight direction; in states 0 and 1,
    // directions 1 and 3 share one action ID.
    int direction = MapData.getInstance().isMapCity() ? this.directionMove : this.directionFight;

    switch (this.state)
    {
    case 0:
      switch (direction)
      {
      case 0:
        setActionID((byte)0);
        break;
      case 1:
      case 3:
        setActionID((byte)2);
        break;
      case 2:
        setActionID((byte)1);
      }break;
    case 1:
      switch (direction)
      {
      case 0:
        setActionID((byte)3);
        break;
      case 1:
      case 3:
        setActionID((byte)5);
        break;
      case 2:
        setActionID((byte)4);
      }break;
    case 7:
      setActionID((byte)11);
      break;
    case 2:
      setActionID((byte)6);
      break;
    case 4:
      setActionID((byte)7);
      break;
    case 5:
      setActionID((byte)8);
      break;
    case 6:
    case 9:
      setActionID((byte)9);
    }
  }

  public void useSkill(String skillID)
  {
    // The skill manager sets up the named skill with this role as its sender.
    SkillUnitManager.getInstace().resetSkill(this, skillID);
  }
}
