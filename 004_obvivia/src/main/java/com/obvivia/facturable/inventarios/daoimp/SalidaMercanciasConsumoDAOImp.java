/*
 * Records and reads the consumption lines of a goods exit (salida) in tblSalidaMercancias_consumo,
 * where each line ties an existence row to a quantity and cost taken from it. getByIdSalida reads
 * a salida's active lines and joins tblExistencia for warehouse and product. insertConsumos writes
 * a list by calling the single-row insert once per item. deleteByIdSalida soft-deletes every line
 * of a salida by setting activo to 0. Each database method opens its own connection from the
 * session and closes it before returning, and failures come back as a ResultadoWS with resultado 0
 * or as a possibly partial list rather than as exceptions.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.dao.SalidaMercanciasConsumoDAO;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps the consumed quantity to ExistenciaTO stock and the cost column to costoCalculado, in both
 * reads and inserts.
 */
public class SalidaMercanciasConsumoDAOImp extends AbstractDAO implements
    SalidaMercanciasConsumoDAO {

  private static final Logger log = LoggerFactory.getLogger(SalidaMercanciasConsumoDAOImp.class);

  @Override
  public ExistenciaTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
    return null;
  }

  @Override
  public ArrayList<ExistenciaTO> getByEntity(ExistenciaTO entity, DBSessionTO session)
      throws NotSupportedOperation {
    return null;
  }

  @Override
  public ArrayList<ExistenciaTO> getByIdSalida(Integer idSalida, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ExistenciaTO consulta = null;
    // The list starts empty, so a salida with no lines or a failed query yields an empty list,
    // never null.
    ArrayList<ExistenciaTO> resultado = new ArrayList<>();
    try {
      // Consulta en Base de Datos
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT smc.idExistencia, smc.cantidad, smc.costo, ex.idAlmacen, ex.idProducto ");
      strSQL.append("FROM tblSalidaMercancias_consumo smc ");
      // The LEFT OUTER JOIN keeps lines whose existence row is missing; getInt then returns 0 for
      // idAlmacen and idProducto, because SQL NULL reads as 0.
      strSQL.append("LEFT OUTER JOIN tblExistencia ex ON ex.idExistencia = smc.idExistencia ");
      // Filtering on activo = 1 hides the lines deleteByIdSalida has flagged inactive.
      strSQL.append("WHERE smc.idSalida = ? and smc.activo = 1 ");
      conn = getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1, idSalida);
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      while (rs.next()) {
        consulta = new ExistenciaTO();
        consulta.setIdAlmacen(rs.getInt("idAlmacen"));
        consulta.setIdProducto(rs.getInt("idProducto"));
        consulta.setIdExistencia(rs.getInt("IdExistencia"));
        consulta.setStock(rs.getBigDecimal("cantidad"));
        // The cost defaults to zero, so a row whose costo is NULL gives costoCalculado 0 instead
        // of null.
        consulta.setCostoCalculado(BigDecimal.ZERO);
        if (rs.getBigDecimal("costo") != null) {
          consulta.setCostoCalculado(rs.getBigDecimal("costo"));
        }
        resultado.add(consulta);
      }
      return resultado;
    } catch (SQLException e) {
      log.error(e.getMessage());
      // Returns the rows read before the error, so the list may be partial.
      return resultado;
    } finally {
      closeResources(rs, pstmt, conn);
    }
  }

  @Override
  public ResultadoWS insert(ExistenciaTO entity, DBSessionTO session) {
    return null;
  }

  @Override
  public ResultadoWS insert(Integer idSalida, ExistenciaTO entity, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    // The index is bumped after each set, so the placeholders are filled in order 1 to 4; a new
    // column must follow the same order in the SQL and the setters.
    int parameterIndex = 1;
    try {
      StringBuilder sql = new StringBuilder();
      sql.append("INSERT INTO tblSalidaMercancias_consumo (idExistencia, cantidad, costo, idSalida, activo) ");
      // activo is always written as 1, so new lines show up in getByIdSalida at once.
      sql.append(" VALUES (?, ?, ?, ?, 1)");
      conn = getConnection(session);
      pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
      pstmt.setInt(parameterIndex++, entity.getIdExistencia());
      pstmt.setBigDecimal(parameterIndex++, entity.getStock());
      pstmt.setBigDecimal(parameterIndex++, entity.getCostoCalculado());
      pstmt.setInt(parameterIndex++, idSalida);
      log.info(pstmt.toString());
      // resultado holds the affected-row count, which is 1 for a successful insert.
      resultadoWS.setResultado(pstmt.executeUpdate());
      resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
      rs = pstmt.getGeneratedKeys();
      if (rs.next()) {
        // The generated key of the new row is narrowed to int and returned in valor.
        resultadoWS.setValor((int) rs.getLong(1));
      } else {
        log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        // Thrown into the catch below, which sets resultado 0 and replaces the OK message with the
        // insert-error message.
        throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
      }
    } catch (SQLException e) {
      log.error(e.getMessage() + " - " + pstmt, e);
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
    } catch (NullPointerException e) {
      log.error(e.getMessage(), e);
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
    } finally {
      // A failure while closing sets resultado to 0 even after a successful insert.
      try {
        pstmt.close();
        conn.close();
      } catch (Exception e) {
        log.error(e.getMessage(), e);
        resultadoWS.setResultado(0);
        resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
      }
    }
    return resultadoWS;
  }

  @Override
  public ResultadoWS update(ExistenciaTO entity, DBSessionTO session) throws NotSupportedOperation {
    return null;
  }

  @Override
  public ResultadoWS delete(ExistenciaTO entity, DBSessionTO session) throws NotSupportedOperation {
    return null;
  }

  @Override
  public ResultadoWS insertConsumos(int idSalida, ArrayList<ExistenciaTO> consumos,
                                    DBSessionTO session) {
    // This preset success is returned only when every item was inserted; an empty list returns
    // success without touching the database.
    ResultadoWS resultadoWS = new ResultadoWS(1, 0, "Consumos generados exitosamente.");
    ResultadoWS resultadoInsert;
    for (ExistenciaTO existencia : consumos) {
      resultadoInsert = this.insert(idSalida, existencia, session);
      // Stops at the first failed item and returns that item's result; rows inserted by earlier
      // iterations are not removed here.
      if (!resultadoInsert.isSuccess()) {
        return resultadoInsert;
      }
    }

    return resultadoWS;
  }

  @Override
  // Metódo de actualización a través de un update
  public ResultadoWS deleteByIdSalida(Integer idSalida, DBSessionTO session) {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    int parameterIndex = 1;
    try {
      StringBuilder sql = new StringBuilder();
      // This is a soft delete: rows stay in the table and resultado is the number of lines
      // flagged, which is 0 when the salida had no lines.
      sql.append(" UPDATE tblsalidamercancias_consumo set activo = 0 ");
      sql.append(" WHERE idSalida = ? ");
      conn = getConnection(session);
      pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
      pstmt.setInt(parameterIndex++, idSalida);
      log.info(pstmt.toString());
      resultadoWS.setResultado(pstmt.executeUpdate());
      resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
    } catch (SQLException e) {
      log.error(e.getMessage() + " - " + pstmt, e);
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
    } catch (NullPointerException e) {
      log.error(e.getMessage(), e);
      resultadoWS.setResultado(0);
      resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
    } finally {
      try {
        pstmt.close();
        conn.close();
      } catch (Exception e) {
        log.error(e.getMessage(), e);
        resultadoWS.setResultado(0);
        // A close failure here reports the update-error message, not the delete-error one.
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
      }
    }
    return resultadoWS;
  }

}
