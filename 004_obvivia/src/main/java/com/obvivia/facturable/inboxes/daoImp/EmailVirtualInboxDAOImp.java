/*
 * Reads and writes e-mail message rows in the tblInboxEmail table and maps each row to an
 * EmailVirtualInboxTO. Every method opens its own connection through getConnection(session), binds
 * its parameters, logs the prepared statement at info level, maps or updates rows and then closes
 * its resources. Apart from count, every query and update is limited to the company id held by the
 * DBSessionTO. Messages are never deleted: desactivar clears activo, and the list queries keep
 * only rows with activo = 1. On a failure, read methods log the error and return null or 0, while
 * write methods return a ResultadoWS with resultado 0 and an error message taken from DaosBundle.
 */
package com.obvivia.facturable.inboxes.daoImp;

import com.obvivia.facturable.inboxes.dao.InboxDAO;
import com.obvivia.facturable.inboxes.to.EmailVirtualInboxTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements InboxDAO for EmailVirtualInboxTO. It relies on AbstractDAO for getConnection and, in
 * several read methods, for closeResources.
 */
public class EmailVirtualInboxDAOImp  extends AbstractDAO implements InboxDAO<EmailVirtualInboxTO> {

	private static final Logger log = LoggerFactory.getLogger(EmailVirtualInboxDAOImp.class);

	/**
	 * Counts every row of tblinboxemail with no idEmpresa or activo condition, so deactivated rows
	 * and rows of any company are included. Returns 0 when the query throws.
	 */
	public int count(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT COUNT(idEmail) FROM tblinboxemail");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			rs = pstmt.executeQuery();
			// COUNT with no GROUP BY always yields exactly one row, so the cursor is advanced
			// without checking the boolean result.
			rs.next();

			log.info(pstmt.toString());

			return rs.getInt(1);

		} catch (java.sql.SQLException e) {
			log.error(e.getMessage(), e);
			return 0;
		} finally {
			// The return in the nested catch runs only when a close throws. Because it sits in
			// finally, it replaces the count already being returned with 0.
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				return 0;
			}
		}
	}

	/**
	 * Loads one message by id, limited to the session's company. Returns null when no row matches
	 * or when the query fails. activo is not part of the WHERE clause, so deactivated messages are
	 * still returned. idEmail is not selected, so the TO takes its id from the argument.
	 */
	@Override
	public EmailVirtualInboxTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EmailVirtualInboxTO consulta = null;

		try {

			StringBuilder strSQL = new StringBuilder()
					.append("SELECT asunto, contenido, fecha, direccionOrigen, direccionDestino, procesado, leido, activo ")
					.append("FROM tblInboxEmail WHERE idEmail=? AND idEmpresa=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = new EmailVirtualInboxTO();
				consulta.setIdEmail(id);
				consulta.setAsunto(rs.getString("asunto"));
				consulta.setContenido(rs.getString("contenido"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setDirecccionOrigen(rs.getString("direccionOrigen"));
				consulta.setDireccionDestino(rs.getString("direccionDestino"));
				consulta.setProcesado(rs.getBoolean("procesado"));
				consulta.setLeido(rs.getBoolean("leido"));
				// JDBC matches column labels case-insensitively, so "Activo" reads the activo
				// column.
				consulta.setActivo(rs.getBoolean("Activo"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}

	/**
	 * Lists the company's active messages in whatever order the database returns them, because
	 * there is no ORDER BY. The result is null if the connection or query fails before the list is
	 * created, empty when no row matches, and partly filled if a row read fails mid-loop.
	 */
	@Override
	public ArrayList<EmailVirtualInboxTO> getAllMensajes(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EmailVirtualInboxTO> resultado = null;
		EmailVirtualInboxTO consulta = null;

		try {

			StringBuilder strSQL = new StringBuilder()
					.append("SELECT idEmail, asunto, contenido, fecha, direccionOrigen, direccionDestino, procesado, leido, activo ")
					.append("FROM tblInboxEmail WHERE idEmpresa=? AND activo = 1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, session.getIdEmpresa());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			resultado = new ArrayList<EmailVirtualInboxTO>();

			while (rs.next()) {
				consulta = new EmailVirtualInboxTO();

				consulta.setIdEmail(rs.getInt("idEmail"));
				consulta.setAsunto(rs.getString("asunto"));
				consulta.setContenido(rs.getString("contenido"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setDirecccionOrigen(rs.getString("direccionOrigen"));
				consulta.setDireccionDestino(rs.getString("direccionDestino"));
				consulta.setProcesado(rs.getBoolean("procesado"));
				consulta.setLeido(rs.getBoolean("leido"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);

			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			closeResources(rs, pstmt, conn);

		}
		return resultado;
	}

	

	/**
	 * Lists the company's active messages, optionally narrowed to a date range and a read state.
	 * When rango is null, only idEmpresa and activo filter the rows and a single parameter is
	 * bound. When rango is not null, getFiltro() must also be non-null: the NullPointerException
	 * from intValue() is not caught here and leaves the method after finally closes resources.
	 */
	@Override
	public ArrayList<EmailVirtualInboxTO> getMensajesByRango(RangoFechasVO rango, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EmailVirtualInboxTO> resultado = null;
		EmailVirtualInboxTO consulta = null;

		try {

			StringBuilder strSQL = new StringBuilder()
					.append("SELECT idEmail, asunto, contenido, fecha, direccionOrigen, direccionDestino, procesado, leido, activo ")
					.append("FROM tblInboxEmail WHERE idEmpresa=? AND activo = 1 ");
			
			// This is the only optional clause that adds placeholders, so the indexes 2 and 3
			// bound below depend on it coming right after the idEmpresa parameter.
			if(rango != null) {
				strSQL.append(" AND fecha BETWEEN ? AND ?");
			}
			
			//0 = No leido
			//1 = Leido
			if(rango != null && rango.getFiltro().intValue() == 1) {
				strSQL.append("AND leido = 1");
			}else if(rango != null && rango.getFiltro().intValue() == 0) {
				strSQL.append("AND leido = 0");
			}

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, session.getIdEmpresa());
			
			// Example: with a start value S and an end value F, the parameters become (idEmpresa,
			// S, F). BETWEEN includes both ends, and setObject leaves the conversion of S and F to
			// the driver's type mapping.
			if(rango != null) {
				pstmt.setObject(2, rango.getFechaInicial());
				pstmt.setObject(3, rango.getFechaFinal());
			}

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			resultado = new ArrayList<EmailVirtualInboxTO>();

			while (rs.next()) {
				consulta = new EmailVirtualInboxTO();

				consulta.setIdEmail(rs.getInt("idEmail"));
				consulta.setAsunto(rs.getString("asunto"));
				consulta.setContenido(rs.getString("contenido"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setDirecccionOrigen(rs.getString("direccionOrigen"));
				consulta.setDireccionDestino(rs.getString("direccionDestino"));
				consulta.setProcesado(rs.getBoolean("procesado"));
				consulta.setLeido(rs.getBoolean("leido"));
				resultado.add(consulta);

			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			closeResources(rs, pstmt, conn);

		}
		return resultado;
		
	}

	/**
	 * Inserts a new message for the session's company. On success, the returned ResultadoWS
	 * carries the executeUpdate row count in resultado, a generic success message and the
	 * generated idEmail in valor.
	 */
	@Override
	public ResultadoWS insert(EmailVirtualInboxTO entity, DBSessionTO session) {
		log.debug("EmailVirtualInboxDAOImpl.insert()");
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"INSERT INTO tblInboxEmail (asunto, contenido, fecha, direccionOrigen, direccionDestino, procesado, leido,idEmpresa,activo) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?,?,?)");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS must be requested here; without it, getGeneratedKeys below has
			// no key to return.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			// The running param index must follow the column list above, nine placeholders in
			// order, so any new column has to be added to both at the same position.
			pstmt.setString(param++, entity.getAsunto());
			pstmt.setString(param++, entity.getContenido());
			pstmt.setObject(param++, entity.getFecha());
			pstmt.setString(param++, entity.getDirecccionOrigen());
			pstmt.setString(param++, entity.getDireccionDestino());
			pstmt.setBoolean(param++, entity.isProcesado());
			pstmt.setBoolean(param++, entity.isLeido());
			pstmt.setInt(param++, session.getIdEmpresa());
			// activo is always stored as true; the entity's own activo value is not read.
			pstmt.setBoolean(param++, true);			

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The generated key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// A missing generated key is treated as a failure. This SQLException goes to the
				// catch below, which sets resultado back to 0 and replaces the success message,
				// even though the row may already be written.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			// Logs the entity together with the lengths of contenido and direccionDestino, each
			// logged as 0 when null.
			log.error(e.getMessage() + "entity: " + entity.toString()
					+ " - contenido.size: " + (entity.getContenido() != null ? entity.getContenido().length() : 0)
					+ " - direccionDestino.size: "
					+ (entity.getDireccionDestino() != null ? entity.getDireccionDestino().length() : 0), e);
			
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// The statement and connection are closed without null checks. If getConnection threw,
			// pstmt is null, and the exception from close() lands in the catch below. Any failure
			// here also turns an otherwise successful result into resultado 0 with the insert
			// error message.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	

	/**
	 * Marks one message as read, within the session's company only. resultado is the executeUpdate
	 * count, so it is 0 both when the id does not belong to that company and when an error occurs;
	 * only the message tells the two apart.
	 */
	@Override
	public ResultadoWS setLeido(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder().append("UPDATE tblInboxEmail SET leido=? ").append("WHERE idEmail=? AND idEmpresa=?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The new leido value is bound as the first parameter, so the id and company
			// parameters follow at indexes 2 and 3.
			pstmt.setBoolean(param++, true);
			pstmt.setInt(param++, id);
			pstmt.setInt(param++, session.getIdEmpresa());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	public ResultadoWS setProcesado(Integer id, DBSessionTO session) {
		log.debug("EmailVirtualINboxDAOImp.setProcesado()");
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder().append("UPDATE tblInboxEmail SET procesado=? ")
					.append("WHERE idEmail=? AND idEmpresa=?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setBoolean(param++, true);
			pstmt.setInt(param++, id);
			pstmt.setInt(param++, session.getIdEmpresa());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Soft delete: sets activo to 0, so the list methods, which require activo = 1, no longer
	 * return the message, while getById and count still see it. resultado is 1 when the row was
	 * found for this company and 0 otherwise or on error.
	 */
	@Override
	public ResultadoWS desactivar(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblInboxEmail SET activo = 0 ")
					.append("WHERE idEmail = ? AND idEmpresa = ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(param++, id);
			pstmt.setInt(param++, session.getIdEmpresa());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			// As in the other update methods, a failure while closing overrides a successful
			// resultado with 0 and the update error message.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	

	/**
	 * Lists the company's active messages whose fecha falls within the current day. The read state
	 * is not part of the filter.
	 */
	@Override
	public ArrayList<EmailVirtualInboxTO> getMensajesSinLeerHoy(DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EmailVirtualInboxTO> resultado = null;
		EmailVirtualInboxTO consulta = null;

		try {

			StringBuilder strSQL = new StringBuilder()
					.append("SELECT idEmail, asunto, contenido, fecha, direccionOrigen, direccionDestino, procesado, leido, activo ")
					.append("FROM tblInboxEmail WHERE idEmpresa=? AND activo = 1 ");

			strSQL.append(" AND fecha BETWEEN ? AND ?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, session.getIdEmpresa());
			// The day bounds are strings: the READABLE_FORMAT text of the current date followed by
			// " 00:00:00" and by " 23:59:59". The comparison therefore depends on the database
			// converting that text into the fecha column's type.
			pstmt.setString(2, DateUtils.READABLE_FORMAT.format(DateUtils.getFechaActual())+" 00:00:00");
			pstmt.setString(3, DateUtils.READABLE_FORMAT.format(DateUtils.getFechaActual())+" 23:59:59");
			
		
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			resultado = new ArrayList<EmailVirtualInboxTO>();

			while (rs.next()) {
				consulta = new EmailVirtualInboxTO();

				consulta.setIdEmail(rs.getInt("idEmail"));
				consulta.setAsunto(rs.getString("asunto"));
				consulta.setContenido(rs.getString("contenido"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setDirecccionOrigen(rs.getString("direccionOrigen"));
				consulta.setDireccionDestino(rs.getString("direccionDestino"));
				consulta.setProcesado(rs.getBoolean("procesado"));
				consulta.setLeido(rs.getBoolean("leido"));
				resultado.add(consulta);

			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			// Closes the result set, statement and connection in the reverse order of opening,
			// skipping any that were never created.
			try{
				if(rs!=null){
					rs.close();
				}
				if(pstmt!=null){
					pstmt.close();
				}
				if(conn!=null){
					conn.close();
				}
			}catch(SQLException e){
				log.error(e.getMessage(),e);
			}				
			
		}
		return resultado;
	}

	/**
	 * Overload that lists the company's active messages with the given read state, newest idEmail
	 * first. As in the other list methods, it returns null if the failure happens before the list
	 * is created, and an empty list when nothing matches.
	 */
	@Override
	public List<EmailVirtualInboxTO> getAllMensajes(boolean leido, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EmailVirtualInboxTO> resultado = null;
		EmailVirtualInboxTO consulta = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idEmail, asunto, contenido, fecha, direccionOrigen, direccionDestino, procesado, leido, activo ");
			strSQL.append("FROM tblInboxEmail WHERE idEmpresa=? AND activo = 1 ");
			strSQL.append("AND leido=? ORDER BY idEmail DESC");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, session.getIdEmpresa());
			// The boolean is bound as the second parameter, matching the leido placeholder that
			// follows the idEmpresa one in the SQL.
			pstmt.setBoolean(2, leido);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			resultado = new ArrayList<EmailVirtualInboxTO>();

			while (rs.next()) {
				consulta = new EmailVirtualInboxTO();

				consulta.setIdEmail(rs.getInt("idEmail"));
				consulta.setAsunto(rs.getString("asunto"));
				consulta.setContenido(rs.getString("contenido"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setDirecccionOrigen(rs.getString("direccionOrigen"));
				consulta.setDireccionDestino(rs.getString("direccionDestino"));
				consulta.setProcesado(rs.getBoolean("procesado"));
				consulta.setLeido(rs.getBoolean("leido"));
				resultado.add(consulta);

			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			try{
				if(rs!=null){
					rs.close();
				}
				if(pstmt!=null){
					pstmt.close();
				}
				if(conn!=null){
					conn.close();
				}
			}catch(SQLException e){
				log.error(e.getMessage(),e);
			}				
			
		}
		return resultado;
	}

}
