/*
 * Turns a ComprobanteData into a sealed, stamped and stored CFDI 3.3 XML. genera builds a JAXB
 * context from the base package plus any complement packages, compiles a schema from classpath
 * XSDs, puts certificate data on the comprobante, builds the original string and seals it, then
 * marshals with validation. The marshalled XML goes to the stamping implementation chosen by PAC
 * id. The returned timbre is appended to the complement, the stamped XML is stored, and the
 * timbre's own original string is built. The schema factory and original-string generator are
 * instance fields reused by every call.
 */
package com.obvivia.facturable.comprobantes.cfdi;

import com.obvivia.facturable.comprobantes.cfdi.exceptions.CadenaOriginalException;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.GeneracionException;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.S3Exception;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantes.cfdi.helpers.GeneradorCadenaOriginal;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.RespuestaTimbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.Timbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.TimbradoImplFactory;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.utilities.FileNameGenerator;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.validation.LocalResourceResolver;
import com.obvivia.facturable.comprobantes.cfdi.validation.ValidationHandler;
import com.obvivia.facturable.crypto.CertificadoException;
import com.obvivia.facturable.crypto.CertificateData;
import com.obvivia.facturable.crypto.CertificateUtil;
import com.obvivia.facturable.crypto.SelladoException;
import com.obvivia.facturable.crypto.Sellador;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.util.JAXBSource;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneradorCfdi {

	/* Instancia para el logger */
	private static final Logger log = LoggerFactory.getLogger(GeneradorCfdi.class);

	/**
	 * Written by hand before marshalling because JAXB_FRAGMENT is on, and in fragment mode the
	 * marshaller emits no XML declaration.
	 */
	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	private static final String NAMESPACE_CFD_3 = "http://www.sat.gob.mx/cfd/3";

	private static final String CFD_3_XSD = "http://www.sat.gob.mx/sitio_internet/cfd/3/cfdv33.xsd";

	private static final String CFD_3_XSD_LOCAL = "cfdv33.xsd";

	private final static String JAXB_BASE_CONTEXT = "com.obvivia.facturable.comprobantes.cfdi.v33";

	private final static String JAXB_TFD_CONTEXT = "com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal";

	/**
	 * Created once per instance; the constructor installs LocalResourceResolver on it, so every
	 * newSchema call resolves schema references through that resolver.
	 */
	private final SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

	private final GeneradorCadenaOriginal generador;

	public GeneradorCfdi() {
		this.schemaFactory.setResourceResolver(new LocalResourceResolver());
		this.generador = new GeneradorCadenaOriginal();
	}

	/**
	 * Metodo para la generaci&oacute;n de CFDI: sella, timbra y guarda el
	 * comprobante
	 * 
	 * @param data    datos del CFDI
	 * @param session sesion usada para guardar el xml timbrado
	 * @return regresa el resultado de la generacion
	 * @throws XmlInvalidoException    si existe un error durante la generacion del
	 *                                 comprobante
	 * @throws GeneracionException     si hubo errores no controladas en el proceso
	 * @throws CadenaOriginalException si hubo errores al generar la cadena original
	 * @throws TimbradoException       si existen problemas con el tibrado del
	 *                                 comprobante
	 */
	public Resultado genera(final ComprobanteData data, DBSessionTO session)
			throws XmlInvalidoException, GeneracionException, TimbradoException,
			CadenaOriginalException, S3Exception {

		// The result starts with the request's identifiers; the success flag, message and
		// comprobante are set only after stamping, storage and the TFD string all succeed.
		Resultado resultado = new Resultado();
		resultado.setIdEmpresa(data.getIdEmpresa());
		resultado.setIdCfd(data.getIdCfd());
		resultado.setIdDocumento(data.getIdDocumento());
		resultado.setIdTipoComprobante(data.getIdTipoComprobante());
		resultado.setUuidCfd(data.getUuidCfd());
		resultado.setIdDocumentoRelacionado(data.getIdDocumentoRelacionado());
		resultado.setIdUsuario(data.getIdUsuario());

		final Comprobante comprobante = data.getComprobante();

		final ValidationHandler validationHandler = new ValidationHandler();
		final StringWriter writer = new StringWriter();

		final JAXBContext jaxbContext;
		try {
			// A context failure stops generation before any certificate or schema work and
			// surfaces as GeneracionException.
			jaxbContext = getJAXBContext(data.getContextos());
		} catch (JAXBException e) {
			throw new GeneracionException("Error al inicializar el contexto de JAXB", e);
		}

		String cadena;

		try {

			// Validation uses local copies from data.getXsds(), while the schemaLocation written
			// into the XML comes from data.getSchemas(), a separate list.
			Schema schema = schemaFactory.newSchema(getLocalSchemaSources(data.getXsds()));

			Marshaller marshaller = jaxbContext.createMarshaller();

			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
			marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			// Each entry of data.getSchemas() is appended as given. schemaLocation expects
			// namespace and location pairs, so that list must already hold them paired.
			marshaller.setProperty(Marshaller.JAXB_SCHEMA_LOCATION, getSchemaLocation(data.getSchemas()));

			// With a schema set, marshal validates as it writes and reports each problem to the
			// event handler installed below.
			marshaller.setSchema(schema);

			Sellador sellador = new Sellador(data.getCertificadoParams());

			CertificateUtil cu = new CertificateUtil(data.getCertificadoParams());
			CertificateData cdata = cu.getCodedCertificate();

			// Certificate and number are set before the JAXBSource wraps the comprobante, so the
			// original string and the seal reflect them.
			comprobante.setCertificado(cdata.getCertificateEncoded());
			comprobante.setNoCertificado(cdata.getCertificateNumber());

			JAXBSource source = new JAXBSource(jaxbContext, comprobante);
			cadena = generador.generaCadenaOriginalCFDI(source);
			log.debug("Cadena original CFDI: " + cadena);
			
			// Se guarda la cadena original en el resultado
			resultado.setCadenaOriginalCfdi(cadena);

			// The seal must be set after the original string is built and before marshalling, so
			// the written XML carries it.
			comprobante.setSello(sellador.sellar(cadena));

			log.debug("sello: {}", comprobante.getSello());
			writer.write(XML_HEADER);

			// Validation problems are collected by validationHandler and examined only after the
			// try block, so marshal can finish with an invalid document.
			marshaller.setEventHandler(validationHandler);
			marshaller.marshal(comprobante, writer);

			log.debug(writer.toString());

		} catch (CadenaOriginalException e) {
			log.error(e.getMessage(), e);
			log.error("Comprobante sin cadena: {}", comprobante);
			// Known failures become XmlInvalidoException with message
			// "@idEmpresa@idDocumento@text@". The XML argument holds whatever the writer has so
			// far, which may be empty or just the header.
			throw new XmlInvalidoException(
					String.format("@%s@%s@%s@", data.getIdEmpresa(), data.getIdDocumento(), "Error al generar la cadena Original"),
					data.getIdEmpresa(), data.getIdDocumento(),
					Collections.singletonList("Comprobante sin cadena"),
					writer.toString());
		} catch (S3Exception e) {
			log.error("Error al obtener certificados: {}", comprobante);
			throw new XmlInvalidoException(
					String.format("@%s@%s@%s@", data.getIdEmpresa(), data.getIdDocumento(), "Los certificados no estan configurados"),
					data.getIdEmpresa(), data.getIdDocumento(),
					Collections.singletonList("Error al obtener certificados"),
					writer.toString());
		} catch (SelladoException | CertificadoException e) {
			log.error(e.getMessage(), e);
			log.error("Error de sellado: {}", comprobante);
			throw new XmlInvalidoException(
					String.format("@%s@%s@%s@", data.getIdEmpresa(), data.getIdDocumento(), "Error al sellar el documento"),
					data.getIdEmpresa(), data.getIdDocumento(),
					Collections.singletonList("Error de sellado"),
					writer.toString());
		} catch (final Exception e) {
			// Anything else, such as a schema compile or marshal error, becomes
			// GeneracionException carrying the original message.
			log.error(e.getMessage(), e);
			throw new GeneracionException("Error no esperado: " + e.getMessage(), e);
		}

		// Validation errors are joined with "#!!#" inside the same @ format. For example, empresa
		// 5, documento 9 and errors ["a","b"] give "@5@9@a#!!#b@".
		if (validationHandler.withErrors()) {
			log.error("Generaci\u00f3n con errores: " + validationHandler.getErrors());
			throw new XmlInvalidoException(
					String.format("@%s@%s@%s@", data.getIdEmpresa(), data.getIdDocumento(), String.join("#!!#", validationHandler.getErrors()) ),
					data.getIdEmpresa(), data.getIdDocumento(),
					validationHandler.getErrors(),
					writer.toString());
		}

		// The provider receives the locally marshalled XML, header included. Its TimbradoException
		// propagates unchanged, and nothing has been stored yet.
		Timbrado tibrador = TimbradoImplFactory.getImplementation(data.getPacId());
		RespuestaTimbrado respuesta = tibrador.timbraCFDI(data.getUsuarioPAC(), data.getClavePAC(), writer.toString(),
				data.getUuidCfd());

		// A missing complement is created so the timbre can always be appended; the comprobante
		// returned in the result therefore includes it.
		if (comprobante.getComplemento() == null) {
			comprobante.setComplemento(new Comprobante.Complemento());
		}

		comprobante.getComplemento().getAny().add(respuesta.getTfd());

		log.info(respuesta.getXmlTimbrado());

		try {

			StorageRequest sr = null; 
			// A saving path supplied in data is cloned and given the generated file name.
			// Otherwise the file goes to the session's FILES repository under that name.
			if(data.getXmlSavingPath() != null ) {
				sr = data.getXmlSavingPath().clone().setFileName(FileNameGenerator.generateFileName(comprobante, "xml"));
			} else {
				sr = new StorageRequest(session).setRepository(Repository.FILES).setFileName(
						FileNameGenerator.generateFileName(comprobante, "xml"));				
			}

			// Guardado de XML
			Storage.getInstance().putFile(new StoragePutRequest(sr,
					new ByteArrayInputStream(respuesta.getXmlTimbrado().getBytes(StandardCharsets.UTF_8))));
		} catch (StorageException e) {
			log.error(e.getMessage(), e);
			// The provider has already stamped the document when storage fails. The caller gets
			// code "998" and the unstamped local XML, not respuesta's stamped one.
			throw new TimbradoException("Error al guardar el xml", "998", writer.toString());
		}

		try {
			// The timbre is read through a context that adds the TFD package to the base and
			// complement packages; a JAXB failure here maps to code "999".
			final JAXBSource sourceTFD = new JAXBSource(getJAXBContextTimbrado(data.getContextos()), respuesta.getTfd());
			cadena = generador.generaCadenaOriginalTFD(sourceTFD);
			log.debug("Cadena original TFD: " + cadena);
			// Se guarda la cadena original en el resultado
			resultado.setCadenaOriginalTimbreFiscalDigital(cadena);
		} catch (JAXBException e) {
			throw new TimbradoException("Error al general la cadena original del TFD", "999", writer.toString());
		}

		resultado.setResultado(true);
		resultado.setMensaje("Generacion exitosa");
		resultado.setComprobante(comprobante);

		return resultado;
	}

	/**
	 * Genera el contexto de configuraci&oacute;n para JAXB. Carga las rutas
	 * necesarias que utilizara para la conversion XML - JAVA y JAVA - XML
	 * 
	 * @param contextos complementos a agregar al contexto
	 * @return regresa el objeto com parametros de contexto para JAXB
	 * @throws JAXBException si existen problemas con la configuracion
	 */
	private JAXBContext getJAXBContext(final List<String> contextos) throws JAXBException {

		// Starts from the base CFDI package only; complement packages are appended by
		// getContextString.
		String contexGlobal = JAXB_BASE_CONTEXT;

		contexGlobal = getContextString(contextos, contexGlobal);

		log.debug("contexto global: {}", contexGlobal);

		return JAXBContext.newInstance(contexGlobal);
	}

	/**
	 * Genera el contexto de configuraci&oacute;n para JAXB incluyendo el timbre
	 * fiscal digital. Carga las rutas necesarias que utilizara para la conversion
	 * XML - JAVA y JAVA - XML
	 * 
	 * @param contextos complementos a agregar al contexto
	 * @return regresa el objeto com parametros de contexto para JAXB
	 * @throws JAXBException si existen problemas con la configuracion
	 */
	private JAXBContext getJAXBContextTimbrado(final List<String> contextos) throws JAXBException {
		// Same as getJAXBContext but with the TFD package joined after the base, so the timbre
		// object can be bound.
		String contexGlobal = String.format("%s:%s", JAXB_BASE_CONTEXT, JAXB_TFD_CONTEXT);

		contexGlobal = getContextString(contextos, contexGlobal);

		log.debug("contexto global: {}", contexGlobal);

		return JAXBContext.newInstance(contexGlobal);
	}

	/**
	 * A null or empty list returns the given string unchanged. Otherwise the base comes first and
	 * each complement follows in list order, colon-separated as JAXBContext.newInstance expects.
	 * For example, base "p" and ["a","b"] give "p:a:b".
	 */
	private String getContextString(List<String> contextos, String contexGlobal) {
		// Se agregan rutas de complementos
		if (contextos != null && contextos.size() > 0) {
			List<String> contextosMezclados = new ArrayList<String>();
			contextosMezclados.add(contexGlobal);
			contextosMezclados.addAll(contextos);

			contexGlobal = String.join(":", contextosMezclados);
		}
		return contexGlobal;
	}

	/**
	 * Regresa el schemaLocation con el xsd base y los de los complementos
	 */
	private String getSchemaLocation(List<String> xsds) {
		// Always starts with the base namespace and its XSD location. Each extra entry follows,
		// separated by a space, so ["A","B"] yields base-namespace base-xsd A B; null or empty
		// leaves only the base pair.
		StringBuilder schema = new StringBuilder();
		schema.append(NAMESPACE_CFD_3).append(" ").append(CFD_3_XSD);

		if (xsds != null && xsds.size() > 0) {
			for (String xsd : xsds) {
				schema.append(" ").append(xsd);
			}
		}

		return schema.toString();
	}

	/**
	 * Regresa los xsd locales base para validar en conjunto de los complementos
	 */
	private Source[] getLocalSchemaSources(List<String> xsds) {
		// Index 0 is always the base cfdv33.xsd and complement i goes to index i+1, so two
		// complements give an array of three. Null and an empty list both give length one.
		Source[] schemas;

		if (xsds != null) {
			schemas = new Source[xsds.size() + 1];
		} else {
			schemas = new Source[1];
		}

		// Loaded from the classpath; getResourceAsStream returns null when a resource name is not
		// found.
		schemas[0] = new StreamSource(getClass().getClassLoader().getResourceAsStream(CFD_3_XSD_LOCAL));

		if (xsds != null) {
			for (int i = 0; i < xsds.size(); i++) {
				schemas[i + 1] = new StreamSource(getClass().getClassLoader().getResourceAsStream(xsds.get(i)));
			}
		}

		return schemas;
	}

}
