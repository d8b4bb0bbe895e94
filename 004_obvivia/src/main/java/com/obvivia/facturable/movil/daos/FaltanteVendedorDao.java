/*
 * Reads and writes faltantes_vendedor rows for FaltanteVendedorBl through the statement helpers
 * inherited from AbstractDAO, each method taking its connection from the session. insert binds a
 * row whose saldo the caller already computed, search builds a query from optional filters, and
 * getSaldo fetches the saldo of the most recent row, which the business layer uses as the base for
 * the next movement.
 */
package com.obvivia.facturable.movil.daos;

import com.obvivia.facturable.movil.tos.FaltanteVendedor;
import com.obvivia.facturable.movil.tos.TipoMovimientoFaltante;
import com.obvivia.facturable.movil.vos.FiltroFaltante;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.time.LocalDateTime;
import java.util.List;

public class FaltanteVendedorDao extends AbstractDAO {
    public ResultadoWS insert(FaltanteVendedor to, DBSessionTO session) {
        String sql = "INSERT INTO faltantes_vendedor (vendedor_id,fecha,tipo,monto,saldo) VALUES (?,?,?,?,?) ";
        Connection con = getConnection(session);

        return insert(sql, con, (st) -> {
            int idx = 1;
            st.setInt(idx++, to.getVendedorId());
            st.setObject(idx++, to.getFecha());
            // tipo is stored as its numeric id and turned back into a TipoMovimientoFaltante with
            // fromId in search.
            st.setInt(idx++, to.getTipo().getId());
            st.setBigDecimal(idx++, to.getMonto());
            st.setBigDecimal(idx, to.getSaldo());
        });
    }

    public List<FaltanteVendedor> search(FiltroFaltante filtro, DBSessionTO session) {
        // The always-true 1>0 lets each optional filter be appended with a leading AND.
        String sql = "SELECT id,vendedor_id,fecha,tipo,monto,saldo FROM faltantes_vendedor where 1>0 ";
        Connection con = getConnection(session);

        if (filtro.getRango() != null) {
            sql += "AND fecha between ? and ? ";
        }

        if (filtro.getVendedorId() > 0) {
            sql += "AND vendedor_id=? ";
        }

        // Values are bound in the order the clauses were appended: with both filters, the start
        // date is 1, the end date 2 and vendedor_id 3; without a rango, vendedor_id is 1.
        return getList(sql, con, st -> {
            int idx = 1;
            if (filtro.getRango() != null) {
                st.setObject(idx++, filtro.getRango().getFechaInicial());
                st.setObject(idx++, filtro.getRango().getFechaFinal());
            }

            if (filtro.getVendedorId() > 0) {
                // The last binding does not advance idx, so a filter added after it would need
                // idx++ here.
                st.setInt(idx, filtro.getVendedorId());
            }
        }, rs -> {
            FaltanteVendedor to = new FaltanteVendedor();
            to.setId(rs.getInt("id"));
            to.setVendedorId(rs.getInt("vendedor_id"));
            to.setFecha(rs.getObject("fecha", LocalDateTime.class));
            to.setTipo(TipoMovimientoFaltante.fromId(rs.getInt("tipo")));
            to.setMonto(rs.getBigDecimal("monto"));
            to.setSaldo(rs.getBigDecimal("saldo"));
            return to;
        });
    }

    public BigDecimal getSaldo(int vendedorId, DBSessionTO session) {
        // The base is the row with the latest fecha, so a movement inserted with a fecha earlier
        // than the newest row does not become the base for the next balance.
        String sql = "SELECT saldo from faltantes_vendedor where vendedor_id=? order by fecha desc limit 1 ";
        Connection con = getConnection(session);

        return get(sql, con, st -> st.setInt(1, vendedorId), rs -> rs.getBigDecimal("saldo"));
    }
}
