/*
 * One grid cell in a search path, linked to the cell it was reached from.
 */
package elnofen.data.astar;

/** NodeInfo elnofen.data.astar 类说明 A*星寻路节点信息 */
public class NodeInfo {

    /** 节点坐标 */
    public int      x, y;

    /** 父节点 */
    public NodeInfo fatherNode;

    /** 构造函数 */
    public NodeInfo(int x, int y, NodeInfo fatherNode) {
        this.x = x;
        this.y = y;
        this.fatherNode = fatherNode;
    }

    /**
     * Recursively unlinks every ancestor, one call per step, so a long chain gives deep recursion.
     */
    public void release() {
        if (fatherNode != null) {
            fatherNode.release();
            fatherNode = null;
        }
    }
}
