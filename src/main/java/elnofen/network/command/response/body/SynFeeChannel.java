/*
 * Reads one payment channel as seven UTF strings in fixed order: deposit type, channel id and
 * name, amount, and three description texts. A read error is printed, and later fields keep their
 * earlier values.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SynFeeChannel {

	/**
	* 支付类型<br>
	* item的话 下面frpName框的取值为   itemName<br>
	* item1的话 下面frpName框的取值为   itemName1<br>
	*/
	public String depositType=null;
	public String frpId=null;
	public String frpName=null;
	public String feeMoney=null;
	public String feeMoneyDes=null;
	public String feePointDes=null;
	public String feeDes=null;
	
	public void DealSynFeeChannel(DataInputStream dis)
	{
		try {
			depositType = dis.readUTF();
			frpId = dis.readUTF();
			frpName = dis.readUTF();
			feeMoney = dis.readUTF();
			feeMoneyDes = dis.readUTF();
			feePointDes = dis.readUTF();
			feeDes = dis.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
