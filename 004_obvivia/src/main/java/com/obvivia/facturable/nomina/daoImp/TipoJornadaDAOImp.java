/*
 * Reads rows of tblTiposJornada (id, name, description) through JDBC, and all three queries keep
 * only rows whose version is 2. Each method gets its own connection from the inherited
 * getConnection using the caller's session, runs one prepared statement, maps rows into
 * TipoJornadaTO objects and closes its resources in finally. The only field is the static logger.
 * A SQLException is logged and not rethrown, so callers receive null, or the rows read before the
 * failure.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.TipoJornadaTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.ReadOnlyGenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TipoJornadaDAOImp extends AbstractDAO implements ReadOnlyGenericDAO< TipoJornadaTO > {
	private static final Logger log = LoggerFactory.getLogger( TipoJornadaDAOImp.class );
	
	/**
	 * Returns the row with this id, or null when none matches or the query fails. id must be
	 * non-null because setInt unboxes it.
	 */
	@Override
	public TipoJornadaTO getById( Integer id, DBSessionTO session ) {
		Connection l_conn = null; 
		PreparedStatement l_stmt = null; 
    	ResultSet l_rs = null; 
    	TipoJornadaTO consulta = null; 

       	try {
       		StringBuilder strSQL = new StringBuilder();    		
       		strSQL.append("SELECT IdJornada, Nombre, Descripcion ");
       		strSQL.append("FROM tblTiposJornada ");
       		strSQL.append("WHERE version=2 ");
       		strSQL.append("AND IdJornada = ? ");
        	        	
       		l_conn = this.getConnection( session );		
       		l_stmt = l_conn.prepareStatement( strSQL.toString() );
       		
       		l_stmt.setInt( 1, id );
        			
       		log.info( l_stmt.toString() );
        		 		
       		l_rs = l_stmt.executeQuery();
        		
       		// Only the first row is mapped, and any further rows are ignored.
       		if ( l_rs.next() ) {

       			consulta = new TipoJornadaTO();

       			consulta.setIdJornada( l_rs.getInt("IdJornada") );
       			consulta.setNombre( l_rs.getString("Nombre") );
       			consulta.setDescripcion( l_rs.getString("Descripcion") );

       		}
        		
       	} catch(SQLException l_ex) { 
       		log.error(l_ex.getMessage()); 
       	} finally { 
       		try { 
       			// Closing happens in this order and stops at the first failure; objects that were
       			// never opened are skipped.
       			if ( l_rs != null ) l_rs.close(); 
       			if ( l_stmt != null ) l_stmt.close(); 
       			if ( l_conn != null ) l_conn.close(); 
       		} catch(SQLException l_ex) { 
       			log.error(l_ex.getMessage()); 
       		} 
        } 
    	return consulta;
	}
	
	/**
	 * Uses the TO as a filter. An id above 0 restricts the search to that id. A non-empty name or
	 * description must appear anywhere in its column. Null or empty fields add no restriction.
	 */
	@Override
	public ArrayList<TipoJornadaTO> getByEntity( TipoJornadaTO entity, DBSessionTO session) {
		
        Connection l_conn = null; 
		PreparedStatement l_stmt = null; 
    	ResultSet l_rs = null; 
    	TipoJornadaTO consulta = null; 
    	ArrayList<TipoJornadaTO> resultado = null;

    	//Variable para el índice de los parámetros de búsqueda
    	int index = 1;

       	try {
       		StringBuilder strSQL = new StringBuilder();    		
       		strSQL.append("SELECT IdJornada, Nombre, Descripcion ");
       		strSQL.append("FROM tblTiposJornada ");
       		strSQL.append("WHERE version=2 ");
       		// The bound value is the requested id or 0. With 0, the test 0 IN (IdJornada,0) is
       		// true for every row, so the filter is off. With 5, it holds only where IdJornada is
       		// 5.
       		strSQL.append("AND (?) IN (IdJornada,0) ");
       		strSQL.append("AND Nombre LIKE ? ");
       		strSQL.append("AND Descripcion LIKE ? ");
    		        	
       		l_conn = this.getConnection( session );		
       		l_stmt = l_conn.prepareStatement( strSQL.toString() );
       		
       		// Values are bound in placeholder order: id, then name, then description. A name of
       		// "Mat" becomes "%Mat%". A null or empty name becomes "%%", which matches any non-null
       		// value.
       		l_stmt.setInt( index++, ( ( entity.getIdJornada() != null && entity.getIdJornada().intValue() > 0 )?entity.getIdJornada():0 ) );
       		l_stmt.setString( index++, "%" + ( ( entity.getNombre() != null && !entity.getNombre().isEmpty() )?entity.getNombre():"" ) + "%" );
       		l_stmt.setString( index++, "%" + ( ( entity.getDescripcion() != null && !entity.getDescripcion().isEmpty() )?entity.getDescripcion():"" ) + "%" );
        			
       		log.info( l_stmt.toString() );
        		 		
       		l_rs = l_stmt.executeQuery();

        	// The list is created only after executeQuery. An error before this point returns
        	// null, while an error during reading returns the rows gathered so far.
        	resultado = new ArrayList<TipoJornadaTO>();		

       		while ( l_rs.next() ) {

       			consulta = new  TipoJornadaTO();

       			consulta.setIdJornada( l_rs.getInt("IdJornada") );
       			consulta.setNombre( l_rs.getString("Nombre") );
       			consulta.setDescripcion( l_rs.getString("Descripcion") );

       			resultado.add( consulta );    			

       		}
        		
       	} catch(SQLException l_ex) { 
       		log.error(l_ex.getMessage()); 
       	} finally { 
       		try { 
       			if ( l_rs != null ) l_rs.close(); 
       			if ( l_stmt != null ) l_stmt.close(); 
       			if ( l_conn != null ) l_conn.close(); 
       		} catch(SQLException l_ex) { 
       			log.error(l_ex.getMessage()); 
       		} 
        } 
    	return resultado;
	}
	
	/**
	 * Looks up a row by exact name among version 2 rows. Returns null when nothing matches or the
	 * query fails.
	 */
	public TipoJornadaTO getTipoJornadaByClave(String clave, DBSessionTO dbSessionTO) {
			Connection conn = null;
					
			PreparedStatement pst = null;
			ResultSet result = null;
			TipoJornadaTO regimen = null;
			try {
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT idJornada, nombre, descripcion ");
				sql.append("FROM tbltiposjornada  ");
				sql.append("WHERE nombre = ? ");
				sql.append(" AND version=2 ");
				conn = this.getConnection( dbSessionTO );	
				pst = conn.prepareStatement(sql.toString());
				
				pst.setString(1, clave);
				log.info( pst.toString() );
				
				result = pst.executeQuery();
				
				// Each matching row replaces regimen, so when several rows share the name, the
				// last one read is returned.
				while (result.next()) {
					regimen = new TipoJornadaTO();
					
					regimen.setIdJornada(result.getInt("idJornada"));
					regimen.setNombre(result.getString("nombre"));
					regimen.setDescripcion(result.getString("descripcion"));
				}
			} catch (SQLException ex) {
				log.error(ex.getMessage());
			} finally {
				try {
					if (result != null) result.close();
					if (pst != null) pst.close();
					if (conn != null) conn.close();
				} catch (SQLException ex2) {
					log.error(ex2.getMessage());
				}
			}
			return regimen;
	}

}
