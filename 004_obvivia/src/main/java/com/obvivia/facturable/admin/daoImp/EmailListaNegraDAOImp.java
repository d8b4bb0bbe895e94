/*
 * Maintains a blocked-address table, emailListaNegra: one method checks whether an address is
 * absent from it, and two others add or remove an address together with its error and sub-error
 * codes. Each method opens its own connection through the inherited getConnection, runs one
 * parameterized statement and closes its resources in a finally block, so the methods share no
 * state and need no call order. SQL failures are logged, not thrown: the checker then answers
 * false, and the writers put an error text in the returned ResultadoWS.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.EmailListaNegraTO;
import com.obvivia.facturable.admin.to.EstadoAdminTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailListaNegraDAOImp extends FAdminAbstractDAO {
	private static final Logger log=LoggerFactory.getLogger(EmailListaNegraDAOImp.class);
	
	/**************************************************************************************************************************/
	/****************************************************Validar correo********************************************************/
	public boolean validarCorreo(String correo) {
		// Returns true only when the query finds no row for the address, and false when it finds
		// one or when the query fails.
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		ArrayList<EstadoAdminTO> estados = null;
		StringBuilder strSQL;
		try {
			strSQL=new StringBuilder();
			strSQL.append("SELECT correo FROM emailListaNegra ");
			strSQL.append("WHERE correo = ? ");
			// The address is compared with =, so the stored form decides a match; no trimming or
			// lowercasing is done here.
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, correo);
			rs = pstmt.executeQuery();
			estados = new ArrayList<>();
			// An address is valid unless it is on the list; the return runs after the finally
			// block closes the result set, statement and connection.
			return !rs.next();
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		// Reached only when the query threw, so an address that cannot be checked counts as not
		// valid.
		return false;
	}
	/**************************************************************************************************************************/
	/****************************************************Insertar Email********************************************************/
	public ResultadoWS insert(EmailListaNegraTO entidad) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		StringBuilder strSQL;
		ResultadoWS resultadoWS=new ResultadoWS();
		try {
			strSQL = new StringBuilder();
			strSQL.append("INSERT INTO emailListaNegra ");
			strSQL.append("(correo,error,subError) ");
			strSQL.append("VALUES (?,?,?) ");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, entidad.getCorreo());
			pstmt.setString(2, entidad.getError());
			pstmt.setString(3, entidad.getSubError());
			log.info(pstmt.toString());
			// valor gets the affected-row count, 1 for the single row inserted; a rejected insert
			// arrives as SQLException and leaves valor unset.
			resultadoWS.setValor(pstmt.executeUpdate());
			resultadoWS.setMensaje("El correo se ha insertado exitosamente");
		}  catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido insertar el correo.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				// A failure while closing replaces the success text, so a caller can get an error
				// message even though the row was written.
				resultadoWS.setMensaje("ERROR: No se ha podido agregar la información.");
			}
		}
		return resultadoWS;
	}
	
	/**************************************************************************************************************************/
	/****************************************************Delete Email**********************************************************/
	public ResultadoWS delete(EmailListaNegraTO entidad){
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuilder strSQL;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			strSQL = new StringBuilder().append("DELETE FROM emailListaNegra WHERE correo=?");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, entidad.getCorreo());
			
			log.info(pstmt.toString());
			// This method stores the count in resultado, not valor as insert does; it is 0 when
			// the address was not listed and can exceed 1 if the address appears more than once.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La información se eliminó correctamente.");
		}  catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido eliminar la información.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido eliminar la información.");
			}
		}
		return resultadoWS;
	}
	
	
}
