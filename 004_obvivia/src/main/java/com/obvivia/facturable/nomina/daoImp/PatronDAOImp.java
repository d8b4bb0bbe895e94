/*
 * Reads, lists, inserts, updates and deactivates employer rows in tblPatron, and most statements
 * are scoped to the company id carried by the session. Each method opens its own connection
 * through getConnection(session), binds parameters by position, maps result columns onto PatronTO
 * and closes what it opened in a finally block. The readers catch and log SQL errors, returning
 * null or whatever was read so far. The writers report the outcome in a ResultadoWS holding a row
 * count or flag and a bundle message. Apart from the static logger, the methods declared here keep
 * no fields.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.PatronTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO de acceso a datos para Patron
 * 
 */
public class PatronDAOImp extends AbstractDAO implements
		GenericDAO<PatronTO> {
	/**
	 * Receives the statement text before each execution and the message of every caught exception.
	 */
	private final static Logger logger = LoggerFactory
			.getLogger(PatronDAOImp.class);

	/**
	 * Obtiene un Patron por su identificador
	 * 
	 * @param id
	 *            - Identificador
	 * @return Patron
	 */
	@Override
	public PatronTO getById(Integer id, DBSessionTO session) {
		// Resources are declared outside the try so the finally block can close whichever of them
		// were actually opened.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PatronTO consulta = null;

		try {
			// Filtering on IdEmpresa as well as idPatron means an id belonging to another company
			// yields no row, so the method returns null.
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT idEmpresa, IdSucursal, nombre, rfc, registroPatronal, registroEstatal, certificadoIDSE, llaveIDSE, ")
					.append("usuarioIDSE, claveIDSE, clase, primaRiesgo, fraccion, subdelegacion, actividad, activo, IdRegimenPatron, IdZona ")
					.append("FROM tblPatron WHERE idPatron=? ")
					.append("AND IdEmpresa = ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null id fails while unboxing to int with a NullPointerException, which this method
			// does not catch, so it reaches the caller.
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// Only the first row is read; when nothing matches, consulta stays null and null is
			// returned.
			if (rs.next()) {
				consulta = new PatronTO();
				// idPatron is not in the select list, so the value comes from the argument rather
				// than from the row.
				consulta.setIdPatron(id);
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdSucursal(rs.getInt("idSucursal"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setRfc(rs.getString("rfc"));
				consulta.setRegistroPatronal(rs.getString("registroPatronal"));
				consulta.setRegistroEstatal(rs.getString("registroEstatal"));
				consulta.setCertificadoIDSE(rs.getString("certificadoIDSE"));
				consulta.setLlaveIDSE(rs.getString("llaveIDSE"));
				consulta.setUsuarioIDSE(rs.getString("usuarioIDSE"));
				consulta.setClaveIDSE(rs.getString("claveIDSE"));
				consulta.setClase(rs.getString("clase"));
				consulta.setPrimaRiesgo(rs.getString("primaRiesgo"));
				consulta.setFraccion(rs.getString("fraccion"));
				consulta.setSubdelegacion(rs.getString("subdelegacion"));
				consulta.setActividad(rs.getString("actividad"));
				consulta.setActivo(rs.getBoolean("activo"));
				// The IdRegimenPatron column feeds idRegimen; JDBC getInt returns 0 for SQL NULL,
				// so a missing regime or zone arrives as 0.
				consulta.setIdRegimen(rs.getInt("IdRegimenPatron"));
				consulta.setIdZona(rs.getInt("IdZona"));
			}

		} catch (SQLException e) {
			// The error is only logged, so an exception before rs.next() returns null, and one
			// during mapping returns the partly filled object.
			logger.error(e.getMessage());
		} finally {
			// All three closes share one try, so a failure closing rs skips closing the statement
			// and the connection.
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return consulta;
	}

	/**
	 * Obtiene un Patrón por su registro patronal
	 * 
	 * @param registroPatronal
	 *            - Registro patronal
	 * @param session
	 *            - Información de sesión
	 * @return Patrón
	 */
	public PatronTO getByRegistroPatronal(String registroPatronal,
			DBSessionTO session) {
		// Same flow as getById, but the lookup key is the registro patronal instead of the numeric
		// id.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PatronTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idPatron, idEmpresa, IdSucursal, nombre, rfc, registroPatronal, registroEstatal, certificadoIDSE, llaveIDSE, ");
			strSQL.append("usuarioIDSE, claveIDSE, clase, primaRiesgo, fraccion, subdelegacion, actividad, activo, IdRegimenPatron, IdZona ");
			// The registro patronal match is exact, unlike the LIKE used by getByEntity; if
			// several rows share it, only the first returned is used.
			strSQL.append("FROM tblPatron WHERE registroPatronal = ? AND idEmpresa = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, registroPatronal);
			pstmt.setInt(2, session.getIdEmpresa());

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = new PatronTO();
				// Here idPatron is read from the row, since the caller only supplied the registro
				// patronal.
				consulta.setIdPatron(rs.getInt("idPatron"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdSucursal(rs.getInt("idSucursal"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setRfc(rs.getString("rfc"));
				consulta.setRegistroPatronal(rs.getString("registroPatronal"));
				consulta.setRegistroEstatal(rs.getString("registroEstatal"));
				consulta.setCertificadoIDSE(rs.getString("certificadoIDSE"));
				consulta.setLlaveIDSE(rs.getString("llaveIDSE"));
				consulta.setUsuarioIDSE(rs.getString("usuarioIDSE"));
				consulta.setClaveIDSE(rs.getString("claveIDSE"));
				consulta.setClase(rs.getString("clase"));
				consulta.setPrimaRiesgo(rs.getString("primaRiesgo"));
				consulta.setFraccion(rs.getString("fraccion"));
				consulta.setSubdelegacion(rs.getString("subdelegacion"));
				consulta.setActividad(rs.getString("actividad"));
				consulta.setActivo(rs.getBoolean("activo"));
				consulta.setIdRegimen(rs.getInt("IdRegimenPatron"));
				consulta.setIdZona(rs.getInt("IdZona"));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return consulta;
	}

	/**
	 * Obtiene una lista de Patrón de acuerdo a los filtros de la entidad
	 * que se envía
	 * 
	 * @param entity
	 *            - Patron con los filtros
	 * @return ArrayList<PatronTO>
	 */
	@Override
	public ArrayList<PatronTO> getByEntity(PatronTO entity, DBSessionTO session) {
		// resultado remains null if anything fails before the query runs, so callers must treat
		// null as a possible result.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<PatronTO> resultado = null;
		PatronTO consulta = null;
		// The counter advances once per bind, so binds must follow placeholder order: company,
		// sucursal, nombre, regime, zone, registro patronal.
		Integer param = 1;

		try {
			// Un filtro con valor 0 en "(?) IN (columna,0)" no restringe la consulta
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT idPatron, idEmpresa, IdSucursal, nombre, rfc, registroPatronal, registroEstatal, certificadoIDSE, llaveIDSE, ")
					.append("usuarioIDSE, claveIDSE, clase, primaRiesgo, fraccion, subdelegacion, actividad, activo, IdRegimenPatron, IdZona ")
					.append("FROM tblPatron WHERE IdEmpresa = ? ")
					.append("AND (?) IN (idSucursal,0) AND nombre like ? ")
					.append("AND (?) IN (IdRegimenPatron,0) ")
					.append("AND (?) IN (IdZona,0) ")
					.append("AND registroPatronal like ? AND activo=1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(param++, session.getIdEmpresa());
			// getIdSucursal, getIdRegimen and getIdZona are unboxed, so a filter meant to be "any"
			// must be 0, not null; a null raises a NullPointerException that the SQLException
			// catch does not handle. With idSucursal 5 only rows of sucursal 5 pass; with 0 every
			// row passes.
			pstmt.setInt(param++, entity.getIdSucursal());
			// String concatenation turns a null nombre into the pattern "%null%", while an empty
			// nombre gives "%%", which matches any non-null nombre.
			pstmt.setString(param++, "%" + entity.getNombre() + "%");
			pstmt.setInt(param++, entity.getIdRegimen());
			pstmt.setInt(param++, entity.getIdZona());
			pstmt.setString(param++, "%" + entity.getRegistroPatronal() + "%");

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query succeeds; an error while iterating returns
			// the rows mapped up to that point.
			resultado = new ArrayList<>();

			// Only rows with activo=1 are returned, so rows deactivated by delete never appear
			// here.
			while (rs.next()) {
				consulta = new PatronTO();
				consulta.setIdPatron(rs.getInt("idPatron"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdSucursal(rs.getInt("idSucursal"));
				consulta.setIdZona(rs.getInt("IdZona"));
				consulta.setIdRegimen(rs.getInt("IdRegimenPatron"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setRfc(rs.getString("rfc"));
				consulta.setRegistroPatronal(rs.getString("registroPatronal"));
				consulta.setRegistroEstatal(rs.getString("registroEstatal"));
				consulta.setCertificadoIDSE(rs.getString("certificadoIDSE"));
				consulta.setLlaveIDSE(rs.getString("llaveIDSE"));
				consulta.setUsuarioIDSE(rs.getString("usuarioIDSE"));
				consulta.setClaveIDSE(rs.getString("claveIDSE"));
				consulta.setClase(rs.getString("clase"));
				consulta.setPrimaRiesgo(rs.getString("primaRiesgo"));
				consulta.setFraccion(rs.getString("fraccion"));
				consulta.setSubdelegacion(rs.getString("subdelegacion"));
				consulta.setActividad(rs.getString("actividad"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Inserta un registro en la Tabla Patron
	 * 
	 * @param entity
	 *            - Patron
	 * @return ResultadoWS
	 */
	@Override
	public ResultadoWS insert(PatronTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Created before the try so each catch and the finally block can overwrite resultado and
		// mensaje before it is returned.
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder()
					.append("INSERT INTO tblPatron (idEmpresa, IdSucursal, nombre, rfc, registroPatronal, registroEstatal, certificadoIDSE, llaveIDSE, ")
					.append("usuarioIDSE, claveIDSE, clase, primaRiesgo, fraccion, subdelegacion, actividad, activo, IdRegimenPatron, IdZona) ")
					.append("VALUES (?,?,?,?,?,?,?,?,")
					.append("?,?,?,?,?,?,?,?,?,?)");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is required for getGeneratedKeys below to yield the new
			// idPatron.
			pstmt = conn.prepareStatement(strSQL.toString(),
					Statement.RETURN_GENERATED_KEYS);
			// The company always comes from the session; entity.getIdEmpresa is ignored on insert.
			pstmt.setInt(param++, session.getIdEmpresa());
			
			// A sucursal of null or 0 is stored as NULL, which is how getByEntity's filter value 0
			// relates to an unassigned sucursal.
			if (entity.getIdSucursal() == null || entity.getIdSucursal() == 0)
				pstmt.setNull(param++, Types.VARCHAR);
			else
				pstmt.setInt(param++, entity.getIdSucursal());
			
			pstmt.setString(param++, entity.getNombre());
			pstmt.setString(param++, entity.getRfc());
			pstmt.setString(param++, entity.getRegistroPatronal());
			pstmt.setString(param++, entity.getRegistroEstatal());
			pstmt.setString(param++, entity.getCertificadoIDSE());
			pstmt.setString(param++, entity.getLlaveIDSE());
			pstmt.setString(param++, entity.getUsuarioIDSE());
			pstmt.setString(param++, entity.getClaveIDSE());
			pstmt.setString(param++, entity.getClase());
			pstmt.setString(param++, entity.getPrimaRiesgo());
			pstmt.setString(param++, entity.getFraccion());
			pstmt.setString(param++, entity.getSubdelegacion());
			pstmt.setString(param++, entity.getActividad());
			// New rows are always inserted active, whatever the entity's activo flag says.
			pstmt.setBoolean(param++, true);
			
			// A regime or zone that is null, zero or negative is stored as NULL; only positive ids
			// are written.
			if (entity.getIdRegimen() != null && entity.getIdRegimen() > 0)
				pstmt.setInt(param++, entity.getIdRegimen());
			else
				pstmt.setNull(param++, 0);

			if (entity.getIdZona() != null && entity.getIdZona() > 0)
				pstmt.setInt(param++, entity.getIdZona());
			else
				pstmt.setNull(param++, 0);

			// Logs the SQL text with placeholders, not the bound values.
			logger.info(strSQL.toString());

			// executeUpdate returns the affected row count, 1 for this single-row insert; the OK
			// message is provisional until the generated key is read.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();

			if (rs.next())
				resultadoWS.setValor((int) rs.getLong(1));
			else {
				logger.error(ResourceBundleUtil
						.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here routes to the SQLException catch below, which replaces the row
				// count and OK message with resultado 0 and the insert error message.
				throw new SQLException(
						ResourceBundleUtil
								.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			// Covers a null entity or a null company id from the session, reported with its own
			// null-pointer message.
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				// A failure while closing also forces resultado 0, even if the row was already
				// written.
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil
						.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Actualiza la información de un registro en la tabla Patron
	 * 
	 * @param entity
	 *            - Patron
	 * @return ResultadoWS
	 */
	@Override
	public ResultadoWS update(PatronTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;

		try {
			// The SET list leaves out activo and IdEmpresa, so an update never reactivates a row
			// or moves it to another company.
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblPatron SET IdSucursal=?, nombre=?,rfc=?, registroPatronal=?, registroEstatal=?, certificadoIDSE=?, llaveIDSE=?, ")
					.append("usuarioIDSE=?, claveIDSE=?, clase=?, primaRiesgo=?, fraccion=?, subdelegacion=?, actividad=?, IdRegimenPatron=?, IdZona=? ")
					.append("WHERE idPatron=? ")
					.append("AND IdEmpresa = ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Same NULL mapping as insert: a sucursal of null or 0 clears the column.
			if (entity.getIdSucursal() == null || entity.getIdSucursal() == 0)
				pstmt.setNull(param++, Types.VARCHAR);
			else
				pstmt.setInt(param++, entity.getIdSucursal());
			pstmt.setString(param++, entity.getNombre());
			pstmt.setString(param++, entity.getRfc());
			pstmt.setString(param++, entity.getRegistroPatronal());
			pstmt.setString(param++, entity.getRegistroEstatal());
			pstmt.setString(param++, entity.getCertificadoIDSE());
			pstmt.setString(param++, entity.getLlaveIDSE());
			pstmt.setString(param++, entity.getUsuarioIDSE());
			pstmt.setString(param++, entity.getClaveIDSE());
			pstmt.setString(param++, entity.getClase());
			pstmt.setString(param++, entity.getPrimaRiesgo());
			pstmt.setString(param++, entity.getFraccion());
			pstmt.setString(param++, entity.getSubdelegacion());
			pstmt.setString(param++, entity.getActividad());

			if (entity.getIdRegimen() != null && entity.getIdRegimen() > 0)
				pstmt.setInt(param++, entity.getIdRegimen());
			else
				pstmt.setNull(param++, 0);

			if (entity.getIdZona() != null && entity.getIdZona() > 0)
				pstmt.setInt(param++, entity.getIdZona());
			else
				pstmt.setNull(param++, 0);

			// The sixteen SET placeholders come first, so idPatron binds at position 17 and the
			// company at 18.
			pstmt.setInt(param++, entity.getIdPatron());
			pstmt.setInt(param++, session.getIdEmpresa());

			logger.info(strSQL.toString());

			// resultado is the affected row count, 0 when the id does not exist in the session's
			// company; only the message tells that apart from an error.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil
						.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Actualiza la información de un Patron por Empresa
	 * 
	 * @param entity - Patron
	 * @return ResultadoWS
	 */
	public ResultadoWS updateByEmpresa(PatronTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;

		try {
			// Rewrites rfc and registroPatronal on every row of the company, not just one patron.
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblPatron SET rfc=?, registroPatronal=? ")
					.append("WHERE IdEmpresa = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(param++, entity.getRfc());
			pstmt.setString(param++, entity.getRegistroPatronal());
			// Unlike the other writers, the company id comes from the entity rather than from the
			// session.
			pstmt.setInt(param++, entity.getIdEmpresa());
			
			logger.info(pstmt.toString());
			
			pstmt.executeUpdate();
			// resultado is set to 1 whatever executeUpdate returns, so a company with no rows
			// still reports success.
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil
						.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Desactiva un registro de la tabla Patron
	 * 
	 * @param entity
	 *            - Patron
	 * @return ResultadoWS
	 */
	@Override
	public ResultadoWS delete(PatronTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			// A soft delete: the row is kept with activo=0, so getById and getByRegistroPatronal
			// can still find it while getByEntity no longer lists it.
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblPatron SET activo=0 ")
					.append("WHERE idPatron=? ")
					.append("AND IdEmpresa = ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdPatron());
			pstmt.setInt(2, session.getIdEmpresa());

			logger.info(pstmt.toString());

			// resultado is the affected row count, 0 when no patron with that id exists in the
			// session's company; messages reuse the generic update keys.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			// A null entity or idPatron surfaces here as a NullPointerException and is reported
			// with the update error message.
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil
					.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil
						.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

}
