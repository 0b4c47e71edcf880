/*
 * Serializable type that declares no fields beyond its serial version id.
 */
package com.quanovik.gjj.bean.gjj;

import java.io.Serializable;

/**
 * 业务咨询子项（随条件选择页面传递）
 */
public class Consultsub implements Serializable {
	private static final long serialVersionUID = 1L;
}
