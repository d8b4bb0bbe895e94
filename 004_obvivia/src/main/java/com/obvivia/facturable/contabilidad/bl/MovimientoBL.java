package com.obvivia.facturable.contabilidad.bl;

import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

/**
 * Business contract for movements; adds an insert overload whose extra finInsert flag the plain
 * GenericBL insert does not take.
 */
public interface MovimientoBL extends GenericBL<MovimientoTO>{
	
	/**
	 * Regresa el resultado de realizar la inserción del movimiento
	 *
	 * @param movimientoNuevo	Objeto a insertar
	 * @param finInsert 	indicador de fin de inserción
	 * @param dbSession	Sesión de base de datos
	 * @return	Objeto con el resultado de la inserción
	 */
	public abstract ResultadoWS insert(MovimientoTO movimientoNuevo, boolean finInsert, DBSessionTO dbSession);
	
}
