package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.AclaracionEstatusDAO;
import com.obvivia.facturable.comprobantesFiscales.to.AclaracionEstatusTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@summary Implementa como base el DAO abstracto para manejo de estatus de aclaracion (<code>AclaracionEstatusTO</code>)}.
 */
public class AclaracionEstatusDAOImp extends AbstractDAO implements AclaracionEstatusDAO {

	private static final Logger log= LoggerFactory.getLogger(AclaracionEstatusDAOImp.class);

	
	/**
	 * {@summary Permite obtener un estatus por id.}
	 * @param id Identificador del estatus.
	 * @return instancia <code>AclaracionEstatusTO</code> con estatus.
	 */
	@Override
	public AclaracionEstatusTO getById(Integer id, DBSessionTO session) {
		return null;
	}
	
	
	/**
	 * {@summary Permite obtener un listado de estatus de aclaracion con filtros.}
	 * @param entity instancia <code>AclaracionEstatusTO</code> con datos del filtro.
	 * @param session instancia <code>DBSessionTO</code> con datos de la session a la bd.
	 * @return instancia <code>ArrayList<AclaracionEstatusTO> </code> con listado de estatus de aclaracion.
	 * @throws NotSupportedOperation cuando la opercion no es soportada.
	 */
	@Override
	public ArrayList<AclaracionEstatusTO> getByEntity(AclaracionEstatusTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		AclaracionEstatusTO consulta = null;
		ArrayList<AclaracionEstatusTO> resultado = null;
		int index = 1;
		
		try {
			// Un IdEstatus de 0 devuelve todos los estatus
			StringBuilder strSQL = new StringBuilder("SELECT IdEstatus, Estatus, Descripcion, Activo FROM tblAclaracionEstatus ");
			// The single parameter is compared against both the row's IdEstatus and the literal 0,
			// so one bound value serves both cases: 3 matches only the row with IdEstatus 3, while
			// 0 matches every row.
			strSQL.append("WHERE (?) IN (IdEstatus,0) ");
				
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The entity must be non-null, since its IdEstatus is always read to fill the only
			// parameter.
			pstmt.setInt(index++, entity.getIdEstatus());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query has run, so a SQLException raised earlier
			// leaves the result null rather than empty.
			resultado = new ArrayList<AclaracionEstatusTO>();
			
			
			while (rs.next()) {
				consulta = new AclaracionEstatusTO();
				consulta.setIdEstatus(rs.getInt("IdEstatus"));
				consulta.setEstatus(rs.getString("Estatus"));
				consulta.setDescripcion(rs.getString("Descripcion"));
				consulta.setActivo(rs.getBoolean("Activo"));
				resultado.add(consulta);
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+((pstmt!=null)?pstmt.toString():""),e);
		} finally {
			// Resources are closed in reverse order of opening: result set, then statement, then
			// connection.
			try { if (rs != null) rs.close(); if (pstmt != null) pstmt.close(); if (conn != null) conn.close(); } catch (SQLException e) {
				log.error(e.getMessage()+" - "+((pstmt!=null)?pstmt.toString():""),e);
			}
		}
		// The result is null when the query fails before it runs, empty when no row matches, and
		// may hold partial rows if reading fails mid-loop. SQL errors are logged here, never
		// thrown.
		return resultado;
	}
	
	
	@Override
	public ResultadoWS insert(AclaracionEstatusTO entity, DBSessionTO session) {
		return null;
	}
	
	@Override
	public ResultadoWS update(AclaracionEstatusTO entity, DBSessionTO session) {
		return null;
	}
	
	@Override
	public ResultadoWS delete(AclaracionEstatusTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}
	
}
