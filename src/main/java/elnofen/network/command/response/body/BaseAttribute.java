/*
 * Reads four big-endian ints, 16 bytes in all, into curSTR, curAGI, curSTA and curING in that
 * order. Any field after a failed read keeps its previous value.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class BaseAttribute {
	/**
	 * 基本属性
	 */
	public int curSTR = 0;//力量
	public int curAGI = 0;//敏捷
	public int curSTA = 0;//精力
	public int curING = 0;//智力

	public void DealBaseAttribute(DataInputStream data) {
		try
		{
			this.curSTR=data.readInt();
			this.curAGI=data.readInt();
			this.curSTA=data.readInt();
			this.curING=data.readInt();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
