/*
 * Imports a customer payment CFDI (one that carries the receipt-of-payments complement) and turns
 * its payments into payment records for the invoices it settles. saveXML is the entry point. It
 * first checks the import register, the issuing company and whether the UUID is already stored.
 * Then it ensures the receiving customer exists, stores a pending document and the CFD, and
 * registers one multiple-payment record per complement through saveCfdClientePagosUnico. The
 * CfdImportacionTO is filled in along the way (customer, document, comprobante and payment-method
 * ids), and later steps read those values, so the order of calls matters. A second path,
 * saveCfdClientePagos, rebuilds the CFD from the stored import JSON and applies each related
 * document's payment one by one through generarCfdPago.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagosMultiplesBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ResultadoValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.ResultadoValidadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.documento.DocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.importacion.bl.CfdClienteBL;
import com.obvivia.facturable.importacion.blimp.CfdClienteBLImp;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each method creates its own business-layer helpers per call, so the only instance state is the
 * cfdBL field.
 */
public class ClientePagoSaver implements IXMLSaver {

	private static final Logger logger = LoggerFactory.getLogger(CfdClienteBLImp.class);

	/**
	 * Rounding mode and scale used for the payment total in the multiple-payment paths: a sum of
	 * 175.005 becomes 175.01.
	 */
	private static final RoundingMode RM = RoundingMode.HALF_UP;
	private static final int MAX_DEC_LOC = 2;

	/**
	 * Used only by saveXML, to check whether the UUID was already imported.
	 */
	private CfdClienteBL cfdBL = new CfdClienteBLImp();

	/**
	 * Resolves the company by the emitter RFC within the session's client and returns its id only
	 * when it equals the session's company; any other match, or no match, yields 0, which saveXML
	 * treats as "not issued by this company".
	 */
	private Integer validaEmpresa(CfdImportacionTO cfd, DBSessionTO session) {
		EmpresaFullBlImp empresaBL = new EmpresaFullBlImp();

		Integer idEmpresa = 0;
		Integer idEmpresaCfd = empresaBL.getIdEmpresaByRFC(cfd.getRfcEmisor(), session.getidCliente());

		// The Integer is unboxed for both comparisons, so an id of 0 from the lookup is rejected
		// before it is compared with the session company.
		if (idEmpresaCfd != 0 && idEmpresaCfd.intValue() == session.getIdEmpresa()) {
			idEmpresa = idEmpresaCfd;
		}
		return idEmpresa;
	}

	/**
	 * Ensures a customer exists for the receptor RFC and returns a result whose value saveXML then
	 * uses as the customer id.
	 */
	private ResultadoWS saveCliente(CfdImportacionTO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		Integer idCliente;
		ClienteBLImp clienteBL = new ClienteBLImp();
		// An id of 0 from this lookup means no customer with that RFC exists yet.
		idCliente = clienteBL.getIdClienteByRFC(cfd.getRfcReceptor(), true, session);
		if (idCliente == 0) {
			// A new customer starts with no account, no credit limit and zero credit days; only
			// address, business name and RFC come from the CFD.
			ClienteEdicionVO cliente = new ClienteEdicionVO();
			cliente.setDireccion(cfd.getDireccionReceptor());
			cliente.setRazonSocial(cfd.getrazonSocialReceptor());
			cliente.setRfc(cfd.getRfcReceptor());
			cliente.setIdCuenta(0);
			cliente.setLimiteCredito(BigDecimal.ZERO);
			cliente.setDiasCredito(0);
			// The code is filled from this call's integer, turned into a string, and is left unset
			// when the call returns null.
			Integer codigo = clienteBL.getIdCliente(session);
			if (codigo != null)
				cliente.setCodigo(codigo.toString());
			resultado = clienteBL.insertCliente(cliente, session);
		} else {
			// An existing customer is reported as a success with its id in the value, so the
			// caller handles both branches the same way.
			resultado.setResultado(1);
			resultado.setMensaje("El cliente ya existe");
			resultado.setValor(idCliente);
		}
		return resultado;
	}

	/**
	 * Stores a pending document for the payment CFD, then the CFD itself, and links the two; the
	 * returned result is the one from guardarCfd, not from the document insert.
	 */
	private ResultadoWS saveCfdCliente(CfdImportacionTO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		// The initial empty result is replaced at once; the document insert's result only decides
		// whether cfd gets the new document id.
		resultado = saveCfdDocumento(cfd, session);
		if (resultado.getResultado() != 0) {
			// The document id must be set on cfd before CfdTO is built from it in the next lines.
			cfd.setIdDocumento(resultado.getValor());
		}
		Cfdi33Helper bl = new Cfdi33Helper();
		CfdTO cfdTO = new CfdTO(cfd, session);
		// An exception from guardarCfd is logged and turned into a failed result for the steps
		// below.
		try {
			resultado = bl.guardarCfd(cfdTO, session);
		} catch (Exception e) {
			e.printStackTrace();
			resultado = new ResultadoWS(0, 0, "Error al guardar el CFD.");
		}
		// The comprobante id is taken from the result even when the save failed, so it may be 0
		// here.
		cfdTO.setIdComprobante(resultado.getValor());

		CfdBLImp cfdBL = new CfdBLImp();
		// This runs whether or not the CFD save succeeded.
		cfdBL.updateCfdFacturaRecibida(cfdTO.getIdComprobante(), cfd.getIdRegistroProveedor(), session);

		// The stamp record is pointed at the stored CFD, and the sealing data is updated, only
		// after a successful save.
		if (resultado.getResultado() != 0) {
			cfdTO.getTimbreFiscal().setIdCfd(cfdTO.getIdComprobante());
			Cfdi33Helper cfdi33BL = new Cfdi33Helper();
			cfdi33BL.actualizarSelladoCfd(cfdTO, session);
		}

		return resultado;
	}

	/**
	 * Builds and inserts the document header for the payment CFD, typed as CFDI_PAGO for a
	 * customer receptor and left PENDIENTE until payments are applied.
	 */
	private ResultadoWS saveCfdDocumento(CfdImportacionTO cfd, DBSessionTO session) {
		DocumentoBLImp bl = new DocumentoBLImp();
		DocumentoTO documento = new DocumentoTO();
		documento.setIdUsuario(session.getIdUsuario());
		documento.setIdTipoComprobante(TiposComprobante.CFDI_PAGO.getTipo());
		documento.setIdSucursal(cfd.getIdSucursal());
		documento.setIdCliente(cfd.getIdCliente());
		documento.setTotal(cfd.getTotal());
		documento.setObservaciones("Documento Importado Lector idRegistro: " + cfd.getIdRegistroProveedor());

		documento.setEstatusDocumento(EstatusDocumento.PENDIENTE);
		documento.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		documento.setMoneda(cfd.getMoneda());
		documento.setSubtotal(cfd.getSubtotal());
		documento.setFecha(cfd.getFecha());
		// A missing folio, or the folio "0", is replaced by the last dash-separated block of the
		// UUID: for "AAAA-BBBB-CCCC" the folio becomes "CCCC".
		if (cfd.getFolio() != null && !cfd.getFolio().equals("0")) {
			documento.setFolio(cfd.getFolio());
		} else {
			String[] uuidTokens = cfd.getTimbreFiscal().getUuid().split("-");
			documento.setFolio(uuidTokens[uuidTokens.length - 1]);
		}
		// A null or empty serie is stored as an empty string.
		if (cfd.getSerie() != null && cfd.getSerie().length() > 0) {
			documento.setSerie(cfd.getSerie());
		} else {
			documento.setSerie("");
		}

		documento.setIdMetodoDePago(cfd.getIdMetodoDePago());
		documento.setIdFormaDePago(cfd.getIdFormaDePago());

		return bl.insert(documento, session);
	}

	/**
	 * Applies each related document of every complement as a separate payment through
	 * generarCfdPago and stops at the first failure. The result returned is the last one, or null
	 * when no complement has related documents.
	 */
	public ResultadoWS saveCfdClientePagos(CfdImportacionTO cfd, DBSessionTO session) {
		ResultadoWS resultado = null;
		DocumentoBLImp docBL = new DocumentoBLImp();
		RegistroBLImp regBL = new RegistroBLImp();
		CfdBLImp cfdBLImp = new CfdBLImp();
		ComprobanteGetter getter = new ComprobanteGetter();

		Integer idCfd = 0;
		int idDocumento = 0;

		// The payment CFD must already be stored, because it is found here by its own UUID, so
		// saveCfdCliente has to run before this method.
		CfdiTimbradoTO timbre = cfdBLImp.getCfdiTimbradoByUUID(cfd.getTimbreFiscal().getUuid(), session);
		if (timbre == null || timbre.getIdCfd() == 0) {
			return new ResultadoWS(0, 0, "documento de pago no encontrado base uuid.");
		}

		idCfd = timbre.getIdCfd();
		// generarCfdPago reads this id as the payment comprobante that each applied payment is
		// linked to.
		cfd.setIdComprobante(idCfd);

		// This document is the one for the payment CFD itself, not for an invoice being paid.
		idDocumento = getter.getIdDocumentoByIdCfd(timbre.getIdCfd(), session);
		if (idDocumento <= 0) {
			return new ResultadoWS(0, 0, "documento relacionado no encontrado.");
		}

		for (RecepcionPagoComplementoVO recPagoCompVO : cfd.getRecepcionPagoComplementoVO()) {
			for (DoctoRelacionadoRecepcionPagoComplementoVO pagoDocumento : recPagoCompVO.getDoctosRelacionados()) {

				// When a complement has exactly one related document and that document's amount is
				// null or not positive, the complement's Monto is used: Monto 500 with ImpPagado
				// null gives 500. With two or more documents, nothing is filled in.
				if ((pagoDocumento.getImpPagado() == null || pagoDocumento.getImpPagado().doubleValue() <= 0)
						&& recPagoCompVO.getDoctosRelacionados().size() == 1) {
					pagoDocumento.setImpPagado(recPagoCompVO.getMonto());
				}
				resultado = generarCfdPago(cfd, pagoDocumento, recPagoCompVO, session);
				if (resultado.getResultado() == 0) {
					return resultado;
				}
				// The payment CFD's document is marked PARCIAL after each applied payment; an
				// early return leaves it at that status.
				docBL.setEstatus(idDocumento, EstatusDocumento.PARCIAL, session);
			}
		}

		// The import register is marked IMPORTADO only after every related document was applied.
		RegistroTO registro = new RegistroTO();
		registro.setIdRegistro(cfd.getIdRegistroProveedor());
		registro.setEstatus(EstatusRegistro.IMPORTADO.getEstatus());
		regBL.updateEstatus(registro, session);

		docBL.setEstatus(idDocumento, EstatusDocumento.PAGADA, session);

		return resultado;
	}

	/**
	 * Registers one multiple-payment record per complement, holding one payment per related
	 * invoice that can be resolved. The result returned is the insert result of the last
	 * complement, or null when the complement list is null or empty.
	 */
	public ResultadoWS saveCfdClientePagosUnico(CfdImportacionTO cfd, DBSessionTO session) {
		ResultadoWS resultado = null;
		DocumentoBLImp docBL = new DocumentoBLImp();
		RegistroBLImp regBL = new RegistroBLImp();
		CfdBLImp cfdBLImp = new CfdBLImp();
		ComprobanteGetter getter = new ComprobanteGetter();

		Integer idCfd = 0;
		int idDocumento = 0;

		CfdiTimbradoTO timbre = cfdBLImp.getCfdiTimbradoByUUID(cfd.getTimbreFiscal().getUuid(), session);
		if (timbre == null || timbre.getIdCfd() == 0) {
			return new ResultadoWS(0, 0, "documento de pago no encontrado base uuid.");
		}

		idCfd = timbre.getIdCfd();
		cfd.setIdComprobante(idCfd);

		idDocumento = getter.getIdDocumentoByIdCfd(timbre.getIdCfd(), session);
		if (idDocumento <= 0) {
			return new ResultadoWS(0, 0, "documento relacionado no encontrado.");
		}

		// With no complements, the loop and the PAGADA update are skipped, but the register below
		// is still marked IMPORTADO.
		if (cfd.getRecepcionPagoComplementoVO() != null && cfd.getRecepcionPagoComplementoVO().size() > 0) {
			for (RecepcionPagoComplementoVO recPagoCompVO : cfd.getRecepcionPagoComplementoVO()) {
				// The record is virtual and linked to no policy, no payment CFD and no bank
				// history entry (all ids 0), and its payment document status is NO_REQUERIDO.
				PagoMultipleVO pagoVO = new PagoMultipleVO();
				pagoVO.setPagoMultiple(new PagosMultiplesTO());
				pagoVO.getPagoMultiple().setIdPagosMultiples(0);
				pagoVO.getPagoMultiple().setIdCliente(cfd.getIdCliente());
				pagoVO.getPagoMultiple().setFecha(recPagoCompVO.getFechaPago().toLocalDate());
				pagoVO.getPagoMultiple().setIdSucursal(cfd.getIdSucursal());
				pagoVO.getPagoMultiple().setTipoPagoMultiple(TipoPagoMultiple.PAGO_MULTIPLE_CLIENTE);
				pagoVO.setTipoComprobante(TiposComprobante.fromInt(cfd.getEsquema()));
				pagoVO.setPagoVirtual(true);
				// Se busca el método de pago de P
				MetodoDePagoBLImp metodoPagoBL = new MetodoDePagoBLImp();
				// The complement's payment-form key is looked up in the payment-method catalogue;
				// the id is also written into cfd because armaPagoDocumento copies it from there
				// into each payment.
				MetodoDePagoTO metodoPagoTO = metodoPagoBL.getMetodoDePagoByClave(recPagoCompVO.getFormaDePagoP(),
						session);

				pagoVO.getPagoMultiple().setIdMetodoDePago(metodoPagoTO.getIdMetodoDePago());
				pagoVO.setClaveFormaDePagoDelPago(metodoPagoTO.getClave());
				cfd.setIdMetodoDePago(metodoPagoTO.getIdMetodoDePago());

				MonedaBLImp monedaBL = new MonedaBLImp();
				MonedaTO monedaPago = monedaBL.getMonedaByCodigo(recPagoCompVO.getMonedaP(), session);
				// case null probablemente signifoca error con código inexistente.
				if (monedaPago == null) {
					monedaPago = monedaBL.getMonedaByCodigo("MXN", session);
				}
				pagoVO.getPagoMultiple().setIdMonedaPago(monedaPago.getidMoneda());

				pagoVO.getPagoMultiple().setIdPoliza(0);
				pagoVO.getPagoMultiple().setIdCfdPago(0);
				pagoVO.getPagoMultiple().setIdHistorialBancaElectronica(0);
				pagoVO.getPagoMultiple().setEstatusDocumentoPago(EstatusDocumentoPagoMultiple.NO_REQUERIDO);
				pagoVO.getPagoMultiple().setActivo(true);

				pagoVO.setFechaPago(pagoVO.getPagoMultiple().getFecha());
				pagoVO.setIdCfdSustituido(0);
				pagoVO.setConfirmacion("");

				// The account movement records the collection in the payment currency and exchange
				// rate of the complement, and it references the customer id.
				pagoVO.setMovimiento(new MovimientoCuentaTO());
				pagoVO.getMovimiento().setIdMovimientoCuenta(0);
				pagoVO.getMovimiento().setFecha(recPagoCompVO.getFechaPago());
				pagoVO.getMovimiento().setTipo(TipoMovimientoCuenta.COBRANZA_CLIENTES);
				pagoVO.getMovimiento().setObservacion("");
				pagoVO.getMovimiento().setIdReferencia(cfd.getIdCliente());
				pagoVO.getMovimiento().setEstatus(1);
				pagoVO.getMovimiento().setTipoCambio(recPagoCompVO.getTipoCambioP());
				pagoVO.getMovimiento().setMoneda(Moneda.fromTO(monedaPago));

				CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
				// The destination account is the company's default account in the payment
				// currency; when none exists, or its id is not positive, the movement is left
				// without one.
				CuentaPagoTO cuentaEmpresa = cuentaPagoBl.getCuentaPredeterminada(session.getIdEmpresa(),
						TipoCuentaPago.EMPRESA, null, monedaPago.getidMoneda(), session);
				if (cuentaEmpresa != null && cuentaEmpresa.getIdCuenta() > 0) {
					pagoVO.getMovimiento().setIdCuentaPagoDestino(cuentaEmpresa.getIdCuenta());
				}

				// The payments list is built afresh for each complement, so each insert carries
				// only that complement's invoices.
				pagoVO.setPagos(new ArrayList<>());

				for (DoctoRelacionadoRecepcionPagoComplementoVO pagoDocumento : recPagoCompVO.getDoctosRelacionados()) {

					// Same single-document fallback to the complement's Monto as in
					// saveCfdClientePagos.
					if ((pagoDocumento.getImpPagado() == null || pagoDocumento.getImpPagado().doubleValue() <= 0)
							&& recPagoCompVO.getDoctosRelacionados().size() == 1) {
						pagoDocumento.setImpPagado(recPagoCompVO.getMonto());
					}

					// Related invoices whose UUID or document cannot be resolved come back as null
					// and are left out of the record.
					PagoVO pago = armaPagoDocumento(cfd, pagoDocumento, recPagoCompVO, session);
					if (pago != null) {
						pagoVO.getPagos().add(pago);
					}
				}
				// The total is the sum of each payment's amount times its exchange rate (1 when
				// null), rounded to 2 decimals HALF_UP: 100 at rate 1.5 plus 50 with no rate gives
				// 150 + 50 = 200.00. The same value is used for the record amount and the movement
				// amount.
				pagoVO.setTotalAPagar(pagoVO.getPagos().stream().map(pago -> pago.getPago().getImporte()
						.multiply(pago.getPago().getTipoCambio() != null ? pago.getPago().getTipoCambio() : BigDecimal.ONE))
						.reduce(BigDecimal.ZERO, (a, b) -> a.add(b)).setScale(MAX_DEC_LOC, RM));

				pagoVO.getPagoMultiple().setMonto(pagoVO.getTotalAPagar());
				pagoVO.getMovimiento().setImporte(pagoVO.getTotalAPagar());

				PagosMultiplesBLImp pmBL = new PagosMultiplesBLImp();
				// resultado is overwritten on each pass of the loop.
				resultado = pmBL.insertPagosMultiplesCliente(pagoVO, null, session);
			}
			// Only the last complement's insert decides whether the payment CFD's document is set
			// to PAGADA.
			if (resultado.isSuccess())
				docBL.setEstatus(idDocumento, EstatusDocumento.PAGADA, session);
		}

		RegistroTO registro = new RegistroTO();
		registro.setIdRegistro(cfd.getIdRegistroProveedor());
		registro.setEstatus(EstatusRegistro.IMPORTADO.getEstatus());
		regBL.updateEstatus(registro, session);

		return resultado;
	}

	/**
	 * Works like saveCfdClientePagosUnico, but over the payments of the 2.0 complement
	 * (cfd.getPagos20ComplementoVO()) and through armaPagoDocumento40. The list is read without a
	 * null or empty check.
	 */
	public ResultadoWS saveCfdClientePagos40Unico(CfdImportacionTO cfd, DBSessionTO session) {
		ResultadoWS resultado = null;
		DocumentoBLImp docBL = new DocumentoBLImp();
		RegistroBLImp regBL = new RegistroBLImp();
		CfdBLImp cfdBLImp = new CfdBLImp();
		ComprobanteGetter getter = new ComprobanteGetter();

		Integer idCfd = 0;
		int idDocumento = 0;

		CfdiTimbradoTO timbre = cfdBLImp.getCfdiTimbradoByUUID(cfd.getTimbreFiscal().getUuid(), session);
		if (timbre == null || timbre.getIdCfd() == 0) {
			return new ResultadoWS(0, 0, "documento de pago no encontrado base uuid.");
		}

		idCfd = timbre.getIdCfd();
		cfd.setIdComprobante(idCfd);

		idDocumento = getter.getIdDocumentoByIdCfd(timbre.getIdCfd(), session);
		if (idDocumento <= 0) {
			return new ResultadoWS(0, 0, "documento relacionado no encontrado.");
		}

		// Each 2.0 payment node becomes its own multiple-payment record, with the same method,
		// currency, account and total rules as the 3.3 variant.
		for (RecepcionPago20ComplementoVO recPagoCompVO : cfd.getPagos20ComplementoVO().getPagos()) {
			PagoMultipleVO pagoVO = new PagoMultipleVO();
			pagoVO.setPagoMultiple(new PagosMultiplesTO());
			pagoVO.getPagoMultiple().setIdPagosMultiples(0);
			pagoVO.getPagoMultiple().setIdCliente(cfd.getIdCliente());
			pagoVO.getPagoMultiple().setFecha(recPagoCompVO.getFechaPago().toLocalDate());
			pagoVO.getPagoMultiple().setIdSucursal(cfd.getIdSucursal());
			pagoVO.getPagoMultiple().setTipoPagoMultiple(TipoPagoMultiple.PAGO_MULTIPLE_CLIENTE);
			pagoVO.setTipoComprobante(TiposComprobante.fromInt(cfd.getEsquema()));
			pagoVO.setPagoVirtual(true);
			// Se busca el método de pago de P
			MetodoDePagoBLImp metodoPagoBL = new MetodoDePagoBLImp();
			MetodoDePagoTO metodoPagoTO = metodoPagoBL.getMetodoDePagoByClave(recPagoCompVO.getFormaDePagoP(), session);

			pagoVO.getPagoMultiple().setIdMetodoDePago(metodoPagoTO.getIdMetodoDePago());
			pagoVO.setClaveFormaDePagoDelPago(metodoPagoTO.getClave());
			cfd.setIdMetodoDePago(metodoPagoTO.getIdMetodoDePago());

			MonedaBLImp monedaBL = new MonedaBLImp();
			MonedaTO monedaPago = monedaBL.getMonedaByCodigo(recPagoCompVO.getMonedaP(), session);
			// case null probablemente signifoca error con código inexistente.
			if (monedaPago == null) {
				monedaPago = monedaBL.getMonedaByCodigo("MXN", session);
			}
			pagoVO.getPagoMultiple().setIdMonedaPago(monedaPago.getidMoneda());

			pagoVO.getPagoMultiple().setIdPoliza(0);
			pagoVO.getPagoMultiple().setIdCfdPago(0);
			pagoVO.getPagoMultiple().setIdHistorialBancaElectronica(0);
			pagoVO.getPagoMultiple().setEstatusDocumentoPago(EstatusDocumentoPagoMultiple.NO_REQUERIDO);
			pagoVO.getPagoMultiple().setActivo(true);

			pagoVO.setFechaPago(pagoVO.getPagoMultiple().getFecha());
			pagoVO.setIdCfdSustituido(0);
			pagoVO.setConfirmacion("");

			pagoVO.setMovimiento(new MovimientoCuentaTO());
			pagoVO.getMovimiento().setIdMovimientoCuenta(0);
			pagoVO.getMovimiento().setFecha(recPagoCompVO.getFechaPago());
			pagoVO.getMovimiento().setTipo(TipoMovimientoCuenta.COBRANZA_CLIENTES);
			pagoVO.getMovimiento().setObservacion("");
			pagoVO.getMovimiento().setIdReferencia(cfd.getIdCliente());
			pagoVO.getMovimiento().setEstatus(1);
			pagoVO.getMovimiento().setTipoCambio(recPagoCompVO.getTipoCambioP());
			pagoVO.getMovimiento().setMoneda(Moneda.fromTO(monedaPago));

			CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
			CuentaPagoTO cuentaEmpresa = cuentaPagoBl.getCuentaPredeterminada(session.getIdEmpresa(),
					TipoCuentaPago.EMPRESA, null, monedaPago.getidMoneda(), session);
			if (cuentaEmpresa != null && cuentaEmpresa.getIdCuenta() > 0) {
				pagoVO.getMovimiento().setIdCuentaPagoDestino(cuentaEmpresa.getIdCuenta());
			}

			pagoVO.setPagos(new ArrayList<>());

			for (DoctoRelacionadoRecepcionPago20ComplementoVO pagoDocumento : recPagoCompVO.getDoctosRelacionados()) {

				if ((pagoDocumento.getImpPagado() == null || pagoDocumento.getImpPagado().doubleValue() <= 0)
						&& recPagoCompVO.getDoctosRelacionados().size() == 1) {
					pagoDocumento.setImpPagado(recPagoCompVO.getMonto());
				}

				PagoVO pago = armaPagoDocumento40(cfd, pagoDocumento, recPagoCompVO, session);
				if (pago != null) {
					pagoVO.getPagos().add(pago);
				}
			}
			pagoVO.setTotalAPagar(pagoVO.getPagos().stream().map(pago -> pago.getPago().getImporte()
					.multiply(pago.getPago().getTipoCambio() != null ? pago.getPago().getTipoCambio() : BigDecimal.ONE))
					.reduce(BigDecimal.ZERO, (a, b) -> a.add(b)).setScale(MAX_DEC_LOC, RM));

			pagoVO.getPagoMultiple().setMonto(pagoVO.getTotalAPagar());
			pagoVO.getMovimiento().setImporte(pagoVO.getTotalAPagar());

			PagosMultiplesBLImp pmBL = new PagosMultiplesBLImp();
			resultado = pmBL.insertPagosMultiplesCliente(pagoVO, null, session);
		}

		RegistroTO registro = new RegistroTO();
		registro.setIdRegistro(cfd.getIdRegistroProveedor());
		registro.setEstatus(EstatusRegistro.IMPORTADO.getEstatus());
		regBL.updateEstatus(registro, session);

		// Unlike the 3.3 variant, the payment CFD's document is set to PAGADA here whatever the
		// last insert returned.
		docBL.setEstatus(idDocumento, EstatusDocumento.PAGADA, session);

		return resultado;
	}

	/**
	 * Applies one related document's payment. It resolves the invoice by its UUID, checks the
	 * pending balance, inserts the imported payment linked to the payment CFD, and then marks the
	 * invoice as partly or fully paid. It starts from a failure result, and any failing step
	 * returns that step's result.
	 */
	private ResultadoWS generarCfdPago(CfdImportacionTO cfd,
			DoctoRelacionadoRecepcionPagoComplementoVO pagoDocumento, RecepcionPagoComplementoVO recPagoCompVO,
			DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(0, 0, "Error al aplicar el pago");

		CfdBLImp cfdBLImp = new CfdBLImp();
		ComprobanteGetter getter = new ComprobanteGetter();
		DocumentoBLImp docBL = new DocumentoBLImp();

		Integer idCfd = 0;
		int idDocumento = 0;

		// A null or empty related UUID skips the lookup, which leaves both ids at 0.
		if (pagoDocumento.getIdDocumento() != null && !pagoDocumento.getIdDocumento().isEmpty()) {
			CfdiTimbradoTO timbre = cfdBLImp.getCfdiTimbradoByUUID(pagoDocumento.getIdDocumento(), session);
			if (timbre == null || timbre.getIdCfd() == 0) {
				return new ResultadoWS(0, 0, "documento relacionado no encontrado base uuid.");
			}

			idCfd = timbre.getIdCfd();

			idDocumento = getter.getIdDocumentoByIdCfd(timbre.getIdCfd(), session);
			if (idDocumento <= 0) {
				return new ResultadoWS(0, 0, "documento relacionado no encontrado.");
			}
		}

		// The document-not-found message is set on a result from the no-argument constructor.
		if (idCfd == 0 || idDocumento == 0) {
			resultado = new ResultadoWS();
			resultado.setMensaje("Documento relacionado: " + pagoDocumento.getIdDocumento()
					+ " No encontrado. no se puede aplicar el pago");
			return resultado;
		}

		// The payment is refused when the invoice has no positive balance or when the balance is
		// below the amount paid: balance 300 against a payment of 400 is refused.
		BigDecimal saldo = docBL.getSaldoPendiente(idDocumento, session);
		if (saldo.doubleValue() <= 0 || saldo.compareTo(pagoDocumento.getImpPagado()) < 0) {
			return new ResultadoWS(0, 0, "documento relacionado saldo menor al pago.");
		}

		CfdTO cfdOriginal = null;
		try {
			cfdOriginal = getter.getCfdSinComplementos(idDocumento, session);
		} catch (MissingDataException e) {
			return new ResultadoWS(0, 0, "error en getter del documento.");
		}
		// The invoice's CFD is reused as the payment carrier, with its total replaced by the
		// amount paid and its date by the complement's payment date.
		cfdOriginal.setTotal(pagoDocumento.getImpPagado());
		cfdOriginal.setFecha(recPagoCompVO.getFechaPago());

		PagoBLImp pagoBL = new PagoBLImp();
		// The payment is recorded against the payment CFD's comprobante id, which
		// saveCfdClientePagos set on cfd.
		resultado = pagoBL.insertPagoImportado(cfd.getIdComprobante(), cfdOriginal, "IMPORTADOR", session);

		if (!resultado.isSuccess())
			return resultado;

		// The value returned by the payment insert is passed on here together with the payment
		// comprobante id to link the two.
		pagoBL.updateIdcfdPago(resultado.getValor(), cfd.getIdComprobante(), session);
		// With balance 1000, a payment of 400 leaves the invoice PARCIAL; a payment of exactly
		// 1000 marks it PAGADA and flags the comprobante as paid with today's date.
		if (saldo.compareTo(pagoDocumento.getImpPagado()) > 0) {

			resultado = docBL.setEstatus(idDocumento, EstatusDocumento.PARCIAL, session);
			if (!resultado.isSuccess())
				return resultado;

		} else {
			resultado = docBL.setEstatus(idDocumento, EstatusDocumento.PAGADA, session);
			if (!resultado.isSuccess())
				return resultado;

			PagoComprobanteVO pagada = new PagoComprobanteVO();
			pagada.setPagada(1);
			pagada.setIdDocumento(idDocumento);
			pagada.setFechaPagada(LocalDate.now());
			CfdDAOImp dao = new CfdDAOImp();
			resultado = dao.setComprobantePagada(pagada, session);
			if (!resultado.isSuccess())
				return resultado;
		}
		// Success is reported only after every status update succeeded.
		resultado = new ResultadoWS(1, 0, "pago aplicado");
		return resultado;
	}

	/**
	 * Builds a PagoVO for one related invoice of a 3.3 complement, for inclusion in a multiple
	 * payment. It returns null when the UUID lookup or the document lookup fails, and a PagoVO
	 * without a PagoTO when the UUID is null or empty.
	 */
	private PagoVO armaPagoDocumento(CfdImportacionTO cfd,
			DoctoRelacionadoRecepcionPagoComplementoVO pagoDocumento, RecepcionPagoComplementoVO recPagoCompVO,
			DBSessionTO session) {

		CfdBLImp cfdBLImp = new CfdBLImp();
		ComprobanteGetter getter = new ComprobanteGetter();
		PagoVO pagoVO = new PagoVO();

		Integer idCfd = 0;
		int idDocumento = 0;

		if (pagoDocumento.getIdDocumento() != null && !pagoDocumento.getIdDocumento().isEmpty()) {
			CfdiTimbradoTO timbre = cfdBLImp.getCfdiTimbradoByUUID(pagoDocumento.getIdDocumento(), session);
			if (timbre == null || timbre.getIdCfd() == 0) {
				return null;
			}

			idCfd = timbre.getIdCfd();

			idDocumento = getter.getIdDocumentoByIdCfd(timbre.getIdCfd(), session);
			if (idDocumento <= 0) {
				return null;
			}

			// The amount comes from the related document and the date from the complement, but the
			// exchange rate and currency come from the imported CFD, not from the complement.
			PagoTO pago = new PagoTO();

			pago.setImporte(pagoDocumento.getImpPagado());
			pago.setFecha(recPagoCompVO.getFechaPago().toLocalDate());
			pago.setIdDocumento(idDocumento);
			pago.setIdMetodoDePago(cfd.getIdMetodoDePago());
			pago.setObservacion(Bundle.get(FacturacionBundle.INFO_PAGO_INMEDIATO));
			pago.setIdCuenta(null);
			// A null rate here is treated as 1 when the caller sums the payment total.
			pago.setTipoCambio(cfd.getTipoCambio());
			pago.setIdMonedaPago(cfd.getMoneda().getidMoneda());

			pago.setUsuario("IMPORTADOR");

			pago.setIdEstatusDocumentoPago(EstatusDocumentoPago.NO_REQUERIDO.getId());
			pago.setIdTipoComprobante(TiposComprobante.CFDI_33.getTipo());

			pagoVO.setPago(pago);
			pagoVO.setPagoMultiple(true);
		}

		return pagoVO;
	}

	/**
	 * Same construction as armaPagoDocumento, for the related documents of the 2.0 complement; it
	 * also tags each payment with the CFDI_33 comprobante type.
	 */
	private PagoVO armaPagoDocumento40(CfdImportacionTO cfd,
			DoctoRelacionadoRecepcionPago20ComplementoVO pagoDocumento, RecepcionPago20ComplementoVO recPagoCompVO,
			DBSessionTO session) {

		CfdBLImp cfdBLImp = new CfdBLImp();
		ComprobanteGetter getter = new ComprobanteGetter();
		PagoVO pagoVO = new PagoVO();

		Integer idCfd = 0;
		int idDocumento = 0;

		if (pagoDocumento.getIdDocumento() != null && !pagoDocumento.getIdDocumento().isEmpty()) {
			CfdiTimbradoTO timbre = cfdBLImp.getCfdiTimbradoByUUID(pagoDocumento.getIdDocumento(), session);
			if (timbre == null || timbre.getIdCfd() == 0) {
				return null;
			}

			idCfd = timbre.getIdCfd();

			idDocumento = getter.getIdDocumentoByIdCfd(timbre.getIdCfd(), session);
			if (idDocumento <= 0) {
				return null;
			}

			PagoTO pago = new PagoTO();

			pago.setImporte(pagoDocumento.getImpPagado());
			pago.setFecha(recPagoCompVO.getFechaPago().toLocalDate());
			pago.setIdDocumento(idDocumento);
			pago.setIdMetodoDePago(cfd.getIdMetodoDePago());
			pago.setObservacion(Bundle.get(FacturacionBundle.INFO_PAGO_INMEDIATO));
			pago.setIdCuenta(null);
			pago.setTipoCambio(cfd.getTipoCambio());
			pago.setIdMonedaPago(cfd.getMoneda().getidMoneda());

			pago.setUsuario("IMPORTADOR");

			pago.setIdEstatusDocumentoPago(EstatusDocumentoPago.NO_REQUERIDO.getId());
			pago.setIdTipoComprobante(TiposComprobante.CFDI_33.getTipo());

			pagoVO.setPago(pago);
			pagoVO.setPagoMultiple(true);
		}

		return pagoVO;
	}

	@Override
	public ResultadoWS saveXML(CfdImportacionTO cfd, DBSessionTO session) {
		// Any exception in the steps below ends up as a result with code 0, the exception's
		// message, and a log entry.
		ResultadoWS resultado = new ResultadoWS();
		RegistroBLImp registroBL = new RegistroBLImp();
		try {

			RegistroTO filtro = new RegistroTO();
			filtro.setArchivo(cfd.getRuta());
			filtro.setEstatus(0);
			// The register is found by the CFD's file path; only the first match is used.
			ArrayList<RegistroTO> registros = new ArrayList<RegistroTO>(registroBL.getByEntity(filtro, session));
			// Only registers in OBSERVACIONES or VALIDO status can be imported; any other status
			// aborts with its message.
			RegistroTO registro = (registros != null && !registros.isEmpty()) ? registros.get(0) : null;
			if (registro == null) {
				throw new Exception(
						"No se encontró un registro válido para importar el CFD: " + cfd.toString());
			} else if (!registro.getEstatus().equals(EstatusRegistro.OBSERVACIONES.getEstatus())
					&& !registro.getEstatus().equals(EstatusRegistro.VALIDO.getEstatus())) {
				throw new Exception("Este cfd tiene estatus "
						+ EstatusRegistro.fromInt(registro.getEstatus()).getMensaje() + " y no puede ser importado.");
			}

			// The company check runs before the duplicate checks, so a CFD from another company is
			// reported as such even if it was already imported.
			Integer idEmpresa = validaEmpresa(cfd, session);
			// Two duplicate checks are run by UUID, one through cfdBL and one among stored stamps,
			// and either match aborts the import.
			CfdBLImp cfdBLImp = new CfdBLImp();
			if (idEmpresa != null && idEmpresa == 0)
				throw new Exception("Este comprobante no fué emitido por esta empresa.");
			else if (cfdBL.existe(cfd.getTimbreFiscal().getUuid(), session)) {
				throw new Exception("Este comprobante ya ha sido importado previamente.");
			} else if (cfdBLImp.getCfdiTimbradoByUUIDValidaEstatus(cfd.getTimbreFiscal().getUuid(), session) != null) {
				throw new Exception("Este comprobante ya ha sido importado previamente.");
			}

			// The customer id comes from the value of whichever result saveCliente returned,
			// insert or existing.
			resultado = saveCliente(cfd, session);
			Integer idCliente = resultado.getValor();
			cfd.setIdCliente(idCliente);

			// A failed CFD save is turned into an exception, so its message becomes the returned
			// message.
			resultado = saveCfdCliente(cfd, session);
			if (resultado.getResultado() != 0) {
				// The payment step's result is not returned; resultado stays the result of the CFD
				// save.
				ResultadoWS resultadoPagos = saveCfdClientePagosUnico(cfd, session);
				// A failed payment step records a validation failure for the register, returns the
				// imported document to PENDIENTE and marks the register PROCESADO. A null result,
				// which means no complements, is not treated as a failure.
				if (resultadoPagos != null && resultadoPagos.getResultado() == 0) {
					insertaResultadoValidacion(registro.getIdRegistro(), session);
					DocumentoBLImp docBL = new DocumentoBLImp();
					docBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.PENDIENTE, session);
					registro.setEstatus(EstatusRegistro.PROCESADO.getEstatus());
					registroBL.updateEstatus(registro, session);
				}
			} else {
				throw new Exception(resultado.getMensaje());
			}

		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(e.getMessage());
		}

		return resultado;
	}

	/**
	 * Rebuilds an imported payment CFD from the JSON stored in its import register and applies its
	 * payments through saveCfdClientePagos. The id passed in is the register's provider id, and
	 * idCfd is the stored payment CFD.
	 */
	public ResultadoWS saveCfdClientePagos(Integer idRegistro, Integer idCfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		CfdImportacionTO cfd = null;
		RegistroImportacionTO registroImpTO = null;
		RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();

		registroImpTO = registroImpBL.getByIdRegistroProveedor(idRegistro, session);

		if (registroImpTO != null && registroImpTO.getIdRegistroImportacion()> 0) {
			ComprobanteGetter cfdi33BL = new ComprobanteGetter();
			// The stored payment CFD gives the customer, currency, serie, folio and comprobante
			// id, which overwrite the values from the JSON.
			int idDocumento = cfdi33BL.getIdDocumentoByIdCfd(idCfd, session);

			ComprobanteGetter getter = new ComprobanteGetter();
			CfdTO cfdTO = null;
			try {
				cfdTO = getter.getCfdSinComplementos(idDocumento, session);
			} catch (MissingDataException e) {
				e.printStackTrace();
			}

			// The mapper reads dates in the CFDI XML format, supports java.time types, and ignores
			// unknown or ignored properties and unknown enum values, so older or extended JSON
			// still parses.
			ObjectMapper mapper = new ObjectMapper();
			mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
			mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
			mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			// A parse error is swallowed and leaves cfd null, which the check below reports as a
			// missing register.
			try {
				cfd = mapper.readValue(registroImpTO.getImportacion(), CfdImportacionTO.class);
			} catch (Exception e) {
			}

			// When the stored CFD could not be read, the parsed JSON is used as it is, without the
			// stored values.
			if (cfd != null && cfdTO != null) {
				cfd.setIdCliente(cfdTO.getIdCliente());
				cfd.setMoneda(cfdTO.getMoneda());
				cfd.setSerie(cfdTO.getSerie());
				cfd.setFolio(cfdTO.getFolio());
				cfd.setIdComprobante(cfdTO.getIdComprobante());
			}

		}

		// Without an import register or a parsed JSON there is nothing to apply.
		if (cfd == null) {
			return new ResultadoWS(0, 0, "registro de importación no encontrado.");
		}
		resultado = saveCfdClientePagos(cfd, session);

		return resultado;
	}

	/**
	 * Records a failed validation entry for the import register, under the CFDI 3.3 validation
	 * type, with a fixed detail saying the related document does not exist or the payment could
	 * not be applied.
	 */
	private void insertaResultadoValidacion(Integer idRegistro, DBSessionTO session) {
		ResultadoValidadorBLImp resultadoValidadorBL = new ResultadoValidadorBLImp();

		ResultadoValidadorTO validacion = new ResultadoValidadorTO();

		validacion.setIdRegistro(idRegistro);
		validacion.setIdValidacion(TipoValidacion.VALIDACIONES_CFDIV33.getIdValidacion());
		validacion.setMensaje(Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA));
		validacion.setDetalle("Error Documento relacionado al pago no existe o no pudo aplicarse. ");
		validacion.setExito(false);

		resultadoValidadorBL.insertResultadosValidacion(validacion, session);
	}
}
