/*
 * Builds the settings screen, which links to the account, feedback, switching, about, voice,
 * privacy and sports screens and handles app updates and logout. Each time `init` runs, it binds
 * the layout rows, attaches the click listener, loads the avatar and sends a version check that
 * shows or hides the update badge. Tapping the update row calls `requestUpdate`, and confirming
 * its dialog calls `doUpdate`, which queues a system download of the package. The "tks"
 * preferences are shared by all of these: they supply the token and user id, and they hold
 * `lastDownloadId`, which prevents a second download from being queued.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.activity.AboutActivity;
import cn.ac.bravilia.tiwtesports.activity.AdviceActivity;
import cn.ac.bravilia.tiwtesports.activity.ChangePasswordActivity;
import cn.ac.bravilia.tiwtesports.activity.LoginActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;
import cn.ac.bravilia.tiwtesports.activity.PersonalInfoActivity;
import cn.ac.bravilia.tiwtesports.activity.SportsSetActivity;
import cn.ac.bravilia.tiwtesports.activity.SwitchActivity;
import cn.ac.bravilia.tiwtesports.activity.VoiceSetActivity;
import cn.ac.bravilia.tiwtesports.map.db.DatabaseHelper;
import cn.ac.bravilia.tiwtesports.map.model.TracePoint;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.LogInUserInfo;
import cn.ac.bravilia.tiwtesports.model.TrendsImage;
import cn.ac.bravilia.tiwtesports.model.Update;
import cn.ac.bravilia.tiwtesports.util.DoubleClickUtils;
import cn.ac.bravilia.tiwtesports.util.FileUtil;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;
import cn.ac.bravilia.tiwtesports.util.SysUtils;
import cn.ac.bravilia.tiwtesports.util.view.CommonDialog;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.lang.reflect.Type;

/**
 * Settings fragment; every clickable row and the logout button share one `ItemOnClickListener`,
 * which dispatches on the view id.
 */
public class SetFragment extends Fragment {
    private RelativeLayout  personalLayout ;// 个人信息
    private RelativeLayout  changePasswordLayout ;// 密码修改
    private RelativeLayout  adviceLayout ; //建议
    private RelativeLayout  updateLayout ;// 更新
    private RelativeLayout  switchLayout ; //切换
    private RelativeLayout  aboutLayout ; //关于
    private RelativeLayout  voiceLayout ; //语音设置
    private RelativeLayout  yinsilayout; //隐私政策
    private RelativeLayout  sportsLayout;//运动设置
    private RoundedImageView headImage;
    /**
     * Log tag used by this fragment and by its anonymous response listeners through
     * `SetFragment.TAG`.
     */
    private  static String  TAG = "SetFragment";

    /**
     * Root view inflated in `onCreateView`; `init` looks up every widget through it, so `init`
     * must not run before inflation.
     */
    private View fragmentView;
    private Button logoutBtn;//退出登录按钮
    /**
     * Badge on the update row, shown only when the server reports a newer version than the
     * installed one.
     */
    private ImageView isUpdate;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets `lastDownloadId` to empty each time the view is created, so `doUpdate` will queue
        // a new download during this view's lifetime even if one was queued before.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lastDownloadId","");
        editor.commit();
        fragmentView = inflater.inflate(R.layout.fragment_set, container, false);
        init();
        // Draws this view tree with software rendering instead of a hardware layer.
        fragmentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return fragmentView;
    }

    @Override
    public void onStart() {
        // `init` runs here as well as in `onCreateView`, so on first display the widgets are bound
        // twice and two version-check requests are sent; each later return to the foreground sends
        // another.
        init();
        super.onStart();
    }

    /**
     * Binds the widgets, attaches listeners, sets the avatar and starts the background version
     * check; it needs `fragmentView` to be inflated already.
     */
    private void init() {
        personalLayout = (RelativeLayout) fragmentView.findViewById(R.id.personal_info);
        changePasswordLayout = (RelativeLayout) fragmentView.findViewById(R.id.change_password);
        adviceLayout = (RelativeLayout) fragmentView.findViewById(R.id.advice);
        updateLayout = (RelativeLayout) fragmentView.findViewById(R.id.update);
        switchLayout = (RelativeLayout) fragmentView.findViewById(R.id.switch_index);
        aboutLayout = (RelativeLayout) fragmentView.findViewById(R.id.about_us);
        voiceLayout = (RelativeLayout) fragmentView.findViewById(R.id.voice);
        yinsilayout=(RelativeLayout) fragmentView.findViewById(R.id.yinsilayout);
        logoutBtn = (Button) fragmentView.findViewById(R.id.logout);
        sportsLayout=(RelativeLayout) fragmentView.findViewById(R.id.sports);
///控件监听事件
        personalLayout.setOnClickListener(new ItemOnClickListener());
        changePasswordLayout.setOnClickListener(new ItemOnClickListener());
        adviceLayout.setOnClickListener(new ItemOnClickListener());
        updateLayout.setOnClickListener(new ItemOnClickListener());
        switchLayout.setOnClickListener(new ItemOnClickListener());
        aboutLayout.setOnClickListener(new ItemOnClickListener());
        yinsilayout.setOnClickListener(new ItemOnClickListener());
        voiceLayout.setOnClickListener(new ItemOnClickListener());
        logoutBtn.setOnClickListener(new ItemOnClickListener());
        sportsLayout.setOnClickListener(new ItemOnClickListener());

        // The avatar is looked up inside the personal-info row, not in the whole fragment view.
        headImage = (RoundedImageView)personalLayout.findViewById(R.id.personal_info_photo);
        // Avatar choice: a non-empty image path loads the picture asynchronously; otherwise sex
        // "0" gives the male icon and any other non-null sex gives the female icon; when both are
        // null the layout's default image stays.
        if(MyApplication.getUserInfo().getHead_Img()!= null &&  MyApplication.getUserInfo().getHead_Img().length()>0)
        {
            ImageManager.getSingleTon(getActivity()).getUserPic(0, StringUtils.toSlash(MyApplication.getUserInfo().getHead_Img()), new ImageManager.getBitmapCallback() {
                @Override
                public void bitmapGot(int index, String picLink, Bitmap bitmap) {
                   // Runs when `ImageManager` delivers the bitmap; the index 0 passed in the
                   // request is returned here unused.
                   headImage.setImageBitmap(bitmap);
                }
            });
        }
        else  if(MyApplication.getUserInfo().getSex() !=null && MyApplication.getUserInfo().getSex().equals("0"))
        {
          headImage.setImageResource(R.mipmap.user_man84);
        }else  if(MyApplication.getUserInfo().getSex() !=null)
        {
           headImage.setImageResource(R.mipmap.user_woman84);
        }
        isUpdate = (ImageView) fragmentView.findViewById(R.id.is_update);

        //对比版本
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        // Missing preferences give empty strings, so the request is still sent with empty
        // parameters.
        String token = sharedPreferences.getString("token", "") ;
        String userId = sharedPreferences.getString("userId","");

        String  url = "http://sports.example:8090//api/AppVersion/GetAppInfo?Token=" + token + "&UserId=" + userId;
        StringRequest request = new StringRequest(Request.Method.GET, url, new BaseResponseListener(getActivity()) {
            @Override
            public void onSucceedResponse(String s) {
                // The response can arrive after the fragment has detached; without this check the
                // `SysUtils` call below would receive a null context.
                if (getActivity() == null)
                    return;
                Log.d(SetFragment.TAG, s.toString());
                Type objectType = new TypeToken<BaseResponse<Update>>() {}.getType();
                Gson gson = new Gson();
                BaseResponse<Update> objectBaseResponse = gson.fromJson(s, objectType);
                SysUtils sysUtils = new SysUtils(SetFragment.this.getActivity());
                // Integer comparison of the installed version with the server's Android version;
                // for example, installed 5 and server 7 shows the badge, while 7 against 7 hides
                // it.
                if(sysUtils.getVersion() < objectBaseResponse.getData().getAndroidVersion()){
                    isUpdate.setVisibility(View.VISIBLE);
                }else{
                    isUpdate.setVisibility(View.GONE);
                }
            }
        }, new BaseErrorListener(getActivity()));

        // Requests go into the shared Volley queue under the tag "requestUpdate", the same tag
        // that `requestUpdate` uses.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request, "requestUpdate");

    }

    /**
     * Runs on a user tap. It repeats the version check but reads the user id from the stored login
     * JSON, and then either offers the update in a dialog or says the app is current.
     */
    private void requestUpdate() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "") ;
        String loginUserInfor=sharedPreferences.getString("loginUserInfor","");
        Type objectType = new TypeToken<LogInUserInfo>() {}.getType();
        Gson gson = new Gson();
        // If "loginUserInfor" is absent, the empty string parses to null and `getUserId()` below
        // throws.
        LogInUserInfo logInUserInfo = gson.fromJson(loginUserInfor, objectType);

        String  url = "http://sports.example:8090//api/AppVersion/GetAppInfo?Token=" + token + "&UserId=" + logInUserInfo.getUserId();
        // the token is left out of the log
        Log.d(TAG, "url:" + url.substring(0, url.indexOf("?Token=")));

        StringRequest request = new StringRequest(Request.Method.GET, url, new BaseResponseListener(getActivity()) {
            @Override
            public void onSucceedResponse(String s) {
                // Skips handling if the fragment has detached, because the dialog and the toast
                // both need an Activity.
                if (getActivity() == null)
                    return;
                Log.d(SetFragment.TAG, s.toString());
                Type objectType = new TypeToken<BaseResponse<Update>>() {}.getType();
                Gson gson = new Gson();
                BaseResponse<Update> objectBaseResponse = gson.fromJson(s, objectType);
                SysUtils sysUtils = new SysUtils(SetFragment.this.getActivity());
                if(sysUtils.getVersion() < objectBaseResponse.getData().getAndroidVersion()){
                    final String url = objectBaseResponse.getData().getApkUrl();
                    // Stores the package URL globally so that other screens can reach it; the
                    // local copy is final so the button listener can capture it.
                    MyApplication.setApkUrl(url);
                    Log.d(SetFragment.TAG, "DownloadManager" + url);
                    final  CommonDialog  updateDialog = new CommonDialog(SetFragment.this.getActivity(),R.style.dialog);
                    updateDialog.setView(R.layout.dialog_update);
                    Button cancel = (Button) updateDialog.getViewById(R.id.update_cancel);
                    Button btn = (Button) updateDialog.getViewById(R.id.update_btn);
                    TextView updateContent = (TextView) updateDialog.getViewById(R.id.update_content);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();
                        }
                    });

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The download is queued before the dialog is dismissed; `doUpdate`
                            // itself decides whether a download is already running.
                            doUpdate(url);
                            updateDialog.dismiss();
                        }
                    });

                    // Semicolons in the server's release notes become line breaks; for example,
                    // "Fix A;Fix B" shows as two lines.
                    updateContent.setText(objectBaseResponse.getData().getUpdateContent().replace(";", "\n"));
                    // A width ratio of 1 makes the dialog span the full screen width.
                    updateDialog.setWidthRadio(1f);
                    updateDialog.showDialog();
                }else {
                    Toast.makeText(SetFragment.this.getActivity(),"当前已是最新版本",Toast.LENGTH_SHORT).show();
                }
            }
        }, new BaseErrorListener(getActivity()));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request, "requestUpdate");
    }


    /**
     * Queues the package download with the system `DownloadManager` into public storage at
     * TKS/tks.apk, with a visible notification, no roaming and media scanning allowed.
     */
    void doUpdate(String url){


        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // A fixed file name means each download targets the same path, which is why the directory
        // is cleared before a new one is queued.
        request.setDestinationInExternalPublicDir("TKS", "tks.apk");
        request.setTitle("天行健");
        request.setDescription("更新天行健应用程序");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        request.setAllowedOverRoaming(false);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
        String lastDownloadId = sharedPreferences.getString("lastDownloadId","");

        // An empty id means nothing has been queued since the view was created or since logout
        // cleared the preferences; otherwise the tap only shows a toast.
        if(lastDownloadId ==null||lastDownloadId.length()<1){
            // Removes the earlier package from the TKS directory before the new download starts.
            FileUtil.clear(Environment.getExternalStoragePublicDirectory("TKS"));
            // `enqueue` returns a long id, which is stored as text; for example, 42 is stored as
            // "42". A non-empty value then blocks further downloads.
            String id = downloadManager.enqueue(request)+"";
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("lastDownloadId",id);
            editor.commit();
        }else{
            Toast.makeText(getActivity(),"正在下载应用，无需重复下载！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles every row on this screen. Fast repeat taps are rejected first; the update row calls
     * `requestUpdate`, logout opens a confirmation dialog, and the other rows start their screens.
     */
    private class ItemOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // When `DoubleClickUtils` reports a fast repeat, the tap only shows a toast, and no
            // screen or request starts.
            if(!DoubleClickUtils.isNotFastClick()){//快速双击处理
                Toast.makeText(getActivity(), "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                return;
            }
            // One Intent is built per tap; each case sets its target class, and the logout dialog
            // later reuses the same Intent.
            Intent intent = new Intent();
            switch (v.getId()){
                case R.id.personal_info:
                    intent.setClass(getActivity(), PersonalInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.change_password:
                    intent.setClass(getActivity(), ChangePasswordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.advice:
                    intent.setClass(getActivity(), AdviceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.update:
                    requestUpdate();
                    break;
                case R.id.switch_index:
                    intent.setClass(getActivity(), SwitchActivity.class);
                    startActivity(intent);
                    break;

                case R.id.about_us:
                    intent.setClass(getActivity(),AboutActivity.class);
                   startActivity(intent);
                   break;
                case R.id.voice:
                    intent.setClass(getActivity(), VoiceSetActivity.class);
                    startActivity(intent);
                    break;
                case R.id.yinsilayout:
                    // The privacy entry reuses the sports settings screen with `sport` set to
                    // false and passes a page URL and a title for display.
                    intent.setClass(getActivity(),SportsSetActivity.class);
                    intent.putExtra("sport",false);
                    intent.putExtra("weburl","http://sports.example:8090/Readme.html");
                    intent.putExtra("title","隐私政策");
                    startActivity(intent);
                    break;
                case R.id.logout:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示").setCancelable(true)
                            .setMessage("退出将会清空用户所有缓存数据，是否退出？")
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Logout order: wipe all preferences (token, user id, download
                                    // id), clear local data, stop push, open login, then close the
                                    // main screen.
                                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tks", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.clear();
                                    editor.commit();

                                    // Both tables and the files are cleared inside one try block,
                                    // so a `DbException` on `TracePoint` skips the `TrendsImage`
                                    // delete and the file clearing, but the logout steps after the
                                    // catch still run.
                                    try {//清空数据
                                        DatabaseHelper.getInstance().getDb().deleteAll(TracePoint.class);
                                        DatabaseHelper.getInstance().getDb().deleteAll(TrendsImage.class);
                                        String path = Environment.getExternalStorageDirectory().getPath()+"/TKS/";
                                        FileUtil.clear(new File(path));
                                    } catch (DbException e1) {
                                        e1.printStackTrace();
                                        Log.e(TAG,e1.toString());
                                    }

                                    JPushInterface.stopPush(getActivity().getApplicationContext());
                                    intent.setClass(getActivity(), LoginActivity.class);
                                    startActivity(intent);

                                    // Closes the main screen through its static `context` so that
                                    // Back cannot return to it after logging out.
                                    MainActivity.context.finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling only closes the dialog and leaves all data
                                    // untouched.
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                case R.id.sports:
                    intent.setClass(getActivity(), SportsSetActivity.class);
                    // The sports entry opens the same screen as the privacy entry, but with
                    // `sport` set to true and no URL or title extras.
                    intent.putExtra("sport",true);
                    startActivity(intent);
                    break;
            }
        }
    }

}
