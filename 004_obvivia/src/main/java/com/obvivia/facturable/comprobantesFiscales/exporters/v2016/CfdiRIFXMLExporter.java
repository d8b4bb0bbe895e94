/*
 * Builds a withholding-and-payments XML document from a RetencionPagoVO, seals it and writes it to
 * storage, reporting the outcome in a ResultadoWS. generaXML drives the sequence:
 * generaComprobanteXML sets the shared defaultNS and builds the root with its Emisor, Receptor,
 * Periodo and Totales children. An empty Complemento node is then appended and, when present,
 * filled with the dividend complement. The original string is generated from that document,
 * agregaSellado signs it and adds Sello and Cert to the root, and persisteXML serializes the
 * result. Stamping exceptions are given a status and rethrown, while other failures become a zero
 * result with a message.
 */
package com.obvivia.facturable.comprobantesFiscales.exporters.v2016;

import com.obvivia.facturable.comprobantesFiscales.GeneradorCadenaOriginal;
import com.obvivia.facturable.comprobantesFiscales.SelladorComprobantes;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.comprobantesFiscales.rif.TipoNacionalidad;
import com.obvivia.facturable.comprobantesFiscales.exceptions.NoCertException;
import com.obvivia.facturable.comprobantesFiscales.exporters.IComprobanteRIPXMLExporter;
import com.obvivia.facturable.comprobantesFiscales.exporters.complementos.DividendoComplementoExporter;
import com.obvivia.facturable.comprobantesFiscales.timbrado.TimbradoExcepcion;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoRetenidoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.vo.RetencionPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.SelladoVO;
import com.obvivia.facturable.crypto.CertificadoException;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ComprobanteServiceBundle;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.text.DecimalFormat;
import java.util.Locale;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class CfdiRIFXMLExporter implements IComprobanteRIPXMLExporter {

	private static final Logger log = LoggerFactory.getLogger(CfdiRIFXMLExporter.class);
	/**
	 * Amount formatter built in the constructor and used for every monetary attribute in Totales
	 * and ImpRetenidos.
	 */
	private DecimalFormat FORMATO_IMPORTE;
	/**
	 * Shared by all instances; here it is used only to test whether the withheld-tax list is
	 * empty.
	 */
	private static GeneralUtils generalUtils = new GeneralUtils();

	private final String UTF8 = "UTF-8";
	/**
	 * Assigned in generaComprobanteXML, so every other element builder and the Complemento node
	 * depend on that method running first.
	 */
	private Namespace defaultNS;

	public CfdiRIFXMLExporter() {
		// English locale, exactly two decimals and no grouping, so 1234.5 becomes "1234.50" and
		// 1234567.891 becomes "1234567.89", with a dot separator whatever the default locale.
		FORMATO_IMPORTE = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.ENGLISH);
		FORMATO_IMPORTE.setMaximumFractionDigits(2);
		FORMATO_IMPORTE.setMinimumFractionDigits(2);
		FORMATO_IMPORTE.setGroupingUsed(false);
	}

	/**
	 * Returns resultado 1 when every step succeeds and 0 with a message for most failures. A
	 * TimbradoExcepcion is instead given a status and rethrown, so no result object reaches the
	 * caller in that case.
	 */
	@Override
	public ResultadoWS generaXML(RetencionPagoVO cfd, DBSessionTO session, VersionComprobante version) throws TimbradoExcepcion {
		ResultadoWS resultadoWS = new ResultadoWS();
		// The success values are set before the try, so they are returned unchanged when nothing
		// throws.
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(Bundle.get(ComprobanteServiceBundle.GENERACION_COMPROBANTE_EXITO));
		Document cfdDocument = new Document();

		try {
			generaComprobanteXML(cfdDocument, cfd, version.toString());

			// Complemento is always appended to the root, even when no complement goes into it.
			Element complemento = new Element("Complemento", defaultNS);
			cfdDocument.getRootElement().addContent(complemento);

			// Same condition as the dividends namespace declaration in generaComprobanteXML; both
			// must stay in step so the namespace is declared exactly when the complement is
			// written.
			if (cfd.getComplementoDividendo() != null && cfd.getComplementoDividendo().isCompleto())
				agregaComplementoDividendos(complemento, cfd);

			//El comprobante ya es generado, con su nodo de complemento, ahora se va a generar la cadena original
			GeneradorCadenaOriginal generadorCadena = new GeneradorCadenaOriginal();
			// The original string is taken after Complemento is in place and before sealing, so it
			// covers the complement but not the Sello and Cert attributes added next.
			cfd.setCadenaOriginal(generadorCadena.generaCadenaOriginal(cfdDocument, version.getXsltCadenaOriginalOffline()));
			agregaSellado(cfdDocument, cfd, session);

			// Persisting runs after sealing so the stored file carries Sello and Cert.
			persisteXML(cfd, cfdDocument, session);
		} catch (TimbradoExcepcion e) {

			// For messages with this prefix, the code and reason are cut out of the message text
			// by fixed offsets.
			if (e.getMessage().startsWith("ERROR POR SAT")) {
				String timbre = e.getMessage();
				int codigo = timbre.indexOf("Codigo");
				// Takes the nine characters that start eight positions after "Codigo". For
				// example, if "Codigo" starts at index 20, the code is characters 28 through 36.
				String Cod = timbre.substring(codigo + 8, codigo + 17);
				String raz = timbre.substring(timbre.indexOf("Razon") + 7);
				// The reason starts seven characters after "Razon" and runs up to, but not
				// including, the next double quote.
				raz = raz.substring(0, raz.indexOf('\"'));

				log.error("ERROR AL INVOCAR SERVICIO TIMBRAR " + Cod, e);
				// Status 2 marks errors parsed from the SAT-prefixed message.
				e.setStatus(2);
				e.setCodigoError(Cod);

				e.setRazonPac(raz);
			} else {
				// Status 1 is used both for this prefix and for the listed error codes below.
				if (e.getMessage().startsWith("ERROR POR WS")) {
					e.setStatus(1);
				} else {
					// Códigos de error conocidos del PAC
					if (e.getCodigoError() != null) {
						// Only codes that appear literally in this list keep their value and get
						// status 1; any other code falls through to the unidentified case.
						if (e.getCodigoError().equals("301") ||
								e.getCodigoError().equals("302") ||
								e.getCodigoError().equals("303") ||
								e.getCodigoError().equals("304") ||
								e.getCodigoError().equals("305") ||
								e.getCodigoError().equals("306") ||
								e.getCodigoError().equals("307") ||
								e.getCodigoError().equals("308") ||
								e.getCodigoError().equals("401") ||
								e.getCodigoError().equals("402") ||
								e.getCodigoError().equals("403") ||
								e.getCodigoError().equals("404") ||
								e.getCodigoError().equals("805") ||
								e.getCodigoError().equals("806") ||
								e.getCodigoError().equals("807") ||
								e.getCodigoError().equals("808") ||
								e.getCodigoError().equals("809") ||
								e.getCodigoError().equals("811") ||
								e.getCodigoError().equals("818") ||
								e.getCodigoError().equals("824") ||
								e.getCodigoError().equals("162") ||
								e.getCodigoError().equals("167") ||
								e.getCodigoError().equals("188") ||
								e.getCodigoError().equals("817") ||
								e.getCodigoError().equals("90") ||
								e.getCodigoError().equals("93") ||
								e.getCodigoError().equals("94") ||
								e.getCodigoError().equals("95") ||
								e.getCodigoError().equals("96") ||
								e.getCodigoError().equals("97") ||
								e.getCodigoError().equals("9999"))
						{
							e.setStatus(1);
						} else {
							// Unlisted codes are replaced by "0" and marked with status 3.
							e.setCodigoError("0");
							e.setStatus(3);
							log.info("Error del PAC no identificado.");
						}
					} else {
						// A missing code is handled the same as an unlisted one.
						e.setCodigoError("0");
						e.setStatus(3);
						log.info("Error del PAC no identificado.");
					}
				}
			}
			// Rethrown after classification, so the caller receives the status, code and reason
			// through the exception.
			throw e;
		} catch (UnsupportedEncodingException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Hubo un problema con el texto enviado al xml");
			log.error(e.getMessage(), e);
		} catch (StorageException | IOException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Hubo un problema al generar el archivo xml");
			log.error(e.getMessage(), e);
		} catch (TransformerException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("No se ha podido generar la cadena.");
			log.error(e.getMessage(), e);
		} catch (GeneralSecurityException | CertificadoException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("No se ha podido generar el sello. \nVerifique la configuracion de los certificados.");
			log.error(e.getMessage(), e);
		} catch (NoCertException e) {
			resultadoWS.setResultado(0);
			log.error(e.getMessage());
			resultadoWS.setMensaje(e.getMessage());
		} catch (Exception e) {
			resultadoWS.setMensaje("Hubo un error al generar el xml");
			resultadoWS.setResultado(0);
			log.error(e.getMessage(), e);
		}
		return resultadoWS;
	}

	/**
	 * En el caso de empezar la generaci&oacute;n desde cero este sera el method para comenzar la generaci&oacute;n del xml
	 */
	private void generaComprobanteXML(Document cfdDocument, RetencionPagoVO cfd, String version) throws Exception {
		Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		// Must be assigned before any element is created, since every builder below reads this
		// field.
		defaultNS = Namespace.getNamespace("retenciones", "http://www.sat.gob.mx/esquemas/retencionpago/1");

		Element elRetenciones = new Element("Retenciones", defaultNS);
		cfdDocument.setRootElement(elRetenciones);

		try {
			elRetenciones.addNamespaceDeclaration(xsi);
			StringBuilder xsiSchemaLocation = new StringBuilder();
			xsiSchemaLocation.append("http://www.sat.gob.mx/esquemas/retencionpago/1");
			xsiSchemaLocation.append(" ");
			xsiSchemaLocation.append("http://www.sat.gob.mx/esquemas/retencionpago/1/retencionpagov1.xsd");

			// The dividends namespace and its schema pair are added only when a complete dividend
			// complement exists, matching the check in generaXML.
			if (cfd.getComplementoDividendo() != null && cfd.getComplementoDividendo().isCompleto()) {
				Namespace dividendos = Namespace.getNamespace("dividendos", "http://www.sat.gob.mx/esquemas/retencionpago/1/dividendos");
				elRetenciones.addNamespaceDeclaration(dividendos);
				xsiSchemaLocation.append(" ").append("http://www.sat.gob.mx/esquemas/retencionpago/1/dividendos").append(" ")
						.append("http://www.sat.gob.mx/esquemas/retencionpago/1/dividendos/dividendos.xsd");
			}

			// schemaLocation holds space-separated namespace and location pairs: one pair for the
			// base schema, plus one for dividends when that complement applies.
			elRetenciones.setAttribute(new Attribute("schemaLocation", xsiSchemaLocation.toString(), xsi));
			elRetenciones.setAttribute(new Attribute("Version", cfd.getVersion().toString()));
			// FolioInt is optional and is left out when it is null or empty.
			if (cfd.getFolioInterno() != null && !cfd.getFolioInterno().isEmpty())
				elRetenciones.setAttribute(new Attribute("FolioInt", new String(cfd.getFolioInterno().getBytes(UTF8), UTF8)));
			// NumCert is taken from the VO as it stands when the document is built.
			elRetenciones.setAttribute(new Attribute("NumCert", cfd.getNumCertificado()));
			elRetenciones.setAttribute(new Attribute("FechaExp", cfd.getFechaExpedicion().format(DateUtils.FECHA_XML_RIF)));
			elRetenciones.setAttribute(new Attribute("CveRetenc", cfd.getClaveRetencion()));
			if (cfd.getDescripicionRetencion() != null && !cfd.getDescripicionRetencion().isEmpty())
				elRetenciones.setAttribute(new Attribute("DescRetenc", cfd.getDescripicionRetencion()));

			// Children are appended in this fixed order, so Emisor, Receptor, Periodo and Totales
			// appear in the document in that sequence.
			elRetenciones.addContent(agregaEmisor(cfd));
			elRetenciones.addContent(agregaReceptor(cfd));
			elRetenciones.addContent(agregaPeriodo(cfd));
			elRetenciones.addContent(agregaTotales(cfd));

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * RFCEmisor is always written; the name and CURPE attributes are added only when they are
	 * non-empty.
	 */
	private Element agregaEmisor(RetencionPagoVO cfd) throws Exception {
		Element elEmisor = new Element("Emisor", defaultNS);

		// Encoding to UTF-8 bytes and decoding them back yields the same text for well-formed
		// strings; the checked exception is what generaXML reports as a text problem.
		elEmisor.setAttribute(new Attribute("RFCEmisor", new String(cfd.getRfcEmisor().getBytes(UTF8), UTF8)));

		if (cfd.getRazonSocialEmisor() != null && !cfd.getRazonSocialEmisor().isEmpty())
			elEmisor.setAttribute(new Attribute("NomDenRazSocE", new String(cfd.getRazonSocialEmisor().getBytes(UTF8), UTF8)));
		if (cfd.getCurpEmisor() != null && !cfd.getCurpEmisor().isEmpty())
			elEmisor.setAttribute(new Attribute("CURPE", new String(cfd.getCurpEmisor().getBytes(UTF8), UTF8)));

		return elEmisor;
	}

	/**
	 * Nationality is always written; a null value fails at the encoding call before the branch is
	 * reached.
	 */
	private Element agregaReceptor(RetencionPagoVO cfd) throws Exception {
		Element elReceptor = new Element("Receptor", defaultNS);

		elReceptor.setAttribute(new Attribute("Nacionalidad", new String(cfd.getNacionalidadReceptor().getBytes(UTF8), UTF8)));

		// Only an exact match with the NACIONAL name selects the Nacional child; any other value
		// produces Extranjero.
		if (TipoNacionalidad.NACIONAL.getNombre().equals(cfd.getNacionalidadReceptor())) {
			elReceptor.addContent(agregaReceptorNacional(cfd));
		} else {
			elReceptor.addContent(agregaReceptorExtranjero(cfd));
		}

		return elReceptor;
	}

	/**
	 * The receptor's RFC is required here, while the name and CURPR attributes are optional.
	 */
	private Element agregaReceptorNacional(RetencionPagoVO cfd) throws Exception {
		Element elNacional = new Element("Nacional", defaultNS);

		elNacional.setAttribute(new Attribute("RFCRecep", new String(cfd.getRfcReceptor().getBytes(UTF8), UTF8)));

		if (cfd.getRazonSocialReceptor() != null && !cfd.getRazonSocialReceptor().isEmpty())
			elNacional.setAttribute(new Attribute("NomDenRazSocR", new String(cfd.getRazonSocialReceptor().getBytes(UTF8), UTF8)));
		if (cfd.getCurpReceptor() != null && !cfd.getCurpReceptor().isEmpty())
			elNacional.setAttribute(new Attribute("CURPR", new String(cfd.getCurpReceptor().getBytes(UTF8), UTF8)));

		return elNacional;
	}

	/**
	 * For a foreign receptor the tax registration number is optional, but the company name is
	 * always written, so a null name fails here.
	 */
	private Element agregaReceptorExtranjero(RetencionPagoVO cfd) throws Exception {
		Element elExtranjero = new Element("Extranjero", defaultNS);

		if (cfd.getNumRegistroIdFiscalReceptor() != null && !cfd.getNumRegistroIdFiscalReceptor().isEmpty()) {
			elExtranjero.setAttribute(new Attribute("NumRegIdTrib", new String(cfd.getNumRegistroIdFiscalReceptor().getBytes(UTF8), UTF8)));
		}

		elExtranjero.setAttribute(
				new Attribute("NomDenRazSocR", new String(cfd.getRazonSocialReceptor().getBytes(UTF8), UTF8)));

		return elExtranjero;
	}

	/**
	 * Month and fiscal-year values are written as given, with no range or format check.
	 */
	private Element agregaPeriodo(RetencionPagoVO cfd) throws Exception {
		Element elPeriodo = new Element("Periodo", defaultNS);
		elPeriodo.setAttribute(new Attribute("MesIni", new String(cfd.getMesInicialPeriodo().getBytes(UTF8), UTF8)));
		elPeriodo.setAttribute(new Attribute("MesFin", new String(cfd.getMesFinPeriodo().getBytes(UTF8), UTF8)));
		elPeriodo.setAttribute(new Attribute("Ejerc", new String(cfd.getEjercicio().getBytes(UTF8), UTF8)));

		return elPeriodo;
	}

	/**
	 * All four totals are always formatted to two decimals. Each withheld tax becomes one
	 * ImpRetenidos child, in list order.
	 */
	private Element agregaTotales(RetencionPagoVO cfd) throws Exception {
		Element elTotales = new Element("Totales", defaultNS);
		elTotales.setAttribute(new Attribute("montoTotOperacion", FORMATO_IMPORTE.format(cfd.getMontoTotalOperacion())));
		elTotales.setAttribute(new Attribute("montoTotGrav", FORMATO_IMPORTE.format(cfd.getMontoTotalGravado())));
		elTotales.setAttribute(new Attribute("montoTotExent", FORMATO_IMPORTE.format(cfd.getMontoTotalExcento())));
		elTotales.setAttribute(new Attribute("montoTotRet", FORMATO_IMPORTE.format(cfd.getMontoTotalRetenido())));

		// An empty or missing tax list produces a Totales node with no children.
		if (!generalUtils.listIsEmpty(cfd.getImpuestos())) {
			for (ImpuestoRetenidoTO impuesto : cfd.getImpuestos()) {
				Element elImpuestoRetenido = new Element("ImpRetenidos", defaultNS);
				if (impuesto.getBase() != null)
					elImpuestoRetenido.setAttribute(new Attribute("BaseRet", FORMATO_IMPORTE.format(impuesto.getBase())));
				// BaseRet and Impuesto are optional per tax, but montoRet and TipoPagoRet are
				// always written.
				if (impuesto.getImpuesto() != null && !impuesto.getImpuesto().isEmpty())
					elImpuestoRetenido
							.setAttribute(new Attribute("Impuesto", new String(impuesto.getImpuesto().getBytes(UTF8), UTF8)));
				elImpuestoRetenido.setAttribute(new Attribute("montoRet", FORMATO_IMPORTE.format(impuesto.getMonto())));
				elImpuestoRetenido.setAttribute(
						new Attribute("TipoPagoRet", new String(impuesto.getTipoPago().getBytes(UTF8), UTF8)));
				elTotales.addContent(elImpuestoRetenido);
			}
		}

		return elTotales;
	}

	/**
	 * Building the dividend element is delegated entirely to DividendoComplementoExporter.
	 */
	private void agregaComplementoDividendos(Element elComplemento, RetencionPagoVO cfd) {
		DividendoComplementoExporter dividendoExporter = new DividendoComplementoExporter();
		elComplemento.addContent(dividendoExporter.generaComplementoDividendo(cfd.getComplementoDividendo()));
	}

	/**
	 * Signs the original string already stored on the VO, so it must run after generaXML sets that
	 * string. The sello, certificate number and certificate are copied onto the VO, and the sello
	 * and certificate are also written to the root element.
	 */
	private void agregaSellado(Document documento, RetencionPagoVO cfd, DBSessionTO session)
			throws CertificadoException, StorageException, NoCertException {
		SelladorComprobantes selladorComprobantes = new SelladorComprobantes();
		SelladoVO selladoVO = selladorComprobantes.sellar(cfd.getCadenaOriginal(), session);
		cfd.setSello(selladoVO.getSello());
		cfd.setNumCertificado(selladoVO.getNoCertificado());
		cfd.setCertificado(selladoVO.getCertificado());
		documento.getRootElement().setAttribute(new Attribute("Sello", selladoVO.getSello()));
		documento.getRootElement().setAttribute(new Attribute("Cert", selladoVO.getCertificado()));
	}

	/**
	 * Adds a TimbreFiscalDigital element only when stamping data exists with a non-blank SAT
	 * certificate number and CFD seal. Each other attribute is written only when it is non-empty.
	 */
	private void agregaTimbreAXML(Element elComplementos, CfdiTimbradoTO timbrado) {
		Namespace tfd = Namespace.getNamespace("tfd", "http://www.sat.gob.mx/TimbreFiscalDigital");
		Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		// Solo se crea el Timbre Fiscal si hay datos de timbrado
		if (timbrado != null && timbrado.getNumeroCertificadoSAT() != null && timbrado.getSelloCFD() != null &&
				!timbrado.getNumeroCertificadoSAT().trim().equals("") &&
				!timbrado.getSelloCFD().trim().equals("")) {
			Element elTimbre = new Element("TimbreFiscalDigital", tfd);
			elTimbre.addNamespaceDeclaration(xsi);

			elTimbre.setAttribute(new Attribute("schemaLocation",
					"http://www.sat.gob.mx/TimbreFiscalDigital http://www.sat.gob.mx/TimbreFiscalDigital/TimbreFiscalDigital.xsd", xsi));
			if (timbrado.getSelloSAT() != null && !timbrado.getSelloSAT().isEmpty()) {
				elTimbre.setAttribute(new Attribute("selloSAT", timbrado.getSelloSAT().toString()));
			}
			if (timbrado.getNumeroCertificadoSAT() != null && !timbrado.getNumeroCertificadoSAT().isEmpty()) {
				elTimbre.setAttribute(new Attribute("noCertificadoSAT", timbrado.getNumeroCertificadoSAT().toString()));
			}
			if (timbrado.getSelloCFD() != null && !timbrado.getSelloCFD().isEmpty()) {
				elTimbre.setAttribute(new Attribute("selloCFD", timbrado.getSelloCFD().toString()));
			}
			if (timbrado.getFechaTimbrado() != null && !timbrado.getFechaTimbrado().isEmpty()) {
				String formatedDateString = timbrado.getFechaTimbrado().toString();
				// Turns a date-time value that uses a space between date and time into the
				// T-separated form.
				formatedDateString = formatedDateString.replace(" ", "T");
				elTimbre.setAttribute(new Attribute("FechaTimbrado", formatedDateString));
			}
			if (timbrado.getUuid() != null && !timbrado.getUuid().isEmpty()) {
				elTimbre.setAttribute(new Attribute("UUID", timbrado.getUuid().toString()));
			}

			// The version attribute is always "1.0" and is set without a namespace.
			elTimbre.setAttribute("version", "1.0");

			elComplementos.addContent(elTimbre);
		}
	}

	/**
	 * Se persiste el xml generado en el storage con toda su informacion inicial
	 * El xml se persiste con formato bonito para facilitarle la lectura al usuario
	 *
	 * @param cfd         objeto en donde se encuentra toda la informacion del comprobante
	 * @param cfdDocument documento generado a partir del comprobante
	 * @param session     sesion del usuario para completar la ubicación del arhivo
	 * @return contiene el URI en donde se encuentra el xml persistido
	 * @throws IOException excepcion generada por un problema al tratar de llenar el outputStream que se persistira
	 * @throws StorageException excepcion generada al llamar al storage que persiste el archivo
	 */
	protected String persisteXML(RetencionPagoVO cfd, Document cfdDocument, DBSessionTO session)
			throws StorageException, IOException {
		// The receptor key used in the file name is the RFC for national receptors and the foreign
		// tax registration number for all others.
		String cveOcReceptor = "";

		if (TipoNacionalidad.NACIONAL.getNombre().equals(cfd.getNacionalidadReceptor())) {
			cveOcReceptor = cfd.getRfcReceptor();
		} else {
			cveOcReceptor = cfd.getNumRegistroIdFiscalReceptor();
		}

		// The storage location is derived from folio, issuer RFC, receptor key, issue date, the
		// XML extension and the session.
		StorageRequest archivoRIF = FilenameComprobanteUtils
				.getXMLPDFRetencionesFileName(cfd.getFolioInterno(), cfd.getRfcEmisor(), cveOcReceptor,
						cfd.getFechaExpedicion().toLocalDate(), Extension.XML, session);

		try {
			XMLOutputter outputter = new XMLOutputter();
			// Pretty formatting with UTF-8 encoding makes the stored file indented and encoded in
			// UTF-8.
			outputter.setFormat(Format.getPrettyFormat());
			outputter.getFormat().setEncoding(UTF8);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			outputter.output(cfdDocument, baos);
			// The serialized bytes are copied into an input stream, because the storage put
			// request takes a stream rather than a document.
			InputStream stream = new ByteArrayInputStream(baos.toByteArray());
			baos.close();

			// Returns the value given by the storage put, which the method's Javadoc describes as
			// the stored file's URI.
			return Storage.getInstance().putFile(new StoragePutRequest(archivoRIF, stream));
		} catch (StorageException | IOException e) {
			log.error(e.getMessage());
			throw e;
		}
	}

	public ResultadoWS regeneraXML(RetencionPagoVO rif, DBSessionTO session, VersionComprobante version) {
		return null;
	}
}
