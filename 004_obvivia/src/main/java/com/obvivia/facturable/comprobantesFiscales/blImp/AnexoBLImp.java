/*
 * Manages anexo records of proveedor comprobantes by delegating to an AnexoDAOImp, and adds two
 * rules on top of it. Inserting an anexo of tipo 2 first calls the DAO's deleteAnexos for tipo 2
 * on the same idCfdProveedor. Deleting an anexo first removes its stored file under the
 * comprobante's proveedores subfolder and only then deletes its row.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.AnexoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.dao.AnexoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.AnexoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnexoBLImp implements AnexoBL {

    private AnexoDAO dao = new AnexoDAOImp();
	private static final Logger logger = LoggerFactory.getLogger(AnexoBLImp.class);
	
    @Override
	public AnexoTO getById(Integer id, DBSessionTO session) {
    	// Delegates to the DAO's getById_2 rather than to a getById method.
    	return dao.getById_2(id, session); 
	}

    @Override
    public ArrayList<AnexoTO> getByEntity(AnexoTO entity, DBSessionTO session) {
    	return dao.getByEntity(entity, session);
    }

    @Override
	public String getXML(Integer idCfd, DBSessionTO session) {
		return dao.getXML(idCfd, session);
	}

	@Override
	public ResultadoWS insertAnexo(AnexoTO entity, DBSessionTO session) {
		// Para el tipo de anexo 2 se eliminan antes los anexos previos del mismo tipo
		if(entity.getTipoAnexo().intValue() == 2) {
			deleteAnexos(entity.getIdCfdProveedor(), 2, session);
		}
		return dao.insert(entity, session);
	}

    @Override
    public ResultadoWS update(AnexoTO entity, DBSessionTO session) {
    	return dao.update(entity, session);
    }

    @Override
	public ResultadoWS delete(AnexoTO entity, DBSessionTO session) {
		CfdProveedorBLImp cfdBL = new CfdProveedorBLImp();
		// The comprobante is loaded only for its directorio; if this lookup returns null, the next
		// line throws before either the file or the row is deleted.
		CfdProveedorResultadoVO to = cfdBL.getCfdProveedorByIdCfd(entity.getIdCfdProveedor(), session);
        // The subfolder is proveedores/ followed by the comprobante's directorio, and the file
        // name is the anexo's own directorio; for example, directorio abc and anexo x.pdf give
        // x.pdf under proveedores/abc in the FILES repository.
        StorageRequest sr = new StorageRequest(session).setRepository(Repository.FILES).setSubFolder("proveedores/" + to.getDirectorio()).setFileName(entity.getDirectorio());
        // The file is removed before the row, and the storage call's outcome is not checked, so
        // the row delete runs either way.
        Storage.getInstance().deleteFile(sr);
		return dao.delete(entity, session);
    }

    private ResultadoWS deleteAnexos(Integer idCfdProveedor, Integer tipo, DBSessionTO session) {
		return dao.deleteAnexos(idCfdProveedor, tipo, session);
	}
}
