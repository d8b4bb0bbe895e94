/*
 * Lists the distinct active currencies used by issued documents for a report, with one overload
 * for customer documents (tblCfd) and one for supplier documents (tblCfdProveedor). Each overload
 * builds its SQL step by step from the filter, then binds parameters in the same order the
 * placeholders were appended, so the query-building and binding conditions must stay in step. Both
 * map each row to a MonedaTO. Both return null, not an empty list, when nothing matches or a
 * SQLException occurs, so callers must check for null.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.MonedaEmitidaDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores.ReporteProveedoresUtils;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.excel.FiltroReporte;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonedaEmitidaDAOImp extends AbstractDAO implements MonedaEmitidaDAO {

    private static final Logger log = LoggerFactory.getLogger(MonedaEmitidaDAOImp.class);

    /**
     * Customer overload: filters tblCfd rows by date range and, when a client id is given, by
     * receptor. It returns currencies ordered by id.
     */
    @Override
    public ArrayList<MonedaTO> getMonedasEmitidas(FiltroReporte filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<MonedaTO> monedas = null;

        try {

            StringBuilder strSQL = new StringBuilder();
            // SQL QUERY
            strSQL.append("SELECT DISTINCT(c.idMoneda), m.Moneda, m.Descripcion, m.Sufijo, m.Simbolo, m.Activo FROM tblCfd c ");
            // The document join is needed only for the receptor columns used by the optional
            // client filter below.
            strSQL.append("LEFT JOIN tblDocumento d ON d.idDocumento = c.idDocumento ");
            strSQL.append("LEFT JOIN tblMoneda m ON m.idMoneda = c.idMoneda WHERE c.fecha BETWEEN ? AND ? ");
            // Because this test sits in WHERE, a tblCfd row whose idMoneda has no tblMoneda match
            // yields a null Activo and is dropped despite the LEFT JOIN.
            strSQL.append("AND m.Activo = 1 ");

            // "(?) IN (d.idReceptor,0)" matches when the bound id equals the receptor or is 0; for
            // example id 7 keeps only receptor 7, while id 0 keeps every document with
            // tipoReceptor 1.
            if (filtro.getIdCliente() != null) {
                strSQL.append("AND d.tipoReceptor = 1 ");
                strSQL.append("AND (?) IN (d.idReceptor,0) ");
            }

            strSQL.append("ORDER BY c.IdMoneda");

            conn = getConnection(session);
            
            pstmt = conn.prepareStatement(strSQL.toString());
            // The two dates always take positions 1 and 2; position 3 exists only when the client
            // clause above was appended, so both idCliente checks must agree.
            pstmt.setObject(1, filtro.getFechaInicial());
            pstmt.setObject(2, filtro.getFechaFinal());

            if (filtro.getIdCliente() != null) {
                pstmt.setInt(3, filtro.getIdCliente());
            }

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();
            // The list is created only when at least one row came back, so an empty result returns
            // null.
            if (rs.isBeforeFirst()) {
                monedas = new ArrayList<>();
            }
            while (rs.next()) {
                MonedaTO monedaConsulta = new MonedaTO();
                monedaConsulta.setidMoneda(rs.getInt("idMoneda"));
                monedaConsulta.setmoneda(rs.getString("Moneda"));
                monedaConsulta.setdescripcion(rs.getString("Descripcion"));
                monedaConsulta.setSufijo(rs.getString("Sufijo"));
                monedaConsulta.setsimbolo(rs.getString("Simbolo"));
                monedaConsulta.setactivo(rs.getInt("Activo"));
                monedas.add(monedaConsulta);
            }
        } catch (SQLException e) {
            // The exception is logged and not rethrown. The method then returns null if the
            // failure came before the first row, or the rows read so far if it failed mid-loop.
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            // Each of rs, pstmt and conn is closed only if it was set, so a failure in getting the
            // connection or preparing still releases whatever was opened.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return monedas;
    }

    /**
     * Supplier overload: it may filter by payment date, by another date type, or by neither, and
     * always filters by supplier through a nullable parameter. Placeholder positions shift with
     * the date type.
     */
    @Override
    public ArrayList<MonedaTO> getMonedasEmitidas(FiltroReporteProveedoresVO filtro, DBSessionTO session) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<MonedaTO> monedas = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            //SQL QUERY
            strSQL.append("SELECT DISTINCT(c.idMoneda), m.Moneda, m.Descripcion, m.Sufijo, m.Simbolo, m.Activo FROM tblCfdProveedor c ");
            strSQL.append("LEFT JOIN tblMoneda m ON m.idMoneda = c.idMoneda ");
            // For payment dates, the subquery keeps active tblPagoProveedor rows in the range,
            // grouped so each supplier document appears once. Its two placeholders come before
            // WHERE, so they take positions 1 and 2.
            if (filtro.getTipoFecha() != null && filtro.getTipoFecha() == TipoFecha.FECHA_PAGO.getTipo()) {
                strSQL.append("INNER JOIN (SELECT idCfdProveedor, fecha, usuario FROM tblPagoProveedor WHERE fecha BETWEEN ? AND ? AND activo = 1 "
                        + "GROUP BY idCfdProveedor) AS fechaPago ON fechaPago.idCfdProveedor = c.idCfd ");
            }
            // "1=1" lets every later condition be appended with a leading AND, whichever optional
            // clauses are present.
            strSQL.append("WHERE  1=1 ");
            strSQL.append("AND m.Activo = 1 ");
            // The binding below sets positions 1 and 2 to the dates for any positive tipoFecha, so
            // it relies on this appended fragment supplying those two placeholders ahead of the
            // supplier one.
            if (filtro.getTipoFecha() != null && filtro.getTipoFecha() != TipoFecha.FECHA_PAGO.getTipo()) {
                strSQL.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));
            }
            // Binding null or 0 here passes every supplier, because a null value is read as 0
            // and 0 is in the list.
            strSQL.append("AND COALESCE(?, 0) IN (c.idProveedor,0) ");
            strSQL.append("ORDER BY c.IdMoneda");

            conn = getConnection(session);
            
            pstmt = conn.prepareStatement(strSQL.toString());

            // For a positive tipoFecha the layout is dates at 1 and 2 and supplier at 3. For
            // example, FECHA_PAGO with no supplier binds the two dates and SQL NULL at 3, listing
            // currencies for all suppliers paid in the range.
            if (filtro.getTipoFecha() != null && filtro.getTipoFecha() > 0) {
                if (filtro.getTipoFecha() == TipoFecha.FECHA_PAGO.getTipo()) {
                    pstmt.setObject(1, filtro.getFechaInicial());
                    pstmt.setObject(2, filtro.getFechaFinal());
                    if (filtro.getIdProveedor() != null) {
                        pstmt.setInt(3, filtro.getIdProveedor());
                    } else {
                        pstmt.setNull(3, Types.INTEGER);
                    }
                } else {
                    pstmt.setObject(1, filtro.getFechaInicial());
                    pstmt.setObject(2, filtro.getFechaFinal());
                    if (filtro.getIdProveedor() != null) {
                        pstmt.setInt(3, filtro.getIdProveedor());
                    } else {
                        pstmt.setNull(3, Types.INTEGER);
                    }
                }
            } else {
                // With no date clause appended, the supplier placeholder is the only one, so it
                // takes position 1.
                if (filtro.getIdProveedor() != null) {
                    pstmt.setInt(1, filtro.getIdProveedor());
                } else {
                    pstmt.setNull(1, Types.INTEGER);
                }
            }

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // Same rule as the customer overload: no rows leaves the result null.
            if (rs.isBeforeFirst()) {
                monedas = new ArrayList<>();
            }

            while (rs.next()) {
                MonedaTO monedaConsulta = new MonedaTO();
                monedaConsulta.setidMoneda(rs.getInt("idMoneda"));
                monedaConsulta.setmoneda(rs.getString("Moneda"));
                monedaConsulta.setdescripcion(rs.getString("Descripcion"));
                monedaConsulta.setSufijo(rs.getString("Sufijo"));
                monedaConsulta.setsimbolo(rs.getString("Simbolo"));
                monedaConsulta.setactivo(rs.getInt("Activo"));
                monedas.add(monedaConsulta);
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

        return monedas;
    }

}
