/*
 * SAX handler that fills an updateInfo from the update notice XML. The updatenotice element
 * creates the object, so it must come before the others. request_notice and request_update set
 * flags that decide whether a following content element is stored as notice text or update text.
 * updateversion supplies the download URL, but only inside an accepted update block.
 */
package elnofen.data.update;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyHandler extends DefaultHandler {
	public updateInfo ui;
	private boolean in_notice;
	private boolean in_update;
	private String tmpValue;

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Only the last text chunk before an end tag is kept, and that is what endElement stores.
		tmpValue = new String(ch, start, length);
	}

	public void endDocument() throws SAXException {
		super.endDocument();

	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("request_notice")) {
			in_notice = false;
		} else if (localName.equals("content")) {
			// If both flags are set, the same text goes into both fields.
			if (in_notice) {
				ui.setNotice_content(tmpValue);
			}
			if (in_update) {
				ui.setUpdate_content(tmpValue);
			}
		} else if (localName.equals("request_update")) {
			in_update = false;
		} else if (localName.equals("updateversion")) {
			if (in_update) {
				ui.setUpdateUrl(tmpValue);
			}

		}
	}

	public updateInfo getUpInfo() {
		return ui;
	}

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("updatenotice")) {
			ui = new updateInfo();
			ui.setIsNotice(attributes.getValue("isNotice"));
		} else if (localName.equals("request_notice")) {
			in_notice = true;
		} else if (localName.equals("request_update")) {
			// Blocks for other channels leave in_update false, so their content and updateversion
			// are ignored.
			String updatechannel = attributes.getValue("updatechannel");

			// 只处理渠道 15 的更新信息
			if (updatechannel.equals("15")) {
				ui.setUpdatechannel(updatechannel);
				ui.setIsUpdate(attributes.getValue("isUpdate"));
				ui.setIsUpdate(attributes.getValue("isUpdate"));
				ui.setVersion(attributes.getValue("version"));
				in_update = true;
			}

		}
	}
}
