package elnofen.network.command.response.body;

/**
 * Plain holder with no parser; coordinates are shorts, limited to -32768..32767.
 */
public class AutoWalkBody {

	public String mapId = null;//目标场景id

	public String sceneId = null;//目标场景名

	public short fromX = 0;//发起点的X

	public short fromY = 0;//发起点的Y

	public short toX = 0;//目的地的X

	public short toY = 0;//目的地的Y
}
