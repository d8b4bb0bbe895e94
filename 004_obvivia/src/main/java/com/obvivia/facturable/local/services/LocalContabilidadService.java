/*
 * Serves the accounting operations behind this interface: chart of accounts, fiscal years, pólizas
 * and their movements, SAT exports, cost centres, business units, adjustment periods, imports and
 * the file repository. Every public method except validarCuentasRelacionadas forwards its
 * arguments to the one ContabilidadService held in a field, adding the database session that
 * SessionHelper returns at the moment of the call. Results, validation and errors therefore all
 * come from ContabilidadService. The two private methods build a report title from a stored header
 * template and copy the session company's name, address and RFC into a report filter.
 */
package com.obvivia.facturable.local.services;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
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
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.CatalogosService;
import com.obvivia.facturable.fservices.ContabilidadService;
import com.obvivia.facturable.fservices.ProductoService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.domain.contabilidad.ConfiguracionObjetoImpuestosMO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.RegenerarPolizaCollection;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoCatalogoBase;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.domain.inventarios.PolizaCompleta;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.ResultadoWSListVO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalContabilidadService implements IContabilidadService {
	
	/**
	 * Built once per LocalContabilidadService, with fresh ProductoService and CatalogosService
	 * instances, and shared by every method. It is not given a session when it is built, so each
	 * call fetches SessionHelper.getDbSession() again, and a session changed in SessionHelper
	 * applies to the next call without rebuilding this object.
	 */
	ContabilidadService service = new ContabilidadService(new ProductoService(), new CatalogosService()); 
	
	@Override
	public List<CuentaContableTO> getCuentasContables() {
		return service.getCuentasContables(SessionHelper.getDbSession());
	}

	/**
	 * Afectables and padres reach separate service methods; this class does no filtering of its
	 * own on the lists returned.
	 */
	@Override
	public List<CuentaContableTO> getCuentasContablesAfectables() {
		return service.getCuentasContablesAfectables(SessionHelper.getDbSession());
	}

	@Override
	public List<CuentaContableTO> getCuentasContablesPadres() {
		return service.getCuentasContablesPadres(SessionHelper.getDbSession());
	}

	/**
	 * The filter object is forwarded as given; which of its fields narrow the search is decided in
	 * ContabilidadService.
	 */
	@Override
	public List<ResultadoBusquedaCuentaContableVO> searchCuentasContables(CuentaContableTO filtro) {
		return service.searchCuentasContables(filtro, SessionHelper.getDbSession());
	}

	/**
	 * A primitive int id means callers cannot pass null here; a missing account is reported
	 * however ContabilidadService reports it.
	 */
	@Override
	public CuentaContableTO findCuentaContable(int cuentaContableId) {
		return service.findCuentaContable(cuentaContableId, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveCuentaContable(CuentaContableTO to) {
		return service.saveCuentaContable(to, SessionHelper.getDbSession());
	}

	/**
	 * The activo flag travels with the id and is not applied here, so its effect is decided in
	 * ContabilidadService.
	 */
	@Override
	public ResultadoWS deleteCuentaContable(int cuentaContableId, boolean activo) {
		return service.deleteCuentaContable(cuentaContableId, activo, SessionHelper.getDbSession());
	}

	@Override
	public List<CodigoAgrupadorSatTO> getCodigosAgrupadoresSAT() {
		return service.getCodigosAgrupadoresSAT(SessionHelper.getDbSession());
	}

	@Override
	public List<RubroContableTO> getRubrosContables() {
		return service.getRubrosContables(SessionHelper.getDbSession());
	}

	@Override
	public List<CuentaEspecialVO> getCuentasEspeciales() {
		return service.getCuentasEspeciales(SessionHelper.getDbSession());
	}

	/**
	 * The whole list goes in one service call, so every special account the caller changed is sent
	 * together.
	 */
	@Override
	public ResultadoWS actualizarCuentaEspecial(List<CuentaEspecialVO> cuentasEspeciales) {
		return service.actualizarCuentaEspecial(cuentasEspeciales, SessionHelper.getDbSession());
	}

	/**
	 * The locales flag is forwarded unchanged; no merging or filtering of taxes happens in this
	 * class.
	 */
	@Override
	public List<ImpuestoVO> getConfiguracionContableImpuestos(boolean locales) {
		return service.getConfiguracionContableImpuestos(locales, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS actualizarCondiguracionesContablesImpuestos(List<ImpuestoVO> impuestos) {
		return service.actualizarCondiguracionesContablesImpuestos(impuestos, SessionHelper.getDbSession());
	}

	@Override
	public List<TipoPolizaTO> getTiposPoliza() {
		return service.getTiposPoliza(SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveTipoPoliza(TipoPolizaTO to) {
		return service.saveTipoPoliza(to, SessionHelper.getDbSession());
	}

	/**
	 * Nothing is cached here, so each call reaches the service again for whatever fiscal year it
	 * reports as current.
	 */
	@Override
	public EjercicioTO getEjercicioActual() {
		return service.getEjercicioActual(SessionHelper.getDbSession());
	}

	@Override
	public List<EjercicioTO> getEjercicios() {
		return service.getEjercicios(SessionHelper.getDbSession());
	}

	@Override
	public EjercicioTO getEjercicio(int id) {
		return service.getEjercicio(id, SessionHelper.getDbSession());
	}

	@Override
	public List<EjercicioTO> searchEjercicio(EjercicioTO ejercicio) {
		return service.searchEjercicio(ejercicio, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveEjercicio(EjercicioTO to) {
		return service.saveEjercicio(to, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS deleteEjercicio(int idEjercicio) {
		return service.deleteEjercicio(idEjercicio, SessionHelper.getDbSession());
	}

	/**
	 * cierreDefinitivo and procesar are both boolean and forwarded by position, so swapping them
	 * at a call site compiles but changes their meaning.
	 */
	@Override
	public ResultadoWS cierreEjercicio(EjercicioTO entidad, boolean cierreDefinitivo, boolean procesar) {
		return service.cierreEjercicio(entidad, cierreDefinitivo, procesar, SessionHelper.getDbSession());
	}

	/**
	 * mes is an int passed without any range check in this class.
	 */
	@Override
	public ResultadoWS recalcularEjercicio(EjercicioTO entidad, int mes) {
		return service.recalcularEjercicio(entidad, mes, SessionHelper.getDbSession());
	}

	/**
	 * saveCierresEjercicio and saveConsultasEjercicio share the same parameters, the fiscal year
	 * plus a list of MesReporte, and differ only in the service method they reach.
	 */
	@Override
	public ResultadoWS saveCierresEjercicio(EjercicioTO to, List<MesReporte> meses) {
		return service.saveCierresEjercicio(to, meses, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveConsultasEjercicio(EjercicioTO to, List<MesReporte> meses) {
		return service.saveConsultasEjercicio(to, meses, SessionHelper.getDbSession());
	}

	/**
	 * The full póliza travels as a PolizaCompleta; findPoliza returns the same type, so a loaded
	 * póliza can be handed back here unchanged.
	 */
	@Override
	public ResultadoWS savePoliza(PolizaCompleta poliza) {
		return service.savePoliza(poliza, SessionHelper.getDbSession());
	}

	/**
	 * updateMovimiento and deleteMovimiento work on MovimientoPolizaTO, while saveMovimiento and
	 * deletemovimiento take MovimientoTO; the two pairs reach different service methods.
	 */
	@Override
	public ResultadoWS updateMovimiento(MovimientoPolizaTO movimientoPoliza) {
		return service.updateMovimiento(movimientoPoliza, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS deleteMovimiento(MovimientoPolizaTO movimientoPoliza) {
		return service.deleteMovimiento(movimientoPoliza, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveMovimiento(MovimientoTO entidad) {
		return service.saveMovimiento(entidad, SessionHelper.getDbSession());
	}

	public ResultadoWS deletemovimiento(MovimientoTO entidad) {
		return service.deletemovimiento(entidad, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS deletePoliza(PolizaTO poliza) {
		return service.deletePoliza(poliza, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoBusquedaPolizaContableVO> searchPolizas(PolizaTO poliza) {
		return service.searchPolizas(poliza, SessionHelper.getDbSession());
	}

	@Override
	public PolizaCompleta findPoliza(int polizaId) {
		return service.findPoliza(polizaId, SessionHelper.getDbSession());
	}

	/**
	 * estatus is forwarded with the header; what true or false does to the póliza is decided in
	 * ContabilidadService.
	 */
	@Override
	public ResultadoWS afectarPoliza(PolizaTO header, boolean estatus) {
		return service.afectarPoliza(header, estatus, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS regenerarPolizaContabilidad(ResultadoBusquedaPolizaContableVO entidad) {
		return service.regenerarPolizaContabilidad(entidad, SessionHelper.getDbSession());
	}

	/**
	 * Batch form of regenerarPolizaContabilidad that returns a ResultadoWSListVO rather than a
	 * single ResultadoWS, so callers receive the outcome as a list result.
	 */
	@Override
	public ResultadoWSListVO regenerarPolizasContabilidad(RegenerarPolizaCollection entidad) {
		return service.regenerarPolizasContabilidad(entidad, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS generarPolizaComplementaria(ResultadoBusquedaPolizaContableVO entidad) {
		return service.generarPolizaComplementaria(entidad, SessionHelper.getDbSession());
	}

	/**
	 * Fills the given filter in place and returns nothing. The title is built first through
	 * armarTituloReporte, which reads idReporte, ejercicio, idEjercicio and filtroMeses, so those
	 * fields must already be set on the filter.
	 */
	private void preparaObjetoFiltroReportesContablesVO(FiltroReportesContablesVO filtro) {
		filtro.setTituloReporte(armarTituloReporte(filtro));
		// Each getter goes through SessionHelper.getEmpresa() again, so every field comes from
		// whichever company is in the session at the time of the call.
		filtro.setEmpresaNombre(SessionHelper.getEmpresa().getRazonSocial());
		// The address is calle, numExterior, numInterior and colonia joined by single spaces, then
		// " CP " and the postal code. Because each part is simply concatenated, an empty interior
		// number still keeps its spaces, leaving two spaces between the exterior number and the
		// colonia.
		filtro.setEmpresaDomicilio(SessionHelper.getEmpresa().getCalle() + " "
				+ SessionHelper.getEmpresa().getNumExterior() + " " + SessionHelper.getEmpresa().getNumInterior() + " "
				+ SessionHelper.getEmpresa().getColonia() + " CP " + SessionHelper.getEmpresa().getCodigoPostal());
		filtro.setEmpresaRFC(SessionHelper.getEmpresa().getRfc());
	}

	/**
	 * Returns the stored header with its placeholders filled in. It returns an empty string when
	 * no header exists for filtro.getIdReporte(), or when none of the three branches below
	 * matches, for example a header with only [mes] while several months are selected.
	 */
	private String armarTituloReporte(FiltroReportesContablesVO filtro) {
		String resultado = "";

		// A new EmpresaReporteBLImp is created on each call; the header is looked up by passing
		// the filter's idReporte together with the session's database.
		EmpresaReporteBLImp bl = new EmpresaReporteBLImp();
		EmpresaReporteTO to;
		to = bl.getEmpresaReporteByIdTipoComprobante(filtro.getIdReporte(), SessionHelper.getDbSession());
		if (to != null) {

			// Each of the three checks rebuilds resultado from the raw header. When several match,
			// the last matching one decides the title and the earlier replacements are discarded.
			if (to.getencabezado().contains("[anio]")) {
				// [anio] becomes the ejercicio value, turned into text by concatenating it with an
				// empty string.
				resultado = to.getencabezado().replace("[anio]", filtro.getEjercicio() + "");
			}

			// [mes] is filled only when filtroMeses names a single month. A comma-separated value
			// such as "1,2" skips this branch and leaves the [anio]-only result from above.
			if (to.getencabezado().contains("[mes]") && filtro.getFiltroMeses() != null
					&& !filtro.getFiltroMeses().contains(",")) {
				// filtroMeses must parse as an integer. With "3",
				// MesesBalanza.mesBalanzafromInt(3) supplies the long month name that replaces
				// [mes], and [anio] is filled again because this branch starts from the raw
				// header.
				String mesLargo = MesesBalanza.mesBalanzafromInt(Integer.parseInt(filtro.getFiltroMeses())).getMesLargo();
				resultado = to.getencabezado().replace("[anio]", filtro.getEjercicio() + "").replace("[mes]", mesLargo);
			}

			// Either day token enables this branch. Unlike the [mes] check it makes no comma test,
			// so filtroMeses must still hold a single integer or Integer.parseInt throws
			// NumberFormatException.
			if ((to.getencabezado().contains("[dia1]") || to.getencabezado().contains("[dia2]"))
					&& filtro.getFiltroMeses() != null) {

				// The last day comes from PolizaBLImp.ultimoDiaPolizasMes, queried with a PolizaTO
				// that carries only idEjercicio and mes.
				PolizaBLImp polizaBL = new PolizaBLImp();
				PolizaTO filtroPoliza = new PolizaTO();
				filtroPoliza.setIdEjercicio(filtro.getIdEjercicio());
				filtroPoliza.setMes(Integer.parseInt(filtro.getFiltroMeses()));

				String ultimoDia = polizaBL.ultimoDiaPolizasMes(filtroPoliza, SessionHelper.getDbSession());

				// [dia1] is always the literal "1" and [dia2] the string returned above. [anio]
				// and [mes] are not replaced in this branch, so a header that combines them with
				// day tokens keeps those tokens.
				resultado = to.getencabezado().replace("[dia1]", "1").replace("[dia2]", ultimoDia);
			}

		}

		return resultado;
	}

	/**
	 * getCatalogoBase and cambiarCatalogoBase take the same TipoCatalogoBase value and pass it to
	 * the service unchanged.
	 */
	@Override
	public List<ResultadoBusquedaCuentaContableVO> getCatalogoBase(TipoCatalogoBase catalogo) {
		return service.getCatalogoBase(catalogo, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS cambiarCatalogoBase(TipoCatalogoBase catalogo) {
		return service.cambiarCatalogoBase(catalogo, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveExportacionSat(ExportacionSatTO entidad) {
		return service.saveExportacionSat(entidad, SessionHelper.getDbSession());
	}

	@Override
	public List<ExportacionSatTO> searchExportacionesSat(ExportacionSatTO entidad) {
		return service.searchExportacionesSat(entidad, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS deleteExportacionSat(int idExportacion) {
		return service.deleteExportacionSat(idExportacion, SessionHelper.getDbSession());
	}

	/**
	 * The export detail getters take a boxed Integer id forwarded as is, so a null id reaches
	 * ContabilidadService unchanged. Each one returns a different section of the stored export:
	 * pólizas, DIOT, accounts or cash flows.
	 */
	@Override
	public List<PolizaExportacionSatTO> getDetalleExportacionSatPolizas(Integer idExportacion) {
		return service.getDetalleExportacionSatPolizas(idExportacion, SessionHelper.getDbSession());
	}

	@Override
	public List<ReporteDiotExportacionSatTO> getDetalleExportacionSatDiot(Integer idExportacion) {
		return service.getDetalleExportacionSatDiot(idExportacion, SessionHelper.getDbSession());
	}

	/**
	 * DIOT detail comes in four forms, summary rows and detailed rows, each with a Totales
	 * variant, and each form reaches its own service method.
	 */
	@Override
	public List<ReporteDIotExportacionDetalladoVO> getDetalleExportacionSatDiotDetallado(Integer idExportacion) {
		return service.getDetalleExportacionSatDiotDetallado(idExportacion, SessionHelper.getDbSession());
	}

	@Override
	public List<ReporteDiotExportacionSatTO> getDetalleExportacionSatDiotTotales(Integer idExportacion) {
		return service.getDetalleExportacionSatDiotTotales(idExportacion, SessionHelper.getDbSession());
	}

	@Override
	public List<ReporteDIotExportacionDetalladoVO> getDetalleExportacionSatDiotDetalladoTotales(
			Integer idExportacion) {
		return service.getDetalleExportacionSatDiotDetalladoTotales(idExportacion, SessionHelper.getDbSession());
	}

	@Override
	public List<CuentaContableExportacionSatTO> getDetalleExportacionSatCuentas(Integer idExportacion) {
		return service.getDetalleExportacionSatCuentas(idExportacion, SessionHelper.getDbSession());
	}

	/**
	 * Unlike its sibling getters, the balances query takes the whole ExportacionSatTO rather than
	 * an id, so any fields the service reads must be populated on it.
	 */
	@Override
	public List<CuentaContableSaldoExportacionSatTO> getDetalleExportacionSatSaldos(ExportacionSatTO entidad) {
		return service.getDetalleExportacionSatSaldos(entidad, SessionHelper.getDbSession());
	}

	@Override
	public List<ReporteFlujosExportacionSatVO> getDetalleExportacionSatFlujosEfectivo(Integer idExportacion) {
		return service.getDetalleExportacionSatFlujosEfectivo(idExportacion, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoBusquedaPolizaContableVO> getPolizasRelacionadas(ResultadoBusquedaPolizaContableVO entidad) {
		return service.getPolizasRelacionadas(entidad, SessionHelper.getDbSession());
	}

	@Override
	public List<RfcTO> getEntidades() {
		return service.getEntidades(SessionHelper.getDbSession());
	}

	/**
	 * LinkedHashMap iterates in insertion order, so the indicators come out in the order
	 * ContabilidadService inserted them.
	 */
	@Override
	public LinkedHashMap<String, BigDecimal> getIndicadoresIva() {
		return service.getIndicadoresIva(SessionHelper.getDbSession());
	}

	@Override
	public LinkedHashMap<String, BigDecimal> getIndicadorAntiguedad() {
		return service.getIndicadorAntiguedad(SessionHelper.getDbSession());
	}

	public Map<String, BigDecimal> getIndicadoresBancos() {
		return service.getIndicadoresBancos(SessionHelper.getDbSession());
	}

	@Override
	public LinkedHashMap<String, BigDecimal> getIndicadoresCtas() {
		return service.getIndicadoresCtas(SessionHelper.getDbSession());
	}

	@Override
	public LinkedHashMap<String, BigDecimal> getIndicadorVentas() {
		return service.getIndicadorVentas(SessionHelper.getDbSession());
	}

	/**
	 * Both ids are boxed Integers passed straight through; what a null idSucursal or idCentro
	 * means for the result is left to ContabilidadService.
	 */
	public List<SucursalCentroCostoTO> getCentrosCostoSucursal(Integer idSucursal, Integer idCentro) {
		return service.getCentrosCostoSucursal(idSucursal, idCentro, SessionHelper.getDbSession());
	}

	@Override
	public List<ProveedorCentroCostoTO> getCentrosCostosProveedor(Integer idProveedor, Integer idCentro) {
		return service.getCentrosCostosProveedor(idProveedor, idCentro, SessionHelper.getDbSession());
	}

	/**
	 * Cost centres linked to SAT keys are looked up by a String claveSAT instead of a numeric id.
	 */
	@Override
	public List<ClaveSATCentroCostoTO> getCentrosCostosClaveSAT(String claveSAT, Integer idCentro) {
		return service.getCentrosCostosClaveSAT(claveSAT, idCentro, SessionHelper.getDbSession());
	}

	@Override
	public List<SucursalUnidadNegocioTO> getUnidadesNegocioSucursal(int idSucursal) {
		return service.getUnidadesNegocioSucursal(idSucursal, SessionHelper.getDbSession());
	}

	@Override
	public List<ProductoUnidadNegocioTO> getUnidadesNegocioProducto(int idProducto) {
		return service.getUnidadesNegocioProducto(idProducto, SessionHelper.getDbSession());
	}

	/**
	 * The cost-centre assignments and the branches they apply to arrive as two lists and are
	 * forwarded together in one service call. The proveedor, SAT-key and business-unit save
	 * methods below use the same list-pair shape.
	 */
	public ResultadoWS saveSucursalesCentrosCostos(List<SucursalCentroCostoTO> centros,
			List<SucursalTO> sucursales) {
		return service.saveSucursalesCentrosCostos(centros, sucursales, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveProveedoresCentrosCostos(List<ProveedorCentroCostoTO> centros,
			List<ProveedorVO> proveedores) {
		return service.saveProveedoresCentrosCostos(centros, proveedores, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveClavesSATCentrosCostos(List<ClaveSATCentroCostoTO> centros, List<String> claves) {
		return service.saveClavesSATCentrosCostos(centros, claves, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveSucursalUnidadesNegocios(List<SucursalUnidadNegocioTO> unidades,
			List<SucursalTO> sucursales) {
		return service.saveSucursalUnidadesNegocios(unidades, sucursales, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveProductoUnidadesNegocios(List<ProductoUnidadNegocioTO> unidades,
			List<ProductoBase> productos) {
		return service.saveProductoUnidadesNegocios(unidades, productos, SessionHelper.getDbSession());
	}

	@Override
	public List<ReporteFinancieroTO> getReportesFinancieros() {
		return service.getReportesFinancieros(SessionHelper.getDbSession());
	}

	@Override
	public List<GrupoRubroVO> getGruposByReporteFinanciero(Integer idReporteFinanciero) {
		return service.getGruposByReporteFinanciero(idReporteFinanciero, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS guardarDetalleReporteFinanciero(Integer idReporteFinanciero, List<GrupoRubroVO> grupos) {
		return service.guardarDetalleReporteFinanciero(idReporteFinanciero, grupos, SessionHelper.getDbSession());
	}

	@Override
	public List<PeriodoAjusteVO> getPeriodosAjuste() {
		return service.getPeriodosAjuste(SessionHelper.getDbSession());
	}

	/**
	 * searchPeriodosAjuste narrows the periods by a PeriodoAjusteTO, while getPeriodosAjuste takes
	 * no filter; both return PeriodoAjusteVO.
	 */
	public List<PeriodoAjusteVO> searchPeriodosAjuste(PeriodoAjusteTO periodoAjusteTO) {
		return service.searchPeriodosAjuste(periodoAjusteTO, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS savePeriodosAjuste(List<PeriodoAjusteVO> periodos) {
		return service.savePeriodosAjuste(periodos, SessionHelper.getDbSession());
	}

	/**
	 * This regeneration is keyed by a TipoPoliza plus the origin id and póliza id; the specific
	 * regenerar methods below name their source document id directly instead.
	 */
	@Override
	public ResultadoWS regenerarPolizaDocumento(TipoPoliza tipoPoliza, Integer idOrigen, Integer idPoliza) {
		return service.regenerarPolizaDocumento(tipoPoliza, idOrigen, idPoliza, SessionHelper.getDbSession());
	}

	public ResultadoWS regenerarPolizaProveedor(Integer idPoliza, Integer idCfd) {
		return service.regenerarPolizaProveedor(idPoliza, idCfd, SessionHelper.getDbSession());
	}

	/**
	 * The date arrives as a LocalDate here but as a String in the ingreso-cliente variants;
	 * neither form is parsed or converted in this class.
	 */
	@Override
	public ResultadoWS regenerarPolizaEgresoProveedor(Integer idPoliza, Integer idCfd, LocalDate fecha) {
		return service.regenerarPolizaEgresoProveedor(idPoliza, idCfd, fecha, SessionHelper.getDbSession());
	}

	public ResultadoWS regenerarPolizaLector(Integer idPoliza, Integer idCfd) {
		return service.regenerarPolizaLector(idPoliza, idCfd, SessionHelper.getDbSession());
	}

	public ResultadoWS regenerarPolizaCliente(Integer idPoliza, Integer idDocumento) {
		return service.regenerarPolizaCliente(idPoliza, idDocumento, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS regenerarPolizaIngresoCliente(Integer idPoliza, Integer idDocumento, String fecha) {
		return service.regenerarPolizaIngresoCliente(idPoliza, idDocumento, fecha, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS regenerarPolizaIngresoClienteLector(Integer idPoliza, Integer idDocumento, String fecha) {
		return service.regenerarPolizaIngresoClienteLector(idPoliza, idDocumento, fecha, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS regenerarPolizaIngresoPMCliente(Integer idPoliza, Integer idPagoMultiple) {
		return service.regenerarPolizaIngresoPMCliente(idPoliza, idPagoMultiple, SessionHelper.getDbSession());
	}

	/**
	 * regenerarDiario and regenerarComp are booleans forwarded by position, so their order at the
	 * call site matters; the list of póliza ids is forwarded as given.
	 */
	@Override
	public ResultadoWS regenerarPolizasProveedor(Integer idCfd, List<Integer> polizas, boolean regenerarDiario,
			boolean regenerarComp) {
		return service.regenerarPolizasProveedor(idCfd, polizas, regenerarDiario, regenerarComp,
				SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS regenerarPolizasCliente(Integer idDocumento, List<Integer> polizas, boolean regenerarDiario,
			boolean regenerarComp) {
		return service.regenerarPolizasCliente(idDocumento, polizas, regenerarDiario, regenerarComp,
				SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS regenerarPolizasClienteLector(Integer idCfd, List<Integer> polizas, boolean regenerarDiario,
			boolean regenerarComp) {
		return service.regenerarPolizasClienteLector(idCfd, polizas, regenerarDiario, regenerarComp,
				SessionHelper.getDbSession());
	}

	/**
	 * Counterpart of regenerarPolizaCliente that passes an idCfd rather than an idDocumento.
	 */
	public ResultadoWS regenerarPolizaClienteByIdCfd(Integer idPoliza, Integer idCfd) {
		return service.regenerarPolizaClienteByIdCfd(idPoliza, idCfd, SessionHelper.getDbSession());
	}

	@Override
	public List<CentroCostoTO> getCentrosCosto(CentroCostoTO filtro) {
		return service.getCentrosCosto(filtro, SessionHelper.getDbSession());
	}

	@Override
	public List<CentroCostoTO> getProyectoCentrosCosto(int idProyecto) {
		return service.getProyectoCentrosCosto(idProyecto, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveCentroCosto(CentroCostoTO to) {
		return service.saveCentroCosto(to, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS deleteCentroCosto(Integer id) {
		return service.deleteCentroCosto(id, SessionHelper.getDbSession());
	}

	@Override
	public List<CentroCostoTO> searchCentrosCostos(CentroCostoTO entidad) {
		return service.searchCentrosCostos(entidad, SessionHelper.getDbSession());
	}

	@Override
	public List<UnidadNegocioTO> searchUnidadesNegocio(UnidadNegocioTO entidad) {
		return service.searchUnidadesNegocio(entidad, SessionHelper.getDbSession());
	}

	@Override
	public List<UnidadNegocioTO> getUnidadesNegocio(UnidadNegocioTO filtro) {
		return service.getUnidadesNegocio(filtro, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveUnidadNegocio(UnidadNegocioTO unidadNegocioTO) {
		return service.saveUnidadNegocio(unidadNegocioTO, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS deleteUnidadNegocio(Integer id) {
		return service.deleteUnidadNegocio(id, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS getValidacionSaldosMes(FiltroReportesContablesVO filtroObj) {
		return service.getValidacionSaldosMes(filtroObj, SessionHelper.getDbSession());
	}

	/**
	 * Each importar method hands the archivo string to ContabilidadService without reading it;
	 * this class neither opens nor checks it, and the outcome comes back as an ImportacionResumen.
	 */
	@Override
	public ImportacionResumen importarProductos(String archivo) {
		return service.importarProductos(archivo, SessionHelper.getDbSession());
	}

	@Override
	public ImportacionResumen importarSaldosIniciales(String archivo) {
		return service.importarSaldosIniciales(archivo, SessionHelper.getDbSession());
	}

	@Override
	public ImportacionResumen importarPolizas(String archivo) {
		return service.importarPolizas(archivo, SessionHelper.getDbSession());
	}

	@Override
	public ImportacionResumen importarCatalogoCuentas(String archivo) {
		return service.importarCatalogoCuentas(archivo, SessionHelper.getDbSession());
	}

	@Override
	public ImportacionResumen importarAnexoCuentas(String archivo) {
		return service.importarAnexoCuentas(archivo, SessionHelper.getDbSession());
	}

	@Override
	public ImportacionResumen importarClientes(String archivo) {
		return service.importarClientes(archivo, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS regenerarPolizaNominaLector(Integer idProcesoExterno) {
		return service.regenerarPolizaNominaLector(idProcesoExterno, SessionHelper.getDbSession());
	}

	/**
	 * The TipoCuentaContableRelacionada value and the parent id are forwarded together and
	 * unchanged.
	 */
	@Override
	public List<CuentaContableRelacionTO> getCuentasContablesRelacionadas(
			TipoCuentaContableRelacionada tipoCuentaContableRelacionada, int idPadre) {
		return service.getCuentasContablesRelacionadas(tipoCuentaContableRelacionada, idPadre,
				SessionHelper.getDbSession());
	}

	@Override
	public List<Proyecto> getProyectosUnidadNegocio(int idUnidad) {
		return service.getProyectosUnidadNegocio(idUnidad, SessionHelper.getDbSession());
	}

	/**
	 * The only method here that passes no database session, so ContabilidadService handles these
	 * accounts without a session from SessionHelper.
	 */
	public ResultadoWSListVO validarCuentasRelacionadas(List<CuentaContableRelacionTO> cuentas) {
		return service.validarCuentasRelacionadas(cuentas);
	}

	/**
	 * validarMercanciasCartaPorte returns an ImportacionResumen, while preparaMercanciasCartaPorte
	 * returns the MercanciaVO list, both from the same kind of archivo string.
	 */
	@Override
	public ImportacionResumen validarMercanciasCartaPorte(String archivo) {
		return service.validarMercanciasCartaPorte(archivo, SessionHelper.getDbSession());

	}

	@Override
	public List<MercanciaVO> preparaMercanciasCartaPorte(String archivo) {
		return service.preparaMercanciasCartaPorte(archivo, SessionHelper.getDbSession());
	}

	public List<ObjetoImpuestoVO> getConfiguracionesObjetosImpuestos() {
		return service.getConfiguracionesObjetosImpuestos(SessionHelper.getDbSession());
	}

	public ResultadoWS saveConfiguracionObjetoImpuestos(ConfiguracionObjetoImpuestosMO data) {
		return service.saveConfiguracionObjetoImpuestos(data, SessionHelper.getDbSession());
	}

	/**
	 * idCuentaAnt and idCuentaAct are both int and passed by position, so swapping them at a call
	 * site compiles but reverses the replacement.
	 */
	public ResultadoWS remplazarCuentaContablePoliza(List<Integer> polizas, int idCuentaAnt, int idCuentaAct) {
		return service.remplazarCuentaContablePoliza(polizas, idCuentaAnt, idCuentaAct, SessionHelper.getDbSession());
	}

	public ResultadoWS regenerarPolizaEgresoPMProveedor(Integer idPoliza, Integer idPagoMultiple) {
		return service.regenerarPolizaEgresoPMProveedor(idPoliza, idPagoMultiple, SessionHelper.getDbSession());
	}

	public List<TipoPolizaTO> searchTiposPoliza(TipoPolizaTO filtro) {
		return service.searchTiposPoliza(filtro, SessionHelper.getDbSession());
	}

	public ResultadoWS deleteTipoPoliza(int id) {
		return service.deleteTipoPoliza(id, SessionHelper.getDbSession());
	}

	/**
	 * Takes only the process id, like regenerarPolizaNominaLector, and reaches a separate service
	 * method.
	 */
	public ResultadoWS regenerarPolizaNominaAsincronaLector(Integer idProc) {
		return service.regenerarPolizaNominaAsincronaLector(idProc, SessionHelper.getDbSession());
	}

	public TipoArchivoRepositorioTO getTipoArchivoById(int id) {
		return service.getTipoArchivoById(id, SessionHelper.getDbSession());
	}

	public List<TipoArchivoRepositorioTO> getTipoArchivoByEntity(TipoArchivoRepositorioTO to) {
		return service.getTipoArchivoByEntity(to, SessionHelper.getDbSession());
	}

	public ResultadoWS saveTipoArchivo(TipoArchivoRepositorioTO to) {
		return service.saveTipoArchivo(to, SessionHelper.getDbSession());
	}

	public ResultadoWS deleteTipoArchivo(TipoArchivoRepositorioTO to) {
		return service.deleteTipoArchivo(to, SessionHelper.getDbSession());
	}

	/**
	 * id and tipoEntidad are forwarded as a pair, the same pair that saveArchivo and deleteArchivo
	 * take alongside the file.
	 */
	public List<Tupla> getEspacioDisponibleUtilizado(Integer id, Integer tipoEntidad) {
		return service.getEspacioDisponibleUtilizado(id, tipoEntidad, SessionHelper.getDbSession());
	}

	/**
	 * deleteArchivo and saveArchivo need the ArchivoRepositorioTO plus the owning id and
	 * tipoEntidad; the boxed ids pass through unchanged, including null.
	 */
	public ResultadoWS deleteArchivo(ArchivoRepositorioTO archivoTO, Integer id, Integer tipoEntidad) {
		return service.deleteArchivo(archivoTO, id, tipoEntidad, SessionHelper.getDbSession());
	}

	public ResultadoWS saveArchivo(ArchivoRepositorioTO archivoTO, Integer id, Integer tipoEntidad) {
		return service.saveArchivo(archivoTO, id, tipoEntidad, SessionHelper.getDbSession());
	}

	public ArchivoRepositorioTO getArchivoById(Integer idArchivo) {
		return service.getArchivoById(idArchivo, SessionHelper.getDbSession());
	}

	/**
	 * The search uses an ArchivoRepositorioTO as its filter, while getArchivoById fetches a single
	 * entry by its boxed id.
	 */
	public List<ArchivoRepositorioVO> getArchivoBySearch(ArchivoRepositorioTO archivoTO) {
		return service.getArchivoBySearch(archivoTO, SessionHelper.getDbSession());
	}

}
