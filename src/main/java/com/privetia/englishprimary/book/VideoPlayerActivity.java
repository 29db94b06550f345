/*
 * Plays one video and, when a raw subtitle resource id is passed, shows its subtitles in a
 * language mode the user picks. initView reads the intent extras, sizes the video surface from the
 * screen height, shows a progress dialog and starts a worker thread. That thread parses the
 * resource with loadBook into wordsList, timeList and endTimeList, then sends message 100. On the
 * main thread, the handler gives the path and timing lists to PlayVideo, applies the stored mode
 * through changeSrtStyle and wires the mode button, so loadBook must finish before any of that
 * runs. The mode index is kept through PrefUtil and changed in the popup built by
 * showChangeBookVersionPop.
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
import com.privetia.englishprimary.query.QueryTestActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class VideoPlayerActivity extends BaseActivity {
	private String unitName;
    private int wordRawId;
    private int unitIndex;
    private int termIndex;
    private ArrayList<String> wordsList;
    /**
     * Start times in milliseconds, one per subtitle cue, at the same index as the cue's text in
     * wordsList and its end in endTimeList; filled by loadBook on the worker thread.
     */
    private ArrayList<Integer> timeList=new ArrayList<Integer>();
    private ArrayList<Integer> endTimeList=new ArrayList<Integer>();
    private View rootView;
    private View topbarView;
    private String pathYinVideo;
    private String pathYinVideo_jiemi;
    private PlayVideo mPlayVideo;
    private int termAddValue;
    private TextView controlSrtTv;
    /**
     * Popup labels; a label's index is the stored subtitle mode and matches the 0 to 3 branches in
     * getWordsList.
     */
    private String[] collectTopMiddle={"中英字幕","英文字幕","中文字幕","隐藏字幕"};
    /**
     * Short labels for the mode button, with the same indexing as collectTopMiddle.
     */
    private String[] collectTopMiddle_show={"中英","英文","中文","隐藏"};
    private PopupWindow changeCollectPw;
    //视频路径准备完成后开始播放
 	Handler myHandler = new Handler() {
 		@Override
 		public void handleMessage(Message msg) {
 			
 			if (msg.what == 100) {
 				mPlayVideo.setDataSource(pathYinVideo_jiemi);
 				// A wordRawId of 0 means no subtitle resource, so the mode control is hidden and
 				// the timing lists stay empty.
 				if(wordRawId!=0){
 					mPlayVideo.setTimeList(timeList);
 					mPlayVideo.setEndTimeList(endTimeList);
 					changeSrtStyle();
 					controlSrtTv=(TextView)findViewById(R.id.video_control_srt_show_or_hidden);	
 					controlSrtTv.setOnClickListener(new View.OnClickListener() {
 						@Override
 						public void onClick(View v) {
 							showChangeBookVersionPop();
 						}
 					});
 					// The button shows the stored mode; for example, a stored 1 shows "英文".
 					controlSrtTv.setText(collectTopMiddle_show[PrefUtil.get_SRT_SHOW(mContext)]);
 					setTopbarTitle("相似音标对比");
 				}else{
 					findViewById(R.id.topbar_middle_layout).setVisibility(View.INVISIBLE);
 				}
 				// Closes the dialog opened in initView, whichever branch ran.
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
		wordRawId = bundle.getInt(Constant.EXTRA_WORD_RAW_ID);
		//dm.widthPixels和dm.heightPixels就是我们所要的分辨率，
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scale = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		int screenWidth_px = dm.widthPixels;		//当前屏幕的分辨率的宽度，单位是px
		int screenHeight_px = dm.heightPixels;	//当前屏幕的分辨率的高度，单位是px
		//以下代码扩大视频尺寸
		int width_v=   screenHeight_px*128/72; 
		int height_v=screenHeight_px;
		View video_freovv=findViewById(R.id.video_surface_layout);
		RelativeLayout.LayoutParams layouutParams=(RelativeLayout.LayoutParams)video_freovv.getLayoutParams();
		layouutParams.height=height_v;
		layouutParams.width=width_v;
		video_freovv.setLayoutParams(layouutParams);
		//空心字字体
		TextPaint paint = ((TextView) findViewById(R.id.tv_srt_miaobian)).getPaint();
		paint.setStrokeWidth( 2 );
		paint.setStyle( Paint.Style.STROKE );
		mPlayVideo=new PlayVideo(mContext,rootView,true);
		//actionbar
		topbarView=findViewById(R.id.topbar_video_layout);
		setTopbarTitle("视频");
		showProgressDialog();
		// loadBook reads the raw resource and calls jiemi off the main thread; the results go back
		// only through message 100.
		new Thread(new Runnable() {

			@Override
			public void run() {
				pathYinVideo_jiemi=pathYinVideo;
				if(wordRawId!=0){
					wordsList=loadBook();
				}
				myHandler.sendEmptyMessage(100);
			}
			
		}).start();
	}
	private void loadData(){
	}
	
	/**
	 * Sets the playback path only if the file exists; any exception is swallowed and the field is
	 * left unchanged.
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
	 * Rebuilds the displayed cue texts from wordsList in the current mode and hands them to the
	 * player; it runs on first load and after each mode change.
	 */
	private void changeSrtStyle(){
		mPlayVideo.setWordsList(getWordsList());
	}
	/**
	 * Each call builds a new popup anchored 110 px left of the mode button; the non-null
	 * background together with outside touch lets a tap outside dismiss it.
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
		// The adapter puts the check image on the row of the stored mode.
		ChooseListViewAdapter adapter=new ChooseListViewAdapter(collectTopMiddle,PrefUtil.get_SRT_SHOW(mContext));
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				//0 中英   1英文   2中文  3隐藏
				if(PrefUtil.get_SRT_SHOW(mContext)==i){//没有更换
					changeCollectPw.dismiss();
					return;
				}
				// Saved before changeSrtStyle, because getWordsList reads the mode back from
				// PrefUtil.
				PrefUtil.save_SRT_SHOW(mContext,i);
				controlSrtTv.setText(collectTopMiddle_show[i]);
				changeCollectPw.dismiss();
				changeSrtStyle();
			}
		});
	}
	 /**
	  * Reads the text in four-line blocks: the second line of each block is the timing and the
	  * third is the cue text, and the other lines are skipped. So a cue's text must fit on one
	  * line; "00:00:01,800 --> 00:00:06,400" gives 1800 and 6400.
	  */
	 public ArrayList<String> loadBook(){  
		 	ArrayList<String> stringList = new ArrayList<String>();
		 	if(timeList!=null)
		 		timeList.clear();
	 	    InputStream is = getResources().openRawResource(wordRawId);  
			QueryTestActivity test=new QueryTestActivity("aaa");
			// The resource stream goes through jiemi, and the returned bytes are read as UTF-8
			// text.
			byte[] decryptBytes = test.jiemi(is,this);
					  ByteArrayInputStream inputStream = null;  
					  inputStream = new ByteArrayInputStream(decryptBytes);  
					  InputStreamReader isr = null;  
					        try {  
					        	isr = new InputStreamReader(inputStream, "utf-8");  
					        } catch (UnsupportedEncodingException e) {  
					            e.printStackTrace();
					        }  
					        BufferedReader reader = new BufferedReader(isr);  
					        String line;  
					        int i=0;
					        try {  
					            while ((line = reader.readLine()) != null) {  
					            	i++; 
					            	int pose1=0;
					            	String str="";
					            	String endStr="";
					            	if(i%4==2){//srt每条字幕占4行，第2行为时间
					            		//获得符号--的位子“00:00:01,800 --> 00:00:06,400”
					            		int arrowIndex=line.indexOf("-->");
					            		if(arrowIndex!=-1){
					            			str=line.substring(0, arrowIndex);
					            			pose1=arrowIndex+3;
					            			endStr=line.substring(pose1);
					            		}else{
					            			str="00:00:00,000";endStr="00:00:00,000";
					            		}
					            		// The text before the arrow is the start and the text
					            		// after it is the end; timeToMsec trims the surrounding
					            		// spaces.
					            		timeList.add(timeToMsec(str));endTimeList.add(timeToMsec(endStr));
					            	}
					            	if(i%4==3){//第3行为字幕文本
					            		stringList.add(line);
					            	}
					            }  
					        } catch (IOException e) {  
					            e.printStackTrace();
					        } 
					        try {
					        	reader.close();
								isr.close();
							} catch (IOException e) {
								e.printStackTrace();
							} 
					   
		    return stringList;  
	    }  
	 /**
	  * A cue may hold "English#Chinese". For "apple#苹果", mode 1 gives "apple", 0 gives
	  * "apple\n苹果", 2 gives "苹果" and 3 gives "". Text with no # is kept whole except in mode 3,
	  * and any other mode value adds no entry.
	  */
	 private ArrayList<String> getWordsList() {
		int style=PrefUtil.get_SRT_SHOW(this);
		ArrayList<String> list=new ArrayList<String>();
		for (int i = 0; i < wordsList.size(); i++) {
			String str=wordsList.get(i);
			int num=str.indexOf("#");
			if(style==1){//英文
				if(num==-1){
					list.add(str);
				}else{
					list.add(str.substring(0, num));
				}
			}else if(style==0){//中英
				if(num==-1){
					list.add(str);
				}else{
					list.add(str.replace("#", "\n"));
				}
			}else if(style==2){//中文
				if(num==-1){
					list.add(str);
				}else{
					list.add(str.substring(num+1));
				}
			}else if(style==3){//隐藏字幕
					list.add("");
			}
		}
		 return list;
	}
	
	/**
	 * Parses "HH:MM:SS,mmm" using the first colon, the last colon and the comma; "01:02:03,450"
	 * gives 3600000+120000+3000+450 = 3723450. A missing separator or a non-numeric part throws.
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
		// The null check covers the case where initView did not reach the player's construction.
		if(mPlayVideo!=null)
			mPlayVideo.releaseMedia();
	}
	
	/**
	 * Shows one row per title and marks selectIndex, which is fixed when the adapter is built; the
	 * click listener uses the position, not getItem or getItemId.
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
			// Rows are recycled, so the mark is reset before being set for the selected position.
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
		InputStream oriInStream = null;
		BufferedOutputStream targetOutStream = null;
		try {
			oriInStream = new FileInputStream(oriFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			targetOutStream = new BufferedOutputStream(new FileOutputStream(targetFile, false));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// If either stream failed to open, whichever one did open is closed and nothing is
		// written.
		if(oriInStream==null||targetOutStream==null){
			CommonUtil.closeQuietly(oriInStream);
			CommonUtil.closeQuietly(targetOutStream);
			return;
		}
        byte[] buffer = new byte[102400];
        int offset=0;// 每次读取到的数据的长度
        int n=0;
        try {
			while((offset = oriInStream.read(buffer,0,buffer.length)) != -1){
				if(n==0){
					for (int i = 0; i < buffer.length; i++) {
						// The whole buffer is shifted, but only the first offset bytes are
						// written.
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
			// Flush errors are printed, and both streams are closed either way.
			targetOutStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		CommonUtil.closeQuietly(oriInStream);
		CommonUtil.closeQuietly(targetOutStream);
	}
}
