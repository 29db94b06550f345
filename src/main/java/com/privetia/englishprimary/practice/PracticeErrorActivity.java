/*
 * Shows the stored wrong-answer entries of one term and unit with the same card layout and grading
 * as the practice screen, and lets the learner remove an entry by long-pressing its card. onCreate
 * opens only the helper's error database. loadDataUnit then queries it on a worker thread, and
 * myHandler builds the cards on the main thread or shows a no-data message when there are none.
 * Removing an entry deletes it by id, clears every card and calls loadDataUnit again. The list and
 * the card indexes are rebuilt from the database rather than patched in place.
 */
package com.privetia.englishprimary.practice;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.Constant;

import java.util.ArrayList;

/**
 * 错题本
 *
 */
public class PracticeErrorActivity extends BaseActivity {
    private LinearLayout contentLayout;

    private TextView nodata_tv;

    /**
     * Taken from the intent and used as the filter for queryPracticeError. They are not changed
     * after onCreate.
     */
    private int termIndex;
    private int unitIndex;

    /**
     * Kept in card order; after a removal and reload it is replaced by the new query result.
     */
    private ArrayList<Practice> wordsModelList;

    private DataPracticeHelper practiceHelper;

    /**
     * selectTextColor and lineResId are filled by setChangeNightStyle before the first card is
     * inflated.
     */
    private int selectTextColor;// 选中文字颜色
    int lineResId = 0;
    private boolean night;

    private View contentLayoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        mContext = this;

        // The launching intent must carry extras. An index key that is absent reads as 0.
        Bundle bundle = this.getIntent().getExtras();
        termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
        unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);

        contentLayout = (LinearLayout) findViewById(R.id.activity_practice_content_layout);
        nodata_tv = (TextView) findViewById(R.id.nodata_tv);

        // Runs before loading, since addView reads the colours set here.
        setChangeNightStyle();// 设置夜间模式
        practiceHelper = new DataPracticeHelper();
        try {
            // Only the error database is opened here, and it is the only one this screen's queries
            // and deletes go through.
            practiceHelper.openErrorDb(this);
            // 读取题集
            loadDataUnit();
        } catch (Exception e) {
            showToast("数据查询失败");
            finish();
        }
    }

    /**
     * Called both at start and after each removal. It shows the progress dialog, and the query
     * result or failure reaches myHandler as message 0 or 1.
     */
    public void loadDataUnit() {
        showProgressDialog("题目读取中，请稍候...");
        new Thread(new Runnable() {
            public void run() {
                try {
                    ArrayList<Practice> wordsFilterListTem = practiceHelper
                            .queryPracticeError(termIndex, unitIndex);
                    myHandler.obtainMessage(0, wordsFilterListTem).sendToTarget();
                } catch (Exception e) {
                    myHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread. In case 0 the no-data check comes after the obj check. An empty
     * list, or a null result with no earlier list, shows the no-data tip. A non-empty list hides
     * the tip.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stopProgressDialog();
                    if (msg.obj != null) {
                        wordsModelList = (ArrayList<Practice>) msg.obj;
                        setDataList();
                        setTopbarTitle("错题本");
                    }
                    if (wordsModelList == null || wordsModelList.size() == 0) {
                        nodata_tv.setText(getResources().getString(
                                R.string.error_practice_no_tip));
                        nodata_tv.setVisibility(View.VISIBLE);
                    } else {
                        nodata_tv.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    showToast("数据查询失败");
                    finish();
                    break;

            }
        }
    };

    /**
     * 切换日夜间模式
     */
    private void setChangeNightStyle() {
        // night() picks the dark or the light divider drawable, text colour and background.
        night = night();
        contentLayoutView = findViewById(R.id.content_layout);
        if (night) {
            lineResId = R.drawable.line_dark;
            selectTextColor = getResources().getColor(
                    R.color.dark_normal_text_color);
            contentLayoutView
                    .setBackgroundColor(getResources().getColor(
                            R.color.dark_bg_color));
        } else {
            lineResId = R.drawable.bg_line;
            selectTextColor = getResources().getColor(R.color.common_txt_color);
            contentLayoutView.setBackgroundColor(getResources().getColor(
                    R.color.white));
        }
    }

    /**
     * 设置数据
     */
    public void setDataList() {
        // Child index i of contentLayout corresponds to list index i, because cards are appended
        // in order into a container that was cleared beforehand.
        final int size = wordsModelList.size();
        for (int i = 0; i < size; i++) {
            addView(wordsModelList.get(i), i);
        }
    }

    /**
     * Builds one wrong-answer card with its grading listeners and a long-press removal handler.
     */
    public void addView(final Practice model, final int position) {
        View view = getLayoutInflater().inflate(R.layout.item_practice, null);
        TextView question_tv = (TextView) view
                .findViewById(R.id.item_practice_question);
        RadioButton rb01_tv = (RadioButton) view
                .findViewById(R.id.item_practice_rb01);
        RadioButton rb02_tv = (RadioButton) view
                .findViewById(R.id.item_practice_rb02);
        RadioButton rb03_tv = (RadioButton) view
                .findViewById(R.id.item_practice_rb03);
        RadioButton rb04_tv = (RadioButton) view
                .findViewById(R.id.item_practice_rb04);
        ImageView practice_line = (ImageView) view
                .findViewById(R.id.item_practice_line);// 分割线

        question_tv.setTextColor(selectTextColor);
        rb01_tv.setTextColor(selectTextColor);
        rb02_tv.setTextColor(selectTextColor);
        rb03_tv.setTextColor(selectTextColor);
        rb04_tv.setTextColor(selectTextColor);
        practice_line.setBackgroundResource(lineResId);

        question_tv.setText(model.getQuestion());
        rb01_tv.setText(model.getOption1());
        rb02_tv.setText(model.getOption2());
        // Here only option 4 is hidden when empty; the third button stays visible whatever its
        // text.
        rb03_tv.setText(model.getOption3());
        if (TextUtils.isEmpty(model.getOption4())) {
            rb04_tv.setVisibility(View.GONE);
        } else {
            rb04_tv.setVisibility(View.VISIBLE);
            rb04_tv.setText(model.getOption4());
        }
        // 单选按钮监听
        rb01_tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) selectAnswer(model, position, 0);
            }
        });
        rb02_tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) selectAnswer(model, position, 1);
            }
        });
        rb03_tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) selectAnswer(model, position, 2);
            }
        });
        rb04_tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) selectAnswer(model, position, 3);
            }
        });

        // 长点击移除错题本
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // On confirm, the entry is deleted by id. The container is then emptied before the
                // reload; otherwise the reloaded cards would be appended after the old ones and
                // child indexes would no longer match list indexes.
                new BuilderDialog(mContext) {
                    @Override
                    public void positiveDo(Dialog dialog) {
                        dialog.cancel();
                        practiceHelper.deleteErrorPractice(model.getId());
                        contentLayout.removeAllViews();// 先清空视图数据
                        loadDataUnit();// 再重新读取错误题本数据
                    }
                }.show("提示", "确定要把该题从错题本内移除吗？", "确定", "取消", false);
                // Returning true consumes the long press, so no click is handled for the same
                // gesture.
                return true;
            }
        });

        contentLayout.addView(view);
    }

    /**
     * 选择答案
     *
     * @param model
     * @param position     位置
     * @param selectAnswer 用户选择的答案
     */
    public void selectAnswer(Practice model, int position, int selectAnswer) {
        // Finds the card by index. A right choice marks it green with √. A wrong one also shows
        // the correct letter, for example index 1 gives B, and marks the correct and the chosen
        // option.
        View childView = contentLayout.getChildAt(position);
        TextView answer_result_tv = (TextView) childView
                .findViewById(R.id.item_practice_answer_result_tv);
        answer_result_tv.setVisibility(View.VISIBLE);

        if (selectAnswer == model.getAnswerIndex()) {
            // 选择正确
            answer_result_tv.setTextColor(this.getResources().getColor(
                    R.color.textgreen));
            answer_result_tv.setText("回答正确");
            selectAnswerRadio(childView, model, selectAnswer, true);
        } else {
            // 选择错误
            answer_result_tv.setTextColor(this.getResources().getColor(
                    R.color.red));
            answer_result_tv.setText("回答错误，正确答案为："
                    + formatIntAnswerToStr(model.getAnswerIndex()));
            // 标出正确答案
            selectAnswerRadio(childView, model, model.getAnswerIndex(), true);
            // 选择错误答案
            selectAnswerRadio(childView, model, selectAnswer, false);
        }
        TextView explain_tv = (TextView) childView
                .findViewById(R.id.item_practice_explain_tv);
        String explain = model.getExplain();
        // The explanation needs at least two characters; otherwise its text is cleared, but the
        // view is still shown.
        if (explain != null && explain.length() >= 2) {
            explain_tv.setText("【解析】：" + explain);
        } else {
            explain_tv.setText("");
        }
        explain_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Index 0 to 3 gives A to D. Other values throw ArrayIndexOutOfBoundsException.
     */
    public String formatIntAnswerToStr(int answerIndex) {
        String answerArr[] = {"A", "B", "C", "D"};
        return answerArr[answerIndex];
    }

    /**
     * 选中一个RadioButton
     *
     * @param childView
     * @param model
     * @param selectAnswer
     * @param isRight
     */
    public void selectAnswerRadio(View childView, Practice model,
                                  int selectAnswer, boolean isRight) {
        // Writes the mark onto the model's option text, so repeated marking does not stack
        // symbols.
        RadioButton rb = null;
        switch (selectAnswer) {
            case 0:
                rb = (RadioButton) childView.findViewById(R.id.item_practice_rb01);
                break;
            case 1:
                rb = (RadioButton) childView.findViewById(R.id.item_practice_rb02);
                break;
            case 2:
                rb = (RadioButton) childView.findViewById(R.id.item_practice_rb03);
                break;
            case 3:
                rb = (RadioButton) childView.findViewById(R.id.item_practice_rb04);
                break;
        }
        String answerStr = getOptionStr(model, selectAnswer);
        if (isRight) {
            rb.setTextColor(getResources().getColor(R.color.textgreen));
            rb.setText(answerStr + "   √");
        } else {
            rb.setTextColor(getResources().getColor(R.color.red));
            rb.setText(answerStr + "   ×");
        }
    }

    /**
     * Gives null for indexes outside 0 to 3.
     */
    public String getOptionStr(Practice model, int selectAnswer) {
        String answer = null;
        switch (selectAnswer) {
            case 0:
                answer = model.getOption1();
                break;
            case 1:
                answer = model.getOption2();
                break;
            case 2:
                answer = model.getOption3();
                break;
            case 3:
                answer = model.getOption4();
                break;
        }
        return answer;
    }

    /**
     * 弹出移到回收站对话框
     *
     * @param model
     * @param position
     */
    public void showRemoveDialog(final Practice model, final int position) {
        // On confirm, updatePracticeToError is called with 2. The card at position is removed only
        // when that call returns true, and the dialog closes either way.
        new BuilderDialog(PracticeErrorActivity.this) {

            @Override
            public void positiveDo(Dialog dialog) {
                if (practiceHelper.updatePracticeToError(model, 2)) {
                    showToast("移动成功");
                    contentLayout.removeViewAt(position);
                } else {
                    showToast("移动失败");
                }
                dialog.cancel();
            }

        }.show("提示", "确定要将该题移动到回收站里吗？（移动并不会删除，点击左上角【回收站】按钮，仍可随时查看）", "确定",
                "取消", true);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the helper opened in onCreate.
        practiceHelper.close();
        super.onDestroy();
    }

}
