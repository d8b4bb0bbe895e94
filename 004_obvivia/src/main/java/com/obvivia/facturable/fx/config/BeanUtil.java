package com.obvivia.facturable.fx.config;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Registered in the application context at start; gives code that is not a bean (controllers,
 * models, helpers) the services of that context.
 */
public class BeanUtil implements ApplicationContextAware {

    /**
     * Static so code outside the context can reach it; it is set when the context starts.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        BeanUtil.context = applicationContext;
    }

    public static <T> T getBean(Class<T> beanClass) {
        // Until setApplicationContext has run, context is null and this throws
        // NullPointerException.
        return context.getBean(beanClass);
    }
}
