/*
 * Stores and reads rental records for extra users in the tblUsuarioExtraRenta table over JDBC, and
 * maps between client and dispatch ids in tblDespacho. Each method gets its own connection from
 * the inherited getConnection, binds values to a prepared statement, logs it, maps rows into
 * UsuarioExtraRentaTO objects or a ResultadoWS summary, and closes what it opened in finally. No
 * state is shared between calls apart from the static logger. SQLExceptions are logged and never
 * rethrown: reads then return null, a partial list or 0, and writes return a ResultadoWS carrying
 * an error message from the bundle. The activo and vencida flags move as a pair: inserts and
 * renewals set 1/0, expiry sets 0/1, and the list queries return only 1/0 rows.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.UsuarioExtraRentaDAO;
import com.obvivia.facturable.admin.to.UsuarioExtraRentaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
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

/**
 * Has no instance fields; every method works only with the connection, statement and result set it
 * creates locally.
 */
public class UsuarioExtraRentaDAOImp extends FAdminAbstractDAO implements UsuarioExtraRentaDAO {

    /**
     * Logs each bound statement at info level before it runs, and each SQLException message at
     * error level.
     */
    private static final Logger logger = LoggerFactory.getLogger(UsuarioExtraRentaDAOImp.class);
    
    /**
     * Looks up a single rental by its id and returns it as a UsuarioExtraRentaTO, or null when no
     * row matches or the query fails.
     */
    @Override
    public UsuarioExtraRentaTO getById_2(Integer idUsuarioExtraRenta) {
        Connection conn         = null;
        PreparedStatement pstmt = null;
        ResultSet rs            = null;
        
        UsuarioExtraRentaTO resultado = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            
            strSQL.append("SELECT idUsuarioExtra, idCliente, fechaFinal, tipo, cantidad, activo, vencida FROM tblUsuarioExtraRenta ");
            // The row matches when the parameter equals idUsuarioExtra or equals 0, so an id of 0
            // matches every row in the table.
            strSQL.append("WHERE (?) IN (idUsuarioExtra, 0) ");
            
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            
            // Unboxes the argument, so a null id throws NullPointerException, which the
            // SQLException handler does not catch.
            pstmt.setInt(1, idUsuarioExtraRenta);
            
            logger.info(pstmt.toString());
            
            rs = pstmt.executeQuery();

            // Each matching row replaces resultado, so the method returns the last row read. With
            // id 0 and three rows in the table, that is the third one.
            while(rs.next()) {
                resultado = new UsuarioExtraRentaTO();

                resultado.setIdUsuarioExtra(rs.getInt("idUsuarioExtra"));
                resultado.setIdCliente(rs.getInt("idCliente"));
                // Reads the column straight into LocalDateTime through JDBC's typed getObject; a
                // SQL NULL gives null.
                resultado.setFechaFinal(rs.getObject("fechaFinal", LocalDateTime.class));
                resultado.setTipo(rs.getInt("tipo"));
                resultado.setCantidad(rs.getInt("cantidad"));
                resultado.setActivo(rs.getBoolean("activo"));
                resultado.setVencida(rs.getBoolean("vencida"));
            }

        } catch (SQLException e) {
            // After an error the method returns whatever resultado held at that point, which is
            // null if no row had been mapped yet.
            logger.error(e.getMessage());
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }

        return resultado;
    }

    /**
     * Filters the current rentals (activo = 1, vencida = 0) by any mix of id, client, type and
     * quantity taken from the example object, earliest fechaFinal first.
     */
    @Override
    public ArrayList<UsuarioExtraRentaTO> getByEntity(UsuarioExtraRentaTO usuario) {
        Connection conn         = null;
        PreparedStatement pstmt = null;
        ResultSet rs            = null;
        
        UsuarioExtraRentaTO resultado           = null;
        ArrayList<UsuarioExtraRentaTO> resultados = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            
            // A parameter of 0 disables the filter on that column
            strSQL.append("SELECT idUsuarioExtra, idCliente, fechaFinal, tipo, cantidad, activo, vencida ");
            strSQL.append("FROM tblUsuarioExtraRenta ");
            strSQL.append("WHERE (?) IN (idUsuarioExtra, 0) ");
            strSQL.append("and (?) IN (idCliente, 0) ");
            strSQL.append("and (?) IN (tipo, 0) ");
            strSQL.append("and (?) IN (cantidad, 0) ");
            // These two conditions leave out rentals that were expired by vencerRentaUsuarioExtra,
            // even when every other filter is 0.
            strSQL.append("and activo = 1 ");
            strSQL.append("and vencida = 0 ");
            strSQL.append("ORDER BY fechaFinal ");

            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());

            // A null field is sent as 0, which turns off that filter. Example: idCliente 7 and all
            // other fields null binds (0, 7, 0, 0) and returns every current rental of client 7.
            pstmt.setInt(1,(usuario.getIdUsuarioExtra()!= null ? usuario.getIdUsuarioExtra() : 0));
            pstmt.setInt(2,(usuario.getIdCliente()!= null ? usuario.getIdCliente() : 0));
            pstmt.setInt(3,(usuario.getTipo()!= null ? usuario.getTipo() : 0));
            pstmt.setInt(4,(usuario.getCantidad()!= null ? usuario.getCantidad() : 0));
            
            logger.info(pstmt.toString());
            
            rs = pstmt.executeQuery();
            // The list is created only after the query has run. An error before this point returns
            // null, an error while reading returns the rows mapped so far, and no matches return
            // an empty list.
            resultados = new ArrayList<UsuarioExtraRentaTO>();
     
            while(rs.next()) {
                resultado = new UsuarioExtraRentaTO();

                resultado.setIdUsuarioExtra(rs.getInt("idUsuarioExtra"));
                resultado.setIdCliente(rs.getInt("idCliente"));
                resultado.setFechaFinal(rs.getObject("fechaFinal", LocalDateTime.class));
                resultado.setTipo(rs.getInt("tipo"));
                resultado.setCantidad(rs.getInt("cantidad"));
                resultado.setActivo(rs.getBoolean("activo"));
                resultado.setVencida(rs.getBoolean("vencida"));

                resultados.add(resultado);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }

        return resultados;

    }

    /**
     * Returns the rentals of a client that are still flagged current but whose fechaFinal is
     * already in the past.
     */
    @Override
    public ArrayList<UsuarioExtraRentaTO> getByCliente(UsuarioExtraRentaTO usuario) {
        Connection conn         = null;
        PreparedStatement pstmt = null;
        ResultSet rs            = null;
        
        UsuarioExtraRentaTO resultado           = null;
        ArrayList<UsuarioExtraRentaTO> resultados = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            
            strSQL.append("SELECT idUsuarioExtra, idCliente, fechaFinal, tipo, cantidad, activo, vencida FROM tblUsuarioExtraRenta ");
            // now() is evaluated by the database, so the cutoff follows the database server's
            // clock, not the JVM's. vencerRentaUsuarioExtra is the method in this class that
            // clears the flags on such rows.
            strSQL.append("WHERE (?) IN (idCliente, 0) and activo = 1 and vencida = 0 and fechaFinal < now() order by fechaFinal ");
            
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            
            // A null idCliente throws NullPointerException on unboxing, and 0 matches the rows of
            // every client.
            pstmt.setInt(1, usuario.getIdCliente());
            
            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();
            // As in getByEntity: null on an early error, a partial list on a late one, and an
            // empty list when nothing matches.
            resultados = new ArrayList<UsuarioExtraRentaTO>();
     
            while(rs.next()) {
                resultado = new UsuarioExtraRentaTO();

                resultado.setIdUsuarioExtra(rs.getInt("idUsuarioExtra"));
                resultado.setIdCliente(rs.getInt("idCliente"));
                resultado.setFechaFinal(rs.getObject("fechaFinal", LocalDateTime.class));
                resultado.setTipo(rs.getInt("tipo"));
                resultado.setCantidad(rs.getInt("cantidad"));
                resultado.setActivo(rs.getBoolean("activo"));
                resultado.setVencida(rs.getBoolean("vencida"));

                resultados.add(resultado);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }

        return resultados;
    }

    /**
     * Inserts a new rental and reports the affected row count, a message and, in valor, the id the
     * database generated for the row.
     */
    @Override
    public ResultadoWS agregarRentaUsuarioExtra(UsuarioExtraRentaTO usuario) {
        Connection conn         = null;
        PreparedStatement pstmt = null;
        ResultSet rs            = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder();
            
            strSQL.append("INSERT INTO tblUsuarioExtraRenta (idCliente, fechaFinal, tipo, cantidad, activo, vencida) ");
            // New rows always start as current (activo 1, vencida 0). idUsuarioExtra is left out
            // of the column list, so the database assigns it and returns it through
            // RETURN_GENERATED_KEYS.
            strSQL.append("VALUES (?, ?, ?, ?, 1, 0) ");
            
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
            
            // idCliente, tipo and cantidad are unboxed, so a null in any of them throws
            // NullPointerException before the insert runs.
            pstmt.setInt(1, usuario.getIdCliente());
            pstmt.setObject(2, usuario.getFechaFinal());
            pstmt.setInt(3, usuario.getTipo());
            pstmt.setInt(4, usuario.getCantidad());

            logger.info(pstmt.toString());
            
            // The success message is set before the generated key is read. A missing key replaces
            // it with the error message in the catch block below.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();

            if (rs.next())
                resultadoWS.setValor((int) rs.getLong(1));
            else {
                logger.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                // The exception is caught a few lines below in this same method. resultado keeps
                // the insert count, valor stays unset and the message becomes the insert error.
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            } 
        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
                // A failure while closing also overwrites the message, even when the insert itself
                // succeeded.
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Marks one rental as expired by clearing activo and setting vencida, the reverse of the flags
     * set by an insert.
     */
    @Override
    public ResultadoWS vencerRentaUsuarioExtra(UsuarioExtraRentaTO usuario) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            
            strSQL.append("UPDATE tblusuarioextrarenta SET activo = 0, vencida = 1 ");
            strSQL.append("WHERE idUsuarioExtra= ? ");
            
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            
            // The post-increment binds index 1; parameterIndex is not read again after this.
            pstmt.setInt(parameterIndex++, usuario.getIdUsuarioExtra());

            logger.info(pstmt.toString());

            // resultado is the number of rows updated, 0 when no rental has that id. The info
            // message is set in that case too.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ACTUALIZAR));
            
        } catch(SQLException e) {
            // Logs the full stack trace and the statement text. pstmt is null here if
            // getConnection or prepareStatement failed, and only the message is logged then.
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ACTUALIZAR));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ACTUALIZAR));
            }
        }
        return resultadoWS;
    }

    /**
     * Sets a new end date for a rental and makes it current again, which also undoes an earlier
     * expiry.
     */
    @Override
    public ResultadoWS renovarRentaUsuarioExtra(UsuarioExtraRentaTO usuario) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            
            strSQL.append("UPDATE tblusuarioextrarenta SET fechaFinal = ?, activo = 1, vencida = 0 ");
            strSQL.append("WHERE idUsuarioExtra= ? ");
            
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            
            // fechaFinal binds to index 1, and the post-increment leaves parameterIndex at 2 for
            // the id.
            pstmt.setObject(parameterIndex++, usuario.getFechaFinal());
            pstmt.setInt(parameterIndex, usuario.getIdUsuarioExtra());

            logger.info(pstmt.toString());
            
            // A row count of 0 means no rental has that id; the message still reports the update.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ACTUALIZAR));
            
        } catch(SQLException e) {
            logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ACTUALIZAR));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();

                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ACTUALIZAR));
            }
        }
        return resultadoWS;
    }

    /**
     * Returns the client that owns a dispatch, or 0 when the dispatch is not found or the query
     * fails.
     */
    public Integer getClienteByIdDespacho(Integer id) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        Integer idCliente = 0;

        try {
            StringBuilder strSQL = new StringBuilder()
                .append("SELECT idCliente ")
                .append("FROM tblDespacho WHERE idDespacho=? ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());

            // A null id throws NullPointerException on unboxing.
            pstmt.setInt(1, id);
            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // Only the first row is read; any further matches are ignored.
            if (rs.next()) {
                idCliente = rs.getInt("idCliente");
            }

        } catch (SQLException e) {
            logger.error(e.getMessage());
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }

        return idCliente;
    }

    /**
     * Returns a dispatch id of the given client, or 0 when the client has none or the query fails.
     */
    public Integer getIdDespachoByIdCliente(Integer id) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        Integer idDespacho = 0;

        try {
            // There is no ORDER BY, so when a client has several dispatches the database decides
            // which one comes first.
            StringBuilder strSQL = new StringBuilder()
                .append("SELECT idDespacho ")
                .append("FROM tblDespacho WHERE idCliente=? ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(1, id);
            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // Only the first returned row is used.
            if (rs.next()) {
                idDespacho = rs.getInt("idDespacho");
            }

        } catch (SQLException e) {
            logger.error(e.getMessage());
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }

        return idDespacho;
    }
}
