/*
 * Callback for network events, with five callNetEvent overloads taking a code, text, a code plus
 * text, a parsed response or an exception.
 */
package elnofen.network;

import elnofen.network.command.ResponseCommand;

public interface NetEventListener {
	public void callNetEvent(int param);

	public void callNetEvent(String param);

	public void callNetEvent(int eventID, String param);

	public void callNetEvent(ResponseCommand respone);

	public void callNetEvent(Exception e);
}
