/*
 * Carries one compensation entry as a serializable record: the ids of the compensation and of its
 * origin and destination documents, a timestamp, an amount, a folio and a notaCredito string, all
 * set and read through plain accessors with no checks.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class HistoricoCompensacionesVO implements Serializable {

    /**
     * Fixed stream version id; keep it across compatible field changes so stored or transmitted
     * instances still deserialize.
     */
    private static final long serialVersionUID = -8755650913057934031L;
    private Integer idCompensacion;
    private Integer idDocDestino;
    private Integer idDocOrigen;
    private LocalDateTime fecha;
    private BigDecimal importe;
    private String folio;
    private String notaCredito;
    
    /**
     * The explicit no-arg constructor leaves every field null; values arrive only through the
     * setters.
     */
    public HistoricoCompensacionesVO() {
        super();
    }

    public Integer getIdCompensacion() {
        return idCompensacion;
    }

    public void setIdCompensacion(Integer idCompensacion) {
        this.idCompensacion = idCompensacion;
    }

    public LocalDateTime getFecha() {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {
        this.fecha = fecha;
    }

    public BigDecimal getImporte() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe = importe;
    }
    
    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    /**
     * @return the idDocDestino
     */
    public Integer getIdDocDestino() {
        return idDocDestino;
    }

    /**
     * @param idDocDestino the idDocDestino to set
     */
    public void setIdDocDestino(Integer idDocDestino) {
        this.idDocDestino = idDocDestino;
    }

	public Integer getIdDocOrigen() {
		return idDocOrigen;
	}

	public void setIdDocOrigen(Integer idDocOrigen) {
		this.idDocOrigen = idDocOrigen;
	}

	public String getNotaCredito() {
		return notaCredito;
	}

	public void setNotaCredito(String notaCredito) {
		this.notaCredito = notaCredito;
	}

	@Override
	public String toString() {
		// Prints all seven fields, showing null for any never set; importe goes through
		// BigDecimal.toString, which switches to exponent notation for some scales.
		return "HistoricoCompensacionesVO [idCompensacion=" + idCompensacion + ", idDocDestino=" + idDocDestino
				+ ", idDocOrigen=" + idDocOrigen + ", fecha=" + fecha + ", importe=" + importe + ", folio=" + folio
				+ ", notaCredito=" + notaCredito + "]";
	}
}
