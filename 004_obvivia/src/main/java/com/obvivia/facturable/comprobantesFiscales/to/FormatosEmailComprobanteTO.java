package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * The email format for one document type (idTipoComprobante), with its title and text. activo can
 * be set but not read back through this class.
 */
public class FormatosEmailComprobanteTO {
	private boolean activo;
	private String formato;
	private Integer idFormato;
	private int idTipoComprobante;
	private String titulo;

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public Integer getIdFormato() {
		return idFormato;
	}

	public void setIdFormato(Integer idFormato) {
		this.idFormato = idFormato;
	}

	public int getIdTipoComprobante() {
		return idTipoComprobante;
	}

	public void setIdTipoComprobante(int idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
}
