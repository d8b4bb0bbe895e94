package com.obvivia.facturable.despacho.to;

import com.obvivia.facturable.despacho.vo.EmpresaDespachoVO;

import java.io.Serializable;
import java.util.Date;

/**
 * Relation between a company and a dispatch. It holds the acceptance date and user, the status,
 * the access flags and the allowed exercise years.
 */
public class EmpresaDespachoTO implements Serializable{

	private static final long serialVersionUID = -8154321618938658851L;
	
	private Integer idEmpresaDespacho;
	private Integer idEmpresa;
	private Integer idDespacho;
	private Date fechaAceptacion;
	private Integer idUsuarioAceptacion;
	/**
	 * Comma-separated exercise years, e.g. "2019,2020".
	 */
	private String ejercicios;
	private Integer estatus;
	private Boolean accesaModulosCliente;
	private Boolean accesaModuloExterno; 
	private Boolean accesaRepositorio; 
	private Integer activo;
	
	public EmpresaDespachoTO() {
	}

	/**
	 * Copies only the company, the dispatch and the status from the VO. Both module access flags
	 * start false. Every other field, including idEmpresaDespacho and accesaRepositorio, stays
	 * null.
	 */
	public EmpresaDespachoTO(EmpresaDespachoVO vo){
		this.idEmpresa = vo.getIdEmpresa();
		this.idDespacho = vo.getIdDespacho();
		this.estatus = vo.getEstatus();
		this.accesaModulosCliente = false;
		this.accesaModuloExterno = false;
	}
	/**
	 * @return the idEmpresaDespacho
	 */
	public Integer getIdEmpresaDespacho() {
		return idEmpresaDespacho;
	}
	/**
	 * @param idEmpresaDespacho the idEmpresaDespacho to set
	 */
	public void setIdEmpresaDespacho(Integer idEmpresaDespacho) {
		this.idEmpresaDespacho = idEmpresaDespacho;
	}
	/**
	 * @return the idEmpresa
	 */
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	/**
	 * @param idEmpresa the idEmpresa to set
	 */
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	/**
	 * @return the idDespacho
	 */
	public Integer getIdDespacho() {
		return idDespacho;
	}
	/**
	 * @param idDespacho the idDespacho to set
	 */
	public void setIdDespacho(Integer idDespacho) {
		this.idDespacho = idDespacho;
	}
	/**
	 * @return the fechaAceptacion
	 */
	public Date getFechaAceptacion() {
		return fechaAceptacion;
	}
	/**
	 * @param fechaAceptacion the fechaAceptacion to set
	 */
	public void setFechaAceptacion(Date fechaAceptacion) {
		this.fechaAceptacion = fechaAceptacion;
	}
	/**
	 * @return the idUsuarioAceptacion
	 */
	public Integer getIdUsuarioAceptacion() {
		return idUsuarioAceptacion;
	}
	/**
	 * @param idUsuarioAceptacion the idUsuarioAceptacion to set
	 */
	public void setIdUsuarioAceptacion(Integer idUsuarioAceptacion) {
		this.idUsuarioAceptacion = idUsuarioAceptacion;
	}
	/**
	 * @return the ejercicios
	 */
	public String getEjercicios() {
		return ejercicios;
	}
	/**
	 * @param ejercicios the ejercicios to set
	 */
	public void setEjercicios(String ejercicios) {
		this.ejercicios = ejercicios;
	}
	/**
	 * @return the estatus
	 */
	public Integer getEstatus() {
		return estatus;
	}
	/**
	 * @param estatus the estatus to set
	 */
	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}
	/**
	 * @return the accesaModulosCliente
	 */
	public Boolean getAccesaModulosCliente() {
		return accesaModulosCliente;
	}
	/**
	 * @param accesaModulosCliente the accesaModulosCliente to set
	 */
	public void setAccesaModulosCliente(Boolean accesaModulosCliente) {
		this.accesaModulosCliente = accesaModulosCliente;
	}
	/**
	 * @return the activo
	 */
	public Integer getActivo() {
		return activo;
	}
	/**
	 * @param activo the activo to set
	 */
	public void setActivo(Integer activo) {
		this.activo = activo;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "EmpresaDespachoTO [idEmpresaDespacho=" + idEmpresaDespacho + ", idEmpresa=" + idEmpresa
				+ ", idDespacho=" + idDespacho + ", fechaAceptacion=" + fechaAceptacion + ", idUsuarioAceptacion="
				+ idUsuarioAceptacion + ", ejercicios=" + ejercicios + ", estatus=" + estatus
				+ ", accesaModulosCliente=" + accesaModulosCliente  + ", accesaRepositorio=" + accesaRepositorio
				+ ", activo=" + activo + "]";
	}

	/**
	 * @return the accesaModuloExterno
	 */
	public Boolean getAccesaModuloExterno() {
		return accesaModuloExterno;
	}

	/**
	 * @param accesaModuloExterno the accesaModuloExterno to set
	 */
	public void setAccesaModuloExterno(Boolean accesaModuloExterno) {
		this.accesaModuloExterno = accesaModuloExterno;
	}

	/**
	 * @return the accesaRepositorio
	 */
	public Boolean getAccesaRepositorio() {
		return accesaRepositorio;
	}

	/**
	 * @param accesaRepositorio the accesaRepositorio to set
	 */
	public void setAccesaRepositorio(Boolean accesaRepositorio) {
		this.accesaRepositorio = accesaRepositorio;
	}
		
}
