/*
 * Envelope of API replies: success means code equals HttpCode.SUCCESS, access holds for any code
 * except NOTACCESS, and getMsg lets HttpCode.getMessage choose the text from code and msg.
 */
package com.allefen.infit.third_lib.http;

/**
 * 接口返回的外层：{"code":0,"msg":"","data":{...}}
 */
public class HttpResult<T> {

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == HttpCode.SUCCESS;
    }

    public boolean isAccess() {
        return code != HttpCode.NOTACCESS;
    }

    public String getMsg() {
        return HttpCode.getMessage(code, msg);
    }

    public T getResult() {
        return data;
    }
}
