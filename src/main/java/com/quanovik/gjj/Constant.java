package com.quanovik.gjj;

/**
 * 公共常量
 */
public interface Constant {
}
