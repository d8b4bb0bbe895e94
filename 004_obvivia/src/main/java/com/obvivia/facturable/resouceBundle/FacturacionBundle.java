/*
 * Supplies keys for the facturacion message entries, resolved through ResourceBundleUtil.getString
 * against the same bundle as the other IBundle enums. A lookup returns the entry's text, or the
 * key unchanged when it is absent. The constant's prefix word (INFO, ERROR or none) is only part
 * of the Java name; the category actually looked up is whatever the key string says.
 */
package com.obvivia.facturable.resouceBundle;

public enum FacturacionBundle implements IBundle{
	
	INFO_PAGO_INMEDIATO("facturacion.info.pagoInmediato"),
	INFO_FOLIOS_FISCALES_NO_ENCONTRADOS("facturacion.info.foliosFiscales.noEncontrados"),
	/**
	 * The key is limiteCreditoCliente, without the facturacion. prefix, so its properties entry
	 * must be written in that unprefixed form.
	 */
	CLIENTE_LIMITE_CREDITO("limiteCreditoCliente"),
	ERROR_CLIENTE_SIN_EMAIL("facturacion.error.clienteSinEmail"),
	ERROR_DESTINATARIO_SIN_EMAIL("facturacion.error.destinatarioSinEmail"),
	ERROR_GUARDADO_COMPROBANTE("facturacion.error.guardado.comprobante"),
	ERROR_TOKEN_COMPROBANTE("facturacion.error.errorTokenComprobante"),
	ERROR_TOKEN_COMPROBANTE_VACIO("facturacion.error.errorTokenComprobanteVacio"),
	ERROR_GUARDADO_CARTA_PORTE("facturacion.error.guardado.cartaPorte"),
	ERROR_GUARDADO_COMERCIO_EXTERIOR("facturacion.error.guardado.comercioExterior"),
	ERROR_ACTUALIZAR_DOCUMENTO("facturacion.error.actualizar.documento"),
	ERROR_ACTUALIZAR_COMPROBANTE_PREVIAMENTE_GENERADO("facturacion.error.actualizar.comprobantePreviamenteGenerado"),
	ERROR_MONTO_SUPERIOR_PENDIENTE_PAGAR("facturacion.error.pago.montoSuperior.pendientePagar"),
	/**
	 * Several ERROR_ constants here point at facturacion.warn.* keys. The text shown comes from
	 * the warn entry, whatever the constant name suggests.
	 */
	ERROR_FOLIO_REGISTRADO_PREVIAMENTE("facturacion.warn.folioRegistradoPreviamente"),
	ERROR_COMPROBANTE_REGISTRADO_PREVIAMENTE("facturacion.warn.comprobante.registrado.previamente"),
	ERROR_COMPROBANTE_ES_NOMINA("facturacion.warn.comprobante.esNomina"),
	ERROR_COMPROBANTE_NO_ES_NOMINA("facturacion.warn.comprobante.noEsNomina"),
	ERROR_OBTENER_VERSION("facturacion.error.obtenerVersion"),
	ERROR_IMPORTACION_INCORRECTA("facturacion.error.importacionIncorrecta"),
	ERROR_COMPROBANTE_EMITIDO_POR_EMPRESA_NO_REGISTRADA("facturacion.warn.comprobante.emitidoEmpresaNoRegistrada"),
	ERROR_PARAMETROS_EMPRESA_NO_ENCONTRADOS("facturacion.error.parametrosEmpresaNoEncontrados"),
	ERROR_CONFIGURACION_REPORTE_NO_ENCONTRADA("facturacion.error.reporteNoEncontrado"),
	ERROR_GENERACION_XML("facturacion.error.generaXML"),
	COMPROBANTE_EN_GENERACION("facturacion.info.comprobanteEnGeneracion"),
	COMPROBANTE_ACTUALIZADO("facturacion.info.comprobanteActualizado"),
	ERROR_LAMBDA_CANCELACION_MENSAJE_NULL("facturacion.error.lambda.cancelacionMensajeNull");
	
	private final String key;
	
	/**
	 * Stores the key unchanged; getKey hands it straight to the bundle lookup.
	 */
	private FacturacionBundle(String key) {
		this.key = key;
	}
	@Override
	public String getKey() {
		return key;
	}

}
