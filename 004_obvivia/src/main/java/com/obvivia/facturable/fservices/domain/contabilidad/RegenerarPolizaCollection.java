/*
 * Wraps a list of ResultadoBusquedaPolizaContableVO as one object; the setter stores the given
 * list itself, so later changes made by the caller are seen here.
 */
package com.obvivia.facturable.fservices.domain.contabilidad;

import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;

import java.util.List;

public class RegenerarPolizaCollection {

    private List<ResultadoBusquedaPolizaContableVO> polizas;

    public List<ResultadoBusquedaPolizaContableVO> getPolizas() {
        return polizas;
    }

    public void setPolizas(List<ResultadoBusquedaPolizaContableVO> polizas) {
        this.polizas = polizas;
    }
    
}
