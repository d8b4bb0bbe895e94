/*
 * Deprecated abstract base for comprobante importers. It holds classpath XSD paths, namespace URIs
 * and shared formatting settings for subclasses, and it saves and validates documents. saveXML
 * hands a parsed comprobante to a saver chosen by SaverTypes. validateXML and validateXMLSchema
 * load the XML from storage, strip its Addenda, load the XSDs from the classpath and validate the
 * result against them. Subclasses supply only getNamespaceUri, which decides which namespace the
 * Addenda XPath matches.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes;

import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.ClienteSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.EmpleadoSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.EmpresaSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.IXMLSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.ProveedorSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.SaverTypes;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.validacion.ComprobanteNamesapaceContext;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;
import com.obvivia.facturable.comprobantesFiscales.validacion.validators.NodeRemover;
import com.obvivia.facturable.comprobantesFiscales.validacion.validators.XMLSchemaValidator;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@Deprecated
public abstract class ComprobanteXMLImporter { 
	/**
	 * These are absolute classpath resource paths, read with getResourceAsStream in
	 * validateXMLSchema. The leading slash makes them resolve from the classpath root, not from
	 * the package of the loading class.
	 */
	protected static final String CFDI3_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/cfdv3.xsd";
	protected static final String CFDI32_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/cfdv32.xsd";
	protected static final String CFDI32_TIMBRE_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/EsquemaTimbreFiscalDigital.xsd";
	protected static final String NAMESPACE3 = "http://www.sat.gob.mx/cfd/3";
	protected static final String NS_NOMINA = "http://www.sat.gob.mx/nomina";
	protected static final String NS_NOMINA12 = "http://www.sat.gob.mx/nomina12";
	protected static final String NS_TIMBRE = "http://www.sat.gob.mx/TimbreFiscalDigital";
	protected static final String NS_IMP_LOCAL = "http://www.sat.gob.mx/implocal";

	//versiones anteriores
	protected static final String CFD2_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/cfdv2.xsd";
	protected static final String CFD22_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/cfdv22.xsd";
	protected static final String NAMESPACE2 = "http://www.sat.gob.mx/cfd/2";
	
	protected static final String ECC_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/ecc.xsd";
	protected static final String DONAT_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/donat.xsd";
	protected static final String DIVISAS_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/Divisas.xsd";
	protected static final String ECB_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/ecb.xsd";
	protected static final String IMPLOCAL_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/implocal.xsd";
	protected static final String DETALLISTA_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/detallista.xsd";
	protected static final String IEDU_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/iedu.xsd";
	protected static final String DONAT11_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/donat11.xsd";
	protected static final String PSGC_XSD= "/com/obvivia/facturable/comprobantesFiscales/sellado/psgcfdsp.xsd";
	protected static final String LEY_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/leyendasFisc.xsd";
	protected static final String PFIC_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/pfic.xsd";
	protected static final String TURI_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/TuristaPasajeroExtranjero.xsd";
	protected static final String VEHIC_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/ventavehiculos.xsd";
	protected static final String VEHIC11_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/ventavehiculos11.xsd";
	protected static final String TERCEROS_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/terceros.xsd";
	protected static final String TERCEROS11_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/terceros11.xsd";
	protected static final String CFDIREGISTROFISCAL_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/cfdiregistrofiscal.xsd";
	protected static final String PAGOENESPECIE_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/pagoenespecie.xsd";
	protected static final String AEROLINEAS_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/aerolineas.xsd";
	
	protected static final String VALESDEDESPENSA_XSD= "/com/obvivia/facturable/comprobantesFiscales/sellado/valesdedespensa.xsd";
	protected static final String CONSUMODECOMBUSTIBLES_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/consumodecombustibles.xsd";
	protected static final String NOTARIOSPUBLICOS_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/notariospublicos.xsd";
	protected static final String NOMINA11_XSD ="/com/obvivia/facturable/comprobantesFiscales/sellado/nomina11.xsd";
	protected static final String NOMINA12_XSD ="/com/obvivia/facturable/comprobantesFiscales/sellado/nomina12.xsd";
	protected static final String CAT_NOMINA_XSD ="/com/obvivia/facturable/comprobantesFiscales/sellado/catNomina.xsd";
	
	protected static final String TD_CFDI_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/tdCFDI.xsd";
	protected static final String SPEI_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/spei.xsd";
	protected static final String VEHICULO_USADO_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/vehiculousado.xsd";
	protected static final String SERVICIOPARICALCONSTRUCCION_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/servicioparcialconstruccion.xsd";
	protected static final String ACREDITAMIENTOIEPS10_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/AcreditamientoIEPS10.xsd";
	protected static final String ESTADODECUENTACOMBUSTIBLE_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/ecc11.xsd";
	protected static final String INE_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/ine11.xsd";
	protected static final String INE10_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/ine10.xsd";

	protected static final String DESTRUCCION_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/certificadodedestruccion.xsd";
	protected static final String RENOVACION_SUSTITUCION_VEHICULOS_XSD = "/com/obvivia/facturable/comprobantesFiscales/sellado/renovacionysustitucionvehiculos.xsd";
	protected static final String OBRAS_ARTE_ANTIGUEDADES = "/com/obvivia/facturable/comprobantesFiscales/sellado/obrasarteantiguedades.xsd";


	
	/**
	 * The CFD pattern carries date and time separated by a literal T, with no zone or fraction.
	 * The customs pattern carries the date only.
	 */
	protected DateTimeFormatter formatFechaCFD=DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss",new Locale("es"));
	protected DateTimeFormatter formatFechaAduana=DateTimeFormatter.ofPattern("yyyy-MM-dd",new Locale("es"));
	
	/**
	 * These constants are meant to be used together with BigDecimal.setScale. For example, 2.345
	 * becomes 2.35 and 2.344 becomes 2.34 at two decimals with HALF_UP.
	 */
	protected static final Integer SCALE = 2;
	protected static final RoundingMode ROUNDING_MODE = RoundingMode.HALF_UP;
	
	/**
	 * The URI returned here is bound to the cfdi prefix of the Addenda XPath. Returning, for
	 * example, NAMESPACE2 for a cfd/3 document would leave the addenda in place.
	 */
	public abstract String getNamespaceUri() ;

	/**
	 * A new saver is built on every call, and only the four listed types are accepted. Any other
	 * value throws RuntimeException "Invalid Saver". A null saverType fails with
	 * NullPointerException at the first equals call.
	 */
	public ResultadoWS saveXML(CfdImportacionTO cfd, DBSessionTO session,SaverTypes saverType) {
		IXMLSaver saver = null;
		if(saverType.equals(SaverTypes.PROVEEDOR_SAVER))
			saver = new ProveedorSaver();
		else if(saverType.equals(SaverTypes.EMPRESA_SAVER))
			saver = new EmpresaSaver();
		else if(saverType.equals(SaverTypes.CLIENTE_SAVER))
			saver= new ClienteSaver();
		else if(saverType.equals(SaverTypes.EMPLEADO_SAVER))
			saver = new EmpleadoSaver();
		
		if(saver==null)
			throw new RuntimeException("Invalid Saver");
		
		return saver.saveXML(cfd, session) ;
	}

	/**
	 * Wraps the single schema in a one-element array, so it follows the same path as multi-schema
	 * validation.
	 */
	public boolean validateXML(StorageRequest xmlFile, String xsdFile) throws IOException, StorageException,XmlInvalidoException, InvalidXMLException { 
		
		String[] xsds = {xsdFile};
		return validateXMLSchema(xmlFile, xsds);
	}

	/**
	 * Steps run in this order: fetch the XML, open each XSD as a resource, strip the Addenda, then
	 * validate against all schemas together. The XSD streams are closed after validation.
	 */
	protected boolean validateXMLSchema(StorageRequest xmlFile, String[] xsdFiles) throws IOException, StorageException,XmlInvalidoException, InvalidXMLException {
	
		XMLSchemaValidator validator = new XMLSchemaValidator();
		InputStream xml = Storage.getInstance().getFile(xmlFile);


		NodeRemover nr = new NodeRemover();
		// Only an Addenda that is a direct child of the root Comprobante matches. It is removed so
		// its content is not checked against the schemas.
		String xpathExpression = "/cfdi:Comprobante/cfdi:Addenda";
	
		InputStream[] xsds = new InputStream[xsdFiles.length];
		
		for(int i = 0; i<xsdFiles.length; i++){
			// Each resource is resolved through CfdXMLImporter's class. getResourceAsStream
			// returns null for a path that does not exist.
			xsds[i] = CfdXMLImporter.class.getResourceAsStream(xsdFiles[i]) ;
		}


			
		try {
			// The namespace context maps the cfdi prefix to the subclass URI. Any failure here is
			// wrapped as XmlInvalidoException.
			xml = nr.removeNode(xml, xpathExpression, new ComprobanteNamesapaceContext(getNamespaceUri()));
		} catch (Exception e) {
			throw new XmlInvalidoException("Error al remover la adenda", e);
		}

		// When removeNode returns null, the file is fetched again and validated as stored, with
		// any addenda still in it.
		if (xml== null)
		xml = Storage.getInstance().getFile(xmlFile);

		boolean result = validator.validate(xml, xsds);
		for(int i = 0 ; i<xsds.length; i++){
			xsds[i].close();
	
		}
		return result;
	}

}
