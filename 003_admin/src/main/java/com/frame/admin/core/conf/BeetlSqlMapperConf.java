package com.frame.admin.core.conf;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.beetl.sql.core.SQLManager;
import org.beetl.sql.core.mapper.DefaultMapperBuilder;
import org.beetl.sql.core.mapper.MapperJavaProxy;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.annotation.Configuration;

/**
 * The DAOs' default methods (BaseMapper.exist): BeetlSQL 2 calls them through a
 * MethodHandles.Lookup constructor that only Java 8 has, so on this Java the SQLManager gets a
 * mapper builder that calls them through MethodHandles.privateLookupIn.
 */
@Configuration
public class BeetlSqlMapperConf implements BeanPostProcessor {

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        // Only the SQLManager is changed; every other bean comes back as it was.
        if (bean instanceof SQLManager) {
            SQLManager sqlManager = (SQLManager) bean;
            sqlManager.setMapperBuilder(new DefaultMapperBuilder(sqlManager) {
                @Override
                @SuppressWarnings("unchecked")
                public <T> T buildInstance(Class<T> mapperInterface) {
                    MapperJavaProxy handler = new MapperJavaProxy(this, sqlManager, mapperInterface) {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // unreflectSpecial, with the interface itself as caller, runs the
                            // interface's own default body. A plain call would go back into this
                            // proxy and loop.
                            if (method.isDefault()) {
                                Class<?> type = method.getDeclaringClass();
                                // privateLookupIn into the declaring interface takes the place of
                                // the Java 8-only Lookup constructor. bindTo(proxy) sends the
                                // default body's calls to abstract methods back through the proxy.
                                return MethodHandles.privateLookupIn(type, MethodHandles.lookup()).unreflectSpecial(method, type)
                                        .bindTo(proxy).invokeWithArguments(args);
                            }
                            // Abstract methods keep BeetlSQL's own SQL dispatch.
                            return super.invoke(proxy, method, args);
                        }
                    };
                    // The proxy uses the DAO interface's own class loader and implements only that
                    // interface.
                    return (T) Proxy.newProxyInstance(mapperInterface.getClassLoader(), new Class<?>[]{mapperInterface}, handler);
                }
            });
        }
        return bean;
    }
}
