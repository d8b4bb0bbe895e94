/*
 * Imports a supplier's payment CFDI (a comprobante carrying a payment-receipt complement) and
 * applies its payments to invoices already stored for that supplier. saveXML drives the flow in a
 * fixed order. It checks the import record and the receiving company, then creates or refreshes
 * the supplier through saveProveedor. It stores the payment CFDI through saveCfdProveedor, and
 * only then walks each payment node, because every payment copies the new CFD id and compares
 * against its timbre. For each related document it either records a supplier payment, grouped per
 * node into a multiple payment, or, when the document came from the XML reader, generates an
 * accounting policy. Failed results are written back as validation messages on the import record,
 * and the CFD ends as APLICADA or CANCELADA.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers;

import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.RegistroBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagosMultiplesBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ResultadoValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaPagoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.exceptions.ProveedorSaverException;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.ResultadoValidadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.PagoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.EstatusMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IXMLSaver so the importer can pass it a parsed payment CFDI through saveXML; the
 * class holds no instance fields beyond constants, so every method builds the business-logic
 * objects it needs.
 */
public class ProveedorPagoSaver implements IXMLSaver {
	private static final Logger log = LoggerFactory.getLogger( ProveedorPagoSaver.class);
	/**
	 * Rounding rule for payment totals, used together with MAX_DEC_LOC: a summed total of 956.175
	 * becomes 956.18, and 956.174 becomes 956.17.
	 */
	private static final RoundingMode RM = RoundingMode.HALF_UP;
	/**
	 * Number of decimal places kept on the total of a multiple payment.
	 */
	private static final int MAX_DEC_LOC = 2;

	/**
	 * Resolves the receiving company from the CFDI's receptor RFC within the session's client, and
	 * returns its id only when it is the company the session is working in; in every other case it
	 * returns 0. For example, an RFC that maps to company 5 while the session is on company 7
	 * yields 0, and both callers then reject the comprobante.
	 */
	private Integer validaEmpresa( CfdImportacionTO cfd, DBSessionTO session)
	{
		EmpresaFullBlImp empresaBL = new EmpresaFullBlImp();		
		Integer idEmpresa = 0;
		
		Integer idEmpresaCfd = empresaBL.getIdEmpresaByRFC( cfd.getRfcReceptor(), session.getidCliente());
		if ( idEmpresaCfd != 0 && idEmpresaCfd.equals( session.getIdEmpresa()) )
			idEmpresa = idEmpresaCfd;
		
		return idEmpresa;
	}
	
    /*
     * Guardar Proveedor
     */
	public ResultadoWS saveProveedor(CfdImportacionTO cfd, DBSessionTO session)
	{ 
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		resultado.setMensaje("No se pudo guardar el proveedor");
		
		ProveedorBL proveedorBL = new ProveedorBLImp();		
		ProveedorTO proveedor = null;
		Integer idEmpresa = validaEmpresa(cfd, session);
		if( idEmpresa == null || idEmpresa <= 0 )
		{
			resultado.setMensaje("ERROR: Este comprobante no fué emitido para esta empresa.");
			return resultado;
		}
		cfd.setIdEmpresa(idEmpresa);
		
		// A return of 0 is treated as no supplier registered with this RFC for the session, which
		// leads to creating one.
		Integer idProveedor = proveedorBL.getByRFC( cfd.getRfcEmisor(), session);		
		if (idProveedor == 0)
		{
			proveedor = new ProveedorTO();
			proveedor.setDireccionFiscal(cfd.getDireccionFiscalEmisor());
			// When the emitter address has no postal code, the CFDI's LugarExpedicion is copied
			// into it instead; a null address is kept as null and nothing is copied.
			if ( proveedor.getDireccionFiscal() != null && ( proveedor.getDireccionFiscal().getCodigoPostal() == null
					|| proveedor.getDireccionFiscal().getCodigoPostal().length() == 0 ))
				proveedor.getDireccionFiscal().setCodigoPostal( cfd.getLugarExpedicion());
			proveedor.setActivo(true);
			proveedor.setIdCuentaContable(0);
			proveedor.setIdCuenta(0);
			proveedor.setIdCuentaGasto(0);
			proveedor.setIdTipoProveedor(0);
			// A missing or empty emitter name is stored as an empty string rather than null.
			if( cfd.getrazonSocialEmisor() != null && !cfd.getrazonSocialEmisor().isEmpty() )
				proveedor.setRazonSocial( cfd.getrazonSocialEmisor());
			else
				proveedor.setRazonSocial("");
			proveedor.setTipoProveedor( TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo());
			proveedor.setRfc( cfd.getRfcEmisor());
			
			// The insert result replaces the default failure result; on this path the supplier id
			// is whatever the insert puts in valor.
			resultado = proveedorBL.insert(new ProveedorVO(proveedor), session);				
		}
		else
		{
			// Finding an existing supplier counts as success even when nothing is updated
			// afterwards.
			resultado.setResultado(1);
			resultado.setMensaje("El proveedor ya existe.");
			
			CfdProveedorBL bl = new CfdProveedorBLImp();
			// The supplier's name and fiscal address are refreshed only from a CFDI newer than the
			// newest one already stored for that supplier; when no date comes back, the stored
			// data is left as it is.
			LocalDateTime fecha = bl.getFechaCfdMasNuevaByIdProveedor( idProveedor, session);
			if( fecha != null )
			{
				// Both timestamps are read as epoch seconds at UTC so they are compared on one
				// scale. For example, stored 1000 and imported 1200 triggers the update, while
				// imported 1000 or less does not.
				long fechaCfd = fecha.toEpochSecond( ZoneOffset.UTC );
				long fechaImportada = cfd.getFecha().toEpochSecond( ZoneOffset.UTC );
				if(fechaImportada > fechaCfd)
				{
					ProveedorVO item = proveedorBL.getById(idProveedor, session);
					item.setRazonSocial(cfd.getrazonSocialEmisor());
					item.setDireccionFiscal(cfd.getDireccionFiscalEmisor());
					
					// The update result replaces the success message, so a failed update makes
					// saveXML return early with this result.
					resultado = proveedorBL.updateInfoBasica( item.getTo(), session);
				}
			}
			
			// Set after any update so the caller always receives the existing supplier's id in
			// valor.
			resultado.setValor(idProveedor);				
		}
		
		return resultado;
	}

	/*
     * Guardar CfdProveedor
     */
	private ResultadoWS saveCfdProveedor(CfdProveedorTO cfd, DBSessionTO session) throws ProveedorSaverException
	{
		ResultadoWS resultado = null;
		CfdProveedorBL bl = new CfdProveedorBLImp();
		ProveedorBL proveedorBL = new ProveedorBLImp();		
		ProveedorVO vo = proveedorBL.getById(cfd.getIdProveedor(), session);
		
		Integer idCfd = 0;
		if( cfd.getTimbre() != null && !cfd.getTimbre().isEmpty() )
			idCfd = bl.getCfdProveedorByUUID(cfd.getTimbre(), session);
		else
			idCfd = bl.getCfdProveedorByFolio(vo.getRfc(), cfd.getFolio(), cfd.getSerie(), null, session);		
		
		// Any positive id means a stored CFD matched, so the import stops before inserting a
		// second copy.
		if ( idCfd > 0)
			throw new ProveedorSaverException("ERROR: Este comprobante ya ha sido importado previamente.");
		
		resultado = bl.insert(cfd, session);
		
		return resultado;
	}
	
	/*
     * Guardar CfdProveedor Pagos
     */
	private List<ResultadoWS> saveCfdProveedorPagos(CfdImportacionTO cfd, CfdProveedorTO cfdPago, Integer idProveedor, DBSessionTO session)
	{
        List<ResultadoWS> resultado = new ArrayList<>();
				
	for(RecepcionPagoComplementoVO recPagoCompVO : cfd.getRecepcionPagoComplementoVO())
	    for(DoctoRelacionadoRecepcionPagoComplementoVO pagoDocumento : recPagoCompVO.getDoctosRelacionados())
	    {		
		// When a node has exactly one related document and that document carries no positive paid
		// amount, the whole node Monto is used. For example, Monto 500 with a single document at 0
		// pays 500; with two documents nothing is filled in. The change is written into the
		// complement object itself.
		if( (pagoDocumento.getImpPagado()== null || pagoDocumento.getImpPagado().doubleValue() <= 0) 
		    && recPagoCompVO.getDoctosRelacionados().size() == 1) {
		    pagoDocumento.setImpPagado(recPagoCompVO.getMonto());
		}
		// Any origin other than the XML reader records a real payment; the XML reader origin only
		// produces the accounting policy.
		if( cfd.getTipoUsuario() != TipoOrigenDocumento.LECTOR_XML.getTipo() ) {
		    try {
			// Each document's failure is caught and turned into a failed result, so one bad
			// document does not stop the remaining ones.
			resultado.add( saveCfdProveedorPago(cfdPago, pagoDocumento, recPagoCompVO, cfd.getConfirmacion(), cfd.getObservaciones(), session) );
		    } catch(Exception e) {
			resultado.add(new ResultadoWS(0, 0, "Error al aplicar pago Documento: " + pagoDocumento.getIdDocumento() + " " + e.getMessage()));
			log.error(e.getMessage());
		    }
		}
		else {		
		    resultado.add( generarCfdProveedorPagoPoliza(cfdPago, pagoDocumento, recPagoCompVO, session) );
		}
	    }				
	
	return resultado;
	}
	
	/**
	 * For each version 1.0 payment node, collects one supplier payment per related document and
	 * inserts them together as a single multiple payment. The returned list holds per-document
	 * failures plus one result per node. A null or empty node list returns an empty list, which
	 * saveXML treats as nothing to apply.
	 */
	private List<ResultadoWS> saveCfdProveedorPagosPagoUnico(CfdImportacionTO cfd, CfdProveedorTO cfdPago, Integer idProveedor, DBSessionTO session) {
		List<ResultadoWS> resultado = new ArrayList<>();
				
		if (cfd.getRecepcionPagoComplementoVO() != null && cfd.getRecepcionPagoComplementoVO().size() > 0)
		for(RecepcionPagoComplementoVO recPagoCompVO : cfd.getRecepcionPagoComplementoVO()) {
			List<PagoProveedorTO> pagos = new ArrayList<>();
			PagoMultipleVO pagoVO = new PagoMultipleVO();
			pagoVO.setPagoMultiple( new PagosMultiplesTO());
			pagoVO.getPagoMultiple().setIdPagosMultiples(0);
			// The supplier id goes into the field named IdCliente; the movement built below
			// references the same id.
			pagoVO.getPagoMultiple().setIdCliente(idProveedor);
			pagoVO.getPagoMultiple().setFecha( recPagoCompVO.getFechaPago().toLocalDate());
			pagoVO.getPagoMultiple().setIdSucursal(cfd.getIdSucursal());
			
			MetodoDePagoBLImp metodoPagoBL = new MetodoDePagoBLImp();
			// The payment method is resolved from the node's FormaDePagoP key, and both its id and
			// its key are stored on the multiple payment.
			MetodoDePagoTO metodoPagoTO = metodoPagoBL.getMetodoDePagoByClave(recPagoCompVO.getFormaDePagoP(), session);
			pagoVO.getPagoMultiple().setIdMetodoDePago( metodoPagoTO.getIdMetodoDePago());			
			pagoVO.setClaveFormaDePagoDelPago(metodoPagoTO.getClave());
			
			MonedaBLImp monedaBL = new MonedaBLImp();
			// An unknown payment currency code falls back to MXN, so the later currency ids and
			// the Moneda conversion always have a MonedaTO to read.
			MonedaTO monedaPago = monedaBL.getMonedaByCodigo(recPagoCompVO.getMonedaP(), session);
			if( monedaPago == null )
				monedaPago = monedaBL.getMonedaByCodigo("MXN", session);
			
			pagoVO.getPagoMultiple().setIdMonedaPago(monedaPago.getidMoneda());
			pagoVO.getPagoMultiple().setIdPoliza(0);
			pagoVO.getPagoMultiple().setIdCfdPago( 0 );
			pagoVO.getPagoMultiple().setIdHistorialBancaElectronica(0);		
			// The multiple payment starts with no payment document required, no policy, no payment
			// CFDI and no electronic-banking entry, all given as 0 ids.
			pagoVO.getPagoMultiple().setEstatusDocumentoPago( EstatusDocumentoPagoMultiple.NO_REQUERIDO );
			pagoVO.getPagoMultiple().setActivo(true);

			pagoVO.setFechaPago( pagoVO.getPagoMultiple().getFecha());
			pagoVO.setPagoVirtual(false);		
			pagoVO.setIdCfdSustituido(0);			
			pagoVO.setConfirmacion("");
			
			pagoVO.setMovimiento( new MovimientoCuentaTO());
			pagoVO.getMovimiento().setIdMovimientoCuenta(0);
			pagoVO.getMovimiento().setFecha( recPagoCompVO.getFechaPago());
			pagoVO.getMovimiento().setTipo( TipoMovimientoCuenta.PAGO_PROVEEDORES);			
			pagoVO.getMovimiento().setObservacion("");
			pagoVO.getMovimiento().setIdReferencia( idProveedor);
			pagoVO.getMovimiento().setEstatus(1);
			// A missing exchange rate is stored as 1, so the movement always carries a rate.
			if( recPagoCompVO.getTipoCambioP() != null ) {
				pagoVO.getMovimiento().setTipoCambio( recPagoCompVO.getTipoCambioP());
			} else {
				pagoVO.getMovimiento().setTipoCambio( BigDecimal.ONE);
			}
			pagoVO.getMovimiento().setMoneda(Moneda.fromTO(monedaPago));

			CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
			// The company's default account for the payment currency becomes the movement's source
			// account; when none exists with a positive id, the source account is left unset.
			CuentaPagoTO cuentaEmpresa = cuentaPagoBl.getCuentaPredeterminada( session.getIdEmpresa(), TipoCuentaPago.EMPRESA, null, monedaPago.getidMoneda(), session);
			if( cuentaEmpresa != null && cuentaEmpresa.getIdCuenta() > 0 )
				pagoVO.getMovimiento().setIdCuentaPagoOrigen(cuentaEmpresa.getIdCuenta());
			
			for(DoctoRelacionadoRecepcionPagoComplementoVO pagoDocumento : recPagoCompVO.getDoctosRelacionados())
			{
				// Same single-document rule as in saveCfdProveedorPagos: a lone document without a
				// positive paid amount takes the node Monto.
				if( (pagoDocumento.getImpPagado()== null || pagoDocumento.getImpPagado().doubleValue() <= 0) && recPagoCompVO.getDoctosRelacionados().size() == 1 )
					pagoDocumento.setImpPagado(recPagoCompVO.getMonto());
				
				if( cfd.getTipoUsuario() != TipoOrigenDocumento.LECTOR_XML.getTipo() )
				{
					try {
						// armaPagoDocumento returns a payment without an invoice id when the
						// related UUID is not stored. It returns null when the same payment CFDI
						// was already recorded for that invoice. Both cases fall to the "Documento
						// no encontrado." result below.
						PagoProveedorTO pago = armaPagoDocumento(cfdPago, pagoDocumento, recPagoCompVO, cfd.getConfirmacion(), cfd.getObservaciones(), session);
						if( pago != null && pago.getIdCfdProveedor() != null && pago.getIdCfdProveedor() > 0 ) {
							// Each collected payment is charged to the same default company
							// account as the movement.
							if( cuentaEmpresa != null && cuentaEmpresa.getIdCuenta() > 0 )
								pago.setIdCuenta( cuentaEmpresa.getIdCuenta());
							
							pagos.add( pago );
						} else {
							resultado.add(new ResultadoWS(0, 0, "Documento no encontrado."));
						}
					} catch(Exception e) {
						resultado.add(new ResultadoWS(0, 0, e.getMessage()));
						log.error(e.getMessage());
					}
				} else {		
					// Documents from the XML reader only produce a policy result, and nothing is
					// added to pagos for them.
					resultado.add( generarCfdProveedorPagoPoliza(cfdPago, pagoDocumento, recPagoCompVO, session) );
				}
			}
			
			// The total is the sum of importe times exchange rate (1 when the rate is null),
			// rounded by RM and MAX_DEC_LOC. For example, 100.005 at rate 1 plus 50 at 17.1234
			// gives 956.175, stored as 956.18. The same total is used as the multiple payment
			// amount and the movement amount.
			if( pagos != null && pagos.size() > 0 ) {
				pagoVO.setTotalAPagar( (pagos.stream().filter(p -> p.getIdCfdProveedor() != null && p.getIdCfdProveedor() > 0).map(pago -> pago.getImporte().multiply(pago.getTipoCambio() != null ? pago.getTipoCambio() : BigDecimal.ONE)).reduce(BigDecimal.ZERO, (a, b) -> a.add(b))).setScale(MAX_DEC_LOC, RM));
				pagoVO.getPagoMultiple().setMonto(pagoVO.getTotalAPagar());		
				pagoVO.getMovimiento().setImporte(pagoVO.getTotalAPagar());
				pagoVO.setPagosProveedor(pagos);
				
				PagosMultiplesBLImp pmBL = new PagosMultiplesBLImp();
				// One insert per payment node carries all of that node's document payments.
				resultado.add( pmBL.insertPagosMultiplesProveedor(pagoVO, session) );
			} else {
				// A node that produced no payment yields a failed result, which makes saveXML mark
				// the import as having errors.
				resultado.add( new ResultadoWS(0, 0, "No se ubicaron los documentos relacionados al pago.") );
			}
			
		}
	
		return resultado;
	}
	
	/**
	 * Builds, without saving, the supplier payment for one version 1.0 related document. If the
	 * UUID matches no stored supplier CFD, the payment comes back empty, with no invoice id.
	 * Otherwise it fills date, invoice, method, currency, amount, observation, reference, rate,
	 * user and the id of the payment CFDI. It then checks earlier payments of that invoice, as
	 * described at the loop below.
	 */
	private PagoProveedorTO armaPagoDocumento(CfdProveedorTO cfdPago, DoctoRelacionadoRecepcionPagoComplementoVO pagoDocumento, RecepcionPagoComplementoVO recPagoCompVO,
			String referencia, String observaciones, DBSessionTO session) {
		CfdProveedorBLImp cfdProveedorBL = new CfdProveedorBLImp();
		PagoProveedorTO pagoTO = new PagoProveedorTO();
		Integer idCfd = 0;
		if (pagoDocumento.getIdDocumento() != null && !pagoDocumento.getIdDocumento().isEmpty()) {
			idCfd = cfdProveedorBL.getCfdProveedorByUUID(pagoDocumento.getIdDocumento(), session);
		}

		// getById runs even when idCfd is still 0; the guard below discards that case.
		CfdProveedorTO cfdProv = cfdProveedorBL.getById(idCfd, session);
				
		// Si el documento relacionado no existe se regresa el pago sin datos
		if (idCfd != 0 && cfdProv != null && cfdProv.getIdCfd() != null && cfdProv.getIdCfd() > 0) {
			MetodoDePagoBLImp metodoPagoBL = new MetodoDePagoBLImp();
			MetodoDePagoTO metodoPagoTO = metodoPagoBL.getMetodoDePagoByClave(recPagoCompVO.getFormaDePagoP(), session);
			
			MonedaBLImp monedaBL = new MonedaBLImp();
			MonedaTO monedaPago = monedaBL.getMonedaByCodigo(recPagoCompVO.getMonedaP(), session);
			if (monedaPago == null)
				monedaPago = monedaBL.getMonedaByCodigo("MXN", session);
		
			CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
			CuentaPagoTO cuentaEmpresa = cuentaPagoBl.getCuentaPredeterminada( session.getIdEmpresa(), TipoCuentaPago.EMPRESA, null, monedaPago.getidMoneda(), session);
			if( cuentaEmpresa != null && cuentaEmpresa.getIdCuenta() > 0 ) {
				pagoTO.setIdCuenta(cuentaEmpresa.getIdCuenta());
			}

			pagoTO.setFecha(recPagoCompVO.getFechaPago().toLocalDate());
			pagoTO.setIdCfdProveedor(cfdProv.getIdCfd());
			pagoTO.setIdMetodoDePago(metodoPagoTO.getIdMetodoDePago());
			pagoTO.setIdMoneda(monedaPago.getidMoneda());
			pagoTO.setImporte(pagoDocumento.getImpPagado());
			// Caller-supplied observations win. Otherwise a text is generated such as "Pago de
			// factura Sin Serie 15 del Proveedor 8- F.P.: " followed by the method name, using
			// "Sin Serie" and "0" for a missing serie or folio and the supplier's numeric id.
			if( observaciones != null && observaciones.length() > 0)
				pagoTO.setObservacion(observaciones);
			else
				pagoTO.setObservacion("Pago de factura " + ( pagoDocumento.getSerie() != null && pagoDocumento.getSerie().length() > 0 ? pagoDocumento.getSerie() : "Sin Serie") + " " +
						( pagoDocumento.getFolio() != null && pagoDocumento.getFolio().length() > 0 ? pagoDocumento.getFolio() : "0" ) + " del Proveedor " + cfdProv.getIdProveedor()  + "- F.P.: " + metodoPagoTO.getMetodoDePago());
			// The reference is chosen by whether observations were given, not by whether
			// referencia is set. With observations it uses referencia (the CFDI confirmation
			// passed by the caller). Otherwise it takes the node's NumOperacion, and when that is
			// empty too, the payment CFDI's timbre.
			if( observaciones != null && observaciones.length() > 0)
				pagoTO.setReferencia(referencia);
			else if( recPagoCompVO.getNumOperacion() != null && recPagoCompVO.getNumOperacion().length() > 0 )
				pagoTO.setReferencia( recPagoCompVO.getNumOperacion()); 
			else
				pagoTO.setReferencia(cfdPago.getTimbre());		 
			// A missing exchange rate becomes 1 here, so the caller's total always multiplies by a
			// rate.
			if( recPagoCompVO.getTipoCambioP() != null ) {
				pagoTO.setTipoCambio(recPagoCompVO.getTipoCambioP());
			} else {
				pagoTO.setTipoCambio(BigDecimal.ONE);
			}
			pagoTO.setUsuario(cfdPago.getUsuario());
			pagoTO.setIdCfdPago(cfdPago.getIdCfd()); 
			
		    PagoProveedorBLImp pagoBL = new PagoProveedorBLImp();
			PagoProveedorTO filtro = new PagoProveedorTO();
			filtro.setIdCfdProveedor(cfdProv.getIdCfd());
			// Loads every payment already recorded against this invoice.
			ArrayList<PagoProveedorTO> pagosAnteriores = pagoBL.getByEntity(filtro, session);
			if( pagosAnteriores != null && pagosAnteriores.size() > 0 ) {
				// Earlier payments without a payment CFDI are deleted as they are reached. A
				// payment whose CFDI has the same timbre as the one being imported makes the
				// method return null immediately. Deletions made before that point stay done.
				// Payments from other payment CFDIs are left in place.
				for(PagoProveedorTO pagoAnt : pagosAnteriores) {
					if( pagoAnt.getIdCfdPago() != null && pagoAnt.getIdCfdPago() > 0 ) {
						CfdProveedorTO cfdPagoAnt = cfdProveedorBL.getById( pagoAnt.getIdCfdPago(), session);
						if( cfdPago.getTimbre().equals(cfdPagoAnt.getTimbre())) {
							return null;
						}
					} else
						pagoBL.delete( pagoAnt, true, true, session);
				}
			}
		}
					
		return pagoTO;
	}

	/**
	 * Version 2.0 counterpart of armaPagoDocumento, taking the 2.0 complement types. It follows
	 * the same lookup, field filling, reference choice and handling of earlier payments. The one
	 * difference is that the exchange rate is copied as received, with no default of 1.
	 */
	private PagoProveedorTO armaPagoDocumento40(CfdProveedorTO cfdPago, DoctoRelacionadoRecepcionPago20ComplementoVO pagoDocumento, RecepcionPago20ComplementoVO recPagoCompVO,
			String referencia, String observaciones, DBSessionTO session) {
		CfdProveedorBLImp cfdProveedorBL = new CfdProveedorBLImp();
		PagoProveedorTO pagoTO = new PagoProveedorTO();
		Integer idCfd = 0;
		if (pagoDocumento.getIdDocumento() != null && !pagoDocumento.getIdDocumento().isEmpty()) {
			idCfd = cfdProveedorBL.getCfdProveedorByUUID(pagoDocumento.getIdDocumento(), session);
		}

		CfdProveedorTO cfdProv = cfdProveedorBL.getById(idCfd, session);
				
		// Si el documento relacionado no existe se regresa el pago sin datos
		if (idCfd != 0 && cfdProv != null && cfdProv.getIdCfd() != null && cfdProv.getIdCfd() > 0) {
			MetodoDePagoBLImp metodoPagoBL = new MetodoDePagoBLImp();
			MetodoDePagoTO metodoPagoTO = metodoPagoBL.getMetodoDePagoByClave(recPagoCompVO.getFormaDePagoP(), session);
			
			MonedaBLImp monedaBL = new MonedaBLImp();
			MonedaTO monedaPago = monedaBL.getMonedaByCodigo(recPagoCompVO.getMonedaP(), session);
			if (monedaPago == null)
				monedaPago = monedaBL.getMonedaByCodigo("MXN", session);
		
			CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
			CuentaPagoTO cuentaEmpresa = cuentaPagoBl.getCuentaPredeterminada( session.getIdEmpresa(), TipoCuentaPago.EMPRESA, null, monedaPago.getidMoneda(), session);
			if( cuentaEmpresa != null && cuentaEmpresa.getIdCuenta() > 0 ) {
				pagoTO.setIdCuenta(cuentaEmpresa.getIdCuenta());
			}

			pagoTO.setFecha(recPagoCompVO.getFechaPago().toLocalDate());
			pagoTO.setIdCfdProveedor(cfdProv.getIdCfd());
			pagoTO.setIdMetodoDePago(metodoPagoTO.getIdMetodoDePago());
			pagoTO.setIdMoneda(monedaPago.getidMoneda());
			pagoTO.setImporte(pagoDocumento.getImpPagado());
			if( observaciones != null && observaciones.length() > 0)
				pagoTO.setObservacion(observaciones);
			else
				pagoTO.setObservacion("Pago de factura " + ( pagoDocumento.getSerie() != null && pagoDocumento.getSerie().length() > 0 ? pagoDocumento.getSerie() : "Sin Serie") + " " +
						( pagoDocumento.getFolio() != null && pagoDocumento.getFolio().length() > 0 ? pagoDocumento.getFolio() : "0" ) + " del Proveedor " + cfdProv.getIdProveedor()  + "- F.P.: " + metodoPagoTO.getMetodoDePago());
			if( observaciones != null && observaciones.length() > 0)
				pagoTO.setReferencia(referencia);
			else if( recPagoCompVO.getNumOperacion() != null && recPagoCompVO.getNumOperacion().length() > 0 )
				pagoTO.setReferencia( recPagoCompVO.getNumOperacion()); 
			else
				pagoTO.setReferencia(cfdPago.getTimbre());		 
			// The rate may be null here; saveCfdProveedorPagos40PagoUnico multiplies by 1 when it
			// is.
			pagoTO.setTipoCambio(recPagoCompVO.getTipoCambioP());
			pagoTO.setUsuario(cfdPago.getUsuario());
			pagoTO.setIdCfdPago(cfdPago.getIdCfd()); 
			
		    PagoProveedorBLImp pagoBL = new PagoProveedorBLImp();
			PagoProveedorTO filtro = new PagoProveedorTO();
			filtro.setIdCfdProveedor(cfdProv.getIdCfd());
			ArrayList<PagoProveedorTO> pagosAnteriores = pagoBL.getByEntity(filtro, session);
			if( pagosAnteriores != null && pagosAnteriores.size() > 0 ) {
				for(PagoProveedorTO pagoAnt : pagosAnteriores) {
					if( pagoAnt.getIdCfdPago() != null && pagoAnt.getIdCfdPago() > 0 ) {
						CfdProveedorTO cfdPagoAnt = cfdProveedorBL.getById( pagoAnt.getIdCfdPago(), session);
						if( cfdPago.getTimbre().equals(cfdPagoAnt.getTimbre())) {
							return null;
						}
					} else
						pagoBL.delete( pagoAnt, true, true, session);
				}
			}
		}
					
		return pagoTO;
	}
	
	/**
	 * Records a single supplier payment plus its pending account movement for one version 1.0
	 * related document. An unknown related UUID returns a result carrying only a not-found
	 * message. A payment already recorded from this same payment CFDI returns success with an
	 * "already applied" message. Otherwise the insert result is returned, with the document UUID
	 * added to the start of any failure message.
	 */
	private ResultadoWS saveCfdProveedorPago(CfdProveedorTO cfdPago, DoctoRelacionadoRecepcionPagoComplementoVO pagoDocumento, RecepcionPagoComplementoVO recPagoCompVO,
				String referencia, String observaciones, DBSessionTO session) {
		ResultadoWS resultado = null; 
		CfdProveedorBLImp cfdProveedorBL = new CfdProveedorBLImp();
		Integer idCfd = 0;
		if (pagoDocumento.getIdDocumento() != null && !pagoDocumento.getIdDocumento().isEmpty()) {
			idCfd = cfdProveedorBL.getCfdProveedorByUUID(pagoDocumento.getIdDocumento(), session);
		}

		CfdProveedorTO cfdProv = cfdProveedorBL.getById(idCfd, session);
				
		// Covers a UUID that was not provided, was not found, or maps to no stored CFD with a
		// positive id.
		if (idCfd == 0 || cfdProv == null || cfdProv.getIdCfd() == null || cfdProv.getIdCfd() <= 0) {
			resultado = new ResultadoWS();
			resultado.setMensaje("Documento relacionado: " + pagoDocumento.getIdDocumento() + " No encontrado. no se puede aplicar el pago");
			return resultado;
		}
		
		ProveedorBLImp proveedorBL = new ProveedorBLImp();
		// The supplier is loaded through the invoice so its business name can appear in the
		// movement description.
		ProveedorTO proveedorTO = proveedorBL.getProveedorByIdCfd(idCfd, session);
		
		MetodoDePagoBLImp metodoPagoBL = new MetodoDePagoBLImp();
		MetodoDePagoTO metodoPagoTO = metodoPagoBL.getMetodoDePagoByClave(recPagoCompVO.getFormaDePagoP(), session);
		
		MonedaBLImp monedaBL = new MonedaBLImp();
		MonedaTO monedaPago = monedaBL.getMonedaByCodigo(recPagoCompVO.getMonedaP(), session);
		if (monedaPago == null)
			monedaPago = monedaBL.getMonedaByCodigo("MXN", session);
			
		PagoProveedorVO pagoVO = new PagoProveedorVO();
		PagoProveedorTO pagoTO = new PagoProveedorTO();
		MovimientoCuentaTO movimientoCtaTO = new MovimientoCuentaTO();
		movimientoCtaTO.setTipo(TipoMovimientoCuenta.PAGO_PROVEEDORES);
		movimientoCtaTO.setEstatus(EstatusMovimientoCuenta.PENDIENTE.getId());
		// The description uses the supplier's razón social, unlike armaPagoDocumento which uses
		// the numeric supplier id. The same text is reused as the movement observation and, when
		// no observations are given, as the payment observation.
		movimientoCtaTO.setDescripcion("Pago de factura " + ( pagoDocumento.getSerie() != null && pagoDocumento.getSerie().length() > 0 ? pagoDocumento.getSerie() : "Sin Serie") + " " +
				( pagoDocumento.getFolio() != null && pagoDocumento.getFolio().length() > 0 ? pagoDocumento.getFolio() : "0" ) + " del Proveedor " + proveedorTO.getRazonSocial()  + "- F.P.: " + metodoPagoTO.getMetodoDePago());
		movimientoCtaTO.setFecha( recPagoCompVO.getFechaPago());
		movimientoCtaTO.setMoneda( Moneda.fromInt(monedaPago.getidMoneda()));
		// The movement references the paid invoice's CFD id, whereas the policy builders reference
		// the payment CFDI's id.
		movimientoCtaTO.setIdReferencia( cfdProv.getIdCfd());
		movimientoCtaTO.setImporte( pagoDocumento.getImpPagado());
		movimientoCtaTO.setObservacion(movimientoCtaTO.getDescripcion());
		movimientoCtaTO.setTipoCambio( recPagoCompVO.getTipoCambioP());
	
		CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
		CuentaPagoTO cuentaEmpresa = cuentaPagoBl.getCuentaPredeterminada( session.getIdEmpresa(), TipoCuentaPago.EMPRESA, null, monedaPago.getidMoneda(), session);
		// The default company account for the payment currency is set on both the movement and the
		// payment; without one, both are left unset.
		if( cuentaEmpresa != null && cuentaEmpresa.getIdCuenta() > 0 ) {
			movimientoCtaTO.setIdCuentaPagoOrigen(cuentaEmpresa.getIdCuenta());
			pagoTO.setIdCuenta(cuentaEmpresa.getIdCuenta());
		}

		pagoTO.setFecha(recPagoCompVO.getFechaPago().toLocalDate());
		pagoTO.setIdCfdProveedor(cfdProv.getIdCfd());
		pagoTO.setIdMetodoDePago(metodoPagoTO.getIdMetodoDePago());
		pagoTO.setIdMoneda(monedaPago.getidMoneda());
		pagoTO.setImporte(pagoDocumento.getImpPagado());
		if( observaciones != null && observaciones.length() > 0)
			pagoTO.setObservacion(observaciones);
		else
			pagoTO.setObservacion(movimientoCtaTO.getDescripcion());
		// Same reference rule as armaPagoDocumento: referencia when observations exist, then
		// NumOperacion, then the payment CFDI's timbre.
		if( observaciones != null && observaciones.length() > 0)
			pagoTO.setReferencia(referencia);
		else if( recPagoCompVO.getNumOperacion() != null && recPagoCompVO.getNumOperacion().length() > 0 )
			pagoTO.setReferencia( recPagoCompVO.getNumOperacion()); 
		else
			pagoTO.setReferencia(cfdPago.getTimbre());		 
		pagoTO.setTipoCambio(recPagoCompVO.getTipoCambioP());
		pagoTO.setUsuario(cfdPago.getUsuario());
		pagoTO.setIdCfdPago(cfdPago.getIdCfd()); 
		
		pagoVO.setIdMonedaPago( monedaPago.getidMoneda());
		pagoVO.setIdProveedor( cfdProv.getIdProveedor());
		pagoVO.setIdSucursal(cfdPago.getIdSucursal());
		pagoVO.setMovimiento( movimientoCtaTO );
		pagoVO.setPago( pagoTO );
		// Marked as a single, non-virtual payment, in contrast to the grouped insert used by the
		// PagoUnico methods.
		pagoVO.setPagoMultiple(false);
		pagoVO.setPagoVirtual(false);
		
	    PagoProveedorBLImp pagoBL = new PagoProveedorBLImp();
		PagoProveedorTO filtro = new PagoProveedorTO();
		filtro.setIdCfdProveedor(cfdProv.getIdCfd());
		ArrayList<PagoProveedorTO> pagosAnteriores = pagoBL.getByEntity(filtro, session);
		if( pagosAnteriores != null && pagosAnteriores.size() > 0 ) {
			// Earlier payments of this invoice without a payment CFDI are deleted. Meeting one
			// from this same payment CFDI ends the method with success, so a re-import does not
			// pay the invoice twice.
			for(PagoProveedorTO pagoAnt : pagosAnteriores) {
				if( pagoAnt.getIdCfdPago() != null && pagoAnt.getIdCfdPago() > 0 ) {
					CfdProveedorTO cfdPagoAnt = cfdProveedorBL.getById( pagoAnt.getIdCfdPago(), session);
					if( cfdPago.getTimbre().equals(cfdPagoAnt.getTimbre())) {
						resultado = new ResultadoWS();
						resultado.setResultado(1);
						resultado.setMensaje("Documento: " + pagoDocumento.getIdDocumento() + " Pago ya aplicado previamente.");
						return resultado;
					}					
				} else
					pagoBL.delete( pagoAnt, true, true, session);
			}
		}	
		resultado = pagoBL.insert(pagoVO, session);
		if (! resultado.isSuccess() ) {
			// The insert's exact "Saldo factura es 0" message, meaning the invoice balance is
			// already zero, is turned into a success result. Any other failure keeps its status
			// and only gains the document UUID as a prefix.
			if( resultado.getMensaje().equals("Saldo factura es 0") ) {
				resultado = new ResultadoWS();
				resultado.setResultado(1);
				resultado.setMensaje("Documento: " + pagoDocumento.getIdDocumento() + " Factura saldada previamente.");
				return resultado;				
			} else {
				resultado.setMensaje("Documento: " + pagoDocumento.getIdDocumento() + " " + resultado.getMensaje() );
			}
		}
				
		return resultado;
	}
	
	/**
	 * Used for documents from the XML reader. Instead of recording a payment, it builds the same
	 * payment and movement data for one version 1.0 related document and asks
	 * PolizaPagoProveedorBLImp for the accounting policy. It passes the document's previous
	 * balance (ImpSaldoAnt) along with the payment.
	 */
	private ResultadoWS generarCfdProveedorPagoPoliza(CfdProveedorTO cfdPago, DoctoRelacionadoRecepcionPagoComplementoVO pagoDocumento, RecepcionPagoComplementoVO recPagoCompVO, DBSessionTO session) {
		ResultadoWS resultado = null; 
		CfdProveedorBLImp cfdProveedorBL = new CfdProveedorBLImp();
		Integer idCfd = 0;
		if (pagoDocumento.getIdDocumento() != null && !pagoDocumento.getIdDocumento().isEmpty()) {
			idCfd = cfdProveedorBL.getCfdProveedorByUUID(pagoDocumento.getIdDocumento(), session);
		}
	
		// Only the UUID lookup is checked here; the stored CFD itself is not loaded, so the
		// payment's invoice id is the looked-up idCfd.
		if (idCfd <= 0) {
			resultado = new ResultadoWS(0, 0, "Error al generar poliza de Documento no ubicado");
			return resultado;
		}
					
		ProveedorBLImp proveedorBL = new ProveedorBLImp();
		ProveedorTO proveedorTO = proveedorBL.getProveedorByIdCfd(idCfd, session);
		
		MetodoDePagoBLImp metodoPagoBL = new MetodoDePagoBLImp();
		MetodoDePagoTO metodoPagoTO = metodoPagoBL.getMetodoDePagoByClave(recPagoCompVO.getFormaDePagoP(), session);
		
		MonedaBLImp monedaBL = new MonedaBLImp();
		MonedaTO monedaPago = monedaBL.getMonedaByCodigo(recPagoCompVO.getMonedaP(), session);
		if (monedaPago == null)
			monedaPago = monedaBL.getMonedaByCodigo("MXN", session);
			
		PagoProveedorVO pagoVO = new PagoProveedorVO();
		PagoProveedorTO pagoTO = new PagoProveedorTO();
		MovimientoCuentaTO movimientoCtaTO = new MovimientoCuentaTO();
		movimientoCtaTO.setTipo(TipoMovimientoCuenta.PAGO_PROVEEDORES);
		movimientoCtaTO.setEstatus(EstatusMovimientoCuenta.PENDIENTE.getId());
		movimientoCtaTO.setDescripcion("Pago de factura " + ( pagoDocumento.getSerie() != null && pagoDocumento.getSerie().length() > 0 ? pagoDocumento.getSerie() : "Sin Serie") + " " +
				( pagoDocumento.getFolio() != null && pagoDocumento.getFolio().length() > 0 ? pagoDocumento.getFolio() : "0" ) + " del Proveedor " + proveedorTO.getRazonSocial()  + "- F.P.: " + metodoPagoTO.getMetodoDePago());
		movimientoCtaTO.setFecha( recPagoCompVO.getFechaPago());
		movimientoCtaTO.setMoneda( Moneda.fromInt(monedaPago.getidMoneda()));
		movimientoCtaTO.setIdReferencia( cfdPago.getIdCfd());
		movimientoCtaTO.setImporte( pagoDocumento.getImpPagado());
		movimientoCtaTO.setObservacion(movimientoCtaTO.getDescripcion());
		movimientoCtaTO.setTipoCambio( recPagoCompVO.getTipoCambioP());
	
		CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
		CuentaPagoTO cuentaEmpresa = cuentaPagoBl.getCuentaPredeterminada( session.getIdEmpresa(), TipoCuentaPago.EMPRESA, null, monedaPago.getidMoneda(), session);
		// Without a default company account, both source account and payment account are set
		// explicitly to 0 rather than left unset.
		if( cuentaEmpresa != null && cuentaEmpresa.getIdCuenta() > 0 ) {
			movimientoCtaTO.setIdCuentaPagoOrigen(cuentaEmpresa.getIdCuenta());
			pagoTO.setIdCuenta(cuentaEmpresa.getIdCuenta());
		} else {
			movimientoCtaTO.setIdCuentaPagoOrigen( 0 );
			pagoTO.setIdCuenta( 0 );
		}

		pagoTO.setFecha(recPagoCompVO.getFechaPago().toLocalDate());
		pagoTO.setIdCfdProveedor(idCfd);
		pagoTO.setIdMetodoDePago(metodoPagoTO.getIdMetodoDePago());
		pagoTO.setIdMoneda(monedaPago.getidMoneda());
		pagoTO.setImporte(pagoDocumento.getImpPagado());
		pagoTO.setObservacion(movimientoCtaTO.getDescripcion());		
		// The reference is always the payment CFDI's timbre on this path, and no observations or
		// confirmation are consulted.
		pagoTO.setReferencia(cfdPago.getTimbre());		 
		pagoTO.setTipoCambio(recPagoCompVO.getTipoCambioP());
		pagoTO.setUsuario(cfdPago.getUsuario());
		pagoTO.setIdCfdPago(cfdPago.getIdCfd()); 
		
		pagoVO.setIdMonedaPago( monedaPago.getidMoneda());
		// The supplier id comes from the payment CFDI being imported, not from the related
		// invoice.
		pagoVO.setIdProveedor( cfdPago.getIdProveedor());
		pagoVO.setIdSucursal(cfdPago.getIdSucursal());
		pagoVO.setMovimiento( movimientoCtaTO );
		pagoVO.setPago( pagoTO );
		pagoVO.setPagoMultiple(false);
		pagoVO.setPagoVirtual(false);
		
	    PolizaPagoProveedorBLImp polizaBl = new PolizaPagoProveedorBLImp();
		resultado = polizaBl.generaPolizaContable(pagoVO, pagoDocumento.getImpSaldoAnt(), false, false, session);
		
		return resultado;
	}
	
	/**
	 * Version 2.0 counterpart of generarCfdProveedorPagoPoliza, taking the 2.0 complement types,
	 * with the same checks, zero-account fallback and policy call.
	 */
	private ResultadoWS generarCfdProveedorPagoPoliza40(CfdProveedorTO cfdPago, DoctoRelacionadoRecepcionPago20ComplementoVO pagoDocumento, RecepcionPago20ComplementoVO recPagoCompVO, DBSessionTO session) {
		ResultadoWS resultado = null; 
		CfdProveedorBLImp cfdProveedorBL = new CfdProveedorBLImp();
		Integer idCfd = 0;
		if (pagoDocumento.getIdDocumento() != null && !pagoDocumento.getIdDocumento().isEmpty()) {
			idCfd = cfdProveedorBL.getCfdProveedorByUUID(pagoDocumento.getIdDocumento(), session);
		}
	
		if (idCfd <= 0) {
			resultado = new ResultadoWS(0, 0, "Error al generar poliza de Documento no ubicado");
			return resultado;
		}
					
		ProveedorBLImp proveedorBL = new ProveedorBLImp();
		ProveedorTO proveedorTO = proveedorBL.getProveedorByIdCfd(idCfd, session);
		
		MetodoDePagoBLImp metodoPagoBL = new MetodoDePagoBLImp();
		MetodoDePagoTO metodoPagoTO = metodoPagoBL.getMetodoDePagoByClave(recPagoCompVO.getFormaDePagoP(), session);
		
		MonedaBLImp monedaBL = new MonedaBLImp();
		MonedaTO monedaPago = monedaBL.getMonedaByCodigo(recPagoCompVO.getMonedaP(), session);
		if (monedaPago == null)
			monedaPago = monedaBL.getMonedaByCodigo("MXN", session);
			
		PagoProveedorVO pagoVO = new PagoProveedorVO();
		PagoProveedorTO pagoTO = new PagoProveedorTO();
		MovimientoCuentaTO movimientoCtaTO = new MovimientoCuentaTO();
		movimientoCtaTO.setTipo(TipoMovimientoCuenta.PAGO_PROVEEDORES);
		movimientoCtaTO.setEstatus(EstatusMovimientoCuenta.PENDIENTE.getId());
		movimientoCtaTO.setDescripcion("Pago de factura " + ( pagoDocumento.getSerie() != null && pagoDocumento.getSerie().length() > 0 ? pagoDocumento.getSerie() : "Sin Serie") + " " +
				( pagoDocumento.getFolio() != null && pagoDocumento.getFolio().length() > 0 ? pagoDocumento.getFolio() : "0" ) + " del Proveedor " + proveedorTO.getRazonSocial()  + "- F.P.: " + metodoPagoTO.getMetodoDePago());
		movimientoCtaTO.setFecha( recPagoCompVO.getFechaPago());
		movimientoCtaTO.setMoneda( Moneda.fromInt(monedaPago.getidMoneda()));
		movimientoCtaTO.setIdReferencia( cfdPago.getIdCfd());
		movimientoCtaTO.setImporte( pagoDocumento.getImpPagado());
		movimientoCtaTO.setObservacion(movimientoCtaTO.getDescripcion());
		movimientoCtaTO.setTipoCambio( recPagoCompVO.getTipoCambioP());
	
		CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
		CuentaPagoTO cuentaEmpresa = cuentaPagoBl.getCuentaPredeterminada( session.getIdEmpresa(), TipoCuentaPago.EMPRESA, null, monedaPago.getidMoneda(), session);
		if( cuentaEmpresa != null && cuentaEmpresa.getIdCuenta() > 0 ) {
			movimientoCtaTO.setIdCuentaPagoOrigen(cuentaEmpresa.getIdCuenta());
			pagoTO.setIdCuenta(cuentaEmpresa.getIdCuenta());
		} else {
			movimientoCtaTO.setIdCuentaPagoOrigen( 0 );
			pagoTO.setIdCuenta( 0 );
		}

		pagoTO.setFecha(recPagoCompVO.getFechaPago().toLocalDate());
		pagoTO.setIdCfdProveedor(idCfd);
		pagoTO.setIdMetodoDePago(metodoPagoTO.getIdMetodoDePago());
		pagoTO.setIdMoneda(monedaPago.getidMoneda());
		pagoTO.setImporte(pagoDocumento.getImpPagado());
		pagoTO.setObservacion(movimientoCtaTO.getDescripcion());		
		pagoTO.setReferencia(cfdPago.getTimbre());		 
		pagoTO.setTipoCambio(recPagoCompVO.getTipoCambioP());
		pagoTO.setUsuario(cfdPago.getUsuario());
		pagoTO.setIdCfdPago(cfdPago.getIdCfd()); 
		
		pagoVO.setIdMonedaPago( monedaPago.getidMoneda());
		pagoVO.setIdProveedor( cfdPago.getIdProveedor());
		pagoVO.setIdSucursal(cfdPago.getIdSucursal());
		pagoVO.setMovimiento( movimientoCtaTO );
		pagoVO.setPago( pagoTO );
		pagoVO.setPagoMultiple(false);
		pagoVO.setPagoVirtual(false);
		
	    PolizaPagoProveedorBLImp polizaBl = new PolizaPagoProveedorBLImp();
		resultado = polizaBl.generaPolizaContable(pagoVO, pagoDocumento.getImpSaldoAnt(), false, false, session);
		
		return resultado;
	}
	
    /*
     * Importar CFD de pago del proveedor
     */
	@Override
	public ResultadoWS saveXML(CfdImportacionTO cfd, DBSessionTO session)
	{		
		CfdProveedorTO cfdProveedor = new CfdProveedorTO(cfd);
		RegistroBL registroBL = new RegistroBLImp();
		ResultadoWS resultado = null;
		CfdProveedorBLImp cfdProveedorBL = new CfdProveedorBLImp();
		
		try {
			resultado = new ResultadoWS();			
			
			// Finds the import record by the CFDI's file path, with estatus 0 in the filter, and
			// uses the first match.
			RegistroTO filtro = new RegistroTO();
			filtro.setArchivo(cfd.getRuta());
			filtro.setEstatus(0);
			List<RegistroTO> registros = registroBL.getByEntity(filtro, session);
			RegistroTO registro = null != registros && !registros.isEmpty() ? registros.get(0) : null;				
			if(registro == null)				
				throw new Exception("No se encontró un registro válido para importar el CFD: " + cfd.toString());
			else if(!registro.getEstatus().equals(EstatusRegistro.OBSERVACIONES.getEstatus()) && !registro.getEstatus().equals(EstatusRegistro.VALIDO.getEstatus()))
				throw new Exception("Este cfd tiene estatus " + EstatusRegistro.fromInt(registro.getEstatus()).getMensaje() + " y no puede ser importado.");
			
			cfdProveedor.setIdSucursal( registro.getIdSucursal() );
			cfdProveedor.setIdCuentaPago( registro.getIdCuentaPago() );
			// The CFD is stored as PENDIENTE and changed to APLICADA or CANCELADA only after the
			// payments are processed.
			cfdProveedor.setEstatus( EstatusCfdProveedor.PENDIENTE.getEstatus() );
			cfdProveedor.setFechaRecepcion( registro.getFecha() );
			cfdProveedor.setFechaAceptacion( LocalDateTime.now());
			cfdProveedor.setUsuarioRecepcion( registro.getUsuario() );
			cfdProveedor.setUsuarioAceptacion( cfd.getUsuario() );
			cfdProveedor.setEsquema(cfd.getEsquema());
			cfdProveedor.setIdRegistroProveedor( registro.getIdRegistro() );
			cfdProveedor.setTipoUsuario( cfd.getTipoUsuario() );
			
			// Checked here as well as in saveProveedor so a company mismatch becomes a
			// ProveedorSaverException and is logged without a stack trace.
			Integer idEmpresa = validaEmpresa(cfd, session);
			if( idEmpresa == null || idEmpresa <= 0 )
				throw new ProveedorSaverException("ERROR: Este comprobante no fué emitido para esta empresa.");
			cfd.setIdEmpresa(idEmpresa);
			
			resultado = saveProveedor(cfd, session);
			if( resultado.getResultado() == 0 )
				return resultado;
			
			Integer idProveedor = resultado.getValor();			
			// Guards against a successful supplier result that still carries 0 as its id.
			if( idProveedor.equals(0))
				throw new Exception("ERROR: No se pudo guardar el proveedor.");
			
			cfdProveedor.setIdProveedor( idProveedor );
			
			// A duplicate CFDI throws ProveedorSaverException from inside saveCfdProveedor; any
			// other failed insert is rethrown with its own message.
			resultado = saveCfdProveedor(cfdProveedor, session);
			if( resultado != null && resultado.getResultado() == 0 )
				throw new Exception(resultado.getMensaje());
			
			// The new CFD id must be set before payments are built, since each payment stores it
			// as its payment CFDI id and the duplicate checks read this CFD's timbre.
			cfdProveedor.setIdCfd( resultado.getValor() );
			
		    // Version 2.0 payment nodes reach the import converted into the version 1.0 list, so this
		    // one call applies both.
		    List<ResultadoWS> resultadoPagos = saveCfdProveedorPagosPagoUnico( cfd, cfdProveedor, idProveedor, session );
		    
			boolean errores = false;
			// An empty result list, meaning no payment nodes, skips all status updates and leaves
			// the CFD as PENDIENTE with the record unchanged.
			if( resultadoPagos != null && resultadoPagos.size() > 0 )
			{
			    errores = resultadoPagos.stream().anyMatch(resultadoWS -> !resultadoWS.isSuccess());
							    
			    // Earlier messages of this validation type are removed first, so a re-import keeps
			    // only the current run's failures on the record.
			    depuraResultadoValidacion( registro.getIdRegistro(), session);
			    for(ResultadoWS resultadoWS : resultadoPagos )			
				if (!resultadoWS.isSuccess() )
					insertaResultadoValidacion( registro.getIdRegistro(), resultadoWS.getMensaje(), session );
					
			    if( errores )
				{
				    // With any failure, the CFD is cancelled and the record reopened as
				    // OBSERVACIONES. The exception then turns the overall result into a failure
				    // with a general message, while the individual messages stay in the validation
				    // results.
				    cfdProveedorBL.updateEstatus( EstatusCfdProveedor.CANCELADA, cfdProveedor.getIdCfd(), session);
				    
				    registro.setEstatus( EstatusRegistro.OBSERVACIONES.getEstatus() );
				    registroBL.updateEstatus( registro, session );
				    
				    throw new Exception("Errores al aplicar pagos en documentos relacionados.");
				}
				
				// Reached only when every payment result succeeded.
				cfdProveedorBL.updateEstatus( EstatusCfdProveedor.APLICADA, cfdProveedor.getIdCfd(), session);
			}
			
		}catch(ProveedorSaverException e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			log.error(e.getMessage());
		}
		catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			log.error(e.getMessage(), e);
		}
		
		return resultado;
	}
	
	/**
	 * Version 2.0 counterpart of saveCfdProveedorPagosPagoUnico, reading the nodes from
	 * getPagos20ComplementoVO().getPagos() and a null container yields an empty list. Unlike the
	 * 1.0 path, the movement's exchange rate is copied with no default. Every non-null result of
	 * armaPagoDocumento40 is collected, and the multiple payment is inserted even when nothing was
	 * collected, giving one insert result per node.
	 */
	private List<ResultadoWS> saveCfdProveedorPagos40PagoUnico(CfdImportacionTO cfd, CfdProveedorTO cfdPago, Integer idProveedor, DBSessionTO session) {
				List<ResultadoWS> resultado = new ArrayList<>();
				
				if (cfd.getPagos20ComplementoVO() != null)
				for(RecepcionPago20ComplementoVO recPagoCompVO : cfd.getPagos20ComplementoVO().getPagos()) {
					List<PagoProveedorTO> pagos = new ArrayList<>();
					PagoMultipleVO pagoVO = new PagoMultipleVO();
					pagoVO.setPagoMultiple( new PagosMultiplesTO());
					pagoVO.getPagoMultiple().setIdPagosMultiples(0);
					pagoVO.getPagoMultiple().setIdCliente(idProveedor);
					pagoVO.getPagoMultiple().setFecha( recPagoCompVO.getFechaPago().toLocalDate());
					pagoVO.getPagoMultiple().setIdSucursal(cfd.getIdSucursal());
					
					MetodoDePagoBLImp metodoPagoBL = new MetodoDePagoBLImp();
					MetodoDePagoTO metodoPagoTO = metodoPagoBL.getMetodoDePagoByClave(recPagoCompVO.getFormaDePagoP(), session);
					pagoVO.getPagoMultiple().setIdMetodoDePago( metodoPagoTO.getIdMetodoDePago());			
					pagoVO.setClaveFormaDePagoDelPago(metodoPagoTO.getClave());
					
					MonedaBLImp monedaBL = new MonedaBLImp();
					MonedaTO monedaPago = monedaBL.getMonedaByCodigo(recPagoCompVO.getMonedaP(), session);
					if( monedaPago == null )
						monedaPago = monedaBL.getMonedaByCodigo("MXN", session);
					
					pagoVO.getPagoMultiple().setIdMonedaPago(monedaPago.getidMoneda());
					pagoVO.getPagoMultiple().setIdPoliza(0);
					pagoVO.getPagoMultiple().setIdCfdPago( 0 );
					pagoVO.getPagoMultiple().setIdHistorialBancaElectronica(0);		
					pagoVO.getPagoMultiple().setEstatusDocumentoPago( EstatusDocumentoPagoMultiple.NO_REQUERIDO );
					pagoVO.getPagoMultiple().setActivo(true);
		
					pagoVO.setFechaPago( pagoVO.getPagoMultiple().getFecha());
					pagoVO.setPagoVirtual(false);		
					pagoVO.setIdCfdSustituido(0);			
					pagoVO.setConfirmacion("");
					
					pagoVO.setMovimiento( new MovimientoCuentaTO());
					pagoVO.getMovimiento().setIdMovimientoCuenta(0);
					pagoVO.getMovimiento().setFecha( recPagoCompVO.getFechaPago());
					pagoVO.getMovimiento().setTipo( TipoMovimientoCuenta.PAGO_PROVEEDORES);			
					pagoVO.getMovimiento().setObservacion("");
					pagoVO.getMovimiento().setIdReferencia( idProveedor);
					pagoVO.getMovimiento().setEstatus(1);
					pagoVO.getMovimiento().setTipoCambio( recPagoCompVO.getTipoCambioP());
					pagoVO.getMovimiento().setMoneda(Moneda.fromTO(monedaPago));
		
					CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
					CuentaPagoTO cuentaEmpresa = cuentaPagoBl.getCuentaPredeterminada( session.getIdEmpresa(), TipoCuentaPago.EMPRESA, null, monedaPago.getidMoneda(), session);
					if( cuentaEmpresa != null && cuentaEmpresa.getIdCuenta() > 0 )
						pagoVO.getMovimiento().setIdCuentaPagoOrigen(cuentaEmpresa.getIdCuenta());
					
					for(DoctoRelacionadoRecepcionPago20ComplementoVO pagoDocumento : recPagoCompVO.getDoctosRelacionados())
					{
						// Same single-document rule: a lone related document without a positive
						// paid amount takes the node Monto.
						if( (pagoDocumento.getImpPagado()== null || pagoDocumento.getImpPagado().doubleValue() <= 0) && recPagoCompVO.getDoctosRelacionados().size() == 1 )
							pagoDocumento.setImpPagado(recPagoCompVO.getMonto());
						
						if( cfd.getTipoUsuario() != TipoOrigenDocumento.LECTOR_XML.getTipo() )
						{						
							try {
								PagoProveedorTO pago = armaPagoDocumento40(cfdPago, pagoDocumento, recPagoCompVO, cfd.getConfirmacion(), cfd.getObservaciones(), session);
								if( pago != null ) {
									if( cuentaEmpresa != null && cuentaEmpresa.getIdCuenta() > 0 )
										pago.setIdCuenta( cuentaEmpresa.getIdCuenta());
									
									pagos.add( pago );								
								}
							} catch(Exception e) {
								resultado.add(new ResultadoWS(0, 0, e.getMessage()));
								log.error(e.getMessage());
							}
						} else {		
							resultado.add( generarCfdProveedorPagoPoliza40(cfdPago, pagoDocumento, recPagoCompVO, session) );
						}
					}
					
					// Same total as the 1.0 path: importe times rate (1 when null), summed, then
					// rounded to two decimals half-up.
					pagoVO.setTotalAPagar( (pagos.stream().map(pago -> pago.getImporte().multiply(pago.getTipoCambio() != null ? pago.getTipoCambio() : BigDecimal.ONE)).reduce(BigDecimal.ZERO, (a, b) -> a.add(b))).setScale(MAX_DEC_LOC, RM));
					pagoVO.getPagoMultiple().setMonto(pagoVO.getTotalAPagar());		
					pagoVO.getMovimiento().setImporte(pagoVO.getTotalAPagar());
					pagoVO.setPagosProveedor(pagos);
					
					PagosMultiplesBLImp pmBL = new PagosMultiplesBLImp();
					resultado.add( pmBL.insertPagosMultiplesProveedor(pagoVO, session) );				
				}
			
			return resultado;
			}	
		
	/**
	 * Deletes the record's earlier validation results of the VALIDACIONES_CFDIV33 type, which is
	 * the same type insertaResultadoValidacion writes.
	 */
	private void depuraResultadoValidacion( Integer idRegistro, DBSessionTO session)
	{
		ResultadoValidadorBLImp resultadoValidadorBL = new ResultadoValidadorBLImp();
		resultadoValidadorBL.eliminarResultadosValidacion( idRegistro, TipoValidacion.VALIDACIONES_CFDIV33.getIdValidacion(), session );
	}
	
    /*
     * Insertar Resultado Validacion
     */
	private void insertaResultadoValidacion( Integer idRegistro, String msj, DBSessionTO session)
	{
		ResultadoValidadorBLImp resultadoValidadorBL = new ResultadoValidadorBLImp();
		ResultadoValidadorTO validacion = new ResultadoValidadorTO();
		validacion.setIdRegistro(idRegistro);
		validacion.setIdValidacion( TipoValidacion.VALIDACIONES_CFDIV33.getIdValidacion() );
		validacion.setMensaje( Bundle.get( DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA));
		validacion.setDetalle( msj );
		validacion.setExito(false);
		
		resultadoValidadorBL.insertResultadosValidacion(validacion, session);
	}
}
