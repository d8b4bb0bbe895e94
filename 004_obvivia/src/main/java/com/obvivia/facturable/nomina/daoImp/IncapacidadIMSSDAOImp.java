/*
 * Reads and writes incapacity records in tblIncapacidadIMSS over JDBC connections taken from the
 * session through AbstractDAO. Lookups by record id, or by the owning patron's active insured
 * persons, map each row to an IncapacidadIMSSTO, and a SQLException is logged instead of thrown.
 * Writes report through a ResultadoWS whose resultado is the affected row count, or 0 with an
 * error message on failure. Only insert begins, commits and rolls back a transaction, and it
 * builds the folio through getNextFolio and getNextID on its own connection. Delete is a soft
 * delete that clears activo and keeps the row.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.IncapacidadIMSSTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.database.FacturableConnection;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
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

/**
 * Implements GenericDAO for incapacity records, with getByIdPatron as an extra query in place of
 * the generic getByEntity.
 */
public class IncapacidadIMSSDAOImp extends AbstractDAO implements GenericDAO<IncapacidadIMSSTO> {

	// slf4j Logger
	private static final Logger logger = LoggerFactory.getLogger(IncapacidadIMSSDAOImp.class);

	@Override
	public IncapacidadIMSSTO getById(Integer entity, DBSessionTO session) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		IncapacidadIMSSTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idAsegurado, tipo, folio, fechaSolicitud, fechaInicio, fechaFin, comentario, rutaComprobante,activo ");
			strSQL.append("FROM tblIncapacidadIMSS WHERE idIncapacidad=? ");
			con = getConnection(session);
			stmt = con.prepareStatement(strSQL.toString());

			stmt.setInt(1, entity);
			logger.info(stmt.toString());
			rs = stmt.executeQuery();

			if (rs.next()) {
				consulta = new IncapacidadIMSSTO();
				consulta.setIdIncapacidad(entity);
				consulta.setIdAsegurado(rs.getInt("idAsegurado"));
				consulta.setTipo(rs.getInt("tipo"));
				consulta.setFolio(rs.getString("folio"));
				consulta.setSolicitud(rs.getTimestamp("fechaSolicitud"));
				consulta.setInicioIncapacidad(rs.getTimestamp("fechaInicio"));
				consulta.setFinIncapacidad(rs.getTimestamp("fechaFin"));
				consulta.setComentario(rs.getString("comentario"));
				consulta.setRutaComprobante(rs.getString("rutaComprobante"));
				consulta.setActivo(rs.getBoolean("activo"));
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			// If getConnection or prepareStatement throws, rs or stmt is still null here, so each
			// one is closed only when it was set.
			try {
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
				if (con != null) con.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return consulta;
	}

	@Override
	public ArrayList<IncapacidadIMSSTO> getByEntity(IncapacidadIMSSTO entity, DBSessionTO session) throws NotSupportedOperation {
		// Always throws, so callers must use getById or getByIdPatron.
		throw new NotSupportedOperation("Usar los metodos especificos");
	}

	/**
	 * Keeps incapacities whose insured person belongs to idPatron and is itself active; the
	 * incapacity's own activo is not filtered, so soft-deleted records are listed with activo
	 * false. The result is an empty list when nothing matches, null if the query fails before
	 * returning, and the rows read so far if reading fails midway.
	 */
	public ArrayList<IncapacidadIMSSTO> getByIdPatron(Integer idPatron, DBSessionTO session) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<IncapacidadIMSSTO> resultado = null;
		IncapacidadIMSSTO consulta = null;
		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT idIncapacidad, i.idAsegurado, tipo, folio, fechaSolicitud, fechaInicio, fechaFin, comentario, rutaComprobante, i.activo ");
			strSQL.append("FROM tblIncapacidadIMSS i, tblAsegurdo a WHERE i.idAsegurado=a.idAsegurado ");
			strSQL.append("AND a.idPatron=? AND a.activo=1 ");
			con = getConnection(session);
			stmt = con.prepareStatement(strSQL.toString());

			stmt.setInt(param++, idPatron);
			logger.info(stmt.toString());
			rs = stmt.executeQuery();
			resultado = new ArrayList<IncapacidadIMSSTO>();

			while (rs.next()) {
				consulta = new IncapacidadIMSSTO();
				consulta.setIdIncapacidad(rs.getInt("idIncapacidad"));
				consulta.setIdAsegurado(rs.getInt("idAsegurado"));
				consulta.setTipo(rs.getInt("tipo"));
				consulta.setFolio(rs.getString("folio"));
				consulta.setSolicitud(rs.getTimestamp("fechaSolicitud"));
				consulta.setInicioIncapacidad(rs.getTimestamp("fechaInicio"));
				consulta.setFinIncapacidad(rs.getTimestamp("fechaFin"));
				consulta.setComentario(rs.getString("comentario"));
				consulta.setRutaComprobante(rs.getString("rutaComprobante"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
				if (con != null) con.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(IncapacidadIMSSTO entity, DBSessionTO session) {
		beginTransaction(session);
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblIncapacidadIMSS (idAsegurado, tipo, folio, fechaSolicitud, fechaInicio, fechaFin, comentario, rutaComprobante,activo) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?,?,?)");
			con = getConnection(session);
			stmt = con.prepareStatement(strSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);

			stmt.setInt(param++, entity.getIdAsegurado());
			stmt.setInt(param++, entity.getTipo());
			// The folio is generated here and any folio set on the entity is ignored. getNextFolio
			// reuses con and leaves it open for the statement prepared above.
			stmt.setString(param++, getNextFolio(entity.getIdAsegurado(), con));
			// A null solicitud, inicio or fin date throws NullPointerException here, and the
			// second handler turns that into a rollback and a resultado of 0.
			stmt.setTimestamp(param++, new Timestamp(entity.getSolicitud().getTime()));
			stmt.setTimestamp(param++, new Timestamp(entity.getInicioIncapacidad().getTime()));
			stmt.setTimestamp(param++, new Timestamp(entity.getFinIncapacidad().getTime()));
			stmt.setString(param++, entity.getComentario());
			stmt.setString(param++, entity.getRutaComprobante());
			// New records always start active, whatever activo the entity carries.
			stmt.setBoolean(param++, true);			

			logger.info(stmt.toString());
			resultadoWS.setResultado(stmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			// A missing generated key is handled like an SQL failure: the thrown SQLException
			// rolls back the row just inserted and replaces the OK message.
			rs = stmt.getGeneratedKeys();
			if (rs.next()) {
				// valor receives the new idIncapacidad, narrowed from long to int.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

			((FacturableConnection) con).commit();
		} catch (SQLException e) {
			try {
				((FacturableConnection) con).rollback();
			} catch (SQLException e2) {
				logger.error(e2.getMessage());
			}
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			try {
				((FacturableConnection) con).rollback();
			} catch (SQLException e2) {
				logger.error(e2.getMessage());
			}
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing also forces resultado to 0 and the insert error message,
			// even after a successful commit.
			try {
				stmt.close();
				con.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(IncapacidadIMSSTO entity, DBSessionTO session) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblIncapacidadIMSS SET tipo=?, fechaInicio=?, fechaFin=?, comentario=?, rutaComprobante=? ");
			strSQL.append("WHERE idIncapacidad=? ");
			con = getConnection(session);
			stmt = con.prepareStatement(strSQL.toString());

			stmt.setInt(param++, entity.getTipo());
			stmt.setTimestamp(param++, new Timestamp(entity.getInicioIncapacidad().getTime()));
			stmt.setTimestamp(param++, new Timestamp(entity.getFinIncapacidad().getTime()));
			stmt.setString(param++, entity.getComentario());
			stmt.setString(param++, entity.getRutaComprobante());
			stmt.setInt(param++, entity.getIdIncapacidad());
			
			logger.info(stmt.toString());
			resultadoWS.setResultado(stmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				stmt.close();
				con.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(IncapacidadIMSSTO entity, DBSessionTO session) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblIncapacidadIMSS SET activo=0 ");
			strSQL.append("WHERE idIncapacidad=?");
			con = getConnection(session);
			stmt = con.prepareStatement(strSQL.toString());

			stmt.setInt(1, entity.getIdIncapacidad());
			logger.info(stmt.toString());
			resultadoWS.setResultado(stmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				stmt.close();
				con.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Builds idAsegurado, zero-padded to two digits, then the current year and the next sequence
	 * number, joined by hyphens. For example, idAsegurado 7 in year Y with 3 records already
	 * counted gives "07-Y-4", and idAsegurado 12 gives "12-Y-4".
	 */
	private String getNextFolio(int idAsegurado, Connection con){
		String folio = "";
		String year = DateUtils.getAnioActual();
		folio = idAsegurado<10?"0":"";
		folio = folio + idAsegurado + "-" + year + "-" + getNextID(year, con);
		return folio; 
	}

	/**
	 * Returns one more than the number of rows whose year column equals year, so the first record
	 * of a year gets 1. If the count query fails, the error is logged and the method still returns
	 * 1.
	 */
	private int getNextID(String year, Connection con) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int consulta = 0;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT COUNT(idIncapacidad) FROM tblIncapacidadIMSS where year = ? ");
			stmt = con.prepareStatement(strSQL.toString());
			stmt.setString(1, year);
			logger.info(stmt.toString());
			rs = stmt.executeQuery();

			if (rs.next()) {
				consulta = rs.getInt(1);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
				// con is the caller's connection inside its transaction, so this close leaves it
				// open.
				con.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		consulta++;
		return consulta;
	}
}
