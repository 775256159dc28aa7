/*
 * Top-level row that owns an ordered list of child members and an expand flag.
 * TreeList.refreshList reads both to decide whether the children appear in the flattened list, so
 * a change to either shows only after the next refreshList.
 */
package elnofen.view.widget.treelist;

import android.graphics.Rect;

import java.util.ArrayList;

public class Node extends Element {

	private boolean expand = false;

	/**
	 * getMembers returns this live list rather than a copy, so any change a caller makes through
	 * it changes this node.
	 */
	private final ArrayList<Element> members = new ArrayList<Element>();

	int nodeIndex = 0;

	public Node(int _elenIndex, String _strID, String _strName, String _strType, String _strPlan, final Rect _rect) {
		super(_elenIndex, _strID, _strName, _strType, _strPlan, _rect);
	}

	public Node(String _label, final Rect _rect) {
		super(_label, _rect);
	}

	public void addMember(Member _memberInfo) {
		members.add(_memberInfo);
	}

	public ArrayList<Element> getMembers() {
		return members;
	}

	public boolean isExpanded() {
		return expand;
	}

	public void removeAllMember() {
		members.clear();
	}

	public void removeMember(Member member) {
		members.remove(member);
	}

	public void setExpand(boolean _expand) {
		this.expand = _expand;
	}

}
