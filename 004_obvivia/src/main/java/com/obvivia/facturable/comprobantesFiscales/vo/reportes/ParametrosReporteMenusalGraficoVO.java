/*
 * Holds the parameters for a monthly chart, a year and a currency id. The year is kept as a string
 * and is never parsed or checked here.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.io.Serializable;

public class ParametrosReporteMenusalGraficoVO implements Serializable{

    private static final long serialVersionUID = 5794821206337818414L;
    private String anio;
    private Integer idMoneda;

    public String getAnio() {
        return anio;
    }
    public void setAnio(String anio) {
        this.anio = anio;
    }
    public Integer getIdMoneda() {
        return idMoneda;
    }
    public void setIdMoneda(Integer idMoneda) {
        this.idMoneda = idMoneda;
    }

}
