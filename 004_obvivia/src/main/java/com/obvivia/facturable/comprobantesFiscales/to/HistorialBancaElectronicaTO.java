/*
 * Holds one history entry for a banking-electronics file. The entry links a company, a banking
 * configuration and a user to a stored file given as a directory plus a file name, a file-type
 * code, a date and the user's name. It only stores values, and all fields start out null.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

public class HistorialBancaElectronicaTO implements Serializable {
	
	/**
	 * The fixed serialVersionUID keeps earlier serialized forms readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 2482158867278233576L;
	private Integer idHistorialBancaElectronica;
	private Integer idBancaElectronicaEmpresa;
	private Integer idEmpresa;
	private Integer tipoArchivo;
	private Integer idUsuario;
	private String directorio;
	private String archivo;
	/**
	 * The date is kept as a plain String with no parsing. Its format is whatever the code that
	 * fills it chose.
	 */
	private String fecha;
	private String usuario;
	
	public Integer getIdHistorialBancaElectronica() {
		return idHistorialBancaElectronica;
	}
	public void setIdHistorialBancaElectronica(Integer idHistorialBancaElectronica) {
		this.idHistorialBancaElectronica = idHistorialBancaElectronica;
	}
	public Integer getIdBancaElectronicaEmpresa() {
		return idBancaElectronicaEmpresa;
	}
	public void setIdBancaElectronicaEmpresa(Integer idBancaElectronicaEmpresa) {
		this.idBancaElectronicaEmpresa = idBancaElectronicaEmpresa;
	}
	
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public Integer getTipoArchivo() {
		return tipoArchivo;
	}
	public void setTipoArchivo(Integer tipoArchivo) {
		this.tipoArchivo = tipoArchivo;
	}
	public Integer getIdUsuario() {
		return idUsuario;
	}
	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}
	public String getDirectorio() {
		return directorio;
	}
	public void setDirectorio(String directorio) {
		this.directorio = directorio;
	}
	public String getArchivo() {
		return archivo;
	}
	public void setArchivo(String archivo) {
		this.archivo = archivo;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	
	@Override
	public String toString() {
		// The label "idBancaElectronica" prints the value of idBancaElectronicaEmpresa, so search
		// logs for that label.
		return "HistorialBancaElectronicaTO [idHistorialBancaElectronica=" + idHistorialBancaElectronica
				+ ", idBancaElectronica=" + idBancaElectronicaEmpresa + ", idEmpresa=" + idEmpresa + ", tipoArchivo="
				+ tipoArchivo + ", idUsuario=" + idUsuario + ", directorio=" + directorio + ", archivo=" + archivo
				+ ", fecha=" + fecha + ", usuario=" + usuario + "]";
	}
	
}
