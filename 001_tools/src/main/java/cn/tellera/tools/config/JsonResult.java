package cn.tellera.tools.config;

import lombok.Data;

/**
 * 统一返回结果：code 200 为成功，其余为失败，msg 为提示，data 为数据
 */
@Data
public class JsonResult<T> {

    private int code;

    private String msg;

    private T data;

    public JsonResult() {
    }

    public JsonResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Fills this same instance and returns it, so it chains after new JsonResult<>(). Code is
     * always 200.
     */
    public JsonResult<T> ok(T data) {
        this.code = 200;
        this.msg = "success";
        this.data = data;
        return this;
    }

    /**
     * Data stays null on an error result.
     */
    public static <T> JsonResult<T> error(int code, String msg) {
        return new JsonResult<>(code, msg);
    }
}
