/*
 * Receives Huawei app update check results for one Activity. Only onUpdateInfo acts: when the
 * intent carries an ApkUpgradeInfo under updatesdk_update_info, it shows the SDK's update dialog.
 * The other callbacks log a warning or do nothing.
 */
package com.obvavo.huaweiAdapter.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

public class UpdateCallBack implements CheckUpdateCallBack {
    /**
     * The Activity is used both for getting the update client and as the host of the update
     * dialog.
     */
    private Activity apiActivity;

    public UpdateCallBack(Activity activity) {
        this.apiActivity = activity;
    }

    @Override
    public void onMarketInstallInfo(Intent intent) {
        Log.w("AppUpdateManager", "info not instanceof ApkUpgradeInfo");
    }

    @Override
    public void onMarketStoreError(int i) {
    }

    @Override
    public void onUpdateStoreError(int i) {
    }

    @Override
    public void onUpdateInfo(Intent intent) {
        // A null intent, or an extra of any other type, is ignored and shows no dialog.
        if (intent != null) {
            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
            if (info instanceof ApkUpgradeInfo) {
                JosApps.getAppUpdateClient(apiActivity).showUpdateDialog(apiActivity, (ApkUpgradeInfo) info, true);
            }
        }
    }
}
