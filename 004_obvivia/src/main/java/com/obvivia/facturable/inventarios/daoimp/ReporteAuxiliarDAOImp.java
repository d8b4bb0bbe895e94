/*
 * Totals goods received and goods issued per warehouse and product for an auxiliary report,
 * limited to one month of one year when both are given. The two methods run the same query shape,
 * one over receipt lines and one over issue lines. Each fills one of the entradas and salidas
 * columns and leaves the other NULL, which is read back as a null BigDecimal. Placeholders are
 * appended and bound under the same conditions, in the same order. SQL errors are only logged. The
 * returned list is null if the failure comes before the query has executed.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.vo.FiltroReporteAuxiliarVO;
import com.obvivia.facturable.inventarios.vo.ReporteAuxiliarVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteAuxiliarDAOImp extends AbstractDAO {

    private static final Logger log = LoggerFactory
            .getLogger(ReporteAuxiliarDAOImp.class);

    /**
     * Receipt lines are summed per warehouse and product; salidas is always null on these rows.
     */
    public ArrayList<ReporteAuxiliarVO> getEntradas(FiltroReporteAuxiliarVO filtro, DBSessionTO session) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ReporteAuxiliarVO consulta = null;
        ArrayList<ReporteAuxiliarVO> resultado = null;
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append(
                    "(SELECT s.ejercicio, s.mes, p.codigo, p.idProducto, producto, nombre, p.idAlmacen, SUM(cantidad) AS entradas, null as salidas ");
            strSQL.append("FROM tblentradamercancias_partida p ");
            // Year and month come from each receipt header's fecha. A line with no matching header
            // gets NULL for both, so it drops out whenever the month filter is active.
            strSQL.append(
                    "LEFT JOIN (SELECT idEntrada, EXTRACT(YEAR FROM fecha) AS ejercicio, EXTRACT(MONTH FROM fecha) AS mes FROM tblentradamercancias) AS s ON s.idEntrada = p.idEntrada ");            
            strSQL.append(
                    "LEFT JOIN tblProducto pr ON pr.idProducto = p.idProducto ");
            strSQL.append("LEFT JOIN tblAlmacen a ON a.idAlmacen = p.idAlmacen ");
            // An idProducto of 0 matches every product. The warehouse rule is the same as
            // elsewhere: a positive id is bound, otherwise the permitted list is written into the
            // SQL.
            strSQL.append("WHERE (?) IN (p.idProducto,0) ");
            if (filtro.getIdAlmacen() > 0) {
                strSQL.append("AND (?) IN (p.idAlmacen,0) ");
            } else {
                strSQL.append("AND p.idAlmacen IN(").append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
            }

            // Month and year apply only together; both must be non-null and positive. So mes 3
            // with a null ejercicio adds no date filter and sums over all dates. The binding below
            // repeats this exact test so that values stay aligned with placeholders.
            if (filtro.getEjercicio() != null && filtro.getEjercicio() > 0 && filtro.getMes() != null && filtro.getMes() > 0) {
                strSQL.append("AND s.mes = ? ");
                strSQL.append("AND s.ejercicio = ? ");
            }

            strSQL.append("GROUP BY a.idAlmacen, p.idProducto ");

            strSQL.append("ORDER BY a.idAlmacen, p.idProducto) ");

            conn = getConnection(session);

            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, filtro.getIdProducto());
            if (filtro.getIdAlmacen() > 0)
                pstmt.setInt(index++, filtro.getIdAlmacen());
            if (filtro.getEjercicio() != null && filtro.getEjercicio() > 0 && filtro.getMes() != null && filtro.getMes() > 0) {
                    // Bound month first, then year, matching the order the two conditions were
                    // appended.
                    pstmt.setInt(index++, filtro.getMes());
                    pstmt.setInt(index++, filtro.getEjercicio());
            }
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Created only after the query executes, so an exception while building, preparing or
            // executing the statement leaves the method returning null. A failure while reading
            // rows keeps the rows already added.
            resultado = new ArrayList<ReporteAuxiliarVO>();
            while (rs.next()) {
                consulta = new ReporteAuxiliarVO();
                consulta.setIdAlmacen(rs.getInt("idAlmacen"));
                consulta.setIdProducto(rs.getInt("IdProducto"));
                consulta.setAlmacen(rs.getString("nombre"));
                consulta.setProducto(rs.getString("producto"));
                consulta.setCodigo(rs.getString("codigo"));
                consulta.setEntrada(rs.getBigDecimal("entradas"));
                consulta.setSalida(rs.getBigDecimal("salidas"));

                resultado.add(consulta);
            }
        } catch (SQLException e) {
            // Only the message is logged; the caller sees either null or a partial list.
            log.error(e.getMessage());
        } finally {
            // Resources close in reverse order of opening. The null checks cover a failure that
            // happened before a resource was opened.
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return resultado;
    }

    /**
     * Same steps as getEntradas, but over issue lines and their headers joined on idSalida;
     * entradas is always null on these rows.
     */
    public ArrayList<ReporteAuxiliarVO> getSalidas(FiltroReporteAuxiliarVO filtro, DBSessionTO session) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ReporteAuxiliarVO consulta = null;
        ArrayList<ReporteAuxiliarVO> resultado = null;
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append(
                    "(SELECT s.ejercicio, s.mes, p.codigo, p.idProducto, producto, nombre, p.idAlmacen, null AS entradas, SUM(cantidad) AS salidas ");
            strSQL.append("FROM tblsalidamercancias_partida p ");
            strSQL.append(
                    "LEFT JOIN (SELECT idSalida, EXTRACT(YEAR FROM fecha) AS ejercicio, EXTRACT(MONTH FROM fecha) AS mes FROM tblsalidamercancias) AS s ON s.idSalida = p.idSalida ");            
            strSQL.append(
                    "LEFT JOIN tblProducto pr ON pr.idProducto = p.idProducto ");
            strSQL.append("LEFT JOIN tblAlmacen a ON a.idAlmacen = p.idAlmacen ");
            strSQL.append("WHERE (?) IN (p.idProducto,0) ");
            if (filtro.getIdAlmacen() > 0) {
                strSQL.append("AND (?) IN (p.idAlmacen,0) ");
            } else {
                strSQL.append("AND p.idAlmacen IN(").append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
            }

            // As with receipts, the date filter applies only when both month and year are
            // positive.
            if (filtro.getEjercicio() != null && filtro.getEjercicio() > 0 && filtro.getMes() != null && filtro.getMes() > 0) {
                strSQL.append("AND s.mes = ? ");
                strSQL.append("AND s.ejercicio = ? ");
            }

            strSQL.append("GROUP BY a.idAlmacen, p.idProducto ");

            strSQL.append("ORDER BY a.idAlmacen, p.idProducto) ");

            conn = getConnection(session);

            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, filtro.getIdProducto());
            if (filtro.getIdAlmacen() > 0)
                pstmt.setInt(index++, filtro.getIdAlmacen());
            if (filtro.getEjercicio() != null && filtro.getEjercicio() > 0 && filtro.getMes() != null && filtro.getMes() > 0) {
                pstmt.setInt(index++, filtro.getMes());
                pstmt.setInt(index++, filtro.getEjercicio());
            }

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // As in getEntradas, this list exists only once the query has executed, so earlier
            // failures return null.
            resultado = new ArrayList<ReporteAuxiliarVO>();
            while (rs.next()) {
                consulta = new ReporteAuxiliarVO();
                consulta.setIdAlmacen(rs.getInt("idAlmacen"));
                consulta.setIdProducto(rs.getInt("IdProducto"));
                consulta.setAlmacen(rs.getString("nombre"));
                consulta.setProducto(rs.getString("producto"));
                consulta.setCodigo(rs.getString("codigo"));
                consulta.setEntrada(rs.getBigDecimal("entradas"));
                consulta.setSalida(rs.getBigDecimal("salidas"));

                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return resultado;
    }
}
