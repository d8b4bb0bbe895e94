/*
 * Validates CFDI 4.0 XML that is passed in as a string, following the same steps as LectorCfdi40
 * but without any storage lookup: schema-validating unmarshal through an addenda-filtering reader,
 * cadena original generation, comprobante seal verification and timbre seal comparison.
 * getInstance returns one shared instance whose constructor builds a schema-bound unmarshaller, a
 * StAX factory and a cadena generator, which every carga call reuses. Its JAXB context also
 * includes the CARTA_PORTE20 complement package.
 */
package com.obvivia.facturable.comprobantes.cfdi;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.LectorException;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantes.cfdi.helpers.GeneradorCadenaOriginal;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.validation.AddendaFilter;
import com.obvivia.facturable.comprobantes.cfdi.validation.LocalResourceResolver;
import com.obvivia.facturable.comprobantes.cfdi.validation.LocalSchemas;
import com.obvivia.facturable.comprobantes.cfdi.validation.ValidationHandler;
import com.obvivia.facturable.io.ResultadoValidacion;
import com.obvivia.facturable.io.ValidacionVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.ssl.Base64;
import org.codehaus.stax2.XMLInputFactory2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class LectorCfdi40Simple {

	private static final Logger log = LoggerFactory.getLogger(LectorCfdi40Simple.class);

	/**
	 * JAXB package paths of the v40 comprobante and timbre fiscal classes; the constructor adds
	 * the Complemento packages to form one context path.
	 */
	private static final String JAXB_BASE_CONTEXT = "com.obvivia.facturable.comprobantes.cfdi.v40";

	private static final String JAXB_TFD_CONTEXT = "com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal";

	/**
	 * Stylesheet names for obtenCadena: the first gives the cadena that the comprobante seal is
	 * verified against, and the second the timbre's cadena, which is only stored in the result.
	 */
	public static final String XSLT_CADENA_ORIGINAL_33 = "cadenaoriginal40.xslt";
	public static final String XSLT_CADENA_TIMBRE_33 = "cadenaoriginal_TFD_1_1_val.xslt";


	/**
	 * Assigned only in the constructor. The unmarshaller still holds per-call state through its
	 * event handler and is not thread-safe, which is why carga is synchronized.
	 */
	private final Unmarshaller unmarshaller;
	private final XMLInputFactory xmlInputfactory;
	private final GeneradorCadenaOriginal generadorCadenaOriginal;

	/**
	 * volatile so that double-checked locking in getInstance hands out only a fully constructed
	 * instance.
	 */
	private static volatile LectorCfdi40Simple sInstance = null;

	/**
	 * The second null check under the lock stops racing threads from both constructing; if the
	 * constructor throws LectorException, nothing is stored and a later call retries.
	 */
	public static LectorCfdi40Simple getInstance() throws LectorException {
		if (sInstance == null) {
			synchronized (LectorCfdi40Simple.class) {
				if (sInstance == null) {
					sInstance = new LectorCfdi40Simple();
				}
			}
		}
		return sInstance;
	}

	private LectorCfdi40Simple() throws LectorException {
		SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		schemaFactory.setResourceResolver(new LocalResourceResolver());
		try {
			// Nine colon-joined placeholders for nine packages, e.g. a, b, c would give "a:b:c"; a
			// missing argument makes String.format throw, and an extra one is silently dropped.
			JAXBContext jaxbContext = JAXBContext.newInstance(String.format("%s:%s:%s:%s:%s:%s:%s:%s:%s", JAXB_BASE_CONTEXT,
					JAXB_TFD_CONTEXT,
					Complemento.NOMINA.getJaxbContext(),
					Complemento.IMPUESTOS_LOCALES.getJaxbContext(),
					Complemento.PAGO_20.getJaxbContext(),
					Complemento.COMERCIO_EXTERIOR_20.getJaxbContext(),
					Complemento.CARTA_PORTE20.getJaxbContext(),
					Complemento.ECC12.getJaxbContext(),
					Complemento.CARTA_PORTE30.getJaxbContext()));
			LocalSchemas xsds = new LocalSchemas();
			// Resources referenced by the local schema sources are resolved by the
			// LocalResourceResolver set on the factory.
			Schema schema = schemaFactory.newSchema(xsds.getLocalSchemaSources40());

			unmarshaller = jaxbContext.createUnmarshaller();
			// Binding the schema makes every unmarshal validate and send each violation to the
			// handler set in carga.
			unmarshaller.setSchema(schema);
		} catch (SAXException | JAXBException e) {
			throw new LectorException("Error al cargar el esquema", e);
		}
		xmlInputfactory = XMLInputFactory2.newInstance();
		// Turning off external entities and DTDs keeps entity references in the input from loading
		// outside content.
		xmlInputfactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		xmlInputfactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		generadorCadenaOriginal = new GeneradorCadenaOriginal();
	}

	/**
	 * No record id or original is copied into the result. A failure in any step except
	 * XmlInvalidoException, which is unchecked and propagates, becomes one type-2 entry with
	 * estatus 0; e.g. a null xml makes the StringReader constructor throw NullPointerException and
	 * takes that path.
	 */
	public synchronized ResultadoValidacion carga(String xml) {
		ResultadoValidacion resultado = new ResultadoValidacion();
		resultado.setEstatus(0);
		List<ValidacionVO> resultados = new ArrayList<>();
		try {
			XMLStreamReader reader = xmlInputfactory.createXMLStreamReader(new StringReader(xml));
			// Only the unmarshaller reads through the filter; the stylesheets below get the
			// unfiltered xml string.
			reader = xmlInputfactory.createFilteredReader(reader, new AddendaFilter());

			// a handler per file, so one file's schema errors are not reported for the next
			ValidationHandler validationHandler = new ValidationHandler();
			unmarshaller.setEventHandler(validationHandler);
			Comprobante comprobante = unmarshaller.unmarshal(reader, Comprobante.class).getValue();
			// Each collected schema error becomes a type-13 entry, but these entries leave estatus
			// unchanged and do not stop the seal checks.
			if (validationHandler.withErrors()) {
				log.error("Xml con errores");
				for (String error : validationHandler.getErrors()) {
					ValidacionVO vo = new ValidacionVO();
					vo.setIdTipoValidacion(13);
					vo.setValidacion(error);
					resultados.add(vo);
				}
			}

			log.debug("sello: {}", comprobante.getSello());
			log.debug("certificado: {}", comprobante.getCertificado());
			// Both cadenas are built from the raw text rather than the unmarshalled object.
			String cadenaOriginal = generadorCadenaOriginal.obtenCadena(xml, XSLT_CADENA_ORIGINAL_33);
			log.debug("cadena: {}", cadenaOriginal);
			String cadenaTimbre = generadorCadenaOriginal.obtenCadena(xml, XSLT_CADENA_TIMBRE_33);
			log.debug("cadenaTimbre: {}", cadenaTimbre);
			resultado.setCadenaOriginalCFDI(cadenaOriginal);
			resultado.setCadenaOriginalTimbre(cadenaTimbre);
			boolean isSelloValido = validaSello(comprobante.getCertificado(), cadenaOriginal, comprobante.getSello());
			log.info("sello valido? {}", isSelloValido);
			if (!isSelloValido) {
				ValidacionVO vo = new ValidacionVO();
				vo.setIdTipoValidacion(4);
				vo.setValidacion("Sello inválido");
				resultados.add(vo);
			}

			TimbreFiscalDigital tfd = obtenTimbreFiscalDigital(comprobante);
			// With no TimbreFiscalDigital among the complementos this is false and gives a type-5
			// entry.
			boolean isTimbreValido = validaSelloTimbre(tfd, comprobante.getSello());
			log.info("sello timbre valido? {}", isTimbreValido);
			if (!isTimbreValido) {
				ValidacionVO vo = new ValidacionVO();
				vo.setIdTipoValidacion(5);
				vo.setValidacion("Sello Timbre inválido");
				resultados.add(vo);
			}

			// estatus becomes 1 only when both seal checks pass, whatever schema errors were
			// found.
			if (isSelloValido && isTimbreValido) {
				resultado.setEstatus(1);
			}
			resultado.setResultados(resultados);
			// Only a fully completed run attaches the comprobante to the result.
			resultado.setComprobante40(comprobante);
		} catch (XmlInvalidoException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			ValidacionVO vo = new ValidacionVO();
			vo.setIdTipoValidacion(2);
			vo.setValidacion("Error al leer el archivo");
			resultados.add(vo);
			resultado.setResultados(resultados);
		}
		return resultado;
	}

	/**
	 * Verifies the Base64 sello as a SHA256withRSA signature over the UTF-8 bytes of cadena; every
	 * exception, from a bad certificate to bad Base64, is logged and becomes false.
	 */
	private boolean validaSello(String certificado, String cadena, String sello) {
		try {
			Signature firma = obtenFirma(certificado);
			firma.update(cadena.getBytes(StandardCharsets.UTF_8));
			return firma.verify(Base64.decodeBase64(sello));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Compares the strings exactly, so a SelloCFD that differs only by trailing whitespace still
	 * fails.
	 */
	private boolean validaSelloTimbre(TimbreFiscalDigital tfd, String sello) {
		if (tfd == null) {
			return false;
		}

		return tfd.getSelloCFD().equals(sello);
	}

	/**
	 * Tries each complemento in order and keeps the first that Jackson converts to a non-null
	 * TimbreFiscalDigital; elements whose conversion throws are skipped, and null means none
	 * matched.
	 */
	private TimbreFiscalDigital obtenTimbreFiscalDigital(Comprobante comprobante) {
		TimbreFiscalDigital tfd = null;
		ObjectMapper mapper = new ObjectMapper();
		for (Object complemento : comprobante.getComplemento().getAny()) {
			try {
				tfd = mapper.convertValue(complemento, TimbreFiscalDigital.class);
				if (tfd == null) {
					continue;
				}
				break;
			} catch (RuntimeException e) {
				log.debug("complemento no es timbre: {}", complemento);
			}
		}
		return tfd;
	}

	/**
	 * Returns a Signature that is already initialised for verification with the public key of the
	 * decoded X.509 certificate; the caller supplies the data and the signature.
	 */
	private Signature obtenFirma(String certificado) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, IOException {
		byte[] certB = Base64.decodeBase64(certificado);
		InputStream is = new ByteArrayInputStream(certB);
		CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
		X509Certificate cert = (X509Certificate) certificatefactory.generateCertificate(is);
		PublicKey pk = cert.getPublicKey();
		Signature firma = Signature.getInstance("SHA256withRSA");
		firma.initVerify(pk);
		is.close();
		return firma;
	}


}
