/*
 * Reads and writes message rows of tblAclaracionMensaje through JDBC, mapping each row onto an
 * AclaracionMensajeTO. Every method gets its own connection from the session via getConnection,
 * runs one prepared statement, logs it at info level and closes its resources in a finally block,
 * so calls share no state besides the static logger. The two reads log an SQLException and return
 * whatever they had built. Insert and update report their outcome through ResultadoWS: the
 * affected row count, plus a message from DaosBundle.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.AclaracionMensajeDAO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionMensajeTO;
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
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AclaracionMensajeDAOImp extends AbstractDAO implements AclaracionMensajeDAO{
/**
 * Shared by all methods; each failure is logged together with the statement text so the failing
 * SQL can be seen.
 */
private static final Logger logger = LoggerFactory.getLogger(AclaracionMensajeDAOImp.class);
	
	/**
	 * Returns null both when no row matches and when an SQLException occurs, so callers cannot
	 * tell those cases apart.
	 */
	@Override
	/**
	 * Obtiene el registro asociado al identificador enviado por parámetro
	 * @param id Identificador del registro
	 * */
	public AclaracionMensajeTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AclaracionMensajeTO consulta = null;
		int index = 1;
		try {
			// The row matches when the parameter equals IdMensaje or equals 0. For example, id 5
			// finds IdMensaje 5, while id 0 matches every row and only the first row returned is
			// mapped.
			StringBuilder strSQL = new StringBuilder().append("SELECT IdMensaje, IdAclaracion, Fecha, Contenido, Usuario, IdPadre FROM tblAclaracionMensaje ")
							.append("WHERE (?) IN (IdMensaje,0) ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null id fails here on unboxing with a NullPointerException, which leaves the
			// method because only SQLException is caught.
			pstmt.setInt(index ++, id);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.next()){
				consulta = new AclaracionMensajeTO();
				consulta.setIdMensaje(rs.getInt("IdMensaje"));
				consulta.setIdAclaracion(rs.getInt("IdAclaracion"));
				consulta.setFecha(rs.getTimestamp("Fecha"));
				consulta.setContenido(rs.getString("Contenido"));
				consulta.setUsuario(rs.getString("Usuario"));
				// getInt yields 0 for an SQL NULL, so a message without a parent reads back with
				// IdPadre 0, the same value that insert and update turn into NULL.
				consulta.setIdPadre(rs.getInt("IdPadre"));
			}
		} catch(SQLException e){
			logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
		} finally{
			try{
					 // Closed in reverse order of opening; each close is null-checked because the
					 // failure may have happened before that resource was assigned.
					 if (rs != null) rs.close();
					 if (pstmt != null) pstmt.close();
					 if (conn != null) conn.close();
			} catch(SQLException e){
				logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			}
		}
		return consulta; 
	}

	@Override
	/**
	 * Obtiene los registros asociados al identificador enviado por parámetro
	 * @param Objeto entity con los atributos a consultar
	 * */
	public ArrayList<AclaracionMensajeTO> getByEntity(AclaracionMensajeTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AclaracionMensajeTO consulta = null;
		// Stays null if the connection or query fails before the list is created; a query with no
		// matching rows gives an empty list instead.
		ArrayList<AclaracionMensajeTO> resultado = null;
		int index = 1;
		try {
			StringBuilder strSQL = new StringBuilder().append("SELECT IdMensaje, IdAclaracion, Fecha, Contenido, Usuario, IdPadre FROM tblAclaracionMensaje ")
							.append("WHERE (?) IN (IdAclaracion,0) ORDER BY IdAclaracion DESC ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null entity or a null IdAclaracion throws a NullPointerException that is not
			// caught here.
			pstmt.setInt(index ++, entity.getIdAclaracion());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<AclaracionMensajeTO>();
			while(rs.next()){
				consulta = new AclaracionMensajeTO();
				consulta.setIdMensaje(rs.getInt("IdMensaje"));
				consulta.setIdAclaracion(rs.getInt("IdAclaracion"));
				consulta.setFecha(rs.getTimestamp("Fecha"));
				consulta.setContenido(rs.getString("Contenido"));
				consulta.setUsuario(rs.getString("Usuario"));
				consulta.setIdPadre(rs.getInt("IdPadre"));
				resultado.add(consulta);
			}
		} catch(SQLException e){
			logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
		} finally{
			try{
					 if (rs != null) rs.close();
					 if (pstmt != null) pstmt.close();
					 if (conn != null) conn.close();
			} catch(SQLException e){
				logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}

	@Override
	/**
	 * Guarda el registro y devuelve el identificador
	 * @param Objeto entity con los atributos a guardar
	 * */
	public ResultadoWS insert(AclaracionMensajeTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder()
											.append("INSERT INTO tblAclaracionMensaje (IdAclaracion, Fecha, Contenido, Usuario, IdPadre) ")
											.append("VALUES (?,?,?,?,?) ");
			conn = this.getConnection(session);
			// Requests generated keys so the new IdMensaje can be read back after the insert.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex ++, entity.getIdAclaracion());
			// A null Fecha throws a NullPointerException here, which the second catch turns into a
			// failed result.
			pstmt.setTimestamp(parameterIndex ++, new Timestamp(entity.getFecha().getTime()));
			pstmt.setString(parameterIndex ++, entity.getContenido());			
			pstmt.setString(parameterIndex ++, entity.getUsuario());
			// A null or 0 IdPadre is stored as SQL NULL, so 0 never reaches the column.
			if(entity.getIdPadre() != null && entity.getIdPadre() != 0)
				pstmt.setInt(parameterIndex ++, entity.getIdPadre());
			else
				pstmt.setNull(parameterIndex ++, Types.NULL);
			logger.info(pstmt.toString());
			// Holds the affected row count, which is 1 for a successful single-row insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			// If no key comes back, an SQLException is raised so that the catch block resets
			// resultado to 0 and sets the insert error message.
			if (!rs.next()) {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			// The generated key is read as a long and narrowed to int for valor.
			resultadoWS.setValor((int) rs.getLong(1));
		} catch(SQLException e) {
			logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch(NullPointerException e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try{
					// pstmt and conn are not null-checked. If getConnection failed, the resulting
					// NullPointerException is caught below and the result is marked as failed.
					pstmt.close();
					conn.close();
			} catch(Exception e) {
				logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
				// A failure while closing overrides an otherwise successful result with 0 and the
				// insert error message.
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS; 
	}

	@Override
	/**
	 * Actualiza el registro asociado al identificador enviado desde el parámetro entity
	 * @param Objeto entity con los atributos a actualizar
	 * */
	public ResultadoWS update(AclaracionMensajeTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder()
											.append("UPDATE tblAclaracionMensaje SET IdAclaracion = ?, Fecha = ?, Contenido = ?, Usuario = ?, IdPadre = ? ")
											.append("WHERE IdMensaje = ? ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex ++, entity.getIdAclaracion());
			pstmt.setTimestamp(parameterIndex ++, new Timestamp(entity.getFecha().getTime()));
			pstmt.setString(parameterIndex ++, entity.getContenido());
			pstmt.setString(parameterIndex ++, entity.getUsuario());
			// As in insert, a null or 0 IdPadre is stored as SQL NULL. Any other value is stored
			// as given.
			if(entity.getIdPadre() != null && entity.getIdPadre() != 0)
				pstmt.setInt(parameterIndex ++, entity.getIdPadre());
			else
				pstmt.setNull(parameterIndex ++, Types.NULL);
			// The last parameter selects the row to change. If no row has this IdMensaje,
			// resultado is 0 but the message is still UPDATE_OK_GENERIC.
			pstmt.setInt(parameterIndex ++, entity.getIdMensaje());
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());			
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch(SQLException e){
			logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch(Exception e) {
			logger.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally{
			try{
					pstmt.close();
					conn.close();
			} catch(Exception e){
				// As in insert, a close failure marks the whole update as failed even after a
				// successful execution.
				logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS; 
	}

	@Override
	/**
	 * Operación no implementada; siempre devuelve null
	 * */
	public ResultadoWS delete(AclaracionMensajeTO entity, DBSessionTO session) throws NotSupportedOperation {
		// Touches no database and does not throw the declared NotSupportedOperation, so callers
		// must handle a null result.
		return null;
	}

}
