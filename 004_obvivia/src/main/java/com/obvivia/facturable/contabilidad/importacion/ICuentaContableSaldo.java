/*
 * Declares a two-step contract for a balances file read through a StorageRequest: validarArchivo
 * returns message strings and importarSaldos returns SaldosInicialesRecordVO records.
 */
package com.obvivia.facturable.contabilidad.importacion;

import com.obvivia.facturable.contabilidad.vo.SaldosInicialesRecordVO;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface ICuentaContableSaldo {
	
	ArrayList<String> validarArchivo(StorageRequest fileName, DBSessionTO session);
	   
	ArrayList<SaldosInicialesRecordVO> importarSaldos(StorageRequest fileName, DBSessionTO session);

}
