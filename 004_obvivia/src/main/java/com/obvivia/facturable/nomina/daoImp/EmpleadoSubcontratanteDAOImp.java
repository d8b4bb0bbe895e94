/*
 * Stores and reads the links between an employee and subcontracting RFC records, each with a time
 * percentage, in tblempleadosubcontratante. Every working method opens its own connection from the
 * session through the inherited getConnection, binds a prepared statement, logs it, and closes
 * what it opened in a finally block. Writes answer with a ResultadoWS: resultado holds the
 * affected row count, or 0 on failure, and mensaje holds a bundle text. insert also returns the
 * generated key in valor. deleteSubcontrataciones removes all rows of one employee in a single
 * statement.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.EmpleadoSubcontratanteTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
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

public class EmpleadoSubcontratanteDAOImp extends AbstractDAO implements GenericDAO<EmpleadoSubcontratanteTO> {

    public static final Logger log = LoggerFactory.getLogger(EmpleadoSubcontratanteDAOImp.class);

    @Override
    public ResultadoWS insert(final EmpleadoSubcontratanteTO entity, DBSessionTO session) {
	Connection conn = null;
	PreparedStatement pstmt = null;
	ResultSet rs = null;
	ResultadoWS resultado = new ResultadoWS();
	// Incrementing the index keeps each bind in step with the column list: 1 is idEmpleado, 2 is
	// idRfcSubcontratante and 3 is porcentajeTiempo.
	Integer parameterIndex = 1;
	try {
	    StringBuilder sql = new StringBuilder();
	    sql.append("INSERT INTO tblempleadosubcontratante ");
	    sql.append("(idEmpleado,idRfcSubcontratante,porcentajeTiempo) ");
	    sql.append("VALUES (?,?,?)");
	    conn = this.getConnection(session);
	    // RETURN_GENERATED_KEYS is what lets getGeneratedKeys below hand back the new row's id.
	    pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
	    pstmt.setInt(parameterIndex++, entity.getIdEmpleado());
	    pstmt.setInt(parameterIndex++, entity.getIdRfcSubcontratante());
	    pstmt.setBigDecimal(parameterIndex++, entity.getPorcentajeTiempo());
	    log.info(pstmt.toString());
	    // The row count is stored before the key is read. If no key comes back, the SQLException
	    // thrown below is caught by the catch here, which resets resultado to 0 and sets the
	    // insert error message, even though executeUpdate already ran.
	    resultado.setResultado(pstmt.executeUpdate());
	    resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
	    rs = pstmt.getGeneratedKeys();
	    if (rs.next()) {
		// The key is read as a long and cast to int, so valor holds only its low 32 bits.
		resultado.setValor((int) rs.getLong(1));
	    } else {
		log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		throw (new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC)));
	    }
	} catch (SQLException e) {
	    log.error((e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : "")), e);
	    resultado.setResultado(0);
	    resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
	} catch (NullPointerException e) {
	    log.error(e.getMessage(), e);
	    resultado.setResultado(0);
	    resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
	} finally {
	    // Closing runs in reverse order of opening. A failure here overwrites the result with 0
	    // and the error message, even after a successful insert.
	    try {
		if (rs != null) {
		    rs.close();
		}
		if (pstmt != null) {
		    pstmt.close();
		}
		if (conn != null) {
		    conn.close();
		}
	    } catch (Exception e) {
		log.error((e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : "")), e);
		resultado.setResultado(0);
		resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
	    }
	}
	return resultado;
    }

    @Override
    public EmpleadoSubcontratanteTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
	return null;
    }

    @Override
    public ArrayList<EmpleadoSubcontratanteTO> getByEntity(EmpleadoSubcontratanteTO entity, DBSessionTO session)
	    throws NotSupportedOperation {
	Connection conn = null;
	PreparedStatement pstmt = null;
	ResultSet rs = null;
	EmpleadoSubcontratanteTO consulta = null;
	// This stays null if the connection or statement fails before the query runs, so the caller
	// gets null. An empty list means the employee has no rows, and a failure during the loop
	// returns the rows read so far.
	ArrayList<EmpleadoSubcontratanteTO> resultado = null;
	int index = 1;
	try {
	    StringBuilder strSQL = new StringBuilder();
	    strSQL.append(
		    "SELECT e.IdEmpleadoSubcontratante, e.idEmpleado, e.IdRfcSubcontratante, e.porcentajeTiempo, r.rfc FROM tblempleadosubcontratante e ");
	    // The LEFT JOIN keeps links whose idRfcSubcontratante has no tblRFC match; rfc is then
	    // null, and so is rfcLabora.
	    strSQL.append("LEFT JOIN tblRFC r ON r.idRFC = e.idRfcSubcontratante ");

	    // Only idEmpleado from the entity filters the query; its other fields are ignored.
	    strSQL.append("WHERE IdEmpleado = ?");

	    conn = getConnection(session);
	    pstmt = conn.prepareStatement(strSQL.toString());
	    pstmt.setInt(index++, entity.getIdEmpleado());
	    log.info(pstmt.toString());
	    rs = pstmt.executeQuery();
	    resultado = new ArrayList<EmpleadoSubcontratanteTO>();

	    while (rs.next()) {
		consulta = new EmpleadoSubcontratanteTO();
		consulta.setIdEmpleadoSubcontratante(rs.getInt("IdEmpleadoSubcontratante"));
		consulta.setIdEmpleado(rs.getInt("IdEmpleado"));
		consulta.setIdRfcSubcontratante(rs.getInt("IdRfcSubcontratante"));
		consulta.setPorcentajeTiempo(rs.getBigDecimal("porcentajeTiempo"));
		consulta.setRfcLabora(rs.getString("rfc"));
		resultado.add(consulta);
	    }
	} catch (SQLException e) {
	    // The error is only logged, so the caller sees null or a partial list rather than an
	    // exception.
	    log.error(e.getMessage());
	} finally {
	    try {
		rs.close();
		pstmt.close();
		conn.close();
	    } catch (SQLException e) {
		log.error(e.getMessage());
	    }
	}
	return resultado;
    }

    @Override
    public ResultadoWS update(EmpleadoSubcontratanteTO entity, DBSessionTO session) throws NotSupportedOperation {
	return null;
    }

    @Override
    public ResultadoWS delete(EmpleadoSubcontratanteTO entity, DBSessionTO session) throws NotSupportedOperation {
	return null;
    }

    /**
     * Deletes every subcontracting row of the employee. resultado is the number of rows removed,
     * which is 0 both when there were none and on error.
     */
    public ResultadoWS deleteSubcontrataciones(Integer idEmpleado, DBSessionTO session) {
	Connection conn = null;
	PreparedStatement pstmt = null;
	ResultadoWS resultado = new ResultadoWS();
	try {
	    StringBuilder sql = new StringBuilder();
	    sql.append("DELETE FROM tblempleadosubcontratante WHERE idEmpleado=?");
	    conn = this.getConnection(session);
	    pstmt = conn.prepareStatement(sql.toString());
	    pstmt.setInt(1, idEmpleado);
	    log.info(pstmt.toString());
	    resultado.setResultado(pstmt.executeUpdate());
	    resultado.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
	} catch (SQLException e) {
	    log.error(e.getMessage());
	    resultado.setResultado(0);
	    resultado.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
	} catch (Exception e) {
	    log.error(e.getMessage());
	    resultado.setResultado(0);
	    resultado.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
	} finally {
	    try {
		pstmt.close();
		conn.close();
	    } catch (Exception e) {
		log.error(e.getMessage());
		resultado.setResultado(0);
		resultado.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
	    }
	}
	return resultado;
    }

}
