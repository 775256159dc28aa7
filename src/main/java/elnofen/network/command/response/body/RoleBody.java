/*
 * Decodes the logged-in role's full record and spreads it over three places: this object's fields,
 * the RoleModel singleton (hot keys, settings, labels) and two static fields of Widget_SetSystem.
 * The order is fixed: identity strings, four attribute blocks, counted magic and buff lists, a
 * limit value, hot keys, settings, labels, status, two time strings and two index values. Every
 * nested parser reads the same stream, so a wrong byte count anywhere shifts all later fields. An
 * exception stops parsing midway and can leave the singleton partly updated.
 */
package elnofen.network.command.response.body;

import elnofen.model.RoleModel;
import elnofen.view.widget.Widget_SetSystem;

import java.io.DataInputStream;

public class RoleBody {
	/**
	 * 角色信息
	 */
	public int role_ID = -1;
	public String role_Name = null;
	public String userName = null;
	public String role_AvatarID = null;
	public byte role_SexType = -1;
	public byte roleType = -1;
	public String role_Title = null;
	public String role_Faction = null;
	public byte curStatus = -1;
	public String curCreateTime = null;
	public String curLastLoginTime = null;
	public BaseAttribute baseAttribute = null;
	public AttachAttribute attachAttribute = null;
	public BattleAttribute battleAttribute = null;	
	public SceneAttribute sceneAttribute = null;//玩家显示的外观
	public SynMagicRespBody[] synMagicRespBody;
	public SynBuffRespBody[] commonBuffBodys;
	public SynBuffRespBody[] usefulBuffBodys;
	public SynBuffRespBody[] harmfulBuffBodys;
	public byte buffState = 0;//是否放过buff
	public int LimitValue;//角色的星级上限值

	public void DealBodyData(DataInputStream dinp){
		try{
			role_ID = dinp.readInt();
			role_Name = dinp.readUTF();
			userName = dinp.readUTF();
			role_AvatarID = dinp.readUTF();
			role_SexType = dinp.readByte();
			roleType = dinp.readByte();
			role_Title = dinp.readUTF();
			role_Faction = dinp.readUTF();

			// The attribute blocks come in the order base, battle, attach, scene on the wire, not
			// in the field declaration order.
			baseAttribute = null;
			baseAttribute = new BaseAttribute();
			baseAttribute.DealBaseAttribute(dinp);
			battleAttribute = null;
			battleAttribute = new BattleAttribute();
			battleAttribute.DealBattleAttribute(dinp);
			attachAttribute = null;
			attachAttribute = new AttachAttribute();
			attachAttribute.DealAttachAttribute(dinp);
			sceneAttribute = null;
			sceneAttribute = new SceneAttribute();
			sceneAttribute.DealSceneAttribute(dinp);
			
			synMagicRespBody = null;
			byte num_synMagicRespBody =0 ;
			// Magic entries use a signed count byte, and a count of zero or less leaves
			// synMagicRespBody null.
			num_synMagicRespBody = dinp.readByte();
			if(num_synMagicRespBody > 0){
				synMagicRespBody = new SynMagicRespBody[num_synMagicRespBody];
				for(int i = 0 ; i < num_synMagicRespBody;i ++){
					synMagicRespBody[i] = new SynMagicRespBody();
					synMagicRespBody[i].DealSynMagicRespBody(dinp);
				}
			}
			byte num_CommonBuffBody = dinp.readByte();
			commonBuffBodys = null;
			// The buff arrays are allocated before the count is checked, so a count of zero gives
			// an empty array rather than the null that NpcBody and PlayerBody leave.
			commonBuffBodys = new SynBuffRespBody[num_CommonBuffBody];
			if(num_CommonBuffBody >0){
				for(int i = 0;i < num_CommonBuffBody;i ++){
					commonBuffBodys[i] = new SynBuffRespBody();
					commonBuffBodys[i].DealBuffRespBody(dinp);
				}
			}		
			byte num_usefulBuffBody = dinp.readByte();
			usefulBuffBodys = null;
			
			usefulBuffBodys = new SynBuffRespBody[num_usefulBuffBody];
			if(num_usefulBuffBody >0){
				for(int i = 0; i < num_usefulBuffBody;i ++){
					usefulBuffBodys[i] = new SynBuffRespBody();
					usefulBuffBodys[i].DealBuffRespBody(dinp);
				}
			}
			byte num_harmfulBuffBody = dinp.readByte();
			harmfulBuffBodys = null;
			harmfulBuffBodys = new SynBuffRespBody[num_harmfulBuffBody];
			if(num_harmfulBuffBody >0){
				for(int i = 0 ;i < num_harmfulBuffBody;i ++){
					harmfulBuffBodys[i] = new SynBuffRespBody();
					harmfulBuffBodys[i].DealBuffRespBody(dinp);
				}
			} 	
			
			LimitValue = dinp.readInt();
			// hkey_Num always takes the raw count, but hkeyBody is replaced only when the count is
			// positive. With zero, hkeyBody keeps its previous array.
			RoleModel.getInstance().hkey_Num = dinp.readByte();//设置热键
			byte hkey_size = RoleModel.getInstance().hkey_Num;
			if (hkey_size > 0) {
				RoleModel.getInstance().hkeyBody = null;
				RoleModel.getInstance().hkeyBody = new HotKeyBody[hkey_size];
				for (int i = 0; i < hkey_size; i++) {
					RoleModel.getInstance().hkeyBody[i] = new HotKeyBody();
					RoleModel.getInstance().hkeyBody[i].DealHotKey(dinp);
				}
			}
			
			// The same rule as the hot keys applies: sets_Num always updates, but setSBody is
			// replaced only when sets_size is positive.
			RoleModel.getInstance().sets_Num = dinp.readByte();
			byte sets_size = RoleModel.getInstance().sets_Num;
			if(sets_size > 0){
				RoleModel.getInstance().setSBody = null;
				RoleModel.getInstance().setSBody = new SetSystemBody[sets_size];
				for(int i = 0;i < sets_size;i ++){
					RoleModel.getInstance().setSBody[i] = new SetSystemBody();
					RoleModel.getInstance().setSBody[i].DealSetSystem(dinp);
				}
			}
			
			byte num_roleLabel = dinp.readByte();
			// Labels are cleared on every call, so a zero count removes earlier entries.
			RoleModel.getInstance().roleLabelRespBodyEnter = null;
			if(num_roleLabel > 0){
				RoleModel.getInstance().roleLabelRespBodyEnter = new RoleLabelRespBody[num_roleLabel];
				for(int i = 0;i < num_roleLabel;i ++){
					RoleModel.getInstance().roleLabelRespBodyEnter[i] = new RoleLabelRespBody();
					RoleModel.getInstance().roleLabelRespBodyEnter[i].DealBodyData(dinp);
				}
			}		
			
			// The status and the two time strings come after all the RoleModel data, although
			// their fields are declared near the top.
			curStatus = dinp.readByte();
			curCreateTime = dinp.readUTF();
			curLastLoginTime = dinp.readUTF();
			
			// These two ints go into static fields, so they are held by Widget_SetSystem rather
			// than by this object.
			Widget_SetSystem.gameIndexHp = dinp.readInt();
			Widget_SetSystem.gameIndexMp = dinp.readInt();
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
