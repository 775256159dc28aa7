/*
 * Plain holder for seven text values, each with a getter and a setter that store or return it
 * unchanged, with no checks or conversion. Fields that are never set stay null, so readers must
 * allow for missing values.
 */
package elnofen.data.update;

/**
 * The update notice (noticeupdate.xml) as MyHandler reads it: the updatenotice isNotice
 * attribute, the request_notice content, and for channel 15 the request_update attributes
 * updatechannel, isUpdate and version, its content and its updateversion (the APK URL). All
 * values stay as the text read.
 */
public class updateInfo {
	private String IsNotice;
	private String Notice_content;
	private String Update_content;
	private String UpdateUrl;
	private String Updatechannel;
	/**
	 * Flag-like values such as this one stay strings, so a test must compare or parse the text
	 * rather than read a boolean.
	 */
	private String IsUpdate;
	private String Version;

	public String getIsNotice() {
		return IsNotice;
	}

	public void setIsNotice(String isNotice) {
		IsNotice = isNotice;
	}

	public String getNotice_content() {
		return Notice_content;
	}

	public void setNotice_content(String notice_content) {
		Notice_content = notice_content;
	}

	public String getUpdate_content() {
		return Update_content;
	}

	public void setUpdate_content(String update_content) {
		Update_content = update_content;
	}

	public String getUpdateUrl() {
		return UpdateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		UpdateUrl = updateUrl;
	}

	public String getUpdatechannel() {
		return Updatechannel;
	}

	public void setUpdatechannel(String updatechannel) {
		Updatechannel = updatechannel;
	}

	public String getIsUpdate() {
		return IsUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		IsUpdate = isUpdate;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}
}
