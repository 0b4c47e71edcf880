package com.quanovik.gjj.ui.dk;

import com.quanovik.gjj.TitledActivity;

/**
 * 还款计划查询
 */
public class LoanPlanActivity extends TitledActivity {
}
