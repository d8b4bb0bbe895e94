/*
 * Opens the application's windows in response to main-menu choices. Each public handler either
 * passes a scene constant to popScene, which loads it as a dialog scene, or builds a DialogPop for
 * that scene and blocks on showAndWait until the user closes it. MenuLoader reaches these handlers
 * by name: for each click it creates a new instance through the Parent constructor and invokes the
 * method by reflection, so no state carries over between clicks. The point-of-sale entry is the
 * only handler that picks its scene at run time, from a session setting and the primary screen's
 * size.
 */
package com.obvivia.facturable.local.ui.menu;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.contabilidad.vo.CuentaEspecialVO;
import com.obvivia.facturable.contabilidad.vo.PeriodoAjusteVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.empresa.enums.TipoCertificado;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.extra.pos.domain.PosMode;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fx.ui.configs.FScene;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.SceneLoader;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;

import javafx.event.ActionEvent;
import javafx.scene.Parent;
import javafx.stage.Screen;

import org.apache.shiro.session.UnknownSessionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MenuLoader reaches these handlers by name through reflection, and the ActionEvent parameters
 * further down are never read.
 */
@SuppressWarnings({"unused", "unchecked"})
public class MenuController {

    // Shared by all instances; only popScene writes to it, when a session error stops a scene from
    // loading.
    private final static Logger logger = LoggerFactory.getLogger(MenuController.class);
    // Stored from the constructor; none of the handlers shown reads it.
    private final Parent main;

    // MenuLoader looks up exactly this public constructor with a single Parent parameter. Removing
    // it or changing the parameter type makes every menu click fail with NoSuchMethodException,
    // which MenuLoader only logs.
    public MenuController(Parent main) {
        this.main = main;
    }

    // Like most handlers here, this one only names a scene. What the window shows and does is
    // defined by that scene, and popScene supplies the common stylesheet and icon.
    public void productosClick() {
        popScene(Scenes.PRODUCTOS);
    }

    public void cuentascClick() {
        popScene(Scenes.CUENTAS_CONTABLES);
    }

    public void almacenesClick() {
        popScene(Scenes.ALMACENES);
    }

    public void vendedoresClick() {
        popScene(Scenes.VENDEDORES);
    }

    public void clientesClick() {
        popScene(Scenes.CLIENTES);
    }

    public void facturasClick() {
        popScene(Scenes.FACTURAS);
    }

    public void anticiposClick() {
        popScene(Scenes.ANTICIPOS);
    }

    public void pedidosClick() {
        popScene(Scenes.PEDIDOS);
    }

    public void remisionesClick() {
        popScene(Scenes.REMISIONES);
    }

    public void polizasClick() {
        popScene(Scenes.POLIZAS);
    }

    public void pvClick() {
        // The pos.modo setting is a 1-based position in PosMode.values(), so a value of 1 selects
        // values()[0] and 2 selects values()[1]. A value of 0, or one above the number of modes,
        // throws ArrayIndexOutOfBoundsException. popScene does not catch it, so MenuLoader logs it
        // wrapped in InvocationTargetException and no window opens.
        PosMode mode = PosMode.values()[SessionHelper.getConfiguracionAsInt("pos.modo") - 1];
        // Touch mode wins whatever the screen size. Otherwise the right edge of the primary
        // screen's visual bounds, which leave out taskbars and docks, picks the layout: 1920 gives
        // PUNTO_VENTA_HD, while exactly 1366 still gives PUNTO_VENTA_MD.
        if (mode.equals(PosMode.TOUCH_MODE))
            popScene(com.obvivia.facturable.local.extra.pos.config.Scenes.PUNTO_VENTA_TOUCH);
        else if (Screen.getPrimary().getVisualBounds().getMaxX() > 1366)
            popScene(com.obvivia.facturable.local.extra.pos.config.Scenes.PUNTO_VENTA_HD);
        else
            popScene(com.obvivia.facturable.local.extra.pos.config.Scenes.PUNTO_VENTA_MD);
    }

    public void existenciaClick() {
        popScene(Scenes.EXISTENCIAS);
    }

    public void entradasSalidasClick() {
        popScene(Scenes.REPORTE_ENTRADAS_SALIDAS);
    }

    public void entradasClick() {
        popScene(Scenes.ENTRADAS_MERCANCIA);
    }

    public void proveedoresClick() {
        popScene(Scenes.PROVEEDORES);
    }

    public void importacionClick() {
        // A DialogPop is used instead of popScene. It starts with a null value and takes the
        // Configs singleton and a window title, and showAndWait blocks this handler until the
        // dialog closes. The ImportacionResumen type only fixes the dialog's result type, and the
        // result is not read here. These calls are outside popScene's UnknownSessionException
        // handler, so any exception reaches MenuLoader, which logs it.
        DialogPop<ImportacionResumen> dialog = new DialogPop<>(null, Scenes.IMPORTADOR, Configs.getInstance(), "Importación");
        dialog.showAndWait();
    }

    // Scenes here is the point-of-sale package's class. It is written with its full name because
    // the imported Scenes, with the same simple name, covers the local windows.
    public void corteClick() {
        popScene(com.obvivia.facturable.local.extra.pos.config.Scenes.CORTE_CAJA);
    }

    // Another point-of-sale scene, so it also goes through the fully qualified Scenes class.
    public void cancelarPvClick() {
        popScene(com.obvivia.facturable.local.extra.pos.config.Scenes.CANCELACION_TICKETS);
    }

    public void rptVentaClick() {
        popScene(Scenes.RPT_VENTAS_POS);
    }

    public void configuracionClick() {
        popScene(Scenes.CONFIGURACIONES);
    }

    public void percepcionesClick() {
        popScene(Scenes.PERCEPCIONES);
    }

    public void deduccionesClick() {
        popScene(Scenes.DEDUCCIONES);
    }

    public void otrosPagosClick() {
        popScene(Scenes.OTROS_PAGOS);
    }


    public void ordenesCompraClick() {
        popScene(Scenes.ORDENES_COMPRA);
    }

    public void gastosLogisticosClick() {
        popScene(Scenes.GASTOS_LOGISTICOS);
    }

    public void reciboMercanciasClick() {
        popScene(Scenes.RECIBO_MERCANCIAS);
    }

    public void requisicionesClick() {
        popScene(Scenes.REQUISICIONES);
    }

    public void conteosClick() {
        popScene(Scenes.CONTEO);
    }

    public void reevaluacionesClick() {
        popScene(Scenes.REEVALUACION);
    }

    public void traspasosEntradaClick() {
        popScene(Scenes.TRASPASOS_ENTRADA);
    }

    public void traspasosSalidaClick() {
        popScene(Scenes.TRASPASOS_SALIDA);
    }

    public void empresaClick() {
        // Blocks until the company settings dialog closes. This handler does nothing with the
        // EmpresaTO result, so any change has to be handled inside the dialog's scene.
        DialogPop<EmpresaTO> dialog = new DialogPop<>(null, Scenes.CONFIG_EMPRESA, Configs.getInstance(), "Configuración Empresa");
        dialog.showAndWait();
    }

    public void sucursalesClick() {
        popScene(Scenes.SUCURSALES);
    }

    public void ejerciciosClick() {
        popScene(Scenes.EJERCICIOS);
    }

    public void catalogoBaseClick() {
        DialogPop<ResultadoBusquedaCuentaContableVO> dialog = new DialogPop<>(null, Scenes.CATALOGO_BASE, Configs.getInstance(), "Cambio Catálogo Base");
        dialog.showAndWait();
    }

    public void certificadosClick() {
        // Opens the certificate scene with no preset value. fielClick opens the same CERTIFICADOS
        // scene; its preset value and its title are the only differences.
        DialogPop<CertificadoTO> dialog = new DialogPop<>(null, Scenes.CERTIFICADOS, Configs.getInstance(), "Configuración de Certificado CSD");
        dialog.showAndWait();
    }

    public void politicasClick() {
        popScene(Scenes.POLITICAS);
    }

    public void polizasSatClick() {
        popScene(Scenes.POLIZAS_SAT);
    }

    public void cuentasSatClick() {
        popScene(Scenes.CUENTAS_SAT);
    }

    public void balanzaSatClick() {
        popScene(Scenes.BALANZA_SAT);
    }

    public void repBalanzaComparativaClick() {
        popScene(Scenes.BALANZA_COMPROBACION_COMPARATIVA);
    }

    public void diotSatClick() {
        popScene(Scenes.DIOT_SAT);
    }

    public void auxCuentasSatClick() {
        popScene(Scenes.AUXILIAR_CUENTAS_SAT);
    }

    public void auxFoliosSatClick() {
        popScene(Scenes.AUXILIAR_FOLIOS_SAT);
    }

    public void basesFiscalesSatClick() {
        popScene(Scenes.BASES_FISCALES_SAT);
    }

    public void repNominasClick() {
        popScene(Scenes.REPORTES_NOMINAS);
    }

    public void ncClick() {
        popScene(Scenes.NOTAS_CREDITO);
    }

    public void unidadesClick() {
        DialogPop<UnidadTO> dialogPop = new DialogPop<>(null, Scenes.UNIDADES, Configs.getInstance(), "Selección de unidades");
        dialogPop.showAndWait();
    }

    public void cobranzaClick() {
        popScene(Scenes.COBRANZA_MULTIPLE);
    }

    public void lectorClick() {
        DialogPop<ResultadoRegistroVO> dialog = new DialogPop<>(null, Scenes.VALIDADOR_XML, Configs.getInstance(), "Lector de XMLs");
        dialog.showAndWait();
    }

    public void seriesClick() {
        popScene(Scenes.FOLIOS_FACTURACION);
    }

    public void esqComClick() {
        popScene(Scenes.ESQUEMAS_COMISION);
    }

    public void comPagarClick() {
        popScene(Scenes.RPT_COMISIONES_POR_PAGAR);
    }

    public void cajasClick() {
        popScene(Scenes.CAJAS);
    }

    public void facturasProvClick() {
        popScene(Scenes.FACTURAS_PROVEEDORES);
    }

    public void facturasProvManualClick() {
        popScene(Scenes.FACTURAS_PROVEEDORES_MANUAL);
    }

    public void vencimientosProvClick() {
        popScene(Scenes.VENCIMIENTOS_PROVEEDORES);
    }

    public void movCuentasClick() {
        popScene(Scenes.MOVIMIENTOS_CUENTAS);
    }

    public void pagosProvClick() {
        popScene(Scenes.PAGO_PROVEEDORES);
    }

    public void cuentasClick() {
        popScene(Scenes.CUENTAS);
    }

    public void conciliacionClick() {
        popScene(Scenes.CONCILILACION);
    }

    public void usuarioClick() {
        DialogPop<UsuarioAdminTO> dialog = new DialogPop<>(null, Scenes.CONFIG_USUARIO, Configs.getInstance(), "Configuración Usuario");
        dialog.showAndWait();
    }

    public void flujosClick() {
        popScene(Scenes.WORKFLOWS);
    }

    public void devolucionesClick() {
        popScene(Scenes.DEVOLUCIONES);
    }

    public void listaspClick() {
        popScene(Scenes.LISTAS_PRECIO);
    }

    public void salidasClick() {
        popScene(Scenes.SALIDAS_MERCANCIA);
    }

    public void rutasClick() {
        popScene(Scenes.RUTAS);
    }

    public void fletesClick() {
        popScene(Scenes.FLETES);
    }

    public void repAuxiliarClick() {
        popScene(Scenes.AUXILIAR_MOVIMIENTOS);
    }

    public void repBalanceGralClick() {
        popScene(Scenes.BALANCE_GENERAL);
    }

    public void repBalanceComparativoClick() {
        popScene(Scenes.BALANCE_GENERAL_COMPARATIVO);
    }

    public void repBalanzaClick() {
        popScene(Scenes.BALANZA_COMPROBACION);
    }

    public void repCtasContablesClick() {
        popScene(Scenes.REP_CUENTAS_CONTABLES);
    }

    public void repEdoResultadosClick() {
        popScene(Scenes.ESTADO_RESULTADOS);
    }

    public void repEdoResultadosComparativoClick() {
        popScene(Scenes.ESTADO_RESULTADOS_COMPARATIVO);
    }

    public void repPolizasClick() {
        popScene(Scenes.LISTADO_POLIZAS);
    }

    public void repDiotClick() {
        popScene(Scenes.DIOT);
    }


    public void reportesClick() {
        popScene(Scenes.REPORTEADOR);
    }

    public void cambioPrecioClick() {
        popScene(Scenes.CAMBIOS_PRECIO);
    }

    public void historicoPrecioClick() {
        popScene(Scenes.HISTORIC_PRECIOS);
    }

    public void rptCobranzaClick() {
        popScene(Scenes.RPT_COBRANZA);
    }

    public void rptfacturasPendientesClick() {
        popScene(Scenes.RPT_FACTURAS_PENDIENTES);
    }

    public void rptGralFacturacionClick() {
        popScene(Scenes.RPT_GRAL_FACTURACION);
    }

    public void rptVentasVendedorClick() {
        popScene(Scenes.RPT_FACTURACION_VENDEDOR);
    }

    public void rptVentasProductoClick() {
        popScene(Scenes.RPT_FACTURACION_PRODUCTO);
    }

    public void rptFacturacionCancelacionesClick() {
        popScene(Scenes.RPT_FACTURACION_CANCELACIONES);
    }

    public void rptAntiguedadSaldosClick() {
        popScene(Scenes.RPT_ANTIG_SALDOS);
    }

    public void rptEstadoCuentaClick() {
        popScene(Scenes.RPT_EDO_CTA);
    }

    public void rptEstadoCuentaMonedaClick() {
        popScene(Scenes.RPT_EDO_CTA_POR_MONEDA);
    }

    public void rptEstadoCuentaGlobalClick() {
        popScene(Scenes.RPT_EDO_CTA_GLOBAL);
    }

    public void rptNotasCreditoClick() {
        popScene(Scenes.RPT_GRAL_NC);
    }

    public void auditoriaClick() {
        popScene(Scenes.AUDITORIA);
    }

    public void rptVentasConsolidadoClick() {
        popScene(Scenes.RPT_VTAS_CONSOLIDADO);
    }

    public void rptVentasConsolidadoVendedorClick() {
        popScene(Scenes.RPT_VTAS_CONSOLIDADO_VENDEDOR);
    }

    public void rptVentasConsolidadoVendedorProductoClick() {
        popScene(Scenes.RPT_VTAS_CONSOLIDADO_VENDEDOR_PRODUCTO);
    }

    public void rolClick() {
        popScene(Scenes.ROLES);
    }

    public void usuariosClick() {
        popScene(Scenes.USUARIOS);
    }

    public void operadoresClick() {
        popScene(Scenes.OPERADORES);
    }

    public void trasportesClick() {
        popScene(Scenes.TRASPORTES);
    }

    public void remolquesClick() {
        popScene(Scenes.REMOLQUES);
    }

    public void conceptosClick() {
        popScene(Scenes.CONCEPTOS);
    }

    public void camionesClick() {
        popScene(Scenes.CAMIONES);
    }

    public void propietariosClick() {
        popScene(Scenes.PROPIETARIOS);
    }

    public void arrendatariosClick() {
        popScene(Scenes.ARRENDATARIOS);
    }

    public void clavesSatClick() {
        popScene(Scenes.CLAVES_SATCP);
    }

    public void formatosClick() {
        popScene(Scenes.FORMATOS_IMPRESION);
    }

    public void impresorasClick() {
        DialogPop<String> dialog = new DialogPop<>(null, Scenes.CONFIG_IMPRESORAS, Configs.getInstance(), "Impresoras");
        dialog.showAndWait();
    }

    public void movimientoMasivoClick() {
        popScene(Scenes.MOVIMIENTO_MASIVO_INVENTARIO);
    }

    public void formatosEmailClick() {
        popScene(Scenes.FORMATOS_EMAIL);
    }

    public void pReordenClick() {
        popScene(Scenes.PUNTOS_REORDEN);
    }

    public void maxminMasivaClick() {
        popScene(Scenes.ALMACEN_MAX_MIN_MASIVO);
    }

    public void centrosClick() {
        popScene(Scenes.CENTROS_COSTOS);
    }

    public void unidadNegocioClick() {
        popScene(Scenes.UNIDADES_NEGOCIO);
    }

    public void cartasPorteClick() {
        popScene(Scenes.CARTAS_PORTE);
    }

    public void cartasPorteFedClick() {
        popScene(Scenes.CARTAS_PORTE_CP20);
    }

    public void trasladoClick() {
        popScene(Scenes.TRASLADOS);
    }

    public void trasladoRelClick() {
        popScene(Scenes.TRASLADOS_RELACIONADOS);
    }

    public void trasladoFedClick() {
        popScene(Scenes.TRASLADOS_CP20);
    }

    public void trasladoRelFedClick() {
        popScene(Scenes.TRASLADOS_RELACIONADOS_CP20);
    }

    public void comercioExteriorClick() {
        popScene(Scenes.COMERCIO_EXTERIOR);
    }

    public void cuentasEspecialesClick() {
        DialogPop<CuentaEspecialVO> dialog = new DialogPop<>(null, Scenes.CUENTAS_ESPECIALES, Configs.getInstance(), "Cambio Cuentas Especiales");
        dialog.showAndWait();
    }

    public void impuestosClick() {
        // Uses the same CuentaEspecialVO result type as cuentasEspecialesClick but opens the
        // separate IMPUESTOS scene. The type argument plays no part in choosing which scene loads.
        DialogPop<CuentaEspecialVO> dialog = new DialogPop<>(null, Scenes.IMPUESTOS, Configs.getInstance(), "Cuentas Contables Impuestos");
        dialog.showAndWait();
    }

    public void configurarCentrosClick() {
        DialogPop<CentroCostoTO> dialog = new DialogPop<>(null, Scenes.ASIGNAR_CENTROS_COSTOS, Configs.getInstance(), "Asignación Centros de Costos");
        dialog.showAndWait();
    }

    public void configurarUnidadesClick() {
        DialogPop<UnidadNegocioTO> dialog = new DialogPop<>(null, Scenes.ASIGNAR_UNIDADES_NEGOCIO, Configs.getInstance(), "Asignación Unidades de Negocios");
        dialog.showAndWait();
    }

    public void reportesFinancierosClick() {
        DialogPop<ReporteFinancieroTO> dialog = new DialogPop<>(null, Scenes.CONFIGURAR_REPORTES_FINANCIEROS, Configs.getInstance(), "Reportes Financieros");
        dialog.showAndWait();
    }

    public void periodosAjusteClick() {
        DialogPop<PeriodoAjusteVO> dialog = new DialogPop<>(null, Scenes.PERIODOS_AJUSTE, Configs.getInstance(), "Periodos de Ajuste");
        dialog.showAndWait();
    }

    public void descargaSATClick() {
        popScene(Scenes.DESCARGA_SAT);
    }

    public void fielClick() {
        // A fresh CertificadoTO with only its tipo set to FIEL is handed to DialogPop as the
        // starting value, unlike the null passed by the other dialogs here.
        CertificadoTO fiel = new CertificadoTO();
        fiel.setTipo(TipoCertificado.FIEL);
        DialogPop<CertificadoTO> dialog = new DialogPop<>(fiel, Scenes.CERTIFICADOS, Configs.getInstance(), "Configuración de FIEL");
        dialog.showAndWait();
    }

    public void vigenciaCertsClick() {
        // Void marks a dialog that yields no result; only the wait for it to close matters.
        DialogPop<Void> dialog = new DialogPop<>(null, Scenes.VIGENCIA_CERTIFICADOS, Configs.getInstance(), "Vigencia de certificados");
        dialog.showAndWait();
    }

    // The ActionEvent is not read. MenuLoader resolves handlers with no parameter types, so its
    // lookup matches only the no-argument handlers. This method and the other ActionEvent handlers
    // below need a caller that passes the event.
    public void rptComprasProductoPClick(ActionEvent actionEvent) {
        popScene(Scenes.RPT_COMPRAS_PRODUCTO);
    }

    public void rptComprasProductoProveedorClick(ActionEvent actionEvent) {
        popScene(Scenes.RPT_COMPRAS_PRODUCTO_PROVEEDOR);
    }

    public void rptComprasProveedorClick(ActionEvent actionEvent) {
        popScene(Scenes.RPT_COMPRAS_PROVEEDOR);
    }

    public void cargaClick(ActionEvent actionEvent) {
        popScene(Scenes.CARGAS_TRASPORTE);
    }

    public void rptGeneralClick(ActionEvent actionEvent) {
        popScene(Scenes.RPT_GENERAL_SERVICIOS);
    }

    public void rptComisionClick(ActionEvent actionEvent) {
        popScene(Scenes.RPT_COMISIONES_SERVICIOS);
    }

    public void rptPendientesClick(ActionEvent actionEvent) {
        popScene(Scenes.RPT_PENDIENTES_SERVICIOS);
    }


    public void ordenesServiciosClick(ActionEvent actionEvent) {
        popScene(Scenes.ORDENES_SERVICIO);
    }

    public void rptOSGeneralClick(ActionEvent actionEvent) {
        popScene(Scenes.RPT_GENERAL_ORDENES_SERVICIOS);
    }

    // Takes no event, so unlike the ActionEvent handlers just above it matches MenuLoader's
    // no-argument lookup.
    public void rptEstadoCuentaProvClick() {
        popScene(Scenes.RPT_ESTADO_CUENTA_PROVEEDOR);
    }

    // Every scene gets the same three fixed string arguments to SceneLoader.loadDialogScene, so
    // changing them affects every window opened through here.
    private void popScene(FScene scene) {
        try {
            SceneLoader.loadDialogScene(scene, "mule", "facturablefx.css", "images/icono-ensumma.png");
        } catch (UnknownSessionException se) {
            // An UnknownSessionException is logged with its stack trace and swallowed, so the
            // click opens nothing. Every other runtime exception propagates to the reflective
            // caller in MenuLoader.
            logger.error(se.getMessage(), se);
        }
    }
}
