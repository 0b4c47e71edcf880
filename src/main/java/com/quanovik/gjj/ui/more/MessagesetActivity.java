package com.quanovik.gjj.ui.more;

import com.quanovik.gjj.TitledActivity;

/**
 * 消息设置
 */
public class MessagesetActivity extends TitledActivity {
}
