/*
 * Reads, adds and updates the comment rows of an incident in tblincidenciadetalle through JDBC.
 * Each method opens its own connection from getConnection and closes it in a finally block. Reads
 * return the thread oldest first, with a heading built from the author's name and the formatted
 * date. The insert stamps the current time itself and reports the generated key in a ResultadoWS.
 * Two flags per row, leidoOrigen and leidoDestino, record whether each side has read a comment:
 * one method counts the unread rows for one side, and another sets that side's flag on every row
 * of the incident.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.IncidenciaDetalleDAO;
import com.obvivia.facturable.admin.to.IncidenciaDetalleTO;
import com.obvivia.facturable.admin.vo.IncidenciaDetalleVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncidenciaDetalleDAOImp extends FAdminAbstractDAO implements IncidenciaDetalleDAO {
		
	private static final Logger log = LoggerFactory.getLogger(IncidenciaDetalleDAOImp.class);
	/**
	 * Formatter used only to turn the creation timestamp into display strings. It is built once
	 * per DAO in the constructor.
	 */
	private DateUtils dateUtils;

	public IncidenciaDetalleDAOImp() {
		super();
		dateUtils = new DateUtils();
	}
	
	/**
	 * Returns every comment of the incident as IncidenciaDetalleVO objects. The LEFT JOIN keeps a
	 * comment even when no tblusuario row matches its idUsuario. On an SQLException the error is
	 * logged, and the rows mapped before the failure are returned.
	 */
	@Override
	public ArrayList<IncidenciaDetalleVO> getComentariosVOByIncidencia(Integer idIncidencia) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		IncidenciaDetalleVO consulta = null;
		ArrayList<IncidenciaDetalleVO> resultado = new ArrayList<IncidenciaDetalleVO>();
		StringBuilder sql;
		// JDBC parameter positions are 1-based, so the single placeholder is filled at position 1.
		int index = 1;

		try {

			sql = new StringBuilder();

			sql.append("SELECT id.idIncidenciaDetalle, id.idIncidencia, id.comentario, id.idUsuario, id.fechaCreacion, id.leidoOrigen, id.leidoDestino, ");
			sql.append("id.tipoComentario, id.origen, u.nombre ");
			sql.append("FROM tblincidenciadetalle id ");
			sql.append("LEFT JOIN tblusuario u ON u.idUsuario = id.idUsuario ");
			sql.append("WHERE id.idIncidencia = ? ");
			// Ascending creation time makes the returned list read as a conversation from the
			// first comment to the latest.
			sql.append(" ORDER BY id.fechaCreacion ASC;");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(index++, idIncidencia);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {

				consulta = new IncidenciaDetalleVO();

				consulta.setIdIncidenciaDetalle(rs.getInt("idIncidenciaDetalle"));
				consulta.setIdIncidencia(rs.getInt("idIncidencia"));
				consulta.setComentario(rs.getString("comentario"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setFechaCreacion(rs.getTimestamp("fechaCreacion"));
				// A null pattern is passed, so DateUtils chooses the format of this plain date
				// string.
				consulta.setFechaCreacionS(dateUtils.formatFecha(rs.getTimestamp("fechaCreacion").getTime(), null));
				consulta.setLeidoOrigen(rs.getBoolean("leidoOrigen"));
				consulta.setLeidoDestino(rs.getBoolean("leidoDestino"));
				consulta.setTipoComentario(rs.getInt("tipoComentario"));
				consulta.setOrigen(rs.getBoolean("origen"));
				// Builds the heading as the author's name, then the literal text " dijo el ", then
				// the same timestamp rendered with the INCIDENCIA_FORMAT pattern.
				consulta.setEnunciado(rs.getString("u.nombre") + " dijo el " + dateUtils.formatFecha(rs.getTimestamp("fechaCreacion").getTime(), DateUtils.INCIDENCIA_FORMAT.toPattern()));

				resultado.add(consulta);
			}

		} catch (SQLException e) {

			log.error(e.getMessage() + " - " + pstmt.toString(), e);

		} finally {

			try {

				if (rs != null) {
					rs.close();
				}

				if (pstmt != null) {
					pstmt.close();
				}

				conn.close();

			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		// If the incident has no comments, the loop never runs and the empty list is returned, not
		// null.
		return resultado;
	}

	/**
	 * Stores one comment and returns resultado as the row count from executeUpdate, normally 1,
	 * with the success message and the new id in valor. The creation time comes from
	 * DateUtils.getFechaActual, not from the entity.
	 */
	@Override
	public ResultadoWS insert(IncidenciaDetalleTO entity) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder sql;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {

			sql = new StringBuilder();
			sql.append("INSERT INTO tblincidenciadetalle ");
			sql.append("(idIncidencia, comentario, idUsuario, fechaCreacion, leidoOrigen, leidoDestino, tipoComentario, origen) ");
			sql.append("VALUES (?,?,?,?,?,?,?,?) ");

			conn = getConnection();
			// RETURN_GENERATED_KEYS must be requested here, or getGeneratedKeys below would have
			// no key to read back.
			pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);

			pstmt.setInt(parameterIndex++, entity.getIdIncidencia());
			pstmt.setString(parameterIndex++, entity.getComentario());
			pstmt.setInt(parameterIndex++, entity.getIdUsuario());
			pstmt.setTimestamp(parameterIndex++, new Timestamp(DateUtils.getFechaActual().getTime()));
			pstmt.setBoolean(parameterIndex++, entity.getLeidoOrigen());
			pstmt.setBoolean(parameterIndex++, entity.getLeidoDestino());
			pstmt.setInt(parameterIndex++, entity.getTipoComentario());
			pstmt.setBoolean(parameterIndex++, entity.getOrigen());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int, since valor holds an int.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// A missing key is raised as an SQLException. The catch below then reports
				// resultado 0 and the insert error message, even though executeUpdate has already
				// written the row.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {

			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));

		} catch (NullPointerException e) {

			// Reached for example with a null entity. It reports resultado 0 with the null-pointer
			// message.
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));

		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				conn.close();
			} catch (Exception e) {

				log.error(e.getMessage(), e);
				// A failure while closing overwrites whatever result was set before, including a
				// successful insert.
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Returns true when at least one comment of the incident is unread on the chosen side. With
	 * sinLeerOrigen true it counts rows with leidoOrigen=0, and otherwise rows with
	 * leidoDestino=0. For example, three comments of which one has leidoDestino=0 give contador 1,
	 * so the call with false returns true.
	 */
	@Override
	public Boolean tieneComentariosSinLeer(Integer idIncidencia, Boolean sinLeerOrigen) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder query;
		
		try {

			query = new StringBuilder();
			query.append("SELECT COUNT(*) contador ");
			query.append("FROM tblincidenciadetalle ");
			query.append("WHERE idIncidencia=? ");
			
			// The flag picks which column text goes into the SQL; it is not bound as a parameter.
			if(sinLeerOrigen)
				query.append("AND leidoOrigen=0");
			else
				query.append("AND leidoDestino=0");

			conn = getConnection();
			pstmt = conn.prepareStatement(query.toString());

			pstmt.setInt(1, idIncidencia);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// COUNT(*) returns one row even when nothing matches, giving 0. The fallback covers a
			// result with no row.
			Integer contador = rs.next() ? rs.getInt("contador") : 0;

			// Returning inside try still runs the finally block, so the resources close before the
			// value reaches the caller.
			return contador >0;

		} catch (SQLException e) {

			log.error(e.getMessage());

		} finally {

			try {

				if (rs != null) {
					rs.close();
				}

				if (pstmt != null) {
					pstmt.close();
				}

				conn.close();

			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		// Reached only after an SQLException, which is reported to the caller as no unread
		// comments.
		return false;
	}

	/**
	 * Sets leidoOrigen, or leidoDestino when the flag is false, to true on every comment of the
	 * incident in one UPDATE.
	 */
	@Override
	public ResultadoWS marcarComentariosLeidos(Integer idIncidencia, Boolean leidoOrigen) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuilder sql;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {

			sql = new StringBuilder();
			sql.append("UPDATE tblincidenciadetalle SET ");
			
			if(leidoOrigen)
				sql.append("leidoOrigen = true ");
			else
				sql.append("leidoDestino = true ");

			sql.append("WHERE idIncidencia = ? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(parameterIndex++, idIncidencia);

			log.info(pstmt.toString());
			pstmt.executeUpdate();

			// Success is set to 1 without checking how many rows changed, so an incident with no
			// comments also reports 1.
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {

			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));

		} catch (Exception e) {

			// Catches any other failure, such as a null argument being unboxed, and reports it
			// with the same update error as an SQL failure.
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));

		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				conn.close();
			} catch (Exception e) {

				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

}
