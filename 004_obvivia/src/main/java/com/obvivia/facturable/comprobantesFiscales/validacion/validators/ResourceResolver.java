/*
 * Serves three known schema files from the classpath when a schema factory asks for an import. It
 * matches the file name after the last slash of the systemId, ignoring case. The matched file is
 * read whole, its whitespace is squeezed and its non-printable characters are dropped, and then it
 * is handed back as an Input.
 */
package com.obvivia.facturable.comprobantesFiscales.validacion.validators;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Scanner;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

public class ResourceResolver implements LSResourceResolver {

	/**
	 * Only the name after the last slash of each path is compared; the full path is used to load
	 * the resource.
	 */
	protected static final String CAT_CFDI = "/com/obvivia/facturable/comprobantesFiscales/sellado/catCFDI.xsd";
	protected static final String CAT_NOMINA_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/catNomina.xsd";
	protected static final String TD_CFDI_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/tdCFDI.xsd";

	@Override
	public LSInput resolveResource(final String type,
										  final String namespaceURI,
										  final String publicId,
										  final String systemId,
										  final String baseURI) {

		InputStream resourceAsStream = null;
		final String currentResourceName = systemId.substring(systemId.lastIndexOf("/") + 1);

		if (currentResourceName.toLowerCase().equals(CAT_CFDI.substring(CAT_CFDI.lastIndexOf("/") + 1).toLowerCase())) {
			resourceAsStream = getClass().getResourceAsStream(CAT_CFDI);
		} else if (currentResourceName.toLowerCase().equals(CAT_NOMINA_XSD.substring(CAT_NOMINA_XSD.lastIndexOf("/") + 1).toLowerCase())) {
			resourceAsStream = getClass().getResourceAsStream(CAT_NOMINA_XSD);
		} else if (currentResourceName.toLowerCase().equals(TD_CFDI_XSD.substring(TD_CFDI_XSD.lastIndexOf("/") + 1).toLowerCase())) {
			resourceAsStream = getClass().getResourceAsStream(TD_CFDI_XSD);
		}

		// If no name matched, null is returned so the parser falls back to its default
		// resolution. The "\\A" delimiter makes next() return the whole stream as one
		// token.
		if (resourceAsStream == null) {
			return null;
		}
		final Scanner scanner = new Scanner(resourceAsStream).useDelimiter("\\A");

		// \s+ turns each run of whitespace into one space; the last pass removes every character
		// outside 0x20–0x7E, accented letters included.
		String content = scanner.next().replaceAll("\\n", " ").replace("\\t", " ").replaceAll("\\s+", " ").replaceAll("[^\\x20-\\x7e]", "");
		// Only printable ASCII remains, so encoding with the platform default charset gives one
		// byte per character.
		InputStream is = new ByteArrayInputStream(content.getBytes());
		return new Input(publicId, systemId, is);
	}

}
