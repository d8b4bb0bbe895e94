/*
 * Lists the message keys of the comprobante service and maps a numeric comprobante type id to the
 * success-message constant for that type.
 */
package com.obvivia.facturable.resouceBundle;

/**
 * Archivo de propiedades del Service de Comprobantes
 */
public enum ComprobanteServiceBundle implements IBundle {
	FACTURA_EXITO("facturaOk"),
	NOTA_CREDITO_EXITO("ncOk"),
	CARTA_PORTE_EXITO("cpOkCarta"),
	PARCIALIDAD_EXITO("parcialidadOk"),
	PREFACTURA_EXITO("remisionOk"),
	PEDIDO_EXITO("pedidoOk"),
	COTIZACION_EXITO("cotizacionOk"),
	COMPROBANTE_EXITO("comprobanteOk"),
	ERROR_FACTURA("facturaError"),
	ERROR_EMAIL("emailError"),
	GENERACION_COMPROBANTE_EXITO("generacionComprobante.exito"),
	ERROR_CERTIFICADO_NO_CONFIGURADO("facturacion.error.certificado.noConfigurado"),
	ERROR_TIMBRE_INVALIDO("facturacion.error.timbreInvalido"),

    NOMINA_GENERACION_EXITO("nominaOk");
	
	private final String key;
	
	private ComprobanteServiceBundle(String key) {
		this.key = key;
	}
	
	@Override
	public String getKey() {
		return key;
	}

	/**
	 * Groups type ids into success messages. For example, 55 falls through to FACTURA_EXITO, 62 to
	 * PREFACTURA_EXITO and 57 to CARTA_PORTE_EXITO. Any id not listed, such as 0 or a negative
	 * number, gets the generic COMPROBANTE_EXITO. NOMINA_GENERACION_EXITO is never returned here.
	 */
	public static ComprobanteServiceBundle getComprobanteExito(int idTipoComprobante) {
		switch (idTipoComprobante) {
		case 1:
		case 4:
		case 55:
		case 3:
			return FACTURA_EXITO;
		case 7:
		case 2:
		case 56:
		case 5:
			return NOTA_CREDITO_EXITO;
		case 62:
		case 8:
			return PREFACTURA_EXITO;
		case 9:
		case 57:
		case 10:
		case 11:
			return CARTA_PORTE_EXITO;
		case 12:
		case 13:
		case 14:
			return PARCIALIDAD_EXITO;
		case 15:
			return PEDIDO_EXITO;
		case 16:
			return COTIZACION_EXITO;
		default:
			return COMPROBANTE_EXITO;
		}
	}
}
