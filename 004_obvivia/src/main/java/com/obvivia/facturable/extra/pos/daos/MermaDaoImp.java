/*
 * Stores and reads waste records in the mermas table, where each row ties a quantity of one
 * product to one sale and a timestamp. getById and getByFiltro share the SELECT column list and
 * getBinder, which turns each result row into a Merma, while insert writes the same four data
 * columns. The two cantidadMermaPorProducto overloads return the summed quantity for one product.
 * One covers a single sale, and the other covers every sale that a sale search request selects
 * through a subquery on pos_ventas. Every method takes its connection from the session and hands
 * the statement to the inherited get, getList or insert helper.
 */
package com.obvivia.facturable.extra.pos.daos;

import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.domain.Merma;
import com.obvivia.facturable.extra.pos.domain.reportes.FiltroMerma;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

public class MermaDaoImp extends AbstractDAO {

    /**
     * Column list shared by both readers; its names must match the ones getBinder reads.
     */
    private static final String SELECT = "SELECT id, fecha, pos_venta_id, producto_id, cantidad ";

    public Merma getById(int id, DBSessionTO session) {
        String sql = SELECT + "FROM mermas WHERE id = ? ";
        QueryParametrizer parametrizer = pstmt -> {
            pstmt.setInt(1, id);
        };
        return get(sql, getConnection(session), parametrizer, getBinder());
    }

    private QueryBinder<Merma> getBinder() {
        // Columns are read by name, so their order in SELECT does not matter; pos_venta_id ends up
        // in ventaId.
        return rs -> {
            Merma consulta = new Merma();
            consulta.setId(rs.getInt("id"));
            consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
            consulta.setVentaId(rs.getInt("pos_venta_id"));
            consulta.setProductoId(rs.getInt("producto_id"));
            consulta.setCantidad(rs.getBigDecimal("cantidad"));
            return consulta;
        };
    }

    public List<Merma> getByFiltro(FiltroMerma entity, DBSessionTO session) {
        // The always-true 1>0 lets every optional condition below start with AND, whether or not
        // an earlier one was added.
        String sql = SELECT + "FROM mermas WHERE 1>0 ";
        if (entity.getFechas() != null) {
            sql += "AND fecha BETWEEN ? AND ? ";
        }
        // A product or sale id of zero or less means no filter on that column.
        if (entity.getProductoId() > 0) {
            sql += "AND producto_id=? ";
        }
        if (entity.getVentaId() > 0) {
            sql += "AND pos_venta_id=? ";
        }
        return getList(sql, getConnection(session), ps -> {
            // Placeholders are filled in the same order the conditions were appended, counting up
            // from 1. For example, a date range plus product 7 and no sale gives three
            // placeholders: 1 and 2 for the dates and 3 for the product. A new condition must be
            // added at the same position in both places.
            int idx = 1;
            if (entity.getFechas() != null) {
                ps.setObject(idx++, entity.getFechas().getFechaInicial());
                ps.setObject(idx++, entity.getFechas().getFechaFinal());
            }
            if (entity.getProductoId() > 0) {
                ps.setInt(idx++, entity.getProductoId());
            }
            if (entity.getVentaId() > 0) {
                ps.setInt(idx, entity.getVentaId());
            }
        }, getBinder());
    }

    public ResultadoWS insert(Merma entity, DBSessionTO session) {
        String sql = "INSERT INTO mermas (fecha, pos_venta_id, producto_id, cantidad) VALUES (?,?,?,?)";
        return insert(sql, getConnection(session), ps -> {
            ps.setObject(1, entity.getFecha());
            ps.setInt(2, entity.getVentaId());
            ps.setInt(3, entity.getProductoId());
            ps.setBigDecimal(4, entity.getCantidad());
        });
    }

    public BigDecimal cantidadMermaPorProducto(PosVentaSearchRequest request, int productoId, DBSessionTO session) {
        // Waste for the product is summed only over the sales the subquery selects; SUM yields
        // NULL when nothing matches, so the result can be null rather than zero.
        StringBuilder sql = new StringBuilder("select sum(cantidad) as suma from mermas where producto_id=? and pos_venta_id in ( ");
        sql.append("select id from pos_ventas where tipo=? ");
        // Either date field adds the same two-placeholder range, and the binder below prefers
        // getFecha over getRangoFecha when both are set.
        if (request.getFecha() != null || request.getRangoFecha() != null) {
            sql.append("and fecha between ? and ? ");
        }
        if (request.getFolio() != null && request.getFolio().length() > 0) {
            sql.append("and folio=? ");
        }
        // The status list is read without a null check, so it must not be null; an empty list adds
        // no status filter.
        if (request.getEstatus().size() > 0) {
            sql.append("and estatus in (");
            for (EstatusVenta v : request.getEstatus()) {
                sql.append("?,");
            }
            // Drops the comma after the last placeholder, so three statuses build "?,?,?," which
            // becomes "?,?,?" before the closing parenthesis.
            sql = new StringBuilder(sql.substring(0, sql.length() - 1));
            sql.append(") ");
        }
        if (request.getCajaId() > 0) {
            sql.append("and caja_id=? ");
        }
        if (request.getClienteId() > 0) {
            sql.append("and cliente_id=? ");
        }
        if (request.getFacturada() != null) {
            sql.append("and facturada=? ");
        }
        if (request.getFacturaGlobal() != null) {
            sql.append("and factura_global=? ");
        }
        if (request.getSucursalId() > 0) {
            sql.append("and sucursal_id=? ");
        }
        sql.append(")");

        return get(sql.toString(), getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, productoId);
            // The sale type is always the second parameter because its condition is always present
            // in the subquery.
            st.setInt(param++, request.getTipo().getId());
            // A single day is widened to run from 00:00:00 to 23:59:59 of that date.
            if (request.getFecha() != null) {
                st.setObject(param++, request.getFecha().atStartOfDay());
                st.setObject(param++, request.getFecha().atTime(23, 59, 59));
            } else if (request.getRangoFecha() != null) {
                st.setObject(param++, request.getRangoFecha().getFechaInicial());
                st.setObject(param++, request.getRangoFecha().getFechaFinal());
            }
            if (request.getFolio() != null && request.getFolio().length() > 0) {
                st.setString(param++, request.getFolio());
            }
            if (request.getEstatus().size() > 0) {
                for (EstatusVenta e : request.getEstatus()) {
                    st.setInt(param++, e.getId());
                }
            }
            if (request.getCajaId() > 0) {
                st.setInt(param++, request.getCajaId());
            }
            if (request.getClienteId() > 0) {
                st.setInt(param++, request.getClienteId());
            }
            if (request.getFacturada() != null) {
                st.setBoolean(param++, request.getFacturada());
            }
            if (request.getFacturaGlobal() != null) {
                st.setBoolean(param++, request.getFacturaGlobal());
            }
            if (request.getSucursalId() > 0) {
                st.setInt(param, request.getSucursalId());
            }
        }, rs -> {
            return rs.getBigDecimal("suma");
        });
    }

    /**
     * Same sum limited to one sale; it is also null when that sale has no waste for the product.
     */
    public BigDecimal cantidadMermaPorProducto(int ventaId, int productoId, DBSessionTO session) {
        String sql = "select sum(cantidad) as suma from mermas where producto_id=? and pos_venta_id =? ";
        return get(sql, getConnection(session), st -> {
            int param = 1;
            st.setInt(param++, productoId);
            st.setInt(param, ventaId);
        }, rs -> {
            return rs.getBigDecimal("suma");
        });
    }
}
