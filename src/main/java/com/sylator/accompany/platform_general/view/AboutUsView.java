/*
 * Runs the About Us screen. onCreate fills the version labels and shows a marker when the app-wide
 * version info is ahead of the installed version, then wires three rows. Tapping the version row
 * starts a check through the presenter, and notNewVersion and showNewVersion are the view's two
 * methods for reporting that check's result. The summary and guide rows each open HeWebActivity
 * with a title and a page address as extras. onCreate must run before the other methods, since it
 * sets the fields they use.
 */
package com.sylator.accompany.platform_general.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.library.Version;
import com.sylator.accompany.common.mode.VersionMode;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_general.activity.HeWebActivity;
import com.sylator.accompany.platform_general.presenter.AboutUsPresenter;
import com.sylator.accompany.utils.DialogHelper;
import com.sylator.accompany.utils.ToastUtil;

import java.util.List;

public class AboutUsView implements LoadDataView {

    private EGActivity mActivity;
    /**
     * Marker for a newer version. It is bound in onCreate, so showNewVersion only works after
     * onCreate has run.
     */
    private TextView newVersionView;
    private String appCurrentVersionNumber;
    private AboutUsPresenter aboutUsPresenter;

    public AboutUsView(EGActivity activity,AboutUsPresenter aboutUsPresenter) {
        this.mActivity = activity;
        this.aboutUsPresenter = aboutUsPresenter;
    }

    @Override
    public void onCreate() {
        // Read before initVersion, which both compares against this value and prints it.
        appCurrentVersionNumber = EGApplication.getAppVersionName();
        newVersionView = (TextView) mActivity.findViewById(R.id.have_new_version);
        initVersion();

        View versionView = mActivity.findViewById(R.id.about_us_version);
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new check through the presenter.
                aboutUsPresenter.getData("");
            }
        });

        View summaryView = mActivity.findViewById(R.id.about_us_summary);
        summaryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title and URL travel as the web_title and web_url extras. The guide row
                // below uses the same keys with different values.
                Intent it = new Intent(mActivity,HeWebActivity.class);
                it.putExtra("web_title", mActivity.getString(R.string.txt_aboutus_summary));
                it.putExtra("web_url", URLs.H5_SUMMARY);
                mActivity.showActivity(mActivity, it);
            }
        });

        View guideView = mActivity.findViewById(R.id.about_us_guide);
        guideView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mActivity,HeWebActivity.class);
                it.putExtra("web_title", mActivity.getString(R.string.txt_aboutus_user_guide));
                it.putExtra("web_url", URLs.H5_GUIDE_PAGE);
                mActivity.showActivity(mActivity, it);
            }
        });
    }

    /**
     * The LoadDataView callbacks from here down to addItemList do nothing on this screen.
     */
    @Override
    public void reset() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showContent() {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void addItemList(List<?> itemList) {

    }

    //已经是最新版本
    public void notNewVersion() {
        ToastUtil.showToast(mActivity, mActivity.getString(R.string.txt_aboutus_latest_version), Toast.LENGTH_SHORT);
    }

    /**
     * Shows the marker and a dialog whose title puts V before the number, e.g. "3.2" gives
     * "发现新版本：V3.2". Confirming downloads from newVersionUrl, and cancelling does nothing here.
     */
    public void showNewVersion(String newVersionNumber, String newVersionInfo, final String newVersionUrl) {
        newVersionView.setVisibility(View.VISIBLE);
        DialogHelper.createStandard(mActivity, "发现新版本：V"+newVersionNumber, newVersionInfo, R.string.txt_sure_update, false,
                new DialogHelper.OnResponseListener() {
                    @Override
                    public void onSure() {
                        Version.downloadApk(mActivity, newVersionUrl, false);// 手动升级
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void initVersion() {
        // Falls back to the installed version when no app-wide version info or no version string
        // is held. In that case the app's version is compared with itself.
        VersionMode vrsinfo = EGApplication.versionInfo;
        String newVersion = appCurrentVersionNumber;
        if (vrsinfo != null && vrsinfo.getVersion() != null) {
            newVersion = vrsinfo.getVersion();
        }

        // The parts are compared as numbers. For example, "1.9.0" against "1.10.0" gives a value
        // below 0, so the marker is shown.
        int versionCompare = Version.compare(appCurrentVersionNumber, newVersion);
        if (versionCompare < 0) {
            newVersionView.setVisibility(View.VISIBLE);
        }

        // Both labels show the installed version with a V prefix, e.g. "V2.0.1", never the newer
        // one.
        TextView version = (TextView) mActivity.findViewById(R.id.about_us_version_info);
        TextView version2 = (TextView) mActivity.findViewById(R.id.about_us_version_info2);

        version.setText("V"+appCurrentVersionNumber);
        version2.setText("V"+appCurrentVersionNumber);
    }
}
