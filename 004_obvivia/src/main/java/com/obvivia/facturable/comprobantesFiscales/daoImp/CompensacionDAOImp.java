/*
 * Reads and writes rows of tblCompensacion, each linking an origin document to a destination
 * document with a relation type, a date and an amount. Every method gets its own connection from
 * the session through getConnection, runs one prepared statement, logs it, and closes its JDBC
 * handles in a finally block, so calls share no state besides the static logger. Read methods log
 * an SQLException and return null or whatever they had built so far. Write methods report the
 * affected-row count and a bundle message in ResultadoWS, using 0 and an error message on failure.
 * Deletion is logical: delete clears activo, activarByIdDocumento sets it, and getById and
 * getFoliosCompensadosByFolioNC only see rows with activo = 1.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.CompensacionTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompensacionDAOImp extends AbstractDAO implements GenericDAO<CompensacionTO> {
  private static final Logger log = LoggerFactory.getLogger(CompensacionDAOImp.class);

  /**
   * Looks up one compensation by key, but only while it is active. It returns null when no row
   * matches, when the row was deactivated by delete, or when the query throws. The idCompensacion
   * on the result is copied from the argument rather than read back from the row.
   */
  @Override
  public CompensacionTO getById(Integer id, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    CompensacionTO consulta = null;

    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT idDocOrigen, idDocDestino, tipoRelacion, fecha, importe ");
      strSQL.append("FROM tblCompensacion WHERE idCompensacion=? and activo = 1");

      conn = getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1, id);
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();

      if (rs.next()) {
        consulta = new CompensacionTO();

        consulta.setIdCompensacion(id);
        consulta.setIdDocOrigen(rs.getInt("idDocOrigen"));
        consulta.setIdDocDestino(rs.getInt("idDocDestino"));
        consulta.setTipoRelacion(rs.getString("tipoRelacion"));
        // Reading the date through getObject with a target class yields a LocalDateTime directly,
        // matching the LocalDateTime that insert and update bind with setObject.
        consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
        consulta.setImporte(rs.getBigDecimal("importe"));
      }
    } catch (SQLException e) {
      log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
    } finally {
      // This closes in the order result set, statement, connection. If getConnection or
      // prepareStatement threw, these handles are null and are skipped.
      try {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      } catch (SQLException e) {
        log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
      }
    }

    return consulta;
  }
  
  /**
   * Given the serie and folio of an origin document with TipoReceptor = 1, this returns the
   * display folios of the destination documents that its active compensations point to.
   */
  public ArrayList<String> getFoliosCompensadosByFolioNC(String serie, String folio, DBSessionTO session) {
	    Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    ArrayList<String> resultados = null;
	    String resultado = null;
	    

	    try {
	      StringBuilder strSQL = new StringBuilder();
	      strSQL.append("SELECT serie, folio ");
	      strSQL.append("FROM tblDocumento ");
	      // The derived table collects idDocDestino from the active compensations whose origin is
	      // the given document. The outer join back to tblDocumento then turns each of those ids
	      // into the destination's own serie and folio.
	      strSQL.append("INNER JOIN(SELECT idDocDestino ");
	      strSQL.append("FROM tblDocumento d LEFT JOIN tblcompensacion c ON idDocOrigen = d.idDocumento "); 
	      strSQL.append("WHERE d.serie = ? AND d.folio = ? AND TipoReceptor = 1 and c.activo = 1) AS com ON com.idDocDestino = idDocumento ");

	      conn = getConnection(session);
	      pstmt = conn.prepareStatement(strSQL.toString());
	      pstmt.setString(1, serie);
	      pstmt.setString(2, folio);
	      
	      log.info(pstmt.toString());
	      rs = pstmt.executeQuery();
	      // The list is created only after the query has run. A failure before this point returns
	      // null, no matching rows give an empty list, and a failure while reading returns the
	      // entries added up to then.
	      resultados = new ArrayList<String>();

	      while (rs.next()) {
	    	
	    	  // "Sin Serie" marks a document without a series, so only the folio is used.
	    	  // Otherwise the two are joined with no separator, for example serie "A" and folio
	    	  // "123" give "A123".
	    	  if(rs.getString("Serie").equals("Sin Serie")) {
	    		  resultado = rs.getString("Folio"); 
	    	  }
	    	  else {
	    		  resultado = rs.getString("Serie")+rs.getString("Folio");   
		      }
           resultados.add(resultado);    
	      }
	    } catch (SQLException e) {
	      log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
	    } finally {
	      try {
	        if (rs != null) rs.close();
	        if (pstmt != null) pstmt.close();
	        if (conn != null) conn.close();
	      } catch (SQLException e) {
	        log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
	      }
	    }

	    return resultados;
	  }

  /**
   * Filters compensations by origin, destination and active flag, where an id of 0 acts as a
   * wildcard. Each returned item also carries the serie and folio of its origin document. The
   * method returns null if the query fails before the list is created.
   */
  @Override
  public ArrayList<CompensacionTO> getByEntity(CompensacionTO entity, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ArrayList<CompensacionTO> resultado = null;
    CompensacionTO consulta = null;

    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT ");
      strSQL.append("idCompensacion, d.serie, d.folio, idDocOrigen, idDocDestino, tipoRelacion, ");
      strSQL.append("c.fecha, importe ");
      strSQL.append("FROM tblCompensacion c ");
      strSQL.append("LEFT JOIN tbldocumento d ON d.idDocumento = idDocOrigen ");
      // "(?) IN (col, 0)" is true when the bound value equals the column or is itself 0. Example:
      // idDocOrigen 0 and idDocDestino 15 match every row with destination 15, whatever its
      // origin. With both set to 0, only the TipoReceptor and activo conditions filter.
      strSQL.append("WHERE (?) IN (idDocOrigen,0) AND (?) IN (idDocDestino,0) AND d.TipoReceptor = 1 and c.activo = ? ");

      conn = getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1, entity.getIdDocOrigen());
      pstmt.setInt(2, entity.getIdDocDestino());
      // Binding true returns only active rows and false only rows deactivated by delete; there is
      // no value that returns both.
      pstmt.setBoolean(3, entity.getActivo());
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      resultado = new ArrayList<CompensacionTO>();

      while (rs.next()) {
        consulta = new CompensacionTO();

        consulta.setIdCompensacion(rs.getInt("idCompensacion"));
        consulta.setIdDocOrigen(rs.getInt("idDocOrigen"));
        consulta.setIdDocDestino(rs.getInt("idDocDestino"));
        consulta.setTipoRelacion(rs.getString("tipoRelacion"));
        consulta.setFolio(rs.getString("folio"));
        // Serie and folio come from the join on idDocOrigen, so they describe the origin document,
        // not the destination.
        consulta.setSerie(rs.getString("serie"));
        consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
        consulta.setImporte(rs.getBigDecimal("importe"));

        resultado.add(consulta);
      }
    } catch (SQLException e) {
      log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
    } finally {
      try {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      } catch (SQLException e) {
        log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
      }
    }

    return resultado;
  }

  /**
   * Inserts a new compensation and returns its generated key in the valor field of ResultadoWS. A
   * failure at any step leaves resultado at 0 with the insert error message.
   */
  @Override
  public ResultadoWS insert(CompensacionTO entity, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    // The param counter binds values in the order of the column list above. Adding a column means
    // inserting its setter at the matching position.
    int param = 1;
    
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("INSERT INTO tblCompensacion ");
      strSQL.append("(idDocOrigen, idDocDestino, tipoRelacion, fecha, importe, activo) ");
      strSQL.append("VALUES (?,?,?,?,?,?)");

      conn = getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
      pstmt.setInt(param++, entity.getIdDocOrigen());
      pstmt.setInt(param++, entity.getIdDocDestino());
      pstmt.setString(param++, entity.getTipoRelacion());
      pstmt.setObject(param++, entity.getFecha());
      pstmt.setBigDecimal(param++, entity.getImporte());
      pstmt.setBoolean(param++, entity.getActivo());

      log.info(pstmt.toString());

      // This holds the row count, normally 1, but the steps below can still overwrite it with 0.
      resultadoWS.setResultado(pstmt.executeUpdate());
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

      // The database returns the generated idCompensacion as a long, which is narrowed to int to
      // fit ResultadoWS.
      rs = pstmt.getGeneratedKeys();
      if (rs.next())
        resultadoWS.setValor((int) rs.getLong(1));
      else {
        log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        // This exception is thrown inside the try, so the SQLException handler below catches it.
        // That handler replaces the row count already stored with 0 and sets the insert error
        // message.
        throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
      }
    } catch (SQLException e) {
      log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
    } catch (NullPointerException e) {
      log.error(e.getMessage());
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
    } finally {
      // A failure while closing also resets the result to 0, even after an insert that succeeded.
      // Callers therefore see it as a failed insert.
      try {
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      } catch (Exception e) {
        log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        resultadoWS.setResultado(0);
        resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
      }
    }

    return resultadoWS;
  }

  /**
   * Changes only fecha and importe of the row with the given idCompensacion; the document ids,
   * relation type and activo stay as they were. When no row has that id, resultado is 0 but the
   * message is still the success one.
   */
  @Override
  public ResultadoWS update(CompensacionTO entity, DBSessionTO session) {
	    Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultadoWS resultadoWS = new ResultadoWS();
	    int param = 1;
	    
	    try {
	      StringBuilder strSQL = new StringBuilder();
	      strSQL.append("UPDATE tblCompensacion ");
	      strSQL.append("SET fecha=?, importe=? ");
	      strSQL.append("WHERE idCompensacion=? ");
	      
	      conn = getConnection(session);
	      pstmt = conn.prepareStatement(strSQL.toString());
	      
	      pstmt.setObject(param++, entity.getFecha());
	      pstmt.setBigDecimal(param++, entity.getImporte());
	      pstmt.setInt(param++, entity.getIdCompensacion());

	      log.info(pstmt.toString());

	      resultadoWS.setResultado(pstmt.executeUpdate());
	      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
	    } catch (SQLException e) {
	      log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
	      resultadoWS.setResultado(0);
	      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
	    } catch (Exception e) {
	      log.error(e.getMessage());
	      resultadoWS.setResultado(0);
	      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
	    } finally {
	      try {
	        if (pstmt != null) pstmt.close();
	        if (conn != null) conn.close();
	      } catch (Exception e) {
	        log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
	        resultadoWS.setResultado(0);
	        resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
	      }
	    }

	    return resultadoWS;
	  }
  
  /**
   * Sets Activo = 1 on every compensation whose origin is the given document, and returns how many
   * rows the statement reports as affected. It is the counterpart of delete, but works per origin
   * document instead of per compensation.
   */
  public ResultadoWS activarByIdDocumento(Integer idDocumento, DBSessionTO session) {
	    Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultadoWS resultadoWS = new ResultadoWS();
	    
	    try {
	      StringBuilder strSQL = new StringBuilder()
	        .append("UPDATE tblCompensacion set Activo = 1 WHERE idDocOrigen=? ");
	      
	      conn = getConnection(session);
	      pstmt = conn.prepareStatement(strSQL.toString());
	      
	      pstmt.setInt(1, idDocumento);

	      log.info(pstmt.toString());

	      resultadoWS.setResultado(pstmt.executeUpdate());
	      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
	    } catch (SQLException e) {
	      log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
	      resultadoWS.setResultado(0);
	      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
	    } catch (Exception e) {
	      log.error(e.getMessage());
	      resultadoWS.setResultado(0);
	      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
	    } finally {
	      try {
	        if (pstmt != null) pstmt.close();
	        if (conn != null) conn.close();
	      } catch (Exception e) {
	        log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
	        resultadoWS.setResultado(0);
	        resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
	      }
	    }

	    return resultadoWS;
	  }

  /**
   * Logical delete: the row stays in the table with Activo = 0, so getById and
   * getFoliosCompensadosByFolioNC stop returning it. getByEntity still finds it when called with
   * activo false, and activarByIdDocumento can restore it through its origin document.
   */
  @Override
  public ResultadoWS delete(CompensacionTO entity, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    
    try {
      StringBuilder strSQL = new StringBuilder()
        .append("UPDATE tblCompensacion set Activo = 0 WHERE idCompensacion=? ");
      
      conn = getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1, entity.getIdCompensacion());
      log.info(pstmt.toString());

      // The success message is the update one because the statement is an UPDATE, and resultado is
      // 0 when no compensation has the given id.
      resultadoWS.setResultado(pstmt.executeUpdate());
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
    } catch (SQLException e) {
      log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
    } catch (Exception e) {
      log.error(e.getMessage());
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
    } finally {
      try {
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      } catch (Exception e) {
        log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        resultadoWS.setResultado(0);
        resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
      }
    }

    return resultadoWS;
  }
}
