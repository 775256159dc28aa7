/*
 * Sends each request over a fresh HTTP POST and reads the reply before closing. The send methods
 * build the URL from setUrl's values and call creatConnection to get an output stream. After
 * writing the body, they call ReceiveData, which reads a 4-byte length and that many bytes and
 * passes them through isDealDataOK to NetWorker. The finally block closes everything, so nothing
 * carries over between calls.
 */
package elnofen.network.connection;

import elnofen.data.Data;
import elnofen.network.NetWorker;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpModel extends ConnectionModel {
	// http连接对象
	HttpURLConnection	httpCon		= null;
	// 传输数据的输入流对象
	DataInputStream		dis			= null;
	// 传输数据的输出流对象
	DataOutputStream	dos			= null;

	// 连接地址
	String				connUrl		= null;

	// 连接端口
	int					connPort	= 0;

	// 数据缓存初始大小,随实际接收的数据增长
	private static final int	READ_CHUNK_SIZE	= 8192;

	// 读取指定长度的数据,缓存随实际到达的数据增长
	private static byte[] readBuffer(DataInputStream in, int size) throws IOException {
		// Starts at no more than READ_CHUNK_SIZE and doubles up to size, so memory grows only as
		// data arrives. For example, size 20000 gives 8192, then 16384, then 20000. A negative
		// size throws NegativeArraySizeException.
		byte[] buffer = new byte[Math.min(size, READ_CHUNK_SIZE)];
		int offset = 0;
		while (offset < size) {
			if (offset == buffer.length) {
				byte[] grown = new byte[(int) Math.min((long) size, (long) offset * 2)];
				System.arraycopy(buffer, 0, grown, 0, offset);
				buffer = grown;
			}
			int count = in.read(buffer, offset, buffer.length - offset);
			// read returns -1 at end of stream; stopping here keeps the partial data.
			if (count <= 0) {
				break;
			}
			offset += count;
		}
		// Trims to the bytes actually read, so a stream that ends after 10000 of 20000 bytes
		// yields 10000 bytes.
		if (offset < buffer.length) {
			byte[] trimmed = new byte[offset];
			System.arraycopy(buffer, 0, trimmed, 0, offset);
			buffer = trimmed;
		}
		return buffer;
	}

	// HTTP连接
	public void ReceiveData() {
		try {
			// Only a 200 response is read; any other status is dropped.
			switch (httpCon.getResponseCode()) {
				case HttpURLConnection.HTTP_OK:
					// 接收数据大小     get the length sent 
					int responseSize = httpCon.getContentLength();
					dis = new DataInputStream(httpCon.getInputStream());
					// getContentLength is -1 when the length is unknown, so such replies are not
					// read.
					if (responseSize > 0) {
						int buffSize = dis.readInt();
						// create a buffer with the length sent
						byte[] buffer = readBuffer(dis, buffSize);
						isDealDataOK(buffer);
					}
					break;
			}
		} catch (Exception e) {
			// http连接异常 ignore
			e.printStackTrace();
		}
	}

	/**
	 * 关闭连接
	 */
	public void closeConnetion() {
		try {
			
			if (httpCon != null) {
				httpCon.disconnect();
				httpCon = null;
			}
			if (dos != null) {
				dos.close();
				dos = null;
			}
			if (dis != null) {
				dis.close();
				dis = null;
			}
		} catch (Exception e) {
			// 关闭连接异常 ignore
			e.printStackTrace();
		}
	}

	/**
	 * 建立连接
	 */
	public boolean creatConnection(String _ip, int _port) {
		try {
			java.net.URL url = null;
			String SPddress = null;

			if (Data.connection_Type == 1) {
				// 取得CMWap服务器的IP和地址
				int tempindex = _ip.indexOf("/", 7);
				if (tempindex < 0) {
					_ip = _ip + "/";
					tempindex = _ip.length() - 1;
				}
				SPddress = _ip.substring(7, tempindex);
				String urldestination = _ip.substring(tempindex + 1, _ip.length());
				url = new java.net.URL("http://" + "10.0.0.172" + ":" + 80 + "/" + urldestination);
			} else if (Data.connection_Type == 2) {
				// WIFI
				url = new URL(_ip);
			}
			// With any other connection_Type, url is null and this throws into the catch, so no
			// output stream is made.
			httpCon = (HttpURLConnection) url.openConnection();
			if (httpCon != null) {
				// CMWap代理需要的请求头
				if (SPddress != null) {
					httpCon.setRequestProperty("X-Online-Host", SPddress);
					httpCon.setRequestProperty("Accept", "*/*");
				}
				httpCon.setRequestMethod("POST");
				httpCon.setRequestProperty("Accept", "text/javascript, text/ecmascript, application/x-javascript, */*, text/x-vcard, " + "text/x-vcalendar, image/gif, image/vnd.wap.wbmp,"
						+ "textnd.wap.wml,applicationnd.wap.xhtml+xml,textml," + "text/css,text/vnd.wap.wml,application/vnd.wap.xhtml+xml,"
						+ "text/html,text/css");
				httpCon.setRequestProperty("Connection", "Keep-Alive");
				httpCon.setRequestProperty("Cache-Control", "no-cache");
				httpCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				httpCon.setDoInput(true);
				httpCon.setDoOutput(true);
				httpCon.connect();
				dos = new DataOutputStream(httpCon.getOutputStream());
			}
		} catch (Exception e) {
			// 创建连接异常时空处理 ignore
			e.printStackTrace();
		}
		// The result is false even when connected; the send methods check dos instead.
		return false;
	}

	/**
	 * 处理网络数据
	 */
	public boolean isDealDataOK(byte[] buffer) throws Exception {
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream inputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(buffer);
			inputStream = new DataInputStream(byteArrayInputStream);
			NetWorker.getInstance().dealCommandData(inputStream);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// An exception from close escapes through the declared throws.
			if (byteArrayInputStream != null) {
				byteArrayInputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return false;
	}

	/**
	 * 发送网络数据
	 */
	public boolean isSendDataOK(byte[] buf) {
		try {
			// 创建连接
			creatConnection("http://" + connUrl + ":" + connPort, 0);
			int length = buf.length;

			// Writes a 4-byte length before the body, which is the format SocketModel also sends.
			if (dos != null) {
				dos.writeInt(length);
				dos.write(buf);
				dos.flush();
				ReceiveData();
				return true;
			}
		} catch (Exception e) {
			// 网络连接异常打印信息 ignore
			e.printStackTrace();
		} finally {
			closeConnetion();
		}

		return false;
	}

	/**
	 * 发送网络数据
	 */
	public boolean isSendPackageOK(byte[] buf) {
		try {
			// 创建连接
			creatConnection("http://" + connUrl + ":" + connPort, 0);

			// No length prefix. If creatConnection failed, dos is null and the exception makes the
			// result false.
			dos.write(buf);
			dos.flush();
			ReceiveData();
		} catch (Exception e) {
			// 网络连接异常打印信息 ignore
			e.printStackTrace();
			return false;
		} finally {
			closeConnetion();
		}

		return true;
	}

	public void setUrl(String url, int port) {
		connUrl = url;
		connPort = port;
	}
}
