package com.frame.admin.core.util;

/**
 * Validation groups of the add and the update forms.
 */
public class ValidateConfig {
    public interface ADD {
    }

    public interface UPDATE {
    }
}
