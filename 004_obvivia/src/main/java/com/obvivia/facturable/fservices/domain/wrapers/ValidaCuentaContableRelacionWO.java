/*
 * Wraps one list of CuentaContableRelacionTO. The setter keeps the caller's reference without
 * copying, and the getter returns null until a list is set.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;

import java.util.List;

public class ValidaCuentaContableRelacionWO {

	
	private List<CuentaContableRelacionTO> cuentasRelacionadas;

	public List<CuentaContableRelacionTO> getCuentasRelacionadas() {
		return cuentasRelacionadas;
	}

	public void setCuentasRelacionadas(List<CuentaContableRelacionTO> cuentasRelacionadas) {
		this.cuentasRelacionadas = cuentasRelacionadas;
	}

	
}
