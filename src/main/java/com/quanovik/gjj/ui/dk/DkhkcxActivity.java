package com.quanovik.gjj.ui.dk;

import com.quanovik.gjj.TitledActivity;

/**
 * 贷款还款查询
 */
public class DkhkcxActivity extends TitledActivity {
}
