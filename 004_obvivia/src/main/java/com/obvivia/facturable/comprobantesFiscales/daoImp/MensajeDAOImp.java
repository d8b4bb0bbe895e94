package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.MensajeDAO;
import com.obvivia.facturable.comprobantesFiscales.to.MensajeTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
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

/**
 * Data access for tblMensaje. Every method opens its own connection from the given session, runs
 * one statement, and closes the statement and connection before returning.
 */
public class MensajeDAOImp
    extends AbstractDAO
    implements MensajeDAO
{

  /**
   * Log de la clase MensajeDAOImp
   */
  private static final Logger log = LoggerFactory.getLogger(MensajeDAOImp.class);

  /**
   * Metodo que consulta los mensajes por id; con id cero regresa todos los registros.
   * 
   * @param mensaje Objeto de tipo MensajeTO que tiene todos los atributos correspondientes a la base de datos
   * @param session Objeto requerido para conectarse a la base de datos
   * @return ArrayList<MensajeTO> Regresa una lista de objetos de tipo MensajeTO
   */
  @Override
  public ArrayList<MensajeTO> getMensajesById(MensajeTO mensaje, DBSessionTO session)
  {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ArrayList<MensajeTO> mensajes = null;
    
    try
    {
      StringBuilder strSQL = new StringBuilder();
      // The condition "(?) IN (idMensaje, 0)" matches a row when its idMensaje equals the
      // parameter, or when the parameter itself is 0. For example, 5 returns only row 5, while 0
      // makes "0 IN (idMensaje, 0)" true for every row and returns the whole table.
      strSQL.append("SELECT idMensaje, Remitente, Destinatario, Asunto, Mensaje, Fecha, Estatus, FechaLectura ")
              .append("FROM tblMensaje ").append("WHERE (?) IN (idMensaje, 0)");
      
      conn = getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1,mensaje.getidMensaje());
      
      // What PreparedStatement.toString prints depends on the JDBC driver; it may or may not
      // include the bound values.
      log.info(pstmt.toString());
      
      rs = pstmt.executeQuery();
      // The list is created only after the query runs. When no rows match, the caller gets an
      // empty list; when a SQLException is caught before this point, the caller gets null.
      mensajes = new ArrayList<MensajeTO>();
      
      while (rs.next())
      {
        MensajeTO mensajeConsulta = new MensajeTO();
        mensajeConsulta.setidMensaje(rs.getInt("idMensaje"));
        mensajeConsulta.setremitente(rs.getString("Remitente"));
        mensajeConsulta.setdestinatario(rs.getString("Destinatario"));
        mensajeConsulta.setasunto(rs.getString("Asunto"));
        mensajeConsulta.setmensaje(rs.getString("Mensaje"));
        mensajeConsulta.setfecha(rs.getString("Fecha"));
        mensajeConsulta.setestatus(rs.getString("Estatus"));
        mensajeConsulta.setfechaLectura(rs.getString("FechaLectura"));
        mensajes.add(mensajeConsulta);
      }
    }
    catch (SQLException e)
    {
      // The exception is logged and not rethrown, so the method returns normally with null.
      log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
    }
    finally
    {
      try
      {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      }
      catch (SQLException e)
      {
        log.error(e.getMessage() + " - " +  (pstmt != null ? pstmt.toString() : ""), e);
      }
    }
    return mensajes;
  }
  
  /**
   * Metodo que consulta los mensajes que coinciden con los criterios de busqueda, ordenados por fecha.
   * 
   * @param mensaje Objeto de tipo MensajeTO que tiene todos los atributos correspondientes a la base de datos
   * @param session Objeto requerido para conectarse a la base de datos
   * @return ArrayList<MensajeTO> Regresa una lista de objetos de tipo MensajeTO
   */
  @Override
  public ArrayList<MensajeTO> getMensajesBySearch(MensajeTO mensaje, DBSessionTO session)
  {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ArrayList<MensajeTO> mensajes = null;
    
    try
    {
      StringBuilder strSQL = new StringBuilder();
      // The LIKE parameters are bound exactly as they arrive, so any wildcards must come from the
      // caller. An id of 0 disables the id filter, as in getMensajesById. Under SQL rules, a NULL
      // column never satisfies LIKE, so rows with NULL in any of the four text columns never
      // appear here. Results are ordered by Fecha.
      strSQL.append("SELECT idMensaje, Remitente, Destinatario, Asunto, Mensaje, Fecha, Estatus, FechaLectura ")
              .append("FROM tblMensaje ").append("WHERE (?) IN (idMensaje, 0) ")
              .append("AND remitente LIKE (?) ").append("AND destinatario LIKE (?) ")
              .append("AND asunto LIKE (?) ").append("AND mensaje LIKE (?) ").append("ORDER BY fecha");
      
      conn = getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1,mensaje.getidMensaje());
      pstmt.setString(2,mensaje.getremitente());
      pstmt.setString(3,mensaje.getdestinatario());
      pstmt.setString(4,mensaje.getasunto());
      pstmt.setString(5,mensaje.getmensaje());
      
      log.info(pstmt.toString());
      
      rs = pstmt.executeQuery();
      mensajes = new ArrayList<MensajeTO>();
      
      while (rs.next())
      {
        MensajeTO mensajeConsulta = new MensajeTO();
        mensajeConsulta.setidMensaje(rs.getInt("idMensaje"));
        mensajeConsulta.setremitente(rs.getString("Remitente"));
        mensajeConsulta.setdestinatario(rs.getString("Destinatario"));
        mensajeConsulta.setasunto(rs.getString("Asunto"));
        mensajeConsulta.setmensaje(rs.getString("Mensaje"));
        mensajeConsulta.setfecha(rs.getString("Fecha"));
        mensajeConsulta.setestatus(rs.getString("Estatus"));
        mensajeConsulta.setfechaLectura(rs.getString("FechaLectura"));
        mensajes.add(mensajeConsulta);
      }
    }
    catch (SQLException e)
    {
      // The exception is logged and not rethrown, so a failed search returns null rather than an
      // empty list.
      log.error(e.getMessage() + " - " +  (pstmt != null ? pstmt.toString() : ""), e);
    }
    finally
    {
      try
      {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      }
      catch (SQLException e)
      {
        log.error(e.getMessage() + " - " +  (pstmt != null ? pstmt.toString() : ""), e);
      }
    }
    
    return mensajes;
  }
  
  /**
   * Metodo que inserta un nuevo registro en la tabla correspondiente y devuelve dos valores; en resultado el
   * número de registros afectados y en valor el id generado.
   * 
   * @param mensaje Objeto de tipo MensajeTO que tiene todos los atributos correspondientes a la base de datos
   * @param session Objeto requerido para conectarse a la base de datos
   * @return ResultadoWS Regresa un objeto de tipo ResultadoWS con los valores correspondientes al resultado de la consulta
   */
  @Override
  public ResultadoWS insertMensaje(MensajeTO mensaje, DBSessionTO session)
  {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    
    try
    {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append(
              "INSERT INTO tblMensaje (IdMensaje, Remitente, Destinatario, Asunto, Mensaje, Fecha, Estatus, FechaLectura) VALUES (?,?,?,?,?,?,?,?) ");
      conn = getConnection(session);
      // RETURN_GENERATED_KEYS must be requested when preparing the statement, or getGeneratedKeys
      // below may return no rows.
      pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
      // IdMensaje is inserted explicitly from the TO rather than left out of the column list.
      pstmt.setInt(1,mensaje.getidMensaje());
      pstmt.setString(2,mensaje.getremitente());
      pstmt.setString(3,mensaje.getdestinatario());
      pstmt.setString(4,mensaje.getasunto());
      pstmt.setString(5,mensaje.getmensaje());
      pstmt.setString(6,mensaje.getfecha());
      pstmt.setString(7,mensaje.getestatus());
      pstmt.setString(8,mensaje.getfechaLectura());
      
      log.info(pstmt.toString());
      
      resultadoWS.setResultado(pstmt.executeUpdate());
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
      // Generated keys are read only after executeUpdate has run and the success message is set.
      // If no key comes back, that message is replaced in the catch.
      rs = pstmt.getGeneratedKeys();
      
      if (rs.next())
      {
        // The generated key is read as a long and cast to int. Keys above Integer.MAX_VALUE wrap
        // to a different value.
        resultadoWS.setValor((int)rs.getLong(1));
      }
      else
      {
        log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        // This exception is thrown inside the same try, so the catch below handles it. The caller
        // then receives INSERT_ERROR_GENERIC as the message, but resultado still holds the row
        // count already set from executeUpdate.
        throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
      }
    }
    catch (SQLException e)
    {
      // Errors are reported only through the message field of ResultadoWS; no exception reaches
      // the caller.
      log.error(e.getMessage() + " - " +  (pstmt != null ? pstmt.toString() : ""), e);
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
    }
    finally
    {
      try
      {
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      }
      catch (SQLException e)
      {
        log.error(e.getMessage() + " - " +  (pstmt != null ? pstmt.toString() : ""), e);
        resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
      }
    }
    return resultadoWS;
  }
  
  /**
   * Metodo que actualiza el estatus y la fecha de lectura de un registro y devuelve el número de registros afectados.
   * 
   * @param mensaje Objeto de tipo MensajeTO que tiene todos los atributos correspondientes a la base de datos
   * @param session Objeto requerido para conectarse a la base de datos
   * @return ResultadoWS Regresa un objeto de tipo ResultadoWS con los valores correspondientes al resultado de la consulta
   */
  @Override
  public ResultadoWS setEstatusLectura(MensajeTO mensaje, DBSessionTO session)
  {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    
    try
    {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append(
              "UPDATE tblMensaje SET Estatus=?, FechaLectura=? WHERE idMensaje=?");
      conn = getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setString(1,mensaje.getestatus());
      pstmt.setString(2,mensaje.getfechaLectura());
      pstmt.setInt(3,mensaje.getidMensaje());
      
      log.info(pstmt.toString());
      
      // executeUpdate returns 0 when no row has this idMensaje. The message is still
      // UPDATE_OK_GENERIC, so callers must check resultado to tell "not found" from "updated".
      resultadoWS.setResultado(pstmt.executeUpdate());
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
    }
    catch (SQLException e)
    {
      log.error(e.getMessage() + " - " +  (pstmt != null ? pstmt.toString() : ""), e);
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
    }
    finally
    {
      try
      {
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      }
      catch (SQLException e)
      {
        log.error(e.getMessage() + " - " +  (pstmt != null ? pstmt.toString() : ""), e);
        resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
      }
    }
    return resultadoWS;
  }
  
  /**
   * Metodo que actualiza un registro en la tabla correspondiente y devuelve el número de registros afectados.
   * 
   * @param mensaje Objeto de tipo MensajeTO que tiene todos los atributos correspondientes a la base de datos
   * @param session Objeto requerido para conectarse a la base de datos
   * @return ResultadoWS Regresa un objeto de tipo ResultadoWS con los valores correspondientes al resultado de la consulta
   */
  @Override
  public ResultadoWS updateMensaje(MensajeTO mensaje, DBSessionTO session)
  {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    
    try
    {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append(
              "UPDATE tblMensaje SET IdMensaje=?, Remitente=?, Destinatario=?, Asunto=?, Mensaje=?, Fecha=?, Estatus=?, FechaLectura=? WHERE idMensaje=?");
      conn = getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1,mensaje.getidMensaje());
      pstmt.setString(2,mensaje.getremitente());
      pstmt.setString(3,mensaje.getdestinatario());
      pstmt.setString(4,mensaje.getasunto());
      pstmt.setString(5,mensaje.getmensaje());
      pstmt.setString(6,mensaje.getfecha());
      pstmt.setString(7,mensaje.getestatus());
      pstmt.setString(8,mensaje.getfechaLectura());
      pstmt.setInt(9,mensaje.getidMensaje());
      
      log.info(pstmt.toString());
      
      // As in setEstatusLectura, a count of 0 means no row had this id, yet the success message is
      // still returned.
      resultadoWS.setResultado(pstmt.executeUpdate());
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
    }
    catch (SQLException e)
    {
      log.error(e.getMessage() + " - " +  (pstmt != null ? pstmt.toString() : ""), e);
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
    }
    finally
    {
      try
      {
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      }
      catch (SQLException e)
      {
        log.error(e.getMessage() + " - " +  (pstmt != null ? pstmt.toString() : ""), e);
        resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
      }
    }
    return resultadoWS;
  }
  
  /**
   * Metodo que elimina un registro de la tabla correspondiente y devuelve el número de registros afectados.
   * 
   * @param mensaje Objeto de tipo MensajeTO que tiene todos los atributos correspondientes a la base de datos
   * @param session Objeto requerido para conectarse a la base de datos
   * @return ResultadoWS Regresa un objeto de tipo ResultadoWS con los valores correspondientes al resultado de la consulta
   */
  @Override
  public ResultadoWS deleteMensaje(MensajeTO mensaje, DBSessionTO session)
  {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    
    try
    {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("DELETE FROM tblMensaje WHERE idMensaje=?");
      conn = getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1,mensaje.getidMensaje());
      
      log.info(pstmt.toString());
      
      // The count is 0 when the id does not exist, and the success message is set regardless.
      resultadoWS.setResultado(pstmt.executeUpdate());
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
    }
    catch (SQLException e)
    {
      log.error(e.getMessage() + " - " +  (pstmt != null ? pstmt.toString() : ""), e);
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
    }
    finally
    {
      try
      {
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      }
      catch (SQLException e)
      {
        log.error(e.getMessage() + " - " +  (pstmt != null ? pstmt.toString() : ""), e);
        resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
      }
    }
    return resultadoWS;
  }
}
