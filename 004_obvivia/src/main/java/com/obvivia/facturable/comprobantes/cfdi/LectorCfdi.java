/*
 * Reads a stamped CFDI 3.3 XML from storage, validates it against the local schemas, and checks
 * both its seal and the stamp's copy of that seal. Findings are reported as ValidacionVO entries
 * in a ResultadoValidacion. One lazily created instance holds a schema-bound unmarshaller, a StAX
 * factory and the original-string generator. carga loads the file, filters the stream, unmarshals
 * under a lock on the instance, derives both original strings with XSLTs, verifies the seal
 * against the embedded certificate, and compares the stamp's SelloCFD. Load and read failures
 * become type-2 entries instead of exceptions.
 */
package com.obvivia.facturable.comprobantes.cfdi;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.LectorException;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantes.cfdi.helpers.GeneradorCadenaOriginal;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.validation.AddendaFilter;
import com.obvivia.facturable.comprobantes.cfdi.validation.LocalResourceResolver;
import com.obvivia.facturable.comprobantes.cfdi.validation.LocalSchemas;
import com.obvivia.facturable.comprobantes.cfdi.validation.ValidationHandler;
import com.obvivia.facturable.io.ResultadoValidacion;
import com.obvivia.facturable.io.ValidacionVO;
import com.obvivia.facturable.io.validacion.RequestValidacion33;
import com.obvivia.facturable.toolkit.storage.Storage;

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

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.ssl.Base64;
import org.codehaus.stax2.XMLInputFactory2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class LectorCfdi {

    private static final Logger log = LoggerFactory.getLogger(LectorCfdi.class);

    private static final String JAXB_BASE_CONTEXT = "com.obvivia.facturable.comprobantes.cfdi.v33";
    private static final String JAXB_TFD_CONTEXT = "com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal";

    /**
     * XSLT resource that the generator applies to the raw XML to get the comprobante's original
     * string.
     */
    public static final String XSLT_CADENA_ORIGINAL_33 = "cadenaoriginal_3_3.xslt";

    /**
     * XSLT resource applied to the same raw XML to get the stamp's original string.
     */
    public static final String XSLT_CADENA_TIMBRE_33 = "cadenaoriginal_TFD_1_1_val.xslt";
    
    /**
     * A JAXB Unmarshaller is not thread-safe. carga therefore uses it, and sets its handler, only
     * inside a block synchronized on this instance.
     */
    private Unmarshaller unmarshaller;
    private XMLInputFactory xmlInputfactory;
    private GeneradorCadenaOriginal generadorCadenaOriginal;

    /**
     * volatile lets threads that skip the lock see the fully built instance in the double-checked
     * getInstance.
     */
    private static volatile LectorCfdi sInstance = null;
    
    /**
     * If construction throws LectorException, sInstance stays null, so every later call tries
     * again and can throw again.
     */
    public static LectorCfdi getInstance() throws LectorException {
    	if (sInstance == null) { //1st check (no locking)
    		  synchronized(LectorCfdi.class) {
    		    if (sInstance == null) { //2nd check (with locking)
    		    	sInstance = new LectorCfdi();
    		    }
    		  }
    		}
    	return sInstance;
    }
    
    private LectorCfdi() throws LectorException {
    	SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        schemaFactory.setResourceResolver(new LocalResourceResolver());
        try {
            // The context covers the base package, the stamp package and five complement packages,
            // all unmarshalled by the one shared unmarshaller.
            JAXBContext jaxbContext = JAXBContext.newInstance(String.format("%s:%s:%s:%s:%s:%s:%s",
                    JAXB_BASE_CONTEXT,
                    JAXB_TFD_CONTEXT,
                    Complemento.NOMINA.getJaxbContext(),
                    Complemento.IMPUESTOS_LOCALES.getJaxbContext(),
                    Complemento.PAGO.getJaxbContext(),
                    Complemento.COMERCIO_EXTERIOR_20.getJaxbContext(),
                    Complemento.ECC12.getJaxbContext()));
            LocalSchemas xsds = new LocalSchemas();
            Schema schema = schemaFactory.newSchema(xsds.getLocalSchemaSources());
            unmarshaller = jaxbContext.createUnmarshaller();
            unmarshaller.setSchema(schema);
        } catch (SAXException | JAXBException e) {
            throw new LectorException("Error al cargar el esquema", e);
        }
        xmlInputfactory = XMLInputFactory2.newInstance();
        // the XML comes from outside: no DTDs or external entities
        xmlInputfactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        xmlInputfactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        generadorCadenaOriginal = new GeneradorCadenaOriginal();
    }

    public ResultadoValidacion carga(RequestValidacion33 request) {
        ResultadoValidacion resultado = new ResultadoValidacion();
        resultado.setOriginal(request.getOriginal());
        resultado.setIdRegistro(request.getIdRegistro());
        resultado.setEstatus(0);
        List<ValidacionVO> resultados = new ArrayList<>();
        String xml;
        try {
            // BOMInputStream drops a leading byte-order mark, so a UTF-8 file saved with one still
            // parses. The stream is closed by try-with-resources.
            try (InputStream in = new BOMInputStream(Storage.getInstance().getFile(request.getRutaArchivo()))) {
                xml = IOUtils.toString(in, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            log.error("No se pudo cargar el xml", e);
            ValidacionVO vo = new ValidacionVO();
            vo.setIdTipoValidacion(2);
            vo.setValidacion("No se pudo cargar el archivo");
            resultados.add(vo);
            resultado.setResultados(resultados);
            return resultado;
        }
        log.info("xml: {}", xml);
        try {
            // The XML is parsed from the in-memory string because the same string is reused below
            // for both XSLT transforms.
            XMLStreamReader reader = xmlInputfactory.createXMLStreamReader(new StringReader(xml));
            // Events pass through AddendaFilter before they reach the unmarshaller.
            reader = xmlInputfactory.createFilteredReader(reader, new AddendaFilter());
            Comprobante comprobante;
            synchronized (this) {
                // a handler per file, so one file's schema errors are not reported for the next
                ValidationHandler validationHandler = new ValidationHandler();
                unmarshaller.setEventHandler(validationHandler);
                comprobante = unmarshaller.unmarshal(reader, Comprobante.class).getValue();

                // Schema errors do not stop processing. Each error becomes a type-13 entry, and
                // the seal checks still run.
                if (validationHandler.withErrors()) {
                    log.error("Xml con errores");
                    for (String error : validationHandler.getErrors()) {
                        ValidacionVO vo = new ValidacionVO();
                        vo.setIdTipoValidacion(13);
                        vo.setValidacion(error);
                        resultados.add(vo);
                    }
                }
            }

            log.debug("sello: {}", comprobante.getSello());
            log.debug("certificado: {}", comprobante.getCertificado());
            // Both original strings come from the unfiltered raw XML, not from the unmarshalled
            // object.
            String cadenaOriginal = generadorCadenaOriginal.obtenCadena(xml, XSLT_CADENA_ORIGINAL_33);
            log.debug("cadena: {}", cadenaOriginal);
            String cadenaTimbre = generadorCadenaOriginal.obtenCadena(xml, XSLT_CADENA_TIMBRE_33);
            log.debug("cadenaTimbre: {}", cadenaTimbre);

            resultado.setCadenaOriginalCFDI(cadenaOriginal);
            resultado.setCadenaOriginalTimbre(cadenaTimbre);
            // Verification failure and any exception both come back as false and add a type-4
            // entry.
            boolean isSelloValido = validaSello(comprobante.getCertificado(), cadenaOriginal, comprobante.getSello());
            log.info("sello valido? {}", isSelloValido);
            if (!isSelloValido) {
                ValidacionVO vo = new ValidacionVO();
                vo.setIdTipoValidacion(4);
                vo.setValidacion("Sello inválido");
                resultados.add(vo);
            }

            // A comprobante with no complemento throws inside this lookup and ends in the generic
            // catch as a type-2 entry.
            TimbreFiscalDigital tfd = obtenTimbreFiscalDigital(comprobante);
            boolean isTimbreValido = validaSelloTimbre(tfd, comprobante.getSello());
            log.info("sello timbre valido? {}", isTimbreValido);
            if (!isTimbreValido) {
                ValidacionVO vo = new ValidacionVO();
                vo.setIdTipoValidacion(5);
                vo.setValidacion("Sello Timbre inválido");
                resultados.add(vo);
            }
            // Status 1 depends only on the two seal checks. Schema errors alone leave it
            // unchanged.
            if (isSelloValido && isTimbreValido) {
                resultado.setEstatus(1);
            }
            resultado.setResultados(resultados);
            resultado.setComprobante(comprobante);
        } catch(com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException e){
            throw e;
        }catch (Exception e) {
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
     * Runs an SHA256withRSA check of the UTF-8 bytes of the original string against the
     * Base64-decoded seal, using the certificate's public key.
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
     * Exact string comparison: the stamp's SelloCFD must equal the comprobante's seal. No stamp
     * means false.
     */
    private boolean validaSelloTimbre(TimbreFiscalDigital tfd, String sello) {
        if (tfd == null) {
            return false;
        }
        return tfd.getSelloCFD().equals(sello);
    }

    /**
     * Tries to convert each complement to a TimbreFiscalDigital with Jackson. It stops at the
     * first non-null conversion and skips any complement whose conversion throws. If none succeed,
     * it returns null.
     */
    private TimbreFiscalDigital obtenTimbreFiscalDigital(Comprobante comprobante) {
        TimbreFiscalDigital tfd = null;
        ObjectMapper mapper = new ObjectMapper();
        for(Object complemento: comprobante.getComplemento().getAny()){
            try {
                tfd = mapper.convertValue(complemento, TimbreFiscalDigital.class);
                if(tfd == null) {
                	continue;
                }
            }catch(RuntimeException e){
                log.debug("complemento no es timbre: {}", complemento);
                continue;
            }
            break;
        }
        return tfd;
    }
    
    /**
     * The certificate arrives Base64-encoded. It is decoded and parsed as X.509, and the returned
     * Signature is ready for update and verify calls.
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
