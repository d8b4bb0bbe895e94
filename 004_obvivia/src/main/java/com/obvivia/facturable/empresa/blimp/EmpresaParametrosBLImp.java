/*
 * Business layer for a company's parameter records. Each method passes a DBSessionTO to a freshly
 * built EmpresaParametrosDAOImp. Most methods delegate directly. updateEmpresaParametro first
 * shortens the logo file name so the full name fits in 45 characters and moves the stored file to
 * match, then saves the record. getEmpresaParametros runs the by-id lookup with a blank filter and
 * keeps the first row.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.EmpresaParametrosBL;
import com.obvivia.facturable.empresa.dao.EmpresaParametrosDAO;
import com.obvivia.facturable.empresa.daoimp.EmpresaParametrosDAOImp;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageMoveRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmpresaParametrosBLImp implements EmpresaParametrosBL {

	private static final Logger log = LoggerFactory.getLogger(EmpresaParametrosBLImp.class);

	@Override
	public ArrayList<EmpresaParametrosTO> getEmpresaParametrosById(EmpresaParametrosTO empresaParametros,
			DBSessionTO session) {
		EmpresaParametrosDAO empresaParametrosDAO = new EmpresaParametrosDAOImp();
		return empresaParametrosDAO.getEmpresaParametrosById(empresaParametros, session);
	}

	@Override
	public ResultadoWS insertEmpresaParametro(EmpresaParametrosTO empresaParametros, DBSessionTO session) {
		EmpresaParametrosDAO empresaParametrosDAO = new EmpresaParametrosDAOImp();
		return empresaParametrosDAO.insertEmpresaParametro(empresaParametros, session);
	}

	@Override
	public ResultadoWS updateEmpresaParametro(EmpresaParametrosTO empresaParametros, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			// The logo name is split into extension and base so that only the base is shortened
			// and the extension survives intact.
			String extension = FileUtilities.getExtension(empresaParametros.getlogotipo());
			String nombre = FileUtilities.quitarExtension(empresaParametros.getlogotipo());
			// The limit passed is 45 - (extension length + 1), which leaves room for the dot and
			// the extension; with png that is 45 - 4 = 41.
			nombre = StringUtilities.truncarPorNumeroCaracteres(nombre, 45 - (extension.length() + 1));
			// Trimming after the cut strips leading and trailing whitespace, including any left
			// exposed at the cut end, so the name may end up shorter than the limit.
			nombre = nombre.trim();
			// Both requests point at the REPORTS repository under the session's local folder. One
			// uses the name as received and the other uses the shortened name.
			StorageRequest antiguo = new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS)
					.setFileName(empresaParametros.getlogotipo());
			StorageRequest nuevo = new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS)
					.setFileName(nombre + "." + extension);
			// The file moves only when the two paths differ, so a name that already fits causes no
			// storage work; the move request has setSendToS3(true) set.
			if (!antiguo.getPathForFileSystem().equals(nuevo.getPathForFileSystem())) {
				StorageHelper.moveFile(new StorageMoveRequest(antiguo, nuevo).setSendToS3(true));
			}
			// The record is saved under the new name so that it matches the file's location after
			// the move.
			empresaParametros.setlogotipo(nombre + "." + extension);
			EmpresaParametrosDAO empresaParametrosDAO = new EmpresaParametrosDAOImp();
			resultado = empresaParametrosDAO.updateEmpresaParametro(empresaParametros, session);
			// On success the message carries the final logo name, which tells the caller what the
			// name was shortened to.
			resultado.setMensaje(empresaParametros.getlogotipo());
		} catch (StorageException e) {
			resultado.setMensaje(e.getMessage());
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS deleteEmpresaParametro(EmpresaParametrosTO empresaParametros, DBSessionTO session) {
		EmpresaParametrosDAO empresaParametrosDAO = new EmpresaParametrosDAOImp();
		return empresaParametrosDAO.deleteEmpresaParametro(empresaParametros, session);
	}

	@Override
	public String getLogotipo(DBSessionTO session) {
		EmpresaParametrosDAO dao = new EmpresaParametrosDAOImp();
		return dao.getLogotipo(session);
	}

	@Override
	public EmpresaParametrosTO getEmpresaParametros(DBSessionTO session) {

		EmpresaParametrosTO empresaParametro = null;
		// A blank EmpresaParametrosTO serves as the filter. Only the first row is kept, and null
		// is returned when the list is empty.
		ArrayList<EmpresaParametrosTO> parametros = getEmpresaParametrosById(new EmpresaParametrosTO(), session);
		GeneralUtils gUtils = new GeneralUtils();
		if (!gUtils.listIsEmpty(parametros)) {
			empresaParametro = parametros.get(0);
		}

		return empresaParametro;
	}

}
