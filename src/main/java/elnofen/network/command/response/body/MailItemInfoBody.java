/*
 * Decodes one mail attachment entry from a DataInputStream.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class MailItemInfoBody {
    public String ItemCode;
    public int ItemId;
    public String ImageId;
    public String itemName;
    public Byte ItemType;
    public int num;
    public int color;

    public void DealMailItemInfoBody(DataInputStream dear) {
        try {
            ItemCode = dear.readUTF();
            ItemId = dear.readInt();
            // The wire order differs from the field order: type, then name, then image id, and
            // color comes before num. readByte is autoboxed into the Byte field.
            ItemType = dear.readByte();
            itemName = dear.readUTF();
            ImageId = dear.readUTF();
            color = dear.readInt();
            num = dear.readInt();
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }
}
