/*
 * Common contract for the labeled input controls: an enabled flag that can be read, set and
 * observed as a property, plus a validator whose status a visualizer shows on the inner input.
 */
package com.obvivia.facturable.fx.ui.controls;

import de.saxsys.mvvmfx.utils.validation.Validator;
import de.saxsys.mvvmfx.utils.validation.visualization.ValidationVisualizer;

import javafx.beans.property.BooleanProperty;

public interface LabeledControl {

    boolean isEnabled();

    void setEnabled(boolean enabled);

    BooleanProperty enabledProperty();

    /**
     * Establecer validador para los controles
     *
     * @param fieldValidator
     * @param visualizer
     */
    void setValidator(Validator fieldValidator, ValidationVisualizer visualizer);

}
