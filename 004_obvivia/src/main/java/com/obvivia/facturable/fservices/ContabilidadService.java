/*
 * Exposes the accounting back end (chart of accounts, fiscal years, journal entries and their
 * movements, cost centers, business units, SAT exports, dashboard indicators, spreadsheet imports
 * and templates, file repository) as one facade. Each public method creates a new business-logic
 * object, passes the caller's DBSessionTO straight through and returns that object's ResultadoWS
 * or list unchanged, sometimes after preparing a filter. Most save methods choose update when the
 * id is present and at least 1, and insert otherwise. Year close, balance recalculation and
 * asynchronous payroll regeneration go to an SNS topic or a workflow and return at once with a
 * message pointing to the inbox. The only fields are two injected services used by the export and
 * template methods, so calls share no state beyond what the session and the database hold.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.cliente.blImp.TipoClienteBLImp;
import com.obvivia.facturable.cliente.daoImp.GiroComercialDaoImp;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.bl.UnidadBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagosMultiplesBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.catsat.CSClaveProdServBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.LegacyCfdBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.importacion.ImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.importacion.ImportadorClienteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.importacion.ImportadorProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaPagoClienteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaPagoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteAntiguedadPronosticosBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores.ReporteAntiguedadDeSaldosBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.DocumentoAduanero;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.SectorCOFEPRIS;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoMateria;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.ArchivoRepositorioBLImp;
import com.obvivia.facturable.contabilidad.blImp.CatalogoBaseBLImp;
import com.obvivia.facturable.contabilidad.blImp.CentroCostoBLImp;
import com.obvivia.facturable.contabilidad.blImp.ClaveSATCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.blImp.CodigoAgrupadorSATBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableExportacionSatBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableRelacionBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableSaldoBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableSaldoExportacionSatBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaEspecialBLImp;
import com.obvivia.facturable.contabilidad.blImp.DetalleReporteFinancieroBLImp;
import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.blImp.ExportacionSatBLImp;
import com.obvivia.facturable.contabilidad.blImp.MovimientoBLImp;
import com.obvivia.facturable.contabilidad.blImp.ObjetoImpuestoBLImp;
import com.obvivia.facturable.contabilidad.blImp.PeriodoAjusteBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaExportacionSatBLImp;
import com.obvivia.facturable.contabilidad.blImp.ProductoUnidadNegocioBLImp;
import com.obvivia.facturable.contabilidad.blImp.ProveedorCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.blImp.ReporteDiotExportacionSatBLImp;
import com.obvivia.facturable.contabilidad.blImp.ReporteFinancieroBLImp;
import com.obvivia.facturable.contabilidad.blImp.ReporteFlujosExportacionSatBLImp;
import com.obvivia.facturable.contabilidad.blImp.RfcBLImp;
import com.obvivia.facturable.contabilidad.blImp.RubroContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.SucursalCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.blImp.SucursalUnidadNegocioBLImp;
import com.obvivia.facturable.contabilidad.blImp.TipoArchivoRepositorioBLImp;
import com.obvivia.facturable.contabilidad.blImp.TipoPolizaBLImp;
import com.obvivia.facturable.contabilidad.blImp.UnidadNegocioBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.enums.TipoRfc;
import com.obvivia.facturable.contabilidad.to.ArchivoRepositorioTO;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.CodigoAgrupadorSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.contabilidad.to.ObjetoImpuestoTO;
import com.obvivia.facturable.contabilidad.to.PeriodoAjusteTO;
import com.obvivia.facturable.contabilidad.to.PolizaExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ReporteDiotExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.ReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.to.RfcTO;
import com.obvivia.facturable.contabilidad.to.RubroContableTO;
import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.TipoArchivoRepositorioTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.contabilidad.vo.ArchivoRepositorioVO;
import com.obvivia.facturable.contabilidad.vo.CierreEjercicioVO;
import com.obvivia.facturable.contabilidad.vo.CuentaEspecialVO;
import com.obvivia.facturable.contabilidad.vo.EjercicioMesVO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.GrupoRubroVO;
import com.obvivia.facturable.contabilidad.vo.ObjetoImpuestoVO;
import com.obvivia.facturable.contabilidad.vo.PeriodoAjusteVO;
import com.obvivia.facturable.contabilidad.vo.ReporteDIotExportacionDetalladoVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFlujosExportacionSatVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.custom.coexsa.bl.PresupuestoBl;
import com.obvivia.facturable.custom.coexsa.bl.ProyectoBl;
import com.obvivia.facturable.custom.coexsa.model.FiltroProyecto;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPresupuesto;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.ZonaBlImp;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.fservices.domain.SnsTopics;
import com.obvivia.facturable.fservices.domain.WorklowsAsincronos;
import com.obvivia.facturable.fservices.domain.contabilidad.ConfiguracionObjetoImpuestosMO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.PolizaCollection;
import com.obvivia.facturable.fservices.domain.contabilidad.RegenerarPolizaCollection;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoCatalogoBase;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.domain.importacion.XlsImportaciones;
import com.obvivia.facturable.fservices.domain.inventarios.PolizaCompleta;
import com.obvivia.facturable.fservices.helpers.ImportacionCuentasAnexoHelper;
import com.obvivia.facturable.fservices.helpers.ImportacionCuentasCompletoHelper;
import com.obvivia.facturable.fservices.helpers.ImportacionPolizasHelper;
import com.obvivia.facturable.fservices.helpers.ImportacionProductoHelper;
import com.obvivia.facturable.fservices.helpers.ImportacionSaldosInicialesHelper;
import com.obvivia.facturable.fservices.helpers.ImportarMercanciasCPHelper;
import com.obvivia.facturable.fservices.importacion.ClienteImportador;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.remote.WorkflowClient;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.toolkit.vo.ResultadoWSListVO;
import com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.recalculo.saldos.RequestRecalculoSaldos;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Instances carry no per-request data: the DBSessionTO argument supplies the company, user and
 * folders that the calls below use, for example getIdEmpresa in savePoliza and getEntidades,
 * getIdUsuario in saveExportacionSat and getFolderLocal in getExcelClientes.
 */
public class ContabilidadService {

    /**
     * Used only by getTemplateImportacionProductos, which fills the retention and transfer-tax
     * sheets of the product import template.
     */
    private final ProductoService productoService;
    /**
     * Supplies clients, tax regimes, CFDI uses and currencies to getExcelClientes and to the
     * client and product import templates.
     */
    private final CatalogosService catalogosService;

    /**
     * Both services are kept as final references. No other state is created here, so a single
     * instance can serve any number of sessions.
     */
    public ContabilidadService(ProductoService productoService, CatalogosService catalogosService) {
		super();
		this.productoService = productoService;
		this.catalogosService = catalogosService;
	}

	/**
	 * Builds an example object with activo true and afectable null and lets the business layer
	 * filter by it. getCuentasContablesAfectables and getCuentasContablesPadres build the same
	 * object but set afectable to true or false, so the three queries differ only in that flag.
	 */
	public List<CuentaContableTO> getCuentasContables(DBSessionTO session) {
        CuentaContableBLImp blImp = new CuentaContableBLImp();
        CuentaContableTO to = new CuentaContableTO();
        to.setIdCuenta(0);
        to.setNoCuenta("");
        to.setNombre("");
        to.setActivo(true);
        to.setAfectable(null);
        return (blImp.getByEntity(to, session));
    }

    /**
     * Same filter as getCuentasContables with afectable set to true.
     */
    public List<CuentaContableTO> getCuentasContablesAfectables(DBSessionTO session) {
        CuentaContableBLImp blImp = new CuentaContableBLImp();
        CuentaContableTO to = new CuentaContableTO();
        to.setIdCuenta(0);
        to.setNoCuenta("");
        to.setNombre("");
        to.setActivo(true);
        to.setAfectable(true);
        return (blImp.getByEntity(to, session));
    }

    /**
     * Same filter as getCuentasContables with afectable set to false.
     */
    public List<CuentaContableTO> getCuentasContablesPadres(DBSessionTO session) {
        CuentaContableBLImp blImp = new CuentaContableBLImp();
        CuentaContableTO to = new CuentaContableTO();
        to.setIdCuenta(0);
        to.setNoCuenta("");
        to.setNombre("");
        to.setActivo(true);
        to.setAfectable(false);
        return (blImp.getByEntity(to, session));
    }

    /**
     * The caller's CuentaContableTO is passed unchanged as the search filter. The result is a list
     * of search-result VOs, not full accounts.
     */
    public List<ResultadoBusquedaCuentaContableVO> searchCuentasContables(CuentaContableTO filtro, DBSessionTO session) {
        CuentaContableBLImp blImp = new CuentaContableBLImp();
        return blImp.getCuentasContablesBySearch(filtro, session);
    }

    /**
     * Returns whatever getById yields for the id. This method adds no existence check.
     */
    public CuentaContableTO findCuentaContable(int cuentaContableId, DBSessionTO session) {
        CuentaContableBLImp blImp = new CuentaContableBLImp();
        return blImp.getById(cuentaContableId, session);
    }

    /**
     * A null, zero or negative idCuenta goes to insert, and an id of 1 or more goes to update.
     */
    public ResultadoWS saveCuentaContable(CuentaContableTO to, DBSessionTO session) {
        CuentaContableBLImp bl = new CuentaContableBLImp();
        if ((to.getIdCuenta() != null) && (to.getIdCuenta() >= 1)) {
            return bl.update(to, session);
        } else {
            // On insert only, a parent id above zero blanks noCuenta. Any account number the
            // caller supplied for a child account therefore never reaches insert. Root accounts
            // (null or non-positive parent) keep the number they were given.
            if ((to.getIdCuentaPadre() != null) && (to.getIdCuentaPadre() > 0)) {
                to.setNoCuenta("");
            }
            return bl.insert(to, session);
		}
	}

    /**
     * Loads the stored account, then overwrites its activo flag with the caller's value before
     * delete. The business layer therefore receives the full stored record carrying the requested
     * flag, not just an id.
     */
    public ResultadoWS deleteCuentaContable(int cuentaContableId, boolean activo, DBSessionTO session) {
        CuentaContableBLImp bl = new CuentaContableBLImp();
        CuentaContableTO cuentaContable = bl.getById(cuentaContableId, session);
        cuentaContable.setActivo(activo);
		return bl.delete(cuentaContable, session);
	}

    /**
     * Filter-by-example with id 0 and empty code and description, handed to the SAT grouping-code
     * business object.
     */
    public List<CodigoAgrupadorSatTO> getCodigosAgrupadoresSAT(DBSessionTO session) {
        CodigoAgrupadorSatTO agrupador = new CodigoAgrupadorSatTO();
        agrupador.setCodigo("");
        agrupador.setDescripcion("");
        agrupador.setIdCodigoAgrupadorSAT(0);
        CodigoAgrupadorSATBLImp bl = new CodigoAgrupadorSATBLImp();
        return bl.getByEntity(agrupador, session);
    }

    /**
     * Same filter-by-example pattern for accounting headings: id 0 and empty description and key.
     */
    public List<RubroContableTO> getRubrosContables(DBSessionTO session) {
        RubroContableTO to = new RubroContableTO();
        to.setIdRubroContable(0);
        to.setDescripcion("");
        to.setCveRubro("");
        RubroContableBLImp bl = new RubroContableBLImp();
        return bl.getByEntity(to, session);
    }

    /**
     * Only idCuentaEspecial is set on the filter (to 0). The business layer returns VOs that
     * combine each special account with its configuration.
     */
    public List<CuentaEspecialVO> getCuentasEspeciales(DBSessionTO session) {
        CuentaEspecialBLImp bl = new CuentaEspecialBLImp();
        CuentaEspecialTO find = new CuentaEspecialTO();
        find.setIdCuentaEspecial(0);
        return bl.getCuentasEspecialesVO(find, session);
    }

    /**
     * Passes a fresh ArrayList built from the caller's list. The update works on its own list
     * object, while the VO elements themselves are shared.
     */
    public ResultadoWS actualizarCuentaEspecial(List<CuentaEspecialVO> cuentasEspeciales, DBSessionTO session) {
        CuentaEspecialBLImp bl = new CuentaEspecialBLImp();
        return bl.update(new ArrayList<CuentaEspecialVO>(cuentasEspeciales), session);
    }

    /**
     * The locales flag only changes the impuesto field of the filter: "LOCAL" when true, an empty
     * string otherwise. Type, id and description are fixed to 0 and empty.
     */
    public List<ImpuestoVO> getConfiguracionContableImpuestos(boolean locales, DBSessionTO session) {
        ImpuestoBLImp bl = new ImpuestoBLImp();
        ImpuestoTO find = new ImpuestoTO();
        find.setIdTipoImpuesto(0);
        find.setIdImpuesto(0);
        find.setDescripcion("");
        find.setImpuesto(locales ? "LOCAL" : "");
        return bl.getImpuestosVO(find, session);
    }

    /**
     * Copies the list into a new ArrayList before the bulk update, as actualizarCuentaEspecial
     * does.
     */
    public ResultadoWS actualizarCondiguracionesContablesImpuestos(List<ImpuestoVO> impuestos, DBSessionTO session) {
        ImpuestoBLImp bl = new ImpuestoBLImp();
        return bl.update(new ArrayList<ImpuestoVO>(impuestos), session);
    }

    /**
     * Lists entry types through an example object limited to active records.
     */
    public List<TipoPolizaTO> getTiposPoliza(DBSessionTO session) {
        TipoPolizaBLImp bl = new TipoPolizaBLImp();
        TipoPolizaTO to = new TipoPolizaTO();
        to.setIdTipoPoliza(0);
        to.setClave("");
        to.setDescripcion("");
        to.setActivo(true);
        return bl.getByEntity(to, session);
    }

    /**
     * Forces activo to true on the caller's own filter object before searching, so inactive entry
     * types are never requested and the caller's object is changed.
     */
    public List<TipoPolizaTO> searchTiposPoliza(TipoPolizaTO filtro, DBSessionTO session) {
        TipoPolizaBLImp bl = new TipoPolizaBLImp();
        filtro.setActivo(true);
        return bl.getByEntity(filtro, session);
    }

    /**
     * An id of 1 or more updates. A null or smaller id inserts.
     */
    public ResultadoWS saveTipoPoliza(TipoPolizaTO to, DBSessionTO session) {
        TipoPolizaBLImp bl = new TipoPolizaBLImp();
        if ((to.getIdTipoPoliza() != null) && (to.getIdTipoPoliza() >= 1)) {
            return bl.update(to, session);
        } else {
            return bl.insert(to, session);
		}
	}

    /**
     * Unlike deleteEjercicio, no record is loaded first. Delete receives a new TipoPolizaTO whose
     * only set field is the id.
     */
    public ResultadoWS deleteTipoPoliza(int idTipoPoliza, DBSessionTO session) {
        TipoPolizaBLImp bl = new TipoPolizaBLImp();
        TipoPolizaTO tipoPoliza = new TipoPolizaTO();
        tipoPoliza.setIdTipoPoliza(idTipoPoliza);
		return bl.delete(tipoPoliza, session);
	}

    /**
     * Uses LocalDate.now(), so the year comes from the server clock in the JVM default time zone,
     * not from any session setting.
     */
    public EjercicioTO getEjercicioActual(DBSessionTO session) {
        EjercicioBLImp blImp = new EjercicioBLImp();
        return blImp.getByYear(LocalDate.now().getYear(), session);
    }

    /**
     * An empty EjercicioTO is the filter, so no field narrows the search on this side.
     */
    public List<EjercicioTO> getEjercicios(DBSessionTO session) {
        EjercicioBLImp blImp = new EjercicioBLImp();
        return blImp.getByEntity(new EjercicioTO(), session);
    }

    public EjercicioTO getEjercicio(int id, DBSessionTO session) {
        EjercicioBLImp blImp = new EjercicioBLImp();
        return blImp.getById(id, session);
    }

    /**
     * The caller's EjercicioTO is used directly as the filter.
     */
    public List<EjercicioTO> searchEjercicio(EjercicioTO ejercicio, DBSessionTO session) {
        EjercicioBLImp blImp = new EjercicioBLImp();
        return (blImp.getByEntity(ejercicio, session));
    }

    /**
     * Same insert-or-update rule as the other saves: an id of 1 or more updates.
     */
    public ResultadoWS saveEjercicio(EjercicioTO to, DBSessionTO session) {
        EjercicioBLImp bl = new EjercicioBLImp();
        if ((to.getIdEjercicio() != null) && (to.getIdEjercicio() >= 1)) {
            return bl.update(to, session);
        } else {
            return bl.insert(to, session);
		}
	}

    /**
     * Loads the full fiscal year before delete, so the business layer receives the stored record
     * rather than an id-only object.
     */
    public ResultadoWS deleteEjercicio(int idEjercicio, DBSessionTO session) {
        EjercicioBLImp bl = new EjercicioBLImp();
        EjercicioTO ejercicio = bl.getById(idEjercicio, session);
		return bl.delete(ejercicio, session);
	}

    /**
     * Does not close the year here. It publishes a CierreEjercicioVO carrying the year, the
     * definitive flag and procesar to an SNS topic, and the subscriber does the work.
     */
    public ResultadoWS cierreEjercicio(EjercicioTO entidad, boolean cierreDefinitivo, boolean procesar,
			DBSessionTO session) {
		Notifier client = new Notifier();
		// procesar picks the topic: true sends to the close topic, false to the revert-close
		// topic. The same VO shape goes to both.
		if(procesar) {
		    client.sendFWrapper(SnsTopics.CIERRE_EJERCICIO.getArn(), new CierreEjercicioVO(entidad, cierreDefinitivo, procesar), session);
		} else {
		    client.sendFWrapper(SnsTopics.REVERTIR_CIERRE_EJERCICIO.getArn(), new CierreEjercicioVO(entidad, cierreDefinitivo, procesar), session);
		}
		// Returns resultado 1 as soon as the message is sent. It does not wait for the close, so
		// success here only means the request was queued, and the outcome arrives by inbox
		// notification.
		return new ResultadoWS(1, 0, "Cierre de ejercicio se esta procesando. Revisar inbox para notificaci\u00f3n de termino.");
	}

	/**
	 * Starts the asynchronous balance-recalculation workflow for one month of the given year and
	 * returns at once, like cierreEjercicio.
	 */
	public ResultadoWS recalcularEjercicio(EjercicioTO entidad, int mes, DBSessionTO session) {
		RequestRecalculoSaldos request = new RequestRecalculoSaldos();
		// The integer month is turned into a MesesBalanza through mesBalanzafromInt before being
		// wrapped with the year as the workflow input.
		request.setInput(new EjercicioMesVO(entidad, MesesBalanza.mesBalanzafromInt(mes)));
		WorkflowClient<RequestRecalculoSaldos> client = new WorkflowClient<RequestRecalculoSaldos>(session);
		client.startWorkFlow(WorklowsAsincronos.RECALCULAR_SALDOS.getArn(), request);
		return new ResultadoWS(1, 0, "Recalculo se esta procesando. Revisar inbox para notificaci\u00f3n de termino.");
	}

    /**
     * Converts the chosen months into a 20-character flag string, stores it as mesesActivos
     * through updateCierres and puts the same string in the result's transport object so the
     * caller can show what was saved.
     */
    public ResultadoWS saveCierresEjercicio(EjercicioTO to, List<MesReporte> meses, DBSessionTO session) {
        EjercicioBLImp bl = new EjercicioBLImp();
        String mesesString = getMeses(meses, session);
        to.setMesesActivos(mesesString);
        ResultadoWS resultado = bl.updateCierres(to, session);
        resultado.setTransportObject(mesesString);
        return resultado;
    }

    /**
     * Same mask building as saveCierresEjercicio, but the string goes to mesesConsulta and is
     * saved with updateConsulta.
     */
    public ResultadoWS saveConsultasEjercicio(EjercicioTO to, List<MesReporte> meses, DBSessionTO session) {
        EjercicioBLImp bl = new EjercicioBLImp();
        String mesesString = getMeses(meses, session);
        to.setMesesConsulta(mesesString);
        ResultadoWS resultado = bl.updateConsulta(to, session);
        resultado.setTransportObject(mesesString);
        return resultado;
    }

    /**
     * Builds a 20-character string of '0' and sets a '1' at each selected position. For months
     * with values "1" and "3" the result is "10100000000000000000". An empty list gives all zeros,
     * and repeated months set the same position again without harm.
     */
    private String getMeses(List<MesReporte> meses, DBSessionTO session) {
        String resultado = "00000000000000000000";
        for (MesReporte mes : meses) {
            // Each MesReporte value must parse as an integer, otherwise Integer.parseInt throws
            // NumberFormatException and nothing is saved.
            int pos = Integer.parseInt(mes.getValue());
            // Splices around index pos-1, so values are 1-based. A value of 0 makes substring(0,
            // -1) throw, and a value above 20 makes substring throw as well, so only 1 to 20 are
            // accepted.
            String antes = resultado.substring(0, pos - 1);
            String despues = resultado.substring(pos);
            resultado = antes + "1" + despues;
        }
        return resultado;
    }

	/**
	 * Saves the header first and touches movements only if the header write returned resultado 1.
	 */
	public ResultadoWS savePoliza(PolizaCompleta poliza, DBSessionTO session) {
		// The company id always comes from the session, overriding whatever the client sent in the
		// header.
		poliza.getEncabezado().setIdEmpresa(session.getIdEmpresa());
        PolizaBLImp bl = new PolizaBLImp();
        PolizaContableBLImp blMov = new PolizaContableBLImp();

        // An existing entry (id 1 or more) updates the header. A null or smaller id inserts.
        if ((poliza.getEncabezado().getIdPoliza() != null) && (poliza.getEncabezado().getIdPoliza() >= 1)) {
			ResultadoWS rw = bl.update(poliza.getEncabezado(), session);
			if (rw.getResultado() == 1) {
				// Copies the header id into every movement so that related rows attach to this
				// entry even if the client left them unset.
				poliza.getMovimientos().forEach((m) -> m.getMovimiento().setIdPoliza(poliza.getEncabezado().getIdPoliza()));
				// The update of existing related rows runs before the insert of new ones. Both
				// receive the full movement list, and the business layer decides what applies to
				// each.
				blMov.updateTablasRelacionadasPoliza(poliza.getMovimientos(), session);
				blMov.insertTablasRelacionadasPoliza(poliza.getMovimientos(), session);
			}
            // Returns only the header result. The outcome of the two movement calls is not merged
            // into it.
            return rw;
        } else {
			// Objects.requireNonNull makes a null session fail with NullPointerException before
			// any insert.
			ResultadoWS rw = bl.insert(poliza.getEncabezado(), Objects.requireNonNull(session));
			if (rw.getResultado() == 1) {
				poliza.getMovimientos().forEach((m) -> {
					// The new entry id is read from rw.getValor(), so the insert must report the
					// generated key there.
					m.getMovimiento().setIdPoliza(rw.getValor());
					// Zeroes each movement id, so ids copied from another entry are not sent to
					// the insert.
					m.getMovimiento().setIdMovimiento(0);
				});
				blMov.insertTablasRelacionadasPoliza(poliza.getMovimientos(), session);
			}
            return rw;
		}

    }

	/**
	 * Wraps the single movement in a one-element list to reuse the batch update of related tables.
	 */
	public ResultadoWS updateMovimiento(MovimientoPolizaTO movimientoPoliza, DBSessionTO session) {
		PolizaContableBLImp blMov = new PolizaContableBLImp();
		List<MovimientoPolizaTO> movs = new ArrayList<MovimientoPolizaTO>();
		movs.add(movimientoPoliza);
		return blMov.updateTablasRelacionadasPoliza(movs, session);
	}

	/**
	 * Deletes only the movement record. Unlike deletemovimiento, it does not recalculate the entry
	 * totals afterwards.
	 */
	public ResultadoWS deleteMovimiento(MovimientoPolizaTO movimientoPoliza, DBSessionTO session) {
		MovimientoBLImp blMov = new MovimientoBLImp();
		return blMov.delete(movimientoPoliza.getMovimiento(), session);
	}

    public ResultadoWS deletePoliza(PolizaTO poliza, DBSessionTO session) {
        PolizaBLImp bl = new PolizaBLImp();
        return bl.delete(poliza, session);
    }

    /**
     * The PolizaTO acts as a search filter, and results are search VOs, not complete entries.
     */
    public List<ResultadoBusquedaPolizaContableVO> searchPolizas(PolizaTO poliza, DBSessionTO session) {
        PolizaBLImp bl = new PolizaBLImp();
        return bl.getPolizasContablesBySearch(poliza, session);
    }

	/**
	 * Reads header and movements in two separate calls keyed by the same id. A missing entry
	 * yields whatever getById returns, alongside the movements found for that id.
	 */
	public PolizaCompleta findPoliza(int polizaId, DBSessionTO session) {
		PolizaCompleta poliza = new PolizaCompleta();
        PolizaBLImp bl = new PolizaBLImp();
        MovimientoBLImp blMov = new MovimientoBLImp();
        poliza.setEncabezado(bl.getById(polizaId, session));
		poliza.setMovimientos(blMov.getMovimientosFullByIdPoliza(polizaId, session));
		return poliza;
    }

    /**
     * estatus true means "affect" (post) the entry and false means un-post it. The balance check
     * and the header update apply only when posting.
     */
    public ResultadoWS afectarPoliza(PolizaTO header, boolean estatus, DBSessionTO session) {

        ConfiguracionBLImp confBl = new ConfiguracionBLImp();
        // An optional company setting named "cuadre.poliza.contable" may replace the balance
        // tolerance.
        String configTO = confBl.getConfiguracionValor("cuadre.poliza.contable",  session);
        // Default tolerance built from the double 0.001 and used when the setting is missing,
        // empty or not positive.
        BigDecimal tolerancia = new BigDecimal(0.001);
        if (configTO != null && configTO.length() > 0) {
        	// Only a strictly positive value replaces the default, so zero or negative settings
        	// are ignored. A non-numeric setting makes the BigDecimal constructor throw
        	// NumberFormatException.
        	if(new BigDecimal(configTO).compareTo(BigDecimal.ZERO) > 0) {
        		tolerancia = new BigDecimal(configTO);
        	}
        }

        // Compares the absolute debit-credit difference as doubles. With cargo 100.00 and abono
        // 99.995 the difference 0.005 exceeds the default 0.001 and the entry is rejected. With
        // the setting at 0.01 it passes.
        if (estatus && Math.abs(header.getCargo().subtract(header.getAbono()).doubleValue()) > tolerancia.doubleValue()) {
            ResultadoWS rw = new ResultadoWS();
            rw.setResultado(0);
            rw.setMensaje("La poliza no esta cuadrada");
            return rw;
        }

        PolizaBLImp bl = new PolizaBLImp();
        // When posting, the header as sent by the client is saved before processing, so
        // procesarConCuadre works on the updated totals.
        if (estatus) {
            bl.update(header, session);
        }
        // The procesado status is set from estatus right before processing, so the same call both
        // posts and un-posts.
        header.setProcesado(estatus ? EstatusPoliza.PROCESADA.getId() : EstatusPoliza.NO_PROCESADA.getId());

        return bl.procesarConCuadre(header, session);
    }

    /**
     * Processes the list in bulk and always returns resultado 1 with the aggregated message.
     * Per-entry failures appear only in that text.
     */
    public ResultadoWS procesarPolizasMultiple(PolizaCollection polizas, boolean afectar, DBSessionTO session) {
    	PolizaBLImp bl = new PolizaBLImp();
    	ResultadoWSListVO wl = bl.procesarPolizasMultiple(polizas.getPolizas(),  afectar, session);
    	return new ResultadoWS(1,0,wl.getMensaje());
    }
    
    /**
     * Regenerates each listed entry in turn and collects the individual results in input order. A
     * null collection or an empty list gives an empty result list.
     */
    public ResultadoWSListVO regenerarPolizasContabilidad(RegenerarPolizaCollection polizas, DBSessionTO session){
    	new PolizaBLImp();
    	ResultadoWSListVO resultado = new ResultadoWSListVO();
    	
    	if(polizas != null && polizas.getPolizas() != null && polizas.getPolizas().size() > 0){
    		for(ResultadoBusquedaPolizaContableVO poliza : polizas.getPolizas()){
    			resultado.getResultados().add(regenerarPolizaContabilidad(poliza, session));
    		}
    	}
    	
    	return resultado;
    }

    /**
	 * Regeneración de póliza por entidad
	 */
    public ResultadoWS regenerarPolizaContabilidad(ResultadoBusquedaPolizaContableVO entidad, DBSessionTO session) {
        // Chooses the regeneration routine from two keys, origenPoliza and tipoPolizaClave. Each
        // business object is created only in the branch that uses it, and resultado stays null
        // when no branch matches.
        LegacyCfdBlImp bl = null;
        ImportacionBLImp bli = null;
        PagosMultiplesBLImp blmp = null;
        PagoProveedorBLImp blp = null;
        PagoBLImp blpa = null;
        ResultadoWS resultado = null;

        // A null or non-positive origin skips every branch and returns null.
        if (entidad.getOrigenPoliza() != null && entidad.getOrigenPoliza() > 0){
            if (entidad.getOrigenPoliza().equals(TipoPoliza.DIARIO_FACTURACION.getId())){
				// A billing journal entry is rebuilt from the CFD by LegacyCfdBlImp, using
				// idOrigen as the source id.
				if (entidad.getTipoPolizaClave().equals(TipoPolizaClave.DIARIO.getClave())){
					bl = new LegacyCfdBlImp();
					resultado = bl.regeneraPolizaConta(entidad.getIdPoliza(), entidad.getIdOrigen(), session);
				}else if(entidad.getTipoPolizaClave().equals(TipoPolizaClave.INGRESO.getClave())){
					String fecha = "";
					if(entidad.getIdPagoMultiple() != null && entidad.getIdPagoMultiple() > 0) {
						blmp = new PagosMultiplesBLImp();
						// The true flag marks the multiple payment as a customer payment. The
						// supplier branch below passes false.
						resultado = blmp.regeneraPolizaPagoMultiples(entidad.getIdPoliza(), entidad.getIdPagoMultiple(), true, session);
					}else {
						blpa = new PagoBLImp();
						// Rebuilds the entry date from ejercicio (a numeric string), mes and dia,
						// fixed at 23:59:59. A non-numeric ejercicio or an impossible day throws
						// before regeneration.
						LocalDateTime date = LocalDate.of(Integer.parseInt(entidad.getEjercicio()), entidad.getMes(), entidad.getDia()).atTime(23, 59, 59);
						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
						// The regeneration call takes the date as text in yyyy-MM-dd HH:mm:ss
						// form, not as a date object.
						fecha = date.format(formatter);

						resultado = blpa.regenerarPolizaIngresoConta(entidad.getIdPoliza(), entidad.getIdOrigen(), fecha, session);
					}
                }
			}else if (entidad.getOrigenPoliza() == TipoPoliza.DIARIO_PROVEEDORES.getId()){
				// A supplier journal entry is rebuilt through the import process with the
				// PROVEEDOR CFD type.
				if (entidad.getTipoPolizaClave().equals(TipoPolizaClave.DIARIO.getClave())){
					bli = new ImportacionBLImp();
					resultado = bli.regenerarPolizaImportacion(TipoCFD.PROVEEDOR.getTipo(), entidad.getIdPoliza(), entidad.getIdOrigen(), session);
				}else if(entidad.getTipoPolizaClave().equals(TipoPolizaClave.EGRESO.getClave())){
					// Supplier payment entries follow the same multiple-or-single split as the
					// customer income branch.
					if(entidad.getIdPagoMultiple() != null && entidad.getIdPagoMultiple() > 0) {
						blmp = new PagosMultiplesBLImp();
						resultado = blmp.regeneraPolizaPagoMultiples(entidad.getIdPoliza(), entidad.getIdPagoMultiple(), false, session);
					}else { 
						blp = new PagoProveedorBLImp();
						// Unlike the customer income branch, this one passes a LocalDate without
						// time or formatting.
						LocalDate date = LocalDate.of(Integer.parseInt(entidad.getEjercicio()), entidad.getMes(), entidad.getDia());
						resultado =  blp.regenerarPolizaEgreso(entidad.getIdPoliza(), entidad.getIdOrigen(), date, session);
					}
				}
			}else if (entidad.getOrigenPoliza() == TipoPoliza.DIARIO_CLIENTES.getId()){
				// For customer-origin entries only the journal type is handled. Other entry types
				// under this origin return null.
				if (entidad.getTipoPolizaClave().equals(TipoPolizaClave.DIARIO.getClave())){
					bli = new ImportacionBLImp();
					resultado = bli.regenerarPolizaImportacion(TipoCFD.CLIENTE.getTipo(), entidad.getIdPoliza(), entidad.getIdOrigen(), session);
				}
			}
		}

		// May be null, so callers and regenerarPolizasContabilidad must accept null results.
		return resultado;
	}


	/**
	 * Creates the complementary payment entry for the source document. Billing and customer
	 * origins both use the customer payment business object, supplier origin uses the supplier
	 * one, and any other origin returns null.
	 */
	public ResultadoWS generarPolizaComplementaria(ResultadoBusquedaPolizaContableVO entidad, DBSessionTO session) {
		PolizaPagoClienteBLImp bl = null;
		PolizaPagoProveedorBLImp bl2 = null;

        ResultadoWS resultado = null;

        if (entidad.getOrigenPoliza() != null && entidad.getOrigenPoliza() > 0){
            if (entidad.getOrigenPoliza() == TipoPoliza.DIARIO_FACTURACION.getId()){
                bl = new PolizaPagoClienteBLImp();
                resultado = bl.generaPolizaContableCliente(entidad.getIdOrigen(), session);
            }else if (entidad.getOrigenPoliza()== TipoPoliza.DIARIO_CLIENTES.getId()){
                bl = new PolizaPagoClienteBLImp();
                resultado = bl.generaPolizaContableCliente(entidad.getIdOrigen(), session);
            }else if (entidad.getOrigenPoliza() == TipoPoliza.DIARIO_PROVEEDORES.getId()){
                bl2 = new PolizaPagoProveedorBLImp();
                resultado = bl2.generaPolizaContableCliente(entidad.getIdOrigen(), session);
            }
        }

        return resultado;
    }

    /**
     * The catalog enum is reduced to its getTipo value before reaching the business layer.
     */
    public List<ResultadoBusquedaCuentaContableVO> getCatalogoBase(TipoCatalogoBase catalogo, DBSessionTO session) {
        CatalogoBaseBLImp bl = new CatalogoBaseBLImp();
		return bl.getGridCuentasCatalogoBase(catalogo.getTipo(), session);
    }

    /**
     * Switches the company's base chart of accounts to the chosen catalog type.
     */
    public ResultadoWS cambiarCatalogoBase(TipoCatalogoBase catalogo, DBSessionTO session) {
        CatalogoBaseBLImp bl = new CatalogoBaseBLImp();
		return bl.cambiarCatalogoBase(catalogo.getTipo(), session);
    }

    /**
     * Stamps the export with the session user id as text before saving. An id above zero updates
     * and anything else inserts.
     */
    public ResultadoWS saveExportacionSat(ExportacionSatTO entidad, DBSessionTO session) {
        ExportacionSatBLImp bl = new ExportacionSatBLImp();
        entidad.setUsuario(session.getIdUsuario() + "");
        if (entidad.getIdExportacion() != null && entidad.getIdExportacion() > 0) {
            return bl.update(entidad, session);
        } else {
            return bl.insert(entidad, session);
        }
    }

    /**
     * A null export id is replaced by 0 on the caller's object before filtering.
     */
    public List<ExportacionSatTO> searchExportacionesSat(ExportacionSatTO entidad, DBSessionTO session) {
        ExportacionSatBLImp bl = new ExportacionSatBLImp();
        if (entidad.getIdExportacion() == null) {
            entidad.setIdExportacion(0);
        }
        return bl.getByEntity(entidad, session);
    }

    /**
     * Loads the export first so delete receives the full stored record.
     */
    public ResultadoWS deleteExportacionSat(int idExportacion, DBSessionTO session) {
        ExportacionSatBLImp bl = new ExportacionSatBLImp();
        ExportacionSatTO exportacion = bl.getById(idExportacion, session);
        return bl.delete(exportacion, session);
    }

    /**
     * The next methods each return one detail view of a stored SAT export, keyed by the export id.
     */
    public List<PolizaExportacionSatTO> getDetalleExportacionSatPolizas(Integer idExportacion, DBSessionTO session) {
        PolizaExportacionSatBLImp bl = new PolizaExportacionSatBLImp();
        return bl.getReportePolizasXML(idExportacion, session);
    }

    public List<ReporteDiotExportacionSatTO> getDetalleExportacionSatDiot(Integer idExportacion, DBSessionTO session) {
        ReporteDiotExportacionSatBLImp bl = new ReporteDiotExportacionSatBLImp();
        return bl.getReporteDIOTConsolidado(idExportacion, session);
    }

    public List<ReporteDIotExportacionDetalladoVO> getDetalleExportacionSatDiotDetallado(Integer idExportacion, DBSessionTO session) {
        ReporteDiotExportacionSatBLImp bl = new ReporteDiotExportacionSatBLImp();
        return bl.getReporteDIOTDetallado(idExportacion, session);
    }

    public List<ReporteDiotExportacionSatTO> getDetalleExportacionSatDiotTotales(Integer idExportacion, DBSessionTO session) {
        ReporteDiotExportacionSatBLImp bl = new ReporteDiotExportacionSatBLImp();
        return bl.getReporteDIOTConsolidadoTotales(idExportacion, session);
    }

    public List<ReporteDIotExportacionDetalladoVO> getDetalleExportacionSatDiotDetalladoTotales(Integer idExportacion, DBSessionTO session) {
        ReporteDiotExportacionSatBLImp bl = new ReporteDiotExportacionSatBLImp();
        return bl.getReporteDIOTDetalladoTotales(idExportacion, session);
    }

    public List<CuentaContableExportacionSatTO> getDetalleExportacionSatCuentas(Integer idExportacion, DBSessionTO session) {
        CuentaContableExportacionSatBLImp bl = new CuentaContableExportacionSatBLImp();
        return bl.getReporteCuentasXML(idExportacion, session);
    }

    /**
     * The only detail view that needs more than the export id: it also passes year id and month
     * from the entity to select the balances.
     */
    public List<CuentaContableSaldoExportacionSatTO> getDetalleExportacionSatSaldos(ExportacionSatTO entidad, DBSessionTO session) {
        CuentaContableSaldoExportacionSatBLImp bl = new CuentaContableSaldoExportacionSatBLImp();
        return bl.getReporteSaldosXML(entidad.getIdExportacion(), entidad.getIdEjercicio(), entidad.getMes(), session);
    }

    public List<ReporteFlujosExportacionSatVO> getDetalleExportacionSatFlujosEfectivo(Integer idExportacion, DBSessionTO session) {
        ReporteFlujosExportacionSatBLImp bl = new ReporteFlujosExportacionSatBLImp();
        return bl.getReporteFlujoByIdExportacion(idExportacion, session);
    }

    /**
     * Finds entries linked to the same source document through the origin type and origin id of
     * the given result row.
     */
    public List<ResultadoBusquedaPolizaContableVO> getPolizasRelacionadas(ResultadoBusquedaPolizaContableVO entidad, DBSessionTO session) {
        PolizaBLImp bl = new PolizaBLImp();
        return bl.getPolizasLigadasCfdi(entidad.getOrigenPoliza(), entidad.getIdOrigen(), session);
    }

    /**
     * Limits RFC entities to the session company and the treasury RFC type.
     */
    public List<RfcTO> getEntidades(DBSessionTO session) {
        RfcBLImp bl = new RfcBLImp();
        RfcTO filtro = new RfcTO();
        filtro.setIdEmpresa(session.getIdEmpresa());
        filtro.setIdTipoRFC(TipoRfc.TESORERIA.getTipo());
        return bl.getByEntity(filtro, session);
    }

    public LinkedHashMap<String, BigDecimal> getIndicadoresIva(DBSessionTO session) {
        CuentaContableSaldoBLImp bl = new CuentaContableSaldoBLImp();
        return bl.getIndicadoresIva(session);
    }

    /**
     * The false flag is passed unchanged to the company-wide aging-balance map.
     */
    public LinkedHashMap<String, BigDecimal> getIndicadorAntiguedad(DBSessionTO session) {
        ReporteAntiguedadPronosticosBLImp bl = new ReporteAntiguedadPronosticosBLImp();
        return bl.getMapAntiguedadSaldosEmpresa(false, session);
    }

    public Map<String, BigDecimal> getIndicadoresBancos(DBSessionTO session) {
        CuentaPagoBLImp bl = new CuentaPagoBLImp();
        return bl.getIndicadorSaldos(session);
    }

    /**
     * Returns an insertion-ordered map whose first key is receivables and second is payables, each
     * from its own historical pending-invoice total.
     */
    public LinkedHashMap<String, BigDecimal> getIndicadoresCtas(DBSessionTO session) {
        BigDecimal facturasCobrar;
        BigDecimal facturasPagar;

        ReporteAntiguedadPronosticosBLImp bl = new ReporteAntiguedadPronosticosBLImp();
        facturasCobrar = bl.getTotalFacturasPendientesHistorico(session);

        ReporteAntiguedadDeSaldosBLImp blprov = new ReporteAntiguedadDeSaldosBLImp();
        facturasPagar = blprov.getTotalFacturasPendientesHistorico(session);

		LinkedHashMap<String, BigDecimal> map = new LinkedHashMap<String, BigDecimal>();
		map.put("Ctas x cobrar", facturasCobrar);
		map.put("Ctas x pagar", facturasPagar);
		return map;
    }

    /**
     * Today's sales figures: desktop POS, mobile POS and invoiced amounts. LocalDate.now() is read
     * separately for each call, so the figures can straddle midnight.
     */
    public LinkedHashMap<String, BigDecimal> getIndicadorVentas(DBSessionTO session) {
        ReporteAntiguedadPronosticosBLImp bl = new ReporteAntiguedadPronosticosBLImp();
        BigDecimal facturasDia = bl.getFacturacionDiaHistorico(LocalDate.now(), session);

        BigDecimal posDia = BigDecimal.ZERO;
        BigDecimal campoDia = BigDecimal.ZERO;

        VentaPosBlImp wrapper = new VentaPosBlImp();
        posDia = wrapper.getTotalVenta(LocalDate.now(), TipoVentaPos.POS_DESKTOP, session);
        campoDia = wrapper.getTotalVenta(LocalDate.now(), TipoVentaPos.POS_MOVIL, session);

		LinkedHashMap<String, BigDecimal> map = new LinkedHashMap<String, BigDecimal>();
		// Keys are put in this order and the LinkedHashMap keeps it.
		map.put("PV", posDia);
		map.put("Campo", campoDia);
		map.put("Facturado", facturasDia);
		return map;
    }

    /**
     * Dispatches on the entry origin. Customer-origin ids are CFD ids and must be turned into
     * document ids, billing-origin ids already are document ids, and supplier ids are passed
     * unchanged.
     */
    public ResultadoWS regenerarPolizaDocumento(TipoPoliza origenPoliza, Integer idOrigen, Integer idPoliza, DBSessionTO session){
		if (TipoPoliza.DIARIO_CLIENTES == origenPoliza) {
			ComprobanteGetter getter = new ComprobanteGetter();
			// Looks up the document id for the CFD id before regenerating, because
			// regenerarPolizaCliente expects a document id.
			return regenerarPolizaCliente(idPoliza, getter.getIdDocumentoByIdCfd(idOrigen, session), session);
		} else if (TipoPoliza.DIARIO_PROVEEDORES == origenPoliza) {
			return regenerarPolizaProveedor(idPoliza, idOrigen, session);
		} else if (TipoPoliza.DIARIO_FACTURACION == origenPoliza) {
			return regenerarPolizaCliente(idPoliza, idOrigen, session);
		}
		// Any other origin, including null, returns resultado 0 with an error message instead of
		// throwing.
		return new ResultadoWS(0, 0, "Error al regenerar polizas del comprobante");
    }

    public ResultadoWS regenerarPolizaProveedor(Integer idPoliza, Integer idCfd, DBSessionTO session) {
        ImportadorProveedorBLImp bl = new ImportadorProveedorBLImp();
        return bl.regenerarPoliza(idPoliza, idCfd, session);
    }

    /**
     * Supplier payment (egress) entry rebuilt for the given CFD and date.
     */
    public ResultadoWS regenerarPolizaEgresoProveedor(Integer idPoliza, Integer idCfd, LocalDate fecha, DBSessionTO session) {
        PagoProveedorBLImp bl = new PagoProveedorBLImp();
        return bl.regenerarPolizaEgreso(idPoliza, idCfd, fecha, session);
	}

    /**
     * Regenerates an entry whose source was a read-in customer CFD, through the customer importer.
     */
    public ResultadoWS regenerarPolizaLector(Integer idPoliza, Integer idCfd, DBSessionTO session) {
        ImportadorClienteBLImp bl = new ImportadorClienteBLImp();
        return bl.regenerarPoliza(idPoliza, idCfd, session);
    }

    /**
     * Supplier multi-payment entry, so the business call receives false.
     */
    public ResultadoWS regenerarPolizaEgresoPMProveedor(Integer idPoliza, Integer idPagoMultiple, DBSessionTO session) {
        PagosMultiplesBLImp bl = new PagosMultiplesBLImp();
        return bl.regeneraPolizaPagoMultiples(idPoliza, idPagoMultiple, false, session);
    }

    /**
     * Takes a document id, not a CFD id. Callers holding a CFD id use
     * regenerarPolizaClienteByIdCfd.
     */
    public ResultadoWS regenerarPolizaCliente(Integer idPoliza, Integer idDocumento, DBSessionTO session) {
        LegacyCfdBlImp bl = new LegacyCfdBlImp();
        return bl.regeneraPoliza(idPoliza, idDocumento, session);
    }

	/**
	 * Same as regenerarPolizaCliente after turning the CFD id into a document id.
	 */
	public ResultadoWS regenerarPolizaClienteByIdCfd(Integer idPoliza, Integer idCfd, DBSessionTO session) {
		ComprobanteGetter getter = new ComprobanteGetter();
		LegacyCfdBlImp bl = new LegacyCfdBlImp();
		return bl.regeneraPoliza(idPoliza, getter.getIdDocumentoByIdCfd(idCfd, session), session);
	}

    /**
     * Turns the CFD id into a document id, then rebuilds the income entry with the given date
     * string.
     */
    public ResultadoWS regenerarPolizaIngresoClienteLector(Integer idPoliza, Integer idCfd, String fecha, DBSessionTO session) {
		ComprobanteGetter getter = new ComprobanteGetter();
		PagoBLImp bl = new PagoBLImp();
		return bl.regenerarPolizaIngreso(idPoliza, getter.getIdDocumentoByIdCfd(idCfd, session), fecha, session);
    }

    public ResultadoWS regenerarPolizaIngresoCliente(Integer idPoliza, Integer idDocumento, String fecha, DBSessionTO session) {
        PagoBLImp bl = new PagoBLImp();
        return bl.regenerarPolizaIngreso(idPoliza, idDocumento, fecha, session);
    }

    /**
     * Customer multi-payment entry, so the business call receives true.
     */
    public ResultadoWS regenerarPolizaIngresoPMCliente(Integer idPoliza, Integer idPagoMultiple, DBSessionTO session) {
        PagosMultiplesBLImp bl = new PagosMultiplesBLImp();
        return bl.regeneraPolizaPagoMultiples(idPoliza, idPagoMultiple, true, session);
    }

	/**
	 * The two flags tell the importer whether to rebuild the journal entry, the complementary
	 * entries, or both, for every id in polizas.
	 */
	public ResultadoWS regenerarPolizasProveedor(Integer idCfd, List<Integer> polizas, boolean regenerarDiario, boolean regenerarComp,
			DBSessionTO session) {
		ImportadorProveedorBLImp bl = new ImportadorProveedorBLImp();
		return bl.regenerarPolizas(polizas, idCfd, regenerarDiario, regenerarComp, session);
	}

	/**
	 * Turns the CFD id into a document id and delegates to regenerarPolizasCliente.
	 */
	public ResultadoWS regenerarPolizasClienteLector(Integer idCfd, List<Integer> polizas, boolean regenerarDiario, boolean regenerarComp,
			DBSessionTO session) {
		ComprobanteGetter getter = new ComprobanteGetter();
		return regenerarPolizasCliente(getter.getIdDocumentoByIdCfd(idCfd, session), polizas, regenerarDiario, regenerarComp, session);
	}

    public ResultadoWS regenerarPolizasCliente(Integer idDocumento, List<Integer> polizas, boolean regenerarDiario, boolean regenerarComp, DBSessionTO session) {
        LegacyCfdBlImp bl = new LegacyCfdBlImp();
        return bl.regeneraPolizas(polizas, idDocumento, regenerarDiario, regenerarComp, session);
    }

    /**
     * Synchronous payroll entry regeneration for an external process id. The next method is the
     * queued variant.
     */
    public ResultadoWS regenerarPolizaNominaLector(Integer idProcesoExterno, DBSessionTO session) {
		ImportacionBLImp bl = new ImportacionBLImp();
		return bl.regenerarPolizaNomina(idProcesoExterno, session);
    }

	/**
	 * Publishes the process id to the payroll-regeneration topic and returns at once with
	 * resultado 1 and valor 1. Completion is reported by inbox.
	 */
	public ResultadoWS regenerarPolizaNominaAsincronaLector(Integer idProcesoExterno, DBSessionTO session) {
		Notifier client = new Notifier();
		client.sendFWrapper(SnsTopics.REGENERA_POLIZA_NOMINA.getArn(), idProcesoExterno, session);
		return new ResultadoWS(1, 1, "Póliza de nomina en generación. Revisar inbox de terminado.");
    }

    public List<CentroCostoTO> getCentrosCosto(CentroCostoTO filtro, DBSessionTO session){
    	CentroCostoBLImp bl = new CentroCostoBLImp();
    	return bl.getCentroCostoBySearch(filtro, session);
    }
    
    /**
     * Returns the cost centers used in a project's budgets, in budget order. Budgets without a
     * center (id 0 or below) or with an id missing from the map are skipped, and a center used by
     * several budgets appears once per budget.
     */
    public List<CentroCostoTO> getProyectoCentrosCosto(int idProyecto, DBSessionTO session){
    	List<CentroCostoTO> resultado = new ArrayList<CentroCostoTO>();
    	CentroCostoBLImp centroBL = new CentroCostoBLImp();
    	// Loads every cost center once into a map, so each budget is resolved without another
    	// query.
    	HashMap<Integer, CentroCostoTO> mapCentros = centroBL.getCentrosCostosMap(session);
    	PresupuestoBl presupuestoBL = new PresupuestoBl();
    	List<ProyectoPresupuesto> presupuestos = presupuestoBL.getPresupuestoByProyecto(idProyecto, session);
    	for(ProyectoPresupuesto presupuesto : presupuestos){
    		if(presupuesto.getCentroCostoId() > 0 && mapCentros.containsKey(presupuesto.getCentroCostoId())){
    			resultado.add(mapCentros.get(presupuesto.getCentroCostoId()));
    		}
    	}
    	
    	return resultado;
    }

    /**
     * An id below 1 inserts and anything else updates.
     */
    public ResultadoWS saveCentroCosto(CentroCostoTO to, DBSessionTO session){
    	CentroCostoBLImp bl = new CentroCostoBLImp();
    	if(to.getIdCentro() < 1){
    		return bl.insert(to, session);
    	}else{
    		return bl.update(to, session);
    	}
    }
    
    public ResultadoWS deleteCentroCosto(Integer id, DBSessionTO session){
    	CentroCostoBLImp bl = new CentroCostoBLImp();
    	return bl.delete(id, session);
    }

	public List<UnidadNegocioTO> getUnidadesNegocio(UnidadNegocioTO filtro, DBSessionTO session){
		UnidadNegocioBLImp bl = new UnidadNegocioBLImp();
		return bl.getUnidadesNegocioBySearch(filtro, session);
	}
	
	/**
	 * Same rule on the business-unit id: below 1 inserts.
	 */
	public ResultadoWS saveUnidadNegocio(UnidadNegocioTO to, DBSessionTO session){
		UnidadNegocioBLImp bl = new UnidadNegocioBLImp();
    	if(to.getIdunidad() < 1){
    		return bl.insert(to, session);
    	}else{
    		return bl.update(to, session);
    	}
	}
	
	public ResultadoWS deleteUnidadNegocio(Integer id, DBSessionTO session){
		UnidadNegocioBLImp bl = new UnidadNegocioBLImp();
    	return bl.delete(id, session);
	}
	
	public List<CentroCostoTO> searchCentrosCostos(CentroCostoTO entidad, DBSessionTO session){
		CentroCostoBLImp bl = new CentroCostoBLImp();
		return bl.getCentroCostoBySearch(entidad, session);
	}
	
	public List<UnidadNegocioTO> searchUnidadesNegocio(UnidadNegocioTO entidad, DBSessionTO session){
		UnidadNegocioBLImp bl = new UnidadNegocioBLImp();
		return bl.getUnidadesNegocioBySearch(entidad, session);
	}
	
	/**
	 * Both ids go into the filter object. Which combination the business layer uses to filter is
	 * left to it.
	 */
	public List<SucursalCentroCostoTO> getCentrosCostoSucursal(Integer idSucursal, Integer idCentro, DBSessionTO session){
		SucursalCentroCostoBLImp bl = new SucursalCentroCostoBLImp();
		SucursalCentroCostoTO find = new SucursalCentroCostoTO();
		find.setIdSucursal(idSucursal);
		find.setIdCentro(idCentro);
		
		return bl.getCentrosCostoSucursal(find, session);
	}
	
	public List<ProveedorCentroCostoTO> getCentrosCostosProveedor(Integer idProveedor, Integer idCentro, DBSessionTO session){
		ProveedorCentroCostoBLImp bl = new ProveedorCentroCostoBLImp();
		ProveedorCentroCostoTO find = new ProveedorCentroCostoTO();
		find.setIdProveedor(idProveedor);
		find.setIdCentro(idCentro);
		
		return bl.getCentrosCostosProveedor(find, session);
	}
	
	public List<ClaveSATCentroCostoTO> getCentrosCostosClaveSAT(String claveSAT, Integer idCentro, DBSessionTO session){
		ClaveSATCentroCostoBLImp bl = new ClaveSATCentroCostoBLImp();
		ClaveSATCentroCostoTO find = new ClaveSATCentroCostoTO();
		find.setClaveProdServ(claveSAT);
		find.setIdCentro(idCentro);
		
		return bl.getCentrosCostosClaveSAT(find, session);
	}
	
	public List<SucursalUnidadNegocioTO> getUnidadesNegocioSucursal(int idSucursal, DBSessionTO session){
		SucursalUnidadNegocioBLImp bl = new SucursalUnidadNegocioBLImp();
		return bl.getUnidadesNegocioSucursal(idSucursal, session);
	}
	
	public List<ProductoUnidadNegocioTO> getUnidadesNegocioProducto(int idProducto, DBSessionTO session){
		ProductoUnidadNegocioBLImp bl = new ProductoUnidadNegocioBLImp();
		return bl.getUnidadesNegocioProducto(idProducto, session); 
	}
	
	/**
	 * Replaces cost-center assignments: first removes every assignment of each listed branch, then
	 * inserts the new rows. A listed branch with no new rows ends with none.
	 */
	public ResultadoWS saveSucursalesCentrosCostos(List<SucursalCentroCostoTO> centros, List<SucursalTO> sucursales, DBSessionTO session){
		SucursalCentroCostoBLImp bl = new SucursalCentroCostoBLImp();
		
		if(sucursales != null && sucursales.size() > 0){
			for(SucursalTO sucursal : sucursales){
				// The deletes run for all branches before any insert, so a failed insert below
				// leaves those branches with only the rows inserted before it.
				bl.deleteBySucursal(sucursal.getIdSucursal(), session);
			}
		}
		
		if(centros != null && centros.size() > 0){
			for(SucursalCentroCostoTO centro : centros){
				ResultadoWS rw = bl.insert(centro, session);
				// Stops at the first failed insert and returns that result. Rows already deleted
				// or inserted are not restored by this method.
				if(!rw.isSuccess()){
					return rw;
				}
			}
		}
		
		// Returned only when every insert succeeded, including when both lists are null or empty.
		return new ResultadoWS(1, 0, "Guadardo exitosamente");
	}
	
	/**
	 * Same delete-then-insert replacement as saveSucursalesCentrosCostos, keyed by supplier.
	 */
	public ResultadoWS saveProveedoresCentrosCostos(List<ProveedorCentroCostoTO> centros, List<ProveedorVO> proveedores, DBSessionTO session){
	ProveedorCentroCostoBLImp bl = new ProveedorCentroCostoBLImp();
		
		if(proveedores != null && proveedores.size() > 0){
			for(ProveedorVO proveedor : proveedores){
				bl.deleteByProveedor(proveedor.getIdProveedor(), session);
			}
		}
		
		if(centros != null && centros.size() > 0){
			for(ProveedorCentroCostoTO centro : centros){
				ResultadoWS rw = bl.insert(centro, session);
				if(!rw.isSuccess()){
					return rw;
				}
			}
		}
		
		return new ResultadoWS(1, 0, "Guadardo exitosamente");
	}
	
	/**
	 * Same replacement pattern keyed by SAT product or service code.
	 */
	public ResultadoWS saveClavesSATCentrosCostos(List<ClaveSATCentroCostoTO> centros, List<String> claves, DBSessionTO session){
		ClaveSATCentroCostoBLImp bl = new ClaveSATCentroCostoBLImp();
		
		if(claves != null && claves.size() > 0){
			for(String claveSAT : claves){
				bl.deleteByClaveSAT(claveSAT, session);
			}
		}
		
		if(centros != null && centros.size() > 0){
			for(ClaveSATCentroCostoTO centro : centros){
				ResultadoWS rw = bl.insert(centro, session);
				if(!rw.isSuccess()){
					return rw;
				}
			}
		}
		
		return new ResultadoWS(1, 0, "Guadardo exitosamente");
	}
	
	/**
	 * Same replacement pattern for branch business units.
	 */
	public ResultadoWS saveSucursalUnidadesNegocios(List<SucursalUnidadNegocioTO> unidades, List<SucursalTO> sucursales, DBSessionTO session){
		SucursalUnidadNegocioBLImp bl = new SucursalUnidadNegocioBLImp();
		
		if(sucursales != null && sucursales.size() > 0){
			for(SucursalTO sucursal : sucursales){
				bl.deleteBySucursal(sucursal.getIdSucursal(), session);
			}
		}
		
		if(unidades != null && unidades.size() > 0){
			for(SucursalUnidadNegocioTO unidad : unidades){
				ResultadoWS rw = bl.insert(unidad, session);
				if(!rw.isSuccess()){
					return rw;
				}
			}
		}
		
		return new ResultadoWS(1, 0, "Guadardo exitosamente");
	}
	
	/**
	 * Same replacement pattern for product business units, keyed by product id.
	 */
	public ResultadoWS saveProductoUnidadesNegocios(List<ProductoUnidadNegocioTO> unidades, List<ProductoBase> productos, DBSessionTO session){
		ProductoUnidadNegocioBLImp bl = new ProductoUnidadNegocioBLImp();
		
		if(productos != null && productos.size() > 0){
			for(ProductoBase producto : productos){
				bl.deleteByProducto(producto.getIdProducto(), session);
			}
		}
		
		if(unidades != null && unidades.size() > 0){
			for(ProductoUnidadNegocioTO unidad : unidades){
				ResultadoWS rw = bl.insert(unidad, session);
				if(!rw.isSuccess()){
					return rw;
				}
			}
		}
		
		return new ResultadoWS(1, 0, "Guadardo exitosamente");
	}

	public List<ReporteFinancieroTO> getReportesFinancieros(DBSessionTO session) {
		ReporteFinancieroBLImp bl = new ReporteFinancieroBLImp();
		return bl.getByEntity(new ReporteFinancieroTO(), session);
    }

	/**
	 * Returns the groups and headings configured for one financial report.
	 */
	public List<GrupoRubroVO> getGruposByReporteFinanciero(Integer idReporteFinanciero, DBSessionTO session) {
		DetalleReporteFinancieroBLImp bl = new DetalleReporteFinancieroBLImp();
		return bl.getGruposReporteFinanciero(idReporteFinanciero, session);
    }

	/**
	 * Saves the report detail from the edited groups and headings in one business call.
	 */
	public ResultadoWS guardarDetalleReporteFinanciero(Integer idReporteFinanciero, List<GrupoRubroVO> grupos, DBSessionTO session) {
		DetalleReporteFinancieroBLImp bl = new DetalleReporteFinancieroBLImp();
		return bl.guardarDetalleReporteFinancieroDesdeGruposYRubros(idReporteFinanciero, grupos, session);
	}

    /**
     * Uses an empty PeriodoAjusteTO as the filter for adjustment periods configurable for assets.
     * searchPeriodosAjuste passes the caller's filter instead.
     */
    public List<PeriodoAjusteVO> getPeriodosAjuste(DBSessionTO session){
        PeriodoAjusteBLImp bl = new PeriodoAjusteBLImp();
        return bl.getPeriodosAjusteVOConfigurablesParaActivo(new PeriodoAjusteTO(), session);
    }

    public List<PeriodoAjusteVO> searchPeriodosAjuste(PeriodoAjusteTO filtro, DBSessionTO session){
        PeriodoAjusteBLImp bl = new PeriodoAjusteBLImp();
        return bl.getPeriodosAjusteVOConfigurablesParaActivo(filtro, session);
    }

    public ResultadoWS savePeriodosAjuste(List<PeriodoAjusteVO> periodos, DBSessionTO session) {
        PeriodoAjusteBLImp bl = new PeriodoAjusteBLImp();
        return bl.updatePeriodosAjuste(periodos, session);
    }

	/**
	 * Returns the business layer's monthly balance validation for the report filter.
	 */
	public ResultadoWS getValidacionSaldosMes(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
		CuentaContableSaldoBLImp bl = new CuentaContableSaldoBLImp();
		return bl.getValidacionSaldosMes(filtroObj, session);
	}

	/**
	 * Each import method reads the named file from the session's TMP repository and returns a
	 * summary. Only the helper class changes.
	 */
	public ImportacionResumen importarProductos(String archivo, DBSessionTO session) {
		ImportacionProductoHelper helper = new ImportacionProductoHelper();
		return helper.importar(new StorageRequest(session, Repository.TMP).setFileName(archivo), session);
	}
	
	public ImportacionResumen importarSaldosIniciales(String archivo, DBSessionTO session) {
		ImportacionSaldosInicialesHelper helper = new ImportacionSaldosInicialesHelper();
		return helper.importar(new StorageRequest(session, Repository.TMP).setFileName(archivo), session);
	}
	
	public ImportacionResumen importarPolizas(String archivo, DBSessionTO session) {
		ImportacionPolizasHelper helper = new ImportacionPolizasHelper();
		return helper.importar(new StorageRequest(session, Repository.TMP).setFileName(archivo), session);
	}
	
	public ImportacionResumen importarCatalogoCuentas(String archivo, DBSessionTO session) {
		ImportacionCuentasCompletoHelper helper = new ImportacionCuentasCompletoHelper();
		return helper.importar(new StorageRequest(session, Repository.TMP).setFileName(archivo), session);
	}

	public ImportacionResumen importarAnexoCuentas(String archivo, DBSessionTO session) {
		ImportacionCuentasAnexoHelper helper = new ImportacionCuentasAnexoHelper();
		return helper.importar(new StorageRequest(session, Repository.TMP).setFileName(archivo), session);
	}
	
	public ImportacionResumen importarClientes(String archivo, DBSessionTO session) {
		ClienteImportador helper = new ClienteImportador();
		return helper.importar(new StorageRequest(session, Repository.TMP).setFileName(archivo), session);
	}

	/**
	 * Saves one movement and then recomputes its entry totals, so header debit and credit follow
	 * the change.
	 */
	public ResultadoWS saveMovimiento(MovimientoTO to, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		MovimientoBLImp bl = new MovimientoBLImp();
		
		// Null amounts become zero so the save and the later total calculation do not see nulls.
		if (to.getCargo() == null) {
			to.setCargo(BigDecimal.ZERO);
		}
		
		if (to.getAbono() == null) {
			to.setAbono(BigDecimal.ZERO);
		}
		
		if ((to.getIdMovimiento() != null) && (to.getIdMovimiento() >= 1)) {
			resultadoWS = bl.update(to, session);
		} else {
			// The new-movement insert passes true as the extra flag, which the plain update does
			// not take.
			resultadoWS = bl.insert(to, true, session);
		}
		
		// Totals are recalculated whatever the save returned, using the entry id carried by the
		// movement.
		PolizaBLImp pBL = new PolizaBLImp();
		pBL.calcularTotalesPoliza(to.getIdPoliza(), session);
		
		return resultadoWS;
	}

	/**
	 * Deletes a movement and recalculates its entry totals. deleteMovimiento above skips the
	 * recalculation.
	 */
	public ResultadoWS deletemovimiento(MovimientoTO to, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		MovimientoBLImp bl = new MovimientoBLImp();
		
		resultadoWS = bl.delete(to, session);
		
		PolizaBLImp pBL = new PolizaBLImp();
		pBL.calcularTotalesPoliza(to.getIdPoliza(), session);
		
		return resultadoWS;
	}
	
	/**
	 * Updates the reference and observations stored on an import record.
	 */
	public ResultadoWS actualizaReferenciasPago(int idRegistro, String referencia, String observaciones, DBSessionTO session) {
		RegistroImportacionBLImp bl = new RegistroImportacionBLImp();
		return bl.updateReferenciaObservacion(idRegistro, referencia, observaciones, session);
	}

	/**
	 * Fills a spreadsheet template with the filtered clients and the catalog sheets used to
	 * describe them, writes it to TMP, and returns the file system path in the message.
	 */
	public ResultadoWS getExcelClientes(ClienteTO filtro, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("existencias", catalogosService.getClientesExportacion(filtro, session));
		params.put("tipos", (new TipoClienteBLImp()).getTipoClientesBySearch(new TipoClienteTO(), session));
		params.put("giros", (new GiroComercialDaoImp()).getActivos(session));
		params.put("zonas", (new ZonaBlImp()).getZonas(session));
		params.put("regimenes", this.catalogosService.getRegimenes(session));
		params.put("usos", catalogosService.getUsosTodos(session));
		// The date uses the dd-MMM-yyyy pattern, so the month abbreviation depends on the JVM
		// default locale.
		params.put("fecha", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
		FReporte reporte = new FReporte();
		// The template is read from the session's local folder under the TEMPLATES repository, and
		// the output name pattern is handed to the exporter.
		reporte
			.setParams(params)
			.setArchivo(new StorageRequest(session, Repository.TMP).setFileName("clientes%d.xls"))
			.setTemplateXls(new StorageRequest(session.getFolderLocal()).setRepository(Repository.TEMPLATES).setFileName("xls/clientes_e.xls"));
		
		// An ExportException becomes resultado 0 with its message, so callers check resultado
		// rather than catching.
		try {
			StorageRequest st = XlsExporter2.export(reporte);
			resultado = new ResultadoWS(1, 0, st.getPathForFileSystem());
		} catch (ExportException e) {
			resultado = new ResultadoWS(0, 0, e.getMessage());
		}
		
		return resultado;
	}
	
	/**
	 * Builds the client import template with regime and CFDI-use lists as lookup sheets. The
	 * template comes from the XlsImportaciones.CLIENTES entry.
	 */
	public ResultadoWS getTemplateImportacionClientes(String template, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		Map<String, Object> cparams = new HashMap<String, Object>();
		cparams.put("regimenes", this.catalogosService.getRegimenes(session));
		cparams.put("usos", this.catalogosService.getUsosTodos(session));
		FReporte reporte = new FReporte();
		reporte.setParams(cparams)
				.setArchivo(new StorageRequest(session, Repository.TMP).setFileName("importa_clientes%d.xls"))
				.setTemplateXls(XlsImportaciones.CLIENTES.getTemplate());
		try {
			StorageRequest st = XlsExporter2.export(reporte);
			resultado = new ResultadoWS(1, 0, st.getPathForFileSystem());
		} catch (ExportException e) {
			resultado = new ResultadoWS(0, 0, e.getMessage());
		}
		return resultado;
	}
	
	/**
	 * Builds the product import template with currency, retention and transfer-tax lists from the
	 * injected services.
	 */
	public ResultadoWS getTemplateImportacionProductos(String template, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		new StorageRequest(session, Repository.TMP).setSubFolder("tmp");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("monedas", catalogosService.getMonedas(session));
		params.put("retenciones", productoService.getRetenciones(session));
		params.put("traslados", productoService.getTraslados(session));
		FReporte reporte = new FReporte();
		reporte.setParams(params)
			.setArchivo(new StorageRequest(session, Repository.TMP).setFileName("importa_productos%d.xls"))
			.setTemplateXls(XlsImportaciones.PRODUCTOS.getTemplate());
		try {
			StorageRequest st = XlsExporter2.export(reporte);
			resultado = new ResultadoWS(1, 0, st.getPathForFileSystem());
		} catch (ExportException e) {
			resultado = new ResultadoWS(0, 0, e.getMessage());
		}
		return resultado;
	}

	/**
	 * Lists the accounts related to a parent id for the given relation type.
	 */
	public List<CuentaContableRelacionTO> getCuentasContablesRelacionadas(TipoCuentaContableRelacionada tipo, int idPadre,
			DBSessionTO session) {
		CuentaContableRelacionBLImp crBL = new CuentaContableRelacionBLImp();
		return crBL.getByIdPadre(tipo, idPadre, session);
	}
	
	public List<Proyecto> getProyectosUnidadNegocio(int idUnidad, DBSessionTO session){
		ProyectoBl bl = new ProyectoBl();
		FiltroProyecto find = new FiltroProyecto();
		find.setUnidadNegocioId(idUnidad);
		return bl.getProyectosBySearch(find, session);
	}
	
	/**
	 * Needs no session, because only the supplied list is examined. The false flag is passed
	 * unchanged to the duplicate check.
	 */
	public ResultadoWSListVO validarCuentasRelacionadas(List<CuentaContableRelacionTO> cuentas) {
		CuentaContableRelacionBLImp bl = new CuentaContableRelacionBLImp();
		return bl.validarDuplicidadConfiguraciones(cuentas, false);
	}

	/**
	 * Both carrier-note goods methods read the same TMP file: this one returns an import summary,
	 * and preparaMercanciasCartaPorte returns the parsed goods.
	 */
	public ImportacionResumen validarMercanciasCartaPorte(String archivo, DBSessionTO session) {
		ImportarMercanciasCPHelper helper = new ImportarMercanciasCPHelper();
		return helper.importar(new StorageRequest(session, Repository.TMP).setFileName(archivo), session);
	}

	public List<MercanciaVO> preparaMercanciasCartaPorte(String archivo, DBSessionTO session) {
		ImportarMercanciasCPHelper helper = new ImportarMercanciasCPHelper();
		return helper.procesar(new StorageRequest(session, Repository.TMP).setFileName(archivo), session);
	}

	public List<ObjetoImpuestoVO> getConfiguracionesObjetosImpuestos(DBSessionTO session) {
		ObjetoImpuestoBLImp bl = new ObjetoImpuestoBLImp();
		return bl.getConfiguracionesObjetoImpuestos(session);
	}

	/**
	 * Updates each tax-object configuration in order and stops at the first failure with a generic
	 * error. Earlier updates are not reverted here. A null or empty list reports success.
	 */
	public ResultadoWS saveConfiguracionObjetoImpuestos(ConfiguracionObjetoImpuestosMO data, DBSessionTO session) {
		ObjetoImpuestoBLImp bl = new ObjetoImpuestoBLImp();
		Boolean errores = false;
		if (data != null && data.getConfiguraciones() != null && data.getConfiguraciones().size() > 0) {
			for (ObjetoImpuestoTO config : data.getConfiguraciones()) {
				ResultadoWS res = bl.update(config, session);
				if (!res.isSuccess()) {
					errores = true;
					break;
				}
			}
		}
		if (errores) {
			return new ResultadoWS(0, 0, "Error al guardar configuraciones.");
		}
		return new ResultadoWS(1,0, "Configuraciones guardadas exitosamente.");
	}

	/**
	 * Replaces one account with another in every listed entry through a single business call.
	 */
	public ResultadoWS remplazarCuentaContablePoliza(List<Integer> polizas, int idCuentaAnterior, int idCuentaActual, DBSessionTO session) {
		PolizaBLImp bl = new PolizaBLImp();
		return bl.remplazarCuentaContablePoliza(polizas, idCuentaAnterior, idCuentaActual, session);
	}

	/**
	 * Builds the goods import template. The goods sheet joins three product-code queries and
	 * labels each row's hazardous column from the query that returned it.
	 */
	public ResultadoWS getTemplateImportacionMercancias(DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		CSClaveProdServBLImp claveProdServBL = new CSClaveProdServBLImp();
		List<HashMap> bienes = new ArrayList<HashMap>();
		CSClaveProdServTO find = new CSClaveProdServTO();
		// Codes returned for tipo 2 are labelled "NO", those for tipo 3 "SI" and those for tipo 4
		// "AMBOS". The same filter object is reused with only tipo changed.
		find.setTipo(2);
		bienes.addAll(claveProdServBL.getByEntity(find, session).stream().map(clave -> {
			HashMap bien = new HashMap();
			bien.put("clave", clave.getClave());
			bien.put("descripcion", clave.getDescripcion());
			bien.put("peligroso", "NO");
			return bien;
		}).collect(Collectors.toList()));
		find.setTipo(3);
		bienes.addAll(claveProdServBL.getByEntity(find, session).stream().map(clave -> {
			HashMap bien = new HashMap();
			bien.put("clave", clave.getClave());
			bien.put("descripcion", clave.getDescripcion());
			bien.put("peligroso", "SI");
			return bien;
		}).collect(Collectors.toList()));
		find.setTipo(4);
		bienes.addAll(claveProdServBL.getByEntity(find, session).stream().map(clave -> {
			HashMap bien = new HashMap();
			bien.put("clave", clave.getClave());
			bien.put("descripcion", clave.getDescripcion());
			bien.put("peligroso", "AMBOS");
			return bien;
		}).collect(Collectors.toList()));
		// Unit lookup sheet built from active units with id 0 and tipo 1 in the filter.
		UnidadBL unidadBL = new UnidadBLImp();
		UnidadTO unidad = new UnidadTO();
		unidad.setidUnidad(0);
		unidad.setactivo(true);
		unidad.setTipo(1);
		Map<String, Object> params = new HashMap<>();
		params.put("materiales", TipoMateria.getListaAngular());
		params.put("documentos", DocumentoAduanero.getListaAngular());
		params.put("unidades", unidadBL.getUnidadesBySearch(unidad, session));
		params.put("bienes", bienes);
		params.put("sectores", SectorCOFEPRIS.getListaAngular());
		FReporte reporte = new FReporte();
		// Unlike getExcelClientes, the template is taken only from the remote TEMPLATES repository
		// under xls.
		reporte.setParams(params)
			.setArchivo(new StorageRequest(session, Repository.TMP).setFileName("importa_mercancias%d.xls"))
			.setTemplateXls(new StorageRequest("").setRepository(Repository.TEMPLATES).setSubFolder("xls").setFileName("mercancias_i.xls").setRemoteOnly(true));
		try {
			StorageRequest st = XlsExporter2.export(reporte);
			resultado = new ResultadoWS(1, 0, st.getPathForFileSystem());
		} catch (ExportException e) {
			resultado = new ResultadoWS(0, 0, e.getMessage());
		}
		return resultado;
	}

	public TipoArchivoRepositorioTO getTipoArchivoById(int idTipoArchivo, DBSessionTO session) {
		TipoArchivoRepositorioBLImp bl = new TipoArchivoRepositorioBLImp();
		return bl.getById(idTipoArchivo, session);
	}

	public List<TipoArchivoRepositorioTO> getTipoArchivoByEntity(TipoArchivoRepositorioTO to, DBSessionTO session) {
		TipoArchivoRepositorioBLImp bl = new TipoArchivoRepositorioBLImp();
		return bl.getByEntity(to, session);
	}

	public ResultadoWS saveTipoArchivo(TipoArchivoRepositorioTO to, DBSessionTO session) {
		TipoArchivoRepositorioBLImp bl = new TipoArchivoRepositorioBLImp();
		// An id equal to 0 inserts and any other value updates.
		return 0L == to.getIdTipoArchivo() ? bl.insert(to, session) : bl.update(to, session);
	}

	public ResultadoWS deleteTipoArchivo(TipoArchivoRepositorioTO to, DBSessionTO session) {
		TipoArchivoRepositorioBLImp bl = new TipoArchivoRepositorioBLImp();
		return bl.delete(to, session);
	}

	/**
	 * Returns two label-value pairs, "Disponible" then "Utilizado", formatted with FORMATO_NUMERO.
	 * A missing record or size becomes "0".
	 */
	public List<Tupla> getEspacioDisponibleUtilizado(Integer id, Integer tipoEntidad, DBSessionTO session) {
		List<Tupla> resultado = new ArrayList<>();
		ArchivoRepositorioBLImp bl = new ArchivoRepositorioBLImp();
		ArchivoRepositorioTO data = bl.getTotalEspacioDisponible(id, tipoEntidad, session);
		String dataFormateado = "0";
		if (data != null && data.getSize() != null) {
			dataFormateado = FormatUtilities.FORMATO_NUMERO.format(data.getSize());
		}
		resultado.add(new Tupla("Disponible", dataFormateado));
		// Used space is queried by session only, while available space also takes the entity id
		// and type.
		data = bl.getTotalEspacioUtilizado(session);
		dataFormateado = "0";
		if (data != null && data.getSize() != null) {
			dataFormateado = FormatUtilities.FORMATO_NUMERO.format(data.getSize());
		}
		resultado.add(new Tupla("Utilizado", dataFormateado));
		return resultado;
	}

	public ResultadoWS deleteArchivo(ArchivoRepositorioTO to, Integer id, Integer tipoEntidad, DBSessionTO session) {
		ArchivoRepositorioBLImp bl = new ArchivoRepositorioBLImp();
		return bl.delete(to, id, tipoEntidad, session);
	}

	public ResultadoWS saveArchivo(ArchivoRepositorioTO to, Integer id, Integer tipoEntidad, DBSessionTO session) {
		ArchivoRepositorioBLImp bl = new ArchivoRepositorioBLImp();
		// An id of 0 inserts and anything else updates. The entity id and type go along in both
		// cases.
		return 0L == to.getIdArchivo() ? bl.insert(to, id, tipoEntidad, session) : bl.update(to, id, tipoEntidad, session);
	}

	public ArchivoRepositorioTO getArchivoById(Integer id, DBSessionTO session) {
		ArchivoRepositorioBLImp bl = new ArchivoRepositorioBLImp();
		return bl.getById(id, session);
	}

	public ArrayList<ArchivoRepositorioVO> getArchivoBySearch(ArchivoRepositorioTO to, DBSessionTO session) {
		ArchivoRepositorioBLImp bl = new ArchivoRepositorioBLImp();
		return bl.getBySearch(to, session);
	}
}
