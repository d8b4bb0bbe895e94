/*
 * Holds the parameters for the per-invoice report, with the dates kept as plain strings. Two
 * getters normalize their values on the way out, while the setters store whatever they get.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.io.Serializable;
import java.math.BigDecimal;

public class ParametrosReportePorFacturaVO implements Serializable {

    private static final long serialVersionUID = -1872638210937110049L;

    private Integer idCliente;
    private String fechaInicial;
    private String fechaFinal;
    private Integer idEstatus;
    private Integer idMoneda;
    private String serie;
    private BigDecimal tipoCambio;

    public Integer getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Integer idCliente) {
        this.idCliente = idCliente;
    }

    public String getFechaInicial() {
        return fechaInicial;
    }

    public void setFechaInicial(String fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    public String getFechaFinal() {
        return fechaFinal;
    }

    public void setFechaFinal(String fechaFinal) {
        this.fechaFinal = fechaFinal;
    }

    public Integer getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(Integer idEstatus) {
        this.idEstatus = idEstatus;
    }

    public Integer getIdMoneda() {
        return idMoneda;
    }

    public void setIdMoneda(Integer idMoneda) {
        this.idMoneda = idMoneda;
    }

    /**
     * The "Sin Serie" label is turned into an empty string for callers. The field itself keeps the
     * label, so toString-style reads or serialization still see the raw value.
     */
    public String getSerie() {
        if("Sin Serie".equals(serie)) {
            return "";
        }
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

	/**
	 * A null or zero exchange rate is replaced by 1 and written back to the field, so this getter
	 * changes state. compareTo ignores scale, so 0.00 also becomes 1. Negative values are returned
	 * unchanged.
	 */
	public BigDecimal getTipoCambio() {
		if(tipoCambio == null || tipoCambio.compareTo(BigDecimal.ZERO)==0) {
			tipoCambio = new BigDecimal("1");
		}
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

}
