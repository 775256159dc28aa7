/*
 * Parses one effect template row, found by ID in SkillCommon's effect list, into typed fields that
 * EffectUnit reads through accessor methods. Parsing happens once, in the constructor. Cells are
 * read in a fixed order, with two extra cells only when moveType is 2.
 */
package elnofen.data.skill;

public class EffectModel implements ModelInitHandler {
	public EffectModel(String modelID) {
		this.id = modelID;
		praseModel(this.id);
	}

	/**
	 * 模板ID
	 */
	public String id = null;

	private byte finishType;

	private byte frameIndex;
	public byte affectFrameIndex;
	private short effectX;
	private short effectY;
	private byte moveType;
	private short distance;
	private byte speed;
	private String xmlSpriteInfoName = null;
	public String otherEffectID;

	/**
	 * 移动距离
	 */
	public short distance() {
		return distance;
	}

	/**
	 * x 偏移
	 */
	public short effectX() {
		return effectX;
	}

	/**
	 * y 偏移
	 */
	public short effectY() {
		return effectY;
	}

	/**
	 * 结束方式
	 */
	public byte finishType() {
		return finishType;
	}

	/**
	 * 帧序列索引
	 */
	public byte frameIndex() {
		return frameIndex;
	}

	public byte moveType() {
		return moveType;
	}

	/**
	 * 其它特效的ID
	 */
	public String otherEffectID() {
		return otherEffectID;
	}

	public void praseModel(String modelID) {
		// An ID missing from the list leaves trueData null, so split throws; the exception reaches
		// the EffectUnit constructor, which catches it.
		String trueData = (String) SkillCommon.getInstance().getEffectList()
				.get(modelID);
		String[] cells = trueData.split(SkillUnitManager.splitString[0]);
		int m = 0;
		// A literal "null" cell means no affect frame. The value -1 makes EffectUnit skip calling
		// addEffectBody on the skill.
		if (!cells[m].equalsIgnoreCase("null")) {
			affectFrameIndex = Byte.valueOf(cells[m]);
		} else {
			affectFrameIndex = -1;
		}
		m++;
		xmlSpriteInfoName = cells[m];
		m++;
		finishType = Byte.valueOf(cells[m]);
		m++;
		frameIndex = Byte.valueOf(cells[m]);
		m++;
		effectX = Short.valueOf(cells[m]);
		m++;
		effectY = Short.valueOf(cells[m]);
		m++;
		moveType = Byte.valueOf(cells[m]);
		m++;
		// 直线移动时多出距离和速度两列
		if (moveType == 2) {
			distance = Short.valueOf(cells[m]);
			m++;
			speed = Byte.valueOf(cells[m]);
			m++;
			otherEffectID = cells[m];
		} else {
			otherEffectID = cells[m];
		}
	}

	/**
	 * 设置移动速度
	 */
	public void setSpeed(int speed) {
		// Narrowing to byte wraps values outside -128..127; for example, 200 is stored as -56.
		this.speed = (byte) speed;
	}

	/**
	 * 获得移动速度
	 */
	public byte speed() {
		return speed;
	}

	/**
	 * 获得XmlSprite对应的索引名字
	 */
	public String xmlSpriteInfoName() {
		return xmlSpriteInfoName;
	}

}
