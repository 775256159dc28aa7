/*
 * Finds a 4-directional route across a tile grid and returns it as a string of pixel waypoints.
 * searchPath converts pixel coordinates to 24-pixel tiles and keeps the start's offset within its
 * tile. searchTilePath copies the map and visits tiles in first-in, first-out order from a queue
 * of NodeInfo parent chains; neighbour order is shuffled for each tile. The first time it reaches
 * the destination, changeLine walks the chain back and builds the string. The queue, the offsets
 * and the shuffle arrays live in shared static or singleton fields, so each search overwrites the
 * previous one's state.
 */
package elnofen.data.astar;

import elnofen.data.skill.SkillUnitManager;

import java.util.Random;
import java.util.Vector;

/** AStarInfo elnofen.data.astar A*星寻路算法 */
public class AStarInfo {

    /** 要变换的队列 */
    private static Vector<String>   changePathList;

    /** 当前节点表 */
    private static Vector<NodeInfo> currentNodeList  = null;

    /** 四个方向的坐标偏移 */
    private static final int[][]    pos              = { { 0, -1 }, { -1, 0 },
            { 0, 1                                  }, { 1, 0  }           };

    /** 实例 */
    private static AStarInfo        instance         = null;

    /** 关闭 */
    private final static int        closeData        = 1;

    /**
     * Created lazily on the first search and reused afterwards.
     */
    private Random                  random           = null;

    /**
     * Pixel remainder of the start within its tile, set by searchPath and added to every waypoint.
     * Example: start (50, 30) gives offx 2 and offy 6, so tile (3, 1) becomes pixel (74, 30).
     */
    int                             offx             = 0;

    int                             offy             = 0;

    /**
     * Scratch pool used by resetFaceList while shuffling the four direction indices.
     */
    private byte                    face[]           = null;

    /**
     * Shuffled visiting order of directions 0 to 3, indices into pos.
     */
    private byte                    faceList[]       = null;

    private byte                    faceLength       = 0;

    /** 判断障碍(标记为1为障碍) */
    private boolean isBlock(int data) {
        // Only the value 1 counts as blocked; closeData is also 1, so tiles already queued look
        // the same as obstacles.
        if (data == 1) {
            return true;
        }
        return false;
    }

    /** 判断是目标 */
    private boolean checkIsDest(NodeInfo node, int destX, int destY) {
        if (node.x == destX && node.y == destY) {
            return true;
        }
        return false;
    }

    /**
     * 获得全局唯一AStarInfo
     */
    public static AStarInfo getInstance() {
        // Lazily created shared instance; every caller shares the offsets and shuffle state.
        if (instance == null) {
            instance = new AStarInfo();
        }
        return instance;
    }

    /** 路径变换 */
    private String changeLine(NodeInfo node) {
        // Walks from the destination back through fatherNode, adding one "x, y, direction" entry
        // per step; the start node has no parent and adds none. Direction is 3 right, 1 left, 2
        // down, 0 up, the same indices as pos. Example: path (0,0)→(1,0)→(1,1) collects (1,1) with
        // 2, then (1,0) with 3, and the reversal below outputs (1,0) first.
        if (node == null) {
            return null;
        }
        changePathList = new Vector<String>();
        byte direction = 0;

        for (NodeInfo cur = node; cur != null && cur.fatherNode != null; cur = cur.fatherNode) {
            // 3:向右 2:向下 1:向左 0:向上
            if (cur.x > cur.fatherNode.x) {
                direction = 3;
            }
            else if (cur.x < cur.fatherNode.x) {
                direction = 1;
            }
            else if (cur.y > cur.fatherNode.y) {
                direction = 2;
            }
            else if (cur.y < cur.fatherNode.y) {
                direction = 0;
            }
            // Tile to pixel: 24 × tile plus the start offset, with fields joined by
            // splitString[1].
            changePathList.addElement((24 * cur.x + offx) + SkillUnitManager.splitString[1]
                    + (24 * cur.y + offy)
                    + SkillUnitManager.splitString[1] + direction);
        }
        // Unlinks the parent chain once its entries are collected.
        releaseNodeInfo(node);
        int len = changePathList.size();
        StringBuffer pathStr = new StringBuffer();
        // Reverses into start-to-destination order; every entry, including the last, is followed
        // by splitString[0].
        for (int i = 0; i < len; i++) {
            pathStr.append(changePathList.elementAt(len - 1 - i)
                    + SkillUnitManager.splitString[0]);
        }
        changePathList.removeAllElements();
        changePathList = null;
        return pathStr.toString();
    }

    /** 释放节点链表 */
    private void releaseNodeInfo(NodeInfo node) {
        if (node != null) {
            node.release();
        }
    }

    /** 释放存储表 */
    private void releaseVector(Vector<NodeInfo> list) {
        // Releases each queued node's parent chain and then empties the list.
        if (list != null) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                if (list.elementAt(i) != null) {
                    list.elementAt(i).release();
                }
            }
            list.removeAllElements();
        }
    }

    /**
     * 寻路
     */
    public String searchPath(short[][] map, int startX, int startY, int destX,
            int destY) {
        // Integer division maps pixels to tiles. Example: (50, 30) → tile (2, 1) with offset (2,
        // 6); the destination's own offset is dropped.
        offx = startX % 24;
        offy = startY % 24;
        return searchTilePath(map,
                startX / 24,
                startY / 24,
                destX / 24,
                destY / 24);
    }

    /**
     * 开放列表查找
     */

    private void addOpenList(int[][] map, NodeInfo node, byte _dir) {
        try {
            // pos[_dir] holds the x and y deltas, and the map is indexed [y][x]. The neighbour is
            // marked 1 when queued, so each tile enters the queue at most once; an index error is
            // caught and printed.
            if (!isBlock(map[node.y + pos[_dir][1]][node.x + pos[_dir][0]])) {
                currentNodeList.addElement(new NodeInfo(node.x + pos[_dir][0],
                        node.y + pos[_dir][1],
                        node));
                map[node.y + pos[_dir][1]][node.x + pos[_dir][0]] = 1;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 重新排列face的顺序 */
    private void resetFaceList() {
        // Draws one remaining index at random for each slot and shifts the rest left to remove it.
        // Example: pool {0,1,2,3} with draw 2 gives faceList[0] = 2 and pool {0,1,3}.
        faceLength = 4;
        for (byte i = 0; i < faceLength; i++) {
            face[i] = i;
        }
        for (int i = 0; i < faceLength; i++) {
            byte offsetFlag = (byte) (Math.abs(random.nextInt()) % (faceLength - i));
            faceList[i] = face[offsetFlag];
            for (int j = offsetFlag; j < faceLength - i - 1; j++) {
                face[j] = face[j + 1];
            }
        }
    }

    /**
     * 瓦片寻路
     */
    public String searchTilePath(short[][] map, int startX, int startY,
            int destX, int destY) {
        // Start equal to destination returns null, the same result as an unreachable destination.
        if (startX == destX && startY == destY) {
            return null;
        }
        NodeInfo curNode = null;
        boolean find = false;
        // Works on a copy so the caller's map is not marked. Every row must have at least
        // map[0].length entries, and startX and startY must be inside the map.
        int[][] mapCopy = new int[map.length][map[0].length];
        for (int i = 0; i < mapCopy.length; i++) {
            for (int j = 0; j < mapCopy[i].length; j++) {
                mapCopy[i][j] = map[i][j];
            }
        }
        currentNodeList = new Vector<NodeInfo>();
        currentNodeList.addElement(new NodeInfo(startX, startY, null));
        // The start is closed before the loop so no neighbour can queue it again.
        mapCopy[startY][startX] = closeData;
        faceList = new byte[4];
        face = new byte[4];
        if (random == null) {
            random = new Random();
        }
        // Taking element 0 makes the queue first-in, first-out, so the destination is first
        // reached by a route with the fewest steps; a blocked destination is never queued.
        while (!find && currentNodeList.size() > 0) {
            curNode = (NodeInfo) currentNodeList.elementAt(0);
            currentNodeList.removeElement(curNode);
            if (checkIsDest(curNode, destX, destY)) {
                find = true;
                // 变换
                String str = changeLine(curNode);
                // 释放
                releaseNodeInfo(curNode);
                releaseVector(currentNodeList);
                return str;
            }
            else {
                resetFaceList();
                // Bounds checks per direction match pos: 0 needs y > 0, 1 needs x > 0, 2 needs a
                // row below, and 3 needs a column to the right.
                for (byte i = 0; i < 4; i++) {
                    boolean canAddOpenList = false;
                    switch (faceList[i]) {
                        case 0:
                            if (curNode.y > 0) {
                                canAddOpenList = true;
                            }
                            break;
                        case 1:
                            if (curNode.x > 0) {
                                canAddOpenList = true;
                            }
                            break;
                        case 2:
                            if (curNode.y < (mapCopy.length - 1)) {
                                canAddOpenList = true;
                            }
                            break;
                        case 3:
                            if (curNode.x < (mapCopy[0].length - 1)) {
                                canAddOpenList = true;
                            }
                            break;
                    }
                    if (canAddOpenList) {
                        addOpenList(mapCopy, curNode, faceList[i]);
                    }
                }
            }
        }

        // The queue ran dry, so there is no route: the last node and any leftovers are released
        // and null is returned.
        releaseNodeInfo(curNode);
        releaseVector(currentNodeList);
        return null;
    }
}
