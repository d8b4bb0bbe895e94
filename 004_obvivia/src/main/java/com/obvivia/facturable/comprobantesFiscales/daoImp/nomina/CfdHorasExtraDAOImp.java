/*
 * Persists and reads overtime rows of a payroll complement in the tblCfdHorasExtra table, through
 * the GenericDAO contract. Each method opens its own connection from the DBSessionTO via
 * getConnection, binds the transfer object's fields to a prepared statement, and closes statement
 * and connection in its finally block, so calls share no state and need no order. Writes report
 * through a ResultadoWS (affected-row count, bundle message, generated id), while reads return the
 * object, a list or null and only log failures.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.nomina;

import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdHorasExtraTO;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from the shared logger, so one instance can serve concurrent calls, each with
 * its own session.
 */
public class CfdHorasExtraDAOImp extends AbstractDAO implements GenericDAO<CfdHorasExtraTO>{

	private static final Logger logger = LoggerFactory.getLogger(CfdHorasExtraDAOImp.class);
	
	@Override
	public ResultadoWS insert(CfdHorasExtraTO entity, DBSessionTO session) {
		Connection conn = null;
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
        
    	ResultadoWS resultadoWS = new ResultadoWS();
    	int parameterIndex = 1;
    	
    	try {
    		// The five placeholders are bound in column order by the incrementing parameterIndex,
    		// so reordering columns here means reordering the setter calls below.
    		StringBuilder strSQL = new StringBuilder ()
				.append ("INSERT INTO tblCfdHorasExtra (IdComplemento, dias, tipoHoras, horasExtra, ImportePagado) VALUES (?,?,?,?,?) ");
 			
    		conn = getConnection(session);
    		// RETURN_GENERATED_KEYS is needed so getGeneratedKeys below can hand back the new
    		// IdCfdHorasExtra.
    		pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
    		pstmt.setInt(parameterIndex++, entity.getIdComplemento());
    		pstmt.setInt(parameterIndex++, entity.getDias());
    		pstmt.setString(parameterIndex++, entity.getTipoHoras());
    		pstmt.setInt(parameterIndex++, entity.getHorasExtra());
    		pstmt.setBigDecimal(parameterIndex++, entity.getImportePagado());
			logger.info(pstmt.toString());
			
    		// Resultado holds the affected-row count, normally 1 for this single-row insert.
    		resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			// Obtenemos las llaves generadas por la insercion
			rs = pstmt.getGeneratedKeys();
			
			// Se extrae el id de no tener ese valor nos indica un error
			if(rs.next()){
				// The generated key is read as long and narrowed to int for valor.
				resultadoWS.setValor((int)rs.getLong(1));
			}else{
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown here so the catch below turns a missing key into resultado 0 and the
				// insert error message, even though the row was already written.
				throw new SQLException (ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally{
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage() + " - " + (pstmt != null? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(CfdHorasExtraTO entity, DBSessionTO session) {
		Connection conn = null;
    	PreparedStatement pstmt = null;
       
    	ResultadoWS resultadoWS = new ResultadoWS();
    	int parameterIndex = 1;
    	
    	try {
    		// Every column is rewritten, so the caller must pass a fully populated object; fields
    		// left unset are written as they are.
    		StringBuilder strSQL = new StringBuilder ()
				.append ("UPDATE tblCfdHorasExtra SET IdComplemento = ?, dias = ?, tipoHoras = ?, horasExtra = ?, ImportePagado = ? ")
				.append ("WHERE IdCfdHorasExtra = ? ");
 			
    		conn = getConnection(session);
    		pstmt = conn.prepareStatement(strSQL.toString());
    		pstmt.setInt(parameterIndex++, entity.getIdComplemento());
    		pstmt.setInt(parameterIndex++, entity.getDias());
    		pstmt.setString(parameterIndex++, entity.getTipoHoras());
    		pstmt.setInt(parameterIndex++, entity.getHorasExtra());
    		pstmt.setBigDecimal(parameterIndex++, entity.getImportePagado());
    		// The id goes last because it fills the WHERE placeholder after the five SET values.
    		pstmt.setInt(parameterIndex++, entity.getIdCfdHorasExtra());
			logger.info(pstmt.toString());
			
    		// A count of 0 here means no row had that IdCfdHorasExtra, not a failure.
    		resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage() + " - " + (pstmt != null? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete (CfdHorasExtraTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}
	
	@Override
	public CfdHorasExtraTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	
    	CfdHorasExtraTO consulta = null;
    	
		try {
			StringBuilder strSQL = new StringBuilder ()
				.append ("SELECT IdCfdHorasExtra, IdComplemento, dias, tipoHoras, horasExtra, ImportePagado ")
				.append ("FROM tblCfdHorasExtra ")
				.append ("WHERE IdCfdHorasExtra = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			if(rs.next()){
				consulta = new CfdHorasExtraTO();
				consulta.setIdCfdHorasExtra(rs.getInt("IdCfdHorasExtra"));
				consulta.setIdComplemento(rs.getInt("IdComplemento"));
				// JDBC column labels are matched case-insensitively, which is why "Dias" reads the
				// dias column selected above.
				consulta.setDias(rs.getInt("Dias"));
				consulta.setTipoHoras(rs.getString("TipoHoras"));
				consulta.setHorasExtra(rs.getInt("horasExtra"));
				consulta.setImportePagado(rs.getBigDecimal("ImportePagado"));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null? pstmt.toString() : ""), e);
		}finally{
			try {
				// Each resource is closed only if it was opened, so an early failure in
				// getConnection does not cause a second error here.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null? pstmt.toString() : ""), e);
			}
		}
    	
		return consulta;
	}

	@Override
	public ArrayList<CfdHorasExtraTO> getByEntity(CfdHorasExtraTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	
    	CfdHorasExtraTO consulta = null;
    	ArrayList<CfdHorasExtraTO> resultado = null;
    	int index = 1;
    	
		try {
			StringBuilder strSQL = new StringBuilder ()
				.append ("SELECT IdCfdHorasExtra, IdComplemento, dias, tipoHoras, horasExtra, ImportePagado ")
				.append ("FROM tblCfdHorasExtra ")
				.append ("WHERE (?) IN (IdComplemento,0) ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, entity.getIdComplemento());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query succeeds, which is what makes a failed
			// query return null rather than an empty list.
			resultado = new ArrayList<CfdHorasExtraTO>();
			
			while(rs.next()){
				consulta = new CfdHorasExtraTO();
				consulta.setIdCfdHorasExtra(rs.getInt("IdCfdHorasExtra"));
				consulta.setIdComplemento(rs.getInt("IdComplemento"));
				consulta.setDias(rs.getInt("Dias"));
				consulta.setTipoHoras(rs.getString("TipoHoras"));
				consulta.setHorasExtra(rs.getInt("horasExtra"));
				consulta.setImportePagado(rs.getBigDecimal("ImportePagado"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null? pstmt.toString() : ""), e);
		}finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null? pstmt.toString() : ""), e);
			}
		}
    	
		// Each element is a new object built per row, so callers may modify entries independently.
		return resultado;
	}
}
