/*
 * Reads a named image blob: the name, a declared byte length, then that many raw bytes gathered by
 * readBytes.
 */
package elnofen.network.command.response.body;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ImageDataBody {

	/**
	 * 图片名
	 */
	public String imageName;
	/**
	 * 图片数据的长度
	 */
	public int imageLength=0;

	public byte[] imageData = null;//保存图片文件用的
	
	public void DealImageDataBody(DataInputStream data) {
		try
        {
        	imageName = data.readUTF();
        	imageLength = data.readInt();
        	// With a length of zero or less, no bytes are consumed and imageData keeps its
        	// previous value, which is null on a fresh object.
        	if(imageLength>0)
        	{
        		imageData = readBytes(data, imageLength);
        	}
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
	}

	private static byte[] readBytes(DataInputStream data, int length) throws IOException {
		// Capping the starting capacity at 8192 keeps a large declared length from being allocated
		// all at once. The output grows as bytes arrive.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = data.read(buffer, 0, Math.min(buffer.length, remaining));
			// End of stream stops the loop early, so the result can be short. For example, a
			// length of 20000 with 10000 bytes left returns 10000 bytes, while imageLength still
			// says 20000.
			if (n < 0) {
				break;
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

}
