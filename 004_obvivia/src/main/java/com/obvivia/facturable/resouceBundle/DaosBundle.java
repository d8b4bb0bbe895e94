/*
 * Maps each enum constant to a fixed key string that ResourceBundleUtil.getString looks up in the
 * shared message bundle. Callers pass a constant instead of a literal key and get back the entry's
 * text, or the key itself when the bundle has no such entry. The other enums in this package
 * follow the same constant-to-key pattern through IBundle, and all of them resolve against the one
 * bundle that ResourceBundleUtil loads and caches.
 */
package com.obvivia.facturable.resouceBundle;

/**
 * Only the key string matters at lookup time, because ResourceBundleUtil reads nothing but
 * getKey(). Constant names and declaration order never reach the bundle, so renaming or reordering
 * constants leaves messages unchanged. Editing a key string must be matched by the same edit to
 * the properties entry.
 */
public enum DaosBundle implements IBundle {
	
	/**
	 * Each generic insert, update and delete operation has one ok key and one error key, so the
	 * caller picks the constant by outcome. For example, a failed update passed as
	 * UPDATE_ERROR_GENERIC resolves the entry stored under updateGenericError.
	 */
	INSERT_OK_GENERIC("insertGenericOk"),
	INSERT_ERROR_GENERIC("insertGenericError"),
	UPDATE_OK_GENERIC("updateGenericOk"),
	UPDATE_ERROR_GENERIC("updateGenericError"),
	DELETE_OK_GENERIC("deleteGenericOk"),
	DELETE_ERROR_GENERIC("deleteGenericError"),
	GET_ID_ERROR_GENERIC("getIdGenericError"),
	NULL_POINTER_ERROR_GENERIC("nullPointerGenericError"),
	NO_BUSQUEDA_ENTITY("noBusquedaDisponible"),
	CFD_NO_DELETE("noDeleteCfd"),
	ORIGEN_DESTINO_NO_DELETE("noDeleteOrigenDestino"),
	NO_CONSUME_FOLIO("errorConsumeFolio"),
	DOCUMENTO_STATUS_OK("documentoStatusOk"),
	DOCUMENTO_STATUS_ERROR("documentoStatusError"),
	DOCUMENTO_GET_STATUS_ERROR("documentoGetStatusError"),
	DOCUMENTO_NO_DELETE("documentoNoDelete"),
	/**
	 * Keys here mix plain camel-case names with dotted ones. ResourceBundle treats a dot as an
	 * ordinary character, so general.operacionNoSoportada is one flat entry and implies no
	 * grouping, nesting or inheritance from any other key.
	 */
	GENERAL_NOT_SUPPORTED_OPERATION("general.operacionNoSoportada"),
	GENERAR_XML_NOT_SUPPORTED_OPERATION("generarXmlNotSupported"),
	NOT_SUPPORTED_OPERATION("notSupportedOperation"),
	/**
	 * notSupportedOperation.getById shares a prefix with NOT_SUPPORTED_OPERATION's key but is a
	 * separate entry. If only notSupportedOperation is defined, asking for this constant returns
	 * the literal text notSupportedOperation.getById, not the shorter entry's message.
	 */
	NOT_SUPPORTED_OPERATION_GET_BY_ID("notSupportedOperation.getById"),
	NOT_SUPPORTED_OPERATION_GET_BY_ENTITY("notSupportedOperation.getByEntity"),
	NOT_SUPPORTED_OPERATION_UPDATE("notSupportedOperation.update"),
	NOT_SUPPORTED_OPERATION_DELETE("notSupportedOperation.delete"),
	AVISO_VENCIMIENTO_RENTA_ENVIADO("avisoVencimientoRentaEnviado"),
	AVISO_FOLIOS_POR_AGOTAR_ENVIADO("avisoFoliosPorAgotarEnviado"),
	/**
	 * Every IBundle enum resolves against the same loaded bundle, so a key string here must not
	 * repeat a key used in another enum unless both constants are meant to show identical text.
	 */
	ERROR_UPDATE_RENTA("error.update.renta"),
	ERROR_EMAIL_INVALIDO("error.emailInvalido"),
	ERROR_EMAIL_EXISTENTE("error.emailExistente"),
	ERROR_ENVIAR_AVISO_VENCIMIENTO_RENTA("error.enviarAvisoVencimientoRenta"),
	ERROR_ENVIAR_AVISO_FOLIO_POR_AGOTAR("error.enviarAvisoFolioPorAgotarse"),
	ERROR_INSERTAR("error.insertar"),
	ERROR_ACTUALIZAR("error.actualizar"),
	ERROR_ELIMINAR("error.eliminar"),
	ERROR_ENVIAR_CORREO("error.enviar.correo"),
	ERROR_USUARIO_EXISTENTE("error.usuarioExistente"),
	ERROR_GENERAR_ZIP("error.generarZip"),
	/**
	 * The info.* and error.* keys for insert, update and delete are separate entries from the
	 * generic ones above. Passing INFO_ACTUALIZAR reads info.actualizar, while UPDATE_OK_GENERIC
	 * reads updateGenericOk, so the two can carry different wording.
	 */
	INFO_INSERTAR("info.insertar"),
	INFO_ACTUALIZAR("info.actualizar"),
	INFO_ELIMINAR("info.eliminar"),
	INFO_ENVIAR_CORREO("info.enviar.correo"),
	INFO_FORMATO_INVALIDO("info.formatoInvalido"),
	INFO_EMAIL_VALIDO("info.emailValido"),
	ERROR_FOLIOS_AGOTADOS("error.foliosAgotados"),
	ERROR_EMAIL_DESTINO_NO_ENCONTRADO("error.email.destino.noEncontrado"),
	AVISO_UNICO_RENOVACION_RENTA_ENVIADO("avisoUnicoRenovacionRentaEnviado"),
	ERROR_ENVIAR_AVISO_UNICO_RENOVACION_RENTA("error.EnviarAvisoUnicoRenovacionRenta"),
	/**
	 * email.emailInvalido, used by EMAIL_INVALID_ADDRESS_EXCEPTION, differs from
	 * error.emailInvalido, used by ERROR_EMAIL_INVALIDO. Showing the same wording through both
	 * constants therefore needs two properties entries.
	 */
	EMAIL_EMPTY_ADDRESS_EXCEPTION("email.emailVacio"),
	EMAIL_INVALID_ADDRESS_EXCEPTION("email.emailInvalido"),
	EMAIL_AWS_INVALID_ADDRESS_EXCEPTION("email.aws.emailInvalido"),
	EMAIL_SEND_FAILED_EXCEPTION_AWS("email.aws.sendFailedException"),
	EMAIL_INFO_CONTENIDO_TRUNCADO("email.info.contenidoTruncado"),
	VALIDADOR_CONCEPTOS("validador.conceptos"),
	/**
	 * Most validation keys carry the validador. prefix, but this one is subtotalTotalSinValor
	 * without it. The lookup uses the string exactly as written, so the properties entry must use
	 * this unprefixed form.
	 */
	VALIDADOR_SUBTOTAL_O_TOTAL_SIN_VALOR("subtotalTotalSinValor"),
	VALIDADOR_IMPORTE_POR_CONCEPTO_INCORRECTO("validador.importeConceptoIncorrecto"),
	VALIDADOR_SUMATORIA_IMPORTES_CONCEPTOS("validador.sumatoriaImportesConceptos"),
	VALIDADOR_SUMATORIA_IMPUESTOS_TRASLADADOS("validador.sumatoriaImportesImpuestosTrasladados"),
	VALIDADOR_SUMATORIA_IMPUESTOS_RETENIDOS("validador.sumatoriaImportesImpuestosRetenidos"),
	VALIDADOR_TOTAL("validador.total"),
	VALIDADOR_SUMATORIA_IMPUESTOS_TRASLADADOS_NEGATIVOS("validador.sumatoriaImpuestosTrasladados.negativos"),
	VALIDADOR_SUMATORIA_IMPUESTOS_RETENIDOS_NEGATIVOS("validador.sumatoriaImpuestosRetenidos.negativos"),
	VALIDADOR_TOTAL_NEGATIVO("validador.total.negativo"),
	VALIDADOR_SUBTOTAL_NEGATIVO("validador.subtotal.negativo"),
	VALIDADOR_LCI_ERROR_CARGA("validador.lci.errorEnCarga"),
	VALIDADOR_INFO_ARCHIVO_DESCOMPRIMIDO("validador.info.archivoZipDescomprimido"),
	/**
	 * validador.info.validacion.valida and validador.info.validacion.valido differ by one letter
	 * but are distinct keys. Each needs its own entry, and a missing one comes back as its raw key
	 * text.
	 */
	VALIDADOR_INFO_VALIDACION_VALIDA("validador.info.validacion.valida"),
	VALIDADOR_INFO_VALIDACION_INVALIDA("validador.info.validacion.invalida"),
	VALIDADOR_INFO_VALIDACION_VALIDO("validador.info.validacion.valido"),
	VALIDADOR_INFO_VALIDACION_INVALIDO("validador.info.validacion.invalido"),
	VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR("validador.info.validacion.sin.comprobar"),
	VALIDADOR_INFO_VALIDACION_CERTIFICADO_PERSONA_FISICA("validador.info.validacion.certificado.personaFisica"),
	VALIDADOR_INFO_VALIDACION_IMPORTES_CORRECTOS("validador.info.validacion.importes.correctos"),
	VALIDADOR_INFO_VALIDACION_IMPORTES_INCONSISTENTES("validador.info.validacion.importes.inconsistentes"),
	VALIDADOR_INFO_VALIDACION_ERRORES_PREVIOS("validador.info.validacion.errores.previos"),
	VALIDADOR_INFO_VALIDACION_VIGENCIA_SAT_PROBABLEMENTE_EN_TRAMITE("validador.info.validacion.vigenciaSAT.probablementeEnTramite"),
	VALIDADOR_INFO_VALIDACION_LCI_CUMPLIDO("validador.info.validacion.lci.cumplido"),
	VALIDADOR_INFO_VALIDACION_LCI_INCUMPLIDO("validador.info.validacion.lci.incumplido"),
	VALIDADOR_INFO_EMPRESA_DESCONOCIDA("validador.info.validacion.empresaDesconocida"),
	VALIDADOR_INFO_PROVEEDOR_DESCONOCIDO("validador.info.validacion.proveedorDesconocido"),
	/**
	 * This constant reads validador.info.validacion.clienteDesconocidoProveedor. When searching
	 * the properties for its text, go by this key string rather than the constant name.
	 */
	VALIDADOR_INFO_EMPRESA_DESCONOCIDA_PARA_PROVEEDOR("validador.info.validacion.clienteDesconocidoProveedor"),
	VALIDADOR_INFO_VALIDACION_RFC_RECEPTOR_CONOCIDO("validador.info.validacion.rfcReceptor.conocido"),
	VALIDADOR_INFO_VALIDACION_RFC_RECEPTOR_DESCONOCIDO("validador.info.validacion.rfcReceptor.desconocido"),
	VALIDADOR_INFO_VALIDACION_RFC_EMISOR_CONOCIDO("validador.info.validacion.rfcEmisor.conocido"),
	VALIDADOR_INFO_VALIDACION_RFC_EMISOR_DESCONOCIDO("validador.info.validacion.rfcEmisor.desconocido"),
	VALIDADOR_INFO_VALIDACION_RFC_RECEPTOR_DESCONOCIDO_DETALLE("validador.info.validacion.rfcReceptor.desconocido.detalle"),
	VALIDADOR_INFO_VALIDACION_RFC_EMISOR_DESCONOCIDO_DETALLE("validador.info.validacion.rfcEmisor.desconocido.detalle"),
	VALIDADOR_INFO_VALIDACION_RFC_EMISOR_RECEPTOR_CONOCIDO("validador.info.validacion.rfcEmisor.rfcReceptor.conocido"),
	VALIDADOR_INFO_VALIDACION_RFC_EMISOR_RECEPTOR_DESCONOCIDO("validador.info.validacion.rfcEmisor.rfcReceptor.desconocido"),
	VALIDADOR_INFO_VALIDACION_RFC_EMISOR_RECEPTOR_DESCONOCIDO_DETALLE("validador.info.validacion.rfcEmisor.rfcReceptor.desconocido.detalle"),
	VALIDADOR_INFO_VALIDACION_IMPORTACION_PREVIA_SI("validador.info.validacion.importacionPrevia.si"),
	VALIDADOR_INFO_VALIDACION_METODO_PAGO_RECONOCIDO("validador.info.validacion.metodoDePago.reconocido"),
	VALIDADOR_INFO_VALIDACION_METODO_PAGO_NO_RECONOCIDO("validador.info.validacion.metodoDePago.noReconocido"),
	VALIDADOR_INFO_VALIDACION_METODO_PAGO_CLAVE_INVALIDA("validador.info.validacion.metodoDePago.claveInvalida"),
	VALIDADOR_INFO_VALIDACION_IMPORTACION_PREVIA_NO("validador.info.validacion.importacionPrevia.no"),
	VALIDADOR_INFO_VALIDACION_IMPUESTOS_DESGLOSABLES("validador.info.validacion.impuestos.desglosables"),
	VALIDADOR_INFO_VALIDACION_IMPUESTOS_NO_DESGLOSABLES("validador.info.validacion.impuestos.noDesglosables"),
	/**
	 * The validador.error.* keys are independent of the validador.info.* keys above. Defining only
	 * the info entry for a topic, such as impuestos.noDesglosables, leaves
	 * VALIDADOR_ERROR_VALIDACION_IMPUESTOS_NO_DESGLOSABLES returning its key.
	 */
	VALIDADOR_ERROR_VALIDACION_VERSION_ARCHIVO_NO_LEIDO("validador.error.validacion.version.archivoNoLeido"),
	VALIDADOR_ERROR_VALIDACION_CERTIFICADO_NO_ENCONTRADO("validador.error.validacion.certificado.noEncontrado"),
	VALIDADOR_ERROR_VALIDACION_CERTIFICADO_INVALIDO("validador.error.validacion.certificado.invalido"),
	VALIDADOR_ERROR_VALIDACION_VIGENCIA_SAT_NO_VERIFICABLE("validador.error.validacion.vigenciaSAT.noVerificable"),
	VALIDADOR_ERROR_VALIDACION_VIGENCIA_SAT_SERVICIO_NO_DISPONIBLE("validador.error.validacion.vigenciaSAT.servicioNoDisponible"),
	VALIDADOR_ERROR_VALIDACION_RFC_NO_PROPORCIONADO("validador.error.validacion.RFC.noProporcionado"),
	VALIDADOR_ERROR_VALIDACION_IMPUESTOS_NO_DESGLOSABLES("validador.error.validacion.impuestos.noDesglosables"),
	STORAGE_ERROR_RENAME("storage.error.rename"),
	STORAGE_ERROR_UNZIP("storage.error.unzip"),
	INFO_VALIDADOR_COMPROBANTE_VALIDO("info.validador.comprobante.valido"),
	INFO_VALIDADOR_SELLO_VALIDO("info.validador.sello.valido"),
	INFO_VALIDADOR_SELLO_SAT_VALIDO("info.validador.sello.sat.valido"),
	ERROR_VALIDADOR_SELLO_INVALIDO("error.validador.sello.invalido"),
	ERROR_VALIDADOR_SELLO_SAT_INVALIDO("error.validador.sello.sat.invalido"),
	ERROR_VALIDADOR_COMPROBANTE_VERSION_INVALIDO("error.validador.comprobante.version.invalido"),
	ERROR_VALIDADOR_COMPROBANTE_INVALIDO("error.validador.comprobante.invalido"),
	INFO_IMPORTER_MULTIPLE_TODOS_IMPORTADOS("info.importer.multiple.todosImportados"),
	ERROR_IMPORTER_TOTAL_NEGATIVO("error.importer.totalNegativo"),
	ERROR_IMPORTER_ARCHIVO_SIN_REGISTRO("error.importer.archivoSinRegistro"),
	ERROR_IMPORTER_SIN_VERSION("error.importer.noVersion"),
	ERROR_IMPORTER_COMPROBANTE_IMPORTADO_PREVIAMENTE("error.importer.comprobanteImportadoPreviamente"),
	ERROR_IMPORTER_COMPROBANTE_RECIBO_NOMINA("error.importer.comprobanteReciboNomina"),
	ERROR_IMPORTER_MULTIPLE_INTENTAR_INDIVIDUAL("error.importer.multiple.intentarIndividual"),
	NOTIFICACION_PROVEEDOR_COMPROBANTE_INVALIDO_PROVEEDOR_INEXISTENTE("notificacion.proveedor.comprobanteInvalido.proveedorInexistente"),
	NOTIFICACION_PROVEEDOR_COMPROBANTE_INVALIDO_EMAIL_EMPRESA_VACIO("notificacion.proveedor.comprobanteInvalido.emailEmpresaVacio"),
	INFO_COMPLEMENTO_DONATARIA_CONFIGURAR("info.complemento.donataria.configurar"),
	ERROR_COMPLEMENTO_DONATARIA_CONFIGURACION_DUPLICADA("errror.complemento.donataria.configuracionDuplicada"),
	ERROR_COMPLEMENTO_DONATARIA_CONFIGURAR("errror.complemento.donataria.configurar"),
	/**
	 * The exception.* keys are resolved like any other key. A caller that builds an exception
	 * message from one of them gets the raw key as its message when the entry is absent, not a
	 * lookup failure.
	 */
	EXCEPTION_FOLIOSFACTURABLE_NO_FOLIOS_ORIGINALES("exception.folioFacturable.noFoliosOriginales"),
	EXCEPTION_FOLIOSFACTURABLE_NO_FOLIOS_CONSUMIDOS("exception.folioFacturable.noFoliosConsumidos"),
	EXCEPTION_FOLIOSFACTURABLE_FOLIOS_RESTANTES_MAYORES_FOLIOS_ORIGINALES("exception.folioFacturable.foliosRestantesMayoresFoliosOriginales"),
	EXCEPTION_CERTIFICADO_PAC_NO_ENCONTRADO("exception.certificado.pac.noEncontrado"),
	EXCEPTION_PROCESADOR_ARCHIVOS_ARCHIVO_SIN_EXTENSION("exception.procesadorArchivos.archivoSinExtension"),
	EXCEPTION_CALCULO_NOT_FOUND("exception.calculo.calculoInexistente"),
	EXCEPTION_EMAIL_CONTENIDO_NO_LEGIBLE("exception.email.contenido.noLegible"),
	ERROR_BUSQUEDA_SIN_REGISTROS("error.sinRegistros"),
	ERROR_REGISTRO_REPETIDO("error.registroRepetido"),
	ERROR_NO_ES_IMPUESTO_LOCAL("error.noLocal"),
	FACTURACION_INFO_CERTIFICADO_CANCELACION_GENERACION("facturacion.info.certificado.cancelacion.generacion"),
	FACTURACION_ERROR_CERTIFICADO_CANCELACION_GENERACION("facturacion.error.certificado.cancelacion.generacion"),
	EXCEPTION_ARCHIVO_NO_ENCONTRADO("exception.archivoNoEncontrado"),
	EXCEPTION_XML_NO_ENCONTRADO("exception.noEncontradoXML");

	/**
	 * Set once per constant during enum class initialization and never reassigned, so getKey
	 * returns the same string for the life of the class.
	 */
	private final String key;
	
	/**
	 * Runs only for the constants declared above. No null check is made, so a constant declared
	 * with a null key would make ResourceBundle.getString throw NullPointerException during the
	 * lookup.
	 */
	private DaosBundle(String key) {
		this.key = key;
	}
	/**
	 * Returns the stored key unchanged. ResourceBundleUtil uses this value both as the lookup key
	 * and as the fallback text.
	 */
	@Override
	public String getKey() {
		return key;
	}
}
