/*
 * Keeps a single shared player that plays one audio path at a time, keyed by a paid-answer record,
 * by the path itself, or by an audio id. Each start call stops the previous AudioPlayerManager,
 * stores the new key and callback in shared fields, builds a fresh manager whose completion hook
 * notifies the callback and clears the key, then plays. stopPlay resets every key and fires the
 * callback once. The isPlaying overloads compare a caller's id or path against the stored key, so
 * they reflect only what the start calls have recorded.
 */
package com.netease.im.audio;

import com.netease.im.chatroom.module.AllquestionInfo;
import com.netease.im.chatroom.module.PayAnswerDetails;
import com.netease.nim.uikit.NimUIKit;
import com.garrolix.audio.AudioPlayerManager;
import com.garrolix.audio.PlayCallBack;

public class AudioControl {

	private static AudioControl inStance;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static AudioControl getInstance() {
		if (inStance == null) {
			inStance = new AudioControl();
		}
		return inStance;
	}

	private AudioControl() {
	}

	private AudioPlayerManager audioPlayerManager;
	private AudioPlayCallback callback;
	private PayAnswerDetails info;
	private String audioId;
	private String path;

	/**
	 * A new manager is built on every call; the previous one is stopped, and its callback told only
	 * when a different answer id was playing.
	 */
	public void startPlay(PayAnswerDetails inf, AudioPlayCallback callbacks, String path) {
		if (info != null && !info.getId().equals(inf.getId())) {
			stopPlay();
		}
		stopManager();
		info = inf;
		callback = callbacks;
		// The hook reads the callback field at completion time, so a later changeAudioPlayCallback
		// redirects it; clearing info makes isPlaying false once playback ends.
		audioPlayerManager = new AudioPlayerManager(NimUIKit.getContext(), new PlayCallBack() {
			@Override
			public void onCompleteCallBack() {
				if (null != callback) {
					callback.compleCallBack();
				}
				info = null;
			}
		});
		audioPlayerManager.play(path);
	}

	/**
	 * Acts as a toggle: calling twice with "a.mp3" plays it, then stops it and leaves path null.
	 * paths must not be null because equals is called on it.
	 */
	public void startPlay(AudioPlayCallback callbacks, String paths) {
		if (paths.equals(path))
			stopPlay();
		else {
			// Another path was playing, so its callback is told before the switch.
			if (path != null)
				stopPlay();
			stopManager();
			path = paths;
			callback = callbacks;
			audioPlayerManager = new AudioPlayerManager(NimUIKit.getContext(), new PlayCallBack() {
				@Override
				public void onCompleteCallBack() {
					if (null != callback) {
						callback.compleCallBack();
					}
					path = null;
				}
			});
			audioPlayerManager.play(path);
		}
	}

	public void startPlayList(AudioPlayCallback callbacks, String paths) {
		// Unlike the two-argument startPlay, repeating the same path restarts it instead of
		// stopping.
		if (path != null && !paths.equals(path))
			stopPlay();
		stopManager();
		path = paths;
		callback = callbacks;
		audioPlayerManager = new AudioPlayerManager(NimUIKit.getContext(), new PlayCallBack() {
			@Override
			public void onCompleteCallBack() {
				if (null != callback) {
					callback.compleCallBack();
				}
				path = null;
			}
		});
		audioPlayerManager.play(path);
	}

	/**
	 * Switching is decided by audio id: the earlier manager is always stopped, its callback told
	 * only when the id differs.
	 */
	public void startPlayList(String audioIds, AudioPlayCallback callbacks, String paths) {
		if (audioId != null && !audioIds.equals(audioId))
			stopPlay();
		stopManager();
		audioId = audioIds;
		path = paths;
		callback = callbacks;
		audioPlayerManager = new AudioPlayerManager(NimUIKit.getContext(), new PlayCallBack() {
			@Override
			public void onCompleteCallBack() {
				if (null != callback) {
					callback.compleCallBack();
				}
				// Only path is cleared here, so audioId survives completion and a later call with
				// the same id will not notify the old callback.
				path = null;
			}
		});
		audioPlayerManager.play(path);
	}

	/** Stops the current manager's player without telling its callback. */
	private void stopManager() {
		if (audioPlayerManager != null) {
			audioPlayerManager.stop();
		}
	}

	public void changeAudioPlayCallback(AudioPlayCallback callback) {
		this.callback = callback;
	}

	/**
	 * Does nothing until some start call has created a manager. The callback is nulled after
	 * firing so a second stopPlay will not fire it again.
	 */
	public void stopPlay() {
		if (audioPlayerManager != null) {
			audioPlayerManager.stop();
			path = null;
			audioId = null;
			info = null;
			if (null != callback) {
				callback.compleCallBack();
				callback = null;
			}
		}
	}

	public boolean isPlaying(AllquestionInfo infos) {
		// Matches only answers started through the PayAnswerDetails overload; comparison is by id.
		return info == null ? false : info.getId().equals(infos.getId());
	}

	public boolean isPlaying(String path) {
		// The argument must not be null. Answers started by the PayAnswerDetails overload never
		// set path, so they do not match here.
		return path.equals(this.path);
	}

	/**
	 * Fired both on natural completion and from stopPlay.
	 */
	public static interface AudioPlayCallback {
		void compleCallBack();
	}
}
