package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.enums.TipoRelacionPoliticaGrupo;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoDetalleTO;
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
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO enfocado a las operaciones de base de datos sobre entidades {@link PoliticaGrupoAsignacionTO}.
 */
public class PoliticaGrupoRelacionDAOImp extends AbstractDAO {

    private static final Logger log = LoggerFactory.getLogger(PoliticaGrupoRelacionDAOImp.class);
  
  /**
   * Consulta las entidades {@link PoliticaGrupoAsignacionTO} por medio de su detalle 
   * @param politicaGrupoRelacion filtros de consulta
   * @param session información de la sesión
   * @return lista de {@link PoliticaGrupoAsignacionTO} que corresponden a la parametros
   */
  public List<PoliticaGrupoAsignacionTO> getPoliticaPrecioGrupoAsignaciones(PoliticaGrupoAsignacionTO politicaGrupoRelacion, DBSessionTO session){
    // The list is created only after the query runs. If the connection, prepare or execute fails,
    // the SQLException is logged and null is returned instead of an empty list. A failure while
    // iterating returns the rows read so far.
    List<PoliticaGrupoAsignacionTO> resultado = null;
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    int parameterIndex = 1;
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT idPoliticaGrupo, idTipoDestino, idPadre, idEntidad, idTipoEntidad ");
      strSQL.append("FROM tblpoliticagrupoAsignacion ");
      // The "(?) IN (column, 0)" form makes 0 a wildcard. A bound value of 0 is always true, so
      // the filter is skipped; any other value must equal the column. For example, idTipoDestino=2
      // matches only rows with 2, while 0 matches every row.
      strSQL.append("WHERE (?) IN (idPoliticaGrupo, 0) ");
      strSQL.append("AND (?) IN (idTipoDestino, 0) ");
      strSQL.append("AND idPadre=?");
      conn = getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      // Placeholders are bound in the order they appear in the SQL text. parameterIndex must
      // advance once per "?", so reordering the WHERE clauses means reordering these calls.
      pstmt.setInt(parameterIndex++, politicaGrupoRelacion.getIdPolitica());
      // A null destination type binds 0, which removes the type filter through the wildcard above.
      // It does not mean "rows whose type is 0".
      pstmt.setInt(parameterIndex++, (politicaGrupoRelacion.getTipoDestino() != null) ? politicaGrupoRelacion.getTipoDestino().getTipo() : 0);
      // This is the last placeholder, so the index is not advanced further. idPadre is always an
      // exact match with no wildcard.
      pstmt.setInt(parameterIndex, politicaGrupoRelacion.getIdPadre());
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      // An empty result is an empty list, not null. Null is returned only when the query fails
      // before this point.
      resultado = new ArrayList<>();
      while(rs.next()) {
          PoliticaGrupoAsignacionTO consulta = new PoliticaGrupoAsignacionTO();
          consulta.setIdPolitica(rs.getInt("idPoliticaGrupo"));
          // Both destination and entity type columns are decoded with the same
          // TipoAsignacionPolitica enum.
          consulta.setTipoDestino(TipoAsignacionPolitica.fromInt(rs.getInt("idTipoDestino")));
          consulta.setIdPadre(rs.getInt("idPadre"));
          consulta.setIdEntidad(rs.getInt("idEntidad"));
          consulta.setTipoEntidad(TipoAsignacionPolitica.fromInt(rs.getInt("idTipoEntidad")));
          resultado.add(consulta);
      }
    } catch (SQLException e) {
          // pstmt is still null if getConnection or prepareStatement threw.
          log.error(e.getMessage() + " - " + pstmt.toString(), e);
    } finally {
        try {
            // Closing runs in reverse order of acquisition: result set, then statement, then
            // connection. If an earlier close throws, the later resources in this block are not
            // closed.
            if(rs != null) {
                rs.close();
            }
            if(pstmt != null) {
                pstmt.close();
            }
            if(conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        }
    }
    return resultado;
  }

  /**
   * Consulta las entidades {@link PoliticaGrupoAsignacionTO} por medio
   * de su identificador de padre
   * @param idPadre identificador del padre
   * @param tipo tipo de relación para la política
   * @param session información de la sesión
   * @return lista de {@link PoliticaGrupoAsignacionTO} que corresponden al parametro
   */
  public List<PoliticaGrupoAsignacionTO> getPoliticaAsignacionesByPadre(int idPadre, TipoAsignacionPolitica tipo, DBSessionTO session){
    List<PoliticaGrupoAsignacionTO> resultado = null;
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    int parameterIndex = 1;
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT idPoliticaGrupo, idTipoDestino, idPadre, idEntidad, idTipoEntidad ");
      strSQL.append("FROM tblpoliticagrupoAsignacion ");
      // "1>0" is always true. It gives the WHERE a fixed start so every following filter can begin
      // with AND.
      strSQL.append("WHERE 1>0 ");
      strSQL.append("AND (?) IN (idTipoDestino, 0) ");
      strSQL.append("AND idPadre=?");
      conn = getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      // A null type binds 0, and the wildcard then returns rows of every destination type for this
      // parent.
      pstmt.setInt(parameterIndex++, (tipo != null) ? tipo.getTipo() : 0);
      pstmt.setInt(parameterIndex, idPadre);
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      resultado = new ArrayList<>();
      while(rs.next()) {
          PoliticaGrupoAsignacionTO consulta = new PoliticaGrupoAsignacionTO();
          consulta.setIdPolitica(rs.getInt("idPoliticaGrupo"));
          consulta.setTipoDestino(TipoAsignacionPolitica.fromInt(rs.getInt("idTipoDestino")));
          consulta.setIdPadre(rs.getInt("idPadre"));
          consulta.setIdEntidad(rs.getInt("idEntidad"));
          consulta.setTipoEntidad(TipoAsignacionPolitica.fromInt(rs.getInt("idTipoEntidad")));
          resultado.add(consulta);
      }
    } catch (SQLException e) {
          log.error(e.getMessage() + " - " + pstmt.toString(), e);
    } finally {
        try {
            if(rs != null) {
                rs.close();
            }
            if(pstmt != null) {
                pstmt.close();
            }
            if(conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        }
    }
    return resultado;
  }

  /**
   * Consulta las entidades {@link PoliticaGrupoAsignacionTO} por medio
   * de su identificador de entidad
   * @param idEntidad identificador de la entidad
   * @param tipo tipo de entidad para la relación de política
   * @param session información de la sesión
   * @return lista de {@link PoliticaGrupoAsignacionTO} que corresponden al parametro
   */
  public List<PoliticaGrupoAsignacionTO> getPoliticaAsignacionesByEntidad(int idEntidad, TipoAsignacionPolitica tipo, DBSessionTO session){
    List<PoliticaGrupoAsignacionTO> resultado = null;
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    int parameterIndex = 1;
    try {
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("SELECT idPoliticaGrupo, idTipoDestino, idPadre, idEntidad, idTipoEntidad ");
      strSQL.append("FROM tblpoliticagrupoAsignacion ");
      strSQL.append("WHERE 1>0 ");
      strSQL.append("AND (?) IN (idTipoEntidad, 0) ");
      strSQL.append("AND idEntidad=?");
      conn = getConnection(session);
      pstmt = conn.prepareStatement(strSQL.toString());
      // A null type binds 0, and the wildcard then returns rows of every entity type for this
      // entity id.
      pstmt.setInt(parameterIndex++, (tipo != null) ? tipo.getTipo() : 0);
      pstmt.setInt(parameterIndex, idEntidad);
      log.info(pstmt.toString());
      rs = pstmt.executeQuery();
      resultado = new ArrayList<>();
      while(rs.next()) {
          PoliticaGrupoAsignacionTO consulta = new PoliticaGrupoAsignacionTO();
          consulta.setIdPolitica(rs.getInt("idPoliticaGrupo"));
          consulta.setTipoDestino(TipoAsignacionPolitica.fromInt(rs.getInt("idTipoDestino")));
          consulta.setIdPadre(rs.getInt("idPadre"));
          consulta.setIdEntidad(rs.getInt("idEntidad"));
          consulta.setTipoEntidad(TipoAsignacionPolitica.fromInt(rs.getInt("idTipoEntidad")));
          resultado.add(consulta);
      }
    } catch (SQLException e) {
          log.error(e.getMessage() + " - " + pstmt.toString(), e);
    } finally {
        try {
            if(rs != null) {
                rs.close();
            }
            if(pstmt != null) {
                pstmt.close();
            }
            if(conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        }
    }
    return resultado;
  }

  /**
   * Obtiene las entidades relacionadas a una politica de grupo 
   * @param politicaGrupoRelacion filtros de consulta
   * @param session información de la sesión
   * @return lista de {@link PoliticaGrupoDetalleTO} que corresponden a los filtros
   */
  public List<PoliticaGrupoDetalleTO> getPoliticaPrecioGrupoDetalles(PoliticaGrupoDetalleTO politicaGrupoRelacion, DBSessionTO session){
    // A list is returned only when the query executes; on an earlier SQLException the method
    // returns null.
    List<PoliticaGrupoDetalleTO> resultado = null;
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    int parameterIndex = 1;
    try {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT idPoliticaGrupo, idTipoOrigen, idPadre ");
        strSQL.append("FROM tblpoliticagrupoDetalle ");
        strSQL.append("WHERE (?) IN (idPoliticaGrupo, 0) ");
        strSQL.append("AND (?) IN (idTipoOrigen, 0) ");
        // All three filters here use the 0 wildcard. With an all-zero filter object the query
        // returns every row of tblpoliticagrupoDetalle.
        strSQL.append("AND (?) IN (idPadre, 0) ");
        conn = getConnection(session);
        pstmt = conn.prepareStatement(strSQL.toString());
        // A null or non-positive id binds 0, so it acts as a wildcard rather than a literal match.
        // For example, -3 or null becomes 0 and matches every policy group.
        pstmt.setInt(parameterIndex++, (
            politicaGrupoRelacion.getIdPoliticaGrupo() != null && 
            politicaGrupoRelacion.getIdPoliticaGrupo() > 0)
                ? politicaGrupoRelacion.getIdPoliticaGrupo() : 
                0
            );
        pstmt.setInt(parameterIndex++, 
            (politicaGrupoRelacion.getTipoOrigen() != null) 
                ? politicaGrupoRelacion.getTipoOrigen().getTipo() 
                : 0);
        // As with the group id, a null or non-positive parent becomes 0, which means any parent.
        pstmt.setInt(parameterIndex++, 
        (politicaGrupoRelacion.getIdPadre() != null && 
        politicaGrupoRelacion.getIdPadre() > 0)
            ? politicaGrupoRelacion.getIdPadre()  : 
            0);
        log.info(pstmt.toString());
        rs = pstmt.executeQuery();
        resultado = new ArrayList<>();
        while(rs.next()) {
            PoliticaGrupoDetalleTO consulta = new PoliticaGrupoDetalleTO();
            consulta.setIdPoliticaGrupo(rs.getInt("idPoliticaGrupo"));
            // Origin types are decoded with TipoRelacionPoliticaGrupo, unlike the assignment
            // tables, which use TipoAsignacionPolitica for both type columns.
            consulta.setTipoOrigen(TipoRelacionPoliticaGrupo.fromInt(rs.getInt("idTipoOrigen")));
            consulta.setIdPadre(rs.getInt("idPadre"));
            resultado.add(consulta);
        }
    } catch (SQLException e) {
        log.error(e.getMessage() + " - " + pstmt.toString(), e);
    } finally {
        try {
            if(rs != null) {
                rs.close();
            }
            if(pstmt != null) {
                pstmt.close();
            }
            if(conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        }
    }
    return resultado;
  }
  
  /**
   * Inserta una asignación de política de grupo
   * @param politicaGrupoRelacion relación de politica
   * @param session información de la sesión
   * @return resultado de la operación
   */
  public ResultadoWS insertPolticaPrecioGrupoAsignacion(PoliticaGrupoAsignacionTO politicaGrupoRelacion, DBSessionTO session){
    Connection conn = null;
    PreparedStatement pstmt = null;
    // The result object is returned in every case; callers tell success from failure by its
    // message. On failure the affected-row count is left unset.
    ResultadoWS resultadoWS = new ResultadoWS();
    Integer parameterIndex = 1;
    try {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("INSERT INTO tblpoliticagrupoAsignacion ");
        strSQL.append("(idPoliticaGrupo, idTipoDestino, idPadre,idEntidad, idTipoEntidad) ");
        strSQL.append("VALUES (?,?,?,?,?) ");
        conn = getConnection(session);
        pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
        // The five values are bound in the column order listed in the INSERT. A null type on
        // either enum is stored as 0.
        pstmt.setInt(parameterIndex++, politicaGrupoRelacion.getIdPolitica());
        if(politicaGrupoRelacion.getTipoDestino() != null){
          pstmt.setInt(parameterIndex++, politicaGrupoRelacion.getTipoDestino().getTipo());
        } else {
          pstmt.setInt(parameterIndex++, 0);
        }
        pstmt.setInt(parameterIndex++, politicaGrupoRelacion.getIdPadre());
        pstmt.setInt(parameterIndex++, politicaGrupoRelacion.getIdEntidad());
        if(politicaGrupoRelacion.getTipoEntidad() != null){
          pstmt.setInt(parameterIndex, politicaGrupoRelacion.getTipoEntidad().getTipo());
        } else {
          pstmt.setInt(parameterIndex, 0);
        }
        log.info(pstmt.toString());
        // executeUpdate returns the number of inserted rows, normally 1.
        resultadoWS.setResultado(pstmt.executeUpdate());
        resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
    } catch (SQLException e) {
        log.error(e.getMessage() + " - " + pstmt.toString(), e);
        resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
    }finally{
        try {
            if(pstmt != null) {
                pstmt.close();
            }
            if(conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
            // A failure while closing overrides the success message, even though the insert
            // already executed.
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        }
    }
    return resultadoWS;
  }

  /**
   * Elimina las asignaciones de política por medio del padre
   * @param idPadre identificador del padre
   * @param tipo tipo de relación para la politica
   * @param session información de la sesión
   * @return resultado de la operación
   */
  public ResultadoWS deletePoliticaAsignacionByPadre(int idPadre, TipoAsignacionPolitica tipo, DBSessionTO session){
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    int parameterIndex = 1;
    try {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("DELETE FROM tblpoliticagrupoAsignacion ");
        // Unlike the reads, this delete has no 0 wildcard. A null type binds 0 and deletes only
        // rows whose idTipoDestino is literally 0.
        strSQL.append("WHERE idTipoDestino=? and idPadre=? ");
        conn = getConnection(session);
        pstmt = conn.prepareStatement(strSQL.toString());
        if (tipo != null) {
            pstmt.setInt(parameterIndex++, tipo.getTipo());
        } else {
            pstmt.setInt(parameterIndex++, 0);
        }
        pstmt.setInt(parameterIndex, idPadre);
        log.info(pstmt.toString());
        // The row count is stored as the result, so 0 means no row matched both the type and the
        // parent.
        resultadoWS.setResultado(pstmt.executeUpdate());
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
    } catch (SQLException e) {
        log.error(e.getMessage() + " - " + pstmt.toString(), e);
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
    } finally{
        try {
            if(pstmt != null) {
                pstmt.close();
            }
            if(conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
            // A close failure replaces the success message, although the delete has already run.
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        }
    }
    return resultadoWS;
  }

  /**
   * Elimina las asignaciones de política por medio de la entidad
   * @param idEntidad identificador de la entidad
   * @param tipo tipo de entidad para la relación de política
   * @param session información de la sesión
   * @return resultado de la operación
   */
  public ResultadoWS deletePoliticaAsignacionByEntidad(int idEntidad, TipoAsignacionPolitica tipo, DBSessionTO session){
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultadoWS resultadoWS = new ResultadoWS();
    int parameterIndex = 1;
    try {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("DELETE FROM tblpoliticagrupoAsignacion ");
        // Unlike the reads, this delete has no 0 wildcard. A null type binds 0 and deletes only
        // rows whose idTipoEntidad is literally 0.
        strSQL.append("WHERE idEntidad=? and idTipoEntidad=? ");
        conn = getConnection(session);
        pstmt = conn.prepareStatement(strSQL.toString());
        pstmt.setInt(parameterIndex++, idEntidad);
        if (tipo != null) {
            pstmt.setInt(parameterIndex, tipo.getTipo());
        } else {
            pstmt.setInt(parameterIndex, 0);
        }
        log.info(pstmt.toString());
        // The row count is stored as the result; 0 means nothing matched this entity and type.
        resultadoWS.setResultado(pstmt.executeUpdate());
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
    } catch (SQLException e) {
        log.error(e.getMessage() + " - " + pstmt.toString(), e);
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
    } finally{
        try {
            if(pstmt != null) {
                pstmt.close();
            }
            if(conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
            // A close failure replaces the success message, although the delete has already run.
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        }
    }
    return resultadoWS;
  }

  /**
   * Elimina las asignaciones de una política
   * @param politicaId id de la política para la que se deben eliminar las asignaciones
   * @param session datos del usuario en sesión
   * @return resutlado de la operación
   */
  public ResultadoWS deleteAsignacionesByPolitica(int politicaId, DBSessionTO session){
    StringBuilder strSQL = new StringBuilder();
    strSQL.append("DELETE FROM tblpoliticagrupoAsignacion ");
    strSQL.append("WHERE idPoliticaGrupo=? ");
    // The statement setup, execution and resource handling are delegated to AbstractDAO.update.
    // This removes every assignment row of the policy group regardless of type, parent or entity.
    return super.update(strSQL.toString(), getConnection(session), pstmt -> pstmt.setInt(1, politicaId));
  }

  /**
   * Elimina las entidades relacionadas a una política por medio del id
   * @param politicaId identificador de la política 
   * @param session información de sesión
   * @return resultado de la eliminación
   */
  public ResultadoWS deleteAsignacionesById(int politicaId, DBSessionTO session){
    StringBuilder strSQL = new StringBuilder();
    strSQL.append("DELETE FROM tblpoliticagrupoAsignacion ");
    strSQL.append("WHERE idPoliticaGrupo=? ");
    // This runs the same delete as deleteAsignacionesByPolitica and removes every assignment of
    // the given policy group.
    return super.update(strSQL.toString(), getConnection(session), pstmt -> pstmt.setInt(1, politicaId));
  }

  /**
   * Obtiene las relaciones de entidades a una política de grupo
   * @param politica identificador de la política
   * @param session información de la sesión
   * @return lista de {@link PoliticaGrupoAsignacionTO} con los valores
   */
  public List<PoliticaGrupoAsignacionTO> getRelacionsByPolitica(int politica, DBSessionTO session){
    StringBuilder strSQL = new StringBuilder();
    strSQL.append("SELECT idPoliticaGrupo, idTipoDestino, idPadre, idEntidad, idTipoEntidad ");
    strSQL.append("FROM tblpoliticagrupoAsignacion ");
    strSQL.append("WHERE idPoliticaGrupo=? ");
    // AbstractDAO.getList binds parameters with the first lambda and maps each row with the
    // second. Only rows for the exact policy id are returned; 0 is not a wildcard here.
    return getList(strSQL.toString(), getConnection(session), pstmt -> 
    pstmt.setInt(1, politica), rs -> {
      try {
        PoliticaGrupoAsignacionTO to = new PoliticaGrupoAsignacionTO();
        to.setIdPolitica(rs.getInt("idPoliticaGrupo"));
        to.setTipoDestino(TipoAsignacionPolitica.fromInt(rs.getInt("idTipoDestino")));
        to.setIdPadre(rs.getInt("idPadre"));
        to.setIdEntidad(rs.getInt("idEntidad"));
        to.setTipoEntidad(TipoAsignacionPolitica.fromInt(rs.getInt("idTipoEntidad")));
        return to;
      } catch (Throwable e) {
        throw rethrow(e);
      }
    });
  }

  /**
   * Obtiene las relaciones de entidades a una política de grupo por tipo de entidad
   * @param idTipoEntidad identificador del tipo de entidad
   * @param session información de la sesión
   * @return lista de {@link PoliticaGrupoAsignacionTO} con los valores
   */
  public List<PoliticaGrupoAsignacionTO> getRelacionsByTipoEntidad(int idTipoEntidad, DBSessionTO session){
    StringBuilder strSQL = new StringBuilder();
    strSQL.append("SELECT idPoliticaGrupo, idTipoDestino, idPadre, idEntidad, idTipoEntidad ");
    strSQL.append("FROM tblpoliticagrupoAsignacion ");
    strSQL.append("WHERE idTipoEntidad=? ");
    // Matches idTipoEntidad exactly; 0 is not treated as a wildcard here.
    return getList(strSQL.toString(), getConnection(session), pstmt -> 
    pstmt.setInt(1, idTipoEntidad), rs -> {
      try {
        PoliticaGrupoAsignacionTO to = new PoliticaGrupoAsignacionTO();
        to.setIdPolitica(rs.getInt("idPoliticaGrupo"));
        to.setTipoDestino(TipoAsignacionPolitica.fromInt(rs.getInt("idTipoDestino")));
        to.setIdPadre(rs.getInt("idPadre"));
        to.setIdEntidad(rs.getInt("idEntidad"));
        to.setTipoEntidad(TipoAsignacionPolitica.fromInt(rs.getInt("idTipoEntidad")));
        return to;
      } catch (Throwable e) {
        throw rethrow(e);
      }
    });
  }

  /**
   * Relanza la excepción recibida sin necesidad de declararla
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased at runtime, so any Throwable, including a checked
    // SQLException, leaves the method unchanged and unwrapped. The caller infers T as
    // RuntimeException, which lets the lambdas throw without declaring it. The RuntimeException
    // return type is never produced; it only lets callers write "throw rethrow(e)" so the compiler
    // sees the branch end.
    throw (T) thrown;
  }
}
