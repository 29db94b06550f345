/*
 * Shows the units of one term for a selected course catalogue, downloads each unit's audio files
 * to local storage, charges points for new downloads and opens a player once a unit is complete.
 * The launching intent supplies the term index, the catalogue code termAddValue, the unit names
 * and the expected byte sizes. A unit counts as complete when the summed size of its local files
 * reaches its expected size. Downloads run on a background thread through DownloadThread,
 * downloadSingle and downloadFile or downResumeFile; these share mLoadCount, failedCount,
 * succedCount and pointCount with the activity and report to myHandler by message codes 1, 2 and
 * 13. For each catalogue code, the URL parts, local path suffixes and raw resource tables must
 * agree across downloadSingle, getSingleUnitAlreadyDownloadSizeInt and the getBundle_ builders.
 */
package com.privetia.englishprimary.book;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.HomeGroupActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.bean.ChangePointBean;
import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyProgressDialog;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.exam.ListenPlayerActivity;
import com.privetia.englishprimary.net.LoadDataManager;
import com.yuefu.primaryenglish.wxapi.WXPayEntryActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 每一学期的单元列表
 */
public class UnitBookActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Zero-based term index from the intent. It indexes termCountArray and every per-term raw
     * resource table, so it must stay within the table used by the current catalogue code: 8
     * entries for most codes, 12 for codes 500 and 600, 6 for 1300, and 3 for 100, 1500 and the
     * three-part code 900 builder.
     */
    private int termIndex;
    /**
     * Bytes moved in the current download session. downloadFile and downResumeFile write it on the
     * worker thread; the progress dialog and failure dialog read it on the main thread. It is
     * preset to the bytes already on disk before a single resumed download, and to 0 before a
     * reload or a download-all, so it stays cumulative against the dialog maximum.
     */
    private long mLoadCount;
    private UnitListAdapter listAdapter;
    /**
     * Unit count per term. termCountArray[termIndex] bounds the loops that test completeness and
     * size the download-all job, while the list rows are sized by unitNameArray.
     */
    public int[] termCountArray;
    private String[] unitNameArray;
    private Button downloadAllBtn;
    /**
     * Expected total bytes per unit, indexed by list position. A unit counts as downloaded once
     * its local files add up to at least this value, so an entry of 0 counts as present with
     * nothing on disk and also hides the row's tag icon.
     */
    private int[] singleUnitFileSize;
    /**
     * Server path segment. With the term index appended, it forms the directory part of every
     * download URL built in downloadSingle.
     */
    private String urlPathTerm;
    /**
     * Remaining bytes for download-all, computed just before its confirmation dialog is shown. It
     * becomes the progress maximum and the base of the failure dialog percentage for that mode.
     */
    private long allShouldLoadFileSize;
    private MyProgressDialog progressDialog;
    /**
     * Failed part files in the current round. Each DownloadThread run resets it, downloadSingle
     * adds one per failed part, and the completion message reads it and then sets it back to 0.
     */
    private int failedCount;
    /**
     * Transfers that finished reading in the current round. The completion handler uses a nonzero
     * value to decide between showing success and charging points, or calling changeUriIp.
     */
    private int succedCount;
    /**
     * Catalogue code that selects URLs, file prefixes, resource tables and the player. The codes
     * in use differ by multiples of 100, so termIndex + termAddValue gives a distinct preference
     * key per term while termIndex stays below 100.
     */
    private int termAddValue;
    /**
     * Points charged per newly downloaded unit. It is also shown as the row price and passed to
     * the top-up screen.
     */
    private int spend_single;
    /**
     * Base raw resource IDs for the listening code 200. A unit's resource ID is the base plus its
     * position.
     */
    private int firstTextRawId;
    private int firstOtherRawId=-1;
    private boolean night;
    /**
     * Text colour for row titles, chosen by night mode in setChangeNightStyle and applied on every
     * bind.
     */
    private int selectTextColor;
    int lineResId = 0;
    /**
     * Units downloaded fresh and complete since the last charge. downloadSingle adds one per such
     * unit, and the completion handler passes the total to subPoints and then clears it.
     */
    private int pointCount;
    /**
     * True until the first onResume, so that call can skip a list refresh that onCreate has just
     * done.
     */
    private boolean isCreate = true;
    private int currentBookVersion=0;
    private LoadDataManager loadManager;
    /**
     * Consecutive failed rounds. The handler retries automatically while the count is at most 3
     * and shows the failure dialog when it passes 3.
     */
    private int failedTimes;
    /**
     * Text of the last download exception, shown in the failure dialog. downResumeFile appends a
     * marker so resumed transfers can be told apart.
     */
    private String exceptionDownload="";
    /**
     * Last unit opened. It is restored from preferences per term key and saved in onDestroy, and
     * getView colours that row blue when the unit is complete.
     */
    private int clickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        // initView must run first because it creates listAdapter, which changeView then refreshes.
        initView();
        changeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the download-all button is set up on first
        // show as well as on every return to this screen.
        checkDownLoadAllBtnState();
        // Later resumes refresh the rows so units whose files changed while the activity was in
        // the background get their arrow and price updated.
        if(!isCreate){
            listAdapter.notifyDataSetChanged();
        }
        isCreate = false;

    }

    /**
     * 初始化view
     */
    public void initView() {
        // Book content version from preferences, stored for this screen.
        currentBookVersion = PrefUtil.get_BOOK_VERSION(this);
        Bundle bundle = getIntent().getExtras();
        // Every per-unit array comes from the intent extras. Without extras the arrays stay null,
        // the adapter reports zero rows and termIndex stays 0.
        if (bundle != null) {
            termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
            // The term name becomes the screen title.
            setTopbarTitle(bundle.getString(Constant.EXTRA_TERM_NAME));
            urlPathTerm = bundle.getString(Constant.EXTRA_URL_PATH_TERM);
            termCountArray = bundle.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
            unitNameArray = bundle.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
            singleUnitFileSize = bundle.getIntArray(Constant.EXTRA_FILE_SIZE_ARRAY);
            // The existing comment lists three of the codes; the full set handled here is 0, 100,
            // 200, 300, 400, 500, 600, 700, 800, 900, 1300 and 1500.
            termAddValue = bundle.getInt("termAddValue");//0:人教版、200：听力、300、外研版
            spend_single = bundle.getInt("spendSingle");
            // A price of 0, which is also what an absent extra reads as, is replaced with the
            // default per-unit price Constant.SPEND_SINGLE_POINTS_BOOK.
            if(spend_single==0){
                spend_single = Constant.SPEND_SINGLE_POINTS_BOOK;
            }
            // These two bases are used only by the listening code 200 to find a unit's resources.
            firstTextRawId = bundle.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
            firstOtherRawId = bundle.getInt(Constant.EXTRA_WORD_OTHER_FIRST_RAW_ID);
        }
        // The preference key is termIndex + termAddValue. For example, term 3 of code 300 uses key
        // 303. The same key restores the scroll position below and is written back in onDestroy.
        clickPosition = PrefUtil.getUnitLastClickIndex(mContext,termIndex+termAddValue);
        // Colours must be cached before the adapter exists, because getView reads night, lineResId
        // and selectTextColor when it inflates rows.
        setChangeNightStyle();
        downloadAllBtn = (Button) findViewById(R.id.unit_download_all);
        mListView = (ListView) findViewById(R.id.unit_listview);
        // The adapter reads the activity's arrays directly, so a row's content changes only when
        // notifyDataSetChanged is called.
        listAdapter = new UnitListAdapter();
        mListView.setAdapter(listAdapter);
        // One progress dialog is created here and reused by every download session;
        // cancelProgressDialog resets it between sessions.
        progressDialog = new MyProgressDialog(this,night());
        // Restores the scroll position saved under the same key. The adapter is already attached,
        // so the selection applies to its rows.
        mListView.setSelection(PrefUtil.getListViewScrollIndex(mContext,termIndex+termAddValue));
        // Shared network helper, used by subPoints to report spent points to the server.
        loadManager = LoadDataManager.getInstance(this);
    }

    /**
     * 设置夜晚模式
     */
    private void setChangeNightStyle() {
        // night() is read once and cached so getView can choose row backgrounds without querying
        // it per row.
        night = night();
        if (night) {
            lineResId = R.drawable.line_dark;
            selectTextColor= getResources().getColor(R.color.dark_select_text_color);
        }else{
            lineResId = R.drawable.bg_line;
            selectTextColor= getResources().getColor(R.color.dialog_title_txt_color);
        }
    }

    /**
     * 更改主题，颜色
     */
    public void changeView() {
        // Rebinds every visible row with the current colours and download state.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 自定义Adapter
     *
     */
    class UnitListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With no unit names from the intent the list is empty.
            if (unitNameArray == null) {
                return 0;
            }
            // Row count comes from unitNameArray. singleUnitFileSize is indexed by the same
            // position, so it must be at least this long.
            return unitNameArray.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // Rows are inflated and wired only when not recycled. The night or day background and
            // divider drawables are set here once per row view, so a row keeps the style it was
            // created with.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_unit,
                        arg2, false);
                holder = new ViewHolder();
                holder.lineLayout = ((RelativeLayout) convertView
                        .findViewById(R.id.item_unit_line_layout));
                if(night){
                    // Night mode uses the dark click selector for the row background.
                    holder.lineLayout.setBackgroundResource(R.drawable.btn_item_click_selector_night);//夜晚模式
                }else{
                    holder.lineLayout.setBackgroundResource(R.drawable.btn_word_more_selector);//正常白底模式
                }
                holder.itemRight = ((ImageView) convertView
                        .findViewById(R.id.item_right));
                holder.itemTag = (ImageView) convertView
                        .findViewById(R.id.item_unit_tag);
                holder.lineIv = (ImageView) convertView
                        .findViewById(R.id.item_unit_line);
                // lineResId was chosen by setChangeNightStyle before the adapter was created.
                holder.lineIv.setBackgroundResource(lineResId);
                holder.wordTextView = ((TextView) convertView
                        .findViewById(R.id.item_unit_textview));
                holder.unitLineIv = (ImageView) convertView
                        .findViewById(R.id.item_unit_line_unitname);
                holder.unitLineIv.setBackgroundResource(lineResId);
                holder.unitNameTextView = (TextView) convertView
                        .findViewById(R.id.item_unit_textview_unitname);
                holder.authorTextView = (TextView) convertView
                        .findViewById(R.id.item_unit_author);
                holder.textView_price=(TextView) convertView
                        .findViewById(R.id.item_unit_textview_price);
                // The holder is stored as the row's tag so a recycled row can skip the lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Colour and price are reset on every bind because a recycled row still holds the
            // previous unit's state.
            holder.wordTextView.setTextColor(selectTextColor);
            holder.textView_price.setVisibility(View.GONE);
            // The price text is set even when it stays hidden; the branch below decides
            // visibility.
            holder.textView_price.setText(spend_single+"学币");
            // Complete units show the arrow, and the last opened one is also coloured blue. For
            // example, with clickPosition 2 only row 2 turns blue, and only if its local files
            // reach the expected size.
            if(unitFileExist(termIndex,position)){
                holder.itemRight.setVisibility(View.VISIBLE);
                if(clickPosition == position){
                    holder.wordTextView.setTextColor(getResources().getColor(R.color.normal_blue_color));
                }
            }else{
                // Incomplete units hide the arrow; INVISIBLE keeps its space so the titles stay
                // aligned.
                holder.itemRight.setVisibility(View.INVISIBLE);
                // The price is shown only to a signed-in user, which is judged by a non-null user
                // name.
                if (PrefUtil.getUsername(mContext)!=null){//未登录不显示价格
                    holder.textView_price.setVisibility(View.VISIBLE);//设置显示价格
                }
            }
            // The tag icon marks units with a nonzero expected size.
            if (singleUnitFileSize[position] == 0) {
                holder.itemTag.setVisibility(View.GONE);
            } else {
                holder.itemTag.setVisibility(View.VISIBLE);
            }
            String NameText = unitNameArray[position];
            holder.authorTextView.setText("");
            // The secondary name and its divider are hidden on every row; only the main text
            // carries the unit name.
            holder.unitNameTextView.setVisibility(View.GONE);
            holder.unitLineIv.setVisibility(View.GONE);
            holder.wordTextView.setText(NameText);
            // Listeners are set on every bind so the captured position matches the unit that the
            // recycled row now shows.
            holder.lineLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View View) {
                    itemClick(position);
                }
            });
            holder.lineLayout
                    .setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View arg0) {
                            itemLongClick(position);
                            // Returning true consumes the long press, so no click fires after it.
                            return true;
                        }
                    });
            return convertView;
        }
    }
    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView wordTextView;
        ImageView itemRight;
        ImageView lineIv,unitLineIv;
        ImageView itemTag;
        TextView unitNameTextView,authorTextView,textView_price;
        RelativeLayout lineLayout;
    }

    /**
     * 显示下载数据的错误dialog，如果有失败的，显示错误提示，并进行重新下载
     *
     * @param position
     * @param downloadAllOrSingle 是否是点击全部下载，否则是点击的单个下载
     */
    private void showDownloadFailedDialog(int position,
                                          final boolean downloadAllOrSingle) {
        // The positive button resumes with overwrite false, so each partly written file continues
        // from its current length through downResumeFile. For download-all, position holds the
        // unit count passed by the button, which DownloadThread uses again as its loop bound.
        BuilderDialog downloadFailedDialog = new BuilderDialog(UnitBookActivity.this) {

            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
                download(position, termIndex, downloadAllOrSingle,false);

            }
        };

        // Both messages use mLoadCount as the numerator. Download-all measures it against
        // allShouldLoadFileSize, and a single unit against that unit's expected size. The last
        // argument passed to show is false here, as in every dialog in this file.
        downloadFailedDialog.show(
                "提示",
                downloadAllOrSingle ? "已下载（" + CommonUtil.getPercentStr(mLoadCount, allShouldLoadFileSize)+ "），部分文件下载中断，点击下方按钮，可以继续下载。\n" +
                        CommonUtil.getExceptionShowStr(exceptionDownload)
                        : "已下载（"+CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position])+"），部分文件下载中断，点击下方按钮，可以继续下载。\n" +
                                CommonUtil.getExceptionShowStr(exceptionDownload),
                "继续下载", "取消", false);
    }

    /**
     * 隐藏progressDialog并刷新列表
     */
    public void cancelProgressDialog() {
        // Progress is zeroed before cancelling so the next session starts from an empty bar.
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.cancel();
        }
        // The refresh updates the arrow and price of any units that just completed.
        listAdapter.notifyDataSetChanged();

    }

    /**
     * Created with the no-argument constructor during activity construction on the main thread, so
     * it runs there. All UI changes requested by the download thread go through this handler.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent once at the start of each DownloadThread run. The byte total arrives as a
                // Long for download-all and as an Integer for a single unit; parsing through
                // toString accepts both while the value fits in an int.
                case 1:
                    if (msg.obj != null) { // 该单元需要下载，更新界面
                        progressDialog.setMax(Integer.valueOf(msg.obj.toString()));
                    }
                    // The dialog is configured only when it is not already showing, so an
                    // automatic retry keeps the current bar. An mLoadCount of 0 means nothing is
                    // on disk yet, hence the connecting tip; otherwise the bar starts at the byte
                    // count being resumed.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        if (mLoadCount == 0) {
                            progressDialog.setProgress(0);
                            progressDialog.setTip("服务器连接中，请稍候...");
                        } else {
                            progressDialog.setProgress((int) mLoadCount);
                            progressDialog.setTip("文件下载中，请稍候...");
                        }
                        progressDialog.show();
                    }
                    break;
                case 2:
                    // Running byte total after each chunk. Because mLoadCount spans every file of
                    // the session, the bar advances against the same maximum across parts and
                    // units.
                    if (msg.obj != null) {
                        progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
                        progressDialog.setTip("文件下载中，请稍候...");
                    }
                    break;
                // End of one round. With no failed parts the dialog closes. If at least one
                // transfer finished, the user sees a success toast and the units counted in
                // pointCount are charged; otherwise changeUriIp is called. Both round counters are
                // then cleared.
                case 13:
                    if(failedCount==0){
                        cancelProgressDialog();//下载成功后刷新list
                        if(succedCount>0){
                            showToast("下载成功");
                            subPoints(pointCount);
                            pointCount = 0;
                        }else{
                            CommonUtil.changeUriIp(mContext);
                        }
                        succedCount = 0;
                        failedTimes = 0;
                    }else{
                        // A failed round is retried automatically. Trace: failedTimes goes 1, 2, 3
                        // with a retry each time; on the fourth failed round it exceeds 3, so the
                        // dialog closes, any completed units are charged, the counter resets,
                        // changeUriIp is called and the failure dialog offers a manual resume.
                        failedTimes++;
                        if(failedTimes>3){
                            cancelProgressDialog();
                            if(succedCount>0){
                                subPoints(pointCount);
                                pointCount = 0;
                                succedCount = 0;
                            }
                            failedTimes=0;
                            CommonUtil.changeUriIp(mContext);
                            // arg1 and obj carry the position and download-all flag of the round
                            // that failed, so the manual resume repeats the same job.
                            showDownloadFailedDialog(msg.arg1,
                                    Boolean.valueOf(msg.obj.toString()));
                        }else{
                            // Retries pass overwrite false, so partly written files are resumed
                            // rather than restarted.
                            download(msg.arg1, termIndex,
                                    Boolean.valueOf(msg.obj.toString()),false);
                        }
                    }
                    // The button state and the failed-part count are refreshed after every round,
                    // whether it succeeded or not.
                    checkDownLoadAllBtnState();
                    failedCount=0;
                    break;
                case 11:
                    // Message 11 only refreshes the download-all button.
                    checkDownLoadAllBtnState();
                    break;
                // Opens the points top-up screen with a tip chosen by catalogue kind and the
                // per-unit price. A code outside the four kinds leaves the tip empty.
                case 5:  //跳到积分充值界面
                    Bundle bundle = new Bundle();
                    String tip_points = "";
                    if(isBook()){
                        tip_points = getResources().getString(R.string.points_top_tip_book);
                    }else if(isSpeak()){
                        tip_points = getResources().getString(R.string.points_top_tip_speak);
                    }else if(isWord()){
                        tip_points = getResources().getString(R.string.points_top_tip_word);
                    }else if(isListen()){
                        tip_points = getResources().getString(R.string.points_top_tip_listen);
                    }
                    bundle.putString(Constant.EXTRA_POINTS_TIP, tip_points);
                    bundle.putString(Constant.EXTRA_POINTS_TIP_VALUE, spend_single+"");
                    // The last argument is false, the same value gotoActivity receives when
                    // opening the players.
                    gotoActivity(bundle, WXPayEntryActivity.class,false);
                    break;
            }
        }
    };

    //某一个点击事件
    private void itemClick(int position){
        // A complete unit opens its player; an incomplete one goes to downloadOrReload with reload
        // false. Complete means the summed local file sizes reach the expected size.
        if(unitFileExist(termIndex,position)){
            // This bundle is passed on only for the listening code 200. The other codes build
            // their own bundles in the getBundle_ methods.
            Bundle bundle = new Bundle();
            bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
            bundle.putInt(Constant.EXTRA_UNIT_INDEX, position);
            String unitName = unitNameArray[position];
            bundle.putString(Constant.EXTRA_UNIT_NAME, unitName);
            bundle.putInt("termAddValue", termAddValue);
            bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, isHavePractice(position));
            // Each catalogue code maps to one bundle builder. Every code other than 200 opens
            // BooksPlayerCommonActivityNew, differing only in bundle contents. A code with no
            // branch opens nothing but still records clickPosition.
            if (termAddValue == 0){  //人教版语音
                gotoActivity(getBundle_rjb_book_new(position),BooksPlayerCommonActivityNew.class,false);
            } else if (termAddValue == 300) {  //外研版
                gotoActivity(getBundle_wys_book(position),BooksPlayerCommonActivityNew.class,false);
            } else if (termAddValue == 400) {  //牛津版
                gotoActivity(getBundle_njb_book(position),BooksPlayerCommonActivityNew.class,false);
            } else if (termAddValue == 500) {  //一起版人教版
                gotoActivity(getBundle_yiqi_rjb_book(position),BooksPlayerCommonActivityNew.class,false);
            } else if (termAddValue == 600) {  //一起版外研版
                gotoActivity(getBundle_yiqi_wys_book(position),BooksPlayerCommonActivityNew.class,false);
            } else if (termAddValue == 700) {
                gotoActivity(getBundle_jtb_book(position),BooksPlayerCommonActivityNew.class,false);
            } else if (termAddValue == 800) {  //冀教版
                gotoActivity(getBundle_jjb_book(position),BooksPlayerCommonActivityNew.class,false);
            } else if (termAddValue == 900) {  //沪教版
                // Code 900 splits by term. Terms above 2 have four parts, including a word part;
                // terms 0 to 2 have three text parts and use the _san builder.
                if(termIndex>2){
                    gotoActivity(getBundle_hjb_book(position),BooksPlayerCommonActivityNew.class,false);
                }else{
                    gotoActivity(getBundle_hjb_book_san(position),BooksPlayerCommonActivityNew.class,false);
                }
            } else if (termAddValue == 1300) {  //练口语
                gotoActivity(getBundle_speak(position),BooksPlayerCommonActivityNew.class,false);
            } else if (termAddValue == 100) {  //单词
                gotoActivity(getBundle_examword(position),BooksPlayerCommonActivityNew.class,false);
            } else if (termAddValue == 1500) {  //英文字母
                gotoActivity(getBundle_examword_zimu(position),BooksPlayerCommonActivityNew.class,false);
            } else if (termAddValue == 200) {//听力
                // Listening uses one file per unit, at prefix + termIndex + "_" + position, which
                // matches downloadSingle and getSingleUnitAlreadyDownloadSizeInt for code 200.
                String wordPath = Constant.STORAGE_PATH_ROOT_PREFIX_X_LISTEN + termIndex + "_" + position;
                bundle.putString(Constant.EXTRA_WORD_MP3_PATH, wordPath);
                bundle.putInt(Constant.EXTRA_WORD_RAW_ID, getRawTextId_listen(position));
                bundle.putInt(Constant.EXTRA_OTHER_RAW_ID, getRawOtherId_listen(position));
                gotoActivity(bundle, ListenPlayerActivity.class,false);
            }
            // Stored so the row is highlighted after the user comes back, and saved in onDestroy.
            clickPosition = position;
        }else{
            downloadOrReload(position, false);
        }

    }

    //制定听力单词文件名
    private int getRawTextId_listen(int positon) {
        // The resource ID is the base plus the unit offset; with base B and position 4 it is B +
        // 4. This picks the right resource only if the term's listening resources are numbered
        // consecutively from the base.
        int id = firstTextRawId + positon;
        return id;
    }
    private int getRawOtherId_listen(int positon) {
        // Same offset rule for the second listening resource, taken from firstOtherRawId.
        int id = firstOtherRawId + positon;
        return id;
    }

    //人教版，有语法，有单词，有课文
    private Bundle getBundle_rjb_book_new(int position) {
        // Builds the four-part player bundle for code 0. The menu labels, raw text IDs and local
        // file paths are aligned by index, so part i has menuList[i], txt_ra_ids[i] and
        // filePathArray[i].
        int textTermIndex = termIndex;
        String[] menuList = {"单词", " 课文A", "课文B", "课文C"};
        //课文a目录
        int[] textRawIdA = new int[]{
                R.raw.unitbook2014_a00_00,
                R.raw.unitbook2014_a01_00,
                R.raw.unitbook2014_a02_00,
                R.raw.unitbook2014_a03_00,
                R.raw.unitbook2014_a04_00,
                R.raw.unitbook2014_a05_00,
                R.raw.unitbook2014_a06_00,
                R.raw.unitbook2014_a07_00
        };
        // Each table holds the _00 resource of each term, and adding position selects the unit.
        // This relies on one term's unit resources having consecutive IDs from that entry. With 8
        // entries, termIndex must be 0 to 7.
        int newRawId_book0_a = textRawIdA[textTermIndex] + position;
        //课文b目录
        int[] textRawIdB = new int[]{
                R.raw.unitbook2014_b00_00,
                R.raw.unitbook2014_b01_00,
                R.raw.unitbook2014_b02_00,
                R.raw.unitbook2014_b03_00,
                R.raw.unitbook2014_b04_00,
                R.raw.unitbook2014_b05_00,
                R.raw.unitbook2014_b06_00,
                R.raw.unitbook2014_b07_00
        };
        int newRawId_book0_b = textRawIdB[textTermIndex] + position;
        //课文c目录
        int[] textRawIdC = new int[]{
                R.raw.unitbook2014_c00_00,
                R.raw.unitbook2014_c01_00,
                R.raw.unitbook2014_c02_00,
                R.raw.unitbook2014_c03_00,
                R.raw.unitbook2014_c04_00,
                R.raw.unitbook2014_c05_00,
                R.raw.unitbook2014_c06_00,
                R.raw.unitbook2014_c07_00
        };
        int newRawId_book0_c = textRawIdC[textTermIndex] + position;
        //课文d目录
        int[] textRawIdD = new int[]{
                R.raw.unitbook2014_d00_00,
                R.raw.unitbook2014_d01_00,
                R.raw.unitbook2014_d02_00,
                R.raw.unitbook2014_d03_00,
                R.raw.unitbook2014_d04_00,
                R.raw.unitbook2014_d05_00,
                R.raw.unitbook2014_d06_00,
                R.raw.unitbook2014_d07_00
        };
        int newRawId_book0_d = textRawIdD[textTermIndex] + position;
        int[] txt_ra_ids = new int[]{
                newRawId_book0_a,
                newRawId_book0_b,
                newRawId_book0_c,
                newRawId_book0_d
        };
        //语法目录
        int[] grammerRawId = new int[]{
                R.raw.rjb_grammer00_00,
                R.raw.rjb_grammer01_00,
                R.raw.rjb_grammer02_00,
                R.raw.rjb_grammer03_00,
                R.raw.rjb_grammer04_00,
                R.raw.rjb_grammer05_00,
                R.raw.rjb_grammer06_00,
                R.raw.rjb_grammer07_00
        };
        // The grammar explanation resource follows the same base-plus-position rule, and both the
        // explanation and practice flags are set to true.
        int rawId_grammer0 = grammerRawId[termIndex] + position;
        Bundle bundle_rjb = new Bundle();
        bundle_rjb.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
        bundle_rjb.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle_rjb.putInt(Constant.EXTRA_UNIT_INDEX, position);
        bundle_rjb.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, rawId_grammer0);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_PRACTICE, true);
        // These suffixes must match downloadSingle and getSingleUnitAlreadyDownloadSizeInt for
        // code 0. For example, term 2, unit 5 gives prefix + "2014b2_5" + FILE_HOUZUI for the
        // second part.
        String[] filePathSuffix = new String[]{"2014a", "2014b", "2014c", "2014d"};
        String[] filePathArray = new String[filePathSuffix.length + 1];
        for (int i = 0; i < filePathSuffix.length; i++) {
            filePathArray[i] = Constant.STORAGE_PATH_ROOT_PREFIX_X_RJB + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI;
        }
        bundle_rjb.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, filePathArray);
        bundle_rjb.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menuList);
        bundle_rjb.putIntArray(Constant.EXTRA_RAWID_ARRAY, txt_ra_ids);
        bundle_rjb.putInt("termAddValue", termAddValue);
        return bundle_rjb;
    }

    //外研版数据
    private Bundle getBundle_wys_book(int position) {
        // Three-part bundle for code 300: a word part plus two unit parts, with grammar from the
        // term's explanation table and both flags true.
        int textTermIndex = termIndex;
        String[] menuList = {"word", "unit1", "unit2"};
        //课文a目录
        int[] textRawIdA = new int[]{
                R.raw.wys_unitbook_a00_00,
                R.raw.wys_unitbook_a01_00,
                R.raw.wys_unitbook_a02_00,
                R.raw.wys_unitbook_a03_00,
                R.raw.wys_unitbook_a04_00,
                R.raw.wys_unitbook_a05_00,
                R.raw.wys_unitbook_a06_00,
                R.raw.wys_unitbook_a07_00
        };
        int newRawId_book0_a = textRawIdA[textTermIndex] + position;
        //课文b目录
        int[] textRawIdB = new int[]{
                R.raw.wys_unitbook_b00_00,
                R.raw.wys_unitbook_b01_00,
                R.raw.wys_unitbook_b02_00,
                R.raw.wys_unitbook_b03_00,
                R.raw.wys_unitbook_b04_00,
                R.raw.wys_unitbook_b05_00,
                R.raw.wys_unitbook_b06_00,
                R.raw.wys_unitbook_b07_00
        };
        int newRawId_book0_b = textRawIdB[textTermIndex] + position;
        int[] textRawIdC = new int[]{
                R.raw.wys_unitbook_c00_00,
                R.raw.wys_unitbook_c01_00,
                R.raw.wys_unitbook_c02_00,
                R.raw.wys_unitbook_c03_00,
                R.raw.wys_unitbook_c04_00,
                R.raw.wys_unitbook_c05_00,
                R.raw.wys_unitbook_c06_00,
                R.raw.wys_unitbook_c07_00
        };
        int newRawId_book0_c = textRawIdC[textTermIndex] + position;
        int[] txt_ra_ids = new int[]{
                newRawId_book0_a,
                newRawId_book0_b,
                newRawId_book0_c
        };
        //语法目录
        int[] grammerRawId = new int[]{
                R.raw.wys_grammer00_00,
                R.raw.wys_grammer01_00,
                R.raw.wys_grammer02_00,
                R.raw.wys_grammer03_00,
                R.raw.wys_grammer04_00,
                R.raw.wys_grammer05_00,
                R.raw.wys_grammer06_00,
                R.raw.wys_grammer07_00
        };
        int rawId_grammer0 = grammerRawId[termIndex] + position;
        Bundle bundle_wys = new Bundle();
        bundle_wys.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
        bundle_wys.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle_wys.putInt(Constant.EXTRA_UNIT_INDEX, position);
        bundle_wys.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, rawId_grammer0);
        bundle_wys.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);
        bundle_wys.putBoolean(Constant.EXTRA_HAVE_PRACTICE, true);
        // Suffixes a to c match the three URL parts that downloadSingle fetches for code 300.
        String[] filePathSuffix = new String[]{"a", "b", "c"};
        String[] filePathArray = new String[filePathSuffix.length];
        for (int i = 0; i < filePathSuffix.length; i++) {
            filePathArray[i] = Constant.STORAGE_PATH_ROOT_PREFIX_X_WYS + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI;
        }
        bundle_wys.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, filePathArray);
        bundle_wys.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menuList);
        bundle_wys.putIntArray(Constant.EXTRA_RAWID_ARRAY, txt_ra_ids);
        bundle_wys.putInt("termAddValue", termAddValue);
        return bundle_wys;
    }

    //牛津版数据
    private Bundle getBundle_njb_book(int position) {
        // Four-part bundle for code 400. Only the third menu label depends on the term.
        int textTermIndex = termIndex;
        String[] menuList;
        // Terms 0 to 3 label the third part Cartoon, later terms label it Sound. The files and
        // resources are the same four parts either way.
        if(termIndex<4){
            menuList = new String[]{"Word", "Story","Cartoon", "Other"};
        }else{
            menuList = new String[]{"Word", "Story","Sound", "Other"};
        }
        //课文a目录
        int[] textRawIdA = new int[]{
                R.raw.njb_unitbook_a00_00,
                R.raw.njb_unitbook_a01_00,
                R.raw.njb_unitbook_a02_00,
                R.raw.njb_unitbook_a03_00,
                R.raw.njb_unitbook_a04_00,
                R.raw.njb_unitbook_a05_00,
                R.raw.njb_unitbook_a06_00,
                R.raw.njb_unitbook_a07_00
        };
        int newRawId_book0_a = textRawIdA[textTermIndex] + position;
        //课文b目录
        int[] textRawIdB = new int[]{
                R.raw.njb_unitbook_b00_00,
                R.raw.njb_unitbook_b01_00,
                R.raw.njb_unitbook_b02_00,
                R.raw.njb_unitbook_b03_00,
                R.raw.njb_unitbook_b04_00,
                R.raw.njb_unitbook_b05_00,
                R.raw.njb_unitbook_b06_00,
                R.raw.njb_unitbook_b07_00
        };
        int newRawId_book0_b = textRawIdB[textTermIndex] + position;
        int[] textRawIdC = new int[]{
                R.raw.njb_unitbook_c00_00,
                R.raw.njb_unitbook_c01_00,
                R.raw.njb_unitbook_c02_00,
                R.raw.njb_unitbook_c03_00,
                R.raw.njb_unitbook_c04_00,
                R.raw.njb_unitbook_c05_00,
                R.raw.njb_unitbook_c06_00,
                R.raw.njb_unitbook_c07_00
        };
        int newRawId_book0_c = textRawIdC[textTermIndex] + position;
        int[] textRawIdD = new int[]{
                R.raw.njb_unitbook_d00_00,
                R.raw.njb_unitbook_d01_00,
                R.raw.njb_unitbook_d02_00,
                R.raw.njb_unitbook_d03_00,
                R.raw.njb_unitbook_d04_00,
                R.raw.njb_unitbook_d05_00,
                R.raw.njb_unitbook_d06_00,
                R.raw.njb_unitbook_d07_00
        };
        int newRawId_book0_d = textRawIdD[textTermIndex] + position;
        int[] txt_ra_ids = new int[]{
                newRawId_book0_a,
                newRawId_book0_b,
                newRawId_book0_c,
                newRawId_book0_d
        };
        //语法目录
        int[] grammerRawId = new int[]{
                R.raw.njb_grammer00_00,
                R.raw.njb_grammer01_00,
                R.raw.njb_grammer02_00,
                R.raw.njb_grammer03_00,
                R.raw.njb_grammer04_00,
                R.raw.njb_grammer05_00,
                R.raw.njb_grammer06_00,
                R.raw.njb_grammer07_00
        };
        int rawId_grammer0 = grammerRawId[termIndex] + position;
        Bundle bundle_njb = new Bundle();
        bundle_njb.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
        bundle_njb.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle_njb.putInt(Constant.EXTRA_UNIT_INDEX, position);
        bundle_njb.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, rawId_grammer0);
        bundle_njb.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);
        bundle_njb.putBoolean(Constant.EXTRA_HAVE_PRACTICE, true);
        // Suffixes a to d match the four URL parts that downloadSingle fetches for code 400.
        String[] filePathSuffix = new String[]{"a", "b", "c", "d"};
        String[] filePathArray = new String[filePathSuffix.length];
        for (int i = 0; i < filePathSuffix.length; i++) {
            filePathArray[i] = Constant.STORAGE_PATH_ROOT_PREFIX_X_NJB + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI;
        }
        bundle_njb.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, filePathArray);
        bundle_njb.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menuList);
        bundle_njb.putIntArray(Constant.EXTRA_RAWID_ARRAY, txt_ra_ids);
        bundle_njb.putInt("termAddValue", termAddValue);
        return bundle_njb;
    }

    //一起学人教
    private Bundle getBundle_yiqi_rjb_book(int position) {
        // Five-part bundle for code 500. Its tables cover 12 terms, so termIndex may run to 11.
        int textTermIndex = termIndex;
        String[] menuList = {"Word", "Lesson1", "Lesson2", "Lesson3","Story"};
        //课文a目录
        int[] textRawIdA = new int[]{
                R.raw.yiqi_rjb_unitbook_a00_00,
                R.raw.yiqi_rjb_unitbook_a01_00,
                R.raw.yiqi_rjb_unitbook_a02_00,
                R.raw.yiqi_rjb_unitbook_a03_00,
                R.raw.yiqi_rjb_unitbook_a04_00,
                R.raw.yiqi_rjb_unitbook_a05_00,
                R.raw.yiqi_rjb_unitbook_a06_00,
                R.raw.yiqi_rjb_unitbook_a07_00,
                R.raw.yiqi_rjb_unitbook_a08_00,
                R.raw.yiqi_rjb_unitbook_a09_00,
                R.raw.yiqi_rjb_unitbook_a10_00,
                R.raw.yiqi_rjb_unitbook_a11_00
        };
        int newRawId_book0_a = textRawIdA[textTermIndex] + position;
        //课文b目录
        int[] textRawIdB = new int[]{
                R.raw.yiqi_rjb_unitbook_b00_00,
                R.raw.yiqi_rjb_unitbook_b01_00,
                R.raw.yiqi_rjb_unitbook_b02_00,
                R.raw.yiqi_rjb_unitbook_b03_00,
                R.raw.yiqi_rjb_unitbook_b04_00,
                R.raw.yiqi_rjb_unitbook_b05_00,
                R.raw.yiqi_rjb_unitbook_b06_00,
                R.raw.yiqi_rjb_unitbook_b07_00,
                R.raw.yiqi_rjb_unitbook_b08_00,
                R.raw.yiqi_rjb_unitbook_b09_00,
                R.raw.yiqi_rjb_unitbook_b10_00,
                R.raw.yiqi_rjb_unitbook_b11_00
        };
        int newRawId_book0_b = textRawIdB[textTermIndex] + position;
        //课文c目录
        int[] textRawIdC = new int[]{
                R.raw.yiqi_rjb_unitbook_c00_00,
                R.raw.yiqi_rjb_unitbook_c01_00,
                R.raw.yiqi_rjb_unitbook_c02_00,
                R.raw.yiqi_rjb_unitbook_c03_00,
                R.raw.yiqi_rjb_unitbook_c04_00,
                R.raw.yiqi_rjb_unitbook_c05_00,
                R.raw.yiqi_rjb_unitbook_c06_00,
                R.raw.yiqi_rjb_unitbook_c07_00,
                R.raw.yiqi_rjb_unitbook_c08_00,
                R.raw.yiqi_rjb_unitbook_c09_00,
                R.raw.yiqi_rjb_unitbook_c10_00,
                R.raw.yiqi_rjb_unitbook_c11_00
        };
        int newRawId_book0_c = textRawIdC[textTermIndex] + position;
        //课文d目录
        int[] textRawIdD = new int[]{
                R.raw.yiqi_rjb_unitbook_d00_00,
                R.raw.yiqi_rjb_unitbook_d01_00,
                R.raw.yiqi_rjb_unitbook_d02_00,
                R.raw.yiqi_rjb_unitbook_d03_00,
                R.raw.yiqi_rjb_unitbook_d04_00,
                R.raw.yiqi_rjb_unitbook_d05_00,
                R.raw.yiqi_rjb_unitbook_d06_00,
                R.raw.yiqi_rjb_unitbook_d07_00,
                R.raw.yiqi_rjb_unitbook_d08_00,
                R.raw.yiqi_rjb_unitbook_d09_00,
                R.raw.yiqi_rjb_unitbook_d10_00,
                R.raw.yiqi_rjb_unitbook_d11_00
        };
        int newRawId_book0_d = textRawIdD[textTermIndex] + position;
        //课文e目录
        int[] textRawIdE = new int[]{
                R.raw.yiqi_rjb_unitbook_e00_00,
                R.raw.yiqi_rjb_unitbook_e01_00,
                R.raw.yiqi_rjb_unitbook_e02_00,
                R.raw.yiqi_rjb_unitbook_e03_00,
                R.raw.yiqi_rjb_unitbook_e04_00,
                R.raw.yiqi_rjb_unitbook_e05_00,
                R.raw.yiqi_rjb_unitbook_e06_00,
                R.raw.yiqi_rjb_unitbook_e07_00,
                R.raw.yiqi_rjb_unitbook_e08_00,
                R.raw.yiqi_rjb_unitbook_e09_00,
                R.raw.yiqi_rjb_unitbook_e10_00,
                R.raw.yiqi_rjb_unitbook_e11_00
        };
        int newRawId_book0_e = textRawIdE[textTermIndex] + position;
        int[] txt_ra_ids = new int[]{
                newRawId_book0_a,
                newRawId_book0_b,
                newRawId_book0_c,
                newRawId_book0_d,
                newRawId_book0_e
        };
        //语法目录
        int[] grammerRawId = new int[]{
                0,
                0,
                0,
                0,
                0,
                0,
                R.raw.yiqi_rjb_grammer06_00,
                R.raw.yiqi_rjb_grammer07_00,
                R.raw.yiqi_rjb_grammer08_00,
                R.raw.yiqi_rjb_grammer09_00,
                R.raw.yiqi_rjb_grammer10_00,
                R.raw.yiqi_rjb_grammer11_00
        };
        // Terms 0 to 5 have 0 in the grammar table, so the explanation ID there becomes just the
        // position, for example 3 for unit 3. Those terms also get the explanation flag false
        // below.
        int rawId_grammer0 = grammerRawId[termIndex] + position;
        Bundle bundle_rjb = new Bundle();
        bundle_rjb.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
        bundle_rjb.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle_rjb.putInt(Constant.EXTRA_UNIT_INDEX, position);
        bundle_rjb.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, rawId_grammer0);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_PRACTICE, true);
        if(termIndex<6){
            bundle_rjb.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
        }else{
            bundle_rjb.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);
        }
        // Five suffixes a to e, paired with the five URL parts that downloadSingle fetches for
        // code 500.
        String[] filePathSuffix = new String[]{"a", "b", "c", "d", "e"};
        String[] filePathArray = new String[filePathSuffix.length];
        for (int i = 0; i < filePathSuffix.length; i++) {
            filePathArray[i] = Constant.STORAGE_PATH_ROOT_PREFIX_X_YIQI_RJB + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI;
        }
        bundle_rjb.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, filePathArray);
        bundle_rjb.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menuList);
        bundle_rjb.putIntArray(Constant.EXTRA_RAWID_ARRAY, txt_ra_ids);
        bundle_rjb.putInt("termAddValue", termAddValue);
        return bundle_rjb;
    }

    //一起写外研
    private Bundle getBundle_yiqi_wys_book(int position) {
        // Three-part bundle for code 600, with tables covering 12 terms.
        int textTermIndex = termIndex;
        String[] menuList = {"word", "unit1", "unit2"};
        //课文a目录
        int[] textRawIdA = new int[]{
                R.raw.yiqi_wys_unitbook_a00_00,
                R.raw.yiqi_wys_unitbook_a01_00,
                R.raw.yiqi_wys_unitbook_a02_00,
                R.raw.yiqi_wys_unitbook_a03_00,
                R.raw.yiqi_wys_unitbook_a04_00,
                R.raw.yiqi_wys_unitbook_a05_00,
                R.raw.yiqi_wys_unitbook_a06_00,
                R.raw.yiqi_wys_unitbook_a07_00,
                R.raw.yiqi_wys_unitbook_a08_00,
                R.raw.yiqi_wys_unitbook_a09_00,
                R.raw.yiqi_wys_unitbook_a10_00,
                R.raw.yiqi_wys_unitbook_a11_00
        };
        int newRawId_book0_a = textRawIdA[textTermIndex] + position;
        //课文b目录
        int[] textRawIdB = new int[]{
                R.raw.yiqi_wys_unitbook_b00_00,
                R.raw.yiqi_wys_unitbook_b01_00,
                R.raw.yiqi_wys_unitbook_b02_00,
                R.raw.yiqi_wys_unitbook_b03_00,
                R.raw.yiqi_wys_unitbook_b04_00,
                R.raw.yiqi_wys_unitbook_b05_00,
                R.raw.yiqi_wys_unitbook_b06_00,
                R.raw.yiqi_wys_unitbook_b07_00,
                R.raw.yiqi_wys_unitbook_b08_00,
                R.raw.yiqi_wys_unitbook_b09_00,
                R.raw.yiqi_wys_unitbook_b10_00,
                R.raw.yiqi_wys_unitbook_b11_00
        };
        int newRawId_book0_b = textRawIdB[textTermIndex] + position;
        int[] textRawIdC = new int[]{
                R.raw.yiqi_wys_unitbook_c00_00,
                R.raw.yiqi_wys_unitbook_c01_00,
                R.raw.yiqi_wys_unitbook_c02_00,
                R.raw.yiqi_wys_unitbook_c03_00,
                R.raw.yiqi_wys_unitbook_c04_00,
                R.raw.yiqi_wys_unitbook_c05_00,
                R.raw.yiqi_wys_unitbook_c06_00,
                R.raw.yiqi_wys_unitbook_c07_00,
                R.raw.yiqi_wys_unitbook_c08_00,
                R.raw.yiqi_wys_unitbook_c09_00,
                R.raw.yiqi_wys_unitbook_c10_00,
                R.raw.yiqi_wys_unitbook_c11_00
        };
        int newRawId_book0_c = textRawIdC[textTermIndex] + position;
        int[] txt_ra_ids = new int[]{
                newRawId_book0_a,
                newRawId_book0_b,
                newRawId_book0_c
        };
        //语法目录
        int[] grammerRawId = new int[]{
                0,
                0,
                0,
                0,
                0,
                R.raw.yiqi_wys_grammer05_00,
                R.raw.yiqi_wys_grammer06_00,
                R.raw.yiqi_wys_grammer07_00,
                R.raw.yiqi_wys_grammer08_00,
                R.raw.yiqi_wys_grammer09_00,
                R.raw.yiqi_wys_grammer10_00,
                R.raw.yiqi_wys_grammer11_00
        };
        // Terms 0 to 4 store 0 in the grammar table, so the explanation ID there is just the
        // position.
        int rawId_grammer0 = grammerRawId[termIndex] + position;
        Bundle bundle_wys = new Bundle();
        bundle_wys.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
        bundle_wys.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle_wys.putInt(Constant.EXTRA_UNIT_INDEX, position);
        bundle_wys.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, rawId_grammer0);
        bundle_wys.putBoolean(Constant.EXTRA_HAVE_PRACTICE, true);
        // The block after this one sets both flags again. The resulting rule is that terms below 5
        // get explanation and practice false, and terms 5 and above get both true.
        if(termIndex<6){
            bundle_wys.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
        }else{
            bundle_wys.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);
        }
        //一二年级还没有课文所以没有跟读讲解
        if (termIndex<5){
            bundle_wys.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
            bundle_wys.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
        }else{
            bundle_wys.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);
            bundle_wys.putBoolean(Constant.EXTRA_HAVE_PRACTICE, true);
        }
        String[] filePathSuffix = new String[]{"a", "b", "c"};
        String[] filePathArray = new String[filePathSuffix.length];
        for (int i = 0; i < filePathSuffix.length; i++) {
            filePathArray[i] = Constant.STORAGE_PATH_ROOT_PREFIX_X_YIQI_WYS + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI;
        }
        bundle_wys.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, filePathArray);
        bundle_wys.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menuList);
        bundle_wys.putIntArray(Constant.EXTRA_RAWID_ARRAY, txt_ra_ids);
        bundle_wys.putInt("termAddValue", termAddValue);
        return bundle_wys;
    }

    /**
     * Four-part bundle for code 700. The menu labels are computed from the unit position, with
     * both flags true.
     */
    private Bundle getBundle_jtb_book(int position) {
        int textTermIndex = termIndex;
        String[] menuList = {"Word", "Lesson1", "Lesson2", "Lesson3","Story"};
        // Each unit covers six lessons in pairs. Position 2 gives textposition 13 and the labels
        // lesson13-14, lesson15-16 and lesson17-18.
        int textposition = position*6+1;
        // Term 7 uses computed labels for units 0 to 2 and fixed task labels for units 3 to 5. Any
        // later unit in term 7 keeps the five-label default set above.
        if(termIndex==7){
            if(position<3){
                menuList = new String[]{"word", "lesson"+textposition+"-"+(textposition+1), "lesson"+(textposition+2)+"-"+(textposition+3), "lesson"+(textposition+4)+"-"+(textposition+5)};
            }else if(position==3){
                menuList = new String[]{"word", "task1/3", "task6/7", "task8/11"};
            }else if(position==4){
                menuList = new String[]{"word", "task1/4/5", "task7/8", "task10-11"};
            }else if(position==5){
                menuList = new String[]{"word", "task1/5", "task6/7", "task10"};
            }
        }else{
            menuList = new String[]{"word", "lesson"+textposition+"-"+(textposition+1), "lesson"+(textposition+2)+"-"+(textposition+3), "lesson"+(textposition+4)+"-"+(textposition+5)};
        }
        //课文a目录
        int[] textRawIdA = new int[]{
                R.raw.jtb_unitbook_a00_00,
                R.raw.jtb_unitbook_a01_00,
                R.raw.jtb_unitbook_a02_00,
                R.raw.jtb_unitbook_a03_00,
                R.raw.jtb_unitbook_a04_00,
                R.raw.jtb_unitbook_a05_00,
                R.raw.jtb_unitbook_a06_00,
                R.raw.jtb_unitbook_a07_00
        };
        int newRawId_book0_a = textRawIdA[textTermIndex] + position;
        //课文b目录
        int[] textRawIdB = new int[]{
                R.raw.jtb_unitbook_b00_00,
                R.raw.jtb_unitbook_b01_00,
                R.raw.jtb_unitbook_b02_00,
                R.raw.jtb_unitbook_b03_00,
                R.raw.jtb_unitbook_b04_00,
                R.raw.jtb_unitbook_b05_00,
                R.raw.jtb_unitbook_b06_00,
                R.raw.jtb_unitbook_b07_00
        };
        int newRawId_book0_b = textRawIdB[textTermIndex] + position;
        //课文c目录
        int[] textRawIdC = new int[]{
                R.raw.jtb_unitbook_c00_00,
                R.raw.jtb_unitbook_c01_00,
                R.raw.jtb_unitbook_c02_00,
                R.raw.jtb_unitbook_c03_00,
                R.raw.jtb_unitbook_c04_00,
                R.raw.jtb_unitbook_c05_00,
                R.raw.jtb_unitbook_c06_00,
                R.raw.jtb_unitbook_c07_00
        };
        int newRawId_book0_c = textRawIdC[textTermIndex] + position;
        //课文d目录
        int[] textRawIdD = new int[]{
                R.raw.jtb_unitbook_d00_00,
                R.raw.jtb_unitbook_d01_00,
                R.raw.jtb_unitbook_d02_00,
                R.raw.jtb_unitbook_d03_00,
                R.raw.jtb_unitbook_d04_00,
                R.raw.jtb_unitbook_d05_00,
                R.raw.jtb_unitbook_d06_00,
                R.raw.jtb_unitbook_d07_00
        };
        int newRawId_book0_d = textRawIdD[textTermIndex] + position;
        int[] txt_ra_ids = new int[]{
                newRawId_book0_a,
                newRawId_book0_b,
                newRawId_book0_c,
                newRawId_book0_d
        };
        //语法目录
        int[] grammerRawId = new int[]{
                R.raw.jtb_grammer00_00,
                R.raw.jtb_grammer01_00,
                R.raw.jtb_grammer02_00,
                R.raw.jtb_grammer03_00,
                R.raw.jtb_grammer04_00,
                R.raw.jtb_grammer05_00,
                R.raw.jtb_grammer06_00,
                R.raw.jtb_grammer07_00
        };
        int rawId_grammer0 = grammerRawId[termIndex] + position;
        Bundle bundle_rjb = new Bundle();
        bundle_rjb.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
        bundle_rjb.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle_rjb.putInt(Constant.EXTRA_UNIT_INDEX, position);
        bundle_rjb.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, rawId_grammer0);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_PRACTICE, true);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);
        String[] filePathSuffix = new String[]{"a", "b", "c", "d"};
        String[] filePathArray = new String[filePathSuffix.length];
        for (int i = 0; i < filePathSuffix.length; i++) {
            filePathArray[i] = Constant.STORAGE_PATH_ROOT_PREFIX_X_JTB + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI;
        }
        bundle_rjb.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, filePathArray);
        bundle_rjb.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menuList);
        bundle_rjb.putIntArray(Constant.EXTRA_RAWID_ARRAY, txt_ra_ids);
        bundle_rjb.putInt("termAddValue", termAddValue);
        return bundle_rjb;
    }

    /**
     * Four-part bundle for code 800. It passes -1 as the explanation ID, with both the practice
     * and explanation flags false.
     */
    private Bundle getBundle_jjb_book(int position) {
        int textTermIndex = termIndex;
        // Three lessons per unit: position 2 gives lesson7, lesson8 and lesson9.
        String[] menuList = new String[]{"word", "lesson"+((position*3)+1), "lesson"+((position*3)+2), "lesson"+((position*3)+3)};
        //课文a目录
        int[] textRawIdA = new int[]{
                R.raw.jjb_unitbook_a00_00,
                R.raw.jjb_unitbook_a01_00,
                R.raw.jjb_unitbook_a02_00,
                R.raw.jjb_unitbook_a03_00,
                R.raw.jjb_unitbook_a04_00,
                R.raw.jjb_unitbook_a05_00,
                R.raw.jjb_unitbook_a06_00,
                R.raw.jjb_unitbook_a07_00
        };
        int newRawId_book0_a = textRawIdA[textTermIndex] + position;
        //课文b目录
        int[] textRawIdB = new int[]{
                R.raw.jjb_unitbook_b00_00,
                R.raw.jjb_unitbook_b01_00,
                R.raw.jjb_unitbook_b02_00,
                R.raw.jjb_unitbook_b03_00,
                R.raw.jjb_unitbook_b04_00,
                R.raw.jjb_unitbook_b05_00,
                R.raw.jjb_unitbook_b06_00,
                R.raw.jjb_unitbook_b07_00
        };
        int newRawId_book0_b = textRawIdB[textTermIndex] + position;
        //课文c目录
        int[] textRawIdC = new int[]{
                R.raw.jjb_unitbook_c00_00,
                R.raw.jjb_unitbook_c01_00,
                R.raw.jjb_unitbook_c02_00,
                R.raw.jjb_unitbook_c03_00,
                R.raw.jjb_unitbook_c04_00,
                R.raw.jjb_unitbook_c05_00,
                R.raw.jjb_unitbook_c06_00,
                R.raw.jjb_unitbook_c07_00
        };
        int newRawId_book0_c = textRawIdC[textTermIndex] + position;
        //课文d目录
        int[] textRawIdD = new int[]{
                R.raw.jjb_unitbook_d00_00,
                R.raw.jjb_unitbook_d01_00,
                R.raw.jjb_unitbook_d02_00,
                R.raw.jjb_unitbook_d03_00,
                R.raw.jjb_unitbook_d04_00,
                R.raw.jjb_unitbook_d05_00,
                R.raw.jjb_unitbook_d06_00,
                R.raw.jjb_unitbook_d07_00
        };
        int newRawId_book0_d = textRawIdD[textTermIndex] + position;
        int[] txt_ra_ids = new int[]{
                newRawId_book0_a,
                newRawId_book0_b,
                newRawId_book0_c,
                newRawId_book0_d
        };
        Bundle bundle_rjb = new Bundle();
        bundle_rjb.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
        bundle_rjb.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle_rjb.putInt(Constant.EXTRA_UNIT_INDEX, position);
        bundle_rjb.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, -1);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
        String[] filePathSuffix = new String[]{"a", "b", "c", "d"};
        String[] filePathArray = new String[filePathSuffix.length];
        for (int i = 0; i < filePathSuffix.length; i++) {
            filePathArray[i] = Constant.STORAGE_PATH_ROOT_PREFIX_X_JJB + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI;
        }
        bundle_rjb.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, filePathArray);
        bundle_rjb.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menuList);
        bundle_rjb.putIntArray(Constant.EXTRA_RAWID_ARRAY, txt_ra_ids);
        bundle_rjb.putInt("termAddValue", termAddValue);
        return bundle_rjb;
    }

    //hjb
    private Bundle getBundle_hjb_book(int position) {
        // Four-part bundle for code 900 terms 3 and up. itemClick calls it only when termIndex
        // exceeds 2, so the -1 entries for terms 0 to 2 are not reached on that path.
        int textTermIndex = termIndex;
        String[] menuList = new String[]{"单词", "课文1", "课文2", "课文3"};
        //课文a目录
        int[] textRawIdA = new int[]{
                -1,
                -1,
                -1,
                R.raw.hjb_unitbook_a03_00,
                R.raw.hjb_unitbook_a04_00,
                R.raw.hjb_unitbook_a05_00,
                R.raw.hjb_unitbook_a06_00,
                R.raw.hjb_unitbook_a07_00
        };
        int newRawId_book0_a = textRawIdA[textTermIndex] + position;
        //课文b目录
        int[] textRawIdB = new int[]{
                -1,
                -1,
                -1,
                R.raw.hjb_unitbook_b03_00,
                R.raw.hjb_unitbook_b04_00,
                R.raw.hjb_unitbook_b05_00,
                R.raw.hjb_unitbook_b06_00,
                R.raw.hjb_unitbook_b07_00
        };
        int newRawId_book0_b = textRawIdB[textTermIndex] + position;
        //课文c目录
        int[] textRawIdC = new int[]{
                -1,
                -1,
                -1,
                R.raw.hjb_unitbook_c03_00,
                R.raw.hjb_unitbook_c04_00,
                R.raw.hjb_unitbook_c05_00,
                R.raw.hjb_unitbook_c06_00,
                R.raw.hjb_unitbook_c07_00
        };
        int newRawId_book0_c = textRawIdC[textTermIndex] + position;
        //课文d目录
        int[] textRawIdD = new int[]{
                -1,
                -1,
                -1,
                R.raw.hjb_unitbook_d03_00,
                R.raw.hjb_unitbook_d04_00,
                R.raw.hjb_unitbook_d05_00,
                R.raw.hjb_unitbook_d06_00,
                R.raw.hjb_unitbook_d07_00
        };
        int newRawId_book0_d = textRawIdD[textTermIndex] + position;
        int[] txt_ra_ids = new int[]{
                newRawId_book0_a,
                newRawId_book0_b,
                newRawId_book0_c,
                newRawId_book0_d
        };
        Bundle bundle_rjb = new Bundle();
        bundle_rjb.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
        bundle_rjb.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle_rjb.putInt(Constant.EXTRA_UNIT_INDEX, position);
        bundle_rjb.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, -1);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
        String[] filePathSuffix = new String[]{"a", "b", "c", "d"};
        String[] filePathArray = new String[filePathSuffix.length];
        for (int i = 0; i < filePathSuffix.length; i++) {
            filePathArray[i] = Constant.STORAGE_PATH_ROOT_PREFIX_X_HJB + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI;
        }
        bundle_rjb.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, filePathArray);
        bundle_rjb.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menuList);
        bundle_rjb.putIntArray(Constant.EXTRA_RAWID_ARRAY, txt_ra_ids);
        bundle_rjb.putInt("termAddValue", termAddValue);
        return bundle_rjb;
    }

    //hjb三年级
    private Bundle getBundle_hjb_book_san(int position) {
        // Three-part bundle for code 900 terms 0 to 2. Its text slots read the b, c and d tables
        // and files, matching the three URL parts downloadSingle fetches for those terms. The
        // tables hold three entries, so termIndex must be 0 to 2.
        int textTermIndex = termIndex;
        String[] menuList = new String[]{"课文1", "课文2", "课文3"};
        //课文a目录
        int[] textRawIdA = new int[]{
                R.raw.hjb_unitbook_b00_00,
                R.raw.hjb_unitbook_b01_00,
                R.raw.hjb_unitbook_b02_00,
        };
        int newRawId_book0_a = textRawIdA[textTermIndex] + position;
        //课文b目录
        int[] textRawIdB = new int[]{
                R.raw.hjb_unitbook_c00_00,
                R.raw.hjb_unitbook_c01_00,
                R.raw.hjb_unitbook_c02_00,
        };
        int newRawId_book0_b = textRawIdB[textTermIndex] + position;
        //课文c目录
        int[] textRawIdC = new int[]{
                R.raw.hjb_unitbook_d00_00,
                R.raw.hjb_unitbook_d01_00,
                R.raw.hjb_unitbook_d02_00,
        };
        int newRawId_book0_c = textRawIdC[textTermIndex] + position;
        int[] txt_ra_ids = new int[]{
                newRawId_book0_a,
                newRawId_book0_b,
                newRawId_book0_c,
        };
        Bundle bundle_rjb = new Bundle();
        bundle_rjb.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
        bundle_rjb.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle_rjb.putInt(Constant.EXTRA_UNIT_INDEX, position);
        bundle_rjb.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, -1);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
        String[] filePathSuffix = new String[]{"b", "c", "d"};
        String[] filePathArray = new String[filePathSuffix.length];
        for (int i = 0; i < filePathSuffix.length; i++) {
            filePathArray[i] = Constant.STORAGE_PATH_ROOT_PREFIX_X_HJB + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI;
        }
        bundle_rjb.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, filePathArray);
        bundle_rjb.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menuList);
        bundle_rjb.putIntArray(Constant.EXTRA_RAWID_ARRAY, txt_ra_ids);
        bundle_rjb.putInt("termAddValue", termAddValue);
        return bundle_rjb;
    }

    //练口语
    private Bundle getBundle_speak(int position) {
        // Two-part bundle, sentences and dialogues, for code 1300. Its tables cover 6 terms, and
        // there is no explanation or practice.
        int textTermIndex = termIndex;
        String[] menuList = new String[]{"句子", "对话"};
        //课文a目录
        int[] textRawIdA = new int[]{
                R.raw.speak_a00_00,
                R.raw.speak_a01_00,
                R.raw.speak_a02_00,
                R.raw.speak_a03_00,
                R.raw.speak_a04_00,
                R.raw.speak_a05_00
        };
        int newRawId_book0_a = textRawIdA[textTermIndex] + position;
        //课文b目录
        int[] textRawIdB = new int[]{
                R.raw.speak_b00_00,
                R.raw.speak_b01_00,
                R.raw.speak_b02_00,
                R.raw.speak_b03_00,
                R.raw.speak_b04_00,
                R.raw.speak_b05_00
        };
        int newRawId_book0_b = textRawIdB[textTermIndex] + position;
        int[] txt_ra_ids = new int[]{
                newRawId_book0_a,
                newRawId_book0_b
        };
        Bundle bundle_rjb = new Bundle();
        bundle_rjb.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
        bundle_rjb.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle_rjb.putInt(Constant.EXTRA_UNIT_INDEX, position);
        bundle_rjb.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, -1);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
        String[] filePathSuffix = new String[]{"a", "b"};
        String[] filePathArray = new String[filePathSuffix.length];
        for (int i = 0; i < filePathSuffix.length; i++) {
            filePathArray[i] = Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI;
        }
        bundle_rjb.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, filePathArray);
        bundle_rjb.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menuList);
        bundle_rjb.putIntArray(Constant.EXTRA_RAWID_ARRAY, txt_ra_ids);
        bundle_rjb.putInt("termAddValue", termAddValue);
        return bundle_rjb;
    }

    //单词
    private Bundle getBundle_examword(int position) {
        // Single-part bundle for code 100. No part suffix is added, so the path is prefix +
        // termIndex + "_" + position, the same file downloadSingle writes.
        int textTermIndex = termIndex;
        String[] menuList = new String[]{"word"};
        //课文a目录
        int[] textRawIdA = new int[]{
                R.raw.x_exam_unit_word00_00,
                R.raw.x_exam_unit_word01_00,
                R.raw.x_exam_unit_word02_00
        };
        int newRawId_book0_a = textRawIdA[textTermIndex] + position;
        int[] txt_ra_ids = new int[]{
                newRawId_book0_a
        };
        Bundle bundle_rjb = new Bundle();
        bundle_rjb.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
        bundle_rjb.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle_rjb.putInt(Constant.EXTRA_UNIT_INDEX, position);
        bundle_rjb.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, -1);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
        String[] filePathSuffix = new String[]{""};
        String[] filePathArray = new String[filePathSuffix.length];
        for (int i = 0; i < filePathSuffix.length; i++) {
            filePathArray[i] = Constant.STORAGE_PATH_ROOT_PREFIX_X_EXAM_WORD + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI;
        }
        bundle_rjb.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, filePathArray);
        bundle_rjb.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menuList);
        bundle_rjb.putIntArray(Constant.EXTRA_RAWID_ARRAY, txt_ra_ids);
        bundle_rjb.putInt("termAddValue", termAddValue);
        return bundle_rjb;
    }

    //英文字母
    private Bundle getBundle_examword_zimu(int position) {
        // Same single-part layout for code 1500, with its own prefix and a 3-term table.
        int textTermIndex = termIndex;
        String[] menuList = new String[]{"word"};
        //课文a目录
        int[] textRawIdA = new int[]{
                R.raw.exam_zimu00_00,
                R.raw.exam_zimu01_00,
                R.raw.exam_zimu02_00
        };
        int newRawId_book0_a = textRawIdA[textTermIndex] + position;
        int[] txt_ra_ids = new int[]{
                newRawId_book0_a
        };
        Bundle bundle_rjb = new Bundle();
        bundle_rjb.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
        bundle_rjb.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle_rjb.putInt(Constant.EXTRA_UNIT_INDEX, position);
        bundle_rjb.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, -1);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
        bundle_rjb.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
        String[] filePathSuffix = new String[]{""};
        String[] filePathArray = new String[filePathSuffix.length];
        for (int i = 0; i < filePathSuffix.length; i++) {
            filePathArray[i] = Constant.STORAGE_PATH_ROOT_PREFIX_X_EXAM_WORD_ZIMU + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI;
        }
        bundle_rjb.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, filePathArray);
        bundle_rjb.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menuList);
        bundle_rjb.putIntArray(Constant.EXTRA_RAWID_ARRAY, txt_ra_ids);
        bundle_rjb.putInt("termAddValue", termAddValue);
        return bundle_rjb;
    }

    /**
     * 某一个长按事件
     *
     * @param position
     */
    private void itemLongClick(int position){
        /** 重新下载音频已下载的音频文件 */
        if(singleUnitFileSize[position]>0){
            // A long press re-downloads only units that have an expected size and are already
            // complete; for any other unit it does nothing. An incomplete unit is handled by a
            // normal click instead.
            if (unitFileExist(termIndex,
                    position)) {// 此单元已经下载完整
                downloadOrReload(position, true);
            }
        }
    }

    /**
     * 下载、重新下载的提示对话框
     *
     * @param position
     */
    public void downloadOrReload(final int position, final boolean reload) {
        // The checks run in order: network, storage permission rationale, then a confirmation
        // dialog. Each early return leaves no download started.
        if (!haveInternet()) {
            showToast("网络连接失败");
            return;
        }
        // On API 23 and up, when the platform asks for a rationale for external storage writes, a
        // dialog explains this and requests the permission with request code 10 instead of
        // downloading. The user has to tap the unit again after granting.
        if(Build.VERSION.SDK_INT>=23&&ActivityCompat.shouldShowRequestPermissionRationale((Activity)mContext, "android.permission.WRITE_EXTERNAL_STORAGE")){
            BuilderDialog downDialog = new BuilderDialog(
                    mContext) {
                @Override
                public void positiveDo(Dialog dialog) {
                    dialog.cancel();
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
                }
            };
            downDialog.show("提示", "下载的课件，需存放到手机的存储卡里，因此需要获得您的授权。",
                    "去授权", "取消", false);
            return;
        }
        if(Build.VERSION.SDK_INT>=23&&ActivityCompat.shouldShowRequestPermissionRationale((Activity)mContext, "android.permission.WRITE_EXTERNAL_STORAGE")){
            BuilderDialog downDialog = new BuilderDialog(
                    mContext) {
                @Override
                public void positiveDo(Dialog dialog) {
                    dialog.cancel();
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
                }
            };
            downDialog.show("提示", "下载的课件，需存放到手机的存储卡里，因此需要获得您的授权。",
                    "去授权", "取消", false);
            return;
        }
        // The dialog is created before the tip is chosen, so both branches below share one confirm
        // action.
        BuilderDialog dialog = new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) { // 点击后删除原文件重新下载
                dialog.cancel();
                int myPoints = getPoints();
                // The free path applies only to first downloads when the balance is below one
                // unit's price. The download goes ahead while the per-kind download count is under
                // Constant.LARGEST_COUNT_SHOW_PAY and downloadFull() is false; otherwise message 5
                // opens the top-up screen. Reloads, and users with enough points, download
                // directly.
                if(!reload&&myPoints<spend_single){//非免费的课程
                    int downloadCount;
                    if(isBook()){
                        downloadCount = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext);
                    }else{
                        downloadCount = PrefUtil.get_DOWNLOAD_COUNT_BOOK_EXAM(mContext);
                    }
                    if(downloadCount< Constant.LARGEST_COUNT_SHOW_PAY&&!downloadFull()){
                        download(position, termIndex, false,reload);
                    }else{
                        myHandler.sendEmptyMessage(5);//大部分不免费了，提示充值
                    }

                }else{
                    download(position, termIndex, false,reload);
                }

            }
        };
        String tip;
        if (reload) {
            // A reload overwrites every part, so progress starts from zero.
            mLoadCount = 0;
            tip = "如果出现无法播放语音的情况，可以重新下载文件。你确定要重新下载吗?";
            dialog.show("提示", tip, "重新下载", "取消", false);
        } else {
            // For a first or resumed download, progress starts from the bytes already on disk.
            // Example: expected 4,000,000 with 1,000,000 on disk gives a partial tip with
            // 3,000,000 remaining, formatted, and the bar starts at 1,000,000.
            mLoadCount = getSingleUnitAlreadyDownloadSizeInt(position);//已经下载过的文件大小
            if (mLoadCount > 0) {
                tip = "你已下载该单元的部分文件（"+ CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position])+"），剩余文件总大小为："+formatFileSize((int)(singleUnitFileSize[position]-mLoadCount));
            } else {
                // With nothing on disk the tip states the full unit size, prefixed by a phrase for
                // the catalogue kind.
                if(isBook()){
                    tip = "本单元的单词、课文、翻译、讲解等文件总大小为：";
                }else if(isSpeak()){
                    tip = "本单元的口语练习等课件总大小为：";
                }else if(isWord()){
                    tip = "本单元的单词点读等课件总大小为：";
                }else if(isListen()){
                    tip = "本单元的听力练习等文件总大小为：";
                }else{
                    tip = "";
                }
                tip+=formatFileSize(singleUnitFileSize[position]);
                mLoadCount = 0;
            }

            // A Wi-Fi or mobile data note is appended to either tip.
            if (isWifi()) {
                tip += " ,当前为wifi网络，可直接下载。";
            } else {
                tip += " ，请留意您的手机流量。";
            }
            dialog.show("提示", tip, "下载", "取消", false);
        }
    }

    /**
     * Codes 0 and 300 to 900 are book catalogues. isBook also selects which download counter
     * subPoints and the free-download check use.
     */
    private boolean isBook() {
        if(termAddValue == 0||termAddValue ==300||termAddValue==400||termAddValue==500
                ||termAddValue==600||termAddValue==700||termAddValue==800||termAddValue ==900){
            return true;
        }else
            return false;
    }

    private boolean isWord() {
        // Codes 100 and 1500 are the word and letter catalogues.
        if(termAddValue == 100||termAddValue == 1500){
            return true;
        }else
            return false;
    }

    private boolean isSpeak() {
        // Code 1300 is the speaking catalogue.
        if(termAddValue == 1300){
            return true;
        }else
            return false;
    }

    private boolean isListen() {
        // Code 200 is the listening catalogue.
        if(termAddValue == 200){
            return true;
        }else
            return false;
    }

    /**
     * 下载点击处理方法，创建线程下载
     *
     * @param position    0开始 0,1,2等
     * @param downLoadAll
     */
    public void download(int position, int termIndex, boolean downLoadAll,boolean reload) {
        // Each call starts a new thread running one DownloadThread. That thread shares mLoadCount
        // and the round counters with the activity and reports only through myHandler.
        DownloadThread thread = new DownloadThread(position, termIndex, downLoadAll,reload);
        new Thread(thread).start();
    }

    /**
     * One download round: it sends message 1 to set up the dialog, downloads either one unit or
     * every incomplete unit below position, then sends message 13 with position and the
     * download-all flag.
     */
    class DownloadThread implements Runnable {
        private int position;
        private boolean downloadAll;
        private int termIndex;
        private boolean reload;

        public DownloadThread(int position, int termIndex, boolean downloadAll,boolean reload) {
            this.position = position;
            this.downloadAll = downloadAll;
            this.termIndex = termIndex;
            this.reload = reload;
        }

        @Override
        public void run() {
            // Reset before any file is attempted, so message 13 reflects this round only.
            failedCount = 0;
            Message msgHandleUpdate = new Message();
            msgHandleUpdate.what = 1;
            // For download-all, position is the unit count, so the loop visits units 0 to count -
            // 1 and skips complete ones. Those units are fetched without overwrite, so partial
            // files resume.
            if (downloadAll) { // 点击全部下载
                msgHandleUpdate.obj = allShouldLoadFileSize;
                myHandler.sendMessage(msgHandleUpdate);
                for (int i = 0; i < position; i++) {
                    if (!unitFileExist(termIndex, i)) {
                        downloadSingle(i, false); // 执行下载
                    }
                }
            } else { // 点击单个下载
                // Single unit: the maximum is that unit's expected size, and reload decides
                // whether existing files are replaced.
                msgHandleUpdate.obj = singleUnitFileSize[position];
                myHandler.sendMessage(msgHandleUpdate);
                downloadSingle(position, reload);
            }

            // Sent after all files, whether they succeeded or not; the handler decides what to do
            // from failedCount.
            Message msg = new Message();
            msg.what = 13;//下载完成
            msg.arg1 = position;
            msg.obj = downloadAll;
            myHandler.sendMessage(msg);

        }
    }

    /**
     * 下载某一单元的所有文件
     *
     * @param position
     * @param overwrite 是否覆盖以前的文件
     */
    public void downloadSingle(int position, boolean overwrite) {
        // Runs on the worker thread. For each code, urlChild and filePathSuffix are paired by
        // index: part i is fetched from base + urlChild[i] + position + FILE_MP3 and stored at
        // prefix + filePathSuffix[i] + termIndex + "_" + position + FILE_HOUZUI. Example for code
        // 300, term 1, unit 4, part 2: base + "/unitbookc4" + FILE_MP3, saved to the "c1_4" file.
        boolean  downloadSucced = true;
        if (termAddValue == 0) {
            String[] urlChild = {"/unitbooka", "/unitbookb", "/unitbookc", "/unitbookd"};
            String[] filePathSuffix = {"2014a", "2014b", "2014c", "2014d"};
            // The base URL is built from Constant.URL_IP at call time.
            String urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                    + urlPathTerm + termIndex;
            for (int i = 0; i < urlChild.length; i++) {
                if (!downloadFile(urlChild0 + urlChild[i] + position + Constant.FILE_MP3,
                        Constant.STORAGE_PATH_ROOT_PREFIX_X_RJB + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI,
                        overwrite)) {
                    // A failed part marks the unit failed and calls changeUriIp. The base is then
                    // rebuilt from Constant.URL_IP so the remaining parts use its current value,
                    // and later parts are still attempted.
                    downloadSucced = false;
                    failedCount++;
                    CommonUtil.changeUriIp(this);
                    urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                            + urlPathTerm + termIndex;
                }
            }
        } else if (termAddValue == 300) {

            String[] urlChild = {"/unitbooka", "/unitbookb", "/unitbookc"};
            String[] filePathSuffix = {"a", "b", "c"};
            String urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                    + urlPathTerm + termIndex;
            for (int i = 0; i < urlChild.length; i++) {
                if (!downloadFile(urlChild0 + urlChild[i] + position + Constant.FILE_MP3,
                        Constant.STORAGE_PATH_ROOT_PREFIX_X_WYS + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI,
                        overwrite)) {
                    downloadSucced = false;
                    failedCount++;
                    CommonUtil.changeUriIp(this);
                    urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                            + urlPathTerm + termIndex;
                }
            }
        } else if (termAddValue == 400) {
            String[] urlChild = {"/unitbooka", "/unitbookb", "/unitbookc", "/unitbookd"};
            String[] filePathSuffix = {"a", "b", "c", "d"};
            String urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                    + urlPathTerm + termIndex;
            for (int i = 0; i < urlChild.length; i++) {
                if (!downloadFile(urlChild0 + urlChild[i] + position + Constant.FILE_MP3,
                        Constant.STORAGE_PATH_ROOT_PREFIX_X_NJB + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI,
                        overwrite)) {
                    downloadSucced = false;
                    failedCount++;
                    CommonUtil.changeUriIp(this);
                    urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                            + urlPathTerm + termIndex;
                }
            }
        }  else if (termAddValue == 500) {
            // Code 500 fetches five parts, a to e, matching its five-part bundle.
            String[] urlChild = {"/yiqi_rjb_unitbook_a", "/yiqi_rjb_unitbook_b", "/yiqi_rjb_unitbook_c",
                    "/yiqi_rjb_unitbook_d","/yiqi_rjb_unitbook_e"};
            String[] filePathSuffix = {"a", "b", "c", "d","e"};
            String urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                    + urlPathTerm + termIndex;
            for (int i = 0; i < urlChild.length; i++) {
                if (!downloadFile(urlChild0 + urlChild[i] + position + Constant.FILE_MP3,
                        Constant.STORAGE_PATH_ROOT_PREFIX_X_YIQI_RJB + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI,
                        overwrite)) {
                    downloadSucced = false;
                    failedCount++;
                    CommonUtil.changeUriIp(this);
                    urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                            + urlPathTerm + termIndex;
                }
            }
        } else if (termAddValue == 600) {
            String[] urlChild = {"/yiqi_wys_unitbook_a", "/yiqi_wys_unitbook_b", "/yiqi_wys_unitbook_c"};
            String[] filePathSuffix = {"a", "b", "c"};
            String urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                    + urlPathTerm + termIndex;
            for (int i = 0; i < urlChild.length; i++) {
                if (!downloadFile(urlChild0 + urlChild[i] + position + Constant.FILE_MP3,
                        Constant.STORAGE_PATH_ROOT_PREFIX_X_YIQI_WYS + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI,
                        overwrite)) {
                    downloadSucced = false;
                    failedCount++;
                    CommonUtil.changeUriIp(this);
                    urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                            + urlPathTerm + termIndex;
                }
            }
        } else if (termAddValue == 700) {
            String[] urlChild = {"/jtb_unitbook_a", "/jtb_unitbook_b", "/jtb_unitbook_c","/jtb_unitbook_d"};
            String[] filePathSuffix = {"a", "b", "c", "d"};
            String urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                    + urlPathTerm + termIndex;
            for (int i = 0; i < urlChild.length; i++) {
                if (!downloadFile(urlChild0 + urlChild[i] + position + Constant.FILE_MP3,
                        Constant.STORAGE_PATH_ROOT_PREFIX_X_JTB + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI,
                        overwrite)) {
                    downloadSucced = false;
                    failedCount++;
                    CommonUtil.changeUriIp(this);
                    urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                            + urlPathTerm + termIndex;
                }
            }
        } else if (termAddValue == 800) {
            String[] urlChild = {"/jjb_unitbook_a", "/jjb_unitbook_b", "/jjb_unitbook_c","/jjb_unitbook_d"};
            String[] filePathSuffix = {"a", "b", "c", "d"};
            String urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                    + urlPathTerm + termIndex;
            for (int i = 0; i < urlChild.length; i++) {
                if (!downloadFile(urlChild0 + urlChild[i] + position + Constant.FILE_MP3,
                        Constant.STORAGE_PATH_ROOT_PREFIX_X_JJB + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI,
                        overwrite)) {
                    downloadSucced = false;
                    failedCount++;
                    CommonUtil.changeUriIp(this);
                    urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                            + urlPathTerm + termIndex;
                }
            }
        } else if (termAddValue == 900) {
            // Terms 3 and up fetch the four parts a to d; terms 0 to 2 fetch only b to d, matching
            // the _san bundle.
            if(termIndex>2){
                String[] urlChild = {"/hjb_unitbook_a", "/hjb_unitbook_b", "/hjb_unitbook_c","/hjb_unitbook_d"};
                String[] filePathSuffix = {"a", "b", "c", "d"};
                String urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                        + urlPathTerm + termIndex;
                for (int i = 0; i < urlChild.length; i++) {
                    if (!downloadFile(urlChild0 + urlChild[i] + position + Constant.FILE_MP3,
                            Constant.STORAGE_PATH_ROOT_PREFIX_X_HJB + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI,
                            overwrite)) {
                        downloadSucced = false;
                        failedCount++;
                        CommonUtil.changeUriIp(this);
                        urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                                + urlPathTerm + termIndex;
                    }
                }
            }else{
                String[] urlChild = {"/hjb_unitbook_b", "/hjb_unitbook_c","/hjb_unitbook_d"};
                String[] filePathSuffix = {"b", "c", "d"};
                String urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                        + urlPathTerm + termIndex;
                for (int i = 0; i < urlChild.length; i++) {
                    if (!downloadFile(urlChild0 + urlChild[i] + position + Constant.FILE_MP3,
                            Constant.STORAGE_PATH_ROOT_PREFIX_X_HJB + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI,
                            overwrite)) {
                        downloadSucced = false;
                        failedCount++;
                        CommonUtil.changeUriIp(this);
                        urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                                + urlPathTerm + termIndex;
                    }
                }
            }
        } else if (termAddValue == 1300) {  //口语
            // The speaking code fetches two parts, a and b.
            String[] urlChild = {"/speaka", "/speakb"};
            String[] filePathSuffix = {"a", "b"};
            String urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                    + urlPathTerm + termIndex;
            for (int i = 0; i < urlChild.length; i++) {
                if (!downloadFile(urlChild0 + urlChild[i] + position + Constant.FILE_MP3,
                        Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + filePathSuffix[i] + termIndex + "_" + position + Constant.FILE_HOUZUI,
                        overwrite)) {
                    downloadSucced = false;
                    failedCount++;
                    CommonUtil.changeUriIp(this);
                    urlChild0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                            + urlPathTerm + termIndex;
                }
            }
        } else if (termAddValue == 100) {  //考试-单词
            // The exam-word, letter and listening codes each fetch a single file per unit, named
            // unit + position.
            String url0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                    + urlPathTerm + termIndex;
            if (!downloadFile(url0 + "/unit" + position + Constant.FILE_MP3,
                    Constant.STORAGE_PATH_ROOT_PREFIX_X_EXAM_WORD + termIndex + "_" + position + Constant.FILE_HOUZUI,
                    overwrite)) {
                downloadSucced = false;
                failedCount++;
                CommonUtil.changeUriIp(this);
                url0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                        + urlPathTerm + termIndex;
            }
        } else if (termAddValue == 1500) {  //考试-字母
            String url0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                    + urlPathTerm + termIndex;
            if (!downloadFile(url0 + "/unit" + position + Constant.FILE_MP3,
                    Constant.STORAGE_PATH_ROOT_PREFIX_X_EXAM_WORD_ZIMU + termIndex + "_" + position + Constant.FILE_HOUZUI,
                    overwrite)) {
                downloadSucced = false;
                failedCount++;
                CommonUtil.changeUriIp(this);
                url0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                        + urlPathTerm + termIndex;
            }
        } else if (termAddValue == 200) {  //听力训练
            String url0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                    + urlPathTerm + termIndex;
            if (!downloadFile(url0 + "/unit" + position + Constant.FILE_MP3,
                    Constant.STORAGE_PATH_ROOT_PREFIX_X_LISTEN + termIndex + "_" + position + Constant.FILE_HOUZUI,
                    overwrite)) {
                downloadSucced = false;
                failedCount++;
                CommonUtil.changeUriIp(this);
                url0 = Constant.URL_IP + Constant.URL_DIR_ROOT
                        + urlPathTerm + termIndex;
            }
        }
        // Only a first, fully successful unit is counted for charging. Reloads, where overwrite is
        // true, and units with any failed part are not counted.
        if(!overwrite&&downloadSucced){
            pointCount++;
        }
    }

    //该用户是否免费下载全部资源
    public boolean downloadFull() {
        // Returns true when WORDS_DIR_PATH is a directory with at least 22 entries. A directory
        // with fewer entries returns HomeGroupActivity.countFromFile > 6, and a missing path or a
        // plain file returns false. Example: 10 entries and countFromFile 7 give true.
        File file = new File(Constant.WORDS_DIR_PATH);
        if(!file.exists()){
            return false;
        }
        if(file.isDirectory()){
            // listFiles returns null when the directory cannot be read, and that case counts as 0
            // entries.
            int count = file.listFiles()==null?0:file.listFiles().length;
            if(count>=22){
                return true;
            }
            return HomeGroupActivity.countFromFile>6;
        } else{
            return false;
        }
    }

    /**
     * 下载课件后，进行消费积分
     * @param pointCount
     */
    private void subPoints(int pointCount) {
        // Adds the charged unit count to the shared counter and writes it to file, then adds it to
        // the per-kind download counter in preferences.
        HomeGroupActivity.countFromFile = HomeGroupActivity.countFromFile+pointCount;
        CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
        int totalPoints = PrefUtil.getPoints(this);
        int downloadCount;
        if(isBook()){
            downloadCount = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext);
        }else{
            downloadCount = PrefUtil.get_DOWNLOAD_COUNT_BOOK_EXAM(mContext);
        }
        downloadCount = downloadCount+pointCount;
        if(isBook()){
            PrefUtil.save_DOWNLOAD_COUNT_BOOK_RJB(mContext,downloadCount);
        }else{
            PrefUtil.save_DOWNLOAD_COUNT_BOOK_EXAM(mContext,downloadCount);
        }

        // Points are deducted only when the stored balance is positive. Example: a balance of 50
        // and 3 units at 10 each give subValue 30 and a local balance of 20; a balance of 20 would
        // clamp to 0.
        if(totalPoints>0){//需要上传积分
            final int subValue = spend_single * pointCount;
            int countValue = (totalPoints-subValue);
            if (countValue<=0){//防止为负市显示为0
                countValue = 0;
            }
            PrefUtil.savePoints(this,countValue);
            // The server update runs off the main thread. With code 0, the server's balance
            // replaces the local one; on any other result, including null, subValue is added to
            // the stored failed-spend total.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ChangePointBean spendPointBean = loadManager.getSpendPointBean(subValue);
                    if(spendPointBean != null && spendPointBean.getCode()==0){//积分消费成功
                        int correctPoints = spendPointBean.getCountPoints();//获取更新后的正确积分值(可能多个设备登录同一个账户)
                        PrefUtil.savePoints(mContext,correctPoints);
                    }else{//消费失败累积后下次再进行从服务器积分集中与本地，避免同时存在两个积分
                        int point_spend_failed = PrefUtil.getPOINT_SPEND_FAILED(mContext);
                        PrefUtil.savePOINT_SPEND_FAILED(mContext,point_spend_failed+subValue);
                    }
                }
            }).start();

        }
    }

    /**
     * Returns true when the file ends up with at least 500 bytes. An existing file is deleted when
     * overwrite is true and otherwise handed to downResumeFile; a missing file is downloaded from
     * the start.
     */
    public boolean downloadFile(String fullPath, String filePath, boolean overwrite) {
        File myFile = new File(filePath);
        if (myFile != null && myFile.exists()) {
            if (overwrite) {
                myFile.delete();
            } else {
                return downResumeFile(fullPath,filePath);
            }
        }
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            URL url = new URL(fullPath);
            URLConnection urlCon = url.openConnection();
            // Waits up to 15 seconds to connect and 20 seconds per read. A timeout lands in the
            // catch block and returns false.
            urlCon.setConnectTimeout(15000);
            urlCon.setReadTimeout(20000);
            InputStream is = urlCon.getInputStream();
            bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(
                    new FileOutputStream(myFile, false));
            byte[] buffer = new byte[1024 * 100];
            int len = 0;
            while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, len);
                // Each chunk of up to 100 KB adds to mLoadCount and posts a message 2 with the
                // running total.
                mLoadCount += len;
                Message message = new Message();
                message.obj = mLoadCount;
                message.what = 2;
                myHandler.sendMessage(message);
            }
            bos.flush();
            boolean result;
            // A body under 500 bytes is taken as an error reply. The file is deleted and false is
            // returned, so the next round downloads it afresh instead of resuming.
            if (myFile.length() < 500) { // 下载的文件小于500字节有异常，删除文件返回false
                myFile.delete();
                result = false;
            } else {
                result = true;
            }
            // Incremented once the body has been read, before the size result is returned.
            succedCount++;
            return result;
        } catch (Exception e) {
            // The exception text is kept for the failure dialog. The finally block closes both
            // streams on every path, ignoring close errors.
            exceptionDownload = e.toString();
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * 断点下载
     *
     * @param fullPath
     * @param filePath
     * @return
     */

    public boolean downResumeFile(String fullPath, String filePath) {
        // Continues a partial file with an HTTP Range request that starts at the file's current
        // length. Example: 30,000 bytes on disk sends "bytes=30000-", and a partial-content reply
        // is appended from offset 30,000.
        HttpURLConnection httpcon = null;
        RandomAccessFile os = null;
        InputStream htr = null;
        try {
            File file = new File(filePath); // 文件真实存放地
            // A file removed since the caller's check is recreated empty, so the request starts at
            // offset 0.
            if (!file.exists())
                file.createNewFile();
            os = new RandomAccessFile(new File(filePath), "rw");
            /* 已下载的文件长度 */
            long position = os.length();
            os.seek(position);
            URL url2 = new URL(fullPath); // 服务器上的文件
            httpcon = (HttpURLConnection) url2.openConnection();
            httpcon.setConnectTimeout(15000);
            httpcon.setReadTimeout(20000);
            httpcon.setRequestProperty("User-Agent", "NetFox");
            httpcon.setRequestProperty("RANGE", "bytes=" + position + "-");
            byte[] b = new byte[1024];
            int responseCode = httpcon.getResponseCode();
            // A 416 reply means the offset is at or past the end of the server file, so the file
            // is treated as complete. The finally block still closes the file and the connection.
            if (responseCode == 416) { // 请求范围超出文件长度，说明该文件已经下载完毕
                return true;
            }
            // A 200 reply means the server sent the whole file, so the local copy is truncated and
            // rewritten from 0. mLoadCount still grows by the full body.
            if (responseCode == HttpURLConnection.HTTP_OK) { // 服务器未按范围返回，从头写入
                os.setLength(0);
                os.seek(0);
            }
            htr = httpcon.getInputStream();
            // A content length of 0 is also treated as complete.
            int httpfilelength = httpcon.getContentLength();
            // 如果httpfilelength==0，说明该文件已经下载完毕
            if (httpfilelength == 0) {
                return true;
            }
            int len;
            while ((len = htr.read(b)) != -1) {
                os.write(b, 0, len);
                mLoadCount += len;
                Message message = new Message();
                message.obj = mLoadCount;
                message.what = 2;
                myHandler.sendMessage(message);
            }
            // The streams are closed here on success, and closed again in the finally block, where
            // IOExceptions are ignored.
            htr.close(); // 关闭流
            os.close();
            succedCount++;
            return true;
        } catch (FileNotFoundException e) {
            exceptionDownload = e.toString()+"resume";
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            exceptionDownload = e.toString()+"resume";
            e.printStackTrace();
        } finally {
            if (htr != null) {
                try {
                    htr.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (httpcon != null)
                httpcon.disconnect();
        }
        return false;
    }

    /**
     * 判断该季的所有单元文件是否都下载完成了
     *
     * @return
     */
    public boolean isAllFileAlreadyDownload() {
        // Checks units 0 to termCountArray[termIndex] - 1. The first incomplete unit ends the loop
        // with false, and a term with 0 units returns true.
        for (int i = 0; i < termCountArray[termIndex]; i++) {
            if (!unitFileExist(termIndex, i)) {
                return false;
            }
        }
        return true;
    }

    public String getAllUnloadFileSizeStr() {
        // Formats the remaining byte count for display.
        int totalFileSize = getAllUnloadFileSizeInt();
        return formatFileSize(totalFileSize);
    }

    /**
     * 计算此季所有单元未下载的文件总大小
     *
     * @return
     */
    public int getAllUnloadFileSizeInt() {
        // Remaining bytes are the expected total minus the bytes on disk, over the term's units.
        // Example: two units of 3,000,000 and 2,000,000 with 1,000,000 of the first on disk give
        // 4,000,000.
        int hasDownload = 0;
        int totalSize = 0;
        for (int i = 0; i < termCountArray[termIndex]; i++) {
            hasDownload += getSingleUnitAlreadyDownloadSizeInt(i);
            totalSize += singleUnitFileSize[i];
        }
        return totalSize - hasDownload;
    }

    /**
     * Counts incomplete units across unitNameArray. This count times spend_single is the
     * download-all price.
     */
    private int getShouldLoadUnitCount(){
        int count = 0;
        for (int i = 0; i < unitNameArray.length; i++) {
            if (!unitFileExist(termIndex, i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 检测全部下载按钮对应逻辑的初始化显示或隐藏
     */
    public void checkDownLoadAllBtnState() {
        // Hidden for signed-out users and for terms where every unit is complete. Otherwise it is
        // shown, and a fresh click listener is attached each time this runs.
        if (PrefUtil.getUsername(mContext)==null||isAllFileAlreadyDownload()) {
            downloadAllBtn.setVisibility(View.GONE);
        } else {
            downloadAllBtn.setVisibility(View.VISIBLE);
            downloadAllBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!haveInternet()) {
                        showToast("网络连接失败");
                        return;
                    }
                    // Example: 3 incomplete units at 10 points cost 30. A balance of 25 leads to
                    // the top-up prompt; a balance of 30 or more leads to the download
                    // confirmation.
                    final int shouldLoadUnitCount = getShouldLoadUnitCount();//剩余多少单元没有下载
                    final int everyPoints = ((int)shouldLoadUnitCount)*spend_single;
                    final int points = getPoints();//获取积分
                    if(points<everyPoints){//积分少于要花的的积分
                        BuilderDialog confirmDialog = new BuilderDialog(mContext) {
                            @Override
                            public void positiveDo(Dialog dialog) {
                                dialog.cancel();
                                myHandler.sendEmptyMessage(5);
                            }
                        };
                        confirmDialog.show("提示","全部下载共需要"+everyPoints+"学币,当前账户的学币余额为"+points+"，余额不足，是否充值？", "去充值", "取消",false);
                    }else{
                        BuilderDialog confirmDialog = new BuilderDialog(
                                mContext) {
                            @Override
                            public void positiveDo(Dialog dialog) {
                                dialog.cancel();
                                // Passes the unit count as position so DownloadThread loops over
                                // every unit. Overwrite is false, so partial files resume.
                                download(termCountArray[termIndex], termIndex,
                                        true,false);
                            }
                        };
                        // The remaining size and mLoadCount are set before the dialog opens, so
                        // the tip, the progress maximum and the bar start agree. mLoadCount starts
                        // at 0 against a maximum that already excludes bytes on disk.
                        allShouldLoadFileSize = getAllUnloadFileSizeInt();
                        mLoadCount = 0;
                        String tip;
                        if (isWifi()) {
                            tip = "剩余的课件总大小为："
                                    + formatFileSize((int)allShouldLoadFileSize)
                                    + "，下载共需花费 "+everyPoints+" 学币，当前账户的学币余额为"+points+"。";
                        } else {
                            tip = "剩余的课件总大小为："
                                    + formatFileSize((int)allShouldLoadFileSize)
                                    + "（请留意手机流量），下载共需花费 "+everyPoints+" 学币，当前账户的学币余额为"+points+"。";
                        }
                        confirmDialog.show("提示", tip, "下载（"+everyPoints+"学币）", "取消",
                                false);
                    }

                }
            });
        }
    }
    /**
     * 是否有该单元的文件
     *
     * @param termIndex
     * @param position
     * @return true，有 false 没有
     */
    public boolean unitFileExist(int termIndex, int position) {
        // Complete when the bytes on disk reach the expected size. Example: expected 5,000,000
        // with 4,900,000 on disk gives false, so the row shows its price and a click starts a
        // download. An expected size of 0 gives true with no files present.
        long alreadyLoaded = getSingleUnitAlreadyDownloadSizeInt(position);
        if (alreadyLoaded >= singleUnitFileSize[position]) {
            return true;
        } else {
            return false;
        }

    }

    private boolean isHavePractice(int position) {
       return false;
    }

    /**
     * 获取已下载的文件大小，如果没有下载则是0
     *
     * @param position
     * @return
     */
    private long getSingleUnitAlreadyDownloadSizeInt(int position) {
        // Sums the lengths of the unit's part files that exist, using the same prefixes and
        // suffixes as downloadSingle. Missing parts add 0, partly written files count at their
        // current length, and a code with no branch returns 0.
        long hasDownload = 0;
        if (termAddValue == 0) {
            String[] part = {"2014a", "2014b", "2014c", "2014d"};
            for (String s : part) {
                String path = Constant.STORAGE_PATH_ROOT_PREFIX_X_RJB + s
                        + termIndex + "_" + position + Constant.FILE_HOUZUI;
                File file = new File(path);
                if (file.exists()) {
                    hasDownload += file.length();
                }
            }

        } else if (termAddValue == 300) {
            String[] part = {"a", "b", "c"};
            for (String s : part) {
                String path = Constant.STORAGE_PATH_ROOT_PREFIX_X_WYS + s
                        + termIndex + "_" + position + Constant.FILE_HOUZUI;
                File file = new File(path);
                if (file.exists()) {
                    hasDownload += file.length();
                }
            }
        } else if (termAddValue == 400) {
            String[] part = {"a", "b", "c", "d"};
            for (String s : part) {
                String path = Constant.STORAGE_PATH_ROOT_PREFIX_X_NJB + s
                        + termIndex + "_" + position + Constant.FILE_HOUZUI;
                File file = new File(path);
                if (file.exists()) {
                    hasDownload += file.length();
                }
            }
        } else if (termAddValue == 500) {
            String[] part = {"a", "b", "c", "d", "e"};
            for (String s : part) {
                String path = Constant.STORAGE_PATH_ROOT_PREFIX_X_YIQI_RJB + s
                        + termIndex + "_" + position + Constant.FILE_HOUZUI;
                File file = new File(path);
                if (file.exists()) {
                    hasDownload += file.length();
                }
            }
        } else if (termAddValue == 600) {
            String[] part = {"a", "b", "c"};
            for (String s : part) {
                String path = Constant.STORAGE_PATH_ROOT_PREFIX_X_YIQI_WYS + s
                        + termIndex + "_" + position + Constant.FILE_HOUZUI;
                File file = new File(path);
                if (file.exists()) {
                    hasDownload += file.length();
                }
            }
        } else if (termAddValue == 700) {
            String[] part = {"a", "b", "c","d"};
            for (String s : part) {
                String path = Constant.STORAGE_PATH_ROOT_PREFIX_X_JTB + s
                        + termIndex + "_" + position + Constant.FILE_HOUZUI;
                File file = new File(path);
                if (file.exists()) {
                    hasDownload += file.length();
                }
            }
        } else if (termAddValue == 800) {
            String[] part = {"a", "b", "c","d"};
            for (String s : part) {
                String path = Constant.STORAGE_PATH_ROOT_PREFIX_X_JJB + s
                        + termIndex + "_" + position + Constant.FILE_HOUZUI;
                File file = new File(path);
                if (file.exists()) {
                    hasDownload += file.length();
                }
            }
        } else if (termAddValue == 900) {
            // Code 900 checks all four suffixes for every term. Terms 0 to 2 download no a file,
            // so only their b to d files add to the total.
            String[] part = {"a","b", "c", "d"};
            for (String s : part) {
                String path = Constant.STORAGE_PATH_ROOT_PREFIX_X_HJB + s
                        + termIndex + "_" + position + Constant.FILE_HOUZUI;
                File file = new File(path);
                if (file.exists()) {
                    hasDownload += file.length();
                }
            }
        } else if (termAddValue == 1300) {//口语
            String[] part = {"a", "b"};
            for (String s : part) {
                String path = Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + s
                        + termIndex + "_" + position + Constant.FILE_HOUZUI;
                File file = new File(path);
                if (file.exists()) {
                    hasDownload += file.length();
                }
            }
        } else if (termAddValue == 100) {//单词--考试
            // Single-file codes use prefix + termIndex + "_" + position, with no part suffix.
            String path = Constant.STORAGE_PATH_ROOT_PREFIX_X_EXAM_WORD
                    + termIndex + "_" + position + Constant.FILE_HOUZUI;
            File file = new File(path);
            if (file.exists()) {
                hasDownload += file.length();
            }
        }  else if (termAddValue == 1500) {//字母--考试
            String path = Constant.STORAGE_PATH_ROOT_PREFIX_X_EXAM_WORD_ZIMU
                    + termIndex + "_" + position + Constant.FILE_HOUZUI;
            File file = new File(path);
            if (file.exists()) {
                hasDownload += file.length();
            }
        } else if (termAddValue == 200) {//听力训练
            String path = Constant.STORAGE_PATH_ROOT_PREFIX_X_LISTEN
                    + termIndex + "_" + position + Constant.FILE_HOUZUI;
            File file = new File(path);
            if (file.exists()) {
                hasDownload += file.length();
            }
        }
        return hasDownload;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the last opened unit under termIndex + termAddValue, the key that initView reads.
        PrefUtil.saveUnitLastClickIndex(mContext,termIndex+termAddValue,clickPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
