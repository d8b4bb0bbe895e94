package com.frame.admin.core.web;

/**
 * Result codes of {@link JsonResult}.
 */
public enum JsonReturnCode {
    /**
     * The codes are strings, sent as the code field. The description is the default msg of
     * success() and fail().
     */
    SUCCESS("200", "成功"),
    FAIL("500", "失败");

    private final String code;
    private final String desc;

    JsonReturnCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
