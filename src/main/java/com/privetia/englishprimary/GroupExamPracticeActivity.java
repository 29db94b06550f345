/*
 * Shows a practice menu of three grids (word categories, A–Z word groups, listening groups) plus a
 * grammar-video tile, and turns each tap into a Bundle that is passed to gotoActivityFromMain with
 * a target activity class. Each grid row's click listener calls clickItem with its adapter's grid
 * index and the row position. clickItem then picks one getBundle_ builder, which fills the bundle
 * with a term index, title, URL path, unit-name array and, for downloadable sets, one row of a
 * per-set file-size table. A separate path deletes a grammar-video set's files on a worker thread
 * and reports back through exportHandler, which ends the progress dialog.
 */
package com.privetia.englishprimary;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.englishprimary.book.UnitBookActivity;
import com.privetia.englishprimary.book.UnitVideoActivity;
import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyGridView;
import com.privetia.englishprimary.exam.ExamExplainUnitActivity;

import java.io.File;

public class GroupExamPracticeActivity extends BaseActivity {

    /**
     * Labels for the first grid; label i is tapped as position i, which selects row i of the
     * fileSizes table in getBundle_examword.
     */
    String[] titles01 = new String[]{"单词分类 1", "单词分类 2", "单词分类 3"};
    /**
     * Labels for the second grid; GridViewAdapter with index 1 hides these texts and shows an
     * image, but the label is still handed to clickItem as the title.
     */
    String[] titles02 = new String[]{"A-G", "H-Q", "R-Z"};

    /**
     * Five listening groups; position i selects row i of getBundle_listen's fileSizes and element
     * i of its two raw-resource arrays, all of which have five entries.
     */
    String[] titles03 = new String[]{"听力训练第 1 组", "听力训练第 2 组", "听力训练第 3 组", "听力训练第 4 组", "听力训练第 5 组"};
    /**
     * Subtitle read by GridViewAdapterListen at the same position as titles03, so both arrays need
     * the same length; the counts match the row lengths in getBundle_listen (10, 10, 10, 5, 10).
     */
    String[] titles03_small = new String[]{"10套试题", "10套试题", "10套试题", "5套试题", "10套试题"};

    private MyGridView mGridView01;
    private MyGridView mGridView02;
    private MyGridView mGridView03;


    private RelativeLayout group_exam_grammer_layout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because its findViewById calls look up views
        // inside this layout.
        setContentView(R.layout.activity_group_exam_gridmutil);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, not only once in onCreate, so it also runs when the user comes
        // back from a launched activity.
        showOrHidderNightIv();
    }

    /**
     * Binds each grid to an adapter whose index argument becomes the gridIndex that clickItem
     * receives, so these numbers must match the branches there.
     */
    public void initView() {
        mGridView01 = (MyGridView) findViewById(R.id.group_exam_gridview01);
        // Index 0 makes GridViewAdapter show the category icon and routes taps to the first branch
        // of clickItem.
        mGridView01.setAdapter(new GridViewAdapter(titles01, 0));
        mGridView01.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView01.setSelector(new ColorDrawable(Color.TRANSPARENT));// 設置为透明背景 去掉点击后的背景颜色去掉

        mGridView02 = (MyGridView) findViewById(R.id.group_exam_gridview02);
        // Index 1 makes GridViewAdapter show a per-position image instead of text and routes taps
        // to getBundle_examword_zimu.
        mGridView02.setAdapter(new GridViewAdapter(titles02, 1));
        mGridView02.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView02.setSelector(new ColorDrawable(Color.TRANSPARENT));// 設置为透明背景 去掉点击后的背景颜色去掉

        mGridView03 = (MyGridView) findViewById(R.id.group_exam_gridview03);
        // The listening grid uses its own adapter and layout; index 2 routes taps to
        // getBundle_listen.
        mGridView03.setAdapter(new GridViewAdapterListen(titles03, 2));
        mGridView03.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView03.setSelector(new ColorDrawable(Color.TRANSPARENT));// 設置为透明背景 去掉点击后的背景颜色去掉

        group_exam_grammer_layout = (RelativeLayout) findViewById(R.id.group_exam_grammer_layout);
        group_exam_grammer_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getResources().getString(R.string.esther_introduce);
                // The tile bypasses clickItem and always passes position 0, the only row of
                // getBundle_video_grammer's fileSizes and srt arrays; any other position would
                // overflow them.
                gotoActivityFromMain(getBundle_video_grammer(0, title), UnitVideoActivity.class);
            }
        });
    }

    /**
     * 点击item
     */
    public void clickItem(int gridIndex, int position, String title) {
        // Dispatches on the grid index, then position; for example clickItem(1, 2, "R-Z") builds
        // getBundle_examword_zimu(2, …) and opens UnitBookActivity with row 2 of its size table.
        // An index outside 0–5 opens nothing.
        if (gridIndex == 0) {
            // Positions 0–2 are the downloadable word sets; positions 3 and above go to
            // getBundle_txt_cihui, which subtracts 3 to get its own zero-based index.
            if (position < 3) {
                gotoActivityFromMain(getBundle_examword(position, title), UnitBookActivity.class);
            } else {
                gotoActivityFromMain(getBundle_txt_cihui(position, title), ExamExplainUnitActivity.class);
            }
        } else if (gridIndex == 1) {
            gotoActivityFromMain(getBundle_examword_zimu(position, title), UnitBookActivity.class);
        } else if (gridIndex == 2) {
            gotoActivityFromMain(getBundle_listen(position, title), UnitBookActivity.class);
        } else if (gridIndex == 3) {//语法
            gotoActivityFromMain(getBundle_txt_yufa(position, title), ExamExplainUnitActivity.class);
        } else if (gridIndex == 4) {//句子
            gotoActivityFromMain(getBundle_txt_juzi(position, title), ExamExplainUnitActivity.class);
        } else if (gridIndex == 5) {//情景
            gotoActivityFromMain(getBundle_txt_qingjing(position, title), ExamExplainUnitActivity.class);
        }
    }

    //单词
    private Bundle getBundle_examword(int position, String title) {
        // Byte size of each unit file, one row per set; only the row chosen by position is sent on
        // (10, 13 and 13 entries). A position outside 0–2 throws ArrayIndexOutOfBoundsException
        // here.
        final int[][] fileSizes = new int[][]{
                {1831563, 984671, 808710, 3223678, 3301419, 1987773, 2827872, 1361361, 2238273, 1249797},
                {2417124, 2947825, 4049148, 763153, 3532968, 3239979, 3739440, 3717706, 4250604, 4292400, 4454149, 795335, 1556021},
                {609537, 720628, 1019409, 402919, 528725, 616496, 4124428, 2770658, 2593024, 608972, 866854, 1685636, 1309470}
        };

        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, position);//第几套
        // Read under a literal key rather than a Constant name; each builder puts its own fixed
        // value (100 here, 1500 for A–Z, 200 for listening).
        bundle.putInt("termAddValue", 100);
        bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_OTHER);//单元消耗积分

        bundle.putString(Constant.EXTRA_TERM_NAME, title);//套题总的名称，从易到难等
        bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/examword/term");
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_examword));
        // The unit-name array id is a fixed base plus position, so set 1 reads the id one above
        // set 0's; the arrays must carry consecutive ids.
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(2130837634 + position));
        bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizes[position]);
        return bundle;
    }

    //单词A-Z
    private Bundle getBundle_examword_zimu(int position, String title) {
        // Three rows of ten sizes, one per A–Z group in titles02.
        final int[][] fileSizes = new int[][]{
                {9812298, 6580074, 5584098, 9573222, 7546818, 9966810, 9186942, 6885966, 6402594, 9887466},
                {12428562, 2730846, 2634798, 3078498, 8501034, 10959654, 6826458, 4911762, 6371274, 8721318},
                {6605130, 9333102, 11254062, 10766514, 9228702, 9094026, 2301762, 1662834, 12455706, 2338302}
        };

        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, position);//第几套
        bundle.putInt("termAddValue", 1500);
        bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_OTHER);//单元消耗积分

        bundle.putString(Constant.EXTRA_TERM_NAME, title);//套题总的名称，从易到难等
        bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/examword_zimu/term");
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_examword_zimu));
        // Same base-plus-position lookup as in getBundle_examword, with its own base.
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(2130837637 + position));
        bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizes[position]);
        return bundle;
    }

    //听力训练
    private Bundle getBundle_listen(int position, String title) {
        // Five rows, one per listening group; row 3 holds only five sizes, matching the "5套试题"
        // subtitle.
        final int[][] fileSizes = new int[][]{
                {1170735, 1439901, 1528926, 1460381, 1345442, 1416077, 1356727, 1377207, 1608756, 1464143},
                {1534778, 1368848, 1559019, 1701543, 1582843, 1867891, 1291107, 1380551, 1552750, 1559019},
                {1570722, 1421929, 1582843, 1374699, 1344606, 1403956, 1356727, 1505521, 1364668, 1362578},
                {1594964, 1374699, 1336247, 1725367, 1475532},
                {2426703, 2391594, 2397027, 2973811, 2302151, 2961690, 2688763, 2349380, 2224828, 2284178}
        };
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, position);//第几套
        bundle.putInt("termAddValue", 200);
        bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_OTHER);//单元消耗积分


        bundle.putString(Constant.EXTRA_TERM_NAME, title);//套题总的名称，从易到难等
        bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/listen/term");
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_listen));
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(2130837627 + position));
        bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizes[position]);

        //听力训练
        int[] unit_li_text00_00 = new int[]{R.raw.unit_le_text00_00, R.raw.unit_le_text01_00, R.raw.unit_le_text02_00, R.raw.unit_le_text03_00, R.raw.unit_le_text04_00};
        // Only the first text resource id of each group is sent, chosen by position from a
        // five-entry array.
        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, unit_li_text00_00[position]);

        int[] unit_le_qu00_00 = new int[]{R.raw.unit_le_qu00_00, R.raw.unit_le_qu01_00, R.raw.unit_le_qu02_00, R.raw.unit_le_qu03_00, R.raw.unit_le_qu04_00};
        // Question resource for the same group, chosen the same way, so both arrays must stay in
        // group order.
        bundle.putInt(Constant.EXTRA_WORD_OTHER_FIRST_RAW_ID, unit_le_qu00_00[position]);
        return bundle;
    }

    //词汇
    private Bundle getBundle_txt_cihui(int position, String title) {
        Bundle bundle = new Bundle();
        // Positions arrive offset by 3, so position 4 gives index 1, the unit names at base + 1
        // and cihui01_00. Valid positions are 3–5; anything else goes outside the three-entry
        // array and throws.
        bundle.putInt(Constant.EXTRA_TERM_INDEX, position - 3);//第几套
        bundle.putInt("termAddValue", 1000);
        bundle.putString(Constant.EXTRA_TERM_NAME, title);//套题总的名称，从易到难等

        // The base is applied after subtracting 3, so the resource ids line up with the zero-based
        // index.
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(2130837619 + position - 3));

        int[] cihui00_00 = new int[]{R.raw.cihui00_00, R.raw.cihui01_00, R.raw.cihui02_00};
        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, cihui00_00[position - 3]);
        return bundle;
    }

    //语法
    private Bundle getBundle_txt_yufa(int position, String title) {
        Bundle bundle = new Bundle();
        // Unlike the word builders this one sets no URL path or file sizes, only a text raw
        // resource.
        bundle.putInt(Constant.EXTRA_TERM_INDEX, position);//第几套
        bundle.putInt("termAddValue", 1100);
        bundle.putString(Constant.EXTRA_TERM_NAME, title);//套题总的名称，从易到难等

        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(2130837640 + position));

        int[] yufa00_00 = new int[]{R.raw.yufa00_00, R.raw.yufa01_00, R.raw.yufa02_00, R.raw.yufa03_00, R.raw.yufa04_00, R.raw.yufa05_00, R.raw.yufa06_00, R.raw.yufa07_00, R.raw.yufa08_00, R.raw.yufa09_00, R.raw.yufa10_00};
        // Eleven entries, so position must be 0–10.
        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, yufa00_00[position]);
        return bundle;
    }

    //句子
    private Bundle getBundle_txt_juzi(int position, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, position);//第几套
        bundle.putInt("termAddValue", 1200);
        bundle.putString(Constant.EXTRA_TERM_NAME, title);//套题总的名称，从易到难等

        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(2130837622 + position));

        int[] juzi00_00 = new int[]{R.raw.juzi00_00, R.raw.juzi01_00, R.raw.juzi02_00, R.raw.juzi03_00, R.raw.juzi04_00};
        // Five entries, so position must be 0–4.
        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, juzi00_00[position]);
        return bundle;
    }

    //情景
    private Bundle getBundle_txt_qingjing(int position, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, position);//第几套
        // Shares the value 1200 with getBundle_txt_juzi.
        bundle.putInt("termAddValue", 1200);
        bundle.putString(Constant.EXTRA_TERM_NAME, title);//套题总的名称，从易到难等

        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(2130837632 + position));

        int[] qingjing00_00 = new int[]{R.raw.qingjing00_00, R.raw.qingjing01_00};
        // Two entries, so only positions 0 and 1 are valid.
        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, qingjing00_00[position]);
        return bundle;
    }

    //语法视频
    private Bundle getBundle_video_grammer(int position, String title) {
        // A single row of 25 sizes; its length matches termSizeCount_grammer_video[0], which
        // deleteUnitFile uses as the file count.
        final int[][] fileSizes = new int[][]{
                {45396474, 63900922, 70049236, 102456962, 78377043, 81694480, 57079922, 106250552, 50733569,
                        74619140, 59536398, 69444755, 69273829, 57572349, 95461444, 72552994, 103280057, 94306661, 69516079,
                        63355243, 103057355, 68875702, 73198312, 67422614, 77519308}
        };
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, position);//第几套
        bundle.putInt("termAddValue", 6500);
        bundle.putString(Constant.EXTRA_TERM_NAME, title);//套题总的名称
        // The only builder that also sets a storage directory; deleteUnitFile builds its file
        // names from the same prefix.
        bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO);
        bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_video_grammer/term");
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_video_grammer));
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(2130837697 + position));
        bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizes[position]);
        // Page-name array for the set, found like the unit names: a fixed base plus position.
        bundle.putStringArray(Constant.EXTRA_BOOK_PAGE_ARRAY, getResources().getStringArray(2130837706 + position));
        bundle.putString(Constant.EXTRA_TONGJI_STR, "enprvideo03");
        bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_GRAMMER);//单元消耗积分
        bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, R.drawable.ic_video_grammer_demo_full);

        int[] srt00_00 = new int[]{R.raw.unit_video_grammer_srt00_00};
        // One entry, so position must be 0.
        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, srt00_00[position]);
        return bundle;
    }


    /**
     * 以下为语法视频 文件删除
     */
    int[] termSizeCount_grammer_video = new int[]{25};//每套的文件数

    //删除按钮
    public void deleteFile(final int position) {//删除
        // Nothing is deleted unless the user confirms; the positive action closes the dialog,
        // shows progress and runs the deletion off the UI thread.
        new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {//确定删除内容
                dialog.cancel();//关闭对话框
                showProgressDialog("文件删除中，请稍候...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deleteUnitFile(position);
                        // Sent only after deleteUnitFile has finished, so the progress dialog
                        // stays up until every file has been handled.
                        exportHandler.sendEmptyMessage(2);//删除完成
                    }
                }).start();
            }

        }.show("警告！！！", "确定要删除该部分所有课件吗？ 【注】删除后，以后再次使用时，需要重新下载。",
                "确定删除", "取消", true);
    }

    /**
     * 删除该套所有单元文件
     */
    private long deleteUnitFile(int position) {
        // With a single empty prefix the inner loop runs once, so each name is the root prefix +
        // position + "_" + i + FILE_HOUZUI; for position 0 and i = 24 that gives prefix + "0_24" +
        // suffix.
        String[] nameStr = {""};
        for (int i = 0; i < termSizeCount_grammer_video[position]; i++) {
            for (int j = 0; j < nameStr.length; j++) {
                final String fileName = Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO + nameStr[j] + position + "_" + i + Constant.FILE_HOUZUI;

                File file = new File(fileName);
                // Missing files are skipped, so a set with nothing downloaded deletes nothing and
                // still reports completion.
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        return 0;
    }

    /**
     * Created while the activity is constructed, so its messages are handled on the UI thread,
     * where dialogs and toasts may be touched.
     */
    Handler exportHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 2, the deletion-done signal, is handled; others are ignored.
            if (msg.what == 2) {
                stopProgressDialog();
                showToast("删除成功");
            }
        }
    };

    /**
     * Text-tile adapter shared by the first two grids; index decides whether a tile shows an icon
     * beside its label or an image in its place.
     */
    class GridViewAdapter extends BaseAdapter {
        String[] titles;
        int index;

        public GridViewAdapter(String[] titles, int index) {
            this.titles = titles;

            this.index = index;
        }

        @Override
        public int getCount() {
            // A null title array yields an empty grid instead of a crash.
            return titles == null ? 0 : titles.length;
        }

        @Override
        public Object getItem(int position) {
            // Clicks are not routed through getItem or getItemId; each row view carries its own
            // listener instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated only when no recycled view is offered; a recycled view already
            // carries its holder in its tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_group_exam_grid, parent, false);
                holder = new ViewHolder();
                holder.titleTv = (TextView) convertView.findViewById(R.id.item_textview);
                holder.mp3TagIv = (ImageView) convertView.findViewById(R.id.item_iv_tag_mp3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleTv.setText(titles[position]);
            // Reset on each bind because recycled views keep the visibility they had for their
            // previous row.
            holder.mp3TagIv.setVisibility(View.GONE);

            holder.titleTv.setTextColor(getResources().getColor(R.color.common_txt_color));

            if (index == 0) {
                holder.mp3TagIv.setVisibility(View.VISIBLE);
                holder.mp3TagIv.setImageResource(R.drawable.ic_word_fenlei);
            }

            if (index == 1) {
                holder.mp3TagIv.setVisibility(View.VISIBLE);
                // The image id is a fixed base plus position, so position 2 shows the id two above
                // position 0's.
                holder.mp3TagIv.setImageResource(2131165558 + position);
                // The label is hidden but still passed to clickItem as the title.
                holder.titleTv.setVisibility(View.GONE);
            }

            // A fresh listener is attached on each bind, so a recycled view reports its current
            // position rather than the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickItem(index, position, titles[position]);
                }
            });
            return convertView;
        }
    }

    /**
     * Adapter for the listening grid; it differs from GridViewAdapter in its layout and a second
     * subtitle line.
     */
    class GridViewAdapterListen extends BaseAdapter {
        String[] titles;
        int index;

        public GridViewAdapterListen(String[] titles, int index) {
            this.titles = titles;

            this.index = index;
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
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
            if (convertView == null) {
                // This layout has an extra text view for the subtitle, which the holder keeps in
                // titleTv_small.
                convertView = getLayoutInflater().inflate(R.layout.item_group_exam_listen, parent, false);
                holder = new ViewHolder();
                holder.titleTv = (TextView) convertView.findViewById(R.id.item_textview);
                holder.titleTv_small = (TextView) convertView.findViewById(R.id.item_textview_num);
                holder.mp3TagIv = (ImageView) convertView.findViewById(R.id.item_iv_tag_mp3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleTv.setText(titles[position]);

            // Reads titles03_small directly by position, so the titles passed in must not be
            // longer than that array.
            holder.titleTv_small.setText(titles03_small[position]);
            holder.mp3TagIv.setVisibility(View.GONE);


            holder.titleTv.setTextColor(getResources().getColor(R.color.common_txt_color));

            // The tag image is always hidden in this adapter; the icon set below it does not show.
            holder.mp3TagIv.setVisibility(View.GONE);
            holder.mp3TagIv.setImageResource(R.drawable.ic_word_fenlei);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickItem(index, position, titles[position]);
                }
            });
            return convertView;
        }
    }


    /**
     * Holder shared by both adapters; titleTv_small is filled only by the listening adapter and
     * stays null for GridViewAdapter views.
     */
    static class ViewHolder {
        TextView titleTv;
        TextView titleTv_small;
        ImageView mp3TagIv;
        ImageView newIv;
    }


}
