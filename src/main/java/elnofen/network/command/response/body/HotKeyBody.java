/*
 * Reads one hotkey binding from a stream. It takes a shortcut type byte, a key string and a key
 * type byte, then the bound value, icon id and display number as UTF strings. The display number
 * is therefore kept as text.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

/**
 * 服务器返回热把信息Body
 *
 */
public class HotKeyBody {
	public byte type = -1;//快捷方式类型
	public String key = null;//热键关键字
	public byte keyType = -1;//快捷键类型
	public String keyValue = null;//快捷方式对应的key值
	public String iconID = null;//热把icon图片编号
	public String num = null;//热把执行后要显示的数字
	public void DealHotKey(DataInputStream data)
	{
		try
        {
			type = data.readByte();
			key = data.readUTF();
			keyType = data.readByte();
			keyValue = data.readUTF();
			iconID = data.readUTF();
			num = data.readUTF();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
	}
}
