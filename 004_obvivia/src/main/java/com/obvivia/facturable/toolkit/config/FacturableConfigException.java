/*
 * Checked, message-only exception, thrown for example when a property cannot be saved.
 */
package com.obvivia.facturable.toolkit.config;

public class FacturableConfigException extends Exception {

    private static final long serialVersionUID = 1L;

    public FacturableConfigException(String msg) {
        super(msg);
    }
}
