/*
 * Decodes an NPC dialogue menu: type, title, talk text and view string, then a length-prefixed
 * block of protocol bytes, then a byte-counted list of mission rewards, each parsed by
 * SceneNpcMissionRewardBody. Release afterwards drops the byte block and the reward list.
 */
package elnofen.network.command.response.body;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class SceneNpcMenuBody {

	public byte type;
	public String title;
	public String talks;
	public String view;

	public int protocolLength;
	public byte[] protocol;

	/**
	 * Stays -1 until decoded; Release loops from rewardLength-1, so the default or a zero count
	 * skips clearing entries.
	 */
	public byte rewardLength=-1;
	public SceneNpcMissionRewardBody[] sceneNpcMRBody=null;

	public void DealBodyData(DataInputStream dis) {
		try {
			type = dis.readByte();
			title = dis.readUTF();
			talks = dis.readUTF();
			view = dis.readUTF();
			protocolLength = dis.readInt();
			if (protocolLength > 0) {
				protocol = readBytes(dis, protocolLength);
			}

			rewardLength = dis.readByte();
			if (rewardLength > 0) {
			    sceneNpcMRBody=null;
				sceneNpcMRBody = new SceneNpcMissionRewardBody[rewardLength];
				for (int i = 0; i < rewardLength; i++) {
					sceneNpcMRBody[i] = new SceneNpcMissionRewardBody();
					sceneNpcMRBody[i].DealSceneNpcBody(dis);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gathers exactly length bytes, reading at most 8192 at a time, and throws EOFException if the
	 * stream ends early.
	 */
	private static byte[] readBytes(DataInputStream dis, int length) throws IOException {
		byte[] buf = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
		int remaining = length;
		while (remaining > 0) {
			int n = dis.read(buf, 0, Math.min(remaining, buf.length));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public void Release() {
		if (protocol != null)
			protocol = null;
		for (int i = rewardLength - 1; i >= 0; i--) {
			sceneNpcMRBody[i] = null;
		}
		sceneNpcMRBody = null;
	}
}
