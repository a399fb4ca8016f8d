/*
 * Base of response beans, holding a string id that subclasses such as ResUser read and write
 * through the accessors.
 */
package com.allefen.infit.mvp.bean;

import java.io.Serializable;

/**
 * 返回数据基类
 */
public class ResBase implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
