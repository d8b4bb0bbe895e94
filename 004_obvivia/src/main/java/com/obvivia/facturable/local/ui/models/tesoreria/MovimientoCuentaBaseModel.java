/*
 * Contract shared by the movement sub-forms: along with BaseModel and ReusableModel, each accepts
 * a movement type from its parent and exposes a combined form validator and a save command.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.fx.ui.models.BaseModel;
import com.obvivia.facturable.fx.ui.models.ReusableModel;

import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;

public interface MovimientoCuentaBaseModel extends BaseModel, ReusableModel {

	/**
	 * Establece un tipo de movimiento para la implementación
	 * @param tipoMovimiento
	 */
	public void setTipoMovimiento(TipoMovimientoCuenta tipoMovimiento);

	public CompositeValidator getFormValidator();

	public Command getSaveCommand();

}
