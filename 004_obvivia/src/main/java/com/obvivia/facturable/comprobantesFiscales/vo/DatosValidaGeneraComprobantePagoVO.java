/*
 * Holds the inputs used together when validating and generating a payment voucher. These are the
 * series, the folio, the voucher type, the payment's form-of-payment key, the document's
 * payment-method key, the CFDI version and whether the payment is multiple. Each field is read and
 * written through a plain getter and setter with no checks, so null or empty strings pass through
 * unchanged.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.empresa.enums.TiposComprobante;

public class DatosValidaGeneraComprobantePagoVO {
		private String serie;
		private String folio;
		private TiposComprobante tipoComprobante;
		private String claveFormaDePagoDelPago;
		private String claveMetodoDePagoDelDocumento;
		private String versionCFDIFacturable;
		/**
		 * Starts false, so a caller that never calls setPagoMultiple gets a single payment.
		 */
		private boolean pagoMultiple = false;

		public String getSerie() {
			return serie;
		}
		public void setSerie(String serie) {
			this.serie = serie;
		}
		public String getFolio() {
			return folio;
		}
		public void setFolio(String folio) {
			this.folio = folio;
		}
		public TiposComprobante getTipoComprobante() {
			return tipoComprobante;
		}
		public void setTipoComprobante(TiposComprobante tipoComprobante) {
			this.tipoComprobante = tipoComprobante;
		}
		public String getClaveFormaDePagoDelPago() {
			return claveFormaDePagoDelPago;
		}
		/**
		 * The parameter name drops the DelPago suffix, but it still sets claveFormaDePagoDelPago.
		 */
		public void setClaveFormaDePagoDelPago(String claveFormaDePago) {
			this.claveFormaDePagoDelPago = claveFormaDePago;
		}
		public String getClaveMetodoDePagoDelDocumento() {
			return claveMetodoDePagoDelDocumento;
		}
		/**
		 * The parameter name drops the DelDocumento suffix, but it still sets
		 * claveMetodoDePagoDelDocumento.
		 */
		public void setClaveMetodoDePagoDelDocumento(String claveMetodoDePago) {
			this.claveMetodoDePagoDelDocumento = claveMetodoDePago;
		}
		public String getVersionCFDIFacturable() {
			return versionCFDIFacturable;
		}
		public void setVersionCFDIFacturable(String versionCFDIFacturable) {
			this.versionCFDIFacturable = versionCFDIFacturable;
		}
		public boolean isPagoMultiple() {
			return pagoMultiple;
		}
		public void setPagoMultiple(boolean pagoMultiple) {
			this.pagoMultiple = pagoMultiple;
		}
		
		/**
		 * Prints every field in declaration order, including pagoMultiple.
		 */
		@Override
		public String toString() {
			return "DatosValidaGeneraComprobantePagoVO [serie=" + serie + ", folio=" + folio + ", tipoComprobante="
					+ tipoComprobante + ", claveFormaDePagoDelPago=" + claveFormaDePagoDelPago
					+ ", claveMetodoDePagoDelDocumento=" + claveMetodoDePagoDelDocumento + ", versionCFDIFacturable="
					+ versionCFDIFacturable + ", pagoMultiple=" + pagoMultiple + "]";
		}
		
		
	}
