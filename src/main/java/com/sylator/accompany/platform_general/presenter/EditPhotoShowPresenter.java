/*
 * Loads device images through AlbumHelper into an EditPhotoShowView and uploads a chosen file as a
 * multipart post, then reports the server's status to the same view. The constructor initialises
 * the shared AlbumHelper with the activity and builds an EGHttpImpl keyed by tag. createView must
 * run before getPhotoData, setPhotoData or an upload reply, because each of them hands data to
 * mLoadDataView. An upload goes from postUserHeadData through the EGHttp callback into
 * _resultDataParse, which calls loadAvatarSuccess or showMessage depending on the status.
 */
package com.sylator.accompany.platform_general.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.mode.ImageItem;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.platform_general.view.EditPhotoShowView;
import com.sylator.accompany.utils.AlbumHelper;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class EditPhotoShowPresenter implements IEditPhotoPresenter{
	/**
	 * Holds the list last read by getPhotoData and is replaced on each call.
	 */
	private List<ImageItem> photoList;
	private EditPhotoShowView mLoadDataView;
	protected EGActivity mActivity;
	private AlbumHelper helper;
	private EGHttp mEGHttp;
	
	public EditPhotoShowPresenter(EGActivity mActivity,String tag) {
		this.mActivity = mActivity;
		helper = AlbumHelper.getHelper();
		helper.init(mActivity);
		mEGHttp =new EGHttpImpl(mActivity,tag);
	}
	
	@Override
	public void createView() {
		mLoadDataView = new EditPhotoShowView(mActivity,this);
		mLoadDataView.onCreate();
	}
	public void getPhotoData(){
		photoList = helper.getImagesList(mActivity);
		int size = photoList.size();
		if (mLoadDataView != null) {
			// An empty list is not passed on; without a view the list is still kept in photoList
			// but nothing is shown.
			if (size > 0) {
				mLoadDataView.addItemList(photoList);
			}
		}
		
	}
	public void setPhotoData(List<ImageItem> dataList){
		int size = dataList.size();
		if (mLoadDataView != null) {
			// Same rule as getPhotoData: only a non-empty list reaches the view, and only once
			// createView has built it.
			if (size > 0) {
				mLoadDataView.addItemList(dataList);
			}
		}		
	}
	public void postUserHeadData(final String url,String filePath, String formName,
			Map<String, String> params){
		mEGHttp.post(url, filePath, formName,params, new AsyncPresenter() {
			
			@Override
			public void onCancelled() {
			}
			@Override
			public void onSuccess(String result) {
				// A null reply is dropped without any message to the view.
				if(result != null){
					EGLoger.i("aaa", url);
					EGLoger.i("aaa", result);
					_resultDataParse(result);
				}
				
			}
			@Override
			public void onError(String error) {
				mLoadDataView.showMessage(error);
			}
		});
		
	}
	private void _resultDataParse(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result),ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			// Status 0 reports success; any other value, for example 5, shows errMsg exactly as
			// the server sent it.
			case 0:
				mLoadDataView.loadAvatarSuccess();		
				break;
			default:
				mLoadDataView.showMessage(errMsg);
				break;
			}
		}
	}
}
