/*
 * Immutable name/info row: both values are fixed by the constructor and have no setters.
 */
package com.quanovik.gjj.bean.ywbl;

/**
 * 列表中的一行：名称与内容
 */
public class NameInfo {
    private String name;
    private String info;

    public NameInfo(String name, String info) {
        this.name = name;
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }
}
