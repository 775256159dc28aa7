/*
 * Contract for skill parts that act through a character: position, facing, per-tick logic,
 * animation frame and release.
 */
package elnofen.data.skill;

/**
 * 技能处理者
 */
public interface SkillSenderHandler{
	/**
	 * 获得前端x坐标
	 */
	public short getRoleX();
	/**
	 * 获得前端y坐标
	 */
	public short getRoleY();
	/**
	 * 获得前端方向
	 */
	public boolean getIsFilp();
	/**
	 * 释放技能
	 */
	public void Release();
	public void gameLogic();
	public int getCurrFrameIndex();
}
