/*
 * Reads and writes rows of the tblMensaje table through JDBC, mapping each row to and from a
 * MensajeAdminTO. Every method opens its own connection from the inherited getConnection, binds
 * values into a prepared statement, logs it, runs it and closes the resources in a finally block,
 * so no connection or statement is shared between calls. The two reads return lists of messages,
 * and the insert, update and delete return a ResultadoWS carrying a count or the new key plus a
 * text message. SQL errors are logged and never rethrown, so callers learn of failure only from a
 * null list or the error message.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.MensajeDAO;
import com.obvivia.facturable.admin.to.MensajeAdminTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MensajeDAOImp extends FAdminAbstractDAO implements MensajeDAO {

	private static final Logger logger = LoggerFactory.getLogger(MensajeDAOImp.class);

	
	// ******************************************
	// Busca un arreglo de mensajes
	// ******************************************
	@Override
	public ArrayList<MensajeAdminTO> getMensajesById(MensajeAdminTO mensaje) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null if the connection or query fails before the list is built, so callers get
		// null on failure and may get a partial list if reading fails part way through the rows.
		ArrayList<MensajeAdminTO> mensajes = null;
		
		try {
			// BY ID
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idMensaje, Remitente, Destinatario, Asunto, Mensaje, Fecha FROM tblMensaje ");
			// The bound id is compared with both idMensaje and the constant 0: an id of 5 matches
			// only message 5, while 0 matches every row, so 0 acts as "all messages".
			strSQL.append("WHERE (?) IN (idMensaje, 0)");
			
			conn = this.getConnection();
			
			pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, mensaje.getidMensaje());
			
            logger.info(pstmt.toString());
            
			rs = pstmt.executeQuery();

			// Built only after the query succeeds, so a query with no matching rows returns an
			// empty list rather than null.
			mensajes = new ArrayList<MensajeAdminTO>();
			while (rs.next()) {
				MensajeAdminTO mensajeConsulta = new MensajeAdminTO();
				mensajeConsulta.setidMensaje(rs.getInt("idMensaje"));
				mensajeConsulta.setremitente(rs.getString("Remitente"));
				mensajeConsulta.setdestinatario(rs.getString("Destinatario"));
				mensajeConsulta.setasunto(rs.getString("Asunto"));
				mensajeConsulta.setmensaje(rs.getString("Mensaje"));
				mensajeConsulta.setfecha(rs.getString("Fecha"));
				mensajes.add(mensajeConsulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				// The null checks are needed because a failure in getConnection or
				// prepareStatement leaves the later resources unset; they are closed in the
				// reverse order of opening.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return mensajes;
	}
	
	
	
	// ******************************************
	// Regresa un arreglo de mensajes por criterios de busqueda
	// ******************************************
	@Override
	public ArrayList<MensajeAdminTO> getMensajesBySearch(MensajeAdminTO mensaje) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<MensajeAdminTO> mensajes = null;
		
		try {
			// BY SEARCH
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idMensaje, Remitente, Destinatario, Asunto, Mensaje, Fecha FROM tblMensaje ");
			// Same rule as in getMensajesById: an id of 0 turns this condition into a match on
			// every row.
			strSQL.append("WHERE (?) IN (idMensaje, 0) ");
			// The four LIKE values are bound as given, so the caller must supply any % wildcards;
			// a value without wildcards matches only equal text, and a null value matches no row
			// because LIKE NULL is never true.
			strSQL.append("AND remitente LIKE (?) ");
			strSQL.append("AND destinatario LIKE (?) ");
			strSQL.append("AND asunto LIKE (?) ");
			strSQL.append("AND mensaje LIKE (?) ");
			strSQL.append("ORDER BY fecha");
			
			conn = this.getConnection();
			
			pstmt = conn.prepareStatement(strSQL.toString());
            // Indexes must follow the order of the placeholders above: id first, then remitente,
            // destinatario, asunto and mensaje.
            pstmt.setInt(1, mensaje.getidMensaje());
            pstmt.setString(2, mensaje.getremitente());
            pstmt.setString(3, mensaje.getdestinatario());
            pstmt.setString(4, mensaje.getasunto());
            pstmt.setString(5, mensaje.getmensaje());
            
            logger.info(pstmt.toString());
            
			rs = pstmt.executeQuery();

			mensajes = new ArrayList<MensajeAdminTO>();
			while (rs.next()) {
				MensajeAdminTO mensajeConsulta = new MensajeAdminTO();
				mensajeConsulta.setidMensaje(rs.getInt("idMensaje"));
				mensajeConsulta.setremitente(rs.getString("Remitente"));
				mensajeConsulta.setdestinatario(rs.getString("Destinatario"));
				mensajeConsulta.setasunto(rs.getString("Asunto"));
				mensajeConsulta.setmensaje(rs.getString("Mensaje"));
				mensajeConsulta.setfecha(rs.getString("Fecha"));
				mensajes.add(mensajeConsulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return mensajes;
	}
	
	
	
	
	// ******************************************
	// Inserta un mensaje
	// ******************************************
	@Override
	public ResultadoWS insertMensaje(MensajeAdminTO mensaje) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;		
		// Created before the try so it is returned even on failure, with only the error message
		// set.
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			
			// INSERT
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblMensaje (Remitente, Destinatario, Asunto, Mensaje, Fecha) ");
			strSQL.append("VALUES (?,?,?,?,?) ");
			
			
			conn = this.getConnection();
			
			// RETURN_GENERATED_KEYS is required for getGeneratedKeys further down to return the
			// new idMensaje.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setString(1, mensaje.getremitente());
			pstmt.setString(2, mensaje.getdestinatario());
			pstmt.setString(3, mensaje.getasunto());
			pstmt.setString(4, mensaje.getmensaje());
			// Fecha is stored exactly as the caller's string; no date is generated here.
			pstmt.setString(5, mensaje.getfecha());
			
		    logger.info(pstmt.toString());
            
			// Valor first holds the affected row count, 1 for this single-row insert, and keeps it
			// if the driver returns no generated key.
			resultadoWS.setValor(pstmt.executeUpdate());			
			resultadoWS.setMensaje("El mensaje se ha insertado exitosamente");
			
			
			// Regresa el ID Insertado
			// The id returned is the key the database generated for this insert.
			
			
			rs = pstmt.getGeneratedKeys();

	        // One row is inserted, so one key is expected; if the new row got id 42, valor ends as
	        // 42, replacing the count of 1.
	        while (rs.next()) {
	        	resultadoWS.setValor(rs.getInt(1));
		    }
			
	        
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido insertar el mensaje.");
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				// A failure while closing runs after the success message was set, so it replaces
				// that message even though the insert already ran.
				resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
			}
		}
		return resultadoWS;
	}
	
	
	
	// ******************************************
	// Actualiza un mensaje
	// ******************************************
	@Override
	public ResultadoWS updateMensaje(MensajeAdminTO mensaje) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			
			// UPDATE
			StringBuilder strSQL = new StringBuilder();
			// All five columns are overwritten, so any field left null in the transfer object
			// becomes NULL in the stored row.
			strSQL.append("UPDATE tblMensaje SET Remitente=?, Destinatario=?, Asunto=?, Mensaje=?, Fecha=? WHERE idMensaje=?");
			
			
			conn = this.getConnection();
			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, mensaje.getremitente());
			pstmt.setString(2, mensaje.getdestinatario());
			pstmt.setString(3, mensaje.getasunto());
			pstmt.setString(4, mensaje.getmensaje());
			pstmt.setString(5, mensaje.getfecha());
			// The id is bound last because the WHERE placeholder is the sixth one.
			pstmt.setInt(6, mensaje.getidMensaje());
			
            logger.info(pstmt.toString());
            
			// Resultado holds the number of rows changed: 0 when no message has that id, and the
			// success message is still set in that case.
			resultadoWS.setResultado(pstmt.executeUpdate());			
			resultadoWS.setMensaje("La informacion se actualiz\ufffd correctamente.");
	        
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\ufffdn.");
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\ufffdn.");
			}
		}
		return resultadoWS;
	}
	

	
	// ******************************************
	// Elimina un mensaje
	// ******************************************
	@Override
	public ResultadoWS deleteMensaje(MensajeAdminTO mensaje) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			
			// DELETE
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblMensaje WHERE idMensaje=?");
			
			conn = this.getConnection();
			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, mensaje.getidMensaje());
			
		    logger.info(pstmt.toString());
            
			// The count is 0 when the id does not exist; the success message is set regardless, so
			// callers must check resultado to know whether a row was removed.
			resultadoWS.setResultado(pstmt.executeUpdate());			
			resultadoWS.setMensaje("La informacion se elimin\ufffd correctamente.");
        
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido eliminar la informaci\ufffdn.");
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido eliminar la informaci\ufffdn.");
			}
		}
		return resultadoWS;
	}
	
	

}
