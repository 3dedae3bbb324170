/*
 * Supplies DepartmentInfo entries to a spinner with one row per entry in the constructor's list,
 * using the same single-TextView row layout as the company spinner. Rows are recycled through a
 * holder stored in the view tag, so the layout is inflated only when no view is passed in.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.model.DepartmentInfo;

import java.util.ArrayList;

/**
 * Spinner rows show each DepartmentInfo's department name.
 */
public class SpinnerDepartmentAdapter extends BaseAdapter {

    private ArrayList<DepartmentInfo> departments = new ArrayList<>();

    private Context mContext;

    public SpinnerDepartmentAdapter(ArrayList<DepartmentInfo> departments, Context context) {
        this.departments = departments;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the DepartmentInfo, so the caller maps the selection back
        // through its own list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, null);
            holder.textView = (TextView) view.findViewById(R.id.spinner_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // The text is set on every call because a recycled view still holds the previous
        // department's name.
        holder.textView.setText(departments.get(i).getDepartment_Name());
        return view;
    }

    private class ViewHolder {
        private TextView textView;
    }
}
