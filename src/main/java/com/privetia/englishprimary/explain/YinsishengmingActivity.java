package com.privetia.englishprimary.explain;

/**
 * 用户协议 / 隐私政策：与单元讲解一样，显示 explain_raw_id 指向的文本，标题为 unitName
 */
public class YinsishengmingActivity extends ExplainTabActivity {
}
