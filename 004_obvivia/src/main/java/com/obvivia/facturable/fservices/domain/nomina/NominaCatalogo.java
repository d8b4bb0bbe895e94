/*
 * Bundles a NominaCatTO, an ejercicio number and its list of PeriodoTO entries into one mutable
 * holder, filled either by the three-argument constructor or by setters after the empty
 * constructor.
 */
package com.obvivia.facturable.fservices.domain.nomina;

import com.obvivia.facturable.nomina.to.NominaCatTO;
import com.obvivia.facturable.nomina.to.PeriodoTO;

import java.util.List;

public class NominaCatalogo {
    
    private NominaCatTO entity;
    private Integer ejercicio;
    private List<PeriodoTO> periodos;
    
    public NominaCatalogo(){}

    /**
     * Stores the three references as given without checks, so the periodos list is shared with the
     * caller.
     */
    public NominaCatalogo(NominaCatTO entity, Integer ejercicio, List<PeriodoTO> periodos) {
        this.entity = entity;
        this.ejercicio = ejercicio;
        this.periodos = periodos;
    }

    public NominaCatTO getEntity() {
        return entity;
    }

    public void setEntity(NominaCatTO entity) {
        this.entity = entity;
    }

    public Integer getEjercicio() {
        return ejercicio;
    }

    public void setEjercicio(Integer ejercicio) {
        this.ejercicio = ejercicio;
    }

    public List<PeriodoTO> getPeriodos() {
        return periodos;
    }

    public void setPeriodos(List<PeriodoTO> periodos) {
        this.periodos = periodos;
    }
}
