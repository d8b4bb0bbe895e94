package com.obvivia.facturable.io.validacion;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import java.io.Serializable;

/**
 * Serializable request to regenerate a payroll: record, stored file, version, and the CFD,
 * multiple-payroll, company and user ids.
 */
public class RequestRegeneraNomina implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idRegistro;
	/**
	 * Java serialization of this request needs StorageRequest to be serializable whenever this
	 * field is set.
	 */
	private StorageRequest archivo;
	private String version;
	private Integer idCfd;
	private Integer idNominaMultiple;
	private Integer idEmpresa;
	private Integer idUsuario;

	public Integer getIdRegistro() {
		return idRegistro;
	}

	public void setIdRegistro(Integer idRegistro) {
		this.idRegistro = idRegistro;
	}

	public StorageRequest getArchivo() {
		return archivo;
	}

	public void setArchivo(StorageRequest archivo) {
		this.archivo = archivo;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Integer getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}

	public Integer getIdNominaMultiple() {
		return idNominaMultiple;
	}

	public void setIdNominaMultiple(Integer idNominaMultiple) {
		this.idNominaMultiple = idNominaMultiple;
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
}
