package com.obvivia.facturable.comprobantes.cfdi.validation;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

/**
 * Resolves the schemas that an XSD imports (catalogs, tdCFDI, ...) from the classpath root by file
 * name, so schema validation never goes to the network. Unknown files fall back to the parser.
 */
public class LocalResourceResolver implements LSResourceResolver {

    @Override
    public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI) {
        // A null systemId gives nothing to look up, so null hands resolution back to the parser.
        if (systemId == null) {
            return null;
        }
        // Keeps only the text after the last slash, so "x/y/tdCFDI.xsd" becomes "tdCFDI.xsd". A
        // name with no slash is kept whole.
        String name = systemId.substring(systemId.lastIndexOf('/') + 1);
        InputStream is = getClass().getClassLoader().getResourceAsStream(name);
        if (is == null) {
            return null;
        }
        try {
            LSInput input = ((DOMImplementationLS) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .getDOMImplementation()).createLSInput();
            input.setByteStream(is);
            // The original systemId and baseURI are kept, so relative imports inside the loaded
            // schema still resolve against the same location.
            input.setSystemId(systemId);
            input.setPublicId(publicId);
            input.setBaseURI(baseURI);
            return input;
        } catch (ParserConfigurationException e) {
            // Returning null lets the parser fall back to its own resolution.
            return null;
        }
    }
}
