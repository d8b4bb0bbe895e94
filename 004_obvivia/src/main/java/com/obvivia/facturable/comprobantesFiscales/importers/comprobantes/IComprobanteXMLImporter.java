/*
 * Contract that ComprobanteXMLImporterFactory.getImporter returns for a version. It covers parsing
 * a stored XML into a CfdImportacionTO, saving that transfer object through a chosen saver type,
 * and validating the file against one XSD.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.SaverTypes;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;

public interface IComprobanteXMLImporter { 
	public ResultadoWS saveXML(CfdImportacionTO cfd, DBSessionTO session, SaverTypes saverType);

	/**
	 * The caller decides the nómina flag, for example from ComprobanteXMLVO.
	 */
	public CfdImportacionTO importXML(StorageRequest xmlFile, Boolean esNomina, DBSessionTO session) throws InvalidXMLException;
	
	public boolean validateXML(StorageRequest xmlFile, String xsdFile) throws IOException, StorageException, InvalidXMLException;
}
