/*
 * Declares a count plus insert and delete of LogTimbradoTO records. No method takes a DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.LogTimbradoTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface LogTimbradoDAO {

	int count();

	ResultadoWS insertar(LogTimbradoTO to);

	ResultadoWS eliminar(LogTimbradoTO to);

}
