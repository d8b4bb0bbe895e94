package com.obvivia.facturable.comprobantes.cfdi.helpers;

import com.obvivia.facturable.comprobantes.cfdi.exceptions.CadenaOriginalException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneradorCadenaOriginal40 {
    private static final Logger log = LoggerFactory.getLogger(GeneradorCadenaOriginal40.class);
    private static final String CADENA_ORIGINAL_CFDI_40_XSLT = "cadenaoriginal40.xslt";
    private static final String CADENA_ORIGINAL_TFD_11_XSLT = "cadenaoriginal_TFD_1_1.xslt";

    /**
     * @param document Es el XML para el cual se obtendra la cadena original del CFDI
     * @return La cadena original del CFDI
     */
    public String generaCadenaOriginalCFDI(Source document) throws CadenaOriginalException {
        return generaCadenaOriginal(document, CADENA_ORIGINAL_CFDI_40_XSLT);
    }

    /**
     * Genera la cadena original del TFD a un XML de CFDI
     * @param document Es el XML para el cual se obtendra la cadena original del TFD, debe ser el invocado desde el complemento y no desde la raiz del documento
     * @return Cadena original del comprobante fiscal digital
     */
    public String generaCadenaOriginalTFD(Source document) throws CadenaOriginalException {
        return generaCadenaOriginal(document, CADENA_ORIGINAL_TFD_11_XSLT);
    }


    /**
     * Obtiene la cadena original del documento proporcionado segun el XSLT recibido
     * como segundo parametro
     * @param document Es el XML para el cual se obtendra la cadena original
     * @param xslt Es el nombre del archivo de la plantilla xslt con la cual se obtendra la cadena original, se debe encontrar dentro del classpath.
     */
    private String generaCadenaOriginal(Source document, String xslt) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Result result = new StreamResult(baos);

        // A missing resource yields null and the failure surfaces as a TransformerException from
        // newTransformer.
        InputStream xsltIS = getClass().getClassLoader().getResourceAsStream(xslt);
        try
        {
            Transformer transformer = TransformerFactoryFacade.getFactory()
                    .newTransformer(new StreamSource(xsltIS));

            // Aplica la transformacion
            transformer.transform(document, result);

            // Bytes are decoded as UTF-8 to keep accented characters intact regardless of the JVM
            // default.
            return new String(baos.toByteArray(), StandardCharsets.UTF_8);
        }
        catch (TransformerException e)
        {
            log.error( "XSLT con error: {}", xslt );
            // Converts the checked exception into the unchecked CadenaOriginalException, recording
            // the template name.
            throw new CadenaOriginalException(xslt, e);
        }
    }


    /**
     * Variant over an XML string with a caller-chosen template; transformation errors are thrown
     * as is.
     */
    public String obtenCadena(String xml, String xslt) throws TransformerException {
        StringWriter writer = new StringWriter();
        StreamSource source = new StreamSource(new StringReader(xml));
        InputStream isXSLT = getClass().getClassLoader().getResourceAsStream(xslt);

        Transformer transformer = TransformerFactoryFacade.getFactory()
                .newTransformer(new StreamSource(isXSLT));

        transformer.transform(source, new StreamResult(writer));

        return writer.toString();
    }

    /**
     * Se usar una clase estatica privada para crear el factory, esto es para
     * evitar realizar esta operacion cada vez que se genera una nueva instancia
     * de esta clase
     */
    private static class TransformerFactoryFacade {

        private static TransformerFactory factory;


        /**
         * Not synchronized; a race on first use can create more than one factory, harmless because
         * each gets the same configuration.
         */
        public static TransformerFactory getFactory() {
            if ( factory == null ) {
                factory = TransformerFactory.newInstance();
                // Disables external DTD access for every transformation made through this factory.
                factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                // Required so relative imports inside the templates are read from the classpath,
                // including when packaged in a JAR.
                factory.setURIResolver(new UriResolverImpl());
            }
            return factory;
        }
    }
}
