/*
 * Wraps a single list of PeriodoTO, and the setter keeps the caller's list, which stays null until
 * set.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.nomina.to.PeriodoTO;

import java.util.List;

public class NominaPeriodosWO {
	
	private List<PeriodoTO> periodos;

	public List<PeriodoTO> getPeriodos() {
		return periodos;
	}

	public void setPeriodos(List<PeriodoTO> periodos) {
		this.periodos = periodos;
	}
	
	

}
