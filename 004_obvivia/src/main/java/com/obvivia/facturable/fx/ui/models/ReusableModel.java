/*
 * Lets a model reset its form through clearForm; FormModel extends it.
 */
package com.obvivia.facturable.fx.ui.models;

public interface ReusableModel {
    public void clearForm();
}
