/*
 * Parses an XML stream into a namespace-aware DOM, deletes the first node that an XPath expression
 * selects, and writes the changed document to a new in-memory stream. The two-argument overload
 * sets no namespace context on the XPath object.
 */
package com.obvivia.facturable.comprobantesFiscales.validacion.validators;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class NodeRemover {

	public InputStream removeNode(InputStream xml, String xpathExpression, NamespaceContext context)
			throws Exception {

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		// Namespace awareness lets prefixed names in the expression, resolved through the context,
		// match elements that carry namespaces.
		docFactory.setNamespaceAware(true);
		// No external entities are resolved from the incoming XML
		docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		// Parse XML
		Document document = docBuilder.parse(xml);

		XPathFactory xpf = XPathFactory.newInstance();
		XPath xpath = xpf.newXPath();
		if (context != null) {
			xpath.setNamespaceContext(context);
		}
		XPathExpression expression = xpath.compile(xpathExpression);
		// XPathConstants.NODE yields only the first match in document order, so any further
		// matching nodes stay in the output.
		Node annoyingNode = (Node) expression.evaluate(document, XPathConstants.NODE);
		// With no match the caller gets null instead of a stream, and the input stream is left
		// open.
		if (annoyingNode == null) {
			return null;
		}

		Node parent = annoyingNode.getParentNode();
		parent.removeChild(annoyingNode);

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		Result result = new StreamResult(os);

		TransformerFactory tf = TransformerFactory.newInstance();
		// A transformer with no stylesheet and no output properties copies the DOM to the output
		// as it is.
		Transformer t = tf.newTransformer();
		t.transform(new DOMSource(document), result);
		// The input is closed only after the document has been rewritten, and the caller gets a
		// fresh stream over the bytes.
		xml.close();

		return new ByteArrayInputStream(os.toByteArray());

	}

	public InputStream removeNode(InputStream xml, String xpathExpression) throws Exception{
		return removeNode(xml, xpathExpression, null);
	}

}
