package com.obvivia.facturable.cliente.alertas.cobranza.to;

import java.sql.Timestamp;

public class FacturaAlertaDTO {

	private int idEmpresa;
	private String razonSocial;
	private String serie;
	private String folio;
	private Timestamp fecha;
	/**
	 * Kept as a double here, while ClienteTO holds limiteCredito as a BigDecimal. Moving a value
	 * between the two can lose decimal precision.
	 */
	private double limiteCredito;
	/**
	 * Primitive, so it reads 0 when unset and cannot be told apart from zero days of credit.
	 */
	private int diasCredito;

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public Timestamp getFecha() {
		return fecha;
	}

	public void setFecha(Timestamp fecha) {
		this.fecha = fecha;
	}

	public double getLimiteCredito() {
		return limiteCredito;
	}

	public void setLimiteCredito(double limiteCredito) {
		this.limiteCredito = limiteCredito;
	}

	public int getDiasCredito() {
		return diasCredito;
	}

	public void setDiasCredito(int diasCredito) {
		this.diasCredito = diasCredito;
	}
}
