/*
 * Collects the inputs of an import: company, payment account and branch ids, the storage
 * references of the files, the document origin, CFD type, entity type, user name and id, and a
 * completeness flag. Most setters return this for chaining, but setIdUsuario and
 * setImportacionCompleta return void, so they must be called as separate statements after a chain.
 */
package com.obvivia.facturable.io.validacion;

import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.util.ArrayList;
import java.util.List;

public class RequestImportacion {
	
	/**
	 * The ids are stored as int while their accessors use Integer, so an unset id reads back as 0,
	 * never null.
	 */
	private int idEmpresa;
	private int idCuentaPago;
	private int idSucursal;
	/**
	 * Starts as an empty list so files can be added through getFiles directly, but setFiles
	 * replaces it with the caller's list, which may be null.
	 */
	private List<StorageRequest> files = new ArrayList<>();
	private TipoOrigenDocumento tipoOrigen;
	private TipoCFD tipoCFD;
	private TipoEntidad tipoEntidad;
	private String user;
	private int idUsuario;
	private boolean importacionCompleta;
	
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	/**
	 * A null argument is unboxed into the int field and throws NullPointerException, and the same
	 * holds for setIdCuentaPago and setIdSucursal.
	 */
	public RequestImportacion setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
		return this;
	}
	public Integer getIdCuentaPago() {
		return idCuentaPago;
	}
	public RequestImportacion setIdCuentaPago(Integer idCuentaPago) {
		this.idCuentaPago = idCuentaPago;
		return this;
	}
	public Integer getIdSucursal() {
		return idSucursal;
	}
	public RequestImportacion setIdSucursal(Integer idSucursal) {
		this.idSucursal = idSucursal;
		return this;
	}
	public List<StorageRequest> getFiles() {
		return files;
	}
	public RequestImportacion setFiles(List<StorageRequest> files) {
		this.files = files;
		return this;
	}
	public TipoOrigenDocumento getTipoOrigen() {
		return tipoOrigen;
	}
	public RequestImportacion setTipoOrigen(TipoOrigenDocumento tipoOrigen) {
		this.tipoOrigen = tipoOrigen;
		return this;
	}
	public TipoCFD getTipoCFD() {
		return tipoCFD;
	}
	public RequestImportacion setTipoCFD(TipoCFD tipoCFD) {
		this.tipoCFD = tipoCFD;
		return this;
	}
	public TipoEntidad getTipoEntidad() {
		return tipoEntidad;
	}
	public RequestImportacion setTipoEntidad(TipoEntidad tipoEntidad) {
		this.tipoEntidad = tipoEntidad;
		return this;
	}
	public String getUser() {
		return user;
	}
	
	public RequestImportacion setUser(String user) {
		this.user = user;
		return this;
	}

	public int getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}

	public boolean isImportacionCompleta() {
		return importacionCompleta;
	}

	public void setImportacionCompleta(boolean importacionCompleta) {
		this.importacionCompleta = importacionCompleta;
	}
	
	
}
