/*
 * Enumerates the application's screens: each constant ties a numeric id to a relative FXML path
 * under views/ and a window title, and exposes them through the FScene interface. When a screen is
 * loaded, load first runs FScene's default loading. Then, only while SessionHelper reports an
 * online session, it fires a background command that passes the screen's id to
 * MenuHelper.incrementaContadorMenu with the current database session. fromInt turns an id back
 * into a scene by scanning this enum first, then the POS and distributor Scenes enums, and returns
 * the first match in that order or null. Ids are not unique across constants, so the declaration
 * order of the constants decides which one fromInt returns.
 */
package com.obvivia.facturable.local.config;

import com.obvivia.facturable.fservices.helpers.MenuHelper;
import com.obvivia.facturable.fx.ui.configs.FConfigs;
import com.obvivia.facturable.fx.ui.configs.FScene;
import com.obvivia.facturable.fx.utils.SessionHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.Arrays;
import java.util.stream.Stream;

/**
 * Implements FScene so the rest of the UI can handle these constants, and the two other Scenes
 * enums searched by fromInt, through one type. Blank lines group the constants by area, but ids
 * are neither sorted nor unique, and the same FXML file can appear under two constants. Anything
 * that keys on the id, such as fromInt and the usage counter in load, sees only the numbers and
 * cannot tell such constants apart.
 */
public enum Scenes implements FScene {
    /**
     * MAIN and LOGIN are the only constants built with a null title, so getTitle returns null for
     * them and any code that shows or concatenates the title must allow for that.
     */
    MAIN(1, "views/Main.fxml", null),
    LOGIN(2, "views/Login.fxml", null),
    /**
     * The low ids 1 to 6 skip 4. Gaps are harmless because nothing here walks the ids in sequence:
     * fromInt finds no constant in this enum for an unused id and moves on to the other two enums.
     */
    INBOX_DETAIL(3, "views/inbox/MensajeDetailPane.fxml", "Detalle de mensaje"),
    SERVIDOR(5, "views/Server.fxml", "Servidor"),
    ENVIROMENT(6, "views/Enviroment.fxml", "Ambiente"),
    /**
     * Ids from 101 to 142 point mostly at views/productos and views/compartido files. Constants
     * here are not in id order; for example DESTINATARIOS (128) is declared before PREDIO_PANE
     * (127), and declaration order, not id, is what fromInt follows.
     */
    PRODUCTOS(101, "views/productos/Productos.fxml", "Productos"),
    KITS(102, "views/productos/Kits.fxml", "Kits"),
    ALMACEN_MAXMIN(103, "views/productos/AlmacenMaxMin.fxml", "Máximos y mínimos"),
    PRODUCTO_EQUIVALENCIAS(104, "views/productos/ProductoEquivalencias.fxml", "Equivalencias"),
    CLAVES_PROD_SERV_ALTA(105, "views/compartido/ClavesProdServAlta.fxml", "Alta de claves SAT"),
    CLAVES_PROD_SERV_BAJA(106, "views/compartido/ClavesProdServBaja.fxml", "Baja de claves SAT"),
    PRD_OTROS_DATOS(107, "views/productos/OtrosDatos.fxml", "Otros datos de producto"),
    POLITICAS_PRECIO(108, "views/productos/PoliticasPrecio.fxml", "Políticas de precio"),
    PRODUCTO_PRESENTACIONES_VENTA(109, "views/productos/PresentacionesVenta.fxml", "Presentaciones de producto"),
    CATEGORIAS_PANE(110, "views/productos/CategoriasPane.fxml", "Categorías"),
    DIRECCIONES(111, "views/compartido/Direcciones.fxml", "Direcciones"),
    CONTACTOS(112, "views/compartido/Contactos.fxml", "Contactos"),
    POLITICAS(113, "views/compartido/Politicas.fxml", "Políticas"),
    POLIZAS_RELACIONADAS(114, "views/compartido/PolizasRelacionadas.fxml", "Pólizas relacionadas"),
    GIROS_COMERCIALES(115, "views/compartido/GirosComercialesPane.fxml", "Giros comerciales"),
    MARCAS_COMERCIALES(116, "views/compartido/MarcasComercialesPane.fxml", "Marcas comerciales"),
    GRUPOS_VENDEDOR(117, "views/compartido/GruposVendedorPane.fxml", "Grupos de vendedor"),
    TIPOS_VENDEDOR(118, "views/compartido/TiposVendedorPane.fxml", "Tipos de vendedor"),
    RUTAS(119, "views/ventas/Rutas.fxml", "Rutas"),
    FLETES(120, "views/ventas/Fletes.fxml", "Fletes"),
    CAMBIOS_PRECIO(121, "views/productos/CambiosPrecio.fxml", "Cambios de precio"),
    OPERADORES(122, "views/ventas/cartaporte/Operadores.fxml", "Operadores"),
    TRASPORTES(123, "views/ventas/Trasportes.fxml", "Transportes"),
    PRODUCTO_PROVEEDORES(124, "views/productos/ProductoProveedores.fxml", "Proveedores de producto"),
    ALMACEN_MAX_MIN_MASIVO(125, "views/productos/AlmacenMaxMinMultiple.fxml", "Máximos y mínimos"),
    PRODUCTO_UNIDADES_NEGOCIO(126, "views/productos/UnidadNegocioProductoPane.fxml", "Productos en unidad de negocio"),
    /**
     * Declared ahead of PREDIO_PANE even though its id is higher; moving either line changes
     * nothing, because each id here is used once.
     */
    DESTINATARIOS(128, "views/compartido/Destinatarios.fxml", "Destinatarios"),
    PREDIO_PANE(127, "views/ventas/PredioPane.fxml", "Detalle Predio"),
    PREDIOS(129, "views/ventas/Predios.fxml", "Predios"),
    ARRENDAMIENTOS(130, "views/ventas/Arrendamientos.fxml", "Arrendamientos"),
    PREFACTURAS_ARRENDAMIENTO(131, "views/ventas/PrefacturaArrendamiento.fxml", "Prefacturas de arrendamiento"),
    TRASPORTE_PANE(132, "views/ventas/TrasportesPane.fxml", "Transportes"),
    IMAGE_RENDERER(133, "views/compartido/RenderImagen.fxml", "Imagen"),
    PREFACTURAS_ARRENDAMIENTO_DETALLE(134, "views/ventas/PrefacturaArrendamientoPane.fxml", "Prefactura"),
    CATEGORIAS(135, "views/productos/Categorias.fxml", "Categorías"),
    PAISES(136, "views/compartido/PaisPane.fxml", "Paises"),
    PRODUCTO_CAMBIO_CATEGORIA(137, "views/productos/CambioCategoriaPane.fxml", "Producto Cambio de Categoría"),
    FACTURACION_RECURRENTE(138, "views/ventas/Recurrentes.fxml", "Facturación Recurrente"),
    PREFACTURAS_RECURRENTES(139, "views/ventas/PrefacturasRecurrente.fxml", "Prefacturas"),
    FUENTES_COMERCIALES(140, "views/compartido/FuentesComercialesPane.fxml", "Fuentes comerciales"),
    /**
     * PRODUCTO_SUSTITUTOS shares id 140 with FUENTES_COMERCIALES on the line above. fromInt(140)
     * filters in declaration order and stops at the first hit, so it returns FUENTES_COMERCIALES,
     * and both constants hand 140 to the menu counter in load.
     */
    PRODUCTO_SUSTITUTOS(140, "views/productos/Sustitutos.fxml", "Productos Sustitutos"),
    PRODUCTO_DETAIL(141, "views/productos/ProductoDetail.fxml", "Producto Detalle"),
    /**
     * CONTACTO reuses 112, the id of CONTACTOS declared earlier. fromInt(112) yields CONTACTOS, so
     * reaching CONTACTO needs the constant itself rather than a lookup by id.
     */
    CONTACTO(112, "views/compartido/Contacto.fxml", "Contacto"),
    PRODUCTO_EXISTENCIAS_PANE(142, "views/productos/ProductoExistenciasPane.fxml", "Producto Existencias"),
    /**
     * Four-digit ids starting at 1101 sit among the 1xx screens and point at price history and
     * report views; 1101 to 1106 are each used once in this enum.
     */
    HISTORIC_PRECIOS(1101, "views/productos/HistoricoPrecios.fxml", "Histórico de precios"),
    RPT_COBRANZA(1102, "views/ventas/reportes/RptCobranza.fxml", "Reporte de cobranza"),
    RPT_FACTURAS_PENDIENTES(1103, "views/ventas/reportes/RptFacturasPendientes.fxml", "Facturas Pendientes por Cobrar"),
    RPT_PRECIOS(1104, "views/productos/RptProductosConPrecios.fxml", "Reporte de precios"),
    RPT_FACTURAS_PENDIENTES_POR_CLIENTE(1105, "views/ventas/reportes/RptFacturasPendientesCliente.fxml", "Resumen Facturas Pendientes por Cliente"),
    RPT_COBRANZA_CONSOLIDADO(1106, "views/ventas/reportes/RptCobranzaConsolidado.fxml", "Reporte de Cobranza Consolidado"),


    /**
     * Ids from 201 onward point mostly at views/ventas. The ids in this block jump from 213 to
     * 254–256 and back to 214, so the next free number cannot be read off the last line. Check the
     * whole enum before picking one, since a repeated id either hides or is hidden by another
     * constant in fromInt.
     */
    VENDEDORES(201, "views/ventas/Vendedores.fxml", "Vendedores"),
    LISTAS_PRECIO_PANE(202, "views/ventas/ListasPrecioPane.fxml", "Listas de precio"),
    CLIENTES(203, "views/ventas/Clientes.fxml", "Clientes"),
    CLIENTE_CUENTAS(204, "views/compartido/CuentasPago.fxml", "Cuentas de pago"),
    TIPOS_CLIENTE(205, "views/ventas/TiposClientePane.fxml", "Tipos de cliente"),
    FACTURAS(206, "views/ventas/Facturas.fxml", "Facturas 3.3"),
    CONCEPTO(207, "views/ventas/FacturaConceptos.fxml", "Conceptos"),
    FACTURA_REFERENCIAS(208, "views/ventas/FacturaReferencias.fxml", "Referencias"),
    FACTURA_DETALLE(209, "views/ventas/FacturaPane.fxml", "Detalle de factura"),
    FACTURA_CANCELACION(210, "views/ventas/FacturaCancelacion.fxml", "Cancelación"),
    COBRANZA(211, "views/ventas/Cobranza.fxml", "Cobranza"),
    FACTURA_ERRORES_VALIDACION(212, "views/ventas/ErroresValidacion.fxml", "Errores de validación"),
    BUSQUEDA_CFDIS_RELACIONADOS(213, "views/ventas/BuscarRelacionados.fxml", "Busqueda de relacionados"),
    CAPTURA_MANUAL_UUID(254, "views/compartido/CapturaUUID.fxml", "Captura UUID"),
    CAPTURA_COMPENSACIONES(255, "views/ventas/CapturarCompensaciones.fxml", "Compensaciones"),
    /**
     * CAPTURA_COMPENSACIONES holds 255 and FACTURA_PAGOS 256. CHART_CATEGORIAS_HOY and
     * CHART_VENTA_DIA are declared later with the same numbers, so fromInt(255) returns
     * CAPTURA_COMPENSACIONES and fromInt(256) returns FACTURA_PAGOS.
     */
    FACTURA_PAGOS(256, "views/ventas/CobrosCobroMultiple.fxml", "Cobranza"),

    REMISIONES(214, "views/ventas/Remisiones.fxml", "Remisiones"),
    REMISION_REFERENCIAS(215, "views/ventas/RemisionReferencias.fxml", "Referencias"),

    PEDIDOS(216, "views/ventas/Pedidos.fxml", "Pedidos"),
    CONCEPTO_PEDIDOS(217, "views/ventas/PedidoConceptos.fxml", "Conceptos"),
    PEDIDO_DETALLE(218, "views/ventas/PedidoPane.fxml", "Detalle de pedido"),
    SURTIR_PEDIDO(219, "views/ventas/SurtirPedidoPane.fxml", "Surtir pedido"),

    /**
     * Ids 220 and 221 are used once each; COBRANZA_MULTIPLE keeps the plain title Cobranza, which
     * other payment screens also use.
     */
    NOTAS_CREDITO(220, "views/ventas/NotasCredito.fxml", "Notas de crédito"),
    COBRANZA_MULTIPLE(221, "views/ventas/CobranzaMultiple.fxml", "Cobranza"),

    ESQUEMAS_COMISION(222, "views/ventas/EsquemasComision.fxml", "Esquemas de comisión"),

    RPT_COMISIONES_POR_PAGAR(224, "views/ventas/reportes/RptComisionesPorPagar.fxml", "Comisiones por pagar"),
    CAJAS(225, "views/ventas/pos/Cajas.fxml", "Cajas"),
    DEVOLUCIONES(226, "views/ventas/Devoluciones.fxml", "Devoluciones"),
    /**
     * LISTAS_PRECIO repeats 226 from DEVOLUCIONES just above, so a lookup of 226 stops at
     * DEVOLUCIONES. LISTAS_PRECIO_PANE keeps its own id, 202.
     */
    LISTAS_PRECIO(226, "views/ventas/ListaPrecios.fxml", "Listas de precio"),
    FACTURA_ERRORES_TIMBRADO(227, "views/ventas/ErroresTimbrado.fxml", "Errores de timbrado"),
    ZONAS(228, "views/ventas/ZonasPane.fxml", "Zonas"),
    FACTURA_DESCUENTO_MANUAL(229, "views/ventas/DescuentoManual.fxml", "Descuento"),
    CLIENTE_COBRANZA(230, "views/ventas/CteCobranza.fxml", "Cobranza"),
    REMISION_DETALLE(231, "views/ventas/RemisionPane.fxml", "Detalle de remisión"),
    COBRANZA_DETALLE(232, "views/ventas/CobranzaPane.fxml", "Cobranza"),
    CONCEPTO_REMISION(233, "views/ventas/RemisionConceptos.fxml", "Conceptos"),
    ENTREGA_REMISION(234, "views/ventas/EntregaRemision.fxml", "Entregas de remisiones"),
    CFDI_ADDENDA(235, "views/ventas/FacturaAddenda.fxml", "Addendas"),

    /**
     * The complement panes from 241 to 245 all carry the title Complemento, so only the id or path
     * tells them apart on screen lists keyed by title.
     */
    FACTURA_INFO_ADUANERA(239, "views/ventas/ConceptoInfoAduaneraPane.fxml", "Información aduanera"),
    FACTURA_PREDIO(240, "views/ventas/complementos/ConceptoPredioPane.fxml", "Predios"),
    FACTURA_COMPLEMENTO_IEDU(241, "views/ventas/complementos/ConceptoIEDUPane.fxml", "Complemento"),
    FACTURA_COMPLEMENTO_CONSTRUCCION(242, "views/ventas/complementos/ConstruccionPane.fxml", "Complemento"),
    FACTURA_COMPLEMENTO_INE(243, "views/ventas/complementos/INEPane.fxml", "Complemento"),
    FACTURA_COMPLEMENTO_VEHICULOS_USADOS(244, "views/ventas/complementos/VehiculoUsadoPane.fxml", "Complemento"),
    FACTURA_COMPLEMENTO_DONATARIA(245, "views/ventas/complementos/DonatariaPane.fxml", "Complemento"),

    COMERCIO_EXTERIOR(246, "views/ventas/ComercioExterior.fxml", "Comercio Exterior"),
    COMERCIO_EXTERIOR_CONCEPTO(247, "views/ventas/COmercioExteriorConceptos.fxml", "Conceptos"),
    /**
     * COMERCIO_EXTERIOR_DESTINATARIOS loads the same FXML file as DESTINATARIOS but under id 248.
     * The two entries therefore count separately in fromInt and in the menu counter while showing
     * the same view.
     */
    COMERCIO_EXTERIOR_DESTINATARIOS(248, "views/compartido/Destinatarios.fxml", "Destinatarios"),
    COMERCIO_EXTERIOR_DESCRIPCIONES(249, "views/compartido/Descripciones.fxml", "Descripciones"),


    CLIENTES_PANE(250, "views/ventas/_cteGenerales.fxml", "Generales"),
    CLIENTE_UBICACION(251, "views/ventas/ClienteUbicacion.fxml", "Ubicación"),
    CORTE_CAMPO(252, "views/ventas/CorteCampo.fxml", "Cortes de campo"),
    CORTE_CAMPO_DETAIL(253, "views/ventas/CorteCampoDetail.fxml", "Detalles de corte"),

    /**
     * CHART_CATEGORIAS_HOY and CHART_VENTA_DIA can only be reached as constants: their ids, 255
     * and 256, resolve through fromInt to the earlier capture and payment screens.
     */
    CHART_CATEGORIAS_HOY(255, "views/ventas/pos/charts/VentaPorCategoria.fxml", "Venta por categoría"),
    CHART_VENTA_DIA(256, "views/ventas/pos/charts/VentaPorDia.fxml", "Venta por día"),
    RPT_POS_FOLIO(257, "views/ventas/pos/reportes/RptVentasFolio.fxml", "Detalle de folio"),
    CONCEPTO_MANUAL(258, "views/ventas/FacturaConceptosManual.fxml", "Conceptos"),
    CHART_ANALISIS_PRODUCTO(259, "views/ventas/pos/charts/ProductoPorDia.fxml", "Analísis por producto"),
    CONCEPTO_EDITABLE(260, "views/ventas/FacturaConceptosEditable.fxml", "Conceptos"),
    VENTA_POS_DETALLE(261, "views/ventas/pos/reportes/VentaDetail.fxml", "Detalle de venta"),
    FACTURAS40(262, "views/ventas/Facturas40.fxml", "Facturas 4.0"),
    CONCEPTO40(263, "views/ventas/FacturaConceptos40.fxml", "Conceptos"),
    INFORMACION_GLOBAL(264, "views/ventas/InfoGlobalFactura.fxml", "Información Global"),
    ESQUEMAS_LEALTAD(265, "views/ventas/EsquemasLealtad.fxml", "Programas de lealtad"),
    NOTAS_VENTA(266, "views/ventas/NotasVenta.fxml", "Notas de Venta"),
    CONCEPTO_NOTAS_VENTA(267, "views/ventas/NotasVentaConceptos.fxml", "Conceptos"),
    NOTA_VENTA_DETALLE(268, "views/ventas/NotaVentaPane.fxml", "Detalle de nota de venta"),
    /**
     * NOTA_VENTA_PAGO shares 268 with NOTA_VENTA_DETALLE; the detail screen is declared first and
     * wins any lookup by id.
     */
    NOTA_VENTA_PAGO(268, "views/ventas/CobranzaNotasVenta.fxml", "Pagos de nota de venta"),
    COBRANZA_MULTIPLE_INFORMACION_FACTORAJE(269, "views/compartido/InformacionFactoraje.fxml", "Información de Factoraje"),
    DEVOLUCIONES_POS(270, "views/ventas/DevolucionesPos.fxml", "Devoluciones"),
    ANTICIPOS(271, "views/ventas/Anticipos.fxml", "Anticipos"),
    CONCEPTO_ANTICIPO(272, "views/ventas/AnticipoConceptos.fxml", "Conceptos"),
    PROSPECTOS(273, "views/ventas/Prospectos.fxml", "Prospectos"),
    COTIZACIONES(274, "views/ventas/Cotizaciones.fxml", "Cotizaciones"),
    CONCEPTO_COTIZACIONES(275, "views/ventas/CotizacionConceptos.fxml", "Conceptos"),
    COTIZACION_DETALLE(276, "views/ventas/CotizacionPane.fxml", "Detalle de cotización"),
    LISTADO_VENTAS_POS(277, "views/ventas/pos/PosVentas.fxml", "Listado de ventas"),
    ULTIMAS_NOTAS_VENTAS(278, "views/ventas/UltimasNotaVenta.fxml", "Últimas ventas"),
    PEDIDO_REFERENCIAS(279, "views/ventas/PedidoReferencias.fxml", "Referencias"),
    UBICACION(280, "views/ventas/Ubicacion.fxml", "Ubicación"),
    UBICACION_PANE(281, "views/ventas/UbicacionPane.fxml", "Ubicación"),
    UBICACION_PRODUCTO(282, "views/ventas/UbicacionProductoPane.fxml", "Ubicación por producto"),
    PAGOS_MULTIPLES_PANE_PUE(283, "views/ventas/CobranzaPueMultiplePane.fxml", "Pagos"),
    /**
     * PAGOS_MULTIPLES_PUE and PAGOS_MULTIPLES_PANE_PUE both use 283, and fromInt(283) returns the
     * pane declared on the line before.
     */
    PAGOS_MULTIPLES_PUE(283, "views/ventas/CobranzaPue.fxml", "Cobranza PUE"),
    /**
     * ORDEN_SERVICIO_PEDIDO loads the same TerminarOrdenPane.fxml as ORDENES_SERVICIO_TERMINAR
     * (100016), but with its own id 284 and title.
     */
    ORDEN_SERVICIO_PEDIDO(284, "views/ventas/ordenes.servicio/TerminarOrdenPane.fxml", "Orden Servicio pedido"),
    PAGOS_RELACIONADOS_CLIENTE(285, "views/ventas/PagosRelacionadosClientePane.fxml", "Pagos"),
    COMISIONES(286, "views/ventas/RptComisionesVendedor.fxml", "Comisiones"),
    NOTAS_CREDITO_CONCEPTO(287, "views/ventas/NotasCreditoConceptos.fxml", "Notas de crédito"),
    ORDENAR_PEDIDO(288, "views/ventas/OCDePedidoPane.fxml", "Orden de compra de pedido"),

    /**
     * The 11001–11023 block holds the cartaporte screens, including the CP20 and CP30 complement
     * panes. Apart from CONCEPTO_TRASLADO, these ids run in declaration order.
     */
    CARTAS_PORTE(11001, "views/ventas/CartasPorte.fxml", "Cartas Porte"),
    CARTAPORTE_CONCEPTO(11002, "views/ventas/CartaPorteConceptos.fxml", "Conceptos"),
    CARTAPORTE_CARGA(11003, "views/ventas/CartaPorteCarga.fxml", "Cargas"),
    CARTAS_PORTE_CP20(11004, "views/ventas/CartasPorteCP20.fxml", "Cartas Porte"),
    COMPLEMENTO_CP20(11005, "views/ventas/complementos/CartaPortePane.fxml", "Complemento CartaPorte C20"),
    FIGURAS_TRANSPORTE_CP20(11006, "views/ventas/complementos/FigurasTransporteCP20.fxml", "Figuras Transporte C20"),
    UBICACIONES_CP20(11007, "views/ventas/complementos/UbicacionesCP20.fxml", "Ubicaciones C20"),
    CARTAPORTE_CP20_CARGA(11008, "views/ventas/CartaPorteCP20Carga.fxml", "Cargas"),

    TRASLADOS(11009, "views/ventas/Traslados.fxml", "Traslados Locales"),
    /**
     * CONCEPTO_TRASLADO takes 284, already used by ORDEN_SERVICIO_PEDIDO, rather than a number in
     * the 11xxx range of its neighbours. fromInt(284) returns ORDEN_SERVICIO_PEDIDO because it is
     * declared earlier.
     */
    CONCEPTO_TRASLADO(284, "views/ventas/TrasladoConceptos.fxml", "Conceptos"),
    TRASLADOS_RELACIONADOS(11010, "views/ventas/TrasladosRelacionados.fxml", "Traslados Relacionados"),
    TRASLADOS_CP20(11011, "views/ventas/TrasladosCP20.fxml", "Traslados Locales CP20"),
    TRASLADOS_RELACIONADOS_CP20(11012, "views/ventas/TrasladosRelacionadosCP20.fxml", "Traslados Relacionados CP20"),
    PROSPECTO_PANE(11013, "views/ventas/ProspectoPane.fxml", "Prospecto"),

    REMOLQUES(11014, "views/ventas/Remolques.fxml", "Remolques"),
    CONCEPTOS(11015, "views/ventas/cartaporte/Conceptos.fxml", "Conceptos"),
    CAMIONES(11016, "views/ventas/cartaporte/Camiones.fxml", "Camiones"),
    PROPIETARIOS(11017, "views/ventas/cartaporte/Propietarios.fxml", "Propietarios"),
    ARRENDATARIOS(11018, "views/ventas/cartaporte/Arrendatarios.fxml", "Arrendatarios"),
    CLAVES_SATCP(11019, "views/ventas/cartaporte/ClaveSat.fxml", "Claves SAT"),
    DOCUMENTACION_ADUANERA_CP30(11020, "views/ventas/complementos/DocumentacionAduaneraCP30.fxml", "Documentación Aduanera C30"),
    INFORMACION_COFEPRIS_CP30(11021, "views/ventas/complementos/InformacionCofeprisCP30.fxml", "Información COFEPRIS C30"),
    GUIAS_IDENTIFICACION_CP30(11022, "views/ventas/complementos/GuiasIdentificacionCP30.fxml", "Guias Identificación C30"),
    IMPORTAR_MERCANCIAS_PANE(11023, "views/ventas/complementos/ImportarMercaciasPane.fxml", "Importar Mercancias"),

    /**
     * Report ids 1201 to 1234 follow in order, one per constant, and 1235 is not used anywhere in
     * this enum.
     */
    RPT_GRAL_FACTURACION(1201, "views/ventas/reportes/RptFacturacionGeneral.fxml", "General de facturación"),
    RPT_FACTURACION_PRODUCTO(1202, "views/ventas/reportes/RptVentasProducto.fxml", "Facturas por producto"),
    RPT_FACTURACION_VENDEDOR(1203, "views/ventas/reportes/RptVentasVendedor.fxml", "Facturas por vendedor"),
    RPT_FACTURACION_CANCELACIONES(1204, "views/ventas/reportes/RptFacturacionCanceladas.fxml", "Facturas canceladas"),
    RPT_GRAL_NC(1205, "views/ventas/reportes/RptNotasCredito.fxml", "Notas de crédito"),
    RPT_ANTIG_SALDOS(1206, "views/ventas/reportes/RptAntigSaldos.fxml", "Antigüedad de saldos"),
    RPT_EDO_CTA(1207, "views/ventas/reportes/RptEstadoCuenta.fxml", "Estado de cuenta"),
    RPT_VTAS_CONSOLIDADO(1208, "views/ventas/reportes/RptVentasComparativo.fxml", "Comparativo de ventas"),
    RPT_VTAS_CONSOLIDADO_VENDEDOR(1209, "views/ventas/reportes/RptVentasComparativoVendedor.fxml", "Comparativo por vendedor"),
    RPT_VTAS_CONSOLIDADO_VENDEDOR_PRODUCTO(1210, "views/ventas/reportes/RptVentasComparativoVendedorProducto.fxml", "Comparativo por productos"),
    RPT_VTAS_CAMPO(1211, "views/ventas/reportes/RptVentasCampo.fxml", "Reporte de ventas de campo"),
    RPT_VTAS_CAMPO_DETALLE(1212, "views/ventas/reportes/RptVentasCampoDetalle.fxml", "Ventas de campo detalle"),
    MAPA_RUTAS(1213, "views/ventas/mapas/MapaRutas.fxml", "Mapa de rutas"),
    RPT_CLIENTES_CAMPO(1214, "views/ventas/reportes/RptClientesCampo.fxml", "Reporte de clientes de campo"),
    RPT_CREDITOS_CAMPO(1215, "views/ventas/reportes/RptCreditosCampo.fxml", "Reporte de créditos de campo"),
    RPT_VISTAS_CAMPO(1216, "views/ventas/reportes/RptVisitasCampo.fxml", "Reporte de visitas de campo"),
    RPT_VENTAS_POS(1217, "views/ventas/pos/reportes/RptVentas.fxml", "Reporte de ventas"),
    RPT_VENTAS_POS_MONEDERO(1218, "views/ventas/pos/reportes/RptVentasMonedero.fxml", "Reporte de ventas por monedero"),
    RPT_VENTAS_PRODUCTO_POS(1219, "views/ventas/pos/reportes/RptVentasProducto.fxml", "Reporte de venta productos detalle"),
    RPT_VENTAS_PRODUCTO_CONS_POS(1220, "views/ventas/pos/reportes/RptVentasProductoConsolidado.fxml", "Reporte de venta por producto"),
    RPT_ENTREGAS(1221, "views/ventas/reportes/RptEntregas.fxml", "Reporte de entregas"),
    RPT_NOTAS_VTA(1222, "views/ventas/reportes/RptNotasVenta.fxml", "Reporte de Notas de venta"),
    RPT_NOTAS_PRODUCTO_CONSOLIDADO(1223, "views/ventas/reportes/RptNotasVentaProductoConsolidado.fxml", "Reporte de Notas por producto"),
    RPT_COBROS_CAMPO(1224, "views/ventas/reportes/RptCobrosCampo.fxml", "Reporte de cobros de campo"),
    RPT_DEVOLUCIONES_POS_PRODUCTO_CONSOLIDADO(1225, "views/ventas/reportes/RptDevolucionesProductoConsolidado.fxml", "Reporte de Devoluciones por producto"),
    RPT_FACTURACION_PRODUCTO_DETALLE(1226, "views/ventas/reportes/RptVentasProductoDetalle.fxml", "Facturas por producto"),
    RPT_REMISIONES(1227, "views/ventas/reportes/RptRemisiones.fxml", "Reporte de Remisiones"),
    RPT_REMISIONES_PRODUCTO(1228, "views/ventas/reportes/RptRemisionesPorProducto.fxml", "Reporte de Remisiones"),
    RPT_EDO_CTA_GLOBAL(1229, "views/ventas/reportes/RptEstadoCuentaGlobal.fxml", "Estado de cuenta Global"),
    RPT_EDO_CTA_POR_MONEDA(1230, "views/ventas/reportes/RptEstadoCuentaGlobal2.fxml", "Estado de cuenta Global"),
    RPT_INGRESOS_RECIBIDOS(1231, "views/ventas/reportes/RptIngresosRecibidos.fxml", "Reporte de ingresos recibidos"),
    RPT_ANALISIS_MARGEN(1232, "views/ventas/reportes/RptAnalisisMargen.fxml", "Reporte Productos Análisis de Margen"),
    RPT_DEVOLUCIONES_FACTURAS(1233, "views/ventas/reportes/RptDevolucionesFacturas.fxml", "Reporte Devoluciones Facturas"),
    RPT_ANALISIS_PEDIDOS(1234, "views/ventas/reportes/RptAnalisisPedido.fxml", "Reporte Análisis Pedidos en Proceso"),

    /**
     * Inventory screens start at 301. Several ids here repeat: 304 (ENTRADAS_MERCANCIA,
     * SALIDAS_MERCANCIA), 305 (TRASPASOS_ENTRADA, ALMACENES_PANE), 311, 320 and 322. For each of
     * these ids, fromInt returns the constant declared first.
     */
    PROVEEDORES(301, "views/inventarios/Proveedores.fxml", "Proveedores"),
    PROVEEDOR_EQUIVALENCIAS(302, "views/inventarios/ProveedorEquivalencias.fxml", "Equivalencias"),
    ALMACENES(303, "views/inventarios/Almacenes.fxml", "Almacenes"),
    ENTRADAS_MERCANCIA(304, "views/inventarios/EntradasMercancia.fxml", "Entradas de mercancía"),
    TRASPASOS_ENTRADA(305, "views/inventarios/TraspasosEntrada.fxml", "Recepción de traspasos"),
    /**
     * TRASPASOS_SALIDA is numbered 320 rather than the next slot after 305.
     * PROVEEDOR_CENTROS_COSTO and CLAVE_SAT_CENTROS_COSTO reuse 320 further down, so fromInt(320)
     * returns this constant.
     */
    TRASPASOS_SALIDA(320, "views/inventarios/TraspasosSalida.fxml", "Envíos de traspasos"),
    CONTEO(306, "views/inventarios/Conteos2.fxml", "Conteos"),
    REEVALUACION(307, "views/inventarios/Reevaluaciones.fxml", "Revaluaciones"),
    CONCEPTO_TRASPASO_ENTRADA(309, "views/inventarios/TraspasoEntradaConceptos.fxml", "Conceptos"),
    CONCEPTO_TRASPASO_SALIDA(311, "views/inventarios/TraspasoSalidaConceptos.fxml", "Conceptos"),
    CONCEPTO_CONTEO(310, "views/inventarios/ConteoConceptos.fxml", "Conceptos"),
    /**
     * CONCEPTO_REEVALUACION repeats 311 from CONCEPTO_TRASPASO_SALIDA two lines up, which is the
     * one a lookup of 311 returns.
     */
    CONCEPTO_REEVALUACION(311, "views/inventarios/ReevaluacionConceptos.fxml", "Conceptos"),
    SALIDAS_MERCANCIA(304, "views/inventarios/SalidasMercancia.fxml", "Salidas de mercancía"),
    ALMACENES_PANE(305, "views/inventarios/AlmacenPane.fxml", "Detalle de almacén"),
    PROVEEDOR_PRODUCTOS(312, "views/inventarios/ProveedorProductos.fxml", "Producos de proveedor"),
    TIPOS_PROVEEDOR(313, "views/proveedores/panes/TiposProveedorPane.fxml", "Tipos de proveedor"),
    ENTRADAS_MERCANCIA_DETALLE(314, "views/inventarios/EntradaPane.fxml", "Detalle de entradas"),
    SALIDAS_MERCANCIA_DETALLE(315, "views/inventarios/SalidaPane.fxml", "Detalle de salidas"),
    CONTEO_DETALLE(316, "views/inventarios/ConteoPane.fxml", "Detalle de conteos"),
    REEVALUACION_DETALLE(317, "views/inventarios/ReevaluacionPane.fxml", "Detalle de reevaluaciones"),
    TRASPASO_ENTRADA_DETALLE(318, "views/inventarios/TraspasoEntradaPane.fxml", "Detalle de envíos"),
    TRASPASO_SALIDA_DETALLE(322, "views/inventarios/TraspasoSalidaPane.fxml", "Detalle de recepciones"),
    MOVIMIENTO_MASIVO_INVENTARIO(319, "views/inventarios/EntradaMasiva.fxml", "Movimiento masivo en inventario"),
    PROVEEDOR_CENTROS_COSTO(320, "views/proveedores/panes/CentroCostoProveedorPane.fxml", "Proveedores por cc"),
    CLAVE_SAT_CENTROS_COSTO(320, "views/proveedores/panes/CentroCostoClaveSATPane.fxml", "Claves SAT por cc"),

    CARGAS_TRASPORTE(321, "views/inventarios/CargaTrasporte.fxml", "Cargas de transporte"),
    /**
     * CARGAS_TRASPORTE_DETAIL shares 322 with TRASPASO_SALIDA_DETALLE, which is declared first and
     * is what fromInt returns for 322.
     */
    CARGAS_TRASPORTE_DETAIL(322, "views/inventarios/CargaTrasporteDetailPane.fxml", "Detalle de cargas"),

    INSPECCION_TRASPORTE(323, "views/inventarios/InspeccionTrasporte.fxml", "Inspecciones de transporte"),
    INSPECCION_TRASPORTE_DETAIL(324, "views/inventarios/InspeccionTrasporteDetailPane.fxml", "Detalle de inspección"),
    /**
     * ALMACEN_UBICACION uses 251, the id of CLIENTE_UBICACION in the sales block, and both carry
     * the title Ubicación; lookups of 251 return CLIENTE_UBICACION.
     */
    ALMACEN_UBICACION(251, "views/inventarios/AlmacenUbicacion.fxml", "Ubicación"),
    PROVEEDOR_DESCUENTOS(325, "views/proveedores/panes/DescuentosProveedorPane.fxml", "Descuentos Pronto Pago Proveedor"),

    /**
     * Purchasing and receiving screens use 401–412. REQUISICIONES and CONCEPTO_OC both hold 404,
     * and fromInt returns REQUISICIONES.
     */
    ORDENES_COMPRA(401, "views/compras/OrdenesCompra.fxml", "Ordenes de compra"),
    GASTOS_LOGISTICOS(402, "views/inventarios/GastosLogisticos.fxml", "Gastos logísticos"),
    RECIBO_MERCANCIAS(403, "views/inventarios/ReciboMercancias.fxml", "Recibos de mercancía"),
    REQUISICIONES(404, "views/compras/Requisiciones.fxml", "Requisiciones"),
    CONCEPTO_OC(404, "views/compras/OrdenCompraConceptos.fxml", "Conceptos"),
    CONCEPTO_GL(405, "views/inventarios/GastosLogisticosConceptos.fxml", "Conceptos"),
    CONCEPTO_RM(406, "views/inventarios/ReciboMercanciasConceptos.fxml", "Conceptos"),
    CONCEPTO_REQ(407, "views/compras/RequisicionConceptos.fxml", "Conceptos"),
    ASIGNACIONES_REQ(408, "views/compras/RequisicionResumenAsignacion.fxml", "Resumén de requisición"),
    ASIGNACION_REQ(409, "views/compras/RequisicionAsignacion.fxml", "Asignaciones de requisición"),
    ORDENES_COMPRA_DETALLE(410, "views/compras/OrdenCompraPane.fxml", "Detalle de orden de compra"),
    REQUISICION_DETALLE(411, "views/compras/RequisicionPane.fxml", "Detalle de requisición"),
    RECIBO_MERCANCIA_DETALLE(412, "views/inventarios/ReciboPane.fxml", "Detalle de recibo"),

    /**
     * In the 14xx block the declaration order is not numeric, and EXISTENCIA_TRASPORTES and
     * RPT_PROD_MAX_EXIST share 1404; fromInt(1404) returns EXISTENCIA_TRASPORTES.
     */
    EXISTENCIAS(1401, "views/produccion/Existencias.fxml", "Existencia"),
    EXISTENCIA_TRASPORTES(1404, "views/inventarios/reportes/ExistenciaTrasportes.fxml", "Existencia de transportes"),
    REPORTE_ENTRADAS_SALIDAS(1402, "views/inventarios/reportes/RptEntradasSalidas.fxml", "Bitácora de movimientos"),
    PUNTOS_REORDEN(1403, "views/inventarios/reportes/RptReordenes.fxml", "Puntos de reorden"),
    RPT_PROD_MAX_EXIST(1404, "views/inventarios/ProductosMaximosExistencia.fxml", "Productos con Máximos y Existencia"),

    /**
     * Accounting screens begin at 501 and mostly run in order. The exceptions are
     * DIOT_SAT_DETALLADO, which repeats 513, and LISTADO_POLIZAS_DETALLADO, numbered 543 out of
     * sequence.
     */
    CUENTAS_CONTABLES(501, "views/contabilidad/CuentasContables.fxml", "Cuentas contables"),
    POLIZAS(502, "views/contabilidad/Polizas.fxml", "Pólizas"),
    POLIZA_DETALLE(503, "views/contabilidad/PolizaPane.fxml", "Detalle de póliza"),
    TIPO_POLIZA(504, "views/contabilidad/panes/TipoPolizaPane.fxml", "Tipos de póliza"),
    EJERCICIOS(505, "views/contabilidad/Ejercicios.fxml", "Ejercicios"),
    EJERCICIO_RECALCULO(506, "views/contabilidad/panes/RecalcularMesEjercicioPane.fxml", "Recálculos"),
    EJERCICIO_CIERRES(507, "views/contabilidad/panes/CierreMesEjercicioPane.fxml", "Cierres de mes"),
    EJERCICIO_CONSULTAS(508, "views/contabilidad/panes/ConsultaMesEjercicioPane.fxml", "Consultas"),
    CATALOGO_BASE(509, "views/contabilidad/panes/CambioCatalogoPane.fxml", "Cambio de catálogo"),
    POLIZAS_SAT(510, "views/contabilidad/reportesSat/ReporteSatPolizas.fxml", "Pólizas SAT"),
    CUENTAS_SAT(511, "views/contabilidad/reportesSat/ReporteSatCuentas.fxml", "Cuentas SAT"),
    BALANZA_SAT(512, "views/contabilidad/reportesSat/ReporteSatBalanza.fxml", "Balanza SAT"),
    DIOT_SAT(513, "views/contabilidad/reportesSat/ReporteSatDiot.fxml", "Diot SAT"),
    /**
     * Shares 513 with DIOT_SAT on the line above, so lookups by 513 return DIOT_SAT.
     */
    DIOT_SAT_DETALLADO(513, "views/contabilidad/reportesSat/ReporteSatDiotDetalladoPane.fxml", "Detalle diot"),
    AUXILIAR_CUENTAS_SAT(514, "views/contabilidad/reportesSat/ReporteSatAuxiliarCuentas.fxml", "Auxiliar de cuentas"),
    AUXILIAR_FOLIOS_SAT(515, "views/contabilidad/reportesSat/ReporteSatAuxiliarFolios.fxml", "Auxiliar de folios"),
    BASES_FISCALES_SAT(516, "views/contabilidad/reportesSat/ReporteSatBaseFiscal.fxml", "Base fiscal"),
    PERCEPCIONES(517, "views/nomina/Percepciones.fxml", "Percepciones"),
    DEDUCCIONES(518, "views/nomina/Deducciones.fxml", "Deducciones"),
    OTROS_PAGOS(519, "views/nomina/OtrosPagos.fxml", "Otros pagos"),
    AUXILIAR_MOVIMIENTOS(520, "views/contabilidad/reportes/AuxiliarMovimientos.fxml", "Auxiliar de movimientos"),
    BALANCE_GENERAL(521, "views/contabilidad/reportes/BalanceGeneral.fxml", "Balance general"),
    BALANZA_COMPROBACION(522, "views/contabilidad/reportes/BalanzaComprobacion.fxml", "Balanza de comprobación"),
    REP_CUENTAS_CONTABLES(523, "views/contabilidad/reportes/CuentasContables.fxml", "Cuentas contables"),
    ESTADO_RESULTADOS(524, "views/contabilidad/reportes/EstadoResultados.fxml", "Estado de resultados"),
    LISTADO_POLIZAS(525, "views/contabilidad/reportes/ListadoPolizas.fxml", "Listado de polizas"),
    /**
     * Declared before ESTADO_RESULTADOS_PROYECTO, which also has 543. fromInt(543) therefore
     * returns this constant, and the later one can be reached only through the constant itself.
     */
    LISTADO_POLIZAS_DETALLADO(543, "views/contabilidad/reportes/ListadoPolizasDetallado.fxml", "Listado de polizas Detallado"),
    DIOT(526, "views/contabilidad/reportes/ReporteDIOT.fxml", "Diot"),
    CUENTAS_ESPECIALES(527, "views/contabilidad/panes/CuentasEspecialesPane.fxml", "Cuentas especiales"),
    IMPUESTOS(528, "views/contabilidad/panes/ImpuestosPane.fxml", "Impuestos"),
    /**
     * Id 529 is not used in this enum; the sequence goes from IMPUESTOS at 528 straight to 530.
     */
    CENTROS_COSTOS(530, "views/contabilidad/CentrosCostos.fxml", "Centros de costo"),
    UNIDADES_NEGOCIO(531, "views/contabilidad/UnidadesNegocios.fxml", "Unidades de negocio"),
    CENTROS_COSTOS_PANE(532, "views/proveedores/panes/CentroCostoPane.fxml", "Detalle cc"),
    UNIDADES_NEGOCIO_PANE(533, "views/ventas/UnidadNegocioPane.fxml", "Detalle un"),
    ASIGNAR_CENTROS_COSTOS(534, "views/contabilidad/panes/CentroCostoAsignacionPane.fxml", "Asignaciones cc"),
    ASIGNAR_UNIDADES_NEGOCIO(535, "views/contabilidad/panes/UnidadNegocioAsignacionPane.fxml", "Asignaciones un"),
    CONFIGURAR_REPORTES_FINANCIEROS(536, "views/contabilidad/panes/ConfigurarReporteFinancieroPane.fxml", "Reportes financieros"),
    REPORTE_FINANCIERO_GRUPO(537, "views/contabilidad/panes/ReporteFinancieroGrupoPane.fxml", "Grupos en reportes financieros"),
    PERIODOS_AJUSTE(538, "views/contabilidad/panes/PeriodosAjustePane.fxml", "Períodos de ajuste"),
    EJERCICIO_PANE(539, "views/compartido/EjercicioPane.fxml", "Detalle de ejercicio"),

    LECTOR_XML_CONTA(540, "views/contabilidad/panes/LectorXmlPane.fxml", "Lector de xml"),
    CUENTAS_RELACIONDAS(541, "views/compartido/CuentasContablesRelacionadas.fxml", "Cuentas relacionadas"),
    ESTADO_RESULTADOS_UN(542, "views/contabilidad/reportes/EstadoResultadosUN.fxml", "Estado de resultados UN"),
    ESTADO_RESULTADOS_PROYECTO(543, "views/contabilidad/reportes/EstadoResultadosProyecto.fxml", "Comparativo Proyecto"),
    BALANZA_COMPROBACION_COMPARATIVA(544, "views/contabilidad/reportes/BalanzaComprobacionComparativo.fxml", "Balanza de comprobación comparativa"),
    REPORTES_NOMINAS(545, "views/nomina/reportes/ReporteNominas.fxml", "Reportes de Nóminas"),
    BALANCE_GENERAL_COMPARATIVO(546, "views/contabilidad/reportes/BalanceGeneralComparativo.fxml", "Balance General comparativo"),
    ESTADO_RESULTADOS_COMPARATIVO(547, "views/contabilidad/reportes/EstadoResultadosComparativo.fxml", "Estado de resultados comparativo"),

    IMPUESTOS_LOCALES(548, "views/contabilidad/reportesSat/ImpuestosLocales.fxml", "Impuestos Locales"),
    IMPUESTO_ALTA_PANE(549, "views/contabilidad/panes/AltaImpuestosPane.fxml", "Alta Impuestos"),

    /**
     * Treasury and supplier invoice screens use 601–622 with one id each, skipping 607. The
     * supplier reports that follow switch to 16xx ids.
     */
    FACTURAS_PROVEEDORES(601, "views/tesoreria/FacturasProveedores.fxml", "Facturas de proveedores"),
    PAGO_PROVEEDORES(602, "views/tesoreria/PagosProveedores.fxml", "Pagos a proveedores"),
    VALIDADOR_XML(603, "views/proveedores/panes/LectorXmlPane.fxml", "Lector de xml"),
    CUENTAS(604, "views/tesoreria/Cuentas.fxml", "Cuentas bancarias"),
    MOVIMIENTOS_CUENTAS(605, "views/tesoreria/MovimientosCuentas.fxml", "Movimientos de cuentas"),
    CONCILILACION(606, "views/tesoreria/Conciliaciones.fxml", "Conciliación bancaria"),
    VALIDACIONES(608, "views/proveedores/panes/ValidacionesPane.fxml", "Validaciones"),
    VENCIMIENTOS_PROVEEDORES(609, "views/tesoreria/panes/ResumenVencimientosPane.fxml", "Vencimientos"),
    PAGOS_RELACIONADOS_FACTURA_PROVEEDOR(610, "views/tesoreria/panes/PagosCfdProveedorPane.fxml", "Pagos"),
    ANEXOS_FACTURA_PROVEEDOR(611, "views/tesoreria/panes/AnexosCfdProveedorPane.fxml", "Anexos"),
    VENCIMIENTO_FACTURA(612, "views/tesoreria/panes/_facturaVencimientoPane.fxml", "Vencimientos"),
    FACTURAS_PROVEEDORES_MANUAL(613, "views/proveedores/FacturasProveedoresManual.fxml", "Facturas de proveedores"),
    CONCEPTO_FP(614, "views/proveedores/FacturaProveedorManualConceptos.fxml", "Conceptos"),
    PAGO_PROVEEDORES_PANE(615, "views/tesoreria/panes/_pagosProveedorPane.fxml", "Pagos"),
    ACEPTACION_XML_FACTURA_MANUAL(616, "views/tesoreria/FacturaProveedoresManualAceptacion.fxml", "Aceptación"),
    COMPENSACIONES_RELACIONADAS_FACTURA_PROVEEDOR(617, "views/tesoreria/panes/CompensacionesCfdProveedorPane.fxml", "Compensaciones"),
    DESCARGA_SAT(618, "views/tesoreria/DescargaSat.fxml", "Descargas SAT"),
    COMPROBANTES_POLIZA_NOMINA(619, "views/contabilidad/panes/ComprobantesRelacionadosNomina.fxml", "Comprobantes Poliza de Nómina"),
    FACT_PROV_IMPORTACION_AVANZADA(620, "views/tesoreria/panes/ImportacionAvanzadaPane.fxml", "Importación de factura"),
    COMPENSACIONES_POR_NC(621, "views/tesoreria/panes/NotasCreditoCfdProveedorPane.fxml", "Compensaciones"),
    PAGOS_RELACIONADOS(622, "views/tesoreria/panes/PagosRelacionadosPane.fxml", "Pagos relacionados"),
    RPT_PAGOS_PROV(1601, "views/proveedores/reportes/RptPagos.fxml", "Pagos"),
    RPT_COMPRAS_PRODUCTO(1602, "views/proveedores/reportes/RptComprasProducto.fxml", "Compras por Insumo"),
    RPT_COMPRAS_PRODUCTO_PROVEEDOR(1603, "views/proveedores/reportes/RptComprasProveedorProducto.fxml", "Compras por Proveedor Insumo"),
    /**
     * RPT_COMPRAS_PROVEEDOR, RPT_ANTI_SALDOS_PROVEEDOR and RPT_ESTADO_CUENTA_PROVEEDOR all hold
     * 1604. fromInt(1604) returns RPT_COMPRAS_PROVEEDOR, the first of the three, and all three
     * pass 1604 to the menu counter.
     */
    RPT_COMPRAS_PROVEEDOR(1604, "views/proveedores/reportes/RptComprasProveedor.fxml", "Compras por Proveedor"),
    RPT_ANTI_SALDOS_PROVEEDOR(1604, "views/proveedores/reportes/RptAntigSaldos.fxml", "Antigüedad de saldos"),
    RPT_ESTADO_CUENTA_PROVEEDOR(1604, "views/proveedores/reportes/RptEstadoCuenta.fxml", "Estado de cuenta"),
    /**
     * Numbered after EXISTENCIAS, the other production screen, so that fromInt finds it and it
     * has a usage counter of its own.
     */
    BOMS(1405, "views/produccion/Boms.fxml", "Listas de materiales"),
    /**
     * Configuration screens use 901–924. REPORTEADOR and AUDITORIA share 909, and FORMATOS_EMAIL
     * and SUCURSAL_UNIDADES_NEGOCIO share 917; in each pair the constant declared first is the one
     * fromInt returns.
     */
    CONFIGURACIONES(901, "views/compartido/Configuraciones.fxml", "Configuraciones"),
    IMPORTADOR(902, "views/compartido/Importador.fxml", "Importador"),
    UNIDADES(903, "views/configuracion/Unidades.fxml", "Unidades"),
    FOLIOS_FACTURACION(904, "views/configuracion/FoliosFacturacion.fxml", "Folios"),
    CONFIG_EMPRESA(905, "views/ConfigEmpresa.fxml", "Datos de empresa"),
    CERTIFICADOS(906, "views/compartido/Certificados.fxml", "Certificados"),
    SUCURSALES(907, "views/configuracion/Sucursales.fxml", "Sucursales"),
    WORKFLOWS(908, "views/compartido/Workflows.fxml", "Flujos de trabajo"),
    REPORTEADOR(909, "views/configuracion/Reporteador.fxml", "Reporteador"),
    AUDITORIA(909, "views/compartido/Auditoria.fxml", "Auditoría"),
    ROLES(910, "views/configuracion/Roles.fxml", "Roles"),
    USUARIOS(911, "views/configuracion/Usuarios.fxml", "Usuarios"),
    CONFIG_USUARIO(912, "views/configuracion/ConfigUsuario.fxml", "Usuarios"),
    ENVIO_EMAIL(913, "views/compartido/EnvioEmail.fxml", "Envío email"),
    FORMATOS_IMPRESION(914, "views/configuracion/FormatosImpresion.fxml", "Formatos de impresión"),
    CONFIG_IMPRESORAS(915, "views/configuracion/ImpresorasConf.fxml", "Impresoras"),
    CAMBIO_EMPRESA(916, "views/configuracion/CambioEmpresa.fxml", "Cambiar de empresa"),
    FORMATOS_EMAIL(917, "views/configuracion/FormatosEmail.fxml", "Formatos"),
    SUCURSAL_UNIDADES_NEGOCIO(917, "views/configuracion/UnidadNegocioSucursalPane.fxml", "Unidades por sucursal"),
    SUCURSAL_CENTROS_COSTOS(918, "views/configuracion/CentroCostoSucursalPane.fxml", "Centros por sucursal"),
    VIGENCIA_CERTIFICADOS(919, "views/compartido/VigenciaCertificados.fxml", "Vigencia de certificados"),
    CONFIG_COMPLEMENTOS_EMPRESA(920, "views/configuracion/RegimenComplementosPane.fxml", "Complementos"),
    ALTA_USUARIO(921, "views/compartido/AltaUsuarioPane.fxml", "Alta de Usuario"),
    ANEXOS_GENERICOS(922, "views/compartido/AnexoGenericoPane.fxml", "Anexos"),
    REPORTES_RELACIONADOS(923, "views/configuracion/ReporteRelacionPane.fxml", "Reportes Personalizados"),
    ZONA_HORARIA(924, "views/configuracion/ZonaHorariaConf.fxml", "Zona Horaria"),
    /**
     * Ids from 100001 form a separate block of screens under views/ventas/servicio and
     * views/ventas/ordenes.servicio, numbered in declaration order up to 100020.
     */
    MARCAS(100001, "views/ventas/servicio/taller/MarcaVehiculos.fxml", "Marcas"),
    VEHICULOS(100002, "views/ventas/servicio/taller/Vehiculos.fxml", "Vehículos"),
    SERVICIO_AUTOMOTRIZ(100003, "views/ventas/servicio/taller/ServiciosAutomotriz.fxml", "Servicio Automotriz"),
    MARCAS_PANE(100004, "views/ventas/servicio/taller/MarcaVehiculosPane.fxml", "Marca"),
    VEHICULOS_PANE(100005, "views/ventas/servicio/taller/VehiculosPane.fxml", "Vehículo"),
    SERVICIO_A_CONCEPTOS(100006, "views/ventas/servicio/taller/ServicioAConceptos.fxml", "Conceptos"),
    SERVICIO_A_DETALLE(100007, "views/ventas/servicio/taller/ServicioAutomotrizPane.fxml", "Detalle de Servicio"),
    ULTIMOS_SERVICIOS_AUTOMITRICES(100008, "views/ventas/servicio/taller/UltimosServicios.fxml", "Últimos servicios"),
    TIPOS_SERVICIOS(100009, "views/compartido/TiposServiciosPane.fxml", "Tipos Servicios"),
    RPT_GENERAL_SERVICIOS(100010, "views/ventas/servicio/taller/reportes/RptGeneralServicios.fxml", "Reporte general servicios"),
    RPT_COMISIONES_SERVICIOS(100011, "views/ventas/servicio/taller/reportes/RptComisionesServicios.fxml", "Reporte comisiones servicios"),
    RPT_PENDIENTES_SERVICIOS(100012, "views/ventas/servicio/taller/reportes/RptServiciosPendientes.fxml", "Reporte servicios pendientes"),
    TERMINAR_SERVICIO(100013, "views/ventas/servicio/taller/TerminarServicioPane.fxml", "Terminar Servicio"),
    ORDENES_SERVICIO(100014, "views/ventas/ordenes.servicio/OrdenesServicios.fxml", "Ordenes de Servicio"),
    ORDEN_SERVICIO_CONCEPTO(100015, "views/ventas/ordenes.servicio/OrdenServicioConcepto.fxml", "Concepto Orden Servicio"),
    ORDENES_SERVICIO_TERMINAR(100016, "views/ventas/ordenes.servicio/TerminarOrdenPane.fxml", "Ordenes de Servicio"),
    RPT_GENERAL_ORDENES_SERVICIOS(100017, "views/ventas/ordenes.servicio/reportes/RptOrdenesServicios.fxml", "Reporte geneneral Servicios"),
    ORDEN_SERVICIO_A_DETALLE(100018, "views/ventas/ordenes.servicio/OrdenServicioPane.fxml", "Detalle de Orden"),
    ORDENES_SERVICIO_TERMINAR_MULTIPLE(100019, "views/ventas/ordenes.servicio/OrdenServicioTerminarPane.fxml", "Ordenes de Servicio"),
    /**
     * ALTA_COLABORADORES repeats 100019 from ORDENES_SERVICIO_TERMINAR_MULTIPLE, which precedes it
     * and is what fromInt returns for 100019.
     */
    ALTA_COLABORADORES(100019, "views/compartido/ColaboradoresPane.fxml", "Colaboradores"),
    /**
     * The last constant ends with the semicolon that Java requires before an enum body's fields
     * and methods. A constant appended after it must take over that semicolon, and the line above
     * must end with a comma.
     */
    RPT_SERVICIOS_DETALLADOS(100020, "views/ventas/servicio/taller/reportes/RptServiciosDetallados.fxml", "Reporte servicios detallados");

    /**
     * The number the menu counter receives in load and that fromInt matches against; it is not
     * unique across constants.
     */
    private final int id;
    /**
     * Relative FXML location handed back by getPath; resolving it into a loaded view is left to
     * FScene's default load.
     */
    private final String path;
    /**
     * Display title handed back by getTitle exactly as given in the constant.
     */
    private final String title;
    /**
     * Whether the scene is meant to open modally, fixed at construction and never changed
     * afterwards.
     */
    private final boolean modal;

    /**
     * Used when modal is not given and sets modal to false, so a constant becomes modal only
     * through the four-argument constructor.
     */
    Scenes(int id, String path, String title){
        this.id = id;
        this.path = path;
        this.title = title;
        this.modal = false;
    }
    /**
     * Lets a constant state modal explicitly; the other three fields are assigned exactly as in
     * the three-argument form.
     */
    Scenes(int id, String path, String title, boolean modal){
        this.id = id;
        this.path = path;
        this.title = title;
        this.modal = modal;
    }

    @Override
    public String getPath(){
        return this.path;
    }

    @Override
    public int getId(){
        return this.id;
    }

    @Override
    public String getTitle(){
        return this.title;
    }

    /**
     * Reports the flag chosen by whichever constructor built the constant.
     */
    public boolean isModal(){
        return this.modal;
    }

    @Override
    public void load(FConfigs configs) {
        // Copies the id into a local that the anonymous Action below captures.
        int menuId = id;
        FScene.super.load(configs);
        // When SessionHelper reports no online session, the counter step is skipped and only the
        // default load has run.
        if (SessionHelper.isOnline()){
            // The second argument, true, makes the mvvmFX command run its action in the background
            // rather than on the JavaFX application thread, so load returns without waiting for
            // the counter update. The supplier builds a new Action each time the command executes.
            new DelegateCommand(() -> new Action() {
                @Override
                protected void action() {
                    // The session comes from SessionHelper.getDbSession when the action runs, not
                    // when load was called. Constants that share an id, such as DEVOLUCIONES and
                    // LISTAS_PRECIO with 226, send the same number here.
                    MenuHelper.incrementaContadorMenu(menuId, SessionHelper.getDbSession());
                }
            }, true).execute();
        }
    }

    /**
     * Builds one stream of this enum's constants followed by those of the POS and distributor
     * Scenes enums, keeps the ones whose getId equals id, and returns the first. Order matters: an
     * id present here always resolves to this enum even if the other enums reuse it, and within
     * this enum the earliest declaration wins, so fromInt(226) gives DEVOLUCIONES. Each call
     * copies all three values() arrays and scans them in order.
     */
    public static FScene fromInt(int id){
        // Callers must check the result, because an id that none of the three enums defines yields
        // null rather than an exception.
        return Stream.concat(
                    Stream.concat(
                        Arrays.stream(Scenes.values()), Arrays.stream(com.obvivia.facturable.local.extra.pos.config.Scenes.values())
                    ),
                    Arrays.stream(com.obvivia.facturable.distribuidor.ui.utils.Scenes.values())
            ).filter(x -> x.getId() == id)
            .findFirst().orElse(null);
    }

}
