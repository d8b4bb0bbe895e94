/*
 * Builds the SAT chart-of-accounts (CatalogoCuentas 1.3) XML for a CatalogoCuentasTO and stores it
 * in temporary storage, with an optional zip. The public methods follow one order:
 * generaComprobanteXML builds the JDOM Document and sets the inherited defaultNS, and agregaCta
 * then emits one Ctas element per account in that namespace. The inherited getXMLFileName,
 * persisteXML and generaZip then name, store and compress the file. Errors are caught, logged and
 * turned into a ResultadoWS with resultado 0 and a Spanish message.
 */
package com.obvivia.facturable.contabilidad.exporters;

import com.obvivia.facturable.contabilidad.enums.CuentaNaturaleza;
import com.obvivia.facturable.contabilidad.to.CatalogoCuentaTO;
import com.obvivia.facturable.contabilidad.to.CatalogoCuentasTO;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatalogoCuentasXMLExporter extends CatalogoXMLExporter {

	
	
	private static final Logger log = LoggerFactory.getLogger(CatalogoCuentasXMLExporter.class);
	
	public CatalogoCuentasXMLExporter() {
		super();
	}
	
	/**
	 * On success resultado stays 1 and mensaje becomes the filesystem path of the stored XML,
	 * whose name ends in CT.xml.
	 */
	public ResultadoWS generaXML(CatalogoCuentasTO catalogo, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();				
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje("Archivo catalogo de cuentas generado Exitosamente");
		
		Document cfdDocument = new Document();

		try {
			generaComprobanteXML(cfdDocument, catalogo);

			StorageRequest xmlFileName = getXMLFileName(catalogo, "catalogo", session);
			persisteXML(xmlFileName, session, cfdDocument);

			resultadoWS.setMensaje(xmlFileName.getPathForFileSystem());			
		} catch (UnsupportedEncodingException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema con el texto enviado al xml");
			log.error(e.getMessage(), e);
		} catch (StorageException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema al generar el archivo xml");
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema al generar el archivo xml");
			log.error(e.getMessage(), e);			
		} catch (Exception e) {
			resultadoWS.setMensaje("ERROR: Hubo un error al generar el xml");
			resultadoWS.setResultado(0);
			log.error(e.getMessage(), e);
		}
		return resultadoWS;
	}
	
	/**
	 * Works like generaXML but reports the path of the zip, which is named after the XML with .xml
	 * replaced by .zip. The XML written just before the zip stays in temporary storage.
	 */
	public ResultadoWS generaZIP(CatalogoCuentasTO catalogo, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();				
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje("Archivo catalogo de cuentas generado Exitosamente");
		
		Document cfdDocument = new Document();

		try {
			generaComprobanteXML(cfdDocument, catalogo);

			StorageRequest xmlFileName = getXMLFileName(catalogo, "balanza", session);
			persisteXML(xmlFileName, session, cfdDocument);

			resultadoWS.setMensaje(generaZip(xmlFileName, session));			
		} catch (UnsupportedEncodingException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema con el texto enviado al xml");
			log.error(e.getMessage(), e);
		} catch (StorageException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema al generar el archivo xml");
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: Hubo un problema al generar el archivo xml");
			log.error(e.getMessage(), e);			
		} catch (Exception e) {
			resultadoWS.setMensaje("ERROR: Hubo un error al generar el xml");
			resultadoWS.setResultado(0);
			log.error(e.getMessage(), e);
		}
		return resultadoWS;
	}
	
	/**
	 * Unlike the trial balance, Mes is written without remapping: mes "3" becomes "03" and "20"
	 * stays "20". Accounts are added in the order getCatalogo returns them. Any exception,
	 * including NumberFormatException from a non-numeric mes, is logged and rethrown.
	 */
	private void generaComprobanteXML( Document cfdDocument, CatalogoCuentasTO catalogo )throws Exception {
		Namespace xsiNS = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		// Declared on the root together with xsi so that the contelec_td prefix is bound in the
		// output document.
		Namespace contelecNS = Namespace.getNamespace("contelec_td", "http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/CatalogosParaEsqContE");
		// Overwrites the shared defaultNS on every call; agregaCta depends on it being set here
		// first.
		defaultNS				= Namespace.getNamespace("catalogocuentas", "http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/CatalogoCuentas");
		
		Element comprobanteElement = new Element("Catalogo", defaultNS);
		
		cfdDocument.setRootElement(comprobanteElement);		
		
		try {			
			comprobanteElement.addNamespaceDeclaration(xsiNS);
			comprobanteElement.addNamespaceDeclaration(contelecNS);
		

			StringBuilder sb = new StringBuilder();			
			
			sb.append("http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/CatalogoCuentas ");
			sb.append("http://www.sat.gob.mx/esquemas/ContabilidadE/1_3/CatalogoCuentas/CatalogoCuentas_1_3.xsd");
			
			comprobanteElement.setAttribute(new Attribute("schemaLocation", sb.toString(), xsiNS));
			
			comprobanteElement.setAttribute("Version", catalogo.getVersion());
			comprobanteElement.setAttribute("RFC", catalogo.getRfc());
			
			comprobanteElement.setAttribute("Mes", String.format("%02d", Integer.parseInt(catalogo.getMes())));
			
			comprobanteElement.setAttribute("Anio", catalogo.getAnio());
			
			for(CatalogoCuentaTO cuenta : catalogo.getCatalogo()) {
				comprobanteElement.addContent(agregaCta(cuenta));
			}
			
		}catch(Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Each attribute is optional and is left out when its source is null, empty or, for Nivel and
	 * Natur, not positive, so an account with no data gives a bare Ctas element. The round trips
	 * through UTF-8 bytes return the same text. The checked UnsupportedEncodingException comes
	 * from the String constructor that takes a charset name.
	 */
	protected Element agregaCta(CatalogoCuentaTO cuenta) throws UnsupportedEncodingException {		
		Element emisorElem = new Element("Ctas", defaultNS);		
		
		// CodAgrup drops every ".00" in the code, so "101.00" becomes "101" while "102.01" is left
		// as it is.
		if(cuenta.getCodigoAgrupadorSAT() != null && !cuenta.getCodigoAgrupadorSAT().isEmpty()) {
			emisorElem.setAttribute("CodAgrup", new String(
					cuenta.getCodigoAgrupadorSAT().replace(".00", "").toString().getBytes("UTF-8"), "UTF-8"));						
		}
		
		if(cuenta.getNoCuenta() != null && cuenta.getNoCuenta().length() > 0) {
			emisorElem.setAttribute("NumCta", new String(
					cuenta.getNoCuenta().getBytes("UTF-8"), "UTF-8"));
		}
		
		if(cuenta.getNombre() != null && cuenta.getNombre().length() > 0) {
			emisorElem.setAttribute("Desc", new String(
					cuenta.getNombre().getBytes("UTF-8"), "UTF-8"));
		}

		if(cuenta.getNoCuentaPadre() != null && cuenta.getNoCuentaPadre().length() > 0) {
			emisorElem.setAttribute("SubCtaDe", new String(
					cuenta.getNoCuentaPadre().toString().getBytes("UTF-8"), "UTF-8"));
		}
		
		// A Nivel of zero or below is treated as absent, the same as null.
		if(cuenta.getNivel() != null && cuenta.getNivel().intValue() > 0) {
			emisorElem.setAttribute("Nivel", new String(
					cuenta.getNivel().toString().getBytes("UTF-8"), "UTF-8"));
		}
		
		// The numeric naturaleza is converted by CuentaNaturaleza.getInicial before it is written.
		if(cuenta.getNaturaleza() != null && cuenta.getNaturaleza().intValue() > 0) {			
			emisorElem.setAttribute("Natur", new String(
					CuentaNaturaleza.getInicial(cuenta.getNaturaleza().intValue()).getBytes("UTF-8"), "UTF-8"));
		}
		
		return emisorElem;
	}
	
}
