/*
 * Produces text by applying XSLT stylesheets loaded from the classpath to XML documents. The two
 * public generator methods each pick a fixed stylesheet name and delegate to a shared private
 * method. That method transforms into an in-memory buffer, and on a TransformerException it logs
 * the stylesheet name and rethrows it wrapped in CadenaOriginalException. obtenCadena takes the
 * XML as a string and any stylesheet name, and lets TransformerException escape unwrapped. Every
 * path builds its transformer from one factory, held statically in a nested class and created on
 * first use.
 */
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

public class GeneradorCadenaOriginal
{
    private static final Logger log = LoggerFactory.getLogger(GeneradorCadenaOriginal.class);
	private static final String CADENA_ORIGINAL_CFDI_33_XSLT = "cadenaoriginal_3_3.xslt";
	private static final String CADENA_ORIGINAL_TFD_11_XSLT = "cadenaoriginal_TFD_1_1.xslt";

    public String generaCadenaOriginalCFDI( Source document ) throws CadenaOriginalException
    {
       return generaCadenaOriginal(document, CADENA_ORIGINAL_CFDI_33_XSLT);
    }
    
    public String generaCadenaOriginalTFD( Source document ) throws CadenaOriginalException
    {
        return generaCadenaOriginal(document, CADENA_ORIGINAL_TFD_11_XSLT);
    }


    /**
     * Compiles the stylesheet again on every call, because no compiled template is kept between
     * calls.
     */
    private String generaCadenaOriginal(Source document, String xslt) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Result result = new StreamResult( baos );

        InputStream xsltIS = getClass().getClassLoader().getResourceAsStream(xslt);
        try
        {
            Transformer transformer = TransformerFactoryFacade.getFactory()
                    .newTransformer(new StreamSource(xsltIS));

            // Aplica la transformacion
            transformer.transform(document, result);

            // The buffered bytes are decoded as UTF-8, so the stylesheet's output encoding must be
            // UTF-8 for the text to come out intact.
            return new String(baos.toByteArray(), StandardCharsets.UTF_8);
        }
        catch (TransformerException e)
        {
            log.error( "XSLT con error: {}", xslt );
            throw new CadenaOriginalException(xslt, e);
        }
    }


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

        /**
         * Shared by every instance of the enclosing class, and null until the first getFactory
         * call.
         */
        private static TransformerFactory factory;


        public static TransformerFactory getFactory() {
            if ( factory == null ) {
                factory = TransformerFactory.newInstance();
                // An empty value for this standard JAXP property forbids loading external DTDs
                // over any protocol.
                factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                // Stylesheet references such as includes or imports are looked up on the classpath
                // rather than the file system.
                factory.setURIResolver(new UriResolverImpl());
            }
            return factory;
        }
    }
}
