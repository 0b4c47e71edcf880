package com.quanovik.gjj.ui.dk;

import com.quanovik.gjj.TitledActivity;

/**
 * 贷款进度查询
 */
public class DkjdcxActivity extends TitledActivity {
}
