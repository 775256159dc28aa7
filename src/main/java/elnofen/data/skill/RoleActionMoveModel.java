/*
 * Parses one role-action template row from SkillCommon's role action list into public fields,
 * once, in the constructor.
 */
package elnofen.data.skill;

public class RoleActionMoveModel { 
	public RoleActionMoveModel(String modelID) {
		this.id = modelID;
		praseModel(this.id);
	}

	/**
	 * 模板ID
	 */
	public String id = null;

	public byte finishType;

	public byte actionId;
	public byte affectFrameIndex;
	public short distance;
	public byte speed;
	public String otherEffectID;

	public void praseModel(String modelID) {
		try{
		String trueData = (String) SkillCommon.getInstance().getRoleActionList()
				.get(modelID);
		String[] cells = trueData.split(SkillUnitManager.splitString[0]);
		int m = 0;
		
		if (!cells[m].equalsIgnoreCase("null")) {
			affectFrameIndex = Byte.valueOf(cells[m]);
		} else {
			affectFrameIndex = -1;
		}
		m++;
		actionId = Byte.valueOf(cells[m]);
		m++;
		finishType = Byte.valueOf(cells[m]);
		m++;
		// Here finishType 1, not a move type, adds the distance and speed cells before the
		// follow-up effect ID.
		if (finishType == 1) {
			distance = Short.valueOf(cells[m]);
			m++;
			speed = Byte.valueOf(cells[m]);
			m++;
			otherEffectID = cells[m];
		} else {
			otherEffectID = cells[m];
		}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
