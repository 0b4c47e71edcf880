package com.quanovik.gjj.ui.gjj;

import com.quanovik.gjj.TitledActivity;

/**
 * 账户余额查询
 */
public class ZhyecxActivity extends TitledActivity {
}
