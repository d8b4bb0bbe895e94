/*
 * Reads rows of tbltipootropago (id, key, description, version) through JDBC into TipoOtroPagoTO
 * objects. getById and getByClave see only version 2 rows, while getByEntity searches all versions
 * unless a version above 0 is given. Each call opens its own connection through the inherited
 * getConnection with the caller's session, runs one prepared statement and closes its resources in
 * finally. SQL errors are only logged, so callers receive null or whatever rows were read before
 * the failure.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.TipoOtroPagoTO;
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

public class TipoOtroPagoDAOImp extends AbstractDAO implements ReadOnlyGenericDAO<TipoOtroPagoTO> {
	
	private static final Logger log = LoggerFactory.getLogger( TipoOtroPagoDAOImp.class );
	
	/**
	 * Returns the version 2 row with this id, or null if there is none or the query fails.
	 * identificador must be non-null since setInt unboxes it.
	 */
	@Override
	public TipoOtroPagoTO getById( Integer identificador, DBSessionTO dbSessionTO) {
		Connection l_conn = null; 
		PreparedStatement l_stmt = null; 
		ResultSet l_rs = null; 
		TipoOtroPagoTO consulta = null; 

		try {
			StringBuilder strSQL = new StringBuilder();    		
			strSQL.append("SELECT idTipoOtroPago, clave, descripcion ");
			strSQL.append("FROM tbltipootropago ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND idTipoOtroPago = ? ");

			l_conn = this.getConnection( dbSessionTO );		
			l_stmt = l_conn.prepareStatement( strSQL.toString() );

			l_stmt.setInt( 1, identificador );

			log.info( l_stmt.toString() );

			l_rs = l_stmt.executeQuery();

			// Only the first row is mapped, and version is not selected here, so it is not filled
			// in.
			if ( l_rs.next() ) {

				consulta = new TipoOtroPagoTO();

				consulta.setIdTipoOtroPago( l_rs.getInt("idTipoOtroPago") );
				consulta.setClave( l_rs.getString("clave") );
				consulta.setDescripcion( l_rs.getString("descripcion") );


			}

		} catch(SQLException l_ex) { 
			log.error(l_ex.getMessage()); 
		} finally { 
			try { 
				// If the connection or statement could not be obtained, l_rs is still null, so
				// each resource is closed only when it was opened.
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
	 * Filters by id, key and description on every call, and by version only when criteria carries
	 * a version above 0. Results come newest version first, then ordered by key.
	 */
	@Override
	public ArrayList<TipoOtroPagoTO> getByEntity( TipoOtroPagoTO criteria, DBSessionTO dbSessionTO) {
		Connection l_conn = null; 
		PreparedStatement l_stmt = null; 
		ResultSet l_rs = null; 
		TipoOtroPagoTO consulta = null; 
		ArrayList<TipoOtroPagoTO> resultado = null;
		
		//Variable para el índice de los parámetros de búsqueda
		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();    		
			strSQL.append("SELECT idTipoOtroPago, clave, descripcion, version ");
			strSQL.append("FROM tbltipootropago ");
			// A bound 0 makes 0 IN (idTipoOtroPago,0) true for every row, which turns the id
			// filter off. A positive id matches only that row.
			strSQL.append("WHERE (?) IN (idTipoOtroPago,0) ");
			strSQL.append("AND clave LIKE ? "); 
			strSQL.append("AND descripcion LIKE ? ");	
			
			// The clause and its parameter are added under the same condition, which keeps
			// placeholders and bound values aligned. With version 1 there are four parameters;
			// without a version there are three.
			if ( criteria.getVersion() != null && criteria.getVersion().intValue() > 0 )
				strSQL.append("AND version = ? ");
			
			strSQL.append("ORDER BY version DESC, clave ASC ");
    		
			l_conn = this.getConnection( dbSessionTO );		
			l_stmt = l_conn.prepareStatement( strSQL.toString() );

			l_stmt.setInt( index++, ( criteria.getIdTipoOtroPago() != null && criteria.getIdTipoOtroPago().intValue() > 0 )?criteria.getIdTipoOtroPago():0 );
			// A null or empty key becomes "%%", which matches any non-null key. "001" becomes
			// "%001%", which matches any key containing it.
			l_stmt.setString( index++, "%" + ( ( criteria.getClave() != null && !criteria.getClave().isEmpty() )?criteria.getClave():"" ) + "%" );
			l_stmt.setString( index++, "%" + ( ( criteria.getDescripcion() != null && !criteria.getDescripcion().isEmpty() )?criteria.getDescripcion():"" ) + "%" );
			
			if ( criteria.getVersion() != null && criteria.getVersion().intValue() > 0 )
				l_stmt.setInt( index++, criteria.getVersion() );

			log.info( l_stmt.toString() );

			l_rs = l_stmt.executeQuery();

			// Created after executeQuery, so an earlier error returns null rather than an empty
			// list.
			resultado = new ArrayList<TipoOtroPagoTO>();		

			while ( l_rs.next() ) {

				consulta = new  TipoOtroPagoTO();

				consulta.setIdTipoOtroPago( l_rs.getInt("idTipoOtroPago") );
				consulta.setClave( l_rs.getString("clave") );
				consulta.setDescripcion( l_rs.getString("descripcion") );
				consulta.setVersion( l_rs.getInt("version") );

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
	 * Exact-key lookup among version 2 rows. Returns null when none match. When several rows share
	 * the key, the last one read is returned.
	 */
	public TipoOtroPagoTO getByClave( String clave, DBSessionTO dbSessionTO ) {
		Connection l_conn = null; 
		PreparedStatement l_stmt = null; 
		ResultSet l_rs = null; 
		TipoOtroPagoTO consulta = null; 
		
		//Variable para el índice de los parámetros de búsqueda
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();    		
			strSQL.append("SELECT idTipoOtroPago, clave, descripcion ");
			strSQL.append("FROM tbltipootropago ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND clave = ? ");
    		
			l_conn = this.getConnection( dbSessionTO );		
			l_stmt = l_conn.prepareStatement( strSQL.toString() );

			// index stays at 1 because the query has a single placeholder.
			l_stmt.setString( index, clave );

			log.info( l_stmt.toString() );

			l_rs = l_stmt.executeQuery();

			while ( l_rs.next() ) {

				consulta = new  TipoOtroPagoTO();

				consulta.setIdTipoOtroPago( l_rs.getInt("idTipoOtroPago") );
				consulta.setClave( l_rs.getString("clave") );
				consulta.setDescripcion( l_rs.getString("descripcion") );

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
