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

/**
 * Generator for retention documents; the timbre uses the same TFD 1.1 template as the CFDI
 * generators.
 */
public class GeneradorCadenaOriginalRetenciones {
    private static final Logger log = LoggerFactory.getLogger(GeneradorCadenaOriginalRetenciones.class);
    private static final String CADENA_ORIGINAL_RETENCINES_2_XSLT = "retenciones.xslt";
    private static final String CADENA_ORIGINAL_TFD_11_XSLT = "cadenaoriginal_TFD_1_1.xslt";

    /**
     * Genera la cadena original para un documento de retenciones.
     * @param document Representa el documento XML para el cual se obtendra la cadena original
     * @return La cadena con la cadena original para este documento
     */
    public String generaCadenaOriginalCFDI( Source document ) throws CadenaOriginalException {
       return generaCadenaOriginal(document, CADENA_ORIGINAL_RETENCINES_2_XSLT);
    }

    /**
     * Recibe el timbre de un documento y genera la cadena original del TFD
     * @throws CadenaOriginalException
     */
    public String generaCadenaOriginalTFD( Source document ) throws CadenaOriginalException {
        return generaCadenaOriginal(document, CADENA_ORIGINAL_TFD_11_XSLT);
    }

    /**
     * Each call opens the template from the classpath and builds its own Transformer; only the
     * factory is shared across threads.
     */
    private String generaCadenaOriginal(Source document, String xslt) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Result result = new StreamResult( baos );

        // The input stream is left open after use; a null stream means the template is missing
        // from the classpath.
        InputStream xsltIS = getClass().getClassLoader().getResourceAsStream(xslt);
        try
        {
            Transformer transformer = TransformerFactoryFacade.getFactory()
                    .newTransformer(new StreamSource(xsltIS));

            // Aplica la transformacion
            transformer.transform(document, result);

            // UTF-8 decoding matches the bytes the transformer wrote into baos.
            return new String(baos.toByteArray(), StandardCharsets.UTF_8);
        }
        catch (TransformerException e)
        {
            log.error( "XSLT con error: {}", xslt );
            // Only transformation errors are wrapped; the template name is kept for diagnosis.
            throw new CadenaOriginalException(xslt, e);
        }
    }


    /**
     * Takes raw XML text and propagates TransformerException to the caller.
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
     * de esta clase.
     */
    private static class TransformerFactoryFacade {
        private static TransformerFactory factory;

        /**
         * Unsynchronized lazy setup; concurrent first calls may create duplicate factories, each
         * configured identically.
         */
        public static TransformerFactory getFactory() {
            if ( factory == null ) {
                factory = TransformerFactory.newInstance();
                // No protocol is allowed for external DTDs.
                factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                factory.setURIResolver(new UriResolverImpl());
            }
            return factory;
        }
    }

}
