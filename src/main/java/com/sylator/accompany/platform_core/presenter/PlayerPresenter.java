/*
 * Connects a PlayerView to a VideoInterface player. videoPlay creates the player once and wires
 * its callbacks to the view: a finished video shows the replay control, buffering progress is
 * passed on, the prepare state is hidden, and a failure marks buffering as failed. Playback then
 * starts on a new thread, and the duration is sent to the view. The other control calls do
 * nothing, and both getters return 0, until videoPlay has created the player.
 */
package com.sylator.accompany.platform_core.presenter;

import android.view.SurfaceHolder;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.platform_core.view.PlayerView;
import com.sylator.accompany.utils.EGLoger;

public class PlayerPresenter implements ICommonPresenter
{
	protected EGActivity mActivity;
	private PlayerView mLoadDataView;
	private String tag;

	/**
	 * Created by the first videoPlay call and kept afterwards, so the URL and holder passed on
	 * later calls are ignored.
	 */
	private VideoInterface videoInterface = null;

	public PlayerPresenter(EGActivity mActivity, String tag)
	{
		this.mActivity = mActivity;
		this.tag = tag;
	}

	@Override
	public void createView()
	{
		mLoadDataView = new PlayerView(mActivity, tag, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url)
	{

	}

	public void videoPlay(String videoUrl, SurfaceHolder surfaceHolder)
	{
		if (videoInterface == null)
			videoInterface = new VideoInterface(videoUrl, surfaceHolder, new VideoInterface.VideoInterfaceCallback()
			{
				@Override
				public void videoFinished()
				{
					mLoadDataView.replayShow();
				}

				@Override
				public void buffering(int progress)
				{
					mLoadDataView.bufferingShow(progress);
				}

				@Override
				public void preparing()
				{
					mLoadDataView.prepareHide();
				}

				@Override
				public void error()
				{
					EGLoger.i(tag, "player prepare failed");
					mLoadDataView.setBufferingFailed(true);
				}
			});
		if (videoInterface != null)
			new Thread()
			{
				@Override
				public void run()
				{
					videoInterface.videoPlay();
					mLoadDataView.setTotalDuration(getVideoDuration());
				}
			}.start();
	}

	public void videoSeekTo(int positon)
	{
		if (videoInterface != null)
			videoInterface.seekTo(positon);
	}

	public void videoPlayPause()
	{
		if (videoInterface != null)
			videoInterface.videoPlayPause();
	}

	public void videoPause()
	{
		if (videoInterface != null)
			videoInterface.videoPause();
	}

	public void videoStop()
	{
		if (videoInterface != null)
			videoInterface.videoExit();
	}

	public void videoReplay()
	{
		if (videoInterface != null)
			videoInterface.videoStart();
	}

	/**
	 * Returns 0 while no player exists, so callers cannot tell that case apart from a position at
	 * the very start.
	 */
	public int getVideoPosition()
	{
		int msec = 0;
		if (videoInterface != null)
		{
			msec = videoInterface.getCurrPosition();
		}
		return msec;
	}

	public int getVideoDuration()
	{
		int duration = 0;
		if (videoInterface != null)
		{
			duration = videoInterface.getDuration();
		}
		return duration;
	}

}
