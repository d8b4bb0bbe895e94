package com.obvivia.facturable.comprobantesFiscales;

import com.obvivia.facturable.toolkit.storage.StorageException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.transform.JDOMSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneradorCadenaOriginal {
	
	private static final Logger log = LoggerFactory.getLogger(GeneradorCadenaOriginal.class);
	
	/**
	 * Método encargado de obtener la cadena a la que se le aplicará la transformación, le aplicamos el xslt 
	 * definido y obtenemos la cadena original para aplicar el sello.
	 * 
	 * @param xml
	 * @param xslt
	 * @return
	 * @throws TransformerException
	 * @throws StorageException
	 */
	public String generaCadenaOriginal(String xml, String xslt) throws TransformerException, StorageException  {
		// Wraps the XML text so it follows the same transformation path as JDOM documents.
		StringReader reader = new StringReader(xml);
		return generaCadenaOriginalOffline(new StreamSource(reader), xslt);
	}

	/**
	 * Método que genera la cadena original a partir de un documento XML de entrada y un XSLT de entrada.
	 * 
	 * @param cfdDocument
	 * @param xslt
	 * @return
	 * @throws StorageException
	 * @throws TransformerException
	 */
	public String generaCadenaOriginal(Document cfdDocument, String xslt) throws StorageException, TransformerException {
		JDOMSource source = new JDOMSource(cfdDocument);
		return generaCadenaOriginalOffline(source, xslt);		
	}
	
	/**
	 * Método que transforma un documento XML (Source) aplicando un XSLT de entrada y obtiene una cadena resultado.
	 * 
	 * @param source
	 * @param xslt
	 * @return
	 * @throws TransformerException
	 * @throws StorageException
	 */
	private String generaCadenaOriginalOffline(Source source, String xslt) throws TransformerException, StorageException {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		// Every href that the XSLT includes or imports is resolved against the classpath folder
		// sellado/offline, whatever the base. A missing resource yields a StreamSource with a null
		// stream.
		transformerFactory.setURIResolver(new URIResolver() {
			@Override
			public Source resolve(String href, String base) throws TransformerException {
				InputStream in = GeneradorCadenaOriginal.class.getResourceAsStream("/com/obvivia/facturable/comprobantesFiscales/sellado/offline/" + href);
				return new StreamSource(in);
			}
		});
		
		//Obtenemos el XSLT como un stream
		InputStream isXSLT = null;
		// xslt is a classpath resource path. If the resource is not found, isXSLT is null and
		// newTransformer fails.
		isXSLT = GeneradorCadenaOriginal.class.getResourceAsStream(xslt);		
		
		return genera(transformerFactory, isXSLT, source);
	}
	
	/**
	 * Método que aplica una transformación a un documente XML (Source) con un XSLT de entrada y devuelve una cadena con el
	 * resultado.
	 * 
	 * @param transformerFactory
	 * @param xslt
	 * @param source
	 * @return
	 * @throws TransformerException
	 */
	private String genera(TransformerFactory transformerFactory, InputStream xslt, Source source) throws TransformerException {
		// A new TransformerFactory and Transformer are built on every call; nothing is cached
		// between calls.
		StringWriter writer = new StringWriter();
		Transformer transformer = transformerFactory.newTransformer(new StreamSource(xslt));
		
		StreamResult result = new StreamResult(writer);
		transformer.transform(source, result);
		
		//Obtenemos la cadena original del resultado
		String strCadenaOriginal = writer.toString();
		log.debug("Cadena Original:" + strCadenaOriginal);
		
		//Cerramos los streams abierto en la transformación
		try {
			writer.close();
			xslt.close();
		}catch(IOException e) {
			log.error(e.getMessage(), e);
		}
		return strCadenaOriginal;
	}
}
