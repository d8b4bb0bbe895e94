/*
 * Forwards each ITesoreriaService operation to an HTTP endpoint under <baseUrl>/tesoreria/ through
 * the get, getList, post, postList and delete helpers of AbstractRestService, covering payment
 * accounts, account movements, bank reconciliations, and supplier CFD payments, attachments and
 * compensations. Queries needing a structured criterion go out as POST bodies, while reads keyed
 * by one id use GET with the id in the path. The delete calls send the whole entity as the request
 * body rather than an id in the path.
 */
package com.obvivia.facturable.local.services.rest;

import com.obvivia.facturable.comprobantesFiscales.to.CompensacionCfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.AcreditacionCfdProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.HistorialCfdProveedorInfoVO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaConciliacionBancariaVO;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fservices.domain.tesoreria.FiltroConciliacion;
import com.obvivia.facturable.fservices.domain.tesoreria.FiltroMovimiento;
import com.obvivia.facturable.fservices.domain.tesoreria.RequestConciliacion;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;

/**
 * Keeps no state beyond the url field, computed once per instance from baseUrl after the
 * superclass constructor has run.
 */
public class RestTesoreriaService extends AbstractRestService implements ITesoreriaService {

    /** Url. */
    private final String url = String.format("%s/tesoreria/", this.baseUrl);

    /**
     * {@inheritDoc}.
     */
    @Override
    public List<CuentaPagoVO> searchCuentasPago(CuentaPagoVO entidad) {
        // The account VO doubles as the search criterion and the result element type.
        return postList(this.url + "cuentas-pago/search", entidad, new ParameterizedTypeReference<List<CuentaPagoVO>>() {
        });
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public ResultadoWS saveCuentaPago(CuentaPagoVO entidad, int sucursalId) {
        // sucursalId travels as a path segment while the account is the body, e.g. branch 3 posts
        // to .../tesoreria/cuentas-pago/3.
        return post(this.url + "cuentas-pago/" + sucursalId, entidad, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public ResultadoWS deleteCuentaPago(CuentaPagoVO entidad) {
        // The account itself is the DELETE body, sent to the bare collection path.
        return delete(this.url + "cuentas-pago", entidad, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public List<MovimientoCuentaTO> searchMovimientos(FiltroMovimiento filtro) {
        return postList(this.url + "movimientos/search", filtro,
                new ParameterizedTypeReference<List<MovimientoCuentaTO>>() {
                });
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public ResultadoWS saveMovimientoAnticipoCliente(MovimientoCuentaTO entidad) {
        // Customer and supplier advances use separate sub-paths but the same MovimientoCuentaTO
        // body.
        return post(this.url + "movimientos/anticipo-cliente", entidad, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public ResultadoWS saveMovimientoAnticipoProveedor(MovimientoCuentaTO entidad) {
        return post(this.url + "movimientos/anticipo-proveedor", entidad, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public ResultadoWS saveMovimientoGeneralReferencias(MovimientoCuentaTO entidad, Boolean ingreso) {
        // The flag's string form becomes the entire query string with no parameter name, e.g. true
        // posts to .../movimientos/general?true.
        return post(this.url + "movimientos/general?" + ingreso, entidad, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public ResultadoWS saveMovimientoEntreCuentas(MovimientoCuentaTO entidad) {
        // Transfers between accounts post the movement to their own sub-path.
        return post(this.url + "movimientos/entre-cuentas", entidad, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public List<ResultadoBusquedaConciliacionBancariaVO> searchConciliacionesBancarias(FiltroConciliacion filtro) {
        // The list comes back as ResultadoBusquedaConciliacionBancariaVO, the same type
        // saveConciliacionBancaria accepts.
        return postList(this.url + "conciliaciones/search", filtro,
                new ParameterizedTypeReference<List<ResultadoBusquedaConciliacionBancariaVO>>() {
                });
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public ResultadoWS saveConciliacionBancaria(ResultadoBusquedaConciliacionBancariaVO entidad) {
        return post(this.url + "conciliaciones", entidad, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public ResultadoBusquedaConciliacionBancariaVO getConciliacionBancaria(RequestConciliacion request) {
        // One reconciliation is fetched by POST so the RequestConciliacion criteria can go in the
        // body; the reply is a single VO, not a list.
        return post(this.url + "conciliaciones/get", request,
                ResultadoBusquedaConciliacionBancariaVO.class);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public HistorialCfdProveedorInfoVO getHistorialPagosCompensacionesCfdProveedor(Integer idCfdProveedor) {
        // The Integer id is concatenated into the path, e.g. 45 gives
        // .../historial-pagos-proveedor/45.
        return get(this.url + "historial-pagos-proveedor/" + idCfdProveedor,
                HistorialCfdProveedorInfoVO.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS deletePagoProveedor(AcreditacionCfdProveedorVO pago) {
        // The payment VO is sent as the DELETE body to the collection path.
        return delete(this.url + "pagos-proveedor", pago, ResultadoWS.class);
    }
    
    @Override
	public List<AnexoTO> getAnexosCfdProveedor(Integer idCfdProveedor) {
		// Attachments are read per supplier CFD id and returned as a typed list.
		return getList(this.url + "anexos-proveedor/" + idCfdProveedor, new ParameterizedTypeReference<List<AnexoTO>>() {
		});
	}

	@Override
	public ResultadoWS saveAnexoCfdProveedor(AnexoTO entidad) {
		// Saving and deleting attachments share the anexos-proveedor path and differ only in HTTP
		// method.
		return post(this.url + "anexos-proveedor", entidad, ResultadoWS.class);
	}

	@Override
	public ResultadoWS deleteAnexoCfdProveedor(AnexoTO entidad) {
		// Like the other deletes here, the whole AnexoTO is the request body.
		return delete(this.url + "anexos-proveedor", entidad, ResultadoWS.class);
	}

	@Override
	public ResultadoWS generaExcelCfdProveedor(CfdProveedorFiltroVO filtro) {
		// The Excel export posts the filter and returns its outcome as a ResultadoWS.
		return post(this.url + "cfd-proveedor/excel", filtro, ResultadoWS.class);
	}

	public ResultadoWS deletePagoUnicoProveedor(AcreditacionCfdProveedorVO acreditacionCfdProveedorVO) {
		return null;
	}

	@Override
	public List<CompensacionCfdProveedorTO> getCompensacionesNotaCreditoProveedor(Integer idNotaCredito) {
		// Compensations are keyed by the credit note id in the path and read as a typed list.
		return getList(this.url + "compensaciones-nc-proveedor/" + idNotaCredito,
				new ParameterizedTypeReference<List<CompensacionCfdProveedorTO>>() {
				});
	}
}
