/*
 * Declares checking and importing of an account catalog file read through a StorageRequest, in a
 * complete form that takes an ejercicio and an annex form that does not.
 */
package com.obvivia.facturable.contabilidad.importacion;

import com.obvivia.facturable.contabilidad.vo.CuentaContableImportacionVO;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface ICuentaContable {

	ArrayList<String> validarArchivoCatalogoCompleto(StorageRequest fileName, Integer ejercicio, DBSessionTO session);

	ArrayList<String> validarArchivoAnexoCatalogo(StorageRequest fileName, DBSessionTO session);

	/**
	 * Each import method takes the same inputs as its validation counterpart but returns
	 * CuentaContableImportacionVO records instead of message strings.
	 */
	ArrayList<CuentaContableImportacionVO> importarCatalogoCompleto(StorageRequest fileName, Integer ejercicio, DBSessionTO session);

	ArrayList<CuentaContableImportacionVO> importarAnexoCatalogo(StorageRequest fileName, DBSessionTO session);

	
}
