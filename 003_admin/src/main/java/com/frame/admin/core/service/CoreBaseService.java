package com.frame.admin.core.service;

import com.frame.admin.core.annotation.Dict;
import com.frame.admin.core.util.beetl.DictQueryFunction;

import java.lang.reflect.Field;
import java.util.List;

import org.beetl.sql.core.SQLManager;
import org.beetl.sql.core.TailBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Common operations of the entity services; T is the entity of the subclass.
 */
public class CoreBaseService<T> {
    @Autowired
    protected CorePlatformService platformService;
    @Autowired
    protected SQLManager sqlManager;
    @Autowired
    protected DictQueryFunction dictQueryFunction;

    @SuppressWarnings("unchecked")
    protected Class<T> getEntityClass() {
        // getUserClass unwraps a proxy subclass, such as the one made for @Transactional, so the
        // type argument is read from the real service. Returns null when the subclass leaves T
        // unbound.
        return (Class<T>) GenericTypeResolver.resolveTypeArgument(ClassUtils.getUserClass(getClass()), CoreBaseService.class);
    }

    /** The row of that id, or null. */
    public T queryById(Object id) {
        return sqlManager.single(getEntityClass(), id);
    }

    /** Inserts the model; a database-assigned id is put back on it, an @AssignID id stays on it. */
    public boolean save(T model) {
        // The second argument asks for the generated key. With @AssignID the id is already on the
        // model, so no key is fetched.
        return sqlManager.insert(model, !assignsId(model.getClass())) > 0;
    }

    private static boolean assignsId(Class<?> c) {
        // Walks the superclasses because the id field may be declared on a base entity.
        for (; c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(org.beetl.sql.core.annotatoin.AssignID.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean insert(T model) {
        return save(model);
    }

    public boolean update(T model) {
        return sqlManager.updateById(model) > 0;
    }

    /** Updates only the non-null fields. */
    public boolean updateTemplate(T model) {
        return sqlManager.updateTemplateById(model) > 0;
    }

    /** Tenant of the current session; a service may fix its own. */
    public Long getTenantId() {
        // Throws through getCurrentUser when nobody is logged in.
        return platformService.getBaseSession().getTenantId();
    }

    public boolean forceDelete(Object id) {
        // Returns false when no row has that id.
        return sqlManager.deleteById(getEntityClass(), id) > 0;
    }

    /**
     * For each field marked {@link Dict}, puts the dictionary text of its value as the tail
     * "&lt;field&gt;Text".
     */
    public void queryListAfter(List list) {
        if (list == null) {
            return;
        }
        for (Object o : list) {
            // Only a TailBean can hold the extra "Text" value; other rows are left unchanged.
            if (!(o instanceof TailBean)) {
                continue;
            }
            ReflectionUtils.doWithFields(o.getClass(), f -> {
                Dict dict = f.getAnnotation(Dict.class);
                // Needed because entity fields are usually private.
                ReflectionUtils.makeAccessible(f);
                Object v = f.get(o);
                // A null value gets no Text entry at all. A field status=1 gets the tail
                // "statusText" with the dictionary text of "1".
                if (v != null) {
                    ((TailBean) o).set(f.getName() + "Text", dictQueryFunction.getText(dict.type(), String.valueOf(v)));
                }
            }, (Field f) -> f.isAnnotationPresent(Dict.class));
        }
    }
}
