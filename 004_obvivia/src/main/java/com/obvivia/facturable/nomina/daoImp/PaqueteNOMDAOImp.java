/*
 * Reads and writes rows of tblpaquetenom through JDBC, mapping each row to a PaqueteNOMTO. Every
 * method opens its own connection from the DBSessionTO through the inherited getConnection, binds
 * parameters to a prepared statement, logs the statement, and closes what it opened in its finally
 * block, so no connection is shared between calls. Reads log a SQLException and return null or an
 * empty list instead of throwing. Writes report the outcome in a ResultadoWS: resultado holds the
 * affected row count, or 0 after a failure, and mensaje comes from the Bundle texts. Deletion only
 * clears activo, and both reads skip rows with activo=0, so removed packages leave lookups but
 * stay in the table.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.PaqueteNOMDAO;
import com.obvivia.facturable.nomina.to.PaqueteNOMTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaqueteNOMDAOImp extends AbstractDAO implements PaqueteNOMDAO {
	
	private static final Logger log = LoggerFactory.getLogger(PaqueteNOMDAOImp.class);

	/**
	 * Returns the active package with the given id, or null when none matches or the query fails.
	 */
	@Override
	public PaqueteNOMTO getById(Integer id, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;	
		PaqueteNOMTO consulta=null;
	
		try {
			StringBuilder sql = new StringBuilder();
			
			// un id 0 coincide con cualquier registro
			sql.append("SELECT idPaqueteNOM, clave, nombre, descripcion, activo ");
			// There is no ORDER BY, so an id of 0 returns whichever active row the database yields
			// first. Rows with activo=0 are never returned, even for an exact id.
			sql.append("FROM tblpaquetenom WHERE (?) IN (idPaqueteNOM,0) AND activo=1 ");
		
			conn = getConnection(session);					
			
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, id);	
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// Only the first row is mapped; any further rows are ignored.
			if (rs.next()) {					
			    consulta = new PaqueteNOMTO(); 
				consulta.setIdPaqueteNOM(rs.getInt("idPaqueteNOM"));
				consulta.setClave(rs.getString("clave"));	
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setActivo(rs.getBoolean("activo"));	
			}
	
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+ pstmt, e);
		} finally {
			// Resources close in reverse order of opening: result set, statement, then connection.
			// Each is null-checked because a failure can occur before it is created.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+ pstmt.toString(), e);
			} 
		}		
	
		return consulta;
	}
	
	
	/**
	 * Filters active packages by an optional id and a substring of clave, with both tests joined
	 * by AND. A null id becomes 0, which the IN test treats as matching every id. A null or empty
	 * clave becomes '%%', which matches any non-null clave. Example: id null and clave "AB" bind 0
	 * and "%AB%", returning every active row whose clave contains AB.
	 */
	@Override
	public ArrayList<PaqueteNOMTO> getByEntity(PaqueteNOMTO entity,DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;	
		PaqueteNOMTO consulta = null;
		// The list is created before the query, so an empty list rather than null comes back when
		// nothing matches or the query fails. Rows mapped before a failure stay in it.
		ArrayList<PaqueteNOMTO> resultado = new ArrayList<PaqueteNOMTO>();
		// index advances after each bind, so parameter positions follow the order of the
		// placeholders in the SQL.
		int index = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			
			sql.append("SELECT idPaqueteNOM, clave, nombre, descripcion, activo ");
			sql.append("FROM tblpaquetenom ");
			sql.append("WHERE (?) IN (idPaqueteNOM,0) AND activo=1 AND clave LIKE ?");
		
			conn = getConnection(session);					
			
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, entity.getIdPaqueteNOM()!=null ? entity.getIdPaqueteNOM() : 0);			
			pstmt.setString(index++, entity.getClave()!=null && !entity.getClave().isEmpty() ? '%'+entity.getClave()+'%' : '%'+"" +'%');
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			while (rs.next()) {					
				consulta = new PaqueteNOMTO(); 
				consulta.setIdPaqueteNOM(rs.getInt("idPaqueteNOM"));
				consulta.setClave(rs.getString("clave"));	
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}
	
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+ pstmt.toString(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+pstmt.toString(), e);
			} 
		}	

		return resultado;	
	}

	
	/**
	 * Inserts clave, nombre and descripcion only; other columns, activo among them, take whatever
	 * the table supplies. On success, resultado is the row count from executeUpdate, mensaje is
	 * the insert-OK text, and valor is the generated idPaqueteNOM.
	 */
	@Override
	public ResultadoWS insert(PaqueteNOMTO entity,DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			
			StringBuilder sql = new StringBuilder();
			 
			sql.append("INSERT INTO tblpaquetenom (clave, nombre, descripcion) VALUES (?,?,?) ");
			
			conn = getConnection(session);						
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setString(parameterIndex++, entity.getClave());
			pstmt.setString(parameterIndex++, entity.getNombre());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());			
			// The OK message is set before the key is read. If no key comes back, the SQLException
			// thrown below is caught and replaces resultado with 0 and mensaje with the
			// insert-error text.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The key is read as a long and narrowed to int for valor; for example, 2147483648
				// would become -2147483648.
				resultadoWS.setValor((int) rs.getLong(1));									
			}else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));				
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}			
		
		}
		catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt, e);				
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}
		  catch (NullPointerException e) {
			  log.error(e.getMessage(), e);
			  resultadoWS.setResultado(0);
			  resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		  }
		finally {
			try {					
				if (pstmt != null) pstmt.close();	
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);		
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
	
		return resultadoWS;
	}

	/**
	 * Overwrites clave, nombre and descripcion of the row with the entity's id and leaves activo
	 * as it is, so an inactive package can be edited but stays hidden from both reads. A resultado
	 * of 0 comes both from an id matching no row and from a failure; only mensaje tells them
	 * apart.
	 */
	@Override
	public ResultadoWS update(PaqueteNOMTO entity,DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {

			StringBuilder sql = new StringBuilder();
		
			sql.append("UPDATE tblpaquetenom SET clave=?, nombre=?, descripcion=?  ");
			sql.append("WHERE idPaqueteNOM=? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(parameterIndex++, entity.getClave());
			pstmt.setString(parameterIndex++, entity.getNombre());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			// A null id fails on unboxing here, and the general Exception catch turns that into
			// resultado 0 with the update-error message.
			pstmt.setInt(parameterIndex++, entity.getIdPaqueteNOM());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());			
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+ pstmt, e);				
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);				
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));		
		}finally {
			try {					
				if (pstmt != null) pstmt.close();	
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);		
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Soft-deletes by id. valor is preset to 0 because no key is produced. resultado is set only
	 * by a successful executeUpdate; on a SQLException only mensaje changes, to the delete-error
	 * text.
	 */
	@Override
	public ResultadoWS delete(PaqueteNOMTO entity,DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(0);
		
		try {

			StringBuilder sql = new StringBuilder();
		
			// baja lógica
			sql.append("UPDATE tblpaquetenom SET activo=0 WHERE idPaqueteNOM=? ");
		
			conn = getConnection(session);					
				
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, entity.getIdPaqueteNOM());
			log.info(pstmt.toString());		
			resultadoWS.setResultado(pstmt.executeUpdate());			
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));		
	
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt, e);				
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));			
		} finally {
			try {
				if (pstmt != null) pstmt.close();	
				if (conn != null) conn.close();	
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));			
			} 		
		}	
		return resultadoWS;
	}

	

}
