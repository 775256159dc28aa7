/*
 * Reads a named resource: its name, a declared byte length, and then that many raw bytes into
 * resData.
 */
package elnofen.network.command.response.body;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class ResDataBody {
	public String resName;
	public int resLenght;
	public byte[] resData;
	public void DealResDataBody(DataInputStream dinp){
		try{
			resName = dinp.readUTF();
			resLenght = dinp.readInt();
			// A length of zero or less skips the read. resData then keeps its previous value (null
			// on a new object), and no payload bytes are consumed.
			if(resLenght > 0){
				resData = readBytes(dinp, resLenght);
			}
			
			
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Copies exactly length bytes through a buffer of at most 8192 bytes and repeats because read
	 * can return fewer. For example, a 10000-byte resource takes at least two reads: 8192, then
	 * 1808.
	 */
	private static byte[] readBytes(DataInputStream dinp, int length) throws IOException {
		int chunk = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		int remaining = length;
		while (remaining > 0) {
			int n = dinp.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				// The stream ended before all the declared bytes arrived, and DealResDataBody
				// prints this exception.
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
