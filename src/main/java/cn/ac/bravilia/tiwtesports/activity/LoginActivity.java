/*
 * Runs the sign-in screen and its side flows: password login, which starts on its own when saved
 * credentials exist, first-time registration, recovery of a forgotten account name, and password
 * reset by SMS code. Each action builds a Volley GET or POST request, parses the reply with Gson
 * or fastjson, and starts the next step from the success callback. A successful login commits the
 * token and ids to the "tks" SharedPreferences. It then starts the client-info and
 * system-parameter uploads alongside a chain of sport-mode, unread-notice and friend-request count
 * requests, and the last step of that chain opens MainActivity. The registration and recovery
 * dialogs share fields and one click listener, so a company and department must be chosen before
 * the verification step reads them.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.SpinnerCompanyAdapter;
import cn.ac.bravilia.tiwtesports.adapter.SpinnerDepartmentAdapter;
import cn.ac.bravilia.tiwtesports.model.AccountInfo;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.CompanyInfo;
import cn.ac.bravilia.tiwtesports.model.DepartmentInfo;
import cn.ac.bravilia.tiwtesports.model.LogInUserInfo;
import cn.ac.bravilia.tiwtesports.model.SpinnerUserInfo;
import cn.ac.bravilia.tiwtesports.model.SysParameters;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.util.Contants;
import cn.ac.bravilia.tiwtesports.util.DeleteNotification;
import cn.ac.bravilia.tiwtesports.util.DoubleClickUtils;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.StringUtils;
import cn.ac.bravilia.tiwtesports.util.SysUtils;
import cn.ac.bravilia.tiwtesports.util.view.CommonDialog;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Dialog views and selections are kept as fields because several dialogs and request callbacks
 * read and write the same state. Each dialog builder reassigns its view fields when it creates a
 * fresh dialog instance, so the fields always point at the most recently built dialog.
 */
public class LoginActivity extends Activity {

    private TextView forgetTextView; //忘记密码
    private TextView forgetUserName; //忘记用户名
    private TextView firstLoginTextView; //首次登录
    private EditText userEditText; //登录用户名
    private EditText passwordEditText; //登录密码
    private Button loginButton; //登录按钮
    /**
     * Spinner dialog created in onCreate with a logging-in message and replaced by one with a
     * sending message when forgot-password is tapped. requestSendSms and requestFindPassword show
     * whichever instance is current, and the response handlers cancel it.
     */
    private ProgressDialog progress;
    private CommonDialog registerSuccessDialog; //注册成功
    private CommonDialog findSmsDialog; //找回密码发送短信

    private static String TAG="LoginActivity";
    private SpinnerCompanyAdapter companySpinnerAdapter; //公司
    private SpinnerDepartmentAdapter departmentSpinnerAdapter;//部门
    private CompanyInfo companyInfo; //公司
    private DepartmentInfo departmentInfo; //部门
    /**
     * Company list cache filled by requestCompanyList. Once it is non-empty, tapping the company
     * field reopens the picker without a new request, and the list survives reopening the
     * registration dialog.
     */
    private ArrayList<CompanyInfo> companyInDialogs=new ArrayList<>();
    /**
     * Departments of the chosen company. The list is cleared whenever another company is picked,
     * so the next tap on the department field fetches again for the new company.
     */
    private ArrayList<DepartmentInfo> departmentInDialogs=new ArrayList<>();
    private TextView companyTextView; //公司
    private TextView departmentTextView; //部门
    /**
     * Cleared whenever a company or department is picked, so no user entries carry over from an
     * earlier selection.
     */
    private ArrayList<SpinnerUserInfo> userInDialogs=new ArrayList<>();
    /**
     * Set from the VerifyUser reply. Its user id is later sent by requestRegisterUser and the
     * save_perfect_btn case, so verification must succeed before credentials are confirmed.
     */
    private SpinnerUserInfo userInfo; //员工
    private EditText userEdit; //员工姓名
    private Button nextBtn; //下一步
    private EditText verifiEdit; //输入验证码
    private LinearLayout verifiLinearLayout; //显示验证结果
    private TextView errorInfor; //验证信息
    private CommonDialog firstLoginDialog;
    private CommonDialog setUserLoginInfoDialog; //设置登录用户名密码
    private LinearLayout verifiUsernameLinearLayout; //验证错误信息显示布局
    private EditText usernameEidt; //输入用户名
    private EditText passwordEidt; //输入密码
    private EditText passwordEidtAgain; //再次输入密码
    private EditText mobileEdit; //输入手机号
    /**
     * Copied from the credential dialog on confirm and read again after the asynchronous username
     * check returns, which is why these are fields rather than locals.
     */
    private String usernameDialog; //注册弹出框用户名
    private String passwordDialog; //注册弹出框密码
    private String passwordDialogAgain; //注册弹出框再次输入密码
    private String mobileDialog; //注册弹出框手机号
    private CommonDialog findPasswordDialog; //找回密码
    private CommonDialog perfectUserInfoDialog; //完善用户信息
    private ImageView manSelect,womanSelect;//男女性别选择
    private Button savePerfectBtn,canclePerfectBtn;//完善信息保存和取消
    private TextView birthdayText; //出生日期
    /**
     * month follows Calendar's zero-based numbering, so it is shifted by one only when shown.
     */
    private int  year,month,day; //年月日
    private EditText phoneEdit; //电话
    private EditText hobbiesEdit; //兴趣爱好
    /**
     * Set to 1 when the man icon becomes selected and to 0 for the woman icon, which
     * perfectUserInfo preselects to match this starting value.
     */
    private int sex=0;
    /**
     * Trimmed login input captured on click. The login success handler stores these field values,
     * not the current edit text contents, into preferences.
     */
    private String username;
    private String password;
    /**
     * Boolean object that only the first-login and forgot-name clicks set. registerDialog reads it
     * to title the shared dialog, and next_btn unboxes it to decide which request to send.
     */
    private Boolean isRegister;//首次登录标识
    /**
     * Receives the picked date from the DatePickerDialog opened by birthday_text, writes it to the
     * year, month and day fields, then formats it into birthdayText.
     */
    private DatePickerDialog.OnDateSetListener dateListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
            year=mYear;
            month=mMonth;
            day=mDay;
            updateDate();
        }

        //更新日期
        private void updateDate(){
            birthdayText.setTextColor( getResources().getColor(R.color.text_grey));
            // Example: picking day 5 of the third month delivers mMonth 2, which is shown as
            // year-3-5 with no zero padding.
            birthdayText.setText(year+"-"+(month+1)+"-"+day);
        }
    };
    /**
     * Stateless dispatcher attached as a separate instance to many views on the screen and in the
     * dialogs. It branches only on the clicked view id, so each view that uses it needs its own
     * case below, and unknown ids fall through to default.
     */
    private class LoginOnClickListener implements View.OnClickListener {


        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_button://登录
                    // Stored in fields rather than locals so the asynchronous login success
                    // handler can persist exactly these values.
                    username = userEditText.getText().toString().trim();
                    password = passwordEditText.getText().toString().trim();
                    // Trimming turns input made only of spaces into an empty string, so a blank
                    // username or password shows the toast and no request is sent.
                    if (!(username == null || username.length() <= 0) && !(password == null || password.length() <= 0)) {
                        requestLogin(username, password, SysUtils.getDeviceId(LoginActivity.this));
                        MyApplication.num = 0;
                        Log.d(TAG, "username:" + username);
                    } else {
                        Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.next_btn://下一步
                    // The name is checked before the code. Both are sent with every space removed,
                    // not just trimmed, so inner spaces are dropped as well.
                    if (userEdit.getText() == null || userEdit.getText().toString().trim().length() == 0) {
                        Toast.makeText(LoginActivity.this, "请输入您的姓名！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (verifiEdit.getText() == null || verifiEdit.getText().toString().trim().length() == 0) {
                            Toast.makeText(LoginActivity.this, "请输入验证码进行验证！", Toast.LENGTH_SHORT).show();
                        } else {
                            // The same dialog serves two flows. Registration verifies the person
                            // and leads on to choosing credentials, while recovery asks the server
                            // for the existing account name. Both read companyInfo and
                            // departmentInfo, which only selectCompany and selectDepartment set.
                            if (isRegister) {
                                verifyUser(userEdit.getText().toString().replace(" ", ""), companyInfo.getCompany_Id(),
                                        departmentInfo.getDepartment_Id(), verifiEdit.getText().toString().replace(" ", ""));
                            } else {
                                getLoginName(userEdit.getText().toString().replace(" ", ""), companyInfo.getCompany_Id(),
                                        departmentInfo.getDepartment_Id(), verifiEdit.getText().toString().replace(" ", ""));
                            }

                        }
                    }

                    break;
                case R.id.forget_password://忘记密码
                    // Proceeds only when DoubleClickUtils.isNotFastClick returns true. The new
                    // progress dialog replaces the login one, so requestSendSms shows a sending
                    // message.
                    if (DoubleClickUtils.isNotFastClick()) {
                        progress = new ProgressDialog(LoginActivity.this);
                        progress.setMessage("正在发送，请稍后。。。");
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置样式为圆形样式
                        getSms();
                    }
                    break;
                case R.id.company_text://公司
                    // On the first tap the list is fetched, and the response handler opens the
                    // picker itself. Later taps use the cached list.
                    if (companyInDialogs == null || companyInDialogs.size() < 1) {
                        requestCompanyList();
                    } else {
                        selectCompany();
                    }
                    break;
                case R.id.department_text://部门
                    if (departmentInDialogs == null || departmentInDialogs.size() < 1) {
                        // Departments are requested by company id, so without a chosen company
                        // only a toast appears.
                        if (companyInfo != null && companyInfo.getCompany_Id().length() > 0) {
                            requestDepartmentList(companyInfo.getCompany_Id());
                        } else {
                            Toast.makeText(LoginActivity.this, "请先选择单位", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        selectDepartment();
                    }
                    break;
                // Editing the name makes the earlier code attempt stale, so the code is cleared
                // and the error row hidden.
                case R.id.user_edit_register: //用户姓名
                    verifiEdit.setText("");
                    verifiLinearLayout.setVisibility(View.INVISIBLE);
                    break;
                case R.id.verifi_edit: //验证码
                    verifiLinearLayout.setVisibility(View.INVISIBLE);
                    break;
                case R.id.first_login: //注册
                    // isRegister must be set before registerDialog runs. That method reads it for
                    // the title, and next_btn reads it later to choose between verifyUser and
                    // getLoginName.
                    isRegister = true;
                    registerDialog();
                    break;
                case R.id.forget_login_name: //忘记用户名
                    isRegister = false;
                    registerDialog();
                    break;
                case R.id.username_edit: //用户名输入框
                    if (verifiUsernameLinearLayout != null) {
                        verifiUsernameLinearLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.save_perfect_btn: //完善注册信息
                    // Sends an empty phone number together with the verified user id and the
                    // credentials captured from the earlier dialog.
                    requestRegisterUser("", userInfo.getUserId(), usernameDialog, passwordDialog);
                    break;
                case R.id.cancle_perfect_btn: //取消完善信息
                    perfectUserInfoDialog.dismiss();
                    break;
                case R.id.to_login_btn: //确定注册信息
                    registerSuccessDialog.dismiss();
                    break;
                case R.id.select_man: //选择男性
                    // The two icons act as a radio pair: tapping the selected one switches to the
                    // other, and tapping the unselected one selects it. Example: woman selected,
                    // tap man, man becomes selected and sex becomes 1.
                    if (manSelect.isSelected() == true) {
                        womanSelect.setSelected(true);
                        manSelect.setSelected(false);
                        sex = 0;
                    } else {
                        manSelect.setSelected(true);
                        womanSelect.setSelected(false);
                        sex = 1;
                    }

                    break;
                case R.id.select_woman: //选择女性
                    // Mirror of the man case. Tapping the selected woman icon switches to man (sex
                    // 1); otherwise woman becomes selected (sex 0).
                    if (womanSelect.isSelected() == true) {
                        manSelect.setSelected(true);
                        womanSelect.setSelected(false);
                        sex = 1;
                    } else {
                        womanSelect.setSelected(true);
                        manSelect.setSelected(false);
                        sex = 0;
                    }
                    break;
                case R.id.birthday_text: //出生日期
                    // The picker opens on today's date. Confirming a date overwrites year, month
                    // and day again through dateListener.
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    Date date = new Date();
                    calendar.setTime(date);
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    new DatePickerDialog(LoginActivity.this, dateListener, year, month, day).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets up the login form, then either logs in at once with saved credentials or, when none are
     * saved, shows the agreement dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent before this screen builds its views, so anything listening for finish_activity is
        // notified as the login screen starts.
        sendExitBroadcast();
        // requestWindowFeature has to be called before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        userEditText = (EditText) findViewById(R.id.login_user);
        passwordEditText = (EditText) findViewById(R.id.login_password);
        // Credentials written by a previous successful login. The default is an empty string when
        // nothing is stored.
        SharedPreferences sp = this.getSharedPreferences("tks", Context.MODE_PRIVATE);
        String username = sp.getString("username", "");
        String password = sp.getString("password", "");
        // Created here so the login callbacks have a dialog to cancel even when the
        // forgot-password flow never ran.
        progress = new ProgressDialog(this);
        progress.setMessage("正在登录，请稍后。。。");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置样式为圆形样式

        loginButton = (Button) findViewById(R.id.login_button);
        forgetTextView = (TextView) findViewById(R.id.forget_password);
        forgetUserName = (TextView) findViewById(R.id.forget_login_name);
        firstLoginTextView = (TextView) findViewById(R.id.first_login);

        loginButton.setOnClickListener(new LoginOnClickListener());
        forgetTextView.setOnClickListener(new LoginOnClickListener());
        forgetUserName.setOnClickListener(new LoginOnClickListener());
        firstLoginTextView.setOnClickListener(new LoginOnClickListener());
        // With both saved values present, the form is filled and the login_button case is
        // triggered directly, which runs the normal validation and request.
        if(!username.equals("")&&!password.equals("")) {
            userEditText.setText(username);
            passwordEditText.setText(password);
            loginButton.performClick();
        }
        // Only when neither value is stored does the agreement dialog appear. One saved value with
        // the other empty triggers neither branch.
        if (username.equals("") && password.equals("")) {
            View layout = LinearLayout.inflate(this, R.layout.popup_normal, null);
            // RichText needs its cache directory set before it renders the HTML agreement text.
            RichText.initCacheDir(this);
            TextView privacyText = (TextView) layout.findViewById(R.id.text);

            RichText.fromHtml("<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\"天行健\" 是一款集运动轨迹、跑步距离、生活动态、好友排名等诸多实用功能为一体，为您带来全新体验的全方位健康管理软件。<br/>\n" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;本应用在使用过程中，以下信息会被存储在您的手机上：您注册的个人资料（昵称、头像、用户名、出生年月、性别等）。<br/>\n" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;为实现上述功能,本应用在使用过程中需要调用您的以下手机权限:本地存储、相册访问、相机访问、位置访问等，为了不影响您的正常使用，请在设置菜单中允许上述权限。<br/>\n" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;我们将严格遵守相关法律法规和隐私政策以保护您的个人信息。<br/>请您阅读并同意<a href=\"http://app.example:8090/userDeal.htm\"  target=\"_blank\">《用户协议》</a>和<a href=\"http://app.example:8090/Readme.html\"  target=\"_blank\">《隐私政策》</a> 。 \n" +
                    "</p>")
                    .urlClick(new OnUrlClickListener() {
                        // Links open inside SportsSetActivity with the sport extra set to false.
                        // Returning true tells RichText the click has been handled.
                        @Override
                        public boolean urlClicked(String url) {
                            //在应用内打开链接
                            Intent intent = new Intent();
                            intent.putExtra("sport", false);
                            intent.putExtra("weburl", url);
                            intent.setClass(LoginActivity.this, SportsSetActivity.class);
                            startActivity(intent);

                            return true;
                        }
                    }).into(privacyText);
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setView(layout);
            // Not cancelable, so back presses or taps outside cannot skip the choice.
            builder.setCancelable(false);
            // A null listener lets the positive button simply dismiss the dialog and keep the
            // screen.
            builder.setPositiveButton("同意", null);
            builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(LoginActivity.this, "您选择了不同意本协议，程序即将自动退出", Toast.LENGTH_LONG).show();
                    // After the toast, closing is left to Contants.delayToFinish.
                    Contants.delayToFinish(LoginActivity.this);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

            // getButton returns the buttons only once the dialog has been shown, so recoloring
            // happens after show.
            Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            btnPositive.setTextColor(Color.BLACK);
            btnNegative.setTextColor(Color.BLACK);
        }
        // Added after the saved credentials are filled in, so those programmatic setText calls do
        // not trigger the clearing below.
        userEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any change to the username empties the password, including setText calls from
                // recovery and registration. requestFindPassword therefore sets the username
                // before the password.
                passwordEditText.setText(null);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /**
     * Last link of the post-login chain. It stores the pending friend-request count as badgeCount,
     * then opens MainActivity and finishes this screen. With the empty error handler, a failure
     * ends the chain here, so navigation happens only when the reply reaches onSucceedResponse.
     */
    private void GetApplyCount() {
        SharedPreferences sp = getSharedPreferences("tks", Context.MODE_PRIVATE);
        // Token and userId come from the preferences the login handler committed.
        String url = "http://app.example:8090//api/UserInfo/GetFriendApplyCount?Token=" + sp.getString("token", "") + "&UserId=" + sp.getString("userId", "");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new BaseResponseListener(LoginActivity.this) {
            @Override
            public void onSucceedResponse(String response) {
                System.out.println("好友---请求----数量---结果" + response);
                JSONObject json = JSON.parseObject(response);
                int data = json.getInteger("Data");
                sp.edit().putInt("badgeCount", data).commit();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                LoginActivity.this.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(stringRequest, "getfriendapplycount");
    }

    /**
     * Middle link of the chain. It stores the unread notice count as noticeCount and only then
     * requests the friend-request count. Token, user id and company id are all read from
     * preferences.
     */
    private void getNoticeCount() {
        SharedPreferences sp = getSharedPreferences("tks", Context.MODE_PRIVATE);
        String url = "http://app.example:8090//api/Notice/GetUnReadNoticeCount?Token=" + sp.getString("token", "") + "&UserId=" + sp.getString("userId", "") + "&CompanyId=" + sp.getString("companyId", "");
        Log.d(TAG, "url:" + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new BaseResponseListener(LoginActivity.this) {
            @Override
            public void onSucceedResponse(String response) {
                System.out.println("通知----数量---结果" + response);
                JSONObject json = JSON.parseObject(response);
                int data = json.getInteger("Data");
                sp.edit().putInt("noticeCount", data).commit();
                GetApplyCount();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(stringRequest, "GEUNREADNOTICECOUNT");
    }

    @Override
    protected void onResume() {
        super.onResume();

        //删除所有的同一进程中的通知
        DeleteNotification.deleteNotification(LoginActivity.this);

    }
    /**
     * 发送一个广播用于退出所有的Activity
     */
    private void sendExitBroadcast() {
        Intent intent = new Intent();
        intent.setAction("finish_activity");
        sendBroadcast(intent);
    }
    /**
     * 登录时请求
     *
     * @param @username
     * @param @password
     * @param @deviceId
     */
    private void requestLogin(String username, String password, String deviceId) {

        // Username and password are percent-encoded with Uri.encode, while the device id is
        // appended unchanged.
        String url = "http://app.example:8090//api/UserLogin/AppLogin?Account=" + Uri.encode(username) + "&Password=" + Uri.encode(password) + "&UUID=" + deviceId;
        // The log masks the password by replacing its encoded form, which matches exactly what was
        // placed in the URL.
        Log.d(TAG, "url:" + url.replace("&Password=" + Uri.encode(password), "&Password=***"));
        StringRequest request = new StringRequest(Request.Method.GET, url, new BaseResponseListener(LoginActivity.this) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, response.toString());
                Gson gsonTxt = new Gson();
                // The TypeToken keeps the generic argument, so Data is parsed as LogInUserInfo
                // rather than a plain map.
                BaseResponse<LogInUserInfo> msg = gsonTxt.fromJson(response, new TypeToken<BaseResponse<LogInUserInfo>>() {
                }.getType());//用泛型解析
                progress.cancel();
                Gson gson = new Gson();
                // The whole user record is serialized back to JSON and stored under
                // loginUserInfor, alongside the individual fields below.
                String info = gson.toJson(msg.getData());
                SharedPreferences sp = getSharedPreferences("tks", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("loginUserInfor", info);
                // Read from the activity fields set on click. This method's parameters shadow
                // those fields, hence the LoginActivity.this qualifier.
                editor.putString("password", LoginActivity.this.password);
                editor.putString("username", LoginActivity.this.username);
                editor.putString("token", msg.getData().getToken());
                editor.putString("userId", msg.getData().getUserId());
                editor.putString("companyId", msg.getData().getCompanyId());
                editor.putString("departmentId", msg.getData().getDepartmentId());
                // commit writes synchronously, so the token and ids are in preferences before
                // setClientInfor and getSysParameters read them below.
                editor.commit();
                //极光设置别名
                if (JPushInterface.isPushStopped(getApplicationContext())) {
                    JPushInterface.resumePush(getApplicationContext());
                }
                // The alias is the user id with every hyphen removed, e.g. ab-12-cd becomes
                // ab12cd. The callback only logs the result code.
                JPushInterface.setAlias(LoginActivity.this, msg.getData().getUserId().replaceAll("-", ""), new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        Log.d(TAG, "JPush:i=" + i + "s=" + s);
                    }
                });
                // These three requests start together. Only getSportMode continues into the chain
                // that reaches MainActivity.
                setClientInfor(msg.getData().getUserId());
                getSysParameters(msg.getData().getUserId());
                getSportMode(msg.getData().getUserId(), msg.getData().getToken());


            }
        }, new BaseErrorListener(LoginActivity.this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                progress.cancel();
                Toast.makeText(LoginActivity.this, "请求失败，请查看网络", Toast.LENGTH_SHORT).show();
            }
        });
        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request, "requestLogin");
    }
    /**
     * Reads the user's sport mode into MyApplication.stepMode when ResultType is Success, and in
     * either case moves on to getNoticeCount. Unlike the later links, it takes the token as a
     * parameter instead of reading preferences.
     */
    private void getSportMode(final String userId, final String token) {
        String url = "http://app.example:8090/api/UserLogin/GetSportMode?Token=" + token + "&UserId=" + userId;
        StringRequest request = new StringRequest(Request.Method.GET, url, new BaseResponseListener(LoginActivity.this) {
            @Override
            public void onSucceedResponse(String response) {

                System.out.println("当前用户运动模式为" + response);
                JSONObject json = JSON.parseObject(response);
                String type = json.getString("ResultType");
                if (type.equals("Success")) {
                    Boolean data = json.getJSONObject("Data").getBoolean("sportMode");
                    MyApplication.stepMode = data;
                }
                getNoticeCount();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request, "getSportMode");
    }
    /**
     * 发送短信验证
     *
     * @param @phone
     * @param @dialog
     */
    private void requestSendSms(String phone, final CommonDialog dialog) {
        // Shows whichever progress dialog is current, normally the sending one created by the
        // forget_password click.
        progress.show();
        // getSms checks the number with StringUtils.isPhoneLegal before calling this.
        String url = "http://app.example:8090//api/UserLogin/SendSms?MobileNo=" + phone;
        StringRequest request = new StringRequest(Request.Method.GET, url, new BaseResponseListener(LoginActivity.this) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, "requestSendSms:" + response.toString());
                Gson gsonTxt = new Gson();
                BaseResponse<String> msg = gsonTxt.fromJson(response, new TypeToken<BaseResponse<String>>() {
                }.getType());

                progress.cancel();
                // The reply's Data is handed to findPassword as the code the user's entry must
                // match. The SMS dialog is closed only after the reset dialog opens.
                findPassword(msg.getData());
                Toast.makeText(LoginActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }, new BaseErrorListener(LoginActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.cancel();
                Toast.makeText(LoginActivity.this, "请求失败，请查看网络", Toast.LENGTH_SHORT).show();
            }
        });

        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request, "requestSendSms");
    }

    /**
     * 找回密码
     *
     * @param @username
     * @param @password
     * @param @dialog
     */
    private void requestFindPassword(final String username, final String password, final CommonDialog dialog) {

        progress.show();
        String url = "http://app.example:8090//api/UserLogin/ResetPassword";
        // POST request whose form fields Account and Password come from the getParams override
        // below, not from the URL.
        StringRequest request = new StringRequest(Request.Method.POST, url, new BaseResponseListener(LoginActivity.this) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, "requestRegisterUser:" + response.toString());
                Gson gsonTxt = new Gson();
                BaseResponse<String> msg = gsonTxt.fromJson(response, new TypeToken<BaseResponse<String>>() {
                }.getType());

                Toast.makeText(LoginActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
                progress.cancel();
                dialog.dismiss();
                // Prefills the login form with the new credentials. The username goes first
                // because changing it clears the password field through the watcher.
                userEditText.setText(username);
                passwordEditText.setText(password);

            }
        }, new BaseErrorListener(progress, LoginActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.cancel();
                Toast.makeText(LoginActivity.this, "请求失败，请查看网络", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Account", username);
                params.put("Password", password);
                return params;
            }
        };
        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request, "requestFindPassword");
    }

    /**
     * 获取单位列表，首次登录
     */
    private void requestCompanyList() {

        String url = "http://app.example:8090//api/Company/GetCompanyList";

        StringRequest request = new StringRequest(Request.Method.GET, url, new BaseResponseListener(LoginActivity.this) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, response.toString());
                Gson gson = new Gson();
                TKSResponse<CompanyInfo> msg = gson.fromJson(response, new TypeToken<TKSResponse<CompanyInfo>>() {
                }.getType());
                // Cleared before refilling so repeated fetches do not duplicate entries. An empty
                // reply leaves the cache empty, so the next tap fetches again.
                companyInDialogs.clear();
                if (msg.getData().size() > 0) {
                    companyInDialogs.addAll(msg.getData());
                    selectCompany();
                } else {
                    Toast.makeText(LoginActivity.this, "单位列表为空", Toast.LENGTH_SHORT).show();
                }

            }
        }, new BaseErrorListener(LoginActivity.this));

        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request, "requestCompanyList");
    }

    /**
     * 获取部门列表，首次登录
     *
     * @param @companyId
     */
    private void requestDepartmentList(String companyId) {

        String url = "http://app.example:8090//api/Department/GetDepartmentList?CompanyId=" + companyId;
        Log.d(TAG, "requestDepartmentList:" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new BaseResponseListener(LoginActivity.this) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, "requestDepartmentList:" + response.toString());
                Gson gson = new Gson();
                TKSResponse<DepartmentInfo> msg = gson.fromJson(response, new TypeToken<TKSResponse<DepartmentInfo>>() {
                }.getType());
                // Same refill rule as the company list. An empty result leaves the cache empty, so
                // the next tap on the department field requests again.
                departmentInDialogs.clear();
                if (msg.getData().size() > 0) {
                    departmentInDialogs.addAll(msg.getData());
                    selectDepartment();
                } else {
                    Toast.makeText(LoginActivity.this, "该单位没有部门入驻", Toast.LENGTH_SHORT).show();
                }

            }
        }, new BaseErrorListener(LoginActivity.this));

        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request, "requestDepartmentList");
    }

    /**
     * 验证用户，首次登录
     *
     * @param @userName
     * @param @companyId
     * @param @departmentId
     * @param @userCode
     */
    private void verifyUser(String userName, String companyId, String departmentId, String userCode) {

        try {
            // URLEncoder turns spaces into plus signs, and the replace turns them into %20, e.g. a
            // space between a and b gives a%20b. Company id, department id and code are appended
            // unencoded.
            String url = "http://app.example:8090/api/UserLogin/VerifyUser?userName=" + URLEncoder.encode(userName,"utf-8").replaceAll("\\+", "%20")
                    + "&companyId=" + companyId
                    + "&departmentId=" + departmentId + "&userCode=" + userCode;
            Log.d(TAG, "verifyUser:" + url);
            StringRequest request = new StringRequest(Request.Method.GET, url, new BaseResponseListener(LoginActivity.this) {
                @Override
                public void onSucceedResponse(String response) {
                    Log.d(TAG, "verifyUser:" + response.toString());
                    Gson gson = new Gson();
                    BaseResponse<SpinnerUserInfo> msg = gson.fromJson(response, new TypeToken<BaseResponse<SpinnerUserInfo>>() {
                    }.getType());
                    // Kept in the field so the later registration request can send this user id.
                    userInfo = msg.getData();
                    // Result code 0 means verified: the first dialog closes and the credential
                    // dialog opens. Any other code shows the server message and keeps the dialog
                    // open.
                    if (userInfo.getResuleCode() == 0) {
                        firstLoginDialog.dismiss();
                        setUserLoginInfo();

                    } else {
                        Toast.makeText(LoginActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }, new BaseErrorListener(LoginActivity.this));

            VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request, "verifyUser");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 找回用户名
     *
     * @param @userName
     * @param @companyId
     * @param @departmentId
     * @param @userCode
     */
    private void getLoginName(String userName, String companyId, String departmentId, String userCode) {

        try {
            // Built the same way as in verifyUser, with the name encoded and spaces written as
            // %20, but sent to the account lookup endpoint.
            String url = "http://app.example:8090//api/UserLogin/FindUserAccount?userName=" + URLEncoder.encode(userName,"utf-8").replaceAll("\\+", "%20") + "&companyId=" + companyId
                    + "&departmentId=" + departmentId + "&userCode=" + userCode;
            Log.d(TAG, "getLoginName:" + url);
            StringRequest request = new StringRequest(Request.Method.GET, url, new BaseResponseListener(LoginActivity.this) {
                @Override
                public void onSucceedResponse(String response) {
                    Log.d(TAG, "getLoginName:" + response.toString());
                    Gson gson = new Gson();
                    BaseResponse<AccountInfo> msg = gson.fromJson(response, new TypeToken<BaseResponse<AccountInfo>>() {
                    }.getType());
                    // A reply without data returns silently and leaves the recovery dialog open.
                    if (msg.getData() == null) {
                        return;
                    }
                    // Fills the login field with the found account, which also clears the password
                    // through the watcher.
                    userEditText.setText(msg.getData().getAccount());
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    AlertDialog alertDialog = builder.setTitle("提示")
                            .setMessage("您的用户名为" + msg.getData().getAccount())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming closes both this alert and the recovery dialog
                                    // behind it.
                                    firstLoginDialog.dismiss();
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    alertDialog.show();
                    Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnPositive.setTextColor(Color.BLACK);
                }
            }, new BaseErrorListener(LoginActivity.this));

            VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request, "getLoginName");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证用户名是否注册
     *
     * @param @username
     * @param @phone
     */
    private void requestCheckUsername(String username, final String phone) {

        // The account is appended to the URL without encoding.
        String url = "http://app.example:8090//api/UserLogin/CheckUserAccount?Account=" + username;
        Log.d(TAG, "requestCheckUsername:" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new BaseResponseListener(LoginActivity.this) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, "requestCheckUsername:" + response.toString());
                Gson gson = new Gson();
                BaseResponse<Integer> msg = gson.fromJson(response, new TypeToken<BaseResponse<Integer>>() {
                }.getType());
                // Data 0 means the name is free, so registration proceeds with the entered phone.
                // A positive count means it is taken, so the error row shows and the field is
                // cleared. Negative values change nothing.
                if (msg.getData() == 0) {
                    requestRegisterUser(phone, userInfo.getUserId(), usernameDialog, passwordDialog);
                    verifiUsernameLinearLayout.setVisibility(View.INVISIBLE);
                } else if (msg.getData() > 0) {
                    verifiUsernameLinearLayout.setVisibility(View.VISIBLE);
                    usernameEidt.setText("");
                }


            }
        }, new BaseErrorListener(LoginActivity.this));

        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request, "requestCheckUsername");
    }

    /**
     * 注册用户
     *
     * @param @phone
     * @param @userId
     * @param @account
     * @param @password
     */
    private void requestRegisterUser(String phone, String userId, final String account, final String password) {

        // This SysUtils instance supplies the app version name for SoftInfo.
        SysUtils sysUtils = new SysUtils(this);

        // ClientInfo joins device model and release with spaces removed, e.g. model A B with
        // release 1 0 becomes AB,10. AppType is fixed at 0, and the password parameter is named
        // Pasword.
        String url = "http://app.example:8090//api/UserLogin/RegisterUser?UserId=" + userId + "&ClientInfo=" + Build.MODEL.replace(" ", "") + "," + Build.VERSION.RELEASE.replace(" ", "")
                + "&SoftInfo=" + sysUtils.getVersionName() + "&Uuid=" + SysUtils.getDeviceId(LoginActivity.this) + "&AppType=0&Account="
                + Uri.encode(account) + "&Pasword=" + Uri.encode(password) + "&MobileNo=" + phone;
        // Masks the encoded password under its Pasword name before logging.
        Log.d(TAG, url.replace("&Pasword=" + Uri.encode(password), "&Pasword=***"));
        StringRequest request = new StringRequest(Request.Method.GET, url, new BaseResponseListener(LoginActivity.this) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, "requestRegisterUser:" + response.toString());
                // Each dialog is dismissed only if it was ever created. The credential path then
                // shows the success dialog.
                if (setUserLoginInfoDialog != null) {
                    setUserLoginInfoDialog.dismiss();
                    registerSuccess();
                }
                if (perfectUserInfoDialog != null) {
                    perfectUserInfoDialog.dismiss();
                    if (registerSuccessDialog != null) {
                        registerSuccessDialog.dismiss();
                    }
                }
                // Puts the new account into the login field, which also clears the password
                // through the watcher.
                userEditText.setText(usernameDialog);
            }
        }, new BaseErrorListener(LoginActivity.this));

        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request, "requestRegisterUser");
    }

    /**
     * 获取短信验证码
     */
    private void getSms() {
        // A new dialog is built per tap. The field keeps the latest one so requestSendSms can
        // close it.
        findSmsDialog = new CommonDialog(LoginActivity.this, R.style.dialog);
        findSmsDialog.setView(R.layout.dialog_get_sms);
        ImageView dialogLogin = (ImageView) findSmsDialog.getViewById(R.id.dialog_login);
        Button sendButton = (Button) findSmsDialog.getViewById(R.id.send_email_btn);
        final EditText userPhone = (EditText) findSmsDialog.getViewById(R.id.user_phone);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = userPhone.getText().toString();
                // Only a number accepted by StringUtils.isPhoneLegal triggers the request;
                // anything else only shows a toast.
                if (StringUtils.isPhoneLegal(phone)) {

                    requestSendSms(phone, findSmsDialog);
                } else {
                    Toast.makeText(LoginActivity.this, "请正确输入手机号用于获取验证码！", Toast.LENGTH_SHORT).show();

                }
            }
        });
        dialogLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findSmsDialog.dismiss();
            }
        });
        findSmsDialog.setWidthRadio(1);
        findSmsDialog.showDialog();
    }

    /**
     * 找回密码弹出框
     */
    private void findPassword(final String verifCode) {
        findPasswordDialog = new CommonDialog(LoginActivity.this, R.style.dialog);
        findPasswordDialog.setView(R.layout.dialog_find_password);
        ImageView dialogLogin = (ImageView) findPasswordDialog.getViewById(R.id.dialog_login);
        Button sendButton = (Button) findPasswordDialog.getViewById(R.id.send_email_btn);
        final EditText userEdit = (EditText) findPasswordDialog.getViewById(R.id.user_edit);
        final EditText codeEdit = (EditText) findPasswordDialog.getViewById(R.id.code_edit);
        final EditText passwordEdit = (EditText) findPasswordDialog.getViewById(R.id.password_edit);

        // The account field starts with the saved username, or empty when none is stored.
        SharedPreferences sp = getSharedPreferences("tks", Context.MODE_PRIVATE);
        String username = sp.getString("username", "");
        userEdit.setText(username);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = userEdit.getText().toString();
                String code = codeEdit.getText().toString();
                String newPassword = passwordEdit.getText().toString();

                // Checks run in order: account, new password, then code, and each failure shows
                // its own toast.
                if (account.length() > 0) {
                    if (newPassword.length() > 0) {
                        // The entered code is compared locally with the string SendSms returned,
                        // and the reset request is sent only on an exact match.
                        if (code.equals(verifCode)) {
                            requestFindPassword(account, newPassword, findPasswordDialog);
                        } else {
                            Toast.makeText(LoginActivity.this, "请您正确输入收到的短信验证码！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "请输入新密码！", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(LoginActivity.this, "请输入用于找回密码的用户名！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialogLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPasswordDialog.dismiss();
            }
        });
        findPasswordDialog.setWidthRadio(1);
        findPasswordDialog.showDialog();
    }


    /**
     * 选择单位
     */
    private void selectCompany() {
        // The adapter is built over the shared cache list each time the picker opens.
        companySpinnerAdapter = new SpinnerCompanyAdapter(companyInDialogs, LoginActivity.this);
        final CommonDialog dialog = new CommonDialog(LoginActivity.this, R.style.dialog);
        dialog.setView(R.layout.dialog_choice_company);
        ListView choiceCompanyList = (ListView) dialog.getViewById(R.id.dialog_choice_list);
        choiceCompanyList.setAdapter(companySpinnerAdapter);
        companySpinnerAdapter.notifyDataSetChanged();
        dialog.setWidthRadio(1);
        dialog.showDialog();
        choiceCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a company resets everything that depends on it: department, cached
                // departments and users, the name and the code. This keeps a selection from
                // another company from being sent.
                companyInfo = companyInDialogs.get(position);

                departmentInDialogs.clear();
                departmentInfo = null;
                userInDialogs.clear();
                companyTextView.setText(companyInfo.getShort_Name());
                departmentTextView.setText("点这里选择部门");
                userEdit.setText("");
                userEdit.setHint(getString(R.string.employee_name_hint));
                // Name and code stay unfocusable until a department is picked; selectDepartment
                // makes them editable again.
                userEdit.setFocusable(false);
                verifiEdit.setText("");
                // For one fixed company id the code hint asks for the last four digits of the ID
                // card. All other companies get the generic code hint.
                if (companyInDialogs.get(position).getCompany_Id().equals("147d4900-19c8-11e7-9668-12eb78deb327")) {
                    verifiEdit.setHint("身份证后四位");
                } else {
                    verifiEdit.setHint(getString(R.string.code_hint));
                }

                verifiEdit.setFocusable(false);
                verifiLinearLayout.setVisibility(View.INVISIBLE);
                dialog.dismiss();


            }
        });
    }

    /**
     * 选择部门
     */
    private void selectDepartment() {
        departmentSpinnerAdapter = new SpinnerDepartmentAdapter(departmentInDialogs, LoginActivity.this);
        final CommonDialog dialog = new CommonDialog(LoginActivity.this, R.style.dialog);
        dialog.setView(R.layout.dialog_choice_company);
        ListView choiceCompanyList = (ListView) dialog.getViewById(R.id.dialog_choice_list);
        choiceCompanyList.setAdapter(departmentSpinnerAdapter);
        TextView title = (TextView) dialog.getViewById(R.id.dialog_choice_title);
        // Reuses the company picker layout, retitled with the chosen company's short name.
        title.setText(companyInfo.getShort_Name());
        departmentSpinnerAdapter.notifyDataSetChanged();
        dialog.setWidthRadio(1);
        dialog.showDialog();
        choiceCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new department clears the user list, name, code and error row before enabling
                // input.
                departmentInfo = departmentInDialogs.get(position);
                userInDialogs.clear();
                userEdit.setText("");
                verifiEdit.setText("");
                verifiLinearLayout.setVisibility(View.INVISIBLE);
                departmentTextView.setText(departmentInfo.getDepartment_Name());
                // Enables both fields for typing. userEdit requests focus last, so it ends up
                // focused.
                verifiEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                verifiEdit.setFocusable(true);//设置出现编辑框
                verifiEdit.setFocusableInTouchMode(true);//设置是否可触摸
                verifiEdit.requestFocus();//获得焦点
                verifiEdit.requestFocusFromTouch();
                userEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                userEdit.setFocusable(true);//设置出现编辑框
                userEdit.setFocusableInTouchMode(true);//设置是否可触摸
                userEdit.requestFocus();//获得焦点
                userEdit.requestFocusFromTouch();

                dialog.dismiss();

            }
        });
    }

    /**
     * 注册弹出框
     */
    private void registerDialog() {
        // Built anew on each open, and the view fields are reassigned to this instance, so the
        // click handlers and pickers act on the visible dialog.
        firstLoginDialog = new CommonDialog(LoginActivity.this, R.style.dialog);
        firstLoginDialog.setView(R.layout.dialog_first_login);
        if (isRegister) {
            TextView dialogName = (TextView) firstLoginDialog.getViewById(R.id.dialog_name);
            dialogName.setText("首次登录");
        } else {
            TextView dialogName = (TextView) firstLoginDialog.getViewById(R.id.dialog_name);
            dialogName.setText("忘记用户名");
        }
        ImageView dialogLogin = (ImageView) firstLoginDialog.getViewById(R.id.dialog_login);
        nextBtn = (Button) firstLoginDialog.getViewById(R.id.next_btn);
        verifiEdit = (EditText) firstLoginDialog.getViewById(R.id.verifi_edit);
        verifiLinearLayout = (LinearLayout) firstLoginDialog.getViewById(R.id.verifi_error);
        errorInfor = (TextView) verifiLinearLayout.findViewById(R.id.error_infor);
        companyTextView = (TextView) firstLoginDialog.getViewById(R.id.company_text);
        departmentTextView = (TextView) firstLoginDialog.getViewById(R.id.department_text);
        userEdit = (EditText) firstLoginDialog.getViewById(R.id.user_edit_register);
        dialogLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLoginDialog.dismiss();
            }
        });

        // next_btn, the code field and both selector texts go through the shared listener, which
        // branches on their ids.
        nextBtn.setOnClickListener(new LoginOnClickListener());
        verifiEdit.setOnClickListener(new LoginOnClickListener());
        companyTextView.setOnClickListener(new LoginOnClickListener());
        departmentTextView.setOnClickListener(new LoginOnClickListener());
        firstLoginDialog.setWidthRadio(1);
        firstLoginDialog.showDialog();
    }

    /**
     * 设置用户名密码弹出框
     */
    private void setUserLoginInfo() {
        setUserLoginInfoDialog = new CommonDialog(LoginActivity.this, R.style.dialog);
        setUserLoginInfoDialog.setView(R.layout.dialog_set_userinfo);
        ImageView dialogLogin = (ImageView) setUserLoginInfoDialog.getViewById(R.id.dialog_login);
        Button suerBtn = (Button) setUserLoginInfoDialog.getViewById(R.id.suer_btn);
        verifiUsernameLinearLayout = (LinearLayout) setUserLoginInfoDialog.getViewById(R.id.userinfo_error);
        usernameEidt = (EditText) setUserLoginInfoDialog.getViewById(R.id.username_edit);
        passwordEidt = (EditText) setUserLoginInfoDialog.getViewById(R.id.password_edit);
        passwordEidtAgain = (EditText) setUserLoginInfoDialog.getViewById(R.id.password_edit_again);
        mobileEdit = (EditText) setUserLoginInfoDialog.getViewById(R.id.email_edit);

        // Checks run in order: legal phone, non-empty username, non-empty repeated password,
        // matching passwords. Only then does the availability check start, and it registers on
        // success. Example: passwords abc and abd clear both password fields.
        suerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameDialog = usernameEidt.getText().toString();
                passwordDialog = passwordEidt.getText().toString();
                passwordDialogAgain = passwordEidtAgain.getText().toString();
                mobileDialog = mobileEdit.getText().toString();
                if (StringUtils.isPhoneLegal(mobileDialog)) {
                    if (usernameDialog != null && usernameDialog.length() > 0) {
                        if (passwordDialogAgain != null && passwordDialogAgain.length() > 0) {
                            if (passwordDialogAgain.equals(passwordDialog)) {
                                requestCheckUsername(usernameDialog, mobileDialog);

                            } else {
                                Toast.makeText(LoginActivity.this, "输入密码不正确，请重新输入", Toast.LENGTH_SHORT).show();
                                passwordEidtAgain.setText("");
                                passwordEidt.setText("");
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
                            passwordEidtAgain.setText("");
                        }

                    } else {
                        Toast.makeText(LoginActivity.this, "请输入用户名！", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(LoginActivity.this, "请正确输入您的手机号！", Toast.LENGTH_SHORT).show();
                }


            }
        });
        dialogLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserLoginInfoDialog.dismiss();

            }
        });
        // Tapping the username field hides the taken-name error through the username_edit case.
        usernameEidt.setOnClickListener(new LoginOnClickListener());
        setUserLoginInfoDialog.setWidthRadio(1);
        setUserLoginInfoDialog.showDialog();
    }

    /**
     * 注册成功
     */
    private void registerSuccess() {
        // The to_login_btn case of the shared listener dismisses this dialog.
        registerSuccessDialog = new CommonDialog(LoginActivity.this, R.style.dialog);
        registerSuccessDialog.setView(R.layout.dialog_register_success);

        Button nextBtn = (Button) registerSuccessDialog.getViewById(R.id.to_login_btn);
        nextBtn.setOnClickListener(new LoginOnClickListener());
        registerSuccessDialog.setWidthRadio(1);
        registerSuccessDialog.showDialog();
    }

    /**
     * 完善用户信息
     */
    private void perfectUserInfo() {
        // Uses style dialog1, unlike the other dialogs here, which use dialog.
        perfectUserInfoDialog = new CommonDialog(LoginActivity.this, R.style.dialog1);
        perfectUserInfoDialog.setView(R.layout.dialog_perfect_userinfo);

        manSelect = (ImageView) perfectUserInfoDialog.getViewById(R.id.select_man);
        womanSelect = (ImageView) perfectUserInfoDialog.getViewById(R.id.select_woman);
        birthdayText = (TextView) perfectUserInfoDialog.getViewById(R.id.birthday_text);
        phoneEdit = (EditText) perfectUserInfoDialog.getViewById(R.id.phone_edit);
        hobbiesEdit = (EditText) perfectUserInfoDialog.getViewById(R.id.hobbies_and_interests);
        savePerfectBtn = (Button) perfectUserInfoDialog.getViewById(R.id.save_perfect_btn);
        canclePerfectBtn = (Button) perfectUserInfoDialog.getViewById(R.id.cancle_perfect_btn);

        manSelect.setOnClickListener(new LoginOnClickListener());
        womanSelect.setOnClickListener(new LoginOnClickListener());
        // Woman is preselected to match the initial sex value of 0.
        womanSelect.setSelected(true);
        birthdayText.setOnClickListener(new LoginOnClickListener());
        phoneEdit.setOnClickListener(new LoginOnClickListener());
        hobbiesEdit.setOnClickListener(new LoginOnClickListener());

        // Save sends registration with an empty phone; cancel only dismisses this dialog.
        savePerfectBtn.setOnClickListener(new LoginOnClickListener());
        canclePerfectBtn.setOnClickListener(new LoginOnClickListener());
        perfectUserInfoDialog.setWidthRadio(1);
        perfectUserInfoDialog.showDialog();
    }


    /**
     * 报送用户信息
     *
     * @param @userId
     */
    private void setClientInfor(final String userId) {
        SysUtils sysUtils = new SysUtils(this);
        SharedPreferences sp = getSharedPreferences("tks", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        // Reads the token that the login handler committed just before calling this.
        String url = "http://app.example:8090/api/AppVersion/AppClientInfo?UserId=" + userId + "&ClientInfo=" + Build.MODEL.replace(" ", "") + "," + Build.VERSION.RELEASE.replace(" ", "")
                + "&SoftInfo=" + sysUtils.getVersionName() + "&Uuid=" + SysUtils.getDeviceId(LoginActivity.this) + "&AppType=0&Token=" + token;
        Log.d(TAG, url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new BaseResponseListener(this) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, response.toString());
                Gson gson = new Gson();
                TKSResponse<Object> msg = gson.fromJson(response, new TypeToken<TKSResponse>() {
                }.getType());
                SharedPreferences sp = getSharedPreferences("tks", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                // Only the time of the last successful report is kept, as inforTime in
                // milliseconds.
                editor.putLong("inforTime", System.currentTimeMillis());
                editor.commit();
            }
        }, new BaseErrorListener(LoginActivity.this));
        /**
         * 设置超时时间，不重试
         */
        request.setRetryPolicy(new DefaultRetryPolicy(5000 * 7, 0, 0.0F));
        // With the retry policy above, the request waits up to 35000 ms and makes a single
        // attempt.
        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request, "setClientInfor");
    }

    /**
     * 获取系统参数
     *
     * @param @userId
     */
    private void getSysParameters(final String userId) {
        SharedPreferences mSp = getSharedPreferences("tks", Context.MODE_PRIVATE);
        String url = "http://app.example:8090//api/UserLogin/GetSysParameters?UserId=" + userId + "&Token=" + mSp.getString("token", "");
        Log.d(TAG, url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new BaseResponseListener(this) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, response.toString());
                Gson gson = new Gson();
                BaseResponse<SysParameters> msg = gson.fromJson(response, new TypeToken<BaseResponse<SysParameters>>() {
                }.getType());
                SharedPreferences mSp = getSharedPreferences("tks", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSp.edit();
                // Each server parameter is copied into preferences under a fixed key.
                // msg.getData() must be present for these reads.
                editor.putInt("isStepModeOn", msg.getData().getIsStepModeOn());
                editor.putString("stepIntervalValue", msg.getData().getStepIntervalValue());
                editor.putLong("changeToGPSModeTime", msg.getData().getChangeToGPSModeTime());
                editor.putLong("changeToStepModeTime", msg.getData().getChangeToStepModeTime());
                //步数转GPS模式中，步数模式用时
                editor.putLong("timeBeforeStep", msg.getData().getTimeBeforeStep());
                //步数转GPS模式中，步数用时积分
                editor.putInt("pointBeforeStep", msg.getData().getPointBeforeStep());
                editor.putString("codePath", msg.getData().getCodePath());
                editor.commit();

            }
        }, new BaseErrorListener(LoginActivity.this));

        // 5000 * 7 gives a 35000 ms timeout. Zero retries with a backoff of 0.0 mean only one
        // attempt is made.
        request.setRetryPolicy(new DefaultRetryPolicy(5000 * 7, 0, 0.0F));
        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request, "getSysParameters");
    }

}
