package elnofen.data.skill;

/**
 * 技能对象初始化
 */
public interface UnitInitHandler {
	/**
	 * 初始化
	 */
	public void init();
}
