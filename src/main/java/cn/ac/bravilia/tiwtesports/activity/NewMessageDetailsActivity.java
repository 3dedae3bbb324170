/*
 * Shows one post, loaded by the id passed in the intent, with its author, distance, time, text,
 * photo grid, like names and comment thread, and lets the viewer like or unlike it, comment,
 * reply, delete their own comments and delete their own post. The GET in getTrendsById fills
 * trendsInfo and then calls initView, which redraws every view and binds every listener from that
 * object. Each change (addComment, cancelComment) is a form POST whose success handler calls
 * getTrendsById again, so the screen is always redrawn from fresh server data rather than patched
 * locally. The three parent fields hold the reply target shared by the comment-row click handlers,
 * the comment area handler and the send button. The comment input bar stays hidden until a comment
 * row or the comment area is tapped.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.GridAdapter;
import cn.ac.bravilia.tiwtesports.model.BaseResponse;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.model.TrendsComment;
import cn.ac.bravilia.tiwtesports.model.TrendsInfo;
import cn.ac.bravilia.tiwtesports.model.TrendsPraise;
import cn.ac.bravilia.tiwtesports.util.DoubleClickUtils;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.MyDate;
import cn.ac.bravilia.tiwtesports.util.SoftKeyboardUtils;
import cn.ac.bravilia.tiwtesports.util.StringUtils;
import cn.ac.bravilia.tiwtesports.util.TimeUtils;
import cn.ac.bravilia.tiwtesports.util.view.CustomEditText;
import cn.ac.bravilia.tiwtesports.util.view.photo.NoScrollGridView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Type "0" entries are shown as likes (names in the like row, toggled by the like area) and type
 * "1" entries as text comments; the same add and cancel endpoints serve both, told apart by
 * Comment_Type.
 */
public class NewMessageDetailsActivity extends ExitReceiverActivity {
    /**
     * Log tag used by every Log.d call in this activity.
     */
    private static String TAG = "NewMessageDetailsActivity";


    //bar标签
    private RelativeLayout actionBar;
    private ImageButton backButton;
    /**
     * Reuses the bar's save label as the delete action; initView shows it only when the viewer
     * wrote the post.
     */
    private TextView deleteText;

    private RoundedImageView dynamicPhoto;
    private TextView dynamicName;
    private TextView dynamicDate;
    private TextView dynamicCompany;
    private TextView dynamicDistance;
    private TextView dynamicTime;
    private TextView dynamicContent;
    private NoScrollGridView dynamicImage;


    private ImageView dynamicPriseImage;
    private TextView dynamicPriseNum;
    private TextView dynamicCommentNum;
    private LinearLayout dynamicBottomLayout;
    private LinearLayout dynamicLinear;
    private LinearLayout dynamicPriseLayout;
    private TextView dynamicPriseName;
    private LinearLayout dynamicCommentLayout;
    private LinearLayout dynamicPriseLinear;
    private LinearLayout dynamicCommentLinear;



    /**
     * Comment input; its text decides whether the send button is clickable and its hint shows
     * whether a reply or a top-level comment is being written.
     */
    private CustomEditText editText;
    private Button send;
    /**
     * Bottom bar holding the input and send button; onKeyUp and the input's back listener read its
     * visibility to decide whether a back press only hides it.
     */
    private RelativeLayout relativeLayout;


    /**
     * Null until the first GET succeeds and replaced on each reload; every click handler reads it
     * at click time, so they must not fire before initView has run.
     */
    private TrendsInfo trendsInfo;
    /**
     * Reply target: null at start, set to a comment's id and author when a row is tapped, and
     * reset to empty strings by the comment area handler, which marks a top-level comment; sent
     * as-is by setListener.
     */
    private String parentId;
    private String parentUserId;
    private String parentUserName;

    /**
     * Kept so every success handler can reload the same post after a change.
     */
    private String trendsId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each findViewById below depends on this layout having been set first.
        setContentView(R.layout.activity_new_message_details);

        actionBar = (RelativeLayout)findViewById(R.id.new_dynamic_details_bar);
        deleteText = (TextView)actionBar.findViewById(R.id.bar_save_text);
        deleteText.setText("删除");
        TextView title = (TextView)actionBar.findViewById(R.id.bar_title_text);
        title.setText(this.getString(R.string.details));

        backButton = (ImageButton)actionBar.findViewById(R.id.bar_back_btu);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        dynamicPhoto = (RoundedImageView)findViewById(R.id.dynamic_photo);
        dynamicName = (TextView)findViewById(R.id.dynamic_name);
        dynamicDate = (TextView)findViewById(R.id.dynamic_date);
        dynamicCompany = (TextView)findViewById(R.id.dynamic_company);
        dynamicDistance = (TextView)findViewById(R.id.dynamic_distance);
        dynamicTime = (TextView)findViewById(R.id.dynamic_time);
        dynamicContent = (TextView)findViewById(R.id.dynamic_content);
        dynamicImage = (NoScrollGridView)findViewById(R.id.dynamic_image);

        dynamicPriseImage = (ImageView)findViewById(R.id.dynamic_prise_image);
        dynamicPriseNum = (TextView)findViewById(R.id.dynamic_prise_num);
        dynamicCommentNum = (TextView)findViewById(R.id.dynamic_comment_num);
        dynamicBottomLayout = (LinearLayout)findViewById(R.id.dynamic_bottom_layout);
        dynamicLinear = (LinearLayout)findViewById(R.id.dynamic_line);
        dynamicPriseLayout = (LinearLayout)findViewById(R.id.dynamic_prise_layout);
        dynamicPriseName = (TextView)findViewById(R.id.dynamic_prise_name);
        dynamicCommentLayout = (LinearLayout)findViewById(R.id.dynamic_comment_layout);

        dynamicPriseLinear = (LinearLayout)findViewById(R.id.dynamic_prise_Linear);
        dynamicCommentLinear = (LinearLayout)findViewById(R.id.dynamic_comment_Linear);

        send = (Button) findViewById(R.id.m_send);
        editText = (CustomEditText) findViewById(R.id.m_editText);

        // When the input reports a back key while the keyboard is showing, the bar is hidden and
        // the hint reset to the plain comment prompt.
        editText.setListener(new CustomEditText.onKeyCodeBackListener() {
            @Override
            public void onKeyCodeBack() {
                editText.requestFocus();
                editText.setHint("评论");
                if (SoftKeyboardUtils.isSoftShowing(NewMessageDetailsActivity.this)) {
                    relativeLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        //获取布局对象
        relativeLayout = (RelativeLayout) findViewById(R.id.bottom);
        // The input bar starts hidden and the keyboard closed; it is revealed only by a tap on a
        // comment row or on the comment area.
        relativeLayout.setVisibility(View.INVISIBLE);
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // All three callbacks apply one rule: empty text disables send with the idle background,
        // any text enables it with the pressed background. beforeTextChanged sees the text before
        // the edit, so when typing the first character it sees length 0 and disables, then
        // onTextChanged sees length 1 and enables again, and the later calls win.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.length()==0){
                    send.setClickable(false);
                    send.setBackground(getResources().getDrawable(R.drawable.button_style));
                }else {
                    send.setClickable(true);
                    send.setBackground(getResources().getDrawable(R.drawable.button_press_style));
                    // setOnClickListener replaces the previous listener, so calling this on every
                    // keystroke leaves exactly one send handler, and it reads the input text only
                    // when pressed.
                    setListener();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.length()==0){
                    send.setClickable(false);
                    send.setBackground(getResources().getDrawable(R.drawable.button_style));
                }else {
                    send.setClickable(true);
                    send.setBackground(getResources().getDrawable(R.drawable.button_press_style));
                    setListener();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length()==0){
                    send.setClickable(false);
                    send.setBackground(getResources().getDrawable(R.drawable.button_style));
                }else{
                    send.setClickable(true);
                    send.setBackground(getResources().getDrawable(R.drawable.button_press_style));
                    setListener();
                }
            }
        });

        // The post id comes only from this extra; views stay empty until the response arrives and
        // initView runs.
        trendsId = getIntent().getStringExtra("Trends_Id");
        getTrendsById(trendsId);
    }

    /**
     * Only the back key is intercepted; every other key goes straight to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // While the input bar is showing, the first back press only hides it;
                // super.onKeyUp is skipped, so the activity's default back handling does not run
                // and the screen stays open.
                if (relativeLayout.getVisibility()==View.VISIBLE){
                    relativeLayout.setVisibility(View.INVISIBLE);
                    Log.d(TAG, "KEYCODE_BACK");
                    return false;
                }
                return super.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sends a type "1" comment using the current reply target and the input text; Is_Oneself is
     * "1" when the viewer wrote the post and "0" otherwise.
     */
    private void setListener(){
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trendsInfo.getUser_Id().equals(MyApplication.getUserInfo().getUser_Id())){
                    addComment(trendsInfo.getTrends_Id(),"1",parentId,parentUserId,parentUserName,editText.getText().toString(),"1");
                }else{
                    addComment(trendsInfo.getTrends_Id(),"1",parentId,parentUserId,parentUserName,editText.getText().toString(),"0");
                }
            }
        });
    }


    /**
     * GETs the post for this viewer, parses it as TKSResponse<TrendsInfo> and keeps only the first
     * element. A null or empty data list returns early and leaves the previous trendsInfo and
     * views as they were.
     */
    private void getTrendsById(String trendsId){
        String token = MyApplication.getToken();
        // Uri.encode escapes each value, so an id holding '&' or '=' cannot add extra query
        // parameters.
        String baseUrl = "http://sports-api.example:8090/api/Trends/GetTrendsById?TrendsId="+Uri.encode(trendsId)+"&UserId="+ Uri.encode(MyApplication.getUserInfo().getUser_Id());
        String url = baseUrl+"&Token="+Uri.encode(token);

        // the token is left out of the log
        Log.d(TAG, "url:"+baseUrl);

        StringRequest stringRequest=new StringRequest(Request.Method.GET,url,
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String result) {
                        Log.d(TAG,result.toString());
                        Gson gson = new Gson();
                        TKSResponse<TrendsInfo> response = gson.fromJson(result,new TypeToken<TKSResponse<TrendsInfo>>() {}.getType());
                        if (response.getData() == null || response.getData().isEmpty()) {
                            return;
                        }
                        trendsInfo = response.getData().get(0);

                        // Redrawing only after trendsInfo is assigned is what lets initView and
                        // all its listeners read it.
                        initView();

                    }
                },new BaseErrorListener(this));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest,"getTrendsById");
    }

    /**
     * Runs after every successful load and rebuilds the whole screen: visibilities, texts,
     * adapters and listeners are set again each time, and the comment list is cleared before
     * refilling so rows never repeat.
     */
    private void initView(){
        // Delete is offered only when the post's user id equals the logged-in user's id; anyone
        // else gets the label hidden.
        if(trendsInfo.getUser_Id().equals(MyApplication.getUserInfo().getUser_Id())){
            deleteText.setVisibility(View.VISIBLE);
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewMessageDetailsActivity.this);
                    builder.setTitle("提示").setCancelable(true)
                            .setMessage("删除后不可恢复，是否删除？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Runs only after the positive button of the confirmation
                                    // dialog; the negative button just cancels the dialog.
                                    deleteTrends(trendsInfo.getTrends_Id());

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                }
            });
        }else{
            deleteText.setVisibility(View.GONE);
        }

        // With no avatar path, a built-in icon is chosen by sex code: "0" picks the male icon and
        // any other value the female one.
        if (trendsInfo.getHead_Img()==null||trendsInfo.getHead_Img().length()<=0){
            if (trendsInfo.getUser_Sex().equals("0")){
                dynamicPhoto.setImageResource(R.mipmap.user_man84);
            }else{
                dynamicPhoto.setImageResource(R.mipmap.user_woman84);
            }

        }else{
            // The avatar loads asynchronously and the callback sets it once the bitmap arrives;
            // index 0 is passed since there is only one image here.
            ImageManager.getSingleTon(this).getUserPic(0,StringUtils.toSlash(trendsInfo.getHead_Img()), new ImageManager.getBitmapCallback() {
                @Override
                public void bitmapGot(int index, String url, Bitmap bitmap) {
                    dynamicPhoto.setImageBitmap(bitmap);
                }
            });
        }

        dynamicName.setText(trendsInfo.getUser_Name());
        dynamicDate.setText(MyDate.getHourOrMonth(trendsInfo.getCreate_Date()));
        dynamicCompany.setText(trendsInfo.getCompany_Name());
        // Real_Distance arrives as text; a value that does not parse as a number throws
        // NumberFormatException here and stops the redraw.
        float distance=Float.parseFloat(trendsInfo.getReal_Distance());

        // Two decimals plus the unit, so "3.14159" is shown as "3.14KM".
        dynamicDistance.setText(String.format("%.2f",distance)+"KM");
        // Real_Time is turned into a string before TimeUtils formats it.
        dynamicTime.setText(TimeUtils.msFormat(""+trendsInfo.getReal_Time()));

        // The text view is hidden for a null or empty body so it takes no space.
        if (trendsInfo.getTrends_Content()==null||trendsInfo.getTrends_Content().length()<=0){
            dynamicContent.setVisibility(View.GONE);
        }else{
            dynamicContent.setVisibility(View.VISIBLE);
            dynamicContent.setText(trendsInfo.getTrends_Content());
        }
        // The like counter shows the type "0" count and the comment counter the type "1" count.
        dynamicPriseNum.setText(trendsInfo.getComment0Count());
        dynamicCommentNum.setText(trendsInfo.getComment1Count());

        // A new adapter is built on each redraw from the current photo list, so photos from an
        // earlier load are not kept.
        final GridAdapter mAdapter=new GridAdapter(NewMessageDetailsActivity.this,(ArrayList) trendsInfo.getPhotoList() ,false);
        dynamicImage.setAdapter(mAdapter);
        // A tap opens the full-screen pager with the whole photo list and the tapped position as
        // the starting index.
        dynamicImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(NewMessageDetailsActivity.this, ImagePagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("image_urls", (Serializable) trendsInfo.getPhotoList());
                intent.putExtras(bundle);
                intent.putExtra("image_index", i);
                startActivity(intent);
            }
        });
        mAdapter.notifyDataSetChanged();
        // Has_comment "1" marks the like icon as selected; the like area handler later reads this
        // state to choose between adding and removing a like.
        if (trendsInfo.getHas_comment().equals("1")){
            dynamicPriseImage.setSelected(true);
        }else{
            dynamicPriseImage.setSelected(false);
        }

        // The whole likes-and-comments block is hidden only when both lists are null or empty.
        if((trendsInfo.getComment0List()==null || trendsInfo.getComment0List().size()==0)&&(trendsInfo.getComment1List()==null || trendsInfo.getComment1List().size()==0)){
            dynamicBottomLayout.setVisibility(View.GONE);
        }else{
            dynamicBottomLayout.setVisibility(View.VISIBLE);
            if (trendsInfo.getComment0List()==null || trendsInfo.getComment0List().size()<=0){
                dynamicPriseLayout.setVisibility(View.GONE);
                // The divider between likes and comments is hidden whenever there are no likes.
                dynamicLinear.setVisibility(View.GONE);
            }else{
                dynamicPriseLayout.setVisibility(View.VISIBLE);
                // Each name is added after two spaces and the text is set on the last pass, so
                // likes from A and B show as "  A  B".
                String text = "";
                for (int j=0;j<trendsInfo.getComment0List().size();j++){
                    text=text+"  "+trendsInfo.getComment0List().get(j).getCreate_User_Name();
                    if (j==trendsInfo.getComment0List().size()-1){
                        dynamicPriseName.setText(text);
                    }
                }
                // The divider is shown only when both likes and comments exist.
                if (trendsInfo.getComment1List()==null || trendsInfo.getComment1List().size()<=0){
                    dynamicLinear.setVisibility(View.GONE);
                }else{
                    dynamicLinear.setVisibility(View.VISIBLE);
                }
            }
            if (trendsInfo.getComment1List()==null || trendsInfo.getComment1List().size()<=0){
                dynamicCommentLayout.setVisibility(View.GONE);
            }else{
                dynamicCommentLayout.setVisibility(View.VISIBLE);
                // Clears rows from an earlier redraw before inflating one row per comment.
                dynamicCommentLayout.removeAllViews();
                for (int a = 0;a<trendsInfo.getComment1List().size();a++){
                    // Copies the loop index into a final local for the listeners; they look the
                    // comment up in trendsInfo when clicked, not when bound.
                    final int finalI = a;
                    View view = View.inflate(NewMessageDetailsActivity.this, R.layout.comment_item, null);

                    TextView textView = (TextView) view.findViewById(R.id.text);
                    String s = "";

                    // A comment with no parent name is a top-level one, shown as "name:content".
                    if (trendsInfo.getComment1List().get(a).getParent_User_Name()==null||trendsInfo.getComment1List().get(a).getParent_User_Name().length()<=0){
                        s=trendsInfo.getComment1List().get(a).getCreate_User_Name() + ":" + trendsInfo.getComment1List().get(a).getComment_Content();

                        int createUserNameLength = trendsInfo.getComment1List().get(a).getCreate_User_Name().length();

                        SpannableString styledText = new SpannableString(s);
                        // Bold covers the name alone while green also covers the colon (length +
                        // 1): for "Li:hi" bold spans 0..2 and green 0..3.
                        styledText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, createUserNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(NewMessageDetailsActivity.this, R.color.message_reply_green)), 0, createUserNameLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        textView.setText(styledText);
                    }else{
                        // A reply is shown as creator, the two-character reply word, parent name,
                        // a colon and the content.
                        s = trendsInfo.getComment1List().get(a).getCreate_User_Name()+"回复" +trendsInfo.getComment1List().get(a).getParent_User_Name()+ ":" + trendsInfo.getComment1List().get(a).getComment_Content();

                        int createUserNameLength = trendsInfo.getComment1List().get(a).getCreate_User_Name().length();
                        int parentUserNameLength = trendsInfo.getComment1List().get(a).getParent_User_Name().length();

                        SpannableString styledText = new SpannableString(s);
                        styledText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, createUserNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Offsets skip the creator and the two-character reply word. For creator
                        // "Li" and parent "Wang", "Wang" starts at 4 and the colon sits at 8; the
                        // span is 4..9, so the parent name and its colon are styled.
                        styledText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), createUserNameLength+2, createUserNameLength+3+parentUserNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(NewMessageDetailsActivity.this, R.color.message_reply_green)), 0, createUserNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(NewMessageDetailsActivity.this, R.color.message_reply_green)), createUserNameLength+2, createUserNameLength+3+parentUserNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        textView.setText(styledText);
                    }


                    // A row written by the viewer gets a long-press delete; any other row gets a
                    // tap that starts a reply to it.
                    if (trendsInfo.getComment1List().get(a).getCreate_User_Id().equals(MyApplication.getUserInfo().getUser_Id())){
                        view.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                // Too-fast repeated presses only get a warning toast and no
                                // dialog.
                                if (!DoubleClickUtils.isNotFastClick()) {
                                    Toast.makeText(NewMessageDetailsActivity.this, "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                                    return false;
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(NewMessageDetailsActivity.this);
                                builder.setTitle("提示").setCancelable(true)
                                        .setMessage("是否删除？")
                                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Cancels this row as a type "1" comment; the
                                                // success handler reloads and redraws.
                                                cancelComment("1",trendsInfo.getComment1List().get(finalI).getComment_Id());

                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                builder.create().show();
                                // Returns false, so the long click is not reported as consumed.
                                return false;
                            }
                        });

                    }else{
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!DoubleClickUtils.isNotFastClick()) {
                                    Toast.makeText(NewMessageDetailsActivity.this, "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Opens the input bar focused on the input so the reply can be
                                // typed at once.
                                relativeLayout.setVisibility(View.VISIBLE);
                                editText.requestFocus();
                                // clear the input when replying to a different comment
                                if (parentId==null||!parentId.equals(trendsInfo.getComment1List().get(finalI).getComment_Id()) || parentUserId==null || !parentUserId.equals(trendsInfo.getComment1List().get(finalI).getCreate_User_Id()) || parentUserName==null || !parentUserName.equals(trendsInfo.getComment1List().get(finalI).getCreate_User_Name())){
                                    editText.setText("");
                                }
                                // The hint names the author being replied to.
                                editText.setHint("回复 "+trendsInfo.getComment1List().get(finalI).getCreate_User_Name());
                                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                // The keyboard is forced open, since requestFocus alone may not
                                // show it.
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);

                                // The target is stored after the draft check, so that check
                                // compares against the previous target: tapping the same comment
                                // twice keeps the draft, while a different one clears it.
                                parentId = trendsInfo.getComment1List().get(finalI).getComment_Id();
                                parentUserId=trendsInfo.getComment1List().get(finalI).getCreate_User_Id();
                                parentUserName=trendsInfo.getComment1List().get(finalI).getCreate_User_Name();
                            }
                        });
                    }

                    dynamicCommentLayout.addView(view);

                }
            }
        }

        // When the icon is selected, each like entry created by the viewer is cancelled, one
        // request per match, and each success reloads the post. Otherwise a type "0" entry with
        // empty parent and content is added.
        dynamicPriseLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DoubleClickUtils.isNotFastClick()) {
                    Toast.makeText(NewMessageDetailsActivity.this, "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (dynamicPriseImage.isSelected()){
                    for (int b=0;b<trendsInfo.getComment0List().size();b++){
                        if (trendsInfo.getComment0List().get(b).getCreate_User_Id().equals(MyApplication.getUserInfo().getUser_Id())){
                            cancelComment("0",trendsInfo.getComment0List().get(b).getComment_Id());
                        }
                    }
                }else{
                    if (trendsInfo.getUser_Id().equals(MyApplication.getUserInfo().getUser_Id())){
                        addComment(trendsInfo.getTrends_Id(),"0","","","","","1");
                    }else{
                        addComment(trendsInfo.getTrends_Id(),"0","","","","","0");
                    }
                }
            }
        });

        dynamicCommentLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DoubleClickUtils.isNotFastClick()) {
                    Toast.makeText(NewMessageDetailsActivity.this, "您点击的过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                    return;
                }

                relativeLayout.setVisibility(View.VISIBLE);
                editText.requestFocus();
                editText.setHint("评论");
                // The draft is cleared only when a reply target was set (all three fields
                // non-empty), so a half-written top-level comment survives reopening the bar.
                if (parentId!=null && parentId.length()>0 && parentUserId!=null&&parentUserId.length()>0 && parentUserName!=null&&parentUserName.length()>0){
                    editText.setText("");
                }

                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                // Empty strings, not null, mark the next send as a top-level comment.
                parentId="";
                parentUserId="";
                parentUserName="";
            }
        });


    }


    /**
     * POSTs a new entry as form fields from getParams, with the viewer as creator and the client
     * clock as Create_Date. On success it resets the input, hint, focus, keyboard, send background
     * and bar, then reloads.
     */
    private void addComment(final String Trends_Id,final String Comment_Type,final String Parent_Id,final String Parent_User_Id,final String Parent_User_Name,final String Comment_Content,final String Is_Oneself){
        Log.d(TAG,"url"+"http://sports-api.example:8090//api/Trends/AddComment");

        StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://sports-api.example:8090//api/Trends/AddComment",
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String result) {
                        Log.d(TAG,"response"+result.toString());
                        Gson gson = new Gson();
                        BaseResponse<String> response = gson.fromJson(result,new TypeToken<BaseResponse<String>>() {}.getType());

                        editText.setText("");
                        editText.setHint("评论");
                        editText.clearFocus();
                        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        send.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style));
                        relativeLayout.setVisibility(View.INVISIBLE);

                        // The new entry appears only through this reload; nothing is added to
                        // trendsInfo locally.
                        getTrendsById(trendsId);
                    }
                }, new BaseErrorListener(this)){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("UserId", MyApplication.getUserInfo().getUser_Id());
                params.put("Token", MyApplication.getToken());
                params.put("Trends_Id",Trends_Id);
                params.put("Comment_Type",Comment_Type);
                params.put("Parent_Id",Parent_Id);
                params.put("Parent_User_Id",Parent_User_Id);
                params.put("Parent_User_Name",Parent_User_Name);
                params.put("Create_User_Id",MyApplication.getUserInfo().getUser_Id());
                params.put("Create_User_Name",MyApplication.getUserInfo().getUser_Name());
                params.put("Create_Date", MyDate.getNow());
                params.put("Comment_Content",Comment_Content);
                params.put("Is_Oneself",Is_Oneself);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest,"addComment");
    }

    /**
     * POSTs the removal of one entry by id; Comment_Type "0" removes a like and "1" a comment.
     * Success reloads the post so counts, lists and the like icon state update.
     */
    private void cancelComment(final String Comment_Type,final String CommentId){
        Log.d(TAG,"url"+"http://sports-api.example:8090//api/Trends/CancelComment");

        StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://sports-api.example:8090//api/Trends/CancelComment",
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String result) {
                        Log.d(TAG,"response"+result.toString());
                        Gson gson = new Gson();
                        BaseResponse<String> response = gson.fromJson(result,new TypeToken<BaseResponse<String>>() {}.getType());

                        getTrendsById(trendsId);
                    }
                }, new BaseErrorListener(this)){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("UserId", MyApplication.getUserInfo().getUser_Id());
                params.put("Token", MyApplication.getToken());
                params.put("Comment_Type",Comment_Type);
                params.put("CommentId",CommentId);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest,"cancelComment");
    }


    /**
     * POSTs deletion of the whole post. On success it shows the server's message in a toast and
     * closes the activity, since there is nothing left to show.
     */
    private void deleteTrends(final String TrendsId){
        Log.d(TAG,"url"+"http://sports-api.example:8090//api/Trends/DeleteTrends");

        StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://sports-api.example:8090//api/Trends/DeleteTrends",
                new BaseResponseListener(this) {
                    @Override
                    public void onSucceedResponse(String result) {
                        Log.d(TAG,"response"+result.toString());
                        Gson gson = new Gson();
                        BaseResponse<String> response = gson.fromJson(result,new TypeToken<BaseResponse<String>>() {}.getType());

                        // The toast text comes straight from the response message rather than a
                        // local string.
                        Toast.makeText(NewMessageDetailsActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new BaseErrorListener(this)){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("UserId", MyApplication.getUserInfo().getUser_Id());
                params.put("Token", MyApplication.getToken());
                params.put("TrendsId",TrendsId);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest,"deleteTrends");
    }
}
