/*
 * Contract for catalog importers: validate a stored file into readable messages, or import it and
 * report the outcome as messages.
 */
package com.obvivia.facturable.comprobantesFiscales.importers;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface Importer {
	
	ArrayList<String> validarArchivoAnexoCatalogo(StorageRequest archivo, DBSessionTO session);
	
	ArrayList<String> importarAnexoCatalogo(StorageRequest archivo, DBSessionTO session);
	
}
