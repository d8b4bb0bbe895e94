/*
 * Reads and writes product categories (rows of tblTipoProducto) for the company in the caller's
 * session; each SQL statement built here filters by session.getIdEmpresa() or stamps it on new
 * rows. Most methods open their own connection through getConnection, bind parameters on a
 * prepared statement, map rows into TipoProductoTO and release the handles in finally, so no
 * connection or statement is shared between calls. Read methods log a SQLException and return what
 * they had built so far, often null. Write methods return the affected row count and a bundle
 * message in a ResultadoWS. Deleting only clears the activo flag, and a recursive walk over
 * idTipoProductoPadre gathers a category's descendants.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.TipoProductoDAO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CategoriaDefaults;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-call state in fields: besides the logger, the only fields are the two SQL fragment
 * strings below, and every query works on local variables.
 */
public class TipoProductoDAOImp extends AbstractDAO implements TipoProductoDAO {

  private static final Logger log = LoggerFactory.getLogger( TipoProductoDAOImp.class );
  
  /**
   * SQL fragments for other queries that join categories. The select part reads the category id
   * and name as idCategoria and categoria from alias t, which the join part defines. The join part
   * ends in '= ', so the caller must append its own category column.
   */
  public static String CATEGORIA_JOIN_SELECT_SUBSTRING = "t.idTipoProducto as idCategoria, t.tipoProducto as categoria ";
  public static String CATEGORIA_JOIN_SUBSTRING = "LEFT JOIN tblTipoProducto t ON t.idTipoProducto = ";

    /**
     * Loads every active category of the session's company except the one named 'NO CLASIFICADO',
     * sorted by codigo, together with its stored defaults. Returns an empty list when nothing
     * matches and null when the query fails, because the list is only created after executeQuery
     * succeeds.
     */
    @Override
    public List<TipoProductoTO> getTipoProductosCache( DBSessionTO session )
    {
      Connection conn = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      ArrayList<TipoProductoTO> tipoProductos = null;
      
      try
      {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append( "SELECT idTipoProducto, TipoProducto, codigo, idTipoProductoPadre, Activo, valores_default " );
        strSQL.append( "FROM tblTipoProducto " );
        strSQL.append( "WHERE activo=1 " );
        strSQL.append( "AND IdEmpresa = ? " );
        strSQL.append( "AND tipoProducto != 'NO CLASIFICADO' " );
        strSQL.append( "ORDER BY codigo ASC " );
        
        conn = getConnection( session );
        pstmt = conn.prepareStatement( strSQL.toString() );
        pstmt.setInt( 1, session.getIdEmpresa() );
  
        // Logs the statement through its toString, whose content depends on the JDBC driver in
        // use.
        log.info( pstmt.toString() );
        rs = pstmt.executeQuery();
        
        tipoProductos = new ArrayList<TipoProductoTO>();
        
        while( rs.next() )
        {
          TipoProductoTO tipoProductoConsulta = new TipoProductoTO();
          tipoProductoConsulta.setidTipoProducto( rs.getInt( "idTipoProducto" ) );
          tipoProductoConsulta.settipoProducto( rs.getString( "TipoProducto" ) );
          tipoProductoConsulta.setCodigo( rs.getString( "codigo" ) );
          // getInt yields 0 for a SQL NULL parent, so a top-level category reads back with parent
          // 0; the writers below turn 0 back into NULL.
          tipoProductoConsulta.setIdTipoProductoPadre( rs.getInt( "idTipoProductoPadre" ) );
          tipoProductoConsulta.setActivo( rs.getInt( "Activo" ) == 1 );

          // valores_default holds the text written by CategoriaDefaults.serialize on insert or
          // update; a null or empty column leaves the defaults unset instead of calling
          // deserialize.
          String valoresDefault = rs.getString( "valores_default" );
          if ( valoresDefault != null && !valoresDefault.isEmpty() ) {
              tipoProductoConsulta.setDefaults( CategoriaDefaults.deserialize( valoresDefault ) );
          }
          tipoProductos.add( tipoProductoConsulta );
        }
      }
      catch ( SQLException e )
      {
        log.error( e.getMessage() + " - " + pstmt.toString(), e );
      }
      finally
      {
        // closeResources from the base class receives all three handles, any of which can still be
        // null if getConnection, prepareStatement or executeQuery failed first.
        closeResources( rs, pstmt, conn );
      }
      return tipoProductos;
    }

    /**
     * Each filter uses the form '(?) IN (column, 0)', so binding 0 switches that filter off;
     * valores_default is not read, so defaults stay unset on the returned objects.
     */
    @Override
    @Deprecated
    public List<TipoProductoTO> getTipoProductosById( TipoProductoTO tipoProducto, DBSessionTO session )
    {
      Connection conn = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      ArrayList<TipoProductoTO> tipoProductos = null;
      
      try
      {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append( "SELECT idTipoProducto, TipoProducto, codigo, idTipoProductoPadre, Activo " );
        strSQL.append( "FROM tblTipoProducto " );
        // With id 7 only row 7 passes; with id 0 the left side equals the 0 in the list and every
        // category of the company passes.
        strSQL.append( "WHERE (?) IN (idTipoProducto, 0) " );
        strSQL.append( "AND (?) IN (activo, 0) " );
        strSQL.append( "AND IdEmpresa = ? " );
        
        conn = getConnection( session );
        pstmt = conn.prepareStatement( strSQL.toString() );
        pstmt.setInt( 1, tipoProducto.getidTipoProducto() );
        // The active filter works one way only: isActivo true binds 1 and keeps active rows, while
        // false binds 0, which matches the 0 in the list and keeps active and inactive rows alike.
        pstmt.setInt( 2, tipoProducto.isActivo() ? 1 : 0 );
        pstmt.setInt( 3, session.getIdEmpresa() );
  
        log.info( pstmt.toString() );
        rs = pstmt.executeQuery();
        
        tipoProductos = new ArrayList<TipoProductoTO>();
        
        while( rs.next() )
        {
          TipoProductoTO tipoProductoConsulta = new TipoProductoTO();
          tipoProductoConsulta.setidTipoProducto( rs.getInt( "idTipoProducto" ) );
          tipoProductoConsulta.settipoProducto( rs.getString( "TipoProducto" ) );
          tipoProductoConsulta.setCodigo( rs.getString( "codigo" ) );
          tipoProductoConsulta.setIdTipoProductoPadre( rs.getInt( "idTipoProductoPadre" ) );
          tipoProductoConsulta.setActivo( rs.getInt( "Activo" ) == 1 );
          tipoProductos.add( tipoProductoConsulta );
        }
      }
      catch ( SQLException e )
      {
        log.error( e.getMessage() + " - " + pstmt.toString(), e );
      }
      finally
      {
        closeResources( rs, pstmt, conn );
      }
      return tipoProductos;
    }


    /**
     * Finds an active category whose name contains the given text anywhere; for example 'lim'
     * matches 'Alimentos'. Each matching row overwrites the previous object, so the last row read
     * is returned, and with no ORDER BY the database's row order decides which one that is.
     * Returns null when nothing matches or the query fails.
     */
    public TipoProductoTO getTipoProductosByTipoProducto( String tipoProducto, DBSessionTO session )
    {
      Connection conn = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      TipoProductoTO tipoProductoConsulta = null;
      
      try
      {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append( "SELECT idTipoProducto, TipoProducto, codigo, idTipoProductoPadre, Activo " );
        strSQL.append( "FROM tblTipoProducto " );
        strSQL.append( "WHERE tipoProducto like ? " );
        strSQL.append( "AND activo = 1 " );
        strSQL.append( "AND IdEmpresa = ? " );
        
        conn = getConnection( session );
        pstmt = conn.prepareStatement( strSQL.toString() );
        pstmt.setString( 1, "%" + tipoProducto + "%" );
        pstmt.setInt( 2, session.getIdEmpresa() );
  
        log.info( pstmt.toString() );
        rs = pstmt.executeQuery();
        
        while( rs.next() )
        {
            tipoProductoConsulta = new TipoProductoTO();
            tipoProductoConsulta.setidTipoProducto( rs.getInt( "idTipoProducto" ) );
            tipoProductoConsulta.settipoProducto( rs.getString( "TipoProducto" ) );
            tipoProductoConsulta.setCodigo( rs.getString( "codigo" ) );
            tipoProductoConsulta.setIdTipoProductoPadre( rs.getInt( "idTipoProductoPadre" ) );
            tipoProductoConsulta.setActivo( rs.getInt( "Activo" ) == 1 );
        }
      }
      catch ( SQLException e )
      {
        log.error( e.getMessage() + " - " + pstmt.toString(), e );
      }
      finally
      {
        closeResources( rs, pstmt, conn );
      }
      return tipoProductoConsulta;
    }


/**
 * Same lookup as by name but on codigo. The value is bound without added wildcards, so only a % or
 * _ that the caller puts in codigo widens the match. Returns the last row read, or null.
 */
public TipoProductoTO getTipoProductosByCodigo( String codigo, DBSessionTO session )
{
  Connection conn = null;
  PreparedStatement pstmt = null;
  ResultSet rs = null;
  TipoProductoTO tipoProductoConsulta = null;
  
  try
  {
    StringBuilder strSQL = new StringBuilder();
    strSQL.append( "SELECT idTipoProducto, TipoProducto, codigo, idTipoProductoPadre, Activo " );
    strSQL.append( "FROM tblTipoProducto " );
    strSQL.append( "WHERE codigo like ? " );
    strSQL.append( "AND activo = 1 " );
    strSQL.append( "AND IdEmpresa = ? " );
    
    conn = getConnection( session );
    pstmt = conn.prepareStatement( strSQL.toString() );
    pstmt.setString( 1, codigo );
    pstmt.setInt( 2, session.getIdEmpresa() );

    log.info( pstmt.toString() );
    rs = pstmt.executeQuery();
    
    while( rs.next() )
    {
        tipoProductoConsulta = new TipoProductoTO();
        tipoProductoConsulta.setidTipoProducto( rs.getInt( "idTipoProducto" ) );
        tipoProductoConsulta.settipoProducto( rs.getString( "TipoProducto" ) );
        tipoProductoConsulta.setCodigo( rs.getString( "codigo" ) );
        tipoProductoConsulta.setIdTipoProductoPadre( rs.getInt( "idTipoProductoPadre" ) );
        tipoProductoConsulta.setActivo( rs.getInt( "Activo" ) == 1 );
    }
  }
  catch ( SQLException e )
  {
    log.error( e.getMessage() + " - " + pstmt.toString(), e );
  }
  finally
  {
    closeResources( rs, pstmt, conn );
  }
  return tipoProductoConsulta;
}

    
    /**
     * Filtered search over active categories. Id and parent use the '(?) IN (column, 0)' switch,
     * the name is always matched as a substring, and codigo is matched only when one is given.
     * Rows carry their deserialized defaults. Returns an empty list on no match and null on
     * failure.
     */
    @Override
    public List<TipoProductoTO> getTipoProductosBySearch( TipoProductoTO tipoProducto, DBSessionTO session )
    {
      Connection conn = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      ArrayList<TipoProductoTO> tipoProductos = null;
      
      try
      {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append( "SELECT idTipoProducto, TipoProducto, codigo, idTipoProductoPadre, Activo, valores_default " );
        strSQL.append( "FROM tblTipoProducto " );
        strSQL.append( "WHERE (?) IN (idTipoProducto, 0) " );
        strSQL.append( "AND Activo = 1 " );
        strSQL.append( "AND TipoProducto LIKE (?) " );
        // The codigo clause and its placeholder are added under the same condition; if one were
        // added without the other, every later position bound through idx would shift.
        if( tipoProducto.getCodigo() != null && !tipoProducto.getCodigo().isEmpty() )
        {
        	strSQL.append( "AND codigo LIKE (?) ");
        }
        
        strSQL.append( "AND (?) IN (idTipoProductoPadre, 0) " );
        strSQL.append( "AND IdEmpresa = ? " );
        
        conn = getConnection( session );
        pstmt = conn.prepareStatement( strSQL.toString() );
        // idx counts placeholders as they are bound. With a codigo there are five (id, name
        // pattern, codigo, parent, company), without one there are four, and the company id always
        // takes the last position.
        int idx= 1;
        pstmt.setInt( idx++, tipoProducto.getidTipoProducto() );
        // A null or empty name becomes '%%', which lets any non-null TipoProducto through, while
        // 'beb' becomes '%beb%'.
        pstmt.setString( idx++, "%" + ( tipoProducto.gettipoProducto() != null && !tipoProducto.gettipoProducto().isEmpty() ? tipoProducto.gettipoProducto() : "" ) + "%" );
        if( tipoProducto.getCodigo() != null && !tipoProducto.getCodigo().isEmpty() )
        {
        	pstmt.setString( idx++, tipoProducto.getCodigo() );
        }
        
        // A null parent binds 0, which turns the parent filter off; a parent of 5 keeps only the
        // direct children of 5.
        pstmt.setInt( idx++, tipoProducto.getIdTipoProductoPadre() != null ? tipoProducto.getIdTipoProductoPadre() : 0 );
        pstmt.setInt( idx, session.getIdEmpresa() );
  
        log.info( pstmt.toString() );
        rs = pstmt.executeQuery();
        
        tipoProductos = new ArrayList<TipoProductoTO>();
        
        while( rs.next() )
        {
          TipoProductoTO tipoProductoConsulta = new TipoProductoTO();
          tipoProductoConsulta.setidTipoProducto( rs.getInt( "idTipoProducto" ) );
          tipoProductoConsulta.settipoProducto( rs.getString( "TipoProducto" ) );
          tipoProductoConsulta.setCodigo( rs.getString( "codigo" ) );
          tipoProductoConsulta.setIdTipoProductoPadre( rs.getInt( "idTipoProductoPadre" ) );
          tipoProductoConsulta.setActivo( rs.getInt( "Activo" ) == 1 );

          String valoresDefault = rs.getString( "valores_default" );
          if ( valoresDefault != null && !valoresDefault.isEmpty() ) {
              tipoProductoConsulta.setDefaults( CategoriaDefaults.deserialize( valoresDefault ) );
          }
          tipoProductos.add( tipoProductoConsulta );
        }
      }
      catch ( SQLException e )
      {
        log.error( e.getMessage() + " - " + pstmt.toString(), e );
      }
      finally
      {
        closeResources( rs, pstmt, conn );
      }
      return tipoProductos;
    }
    
    /**
     * Inserts a new category that is always active, because Activo is fixed to 1 in the SQL. The
     * executeUpdate count goes into resultado and the generated id into valor. A missing generated
     * key is raised as a SQLException so it reaches the same catch as other failures; that sets
     * the error message, while resultado keeps the count already stored.
     */
    @Override
    public ResultadoWS insertTipoProducto( TipoProductoTO tipoProducto, DBSessionTO session )
    {
      Connection conn = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      ResultadoWS resultadoWS = new ResultadoWS();
      
      try
      {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append( "INSERT INTO tblTipoProducto " );
        strSQL.append( "(IdEmpresa, TipoProducto,codigo, idTipoProductoPadre, Activo,valores_default) " );
        strSQL.append( "VALUES (?,?,?,?,1,?) " );
        
        conn = getConnection( session );
        // RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new id.
        pstmt = conn.prepareStatement( strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
        int idx = 1;
        pstmt.setInt( idx++, session.getIdEmpresa() );
        pstmt.setString( idx++, tipoProducto.gettipoProducto() );
        pstmt.setString( idx++, tipoProducto.getCodigo() );
        
        // A null, 0 or negative parent is stored as SQL NULL, which reads back as 0 through
        // getInt; for example, parent 0 is written as NULL and later returned as 0.
        if( tipoProducto.getIdTipoProductoPadre() != null && tipoProducto.getIdTipoProductoPadre() > 0 )
        {
            pstmt.setInt( idx++, tipoProducto.getIdTipoProductoPadre() );
        }
        else
        {
            pstmt.setNull( idx++, Types.NULL );
        }

        // Defaults are stored as their serialized text so that getTipoProductosCache and
        // getTipoProductosBySearch can rebuild them with deserialize.
        if ( tipoProducto.getDefaults() != null ) {
            pstmt.setString( idx, tipoProducto.getDefaults().serialize() );
        } else {
            pstmt.setNull( idx, Types.NULL );
        }

        log.info( pstmt.toString() );
        resultadoWS.setResultado( pstmt.executeUpdate() );
        resultadoWS.setMensaje( Bundle.get( DaosBundle.INSERT_OK_GENERIC ) );
        
        rs = pstmt.getGeneratedKeys();
        if ( rs.next() )
        {
          // The key is read as a long and narrowed to int, so a key above Integer.MAX_VALUE wraps
          // in the cast.
          resultadoWS.setValor( (int) rs.getLong( 1 ) );
        }
        else
        {
          log.error( Bundle.get( DaosBundle.INSERT_ERROR_GENERIC ) );
          throw new SQLException( Bundle.get( DaosBundle.GET_ID_ERROR_GENERIC ) );
        }
      }
      catch ( SQLException e )
      {
        log.error( e.getMessage() + " - " + pstmt.toString(), e );
        resultadoWS.setMensaje( Bundle.get( DaosBundle.INSERT_ERROR_GENERIC ) );
      }
      finally
      {
        // Closing runs in its own try, so a close failure is logged and replaces the message,
        // while resultado and valor keep the values already set.
        try
        {
          pstmt.close();
          conn.close();
        }
        catch ( SQLException e )
        {
          log.error( e.getMessage() + " - " + pstmt.toString(), e );
          resultadoWS.setMensaje( Bundle.get( DaosBundle.INSERT_ERROR_GENERIC ) );
        }
      }
      return resultadoWS;
    }

    /**
     * Overwrites every editable column of one category, including Activo taken from isActivo, so
     * an update can also reactivate a category that deleteTipoProducto deactivated. The WHERE also
     * checks IdEmpresa, so an id that belongs to another company changes nothing and resultado
     * comes back 0.
     */
    @Override
    public ResultadoWS updateTipoProducto( TipoProductoTO tipoProducto, DBSessionTO session )
    {
      Connection conn = null;
      PreparedStatement pstmt = null;
      ResultadoWS resultadoWS = new ResultadoWS();
      
      try
      {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append( "UPDATE tblTipoProducto " );
        strSQL.append( "SET TipoProducto=?,codigo=?, idTipoProductoPadre=?, Activo=?,valores_default=? " );
        strSQL.append( "WHERE idTipoProducto=? " );
        strSQL.append( "AND IdEmpresa=?" );
        
        conn = getConnection( session );
        pstmt = conn.prepareStatement( strSQL.toString() );
        // The binding order follows the SET list and then the WHERE: name, codigo, parent, activo,
        // defaults, id, company, seven placeholders in all.
        int idx = 1;
        pstmt.setString( idx++, tipoProducto.gettipoProducto() );
        pstmt.setString( idx++, tipoProducto.getCodigo() );
        
        if( tipoProducto.getIdTipoProductoPadre() != null && tipoProducto.getIdTipoProductoPadre() > 0 )
        {
          pstmt.setInt( idx++, tipoProducto.getIdTipoProductoPadre() );
        }
        else
        {
          pstmt.setNull( idx++, Types.NULL );
        }
        
        pstmt.setInt( idx++, tipoProducto.isActivo() ? 1 : 0 );

        // A TO without defaults writes NULL, which clears any defaults stored earlier instead of
        // keeping them.
        if ( tipoProducto.getDefaults() != null ) {
            pstmt.setString( idx++, tipoProducto.getDefaults().serialize() );
        } else {
            pstmt.setNull( idx++, Types.NULL );
        }

        pstmt.setInt( idx++, tipoProducto.getidTipoProducto() );
        pstmt.setInt( idx, session.getIdEmpresa() );

  
        log.info( pstmt.toString() );
        resultadoWS.setResultado( pstmt.executeUpdate() );
        resultadoWS.setMensaje( Bundle.get( DaosBundle.UPDATE_OK_GENERIC ) );
      }
      catch ( SQLException e )
      {
        log.error( e.getMessage() + " - " + pstmt.toString(), e );
        resultadoWS.setMensaje( Bundle.get( DaosBundle.UPDATE_ERROR_GENERIC ) );
      }
      finally
      {
        try
        {
          pstmt.close();
          conn.close();
        }
        catch ( SQLException e )
        {
          log.error( e.getMessage() + " - " + pstmt.toString(), e );
          resultadoWS.setMensaje( Bundle.get( DaosBundle.UPDATE_ERROR_GENERIC ) );
        }
      }
      return resultadoWS;
    }

    /**
     * Soft delete: sets activo to 0 and keeps the row, so getById still finds it but the
     * active-only reads no longer return it. resultado is 0 when the id does not exist for this
     * company.
     */
    @Override
    public ResultadoWS deleteTipoProducto( Integer idTipoProducto, DBSessionTO session )
    {
      Connection conn = null;
      PreparedStatement pstmt = null;
      ResultadoWS resultadoWS = new ResultadoWS();
      
      try
      {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append( "UPDATE tblTipoProducto " );
        strSQL.append( "SET activo=0 " );
        strSQL.append( "WHERE idTipoProducto=? " );
        strSQL.append( "AND IdEmpresa=?" );
        
        conn = getConnection( session );
        pstmt = conn.prepareStatement( strSQL.toString() );
        pstmt.setInt( 1, idTipoProducto );
        pstmt.setInt( 2, session.getIdEmpresa() );
  
        log.info( pstmt.toString() );
        resultadoWS.setResultado( pstmt.executeUpdate() );
        resultadoWS.setMensaje( Bundle.get( DaosBundle.DELETE_OK_GENERIC ) );
      }
      catch ( SQLException e )
      {
        log.error( e.getMessage() + " - " + pstmt.toString(), e );
        resultadoWS.setMensaje( Bundle.get( DaosBundle.DELETE_ERROR_GENERIC ) );
      }
      finally
      {
        try
        {
          pstmt.close();
          conn.close();
        }
        catch ( SQLException e )
        {
          log.error( e.getMessage() + " - " + pstmt.toString(), e );
          resultadoWS.setMensaje( Bundle.get( DaosBundle.DELETE_ERROR_GENERIC ) );
        }
      }
      return resultadoWS;
    }

    /**
     * Looks up one category by id within the company, whatever its activo flag, and does not read
     * defaults. Returns null when no row matches or the query fails.
     */
    @Override
    public TipoProductoTO getById( int idTipoProducto, DBSessionTO session )
    {
      Connection conn = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      TipoProductoTO resultado = null;
      
      try
      {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append( "SELECT idTipoProducto, TipoProducto, codigo, idTipoProductoPadre, Activo FROM tblTipoProducto " );
        strSQL.append( "WHERE idTipoProducto = ? " );
        strSQL.append( " AND IdEmpresa = ? " );
        conn = getConnection( session );
        pstmt = conn.prepareStatement( strSQL.toString() );
        pstmt.setInt( 1, idTipoProducto );
        pstmt.setInt( 2, session.getIdEmpresa() );
  
        log.info( pstmt.toString() );
        rs = pstmt.executeQuery();
        
        while( rs.next() )
        {
          resultado = new TipoProductoTO();
          resultado.setidTipoProducto( rs.getInt( "idTipoProducto" ) );
          resultado.settipoProducto( rs.getString( "TipoProducto" ) );
          resultado.setCodigo( rs.getString( "codigo" ) );
          resultado.setIdTipoProductoPadre( rs.getInt( "idTipoProductoPadre" ) );
          resultado.setActivo( rs.getInt( "Activo" ) == 1 );
        }
      }
      catch ( SQLException e )
      {
        log.error( e.getMessage() + " - " + pstmt.toString(), e );
      }
      finally
      {
        closeResources( rs, pstmt, conn );
      }
      return resultado;
    }
    
    /**
     * Replaces categories from a list. A null or empty list returns true without calling truncate
     * or opening a connection. Otherwise truncate runs first, and if it reports failure the method
     * returns false before any insert. The inserts keep the callers' own ids and flags and are
     * sent together through executeBatch; codigo and valores_default are not written.
     */
    @Deprecated
    public boolean insertBatch( List<TipoProductoTO> tipoProductos, DBSessionTO session )
    {
      if( tipoProductos == null || tipoProductos.size() == 0 )
      {
        return true;
      }
      
      if( !truncate( "tblTipoProducto", session ) )
      {
        log.error( "Error al truncar la tabla tblTipoProducto" );
        return false;
      }
      
      Connection conn = null;
      PreparedStatement pstmt = null;
  
      try
      {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append( "INSERT INTO tblTipoProducto " );
        strSQL.append( "(idTipoProducto,IdEmpresa, TipoProducto, idTipoProductoPadre, Activo) " );
        strSQL.append( "VALUES (?,?,?,?,?) " );
  
        conn = getConnection( session );
        pstmt = conn.prepareStatement( strSQL.toString() );
  
        for ( TipoProductoTO tipoProducto : tipoProductos )
        {
          pstmt.setInt( 1, tipoProducto.getidTipoProducto() );
          pstmt.setInt( 2, session.getIdEmpresa() );
          pstmt.setString( 3, tipoProducto.gettipoProducto() );
          
          // Non-positive or null parents become SQL NULL, the same mapping insertTipoProducto
          // uses.
          if( tipoProducto.getIdTipoProductoPadre() != null && tipoProducto.getIdTipoProductoPadre() > 0 )
          {
            pstmt.setInt( 4, tipoProducto.getIdTipoProductoPadre() );
          }
          else
          {
            pstmt.setNull( 4, Types.NULL );
          }
          
          pstmt.setInt( 5, tipoProducto.isActivo() ? 1 : 0 );
          pstmt.addBatch();
        }
        
        // Any SQLException while binding or executing the batch is caught below and turned into a
        // false result.
        pstmt.executeBatch();
        return true;
      }
      catch ( SQLException e )
      {
        log.error( e.getMessage() + " - " + pstmt.toString(), e );
        return false;
      }
      finally
      {
        try
        {
          pstmt.close();
          conn.close();
        }
        catch ( SQLException e )
        {
          log.error( e.getMessage() + " - " + pstmt.toString(), e );
        }
      }
    }



    /**
     * Collects into resultado the given id and then, depth first, the ids of the categories below
     * it by following idTipoProductoPadre. The list is changed in place and the same list is
     * returned. Children are read without an activo filter, so inactive descendants are included.
     */
    public List<Integer> getTipoProductoConDependencias( Integer idTipoProducto, List<Integer> resultado, DBSessionTO session )
    {
      // The start id is added only if absent, so calling again with a list that already holds it
      // adds no duplicate.
      if ( !resultado.contains( idTipoProducto ) )
      {
        resultado.add( idTipoProducto );
      }
      List<TipoProductoTO> dependencias = getTipoProductoDependencias( idTipoProducto, session );
      for ( TipoProductoTO dependencia : dependencias )
      {
        // Once a child is already in the list, the scan of this parent's remaining children stops;
        // this also ends the walk when a parent link loops back to an id already collected.
        if ( resultado.contains( dependencia.getidTipoProducto() ) )
          break;
        resultado.add( dependencia.getidTipoProducto() );
        // Trace for id 1 with children 2 and 3, and child 4 under 2: start with [1], add 2, the
        // recursion on 2 adds 4, back under 1 add 3, giving [1, 2, 4, 3].
        List<Integer> subdependencias = getTipoProductoConDependencias( dependencia.getidTipoProducto(), resultado, session );
        for ( Integer subDep : subdependencias )
        {
          if ( !resultado.contains( subDep ) )
          {
            resultado.add( subDep );
          }
          else
          {
            break;
          }
        }
      }
      return resultado;
    }
    /**
     * Reads the direct children of a category, meaning the rows whose idTipoProductoPadre equals
     * the id, for the company and in any activo state. Returns an empty list when there are none
     * and null if the query fails. Passing 0 does not return top-level categories, because their
     * parent column is NULL and NULL = 0 is not true.
     */
    private List<TipoProductoTO> getTipoProductoDependencias( Integer idTipoProducto, DBSessionTO session )
    {
      Connection conn = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      ArrayList<TipoProductoTO> tipoProductos = null;
      
      try
      {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append( "SELECT idTipoProducto, TipoProducto, codigo, idTipoProductoPadre, Activo " );
        strSQL.append( "FROM tblTipoProducto " );
        strSQL.append( "WHERE idTipoProductoPadre = ? " );
        strSQL.append( "AND IdEmpresa = ? " );
        
        conn = getConnection( session );
        pstmt = conn.prepareStatement( strSQL.toString() );
        pstmt.setInt( 1, idTipoProducto );
        pstmt.setInt( 2, session.getIdEmpresa() );
  
        log.info( pstmt.toString() );
        rs = pstmt.executeQuery();
        
        tipoProductos = new ArrayList<TipoProductoTO>();
        
        while( rs.next() )
        {
          TipoProductoTO tipoProductoConsulta = new TipoProductoTO();
          tipoProductoConsulta.setidTipoProducto( rs.getInt( "idTipoProducto" ) );
          tipoProductoConsulta.settipoProducto( rs.getString( "TipoProducto" ) );
          tipoProductoConsulta.setCodigo( rs.getString( "codigo" ) );
          tipoProductoConsulta.setIdTipoProductoPadre( rs.getInt( "idTipoProductoPadre" ) );
          tipoProductoConsulta.setActivo( rs.getInt( "Activo" ) == 1 );
          tipoProductos.add( tipoProductoConsulta );
        }
      }
      catch ( SQLException e )
      {
        log.error( e.getMessage() + " - " + pstmt.toString(), e );
      }
      finally
      {
        closeResources( rs, pstmt, conn );
      }
      return tipoProductos;
    }

    /**
     * Reports whether an active category of the company has a code matching codigo under LIKE
     * applied to the lowercased column. The SQL text, a connection and a lambda that binds the two
     * parameters are handed to hasRows from the base class, whose answer is returned.
     */
    @Override
    public boolean existeCodigo( String codigo, DBSessionTO session ) {

        StringBuilder strSQL = new StringBuilder();
        strSQL.append( "SELECT Codigo " );
        strSQL.append( "FROM tblTipoProducto " );
        strSQL.append( "WHERE LOWER(codigo) like ? " );
        strSQL.append( "AND IdEmpresa = ? and activo=true ");
        return hasRows( strSQL.toString(), getConnection( session ), pstmt -> {
            pstmt.setString( 1, codigo );
            pstmt.setInt( 2, session.getIdEmpresa() );
        });

    }
}
