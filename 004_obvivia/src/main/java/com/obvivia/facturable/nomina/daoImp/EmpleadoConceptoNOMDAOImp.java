/*
 * Reads, adds and removes rows of tblempleadoconceptonom, each linking an employee to a payroll
 * concept and carrying an expression, and lists an employee's concepts joined with their
 * calculation and SAT perception/deduction data. Every working method follows the same sequence:
 * take a connection from the session through getConnection, prepare and log the statement, run it,
 * then close the statement and connection in finally. SQL failures are logged and reported through
 * an empty or partial list, or through the ResultadoWS result and message, rather than thrown.
 * getById and update only throw NotSupportedOperation.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.dao.EmpleadoConceptoNOMDAO;
import com.obvivia.facturable.nomina.enums.TipoAfectacion;
import com.obvivia.facturable.nomina.to.EmpleadoConceptoNOMTO;
import com.obvivia.facturable.nomina.vo.AfectacionVO;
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

public class EmpleadoConceptoNOMDAOImp extends AbstractDAO implements EmpleadoConceptoNOMDAO {

	private static final Logger log = LoggerFactory.getLogger(EmpleadoConceptoNOMDAOImp.class);
	
	@Override
	public EmpleadoConceptoNOMTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		// Lookup by primary key is not offered here; getByEntity with only idEmpleadoConceptoNOM
		// set returns the same row inside a list.
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
	}

	@Override
	public ArrayList<EmpleadoConceptoNOMTO> getByEntity(EmpleadoConceptoNOMTO entity, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EmpleadoConceptoNOMTO consulta = null;
		ArrayList<EmpleadoConceptoNOMTO> resultado = new ArrayList<EmpleadoConceptoNOMTO>();
		int index = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			
			sql.append("SELECT idEmpleadoConceptoNOM, idConceptoNOM, idEmpleado, expression ");
			sql.append("FROM tblempleadoconceptonom ");
			// Each "(?) IN (column,0)" test passes when the parameter equals the column or is 0,
			// so 0 works as a wildcard. For example, idEmpleado=5 with the other two ids at 0
			// returns every link of employee 5, and all three at 0 returns the whole table.
			sql.append("WHERE (?) IN (idEmpleadoConceptoNOM,0) AND (?) IN (idEmpleado,0) AND (?) IN (idConceptoNOM,0)");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// A null id in the filter entity is bound as 0, which the WHERE clause treats as "any
			// value".
			pstmt.setInt(index++, entity.getIdEmpleadoConceptoNOM() != null? entity.getIdEmpleadoConceptoNOM() : 0);
			pstmt.setInt(index++, entity.getIdEmpleado() != null? entity.getIdEmpleado() : 0);
			pstmt.setInt(index++, entity.getIdConceptoNOM() != null? entity.getIdConceptoNOM() : 0);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new EmpleadoConceptoNOMTO();
				consulta.setIdEmpleadoConceptoNOM(rs.getInt("idEmpleadoConceptoNOM"));
				consulta.setIdEmpleado(rs.getInt("idEmpleado"));
				consulta.setIdConceptoNOM(rs.getInt("idConceptoNOM"));
				consulta.setExpression(rs.getString("expression"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS insert(EmpleadoConceptoNOMTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int parameterIndex = 1;
		
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblempleadoconceptonom (idConceptoNOM, idEmpleado, expression) VALUES (?,?,?) ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			// setInt unboxes the Integer ids, so a null concept or employee id raises
			// NullPointerException; the catch below turns that into resultado 0 with the
			// null-pointer message.
			pstmt.setInt(parameterIndex++, entity.getIdConceptoNOM());
			pstmt.setInt(parameterIndex++, entity.getIdEmpleado());
			pstmt.setString(parameterIndex++, entity.getExpression());

			log.info(pstmt.toString());
			// The affected-row count becomes resultado; any later failure in this method
			// overwrites it with 0.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
						
			// The generated key is read as a long and narrowed to int for valor.
			rs = pstmt.getGeneratedKeys();
			
			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// This exception is caught by the handler just below, so a missing key reports
				// resultado 0 and the insert error message even though executeUpdate has already
				// run.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		}catch(SQLException e){
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}catch(NullPointerException e){
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally{
			try {
				// If getConnection or prepareStatement failed, pstmt or conn is still null and is
				// skipped.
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

	@Override
	public ResultadoWS update(EmpleadoConceptoNOMTO entity, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_UPDATE));
	}

	@Override
	public ResultadoWS delete(EmpleadoConceptoNOMTO entity, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// valor stays 0; resultado holds the affected-row count, which is 0 when no row has the
		// given id.
		resultadoWS.setValor(0);
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM tblempleadoconceptonom WHERE idEmpleadoConceptoNOM=? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// A null idEmpleadoConceptoNOM throws NullPointerException on unboxing; it is not
			// caught here, so it leaves the method once finally has closed whatever was opened.
			pstmt.setInt(1, entity.getIdEmpleadoConceptoNOM());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			// On SQL failure only the message changes; resultado is not set in this path.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		} finally {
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
	
	@Override
	public ResultadoWS deleteRelacionesPorEmpleado(int idEmpleado, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(0);
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM tblempleadoconceptonom WHERE idEmpleado=? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idEmpleado);

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		} finally {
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

	@Override
	public ArrayList<AfectacionVO> getConceptosPorEmpleadoComoAfectaciones(int idEmplaedo, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AfectacionVO consulta = null;
		ArrayList<AfectacionVO> resultado = new ArrayList<AfectacionVO>();
		
		try {
			StringBuilder sql = new StringBuilder();
			
			// The aliases (nombreConcepto, expressionCalculo, and the others) exist so the reads
			// below can tell apart columns that share a name across tables, such as the two
			// expression columns.
			sql.append("SELECT eco.idEmpleado,eco.idConceptoNOM,eco.expression,co.nombre AS nombreConcepto,co.clave AS claveConcepto,co.descripcion AS descripcionConcepto,co.idPerDedSAT,p.clave AS clavePerdedSAT,p.descripcion AS descripcionPerdedSAT,co.idTipoAfectacion,co.idCalculo,ca.nombre AS nombreCalculo,ca.idTipoCalculo, ca.expression AS expressionCalculo, ca.identificador ");
			sql.append("FROM tblempleadoconceptonom eco,tblconceptonom co,tblcalculo ca,tblperdedsat p ");
			// These are inner joins, so a link row is returned only when its concept, that
			// concept's calculation and its SAT perception/deduction row all exist.
			sql.append("WHERE eco.idEmpleado = ? AND eco.idConceptoNOM = co.idConceptoNOM AND co.idCalculo = ca.idCalculo AND co.idPerDedSAT = p.idPerdedSAT;");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idEmplaedo);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new AfectacionVO();
				consulta.setIdConcepto(rs.getInt("idConceptoNOM"));
				consulta.setNombreConcepto(rs.getString("nombreConcepto"));
				consulta.setExpression(rs.getString("expression"));
				consulta.setIdPerdedSAT(rs.getInt("idPerDedSAT"));
				consulta.setDescripcionPerdedSAT(rs.getString("descripcionPerdedSAT"));
				consulta.setIdTipoAfectacion(rs.getInt("idTipoAfectacion"));
				// The affectation name is derived from the id just read, so this call must stay
				// after setIdTipoAfectacion.
				consulta.setNombreAfectacion(TipoAfectacion.getStringFromId(consulta.getIdTipoAfectacion()));
				consulta.setIdCalculo(rs.getInt("idCalculo"));
				consulta.setNombreCalculo(rs.getString("nombreCalculo"));
				consulta.setIdTipoCalculo(rs.getInt("idTipoCalculo"));
				consulta.setExpressionCalculo(rs.getString("expressionCalculo"));
				consulta.setIdentificadorCalculo(rs.getString("identificador"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			// closeResources from AbstractDAO receives the result set, statement and connection;
			// on a failed query the caller receives the concepts collected so far.
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}

}
