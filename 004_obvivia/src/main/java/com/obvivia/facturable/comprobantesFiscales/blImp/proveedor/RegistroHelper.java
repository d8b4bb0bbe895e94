/*
 * Builds the storage location for a supplier registration file from a status code. Codes 100, 101,
 * 106, 108, 109 and 203 go to proveedores/registrados in FILES; 102, 104 and 105 go to proveedores
 * in TMP; any other code goes to proveedores/<rfc>. A null name becomes REGISTRO_MANUAL.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class RegistroHelper {
	
	public static StorageRequest armaRequest(int estatus, String rfc, String nombreArchivo, DBSessionTO session) {
		if(nombreArchivo==null)
			nombreArchivo = "REGISTRO_MANUAL";
		
		StorageRequest sr = new StorageRequest(session, Repository.FILES);
		
		switch (estatus) {
		case 100:
		case 101:
		case 106:
		case 108:
		case 109:
		case 203:
			sr.setSubFolder("proveedores/registrados");
			break;
		case 102:
		case 104:
		case 105:
			sr.setRepository(Repository.TMP);
			sr.setSubFolder("proveedores");
			break;
		default:
			sr.setSubFolder("proveedores/" + rfc);
		}
		
		// Keeps only the part after the last slash, so "a/b/f.xml" becomes "f.xml". A name with no
		// slash stays whole, because lastIndexOf returns -1.
		nombreArchivo = nombreArchivo.substring(nombreArchivo.lastIndexOf("/")+1);
		sr.setFileName(nombreArchivo);
		return sr;
	}
}
