/*
 * Carries one complement configuration for a regime: the regime and complement ids, an active flag
 * and the list of ConfiguracionComplementoTO settings, with accessors and a toString that prints
 * all four.
 */
package com.obvivia.facturable.empresa.vo;

import com.obvivia.facturable.empresa.to.ConfiguracionComplementoTO;

import java.util.ArrayList;
import java.util.List;

public class ComplementoVO{

    /**
     * The defaults give a new instance ids of 0, active true and an empty settings list, so a
     * freshly built object reads as an active entry with no settings rather than as nulls.
     */
    private Integer idRegimen = 0;
    private Integer idComplemento = 0;
    private Boolean activo = true;
    
    private List<ConfiguracionComplementoTO> configuraciones = new ArrayList<>();

    public Integer getIdRegimen() {
        return idRegimen;
    }

    public void setIdRegimen(Integer idRegimen) {
        this.idRegimen = idRegimen;
    }

    public Integer getIdComplemento() {
        return idComplemento;
    }

    public void setIdComplemento(Integer idComplemento) {
        this.idComplemento = idComplemento;
    }

    public List<ConfiguracionComplementoTO> getConfiguraciones() {
        return configuraciones;
    }

    public void setConfiguraciones(List<ConfiguracionComplementoTO> configuraciones) {
        this.configuraciones = configuraciones;
    }
    
    

    public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo = activo;
	}

	@Override
    public String toString() {
        return "ComplementoVO [idRegimen=" + idRegimen + ", idComplemento=" + idComplemento+", configuraciones="+ configuraciones +", activo="+ activo+"]";
    }
    
}
