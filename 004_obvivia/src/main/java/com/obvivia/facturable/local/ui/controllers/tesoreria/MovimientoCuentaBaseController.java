/*
 * Abstract base for the account-movement form controllers: it passes the model to BaseController
 * and returns it from getModel typed as the concrete subclass T.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.local.ui.models.tesoreria.MovimientoCuentaBaseModel;

public abstract class MovimientoCuentaBaseController<T extends MovimientoCuentaBaseModel > extends BaseController<T> {

	public MovimientoCuentaBaseController(T  model) {
		super(model);
	}

	@Override
	public T getModel(){
		return this.model;
	}
}
