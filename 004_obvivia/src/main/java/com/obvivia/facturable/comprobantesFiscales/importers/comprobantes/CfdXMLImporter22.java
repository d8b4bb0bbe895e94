/*
 * Turns a stored CFD invoice XML in the cfd/2 namespace into a CfdImportacionTO. importXML first
 * validates the file against a bundled list of XSD schemas. It then reads the file again from
 * storage and builds a JDOM tree. Each top-level child (issuer, receiver, line items, taxes) goes
 * to a private setter that copies attributes into the transfer object. Every child lookup uses the
 * namespace held in defaultNS, so importXML must set it before any setter runs, and exceptions
 * thrown inside its try block reach callers as InvalidXMLException.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.to.CfdAduanaTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.io.input.BOMInputStream;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class CfdXMLImporter22 extends ComprobanteXMLImporter implements IComprobanteXMLImporter {

	/**
	 * Shared by every getChild/getChildren call in this class; it stays null until importXML
	 * assigns it, so the private setters only work when reached through importXML.
	 */
	protected Namespace defaultNS;

	@Override
	public String getNamespaceUri() {
		// The same URI is used in importXML to build defaultNS, so the advertised namespace and
		// the one used for element lookups match.
		return "http://www.sat.gob.mx/cfd/2";
	}

	@Override
	public CfdImportacionTO importXML(StorageRequest xmlFile, Boolean esNomina, DBSessionTO session) throws InvalidXMLException {
		SAXBuilder builder = new SAXBuilder();
		// No external entities or DTDs are resolved while parsing
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    CfdImportacionTO cfd 	 = new CfdImportacionTO();
	    // Must come before the setters below: an element in any other namespace is not matched by
	    // getChild, which then returns null.
	    this.defaultNS = Namespace.getNamespace("http://www.sat.gob.mx/cfd/2");

	    try {
	    	// Validation runs on the stored file before any parsing, and an InvalidXMLException it
	    	// raises is rethrown unchanged by the first catch; besides the base cfdv22 schema the
	    	// list carries the complement schemas.
	    	validateXMLSchema(xmlFile, new String[] {
	    			"/com/obvivia/facturable/comprobantesFiscales/sellado/cfdv22.xsd",
	    			"/com/obvivia/facturable/comprobantesFiscales/sellado/ecc.xsd",
	    			"/com/obvivia/facturable/comprobantesFiscales/sellado/donat11.xsd",
	    			"/com/obvivia/facturable/comprobantesFiscales/sellado/Divisas.xsd",
	    			"/com/obvivia/facturable/comprobantesFiscales/sellado/ecb.xsd",
	    			"/com/obvivia/facturable/comprobantesFiscales/sellado/implocal.xsd",
	    			"/com/obvivia/facturable/comprobantesFiscales/sellado/detallista.xsd",
	    			"/com/obvivia/facturable/comprobantesFiscales/sellado/iedu.xsd",
	    			"/com/obvivia/facturable/comprobantesFiscales/sellado/leyendasFisc.xsd",
	    			"/com/obvivia/facturable/comprobantesFiscales/sellado/pfic.xsd",
	    			"/com/obvivia/facturable/comprobantesFiscales/sellado/TuristaPasajeroExtranjero.xsd",
	    			"/com/obvivia/facturable/comprobantesFiscales/sellado/ventavehiculos.xsd",
	    			"/com/obvivia/facturable/comprobantesFiscales/sellado/psgcfdsp.xsd",
	    			"/com/obvivia/facturable/comprobantesFiscales/sellado/terceros11.xsd"
	    	});
	    	// The file is fetched from storage again for parsing; BOMInputStream drops a leading
	    	// UTF-8 byte-order mark so the parser sees the XML declaration as the first bytes.
	    	InputStream xml = Storage.getInstance().getFile(xmlFile);
	  	  	BOMInputStream bomIS = new BOMInputStream(xml);
		    Document comprobante 		 = builder.build(bomIS);
		    Element root 				 = comprobante.getRootElement();
		    
		    // Root attributes are read first; the section setters receive whatever getChild finds,
		    // and a missing Emisor, Receptor, Conceptos or Impuestos element gives a
		    // NullPointerException that the generic catch wraps.
		    this.setAtributosComprobante(cfd, root, session);
		    this.setEmisorComprobante(cfd, root.getChild("Emisor", this.defaultNS));
		    this.setReceptorComprobante(cfd, root.getChild("Receptor", this.defaultNS));
		    this.setConceptosComprobante(cfd, root.getChild("Conceptos", this.defaultNS));
		    this.setImpuestosComprobante(cfd, root.getChild("Impuestos", this.defaultNS));
		    this.setComplementoComprobante(cfd, root.getChild("Complemento", this.defaultNS));
		    this.setAddendaComprobante(cfd, root.getChild("Addeda", this.defaultNS));
		    // Depends on tipoDeComprobante having been stored by setAtributosComprobante, so it
		    // must stay after that call.
		    cfd.setIdTipoComprobante(TipoComprobante.getTipo(cfd.gettipoDeComprobante()));
		    // The presence of the root FolioFiscalOrig attribute alone selects the PARCIALIDAD_CFD
		    // scheme; without it the scheme is plain CFD.
		    if(cfd.getFolioOriginal() != null)
		    	cfd.setEsquema(TiposComprobante.PARCIALIDAD_CFD.getTipo());
		    else
		    	cfd.setEsquema(TiposComprobante.CFD.getTipo());
		    bomIS.close();
	    } catch(InvalidXMLException ex) {
	    	throw ex;
	    } catch(NumberFormatException e) {
	    	throw new InvalidXMLException("Hay un error de formato en alguno de los datos", e);
	    } catch (Exception e) {
	    	throw new InvalidXMLException(e.getMessage(), e);
	    }

	    return cfd;
	}

	

	/**
	 * Required attributes are read with getAttribute(...).getValue(), so an absent one throws
	 * NullPointerException; optional ones are checked first and simply left unset.
	 */
	private void setAtributosComprobante(CfdImportacionTO cfd, Element root, DBSessionTO session) throws ParseException, DataConversionException {
		cfd.setversion(root.getAttribute("version").getValue());
		// Both an absent and an empty serie end up as "Sin Serie", e.g. serie="" stores "Sin
		// Serie".
		String serie = root.getAttributeValue("serie");
		if(serie != null && !serie.isEmpty())
			cfd.setSerie(serie);
		else
			cfd.setSerie("Sin Serie");
		cfd.setFolio(root.getAttribute("folio").getValue());
		// Parsed with the inherited formatFechaCFD; a value not matching it throws
		// DateTimeParseException, wrapped by importXML.
		cfd.setFecha(LocalDateTime.parse(root.getAttribute("fecha").getValue(), formatFechaCFD));
		cfd.setformaDePago(root.getAttribute("formaDePago").getValue());
		String condicionesDePago = root.getAttributeValue("condicionesDePago");
		if (condicionesDePago != null)
		    cfd.setcondicionesDePago(condicionesDePago);
		// getAttributeValue returns null for an absent attribute, so metodoDePago (and
		// LugarExpedicion below) may be stored as null.
		cfd.setmetodoDePago(root.getAttributeValue("metodoDePago"));
		org.jdom.Attribute moneda = root.getAttribute("Moneda");
		if(moneda != null) {
			// The currency code is resolved to a currency record through a lookup that uses the
			// caller's DB session.
			cfd.setMoneda(new MonedaBLImp().getMonedaByCodigo(moneda.getValue(), session));
		}
		org.jdom.Attribute tc = root.getAttribute("TipoCambio");
		if(tc != null) {
			// trim is needed because new BigDecimal(String) rejects surrounding spaces: " 13.50 "
			// would throw NumberFormatException, "13.50" gives 13.50 with scale 2.
			cfd.setTipoCambio(new BigDecimal(tc.getValue().trim()));
		}
		cfd.setSubtotal(new BigDecimal(root.getAttribute("subTotal").getValue().trim()));

		if (root.getAttribute("descuento") != null)
			cfd.setDescuentoTotal(new BigDecimal(root.getAttribute("descuento").getValue().trim()));
		if (root.getAttribute("motivoDescuento") != null)
			cfd.setmotivodescuento(root.getAttribute("motivoDescuento").getValue());

		cfd.setTotal(new BigDecimal(root.getAttribute("total").getValue().trim()));
		cfd.settipoDeComprobante(root.getAttribute("tipoDeComprobante").getValue());
		cfd.setsello(root.getAttribute("sello").getValue());
		cfd.setnoCertificado(root.getAttribute("noCertificado").getValue());
		String certificado = root.getAttributeValue("certificado");
		if( certificado != null)
			cfd.setcertificado(certificado);
		
		cfd.setLugarExpedicion(root.getAttributeValue("LugarExpedicion"));
		
        org.jdom.Attribute numCta = root.getAttribute("NumCtaPago");
        if(numCta != null) 
            cfd.setNumeroCuentaReceptor(numCta.getValue());
        
        // This value also decides the PARCIALIDAD_CFD scheme in importXML.
        org.jdom.Attribute folioOrig = root.getAttribute("FolioFiscalOrig");
        if(folioOrig != null)
        	cfd.setFolioOriginal(folioOrig.getValue());
        
        org.jdom.Attribute serieOrig = root.getAttribute("SerieFolioFiscalOrig");
        if(serieOrig != null)
        	cfd.setSerieOriginal(serieOrig.getValue());
        
        org.jdom.Attribute fechaOrig = root.getAttribute("FechaFolioFiscalOrig");
        if(fechaOrig != null)
        	cfd.setFechaOriginal(LocalDateTime.parse(fechaOrig.getValue(), formatFechaCFD));
        
        org.jdom.Attribute montoOrig = root.getAttribute("MontoFolioFiscalOrig");
        if(montoOrig != null)
        	cfd.setMontoOriginal(new BigDecimal(montoOrig.getValue().trim()));
        		
	}

	private void setEmisorComprobante(CfdImportacionTO cfd, Element element) throws UnsupportedEncodingException {
	    cfd.setRfcEmisor(element.getAttribute("rfc").getValue());
		org.jdom.Attribute nombre = element.getAttribute("nombre");
		if(nombre != null)
			cfd.setrazonSocialEmisor(new String( nombre.getValue().getBytes("UTF-8"), "UTF-8"));
		
	    // DomicilioFiscal goes through the strict setDireccionFiscal while ExpedidoEn uses the
	    // lenient setDireccion; both write into DTOs obtained from cfd rather than new ones.
	    Element domFiscal = element.getChild("DomicilioFiscal", this.defaultNS);
	    if (domFiscal != null) 
	      this.setDireccionFiscal(cfd.getDireccionFiscalEmisor(), domFiscal);
	    
		Element expedidoEn = element.getChild("ExpedidoEn", this.defaultNS);
		if (expedidoEn != null)
			this.setDireccion (cfd.getDireccionFacturacion(), expedidoEn);
		
	    Element regimen = element.getChild("RegimenFiscal", this.defaultNS);
	    // Only the Regimen attribute of the first RegimenFiscal child is kept.
	    if (regimen != null)
			cfd.setRegimenFiscal(regimen.getAttributeValue("Regimen"));
		
	}

	/**
	 * Fills the given DTO in place; calle, municipio, estado, pais and codigoPostal must all be
	 * present, otherwise getAttribute returns null and the chained getValue throws.
	 */
	private void setDireccionFiscal(DireccionDTO direccion, Element element) {
	    direccion.setCalle(element.getAttribute("calle").getValue());
		String noExterior = element.getAttributeValue("noExterior");
		if(noExterior != null)
			direccion.setNumExterior(noExterior);
		String noInterior = element.getAttributeValue("noInterior");
		if(noInterior != null)
			direccion.setNumInterior(noInterior);
		String colonia = element.getAttributeValue("colonia");
		if(colonia != null)
			direccion.setColonia(colonia);
		String localidad = element.getAttributeValue("localidad");
		if(localidad != null)
			direccion.setLocalidad(localidad);
		String referencia = element.getAttributeValue("referencia");
		if(referencia != null)
			direccion.setReferencia(referencia);
	    direccion.getMunicipio().setmunicipio(element.getAttribute("municipio").getValue());
	    direccion.getEstado().setestado(element.getAttribute("estado").getValue());
	    direccion.getPais().setpais(element.getAttribute("pais").getValue());
	    direccion.setCodigoPostal(element.getAttribute("codigoPostal").getValue());
	}
	
	/**
	 * Lenient counterpart of setDireccionFiscal: only pais is required, and every other absent
	 * attribute leaves the DTO's existing value untouched.
	 */
	private void setDireccion (DireccionDTO direccion, Element element) {
		String calle = element.getAttributeValue("calle");
		if (calle != null)
			direccion.setCalle(calle);
		String noExterior = element.getAttributeValue("noExterior");
		if(noExterior != null)
			direccion.setNumExterior(noExterior);
		String noInterior = element.getAttributeValue("noInterior");
		if(noInterior != null)
			direccion.setNumInterior(noInterior);
		String colonia = element.getAttributeValue("colonia");
		if(colonia != null)
			direccion.setColonia(colonia);
		String localidad = element.getAttributeValue("localidad");
		if(localidad != null)
			direccion.setLocalidad(localidad);
		String referencia = element.getAttributeValue("referencia");
		if(referencia != null)
			direccion.setReferencia(referencia);
		String municipio = element.getAttributeValue("municipio");
		if (municipio != null)
			direccion.getMunicipio().setmunicipio(municipio);
		String estado = element.getAttributeValue("estado");
		if (estado != null)
			direccion.getEstado().setestado(estado);
		direccion.getPais().setpais(element.getAttribute("pais").getValue());
		String cp = element.getAttributeValue("codigoPostal");
		if (cp != null)
			direccion.setCodigoPostal(cp);
	}	

	private void setReceptorComprobante(CfdImportacionTO cfd, Element element) {
	    cfd.setRfcReceptor(element.getAttribute("rfc").getValue());
	    org.jdom.Attribute nombre = element.getAttribute("nombre");
	    if(nombre != null)
	      cfd.setrazonSocialReceptor(nombre.getValue());
	    // The receiver's Domicilio is passed straight in, so that element and its pais attribute
	    // must exist.
	    this.setDireccion(cfd.getDireccionReceptor(), element.getChild("Domicilio", this.defaultNS));
	}

	private void setConceptosComprobante(CfdImportacionTO cfd, Element element) throws DataConversionException, ParseException {
	    // Line items are appended in document order; the raw list from JDOM needs the Element
	    // cast.
	    for (Object concepto : element.getChildren("Concepto", this.defaultNS))
	      cfd.getConceptos().add(this.setConceptoComprobante((Element)concepto));
	}
	
	private CfdConceptoTO setConceptoComprobante(Element element) throws DataConversionException, ParseException {
	    CfdConceptoTO cfdConcepto = new CfdConceptoTO();
	    // cantidad goes through a double, so the decimal string's scale is lost: "2.50" becomes
	    // 2.5 via BigDecimal.valueOf, whereas valorUnitario and importe keep their written scale;
	    // a non-numeric cantidad throws DataConversionException.
	    cfdConcepto.setCantidad(BigDecimal.valueOf(element.getAttribute("cantidad").getDoubleValue()));
	    cfdConcepto.setUnidad(element.getAttribute("unidad").getValue());
	    org.jdom.Attribute noIdentificacion = element.getAttribute("noIdentificacion");
	    if(noIdentificacion != null)
	      cfdConcepto.setNoIdentificacion(noIdentificacion.getValue());
	    cfdConcepto.setDescripcion(element.getAttribute("descripcion").getValue());
	    cfdConcepto.setValorUnitario(new BigDecimal(element.getAttribute("valorUnitario").getValue().trim()));
	    cfdConcepto.setImporte(new BigDecimal(element.getAttribute("importe").getValue().trim()));
	    // Each InformacionAduanera child adds one CfdAduanaTO to this line item, in document
	    // order.
	    List<?> aduanas = element.getChildren("InformacionAduanera", this.defaultNS);
	    if (aduanas != null)
	      for (Object aduana : aduanas)
	        cfdConcepto.getAduanas().add(this.setInformacionAduanera((Element)aduana));
	    return cfdConcepto;
	}

	private CfdAduanaTO setInformacionAduanera(Element element) throws ParseException {
	    CfdAduanaTO aduana = new CfdAduanaTO();
	    aduana.setNumero(element.getAttribute("numero").getValue());
	    // A date-only value parsed with the inherited formatFechaAduana, unlike the date-time
	    // fecha of the invoice.
	    aduana.setFecha(LocalDate.parse(element.getAttribute("fecha").getValue(), formatFechaAduana));
	    org.jdom.Attribute aduanaE = element.getAttribute("aduana");
	    if(aduanaE != null)
	      aduana.setAduana(aduanaE.getValue());
	    return aduana;
	}

	/**
	 * The total attributes are stored first; the helpers below replace them with computed sums
	 * when the matching list element exists.
	 */
	private void setImpuestosComprobante(CfdImportacionTO cfd, Element element) throws DataConversionException {
	    org.jdom.Attribute totalImpuestosRetenidos = element.getAttribute("totalImpuestosRetenidos");
	    if (totalImpuestosRetenidos != null)
	      cfd.settotalImpuestosRetenidos(new BigDecimal(totalImpuestosRetenidos.getValue().trim()));
	    org.jdom.Attribute totalImpuestosTrasladados = element.getAttribute("totalImpuestosTrasladados");
	    if(totalImpuestosTrasladados != null)
	      cfd.settotalImpuestosTrasladados(new BigDecimal(totalImpuestosTrasladados.getValue().trim()));
	    
	    Element retenciones = element.getChild("Retenciones", this.defaultNS);
	    // Retentions are processed before transfers, so they come first in the shared getImpuestos
	    // list.
	    this.setTotalImpuestosRetenidos(cfd,retenciones);
	    
	    Element traslados = element.getChild("Traslados", this.defaultNS);
	    this.setTotalImpuestosTrasladados(cfd, traslados);
	}
	
	/**
	 * When Traslados exists, the attribute total is replaced by the sum of each Traslado importe,
	 * e.g. 16.00 and 4.00 give 20.00 whatever the attribute said; a Traslados element without
	 * Traslado children sets the total to 0.
	 */
	private void setTotalImpuestosTrasladados(CfdImportacionTO cfd, Element traslados) throws DataConversionException {
		if (traslados != null) {
			List<?> listaTraslados = traslados.getChildren("Traslado", this.defaultNS);
			if (listaTraslados != null) {
				BigDecimal suma = new BigDecimal(0);
				for (Object traslado : listaTraslados) {
					CfdImpuestoTO tra = this.setImpuestoTrasladado ((Element)traslado); 
					cfd.getImpuestos().add(tra);
					suma = suma.add(tra.getImporte());
					
				}
				cfd.settotalImpuestosTrasladados(suma);
			}
		}
	}
	
	/**
	 * Same rule as for transfers: the sum of the Retencion amounts overrides
	 * totalImpuestosRetenidos, and each entry is appended to the list shared with transfers.
	 */
	private void setTotalImpuestosRetenidos(CfdImportacionTO cfd, Element retenciones) throws DataConversionException {
		if (retenciones != null) {
			List<?> listaRetenciones = retenciones.getChildren("Retencion", this.defaultNS);
			if (listaRetenciones != null) {
				BigDecimal suma = new BigDecimal(0);
				for (Object retencion : listaRetenciones) {
					CfdImpuestoTO ret = this.setImpuestoRetenido ((Element)retencion); 
					cfd.getImpuestos().add(ret);
					suma = suma.add(ret.getImporte());
					
				}
				cfd.settotalImpuestosRetenidos(suma);
			}
		}
	}
	
	/**
	 * A retention carries no rate, so only impuesto and importe are read, both required.
	 */
	private  CfdImpuestoTO  setImpuestoRetenido (Element element) throws DataConversionException {
		CfdImpuestoTO impuesto = new CfdImpuestoTO();
		    impuesto.setImpuesto(element.getAttribute("impuesto").getValue());
		    impuesto.setImporte(new BigDecimal(element.getAttribute("importe").getValue().trim()));
		return impuesto;
	}
	
	/**
	 * Unlike a retention, a transfer must also carry tasa, trimmed and parsed as BigDecimal like
	 * importe.
	 */
	private CfdImpuestoTO setImpuestoTrasladado(Element element) throws DataConversionException {
	    CfdImpuestoTO impuesto = new CfdImpuestoTO();
	    impuesto.setImpuesto(element.getAttribute("impuesto").getValue());
	    impuesto.setTasa(new BigDecimal(element.getAttribute("tasa").getValue().trim()));
	    impuesto.setImporte(new BigDecimal(element.getAttribute("importe").getValue().trim()));
	    return impuesto;
	}

	private void setComplementoComprobante(CfdImportacionTO cfd, Element element) {
	}
	
	private void setAddendaComprobante(CfdImportacionTO cfd, Element element) {
	}

}
