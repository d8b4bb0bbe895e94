/*
 * Declares reads and writes of MovimientoCuentaTO records: by id, by example entity, or by date
 * range with account and currency, plus insert and update.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDate;
import java.util.ArrayList;

public interface MovimientoCuentaDAO {
	MovimientoCuentaTO getById_2( Integer idMovimiento , DBSessionTO dbSession );
	
	ArrayList<MovimientoCuentaTO> getByEntity( MovimientoCuentaTO to , DBSessionTO dbSession );
	
	/**
	 * Both bounds are LocalDate. The account and currency ids are boxed Integer, so either id may
	 * be passed as null.
	 */
	ArrayList<MovimientoCuentaTO> getMovimientos( LocalDate fechaInicio , LocalDate fechaFin , Integer idCuenta , Integer idMoneda , DBSessionTO dbSession );
	
	ResultadoWS insert( MovimientoCuentaTO movimiento , DBSessionTO dbSession );
	
	ResultadoWS update( MovimientoCuentaTO movimiento , DBSessionTO dbSession );
}
