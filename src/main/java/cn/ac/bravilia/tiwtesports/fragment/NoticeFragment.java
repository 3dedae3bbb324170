/*
 * Shows the user's notices in a pull-down list that is rebuilt from the server each time the
 * fragment resumes and on every pull. Both paths empty the list and redraw it before calling
 * requestNoticeInfo, whose Volley callback appends the parsed notices, ends the pull animation and
 * redraws again. The user and company ids come from MyApplication's current user.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.NoticeListAdapter;
import cn.ac.bravilia.tiwtesports.model.NoticeInfo;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class NoticeFragment extends Fragment {
    private static String TAG = "NoticeFragment";
    private PullToRefreshListView listView;
    /**
     * Owned here and read directly by the adapter; after a load it holds what that load appended.
     */
    private ArrayList<NoticeInfo> noticeInfos = new ArrayList<>();
    private NoticeListAdapter noticeListAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_notice, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.notice_list);
        noticeListAdapter = new NoticeListAdapter(noticeInfos,getActivity());
        listView.setAdapter(noticeListAdapter);
        // Only pull-down is enabled, since the whole list arrives in one response and there is no
        // next page to load.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setPullLabel("刷新完成");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
                noticeInfos.clear();
                // Notifying right after clearing removes the old rows at once, while the request
                // is still in flight.
                noticeListAdapter.notifyDataSetChanged();
                requestNoticeInfo();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter already exists here because onCreateView runs before onResume; reloading on
        // each resume picks up changes made while the fragment was away.
        noticeInfos.clear();
        noticeListAdapter.notifyDataSetChanged();
        requestNoticeInfo();
    }

    /**
     * Asks for page 1 with a limit of one million rows, so the whole list comes back as a single
     * page; keyValue is sent empty.
     */
    private void requestNoticeInfo(){
        String token = MyApplication.getToken();
        String url =
                "http://sports.example:8090//api/Notice/GetNoticeListNew?"+
                        "UserId="+ MyApplication.getUserInfo().getUser_Id()+
                        "&Token="+token+
                        "&CompanyId="+MyApplication.getUserInfo().getCompany_Id()+
                        "&keyValue="+
                        "&Rows=1000000"+
                        "&Page=1";
        // The token value is masked before the URL is logged.
        Log.d(TAG,"url:"+url.replaceAll("Token=[^&]*", "Token=***"));
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new BaseResponseListener(getActivity()) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, response.toString());
                        TKSResponse<NoticeInfo> baseResponse = new Gson().fromJson(response, new TypeToken<TKSResponse<NoticeInfo>>() {
                        }.getType());

                        // Appends to the list the caller just cleared, so one load shows exactly
                        // one response's notices.
                        noticeInfos.addAll(baseResponse.getData());
                        // Ends the pull animation started by a pull before the list is redrawn.
                        listView.onRefreshComplete();
                        noticeListAdapter.notifyDataSetChanged();
                    }
                },
                new BaseErrorListener(getActivity(),listView));

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest, "requestNoticeInfo");
    }
}
