/*
 * Registers request identifiers once so that a repeated uuid is rejected, and deletes identifiers
 * by a date. Both go through one shared IdentificadorDAOImp.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.IdentificadorDAOImp;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;

public class IdentificadorBLImp extends AbstractBL{
	
	private final IdentificadorDAOImp dao = new IdentificadorDAOImp();
	
	public ResultadoWS validarIdentificador(String uuid, DBSessionTO session) {
		// A null uuid returns this default result, and an existing uuid returns a duplicate
		// message. Only a new uuid is inserted, and the DAO's insert result is returned.
		ResultadoWS resultado = new ResultadoWS(0, 0,"Identificador \u00fanico Invalido.");
		if (uuid != null) {
			
			if (dao.getById(uuid, session)!=null) {
				resultado = new ResultadoWS(0, 0,"Identificador de petici\u00f3n unico ya Existe. Revisar si la factura ya fue Generada.");
				
			}else {
				resultado= dao.insert(uuid, session);
			}
			
		}
		return resultado;
	}
	
	public ResultadoWS deleteByFecha(LocalDateTime fecha, DBSessionTO session) {
		return dao.deleteByFecha(fecha, session);
	}

}
