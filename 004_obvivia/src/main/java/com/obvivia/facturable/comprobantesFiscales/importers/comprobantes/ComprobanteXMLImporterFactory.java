/*
 * Inspects a comprobante XML before import to pick how it should be imported.
 * getVersion(StorageRequest) parses the file, reads its version and nómina flag into a
 * ComprobanteXMLVO. getImporter then turns a version into a matching IComprobanteXMLImporter. Any
 * parse or lookup failure becomes InvalidXMLException.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.VersionComprobante.VersionesComprobante;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteXMLVO;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.InputStream;

import org.apache.commons.io.input.BOMInputStream;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComprobanteXMLImporterFactory {
	
	private Namespace defaultNS = Namespace.getNamespace("http://www.sat.gob.mx/cfd/3");
	private Namespace nomina12NS = Namespace.getNamespace("http://www.sat.gob.mx/nomina12");
	
	private static final Logger log = LoggerFactory.getLogger(ComprobanteXMLImporterFactory.class);
	
	/**
	 * Ignores any document and returns CFDv32 every time.
	 */
	public VersionesComprobante getVersion() {
		VersionesComprobante version = VersionesComprobante.CFDv32;

		return version;
	}


	/**
	 * The version is read from "version" first and from "Version" second. Six version strings are
	 * recognised. A nomina12 Nomina under the cfd/3 Complemento sets esNomina. An unrecognised
	 * version still returns a VO, with a null version.
	 */
	public ComprobanteXMLVO getVersion(StorageRequest xmlFile) throws InvalidXMLException {
		ComprobanteXMLVO resultado = new ComprobanteXMLVO();
		SAXBuilder builder = new SAXBuilder();
		// sin entidades ni DTD externos
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		VersionesComprobante version = null;
		
		try{
			
			InputStream xml = Storage.getInstance().getFile(xmlFile);
			BOMInputStream bomIS = new BOMInputStream(xml);
			Document comprobante = builder.build(bomIS);
	
			
	
			Element root = comprobante.getRootElement();
			String strVersion = "";
			// si no hay atributo "version" se usa "Version"
			try{
				strVersion = root.getAttribute("version").getValue();
			}catch(Exception e) {;}
			finally {
				// A missing lowercase attribute throws inside the inner try; that exception is
				// swallowed, and strVersion stays "". For example, a root carrying only
				// Version="3.3" ends as CFDv33. If both attributes are missing, the exception
				// raised here reaches the outer catch.
				if(strVersion == null || strVersion.length() <= 0) 
					strVersion = root.getAttribute("Version").getValue();
				
			}
			
			if(strVersion.equals("2.0"))
				version = VersionesComprobante.CFDv2;
			else if(strVersion.equals("2.2"))
				version = VersionesComprobante.CFDv22;
			else if(strVersion.equals("3.0"))
				version = VersionesComprobante.CFDv3;
			else if(strVersion.equals("3.2"))
				version = VersionesComprobante.CFDv32;
			else if(strVersion.equals("3.3"))
				version = VersionesComprobante.CFDv33;
			else if(strVersion.equals("4.0"))
				version = VersionesComprobante.CFDv40;
				
			resultado.setVersion(version);
			
			Element element = root.getChild("Complemento", defaultNS);
			if(element!=null){
				Element nomina = element.getChild("Nomina",nomina12NS);
				if(nomina != null){
					resultado.setEsNomina(true);
				}
			}
			
			xml.close();
		}catch(Exception e){
			log.error(e.getMessage());
			throw new InvalidXMLException(e.getMessage(),e);
		}
			
		return resultado;
	}

	/**
	 * There is no branch for CFDv40, so it returns null, as does any other unmapped version. A
	 * null version throws NullPointerException.
	 */
	public IComprobanteXMLImporter getImporter(VersionesComprobante version){
		IComprobanteXMLImporter importer = null;
		
		if(version.equals(VersionesComprobante.CFDv2))
			importer = new CfdXMLImporter();
		else if(version.equals(VersionesComprobante.CFDv22))
			importer = new CfdXMLImporter22();
		else if(version.equals(VersionesComprobante.CFDv3))
			importer = new CfdiXMLImporter();
		else if(version.equals(VersionesComprobante.CFDv32))
			importer = new CfdiXMLImporter32();
		else if(version.equals(VersionesComprobante.CFDv33))
			importer = new CfdiXMLImporter33();
		
		
		return importer;
	}
	
}
