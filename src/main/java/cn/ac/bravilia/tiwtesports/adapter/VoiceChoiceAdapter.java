/*
 * Lists selectable voice options from three parallel lists (name, title and drawable resource id),
 * all read at the same position, and marks at most one row as chosen. setChecked stores the chosen
 * position, and getView shows the check image only on the row whose position equals it. The count
 * comes from the name list, so the title and image lists need at least as many entries.
 */
package cn.ac.bravilia.tiwtesports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;

import java.util.List;

public class VoiceChoiceAdapter extends BaseAdapter {

    private List<String> voiceName;
    private List<String> voiceTitle;
    private List<Integer> voiceImage;
    private LayoutInflater inflater;

    private Context context;
    /**
     * -1 matches no row position, so no check mark shows until setChecked is called.
     */
    private int checked = -1;

    public VoiceChoiceAdapter(Context context,List<String> voiceName,List<String> voiceTitle,List<Integer> voiceImage){
        this.context = context;
        this.voiceName = voiceName;
        this.voiceTitle = voiceTitle;
        this.voiceImage = voiceImage;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the position. Rows already on screen keep their old check state until getView
     * runs again, for example after notifyDataSetChanged.
     */
    public void setChecked(int position) {
        checked = position;
    }



    @Override
    public int getCount() {
        return voiceName.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the voice name at that position, taken from the list that also sets the row
        // count.
        return voiceName.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.voice_set_item, null);
            holder.voiceName = (TextView)view.findViewById(R.id.voice_name);
            holder.voiceTitle = (TextView)view.findViewById(R.id.voice_title);
            holder.voiceImage = (ImageView)view.findViewById(R.id.voice_image);
            holder.voiceChoice = (ImageView)view.findViewById(R.id.voice_choice);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
        }
        holder.voiceName.setText(voiceName.get(i));
        holder.voiceTitle.setText(voiceTitle.get(i));
        holder.voiceImage.setImageResource(voiceImage.get(i));
        // Both branches set visibility, so a recycled row never keeps the check mark from its
        // previous position.
        if(checked == i){
            holder.voiceChoice.setVisibility(View.VISIBLE);
        }else{
            holder.voiceChoice.setVisibility(View.GONE);
        }


        return view;
    }

    class ViewHolder{
        public TextView voiceName;
        public TextView voiceTitle;
        public ImageView voiceImage;
        public ImageView voiceChoice;
    }
}
