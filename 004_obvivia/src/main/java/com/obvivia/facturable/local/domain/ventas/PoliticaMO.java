/*
 * Plain mutable holder that groups an owner id, an assignment type and a list of policy group
 * assignments, with no logic or validation.
 */
package com.obvivia.facturable.local.domain.ventas;

import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;

import java.util.List;

public class PoliticaMO {
    private int owner;
    private TipoAsignacionPolitica tipo;
    /**
     * Null until setPoliticas is called; the list reference is stored as passed, so changes made
     * through either reference are shared.
     */
    private List<PoliticaGrupoAsignacionTO> politicas;

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public TipoAsignacionPolitica getTipo() {
        return tipo;
    }

    public void setTipo(TipoAsignacionPolitica tipo) {
        this.tipo = tipo;
    }

    public List<PoliticaGrupoAsignacionTO> getPoliticas() {
        return politicas;
    }

    public void setPoliticas(List<PoliticaGrupoAsignacionTO> politicas) {
        this.politicas = politicas;
    }
}
