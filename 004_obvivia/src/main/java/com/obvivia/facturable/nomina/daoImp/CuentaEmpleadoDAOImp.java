/*
 * Maps tblCuentaEmpleado rows (idEmpleado, tipo, idConcepto, idCuentaContable) to CuentaEmpleadoTO
 * over JDBC, taking a connection from the session in each method and closing it in finally. Only
 * the filtered lookup and insert run SQL; getById, update and delete return null without touching
 * the database. Errors are logged by message only and become a null list for reads or a
 * ResultadoWS with resultado 0 for inserts.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.CuentaEmpleadoTO;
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

public class CuentaEmpleadoDAOImp extends AbstractDAO implements GenericDAO<CuentaEmpleadoTO>  {
	private static final Logger logger = LoggerFactory.getLogger(CuentaEmpleadoDAOImp.class);

	@Override
	public CuentaEmpleadoTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}

	/**
	 * Matches rows where each filter field equals its column or is 0, which acts as a wildcard.
	 * For example, tipo=2 with the other three fields 0 returns every row of tipo 2. All four
	 * fields are unboxed by setInt, so none may be null. Returns null, not an empty list, when no
	 * row matches or a SQLException occurs.
	 */
	@Override
	public ArrayList<CuentaEmpleadoTO> getByEntity(CuentaEmpleadoTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		CuentaEmpleadoTO consulta=null;
		ArrayList<CuentaEmpleadoTO> resultado=null;
		int index=1;
		try{
			StringBuilder strSQL=new StringBuilder();
			strSQL.append("SELECT idEmpleado, tipo, idConcepto, idCuentaContable FROM tblCuentaEmpleado ");
			strSQL.append("WHERE (?) IN (idEmpleado,0) ");
			strSQL.append("AND (?) IN (tipo,0) ");
			strSQL.append("AND (?) IN (idConcepto,0) ");
			strSQL.append("AND (?) IN (idCuentaContable,0) ");
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, entity.getIdEmpleado());
			pstmt.setInt(index++, entity.getTipo());
			pstmt.setInt(index++, entity.getIdConcepto());
			pstmt.setInt(index++, entity.getIdCuentaContable());
			logger.info(pstmt.toString());
			rs=pstmt.executeQuery();
			// isBeforeFirst is true only when the result holds at least one row, so the list is
			// created only then. With no rows the loop never runs and resultado stays null.
			if(rs.isBeforeFirst()){
				resultado=new ArrayList<CuentaEmpleadoTO>();
			}
			while(rs.next()){
				consulta=new CuentaEmpleadoTO();
				consulta.setIdConcepto(rs.getInt("idConcepto"));
				consulta.setTipo(rs.getInt("tipo"));
				consulta.setIdEmpleado(rs.getInt("idEmpleado"));
				consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
				resultado.add(consulta);
			}
		}catch(SQLException e){
			logger.error(e.getMessage());
		}finally {
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				conn.close();
			}catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Inserts one row and puts the generated key, narrowed from long to int, into valor. resultado
	 * is the insert count, or 0 if binding a null field, executing the insert or reading the key
	 * fails.
	 */
	@Override
	public ResultadoWS insert(CuentaEmpleadoTO entity, DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		ResultadoWS resultadoWS=new ResultadoWS();
		int parameterIndex=1;
		try{
			StringBuilder strSQL=new StringBuilder();
			strSQL.append("INSERT INTO tblCuentaEmpleado (idEmpleado, tipo, idConcepto, idCuentaContable) VALUES (?,?,?,?) ");
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdEmpleado());
			pstmt.setInt(parameterIndex++, entity.getTipo());
			pstmt.setInt(parameterIndex++, entity.getIdConcepto());
			pstmt.setInt(parameterIndex++, entity.getIdCuentaContable());

			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs=pstmt.getGeneratedKeys();
			// A missing generated key counts as a failure. The thrown SQLException is caught
			// below, where it overrides the success count and message just set.
			if(!rs.next()){
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
			resultadoWS.setValor((int)rs.getLong(1));
		}catch(SQLException e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}catch(NullPointerException e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				conn.close();
			}catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(CuentaEmpleadoTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}

	@Override
	public ResultadoWS delete(CuentaEmpleadoTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}
}
