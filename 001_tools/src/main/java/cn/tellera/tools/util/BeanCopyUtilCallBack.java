package cn.tellera.tools.util;

/**
 * 转换结果回调
 */
@FunctionalInterface
public interface BeanCopyUtilCallBack<S, T> {
    /**
     * Order as declared: the source object comes first and the converted target second.
     */
    void callBack(S source, T target);
}
