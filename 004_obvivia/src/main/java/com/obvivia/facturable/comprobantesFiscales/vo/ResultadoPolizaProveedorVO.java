package com.obvivia.facturable.comprobantesFiscales.vo;

import java.math.BigDecimal;

/**
 * Supplier poliza row. fecha and uuid are plain Strings, so nothing here parses a date or checks a
 * format.
 */
public class ResultadoPolizaProveedorVO {
	private String fecha;
	private int idCfd;
	private String poliza;
	private String razonSocial;
	private String rfc;
	private BigDecimal total;
	private String uuid;

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public void setIdCfd(int idCfd) {
		this.idCfd = idCfd;
	}

	public String getPoliza() {
		return poliza;
	}

	public void setPoliza(String poliza) {
		this.poliza = poliza;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
