package com.obvivia.facturable.cuentasPago.bl;

import com.obvivia.facturable.cuentasPago.to.TipoCuentaPagoTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;

/**
 * 
 *         Description: Interface BL para manejo cat√°logo de cat_tipo_cuenta_pago
 *                      Table: cat_tipo_cuenta_pago
 */
public interface TipoCuentaPagoBL extends GenericBL<TipoCuentaPagoTO> {

}
