/*
 * Reads and writes rows of tblcfdconceptocliente and maps each row to a CfdConceptoClienteTO. Each
 * method obtains its own connection through getConnection(session), binds a parameterized
 * statement, logs it, executes it and closes the statement and connection in a finally block. The
 * class keeps no state other than the static logger. Reads signal failure or absence by returning
 * null, while writes return a ResultadoWS whose resultado holds the affected row count, or 0 with
 * a bundle error message.
 */
package com.obvivia.facturable.importacion.daoimp;

import com.obvivia.facturable.importacion.dao.CfdConceptoClienteDAO;
import com.obvivia.facturable.importacion.to.CfdConceptoClienteTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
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

public class CfdConceptoClienteDAOImp extends AbstractDAO implements CfdConceptoClienteDAO {

	/**
	 * Every prepared statement is logged here at info level, and every caught exception at error
	 * level.
	 */
	private final static Logger logger = LoggerFactory.getLogger(CfdConceptoClienteDAOImp.class);

	/**
	 * Returns the row whose IdCfdConcepto matches, or null when nothing matches or a SQLException
	 * is logged; claveProdServ is not selected, so it stays unset on the result.
	 */
	@Override
	public CfdConceptoClienteTO getById(Integer id, DBSessionTO session) {

		Connection conn 			= null;
		PreparedStatement pstmt 	= null;
		ResultSet rs 				= null;

		CfdConceptoClienteTO consulta = null;

		final StringBuilder strSQL =  new StringBuilder()
				.append("SELECT IdCfdConcepto, IdCfd, cantidad, unidad, noIdentificacion, descripcion, valorUnitario, importe ")
				.append("FROM tblcfdconceptocliente WHERE IdCfdConcepto = ? " );
		try {
			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			// setInt unboxes id, so a null id throws NullPointerException, which the SQLException
			// catch does not handle; it reaches the caller after the finally block runs.
			pstmt.setInt(1, id);

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// Only the first row is mapped; any further rows are ignored.
			if (rs.next()) {

				consulta = new CfdConceptoClienteTO();
				consulta.setIdCfdConcepto(rs.getInt("IdCfdConcepto"));
				consulta.setIdCfd(rs.getInt("IdCfd"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setUnidad(rs.getString("unidad"));
				consulta.setNoIdentificacion(rs.getString("noIdentificacion"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setValorUnitario(rs.getBigDecimal("valorUnitario"));
				consulta.setImporte(rs.getBigDecimal("importe"));


			}

		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		}finally {
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}
	/**
	 * Returns every row with the given idCfd, but the list is null rather than empty when no row
	 * matches, so callers must null-check before iterating.
	 */
	@Override
	public ArrayList<CfdConceptoClienteTO> getByIdCfd(Integer id, DBSessionTO session) {

		Connection conn 			= null;
		PreparedStatement pstmt 	= null;
		ResultSet rs 				= null;

		CfdConceptoClienteTO consulta = null;
		ArrayList<CfdConceptoClienteTO> resultado = null;

		final StringBuilder strSQL =  new StringBuilder()
				.append("SELECT IdCfdConcepto, IdCfd, cantidad, unidad, noIdentificacion, descripcion, valorUnitario, importe ")
				.append("FROM tblcfdconceptocliente WHERE idCfd = ? " );
		try {
			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, id);

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// isBeforeFirst is false for an empty result set, so the list exists only when at
			// least one row will be read, which is exactly when the loop below calls add.
			if(rs.isBeforeFirst()){
				resultado = new ArrayList<CfdConceptoClienteTO>();
			}

			while (rs.next()) {

				consulta = new CfdConceptoClienteTO();
				consulta.setIdCfdConcepto(rs.getInt("IdCfdConcepto"));
				consulta.setIdCfd(rs.getInt("IdCfd"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				consulta.setUnidad(rs.getString("unidad"));
				consulta.setNoIdentificacion(rs.getString("noIdentificacion"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setValorUnitario(rs.getBigDecimal("valorUnitario"));
				consulta.setImporte(rs.getBigDecimal("importe"));

				resultado.add(consulta);

			}

		} catch (SQLException e) {
			// An exception raised partway through the loop still returns the rows mapped so far.
			logger.error(e.getMessage(), e);
		}finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}

	/**
	 * Always throws, whatever entity is passed.
	 */
	@Override
	public ArrayList<CfdConceptoClienteTO> getByEntity(CfdConceptoClienteTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		throw new NotSupportedOperation("A implementar");
	}

	/**
	 * Inserts one row. On success resultado holds the executeUpdate count (1 for this single-row
	 * insert) and valor holds the generated IdCfdConcepto; on any failure resultado is 0 with an
	 * error message.
	 */
	@Override
	public ResultadoWS insert(CfdConceptoClienteTO entity, DBSessionTO session) {

		Connection conn 		= null;
		PreparedStatement pstmt = null;
		ResultSet rs 			= null;

		ResultadoWS resultadoWS = new ResultadoWS();

		// index walks the placeholders 1 to 8 in column-list order, ending at 9, so a new column
		// must be added at the same position in both the SQL and the set calls.
		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblcfdconceptocliente (IdCfd, cantidad, unidad, noIdentificacion, descripcion, valorUnitario, importe, claveProdServ) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?,?) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString() , Statement.RETURN_GENERATED_KEYS);
			// A null IdCfd is unboxed here and raises NullPointerException, which is reported
			// below with the null-pointer message.
			pstmt.setInt(index++,entity.getIdCfd());
			pstmt.setBigDecimal(index++,entity.getCantidad());
			pstmt.setString(index++,entity.getUnidad());
			pstmt.setString(index++,entity.getNoIdentificacion());
			pstmt.setString(index++,entity.getDescripcion());
			pstmt.setBigDecimal(index++,entity.getValorUnitario());
			pstmt.setBigDecimal(index++,entity.getImporte());
			pstmt.setString(index++,entity.getClaveProdServ());

			logger.info(pstmt.toString());

			// The success count and message are set before the key is read, so a missing generated
			// key later overwrites both through the SQLException catch.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (! rs.next()){
				logger.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

			int identity = (int) rs.getLong(1);
			resultadoWS.setValor(identity);


		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException ne) {
			logger.error(ne.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing turns the result into an insert error even when
			// executeUpdate already returned a count.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;

	}

	/**
	 * Overwrites seven columns of the row matched by IdCfdConcepto. claveProdServ is not in the
	 * SET list, so it keeps its stored value. resultado is the executeUpdate count, so it is 0
	 * when no row has that id.
	 */
	@Override
	public ResultadoWS update(CfdConceptoClienteTO entity, DBSessionTO session) {
		Connection conn 		= null;
		PreparedStatement pstmt = null;

		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;

		try {

			final StringBuilder strSQL =  new StringBuilder()
					.append("UPDATE tblcfdconceptocliente SET IdCfd = ?, cantidad = ?, unidad = ?, noIdentificacion = ?, descripcion = ?, valorUnitario = ?, importe = ? ")
					.append("WHERE IdCfdConcepto = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(index++,entity.getIdCfd());
			pstmt.setBigDecimal(index++,entity.getCantidad());
			pstmt.setString(index++,entity.getUnidad());
			pstmt.setString(index++,entity.getNoIdentificacion());
			pstmt.setString(index++,entity.getDescripcion());
			pstmt.setBigDecimal(index++,entity.getValorUnitario());
			pstmt.setBigDecimal(index++,entity.getImporte());
			// The key binds last because the WHERE placeholder is the eighth in the statement.
			pstmt.setInt(index++,entity.getIdCfdConcepto());
			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));


		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception ne) {
			logger.error(ne.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Does not remove the row; it sets Activo to 0 and reports with the update messages. getById
	 * and getByIdCfd do not filter on Activo, so deactivated rows are still returned by them. The
	 * declared NotSupportedOperation is never thrown by this body.
	 */
	@Override
	public ResultadoWS delete(CfdConceptoClienteTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn 		= null;
		PreparedStatement pstmt = null;

		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;

		try {
			final StringBuilder strSQL =  new StringBuilder()
					.append("UPDATE tblcfdconceptocliente SET Activo = 0 ")
					.append("WHERE IdCfdConcepto = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// Only the id is read from the entity, so a null entity or a null id ends in the
			// generic update error result.
			pstmt.setInt(index++,entity.getIdCfdConcepto());

			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));


		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception ne) {
			logger.error(ne.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

}
