/*
 * Sums quantities and amounts of one product's sale lines in pos_venta_productos, either for a
 * single sale or across every sale that matches a search request. Each method pairs a SQL string
 * with two lambdas and hands them to the inherited get, along with a connection taken from the
 * session held since construction. The binder lambda fills the placeholders and the mapper lambda
 * reads the summed column. The search variants build the sale subquery clause by clause, and their
 * binders must then set values in exactly the same order the clauses were appended.
 */
package com.obvivia.facturable.extra.pos.daos;

import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;

public class VentaPartidaPosDao extends AbstractDAO {
    /**
     * Set once at construction; every query obtains its connection through getConnection(session).
     */
    private final DBSessionTO session;

    public VentaPartidaPosDao(DBSessionTO session) {
        this.session = session;
    }

    /**
     * Totals the product's quantity within one sale, summing over however many lines repeat it.
     * SQL SUM over no matching rows yields NULL, so getBigDecimal reads null rather than zero when
     * the product is not in that sale.
     */
    public BigDecimal cantidadVendidaPorProducto(int ventaId, int productoId) {
        String sql = "select sum(cantidad) as suma from pos_venta_productos where venta_id=? and producto_id=? ";
        return get(sql, getConnection(session), st -> {
            st.setInt(1, ventaId);
            st.setInt(2, productoId);
        }, rs -> {
            try {
                return rs.getBigDecimal("suma");
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        });
    }

    /**
     * Totals the product's quantity across all sales the request selects. The tipo filter and the
     * estatus size check always run, so getTipo() and getEstatus() must be non-null. Example: a
     * fecha, two estatus values and cajaId 5 give these placeholders: producto 1, tipo 2, day
     * start 3, day end 4, estatus 5 and 6, caja 7.
     */
    public BigDecimal cantidadVendidaPorProducto(PosVentaSearchRequest request, int productoId) {
        StringBuilder sql = new StringBuilder("select sum(cantidad) as suma from pos_venta_productos where producto_id=? and venta_id in ( ");
        sql.append("select id from pos_ventas where tipo=? ");
        // The clause is added when either date field is set. The binder below prefers fecha when
        // both are present, so exactly two values fill it either way.
        if (request.getFecha() != null || request.getRangoFecha() != null) {
            sql.append("and fecha between ? and ? ");
        }
        if (request.getFolio() != null && request.getFolio().length() > 0) {
            sql.append("and folio=? ");
        }
        if (request.getEstatus().size() > 0) {
            sql.append("and estatus in (");
            for (EstatusVenta i : request.getEstatus()) {
                sql.append("?,");
            }
            // Drops the comma after the last placeholder, turning ?,?, into ?,? before the closing
            // parenthesis.
            sql = new StringBuilder(sql.substring(0, sql.length() - 1));
            sql.append(") ");
        }
        // Ids of zero or below mean no filter, here and for cliente and sucursal.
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
        // Closes the venta_id in subquery opened in the first line.
        sql.append(")");
        return get(sql.toString(), getConnection(session), st -> {
            // param advances after each bind, so the index follows whichever clauses were
            // appended. A new filter must go in the same position in both the SQL block and this
            // binder.
            int param = 1;
            st.setInt(param++, productoId);
            st.setInt(param++, request.getTipo().getId());
            if (request.getFecha() != null) {
                // A single day becomes midnight through 23:59:59 of that date, bounding the
                // inclusive between.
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
                for (EstatusVenta i : request.getEstatus()) {
                    st.setInt(param++, i.getId());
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
                // No increment because sucursal is always the last placeholder.
                st.setInt(param, request.getSucursalId());
            }
        }, rs -> {
            try {
                return rs.getBigDecimal("suma");
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        });
    }


    /**
     * Same lookup as the quantity version but sums monto for one sale. It reads null when no line
     * matches.
     */
    public BigDecimal montoVendidaPorProducto(int ventaId, int productoId) {
        String sql = "select sum(monto) as suma from pos_venta_productos where venta_id=? and producto_id=? ";
        return get(sql, getConnection(session), st -> {
            st.setInt(1, ventaId);
            st.setInt(2, productoId);
        }, rs -> {
            try {
                return rs.getBigDecimal("suma");
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        });
    }

    /**
     * Amount counterpart of the quantity search; the SQL and binding order are identical except
     * that monto is summed. Any filter change must be mirrored in both methods.
     */
    public BigDecimal montoVendidaPorProducto(PosVentaSearchRequest request, int productoId) {
        StringBuilder sql = new StringBuilder("select sum(monto) as suma from pos_venta_productos where producto_id=? and venta_id in ( ");
        sql.append("select id from pos_ventas where tipo=? ");
        if (request.getFecha() != null || request.getRangoFecha() != null) {
            sql.append("and fecha between ? and ? ");
        }
        if (request.getFolio() != null && request.getFolio().length() > 0) {
            sql.append("and folio=? ");
        }
        if (request.getEstatus().size() > 0) {
            sql.append("and estatus in (");
            for (EstatusVenta i : request.getEstatus()) {
                sql.append("?,");
            }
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
            st.setInt(param++, request.getTipo().getId());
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
                for (EstatusVenta i : request.getEstatus()) {
                    st.setInt(param++, i.getId());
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
            try {
                return rs.getBigDecimal("suma");
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        });
    }

    // Rethrows any throwable unchecked so it can escape the lambdas.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw rethrow(ex), so the compiler
        // sees the lambda end. Because T is inferred as unchecked, the original exception, checked
        // or not, propagates unwrapped.
        throw (T) thrown;
    }
}
