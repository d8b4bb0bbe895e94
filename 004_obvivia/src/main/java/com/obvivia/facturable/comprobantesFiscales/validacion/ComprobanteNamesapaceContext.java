package com.obvivia.facturable.comprobantesFiscales.validacion;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Binds the "cfdi" prefix of the XPath expressions to the namespace of the comprobante version.
 */
public class ComprobanteNamesapaceContext implements NamespaceContext {

	private static final String PREFIX = "cfdi";
	private final String namespaceUri;

	public ComprobanteNamesapaceContext(String namespaceUri) {
		this.namespaceUri = namespaceUri;
	}

	@Override
	public String getNamespaceURI(String prefix) {
		// Any other prefix, including the default one, maps to the empty namespace URI rather than
		// null.
		return PREFIX.equals(prefix) ? namespaceUri : XMLConstants.NULL_NS_URI;
	}

	@Override
	public String getPrefix(String namespaceURI) {
		// namespaceUri must not be null, or every reverse lookup throws.
		return namespaceUri.equals(namespaceURI) ? PREFIX : null;
	}

	@Override
	public Iterator<String> getPrefixes(String namespaceURI) {
		String prefix = getPrefix(namespaceURI);
		// An unbound URI gets an empty iterator, never null.
		return prefix == null ? Collections.emptyIterator() : Collections.singletonList(prefix).iterator();
	}
}
