package cn.tellera.tools.util;

/**
 * 转换结果回调
 */
@FunctionalInterface
public interface BeanCopyUtilCallBack<S, T> {
    /**
     * Order as declared: the source object comes first and the converted target second; parameter
     * names are swapped relative to the type letters.
     */
    void callBack(S t, T s);
}
