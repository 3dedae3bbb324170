/*
 * Loads the company list from the server into a left-hand drawer and shows the people of the
 * chosen company in the content area. On a pick, it highlights the row and swaps in a new
 * NewFriendsContentFragment for that company. companyList is static, so it outlives this activity
 * and is shared with the fragment. It is cleared when the screen opens and refilled when the
 * response arrives. Once the list arrives, the first company is chosen at once; an empty list
 * leaves the content area empty and shows a toast.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.CompanyDrawerAdapter;
import cn.ac.bravilia.tiwtesports.fragment.NewFriendsContentFragment;
import cn.ac.bravilia.tiwtesports.model.CompanyDrawerInfor;
import cn.ac.bravilia.tiwtesports.model.TKSResponse;
import cn.ac.bravilia.tiwtesports.util.Http.BaseErrorListener;
import cn.ac.bravilia.tiwtesports.util.Http.BaseResponseListener;
import cn.ac.bravilia.tiwtesports.util.Http.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Add friends by company: a drawer lists the companies, and the people of the chosen one are
 * shown by NewFriendsContentFragment.
 */
public class NewFriendsActivity extends ExitReceiverActivity {
    /**
     * The tag under which the server's responses are logged.
     */
    private static String TAG = "NewFriendsActivity";
    /**
     * The company list, read by NewFriendsContentFragment with its argument (index + 1).
     */
    public static List<CompanyDrawerInfor> companyList = new ArrayList<>();

    private DrawerLayout drawerLayout;
    private ListView companyListView;
    private CompanyDrawerAdapter companyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.new_friends_bar);
        TextView title = (TextView) actionBar.findViewById(R.id.bar_title_text);
        title.setText("添加好友");
        ImageButton backButton = (ImageButton) actionBar.findViewById(R.id.bar_back_btu);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.new_friends_drawer);
        // The bar's right text opens the company drawer (it also opens by a swipe from the left).
        TextView companyText = (TextView) actionBar.findViewById(R.id.bar_save_text);
        companyText.setText("单位");
        companyText.setVisibility(View.VISIBLE);
        companyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // The static list still holds the companies of any earlier visit, so it is emptied before
        // the adapter is built on it; otherwise old rows would show until the request returns.
        companyList.clear();
        companyListView = (ListView) findViewById(R.id.company_list);
        // The cast holds because companyList is created as an ArrayList and only ever cleared or
        // added to. The adapter and this class share the one list object, so changes show after
        // notifyDataSetChanged.
        companyAdapter = new CompanyDrawerAdapter((ArrayList<CompanyDrawerInfor>) companyList, this);
        companyListView.setAdapter(companyAdapter);
        companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The fragment is swapped before the drawer closes, so the new company's people
                // are loading while the drawer slides shut.
                selectCompany(position);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        requestCompanyList();
    }

    /**
     * Highlights the company and shows its people.
     */
    private void selectCompany(int position) {
        companyAdapter.setSelectedPosition(position);
        companyAdapter.notifyDataSetChanged();
        NewFriendsContentFragment fragment = new NewFriendsContentFragment();
        Bundle bundle = new Bundle();
        // The fragment gets a 1-based company number: the third row (position 2) passes 3.
        bundle.putInt(NewFriendsContentFragment.company, position + 1);
        fragment.setArguments(bundle);
        // replace drops the previous company's fragment, so only one company's people are shown at
        // a time.
        getFragmentManager().beginTransaction().replace(R.id.new_friends_content, fragment).commit();
    }

    private void requestCompanyList() {
        // The query carries no user id or token, so every user gets the same company list.
        String url = "http://app.example:8090//api/Company/GetCompanyList";

        StringRequest request = new StringRequest(Request.Method.GET, url, new BaseResponseListener(this) {
            @Override
            public void onSucceedResponse(String response) {
                Log.d(TAG, response);
                TKSResponse<CompanyDrawerInfor> msg = new Gson().fromJson(response,
                        new TypeToken<TKSResponse<CompanyDrawerInfor>>() {
                        }.getType());
                // Emptied again before adding, so a repeated response does not list companies
                // twice.
                companyList.clear();
                // With a non-empty list, row 0 is chosen for the user: for five companies, the
                // first is highlighted and its fragment gets 1.
                if (msg.getData().size() > 0) {
                    companyList.addAll(msg.getData());
                    companyAdapter.notifyDataSetChanged();
                    selectCompany(0);
                } else {
                    companyAdapter.notifyDataSetChanged();
                    Toast.makeText(NewFriendsActivity.this, "单位列表为空", Toast.LENGTH_SHORT).show();
                }
            }
        }, new BaseErrorListener(this));

        VolleySingleton.getInstance(this).addToRequestQueue(request, "requestCompanyList");
    }
}
