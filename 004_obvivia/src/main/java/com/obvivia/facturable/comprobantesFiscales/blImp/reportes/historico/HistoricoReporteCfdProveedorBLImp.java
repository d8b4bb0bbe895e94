/*
 * Records supplier ledger movements in a history table through the DAO: invoices, cancellations,
 * payments, payment cancellations, credit notes and credit-note cancellations. Each public insert
 * method reads the supplier's latest stored balance with getSaldoActualProveedor, signs the
 * movement amount, and stores it as saldoAnterior with the new saldoActual. Each record therefore
 * builds on the previous one, and the order of calls sets the running balance. Supplier name, RFC
 * and UUID come from the registro and its detalle. When either cannot be loaded, the private
 * manual path builds the record from the supplier catalogue instead.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico;

import com.obvivia.facturable.comprobantesFiscales.blImp.DetalleRegistroBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.historico.HistoricoReporteCfdProveedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.to.DetalleRegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.HistoricoReporteCfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.PagoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state besides the DAO, so callers must pass the same DBSessionTO to every call that
 * belongs to one unit of work.
 */
public class HistoricoReporteCfdProveedorBLImp {

	private static final Logger logger = LoggerFactory.getLogger(HistoricoReporteCfdProveedorBLImp.class);

	/**
	 * Every read and write below goes through this one DAO instance, which is created with the
	 * business object.
	 */
	private HistoricoReporteCfdProveedorDAOImp dao = new HistoricoReporteCfdProveedorDAOImp();

	/**
	 * Passes the filter object to the DAO unchanged and returns its list as is.
	 */
	public List<HistoricoReporteCfdProveedorTO> getByEntity(HistoricoReporteCfdProveedorTO entidad,
			DBSessionTO session) {
		return dao.getByEntity(entidad, session);
	}

	public ResultadoWS insert(HistoricoReporteCfdProveedorTO to, DBSessionTO session) {
		return dao.insertHistoricoReporteCfdProveedor(to, session);
	}

	/**
	 * The balance read here becomes saldoAnterior for each new movement, so it must be read before
	 * that movement's insert and not after.
	 */
	public BigDecimal getSaldoActualProveedor(Integer idProveedor, DBSessionTO session) {
		// The null second argument is passed as is, so the lookup is keyed only on the supplier
		// id.
		HistoricoReporteCfdProveedorTO resultado = dao.getSladoActualProveedor(idProveedor, null, session);
		// A missing row, or a stored balance of zero or less, gives BigDecimal.ZERO. A movement
		// that follows a negative balance therefore starts again from zero.
		if (resultado != null && resultado.getSaldoActual().doubleValue() > 0) {
			return resultado.getSaldoActual();
		} else {
			return BigDecimal.ZERO;
		}
	}

	public ResultadoWS insertMovimientoFactura(CfdProveedorTO cfd, DBSessionTO session) {
		// Preset result. It is replaced only when the insert below runs, or when the manual
		// fallback returns its own result.
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");
		try {
			RegistroBLImp registroBL = new RegistroBLImp();
			// The registro and its detalle supply the RFC, the issuer's razón social and the UUID.
			// The detalle is looked up only when the registro exists.
			RegistroTO registroTO = registroBL.getById(cfd.getIdRegistroProveedor(), session);
			DetalleRegistroBlImp detalleBL = new DetalleRegistroBlImp();
			DetalleRegistroTO detalleTO = registroTO != null
					? detalleBL.getById(registroTO.getIdDetalleRegistro(), session) : null;
			// The balance is read before the fallback check, and the manual path reads it again on
			// its own.
			BigDecimal saldoAnterior = getSaldoActualProveedor(cfd.getIdProveedor(), session);

			// Without registro data the manual path records the same invoice with cancelacion
			// false, taking its identity fields from the supplier catalogue.
			if (registroTO == null || detalleTO == null) {
				return insertMovimientoManual(cfd, null, null, false, session);
			}

			HistoricoReporteCfdProveedorTO historicoTO = new HistoricoReporteCfdProveedorTO();
			historicoTO.setTotalFactura(cfd.getTotal());
			historicoTO.setTotalImpuestosRetenidos(cfd.getTotalImpuestosRetenidos());
			historicoTO.setTotalImpuestosTrasladados((cfd.getTotalImpuestosTrasladados()));
			// Converts to pesos at the document's exchange rate. For example, a total of 100 at a
			// tipoCambio of 17.5 gives 1750.
			historicoTO.setTotalPesos(cfd.getTotal().multiply(cfd.getTipoCambio()));
			historicoTO.setSaldoAnterior(saldoAnterior);
			// An invoice raises the balance. With saldoAnterior 300 and the 1750 above,
			// saldoActual is 2050.
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().add((cfd.getTotal().multiply(cfd.getTipoCambio()))));

			// Day, month and year are split out of the same timestamp as fecha, so the separate
			// columns always agree with it. Without a document date the current time is used.
			if (cfd.getFecha() != null) {
				historicoTO.setFecha(cfd.getFecha());
				historicoTO.setDia(cfd.getFecha().getDayOfMonth());
				historicoTO.setMes(cfd.getFecha().getMonth().getValue());
				historicoTO.setEjercicio(cfd.getFecha().getYear());
			} else {
				historicoTO.setFecha(LocalDateTime.now());
				historicoTO.setDia(historicoTO.getFecha().getDayOfMonth());
				historicoTO.setMes(historicoTO.getFecha().getMonth().getValue());
				historicoTO.setEjercicio(historicoTO.getFecha().getYear());
			}

			historicoTO.setIdCfd(cfd.getIdCfd());
			historicoTO.setIdProveedor(cfd.getIdProveedor());
			// A missing or non-positive currency id falls back to the Mexican peso id.
			historicoTO.setIdMoneda((cfd.getIdMoneda() != null && cfd.getIdMoneda().intValue() > 0) ? cfd.getIdMoneda().intValue() : Moneda.PESO_MEXICANO.getId());
			// The due date is the start of the vencimiento day, or the document date when there is
			// none.
			if (cfd.getVencimiento() != null) {
				historicoTO.setVencimiento(cfd.getVencimiento().atStartOfDay());
			} else {
				historicoTO.setVencimiento(cfd.getFecha());
			}
			historicoTO.setRazonSocial((detalleTO.getRazonSocialEmisor()));
			historicoTO.setRfc(registroTO.getRfc());
			historicoTO.setTipoCambio(cfd.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.FACTURA);
			historicoTO.setUuid(detalleTO.getUuid());
			historicoTO.setIdTipoComprobante(cfd.getIdTipoComprobante());
			// A new invoice is stored as PENDIENTE.
			historicoTO.setIdEstatus(EstatusCfdProveedor.PENDIENTE.getEstatus());
			historicoTO.setFechaOperacion(LocalDateTime.now());
			// The built record is only persisted here. Any exception before this point leaves the
			// preset result in place.
			resultado = this.insert(historicoTO, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * Mirrors insertMovimientoFactura with the amounts negated, so the stored movement cancels the
	 * invoice's effect on the balance.
	 */
	public ResultadoWS insertMovimientoCancelacion(CfdProveedorTO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");
		try {
			RegistroBLImp registroBL = new RegistroBLImp();
			RegistroTO registroTO = registroBL.getById(cfd.getIdRegistroProveedor(), session);
			DetalleRegistroBlImp detalleBL = new DetalleRegistroBlImp();
			DetalleRegistroTO detalleTO = registroTO != null
					? detalleBL.getById(registroTO.getIdDetalleRegistro(), session) : null;
			BigDecimal saldoAnterior = getSaldoActualProveedor(cfd.getIdProveedor(), session);

			if (registroTO == null || detalleTO == null) {
				return insertMovimientoManual(cfd, null, null, true, session);
			}

			HistoricoReporteCfdProveedorTO historicoTO = new HistoricoReporteCfdProveedorTO();
			// Both totalFactura and totalPesos are stored negated. The taxes keep the invoice's
			// sign.
			historicoTO.setTotalFactura(cfd.getTotal().multiply(new BigDecimal(-1)));
			historicoTO.setTotalImpuestosRetenidos(cfd.getTotalImpuestosRetenidos());
			historicoTO.setTotalImpuestosTrasladados((cfd.getTotalImpuestosTrasladados()));
			historicoTO.setTotalPesos(cfd.getTotal().multiply(cfd.getTipoCambio()).multiply(new BigDecimal(-1)));
			historicoTO.setSaldoAnterior(saldoAnterior);
			// Subtracts the positive peso amount, which gives the same result as adding the
			// negated totalPesos. For example, saldoAnterior 2050 minus 1750 leaves 300.
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().subtract((cfd.getTotal().multiply(cfd.getTipoCambio()))));
			if (cfd.getFecha() != null) {
				historicoTO.setFecha(cfd.getFecha());
				historicoTO.setDia(cfd.getFecha().getDayOfMonth());
				historicoTO.setMes(cfd.getFecha().getMonth().getValue());
				historicoTO.setEjercicio(cfd.getFecha().getYear());
			} else {
				historicoTO.setFecha(LocalDateTime.now());
				historicoTO.setDia(historicoTO.getFecha().getDayOfMonth());
				historicoTO.setMes(historicoTO.getFecha().getMonth().getValue());
				historicoTO.setEjercicio(historicoTO.getFecha().getYear());
			}
			historicoTO.setIdCfd(cfd.getIdCfd());
			historicoTO.setIdProveedor(cfd.getIdProveedor());
			historicoTO.setIdMoneda((cfd.getIdMoneda() != null && cfd.getIdMoneda().intValue() > 0) ? cfd.getIdMoneda().intValue() : Moneda.PESO_MEXICANO.getId());
			historicoTO.setRazonSocial((detalleTO.getRazonSocialEmisor()));
			historicoTO.setRfc(registroTO.getRfc());
			historicoTO.setTipoCambio(cfd.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.CANCELACION);
			historicoTO.setUuid(detalleTO.getUuid());
			historicoTO.setIdTipoComprobante(cfd.getIdTipoComprobante());
			historicoTO.setIdEstatus(EstatusCfdProveedor.CANCELADA.getEstatus());
			// The operation time is set ten seconds ahead of now, so a cancellation stored in the
			// same moment as its original movement carries a later fechaOperacion.
			historicoTO.setFechaOperacion(LocalDateTime.now().plusSeconds(10L));

			resultado = this.insert(historicoTO, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	public ResultadoWS insertMovimientoPago(CfdProveedorTO cfd, PagoProveedorVO pago, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");
		try {
			RegistroBLImp registroBL = new RegistroBLImp();
			RegistroTO registroTO = registroBL.getById(cfd.getIdRegistroProveedor(), session);
			// Unlike the other movement methods, a missing registro returns null here instead of
			// taking the manual path. A missing detalle still goes to the manual path.
			if (registroTO == null) {
				return null;
			}
			DetalleRegistroBlImp detalleBL = new DetalleRegistroBlImp();
			DetalleRegistroTO detalleTO = detalleBL.getById(registroTO.getIdDetalleRegistro(), session);
			BigDecimal saldoAnterior = getSaldoActualProveedor(cfd.getIdProveedor(), session);

			if (detalleTO == null) {
				return insertMovimientoManual(cfd, pago, null, false, session);
			}
			// Changes the caller's CFD object itself. A null or non-positive exchange rate becomes
			// 1 before it is used later.
			if (cfd.getTipoCambio() == null || cfd.getTipoCambio().doubleValue() <= 0) {
				cfd.setTipoCambio(BigDecimal.ONE);
			}
			// The peso conversion uses the payment's own exchange rate, or 1 when that rate is
			// null. The raw rate, even if null, is still what gets stored in tipoCambio.
			BigDecimal tcPago = BigDecimal.ONE;
			if (pago.getPago().getTipoCambio() != null) {
				tcPago = pago.getPago().getTipoCambio()
						;
			}

			HistoricoReporteCfdProveedorTO historicoTO = new HistoricoReporteCfdProveedorTO();
			// A payment lowers the balance. For example, importe 200 at tcPago 18 gives totalPesos
			// -3600, and with saldoAnterior 5000 the new saldoActual is 1400.
			historicoTO.setTotalFactura(pago.getPago().getImporte().multiply(new BigDecimal(-1)));
			historicoTO.setTotalImpuestosRetenidos(BigDecimal.ZERO);
			historicoTO.setTotalImpuestosTrasladados(BigDecimal.ZERO);
			historicoTO.setTotalPesos(pago.getPago().getImporte().multiply(tcPago).multiply(new BigDecimal(-1)));
			historicoTO.setSaldoAnterior(saldoAnterior);
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().add(historicoTO.getTotalPesos()));
			// Payments are dated at 23:59:59 of the payment day, which places them after any other
			// movement dated earlier that day.
			historicoTO.setFecha(pago.getPago().getFecha().atTime(23, 59, 59));
			historicoTO.setDia(pago.getPago().getFecha().atTime(23, 59, 59).getDayOfMonth());
			historicoTO.setMes(pago.getPago().getFecha().atTime(23, 59, 59).getMonth().getValue());
			historicoTO.setEjercicio(pago.getPago().getFecha().getYear());
			historicoTO.setIdCfd(cfd.getIdCfd());
			historicoTO.setIdProveedor(cfd.getIdProveedor());
			// The CFD currency is stored as is here, without the peso default the other methods
			// apply.
			historicoTO.setIdMoneda(cfd.getIdMoneda());
			historicoTO.setRazonSocial((detalleTO.getRazonSocialEmisor()));
			historicoTO.setRfc(registroTO.getRfc());
			historicoTO.setTipoCambio(pago.getPago().getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.PAGO);
			historicoTO.setUuid(detalleTO.getUuid());
			historicoTO.setIdTipoComprobante(TipoComprobante.PAGO.getTipo());
			historicoTO.setIdEstatus(EstatusCfdProveedor.APLICADA.getEstatus());
			historicoTO.setFechaOperacion(LocalDateTime.now());
			// The paid invoice's id is stored both as idCfd and as idCfdRelacionado.
			historicoTO.setIdCfdRelacionado(cfd.getIdCfd());
			resultado = this.insert(historicoTO, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * Reverses a payment. The importe keeps its positive sign, so it is added back to the balance.
	 */
	public ResultadoWS insertMovimientoCancelacionPago(CfdProveedorTO cfd, PagoProveedorVO pago, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");  
		try {
			RegistroBLImp registroBL = new RegistroBLImp();
			RegistroTO registroTO = registroBL.getById(cfd.getIdRegistroProveedor(), session);
			DetalleRegistroBlImp detalleBL = new DetalleRegistroBlImp();
			DetalleRegistroTO detalleTO = registroTO != null
					? detalleBL.getById(registroTO.getIdDetalleRegistro(), session) : null;
			BigDecimal saldoAnterior = getSaldoActualProveedor(cfd.getIdProveedor(), session);

			if (registroTO == null || detalleTO == null) {
				return insertMovimientoManual(cfd, pago, null, true, session);
			}

			HistoricoReporteCfdProveedorTO historicoTO = new HistoricoReporteCfdProveedorTO();
			// For example, importe 200 at a payment rate of 18 gives totalPesos 3600, and
			// saldoAnterior 1400 becomes 5000. The payment rate is used directly here, without the
			// default of 1 applied when a payment is recorded.
			historicoTO.setTotalFactura(pago.getPago().getImporte());
			historicoTO.setTotalImpuestosRetenidos(BigDecimal.ZERO);
			historicoTO.setTotalImpuestosTrasladados(BigDecimal.ZERO);
			historicoTO.setTotalPesos(pago.getPago().getImporte().multiply(pago.getPago().getTipoCambio()));
			historicoTO.setSaldoAnterior(saldoAnterior);
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().add(historicoTO.getTotalPesos()));
			// no se comprende si aquí la fecha la tiene que tomar del cfd o la fecha
			// actual, validar
			if (pago.getPago().getFecha() != null) {
				historicoTO.setFecha(pago.getPago().getFecha().atTime(23, 59, 59));
				historicoTO.setDia(pago.getPago().getFecha().atTime(23, 59, 59).getDayOfMonth());
				historicoTO.setMes(pago.getPago().getFecha().atTime(23, 59, 59).getMonth().getValue());
				historicoTO.setEjercicio(pago.getPago().getFecha().atTime(23, 59, 59).getYear());
			} else {
				historicoTO.setFecha(LocalDateTime.now());
				historicoTO.setDia(historicoTO.getFecha().getDayOfMonth());
				historicoTO.setMes(historicoTO.getFecha().getMonth().getValue());
				historicoTO.setEjercicio(historicoTO.getFecha().getYear());
			}
			historicoTO.setIdCfd(cfd.getIdCfd());
			historicoTO.setIdProveedor(cfd.getIdProveedor());
			historicoTO.setIdMoneda((cfd.getIdMoneda() != null && cfd.getIdMoneda().intValue() > 0) ? cfd.getIdMoneda().intValue() : Moneda.PESO_MEXICANO.getId());
			historicoTO.setRazonSocial((detalleTO.getRazonSocialEmisor()));
			historicoTO.setRfc(registroTO.getRfc());
			historicoTO.setTipoCambio(pago.getPago().getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.CANCELACION_PAGO);
			historicoTO.setUuid(detalleTO.getUuid());
			historicoTO.setIdTipoComprobante(TipoComprobante.PAGO.getTipo());
			historicoTO.setIdEstatus(EstatusCfdProveedor.CANCELADA.getEstatus());
			historicoTO.setFechaOperacion(LocalDateTime.now().plusSeconds(10L));
			historicoTO.setIdCfdRelacionado(cfd.getIdCfd());
			resultado = this.insert(historicoTO, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * Records a credit-note compensation against the document named by the compensation, which is
	 * loaded first.
	 */
	public ResultadoWS insertMovimientoNC(CompensacionVO compensacion, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");
		try {
			CfdProveedorBLImp cfdProveedorBL = new CfdProveedorBLImp();
			// This method gets its CFD from this lookup, since it is not passed in. The lines that
			// follow read the CFD's fields directly.
			CfdProveedorTO cfd = cfdProveedorBL.getById(compensacion.getIdDocumento(), session);
			RegistroBLImp registroBL = new RegistroBLImp();
			RegistroTO registroTO = registroBL.getById(cfd.getIdRegistroProveedor(), session);
			DetalleRegistroBlImp detalleBL = new DetalleRegistroBlImp();
			DetalleRegistroTO detalleTO = registroTO != null
					? detalleBL.getById(registroTO.getIdDetalleRegistro(), session) : null;
			BigDecimal saldoAnterior = getSaldoActualProveedor(cfd.getIdProveedor(), session);

			if (registroTO == null || detalleTO == null) {
				return insertMovimientoManual(cfd, null, compensacion, false, session);
			}

			HistoricoReporteCfdProveedorTO historicoTO = new HistoricoReporteCfdProveedorTO();
			// A credit note lowers the balance. For example, importe 50 at a tipoCambio of 20
			// gives totalPesos -1000.
			historicoTO.setTotalFactura(compensacion.getImporte().multiply(new BigDecimal(-1)));
			historicoTO.setTotalImpuestosRetenidos(BigDecimal.ZERO);
			historicoTO.setTotalImpuestosTrasladados(BigDecimal.ZERO);
			historicoTO.setTotalPesos(compensacion.getImporte().multiply(cfd.getTipoCambio()).multiply(new BigDecimal(-1)));
			historicoTO.setSaldoAnterior(saldoAnterior);
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().add(historicoTO.getTotalPesos()));
			// The date comes straight from the CFD, with no fallback to the current time.
			historicoTO.setFecha(cfd.getFecha());
			historicoTO.setDia(cfd.getFecha().getDayOfMonth());
			historicoTO.setMes(cfd.getFecha().getMonth().getValue());
			historicoTO.setEjercicio(cfd.getFecha().getYear());
			historicoTO.setIdCfd(cfd.getIdCfd());
			historicoTO.setIdProveedor(cfd.getIdProveedor());
			historicoTO.setIdMoneda(cfd.getIdMoneda());
			if (cfd.getVencimiento() != null) {
				historicoTO.setVencimiento(cfd.getVencimiento().atStartOfDay());
			} else {
				historicoTO.setVencimiento(cfd.getFecha());
			}
			historicoTO.setRazonSocial((detalleTO.getRazonSocialEmisor()));
			historicoTO.setRfc(registroTO.getRfc());
			historicoTO.setTipoCambio(cfd.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.NOTA_CREDITO);
			historicoTO.setUuid(detalleTO.getUuid());
			// Stored as an EGRESO comprobante with PENDIENTE status.
			historicoTO.setIdTipoComprobante(TipoComprobante.EGRESO.getTipo());
			historicoTO.setIdEstatus(EstatusCfdProveedor.PENDIENTE.getEstatus());
			historicoTO.setFechaOperacion(LocalDateTime.now());
			historicoTO.setIdCfdRelacionado(cfd.getIdCfd());
			resultado = this.insert(historicoTO, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * Reverses a credit note. The importe stays positive, so it restores the amount the credit
	 * note took off the balance.
	 */
	public ResultadoWS insertMovimientoCancelacionNC(CompensacionVO compensacion, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");
		try {
			CfdProveedorBLImp cfdProveedorBL = new CfdProveedorBLImp();
			CfdProveedorTO cfd = cfdProveedorBL.getById(compensacion.getIdDocumento(), session);
			RegistroBLImp registroBL = new RegistroBLImp();
			RegistroTO registroTO = registroBL.getById(cfd.getIdRegistroProveedor(), session);
			DetalleRegistroBlImp detalleBL = new DetalleRegistroBlImp();
			DetalleRegistroTO detalleTO = registroTO != null
					? detalleBL.getById(registroTO.getIdDetalleRegistro(), session) : null;
			BigDecimal saldoAnterior = getSaldoActualProveedor(cfd.getIdProveedor(), session);

			if (registroTO == null || detalleTO == null) {
				return insertMovimientoManual(cfd, null, compensacion, true, session);
			}

			HistoricoReporteCfdProveedorTO historicoTO = new HistoricoReporteCfdProveedorTO();
			historicoTO.setTotalFactura(compensacion.getImporte());
			historicoTO.setTotalImpuestosRetenidos(BigDecimal.ZERO);
			historicoTO.setTotalImpuestosTrasladados(BigDecimal.ZERO);
			historicoTO.setTotalPesos(compensacion.getImporte().multiply(cfd.getTipoCambio()));
			historicoTO.setSaldoAnterior(saldoAnterior);
			historicoTO.setSaldoActual(historicoTO.getSaldoAnterior().add(historicoTO.getTotalPesos()));
			// Unlike the credit note itself, the cancellation is dated at the current time, not at
			// the CFD date.
			historicoTO.setFecha(LocalDateTime.now());
			historicoTO.setDia(LocalDateTime.now().getDayOfMonth());
			historicoTO.setMes(LocalDateTime.now().getMonth().getValue());
			historicoTO.setEjercicio(LocalDateTime.now().getYear());
			historicoTO.setIdCfd(cfd.getIdCfd());
			historicoTO.setIdProveedor(cfd.getIdProveedor());
			historicoTO.setIdMoneda((cfd.getIdMoneda() != null && cfd.getIdMoneda().intValue() > 0) ? cfd.getIdMoneda().intValue() : Moneda.PESO_MEXICANO.getId());
			historicoTO.setRazonSocial((detalleTO.getRazonSocialEmisor()));
			historicoTO.setRfc(registroTO.getRfc());
			historicoTO.setTipoCambio(cfd.getTipoCambio());
			historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.CANCELACION_NC);
			historicoTO.setUuid(detalleTO.getUuid());
			historicoTO.setIdTipoComprobante(TipoComprobante.EGRESO.getTipo());
			historicoTO.setIdEstatus(EstatusCfdProveedor.CANCELADA.getEstatus());
			historicoTO.setFechaOperacion(LocalDateTime.now().plusSeconds(10L));
			historicoTO.setIdCfdRelacionado(cfd.getIdCfd());
			resultado = this.insert(historicoTO, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * Fallback used when registro or detalle data is missing. The compensacion and pago arguments
	 * choose the kind of movement: a compensation wins over a payment, and with neither it records
	 * an invoice or its cancellation. RFC and razón social come from the supplier catalogue, and
	 * no UUID or due date is set.
	 */
	private ResultadoWS insertMovimientoManual(CfdProveedorTO cfd, PagoProveedorVO pago, CompensacionVO compensacion,
			Boolean cancelacion, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1, 0, "historico generado exitosamente");
		try {
			ProveedorBLImp proveedorBL = new ProveedorBLImp();
			// Supplies razonSocial and RFC for the record.
			ProveedorVO proveedorVO = proveedorBL.getById(cfd.getIdProveedor(), session);
			BigDecimal saldoAnterior = getSaldoActualProveedor(cfd.getIdProveedor(), session);
			HistoricoReporteCfdProveedorTO historicoTO = new HistoricoReporteCfdProveedorTO();
			// The same date rule as the invoice path applies. The payment branch below may replace
			// this date.
			if (cfd.getFecha() != null) {
				historicoTO.setFecha(cfd.getFecha());
				historicoTO.setDia(cfd.getFecha().getDayOfMonth());
				historicoTO.setMes(cfd.getFecha().getMonth().getValue());
				historicoTO.setEjercicio(cfd.getFecha().getYear());
			} else {
				historicoTO.setFecha(LocalDateTime.now());
				historicoTO.setDia(historicoTO.getFecha().getDayOfMonth());
				historicoTO.setMes(historicoTO.getFecha().getMonth().getValue());
				historicoTO.setEjercicio(historicoTO.getFecha().getYear());
			}
			// Invoice amounts are set first. They are final only when neither a compensation nor a
			// payment is given.
			historicoTO.setTotalFactura(cfd.getTotal());
			historicoTO.setTotalPesos(cfd.getTotal().multiply(cfd.getTipoCambio()));
			historicoTO.setSaldoAnterior(saldoAnterior);
			// The cancelacion flag is a Boolean and is unboxed here.
			if (!cancelacion) {
				historicoTO.setSaldoActual((historicoTO.getSaldoAnterior().add(historicoTO.getTotalPesos())));
				historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.FACTURA);
				historicoTO.setFechaOperacion(LocalDateTime.now());
			} else {
				// On cancellation, totalPesos is negated first, so adding it lowers the
				// balance. For example, with a saldoAnterior of 500 and a total in pesos of 1750,
				// the stored value is -1750 and the saldoActual is -1250.
				historicoTO.setTotalFactura(historicoTO.getTotalFactura().multiply(new BigDecimal(-1)));
				historicoTO.setTotalPesos(historicoTO.getTotalPesos().multiply(new BigDecimal(-1)));
				historicoTO.setSaldoActual((historicoTO.getSaldoAnterior().add(historicoTO.getTotalPesos())));
				historicoTO.setTipoMovimiento(TipoMovimientoHistoricoReportes.CANCELACION);
				historicoTO.setFechaOperacion(LocalDateTime.now().plusSeconds(10L));
			}
			// These amounts are recomputed from the compensation and fully replace the invoice
			// totals set above. The movement type is NOTA_CREDITO, or CANCELACION_NC when the
			// cancelacion flag is set.
			BigDecimal signo = cancelacion ? BigDecimal.ONE : new BigDecimal(-1);
			if (compensacion != null) {
				historicoTO.setTotalFactura(compensacion.getImporte().multiply(signo));
				historicoTO.setTotalPesos(compensacion.getImporte().multiply(cfd.getTipoCambio()).multiply(signo));
				historicoTO.setSaldoActual((historicoTO.getSaldoAnterior().add(historicoTO.getTotalPesos())));
				historicoTO.setTipoMovimiento(cancelacion ? TipoMovimientoHistoricoReportes.CANCELACION_NC : TipoMovimientoHistoricoReportes.NOTA_CREDITO);
			} else if (pago != null) {
				if (pago.getPago().getFecha() != null) {
					// The manual path dates payments at the start of the payment day, while
					// insertMovimientoPago uses 23:59:59 of that day.
					historicoTO.setFecha(pago.getPago().getFecha().atStartOfDay());
					historicoTO.setDia(pago.getPago().getFecha().getDayOfMonth());
					historicoTO.setMes(pago.getPago().getFecha().getMonth().getValue());
					historicoTO.setEjercicio(pago.getPago().getFecha().getYear());
				} else {
					historicoTO.setFecha(LocalDateTime.now());
					historicoTO.setDia(historicoTO.getFecha().getDayOfMonth());
					historicoTO.setMes(historicoTO.getFecha().getMonth().getValue());
					historicoTO.setEjercicio(historicoTO.getFecha().getYear());
				}
				historicoTO.setTotalFactura(pago.getPago().getImporte().multiply(signo));
				historicoTO.setTotalPesos(pago.getPago().getImporte().multiply(pago.getPago().getTipoCambio()).multiply(signo));
				historicoTO.setSaldoActual((historicoTO.getSaldoAnterior().add(historicoTO.getTotalPesos())));
				historicoTO.setTipoMovimiento(cancelacion ? TipoMovimientoHistoricoReportes.CANCELACION_PAGO : TipoMovimientoHistoricoReportes.PAGO);
			}
			// Taxes are always zero on this path, even for an invoice, unlike
			// insertMovimientoFactura.
			historicoTO.setTotalImpuestosRetenidos(BigDecimal.ZERO);
			historicoTO.setTotalImpuestosTrasladados(BigDecimal.ZERO);
			historicoTO.setIdCfd(cfd.getIdCfd());
			historicoTO.setIdProveedor(cfd.getIdProveedor());
			historicoTO.setIdMoneda((cfd.getIdMoneda() != null && cfd.getIdMoneda().intValue() > 0) ? cfd.getIdMoneda().intValue() : Moneda.PESO_MEXICANO.getId());
			historicoTO.setRazonSocial(proveedorVO.getRazonSocial());
			historicoTO.setRfc(proveedorVO.getRfc());
			historicoTO.setTipoCambio(cfd.getTipoCambio());
			// The comprobante type and status follow the kind of movement, as in the other methods.
			if (compensacion != null) {
				historicoTO.setIdTipoComprobante(TipoComprobante.EGRESO.getTipo());
			} else if (pago != null) {
				historicoTO.setIdTipoComprobante(TipoComprobante.PAGO.getTipo());
			} else {
				historicoTO.setIdTipoComprobante(cfd.getIdTipoComprobante());
			}
			// A cancellation of any kind is stored as CANCELADA. A payment alone is APLICADA, and
			// invoices and credit notes are PENDIENTE.
			if (cancelacion) {
				historicoTO.setIdEstatus(EstatusCfdProveedor.CANCELADA.getEstatus());
			} else if (pago != null && compensacion == null) {
				historicoTO.setIdEstatus(EstatusCfdProveedor.APLICADA.getEstatus());
			} else {
				historicoTO.setIdEstatus(EstatusCfdProveedor.PENDIENTE.getEstatus());
			}
			resultado = this.insert(historicoTO, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * Delegates the status change to the DAO, which uses the record carried in the given object.
	 */
	public ResultadoWS updateEstatus(HistoricoReporteCfdProveedorTO to, DBSessionTO session) {
		return dao.updateEstatus(to, session);
	}
}
