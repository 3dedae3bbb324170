/*
 * Downloads an APK from the URL carried by an Update object and hands it to the system package
 * installer. The constructor only stores the URL and the target directory. APKUpdate then builds
 * the OkHttp client and calls _downloadAsyn, which needs that client to exist first. The download
 * runs on OkHttp's worker thread and shows a horizontal progress dialog while the file is written.
 * It reports the result as a Message to updateHandler, which either shows a failure toast or
 * starts the installer intent on the handler's thread.
 */
package cn.ac.bravilia.tiwtesports.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.map.model.Update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class APKUpdateManager {

    /**
     * what codes that _downloadAsyn puts on its Message and updateHandler switches on.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;
    private static final int requestcode = 100;
    private Activity activity;
    //下载的安装包地址
    private String downUrl;
    //安装包版本描述
    private String apkDescribe;
    //安装包版本号
    private String apkName;
    private File updateFile;
    private File updateDir;
    private static APKUpdateManager mInstance;
    private OkHttpClient mOkHttpClient;

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs this
     * manager; the background download callback uses it to get back to that thread for toasts and
     * startActivity.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FAIL:
                    Toast.makeText(activity, "APK文件下载失败，请稍候重试", Toast.LENGTH_LONG).show();

                    break;
                case DOWNLOAD_COMPLETE:
                    //若路径无权限即无法写入，则通过代码赋以改路径的读写权限
                    try {
                        // Sets the file to mode 644 so the installer process can read it; the
                        // process is only started, and a failure to launch it shows a toast but
                        // still falls through to the install intent.
                        String[] mkcomm = new String[]{"chmod", "644", updateFile.getPath()};
                        ProcessBuilder builder = new ProcessBuilder(mkcomm);
                        builder.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "下载目录读写权限授权失败,请手动安装。文件下载目录为" + updateFile.getPath(), Toast.LENGTH_SHORT).show();
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配android N以上所作改动
                        uri = FileProvider.getUriForFile(activity, "cn.ac.bravilia.tiwtesports.FileProvider", updateFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(updateFile);
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the URL, description and version name out of the Update; nothing is downloaded until
     * APKUpdate is called.
     */
    public APKUpdateManager(Update apkUpdate, File updateDir, Activity activity) {
        this.downUrl = apkUpdate.getApkUrl();
        this.apkDescribe = apkUpdate.getUpdateContent();
        this.apkName = apkUpdate.getAndroidVersionName();
        this.updateDir = updateDir;
        this.activity = activity;
    }

    /**
     * A new client with its own empty cookie store is built on every call, and then the download
     * starts.
     */
    public void APKUpdate() {
        //简单写okhttp代码，也可以根据自己项目中请求网络的方式发起请求
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Cookies are keyed by the exact HttpUrl, so they are sent back only to the identical URL,
        // and each response replaces the list stored for that URL.
        builder.cookieJar(new CookieJar() {
            private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public void saveFromResponse(@NotNull HttpUrl url, @NotNull List<Cookie> cookies) {
                cookieStore.put(url, cookies);

            }

            @NotNull
            @Override
            public List<Cookie> loadForRequest(@NotNull HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url);
                // The interface is declared @NotNull, so an empty list is returned instead of null
                // when nothing is stored.
                return cookies != null ? cookies : new ArrayList<>();
            }
        });
        mOkHttpClient = builder.build();
        _downloadAsyn(downUrl);
    }

    /**
     * mOkHttpClient must already be set by APKUpdate. A single Message is obtained here and sent
     * for whichever outcome happens first.
     */
    public void _downloadAsyn(String url) {
        final ProgressDialog mProgress = new ProgressDialog(activity);
        final Message message = updateHandler.obtainMessage();

        mProgress.setTitle("APK文件下载中，请稍候...");
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog cannot be dismissed by the user; only the failure, success or catch paths
        // dismiss it.
        mProgress.setCancelable(false);
        mProgress.show();

        final Request request = new Request.Builder().url(url).build();
        final Call call = mOkHttpClient.newCall(request);

        // enqueue runs these callbacks off the calling thread, which is why the results go through
        // updateHandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                mProgress.dismiss();
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                long total = 0, progress = 0;
                FileOutputStream fos = null;
                long contentLen = response.body().contentLength();
                mProgress.setMax(100);

                try {
                    is = response.body().byteStream();
                    // A non-2xx status is turned into an IOException so that it takes the same
                    // DOWNLOAD_FAIL path as a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The file name is fixed and false truncates it, so each download overwrites
                    // the previous file.
                    updateFile = new File(updateDir, "tks.apk");
                    fos = new FileOutputStream(updateFile, false);
                    while ((len = is.read(buf)) != -1) {
                        total += len;
                        // Percentage of the declared length, e.g. 1,000,000 of 4,000,000 bytes
                        // gives 100*1000000/4000000 = 25.
                        progress = (100 * total) / contentLen;
                        mProgress.setProgress((int) progress);
                        fos.write(buf, 0, len);
                    }

                    fos.flush();
                    mProgress.dismiss();
                    //下载完成执行更新
                    if (total > 0) {
                        message.what = DOWNLOAD_COMPLETE;
                        updateHandler.sendMessage(message);
                    }
                } catch (IOException e) {
                    Log.d("APKUpdateManager", e.toString());
                    mProgress.dismiss();
                    message.what = DOWNLOAD_FAIL;
                    updateHandler.sendMessage(message);
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }


}
