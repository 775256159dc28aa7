/*
 * Plain value holder for one faction member row, covering identity, camp, title, levels and
 * status, with every public field set by its single all-argument constructor and left zero or null
 * otherwise.
 */
package elnofen.view.widget;

public class FactionListData {
	public int roleId = 0;
	public String roleName = null;
	public int camp = 0;
	public String currTitle = null;
	public int memberLevel = 0;
	public String isOnline = null;
	public String roleType = null;
	public int roleLevel = 0;
	public FactionListData(int roleId,String roleName,int camp,String currTitle,int memberLevel,String isOnline,String roleType,int roleLevel){
		this.roleId = roleId;
		this.roleName = roleName;
		this.camp = camp;
		this.currTitle = currTitle;
		this.memberLevel = memberLevel;
		this.isOnline = isOnline;
		this.roleType = roleType;
		this.roleLevel = roleLevel;
	}
}
