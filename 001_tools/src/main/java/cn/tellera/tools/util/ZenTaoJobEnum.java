/*
 * Maps ZenTao job role keys to Chinese display names and back, each lookup being a linear scan
 * over values().
 */
package cn.tellera.tools.util;

public enum ZenTaoJobEnum {
    DEV("dev", "Java工程师"),
    EOS("eos", "EOS工程师"),
    WEB("web", "前端工程师"),
    UI("ui", "UI工程师"),
    TEST("test", "测试工程师"),
    QA("qa", "测试"),
    PM("pm", "项目经理"),
    PO("po", "产品经理"),
    TD("td", "研发主管"),
    PD("pd", "产品主管"),
    TOP("top", "高层管理"),
    OTHERS("others", "其他");

    private String key;    // 键
    private String value;    // 值

    // 依键获取值
    public static String key2Value(String key) {
        for (ZenTaoJobEnum e : values()) {
            if (e.getKey().equals(key)) {
                return e.getValue();
            }
        }
        // No match, including a null key, gives null.
        return null;
    }

    // 依值获取键
    public static String value2Key(String value) {
        // An empty value maps to an empty key rather than null; any other unknown or null value
        // gives null.
        if("".equals(value)){
            return "";
        }
        for (ZenTaoJobEnum e : values()) {
            if (e.getValue().equals(value)) {
                return e.getKey();
            }
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    ZenTaoJobEnum(final String key, final String value) {
        this.key = key;
        this.value = value;
    }
}
