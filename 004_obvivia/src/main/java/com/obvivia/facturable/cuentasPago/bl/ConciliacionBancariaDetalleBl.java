package com.obvivia.facturable.cuentasPago.bl;

import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaDetalleTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;

/**
 * 
 *         Description: Interface BL para manejo entity: ConciliacionBancariaDetalle
 *                   Table: conciliacion_bancaria_detalle
 */
public interface ConciliacionBancariaDetalleBl extends GenericBL<ConciliacionBancariaDetalleTO> {
 
}
