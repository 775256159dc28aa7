/*
 * Integer constants for the tutorial guides, used by cGameGuide. Ids 0 to 15 double as bit
 * positions in cGameGuide's finished-guide mask, and GUIDE_NUM_ID is the loop bound it uses when
 * checking that every guide is done; the task values lie well above that range.
 */
package elnofen.guide;

interface IGUIDE {
	/**
	 * Sentinel for no value; endGuide uses the same -1 to mean no follow-on guide.
	 */
	static final int NA = -1;

	// ----------------------------------------------------------------------------------------------------
	// 所有引导
	// ----------------------------------------------------------------------------------------------------
	public static final int GUIDE_MOVE_ID = 0;
	public static final int GUIDE_TASK_ID = 1;
	public static final int GUIDE_SKILLKEY_ID = 2;
	public static final int GUIDE_GOODKEY_ID = 3;
	public static final int GUIDE_DEAL_OPEN = 4;
	public static final int GUIDE_DEAL_BUY = 5;
	public static final int GUIDE_DEAL_SALE = 6;
	public static final int GUIDE_SKILL_ID = 7;
	public static final int GUIDE_ARMOUR_ID = 8;
	public static final int GUIDE_PET_ID = 9;
	public static final int GUIDE_CHAT_ID = 10;
	public static final int GUIDE_MORPH_ID = 11;
	public static final int GUIDE_MALL_ID = 12;
	public static final int GUIDE_KILL = 13;
	public static final int GUIDE_COLLECT = 14;

	/**
	 * GUIDE_CLOSE lies inside the 0..15 range that checkGuideFinishAll scans, so its bit must also
	 * be set before all guides count as finished.
	 */
	public static final int GUIDE_CLOSE = 15;
	public static final int GUIDE_NUM_ID = 16;

	// ----------------------------------------------------------------------------------------------------
	// 任务
	// ----------------------------------------------------------------------------------------------------
	public static final int GUIDE_TASK_KILL = 197;
	public static final int GUIDE_TASK_COLLECT = 200;
	public static final int GUIDE_GOOD_GET = 201;

}
