/*
 * Stores, reads and changes rows of tblregistroimportacion, each tied to a provider record through
 * idRegistroProveedor, using plain JDBC. Every method gets its own connection from the session
 * through getConnection, runs one prepared statement, and closes what it opened in a finally
 * block. Write methods report through ResultadoWS: resultado carries the affected-row count,
 * mensaje a bundle message, and valor the generated id for insert or 0 for the updates and delete.
 * The lookup returns null when no row matches or a SQLException occurs. SQL failures are logged
 * and turned into messages rather than thrown to the caller.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistroImportacionDAOImp extends AbstractDAO{
	
	
	 private static final Logger log = LoggerFactory.getLogger(RegistroImportacionDAOImp.class);

	
	@SuppressWarnings("resource")
	public ResultadoWS insert(RegistroImportacionTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			// crea la cadena de sql
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblregistroimportacion (idRegistroProveedor, importacion,");
			strSQL.append("cadenaOriginalCFDI, cadenaOriginalTimbre) ");
			strSQL.append("VALUES (?,?,?,?)");

			conn = this.getConnection(session);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new auto id;
			// without it the key lookup finds no row and the insert is reported as failed.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setInt(parameterIndex++, entity.getIdRegistroProveedor());
			pstmt.setString(parameterIndex++, entity.getImportacion());
			
			// Both optional strings are bound as typed VARCHAR NULL when absent; parameterIndex
			// advances in either branch, so these two values always land on placeholders 3 and 4.
			if(entity.getCadenaOriginalCFDI()!=null) {
				pstmt.setString(parameterIndex++, entity.getCadenaOriginalCFDI());
			}else {
				pstmt.setNull(parameterIndex++,  java.sql.Types.VARCHAR);
			}
			
			if(entity.getCadenaOriginalTimbre()!=null) {
				pstmt.setString(parameterIndex++, entity.getCadenaOriginalTimbre());
			}else {
				pstmt.setNull(parameterIndex++,  java.sql.Types.VARCHAR);
			}

			log.info(pstmt.toString());
			// resultado is set before the key is fetched, so an insert that returns 1 but yields
			// no key row still ends with resultado 0 and the insert error message from the
			// SQLException catch.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (!rs.next()) {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

			// The key is read as a long and narrowed to int to fit valor.
			resultadoWS.setValor((int)rs.getLong(1));

			

		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));

		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));

		} finally {
			// Closes in reverse order of opening, skipping any that was never opened; a failure
			// while closing is caught below, which overwrites the result with 0 and the insert
			// error message.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}
	
	
	/**
	 * Returns the row for the given provider id, or null when none matches or a SQLException
	 * occurs; referencia and observaciones are read here although insert never writes them, and
	 * updateReferenciaObservacion is the method that fills them.
	 */
	public RegistroImportacionTO getByIdRegistroProveedor(Integer idRegistroProveedor, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		RegistroImportacionTO consulta = null;

		try {
			// crea la cadena de sql
			StringBuilder strSQL = new StringBuilder();
			strSQL.append( "SELECT idRegistroImportacion, idRegistroProveedor, importacion, cadenaOriginalCFDI, cadenaOriginalTimbre, referencia, observaciones FROM tblregistroimportacion " );
			strSQL.append( "WHERE idRegistroProveedor=? " );

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// A null idRegistroProveedor fails on unboxing with a NullPointerException, which only
			// the SQLException catch would not handle, so it reaches the caller after the finally
			// block closes the connection.
			pstmt.setInt(1, idRegistroProveedor);

			log.info( pstmt.toString() );
			rs = pstmt.executeQuery();

			// Only the first matching row is mapped; any further rows for the same provider id are
			// ignored.
			if (rs.next()) {
				consulta = new RegistroImportacionTO();
				consulta.setIdRegistroImportacion(rs.getInt("idRegistroImportacion"));
				consulta.setIdRegistroProveedor(rs.getInt("idRegistroProveedor"));
				consulta.setImportacion(rs.getString("importacion"));
				consulta.setCadenaOriginalCFDI(rs.getString("cadenaOriginalCFDI"));
				consulta.setCadenaOriginalTimbre(rs.getString("cadenaOriginalTimbre"));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setObservaciones(rs.getString("observaciones"));

			}

		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
			}
		}

		return consulta;
	}

    /**
     * Removes every row with the given provider id; resultado is the number removed, 0 when none
     * matched, and valor stays 0. On a SQLException only the message changes, and resultado keeps
     * whatever ResultadoWS starts with.
     */
    public ResultadoWS delete(Integer idRegistroProveedor, DBSessionTO session) {
        Connection conn = null;
		PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setValor(0);

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("DELETE FROM tblRegistroImportacion where idRegistroProveedor = ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

            pstmt.setInt(1, idRegistroProveedor);

            log.info( pstmt.toString() );
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));

		} catch (SQLException e) {
			// If the failure came from getConnection or prepareStatement, pstmt is still null and
			// the log shows the text null after the dash.
			log.error(e.getMessage() + " - " + pstmt, e);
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
    
    /**
     * Overwrites referencia and observaciones on every row with this provider id; resultado is the
     * count of updated rows, 0 when no row matches. The message handling repeats delete's.
     */
    public ResultadoWS updateReferenciaObservacion(Integer idRegistroProveedor, String referencia, String observacion, DBSessionTO session) {
        Connection conn = null;
		PreparedStatement pstmt = null;
		int parameterIndex = 1;

        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setValor(0);

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblRegistroImportacion set referencia = ?, observaciones=? ");
            sql.append("where idRegistroProveedor = ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(parameterIndex++, referencia);
			pstmt.setString(parameterIndex++, observacion);
            pstmt.setInt(parameterIndex++, idRegistroProveedor);

            log.info( pstmt.toString() );
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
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
    
 /**
  * Replaces the importacion text on every row with this provider id, with the same resultado and
  * message handling as updateReferenciaObservacion.
  */
 public ResultadoWS updateSerializado(Integer idRegistroProveedor, String  importacion, DBSessionTO session) {
        Connection conn = null;
		PreparedStatement pstmt = null;
		int parameterIndex = 1;

        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setValor(0);

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblRegistroImportacion set importacion = ? where idRegistroProveedor = ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(parameterIndex++, importacion);
            pstmt.setInt(parameterIndex++, idRegistroProveedor);

            log.info( pstmt.toString() );
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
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
