/*
 * Wraps one list of UnidadTO, stored and returned by reference and null until set.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.admin.to.UnidadTO;

import java.util.List;

public class UnidadesMedidaWO {
	
	private List<UnidadTO> unidades;

	public List<UnidadTO> getUnidades() {
		return unidades;
	}

	public void setUnidades(List<UnidadTO> unidades) {
		this.unidades = unidades;
	}

}
