package com.quanovik.gjj.ui.gjj;

import com.quanovik.gjj.TitledActivity;

/**
 * 账户明细查询
 */
public class ZhmxcxActivity extends TitledActivity {
}
