/*
 * Reads rows of tblTipoPercepcion (id, key, description, version and nominaOrdinaria) through JDBC
 * into TipoPercepcionTO objects. getById and getByClave see only version 2 rows, while getByEntity
 * searches all versions unless a version above 0 is supplied. Each call gets its own connection
 * from the inherited getConnection using the caller's session, runs one prepared statement and
 * closes its resources in finally. SQL errors are logged and not rethrown, so callers get null or
 * the rows read before the failure.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.TipoPercepcionTO;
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

public class TipoPercepcionDAOImp extends AbstractDAO implements ReadOnlyGenericDAO< TipoPercepcionTO > {
	
	private static final Logger log = LoggerFactory.getLogger( TipoPercepcionDAOImp.class );
	
	/**
	 * Returns the version 2 row with this id, including version and nominaOrdinaria. Returns null
	 * when none matches or the query fails. identificador must be non-null, since setInt unboxes
	 * it.
	 */
	@Override
	public TipoPercepcionTO getById( Integer identificador, DBSessionTO dbSessionTO ) {
		Connection l_conn = null; 
		PreparedStatement l_stmt = null; 
		ResultSet l_rs = null; 
		TipoPercepcionTO consulta = null; 

		try {
			StringBuilder strSQL = new StringBuilder();    		
			strSQL.append("SELECT idTipoPercepcion, clave, descripcion, version, nominaOrdinaria ");
			strSQL.append("FROM tblTipoPercepcion ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND idTipoPercepcion = ? ");

			l_conn = this.getConnection( dbSessionTO );		
			l_stmt = l_conn.prepareStatement( strSQL.toString() );

			l_stmt.setInt( 1, identificador );

			log.info( l_stmt.toString() );

			l_rs = l_stmt.executeQuery();

			// Only the first row is read.
			if ( l_rs.next() ) {

				consulta = new TipoPercepcionTO();

				consulta.setIdTipoPercepcion( l_rs.getInt("idTipoPercepcion") );
				consulta.setClave( l_rs.getString("clave"));
				consulta.setDescripcion( l_rs.getString("descripcion") );
				consulta.setVersion( l_rs.getInt("version") );
				consulta.setNominaOrdinaria( l_rs.getInt("nominaOrdinaria") );

			}

		} catch(SQLException l_ex) { 
			log.error(l_ex.getMessage()); 
		} finally { 
			try { 
				// A failure before the query can leave these null, so each is closed only if it was
				// opened.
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
	 * Searches with criteria as a filter. An id above 0 selects that id. A non-empty key or
	 * description must appear within its column. A version above 0 selects that version. Null or
	 * empty fields add no restriction.
	 */
	@Override
	public ArrayList<TipoPercepcionTO> getByEntity( TipoPercepcionTO criteria, DBSessionTO dbSessionTO ) {
		Connection l_conn = null; 
		PreparedStatement l_stmt = null; 
		ResultSet l_rs = null; 
		TipoPercepcionTO consulta = null; 
		ArrayList<TipoPercepcionTO> resultado = null;
		
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();    		
			strSQL.append("SELECT IdTipoPercepcion, Clave, Descripcion, version, nominaOrdinaria ");
			strSQL.append("FROM tblTipoPercepcion ");
			// With 0 bound, the IN test holds for every row. With 7 bound, it holds only where
			// IdTipoPercepcion is 7.
			strSQL.append("WHERE (?) IN (IdTipoPercepcion,0) ");
			strSQL.append("AND Clave LIKE ? ");
			strSQL.append("AND Descripcion LIKE ? ");
			
			// The same test is repeated at binding time, so the optional placeholder is appended
			// and filled together. A null, zero or negative version leaves the query unfiltered by
			// version.
			if ( criteria.getVersion() != null && criteria.getVersion().intValue() > 0 )
				strSQL.append("AND version = ? ");
			
			// Rows come back newest version first, then ordered by key within each version.
			strSQL.append("ORDER BY version DESC, clave ASC ");
    		
			l_conn = this.getConnection( dbSessionTO );		
			l_stmt = l_conn.prepareStatement( strSQL.toString() );

			l_stmt.setInt( index++, ( criteria.getIdTipoPercepcion() != null && criteria.getIdTipoPercepcion().intValue() > 0 )?criteria.getIdTipoPercepcion():0 );
			// A null or empty key or description becomes "%%", which matches any non-null value. A
			// NULL column never satisfies LIKE, so such rows are always excluded.
			l_stmt.setString( index++, "%" + ( ( criteria.getClave() != null && !criteria.getClave().isEmpty() )?criteria.getClave():"" ) + "%" );
			l_stmt.setString( index++, "%" + ( ( criteria.getDescripcion() != null && !criteria.getDescripcion().isEmpty() )?criteria.getDescripcion():"" ) + "%" );
			
			if ( criteria.getVersion() != null && criteria.getVersion().intValue() > 0 )
				l_stmt.setInt( index++, criteria.getVersion() );

			log.info( l_stmt.toString() );

			l_rs = l_stmt.executeQuery();

			// Built after the query runs. An error before this returns null, and an error while
			// reading returns a partial list.
			resultado = new ArrayList<TipoPercepcionTO>();		

			while ( l_rs.next() ) {

				consulta = new  TipoPercepcionTO();

				consulta.setIdTipoPercepcion( l_rs.getInt("IdTipoPercepcion") );
				consulta.setClave( l_rs.getString("Clave") );
				consulta.setDescripcion( l_rs.getString("Descripcion") );
				consulta.setVersion( l_rs.getInt("version") );
				consulta.setNominaOrdinaria( l_rs.getInt("nominaOrdinaria") );

				resultado.add( consulta );    			

			}

		} catch(SQLException l_ex) { 
			log.error(l_ex.getMessage()); 
		} finally { 
			try { 
				l_rs.close(); 
				l_stmt.close(); 
				l_conn.close(); 
			} catch(SQLException l_ex) { 
				log.error(l_ex.getMessage()); 
			} 
		} 
		return resultado;
	}
	
	/**
	 * Exact-key lookup among version 2 rows. Returns null when nothing matches or the query fails.
	 */
	public TipoPercepcionTO getByClave( String clave, DBSessionTO dbSessionTO ) {	
		Connection l_conn = null; 
		PreparedStatement l_stmt = null; 
		ResultSet l_rs = null; 
		TipoPercepcionTO consulta = null; 
		
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();    		
			strSQL.append("SELECT IdTipoPercepcion, Clave, Descripcion, version, nominaOrdinaria ");
			strSQL.append("FROM tblTipoPercepcion ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND Clave = ? ");
    		
			l_conn = this.getConnection( dbSessionTO );		
			l_stmt = l_conn.prepareStatement( strSQL.toString() );

			l_stmt.setString( index++, clave );

			log.info( l_stmt.toString() );

			l_rs = l_stmt.executeQuery();

			// Each row replaces the previous result, so with duplicate keys the last row read is
			// returned.
			while ( l_rs.next() ) {

				consulta = new  TipoPercepcionTO();

				consulta.setIdTipoPercepcion( l_rs.getInt("IdTipoPercepcion") );
				consulta.setClave( l_rs.getString("Clave") );
				consulta.setDescripcion( l_rs.getString("Descripcion") );
				consulta.setVersion( l_rs.getInt("version") );
				consulta.setNominaOrdinaria( l_rs.getInt("nominaOrdinaria") );

			}

		} catch(SQLException l_ex) { 
			log.error(l_ex.getMessage()); 
		} finally { 
			try { 
				l_rs.close(); 
				l_stmt.close(); 
				l_conn.close(); 
			} catch(SQLException l_ex) { 
				log.error(l_ex.getMessage()); 
			} 
		} 
		return consulta;
	}

}
