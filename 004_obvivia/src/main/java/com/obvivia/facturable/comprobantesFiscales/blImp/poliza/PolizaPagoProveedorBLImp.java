/*
 * Builds and cancels egress-type accounting entries (pólizas) for payments made to suppliers
 * against their CFDs. The public generaPolizaContable routes each payment: cancellations go to
 * cancelacionPolizaPago, supplier advances go to polizaPagoConAnticipoProveedor, and invoices go
 * to a builder that reads taxes from the CFD header or from its concepts. Each builder loads the
 * supplier and its accounts and works out exchange rates for the CFD date and the payment date. It
 * then gathers supplier/creditor, bank and VAT lines from helpers inherited from PolizaAbstract
 * and hands them to PolizaContableBLImp. The three CFD-invoice builders then write an audit record
 * holding their inputs as JSON, and outcomes travel back in a ResultadoWS whose resultado is 1 on
 * success and 0 when an exception is caught.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.comprobantesFiscales.bl.MovimientoCuentaBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagosMultiplesBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.MovimientoCuentaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagosMultiplesBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.PagoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaEspecialBLImp;
import com.obvivia.facturable.contabilidad.blImp.MovimientoBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoDIOT;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.io.RequestGeneraAuditoriaPoliza;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declares no instance fields of its own; every business-logic collaborator is created with new
 * inside the method that needs it, and all database work goes through the DBSessionTO passed in.
 */
public class PolizaPagoProveedorBLImp extends PolizaAbstract {

	private static final Logger logger = LoggerFactory.getLogger(PolizaPagoProveedorBLImp.class);

	/**
	 * Entry point for a single supplier payment. The result starts as success with the processed
	 * message and is replaced by whichever path runs. A CFD that is not being cancelled, is not an
	 * advance and is not an invoice by schema gets that default back, and no entry is created. A
	 * null isCancelacion or isAnticipoProveedor fails on unboxing; that exception, like any other
	 * thrown inside the try, becomes resultado 0 with the exception message.
	 */
	public ResultadoWS generaPolizaContable(PagoProveedorVO vo, BigDecimal saldoPendienteCfd, Boolean isCancelacion, Boolean isAnticipoProveedor, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));		
		try {			
			PagoProveedorTO pago = vo.getPago();
			// The CFD is loaded before any branch because the cancellation, advance and invoice
			// paths all need it.
			CfdProveedorResultadoVO cfd = getCfdProveedor(pago.getIdCfdProveedor(), session);
			// Cancellation is tested first, so a payment flagged both as cancellation and as
			// advance is only cancelled.
			if (isCancelacion) {
				return cancelacionPolizaPago(vo, cfd, session);
			}			
			if(isAnticipoProveedor) {
				return polizaPagoConAnticipoProveedor(vo,cfd, session);
			}
			if (isFactura(cfd.getEsquema())) {				
				// The bank account is the payment movement's origin account; if it comes back
				// null, both invoice builders leave out the bank lines.
				CuentaPagoTO cuentaPagoBanco = getCuentaPago(vo.getMovimiento().getIdCuentaPagoOrigen(), session);	
				// Routes to the concept-level builder when the header carries no taxes, when there
				// is no detail, or when the detail's registry id is null or not positive. For
				// example, a CFD with an empty header tax list but taxes on each concept goes
				// there. Only CFDs with header taxes and a positive registry id reach
				// generaPolizaContablePagoProveedor, which relies on that detail being present.
				if (generalUtils.listIsEmpty(cfd.getImpuestos()) || cfd.getDetalle() == null || cfd.getDetalle().getIdRegistro() == null	|| cfd.getDetalle().getIdRegistro() <= 0) {
					resultado = this.generaPolizaContablePagoProveedorPorConcepto(vo, cfd, cuentaPagoBanco, saldoPendienteCfd, isCancelacion, session);
				} else {
					resultado = this.generaPolizaContablePagoProveedor(vo, cfd, cuentaPagoBanco, saldoPendienteCfd, isCancelacion, session);
				}
			}
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error("Error al generar la p\u00f3liza de un pago simple a proveedor. VO pago simple proveedor: " + vo.toString() + " - " + e, e);
		}
		return resultado;
	}
	
	/**
	 * Rebuilds the entry for a CFD that has no payment record, treating the CFD as paid in full on
	 * its own date. Any existing entry found for the same CFD and date is cancelled first; if
	 * several are found, only the first one is. Non-invoice CFDs stop after that cancellation with
	 * the default success result.
	 */
	public ResultadoWS generaPolizaContableCliente(Integer idCfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));		
		// Declared outside the try so the catch can log it; String.valueOf prints null if loading
		// the CFD itself failed.
		CfdProveedorResultadoVO cfd = null;
		try {			
			cfd = getCfdProveedor(idCfd, session);	
			ArrayList<PolizaTO> polizasPagos = null;
			PolizaBLImp polizaBl = new PolizaBLImp();
			// Looks up entries whose origin is DIARIO_PROVEEDORES for this CFD on the CFD's date
			// with the egress entry type, the same key the single-payment cancellation uses with
			// the payment date instead.
			polizasPagos = polizaBl.getPolizasParaCancelacionPagos(TipoPoliza.DIARIO_PROVEEDORES.getId(),
					idCfd, cfd.getFecha().toLocalDate(), this.getIdTipoPoliza(TipoPolizaClave.EGRESO, session), session);
			if (!generalUtils.listIsEmpty(polizasPagos)) {
				PolizaTO poliza = polizasPagos.get(0);
				this.cancelarPoliza(poliza, session);
			}			
			
			if (isFactura(cfd.getEsquema())) {
				CuentaPagoBLImp cuentaPagoBL = new CuentaPagoBLImp();	
				//Obtenemos la cuenta predeterminada o, en su defecto, la generica
				CuentaPagoTO cuentaPagoBanco = cuentaPagoBL.getCuentaPredeterminada(session.getIdEmpresa(), TipoCuentaPago.EMPRESA, 0, cfd.getIdMoneda(),session);
				if(cuentaPagoBanco == null) {
					cuentaPagoBanco = cuentaPagoBL.getCuentaGenericaEmpresa(Moneda.fromInt(cfd.getIdMoneda()), session);
				}
				// The builder needs a non-null bank account; if neither the default nor the
				// generic account exists, its first use of the account throws and the builder's
				// catch returns resultado 0.
				resultado = this.generaPolizaContablePagoProveedorCliente(cfd,cuentaPagoBanco,session);			
			}
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error("Error al generar la p\u00f3liza de un pago simple a proveedor del lector. VO proveedor: " + String.valueOf(cfd) + " - " + e, e);
		}
		return resultado;
	}

	/**
	 * Builds the entry for a payment against an invoice whose taxes are on the CFD header. Lines
	 * are collected in a fixed order: supplier/creditor main and complementary, bank main and
	 * complementary, then VAT. The entry is then generated and an audit record is written with the
	 * inputs serialized to JSON. Callers must supply a CFD with a non-null detail and registry id,
	 * which the routing in generaPolizaContable ensures.
	 */
	private ResultadoWS generaPolizaContablePagoProveedor(PagoProveedorVO vo, CfdProveedorResultadoVO cfd, CuentaPagoTO cuentaPagoBanco, BigDecimal saldoPendienteCfd, Boolean isCancelacion, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
		// Audit objects are kept in insertion order and serialized later as one JSON array: vo,
		// cfd, pago, supplier, any catalog taxes found, description, observation, movements and
		// payment date. Because serialization happens at the end, the audit sees any in-place
		// changes made to the CFD's taxes after it was added.
		ArrayList<Object> objetosAuditoria = new ArrayList<Object>();
		objetosAuditoria.add(vo);
		objetosAuditoria.add(cfd);
		try {
			PagoProveedorTO pago = vo.getPago();
			objetosAuditoria.add(pago);
			ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
			MovimientoCuentaTO movimiento = vo.getMovimiento();
			ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
			// Must run before the supplier's account ids are read below; it is given the CFD
			// currency.
			this.asignarCuentasContablesProveedor(proveedor, new MonedaTO(cfd.getIdMoneda()));
			objetosAuditoria.add(proveedor);
			// tcFactura stays 1 for currencies Moneda.fromInt recognises. Only for a currency
			// outside that enum is the exchange rate stored on the CFD record loaded and used as
			// the fallback for the CFD-date rate below.
			BigDecimal tcFactura = BigDecimal.ONE;
			if (Moneda.fromInt(cfd.getIdMoneda()) == null) {
				CfdProveedorTO cfdTO = getCfdProveedorTO(cfd.getIdCfd(), session);
				tcFactura = cfdTO.getTipoCambio();
			}
			LocalDate fechaPago = movimiento.getFecha().toLocalDate();
			LocalDateTime fechaCreacionCfd = cfd.getFecha();

			// Three rates are kept apart. The payment currency at the payment date feeds the bank
			// lines. The CFD currency at the CFD date feeds the supplier/creditor lines and the
			// VAT helper, and the CFD currency at the payment date also goes to the VAT helper.
			// The third argument of each call is the fallback value handed to
			// calculaTipoCambioODefault.
			BigDecimal tipoCambioMonedaRecibidaEnFechaPago = TipoCambioUtil.calculaTipoCambioODefault(fechaPago, movimiento.getMoneda(), movimiento.getTipoCambio());
			BigDecimal tipoCambioMonedaCfdFechaCreacionCfd = TipoCambioUtil.calculaTipoCambioODefault(fechaCreacionCfd.toLocalDate(), Moneda.fromInt(cfd.getIdMoneda()), tcFactura);
			BigDecimal tipoCambioMonedaCfdFechaPagoCfd = TipoCambioUtil.calculaTipoCambioODefault(fechaPago, Moneda.fromInt(cfd.getIdMoneda()), movimiento.getTipoCambio());

			ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getDetalle().getIdRegistro(), session);
			// uuid falls back to an empty string when there is no registry result or no registry
			// detail; it is passed to every line helper as a reference.
			String uuid = resultadoRegistroVO != null ? (resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "") : "";
			String configuracion = this.getParametroTipoFolio(session);
			// The payment's own reference wins; a null or empty one is replaced by the CFD's
			// series and folio, so a payment with reference "" on an invoice with series and folio
			// F-45 is referenced as F-45.
			String referencia = (pago.getReferencia() == null || pago.getReferencia().isEmpty()) ? cfd.getSerieYFolio() : pago.getReferencia(); 
			String observacionPoliza = "Proveedor: " + proveedor.getRazonSocial() + " Referencia pago: " + (pago.getReferencia() != null && !pago.getReferencia().isEmpty() ? pago.getReferencia() : "Sin referencia");
			// The description joins reference, bundle text, series and folio, and supplier name;
			// the bundle text and the folio are separated by a space and the other parts by " - ".
			String descripcionPoliza = referencia + " - " + Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_POLIZA_PAGO_FACTURA_PROVEEDOR) + " " + cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();

			// Datos Diot de factura proveedor 
			TipoDIOT diotPoliza = getTasaDiotAplicada(cfd.getImpuestos(), session);		
			
			// Supplier/creditor lines are valued at the CFD-date rate on the payment's importe,
			// which is the amount applied to this CFD, and carry the DIOT rate found from the
			// header taxes; both the supplier and creditor account ids go to the helper with the
			// supplier type.
			ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = this.getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(),
					proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), 
					referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, fechaCreacionCfd, 
					pago.getImporte(), diotPoliza, true, TipoPoliza.DIARIO_PROVEEDORES.getId());

			// Complementary lines use the complementary account ids idCuentaC and idCuentaAC with
			// the same amount and rate, and are appended to the same list.
			movimientosProveedorAcreedor.addAll(this.getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(),
					proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(),
					referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, cfd.getFecha(),
					pago.getImporte(), diotPoliza, true, TipoPoliza.DIARIO_PROVEEDORES.getId()));

			MovimientoPolizaTO movimientoBanco = null;
			MovimientoPolizaTO movimientoBancoComplementaria = null;
			// Without a bank account the entry carries no bank lines. Both bank lines use the
			// importe actually moved in the payment currency at the payment-date rate, which comes
			// from the account movement rather than from the amount applied to the CFD.
			if (cuentaPagoBanco != null) {
				movimientoBanco = this.getMovimientoCuentaBasico(new BigDecimal("0.0"), movimiento.getImporte(), movimiento.getMoneda(),
						referencia, uuid, cuentaPagoBanco.getIdCuentaContable(), tipoCambioMonedaRecibidaEnFechaPago, 
						TipoPoliza.DIARIO_PROVEEDORES.getId(), cfd.getIdCfd());
				
				movimientoBancoComplementaria = this.getMovimientoBancoComplementaria(new BigDecimal("0.0"), movimiento.getImporte(), movimiento.getMoneda(),
						referencia, uuid, fechaPago, cuentaPagoBanco.getIdCuentaContableC(), tipoCambioMonedaRecibidaEnFechaPago, 
						TipoPoliza.DIARIO_PROVEEDORES.getId(), cfd.getIdCfd());
			}
			
			// The VAT helper receives both CFD-currency rates together with the amount paid, the
			// saldoPendienteCfd supplied by the caller, and the CFD total and subtotal, so it has
			// what it needs to relate the VAT to this payment.
			List<MovimientoPolizaTO> movimientosIVAS = this.getMovimientosIVAProveedor(cfd.getImpuestos(), cfd.getTotalImpuestosTrasladados(),
					referencia, uuid, cfd.getIdMoneda(), 
					tipoCambioMonedaCfdFechaPagoCfd, tipoCambioMonedaCfdFechaCreacionCfd, 
					pago.getImporte(), saldoPendienteCfd, cfd.getTotal(), 
					TipoPoliza.DIARIO_PROVEEDORES.getId(), cfd.getIdCfd(), proveedor.getIdProveedor(), cfd.getSubtotal(), session);			
			
			// Groups are appended in this order and missing or empty ones are skipped, so with no
			// bank account and no VAT the entry holds only supplier/creditor lines.
			if (!generalUtils.listIsEmpty(movimientosProveedorAcreedor)) {
				movimientos.addAll(movimientosProveedorAcreedor);
			}
			if (movimientoBanco != null) {
				movimientos.add(movimientoBanco);
			}
			if (movimientoBancoComplementaria != null) {
				movimientos.add(movimientoBancoComplementaria);
			}
			if (!generalUtils.listIsEmpty(movimientosIVAS)) {
				movimientos.addAll(movimientosIVAS);
			}
			// This loop feeds only the audit record: it looks up each header tax in the catalog
			// and adds the matches. It runs after the VAT lines were built, so the rewrite of
			// tipoImpuesto below does not affect them.
			if (!generalUtils.listIsEmpty(cfd.getImpuestos())) {
				for (CfdProveedorImpuestoTO impuestoCfd : cfd.getImpuestos()) {
					BigDecimal tasa = this.getTasa(impuestoCfd.getTasa());

					// A tax type is replaced by its SAT description only when it is a non-empty
					// key known to TipoImpuestoSAT. The change is made on the CFD object itself,
					// so the serialized cfd in the audit shows descriptions. Values that are not
					// keys, such as one already turned into a description, stay as they are.
					if (impuestoCfd.getTipoImpuesto() != null && impuestoCfd.getTipoImpuesto().length() > 0 && TipoImpuestoSAT.getByClave(impuestoCfd.getTipoImpuesto()) != null) {
						impuestoCfd.setTipoImpuesto(TipoImpuestoSAT.getByClave(impuestoCfd.getTipoImpuesto()).getDescripcion());
					}

					ImpuestoTO impuestoTO = getImpuesto(impuestoCfd.getIdTipoImpuesto(), impuestoCfd.getTipoImpuesto(), tasa, "", session);
					if (impuestoTO != null) {
						objetosAuditoria.add(impuestoTO);					
					}
				} //end foreach
			}

			objetosAuditoria.add(descripcionPoliza);
			objetosAuditoria.add(observacionPoliza);
			objetosAuditoria.add(movimientos);
			objetosAuditoria.add(fechaPago);
			
			PolizaContableBLImp polizaBL = new PolizaContableBLImp();
			// The egress type id, the folio configuration and the true flag go to
			// PolizaContableBLImp, whose ResultadoWS replaces the default result. The audit below
			// is written after this call without checking that result.
			resultado = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, fechaPago, this.getIdTipoPoliza(TipoPolizaClave.EGRESO, session), configuracion, true, session);
			// Se genera la tabla de AuditoriaPolizas
			RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
			// The audit record is keyed by CFD and company and tagged with the PROVEEDOR filter
			// and the PROVEEDOR origin.
			requestAudPoliza.setIdCfd(cfd.getIdCfd());
			requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
			requestAudPoliza.setTipoFiltroImportacion(TipoCFD.PROVEEDOR.getTipo());
			requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.PROVEEDOR.getTipo());

			String json = "";
			// JavaTimeModule lets Jackson write the LocalDate and LocalDateTime values in the
			// audit list; the date format applies to java.util.Date fields.
			ObjectMapper mapper = new ObjectMapper(); 
			mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
			// A serialization failure is only logged; the audit record is still generated, just
			// without its objeto.
			try {
				json = mapper.writeValueAsString(objetosAuditoria);
			} catch (Exception e) {
				logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
			}

			// json still holds the empty literal only when serialization failed, so objeto is set
			// only after a successful write.
			if(json != "") {
				requestAudPoliza.setObjeto(json);
			}
	
			// This call runs inside the try, so if it throws, resultado becomes 0 even though the
			// entry itself was already generated.
			generaAuditoriaPoliza(requestAudPoliza, session);

		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error("Error al generar la p\u00f3liza de un pago simple a proveedor. VO pago simple proveedor: " + vo.toString() + " - " + e, e);
		}
		return resultado;
	}
	
	/**
	 * Follows the same flow as generaPolizaContablePagoProveedor, but DIOT and VAT come from the
	 * taxes on each concept and the registry detail may be absent. The audit record is tagged with
	 * the CLIENTE filter and the CLIENTE origin instead of PROVEEDOR.
	 */
	private ResultadoWS generaPolizaContablePagoProveedorPorConcepto(PagoProveedorVO vo, CfdProveedorResultadoVO cfd, CuentaPagoTO cuentaPagoBanco, BigDecimal saldoPendienteCfd, Boolean isCancelacion, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
		ArrayList<Object> objetosAuditoria = new ArrayList<Object>();
		objetosAuditoria.add(vo);
		objetosAuditoria.add(cfd);
		try {
			PagoProveedorTO pago = vo.getPago();
			objetosAuditoria.add(pago);
			ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
			MovimientoCuentaTO movimiento = vo.getMovimiento();
			ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
			this.asignarCuentasContablesProveedor(proveedor, new MonedaTO(cfd.getIdMoneda()));
			objetosAuditoria.add(proveedor);
			BigDecimal tcFactura = BigDecimal.ONE;
			if (Moneda.fromInt(cfd.getIdMoneda()) == null) {
				CfdProveedorTO cfdTO = getCfdProveedorTO(cfd.getIdCfd(), session);
				tcFactura = cfdTO.getTipoCambio();
			}
			LocalDate fechaPago = movimiento.getFecha().toLocalDate();
			LocalDateTime fechaCreacionCfd = cfd.getFecha();

			BigDecimal tipoCambioMonedaRecibidaEnFechaPago = TipoCambioUtil.calculaTipoCambioODefault(fechaPago, movimiento.getMoneda(), movimiento.getTipoCambio());
			BigDecimal tipoCambioMonedaCfdFechaCreacionCfd = TipoCambioUtil.calculaTipoCambioODefault(fechaCreacionCfd.toLocalDate(), Moneda.fromInt(cfd.getIdMoneda()), tcFactura);
			BigDecimal tipoCambioMonedaCfdFechaPagoCfd = TipoCambioUtil.calculaTipoCambioODefault(fechaPago, Moneda.fromInt(cfd.getIdMoneda()), movimiento.getTipoCambio());

			// Routing sends CFDs without detail or registry id here, so the lookup is skipped for
			// them and uuid becomes empty.
			ResultadoRegistroVO resultadoRegistroVO = (cfd.getDetalle() == null || cfd.getDetalle().getIdRegistro() == null) ? null : getResultadoRegistroVO(cfd.getDetalle().getIdRegistro(), session);
			String uuid = resultadoRegistroVO != null ? (resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "") : "";
			String configuracion = this.getParametroTipoFolio(session);
			String referencia = (pago.getReferencia() == null || pago.getReferencia().isEmpty()) ? cfd.getSerieYFolio() : pago.getReferencia(); 
			String observacionPoliza = "Proveedor: " + proveedor.getRazonSocial() + " Referencia pago: " + (pago.getReferencia() != null && !pago.getReferencia().isEmpty() ? pago.getReferencia() : "Sin referencia");
			String descripcionPoliza = referencia + " - " + Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_POLIZA_PAGO_FACTURA_PROVEEDOR) + " " + cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();

			// Datos Diot de factura proveedor 
			TipoDIOT diotPoliza = getTasaDiotAplicadaPorConcepto(cfd.getConceptos(), session);			
			
			ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = this.getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(),
					proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), 
					referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, fechaCreacionCfd, 
					pago.getImporte(), diotPoliza, true, TipoPoliza.DIARIO_PROVEEDORES.getId());

			movimientosProveedorAcreedor.addAll(this.getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(),
					proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(),
					referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, cfd.getFecha(),
					pago.getImporte(), diotPoliza, true, TipoPoliza.DIARIO_PROVEEDORES.getId()));

			MovimientoPolizaTO movimientoBanco = null;
			MovimientoPolizaTO movimientoBancoComplementaria = null;
			if (cuentaPagoBanco != null) {
				movimientoBanco = this.getMovimientoCuentaBasico(new BigDecimal("0.0"), movimiento.getImporte(), movimiento.getMoneda(),
						referencia, uuid, cuentaPagoBanco.getIdCuentaContable(), tipoCambioMonedaRecibidaEnFechaPago, 
						TipoPoliza.DIARIO_PROVEEDORES.getId(), cfd.getIdCfd());
				
				movimientoBancoComplementaria = this.getMovimientoBancoComplementaria(new BigDecimal("0.0"), movimiento.getImporte(), movimiento.getMoneda(),
						referencia, uuid, fechaPago, cuentaPagoBanco.getIdCuentaContableC(), tipoCambioMonedaRecibidaEnFechaPago, 
						TipoPoliza.DIARIO_PROVEEDORES.getId(), cfd.getIdCfd());
			}
			
			// Concept-level taxes replace the header taxes as input to the VAT helper; every other
			// argument is the same as in the header-tax builder.
			List<MovimientoPolizaTO> movimientosIVAS = this.getMovimientosIVAProveedorPorConcepto(cfd.getConceptos(), cfd.getTotalImpuestosTrasladados(),
					referencia, uuid, cfd.getIdMoneda(), 
					tipoCambioMonedaCfdFechaPagoCfd, tipoCambioMonedaCfdFechaCreacionCfd, 
					pago.getImporte(), saldoPendienteCfd, cfd.getTotal(), 
					TipoPoliza.DIARIO_PROVEEDORES.getId(), cfd.getIdCfd(), proveedor.getIdProveedor(), cfd.getSubtotal(), session);
			
		
			if (!generalUtils.listIsEmpty(movimientosProveedorAcreedor)) {
				movimientos.addAll(movimientosProveedorAcreedor);
			}
			if (movimientoBanco != null) {
				movimientos.add(movimientoBanco);
			}
			if (movimientoBancoComplementaria != null) {
				movimientos.add(movimientoBancoComplementaria);
			}
			if (!generalUtils.listIsEmpty(movimientosIVAS)) {
				movimientos.addAll(movimientosIVAS);
			}
			
			// This loop over each concept's taxes only feeds the audit record, and it iterates
			// cfd.getConceptos() directly, so a null list throws and the catch returns resultado
			// 0. Concepts without taxes are skipped. The tax id comes from the tipo of each tax's
			// type, and unlike the header-tax builder the CFD's taxes are not rewritten.
			for (CfdConceptoProveedorTO concepto : cfd.getConceptos()) {
				if (!generalUtils.listIsEmpty(concepto.getImpuestos())) {
					for (CfdImpuestosProveedorTO impuestoCfd : concepto.getImpuestos()) {
						BigDecimal tasa = this.getTasa(impuestoCfd.getTasa());
						ImpuestoTO impuestoTO = getImpuesto(Integer.valueOf(impuestoCfd.getTipoImpuesto().getTipo()), impuestoCfd.getImpuesto(), tasa, "", session);
						if (impuestoTO!= null) {
							objetosAuditoria.add(impuestoTO);					
						}
					} //end foreach
				}
			}

			objetosAuditoria.add(descripcionPoliza);
			objetosAuditoria.add(observacionPoliza);
			objetosAuditoria.add(movimientos);
			objetosAuditoria.add(fechaPago);

			PolizaContableBLImp polizaBL = new PolizaContableBLImp();
			resultado = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, fechaPago, this.getIdTipoPoliza(TipoPolizaClave.EGRESO, session), configuracion, true, session);
			// Se genera la tabla de AuditoriaPolizas
			RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
			requestAudPoliza.setIdCfd(cfd.getIdCfd());
			requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
			requestAudPoliza.setTipoFiltroImportacion(TipoCFD.CLIENTE.getTipo());
			requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.CLIENTE.getTipo());

			String json = "";
			ObjectMapper mapper = new ObjectMapper(); 
			mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
			try {
				json = mapper.writeValueAsString(objetosAuditoria);
			} catch (Exception e) {
				logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
			}

			if(json != "") {
				requestAudPoliza.setObjeto(json);
			}
			
			generaAuditoriaPoliza(requestAudPoliza, session);

		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error("Error al generar la p\u00f3liza de un pago simple a proveedor. VO pago simple proveedor: " + vo.toString() + " - " + e, e);
		}
		return resultado;
	}
	
	/**
	 * Builds the entry for a CFD read without a payment record. The CFD date is used as the
	 * payment date, the CFD total as the amount paid, and the series and folio as the only
	 * reference. Unlike the payment builders, bank lines are always added and false is passed to
	 * PolizaContableBLImp. The audit origin is LECTOR_XML.
	 */
	private ResultadoWS generaPolizaContablePagoProveedorCliente(CfdProveedorResultadoVO cfd, CuentaPagoTO cuentaPagoBanco, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
		ArrayList<Object> objetosAuditoria = new ArrayList<Object>();
		objetosAuditoria.add(cfd);
		try {			
			ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
			ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
			this.asignarCuentasContablesProveedor(proveedor, new MonedaTO(cfd.getIdMoneda()));
			objetosAuditoria.add(proveedor);
			BigDecimal tcFactura = BigDecimal.ONE;
			if (Moneda.fromInt(cfd.getIdMoneda()) == null) {
				CfdProveedorTO cfdTO = getCfdProveedorTO(cfd.getIdCfd(), session);
				tcFactura = cfdTO.getTipoCambio();
			}

			LocalDate fechaPago = cfd.getFecha().toLocalDate();
			LocalDateTime fechaCreacionCfd = cfd.getFecha();

			// All three rates come from the same date, currency and fallback, so they are equal;
			// they are kept as three variables matching the helper parameters used by the payment
			// builders.
			BigDecimal tipoCambioMonedaRecibidaEnFechaPago = TipoCambioUtil.calculaTipoCambioODefault(fechaPago, Moneda.fromInt(cfd.getIdMoneda()), tcFactura);
			BigDecimal tipoCambioMonedaCfdFechaCreacionCfd = TipoCambioUtil.calculaTipoCambioODefault(fechaCreacionCfd.toLocalDate(), Moneda.fromInt(cfd.getIdMoneda()), tcFactura);
			BigDecimal tipoCambioMonedaCfdFechaPagoCfd = TipoCambioUtil.calculaTipoCambioODefault(fechaPago, Moneda.fromInt(cfd.getIdMoneda()), tcFactura);

			// A CFD with no detail makes this line throw, which the catch turns into resultado 0.
			ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getDetalle().getIdRegistro(), session);
			String uuid = resultadoRegistroVO != null ? (resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "") : "";
			String configuracion = this.getParametroTipoFolio(session);
			String referencia = cfd.getSerieYFolio(); 
			String observacionPoliza = "Proveedor: " + proveedor.getRazonSocial() + " Referencia pago: Sin Referencia ";
			String descripcionPoliza = referencia + " - " + Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_POLIZA_PAGO_FACTURA_PROVEEDOR) + " " + cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();

			// Datos Diot de factura proveedor 
			TipoDIOT diotPoliza = getTasaDiotAplicada(cfd.getImpuestos(), session);		
			
			ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = this.getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(),
					proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), 
					referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, fechaCreacionCfd, 
					cfd.getTotal(), diotPoliza, true, TipoPoliza.DIARIO_PROVEEDORES.getId());

			movimientosProveedorAcreedor.addAll(this.getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(),
					proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), 
					referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, cfd.getFecha(),
					cfd.getTotal(), diotPoliza, true, TipoPoliza.DIARIO_PROVEEDORES.getId()));

			// cuentaPagoBanco must be non-null because bank lines are not optional here; the
			// amount is the CFD total in the CFD currency at the CFD-date rate.
			MovimientoPolizaTO movimientoBanco = this.getMovimientoCuentaBasico(new BigDecimal("0.0"), cfd.getTotal(), Moneda.fromInt(cfd.getIdMoneda()),
					referencia, uuid, cuentaPagoBanco.getIdCuentaContable(), tipoCambioMonedaRecibidaEnFechaPago, 
					TipoPoliza.DIARIO_PROVEEDORES.getId(), cfd.getIdCfd());
			
			MovimientoPolizaTO movimientoBancoComplementaria = this.getMovimientoBancoComplementaria(new BigDecimal("0.0"), cfd.getTotal(), Moneda.fromInt(cfd.getIdMoneda()),
					referencia, uuid, fechaPago, cuentaPagoBanco.getIdCuentaContableC(), tipoCambioMonedaRecibidaEnFechaPago, 
					TipoPoliza.DIARIO_PROVEEDORES.getId(), cfd.getIdCfd());
			
			// The total is passed as amount paid, pending balance and CFD total alike, so the
			// whole VAT of the CFD is settled at once; for a total of 1160 all three values are
			// 1160.
			List<MovimientoPolizaTO> movimientosIVAS = this.getMovimientosIVAProveedor(cfd.getImpuestos(), cfd.getTotalImpuestosTrasladados(),
					referencia, uuid, cfd.getIdMoneda(), 
					tipoCambioMonedaCfdFechaPagoCfd, tipoCambioMonedaCfdFechaCreacionCfd, 
					cfd.getTotal(), cfd.getTotal(), cfd.getTotal(), 
					TipoPoliza.DIARIO_PROVEEDORES.getId(), cfd.getIdCfd(), proveedor.getIdProveedor(),cfd.getSubtotal(), session);
			
			if (!generalUtils.listIsEmpty(movimientosProveedorAcreedor)) {
				movimientos.addAll(movimientosProveedorAcreedor);
			}
			movimientos.add(movimientoBanco);
			if(movimientoBancoComplementaria != null) {
				movimientos.add(movimientoBancoComplementaria);
			}
			if (!generalUtils.listIsEmpty(movimientosIVAS)) {
				movimientos.addAll(movimientosIVAS);
			}
			if (!generalUtils.listIsEmpty(cfd.getImpuestos())) {
				for (CfdProveedorImpuestoTO impuestoCfd : cfd.getImpuestos()) {
					BigDecimal tasa = this.getTasa(impuestoCfd.getTasa());

					if (impuestoCfd.getTipoImpuesto() != null && impuestoCfd.getTipoImpuesto().length() > 0 && TipoImpuestoSAT.getByClave(impuestoCfd.getTipoImpuesto()) != null) {
						impuestoCfd.setTipoImpuesto(TipoImpuestoSAT.getByClave(impuestoCfd.getTipoImpuesto()).getDescripcion());
					}

					ImpuestoTO impuestoTO = getImpuesto(impuestoCfd.getIdTipoImpuesto(), impuestoCfd.getTipoImpuesto(), tasa, "", session);
					if (impuestoTO != null) {
						objetosAuditoria.add(impuestoTO);					
					}
				} //end foreach
			}
			objetosAuditoria.add(descripcionPoliza);
			objetosAuditoria.add(observacionPoliza);
			objetosAuditoria.add(movimientos);
			objetosAuditoria.add(fechaPago);
			PolizaContableBLImp polizaBL = new PolizaContableBLImp();
			// Passes false where the payment builders pass true.
			resultado = polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, 
					fechaPago, this.getIdTipoPoliza(TipoPolizaClave.EGRESO, session), configuracion, false, session);
			// Se genera la tabla de AuditoriaPolizas
			RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
			requestAudPoliza.setIdCfd(cfd.getIdCfd());
			requestAudPoliza.setIdEmpresa(session.getIdEmpresa());
			requestAudPoliza.setTipoFiltroImportacion(TipoCFD.PROVEEDOR.getTipo());
			requestAudPoliza.setTipoUsuarioValidador(TipoOrigenDocumento.LECTOR_XML.getTipo());

			String json = "";
			ObjectMapper mapper = new ObjectMapper(); 
			mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
			try {
				json = mapper.writeValueAsString(objetosAuditoria);
			} catch (Exception e) {
				logger.error("Error al mappear el cfdiImportacion " + e.getMessage());
			}

			if(json != "") {
				requestAudPoliza.setObjeto(json);
			}
			
			generaAuditoriaPoliza(requestAudPoliza, session);

		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error("Error al generar la p\u00f3liza de un pago simple a proveedor del lector. VO proveedor: " + cfd.toString() + " - " + e, e);
		}
		return resultado;
	}

	/**
	 * Undoes the entry of a payment being cancelled. If the payment belonged to a multiple
	 * payment, the shared entry is unprocessed if needed and deleted with its lines. It is then
	 * regenerated from the remaining payments, with the cancelled amount removed from the account
	 * movement and from the multiple payment's total. For a single payment, the matching entry for
	 * the CFD and payment date is cancelled. The invoice test here uses idTipoComprobante, not the
	 * esquema used in generaPolizaContable.
	 */
	private ResultadoWS cancelacionPolizaPago(PagoProveedorVO vo, CfdProveedorResultadoVO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_CANCELADA));
		if (isFactura(cfd.getIdTipoComprobante())) {
			try {				
				PagoProveedorTO pago = vo.getPago();				
				PolizaBLImp polizaBl = new PolizaBLImp();
				MovimientoBLImp movimientoBl = new MovimientoBLImp();

				PolizaTO poliza = null;
				// Both the multiple-payment id and the account-movement id must be positive;
				// otherwise nothing changes, an error is logged and the result stays successful,
				// as it does when the multiple payment has no entry.
				if (vo.isPagoMultiple()) {
					if (pago.getIdPagosMultiples() != null && pago.getIdPagosMultiples() > 0
							&& pago.getIdMovimientoCuenta() != null && pago.getIdMovimientoCuenta() > 0) {
						PagosMultiplesBL pagoMultipleBl = new PagosMultiplesBLImp();
						PagosMultiplesTO pagoMultiple = pagoMultipleBl.getPagosMultiplesById(pago.getIdPagosMultiples(), session);						
						if (pagoMultiple.getIdPoliza() != null && pagoMultiple.getIdPoliza() > 0) {							
							poliza = polizaBl.getById(pagoMultiple.getIdPoliza(), session);
							if (poliza != null) {
								// A processed entry is first set to NO_PROCESADA and run through
								// procesar before deletion; if that fails, its result is returned
								// at once and the entry is left in place.
								if (poliza.getProcesado() != null && poliza.getProcesado().intValue() == EstatusPoliza.PROCESADA.getId()) {
									poliza.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
									ResultadoWS resultadoDesprocesar = polizaBl.procesar(poliza, session);
									if (resultadoDesprocesar.getResultado() == 0) {
										return resultadoDesprocesar;
									}
								}
								// The entry is deleted first, then its lines are fetched by the
								// entry id and deleted one by one.
								polizaBl.delete(poliza, session);
								ArrayList<MovimientoPolizaTO> movimientos = movimientoBl.getMovimientosByIdPoliza(poliza.getIdPoliza(), session);
								for (MovimientoPolizaTO m : movimientos) {
									movimientoBl.delete(m.getMovimiento(), session);
								}
								MovimientoCuentaBL movimientoCuentaBl = new MovimientoCuentaBLImp();
								// The account movement and its destination account are loaded to
								// work out how much of that movement belonged to the cancelled
								// payment.
								MovimientoCuentaTO movimiento = movimientoCuentaBl.getById(pago.getIdMovimientoCuenta(), session);
								CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
								CuentaPagoTO destino = cuentaPagoBl.getById(movimiento.getIdCuentaPagoDestino(), session);
								Integer idMonedaPago = vo.getIdMonedaPago();
								BigDecimal importeReal = new BigDecimal("0.0");
								// importeReal is the cancelled payment expressed for the movement.
								// When the currencies match it is the payment importe unchanged. A
								// payment in pesos into a dollar account divides by the rate, e.g.
								// 1000 / 20 = 50. A payment in dollars into a peso account
								// multiplies by the rate, e.g. 50 × 20 = 1000. Any other pair is
								// also multiplied by the rate.
								if (movimiento.getMoneda() != null && movimiento.getMoneda().getId() > 0 && movimiento.getMoneda().getId() == idMonedaPago) {
									importeReal = pago.getImporte();
								} else if (Moneda.PESO_MEXICANO.getId() == idMonedaPago && Moneda.DOLAR_ESTADOUNIDENSE == destino.getMoneda()) {
									try {
										// Exact BigDecimal division throws ArithmeticException
										// when the quotient does not terminate, e.g. 100 / 3; the
										// fallback then divides as doubles.
										importeReal = pago.getImporte().divide(pago.getTipoCambio());
									} catch (ArithmeticException ae) {
										importeReal = new BigDecimal(pago.getImporte().doubleValue() / pago.getTipoCambio().doubleValue());
									}
								} else if (Moneda.DOLAR_ESTADOUNIDENSE.getId() == idMonedaPago && Moneda.PESO_MEXICANO == destino.getMoneda()) {
									importeReal = pago.getImporte().multiply(pago.getTipoCambio());
								} else {
									importeReal = pago.getImporte().multiply(pago.getTipoCambio());
								}
								// The movement's importe is reduced on the loaded object, which
								// then goes into the VO used to regenerate the entry.
								movimiento.setImporte(movimiento.getImporte().subtract(importeReal));

								PagoProveedorBL pagoProveedorBl = new PagoProveedorBLImp();
								// If no payments remain in the multiple payment, nothing is
								// regenerated: the old entry stays deleted and the result keeps
								// its cancellation success message.
								ArrayList<PagoProveedorTO> pagos = pagoProveedorBl.getPagosByPagosMultiples(pagoMultiple.getIdPagosMultiples(), session);
								if (pagos != null && !generalUtils.listIsEmpty(pagos)) {
									PagoMultipleVO pagoMultipleVO = new PagoMultipleVO();
									pagoMultipleVO.setPagoMultiple(pagoMultiple);
									pagoMultipleVO.setMovimiento(movimiento);
									pagoMultipleVO.setPagosProveedor(pagos);

									PolizaPagoMultipleProveedorBLImp pagoMultiplePolizBl = new PolizaPagoMultipleProveedorBLImp();
									// A positive valor is taken as the id of the regenerated
									// entry. The multiple payment then points to it and its monto
									// drops by importeReal, e.g. 3000 − 1000 = 2000, and the
									// update's result is returned. With no positive valor, the
									// regeneration result itself is returned.
									resultado = pagoMultiplePolizBl.generaPolizaContable(pagoMultipleVO, session);
									if (resultado.getValor() > 0) {
										pagoMultiple.setIdPoliza(resultado.getValor());
										pagoMultiple.setMonto(pagoMultiple.getMonto().subtract(importeReal));
										resultado = pagoMultipleBl.updatePagosMultiples(pagoMultiple, session);
									}
								} else {
									logger.debug("No se encontraron m\u00e1s pagos para poder regenerar la p\u00f3liza del pago m\u00faltiple: " + pagoMultiple.toString());
								}

							} else {
								logger.debug("No se puede regenerar la p\u00f3liza del pago m\u00faltiple porque no existe la p\u00f3liza de creaci\u00f3n del pago m\u00faltiple original: " + pagoMultiple.toString());
							}
						} else {
							logger.debug("No se puede regenerar la p\u00f3liza del pago m\u00faltiple porque no existe la p\u00f3liza de creaci\u00f3n del pago m\u00faltiple original: " + pagoMultiple.toString());
						}
					} else {
						logger.error("No es posible regenerar la p\u00f3liza de la cancelaci\u00f3n del pago m\u00faltiple de proveedor: " + pago.toString() + " debido a que no se encuentra el movimiento de cuenta del pago");
					}				
				} else {					
					// Single payments look up entries by CFD and by the payment's date rather than
					// the CFD's date.
					ArrayList<PolizaTO> polizasPagos = null;
					polizasPagos = polizaBl.getPolizasParaCancelacionPagos(TipoPoliza.DIARIO_PROVEEDORES.getId(),
							cfd.getIdCfd(), pago.getFecha(), this.getIdTipoPoliza(TipoPolizaClave.EGRESO, session), session);
					if (!generalUtils.listIsEmpty(polizasPagos)) {
						// With exactly one candidate, that entry is cancelled without further
						// checks.
						if (polizasPagos.size() == 1) {
							poliza = polizasPagos.get(0);
							this.cancelarPoliza(poliza, session);
						} else {
							// With several candidates, the first one whose first returned line has
							// a cargo equal to the payment importe is cancelled; compareTo ignores
							// scale, so 100.0 and 100.00 match. Candidates without lines are
							// skipped, and if none match, nothing is cancelled and the result
							// stays successful.
							for (PolizaTO p : polizasPagos) {
								ArrayList<MovimientoPolizaTO> movimientos = movimientoBl.getMovimientosByIdPoliza(p.getIdPoliza(), session);
								if (!generalUtils.listIsEmpty(movimientos)) {
									MovimientoPolizaTO primerMovimiento = movimientos.get(0);
									if (primerMovimiento.getMovimiento().getCargo().compareTo(pago.getImporte()) == 0) {
										poliza = p;
										break;
									}
								}
							}
							if (poliza != null) {
								this.cancelarPoliza(poliza, session);
							} else {
								logger.debug("No se pudo obtener ninguna p\u00f3liza para cancelar el pago (proveedor). Cfd " + cfd.getIdCfd() );
							}
						}
					} else {
						// Finding no candidate is not treated as a failure: resultado stays 1 and
						// only the message changes.
						logger.debug("No se pudo obtener ninguna p\u00f3liza para cancelar el pago (proveedor). Cfd: " + cfd.getIdCfd());
						resultado.setMensaje("No se obtuvo ninguna p\u00f3liza para cancelar el pago (proveedor)");
					}						
				}
			} catch (Exception e) {
				// Any exception here yields the generic cancellation-error bundle message rather
				// than the exception text.
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_POLIZA_CANCELADA));
				logger.error(e + " - vo: " + vo.toString() + " - cfd: " + cfd.toString(), e);
			}
		} else {
			// Non-invoices are not an error: resultado stays 1 and only the message explains why
			// nothing was done.
			logger.debug("No se pudo generar p\u00f3liza de cancelaci\u00f3n del pago " + vo.getPago().toString() + " del comprobante: " + cfd.toString() + " porque no es una factura. - TipoComprobante: " + cfd.getIdTipoComprobante());
			resultado.setMensaje("No est\u00e1 permitido generar p\u00f3lizas para el equema " + cfd.getIdTipoComprobante());
		}
		return resultado;
	}
	
	// Genera la póliza contable automática del pago al generar una bonificación
	public ResultadoWS generarPolizaContablePagoVirtual(CfdProveedorTO cfd, PagoProveedorTO pago, DBSessionTO session) throws Exception {

		// This method has no catch, so any exception reaches the caller, and no audit record is
		// written. Lines are assembled as supplier/creditor, expense, discount and VAT, all using
		// one exchange rate taken at the CFD date.
		ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();

		LocalDate fechaPago = pago.getFecha();
		ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
		
		// Moneda.fromInt must resolve the CFD currency; for a currency outside the enum,
		// toMonedaTO is called on null and the exception propagates.
		this.asignarCuentasContablesProveedor(proveedor, Moneda.fromInt(cfd.getIdMoneda()).toMonedaTO());
		
		// This single rate at the CFD date values every line, with the CFD's stored rate passed as
		// the fallback.
		BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault(cfd.getFecha().toLocalDate(), Moneda.fromInt(cfd.getIdMoneda()), cfd.getTipoCambio());

		// This CFD transfer object carries the registry id directly, so no detail object is
		// involved.
		ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getIdRegistroProveedor(), session);
		String configuracion = this.getParametroTipoFolio(session);
		String observacionPoliza = generalUtils.listIsEmpty(cfd.getConceptos()) ? "" : cfd.getConceptos().get(0).getDescripcion();	//Toma la descripción del primer concepto del CFD Original
		String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
		String referencia = cfd.getSerieYFolio();
		String uuid = resultadoRegistroVO != null ? (resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "") : "";
		Integer idOrigen = cfd.getIdCfd();
		StringBuilder sb = new StringBuilder();
		
		sb.append("P\u00f3liza Pago Bonificaci\u00f3n Contable. Cfd: ").append(cfd.getIdCfd()).append(" - Pago:").append(pago.toString());
		logger.debug(sb.toString());
		
		// mapDescuentos keeps one discount line per discount account, created by the first
		// qualifying tax for that account. mapIVAS sums the VAT per tax account, so two taxes
		// sharing an account give one line holding their sum.
		HashMap<Integer, MovimientoPolizaTO> mapDescuentos = new HashMap<Integer, MovimientoPolizaTO>();
		HashMap<Integer, BigDecimal> mapIVAS = new HashMap<Integer, BigDecimal>();
		ArrayList<ImpuestoTO> impuestosGravados = getImpuestosTrasladados(session);
		
		// idCCIVA16 and idCCDescuento capture the accounts of the first tax whose rate is exactly
		// 16 (compareTo, so 16.00 also matches); they drive the netting of VAT against the
		// discount and expense lines below.
		Integer idCCIVA16 = null;
		Integer idCCDescuento = null;
		BigDecimal TASA = new BigDecimal("16");
		
		if (!generalUtils.listIsEmpty(cfd.getImpuestos())) {
			for (CfdProveedorImpuestoTO impuestoCfd : cfd.getImpuestos()) {
				BigDecimal tasa = getTasa(impuestoCfd.getTasa());
				ImpuestoTO impuestoTO = getImpuesto(impuestoCfd.getIdTipoImpuesto(), impuestoCfd.getTipoImpuesto(), tasa, "", session);
				if (impuestoTO != null) {
					// A discount line is made only for suppliers of type PROVEEDOR or AMBOS, only
					// for taxes found among the transferred taxes, and only when the tax has a
					// positive discount account.
					if((proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo() )
							&& isOnTheList(impuestosGravados, impuestoTO) && impuestoTO.getIdCuentaDescuentoC() != null && impuestoTO.getIdCuentaDescuentoC() > 0) {
						
						if(TASA.compareTo(tasa) == 0 && idCCDescuento == null) {
							idCCDescuento = impuestoTO.getIdCuentaDescuentoC();
						}
						
						if (!mapDescuentos.containsKey(impuestoTO.getIdCuentaDescuentoC())) {
							MovimientoPolizaTO movimientoDescuento = new MovimientoPolizaTO();
							movimientoDescuento.getMovimiento().setIdMovimiento(0);
							movimientoDescuento.getMovimiento().setIdCuenta(impuestoTO.getIdCuentaDescuentoC());
							movimientoDescuento.getMovimiento().setReferencia(referencia);
							movimientoDescuento.getMovimiento().setReferencia2(uuid);
							movimientoDescuento.getMovimiento().setIdMoneda(cfd.getIdMoneda());
							movimientoDescuento.getMovimiento().setTipoCambio(tipoCambio);
							// Its abono is the whole payment converted at the rate, not a tax
							// amount; a payment of 1160 at rate 1 gives 1160 here before the
							// netting below.
							movimientoDescuento.getMovimiento().setAbono(pago.getImporte().multiply(tipoCambio));
							movimientoDescuento.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
							movimientoDescuento.getMovimiento().setIdOrigen(idOrigen);
							mapDescuentos.put(impuestoTO.getIdCuentaDescuentoC(), movimientoDescuento);
						}
					}					
					if (impuestoTO.getIdCuentaImpuestoA() != null && impuestoTO.getIdCuentaImpuestoA() > 0) {
						if(TASA.compareTo(tasa) == 0 && idCCIVA16 == null) {
							idCCIVA16 = impuestoTO.getIdCuentaImpuestoA();
						}
						BigDecimal importeIVA = new BigDecimal("0.0");
						// VAT is prorated only when the payment differs from the CFD total by more
						// than MINIMA_DIFERENCIA_SIGNIFICATIVA, strictly, since compareTo must
						// return 1. The ratio is rounded to six decimals HALF_EVEN: total 1160,
						// VAT 160, payment 580 and rate 1 give a ratio of 0.500000 and VAT of 80.
						// Otherwise the full VAT is taken at the rate.
						if (cfd.getTotal().subtract(pago.getImporte()).abs().compareTo(MINIMA_DIFERENCIA_SIGNIFICATIVA) == 1) {
							try {
								importeIVA = impuestoCfd.getImporte().multiply(pago.getImporte().divide(cfd.getTotal(),6, RoundingMode.HALF_EVEN).multiply(tipoCambio));
							} catch (ArithmeticException ae) {
								// The scaled divide throws ArithmeticException only for a zero
								// total; the double fallback then yields an infinite value, which
								// new BigDecimal rejects with a NumberFormatException that reaches
								// the caller.
								importeIVA = impuestoCfd.getImporte().multiply(new BigDecimal(pago.getImporte().doubleValue() / cfd.getTotal().doubleValue()).multiply(tipoCambio));
							}
						} else {
							importeIVA = impuestoCfd.getImporte().multiply(tipoCambio);
						}
						if (mapIVAS.containsKey(impuestoTO.getIdCuentaImpuestoA())) {
							BigDecimal sumatoria = mapIVAS.get(impuestoTO.getIdCuentaImpuestoA());
							sumatoria = sumatoria.add(importeIVA);
							mapIVAS.put(impuestoTO.getIdCuentaImpuestoA(), sumatoria);
						} else {
							mapIVAS.put(impuestoTO.getIdCuentaImpuestoA(), importeIVA);
						}
					}
				} else {
					// A tax missing from the catalog is skipped; it is logged as an error unless
					// it is IEPS, which is skipped without logging.
					if (!TipoImpuestoSAT.IEPS.getDescripcion().equals(impuestoCfd.getTipoImpuesto())) {
						logger.error("No se encontr\u00f3 el impuesto: " + impuestoCfd.toString() + ". idEmpresa: " + session.getIdEmpresa(), new Exception("Impuesto no encontrado"));
					}
				}
			}			
		}
		
		// Builds one abono line per VAT account; HashMap iteration order decides their order in
		// the entry.
		ArrayList<MovimientoPolizaTO> movimientosIVAS = new ArrayList<MovimientoPolizaTO>();
		for (Map.Entry<Integer, BigDecimal> elemento : mapIVAS.entrySet()) {
			MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();
			movimientoIVA.getMovimiento().setIdMovimiento(0);
			movimientoIVA.getMovimiento().setIdCuenta(elemento.getKey());
			movimientoIVA.getMovimiento().setReferencia(referencia);
			movimientoIVA.getMovimiento().setReferencia2(uuid);
			movimientoIVA.getMovimiento().setIdMoneda(cfd.getIdMoneda());
			movimientoIVA.getMovimiento().setTipoCambio(tipoCambio);
			movimientoIVA.getMovimiento().setAbono(elemento.getValue());
			movimientoIVA.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
			movimientoIVA.getMovimiento().setIdOrigen(idOrigen);
			movimientosIVAS.add(movimientoIVA);
		}

		ArrayList<MovimientoPolizaTO> movimientosDescuentos = new ArrayList<MovimientoPolizaTO>();

		// The discount line on the 16% discount account is reduced by the VAT summed on the 16%
		// VAT account, so a 1160 discount with 160 VAT becomes 1000. mapIVAS.get(idCCIVA16) cannot
		// be null here, because idCCIVA16 is only assigned in the branch that then puts that same
		// key into mapIVAS. Other discount lines are added unchanged.
		for (Map.Entry<Integer, MovimientoPolizaTO> elemento : mapDescuentos.entrySet()) {
			if(idCCDescuento != null && idCCIVA16 != null && idCCDescuento.intValue() == elemento.getKey().intValue()) {
				MovimientoPolizaTO movimiento = elemento.getValue();
				MovimientoTO mov = movimiento.getMovimiento();
				mov.setAbono(mov.getAbono().subtract(mapIVAS.get(idCCIVA16)));
				movimientosDescuentos.add(movimiento);
			}else {
			movimientosDescuentos.add(elemento.getValue());
			}
		}

		List<MovimientoPolizaTO> movimientosAcreedorGasto = new ArrayList<MovimientoPolizaTO>();
		// The expense line is built from subtotal minus discount, but its abono is then
		// overwritten. When a 16% VAT account exists it becomes the payment importe less that VAT,
		// e.g. 1160 − 160 = 1000; otherwise it is the plain importe.
		MovimientoPolizaTO movimientoAcreedorGasto = this.getMovimientoGastoAcreedor(proveedor.getTipoProveedor().intValue(), proveedor.getIdCuentaGasto(), 
				referencia, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
		if(idCCIVA16 != null) {
			movimientoAcreedorGasto.getMovimiento().setAbono((pago.getImporte().subtract(mapIVAS.get(idCCIVA16))));
		}else {
		    movimientoAcreedorGasto.getMovimiento().setAbono(pago.getImporte());
		}
		movimientosAcreedorGasto.add(movimientoAcreedorGasto);
		
		// The complementary expense line receives the payment converted at the rate less the same
		// VAT sum; at rate 1 it equals the main expense line.
		movimientoAcreedorGasto = this.getMovimientoGastoAcreedorComplementaria(proveedor.getTipoProveedor().intValue(),  proveedor.getIdCuentaGC(), 
				referencia, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getSubtotal().subtract(cfd.getDescuento()), TipoPoliza.DIARIO_PROVEEDORES, idOrigen);
		if(idCCIVA16 != null) {
			movimientoAcreedorGasto.getMovimiento().setAbono((pago.getImporte().multiply(tipoCambio).subtract(mapIVAS.get(idCCIVA16))));
		}else {
		    movimientoAcreedorGasto.getMovimiento().setAbono(pago.getImporte().multiply(tipoCambio));
		}
		movimientosAcreedorGasto.add(movimientoAcreedorGasto);
		
		// The main supplier/creditor lines receive the payment already converted at the rate,
		// while the complementary ones receive the unconverted importe; neither reports DIOT.
		ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = new ArrayList<MovimientoPolizaTO>();
		movimientosProveedorAcreedor = this.getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(),
				proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(),
				referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(),
				pago.getImporte().multiply(tipoCambio), TipoDIOT.NINGUNO, true, TipoPoliza.DIARIO_PROVEEDORES.getId());

		movimientosProveedorAcreedor.addAll(this.getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(),
				proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(),
				referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(),
				pago.getImporte(), TipoDIOT.NINGUNO, true, TipoPoliza.DIARIO_PROVEEDORES.getId()));
		
		if (!generalUtils.listIsEmpty(movimientosProveedorAcreedor)) {
			movimientos.addAll(movimientosProveedorAcreedor);
		}
		// Both the main and the complementary expense entries are added from movimientosAcreedorGasto.
		if (!generalUtils.listIsEmpty(movimientosAcreedorGasto)) {
			movimientos.addAll(movimientosAcreedorGasto);
		}
		if (!generalUtils.listIsEmpty(movimientosDescuentos)) {
			movimientos.addAll(movimientosDescuentos);
		}
		if (!generalUtils.listIsEmpty(movimientosIVAS)) {
			movimientos.addAll(movimientosIVAS);
		}
		PolizaContableBLImp polizaBL = new PolizaContableBLImp();
		// The entry is generated with the false flag and its result is returned as is.
		return polizaBL.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, fechaPago, this.getIdTipoPoliza(TipoPolizaClave.EGRESO, session), configuracion, false, session);
	}

	/**
	 * Exposes the header-tax builder directly and skips the routing in generaPolizaContable, so
	 * callers must themselves supply an invoice CFD with a detail and a registry id.
	 */
	public ResultadoWS generaPolizaContablePagoProveedorPruebas(PagoProveedorVO vo, CfdProveedorResultadoVO cfd, CuentaPagoTO cuentaPagoBanco, BigDecimal saldoPendienteCfd, Boolean isCancelacion, DBSessionTO session) {
		return this.generaPolizaContablePagoProveedor(vo, cfd, cuentaPagoBanco, saldoPendienteCfd, isCancelacion, session);
	}
	
	/**
	 * Builds the entry for a payment applied through a supplier advance: the supplier/creditor
	 * lines plus one abono line on an advance account, with no bank lines and no VAT lines.
	 * Loading the supplier and assigning its accounts happen before the try, so failures there
	 * reach the catch in generaPolizaContable instead of this one.
	 */
	private ResultadoWS polizaPagoConAnticipoProveedor(PagoProveedorVO vo, CfdProveedorResultadoVO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
		
		ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
		ProveedorVO proveedor = getProveedor(cfd.getIdProveedor(), session);
		this.asignarCuentasContablesProveedor(proveedor, Moneda.fromInt(cfd.getIdMoneda()).toMonedaTO());
		try {
			// Cuentas a utilizar par la generación de la póliza
			Integer idCuentaContableAnticipo = 0;
			Integer idCuentaContableProveedor = 0;
			// Datos del pago y movimiento de cuenta de pagos
			MovimientoCuentaTO movimiento = vo.getMovimiento();
			PagoProveedorTO pago = vo.getPago();
			// Obtenemos cados del pago y del CFD para la creación de la póliza.
			LocalDate fechaPago = movimiento.getFecha().toLocalDate();
			LocalDateTime fechaCreacionCfd = cfd.getFecha();
			// Uses calculaTipoCambio, with no fallback value, at the CFD date; this rate values
			// both the advance line and the supplier/creditor lines.
			BigDecimal tipoCambioMonedaCfdFechaCreacionCfd = TipoCambioUtil.calculaTipoCambio(fechaCreacionCfd.toLocalDate(),Moneda.fromInt(cfd.getIdMoneda()));
			String configuracion = getParametroTipoFolio(session);
			// The advance line's second reference is the raw payment reference, which may be null
			// or empty; referencia below instead falls back to the series and folio.
			String referencia2 = pago.getReferencia();
			ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO(cfd.getDetalle().getIdRegistro(), session);
			String uuid = resultadoRegistroVO != null ? (resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "") : "";
			String referencia = (pago.getReferencia() == null || pago.getReferencia().isEmpty()) ? cfd.getSerieYFolio() : pago.getReferencia(); 
			String observacionPoliza = "Proveedor: " + proveedor.getRazonSocial() + " Referencia pago: " + (pago.getReferencia() != null && !pago.getReferencia().isEmpty() ? pago.getReferencia() : "Sin referencia");
			String descripcionPoliza = referencia + " - " + Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_POLIZA_PAGO_FACTURA_PROVEEDOR) + " " + cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
			
			// Sacamos las cuetas que vamos a utilizar
			idCuentaContableProveedor = proveedor.getIdCuenta();
			// When the supplier has no account yet, one is generated: in dollars if the
			// upper-cased RFC equals the generic foreign-public RFC, otherwise in pesos.
			if(idCuentaContableProveedor ==null || idCuentaContableProveedor <= 0) {
                // Si no se encuentra la cuenta del proveedor se genera.
				ProveedorVO prov = new ProveedorVO();
				prov.setIdProveedor(proveedor.getIdProveedor());
				prov.setIdCuenta(proveedor.getIdCuenta());
				prov.setRfc(proveedor.getRfc());
				prov.setRazonSocial(proveedor.getRazonSocial());
				ProveedorBL proveedorBl = new ProveedorBLImp();
				CuentaContableTO cuentaContableProveedor = proveedorBl.generarCuentaContable(proveedor, TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo(), 
						proveedor.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString()) ? Moneda.DOLAR_ESTADOUNIDENSE.toMonedaTO() : Moneda.PESO_MEXICANO.toMonedaTO(), session);
				if (cuentaContableProveedor !=null) {
					idCuentaContableProveedor = cuentaContableProveedor.getIdCuenta();
				}
			}
			
			// Consultamos la anticipo la cual se le ocupará para el registro de la póliza
			CuentaEspecialTO filtro = new CuentaEspecialTO();
			// The advance account comes from the special account named by the bundle's national
			// supplier advance text. insertAutomatico receives that special account and the
			// supplier's legal name, and a positive result supplies the account id in valor.
			filtro.setNombre(Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_ANTICIPO_PROVEEDOR_NACIONAL));
			CuentaEspecialBLImp cuentaContableEspecialBl = new CuentaEspecialBLImp();
			CuentaEspecialTO cEspecial = cuentaContableEspecialBl.getByNombre(filtro, session);
			CuentaContableBLImp cuentaContableBl = new CuentaContableBLImp();
			ResultadoWS res = cuentaContableBl.insertAutomatico(cEspecial, proveedor.getRazonSocial(), true, session);
			if(res.getResultado() > 0) {
				idCuentaContableAnticipo = res.getValor();
			}
			// Both account ids must be positive; otherwise no entry is generated and resultado 0
			// carries a fixed message.
			if(idCuentaContableAnticipo != null && idCuentaContableAnticipo > 0 && idCuentaContableProveedor != null && idCuentaContableProveedor > 0 ) {
				
				MovimientoPolizaTO movimientoAnticipoProveedor = new MovimientoPolizaTO();
				movimientoAnticipoProveedor.getMovimiento().setIdMovimiento(0);
				movimientoAnticipoProveedor.getMovimiento().setIdCuenta(idCuentaContableAnticipo);
				// References are the reverse of the supplier lines: uuid goes first and the
				// payment reference second.
				movimientoAnticipoProveedor.getMovimiento().setReferencia(uuid);
				movimientoAnticipoProveedor.getMovimiento().setReferencia2(referencia2);
				// The advance line uses the payment movement's currency at the CFD-date rate, with
				// a zero cargo and the payment importe as abono.
				movimientoAnticipoProveedor.getMovimiento().setIdMoneda(movimiento.getMoneda().getId());
				movimientoAnticipoProveedor.getMovimiento().setTipoCambio(tipoCambioMonedaCfdFechaCreacionCfd);
				movimientoAnticipoProveedor.getMovimiento().setCargo(new BigDecimal("0.00"));
				movimientoAnticipoProveedor.getMovimiento().setAbono(vo.getPago().getImporte());
				movimientoAnticipoProveedor.getMovimiento().setOrigenPoliza(TipoPoliza.DIARIO_PROVEEDORES.getId());
				movimientoAnticipoProveedor.getMovimiento().setIdOrigen(cfd.getIdCfd());
				
				// Se asignan MovimientosProveedor-Acreedor
				ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = this.getMovimientosProveedorAcreedor(proveedor.getTipoProveedor(),
						proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(),
						referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, fechaCreacionCfd,
						pago.getImporte(), TipoDIOT.NINGUNO, true, TipoPoliza.DIARIO_PROVEEDORES.getId());

				movimientosProveedorAcreedor.addAll(this.getMovimientosProveedorAcreedorComplementaria(proveedor.getTipoProveedor(),
						proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(),
						referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambioMonedaCfdFechaCreacionCfd, cfd.getFecha(),
						pago.getImporte(), TipoDIOT.NINGUNO, true, TipoPoliza.DIARIO_PROVEEDORES.getId()));
		
				// Agregamos la lista de movimientos para generar la póliza
				if (!generalUtils.listIsEmpty(movimientosProveedorAcreedor)) {
					// Supplier/creditor lines come first, then the advance line.
					movimientos.addAll(movimientosProveedorAcreedor);
				}
				if (movimientoAnticipoProveedor != null) {
					movimientos.add(movimientoAnticipoProveedor);
				}
				PolizaContableBLImp polizaContableBl = new PolizaContableBLImp(); 
				// Generated with the true flag like the payment builders; no audit record is
				// written on this path.
				resultado = polizaContableBl.generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, fechaPago,
						this.getIdTipoPoliza(TipoPolizaClave.EGRESO, session), configuracion, true, session);
			}else {
				resultado.setMensaje("No se pudieron obtener las cuentas contable del proveedor y de anticipo");
				resultado.setResultado(0);
			}
		}catch (Exception e) {
			// Logs twice: first a summary with the supplier name and the VO, then the exception
			// with its stack trace.
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error("Error al generar la p\u00f3liza de pago con anticipo de " + proveedor.getRazonSocial() + " - vo: " + vo.toString()  );
			logger.error(e.getMessage(),e);
		}
		return resultado;
	}
}
