/*
 * Reads a version 2 CFD XML document from storage into a CfdImportacionTO. The file is first
 * checked against a set of bundled XSD schemas and then parsed with JDOM. The root element and its
 * Emisor, Receptor, Conceptos and Impuestos children are each copied into the transfer object by
 * one private helper. Every helper looks up children through the defaultNS field, which importXML
 * sets before any of them runs. Required attributes are read with getAttribute(...).getValue(), so
 * a missing one raises a NullPointerException that importXML wraps in InvalidXMLException, as it
 * does any other parsing or number error.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.to.CfdAduanaTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;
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

public class CfdXMLImporter extends ComprobanteXMLImporter implements IComprobanteXMLImporter {
	private final static Logger logger = LoggerFactory.getLogger(CfdXMLImporter.class);
	/**
	 * Namespace of the CFD elements, assigned at the start of each importXML call and read by
	 * every child lookup below, so the helpers must not run before it is set. As an instance field
	 * it is shared by all calls on the same importer object.
	 */
	protected Namespace defaultNS;

	/**
	 * Returns the same URI that importXML assigns to defaultNS.
	 */
	@Override
	public String getNamespaceUri() {
		return "http://www.sat.gob.mx/cfd/2";
	}

	/**
	 * Validates, parses and maps one stored XML file; esNomina and session are not read here.
	 * Every failure surfaces as InvalidXMLException: one thrown by validation passes through
	 * unchanged, and anything else is logged and wrapped with its message.
	 */
	@Override
	public CfdImportacionTO importXML(StorageRequest xmlFile, Boolean esNomina, DBSessionTO session)
			throws InvalidXMLException {
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		CfdImportacionTO cfd = new CfdImportacionTO();
		defaultNS = Namespace.getNamespace("http://www.sat.gob.mx/cfd/2");

		try {
			// Validation runs on the stored file before parsing, so an invalid document stops here
			// and no field of cfd is filled. The base cfdv2 schema is passed together with the
			// other bundled schemas.
			validateXMLSchema(xmlFile, new String[] { "/com/obvivia/facturable/comprobantesFiscales/sellado/cfdv2.xsd",
					"/com/obvivia/facturable/comprobantesFiscales/sellado/ecc.xsd",
					"/com/obvivia/facturable/comprobantesFiscales/sellado/donat.xsd",
					"/com/obvivia/facturable/comprobantesFiscales/sellado/Divisas.xsd",
					"/com/obvivia/facturable/comprobantesFiscales/sellado/ecb.xsd",
					"/com/obvivia/facturable/comprobantesFiscales/sellado/implocal.xsd",
					"/com/obvivia/facturable/comprobantesFiscales/sellado/detallista.xsd",
					"/com/obvivia/facturable/comprobantesFiscales/sellado/iedu.xsd",
					"/com/obvivia/facturable/comprobantesFiscales/sellado/psgcfdsp.xsd",
					"/com/obvivia/facturable/comprobantesFiscales/sellado/terceros.xsd"

			});

			// The stream used for parsing is opened only after validation has passed, from the
			// same StorageRequest.
			InputStream xml = Storage.getInstance().getFile(xmlFile);
			// Skip a possible byte order mark before parsing
			BOMInputStream bomIS = new BOMInputStream(xml);
			Document comprobante = builder.build(bomIS);

			Element root = comprobante.getRootElement();

			// Root attributes are set first because tipoDeComprobante, which is read back at the
			// end, comes from them. An absent Emisor, Receptor, Conceptos or Impuestos child
			// yields null, which fails inside its helper and ends as an InvalidXMLException.
			setAtributosComprobante(cfd, root);
			// Emisor
			setEmisorComprobante(cfd, root.getChild("Emisor", defaultNS));
			// Receptor
			setReceptorComprobante(cfd, root.getChild("Receptor", defaultNS));
			// Conceptos
			setConceptosComprobante(cfd, root.getChild("Conceptos", defaultNS));
			// Impuestos
			setImpuestosComprobante(cfd, root.getChild("Impuestos", defaultNS));
			// Complemento
			setComplementoComprobante(cfd, root.getChild("Complemento", defaultNS));
			// Addenda
			setAddendaComprobante(cfd, root.getChild("Addeda", defaultNS));

			// Converts the tipoDeComprobante string just copied from the root into the id held by
			// TipoComprobante.
			cfd.setIdTipoComprobante(TipoComprobante.getTipo(cfd.gettipoDeComprobante()));

			// A non-null original folio selects PARCIALIDAD_CFD; otherwise the schema is CFD. None
			// of the helpers in this class sets the original folio.
			if (cfd.getFolioOriginal() != null)
				cfd.setEsquema(TiposComprobante.PARCIALIDAD_CFD.getTipo());
			else
				cfd.setEsquema(TiposComprobante.CFD.getTipo());

			xml.close();
		} catch (InvalidXMLException ex) {
			throw ex;
		} catch (Exception e) {
			// Covers JDOM, IO, date and number errors, plus the NullPointerException raised when a
			// required attribute or element is absent.
			logger.error(e.getMessage(), e);
			throw new InvalidXMLException(e.getMessage(), e);
		}

		return cfd;
	}

	/**
	 * Copies the root attributes. version, folio, fecha, formaDePago, subTotal, total,
	 * tipoDeComprobante, sello and noCertificado are required. The others are set only when
	 * present, which leaves the object's defaults in place otherwise.
	 */
	private void setAtributosComprobante(CfdImportacionTO cfd, Element root)
			throws ParseException, DataConversionException {
		cfd.setversion(root.getAttribute("version").getValue());

		String serie = root.getAttributeValue("serie");
		// A missing or empty serie is stored as the text Sin Serie, so later code never sees null
		// or empty here.
		if (serie == null || serie.isEmpty()) cfd.setSerie("Sin Serie");
		else cfd.setSerie(serie);
		
		cfd.setFolio(root.getAttribute("folio").getValue());
		// fecha must match formatFechaCFD; a DateTimeParseException from here is wrapped by
		// importXML.
		cfd.setFecha(LocalDateTime.parse(root.getAttribute("fecha").getValue(), formatFechaCFD));

		cfd.setformaDePago(root.getAttribute("formaDePago").getValue());
		String condicionesDePago = root.getAttributeValue("condicionesDePago");
		if (condicionesDePago != null) cfd.setcondicionesDePago(condicionesDePago);

		String metodoDePago = root.getAttributeValue("metodoDePago");
		if (metodoDePago != null) cfd.setmetodoDePago(metodoDePago);

		// Amounts are trimmed because new BigDecimal rejects surrounding whitespace. The text
		// keeps its scale, so a subTotal of 100.50 stays at two decimals.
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
		if (certificado != null) cfd.setcertificado(certificado);
	}

	/**
	 * nombre and rfc are required, and DomicilioFiscal must exist because it is read with the
	 * strict address rules. ExpedidoEn is optional and fills the billing address with the lenient
	 * rules.
	 */
	private void setEmisorComprobante(CfdImportacionTO cfd, Element element) {
		cfd.setrazonSocialEmisor(element.getAttribute("nombre").getValue());

		cfd.setRfcEmisor(element.getAttribute("rfc").getValue());

		setDireccionFiscal(cfd.getDireccionFiscalEmisor(), element.getChild("DomicilioFiscal", defaultNS));

		Element expedidoEn = element.getChild("ExpedidoEn", defaultNS);
		if (expedidoEn != null)
			setDireccion(cfd.getDireccionFacturacion(), expedidoEn);
	}

	/**
	 * Strict form: calle, municipio, estado, pais and codigoPostal must be present, and the rest
	 * are optional. The DireccionDTO must already hold its municipio, estado and pais objects,
	 * since they are fetched and filled here, not created.
	 */
	private void setDireccionFiscal(DireccionDTO direccion, Element element) {
		direccion.setCalle(element.getAttribute("calle").getValue());
		String noExterior = element.getAttributeValue("noExterior");
		if (noExterior != null)
			direccion.setNumExterior(noExterior);
		String noInterior = element.getAttributeValue("noInterior");
		if (noInterior != null)
			direccion.setNumInterior(noInterior);
		String colonia = element.getAttributeValue("colonia");
		if (colonia != null)
			direccion.setColonia(colonia);
		String localidad = element.getAttributeValue("localidad");
		if (localidad != null)
			direccion.setLocalidad(localidad);
		String referencia = element.getAttributeValue("referencia");
		if (referencia != null)
			direccion.setReferencia(referencia);
		direccion.getMunicipio().setmunicipio(element.getAttribute("municipio").getValue());
		direccion.getEstado().setestado(element.getAttribute("estado").getValue());
		direccion.getPais().setpais(element.getAttribute("pais").getValue());
		direccion.setCodigoPostal(element.getAttribute("codigoPostal").getValue());
	}

	/**
	 * Lenient form: only pais is required. Any absent attribute leaves the existing value in the
	 * DTO untouched.
	 */
	private void setDireccion(DireccionDTO direccion, Element element) {
		String calle = element.getAttributeValue("calle");
		if (calle != null)
			direccion.setCalle(calle);
		String noExterior = element.getAttributeValue("noExterior");
		if (noExterior != null)
			direccion.setNumExterior(noExterior);
		String noInterior = element.getAttributeValue("noInterior");
		if (noInterior != null)
			direccion.setNumInterior(noInterior);
		String colonia = element.getAttributeValue("colonia");
		if (colonia != null)
			direccion.setColonia(colonia);
		String localidad = element.getAttributeValue("localidad");
		if (localidad != null)
			direccion.setLocalidad(localidad);
		String referencia = element.getAttributeValue("referencia");
		if (referencia != null)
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

	/**
	 * rfc is required and nombre is optional. The Domicilio child must still exist, because
	 * setDireccion reads pais from it.
	 */
	private void setReceptorComprobante(CfdImportacionTO cfd, Element element) {
		cfd.setRfcReceptor(element.getAttribute("rfc").getValue());

		Attribute nombre = element.getAttribute("nombre");
		if (nombre != null)
			cfd.setrazonSocialReceptor(nombre.getValue());

		setDireccion(cfd.getDireccionReceptor(), element.getChild("Domicilio", defaultNS));
	}

	@SuppressWarnings("unchecked")
	private void setConceptosComprobante(CfdImportacionTO cfd, Element element)
			throws DataConversionException, ParseException {
		// Concepto elements are appended in document order. This JDOM API returns a raw list,
		// hence the cast of each child.
		for (Object concepto : element.getChildren("Concepto", defaultNS)) {
			cfd.getConceptos().add(setConceptoComprobante((Element) concepto));
		}
	}

	private CfdConceptoTO setConceptoComprobante(Element element) throws DataConversionException, ParseException {
		CfdConceptoTO cfdConcepto = new CfdConceptoTO();
		// Unlike the other amounts, cantidad goes through a double: 1.10 becomes BigDecimal 1.1
		// via Double.toString. A non-numeric value throws DataConversionException.
		cfdConcepto.setCantidad(BigDecimal.valueOf(element.getAttribute("cantidad").getDoubleValue()));
		Attribute unidad = element.getAttribute("unidad");
		if (unidad != null)
			cfdConcepto.setUnidad(unidad.getValue());
		Attribute noIdentificacion = element.getAttribute("noIdentificacion");
		if (noIdentificacion != null)
			cfdConcepto.setNoIdentificacion(noIdentificacion.getValue());
		cfdConcepto.setDescripcion(element.getAttribute("descripcion").getValue());
		cfdConcepto.setValorUnitario(new BigDecimal(element.getAttribute("valorUnitario").getValue().trim()));
		cfdConcepto.setImporte(new BigDecimal(element.getAttribute("importe").getValue().trim()));

		@SuppressWarnings("unchecked")
		List<?> aduanas = element.getChildren("InformacionAduanera", defaultNS);
		// Each InformacionAduanera entry adds one CfdAduanaTO, and a concept without any keeps its
		// list as CfdConceptoTO created it.
		if (aduanas != null) {
			for (Object aduana : aduanas) {
				cfdConcepto.getAduanas().add(setInformacionAduanera((Element) aduana));
			}
		}
		return cfdConcepto;
	}

	private CfdAduanaTO setInformacionAduanera(Element element) throws ParseException {
		CfdAduanaTO aduana = new CfdAduanaTO();
		aduana.setNumero(element.getAttribute("numero").getValue());

		// Parsed as a LocalDate with formatFechaAduana, not with the date-time formatter used for
		// the root.
		aduana.setFecha(LocalDate.parse(element.getAttribute("fecha").getValue(), formatFechaAduana));

		aduana.setAduana(element.getAttribute("aduana").getValue());

		return aduana;
	}

	/**
	 * The total attributes are read first, then replaced by the sum of the detail lines whenever a
	 * Retenciones or Traslados child exists. Retentions are added to cfd.getImpuestos() before
	 * transfers, so the shared list holds them in that order.
	 */
	private void setImpuestosComprobante(CfdImportacionTO cfd, Element element) throws DataConversionException {
		Attribute totalImpuestosRetenidos = element.getAttribute("totalImpuestosRetenidos");
		if (totalImpuestosRetenidos != null)
			cfd.settotalImpuestosRetenidos(new BigDecimal(totalImpuestosRetenidos.getValue().trim()));
		Attribute totalImpuestosTrasladados = element.getAttribute("totalImpuestosTrasladados");
		if (totalImpuestosTrasladados != null)
			cfd.settotalImpuestosTrasladados(new BigDecimal(totalImpuestosTrasladados.getValue().trim()));

		Element retenciones = element.getChild("Retenciones", defaultNS);
		setTotalImpuestosRetenidos(cfd, retenciones);

		Element traslados = element.getChild("Traslados", defaultNS);
		setTotalImpuestosTrasladados(cfd, traslados);
	}

	@SuppressWarnings("unchecked")
	private void setTotalImpuestosTrasladados(CfdImportacionTO cfd, Element traslados) throws DataConversionException {
		if (traslados != null) {
			List<Element> listaTraslados = traslados.getChildren("Traslado", defaultNS);
			if (listaTraslados != null) {
				// The sum starts at scale 0. For example, adding 16.00 and 8.00 gives 24.00, which
				// overwrites totalImpuestosTrasladados even if the attribute held another value. A
				// Traslados element with no Traslado children still resets the total to 0.
				BigDecimal suma = new BigDecimal(0);
				for (Element traslado : listaTraslados) {
					CfdImpuestoTO tra = setImpuestoTrasladado(traslado);
					cfd.getImpuestos().add(tra);
					suma = suma.add(tra.getImporte());
				}
				cfd.settotalImpuestosTrasladados(suma);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void setTotalImpuestosRetenidos(CfdImportacionTO cfd, Element retenciones) throws DataConversionException {
		if (retenciones != null) {
			List<Element> listaRetenciones = retenciones.getChildren("Retencion", defaultNS);
			if (listaRetenciones != null) {
				// Same summation for retentions. Each retention item carries impuesto and importe
				// only, without a tasa.
				BigDecimal suma = new BigDecimal(0);
				for (Element retencion : listaRetenciones) {
					CfdImpuestoTO ret = setImpuestoRetenido(retencion);
					cfd.getImpuestos().add(ret);
					suma = suma.add(ret.getImporte());
				}
				cfd.settotalImpuestosRetenidos(suma);
			}
		}
	}

	private CfdImpuestoTO setImpuestoRetenido(Element element) throws DataConversionException {
		CfdImpuestoTO impuesto = new CfdImpuestoTO();
		impuesto.setImpuesto(element.getAttribute("impuesto").getValue());
		impuesto.setImporte(new BigDecimal(element.getAttribute("importe").getValue().trim()));
		return impuesto;
	}

	private CfdImpuestoTO setImpuestoTrasladado(Element element) throws DataConversionException {
		CfdImpuestoTO impuesto = new CfdImpuestoTO();
		impuesto.setImpuesto(element.getAttribute("impuesto").getValue());
		// Transferred taxes also require tasa, so a missing one fails the import.
		impuesto.setTasa(new BigDecimal(element.getAttribute("tasa").getValue().trim()));
		impuesto.setImporte(new BigDecimal(element.getAttribute("importe").getValue().trim()));
		return impuesto;
	}

	private void setComplementoComprobante(CfdImportacionTO cfd, Element element) {
	}

	private void setAddendaComprobante(CfdImportacionTO cfd, Element element) {
	}

}
