/*
 * Builds, seals, stamps and stores a withholding-payment document from a ComprobanteData request,
 * and returns a Resultado that carries both original strings. genera runs the whole flow. It
 * builds a JAXB context and a schema from the request's extra packages and XSDs, fills in the
 * certificate fields, derives the original string from the in-memory object, signs it, and
 * marshals it with schema validation into a StringWriter. Only when the validation handler holds
 * no errors is that XML sent to FHoyRetenciones for stamping. The returned stamp is then appended
 * to the complement, the stamped XML is stored, and the stamp's own original string is derived.
 */
package com.obvivia.facturable.comprobantes.cfdi;

import com.obvivia.facturable.comprobantes.cfdi.exceptions.CadenaOriginalException;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.GeneracionException;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.S3Exception;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantes.cfdi.helpers.GeneradorCadenaOriginalRetenciones;
import com.obvivia.facturable.comprobantes.cfdi.retenciones.Retenciones;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.RespuestaTimbrado;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.utilities.FileNameGenerator;
import com.obvivia.facturable.comprobantes.cfdi.validation.LocalResourceResolver;
import com.obvivia.facturable.comprobantes.cfdi.validation.ValidationHandler;
import com.obvivia.facturable.comprobantes.retenciones.timbrado.impl.fhoy.FHoyRetenciones;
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

public class GeneradorRetenciones {

    private static final Logger log = LoggerFactory.getLogger(GeneradorRetenciones.class);

    /**
     * Written by hand before marshalling because JAXB_FRAGMENT stops the marshaller from emitting
     * its own XML declaration.
     */
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    private static final String NAMESPACE_RETENCIONES_2 = "http://www.sat.gob.mx/esquemas/retencionpago/2";
    private static final String RETENCION_XSD = "http://www.sat.gob.mx/esquemas/retencionpago/2/retencionpagov2.xsd";
    /**
     * Classpath resource that is always the first schema source. The published location above only
     * goes into the schemaLocation attribute.
     */
    private static final String RETENCION_XSD_LOCAL = "retencionpago2.xsd";

    private static final String JAXB_BASE_CONTEXT = "com.obvivia.facturable.comprobantes.cfdi.retenciones";
    /**
     * Joined to the base package only in getJAXBContextTimbrado, where the stamp object must be
     * turned into a JAXBSource.
     */
    private static final String JAXB_TFD_CONTEXT = "com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal";

    private final SchemaFactory schemaFactory;
    private final GeneradorCadenaOriginalRetenciones generador;

    public GeneradorRetenciones() {
        schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // Schema imports are resolved through LocalResourceResolver instead of the factory's
        // default lookup.
        schemaFactory.setResourceResolver(new LocalResourceResolver());
        generador = new GeneradorCadenaOriginalRetenciones();
    }

    public Resultado genera(ComprobanteData data, DBSessionTO session)
            throws XmlInvalidoException, GeneracionException, TimbradoException, CadenaOriginalException, S3Exception {
        Resultado resultado = new Resultado();
        resultado.setIdEmpresa(data.getIdEmpresa());
        resultado.setIdCfd(data.getIdCfd());
        resultado.setIdDocumento(data.getIdDocumento());
        resultado.setIdTipoComprobante(data.getIdTipoComprobante());
        resultado.setUuidCfd(data.getUuidCfd());

        resultado.setIdUsuario(data.getIdUsuario());

        // This object is changed in place: certificate, seal and complement are set on it, and it
        // is returned inside the Resultado.
        com.obvivia.facturable.comprobantes.cfdi.retenciones.Retenciones comprobante = data.getComprobanteRetencion();
        ValidationHandler validationHandler = new ValidationHandler();

        StringWriter writer = new StringWriter();

        JAXBContext jaxbContext;
        try {
            // A context failure happens before any XML exists, so it is wrapped as
            // GeneracionException and not as XmlInvalidoException.
            jaxbContext = getJAXBContext(data.getContextos());
        } catch (JAXBException e) {
            throw new GeneracionException("Error al inicializar el contexto de JAXB", e);
        }
        try {
            Schema schema = schemaFactory.newSchema(getLocalSchemaSources(data.getXsds()));

            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            // The schemaLocation list comes from getSchemas(), while the validating schema above
            // is built from getXsds().
            marshaller.setProperty(Marshaller.JAXB_SCHEMA_LOCATION, getSchemaLocation(data.getSchemas()));
            // With a schema attached, marshal validates the output and reports each violation to
            // the event handler set below.
            marshaller.setSchema(schema);

            Sellador sellador = new Sellador(data.getCertificadoParams());

            CertificateUtil cu = new CertificateUtil(data.getCertificadoParams());
            CertificateData cdata = cu.getCodedCertificate();

            // The certificate fields must be set before the JAXBSource is built, because the
            // original string is derived from the object as it stands. The seal must be set
            // afterwards, or it would sign different content.
            comprobante.setCertificado(cdata.getCertificateEncoded());
            comprobante.setNoCertificado(cdata.getCertificateNumber());

            JAXBSource source = new JAXBSource(jaxbContext, comprobante);
            String cadena = generador.generaCadenaOriginalCFDI(source);
            log.debug("Cadena original CFDI: " + cadena);
            resultado.setCadenaOriginalCfdi(cadena);
            // The signed original string becomes the seal attribute, so the marshalled XML carries
            // it.
            comprobante.setSello(sellador.sellar(cadena));
            log.debug("sello: {}", comprobante.getSello());

            writer.write(XML_HEADER);
            // The handler collects violations instead of ending the marshal. They are checked only
            // after the try block.
            marshaller.setEventHandler(validationHandler);
            marshaller.marshal(comprobante, writer);

            log.debug(writer.toString());
        } catch (CadenaOriginalException e) {
            log.error(e.getMessage(), e);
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
                    data.getIdEmpresa(), data.getIdDocumento(),
                    Collections.singletonList("Error al obtener certificados"), writer.toString());
        } catch (SelladoException | CertificadoException e) {
            log.error(e.getMessage(), e);
            log.error("Error de sellado: {}", comprobante);
            throw new XmlInvalidoException(
                    String.format("@%s@%s@%s@", data.getIdEmpresa(), data.getIdDocumento(),
                            "Error al sellar el documento"),
                    data.getIdEmpresa(), data.getIdDocumento(), Collections.singletonList("Error de sellado"),
                    writer.toString());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new GeneracionException("Error no esperado: " + e.getMessage(), e);
        }
        // Validation errors are joined with "#!!#". Errors "a" and "b" for empresa 7 and documento
        // 15 give the message "@7@15@a#!!#b@".
        if (validationHandler.withErrors()) {
            log.error("Generación con errores: " + validationHandler.getErrors());
            throw new XmlInvalidoException(
                    String.format("@%s@%s@%s@", data.getIdEmpresa(), data.getIdDocumento(),
                            String.join("#!!#", validationHandler.getErrors())),
                    data.getIdEmpresa(), data.getIdDocumento(), validationHandler.getErrors(), writer.toString());
        }

        // Stamping happens only after sealing and validation have both passed. The full marshalled
        // XML is sent together with the document's UUID.
        FHoyRetenciones timbrador = new FHoyRetenciones();
        RespuestaTimbrado respuesta = timbrador.timbraRetenciones(data.getUsuarioPAC(), data.getClavePAC(),
                writer.toString(), data.getUuidCfd());

        // A complement is created when absent so that the stamp can always be appended to it.
        if (comprobante.getComplemento() == null) {
            comprobante.setComplemento(new com.obvivia.facturable.comprobantes.cfdi.retenciones.Retenciones.Complemento());
        }
        comprobante.getComplemento().getAny().add(respuesta.getTfd());
        log.info(respuesta.getXmlTimbrado());
        try {

            StorageRequest sr;
            // The file name is generated after the stamp has been added. A request that carries a
            // saving path has its clone given the name; otherwise the file goes to the FILES
            // repository of the session.
            if (data.getXmlSavingPath() != null) {
                sr = data.getXmlSavingPath().clone()
                        .setFileName(FileNameGenerator.generateFileName(comprobante, "xml"));
            } else {
                sr = new StorageRequest(session).setRepository(Repository.FILES)
                        .setFileName(FileNameGenerator.generateFileName(comprobante, "xml"));
            }
            // The stored bytes are the stamped XML returned by the service, encoded as UTF-8, not
            // the writer's unstamped content.
            Storage.getInstance().putFile(new StoragePutRequest(sr, new ByteArrayInputStream(
                    respuesta.getXmlTimbrado().getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        } catch (StorageException e) {
            log.error(e.getMessage(), e);
            // By this point the document has already been stamped. A storage failure is reported
            // with code "998".
            throw new TimbradoException("Error al guardar el xml", "998", writer.toString());
        }

        try {
            // The stamp needs a context that includes the TFD package. The request's extra
            // packages are appended to it as well.
            JAXBSource sourceTFD = new JAXBSource(getJAXBContextTimbrado(data.getContextos()), respuesta.getTfd());
            String cadena = generador.generaCadenaOriginalTFD(sourceTFD);
            log.debug("Cadena original TFD: " + cadena);
            resultado.setCadenaOriginalTimbreFiscalDigital(cadena);
        } catch (JAXBException e) {
            // A failure to build the stamp's context is reported with code "999".
            throw new TimbradoException("Error al general la cadena original del TFD", "999", writer.toString());
        }
        // Success is set only after stamping, storage and the stamp's original string have all
        // completed.
        resultado.setResultado(true);
        resultado.setMensaje("Generacion exitosa");
        resultado.setRetenciones(comprobante);
        return resultado;
    }

    private JAXBContext getJAXBContext(List<String> contextos) throws JAXBException {
        String contexGlobal = JAXB_BASE_CONTEXT;
        contexGlobal = getContextString(contextos, contexGlobal);
        log.debug("contexto global: {}", contexGlobal);
        return JAXBContext.newInstance(contexGlobal);
    }

    private JAXBContext getJAXBContextTimbrado(List<String> contextos) throws JAXBException {
        String contexGlobal = String.format("%s:%s", JAXB_BASE_CONTEXT, JAXB_TFD_CONTEXT);
        contexGlobal = getContextString(contextos, contexGlobal);
        log.debug("contexto global: {}", contexGlobal);
        return JAXBContext.newInstance(contexGlobal);
    }

    /**
     * Joins the base path and any extra packages with ":". For example, base "a.b" with ["x.y",
     * "z"] gives "a.b:x.y:z". A null or empty list returns the base unchanged.
     */
    private String getContextString(List<String> contextos, String contexGlobal) {
        if (contextos != null && contextos.size() > 0) {
            List<String> contextosMezclados = new ArrayList<>();
            contextosMezclados.add(contexGlobal);
            contextosMezclados.addAll(contextos);
            contexGlobal = String.join(":", contextosMezclados);
        }
        return contexGlobal;
    }

    /**
     * Starts with the namespace and location pair and appends each extra entry separated by a
     * space. For example, two extras give "<ns> <xsd> e1 e2".
     */
    private String getSchemaLocation(List<String> xsds) {
        StringBuilder schema = new StringBuilder();
        schema.append(NAMESPACE_RETENCIONES_2).append(" ").append(RETENCION_XSD);
        if (xsds != null && xsds.size() > 0) {
            for (String xsd : xsds) {
                schema.append(" ").append(xsd);
            }
        }
        return schema.toString();
    }

    /**
     * Index 0 always holds the local withholding XSD, and extra names fill indexes 1 to n. A null
     * list gives an array of length 1. A name not found on the classpath yields a source with a
     * null stream.
     */
    private Source[] getLocalSchemaSources(List<String> xsds) {
        Source[] schemas;
        if (xsds != null) {
            schemas = new Source[xsds.size() + 1];
        } else {
            schemas = new Source[1];
        }
        schemas[0] = new StreamSource(getClass().getClassLoader().getResourceAsStream(RETENCION_XSD_LOCAL));
        if (xsds != null) {
            for (int i = 0; i < xsds.size(); i++) {
                schemas[i + 1] = new StreamSource(getClass().getClassLoader().getResourceAsStream(xsds.get(i)));
            }
        }
        return schemas;
    }
}
