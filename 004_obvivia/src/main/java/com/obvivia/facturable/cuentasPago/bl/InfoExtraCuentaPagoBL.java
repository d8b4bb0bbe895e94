/*
 * Declares the service for extra payment-account data: the GenericBL operations plus insertar,
 * which takes a whole CuentaPagoVO rather than an InfoExtraCuentaPagoTO.
 */
package com.obvivia.facturable.cuentasPago.bl;

import com.obvivia.facturable.cuentasPago.to.InfoExtraCuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

/**
 * 
 *         Description: Interface BL para manejo entity: InfoExtraCuentaPago
 *                   Table: info_extra_cuenta_pago
 */
public interface InfoExtraCuentaPagoBL extends GenericBL<InfoExtraCuentaPagoTO> {

	ResultadoWS insertar(CuentaPagoVO cuenta, DBSessionTO session); 
}
