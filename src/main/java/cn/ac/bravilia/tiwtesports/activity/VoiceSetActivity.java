/*
 * Settings screen for choosing a voice prompt: a list of four voices, each with a sample line and
 * an icon, plus a separate "no voice" row. Tapping a list row loads that voice's raw audio into a
 * SoundPool. The pool's load-complete callback plays the sound at the system stream's current
 * relative volume. The choice is stored under "voiceSelect" in the "tks" preferences, as 0 for no
 * voice and 1 to 4 for list rows 0 to 3. onStart reads the value back and redraws both the list
 * checkmark and the no-voice row whenever the screen comes forward.
 */
package cn.ac.bravilia.tiwtesports.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.adapter.VoiceChoiceAdapter;

import java.util.Arrays;
import java.util.List;

public class VoiceSetActivity extends ExitReceiverActivity {

    private ImageView selectNullImageView;
    private RelativeLayout selectNullLayout;
    private ListView voiceList;
    private VoiceChoiceAdapter voiceChoiceAdapter;
    private static String TAG = "VoiceSetActivity";
    private SoundPool sp;
    /**
     * Id returned by the most recent SoundPool.load; each load-complete callback plays whatever id
     * this holds at that moment.
     */
    private int music;
    /**
     * Ratio of the system stream's current volume to its maximum, recomputed on each load
     * completion.
     */
    private float volume;

    /**
     * Parallel lists where index n in each describes list row n, and the click handler's switch
     * maps the same four indices to raw files, so all must keep the same length and order.
     */
    private List<String> voiceName = Arrays.asList("阳光少年", "魅力男音", "活力少女", "温柔女生");
    private List<String> voiceTitle = Arrays.asList("\"骚年，一起来运动啊\"", "\"运动需要坚持\"", "\"左三圈右三圈，脖子扭扭屁股扭扭\"", "\"A4腰马甲线，通通不是问题\"");
    private List<Integer> voiceImage = Arrays.asList(R.mipmap.setting_icon_voice02, R.mipmap.setting_icon_voice03, R.mipmap.setting_icon_voice04, R.mipmap.setting_icon_voice05);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_voice);

        View barView = findViewById(R.id.voice_set_bar);
        ImageButton back_btn = (ImageButton) barView.findViewById(R.id.bar_back_btu);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Allows up to 10 simultaneous streams on the system audio stream; the third argument is
        // the source quality.
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // Loading is asynchronous, so playback starts here once the sample is ready rather than
        // right after load returns.
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
                // The float numerator keeps this from being integer division, which would give 0
                // below maximum; for example, 5 of 15 gives 0.333.
                volume = audioCurrentVolumn / am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                // Same volume on both channels, priority 1, no looping, normal playback rate.
                sp.play(music, volume, volume, 1, 0, 1);
            }
        });

        TextView title = (TextView) barView.findViewById(R.id.bar_title_text);
        title.setText(getString(R.string.voice_set));

        selectNullLayout = (RelativeLayout) findViewById(R.id.select_null);
        selectNullImageView = (ImageView) findViewById(R.id.null_image);

        voiceList = (ListView) findViewById(R.id.voice_list);
        voiceChoiceAdapter = new VoiceChoiceAdapter(VoiceSetActivity.this, voiceName, voiceTitle, voiceImage);
        voiceList.setAdapter(voiceChoiceAdapter);

        voiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sp.stop(music);
                // Positions other than 0 to 3 load nothing and leave music unchanged.
                switch (position) {
                    case 0:
                        Log.e(TAG, "position" + position);
                        music = sp.load(VoiceSetActivity.this, R.raw.welcome01, 1);
                        break;
                    case 1:
                        Log.e(TAG, "position" + position);
                        music = sp.load(VoiceSetActivity.this, R.raw.welcome02, 1);
                        break;
                    case 2:
                        Log.e(TAG, "position" + position);
                        music = sp.load(VoiceSetActivity.this, R.raw.welcome03, 1);
                        break;
                    case 3:
                        Log.e(TAG, "position" + position);
                        music = sp.load(VoiceSetActivity.this, R.raw.welcome04, 1);
                        break;
                    default:
                        break;
                }
                // Moves the checkmark to the tapped row and clears the no-voice row, so only one
                // option appears selected.
                voiceChoiceAdapter.setChecked(position);
                voiceChoiceAdapter.notifyDataSetInvalidated();
                selectNullLayout.setSelected(false);
                selectNullImageView.setVisibility(View.GONE);

                SharedPreferences.Editor editor = getSharedPreferences("tks", Context.MODE_PRIVATE).edit();
                // Stored one-based so that 0 can mean no voice; for example, row 2 is saved as 3.
                editor.putInt("voiceSelect", position + 1);
                // commit writes synchronously, so a later onStart reads the new value.
                editor.commit();
            }
        });

        selectNullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning no-voice off falls back to row 2, the same choice the default preference
                // value 3 gives in onStart.
                if (selectNullLayout.isSelected()) {
                    selectNullLayout.setSelected(false);
                    selectNullImageView.setVisibility(View.GONE);
                    voiceChoiceAdapter.setChecked(2);
                    voiceChoiceAdapter.notifyDataSetInvalidated();
                    SharedPreferences.Editor editor = getSharedPreferences("tks", Context.MODE_PRIVATE).edit();
                    editor.putInt("voiceSelect", 3);
                    editor.commit();
                } else {
                    selectNullLayout.setSelected(true);
                    selectNullImageView.setVisibility(View.VISIBLE);
                    // -1 matches no row, which removes the checkmark from every row.
                    voiceChoiceAdapter.setChecked(-1);
                    voiceChoiceAdapter.notifyDataSetInvalidated();
                    SharedPreferences.Editor editor = getSharedPreferences("tks", Context.MODE_PRIVATE).edit();
                    editor.putInt("voiceSelect", 0);
                    editor.commit();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences preferences = getSharedPreferences("tks", Context.MODE_PRIVATE);

        // With nothing saved yet, the default 3 selects row 2 ("case 3" below).
        int select = preferences.getInt("voiceSelect", 3);
        // Each case sets both the no-voice row and the adapter checkmark, since either may still
        // show an earlier state.
        switch (select) {
            case 0:
                selectNullLayout.setSelected(true);
                selectNullImageView.setVisibility(View.VISIBLE);
                voiceChoiceAdapter.setChecked(-1);
                voiceChoiceAdapter.notifyDataSetInvalidated();
                break;
            case 1:
                selectNullLayout.setSelected(false);
                selectNullImageView.setVisibility(View.GONE);
                voiceChoiceAdapter.setChecked(0);
                voiceChoiceAdapter.notifyDataSetInvalidated();
                break;
            case 2:
                selectNullLayout.setSelected(false);
                selectNullImageView.setVisibility(View.GONE);
                voiceChoiceAdapter.setChecked(1);
                voiceChoiceAdapter.notifyDataSetInvalidated();
                break;
            case 3:
                selectNullLayout.setSelected(false);
                selectNullImageView.setVisibility(View.GONE);
                voiceChoiceAdapter.setChecked(2);
                voiceChoiceAdapter.notifyDataSetInvalidated();
                break;
            case 4:
                selectNullLayout.setSelected(false);
                selectNullImageView.setVisibility(View.GONE);
                voiceChoiceAdapter.setChecked(3);
                voiceChoiceAdapter.notifyDataSetInvalidated();
                break;
            // Stored values outside 0 to 4 leave the views as they were laid out.
            default:
                break;
        }
    }
}
