/*
 * Reads a CFDI version 3 invoice XML from storage and fills a CfdImportacionTO with its header
 * data, issuer and receiver, line items, taxes and digital stamp. importXML checks the file
 * against bundled XSD schemas, parses it with JDOM, and then calls private setters in a fixed
 * order, each reading one child of the root element. The two namespace fields are assigned at the
 * start of importXML and read by every helper, so the helpers only work after that call has set
 * them. After filling, it derives the invoice type and schema and requires the stamp's selloCFD to
 * equal the document's sello. Any failure other than XmlInvalidoException is logged and rethrown
 * wrapped in one.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes;

import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.to.CfdAduanaTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.io.input.BOMInputStream;
import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class CfdiXMLImporter extends ComprobanteXMLImporter implements IComprobanteXMLImporter {
	private static final Logger logger = LoggerFactory.getLogger(CfdiXMLImporter.class);
	
	//Namespace
	protected Namespace defaultNS;
	/**
	 * Assigned together with defaultNS at the start of each importXML call; only
	 * setComplementoComprobante uses it, to find TimbreFiscalDigital inside Complemento.
	 */
	private Namespace timbreNS;

	/**
	 * Same URI that importXML assigns to defaultNS, which every child lookup here uses.
	 */
	@Override
	public String getNamespaceUri(){
		return "http://www.sat.gob.mx/cfd/3";
	}
	
	/**
	 * Returns the filled TO, or throws XmlInvalidoException for schema, parse, missing-field,
	 * conversion or seal-mismatch failures.
	 */
	@Override
	public CfdImportacionTO importXML(StorageRequest xmlFile, Boolean esNomina, DBSessionTO session) throws XmlInvalidoException {
		SAXBuilder builder = new SAXBuilder();
		// No DOCTYPE allowed: blocks external entities
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		CfdImportacionTO cfd = new CfdImportacionTO();
		// Unprefixed namespace: CFD 3 elements are matched by this URI, whatever prefix the file
		// uses.
		defaultNS = Namespace.getNamespace( "http://www.sat.gob.mx/cfd/3");
		timbreNS = Namespace.getNamespace("tfd" ,"http://www.sat.gob.mx/TimbreFiscalDigital");

		
			try {
				// Schema validation reads the stored file on its own; the file is fetched from
				// storage again below for parsing.
				validateXMLSchema( xmlFile, 	new String[]{
						"/com/obvivia/facturable/comprobantesFiscales/sellado/cfdv3.xsd", 
						"/com/obvivia/facturable/comprobantesFiscales/sellado/EsquemaTimbreFiscalDigital.xsd" ,
						"/com/obvivia/facturable/comprobantesFiscales/sellado/ecc.xsd",
						"/com/obvivia/facturable/comprobantesFiscales/sellado/donat.xsd",
						"/com/obvivia/facturable/comprobantesFiscales/sellado/Divisas.xsd",
						"/com/obvivia/facturable/comprobantesFiscales/sellado/ecb.xsd",
						"/com/obvivia/facturable/comprobantesFiscales/sellado/implocal.xsd",
						"/com/obvivia/facturable/comprobantesFiscales/sellado/detallista.xsd",
						"/com/obvivia/facturable/comprobantesFiscales/sellado/iedu.xsd",
						"/com/obvivia/facturable/comprobantesFiscales/sellado/terceros.xsd"});
				
				InputStream xml = Storage.getInstance().getFile(xmlFile);
				// Strips a leading byte-order mark so the parser sees the XML declaration as the
				// first characters.
				BOMInputStream bomIS = new BOMInputStream(xml);
				Document comprobante = builder.build(bomIS);
				Element root = comprobante.getRootElement();
				
				// Order matters: the Complemento stamp must be loaded before validateSelloTimbre
				// runs. A missing required child gives null here, the helper then throws
				// NullPointerException, and the generic catch wraps it as XmlInvalidoException.
				setAtributosComprobante(cfd, root, session);
				setEmisorComprobante(cfd, root.getChild("Emisor", defaultNS));
				setReceptorComprobante(cfd, root.getChild("Receptor", defaultNS));
				setConceptosComprobante(cfd, root.getChild("Conceptos", defaultNS));
				setImpuestosComprobante(cfd, root.getChild("Impuestos", defaultNS));
				setComplementoComprobante(cfd, root.getChild("Complemento", defaultNS));
				setAddendaComprobante(cfd, root.getChild("Addeda", defaultNS));
				
				//Tipo Comprobante
				cfd.setIdTipoComprobante(TipoComprobante.getTipo(cfd.gettipoDeComprobante()));
				
				// A non-null original folio marks the invoice as a partial payment
				// (PARCIALIDAD_CFDI); otherwise the plain CFDI schema is recorded.
				if(cfd.getFolioOriginal()!=null){
					cfd.setEsquema(TiposComprobante.PARCIALIDAD_CFDI.getTipo());
				}else{
					
					cfd.setEsquema(TiposComprobante.CFDI.getTipo());
				}
				
				// The document is fully built in memory by now, so the stream is no longer needed
				// for the seal check.
				xml.close();
				
				if (!validateSelloTimbre(cfd)) 
					throw new XmlInvalidoException("El timbre no corresponde al documento");
			} catch(XmlInvalidoException ex){
				throw ex;
			} catch(Exception e){
				logger.error(e.getMessage(), e);
				throw new XmlInvalidoException(e.getMessage(), e);
			}
		return cfd;
	}
	
	/**
	 * Exact string comparison: any difference, including whitespace, fails. sello is never null
	 * here because setAtributosComprobante reads it as a required attribute.
	 */
	private boolean validateSelloTimbre(CfdImportacionTO cfd){
		boolean result = false;
		if( cfd.getsello().equals(cfd.getTimbreFiscal().getSelloCFD()) )result = true;
		return result;
	}

	/**
	 * Required attributes are read with getAttribute(...).getValue(), which throws
	 * NullPointerException when absent; optional ones are null-checked. CFD 3 uses lower-case
	 * names except Moneda and TipoCambio.
	 */
	private void setAtributosComprobante(CfdImportacionTO cfd, Element root, DBSessionTO session) throws ParseException, DataConversionException {
		cfd.setversion( root.getAttribute("version").getValue());
		
		String serie = root.getAttributeValue("serie");
		// Both a missing and an empty serie become "Sin Serie"; for example serie="" stores "Sin
		// Serie".
		if(serie!=null && !serie.isEmpty()) cfd.setSerie(serie);
		else cfd.setSerie("Sin Serie");
		
		Attribute folio = root.getAttribute("folio");
		if(folio!=null) cfd.setFolio(folio.getValue());
		
		// formatFechaCFD comes from the parent class; a malformed date throws
		// DateTimeParseException, which importXML wraps.
		cfd.setFecha( LocalDateTime.parse(root.getAttribute("fecha").getValue(), formatFechaCFD));
		cfd.setformaDePago( root.getAttribute("formaDePago").getValue());
		
		String condicionesDePago = root.getAttributeValue("condicionesDePago");
		if(condicionesDePago!=null) cfd.setcondicionesDePago(condicionesDePago);
		
		String metodoDePago = root.getAttributeValue("metodoDePago");
		if(metodoDePago!=null) cfd.setmetodoDePago(metodoDePago);

		Attribute moneda = root.getAttribute("Moneda");
		// Resolves the currency code to the stored currency through the caller's DB session, so
		// this step needs a live session.
		if(moneda!=null) cfd.setMoneda( new MonedaBLImp().getMonedaByCodigo(moneda.getValue(), session) );
		
		Attribute tc = root.getAttribute("TipoCambio");
		// trim is needed because the BigDecimal constructor rejects surrounding whitespace: "
		// 17.50" parses to 17.50 only after trimming.
		if(tc!=null) cfd.setTipoCambio( new BigDecimal(tc.getValue().trim() ));
		
		cfd.setSubtotal( new BigDecimal( root.getAttribute("subTotal").getValue().trim() ));
		if(root.getAttribute("descuento")!=null )
			cfd.setDescuentoTotal( new BigDecimal( root.getAttribute("descuento").getValue().trim() ));
		
		if(root.getAttribute("motivoDescuento")!=null )
			cfd.setmotivodescuento( root.getAttribute("motivoDescuento").getValue() );
		
		cfd.setTotal( new BigDecimal( root.getAttribute("total").getValue().trim() ));
		cfd.settipoDeComprobante( root.getAttribute("tipoDeComprobante").getValue() );
		
		cfd.setsello( root.getAttribute("sello").getValue() );
		cfd.setnoCertificado( root.getAttribute("noCertificado").getValue() );
		cfd.setcertificado( root.getAttribute("certificado").getValue() );
	}
	
	/**
	 * nombre and rfc are required. DomicilioFiscal goes through the strict address reader and
	 * ExpedidoEn through the lenient one.
	 */
	private void setEmisorComprobante(CfdImportacionTO cfd, Element element) {
		cfd.setrazonSocialEmisor( element.getAttribute("nombre").getValue() );
		cfd.setRfcEmisor( element.getAttribute("rfc").getValue() );
		
		Element domicilioFiscal = element.getChild("DomicilioFiscal", defaultNS);
		if(domicilioFiscal!=null ) setDireccionFiscal( cfd.getDireccionFiscalEmisor(), domicilioFiscal);
		Element expedidoEn = element.getChild("ExpedidoEn", defaultNS);
		if(expedidoEn!=null ) setDireccion(cfd.getDireccionFacturacion(), expedidoEn);
	}
	
	/**
	 * Strict reader: calle, municipio, estado, pais and codigoPostal must be present, otherwise
	 * NullPointerException. It writes into the DTO held by the TO, so getMunicipio, getEstado and
	 * getPais must return existing objects.
	 */
	private void setDireccionFiscal( DireccionDTO direccion, Element element ){
		direccion.setCalle(element.getAttribute("calle").getValue());
		
		String noExterior = element.getAttributeValue("noExterior");
		if(noExterior!=null) direccion.setNumExterior(noExterior);
		
		String noInterior = element.getAttributeValue("noInterior");
		if(noInterior!=null )direccion.setNumInterior(noInterior);
		
		String colonia = element.getAttributeValue("colonia"); 
		if(colonia!=null )direccion.setColonia( colonia );
		
		String localidad = element.getAttributeValue("localidad"); 
		if(localidad!=null ) direccion.setLocalidad(localidad);
		
		String referencia = element.getAttributeValue("referencia");
		if(referencia!=null ) direccion.setReferencia(referencia);
		
		direccion.getMunicipio().setmunicipio(element.getAttribute("municipio").getValue());
		direccion.getEstado().setestado(element.getAttribute("estado").getValue());
		direccion.getPais().setpais(element.getAttribute("pais").getValue());
		direccion.setCodigoPostal(element.getAttribute("codigoPostal").getValue());
		
	}
	
	/**
	 * Lenient reader: only pais is required; every other field is copied only when present,
	 * leaving the DTO's earlier value otherwise.
	 */
	private void setDireccion(DireccionDTO direccion, Element element) {
		String calle = element.getAttributeValue("calle");
		
		if(calle!=null) direccion.setCalle(calle);
		
		String noExterior = element.getAttributeValue("noExterior");
		if(noExterior!=null) direccion.setNumExterior(noExterior);
		
		String noInterior = element.getAttributeValue("noInterior");
		if(noInterior!=null) direccion.setNumInterior(noInterior);
		
		String colonia = element.getAttributeValue("colonia");
		if(colonia!=null) direccion.setColonia(colonia);
		
		String localidad = element.getAttributeValue("localidad");
		if(localidad!=null) direccion.setLocalidad(localidad);

		String referencia = element.getAttributeValue("referencia");
		if(referencia!=null) direccion.setReferencia(referencia);
		
		String municipio = element.getAttributeValue("municipio");
		if(municipio!=null) direccion.getMunicipio().setmunicipio(municipio);
		
		String estado = element.getAttributeValue("estado");
		if(estado!=null) direccion.getEstado().setestado(estado);
		
		direccion.getPais().setpais(element.getAttribute("pais").getValue());
		
		String cp = element.getAttributeValue("codigoPostal");
		if(cp!=null) direccion.setCodigoPostal(cp);
		
	}

	/**
	 * rfc is required; the receiver name and Domicilio are optional.
	 */
	private void setReceptorComprobante(CfdImportacionTO cfd, Element element) {
		cfd.setRfcReceptor( element.getAttribute("rfc").getValue() );
		
		Attribute nombre = element.getAttribute("nombre");
		if(nombre!=null) cfd.setrazonSocialReceptor(nombre.getValue());
		
		Element direccion = element.getChild("Domicilio", defaultNS);
		if(direccion!=null) setDireccion(cfd.getDireccionReceptor(), direccion );
	}

	/**
	 * Concepts are appended in document order; the cast is needed because JDOM 1 returns an
	 * untyped list.
	 */
	private void setConceptosComprobante(CfdImportacionTO cfd, Element element) throws DataConversionException, ParseException {
		for(Object concepto : element.getChildren("Concepto", defaultNS)){
			cfd.getConceptos().add( setConceptoComprobante( (Element)concepto));
		}
	}
	
	private CfdConceptoTO setConceptoComprobante(Element element) throws DataConversionException, ParseException {
		CfdConceptoTO cfdConcepto = new CfdConceptoTO();
		
		// cantidad passes through a double, so its written scale is lost: "2.500" becomes 2.5,
		// while valorUnitario and importe keep the text exactly ("2.500" stays 2.500). A
		// non-numeric value throws DataConversionException.
		cfdConcepto.setCantidad( BigDecimal.valueOf(element.getAttribute("cantidad").getDoubleValue()) );
		
		Attribute unidad = element.getAttribute("unidad");
		if(unidad!=null) cfdConcepto.setUnidad(unidad.getValue());
		
		Attribute noIdentificacion = element.getAttribute("noIdentificacion");
		if(noIdentificacion!=null) cfdConcepto.setNoIdentificacion( noIdentificacion.getValue());
		
		cfdConcepto.setDescripcion( element.getAttribute("descripcion").getValue() );
		cfdConcepto.setValorUnitario( new BigDecimal( element.getAttribute("valorUnitario").getValue().trim() ));
		cfdConcepto.setImporte( new BigDecimal( element.getAttribute("importe").getValue().trim() ));
		
		//Obtenemos el nodo de información aduanera.
		List<?> aduanas = element.getChildren("InformacionAduanera", defaultNS); 
		
		// With no InformacionAduanera children the list is empty and the concept keeps no customs
		// entries.
		if(aduanas!=null){
			for(Object aduana : aduanas){
				cfdConcepto.getAduanas().add( setInformacionAduanera( (Element)aduana) );
			}
		}
		return cfdConcepto;
	}
	
	private CfdAduanaTO setInformacionAduanera(Element element) throws ParseException {
		CfdAduanaTO aduana = new CfdAduanaTO();
		aduana.setNumero( element.getAttribute("numero").getValue());
		// formatFechaAduana is defined in the parent class and gives a date-only value, unlike the
		// invoice's date-time.
		aduana.setFecha( LocalDate.parse( element.getAttribute("fecha").getValue(), formatFechaAduana)); 
		aduana.setAduana( element.getAttribute("aduana").getValue()); //oficina de aduanas
		return aduana;
	}

	/**
	 * Impuestos is required. Totals are first taken from the attributes and then replaced by
	 * computed sums wherever a Retenciones or Traslados block exists; for example, attribute
	 * 150.00 with transfers of 100.00 and 60.00 ends as 160.00.
	 */
	private void setImpuestosComprobante(CfdImportacionTO cfd, Element element) throws DataConversionException {
		
		Attribute totalImpuestosRetenidos = element.getAttribute("totalImpuestosRetenidos");
		if(totalImpuestosRetenidos!=null) cfd.settotalImpuestosRetenidos( new BigDecimal(totalImpuestosRetenidos.getValue().trim()));
		
		Attribute totalImpuestosTrasladados =  element.getAttribute("totalImpuestosTrasladados");
		if(totalImpuestosTrasladados!=null) cfd.settotalImpuestosTrasladados( new BigDecimal(totalImpuestosTrasladados.getValue().trim()));
		
		Element retenciones = element.getChild("Retenciones", defaultNS);
		// Retentions are added to cfd.getImpuestos() before transfers, so the shared list holds
		// withheld taxes first.
		setTotalImpuestosRetenidos( cfd, retenciones);

		Element traslados = element.getChild("Traslados", defaultNS);
		setTotalImpuestosTrasladados(cfd, traslados);		
	}
	
	private void setTotalImpuestosTrasladados(CfdImportacionTO cfd, Element traslados) throws DataConversionException {
		if(traslados!=null){
			List<?> listaTraslados = traslados.getChildren("Traslado", defaultNS);
			
			if(listaTraslados!=null){
				// Starts at zero, so a Traslados block with no Traslado children sets the total to
				// 0 and replaces the attribute's value. Adding keeps the larger scale: 0 + 100.00
				// + 60.00 gives 160.00.
				BigDecimal suma = new BigDecimal(0.0);
				for( Object traslado : listaTraslados){
					CfdImpuestoTO tra = setImpuestoTrasladado( (Element)traslado );
					cfd.getImpuestos().add( tra );
					suma = suma.add(tra.getImporte());
				}
				cfd.settotalImpuestosTrasladados(suma);
			}
		}
	}

	private void setTotalImpuestosRetenidos(CfdImportacionTO cfd, Element retenciones) throws DataConversionException {
		if(retenciones!=null){
			List<?> listaRetenciones = retenciones.getChildren("Retencion", defaultNS);
			
			if(listaRetenciones!=null){
				// Same summing as for transfers: an empty Retenciones block sets the retained
				// total to 0.
				BigDecimal suma = new BigDecimal(0.0);
				for( Object retencion : listaRetenciones){
					CfdImpuestoTO ret = setImpuestoRetenido( (Element)retencion );
					cfd.getImpuestos().add( ret );
					suma = suma.add(ret.getImporte());
				}
				cfd.settotalImpuestosRetenidos(suma);
			}
		}
	}
	
	/**
	 * Withheld taxes carry no rate; only impuesto and importe are read, both required.
	 */
	private CfdImpuestoTO setImpuestoRetenido(Element element) throws DataConversionException {
		CfdImpuestoTO impuesto = new CfdImpuestoTO();
		
		impuesto.setImpuesto( element.getAttribute("impuesto").getValue() );
		impuesto.setImporte( new BigDecimal( element.getAttribute("importe").getValue().trim()));
		
		return impuesto;
	}

	/**
	 * Transferred taxes also require tasa, stored as written after trimming.
	 */
	private CfdImpuestoTO setImpuestoTrasladado(Element element) throws DataConversionException {
		CfdImpuestoTO impuesto = new CfdImpuestoTO();

		impuesto.setImpuesto( element.getAttribute("impuesto").getValue() );
		impuesto.setTasa( new BigDecimal ( element.getAttribute("tasa") .getValue().trim() ) );
		impuesto.setImporte( new BigDecimal( element.getAttribute("importe").getValue().trim()));
		
		return impuesto;
	}

	/**
	 * Complemento and its TimbreFiscalDigital are both required; if either is missing, a
	 * NullPointerException follows. FechaTimbrado is kept as text, and selloCFD is what
	 * validateSelloTimbre compares against.
	 */
	private void setComplementoComprobante(CfdImportacionTO cfd, Element element) {
		
		Element tfd = element.getChild("TimbreFiscalDigital", timbreNS);
		
		CfdiTimbradoTO timbre = new CfdiTimbradoTO();
		timbre.setUuid( tfd.getAttribute("UUID").getValue());
		timbre.setFechaTimbrado( tfd.getAttribute("FechaTimbrado").getValue());
		timbre.setSelloCFD( tfd.getAttribute("selloCFD").getValue() );
		timbre.setNumeroCertificadoSAT( tfd.getAttribute("noCertificadoSAT").getValue());
		timbre.setSelloSAT( tfd.getAttribute("selloSAT").getValue());
		cfd.setTimbreFiscal(timbre);
	}

	private void setAddendaComprobante(CfdImportacionTO cfd, Element element) {
		// La addenda no se importa.
	}

}
