/*
 * Wraps an Android MediaPlayer that plays a url onto a SurfaceHolder, keeps a status code and
 * forwards player events to VideoInterfaceCallback. Each of videoPlay, videoPrepare and
 * videoChangeSelection builds a fresh player in _videoInit, which installs the listeners, and
 * prepare() then runs synchronously on the calling thread. There are two ways to end: _videoStop
 * releases the player and reports videoFinished later through handler, while _videoExit releases
 * it with no callback. Pause, seek, position and duration calls skip work when mediaPlayer is
 * null, so they do nothing after release.
 */
package com.sylator.accompany.platform_core.presenter;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.sylator.accompany.common.Constants;
import com.sylator.accompany.utils.EGLoger;

import java.io.IOException;

public class VideoInterface {
	
	private static final String TAG = "VideoInterface";

	/**
	 * This field is static, so it is shared by all instances. It holds the last buffering percent
	 * reported by the newest player, and _videoPlayPause reads it. Each new player sets it to 100,
	 * since a local file reports no buffering, until a stream reports its own.
	 */
	public static int percent = 0;

	private MediaPlayer mediaPlayer = null ;
	
	private SurfaceHolder holder;
	
	private String url = null;
	
	private VideoInterfaceCallback callback;
	
	private int status = 0; // 0-idle 1-play 2-pause 3-preparing -1-error
	
	public VideoInterface(String url,SurfaceHolder holder,VideoInterfaceCallback callback) {
		this.url 	  = url;
		this.holder   = holder;
		this.callback = callback;
	}
	
	/**
	 * Sets the source, then prepares synchronously and starts, all on the calling thread. A source
	 * that cannot be opened reports callback.error and releases the player, with nothing to start.
	 */
	public void videoPlay(){
		_videoInit();
		_videoPlay();
		if(mediaPlayer != null)
			_videoStart();
	}
	
	//开始，不播放视频
	public void videoPrepare(){
		// Unlike videoPlay, this stops after prepare() and leaves the player prepared; videoStart
		// then calls start on it.
		_videoInit();
		try {
			// Status 3 during preparation makes getCurrPosition and getDuration return 0 without
			// querying the player.
			status = 3;
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(url);
			mediaPlayer.setDisplay(holder);
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			status = -1;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			status = -1;
		} catch (IOException e) {
			e.printStackTrace();
			status = -1;
			callback.error();
			_videoStop();
		}
	}
	
	
	/**
	 * Needs a prepared player. After videoStop, videoExit or a source that could not be opened,
	 * mediaPlayer is null and this does nothing.
	 */
	public void videoStart(){
		if(mediaPlayer == null)
			return;
		try {
			mediaPlayer.start();
			EGLoger.i(TAG, "videoStart");
			status = 1;
		}  catch (IllegalStateException e) {
			e.printStackTrace();
			status = -1;
		}
	}
	
	//播放结束
	public void videoStop(){
		_videoStop();
	}
	
	public void videoExit(){
		_videoExit();
	}
	
	/**
	 * The switch uses _videoExit, not _videoStop, so the old player is released without a
	 * videoFinished callback. The new one is then prepared and started synchronously by
	 * _videoReplay.
	 */
	public void videoChangeSelection(String url){
		this.url = url;
		_videoExit();
		_videoInit();
		_videoReplay();
	}
	
	public void videoPlayPause(){
		_videoPlayPause();
	}
	
	public void videoPause(){
		_videoPause();
	}
	
	public void seekTo(int position){
		_seekTo(position);
	}
	
	public int getCurrPosition(){
		return _getCurrPosition();
	}
	
	public int getDuration(){
		return _getDuration();
	}
	
	//当前状态
	public int getCurrStatus(){
		return status;
	}
	
	public interface VideoInterfaceCallback{
		//缓冲
		public void buffering(int percent);
		
		//结束
		public void videoFinished();

		//出错
		public void error();

		//视频加载完毕
		public void preparing();
	}
	
	//初始化
	private void _videoInit(){
		mediaPlayer = new MediaPlayer();
		percent = 100;
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) { 
				EGLoger.i(TAG, "Playing is completed ...");
				callback.videoFinished();
			}
		});
		
		
		// Both listed error kinds set status -1, and any other what value still releases the
		// player, with _videoStop then reporting videoFinished through handler. Returning false
		// tells MediaPlayer this listener did not handle the error.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				switch (what){
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					EGLoger.i(TAG, "Server died error occurs, release and exit...");
					status = -1;
					break;
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					EGLoger.i(TAG, "Unknown error occurs, release and exit...");
					status = -1;
					break;
				}
				_videoStop();
				return false;
			}
		});
		
		
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				EGLoger.i(TAG, "Buffering..." + "%" + percent);
				VideoInterface.percent   = percent;
				callback.buffering(percent);
			}
		});
		
		// Resizes the surface to the video's pixel size each time the player reports it.
		mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				holder.setFixedSize(width, height);
				EGLoger.i(TAG, "width : "+ width + " height : " + height);
			}
		});
		
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				EGLoger.i(TAG, "onPrepared");
				callback.preparing();
			}
		});
		
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				EGLoger.i("aa", "onInfo  "+what +" "+extra);
				return false;
			}
		});
		
	}
	
	/**
	 * Sets the source only; videoPlay then calls _videoStart, which prepares and starts.
	 */
	private void _videoPlay(){
		try {
			status = 3;
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(url);
			mediaPlayer.setDisplay(holder);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			status = -1;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			status = -1;
		} catch (IOException e) {
			e.printStackTrace();
			status = -1;
			callback.error();
			_videoStop();
		}
	}
	
	private void _videoReplay() {
		try {
			status = 3;
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(url);
			mediaPlayer.setDisplay(holder);
			_videoStart();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			status = -1;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			status = -1;
		} catch (IOException e) {
			e.printStackTrace();
			status = -1;
			callback.error();
			_videoStop();
		}
	}
	
	/**
	 * prepare() blocks until the source is ready, and then start() begins playback. An IOException
	 * from a failed open reports error and releases the player.
	 */
	private void _videoStart(){
		try {
			mediaPlayer.prepare();
			mediaPlayer.start();
			EGLoger.i(TAG, "_videoStart");
			status = 1;
		}  catch (IllegalStateException e) {
			e.printStackTrace();
			status = -1;
		} catch (IOException e) {
			e.printStackTrace();
			status = -1;
			callback.error();
			_videoStop();
		}
	}
	
	/**
	 * Posting to handler instead of calling videoFinished directly defers the callback until the
	 * current call has returned, on the thread whose Looper owns handler. The error listener and
	 * failed opens reach videoFinished this way.
	 */
	private void _videoStop(){
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer 	     = null ;
			status 			 	 = 0;
			handler.sendEmptyMessage(0);
		}
	}
	
	private void _videoExit(){
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer 	     = null ;
			status 			 	 = 0;
		}
	}
	
	/**
	 * Resumes only when enough is buffered ahead, treating percent of the duration as the buffered
	 * position. For example, with percent 50, duration 200000 ms and position 90000 ms, distance
	 * is 100000 - 90000 = 10000 ms, and playback starts only if that reaches
	 * PLAYER_BUFFERING_DISTANCE. At percent 100 it always starts.
	 */
	private void _videoPlayPause(){
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.pause();
				status = 2;
			}else{
				int totalDuration = _getDuration();
				int distance = (percent * totalDuration) / 100 - _getCurrPosition();
		    	if(percent >= 100 || distance >= Constants.PLAYER_BUFFERING_DISTANCE){
		    		mediaPlayer.start();
		    		status = 1;
		    	}
			}
		}
	}
	
	private void _videoPause(){
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.pause();
				status = 2;
			}
		}
	}
	
	private void _seekTo(int position){
		if(mediaPlayer != null){
			mediaPlayer.seekTo(position);
		}
	}
	
	/**
	 * Returns 0 when there is no player or status is -1 or 3, so progress polling during
	 * preparation or after an error gets 0 instead of querying the player.
	 */
	private int _getCurrPosition(){
		int position = 0;
		if(mediaPlayer != null && status != -1 && status != 3){
			try {
				position = mediaPlayer.getCurrentPosition();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return position;
	}
	
	private int _getDuration(){
		int duration = 0;
		if(mediaPlayer != null && status != -1 && status != 3){
			try {
				duration = mediaPlayer.getDuration();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return duration;
	}
	
	
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this object, and the messages that _videoStop sends are handled there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			callback.videoFinished();
		};
	};
	
}
