/*
 * Turns an update-check result into UI. With no version string, the user is told the app is
 * current. Otherwise the update is stored for the device, and the home screen's upgrade dialog is
 * shown over the given activity.
 */
package cn.albevex.pregnant;

import android.app.Activity;

import cn.albevex.pregnant.activity.HomeActivity;
import cn.albevex.pregnant.bean.AppUpdateBean;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.utils.ToastUtils;

/**
 * 检查更新的结果：有新版本时弹出升级提示，没有时说已是最新
 */
public class AppUpdateMessager {

	private final Activity activity;

	private AppUpdateMessager(Activity activity) {
		this.activity = activity;
	}

	public static AppUpdateMessager getInstance(Activity activity) {
		return new AppUpdateMessager(activity);
	}

	public void showUpdate(AppUpdateBean update) {
		if (update.version == null) {
			ToastUtils.show(R.string.update_latest);
			return;
		}
		DeviceManager.getInstance(activity).setAppUpdate(update);
		HomeActivity.showUpgradeDialog(activity);
	}
}
