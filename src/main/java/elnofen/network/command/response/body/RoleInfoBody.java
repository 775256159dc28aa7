/*
 * Decodes a role profile for display: identity strings and type, a battle attribute block, an
 * attach attribute block, and a counted list of equipment summaries, each parsed by
 * ItemSimpleInfoBody. All the nested parsers read from one stream in this order.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class RoleInfoBody {
	public int roleId;// 角色ID
	public String roleName = null;// 角色名称
	public String avatarId = null;// 角色形象
	public byte roleType;// 角色类型
	public String roleTitle = null;// 角色称号
	public String roleFaction = null;// 角色所属帮派
	public BattleAttribute battleAttribute = null;// 角色各战斗属性信息
	public AttachAttribute attachAttribute = null;
	public ItemSimpleInfoBody[] lookEquipBody = null;
	public void DealBodyData(DataInputStream dinp){
		try{
			roleId = dinp.readInt();
			roleName = dinp.readUTF();
			avatarId = dinp.readUTF();
			roleType = dinp.readByte();
			roleTitle = dinp.readUTF();
			roleFaction = dinp.readUTF();
			battleAttribute = null;
			battleAttribute = new BattleAttribute();
			battleAttribute.DealBattleAttribute(dinp);
			attachAttribute = null;
			attachAttribute = new AttachAttribute();
			attachAttribute.DealAttachAttribute(dinp);
			lookEquipBody = null;
			// This is a signed count byte. Zero or a negative count leaves lookEquipBody null, and
			// the reset just above means no earlier list survives.
			byte num_lookEquipBody = dinp.readByte();
			if(num_lookEquipBody  > 0){
				lookEquipBody = new ItemSimpleInfoBody[num_lookEquipBody];
				for(int i = 0; i < num_lookEquipBody ; i ++){
					lookEquipBody[i] = new ItemSimpleInfoBody();
					lookEquipBody[i].DealBodyData(dinp);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
