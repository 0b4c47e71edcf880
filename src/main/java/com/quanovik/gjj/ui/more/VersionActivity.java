package com.quanovik.gjj.ui.more;

import com.quanovik.gjj.TitledActivity;

/** 版本信息 */
public class VersionActivity extends TitledActivity {}
