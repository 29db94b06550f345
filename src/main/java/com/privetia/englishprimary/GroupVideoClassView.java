/*
 * Builds the video-class page. It inflates a layout and, only when the stored book version is 0 or
 * 6, fills a grid with eight term tiles; any other version just shows a no-video image. A tile tap
 * goes through clickItem, which picks one of two bundle builders by that same version and opens
 * UnitVideoActivity with the bundle. Each builder fills a fixed set of keys from the term index,
 * taking one row of a hard-coded size table and several resources found by offsetting a base
 * resource id. currentBookVersion is read once in initView and shared by the adapter and
 * clickItem.
 */
package com.privetia.englishprimary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.englishprimary.book.UnitVideoActivity;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyGridView;
import com.privetia.englishprimary.common.PrefUtil;

public class GroupVideoClassView {
	private MyGridView mGridView01;
	private Activity mActivity;
	private int currentBookVersion;
	private View rootView;
	/**
	 * Eight tile titles. Their count sets the grid size, and each position 0–7 also serves as the
	 * term index that picks a row of the size tables and offsets the resource ids in the bundle
	 * builders.
	 */
	String[] titles01 = new String[] { "三年级上册英语课堂", "三年级下册英语课堂", "四年级上册英语课堂", "四年级下册英语课堂",
			"五年级上册英语课堂", "五年级下册英语课堂", "六年级上册英语课堂", "六年级下册英语课堂" };
	
	public GroupVideoClassView(Activity activity) {
		this.mActivity = activity;
		rootView = LayoutInflater.from(activity).inflate(R.layout.activity_group_video_class, null);
		
		initView();
	}
	
	public View getView(){
		return rootView;
	}
	
	public void initView() {
		// Only versions 0 and 6 have video content here. Any other value leaves the grid without
		// an adapter and shows the no-video image instead.
		currentBookVersion = PrefUtil.get_BOOK_VERSION(mActivity);
		
		if (currentBookVersion == 0 || currentBookVersion == 6) {

			mGridView01 = (MyGridView)rootView.findViewById(R.id.main_grid_view);

			GridViewAdapter gridViewAdapter = new GridViewAdapter();

			mGridView01.setAdapter(gridViewAdapter);// 设置菜单Adapter
			mGridView01.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			mGridView01.setSelector(new ColorDrawable(Color.TRANSPARENT));// 背景透明

			rootView.findViewById(R.id.no_video_tip_iv).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.no_video_tip_iv).setVisibility(View.VISIBLE);
		}
		
	}


	/**
	 * Receives the tapped tile's position and title. Version 0 builds the rjb bundle, 6 builds the
	 * jjb bundle, and any other version does nothing. Both cases open the same activity, so the
	 * bundle contents alone tell the two sets apart.
	 */
	public void clickItem(int position, String title) {
		if(currentBookVersion == 0) {
			CommonUtil.gotoActivity(mActivity, getBundle_video_rjb(position, title),  UnitVideoActivity.class);
		} else if(currentBookVersion == 6) {
			CommonUtil.gotoActivity(mActivity, getBundle_video_jjb(position, title),  UnitVideoActivity.class);
		}
		
	}

	
	/**
	 * Values sent as the file size array, one row per term index in titles01 order, eight rows in
	 * all. Rows differ in length, so each row must list exactly as many entries as that term has
	 * videos. For example, tile 4 sends row 4 whole.
	 */
	private int[][] video_jjb_filesize_array = {
			{6547970, 5331393, 10677367, 8090525, 6730736, 6662921, 8397705, 3848512, 9867513, 13403354, 9516696, 13150382, 8061679, 12662674, 7895082, 2509422, 7742710, 8507000, 5475778, 7854127, 7687117, 11977299, 7505794, 4557024, 12255119, 6482584, 6428040, 5162953, 9981538, 7745385, 6579197, 3596999},
			{13763932, 9052408, 9746231, 8934328, 10795953, 15563627, 9174108, 7204640, 4357422, 9275437, 5249189, 3927800, 6448978, 11636562, 11209204, 7523950, 7468631, 5883560, 7078132, 11109893, 7332843, 12700345, 7676751, 5983456, 5764603, 5862720, 4173168, 14659928, 8363935, 8720633, 7503736, 5580054},
			{6648444, 6702117, 7247624, 6625285, 10055915, 10376405, 4980630, 9757115, 8385470, 1515459, 5296794, 2365787, 6095048, 11705349, 6075874, 8991061, 4651681, 7690474, 5044157, 5419889, 7997558, 11980914, 6179192, 9274408, 9097946, 6559620, 10708471, 5912854, 8489528, 9139288, 6258336, 6425639, 7578681, 8521832},
			{10776725, 8281778, 5325812, 12785593, 8192827, 12831837, 9136346, 11787677, 8326756, 6101719, 5316280, 7717622, 11438219, 14441737, 8074480, 9375913, 7294525, 10161546, 6516688, 8468127, 7772575, 15539737, 12098141, 3414304, 8657113, 6744427, 4873093, 5567964, 5977283, 12456662, 6725724, 6588364, 14208715, 25337848},
			{6802898, 6795114, 3634675, 2670843, 3957372, 11607946, 3209874, 14021331, 6671458, 5188650, 6018521, 6428812, 12347305, 15064503, 4414044, 5705590, 4669345, 6283915, 10839690, 8478196, 3289564, 14090060, 4539021, 11036047, 3334715, 3805350, 6910829, 6964630, 7530771, 16897094, 2665821, 9807567, 14068311, 6147189, 6750688},
			{8171845, 5662170, 8046948, 8352294, 3245897, 14615562, 3489227, 16962885, 6336261, 4864423, 12901721, 6084310, 8854203, 9840174, 6128639, 9904678, 6430590, 5647560, 7648700, 8322525, 6602859, 15320786, 6127226, 9052344, 6547326, 5288892, 3893726, 6484995, 8294159, 18015858, 5544243, 7855947, 20449623, 12472857, 15120691},
			{8186986, 4747344, 5782206, 3475259, 4062965, 18546063, 2520700, 10266803, 10057988, 7617855, 8570628, 7219579, 7450750, 11733194, 9816166, 6665741, 5082127, 37373080, 9711970, 4829443, 8706441, 19472742, 2678263, 8915378, 4611961, 6908134, 9717572, 11284101, 14759870, 23754205, 2216829, 5803340, 9754810, 12988165, 8860367},
			{7156664, 6106524, 8644929, 8710091, 9126976, 10427732, 5869394, 8443438, 3001034, 6345897, 6933149, 8101383, 8705217, 12688544, 7191137, 6489914, 4886687, 5524801, 5899032, 4365186, 9148282, 16702107, 9393368, 5361070, 4212268, 11442101, 8858542, 6106197, 8205336, 18681251, 5185677, 7516763, 4372629, 7501726, 7497774}
	};

	
	/**
	 * Packs what the video screen receives for one jjb term. Name arrays, page arrays and the top
	 * image are found by adding index to the term-0 resource id, so those generated ids must be
	 * consecutive in term order. index must be 0–7 to stay inside video_jjb_filesize_array.
	 */
	private Bundle getBundle_video_jjb(int index, String title) {
		Bundle bundle = new Bundle();
		
		bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
		// termAddValue differs by version: 5000 here and 6000 in the rjb builder.
		bundle.putInt("termAddValue", 5000);
		bundle.putString(Constant.EXTRA_TERM_NAME, "动画学英语-" + title);
		bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_BOOK_JJB_VIDEO);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_video_jjb/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,  mActivity.getResources().getIntArray(R.array.termCountArray_video_jjb));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,  mActivity.getResources().getStringArray(R.array.a_video_unit_jjb_name_array_0 + index));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY,  video_jjb_filesize_array[index]);
		bundle.putStringArray(Constant.EXTRA_BOOK_PAGE_ARRAY, mActivity.getResources().getStringArray(R.array.book_page_array_0 + index));
		bundle.putString(Constant.EXTRA_TONGJI_STR, "enprvideo01");
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_JJB);
		bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, R.drawable.ic_wordvideo_jjb_0 + index);
		
		return bundle;
	}
	
	
	/**
	 * Same layout as the jjb table: eight rows in titles01 order. The first three rows hold 8
	 * entries, the next four hold 14, and the last holds 9.
	 */
	private int[][] video_rjb_filesize_array = {
			{27101501, 29612651, 36484804, 10779360, 41706663, 41515493, 36811645, 14855062},
			{28117006, 30099535, 26984704, 10496401, 26657149, 27682742, 40472204, 14205333},
			{23960311, 31239164, 28162851, 4458102, 30788040, 31055691, 26181764, 12965384},
			{43860337, 27181730, 43694414, 22858211, 43601990, 18671837, 4094657, 40023895, 25933270, 34244686, 18641963, 30480821, 21572244, 4640763},
			{32225656, 28233929, 37184377, 36165426, 35319094, 27354249, 9183532, 37827923, 38674672, 36164456, 35575408, 31138577, 32009550, 9632581},
			{33320111, 35827765, 37364402, 29556666, 34294148, 34905652, 3040300, 27794415, 39264749, 38873238, 26873818, 33423629, 30695674, 10878737},
			{26669768, 33189765, 28438877, 29695842, 28137035, 28481557, 5883210, 35731943, 32160991, 31233331, 33584897, 32484014, 43305476, 4405445},
			{28436366, 41285869, 28766805, 45697636, 28894660, 40364314, 28471873, 36434409, 11280309}
	};
	
	/**
	 * Mirrors getBundle_video_jjb with rjb paths, arrays, tracking string, point cost and images.
	 * Both builders put the same keys, so a key added or renamed in one should be matched in the
	 * other.
	 */
	private Bundle getBundle_video_rjb(int index, String title) {
		Bundle bundle = new Bundle();
		
		bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
		bundle.putInt("termAddValue", 6000);
		bundle.putString(Constant.EXTRA_TERM_NAME, "动画学英语-" + title);
		bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_BOOK_RJB_VIDEO);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_video_rjb/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,  mActivity.getResources().getIntArray(R.array.termCountArray_video_rjb));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,  mActivity.getResources().getStringArray(R.array.a_video_unit_rjb_name_array_0 + index));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY,  video_rjb_filesize_array[index]);
		bundle.putStringArray(Constant.EXTRA_BOOK_PAGE_ARRAY, mActivity.getResources().getStringArray(R.array.book_page_array_0 + index));
		bundle.putString(Constant.EXTRA_TONGJI_STR, "enprvideo02");
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_RJB);
		bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, R.drawable.ic_wordvideo_0 + index);
		
		return bundle;
	}
	
	public void onResume() {
		
	}

	/**
	 * Adapter for the eight title tiles. It is created only in the version 0/6 branch of initView.
	 */
	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titles01 == null ? 0 : titles01.length;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Cells are recycled. A freshly inflated cell caches its child views in a ViewHolder
			// tag, and a reused one reads them back, so findViewById runs once per inflated cell.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.item_group_video_class, parent, false);
				holder = new ViewHolder();
				holder.titleTv = (TextView) convertView.findViewById(R.id.item_unit_video_title);
				holder.picIv = (ImageView) convertView.findViewById(R.id.item_unit_video_pic);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleTv.setText(titles01[position]);
			// Only versions 0 and 6 ever reach this adapter, so the else branch means version 6.
			// The image ids again rely on consecutive drawable ids starting from the term-0 image.
			if(currentBookVersion == 0) {
				holder.picIv.setImageResource(R.drawable.ic_wordvideo_0 + position);
			} else {
				holder.picIv.setImageResource(R.drawable.ic_wordvideo_jjb_0 + position);
			}
			
			// The listener is set on every bind, so a recycled cell reports its current position
			// rather than the one it was first built for.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickItem(position, titles01[position]);
				}
			});
			return convertView;
		}
	}
	/**
	 * Holds one cell's child views so that rebinding skips the view lookups.
	 */
	static class ViewHolder {
		ImageView picIv;
		TextView titleTv;
	};
}
