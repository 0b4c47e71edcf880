package com.quanovik.gjj.ui.more;

import com.quanovik.gjj.TitledActivity;

/**
 * 新浪微博、腾讯微博
 */
public class WeiboActivity extends TitledActivity {
}
