/*
 * Abstract base for the rows of a two-level list: it holds the display strings, a hit-test
 * rectangle, a selection flag, and elenIndex, which Widget_TreeList uses to look a row up in
 * TreeList's top-level list. Each constructor fills only its own subset of fields, and the rest
 * stay null, false or zero.
 */
package elnofen.view.widget.treelist;

import android.graphics.Rect;

import elnofen.network.command.response.body.SceneAutoWalkRespBody;

public abstract class Element {

	protected String strName;
	String strType;
	String strPlan;
	String strID;

	protected String label;
	protected boolean selected = false;

	/**
	 * onDrawList rewrites this rectangle in place on every draw through getRect().set, so a row
	 * needs a non-null rectangle before it is drawn.
	 */
	protected Rect rect = null;
	/**
	 * For nodes built by Widget_TreeList.UpDateNode this equals the node's position in
	 * TreeList.elements.
	 */
	int elenIndex = 0;

	/**
	 * Only the SceneAutoWalkRespBody constructor sets this, and no getter reads it; Member keeps
	 * its own body in a separate field.
	 */
	SceneAutoWalkRespBody sceneAutoWalkRespBody = null;

	public Element() {
	}

	public Element(int _elenIndex, String _strID, String _strName, String _strType, String _strPlan, final Rect _rect) {
		this.strName = _strName;
		this.strType = _strType;
		this.strPlan = _strPlan;
		this.rect = _rect;
		this.strID = _strID;
		this.elenIndex = _elenIndex;

	}

	public Element(SceneAutoWalkRespBody _sceneAutoWalkRespBody, final Rect _rect) {
		this.sceneAutoWalkRespBody = _sceneAutoWalkRespBody;
		this.rect = _rect;
	}

	public Element(String _label, final Rect _rect) {
		this.label = _label;
		this.rect = _rect;
	}

	public int getElenIndex() {
		return elenIndex;
	}

	public String getLabel() {
		return label;
	}

	public Rect getRect() {
		return rect;
	}

	public String getStrID() {
		return strID;
	}

	public String getStrName() {
		return strName;
	}

	public String getStrPlan() {
		return strPlan;
	}

	public String getStrType() {
		return strType;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setElenIndex(int _elenIndex) {
		this.elenIndex = _elenIndex;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setRect(final Rect rect) {
		this.rect = rect;
	}

	public void setSelected(final boolean _selected) {
		selected = _selected;
	}

	public void setStrID(String strID) {
		this.strID = strID;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public void setStrPlan(String strPlan) {
		this.strPlan = strPlan;
	}

	public void setStrType(String strType) {
		this.strType = strType;
	}

}
