/*
 * Adapts the treasury operations of ITesoreriaService to a local TesoreriaService instance by
 * forwarding each call along with the current database session from SessionHelper. Filter and
 * request objects (FiltroMovimiento, FiltroConciliacion, RequestConciliacion) are unpacked into
 * the separate arguments TesoreriaService expects, while entity objects pass through unchanged. No
 * state is kept beyond the one delegate, so calls have no required order, and the session is read
 * fresh on each call.
 */
package com.obvivia.facturable.local.services;

import com.obvivia.facturable.comprobantesFiscales.to.CompensacionCfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.AcreditacionCfdProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.HistorialCfdProveedorInfoVO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaConciliacionBancariaVO;
import com.obvivia.facturable.fservices.TesoreriaService;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fservices.domain.tesoreria.FiltroConciliacion;
import com.obvivia.facturable.fservices.domain.tesoreria.FiltroMovimiento;
import com.obvivia.facturable.fservices.domain.tesoreria.RequestConciliacion;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class LocalTesoreriaService implements ITesoreriaService {

	/**
	 * One delegate per adapter instance, created eagerly; every method here forwards to it, so any
	 * state TesoreriaService keeps is shared across all calls on this object.
	 */
	private final TesoreriaService service = new TesoreriaService();

	@Override
	public List<CuentaPagoVO> searchCuentasPago(CuentaPagoVO entidad) {
		// The session is fetched per call rather than cached in a field, so a session change made
		// through SessionHelper takes effect on the next call without recreating this object.
		return service.searchCuentasPago(entidad, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveCuentaPago(CuentaPagoVO entidad, int sucursalId) {
		return service.saveCuentaPago(entidad, sucursalId, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS deleteCuentaPago(CuentaPagoVO entidad) {
		return service.deleteCuentaPago(entidad, SessionHelper.getDbSession());
	}

	@Override
	public List<MovimientoCuentaTO> searchMovimientos(FiltroMovimiento filtro) {
		// The filter's movement, account and date bounds are passed by position in the order
		// TesoreriaService declares; reordering these getters would silently swap arguments of the
		// same type, such as the two dates.
		return service.searchMovimientos(filtro.getMovimiento(), filtro.getCuentaPago(), filtro.getFechaInicio(),
				filtro.getFechaFin(), SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveMovimientoAnticipoCliente(MovimientoCuentaTO entidad) {
		return service.saveMovimientoAnticipoCliente(entidad, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveMovimientoAnticipoProveedor(MovimientoCuentaTO entidad) {
		return service.saveMovimientoAnticipoProveedor(entidad, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveMovimientoGeneralReferencias(MovimientoCuentaTO entidad, Boolean ingreso) {
		// The Boolean ingreso flag is forwarded as received, null included, so any null handling
		// happens inside TesoreriaService.
		return service.saveMovimientoGeneralReferencias(entidad, ingreso, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveMovimientoEntreCuentas(MovimientoCuentaTO entidad) {
		return service.saveMovimientoEntreCuentas(entidad, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoBusquedaConciliacionBancariaVO> searchConciliacionesBancarias(FiltroConciliacion filtro) {
		// Account, year, month and branch id are spread from the filter; here the branch id
		// travels inside the filter, whereas saveCuentaPago takes it as a separate parameter.
		return service.searchConciliacionesBancarias(filtro.getCuentaPago(), filtro.getAnio(), filtro.getMes(),
				filtro.getSucursalId(), SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveConciliacionBancaria(ResultadoBusquedaConciliacionBancariaVO entidad) {
		return service.saveConciliacionBancaria(entidad, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoBusquedaConciliacionBancariaVO getConciliacionBancaria(RequestConciliacion request) {
		// The request's ejercicio fills the slot that the search above fills with anio, between
		// the account and the month.
		return service.getConciliacionBancaria(request.getCuentaPago(), request.getEjercicio(), request.getMes(),
				SessionHelper.getDbSession());
	}

	@Override
	public HistorialCfdProveedorInfoVO getHistorialPagosCompensacionesCfdProveedor(Integer idCfdProveedor) {
		return service.getHistorialPagosCompensacionesCfdProveedor(idCfdProveedor, SessionHelper.getDbSession());
	}

	@Override
	public List<CompensacionCfdProveedorTO> getCompensacionesNotaCreditoProveedor(Integer idNotaCredito) {
		return service.getCompensacionesNotaCreditoProveedor(idNotaCredito, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS deletePagoProveedor(AcreditacionCfdProveedorVO pago) {
		return service.deletePagoProveedor(pago, SessionHelper.getDbSession());
	}

	@Override
	public List<AnexoTO> getAnexosCfdProveedor(Integer idCfdProveedor) {
		return service.getAnexosCfdProveedor(idCfdProveedor, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS saveAnexoCfdProveedor(AnexoTO entidad) {
		return service.saveAnexoCfdProveedor(entidad, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS deleteAnexoCfdProveedor(AnexoTO entidad) {
		return service.deleteAnexoCfdProveedor(entidad, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS generaExcelCfdProveedor(CfdProveedorFiltroVO filtro) {
		return service.generaExcelCfdProveedor(filtro, SessionHelper.getDbSession());
	}

	public ResultadoWS deletePagoUnicoProveedor(AcreditacionCfdProveedorVO vo) {
		// Unlike the other methods it has no @Override annotation, but it forwards the same way
		// with the current session.
		return service.deletePagoUnicoProveedor(vo, SessionHelper.getDbSession());
	}
}
