/*
 * Maps each named setting to the string key that identifies its value elsewhere, so callers use a
 * constant and read the key through getConfiguracion. The key is fixed in each constant's
 * declaration and has no setter, so it stays the same for the life of the program. Keys are plain
 * text, some short and some dotted, and must match character for character wherever they are
 * looked up.
 */
package com.obvivia.facturable.toolkit.enums;

public enum Configuracion {
    SEND_ON_GENERATION_FACTURA("sendOnGenerationFactura"),
    SEND_ON_GENERATION_REMISION("sendOnGenerationRemision"),
    OPEN_ON_GENERATION_FACTURA("openOnGenerationFactura"),
    SEND_EMAIL_ON_CANCELACION_COMPROBANTE("soc"),
    OPEN_ON_GENERATION_REMISION("openOnGenerationRemision"),
    TARGET_EXTERNAL_FILES("targetExternalFiles"),
    VISTA_PREVIA_CONTROL("vistaPreviaControl"),
    PARCIALIDAD_FISCAL("parcialidadFiscal"),
    INFORMACION_PROVEEDOR_AVANZADA("importacionProvAvanzada"),
    /**
     * Keys may contain dots, as here; getConfiguracion passes them through unchanged.
     */
    PDF_TIPO_DE_CAMBIO("pdf.tipoDeCambio"),
    PDF_NOMBRE_COMERCIAL("pdf.nombreComercial"),
    INCLUIR_MONEDA("incluirMoneda"),
    REGIMEN_DEFAULT("regimenFiscalDefault"),
    FORMA_PAGO_DEFUALT("formaPagoDefault"),
    METODO_PAGO_DEFAULT("metodoPagoDefault"),
    SIEMPRE_GUARDAR_DIAS_CREDITO("siempreGuardarDiasCredito"),
    FOLIO_POLIZA_CONTABILIDAD_TIPO("folioPolizaContabTipo"),
    USAR_LOGO_FACTURABLE("usarLogoFacturable"),
    USAR_DATOS_BANCARIOS("usarDatosBancarios"),
    CREAR_POLIZA_PAGO_NOMINA("crearPolizaPagoNomina"),
    PAC_FACTURACION("PACFacturacion"),
    PAC_CANCELACION("PACCancelacion"),
    TIPO_NO_CLASIFICACDO("tipoNoClasificado"),
    PRODUCTO_NO_CLASIFICADO("productoNoClasificado"),
    EJERCICIO_DEFAULT_CONTABILIDAD("contabilidadEjercicio"),
    MAX_PROCESAMIENTO_MULTIPLE_POLIZAS("maxProcesamientoMultiplePolizas"),
    MAX_PROCESAMIENTO_MULTIPLE_IMPORTACION("maxProcesamientoMultipleImportacion"),
    CONFIGURAR_CLAVE_METODO_PAGO("configurarClaveMetodoPago"),
    CONTABILIDAD_INICIO_PERIODO("contabilidadInicioPeriodo"),
    METODO_PAGO_LABEL("metodoPagoLabel"),
    TIPO_VALUACION_INVENTARIO("tipoValuacionInventario"),
    INTEGRACION_INVENTARIO_FACTURACION("integrarInventarioAFacturacion"),
    PAC_RETENCION("PACRetencion"),
    PAC_RETENCION_CANCELACION("PACRetencionCancelacion"),
    VERSION_NOMINA("versionNomina"),
    CONSOLIDACION_IMPUESTOS_XML("consolidacionImpuestosXML"),
    DECIMALES_CONCEPTO("decimalesConcepto"),
    DESGLOSE_IDENTIFICACION_PARTIDA("identificacionPartidas");

    /**
     * Returns the exact key text given in the constant's declaration, for example "incluirMoneda"
     * for INCLUIR_MONEDA.
     */
    public String getConfiguracion() {
        return configuracion;
    }

    private String configuracion;

    /**
     * Runs once per constant when the enum is initialised, and the key is never changed
     * afterwards.
     */
    Configuracion(String conf) {
        this.configuracion = conf;
    }
}
