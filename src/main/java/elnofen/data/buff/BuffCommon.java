/*
 * Lazily builds a shared table that maps a buff id to a comma-separated descriptor string.
 */
package elnofen.data.buff;

import java.util.Hashtable;

/** BuffCommon elnofen.data.buff 类说明 buff表 */
public class BuffCommon {

    /** buff列表 */
    public static Hashtable<Integer, String> buffList       = null;

    /** 实例 */
    private static BuffCommon                instance       = null;

    /** 私有化 */
    private BuffCommon() {
        // Each value is a name followed by two comma-separated numbers.
        getBuffList().put(0, "xuanyun,-10,-20");// 昏迷buff
        getBuffList().put(1, "zhongdu,-6,-20");// 中毒buff
    }

    private Hashtable<Integer, String> getBuffList() {
        if (buffList == null) {
            buffList = new Hashtable<Integer, String>();
        }
        return buffList;
    }

    /** 得到bufflist实例 */
    public static BuffCommon getInstance() {
        if (instance == null) {
            instance = new BuffCommon();
        }
        return instance;
    }

    /**
     * Returns null for an id without an entry.
     */
    public String getBuffText(int _id) {
        return (String) getBuffList().get(_id);
    }
}
