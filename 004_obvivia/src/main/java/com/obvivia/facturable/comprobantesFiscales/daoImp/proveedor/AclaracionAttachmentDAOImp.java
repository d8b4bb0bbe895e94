/*
 * Reads and writes rows of tblAclaracionAttachment with plain JDBC. The read, insert and update
 * methods each take a connection from the session, log the prepared statement and close the
 * statement and connection in finally. The read methods log an SQLException and return null
 * instead of throwing. The write methods report the affected row count and a DaosBundle message in
 * a ResultadoWS, where resultado 0 means failure. Ruta is written from
 * entity.getRuta().getFileName() but is never read back into the transfer objects.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.AclaracionAttachmentDAO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionAttachmentTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AclaracionAttachmentDAOImp extends AbstractDAO implements AclaracionAttachmentDAO {
	private static final Logger logger = LoggerFactory.getLogger(AclaracionAttachmentDAOImp.class);

	@Override
	public AclaracionAttachmentTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AclaracionAttachmentTO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdAttachment, Fecha, Nombre, Ruta, Usuario, IdAclaracion FROM tblAclaracionAttachment WHERE IdAclaracion = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The id is matched against IdAclaracion, so when one clarification has several
			// attachments only the first returned row is mapped, and with no ORDER BY that row is
			// not fixed.
			pstmt.setInt(1, id);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Ruta is selected but not copied into the TO.
			if (rs.next()) {
				consulta = new AclaracionAttachmentTO();
				consulta.setIdAttachment(rs.getInt("IdAttachment"));
				consulta.setIdAclaracion(rs.getInt("IdAclaracion"));
				consulta.setFecha(rs.getTimestamp("Fecha"));
				consulta.setNombre(rs.getString("Nombre"));
				consulta.setUsuario(rs.getString("Usuario"));
			}
		} catch (SQLException e) {
			// After logging, the exception is swallowed and the method returns whatever consulta
			// holds, so the caller cannot tell a failed query from no matching row.
			logger.error(e.getMessage() + " - "+ (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				// Resources are closed in reverse order of opening, and the null checks cover a
				// failure that happened before a resource was created.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - "+ (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return consulta;
	}

	@Override
	public ArrayList<AclaracionAttachmentTO> getByEntity(AclaracionAttachmentTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AclaracionAttachmentTO consulta = null;
		// Stays null until the query has run, so a failed query returns null while a query with no
		// matches returns an empty list.
		ArrayList<AclaracionAttachmentTO> resultado = null;
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdAttachment, Fecha, Nombre, Ruta, Usuario, IdAclaracion FROM tblAclaracionAttachment ");
			// A value of 0 matches any IdAclaracion
			strSQL.append("WHERE (?) IN (IdAclaracion,0) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// An IdAclaracion of 0 therefore returns every attachment in the table, because the
			// query has no company filter.
			pstmt.setInt(index++, entity.getIdAclaracion());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new AclaracionAttachmentTO();
				consulta.setIdAttachment(rs.getInt("IdAttachment"));
				consulta.setIdAclaracion(rs.getInt("IdAclaracion"));
				consulta.setFecha(rs.getTimestamp("Fecha"));
				consulta.setNombre(rs.getString("Nombre"));
				consulta.setUsuario(rs.getString("Usuario"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - "+ (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - "+ (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(AclaracionAttachmentTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblAclaracionAttachment (Fecha, Nombre, Ruta, Usuario, IdAclaracion) VALUES (?,?,?,?,?) ");
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS lets the new row's key be read back after the insert.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			// A null Fecha or Ruta throws NullPointerException here, which the handler below turns
			// into resultado 0 with the null-pointer message.
			pstmt.setTimestamp(parameterIndex++, new java.sql.Timestamp(entity.getFecha().getTime()));
			pstmt.setString(parameterIndex++, entity.getNombre());
			pstmt.setString(parameterIndex++, entity.getRuta().getFileName());
			pstmt.setString(parameterIndex++, entity.getUsuario());
			pstmt.setInt(parameterIndex++, entity.getIdAclaracion());
			
			logger.info(pstmt.toString());
			// resultado holds the executeUpdate row count, 1 for this single-row insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The generated key is read as a long, narrowed to int and returned through valor.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
            	logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                // Throwing inside the try sends a missing key to the SQLException handler, which
                // overwrites resultado with 0 even though the row was already inserted.
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - "+ (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage() + " - "+ (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(AclaracionAttachmentTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			// Every column is overwritten from the entity, so the caller must supply all fields
			// and not only the changed ones.
			strSQL.append("UPDATE tblAclaracionAttachment SET Fecha = ?, Nombre = ?, Ruta = ?, Usuario = ?, IdAclaracion = ? ");
			strSQL.append("WHERE IdAttachment = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setTimestamp(parameterIndex++, new java.sql.Timestamp(entity.getFecha().getTime()));
			pstmt.setString(parameterIndex++, entity.getNombre());
			pstmt.setString(parameterIndex++, entity.getRuta().getFileName());
			pstmt.setString(parameterIndex++, entity.getUsuario());
			pstmt.setInt(parameterIndex++, entity.getIdAclaracion());
			
			// The sixth placeholder binds the WHERE key. A nonexistent IdAttachment gives
			// resultado 0 with the success message, because executeUpdate returns 0 rows without
			// throwing.
			pstmt.setInt(parameterIndex++, entity.getIdAttachment());
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - "+ (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage() + " - "+ (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(AclaracionAttachmentTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}

}
