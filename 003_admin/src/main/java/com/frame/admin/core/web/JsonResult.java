package com.frame.admin.core.web;

/**
 * The JSON answer of the controllers: code, msg, data (and extdata).
 */
public class JsonResult<T> {
    private String code;
    private String msg;
    private T data;
    /**
     * None of the factories sets extdata; only its setter does.
     */
    private Object extdata;
    private boolean success;

    /**
     * Data stays null and msg is the default description of SUCCESS.
     */
    public static <T> JsonResult<T> success() {
        return success(null);
    }

    public static <T> JsonResult<T> success(T data) {
        // The message is the fixed description of SUCCESS; successMessage is the way to send your
        // own.
        JsonResult<T> ret = of(JsonReturnCode.SUCCESS, JsonReturnCode.SUCCESS.getDesc());
        ret.setData(data);
        return ret;
    }

    public static <T> JsonResult<T> successMessage(String msg) {
        return of(JsonReturnCode.SUCCESS, msg);
    }

    public static <T> JsonResult<T> fail() {
        return of(JsonReturnCode.FAIL, JsonReturnCode.FAIL.getDesc());
    }

    /**
     * The same as failMessage(msg).
     */
    public static <T> JsonResult<T> fail(String msg) {
        return failMessage(msg);
    }

    public static <T> JsonResult<T> failMessage(String msg) {
        return of(JsonReturnCode.FAIL, msg);
    }

    /**
     * Every factory goes through here, so code, msg and success always agree: success is true only
     * for SUCCESS.
     */
    private static <T> JsonResult<T> of(JsonReturnCode code, String msg) {
        JsonResult<T> ret = new JsonResult<>();
        ret.setCode(code.getCode());
        ret.setMsg(msg);
        ret.setSuccess(code == JsonReturnCode.SUCCESS);
        return ret;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Object getExtdata() {
        return extdata;
    }

    public void setExtdata(Object extdata) {
        this.extdata = extdata;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
