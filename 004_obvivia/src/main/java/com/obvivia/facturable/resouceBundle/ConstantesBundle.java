/*
 * Holds property keys for values used across the system: email addresses and texts, notification
 * subjects and messages, template names, banking file names, character constants and yes/no words.
 * Each constant stores only its key. The value itself comes from Bundle.get, which routes a
 * ConstantesBundle to its own ResourceBundleUtil.getString overload. Changing a value therefore
 * means changing the resolved text, not this enum, while changing a key string changes which entry
 * gets looked up.
 */
package com.obvivia.facturable.resouceBundle;

/**
 * Parametros utilizados dentro de todo el sistema.
 */
public enum ConstantesBundle implements IBundle {

	/**
	 * Email
	 */
	EMAIL_UTILS_IMAGEN_SEPARADORA("constantes.email.utils.imagenSeparadora"),
	SUCURSAL_MATRIZ_DEFAULT("constantes.sucursal.matriz"),
	/**
	 * Despite the MES suffix, this constant stores only a key string. Anything numeric behind it
	 * reaches callers as text from Bundle.get.
	 */
	PERIODO_AJUSTE_CIERRE_EJERCICIO_MES("constantes.periodoAjuste.cierreEjercicio.mes"),
	TELEFONOS_FACTURABLE("contantes.telefonosFacturable"),
	EMAIL_FACTURABLE("constantes.email.facturable"),
	EMAIL_PRUEBAS("constantes.email.pruebas"),
	EMAIL_SLUIS("constantes.email.sluis"),
	VALIDADOR_SAT_VIGENTE("constantes.validadorSAT.Vigente"),
	VALIDADOR_SAT_NO_VIGENTE("constantes.validadorSAT.NoVigente"),
	/**
	 * The two NoEncontrado keys differ only in their numeric suffix, which is part of the key text
	 * and must match it exactly.
	 */
	VALIDADOR_SAT_NO_ENCONTRADO_601("constantes.validadorSAT.NoEncontrado.601"),
	VALIDADOR_SAT_NO_ENCONTRADO_602("constantes.validadorSAT.NoEncontrado.602"),
	/**
	 * Constants ending in SUBJECT name subject-line keys, while the TEMPLATE_ constants further
	 * down name template keys, so one notification can draw on several constants.
	 */
	NOTIFICACION_PROVEEDOR_COMPROBANTE_INVALIDO_SUBJECT("constantes.notificacion.proveedor.comprobanteInvalido.subject"),
	NOTIFICACION_DISTRIBUIDOR_CLIENTE_CREADO("constantes.notificacion.distribuidor.clienteCreado"),
	NOTIFICACION_DESPACHO_EMPRESA_RELACIONADA_CREADA("constantes.notificacion.despacho.empresaRelacionadaCreada.subject"),
	NOTIFICACION_CONTADOR_EMPRESA_ASIGNADA("constantes.notificacion.contador.empresaAsignada"),
	NOTIFICACION_CLIENTE_PROVEEDOR_IMPUESTO_LOCAL_NUEVO("constantes.notificacion.cliente.proveedor.impuestoLocalNuevo"),
	NOTIFICACION_USUARIO_DATOS_ACCESO("constantes.notificacion.usuario.acceso"),
	NOTIFICACION_USUARIO_RECUPERACION_PASSWORD("constantes.notificacion.usuario.recuperacionPassword"),
	NOTIFICACION_EMPRESA_DESPACHO_ASIGNADO_SUBJECT("constantes.notificacion.empresa.despachoAsignado"),
	NOTIFICACION_DESPACHO_RECHAZADO_SUBJECT("constantes.notificacion.despacho.rechazado"),
	NOTIFICACION_DESPACHO_ACEPTADO_SUBJECT("constantes.notificacion.despacho.aceptado"),
	NOTIFICACION_VENCIMIENTO_RENTA_ENCABEZADO("constantes.notificacion.vencimiento.rentas.encabezado"),
	NOTIFICACION_VENCIMIENTO_FOLIO_ENCABEZADO("constantes.notificacion.vencimiento.folios.encabezado"),
	NOTIFICACION_VENCIMIENTO_RENTA_PROXIMOS_VENCIMIENTOS_SUBJECT("constantes.notificacion.vencimiento.rentas.proximosVencimientos.subject"),
	NOTIFICACION_VENCIMIENTO_FOLIOS_POR_AGOTARSE_SUBJECT("constantes.notificacion.vencimiento.folios.foliosPorAgotarse.subjcet"),
	NOTIFICACION_VENCIMIENTO_SERVICIOS_VENCIDOS_SUBJECT("constantes.notificacion.vencimiento.rentas.renovacionServicio.subject"),
	TEMPLATE_NOTIFICACION_ENVIAR_FACTURA_EMAIL("constantes.teplate.notificacion.facturaPorEmail"),
	TEMPLATE_NOTIFICACION_PROXIMAS_RENOVACIONES("constantes.template.notificacion.reporteProximasRenovaciones"),
	NOTIFICACION_VENCIMIENTO_RENTA_TEXTO("constantes.notificacion.vencimiento.rentas.texto"),
	NOTIFICACION_VENCIMIENTO_FOLIO_TEXTO("constantes.notificacion.vencimiento.folios.texto"),
	NOTIFICACION_VENCIMIENTO_RENTA_VENCIDA_TEXTO("constantes.notificacion.vencimiento.rentas.vencida.texto"),
	NOTIFICACION_PROCESO_EXTERNO_TERMINADO_SUBJECT("constantes.notificacion.procesoExterno.terminado.subject"),
	NOTIFICACION_PROCESO_EXTERNO_TERMINADO("constantes.notificacion.procesoExterno.terminado"),
	/**
	 * The proveedoresLCI keys cover three cases (encontrados, global.encontrados and none found),
	 * each with its own subject key and message key.
	 */
	NOTIFICACION_PROCESO_EXTERNO_SUBJECT_PROVEEDORES_LCI_ENCONTRADOS("constantes.notificacion.procesoExterno.subject.proveedoresLCI.encontrados"),
	NOTIFICACION_PROCESO_EXTERNO_SUBJECT_PROVEEDORES_LCI_GLOBAL_ENCONTRADOS("constantes.notificacion.procesoExterno.subject.proveedoresLCI.global.encontrados"),
	NOTIFICACION_PROCESO_EXTERNO_SUBJECT_PROVEEDORES_LCI_NINGUNO("constantes.notificacion.procesoExterno.subject.proveedoresLCI.ningunEncontrado"),
	NOTIFICACION_PROCESO_EXTERNO_MENSAJE_PROVEEDORES_LCI_NINGUNO("constantes.notificacion.procesoExterno.mensaje.proveedoresLCI.ninguno"),
	NOTIFICACION_PROCESO_EXTERNO_MENSAJE_PROVEEDORES_LCI_ENCONTRADOS("constantes.notificacion.procesoExterno.mensaje.proveedoresLCI.encontrados"),
	NOTIFICACION_PROCESO_EXTERNO_MENSAJE_PROVEEDORES_LCI_GLOBAL_ENCONTRADOS("constantes.notificacion.procesoExterno.mensaje.proveedoresLCI.global.encontrados"),
	TEMPLATE_NOTIFICACION_PROVEEDOR_COMPROBANTE_INVALIDO("constantes.template.notificacion.proveedor.comprobanteInvalido"),
	NOTIFICACION_PROCESO_EXTERNO_SUBJECT_VENCIMIENTOS_FACTURACION("constantes.notificacion.procesoExterno.subject.vencimientos.facturacion"),
	NOTIFICACION_PROCESO_EXTERNO_SUBJECT_VENCIMIENTOS_PROVEEDORES("constantes.notificacion.procesoExterno.subject.vencimientos.proveedores"),
	NOTIFICACION_PROCESO_EXTERNO_MENSAJE_VENCIMIENTOS_FACTURACION("constantes.notificacion.procesoExterno.mensaje.vencimientos.facturacion"),
	TEMPLATE_NOTIFICACION_EMPRESA_DESPACHO_ASIGNADO("constantes.template.notificacion.empresa.despachoAsignado"),
	TEMPLATE_NOTIFICACION_ACCION_ELEGIDA_DESPACHO("constantes.template.notificacion.despacho.accionElegida"),
	TEMPLATE_NOTIFICACION_RESTABLECER_PASSWORD("constantes.template.notificacion.cambioPassword"),
	TEMPLATE_NOTIFICACION_ALTA_USUARIO("constantes.template.notificacion.altaUsuario"),
	TEMPLATE_NOTIFICACION_ALTA_USUARIO_EXTERNO("constantes.template.notificacion.altaUsuarioExterno"),
	TEMPLATE_NOTIFICACION_MENSAJE_SIMPLE("constantes.template.notificacion.mensajeSimple"),
	/**
	 * Archivo Banca Electronica
	 */
	ARCHIVO_BANCA_ELECTRONICA_DIRECTORIO("constantes.archivo.bancaelectronica.directorio"),
	/**
	 * The banking-file constants all sit under constantes.archivo.bancaelectronica, so they
	 * resolve from one part of the key namespace.
	 */
	ARCHIVO_BANCA_ELECTRONICA_ALTA_PROVEEDOR("constantes.archivo.bancaelectronica.altaProveedor"),
	ARCHIVO_BANCA_ELECTRONICA_ALTA_CUENTA("constantes.archivo.bancaelectronica.altaCuenta"),
	ARCHIVO_BANCA_ELECTRONICA_ARCHIVOS_ALTAS("constantes.archivo.bancaelectronica.zipAltasBanorte"),
	ARCHIVO_BANCA_ELECTRONICA_PROGRAMACION_PAGOS("constantes.archivo.bancaelectronica.programacionPagos"),

	/**
	 * INBOX
	 */
	INBOX_DESPACHO_ASIGNADO_BODY("constantes.inbox.despachoAsignado.body"),
	CERTIFICADOS_PAC("constantes.certificado.pac"),
	
	/**
	 * BOOLEAN_TRUE and BOOLEAN_FALSE use keys without the constantes prefix, unlike SI and NO,
	 * which sit under it.
	 */
	BOOLEAN_TRUE("boolean.true"),
	BOOLEAN_FALSE("boolean.false"),
	SI("constantes.si"),
	NO("constantes.no"),
	
	/**
	 * Bloqueo
	 */
	BLOQUEO_ACTIVADO("constantes.bloqueo.activo"),
	/**
	 * Even the CARACTER_ constants are keys, not characters. Callers receive their value as a
	 * String through Bundle.get.
	 */
	CARACTER_BARRA("constantes.caracter.barra"),
	CARACTER_PUNTO("constantes.caracter.punto"),
	CARACTER_GUION_BAJO("constantes.caracter.guion.bajo"),
	CARACTER_GUION("constantes.caracter.guion"),
	
	EMAIL_SOPORTE("constantes.email.soporte"),
	EMAIL_REMITENTE_EQUIPO_FACTURABLE("constantes.email.equipoFacturable"),
	EMAIL_TELEFONOS_TEXTO("constantes.email.telefonos.texto"),
	TEMPLATE_EMAIL_SOPORTE("constantes.template.notificacion.emailSoporte"),
	
	NOMBRE_REGIMEN_NO_APLICA("constantes.regimen.noAplica"),
	VISOR_ARCHIVOS("constantes.url.visorArchivos"),
	IGNORED_FILE_DS_STORE("constantes.ignoredFile.dsstore"),
	/**
	 * ERROR_PDF uses the bare key pdfError with no constantes prefix, like the short keys in
	 * ComprobanteServiceBundle.
	 */
	ERROR_PDF("pdfError"),
	REPORTE_SIN_DATOS("constantes.reporte.sinDatos"),
	NOTIFICACION_VIGENCIA_SAT_CANCELADA("constantes.validadorSAT.subject.mail.noVigente"),
	ERROR_PETICION("constantes.errorPeticion");
	
	/**
	 * Assigned only in the private constructor. Enum constructors cannot be called from outside,
	 * so the set of keys is fixed to the constants declared above.
	 */
	private final String key;
	
	private ConstantesBundle(String key) {
		this.key = key;
	}
	
	@Override
	public String getKey() {
		return key;
	}
}
