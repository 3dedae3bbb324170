/*
 * AlertDialog.Builder that inflates and keeps its own content view and sizes the shown dialog to a
 * fraction of the screen width, 80% unless setWidthRadio changes it. Callers set the layout with
 * setView(int), fetch child views with getViewById, then call showDialog, which builds the dialog
 * and stores it for dismiss. getViewById needs setView first, and dismiss needs showDialog first.
 */
package cn.ac.bravilia.tiwtesports.util.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 通用dialog控制
 */

public class CommonDialog extends AlertDialog.Builder {
    private Context mContext;

    /**
     * 整个自定义View的布局
     */
    private View mView;

    /**
     * dialog的宽度
     */
    private int mDialogWidth;

    private AlertDialog mDialog;

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mDialogWidth = (int)(getScreenWidth()*0.8);
    }

    @Override
    public CommonDialog setView(int layoutResId) {
        mView = LayoutInflater.from(mContext).inflate(layoutResId, null);
        return (CommonDialog)super.setView(mView);
    }

    /**
     * The value is a fraction of the default display width; for example, 0.9 on a 1080-pixel
     * screen gives 972. It only takes effect if set before showDialog.
     */
    public CommonDialog setWidthRadio(float radio) {
        mDialogWidth = (int)(radio*getScreenWidth());
        return this;
    }


    public void showDialog() {
        mDialog = create();
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The width is written into the window's layout params after show(), replacing the
        // builder's default size.
        params.width = mDialogWidth;
        dialogWindow.setAttributes(params);
    }

    public View getViewById(int resId) {
        return mView.findViewById(resId);
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager)mContext.getSystemService(Context
                .WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }
}
