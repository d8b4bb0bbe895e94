/*
 * Declares importing accounting entries from a stored file, with a flag for checking only,
 * reported either as a ResultadoWS or as a list of message strings.
 */
package com.obvivia.facturable.contabilidad.importacion;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface IPolizaContable {

	ResultadoWS importaPolizas(StorageRequest fileName, Boolean validacionesOnly, DBSessionTO session);
	
	ArrayList<String> importarPolizas(StorageRequest fileName,Boolean validacionesOnly, DBSessionTO session);

}
