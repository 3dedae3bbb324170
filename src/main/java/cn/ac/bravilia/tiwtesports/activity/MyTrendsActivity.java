/*
 * Shows the signed-in user's own running trends in a pull-to-refresh list, with a random header
 * background and a bottom popup for writing comments or replies. onCreate wires the list, the
 * adapter callbacks and the popup, then getMyRunTrendsList fills the shared trendsInfos list that
 * the adapter displays, clearing it only when page 1 is requested. An adapter callback of type 0
 * reloads everything, while any other type opens the popup and stores the target trend and reply
 * parent in fields. setListener's send handler reads those fields, appends the comment locally and
 * posts it through addComment, whose success triggers a full reload.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.TrendsListAdapter;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.model.TrendsBackImage;
import cn.ac.bravilia.tiwtesports.model.TrendsComment;
import cn.ac.bravilia.tiwtesports.model.TrendsInfo;
import cn.ac.bravilia.tiwtesports.util.DoubleClickUtils;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.MyDate;
import cn.ac.bravilia.tiwtesports.util.StringUtils;
import cn.ac.bravilia.tiwtesports.util.view.CustomEditText;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//我的动态
public class MyTrendsActivity extends ExitReceiverActivity {
    /**
     * Log tag used by every Log call here except the two pull handlers, which log with an empty
     * tag.
     */
    private static String TAG = "MyTrendsActivity";
    private RelativeLayout trendsBack;
    /**
     * The one list instance the adapter is built on; requests mutate it in place (clear, addAll,
     * add comment) and then call notifyDataSetChanged, so it must never be reassigned.
     */
    private ArrayList<TrendsInfo> trendsInfos = new ArrayList<>();
    private TrendsListAdapter trendsListAdapter;
    private ImageView noImage;
    private PullToRefreshListView listView;
    private PopupWindow mpopupWindow;
    private View popupView;
    private Button send;
    private CustomEditText editText;
    /**
     * Reply target for the next comment; all three are empty strings for a top-level comment and
     * are filled from a comment in getComment1List when the user replies to it.
     */
    private String parentId, parentUserId, parentUserName;
    /**
     * Trend whose Trends_Id is sent by addComment; set when the popup opens, together with
     * commentIndex.
     */
    private TrendsInfo trendsInfo;
    // the last page of 20 asked for; 0 after a reload of all, so that loading more starts again
    private int page = 1;
    private TrendsListAdapter.OnRefreshListener onRefreshListener;
    private TrendsListAdapter.ItemOnClickListener itemOnClickListener;
    /**
     * Position in trendsInfos that receives the locally added comment when send is pressed.
     */
    private int commentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyTrendsActivity.this.finish();
            }
        });

        ImageView foot = (ImageView) findViewById(R.id.my_foot_mark);
        // In step mode the footprint entry is hidden and gets no click handler.
        if (MyApplication.stepMode) {
            foot.setVisibility(View.GONE);
        } else {
            foot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(MyTrendsActivity.this, MyFootMarkActivity.class);
                    startActivity(intent);
                }
            });
        }
        trendsBack = (RelativeLayout) findViewById(R.id.back_image);
        // Queued before the list view is looked up; the header image arrives asynchronously and
        // only touches trendsBack.
        getTrendsBackImage();
        noImage = (ImageView) findViewById(R.id.no_image);
        listView = (PullToRefreshListView) findViewById(R.id.dynamic_list);

        popupView = View.inflate(this, R.layout.message_replybox, null);
        send = (Button) popupView.findViewById(R.id.m_send);
        editText = (CustomEditText) popupView.findViewById(R.id.m_editText);
        // Back key inside the editor resets the reply state to a plain comment, hides the keyboard
        // and dismisses the popup, the same reset the touch interceptor does.
        editText.setListener(new CustomEditText.onKeyCodeBackListener() {
            @Override
            public void onKeyCodeBack() {
                editText.setHint("评论");
                editText.setText("");
                parentId = "";
                parentUserId = "";
                parentUserName = "";
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            mpopupWindow.getContentView().getWindowToken(), 0);
                }
                mpopupWindow.dismiss();
            }
        });
        // The editor starts unfocused with the keyboard hidden, so nothing pops up until a comment
        // action requests focus.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘

        // All three callbacks keep the send button's clickability and style in step with whether
        // the text is empty; each non-empty change calls setListener, which replaces the single
        // click listener on send.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d(TAG, "onTextChanged");
                if (charSequence.length() == 0) {
                    send.setClickable(false);
                    send.setBackground(getResources().getDrawable(R.drawable.button_style));
                    send.setBackground(getResources().getDrawable(R.drawable.button_style));
                } else {
                    send.setClickable(true);
                    send.setBackground(getResources().getDrawable(R.drawable.button_press_style));
                    setListener();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d(TAG, "beforeTextChanged");
                if (charSequence.length() == 0) {
                    send.setClickable(false);
                    send.setBackground(getResources().getDrawable(R.drawable.button_style));
                } else {
                    send.setClickable(true);
                    send.setBackground(getResources().getDrawable(R.drawable.button_press_style));
                    setListener();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d(TAG, "afterTextChanged");
                // Only clickability is reset here for empty text; the idle background is set by
                // the other two callbacks.
                if (editable.length() == 0) {
                    send.setClickable(false);
                } else {
                    send.setClickable(true);
                    send.setBackground(getResources().getDrawable(R.drawable.button_press_style));
                    setListener();
                }
            }
        });

        //防止虚拟软键盘被弹出菜单遮住
        if (mpopupWindow == null) {
            // Full-width, content-height popup holding the reply box, shown at the bottom of the
            // list view.
            mpopupWindow = new PopupWindow(this);
            mpopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

            mpopupWindow.setBackgroundDrawable(new ColorDrawable());
            mpopupWindow.setFocusable(true);
            mpopupWindow.setTouchable(true);
            // With focusable and outside-touchable set, touches outside the content reach the
            // interceptor below instead of the activity.
            mpopupWindow.setOutsideTouchable(true);

            mpopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mpopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mpopupWindow.setContentView(popupView);
            // A touch with negative y lies above the popup content, so it is treated as a tap
            // outside: reply state is reset, the keyboard hidden, the popup dismissed and the
            // event consumed; touches inside (y >= 0) pass through normally.
            mpopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getY() >= 0) {
                        return false;
                    }
                    editText.setHint("评论");
                    editText.setText("");
                    parentId = "";
                    parentUserId = "";
                    parentUserName = "";
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                mpopupWindow.getContentView().getWindowToken(), 0);
                    }
                    mpopupWindow.dismiss();
                    return true;
                }
            });
        }

        //动态item回调
        onRefreshListener = new TrendsListAdapter.OnRefreshListener() {
            @Override
            public void OnRefresh(final int type, String replyComment, final int position) {
                if (type == 0) {
                    // Page 1 with 100000 rows clears and refills the list in one request; leaving
                    // page at 0 means the next pull-up increments to 1 and requests the first 20
                    // again, which clears the list.
                    page = 0;
                    getMyRunTrendsList(1, 100000);
                } else {
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Forces the keyboard open because the popup is shown programmatically, not by
                    // a tap on the editor.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                    // Captured here and read later by the send handler, so the comment goes to the
                    // trend that was tapped even if the popup stays open.
                    trendsInfo = trendsInfos.get(position);
                    commentIndex = position;
                    if (replyComment == null || replyComment.length() == 0) {
                        editText.setHint("评论");
                        editText.setText("");
                        parentId = "";
                        parentUserId = "";
                        parentUserName = "";
                        mpopupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
                    } else {
                        // Integer.parseInt throws on a non-numeric index, and get throws if the
                        // index is past the end of getComment1List.
                        editText.setHint("回复 " + trendsInfos.get(position).getComment1List().get(Integer.parseInt(replyComment)).getCreate_User_Name());
                        editText.setText("");
                        parentId = trendsInfos.get(position).getComment1List().get(Integer.parseInt(replyComment)).getComment_Id();
                        parentUserId = trendsInfos.get(position).getComment1List().get(Integer.parseInt(replyComment)).getCreate_User_Id();
                        parentUserName = trendsInfos.get(position).getComment1List().get(Integer.parseInt(replyComment)).getCreate_User_Name();

                        mpopupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
                    }
                }
            }
        };
        //定义item 点击的回调
        itemOnClickListener = new TrendsListAdapter.ItemOnClickListener() {
            /**
             * 实现item点击的回调
             */
            @Override
            public void OnClick(int position) {
                // Rapid repeat taps show a toast instead of opening the detail screen.
                if (!DoubleClickUtils.isNotFastClick()) {
                    Toast.makeText(MyTrendsActivity.this, "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                } else {
                    // Equal real and step distances mark a record made only by step counting, e.g.
                    // "3.2" and "3.2", which has no route to show; parseFloat throws on null or
                    // non-numeric strings.
                    if (Float.parseFloat(trendsInfos.get(position).getReal_Distance()) == Float.parseFloat(trendsInfos.get(position).getStep_Distance())) {
                        Toast.makeText(MyTrendsActivity.this, "该条数据为计步数据，无运动路径", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent it = new Intent();
                        Bundle bundle = new Bundle();
                        // The detail screen gets the record id, the current user's info and
                        // isMe=true.
                        bundle.putSerializable("RecordId", trendsInfos.get(position).getRecord_Id());
                        bundle.putSerializable("userInfo", MyApplication.getUserInfo());
                        bundle.putBoolean("isMe", true);
                        it.putExtras(bundle);
                        it.setClass(MyTrendsActivity.this, SportsRecordDetailsActivity.class);
                        startActivity(it);
                    }
                }
            }
        };
        // The request is asynchronous and Volley delivers its response on the main thread after
        // onCreate returns, so the adapter created below already exists when the response handler
        // calls notifyDataSetChanged.
        getMyRunTrendsList(page, 20);
        // BOTH enables pull-down to refresh the first page and pull-up to load the next one.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        trendsListAdapter = new TrendsListAdapter(trendsInfos, this, onRefreshListener, itemOnClickListener);
        listView.setAdapter(trendsListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //获取最新跑步动态
                Log.d("", "是否刷新");
                // Current date and time, abbreviated, shown as the last-updated label of the pull
                // header.
                String label = DateUtils.formatDateTime(MyTrendsActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setPullLabel("刷新完成");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
                // Requesting page 1 makes the response handler clear the list before adding, so
                // stale rows are dropped.
                page = 1;
                getMyRunTrendsList(page, 20);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("", "是否加载");
                String label = DateUtils.formatDateTime(MyTrendsActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setPullLabel("加载完成");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以加载...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
                // Each pull-up asks for the next 20 rows and appends them, e.g. page 1 to 2 adds
                // rows 21 to 40.
                page++;
                getMyRunTrendsList(page, 20);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    /**
     * Installs the send handler; called from the text watcher, so each call replaces the previous
     * listener with an identical one.
     */
    private void setListener() {
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rapid repeat taps on send show a toast and send nothing.
                if (!DoubleClickUtils.isNotFastClick()) {
                    Toast.makeText(MyTrendsActivity.this, "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                } else {
                    String dynamicContent = editText.getText().toString();
                    if (dynamicContent.length() > 0) {
                        // Repeated until no double newline remains, so any run of blank lines
                        // collapses to one newline, e.g. "a\n\n\nb" becomes "a\n\nb" on the first
                        // pass and "a\nb" on the second.
                        while (dynamicContent.contains("\n\n")) {
                            dynamicContent = dynamicContent.replace("\n\n", "\n");
                        }
                        // The editor, keyboard and popup are reset before the request is made, so
                        // the user can carry on while it runs.
                        editText.setText("");
                        editText.setHint("评论");
                        editText.clearFocus();
                        send.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style));
                        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null && imm.isActive()) {
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                        mpopupWindow.dismiss();
                        TrendsComment comment = new TrendsComment();
                        comment.setComment_Content(dynamicContent);
                        comment.setCreate_User_Id(MyApplication.getUserInfo().getUser_Id());
                        comment.setCreate_User_Name(MyApplication.getUserInfo().getUser_Name());
                        comment.setParent_Id(parentId);
                        comment.setParent_User_Id(parentUserId);
                        comment.setParent_User_Name(parentUserName);
                        // The comment is shown at once by adding it to the local trend at
                        // commentIndex; the reload after a successful post replaces it with server
                        // data.
                        trendsInfos.get(commentIndex).getComment1List().add(comment);

                        // The count is kept as a string, so it is parsed, incremented and written
                        // back, e.g. "4" becomes "5"; parseInt throws on null or non-numeric
                        // counts.
                        trendsInfos.get(commentIndex).setComment1Count("" + (Integer.parseInt(trendsInfos.get(commentIndex).getComment1Count()) + 1));
                        trendsListAdapter.notifyDataSetChanged();
                        // Comment type and Is_Oneself are both sent as "1"; the parent fields are
                        // empty strings for a top-level comment.
                        addComment(trendsInfo.getTrends_Id(), "1", parentId, parentUserId, parentUserName, dynamicContent, "1");
                    } else {
                        Toast.makeText(MyTrendsActivity.this, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //添加评论
    private void addComment(final String Trends_Id, final String Comment_Type, final String Parent_Id, final String Parent_User_Id, final String Parent_User_Name, final String Comment_Content, final String Is_Oneself) {
        // Posts one comment as form parameters built in getParams; on success the whole list is
        // reloaded.
        String url = "http://sports-api.example:8090//api/Trends/AddComment";
        Log.d(TAG, "url" + url);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new BaseResponseListener(MyTrendsActivity.this) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, "response" + response.toString());
                        BaseResponse baseResponse = new Gson().fromJson(response, new TypeToken<BaseResponse<String>>() {
                        }.getType());
                        // Same full reload as adapter type 0, so the server's copy of the comment
                        // replaces the local one.
                        page = 0;
                        getMyRunTrendsList(1, 100000);
                    }

                }, new BaseErrorListener(MyTrendsActivity.this)) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The user id is sent both as the caller (UserId) and as the comment author
                // (Create_User_Id).
                map.put("UserId", MyApplication.getUserInfo().getUser_Id());
                map.put("Token", MyApplication.getToken());
                map.put("Trends_Id", Trends_Id);
                map.put("Comment_Type", Comment_Type);
                map.put("Parent_Id", Parent_Id);
                map.put("Parent_User_Id", Parent_User_Id);
                map.put("Parent_User_Name", Parent_User_Name);
                map.put("Create_User_Id", MyApplication.getUserInfo().getUser_Id());
                map.put("Create_User_Name", MyApplication.getUserInfo().getUser_Name());
                // The creation time is taken on the device when Volley builds the request body.
                map.put("Create_Date", MyDate.getNow());
                map.put("Comment_Content", Comment_Content);
                map.put("Is_Oneself", Is_Oneself);
                return map;
            }

        };

        // The tag names the request in the shared queue.
        VolleySingleton.getInstance(this).addToRequestQueue(request, "addComment");
    }

    /**
     * 获取跑步动态列表
     */
    private void getMyRunTrendsList(final int page, int row) {
        // Fetches one page of the user's trends; the page parameter shadows the field, so the
        // clear-on-first-page check below uses the page that was requested, not the field's
        // current value.
        String uToken = MyApplication.getToken();
        // Page and row count go in the query string along with the user id and token.
        String url = "http://sports-api.example:8090//api/Trends/GetMyRunTrendsList?"
                + "Page=" + page
                + "&Rows=" + row
                + "&UserId=" + MyApplication.getUserInfo().getUser_Id()
                + "&Token=" + uToken;
        // 日志中不输出令牌
        Log.d(TAG, "url:" + url.replace("&Token=" + uToken, "&Token=***"));
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new BaseResponseListener(MyTrendsActivity.this) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, response.toString());
                        // The response is parsed into a TKSResponse whose getData list holds the
                        // page's trends.
                        TKSResponse<TrendsInfo> tksResponse = new Gson().fromJson(response,
                                new TypeToken<TKSResponse<TrendsInfo>>() {
                                }.getType());
                        //判断是否跳转页面为第一页，如果是的话清空数据集，使下拉刷新有效
                        if (page == 1)
                            trendsInfos.clear();
                        // Later pages are appended after the rows already held.
                        trendsInfos.addAll(tksResponse.getData());
                        // An empty list after merging shows the placeholder image instead of the
                        // list.
                        if (trendsInfos.size() == 0) {
                            noImage.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noImage.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        // Ends any running pull-down or pull-up animation before the list is
                        // redrawn.
                        listView.onRefreshComplete();

                        trendsListAdapter.notifyDataSetChanged();
                    }
                }, new BaseErrorListener(MyTrendsActivity.this, listView));
        VolleySingleton.getInstance(this).addToRequestQueue(request, "getMyRunTrendsList");
    }

    private void getTrendsBackImage() {
        // Fetches the user's header images and shows one at random as the header background.
        String uToken = MyApplication.getToken();
        String url = "http://sports-api.example:8090//api/Trends/GetTrendsBackImage?"
                + "UserId=" + MyApplication.getUserInfo().getUser_Id()
                + "&Token=" + uToken;
        // 日志中不输出令牌
        Log.d(TAG, "url:" + url.replace("&Token=" + uToken, "&Token=***"));
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new BaseResponseListener(MyTrendsActivity.this) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, response.toString());
                        TKSResponse<TrendsBackImage> tksResponse = new Gson().fromJson(response,
                                new TypeToken<TKSResponse<TrendsBackImage>>() {
                                }.getType());
                        // With no images returned the header keeps its layout background.
                        if (tksResponse.getData() != null && tksResponse.getData().size() > 0) {
                            // Math.random() is in [0, 1), so the cast gives a valid index, e.g.
                            // with 3 images 0.7 × 3 = 2.1 becomes 2.
                            int index = (int) (Math.random() * tksResponse.getData().size());
                            String pic = StringUtils.toSlash(tksResponse.getData().get(index).getBack_Image_Path());
                            // The image loads asynchronously; if it yields no bitmap, a bundled
                            // background is used instead.
                            ImageManager.getSingleTon(MyTrendsActivity.this).getUserPic(0, pic, new ImageManager.getBitmapCallback() {
                                @Override
                                public void bitmapGot(int i, String s, Bitmap bitmap) {
                                    if (bitmap != null) {
                                        trendsBack.setBackground(new BitmapDrawable(getResources(), bitmap));
                                    } else {
                                        trendsBack.setBackground(ContextCompat.getDrawable(MyTrendsActivity.this, R.drawable.find_myfind_bg01));
                                    }
                                }
                            });
                        }
                    }
                }, new BaseErrorListener(MyTrendsActivity.this, listView));
        // The tag names the request in the shared queue.
        VolleySingleton.getInstance(this).addToRequestQueue(request, "getTrendsBackImage");
    }
}
