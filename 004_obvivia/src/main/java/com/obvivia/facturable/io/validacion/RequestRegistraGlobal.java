/*
 * Holds the settings shared by a whole import run: company, payment account, branch and user ids,
 * the document origin, the CFD type used as the import filter, entity type, user name, external
 * process id, a file count, a list of record ids and a completeness flag. The per-file request
 * types in this package keep a reference to it as original. It is serializable and clonable, and
 * clone returns a new instance with each field copied across.
 */
package com.obvivia.facturable.io.validacion;

import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;

import java.io.Serializable;
import java.util.List;

public class RequestRegistraGlobal implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private int idEmpresa;
	private int idCuentaPago;
	private int idSucursal;
	private int idUsuario;
	private TipoOrigenDocumento tipoOrigenDocumento;
	private TipoCFD tipoFiltroImportacion;
	private TipoEntidad tipoEntidad;
	private String user;
	private int idProcesoExterno;
	private int countArchivos;
	/**
	 * Left null until setIdRegistros runs, so callers reading it must check for null first.
	 */
	private List<Integer> idRegistros;
	private boolean importacionCompleta;
	
	public int getIdEmpresa() {
		return this.idEmpresa;
	}
	public RequestRegistraGlobal setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
		return this;
	}
	
	public int getIdCuentaPago() {
		return this.idCuentaPago;
	}
	public RequestRegistraGlobal setIdCuentaPago(int idCuentaPago) {
		this.idCuentaPago = idCuentaPago;
		return this;
	}
	
	public int getIdSucursal() {
		return this.idSucursal;
	}
	public RequestRegistraGlobal setIdSucursal(int idSucursal) {
		this.idSucursal = idSucursal;
		return this;
	}
	
	public TipoOrigenDocumento getTipoOrigenDocumento() {
		return this.tipoOrigenDocumento;
	}
	public RequestRegistraGlobal setTipoOrigenDocumento(TipoOrigenDocumento tipoOrigenDocumento) {
		this.tipoOrigenDocumento = tipoOrigenDocumento;
		return this;
	}
	
	public TipoCFD getTipoFiltroImportacion() {
		return this.tipoFiltroImportacion;
	}
	public RequestRegistraGlobal setTipoFiltroImportacion(TipoCFD tipoFiltroImportacion) {
		this.tipoFiltroImportacion = tipoFiltroImportacion;
		return this;
	}
	
	public TipoEntidad getTipoEntidad() {
		return this.tipoEntidad;
	}
	public RequestRegistraGlobal setTipoEntidad(TipoEntidad tipoEntidad) {
		this.tipoEntidad = tipoEntidad;
		return this;
	}
	
	public String getUser() {
		return this.user;
	}
	public RequestRegistraGlobal setUser(String user) {
		this.user = user;
		return this;
	}
	
	public int getIdProcesoExterno() {
		return this.idProcesoExterno;
	}
	public RequestRegistraGlobal setIdProcesoExterno(int idProcesoExterno) {
		this.idProcesoExterno = idProcesoExterno;
		return this;
	}

    @Override
    public Object clone() {
		// Copies through the constructor and setters instead of super.clone, so any field added to
		// the class is dropped from copies until a matching line is added here.
		RequestRegistraGlobal obj = new RequestRegistraGlobal();
		obj.setIdEmpresa(this.idEmpresa);
		obj.setIdCuentaPago(this.idCuentaPago);
		obj.setIdSucursal(this.idSucursal);
		obj.setIdUsuario(this.idUsuario);
		obj.setCountArchivos(this.countArchivos);
		// Only the list reference is copied, so adding or removing ids through either object
		// changes the list both of them see.
		obj.setIdRegistros(this.idRegistros);
		obj.setTipoOrigenDocumento(this.tipoOrigenDocumento);
		obj.setTipoFiltroImportacion(this.tipoFiltroImportacion);
		obj.setTipoEntidad(this.tipoEntidad);
		obj.setUser(this.user);
		obj.setIdProcesoExterno(this.idProcesoExterno);
		obj.setImportacionCompleta(this.importacionCompleta);
		return obj;
    }
	public int getIdUsuario() {
		return idUsuario;
	}
	/**
	 * This setter and the three after it return void, unlike the chained setters above, so they
	 * must be called as separate statements.
	 */
	public void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}
	public int getCountArchivos() {
		return countArchivos;
	}
	public void setCountArchivos(int countArchivos) {
		this.countArchivos = countArchivos;
	}
	public List<Integer> getIdRegistros() {
		return idRegistros;
	}
	public void setIdRegistros(List<Integer> idRegistros) {
		this.idRegistros = idRegistros;
	}
	public boolean isImportacionCompleta() {
		return importacionCompleta;
	}
	public void setImportacionCompleta(boolean importacionCompleta) {
		this.importacionCompleta = importacionCompleta;
	}
	
	
	
}
