/*
 * Pane model contract for editing a CuentaPagoVO; it exposes the current account and a form reset.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.fx.ui.models.PaneModel;

public interface CuentaBaseModel extends PaneModel<CuentaPagoVO> {

	public CuentaPagoVO getCuenta();
	
	void clearForm();
}
