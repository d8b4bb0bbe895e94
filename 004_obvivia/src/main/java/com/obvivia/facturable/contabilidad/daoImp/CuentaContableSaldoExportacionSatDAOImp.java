/*
 * Keeps the per-month account balance snapshot taken for an SAT export, one row per account, keyed
 * by export, company, fiscal-year id and month. insertSaldosMesXML copies a month's balances from
 * tblcuentacontablesaldo into the snapshot. getReporteSaldosXML reads one month back with its SAT
 * grouping code, getByEntity lists every snapshot row of the company, and delete removes an
 * export's rows. Every query takes the company from the session rather than from its arguments,
 * and opens and closes its own connection through getConnection. insert, getById and update only
 * log an unsupported-operation message and return null.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.CuentaContableSaldoExportacionSatDAO;
import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoExportacionSatTO;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO que gestiona la tabla <code>tblCuentaContableSaldoExportacionSAT</code>
 * de la base de datos.
 * 
 */
public class CuentaContableSaldoExportacionSatDAOImp extends AbstractDAO implements CuentaContableSaldoExportacionSatDAO {

    /**
     * Objeto para gestionar bitácoras.
     */
    private static final Logger log = LoggerFactory.getLogger(CuentaContableSaldoExportacionSatDAOImp.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS insert(CuentaContableSaldoExportacionSatTO entity, DBSessionTO session) {
        // No row is written, and callers get null rather than a ResultadoWS with resultado 0, so
        // they must check for null before reading the result.
        log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
        return null;
    }

    /**
     * Copia los saldos del mes indicado a la tabla de exportacion.
     */
    public ResultadoWS insertSaldosMesXML(Integer idExportacion, Integer idEjercicio, Integer mes, DBSessionTO session) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        // The result starts as success and only a catch block below turns it to 0, so an INSERT
        // that copies no rows still reports success, for example for a month with no balances.
        resultadoWS.setResultado(1);
        resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

        // Indice de parametros de la sentencia
        int parameterIndex = 1;
        try {

            // INSERT
            StringBuilder sql = new StringBuilder();
            // INSERT ... SELECT copies the rows on the server in one statement. The outer joins
            // keep a balance row even when its fiscal year or account is not found, and noCuenta,
            // nombre, nivel or ejercicio then land as NULL in the snapshot. The first placeholder
            // sits in the select list, so the export id must be bound before the three WHERE
            // values.
            sql.append("insert into tblcuentacontableSaldoexportacionsat ")
                    .append("(idExportacion, idEmpresa, idEjercicio, mes, idCuenta, noCuenta, nombre, ejercicio, nivel, saldoInicial, cargos, abonos, saldoFinal)")
                    .append("select ?, ccs.idEmpresa, ccs.idEjercicio, ccs.mes, ccs.idCuenta, cc.noCuenta, cc.nombre, ")
                    .append("te.ejercicio, cc.nivel, ccs.saldoInicial, ccs.cargos, ccs.abonos, ccs.saldoFinal ")
                    .append("from tblcuentacontablesaldo ccs ")
                    .append("left outer join tblEjercicio te on ccs.idEjercicio = te.idEjercicio ")
                    .append("left outer join tblcuentacontable cc on ccs.idCuenta = cc.idCuenta and ccs.idEmpresa = cc.idEmpresa ")
                    .append("where ccs.idEmpresa = ? and ccs.idEjercicio = ? and ccs.mes = ?");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

            // Binding follows the placeholder order: export id, session company, fiscal-year id,
            // month. setInt takes an int, so a null Integer argument fails on unboxing with a
            // NullPointerException, which the second catch handles.
            pstmt.setInt(parameterIndex++, idExportacion);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, mes);

            log.info(pstmt.toString());

            pstmt.executeUpdate();

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            // Reached when an Integer argument is null or when session is null, and the result
            // then carries the null-pointer message instead of the insert error.
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                // The statement is closed before the connection. Either one is skipped if it was
                // never opened.
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                // A failure while closing marks the whole call as failed even when the INSERT
                // itself already ran.
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }

        return resultadoWS;
    }

    @Override
    public CuentaContableSaldoExportacionSatTO getById(Integer id, DBSessionTO session) {
        // As with insert, nothing is looked up, and callers receive null.
        log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
        return null;
    }

    /**
     * The entity argument is not read; rows are filtered only by the session's company. The list
     * therefore holds every export, fiscal year and month of that company, sorted by export,
     * fiscal-year id, month and account id.
     */
    @Override
    public ArrayList<CuentaContableSaldoExportacionSatTO> getByEntity(CuentaContableSaldoExportacionSatTO entity, DBSessionTO session) {

        ArrayList<CuentaContableSaldoExportacionSatTO> resultado = new ArrayList<CuentaContableSaldoExportacionSatTO>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaContableSaldoExportacionSatTO consulta = null;

        // Indice de parametros de la sentencia
        int parameterIndex = 1;
        try {

            // SELECT de todas las cuentas
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idExportacion, idEmpresa, idEjercicio, mes, idCuenta, noCuenta, nombre, ejercicio, nivel, saldoInicial, cargos, abonos, saldoFinal  ")
            .append("FROM tblCuentaContableSaldoExportacionSAT ")
            .append("WHERE idEmpresa = ? ")
            .append("ORDER BY idExportacion, idEjercicio, mes, idCuenta ");


            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setInt(parameterIndex++, session.getIdEmpresa());

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();
            // rs.getInt returns 0 for SQL NULL, so a snapshot row whose account or fiscal year was
            // not found at copy time comes back with nivel 0 and ejercicio 0, while noCuenta and
            // nombre stay null.
            while (rs.next()) {

                consulta = new CuentaContableSaldoExportacionSatTO();
                consulta.setIdExportacion(rs.getInt("idExportacion"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdEjercicio(rs.getInt("idEjercicio"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setEjercicio(rs.getInt("ejercicio"));
                consulta.setNivel(rs.getInt("nivel"));
                consulta.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
                consulta.setCargos(rs.getBigDecimal("cargos"));
                consulta.setAbonos(rs.getBigDecimal("abonos"));
                consulta.setSaldoFinal(rs.getBigDecimal("saldoFinal"));

                resultado.add(consulta);
            }

        } catch (SQLException e) {
            // On a query error the exception is only logged, and the caller gets the rows read so
            // far, possibly an empty list. The caller cannot tell this apart from a company with
            // no snapshot rows.
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            try {
                // Resources close in reverse order of opening: result set, statement, connection.
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }

        return resultado;
    }
    
    /**
     * Obtiene los saldos exportados del mes con su codigo agrupador SAT.
     */
    public ArrayList<CuentaContableSaldoExportacionSatTO> getReporteSaldosXML(Integer idExportacion, Integer idEjercicio,
            Integer mes, DBSessionTO session) {

        ArrayList<CuentaContableSaldoExportacionSatTO> resultado = new ArrayList<CuentaContableSaldoExportacionSatTO>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaContableSaldoExportacionSatTO consulta = null;

        // Indice de parametros de la sentencia
        int parameterIndex = 1;
        try {

            // SELECT de los saldos de la exportacion
            StringBuilder sql = new StringBuilder();
            // Each snapshot row is matched to the export's account mapping by export, account and
            // company, and that mapping's SAT code is matched to the code catalog. Both joins are
            // LEFT, so an account with no mapping still appears, with null codigoAgrupador and
            // nombreCodigoAgrupador.
            sql.append("SELECT ccse.idExportacion, ccse.idEmpresa, ccse.idEjercicio, ccse.ejercicio, ccse.mes, ")
            .append("ccse.noCuenta, ccse.nombre, ccse.nivel, ccse.saldoInicial, ccse.cargos, ccse.abonos, ")
            .append("ccse.saldoFinal, cas.codigo AS codigoAgrupador, cas.descripcion AS nombreCodigoAgrupador  ")
            .append("FROM tblCuentaContableSaldoExportacionSAT ccse  ")
            .append("LEFT JOIN tblCuentaContableExportacionSAT cce ON ccse.idExportacion = cce.IdExportacion and ccse.idCuenta = cce.idCuenta and ccse.idEmpresa = cce.idEmpresa ")
            .append("LEFT JOIN tblCodigoAgrupadorSAT cas ON cas.codigo = cce.codigoAgrupadorSAT ")
            .append("WHERE ccse.idExportacion = ? AND ccse.idEmpresa = ? AND ccse.idEjercicio = ? AND ccse.mes = ? ")
            .append("ORDER BY ccse.noCuenta ");


            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setInt(parameterIndex++, idExportacion);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, mes);

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();
            while (rs.next()) {

                // idCuenta is not selected, so it is never set on these results, and the account
                // is identified by noCuenta.
                consulta = new CuentaContableSaldoExportacionSatTO();
                
                consulta.setIdExportacion(rs.getInt("idExportacion"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdEjercicio(rs.getInt("idEjercicio"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setCodigoAgrupador(rs.getString("codigoAgrupador"));
                consulta.setNombreCodigoAgrupador(rs.getString("nombreCodigoAgrupador"));
                consulta.setNivel(rs.getInt("nivel"));
                consulta.setEjercicio(rs.getInt("ejercicio"));
                consulta.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
                consulta.setCargos(rs.getBigDecimal("cargos"));
                consulta.setAbonos(rs.getBigDecimal("abonos"));
                consulta.setSaldoFinal(rs.getBigDecimal("saldoFinal"));

                resultado.add(consulta);
            }

        } catch (SQLException e) {
            // As in getByEntity, errors are only logged, and the list is returned as it stands.
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }

        return resultado;
    }

    @Override
    public ResultadoWS update(CuentaContableSaldoExportacionSatTO entity, DBSessionTO session) {
        // Snapshot rows are not changed here, and callers receive null.
        log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
        return null;
    }

    @Override
    public ResultadoWS delete(CuentaContableSaldoExportacionSatTO entity, DBSessionTO session) {
        // Only the export id of the entity is used. A null entity or a null export id throws
        // NullPointerException out of the call, since the id-based delete catches only
        // SQLException.
        return delete(entity.getIdExportacion(), session);
    }

    public ResultadoWS delete(Integer idExportacion, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // resultado is set to 0 when the delete fails. The message tells success (INFO_ELIMINAR)
        // from error (ERROR_ELIMINAR).
        resultadoWS.setResultado(1);

        try {
            // DELETE de los saldos de la exportacion
            StringBuilder sql = new StringBuilder();
            // The delete filters by export id and by the company of the session.
            sql.append("DELETE FROM tblCuentaContableSaldoExportacionSAT WHERE idExportacion=? AND idEmpresa=? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());

            pstmt.setInt(1, idExportacion);
            pstmt.setInt(2, session.getIdEmpresa());

            log.info(pstmt.toString());

            // The affected-row count is not checked, so an export id with no rows for this company
            // still gets the success message.
            pstmt.executeUpdate();
            
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
            
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                // Only the message changes here and resultado keeps its value, so a DELETE that
                // ran followed by a close failure returns 1 with the error message.
                log.error(e.getMessage(), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }

        return resultadoWS;
    }
}
