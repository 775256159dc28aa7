/*
 * Child row that carries one SceneAutoWalkRespBody: Widget_TreeList draws its autoName and passes
 * the body to GameInfo.addAutoWalk when the row is tapped.
 */
package elnofen.view.widget.treelist;

import android.graphics.Rect;

import elnofen.network.command.response.body.SceneAutoWalkRespBody;

/**
 * 子节点
 */
public class Member extends Element {

	SceneAutoWalkRespBody respBody = null;

	/**
	 * This field hides Element.rect, so getRect and setRect here use it, while a rect passed
	 * through super(...) goes into Element.rect instead.
	 */
	Rect rect = null;

	public Member(int _elenIndex, String _strID, String _strName, String _strType, String _strPlan, final Rect _rect) {
		super(_elenIndex, _strID, _strName, _strType, _strPlan, _rect);
	}

	/**
	 * This constructor sets only this class's fields, so the inherited strings stay null.
	 */
	public Member(SceneAutoWalkRespBody _respBody, final Rect _rect) {
		this.respBody = _respBody;

		this.rect = _rect;
	}

	public Member(String _label, final Rect _rect) {
		super(_label, _rect);
	}

	public Rect getRect() {
		return rect;
	}

	public SceneAutoWalkRespBody getRespBody() {
		return respBody;
	}

	public void setRect(final Rect rect) {
		this.rect = rect;
	}

	public void setRespBody(SceneAutoWalkRespBody _respBody) {
		this.respBody = _respBody;
	}

}
