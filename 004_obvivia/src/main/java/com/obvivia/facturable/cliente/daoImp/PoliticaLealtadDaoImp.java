package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.to.PoliticaLealtad;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEntidadProducto;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * DAO de la tabla politicas_lealtad.<br/>
 * Implementa la funcionalidad para las relaciones que asignan un factor de acumulacion de puntos
 * a cada producto o grupo de productos dentro de un esquema.
 *
 */
public class PoliticaLealtadDaoImp extends AbstractDAO{

	/**
	 * Inserta la relación unitaria de la politica
	 * @param to PoliticaLealtad
	 * @param session DBSessionTO
	 * @return ResultadoWS
	 */
	public ResultadoWS insert(PoliticaLealtad to,DBSessionTO session) {
		// One row per esquema, entidad and tipo with its accumulation factor.
		String strSQL = "INSERT INTO politicas_lealtad (esquema_id,tipo,entidad_id,factor_acumulacion) VALUES (?,?,?,?) ";
		QueryParametrizer parametrizer = (pstmt) -> {
			int idx = 1;
			pstmt.setInt(idx++,to.getEsquemaId());
		    // tipo is stored as the enum's id and read back with TipoEntidadProducto.fromInt.
		    pstmt.setInt(idx++, to.getTipo().getId());
		    pstmt.setInt(idx++,to.getEntidadId());
		    pstmt.setBigDecimal(idx,to.getFactorAcumulacion());
		};
		return insert(strSQL, getConnection(session), parametrizer);
	}
	
	/**
	 * Elimina todas las politicas de un esquema.
	 * @param esquemaId Id del esquema cuyas politicas se eliminan
	 * @param session DBSessionTO
	 * @return ResultadoWS resultado del proceso.
	 */
	public ResultadoWS deleteByEsquema(int esquemaId, DBSessionTO session ) {
		// Hard delete of every policy for the esquema; used before reinserting a full policy set.
		String strSQL = "DELETE FROM politicas_lealtad WHERE  esquema_id=?";
		QueryParametrizer parametrizer = (pstmt)->pstmt.setInt(1, esquemaId);
		return update( strSQL, getConnection(session), parametrizer);
	}
		
	/**
	 * Obtiene las relaciones de acuerdo al esquema.
	 * @param esquemaId ID del esquema de puntos registrado.
	 * @param session DBSessionTO
	 * @return List<PoliticaLealtad> Lista de todas las relaciones de acuerdo al esquema.
	 */
	public List<PoliticaLealtad> getByEsquema(int esquemaId, DBSessionTO session ) {
		// The query has no empresa_id filter; the esquema id alone selects the rows.
		String strSQL 	= "SELECT id,esquema_id,tipo,entidad_id,factor_acumulacion FROM politicas_lealtad WHERE esquema_id=?";
		QueryParametrizer parametrizer = (pstmt)->pstmt.setInt(1, esquemaId);
		return getList( strSQL, getConnection(session), parametrizer, rs -> {
			PoliticaLealtad to = new PoliticaLealtad();
			
			to.setId(rs.getInt("id"));
			// Filled from the parameter rather than the column, which holds the same value because
			// of the WHERE.
			to.setEsquemaId(esquemaId);
			
			to.setTipo(TipoEntidadProducto.fromInt(rs.getInt("tipo")));
			to.setEntidadId(rs.getInt("entidad_id"));
			to.setFactorAcumulacion(rs.getBigDecimal("factor_acumulacion"));
			
			return to;
		});
	}	
}
