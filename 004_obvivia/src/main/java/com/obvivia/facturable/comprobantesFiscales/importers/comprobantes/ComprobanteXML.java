/*
 * Reads a comprobante XML from storage and parses it into a JDOM Document once, inside the
 * constructor, so each later query reads the same in-memory tree without touching storage again.
 * getVersion maps the root's lowercase "version" attribute to a VersionesComprobante, and esNomina
 * checks for a nomina12 Nomina element under the cfd/3 Complemento. Parsing and lookup failures
 * are logged and rethrown as InvalidXMLException.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.VersionComprobante.VersionesComprobante;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.input.BOMInputStream;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComprobanteXML {
	
	private static final Logger log = LoggerFactory.getLogger(ComprobanteXML.class);

	private Document document;
	private StorageRequest rutaXML;
	
	
	private Namespace defaultNS = Namespace.getNamespace("http://www.sat.gob.mx/cfd/3");
	private Namespace nomina12NS = Namespace.getNamespace("http://www.sat.gob.mx/nomina12");

	
	/**
	 * The request is stored before parsing, so getRutaXML returns it even if parsing fails.
	 * BOMInputStream drops a leading byte order mark so the parser starts at the XML declaration.
	 * The storage stream is closed in finally on both success and failure.
	 */
	public ComprobanteXML(StorageRequest rutaXML) throws InvalidXMLException{
		super();
		
		this.setRutaXML(rutaXML);

		SAXBuilder builder = new SAXBuilder();
		// sin entidades ni DTD externos
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		InputStream xml = null;
		
		try{
			xml = Storage.getInstance().getFile(rutaXML);
			BOMInputStream bomIS = new BOMInputStream(xml);
			document = builder.build(bomIS);
		}catch(Exception e){
			ComprobanteXML.log.error(e.getMessage(),e);
			throw new InvalidXMLException(e.getMessage(),e);
		}finally{
			try{if(xml != null) xml.close();}catch(IOException e){log.error(e.getMessage(),e);}
		}

	}

	/**
	 * Only "2.0", "2.2", "3.0" and "3.2" are mapped; any other value, such as "3.3", returns null.
	 * A root without a lowercase "version" attribute makes getAttribute return null, and the
	 * resulting exception surfaces as InvalidXMLException.
	 */
	public VersionesComprobante getVersion() throws InvalidXMLException{
		VersionesComprobante version = null;
	
		try{
			Element root = document.getRootElement();
			String strVersion = root.getAttribute("version").getValue();
	
			if(strVersion.equals("2.0"))
				version = VersionesComprobante.CFDv2;
			else if(strVersion.equals("2.2"))
				version = VersionesComprobante.CFDv22;
			else if(strVersion.equals("3.0"))
				version = VersionesComprobante.CFDv3;
			else if(strVersion.equals("3.2"))
				version = VersionesComprobante.CFDv32;
			
			return version;
		}catch(Exception e){
			ComprobanteXML.log.error(e.getMessage(),e);
			throw new InvalidXMLException(e.getMessage(),e);
		}
	}
	
	/**
	 * Only a Nomina element in the nomina12 namespace, as a direct child of a cfd/3 Complemento,
	 * counts. A Nomina in another namespace, or a Complemento outside cfd/3, gives false.
	 */
	public Boolean esNomina() throws InvalidXMLException{
		Boolean resultado = false;
	
		try{
			Element root = document.getRootElement();
			Element element = root.getChild("Complemento", defaultNS);
			if(element!=null){
				Element nomina = element.getChild("Nomina",nomina12NS);
				if(nomina != null){
					resultado = true;
				}
			}
			
			return resultado;
		}catch(Exception e){
			ComprobanteXML.log.error(e.getMessage(),e);
			throw new InvalidXMLException(e.getMessage(),e);
		}
	}

	public StorageRequest getRutaXML() {
		return rutaXML;
	}

	public void setRutaXML(StorageRequest rutaXML) {
		this.rutaXML = rutaXML;
	}

	public Document getDocument() {
		return document;
	}

	
	
}
