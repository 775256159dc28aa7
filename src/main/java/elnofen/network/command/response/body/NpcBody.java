/*
 * Decodes one NPC record from a DataInputStream: identity strings, level, type, max and current
 * HP/MP, state bytes, an appearance block parsed by SceneAttribute, a task status, three counted
 * buff lists, and trailing knock-down, death and gather values. The nested parsers read from the
 * same stream, so each must consume exactly its own bytes for later fields to line up. Any
 * exception is printed and stops parsing, and the fields not yet read keep their previous values.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class NpcBody {
	public String npcSeq;
	public String npcId;
	public String npcName;
	public String npcTitle;
	public int npcLevel;
	public String npcDesc;
	public String npcAvatarId;
	public String npcHead;
	public byte npcType;
	public int npcMHP = 0;
	public int npcMMP = 0;
	public int npcCHP = 0;
	public int npcCMP = 0;
	public byte npcTARG = 0;
	public byte STAT;
	public byte BSTAT;
	public SceneAttribute sceneAttribute;
	public byte npcTaskStatus ;//npc任务状态
	public SynBuffRespBody[] commonBuffBodys;
	public SynBuffRespBody[] usefulBuffBodys;
	public SynBuffRespBody[] harmfulBuffBodys;
	
	public boolean beDown;
	public short downRange;
	public byte downStart;
	public byte downEnd;
	public short deadRange;
	public boolean beGather;
	
	public void DealNpcBody(DataInputStream dinp){
		try {
			npcSeq = dinp.readUTF();
			npcId = dinp.readUTF();
			npcName = dinp.readUTF();
			npcTitle = dinp.readUTF();
			npcLevel = dinp.readInt();
			npcDesc = dinp.readUTF();
			npcAvatarId = dinp.readUTF();
			npcHead = dinp.readUTF();
			npcType = dinp.readByte();
			// Maximum HP and MP come before current HP and MP on the wire.
			npcMHP = dinp.readInt();
			npcMMP = dinp.readInt();
			npcCHP = dinp.readInt();
			npcCMP = dinp.readInt();
			npcTARG = dinp.readByte();
			STAT = dinp.readByte();
			BSTAT = dinp.readByte();
			sceneAttribute = null;
			// SceneAttribute consumes its bytes from the shared stream here, and the task status
			// byte follows directly after it.
			sceneAttribute = new SceneAttribute();
			sceneAttribute.DealSceneAttribute(dinp);

			npcTaskStatus = dinp.readByte();//npc任务状态
			int commonBuffNumBody = 0;
			// Each buff list (common, useful, then harmful) starts with a signed count byte. A
			// count of zero, or a wire value of 128 or more that reads as negative, leaves the
			// array null and reads no entries.
			commonBuffNumBody = dinp.readByte();
			commonBuffBodys = null;
			if (commonBuffNumBody > 0) {
				commonBuffBodys = new SynBuffRespBody[commonBuffNumBody];

				for (int i = 0; i < commonBuffNumBody; i++) {
					commonBuffBodys[i] = new SynBuffRespBody();
					commonBuffBodys[i].DealBuffRespBody(dinp);
				}
			}

			int usefulBuffNumBody = 0;
			usefulBuffNumBody = dinp.readByte();
			usefulBuffBodys = null;
			if (usefulBuffNumBody > 0) {
				usefulBuffBodys = new SynBuffRespBody[usefulBuffNumBody];

				for (int i = 0; i < usefulBuffNumBody; i++) {
					usefulBuffBodys[i] = new SynBuffRespBody();
					usefulBuffBodys[i].DealBuffRespBody(dinp);
				}
			}
			int harmfulBuffNumBody = 0;
			harmfulBuffNumBody = dinp.readByte();
			harmfulBuffBodys = null;
			if (harmfulBuffNumBody > 0) {
				harmfulBuffBodys = new SynBuffRespBody[harmfulBuffNumBody];

				for (int i = 0; i < harmfulBuffNumBody; i++) {
					harmfulBuffBodys[i] = new SynBuffRespBody();
					harmfulBuffBodys[i].DealBuffRespBody(dinp);
				}
			}
			// The remaining fields follow the third buff list: a boolean, a short, two bytes, a
			// short and a final boolean.
			beDown = dinp.readBoolean();
			downRange = dinp.readShort();
			downStart = dinp.readByte();
			downEnd = dinp.readByte();
			deadRange = dinp.readShort();
			beGather = dinp.readBoolean();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
