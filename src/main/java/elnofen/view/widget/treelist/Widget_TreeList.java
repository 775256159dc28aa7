/*
 * Singleton list widget that draws the flattened TreeList, turns taps into collapse,
 * expand-request or auto-walk actions, and fills node members from server responses. UpDateNode
 * rebuilds the top-level rows from a table of strings. A tap on a collapsed node queues that node
 * in pendingNodes and sends a request, and ChangeNode later removes the node from the queue,
 * replaces its members and expands it. onDraw paints rows 40 pixels apart and stores each row's
 * hit rectangle, so touches can match rows only after a draw.
 */
package elnofen.view.widget.treelist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.model.SceneModel;
import elnofen.network.command.response.body.SceneAutoWalkRespBody;
import elnofen.tool.Tool;

import java.util.ArrayList;

public class Widget_TreeList {

	static Widget_TreeList instance = null;

	TreeList treeList = null;

	/**
	 * Position of the highlighted row in the flattened list, or -1 for none; a tap sets it and
	 * UpDateNode clears it.
	 */
	int indexList = -1;

	/**
	 * Nodes whose member requests are still waiting for a response, in the order they were sent.
	 */
	ArrayList<Node> pendingNodes = new ArrayList<Node>();

	int listX = 0;
	int listY = 0;

	/**
	 * Indices 0 and 2 are the left and right end images of a plain row, and 1 and 3 are those of
	 * the highlighted row.
	 */
	Bitmap[] bitList = null;

	/**
	 * Hit rectangle of the button drawn beside a highlighted node, updated during drawing.
	 */
	Rect rectMenu = null;
	

	/**
	 * Vertical scroll offset added to listY for the first row; onTouchUp keeps it at or below 0
	 * and onTouchDown lowers it.
	 */
	int listsY = 0;
	/**
	 * Horizontal offset of that button: listLogic raises it toward 80 and ChangeNode resets it to
	 * 0.
	 */
	int setX = 0;

	public Widget_TreeList() {
		// If a bitmap load throws, the catch also skips creating rectMenu and treeList.
		try {

			bitList = new Bitmap[4];

			bitList[0] = Tool.getInstance().loadBitmap("task/3.png");
			bitList[1] = Tool.getInstance().loadBitmap("task/4.png");
			bitList[2] = Tool.getInstance().loadBitmap("task/18.png");
			bitList[3] = Tool.getInstance().loadBitmap("task/19.png");

			rectMenu = null;
			rectMenu = new Rect();

			treeList = null;
			treeList = new TreeList();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates the instance on the first call and returns that same instance until setInstance
	 * replaces it.
	 */
	public static Widget_TreeList getInstance() {
		if (instance == null) {
			instance = new Widget_TreeList();
		}
		return instance;
	}

	public static void setInstance(Widget_TreeList instance) {
		Widget_TreeList.instance = instance;
	}

	/**
	 * Replaces the members of the node the request was sent for with the server result and expands
	 * it. Responses are matched to requested nodes in the order the requests were sent.
	 */
	public void ChangeNode(SceneAutoWalkRespBody[] sceneAutoWalkRespBodys) {
		if (!pendingNodes.isEmpty()) {

			// The oldest pending node is matched to this response, and a response that arrives
			// with nothing pending is ignored.
			Element element = pendingNodes.remove(0);

			if (element != null) {
				if (element instanceof Node) {
					int len = sceneAutoWalkRespBodys.length;
					((Node) element).removeAllMember();

					for (int i = 0; i < len; i++) {
						// Members are added to the top-level row at this node's elenIndex, which
						// UpDateNode made equal to its position.
						setListMemberData(sceneAutoWalkRespBodys[i], (element).getElenIndex());
					}
					 setX = 0;
					// If the node is already expanded, nothing is refreshed here, so dynamicList
					// keeps the old members until the next refreshList. An empty response leaves
					// the node expanded but listed alone.
					if (!((Node) element).isExpanded()) {

						((Node) element).setExpand(true);

						treeList.refreshList();

					}
					
				}
			}
		}
	}

	/**
	 * Each row of strDate becomes one node, with column 1 as its ID, column 2 as its name and
	 * column 4 as its plan. The type is column 12 followed by column 6, with column 12 dropped
	 * when it is null or the text "null"; for example, a null column 12 and a column 6 of "3" give
	 * "3". A null or empty array keeps the old rows but still resets the scroll and the highlight.
	 */
	public void UpDateNode(String[][] strDate) {

		try {

			listsY = 0;
			indexList = -1;
			if (strDate != null && strDate.length>0) {

				int len = strDate.length;
				if (treeList != null) {
					treeList.removeAllNode();
				}
				
				Node[] node = new Node[len];
				for (int i = 0; i < node.length; i++) {
					String strType = "";
					if (strDate[i][12] != null && !strDate[i][12].equals("null")) {
						strType = strDate[i][12];
					}
					strType += strDate[i][6];

					node[i] = new Node(i, strDate[i][1], strDate[i][2], strType, strDate[i][4], new Rect());
					if (treeList != null && node[i] != null) {
						treeList.addNode(node[i]);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * Divides 228 pixels among the flattened rows: 6 rows give 38, and an empty list gives 0.
     */
    public int getBarH()
    {
    	int h = 0;
    	if(treeList.getElementSize()>0)
    		h = 228 / treeList.getElementSize();
    	return h;
    }
	/**
	 * Each call moves setX up by 40, capped at 80, so the button settles after two calls starting
	 * from 0.
	 */
	public void listLogic() {
		try {
			setX += 40;
			if(setX>80){
				setX = 80;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onDraw(Canvas canvas, Paint paint) {

		try {

			// Limits drawing to a 600 by 328 area starting 20 pixels above listY, so scrolled rows
			// outside the panel are cut off; the full view clip is restored afterwards.
			canvas.clipRect(listX, listY - 20, listX + 600, listY + 308, Region.Op.REPLACE);

			onDrawList(canvas, paint);

			canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void onDrawList(Canvas canvas, Paint paint) {
		try {
			ArrayList<Element> elements = treeList.DynamicList();

			int len = treeList.getElementSize();

			// Row i is drawn at listY + listsY + 40*i; for example, listY 100 and listsY -40 place
			// row 2 at 140.
			for (int i = 0, indexY = listY + listsY; i < len; i++, indexY += 40) {

				Element element = elements.get(i);

				if (i == indexList) {

					if (element instanceof Member) {

						paint.setColor(Color.rgb(238, 192, 77));
						Tool.getInstance().fillRect(canvas, paint, listX + 30, indexY - 16, 300, 32);
						paint.setColor(Color.WHITE);
						Tool.getInstance().drawRect(canvas, paint, listX + 30, indexY - 16, 300, 32);

						canvas.drawBitmap(bitList[1], listX + 31, indexY - 16, paint);
						canvas.drawBitmap(bitList[3], listX + 315, indexY - 16, paint);

						paintMember(element, indexY, canvas, paint);

					} else {

						paint.setColor(Color.rgb(238, 192, 77));
						Tool.getInstance().fillRect(canvas, paint, listX + 10, indexY - 19, 340, 34);
						paint.setColor(Color.WHITE);
						Tool.getInstance().drawRect(canvas, paint, listX + 10, indexY - 19, 340, 34);

						canvas.drawBitmap(bitList[1], listX + 12, indexY - 19, paint);
						canvas.drawBitmap(bitList[3], listX + 332, indexY - 19, paint);

						paintNode(element, indexY, canvas, paint);

						//查看按钮
						int x =Data.VIEW_WIDTH - listX - 65+ setX,  y= indexY - 19, w=70 ,h = 35;
						paint.setColor(Color.rgb(217, 185, 100));
						Tool.getInstance().fillRect(canvas, paint, x, y, w, h);
						paint.setColor(Color.rgb(156, 80, 30));
						 Tool.getInstance().drawRect(canvas, paint, x, y, w, h);
						 paint.setColor(Color.BLACK);
						 paint.setTextSize(20);
						 canvas.drawText("查看",x+15, y+24, paint);
						//得到矩形
						 rectMenu.set(x+15, y-15, x+85, y+20);

					}
				} else {
					if (element instanceof Member) {

						paint.setColor(Color.rgb(207, 142, 38));
						Tool.getInstance().fillRect(canvas, paint, listX + 30, indexY - 16, 300, 32);
						paint.setColor(Color.rgb(118, 90, 70));
						Tool.getInstance().drawRect(canvas, paint, listX + 30, indexY - 16, 300, 32);

						canvas.drawBitmap(bitList[0], listX + 31, indexY - 16, paint);

						canvas.drawBitmap(bitList[2], listX + 315, indexY - 16, paint);

						paintMember(element, indexY, canvas, paint);

					} else {

						paint.setColor(Color.rgb(207, 142, 38));
						Tool.getInstance().fillRect(canvas, paint, listX + 10, indexY - 16, 340, 32);
						paint.setColor(Color.rgb(118, 90, 70));
						Tool.getInstance().drawRect(canvas, paint, listX + 10, indexY - 16, 340, 32);

						canvas.drawBitmap(bitList[0], listX + 11, indexY - 16, paint);

						canvas.drawBitmap(bitList[2], listX + 334, indexY - 16, paint);

						paintNode(element, indexY, canvas, paint);

					}
				}

				// Stores this row's hit rectangle for onTouchEvent. For a Member this writes
				// Member.rect, which setListMemberData creates for each member.
				element.getRect().set(listX+1  , indexY - 19, listX + 318, indexY + 12);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onInit(int x, int y) {
		try {

			this.listX = x;
			this.listY = y;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	public void onRelease() {
	}

	/**
	 * Scrolls up 20 pixels per call while listsY is above (8 - rows) * 40. With 10 rows the limit
	 * is -80, so listsY stops at -80; with 8 or fewer rows the limit is 0 or above and the list
	 * does not scroll.
	 */
	public void onTouchDown() {
		int len = 8 - treeList.getElementSize();
		int h = len * 40;
		
		if(listsY >  h){
			listsY -= 20;	
		}
		
	}

	public void onTouchEvent(MotionEvent motionEvent) {
		try {
			int x, y;
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = (int) motionEvent.getX();
				y = (int) motionEvent.getY();
				if (rectMenu != null && rectMenu.contains(x, y)
						&& treeList.DynamicList().get(indexList) instanceof Node) {
				}
				break;
			case MotionEvent.ACTION_UP:
				x = (int) motionEvent.getX();
				y = (int) motionEvent.getY();
				// The rectangles tested here come from the last draw, and every row whose
				// rectangle contains the point is handled.
				for (int i = 0; i < treeList.getElementSize(); i++) {
					Element element = treeList.DynamicList().get(i);
					if (element.getRect().contains(x, y)) {
						indexList = i;
						if (element instanceof Node) {
							Node node = (Node) element;
							// An expanded node collapses at once. A collapsed node does not expand
							// here: it is queued and its children are requested, and ChangeNode
							// expands it when the response arrives.
							if (((Node) element).isExpanded()) {

								((Node) element).setExpand(false);

								treeList.refreshList();
							} else {
								pendingNodes.add(node);
								SceneModel.getInstance().SendSceneAutoWalk((byte) 1, node.getStrID());							
							
							}
						}
						if (element instanceof Member) {
							Member member = (Member) element;
							GameInfo.getInstance().addAutoWalk( member.getRespBody() );
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Scrolls back down 20 pixels per call, clamped at 0.
	 */
	public void onTouchUp() {
		
		listsY +=20;
		
		if(listsY>=0)
			listsY = 0;
		
	}

	/**
	 * The element must be a Member built with a response body, since its autoName is drawn
	 * directly.
	 */
	public void paintMember(Element element, int y, Canvas canvas, Paint paint) {

		Member member = (Member) element;
		paint.setTextSize(18);
		paint.setColor(Color.rgb(69, 53, 20));

		canvas.drawText(member.getRespBody().autoName, listX + 40, y + 5, paint);

	}

	/**
	 * Draws the name, type and plan in columns 25, 180 and 270 pixels right of listX.
	 */
	public void paintNode(Element element, int y, Canvas canvas, Paint paint) {
		Node node = (Node) element;

		if (node.isExpanded()) {
		}

		paint.setTextSize(20);
		paint.setColor(Color.rgb(69, 53, 20));
		canvas.drawText(node.getStrName(), listX + 25, y + 7, paint);
		canvas.drawText(node.getStrType(), listX + 180, y + 7, paint);
		canvas.drawText(node.getStrPlan(), listX + 270, y + 7, paint);
	}

	
	public void setListMemberData(SceneAutoWalkRespBody sceneAutoWalkRespBody, int elenIndex) {
		// A null body is skipped, and an elenIndex that is out of range or points at a non-Node
		// adds nothing; the out-of-range exception is caught and printed.
		if (sceneAutoWalkRespBody != null) {
			try {
				
				Element element = treeList.Elements().get(elenIndex);
				if (element instanceof Node) {
					Node node = (Node) element;					
					node.addMember(new Member(sceneAutoWalkRespBody, new Rect()));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
