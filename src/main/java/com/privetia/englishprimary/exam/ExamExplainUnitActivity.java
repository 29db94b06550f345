/*
 * Shows the unit names of one term as a list and opens the explanation screen for the unit the
 * user taps. All setup comes from the launching intent's extras: the unit names, the first raw
 * resource id, the term index and an offset added to it. The adapter reads the activity's fields
 * directly, so the night-mode resources and clickPosition decide how each row looks, and the row
 * at clickPosition is drawn in blue. The last tapped position is read from preferences at start
 * and written back in onDestroy, both keyed by term index plus the offset.
 */
package com.privetia.englishprimary.exam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.explain.ExplainTabActivity;
import com.privetia.englishprimary.practice.PracticeActivity;

public class ExamExplainUnitActivity extends BaseActivity{
    private String[] unitNameArray;
    private int firstRawId;
    
    int lineResId = 0;
    private boolean night;
    private int selectTextColor;
    private ListView mListView;
    private UnitListAdapter listAdapter;
    private boolean isCreate = true;
    private int gridIndex;
    private int termIndex;
    private int termAddValue;
    private int clickPosition;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        initView();
    }
    
    Handler myHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };
    
    /**
     * The first resume follows onCreate, where the adapter was just attached, so isCreate skips
     * that refresh; later resumes, such as returning from the explanation screen, redraw the rows
     * so the blue highlight moves to the newly tapped unit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!isCreate){
            listAdapter.notifyDataSetChanged();
        }
        isCreate = false;
    }

    public void initView() {
        // getExtras returns null when the intent carries no extras, so the first getInt would then
        // throw.
        Bundle b = getIntent().getExtras();
        termIndex = b.getInt(Constant.EXTRA_TERM_INDEX);
        termAddValue = b.getInt("termAddValue");
        gridIndex = b.getInt(Constant.EXTRA_GRID_INDEX);
        firstRawId = b.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
        unitNameArray = b.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
        String mTitle = b.getString(Constant.EXTRA_TERM_NAME);
        setTopbarTitle(mTitle);
        
        // Sets lineResId, selectTextColor and night, which getView reads when it builds rows.
        setChangeNightStyle();
        
        mListView = (ListView) findViewById(R.id.unit_listview);
        listAdapter = new UnitListAdapter();
        mListView.setAdapter(listAdapter);
        // The key is termIndex + termAddValue, the same sum onDestroy saves under; for example
        // term 2 with an offset of 10 reads and writes key 12.
        clickPosition = PrefUtil.getUnitLastClickIndex(mContext, termIndex + termAddValue);
        initListListener();
    }
    
    private void setChangeNightStyle() {
        night = night();
        if (night) {
            lineResId = R.drawable.line_dark;
            selectTextColor = getResources().getColor(R.color.dark_select_text_color);
        }else{
            lineResId = R.drawable.bg_line;
            selectTextColor = getResources().getColor(R.color.dialog_title_txt_color);
        }
    }
    

    public void initListListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is not redrawn here; the new highlight shows once onResume runs on
                // return, and onDestroy persists this value.
                clickPosition = position;
                gotoExplainShow(termIndex,position);
            }
        });
    }

    
    public void gotoExplainShow(int termIndex,int unitIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
        bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[unitIndex]);
        // Raw resources are taken as consecutive per unit, so unit 3 uses firstRawId + 3.
        bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, getRawId(unitIndex));
        gotoActivity(bundle, ExplainTabActivity.class,false);
    }
    
    public void gotoPrictice(int unitIndex){
        Bundle bundle = new Bundle();
        // The practice screen receives the term index shifted by 10 rather than the plain index.
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex + 10);
        bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
        gotoActivity(bundle, PracticeActivity.class,false);
    }
    
    public void gotoPricticeError(int unitIndex){
        Bundle bundle = new Bundle();
        int termPracticeIndex = unitIndex + 10;
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termPracticeIndex);
    }
    
    private int getRawId(int unitIndex){
        return firstRawId + unitIndex;
    }
    
    @Override
    public void onPause() {
        super.onPause();
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Persists the last tapped row under the same key initView read it from.
        PrefUtil.saveUnitLastClickIndex(mContext, termIndex + termAddValue, clickPosition);
    }
    
    class UnitListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A missing unit array gives an empty list instead of a failure in getView.
            if (unitNameArray == null) {
                return 0;
            } else {
                return unitNameArray.length;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // Divider and background are set only when a row is first inflated; this holds because
            // night is read once in initView and does not change while the activity lives.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_unit_text, parent, false);
                holder = new ViewHolder();
                holder.wordTextView = (TextView) view.findViewById(R.id.item_unit_textview);
                holder.lineIv = (ImageView) view.findViewById(R.id.item_unit_line);
                holder.lineIv.setBackgroundResource(lineResId);
                if(night){
                    holder.wordTextView.setBackgroundResource(R.drawable.btn_item_click_selector_night);
                }else{
                    holder.wordTextView.setBackgroundResource(R.drawable.btn_word_more_selector);
                }
                view.setTag(holder);
            } else {
                // Recycled rows reuse the ViewHolder stored as the tag, avoiding repeated
                // findViewById calls.
                holder = (ViewHolder) view.getTag();
            }
            holder.wordTextView.setText(unitNameArray[position]);
            // The color is reset on every bind because a recycled row may still carry the blue
            // highlight from the position it showed before.
            holder.wordTextView.setTextColor(selectTextColor);
            if(position == clickPosition){
                int blueColor = getResources().getColor(R.color.normal_blue_color);
                holder.wordTextView.setTextColor(blueColor);
            }
            return view;
        }

    }

    static class ViewHolder {
        TextView wordTextView;
        ImageView lineIv;
    }

}
