/*
 * Shared static helpers: the app package name and debug flag, a delayed activity finish, an
 * installable file URI chosen by SDK level, and a two-button confirm dialog with black button
 * text.
 */
package cn.ac.bravilia.tiwtesports.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.widget.Button;

import java.io.File;

public class Contants {
    public static final String PACKAGE_NAME = "cn.ac.bravilia.tiwtesports";
    public static final boolean DEBUG = true;

    /**
     * The Handler binds to the caller's thread Looper, and the activity is finished 3000 ms after
     * this call.
     */
    public static void delayToFinish(final Activity act){
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                act.finish();
            }
        } ,3000);
    }
    /**
     * From Android N on, returns a content URI from the FileProvider whose authority is the
     * package name plus ".FileProvider"; on older versions it returns a plain file URI.
     */
    public static Uri getappuri(Context context, File file){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            return FileProvider.getUriForFile(context,PACKAGE_NAME+".FileProvider",file);
        }else{
            return Uri.fromFile(file);
        }
    }

    public static void showAlertDiaolog(Activity context, Boolean isCancelable, String title, String desc, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(desc);
        builder.setCancelable(isCancelable);
        builder.setPositiveButton("确定", okListener);
        builder.setNegativeButton("取消", cancelListener);
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton only returns the buttons after show() has built the dialog, so the colours
        // must be set after that call.
        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegtive = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        btnPositive.setTextColor(Color.BLACK);
        btnNegtive.setTextColor(Color.BLACK);
    }
}
