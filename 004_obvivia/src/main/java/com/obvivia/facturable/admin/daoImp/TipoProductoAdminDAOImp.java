/*
 * Data access for product-type rows that pair a product id with a numeric type: a filtered lookup,
 * an insert that returns the generated key, and a delete that matches on both columns. Each
 * working method opens its own connection, binds parameters in SQL order, logs the bound statement
 * and closes its resources in finally. Lookup by id and update refuse with NotSupportedOperation,
 * while insert and delete report their outcome through a ResultadoWS instead of throwing.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.autenticacion.daoimp.FolioAdminDaoImpl;
import com.obvivia.facturable.admin.dao.TipoProductoAdminDAO;
import com.obvivia.facturable.admin.to.TipoProductoAdminTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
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
 * Every method that touches the database gets its connection from the inherited no-argument
 * getConnection and closes it before returning.
 */
public class TipoProductoAdminDAOImp extends FAdminAbstractDAO implements TipoProductoAdminDAO {

	/** Atributos */
	private static final Logger log = LoggerFactory.getLogger(FolioAdminDaoImpl.class);
	
	/**
	 * Operacion no soportada
	 * @param id
	 * @return
	 * @throws NotSupportedOperation
	 */
	@Override
	public TipoProductoAdminTO getById( Integer  id ) throws NotSupportedOperation  {
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_GET_BY_ID));
	}
	
	/**
	 * Obtiene los tipos de producto que coinciden con la entidad; un valor 0 no filtra
	 * @param entity
	 * @return
	 */
	@Override
	public  ArrayList<TipoProductoAdminTO> getByEntity  ( TipoProductoAdminTO entity ) {			
		Connection         conn     =  null ;
		PreparedStatement  pstmt    =  null ;
		ResultSet          rs       =  null ;
		// Stays null if the connection, statement or query fails before the list is built. Callers
		// must therefore tell null (error) apart from an empty list (no match).
		ArrayList<TipoProductoAdminTO>  resultado =  null ;
		
		int index = 1;
		
		try {			
			StringBuilder strSQL = new StringBuilder();			
			/**  Consulta	 */
			strSQL.append ("SELECT idProducto, tipo "); 
			// Each placeholder acts as an optional filter, because 0 IN (col, 0) is always true
			// and passing 0 drops that condition. For example, idProducto 5 with tipo 0 returns
			// every type of product 5, while 0 with 0 returns the whole table.
			strSQL.append ("FROM tbltipoproducto WHERE (?) IN (idProducto,0) AND (?) IN (tipo,0) ");
			/** Abre Conexion */
			conn = this.getConnection();				
			/** crear la sentencia */
			pstmt = conn.prepareStatement( strSQL.toString()  );
			pstmt.setInt( index++, entity.getIdProducto() );
			pstmt.setInt( index++, entity.getTipo()       );
						
			/** Consola */
			log.info ( pstmt.toString() );

			/**   Ejecutar la sentencia  */  
			rs = pstmt.executeQuery() ;
			/**  Procesar los datos recuperados	 */		
			resultado = new ArrayList<TipoProductoAdminTO>();
			
			while( rs.next())  {
				TipoProductoAdminTO  item = new TipoProductoAdminTO();
				item.setIdProducto( rs.getInt ( "idProducto" ) );
				item.setTipo(       rs.getInt ( "tipo"       ) );
				resultado.add( item );
			}
		}
		catch (SQLException e) {
			/**  control de excepciones..  */
			log.error( e.getMessage() + " - " + ( pstmt != null ? pstmt.toString():"" ), e );				
		} 
		finally {
			/**   Cierre de conexiones....   */
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} 
			catch (SQLException e) {
				log.error( e.getMessage() + " - " + ( pstmt != null ? pstmt.toString():"" ), e );				
			}
		}
		
		// If a failure happens mid-iteration, the rows read so far are still returned, since the
		// list already exists.
		return resultado ;
	}

	/**
	 * Inserta un tipo de producto
	 * @param entity
	 * @return
	 */
	@Override
	public ResultadoWS insert ( TipoProductoAdminTO entity ) {
		Connection         conn       =  null ;
		PreparedStatement  pstmt      =  null ;
		ResultSet          rs         =  null ;
		ResultadoWS        resultadoWS = new ResultadoWS() ;
		Integer            parameterIndex = 1 ;
				
		try {
			StringBuilder strSQL = new StringBuilder() ;			
			/**  Consulta	 */
			strSQL.append( "INSERT INTO tbltipoproducto (idProducto, tipo) " );
			strSQL.append( "VALUES (?,?) " );        				
			/** Abre Conexion */
			conn = this.getConnection();				
			/** crear la sentencia */
			pstmt = conn.prepareStatement( strSQL.toString() , Statement.RETURN_GENERATED_KEYS );
			pstmt.setInt( parameterIndex++, entity.getIdProducto() );
			pstmt.setInt( parameterIndex++, entity.getTipo()       );			
			
			/** Consola */
			log.info ( pstmt.toString() );
			
			/** Ejecuta */
			resultadoWS.setResultado ( pstmt.executeUpdate() );
			// The success message is set right after executeUpdate and before the key check, so a
			// missing key replaces it in the catch.
			resultadoWS.setMensaje ( Bundle.get(DaosBundle.INFO_INSERTAR) );
			
			/** Id generado */
		    rs = pstmt.getGeneratedKeys();            
		    // A missing generated key counts as a failure. The thrown SQLException lands in the
		    // catch below, which sets the error message but keeps the row count already stored by
		    // executeUpdate.
		    if( rs.next() ) {                
		    	// The key arrives as a long and is cast to int for the valor field.
		    	resultadoWS.setValor( (int)rs.getLong(1) );
		    }
		    else {
		    	log.error( Bundle.get(DaosBundle.ERROR_INSERTAR) + " - " + ( pstmt != null ? pstmt.toString():"" ) );	
		        throw new SQLException( Bundle.get( DaosBundle.ERROR_INSERTAR ) );                
		    }
		}
		catch (SQLException e) {
			/**  control de excepciones..  */
			log.error( e.getMessage() + " - " + ( pstmt != null ? pstmt.toString():"" ), e );				
			resultadoWS.setMensaje( Bundle.get( DaosBundle.ERROR_INSERTAR ) );	
		} 
		finally {
			/**   Cierre de conexiones....   */
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} 
			catch (SQLException e) {
				log.error( e.getMessage() + " - " + ( pstmt != null ? pstmt.toString():"" ), e );				
				resultadoWS.setMensaje( Bundle.get( DaosBundle.ERROR_INSERTAR ) );	
			}
		}
		
		return resultadoWS ;
	}

	/**
	 * Operacion no soportada
	 * @param entity
	 * @return
	 */
	@Override
	public ResultadoWS update ( TipoProductoAdminTO entity ) throws NotSupportedOperation {
	   throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_UPDATE));			
	}
	
	/**
	 * Deletes rows that match both idProducto and tipo exactly. Unlike getByEntity, 0 is not a
	 * wildcard here and only matches rows whose column is 0. The resultado holds the affected row
	 * count, which is 0 when nothing matched.
	 */
	@Override
	public ResultadoWS delete(TipoProductoAdminTO entity) {
		Connection		conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {			
			StringBuilder strSQL = new StringBuilder().append("DELETE FROM tbltipoproducto WHERE idProducto = ? AND tipo=?");
    		
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// Unlike insert, the indexes here are fixed literals, so reordering the WHERE clause
			// means changing them too.
			pstmt.setInt(1,entity.getIdProducto());
			pstmt.setInt(2,entity.getTipo());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
			
		} catch(SQLException e) {
			log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""),e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch( SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""),e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

}
