/*
 * Builds a monthly journal-entry XML document in the PolizasPeriodo 1_3 namespace and writes it to
 * storage. exportarPolizasXML loads the report data through PolizaBLImp. generaXML then fills a
 * JDOM Document, asks the parent exporter for a storage name and persists the document, reporting
 * the outcome in a ResultadoWS whose resultado is 1 on success and 0 on failure. The builders
 * nest: the root Polizas holds one Poliza per detail, each Poliza holds one Transaccion per
 * movement, and each Transaccion may hold a comprobante, cheque or transfer child. Every builder
 * reads the inherited defaultNS, which generaComprobanteXML assigns, so that method has to run
 * before any agrega method.
 */
package com.obvivia.facturable.contabilidad.exporters;

import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.to.ChequePolizaTO;
import com.obvivia.facturable.contabilidad.to.ComprobantePolizaTO;
import com.obvivia.facturable.contabilidad.to.DetallePolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.contabilidad.to.ReportePolizasTO;
import com.obvivia.facturable.contabilidad.to.TransferenciaPolizaTO;
import com.obvivia.facturable.contabilidad.vo.ReportePolizasVO;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on CatalogoXMLExporter for defaultNS, the formatters formatoImporte and formatArchivoXML,
 * getXMLFileName and persisteXML, none of which are declared here.
 */
public class PolizasXMLExporter extends CatalogoXMLExporter {
	
	private static final Logger log = LoggerFactory.getLogger(PolizasXMLExporter.class);
	
	/**
	 * Creates a new PolizaBLImp on every call and passes all arguments through unchanged; the
	 * returned VO's report is the input that exportarPolizasXML hands to generaXML.
	 */
	public ReportePolizasVO generaPolizasMes(Integer idExportacion, String RFC, String anio, String mes, Integer idEjercicio, String version, DBSessionTO session) {
		PolizaBLImp dao = new PolizaBLImp();
		return dao.getPolizasExport(idExportacion, RFC, anio, mes, idEjercicio, version, session);
	}
	
	/**
	 * Any exception caught here comes from loading the data, including a null VO from
	 * generaPolizasMes, because generaXML catches all of its own exceptions and returns a result
	 * instead.
	 */
	public ResultadoWS exportarPolizasXML(
			Integer idExportacion, 
			String RFC, 
			String anio, 
			String mes, 
			Integer idEjercicio,
			String version,
			DBSessionTO session
			) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try {
			ReportePolizasVO polizaVO = generaPolizasMes(idExportacion, RFC, anio, mes, idEjercicio, version, session);
			// On success this replaces the ResultadoWS created above, so the caller gets
			// generaXML's resultado and message, including its failure codes.
			resultadoWS = generaXML(polizaVO.getReportePolizas(), session);
		} catch (Exception e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un error al generar el xml");
			log.error(e.getMessage(), e);
		}
		return resultadoWS;
	}
	
	/**
	 * Steps run in a fixed order: fill the document, then name the file, then persist it; a
	 * failure at any step skips the rest and sets resultado to 0 with a message chosen by
	 * exception type.
	 */
	public ResultadoWS generaXML(ReportePolizasTO reportePolizas, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje("Archivo de Polizas generado Exitosamente");
        Document cfdDocument = new Document();      
        try {
        	
            generaComprobanteXML(cfdDocument, reportePolizas);

            // The "polizas" argument and the report are passed to the inherited naming logic; the
            // returned request is used both to write the file and to report its path.
            StorageRequest xmlFileName = getXMLFileName(reportePolizas, "polizas",session);
            
            persisteXML(xmlFileName, session, cfdDocument);
            
            // Overwrites the success text set above, so on success mensaje carries the file-system
            // path rather than a sentence.
            resultadoWS.setMensaje(xmlFileName.getPathForFileSystem());
		} catch (UnsupportedEncodingException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema con el texto enviado al xml");
			log.error(e.getMessage(), e);
		} catch (StorageException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema al generar el archivo xml");
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema al generar el archivo xml");
			log.error(e.getMessage(), e);
		} catch (Exception e) {
			resultadoWS.setMensaje("ERROR: Hubo un error al generar el xml");
			resultadoWS.setResultado(0);
            log.error(e.getMessage(), e);
		}
		return resultadoWS;
	}
	
	/**
	 * The root element is attached before any attribute is set; if a later step throws, the
	 * exception is logged without a stack trace and rethrown, so generaXML reports the failure and
	 * the partly built document is not saved.
	 */
	private void generaComprobanteXML(Document cfdDocument, ReportePolizasTO polizas) throws Exception {
        Namespace xsiNS = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        // Assigns the shared inherited namespace that agregaPoliza and every other builder read;
        // any later export through the same instance assigns it again.
        defaultNS = Namespace.getNamespace("PLZ", "http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/PolizasPeriodo");

        Element comprobanteElement = new Element("Polizas", defaultNS);
        
        cfdDocument.setRootElement(comprobanteElement);
        
        try {
        	
	        comprobanteElement.addNamespaceDeclaration(xsiNS);

	        StringBuilder sb = new StringBuilder();
	        sb.append("http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/PolizasPeriodo ");
	        sb.append("http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/PolizasPeriodo/PolizasPeriodo_1_3.xsd");
	        // schemaLocation holds the namespace URI and the XSD location separated by one space,
	        // placed in the xsi namespace declared just above.
	        comprobanteElement.setAttribute(new Attribute("schemaLocation", sb.toString(),xsiNS));
	
	        comprobanteElement.setAttribute("Version", polizas.getVersion());
	        comprobanteElement.setAttribute("RFC", polizas.getRfc());
	        // The month is parsed and zero-padded, so "3" becomes "03" and "12" stays "12"; a null
	        // or non-numeric month throws NumberFormatException.
	        comprobanteElement.setAttribute("Mes", String.format("%02d", Integer.parseInt(polizas.getMes())) );
	        comprobanteElement.setAttribute("Anio", polizas.getAnio());
	        comprobanteElement.setAttribute("TipoSolicitud", polizas.getTipoSolicitud());
	        
	        // NumOrden and NumTramite are optional; each is written only when it is non-null and
	        // non-empty, while the attributes above are always set.
	        if (polizas.getNumeroOrden() != null && polizas.getNumeroOrden().length() > 0)
	        	comprobanteElement.setAttribute("NumOrden", polizas.getNumeroOrden());
	        if (polizas.getNumeroTramite() != null && polizas.getNumeroTramite().length() > 0)
	        	comprobanteElement.setAttribute("NumTramite", polizas.getNumeroTramite());
	        
	        // Entries are appended in list order, one Poliza element per DetallePolizaTO.
	        for( DetallePolizaTO poliza : polizas.getPolizas() ) {
	        	comprobanteElement.addContent(agregaPoliza(poliza));
	        }
        } catch(Exception e) {
        	log.error(e.getMessage());
        	throw e;
        }
    }
	
	/**
	 * Builds one Poliza element: NumUnIdenPol and Concepto are optional, Fecha is always written,
	 * and each movement becomes a Transaccion child.
	 */
	protected Element agregaPoliza(DetallePolizaTO poliza) throws UnsupportedEncodingException {
		Element polizaElem = new Element("Poliza", defaultNS);
		
		if (poliza.getNumero() != null && poliza.getNumero().length() > 0) 
			polizaElem.setAttribute("NumUnIdenPol", new String(poliza.getNumero().getBytes("UTF-8"),"UTF-8"));
		
		// The year is used as is and the month and day are padded to two digits, so month 3 and
		// day 7 give the suffix "-03-07"; %02d requires integer values and throws
		// IllegalFormatConversionException for any other type.
		polizaElem.setAttribute("Fecha", new String(( poliza.getAnio()+ "-" +String.format("%02d", poliza.getMes()) + "-" + String.format("%02d", poliza.getDia())).getBytes("UTF-8"),"UTF-8"));
		
		if (poliza.getDescripcion() != null && poliza.getDescripcion().length() > 0) 
			polizaElem.setAttribute("Concepto", new String(poliza.getDescripcion().getBytes("UTF-8"),"UTF-8"));
		       
		for( MovimientoPolizaTO movimiento : poliza.getMovimientos() ) {
        	polizaElem.addContent(agregaTransaccion(movimiento));
        }
		
		return polizaElem;
	}
	
	/**
	 * Builds one Transaccion from the movement wrapped in the MovimientoPolizaTO; the wrapper also
	 * carries the optional comprobante, cheque and transfer data.
	 */
	protected Element agregaTransaccion(MovimientoPolizaTO movimientoPoliza) throws UnsupportedEncodingException {
		MovimientoTO movimiento = movimientoPoliza.getMovimiento();
		Element transaccionElem = new Element("Transaccion", defaultNS);
        try {
			if (movimiento.getNoCuenta() != null && movimiento.getNoCuenta().length() > 0 )
				transaccionElem.setAttribute("NumCta", new String(movimiento.getNoCuenta().getBytes("UTF-8"),"UTF-8"));
	        
			if (movimiento.getNombreCuenta() != null && movimiento.getNombreCuenta().length() > 0 )
				transaccionElem.setAttribute("DesCta", new String(movimiento.getNombreCuenta().getBytes("UTF-8"),"UTF-8"));
	        
	        // Concepto is written only when the first reference is present: both references are
	        // joined by a single space, and a second reference without a first one is dropped.
	        if (movimiento.getReferencia() != null && movimiento.getReferencia().length() > 0) {
	        	if (movimiento.getReferencia2() != null && movimiento.getReferencia2().length() > 0)
	        		transaccionElem.setAttribute("Concepto", new String((movimiento.getReferencia() + " " + movimiento.getReferencia2()).getBytes("UTF-8"), "UTF-8") );
	        	else
	        		transaccionElem.setAttribute("Concepto", new String((movimiento.getReferencia()).getBytes("UTF-8"),"UTF-8"));
	        }
			
		    // Debe and Haber are always written; a positive amount goes through formatoImporte,
		    // while a null, zero or negative amount becomes "0.00", so a movement with only a
		    // cargo gets Haber "0.00".
		    if (movimiento.getCargo() != null && movimiento.getCargo().doubleValue() > 0)
		    	transaccionElem.setAttribute("Debe", new String(( formatoImporte.format(movimiento.getCargo()) ).getBytes("UTF-8"),"UTF-8"));
		    else
		    	transaccionElem.setAttribute("Debe", new String((new String("0.00")).getBytes("UTF-8"),"UTF-8"));

		    if (movimiento.getAbono() != null && movimiento.getAbono().doubleValue() > 0)
		    	transaccionElem.setAttribute("Haber", new String(( formatoImporte.format(movimiento.getAbono()) ).getBytes("UTF-8"),"UTF-8"));
		    else
		    	transaccionElem.setAttribute("Haber", new String((new String("0.00")).getBytes("UTF-8"),"UTF-8"));

		    // Currency id 1 picks the national comprobante element and any other id picks the
		    // foreign one; the three child kinds are checked one by one, so a transaction can hold
		    // any mix of them, in this order.
		    if (movimientoPoliza.getComprobante() != null)
		    	transaccionElem.addContent(agregaComprobante(movimiento.getIdMoneda() == 1 ? "CompNal" : "CompExt", movimiento,  movimientoPoliza.getComprobante() ));
		    
		    if (movimientoPoliza.getCheque() != null)
		    	transaccionElem.addContent(agregaCheque(movimiento, movimientoPoliza.getCheque() ));
		    
		    if (movimientoPoliza.getTransferencia() != null)
		    	transaccionElem.addContent(agregaTransferencia(movimiento, movimientoPoliza.getTransferencia() ));
        } catch (UnsupportedEncodingException e) {
        	// Logs only the message before rethrowing; the stack trace is logged once by
        	// generaXML's catch.
        	log.error(e.getMessage());
			throw e;
		}
        
		return transaccionElem;
	}
	
	/**
	 * Builds a Cheque element: exactly one of BanEmisNal or BanEmisExt is always written, and the
	 * other attributes are optional.
	 */
	protected Element agregaCheque(MovimientoTO movimiento, ChequePolizaTO cheque) throws UnsupportedEncodingException {
		Element chequeElem = new Element("Cheque", defaultNS);

        try {

        	if (cheque.getNoCheque() != null && cheque.getNoCheque().length() > 0)
        		chequeElem.setAttribute("Num", new String(cheque.getNoCheque().getBytes("UTF-8"),"UTF-8"));
	        
	        // A non-empty bank key selects BanEmisNal; otherwise the bank name goes to BanEmisExt,
	        // and a null bank name there throws NullPointerException.
	        if (cheque.getClaveBanco() != null && cheque.getClaveBanco().length() > 0) {
	        	chequeElem.setAttribute("BanEmisNal", new String((cheque.getClaveBanco().toString()).getBytes("UTF-8"),"UTF-8"));
	        } else {
	        	chequeElem.setAttribute("BanEmisExt", new String((cheque.getNombreBanco()).getBytes("UTF-8"),"UTF-8"));
	        }
	        
	        if (cheque.getCtaOrigen() != null && cheque.getCtaOrigen().length() > 0)
	        	chequeElem.setAttribute("CtaOri", new String(cheque.getCtaOrigen().getBytes("UTF-8"),"UTF-8"));
	        
	        if (cheque.getFecha() != null && cheque.getFecha().toString().length() > 0)
	        	chequeElem.setAttribute("Fecha", new String(( formatArchivoXML.format(cheque.getFecha()) ).getBytes("UTF-8"),"UTF-8"));
	        
		    // Monto uses the importe's own toString, not formatoImporte, so its text follows that
		    // type's default formatting.
		    if (cheque.getImporte() != null && cheque.getImporte().doubleValue() > 0)
		    	chequeElem.setAttribute("Monto", new String((cheque.getImporte().toString()).getBytes("UTF-8"),"UTF-8"));
		    
		    if (cheque.getBeneficiario() != null && cheque.getBeneficiario().length() > 0)
		    	chequeElem.setAttribute("Benef", new String((cheque.getBeneficiario()).getBytes("UTF-8"),"UTF-8"));
		    
		    if (movimiento.getRfc() != null && movimiento.getRfc().length() > 0)
		    	chequeElem.setAttribute("RFC", new String(movimiento.getRfc().getBytes("UTF-8"),"UTF-8"));
		    
	        // The guard tests getMoneda but the written value comes from getMonedaClave; a null
	        // clave with a non-empty moneda throws NullPointerException. The same pairing appears
	        // in each builder below.
	        if (movimiento.getMoneda() != null && movimiento.getMoneda().length() > 0)
	        	chequeElem.setAttribute("Moneda", new String((movimiento.getMonedaClave().toString()).getBytes("UTF-8"),"UTF-8"));
	        
	        // TipCamb is written only for a positive rate and is formatted like the Debe and Haber
	        // amounts.
	        if (movimiento.getTipoCambio() != null && movimiento.getTipoCambio().doubleValue() > 0)
	        	chequeElem.setAttribute("TipCamb", new String(( formatoImporte.format(movimiento.getTipoCambio()) ).getBytes("UTF-8"),"UTF-8"));
	        
        } catch (UnsupportedEncodingException e) {
        	log.error(e.getMessage());
			throw e;
		}
        
		return chequeElem;
	}
	
	/**
	 * Builds a Transferencia element: the origin and destination banks each always produce exactly
	 * one attribute, national key or foreign name, and all other attributes are optional.
	 */
	protected Element agregaTransferencia(MovimientoTO movimiento, TransferenciaPolizaTO transferencia) throws UnsupportedEncodingException {
		Element transElem = new Element("Transferencia", defaultNS);

        try {
        	
	        if (transferencia.getCtaOrigen() != null && transferencia.getCtaOrigen().length() > 0)
	        	transElem.setAttribute("CtaOri", new String(transferencia.getCtaOrigen().getBytes("UTF-8"),"UTF-8"));
	        
	        // A non-empty origin bank key selects BancoOriNal; otherwise BancoOriExt gets the bank
	        // name, which must not be null.
	        if (transferencia.getClaveBancoOrigen() != null && transferencia.getClaveBancoOrigen().length() > 0) {
	        	transElem.setAttribute("BancoOriNal", new String((transferencia.getClaveBancoOrigen().toString()).getBytes("UTF-8"),"UTF-8"));
	        } else {
	        	transElem.setAttribute("BancoOriExt", new String((transferencia.getNombreBancoOrigen()).getBytes("UTF-8"),"UTF-8"));
	        }
	        
	        if (transferencia.getImporte() != null  && transferencia.getImporte().doubleValue() > 0)
	        	transElem.setAttribute("Monto", new String((transferencia.getImporte().toString()).getBytes("UTF-8"),"UTF-8"));

	        if (transferencia.getCtaDestino() != null && transferencia.getCtaDestino().length() > 0)
	        	transElem.setAttribute("CtaDest", new String(transferencia.getCtaDestino().getBytes("UTF-8"),"UTF-8"));
	        
	        // Same rule for the destination: a non-empty key selects BancoDestNal, otherwise the
	        // name goes to BancoDestExt.
	        if (transferencia.getClaveBancoDestino() != null && transferencia.getClaveBancoDestino().length() > 0) {
	        	transElem.setAttribute("BancoDestNal", new String((transferencia.getClaveBancoDestino().toString()).getBytes("UTF-8"),"UTF-8"));
	        } else {
	        	transElem.setAttribute("BancoDestExt", new String((transferencia.getNombreBancoDestino()).getBytes("UTF-8"),"UTF-8"));
	        }
	        
	        // The date goes through the inherited formatArchivoXML; the guard only checks that its
	        // toString is non-empty.
	        if (transferencia.getFecha() != null && transferencia.getFecha().toString().length() > 0)
	        	transElem.setAttribute("Fecha", new String((formatArchivoXML.format(transferencia.getFecha()) ).getBytes("UTF-8"),"UTF-8"));
	        
	        if (transferencia.getBeneficiario() != null && transferencia.getBeneficiario().length() > 0)
	        	transElem.setAttribute("Benef", new String((transferencia.getBeneficiario()).getBytes("UTF-8"),"UTF-8"));
	        
	        // RFC, currency and exchange rate come from the movement, not the transfer object, so
	        // a transfer shares them with its transaction.
	        if (movimiento.getRfc() != null && movimiento.getRfc().length() > 0)
	        	transElem.setAttribute("RFC", new String(movimiento.getRfc().getBytes("UTF-8"),"UTF-8"));
	        
	        if (movimiento.getMoneda() != null && movimiento.getMoneda().length() > 0)
	        	transElem.setAttribute("Moneda", new String((movimiento.getMonedaClave().toString()).getBytes("UTF-8"),"UTF-8"));
	        
	        if (movimiento.getTipoCambio() != null && movimiento.getTipoCambio().doubleValue() > 0)
	        	transElem.setAttribute("TipCamb", new String(( formatoImporte.format(movimiento.getTipoCambio()) ).getBytes("UTF-8"),"UTF-8"));

        } catch (UnsupportedEncodingException e) {
        	log.error(e.getMessage());
			throw e;
		}
        
		return transElem;
	}
	
	/**
	 * Only the exact tag "CompNal" goes to the national builder; any other value, including
	 * "CompExt", goes to the foreign one, and the tag becomes the element name.
	 */
	protected Element agregaComprobante(String comprobanteTipo, MovimientoTO movimiento, ComprobantePolizaTO comprobante) throws UnsupportedEncodingException {
		if ( comprobanteTipo.equals("CompNal") )
			return agregaComprobanteNacional(comprobanteTipo, movimiento, comprobante);
		else
			return agregaComprobanteExtranjero(comprobanteTipo, movimiento, comprobante);
	}
	
	/**
	 * Writes UUID_CFDI, RFC, MontoTotal, Moneda and TipCamb, each only when its source value is
	 * present and, for amounts, positive.
	 */
	protected Element agregaComprobanteNacional(String comprobanteTipo, MovimientoTO movimiento, ComprobantePolizaTO comprobante) throws UnsupportedEncodingException {
		Element comprobanteElem = new Element(comprobanteTipo, defaultNS);
		
        try {

        	if (comprobante.getUUID_CFDI() != null && comprobante.getUUID_CFDI().length() > 0)
        		comprobanteElem.setAttribute("UUID_CFDI", new String(comprobante.getUUID_CFDI().getBytes("UTF-8"),"UTF-8"));	        	
	        
	        if (movimiento.getRfc() != null && movimiento.getRfc().length() > 0)
	        	comprobanteElem.setAttribute("RFC", new String(movimiento.getRfc().getBytes("UTF-8"),"UTF-8"));
	        
	        if (comprobante.getImporte() != null && comprobante.getImporte().doubleValue() > 0)
	        	comprobanteElem.setAttribute("MontoTotal", new String((comprobante.getImporte().toString()).getBytes("UTF-8"),"UTF-8"));
	        
	        if (movimiento.getMoneda() != null && movimiento.getMoneda().length() > 0)
	        	comprobanteElem.setAttribute("Moneda", new String((movimiento.getMonedaClave().toString()).getBytes("UTF-8"),"UTF-8"));
	        
	        if (movimiento.getTipoCambio() != null && movimiento.getTipoCambio().doubleValue() > 0)
	        	comprobanteElem.setAttribute("TipCamb", new String(( formatoImporte.format(movimiento.getTipoCambio()) ).getBytes("UTF-8"),"UTF-8"));

        } catch (UnsupportedEncodingException e) {
        	log.error(e.getMessage());
			throw e;
		}
        
		return comprobanteElem;
	}

	/**
	 * Reads the same source fields as the national builder but writes the UUID as NumFactExt and
	 * the RFC as TaxID.
	 */
	protected Element agregaComprobanteExtranjero(String comprobanteTipo, MovimientoTO movimiento, ComprobantePolizaTO comprobante) throws UnsupportedEncodingException  {
		Element comprobanteElem = new Element(comprobanteTipo, defaultNS);
        try {

        	if (comprobante.getUUID_CFDI() != null && comprobante.getUUID_CFDI().length() > 0)
        		comprobanteElem.setAttribute("NumFactExt", new String(comprobante.getUUID_CFDI().getBytes("UTF-8"),"UTF-8"));
	        
	        if (movimiento.getRfc() != null && movimiento.getRfc().length() > 0)
	        	comprobanteElem.setAttribute("TaxID", new String(movimiento.getRfc().getBytes("UTF-8"),"UTF-8"));
	        
	        if (comprobante.getImporte() != null && comprobante.getImporte().doubleValue() > 0)
	        	comprobanteElem.setAttribute("MontoTotal", new String((comprobante.getImporte().toString()).getBytes("UTF-8"),"UTF-8"));
	        
	        if (movimiento.getMoneda() != null && movimiento.getMoneda().length() > 0)
	        	comprobanteElem.setAttribute("Moneda", new String((movimiento.getMonedaClave().toString()).getBytes("UTF-8"),"UTF-8"));
	        
	        if (movimiento.getTipoCambio() != null && movimiento.getTipoCambio().doubleValue() > 0)
	        	comprobanteElem.setAttribute("TipCamb", new String(( formatoImporte.format(movimiento.getTipoCambio()) ).getBytes("UTF-8"),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
        	log.error(e.getMessage());
			throw e;
		}
		return comprobanteElem;
	}
	
	/**
	 * Builds an OtrMetodoPago element from a transfer's date, beneficiary and amount plus the
	 * movement's RFC, currency and exchange rate; every attribute is optional, so the element can
	 * come out empty.
	 */
	protected Element agregaOtroMetodoPago(MovimientoTO movimiento, TransferenciaPolizaTO transferencia) throws UnsupportedEncodingException {
		Element otroElem = new Element("OtrMetodoPago", defaultNS);
        try {

	        // As in the transfer builder, the date is formatted with formatArchivoXML, and the
	        // guard only checks that its toString is non-empty.
	        if (transferencia.getFecha() != null && transferencia.getFecha().toString().length() > 0)
	        	otroElem.setAttribute("Fecha", new String( formatArchivoXML.format(transferencia.getFecha()).getBytes("UTF-8"),"UTF-8") );
	        
	        if (transferencia.getBeneficiario() != null && transferencia.getBeneficiario().length() > 0)
	        	otroElem.setAttribute("Benef", new String(transferencia.getBeneficiario().getBytes("UTF-8"),"UTF-8"));
	        
	        if (movimiento.getRfc() != null && movimiento.getRfc().length() > 0)
	        	otroElem.setAttribute("RFC", new String(movimiento.getRfc().getBytes("UTF-8"),"UTF-8"));
	        
	        if (transferencia.getImporte() != null && transferencia.getImporte().doubleValue() > 0)
	        	otroElem.setAttribute("Monto", new String(transferencia.getImporte().toString().getBytes("UTF-8"),"UTF-8"));
	        
	        if (movimiento.getMoneda() != null && movimiento.getMoneda().length() > 0)
	        	otroElem.setAttribute("Moneda", new String((movimiento.getMonedaClave().toString()).getBytes("UTF-8"),"UTF-8"));
	        
	        if (movimiento.getTipoCambio() != null && movimiento.getTipoCambio().doubleValue() > 0)
	        	otroElem.setAttribute("TipCamb", new String(( formatoImporte.format(movimiento.getTipoCambio()) ).getBytes("UTF-8"),"UTF-8"));

        } catch (UnsupportedEncodingException e) {
        	log.error(e.getMessage());
			throw e;
		}
		return otroElem;
	}
	
}
