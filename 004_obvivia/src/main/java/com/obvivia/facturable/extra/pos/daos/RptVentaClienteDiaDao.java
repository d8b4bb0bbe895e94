/*
 * Produces a per-customer daily sales grid. Active customers are left-joined to their sales in the
 * given date range and to their seller, and totals are summed per customer and day. The rows are
 * folded into one ClienteVentas per customer, whose ventas map holds each date's total. The
 * statement is run by hand, and its result set, statement and connection are closed together in
 * finally.
 */
package com.obvivia.facturable.extra.pos.daos;

import com.obvivia.facturable.extra.pos.domain.reportes.ClienteVentas;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RptVentaClienteDiaDao extends AbstractDAO {

    public List<ClienteVentas> searchReporte(RangoFechasVO fechas, DBSessionTO session) {
        // The date range sits in the join condition rather than in WHERE; only fixed status and
        // type values are kept.
        String sql = "select c.IdCliente,razonsocial,codigo,ve.numerovendedor,date(fecha) as fecha, sum(total) as total from tblcliente c left join pos_ventas v on c.IdCliente=v.cliente_id "
                + "and fecha between ? and ?"
                + "left join tblvendedor ve on c.vendedor_id=ve.idvendedor where c.Activo=1 and v.estatus in (2,3) and v.tipo=3 group by date(fecha), IdCliente order by fecha, codigo ";

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        // Keyed by customer id; as a HashMap, it does not keep the SQL ordering in the returned
        // list.
        Map<Integer, ClienteVentas> map = new HashMap<>();
        try {
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql);
            int param = 1;
            pstmt.setObject(param++, fechas.getFechaInicial());
            pstmt.setObject(param, fechas.getFechaFinal());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                int clienteId = rs.getInt("IdCliente");
                ClienteVentas r = null;
                // The first row for a customer sets name, code and seller; later rows only add
                // another day's total.
                if (!map.containsKey(clienteId)) {
                    r = new ClienteVentas();
                    r.setCliente(rs.getString("razonsocial"));
                    r.setCodigo(rs.getString("codigo"));
                    r.setVendedor(rs.getString("numerovendedor"));
                    r.getVentas().put(rs.getObject("fecha", LocalDate.class), rs.getBigDecimal("total"));
                    map.put(clienteId, r);
                } else {
                    r = map.get(clienteId);
                    r.getVentas().put(rs.getObject("fecha", LocalDate.class), rs.getBigDecimal("total"));
                }
            }
        } catch (SQLException e) {
            // On a SQL error, the failure is logged and the customers collected so far are still
            // returned.
            logError(e, pstmt);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return new ArrayList<>(map.values());
    }
}
