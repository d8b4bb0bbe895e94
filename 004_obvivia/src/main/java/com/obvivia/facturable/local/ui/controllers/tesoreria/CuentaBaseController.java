/*
 * Base class for the account capture sub-forms. It fixes the model to a CuentaBaseModel subtype
 * and returns that model with its exact type from getModel.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.local.ui.models.tesoreria.CuentaBaseModel;

public abstract class  CuentaBaseController<T extends CuentaBaseModel> extends PaneController<T> {
    public CuentaBaseController(T model) {
        super(model);
    }

    @Override
    public T getModel() {
        return model;
    }
}
