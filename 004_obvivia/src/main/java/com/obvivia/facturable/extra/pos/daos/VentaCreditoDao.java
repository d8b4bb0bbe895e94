/*
 * Records credit sales in ventas_credito and reports on their balances and on field payments. save
 * writes a row with its remaining balance set to total minus the amount already paid, and
 * agregarPago and cancelarPago move an amount between the pagado and restante columns of the rows
 * for a sale. The read methods join pos_ventas, and the pending-balance queries skip sales with
 * estatus 4 and rows with nothing left to pay. The two search methods build their SQL from
 * optional filters and then bind parameters in that same order, so the clauses and the binder must
 * be kept in step.
 */
package com.obvivia.facturable.extra.pos.daos;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.extra.pos.domain.VentaCredito;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaCreditoSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaCreditoSearchResult;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.CobrosCampo;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class VentaCreditoDao extends AbstractDAO {

    public ResultadoWS save(PosVentaVO venta, BigDecimal pagado, DBSessionTO session) {
        // A client id of 0 is rejected with a ResultadoWS(0, 0, message) before any SQL is run.
        if (venta.getClienteId() == 0) {
            return new ResultadoWS(0, 0, "Cliente invalido para credito");
        }
        String sql = "INSERT INTO ventas_credito (cliente_id,venta_id,total,pagado,restante) VALUES (?,?,?,?,?) ";
        return insert(sql, getConnection(session), ps -> {
            int idx = 1;
            ps.setInt(idx++, venta.getClienteId());
            ps.setLong(idx++, venta.getId());
            ps.setBigDecimal(idx++, venta.getTotal());
            ps.setBigDecimal(idx++, pagado);
            // The remaining balance is worked out here rather than by the database, e.g. total
            // 1000 and pagado 250 store restante 750.
            ps.setBigDecimal(idx, venta.getTotal().subtract(pagado));
        });
    }

    public ResultadoWS agregarPago(long ventaId, BigDecimal pago, DBSessionTO session) {
        if (ventaId <= 0) {
            return new ResultadoWS(0, 0, "Id de venta invalido");
        }
        // Both columns move by the same amount, so their sum stays fixed, e.g. pagado 250 and
        // restante 750 with pago 100 become 350 and 650; every row with this venta_id is updated.
        String sql = "UPDATE ventas_credito set pagado=pagado + ?, restante=restante - ? WHERE venta_id=? ";
        return update(sql, getConnection(session), ps -> {

            ps.setBigDecimal(1, pago);
            ps.setBigDecimal(2, pago);
            ps.setLong(3, ventaId);
        });
    }

    public ResultadoWS cancelarPago(long ventaId, BigDecimal pago, DBSessionTO session) {
        if (ventaId <= 0) {
            return new ResultadoWS(0, 0, "Id de venta invalido");
        }
        // This is the inverse of agregarPago: applying both with the same amount leaves the row as
        // it was.
        String sql = "UPDATE ventas_credito set pagado=pagado - ?, restante=restante + ? WHERE venta_id=? ";
        return update(sql, getConnection(session), ps -> {

            ps.setBigDecimal(1, pago);
            ps.setBigDecimal(2, pago);
            ps.setLong(3, ventaId);
        });
    }

    public VentaCredito getByVentaId(long ventaId, DBSessionTO session) {
        // The comma join is an inner join, so a credit row is only found when its pos_ventas row
        // exists.
        String sql = "select vc.venta_id,vc.cliente_id,vc.total,vc.pagado,vc.restante,v.folio,v.fecha"
                + " from ventas_credito vc, pos_ventas v"
                + " where vc.venta_id=v.id and venta_id=? ";
        return get(sql, getConnection(session), ps -> {
            ps.setLong(1, ventaId);
        }, this::bind);
    }

    public List<VentaCredito> getVentasPendientesByCliente(int clienteId, DBSessionTO session) {
        // Fully paid rows (restante 0 or less) and sales with estatus 4 are left out.
        String sql = "select vc.venta_id,vc.cliente_id,vc.total,vc.pagado,vc.restante,v.folio,v.fecha"
                + " from ventas_credito vc, pos_ventas v"
                + " where vc.venta_id=v.id and v.estatus<>4 and vc.cliente_id=? and restante>0";
        return getList(sql, getConnection(session), ps -> {
            ps.setInt(1, clienteId);
        }, this::bind);
    }

    public List<VentaCreditoSearchResult> searchVentasPendientes(VentaCreditoSearchRequest request, DBSessionTO session) {
        // Although pos_ventas is left-joined, the v.estatus<>4 condition is not true for a NULL
        // estatus, so credit rows with no matching sale are dropped.
        String sql = "select vc.venta_id,vc.cliente_id,vc.total,vc.pagado,vc.restante,v.folio,v.fecha, c.razonsocial, c.codigo, ve.nombreVendedor,ve.aPaternoVendedor,ve.numeroVendedor"
                + " from ventas_credito vc left join pos_ventas v on vc.venta_id=v.id"
                + " left join tblcliente c on vc.cliente_id=c.idcliente"
                + " left join tblvendedor ve on c.vendedor_id=ve.idvendedor"
                + " where  restante>0 and v.estatus<>4 ";
        // Optional clauses go in the fixed order client, date range, seller; e.g. no client, a
        // range and seller 7 give dates at parameters 1 and 2 and the seller at 3.
        if (request.getClienteId() > 0) {
            sql += "and vc.cliente_id=? ";
        }

        if (request.getRangoFecha() != null) {
            sql += "and v.fecha between ? and ? ";
        }

        if (request.getVendedorId() > 0) {
            sql += "and c.vendedor_id=? ";
        }

        return getList(sql, getConnection(session), ps -> {
            int idx = 1;
            if (request.getClienteId() > 0) {
                ps.setInt(idx++, request.getClienteId());
            }

            if (request.getRangoFecha() != null) {
                ps.setObject(idx++, request.getRangoFecha().getFechaInicial());
                ps.setObject(idx++, request.getRangoFecha().getFechaFinal());
            }

            if (request.getVendedorId() > 0) {
                // The seller is always the last parameter, so the index is not advanced.
                ps.setInt(idx, request.getVendedorId());
            }

        }, rs -> {
            VentaCreditoSearchResult vc = new VentaCreditoSearchResult();
            vc.setVentaId(rs.getLong("venta_id"));
            vc.setClienteId(rs.getInt("cliente_id"));
            vc.setTotal(rs.getBigDecimal("total"));
            vc.setPagado(rs.getBigDecimal("pagado"));
            vc.setRestante(rs.getBigDecimal("restante"));
            vc.setFolio(rs.getString("folio"));
            vc.setFecha(rs.getObject("fecha", LocalDateTime.class));
            vc.setCliente(rs.getString("razonsocial"));
            vc.setCodigo(rs.getString("codigo"));
            String nom = rs.getString("nombreVendedor");
            String ap = rs.getString("aPaternoVendedor");
            // A null name part becomes empty, so a missing surname leaves the first name followed
            // by one space, and both missing give a single space.
            vc.setVendedor(String.format("%s %s", Objects.toString(nom, ""), Objects.toString(ap, "")));
            vc.setCodigoVendedor(rs.getString("numeroVendedor"));
            return vc;
        });
    }

    public BigDecimal getSaldoPendiente(int clienteId, DBSessionTO session) {
        // SQL SUM over no matching rows yields NULL, so this returns null rather than zero for a
        // client with no pending balance.
        String sql = "select sum(restante) from ventas_credito vc, pos_ventas v"
                + " where vc.venta_id=v.id and v.estatus<>4 and vc.cliente_id=? and restante>0";
        return get(sql, getConnection(session), ps -> {
            ps.setInt(1, clienteId);
        }, rs -> rs.getBigDecimal(1));
    }

    public Map<Integer, BigDecimal> getSaldosPendientes(DBSessionTO session) {
        // One entry per client that has a pending balance; clients with nothing pending are absent
        // from the map.
        String sql = "select vc.cliente_id,sum(restante) as saldo from ventas_credito vc, pos_ventas v"
                + " where vc.venta_id=v.id and v.estatus<>4 and restante>0 group by vc.cliente_id ";
        return getMap(sql, getConnection(session), ps -> {
        }, rs -> new AbstractMap.SimpleEntry<>(rs.getInt("cliente_id"), rs.getBigDecimal("saldo")));
    }

    /**
     * Maps the seven columns shared by getByVentaId and getVentasPendientesByCliente; both select
     * lists must keep these column names.
     */
    private VentaCredito bind(ResultSet rs) throws SQLException {
        VentaCredito vc = new VentaCredito();
        vc.setVentaId(rs.getLong("venta_id"));
        vc.setClienteId(rs.getInt("cliente_id"));
        vc.setTotal(rs.getBigDecimal("total"));
        vc.setPagado(rs.getBigDecimal("pagado"));
        vc.setRestante(rs.getBigDecimal("restante"));
        vc.setFolio(rs.getString("folio"));
        vc.setFecha(rs.getObject("fecha", LocalDateTime.class));
        return vc;
    }

    public List<CobrosCampo> searchCobrosCampo(VentaCreditoSearchRequest request, DBSessionTO session) {
        // Payments in pagos_campo drive the query, so each payment appears even without a matching
        // credit row; the where 1>0 lets every optional filter start with and.
        String sql = "select p.fecha as fecha_pago,v.IdVendedor,v.NombreVendedor,v.APaternoVendedor,v.numeroVendedor,p.monto,p.cortado,"
                + "vc.venta_id,folio,pv.fecha as fecha_nota,pv.cliente_id,c.Codigo as codigo_cliente,c.RazonSocial from"
                + " pagos_campo p left join ventas_credito vc on p.credito_id = vc.venta_id"
                + " left join tblvendedor v on v.IdVendedor=p.vendedor_id"
                + " left join pos_ventas pv on vc.venta_id = pv.id"
                + " left join tblcliente c on c.IdCliente = pv.cliente_id"
                + " where 1>0 ";
        if (request.getClienteId() > 0) {
            sql += "and pv.cliente_id=? ";
        }

        // Here the date range filters the payment date p.fecha, not the sale date, and the seller
        // filter below uses the seller on the payment.
        if (request.getRangoFecha() != null) {
            sql += "and p.fecha between ? and ? ";
        }

        if (request.getVendedorId() > 0) {
            sql += "and p.vendedor_id=? ";
        }
        sql += "order by p.fecha ";
        return getList(sql, getConnection(session), ps -> {
            int idx = 1;
            if (request.getClienteId() > 0) {
                ps.setInt(idx++, request.getClienteId());
            }

            if (request.getRangoFecha() != null) {
                ps.setObject(idx++, request.getRangoFecha().getFechaInicial());
                ps.setObject(idx++, request.getRangoFecha().getFechaFinal());
            }

            if (request.getVendedorId() > 0) {
                ps.setInt(idx, request.getVendedorId());
            }

        }, rs -> {
            CobrosCampo vc = new CobrosCampo();
            vc.setFechaCobro(rs.getObject("fecha_pago", LocalDateTime.class));
            vc.setVendedorid(rs.getInt("IdVendedor"));
            String nom = rs.getString("nombreVendedor");
            String ap = rs.getString("aPaternoVendedor");
            vc.setVendedor(String.format("%s %s", Objects.toString(nom, ""), Objects.toString(ap, "")));
            vc.setCodigoVendedor(rs.getString("numeroVendedor"));
            vc.setMonto(rs.getBigDecimal("monto"));
            // JDBC matches column labels without regard to case, so these names find the
            // differently cased columns in the select list.
            vc.setCortado(rs.getBoolean("cortado"));
            vc.setVentaId(rs.getLong("venta_id"));
            vc.setFolio(rs.getString("folio"));
            vc.setFechaVenta(rs.getObject("fecha_nota", LocalDateTime.class));
            vc.setClienteId(rs.getInt("cliente_id"));
            vc.setCliente(rs.getString("razonsocial"));
            vc.setCodigoCliente(rs.getString("codigo_cliente"));
            return vc;
        });
    }

}
