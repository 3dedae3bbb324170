/*
 * Hosts the app's four-tab main screen and runs the startup network checks. onCreate copies the
 * saved token and login JSON from the "tks" preferences into MyApplication, requests a popup ad,
 * then builds a pager whose four fragments are switched by the bottom tabs, with onPageSelected
 * restyling the bar. Each onStart asks the version endpoint and may show an update dialog. Each
 * onResume chains the unread-notice count request into the friend-request count request, storing
 * both counts in preferences before showBadge marks the tabs. The back key goes first to a
 * registered TrendsFragment; otherwise the app exits only after two presses within two seconds.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.ViewPagerAdapter;
import cn.ac.bravilia.tiwtesports.fragment.DiscoverFragment;
import cn.ac.bravilia.tiwtesports.fragment.MyFragment;
import cn.ac.bravilia.tiwtesports.fragment.RankFragment;
import cn.ac.bravilia.tiwtesports.fragment.SportsFragment;
import cn.ac.bravilia.tiwtesports.fragment.StepSportFragment;
import cn.ac.bravilia.tiwtesports.fragment.TrendsFragment;
import cn.ac.bravilia.tiwtesports.map.model.Update;
import cn.ac.bravilia.tiwtesports.model.LogInUserInfo;
import cn.ac.bravilia.tiwtesports.model.UserInfo;
import cn.ac.bravilia.tiwtesports.util.APKUpdateManager;
import cn.ac.bravilia.tiwtesports.util.DeleteNotification;
import cn.ac.bravilia.tiwtesports.util.FileUtil;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.MyDate;
import cn.ac.bravilia.tiwtesports.util.SysUtils;
import cn.ac.bravilia.tiwtesports.util.view.CommonDialog;
import cn.ac.bravilia.tiwtesports.util.view.Mdialog;
import cn.ac.bravilia.tiwtesports.util.view.NoScrollViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/**
 * Implements BackHandledInterface so a TrendsFragment can register itself through
 * setSelectedFragment and get the first chance to handle back presses in onKeyUp.
 */
public class MainActivity extends FragmentActivity implements
		TrendsFragment.BackHandledInterface{
	private static String TAG = MainActivity.class.getSimpleName();
	private LinearLayout mainTabLayout;
	private NoScrollViewPager mNoScrollViewPager;
	private LinearLayout sportsTabLayout, circleTabLayout, rankTabLayout,
			meTabLayout;
	private ImageView sportsImageView, circleImageView, rankImageView,
			meImageView;
	private TextView sportsTextView,  circleTextView, rankTextView,
			meTextView;
	/**
	 * Static handle to the most recently created instance, set in onCreate; the update dialog
	 * builder and the market-failure toast use it as their Context.
	 */
	public static MainActivity context;
	/**
	 * Pager pages in tab order: sports or step fragment, discover, rank, my. Indexes 0 to 3 here
	 * must match the positions used in onPageSelected and MainTabOnClickListener.
	 */
	private List<Fragment> list;
	public static ProgressDialog progress;
	// 虚拟返回键
	private TrendsFragment mBackHandedFragment;
	/**
	 * badgeView marks the circle tab for pending friend requests; noticeBadge marks the me tab for
	 * unread notices.
	 */
	private QBadgeView badgeView,noticeBadge;
	public ViewPagerAdapter viewPagerAapter;
	/* 首次点击退出的时间 */
	private long firstTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
        // Must be set before the badges are built, since they are constructed with this static
        // context.
        context = this;
		badgeView=new QBadgeView(context);
		noticeBadge=new QBadgeView(context);
		list = new ArrayList<Fragment>();
		// Window features must be requested before setContentView adds content, so this call
		// cannot move below it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// 获取用户信息
		SharedPreferences sp = getSharedPreferences("tks",
				Context.MODE_PRIVATE);
		String token = sp.getString("token", "");
		String LoginUserInfoJson=sp.getString("loginUserInfor", "");
		// Parses the JSON saved under loginUserInfor, then copies its ids and names into a
		// UserInfo that MyApplication holds for the rest of the app.
		LogInUserInfo loginUserInfo=new Gson().fromJson(LoginUserInfoJson, new TypeToken<LogInUserInfo>(){}.getType());
		UserInfo userInfo= new UserInfo();
		userInfo.setUser_Id(loginUserInfo.getUserId());
		userInfo.setUser_Name(loginUserInfo.getUsername());
		userInfo.setCompany_Id(loginUserInfo.getCompanyId());
		userInfo.setCompany_Name(loginUserInfo.getCompanyName());
		userInfo.setDepartment_Id(loginUserInfo.getDepartmentId());
		userInfo.setDepartment_Name(loginUserInfo.getDepartmentName());
		// The token is published globally before getHomeAd and the fragments built in initView
		// start making requests.
		MyApplication.Token =  token;
		MyApplication.setUserInfo(userInfo);
		getHomeAd();
		initView();
	}

	//获取首页广告
	private void getHomeAd(){
		String url = "http://sports.example:8090//api/Home/GetPopup";
		Log.d(TAG, "url:" + url);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new BaseResponseListener(this) {
					@Override
					public void onSucceedResponse(String response) {
						System.out.println("首页---广告----接口---结果" + response);
						// The ad is shown only when ResultType is "Success" and Data has at least
						// one entry; only the first entry's Img_Path is used, appended to the
						// server base to form the image URL. An empty Data array shows nothing.
						JSONObject result = JSON.parseObject(response);
						String ResultType = result.getString("ResultType");
						if(ResultType.equals("Success")){
							JSONArray jsonArray = result.getJSONArray("Data");
							if(jsonArray.size()>0){
								String url = "http://sports.example:8090/" + jsonArray.getJSONObject(0).getString("Img_Path");
								showAd(url);
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				System.out.println("请求失败" + volleyError.getMessage());

			}
		});
		// 添加到请求队列
		VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "gethomead");
	}

	/**
	 * Shows the ad image in an Mdialog; its cancel control only dismisses the dialog.
	 */
	private void showAd(String url){
		final Mdialog mdialog = new Mdialog(this,url);
		mdialog.setOnCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.dismiss();
			}
		});
		mdialog.show();
	}

	/**
	 * Reads the "channel" value from the application's manifest metadata and passes it to
	 * checkUpdate, where it picks between the market link and the in-app download dialog.
	 */
	private void checkversion() {
		ApplicationInfo info = null;
		try {
			info = this.getPackageManager().getApplicationInfo(this.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String channel = info.metaData.getString("channel");
		checkUpdate(channel);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		// Runs on every onStart, so each return to this activity repeats the version check and may
		// show the update dialog again.
		checkversion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		//删除消息通知
		DeleteNotification.deleteNotification(this);
		getNoticeCount();
	}

	// 根据未处理的好友申请和未读通知显示角标
	private void showBadge(){
		SharedPreferences sp=getSharedPreferences("tks",Context.MODE_PRIVATE);
		int number=sp.getInt("badgeCount",0);
		int noticeNumber=sp.getInt("noticeCount",0);
		if(number>0){
			badgeView.bindTarget(circleImageView)
					.setBadgeGravity(Gravity.END | Gravity.TOP)
					.setBadgePadding(10, false)
					.setBadgeNumber(-1);
		}else{
			badgeView.hide(true);
		}

		if(noticeNumber>0){
			noticeBadge.bindTarget(meImageView)
					.setBadgeGravity(Gravity.END | Gravity.TOP)
					.setBadgePadding(10,false)
					.setBadgeNumber(-1);
		}else{
			noticeBadge.hide(true);
		}
	}

	/**
	 * Called only from getNoticeCount's success callback, so showBadge runs after both counts are
	 * stored. Errors are ignored, leaving the badges as they were.
	 */
	private void GetApplyCount(){
		final SharedPreferences sp=getSharedPreferences("tks",Context.MODE_PRIVATE);
		String token=sp.getString("token","");
		String userId=sp.getString("userId","");
		String url= "http://sports.example:8090//api/UserInfo/GetFriendApplyCount?" + "Token=" + token
				+ "&UserId=" + userId;
		// Logs only the part before '?', keeping the token and user id out of the log.
		Log.d(TAG, "url:" + url.substring(0, url.indexOf('?')));
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new BaseResponseListener(this) {
					@Override
					public void onSucceedResponse(String response) {
						System.out.println("好友---请求----数量---结果" + response);
						JSONObject result = JSON.parseObject(response);
						int number=result.getInteger("Data");
						// commit writes synchronously, so showBadge on the next line reads the new
						// count back from preferences.
						sp.edit().putInt("badgeCount",number).commit();
						showBadge();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		});
		// 添加到请求队列
		VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "getfriendapplycount");
	}


	/**
	 * First link of the badge chain. If it fails, the error listener does nothing, so the friend
	 * count is not fetched and the badges are not refreshed on this resume.
	 */
	private void getNoticeCount(){
		final SharedPreferences sp=getSharedPreferences("tks",Context.MODE_PRIVATE);
		String token=sp.getString("token","");
		String userId=sp.getString("userId","");
		String companyId = sp.getString("companyId","");
		String url= "http://sports.example:8090//api/Notice/GetUnReadNoticeCount?" + "Token=" + token
				+ "&UserId=" + userId+"&CompanyId="+companyId;
		Log.d(TAG, "url:" + url.substring(0, url.indexOf('?')));
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new BaseResponseListener(this) {
					@Override
					public void onSucceedResponse(String response) {
						System.out.println("通知----数量---结果" + response);
						JSONObject result = JSON.parseObject(response);
						// Data holds the unread count.
						int number=result.getInteger("Data");
						sp.edit().putInt("noticeCount",number).commit();
						GetApplyCount();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		});
		// 添加到请求队列
		VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "GEUNREADNOTICECOUNT");
	}

	@Override
	protected void onDestroy() {
		// Frees the image loader's in-memory bitmaps as the main screen goes away.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Example: with firstTime 0, a back press at 10000 ms gives a gap above 2000, so the toast
	 * shows, firstTime becomes 10000 and the key is consumed; a press at 11500 gives 1500, which
	 * ends the process. A press at 13000 instead gives 3000 and restarts the cycle.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 处理虚拟按键返回
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
					long secondTime = System.currentTimeMillis();
					if (secondTime - firstTime > 2000) {
						Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
						firstTime = secondTime;
						return true;
					} else {
						System.exit(0);
					}

			}
		}
		// Reached by keys other than back, and by back presses the registered fragment consumed.
		return super.onKeyUp(keyCode, event);
	}

	private void initView() {
		mNoScrollViewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
		mNoScrollViewPager.fixView(0);
		mNoScrollViewPager.fixView(1);
		mNoScrollViewPager.fixView(2);
		mNoScrollViewPager.fixView(3);

		// With four pages, keeping three offscreen keeps every fragment alive, so switching tabs
		// does not rebuild them.
		mNoScrollViewPager.setOffscreenPageLimit(3);
		mainTabLayout = (LinearLayout) findViewById(R.id.main_tab);
		sportsTabLayout = (LinearLayout) mainTabLayout
				.findViewById(R.id.tab_sports);
		circleTabLayout = (LinearLayout) mainTabLayout
				.findViewById(R.id.tab_circle);
		rankTabLayout = (LinearLayout) mainTabLayout.findViewById(R.id.tab_rank);
		meTabLayout = (LinearLayout) mainTabLayout.findViewById(R.id.tab_me);
		MainTabOnClickListener mainTabOnClickListener = new MainTabOnClickListener();
		sportsTabLayout.setOnClickListener(mainTabOnClickListener);
		circleTabLayout.setOnClickListener(mainTabOnClickListener);
		rankTabLayout.setOnClickListener(mainTabOnClickListener);
		meTabLayout.setOnClickListener(mainTabOnClickListener);

		sportsImageView = (ImageView) mainTabLayout
				.findViewById(R.id.tab_sports).findViewById(R.id.tab_image);
		sportsTextView = (TextView) mainTabLayout.findViewById(R.id.tab_sports)
				.findViewById(R.id.tab_text);

		circleImageView = (ImageView) mainTabLayout
				.findViewById(R.id.tab_circle).findViewById(R.id.tab_image);
		circleTextView = (TextView) mainTabLayout.findViewById(R.id.tab_circle)
				.findViewById(R.id.tab_text);

		rankImageView = (ImageView) mainTabLayout.findViewById(R.id.tab_rank)
				.findViewById(R.id.tab_image);
		rankTextView = (TextView) mainTabLayout.findViewById(R.id.tab_rank)
				.findViewById(R.id.tab_text);

		meImageView = (ImageView) mainTabLayout.findViewById(R.id.tab_me)
				.findViewById(R.id.tab_image);
		meTextView = (TextView) mainTabLayout.findViewById(R.id.tab_me)
				.findViewById(R.id.tab_text);

		// The first tab is styled here by hand because the pager already starts at page 0 and the
		// page-change listener is added afterwards.
		resetTab();
		sportsImageView.setImageResource(R.mipmap.bar_icon_run_press);
		sportsTextView.setTextColor(getResources().getColor(R.color.tab_text_pressed));
		// MyApplication.stepMode chooses which fragment fills the first tab.
		if(MyApplication.stepMode){
			list.add(new StepSportFragment());
		}else{
			list.add(new SportsFragment());
		}
		list.add(new DiscoverFragment());
		list.add(new RankFragment());
		list.add(new MyFragment());
		viewPagerAapter = new ViewPagerAdapter(getSupportFragmentManager(), list);
		mNoScrollViewPager.setAdapter(viewPagerAapter);
		// Each selection first resets all four tabs to unpressed, then highlights only the tab at
		// the selected position.
		mNoScrollViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				resetTab();
				switch (position) {
					case 0:
						sportsImageView
								.setImageResource(R.mipmap.bar_icon_run_press);
						sportsTextView.setTextColor(getResources().getColor(
								R.color.tab_text_pressed));
						break;
					case 1:
						circleImageView
								.setImageResource(R.mipmap.bar_icon06_press);
						circleTextView.setTextColor(getResources().getColor(
								R.color.tab_text_pressed));
						break;
					case 2:
						rankImageView
								.setImageResource(R.mipmap.bar_icon03_press);
						rankTextView.setTextColor(getResources().getColor(
								R.color.tab_text_pressed));
						break;
					case 3:
						meImageView
								.setImageResource(R.mipmap.bar_icon04_press);
						meTextView.setTextColor(getResources().getColor(
								R.color.tab_text_pressed));
						break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int id) {
			}
		});
		mNoScrollViewPager.setCurrentItem(0, true);
	}
    
    
	  /**
	  * method name:resetTab
	  * description:底部按钮重置
	   */
	 private void resetTab() {
		sportsImageView
				.setImageResource(R.mipmap.bar_icon_run_nomal);
		sportsTextView.setText(getString(R.string.sports));
		sportsTextView.setTextColor(getResources().getColor(
				R.color.tab_text_unpressed));
		circleImageView
			.setImageResource(R.mipmap.bar_icon06);
		circleTextView.setText(getString(R.string.circle));
		circleTextView.setTextColor(getResources().getColor(
			R.color.tab_text_unpressed));
		rankImageView
			.setImageResource(R.mipmap.bar_icon03);
		rankTextView.setText(getString(R.string.rank));
		rankTextView.setTextColor(getResources().getColor(
			R.color.tab_text_unpressed));
		meImageView
			.setImageResource(R.mipmap.bar_icon04);
		meTextView.setText(getString(R.string.my));
		meTextView.setTextColor(getResources().getColor(
			R.color.tab_text_unpressed));
	 }

	 /**
	  * Maps each tab layout's id to its pager index; the resulting page change triggers
	  * onPageSelected, which does the styling.
	  */
	 class MainTabOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_sports:
				mNoScrollViewPager.setCurrentItem(0, true);
				break;
			case R.id.tab_circle:
				mNoScrollViewPager.setCurrentItem(1, true);
				break;
			case R.id.tab_rank:
				mNoScrollViewPager.setCurrentItem(2, true);
				break;
			case R.id.tab_me:
				mNoScrollViewPager.setCurrentItem(3, true);
				break;
			}
		}
	}

	public void onRefresh() {
	}
	
	@Override
	public void setSelectedFragment(TrendsFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
	}

	/**
	 * app_version receives the manifest channel, not a version number. The response's Data must
	 * carry AndroidVersion and AndroidMust as integer strings, plus ApkUrl and UpdateContent.
	 */
	private void checkUpdate(final String app_version) {
		SharedPreferences sp = getSharedPreferences("tks",Context.MODE_PRIVATE);
		String token = sp.getString("token", "");
		String userId = sp.getString("userId", "");
		String url = "http://sports.example:8090//api/AppVersion/GetAppInfo?"+"Token="+token+"&UserId="+userId;
		Log.d(TAG, "url:" + url.substring(0, url.indexOf('?')));
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new BaseResponseListener(this) {
					@Override
					public void onSucceedResponse(String response) {
						final JSONObject result = JSON.parseObject(response);
						final int version = Integer.parseInt(result.getJSONObject("Data").getString("AndroidVersion"));
						final int appMust =Integer.parseInt(result.getJSONObject("Data").getString("AndroidMust"));
						final String apkUrl = result.getJSONObject("Data").getString("ApkUrl");
						final String updateContent = result.getJSONObject("Data").getString("UpdateContent");
						final long time = System.currentTimeMillis();
						long localtime = getSharedPreferences("tks", Context.MODE_PRIVATE).getLong("updateTime", 0);
						// Example: updateTime saved yesterday makes isDay false, so the current
						// time is saved; a forced update (AndroidMust 1) saves the time on every
						// check.
						boolean isDay = MyDate.isSameDay(new Date(time), new Date(localtime));
						if(appMust==1||!isDay){
							SharedPreferences.Editor ep = getSharedPreferences("tks",
									Context.MODE_PRIVATE).edit();
							ep.putLong("updateTime",System.currentTimeMillis());
							ep.commit();
						}
						final  SysUtils sysUtils = new SysUtils(MainActivity.this);
						// An update is offered only when the installed version code is lower than
						// the server's AndroidVersion.
						if (sysUtils.getVersion() < version) {
							// A non-null channel other than "bravilia" sends the user to the app
							// market; a null channel or "bravilia" uses the in-app download dialog
							// below.
							if(app_version!=null && !app_version.equals("bravilia")){
								AlertDialog.Builder dialog = new AlertDialog.Builder(context);
								dialog.setTitle("提示");
								dialog.setMessage("新版本已发布,点击下载最新版本");
								// For a forced update, back and outside taps cannot close the
								// dialog, and it has only the confirm button.
								if(appMust==1){
									//不能取消
									dialog.setCancelable(false);
								}
								dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									    // Opens the market page for this package in a new task. If
									    // no app handles the market URI, startActivity throws and
									    // a toast is shown instead.
									    Uri uri = Uri.parse("market://details?id=" + sysUtils.getPackageName());
							            Intent i = new Intent(Intent.ACTION_VIEW, uri);
							            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							            try {
							                startActivity(i);
							            } catch (Exception e) {
							            	//打开应用市场失败
							            	Toast.makeText(MainActivity.context, "请前往华为应用商店、豌豆荚、PP助手、UC应用商店下载新版本", Toast.LENGTH_LONG).show();
							            }

									}
								});
								AlertDialog alertDialog = dialog.create();
								alertDialog.show();
								Button btnOk = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
								Button btnCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
								btnOk.setTextColor(Color.BLACK);
								btnCancel.setTextColor(Color.BLACK);
								
							}else{
								// Stores the APK URL globally before showing the custom dialog.
								MyApplication.setApkUrl(apkUrl);
								Log.d(TAG, "DownloadManager" + apkUrl);
								final CommonDialog commonDialog = new CommonDialog(MainActivity.this, R.style.dialog);
								commonDialog.setView(R.layout.dialog_update);
								Button cancel = (Button) commonDialog.getViewById(R.id.update_cancel);
								Button btnOk = (Button) commonDialog.getViewById(R.id.update_btn);
								TextView content = (TextView) commonDialog.getViewById(R.id.update_content);
								// This dialog cannot be closed by back or outside taps. An
								// optional update shows the cancel button; a forced one hides it,
								// so only the download button closes it.
								commonDialog.setCancelable(false);
								if(appMust==1){
									cancel.setVisibility(View.GONE);
								}else{
									cancel.setVisibility(View.VISIBLE);
									cancel.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											commonDialog.dismiss();
										}
									});
								}
								
								btnOk.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										commonDialog.dismiss();
										// Downloads only when external storage is mounted;
										// otherwise the button just closes the dialog.
										String sdCardState = Environment.getExternalStorageState();
										if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
											File sdCardDir = Environment.getExternalStorageDirectory();
											// Re-parses Data into an Update model and hands it,
											// with the storage root, to APKUpdateManager, which
											// runs the download.
											Update apkData = JSON.parseObject(result.getJSONObject("Data").toJSONString(), Update.class);
											APKUpdateManager updateManager = new APKUpdateManager(apkData, sdCardDir, MainActivity.this);
											updateManager.APKUpdate();
										}
									}
								});
								// UpdateContent uses ';' as its line separator; for example "a;b"
								// is shown as two lines.
								content.setText(updateContent.replace(";","\n"));
								commonDialog.setWidthRadio(1.0f);
								commonDialog.showDialog();

								}
						}

					}

				}, new BaseErrorListener(this));
		VolleySingleton.getInstance(this).addToRequestQueue(stringRequest,
				"checkUpdate");
	}

	/**
	 * Queues a system DownloadManager download of the APK into the public TKS folder as tks.apk,
	 * with a visible notification, no roaming, and listing in the downloads UI. The download id is
	 * stored under lastDownloadId; while that key holds a value, later calls only show a toast.
	 */
	void doUpdate(String url) {
		DownloadManager downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setDestinationInExternalPublicDir("TKS",
				"tks.apk");
		request.setTitle("天行健");
		request.setDescription("更新" + "天行健" + "应用程序");
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setAllowedOverRoaming(false);
		// 设置可见
		request.setVisibleInDownloadsUi(true);
		request.allowScanningByMediaScanner();
		SharedPreferences sharedPreferences = getSharedPreferences("tks",
				Context.MODE_PRIVATE);
		String lastDownloadId = sharedPreferences.getString("lastDownloadId",
				"");
		if (lastDownloadId == null || lastDownloadId.length() < 1) {
			// Empties the TKS folder before queueing, so the new download can take the fixed name
			// tks.apk.
			FileUtil.clear(Environment
					.getExternalStoragePublicDirectory("TKS"));
			// enqueue returns a numeric id, which is stored as a string so the non-empty check
			// above can gate later calls.
			String downloadId = downloadManager.enqueue(request) + "";
			SharedPreferences.Editor editor = getSharedPreferences("tks",
					Context.MODE_PRIVATE).edit();
			editor.putString("lastDownloadId", downloadId);
			editor.commit();
		} else {
			Toast.makeText(MainActivity.this, "正在下载应用，无需重复下载！",
					Toast.LENGTH_SHORT).show();
		}
	}
}
