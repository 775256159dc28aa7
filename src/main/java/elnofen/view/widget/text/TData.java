/*
 * Holds the sender's ID, name and source type, plus the item code taken from one chat message.
 */
package elnofen.view.widget.text;

public class TData {

    public String roleID = null;
    public String roleName = null;

    public String itemCode = null;
    public byte srcType = -1;

}
