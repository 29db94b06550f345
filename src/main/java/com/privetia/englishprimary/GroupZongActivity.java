/*
 * Shows a grid with a phonetics entry followed by six speaking terms. Tapping the first tile opens
 * YinbiaoUnitActivity, and tapping any other opens UnitSpeakActivity with a Bundle for that term.
 * Grid positions are shifted down by one to get term indexes, so position 1 is term 0, and both
 * the bundle builder and the long-press delete use that shifted index. Long-pressing a speaking
 * tile asks for confirmation, deletes its downloaded files on a worker thread, then sends message
 * 2 to exportHandler so the main thread closes the progress dialog.
 */
package com.privetia.englishprimary;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyGridView;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.zong.UnitSpeakActivity;
import com.privetia.englishprimary.zong.YinbiaoUnitActivity;

import java.io.File;

/**
 * group-页面
 * 
 */
public class GroupZongActivity extends BaseActivity{
	private MyGridView mGridView01;
	String[] titles01={"音标","口语1","口语2","口语3","口语4","口语5","口语6"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_zong);
		initView();
	}
	@Override
	public void onResume() {
		super.onResume();
		showOrHidderNightIv();   //显示：夜间模式
	}
	/**
	 * 初始化view
	 */
	public void initView() {
		mGridView01 = (MyGridView) findViewById(R.id.group_exam_gridview01);
		mGridView01.setAdapter(new 	GridViewAdapter());
		mGridView01.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);//设置列表将拉伸填满屏幕的可用空间 
		mGridView01.setSelector(new ColorDrawable(0));//不点击时的颜色为透明色   
		
	}

	
	class GridViewAdapter extends BaseAdapter {	
		public int getCount() {
			if (titles01 == null) {
				return 0;
			} else {
				return titles01.length;
			}
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_group_zong, parent, false);
				vh = new ViewHolder();
				vh.titleTv = (TextView) convertView.findViewById(R.id.item_group_gridview_tv);
				vh.newTag = (ImageView) convertView.findViewById(R.id.item_group_gridview_go);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.titleTv.setText(titles01[position]);
			// The badge view is hidden on every bind, recycled rows included.
			vh.newTag.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(position , titles01[position]); 
				}
			});		
			// Returning true consumes the long press, so the tap listener does not also fire.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (position > 0) {   //音标项没有口语课件
						deleteFile(position-1);   //删除监听
					}
					return true;
				}
			});
			return convertView;
		}
		
		
	}

	static class ViewHolder {
		TextView titleTv;
		ImageView newTag;
	}
	

	/**
	 * Item被点击
	 * @param positionTerm   点位位置
	 * @param unitName		点的名称
	 */
	public void clickItem(int positionTerm ,String unitName) {
		if(positionTerm==0){    //点击音标
			// Clears a stored flag before opening the phonetics screen, which receives an empty
			// Bundle.
			PrefUtil.save_IS_CLICK_YINBIAO(mContext, false);
			gotoActivityFromMain(new Bundle(), YinbiaoUnitActivity.class);
		}else{   //进入：口语课程页面
			gotoActivityFromMain(getBundle_speak(positionTerm-1), UnitSpeakActivity.class);
		}
	}
	
	/**
	 * 生成：UnitSpeakActivity 需要 Bundle
	 */
	private Bundle getBundle_speak(int positionTerm){
		// One row of five entries per speaking term, six rows in all, matching
		// termSizeCount_speak. positionTerm must be 0 to 5.
		int[][] fileSize= {
				{
					2549955,3082047,2775969,2728431,3105399
					},
					{
					3327660,2972376,3127917,2991141,3120828
					},
					{
					3288462,3722559,2574141,3002817,3073290
					},
					{
					3263442,3462768,2737188,2949024,2974878
					},
					{
					3460683,2841021,2655873,3349344,2861871
					},
					{
					3230082,4016961,4059912,3619143,4007370
					}
				}; 
		/** 传递数据到 下一页面 */
		Bundle bundle = new Bundle();
 		bundle.putInt(Constant.EXTRA_TERM_INDEX, positionTerm);
 		bundle.putInt("termAddValue", 1300);
		// positionTerm was shifted down by one in clickItem, so adding 1 recovers the tapped
		// tile's title: term 0 shows titles01[1].
		bundle.putString(Constant.EXTRA_TERM_NAME, titles01[positionTerm+1]); // 口语
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/speak/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_speak));	
		// The resource id is a fixed base plus the term index, so the per-term unit name arrays
		// must have consecutive ids.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,  getResources().getStringArray((2130837691+positionTerm)));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSize[positionTerm]);
		return bundle ;
	}
	
	
/**-------------------下面是删除所有文件的方法-----------------*/
	/**
	 * 删除该部分全部文件
	 */
	public void deleteFile(final int term){
		new BuilderDialog(mContext){
			public void positiveDo(Dialog dialog){
				dialog.cancel();
				showProgressDialog("文件删除中，请稍候...");
			    new Thread(new Runnable() {
					@Override
					public void run() {
							deleteUnitFile(term);
							exportHandler.sendEmptyMessage(2);  //完成
					}
			    }).start();
			}
		}.show("警告！！！", "确定要删除该部分所有课件吗？ 【注】删除后，以后再次使用时，需要重新下载。" , "确定删除", "取消" , true) ;
	}
	
	Handler exportHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				stopProgressDialog();
				showToast("删除成功");
				break;
			}
		}
	};
	
	
	/** 删除该单元音频文件 */
	private long deleteUnitFile(int term) {
		long diskAvailable = 0;
		// Each unit has two files, prefixed a and b. Term 2 therefore targets a2_0 and b2_0
		// through a2_4 and b2_4, which is ten paths. Missing files are skipped.
		String[] a = new String[] { "a", "b" };
		int term_count = termSizeCount_speak[term];
		for (int i = 0; i < term_count; i++) {
			for (int j = 0; j < a.length; j++) {
				String path =  Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + a[j] + term + "_" + i + Constant.FILE_HOUZUI; // 文件后缀
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
		}
		return diskAvailable;
	}
	/** 口语 单元集合 **/
	int[] termSizeCount_speak = {5, 5, 5, 5, 5, 5};
	
	
}
