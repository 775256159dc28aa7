/*
 * Tracks tutorial guide progress in static state: the long mask s_guideState holds one finished
 * bit per guide id, and at most one guide is active, named by s_guideIndex while s_guideActive is
 * true. startGuide activates a guide and allocates s_guideXY; endGuide clears the per-run fields,
 * re-enables the joystick, records the finish bit and may chain into a second guide, while
 * exitGuide does the same reset without recording anything. checkGuideFinishAll caches whether
 * bits 0..15 are all set, and updateGuide and drawGuide return at once when that cache is true or
 * no guide is active.
 */
package elnofen.guide;

import elnofen.view.FrameView;

public final class cGameGuide implements IGUIDE {

	public static boolean s_guideFinishAll = false;
	public static long s_guideState = 0;
	public static boolean s_guideActive = false;
	public static boolean s_guideNeedLock = false;
	public static int s_guideIndex = GUIDE_MOVE_ID;
	public static int s_guideStep = 0;
	public static int[] s_guideXY;

	public static boolean canUseJoyStick = false;// joystick

	public static void initGuide() {
	}

	// ----------------------------------------------------------------------------------------------------
	// 检查状态
	// ----------------------------------------------------------------------------------------------------

	public static boolean checkGuideRun(int type) {
		if (s_guideActive && s_guideIndex == type)
			return true;

		return false;
	}

	public static void checkGuideFinishAll() {
		s_guideFinishAll = true;

		long t = s_guideState;
		// An empty mask is treated as not finished without scanning the bits.
		if (t != 0) {
			for (int i = 0; i < GUIDE_NUM_ID; i++) {
				// Stops at the first guide whose bit is clear; a mask of 0x7FFF leaves bit 15
				// clear, so the result is false.
				if (getGuideState(i) == 0) {
					s_guideFinishAll = false;
					break;
				}
			}

		} else {
			s_guideFinishAll = false;
		}
	}

	public static boolean checkGuideFinish(int type) {
		if (s_guideFinishAll)
			return true;

		// Even when the cached all-finished flag is false, a single guide counts as finished once
		// its own bit is set.
		if (getGuideState(type) == 1)
			return true;

		return false;
	}

	// ----------------------------------------------------------------------------------------------------
	// guide
	// ----------------------------------------------------------------------------------------------------

	public static void startGuide(int type) {
		s_guideIndex = type;
		s_guideActive = true;
		s_guideXY = new int[2];
	}

	public static void nextGuideStep() {
		s_guideStep++;
	}

	public static void endGuide(int type) {
		endGuide(type, -1);
	}

	public static void endGuide(int type, int type2) {
		s_guideXY = null;
		s_guideActive = false;
		s_guideStep = 0;
		s_guideNeedLock = false;
		canUseJoyStick = true;// joystick
		setGuideFinish(type);

		// After the reset above, a type2 other than -1 starts the next guide, so its new s_guideXY
		// is not cleared again.
		if (type2 != -1)
			startGuide(type2);
	}

	public static void exitGuide(int type) {
		s_guideXY = null;
		s_guideActive = false;
		s_guideStep = 0;
		s_guideNeedLock = false;
		canUseJoyStick = true;// joystick
	}

	public static void updateGuide() {
		if (s_guideFinishAll)
			return;

		if (!s_guideActive)
			return;

		switch (s_guideIndex) {
		default: {
			s_guidetime += FrameView.s_game_frameDT;
			// s_guidetime adds each frame's time and drops back to zero once past 1000, giving a
			// repeating cycle.
			if (s_guidetime > 1000) {
				s_guidetime = 0;
			}
			break;
		}
		}
	}

	public static int s_guidetime = 0;

	public static void checkTaskFinish(int taskid, int subID) {
	}

	public static void drawGuide() {
		if (s_guideFinishAll)
			return;

		if (!s_guideActive)
			return;

		switch (s_guideIndex) {
		default: {
			break;
		}

		}
	}

	// ----------------------------------------------------------------------------------------------------
	// High Level
	// ----------------------------------------------------------------------------------------------------

	public static void sendGuideFinishMsg() {

	}

	public static void setGuideFinish(int type) {
		// The shift is done in int and then widened; guide ids here are 0..15, so type 3 ORs in
		// 0x8.
		s_guideState |= (long) (1 << type);
		sendGuideFinishMsg();
	}

	/************************************************************************
	 * get guide state bit
	 ************************************************************************/
	public static int getGuideState(int type) {
		// Masks bit type and shifts it down to 0 or 1; with mask 0x5 and type 2, (0x5 & 0x4) >> 2
		// gives 1.
		return (int) (s_guideState & (long) (1 << type)) >> type;
	}

	/************************************************************************
	 * set guide state bit
	 ************************************************************************/
	public static void setGuideState(int type, int ret) {
		// Values of ret other than 0 or 1 leave the mask unchanged.
		if (ret == 1) {
			s_guideState |= (long) (1 << type);
		} else if (ret == 0) {
			s_guideState &= (~(long) (1 << type));
		}
	}

}
