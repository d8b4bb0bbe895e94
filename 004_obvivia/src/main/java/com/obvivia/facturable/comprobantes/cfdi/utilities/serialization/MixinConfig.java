/*
 * Plain mutable holder pairing a target class, element, with a mix-in class; the no-argument
 * constructor leaves both null until the setters run, and toString prints both.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization;

public class MixinConfig {
    
    private Class<?> element;
    private Class<?> mixin;
    
    public MixinConfig() {
    }
    
    public MixinConfig(Class<?> element, Class<?> mixin) {
        this.element = element;
        this.mixin = mixin;
    }

    public Class<?> getElement() {
        return element;
    }

    public void setElement(Class<?> element) {
        this.element = element;
    }

    public Class<?> getMixin() {
        return mixin;
    }

    public void setMixin(Class<?> mixin) {
        this.mixin = mixin;
    }
    
    @Override
    public String toString() {
    	return "MixinConfig [element=" + element + ", mixin=" + mixin + "]";
    }
}
