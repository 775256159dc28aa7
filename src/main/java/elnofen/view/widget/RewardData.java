/*
 * Plain holder pairing a reward name with an integer value.
 */
package elnofen.view.widget;

public class RewardData {
	public String strName = null;
	public int value = 0;
}
