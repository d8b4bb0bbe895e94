/*
 * Reads and inserts rows of the TipoFolio table through JDBC. Each method takes a connection from
 * the inherited getConnection with the caller's session and closes its statement and connection
 * before returning. The read method returns active folio types as TipoFolioTO objects. The insert
 * reports the row count, the generated id and a message from the DAO bundle in a ResultadoWS.
 * SQLExceptions are logged with the statement and never rethrown to the caller.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.TipoFolioDAO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoFolioTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TipoFolioDAOImp extends AbstractDAO implements TipoFolioDAO{

	private static final Logger log = LoggerFactory.getLogger(TipoFolioDAOImp.class);
	
	/**
	 * Returns the active folio types with the given id, or all active ones when the id is 0.
	 */
	@Override
	public ArrayList<TipoFolioTO> getTipoFolioById(TipoFolioTO tipoFolio, DBSessionTO session) {
		Connection conn = null;			
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<TipoFolioTO> foliosControl=null;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdTipoFolio, Nombre, Descripcion, Activo ");
			strSQL.append("FROM TipoFolio ");
			// Passing 0 makes the placeholder equal to the second IN member for every row, so all
			// active types come back; any other value, say 3, matches only IdTipoFolio 3.
			strSQL.append("WHERE (?) IN (IdTipoFolio, 0) ");
			strSQL.append("AND activo=1 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, tipoFolio.getIdTipoFolio());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// The list is built only after the query succeeds: a connection or query failure
			// returns null, and an empty result returns an empty list.
			foliosControl = new ArrayList<>();
			while(rs.next()) {
				TipoFolioTO folioConsulta = new TipoFolioTO();				
				 folioConsulta.setIdTipoFolio(rs.getInt("IdTipoFolio"));
				 folioConsulta.setNombre(rs.getString("Nombre"));
				 folioConsulta.setDescripcion(rs.getString("Descripcion"));
				 folioConsulta.setActivo(rs.getInt("Activo"));
				 foliosControl.add(folioConsulta);					
			}
		}catch ( SQLException e ) { 
			log.error(e.getMessage()+" - "+pstmt, e);		
		}finally {
			
			closeResources(rs, pstmt, conn);
		}
		
		return foliosControl;
	}

	/**
	 * Inserts a folio type from its name, description and active flag and reports the assigned id.
	 */
	@Override
	public ResultadoWS insertTipoFolio(TipoFolioTO tipoFolio, DBSessionTO session) {
		
		Connection conn = null;			
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ResultadoWS resultadoWS = new ResultadoWS();
		// The index is post-incremented at each bind, so the three values land on placeholders 1,
		// 2 and 3 in column order. Adding a column means adding its bind in the matching position.
		Integer parameterIndex = 1;
		
		try {
						
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO TipoFolio (Nombre, Descripcion, Activo) VALUES (?,?,?) ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(),PreparedStatement.RETURN_GENERATED_KEYS); 
			pstmt.setString(parameterIndex++,tipoFolio.getNombre());
			pstmt.setString(parameterIndex++,tipoFolio.getDescripcion());
			pstmt.setInt(parameterIndex++, tipoFolio.getActivo());
			
			log.info(pstmt.toString());
			
			// resultado holds the inserted-row count and valor the generated key. If no key comes
			// back, the exception thrown below replaces the OK message with the insert error.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			rs=pstmt.getGeneratedKeys();
			if(rs.next()){
				resultadoWS.setValor((int)rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
	            throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
	        }
			
		}catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt, e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC)); 
		}finally{ 
            try {
                // A failure before the statement or connection exists leaves it null, so each
                // close is skipped in that case.
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
            	log.error(e.getMessage()+" - "+pstmt, e);
            	// A close failure overwrites the message with the insert error even when the
            	// insert succeeded.
            	resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
		
		return resultadoWS;
	}	

}
