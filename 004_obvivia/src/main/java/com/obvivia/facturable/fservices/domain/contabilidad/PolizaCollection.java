/*
 * Wraps a list of PolizaTO in one object; the list is stored and returned as given, without
 * copying.
 */
package com.obvivia.facturable.fservices.domain.contabilidad;

import com.obvivia.facturable.contabilidad.to.PolizaTO;

import java.util.List;

public class PolizaCollection {

    private List<PolizaTO> polizas;

    public List<PolizaTO> getPolizas() {
        return polizas;
    }

    public void setPolizas(List<PolizaTO> polizas) {
        this.polizas = polizas;
    }

}
