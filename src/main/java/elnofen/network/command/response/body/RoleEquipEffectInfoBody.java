/*
 * Reads one equipment effect entry, a part type byte and then an effect string; PlayerBody reads
 * one per counted entry.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

/**
 * @功能描述 装备特效
 *
 */
public class RoleEquipEffectInfoBody {
	
	public byte type; // 部件类型
	public String equipEffect;// 装备特效
	
	public void DealData(DataInputStream dinp) {
		try {
			type = dinp.readByte();
			equipEffect = dinp.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
