/*
 * Reads a riddle response: an answer string, then an int length and that many raw protocol bytes;
 * protocol stays null when the length is zero or less.
 */
package elnofen.network.command.response.body;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class SceneGetRiddleRespBody {

	public String answer = null;
	public byte[] protocol = null;

	public void DealBody(DataInputStream dis) {
		try {
			answer = dis.readUTF();
			int p = dis.readInt();
			if (p > 0) {
				protocol = readBytes(dis, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static byte[] readBytes(DataInputStream dis, int length) throws IOException {
		// Reads in chunks of at most 8192 bytes and loops, because read may return fewer bytes
		// than asked; for example, a length of 20000 needs at least three reads of 8192, 8192 and
		// 3616.
		byte[] buf = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
		int remaining = length;
		while (remaining > 0) {
			int n = dis.read(buf, 0, Math.min(remaining, buf.length));
			// If the stream ends before length bytes arrive, an EOFException is thrown and
			// DealBody catches it.
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
