/*
 * Reads and writes rows of tblGastosLogisticos_gasto over JDBC. Each method takes its own
 * connection from the session through the inherited getConnection, builds one prepared statement
 * and closes both before returning, so calls share nothing but the static logger. getById and
 * getByEntity log a SQLException's message and return whatever they had built by then. insert,
 * update and deleteByIdGastosLogisticos catch SQL and null-pointer failures and report every
 * outcome in a ResultadoWS: resultado carries the affected row count, or 0 on failure, and mensaje
 * carries a bundled message.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.dao.GastosLogisticosGastoDAO;
import com.obvivia.facturable.inventarios.to.GastosLogisticosGastoTO;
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

/**
 * DAO para la entidad GatosLogisticosGasto
 */
public class GastosLogisticosGastoDAOImp extends AbstractDAO implements GastosLogisticosGastoDAO {

	/**
	 * Every statement is logged at info before it runs, in whatever form the driver's toString
	 * gives it.
	 */
	private final static Logger log = LoggerFactory.getLogger(GastosLogisticosGastoDAOImp.class);
	
	/**
	 * Returns the row whose idGasto equals id, or null when no row matches or a SQLException is
	 * raised. A null id fails while unboxing in setInt, and that NullPointerException is not
	 * caught here, though the finally block still closes resources.
	 */
	@Override
	public GastosLogisticosGastoTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		GastosLogisticosGastoTO consulta = null;
		
		try{
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idGasto, concepto, importe, idGastosLogisticos ");
			strSQL.append("FROM tblGastosLogisticos_gasto WHERE idGasto = ? ");
			

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();


			// An if is enough here because idGasto is the lookup key, so at most the first row is
			// read.
			if(rs.next()){
				
				consulta = new GastosLogisticosGastoTO();
				
				// JDBC matches column labels case-insensitively, so "IdGasto" resolves to the
				// selected idGasto column.
				consulta.setIdGasto(rs.getInt("IdGasto"));
				consulta.setConcepto(rs.getString("concepto"));				
				consulta.setImporte(rs.getBigDecimal("importe"));
			}

		} catch(SQLException e) {
			log.error(e.getMessage());
		} finally {
			// closeResources runs on both paths, so the connection is released even when the query
			// fails.
			closeResources(rs, pstmt, conn);
		}

		return consulta;
	}

	/**
	 * Lists every expense whose parent idGastosLogisticos equals that of entity, and ignores the
	 * entity's other fields. No matching rows gives an empty list.
	 */
	@Override
	public ArrayList<GastosLogisticosGastoTO> getByEntity(GastosLogisticosGastoTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		GastosLogisticosGastoTO consulta = null;
		ArrayList<GastosLogisticosGastoTO> resultado = null;
		
		try{
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idGasto, concepto, importe, idGastosLogisticos ");
			strSQL.append("FROM tblGastosLogisticos_gasto WHERE idGastosLogisticos = ? ");
			

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdGastosLogisticos());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// The list is created only after the query succeeds. A SQLException before this point
			// returns null, while one raised during iteration returns the rows read so far.
			resultado = new ArrayList<>();
			
			while(rs.next()){
				
				consulta = new GastosLogisticosGastoTO();
				
				consulta.setIdGasto(rs.getInt("IdGasto"));
				consulta.setConcepto(rs.getString("concepto"));				
				consulta.setImporte(rs.getBigDecimal("importe"));
				
				resultado.add(consulta);
			}

		} catch(SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}

		return resultado;
	}
	

	/**
	 * Inserts concepto, importe and the parent id, and lets the database assign idGasto. The
	 * generated id is returned in valor, and resultado holds executeUpdate's row count.
	 */
	@Override
	public ResultadoWS insert(GastosLogisticosGastoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();

			sql.append("INSERT INTO tblGastosLogisticos_gasto ");
			sql.append("(concepto, importe, idGastosLogisticos) ");
			sql.append("VALUES (?,?,?) ");
			sql.append("");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			
			// The post-increments bind indexes 1, 2 and 3 in the same order as the column list, so
			// a new column must be added to both in the same position. A null entity raises a
			// NullPointerException here, which the second catch handles.
			pstmt.setString(parameterIndex++, entity.getConcepto());
			pstmt.setBigDecimal(parameterIndex++, entity.getImporte());
			pstmt.setInt(parameterIndex++, entity.getIdGastosLogisticos());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			// The generated key is read as a long and narrowed to int, so a key of 2147483648
			// would be stored in valor as -2147483648.
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				long idGenerated = rs.getLong(1);

				resultadoWS.setValor((int)idGenerated);
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends control to the SQLException catch. resultado drops to 0 and
				// mensaje becomes the insert error, although executeUpdate has already run.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			logError(e, pstmt);

			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);

			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing also sets resultado to 0 and the insert error message, even
			// when the insert itself succeeded.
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
	 * Overwrites concepto and importe on the row matched by idGasto and leaves its parent link
	 * unchanged. resultado is 0 both when no row matches and on failure; only mensaje tells the
	 * two apart.
	 */
	@Override
	public ResultadoWS update(GastosLogisticosGastoTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		

		try {
			StringBuilder sql = new StringBuilder();
			
			sql.append("UPDATE tblGastosLogisticos_gasto ");
			sql.append("SET concepto = ?, importe = ? ");
			sql.append("WHERE idGasto = ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setString(parameterIndex++, entity.getConcepto());
			pstmt.setBigDecimal(parameterIndex++, entity.getImporte());
			pstmt.setInt(parameterIndex++, entity.getIdGasto());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			logError(e, pstmt);

			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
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

	@Override
	public ResultadoWS delete(GastosLogisticosGastoTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}

	/**
	 * Deletes every expense that belongs to the parent idGastosLogisticos in one statement.
	 * resultado is the number of rows removed, which is 0 when the parent has none.
	 */
	@Override
	public ResultadoWS deleteByIdGastosLogisticos(GastosLogisticosGastoTO delete, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		

		try {
			StringBuilder sql = new StringBuilder();
			sql.append(" DELETE FROM tblGastosLogisticos_Gasto ");
			sql.append(" WHERE idGastosLogisticos = ? ");
			
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex++, delete.getIdGastosLogisticos());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));

		} catch (SQLException e) {
			logError(e, pstmt);

			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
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

}
