/*
 * Mutable result holder that processing code fills in with a success flag and message, several int
 * ids, the two original-chain strings, the voucher in 3.3 or 4.0 form, a Retenciones document and
 * a UUID string. Unlike the request classes, it does not implement Serializable. Only setUuidCfd
 * and setComprobante40 return this, so only they can be chained, and every other setter returns
 * void.
 */
package com.obvivia.facturable.io;

import com.obvivia.facturable.comprobantes.cfdi.retenciones.Retenciones;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;

public class Resultado {

	/**
	 * This flag defaults to false, so a Resultado that is never updated reads as a failure.
	 */
	private boolean resultado;
	private String mensaje;
	/**
	 * Every int id starts at 0 until it is set, so 0 is the value of any id that was not filled
	 * in.
	 */
	private int idEmpresa;
	private int idCfd;
	private int idDocumento;
	private int idDocumentoRelacionado;
	private int idTipoComprobante;
	private int idUsuario;
	private String cadenaOriginalCfdi;
	private String cadenaOriginalTimbreFiscalDigital;
	/**
	 * Either voucher form, or both, may be set, and nothing here checks which one is present.
	 */
	private Comprobante comprobante;
	private com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante40;
	private Retenciones retenciones;
	private String uuidCfd;

	public boolean isResultado() {
		return resultado;
	}

	public void setResultado(boolean resultado) {
		this.resultado = resultado;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public int getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(int idCfd) {
		this.idCfd = idCfd;
	}

	public int getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(int idDocumento) {
		this.idDocumento = idDocumento;
	}

	public int getIdDocumentoRelacionado() {
		return idDocumentoRelacionado;
	}

	public void setIdDocumentoRelacionado(int idDocumentoRelacionado) {
		this.idDocumentoRelacionado = idDocumentoRelacionado;
	}

	public int getIdTipoComprobante() {
		return idTipoComprobante;
	}

	public void setIdTipoComprobante(int idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	public int getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getCadenaOriginalCfdi() {
		return cadenaOriginalCfdi;
	}

	public void setCadenaOriginalCfdi(String cadenaOriginalCfdi) {
		this.cadenaOriginalCfdi = cadenaOriginalCfdi;
	}

	public String getCadenaOriginalTimbreFiscalDigital() {
		return cadenaOriginalTimbreFiscalDigital;
	}

	public void setCadenaOriginalTimbreFiscalDigital(String cadenaOriginalTimbreFiscalDigital) {
		this.cadenaOriginalTimbreFiscalDigital = cadenaOriginalTimbreFiscalDigital;
	}

	public Comprobante getComprobante() {
		return comprobante;
	}

	public void setComprobante(Comprobante comprobante) {
		this.comprobante = comprobante;
	}

	/**
	 * @return the uuidCfd
	 */
	public String getUuidCfd() {
		return uuidCfd;
	}

	/**
	 * @param uuidCfd the uuidCfd to set
	 */
	public Resultado setUuidCfd(String uuidCfd) {
		// Returning this allows chaining, for example new
		// Resultado().setUuidCfd(u).setComprobante40(c). A void setter such as setResultado can
		// only come last in such a chain.
		this.uuidCfd = uuidCfd;
		return this;
	}
    
	/**
	 * @return the comprobante40
	 */
	public com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante getComprobante40() {
		return comprobante40;
	}

	/**
	 * @param comprobante40 the comprobante40 to set
	 */
	public Resultado setComprobante40(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante40) {
		this.comprobante40 = comprobante40;
		return this;
	}

	public Retenciones getRetenciones() {
		return retenciones;
	}

	public void setRetenciones(Retenciones retenciones) {
		this.retenciones = retenciones;
	}

	@Override
	public String toString() {
		// comprobante40 and retenciones are not printed, so a result that holds only those shows
		// comprobante=null.
		return "Resultado [resultado=" + resultado + ", mensaje=" + mensaje + ", idEmpresa=" + idEmpresa + ", idCfd="
				+ idCfd + ", idDocumento=" + idDocumento + ", idDocumentoRelacionado=" + idDocumentoRelacionado
				+ ", idTipoComprobante=" + idTipoComprobante + ", idUsuario=" + idUsuario + ", cadenaOriginalCfdi="
				+ cadenaOriginalCfdi + ", cadenaOriginalTimbreFiscalDigital=" + cadenaOriginalTimbreFiscalDigital
				+ ", comprobante=" + comprobante + ", uuidCfd=" + uuidCfd + "]";
	}

}
