/*
 * Wraps a list of PeriodoTO entries in one object; the list stays null until setPeriodos is
 * called.
 */
package com.obvivia.facturable.fservices.domain.nomina;

import com.obvivia.facturable.nomina.to.PeriodoTO;

import java.util.List;

public class PeriodoTOCollection {
    private List<PeriodoTO> periodos;

   public List<PeriodoTO> getPeriodos() {
        return periodos;
    }

    public void setPeriodos(List<PeriodoTO> periodos) {
        this.periodos = periodos;
    }
}
