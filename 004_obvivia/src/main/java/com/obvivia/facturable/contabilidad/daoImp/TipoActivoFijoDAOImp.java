/*
 * Reads and writes rows of tblTipoActivoFijo over JDBC, and each method opens its own connection
 * from the session through the inherited getConnection and releases it before returning. Both
 * readers map the same six columns into TipoActivoFijoTO and see only rows with activo = 1. Insert
 * stores every new row as active and returns its generated key, update rewrites the five data
 * columns by id, and delete only sets activo to 0, so a deleted row drops out of reads but stays
 * in the table. Write methods report the outcome in a ResultadoWS that holds a row count and a
 * bundle message, while readers log SQL errors and return whatever they had built.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.TipoActivoFijoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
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

public class TipoActivoFijoDAOImp extends AbstractDAO implements GenericDAO<TipoActivoFijoTO>{
	private static final Logger log = LoggerFactory.getLogger(TipoActivoFijoDAOImp.class);
	
	/**
	 * Only the first row of the result is mapped. When no active row matches, null is returned,
	 * and null is also returned after an SQLException because the error is only logged.
	 */
	@Override
	public TipoActivoFijoTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null; 
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		TipoActivoFijoTO consulta = null;
		try{
			 StringBuilder strSQL = new StringBuilder();
				// un id de 0 coincide con cualquier registro activo
				strSQL.append( "SELECT idTipoActivoFijo, clave, descripcion, pctDepCont, pctDedNor, pctDedInm " )
					  .append( "FROM tblTipoActivoFijo WHERE (?) in (idTipoActivoFijo,0) and activo = 1 ");
				conn = getConnection(session);
				pstmt = conn.prepareStatement( strSQL.toString());
				pstmt.setInt(1, id);
				// The bound statement is logged at info level before it runs, as in every method
				// here.
				log.info( pstmt.toString());
				rs = pstmt.executeQuery();
				// With id 0 several rows can match, and the query has no ORDER BY, so the database
				// decides which of them comes first.
				if( rs.next() ){
					consulta = new TipoActivoFijoTO();
					consulta.setIdTipoActivoFijo(rs.getInt("idTipoActivoFijo"));
					consulta.setClave(rs.getString("clave"));
					consulta.setDescripcion(rs.getString("descripcion"));
					consulta.setPctDepCont(rs.getBigDecimal("pctDepCont"));
					consulta.setPctDedNor(rs.getBigDecimal("pctDedNor"));
					consulta.setPctDedInm(rs.getBigDecimal("pctDedInm"));
				}
		}catch( SQLException e ){
			log.error(e.getMessage());
		}finally {
			// Runs on both the success path and the error path, so the result set, statement and
			// connection are handed back to the inherited helper either way.
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}

	/**
	 * Always returns a list, never null. The list is empty when nothing matches or the query
	 * fails, and a failure partway through reading keeps the rows already mapped.
	 */
	@Override
	public ArrayList<TipoActivoFijoTO> getByEntity(TipoActivoFijoTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		Connection  conn = null; 
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		TipoActivoFijoTO consulta = null;
		ArrayList<TipoActivoFijoTO> resultado = new ArrayList<TipoActivoFijoTO>();
		int index = 1;
		try{
			StringBuilder strSQL = new StringBuilder();
			// un id de 0 devuelve todos los registros activos
			strSQL.append( "SELECT idTipoActivoFijo, clave, descripcion, pctDepCont, pctDedNor, pctDedInm " )
				  .append( "FROM tblTipoActivoFijo WHERE (?) in (idTipoActivoFijo,0) and activo = 1 ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement( strSQL.toString());
			// A null id is bound as 0, which the WHERE clause turns into every active row. For
			// example, an entity with id 7 yields only active rows whose id is 7.
			pstmt.setInt(index++, entity.getIdTipoActivoFijo()!=null ? entity.getIdTipoActivoFijo(): 0 );
			log.info( pstmt.toString());
			rs = pstmt.executeQuery();
			while( rs.next() ){
				consulta = new TipoActivoFijoTO();
				consulta.setIdTipoActivoFijo(rs.getInt("idTipoActivoFijo"));
				consulta.setClave(rs.getString("clave"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setPctDepCont(rs.getBigDecimal("pctDepCont"));
				consulta.setPctDedNor(rs.getBigDecimal("pctDedNor"));
				consulta.setPctDedInm(rs.getBigDecimal("pctDedInm"));
				resultado.add(consulta);
			}
		}catch( SQLException e ){
			log.error(e.getMessage());
		}finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}

	/**
	 * Binds the entity's fields, forces activo to true, and asks the driver for generated keys so
	 * the new id can be returned in valor.
	 */
	@Override
	public ResultadoWS insert(TipoActivoFijoTO entity, DBSessionTO session) {
		Connection conn = null; 
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
				strSQL.append( "INSERT INTO tblTipoActivoFijo (clave, descripcion, pctDepCont, pctDedNor, pctDedInm, activo) " )
					  .append( "VALUES (?,?,?,?,?, ?)" );
					  conn= getConnection(session);
					  pstmt = conn.prepareStatement( strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
					  pstmt.setString(param++, entity.getClave());
					  pstmt.setString(param++, entity.getDescripcion());
					  pstmt.setBigDecimal(param++, entity.getPctDepCont());
					  pstmt.setBigDecimal(param++, entity.getPctDedNor());
					  pstmt.setBigDecimal(param++, entity.getPctDedInm());
					  pstmt.setBoolean(param++, true);
					  log.info( pstmt.toString());
					  // The row count and success message are set before the key is read. If the
					  // key is missing, the catch below overwrites them with 0 and the error
					  // message.
					  resultadoWS.setResultado(pstmt.executeUpdate());
					  resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
					  rs= pstmt.getGeneratedKeys();
					if (rs.next()) {
						// The generated key is read as a long and narrowed to int for valor.
						resultadoWS.setValor((int) rs.getLong(1));
					}else{
						log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
						// Thrown only to reach the SQLException catch below, which turns it into a
						// failed result.
						throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
					}
		}catch( SQLException e ){
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}catch( NullPointerException e ){
			if( pstmt != null ){
				log.error( pstmt.toString() );
			}
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			try{
				// Runs even when getConnection failed; whatever was never opened is skipped.
				if( pstmt != null ){
					pstmt.close();
				}
				if( conn != null ){
					conn.close();
				}
			}catch( Exception e ){
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Matches on idTipoActivoFijo without checking activo, so an inactive row can also be
	 * rewritten. resultado is the affected row count, which is 0 when no row has that id.
	 */
	@Override
	public ResultadoWS update(TipoActivoFijoTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null; 
		PreparedStatement pstmt = null; 
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
				strSQL.append( "UPDATE tblTipoActivoFijo SET clave=?, descripcion=?, pctDepCont=?, pctDedNor=?, pctDedInm=? " )
					  .append( "WHERE idTipoActivoFijo=? " );
					conn= getConnection(session);
					pstmt = conn.prepareStatement( strSQL.toString());
					pstmt.setString(param++, entity.getClave());
					pstmt.setString(param++, entity.getDescripcion());
					pstmt.setBigDecimal(param++, entity.getPctDepCont());
					pstmt.setBigDecimal(param++, entity.getPctDedNor());
					pstmt.setBigDecimal(param++, entity.getPctDedInm());
					// The id is unboxed for setInt, so a null id ends in the generic Exception
					// catch with the update error message.
					pstmt.setInt(param++, entity.getIdTipoActivoFijo());
					log.info( pstmt.toString());
					resultadoWS.setResultado(pstmt.executeUpdate());
					resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		}catch( SQLException e ){
			log.error( e.getMessage() );
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch( Exception e ){
			log.error( e.getMessage() );
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally {
			try {
				if( pstmt != null ){
					pstmt.close();
				}
				if( conn != null ){
					conn.close();
				}
			} catch (Exception e) {
				log.error( e.getMessage() );
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Soft delete: setting activo to 0 hides the row from getById and getByEntity while its data
	 * and id remain. valor stays 0 because no key is produced.
	 */
	@Override
	public ResultadoWS delete(TipoActivoFijoTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(0);
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblTipoActivoFijo SET activo=0 WHERE idTipoActivoFijo=? ");
			conn = getConnection(session);
			pstmt= conn.prepareStatement(sql.toString());
			pstmt.setInt(1, entity.getIdTipoActivoFijo());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		}catch( SQLException e ){
			// String.valueOf keeps this log call working when pstmt was never prepared, and prints
			// null in that case.
			log.error( e.getMessage() + " - "+String.valueOf(pstmt) , e );
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		}finally {
			try {
				if( pstmt != null ){
					pstmt.close();
				}
				if( conn != null ){
					conn.close();
				}
			} catch (SQLException e) {
				log.error( e.getMessage() , e );
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}
		return resultadoWS;
	}

}
