/*
 * Reads no payload: param is ignored and scene listeners are notified with respId.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;

public class ResponseItemStrongInit extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int respId, byte[] param) throws Exception {
		ItemModel.getInstance().callSceneListener(respId);
	}
}
