/*
 * Imports a stamped CFDI 3.3 invoice from storage and maps it into a CfdImportacionTO for the
 * caller. importXML is the only entry point: it sets the namespace fields, parses the stream, then
 * fills the transfer object in a fixed order (root attributes, issuer, receiver, line items,
 * taxes, complement). Required attributes are read with getAttribute(...).getValue(), so a missing
 * one raises a NullPointerException, which importXML wraps as InvalidXMLException. After filling,
 * it picks a document scheme and checks that the root Sello equals the SelloCFD inside the
 * TimbreFiscalDigital.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.complementos.CfdComplementoNomina11Importer;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.complementos.CfdComplementoNomina12Importer;
import com.obvivia.facturable.comprobantesFiscales.to.CfdAduanaTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidTimbreException;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.MissingNodeException;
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

public class CfdiXMLImporter33 extends ComprobanteXMLImporter implements IComprobanteXMLImporter {
	private static final Logger log = LoggerFactory.getLogger(CfdiXMLImporter33.class);
	
	/**
	 * Namespaces read by every set* helper; they are null until importXML assigns them, so the
	 * helpers only work inside an importXML call. defaultNS is protected so subclasses can look up
	 * nodes in the same CFDI namespace.
	 */
	protected Namespace defaultNS;
	private Namespace timbreNS;
	private Namespace nominaNS;
	private Namespace nomina12NS;
	private Namespace impLocalNS;

	/**
	 * Reports the CFDI namespace URI, the same URI importXML assigns to defaultNS for child
	 * lookups.
	 */
	@Override
	public String getNamespaceUri() {
		return "http://www.sat.gob.mx/cfd/3";
	}

	/**
	 * Parses one XML from storage and returns a fully filled CfdImportacionTO or throws; esNomina
	 * is not read here, and session is passed on only for the currency lookup.
	 */
	@Override
	public CfdImportacionTO importXML(StorageRequest rutaXML, Boolean esNomina, DBSessionTO session) throws InvalidXMLException {
		SAXBuilder builder = new SAXBuilder();
		// No se resuelven entidades ni DTD externas
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		CfdImportacionTO cfd = new CfdImportacionTO();
		
		// Assigned on each call because the private helpers below resolve child elements through
		// these fields rather than through parameters.
		defaultNS = Namespace.getNamespace("http://www.sat.gob.mx/cfd/3");
		timbreNS = Namespace.getNamespace("http://www.sat.gob.mx/TimbreFiscalDigital");
		nominaNS = Namespace.getNamespace("http://www.sat.gob.mx/nomina");
		nomina12NS = Namespace.getNamespace("http://www.sat.gob.mx/nomina12");
		impLocalNS = Namespace.getNamespace("http://www.sat.gob.mx/implocal");
		
		InputStream xml = null;
		
		try {
			xml = Storage.getInstance().getFile(rutaXML);
			// BOMInputStream drops a leading byte order mark, so the SAX parser sees the XML
			// declaration as the first bytes.
			BOMInputStream bomIS = new BOMInputStream(xml);
			Document comprobante = builder.build(bomIS);
			Element root = comprobante.getRootElement();

			// Root attributes go first because the tipoDeComprobante they set is needed for the
			// type lookup below; the complement goes last because it sets the stamp and payroll
			// data the scheme choice and seal check depend on.
			setAtributosComprobante(cfd, root, session);
			setEmisorComprobante(cfd, root.getChild("Emisor", defaultNS));
			setReceptorComprobante(cfd, root.getChild("Receptor", defaultNS));
			setConceptosComprobante(cfd, root.getChild("Conceptos", defaultNS));
			setImpuestosComprobante(cfd, root.getChild("Impuestos", defaultNS));
			// Throws MissingNodeException when Complemento or its TimbreFiscalDigital is absent,
			// which guarantees getTimbreFiscal() is non-null by the time validateSelloTimbre runs.
			setComplementoComprobante(cfd, root.getChild("Complemento", defaultNS));

			cfd.setIdTipoComprobante(TipoComprobante.getTipo33(cfd.gettipoDeComprobante()));
			
			// Se determina el esquema del comprobante
			if(cfd.getFolioOriginal() != null && !cfd.getFolioOriginal().isEmpty()) {
				cfd.setEsquema(TiposComprobante.PARCIALIDAD_CFDI.getTipo());
			}else if(cfd.getCfdNominaComplementoTO()!=null) {
				cfd.setEsquema(TiposComprobante.RECIBO_NOMINA.getTipo());
			}else if(cfd.getCfdNominaComplementoTO()==null && cfd.getIdTipoComprobante()==TipoComprobante.EGRESO.getTipo()){
				cfd.setEsquema(TiposComprobante.NOTA_CREDITO_CFDI.getTipo());
			}else{
				cfd.setEsquema(TiposComprobante.CFDI.getTipo());
			}
			
			xml.close();
			
			// The stamp check runs only after the whole document has been mapped, so a structural
			// failure is reported before a seal mismatch.
			if(!validateSelloTimbre(cfd)) throw new InvalidTimbreException("El timbre no corresponde al documento");
	
			return cfd;
		} catch (InvalidTimbreException | MissingNodeException e) {
			log.error(e.getMessage() + " - ruta: " + rutaXML);
			
			throw e;
		} catch (InvalidXMLException e) {
			log.error(e.getMessage() + " - ruta: " + rutaXML, e);
			
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage() + " - ruta: " + rutaXML, e);
			
			throw new InvalidXMLException(e.getMessage(), e);
		}
	}

	/**
	 * Returns true only when the Sello string from the root equals the SelloCFD string in the
	 * stamp character for character; no whitespace is trimmed, so an extra space on either side is
	 * a mismatch.
	 */
	private boolean validateSelloTimbre(CfdImportacionTO cfd) {
		boolean result = false;
		
		if(cfd.getsello().equals(cfd.getTimbreFiscal().getSelloCFD())) {
			result = true;
		}
		
		return result;
	}

	/**
	 * Copies the root Comprobante attributes into cfd. Version, Fecha, SubTotal, Total,
	 * TipoDeComprobante, Sello, NoCertificado and Certificado are required; the rest are optional
	 * and left unset when absent.
	 */
	private void setAtributosComprobante(CfdImportacionTO cfd, Element root, DBSessionTO session) throws ParseException, DataConversionException {
		cfd.setversion(root.getAttribute("Version").getValue());
		
		String serie = root.getAttributeValue("Serie");
		// A missing or empty Serie is stored as the literal "Sin Serie", so later code never sees
		// a null or empty serie.
		if(serie != null && !serie.isEmpty())
			cfd.setSerie(serie);
		else
			cfd.setSerie("Sin Serie");
		
		Attribute folio = root.getAttribute("Folio");
		if(folio != null)
			cfd.setFolio(folio.getValue());
		
		// Parsed with the formatFechaCFD pattern; a date in another layout throws
		// DateTimeParseException, which importXML wraps.
		cfd.setFecha(LocalDateTime.parse(root.getAttribute("Fecha").getValue(), formatFechaCFD));
		
		// FormaPago is stored only when present and non-empty, so an empty attribute leaves the
		// field at its default.
		if (root.getAttribute("FormaPago") != null
				&& root.getAttribute("FormaPago").getValue().length() > 0 )
			cfd.setformaDePago(root.getAttribute("FormaPago").getValue());
		
		String condicionesDePago = root.getAttributeValue("CondicionesDePago");
		if(condicionesDePago != null)
			cfd.setcondicionesDePago(condicionesDePago);

		// MetodoPago and LugarExpedicion are copied as-is and may be null when the attribute is
		// missing.
		cfd.setmetodoDePago(root.getAttributeValue("MetodoPago"));

		Attribute moneda = root.getAttribute("Moneda");
		if(moneda != null)
			cfd.setMoneda(new MonedaBLImp().getMonedaByCodigo(moneda.getValue(), session));
		
		Attribute tc = root.getAttribute("TipoCambio");
		if(tc != null && tc.getValue() != null && !tc.getValue().isEmpty()) {
			BigDecimal tipoCambio = null;
			
			try {
				tipoCambio = new BigDecimal(tc.getValue().trim());
			} catch(Exception e) {
				cfd.setTipoCambio(null);
			}
			
			cfd.setTipoCambio(tipoCambio);
		}
		
		// Money totals are trimmed, then rounded to SCALE decimals with ROUNDING_MODE, so the
		// stored value may differ in scale from the XML text.
		cfd.setSubtotal(new BigDecimal(root.getAttribute("SubTotal").getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));
		
		if (root.getAttribute("Descuento") != null)
			cfd.setDescuentoTotal(new BigDecimal(root.getAttribute("Descuento").getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));		
		
		if (root.getAttribute("MotivoDescuento") != null)
			cfd.setmotivodescuento(root.getAttribute("MotivoDescuento").getValue());

		cfd.setTotal(new BigDecimal(root.getAttribute("Total").getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));
		// totalFormato keeps the trimmed original text, so a Total of "1160.0" is kept as written
		// here while the BigDecimal in setTotal carries SCALE decimals.
		cfd.settotalFormato(root.getAttribute("Total").getValue().trim());
		
		cfd.settipoDeComprobante(root.getAttribute("TipoDeComprobante").getValue());
		
		cfd.setsello(root.getAttribute("Sello").getValue());
		cfd.setnoCertificado(root.getAttribute("NoCertificado").getValue());
		cfd.setcertificado(root.getAttribute("Certificado").getValue());

		cfd.setLugarExpedicion(root.getAttributeValue("LugarExpedicion"));

		Attribute numCta = root.getAttribute("NumCtaPago");
		if (numCta != null)
			cfd.setNumeroCuentaReceptor(numCta.getValue());

		// The four *FolioFiscalOrig attributes describe an original document; a non-empty
		// FolioFiscalOrig later selects the partial-payment scheme in importXML.
		Attribute folioOrig = root.getAttribute("FolioFiscalOrig");
		if(folioOrig != null)
			cfd.setFolioOriginal(folioOrig.getValue());

		Attribute serieOrig = root.getAttribute("SerieFolioFiscalOrig");
		if(serieOrig != null)
			cfd.setSerieOriginal(serieOrig.getValue());

		Attribute fechaOrig = root.getAttribute("FechaFolioFiscalOrig");
		if(fechaOrig != null)
			cfd.setFechaOriginal(LocalDateTime.parse(fechaOrig.getValue(), formatFechaCFD));

		Attribute montoOrig = root.getAttribute("MontoFolioFiscalOrig");
		// Unlike the other amounts, MontoFolioFiscalOrig is stored without rescaling.
		if(montoOrig != null)
			cfd.setMontoOriginal(new BigDecimal(montoOrig.getValue().trim()));
	}

	/**
	 * Rfc is required; the Emisor node itself must exist, since a missing node makes element null
	 * and the first line throws.
	 */
	private void setEmisorComprobante(CfdImportacionTO cfd, Element element) {
		cfd.setRfcEmisor(element.getAttribute("Rfc").getValue());
		Attribute nombre = element.getAttribute("Nombre");
		if (nombre != null)
			cfd.setrazonSocialEmisor(nombre.getValue());

		Element domFiscal = element.getChild("DomicilioFiscal", defaultNS);
		// DomicilioFiscal uses the strict mapper that requires Calle, Municipio, Estado, Pais and
		// CodigoPostal, and fills the address object returned by getDireccionFiscalEmisor in
		// place.
		if(domFiscal != null)
			setDireccionFiscal(cfd.getDireccionFiscalEmisor(), domFiscal);

		Element expedidoEn = element.getChild("ExpedidoEn", defaultNS);
		// ExpedidoEn is mapped leniently, where only Pais is required, into the billing address
		// object.
		if(expedidoEn != null)
			setDireccion(cfd.getDireccionFacturacion(), expedidoEn);
		
		String regimen = element.getAttributeValue("RegimenFiscal");
		if(regimen != null)
			cfd.setRegimenFiscal(regimen);
	}

	/**
	 * Strict address mapping: Calle, Municipio, Estado, Pais and CodigoPostal must be present or a
	 * NullPointerException is thrown; the other fields are set only when present, so existing
	 * values in the DTO are kept.
	 */
	private void setDireccionFiscal(DireccionDTO direccion, Element element) {
		direccion.setCalle(element.getAttribute("Calle").getValue());
		
		String noExterior = element.getAttributeValue("NoExterior");
		if(noExterior != null)
			direccion.setNumExterior(noExterior);
		
		String noInterior = element.getAttributeValue("NoInterior");
		if(noInterior != null)
			direccion.setNumInterior(noInterior);

		String colonia = element.getAttributeValue("Colonia");
		if(colonia != null)
			direccion.setColonia(colonia);
		
		String localidad = element.getAttributeValue("Localidad");
		if(localidad != null)
			direccion.setLocalidad(localidad);

		String referencia = element.getAttributeValue("Referencia");
		if(referencia != null)
			direccion.setReferencia(referencia);
		
		direccion.getMunicipio().setmunicipio(element.getAttribute("Municipio").getValue());
		direccion.getEstado().setestado(element.getAttribute("Estado").getValue());
		direccion.getPais().setpais(element.getAttribute("Pais").getValue());
		direccion.setCodigoPostal(element.getAttribute("CodigoPostal").getValue());
	}

	/**
	 * Lenient address mapping: every field is optional except Pais, and absent attributes leave
	 * the DTO's current values untouched.
	 */
	private void setDireccion(DireccionDTO direccion, Element element) {
		
		String calle = element.getAttributeValue("Calle");
		if(calle != null)
			direccion.setCalle(calle);
		
		String noExterior = element.getAttributeValue("NoExterior");
		if(noExterior != null)
			direccion.setNumExterior(noExterior);
		
		String noInterior = element.getAttributeValue("NoInterior");
		if(noInterior != null)
			direccion.setNumInterior(noInterior);

		String colonia = element.getAttributeValue("Colonia");
		if(colonia != null)
			direccion.setColonia(colonia);

		String localidad = element.getAttributeValue("Localidad");
		if(localidad != null)
			direccion.setLocalidad(localidad);

		String referencia = element.getAttributeValue("Referencia");
		if(referencia != null)
			direccion.setReferencia(referencia);


		String municipio = element.getAttributeValue("Municipio");
		if(municipio != null)
			direccion.getMunicipio().setmunicipio(municipio);

		String estado = element.getAttributeValue("Estado");
		if(estado != null)
			direccion.getEstado().setestado(estado);

		direccion.getPais().setpais(element.getAttribute("Pais").getValue());

		String cp = element.getAttributeValue("CodigoPostal");
		if(cp != null)
			direccion.setCodigoPostal(cp);
	}

	/**
	 * Rfc is required and Nombre is optional; the Domicilio child goes through the lenient mapper
	 * into the receiver address.
	 */
	private void setReceptorComprobante(CfdImportacionTO cfd, Element element) {
		cfd.setRfcReceptor(element.getAttribute("Rfc").getValue());
		Attribute nombre = element.getAttribute("Nombre");
		if (nombre != null)
			cfd.setrazonSocialReceptor(nombre.getValue());

		Element direccion = element.getChild("Domicilio", defaultNS);
		if (direccion != null)
			setDireccion(cfd.getDireccionReceptor(), direccion);
	}

	/**
	 * The Conceptos node is required, since a null element fails here. Items are appended in
	 * document order to the list returned by getConceptos.
	 */
	private void setConceptosComprobante(CfdImportacionTO cfd, Element element) throws DataConversionException, ParseException {
		for(Object concepto : element.getChildren("Concepto", defaultNS)) {
			cfd.getConceptos().add(setConceptoComprobante((Element)concepto));
		}
	}

	/**
	 * Builds one line item. Cantidad, ClaveUnidad, Descripcion, ValorUnitario and Importe are
	 * required; Unidad and NoIdentificacion are optional.
	 */
	private CfdConceptoTO setConceptoComprobante(Element element) throws DataConversionException, ParseException { 
		CfdConceptoTO cfdConcepto = new CfdConceptoTO();
		// Cantidad is read as a double and converted with BigDecimal.valueOf, which goes through
		// Double.toString: "2" becomes 2.0 and non-numeric text throws DataConversionException.
		cfdConcepto.setCantidad(BigDecimal.valueOf(element.getAttribute("Cantidad").getDoubleValue()));
		
		if(element.getAttribute("Unidad") != null)
			cfdConcepto.setUnidad(element.getAttribute("Unidad").getValue());
		
		String claveUnidad = element.getAttribute("ClaveUnidad").getValue();
		cfdConcepto.setCodigoUnidad(claveUnidad);
		
		Attribute noIdentificacion = element.getAttribute("NoIdentificacion");
		if(noIdentificacion != null)
			cfdConcepto.setNoIdentificacion(noIdentificacion.getValue());
		
		cfdConcepto.setDescripcion(element.getAttribute("Descripcion").getValue());
		// ValorUnitario keeps the precision written in the XML, while Importe is rounded to SCALE
		// decimals.
		cfdConcepto.setValorUnitario(new BigDecimal(element.getAttribute("ValorUnitario").getValue().trim()));
		cfdConcepto.setImporte(new BigDecimal(element.getAttribute("Importe").getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));
		
		
		// Each InformacionAduanera child becomes one customs entry on the item, in document order.
		List<?> aduanas = element.getChildren("InformacionAduanera", defaultNS);
		if(aduanas != null) {
			for(Object aduana : aduanas) {
				cfdConcepto.getAduanas().add(setInformacionAduanera((Element)aduana));
			}
		}
		
		return cfdConcepto;
	}

	/**
	 * NumeroPedimento is copied even when absent (null); Fecha is parsed with formatFechaAduana
	 * and Aduana is optional.
	 */
	private CfdAduanaTO setInformacionAduanera(Element element) throws ParseException {
		CfdAduanaTO aduana = new CfdAduanaTO();
		aduana.setNumero(element.getAttributeValue("NumeroPedimento"));
		Attribute fechaAduana = element.getAttribute("Fecha");
		if(fechaAduana != null)
			aduana.setFecha(LocalDate.parse(fechaAduana.getValue(), formatFechaAduana));
		
		Attribute aduanaE = element.getAttribute("Aduana");
		if(aduanaE != null)
			aduana.setAduana(aduanaE.getValue());
		
		return aduana;
	}

	/**
	 * The Impuestos node is optional. Retention details are read only when TotalImpuestosRetenidos
	 * is present, and transfer details only when TotalImpuestosTrasladados is present; otherwise
	 * their child lists are ignored.
	 */
	private void setImpuestosComprobante(CfdImportacionTO cfd, Element element) throws DataConversionException {
		if(element != null) {
			if(element.getAttribute("TotalImpuestosRetenidos")!=null) {
				Attribute totalImpuestosRetenidos = element.getAttribute("TotalImpuestosRetenidos");
			if (totalImpuestosRetenidos != null) {
						cfd.settotalImpuestosRetenidos(new BigDecimal(totalImpuestosRetenidos.getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));
				}
				Element retenciones = element.getChild("Retenciones", defaultNS);
				// Retentions are appended to the shared impuestos list before transfers, and each
				// entry is marked RETENCION or TRASLADO so the caller can tell them apart.
				setTotalImpuestosRetenidos(cfd, retenciones);
			}

			if(element.getAttribute("TotalImpuestosTrasladados")!=null) {
				
				Attribute totalImpuestosTrasladados = element.getAttribute("TotalImpuestosTrasladados");
				if (totalImpuestosTrasladados != null) {
						cfd.settotalImpuestosTrasladados(new BigDecimal(totalImpuestosTrasladados.getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));
				}
				Element traslados = element.getChild("Traslados", defaultNS);
				setTotalImpuestosTrasladados(cfd, traslados);
			}
		}
	}

	/**
	 * Adds one CfdImpuestoTO per Traslado child; a missing Traslados node adds nothing.
	 */
	private void setTotalImpuestosTrasladados(CfdImportacionTO cfd, Element traslados) throws DataConversionException {
		if(traslados != null) {
			List<?> listaTraslados = traslados.getChildren("Traslado", defaultNS);
			if(listaTraslados != null) {
				for(Object traslado : listaTraslados) {
					CfdImpuestoTO tra = setImpuestoTrasladado((Element) traslado);
					cfd.getImpuestos().add(tra);
				}
			}
		}
	}

	/**
	 * Adds one CfdImpuestoTO per Retencion child; a missing Retenciones node adds nothing.
	 */
	private void setTotalImpuestosRetenidos(CfdImportacionTO cfd, Element retenciones) throws DataConversionException {
		if(retenciones != null) {
			List<?> listaRetenciones = retenciones.getChildren("Retencion", defaultNS);
			if(listaRetenciones != null) {
				for(Object retencion : listaRetenciones) {
					CfdImpuestoTO ret = setImpuestoRetenido((Element) retencion);
					cfd.getImpuestos().add(ret);
				}
			}
		}
	}

	/**
	 * The SAT tax key in Impuesto is translated through TipoImpuestoSAT into its description; a
	 * retention carries no rate, only a rounded Importe.
	 */
	private CfdImpuestoTO setImpuestoRetenido(Element element) throws DataConversionException {
		CfdImpuestoTO impuesto = new CfdImpuestoTO();
		impuesto.setTipoImpuesto(TipoImpuesto.RETENCION);
		impuesto.setImpuesto(TipoImpuestoSAT.getByClave(element.getAttribute("Impuesto").getValue()).getDescripcion());
		impuesto.setImporte(new BigDecimal(element.getAttribute("Importe").getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));

		return impuesto;
	}

	/**
	 * Like a retention, but TasaOCuota is also required and stored unscaled as the rate.
	 */
	private CfdImpuestoTO setImpuestoTrasladado(Element element) throws DataConversionException {
		CfdImpuestoTO impuesto = new CfdImpuestoTO();
		impuesto.setTipoImpuesto(TipoImpuesto.TRASLADO);
		impuesto.setImpuesto(TipoImpuestoSAT.getByClave(element.getAttribute("Impuesto").getValue()).getDescripcion());
		impuesto.setTasa(new BigDecimal(element.getAttribute("TasaOCuota").getValue().trim()));
		impuesto.setImporte(new BigDecimal(element.getAttribute("Importe").getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));
		
		return impuesto;
	}

	/**
	 * Complemento is mandatory. The stamp is read first and throws if missing; then both payroll
	 * importers receive the same element, the 1.1 one with nominaNS and the 1.2 one with
	 * nomina12NS, before optional local taxes are read.
	 */
	private void setComplementoComprobante(CfdImportacionTO cfd, Element element) throws DataConversionException, ParseException, InvalidXMLException {
		if(element != null) {
			setComplementoTimbreFiscalDigital(cfd, element);
			CfdComplementoNomina12Importer nomina12Exporter = new CfdComplementoNomina12Importer(nomina12NS);
			CfdComplementoNomina11Importer nomina11Exporter = new CfdComplementoNomina11Importer(nominaNS);
			nomina11Exporter.setComplementoNomina(cfd, element);
			nomina12Exporter.setComplementoNomina12(cfd, element);
			
			setComplementoImpuestosLocales(cfd, element);
		} else {
			throw new MissingNodeException("El comprobante no contiene el nodo Complemento"); 
		}
	}

	/**
	 * All five stamp attributes are required; FechaTimbrado is kept as the raw string rather than
	 * parsed.
	 */
	private void setComplementoTimbreFiscalDigital(CfdImportacionTO cfd, Element element) throws MissingNodeException {
		Element tfd = element.getChild("TimbreFiscalDigital", timbreNS);
		if(tfd != null) {
			CfdiTimbradoTO timbre = new CfdiTimbradoTO();

			timbre.setUuid(tfd.getAttribute("UUID").getValue());
			timbre.setFechaTimbrado(tfd.getAttribute("FechaTimbrado").getValue());
			timbre.setSelloCFD(tfd.getAttribute("SelloCFD").getValue());
			timbre.setNumeroCertificadoSAT(tfd.getAttribute("NoCertificadoSAT").getValue());
			timbre.setSelloSAT(tfd.getAttribute("SelloSAT").getValue());
			
			cfd.setTimbreFiscal(timbre);
		} else {
			throw new MissingNodeException("El comprobante no contiene el nodo Timbre Fiscal Digital"); 
		}
	}

	/**
	 * ImpuestosLocales is optional; when present, TotaldeTraslados and TotaldeRetenciones are
	 * required and stored without trimming or rescaling, so a value with surrounding spaces throws
	 * NumberFormatException.
	 */
	private void setComplementoImpuestosLocales(CfdImportacionTO cfd, Element element) throws DataConversionException {
		Element impLocal = element.getChild("ImpuestosLocales", impLocalNS);
		if(impLocal != null) {
			cfd.setTotalTrasladosLocales(new BigDecimal(impLocal.getAttribute("TotaldeTraslados").getValue()));
			cfd.setTotalRetencionesLocales(new BigDecimal(impLocal.getAttribute("TotaldeRetenciones").getValue()));
			// Local retentions are added to impuestosLocales before local transfers.
			setTotalImpuestosLocalesRetenidos(cfd, impLocal);
			setTotalImpuestosLocalesTrasladados(cfd, impLocal);
		}
	}

	private void setTotalImpuestosLocalesRetenidos(CfdImportacionTO cfd, Element retenciones) throws DataConversionException {
		if(retenciones != null) {
			List<?> listaRetenciones = retenciones.getChildren("RetencionesLocales", impLocalNS);
			if(listaRetenciones != null) {
				for(Object retencion : listaRetenciones) {
					CfdImpuestoTO ret = setImpuestoLocalRetenido((Element) retencion);
					cfd.getImpuestosLocales().add(ret);
				}
			}
		}
	}

	/**
	 * Receives the ImpuestosLocales element and adds one entry per TrasladosLocales child.
	 */
	private void setTotalImpuestosLocalesTrasladados(CfdImportacionTO cfd, Element retenciones) throws DataConversionException {
		if(retenciones != null) {
			List<?> listaRetenciones = retenciones.getChildren("TrasladosLocales", impLocalNS);
			if(listaRetenciones != null) {
				for(Object retencion : listaRetenciones) {
					CfdImpuestoTO ret = setImpuestoLocalTrasladado((Element) retencion);
					cfd.getImpuestosLocales().add(ret);
				}
			}
		}
	}

	/**
	 * Local taxes use "LOCAL" as the tax name and keep the locally named tax in descripcion; the
	 * rate is parsed untrimmed and Importe is trimmed but not rescaled.
	 */
	private CfdImpuestoTO setImpuestoLocalRetenido(Element element) throws DataConversionException {
		CfdImpuestoTO impuesto = new CfdImpuestoTO();
		impuesto.setTipoImpuesto(TipoImpuesto.RETENCION);
		impuesto.setDescripcion(element.getAttribute("ImpLocRetenido").getValue());
		impuesto.setImpuesto("LOCAL");
		impuesto.setTasa(new BigDecimal(element.getAttribute("TasadeRetencion").getValue()));
		impuesto.setImporte(new BigDecimal(element.getAttribute("Importe").getValue().trim()));

		return impuesto;
	}

	/**
	 * Mirrors the local retention mapping with the ImpLocTrasladado and TasadeTraslado attributes
	 * and type TRASLADO.
	 */
	private CfdImpuestoTO setImpuestoLocalTrasladado(Element element) throws DataConversionException {
		CfdImpuestoTO impuesto = new CfdImpuestoTO();
		impuesto.setTipoImpuesto(TipoImpuesto.TRASLADO);
		impuesto.setDescripcion(element.getAttribute("ImpLocTrasladado").getValue());
		impuesto.setImpuesto("LOCAL");
		impuesto.setTasa(new BigDecimal(element.getAttribute("TasadeTraslado").getValue()));
		impuesto.setImporte(new BigDecimal(element.getAttribute("Importe").getValue().trim()));
		
		return impuesto;
	}
}
