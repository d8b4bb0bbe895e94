package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * A payment form entry. activo and version can be set but not read back here; idFormaDePago is an
 * Integer and stays null until set.
 */
public class FormaDePagoTO {
	private int activo;
	private String clave;
	private String formaDePago;
	private Integer idFormaDePago;
	private String label;
	private int version;

	public void setActivo(int activo) {
		this.activo = activo;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public String getFormaDePago() {
		return formaDePago;
	}

	public void setFormaDePago(String formaDePago) {
		this.formaDePago = formaDePago;
	}

	public Integer getIdFormaDePago() {
		return idFormaDePago;
	}

	public void setIdFormaDePago(Integer idFormaDePago) {
		this.idFormaDePago = idFormaDePago;
	}

	public String getLabel() {
		return label;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
