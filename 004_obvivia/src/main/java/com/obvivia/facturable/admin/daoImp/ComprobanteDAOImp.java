/*
 * Data access for the tblComprobante catalogue: filtered reading of active entries, logical
 * deletion and insertion. Each method opens its own connection through the inherited
 * getConnection, runs one prepared statement and closes its resources in finally, so calls share
 * no state and need no particular order. Reads return ComprobanteTO objects that also carry a
 * clave taken from the TiposComprobante enum. Writes return a ResultadoWS holding the affected row
 * count and a user-facing message instead of throwing SQLException.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.to.ComprobanteTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComprobanteDAOImp extends FAdminAbstractDAO {
  private static final Logger logger = LoggerFactory.getLogger(ComprobanteDAOImp.class);
  
  /**
   * Metodo para la consulta de entidades, parametros opcionales:
   * <ul>
   * <li>idComprobante</li>
   * <li>idTipoComprobante</li>
   * <li>idTipoUsuario</li>
   * <li>descripcion</li>
   * </ul>
   * 
   * @param comprobante 
   * @return ArrayList ComprobanteTO
   */

  public ArrayList<ComprobanteTO> getByEntity(ComprobanteTO comprobante) {
    Connection conn=null;
    PreparedStatement pstmt=null;
    ResultSet rs=null;
    ArrayList<ComprobanteTO> comprobantes = null;
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT ");
      strSQL.append("idComprobante, idTipoDeComprobante, idTipoUsuario, Comprobante, activo ");
      strSQL.append("FROM tblComprobante ");
      // Each "(?) IN (column, 0)" test is true when the bound value equals the column or is 0, so
      // passing 0 turns that filter off. For example, idComprobante 0, idTipoDeComprobante 2 and
      // idTipoUsuario 0 return every active row of type 2.
      strSQL.append("WHERE (?) IN (idComprobante, 0) ");
      strSQL.append("AND (?) IN (idTipoDeComprobante, 0) ");
      strSQL.append("AND (?) IN (idTipoUsuario, 0) ");
      strSQL.append("AND Comprobante LIKE (?) ");
      strSQL.append("AND activo = 1 ");
      strSQL.append("ORDER BY idComprobante ");
      conn = getConnection();
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1, comprobante.getIdComprobante());
      pstmt.setInt(2, comprobante.getIdTipoComprobante());
      pstmt.setInt(3, comprobante.getIdTipoUsuario());
      // A null or empty description becomes the pattern "%%", which matches any non-null
      // Comprobante, so the text filter is then effectively off.
      pstmt.setString(4, "%" + (comprobante.getDescripcion() != null && comprobante.getDescripcion().length() > 0 ?
              comprobante.getDescripcion() : "") + "%");
      logger.info(pstmt.toString());
      rs = pstmt.executeQuery();
      // The list is created only after the query runs. A search with no rows gives an empty list,
      // a failure before this point returns null, and a failure while reading rows returns the
      // rows read so far.
      comprobantes = new ArrayList<>();
      while (rs.next()) {
        ComprobanteTO consulta = new ComprobanteTO();
        consulta.setIdComprobante(rs.getInt("idComprobante"));
        consulta.setIdTipoComprobante(rs.getInt("idTipoDeComprobante"));
        consulta.setIdTipoUsuario(rs.getInt("idTipoUsuario"));
        consulta.setDescripcion(rs.getString("Comprobante"));
        // The clave is the enum constant name resolved from the comprobante id, not from
        // idTipoDeComprobante. The activo column is selected but is not copied into the TO.
        consulta.setClave(TiposComprobante.fromInt(consulta.getIdComprobante()).name());
        comprobantes.add(consulta);
      }
    } catch (SQLException e) {
      logger.error(e.getMessage());
    } finally {
      try {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      } catch (SQLException e) {
        logger.error(e.getMessage());
      }
    }
    return comprobantes;
  }
  
  /**
   * Metodo para eliminar el registro por id.
   * 
   * @param entidad entidad a eliminar.
   */
  public ResultadoWS delete(ComprobanteTO entidad) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    try {
      // Logical delete: the row stays in the table with activo = 0, which hides it from
      // getByEntity because that query keeps only rows with activo = 1.
      StringBuilder strSQL = new StringBuilder().append("UPDATE tblComprobante SET activo = 0 WHERE idComprobante=?");
      conn = getConnection();
      pstmt = conn.prepareStatement(strSQL.toString());

      pstmt.setInt(1, entidad.getIdComprobante());

      logger.info(pstmt.toString());
      // Resultado holds the number of rows updated: 1 for an existing id and 0 when no row has
      // that id. The message is the success text in both cases.
      resultadoWS.setResultado(pstmt.executeUpdate());
      resultadoWS.setMensaje("La información se eliminó correctamente");
    } catch (SQLException e) {
      logger.error(e.getMessage());
      resultadoWS.setMensaje("ERROR: No se ha podido eliminar la información.");
    } finally {
      try {
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      } catch (SQLException e) {
        logger.error(e.getMessage());
        // A failure while closing replaces the message with the error text, even when the update
        // itself has already run.
        resultadoWS.setMensaje("ERROR: No se ha podido eliminar la información.");
      }
    }
    return resultadoWS;
  }
  
  /**
   * Metodo para guardar una entidad dentro del catalogo.
   * 
   * @param entidad
   */
  public ResultadoWS insert(ComprobanteTO entidad) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    // The index is incremented after each bind, so the three values go to placeholders 1, 2 and 3
    // in column order.
    Integer parameterIndex = 1;
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("INSERT INTO tblComprobante (idComprobante, idTipoDeComprobante, comprobante, activo) ");
      // New entries always start active. idTipoUsuario is not part of the insert, so its value is
      // left to the table.
      strSQL.append("VALUES (?,?,?,true)");
      conn = getConnection();
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(parameterIndex++, entidad.getIdComprobante());
      pstmt.setInt(parameterIndex++, entidad.getIdTipoComprobante());
      pstmt.setString(parameterIndex++, entidad.getDescripcion());
      
      resultadoWS.setResultado(pstmt.executeUpdate());
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
    } catch (SQLException e) {
      // Messages come from the DaosBundle resource keys. The exception is neither logged nor
      // rethrown, so the message is the caller's only sign of failure.
      resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
    } finally {
      try {
        if (pstmt != null) pstmt.close();
        if (conn != null) conn.close();
      } catch (SQLException e) {
        resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
      }
    }
    
    return resultadoWS;
  }
}
