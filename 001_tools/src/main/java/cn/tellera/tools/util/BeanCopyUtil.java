package cn.tellera.tools.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.springframework.beans.BeanUtils;

/**
 * 对象属性复制：同名且类型相同的属性被复制，其余忽略
 */
public class BeanCopyUtil {

    /**
     * Spring's BeanUtils rejects a null source or target.
     */
    public static void copyProperties(Object source, Object target) {
        BeanUtils.copyProperties(source, target);
    }

    public static <S, T> List<T> copyListProperties(List<S> sources, Supplier<T> target) {
        return copyListProperties(sources, target, null);
    }

    /**
     * 每个对象复制后调用回调，回调可为null
     */
    public static <S, T> List<T> copyListProperties(List<S> sources, Supplier<T> target, BeanCopyUtilCallBack<S, T> callBack) {
        // Sized to the input. A null list throws, while an empty list gives an empty result.
        List<T> list = new ArrayList<>(sources.size());
        for (S source : sources) {
            // The supplier must return a new object on each call. Otherwise every element is the
            // same instance.
            T t = target.get();
            BeanUtils.copyProperties(source, t);
            if (callBack != null) {
                // Runs after the copy, so it can fill fields whose names or types differ.
                callBack.callBack(source, t);
            }
            list.add(t);
        }
        return list;
    }
}
