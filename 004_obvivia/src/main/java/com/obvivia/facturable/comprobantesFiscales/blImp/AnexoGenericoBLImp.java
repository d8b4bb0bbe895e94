/*
 * Manages generic anexo records, whose XML is read by parent id and parent type, by delegating
 * each call to an AnexoGenericoDAOImp. Only delete adds work of its own: it removes the file named
 * by the anexo's ruta in the FILES repository before deleting the row.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.AnexoGenericoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnexoGenericoBLImp {

    private AnexoGenericoDAOImp dao = new AnexoGenericoDAOImp();
	private static final Logger logger = LoggerFactory.getLogger(AnexoGenericoBLImp.class);
	
	public AnexoGenericoTO getById(Integer id, DBSessionTO session) {
    	return dao.getById_2(id, session); 
	}
    
    public List<AnexoGenericoTO> getByEntity(AnexoGenericoTO entity, DBSessionTO session) {
    	return dao.getByEntity(entity, session);
    }

	public String getXML(Integer idPadre, Integer tipoPadre, DBSessionTO session) {
		return dao.getXML(idPadre, tipoPadre, session);
	}

	public ResultadoWS insertAnexo(AnexoGenericoTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

    public ResultadoWS update(AnexoGenericoTO entity, DBSessionTO session) {
    	return dao.update(entity, session);
    }

	public ResultadoWS delete(AnexoGenericoTO entity, DBSessionTO session) {
        // Unlike AnexoBLImp, no subfolder is set here, so the ruta stored on the record is used as
        // the whole file name within the FILES repository.
        StorageRequest sr = new StorageRequest(session).setRepository(Repository.FILES).setFileName(entity.getRuta());
        Storage.getInstance().deleteFile(sr);
		// Runs after the file deletion, whose result is not checked.
		return dao.delete(entity, session);
    }

    private ResultadoWS deleteAnexos(Integer idCfdProveedor,Integer tipoPadre, Integer tipo, DBSessionTO session) {
		return dao.deleteAnexos(idCfdProveedor, tipoPadre, tipo, session);
	}
}
