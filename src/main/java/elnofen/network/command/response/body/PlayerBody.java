/*
 * Decodes another player's visible state from a DataInputStream: id, name, level, avatar, type,
 * sex, title, HP/MP values and state bytes, then an appearance block, three counted buff lists,
 * counted equipment effects and a PK value. The nested parsers share the stream, so each must
 * consume exactly its own bytes for the next read to line up. Any exception is printed and stops
 * parsing, leaving later fields as they were.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class PlayerBody {
	/**
	 * 玩家
	 */
	public int roleId;
	public String roleName;
	public String roleTitle;
	public int roleLevel;
	public String roleAvartaID;
	public byte roleType;
	public byte roleSex;
	public int roleMHP;
	public int roleMMP;
	public int roleCHP;
	public int roleCMP;
	public byte roleTARG;
	public byte STAT;
	public byte BSTAT; 
	public SceneAttribute sceneAttribute = null;//玩家显示的外观
	public SynBuffRespBody[] commonBuffBodys;
	public SynBuffRespBody[] usefulBuffBodys;
	public SynBuffRespBody[] harmfulBuffBodys;
	public RoleEquipEffectInfoBody[] equipEffectInfoBody;
	public int curPKValue;


	public void DealPlayerBody(DataInputStream dinp){
		try{
			roleId = dinp.readInt();
			roleName = dinp.readUTF();
			roleLevel = dinp.readInt();
			roleAvartaID = dinp.readUTF();
			roleType = dinp.readByte();
			roleSex = dinp.readByte();
			// The title is read after sex, not after the name as the field order suggests.
			roleTitle = dinp.readUTF();
			roleMHP = dinp.readInt();
			roleMMP = dinp.readInt();
			roleCHP = dinp.readInt();
			roleCMP = dinp.readInt();
			roleTARG = dinp.readByte();
			STAT = dinp.readByte();
			BSTAT = dinp.readByte(); 
			sceneAttribute = null;
			sceneAttribute = new SceneAttribute();
			sceneAttribute.DealSceneAttribute(dinp);
		
			int commonBuffNumBody = 0;
			// Each buff list starts with a signed count byte. Zero, or a negative count (a wire
			// value of 128 or more), leaves the array null and reads nothing.
			commonBuffNumBody = dinp.readByte();
			commonBuffBodys = null;
			if(commonBuffNumBody > 0){
				commonBuffBodys = new SynBuffRespBody[commonBuffNumBody];
				
				for(int i = 0; i < commonBuffNumBody; i ++){			
					commonBuffBodys[i] = new SynBuffRespBody();
					commonBuffBodys[i].DealBuffRespBody(dinp);
				}
			}
			
			int usefulBuffNumBody = 0;
			usefulBuffNumBody = dinp.readByte();
			usefulBuffBodys = null;
			if(usefulBuffNumBody > 0){
				usefulBuffBodys = new SynBuffRespBody[usefulBuffNumBody];
				
				for(int i = 0; i < usefulBuffNumBody; i ++){	
				
					usefulBuffBodys[i] = new SynBuffRespBody();
					usefulBuffBodys[i].DealBuffRespBody(dinp);
				}
			}		
			int harmfulBuffNumBody = 0;
			harmfulBuffNumBody = dinp.readByte();
			harmfulBuffBodys = null;
			if(harmfulBuffNumBody > 0){
				harmfulBuffBodys = new SynBuffRespBody[harmfulBuffNumBody];
				
				for(int i = 0; i < harmfulBuffNumBody; i ++){				
					harmfulBuffBodys[i] = new SynBuffRespBody();
					harmfulBuffBodys[i].DealBuffRespBody(dinp);
				}
			}	
			
			// Unlike the buff arrays, equipEffectInfoBody is not reset here, so a count of zero
			// keeps whatever array this object held before.
			byte equipNumBuff = dinp.readByte();
			
			if(equipNumBuff > 0){
				equipEffectInfoBody = new RoleEquipEffectInfoBody[equipNumBuff];
				for (int i = 0; i < equipNumBuff; i++) {
					equipEffectInfoBody[i] = new RoleEquipEffectInfoBody();
					equipEffectInfoBody[i].DealData(dinp);
				}
			}
			// The PK value is read last, after every equipment effect entry.
			curPKValue = dinp.readInt();
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
