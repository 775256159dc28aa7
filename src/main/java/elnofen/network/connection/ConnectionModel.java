/*
 * Abstract contract for a network transport: open and close a link, send bytes, and hand received
 * bytes to a handler.
 */
package elnofen.network.connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * dis and dos are package-private. SocketModel uses them, while HttpModel declares fields of the
 * same names that hide them.
 */
abstract public class ConnectionModel {
	// 传输数据的输入流对象
	DataInputStream dis = null;

	// 传输数据的输出流对象
	DataOutputStream dos = null;

	// 连接是否运行中
	public boolean isRunning;
	
	// 重连次数
	protected int tryCount = 0;

	/**
	 * 建立网络连接
	 */
	public abstract boolean creatConnection(String ip, int _port);

	/**
	 * 关闭连接
	 */
	public abstract void closeConnetion();

	/**
	 * 是否发送数据成功
	 */
	public abstract boolean isSendPackageOK(byte[] buf);

	/**
	 * 是否发送数据成功
	 */
	public abstract boolean isSendDataOK(byte[] buf);

	/**
	 * 接收数据是否成功处理
	 */
	public abstract boolean isDealDataOK(byte[] buffer) throws Exception;
}
