/*
 * Loads one sports record from the server and shows it on a map with its distance, time, speed,
 * date range and the user's avatar. onCreate reads the intent extras, starts a Volley GET for the
 * record and shows a spinner. The success callback stores the record and its photos, then calls
 * initView, which fills the views and draws the trace through DrawTraceByPointsOver on the AMap
 * view. For the owner's own record, a dropdown menu offers sharing a rendered summary image
 * through Umeng, deleting the record, or toggling whether it is public. Delete and toggle each
 * POST to the server and then reload the logged-in user's profile through requestUserInfor, which
 * saves it to SharedPreferences and sets an activity result for the caller.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.map.model.TracePoint;
import cn.ac.bravilia.tiwtesports.map.model.TracePointOver;
import cn.ac.bravilia.tiwtesports.map.utils.DrawTraceByPointsOver;
import cn.ac.bravilia.tiwtesports.map.utils.PointAddOver;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.LogInUserInfo;
import cn.ac.bravilia.tiwtesports.model.MarkerPhoto;
import cn.ac.bravilia.tiwtesports.model.SportsRecordDetails;
import cn.ac.bravilia.tiwtesports.model.SportsRecordInfo;
import cn.ac.bravilia.tiwtesports.model.UserInfo;
import cn.ac.bravilia.tiwtesports.util.DensityUtil;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;
import cn.ac.bravilia.tiwtesports.util.TimeUtils;
import cn.ac.bravilia.tiwtesports.util.view.SportsRecordDetailsMenu;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：运动记录详情
 */

public class SportsRecordDetailsActivity extends ExitReceiverActivity {
    /**
     * Receives the activity lifecycle calls forwarded below; the AMap instance comes from it only
     * once a trace with enough points is drawn.
     */
    private MapView mapView;
    private AMap aMap;
    /**
     * Created in initView only when the trace has more than two points, so it stays null otherwise
     * and onDestroy checks it before use.
     */
    private DrawTraceByPointsOver drawTraceByPoints;
    private static String TAG = SportsRecordDetailsActivity.class.getSimpleName();
    /**
     * Null until the details response arrives; initView and every menu action read it, so none of
     * them may run before that response.
     */
    private SportsRecordInfo sportsRecordInfo;
    private SportsRecordDetailsMenu menu;
    private ImageButton setView;
    private RoundedImageView headImage;
    /**
     * Passed in by the caller; supplies the avatar and sex in initView, the user id for the
     * details request when isMe is set, and the UserId parameter of the public/private request.
     */
    private UserInfo userInfo;
    /**
     * The total* views show the record's distance and run time; distance, time and speed show the
     * real values, and these three plus date are also copied into the share image.
     */
    private TextView totalTime, totalDistance, totalSpeed, distance, time, speed, date;
    private ProgressDialog progress;
    /**
     * Marker photos from the details response; the same list instance is cleared and refilled on
     * each response and then handed to the trace drawer.
     */
    private ArrayList<MarkerPhoto> photos = new ArrayList<MarkerPhoto>();
    /**
     * normalLayout holds the stats and errorLayout is shown instead when someone else's record is
     * private.
     */
    private RelativeLayout normalLayout, errorLayout;

    /**
     * The details request is queued before the views and map are set up; Volley delivers its
     * response on the main thread after onCreate returns, so mapView is assigned by the time
     * initView runs.
     */
    @SuppressLint("LongLogTag")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_record_details);
        progress = new ProgressDialog(SportsRecordDetailsActivity.this);
        progress.setMessage("正在获取数据，请稍后。。。");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String recordId = (String) getIntent().getSerializableExtra("RecordId");
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        // With isMe set, the request uses the id from the passed userInfo; otherwise it uses the
        // logged-in user's id from MyApplication.
        if (getIntent().getBooleanExtra("isMe", false)) {
            requestSportsRecordDetails(recordId, userInfo.getUser_Id());
        } else {
            requestSportsRecordDetails(recordId, MyApplication.getUserInfo().getUser_Id());
        }
        // The spinner stays up until initView or the success callback dismisses it; the error
        // listener is also given it.
        progress.show();
        ImageButton back = (ImageButton) findViewById(R.id.sports_record_back_btu);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SportsRecordDetailsActivity.this.finish();
            }
        });
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs the saved state passed to its onCreate before it can be used; the other
        // lifecycle calls are forwarded in the overrides below.
        mapView.onCreate(savedInstanceState);
        setView = (ImageButton) findViewById(R.id.set_record_btn);

        // The menu's rows are handled by MenuItemOnClickListener, the same class that initView
        // later attaches to the menu button, so one switch serves both the button and the rows.
        menu = new SportsRecordDetailsMenu(SportsRecordDetailsActivity.this,
                new MenuItemOnClickListener(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {

        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Both the map and the drawer's cluster overlay are released before the activity is torn
        // down; the overlay check covers records whose trace was never drawn.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (drawTraceByPoints != null && drawTraceByPoints.getmClusterOverlay() != null) {
            drawTraceByPoints.getmClusterOverlay().onDestroy();
        }

        super.onDestroy();
    }


    /**
     * Dispatches on the clicked view id: set_record_btn opens the dropdown, and the layout_* ids
     * are the rows inside it, each of which dismisses the menu first.
     */
    private class MenuItemOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.set_record_btn:
                    menu.setFocusable(true);
                    WindowManager windowManager = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    display.getWidth();
                    menu.showAsDropDown(setView, 0, 0);
                    // The menu shows the hide option when the record is public (isPublic 1) and
                    // the open option for any other value; update() afterwards applies the change
                    // to the already shown popup.
                    if (sportsRecordInfo.getIsPublic() == 1) {
                        menu.setHiddenRecord();
                    } else {
                        menu.setOpenRecord();
                    }
                    menu.update();
                    // Losing focus closes the popup, so tapping outside it does not leave it open.
                    menu.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (!hasFocus) {
                                menu.dismiss();
                            }
                        }
                    });
                    break;
                case R.id.layout_share:
                    menu.dismiss();
                    final Dialog bottomDialog = new Dialog(SportsRecordDetailsActivity.this, R.style.BottomDialog);
                    View contentView = LayoutInflater.from(SportsRecordDetailsActivity.this).inflate(R.layout.dialog_share, null);
                    bottomDialog.setContentView(contentView);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                    // The dialog is as wide as the screen minus 24dp, converted to pixels by
                    // DensityUtil.dip2px; if that gives 72 px, a 1080 px wide screen yields a 1008
                    // px wide dialog, sitting 12dp above the bottom edge.
                    layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(SportsRecordDetailsActivity.this, 24f);
                    layoutParams.bottomMargin = DensityUtil.dip2px(SportsRecordDetailsActivity.this, 12f);
                    contentView.setLayoutParams(layoutParams);
                    LinearLayout hyLayout = (LinearLayout) contentView.findViewById(R.id.hy_layout);
                    LinearLayout pyqLayout = (LinearLayout) contentView.findViewById(R.id.pyq_layout);
                    LinearLayout deleteLayout = (LinearLayout) contentView.findViewById(R.id.delete_layout);
                    // hy_layout shares to the WEIXIN platform, pyq_layout to WEIXIN_CIRCLE, and
                    // delete_layout only closes the dialog.
                    hyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shareWEIXIN();
                            bottomDialog.dismiss();
                        }
                    });
                    pyqLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shareWEIXIN_CIRCLE();
                            bottomDialog.dismiss();
                        }
                    });
                    deleteLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bottomDialog.dismiss();
                        }
                    });
                    // Gravity and animation are set on the dialog's window before show(), so the
                    // dialog slides up from the bottom edge.
                    bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                    bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                    bottomDialog.show();
                    break;
                case R.id.layout_delete:
                    menu.dismiss();
                    // Deletion runs only after the positive button is pressed; the negative
                    // button's empty handler just lets the dialog close.
                    new AlertDialog.Builder(SportsRecordDetailsActivity.this)
                            .setTitle("友情提示")
                            .setMessage("删除后无法找回，确定删除该条路径？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    deleteRecord(sportsRecordInfo.getRecordId());
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .create().show();
                    break;
                case R.id.layout_change:
                    menu.dismiss();
                    // The message and the value sent both follow the current isPublic: a public
                    // record (1) is sent "0" and any other value is sent "1".
                    new AlertDialog.Builder(SportsRecordDetailsActivity.this)
                            .setTitle("提示")
                            .setMessage(sportsRecordInfo.getIsPublic() == 1 ? "确定隐藏本条运动路径？" : "确定公开本条运动路径？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (sportsRecordInfo.getIsPublic() == 1) {
                                        setSportsRecordIsPublic(sportsRecordInfo.getRecordId(), "0");
                                    } else {
                                        setSportsRecordIsPublic(sportsRecordInfo.getRecordId(), "1");
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .create().show();
                    break;
            }
        }
    }

    /**
     * Renders the share card off screen: inflates activity_share without a parent, copies date,
     * time, speed and distance from the real-value views, measures with UNSPECIFIED so the layout
     * takes its natural size, lays it out at 0,0 and snapshots its drawing cache. The share row is
     * reachable only after initView has wired the menu button, so those source views are set by
     * then.
     */
    private Bitmap getBitmap() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View shareview = inflater.inflate(R.layout.activity_share, null);
        View shareLayout = shareview.findViewById(R.id.share_layout);

        TextView timeTextView = (TextView) shareview.findViewById(R.id.time);
        TextView timeTextViewData = (TextView) shareview.findViewById(R.id.time_data);
        TextView speedTextView = (TextView) shareview.findViewById(R.id.speed_data);
        TextView distanceTextView = (TextView) shareview.findViewById(R.id.distance_data);

        timeTextView.setText(date.getText());
        timeTextViewData.setText(time.getText());
        speedTextView.setText(speed.getText());
        distanceTextView.setText(distance.getText());

        shareLayout.setDrawingCacheEnabled(true);
        shareLayout.measure(View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareLayout.layout(0, 0, shareLayout.getMeasuredWidth(),
                shareLayout.getMeasuredHeight());
        // The cache is copied into a new bitmap before caching is turned off, because turning it
        // off can release the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(shareLayout.getDrawingCache());
        shareLayout.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * Builds the image from a fresh rendering of the share card and its thumbnail from a second
     * rendering, scaled rather than quality-compressed; success, failure and cancel are reported
     * through shareListener.
     */
    public void shareWEIXIN() {

        UMImage image = new UMImage(SportsRecordDetailsActivity.this, getBitmap());
        image.setThumb(new UMImage(SportsRecordDetailsActivity.this, getBitmap()));
        image.compressStyle = UMImage.CompressStyle.SCALE;
        new ShareAction(SportsRecordDetailsActivity.this).withMedia(image)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener).share();


    }

    /**
     * Same as shareWEIXIN but targets the WEIXIN_CIRCLE platform.
     */
    public void shareWEIXIN_CIRCLE() {

        UMImage image = new UMImage(SportsRecordDetailsActivity.this, getBitmap());
        image.setThumb(new UMImage(SportsRecordDetailsActivity.this, getBitmap()));
        image.compressStyle = UMImage.CompressStyle.SCALE;
        new ShareAction(SportsRecordDetailsActivity.this).withMedia(image)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).share();


    }

    /**
     * Reports the share outcome with a long toast; a failure appends the throwable's message, and
     * the start event is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(SportsRecordDetailsActivity.this, "分享成功！", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(SportsRecordDetailsActivity.this, "分享失败！" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SportsRecordDetailsActivity.this, "取消分享！", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Called only from the details success callback, after sportsRecordInfo and photos are set; it
     * binds fonts and values, sets layout visibility, draws the trace and then dismisses the
     * spinner.
     */
    void initView() {
        totalDistance = (TextView) findViewById(R.id.distance);
        totalDistance.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
        totalTime = (TextView) findViewById(R.id.time);
        totalTime.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
        totalSpeed = (TextView) findViewById(R.id.speed);
        totalSpeed.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));

        distance = (TextView) findViewById(R.id.distance_yx);
        distance.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
        time = (TextView) findViewById(R.id.time_yx);
        time.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
        speed = (TextView) findViewById(R.id.speed_yx);
        speed.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
        date = (TextView) findViewById(R.id.day_details);
        date.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AkzidenzGrotesk-LightCond.otf"));
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        // Only the owner's view (isMe) shows the menu button and gets a click handler, so the
        // share, delete and privacy actions are unreachable otherwise.
        if (getIntent().getBooleanExtra("isMe", false)) {
            setView.setVisibility(View.VISIBLE);
            setView.setOnClickListener(new MenuItemOnClickListener());
        }

        // Real distance is capped at the total so the smaller figure never exceeds it: distance
        // "5.30" with real distance "5.80" shows 5.30km for both.
        float f_totalDistance = Float.parseFloat(sportsRecordInfo.getDistance());
        float f_distance = Float.parseFloat(sportsRecordInfo.getRealDistance());
        if (f_distance > f_totalDistance) {
            f_distance = f_totalDistance;
        }
        String s_totalDistance = String.format("%.2f", f_totalDistance + 0f);
        s_totalDistance = s_totalDistance + "km";
        String s_distance = String.format("%.2f", f_distance + 0f);
        s_distance = s_distance + "km";
        totalDistance.setText(s_totalDistance);
        distance.setText(s_distance);

        // Elapsed time is end minus start in milliseconds; a missing time stays 0, so with only a
        // start time the difference is negative.
        long l_totalTime = 0;
        long l_totalTime2 = 0;
        long elapsedTime = 0;
        long runTime = 0;
        long realRunTime = 0;
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (sportsRecordInfo.getStartTime() != null && sportsRecordInfo.getStartTime().length() > 0) {
                Date start = dateTimeFormat.parse(sportsRecordInfo.getStartTime());
                l_totalTime = start.getTime();
            }
            if (sportsRecordInfo.getEndTime() != null && sportsRecordInfo.getEndTime().length() > 0) {
                Date end = dateTimeFormat.parse(sportsRecordInfo.getEndTime());
                l_totalTime2 = end.getTime();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Run time is capped at elapsed time and real run time at run time: start 08:00:00 and end
        // 08:30:00 give 1,800,000 ms, so a runTime of 2,000,000 and a realRunTime of 1,900,000
        // both become 1,800,000.
        elapsedTime = l_totalTime2 - l_totalTime;
        runTime = Long.parseLong(sportsRecordInfo.getRunTime());
        realRunTime = Long.parseLong(sportsRecordInfo.getRealRunTime());
        if (runTime > elapsedTime) {
            runTime = elapsedTime;
        }
        if (realRunTime > runTime) {
            realRunTime = runTime;
        }
        // The two time variables are reused here to hold the capped run time and the capped real
        // run time.
        l_totalTime = runTime;
        l_totalTime2 = realRunTime;
        totalTime.setText(TimeUtils.msFormat(l_totalTime + ""));
        // Speed in km/h is km times 3,600,000 divided by milliseconds: 5.00 km over 1,800,000 ms
        // gives 10.00km/h; the float division means a zero time does not throw.
        String s_totalSpeed = String.format("%.2f", f_totalDistance * 3600 * 1000 / (l_totalTime + 0f));
        s_totalSpeed = s_totalSpeed + "km/h";
        totalSpeed.setText(s_totalSpeed);
        time.setText(TimeUtils.msFormat(l_totalTime2 + ""));
        String s_speed = String.format("%.2f", f_distance * 3600 * 1000 / (l_totalTime2 + 0f));
        s_speed = s_speed + "km/h";
        speed.setText(s_speed);

        // The date label reads the start and end timestamps; if either is missing, the current
        // time is used in its place.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dayWeekFormat = new SimpleDateFormat("yyyy/MM/dd E");
        SimpleDateFormat dayWeekTimeFormat = new SimpleDateFormat("yyyy/MM/dd E HH:mm");
        SimpleDateFormat dayTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
        try {
            Date dt = dayFormat.parse(sportsRecordInfo.getSysDate());
            Date start_dt = new Date();
            Date end_dt = new Date();
            if (sportsRecordInfo.getStartTime() != null && sportsRecordInfo.getStartTime().length() > 0) {
                start_dt = timestampFormat.parse(sportsRecordInfo.getStartTime());
            }
            if (sportsRecordInfo.getEndTime() != null && sportsRecordInfo.getEndTime().length() > 0) {
                end_dt = timestampFormat.parse(sportsRecordInfo.getEndTime());
            }
            String start_str = "";
            String end_str = "";
            // getDay() is the day of the week and getMonth() the month; when both match, the label
            // is the start date, weekday and time followed by only the end's HH:mm, for example
            // "... 08:00 ~ 09:15", otherwise both ends show the full date and time.
            if (end_dt.getDay() == start_dt.getDay() && end_dt.getMonth() == start_dt.getMonth()) {
                start_str = dayWeekTimeFormat.format(start_dt);
                end_str = hourMinuteFormat.format(end_dt);
            } else {
                start_str = dayTimeFormat.format(start_dt);
                end_str = dayTimeFormat.format(end_dt);
            }
            // The label falls back to sysDate with its weekday only when either formatted string
            // is empty.
            if (start_str != null && start_str.length() > 0 && end_str != null && end_str.length() > 0) {
                date.setText(start_str + " ~ " + end_str);
            } else {
                date.setText(dayWeekFormat.format(dt));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        headImage = (RoundedImageView) findViewById(R.id.run_record_details_my_photo);
        // A non-empty head image path is passed through StringUtils.toSlash and loaded
        // asynchronously, and the callback sets the bitmap; with no image, sex "0" picks the male
        // placeholder and any other value the female one.
        if (userInfo.getHead_Img() != null && userInfo.getHead_Img().length() > 0) {
            ImageManager.getSingleTon(this).getUserPic(0, StringUtils.toSlash(userInfo.getHead_Img()),
                    new ImageManager.getBitmapCallback() {
                        @Override
                        public void bitmapGot(int requestId, String fileName, Bitmap bitmap) {
                            headImage.setImageBitmap(bitmap);
                        }
                    });
        } else {
            if ("0".equals(userInfo.getSex())) {
                headImage.setImageResource(R.mipmap.user_man84);
            } else {
                headImage.setImageResource(R.mipmap.user_woman84);
            }
        }

        // A public record shows the map and the stats; a private one shows the error layout to
        // anyone but its owner, while the owner's private record keeps the visibility set by the
        // layout.
        if (sportsRecordInfo.getIsPublic() == 1) {
            normalLayout.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else if (sportsRecordInfo.getIsPublic() == 0 && !getIntent().getBooleanExtra("isMe", false)) {
            errorLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);

        }

        // The trace is stored as a JSON string inside the record and is parsed into TracePoint
        // objects with Gson.
        Type tracePointType = new TypeToken<List<TracePoint>>() {
        }.getType();
        List<TracePoint> tracePoints = new Gson().fromJson(sportsRecordInfo.getData(), tracePointType);
        // The map is set up and drawn only for more than two points; otherwise a toast reports an
        // empty trace and drawTraceByPoints stays null.
        if (tracePoints.size() > 2) {
            aMap = mapView.getMap();
            aMap.setMyLocationEnabled(false);
            aMap.getUiSettings().setCompassEnabled(false);
            aMap.getUiSettings().setScaleControlsEnabled(false);
            aMap.getUiSettings().setLogoBottomMargin(-50);
            drawTraceByPoints = new DrawTraceByPointsOver(this, aMap);
            // isLegal 0 marks the trace as not legal; any other value marks it legal.
            if (sportsRecordInfo.getIsLegal() == 0) {
                drawTraceByPoints.setLegal(false);
            } else {
                drawTraceByPoints.setLegal(true);
            }

            drawTraceByPoints.setMaskVisible(true);
            // Points go through PointAddOver.addOver before drawing, and the distance given to the
            // drawer is the record distance minus its step distance.
            List<TracePointOver> tracePointOvers = PointAddOver.addOver(tracePoints);
            drawTraceByPoints.setTracePoints(tracePointOvers);
            drawTraceByPoints.setDistance(Double.parseDouble(sportsRecordInfo.getDistance()) - sportsRecordInfo.getStepDistance());
            drawTraceByPoints.setMapType(sportsRecordInfo.getMapType());
            drawTraceByPoints.setPhotos(photos);
            // The camera is zoomed to the trace before draw() is called.
            drawTraceByPoints.zoomTo();
            drawTraceByPoints.draw();
        } else {
            Toast.makeText(SportsRecordDetailsActivity.this, "运动轨迹为空！", Toast.LENGTH_SHORT).show();
        }
        // The spinner is dismissed here and again by the success callback, so the isShowing check
        // keeps the second dismissal harmless.
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Posts the deletion with form fields supplied by getParams; the success callback toasts the
     * server message and reloads the user profile with isDelete true, which closes this screen
     * afterwards.
     */
    private void deleteRecord(final String recordId) {
        final String token = MyApplication.getToken();
        // The deletion is made as the logged-in user, not the user passed in the intent.
        final String userId = MyApplication.getUserInfo().getUser_Id();
        StringRequest deleteRecordRequest = new StringRequest(Request.Method.POST,
                "http://tksrun.example:8090//api/Record/DelateRecord",
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, response.toString());
                        Gson gson = new Gson();
                        Type responseType = new TypeToken<BaseResponse>() {
                        }.getType();
                        final BaseResponse baseResponse = gson.fromJson(response, responseType);
                        Toast.makeText(SportsRecordDetailsActivity.this, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        requestUserInfor(MyApplication.getUserInfo().getUser_Id(), SportsRecordDetailsActivity.this, true);
                    }
                }, new BaseErrorListener(this)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("UserId", userId);
                params.put("RecordId", recordId);
                params.put("Token", token);
                return params;
            }
        };

        // The request is added to the queue under the tag "deleteFriend".
        VolleySingleton.getInstance(this).addToRequestQueue(deleteRecordRequest, "deleteFriend");
    }

    /**
     * Reloads the logged-in user's profile after a change, stores it in MyApplication and in the
     * "tks" preferences, and marks the result so the caller knows to refresh.
     */
    private void requestUserInfor(String userId, final Context context, final boolean isDelete) {
        String token = MyApplication.getToken();
        StringRequest getUserInforRequest = new StringRequest(Request.Method.GET, "http://tksrun.example:8090//api/UserInfo/GetUserInfo?UserId=" + userId
                + "&Token=" + token,
                new BaseResponseListener(this) {

                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, response.toString());
                        Gson gson = new Gson();
                        Type userType = new TypeToken<BaseResponse<UserInfo>>() {
                        }.getType();
                        BaseResponse<UserInfo> userBaseResponse = gson.fromJson(response, userType);
                        MyApplication.setUserInfo((userBaseResponse.getData()));
                        // A trailing "00:00:00" is stripped so the birthday keeps only its date
                        // part.
                        MyApplication.getUserInfo().setBirthday(userBaseResponse.getData().getBirthday().replace("00:00:00",""));
                        // Only the company, department and user fields are copied into the saved
                        // login record under "loginUserInfor", while the full profile is saved
                        // under "UserInfor".
                        LogInUserInfo logInInfor = new LogInUserInfo();
                        logInInfor.setCompanyName(userBaseResponse.getData().getCompany_Name());
                        logInInfor.setCompanyId(userBaseResponse.getData().getCompany_Id());
                        logInInfor.setDepartmentId(userBaseResponse.getData().getDepartment_Id());
                        logInInfor.setDepartmentName(userBaseResponse.getData().getDepartment_Name());
                        logInInfor.setUserId(userBaseResponse.getData().getUser_Id());
                        logInInfor.setUsername(userBaseResponse.getData().getUser_Name());
                        String loginUserInforJson = gson.toJson(logInInfor);
                        SharedPreferences preferences = context.getSharedPreferences("tks", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("loginUserInfor", loginUserInforJson);
                        UserInfo newUserInfo = userBaseResponse.getData();
                        newUserInfo.setBirthday(userBaseResponse.getData().getBirthday().replace("00:00:00",""));
                        String json = gson.toJson(newUserInfo);
                        editor.putString("UserInfor", json);
                        // commit() writes the preferences synchronously before the result is set
                        // and the activity may finish.
                        editor.commit();
                        Intent intent = new Intent();
                        intent.putExtra("refresh", true);
                        // The result code 1 with the refresh extra is set before finish(), so the
                        // caller receives it; only a deletion closes the screen, and a privacy
                        // toggle leaves it open.
                        setResult(1, intent);
                        if (isDelete) {
                            SportsRecordDetailsActivity.this.finish();
                        }
                    }
                }, new BaseErrorListener(this));
        VolleySingleton.getInstance(context).addToRequestQueue(getUserInforRequest, "requestUserInfor");

    }


    /**
     * Fetches the record and its marker photos; the success callback stores both and calls
     * initView, while errors go to BaseErrorListener together with the spinner.
     */
    private void requestSportsRecordDetails(String recordId, String userId) {
        String token = MyApplication.getToken();
        String url = "http://tksrun.example:8090//api/Record/GetRecordTrendsData?RecordId=" + recordId + "&" + "UserId=" + userId
                + "&Token=" + token;
        // the token is left out of the log
        Log.d(TAG, "url:" + url.substring(0, url.indexOf("&Token=")));
        StringRequest getRecordsDataRequest = new StringRequest(Request.Method.GET, url,
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String response) {
                        // A response that arrives after the activity is destroyed is dropped, so
                        // initView never touches released views or the released map.
                        if (isDestroyed())
                            return;
                        Log.d(TAG, response.toString());
                        Gson gson = new Gson();
                        Type responseType = new TypeToken<BaseResponse<SportsRecordDetails>>() {
                        }.getType();
                        BaseResponse<SportsRecordDetails> sportsRecordResponse = gson.fromJson(response, responseType);
                        sportsRecordInfo = sportsRecordResponse.getData().getRecord();
                        // The list is cleared before refilling, so a repeated response does not
                        // duplicate the markers.
                        photos.clear();
                        photos.addAll(sportsRecordResponse.getData().getTrendsPhoto());
                        initView();
                        progress.dismiss();
                    }
                }, new BaseErrorListener(progress, this));
        VolleySingleton.getInstance(SportsRecordDetailsActivity.this).addToRequestQueue(getRecordsDataRequest, "requestSportsRecordDetails");
    }

    /**
     * Posts the new public flag; on success the local isPublic is set from the value sent, so the
     * menu and the confirmation dialog show the new state next time, and then the user profile is
     * reloaded without closing the screen.
     */
    private void setSportsRecordIsPublic(final String recordId, final String isPublic) {
        final String token = MyApplication.getToken();
        StringRequest changeIsPublicRequest = new StringRequest(Request.Method.POST, "http://tksrun.example:8090//api/Record/ChangeRecordIsPublic ",
                new BaseResponseListener(this) {

                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, response.toString());
                        Gson gson = new Gson();
                        Type responseType = new TypeToken<BaseResponse>() {
                        }.getType();
                        BaseResponse sportsRecordResponse = gson.fromJson(response, responseType);
                        if (isPublic.equals("1")) {
                            sportsRecordInfo.setIsPublic(1);
                        } else {
                            sportsRecordInfo.setIsPublic(0);
                        }
                        Toast.makeText(SportsRecordDetailsActivity.this, sportsRecordResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        requestUserInfor(MyApplication.getUserInfo().getUser_Id(), SportsRecordDetailsActivity.this, false);
                    }
                }, new BaseErrorListener(this)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("IsPublic", isPublic);
                params.put("RecordId", recordId);
                params.put("Token", token);
                // The UserId field comes from the userInfo passed in the intent, unlike
                // deleteRecord, which uses the logged-in user.
                params.put("UserId", userInfo.getUser_Id());
                return params;
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(changeIsPublicRequest, "setSportsRecordIsPublic");
    }
}
