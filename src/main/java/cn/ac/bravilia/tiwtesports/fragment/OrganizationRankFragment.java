/*
 * Shows a ranking of departments with a header row above a pull-down list. When the network is up
 * it loads the ranking from the server; otherwise it fills the list from a local copy saved by an
 * earlier successful load. Each successful server load replaces the list, fills the header from
 * the first two entries, redraws the list and rewrites the local copy on a background thread.
 * Pull-down always asks the server, whether or not the network is up.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.OrganizationListAdapter;
import cn.ac.bravilia.tiwtesports.map.db.DatabaseHelper;
import cn.ac.bravilia.tiwtesports.map.utils.GPSUtils;
import cn.ac.bravilia.tiwtesports.model.OrganizationRank;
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
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

public class OrganizationRankFragment extends Fragment {
    private PullToRefreshListView listView;
    private TextView nameF;
    private ImageView rankImageF;
    private TextView distanceF;
    private TextView rankF;
    private TextView firstDepartment;
    /**
     * Read directly by the adapter; each load replaces its contents with one complete ranking.
     */
    private ArrayList<OrganizationRank> organizationRanks = new ArrayList<>();
    private LinearLayout myOrganizationLayout;
    private OrganizationListAdapter organizationListAdapter;

    private static String TAG = "OrganizationRankFragment";
    /**
     * JELLY_BEAN because View.setBackground below needs that API level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organization, container, false);
        myOrganizationLayout = (LinearLayout) view.findViewById(R.id.my_rank_in_organization_list);
        listView = (PullToRefreshListView) view.findViewById(R.id.organization_list);
        myOrganizationLayout.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.white_btn_little_style));
        nameF = (TextView) myOrganizationLayout.findViewById(R.id.name_in_organization_or_company);
        distanceF = (TextView) myOrganizationLayout.findViewById(R.id.distance_in_organization_or_company);
        // Both number fields use the same condensed font loaded from the app assets.
        distanceF.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
        distanceF.setTextColor(ContextCompat.getColor(getActivity(),R.color.text_green_new));
        rankF = (TextView) myOrganizationLayout.findViewById(R.id.rank_in_organization_or_company);
        rankF.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/AkzidenzGrotesk-Cond.otf"));
        rankF.setTextColor(ContextCompat.getColor(getActivity(),R.color.text_green_new));
        rankImageF = (ImageView) myOrganizationLayout.findViewById(R.id.rank_image_in_organization_or_company);
        // Zero divider height removes the lines between rows.
        listView.getRefreshableView().setDividerHeight(0);
        firstDepartment = (TextView) view.findViewById(R.id.first_department);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        organizationListAdapter = new OrganizationListAdapter(organizationRanks,getActivity());
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(organizationListAdapter);
        // With no network the stored ranking is shown and no request is sent.
        if (GPSUtils.isNetworkAvailable(getActivity(),false)) {
            requestDepartmentsRank();
        }else {
            requestDepartmentsRankOffLine();
        }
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
                requestDepartmentsRank();
            }
        });
    }

    /**
     * Fills the header from entry 0 and writes entry 1's department name into firstDepartment; an
     * empty list leaves the header unchanged. Scores are strings and must parse as floats.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initHeader(){
        OrganizationRank organizationRank=null;
        Log.d(TAG,"organizationRanks.size():"+organizationRanks.size());
        if(organizationRanks.size()>0) {
            organizationRank = organizationRanks.get(0);
        }
        if (organizationRank != null) {
            nameF.setText(organizationRank.getDepartmentName());
            // A score of exactly zero shows a fixed text at 15sp and hides the rank image and
            // rank; a null score skips this branch.
            if(organizationRank.getScore()!=null&&Float.parseFloat(organizationRank.getScore())==0){
                distanceF.setTextSize(COMPLEX_UNIT_SP, 15);
                distanceF.setText("无积分");
                rankImageF.setVisibility(View.GONE);
                rankF.setVisibility(View.GONE);
            }else {
                // Null counts as 0 and other scores are rounded to the nearest whole number:
                // "12.6" shows 13, "12.4" shows 12.
                distanceF.setText("" + Math.round(Float.parseFloat((organizationRank.getScore() == null ? "0" : organizationRank.getScore()))));
                String rank = organizationRank.getRank();
                rankF.setText(rank);
            }
            // With a single entry the second label keeps its previous text.
            if(organizationRanks.size() > 1){
                firstDepartment.setText(organizationRanks.get(1).getDepartmentName());
            }
        }
    }
    /**
     * Ids and token come from the tks shared preferences, and a missing key is sent as an empty
     * value. Results arrive later in the Volley callback.
     */
    private void requestDepartmentsRank() {
        SharedPreferences settings = getActivity().getSharedPreferences("tks", getActivity().MODE_PRIVATE);
        String token = settings.getString("token", "");
        String url =
                "http://sports.example:8090/api/Record/GetDepartmentOrder?" +
                        "UserId=" + settings.getString("userId","") +
                        "&CompanyId=" + settings.getString("companyId","") +
                        "&DepartmentId=" + settings.getString("departmentId","") +
                        "&Token=" + token;
        Log.d(TAG, "url:" + url.replaceAll("Token=[^&]*", "Token=***"));
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new BaseResponseListener(getActivity()) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, response.toString());
                        final TKSResponse<OrganizationRank> baseResponse = new Gson().fromJson(response, new TypeToken<TKSResponse<OrganizationRank>>() {
                        }.getType());
                        // Clearing before addAll makes the list mirror this response instead of
                        // growing across refreshes.
                        organizationRanks.clear();
                        organizationRanks.addAll(baseResponse.getData());
                        Log.d(TAG, "friendsInfo.size():" + organizationRanks.size());
                        // Runs after the list is filled because it reads entries 0 and 1.
                        initHeader();
                        listView.onRefreshComplete();
                        organizationListAdapter.notifyDataSetChanged();
                        // The copy is written only with storage permission and an open database;
                        // otherwise the screen still updates but the stored copy keeps its older
                        // rows.
                        if (MyApplication.hasStoragePremission()&&DatabaseHelper.getInstance3()!=null&&DatabaseHelper.getInstance3().getDb3()!=null) {
                            // Database work runs on its own thread, off the main thread that runs
                            // this callback; baseResponse is final so the thread can read it.
                            new Thread(TAG) {
                                @Override
                                public void run() {
                                    try {
                                        // Deleting before saving leaves the table holding only
                                        // this response's rows, which is what the offline path
                                        // reads back.
                                        DatabaseHelper.getInstance3().getDb3().deleteAll(OrganizationRank.class);
                                        DatabaseHelper.getInstance3().getDb3().saveAll(baseResponse.getData());
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                    }
                },
                new BaseErrorListener(getActivity(),listView));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest, "requestDepartmentsRank");
    }
    /**
     * Reads the stored ranking on the calling thread. A missing database or an empty table returns
     * early and leaves the list and header as they are; a DbException is only printed.
     */
    private void requestDepartmentsRankOffLine() {
        try {
            if(DatabaseHelper.getInstance3()==null||DatabaseHelper.getInstance3().getDb3()==null) return;
            List<OrganizationRank> storedRanks = DatabaseHelper.getInstance3().getDb3().findAll(Selector.from(OrganizationRank.class));
            if(storedRanks==null||storedRanks.size()<1) return;
            organizationRanks.clear();
            organizationRanks.addAll(storedRanks);
            initHeader();
            // Ends any pull animation and redraws, as the online path does.
            listView.onRefreshComplete();
            organizationListAdapter.notifyDataSetChanged();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
