package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * Property record. idPredio is an Integer, so null marks a predio with no id. activo defaults to
 * false.
 */
public class PredioTO {
	private boolean activo;
	private String descripcion;
	private Integer idPredio;
	private String numeroPredial;

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Integer getIdPredio() {
		return idPredio;
	}

	public void setIdPredio(Integer idPredio) {
		this.idPredio = idPredio;
	}

	public String getNumeroPredial() {
		return numeroPredial;
	}

	public void setNumeroPredial(String numeroPredial) {
		this.numeroPredial = numeroPredial;
	}
}
