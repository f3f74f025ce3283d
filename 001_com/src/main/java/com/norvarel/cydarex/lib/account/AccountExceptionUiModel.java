/*
 * Plain holder for an account error's code and message. Gson reads and writes its two fields by
 * name, so the JSON keys are code and message. create fills both fields in one call.
 */
package com.norvarel.cydarex.lib.account;

/**
 * 模块独立异常类
 *
 */
public class AccountExceptionUiModel {
    /** 错误码 */
    private int code;
    /** 错误信息 */
    private String message;


    public static AccountExceptionUiModel create(int code, String message) {
        AccountExceptionUiModel errorUiModel = new AccountExceptionUiModel();
        errorUiModel.code = code;
        errorUiModel.message = message;
        return errorUiModel;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
