package com.obvivia.facturable.admin.to;

import com.obvivia.facturable.admin.enums.TipoEntidadPortal;
import java.io.Serializable;

/**
 * Carries two identifiers. id is a nullable Integer, while localId is a primitive int that reads 0
 * when unset.
 */
public class EmpresaExternaPortalTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rfc;
	private Integer id;
	/**
	 * Enums serialize by constant name, so renaming a TipoEntidadPortal constant stops older
	 * serialized copies from being read.
	 */
	private TipoEntidadPortal tipo;
	private int localId;
	private String nombre;
	private String email;
	private String telefono;
	private String celular;

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public TipoEntidadPortal getTipo() {
		return tipo;
	}

	public void setTipo(TipoEntidadPortal tipo) {
		this.tipo = tipo;
	}

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}
}
