/*
 * Reads and writes incident rows in tblincidencia over JDBC. It can fetch one incident by id,
 * insert one, filter a list, mark an incident resolved, and set or increment the per-side
 * new-comment counters. Each public method gets its own connection from the inherited
 * getConnection, builds SQL in a StringBuilder, binds parameters in order through a running
 * parameterIndex, and closes statement and connection in finally. Errors are logged, not thrown:
 * reads return null or whatever list was built so far, and writes return a ResultadoWS with
 * resultado 0 and a bundle error message. The only state shared across calls is the DateUtils
 * instance.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.IncidenciaDAO;
import com.obvivia.facturable.admin.enums.EstatusIncidencia;
import com.obvivia.facturable.admin.to.IncidenciaTO;
import com.obvivia.facturable.admin.vo.IncidenciaVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncidenciaDAOImp extends FAdminAbstractDAO implements IncidenciaDAO {

	private static final Logger log = LoggerFactory.getLogger(IncidenciaDAOImp.class);
	/**
	 * Shared by every call on this DAO instance; it formats creation timestamps into display
	 * strings and parses the filter dates.
	 */
	private DateUtils dateUtils = new DateUtils();

	@Override
	public IncidenciaVO getIncidenciaVOById(Integer idIncidencia) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		IncidenciaVO consulta = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idIncidencia, idEstatus, idUsuario, fechaCreacion, idOrigen, idDestino, tipoIncidencia, asunto, nombreOrigen, nombreDestino, ");
			sql.append("numComNuevosOrigen, numComNuevosDestino ");
			sql.append("FROM tblincidencia WHERE idIncidencia = ? ");
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idIncidencia);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				consulta = new IncidenciaVO();
				consulta.setIdIncidencia(rs.getInt("idIncidencia"));
				consulta.setIdEstatus(rs.getInt("idEstatus"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setFechaCreacion(rs.getTimestamp("fechaCreacion"));
				consulta.setFechaCreacionS(dateUtils.formatFecha(rs.getTimestamp("fechaCreacion").getTime(), null));
				consulta.setIdOrigen(rs.getInt("idOrigen"));
				consulta.setIdDestino(rs.getInt("idDestino"));
				consulta.setTipoIncidencia(rs.getInt("tipoIncidencia"));
				consulta.setAsunto(rs.getString("asunto"));
				consulta.setNombreOrigen(rs.getString("nombreOrigen"));
				consulta.setNombreDestino(rs.getString("nombreDestino"));
				consulta.setNumComNuevosOrigen(rs.getInt("numComNuevosOrigen"));
				consulta.setNumComNuevosDestino(rs.getInt("numComNuevosDestino"));
			}
		} catch (SQLException e) {
			// pstmt may still be null here if getConnection or prepareStatement failed, in which
			// case the log line shows "null".
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null)
					rs.close();		
				if (pstmt != null)
					pstmt.close();
				// conn is closed only when getConnection returned one.
				if (conn != null)
					conn.close();
			}  catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return consulta;
	}

	@Override
	public ResultadoWS insert(IncidenciaTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblincidencia ");
			sql.append("(idEstatus, idUsuario, fechaCreacion, idOrigen, idDestino, tipoIncidencia, asunto, nombreOrigen, nombreDestino) ");
			sql.append("VALUES (?,?,?,?,?,?,?,?,?) ");
			conn = getConnection();
			// RETURN_GENERATED_KEYS is required for getGeneratedKeys below to return the new id.
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdEstatus());
			pstmt.setInt(parameterIndex++, entity.getIdUsuario());
			pstmt.setTimestamp(parameterIndex++, new Timestamp(DateUtils.getFechaActual().getTime()));
			pstmt.setInt(parameterIndex++, entity.getIdOrigen());
			// A missing or zero idDestino is stored as SQL NULL. parameterIndex advances in both
			// branches, so the later positions stay aligned.
			if(entity.getIdDestino() == null || entity.getIdDestino() == 0){
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			} else {
				pstmt.setInt(parameterIndex++, entity.getIdDestino());
			}
			pstmt.setInt(parameterIndex++, entity.getTipoIncidencia());
			pstmt.setString(parameterIndex++, entity.getAsunto());
			pstmt.setString(parameterIndex++, entity.getNombreOrigen());
			pstmt.setString(parameterIndex++, entity.getNombreDestino());
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// This exception is caught by the SQLException handler just below, which
				// overwrites the row count and the OK message with 0 and the insert error.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				// If getConnection threw, pstmt is null and the resulting exception lands in the
				// catch below, so the result stays an error.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Each optional filter uses "(?) IN (column, 0)". Binding 0 makes the test true for every row,
	 * while a real id matches only that column. For example, idOrigen -1 binds 0 and applies no
	 * origin filter, and idOrigen 7 keeps only rows with i.idOrigen = 7. The unread filter is
	 * applied afterwards in Java.
	 */
	@Override
	public ArrayList<IncidenciaVO> filtrarIncidencias(Integer idUsuario, Integer idOrigen, Integer idDestino, Integer idEstatus, 
			String fechaInicio, String fechaFin, Boolean filtrarSoloNoLeidos, Boolean isRecibidas, Boolean isDespacho, ArrayList<Integer> tiposIncidencia) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		IncidenciaVO consulta = null;
		ArrayList<IncidenciaVO> resultado = new ArrayList<IncidenciaVO>();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT i.idIncidencia, i.idEstatus, i.idUsuario, i.fechaCreacion, i.idOrigen, i.idDestino, i.tipoIncidencia, i.asunto, nombreOrigen, nombreDestino, ");
			sql.append("numComNuevosOrigen, numComNuevosDestino ");
			sql.append("FROM tblincidencia i ");
			sql.append("WHERE (?) IN (i.idOrigen,0) ");
			sql.append("AND (?) IN (i.idDestino,0) ");
			sql.append("AND (?) IN (i.idUsuario,0) ");
			// Incident types are written into the SQL text rather than bound. An empty list yields
			// the text "IN ()".
			sql.append("AND i.tipoIncidencia IN (").append(getTiposIncidencias(tiposIncidencia)).append(") ");
			sql.append("AND (?) IN (i.idEstatus,0) ");
			sql.append("AND i.fechaCreacion >= ? ");
			sql.append("AND i.fechaCreacion <= ? ");
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			// -1 is turned into the match-all 0; passing 0 directly has the same effect.
			pstmt.setInt(parameterIndex++, (-1 == idOrigen) ? 0 : idOrigen);
			pstmt.setInt(parameterIndex++, (-1 == idDestino) ? 0 : idDestino);
			// A null or non-positive idUsuario disables the user filter.
			pstmt.setInt(parameterIndex++, (idUsuario == null || idUsuario <= 0) ? 0 : idUsuario);
			pstmt.setInt(parameterIndex++, (EstatusIncidencia.TODOS.getIdEstatus() == idEstatus) ? 0 : idEstatus);
			// Both bounds are inclusive whole days: fechaInicio gets " 00:00:00" and fechaFin gets
			// " 23:59:59" before parsing with DB_FORMAT_24. The same date in both therefore covers
			// that full day.
			pstmt.setTimestamp(parameterIndex++, new Timestamp(dateUtils.stringToDate(fechaInicio + " 00:00:00", DateUtils.DB_FORMAT_24.toPattern()).getTime()));
			pstmt.setTimestamp(parameterIndex++, new Timestamp(dateUtils.stringToDate(fechaFin + " 23:59:59", DateUtils.DB_FORMAT_24.toPattern()).getTime()));
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				
				// With filtrarSoloNoLeidos set, received lists (isRecibidas true) keep only rows
				// whose numComNuevosOrigen is nonzero. Otherwise only rows whose
				// numComNuevosDestino is nonzero are kept.
				if (filtrarSoloNoLeidos
						&& ((isRecibidas && rs.getInt("numComNuevosOrigen") == 0) 
						|| (!isRecibidas && rs.getInt("numComNuevosDestino") == 0))) {
					continue;
				}

				consulta = new IncidenciaVO();
				consulta.setIdIncidencia(rs.getInt("i.idIncidencia"));
				consulta.setIdEstatus(rs.getInt("i.idEstatus"));
				consulta.setIdUsuario(rs.getInt("i.idUsuario"));
				consulta.setFechaCreacion(rs.getTimestamp("i.fechaCreacion"));
				consulta.setFechaCreacionS(dateUtils.formatFecha(rs.getTimestamp("i.fechaCreacion").getTime(), null));
				consulta.setIdOrigen(rs.getInt("i.idOrigen"));
				consulta.setIdDestino(rs.getInt("i.idDestino"));
				consulta.setTipoIncidencia(rs.getInt("i.tipoIncidencia"));
				consulta.setAsunto(rs.getString("i.asunto"));
				consulta.setNombreOrigen(rs.getString("nombreOrigen"));
				consulta.setNombreDestino(rs.getString("nombreDestino"));
				consulta.setNumComNuevosOrigen(rs.getInt("numComNuevosOrigen"));
				consulta.setNumComNuevosDestino(rs.getInt("numComNuevosDestino"));

				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null)
					rs.close();		
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			}  catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Joins the ids with commas for the IN clause; for example, [1, 3, 5] becomes "1,3,5".
	 */
	private String getTiposIncidencias(ArrayList<Integer> tipoIncidenciasList) {
		StringBuilder sb = new StringBuilder();
		Iterator<Integer> iterator = tipoIncidenciasList.iterator();
		while (iterator.hasNext()) {
			Integer tipoIncidencia = iterator.next();
			sb.append(tipoIncidencia);
			// A comma is added only when another element follows, so there is no trailing comma.
			if (iterator.hasNext()) {
				sb.append(",");
			} 
		}
		return sb.toString();
	}

	@Override
	public ResultadoWS actualizarNumComentariosNuevos(Integer idIncidencia, Integer numComentarios, Boolean isOrigen) {
		Connection conn = null;
		PreparedStatement pstmt = null; 
		ResultadoWS resultadoWS = new ResultadoWS();	
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblincidencia SET ");
			if(isOrigen) {
				sql.append("numComNuevosDestino = ? ");
			} else {
				sql.append("numComNuevosOrigen = ? ");
			}
			sql.append(" WHERE idIncidencia = ? ");
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, numComentarios);
			pstmt.setInt(parameterIndex++, idIncidencia);
			log.info(pstmt.toString());
			// resultado is the affected row count, so an unknown idIncidencia also yields 0
			// alongside the OK message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				// A null pstmt, left when getConnection failed, ends up in the catch below, so the
				// result reports an update error.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	@Override
	public ResultadoWS terminarIncidencia(Integer idIncidencia) {
		Connection conn = null;
		PreparedStatement pstmt = null; 
		ResultadoWS resultadoWS = new ResultadoWS();	
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblincidencia SET ");
			sql.append("idEstatus = ").append(EstatusIncidencia.RESUELTO.getIdEstatus()).append(" ");
			sql.append("WHERE idIncidencia = ? ");
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, idIncidencia);
			log.info(pstmt.toString());
			// A nonexistent id gives resultado 0 with the OK message, the same way as in the other
			// updates.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS aumentarNumComentariosNuevos(Integer idIncidencia, Boolean isOrigen) { 
		Connection conn = null;
		PreparedStatement pstmt = null; 
		ResultadoWS resultadoWS = new ResultadoWS();	
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblincidencia SET ");
			if(isOrigen) {
				sql.append("numComNuevosOrigen=numComNuevosOrigen+1 ");
			} else {
				sql.append("numComNuevosDestino=numComNuevosDestino+1 ");
			}
			sql.append("WHERE idIncidencia = ? ");
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, idIncidencia);
			log.info(pstmt.toString());
			// resultado is 1 when the row exists and 0 when no row has that id.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				// If getConnection failed, pstmt is null and the exception it causes is caught
				// below, so the returned result reports an update error.
				pstmt.close();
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
