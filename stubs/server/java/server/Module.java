// Part of the game-server stand-in: the commands of one group of in-game jobs.
package server;

import java.io.DataInputStream;
import java.io.IOException;

interface Module {
	/** Answers cmd from the request body and the world's state; false when cmd is not this module's. */
	boolean handle(GameServer.Conn c, int cmd, DataInputStream in) throws IOException;
}
