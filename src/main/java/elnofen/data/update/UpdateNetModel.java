/*
 * Checks a remote XML descriptor for a newer flagged version, downloads the listed files on a
 * background thread and opens the installer for a downloaded APK. DealNetUpdate reads the
 * installed versionCode and passes it to isNeedUpdate. That method either queues the update URL
 * and hands off to UpdateMain, or finishes and opens the main menu. startUpdate runs
 * DealReadThread, which drains the verUrl queue through DownLoadData while isStartDownLoad is set.
 * Progress is shared with getProgressBar through allFileLength and curFileLength. updateError,
 * updateInfo and updateNetOver each clear the flag and the queue; updateError and updateNetOver
 * then notify updateMain and drop it.
 */
package elnofen.data.update;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.DebugConfig;
import elnofen.music.MusicPlayer;
import elnofen.scene.load.Scene_DataLoad;
import elnofen.scene.menu.Scene_MainMenu;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class UpdateNetModel {
	String httpUrl = null;
	String strVersion = null;
	byte updateType = -2;
	boolean isStartDownLoad = false;
	DealReadThread dealRead = null;
	Vector<UpdateUrl> verUrl = null;
	int dirSize = 0;
	/**
	 * Number of queued files downloaded and accepted so far.
	 */
	int curPross = 0;
	UpdateMain updateMain = null;
	String strVMsg = null;
	String strApk = null;
	/**
	 * Content length of the file being downloaded, -1 when the server sends none; curFileLength
	 * adds up the bytes received across all downloads.
	 */
	double allFileLength = 0;
	double curFileLength = 0;

	public UpdateNetModel(UpdateMain update) {
		updateMain = update;
		verUrl = new Vector<UpdateUrl>();
	}

	// 数据管理
	public void DealNetUpdate() {
		// The version code is stored globally before the check so other code can read it whatever
		// the outcome.
		try {
			PackageManager manager = NetGameActivity.instance
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					NetGameActivity.instance.getPackageName(), 0);
			int version = info.versionCode;

			NetGameActivity.versionCode = version;
			isNeedUpdate(version);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 根据下载地址生成下载信息
	public UpdateUrl DealUpdate(String data) {
		UpdateUrl urlInfo = null;
		// A null data throws here, outside the try. For "a/b/game.apk" the last part gives strFile
		// "/update/game.apk"; a string of only slashes splits to an empty array and yields null.
		String[] dataVer = data.split("/");
		try {
			if (dataVer.length > 0) {
				urlInfo = new UpdateUrl();
				urlInfo.strUrl = data;
				urlInfo.strFile = "/update/" + dataVer[dataVer.length - 1];
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return urlInfo;
	}

	// 数据下载
	public void DownLoadData() {
		try {
			// The head entry is removed only after it succeeds. On failure updateError empties and
			// nulls the queue and the loop breaks, so the file is not retried.
			while (verUrl != null && verUrl.size() > 0) {
				UpdateUrl urlI = verUrl.elementAt(0);
				boolean isOK = isDownLoadOK(urlI.strUrl, UpdateMain.fileUrl + urlI.strFile);
				// Any file whose path contains "apk" anywhere must also carry the installed app's
				// signatures.
				if (isOK && urlI.strFile.indexOf("apk") != -1) {
					isOK = hasInstalledSignature(UpdateMain.fileUrl + urlI.strFile);
				}
				if (isOK) {
					curPross++;
					if (urlI.strFile.indexOf("apk") != -1) {
						strApk = urlI.strFile;
					}
					verUrl.removeElementAt(0);
				} else {
					updateError((byte) 3);
					break;
				}
			}
			// Runs after success and after failure; it installs the remembered APK, if any, and
			// stops the thread loop.
			updateInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 安装包签名须与当前程序一致
	private boolean hasInstalledSignature(String apkPath) {
		// Arrays.equals compares element by element, so both packages need the same signatures in
		// the same order; an unreadable archive, missing signatures or any exception gives false.
		try {
			PackageManager manager = NetGameActivity.instance.getPackageManager();
			PackageInfo archive = manager.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = manager.getPackageInfo(
					NetGameActivity.instance.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	// 添加数据
	public void addUrlToVer(String url) {
		UpdateUrl ui = DealUpdate(url);
		if (!verUrl.contains(ui)) {
			verUrl.addElement(ui);
		}
	}

	public void dealNetMain() {
		NetGameActivity.instance.changeCurScene(new Scene_DataLoad());
	}

	public int getProgressBar(int MAX_VALUE) {
		int value = 0;
		if (allFileLength <= 0) {
			return value;
		} else {
			// With MAX_VALUE 100, 512 bytes received and a 2048-byte file this gives 25; when the
			// length is unknown (-1) or not yet set, the check above returns 0.
			value = (int) (MAX_VALUE * (curFileLength / allFileLength));
		}
		return value;
	}

	// 安装程序
	public void installAPK(String url) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// url is a strFile such as "/update/game.apk", appended to the fixed storage folder.
			intent.setDataAndType(Uri.parse("file:////sdcard/LongFire/ElnoFen"
					+ url), "application/vnd.android.package-archive");
			NetGameActivity.instance.startActivity(intent);
			// 停止线程，及引用
			NetGameActivity.instance.Exit_Game();
			System.exit(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 下载是否成功
	public boolean isDownLoadOK(String urlFrom, String urlTo) throws Exception {
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		RandomAccessFile out = null;
		try {
			URL url = new URL(urlFrom);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "NetFox");
			inputStream = connection.getInputStream();
			File f = new File(urlTo);
			// An older copy is deleted so the new bytes are written from offset 0 with no leftover
			// tail.
			if (f.exists()) {
				f.delete();
			}
			out = new RandomAccessFile(urlTo, "rw");
			out.seek(0);
			byte buf[] = new byte[1024];
			allFileLength = connection.getContentLength();
			int len = 0;
			while ((len = inputStream.read(buf)) > 0) {
				out.write(buf, 0, len);
				curFileLength += len;
			}
			// The result depends only on reaching end of stream; the byte count is not checked
			// against the content length. Closing in finally may still throw out of the method.
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (out != null) {
				out.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return false;
	}

	public void isNeedUpdate(int version) {
		boolean isUp = false;

		
		try {

			SAXParserFactory spf = SAXParserFactory.newInstance();
			// MyHandler matches elements by localName, which only a namespace-aware parser fills
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			try {
				// Stops the parser from loading external entities; if these features are
				// unsupported, parsing goes on with the defaults.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// 解析器不支持时仍继续解析
			}
			MyHandler myHandler = new MyHandler();
			xr.setContentHandler(myHandler);
			URL url = new URL(UpdateMain.xmlUrl);

			xr.parse(new InputSource(url.openStream()));

			updateInfo ui = myHandler.getUpInfo();
			DebugConfig.DEBUG("isNotice=" + ui.getIsNotice());
			DebugConfig.DEBUG("notice_content=" + ui.getNotice_content());
			DebugConfig.DEBUG("isUpdate=" + ui.getIsUpdate());
			DebugConfig.DEBUG("update_content=" + ui.getUpdate_content());
			DebugConfig.DEBUG("version=" + ui.getVersion());
			DebugConfig.DEBUG("updatechannel=" + ui.getUpdatechannel());
			DebugConfig.DEBUG("updateUrl" + ui.getUpdateUrl());

			String strVer = ui.getVersion();

			// Example: installed 5, version "6" and isUpdate "1" trigger the update. isUpdate is
			// parsed only when the version is newer. A blank or missing version means no update,
			// and a non-numeric value fails into the catch below.
			if (strVer != null && strVer.trim().length() > 0) {
				int nVer = Integer.parseInt(strVer);
				if (version < nVer && Integer.parseInt(ui.getIsUpdate()) == 1) {
					isUp = true;
				}
			}

			if (isUp) {
				// 服务器下载地址
				UpdateMain.apkUrl = ui.getUpdateUrl();
				// 添加
				addUrlToVer(UpdateMain.apkUrl);
				// 开始
				UpdateMain.getInstance().DealUpdateMain();
			} else {
				// 无需更新，进入主菜单
				updateNetOver();
				MusicPlayer.getInstance().playMusic(1,
						true);
				NetGameActivity.instance.changeCurScene(new Scene_MainMenu());
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 无法取得更新信息：提示并可退出，而不是停在检查画面
			updateError((byte) 3);
		}
	}

	// 开始线程
	public void startUpdate() {
		try {
			if (verUrl != null && verUrl.size() > 0) {
				// The old thread reference is dropped and a new thread is started with the flag
				// set again.
				if (dealRead != null) {
					isStartDownLoad = false;
					dealRead = null;
				}
				isStartDownLoad = true;
				dealRead = new DealReadThread();
				dealRead.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 移除所有
	public void updateError(byte err) {
		// Ends the update with error code err; updateMain is nulled after it is notified, so a
		// second call reaches a null and its exception is caught.
		try {
			if (dealRead != null) {
				isStartDownLoad = false;
				dealRead = null;
			}
			if (verUrl != null) {
				verUrl.removeAllElements();
				verUrl = null;
			}
			updateMain.updateError(err);
			updateMain = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Clearing isStartDownLoad here ends the DealReadThread loop, so DownLoadData normally runs
	 * only once per thread.
	 */
	public void updateInfo() {
		if (strApk != null) {
			// 安装程序
			installAPK(strApk);
			strApk = null;
		}
		if (dealRead != null) {
			isStartDownLoad = false;
			dealRead = null;
		}
		if (verUrl != null) {
			verUrl.removeAllElements();
			verUrl = null;
		}
	}

	// 更新完毕
	public void updateNetOver() {
		try {
			if (dealRead != null) {
				isStartDownLoad = false;
				dealRead = null;
			}
			if (verUrl != null) {
				verUrl.removeAllElements();
				verUrl = null;
			}
			// Notifies completion, then drops updateMain, as updateError does.
			updateMain.callDealOver();
			updateMain = null;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 线程
	class DealReadThread extends Thread {
		public void run() {
			try {
				Thread.yield();
				// Yields once, then repeats downloads until a cleanup method clears the flag.
				while (isStartDownLoad) {
					DownLoadData();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// 存储下载数据
	class UpdateUrl {
		/**
		 * strUrl is the download source; strFile is the local path under UpdateMain.fileUrl that
		 * DealUpdate derives from it.
		 */
		public String strUrl;
		public String strFile;
	}
}
