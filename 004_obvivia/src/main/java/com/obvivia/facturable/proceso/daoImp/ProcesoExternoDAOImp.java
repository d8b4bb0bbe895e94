/*
 * Stores and queries rows of tblProcesoExterno, where each row records one process with its type,
 * status, user, client, company, start and end times, parameters, result and schedule text. Every
 * method opens its own connection with getConnection(), builds its SQL in a StringBuilder, binds
 * placeholders in order with a running index, and closes the statement and connection in a finally
 * block. Read methods copy each row field by field into a ProcesoExternoTO, or into a
 * ProcesoExternoVO whose dates are formatted strings. They log a SQLException and return null or
 * the list filled so far instead of throwing. Write methods report through ResultadoWS: resultado
 * holds the affected row count or 0 after a failure, mensaje a bundle text, and for insert valor
 * holds the generated id.
 */
package com.obvivia.facturable.proceso.daoImp;

import com.obvivia.facturable.proceso.dao.ProcesoExternoDAO;
import com.obvivia.facturable.proceso.enums.EstatusProcesoExterno;
import com.obvivia.facturable.proceso.enums.TipoProcesoExterno;
import com.obvivia.facturable.proceso.to.ProcesoExternoTO;
import com.obvivia.facturable.proceso.vo.ProcesoExternoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state between calls besides the static logger and one DateUtils instance, so each
 * method is independent of the others; several queries join tblCliente and keep only processes
 * whose client row has version7 = 1.
 */
public class ProcesoExternoDAOImp extends FAdminAbstractDAO implements ProcesoExternoDAO {

	private static final Logger log = LoggerFactory.getLogger(ProcesoExternoDAOImp.class);
	/**
	 * Used only in getProcesosByDia, for stringToDate; the static DateUtils members getFechaActual
	 * and DB_FORMAT_24 are reached through the class instead.
	 */
	private final DateUtils dateUtils = new DateUtils();

	/**
	 * Inserts one row and puts the generated idProceso into valor; fechaCreacion is taken from the
	 * JVM clock, and fechaFinProceso and resultado always start as NULL whatever the entity holds.
	 */
	@Override
	public ResultadoWS insert(ProcesoExternoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Each bind below uses and then advances this index, and each if/else branch binds exactly
		// one value, so the order of binds must keep matching the eleven columns listed in the
		// SQL.
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblProcesoExterno ");
			sql.append("(idTipoProceso, idEstatusProceso, idUsuario, fechaCreacion, fechaInicioProceso, ");
			sql.append("fechaFinProceso, parametros, resultado, idCliente, idEmpresa, programacion) ");
			sql.append("VALUES (?,?,?,?,? ,?,?,?,?,?,?) ");

			conn = getConnection();
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to return the
			// auto-assigned idProceso.
			pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);

			// These setInt calls unbox Integer getters, so a null tipo, estatus or usuario (and a
			// null idCliente further down) raises a NullPointerException, which the second catch
			// turns into resultado 0 with the null-pointer message.
			pstmt.setInt(parameterIndex++, entity.getIdTipoProceso());
			pstmt.setInt(parameterIndex++, entity.getIdEstatusProceso());
			pstmt.setInt(parameterIndex++, entity.getIdUsuario());
			// fechaCreacion is always set to the current time of the application server, so any
			// value already in the entity is ignored.
			pstmt.setObject(parameterIndex++, LocalDateTime.now());

			if(entity.getFechaInicioProceso() != null) {
				pstmt.setObject(parameterIndex++, entity.getFechaInicioProceso());
			}else {
				pstmt.setNull(parameterIndex++, Types.DATE);
			}

			// fechaFinProceso always starts empty
			pstmt.setNull(parameterIndex++, Types.DATE);

			// An empty parametros string is treated the same as null and stored as SQL NULL.
			if(entity.getParametros() != null && entity.getParametros().length() > 0) {
				pstmt.setString(parameterIndex++, entity.getParametros());
			}else {
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			}

			// resultado always starts empty
			pstmt.setNull(parameterIndex++, Types.VARCHAR);

			pstmt.setInt(parameterIndex++, entity.getIdCliente());

			// Both a null idEmpresa and 0 are stored as NULL, so a row inserted with idEmpresa 0
			// later reads back as 0 through getInt.
			if(entity.getIdEmpresa()  != null && entity.getIdEmpresa() != 0) {
				pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
			}else {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}
			// programacion is bound directly, with no empty-string check unlike parametros.
			pstmt.setString(parameterIndex++, entity.getProgramacion());
			
			log.info(pstmt.toString());
			// executeUpdate returns the number of inserted rows, which is 1 on success for this
			// single-row statement.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			// The first generated key is read as a long and narrowed to int for valor.
			rs = pstmt.getGeneratedKeys();
			// If no key comes back, the SQLException thrown in the else branch is caught just
			// below, which sets resultado to 0 and the insert-error message even though
			// executeUpdate has already run.
			if (rs.next())
				resultadoWS.setValor((int) rs.getLong(1));
			else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing also sets resultado to 0 and the error message, overriding a
			// successful insert result.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Looks up one row by primary key; returns null both when no row has that id and when the
	 * query fails, so callers cannot tell the two apart.
	 */
	@Override
	public ProcesoExternoTO getById(Integer id) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ProcesoExternoTO consulta = null;

		try {
			StringBuilder sql= new StringBuilder();
			sql.append("SELECT idProceso, idTipoProceso, idEstatusProceso, idUsuario, fechaCreacion, ");
			sql.append("fechaInicioProceso, fechaFinProceso, parametros, resultado, idCliente, idEmpresa, programacion ");
			sql.append("FROM tblProcesoExterno WHERE idProceso = ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			// setInt unboxes id, so a null id raises a NullPointerException that is not caught
			// here and reaches the caller after the finally block runs.
			pstmt.setInt(1, id);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = new ProcesoExternoTO();
				consulta.setIdProceso(rs.getInt("idProceso"));
				consulta.setIdTipoProceso(rs.getInt("idTipoProceso"));
				consulta.setIdEstatusProceso(rs.getInt("idEstatusProceso"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setFechaCreacion(rs.getObject("fechaCreacion", LocalDateTime.class));
				consulta.setFechaInicioProceso(rs.getObject("fechaInicioProceso", LocalDateTime.class));
				consulta.setFechaFinProceso(rs.getObject("fechaFinProceso", LocalDateTime.class));
				consulta.setParametros(rs.getString("parametros"));
				consulta.setResultado(rs.getString("resultado"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				// getInt returns 0 for a NULL column, so a row stored with no company comes back
				// with idEmpresa 0 rather than null.
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setProgramacion(rs.getString("programacion"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}
		return consulta;
	}

	/**
	 * Returns every PENDIENTE row, not only one, limited to clients whose version7 is 1; the list
	 * is empty when nothing matches or the query fails.
	 */
	public List<ProcesoExternoTO> getSiguienteProcesoPendiente() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		final List<ProcesoExternoTO> resultado = new ArrayList<>();
		ProcesoExternoTO consulta = null;

		try {
			final StringBuilder sql = new StringBuilder();
			sql.append("SELECT pe.idProceso, pe.idTipoProceso, pe.idEstatusProceso, pe.idUsuario, pe.fechaCreacion, ");
			sql.append("fechaInicioProceso, fechaFinProceso, parametros, resultado, pe.idCliente, pe.idEmpresa, pe.programacion ");
			sql.append("FROM tblProcesoExterno pe ");
			// The inner join drops any process whose idCliente has no tblCliente row or whose
			// client has version7 other than 1.
			sql.append("JOIN tblCliente c on pe.idCliente = c.idCliente AND c.version7 = 1 ");
			sql.append("WHERE pe.idEstatusProceso = ? ");
			// Ascending idProceso puts rows with lower ids first, which callers see as the front
			// of the queue.
			sql.append(" ORDER BY pe.idProceso ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, EstatusProcesoExterno.PENDIENTE.getId());

			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				consulta = new ProcesoExternoTO();
				consulta.setIdProceso(rs.getInt("idProceso"));
				consulta.setIdTipoProceso(rs.getInt("idTipoProceso"));
				consulta.setIdEstatusProceso(rs.getInt("idEstatusProceso"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setFechaCreacion(rs.getObject("fechaCreacion", LocalDateTime.class));
				consulta.setFechaInicioProceso(rs.getObject("fechaInicioProceso", LocalDateTime.class));
				consulta.setFechaFinProceso(rs.getObject("fechaFinProceso", LocalDateTime.class));
				consulta.setParametros(rs.getString("parametros"));
				consulta.setResultado(rs.getString("resultado"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setProgramacion(rs.getString("programacion"));
				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}
		return resultado;
	}

	/**
	 * Same pending-row query as getSiguienteProcesoPendiente with an extra filter on the given
	 * type; a null tipo throws a NullPointerException at tipo.getId(), outside the SQLException
	 * catch.
	 */
	public List<ProcesoExternoTO> getSiguientesProcesoPendientesByTipo(TipoProcesoExterno tipo) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		final List<ProcesoExternoTO> resultado = new ArrayList<>();
		ProcesoExternoTO consulta = null;

		try {
			final StringBuilder sql = new StringBuilder();
			sql.append("SELECT pe.idProceso, pe.idTipoProceso, pe.idEstatusProceso, pe.idUsuario, pe.fechaCreacion, ");
			sql.append("fechaInicioProceso, fechaFinProceso, parametros, resultado, pe.idCliente, pe.idEmpresa, pe.programacion ");
			sql.append("FROM tblProcesoExterno pe ");
			sql.append("JOIN tblCliente c on pe.idCliente = c.idCliente AND c.version7 = 1 ");
			sql.append("WHERE pe.idEstatusProceso = ? and pe.idTipoProceso=? ");
			sql.append(" ORDER BY pe.idProceso ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, EstatusProcesoExterno.PENDIENTE.getId());
			pstmt.setInt(2, tipo.getId());

			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new ProcesoExternoTO();
				consulta.setIdProceso(rs.getInt("idProceso"));
				consulta.setIdTipoProceso(rs.getInt("idTipoProceso"));
				consulta.setIdEstatusProceso(rs.getInt("idEstatusProceso"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setFechaCreacion(rs.getObject("fechaCreacion", LocalDateTime.class));
				consulta.setFechaInicioProceso(rs.getObject("fechaInicioProceso", LocalDateTime.class));
				consulta.setFechaFinProceso(rs.getObject("fechaFinProceso", LocalDateTime.class));
				consulta.setParametros(rs.getString("parametros"));
				consulta.setResultado(rs.getString("resultado"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setProgramacion(rs.getString("programacion"));
				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}
		return resultado;
	}

	/**
	 * Query by example: every id field of the entity that is null or not positive is ignored, the
	 * three date fields filter only when set, and IMPORTAR_XMLS_CORREO rows are always left out.
	 */
	@Override
	public ArrayList<ProcesoExternoTO> getByEntity(ProcesoExternoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ProcesoExternoTO consulta = null;
		ArrayList<ProcesoExternoTO> resultado = new ArrayList<ProcesoExternoTO>();

		int index = 1;
		try {
			StringBuilder sql =  new StringBuilder();
			sql.append("SELECT idProceso, idTipoProceso, idEstatusProceso, idUsuario, fechaCreacion, ");
			sql.append("fechaInicioProceso, fechaFinProceso, parametros, resultado, idCliente, idEmpresa, programacion ");
			sql.append("FROM tblProcesoExterno WHERE 1=1 ");

			// The "(?) IN (column,0)" form lets one placeholder mean either a filter or none:
			// binding 0 makes it true for every row, while binding 5 keeps only rows where the
			// column is 5. For idEmpresa, a row holding NULL still passes with 0 bound, since 0 IN
			// (NULL,0) is true, but fails with 5 bound.
			sql.append("AND (?) IN (idProceso,0)");
			sql.append("AND (?) IN (idTipoProceso,0) ");
			sql.append("AND (?) IN (idEstatusProceso,0) ");
			sql.append("AND (?) IN (idUsuario,0) ");
			sql.append("AND (?) IN (idCliente,0) ");
			sql.append("AND (?) IN (idEmpresa,0) ");

			// These clauses are appended under the same three conditions used for the binds
			// further down; changing one without the other shifts every later placeholder.
			if (entity.getFechaCreacion() != null)
				sql.append("AND fechaCreacion = ? ");
			if (entity.getFechaInicioProceso() != null)
				sql.append("AND fechaInicioProceso = ? ");
			if (entity.getFechaFinProceso() != null)
				sql.append("AND fechaFinProceso = ? ");

			// This exclusion always applies, so an entity asking for type IMPORTAR_XMLS_CORREO
			// gets an empty list.
			sql.append("AND  idTipoProceso NOT IN (?) ");
			// Rows are grouped by descending status id, then by ascending idProceso inside each
			// status.
			sql.append(" ORDER BY idEstatusProceso desc, idProceso ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());

			// Null and non-positive values both collapse to 0, the no-filter value; for example
			// idUsuario -3 is bound as 0 and matches any user.
			pstmt.setInt(index++, entity.getIdProceso()!= null && entity.getIdProceso()>0 ? (entity.getIdProceso()) : 0);
			pstmt.setInt(index++, entity.getIdTipoProceso() != null && entity.getIdTipoProceso()>0? (entity.getIdTipoProceso()) : 0);
			pstmt.setInt(index++, entity.getIdEstatusProceso() != null && entity.getIdEstatusProceso()>0? (entity.getIdEstatusProceso()) : 0);
			pstmt.setInt(index++, entity.getIdUsuario() != null && entity.getIdUsuario()>0? (entity.getIdUsuario()) : 0);
			pstmt.setInt(index++, entity.getIdCliente() != null && entity.getIdCliente()>0? (entity.getIdCliente()) : 0);
			pstmt.setInt(index++, entity.getIdEmpresa() != null && entity.getIdEmpresa()>0 ? (entity.getIdEmpresa()) : 0);

			// Dates are compared with "=", so a row matches only when its stored timestamp equals
			// the given one exactly, down to the stored precision.
			if (entity.getFechaCreacion() != null)
				pstmt.setObject(index++, (entity.getFechaCreacion()));
			if (entity.getFechaInicioProceso() != null)
				pstmt.setObject(index++, (entity.getFechaInicioProceso()));
			if (entity.getFechaFinProceso() != null)
				pstmt.setObject(index++, (entity.getFechaFinProceso()));
			
			//Tipos de proceso que se excluyen: IMPORTACION DE XMLS DE CORREO
			pstmt.setInt(index++, TipoProcesoExterno.IMPORTAR_XMLS_CORREO.getId());
			

			// The statement text is logged before it runs, which also keeps it visible in the log
			// when execution fails.
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new ProcesoExternoTO();
				consulta.setIdProceso(rs.getInt("idProceso"));
				consulta.setIdTipoProceso(rs.getInt("idTipoProceso"));
				consulta.setIdEstatusProceso(rs.getInt("idEstatusProceso"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setFechaCreacion(rs.getObject("fechaCreacion", LocalDateTime.class));
				consulta.setFechaInicioProceso(rs.getObject("fechaInicioProceso", LocalDateTime.class));
				consulta.setFechaFinProceso(rs.getObject("fechaFinProceso", LocalDateTime.class));
				consulta.setParametros(rs.getString("parametros"));
				consulta.setResultado(rs.getString("resultado"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setProgramacion(rs.getString("programacion"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}
		return resultado;
	}

	/**
	 * Returns EN_CURSO rows whose start time is at least 15 minutes in the past, skipping the
	 * seven types bound below; the programacion column is selected but not copied into the result.
	 */
	public ArrayList<ProcesoExternoTO> getProcesosExpirados() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ProcesoExternoTO consulta = null;
		ArrayList<ProcesoExternoTO> resultado = new ArrayList<>();

		int index = 1;
		try {
			final StringBuilder sql = new StringBuilder();
			sql.append("SELECT pe.idProceso, pe.idTipoProceso, pe.idEstatusProceso, pe.idUsuario, pe.fechaCreacion, ");
			sql.append("fechaInicioProceso, fechaFinProceso, parametros, resultado, pe.idCliente, pe.idEmpresa, pe.programacion ");
			sql.append("FROM tblProcesoExterno pe ");
			sql.append("JOIN tblCliente c on pe.idCliente = c.idCliente AND c.version7 = 1 ");
			sql.append("WHERE 1=1 ");
			sql.append("AND pe.idEstatusProceso = ? ");
			// The current time is bound, not read from the database: with fechaInicioProceso
			// 10:00, a call at 10:14 skips the row and one at 10:15 returns it. A NULL
			// fechaInicioProceso makes DATE_ADD NULL, so such rows never match.
			sql.append("AND ? >= DATE_ADD(pe.fechaInicioProceso,INTERVAL 15 MINUTE) ");
			// Seven placeholders, bound in the same order by the seven setInt calls after the
			// timestamp; the count here and below must stay equal.
			sql.append("AND pe.idTipoProceso not in (?,?,?,?,?,?,?) ");
			sql.append(" ORDER BY pe.idProceso ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(index++, EstatusProcesoExterno.EN_CURSO.getId());
			// DateUtils.getFechaActual() supplies the comparison time as a java.util.Date,
			// converted to Timestamp through its epoch milliseconds.
			pstmt.setTimestamp(index++, new java.sql.Timestamp(DateUtils.getFechaActual().getTime()));
			pstmt.setInt(index++, TipoProcesoExterno.IMPORTAR_XMLS_LECTOR.getId());
			pstmt.setInt(index++, TipoProcesoExterno.IMPORTAR_XMLS_NOMINA_LECTOR.getId());
			pstmt.setInt(index++, TipoProcesoExterno.REGISTRAR_XMLS_VALIDADOR.getId());
			pstmt.setInt(index++, TipoProcesoExterno.IMPORTAR_XMLS_CORREO.getId());
			pstmt.setInt(index++, TipoProcesoExterno.GENERA_POLIZA_NOMINA.getId());
			pstmt.setInt(index++, TipoProcesoExterno.EXPORTAR_XMLS_FACTURACION.getId());
			pstmt.setInt(index++, TipoProcesoExterno.EXPORTAR_XMLS_VALIDADOR.getId());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new ProcesoExternoTO();
				consulta.setIdProceso(rs.getInt("idProceso"));
				consulta.setIdTipoProceso(rs.getInt("idTipoProceso"));
				consulta.setIdEstatusProceso(rs.getInt("idEstatusProceso"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setFechaCreacion(rs.getObject("fechaCreacion", LocalDateTime.class));
				consulta.setFechaInicioProceso(rs.getObject("fechaInicioProceso", LocalDateTime.class));
				consulta.setFechaFinProceso(rs.getObject("fechaFinProceso", LocalDateTime.class));
				consulta.setParametros(rs.getString("parametros"));
				consulta.setResultado(rs.getString("resultado"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}
		return resultado;
	}

	/**
	 * Returns EN_CURSO rows of five import-like types with no time limit; all five are among the
	 * seven types that getProcesosExpirados excludes, so no row appears in both results.
	 */
	public ArrayList<ProcesoExternoTO> getProcesosImportacion() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ProcesoExternoTO consulta = null;
		ArrayList<ProcesoExternoTO> resultado = new ArrayList<ProcesoExternoTO>();

		int index = 1;
		try {
			StringBuilder sql= new StringBuilder();
			sql.append("SELECT pe.idProceso, pe.idTipoProceso, pe.idEstatusProceso, pe.idUsuario, pe.fechaCreacion, ");
			sql.append("fechaInicioProceso, fechaFinProceso, parametros, resultado, pe.idCliente, pe.idEmpresa, pe.programacion ");
			sql.append("FROM tblProcesoExterno pe ");
			sql.append("JOIN tblCliente c on pe.idCliente = c.idCliente AND c.version7 = 1 ");
			sql.append("WHERE 1=1 ");
			sql.append("AND pe.idEstatusProceso = ? ");
			// Five placeholders, filled by the five type binds after the status bind; like
			// getProcesosExpirados, programacion is not copied into the result.
			sql.append("AND pe.idTipoProceso in (?,?,?,?,?) ");
			sql.append(" ORDER BY pe.idProceso ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(index++, EstatusProcesoExterno.EN_CURSO.getId());
			pstmt.setInt(index++, TipoProcesoExterno.IMPORTAR_XMLS_LECTOR.getId());
			pstmt.setInt(index++, TipoProcesoExterno.IMPORTAR_XMLS_NOMINA_LECTOR.getId());
			pstmt.setInt(index++, TipoProcesoExterno.REGISTRAR_XMLS_VALIDADOR.getId());
			pstmt.setInt(index++, TipoProcesoExterno.IMPORTAR_XMLS_CORREO.getId());
			pstmt.setInt(index++, TipoProcesoExterno.GENERA_POLIZA_NOMINA.getId());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new ProcesoExternoTO();
				consulta.setIdProceso(rs.getInt("idProceso"));
				consulta.setIdTipoProceso(rs.getInt("idTipoProceso"));
				consulta.setIdEstatusProceso(rs.getInt("idEstatusProceso"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setFechaCreacion(rs.getObject("fechaCreacion", LocalDateTime.class));
				consulta.setFechaInicioProceso(rs.getObject("fechaInicioProceso", LocalDateTime.class));
				consulta.setFechaFinProceso(rs.getObject("fechaFinProceso", LocalDateTime.class));
				consulta.setParametros(rs.getString("parametros"));
				consulta.setResultado(rs.getString("resultado"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}
		return resultado;
	}

	/**
	 * Overwrites status, both dates and resultado of the row with the given idProceso; other
	 * columns are untouched, and a null date in the entity clears the stored one, so callers must
	 * pass current values they want to keep.
	 */
	@Override
	public ResultadoWS update(ProcesoExternoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblProcesoExterno SET ");
			sql.append("idEstatusProceso = ?, fechaInicioProceso = ?, fechaFinProceso = ?, resultado = ?  ");
			sql.append("WHERE idProceso = ? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			
			// A null estatus or idProceso unboxes into a NullPointerException, which the generic
			// Exception catch turns into resultado 0 with the update-error message.
			pstmt.setInt(parameterIndex++, entity.getIdEstatusProceso());
			if(entity.getFechaInicioProceso() == null) {
				pstmt.setNull(parameterIndex++, Types.DATE);
			}else {
				pstmt.setObject(parameterIndex++, entity.getFechaInicioProceso());
			}
			
			if(entity.getFechaFinProceso() == null) {
				pstmt.setNull(parameterIndex++, Types.DATE);
			}else {
				pstmt.setObject(parameterIndex++, entity.getFechaFinProceso());
			}
			
			// An empty resultado string is stored as NULL, the same as null.
			if(entity.getResultado() == null || entity.getResultado().length() == 0) {
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			}else {
				pstmt.setString(parameterIndex++, entity.getResultado());
			}
			
			pstmt.setInt(parameterIndex++, entity.getIdProceso());

			log.info(pstmt.toString());
			// resultado is the number of updated rows, so 0 can also mean that no row has that
			// idProceso, not only a failure.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Marks the row as ELIMINADO instead of removing it, so it stays visible to queries that do
	 * not filter on status; valor is set to 0 up front and not changed later.
	 */
	@Override
	public ResultadoWS delete(ProcesoExternoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(0);
		int parameterIndex = 1;

		try {
			// Logical delete: the record is only marked as ELIMINADO
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblProcesoExterno SET idEstatusProceso=? WHERE idProceso = ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, EstatusProcesoExterno.ELIMINADO.getId());
			// A null idProceso raises a NullPointerException that is not caught here and reaches
			// the caller after the finally block runs.
			pstmt.setInt(parameterIndex++, entity.getIdProceso());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			// This path sets only the error message and does not set resultado.
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		}  finally {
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
	 * Returns rows created within a day range as ProcesoExternoVO with dates formatted as strings,
	 * filtered by type, user, client and company through the same "(?) IN (column,0)" form as
	 * getByEntity, and by a status rule chosen below.
	 */
	@Override
	public ArrayList<ProcesoExternoVO> getProcesosByDia(ProcesoExternoVO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ProcesoExternoVO consulta = null;
		ArrayList<ProcesoExternoVO> resultado = new ArrayList<>();

		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT pe.idProceso, pe.idTipoProceso, pe.idEstatusProceso, pe.idUsuario, pe.fechaCreacion, ");
			sql.append("fechaInicioProceso, fechaFinProceso, parametros, resultado, pe.idCliente, pe.idEmpresa, pe.programacion ");
			sql.append("FROM tblProcesoExterno pe ");
			sql.append("JOIN tblCliente c on pe.idCliente = c.idCliente AND c.version7 = 1 ");
			sql.append("WHERE 1=1 ");
			sql.append("AND (?) IN (pe.idTipoProceso,0) ");
			sql.append("AND (?) IN (pe.idUsuario,0) ");
			sql.append("AND (?) IN (pe.idCliente,0) ");
			sql.append("AND (?) IN (pe.idEmpresa,0) ");
			// Both bounds are strict, so a row created exactly at 00:00:00 of the first day or at
			// 23:59:59 of the last day is left out.
			sql.append("AND pe.fechaCreacion > ? ");
			sql.append(" AND pe.fechaCreacion < ? ");

			if (entity.getIdEstatusProceso() != null && EstatusProcesoExterno.TODOS.getId() != entity.getIdEstatusProceso()) {			
				if(entity.getIdEstatusProceso() != null && EstatusProcesoExterno.NO_LEIDO.getId() == entity.getIdEstatusProceso()) {
					// The ids are written into the SQL as literals, so this branch and the next
					// one use no placeholder; the bind after the dates depends on that.
					sql.append("AND pe.idEstatusProceso NOT IN (").append(EstatusProcesoExterno.LEIDO.getId()).append(") ");
				}else if(entity.getIdEstatusProceso() != null && EstatusProcesoExterno.TERMINADO.getId() == entity.getIdEstatusProceso()) {
					sql.append("AND pe.idEstatusProceso IN (").append(EstatusProcesoExterno.LEIDO.getId()).append(",").append(EstatusProcesoExterno.TERMINADO.getId()).append(") ");
				}else {
					sql.append("AND (?) IN (pe.idEstatusProceso,0) ");
				}
			}

			// In MySQL, which the DATE_ADD syntax elsewhere in this class shows, NULLs sort last
			// in descending order, so processes with no end time come after finished ones.
			sql.append(" ORDER BY pe.fechaFinProceso DESC ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			// The four binds follow the placeholder order above, type, user, client, company, with
			// null or non-positive values turned into 0, the no-filter value.
			pstmt.setInt(index++,
					entity.getIdTipoProceso() != null && entity.getIdTipoProceso() > 0 ? (entity.getIdTipoProceso()) : 0);
			pstmt.setInt(index++, entity.getIdUsuario() != null && entity.getIdUsuario() > 0 ? (entity.getIdUsuario()) : 0);
			pstmt.setInt(index++, entity.getIdCliente() != null && entity.getIdCliente() > 0 ? (entity.getIdCliente()) : 0);
			pstmt.setInt(index++, entity.getIdEmpresa() != null && entity.getIdEmpresa() > 0 ? (entity.getIdEmpresa()) : 0);
			
            // The date strings must hold the date part of DateUtils.DB_FORMAT_24, since a time is
            // appended before parsing; without fechaCreacionInicio the range covers only the
            // single day fechaCreacion.
            if (entity.getFechaCreacionInicio() != null && !entity.getFechaCreacionInicio().isEmpty()) {
                pstmt.setTimestamp(index++, new java.sql.Timestamp(
                    dateUtils.stringToDate(
                        entity.getFechaCreacionInicio() + " 00:00:00", 
                        DateUtils.DB_FORMAT_24.toPattern()
                    ).getTime()
                ));
            } else {
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(
                        dateUtils.stringToDate(
                            entity.getFechaCreacion() + " 00:00:00", 
                            DateUtils.DB_FORMAT_24.toPattern()
                        ).getTime()
                    ));
            }
            
			// The upper bound always comes from fechaCreacion, so a range of several days needs
			// fechaCreacionInicio as the first day and fechaCreacion as the last.
			pstmt.setTimestamp(index++, new java.sql.Timestamp(
			    dateUtils.stringToDate(
			        entity.getFechaCreacion() + " 23:59:59", 
			        DateUtils.DB_FORMAT_24.toPattern()
			    ).getTime()
			));

			// Binds the status only in the else branch of the status rule above; a mismatch would
			// leave a placeholder unbound or bind one too many.
			if (entity.getIdEstatusProceso() != null && EstatusProcesoExterno.TODOS.getId() != entity.getIdEstatusProceso()
					&& EstatusProcesoExterno.NO_LEIDO.getId() != entity.getIdEstatusProceso()
					&& EstatusProcesoExterno.TERMINADO.getId() != entity.getIdEstatusProceso()) {
				pstmt.setInt(index++, entity.getIdEstatusProceso());
			}

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new ProcesoExternoVO();
				consulta.setIdProceso(rs.getInt("idProceso"));
				consulta.setIdTipoProceso(rs.getInt("idTipoProceso"));
				consulta.setIdEstatusProceso(rs.getInt("idEstatusProceso"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				
				// Each timestamp is null-checked before formatting, so a missing date stays null
				// in the VO rather than causing a formatting error.
				consulta.setFechaCreacion(rs.getTimestamp("fechaCreacion") != null ? DateUtils.DB_FORMAT_24.format(rs.getTimestamp("fechaCreacion")) : null);
				consulta.setFechaInicioProceso(rs.getTimestamp("fechaInicioProceso") != null ? DateUtils.DB_FORMAT_24.format(rs.getTimestamp("fechaInicioProceso")) : null);
				consulta.setFechaFinProceso(rs.getTimestamp("fechaFinProceso") != null ?DateUtils.DB_FORMAT_24.format(rs.getTimestamp("fechaFinProceso")) : null);
				
				consulta.setParametros(rs.getString("parametros"));
				consulta.setResultado(rs.getString("resultado"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}
		return resultado;
	}

	/**
	 * Returns rows whose parametros contains the given text, or is NULL, for one status and
	 * optionally one type; resultado is not selected, so it is never copied into the results.
	 */
	@Override
	public ArrayList<ProcesoExternoTO> getProcesoExternoByParametro(String parametro, TipoProcesoExterno tipoProcesoExterno, String estatus) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ProcesoExternoTO consulta = null;
		ArrayList<ProcesoExternoTO> resultado = new ArrayList<>();

		try {
			StringBuilder sql = new StringBuilder();						
			sql.append("SELECT idProceso, idTipoProceso, idEstatusProceso, idUsuario, fechaCreacion, ");
			sql.append("fechaInicioProceso, fechaFinProceso, parametros, idCliente, idEmpresa, programacion ");
			// No ORDER BY is given, so the order of the returned rows is whatever the database
			// produces.
			sql.append("FROM tblProcesoExterno WHERE (?) IN (idTipoProceso,0) AND idEstatusProceso IN (?) ");
			// Rows with NULL parametros pass the filter whatever text is given; the text is
			// matched as a substring, and any % or _ inside it acts as a LIKE wildcard.
			sql.append("AND (parametros LIKE ? OR parametros IS NULL)");
			
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());

			// A null type binds 0, which through "(?) IN (idTipoProceso,0)" matches every type.
			if(tipoProcesoExterno != null){
				pstmt.setInt(1, tipoProcesoExterno.getId());
			}else{
				pstmt.setInt(1, 0);
			}
			
			// estatus is bound as one string value, so "IN (?)" holds exactly one element and
			// matches one status.
			pstmt.setString(2, estatus);
			// Plain string concatenation turns a null parametro into the pattern %null%.
			pstmt.setString(3, "%" + parametro + "%");

			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new ProcesoExternoTO();
				consulta.setIdProceso(rs.getInt("idProceso"));
				consulta.setIdTipoProceso(rs.getInt("idTipoProceso"));
				consulta.setIdEstatusProceso(rs.getInt("idEstatusProceso"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setFechaCreacion(rs.getObject("fechaCreacion", LocalDateTime.class));
				consulta.setFechaInicioProceso(rs.getObject("fechaInicioProceso", LocalDateTime.class));
				consulta.setFechaFinProceso(rs.getObject("fechaFinProceso", LocalDateTime.class));
				consulta.setParametros(rs.getString("parametros"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setProgramacion(rs.getString("programacion"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}
		return resultado;
	}

	/**
	 * Sets any given status on one row, the same statement delete uses with ELIMINADO; a null
	 * estatus or id raises a NullPointerException that is not caught here.
	 */
	public ResultadoWS updateEstatusProcesoExterno(Integer idProcesoExterno, EstatusProcesoExterno estatus) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(0);
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblProcesoExterno SET idEstatusProceso=? WHERE idProceso = ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, estatus.getId());
			pstmt.setInt(parameterIndex++, idProcesoExterno);

			log.info(pstmt.toString());
			// resultado holds the updated row count, 0 when no row has that id; on SQLException
			// only mensaje is changed.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}  finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Returns the first PROGRAMADO row for the given type and company whose start time lies
	 * strictly between the two bounds, or null when none matches or the query fails.
	 */
	@Override
	public ProcesoExternoTO existeProcesoExternoProgramado(TipoProcesoExterno tipoProcesoExterno, Integer idEmpresa, LocalDateTime fechaInicioInicial, LocalDateTime fechaInicioFinal) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		int parameterIndex = 1; 
		ProcesoExternoTO consulta = null;

		try {
			StringBuilder sql = new StringBuilder();						
			sql.append("SELECT pe.idProceso, pe.idTipoProceso, pe.idEstatusProceso, pe.idUsuario, pe.fechaCreacion, ");
			sql.append("pe.fechaInicioProceso, pe.fechaFinProceso, pe.parametros, pe.idCliente, pe.idEmpresa, pe.programacion ");
			sql.append("FROM tblProcesoExterno pe ");
			sql.append("JOIN tblCliente c on pe.idCliente = c.idCliente AND c.version7 = 1 ");
			sql.append("WHERE pe.idTipoProceso = ? ");
			sql.append("AND pe.idEstatusProceso = ? ");
			// A row with NULL idEmpresa never satisfies "=", and a null idEmpresa argument fails
			// earlier, when setInt unboxes it.
			sql.append("AND pe.idEmpresa = ? ");
			// Both bounds are exclusive, so a start time equal to fechaInicioInicial or
			// fechaInicioFinal does not count as an existing schedule.
			sql.append("AND pe.fechaInicioProceso > ? ");
			sql.append("AND pe.fechaInicioProceso < ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, tipoProcesoExterno.getId());
			pstmt.setInt(parameterIndex++, EstatusProcesoExterno.PROGRAMADO.getId());
			pstmt.setInt(parameterIndex++, idEmpresa);
			pstmt.setObject(parameterIndex++, fechaInicioInicial);
			pstmt.setObject(parameterIndex++, fechaInicioFinal);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Only the first row is read; with no ORDER BY, which row that is when several match
			// is not fixed.
			if (rs.next()) {
				consulta = new ProcesoExternoTO();
				consulta.setIdProceso(rs.getInt("idProceso"));
				consulta.setIdTipoProceso(rs.getInt("idTipoProceso"));
				consulta.setIdEstatusProceso(rs.getInt("idEstatusProceso"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setFechaCreacion(rs.getObject("fechaCreacion", LocalDateTime.class));
				consulta.setFechaInicioProceso(rs.getObject("fechaInicioProceso", LocalDateTime.class));
				consulta.setFechaFinProceso(rs.getObject("fechaFinProceso", LocalDateTime.class));
				consulta.setParametros(rs.getString("parametros"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setProgramacion(rs.getString("programacion"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}
		}

		return consulta;
	}
}
