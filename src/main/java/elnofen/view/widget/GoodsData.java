/*
 * Plain holder of three string fields describing a reward item.
 */
package elnofen.view.widget;

public class GoodsData {
	public String rwName = null;
	public String rwID = null;
	public String rwImg = null;
}
