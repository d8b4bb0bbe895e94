package com.obvivia.facturable.comprobantesFiscales.vo;

/**
 * Result of the check made before generating a comprobante de pago. valido starts false, so the
 * result counts as invalid until setValido(true) runs.
 */
public class ResultadoValidaGeneraComprobantePagoVO {
	private String folio;
	private String mensaje;
	private String serie;
	private String serieFolio;
	private boolean valido;

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getSerieFolio() {
		return serieFolio;
	}

	public boolean isValido() {
		return valido;
	}

	public void setValido(boolean valido) {
		this.valido = valido;
	}
}
