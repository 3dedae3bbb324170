/*
 * Shows one company's members as a searchable list that grows by pages of 20 rows. The company is
 * picked by a 1-based position read from the arguments bundle and looked up in
 * NewFriendsActivity.companyList. Pull-down, the keyboard's search action and the adapter's
 * refresh callback each clear the list and reload page 1, while pull-up asks for the next page and
 * appends it. Every path goes through requestPersonList, whose Volley callback appends the parsed
 * people, ends the pull animation and redraws the list. The page counter and searchName are shared
 * by these listeners, so a pull-up continues whatever the last reset loaded.
 */
package cn.ac.bravilia.tiwtesports.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.activity.NewFriendsActivity;
import cn.ac.bravilia.tiwtesports.adapter.PersonInCompanyAdapter;
import cn.ac.bravilia.tiwtesports.model.PersonInforInCompany;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;
import cn.ac.bravilia.tiwtesports.util.view.ClearEditText;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class NewFriendsContentFragment extends Fragment {
    private PersonInCompanyAdapter personAdapter;
    /**
     * Backing list owned by this fragment and read directly by the adapter; requests append to it
     * and resets clear it.
     */
    private ArrayList<PersonInforInCompany> personList = new ArrayList<>();
    /**
     * Static, so every instance reads its arguments under the same key; the int stored under it is
     * a 1-based position in NewFriendsActivity.companyList.
     */
    public static String company;
    private TextView companyTextView;
    private ClearEditText editText;
    // the name that the list shows, so that loading more continues it
    private String searchName = "";
    private static String TAG = "NewFriendsContentFragment";
    private PullToRefreshListView listView;
    /**
     * Given to the adapter so it can ask for a fresh page 1 of the current company.
     */
    private PersonInCompanyAdapter.OnRefresh onRefresh;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_friends_content, container, false);
        companyTextView = (TextView) view.findViewById(R.id.select_company_name);
        editText = (ClearEditText) view.findViewById(R.id.search_name_edit);
        Drawable drawable = getResources().getDrawable(
                android.R.drawable.ic_search_category_default);
        // setCompoundDrawables draws the drawable at its own bounds, so without this 70-pixel
        // square the search icon would have zero size and not show.
        drawable.setBounds(0, 0, 70, 70);
        editText.setCompoundDrawables(drawable,null,null,null);
        listView = (PullToRefreshListView) view.findViewById(R.id.personal_list);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A one-element array lets the anonymous listeners below change the shared page number,
        // which a captured local int could not.
        final int[] page = {1};
        onRefresh = new PersonInCompanyAdapter.OnRefresh() {
            @Override
            public void OnRefresh() {
                page[0] = 1;
                personList.clear();
                // Reads the search box directly rather than searchName; position 1 in the
                // arguments maps to index 0 of the company list.
                requestPersonList(NewFriendsActivity.companyList.get(getArguments().getInt(company) - 1).getCompanyId(),editText.getText().toString(),20,page[0]);
            }
        };
        personAdapter = new PersonInCompanyAdapter(personList,getActivity(),onRefresh);
        listView.setAdapter(personAdapter);
        Log.d(TAG,"NewFriendsActivity.companyList.size():"+NewFriendsActivity.companyList.size());
        Log.d(TAG,"getArguments().getInt(company):"+getArguments().getInt(company));
        // With no companies the lookup below would index an empty list, so the company label and
        // the first load are skipped.
        if(NewFriendsActivity.companyList.size()>0) {
            companyTextView.setText(NewFriendsActivity.companyList.get(getArguments().getInt(company) - 1).getShortName());
            requestPersonList(NewFriendsActivity.companyList.get(getArguments().getInt(company) - 1).getCompanyId(),editText.getText().toString(),20,page[0]);
        }
        // BOTH turns on pull-down to reload and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("","是否刷新");
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setPullLabel("刷新完成");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
                // Clearing first makes the page 1 response replace the list instead of adding to
                // it; searchName is updated so later pull-ups keep this filter.
                personList.clear();
                page[0] = 1;
                searchName = editText.getText().toString();
                requestPersonList(NewFriendsActivity.companyList.get(getArguments().getInt(company) - 1).getCompanyId(),searchName,20,page[0]);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("","是否加载");
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setPullLabel("加载完成");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以加载...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
                // Example: after a reset to page 1, two pull-ups request page 3 with 20 rows and
                // the name saved by the last reset.
                page[0] = page[0]+1;
                requestPersonList(NewFriendsActivity.companyList.get(getArguments().getInt(company) - 1).getCompanyId(),searchName,20,page[0]);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new search; any other action returns
                // false so the widget handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    personList.clear();
                    page[0] = 1;
                    searchName = editText.getText().toString();
                    requestPersonList(NewFriendsActivity.companyList.get(getArguments().getInt(company) - 1).getCompanyId(),searchName,20,page[0]);
                    // The box is emptied after its text is saved into searchName, so pull-ups keep
                    // filtering by that name while pull-down and the adapter callback, which read
                    // the box, reload with whatever is typed now.
                    editText.setText("");
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    // Returning true marks the search action as consumed once the soft keyboard is
                    // hidden.
                    return true;
                }
                return false;
            }
        });

    }
    /**
     * Queues one GET for a page of rows people in companyId whose names match userName, with the
     * user id and token from MyApplication. It returns at once and the list changes later in the
     * Volley callback.
     */
    private void requestPersonList(String companyId,String userName,final int rows,final int pageNumber){
        String token = MyApplication.getToken();
        String userId = MyApplication.getUserInfo().getUser_Id();
        String user_name = "";
        try {
            // URLEncoder writes spaces as '+', which is rewritten to %20; a literal plus was
            // already encoded as %2B, so only spaces change. Example: "a b" becomes "a+b" and then
            // "a%20b".
            user_name = URLEncoder.encode(userName, "utf-8").replaceAll("\\+", "%20");

        String url =
                "http://sports.example:8090//api/UserInfo/GetUserListByCompanyId?CompanyId="+companyId+
                        "&UserId="+userId+
                        "&UserName="+user_name+
                        "&Token="+token+
                        "&Rows="+rows+
                        "&Page="+pageNumber;
        // The token value is masked up to the next '&' before the URL is logged.
        Log.d(TAG,"url:"+url.replaceAll("Token=[^&]*", "Token=***"));
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new BaseResponseListener(getActivity()) {
                    @Override
                    public void onSucceedResponse(String response) {
                        Log.d(TAG, response.toString());
                        TKSResponse<PersonInforInCompany> baseResponse = new Gson().fromJson(response, new TypeToken<TKSResponse<PersonInforInCompany>>() {
                        }.getType());
                        // An empty or missing page leaves the list as it is, but the refresh below
                        // still ends so the pull animation stops.
                        if (baseResponse.getData() != null&&baseResponse.getData().size()>0) {
                            personList.addAll(baseResponse.getData());
                        }
                        listView.onRefreshComplete();
                        personAdapter.notifyDataSetChanged();
                        Log.d(TAG, "companyList.size():" + personList.size());

                    }
                },
                new BaseErrorListener(getActivity(),listView));

        // The tag groups these requests in the shared Volley queue.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest, "requestPersonList");
        }catch (UnsupportedEncodingException e){
            // Every Java platform supports utf-8, so this branch only prints the trace and sends
            // nothing.
            e.printStackTrace();
        }
    }
}
