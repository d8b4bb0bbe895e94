/*
 * Declares the treasury contract: payment accounts, account movements of several kinds, bank
 * reconciliations, and supplier invoice payments, compensations, attachments and Excel export.
 * Each mutation returns a ResultadoWS. Searches take dedicated filter types, FiltroMovimiento and
 * FiltroConciliacion, or a CuentaPagoVO used as its own filter.
 */
package com.obvivia.facturable.fservices.api;

import com.obvivia.facturable.comprobantesFiscales.to.CompensacionCfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.AcreditacionCfdProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.HistorialCfdProveedorInfoVO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaConciliacionBancariaVO;
import com.obvivia.facturable.fservices.domain.tesoreria.FiltroConciliacion;
import com.obvivia.facturable.fservices.domain.tesoreria.FiltroMovimiento;
import com.obvivia.facturable.fservices.domain.tesoreria.RequestConciliacion;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * The abstract modifier is redundant, because Java interfaces are implicitly abstract.
 */
public abstract interface ITesoreriaService {
	
	public abstract List<CuentaPagoVO> searchCuentasPago(CuentaPagoVO filtro);
	
	/**
	 * The branch id is passed separately from the account, so callers must provide it
	 * themselves.
	 */
	public abstract ResultadoWS saveCuentaPago(CuentaPagoVO cuenta, int sucursalId);
	
	public abstract ResultadoWS deleteCuentaPago(CuentaPagoVO cuenta);
	
	public abstract List<MovimientoCuentaTO> searchMovimientos(FiltroMovimiento filtro);

	public abstract ResultadoWS saveMovimientoAnticipoCliente(MovimientoCuentaTO data);
	
	public abstract ResultadoWS saveMovimientoAnticipoProveedor(MovimientoCuentaTO data);
	
	/**
	 * bloqueaDocumento is a boxed Boolean, so it may be passed as null, and implementations must
	 * handle that case; the other movement saves take only the transfer object.
	 */
	public abstract ResultadoWS saveMovimientoGeneralReferencias(MovimientoCuentaTO data, Boolean bloqueaDocumento);
	
	public abstract ResultadoWS saveMovimientoEntreCuentas(MovimientoCuentaTO data);
	
	public abstract List<ResultadoBusquedaConciliacionBancariaVO> searchConciliacionesBancarias(FiltroConciliacion filtro);
	
	public abstract ResultadoWS saveConciliacionBancaria(ResultadoBusquedaConciliacionBancariaVO conciliacion);
	
	/**
	 * A reconciliation is fetched by a RequestConciliacion object rather than an id, and it comes
	 * back as the same VO type that saveConciliacionBancaria accepts.
	 */
	public abstract ResultadoBusquedaConciliacionBancariaVO getConciliacionBancaria(RequestConciliacion datos);
	
	/**
	 * Declared without abstract, which has the same effect in an interface. Its Integer id is
	 * boxed and so may be null, like the ids of the compensation and attachment lookups.
	 */
	public HistorialCfdProveedorInfoVO getHistorialPagosCompensacionesCfdProveedor(Integer idCfdProveedor);
	
	public abstract List<CompensacionCfdProveedorTO> getCompensacionesNotaCreditoProveedor(Integer idNotaCredito);
	
	public abstract ResultadoWS deletePagoProveedor(AcreditacionCfdProveedorVO formVO);
	
	public abstract List<AnexoTO> getAnexosCfdProveedor(Integer idCfdProveedor);
	
	public abstract ResultadoWS saveAnexoCfdProveedor(AnexoTO anexo);
	
	public abstract ResultadoWS deleteAnexoCfdProveedor(AnexoTO anexo);
	
	public abstract ResultadoWS generaExcelCfdProveedor(CfdProveedorFiltroVO data);
	
	/**
	 * Takes the same AcreditacionCfdProveedorVO as deletePagoProveedor.
	 */
	public abstract ResultadoWS deletePagoUnicoProveedor(AcreditacionCfdProveedorVO info);
}
