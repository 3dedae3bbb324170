/*
 * Shows a feed of sports trends that is fetched page by page from the server, kept in the shared
 * trendsInfos list, and mirrored to the local database so it can be rebuilt when there is no
 * network. onCreate builds the comment popup and the two adapter callbacks, onCreateView wires the
 * pull-to-refresh list, and onStart decides whether to reload. The adapter's OnRefresh callback
 * opens the popup for a comment or a reply, or triggers a full reload. The send button then adds
 * the comment locally and posts it through addComment, which reloads the list on success. The
 * static canReflesh flag lets an action that leaves the screen skip exactly one onStart reload.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.activity.NewMessageActivity;
import cn.ac.bravilia.tiwtesports.activity.SportsRecordDetailsActivity;
import cn.ac.bravilia.tiwtesports.adapter.TrendsListAdapter;
import cn.ac.bravilia.tiwtesports.map.db.DatabaseHelper;
import cn.ac.bravilia.tiwtesports.map.utils.GPSUtils;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.model.TrendsComment;
import cn.ac.bravilia.tiwtesports.model.TrendsInfo;
import cn.ac.bravilia.tiwtesports.model.TrendsPhoto;
import cn.ac.bravilia.tiwtesports.model.TrendsPraise;
import cn.ac.bravilia.tiwtesports.model.UserInfo;
import cn.ac.bravilia.tiwtesports.util.DoubleClickUtils;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.MyDate;
import cn.ac.bravilia.tiwtesports.util.view.CustomEditText;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrendsFragment extends Fragment {
    /**
     * Backing list for the adapter, changed in place by the online and offline loaders and by the
     * send handler; a page-1 load or an offline load clears it first, and a later page is
     * appended.
     */
    private ArrayList<TrendsInfo> trendsInfos = new ArrayList<>();
    private PullToRefreshListView listView;
    private TrendsListAdapter.OnRefreshListener onRefreshListener;
    private TrendsListAdapter.ItemOnClickListener itemOnClickListener;
    private ImageView noImage;
    private RelativeLayout newsItem;
    private TextView newsNum;
    private TrendsListAdapter trendsListAdapter;
    private CustomEditText editText;
    private Button send;
    private PopupWindow mpopupWindow;
    private View popupView;
    /**
     * Trend being commented on, set from trendsInfos when the popup opens; send reads its id and
     * owner to build the request.
     */
    private TrendsInfo trendsInfo;
    /**
     * Position in trendsInfos of the item the popup was last opened for; -1 until the popup is
     * first shown. The send handler uses it as the list index for the locally added comment.
     */
    private int commentIndex = -1;
    private static String TAG = "TrendsFragment";
    /**
     * Page counter for paged loads: set to 1 on pull-down and online onStart, incremented before
     * each pull-up request, and set to 0 after a full reload or an offline load.
     */
    private int index;
    protected BackHandledInterface mBackHandledInterface;
    /**
     * Static, so it is shared by every instance: when false, the next onStart skips its reload and
     * sets it back to true. It also picks notifyDataSetInvalidated (true) or notifyDataSetChanged
     * (false) after a load.
     */
    private static Boolean canReflesh = true;
    /**
     * Reply target for the next comment. It is null before the first popup, empty strings for a
     * top-level comment, and the id, user id and name of the replied-to comment for a reply.
     */
    private String parentId;
    private String parentUserId;
    private String parentUserName;

    /**
     * Clears the host's selected fragment, hides the soft keyboard and dismisses the comment
     * popup, returning true in every case; it needs onCreate to have run first, since it uses
     * editText and mpopupWindow.
     */
    public boolean onBackPressed() {
        mBackHandledInterface.setSelectedFragment(null);
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mpopupWindow.getContentView().getWindowToken(), 0);
        }
        mpopupWindow.dismiss();
        return true;
    }

    /**
     * Contract the hosting activity must implement; the fragment passes itself when the popup
     * opens and null when back is handled.
     */
    public interface BackHandledInterface {

        public void setSelectedFragment(TrendsFragment backHandledFragment);
    }

    /**
     * Lets other code suppress the reload on this fragment's next onStart; the flag is read and
     * reset there.
     */
    public static void setNotReflesh() {
        canReflesh = false;
    }

    /**
     * Builds everything that does not depend on the view: the reply popup with its text and touch
     * handling, and the two adapter callbacks. onCreateView later hands those callbacks to the
     * adapter, so this must run first.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast, because onBackPressed and the popup code call mBackHandledInterface without
        // a null check.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackHandledInterface = (BackHandledInterface) getActivity();
        }
        // The popup content is inflated once per fragment and reused for every comment and reply,
        // so a draft can survive between openings.
        popupView = View.inflate(getActivity(), R.layout.message_replybox, null);
        send = (Button) popupView.findViewById(R.id.m_send);
        editText = (CustomEditText) popupView.findViewById(R.id.m_editText);
        // Hardware back while the edit box has focus resets the hint to the plain comment prompt,
        // hides the keyboard and closes the popup without clearing the draft text.
        editText.setListener(new CustomEditText.onKeyCodeBackListener() {
            @Override
            public void onKeyCodeBack() {
                editText.setHint("评论");
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mpopupWindow.getContentView().getWindowToken(), 0);
                }
                mpopupWindow.dismiss();  //响应键盘上的返回键
            }
        });
        // All three callbacks apply the same rule: empty text makes send unclickable with the idle
        // background, and non-empty text makes it clickable and re-installs its click listener
        // through setListener, replacing the previous one.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() == 0) {
                    send.setClickable(false);
                    send.setBackground(getResources().getDrawable(R.drawable.button_style));
                } else {
                    send.setClickable(true);
                    send.setBackground(getResources().getDrawable(R.drawable.button_press_style));
                    setListener();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() == 0) {
                    send.setClickable(false);
                    send.setBackground(getResources().getDrawable(R.drawable.button_style));
                } else {
                    send.setClickable(true);
                    send.setBackground(getResources().getDrawable(R.drawable.button_press_style));
                    setListener();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    send.setClickable(false);
                    send.setBackground(getResources().getDrawable(R.drawable.button_style));
                } else {
                    send.setClickable(true);
                    send.setBackground(getResources().getDrawable(R.drawable.button_press_style));
                    setListener();
                }
            }

        });
        // Starts with the edit box unfocused and the keyboard hidden, so the box does not grab
        // input before any popup is shown.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Full-width popup that takes focus and touches and resizes for the keyboard; a background
        // drawable is set so that outside-touch dismissal has something to act on.
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(getActivity());
            mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mpopupWindow.setBackgroundDrawable(new ColorDrawable());
            mpopupWindow.setFocusable(true);
            mpopupWindow.setTouchable(true);
            mpopupWindow.setOutsideTouchable(true);
            mpopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mpopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mpopupWindow.setContentView(popupView);
            // Decides whether a touch stays inside the popup or closes it.
            mpopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // getY is relative to the popup, so a negative value is a touch above its top
                    // edge. Such a touch resets the hint, hides the keyboard, dismisses and
                    // consumes the event; any other touch passes through.
                    if (event.getY() >= 0) {
                        return false;
                    } else {
                        editText.setHint("评论");
                        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(mpopupWindow.getContentView().getWindowToken(), 0);
                        }
                        mpopupWindow.dismiss();
                        return true;
                    }
                }
            });
        }
        // Called by the adapter. Type 0 reloads the whole feed; any other type opens the comment
        // popup for the item at position, as a reply when replyIndex is a non-empty index into
        // that item's comment list. Both paths clear canReflesh, so the next onStart skips its
        // reload.
        onRefreshListener = new TrendsListAdapter.OnRefreshListener() {
            @Override
            public void OnRefresh(int type, String replyIndex, int position) {
                canReflesh = false;
                // Full reload as a single page of up to 100000 rows; index is set to 0 here.
                if (type == 0) {
                    TrendsFragment.this.index = 0;
                    getAllRunTrendsList(1, 100000);
                } else {
                    // Forces the keyboard up and records the item being commented on before the
                    // popup is shown.
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    trendsInfo = trendsInfos.get(position);
                    // Reply path: replyIndex is parsed as a position in getComment1List, and the
                    // hint becomes "回复 " plus that comment's author name.
                    if (replyIndex != null && replyIndex.length() != 0) {
                        editText.setHint("回复 " + trendsInfos.get(position).getComment1List().get(Integer.parseInt(replyIndex)).getCreate_User_Name());
                        // The draft is kept only when the same comment (same id, user id and user
                        // name) is being replied to again. Any other target clears the text, then
                        // the new target is stored.
                        if (replyIndex != null && replyIndex.length() > 0 && parentId != null && parentId.equals(trendsInfos.get(position).getComment1List().get(Integer.parseInt(replyIndex)).getComment_Id()) && parentUserId != null && parentUserId.equals(trendsInfos.get(position).getComment1List().get(Integer.parseInt(replyIndex)).getCreate_User_Id()) && parentUserName != null && parentUserName.equals(trendsInfos.get(position).getComment1List().get(Integer.parseInt(replyIndex)).getCreate_User_Name())) {
                            ;
                        } else {
                            editText.setText("");
                        }
                        parentId = trendsInfos.get(position).getComment1List().get(Integer.parseInt(replyIndex)).getComment_Id();
                        parentUserId = trendsInfos.get(position).getComment1List().get(Integer.parseInt(replyIndex)).getCreate_User_Id();
                        parentUserName = trendsInfos.get(position).getComment1List().get(Integer.parseInt(replyIndex)).getCreate_User_Name();
                    } else {
                        // Top-level comment path: the hint goes back to the plain prompt and the
                        // reply target becomes empty strings.
                        editText.setHint("评论");
                        // Keeps the draft only when the popup reopens on the same position and the
                        // previous target was also a top-level comment. For example, a draft typed
                        // on item 3 survives reopening item 3, but opening item 5, or a reply on
                        // item 3, clears it.
                        if (commentIndex == position && ((parentId == null || parentId.length() <= 0) && (parentUserId == null || parentUserId.length() <= 0) && (parentUserName == null || parentUserName.length() <= 0))) {
                            ;
                        } else {
                            editText.setText("");
                        }
                        parentId = "";
                        parentUserId = "";
                        parentUserName = "";
                    }
                    // Must be set before send can be pressed, because the send handler indexes
                    // trendsInfos with it.
                    commentIndex = position;
                    mpopupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
                    // Registers this fragment with the host while the popup is open; onBackPressed
                    // unregisters it.
                    mBackHandledInterface.setSelectedFragment(TrendsFragment.this);
                }
            }
        };
        // Opens the sports-record details for a tapped item, with a rapid-tap guard.
        itemOnClickListener = new TrendsListAdapter.ItemOnClickListener() {
            @Override
            public void OnClick(int position) {
                if (!DoubleClickUtils.isNotFastClick()) {
                    Toast.makeText(getActivity(), "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                } else {
                    // Both distances are parsed as floats; when they are equal the item is treated
                    // as step-count data with no route, and only a toast is shown. parseFloat
                    // throws on a null or non-numeric value.
                    if (Float.parseFloat(trendsInfos.get(position).getReal_Distance()) == Float.parseFloat(trendsInfos.get(position).getStep_Distance())) {
                        Toast.makeText(getActivity(), "该条数据为计步数据，无运动路径", Toast.LENGTH_SHORT).show();
                    } else {
                        // The current user's own record opens directly with the cached user info
                        // and isMe true. Someone else's record first fetches that friend's profile
                        // through requestUserInfor, which starts the activity with isMe false.
                        if (trendsInfos.get(position).getUser_Id().equals(MyApplication.getUserInfo().getUser_Id())) {
                            if (!GPSUtils.isNetworkAvailable(getContext(), true)) {
                                return;
                            }
                            // Cleared so that returning from the details activity does not reload
                            // the feed.
                            canReflesh = false;
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("RecordId", trendsInfos.get(position).getRecord_Id());
                            bundle.putSerializable("userInfo", MyApplication.getUserInfo());
                            bundle.putBoolean("isMe", true);
                            intent.putExtras(bundle);
                            intent.setClass(getContext(), SportsRecordDetailsActivity.class);
                            startActivity(intent);
                        } else {
                            canReflesh = false;
                            requestUserInfor(trendsInfos.get(position).getUser_Id(), getContext(), trendsInfos.get(position).getRecord_Id(), false);
                        }
                    }
                }


            }
        };
    }


    /**
     * Inflates the feed layout, binds the adapter to trendsInfos with the callbacks built in
     * onCreate, and sets up both pull directions; the first data load comes from onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dynamic, container, false);
        newsItem = (RelativeLayout) v.findViewById(R.id.new_message);
        newsNum = (TextView) v.findViewById(R.id.news_num);
        noImage = (ImageView) v.findViewById(R.id.no_image);
        listView = (PullToRefreshListView) v.findViewById(R.id.dynamic_list);
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The unread-comment banner is refreshed on view creation, on every pull and on every
        // onStart.
        getUnReadCommentCount();
        // BOTH enables pull-down to refresh and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        trendsListAdapter = new TrendsListAdapter(trendsInfos, getActivity(), onRefreshListener, itemOnClickListener);
        listView.setAdapter(trendsListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                Log.d("", "是否刷新");
                getUnReadCommentCount();
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setPullLabel("刷新完成");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
                // Pull-down restarts paging: page 1 with 20 rows, which clears the list when the
                // response arrives.
                index = 1;
                getAllRunTrendsList(index, 20);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("", "是否加载");
                getUnReadCommentCount();
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setPullLabel("加载完成");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以加载...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
                // Pull-up advances the page before requesting. For example, after onStart loads
                // page 1, the first pull-up asks for page 2 and appends up to 20 rows.
                index++;
                getAllRunTrendsList(index, 20);
            }
        });
        return v;
    }

    /**
     * Reloads on each start unless canReflesh was cleared. Online, it requests page 1 with 20
     * rows; offline, it rebuilds the list from the local database and sets index to 0.
     */
    @Override
    public void onStart() {
        super.onStart();
        getUnReadCommentCount();
        if (canReflesh) {
            if (GPSUtils.isNetworkAvailable(getActivity(), false)) {
                index = 1;
                getAllRunTrendsList(index, 20);
            } else {
                index = 0;
                getAllRunTrendsListOffLine();
            }
        } else {
            // Skips exactly one reload: the flag is restored, so the following onStart reloads
            // again.
            canReflesh = true;
        }
    }

    /**
     * Attached by the text watcher whenever the text becomes non-empty; each call replaces the
     * previous click listener.
     */
    private void setListener() {
        Log.d(TAG, "setListener");
        // Sending shows the comment immediately: the popup is cleared and closed, the comment is
        // appended to the item at commentIndex and its count is bumped, and then addComment posts
        // it.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                if (!DoubleClickUtils.isNotFastClick()) {
                    Toast.makeText(getActivity(), "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                } else {
                    String commentText = editText.getText().toString();
                    if (commentText.length() > 0) {
                        // Collapses runs of blank lines. replace works left to right without
                        // overlap, so "a\n\n\n\nb" becomes "a\n\nb" and then "a\nb"; the loop
                        // repeats until no pair remains.
                        while (commentText.contains("\n\n")) {
                            commentText = commentText.replace("\n\n", "\n");
                        }
                        // The draft and hint are reset before the popup closes, so the next
                        // opening starts empty whatever target it has.
                        editText.setText("");
                        editText.setHint("评论");
                        editText.clearFocus();
                        send.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style));
                        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null && imm.isActive()) {
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                        mpopupWindow.dismiss();
                        final TrendsComment comment = new TrendsComment();
                        comment.setComment_Content(commentText);
                        comment.setCreate_User_Id(MyApplication.getUserInfo().getUser_Id());
                        comment.setCreate_User_Name(MyApplication.getUserInfo().getUser_Name());
                        comment.setParent_Id(parentId);
                        comment.setParent_User_Id(parentUserId);
                        comment.setParent_User_Name(parentUserName);
                        //先在本地显示新评论，再提交到服务器
                        trendsInfos.get(commentIndex).getComment1List().add(comment);
                        // The count is stored as a string: it is parsed, incremented and turned
                        // back into a string, so "3" becomes "4". A non-numeric count makes
                        // parseInt throw.
                        trendsInfos.get(commentIndex).setComment1Count((Integer.parseInt(trendsInfos.get(commentIndex).getComment1Count()) + 1) + "");
                        trendsListAdapter.notifyDataSetChanged();
                        // Is_Oneself is "1" when the commented trend belongs to the current user
                        // and "0" otherwise; the comment type sent is always "1".
                        if (trendsInfo != null && trendsInfo.getUser_Id().equals(MyApplication.getUserInfo().getUser_Id())) {
                            addComment(trendsInfo.getTrends_Id(), "1", parentId, parentUserId, parentUserName, commentText, "1");
                        } else {
                            addComment(trendsInfo.getTrends_Id(), "1", parentId, parentUserId, parentUserName, commentText, "0");
                        }
                    } else {
                        Toast.makeText(getActivity(), "评论内容不能为空！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * POSTs one comment with its reply target. On success it clears the draft and reply target and
     * reloads the whole feed, so server data replaces the locally added copy.
     */
    private void addComment(final String Trends_Id, final String Comment_Type, final String Parent_Id, final String Parent_User_Id, final String Parent_User_Name, final String Comment_Content, final String Is_Oneself) {
        // With no network it returns before queuing anything; the comment already added to the
        // list stays there until the next reload.
        if (!GPSUtils.isNetworkAvailable(getActivity(), true)) {
            return;
        }
        Log.d(TAG, "url" + "http://api.example:8090//api/Trends/AddComment");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example:8090//api/Trends/AddComment", new BaseResponseListener(getContext()) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, "response" + response.toString());
                BaseResponse<String> baseResponse = new Gson().fromJson(response.toString(),
                        new TypeToken<BaseResponse<String>>() {
                        }.getType());
                // Resetting the target to empty strings makes the next popup start as a top-level
                // comment.
                editText.setText("");
                parentId = "";
                parentUserId = "";
                parentUserName = "";
                // Same full reload as type 0 in OnRefresh: one page of up to 100000 rows, which
                // clears and refills trendsInfos.
                index = 0;
                getAllRunTrendsList(1, 100000);
            }
        }, new BaseErrorListener(getContext())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("UserId", MyApplication.getUserInfo().getUser_Id());
                map.put("Token", MyApplication.getToken());
                map.put("Trends_Id", Trends_Id);
                map.put("Comment_Type", Comment_Type);
                map.put("Parent_Id", Parent_Id);
                map.put("Parent_User_Id", Parent_User_Id);
                map.put("Parent_User_Name", Parent_User_Name);
                map.put("Create_User_Id", MyApplication.getUserInfo().getUser_Id());
                map.put("Create_User_Name", MyApplication.getUserInfo().getUser_Name());
                map.put("Create_Date", MyDate.getNow());
                map.put("Comment_Content", Comment_Content);
                map.put("Is_Oneself", Is_Oneself);
                // Only a copy without the Token entry is logged, so the token stays out of the
                // log.
                Map<String, String> loggedMap = new HashMap<>(map);
                loggedMap.remove("Token");
                Log.d(TAG, "map:" + loggedMap.toString());
                return map;
            }
        };
        // The tag groups this request in the shared Volley queue.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest, "addComment");
    }

    /**
     * Fetches one page of the feed. Page 1 replaces the list and any other page appends to it. The
     * list view, the empty image and the adapter are then updated, and when storage permission is
     * granted the page is written to the database for offline use.
     */
    private void getAllRunTrendsList(final int page, final int rows) {
        String token = MyApplication.getToken();
        String url = "http://api.example:8090//api/Trends/GetAllRunTrendsList" + "?Page=" + page + "&Rows=" + rows + "&UserId=" + MyApplication.getUserInfo().getUser_Id() + "&Token=" + token;
        // The token in the URL is masked before logging.
        Log.d(TAG, "url:" + url.replace("&Token=" + token, "&Token=***"));
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new BaseResponseListener(getActivity()) {
            @Override
            public void onSucceedResponse(String response) {
                // The response can arrive after the fragment is detached; without an activity the
                // views and resources are not touched.
                if (getActivity() == null)
                    return;
                Log.d(TAG, response.toString());
                final TKSResponse<TrendsInfo> result = new Gson().fromJson(response.toString(),
                        new TypeToken<TKSResponse<TrendsInfo>>() {
                        }.getType());
                if (page == 1)
                    trendsInfos.clear();
                trendsInfos.addAll(result.getData());
                // The empty image is shown instead of the list when no rows are held after the
                // merge, for example when page 1 returns none.
                if (trendsInfos.size() == 0) {
                    noImage.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noImage.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                listView.onRefreshComplete();
                // The flag is cleared while a popup-driven or comment-driven reload is in
                // progress; in that case notifyDataSetChanged is used instead of invalidating.
                if (canReflesh)
                    trendsListAdapter.notifyDataSetInvalidated();
                else
                    trendsListAdapter.notifyDataSetChanged();
                // Database writes run on a separate thread so the response callback does not block
                // on disk work.
                if (MyApplication.hasStoragePremission()) {
                    new Thread(TAG) {
                        @Override
                        public void run() {
                            try {
                                // Only a page-1 load wipes all four tables, so the cache holds the
                                // same pages as trendsInfos. For example, page 1 followed by page
                                // 2 leaves both pages stored.
                                if (page == 1) {
                                    DatabaseHelper.getInstance().getDb().deleteAll(TrendsInfo.class);
                                    DatabaseHelper.getInstance().getDb().deleteAll(TrendsPraise.class);
                                    DatabaseHelper.getInstance().getDb().deleteAll(TrendsComment.class);
                                    DatabaseHelper.getInstance().getDb().deleteAll(TrendsPhoto.class);
                                }
                                // Trends rows are saved first, then each child row is tagged with
                                // its trend id in TrendsInfo_Id, which is the key the offline
                                // loader queries on.
                                DatabaseHelper.getInstance().getDb().saveAll(result.getData());
                                if (result.getData() != null && result.getData().size() > 0) {
                                    for (int i = 0; i < result.getData().size(); i++) {
                                        if (result.getData().get(i).getComment0List() != null && result.getData().get(i).getComment0List().size() > 0) {
                                            for (int j = 0; j < result.getData().get(i).getComment0List().size(); j++) {
                                                TrendsPraise praise = result.getData().get(i).getComment0List().get(j);
                                                praise.setTrendsInfo_Id(result.getData().get(i).getTrends_Id());
                                                DatabaseHelper.getInstance().getDb().save(praise);
                                            }
                                        }
                                        if (result.getData().get(i).getComment1List() != null && result.getData().get(i).getComment1List().size() > 0) {
                                            for (int j = 0; j < result.getData().get(i).getComment1List().size(); j++) {
                                                TrendsComment trendsComment = result.getData().get(i).getComment1List().get(j);
                                                trendsComment.setTrendsInfo_Id(result.getData().get(i).getTrends_Id());
                                                DatabaseHelper.getInstance().getDb().save(trendsComment);
                                            }
                                        }
                                        if (result.getData().get(i).getPhotoList() != null && result.getData().get(i).getPhotoList().size() > 0) {
                                            for (int j = 0; j < result.getData().get(i).getPhotoList().size(); j++) {
                                                TrendsPhoto photo = result.getData().get(i).getPhotoList().get(j);
                                                photo.setTrendsInfo_Id(result.getData().get(i).getTrends_Id());
                                                DatabaseHelper.getInstance().getDb().save(photo);
                                            }
                                        }
                                    }
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }

            }
        }, new BaseErrorListener(getActivity(), listView));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest, "getAllRunTrendsList");
    }

    /**
     * Rebuilds trendsInfos from the cached tables: each stored trend gets its praises, comments
     * and photos back by matching TrendsInfo_Id against its trend id.
     */
    private void getAllRunTrendsListOffLine() {
        try {
            List<TrendsInfo> list = DatabaseHelper.getInstance().getDb().findAll(Selector.from(TrendsInfo.class));
            // A null result leaves the current list and views unchanged.
            if (list == null) {
                return;
            }
            trendsInfos.clear();
            for (int i = 0; i < list.size(); i++) {
                TrendsInfo info = list.get(i);
                List<TrendsPraise> praiseList = DatabaseHelper.getInstance().getDb().findAll(Selector.from(TrendsPraise.class).where("TrendsInfo_Id", "=", list.get(i).getTrends_Id()));
                List<TrendsComment> commentList = DatabaseHelper.getInstance().getDb().findAll(Selector.from(TrendsComment.class).where("TrendsInfo_Id", "=", list.get(i).getTrends_Id()));
                List<TrendsPhoto> photoList = DatabaseHelper.getInstance().getDb().findAll(Selector.from(TrendsPhoto.class).where("TrendsInfo_Id", "=", list.get(i).getTrends_Id()));
                // A child list is replaced only when its query returned a list; otherwise whatever
                // the stored trend already holds is kept.
                if (praiseList != null)
                    info.setComment0List(praiseList);
                if (commentList != null)
                    info.setComment1List(commentList);
                if (photoList != null)
                    info.setPhotoList(photoList);
                trendsInfos.add(info);
                // The refresh is completed and the adapter notified once, after the last item is
                // added; with an empty table the loop never runs, so this is skipped and only the
                // empty image is shown.
                if (i == list.size() - 1) {
                    listView.onRefreshComplete();
                    if (canReflesh)
                        trendsListAdapter.notifyDataSetInvalidated();
                    else
                        trendsListAdapter.notifyDataSetChanged();
                }
            }
            if (list.size() == 0) {
                noImage.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                noImage.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the number of unread comments and shows or hides the new-message banner.
     */
    private void getUnReadCommentCount() {
        String token = MyApplication.getToken();
        String url = "http://api.example:8090//api/Trends/GetUnReadCommentCount" + "?UserId=" + MyApplication.getUserInfo().getUser_Id() + "&Token=" + token;
        Log.d(TAG, "url:" + url.replace("&Token=" + token, "&Token=***"));
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new BaseResponseListener(getContext()) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, response.toString());
                BaseResponse<String> baseResponse = new Gson().fromJson(response.toString(),
                        new TypeToken<BaseResponse<String>>() {
                        }.getType());
                // A null or non-positive count hides the banner; a non-numeric count makes
                // parseInt throw.
                if (baseResponse.getData() == null || Integer.parseInt(baseResponse.getData()) <= 0) {
                    newsItem.setVisibility(View.GONE);
                } else {
                    newsItem.setVisibility(View.VISIBLE);
                    // The text is the count followed by the "messages" suffix. For example, "5"
                    // shows as "5条消息", and tapping the banner opens the new-message screen.
                    newsNum.setText(baseResponse.getData() + "条消息");
                    newsItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), NewMessageActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        }, new BaseErrorListener(getContext()));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest, "getUnReadCommentCount");
    }

    /**
     * Fetches a friend's profile, then opens that record's details with the returned user info and
     * the given isMe flag; it does nothing when the network check fails.
     */
    private void requestUserInfor(final String friendId, final Context context, final String RecordId, final Boolean isMe) {
        if (!GPSUtils.isNetworkAvailable(getActivity(), true)) {
            return;
        }
        String token = MyApplication.getToken();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://api.example:8090//api/UserInfo/GetFriendInfo" + "?FriendId=" + friendId + "&Token=" + token + "&UserId=" + MyApplication.getUserInfo().getUser_Id(), new BaseResponseListener(context) {
            @Override
            public void onSucceedResponse(String response) {
                // Skips starting the activity if the fragment was detached while the request was
                // in flight.
                if (getActivity() == null)
                    return;
                Log.d(TAG, response.toString());
                BaseResponse<UserInfo> baseResponse = new Gson().fromJson(response.toString(),
                        new TypeToken<BaseResponse<UserInfo>>() {
                        }.getType());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("RecordId", RecordId);
                // The user info passed is whatever the response's data field held, even if that is
                // null.
                bundle.putSerializable("userInfo", baseResponse.getData());
                bundle.putBoolean("isMe", isMe);
                intent.putExtras(bundle);
                intent.setClass(getContext(), SportsRecordDetailsActivity.class);
                startActivity(intent);
            }
        }, new BaseErrorListener(context));
        // The request is queued on the context passed in, which the item click supplies as
        // getContext.
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest, "requestUserInfor");
    }
}
