/*
 * Keeps the top-level rows in elements and a flattened view in dynamicList, which drawing and
 * hit-testing index into. Every add or remove calls refreshList, which rebuilds dynamicList from
 * scratch, placing each node and then its members if the node is expanded.
 */
package elnofen.view.widget.treelist;

import java.util.ArrayList;

public class TreeList {

	private ArrayList<Element> elements = new ArrayList<Element>();

	/**
	 * Null until the first refreshList; callers other than getElementSize do not check for null.
	 */
	private ArrayList<Element> dynamicList = null;

	public ArrayList<Element> DynamicList() {
		return dynamicList;
	}

	public ArrayList<Element> Elements() {
		return elements;
	}

	public void addNode(Node node) {
		elements.add(node);
		refreshList();
	}

	public int getElementSize() {
		
		return (dynamicList == null ? 0 : dynamicList.size());
	}

	public Element getSelectedElement(int position) {
		return dynamicList.get(position);
	}

	/**
	 * Builds a fresh list and assigns it only at the end, so a caller holding the old reference
	 * keeps a complete list. For example, node A expanded with members m1 and m2, followed by
	 * collapsed node B, gives [A, m1, m2, B].
	 */
	public synchronized void refreshList() {
		// An empty list empties dynamicList and returns early.
		if(elements.size()==0){
			dynamicList = new ArrayList<Element>();
			return;
		}

		final ArrayList<Element> list = new ArrayList<Element>();

		for (int i = 0; i < elements.size(); i++) {
			final Element element = elements.get(i);

			if (element instanceof Node) {
				final Node node = (Node) element;
				final ArrayList<Element> members = node.getMembers();

				// An expanded node with no members is listed like a collapsed one.
				if (node.isExpanded() && members.size() > 0) {
					list.add(node);

					for (int j = 0; j < members.size(); j++) {
						list.add(members.get(j));
					}
				} else {
					list.add(node);
				}
			} else {
				list.add(element);
			}
		}

		dynamicList = list;
	}

	public void removeAllNode() {
		elements.clear();

		refreshList();
	}

	public void removeNode(Node node) {
		elements.remove(node);
		refreshList();
	}

}
