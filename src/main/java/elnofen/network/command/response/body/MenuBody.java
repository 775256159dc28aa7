/*
 * Reads a menu name, a byte count, and then exactly that many raw bytes into menuProtocal, which
 * is kept unparsed.
 */
package elnofen.network.command.response.body;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class MenuBody {
	/**
	 * 解析菜单数据
	 */
	public String menuName = null;
	public int size = -1;
	public byte[] menuProtocal = null;
	public void DealBody(DataInputStream dinp){
		try{
			menuName = dinp.readUTF();
			size = dinp.readInt();
			menuProtocal = readBytes(dinp, size);
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Copies exactly length bytes in pieces of at most 8192 and loops because read may return
	 * fewer bytes than asked. For example, 20000 bytes take at least three reads (8192, 8192,
	 * 3616), and zero returns an empty array without reading.
	 */
	private static byte[] readBytes(DataInputStream dinp, int length) throws IOException {
		// A negative length makes the ByteArrayOutputStream constructor throw, and DealBody prints
		// that exception.
		int chunk = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		int remaining = length;
		while (remaining > 0) {
			int n = dinp.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				// The stream ended before length bytes arrived.
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

}
