/*
 * Decodes a full item description; ItemExChangeInfoBody reads up to two of these from one stream.
 * DealItemData first reads scalar fields and strings, then three counted lists: extra properties,
 * equip-ready properties and inlays. Each list is a count byte followed by that many nested
 * records, decoded by ItemPropEquipInfoBody.DealBody or InlayInfoBody.DealInlayInfoBody from the
 * same stream. Because nested records consume bytes from the shared stream, a change in any
 * record's layout shifts every field read after it. A read error is printed, and the remaining
 * fields keep their old values.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class ItemData {
	public byte containerType;// 容器类型
	public byte currentLine;
	public byte currentRow;
	public byte respType;
	public String itemCode = null;// 备用字段
	public String itemID = null;// 原始代码(name)
	public String itemName = null;// 名称
	public String itemDesc = null;// 描述
	public String imageId = null;// 图片ID
	public byte imageType = 0;// 图片类型
	public byte itempNum = 0;// 拥有数量
	public byte itemQuality = 0;// 道具品质[2]
	public byte strongLevel = 0;// 强化等级[31]
	public String strColor = null;// 铭文列表[206]
	public byte bindStatus = 0;// 绑定状态[1]
	public int bindRoleID = 0;// 绑定角色
	public byte sellAble = 0;// 能直接出售[1]
	public byte useAble = 0;// 能否使用[1]
	public byte dropAble = 0;// 能否掉落[1]
	public int sellPrice = 0;// 出售价格[32]
	public int realityPrice = 0;// 现实价格[31]
	public int level = 0;// 等级?[32]
	public byte byLevel = 0;// 道具级别（所属等级）[32]
	public byte partIndex = 0;// 放置部位
	public int maxFast = 0;// 最大耐久[32]
	public int currentFase = 0;// 当前耐久[32]
	public byte[] career = new byte[4];// 职业[21]
	public byte ResPropType = 0;// 属性类型[1]
	public int minPropValue = 0;// 属性最小值[32]
	public String slotInfo = null;// 插槽信息[206]
	public String forgingInfo = null;// 锻造信息[206]
	public String attachInfo = null;// 附加信息[206]
	public int skillID = 0;// 装备技能ID[32]
	public byte aimType = 0;// 目标类型[1]
	public int addSkillID = 0;// 叠加技能id[32]
	public ItemPropEquipInfoBody[] resPropBody;// 附加属性[21]
	public byte propNum = 0;// 附加属性数量
	public ItemPropEquipInfoBody[] resPropEquipBody;// 就绪装备属性[21]
	public byte propEquipNum = 0;// 就绪装备属性数量
	public int addBufferID = 0; // 添加BUFF[32]
	public String avatarID = null; // 时装avatarID[206]
	public String effectID = null; // 特效effectID[206]
	public String effectName = null; // 特效name[206]
	public byte openType = 0; // 时装开关[10]
	public byte isMissionItem = 0;// 是否星空任务道具 0不是 1是
	public byte holeCount;// 装备打孔数
	public InlayInfoBody[] inlayInfoBody;// 镶嵌天赋

	public void DealItemData(DataInputStream data) {
		try {
			// containerType and respType come before the row and column bytes on the wire, unlike
			// the declaration order.
			this.containerType = data.readByte();
			this.respType = data.readByte();
			this.currentLine = data.readByte();
			this.currentRow = data.readByte();
			this.itemCode = data.readUTF();
			this.itemID = data.readUTF();
			this.itemName = data.readUTF();
			this.itemDesc = data.readUTF();
			this.imageId = data.readUTF();
			this.imageType = data.readByte();
			this.itempNum = data.readByte();
			this.itemQuality = data.readByte();
			this.strongLevel = data.readByte();
			this.strColor = data.readUTF();
			this.bindStatus = data.readByte();
			this.bindRoleID = data.readInt();
			this.sellAble = data.readByte();
			this.useAble = data.readByte();
			this.dropAble = data.readByte();
			this.sellPrice = data.readInt();
			this.realityPrice = data.readInt();
			this.level = data.readInt();
			this.byLevel = data.readByte();
			this.partIndex = data.readByte();
			this.maxFast = data.readInt();
			this.currentFase = data.readInt();
			// career is created at construction, so this only allocates when it was set to null.
			// Otherwise the same array is overwritten in place, and any holder of that reference
			// sees the new values.
			if (this.career == null) {
				this.career = new byte[4];
			}
			for (int i = 0; i < 4; i++) {
				this.career[i] = data.readByte();
			}
			this.ResPropType = data.readByte();
			this.minPropValue = data.readInt();
			this.slotInfo = data.readUTF();
			this.forgingInfo = data.readUTF();
			this.attachInfo = data.readUTF();
			this.skillID = data.readInt();
			this.aimType = data.readByte();
			this.addSkillID = data.readInt();
			// Cleared before reading, so a count of zero leaves no properties from an earlier
			// decode into this object.
			this.resPropBody = null;
			this.propNum = data.readByte();
			// The count is a signed byte. A value of 3 reads three 14-byte property records, while
			// 0 or a negative value (wire bytes 0x80 and up) reads none.
			if (this.propNum > 0) {// 附加属性
				this.resPropBody = new ItemPropEquipInfoBody[propNum];
				for (int i = 0; i < this.propNum; i++) {
					ItemPropEquipInfoBody rpb = new ItemPropEquipInfoBody();
					rpb.DealBody(data);
					this.resPropBody[i] = rpb;
				}
			}
			this.propEquipNum = data.readByte();
			// The same 14-byte record layout is used as for the extra properties above.
			if (this.propEquipNum > 0) {// 就绪装备属性
				this.resPropEquipBody = new ItemPropEquipInfoBody[propEquipNum];
				for (int i = 0; i < this.propEquipNum; i++) {
					ItemPropEquipInfoBody rpb = new ItemPropEquipInfoBody();
					rpb.DealBody(data);
					this.resPropEquipBody[i] = rpb;
				}
			}
			this.addBufferID = data.readInt();
			this.avatarID = data.readUTF();
			this.effectID = data.readUTF();
			this.effectName = data.readUTF();
			this.openType = data.readByte();
			this.isMissionItem = data.readByte();
			this.holeCount = data.readByte();
			// The signed byte widens to int, so the loop bound ranges from -128 to 127 and only
			// positive counts build the array.
			int inlayNum = data.readByte();
			this.inlayInfoBody = null;
			if (inlayNum > 0) {
				this.inlayInfoBody = new InlayInfoBody[inlayNum];
				for (int i = 0; i < inlayNum; i++) {
					// Each inlay record has variable length because it starts with two UTF
					// strings, so its size cannot be skipped by a fixed byte count.
					InlayInfoBody iib = new InlayInfoBody();
					iib.DealInlayInfoBody(data);
					this.inlayInfoBody[i] = iib;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
