/*
 * Turns point-of-sale tickets into CFDI 4.0 customer invoices. facturaRapidaTicketPos invoices a
 * ticket for the customer stored on it. facturarTicketPortal first runs a portal search, then
 * invoices the ticket for a given customer. If that ticket was already part of a global invoice,
 * it first reduces the global invoice's payment by the ticket total and issues a credit note
 * against the global invoice. The class keeps no state: each call creates its own collaborators.
 * Failures come back as ResultadoWS values with result 0, and the internal steps are marked with
 * the codes C100 to C105.
 */
package com.obvivia.facturable.ventas.bls;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33BLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaPortalSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaPortalSearchResult;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosVentaBlImp {

	private static final Logger log = LoggerFactory.getLogger(PosVentaBlImp.class);

	public PosVentaBlImp() {
	}

	/**
	 * Loads the ticket by id through VentaPosBlImp and passes it to the overload below.
	 */
	public ResultadoWS facturaRapidaTicketPos(long ventaId, DBSessionTO session) {
		VentaPosBlImp bl = new VentaPosBlImp();
		PosVentaVO vo = bl.getById(ventaId, session);
		return facturaRapidaTicketPos(vo, session);
	}

	/**
	 * Invoices the ticket for the customer id stored on the ticket and generates the bank
	 * movement. The ticket is marked as invoiced only after the invoice call succeeds, using the
	 * valor of that result.
	 */
	public ResultadoWS facturaRapidaTicketPos(PosVentaVO venta, DBSessionTO session) {
		ResultadoWS rw = generaFactura(venta, venta.getClienteId(), true, session);
		if (!rw.isSuccess()) {
			return rw;
		}

		// se marca como facturado
		VentaPosBlImp posbl = new VentaPosBlImp();
		posbl.marcarFacturado(venta.getId(), rw.getValor(), venta.getClienteId(), false, session);
		// Returns generaFactura's own result, so the caller gets the new invoice id in valor.
		return rw;
	}

	/**
	 * Invoices a ticket found by a portal search for the chosen customer. A ticket that was
	 * already invoiced, or that was not found, stops the method early with a message. Any other
	 * search status goes on to invoicing.
	 */
	public ResultadoWS facturarTicketPortal(VentaPortalSearchRequest request, int clienteId, DBSessionTO session) {
		VentaPosBlImp bl = new VentaPosBlImp();
		VentaPortalSearchResult result = bl.searchVentaPortal(request, session);
		if (result.getEstatus().equals(VentaPortalSearchResult.EstatusResultado.FACTURADO_PREVIAMENTE)) {
			return new ResultadoWS(0, 0, "La factura fue generada anteriormente");
		}
		if (result.getEstatus().equals(VentaPortalSearchResult.EstatusResultado.NO_ENCONTRADO)) {
			return new ResultadoWS(0, 0, "No se encontró la información del ticket de venta");
		}
		VentaPosBlImp posbl = new VentaPosBlImp();
		PosVentaVO ubicada = result.getVenta();
		int idFactura = 0;
		
		// A ticket covered by a global invoice goes through these steps in order: the payment
		// adjustment, then the credit note, then the customer invoice. Any failing step returns a
		// coded error before the later steps run.
		if (ubicada.isFacturaGlobal()) {

			Cfdi33Helper cfdi33Helper = new Cfdi33Helper();
			// The request is refused when the helper returns false for the ticket's date.
			if (!cfdi33Helper.isEjercicioAbiertoSiTieneModuloContabiliadad(ubicada.getFecha().toLocalDate(), session)) {
				return new ResultadoWS(0, 0, "El tiempo para solicitar factura ha terminado");
			}

			//globales
			ComprobanteGetter getter = new ComprobanteGetter();

			// The global invoice is fetched by the CFD id stored on the ticket; a null result
			// returns code C100.
			CfdTO global = getter.getCfdByIdCfd(ubicada.getCfdId(), session);
			if (global == null) {
				return new ResultadoWS(0, 0, "\"No se pudo generar factura. C100"); 
			}

			// ajusta el pago de la factura global descontando el ticket
			try {
				// A failed ResultadoWS and a MissingDataException both turn into code C102, and
				// the details go only to the log.
				ResultadoWS rw = modificarPagoDeGobal(global, ubicada, session);
				if(!rw.isSuccess()) {
					log.error(rw.getMensaje());
					return new ResultadoWS(0, 0, "No se pudo generar factura. C102");
				}
			} catch (MissingDataException e) {
				log.error(e.getMessage(),e);
				return new ResultadoWS(0, 0, "No se pudo generar factura. C102");
			}

			ResultadoWS rw = generaNotaCredito(ubicada, global, session);
			if(!rw.isSuccess()) {
				log.error(rw.getMensaje());
				return new ResultadoWS(0, 0, "No se pudo generar factura. C103");
			}

			//facturamos
			rw = generaFactura(ubicada, clienteId, false, session);
			if (!rw.isSuccess()) {
				return rw;
			}
			idFactura = rw.getValor();

			// se marca como facturado
			posbl.marcarFacturado(ubicada.getId(), idFactura, clienteId, false, session);
		}
		else {
			// A ticket with no global invoice is invoiced directly, and its bank movement is
			// generated.
			ResultadoWS rw = generaFactura(ubicada, clienteId, true, session);
			if (!rw.isSuccess()) {
				return rw;
			}
			idFactura = rw.getValor();

			// se marca como facturado
			posbl.marcarFacturado(ubicada.getId(), idFactura, clienteId, false, session);
		}
		// On success, valor holds the new invoice id.
		return new ResultadoWS(1, idFactura, "La factura se generó exitosamente");
	}

	/**
	 * Replaces the global invoice's single payment with one reduced by the ticket total. The old
	 * payment is deleted first, then a new one is inserted with the global invoice's date, payment
	 * method, exchange rate and user. If there are zero payments, several payments, or a null
	 * list, MissingDataException is thrown.
	 */
	private ResultadoWS modificarPagoDeGobal(CfdTO global, PosVentaVO ticket, DBSessionTO session) throws MissingDataException {
		PagoBLImp pagoBLImp = new PagoBLImp();
		List<PagoTO> pagos = pagoBLImp.getPagosByCfd(global.getIdDocumento(), session);
		if (pagos == null || pagos.size() != 1) {
			throw new MissingDataException(session.getIdEmpresa(), "No se localizo el pago o hay multiples pagos");
		}
		// The delete request carries only the existing payment id and the CFDI 4.0 invoice
		// document type.
		PagoTO pagoAnterior = new PagoTO();		
		pagoAnterior.setIdTipoComprobante(TiposComprobante.FACTURA_CFDI_40.getTipo());
		pagoAnterior.setIdPago(pagos.get(0).getIdPago());
		
		ResultadoWS rw = pagoBLImp.deletePago(pagoAnterior, false, false, session);
		if (!rw.isSuccess()) {
			log.error(rw.getMensaje());
			return new ResultadoWS(0, 0, "Error al borrar el pago");
		}
		
		PagoTO pago = new PagoTO();
		pago.setFecha(global.getFecha().toLocalDate());
		pago.setIdDocumento(global.getIdDocumento());
		// New amount is the current payment minus the ticket total, e.g. 1000.00 - 150.00 = 850.00.
		pago.setImporte(pagos.get(0).getImporte().subtract(ticket.getTotal()));
		pago.setIdMetodoDePago(global.getIdMetodoDePago());
		pago.setObservacion("Ajuste por facturación generada mediante el portal");
		// The customer account is copied only when infoExtra has it; Integer.parseInt throws
		// NumberFormatException if the stored text is not numeric.
		if (global.getInfoExtra().containsKey(InfoExtraDocumento.CUENTA_PAGO_CLIENTE)) {
			pago.setIdCuenta(Integer.parseInt(global.getInfoExtra().get(InfoExtraDocumento.CUENTA_PAGO_CLIENTE)));
		}
		pago.setTipoCambio(global.getTipoCambio());
		pago.setUsuario(global.getUsuario());
		pago.setIdEstatusDocumentoPago(EstatusDocumentoPago.NO_REQUERIDO.getId());
		// insertPago's result is returned unchanged, so its success decides whether the caller
		// reports C102.
		return pagoBLImp.insertPago(pago, true, session);
	}

	/**
	 * Builds the credit note and submits it through Cfdi33BLImp's asynchronous generation; a
	 * MissingDataException thrown while building becomes code C105.
	 */
	private ResultadoWS generaNotaCredito(PosVentaVO ticket, CfdTO global, DBSessionTO session) {
		try {
			ComprobanteCapturaVO nc = armaNotaDeCredito(ticket, global, session);			
			Cfdi33BLImp cbl = new Cfdi33BLImp();
			return cbl.generaComprobanteAsincrono(nc, session);
		}
		catch (MissingDataException e) {
			log.error(e.getMessage(), e);
			return new ResultadoWS(0, 0, "No se pudo generar la factura. C105");
		}
	}

	/**
	 * Copies the customer, the regimes, the folio series, the currency and the exchange rate from
	 * the global invoice, so the credit note matches it. The note is then tied to the global
	 * invoice by one compensation equal to the ticket total.
	 */
	private ComprobanteCapturaVO armaNotaDeCredito(PosVentaVO ticket, CfdTO global, DBSessionTO session) throws MissingDataException {
		ComprobanteCapturaVO to = new ComprobanteCapturaVO(new SucursalBLImp().getById(ticket.getSucursalId(), session));
		to.setIdCliente(global.getIdCliente());
		to.setIdRegimen(global.getIdRegimen());
		to.setRegimenCliente(global.getRegimenFiscal());
		to.setIdFolio(global.getIdFolio());
		to.setCodigoUso("G02");
		to.setExportacion(Exportacion.NO_APLICA);
		to.setMoneda(global.getMoneda());
		// The note lists every payment form on the ticket, while the invoice in
		// armaComprobanteCaptura takes only the first.
		to.setMetodosDePago(ticket.getFormasPago().stream().map(PosVentaFormaPagoVO::getFormaPago).collect(Collectors.toList()));
		to.setTipoCambio(global.getTipoCambio());
		to.setIdFormaDePago(new FormaDePagoBLImp().getFormaDePagoByClave("PUE", session).getIdFormaDePago());
		to.setTipoPago(TipoPago.CONTADO.getString());
		to.setTipoComprobante(TiposComprobante.NOTA_CREDITO_40);
		to.setEstatusDocumento(EstatusDocumento.PENDIENTE);
		to.setIdUsuario(1);//usario por defecto
		to.setUsuario("Facturable - Generación Automática");
		to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		to.setDescripcion("Factura emitida en portal automático");
		to.setTipoRelacion("01");
		to.setCompensaciones(new ArrayList<>());
		// The list is created fresh with one entry, so index 0 in the next lines always refers to
		// that entry.
		to.getCompensaciones().add(new CompensacionVO());
		to.getCompensaciones().get(0).setIdDocumento(global.getIdDocumento());
		to.getCompensaciones().get(0).setTipoRelacion("01");
		to.getCompensaciones().get(0).setImporte(ticket.getTotal());

		UnidadTO unidad = new UnidadTO();
		unidad.setCodigo("ACT");
		unidad.setunidad("ACT");

		// The concept uses a product with id 0 that is built here, not one taken from the
		// catalogue.
		ProductoVentaVO.ProductoVentaBase producto = new ProductoVentaVO.ProductoVentaBase(false).setIdProducto(0);

		producto.setClaveProdServ("01010101");
		producto.setMoneda(Moneda.PESO_MEXICANO.toMonedaTO());

		ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder()
				.setProducto(producto.build(null))
				.setCantidad(BigDecimal.ONE)
				.setDescripcion("Descuento de producto refacturado");

		ConceptoCapturaVO concepto = builder.build();

		// The concept carries the ticket's tax map, and its price is the ticket subtotal with
		// quantity one. For example, a ticket totalling 150.00 with a 129.31 subtotal gives a
		// price of 129.31.
		concepto.getImpuestos().putAll(ticket.getMapImpuestos());

		//unidad
		concepto.setUnidad(unidad);
		concepto.setPrecio(ticket.getSubTotal());

		to.addPartida(concepto);
		return to;
	}

	/**
	 * Builds the invoice and submits it asynchronously; only FolioException is caught here and
	 * becomes C101, so any other exception reaches the caller.
	 */
	private ResultadoWS generaFactura(PosVentaVO ticket, int clienteId, boolean generaMovimientoBanco,DBSessionTO session) {
		try {
			ComprobanteCapturaVO vo = armaComprobanteCaptura(ticket, clienteId, generaMovimientoBanco, session);
			Cfdi33BLImp cbl = new Cfdi33BLImp();
			return cbl.generaComprobanteAsincrono(vo, session);
		}
		catch (FolioException e) {
			log.error(e.getMessage(), e);
			return new ResultadoWS(0, 0, "No se pudo generar factura. C101");
		}
	}

	/**
	 * Builds a CFDI 4.0 invoice capture for the given customer. The issuer regime comes from
	 * company configuration; the customer regime, use code and folio come from the customer
	 * record. The lines are consolidated from a ticket reference.
	 */
	private ComprobanteCapturaVO armaComprobanteCaptura(PosVentaVO ticket, int clienteId, boolean generaMovimientoBanco, DBSessionTO session) throws FolioException {
		ComprobanteCapturaVO to = new ComprobanteCapturaVO(new SucursalBLImp().getById(ticket.getSucursalId(), session));
		to.setIdCliente(clienteId);
		// Integer.parseInt throws NumberFormatException if the regimenFiscalDefault setting is not
		// a numeric string.
		to.setIdRegimen(Integer.parseInt(new ConfiguracionBLImp().getConfiguracionValor("regimenFiscalDefault", session)));
		to.setExportacion(Exportacion.NO_APLICA);
		
		ClienteBLImp clienteBLImp = new ClienteBLImp();
		ClienteEdicionVO cliente = clienteBLImp.getClienteById(clienteId, session);
		// Only the first of the customer's regimes is used.
		if (cliente != null && cliente.getRegimenesCliente() != null && cliente.getRegimenesCliente().size() > 0) {
			to.setRegimenCliente(cliente.getRegimenesCliente().get(0).getNombre());
		}

		// If the customer or its defaults are null, neither the use code nor the folio is set
		// here.
		if (cliente != null && cliente.getDefaults() != null) {
			// A null or empty default use code falls back to G03.
			if (cliente.getDefaults().getCodigoUso() != null && !cliente.getDefaults().getCodigoUso().isEmpty()) {
				to.setCodigoUso(cliente.getDefaults().getCodigoUso());
			} else {
				to.setCodigoUso("G03");
			}

			// A folio id of 0 or less counts as none. The first series from getSeriesFacturacion
			// is then used, and a null or empty list throws FolioException, which generaFactura
			// reports as C101.
			if (cliente.getDefaults().getFolioId() > 0) { 
				to.setIdFolio(cliente.getDefaults().getFolioId());
			} else {
				FolioBLImp folioBLImp = new FolioBLImp();
				List<FolioTO> series = folioBLImp.getSeriesFacturacion(session);
				if (series == null || series.size() == 0) {
					throw new FolioException("No hay serie de facturación");
				}
				to.setIdFolio(series.get(0).getidFolio());				
			}

		}

		// The currency is fetched by the fixed id 1, and the exchange rate is fixed at one,
		// whatever the ticket holds.
		to.setMoneda(new MonedaBLImp().getMonedaById(1, session));
		// Only the ticket's first payment form is used; get(0) throws if the ticket has none.
		to.setMetodosDePago(Collections.singletonList(ticket.getFormasPago().get(0).getFormaPago()));
		to.setTipoCambio(BigDecimal.ONE);
		// A cash ticket uses the PUE key, is marked paid and gets the CONTADO payment type. A
		// credit ticket uses PPD, stays unpaid and gets CREDITO.
		if(ticket.isContado()) {
			to.setIdFormaDePago(new FormaDePagoBLImp().getFormaDePagoByClave("PUE", session).getIdFormaDePago());			
		}
		else {
			to.setIdFormaDePago(new FormaDePagoBLImp().getFormaDePagoByClave("PPD", session).getIdFormaDePago());
		}
		to.setTipoPago(ticket.isContado() ? TipoPago.CONTADO.getString() : TipoPago.CREDITO.getString());
		to.setPagada(ticket.isContado());
		to.setTipoComprobante(TiposComprobante.FACTURA_CFDI_40);
		to.setEstatusDocumento(EstatusDocumento.PENDIENTE);
		to.setIdUsuario(1);//usario por defecto
		to.setUsuario("Facturable - Generación Automática");
		to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		to.setDescripcion("Factura emitida por el cliente en portal automático");
		to.setGeneraMovimientoBanco(generaMovimientoBanco);
		// Casting the long ticket id to int keeps only its low 32 bits, so ids above
		// Integer.MAX_VALUE change value.
		ReferenciaFacturacion ref = new ReferenciaFacturacion(TipoReferenciaFacturacion.TICKET, clienteId, (int) ticket.getId());
		// The same reference builds the consolidated concepts in the invoice's currency and
		// exchange rate, and is also set as the invoice's relation, which ties the invoice to the
		// ticket.
		to.addPartidasSinPoliticas(ArmadoComprobanteHelper.armarConceptosConsolidado(ref, to.getMoneda(), to.getTipoCambio(), session), true);
		to.setRelaciones(ref);
		return to;
		
	}

}
