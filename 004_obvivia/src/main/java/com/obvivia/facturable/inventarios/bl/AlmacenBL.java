/*
 * Declares a single operation that derives a CuentaContableTO from an AlmacenTO under a given
 * DBSessionTO; unlike its sibling interfaces it does not extend GenericBL.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public interface AlmacenBL {

	CuentaContableTO generarCuentaContableAlmacen(AlmacenTO pAlmacenTO, DBSessionTO pDBSessionTO);
	
}
