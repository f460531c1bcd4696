/*
 * Serializable mode record passed as an intent extra; the two- and three-argument constructors
 * leave time at 0.0, and the two-argument one also leaves isShow false.
 */
package com.yc.memory.entity;

import java.io.Serializable;

public class ModelEntity implements Serializable {
    public String id;//  key
    public int number;//  记忆个数
    public double time;//  耗时
    public boolean isShow;//  显示选字    true显示  false不显示

    public ModelEntity() {
    }

    public ModelEntity(String id, int number) {
        this.id = id;
        this.number = number;
    }

    public ModelEntity(String id, int number, boolean isShow) {
        this.id = id;
        this.number = number;
        this.isShow = isShow;
    }
}
