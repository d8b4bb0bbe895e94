/*
 * Reads tariff-fraction rows from tblFraccionArancelaria over JDBC, using the connection given by
 * the inherited getConnection. One method fetches a single row by exact code, and the other
 * collects rows whose code contains some text. Both map the same columns onto
 * FraccionArancelariaTO, open and close their own connection on each call, and log any
 * SQLException instead of throwing it.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FraccionArancelariaDAOImp extends FAdminAbstractDAO {

	private static final Logger logger = LoggerFactory.getLogger( CodigoPaisDAOImp.class );
	
	public FraccionArancelariaDAOImp() {
		super();
	}
	
	/**
	 * Returns the row whose code equals the argument exactly, or null when nothing matches or the
	 * query fails.
	 */
	public FraccionArancelariaTO existe( String fraccionArancelaria){
		Connection conn = null; 
        PreparedStatement pstmt = null; 
        ResultSet rs = null;
		StringBuilder strSQL;
		FraccionArancelariaTO resultado=null;
		try
		{
			strSQL = new StringBuilder();
			strSQL.append( "SELECT idFraccionArancelaria, fraccionArancelaria, descripcion, criterio, unidad,");
			strSQL.append(" imp, exp, fiVigencia, ffVigencia ");
			strSQL.append( "FROM tblFraccionArancelaria " );
			strSQL.append( "WHERE fraccionArancelaria = ? " );
			
			conn = getConnection();
			pstmt = conn.prepareStatement( strSQL.toString() );
			
			pstmt.setString( 1, fraccionArancelaria );
			logger.info( pstmt.toString() ); 
			rs 		= pstmt.executeQuery();
			// Only one call to next is made, so if the code appears on several rows, only the
			// first one returned is used.
			if( rs.next() ){
				resultado = new FraccionArancelariaTO();
				resultado.setFraccionArancelaria( rs.getString( "fraccionArancelaria" ) );
				resultado.setDescripcion( rs.getString( "descripcion") );
				resultado.setCriterio( rs.getString( "criterio") );
				resultado.setUnidad( rs.getString( "unidad") );
				resultado.setImp( rs.getString( "imp") );
				resultado.setExp( rs.getString( "exp") );
				resultado.setFiVigencia( rs.getDate( "fiVigencia" ));
				resultado.setFfVigencia( rs.getDate( "ffVigencia" ));
			}
		}
		catch( SQLException e ){
			logger.error( e.getMessage(), e );
			
		}finally{
			try{
				if( rs != null ) rs.close();
				if( pstmt != null ) pstmt.close();
				if( conn != null ) conn.close();
			}
			catch( SQLException ex ){
				logger.error( ex.getMessage(), ex );
			}	
		}
		return resultado;		
	}
	
	
	/**
	 * Returns null, not an empty list, when no row matches or the query fails before the first row
	 * is read.
	 */
	public List<FraccionArancelariaTO> searchFracciones( String fraccionArancelaria ){
		Connection conn = null; 
        PreparedStatement pstmt = null; 
        ResultSet rs = null;
		StringBuilder strSQL;
		List<FraccionArancelariaTO> resultado=null;
		try
		{
			strSQL = new StringBuilder();
			strSQL.append( "SELECT idFraccionArancelaria, fraccionArancelaria, descripcion, criterio, unidad,");
			strSQL.append(" imp, exp, fiVigencia, ffVigencia ");
			strSQL.append( "FROM tblFraccionArancelaria " );
			strSQL.append( "WHERE fraccionArancelaria like ? " );
			
			conn = getConnection();
			pstmt = conn.prepareStatement( strSQL.toString() );
			
			// Wraps the text in % wildcards for a contains match, so "0101" becomes "%0101%". A
			// null argument becomes "%%", which matches every row with a non-null code. Any % or _
			// typed by the caller also acts as a wildcard.
			pstmt.setString( 1, "%" + (fraccionArancelaria!=null?fraccionArancelaria:"") + "%"  );
			logger.info( pstmt.toString() ); 
			rs 		= pstmt.executeQuery();
			while( rs.next() ){
			    FraccionArancelariaTO to = new FraccionArancelariaTO();
				to.setFraccionArancelaria( rs.getString( "fraccionArancelaria" ) );
				to.setDescripcion( rs.getString( "descripcion") );
				to.setCriterio( rs.getString( "criterio") );
				to.setUnidad( rs.getString( "unidad") );
				to.setImp( rs.getString( "imp") );
				to.setExp( rs.getString( "exp") );
				to.setFiVigencia( rs.getDate( "fiVigencia" ));
				to.setFfVigencia( rs.getDate( "ffVigencia" ));
				// The list is created only when the first row arrives, which is why an empty
				// result comes back as null.
				if( resultado == null ){
					resultado = new ArrayList<FraccionArancelariaTO>();
				}
				
				resultado.add(to );
			}
		}
		catch( SQLException e ){
			logger.error( e.getMessage(), e );
			
		}finally{
			try{
				if( rs != null ) rs.close();
				if( pstmt != null ) pstmt.close();
				if( conn != null ) conn.close();
			}
			catch( SQLException ex ){
				logger.error( ex.getMessage(), ex );
			}	
		}
		return resultado;		
	}
}
