/*
 * Reads and writes rows of the tblCfdMercancias table, mapping each row's eight columns to and
 * from a CfdMercanciaTO. Every method gets its own connection from the session through
 * getConnection, runs one prepared statement and closes its handles in a finally block, so calls
 * share no state apart from the static logger. The read methods catch SQL failures, log only the
 * message and return without rethrowing. The write methods instead return a ResultadoWS whose
 * resultado holds the affected row count, or 0 on failure, with a message looked up in the DAO
 * resource bundle.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior.CfdMercanciaDAO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdMercanciaTO;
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
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdMercanciaDAOImp extends AbstractDAO implements CfdMercanciaDAO{

	/**
	 * Shared by all methods: each statement text is logged at info level before it runs, and
	 * errors are logged by message only, without the stack trace.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CfdMercanciaDAOImp.class);
	
	/**
	 * Looks up one row by primary key and returns null when nothing matches, because consulta
	 * starts as null and is created only inside the rs.next() branch.
	 */
	@Override
	public CfdMercanciaTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL;
		CfdMercanciaTO consulta = null;
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT IdMercancia, IdComplemento, noIdentificacion, fraccionArancelaria, cantidadAduana, unidadAduana, valorUnitarioAduana, valorDolares ");
			strSQL.append("FROM tblCfdMercancias WHERE IdMercancia = ? ");
			
			conn = getConnection( session );
			
			pstmt = conn.prepareStatement( strSQL.toString() );
			
			pstmt.setInt( 1 , id );
			
			logger.info( pstmt.toString() );
			
			rs = pstmt.executeQuery();
			
			// Only the first row is read; any further rows are ignored.
			if( rs.next() ){
				consulta = new CfdMercanciaTO();
				
				consulta.setIdMercancia( rs.getInt( "IdMercancia" ) );
				consulta.setIdComplemento( rs.getInt( "IdComplemento" ) );
				consulta.setNoIdentificacion( rs.getString( "noIdentificacion" ) );
				consulta.setFraccionArencelaria( rs.getString( "fraccionArancelaria" ) );
				consulta.setCantidadAduana( rs.getBigDecimal( "cantidadAduana" ) );
				consulta.setUnidadAduana( rs.getString( "unidadAduana" ) );
				consulta.setValorUnitarioAduana( rs.getBigDecimal( "valorUnitarioAduana" ) );
				consulta.setValorDolares( rs.getBigDecimal( "valorDolares" ) );
			}
		} catch ( SQLException sqle ) {
			logger.error( sqle.getMessage() );
		} finally {
			try {
				// These closes run even when the connection or statement was never obtained, so
				// each handle is checked for null before it is closed.
				if( rs != null ) rs.close();
				if( pstmt != null ) pstmt.close();
				if( conn != null ) conn.close();
			} catch (SQLException sqle) {
				logger.error( sqle.getMessage() );
			}
		}
		
		return consulta;
	}

	/**
	 * Only the entity's idComplemento is used as the filter, and every other field is ignored.
	 * With no matching rows the result is null rather than an empty list.
	 */
	@Override
	public ArrayList<CfdMercanciaTO> getByEntity(CfdMercanciaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL;
		CfdMercanciaTO consulta = null;
		ArrayList<CfdMercanciaTO> resultado = null; 
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT IdMercancia, IdComplemento, noIdentificacion, fraccionArancelaria, cantidadAduana, unidadAduana, valorUnitarioAduana, valorDolares ");
			strSQL.append("FROM tblCfdMercancias WHERE idComplemento = ? ");
			
			conn = getConnection( session );
			
			pstmt = conn.prepareStatement( strSQL.toString() );
			
			pstmt.setInt( 1, entity.getIdComplemento() );
			
			logger.info( pstmt.toString() );
			
			rs = pstmt.executeQuery();
			
			// isBeforeFirst is true only when the cursor sits before at least one row. So an empty
			// result leaves resultado null, and the while loop below never runs, which keeps add
			// from being reached on a null list.
			if( rs.isBeforeFirst() )
				resultado = new ArrayList<>();
			
			while( rs.next() ){
				// A fresh object is built on each pass. Reusing one instance would make every list
				// entry point at the last row read.
				consulta = new CfdMercanciaTO();
				
				consulta.setIdMercancia( rs.getInt( "IdMercancia" ) );
				consulta.setIdComplemento( rs.getInt( "IdComplemento" ) );
				consulta.setNoIdentificacion( rs.getString( "noIdentificacion" ) );
				consulta.setFraccionArencelaria( rs.getString( "fraccionArancelaria" ) );
				consulta.setCantidadAduana( rs.getBigDecimal( "cantidadAduana" ) );
				consulta.setUnidadAduana( rs.getString( "unidadAduana" ) );
				consulta.setValorUnitarioAduana( rs.getBigDecimal( "valorUnitarioAduana" ) );
				consulta.setValorDolares( rs.getBigDecimal( "valorDolares" ) );
				
				resultado.add( consulta );
			}
		} catch ( SQLException sqle ) {
			logger.error( sqle.getMessage() );
		} finally {
			try {
				if( rs != null ) rs.close();
				if( pstmt != null ) pstmt.close();
				if( conn != null ) conn.close();
			} catch (SQLException sqle) {
				logger.error( sqle.getMessage() );
			}
		}
		
		return resultado;
	}

	/**
	 * Inserts a row without IdMercancia, letting the database generate it, and returns that key in
	 * valor. For example, a successful insert yields resultado 1, the insert-ok message and valor
	 * set to the new id.
	 */
	@Override
	public ResultadoWS insert(CfdMercanciaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblCfdMercancias (IdComplemento, noIdentificacion, fraccionArancelaria, cantidadAduana, unidadAduana, valorUnitarioAduana, valorDolares) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?)"); 
			
			conn = getConnection( session );
			
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to hand back the
			// generated IdMercancia.
			pstmt = conn.prepareStatement( strSQL.toString(), Statement.RETURN_GENERATED_KEYS );
			
			// parameterIndex follows the column order of the INSERT list, from 1 to 7. Adding or
			// reordering a column means changing both in step.
			pstmt.setInt( parameterIndex++, entity.getIdComplemento() );
			pstmt.setString( parameterIndex++, entity.getNoIdentificacion() );
			pstmt.setString( parameterIndex++, entity.getFraccionArencelaria() );
			pstmt.setBigDecimal( parameterIndex++, entity.getCantidadAduana() );
			pstmt.setString( parameterIndex++, entity.getUnidadAduana() );
			pstmt.setBigDecimal( parameterIndex++, entity.getValorUnitarioAduana() );
			pstmt.setBigDecimal( parameterIndex++, entity.getValorDolares() );
			
			logger.info( pstmt.toString() );
			
			resultadoWS.setResultado( pstmt.executeUpdate() );
			resultadoWS.setMensaje( ResourceBundleUtil.getString( DaosBundle.INSERT_OK_GENERIC ) );
			
			rs = pstmt.getGeneratedKeys();
			
			if( rs.next() ){
				resultadoWS.setValor( (int) rs.getLong( 1 ) );
			} else {
				logger.error( ResourceBundleUtil.getString( DaosBundle.INSERT_ERROR_GENERIC ) );
				throw new SQLException( ResourceBundleUtil.getString( DaosBundle.GET_ID_ERROR_GENERIC ) );
			}
		} catch ( SQLException sqle ) {
			resultadoWS.setResultado( 0 );
			resultadoWS.setMensaje( ResourceBundleUtil.getString( DaosBundle.INSERT_ERROR_GENERIC ) );
			
			logger.error( sqle.getMessage() );
		} catch ( NullPointerException npe ){
			resultadoWS.setResultado( 0 );
			resultadoWS.setMensaje( ResourceBundleUtil.getString( DaosBundle.NULL_POINTER_ERROR_GENERIC ) );
			
			logger.error( npe.getMessage() );
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				resultadoWS.setResultado( 0 );
				resultadoWS.setMensaje( ResourceBundleUtil.getString( DaosBundle.INSERT_ERROR_GENERIC ) );
				
				logger.error( e.getMessage() );
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Overwrites the six data columns of the row whose IdMercancia matches the entity and leaves
	 * IdComplemento unchanged. resultado is the count of rows changed, so 0 comes both from an
	 * unmatched id and from a failure, and only the message tells them apart.
	 */
	@Override
	public ResultadoWS update(CfdMercanciaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuilder strSQL;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			strSQL = new StringBuilder();
			strSQL.append("UPDATE tblCfdMercancias SET noIdentificacion = ?, fraccionArancelaria = ?, cantidadAduana = ?, unidadAduana = ?, valorUnitarioAduana = ?, valorDolares = ? ");
			strSQL.append("WHERE IdMercancia = ? ");
			
			conn = getConnection( session );
			
			pstmt = conn.prepareStatement( strSQL.toString() );
			
			pstmt.setString( parameterIndex++, entity.getNoIdentificacion() );
			pstmt.setString( parameterIndex++, entity.getFraccionArencelaria() );
			pstmt.setBigDecimal( parameterIndex++, entity.getCantidadAduana() );
			pstmt.setString( parameterIndex++, entity.getUnidadAduana() );
			pstmt.setBigDecimal( parameterIndex++, entity.getValorUnitarioAduana() );
			pstmt.setBigDecimal( parameterIndex++, entity.getValorDolares() );
			
			// The key is bound last because its placeholder is the seventh, in the WHERE clause
			// after the six SET columns.
			pstmt.setInt( parameterIndex++, entity.getIdMercancia() );
			
			logger.info( pstmt.toString() );
			
			resultadoWS.setResultado( pstmt.executeUpdate() );
			resultadoWS.setMensaje( ResourceBundleUtil.getString( DaosBundle.UPDATE_OK_GENERIC ) );
		} catch ( SQLException sqle ) {
			resultadoWS.setResultado( 0 );
			resultadoWS.setMensaje( ResourceBundleUtil.getString( DaosBundle.UPDATE_ERROR_GENERIC ) );
			
			logger.error( sqle.getMessage() );
		} catch ( Exception e ) {
			resultadoWS.setResultado( 0 );
			resultadoWS.setMensaje( ResourceBundleUtil.getString( DaosBundle.UPDATE_ERROR_GENERIC ) );
			
			logger.error( e.getMessage() );
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				resultadoWS.setResultado( 0 );
				resultadoWS.setMensaje( ResourceBundleUtil.getString( DaosBundle.UPDATE_ERROR_GENERIC ) );
				
				logger.error( e.getMessage() );
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(CfdMercanciaTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}

}
