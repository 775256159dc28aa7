/*
 * Holds a process-wide set of AsyncPlayer objects that play bundled raw resources as background
 * music on the music audio stream. getInstance lazily creates the shared object, and its
 * constructor builds one player per slot. playMusic starts a slot's resource when the
 * Data.isPlayMusic setting allows it, stopAllMusic stops one slot or all of them, and onRelease
 * stops and drops every player. Every method catches its own exceptions and only prints them.
 */
package elnofen.music;

import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.Data;

public class MusicPlayer {
	static MusicPlayer instance = null;
	final int musicSize = 3;
	int soundSize = 20;
	AsyncPlayer[] musicPlayer = null;
	/**
	 * Entry i is played by musicPlayer[i], so playMusic can reach only the first musicSize URLs.
	 */
	final String[] strMusicUrl = new String[] {
			"android.resource://cn.ralnevan.g13000203/raw/m1",
			"android.resource://cn.ralnevan.g13000203/raw/m2",
			"android.resource://cn.ralnevan.g13000203/raw/m3",
			"android.resource://cn.ralnevan.g13000203/raw/m4" };
	AsyncPlayer[] soundPlayer = null;
	final String[] strSoundUrl = new String[] {
			"android.resource://cn.ralnevan.g13000203/raw/m1",
			"android.resource://cn.ralnevan.g13000203/raw/m2",
			"android.resource://cn.ralnevan.g13000203/raw/m3",
			"android.resource://cn.ralnevan.g13000203/raw/m4" };

	public static MusicPlayer getInstance() {
		if (MusicPlayer.instance == null) {
			MusicPlayer.instance = new MusicPlayer();
		}
		return MusicPlayer.instance;
	}

	public MusicPlayer() {
		try {
			// musicPlayer is still null at this point, so this call stops nothing.
			stopAllMusic(-1);
			this.musicPlayer = new AsyncPlayer[musicSize];
			for (int i = 0; i < musicSize; i++) {
				// Each player gets its slot number as its tag.
				this.musicPlayer[i] = new AsyncPlayer(String.valueOf(i));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onRelease() {
		try {
			for (int i = 0; i < musicSize; i++) {
				if (this.musicPlayer[i] != null) {
					this.musicPlayer[i].stop();
					this.musicPlayer[i] = null;
				}
			}
			// After this, playMusic throws inside its try, and stopAllMusic does nothing, while
			// getInstance keeps returning this same object.
			this.musicPlayer = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * type picks both the player slot and the URL and must lie in 0..musicSize-1; isloop makes the
	 * track repeat until it is stopped.
	 */
	public void playMusic(int type, boolean isloop) {
		try {
			if (!Data.isPlayMusic) {
				return;
			}
			if (this.musicPlayer[type] != null) {
				this.musicPlayer[type].play(NetGameActivity.instance, Uri
						.parse(strMusicUrl[type]), isloop,
						AudioManager.STREAM_MUSIC);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void playSound(int type) {
	}

	public void stopAllMusic(int type) {
		try {
			// -1 stops every slot; any other value stops only that slot.
			if (type == -1) {
				if (musicPlayer != null) {
					for (int i = 0; i < musicSize; i++) {
						if (musicPlayer[i] != null) {
							musicPlayer[i].stop();
						}
					}
				}
			} else {

			   if (musicPlayer != null && musicPlayer[type] != null) {
					musicPlayer[type].stop();
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void stopAllSound(int type) {
	}

}
