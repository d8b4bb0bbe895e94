/*
 * Reads and writes payroll deduction rows of tblDeducciones through JDBC and maps each row to a
 * DeduccionTO. Every method gets its own connection from the session via getConnection, builds its
 * SQL in a StringBuilder, binds parameters by position, logs the statement and closes what it
 * opened in finally, so nothing is shared between calls. Query methods catch SQLException, log it
 * and return what they had at that point: null, or the rows read before the failure. Write methods
 * report through ResultadoWS: the affected row count and a bundle message, or 0 and an error
 * message when something fails.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.DeduccionTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeduccionDAOImp extends AbstractDAO implements GenericDAO<DeduccionTO> {

	/**
	 * Logs each prepared statement's toString before it runs and the message of every caught
	 * exception.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DeduccionDAOImp.class); 

	/**
	 * Returns the deduction whose IdDeduccion equals id, or null both when no row matches and when
	 * the query fails, so callers cannot tell these cases apart. JDBC matches column labels
	 * regardless of case, so "clave" reads the Clave column.
	 */
	@Override
	public DeduccionTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DeduccionTO consulta = null;
		
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdDeduccion, IdEmpleado, IdTipoDeduccion, Clave, Concepto, ");
			strSQL.append("ImporteGravado, ImporteExento, idPeriodicidad ");
			strSQL.append("FROM tblDeducciones WHERE IdDeduccion = ? ");
			
			conn = getConnection(session);	
			pstmt = conn.prepareStatement(strSQL.toString());
			// id is unboxed here; a null id throws NullPointerException, which the SQLException
			// handler does not catch, so it leaves the method after finally closes the connection.
			pstmt.setInt(1, id);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();			
			// Only the first row is read, since IdDeduccion is the filter.
			if (rs.next()){
				consulta = new DeduccionTO();
				consulta.setIdDeduccion(rs.getInt("IdDeduccion"));
				consulta.setIdEmpleado(rs.getInt("IdEmpleado"));
				consulta.setIdPeriodicidad(rs.getInt("idPeriodicidad"));
				consulta.setIdTipoDeduccion(rs.getInt("IdTipoDeduccion"));
				consulta.setClave(rs.getString("clave"));
				consulta.setConcepto(rs.getString("Concepto"));
				consulta.setImporteGravado(rs.getBigDecimal("ImporteGravado"));
				consulta.setImporteExento(rs.getBigDecimal("ImporteExento"));		
			}
		}
		catch (SQLException e){
			logger.error(e.getMessage());
		}
		finally {
			// Resources close in reverse order of opening, each null-checked because the failure
			// may have come before it was assigned.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return consulta;
	}
	
	/**
	 * Sums the taxed and exempt amounts of the deductions per employee of an employer.
	 * @param id employer id
	 * @param idPeriodicidad
	 * @param session
	 * @return
	 */
	public ArrayList<DeduccionTO> getTotalesByEmpleado(Integer id, Integer idPeriodicidad, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DeduccionTO consulta = null;
		ArrayList<DeduccionTO> resultado = null;
		
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT d.IdEmpleado, d.idPeriodicidad, ");
			strSQL.append("SUM(ImporteGravado) AS ImporteGravado, ");
			strSQL.append("SUM(ImporteExento) AS ImporteExento ");
			strSQL.append("FROM tblDeducciones d ");
			// The join to tblAsegurado supplies idPatron, so only employees of the given employer
			// are summed.
			strSQL.append("JOIN tblAsegurado a ON a.idEmpleado = d.idEmpleado ");
			strSQL.append("WHERE idPatron = ? and d.idPeriodicidad = ? ");
			// Because periodicity is fixed by the second parameter, each employee yields one row.
			// For example, deductions of employee 3 with taxed 100 and 50 and exempt 20 and null
			// come back as one row with 150 and 20, since SUM skips nulls; if every value is null
			// the sum is null.
			strSQL.append("GROUP BY d.idEmpleado, d.idPeriodicidad");
			
			
			conn = getConnection(session);	
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, id );
			pstmt.setInt(2, idPeriodicidad);
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();			
			// The list is created only after executeQuery returns, so a failure while connecting,
			// preparing or executing returns null rather than an empty list.
			resultado = new ArrayList<>();
			while (rs.next()){
				consulta = new DeduccionTO();
				// Only the grouped and summed columns are filled; IdDeduccion, type, key and
				// concept keep their DeduccionTO defaults.
				consulta.setIdEmpleado(rs.getInt("IdEmpleado"));
				consulta.setIdPeriodicidad(rs.getInt("idPeriodicidad"));
				consulta.setImporteGravado(rs.getBigDecimal("ImporteGravado"));
				consulta.setImporteExento(rs.getBigDecimal("ImporteExento"));
				resultado.add(consulta);
			}
		}catch (SQLException e){
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}		
		}
		
		return resultado;
	}
	
	/**
	 * 
	 * @param empleados
	 * @param idPeriodicidad
	 * @param session
	 * @return
	 */
	public ArrayList<DeduccionTO> getByIdEmpleados(List<Integer> empleados, Integer idPeriodicidad, DBSessionTO session){		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DeduccionTO consulta = null;
		ArrayList<DeduccionTO> resultado = null;
				
		int index = 1;
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdDeduccion, IdEmpleado, idPeriodicidad, IdTipoDeduccion, Clave, Concepto, ImporteGravado, ImporteExento ");
			strSQL.append("FROM tblDeducciones ");
			// (0) IN (IdDeduccion,0) holds for every row because 0 is in the list, so this and the
			// next condition restrict nothing; periodicity and the employee list are the real
			// filters.
			strSQL.append("WHERE (0) IN (IdDeduccion,0) ");
			strSQL.append("AND (0) IN (IdTipoDeduccion, 0) ");
			strSQL.append(" AND idPeriodicidad = ? ");
			// The employee ids are written into the SQL text joined by commas instead of being
			// bound, so [3, 8] becomes IN (3,8) and idPeriodicidad stays the only placeholder,
			// bound as parameter 1.
			strSQL.append("AND IdEmpleado IN (" + String.join(",", empleados.stream().map(e ->  e.toString() ).collect(Collectors.toList())) + ") "); 
			
			conn = getConnection(session);	
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1,  idPeriodicidad );
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();			
			resultado = new ArrayList<>();
			while (rs.next()){
				consulta = new DeduccionTO();
				consulta.setIdDeduccion(rs.getInt("IdDeduccion"));
				consulta.setIdEmpleado(rs.getInt("IdEmpleado"));
				consulta.setIdPeriodicidad(rs.getInt("idPeriodicidad"));
				consulta.setIdTipoDeduccion(rs.getInt("IdTipoDeduccion"));
				consulta.setClave(rs.getString("Clave"));
				consulta.setConcepto(rs.getString("concepto"));
				consulta.setImporteGravado(rs.getBigDecimal("ImporteGravado"));
				consulta.setImporteExento(rs.getBigDecimal("ImporteExento"));
				resultado.add(consulta);
			}			
		}
		catch (SQLException e){
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}		
		}
		
		return resultado;
	}

	/**
	 * Filters on the four ids of entity, where 0 in any of them means any value for that column.
	 */
	@Override
	public ArrayList<DeduccionTO> getByEntity(DeduccionTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DeduccionTO consulta = null;
		ArrayList<DeduccionTO> resultado = null;
		
		int index = 1;
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdDeduccion, IdEmpleado, IdTipoDeduccion, Clave, Concepto, ");
			strSQL.append("ImporteGravado, ImporteExento, idPeriodicidad ");
			strSQL.append("FROM tblDeducciones ");
			// (?) IN (IdDeduccion,0) is true when the parameter equals the column or is itself 0.
			// With IdEmpleado 5 and the other three ids 0, every deduction of employee 5 is
			// returned; with all four 0, the whole table is returned.
			strSQL.append("WHERE (?) IN (IdDeduccion,0) " );
			strSQL.append("AND (?) IN (IdEmpleado,0) " );
			strSQL.append("AND (?) IN (IdTipoDeduccion, 0) " );
			strSQL.append("AND (?) IN (idPeriodicidad, 0) " );
			
			conn = getConnection(session);	
			pstmt = conn.prepareStatement(strSQL.toString());
			// Binding order must follow the four placeholders: deduction, employee, type,
			// periodicity.
			pstmt.setInt(index++, entity.getIdDeduccion());
			pstmt.setInt(index++, entity.getIdEmpleado());
			pstmt.setInt(index++, entity.getIdTipoDeduccion());	
			pstmt.setInt(index++, entity.getIdPeriodicidad());
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();			
			resultado = new ArrayList<>();
			while (rs.next()){
				consulta = new DeduccionTO();
				consulta.setIdDeduccion(rs.getInt("IdDeduccion"));
				consulta.setIdEmpleado(rs.getInt("IdEmpleado"));
				consulta.setIdPeriodicidad(rs.getInt("idPeriodicidad"));
				consulta.setIdTipoDeduccion(rs.getInt("IdTipoDeduccion"));
				consulta.setClave(rs.getString("Clave"));
				consulta.setConcepto(rs.getString("concepto"));
				consulta.setImporteGravado(rs.getBigDecimal("ImporteGravado"));
				consulta.setImporteExento(rs.getBigDecimal("ImporteExento"));
				resultado.add(consulta);
			}			
		}
		catch (SQLException e){
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}		
		}
		
		return resultado;
	}

	/**
	 * Inserts one deduction; IdDeduccion on entity is not read, because the database generates it
	 * and it is returned as the valor of ResultadoWS.
	 */
	@Override
	public ResultadoWS insert(DeduccionTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int parameterIndex = 1;
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblDeducciones ");
			strSQL.append("(IdEmpleado, idPeriodicidad, IdTipoDeduccion, Clave, Concepto, ");
			strSQL.append("ImporteGravado, ImporteExento) VALUES (?,?,?,?,?, ?,?) ");
			
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to yield the new id.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdEmpleado());
			pstmt.setInt(parameterIndex++, entity.getIdPeriodicidad());
			pstmt.setInt(parameterIndex++, entity.getIdTipoDeduccion());
			pstmt.setString(parameterIndex++, entity.getClave());
			pstmt.setString(parameterIndex++, entity.getConcepto());
			pstmt.setBigDecimal(parameterIndex++, entity.getImporteGravado());
			pstmt.setBigDecimal(parameterIndex++, entity.getImporteExento());
			logger.info(pstmt.toString());
			// executeUpdate returns the number of inserted rows, 1 for this single-row insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
						
			rs = pstmt.getGeneratedKeys();
			if(rs.next()){
				// The generated key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int)rs.getLong(1));
			}
			else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing sends control to the SQLException handler, which replaces the row count
				// with 0 and the OK message with the insert error message although executeUpdate
				// has already run.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
		}
		catch (SQLException e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}
		catch(NullPointerException e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}
		finally {
			// pstmt and conn are closed without null checks; if getConnection or prepareStatement
			// failed they are null, close throws NullPointerException, and this catch sets result
			// 0 and the insert error message over whatever was set before.
			try {
				pstmt.close();
				conn.close();
			}catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}	
		}
		return resultadoWS;
	}

	/**
	 * Overwrites employee, type, key, concept and both amounts of the row with entity's
	 * IdDeduccion; idPeriodicidad is not among the updated columns. resultado is the count of
	 * updated rows, so 0 means either no matching row or a failure, which only the message tells
	 * apart.
	 */
	@Override
	public ResultadoWS update(DeduccionTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int parameterIndex = 1;
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblDeducciones SET IdEmpleado=?, IdTipoDeduccion=?, Clave=?, Concepto=?, ImporteGravado=?, ImporteExento=? ");
			strSQL.append("WHERE IdDeduccion = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, entity.getIdEmpleado());
			pstmt.setInt(parameterIndex++, entity.getIdTipoDeduccion());
			pstmt.setString(parameterIndex++, entity.getClave());
			pstmt.setString(parameterIndex++, entity.getConcepto());
			pstmt.setBigDecimal(parameterIndex++, entity.getImporteGravado());
			pstmt.setBigDecimal(parameterIndex++, entity.getImporteExento());
			// IdDeduccion binds the seventh and last placeholder, after the six SET values.
			pstmt.setInt(parameterIndex++, entity.getIdDeduccion());
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		}
		catch (SQLException e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		catch(Exception e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally {
			try {
				// As in insert, a null pstmt or conn makes close throw, and this catch reports the
				// update as failed.
				pstmt.close();
				conn.close();
			}catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}	
		}
		return resultadoWS;
	}
	
	/**
	 * Deletes the deductions of an employee, limited to one periodicity when it is given.
	 * @param idEmpleado
	 * @param idPeriodicidad
	 * @param session
	 * @return
	 */
	public ResultadoWS delete(Integer idEmpleado, Integer idPeriodicidad, DBSessionTO session) throws NotSupportedOperation{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int parameterIndex = 1;
		try{
			StringBuilder strSQL = new StringBuilder();
				
			strSQL.append("DELETE FROM tblDeducciones ");
			strSQL.append("WHERE IdEmpleado = ? ");
			// The clause and its binding below use the same test, so the placeholder count always
			// matches the values bound: delete(7, 2, s) binds 7 and 2, while delete(7, null, s) or
			// delete(7, 0, s) binds only 7 and removes every deduction of employee 7.
			if (idPeriodicidad != null && idPeriodicidad > 0)
				strSQL.append(" AND idPeriodicidad = ? ");
			
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, idEmpleado);
			if (idPeriodicidad != null && idPeriodicidad > 0)
				pstmt.setInt(parameterIndex++, idPeriodicidad);
			
			log.info(pstmt.toString());
			// resultado is the number of deleted rows, which can be many here, or 0 when the
			// employee has none.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		}
		catch (SQLException e){
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}
		catch(Exception e){
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}
		finally {
			try {
				pstmt.close();
				conn.close();
			}catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}	
		}
		
		
		return resultadoWS;
	}

	/**
	 * Removes the single row with entity's IdDeduccion; its other fields are ignored and resultado
	 * is 0 when no row has that id.
	 */
	@Override
	public ResultadoWS delete(DeduccionTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int parameterIndex = 1;
		try{
			StringBuilder strSQL = new StringBuilder();
				
			strSQL.append("DELETE FROM tblDeducciones ");
			strSQL.append("WHERE IdDeduccion = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, entity.getIdDeduccion());
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		}
		catch (SQLException e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}
		catch(Exception e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}
		finally {
			try {
				// A null pstmt or conn, left by a failed connect or prepare, makes close throw
				// here, and the result is reset to 0 with the delete error message.
				pstmt.close();
				conn.close();
			}catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}	
		}
		
		
		return resultadoWS;
	}

}
