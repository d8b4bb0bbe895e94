/*
 * Lists the document and report kinds the application handles, pairing each constant with a
 * numeric code and a display label. Callers turn a stored code back into a constant with fromInt.
 * The static predicates test a raw code against fixed groups of constants: the factura, nota de
 * crédito, carta porte, traslado and remisión groups, and the schema version families. The
 * getTipos... methods render some of those groups as comma-separated code strings. Codes and
 * labels are fixed when the class initialises, so every helper is a pure lookup with no shared
 * mutable state.
 */
package com.obvivia.facturable.empresa.enums;

import java.util.Arrays;

import lombok.Getter;

/**
 * Lombok generates getTipo() and getEsquemaString() from this annotation, and every predicate
 * below compares the incoming code against getTipo().
 */
@Getter
public enum TiposComprobante {

    /**
     * Deprecated constants stay in the enum and are still referenced by the predicates and code
     * lists below. Removing one means editing those methods too, and fromInt would then return
     * null for its code.
     */
    @Deprecated
    CFD(1, "Factura CFD"),
    @Deprecated
    NOTA_CREDITO(2, "Nota de crédito CFD"),
    @Deprecated
    CBB(3, "Factura CBB"),
    @Deprecated
    CFDI(4, "Factura CFDI"),
    @Deprecated
    NOTA_CREDITO_CBB(5, "Nota de crédito CBB"),
    @Deprecated
    NOTA_CREDITO_CFDI(7, "Nota de crédito CFDI"),
    REMISION(8, "Remisión"),
    @Deprecated
    CARTA_PORTE_CBB(9, "Carta Porte CBB"),
    @Deprecated
    CARTA_PORTE_CFD(10, "Carta Porte CFD"),
    @Deprecated
    CARTA_PORTE_CFDI(11, "Carta Porte CFDI"),
    @Deprecated
    PARCIALIDAD_CFD(12, "Parcialidad CFD"),
    @Deprecated
    PARCIALIDAD_CBB(13, "Parcialidad CBB"),
    @Deprecated
    PARCIALIDAD_CFDI(14, "Parcialidad CFDI"),
    PEDIDO(15, "Pedido"),
    COTIZACION(16, "Cotización"),
    @Deprecated
    PROVEEDOR_CFD(17, "Factura CFD"),
    @Deprecated
    PROVEEDOR_CBB(18, "Factura CBB"),
    PROVEEDOR_CFDI(19, "Factura CFDI"),
    PROVEEDOR_NOTACFD(20, "Nota de crédito CFD"),
    PROVEEDOR_NOTACBB(21, "Nota de crédito CBB"),
    PROVEEDOR_NOTACFDI(22, "Nota de crédito CFDI"),
    RECIBO_NOMINA(23, "Recibo de Nómina"),
    BALANZA_COMPROBACION(24, "Balanza de Comprobación"),
    REPORTE_AUXILIAR(25, "Reporte Auxiliar"),
    BALANCE_GENERAL(26, "Balance General"),
    ESTADO_RESULTADOS(27, "Estado Resultados"),
    POLIZA(28, "Listado Polizas Detallado"),
    REPORTE_DIOT_CONSOLIDADO(29, "Reporte DIOT Consolidado"),
    REPORTE_DIOT_DETALLADO(30, "Reporte DIOT Detallado"),
    RECIBO_DONATARIA(31, "Recibo Donataria"),
    LISTADO_POLIZAS(32, "Listado de Polizas"),
    CUENTAS_CONTABLES(33, "Listado de Cuentas Contables"),
    BALANCE_GENERAL_ACUMULATIVO(34, "Balance General Acumulativo"),
    ESTADO_RESULTADOS_ACUMULATIVO(35, "Estado de Resultados Acumulativo"),
    BALANZA_COMPROBACION_ACUMULATIVO(36, "Balanza de Comprobación Acumulativa"),
    CUENTAS_CONTABLES_SAT(37, "Cuentas Contables SAT"),
    BALANZA_SALDOS_SAT(38, "Balanza Saldos SAT"),
    CFD_COMERCIO_EXTERIOR(39, "Comprobante de Comercio Exterior"),
    REPORTE_EXISTENCIAS(47, "Reporte de Existencias"),
    @Deprecated
    RIP(48, "Retenciones e información de pagos"),
    ORDEN_COMPRA(49, "Orden de Compra"),
    REPORTE_AUXILIAR_INVENTARIOS(50,"Reporte Auxiliar"),
    REPORTE_PUNTOS_REORDEN(51, "Reporte Puntos de Reorden"),
    REPORTE_OPERACIONES_TIMBRADO(52, "Reporte de Operaciones de Timbrado"),
    NOMINA_12(53, "Nómina v1.2"),
    CFDI_PAGO(54, "Comprobante Pago"),
    CFDI_33(55, "Factura CFDI"),
    NOTA_CREDITO_33(56, "Nota de Crédito CFDI"),
    CARTA_PORTE_CFDI_33(57, "Carta Porte CFDI"),
    DONATARIA_33(58, "Recibo Donataria"),
    COMERCIO_EXTERIOR_33_INGRESO(59, "Comercio Exterior (ingreso)"),
    PROVEEDOR_CFDI_33(60, "Factura CFDI"),
    PROVEEDOR_NOTA_CREDITO_33(61, "Nota de Crédito CFDI"),
    REMISION_33(62, "Remisión"),
    /**
     * Declaration order does not follow the codes: 101 sits between 62 and 63. The values() order
     * that fromInt scans is therefore not numeric order.
     */
    CANCELACION_COMPROBANTE(101, "Cancelación comprobante"),
    TRASLADO_33(63, "Documento de Traslado"),
    ANTICIPO_33(64,"Anticipo"),
    COMERCIO_EXTERIOR_33_EGRESO(65, "Comercio Exterior (egreso)"),
    COMERCIO_EXTERIOR_33_TRASLADO(66, "Comercio Exterior (traslado)"),
    TICKETS(67, "Tickets y Remisiones"),
    PAGO_MULTIPLE(68, "Comprobante Pago Múltiple"),
    RECIBO_MERCANCIAS(69, "Recibo de Mercancias"),
    CFDI_PAGO_PROVEEDOR(70, "Comprobante Pago"),
    REQUISICION(71, "Requisición"),
    CONTEO(72, "Conteo"),
    TRASPASO_SALIDA(73, "Traslado Salida"),
    /**
     * Code 75 is shared with SOLICITUD_TRASPASO below. Because fromInt returns the first match in
     * declaration order, fromInt(75) yields TRASPASO_ENTRADA and never SOLICITUD_TRASPASO.
     */
    TRASPASO_ENTRADA(75, "Traslado Entrada"),
    REEVALUACION(74, "Reevaluación"),
    SOLICITUD_TRASPASO(75, "Solicitud de Traslado"),
    ESTADO_RESULTADOS_UN(76, "Estado de Resultados UN"),
    CARTA_PORTE_CFDI_33_C10(77, "Carta Porte CFDI C10"),
    TRASLADO_33_C10(78, "Documento de Traslado C10"),
    CARTA_PORTE_CFDI_33_C20(79, "Carta Porte CFDI C20"),
    TRASLADO_33_C20(80, "Documento de Traslado C20"),
    FACTURA_CFDI_40(81, "Factura CFDI"),
    NOTA_CREDITO_40(82, "Nota de Crédito CFDI"),
    PROVEEDOR_CFDI_40(83, "Factura CFDI"),
    CFDI_40_NOMINA_12(84, "Cfdi40 Nómina v1.2"),
    DONATARIA_40(85, "Recibo Donataria"),
    ANTICIPO_40(86,"Anticipo"),
    CARTA_PORTE_CFDI_40_C20(87, "Carta Porte CFDI C20"),
    COMERCIO_EXTERIOR_40_INGRESO(88,"Comercio Exterior (ingreso)"),
    TRASLADO_40_C20(89, "Documento de Traslado C20"),
    CFDI_40_PAGO_20(90,"Comprobante Pago20"),
    CARTA_PORTE_CFDI_40(91,"Carta Porte Cfdi 40"),
    TRASLADO_40(92, "Documento de Traslado Cfdi 40"),
    RIP_V2(93, "Retenciones e información de pagos V2.0"),
    SERVICIO_VEHICULO(94, "Orden de Servicio vehículo"),
    REPORTE_COMISIONES_SERVICIO(95, "Reporte de Comisiones en Servicios"),
    CARTA_PORTE_CFDI_40_C30(96, "Carta Porte CFDI C30"),
    TRASLADO_40_C30(97, "Documento de Traslado C30"),
    COMERCIO_EXTERIOR_40_C20_INGRESO(98, "Comercio Exterior 20 (ingreso)"),
    CARTA_PORTE_CFDI_40_C31(99, "Carta Porte CFDI C31"),
    TRASLADO_40_C31(100, "Documento de Traslado C31"),
    ENTRADA_MERCANCIAS(201,"Entrada de Mercancia"),
    SALIDA_MERCANCIAS(202, "Salida de Mercancia"),
    ORDEN_SERVICIO(203,"Ordenes de Servicio"),
    DEVOLUCION_MERCANCIA(204,"Devoluciones de Mercancia");

    /**
     * Numeric code used for lookups. Codes are not contiguous (6 and 40 to 46 have no constant),
     * so a code cannot be used as an index into values().
     */
    private final int tipo;
    /**
     * Display label. Several constants share a label, for example "Factura CFDI" on CFDI,
     * PROVEEDOR_CFDI and CFDI_33, so a label cannot recover a single constant.
     */
    private final String esquemaString;

    TiposComprobante(int tipo, String esquemaString) {
        this.tipo = tipo;
        this.esquemaString = esquemaString;
    }

    /**
     * Scans values() linearly and returns the first constant whose code equals tipo, or null when
     * none matches. For example, fromInt(55) gives CFDI_33 and fromInt(6) gives null, so callers
     * must handle null. Each call streams over a fresh copy of the values array.
     */
    public static TiposComprobante fromInt(int tipo) {
        return Arrays.stream(TiposComprobante.values()).filter(x -> x.tipo == tipo).findFirst().orElse(null);
    }

    /**
     * True for the factura group: the legacy CFD, CBB and CFDI codes, comercio exterior ingreso
     * and donataria kinds across versions, the anticipos, and TICKETS. Carta porte, nota de
     * crédito and proveedor codes return false. The boxed result is never null because the
     * expression always evaluates to a primitive.
     */
    public static Boolean isFactura(int idTipoComprobante){
        return CFD.getTipo() == idTipoComprobante || CBB.getTipo() == idTipoComprobante ||
                CFDI.getTipo() == idTipoComprobante || CFD_COMERCIO_EXTERIOR.getTipo() == idTipoComprobante || RECIBO_DONATARIA.getTipo() == idTipoComprobante ||
                CFDI_33.getTipo() == idTipoComprobante || FACTURA_CFDI_40.getTipo() == idTipoComprobante ||
                COMERCIO_EXTERIOR_33_INGRESO.getTipo() == idTipoComprobante
                || DONATARIA_33.getTipo() == idTipoComprobante || ANTICIPO_33.getTipo() == idTipoComprobante
                || DONATARIA_40.getTipo() == idTipoComprobante || ANTICIPO_40.getTipo() == idTipoComprobante
                || COMERCIO_EXTERIOR_40_INGRESO.getTipo() == idTipoComprobante || COMERCIO_EXTERIOR_40_C20_INGRESO.getTipo() == idTipoComprobante
                || TICKETS.getTipo() == idTipoComprobante;
    }

    /**
     * Matches exactly the five nota de crédito codes 2, 5, 7, 56 and 82. The proveedor nota codes
     * 20 to 22 and 61 are not included.
     */
    public static Boolean isNotaCredito(int idTipoComprobante){
        return NOTA_CREDITO.getTipo() == idTipoComprobante || NOTA_CREDITO_CBB.getTipo() == idTipoComprobante ||
                NOTA_CREDITO_CFDI.getTipo() == idTipoComprobante || NOTA_CREDITO_33.getTipo() == idTipoComprobante
                || NOTA_CREDITO_40.getTipo() == idTipoComprobante;
    }

    /**
     * Only the three deprecated parcialidad codes 12, 13 and 14 match. Any other code, including
     * the pago kinds 54, 68 and 90, returns false.
     */
    public static Boolean isParcialidad(int esquema){
        return (esquema == PARCIALIDAD_CBB.getTipo() || esquema == PARCIALIDAD_CFD.getTipo() || esquema == PARCIALIDAD_CFDI.getTipo() );
    }

    /**
     * Covers every carta porte constant except CARTA_PORTE_CBB. isCartaPorte(9) is therefore
     * false, even though code 9 appears in getTiposComprobanteFactura.
     */
    public static Boolean isCartaPorte(int esquema){
        return (CARTA_PORTE_CFD.getTipo() == esquema || CARTA_PORTE_CFDI.getTipo() == esquema || CARTA_PORTE_CFDI_33.getTipo() == esquema
                || CARTA_PORTE_CFDI_33_C10.getTipo() == esquema || CARTA_PORTE_CFDI_33_C20.getTipo() == esquema || CARTA_PORTE_CFDI_40.getTipo() == esquema
                || CARTA_PORTE_CFDI_40_C20.getTipo() == esquema || CARTA_PORTE_CFDI_40_C30.getTipo() == esquema || CARTA_PORTE_CFDI_40_C31.getTipo() == esquema);
    }

    /**
     * True only for codes 8 and 62.
     */
    public static Boolean isRemision(int idTipoComprobante){
        return (REMISION.getTipo() == idTipoComprobante || REMISION_33.getTipo() == idTipoComprobante);
    }

    /**
     * Matches the seven traslado codes that getTiposcomprobanteTraslados also lists. The TRASPASO
     * constants and COMERCIO_EXTERIOR_33_TRASLADO return false.
     */
    public static Boolean isTraslado(int idTipoComprobante){
        return (TRASLADO_33.getTipo() == idTipoComprobante || TRASLADO_33_C10.getTipo() == idTipoComprobante || TRASLADO_33_C20.getTipo() == idTipoComprobante
                || TRASLADO_40.getTipo() == idTipoComprobante || TRASLADO_40_C20.getTipo() == idTipoComprobante || TRASLADO_40_C30.getTipo() == idTipoComprobante
                || TRASLADO_40_C31.getTipo() == idTipoComprobante);
    }

    /**
     * Version test for the 3.3 family. Besides the *_33 constants it also counts CFDI_PAGO,
     * TICKETS and PAGO_MULTIPLE. COMERCIO_EXTERIOR_33_EGRESO, COMERCIO_EXTERIOR_33_TRASLADO and
     * the PROVEEDOR_*_33 codes return false.
     */
    public static Boolean isV33(int idTipoComprobante){
        return CFDI_PAGO.getTipo() == idTipoComprobante || CFDI_33.getTipo() == idTipoComprobante ||
                NOTA_CREDITO_33.getTipo() == idTipoComprobante || CARTA_PORTE_CFDI_33.getTipo() == idTipoComprobante
                || DONATARIA_33.getTipo() == idTipoComprobante || COMERCIO_EXTERIOR_33_INGRESO.getTipo() == idTipoComprobante
                || REMISION_33.getTipo() == idTipoComprobante
                || TRASLADO_33.getTipo() == idTipoComprobante || ANTICIPO_33.getTipo() == idTipoComprobante
                || TICKETS.getTipo() == idTipoComprobante || PAGO_MULTIPLE.getTipo() == idTipoComprobante
                || CARTA_PORTE_CFDI_33_C10.getTipo() == idTipoComprobante || TRASLADO_33_C10.getTipo() == idTipoComprobante
                || CARTA_PORTE_CFDI_33_C20.getTipo() == idTipoComprobante || TRASLADO_33_C20.getTipo() == idTipoComprobante;
    }

    /**
     * Accepts all three comercio exterior 3.3 variants (59, 65, 66), which is wider than isV33,
     * since isV33 only includes the ingreso code 59.
     */
    public static Boolean isComercioExteriorV33(int idTipoComprobante){
        return COMERCIO_EXTERIOR_33_INGRESO.getTipo() == idTipoComprobante || COMERCIO_EXTERIOR_33_EGRESO.getTipo() == idTipoComprobante || COMERCIO_EXTERIOR_33_TRASLADO.getTipo() == idTipoComprobante;
    }

    /**
     * Accepts the two 4.0 comercio exterior codes, 88 and 98.
     */
    public static Boolean isComercioExteriorV40(int idTipoComprobante){
        return COMERCIO_EXTERIOR_40_INGRESO.getTipo() == idTipoComprobante || COMERCIO_EXTERIOR_40_C20_INGRESO.getTipo() == idTipoComprobante;
    }

    /**
     * Legacy version test over six codes: 4, 7, 11, 31, 39 and 8. REMISION (8) counts here, while
     * REMISION_33 (62) counts under isV33.
     */
    public static Boolean isV32(int idTipoComprobante){
        return CFDI.getTipo() == idTipoComprobante || NOTA_CREDITO_CFDI.getTipo() == idTipoComprobante || CARTA_PORTE_CFDI.getTipo() == idTipoComprobante ||
                RECIBO_DONATARIA.getTipo() == idTipoComprobante || CFD_COMERCIO_EXTERIOR.getTipo() == idTipoComprobante
                || REMISION.getTipo() == idTipoComprobante;
    }

    /**
     * True for the sixteen 4.0 constants listed, including the nómina and pago 2.0 kinds. RIP_V2
     * and PROVEEDOR_CFDI_40 are not listed and return false.
     */
    public static Boolean is40(int idTipoComprobante){
        return FACTURA_CFDI_40.getTipo() == idTipoComprobante || NOTA_CREDITO_40.getTipo() == idTipoComprobante ||
                CFDI_40_NOMINA_12.getTipo() == idTipoComprobante || ANTICIPO_40.getTipo() == idTipoComprobante
                || DONATARIA_40.getTipo() == idTipoComprobante || CARTA_PORTE_CFDI_40.getTipo() == idTipoComprobante
                || CARTA_PORTE_CFDI_40_C20.getTipo() == idTipoComprobante || COMERCIO_EXTERIOR_40_INGRESO.getTipo() == idTipoComprobante
                || TRASLADO_40.getTipo() == idTipoComprobante || TRASLADO_40_C20.getTipo() == idTipoComprobante
                || CFDI_40_PAGO_20.getTipo() == idTipoComprobante || CARTA_PORTE_CFDI_40_C30.getTipo() == idTipoComprobante
                || TRASLADO_40_C30.getTipo() == idTipoComprobante || COMERCIO_EXTERIOR_40_C20_INGRESO.getTipo() == idTipoComprobante
                || CARTA_PORTE_CFDI_40_C31.getTipo() == idTipoComprobante || TRASLADO_40_C31.getTipo() == idTipoComprobante;
    }

    /**
     * Builds the factura code list as a comma-separated string in append order, not sorted. It
     * starts "1,3,4,9,10,11,39,31" and holds 25 codes. Unlike isFactura, it includes the carta
     * porte codes, so a code such as 57 is in this list yet fails isFactura.
     */
    public static String getTiposComprobanteFactura(){
        StringBuilder sb = new StringBuilder();
        sb.append(CFD.getTipo()).append(",");
        sb.append(CBB.getTipo()).append(",");
        sb.append(CFDI.getTipo()).append(",");
        sb.append(CARTA_PORTE_CBB.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFD.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFDI.getTipo()).append(",");
        sb.append(CFD_COMERCIO_EXTERIOR.getTipo()).append(",");
        sb.append(RECIBO_DONATARIA.getTipo()).append(",");
        sb.append(CFDI_33.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFDI_33.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFDI_33_C10.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFDI_33_C20.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFDI_40.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFDI_40_C20.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFDI_40_C30.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFDI_40_C31.getTipo()).append(",");
        sb.append(COMERCIO_EXTERIOR_33_INGRESO.getTipo()).append(",");
        sb.append(COMERCIO_EXTERIOR_40_INGRESO.getTipo()).append(",");
        sb.append(COMERCIO_EXTERIOR_40_C20_INGRESO.getTipo()).append(",");
        sb.append(DONATARIA_33.getTipo()).append(",");
        sb.append(ANTICIPO_33.getTipo()).append(",");
        sb.append(TICKETS.getTipo()).append(",");
        sb.append(FACTURA_CFDI_40.getTipo()).append(",");
        sb.append(DONATARIA_40.getTipo()).append(",");
        // The last append adds no separator, so the result never ends with a comma. Adding a code
        // means appending a comma after the current last entry.
        sb.append(ANTICIPO_40.getTipo());
        return sb.toString();
    }

    /**
     * Yields "2,5,7,56,82", the same set that isNotaCredito accepts.
     */
    public static String getTiposComprobanteNotasDeCredito(){
        StringBuilder sb = new StringBuilder();
        sb.append(NOTA_CREDITO.getTipo()).append(",");
        sb.append(NOTA_CREDITO_CBB.getTipo()).append(",");
        sb.append(NOTA_CREDITO_CFDI.getTipo()).append(",");
        sb.append(NOTA_CREDITO_33.getTipo()).append(",");
        sb.append(NOTA_CREDITO_40.getTipo());
        return sb.toString();
    }

    /**
     * Yields "8,62", the same pair that isRemision accepts.
     */
    public static String getTiposcomprobanteRemisiones(){
        StringBuilder sb = new StringBuilder();
        sb.append(REMISION.getTipo()).append(",");
        sb.append(REMISION_33.getTipo());
        return sb.toString();
    }

    /**
     * Yields "63,78,80,92,89,97,100". The order follows the appends, so 92 precedes 89.
     */
    public static String getTiposcomprobanteTraslados(){
        StringBuilder sb = new StringBuilder();
        sb.append(TRASLADO_33.getTipo()).append(",");
        sb.append(TRASLADO_33_C10.getTipo()).append(",");
        sb.append(TRASLADO_33_C20.getTipo()).append(",");
        sb.append(TRASLADO_40.getTipo()).append(",");
        sb.append(TRASLADO_40_C20.getTipo()).append(",");
        sb.append(TRASLADO_40_C30.getTipo()).append(",");
        sb.append(TRASLADO_40_C31.getTipo());
        return sb.toString();
    }

    /**
     * Yields "57,77,79,91,87,96,99". Unlike isCartaPorte, it omits the legacy codes 10 and 11.
     */
    public static String getTiposcomprobanteCartaPorte(){
        StringBuilder sb = new StringBuilder();
        sb.append(CARTA_PORTE_CFDI_33.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFDI_33_C10.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFDI_33_C20.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFDI_40.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFDI_40_C20.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFDI_40_C30.getTipo()).append(",");
        sb.append(CARTA_PORTE_CFDI_40_C31.getTipo());
        return sb.toString();
    }

}
