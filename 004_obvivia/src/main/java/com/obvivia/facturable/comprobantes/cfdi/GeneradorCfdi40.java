/*
 * Builds, seals, stamps and stores a CFDI 4.0 invoice from a ComprobanteData. genera marshals the
 * Comprobante through a JAXB context made of the base package plus the caller's packages, and
 * validates it against XSDs loaded from the classpath. Before writing the XML, it sets the
 * certificate, computes the original chain from a JAXBSource and signs that chain. The XML goes to
 * the stamping implementation picked by PAC id, and the returned TFD is appended to the
 * Complemento. The stamped XML is then saved to storage, and the TFD original chain is computed
 * with a second context that adds the TFD package. The schema factory and chain generator are
 * fields reused by every call.
 */
package com.obvivia.facturable.comprobantes.cfdi;

import com.obvivia.facturable.comprobantes.cfdi.exceptions.CadenaOriginalException;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.GeneracionException;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.S3Exception;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.TimbradoAsincronoException;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantes.cfdi.helpers.GeneradorCadenaOriginal40;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.RespuestaTimbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.Timbrado40;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.TimbradoImplFactory;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.utilities.FileNameGenerator;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.validation.LocalResourceResolver;
import com.obvivia.facturable.comprobantes.cfdi.validation.ValidationHandler;
import com.obvivia.facturable.crypto.CertificadoException;
import com.obvivia.facturable.crypto.CertificateData;
import com.obvivia.facturable.crypto.CertificateUtil;
import com.obvivia.facturable.crypto.SelladoException;
import com.obvivia.facturable.crypto.Sellador;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.io.ResultadoAsincrono;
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

/**
 * Clase para la generacion de un CFDI 4.0
 */
public class GeneradorCfdi40 {

	private static final Logger log = LoggerFactory.getLogger(GeneradorCfdi40.class);
	/**
	 * Written by hand before marshalling, because JAXB_FRAGMENT stops the marshaller from emitting
	 * its own XML declaration.
	 */
	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	
	/**
	 * The namespace and remote XSD are only written into the schemaLocation attribute. Validation
	 * instead uses the local file named by CFD_3_XSD_LOCAL.
	 */
	private static final String NAMESPACE_CFD_3 = "http://www.sat.gob.mx/cfd/4";
	private static final String CFD_3_XSD = "http://www.sat.gob.mx/sitio_internet/cfd/4/cfdv40.xsd";
	private static final String CFD_3_XSD_LOCAL = "cfdv40.xsd";
	/**
	 * Package names passed to JAXBContext.newInstance; the TFD package is added only by
	 * getJAXBContextTimbrado.
	 */
	private static final String JAXB_BASE_CONTEXT = "com.obvivia.facturable.comprobantes.cfdi.v40";
	public static final String JAXB_TFD_CONTEXT = "com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal";

	/**
	 * Shared by all calls to genera; each call builds a new Schema from it.
	 */
	private final SchemaFactory schemaFactory;
	private final GeneradorCadenaOriginal40 generador;

	/**
	 * Constructor
	 */
	public GeneradorCfdi40() {
		this.schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		// Schema references are resolved through LocalResourceResolver when newSchema compiles the
		// sources.
		this.schemaFactory.setResourceResolver(new LocalResourceResolver());
		this.generador = new GeneradorCadenaOriginal40();
	}

	/**
	 * Forma el xml del cfd y de cada uno de sus complementos
	 * @param data Datos del comprobante
	 * @param session Datos para conexion a BD utilizado para el almacenado del documento
	 * 
	 * @return Resultado de la generacion con su cfd correspondiente
	 * 
	 * @throws XmlInvalidoException
	 * @throws GeneracionException
	 * @throws TimbradoException
	 * @throws CadenaOriginalException
	 * @throws S3Exception
	 */
	public Resultado genera(ComprobanteData data, DBSessionTO session) throws XmlInvalidoException, GeneracionException, TimbradoException, CadenaOriginalException, S3Exception, TimbradoAsincronoException {
				
		Resultado resultado = new Resultado();
		resultado.setIdEmpresa(data.getIdEmpresa());
		resultado.setIdCfd(data.getIdCfd());
		resultado.setIdDocumento(data.getIdDocumento());
		resultado.setIdTipoComprobante(data.getIdTipoComprobante());
		resultado.setUuidCfd(data.getUuidCfd());
		resultado.setIdDocumentoRelacionado(data.getIdDocumentoRelacionado());
		resultado.setIdUsuario(data.getIdUsuario());

		// The comprobante is changed in place: certificate, number, seal and, after stamping, the
		// complemento are all set on this object, which is returned in the Resultado.
		Comprobante comprobante = data.getComprobante40();

		// Collects validation events raised during marshal; it is checked only after the try
		// block, so errors there do not interrupt the certificate or seal steps.
		ValidationHandler validationHandler = new ValidationHandler();
		StringWriter writer = new StringWriter();
		
		
		JAXBContext jaxbContext;
		try {
			// Fails before any schema or certificate work if a package in data.getContextos()
			// cannot be loaded.
			jaxbContext = getJAXBContext(data.getContextos());
		} catch (JAXBException e) {
			throw new GeneracionException("Error al inicializar el contexto de JAXB", e);
		}

		try {

			// Validation uses data.getXsds(), while the schemaLocation attribute below uses
			// data.getSchemas(); the two lists are read separately.
			Schema schema = this.schemaFactory.newSchema(getLocalSchemaSources(data.getXsds()));

			Marshaller marshaller = jaxbContext.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
			marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			marshaller.setProperty(Marshaller.JAXB_SCHEMA_LOCATION, this.getSchemaLocation(data.getSchemas()));
			// Attaching the schema makes marshal validate the output, reporting problems to the
			// event handler.
			marshaller.setSchema(schema);

			Sellador sellador = new Sellador(data.getCertificadoParams());
			

			CertificateUtil cu = new CertificateUtil(data.getCertificadoParams());
			// Certificate and number are set before the JAXBSource is built, so the original chain
			// is computed from a comprobante that already holds them.
			CertificateData cdata = cu.getCodedCertificate();

			// asignacion de atributos al comprobante
			comprobante.setCertificado(cdata.getCertificateEncoded());
			comprobante.setNoCertificado(cdata.getCertificateNumber());

			// Built before the seal is assigned, so the chain is computed without a seal value.
			JAXBSource source = new JAXBSource(jaxbContext, comprobante);
			String cadena = generador.generaCadenaOriginalCFDI(source);
			log.debug("Cadena original CFDI: " + cadena);
			resultado.setCadenaOriginalCfdi(cadena);

			// Creamos el sello
			comprobante.setSello(sellador.sellar(cadena));
			log.debug("sello: {}", comprobante.getSello());

			// Escribimos el CFD
			writer.write(XML_HEADER);
			marshaller.setEventHandler(validationHandler);
			marshaller.marshal(comprobante, writer);
			log.debug(writer.toString());

		} catch (CadenaOriginalException e) {
			log.error(e.getMessage(),e);
			log.error("Comprobante sin cadena: {}", comprobante);
			throw new XmlInvalidoException(
					String.format("@%s@%s@%s@", data.getIdEmpresa(), data.getIdDocumento(),
							"Error al generar la cadena Original"),
					data.getIdEmpresa(), data.getIdDocumento(), Collections.singletonList("Comprobante sin cadena"),
					writer.toString());
		} catch (S3Exception e) {
			log.error("Error al obtener certificados: {}", comprobante);
			throw new XmlInvalidoException(
					String.format("@%s@%s@%s@", data.getIdEmpresa(), data.getIdDocumento(),
							"Los certificados no estan configurados"),
					data.getIdEmpresa(), data.getIdDocumento(), Collections.singletonList("Error al obtener certificados"),
					writer.toString());

		} catch (SelladoException | CertificadoException  e) {
			log.error(e.getMessage(),e);
			log.error("Error de sellado: {}", comprobante);
			throw new XmlInvalidoException(
					String.format("@%s@%s@%s@", data.getIdEmpresa(), data.getIdDocumento(),
							"Error al sellar el documento"),
					data.getIdEmpresa(), data.getIdDocumento(), Collections.singletonList("Error de sellado"),
					writer.toString());
		}  catch (Exception e) {
			log.error(e.getMessage(),e);
			throw new GeneracionException("Error no esperado: " + e.getMessage(), e);
		}

		// Validation errors are joined with "#!!#": errors "a" and "b" for empresa 5 and documento
		// 12 give "@5@12@a#!!#b@".
		if (validationHandler.withErrors()) {
			log.error("Generación con errores: " + validationHandler.getErrors());
			throw new XmlInvalidoException(
					String.format("@%s@%s@%s@", data.getIdEmpresa(), data.getIdDocumento(), String.join("#!!#", validationHandler.getErrors())),
					data.getIdEmpresa(), data.getIdDocumento(), validationHandler.getErrors(),
					writer.toString());
		}

		// Timbrado
		Timbrado40 tibrador = TimbradoImplFactory.getImplementation4(data.getPacId());

        RespuestaTimbrado respuesta;
        try {
        	respuesta = tibrador.timbraCFDI(
    				data.getUsuarioPAC(), 
    				data.getClavePAC(), 
    				writer.toString(), 
    				data.getUuidCfd());
		} catch (TimbradoException e) {
			// Error code "-1" is turned into a TimbradoAsincronoException carrying the
			// certificate, number, chain, seal and message; any other code is rethrown unchanged.
			if (e.getCodigoError().equals("-1")) {
				ResultadoAsincrono ex = new ResultadoAsincrono();
				ex.setCertificado(comprobante.getCertificado());
				ex.setNoCertificado(comprobante.getNoCertificado());
				ex.setCadenaOriginalCfdi(resultado.getCadenaOriginalCfdi());
				ex.setSello(comprobante.getSello());
				ex.setMensaje(e.getMessage());
				throw new TimbradoAsincronoException(ex, e.getXml());
			} else {
				throw e;
			}
		}

		// agregamos el TFD
		if (comprobante.getComplemento() == null) {
			comprobante.setComplemento(new Comprobante.Complemento());
		}
		comprobante.getComplemento().getAny().add(respuesta.getTfd());
		
		
		log.info(respuesta.getXmlTimbrado());
		try {
			// Guardado del xml timbrado en Almacenamiento de objetos
            StorageRequest sr;
            // When a saving path is given, the file name is set on its clone; otherwise the file
            // goes to the FILES repository under the session.
            if (data.getXmlSavingPath() != null) {
                sr = data.getXmlSavingPath().clone().setFileName(FileNameGenerator.generateFileName(comprobante, "xml"));
            } else {
                sr = new StorageRequest(session)
                        .setRepository(Repository.FILES)
                        .setFileName(FileNameGenerator.generateFileName(comprobante, "xml"));
            }
			// The stamped XML returned by the PAC, not the local writer content, is what is
			// stored, encoded as UTF-8.
			Storage.getInstance().putFile(
                    new StoragePutRequest(
                            sr,
                            new ByteArrayInputStream(respuesta.getXmlTimbrado().getBytes(StandardCharsets.UTF_8))
                    )
			);
		} catch (StorageException e) {
			log.error(e.getMessage(),e);
			// A storage failure is reported as TimbradoException with code "998", even though
			// stamping already succeeded.
			throw new TimbradoException("Error al guardar el xml", "998", writer.toString());
		}
		
		
		// Obtencion de la cadena original del TFD
		try {
			
			// Needs the context that includes the TFD package; the CFDI context from the start of
			// genera is not reused here.
			JAXBSource sourceTFD = new JAXBSource(getJAXBContextTimbrado(data.getContextos()), respuesta.getTfd());
			String cadena = generador.generaCadenaOriginalTFD(sourceTFD);
			log.debug("Cadena original TFD: " + cadena);
			resultado.setCadenaOriginalTimbreFiscalDigital(cadena);
		} catch (JAXBException e) {
			// Code "999" marks a failure building the TFD chain after the XML was already stored.
			throw new TimbradoException("Error al general la cadena original del TFD", "999", writer.toString());
		}

		// Success is set only after stamping, storage and the TFD chain have all completed.
		resultado.setResultado(true);
		resultado.setMensaje("Generacion exitosa");

		resultado.setComprobante40(comprobante);

		return resultado;

	}

	/**
	 * Regresa una instancia del jaxbContext inicializado con todos los contextos
	 * necesarios para la generacion del CFDI
	 * 
	 * @param contextos Contextos adicionales a los que se agregaran al principal de CDFI
	 * @return Instancia ya inicializada
	 * @throws JAXBException
	 */
	private JAXBContext getJAXBContext(List<String> contextos) throws JAXBException {
		// With no extra packages this is just the v40 package name.
		String contexGlobal = JAXB_BASE_CONTEXT;
		contexGlobal = getContextString(contextos, contexGlobal);
		log.debug("contexto global: {}", contexGlobal);
		return JAXBContext.newInstance(contexGlobal);
	}
	
	/**
	 * Regresa una instancia del jaxbContext inicializado con todos los contextos
	 * necesarios para la generacion del CFDI. De manera exclusiva se debe emplear este contexto 
	 * para obtener la cadena original del TFD
	 * 
	 * @param contextos Contextos adicionales a los que se agregaran al principal de CDFI
	 * @return Instancia ya inicializada
	 * @throws JAXBException
	 */
	private JAXBContext getJAXBContextTimbrado(List<String> contextos) throws JAXBException {
		// Starts from "v40 package:TFD package", so extras follow both, for example
		// "com.obvivia.facturable.comprobantes.cfdi.v40:com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal:a.b"
		// for one extra "a.b".
		String contexGlobal = String.format("%s:%s", JAXB_BASE_CONTEXT, JAXB_TFD_CONTEXT);
		contexGlobal = getContextString(contextos, contexGlobal);
		log.debug("contexto global: {}", contexGlobal);
		return JAXBContext.newInstance(contexGlobal);
	}
	
	/**
	 * Une el contexto global con los contextos adicionales, separados por ':'
	 * 
	 * @param contextos Contextos adicionales
	 * @param contexGlobal Contexto principal
	 * @return Cadena de contextos para JAXB
	 */
	private String getContextString(List<String> contextos, String contexGlobal) {
		// A null or empty list returns the base context unchanged. Otherwise the packages are
		// joined with ':' after the base. For example, one extra package "a.b" gives
		// "com.obvivia.facturable.comprobantes.cfdi.v40:a.b".
		if (contextos != null && contextos.size() > 0) {
			List<String> contextosMezclados = new ArrayList<>();
			contextosMezclados.add(contexGlobal);
			contextosMezclados.addAll(contextos);
			contexGlobal = String.join(":", contextosMezclados);
		}
		return contexGlobal;
	}

	/**
	 * Builds the schemaLocation value as space-separated text: the CFDI namespace and its XSD
	 * first, then each entry of xsds appended as given. With null or empty xsds only the namespace
	 * and XSD pair remains.
	 */
	private String getSchemaLocation(List<String> xsds) {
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
	 * The array holds one more slot than the list: index 0 is the base CFDI XSD and entry i goes
	 * to i + 1, so two extra names give three sources. Every source is read by name from the class
	 * loader.
	 */
	private Source[] getLocalSchemaSources(List<String> xsds) {

		Source[] schemas;
		if (xsds != null) {
			schemas = new Source[xsds.size() + 1];
		} else {
			schemas = new Source[1];
		}

		schemas[0] = new StreamSource(getClass().getClassLoader()
				.getResourceAsStream(CFD_3_XSD_LOCAL));

		if (xsds != null) {
			for (int i = 0 ; i < xsds.size(); i++) {
				schemas[i + 1] = new StreamSource(getClass().getClassLoader()
						.getResourceAsStream(xsds.get(i)));
			}
		}
		return schemas;

	}
}
