/*
 * Reads and writes the tblconfigimpuestoempresa rows that link a company and a tax to two
 * accounting account ids. Each method opens its own connection through getConnection(session),
 * builds its SQL in a StringBuilder, binds parameters in placeholder order, logs the statement and
 * closes what it opened in a finally block. Read methods log SQL errors and return the list
 * gathered so far. Write methods report the affected row count and a bundle message in a
 * ResultadoWS. Update and delete find the row by the idEmpresa and idImpuesto pair, while getById
 * always throws.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.ConfigImpuestoEmpresaDAO;
import com.obvivia.facturable.empresa.to.ConfigImpuestoEmpresaTO;
import com.obvivia.facturable.empresa.vo.ConfigImpuestoEmpresaVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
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
 * DAO Implementation Class. Class that contains all the database operations to
 * get, insert, update or delete data from the tblconfigimpuestoempresa table for the
 * ConfigImpuestoEmpresa entities.
 */
public class ConfigImpuestoEmpresaDAOImp extends AbstractDAO implements ConfigImpuestoEmpresaDAO{
	/**
	 * All methods share this logger and log each prepared statement at info level before running
	 * it.
	 */
	private static Logger log = LoggerFactory.getLogger(ConfigImpuestoEmpresaDAOImp.class);	

	/**
	@see ConfigImpuestoEmpresaDAO#getById(Integer, DBSessionTO)
	 */
	@Override
	public ConfigImpuestoEmpresaTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		// Lookup by a single id is refused outright, so callers must use getByEntity or
		// getImpuestosEmpresaByIdEmpresa instead.
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_GET_BY_ID));
	}
	
	/**
	@see ConfigImpuestoEmpresaDAO#getImpuestosEmpresaByIdEmpresa(DBSessionTO)
	 */
	@Override
	public ArrayList<ConfigImpuestoEmpresaVO> getImpuestosEmpresaByIdEmpresa(DBSessionTO session) {
		// The company filter comes from the session, not from an argument, so the result always
		// covers the session's current company.
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		ConfigImpuestoEmpresaVO consulta=null;
		ArrayList<ConfigImpuestoEmpresaVO> resultado= new ArrayList<ConfigImpuestoEmpresaVO>();
		StringBuilder sql;
		int index=1;
		
		try {
			sql = new StringBuilder();
			
			
			// LEFT JOINs keep a config row even when its tax or either account has no match; the
			// joined text columns then come back null while the config ids are still filled.
			sql.append("SELECT c.idEmpresa, c.idImpuesto, c.idCuentaContableA, c.idCuentaContableAP, i.descripcion, i.impuesto, i.tasa, cca.nombre, cca.noCuenta, ccap.nombre, ccap.noCuenta ");
			sql.append("FROM tblconfigimpuestoempresa c ");
			sql.append("LEFT JOIN tblimpuesto i ON i.IdImpuesto=c.idImpuesto ");
			sql.append("LEFT JOIN tblcuentacontable cca ON cca.idCuenta = c.idCuentaContableA ");
			sql.append("LEFT JOIN tblcuentacontable ccap ON ccap.idCuenta = c.idCuentaContableAP ");
			sql.append("WHERE c.idEmpresa = ?");
			
			
			conn=getConnection(session);
			pstmt=conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while(rs.next()) {
				consulta=new ConfigImpuestoEmpresaVO();
				
				// getInt returns 0 for a SQL NULL, so an account stored as NULL by insert or
				// update reads back as 0 here.
				consulta.setIdEmpresa(rs.getInt("c.idEmpresa"));
				consulta.setIdImpuesto(rs.getInt("c.idImpuesto"));
				consulta.setIdCuentaContableA(rs.getInt("c.idCuentaContableA"));
				consulta.setIdCuentaContableAP(rs.getInt("c.idCuentaContableAP"));
				consulta.setNombreImpuesto(rs.getString("i.descripcion"));
				consulta.setNombreCortoImpuesto(rs.getString("i.impuesto"));
				consulta.setNombreCuentaContableA(rs.getString("cca.nombre"));
				consulta.setNoCuentaCuentaContableA(rs.getString("cca.noCuenta"));
				consulta.setNombreCuentaContableAP(rs.getString("ccap.nombre"));
				consulta.setNoCuentaCuentaContableAP(rs.getString("ccap.noCuenta"));
				// Unlike the other columns, tasa is read by its bare column label rather than with
				// a table prefix.
				consulta.setTasa(rs.getBigDecimal("tasa"));
				consulta.setExistente(true);
				
				// No rows leaves the list empty rather than null.
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			// On failure the method still returns the list, which holds any rows read before the
			// error.
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
		}finally {
			// Resources close in reverse order of opening, and each one is null-checked because
			// the failure may have come before it was created.
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			}
		}
	 	
		return resultado;
	}

	/**
	@see ConfigImpuestoEmpresaDAO#getByEntity(ConfigImpuestoEmpresaTO, DBSessionTO)
	 */
	@Override
	public ArrayList<ConfigImpuestoEmpresaTO> getByEntity(ConfigImpuestoEmpresaTO entity, DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		ConfigImpuestoEmpresaTO consulta=null;
		ArrayList<ConfigImpuestoEmpresaTO> resultado= new ArrayList<ConfigImpuestoEmpresaTO>();
		StringBuilder sql;
		int index=1;
		
		try {
			sql = new StringBuilder();		
			
			// Only the four key and account columns are selected, with no joins, so the returned
			// TOs carry ids only.
			sql.append("SELECT c.idEmpresa, c.idImpuesto, c.idCuentaContableA, c.idCuentaContableAP ");
			sql.append("FROM tblconfigimpuestoempresa c ");
			// "(?) IN (col,0)" matches when the argument equals the column or the argument is 0,
			// so 0 acts as a wildcard; for example idEmpresa 5 with a null idImpuesto binds 5 and
			// 0 and returns every tax config of company 5.
			sql.append("WHERE (?) IN (c.idEmpresa,0) AND (?) IN (c.idImpuesto,0) ");
			
			conn=getConnection(session);
			pstmt=conn.prepareStatement(sql.toString());
			// A null field becomes 0, which selects every value for that column through the
			// wildcard above.
			pstmt.setInt(index++, (entity.getIdEmpresa()!=null?entity.getIdEmpresa():0));
			pstmt.setInt(index++, (entity.getIdImpuesto()!=null?entity.getIdImpuesto():0));
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while(rs.next()) {
				consulta=new ConfigImpuestoEmpresaTO();
				
				consulta.setIdEmpresa(rs.getInt("c.idEmpresa"));
				consulta.setIdImpuesto(rs.getInt("c.idImpuesto"));
				consulta.setIdCuentaContableA(rs.getInt("c.idCuentaContableA"));
				consulta.setIdCuentaContableAP(rs.getInt("c.idCuentaContableAP"));
				
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
		}finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			}
		}
	 	
		return resultado;
	}
	
	/**
	@see ConfigImpuestoEmpresaDAO#insert(ConfigImpuestoEmpresaTO, DBSessionTO)
	 */
	@Override
	public ResultadoWS insert(ConfigImpuestoEmpresaTO entity, DBSessionTO session) {		
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;		
		StringBuilder strSQL;		
		ResultadoWS resultado= new ResultadoWS();
		
		int index=1;
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblconfigimpuestoempresa (idEmpresa, idImpuesto, idCuentaContableA, idCuentaContableAP) " +
				"VALUES (?,?,?,?) ");
			
			conn=getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
			// The ids are unboxed here, so a null entity, idEmpresa or idImpuesto throws
			// NullPointerException, which the second catch handles.
			pstmt.setInt(index++, entity.getIdEmpresa());
			pstmt.setInt(index++, entity.getIdImpuesto());
			
			// A null or non-positive account id is stored as SQL NULL; for example 0 becomes NULL
			// and reads back as 0 in the getters above.
			if( entity.getIdCuentaContableA()!=null && entity.getIdCuentaContableA()> 0 ){
				pstmt.setInt(index++, entity.getIdCuentaContableA());
			} else {
				pstmt.setNull(index++, Types.INTEGER);
			}
			
			if( entity.getIdCuentaContableAP()!=null && entity.getIdCuentaContableAP()> 0 ){
				pstmt.setInt(index++, entity.getIdCuentaContableAP());
			} else {
				pstmt.setNull(index++, Types.INTEGER);
			}
			
			log.info(pstmt.toString());
			// executeUpdate returns the number of inserted rows, which is 1 on success.
			resultado.setResultado(pstmt.executeUpdate());

			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e+"ConfigImpuestoEmpresaTO: "+(entity!=null?entity.toString():null), e);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
				// A failure while closing overrides an earlier success, setting the result to 0
				// and the message to the insert error, even if the row was written.
				resultado.setResultado(0);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}		
		}
		return resultado;
	}
	
	/**
	@see ConfigImpuestoEmpresaDAO#update(ConfigImpuestoEmpresaTO, DBSessionTO)
	 */
	@Override
	public ResultadoWS update(ConfigImpuestoEmpresaTO entity, DBSessionTO session) {	

		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultadoWS resultadoWS=new ResultadoWS();
		StringBuilder sql;
		int parameterIndex=1;
		
		try {
			sql=new StringBuilder();
			// Only the two account columns change, and the company and tax pair in the WHERE
			// clause selects the row.
			sql.append("UPDATE tblconfigimpuestoempresa SET idCuentaContableA=?, idCuentaContableAP=? ");
			sql.append("WHERE idEmpresa=? AND idImpuesto=? ");
			
			conn=getConnection(session);
			pstmt=conn.prepareStatement(sql.toString());
			// Binding order must follow the placeholders: the two account ids first, then
			// idEmpresa and idImpuesto for the WHERE clause.
			if( entity.getIdCuentaContableA()!=null && entity.getIdCuentaContableA()> 0 ){
				pstmt.setInt(parameterIndex++, entity.getIdCuentaContableA());
			} else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			
			if( entity.getIdCuentaContableAP()!=null && entity.getIdCuentaContableAP()> 0 ){
				pstmt.setInt(parameterIndex++, entity.getIdCuentaContableAP());
			} else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			
			pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdImpuesto());
									
			log.info(pstmt.toString());

			// The result is 0 when no row has this company and tax pair, and the message still
			// reads as success.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				// If getConnection threw, pstmt and conn are null, so close throws and the catch
				// below sets the error result again.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	
	/**
	@see ConfigImpuestoEmpresaDAO#delete(ConfigImpuestoEmpresaTO, DBSessionTO)
	 */
	@Override
	public ResultadoWS delete(ConfigImpuestoEmpresaTO entity, DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		StringBuilder strSQL;
		ResultadoWS resultado= new ResultadoWS();
		
		try {
			strSQL = new StringBuilder();
			// The company and tax pair selects the rows to remove, and nothing else narrows the
			// delete.
			strSQL.append("DELETE FROM tblconfigimpuestoempresa WHERE idEmpresa=? AND idImpuesto=?");
			
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdEmpresa());
			pstmt.setInt(2, entity.getIdImpuesto());
			log.info(pstmt.toString());
			// A result of 0 means no row matched, while the success message is still set.
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			// Only the message is logged here, without the stack trace.
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				// As in update, the close calls are not null-checked, so a failed connection lands
				// in this catch and the result becomes 0.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
				resultado.setResultado(0);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultado;
	}
	
}
