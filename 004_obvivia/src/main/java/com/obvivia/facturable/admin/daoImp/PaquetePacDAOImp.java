/*
 * Reads and writes rows of the tblPaquetePAC table over JDBC: fetch one by id, search by a filter
 * entity, insert, update and mark as inactive. Each method opens its own connection through the
 * inherited getConnection, builds a parameterized SQL string, binds values in placeholder order
 * with a running index, logs pstmt.toString() and closes its resources in finally. Read methods
 * never throw a SQLException; they log it and return null. Write methods report their outcome in a
 * ResultadoWS holding the affected row count, a message from DaosBundle and, for insert, the
 * generated key.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.PaquetePacTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;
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

/**
 * Holds no per-call state, so one instance can serve repeated calls; only the static logger is
 * shared.
 */
public class PaquetePacDAOImp extends FAdminAbstractDAO implements GenericAdminDAO<PaquetePacTO>{

	private static final Logger logger = LoggerFactory.getLogger(PaquetePacDAOImp.class);

	public PaquetePacDAOImp() {
		super();
	}

	/**
	 * Returns null both when no row has this id and when a SQLException occurs, so callers cannot
	 * tell the two apart. The SELECT omits idPac, so that field is not set on the returned object.
	 */
	@Override
	public PaquetePacTO getById(Integer id) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		int index = 1;
		StringBuilder strSQL = null;
		PaquetePacTO consulta = null;

		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT idPaquete, enUso, FechaActivacion, FechaVencimiento, Paquete, Timbres, TimbresRestantes, TimbresUsados, Vigente ");
			strSQL.append("FROM tblPaquetePAC WHERE idPaquete = ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// The Integer id is unboxed here, so a null id throws a NullPointerException that this
			// method does not catch.
			pstmt.setInt(index++, id);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// idPaquete is the lookup key, so only the first row is read.
			if(rs.next()){
				consulta = new PaquetePacTO();

				consulta.setIdPaquete(rs.getInt("idPaquete"));
				consulta.setEnUso(rs.getBoolean("enUso"));
				consulta.setFechaActivacion(rs.getTimestamp("FechaActivacion"));
				consulta.setFechaVencimiento(rs.getTimestamp("FechaVencimiento"));
				consulta.setPaquete(rs.getString("Paquete"));
				consulta.setTimbres(rs.getInt("Timbres"));
				consulta.setTimbresRestantes(rs.getInt("TimbresRestantes"));
				consulta.setTimbresUsados(rs.getInt("TimbresUsados"));
				consulta.setVigente(rs.getBoolean("Vigente"));
			}

		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		}finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage(), e);
			}
		}

		return consulta;
	}

	/**
	 * True only when getByEntity found at least one row. An empty result and a swallowed
	 * SQLException both give null and so give false.
	 */
	public boolean existe(PaquetePacTO entity){
		ArrayList<PaquetePacTO> consulta = getByEntity(entity);

		boolean existe = (consulta != null);

		return existe;
	}

	/**
	 * Matches on idPac and Paquete, optionally narrowed by idPaquete and by both dates. Returns
	 * null rather than an empty list when nothing matches.
	 */
	@Override
	public ArrayList<PaquetePacTO> getByEntity(PaquetePacTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		int index = 1;
		StringBuilder strSQL = null;
		ArrayList<PaquetePacTO> consultas = null;
		PaquetePacTO item = null;

		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT idPaquete, idPac, enUso, FechaActivacion, FechaVencimiento, Paquete, Timbres, TimbresRestantes, TimbresUsados, Vigente ");
			// The first parameter matches either the row's idPaquete or the literal 0, so passing
			// idPaquete 0 turns the id filter off. For example, idPaquete=0, idPac=5, Paquete="A"
			// returns every package "A" of pac 5, while idPaquete=12 with the same values returns
			// at most row 12.
			strSQL.append("FROM tblPaquetePAC WHERE (?) IN (idPaquete,0) ");
			strSQL.append("AND idPac = ? ");
			strSQL.append("AND Paquete = ? ");
			// The date filters are added only when both dates are set; with just one date set,
			// neither is used.
			if(entity.getFechaActivacion() !=null && entity.getFechaVencimiento() != null) {
				strSQL.append("AND FechaActivacion = ? ");
				strSQL.append("AND FechaVencimiento = ? ");
			}

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, entity.getIdPaquete());
			pstmt.setInt(index++, entity.getIdPac());
			pstmt.setString(index++, entity.getPaquete());
			// This must repeat the exact condition used when the SQL was built, or the number of
			// bound values would not match the number of placeholders.
			if(entity.getFechaActivacion() !=null && entity.getFechaVencimiento() != null) {
				pstmt.setTimestamp(index++, new Timestamp(entity.getFechaActivacion().getTime()));
				pstmt.setTimestamp(index++, new Timestamp(entity.getFechaVencimiento().getTime()));
			}
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// isBeforeFirst is true only when the result has rows, so the list exists only if at
			// least one row matched. The add below therefore never sees a null list, because the
			// loop body runs only in that case.
			if(rs.isBeforeFirst()){
				consultas = new ArrayList<>();
			}

			while(rs.next()){
				item = new PaquetePacTO();

				item.setIdPaquete(rs.getInt("idPaquete"));
				item.setIdPac(rs.getInt("idPac"));
				item.setEnUso(rs.getBoolean("enUso"));
				item.setFechaActivacion(rs.getTimestamp("FechaActivacion"));
				item.setFechaVencimiento(rs.getTimestamp("FechaVencimiento"));
				item.setPaquete(rs.getString("Paquete"));
				item.setTimbres(rs.getInt("Timbres"));
				item.setTimbresRestantes(rs.getInt("TimbresRestantes"));
				item.setTimbresUsados(rs.getInt("TimbresUsados"));
				item.setVigente(rs.getBoolean("Vigente"));

				consultas.add(item);
			}

		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		}finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage(), e);
			}
		}

		return consultas;
	}

	/**
	 * Inserts a new package without idPaquete, letting the database generate it, and returns that
	 * key in the result's valor.
	 */
	@Override
	public ResultadoWS insert(PaquetePacTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ResultadoWS resultadoWS = new ResultadoWS();

		int index = 1;

		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblPaquetePAC (idPac, enUso, FechaActivacion, FechaVencimiento, Paquete, Timbres, TimbresRestantes, TimbresUsados, Vigente) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?,?,?) ");

			conn = getConnection();

			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to return the new
			// idPaquete.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(index++, entity.getIdPac());
			pstmt.setBoolean(index++, entity.getEnUso());
			// Null dates are stored as SQL NULL here, whereas update requires both dates.
			if(entity.getFechaActivacion() != null) {
				pstmt.setTimestamp(index++, new Timestamp(entity.getFechaActivacion().getTime()));
			}else {
				pstmt.setNull(index++, Types.NULL);
			}
			
			if(entity.getFechaVencimiento() != null) {
				pstmt.setTimestamp(index++, new Timestamp(entity.getFechaVencimiento().getTime()));
			}else {
				pstmt.setNull(index++, Types.NULL);
			}
			pstmt.setString(index++, entity.getPaquete());
			pstmt.setInt(index++, entity.getTimbres());
			pstmt.setInt(index++, entity.getTimbresRestantes());
			pstmt.setInt(index++, entity.getTimbresUsados());
			pstmt.setBoolean(index++, entity.getVigente());

			logger.info(pstmt.toString());
			// The result holds the affected row count, normally 1.
			resultadoWS.setResultado(pstmt.executeUpdate());

			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			// If no key comes back, the SQLException thrown here is caught below, which sets the
			// result to 0 and replaces the success message with the insert error.
			if (rs.next()) {
				// The generated key is read as a long and narrowed to int.
				resultadoWS.setValor( (int) rs.getLong(1));
			} else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// If getConnection or prepareStatement failed, pstmt or conn is still null. Closing it
			// then throws, and that is caught here, again setting the result to 0.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Overwrites every column of the row chosen by idPaquete. The result is 0 when no row has that
	 * id.
	 */
	@Override
	public ResultadoWS update(PaquetePacTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int index = 1;

		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblPaquetePAC SET idPac=?, enUso = ?, FechaActivacion = ?, FechaVencimiento = ?, Paquete = ?, Timbres = ?, TimbresRestantes = ?, TimbresUsados = ?, Vigente = ? ");
			strSQL.append("WHERE idPaquete = ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, entity.getIdPac());
			pstmt.setBoolean(index++, entity.getEnUso());
			// Both dates must be non-null. Otherwise getTime throws a NullPointerException, which
			// the generic catch reports as an update error.
			pstmt.setTimestamp(index++, new Timestamp(entity.getFechaActivacion().getTime()));
			pstmt.setTimestamp(index++, new Timestamp(entity.getFechaVencimiento().getTime()));
			pstmt.setString(index++, entity.getPaquete());
			pstmt.setInt(index++, entity.getTimbres());
			pstmt.setInt(index++, entity.getTimbresRestantes());
			pstmt.setInt(index++, entity.getTimbresUsados());
			pstmt.setBoolean(index++, entity.getVigente());
			// idPaquete is bound last because it fills the WHERE placeholder that follows the nine
			// SET placeholders.
			pstmt.setInt(index++, entity.getIdPaquete());

			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());

			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Reads only idPaquete from the entity and reuses the update messages for its result.
	 */
	@Override
	public ResultadoWS delete(PaquetePacTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int index = 1;

		try{
			StringBuilder strSQL = new StringBuilder();
			// The row is kept; only its Activo column is set to 0.
			strSQL.append("UPDATE tblPaquetePAC SET Activo = 0 ");
			strSQL.append("WHERE idPaquete = ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, entity.getIdPaquete());

			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());

			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			// As in insert and update, a failed getConnection leaves pstmt null, so this close
			// throws and the result is reset to 0.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}
}
