/*
 * Serializable map location shared by LpcxBean and BankBean. The coordinates are kept as strings,
 * so any reader that needs numbers must parse them and deal with empty or malformed values itself.
 */
package com.quanovik.gjj.bean.dk;

import java.io.Serializable;

/**
 * 地图位置：经度 x、纬度 y 与图片
 */
public class LpcxmapBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String x;
    private String y;
    private String img;

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
