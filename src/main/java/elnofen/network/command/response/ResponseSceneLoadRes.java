/*
 * Decodes a resource-load reply into parallel SceneModel arrays indexed by resource. For each of
 * load_ResNum entries it reads an ID string and three length-prefixed byte blocks (image, data,
 * draw), keeping each length in its own short array. The SceneModel listener is then called with
 * the command type.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneLoadRes extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandType, byte[] data)
			throws Exception {

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		try {

			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);

			SceneModel.getInstance().load_ResNum = (byte) dis.readByte();
			
			byte length = SceneModel.getInstance().load_ResNum;
			// When the count is zero or negative, none of the arrays is reset, so they keep
			// whatever an earlier reply stored.
			if (length>0)
			{
				SceneModel.getInstance().load_ResID = new  String[length];
				SceneModel.getInstance().load_ImageResLength =new short[length];
				SceneModel.getInstance().load_ImageRes =new byte[length][];
				SceneModel.getInstance().load_DataResLength =new short[length];
				SceneModel.getInstance().load_DataRes =new byte[length][];
				SceneModel.getInstance().load_DrawResLength =new short[length];
				SceneModel.getInstance().load_DrawRes =new byte[length][];
				
				for (int i = 0; i <length; i++) {
					
					SceneModel.getInstance().load_ResID[i] = (String) dis.readUTF();
					// Each block is a signed short length followed by that many bytes. For
					// example, a length of 3 followed by three bytes fills a three-element array.
					// A length above 32767 reads as negative, and the allocation throws.
					SceneModel.getInstance().load_ImageResLength[i]=(short) dis.readShort();
					SceneModel.getInstance().load_ImageRes[i] =new byte[SceneModel.getInstance().load_ImageResLength[i]];
					dis.read(SceneModel.getInstance().load_ImageRes[i]);
					
					SceneModel.getInstance().load_DataResLength[i]=(short) dis.readShort();
					SceneModel.getInstance().load_DataRes[i] =new byte[SceneModel.getInstance().load_DataResLength[i]];
					dis.read(SceneModel.getInstance().load_DataRes[i]);	
					SceneModel.getInstance().load_DrawResLength[i]=(short) dis.readShort();
					SceneModel.getInstance().load_DrawRes[i] =new byte[SceneModel.getInstance().load_DrawResLength[i]];
					dis.read(SceneModel.getInstance().load_DrawRes[i],0,SceneModel.getInstance().load_DrawResLength[i]);	
			
				}
			}			

			SceneModel.getInstance().callSceneListener(commandType);

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (bais != null) {
				bais.close();
			}
			if (dis != null) {
				dis.close();
			}
		}

	}

}
