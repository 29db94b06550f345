/*
 * Lists the speaking-lesson units of one book and downloads each unit's two audio files to local
 * storage, charging points per unit. Tapping a row opens the player when the unit's files are
 * complete, or offers a download. Work runs on a background DownloadThread that calls
 * downloadSingle, then downloadFile or downResumeFile. Progress and completion go back to the UI
 * thread through myHandler messages. Counters such as mLoadCount, failedCount, succedCount and
 * pointCount are shared between both threads. The handler's completion case decides whether to
 * retry, show a failure dialog, or deduct points via subPoints.
 */
package com.privetia.englishprimary.zong;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.privetia.englishprimary.more.RegisterActivity;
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
 * 口语单元列表界面，并提供下载功能
 *
 */
public class UnitSpeakActivity extends BaseActivity {
    private ListView mListView;
    private UnitListAdapter listAdapter;
    /**
     * Indexed by unit position. Each entry is compared with the summed on-disk size of that unit's
     * a and b files; an entry of 0 means the unit has no files.
     */
    private int[] singleUnitFileSize;// 每课文件的总大小（课件）
    private int termIndex;
    /**
     * termIndex + termAddValue forms the preference key for the last clicked row and the scroll
     * position.
     */
    private int termAddValue;// 单元编号的增量
    private Button downloadAllBtn;
    /**
     * Chosen by setChangeNightStyle and applied to the divider images only when a row view is
     * first inflated.
     */
    int lineResId = 0;
    /**
     * Lets the first onResume skip a list refresh, because initView has just built the adapter.
     */
    private boolean isCreate = true;
    private boolean night;
    private int selectTextColor;// 列表文字颜色

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        // initView must run first, since it creates listAdapter, which changeView refreshes.
        initView();
        changeView();
    }

    protected void onResume() {
        super.onResume();
        // 每次返回本界面都会执行此方法
        checkDownLoadAllBtnState();

        //进过initView，说明是第一次进来，里面已经更新了此列表
        if (!isCreate) {
            listAdapter.notifyDataSetChanged();
        }
        // Cleared here so that every later resume redraws rows with the current on-disk file
        // state.
        isCreate = false;
    }

    /**
     * 初始化界面
     */
    public void initView() {
        currentBookVersion = PrefUtil.get_BOOK_VERSION(this);

        // Without extras the arrays stay null, and the adapter then reports zero rows.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            termIndex = extras.getInt(Constant.EXTRA_TERM_INDEX);
            setTopbarTitle(extras.getString(Constant.EXTRA_TERM_NAME));
            urlPathTerm = extras.getString(Constant.EXTRA_URL_PATH_TERM);
            termCountArray = extras.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
            unitNameArray = extras.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
            singleUnitFileSize = extras.getIntArray(Constant.EXTRA_FILE_SIZE_ARRAY);
            // The same literal key is passed on to the player screen in itemClick.
            termAddValue = extras.getInt("termAddValue");
        }

        // For example, termIndex 1 with termAddValue 10 reads key 11, which is the same key
        // onDestroy writes back.
        clickPosition = PrefUtil.getUnitLastClickIndex(mContext, termIndex + termAddValue);
        // Must run before the adapter exists, because getView reads night, lineResId and
        // selectTextColor.
        setChangeNightStyle();

        // Per-unit cost used in every point calculation and in the price label on each row.
        SPEND_SINGLE_POINTS = Constant.SPEND_SINGLE_POINTS_OTHER;
        downloadAllBtn = (Button) findViewById(R.id.unit_download_all);
        mListView = (ListView) findViewById(R.id.unit_listview);
        listAdapter = new UnitListAdapter();
        mListView.setAdapter(listAdapter);
        progressDialog = new MyProgressDialog(this, night());
        // Restores the saved scroll position, stored under the same combined key.
        mListView.setSelection(PrefUtil.getListViewScrollIndex(mContext, termIndex + termAddValue));

        loadManager = LoadDataManager.getInstance(this);
    }

    /**
     * 设置白天、晚上样式
     */
    private void setChangeNightStyle() {
        // Cached in a field so getView does not query the mode for every row.
        night = night();
        if (night) {
            lineResId = R.drawable.line_dark;
            selectTextColor = getResources().getColor(R.color.dark_select_text_color);
        } else {
            lineResId = R.drawable.bg_line;
            selectTextColor = getResources().getColor(R.color.dialog_title_txt_color);
        }
    }

    public void changeView() {
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 展示 下载失败的  提示对话框
     */
    private void showDownloadFailedDialog(final int position, final boolean downloadAll) {
        // Retrying calls download with reload false, so files that already exist resume from their
        // current length instead of starting over. The percentage shown compares mLoadCount with
        // the remaining total for a full download, or with the unit's full size for a single unit.
        new BuilderDialog(this) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
                download(position, termIndex, downloadAll, false);
            }
        }.show(
                "提示",
                downloadAll ? "已下载（" + CommonUtil.getPercentStr(mLoadCount, allShouldLoadFileSize) + "），部分文件下载中断，点击下方按钮，可以继续下载。"
                        : "已下载（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position]) + "），部分文件下载中断，点击下方按钮，可以继续下载。",
                "继续下载",
                "取消",
                false
        );

    }

    public void cancelProgressDialog() {
        if (progressDialog != null) {
            // Progress is zeroed before closing so the next time the dialog is shown it does not
            // briefly show the old value.
            progressDialog.setProgress(0);
            progressDialog.cancel();
        }

        // Refreshes rows so newly completed units show their check mark and lose the price label.
        listAdapter.notifyDataSetChanged();
    }

    public void checkDownLoadAllBtnState() {
        // The button is hidden when no user name is stored or when every unit is already complete.
        if (PrefUtil.getUsername(mContext) == null || isAllFileAlreadyDownload()) {
            downloadAllBtn.setVisibility(View.GONE);
        } else {

            downloadAllBtn.setVisibility(View.VISIBLE);
            // The listener is rebuilt on every call, including after each download finishes at
            // handler case 13.
            downloadAllBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!haveInternet()) {
                        showToast("网络连接失败");
                        return;
                    }
                    int shouldLoadTotal = getShouldLoadUnitCount();// 应下载课数
                    int countPoints = getPoints();
                    // For example, with 3 incomplete units and a per-unit cost of 5, 15 points are
                    // needed.
                    int points = SPEND_SINGLE_POINTS * shouldLoadTotal;// 下载全部共需要多少学币
                    if (countPoints < points) {
                        // 展示提示去充值
                        new BuilderDialog(mContext) {

                            @Override
                            public void positiveDo(Dialog dialog) {
                                dialog.cancel();
                                // 去充值界面
                                myHandler.sendEmptyMessage(5);
                            }
                        }.show(
                                "提示",
                                "全部下载共需要" + points + "学币,"
                                        + "当前账户的学币余额为" + countPoints + "，余额不足，是否充值？",
                                "去充值",
                                "取消",
                                false);
                    } else {
                        BuilderDialog builderDialog = new BuilderDialog(mContext) {

                            @Override
                            public void positiveDo(Dialog dialog) {
                                dialog.cancel();
                                // Passes the unit count as position. DownloadThread then loops
                                // over positions 0 to count-1 and fetches only incomplete units.
                                download(termCountArray[termIndex], termIndex, true, false);
                            }
                        };

                        // Computed before the dialog shows, and mLoadCount starts at 0 because the
                        // progress maximum is the remaining total, not the full book size.
                        allShouldLoadFileSize = getAllUnloadFileSizeInt();// 所有未下载课的总大小
                        mLoadCount = 0;
                        builderDialog.show(
                                "提示",
                                isWifi() ? "剩余的课件总大小为：" + formatFileSize((int) allShouldLoadFileSize) + "，下载共需花费 " + points
                                        + " 学币，当前账户的学币余额为" + countPoints + "。" : "剩余的课件总大小为：" + formatFileSize((int) allShouldLoadFileSize) + "（请留意手机流量），下载共需花费 "
                                        + points
                                        + " 学币，当前账户的学币余额为" + countPoints + "。",
                                "下载",
                                "取消",
                                false);
                    }

                }
            });
        }
    }

    private void itemClick(int position) {
        // Complete units open the player. Otherwise a download prompt is offered.
        if (unitFileExist(termIndex, position)) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
            bundle.putInt(Constant.EXTRA_UNIT_INDEX, position);
            String unitName = unitNameArray[position];
            bundle.putString(Constant.EXTRA_UNIT_NAME, unitName);// 单元组名称
            bundle.putInt("termAddValue", termAddValue);
            bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, isHavePractice(position));
            gotoActivity(bundle, SpeakPlayerBooksActivity.class, false);
            // Remembered so getView highlights this row in blue, and saved in onDestroy.
            clickPosition = position;
        } else {
            downloadOrReload(position, false);
        }
    }

    private void itemLongClick(final int position) {
        // Long press offers only a re-download, and only for a unit that has files and is
        // complete.
        if (singleUnitFileSize[position] > 0 && unitFileExist(termIndex, position)) {
            downloadOrReload(position, true);
        }
    }

    /**
     * Shows a confirmation dialog. Its positive button does the point check, so nothing is
     * downloaded until the user confirms.
     */
    public void downloadOrReload(final int position, final boolean reload) {
        if (!haveInternet()) {
            showToast("网络连接失败");
            return;
        }

        BuilderDialog BuilderDialog = new BuilderDialog(mContext) {

            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
                int countPoints = getPoints();
                // A reload never requires points. Otherwise enough points for one unit starts the
                // download.
                if (reload || countPoints >= SPEND_SINGLE_POINTS) {
                    download(position, termIndex, false, reload);
                } else {// 小于下载单元需要的学币

                    // With too few points the download still proceeds, unless the stored download
                    // count has reached LARGEST_COUNT_SHOW_PAY or downloadFull reports true; in
                    // that case the user is sent to pay or register.
                    if (PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext) >= Constant.LARGEST_COUNT_SHOW_PAY
                            || downloadFull()) {
                        myHandler.sendEmptyMessage(5);
                    } else {
                        download(position, termIndex, false, reload);
                    }

                }
            }
        };

        if (reload) {
            // Starts from 0 because downloadFile deletes the existing files when reload is set.
            mLoadCount = 0;
            BuilderDialog.show(
                    "提示",
                    "如果出现无法播放语音的情况，可以重新下载文件。你确定要重新下载吗?",
                    "重新下载",
                    "取消",
                    false);
        } else {

            String tip = "";
            // Progress starts at the bytes already on disk, so a resumed unit's bar continues from
            // where it stopped.
            mLoadCount = getSingleUnitAlreadyDownloadSizeInt(position);// 本单元已经下载的音频大小

            if (mLoadCount > 0) {// 部分下载
                // For example, a unit of 1000 bytes with 400 already on disk shows 40% and a
                // remaining size of 600.
                int remainingFileSize = (int) (singleUnitFileSize[position] - mLoadCount);
                tip = "你已下载该单元的部分文件（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position]) + "），剩余文件总大小为：" + formatFileSize(remainingFileSize);
            } else {// 从未下载
                tip = "本单元的口语发音等文件总大小为：" + formatFileSize(singleUnitFileSize[position]);
                mLoadCount = 0;
            }
            // 下载
            BuilderDialog.show(
                    "提示",
                    isWifi() ? tip + " ,当前为wifi网络，可直接下载。" : tip + " ，请留意您的手机流量。",
                    "下载",
                    "取消",
                    false);
        }
    }

    /**
     * The download runs on its own thread. Its results reach the UI only through myHandler
     * messages.
     */
    public void download(final int position, final int termIndex, final boolean downloadAll, final boolean reload) {
        DownloadThread downloadThread = new DownloadThread(position, termIndex, downloadAll, reload);
        new Thread(downloadThread).start();
    }

    public void downloadSingle(int position, boolean reload) {
        // Each unit has two files. For unit 3 of term 2, the URLs end with /speaka3 and /speakb3,
        // and the local names contain a2_3 and b2_3.
        String[] subdirArray = new String[]{"/speaka", "/speakb"};
        String[] fileFirstChar = new String[]{"a", "b"};
        String urlPath = Constant.URL_IP + Constant.URL_DIR_ROOT + urlPathTerm + termIndex;
        int subLen = subdirArray.length;
        boolean allSuccess = true;
        for (int i = 0; i < subLen; i++) {
            boolean success = downloadFile(
                    urlPath + subdirArray[i] + (position) + Constant.FILE_MP3,
                    Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + fileFirstChar[i] + termIndex + "_" + position
                            + Constant.FILE_HOUZUI, reload);
            // After a failure the host is switched and urlPath is rebuilt, so the next file of
            // this unit uses the new base address.
            if (!success) {
                failedCount++;
                CommonUtil.changeUriIp(this);
                urlPath = Constant.URL_IP + Constant.URL_DIR_ROOT + urlPathTerm + termIndex;
                allSuccess = false;
            }
        }

        // Only a unit whose two files both succeed on a non-reload download counts toward the
        // points charged.
        if (!reload && allSuccess) {
            pointCount++;
        }
    }

    /**
     * Returns true when the words directory holds at least 14 entries, or when
     * HomeGroupActivity.countFromFile exceeds 8. A missing directory, or a path that is not a
     * directory, returns false.
     */
    public boolean downloadFull() {
        File wordDir = new File(Constant.WORDS_DIR_PATH);
        if (!wordDir.exists()) {
            return false;
        }
        if (!wordDir.isDirectory()) {
            return false;
        }
        // listFiles can return null on an I/O error, and that case is counted as zero entries.
        int childCount = wordDir.listFiles() == null ? 0 : wordDir.listFiles().length;
        if (childCount >= 14) {
            return true;
        }
        return HomeGroupActivity.countFromFile > 8;
    }

    /**
     * Takes a number of units, not points. The stored download count always grows by that number,
     * but points are deducted only when the local balance is above zero.
     */
    private void subPoints(final int points) {
        int countPoint = PrefUtil.getPoints(this);
        // 保存下载总课数
        int downloadCount = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext) + points;
        PrefUtil.save_DOWNLOAD_COUNT_BOOK_RJB(mContext, downloadCount);
        if (countPoint > 0) {// 有学币才传给服务器
            final int subValue = SPEND_SINGLE_POINTS * points;
            // For example, a balance of 12 and 2 units at a cost of 5 leaves 2. At a cost of 10
            // the result, -8, is stored as 0.
            int remainValue = countPoint - subValue;

            PrefUtil.savePoints(this, remainValue > 0 ? remainValue : 0);// 更新本地存储
            // The server call runs off the UI thread. A failed or non-zero reply adds the amount
            // to the POINT_SPEND_FAILED preference; success overwrites the local balance with the
            // server's figure.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // 向服务器提交消耗的学币
                    ChangePointBean spendPointBean = loadManager.getSpendPointBean(subValue);
                    if (spendPointBean == null || spendPointBean.getCode() != 0) {
                        int spend_failed = PrefUtil.getPOINT_SPEND_FAILED(mContext);
                        PrefUtil.savePOINT_SPEND_FAILED(mContext, spend_failed + subValue);
                    } else {
                        PrefUtil.savePoints(mContext, spendPointBean.getCountPoints());
                    }
                }
            }).start();
        }
    }

    /**
     * Holds one download request. The same request is recreated by handler case 13 for a retry.
     */
    class DownloadThread implements Runnable {
        private boolean reload;
        private boolean downloadAll;
        private int position;
        private int termIndex;

        public DownloadThread(int position, int termIndex, boolean downloadAll, boolean reload) {
            this.position = position;
            this.downloadAll = downloadAll;
            this.termIndex = termIndex;
            this.reload = reload;


        }

        @Override
        public void run() {
            //每次进来，都需重置失败为0
            failedCount = 0;
            // Snapshot so that only the units completed during this run are added to countFromFile
            // below.
            int pointBefore = pointCount;
            // 展示进度条
            Message msg = new Message();
            msg.what = 1;
            // For a full download the progress maximum is the remaining total. The loop skips
            // units already complete, so a retry fetches only what is still missing.
            if (downloadAll) {
                msg.obj = allShouldLoadFileSize;
                myHandler.sendMessage(msg);
                for (int i = 0; i < position; i++) {
                    if (!unitFileExist(termIndex, i)) {
                        downloadSingle(i, false);
                    }
                }
            } else {
                // For a single unit the progress maximum is the unit's full size, which matches
                // mLoadCount starting at the bytes already present.
                msg.obj = singleUnitFileSize[position];
                myHandler.sendMessage(msg);

                downloadSingle(position, reload);

            }

            // Adds the units completed in this run to the shared counter and persists it through
            // CommonUtil.
            HomeGroupActivity.countFromFile += pointCount - pointBefore;
            CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);

            // Message 13 carries position and downloadAll so the handler can repeat exactly this
            // request.
            Message msg2 = new Message();
            msg2.what = 13;
            msg2.arg1 = position;
            msg2.obj = downloadAll;

            myHandler.sendMessage(msg2);
        }

    }

    /**
     * 判断单元文件是否存在并完整
     *
     * @param termIndex 书名索引
     * @param position  第几个单元
     */
    public boolean unitFileExist(int termIndex, int position) {
        // Sums the a and b file sizes for the unit. For example, 30000 + 20000 against an expected
        // 50000 is complete. A unit whose expected size is 0 always counts as complete.
        return getSingleUnitAlreadyDownloadSizeInt(position) >= singleUnitFileSize[position];
    }

    /**
     * 本单元已经下载的音频大小
     *
     * @param position 单元位置
     */
    private long getSingleUnitAlreadyDownloadSizeInt(int position) {
        // Missing files add nothing, so a unit with only its a file reports just that file's
        // length.
        long unitFileSizeSingle = 0;
        String[] fileFirstChar = new String[]{"a", "b"};
        for (int i = 0; i < fileFirstChar.length; i++) {
            String path = Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + fileFirstChar[i] + termIndex + "_" + position + Constant.FILE_HOUZUI;
            File file = new File(path);
            if (file.exists()) {
                unitFileSizeSingle += file.length();
            }
        }
        return unitFileSizeSingle;
    }

    /**
     * 是否全部已下载
     */
    public boolean isAllFileAlreadyDownload() {
        // Walks termCountArray[termIndex] units, stopping at the first incomplete one.
        for (int i = 0; i < termCountArray[termIndex]; i++) {
            if (!unitFileExist(termIndex, i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取所有未下载文件的总大小
     */
    public String getAllUnloadFileSizeStr() {
        return formatFileSize(getAllUnloadFileSizeInt());
    }

    /**
     * 所有未下载文件的总大小 （所有课的总大小 - 已存在文件的总大小）
     */
    public int getAllUnloadFileSizeInt() {
        int allIsExistFileSize = 0;// 所有已经存在文件的总大小
        int allListTotalSize = 0;
        // For example, expected sizes [100, 200] with [100, 50] on disk give 300 - 150 = 150 still
        // to download.
        for (int i = 0; i < termCountArray[termIndex]; i++) {
            allIsExistFileSize += getSingleUnitAlreadyDownloadSizeInt(i);
            allListTotalSize += singleUnitFileSize[i];
        }

        return allListTotalSize - allIsExistFileSize;
    }

    /**
     * 获取应下载的单元课时数
     */
    private int getShouldLoadUnitCount() {
        // Counts over the length of unitNameArray, and this count sets the full-download price.
        int count = 0;
        for (int i = 0; i < unitNameArray.length; i++) {
            if (!unitFileExist(termIndex, i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView unitNameTextView;// 单元名称
        TextView wordTextView;// 课程名称
        TextView authorTextView;// 单元作者
        TextView textView_price;//单个课程的学币数
        ImageView itemTag, itemRight, lineIv, unitLineIv;
        RelativeLayout lineLayout;
    }

    class UnitListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows the unit names; a null array, meaning no extras were received,
            // shows an empty list.
            return unitNameArray == null ? 0 : unitNameArray.length;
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
            ViewHolder holder;
            // Only new rows are inflated. Recycled rows reuse their holder, so the night
            // background and divider drawables are set only here.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_unit, parent, false);
                holder = new ViewHolder();
                holder.lineLayout = (RelativeLayout) convertView.findViewById(R.id.item_unit_line_layout);
                if (night) {
                    holder.lineLayout.setBackgroundResource(R.drawable.btn_item_click_selector_night);
                } else {
                    holder.lineLayout.setBackgroundResource(R.drawable.btn_word_more_selector);
                }
                holder.itemRight = (ImageView) convertView.findViewById(R.id.item_right);
                holder.itemTag = (ImageView) convertView.findViewById(R.id.item_unit_tag);
                holder.lineIv = (ImageView) convertView.findViewById(R.id.item_unit_line);
                holder.lineIv.setBackgroundResource(lineResId);
                holder.wordTextView = (TextView) convertView.findViewById(R.id.item_unit_textview);
                holder.unitLineIv = (ImageView) convertView.findViewById(R.id.item_unit_line_unitname);
                holder.unitLineIv.setBackgroundResource(lineResId);
                holder.unitNameTextView = (TextView) convertView.findViewById(R.id.item_unit_textview_unitname);
                holder.authorTextView = (TextView) convertView.findViewById(R.id.item_unit_author);
                holder.textView_price = (TextView) convertView.findViewById(R.id.item_unit_textview_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reset on every bind, because a recycled row may still carry the blue highlight from
            // another position.
            holder.wordTextView.setTextColor(selectTextColor);
            // Hidden first, then shown only for incomplete units when a user is logged in, so
            // recycled rows do not keep a stale label.
            holder.textView_price.setVisibility(View.GONE);

            holder.textView_price.setText(SPEND_SINGLE_POINTS + "学币");

            // 检测是否存在
            if (unitFileExist(termIndex, position)) {
                holder.itemRight.setVisibility(View.VISIBLE);
                if (clickPosition == position) {
                    holder.wordTextView.setTextColor(getResources().getColor(R.color.normal_blue_color));
                }
            } else {
                holder.itemRight.setVisibility(View.INVISIBLE);
                if (PrefUtil.getUsername(mContext) != null) {
                    holder.textView_price.setVisibility(View.VISIBLE);
                }
            }

            // 没有文件的单元不显示标记
            if (singleUnitFileSize[position] == 0) {
                holder.itemTag.setVisibility(View.GONE);
            } else {
                holder.itemTag.setVisibility(View.VISIBLE);
            }

            String unitName = unitNameArray[position];

            holder.authorTextView.setText("");
            // Unit header views are always hidden and the author text cleared, so each row shows
            // only the unit name.
            holder.unitNameTextView.setVisibility(View.GONE);
            holder.unitLineIv.setVisibility(View.GONE);

            holder.wordTextView.setText(unitName);

            // Listeners are set on each bind so they capture the row's current position rather
            // than the one it had before recycling.
            holder.lineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(position);
                }
            });
            holder.lineLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    itemLongClick(position);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

            return convertView;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Written under the same key that initView reads, so the highlight survives leaving the
        // screen.
        PrefUtil.saveUnitLastClickIndex(mContext, (termIndex + termAddValue), clickPosition);
    }

    private boolean isHavePractice(int position) {// 目前一律返回false
        return false;
    }

    /**
     * Runs on the UI thread, and is the only place the download thread's results touch views and
     * dialogs.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:// 购买学币
                    if (PrefUtil.getUsername(mContext) != null) {// 已登录
                        gotoActivity(null, WXPayEntryActivity.class, false);
                    } else {// 未登录
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("from_download", true);
                        gotoActivity(bundle, RegisterActivity.class, false);
                    }
                    break;
                case 501:// 未登录
                    if (PrefUtil.getUsername(mContext) == null) {
                        // 转到注册登录界面
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("from_download", true);
                        gotoActivity(bundle, RegisterActivity.class, false);
                    }
                    break;
                case 1:// 显示进度对话框
                    if (msg.obj != null) {
                        // The object may be an Integer or a Long, and going through toString
                        // handles both.
                        progressDialog.setMax(Integer.valueOf(msg.obj.toString()));
                    }
                    // A retry sends message 1 again while the dialog is still open. The check
                    // leaves the current progress alone in that case.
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
                case 2:// 修改进度信息
                    if (msg.obj != null) {
                        // Each message carries the cumulative mLoadCount, not the size of a chunk.
                        progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
                        progressDialog.setTip("文件下载中，请稍候...");
                    }
                    break;
                case 13:// 下载结束
                    // No file failed in this run. Points are charged only if some file finished;
                    // otherwise the host is switched.
                    if (failedCount == 0) {
                        cancelProgressDialog();
                        if (succedCount > 0) {
                            showToast("下载成功");
                            subPoints(pointCount);// 减学币（pointCount为下载课的总课数）
                            pointCount = 0;// 每次下载后，应还原为初始值
                        } else {
                            CommonUtil.changeUriIp(mContext);
                        }
                        succedCount = 0;// 每下载完毕，恢复为初始值
                        failedTimes = 0;
                    } else {
                        // For example, the first and second failing runs retry right away, and the
                        // third, with failedTimes at 3, stops, charges for any units finished and
                        // shows the resume dialog.
                        failedTimes++;
                        failedCount = 0;
                        if (failedTimes > 2) {// 失败次数大于2次，则切换域名
                            // 切换地址
                            cancelProgressDialog();
                            if (succedCount > 0) {
                                subPoints(pointCount);
                                pointCount = 0;
                                succedCount = 0;
                            }
                            failedTimes = 0;
                            CommonUtil.changeUriIp(mContext);
                            showDownloadFailedDialog(msg.arg1, Boolean.valueOf(msg.obj.toString()));

                        } else {// 继续下载
                            download(msg.arg1, termIndex, Boolean.valueOf(msg.obj.toString()), false);
                        }
                    }

                    // Called after every outcome so the download-all button hides once nothing is
                    // left.
                    checkDownLoadAllBtnState();
                    break;
                case 11:
                    checkDownLoadAllBtnState();
                    break;
                default:
                    break;
            }
        }
    };

    private MyProgressDialog progressDialog;
    private LoadDataManager loadManager;

    /**
     * mLoadCount is written by the download thread and read on the UI thread for progress and
     * dialog text.
     */
    private long allShouldLoadFileSize, mLoadCount;
    public int[] termCountArray; // 每册书的单元总数
    private String[] unitNameArray; // 单元名称
    private int clickPosition;

    private String urlPathTerm;// 网络地址，每册参数

    /**
     * Reset at the start of each DownloadThread run and read by the handler at message 13.
     */
    private volatile int failedCount;// 下载时失败的次数
    private int pointCount;// 下载的课数
    private int succedCount;// 下载成功的课数
    private int failedTimes;// 连接url失败的次数
    /**
     * Set from Constant in initView and multiplied by unit counts for every price.
     */
    private int SPEND_SINGLE_POINTS;
    private int currentBookVersion = 0;

    /**
     * 下载文件
     *
     * @return
     */
    public boolean downloadFile(String urlStr, String filePath, boolean reload) {
        // An existing file is deleted when reload is set. Otherwise it is resumed through
        // downResumeFile, and only a missing file is fetched from scratch.
        final File file = new File(filePath);
        if (file.exists()) {
            if (reload)
                file.delete();
            else
                return downResumeFile(urlStr, filePath);
        }

        InputStream inStream = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            URL url = new URL(urlStr);
            URLConnection urlConnection = url.openConnection();
            // Connect timeout is 15 seconds and read timeout is 20 seconds. A timeout throws, is
            // caught below, and returns false.
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(20000);
            inStream = urlConnection.getInputStream();
            in = new BufferedInputStream(inStream);
            out = new BufferedOutputStream(new FileOutputStream(file, false));
            // in 从输入流中读取的位置， out 写入的输出流的位置
            int length = -1;
            // 创建读取缓冲区。把文件写入sd中
            byte[] buf = new byte[1024 * 100];
            // Each chunk of up to 100 KB is written and posted as a progress message with the new
            // running total.
            while ((length = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, length);
                mLoadCount += length;

                Message msg = new Message();
                msg.obj = mLoadCount;
                msg.what = 2;
                myHandler.sendMessage(msg);
            }
            // Flushing before the length check ensures buffered bytes are in the file when its
            // size is measured.
            out.flush();

            boolean success;
            if (file.length() < 10000) {// 过小的文件视为下载失败
                file.delete();
                success = false;
            } else {
                success = true;
            }
            succedCount++;
            return success;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {

            // Both streams are closed here on every path, and close errors are ignored.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }

        }
    }

    /**
     * 功能:断点下载文件 参数：下载路径，保存路径 返回值：如果下载文件成功则返回true,否则返回false
     */
    public boolean downResumeFile(String httpurl, String savePath) {
        // Appends to whatever part of the file is already on disk. Both this method and
        // downloadFile add to mLoadCount and send the same progress messages.
        HttpURLConnection http = null;
        RandomAccessFile threadfile = null;
        InputStream is = null;
        try {
            File f = new File(savePath);
            if (!f.exists()) {
                // A missing file is created empty, so nPos becomes 0 and the whole file is
                // requested.
                f.createNewFile();
            }
            threadfile = new RandomAccessFile(new File(savePath), "rw");
            // For example, a file already holding 40000 bytes sends "bytes=40000-", and the new
            // data is written starting at offset 40000.
            long nPos = threadfile.length();
            threadfile.seek(nPos);// 定位指针到nPos位置
            URL url = new URL(httpurl);
            http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(15000);
            http.setReadTimeout(20000);
            http.setRequestProperty("User-Agent", "NetFox");
            http.setRequestProperty("RANGE", "bytes=" + nPos + "-");

            // A file that is already whole gets a range-not-satisfiable answer and counts as done.
            if (http.getResponseCode() == 416) {
                return true;
            }
            byte[] b = new byte[1024];
            is = http.getInputStream();
            // This holds only when the reported content length is zero, and
            // the file is then treated as complete without reading.
            if (http.getContentLength() == 0) {
                return true;
            }
            while (true) {
                int nRead = is.read(b);
                if (nRead == -1) {
                    break;
                }
                threadfile.write(b, 0, nRead);
                mLoadCount += nRead;
                Message msg = new Message();
                msg.obj = mLoadCount;
                msg.what = 2;
                myHandler.sendMessage(msg);
            }
            // Closed here as well, and the finally block closes them again, ignoring any errors.
            is.close();
            threadfile.close();
            succedCount++;
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (threadfile != null) {
                    threadfile.close();
                }
            } catch (IOException e) {
            }
            if (http != null) {
                http.disconnect();
            }
        }
        return false;
    }
}
