/*
 * Maps each accounting message constant to a fixed dotted lookup key and exposes that key through
 * the IBundle contract. Each constant passes its key string to the constructor, which stores it in
 * a final field. Code that accepts an IBundle reads the key through getKey, so it can work with
 * these constants without knowing this enum's type.
 */
package com.obvivia.facturable.resouceBundle;

/******************************************************************************
 * ENUMERACION QUE CONTIENE LAS CLAVES DE LOS MENSAJES EN LOS ARCHIVOS
 ******************************************************************************/
public enum ContabilidadBundle implements IBundle{
	/**
	 * Keys under contabilidad.error. name failure messages; these two cover automatic insertion of
	 * an account and of its complementary account.
	 */
	ERROR_INSERTAR_CUENTA_CONTABLE_AUTOMATICA("contabilidad.error.cuentaContableAutomatica"),
	ERROR_INSERTAR_CUENTA_CONTABLE_COMPLEMENTARIA_AUTOMATICA("contabilidad.error.cuentaContableComplementariaAutomatica"),
	ERROR_ELIMINAR_POLIZA_AFECTADA("contabilidad.error.eliminarPolizaAfectada"),	
	ERROR_CLAVE_TIPO_POLIZA_EXISTENTE("contabilidad.error.tipopoliza.claveExistente"),
	/**
	 * Keys under contabilidad.cuentaEspecial. name special accounts, each constant holding its own
	 * key.
	 */
	CUENTA_ESPECIAL_BANCOS_NACIONALES("contabilidad.cuentaEspecial.bancosNacionales"),
	CUENTA_ESPECIAL_BANCOS_EXTRANJEROS("contabilidad.cuentaEspecial.bancosExtranjeros"),
	CUENTA_ESPECIAL_IVA_POR_PAGAR_COBRADO("contabilidad.cuentaEspecial.ivaPorPagarCobrado"),
	CUENTA_ESPECIAL_MONEDA_EXTRANJERA_COMPLEMENTARIA("contabilidad.cuentaEspecial.monedaExtranjeraComplementaria"),
	
	/**
	 * The anticipo group nests one level deeper, giving keys such as
	 * contabilidad.cuentaEspecial.anticipo.clienteNacional for each pairing of cliente or
	 * proveedor with nacional or extranjero.
	 */
	CUENTA_ESPECIAL_ANTICIPO_CLIENTE_NACIONAL("contabilidad.cuentaEspecial.anticipo.clienteNacional"),
	CUENTA_ESPECIAL_ANTICIPO_CLIENTE_EXTRANJERO("contabilidad.cuentaEspecial.anticipo.clienteExtranjero"),
	CUENTA_ESPECIAL_ANTICIPO_PROVEEDOR_NACIONAL("contabilidad.cuentaEspecial.anticipo.proveedorNacional"),
	CUENTA_ESPECIAL_ANTICIPO_PROVEEDOR_EXTRANJERO("contabilidad.cuentaEspecial.anticipo.proveedorExtranjero"),
	CUENTA_ESPECIAL_FINANCIAMIENTO_BANCARIO("contabilidad.cuentaEspecial.financiamientoBancario"),
	
	
	//CONFIGURACION
	DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA("contabilidad.default.descripcionCuentaGenerica"),
	/**
	 * Currency variants append .mxn or .usd to a shared base key, while the generic description on
	 * the line above has no suffix.
	 */
	DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_MXN("contabilidad.default.nombreCuentaGenerica.mxn"),
	DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_USD("contabilidad.default.nombreCuentaGenerica.usd"),
	DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_ALTERNATIVO_MXN("contabilidad.default.nombreCuentaGenericaAlternativo.mxn"),
	/**
	 * The constant name is used as it stands; its key follows the same .usd pattern as the MXN
	 * entry before it.
	 */
	DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_ALTERNAVITO_USD("contabilidad.default.nombreCuentaGenericaAlternativo.usd"),
	DEFAULT_CUENTA_CUENTA_GENERICA_EMPRESA("contabilidad.default.cuentaCuentaGenerica"),
	DEFAULT_DESCRIPCION_CUENTA_SALDO_PENDIENTE("contabilidad.default.descripcionCuentaSaldoPendiente"),
	DEFAULT_DESCRIPCION_CUENTA_SALDO_PENDIENTE_MXN("contabilidad.default.nombreCuentaSaldoPendiente.mxn"),
	DEFAULT_DESCRIPCION_CUENTA_SALDO_PENDIENTE_USD("contabilidad.default.nombreCuentaSaldoPendiente.usd"),
	DEFAULT_CUENTA_CUENTA_SALDO_PENDIENTE("contabilidad.default.cuentaCuentaSaldoPendiente"),
	/**
	 * Default policy descriptions share the prefix contabilidad.default.descripcionPoliza.; the
	 * multiple-payment keys add a .cliente or .proveedor suffix.
	 */
	DEFAULT_DESCRIPCION_POLIZA_PAGO_FACTURA_PROVEEDOR("contabilidad.default.descripcionPoliza.pagoFacturaProveedor"),
	DEFAULT_DESCRIPCION_POLIZA_PAGO_FACTURA("contabilidad.default.descripcionPoliza.pagoFactura"),
	DEFAULT_DESCRIPICION_POLIZA_PAGO_MULTIPLE_CLIENTE("contabilidad.default.descripcionPoliza.pagoMultiple.cliente"),
	DEFAULT_DESCRIPICION_POLIZA_PAGO_MULTIPLE_PROVEEDOR("contabilidad.default.descripcionPoliza.pagoMultiple.proveedor"),
	DEFAULT_DESCRIPCION_POLIZA_CANCELACION_PAGO_FACTURA_PROVEEDOR("contabilidad.default.descripcionPoliza.cancelacionPagoFacturaProveedor"),
	DEFAULT_DESCRIPCION_POLIZA_CANCELACION_PAGO_FACTURA("contabilidad.default.descripcionPoliza.cancelacionPagoFactura"),
	
	CUENTA_ESPECIAL_GANANCIA_CAMBIARIA("contabilidad.cuentaEspecial.gananciCambiaria"),
	CUENTA_ESPECIAL_PERDIDA_CAMBIARIA("contabilidad.cuentaEspecial.perdidaCambiaria"),
	
	CUENTA_ESPECIAL_IVA_ACREDITABLE_PAGADO("contabilidad.cuentaEspecial.ivaAcreditablePagado"),
	
	INFO_POLIZA_PROCESADA("contabilidad.info.polizaProcesada"),
	INFO_POLIZA_CANCELADA("contabilidad.info.polizaCancelada"),
	/**
	 * This key is the same string as the one for INFO_POLIZA_PROCESADA, so getKey returns an
	 * identical key for both constants.
	 */
	INFO_IMPORTAR_CATALOGO_EXITO("contabilidad.info.polizaProcesada"),
	INFO_REQUERIDO_ACTUALIZAR_DATOS_EMPRESA("contabilidad.info.requerido.actualizarDatosEmpresa"),
	ERROR_POLIZA_PROCESADA("contabilidad.error.polizaProcesada"),
	ERROR_POLIZA_CANCELADA("contabilidad.error.polizaCancelada"),
	DEFAULT_NOMBRE_CUENTA_BANCO_SIN_BANCO("contabilidad.default.nombreCuentaBancoSinBanco"),
	
	INFO_PROCESAMIENTO_MULTIPLE_TODOS_AFECTADOS("contabilidad.info.procesamientoMultiple.todosAfectados"),
	INFO_PROCESAMIENTO_MULTIPLE_TODOS_DESAFECTADOS("contabilidad.info.procesamientoMultiple.todosDesafectados"),
	
	INFO_ELIMINADO_MULTIPLE("contabilidad.info.eliminadoMultiple"),
	ERROR_ELIMINADO_MULTIPLE("contabilidad.error.eliminacionMultiple.posiblesErrores"),
	
	ERROR_PROCESAMIENTO_MULTIPLE_ERRORES_AFECTACION("contabilidad.error.procesamientoMultiple.posiblesErroresAfectacion"),
	ERROR_PROCESAMIENTO_MULTIPLE_ERRORES_DESAFECTACION("contabilidad.error.procesamientoMultiple.posiblesErroresDesafectacion"),
	
	ERROR_IMPORTAR_XML_POR_VALIDADOR_EN_LUGAR_DE_LECTOR_XML("contabilidad.error.importarXMLPorLectorEnLugarDeLectorXML"),
	
	ERROR_GENERAR_POLIZAS_POR_NOMINA_EN_LUGAR_DE_LECTOR_XML("contabilidad.error.generarPolizaPorNominaEnLugarDeLectorXML"),
	
	INFO_PROCESO_EXTERNO_GUARDADO("contabilidad.info.procesExterno.guardado"),
	
	ERROR_PROCESO_EXTERNO_PROGRAMADO_ENCONTRADO("contabilidad.error.procesoExterno.programado.encontrado"),
	
	INFO_GENERACION_MULTIPLE_TODAS_GENERADAS("contabilidad.info.generacionMultiple.todosGeneradas"),
	ERROR_GENERACION_MULTIPLE_ERRORES_GENERACION("contabilidad.info.generacionMultiple.posiblesErrores"),
	
	/**
	 * The periodoCerrado keys group the closed-period errors for cancelling an issued or received
	 * CFDI and for deleting a single or multiple payment.
	 */
	ERROR_PERIODO_CERRADO_CFDI_EMITIDO("contabilidad.error.periodoCerrado.cancelacionCfdiEmitido"),
	ERROR_PERIODO_CERRADO_CFDI_RECIBIDO("contabilidad.error.periodoCerrado.cancelacionCfdiRecibido"),
	ERROR_PERIODO_CERRADO_ELIMINAR_PAGO("contabilidad.error.periodoCerrado.eliminarPago"),
	ERROR_PERIODO_CERRADO_ELIMINAR_PAGO_MULTIPLE("contabilidad.error.periodoCerrado.eliminarPagoMultiple"),
	/**
	 * The lone semicolon ends the constant list, which the trailing comma on the last constant
	 * allows; the field and methods must follow it.
	 */
	;
	
	/**
	 * Set once per constant by the constructor and never reassigned, because the field is final.
	 */
	private final String key;
	
	/**
	 * Enum constructors are implicitly private, so keys come only from the constant declarations
	 * above.
	 */
	ContabilidadBundle(String key){
		this.key = key;
	}
	
	/**
	 * Fulfils IBundle by returning the key stored at construction, for example
	 * contabilidad.info.polizaCancelada for INFO_POLIZA_CANCELADA.
	 */
	@Override
	public String getKey(){
		return key;
	}
}
