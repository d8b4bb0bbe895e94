/*
 * Root contract with a single initialize hook, extended by the form, pane and report model
 * interfaces.
 */
package com.obvivia.facturable.fx.ui.models;

public interface BaseModel {
    void initialize();
}
