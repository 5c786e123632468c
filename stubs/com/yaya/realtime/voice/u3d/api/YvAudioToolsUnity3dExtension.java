/*
 * Stand-in for the voice SDK's audio tools, which cannot be had here. It plays a local file or a
 * URL with Android's MediaPlayer and tells the observer when playback starts, ends or fails.
 */
package com.yaya.realtime.voice.u3d.api;

import android.media.MediaPlayer;

import java.io.IOException;

public class YvAudioToolsUnity3dExtension {

	private static final YvAudioToolsUnity3dExtension instance = new YvAudioToolsUnity3dExtension();

	private String observer;
	private MediaPlayer player;

	public static YvAudioToolsUnity3dExtension getInstance() {
		return instance;
	}

	public void audioTools_Init(String observer) {
		this.observer = observer;
		YvObserver.send(observer, "OnAudioToolsInit", "result", 0);
	}

	public void audioTools_isPlaying() {
		YvObserver.send(observer, "OnIsPlaying", "isPlaying", player != null && player.isPlaying());
	}

	public void audioTools_playAudio(String filePath) {
		play(filePath);
	}

	public void audioTools_playOnlineAudio(String filePath) {
		play(filePath);
	}

	/**
	 * A new sound stops the one playing; MediaPlayer takes both file paths and URLs.
	 */
	private void play(final String source) {
		stop();
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer p) {
				p.start();
				YvObserver.send(observer, "OnPlayAudio", "result", 0, "filePath", source);
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer p) {
				YvObserver.send(observer, "OnPlayComplete", "result", 0, "filePath", source);
				stop();
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer p, int what, int extra) {
				YvObserver.send(observer, "OnPlayAudio", "result", 1, "filePath", source, "msg", "error " + what);
				stop();
				return true;
			}
		});
		try {
			mp.setDataSource(source);
			mp.prepareAsync();
		} catch (IOException | RuntimeException e) {
			YvObserver.send(observer, "OnPlayAudio", "result", 1, "filePath", source, "msg", String.valueOf(e));
			stop();
		}
	}

	private void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
