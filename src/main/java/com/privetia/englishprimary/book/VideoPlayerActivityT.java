/*
 * Plays a video from a path passed in the intent extras, without reading a subtitle resource.
 * initView sizes the surface from the screen height less 20 dp and lifts both subtitle views by a
 * padding taken from that height. A worker thread then takes the path unchanged and posts message
 * 100, and the handler hands the path to PlayVideo and closes the progress dialog. onDestroy
 * deletes the played file when termAddValue is 5000 and the file is at most 20 MB, then releases
 * the player. The subtitle members use three modes (0 English, 1 both, 2 hidden), stored in the
 * same PrefUtil setting.
 */
package com.privetia.englishprimary.book;

import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyListView;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.query.QDTCProtect;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VideoPlayerActivityT extends BaseActivity {
	private String unitName;
    private int unitIndex;
    private int termIndex;
    private int wordRawId;
    private ArrayList<String> wordsList;
    private ArrayList<Integer> timeList=new ArrayList<Integer>();
    private ArrayList<Integer> endTimeList=new ArrayList<Integer>();
    private View rootView;
    private String pathYinVideo;
    private String pathYinVideo_jiemi;
    private PlayVideo mPlayVideo;
    private int termAddValue;
    private TextView controlSrtTv=null;
    /**
     * Labels indexed by the stored mode, 0 to 2, matching the branches of getWordsList here.
     */
    private String[] collectTopMiddle={"英文字幕","中英字幕","隐藏字幕"};
    private String[] collectTopMiddle_show={"英文","中英","隐藏"};
    private PopupWindow changeCollectPw;
    //视频路径准备完成后开始播放
 	Handler myHandler = new Handler() {
 		@Override
 		public void handleMessage(Message msg) {
 			
 			if (msg.what == 100) {
 				mPlayVideo.setDataSource(pathYinVideo_jiemi);
 				stopProgressDialog();
 			}
 		}
 	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView=LayoutInflater.from(this).inflate(R.layout.activity_video_player,null);
		setContentView(rootView);
		initView();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	public void initView(){
		//保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		pathYinVideo =bundle.getString(Constant.EXTRA_WORD_MP4_PATH);
		termAddValue=getIntent().getExtras().getInt("termAddValue");
		//dm.widthPixels和dm.heightPixels就是我们所要的分辨率，
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scale = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		int screenWidth_px = dm.widthPixels;		//当前屏幕的分辨率的宽度，单位是px
		int screenHeight_px_temp = dm.heightPixels;	//当前屏幕的分辨率的高度，单位是px
		// 20 dp, converted with CommonUtil.dip2px, is taken off the height before the surface and
		// subtitle sizes are worked out.
		int screenHeight_px=screenHeight_px_temp-CommonUtil.dip2px(this,20);
		//以下代码扩大视频尺寸
		int width_v=   screenHeight_px*2550/1430; 
		int height_v=screenHeight_px;
		View video_freovv=findViewById(R.id.video_surface_layout);
		RelativeLayout.LayoutParams layouutParams=(RelativeLayout.LayoutParams)video_freovv.getLayoutParams();
		layouutParams.height=height_v;
		layouutParams.width=width_v;
		video_freovv.setLayoutParams(layouutParams);
		//调整字幕位子
		int srt_bottom=screenHeight_px*205/880;
		TextView tv_srt=(TextView) findViewById(R.id.tv_srt);
		tv_srt.setPadding(0, 0, 0, srt_bottom);
		TextView tv_srt_miaobian=(TextView) findViewById(R.id.tv_srt_miaobian);
		tv_srt_miaobian.setPadding(0, 0, 0, srt_bottom);
		//空心字字体
		TextPaint paint = tv_srt_miaobian.getPaint();
		// A stroke width of 1 gives a thinner outline on the second text view.
		paint.setStrokeWidth( 1 );
		paint.setStyle( Paint.Style.STROKE );
		mPlayVideo=new PlayVideo(mContext,rootView,true);
		//actionbar
		setTopbarTitle("视频");
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				new File(pathYinVideo);
				// The path is used as given, then handed back to the main thread through message
				// 100.
				pathYinVideo_jiemi=pathYinVideo;
				myHandler.sendEmptyMessage(100);
			}
			
		}).start();
	}
	private void loadData(){
	}
	
	/**
	 * Sets the playback path only if the file exists; any exception leaves it unchanged.
	 */
	private void loadData_normal(){
		try {
			File file=new File(pathYinVideo);
			boolean zhucheng =file.exists();
			if(zhucheng){
				pathYinVideo_jiemi=pathYinVideo;
			}
		} catch (Exception e) {
			
		}
	}
	/**
	 * Pushes the mode-filtered cue texts to the player.
	 */
	private void changeSrtStyle(){
		mPlayVideo.setWordsList(getWordsList());
	}
	/**
	 * Builds a fresh popup on each call; tapping the current mode just closes it, and any other
	 * choice saves, relabels the button and rebuilds the texts.
	 */
	public void showChangeBookVersionPop() {
		changeCollectPw=null;
		View popup_view = getLayoutInflater().inflate(R.layout.popup_list_view, null);
		changeCollectPw = new PopupWindow(popup_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		changeCollectPw.setBackgroundDrawable(new BitmapDrawable());
		changeCollectPw.setFocusable(true);    //设置PopupWindow可获得焦点
		changeCollectPw.setOutsideTouchable(true);    //设置PopupWindow外部可触摸
		changeCollectPw.showAsDropDown(controlSrtTv, -110, 0);	
		MyListView lv=(MyListView)popup_view.findViewById(R.id.popup_night_choose_lv);
		ChooseListViewAdapter adapter=new ChooseListViewAdapter(collectTopMiddle,PrefUtil.get_SRT_SHOW(mContext));
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				//0 英文   1中英   2隐藏
				if(PrefUtil.get_SRT_SHOW(mContext)==i){//没有更换
					changeCollectPw.dismiss();
					return;
				}
				// Saved before changeSrtStyle, which reads the mode back.
				PrefUtil.save_SRT_SHOW(mContext,i);
				controlSrtTv.setText(collectTopMiddle_show[i]);
				changeCollectPw.dismiss();
				changeSrtStyle();
			}
		});
	}
	 /**
	  * Reads no resource: it clears timeList and returns an empty list.
	  */
	 public ArrayList<String> loadBook(){  
		 	ArrayList<String> stringList = new ArrayList<String>();
		 	if(timeList!=null)
		 		timeList.clear();
		    return stringList;  
	    }  
	 /**
	  * For "apple#苹果", mode 0 gives "apple", 1 gives "apple\n苹果" and 2 gives "". Text with no # is
	  * kept whole in modes 0 and 1, and any other mode value adds no entry.
	  */
	 private ArrayList<String> getWordsList() {
		int style=PrefUtil.get_SRT_SHOW(this);
		ArrayList<String> list=new ArrayList<String>();
		for (int i = 0; i < wordsList.size(); i++) {
			String str=wordsList.get(i);
			int num=str.indexOf("#");
			if(style==0){//英文
				if(num==-1){
					list.add(str);
				}else{
					list.add(str.substring(0, num));
				}
			}else if(style==1){//中英
				if(num==-1){
					list.add(str);
				}else{
					list.add(str.replace("#", "\n"));
				}
			}else if(style==2){//隐藏字幕
					list.add("");
			}
		}
		 return list;
	}
	
	/**
	 * Same "HH:MM:SS,mmm" parse; "00:00:06,400" gives 6400 ms.
	 */
	public int timeToMsec(String str){
		Log.v("info", str);
		str=str.trim();
		int pos1=str.indexOf(":");
		int pos2=str.lastIndexOf(":");
		int pos3=str.indexOf(",");
		return  Integer.valueOf(str.substring(0,pos1)).intValue()*60*60*1000+
				Integer.valueOf(str.substring(pos1+1,pos2)).intValue()*60*1000+
				Integer.valueOf(str.substring(pos2+1,pos3)).intValue()*1000+
				Integer.valueOf(str.substring(pos3+1)).intValue();
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only when termAddValue is 5000 is the played file removed, and only if it is at most
		// 20971520 bytes (20×1024×1024); larger files are kept.
		if(termAddValue==5000){
			//删除重命名的mp4文件
			String t=pathYinVideo_jiemi;
			File file=new File(t);
			if(file.exists() && file.length()<=20971520){//20M=20971520
				file.delete();
			}
		}
		if(mPlayVideo!=null)
			mPlayVideo.releaseMedia();
	}
	
	/**
	 * One row per title, marking selectIndex, which is fixed at construction.
	 */
	class ChooseListViewAdapter extends BaseAdapter{
		String[] titles;
		int selectIndex;
		public ChooseListViewAdapter(String[] titles,int selectIndex){
			this.titles=titles;
			this.selectIndex=selectIndex;
		}
		@Override
		public int getCount() {
			if(titles==null)
				return 0;
			return titles.length;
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
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.item_group_pop_choose_list, parent, false);
			}
			TextView titleTv=(TextView)convertView.findViewById(R.id.popup_night_item_tv);
			ImageView selectImg =(ImageView)convertView.findViewById(R.id.popup_night_select01);
			titleTv.setText(titles[position]);
			// The mark is cleared first, because a recycled row may still show it.
			selectImg.setVisibility(View.GONE);
			if(selectIndex==position){
				selectImg.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
	}
	//复制文件，首块数据每字节减1
	@QDTCProtect
	public static void renameFileMp4_recycle(String oriPath,String targetPath) {
		CommonUtil.createFile(targetPath);
		File  oriFile=new  File(oriPath);
		File  targetFile=new  File(targetPath);
		FileInputStream oriInStream = null;
		BufferedOutputStream targetOutStream = null;
		try {
			oriInStream = new FileInputStream(oriFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// If the source cannot be opened, the method returns before the target stream is created.
		if(oriInStream==null){
			return;
		}
		try {
			targetOutStream = new BufferedOutputStream(new FileOutputStream(targetFile, false));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// If the target cannot be opened, the source is closed before returning.
		if(targetOutStream==null){
			try {
				oriInStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
        byte[] buffer = new byte[102400];
        int offset=0;// 每次读取到的数据的长度
        int n=0;
        try {
			while((offset = oriInStream.read(buffer,0,buffer.length)) != -1){
				if(n==0){
					for (int i = 0; i < buffer.length; i++) {
						buffer[i]-=1;//偏移量
					}
					targetOutStream.write(buffer, 0, offset); 
				}else{
					targetOutStream.write(buffer, 0, offset); 
				}
				n++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        try {
			targetOutStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing happens in finally, so both streams are closed even when the flush fails.
			try {
				targetOutStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				oriInStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
