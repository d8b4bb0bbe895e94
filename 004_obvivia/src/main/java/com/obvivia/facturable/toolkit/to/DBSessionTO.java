/*
 * Holds per-session settings: server and context names, database connection details, client,
 * company and user ids, a transaction token, and the local and remote folders that StorageRequest
 * reads. It is Serializable and mapped by Jackson; duplicate builds a field-by-field copy without
 * the token, and clone adds the token to that copy.
 */
package com.obvivia.facturable.toolkit.to;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.UUID;

public class DBSessionTO implements Serializable, Cloneable {

	private static final long serialVersionUID = -2848598880706273960L;
	
	private String servidor;
	private String contexto;
	private String dbDireccion;
	private String dbNombre;
	private String dbUsuario;
	private String dbPassword;
	/**
	 * idCliente starts at 0 while the other ids start null.
	 */
	private Integer idCliente = 0;
	private Integer idEmpresa;
	private Integer idUsuario;
	/**
	 * Copied by clone but not by duplicate.
	 */
	private UUID tokenTransaccion;
	
	private String folderLocal;
	private String folderRemoto;
	
	public String getServidor() {
		return servidor;
	}
	
	public void setServidor(String servidor) {
		this.servidor = servidor;
	}
	
	public String getContexto() {
		return contexto;
	}
	
	public void setContexto(String contexto) {
		this.contexto = contexto;
	}

	public String getDbDireccion() {
		return dbDireccion;
	}

	public void setDbDireccion(String dbDireccion) {
		this.dbDireccion = dbDireccion;
	}

	public String getDbNombre() {
		return dbNombre;
	}

	public void setDbNombre(String dbNombre) {
		this.dbNombre = dbNombre;
	}

	public String getDbUsuario() {
		return dbUsuario;
	}

	public void setDbUsuario(String dbUsuario) {
		this.dbUsuario = dbUsuario;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	/**
	 * Both accessor pairs share one field; the lowercase-i pair is hidden from Jackson so JSON
	 * carries the value only as idCliente through the pair below.
	 */
	@JsonIgnore
	public Integer getidCliente() {
		return idCliente;
	}

	@JsonIgnore
	public void setidCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}
	@JsonProperty("idCliente")
	public Integer getIdCliente() {
		return idCliente;
	}

	@JsonProperty("idCliente")
	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}
	
	public UUID getTokenTransaccion() {
		return tokenTransaccion;
	}
	
	public void setTokenTransaccion(UUID tokenTransaccion) {
		this.tokenTransaccion = tokenTransaccion;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getFolderLocal() {
		return folderLocal;
	}

	public void setFolderLocal(String folderLocal) {
		this.folderLocal = folderLocal;
	}

	public String getFolderRemoto() {
		return folderRemoto;
	}

	public void setFolderRemoto(String folderRemoto) {
		this.folderRemoto = folderRemoto;
	}

	@Override
	public String toString() {
		// The text leaves out dbPassword.
		return "DBSessionTO [servidor=" + servidor + ", contexto=" + contexto + ", folderRemoto=" + folderRemoto+ ", folderLocal=" + folderLocal
				+ ", dbDireccion=" + dbDireccion + ", dbNombre=" + dbNombre + ", dbUsuario=" + dbUsuario + ", idCliente=" + idCliente + ", idEmpresa="
				+ idEmpresa + ", idUsuario=" + idUsuario + ",tokenTransaccion=" + tokenTransaccion + "]";
	}

	@Override
	public Object clone() {
		DBSessionTO obj = DBSessionTO.duplicate(this);
		obj.tokenTransaccion=tokenTransaccion;
		return obj;
	}

	public static DBSessionTO duplicate(DBSessionTO to) {
		// Assigns every field except tokenTransaccion, which stays null; the copy shares the same
		// String and Integer references, which are immutable.
		DBSessionTO obj = new DBSessionTO();
		obj.servidor=to.servidor;
		obj.contexto=to.contexto;
		obj.folderRemoto = to.folderRemoto;
		obj.folderLocal = to.folderLocal;
		obj.dbDireccion=to.dbDireccion;
		obj.dbNombre=to.dbNombre;
		obj.dbUsuario=to.dbUsuario;
		obj.dbPassword=to.dbPassword;
		obj.idCliente=to.idCliente;
		obj.idEmpresa=to.idEmpresa;
		obj.idUsuario=to.idUsuario;
		return obj;
	}

}
