// Stand-in for PromptDialog: shows a short message in a dialog that closes by itself; see README.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

/** Shows prompts over an activity, one at a time; each closes itself after a while. */
public class PromptDialog {

    private static final long SHOW_MILLIS = 2000;

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AlertDialog mDialog;

    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            if (mDialog != null && mDialog.isShowing() && !mActivity.isDestroyed()) {
                mDialog.dismiss();
            }
        }
    };

    public PromptDialog(Activity activity) {
        mActivity = activity;
    }

    /** Shows an information message. */
    public void showInfo(String text) {
        mHandler.removeCallbacks(mDismiss);
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(mActivity).create();
        }
        mDialog.setMessage(text);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        mHandler.postDelayed(mDismiss, SHOW_MILLIS);
    }
}
