package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

/**
 * id and idReporte are separate fields; all ids here are Integer and stay null until set.
 */
public class ReporteAgregadosTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idReporte;
	/**
	 * The value is kept as text whatever its type; tipoDato travels with it and is not checked
	 * against it here.
	 */
	private String valor;
	private String tipoDato;
	private String nombreCampo;
	private Integer id;
	private Integer idEmpresa;
	private Integer idComprobante;

	public Integer getIdReporte() {
		return idReporte;
	}

	public void setIdReporte(Integer idReporte) {
		this.idReporte = idReporte;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public String getTipoDato() {
		return tipoDato;
	}

	public void setTipoDato(String tipoDato) {
		this.tipoDato = tipoDato;
	}

	public String getNombreCampo() {
		return nombreCampo;
	}

	public void setNombreCampo(String nombreCampo) {
		this.nombreCampo = nombreCampo;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Integer getIdComprobante() {
		return idComprobante;
	}

	public void setIdComprobante(Integer idComprobante) {
		this.idComprobante = idComprobante;
	}
}
