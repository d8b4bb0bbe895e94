/*
 * Reads and writes the messages of table tblInboxFacturable through JDBC, always scoped to the
 * company (idEmpresa) carried by the DBSessionTO, and for listings also to the session's user.
 * Every method opens its own connection with getConnection(session), runs one prepared statement,
 * logs it, and closes everything in a finally block, so no state is shared between calls. Query
 * methods turn each row into a FacturableInboxTO through bind and return null when a SQLException
 * occurs. Write methods report through ResultadoWS, with resultado 0 plus a bundle message on
 * failure. Messages are soft-deleted through the activo column, which every listing filters on.
 */
package com.obvivia.facturable.inboxes.daoImp;

import com.obvivia.facturable.inboxes.dao.InboxDAO;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.inboxes.to.FiltroInboxTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación dao de acceso a datos
 *
 */
public class FacturableInboxDAOImp extends AbstractDAO implements InboxDAO<FacturableInboxTO> {

/**
 * Every statement is logged at info level with pstmt.toString() before it runs; what that text
 * shows depends on the JDBC driver.
 */
private static final Logger log = LoggerFactory.getLogger(FacturableInboxDAOImp.class);

    /**
     * Column list shared by all queries; it ends with a space so that appending "FROM ..." gives
     * valid SQL, and it must keep every column that bind reads by name. idEmpresa and activo are
     * only filtered on, never loaded.
     */
    private static final String SELECT = "SELECT idMensaje,prioridad,asunto,mensaje,fecha,leido,usuario_id,tipo,operation_type,scene_id,entity_id ";

    @Override
    public FacturableInboxTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        FacturableInboxTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder(SELECT)
                    .append("FROM tblInboxFacturable WHERE idMensaje=? AND idEmpresa=? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                consulta = bind(rs);
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        } finally {
            // Closing in finally releases the result set, statement and connection whether the
            // query succeeded or threw.
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }

    /**
     * Maps the current row by column name, so it only works on result sets built from SELECT.
     * getInt, getLong and getBoolean return 0 or false for SQL NULL, while fecha read as
     * LocalDateTime stays null.
     */
    private FacturableInboxTO bind(ResultSet rs) throws SQLException {
        FacturableInboxTO consulta = new FacturableInboxTO();
        consulta.setIdMensaje(rs.getInt("idMensaje"));
        consulta.setPrioridad(Prioridad.fromInt(rs.getInt("prioridad")));
        consulta.setAsunto(rs.getString("asunto"));
        consulta.setMensaje(rs.getString("mensaje"));
        consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
        consulta.setLeido(rs.getBoolean("leido"));
        consulta.setIdUsuario(rs.getInt("usuario_id"));
        consulta.setTipo(TipoMensaje.fromInt(rs.getInt("tipo")));
        consulta.setOperationType(rs.getInt("operation_type"));
        consulta.setSceneId(rs.getInt("scene_id"));
        consulta.setEntityId(rs.getLong("entity_id"));
        return consulta;
    }

    /**
     * Obtiene todos los mensajes activos
     *
     * @param session
     * @return
     */
    @Override
    public List<FacturableInboxTO> getAllMensajes(DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // The list is created only after executeQuery succeeds, so a null return means the query
        // failed and an empty list means no matching rows.
        List<FacturableInboxTO> resultado = null;
        try {
            StringBuilder strSQL = new StringBuilder(SELECT);
            strSQL.append("FROM tblInboxFacturable WHERE activo = 1 AND idEmpresa=? AND usuario_id=? ");
            strSQL.append(" ORDER BY idMensaje DESC ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setInt(2, session.getIdUsuario());
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();
            resultado = new ArrayList<>();
            while (rs.next()) {
                resultado.add(bind(rs));
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return resultado;
    }

    /**
     * Obtiene todos los mensajes activos para la fecha indicada
     *
     * @param rango
     * @param session
     * @return
     */
    @Override
    public List<FacturableInboxTO> getMensajesByRango(RangoFechasVO rango,
            DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<FacturableInboxTO> resultado = null;
        try {
            StringBuilder strSQL = new StringBuilder(SELECT);
            strSQL.append("FROM tblInboxFacturable WHERE activo = 1 AND idEmpresa=? AND usuario_id=? ");
            if (rango != null) {
                strSQL.append("AND fecha BETWEEN ? AND ? ");
                if (rango.getFiltro() == 1) {
                    // These clauses have no trailing space, which is why the ORDER BY below starts
                    // with one.
                    strSQL.append("AND leido = 1");
                } else if (rango.getFiltro() == 0) {
                    strSQL.append("AND leido = 0");
                }
            }
            strSQL.append(" ORDER BY idMensaje DESC");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setInt(2, session.getIdUsuario());
            // Parameters 3 and 4 exist only when the BETWEEN clause was appended under the same
            // condition, so these two checks must stay in step.
            if (rango != null) {
                pstmt.setObject(3, rango.getFechaInicial());
                pstmt.setObject(4, rango.getFechaFinal());
            }
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            resultado = new ArrayList<>();
            while (rs.next()) {
                resultado.add(bind(rs));
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        } finally {
            // These closes are written inline rather than through closeResources. One catch covers
            // all three, so an exception from an earlier close skips the later ones.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage(), e);
            }
        }
        return resultado;
    }

    /**
     * Obtiene todos los mensajes de acuerdo a los datos del filtro
     *
     * @param filtro
     * @param session
     * @return
     */
    public List<FacturableInboxTO> getMensajesByFiltro(FiltroInboxTO filtro,
            DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<FacturableInboxTO> resultado = null;
        try {
            StringBuilder strSQL = new StringBuilder(SELECT);
            strSQL.append("FROM tblInboxFacturable WHERE activo = 1 AND idEmpresa=? AND usuario_id=? ");
            if (filtro.getRango() != null) {
                strSQL.append("AND fecha BETWEEN ? AND ? ");
            }
            if (filtro.getLeido() != null) {
                strSQL.append("AND leido = ? ");
            }
            if (filtro.getPrioridad() != null) {
                strSQL.append("AND prioridad=? ");
            }
            if (filtro.getTipo() != null) {
                strSQL.append("AND tipo=? ");
            }
            strSQL.append("ORDER BY idMensaje DESC ");
            // idx tracks the next placeholder, so binding must follow exactly the order in which
            // clauses were appended. For example, with no range, leido true, a prioridad and no
            // tipo, the positions are idEmpresa 1, usuario 2, leido 3 and prioridad 4.
            int idx = 1;
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(idx++, session.getIdEmpresa());
            pstmt.setInt(idx++, session.getIdUsuario());
            if (filtro.getRango() != null) {
                pstmt.setObject(idx++, filtro.getRango().getFechaInicial());
                pstmt.setObject(idx++, filtro.getRango().getFechaFinal());
            }
            if (filtro.getLeido() != null) {
                // Both branches bind the filter's own boolean value into the "leido = ?"
                // placeholder.
                if (filtro.getLeido()) {
                    pstmt.setBoolean(idx++, true);
                } else {
                    pstmt.setBoolean(idx++, false);
                }
            }
            if (filtro.getPrioridad() != null) {
                // Prioridad is stored and compared through its numeric id from getId(), the same
                // value insert writes.
                pstmt.setInt(idx++, filtro.getPrioridad().getId());
            }
            if (filtro.getTipo() != null) {
                // idx is not incremented here because tipo is the last optional parameter; a
                // criterion added after it needs idx++ on this line.
                pstmt.setInt(idx, filtro.getTipo().getId());
            }
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            resultado = new ArrayList<>();
            while (rs.next()) {
                resultado.add(bind(rs));
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage(), e);
            }
        }
        return resultado;
    }

    /**
     * Obtiene todos los mensajes sin leer para el día de hoy
     *
     * @param session
     * @return
     */
    @Override
    public ArrayList<FacturableInboxTO> getMensajesSinLeerHoy(DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<FacturableInboxTO> resultado = null;
        try {
            StringBuilder strSQL = new StringBuilder(SELECT);
            strSQL.append("FROM tblInboxFacturable WHERE activo = 1 AND idEmpresa=? AND usuario_id=? AND leido=0 ");
            strSQL.append("AND fecha BETWEEN ? AND ?");
            strSQL.append(" ORDER BY idMensaje DESC");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setInt(2, session.getIdUsuario());

            // The bounds run from 00:00:00 to 23:59:59 of the current date, inclusive. Each bound
            // calls LocalDate.now() separately.
            pstmt.setObject(3, LocalDate.now().atStartOfDay());
            pstmt.setObject(4, LocalDate.now().atTime(23, 59, 59));

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            resultado = new ArrayList<>();
            while (rs.next()) {
                resultado.add(bind(rs));
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage(), e);
            }
        }
        return resultado;
    }

    /**
     * Inserta un nuevo mensaje
     *
     * @param entity
     * @param session
     * @return
     */
    @Override
    public ResultadoWS insert(FacturableInboxTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // param advances after each bind so the 11 placeholders are filled in column order; the
        // last bind uses it without incrementing.
        int param = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblInboxFacturable (prioridad, asunto, mensaje, fecha, leido,")
                    .append("idEmpresa,usuario_id,operation_type,scene_id,entity_id,tipo, activo) ");
            // activo is written as the literal 1, so every new message starts active and is
            // visible to the listings.
            strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,1)");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(),
                    Statement.RETURN_GENERATED_KEYS);
            // A missing prioridad is stored as 0 instead of failing.
            if (entity.getPrioridad() == null) {
                pstmt.setInt(param++, 0);
            } else {
                pstmt.setInt(param++, entity.getPrioridad().getId());
            }
            pstmt.setString(param++, entity.getAsunto());
            pstmt.setString(param++, entity.getMensaje());
            pstmt.setObject(param++, entity.getFecha());
            pstmt.setBoolean(param++, entity.isLeido());
            pstmt.setInt(param++, session.getIdEmpresa());
            pstmt.setInt(param++, entity.getIdUsuario());
            pstmt.setInt(param++, entity.getOperationType());
            pstmt.setInt(param++, entity.getSceneId());
            pstmt.setLong(param++, entity.getEntityId());
            // A null tipo throws NullPointerException here; the NullPointerException handler below
            // turns it into resultado 0 with the null-pointer message.
            pstmt.setInt(param, entity.getTipo().getId());
            log.info(pstmt.toString());
            // resultado holds the number of inserted rows reported by executeUpdate.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(
                    DaosBundle.INSERT_OK_GENERIC));
            // The generated key is read as a long and cast to int for valor.
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(ResourceBundleUtil.getString(
                        DaosBundle.INSERT_ERROR_GENERIC));
                // Throwing here sends control to the SQLException handler. That handler overwrites
                // resultado with 0 and sets the insert error message, even though executeUpdate
                // already ran.
                throw new SQLException(ResourceBundleUtil.getString(
                        DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(
                    DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error("entity: " + entity.toString(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(
                    DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // There are no null checks here. If getConnection failed, pstmt is null, close throws,
            // and the handler below keeps resultado at 0 with the error message.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(
                        DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Realiza update 'leido = true' de la fila del id indicado
     *
     * @param id
     * @param session
     * @return
     */
    @Override
    public ResultadoWS setLeido(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // Catches every Exception, including the NullPointerException from unboxing a null id in
        // setInt, and reports it as resultado 0 with the update error message.
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("UPDATE tblInboxFacturable SET leido=true ")
                    .append("WHERE idMensaje=? AND idEmpresa=?");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(
                    DaosBundle.UPDATE_OK_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(
                    DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            // The finally block closes without null checks; a failed getConnection leaves pstmt
            // null, and the resulting exception is reported the same way as an update error.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(
                        DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     *
     * Realiza update 'activo = 0' de la fila del id indicado
     *
     * @param id
     * @param session
     * @return
     */
    @Override
    public ResultadoWS desactivar(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("UPDATE tblInboxFacturable SET activo = 0 ")
                    .append("WHERE idMensaje = ? AND idEmpresa = ?");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(
                    DaosBundle.UPDATE_OK_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(
                    DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(
                        DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public List<FacturableInboxTO> getAllMensajes(boolean leido, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<FacturableInboxTO> resultado = null;
        try {
            StringBuilder strSQL = new StringBuilder(SELECT);
            strSQL.append( "FROM tblInboxFacturable WHERE activo = 1 AND idEmpresa=? AND usuario_id=? ");
            strSQL.append("AND leido=? ORDER BY idMensaje DESC" );
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setInt(2, session.getIdUsuario());
            // The Java boolean is bound with setBoolean against the leido column, the same way
            // getMensajesByFiltro binds it.
            pstmt.setBoolean(3, leido);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            resultado = new ArrayList<>();
            while (rs.next()) {
                resultado.add(bind(rs));
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage(), e);
            }
        }
        // The result is null on a SQLException and an empty list when nothing matches, as in the
        // other listing methods.
        return resultado;
    }

}
