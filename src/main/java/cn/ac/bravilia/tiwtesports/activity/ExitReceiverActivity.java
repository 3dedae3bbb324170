/*
 * Base activity for the screens that extend it. For the activity's lifetime it registers an
 * ExitReceiver for the "finish_activity" broadcast action, it calls
 * DeleteNotification.deleteNotification on every resume, and it pins resources to a default
 * configuration.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import cn.ac.bravilia.tiwtesports.service.ExitReceiver;
import cn.ac.bravilia.tiwtesports.util.DeleteNotification;

public class ExitReceiverActivity extends Activity {

    private ExitReceiver mExitReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate is paired with unregistration in onDestroy. A subclass must
        // call super.onCreate, or unregisterReceiver will throw IllegalArgumentException for a
        // receiver that was never registered.
        registerExitReceiver();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // This runs on each return to the foreground, not only on first creation.
        DeleteNotification.deleteNotification(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterExitReceiver();
    }

    /** 注册接收器 */
    private void registerExitReceiver() {
        mExitReceiver = new ExitReceiver(this);
        IntentFilter intentFilter = new IntentFilter(
                "finish_activity");
        registerReceiver(mExitReceiver, intentFilter);
    }

    private void unregisterExitReceiver() {
        unregisterReceiver(mExitReceiver);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // 使用默认配置，不受系统字体大小等设置影响
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
