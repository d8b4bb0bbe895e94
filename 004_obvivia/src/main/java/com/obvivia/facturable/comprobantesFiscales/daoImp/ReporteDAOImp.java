/*
 * Reads and changes rows of the tblReporte table over JDBC, using a connection that the inherited
 * getConnection opens from the caller's DBSessionTO. The four query methods each fill an ArrayList
 * of ReporteTO, one object per result row. The insert, update, activate, deactivate and delete
 * methods return a ResultadoWS that holds the affected-row count and a message taken from
 * DaosBundle through ResourceBundleUtil. Every method opens its own connection and closes it
 * before returning, so no JDBC state is shared between calls. SQL errors are logged and never
 * rethrown: queries report failure as null, writes as an error message.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ReporteDAO;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteTO;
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
 * Implements ReporteDAO. Each public method runs one statement. Queries release resources through
 * the inherited closeResources, while writes close the statement and the connection themselves in
 * their own finally blocks.
 */
public class ReporteDAOImp extends AbstractDAO implements ReporteDAO {

    //Log de la clase
    private static final Logger log = LoggerFactory.getLogger(ReporteDAOImp.class);

    /**
     * Busca los reportes por ID de reporte y de comprobante (0 en cualquiera no filtra).
     *
     * @param reporte
     * @param session
     * @return ArrayList<ReporteTO>
     */
    @Override
    public ArrayList<ReporteTO> getReporteById(ReporteTO reporte, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Stays null until executeQuery succeeds, so a failure while connecting or preparing
        // returns null rather than an empty list. Callers must tell null (error) apart from empty
        // (no matches).
        ArrayList<ReporteTO> reportes = null;
        try {
            // Each placeholder matches either its column or the literal 0. Passing 0 therefore
            // disables that filter. For example, idReporte 0 and idComprobante 5 returns every
            // report of comprobante 5, and 0 with 0 returns the whole table.
            StringBuilder strSQL = new StringBuilder()
                    .append("SELECT IdReporte, IdComprobante, Reporte, Imagen, descripcion, Activo ")
                    .append("FROM tblReporte WHERE (?) IN (IdReporte, 0) ")
                    .append("AND (?) IN (IdComprobante,0)");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // Parameter order follows the placeholders: report id first, then comprobante id.
            pstmt.setInt(1, reporte.getidReporte());
            pstmt.setInt(2, reporte.getidComprobante());
            // Logs whatever text the driver's PreparedStatement.toString produces.
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Created only after the query runs. If reading a later row throws, the rows already
            // added are still returned.
            reportes = new ArrayList<>();
            while (rs.next()) {
                ReporteTO reporteConsulta = new ReporteTO();
                reporteConsulta.setidReporte(rs.getInt("IdReporte"));
                reporteConsulta.setidComprobante(rs.getInt("IdComprobante"));
                reporteConsulta.setreporte(rs.getString("Reporte"));
                reporteConsulta.setimagen(rs.getString("Imagen"));
                reporteConsulta.setactivo(rs.getInt("Activo"));
                reporteConsulta.setDescripcion(rs.getString("descripcion"));
                reportes.add(reporteConsulta);
            }
        } catch (SQLException e) {
            // pstmt may still be null here when getConnection or prepareStatement failed, and
            // string concatenation then prints "null".
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return reportes;
    }

    /**
     * Busca los reportes por ID de comprobante (0 no filtra).
     *
     * @param reporte
     * @param session
     * @return ArrayList<ReporteTO>
     */
    @Override
    public ArrayList<ReporteTO> getReporteByTipoUsuario(ReporteTO reporte, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // As in the other queries, null means failure and an empty list means no matches.
        ArrayList<ReporteTO> reportes = null;
        try {
            // The INNER JOIN keeps only reports whose comprobante has a row in
            // tblEmpresaComprobante. A report appears once for each such matching row. The LEFT
            // JOIN adds the comprobante name, which stays null when tblComprobante has no matching
            // id. A parameter of 0 matches every comprobante.
            StringBuilder strSQL = new StringBuilder()
                    .append("SELECT IdReporte, re.IdComprobante, Reporte, Imagen, re.Activo, co.Comprobante, re.descripcion ")
                    .append("FROM tblReporte re ")
                    .append("INNER JOIN tblEmpresaComprobante ec ON ec.IdComprobante=re.IdComprobante ")
                    .append("LEFT JOIN tblComprobante co ON re.IdComprobante = co.IdComprobante ")
                    .append("WHERE (?) IN (re.IdComprobante, 0) ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, reporte.getidComprobante());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            reportes = new ArrayList<>();
            while (rs.next()) {
                ReporteTO reporteConsulta = new ReporteTO();
                reporteConsulta.setidReporte(rs.getInt("IdReporte"));
                // The select list qualifies re.IdComprobante and re.Activo, but JDBC looks result
                // columns up by label without the table prefix, so these plain names still
                // resolve.
                reporteConsulta.setidComprobante(rs.getInt("IdComprobante"));
                reporteConsulta.setreporte(rs.getString("Reporte"));
                reporteConsulta.setimagen(rs.getString("Imagen"));
                reporteConsulta.setactivo(rs.getInt("Activo"));
                // Filled from the LEFT JOIN, so it is null for reports without a matching
                // tblComprobante row.
                reporteConsulta.setcomprobante(rs.getString("Comprobante"));
                reporteConsulta.setDescripcion(rs.getString("descripcion"));
                reportes.add(reporteConsulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return reportes;
    }

    /**
     * Obtiene todos los datos guardados en la entidad.
     *
     * @param session
     * @return ArrayList<ReporteTO>
     */
    @Override
    public ArrayList<ReporteTO> getALLReporte(DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Returns null on error and may hold a partial list if reading the rows fails partway.
        ArrayList<ReporteTO> reportes = null;
        try {
            // No WHERE clause: every report is returned, with its comprobante name from the LEFT
            // JOIN, or null when there is no match.
            StringBuilder strSQL = new StringBuilder()
                    .append("SELECT IdReporte, re.IdComprobante, Reporte, Imagen, re.Activo, co.Comprobante, re.descripcion ")
                    .append("FROM tblReporte re ")
                    .append("LEFT JOIN tblComprobante co ON re.IdComprobante = co.IdComprobante ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            reportes = new ArrayList<>();
            while (rs.next()) {
                ReporteTO reporteConsulta = new ReporteTO();
                reporteConsulta.setidReporte(rs.getInt("IdReporte"));
                reporteConsulta.setidComprobante(rs.getInt("IdComprobante"));
                reporteConsulta.setreporte(rs.getString("Reporte"));
                reporteConsulta.setimagen(rs.getString("Imagen"));
                reporteConsulta.setactivo(rs.getInt("Activo"));
                reporteConsulta.setcomprobante(rs.getString("Comprobante"));
                reporteConsulta.setDescripcion(rs.getString("descripcion"));
                reportes.add(reporteConsulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return reportes;
    }

    /**
     * Obtiene los reportes que tienen descripcion.
     *
     * @param session
     * @return ArrayList<ReporteTO>
     */
    public ArrayList<ReporteTO> getALLReportePersonalizados(DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<ReporteTO> reportes = null;
        try {
            // NOT LIKE '' with no wildcard keeps rows whose descripcion is not the empty string.
            // Rows with a NULL descripcion are dropped as well, because comparing NULL yields
            // unknown in SQL.
            StringBuilder strSQL = new StringBuilder()
                    .append("SELECT IdReporte, re.IdComprobante, Reporte, Imagen, re.Activo, co.Comprobante, re.descripcion ")
                    .append("FROM tblReporte re ")
                    .append("LEFT JOIN tblComprobante co ON re.IdComprobante = co.IdComprobante ")
                    .append("WHERE re.descripcion not like '' ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            reportes = new ArrayList<>();
            while (rs.next()) {
                ReporteTO reporteConsulta = new ReporteTO();
                reporteConsulta.setidReporte(rs.getInt("IdReporte"));
                reporteConsulta.setidComprobante(rs.getInt("IdComprobante"));
                reporteConsulta.setreporte(rs.getString("Reporte"));
                reporteConsulta.setimagen(rs.getString("Imagen"));
                reporteConsulta.setactivo(rs.getInt("Activo"));
                reporteConsulta.setcomprobante(rs.getString("Comprobante"));
                reporteConsulta.setDescripcion(rs.getString("descripcion"));
                reportes.add(reporteConsulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return reportes;
    }

    /**
     * Hace la insercion en la base de datos del row dado de alta
     *
     * @param reporte
     * @param session
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS insertReporte(ReporteTO reporte, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Always returned, even on failure. The message tells success from error, and valor is set
        // only when a generated key was read.
        ResultadoWS resultadoWS = new ResultadoWS();
        int parametrosIndex = 1;
        try {
            // The caller supplies idReporte explicitly, and the generated key is requested as
            // well. The columns are bound in the same order they are listed here.
            StringBuilder strSQL = new StringBuilder()
                    .append("INSERT INTO tblReporte (idComprobante, idReporte, Reporte, Imagen, descripcion, Activo) ")
                    .append("VALUES (?,?,?,?,?,?) ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(parametrosIndex++, reporte.getidComprobante());
            pstmt.setInt(parametrosIndex++, reporte.getidReporte());
            pstmt.setString(parametrosIndex++, reporte.getreporte());
            pstmt.setString(parametrosIndex++, reporte.getimagen());
            pstmt.setString(parametrosIndex++, reporte.getDescripcion());
            pstmt.setInt(parametrosIndex++, reporte.getactivo());
            log.info(pstmt.toString());
            // The row count is stored before the key lookup. A later failure therefore leaves this
            // count in place, but with an error message.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();
            // When the driver returns no generated key, the SQLException thrown below is caught by
            // the catch that follows. The message then becomes INSERT_ERROR_GENERIC, replacing the
            // success text set above. The (int) cast keeps only the low 32 bits of the long key.
            if (rs.next()) {
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                String msg = ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC);
                log.error(msg);
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } finally {
            // A failure while closing replaces the message with the insert error text, even when
            // the insert itself succeeded.
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + pstmt, e);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Hace la modificación en la base de datos del row dado de alta
     *
     * @param reporte
     * @param session
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS updateReporte(ReporteTO reporte, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parametrosIndex = 1;
        try {
            // Matches on IdReporte and also writes IdReporte back from the same getter, so the row
            // keeps its id. Imagen and Activo are not touched by this update.
            StringBuilder strSQL = new StringBuilder()
            .append("UPDATE tblReporte SET idComprobante=?, IdReporte=?, Reporte=?, descripcion=? ")
            .append("WHERE IdReporte=?");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parametrosIndex++, reporte.getidComprobante());
            pstmt.setInt(parametrosIndex++, reporte.getidReporte());
            pstmt.setString(parametrosIndex++, reporte.getreporte());
            pstmt.setString(parametrosIndex++, reporte.getDescripcion());
            pstmt.setInt(parametrosIndex++, reporte.getidReporte());
            log.info(pstmt.toString());
            // The count is 0 when no row has that id, and the message is still UPDATE_OK_GENERIC.
            // Callers must check the count to detect a missing row.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            // A close error overwrites a success message with UPDATE_ERROR_GENERIC, but the row
            // count already stored is kept.
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + pstmt, e);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Desactiva los reportes de un tipo de comprobante.
     *
     * @param idTipoComprobante
     * @param session
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS desactivaReportesByTipoComprobante(Integer idTipoComprobante, DBSessionTO session) {
        // Soft-disables every report of one comprobante by setting activo to 0. The rows stay in
        // the table, and activaReporteById can turn a single report back on.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder()
            .append("UPDATE tblReporte SET activo=0 ")
            .append("WHERE idComprobante=?");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // setInt unboxes the Integer. A null argument throws NullPointerException, which the
            // SQLException catch does not handle, so it propagates to the caller after the finally
            // block closes the connection.
            pstmt.setInt(1, idTipoComprobante);
            log.info(pstmt.toString());
            // The count is the number of reports deactivated. Zero is reported as success.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        }                 finally
        {
            try
            {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e)
            {
                log.error(e.getMessage() + " - " + pstmt, e);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Activa un reporte por su ID.
     *
     * @param idReporte
     * @param session
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS activaReporteById(Integer idReporte, DBSessionTO session) {
        // Sets activo to 1 for a single report. Paired with desactivaReportesByTipoComprobante, a
        // caller can deactivate all reports of a comprobante and then re-enable one.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder()
            .append("UPDATE tblReporte SET activo=1 ")
            .append("WHERE idReporte=?");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // A null idReporte fails on unboxing with NullPointerException, which escapes the
            // SQLException handler.
            pstmt.setInt(1, idReporte);
            log.info(pstmt.toString());
            // A count of 0, meaning no report with that id, still yields UPDATE_OK_GENERIC.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        }                 finally
        {
            try
            {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e)
            {
                log.error(e.getMessage() + " - " + pstmt, e);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Elimina fisicamente un row de la base de datos.
     *
     * @param reporte
     * @param session
     * @return ResultadoWS
     */
    @Override
    public ResultadoWS deleteReporte(ReporteTO reporte, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {

            // Removes the row permanently, matched only by the id in the TO. Its other fields are
            // ignored.
            StringBuilder strSQL = new StringBuilder()
                    .append("DELETE FROM tblReporte WHERE IdReporte=?");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, reporte.getidReporte());
            log.info(pstmt.toString());
            // The count is 0 when the id does not exist, and the message still reports success.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        }                 finally
        {
            // A close failure overwrites the success message with DELETE_ERROR_GENERIC.
            try
            {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e)
            {
                log.error(e.getMessage() + " - " + pstmt, e);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Elimina fisicamente los rows de un comprobante de la base de datos.
     *
     * @param reporte
     * @param session
     * @return ResultadoWS
     */
    public ResultadoWS deleteByIdComprobante(ReporteTO reporte, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {

            StringBuilder strSQL = new StringBuilder()
                    .append("DELETE FROM tblReporte WHERE idComprobante=?");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // Only getidComprobante is read from the TO. Unlike the queries, 0 is not a wildcard
            // here: it deletes only rows whose idComprobante is 0.
            pstmt.setInt(1, reporte.getidComprobante());
            log.info(pstmt.toString());
            // The count is the number of reports removed. Zero is reported as a successful delete.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        }                 finally
        {
            // A failure closing the statement or the connection turns the message into
            // DELETE_ERROR_GENERIC, while the count already stored is kept.
            try
            {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e)
            {
                log.error(e.getMessage() + " - " + pstmt, e);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

}
