/*
 * Reads and maintains per-account, per-month balance rows (saldoInicial, cargos, abonos,
 * saldoFinal) in tblCuentaContableSaldo for the session's company, and builds the balance lists
 * that reports and validations use. Each method opens its own connection through getConnection and
 * closes it in finally. SQLExceptions are logged rather than rethrown, so callers see failures
 * only as empty lists, null, -1, false or a ResultadoWS with resultado 0. Higher-level routines
 * chain the lower ones: they copy one period's saldoFinal into the next period's saldoInicial,
 * recompute finals and push child sums up to parent accounts. Comma-separated list filters go
 * through marcadoresLista and asignarLista, which must be used in step.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaEspecialBLImp;
import com.obvivia.facturable.contabilidad.dao.CuentaContableSaldoDAO;
import com.obvivia.facturable.contabilidad.enums.CuentaNaturaleza;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.RecalculoSaldosCuentaVO;
import com.obvivia.facturable.contabilidad.vo.SaldosInicialesRecordVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends AbstractDAO to get connections and implements CuentaContableSaldoDAO. A row is
 * identified by company, ejercicio, month and account, so the single-key getById is refused while
 * the four-key getById, getByEntity, insert, update and delete work on those keys. Many queries
 * use the form (?) IN (column, 0), which is true when the column equals the bound value or when
 * the bound value is 0. Binding 0 for a key therefore matches every value of that key; for
 * example, mes 0 returns all months.
 */
public class CuentaContableSaldoDAOImp extends AbstractDAO implements CuentaContableSaldoDAO {

    // Definición de un Log para esta clase
    private static final Logger log = LoggerFactory.getLogger(CuentaContableSaldoDAOImp.class);

    /**
     * Returns every balance row of the session's company across all ejercicios and months. Rows
     * are ordered by idCuenta only, so the periods of one account follow each other in no
     * guaranteed period order. If a SQLException occurs partway through reading, the rows read so
     * far are still returned, which may be an empty list.
     */
    public ArrayList<CuentaContableSaldoTO> getCuentaContableSaldoRespaldo(DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaContableSaldoTO consulta = null;
        int parameterIndex = 1;

        ArrayList<CuentaContableSaldoTO> resultado = new ArrayList<>();

        try {
            // Creación de Sentencia
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idEmpresa, idEjercicio, mes, idCuenta, saldoInicial, cargos, abonos, saldoFinal ");
            sql.append("FROM tblCuentaContableSaldo WHERE idEmpresa = ? ");
            sql.append("ORDER BY idCuenta");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Insetamos el valor del parametro de busqueda
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            // ejecutamos la consulta
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Recuperamos el resultado de la consulta
            while (rs.next()) {
                consulta = new CuentaContableSaldoTO();
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdEjercicio(rs.getInt("idEjercicio"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
                consulta.setCargos(rs.getBigDecimal("cargos"));
                consulta.setAbonos(rs.getBigDecimal("abonos"));
                consulta.setSaldoFinal(rs.getBigDecimal("saldoFinal"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            // The error is logged together with the statement text and is not rethrown, so a
            // failed query reaches the caller as a shorter or empty list.
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            // Proceso para cerrar la conexión.
            try {
                // Resources are closed in reverse order of opening: result set, statement, then
                // connection. Each one is null-checked because an exception can occur before it
                // was assigned.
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
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }

        return resultado;
    }

    /**
     * Reads the balance snapshot stored under idExportacion for one ejercicio and month of the
     * session's company. Account number, name and nivel come from the snapshot table itself, not
     * from a join with the account catalogue. Rows are ordered by account number.
     */
    public ArrayList<BalanzaCuentaTO> getSaldosMesExportacion(Integer idExportacion, Integer cuentaNivel, Integer idEjercicio, Integer mes, DBSessionTO session) {
        ArrayList<BalanzaCuentaTO> resultado = new ArrayList<>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        BalanzaCuentaTO consulta = null;
        int parameterIndex = 1;
        try {
            // Creación de Sentencia
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idEmpresa, idCuenta, noCUenta, nombre, idEjercicio, ejercicio, mes, nivel, saldoInicial, cargos, abonos, saldoFinal ");
            sql.append("FROM tblcuentacontableSaldoexportacionsat ");
            sql.append("WHERE idExportacion = ? and idEmpresa = ? and idEjercicio = ? and mes = ?  ");
            // The nivel filter is added only for a positive cuentaNivel; null or 0 means every
            // level. The same test guards the bind further down, and the two tests must stay
            // identical or the placeholder count and the bound values no longer match.
            if ((cuentaNivel != null) && (cuentaNivel > 0)) {
                sql.append(" and nivel <= ? ");
            }
            // Keeps a row if saldoInicial+cargos+abonos is non-zero or if either movement is
            // non-zero. For example, saldoInicial 100 with no movement passes the first test.
            // saldoInicial -100 with cargos 100 sums to 0 but passes on abs(cargos). A row of all
            // zeros is dropped.
            sql.append(" AND (abs(saldoInicial + cargos + abonos) > 0 or abs(cargos) > 0 or abs(abonos) > 0 ) ");
            sql.append("ORDER BY noCuenta");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Insetamos el valor del parametro de busqueda
            pstmt.setInt(parameterIndex++, idExportacion);
            // Values are bound in the order of the SQL text: idExportacion, company, ejercicio,
            // month, then the optional level.
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, mes);
            if ((cuentaNivel != null) && (cuentaNivel > 0)) {
                pstmt.setInt(parameterIndex++, cuentaNivel);
            }
            // ejecutamos la consulta
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Recuperamos el resultado de la consulta
            while (rs.next()) {
                consulta = new BalanzaCuentaTO();
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdEjercicio(rs.getInt("idEjercicio"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombreCuenta(rs.getString("nombre"));
                consulta.setNivel(rs.getInt("nivel"));
                consulta.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
                consulta.setCargos(rs.getBigDecimal("cargos"));
                consulta.setAbonos(rs.getBigDecimal("abonos"));
                consulta.setSaldoFinal(rs.getBigDecimal("saldoFinal"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            // Proceso para cerrar la conexión.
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
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return resultado;
    }

    /**
     * Lists the cargos and abonos of one ejercicio and month for active accounts that are not the
     * parent of any other account, together with their number, name and money-formatted strings.
     * Only accounts that already have a balance row for that period appear, because the join with
     * tblCuentaContableSaldo is an inner join. The result is ordered by account number.
     */
    public ArrayList<SaldosInicialesRecordVO> getSaldosMesImportacion(Integer idEjercicio, Integer mesMinimo, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        SaldosInicialesRecordVO consulta = null;
        ArrayList<SaldosInicialesRecordVO> arrCatalogoCuentas = new ArrayList<>();
        try {
            // Creación de Sentencia
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT tcc.idCuenta, tcc.noCuenta, tcc.nombre, tccs.cargos as Cargos, tccs.abonos as Abonos ");
            sql.append("from tblcuentacontable tcc, tblCuentaContableSaldo tccs ");
            sql.append("where tcc.idCuenta = tccs.idCuenta AND tccs.idEjercicio = ? and tccs.mes = ? and tcc.idEmpresa = ? AND tcc.idEmpresa = tccs.idEmpresa ");
            // The subquery collects every active account of the company that appears as
            // idCuentaPadre of some other account. NOT IN against it removes those parents. For
            // example, if account X has child Y, X is excluded and Y is kept unless Y has children
            // of its own.
            sql.append("AND tcc.idCuenta not in ( ");
            sql.append("SELECT cc.idCuenta ");
            sql.append("FROM tblcuentacontable cc, tblCuentaContable cc2 ");
            sql.append("WHERE cc.activo = 1 and cc.idEmpresa = ? and cc.idCuenta = cc2.idCuentaPadre and cc.idEmpresa = cc2.idEmpresa ");
            sql.append("GROUP BY cc.idCuenta) and tcc.activo = 1 ");
            sql.append("ORDER BY tcc.noCuenta");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Insetamos el valor del parametro de busqueda
            pstmt.setInt(1, idEjercicio);
            // Positions here are fixed: 1 is the ejercicio, 2 the month (mesMinimo), 3 the company
            // for the outer query and 4 the company for the subquery. Adding a placeholder to the
            // SQL means renumbering these calls.
            pstmt.setInt(2, mesMinimo);
            pstmt.setInt(3, session.getIdEmpresa());
            pstmt.setInt(4, session.getIdEmpresa());
            // ejecutamos la consulta
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Recuperamos el resultado de la consulta
            while (rs.next()) {
                consulta = new SaldosInicialesRecordVO();
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setCargo(rs.getBigDecimal("Cargos"));
                consulta.setAbono(rs.getBigDecimal("Abonos"));
                // String copies of both amounts are produced with
                // FormatUtilities.FORMATO_DINERO_SIGNO and stored alongside the BigDecimal values.
                consulta.setStrCargo(FormatUtilities.FORMATO_DINERO_SIGNO.format(consulta.getCargo()));
                consulta.setStrAbono(FormatUtilities.FORMATO_DINERO_SIGNO.format(consulta.getAbono()));
                arrCatalogoCuentas.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            // Proceso para cerrar la conexión.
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
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return arrCatalogoCuentas;
    }

    /**
     * Builds a filter that asks getSaldosMes for every account of one month. cuentaNivel 0 and
     * idCuenta 0 turn those filters off, an empty filtroCuentas skips the account list, and
     * conMovimientos true drops all-zero rows. filtroCuentas in particular must be a non-null
     * string, because getSaldosMes calls length() on it.
     */
    public ArrayList<BalanzaCuentaTO> getSaldosMesCompleto(Integer idEjercicio, Integer mes, DBSessionTO session) {
        FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
        filtro.setCuentaNivel(0);
        filtro.setConMovimientos(true);
        filtro.setIdEjercicio(idEjercicio);
        filtro.setEmpresaNombre("");
        filtro.setEmpresaDomicilio("");
        filtro.setEmpresaRFC("");
        // The month is passed as text, so mes 4 becomes 4 as a one-entry comma-separated list,
        // which getSaldosMes expands into a single placeholder.
        filtro.setFiltroMeses(mes + "");
        filtro.setFiltros("");
        filtro.setIdCuenta(0);
        filtro.setTituloReporte("");
        filtro.setFiltroCuentas("");
        // Returns whatever getSaldosMes returns, which is an empty list when its query fails.
        return this.getSaldosMes(filtro, session);
    }

    /**
     * Returns level-1 accounts for the requested months. The first SELECT brings balance rows with
     * movement. The UNION then adds a zero row for each active level-1 account of the company that
     * has no such row, so every top-level account appears at least once. Both parts are sorted
     * together by noCuenta.
     */
    public ArrayList<BalanzaCuentaTO> getSaldosMesAcumulativo(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
        ArrayList<BalanzaCuentaTO> resultado = new ArrayList<>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        BalanzaCuentaTO consulta = null;
        int parameterIndex = 1;
        try {
            // Obtenemos el id de cuenta especial
            CuentaEspecialTO find = new CuentaEspecialTO();
            // The account registered under the name RESULTADO DEL EJERCICIO is looked up through
            // the business layer on every call. When it is found with a positive idCuenta, it is
            // left out of the listing unless the report is BALANCE_GENERAL.
            find.setNombre("RESULTADO DEL EJERCICIO");
            CuentaEspecialBLImp cuentaEspBL = new CuentaEspecialBLImp();
            CuentaEspecialTO cuentaEspTO = cuentaEspBL.getByNombre(find, session);

            // Creación de Sentencia
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append("ccs.idEmpresa, idEjercicio, mes, ccs.idCuenta, cc.nivel, cc.naturaleza , cc.noCuenta, cc.nombre, saldoInicial, cargos, abonos, saldoFinal ");
            sql.append("FROM tblCuentaContableSaldo ccs ");
            sql.append("left outer join tblCuentaContable cc on ccs.idCuenta = cc.idCuenta ");
            sql.append("WHERE (?) IN (ccs.idEmpresa,0) AND (?) in (idEjercicio,0) ");
            // marcadoresLista turns the month list into one placeholder per entry, so 1,2,3
            // becomes ?,?,?. A null list becomes the literal NULL, which matches no month, and
            // asignarLista then binds nothing, which keeps later indexes aligned.
            sql.append("AND mes in (" + marcadoresLista(filtroObj.getFiltroMeses()) + ")  ");
            sql.append("AND (abs(saldoInicial + cargos + abonos) > 0 or abs(cargos) > 0 or abs(abonos) > 0 ) ");
            sql.append("and cc.nivel = 1 ");
            // The special account's id is concatenated into the SQL rather than bound, so this
            // clause adds no placeholder. The same condition is repeated for the second SELECT,
            // and both copies must agree so that both halves exclude the same account.
            if (cuentaEspTO != null && cuentaEspTO.getIdCuenta() > 0 && (filtroObj == null || filtroObj.getIdReporte() == null || filtroObj.getIdReporte() != ReporteContable.BALANCE_GENERAL.getId())) {
                sql.append("and cc.idCuenta not in (" + cuentaEspTO.getIdCuenta() + ")  ");
            }
            sql.append(" union ");
            sql.append("SELECT ");
            // Filler rows use two placeholders for their idEjercicio and mes columns and 0 for all
            // four amounts. Those placeholders are bound below to the filter's ejercicio and to 0,
            // so filler rows report mes 0.
            sql.append("cc.idEmpresa, ?, ?, cc.idCuenta, cc.nivel, cc.naturaleza , cc.noCuenta, cc.nombre, 0, 0, 0, 0 ");
            sql.append("FROM tblCuentaContable cc ");
            sql.append("WHERE (?) IN (cc.idEmpresa,0) ");
            sql.append("and cc.nivel = 1 and cc.activo = 1 ");
            if (cuentaEspTO != null && cuentaEspTO.getIdCuenta() > 0 && (filtroObj == null || filtroObj.getIdReporte() == null || filtroObj.getIdReporte() != ReporteContable.BALANCE_GENERAL.getId())) {
                sql.append("and cc.idCuenta not in (" + cuentaEspTO.getIdCuenta() + ")  ");
            }
            // The subquery removes accounts that already produced a row in the first SELECT under
            // the same movement test, so no account is listed both with real amounts and as a
            // filler row.
            sql.append("and cc.idCuenta not in (");
            sql.append("SELECT ");
            sql.append("ccs.idCuenta ");
            sql.append("FROM tblCuentaContableSaldo ccs ");
            sql.append("WHERE (?) IN (ccs.idEmpresa,0) AND (?) in (idEjercicio,0) ");
            sql.append("AND mes in (" + marcadoresLista(filtroObj.getFiltroMeses()) + ")  ");
            sql.append("AND (abs(saldoInicial + cargos + abonos) > 0 or abs(cargos) > 0 or abs(abonos) > 0 ) ");
            sql.append("and cc.nivel = 1) ");
            sql.append("ORDER BY noCuenta ");
            // obtenemos la conexión
            conn = getConnection(session);
            // Binding follows the text. First come company, ejercicio and months for the first
            // SELECT. Then ejercicio and 0 for the filler columns, the company for the second
            // WHERE, and company, ejercicio and months again for the subquery. With twelve months
            // this binds 2+12+2+1+2+12 = 31 values.
            pstmt = conn.prepareStatement(sql.toString());
            // Insetamos el valor del parametro de busqueda
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, filtroObj.getIdEjercicio());
            // asignarLista returns the next free index after the months, so the following setInt
            // calls continue from the right position whatever the list length.
            parameterIndex = asignarLista(pstmt, parameterIndex, filtroObj.getFiltroMeses());
            pstmt.setInt(parameterIndex++, filtroObj.getIdEjercicio());
            pstmt.setInt(parameterIndex++, 0);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, filtroObj.getIdEjercicio());
            // The second month list binds to the subquery's IN clause. It is the same list as in
            // the first SELECT, so the subquery removes exactly the accounts already listed there.
            parameterIndex = asignarLista(pstmt, parameterIndex, filtroObj.getFiltroMeses());
            // ejecutamos la consulta
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Recuperamos el resultado de la consulta
            while (rs.next()) {
                consulta = new BalanzaCuentaTO();
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdEjercicio(rs.getInt("idEjercicio"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setNaturaleza(rs.getInt("naturaleza"));
                consulta.setNivel(rs.getInt("nivel"));
                // naturalezaStr holds the upper-cased first letter of the CuentaNaturaleza name
                // that fromInt returns for the stored naturaleza code.
                consulta.setNaturalezaStr(CuentaNaturaleza.fromInt(rs.getInt("naturaleza")).getNombre().substring(0, 1).toUpperCase());
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombreCuenta(rs.getString("nombre"));
                consulta.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
                consulta.setCargos(rs.getBigDecimal("cargos"));
                consulta.setAbonos(rs.getBigDecimal("abonos"));
                consulta.setSaldoFinal(rs.getBigDecimal("saldoFinal"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            // Proceso para cerrar la conexión.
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
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return resultado;
    }

    /**
     * Lists balance rows of the requested months, joined to the account catalogue for level,
     * nature, number and name. Rows are ordered by account number and then month, so each
     * account's months are adjacent. Optional filters narrow the result by movement, maximum
     * level, a single account or a list of accounts. Each optional SQL fragment has a bind step
     * below guarded by the same condition, and the two sequences must stay in the same order.
     */
    public ArrayList<BalanzaCuentaTO> getSaldosMes(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
        ArrayList<BalanzaCuentaTO> resultado = new ArrayList<>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        BalanzaCuentaTO consulta = null;
        int parameterIndex = 1;
        try {
            // Obtenemos el id de cuenta especial
            CuentaEspecialTO find = new CuentaEspecialTO();
            find.setNombre("RESULTADO DEL EJERCICIO");
            CuentaEspecialBLImp cuentaEspBL = new CuentaEspecialBLImp();
            CuentaEspecialTO cuentaEspTO = cuentaEspBL.getByNombre(find, session);

            // Creación de Sentencia
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append("ccs.idEmpresa, idEjercicio, mes, ccs.idCuenta, cc.nivel, cc.naturaleza , cc.noCuenta, cc.nombre, saldoInicial, cargos, abonos, saldoFinal ");
            sql.append("FROM tblCuentaContableSaldo ccs ");
            sql.append("left outer join tblCuentaContable cc on ccs.idCuenta = cc.idCuenta ");
            sql.append("WHERE (?) IN (ccs.idEmpresa,0) AND (?) in (idEjercicio,0) ");
            // An empty or null month list produces AND 1=0, which returns no rows rather than all
            // months, and no month values are bound in that case.
            if (filtroObj.getFiltroMeses() != null && filtroObj.getFiltroMeses().length() > 0) {
                sql.append("AND mes in (" + marcadoresLista(filtroObj.getFiltroMeses()) + ")  ");
            } else {
                sql.append("AND 1=0  ");
            }
            // With conMovimientos false, all-zero rows are kept.
            // recalcularSaldosCuentasEjercicioCompleto calls this method with conMovimientos
            // false, so it also receives accounts whose amounts are all zero.
            if (filtroObj.getConMovimientos()) {
                sql.append("AND (abs(saldoInicial + cargos + abonos) > 0 or abs(cargos) > 0 or abs(abonos) > 0 ) ");
            }
            if ((filtroObj.getCuentaNivel() != null) && (filtroObj.getCuentaNivel() > 0)) {
                sql.append("and cc.nivel <= ? ");
            }
            // A single idCuenta is applied only when filtroCuentas is empty; if both are given,
            // the list is used and idCuenta is ignored. When idCuenta is positive, filtroCuentas
            // must be non-null because its length() is read here.
            if (filtroObj.getIdCuenta() != null && filtroObj.getIdCuenta() > 0 && filtroObj.getFiltroCuentas().length() <= 0) {
                sql.append("and cc.idCuenta = ?  ");
            }
            if (filtroObj.getFiltroCuentas() != null && filtroObj.getFiltroCuentas().length() > 0) {
                sql.append("and cc.idCuenta in (" + marcadoresLista(filtroObj.getFiltroCuentas()) + ")  ");
            }
            // Unless idReporte is BALANCE_GENERAL, the RESULTADO DEL EJERCICIO account is left
            // out. A null idReporte also counts as not BALANCE_GENERAL.
            if (cuentaEspTO != null && cuentaEspTO.getIdCuenta() > 0 && (filtroObj == null || filtroObj.getIdReporte() == null || filtroObj.getIdReporte() != ReporteContable.BALANCE_GENERAL.getId())) {
                sql.append("and cc.idCuenta not in (" + cuentaEspTO.getIdCuenta() + ")  ");
            }
            sql.append("ORDER BY cc.noCuenta, ccs.mes ");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Insetamos el valor del parametro de busqueda
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, filtroObj.getIdEjercicio());
            // The bind steps repeat each condition used to build the SQL, in the same order:
            // months, level, single account, account list.
            if (filtroObj.getFiltroMeses() != null && filtroObj.getFiltroMeses().length() > 0) {
                parameterIndex = asignarLista(pstmt, parameterIndex, filtroObj.getFiltroMeses());
            }
            if ((filtroObj.getCuentaNivel() != null) && (filtroObj.getCuentaNivel() > 0)) {
                pstmt.setInt(parameterIndex++, filtroObj.getCuentaNivel());
            }
            if (filtroObj.getIdCuenta() != null && filtroObj.getIdCuenta() > 0 && filtroObj.getFiltroCuentas().length() <= 0) {
                pstmt.setInt(parameterIndex++, filtroObj.getIdCuenta());
            }
            if (filtroObj.getFiltroCuentas() != null && filtroObj.getFiltroCuentas().length() > 0) {
                parameterIndex = asignarLista(pstmt, parameterIndex, filtroObj.getFiltroCuentas());
            }
            // ejecutamos la consulta
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Recuperamos el resultado de la consulta
            while (rs.next()) {
                consulta = new BalanzaCuentaTO();
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdEjercicio(rs.getInt("idEjercicio"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setNaturaleza(rs.getInt("naturaleza"));
                consulta.setNivel(rs.getInt("nivel"));
                consulta.setNaturalezaStr(CuentaNaturaleza.fromInt(rs.getInt("naturaleza")).getNombre().substring(0, 1).toUpperCase());
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombreCuenta(rs.getString("nombre"));
                consulta.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
                consulta.setCargos(rs.getBigDecimal("cargos"));
                consulta.setAbonos(rs.getBigDecimal("abonos"));
                consulta.setSaldoFinal(rs.getBigDecimal("saldoFinal"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            // Proceso para cerrar la conexión.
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
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return resultado;
    }

    /**
     * Collapses several months into one row per account number. saldoInicial comes from the
     * earliest requested month, saldoFinal from the latest, and cargos and abonos are summed over
     * all requested months. For months 3,1,2 with cargos 10, 20 and 30, the row carries month 1's
     * saldoInicial, cargos 60 and month 3's saldoFinal, and mes is reported as 0.
     */
    public ArrayList<BalanzaCuentaTO> getSaldosMesAcumulado(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
        ArrayList<BalanzaCuentaTO> resultado = new ArrayList<>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        BalanzaCuentaTO consulta = null;
        int parameterIndex = 1;
        try {
            // Obtenemos arreglo de meses
            int[] arrMeses = new int[filtroObj.getFiltroMeses().split(",").length];
            int pos = 0;
            for (String filtroMes : filtroObj.getFiltroMeses().split(",")) {
                arrMeses[pos] = Integer.parseInt(filtroMes);
                pos++;
            }
            Arrays.sort(arrMeses);

            // Obtenemos el id de cuenta especial
            CuentaEspecialTO find = new CuentaEspecialTO();
            find.setNombre("RESULTADO DEL EJERCICIO");
            CuentaEspecialBLImp cuentaEspBL = new CuentaEspecialBLImp();
            CuentaEspecialTO cuentaEspTO = cuentaEspBL.getByNombre(find, session);

            // Creación de Sentencia
            StringBuilder sql = new StringBuilder();
            // The two CASE expressions take their month from the first two placeholders, which are
            // bound to arrMeses[0] and to the last element. Only the matching month contributes
            // its saldoInicial or saldoFinal to each sum, while every other month adds 0.
            sql.append("SELECT idEmpresa, idCuenta, idEjercicio, nivel, 0 as mes, naturaleza, noCuenta, nombre, sum(case when mes = ? then saldoInicial else 0 end) as saldoInicial, sum(cargos) as cargos, ");
            sql.append("sum(abonos) as abonos, sum(case when mes = ? then saldoFInal else 0 end) as saldoFinal ");
            sql.append("from (SELECT ");
            sql.append("ccs.idEmpresa, idEjercicio, mes, ccs.idCuenta, cc.nivel, cc.naturaleza , cc.noCuenta, cc.nombre, saldoInicial, cargos, abonos, saldoFinal ");
            sql.append("FROM tblCuentaContableSaldo ccs ");
            sql.append("left outer join tblCuentaContable cc on ccs.idCuenta = cc.idCuenta ");
            // The inner query selects rows as getSaldosMes does, but here the month list and
            // filtroCuentas are used without null tests, so both must be non-null.
            sql.append("WHERE (?) IN (ccs.idEmpresa,0) AND (?) in (idEjercicio,0) ");
            sql.append("AND mes in (" + marcadoresLista(filtroObj.getFiltroMeses()) + ")  ");
            if (filtroObj.getConMovimientos()) {
                sql.append("AND (abs(saldoInicial + cargos + abonos) > 0 or abs(cargos) > 0 or abs(abonos) > 0 )");
            }
            if ((filtroObj.getCuentaNivel() != null) && (filtroObj.getCuentaNivel() > 0)) {
                sql.append("and cc.nivel <= ? ");
            }
            if (filtroObj.getIdCuenta() != null && filtroObj.getIdCuenta() > 0 && filtroObj.getFiltroCuentas().length() <= 0) {
                sql.append("and cc.idCuenta = ?  ");
            }
            if (filtroObj.getFiltroCuentas().length() > 0) {
                sql.append("and cc.idCuenta in (" + marcadoresLista(filtroObj.getFiltroCuentas()) + ")  ");
            }
            // Here the RESULTADO DEL EJERCICIO account is excluded whenever it is found, whatever
            // idReporte holds, unlike the other listing methods of this class.
            if (cuentaEspTO != null && cuentaEspTO.getIdCuenta() > 0) {
                sql.append("and cc.idCuenta not in (" + cuentaEspTO.getIdCuenta() + ")  ");
            }
            sql.append("ORDER BY cc.noCuenta, ccs.mes) a ");
            // Grouping is by noCuenta alone. The non-aggregated columns (idEmpresa, idCuenta,
            // nivel, naturaleza, nombre) are taken from the group's rows, and they agree as long
            // as each noCuenta belongs to a single account.
            sql.append("GROUP BY noCuenta ");
            sql.append("ORDER BY noCuenta ");
            // obtenemos la conexión
            conn = getConnection(session);
            // Parameters start with the two CASE months, then company, ejercicio and the month
            // list, followed by the optional level, account and account-list values in the order
            // their SQL fragments were appended.
            pstmt = conn.prepareStatement(sql.toString());
            // Insetamos el valor del parametro de busqueda
            pstmt.setInt(parameterIndex++, arrMeses[0]);
            // The last element of the sorted array is the largest month. A one-month list binds
            // the same month to both CASE placeholders, so the row equals that month's own
            // figures.
            pstmt.setInt(parameterIndex++, arrMeses[arrMeses.length-1]);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, filtroObj.getIdEjercicio());
            parameterIndex = asignarLista(pstmt, parameterIndex, filtroObj.getFiltroMeses());
            if ((filtroObj.getCuentaNivel() != null) && (filtroObj.getCuentaNivel() > 0)) {
                pstmt.setInt(parameterIndex++, filtroObj.getCuentaNivel());
            }
            if (filtroObj.getIdCuenta() != null && filtroObj.getIdCuenta() > 0 && filtroObj.getFiltroCuentas().length() <= 0) {
                pstmt.setInt(parameterIndex++, filtroObj.getIdCuenta());
            }
            if (filtroObj.getFiltroCuentas().length() > 0) {
                parameterIndex = asignarLista(pstmt, parameterIndex, filtroObj.getFiltroCuentas());
            }
            // ejecutamos la consulta
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Recuperamos el resultado de la consulta
            while (rs.next()) {
                consulta = new BalanzaCuentaTO();
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdEjercicio(rs.getInt("idEjercicio"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setNaturaleza(rs.getInt("naturaleza"));
                consulta.setNivel(rs.getInt("nivel"));
                consulta.setNaturalezaStr(CuentaNaturaleza.fromInt(rs.getInt("naturaleza")).getNombre().substring(0, 1).toUpperCase());
                consulta.setNoCuenta(rs.getString("noCuenta"));
                consulta.setNombreCuenta(rs.getString("nombre"));
                consulta.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
                consulta.setCargos(rs.getBigDecimal("cargos"));
                consulta.setAbonos(rs.getBigDecimal("abonos"));
                consulta.setSaldoFinal(rs.getBigDecimal("saldoFinal"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            // Proceso para cerrar la conexión.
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
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return resultado;
    }

    /**
     * Checks that a period is balanced by summing saldoInicial, cargos, abonos and saldoFinal over
     * every account of the company for the requested months. Here resultado 0 means the totals
     * agree and 1 means a problem was found, which is the opposite of the success flag used by the
     * update methods in this class.
     */
    public ResultadoWS getValidacionSaldosMes(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(0);
        resultado.setMensaje("Saldos sin problemas");
        BalanzaCuentaTO consulta = null;
        int parameterIndex = 1;
        try {
            // Obtenemos el id de cuenta especial
            CuentaEspecialTO find = new CuentaEspecialTO();
            find.setNombre("RESULTADO DEL EJERCICIO");
            CuentaEspecialBLImp cuentaEspBL = new CuentaEspecialBLImp();
            CuentaEspecialTO cuentaEspTO = cuentaEspBL.getByNombre(find, session);

            // Creación de Sentencia
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            // IFNULL turns the sums of an empty selection into 0, and an aggregate without GROUP
            // BY returns one row. So when nothing matches, all four totals are 0 and every check
            // passes.
            sql.append("IFNULL(SUM(saldoInicial),0) as saldoInicial, IFNULL(SUM(cargos),0) as cargos, IFNULL(SUM(abonos),0) as abonos, IFNULL(SUM(saldoFinal),0) as saldoFinal ");
            sql.append("FROM tblCuentaContableSaldo ccs ");
            sql.append("WHERE (?) IN (ccs.idEmpresa,0) AND (?) in (idEjercicio,0) ");
            if (filtroObj.getFiltroMeses() != null && filtroObj.getFiltroMeses().length() > 0) {
                sql.append("AND mes in (" + marcadoresLista(filtroObj.getFiltroMeses()) + ")  ");
            } else {
                sql.append("AND 1=0  ");
            }
            // The same RESULTADO DEL EJERCICIO exclusion as in the listings applies, so outside
            // BALANCE_GENERAL that account's amounts do not enter the totals.
            if (cuentaEspTO != null && cuentaEspTO.getIdCuenta() > 0 && (filtroObj == null || filtroObj.getIdReporte() == null || filtroObj.getIdReporte() != ReporteContable.BALANCE_GENERAL.getId())) {
                sql.append("and ccs.idCuenta not in (" + cuentaEspTO.getIdCuenta() + ")  ");
            }
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Insetamos el valor del parametro de busqueda
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, filtroObj.getIdEjercicio());
            if (filtroObj.getFiltroMeses() != null && filtroObj.getFiltroMeses().length() > 0) {
                parameterIndex = asignarLista(pstmt, parameterIndex, filtroObj.getFiltroMeses());
            }
            // ejecutamos la consulta
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Recuperamos el resultado de la consulta
            if (rs.next()) {
                // Only the single aggregate row is read, into a BalanzaCuentaTO that serves as a
                // holder for the four totals.
                consulta = new BalanzaCuentaTO();
                consulta.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
                consulta.setCargos(rs.getBigDecimal("cargos"));
                consulta.setAbonos(rs.getBigDecimal("abonos"));
                consulta.setSaldoFinal(rs.getBigDecimal("saldoFinal"));

            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            // Proceso para cerrar la conexión.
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
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }

        // consulta stays null only when the query produced no row, for example after a logged
        // SQLException, and the default no-problem result is then returned.
        if (consulta == null) {
            return resultado;
        }
        // The checks run in order: total saldoInicial must be 0, total cargos must equal total
        // abonos (compared as double values), and total saldoFinal must be 0. With cargos 1500.00
        // and abonos 1499.50 the second message is set. A non-zero opening total stops before the
        // other two checks.
        if (consulta.getSaldoInicial().signum() != 0) {
            resultado.setResultado(1);
            resultado.setMensaje("Total Saldos Iniciales no cuadran "
                    + "Ejercicio: " + filtroObj.getEjercicio() + " Mes: " + filtroObj.getFiltroMeses() + " \n Recalcular Saldos en el Periodo.");
        } else if (consulta.getCargos().doubleValue() != consulta.getAbonos().doubleValue()) {
            resultado.setResultado(1);
            resultado.setMensaje("Hay diferencias en los cargos y abonos del periodo."
                    + " Ejercicio: " + filtroObj.getEjercicio() + " Mes: " + filtroObj.getFiltroMeses() + " \n Recalcular Saldos en el Periodo.");
        } else if (consulta.getSaldoFinal().signum() != 0) {
            resultado.setResultado(1);
            resultado.setMensaje("Total Saldos finales no cuadran "
                    + "Ejercicio: " + filtroObj.getEjercicio() + " Mes: " + filtroObj.getFiltroMeses() + " \n Recalcular Saldos en el Periodo.");
        }
        return resultado;
    }

    /**
     * Carries balances forward: for each entry, the given saldoFinal becomes the target period's
     * saldoInicial, and saldoFinal is recomputed as that value plus the row's existing cargos
     * minus abonos. With a previous saldoFinal of 1000 and current cargos 200 and abonos 50, the
     * row ends with saldoInicial 1000 and saldoFinal 1150. The result stays 1 unless an exception
     * interrupts the updates.
     */
    public ResultadoWS asignarSaldosIniciales(ArrayList<BalanzaCuentaTO> cuentaSaldos, Integer idEjercicio, Integer mes, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        resultadoWS.setResultado(1);
        resultadoWS.setValor(0);

        // Validamos que existan los registros de cuenta contable saldo
        for (BalanzaCuentaTO entity : cuentaSaldos) {
            // Every target row must exist before the UPDATE, which only changes existing rows, so
            // missing rows are inserted with all four amounts at 0. The existence check and the
            // insert each open their own connection.
            if (!mesCuentaContableSaldoExiste(idEjercicio, mes, entity.getIdCuenta(), session)) {
                CuentaContableSaldoTO cuentaSaldoNueva = new CuentaContableSaldoTO();
                cuentaSaldoNueva.setIdEmpresa(session.getIdEmpresa());
                cuentaSaldoNueva.setIdCuenta(entity.getIdCuenta());
                cuentaSaldoNueva.setIdEjercicio(idEjercicio);
                cuentaSaldoNueva.setMes(mes);
                cuentaSaldoNueva.setSaldoInicial(new BigDecimal(0));
                cuentaSaldoNueva.setCargos(new BigDecimal(0));
                cuentaSaldoNueva.setAbonos(new BigDecimal(0));
                cuentaSaldoNueva.setSaldoFinal(new BigDecimal(0));
                //Agregamos la nueva cuenta con saldos iniciales en 0
                insert(cuentaSaldoNueva, session);
            }
        }

        // Definición de sentencia SQL
        StringBuilder sqlUpdate = new StringBuilder();
        // The same input value is bound for saldoInicial and inside the saldoFinal expression.
        // This makes saldoFinal independent of the order in which the database applies the SET
        // assignments.
        sqlUpdate.append("UPDATE tblCuentaContableSaldo SET saldoInicial=?,  saldoFinal = (? + cargos - abonos)  ");
        sqlUpdate.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? and idCuenta = ? ");
        try {
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sqlUpdate.toString());
            // One prepared statement is reused for all entries. clearParameters and a fresh
            // parameterIndex in each iteration keep the previous account's values out of the next
            // binding.
            for (BalanzaCuentaTO entity : cuentaSaldos) {
                int parameterIndex = 1;
                pstmt.clearParameters();
                // The entry's saldoFinal is the source value, for example a previous period's
                // closing balance as returned by getSaldosMes.
                pstmt.setBigDecimal(parameterIndex++, entity.getSaldoFinal());
                pstmt.setBigDecimal(parameterIndex++, entity.getSaldoFinal());
                pstmt.setInt(parameterIndex++, session.getIdEmpresa());
                pstmt.setInt(parameterIndex++, idEjercicio);
                pstmt.setInt(parameterIndex++, mes);
                pstmt.setInt(parameterIndex++, entity.getIdCuenta());
                log.info(pstmt.toString());
                // The affected-row count is not used, so an entry whose row is not found changes
                // nothing and still counts as success.
                pstmt.executeUpdate();
            }
        } catch (SQLException e) {
            // A failure stops at the current entry. Entries already updated stay updated, and
            // resultado drops to 0 with the generic update-error message.
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Writes captured amounts directly into the target period's rows, first inserting zero rows
     * where they are missing. With limpiarSI true, saldoInicial is forced to 0, cargos and abonos
     * are replaced, and saldoFinal becomes cargos minus abonos; for example, 500 and 120 give 380.
     * With limpiarSI false, the entry's saldoInicial is also written, and saldoFinal is
     * saldoInicial plus cargos minus abonos.
     */
    public ResultadoWS asignarSaldosInicialesCapturaManual(ArrayList<BalanzaCuentaTO> cuentaSaldos, Integer idEjercicio, Integer mes, Boolean limpiarSI, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        resultadoWS.setResultado(1);
        resultadoWS.setValor(0);

        // Validamos que existan los registros de cuenta contable saldo
        for (BalanzaCuentaTO entity : cuentaSaldos) {
            if (!mesCuentaContableSaldoExiste(idEjercicio, mes, entity.getIdCuenta(), session)) {
                CuentaContableSaldoTO cuentaSaldoNueva = new CuentaContableSaldoTO();
                cuentaSaldoNueva.setIdEmpresa(session.getIdEmpresa());
                cuentaSaldoNueva.setIdCuenta(entity.getIdCuenta());
                cuentaSaldoNueva.setIdEjercicio(idEjercicio);
                cuentaSaldoNueva.setMes(mes);
                cuentaSaldoNueva.setSaldoInicial(new BigDecimal(0));
                cuentaSaldoNueva.setCargos(new BigDecimal(0));
                cuentaSaldoNueva.setAbonos(new BigDecimal(0));
                cuentaSaldoNueva.setSaldoFinal(new BigDecimal(0));
                //Agregamos la nueva cuenta con saldos iniciales en 0
                insert(cuentaSaldoNueva, session);
            }
        }

        // Definición de sentencia SQL
        StringBuilder sqlUpdate = new StringBuilder();
        // The two SQL variants differ in placeholder count: four amounts when limpiarSI is true,
        // five when it is false. That is why the saldoInicial bind below is skipped under the same
        // flag. limpiarSI is unboxed here, outside the try, so a null value throws
        // NullPointerException to the caller.
        if (limpiarSI) {
            sqlUpdate.append("UPDATE tblCuentaContableSaldo SET saldoInicial=0, cargos = ?, abonos = ?,  saldoFinal = (? - ?)  ");
        } else {
            sqlUpdate.append("UPDATE tblCuentaContableSaldo SET saldoInicial = ?, cargos = ?, abonos = ?, saldoFinal = (saldoInicial + ? - ?)  ");
        }
        sqlUpdate.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? and idCuenta = ? ");
        try {
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sqlUpdate.toString());
            for (BalanzaCuentaTO entity : cuentaSaldos) {
                int parameterIndex = 1;
                pstmt.clearParameters();
                if (!limpiarSI) {
                    pstmt.setBigDecimal(parameterIndex++, entity.getSaldoInicial());
                }
                // cargos and abonos are bound twice, once to replace the columns and once for the
                // saldoFinal expression, so the final balance is built from the incoming values.
                pstmt.setBigDecimal(parameterIndex++, entity.getCargos());
                pstmt.setBigDecimal(parameterIndex++, entity.getAbonos());
                pstmt.setBigDecimal(parameterIndex++, entity.getCargos());
                pstmt.setBigDecimal(parameterIndex++, entity.getAbonos());
                pstmt.setInt(parameterIndex++, session.getIdEmpresa());
                pstmt.setInt(parameterIndex++, idEjercicio);
                pstmt.setInt(parameterIndex++, mes);
                pstmt.setInt(parameterIndex++, entity.getIdCuenta());
                log.info(pstmt.toString());
                pstmt.executeUpdate();
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Copies, in a single self-join UPDATE, each account's saldoFinal in the earlier period into
     * saldoInicial of the same account in the current period, for the session's company. Accounts
     * with a row in only one of the two periods are left untouched. saldoFinal is not recomputed,
     * so asignarSaldosFinalesMes must run afterwards, as
     * ActualizarSaldosCuentasExistentesEjercicioCompleto does.
     */
    public ResultadoWS asignarSaldosInicialesMes(Integer idEjercicioAct, Integer mesAct, Integer idEjercicioAnt, Integer mesAnt, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        resultadoWS.setResultado(1);
        resultadoWS.setValor(0);

        int parameterIndex = 1;
        // Definición de sentencia SQL
        StringBuilder sqlUpdate = new StringBuilder();
        // The join matches on idCuenta and idEmpresa. The WHERE fixes ccs1 to the current period
        // and ccs2 to the earlier one, and ccs2's company follows from the join condition.
        sqlUpdate.append("update tblcuentacontablesaldo ccs1 ")
                .append("join tblcuentacontablesaldo ccs2 on ccs1.idCuenta = ccs2.idCuenta and ccs1.idEmpresa = ccs2.idEmpresa ")
                .append("set ccs1.saldoInicial = ccs2.saldoFinal ")
                .append("where  ccs1.idEmpresa = ? and ccs1.idEjercicio = ? and ccs1.Mes = ? ")
                .append("and ccs2.idEjercicio = ? and ccs2.mes = ? ");
        try {
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sqlUpdate.toString());
            // Binding order is company, current ejercicio and month, then earlier ejercicio and
            // month. The method's parameter list also gives the current period first.
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, idEjercicioAct);
            pstmt.setInt(parameterIndex++, mesAct);
            pstmt.setInt(parameterIndex++, idEjercicioAnt);
            pstmt.setInt(parameterIndex++, mesAnt);
            log.info(pstmt.toString());
            // The affected-row count is not checked, so a current period with no rows leaves
            // resultado at 1.
            pstmt.executeUpdate();
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Recomputes saldoFinal as saldoInicial + cargos - abonos for every account row of one period;
     * for example, 1000 + 200 - 50 gives 1150. Any change to saldoInicial, cargos or abonos that
     * leaves saldoFinal unchanged needs this step afterwards.
     */
    public ResultadoWS asignarSaldosFinalesMes(Integer idEjercicio, Integer mes, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        resultadoWS.setResultado(1);
        resultadoWS.setValor(0);
        int parameterIndex = 1;

        // Definición de sentencia SQL
        StringBuilder sqlUpdate = new StringBuilder();
        sqlUpdate.append("UPDATE tblCuentaContableSaldo SET saldoFinal = (saldoInicial + cargos - abonos)  ");
        sqlUpdate.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? ");
        try {
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sqlUpdate.toString());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, mes);
            log.info(pstmt.toString());
            pstmt.executeUpdate();
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Totals one poliza's active movements per account, together with the poliza's ejercicio,
     * month and company and the account's parent. When the poliza's procesado equals
     * EstatusPoliza.PROCESADA the sums are returned as they are; otherwise both are negated, so
     * cargo 250 becomes -250. Passing such rows to updateSaldoRecalculo, which adds its cargos and
     * abonos to the stored ones, raises or lowers the period totals accordingly.
     */
    public ArrayList<CuentaContableSaldoTO> consolidarSaldosPoliza(PolizaTO entity, DBSessionTO session) {
        ArrayList<CuentaContableSaldoTO> resultado = new ArrayList<>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaContableSaldoTO consulta = null;
        int parameterIndex = 1;
        try {
            // Creación de Sentencia
            StringBuilder sql = new StringBuilder();
            // ifnull yields 0 when no movement amount is present, so getBigDecimal below returns a
            // value for these two columns on every row.
            sql.append("select tp.idEjercicio, tp.mes, tp.idEmpresa, tm.idCuenta, tcc.idCuentaPadre, ifnull(sum(tm.cargo),0) as cargo, ifnull(sum(tm.abono),0) as abono ");
            sql.append("from tblPoliza tp join tblMovimiento tm on tp.idPoliza = tm.idPoliza ");
            // The left join keeps movements whose account is missing from the catalogue.
            // idCuentaPadre is then SQL NULL, which getInt reads as 0.
            sql.append("left outer join tblCuentaContable tcc on tm.idCuenta = tcc.idCuenta ");
            // The poliza must belong to the session's company; otherwise the list comes back
            // empty.
            sql.append("where tp.idPoliza = ? and tp.idEmpresa = ? ");
            sql.append(" and tp.activo = 1 and tm.activo = 1 ");
            // Grouping by period, company, account and parent gives one row per account used in
            // the poliza.
            sql.append("group by tp.idEjercicio, tp.mes, tp.idEmpresa, tm.idCuenta, tcc.idCuentaPadre ");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Insetamos el valor del parametro de busqueda
            pstmt.setInt(parameterIndex++, entity.getIdPoliza());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            // ejecutamos la consulta
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Recuperamos el resultado de la consulta
            while (rs.next()) {
                consulta = new CuentaContableSaldoTO();
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdEjercicio(rs.getInt("idEjercicio"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setIdCuentaPadre(rs.getInt("idCuentaPadre"));
                // The else branch covers every status other than PROCESADA, including a null
                // procesado, and negates both sums.
                if (entity.getProcesado() != null && entity.getProcesado() == EstatusPoliza.PROCESADA.getId()) {
                    consulta.setCargos(rs.getBigDecimal("cargo"));
                    consulta.setAbonos(rs.getBigDecimal("abono"));
                } else {
                    consulta.setCargos(new BigDecimal((rs.getBigDecimal("cargo").doubleValue() * -1)));
                    consulta.setAbonos(new BigDecimal((rs.getBigDecimal("abono").doubleValue() * -1)));
                }
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        return resultado;
    }

    /**
     * Recomputes, for one period, the movement totals per account from polizas that have procesado
     * 1, are active, and whose header cargo and abono differ by less than 0.01. Each result pairs
     * these fresh sums (cargos, abonos) with the account's parent and with the stored balance row
     * of the same period (totalCargos, totalAbonos, saldoInicial, idCuentaSaldo).
     */
    public ArrayList<RecalculoSaldosCuentaVO> consolidarSaldosPolizas(Integer idEjercicio, Integer mes, DBSessionTO session) {
        ArrayList<RecalculoSaldosCuentaVO> resultado = new ArrayList<>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        RecalculoSaldosCuentaVO consulta = null;
        int parameterIndex = 1;
        try {
            // Creación de Sentencia
            StringBuilder sql = new StringBuilder();
            sql.append("select tm.idCuenta, cc.idCuentaPadre, ccs.idCuenta, ccs.saldoInicial, ccs.cargos, ccs.abonos, ");
            sql.append("ifnull(sum(tm.cargo),0) as cargo, ifnull(sum(tm.abono),0) as abono ");
            sql.append("from tblPoliza tp join tblMovimiento tm on tp.idPoliza = tm.idPoliza ");
            sql.append("left outer join tblCuentaContable cc on cc.idCuenta = tm.idCuenta ");
            // The saldo join also matches the poliza's ejercicio, month and company. An account
            // without a stored row for the period gets NULLs there, which read as idCuentaSaldo 0
            // and null stored amounts.
            sql.append("left outer join tblCuentaContableSaldo ccs on tm.idCuenta = ccs.idCuenta and tp.idEjercicio = ccs.idEjercicio and tp.mes = ccs.mes and ccs.idEmpresa = tp.idEmpresa ");
            // Only polizas whose header totals agree to within one cent are used; 100.00 against
            // 99.995 is kept, while 100.00 against 99.98 is not.
            sql.append("where tp.procesado = 1 and abs(tp.cargo - tp.abono) < .01 ");
            sql.append(" and tp.activo = 1 and tm.activo = 1 ");
            sql.append("and tp.idEjercicio = ? and tp.mes = ? and tp.idEmpresa = ? ");
            // Grouping is by tm.idCuenta only. The parent and stored-balance columns agree within
            // a group because their joins are keyed by that account and the fixed period.
            sql.append("group by tm.idCuenta ");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Insetamos el valor del parametro de busqueda
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, mes);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            // ejecutamos la consulta
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Recuperamos el resultado de la consulta
            while (rs.next()) {
                consulta = new RecalculoSaldosCuentaVO();
                // Company, ejercicio and month are copied from the arguments rather than read from
                // the rows, since the WHERE already fixes them.
                consulta.setIdEmpresa(session.getIdEmpresa());
                consulta.setIdEjercicio(idEjercicio);
                consulta.setMes(mes);
                consulta.setIdCuenta(rs.getInt("tm.idCuenta"));
                consulta.setIdCuentaPadre(rs.getInt("cc.idCuentaPadre"));
                consulta.setCargos(rs.getBigDecimal("cargo"));
                consulta.setAbonos(rs.getBigDecimal("abono"));
                consulta.setTotalCargos(rs.getBigDecimal("ccs.cargos"));
                consulta.setTotalAbonos(rs.getBigDecimal("ccs.abonos"));
                consulta.setSaldoInicial(rs.getBigDecimal("ccs.saldoInicial"));
                consulta.setIdCuentaSaldo(rs.getInt("ccs.idCuenta"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        return resultado;
    }

    /**
     * Rolls a whole period forward. getSaldosMesCompleto lists every account of the earlier period
     * that has movement, and asignarSaldosIniciales makes each one's saldoFinal the saldoInicial
     * of the later period, creating missing rows. Accounts whose earlier-period row is all zeros
     * are not listed and keep whatever saldoInicial they have. Note that here the earlier period
     * comes first in the parameter list.
     */
    public ResultadoWS asignarSaldosInicialesTodasCuentas(Integer idEjercicioAnt, Integer mesAnt, Integer idEjercicioAct, Integer mesAct, DBSessionTO session) {
        return asignarSaldosIniciales(getSaldosMesCompleto(idEjercicioAnt, mesAnt, session), idEjercicioAct, mesAct, session);
    }

    /**
     * Replaces a period's opening figures with manually captured ones in three steps, and the
     * order matters. First, depurarSaldosMes zeroes saldoInicial for every account of the period.
     * Next, the captured cargos and abonos are written to their accounts with limpiarSI true.
     * Finally, the parent accounts are rebuilt from their children. The first step's ResultadoWS
     * is discarded, and a failure in the second step returns before the parents are touched.
     */
    public ResultadoWS asignarSaldosInicialesCuentasCapturaManual(Integer idEjercicio, Integer mes, List<SaldosInicialesRecordVO> saldosCaptura, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        resultadoWS.setResultado(1);
        resultadoWS.setValor(0);

        depurarSaldosMes(idEjercicio, mes, session);
        //Agregamos los saldos iniciales capturados manualmente a sus cuentas
        ArrayList<BalanzaCuentaTO> arregloSaldos = new ArrayList<>();
        // Only cargos, abonos and idCuenta are copied from each captured record. saldoInicial and
        // saldoFinal are left unset, since limpiarSI true writes saldoInicial 0 and derives
        // saldoFinal from the captured amounts.
        for (SaldosInicialesRecordVO saldo : saldosCaptura) {
            BalanzaCuentaTO balanzaTO = new BalanzaCuentaTO();
            balanzaTO.setCargos(saldo.getCargo());
            balanzaTO.setAbonos(saldo.getAbono());
            balanzaTO.setIdCuenta(saldo.getIdCuenta());
            arregloSaldos.add(balanzaTO);
        }
        // A resultado of 0 means some captured account failed to update, and the parent accounts
        // are left as they were.
        resultadoWS = asignarSaldosInicialesCapturaManual(arregloSaldos, idEjercicio, mes, true, session);
        if (resultadoWS.getResultado() == 0) {
            return resultadoWS;
        }
        //Asigna saldos iniciales a cuentas de Mayor
        resultadoWS = asignarSaldosInicialesCuentasMayorCapturaManual(idEjercicio, mes, true, arregloSaldos, session);
        return resultadoWS;
    }

    /**
     * For each captured account, walks the parent accounts returned by getTodasMayorCuentaContable
     * and rewrites each parent with the sums of its direct active children for the period. The
     * sums are read from the database at every step, so a parent sees whatever its children hold
     * at that moment. The order of the returned list therefore decides whether a higher level
     * picks up a lower level updated in the same pass. The returned ResultadoWS reflects only the
     * last write.
     */
    public ResultadoWS asignarSaldosInicialesCuentasMayorCapturaManual(Integer idEjercicio, Integer mes, Boolean limpiarSI, ArrayList<BalanzaCuentaTO> saldosCaptura, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        resultadoWS.setResultado(1);
        resultadoWS.setValor(0);
        // One business-layer object serves every captured account, both for the account lookup and
        // for the list of its parents.
        CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
        for (BalanzaCuentaTO saldo : saldosCaptura) {
            //Obtenemos la cuenta contable del saldo
            CuentaContableTO entity = cuentaBL.getById(saldo.getIdCuenta(), session);
            //Obtenemos todas las cuentas de mayor de la cuenta
            ArrayList<CuentaContableTO> cuentasMayor = cuentaBL.getTodasMayorCuentaContable(entity, session);
            // numMaxCiclos caps the walk at the account's nivel: on reaching the nivel-th parent,
            // after writing it, the loop logs an error and stops. An account of nivel 3 with three
            // or more parents listed stops after the third. With fewer parents, the loop ends
            // normally without the log.
            int numMaxCiclos = 0;
            for (CuentaContableTO cuentaMayor : cuentasMayor) {
                numMaxCiclos++;
                // arregloSaldos holds one entry for the current parent unless the sum query fails.
                // In that case the list is empty and the write that follows updates nothing.
                ArrayList<BalanzaCuentaTO> arregloSaldos = new ArrayList<>();
                //Obtenemos la suma de los saldos de las subcuentas de la cuenta de mayor
                arregloSaldos = getSaldosInicialesCuentasMayorCapturaManual(idEjercicio, mes, cuentaMayor, session);
                //Asignamos los saldos a la cuenta de mayor
                resultadoWS = asignarSaldosInicialesCapturaManual(arregloSaldos, idEjercicio, mes, limpiarSI, session);
                //Validamos el caso de error en recursividad
                if (numMaxCiclos == entity.getNivel()) {
                    log.error("Error de recursividad en Cuentas Contables abortando asignacion de saldos para cuentas de mayor. Ejercicio "
                            + idEjercicio + " mes: " + mes + " cuenta: " + entity.getNoCuenta());
                    break;
                }
            }
        }
        return resultadoWS;
    }

    /**
     * Only reads. Sums saldoInicial over the active direct children of cuentaMayor for the period
     * and returns a one-element list, keyed by the parent's idCuenta, whose saldoInicial and
     * saldoFinal both hold that sum. asignarSaldosIniciales takes saldoFinal as the new
     * saldoInicial, so this list can be passed to it to store the sum on the parent. On a database
     * error the list is empty and the error is only logged.
     */
    public ArrayList<BalanzaCuentaTO> asignarSaldosInicialesCuentasMayor(Integer idEjercicio, Integer mes, CuentaContableTO cuentaMayor, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        resultadoWS.setResultado(1);
        resultadoWS.setValor(0);
        ArrayList<BalanzaCuentaTO> resultado = new ArrayList<>();

        // Definición de objetos para conexión, transacción y resultado.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Definición de sentencia SQL
        StringBuilder sql = new StringBuilder();
        // Each child needs rows in both tables for the same company; children without a balance
        // row for the period add nothing. IFNULL gives 0 when no child matches.
        sql.append("select IFNULL(SUM(saldoInicial),0) as saldoInicial ")
                .append("FROM tblCuentaContableSaldo ccs, tblCuentaContable cc ")
                .append("WHERE ccs.idCuenta = cc.idCuenta and ccs.idEmpresa = cc.idEmpresa ")
                .append(" and ccs.idEjercicio = ? and cc.idEmpresa = ? ")
                .append(" and ccs.mes = ? and cc.idCuentaPadre = ? and cc.activo=1 ");

        try {
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Establecemos parametros para la sentencia
            int parameterIndex = 1;
            pstmt.clearParameters();
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, mes);
            pstmt.setInt(parameterIndex++, cuentaMayor.getIdCuenta());
            // ejecutamos la operación
            rs = pstmt.executeQuery();
            if (rs.next()) {
                BalanzaCuentaTO balanzaTO = new BalanzaCuentaTO();
                balanzaTO.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
                balanzaTO.setSaldoFinal(rs.getBigDecimal("saldoInicial"));
                balanzaTO.setIdCuenta(cuentaMayor.getIdCuenta());
                resultado.add(balanzaTO);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        }
        return resultado;
    }

    /**
     * Runs the same child-sum query as asignarSaldosInicialesCuentasMayor, but over all four
     * amounts, which gives a parent the totals of its direct active children; children with cargos
     * 300 and 200 give the parent 500. The list has one entry unless the query fails. So
     * asignarSaldosInicialesCapturaManual writes the parent even when it has no children, setting
     * it to zeros.
     */
    public ArrayList<BalanzaCuentaTO> getSaldosInicialesCuentasMayorCapturaManual(Integer idEjercicio, Integer mes, CuentaContableTO cuentaMayor, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        resultadoWS.setResultado(1);
        resultadoWS.setValor(0);
        ArrayList<BalanzaCuentaTO> resultado = new ArrayList<>();

        // Definición de objetos para conexión, transacción y resultado.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Definición de sentencia SQL
        StringBuilder sql = new StringBuilder();
        sql.append("select IFNULL(SUM(saldoInicial),0) as saldoInicial, IFNULL(SUM(cargos),0) as cargos, IFNULL(SUM(abonos),0) as abonos, IFNULL(SUM(saldoFinal),0) as saldoFinal ");
        sql.append("FROM tblCuentaContableSaldo ccs, tblCuentaContable cc ");
        sql.append("WHERE ccs.idCuenta = cc.idCuenta and ccs.idEmpresa = cc.idEmpresa ");
        sql.append(" and ccs.idEjercicio = ? and cc.idEmpresa = ? ");
        sql.append(" and ccs.mes = ? and cc.idCuentaPadre = ? and cc.activo=1 ");

        try {
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Establecemos parametros para la sentencia
            int parameterIndex = 1;
            pstmt.clearParameters();
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, mes);
            pstmt.setInt(parameterIndex++, cuentaMayor.getIdCuenta());
            // ejecutamos la operación
            rs = pstmt.executeQuery();
            if (rs.next()) {
                BalanzaCuentaTO balanzaTO = new BalanzaCuentaTO();
                balanzaTO.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
                balanzaTO.setCargos(rs.getBigDecimal("cargos"));
                balanzaTO.setAbonos(rs.getBigDecimal("abonos"));
                balanzaTO.setSaldoFinal(rs.getBigDecimal("saldoFinal"));
                balanzaTO.setIdCuenta(cuentaMayor.getIdCuenta());
                resultado.add(balanzaTO);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        }
        return resultado;
    }

    /**
     * Returns the highest idEjercicio in which the account has a balance row for the session's
     * company, counting only ejercicios that exist in tblEjercicio for that company. IFNULL makes
     * the result 0 when there is none. -1 signals a failure, including one while closing the
     * connection, which replaces any value already read.
     */
    public Integer ejercicioMaximoCuentaContableSaldo(Integer idCuenta, DBSessionTO session) {
        // Definición de objetos para conexión, transacción y resultado.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        int parameterIndex = 1;
        // Definición de sentencia SQL
        StringBuilder sql = new StringBuilder();
        sql.append("select IFNULL(MAX(ccs.idejercicio),0) as idEjercicio ")
                .append("FROM tblCuentaContableSaldo ccs, tblEjercicio te ")
                .append("WHERE ccs.idEjercicio = te.idEjercicio and ccs.idEmpresa = te.idEmpresa ")
                .append(" and ccs.idEmpresa = ? ")
                .append(" and ccs.idCuenta = ? ");
        Integer resultado;
        try {
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // establecemos los parametros de la consulta
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, idCuenta);
            // Ejecutamos el query
            rs = pstmt.executeQuery();
            if (rs.next()) {
                resultado = rs.getInt("idEjercicio");
            } else {
                resultado = -1;
            }
        } catch (SQLException e) {
            resultado = -1;
            log.error(e.getMessage() + " - " + pstmt, e);
        } catch (Exception e) {
            resultado = -1;
            log.error(e.getMessage(), e);
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                resultado = -1;
                log.error(e.getMessage(), e);
            }
        }
        return resultado;
    }

    /**
     * Returns the highest month in which the account has a balance row in the ejercicio, whatever
     * its amounts. The result is 0 when there is no such row and -1 on any failure.
     */
    public Integer mesMaximoCuentaContableSaldo(Integer idEjercicio, Integer idCuenta, DBSessionTO session) {
        // Definición de objetos para conexión, transacción y resultado.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        int parameterIndex = 1;
        // Definición de sentencia SQL
        StringBuilder sql = new StringBuilder();
        sql.append("select IFNULL(MAX(mes),0) as mes ")
                .append("FROM tblCuentaContableSaldo ccs ")
                .append("WHERE ccs.idEjercicio = ? ")
                .append(" and ccs.idCuenta = ? ")
                .append(" and ccs.idEmpresa = ? ");
        Integer resultado;
        try {
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // establecemos los parametros de la consulta
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, idCuenta);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            // Ejecutamos el query
            rs = pstmt.executeQuery();
            if (rs.next()) {
                resultado = rs.getInt("mes");
            } else {
                resultado = -1;
            }
        } catch (SQLException e) {
            resultado = -1;
            log.error(e.getMessage() + " - " + pstmt, e);
        } catch (Exception e) {
            resultado = -1;
            log.error(e.getMessage(), e);
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                resultado = -1;
                log.error(e.getMessage(), e);
            }
        }
        return resultado;
    }

    /**
     * Returns the highest month of the ejercicio in which any account of the session's company has
     * a non-zero amount, 0 when none exists and -1 on failure.
     * recalcularSaldosCuentasEjercicioCompleto calls it with incluirCierre true to find the last
     * month to roll forward.
     */
    public Integer mesMaximoCuentaContableSaldo(Integer idEjercicio, boolean incluirCierre, DBSessionTO session) {
        // Definición de objetos para conexión, transacción y resultado.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        int parameterIndex = 1;
        // Definición de sentencia SQL
        StringBuilder sql = new StringBuilder();
        // Absolute values cannot cancel, so a row qualifies as soon as any of the three amounts is
        // non-zero; saldoInicial 100 with cargos -100 still counts.
        sql.append("select IFNULL(MAX(mes),0) as mes ")
                .append("FROM tblCuentaContableSaldo ccs ")
                .append("WHERE ccs.idEjercicio = ? ")
                .append(" and ccs.idEmpresa = ? ")
                .append(" and abs(saldoInicial)+abs(cargos)+abs(abonos) > 0  ");
        // Rows with mes 20 are considered only when incluirCierre is true.
        if (!incluirCierre) {
            sql.append("and mes != 20 ");
        }

        Integer resultado;
        try {
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // establecemos los parametros de la consulta
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            // Ejecutamos el query
            rs = pstmt.executeQuery();
            if (rs.next()) {
                resultado = rs.getInt("mes");
            } else {
                resultado = -1;
            }
        } catch (SQLException e) {
            resultado = -1;
            log.error(e.getMessage() + " - " + pstmt, e);
        } catch (Exception e) {
            resultado = -1;
            log.error(e.getMessage(), e);
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                resultado = -1;
                log.error(e.getMessage(), e);
            }
        }
        return resultado;
    }

    /**
     * Returns the lowest month of the ejercicio with any non-zero saldoInicial, cargos or abonos
     * for the session's company. The result is 0 when no such row exists and -1 on failure. No
     * month number is excluded here, unlike in the incluirCierre variant.
     */
    public Integer mesMinimoCuentaContableSaldo(Integer idEjercicio, DBSessionTO session) {
        // Definición de objetos para conexión, transacción y resultado.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        int parameterIndex = 1;
        // Definición de sentencia SQL
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT IFNULL(MIN(mes),0) as mes ")
                .append("FROM tblCuentaContableSaldo ccs ")
                .append("WHERE ccs.idEjercicio = ? ")
                .append("and ccs.idEmpresa = ? ")
                .append("and abs(saldoInicial)+abs(cargos)+abs(abonos) > 0 ");
        Integer resultado;
        try {
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // establecemos los parametros de la consulta
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            // Ejecutamos el query
            rs = pstmt.executeQuery();
            if (rs.next()) {
                resultado = rs.getInt("mes");
            } else {
                resultado = -1;
            }
        } catch (SQLException e) {
            resultado = -1;
            log.error(e.getMessage() + " - " + pstmt, e);
        } catch (Exception e) {
            resultado = -1;
            log.error(e.getMessage(), e);
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                resultado = -1;
                log.error(e.getMessage(), e);
            }
        }
        return resultado;
    }

    /**
     * Carries a change made in month idMesEditado forward to every later month, up to the highest
     * month that has amounts, mes 20 included. For each later month i, the balances read for month
     * i-1 become month i's opening balances and the parents are rebuilt from their children. Month
     * i is then read back to seed month i+1. Editing month 3 when the last month with amounts is 5
     * updates months 4 and 5 in that order.
     */
    public ResultadoWS recalcularSaldosCuentasEjercicioCompleto(Integer idEjercicio, Integer idMesEditado, String filtroCuentas, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        resultadoWS.setResultado(1);
        resultadoWS.setValor(0);

        // Obtenemos mes maximo del registro contable de saldo para el ejercicio
        Integer mesMaximoEjercio = mesMaximoCuentaContableSaldo(idEjercicio, true, session);
        //Obtenemos los saldos del ejercicio para el mes con las cuentas completas
        FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
        // The filter is built like the one in getSaldosMesCompleto, but restricted to
        // filtroCuentas, and conMovimientos is switched to false a few lines down.
        filtro.setCuentaNivel(0);
        filtro.setConMovimientos(true);
        filtro.setIdEjercicio(idEjercicio);
        filtro.setEmpresaNombre("");
        filtro.setEmpresaDomicilio("");
        filtro.setEmpresaRFC("");
        // The edited month seeds the loop: its balances are read first and copied into the month
        // after it.
        filtro.setFiltroMeses(idMesEditado + "");
        filtro.setFiltros("");
        filtro.setIdCuenta(0);
        filtro.setTituloReporte("");
        filtro.setFiltroCuentas(filtroCuentas);
        // This second call replaces the true set above, so every getSaldosMes call in this method
        // also returns accounts whose amounts are all zero.
        filtro.setConMovimientos(false);
        ArrayList<BalanzaCuentaTO> balanzaSaldos = getSaldosMes(filtro, session);
        // If mesMaximoEjercio is -1, 0 or not above idMesEditado, the loop body never runs and the
        // initial success result is returned. Every integer month in the range is visited, so
        // months that have no rows get rows inserted by asignarSaldosIniciales.
        for (int i = idMesEditado + 1; i <= mesMaximoEjercio; i++) {
            // The parent rebuild that follows, with limpiarSI false, replaces each parent's
            // saldoInicial, cargos and abonos with its children's sums. This leaves the parents
            // consistent with the children just updated, and the returned ResultadoWS comes from
            // that rebuild.
            resultadoWS = asignarSaldosIniciales(balanzaSaldos, idEjercicio, i, session);
            //Se asignan los saldos iniciales a cuentas de mayor
            resultadoWS = asignarSaldosInicialesCuentasMayorCapturaManual(idEjercicio, i, false, balanzaSaldos, session);
            // Reads the month just written so that its recomputed saldoFinal values become the
            // next month's opening balances.
            if (idMesEditado.intValue() != mesMaximoEjercio.intValue()) {
                filtro.setFiltroMeses(i + "");
                balanzaSaldos = getSaldosMes(filtro, session);
            }

        }
        return resultadoWS;
    }

    /**
     * Refreshes a period from an earlier one while keeping the rows already in the current period.
     * Existing accounts get the earlier saldoFinal as saldoInicial and a recomputed saldoFinal.
     * Accounts found only in the earlier period are then added through asignarSaldosIniciales. The
     * returned ResultadoWS is the one from asignarSaldosFinalesMes; the outcome of adding the
     * missing accounts is discarded.
     */
    public ResultadoWS ActualizarSaldosCuentasExistentesEjercicioCompleto(Integer idEjercicioAct, Integer idMesAct, Integer idEjercicioAnt, Integer idMesAnt, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        resultadoWS.setResultado(1);
        resultadoWS.setValor(0);

        //Se actualizan los saldos iniciales preservando los existentes actualmente
        resultadoWS = asignarSaldosInicialesMes(idEjercicioAct, idMesAct, idEjercicioAnt, idMesAnt, session);
        // This step must come after asignarSaldosInicialesMes, which changes saldoInicial without
        // touching saldoFinal.
        resultadoWS = asignarSaldosFinalesMes(idEjercicioAct, idMesAct, session);

        // Obtener Saldos de cuentas que existen en el mes de Ejercicio anterior y direfentes a las cuentas en el periodo actual
        ArrayList<BalanzaCuentaTO> cuentaSaldos = getSaldosCuentasFaltantesEjercicioCompleto(idEjercicioAct, idMesAct, idEjercicioAnt, idMesAnt, session);
        //Agregamos las nuevas cuentas incluidas en el mes anterior
        asignarSaldosIniciales(cuentaSaldos, idEjercicioAct, idMesAct, session);
        return resultadoWS;
    }

    /**
     * Lists the earlier period's balance rows whose account has no row at all in the current
     * period for the session's company. The earlier period is matched with the 0-wildcard form, so
     * mesAnt 0 takes every month of idEjercicioAnt and can list one account several times. The
     * current period is matched exactly.
     */
    public ArrayList<BalanzaCuentaTO> getSaldosCuentasFaltantesEjercicioCompleto(Integer idEjercicioAct, Integer mesAct, Integer idEjercicioAnt, Integer mesAnt, DBSessionTO session) {
        ArrayList<BalanzaCuentaTO> resultado = new ArrayList<>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        BalanzaCuentaTO consulta = null;
        int parameterIndex = 1;
        try {
            // Creación de Sentencia
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idEmpresa, idEjercicio, mes, idCuenta, saldoInicial, cargos, abonos, saldoFinal ");
            sql.append("FROM tblCuentaContableSaldo ");
            sql.append("WHERE (?) IN (idEmpresa,0) AND (?) in (idEjercicio,0) and (?) in (mes, 0) ");
            // Any existing row in the current period, even one with all amounts at zero, keeps the
            // account out of the list.
            sql.append("and idCuenta not in (select IdCuenta from tblcuentacontablesaldo ccs2 where ccs2.idEjercicio = ? and ccs2.mes = ? and idEmpresa = ? ) ");
            sql.append("ORDER BY idCuenta");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Insetamos el valor del parametro de busqueda
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, idEjercicioAnt);
            pstmt.setInt(parameterIndex++, mesAnt);
            pstmt.setInt(parameterIndex++, idEjercicioAct);
            pstmt.setInt(parameterIndex++, mesAct);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            // ejecutamos la consulta
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Recuperamos el resultado de la consulta
            while (rs.next()) {
                consulta = new BalanzaCuentaTO();
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdEjercicio(rs.getInt("idEjercicio"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
                consulta.setCargos(rs.getBigDecimal("cargos"));
                consulta.setAbonos(rs.getBigDecimal("abonos"));
                consulta.setSaldoFinal(rs.getBigDecimal("saldoFinal"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            // Proceso para cerrar la conexión.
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
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return resultado;
    }

    /**
     * Counts the rows for one company, ejercicio, month and account, and reports whether at least
     * one exists. Any failure also yields false, and asignarSaldosIniciales and
     * asignarSaldosInicialesCapturaManual then go on to insert the row.
     */
    public Boolean mesCuentaContableSaldoExiste(Integer idEjercicio, Integer mes, Integer idCuenta, DBSessionTO session) {
        // Definición de objetos para conexión, transacción y resultado.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        int parameterIndex = 1;
        // Definición de sentencia SQL
        StringBuilder sql = new StringBuilder();
        sql.append("select count(*) as numReg ")
                .append("FROM tblCuentaContableSaldo ccs ")
                .append("WHERE ccs.idEjercicio = ? and ccs.idEmpresa = ? and ccs.mes = ? and ccs.idCuenta = ? ");
        Boolean resultado;
        try {
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // establecemos los parametros de la consulta
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, mes);
            pstmt.setInt(parameterIndex++, idCuenta);
            // Ejecutamos el query
            rs = pstmt.executeQuery();
            if (rs.next()) {
                resultado = rs.getInt("numReg") > 0;
            } else {
                resultado = false;
            }
        } catch (SQLException e) {
            resultado = false;
            log.error(e.getMessage() + " - " + pstmt, e);
        } catch (Exception e) {
            resultado = false;
            log.error(e.getMessage(), e);
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                resultado = false;
                log.error(e.getMessage(), e);
            }
        }

        return resultado;
    }

    /**
     * Deletes every balance row of the ejercicio for the session's company whose month is at or
     * below mes; mes 3 removes months 1, 2 and 3 and any lower month numbers such as 0. The number
     * of deleted rows is not reported: resultado is 1 on success and 0 on failure.
     */
    public ResultadoWS depurarSaldosAnterioresEjercicio(Integer idEjercicio, Integer mes, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        resultadoWS.setResultado(1);
        resultadoWS.setValor(0);
        // Definición de objetos para conexión, transacción y resultado.
        Connection conn = null;
        PreparedStatement pstmt = null;

        int parameterIndex = 1;
        try {
            // Definición de sentencia SQL
            StringBuilder sql = new StringBuilder();
            sql.append("DELETE FROM tblCuentaContableSaldo ");
            sql.append("WHERE idEmpresa=? and idEjercicio = ? and mes <= ?");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // establecemos los parametros de la eliminación
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, mes);
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            resultadoWS.setResultado(1);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Zeroes the opening balance of every account in one period and recomputes saldoFinal from the
     * period's own movements; cargos 300 and abonos 100 give saldoFinal 200. cargos and abonos are
     * kept, whereas limpiarSaldosMes zeroes all four amounts.
     */
    public ResultadoWS depurarSaldosMes(Integer idEjercicio, Integer mes, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        resultadoWS.setResultado(1);
        resultadoWS.setValor(0);
        // Definición de objetos para conexión, transacción y resultado.
        Connection conn = null;
        PreparedStatement pstmt = null;

        int parameterIndex = 1;
        try {
            // Definición de sentencia SQL
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblCuentaContableSaldo SET saldoInicial=0,  saldoFinal = (cargos - abonos)  ");
            sql.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? ");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // establecemos los parametros de la actualización
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, mes);
            log.info(pstmt.toString());
            pstmt.executeUpdate();
            resultadoWS.setResultado(1);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Single-key lookup always throws NotSupportedOperation, because rows of this table are
     * identified by four keys. The four-argument getById serves single-row reads.
     */
    @Override
    public CuentaContableSaldoTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
        throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
    }

    /**
     * Inserts one balance row, taking the company from the session rather than from
     * entity.getIdEmpresa(). resultado carries the affected-row count, 1 on success, and valor is
     * set to -1. A null idEjercicio, mes or idCuenta throws NullPointerException when unboxed for
     * setInt; this is caught and reported with the null-pointer message.
     */
    @Override
    public ResultadoWS insert(CuentaContableSaldoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO tblCuentaContableSaldo ");
            sql.append("(idEmpresa,idEjercicio,mes,idCuenta,saldoInicial, cargos,abonos,saldoFinal) ");
            sql.append("VALUES (?,?,?,?,? ,?,?,?) ");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
            pstmt.setInt(parameterIndex++, entity.getMes());
            pstmt.setInt(parameterIndex++, entity.getIdCuenta());
            pstmt.setBigDecimal(parameterIndex++, entity.getSaldoInicial());
            pstmt.setBigDecimal(parameterIndex++, entity.getCargos());
            pstmt.setBigDecimal(parameterIndex++, entity.getAbonos());
            pstmt.setBigDecimal(parameterIndex++, entity.getSaldoFinal());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
            resultadoWS.setValor(-1);
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Returns the first row that matches all four keys, any of which may be 0 to match every
     * value. There is no ORDER BY, so when wildcards match several rows the database decides which
     * comes first. The company comes from the argument, not from the session. Returns null when
     * nothing matches or the query fails.
     */
    @Override
    public CuentaContableSaldoTO getById(Integer idEmpresa, Integer idEjercicio, Integer mes, Integer idCuenta, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaContableSaldoTO consulta = null;
        int parameterIndex = 1;
        try {
            // Creación de Sentencia
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idEmpresa, idEjercicio, mes, idCuenta, saldoInicial, cargos, abonos, saldoFinal ");
            sql.append("FROM tblCuentaContableSaldo WHERE (?) IN (idEmpresa,0) AND (?) in (idEjercicio,0) AND (?) IN (mes, 0) AND (?) IN (idCuenta,0) ");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Insetamos el valor del parametro de busqueda
            pstmt.setInt(parameterIndex++, idEmpresa);
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, mes);
            pstmt.setInt(parameterIndex++, idCuenta);
            // ejecutamos la consulta
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Recuperamos el resultado de la consulta
            if (rs.next()) {
                consulta = new CuentaContableSaldoTO();
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdEjercicio(rs.getInt("idEjercicio"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
                consulta.setCargos(rs.getBigDecimal("cargos"));
                consulta.setAbonos(rs.getBigDecimal("abonos"));
                consulta.setSaldoFinal(rs.getBigDecimal("saldoFinal"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            // Proceso para cerrar la conexión.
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
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return consulta;
    }

    /**
     * Lists all rows matching the session's company and the entity's ejercicio, month and account.
     * An entity with only idCuenta set returns that account's rows for all ejercicios and months,
     * sorted by company, ejercicio, month and account.
     */
    @Override
    public ArrayList<CuentaContableSaldoTO> getByEntity(CuentaContableSaldoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CuentaContableSaldoTO consulta = null;
        int parameterIndex = 1;
        ArrayList<CuentaContableSaldoTO> resultado = new ArrayList<>();
        try {
            // Creación de Sentencia
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idEmpresa, idEjercicio, mes, idCuenta, saldoInicial, cargos, abonos, saldoFinal ");
            sql.append("FROM tblCuentaContableSaldo WHERE (?) IN (idEmpresa,0) AND (?) in (idEjercicio,0) AND (?) IN (mes, 0) AND (?) IN (idCuenta,0)  ORDER BY idEmpresa,idEjercicio,mes,idCuenta");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Insetamos el valor del parametro de busqueda
            pstmt.setInt(parameterIndex++, (session.getIdEmpresa() != null ? session.getIdEmpresa() : 0));
            pstmt.setInt(parameterIndex++, (entity.getIdEjercicio() != null ? entity.getIdEjercicio() : 0));
            pstmt.setInt(parameterIndex++, (entity.getMes() != null ? entity.getMes() : 0));
            pstmt.setInt(parameterIndex++, (entity.getIdCuenta() != null ? entity.getIdCuenta() : 0));
            // ejecutamos la consulta
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Recuperamos el resultado de la consulta
            while (rs.next()) {
                consulta = new CuentaContableSaldoTO();
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdEjercicio(rs.getInt("idEjercicio"));
                consulta.setMes(rs.getInt("mes"));
                consulta.setIdCuenta(rs.getInt("idCuenta"));
                consulta.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
                consulta.setCargos(rs.getBigDecimal("cargos"));
                consulta.setAbonos(rs.getBigDecimal("abonos"));
                consulta.setSaldoFinal(rs.getBigDecimal("saldoFinal"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            // Proceso para cerrar la conexión.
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
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return resultado;
    }

    /**
     * Replaces cargos, abonos and saldoFinal of one row with the entity's values exactly as given
     * and leaves saldoInicial unchanged, so the supplied saldoFinal must agree with it. The row's
     * company comes from the entity, unlike insert and delete, which use the session. resultado is
     * the affected-row count, 0 when no row matches.
     */
    @Override
    public ResultadoWS update(CuentaContableSaldoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblCuentaContableSaldo SET cargos=?, abonos=?, saldoFinal=? ");
            sql.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? and idCuenta = ? ");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setBigDecimal(parameterIndex++, entity.getCargos());
            pstmt.setBigDecimal(parameterIndex++, entity.getAbonos());
            pstmt.setBigDecimal(parameterIndex++, entity.getSaldoFinal());
            pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
            pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
            pstmt.setInt(parameterIndex++, entity.getMes());
            pstmt.setInt(parameterIndex++, entity.getIdCuenta());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Sets all four amounts of every account row in one period to 0 but keeps the rows, so the
     * UPDATE-only methods of this class still find them.
     */
    public ResultadoWS limpiarSaldosMes(Integer idEjercicio, Integer mes, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblCuentaContableSaldo SET saldoInicial=0, cargos=0, abonos=0, saldoFinal=0 ");
            sql.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? ");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, idEjercicio);
            pstmt.setInt(parameterIndex++, mes);
            log.info(pstmt.toString());
            // The affected-row count is ignored, so resultado is 1 even for a period without rows.
            pstmt.executeUpdate();
            resultadoWS.setResultado(1);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Reports whether the ejercicio has at least one balance row of the session's company with a
     * non-zero amount; the count is read through the alias idCuenta. A non-positive idEjercicio is
     * bound as 0 and compared with plain equality, not as a wildcard, so it matches only rows
     * stored with idEjercicio 0. Returns false on failure.
     */
    public Boolean validarEjercicioMes(Integer idEjercicio, DBSessionTO session) {
        Boolean resultado = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int index = 1;
        try {
            // Creación de Sentencia
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT count(*) as idCuenta ");
            sql.append("FROM tblCuentaContableSaldo WHERE idEmpresa = ? and idEjercicio = ? ");
            sql.append(" and (abs(saldoInicial+Cargos+Abonos) > 0 or abs(Cargos) > 0 or abs(Abonos) > 0) ");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Insetamos el valor del parametro de busqueda
            pstmt.setInt(index++, session.getIdEmpresa());
            pstmt.setInt(index++, (idEjercicio > 0 ? idEjercicio : 0));
            // ejecutamos la consulta
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Recuperamos el resultado de la consulta
            if (rs.next()) {
                resultado = ((rs.getInt("idCuenta") > 0) ? true : false);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
        } finally {
            // Proceso para cerrar la conexión.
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
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
            }
        }
        return resultado;
    }

    /**
     * Deletes one row identified by the session's company and the entity's ejercicio, month and
     * account. resultado is the number of rows removed, 0 if none matched. On failure only the
     * message changes, to the delete-error text.
     */
    @Override
    public ResultadoWS delete(CuentaContableSaldoTO entity, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setValor(0);
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("delete from tblCuentaContableSaldo ");
            sql.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? and idCuenta = ? ");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
            pstmt.setInt(parameterIndex++, entity.getMes());
            pstmt.setInt(parameterIndex++, entity.getIdCuenta());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage(), e);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }
        return resultadoWS;
    }

    /**
     * Adds the entity's cargos and abonos to the stored ones and recomputes saldoFinal; stored
     * cargos 1000 plus 250 gives 1250. Negative amounts, as consolidarSaldosPoliza returns for
     * polizas that are not processed, subtract. When isSuccess reports the update's result as
     * unsuccessful, a new row is inserted with the entity's own four amounts.
     */
    public ResultadoWS updateSaldoRecalculo(CuentaContableSaldoTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        Connection conn = null;
        PreparedStatement pstmt = null;
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            // The saldoFinal expression reads the cargos and abonos columns. Whether it sees the
            // old values or the just-incremented ones depends on the order in which the database
            // applies the SET assignments.
            sql.append("UPDATE tblCuentaContableSaldo SET cargos = (? + cargos) , abonos = (? + abonos), saldoFinal = (saldoInicial + cargos - abonos) ");
            sql.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? and idCuenta = ? ");
            // obtenemos la conexión
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setBigDecimal(parameterIndex++, entity.getCargos());
            pstmt.setBigDecimal(parameterIndex++, entity.getAbonos());
            // The update finds the row by entity.getIdEmpresa(), while the insert below uses the
            // session's company.
            pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
            pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
            pstmt.setInt(parameterIndex++, entity.getMes());
            pstmt.setInt(parameterIndex++, entity.getIdCuenta());
            log.info(pstmt.toString());
            resultado.setResultado(pstmt.executeUpdate());
            // The update statement is closed before pstmt is reassigned, because the finally block
            // closes only the statement that pstmt refers to at the end.
            pstmt.close();
            if (!resultado.isSuccess()) {
                parameterIndex = 1;
                //Si no existe el registro de saldo, lo insertamos
                StringBuilder sqlI = new StringBuilder();
                sqlI.append("INSERT INTO tblCuentaContableSaldo ");
                sqlI.append("(idEmpresa,idEjercicio,mes,idCuenta,saldoInicial, cargos,abonos,saldoFinal) ");
                sqlI.append("VALUES (?,?,?,?,? ,?,?,?) ");
                // The second argument, 1, is the value of Statement.RETURN_GENERATED_KEYS.
                pstmt = conn.prepareStatement(sqlI.toString(), 1);
                pstmt.setInt(parameterIndex++, session.getIdEmpresa());
                pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
                pstmt.setInt(parameterIndex++, entity.getMes());
                pstmt.setInt(parameterIndex++, entity.getIdCuenta());
                pstmt.setBigDecimal(parameterIndex++, entity.getSaldoInicial());
                pstmt.setBigDecimal(parameterIndex++, entity.getCargos());
                pstmt.setBigDecimal(parameterIndex++, entity.getAbonos());
                pstmt.setBigDecimal(parameterIndex++, entity.getSaldoFinal());
                log.info(pstmt.toString());
                // The insert's row count replaces the update's, and valor -1 matches what insert
                // sets.
                resultado.setResultado(pstmt.executeUpdate());
                resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
                resultado.setValor(-1);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt, e);
            resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
            // Proceso para cerrar la conexión.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultado.setResultado(0);
                resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultado;
    }

    /**
     * Builds one JDBC placeholder per comma-separated entry, so 1,2,3 gives ?,?,?. A null list
     * gives the literal NULL, which keeps the IN clause valid and matches nothing. An empty string
     * still splits into one entry and gives a single ?. Both this method and asignarLista use
     * split on commas, which drops trailing empty entries the same way, so the two counts agree
     * for the same string.
     */
    private static String marcadoresLista(String lista) {
        if (lista == null) {
            return "NULL";
        }
        StringBuilder marcadores = new StringBuilder();
        for (int i = 0; i < lista.split(",").length; i++) {
            marcadores.append(i == 0 ? "?" : ",?");
        }
        return marcadores.toString();
    }

    /**
     * Binds each comma-separated entry as a trimmed string starting at parameterIndex and returns
     * the next free index. For example, index 3 with the list 1, 2 binds 1 and 2 at positions 3
     * and 4 and returns 5. A null list binds nothing and returns the index unchanged, matching the
     * NULL that marcadoresLista emits.
     */
    private static int asignarLista(PreparedStatement pstmt, int parameterIndex, String lista) throws SQLException {
        if (lista == null) {
            return parameterIndex;
        }
        for (String valor : lista.split(",")) {
            pstmt.setString(parameterIndex++, valor.trim());
        }
        return parameterIndex;
    }

}
