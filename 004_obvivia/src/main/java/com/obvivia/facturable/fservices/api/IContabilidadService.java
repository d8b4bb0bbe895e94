/*
 * Declares the accounting service contract: catalogue upkeep (accounts, cost centres, business
 * units, policy types, fiscal years), creation, search and regeneration of pólizas, SAT export
 * details, dashboard indicators, bulk imports and a file repository. Queries return lists of
 * transfer or view objects, and most writes report their outcome as a ResultadoWS. Batch
 * operations return a ResultadoWSListVO, and imports return an ImportacionResumen. Search results
 * of type ResultadoBusquedaPolizaContableVO are the input for regeneration, complementary-entry
 * generation and the related-entry lookup.
 */
package com.obvivia.facturable.fservices.api;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.to.ArchivoRepositorioTO;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.CodigoAgrupadorSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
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
import com.obvivia.facturable.contabilidad.vo.CuentaEspecialVO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.GrupoRubroVO;
import com.obvivia.facturable.contabilidad.vo.ObjetoImpuestoVO;
import com.obvivia.facturable.contabilidad.vo.PeriodoAjusteVO;
import com.obvivia.facturable.contabilidad.vo.ReporteDIotExportacionDetalladoVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFlujosExportacionSatVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.domain.contabilidad.ConfiguracionObjetoImpuestosMO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.RegenerarPolizaCollection;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoCatalogoBase;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.domain.inventarios.PolizaCompleta;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.ResultadoWSListVO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Callers depend only on these signatures. Transactions, threading and null handling are therefore
 * settled by whichever class implements the interface.
 */
public interface IContabilidadService {

	public List<CuentaContableTO> getCuentasContables();

	public List<CuentaContableTO> getCuentasContablesAfectables();

	public List<CuentaContableTO> getCuentasContablesPadres();

	/**
	 * The filter uses the same CuentaContableTO type that is saved and found. Results come back as
	 * ResultadoBusquedaCuentaContableVO, so a search hit is not the same object that
	 * saveCuentaContable accepts.
	 */
	public List<ResultadoBusquedaCuentaContableVO> searchCuentasContables(CuentaContableTO filtro);

	/**
	 * The int id is primitive, so null cannot be passed here. The Integer ids taken by
	 * deleteCentroCosto and deleteUnidadNegocio do allow null at the type level.
	 */
	public CuentaContableTO findCuentaContable(int id);

	public ResultadoWS saveCuentaContable(CuentaContableTO cuentaContable);

	/**
	 * The forzar flag is handed to the implementation as is, and this signature alone does not
	 * define what it overrides.
	 */
	public ResultadoWS deleteCuentaContable(int id, boolean forzar);

	public List<CodigoAgrupadorSatTO> getCodigosAgrupadoresSAT();

	public List<RubroContableTO> getRubrosContables();

	public List<CuentaEspecialVO> getCuentasEspeciales();

	/**
	 * getCentrosCosto and searchCentrosCostos have the same filter and result types. The same is
	 * true of getUnidadesNegocio and searchUnidadesNegocio, so only the implementation can tell
	 * each pair apart.
	 */
	public List<CentroCostoTO> getCentrosCosto(CentroCostoTO filtro);

	public List<CentroCostoTO> getProyectoCentrosCosto(int idProyecto);

	public ResultadoWS saveCentroCosto(CentroCostoTO centroCosto);

	public ResultadoWS deleteCentroCosto(Integer id);

	public List<UnidadNegocioTO> getUnidadesNegocio(UnidadNegocioTO filtro);

	public ResultadoWS saveUnidadNegocio(UnidadNegocioTO unidadNegocio);

	public ResultadoWS deleteUnidadNegocio(Integer id);

	/**
	 * The whole list goes in one call and comes back as one ResultadoWS, so a partial failure
	 * cannot be reported per item through this return type.
	 */
	public ResultadoWS actualizarCuentaEspecial(List<CuentaEspecialVO> cuentasEspeciales);

	/**
	 * Passing true asks for only the active taxes. The list returned has the same element type
	 * that actualizarCondiguracionesContablesImpuestos takes back.
	 */
	public List<ImpuestoVO> getConfiguracionContableImpuestos(boolean soloActivos);

	public ResultadoWS actualizarCondiguracionesContablesImpuestos(List<ImpuestoVO> impuestos);

	public List<TipoPolizaTO> getTiposPoliza();

	public List<TipoPolizaTO> searchTiposPoliza(TipoPolizaTO filtro);

	public ResultadoWS saveTipoPoliza(TipoPolizaTO tipoPoliza);

	public ResultadoWS deleteTipoPoliza(int id);

	public EjercicioTO getEjercicioActual();

	public List<EjercicioTO> getEjercicios();

	public EjercicioTO getEjercicio(int id);

	public List<EjercicioTO> searchEjercicio(EjercicioTO filtro);

	public ResultadoWS saveEjercicio(EjercicioTO ejercicio);

	public ResultadoWS deleteEjercicio(int id);

	/**
	 * Closing can be requested for the whole year through the two boolean flags. The
	 * saveCierresEjercicio and saveConsultasEjercicio methods below instead take an explicit list
	 * of MesReporte months.
	 */
	public ResultadoWS cierreEjercicio(EjercicioTO ejercicio, boolean cerrarMeses, boolean cerrarConsulta);

	/**
	 * tipoRecalculo is an int code, and its accepted values are defined only by the
	 * implementation.
	 */
	public ResultadoWS recalcularEjercicio(EjercicioTO ejercicio, int tipoRecalculo);

	public ResultadoWS saveCierresEjercicio(EjercicioTO ejercicio, List<MesReporte> meses);

	public ResultadoWS saveConsultasEjercicio(EjercicioTO ejercicio, List<MesReporte> meses);

	/**
	 * savePoliza takes the same PolizaCompleta type that findPoliza returns. An entry that has
	 * been looked up can therefore be edited and sent back whole.
	 */
	public ResultadoWS savePoliza(PolizaCompleta poliza);

	/**
	 * Two movement families exist. MovimientoPolizaTO is used by updateMovimiento and
	 * deleteMovimiento, and MovimientoTO by saveMovimiento and deletemovimiento.
	 */
	public ResultadoWS updateMovimiento(MovimientoPolizaTO movimiento);

	public ResultadoWS deleteMovimiento(MovimientoPolizaTO movimiento);

	public ResultadoWS deletePoliza(PolizaTO poliza);

	public ResultadoWS saveMovimiento(MovimientoTO m);

	/**
	 * Java names are case-sensitive, so this is a separate method from deleteMovimiento and takes
	 * a MovimientoTO instead.
	 */
	public ResultadoWS deletemovimiento(MovimientoTO m);

	/**
	 * The elements of this result are the type passed to regenerarPolizaContabilidad,
	 * generarPolizaComplementaria and getPolizasRelacionadas. Search output can be fed straight
	 * into those calls.
	 */
	public List<ResultadoBusquedaPolizaContableVO> searchPolizas(PolizaTO filtro);

	public List<CentroCostoTO> searchCentrosCostos(CentroCostoTO filtro);

	public List<UnidadNegocioTO> searchUnidadesNegocio(UnidadNegocioTO filtro);

	public PolizaCompleta findPoliza(int id);

	/**
	 * A single boolean chooses the direction: true to post the entry and false to reverse the
	 * posting.
	 */
	public ResultadoWS afectarPoliza(PolizaTO poliza, boolean afectar);

	public ResultadoWS regenerarPolizaContabilidad(ResultadoBusquedaPolizaContableVO poliza);

	/**
	 * The batch form returns a ResultadoWSListVO rather than the single ResultadoWS of
	 * regenerarPolizaContabilidad.
	 */
	public ResultadoWSListVO regenerarPolizasContabilidad(RegenerarPolizaCollection polizas);

	public ResultadoWS generarPolizaComplementaria(ResultadoBusquedaPolizaContableVO poliza);

	public List<ResultadoBusquedaCuentaContableVO> getCatalogoBase(TipoCatalogoBase tipoCatalogo);

	/**
	 * The same TipoCatalogoBase value selects the catalogue read by getCatalogoBase and the one
	 * switched to here.
	 */
	public ResultadoWS cambiarCatalogoBase(TipoCatalogoBase tipoCatalogoBase);

	public ResultadoWS saveExportacionSat(ExportacionSatTO exportacion);

	public List<ExportacionSatTO> searchExportacionesSat(ExportacionSatTO filtro);

	public ResultadoWS deleteExportacionSat(int idExportacion);

	/**
	 * Each detail query from here down to the cash-flow one is keyed by the Integer export id. The
	 * one exception is getDetalleExportacionSatSaldos, which takes the whole ExportacionSatTO.
	 */
	public List<PolizaExportacionSatTO> getDetalleExportacionSatPolizas(Integer idExportacion);

	public List<ReporteDiotExportacionSatTO> getDetalleExportacionSatDiot(Integer idExportacion);

	public List<ReporteDIotExportacionDetalladoVO> getDetalleExportacionSatDiotDetallado(Integer idExportacion);

	public List<ReporteDiotExportacionSatTO> getDetalleExportacionSatDiotTotales(Integer idExportacion);

	public List<ReporteDIotExportacionDetalladoVO> getDetalleExportacionSatDiotDetalladoTotales(Integer idExportacion);

	public List<CuentaContableExportacionSatTO> getDetalleExportacionSatCuentas(Integer idExportacion);

	public List<CuentaContableSaldoExportacionSatTO> getDetalleExportacionSatSaldos(ExportacionSatTO exportacion);

	public List<ReporteFlujosExportacionSatVO> getDetalleExportacionSatFlujosEfectivo(Integer idExportacion);

	public List<ResultadoBusquedaPolizaContableVO> getPolizasRelacionadas(ResultadoBusquedaPolizaContableVO filtro);

	/**
	 * Interface methods are implicitly public, so leaving out the modifier changes nothing.
	 */
	List<RfcTO> getEntidades();

	/**
	 * The LinkedHashMap return type keeps insertion order, so the order of indicator labels
	 * reaches the caller. getIndicadoresBancos returns a plain Map, and its type promises no
	 * order.
	 */
	public LinkedHashMap<String,BigDecimal> getIndicadoresIva();

	public LinkedHashMap<String,BigDecimal> getIndicadorAntiguedad();

	public Map<String,BigDecimal> getIndicadoresBancos();

	public LinkedHashMap<String,BigDecimal> getIndicadoresCtas();

	public LinkedHashMap<String,BigDecimal> getIndicadorVentas();

	/**
	 * Both ids are Integer, so either can be null at the type level. How null is treated, for
	 * example as "no filter", is left to the implementation.
	 */
	public List<SucursalCentroCostoTO> getCentrosCostoSucursal(Integer idSucursal, Integer idCentro);

	public List<ProveedorCentroCostoTO> getCentrosCostosProveedor(Integer idProveedor, Integer idCentro);

	public List<ClaveSATCentroCostoTO> getCentrosCostosClaveSAT(String claveSat, Integer idCentro);

	public List<SucursalUnidadNegocioTO> getUnidadesNegocioSucursal(int idSucursal);

	public List<ProductoUnidadNegocioTO> getUnidadesNegocioProducto(int idProducto);

	/**
	 * Each save in this group pairs a list of assignments with a list of targets (sucursales,
	 * proveedores, SAT keys or productos). One call can then apply the same assignments to several
	 * targets.
	 */
	public ResultadoWS saveSucursalesCentrosCostos(List<SucursalCentroCostoTO> centrosCostos, List<SucursalTO> sucursales);

	public ResultadoWS saveProveedoresCentrosCostos(List<ProveedorCentroCostoTO> centrosCostos, List<ProveedorVO>  proveedores);

	public ResultadoWS saveClavesSATCentrosCostos(List<ClaveSATCentroCostoTO> centrosCostos, List<String> clavesSat);

	public ResultadoWS saveSucursalUnidadesNegocios(List<SucursalUnidadNegocioTO> unidadesNegocio, List<SucursalTO> sucursales);

	public ResultadoWS saveProductoUnidadesNegocios(List<ProductoUnidadNegocioTO> unidadesNegocios, List<ProductoBase> productos);

	public List<ReporteFinancieroTO> getReportesFinancieros();

	public List<GrupoRubroVO> getGruposByReporteFinanciero(Integer idReporteFinanciero);

	/**
	 * The groups passed in have the same GrupoRubroVO type that getGruposByReporteFinanciero
	 * returns for the same report id.
	 */
	public ResultadoWS guardarDetalleReporteFinanciero(Integer idReporteFinanciero, List<GrupoRubroVO> gruposRubros);

	public List<PeriodoAjusteVO> getPeriodosAjuste();

	/**
	 * Realiza una busqueda de Periodos de Ajuste
	 * @param filtro con los criterios de busqueda
	 * @return Lista con periodos definidos por la busqueda
	 */
	public List<PeriodoAjusteVO> searchPeriodosAjuste(PeriodoAjusteTO filtro);

	/**
	 * Guarda o actualiza periodos de ajuste
	 * @param periodosAjuste con la informacion a guardar o modificar
	 * @return Resultado de guardado
	 */
	public ResultadoWS savePeriodosAjuste(List<PeriodoAjusteVO> periodosAjuste);

	/**
	 * The entry is chosen by policy type plus source document id, with the fiscal year as a
	 * separate Integer.
	 */
	public ResultadoWS regenerarPolizaDocumento(TipoPoliza tipoPoliza, Integer idDocumento, Integer idEjercicio);

	/**
	 * The single-entry regeneration methods pair the existing entry id with the id of its source
	 * record (CFDI, payment, multiple payment or document). They differ in how the date is passed:
	 * LocalDate, String or nothing at all.
	 */
	public ResultadoWS regenerarPolizaProveedor(Integer idPoliza, Integer idCfd);

	/**
	 * The egreso variant also takes the exercise, as a LocalDate.
	 */
	public ResultadoWS regenerarPolizaEgresoProveedor(Integer idPoliza, Integer idCfd, LocalDate fechaEjercicio);

	public ResultadoWS regenerarPolizaEgresoPMProveedor(Integer idPoliza, Integer idPago);

	public ResultadoWS regenerarPolizaLector(Integer idPolizaLector, Integer idCfd);

	public ResultadoWS regenerarPolizaCliente(Integer idPoliza, Integer idDocumento);

	/**
	 * fecha is a free-form String here, so its accepted values are defined only by the
	 * implementation.
	 */
	public ResultadoWS regenerarPolizaIngresoCliente(Integer idPoliza, Integer idDocumento, String fecha);

	public ResultadoWS regenerarPolizaIngresoClienteLector(Integer idPoliza, Integer idCfd, String fecha);

	public ResultadoWS regenerarPolizaIngresoPMCliente(Integer idPoliza, Integer idPagoMultiple);

	/**
	 * Each batch variant takes an explicit id list plus an include-all flag, so a caller can
	 * either name the records or ask for all of them. The trailing forzar flag is passed to the
	 * implementation as is.
	 */
	public ResultadoWS regenerarPolizasProveedor(Integer idProveedor, List<Integer> idsPagos, boolean incluirTodosPagos, boolean forzar);

	public ResultadoWS regenerarPolizasCliente(Integer idCliente, List<Integer> idsCobros, boolean incluirTodosCobros, boolean forzar);

	public ResultadoWS regenerarPolizasClienteLector(Integer idCliente, List<Integer> idsLectores, boolean incluirTodosLectores, boolean forzar);

	public ResultadoWS regenerarPolizaClienteByIdCfd(Integer idCliente, Integer idCfd);

	/**
	 * This check returns a ResultadoWS rather than a list, so its findings travel in the general
	 * result object.
	 */
	public ResultadoWS getValidacionSaldosMes(FiltroReportesContablesVO filtro);

	/**
	 * Each import takes its whole input as a single String named csv and reports the outcome as an
	 * ImportacionResumen.
	 */
	public ImportacionResumen importarProductos(String csv);

	public ImportacionResumen importarSaldosIniciales(String csv);

	public ImportacionResumen importarPolizas(String csv);

	public ImportacionResumen importarCatalogoCuentas(String csv);

	public ImportacionResumen importarAnexoCuentas(String csv);

	public ImportacionResumen importarClientes(String csv);

	/**
	 * Regenera la poliza de devengamiento de la nomina especificada
	 * @param idNomina
	 * @return
	 */
	public ResultadoWS regenerarPolizaNominaLector(Integer idNomina);

	/**
	 * Regenera la poliza asincrona de la nomina especificada
	 * @param idNomina
	 * @return
	 */
	public ResultadoWS regenerarPolizaNominaAsincronaLector(Integer idNomina);

	/**
	 * The enum chooses the kind of relation, and idPadre is the primitive id of the record the
	 * accounts hang from.
	 */
	public List<CuentaContableRelacionTO> getCuentasContablesRelacionadas(TipoCuentaContableRelacionada tipoCuentaContableRelacionada, int idPadre);

	public List<Proyecto> getProyectosUnidadNegocio(int idUnidadNegocio);

	/**
	 * The list-shaped result fits the list input, unlike the single ResultadoWS of the other
	 * saves.
	 */
	public ResultadoWSListVO validarCuentasRelacionadas(List<CuentaContableRelacionTO> cuentasContablesRelacionadas);

	/**
	 * Two entry points share the same String input: this one returns an ImportacionResumen, and
	 * preparaMercanciasCartaPorte returns the parsed MercanciaVO list.
	 */
	public ImportacionResumen validarMercanciasCartaPorte(String excel);

	public List<MercanciaVO> preparaMercanciasCartaPorte(String excel);

	public List<ObjetoImpuestoVO> getConfiguracionesObjetosImpuestos();

	public ResultadoWS saveConfiguracionObjetoImpuestos(ConfiguracionObjetoImpuestosMO configuracionObjetoImpuesto);

	/**
	 * idCuentaAnt and idCuentaAct are primitive ints, while the entries to change are named by the
	 * Integer list idsPolizas.
	 */
	public ResultadoWS remplazarCuentaContablePoliza(List<Integer> idsPolizas, int idCuentaAnt, int idCuentaAct);

	/**
	 * Regresa un tipo de archivo
	 * @param id Id del tipo de archivo
	 * @return Tipo de archivo
	 */
	public TipoArchivoRepositorioTO getTipoArchivoById(int id);

	/**
	 * Busca tipos de archivo
	 * @param filter Criterios de busqueda
	 * @return Lista de tipos de archivo
	 */
	public List<TipoArchivoRepositorioTO> getTipoArchivoByEntity(TipoArchivoRepositorioTO filter);

	/**
	 * Guarda un tipo de archivo
	 * @param tipoArchivo Informacion a guardar
	 * @return Resultado de guardado
	 */
	public ResultadoWS saveTipoArchivo(TipoArchivoRepositorioTO tipoArchivo);

	/**
	 * Elimina un tipo de archivo
	 * @param tipoArchivo Informacion a eliminar
	 * @return Resultado de guardado
	 */
	public ResultadoWS deleteTipoArchivo(TipoArchivoRepositorioTO tipoArchivo);

	/**
	 * The result is an untyped list of Tupla, so its contents are defined by the implementation.
	 */
	public List<Tupla> getEspacioDisponibleUtilizado(Integer idEmpresa, Integer idEjercicio);

	/**
	 * Elimina un archivo del repositorio
	 * @param archivoRepositorioTO
	 * @param idEmpresa
	 * @param idEjercicio
	 * @return
	 */
	public ResultadoWS deleteArchivo(ArchivoRepositorioTO archivoRepositorioTO, Integer idEmpresa, Integer idEjercicio);

	/**
	 * Saving takes the same TO plus company and fiscal-year ids as deleteArchivo, so a file is
	 * placed within one company and one year.
	 */
	public ResultadoWS saveArchivo(ArchivoRepositorioTO archivoRepositorioTO, Integer idEmpresa, Integer idEjercicio);

	/**
	 * Lookup by id returns the TO, while getArchivoBySearch returns ArchivoRepositorioVO, so a
	 * search result is not the type that saveArchivo accepts.
	 */
	public ArchivoRepositorioTO getArchivoById(Integer idArchivoRepositorio);

	/**
	 * Estaa funcion sirve para buscar archivos por nombre del archivo
	 * @param archivoRepositorioTO
	 * @return
	 */
	public List<ArchivoRepositorioVO> getArchivoBySearch(ArchivoRepositorioTO archivoRepositorioTO);
}
