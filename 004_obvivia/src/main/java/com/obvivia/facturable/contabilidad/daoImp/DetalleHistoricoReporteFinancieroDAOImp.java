/*
 * Stores and reads the detail rows of a historical financial report in table
 * tblDetalleHistoricoReporteFinanciero through JDBC. Each method opens its own connection from the
 * session with getConnection and closes it before returning. insert writes one row and returns the
 * generated key in a ResultadoWS. getByEntity and getByIdHistorico read rows filtered by history
 * id and dataset, where a bound 0 acts as a wildcard. deleteByIdHistorico removes all rows of one
 * history, while getById, update and delete always throw NotSupportedOperation.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.DetalleHistoricoReporteFinancieroDAO;
import com.obvivia.facturable.contabilidad.to.DetalleHistoricoReporteFinancieroTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetalleHistoricoReporteFinancieroDAOImp extends AbstractDAO implements DetalleHistoricoReporteFinancieroDAO{
	
	/**
	 * Used to log each prepared statement before it runs and each caught error with its stack
	 * trace.
	 */
	private static final Logger log=LoggerFactory.getLogger(DetalleHistoricoReporteFinancieroDAOImp.class);

	@Override
	public ResultadoWS insert(DetalleHistoricoReporteFinancieroTO entity,DBSessionTO session){
		
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		ResultadoWS resultadoWS=new ResultadoWS();
		StringBuilder sql=null;
		// Advances once per bound value, so the order of the set calls below must follow the
		// column order of the INSERT list.
		int parameterIndex=1;
		
		try{
			sql=new StringBuilder();
			sql.append("INSERT INTO tblDetalleHistoricoReporteFinanciero ");
			sql.append("(idHistorico,dataset,nivel,conMovimientos,descripcion,");
			sql.append("comentario,monto,acumulado,lineaSimple,lineaDoble,");
			sql.append("bold,vacio) ");
			// idDetalleHistorico is not in the column list, so its value comes back only through
			// the RETURN_GENERATED_KEYS request on the statement.
			sql.append("VALUES (?,?,?,?,? ,?,?,?,?,? ,?,?) ");
			conn=getConnection(session);
			pstmt=conn.prepareStatement(sql.toString(),Statement.RETURN_GENERATED_KEYS);
			// getIdHistorico and getDataset can return null (getByEntity tests them), and unboxing
			// a null into setInt throws NullPointerException, which the second catch turns into
			// resultado 0.
			pstmt.setInt(parameterIndex++, entity.getIdHistorico());
			pstmt.setInt(parameterIndex++, entity.getDataset());
			pstmt.setInt(parameterIndex++, entity.getNivel());
			pstmt.setBoolean(parameterIndex++, entity.getConMovimientos());
			// A null or empty description is stored as SQL NULL rather than an empty string;
			// otherwise the text passes through truncarPorNumeroCaracteres with a limit of 100
			// before binding.
			if(entity.getDescripcion()!=null&&entity.getDescripcion().length()>0){
				pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getDescripcion(),100));
			}else{
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			}
			if(entity.getComentario()!=null&&entity.getComentario().length()>0){
				pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getComentario(),100));
			}else{
				pstmt.setNull(parameterIndex++, Types.VARCHAR);
			}
			pstmt.setBigDecimal(parameterIndex++, entity.getMonto());
			pstmt.setBigDecimal(parameterIndex++, entity.getAcumulado());
			pstmt.setString(parameterIndex++, entity.getLineaSimple());
			pstmt.setString(parameterIndex++, entity.getLineaDoble());
			pstmt.setString(parameterIndex++, entity.getBold());
			pstmt.setString(parameterIndex++, entity.getVacio());
			log.info(pstmt.toString());
			// executeUpdate returns the number of rows written, 1 for this single-row insert, and
			// that count becomes resultado while the new key goes into valor.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			rs=pstmt.getGeneratedKeys();
			// When no key comes back, the SQLException thrown here is caught just below, so the
			// caller sees resultado 0 and the insert-error message even though executeUpdate has
			// already run.
			if(rs.next()){
				resultadoWS.setValor((int)rs.getLong(1));
			}else{
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		}catch(SQLException e){
			// pstmt is still null if getConnection or prepareStatement failed, and is then logged
			// as null.
			log.error(e.getMessage()+" - "+pstmt,e);
			// Callers read resultado 0 as failure; the mensaje carries the bundle text for the
			// kind of error.
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}catch(NullPointerException e){
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally{
			try{
				// A close is skipped when its pstmt or conn was never opened; a failure here
				// overwrites an earlier success with resultado 0.
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}catch(Exception e){
				log.error(e.getMessage(),e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
	
		return resultadoWS;
	}
	
	/**
	 * Always throws, so lookups must go through getByEntity or getByIdHistorico.
	 */
	@Override
	public DetalleHistoricoReporteFinancieroTO getById(Integer id,DBSessionTO session)throws NotSupportedOperation{
		
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_GET_BY_ID));
	}
	
	@Override
	public ArrayList<DetalleHistoricoReporteFinancieroTO> getByEntity(DetalleHistoricoReporteFinancieroTO entity,DBSessionTO session){
		Connection conn=null;
		PreparedStatement pstmt=null;	
		ResultSet rs=null;
		StringBuilder sql=null;
		DetalleHistoricoReporteFinancieroTO consulta=null;
		ArrayList<DetalleHistoricoReporteFinancieroTO> resultado=new ArrayList<DetalleHistoricoReporteFinancieroTO>();
		int parameterIndex=1;
		
		try{
			sql=new StringBuilder();
			sql.append("SELECT idDetalleHistorico, idHistorico, dataset, nivel, conMovimientos, ");
			sql.append("descripcion, comentario, monto, acumulado, lineaSimple, ");
			sql.append("lineaDoble, bold, vacio ");
			sql.append("FROM tbldetallehistoricoreportefinanciero ");
			// "(?) IN (idHistorico,0)" holds when the bound value equals the column or is itself
			// 0, so binding 0 lifts the filter; for example idHistorico 5 with dataset null binds
			// 5 and 0 and returns every dataset of history 5.
			sql.append("WHERE (?) IN (idHistorico,0) ");
			sql.append("AND (?) IN (dataset,0) ");
			sql.append("ORDER BY idDetalleHistorico, dataset ");
			conn=getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// Null or non-positive ids are mapped to 0, the wildcard of the WHERE clause, so an
			// empty entity returns the whole table.
			pstmt.setInt(parameterIndex++, entity.getIdHistorico()!=null&&entity.getIdHistorico()>0?entity.getIdHistorico():0);
			pstmt.setInt(parameterIndex++, entity.getDataset()!=null&&entity.getDataset()>0?entity.getDataset():0);
			log.info(pstmt.toString());
			rs=pstmt.executeQuery();
			while(rs.next()){
				consulta=new DetalleHistoricoReporteFinancieroTO();
				consulta.setIdDetalleHistorico(rs.getInt("idDetalleHistorico"));
				consulta.setIdHistorico(rs.getInt("idHistorico"));
				consulta.setDataset(rs.getInt("dataset"));
				consulta.setNivel(rs.getInt("nivel"));
				consulta.setConMovimientos(rs.getBoolean("conMovimientos"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setComentario(rs.getString("comentario"));
				consulta.setMonto(rs.getBigDecimal("monto"));
				consulta.setAcumulado(rs.getBigDecimal("acumulado"));
				consulta.setLineaSimple(rs.getString("lineaSimple"));
				consulta.setLineaDoble(rs.getString("lineaDoble"));
				consulta.setBold(rs.getString("bold"));
				consulta.setVacio(rs.getString("vacio"));
				resultado.add(consulta);
			}
		}catch(SQLException e){ 
			log.error(e.getMessage()+" - "+pstmt,e);
		} finally{
			try{
				// rs, pstmt or conn stay null if the query never ran, so each close is skipped
				// when its resource was never opened.
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - "+pstmt,e);
			}
		}
		return resultado;
	}
	
	/**
	 * idDatabase is bound against the dataset column. A nivel of 0 or less applies no level limit,
	 * and conMovmientos false applies no movement filter.
	 */
	public ArrayList<DetalleHistoricoReporteFinancieroTO> getByIdHistorico(Integer idHistorico,Integer idDatabase,int nivel,boolean conMovmientos,DBSessionTO session){
		Connection conn=null;
		PreparedStatement pstmt=null;	
		ResultSet rs=null;
		StringBuilder sql=null;
		DetalleHistoricoReporteFinancieroTO consulta=null;
		ArrayList<DetalleHistoricoReporteFinancieroTO> resultado=new ArrayList<DetalleHistoricoReporteFinancieroTO>();
		int parameterIndex=1;
		
		try{
			sql=new StringBuilder();
			sql.append("SELECT idDetalleHistorico, idHistorico, dataset, nivel, conMovimientos, ");
			sql.append("descripcion, comentario, monto, acumulado, lineaSimple, ");
			sql.append("lineaDoble, bold, vacio ");
			sql.append("FROM tbldetallehistoricoreportefinanciero ");
			sql.append("WHERE (?) IN (idHistorico,0) ");
			sql.append("AND (?) IN (dataset,0) ");
			// The extra placeholder exists only when nivel is positive, so the binding below must
			// test the same condition or every later parameter index shifts by one.
			if(nivel>0){
				sql.append("AND nivel <= ? ");
			}
			// conMovmientos true binds 1 and keeps only rows whose conMovimientos equals 1; false
			// binds -1, which always matches the second list element, so every row passes. For
			// example, nivel 2 with false returns all rows of levels up to 2.
			sql.append("AND (?) IN (conMovimientos,-1) ");
			// Sorted by dataset first, unlike getByEntity, so the rows of each dataset come out
			// together.
			sql.append("ORDER BY dataset, idDetalleHistorico ");
			conn=getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, idHistorico!=null&&idHistorico>0?idHistorico:0);
			pstmt.setInt(parameterIndex++, idDatabase!=null&&idDatabase>0?idDatabase:0);
			if(nivel>0){
				pstmt.setInt(parameterIndex++, nivel);
			}
			pstmt.setInt(parameterIndex++, conMovmientos?1:-1);
			log.info(pstmt.toString());
			rs=pstmt.executeQuery();
			while(rs.next()){
				consulta=new DetalleHistoricoReporteFinancieroTO();
				consulta.setIdDetalleHistorico(rs.getInt("idDetalleHistorico"));
				consulta.setIdHistorico(rs.getInt("idHistorico"));
				consulta.setDataset(rs.getInt("dataset"));
				consulta.setNivel(rs.getInt("nivel"));
				consulta.setConMovimientos(rs.getBoolean("conMovimientos"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setComentario(rs.getString("comentario"));
				consulta.setMonto(rs.getBigDecimal("monto"));
				consulta.setAcumulado(rs.getBigDecimal("acumulado"));
				consulta.setLineaSimple(rs.getString("lineaSimple"));
				consulta.setLineaDoble(rs.getString("lineaDoble"));
				consulta.setBold(rs.getString("bold"));
				consulta.setVacio(rs.getString("vacio"));
				resultado.add(consulta);
			}
		}catch(SQLException|NullPointerException e){
			log.error(e.getMessage()+" - "+pstmt,e);
		} finally{
			closeResources(rs,pstmt,conn);
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS update(DetalleHistoricoReporteFinancieroTO entity,DBSessionTO session)throws NotSupportedOperation{
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_UPDATE));
	}
	
	@Override
	public ResultadoWS delete(DetalleHistoricoReporteFinancieroTO entity,DBSessionTO session) throws NotSupportedOperation{
		// Always throws; removal works only per history through deleteByIdHistorico.
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_DELETE));
	}
	
	/**
	 * Removes all detail rows whose idHistorico matches. resultado is the number of rows removed,
	 * so 0 can mean either no matching rows or a failure, and only mensaje tells them apart.
	 */
	public ResultadoWS deleteByIdHistorico(Integer idHistorico,DBSessionTO session){
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultadoWS resultadoWS=new ResultadoWS();
		StringBuilder sql=null;
		int parameterIndex=1;
	
		try{
			sql=new StringBuilder();
			sql.append("DELETE FROM tbldetallehistoricoreportefinanciero ");
			sql.append("WHERE idHistorico=? ");
			conn=getConnection(session);
			pstmt=conn.prepareStatement(sql.toString());
			// A null idHistorico fails unboxing here, and the resulting NullPointerException is
			// caught by the general Exception handler below.
			pstmt.setInt(parameterIndex++, idHistorico);
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+pstmt,e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		}catch(Exception e){
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		}finally{
			try{
				// A failure while closing replaces the row count already stored with 0 and the
				// delete-error message.
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}catch(Exception e){
				log.error(e.getMessage(),e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}
	
}
