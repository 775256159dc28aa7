/*
 * Keeps one TCP socket open and frames messages as a 4-byte length followed by the body.
 * creatConnection starts SocketThread, which polls the stream, reads each length and fills
 * tempBuffer through DealNetData. It then hands each finished message to isDealDataOK. dataLength,
 * isDataEnd, readOffset and tempBuffer carry one message across polls, so a read timeout resumes
 * where it stopped. closeConnetion clears isRunning, which ends the thread.
 */
package elnofen.network.connection;

import elnofen.data.Data;
import elnofen.network.NetWorker;
import elnofen.view.widget.Widget_Alert;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketModel extends ConnectionModel {
	// socket连接对象
	Socket						socket			= null;

	// socket数据接收线程对象
	SocketThread				socketThread	= null;

	// socket数据缓存对象
	byte[]						tempBuffer		= null;

	// 数据长度
	int							dataLength		= 0;

	// 已读取数据长度,等待读取数据内容
	boolean						isDataEnd		= false;

	// 当前消息已读取的字节数
	int							readOffset		= 0;

	/**
	 * 网络超时最大等待时间 
	 */
	int							timooutLimit	= 20 * 1000;

	/**
	 * 数据缓存初始大小,随实际接收的数据增长
	 */
	private static final int	READ_CHUNK_SIZE	= 8192;

	/**
	 * 
	 * 
	 * @Title: SocketThread
	 * @Description: 接受数据的线程
	 */
	class SocketThread extends Thread {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		public void run() {
			while (true) {
				if (!isRunning || !SocketModel.this.isRunning) {
					return;
				}
				try {
					// After closeConnetion nulls the socket or stream, the thread ends here.
					if (socket == null || socket.isClosed() || !socket.isConnected() || dis == null) {
						return;
					}
					// available() avoids blocking between messages; otherwise the loop yields and
					// polls again.
					if (dis.available() > 0) {
						// A length is read only between messages; while isDataEnd is true, the
						// incoming bytes continue the current body.
						if (!isDataEnd) {
							dataLength = 0;
							dataLength = dis.readInt();
							if (dataLength > 0) {
								isDataEnd = true;
								readOffset = 0;
								tempBuffer = null;
								tempBuffer = new byte[Math.min(dataLength, READ_CHUNK_SIZE)];
							}
						}
						// 接受网络数据
						DealNetData();
						// 处理网络数据
						if (tempBuffer != null && !isDataEnd) {
							// tempBuffer is cleared at dispatch, so a prefix of zero or less
							// dispatches nothing.
							byte[] message = tempBuffer;
							tempBuffer = null;
							isDealDataOK(message);
						}
					} else {
						Thread.yield();
					}
				} catch (Exception e) {
					// 线程运行异常打印异常信息 ignore
					e.printStackTrace();
				}
			}

		}
	}

	// 读取网络数据到缓存
	public void DealNetData() {
		try {
			if (tempBuffer != null) {
				int length = dataLength;
				int realFillCount = 0;
				int offset = readOffset;
				int times = 0;
				// Each read can block up to timooutLimit. The buffer doubles up to dataLength
				// exactly as in HttpModel's readBuffer.
				while (offset < length) {
					if (offset == tempBuffer.length) {
						byte[] grown = new byte[(int) Math.min((long) length, (long) offset * 2)];
						System.arraycopy(tempBuffer, 0, grown, 0, offset);
						tempBuffer = grown;
					}
					realFillCount = dis.read(tempBuffer, offset, (tempBuffer.length - offset));
					times += 1;
					// On end of stream the loop stops, and the partly filled buffer is still
					// dispatched.
					if (realFillCount <= 0) {
						break;
					}
					offset += realFillCount;
					// Saved after every read, so a timeout, which skips the line below, lets the
					// next poll continue this message.
					readOffset = offset;
				}
			}
			// Clearing this tells run the message is ready to dispatch.
			isDataEnd = false;
		} catch (SocketTimeoutException e) {
			// A timeout leaves isDataEnd true, so the partial message is kept and resumed.
			Widget_Alert.getInstance().addInfo((byte) 0, "提示", "网络超时,请稍后重试...");
		} catch (Exception e) {
			// 接收数据出现异常 打印异常信息 ignore
			e.printStackTrace();
		}
	}

	/**
	 * 关闭连接
	 */
	public void closeConnetion() {
		try {
			// Cleared first so the receive thread exits. The thread is dropped, not joined.
			isRunning = false;
			if (dis != null) {
				dis.close();
				dis = null;
			}
			if (dos != null) {
				dos.close();
				dos = null;
			}
			if (socket != null) {
				socket.close();
				socket = null;
			}
			if (socketThread != null) {
				socketThread = null;
			}
		} catch (Exception e) {
			// 异常 打印异常信息 ignore
			e.printStackTrace();
		}
	}

	/**
	 * 建立连接
	 */
	public boolean creatConnection(String ip, int port) {
		boolean connected = true;
		try {
			socket = new Socket(ip, port, true);
			if (socket != null && !socket.isClosed() && socket.isConnected()) {
				if (!socket.getTcpNoDelay()) {
					socket.setTcpNoDelay(true);
				}
				// Weights latency highest and bandwidth lowest.
				socket.setPerformancePreferences(1, 2, 0);
				socket.setTrafficClass(28);
				// A read blocked for 20 seconds throws SocketTimeoutException, which DealNetData
				// reports.
				socket.setSoTimeout(timooutLimit);
				socket.setKeepAlive(true);
				dis = new DataInputStream(socket.getInputStream());
				dos = new DataOutputStream(socket.getOutputStream());
				// Must be true before start, or the thread returns at once.
				isRunning = true;
				socketThread = new SocketThread();
				socketThread.start();
			} else {
				connected = false;
			}
		} catch (Exception e) {
			// 创建连接出现异常 打印异常信息 ignore
			e.printStackTrace();
			// Any failure, such as an unknown host or a refused connection, shows an alert and
			// returns false.
			Widget_Alert.getInstance().addInfo((byte) 3, "提示", "网络无法连接,请检查网络连接或稍后重试!");
			connected = false;
		}
		return connected;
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
		boolean sendDataOk = false;
		if (buf == null) {
			return false;
		}
		try {
			// Sends only on an open socket, using the length prefix SocketThread expects.
			if (socket == null || socket.isClosed() || !socket.isConnected()) {
				return false;
			}
			int length = buf.length;
			if (dos != null) {
				dos.writeInt(length);
				dos.write(buf);
				dos.flush();
				sendDataOk = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed send also clears the shared loading flag.
			if (Data.isShowLoading) {
				Data.isShowLoading = false;
			}
		}
		return sendDataOk;
	}

	/**
	 * 发送网络数据
	 */
	public boolean isSendPackageOK(byte[] buf) {
		boolean sendDataOk = false;
		try {
			if (socket != null) {
				// Raw bytes with no prefix; a null dos throws, and the result is false.
				dos.write(buf);
				dos.flush();
				sendDataOk = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendDataOk;
	}
}
