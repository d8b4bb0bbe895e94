/*
 * Reads and writes rows of the tblcsclaveprodserv table, always scoped to the idEmpresa of the
 * given DBSessionTO. Each method opens its own connection through the inherited getConnection,
 * runs one prepared statement and closes its resources in a finally block, so calls share no
 * state. Lookups return CSClaveProdServTO objects or null, while writes report the affected-row
 * count and a bundle message in a ResultadoWS. Removal is logical: delete clears activo,
 * getByEntity lists only active rows, and getByClave returns a row whatever its activo value.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.catsat;

import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase que maneja las operaciones en base de datos de la entidad
 * CSClaveProdServ
 * 
 * @see AbstractDAO
 * @see ResultadoWS
 */

public class CSClaveProdServDAOImp extends AbstractDAO {
    private static final Logger logger = LoggerFactory.getLogger(CSClaveProdServDAOImp.class);

    /**
     * Returns the first matching row for the company and clave, or null when none matches or a
     * SQLException is caught and logged. A tipo of 0 drops the type filter, so tipo 0 returns a
     * row of any type while tipo 3 returns only a type 3 row.
     */
    public CSClaveProdServTO getByClave(String clave, int tipo, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CSClaveProdServTO consulta = null;

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idEmpresa, clave, descripcion, tipo, activo ");
            sql.append("FROM tblcsclaveprodserv ");
            sql.append("WHERE idEmpresa=? ");
            sql.append("AND clave = ? ");
            // The clause and its binding at index 3 must stay under the same condition, otherwise
            // the placeholder count and the bound parameters no longer match.
            if (tipo != 0)
                sql.append("AND tipo = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setString(2, clave);
            if (tipo != 0)
                pstmt.setInt(3, tipo);
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // With tipo 0 several rows may match; only the first one returned by the database is
            // mapped.
            if (rs.next()) {
                consulta = new CSClaveProdServTO();
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setClave(rs.getString("clave"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setTipo(rs.getInt("tipo"));
                consulta.setActivo(rs.getBoolean("activo"));
            }

        } catch (SQLException e) {
            logger.error(e.getMessage());
        } finally {
            // Resources are closed in reverse order of opening; a failure while closing is only
            // logged and does not change the returned value.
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

        return consulta;
    }

    /**
     * Searches active rows by partial clave, partial descripcion and tipo. Returns an empty list
     * when nothing matches, but null when a SQLException is raised before the list is created, so
     * callers must handle both.
     */
    public ArrayList<CSClaveProdServTO> getByEntity(CSClaveProdServTO entity, DBSessionTO session) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<CSClaveProdServTO> resultado = null;
        CSClaveProdServTO consulta = null;

        Integer parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idEmpresa, clave, descripcion, tipo, activo ");
            sql.append("FROM tblcsclaveprodserv ");
            sql.append("WHERE idEmpresa=? ");
            sql.append("and clave like ? ");
            sql.append("and descripcion like ? ");
            // As ? IN (tipo, 0) this holds when the bound value equals the row's tipo or when the
            // bound value is 0, so tipo 0 lists every type and tipo 2 lists only type 2 rows.
            sql.append("AND (?) IN (tipo, 0) ");
            // Rows deactivated by delete are excluded here.
            sql.append("and activo = 1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());

            // parameterIndex advances after each bind, so these calls must follow the order of the
            // placeholders in the query.
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            // A null or empty clave becomes "%%", which matches every non-null clave; a value such
            // as "01" becomes "%01%" and matches any clave containing it. Descripcion is handled
            // the same way on the next line.
            pstmt.setString(parameterIndex++, (entity.getClave() != null && entity.getClave().length() > 0 ? "%" + entity.getClave() + "%" : "%%"));
            pstmt.setString(parameterIndex++, (entity.getDescripcion() != null && entity.getDescripcion().length() > 0 ? "%" + entity.getDescripcion() + "%" : "%%"));
            pstmt.setInt(parameterIndex++, entity.getTipo());
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();

            resultado = new ArrayList<CSClaveProdServTO>();

            while (rs.next()) {
                consulta = new CSClaveProdServTO();
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setClave(rs.getString("clave"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setTipo(rs.getInt("tipo"));
                consulta.setActivo(rs.getBoolean("activo"));
                resultado.add(consulta);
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

        return resultado;
    }

    /**
     * Adds a row for the session's company; activo is not in the column list, so its value is
     * whatever the table supplies. The result carries the executeUpdate count, or 0 with an error
     * message when a SQLException or NullPointerException is caught, for example from a null
     * entity or session.
     */
    public ResultadoWS insert(CSClaveProdServTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultado = new ResultadoWS();
        int param = 1;

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO tblcsclaveprodserv (idEmpresa, clave, descripcion, tipo) ");
            sql.append("VALUES (?,?,?,?)");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(param++, session.getIdEmpresa());
            pstmt.setString(param++, entity.getClave());
            pstmt.setString(param++, entity.getDescripcion());
            pstmt.setInt(param++, entity.getTipo());
            logger.info(pstmt.toString());
            resultado.setResultado(pstmt.executeUpdate());
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (Exception e) {
                // A failure while closing replaces the earlier result with 0 and the insert error
                // message.
                logger.error(e.getMessage());
                resultado.setResultado(0);
                resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }

        return resultado;
    }

    /**
     * Changes only activo and tipo of the row matching clave and the session's company;
     * descripcion is left as stored. executeUpdate returns 0 when no row matches, and that count
     * is stored as the result.
     */
    public ResultadoWS update(CSClaveProdServTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultado = new ResultadoWS();
        Integer parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblcsclaveprodserv set activo=?, tipo = ? ");
            sql.append(" WHERE clave=? ");
            sql.append(" AND idEmpresa=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setBoolean(parameterIndex++, entity.getActivo());
            pstmt.setInt(parameterIndex++, entity.getTipo());

            pstmt.setString(parameterIndex++, entity.getClave());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            logger.info(pstmt.toString());
            resultado.setResultado(pstmt.executeUpdate());
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            // pstmt is appended so the failing statement appears in the log; it prints as null if
            // the failure came before prepareStatement returned.
            logger.error(e.getMessage() + " - " + pstmt, e);
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + pstmt, e);
                resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }

        return resultado;
    }

    /**
     * Marks the row inactive instead of removing it, so it drops out of getByEntity but getByClave
     * still finds it with activo false, and update can set activo back to true. The result is 0
     * with the delete error message on any failure.
     */
    public ResultadoWS delete(CSClaveProdServTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultado = new ResultadoWS();

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblcsclaveprodserv SET activo=0 ");
            sql.append(" WHERE clave=? ");
            sql.append(" AND idEmpresa=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setString(1, entity.getClave());
            pstmt.setInt(2, session.getIdEmpresa());
            logger.info(pstmt.toString());
            resultado.setResultado(pstmt.executeUpdate());
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultado.setResultado(0);
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } catch (Exception e) {
            // Catches any other failure, such as one from a null entity or session, and reports it
            // with the same message as a SQL failure.
            logger.error(e.getMessage());
            resultado.setResultado(0);
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultado.setResultado(0);
                resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }

        return resultado;
    }

}
