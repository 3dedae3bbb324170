/*
 * Fetches the current user's unread comments, using the user id and session token, and shows them
 * in a list. Each response replaces the whole list and refreshes the adapter. Tapping a row opens
 * NewMessageDetailsActivity with that row's Trends_Id. messages is the adapter's backing list, so
 * it is only changed in place.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.NewMessageListAdapter;
import cn.ac.bravilia.tiwtesports.model.NewMessage;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The new likes and comments on my trends; a row opens its trend in NewMessageDetailsActivity.
 */
public class NewMessageActivity extends ExitReceiverActivity {
    private static String TAG = "NewMessageActivity";
    /**
     * The adapter holds this same list object, so it must be changed in place (clear, addAll) and
     * never reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<NewMessage> messages = new ArrayList<>();
    private NewMessageListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);
        RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.new_message_bar);
        TextView title = (TextView) actionBar.findViewById(R.id.bar_title_text);
        title.setText("新消息");
        ImageButton backButton = (ImageButton) actionBar.findViewById(R.id.bar_back_btu);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.new_message_list);
        adapter = new NewMessageListAdapter(messages, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(NewMessageActivity.this, NewMessageDetailsActivity.class);
                // position indexes the same list the adapter draws, so the row tapped and the
                // trend opened always match.
                intent.putExtra("Trends_Id", messages.get(position).getTrends_Id());
                startActivity(intent);
            }
        });
        requestUnReadCommentList();
    }

    private void requestUnReadCommentList() {
        // getToken falls back to the "token" entry of prefs "tks" when the static Token is null or
        // empty.
        String token = MyApplication.getToken();
        // getUserInfo() must already be set when this screen opens, since its user id goes into
        // the query.
        String url = "http://api.example:8090//api/Trends/GetUnReadCommentList" + "?UserId=" + MyApplication.getUserInfo().getUser_Id() + "&Token=" + token;
        // Only the token is masked in the log: a URL ending in "&Token=abc" is logged ending in
        // "&Token=***".
        Log.d(TAG, "url:" + url.replace("&Token=" + token, "&Token=***"));
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new BaseResponseListener(this) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, response);
                TKSResponse<NewMessage> msg = new Gson().fromJson(response,
                        new TypeToken<TKSResponse<NewMessage>>() {
                        }.getType());
                // Clearing first means the list shows only the latest response, with no rows left
                // over from before.
                messages.clear();
                messages.addAll(msg.getData());
                adapter.notifyDataSetChanged();
            }
        }, new BaseErrorListener(this));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest, "getUnReadCommentList");
    }
}
