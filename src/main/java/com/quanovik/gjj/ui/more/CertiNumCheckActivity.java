package com.quanovik.gjj.ui.more;

import com.quanovik.gjj.TitledActivity;

/** 绑定银行卡（实名认证） */
public class CertiNumCheckActivity extends TitledActivity {}
