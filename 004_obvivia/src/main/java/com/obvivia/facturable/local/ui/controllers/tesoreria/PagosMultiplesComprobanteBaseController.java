/*
 * Abstract base for panes backed by a multiple-payment model. The getModel override returns the
 * model with its specific type, so MovimientosCuentasController can read the payment when it
 * saves.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.local.ui.models.tesoreria.PagoMultipleComprobanteBaseModel;

public abstract class PagosMultiplesComprobanteBaseController<T extends PagoMultipleComprobanteBaseModel> extends BaseController<T> {

    /**
     * Constructor for base controller
     *
     * @param model the model of the controller
     */
    public PagosMultiplesComprobanteBaseController(T model) {
        super(model);
    }

    @Override
    public T getModel() {
        return model;
    }
}
