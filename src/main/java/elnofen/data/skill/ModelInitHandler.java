/*
 * Contract for templates that fill their fields by parsing a rule string.
 */
package elnofen.data.skill;

public interface ModelInitHandler {
	
	/**
	 * 解析规则转换成模板
	 */
	public void praseModel(String rule);
}
