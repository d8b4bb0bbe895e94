/*
 * Serializable bean for one database patch. It holds the patch id, the file to run, a rollback
 * file, a version string, and two separate numeric type codes, tipo and tipoParche.
 */
package com.obvivia.facturable.admin.to;

import java.io.Serializable;

public class ParcheDbTO implements Serializable {	
	
	private static final long serialVersionUID = 1L;
	private Integer idParche;
	private String  archivo;
	private Integer tipo;
	private String  version;
	/**
	 * Independent of tipo: each is set and read on its own, and nothing here relates the two.
	 */
	private Integer tipoParche;
	private String  archivoRollback;
	public Integer getIdParche() {
		return idParche;
	}
	public void setIdParche(Integer idParche) {
		this.idParche = idParche;
	}
	public String getArchivo() {
		return archivo;
	}
	public void setArchivo(String archivo) {
		this.archivo = archivo;
	}
	public Integer getTipo() {
		return tipo;
	}
	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	public Integer getTipoParche() {
		return tipoParche;
	}
	public void setTipoParche(Integer tipoParche) {
		this.tipoParche = tipoParche;
	}
	
	public String getArchivoRollback() {
		return archivoRollback;
	}
	public void setArchivoRollback(String archivoRollback) {
		this.archivoRollback = archivoRollback;
	}
	/**
	 * Lists every field, so a newly added field must also be added here to appear in this text.
	 */
	@Override
	public String toString() {
		return "ParcheDbTO [idParche=" + idParche + ", archivo=" + archivo + ", tipo=" + tipo + ", version=" + version
		 + ", tipoParche= " + tipoParche + ", archivoRollback=" + archivoRollback + "]";
	}
}
