/*
 * Records what follows from a point-of-sale sale and from undoing it: loyalty, seller commission,
 * a stock exit or return, a credit record for the part paid under key "99", and rows in the
 * client's historical report ledger. Each ledger method builds a row whose saldoAnterior is read
 * from the client's current balance. Its saldoActual adds or subtracts the amount times the
 * exchange rate, so the order the methods run in sets the chain of balances.
 * revierteVentaMovimientos drives the reversal in a fixed order. Business objects are created
 * fresh per call, and the only things passed between steps are the DBSessionTO and the sale
 * object.
 */
package com.obvivia.facturable.extra.pos.helpers;

import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico.HistoricoReporteCfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico.HistoricoReporteCfdPartidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.services.ComisionService;
import com.obvivia.facturable.comprobantesFiscales.to.HistoricoReporteCfdPartidaTO;
import com.obvivia.facturable.comprobantesFiscales.to.HistoricoReporteCfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVentaComision;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.bls.PagoCampoBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaCreditoBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.extra.pos.domain.PagoCampo;
import com.obvivia.facturable.extra.pos.domain.VentaCredito;
import com.obvivia.facturable.extra.pos.services.LealtadService;
import com.obvivia.facturable.inventarios.blimp.EntradaMercanciasBLImp;
import com.obvivia.facturable.inventarios.blimp.ExistenciaBLImp;
import com.obvivia.facturable.inventarios.blimp.SalidaMercanciasBLImp;
import com.obvivia.facturable.inventarios.enums.TipoOrigenEntrada;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.enums.TipoSalida;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosHelper {

	private static final Logger logger = LoggerFactory.getLogger(PosHelper.class);
	
	/**
	 * Delegates to a new LealtadService for this sale and session; nothing is returned.
	 */
	public void aplicarLealtad(PosVentaVO vo, DBSessionTO session) {
		LealtadService service = new LealtadService();
		service.aplicaEsquemaLealtad(vo, session);
	}
	
	/**
	 * Turns the seller id and the account seller id into records. An id of zero or less skips its
	 * lookup and leaves that side null. A commission is generated only when the selling seller is
	 * found; the account seller may stay null.
	 */
	public void generarComision(PosVentaVO vo, DBSessionTO session) {
		VendedorBLImp vbl = new VendedorBLImp();
		VendedorTO vendedor = null;
		if (vo.getIdVendedor() > 0) {			
			vendedor = vbl.getVendedorById(vo.getIdVendedor(), session);
		}								
		VendedorTO vendedorCta = null;
		if (vo.getIdVendedorCuenta() > 0) {			
			vendedorCta = vbl.getVendedorById(vo.getIdVendedorCuenta(), session);
		}		
		if (vendedor != null) {
			generarComision(vo, vendedor, vendedorCta, session);
		}			
	}
	
	/**
	 * Passes true as the last flag only when saldoPendiente compares equal to zero, so 0.00 counts
	 * as fully paid and any pending amount passes false. A null seller does nothing. Any exception
	 * from the service is logged and swallowed, so a failed commission does not stop the caller.
	 */
	public void generarComision(PosVentaVO vo, VendedorTO vendedor, VendedorTO vendedorCuenta, DBSessionTO session) {
		ComisionService service = new ComisionService(session);
		if (vendedor != null) {
			try {
				service.generaComision(vo, vo.getClienteId(), vendedor, vendedorCuenta, TipoVentaComision.POS_VENTA, vo.getSaldoPendiente().compareTo(BigDecimal.ZERO) == 0);
			} catch(Exception e) {
				logger.error(e.getMessage(),e);
			}
		}
	}
	
	/**
	 * Builds one stock exit document for the sale, marked as affected and tied to the sale id and
	 * folio, with a line for each product that moves stock in idAlmacen. The document is inserted
	 * only if at least one line qualifies.
	 */
	public void actualizaInventario(PosVentaVO venta, int idAlmacen, DBSessionTO session) {
		
		SalidaMercanciasTO salida = new SalidaMercanciasTO();
		salida.setFecha(venta.getFecha());
		salida.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		salida.setMotivo(String.format("Salida Automatica pos folio:%s", venta.getFolio()));
		salida.setReferencia(venta.getFolio());
		salida.setTipoSalida(TipoSalida.VENTA);
		salida.setIdOrigen((int)venta.getId());
		salida.setOrigenSalida(TipoOrigenSalida.POS_VENTA);
		salida.setPartidas(new ArrayList<>());
		for(VentaPartidaVO partida : venta.getPartidas()) {
			// A line qualifies when its product tracks inventory itself or has a parent
			// (idProductoPadre > 0). Example: a non-inventoriable child with parent 7 is still
			// considered, while a non-inventoriable product with no parent is skipped.
			if (partida.getProducto().isInventariable() || partida.getProducto().getIdProductoPadre() > 0) {
				if(partida.getProducto().getIdProductoPadre() > 0) {
					ProductoBLImp prodBl = new ProductoBLImp();
					// For a child product the parent is loaded for this warehouse. The line is
					// kept when the parent is not found or tracks inventory, and dropped when the
					// parent exists but does not. A kept line carries the child's own id, quantity
					// and unit.
					ProductoVentaVO padre = prodBl.getProductoVentaById(partida.getProducto().getIdProductoPadre(), idAlmacen, session);
					if (padre == null || padre.isInventariable()) {
						SalidaMercanciasPartidaTO partidaSalidaTO = new SalidaMercanciasPartidaTO();
						partidaSalidaTO.setCantidad(partida.getCantidad());
						partidaSalidaTO.setIdAlmacenSalida(idAlmacen);
						partidaSalidaTO.setIdProducto(partida.getProductoId());
						partidaSalidaTO.setDescripcion(partida.getProducto().getProducto());
						partidaSalidaTO.setCodigo(partida.getProducto().getCodigo());
						partidaSalidaTO.setIdUnidadMedida(partida.getProducto().getUnidad().getidUnidad());
						// costoBase is only a first value, because the pass below replaces both
						// price and cost. It must still be non-null here, since it is multiplied.
						partidaSalidaTO.setPrecioSalida(partida.getProducto().getCostoBase());
						partidaSalidaTO.setCostoSalida(partida.getProducto().getCostoBase().multiply(partida.getCantidad()));
						salida.getPartidas().add(partidaSalidaTO);
					}
				} else {				
					SalidaMercanciasPartidaTO partidaSalidaTO = new SalidaMercanciasPartidaTO();
					partidaSalidaTO.setCantidad(partida.getCantidad());
					partidaSalidaTO.setIdAlmacenSalida(idAlmacen);
					partidaSalidaTO.setIdProducto(partida.getProductoId());
					partidaSalidaTO.setDescripcion(partida.getProducto().getProducto());
					partidaSalidaTO.setCodigo(partida.getProducto().getCodigo());
					partidaSalidaTO.setIdUnidadMedida(partida.getProducto().getUnidad().getidUnidad());
					partidaSalidaTO.setPrecioSalida(partida.getProducto().getCostoBase());
					partidaSalidaTO.setCostoSalida(partida.getProducto().getCostoBase().multiply(partida.getCantidad()));
					salida.getPartidas().add(partidaSalidaTO);
				}
			}
		}
		
		if (salida.getPartidas().size() > 0) {
			for(SalidaMercanciasPartidaTO partida : salida.getPartidas()) {
				// Every line is repriced with the average cost of its product in its warehouse,
				// and its cost becomes cantidad times that average. Example: 3 units at an average
				// of 12.50 give costoSalida 37.50.
				partida.setPrecioSalida(new ExistenciaBLImp().getCostoPromedioPartida(partida.getIdAlmacenSalida(), partida.getIdProducto(), session));
				partida.setCostoSalida(partida.getCantidad().multiply(partida.getPrecioSalida()));
			}
			SalidaMercanciasBLImp salidaBL = new SalidaMercanciasBLImp();
			// Inserted with false as the second argument. With no qualifying lines, nothing is
			// written.
			salidaBL.insert(salida, false, session);
		}
	}

	/**
	 * Asks the stock entry layer for a return of the exits whose origin is this POS sale, typed as
	 * a POS-sale return, and hands back its result unchanged. The id is cast to int.
	 */
	public ResultadoWS revierteInventario(long ventaId, DBSessionTO session) {
		EntradaMercanciasBLImp entradaBL = new EntradaMercanciasBLImp();
		return entradaBL.generarDevolucion((int)ventaId, TipoOrigenSalida.POS_VENTA, TipoOrigenEntrada.DEVOLUCION_POS_VENTA, session);
	}
	
	/**
	 * A credit record is saved only when some part of the sale is on credit; a credit of zero
	 * writes nothing.
	 */
	public void generaVentaCredito(PosVentaVO venta, DBSessionTO session) {
		BigDecimal credito = montoACredito(venta, session);
		if (credito.compareTo(BigDecimal.ZERO) > 0) {			
			VentaCreditoBlImp creditoBlImp = new VentaCreditoBlImp();
			// The second argument is the total minus the credit part. Example: a total of 100 with
			// 30 paid under key "99" gives credito 30 and passes 70.
			creditoBlImp.save(venta, venta.getTotal().subtract(credito), session);
		}		
	}

	/**
	 * Order matters because each ledger row reads the client's current balance. Payment rows are
	 * offset first, then every field payment is deleted and offset, and the sale cancellation row
	 * comes last. facturada only picks the movement type of that final row.
	 */
	public void revierteVentaMovimientos(PosVentaVO venta, boolean facturada, DBSessionTO session) {
		
		insertMovimientoCancelacionVentaFormaPago((int)venta.getId(), venta.getFormasPago(), session);
		
		PagoCampoBlImp pagoCBLImp = new PagoCampoBlImp();
		// Field payments are looked up with the sale id used as the credit id. Each one is deleted
		// before its offsetting ledger row is written.
		List<PagoCampo> pagosCampo = pagoCBLImp.getAllByCreditoId((int)venta.getId(), session);
		if (pagosCampo != null && pagosCampo.size() > 0) {
			for(PagoCampo pago : pagosCampo) {
				pagoCBLImp.deletePago(pago.getId(), session);
				insertMovimientoCancelacionPagoCampo((int)venta.getId(), pago, session);
			}
		}
		
		insertMovimientoVentaCancelacion(venta, facturada, session);
	}
	
	/**
	 * Writes the sale's ledger header, one ledger line per sale line, and then payment rows.
	 * Everything runs in one try, so an exception is logged and stops the remaining inserts, while
	 * rows already written stay.
	 */
	public void insertMovimientoVenta(PosVentaVO venta, DBSessionTO session) {
		try {	
			List<HistoricoReporteCfdPartidaTO> listHistoricosTO  = new ArrayList<HistoricoReporteCfdPartidaTO>();
			ProductoBLImp productoBL = new ProductoBLImp();
			HistoricoReporteCfdBLImp historicoReporteCfdBLImp = new HistoricoReporteCfdBLImp();
			
			// Balance before this sale, read before any row is inserted.
			BigDecimal saldoAnterior = historicoReporteCfdBLImp.getSaldoActualCliente(venta.getClienteId(), session);
			HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();
			historicoTO.setFecha(venta.getFecha());
			historicoTO.setDia(venta.getFecha().getDayOfMonth());
			historicoTO.setMes(venta.getFecha().getMonth().getValue());
			historicoTO.setEjercicio(venta.getFecha().getYear());					
			historicoTO.setIdCfd((int)venta.getId());
			historicoTO.setFolio(venta.getFolio()!= null && venta.getFolio().length() > 0 ? venta.getFolio() : "");
			historicoTO.setIdCliente(venta.getClienteId());
			// A missing currency, or a currency id of zero or less, falls back to the peso id. A
			// null or empty folio is stored as an empty string.
			historicoTO.setIdMoneda(venta.getMoneda()!= null && venta.getMoneda().getidMoneda() > 0 ? venta.getMoneda().getidMoneda() : Moneda.PESO_MEXICANO.getId());
			historicoTO.setTipoCambio(venta.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.VENTA_POS);
			historicoTO.setIdTipoComprobante(TiposComprobante.REMISION_33.getTipo());
			historicoTO.setIdEstatus(venta.getEstatus().getId());
			// Header tax and discount totals are copied only when present; otherwise the record
			// keeps its own default.
			if (venta.getImpuestosRetenidos() != null) { 
				historicoTO.setTotalImpuestosRetenidos(venta.getImpuestosRetenidos());
			}
			if (venta.getImpuestosTrasladados() != null) {
				historicoTO.setTotalImpuestosTrasladados(venta.getImpuestosTrasladados());
			}
			if (venta.getDescuentoTotal() != null) {
				historicoTO.setDescuento(venta.getDescuentoTotal());
			}			
			historicoTO.setSaldoAnterior(saldoAnterior);
			historicoTO.setTotalFactura(venta.getTotal());
			historicoTO.setSubTotalFactura(venta.getSubTotal());
			// tipoCambio must be set here, as it is multiplied directly. Example: a balance of
			// 1000, a total of 200 and a rate of 17 give totalPesos 3400 and saldoActual 4400.
			historicoTO.setTotalPesos(venta.getTotal().multiply(venta.getTipoCambio()));
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().add(venta.getTotal().multiply(venta.getTipoCambio())));
			historicoTO.setFechaOperacion(LocalDateTime.now());
			
			if(venta.getPartidas() != null && venta.getPartidas().size() > 0) {
				for(VentaPartidaVO concepto : venta.getPartidas()) {
					
					// Each line's product is looked up for its type and weight. If it is missing
					// or its id is zero or less, the line is recorded as type 0, "NO CLASIFICADO",
					// with weight zero. Otherwise weight is unit weight times quantity, e.g. 0.5 ×
					// 4 = 2.
					ProductoTO productoTO = productoBL.getProductoById(concepto.getProductoId(), session);
					HistoricoReporteCfdPartidaTO historicoPartidaTO = new HistoricoReporteCfdPartidaTO();
					if (productoTO != null && productoTO.getidProducto() > 0) {
						historicoPartidaTO.setIdTipoProducto(productoTO.getidTipoProducto());
						historicoPartidaTO.setTipoProducto(productoTO.gettipoProducto());
						historicoPartidaTO.setTotalPeso(productoTO.getPeso().multiply(concepto.getCantidad()));
					}
					else {
						historicoPartidaTO.setIdTipoProducto(0);
						historicoPartidaTO.setTipoProducto("NO CLASIFICADO");
						historicoPartidaTO.setTotalPeso(BigDecimal.ZERO);
					}
					historicoPartidaTO.setCantidad(concepto.getCantidad());
					historicoPartidaTO.setDescuento(concepto.getDescuentoTotal());
					historicoPartidaTO.setIdCfd((int)venta.getId());
					historicoPartidaTO.setIdCfdConcepto((int)concepto.getId());
					historicoPartidaTO.setIdProducto(concepto.getProductoId());
					historicoPartidaTO.setProducto(StringUtilities.escapeSql(concepto.getDescripcion()));
					historicoPartidaTO.setTotalPartida(concepto.getImporte());
					// Line tax totals start at zero and are rebuilt from the line's taxes:
					// RETENCION adds to withheld, TRASLADO adds to transferred, and other types
					// are ignored. Example: transfers of 16 and 4 with a withholding of 10 give 20
					// and 10.
					historicoPartidaTO.setTotalImpuestosRetenidos(BigDecimal.ZERO);
					historicoPartidaTO.setTotalImpuestosTrasladados(BigDecimal.ZERO);
					historicoPartidaTO.setTotalPesos(concepto.getImporte().multiply(venta.getTipoCambio()));

					if (concepto.getImpuestos() != null && concepto.getImpuestos().size() > 0) {
						for(ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
							if (impuesto.getTipoImpuesto().equals(TipoImpuesto.RETENCION)) {
								historicoPartidaTO.setTotalImpuestosRetenidos(historicoPartidaTO.getTotalImpuestosRetenidos().add(impuesto.getImporte()));								
							} else if (impuesto.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
								historicoPartidaTO.setTotalImpuestosTrasladados(historicoPartidaTO.getTotalImpuestosTrasladados().add(impuesto.getImporte()));
							}
						}
					}				
					
					listHistoricosTO.add(historicoPartidaTO);
				}					
			}
			// The header is inserted before its lines. Lines were only collected in memory, so a
			// failure while building them writes no row at all.
			historicoReporteCfdBLImp.insert(historicoTO, session);
			HistoricoReporteCfdPartidaBLImp historicoPartidaBL = new HistoricoReporteCfdPartidaBLImp();
			for(HistoricoReporteCfdPartidaTO record : listHistoricosTO) {
				historicoPartidaBL.insert(record, session);
			}
			// Payment rows are written only if at least one payment's key is not "99". A sale with
			// no payment list, or one paid entirely under "99", gets none.
			if (venta.getFormasPago() != null && venta.getFormasPago().stream().filter(fp ->!fp.getFormaPago().getClave().equals("99")).collect(Collectors.toList()).size() > 0) {
				insertMovimientoVentaFormaPago(venta, session);
			}
		} catch(Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Builds the same header and lines as insertMovimientoVenta, but the header amounts are
	 * negated, estatus is cancelled and serie is filled. facturacion chooses between the invoiced
	 * and the cancellation movement types. Line rows keep the sale's positive amounts. Exceptions
	 * are logged, not rethrown.
	 */
	public void insertMovimientoVentaCancelacion(PosVentaVO venta, boolean facturacion, DBSessionTO session) {
		try {
			List<HistoricoReporteCfdPartidaTO> listHistoricosTO  = new ArrayList<HistoricoReporteCfdPartidaTO>();
			ProductoBLImp productoBL = new ProductoBLImp();
			
			HistoricoReporteCfdBLImp historicoReporteCfdBLImp = new HistoricoReporteCfdBLImp();
			
			BigDecimal saldoAnterior = historicoReporteCfdBLImp.getSaldoActualCliente(venta.getClienteId(), session);
			HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();
			historicoTO.setFecha(venta.getFecha());
			historicoTO.setDia(venta.getFecha().getDayOfMonth());
			historicoTO.setMes(venta.getFecha().getMonth().getValue());
			historicoTO.setEjercicio(venta.getFecha().getYear());					
			historicoTO.setIdCfd((int)venta.getId());
			historicoTO.setSerie(venta.getSerie()!= null && venta.getSerie().length() > 0 ? venta.getSerie() : "");
			historicoTO.setFolio(venta.getFolio()!= null && venta.getFolio().length() > 0 ? venta.getFolio() : "");
			historicoTO.setIdCliente(venta.getClienteId());
			historicoTO.setIdMoneda(venta.getMoneda() != null && venta.getMoneda().getidMoneda() > 0 ? venta.getMoneda().getidMoneda() : Moneda.PESO_MEXICANO.getId());
			historicoTO.setTipoCambio(venta.getTipoCambio());
			if (facturacion) {
				historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA);				
			} else {
				historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS);
			}
			historicoTO.setIdTipoComprobante(TiposComprobante.REMISION_33.getTipo());
			historicoTO.setIdEstatus(EstatusVenta.CANCELADA.getId());
			if (venta.getImpuestosRetenidos() != null) { 
				historicoTO.setTotalImpuestosRetenidos(venta.getImpuestosRetenidos());
			}
			if (venta.getImpuestosTrasladados() != null) {
				historicoTO.setTotalImpuestosTrasladados(venta.getImpuestosTrasladados());
			}
			if (venta.getDescuentoTotal() != null) {
				historicoTO.setDescuento(venta.getDescuentoTotal());
			}			
			historicoTO.setSaldoAnterior(saldoAnterior);
			// Example: a total of 200 at rate 17 on a prior balance of 4400 stores totalFactura
			// -200, totalPesos -3400 and saldoActual 1000.
			historicoTO.setTotalFactura(venta.getTotal().multiply(new BigDecimal(-1)));
			historicoTO.setSubTotalFactura(venta.getSubTotal().multiply(new BigDecimal(-1)));
			historicoTO.setTotalPesos(venta.getTotal().multiply(venta.getTipoCambio()).multiply(new BigDecimal(-1)));
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().subtract(venta.getTotal().multiply(venta.getTipoCambio())));
			historicoTO.setFechaOperacion(LocalDateTime.now());
			
			if(venta.getPartidas() != null && venta.getPartidas().size() > 0) {
				for(VentaPartidaVO concepto : venta.getPartidas()) {
					
					ProductoTO productoTO = productoBL.getProductoById(concepto.getProductoId(), session);
					HistoricoReporteCfdPartidaTO historicoPartidaTO = new HistoricoReporteCfdPartidaTO();
					if (productoTO != null && productoTO.getidProducto() > 0) {
						historicoPartidaTO.setIdTipoProducto(productoTO.getidTipoProducto());
						historicoPartidaTO.setTipoProducto(productoTO.gettipoProducto());
						historicoPartidaTO.setTotalPeso(productoTO.getPeso().multiply(concepto.getCantidad()));
					}
					else {
						historicoPartidaTO.setIdTipoProducto(0);
						historicoPartidaTO.setTipoProducto("NO CLASIFICADO");
						historicoPartidaTO.setTotalPeso(BigDecimal.ZERO);
					}
					historicoPartidaTO.setCantidad(concepto.getCantidad());
					historicoPartidaTO.setDescuento(concepto.getDescuentoTotal());
					historicoPartidaTO.setIdCfd((int)venta.getId());
					historicoPartidaTO.setIdCfdConcepto((int)concepto.getId());
					historicoPartidaTO.setIdProducto(concepto.getProductoId());
					historicoPartidaTO.setProducto(StringUtilities.escapeSql(concepto.getDescripcion()));
					historicoPartidaTO.setTotalPartida(concepto.getImporte());
					historicoPartidaTO.setTotalImpuestosRetenidos(BigDecimal.ZERO);
					historicoPartidaTO.setTotalImpuestosTrasladados(BigDecimal.ZERO);
					historicoPartidaTO.setTotalPesos(concepto.getImporte().multiply(venta.getTipoCambio()));

					if (concepto.getImpuestos() != null && concepto.getImpuestos().size() > 0) {
						for(ImpuestoConceptoDTO impuesto : concepto.getImpuestos()) {
							if (impuesto.getTipoImpuesto().equals(TipoImpuesto.RETENCION)) {
								historicoPartidaTO.setTotalImpuestosRetenidos(historicoPartidaTO.getTotalImpuestosRetenidos().add(impuesto.getImporte()));								
							} else if (impuesto.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
								historicoPartidaTO.setTotalImpuestosTrasladados(historicoPartidaTO.getTotalImpuestosTrasladados().add(impuesto.getImporte()));
							}
						}
					}					
					
					listHistoricosTO.add(historicoPartidaTO);
				}					
			}
			historicoReporteCfdBLImp.insert(historicoTO, session);
			HistoricoReporteCfdPartidaBLImp historicoPartidaBL = new HistoricoReporteCfdPartidaBLImp();
			for(HistoricoReporteCfdPartidaTO record : listHistoricosTO) {
				historicoPartidaBL.insert(record, session);
			}
		} catch(Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Writes one negative ledger row per payment whose key is not "99". Each row has its own try,
	 * so one failing payment does not stop the rest. Rows point to the sale through
	 * idCfdRelacionado, with idCfd 0.
	 */
	public void insertMovimientoVentaFormaPago(PosVentaVO venta, DBSessionTO session) {
		HistoricoReporteCfdBLImp historicoReporteCfdBLImp = new HistoricoReporteCfdBLImp();
		
		for(PosVentaFormaPagoVO pago : venta.getFormasPago().stream().filter(fp -> !fp.getFormaPago().getClave().equals("99")).collect(Collectors.toList())) {
			try {
				HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();
				historicoTO.setTotalFactura(pago.getMonto().multiply(new BigDecimal(-1)));
				// A null or non-positive rate is replaced by 1 on the sale object itself. The
				// caller sees that change, and later rows use 1.
				if (venta.getTipoCambio() == null || venta.getTipoCambio().doubleValue() <= 0) {
					venta.setTipoCambio(BigDecimal.ONE);										
				}
				historicoTO.setTotalPesos(pago.getMonto().multiply(venta.getTipoCambio()).multiply(new BigDecimal(-1)));		
				// The row is dated one minute after the sale, while day, month and year come from
				// the unshifted date. For a sale at 23:59:30, fecha moves to the next day but the
				// day fields keep the sale's day.
				historicoTO.setFecha(venta.getFecha().plusMinutes(1));
				historicoTO.setDia(venta.getFecha().getDayOfMonth());
				historicoTO.setMes(venta.getFecha().getMonth().getValue());
				historicoTO.setEjercicio(venta.getFecha().getYear());
				historicoTO.setIdCliente(venta.getClienteId());
				// The sale's currency must be set, since its id is read without a fallback.
				historicoTO.setIdMoneda(venta.getMoneda().getidMoneda());
				historicoTO.setTipoCambio(venta.getTipoCambio());
				historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.VENTA_POS_PAGO);
				historicoTO.setIdCfd(0);
				historicoTO.setIdCfdRelacionado((int)venta.getId());
				historicoTO.setRazonSocial(pago.getFormaPago().getMetodoDePago());
				historicoTO.setFechaOperacion(LocalDateTime.now());
				historicoTO.setSerie(venta.getSerie()!= null && venta.getSerie().length() > 0 ? venta.getSerie() : "");
				historicoTO.setFolio(venta.getFolio()!= null && venta.getFolio().length() > 0 ? venta.getFolio() : "");
				// The balance is read again for every payment, after the previous payment's row
				// has been inserted. Example: a balance of 4400 and a payment of 100 at rate 17
				// give totalPesos -1700 and saldoActual 2700.
				historicoTO.setSaldoAnterior(historicoReporteCfdBLImp.getSaldoActualCliente(venta.getClienteId(), session));
				historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().subtract(pago.getMonto().multiply(venta.getTipoCambio())));
				
				VentaCreditoBlImp bl = new VentaCreditoBlImp();
				VentaCredito ventaCredito = bl.getByVentaId((int)venta.getId(), session);
				
				// Status is partial when a credit record exists with a positive remaining amount.
				// Otherwise it is paid, including when no credit record exists.
				if (ventaCredito != null && ventaCredito.getRestante().compareTo(BigDecimal.ZERO) > 0) {
					historicoTO.setIdEstatus(EstatusDocumento.PARCIAL.getEstatus());				
				} else {
					historicoTO.setIdEstatus(EstatusDocumento.PAGADA.getEstatus());
				}				
				
				historicoReporteCfdBLImp.insert(historicoTO, session);
			} catch(Exception e) {
				logger.error(e.getMessage(),e);
			}
		}
	}
	
	/**
	 * The sale is loaded again by id, which supplies the rate, date, currency and client. Each
	 * payment gets a positive row that raises the balance back up. As on insertion, key "99"
	 * payments are filtered out here.
	 */
	public void insertMovimientoCancelacionVentaFormaPago(Integer idVenta, List<PosVentaFormaPagoVO> formasPago, DBSessionTO session) {
		HistoricoReporteCfdBLImp historicoReporteCfdBLImp = new HistoricoReporteCfdBLImp();
		VentaPosBlImp ventaBL = new VentaPosBlImp();
		// The sale must exist. The rate fix-up below changes only the object returned here, and
		// formasPago comes from the caller rather than from this object.
		PosVentaVO venta = ventaBL.getById(idVenta.intValue(), session);
		
		for(PosVentaFormaPagoVO pago : formasPago.stream().filter(fp -> !fp.getFormaPago().getClave().equals("99")).collect(Collectors.toList())) {
			try {
				HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();				
				historicoTO.setTotalFactura(pago.getMonto());
				if (venta.getTipoCambio() == null || venta.getTipoCambio().doubleValue() <= 0) {
					venta.setTipoCambio(BigDecimal.ONE);										
				}
				// Example: a payment of 100 at rate 17 on a balance of 2700 stores totalFactura
				// 100, totalPesos 1700 and saldoActual 4400. The date is the sale's own, not
				// shifted.
				historicoTO.setTotalPesos(pago.getMonto().multiply(venta.getTipoCambio()));		
				historicoTO.setFecha(venta.getFecha());
				historicoTO.setDia(venta.getFecha().getDayOfMonth());
				historicoTO.setMes(venta.getFecha().getMonth().getValue());
				historicoTO.setEjercicio(venta.getFecha().getYear());
				historicoTO.setIdCliente(venta.getClienteId());
				historicoTO.setIdMoneda(venta.getMoneda().getidMoneda());
				historicoTO.setTipoCambio(venta.getTipoCambio());
				historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO);
				historicoTO.setIdCfd(0);
				historicoTO.setSerie(venta.getSerie()!= null && venta.getSerie().length() > 0 ? venta.getSerie() : "");
				historicoTO.setFolio(venta.getFolio()!= null && venta.getFolio().length() > 0 ? venta.getFolio() : "");												
				historicoTO.setIdCfdRelacionado(idVenta);
				historicoTO.setRazonSocial(pago.getFormaPago().getMetodoDePago());
				historicoTO.setFechaOperacion(LocalDateTime.now());				
				historicoTO.setSaldoAnterior(historicoReporteCfdBLImp.getSaldoActualCliente(venta.getClienteId(), session));
				historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().add(pago.getMonto().multiply(venta.getTipoCambio())));
				
				VentaCreditoBlImp bl = new VentaCreditoBlImp();
				VentaCredito ventaCredito = bl.getByVentaId(idVenta.intValue(), session);
				
				// Same status rule as on insertion, read after any earlier changes to the credit
				// record.
				if (ventaCredito != null && ventaCredito.getRestante().compareTo(BigDecimal.ZERO) > 0) {
					historicoTO.setIdEstatus(EstatusDocumento.PARCIAL.getEstatus());				
				} else {
					historicoTO.setIdEstatus(EstatusDocumento.PAGADA.getEstatus());
				}				
				
				historicoReporteCfdBLImp.insert(historicoTO, session);
			} catch(Exception e) {
				logger.error(e.getMessage(),e);
			}
		}
	}
	
	/**
	 * Replaces the sale's payment movements with a single row for a field payment of the given
	 * amount and date. First it deletes rows of type VENTA_POS_PAGO whose idCfd equals the sale
	 * id. That deletion and the sale lookup run outside the try, so their exceptions reach the
	 * caller.
	 */
	public void insertMovimientoPagoCampo(long ventaId, LocalDateTime fecha, BigDecimal pago, DBSessionTO session) {
		HistoricoReporteCfdBLImp historicoReporteCfdBLImp = new HistoricoReporteCfdBLImp();
		VentaPosBlImp ventaBL = new VentaPosBlImp();
		PosVentaVO venta = ventaBL.getById(ventaId, session);
		
		HistoricoReporteCfdTO find = new HistoricoReporteCfdTO();
		find.setIdCfd((int)ventaId);
		find.setTipoMovimiento(TipoMovimientoHistoricoReportes.VENTA_POS_PAGO);
		
		historicoReporteCfdBLImp.deleteByIdCfdAndTipo(find, true, session);
		
		try {
			HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();
			// Amounts are negated. Example: a payment of 50 at rate 2 on a balance of 300 gives
			// totalFactura -50, totalPesos -100 and saldoActual 200.
			historicoTO.setTotalFactura(pago.multiply(new BigDecimal(-1)));
			if (venta.getTipoCambio() == null || venta.getTipoCambio().doubleValue() <= 0) {
				venta.setTipoCambio(BigDecimal.ONE);										
			}
			historicoTO.setTotalPesos(pago.multiply(venta.getTipoCambio()).multiply(new BigDecimal(-1)));		
			historicoTO.setFecha(fecha);
			historicoTO.setDia(fecha.getDayOfMonth());
			historicoTO.setMes(fecha.getMonth().getValue());
			historicoTO.setEjercicio(fecha.getYear());
			historicoTO.setIdCliente(venta.getClienteId());
			historicoTO.setIdMoneda(venta.getMoneda().getidMoneda());
			historicoTO.setTipoCambio(venta.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.VENTA_POS_PAGO);
			historicoTO.setIdCfd(0);
			historicoTO.setIdCfdRelacionado((int)ventaId);
			// No payment method is known here, so razonSocial is empty.
			historicoTO.setRazonSocial("");
			historicoTO.setFechaOperacion(LocalDateTime.now());
			historicoTO.setSerie(venta.getSerie()!= null && venta.getSerie().length() > 0 ? venta.getSerie() : "");
			historicoTO.setFolio(venta.getFolio()!= null && venta.getFolio().length() > 0 ? venta.getFolio() : "");							
			historicoTO.setSaldoAnterior(historicoReporteCfdBLImp.getSaldoActualCliente(venta.getClienteId(), session));
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().subtract(pago.multiply(venta.getTipoCambio())));
			
			VentaCreditoBlImp bl = new VentaCreditoBlImp();
			VentaCredito ventaCredito = bl.getByVentaId((int)ventaId, session);
			
			// A credit record for the sale is required, since its remaining amount is read
			// directly. A positive remainder marks the row partial; zero or less marks it paid.
			if (ventaCredito.getRestante().compareTo(BigDecimal.ZERO) > 0) {
				historicoTO.setIdEstatus(EstatusDocumento.PARCIAL.getEstatus());				
			} else {
				historicoTO.setIdEstatus(EstatusDocumento.PAGADA.getEstatus());
			}				
			
			historicoReporteCfdBLImp.insert(historicoTO, session);
		} catch(Exception e) {
			logger.error(e.getMessage(),e);
		}
	}
	
	/**
	 * Offsets one deleted field payment with a positive row dated at the payment's own date. It
	 * first performs the same deletion of VENTA_POS_PAGO rows keyed by idCfd as
	 * insertMovimientoPagoCampo. The new row keeps the VENTA_POS_PAGO type.
	 */
	public void insertMovimientoCancelacionPagoCampo(int ventaId, PagoCampo pago, DBSessionTO session) {
		HistoricoReporteCfdBLImp historicoReporteCfdBLImp = new HistoricoReporteCfdBLImp();
		VentaPosBlImp ventaBL = new VentaPosBlImp();
		PosVentaVO venta = ventaBL.getById(ventaId, session);
		
		HistoricoReporteCfdTO find = new HistoricoReporteCfdTO();
		find.setIdCfd(ventaId);
		find.setTipoMovimiento(TipoMovimientoHistoricoReportes.VENTA_POS_PAGO);
		
		historicoReporteCfdBLImp.deleteByIdCfdAndTipo(find, true, session);
		
		try {
			HistoricoReporteCfdTO historicoTO = new HistoricoReporteCfdTO();
			historicoTO.setTotalFactura(pago.getMonto());
			if (venta.getTipoCambio() == null || venta.getTipoCambio().doubleValue() <= 0) {
				venta.setTipoCambio(BigDecimal.ONE);										
			}
			historicoTO.setTotalPesos(pago.getMonto().multiply(venta.getTipoCambio()));		
			historicoTO.setFecha(pago.getFecha());
			historicoTO.setDia(pago.getFecha().getDayOfMonth());
			historicoTO.setMes(pago.getFecha().getMonth().getValue());
			historicoTO.setEjercicio(pago.getFecha().getYear());
			historicoTO.setIdCliente(venta.getClienteId());
			historicoTO.setIdMoneda(venta.getMoneda().getidMoneda());
			historicoTO.setTipoCambio(venta.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.VENTA_POS_PAGO);
			historicoTO.setIdCfd(0);
			historicoTO.setIdCfdRelacionado(ventaId);
			historicoTO.setRazonSocial("");
			historicoTO.setFechaOperacion(LocalDateTime.now());
			historicoTO.setSerie(venta.getSerie()!= null && venta.getSerie().length() > 0 ? venta.getSerie() : "");
			historicoTO.setFolio(venta.getFolio()!= null && venta.getFolio().length() > 0 ? venta.getFolio() : "");							
			historicoTO.setSaldoAnterior(historicoReporteCfdBLImp.getSaldoActualCliente(venta.getClienteId(), session));
			// Example: a payment of 150 at rate 1 on a balance of 50 gives totalPesos 150 and
			// saldoActual 200.
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().add(pago.getMonto().multiply(venta.getTipoCambio())));
			
			VentaCreditoBlImp bl = new VentaCreditoBlImp();
			VentaCredito ventaCredito = bl.getByVentaId(ventaId, session);
			
			if (ventaCredito.getRestante().compareTo(BigDecimal.ZERO) > 0) {
				historicoTO.setIdEstatus(EstatusDocumento.PARCIAL.getEstatus());				
			} else {
				historicoTO.setIdEstatus(EstatusDocumento.PAGADA.getEstatus());
			}				
			
			historicoReporteCfdBLImp.insert(historicoTO, session);
		} catch(Exception e) {
			logger.error(e.getMessage(),e);
		}
	}
	
	/**
	 * Adds up the amounts paid under key "99". With no payment list, or an empty one, the whole
	 * total counts as credit, and a null sale gives zero. Example: 60 under another key and 40
	 * under "99" give 40. Each payment must have a form of payment with a key, as the key is
	 * compared directly.
	 */
	private BigDecimal montoACredito(PosVentaVO venta, DBSessionTO session) {
		BigDecimal credito = BigDecimal.ZERO;
		if (venta != null) {			
			if (venta.getFormasPago() != null && venta.getFormasPago().size() > 0) {
				for(PosVentaFormaPagoVO forma : venta.getFormasPago()) {
					if (forma.getFormaPago().getClave().equals("99")) {
						credito = credito.add(forma.getMonto());
					}
				}				
			} else {
				credito = venta.getTotal();
			}			
		}
		return credito;
	}
}
