package com.quanovik.gjj;

/**
 * 带 Fragment 的页面基类（同 BaseFragmentActivity）
 */
public class BaseActivity_Fragment extends BaseFragmentActivity {
}
