/*
 * Holds the machinery the accounting XML exporters share: amount formatting, the document
 * namespace, writing a JDOM Document to temporary storage, zipping a stored file, and naming files
 * per report type. A subclass builds a document, sets defaultNS before it creates child elements,
 * and calls getXMLFileName for the matching TO. It then calls persisteXML and, optionally,
 * generaZip with the same StorageRequest. Overload resolution on the TO's static type picks the
 * file-name suffix.
 */
package com.obvivia.facturable.contabilidad.exporters;

import com.obvivia.facturable.contabilidad.to.AuxiliarCuentasTO;
import com.obvivia.facturable.contabilidad.to.AuxiliarFoliosTO;
import com.obvivia.facturable.contabilidad.to.BalanzaTO;
import com.obvivia.facturable.contabilidad.to.CatalogoCuentasTO;
import com.obvivia.facturable.contabilidad.to.ReportePolizasTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.storage.io.ZipRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.jdom.Document;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CatalogoXMLExporter {
	
	private static final Logger log = LoggerFactory.getLogger(CatalogoXMLExporter.class);
	
	protected SimpleDateFormat formatArchivoXML = new SimpleDateFormat( "yyyy-MM-dd" );
	/**
	 * Fixed to two decimals with no grouping and English symbols, so 7 formats as "7.00" and
	 * 1000000 as "1000000.00" whatever the server locale.
	 */
	protected DecimalFormat formatoImporte = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.ENGLISH);
	/**
	 * Written by each subclass while it builds its root element, and read afterwards when child
	 * elements are created; it is null until the first build on this instance.
	 */
	protected Namespace defaultNS;
	
	public CatalogoXMLExporter() {
		super();
		formatoImporte.setMaximumFractionDigits(2);
		formatoImporte.setMinimumFractionDigits(2);
		formatoImporte.setGroupingUsed(false);			
	}
	
	
	/**
	 * Writes the whole document into memory as pretty-printed UTF-8, then passes the bytes as a
	 * stream to Storage under the given request and returns whatever putFile returns. Errors are
	 * logged by message and rethrown for the caller to report.
	 */
	protected String persisteXML( StorageRequest archivoXML, DBSessionTO session, Document cfdDocument ) throws StorageException, IOException {
		try {			
			XMLOutputter outputter = new XMLOutputter( );
			outputter.setFormat(Format.getPrettyFormat());
			outputter.getFormat().setEncoding("UTF-8");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			outputter.output(cfdDocument, stream);			
			InputStream file = new ByteArrayInputStream(stream.toByteArray());
			stream.close();
			return Storage.getInstance().putFile(new StoragePutRequest(archivoXML, file));
		} catch (StorageException | IOException e) {
			log.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * Names the zip after the XML in the TMP repository, so a name ending "07BN.xml" becomes one
	 * ending "07BN.zip". Zips the one XML request and returns the zip's filesystem path. Callers
	 * run it after persisteXML with the same request.
	 */
	protected String generaZip( StorageRequest archivoXML, DBSessionTO session ) throws StorageException {
		StorageRequest zipr = new StorageRequest(session).
				setRepository(Repository.TMP).
				setFileName( archivoXML.getFileName().replace(".xml", ".zip") );
		
		ZipRequest zr = new ZipRequest();
		zr.setZipName(zipr);
		zr.getFileNames().add(archivoXML);
		StorageHelper.zip(zr);
		
		return zipr.getPathForFileSystem();
	}
	
	/**
	 * The name is rfc, anio, a two-digit month and CT, so mes "3" gives the ending "03CT.xml"; the
	 * PL, XC and XF overloads below use the same layout. A non-numeric mes throws
	 * NumberFormatException.
	 */
	protected StorageRequest getXMLFileName(CatalogoCuentasTO catalogo, String catalogoNombre, DBSessionTO session) {		
		return new StorageRequest(session).
				setRepository(Repository.TMP).
				setFileName ( String.format("%s%s%02dCT.xml", catalogo.getRfc(), catalogo.getAnio(), Integer.parseInt(catalogo.getMes()) ) );
	}
	
	/**
	 * Joins rfc, anio, a two-digit month, "B", tipoEnvio and ".xml", mapping mes 20 to 13 just as
	 * the Balanza Mes attribute does. Mes "7" with tipoEnvio "N" gives the ending "07BN.xml". The
	 * joined name then goes through String.format, which leaves text without format specifiers
	 * unchanged and ignores the extra arguments.
	 */
	protected StorageRequest getXMLFileName( BalanzaTO catalogo, String catalogoNombre, DBSessionTO session ){
		
		StringBuilder archivoXML = new StringBuilder();
		archivoXML.append( catalogo.getRfc() );
		archivoXML.append( catalogo.getAnio() );
		
		if ( Integer.parseInt( catalogo.getMes( ) ) == 20 ) {			
			archivoXML.append( String.format("%02d", 13 ) );
		} else {
			archivoXML.append( String.format("%02d", Integer.parseInt( catalogo.getMes( ) ) ) );
		}
		
		archivoXML.append( "B" );
		archivoXML.append( catalogo.getTipoEnvio() );
		archivoXML.append( ".xml" );
		
		int mes;
		if ( Integer.parseInt( catalogo.getMes( ) ) == 20 ) {			
			mes = 13;			
		} else {
			mes = Integer.parseInt( catalogo.getMes( ) );
		}
		
		return new StorageRequest( session )
				.setRepository( Repository.TMP )
				.setFileName ( String.format( archivoXML.toString( ), catalogo.getRfc( ), catalogo.getAnio( ), mes ) );
	}

	protected StorageRequest getXMLFileName(ReportePolizasTO reportePolizas, String catalogoNombre, DBSessionTO session) {
		return new StorageRequest(session).
				setRepository(Repository.TMP).
				setFileName ( String.format("%s%s%02dPL.xml", reportePolizas.getRfc(), reportePolizas.getAnio(), Integer.parseInt(reportePolizas.getMes()) ) );		
	}
	
	protected StorageRequest getXMLFileName(AuxiliarCuentasTO catalogo, String catalogoNombre, DBSessionTO session) {		
		return new StorageRequest(session).
				setRepository(Repository.TMP).
				setFileName ( String.format("%s%s%02dXC.xml", catalogo.getRfc(), catalogo.getAnio(), Integer.parseInt(catalogo.getMes()) ) );
	}
	
	protected StorageRequest getXMLFileName(AuxiliarFoliosTO catalogo, String catalogoNombre, DBSessionTO session) {		
		return new StorageRequest(session).
				setRepository(Repository.TMP).
				setFileName ( String.format("%s%s%02dXF.xml", catalogo.getRfc(), catalogo.getAnio(), Integer.parseInt(catalogo.getMes()) ) );
	}
}
