/*
 * Shows a grid of eight term tiles for the animated video lessons and, on tap, opens
 * UnitVideoActivity with a Bundle that describes that term's downloadable units. initView reads
 * the stored book version once into currentBookVersion, and only versions 0 and 6 get a filled
 * grid; any other value just shows the no-video tip image. The adapter, clickItem, the two bundle
 * builders and deleteUnitFile all branch on that same field, so version 0 always pairs with the
 * rjb tables and 6 with the jjb tables. deleteFile asks for confirmation, removes a term's files
 * on a worker thread, then signals exportHandler so the main thread closes the progress dialog.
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

import com.privetia.englishprimary.book.UnitVideoActivity;
import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyGridView;
import com.privetia.englishprimary.common.PrefUtil;

import java.io.File;

/**
 * 动画版课程 group-页面
 * 
 */
public class GroupVideoClassActivity extends BaseActivity{
	private MyGridView mGridView01;
	/**
	 * Tile titles, one per term. The array index is the term index that is passed on to clickItem,
	 * the bundle builders and the per-term tables below, so all of them must keep eight entries in
	 * the same order.
	 */
	String[] titles01={"三年级上册英语课堂","三年级下册英语课堂","四年级上册英语课堂","四年级下册英语课堂","五年级上册英语课堂","五年级下册英语课堂","六年级上册英语课堂","六年级下册英语课堂"};
	
	/**
	 * Set only in initView, which runs from onCreate, so a later change to the stored version is
	 * not seen until the activity is created again.
	 */
	private int currentBookVersion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_video_class);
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
		currentBookVersion = PrefUtil.get_BOOK_VERSION(GroupVideoClassActivity.this);
		// Only versions 0 and 6 have video data. For any other value the grid is never given an
		// adapter and the tip image is shown instead.
		if(currentBookVersion==0 || currentBookVersion==6){
			mGridView01 = (MyGridView) findViewById(R.id.main_grid_view);
			mGridView01.setAdapter(new 	GridViewAdapter());
			mGridView01.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);//设置列表将拉伸填满屏幕的可用空间 
			mGridView01.setSelector(new ColorDrawable(0));//不点击时的颜色为透明色   
			findViewById(R.id.no_video_tip_iv).setVisibility(View.GONE);
		}else{
			findViewById(R.id.no_video_tip_iv).setVisibility(View.VISIBLE);
		}
		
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
		/**
		 * Reuses a recycled row through the ViewHolder kept in its tag, then rebinds the title,
		 * image and click listener every time, because a recycled view may last have shown another
		 * position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_group_video_class, parent, false);
				vh = new ViewHolder();
				vh.titleTv = (TextView) convertView.findViewById(R.id.item_unit_video_title);
				vh.picIv = (ImageView) convertView.findViewById(R.id.item_unit_video_pic);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.titleTv.setText(titles01[position]);
			if(currentBookVersion==0){
				// The image resource id is a fixed base plus the position, so tile 3 uses base +
				// 3. getBundle_video_rjb uses the same formula for the top image, so the tile and
				// the next screen's header match.
				vh.picIv.setImageResource(2131165544+position);
			}else{
				// Any version other than 0 lands here, but only versions 0 and 6 ever attach this
				// adapter. The base matches the top image set in getBundle_video_jjb.
				vh.picIv.setImageResource(2131165536+position);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(position , titles01[position]);
				}
			});		
			return convertView;
		}
		
		
	}

	static class ViewHolder {
		TextView titleTv;
		ImageView picIv;
	}
	

	/**
	 * Item被点击
	 * @param positionTerm   点位位置
	 * @param unitName		点的名称
	 */
	public void clickItem(int positionTerm ,String unitName) {
		// For versions other than 0 and 6 a tap does nothing.
		if(currentBookVersion==0){   //进入：人教版课文视频页面
			gotoActivityFromMain(getBundle_video_rjb(positionTerm, unitName), UnitVideoActivity.class);
		}else if(currentBookVersion==6){  //进入：剑桥版课文视频页面
			gotoActivityFromMain(getBundle_video_jjb(positionTerm, unitName), UnitVideoActivity.class);
		}
	}
	
	/**
	 * 生成：UnitVideo 需要 Bundle 人教版
	 */
	private Bundle getBundle_video_rjb(int positionTerm, String unitName){
		// One row per term and one entry per unit. The row lengths 8, 8, 8, 14, 14, 14, 14, 9
		// match termSizeCount_rjb, and positionTerm picks the row, so it must be 0 to 7 or the
		// lookup throws.
		int[][] fileSize= {
				{
					27101501,29612651,36484804,10779360,41706663,41515493,36811645,14855062
					},
					{
					28117006,30099535,26984704,10496401,26657149,27682742,40472204,14205333
					},
					{
					23960311,31239164,28162851,4458102,30788040,31055691,26181764,12965384
					},
					{
					43860337,27181730,43694414,22858211,43601990,18671837,4094657,40023895,25933270,34244686,18641963,30480821,21572244,4640763
					},
					{
					32225656,28233929,37184377,36165426,35319094,27354249,9183532,37827923,38674672,36164456,35575408,31138577,32009550,9632581
					},
					{
					33320111,35827765,37364402,29556666,34294148,34905652,3040300,27794415,39264749,38873238,26873818,33423629,30695674,10878737
					},
					{
					26669768,33189765,28438877,29695842,28137035,28481557,5883210,35731943,32160991,31233331,33584897,32484014,43305476,4405445
					},
					{
					28436366,41285869,28766805,45697636,28894660,40364314,28471873,36434409,11280309
					}
				}; 
		/** 传递数据到 下一页面 */
		Bundle bundle = new Bundle();
 		bundle.putInt(Constant.EXTRA_TERM_INDEX, positionTerm);
 		// Fixed per-series value handed to the next screen; the jjb bundle uses 5000 and the
 		// speaking bundle in GroupZongActivity uses 1300.
 		bundle.putInt("termAddValue", 6000);
		bundle.putString(Constant.EXTRA_TERM_NAME, "动画学英语-" + unitName);
		bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_BOOK_RJB_VIDEO);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_video_rjb/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_video_rjb));	
		// The unit names come from a string-array whose resource id is a fixed base plus the term
		// index, so term 2 reads base + 2. This relies on the per-term arrays having consecutive
		// ids.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,  getResources().getStringArray((2130837714+positionTerm)));
		// Only the chosen term's row is passed, so UnitVideoActivity receives one entry per unit
		// of that term.
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSize[positionTerm]);
		bundle.putStringArray(Constant.EXTRA_BOOK_PAGE_ARRAY, getResources().getStringArray((2130837706+positionTerm)));
		bundle.putString(Constant.EXTRA_TONGJI_STR, "enprvideo02");
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_RJB);  //单个文件下载需要的积分
		bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, 2131165544+positionTerm);  //顶部图片
		return bundle ;
	}
	
	/**
	 * 生成：UnitVideo 需要 Bundle 剑桥版
	 */
	private Bundle getBundle_video_jjb(int positionTerm, String unitName){
		// Same layout as in getBundle_video_rjb, one row per term and one entry per unit. Row 0
		// holds 32 entries, which matches termSizeCount_jjb[0].
		int[][] fileSize= {
				{
					6547970,5331393,10677367,8090525,6730736,6662921,8397705,3848512,9867513,13403354,9516696,13150382,8061679,12662674,7895082,2509422,7742710,8507000,5475778,7854127,7687117,11977299,7505794,4557024,12255119,6482584,6428040,5162953,9981538,7745385,6579197,3596999
					},
					{
					13763932,9052408,9746231,8934328,10795953,15563627,9174108,7204640,4357422,9275437,5249189,3927800,6448978,11636562,11209204,7523950,7468631,5883560,7078132,11109893,7332843,12700345,7676751,5983456,5764603,5862720,4173168,14659928,8363935,8720633,7503736,5580054
					},
					{
					6648444,6702117,7247624,6625285,10055915,10376405,4980630,9757115,8385470,1515459,5296794,2365787,6095048,11705349,6075874,8991061,4651681,7690474,5044157,5419889,7997558,11980914,6179192,9274408,9097946,6559620,10708471,5912854,8489528,9139288,6258336,6425639,7578681,8521832
					},
					{
					10776725,8281778,5325812,12785593,8192827,12831837,9136346,11787677,8326756,6101719,5316280,7717622,11438219,14441737,8074480,9375913,7294525,10161546,6516688,8468127,7772575,15539737,12098141,3414304,8657113,6744427,4873093,5567964,5977283,12456662,6725724,6588364,14208715,25337848
					},
					{
					6802898,6795114,3634675,2670843,3957372,11607946,3209874,14021331,6671458,5188650,6018521,6428812,12347305,15064503,4414044,5705590,4669345,6283915,10839690,8478196,3289564,14090060,4539021,11036047,3334715,3805350,6910829,6964630,7530771,16897094,2665821,9807567,14068311,6147189,6750688
					},
					{
					8171845,5662170,8046948,8352294,3245897,14615562,3489227,16962885,6336261,4864423,12901721,6084310,8854203,9840174,6128639,9904678,6430590,5647560,7648700,8322525,6602859,15320786,6127226,9052344,6547326,5288892,3893726,6484995,8294159,18015858,5544243,7855947,20449623,12472857,15120691
					},
					{
					8186986,4747344,5782206,3475259,4062965,18546063,2520700,10266803,10057988,7617855,8570628,7219579,7450750,11733194,9816166,6665741,5082127,37373080,9711970,4829443,8706441,19472742,2678263,8915378,4611961,6908134,9717572,11284101,14759870,23754205,2216829,5803340,9754810,12988165,8860367
					},
					{
					7156664,6106524,8644929,8710091,9126976,10427732,5869394,8443438,3001034,6345897,6933149,8101383,8705217,12688544,7191137,6489914,4886687,5524801,5899032,4365186,9148282,16702107,9393368,5361070,4212268,11442101,8858542,6106197,8205336,18681251,5185677,7516763,4372629,7501726,7497774
					}
				}; 
		/** 传递数据到 下一页面 */
		Bundle bundle = new Bundle();
 		bundle.putInt(Constant.EXTRA_TERM_INDEX, positionTerm);
 		bundle.putInt("termAddValue", 5000);
		bundle.putString(Constant.EXTRA_TERM_NAME, "动画学英语-" + unitName);
		bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_BOOK_JJB_VIDEO);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_video_jjb/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_video_jjb));	
		// Same base-plus-term lookup as in the rjb bundle, but from a different base. The book
		// page array below shares its base with the rjb bundle.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,  getResources().getStringArray((2130837698+positionTerm)));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSize[positionTerm]);
		bundle.putStringArray(Constant.EXTRA_BOOK_PAGE_ARRAY, getResources().getStringArray((2130837706+positionTerm)));
		bundle.putString(Constant.EXTRA_TONGJI_STR, "enprvideo01");
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_JJB);  //单个文件下载需要的积分
		// Same id formula as the version 6 branch of getView, so the header image matches the
		// tapped tile.
		bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, 2131165536+positionTerm);  //顶部图片
		return bundle ;
	}
	
	
/**-------------------下面是删除所有文件的方法-----------------*/
	/**
	 * 删除该部分全部文件
	 */
	public void deleteFile(final int term){
		// Work starts in positiveDo, after the user confirms. The deletion runs on a new thread so
		// the file operations stay off the main thread, and message 2 then closes the progress
		// dialog and shows the toast.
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
	
	/**
	 * Created as a field while the activity is built on the main thread, so the no-argument
	 * Handler binds to the main looper. This lets the worker started in deleteFile hand completion
	 * back to UI code. Messages other than 2 are ignored.
	 */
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
	
	
	/** 删除该学期视频文件 */
	private void deleteUnitFile(int term) {
		// Builds the path prefix + a[j] + term + "_" + i + suffix for every unit of the term. With
		// the single empty entry in a, term 3 under version 0 targets 3_0 through 3_13, which is
		// 14 units. Missing files are skipped, and the result of delete is not checked.
		if(currentBookVersion==0){
			String[] a = new String[] { "" };
			int term_count = termSizeCount_rjb[term];
			for (int i = 0; i < term_count; i++) {
				for (int j = 0; j < a.length; j++) {
					String path = Constant.STORAGE_PATH_ROOT_PREFIX_BOOK_RJB_VIDEO + a[j] + term + "_" + i + Constant.FILE_HOUZUI; // 文件后缀
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}else if(currentBookVersion==6){   //剑桥版
			String[] a = new String[] { "" };
			int term_count = termSizeCount_jjb[term];
			for (int i = 0; i < term_count; i++) {
				for (int j = 0; j < a.length; j++) {
					String path = Constant.STORAGE_PATH_ROOT_PREFIX_BOOK_JJB_VIDEO + a[j] + term + "_" + i + Constant.FILE_HOUZUI; // 文件后缀
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}
	/** 单元集合 **/
	int[] termSizeCount_jjb = {32, 32, 34, 34, 35, 35, 35, 35};
	int[] termSizeCount_rjb = {8, 8, 8, 14, 14, 14, 14, 9};
	
	
}
