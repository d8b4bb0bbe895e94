/*
 * Reads and writes rows of the InfoExtraDocumento table, where each row holds a parametro name,
 * its valor and an orden for one document id, through plain JDBC. Every method opens its own
 * connection with getConnection(session), binds parameters to a prepared statement, logs the
 * statement, runs it and closes everything in a finally block, so no connection or statement
 * outlives a call. Rows read back become InfoExtraDocumentoTO objects, with the parametro text
 * turned into an InfoExtraDocumento through fromString. SQLExceptions are logged and never
 * rethrown, so callers see failure only as a null result, a zero count or a ResultadoWS holding 0
 * and an error message.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class keeps no state between calls except the logger, so one instance can serve many calls
 * as long as each passes its own DBSessionTO.
 */
public class InfoExtraDocumentoDAOImp extends AbstractDAO implements GenericDAO<InfoExtraDocumentoTO> {
	/**
	 * Each executed statement is logged at info level through pstmt.toString(), and each SQL error
	 * at error level with the statement appended.
	 */
	private Logger log = LoggerFactory.getLogger(InfoExtraDocumentoDAOImp.class);
	
	@Override
	public InfoExtraDocumentoTO getById(final Integer id, final DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		InfoExtraDocumentoTO resultado = null;
				
		try {
			final StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdDocumento, parametro, valor, orden FROM InfoExtraDocumento ");
			// The (?) IN (idDocumento, 0) test matches the given document's rows and also any rows
			// stored with idDocumento 0; for id 7, rows with idDocumento 7 or 0 both come back.
			strSQL.append("WHERE (?) IN (idDocumento, 0)");
		
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// setInt unboxes id, so a null id throws a NullPointerException here rather than an
			// SQLException.
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
				
			rs = pstmt.executeQuery();
			
			// Each row replaces resultado, so only the last row read is returned; the query has no
			// ORDER BY, so the database decides which row that is.
			while(rs.next()) {
				resultado = new InfoExtraDocumentoTO();
				resultado.setIdDocumento(rs.getInt("IdDocumento"));
				resultado.setParametro(InfoExtraDocumento.fromString(rs.getString("parametro")));
				resultado.setValor(rs.getString("valor"));
				resultado.setOrden(rs.getInt("orden"));
			}
		}
		catch(final SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally {
			try {
				// Closing runs in reverse order of opening, and each close is guarded because an
				// earlier failure may have left later objects null.
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}
			catch(final SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}


	@Override
	public List<InfoExtraDocumentoTO> getByEntity(final InfoExtraDocumentoTO entity, final DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		InfoExtraDocumentoTO consulta = null;
		ArrayList<InfoExtraDocumentoTO> resultado = null;
					
		try {
			final StringBuilder sql = new StringBuilder();
			sql.append("SELECT IdDocumento, parametro, valor, orden FROM InfoExtraDocumento ");
			// Rows are sorted by orden, so the list keeps that order; rows under idDocumento 0 are
			// mixed in with the document's own rows.
			sql.append("WHERE (?) IN (idDocumento, 0) AND parametro LIKE ? ORDER BY orden");				 
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			
			pstmt.setInt(1, entity.getIdDocumento());
			// The parametro object is concatenated through its toString() and wrapped as "%text%",
			// so it matches any parametro containing that text; a null parametro binds "%%", which
			// matches every non-null parametro.
			pstmt.setString(2, entity.getParametro() != null ? "%" +entity.getParametro() +"%" : "%%");
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// The list is created only when at least one row exists, so an empty result returns
			// null, not an empty list; callers must null-check.
			if(rs.isBeforeFirst()) {
				resultado = new ArrayList<>();
			}
				
			while(rs.next()){
				consulta = new InfoExtraDocumentoTO();
				consulta.setIdDocumento(rs.getInt("IdDocumento"));
				consulta.setParametro(InfoExtraDocumento.fromString(rs.getString("parametro")));
				consulta.setValor(rs.getString("valor"));
				consulta.setOrden(rs.getInt("orden"));
				resultado.add(consulta);
			}
		} 
		catch(final SQLException e) {			
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally {
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}
			catch(final SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;		
	}
	
	
	public List<InfoExtraDocumentoTO> getByPrefix(final int documento, final String prefix, final DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		InfoExtraDocumentoTO consulta = null;
		ArrayList<InfoExtraDocumentoTO> resultado = null;
					
		try {
			final StringBuilder sql = new StringBuilder();
			sql.append("SELECT IdDocumento, parametro, valor, orden FROM InfoExtraDocumento ");
			// Unlike getByEntity, this matches the document id exactly, so rows stored under
			// idDocumento 0 are not included.
			sql.append("WHERE idDocumento=? AND parametro LIKE ? ORDER BY orden");				 
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			
			pstmt.setInt(1, documento);
			// Only a trailing wildcard is added, so prefix "ABC" becomes "ABC%" and matches only
			// parametro values that start with ABC; a null prefix matches every non-null
			// parametro.
			pstmt.setString(2, prefix != null ? prefix + '%' : "%%");
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// The list is created before reading, so no matching rows yields an empty list; null
			// comes back only when an SQLException occurs before this point.
			resultado = new ArrayList<>();
				
			while(rs.next()){
				consulta = new InfoExtraDocumentoTO();
				consulta.setIdDocumento(rs.getInt("IdDocumento"));
				consulta.setParametro(InfoExtraDocumento.fromString(rs.getString("parametro")));
				consulta.setValor(rs.getString("valor"));
				consulta.setOrden(rs.getInt("orden"));
				resultado.add(consulta);
			}
		} 
		catch(final SQLException e) {			
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally {
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}
			catch(final SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;		
	}
	
	
	public InfoExtraDocumentoTO getByParametro(final InfoExtraDocumentoTO entity, final DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		InfoExtraDocumentoTO resultado = null;
					
		try {
			final StringBuilder sql = new StringBuilder();
			sql.append("SELECT IdDocumento, parametro, valor, orden FROM InfoExtraDocumento ");
			sql.append("WHERE idDocumento = ? ");
			sql.append("AND parametro = ? ");
			sql.append("ORDER BY orden");				 
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			
			pstmt.setInt(1, entity.getIdDocumento());
			// Here the exact text from getParametro().getParametro() is bound, so
			// entity.getParametro() must not be null or a NullPointerException escapes this
			// method.
			pstmt.setString(2, entity.getParametro().getParametro());
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// An empty TO is created when rows exist, but the loop below replaces it; with no rows
			// the method returns null.
			if(rs.isBeforeFirst()) {
				resultado = new InfoExtraDocumentoTO();
			}
				
			while(rs.next()){
				// If several rows share the document and parametro, the last one in orden order
				// wins.
				resultado = new InfoExtraDocumentoTO();
				resultado.setIdDocumento(rs.getInt("IdDocumento"));
				resultado.setParametro(InfoExtraDocumento.fromString(rs.getString("parametro")));
				resultado.setValor(rs.getString("valor"));
				resultado.setOrden(rs.getInt("orden"));
			}
		} 
		catch(final SQLException e) {			
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally {
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}
			catch(final SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;		
	}

	
	@Override
	public ResultadoWS insert(final InfoExtraDocumentoTO entity, final DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
				
		try {
			final StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO InfoExtraDocumento (IdDocumento, parametro, valor, orden) ");
			strSQL.append("VALUES (?,?,?,?) ");
					
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, entity.getIdDocumento());
			// Both the parametro object and its text must be non-null here, and getIdDocumento is
			// unboxed, so a null id fails before the insert runs.
			pstmt.setString(parameterIndex++, entity.getParametro().getParametro());
			pstmt.setString(parameterIndex++, entity.getValor());
			
			// An orden of null or 0 is stored as SQL NULL, 0 being the value of
			// java.sql.Types.NULL; any other number is stored as given.
			if(entity.getOrden() == null || entity.getOrden() == 0) {
				pstmt.setNull(parameterIndex++, 0);
			}
			else {
				pstmt.setInt(parameterIndex++, entity.getOrden());
			}
			
			log.info(pstmt.toString());
					
			// The result holds the number of rows inserted, 1 on success, and the message comes
			// from the resource bundle.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		}
		catch(final SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}
		finally {
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}
			catch(final Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				// A failure while closing turns the result into 0 and the error message, even if
				// the insert itself succeeded.
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	
	/**
	 * Replaces valor with the new value only where the row still holds entity.getValor(), so it
	 * changes a value only if it is still what the caller expects.
	 */
	public ResultadoWS updateByParametro(final InfoExtraDocumentoTO entity, final String valor, final DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
				
		try {
			final StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE InfoExtraDocumento SET valor=? ");					
			// For example, with entity valor "A" and new valor "B", a row whose valor is already
			// "C" is left alone and the result is 0 rows.
			strSQL.append("WHERE IdDocumento = ? AND parametro = ? AND valor = ? ");
				
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(parameterIndex++, valor);
			
			pstmt.setInt(parameterIndex++, entity.getIdDocumento());
			pstmt.setString(parameterIndex++, entity.getParametro().getParametro());
			// The fourth placeholder takes the old valor, while the first took the new one passed
			// as a separate argument.
			pstmt.setString(parameterIndex, entity.getValor());
					
			log.info(pstmt.toString());
					
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}
		catch(final SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally {
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}
			catch(final Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	
	@Override
	public ResultadoWS update(final InfoExtraDocumentoTO entity, final DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
				
		try {
			final StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE InfoExtraDocumento SET parametro=?, valor=? ");					
			strSQL.append("WHERE IdDocumento=? AND parametro=? ");
				
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// The same parametro text is bound to SET and to WHERE, so the row keeps its parametro
			// and in effect only valor changes; orden is not touched.
			pstmt.setString(parameterIndex++, entity.getParametro().getParametro());
			pstmt.setString(parameterIndex++, entity.getValor());
			pstmt.setInt(parameterIndex++, entity.getIdDocumento());
			pstmt.setString(parameterIndex, entity.getParametro().getParametro());
					
			log.info(pstmt.toString());
					
			// The result is the affected row count, so 0 means no row matched the document and
			// parametro.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}
		catch(final SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally {
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}
			catch(final Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	
	public int count(final Integer idDocumento, final String parametro, final DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int parameterIndex = 1;
		int contador = 0;
				
		try {
			final StringBuilder strSQL = new StringBuilder();
			// COUNT(*) always returns one row, so the single rs.next() call below is enough to
			// read the count.
			strSQL.append("SELECT COUNT(*) AS contador FROM infoextradocumento ");		
			strSQL.append("WHERE (?) IN (idDocumento, 0) AND parametro LIKE ? ORDER BY orden");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, idDocumento);
			// Both sides get a wildcard, so it counts parametro values containing the text; a null
			// parametro is concatenated as the text "null".
			pstmt.setString(parameterIndex, '%' +parametro +'%');
			log.info(pstmt.toString());
				
			rs = pstmt.executeQuery();
			rs.next();
			// If the query fails, contador stays 0, so a result of 0 does not tell an error apart
			// from no matches.
			contador = rs.getInt("contador");
		}
		catch(final SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally {
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}
			catch(final SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				// This returns the same contador as the normal path, so a close failure does not
				// change the result.
				return contador;
			}
		}
		return contador;
	}
	
	
	@Override
	public ResultadoWS delete(final InfoExtraDocumentoTO entity, final DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
				
		try {
			final StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM InfoExtraDocumento ");					
			strSQL.append("WHERE IdDocumento = ? ");
			
			// Without a parametro the WHERE keeps only the document id, so every row of that
			// document is deleted.
			if(entity.getParametro() != null) {
				strSQL.append("AND parametro = ? ");
			}
				
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, entity.getIdDocumento());
			
			if(entity.getParametro() != null) {
				// parameterIndex is already 2 here, after the document id took position 1.
				pstmt.setString(parameterIndex, entity.getParametro().getParametro());
			}
				
			log.info(pstmt.toString());
				
			// The result is the number of rows deleted; 0 rows still reports the success message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		}
		catch(final SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		}
		finally {
			try {
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}
			catch(final Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}


	/**
	 * Runs the same matching as getByEntity but returns parametro to valor pairs instead of TO
	 * objects.
	 */
	public Map<InfoExtraDocumento, String> getByEntityMap(final InfoExtraDocumentoTO entity, final DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HashMap<InfoExtraDocumento, String> resultado = null;
					
		try {
			final StringBuilder sql = new StringBuilder();
			sql.append("SELECT IdDocumento, parametro, valor, orden FROM InfoExtraDocumento ");
			sql.append("WHERE (?) IN (idDocumento, 0) AND parametro LIKE ? ORDER BY orden");				 
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			
			pstmt.setInt(1, entity.getIdDocumento());
			pstmt.setString(2, entity.getParametro() != null ? "%" +entity.getParametro() +"%" : "%%");
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// The map is created before reading, so no rows give an empty map, and null comes back
			// only when an SQLException occurs before this point.
			resultado = new HashMap<InfoExtraDocumento, String>();
				
			while(rs.next()){
				// Rows arrive in orden order, so when two rows map to the same InfoExtraDocumento
				// key, such as a document row and an idDocumento 0 row, the one with the higher
				// orden overwrites the other; the HashMap itself keeps no order.
				resultado.put(InfoExtraDocumento.fromString(rs.getString("parametro")), rs.getString("valor"));
			}
		} 
		catch(final SQLException e) {			
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally {
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}
			catch(final SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;		
	}
}
