/*
 * Reply of fitness/add, carrying only the new record's id.
 */
package com.allefen.infit.mvp.main.sport.report;

/**
 * fitness/add 返回的记录
 */
public class ResSportAdd {

    private int id;

    public int getId() {
        return id;
    }
}
