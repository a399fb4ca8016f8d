/*
 * Stand-in for Gprinter's GpCom (com.gprinter.command): the service's result codes.
 */
package com.gprinter.command;

public class GpCom {

    public enum ERROR_CODE {
        SUCCESS, FAILED
    }

    public static String getErrorText(ERROR_CODE code) {
        return code == ERROR_CODE.SUCCESS ? "成功" : "失败";
    }
}
