package com.quanovik.gjj.ui.more;

import com.quanovik.gjj.TitledActivity;

/** 推送渠道设置 */
public class MessageSetPushChannelActivity extends TitledActivity {}
