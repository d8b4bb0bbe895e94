/*
 * Tracks deliveries of sales: headers in entregas_venta and their line items in
 * entrega_venta_partidas. save inserts a header without a delivery date, and marcarEnTransito and
 * marcarEntregada later change its status, the second also stamping fecha_entrega. A sale id
 * together with a sale type picks out the headers for those updates and for getByVentaId.
 * getByVentaId and getEntregasBySearch map rows through bind, which runs one extra query per
 * header to load its line items. search returns flattened report rows joined to the sale, client,
 * seller and transporter, without line items.
 */
package com.obvivia.facturable.extra.pos.daos;

import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.extra.pos.domain.EntregaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.EntregaSearchResult;
import com.obvivia.facturable.extra.pos.domain.EstatusEntrega;
import com.obvivia.facturable.extra.pos.domain.VentaEntrega;
import com.obvivia.facturable.extra.pos.domain.VentaEntregaPartida;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class VentaEntregaDao extends AbstractDAO {

    /**
     * The trailing space lets from follow directly; the column names must match what bind reads.
     */
    private static final String SELECT = "id,venta_id,cliente_id,trasporte_id,vendedor_id,fecha_compromiso,fecha_entrega,tipo_venta,estatus ";
    public static final String SELECT_PARTIDA = "id,entrega_id,producto_id,cantidad,entregado ";

    public ResultadoWS save(VentaEntrega entrega, DBSessionTO session) {
        // A client id of 0 is rejected without touching the database.
        if (entrega.getClienteId() == 0) {
            return new ResultadoWS(0, 0, "Cliente invalido para entrega");
        }
        // fecha_entrega is not inserted here; it is only set by marcarEntregada.
        String sql = "INSERT INTO entregas_venta (venta_id,cliente_id,trasporte_id,vendedor_id,fecha_compromiso,tipo_venta,estatus) "
                + "VALUES (?,?,?,?,?,?,?) ";
        return insert(sql, getConnection(session), ps -> {
            int idx = 1;
            ps.setLong(idx++, entrega.getVentaId());
            ps.setInt(idx++, entrega.getClienteId());
            ps.setInt(idx++, entrega.getTrasporteId());
            ps.setInt(idx++, entrega.getVendedorId());
            ps.setObject(idx++, entrega.getFechaCompromiso());
            // Sale type and status are stored as integer codes, so both must be non-null on the
            // entrega.
            ps.setInt(idx++, entrega.getTipoVenta().getTipo());
            ps.setInt(idx, entrega.getEstatus().getId());
        });
    }

    public ResultadoWS marcarEntregada(long ventaId, TiposComprobante tipo, LocalDateTime fecha, DBSessionTO session) {
        if (ventaId <= 0) {
            return new ResultadoWS(0, 0, "Id de venta invalido");
        }
        // Sets ENTREGADO whatever the current status and updates every row with this sale id and
        // sale type.
        String sql = "UPDATE entregas_venta set estatus=?,fecha_entrega=? WHERE venta_id=? and tipo_venta=? ";
        return update(sql, getConnection(session), ps -> {
            ps.setInt(1, EstatusEntrega.ENTREGADO.getId());
            ps.setObject(2, fecha);
            ps.setLong(3, ventaId);
            ps.setInt(4, tipo.getTipo());
        });
    }

    public ResultadoWS marcarEnTransito(long ventaId, TiposComprobante tipo, DBSessionTO session) {
        if (ventaId <= 0) {
            return new ResultadoWS(0, 0, "Id de venta invalido");
        }
        // Only the status changes; any existing fecha_entrega is kept.
        String sql = "UPDATE entregas_venta set estatus=? WHERE venta_id=? and tipo_venta=? ";
        return update(sql, getConnection(session), ps -> {
            ps.setInt(1, EstatusEntrega.EN_TRANSITO.getId());
            ps.setLong(2, ventaId);
            ps.setInt(3, tipo.getTipo());
        });
    }

    public VentaEntrega getByVentaId(long ventaId, TiposComprobante tipo, DBSessionTO session) {
        String sql = "select " + SELECT + "from entregas_venta where venta_id=? and tipo_venta=? ";
        return get(sql, getConnection(session), ps -> {
            ps.setLong(1, ventaId);
            ps.setInt(2, tipo.getTipo());
        }, rs -> bind(rs, session));
    }

    public List<VentaEntrega> getEntregasBySearch(EntregaSearchRequest filtro, DBSessionTO session) {
        // Each optional filter appends a clause that the binder below must match in the same
        // order, e.g. a status plus a delivery range bind the status at 1 and the dates at 2 and
        // 3.
        String sql = "select " + SELECT + "from entregas_venta where 1>0 ";
        if (filtro.getTipoVenta() > 0) {
            sql += "and tipo_venta=? ";
        }
        if (filtro.getEstatus() != null) {
            sql += "and estatus=? ";
        }
        if (filtro.getTrasporteId() > 0) {
            sql += "and trasporte_id=? ";
        }
        if (filtro.getFechaEntrega() != null) {
            sql += "and fecha_entrega between ? and ? ";
        }
        if (filtro.getFechaCompromiso() != null) {
            sql += "and fecha_compromiso between ? and ? ";
        }
        if (filtro.getClienteId() > 0) {
            sql += "and cliente_id=? ";
        }
        return getList(sql, getConnection(session), ps -> {
            int idx = 1;
            if (filtro.getTipoVenta() > 0) {
                ps.setInt(idx++, filtro.getTipoVenta());
            }
            if (filtro.getEstatus() != null) {
                ps.setInt(idx++, filtro.getEstatus().getId());
            }
            if (filtro.getTrasporteId() > 0) {
                ps.setInt(idx++, filtro.getTrasporteId());
            }
            if (filtro.getFechaEntrega() != null) {
                ps.setObject(idx++, filtro.getFechaEntrega().getFechaInicial());
                ps.setObject(idx++, filtro.getFechaEntrega().getFechaFinal());
            }
            if (filtro.getFechaCompromiso() != null) {
                ps.setObject(idx++, filtro.getFechaCompromiso().getFechaInicial());
                ps.setObject(idx++, filtro.getFechaCompromiso().getFechaFinal());
            }
            if (filtro.getClienteId() > 0) {
                // The client is always the last parameter, so the index is not advanced.
                ps.setInt(idx, filtro.getClienteId());
            }
        }, rs -> bind(rs, session));
    }

    private VentaEntrega bind(ResultSet rs, DBSessionTO session) throws SQLException {
        VentaEntrega vc = new VentaEntrega();
        vc.setId(rs.getInt("id"));
        vc.setVentaId(rs.getLong("venta_id"));
        vc.setClienteId(rs.getInt("cliente_id"));
        vc.setTrasporteId(rs.getInt("trasporte_id"));
        vc.setVendedorId(rs.getInt("vendedor_id"));
        vc.setFechaCompromiso(rs.getObject("fecha_compromiso", LocalDate.class));
        vc.setFechaEntrega(rs.getObject("fecha_entrega", LocalDateTime.class));
        vc.setTipoVenta(TiposComprobante.fromInt(rs.getInt("tipo_venta")));
        vc.setEstatus(EstatusEntrega.fromId(rs.getInt("estatus")));
        // For each header read, a further query loads its line items, run on a session from
        // DBSessionTO.duplicate while the outer result set is still open.
        vc.setPartidas(getPartidas(vc.getId(), DBSessionTO.duplicate(session)));
        return vc;
    }

    public List<EntregaSearchResult> search(EntregaSearchRequest filtro, DBSessionTO session) {
        // Unlike getEntregasBySearch, this also filters by folio, checks client before
        // transporter, and does not load line items.
        String sql = "select e.id,e.venta_id,tipo_venta,estatus,e.cliente_id,e.trasporte_id,e.vendedor_id,e.fecha_compromiso,e.fecha_entrega, "
                + "v.folio,v.fecha as fecha_venta, v.total, c.razonsocial, t.nombre as trasporte, x.nombreVendedor, x.apaternovendedor"
                + " from entregas_venta e"
                + " left join pos_ventas v on e.venta_id=v.id"
                + " left join tblcliente c on e.cliente_id=c.idcliente"
                + " left join tblvendedor x on e.vendedor_id=x.idVendedor"
                + " left join trasportes t on e.trasporte_id=t.id"
                + " where  1>0 ";
        if (filtro.getTipoVenta() > 0) {
            sql += "and e.tipo_venta=? ";
        }
        if (filtro.getEstatus() != null) {
            sql += "and e.estatus=? ";
        }
        // A null or empty folio means no folio filter; the same test in the binder keeps the
        // parameter indexes aligned.
        if (filtro.getFolio() != null && !filtro.getFolio().isEmpty()) {
            sql += "and v.folio = ? ";
        }
        if (filtro.getClienteId() > 0) {
            sql += "and e.cliente_id=? ";
        }
        if (filtro.getTrasporteId() > 0) {
            sql += "and e.trasporte_id=? ";
        }
        if (filtro.getFechaEntrega() != null) {
            sql += "and e.fecha_entrega between ? and ? ";
        }
        if (filtro.getFechaCompromiso() != null) {
            sql += "and e.fecha_compromiso between ? and ? ";
        }

        return getList(sql, getConnection(session), ps -> {
            int idx = 1;
            if (filtro.getTipoVenta() > 0) {
                ps.setInt(idx++, filtro.getTipoVenta());
            }
            if (filtro.getEstatus() != null) {
                ps.setInt(idx++, filtro.getEstatus().getId());
            }
            if (filtro.getFolio() != null && !filtro.getFolio().isEmpty()) {
                ps.setString(idx++, filtro.getFolio());
            }
            if (filtro.getClienteId() > 0) {
                ps.setInt(idx++, filtro.getClienteId());
            }
            if (filtro.getTrasporteId() > 0) {
                ps.setInt(idx++, filtro.getTrasporteId());
            }
            if (filtro.getFechaEntrega() != null) {
                ps.setObject(idx++, filtro.getFechaEntrega().getFechaInicial());
                ps.setObject(idx++, filtro.getFechaEntrega().getFechaFinal());
            }
            if (filtro.getFechaCompromiso() != null) {

                ps.setObject(idx++, filtro.getFechaCompromiso().getFechaInicial());
                ps.setObject(idx, filtro.getFechaCompromiso().getFechaFinal());
            }
        }, rs -> {
            EntregaSearchResult vc = new EntregaSearchResult();
            vc.setId(rs.getInt("id"));
            vc.setVentaId(rs.getLong("venta_id"));
            vc.setTipoVenta(TiposComprobante.fromInt(rs.getInt("tipo_venta")));
            vc.setEstatus(EstatusEntrega.fromId(rs.getInt("estatus")));

            vc.setClienteId(rs.getInt("cliente_id"));
            vc.setTrasporteId(rs.getInt("trasporte_id"));
            vc.setVendedorId(rs.getInt("vendedor_id"));
            vc.setFechaCompromiso(rs.getObject("fecha_compromiso", LocalDate.class));
            vc.setFechaEntrega(rs.getObject("fecha_entrega", LocalDateTime.class));
            vc.setFolio(rs.getString("folio"));
            vc.setFechaVenta(rs.getObject("fecha_venta", LocalDateTime.class));
            vc.setCliente(rs.getString("razonsocial"));
            vc.setTrasporte(rs.getString("trasporte"));
            // The first name and surname are joined with no separator, and Java string
            // concatenation turns a null part into the text null.
            vc.setVendedor(rs.getString("nombreVendedor") + rs.getString("apaternovendedor"));
            vc.setTotal(rs.getBigDecimal("total"));
            return vc;
        });
    }

    public ResultadoWS insertPartida(VentaEntregaPartida partida, DBSessionTO session) {
        // entregaId links the item to its header in entregas_venta.
        String sql = "INSERT INTO entrega_venta_partidas (entrega_id,producto_id,cantidad,entregado) VALUES (?,?,?,?) ";
        return insert(sql, getConnection(session), ps -> {
            int idx = 1;
            ps.setInt(idx++, partida.getEntregaId());
            ps.setInt(idx++, partida.getProductoId());
            ps.setBigDecimal(idx++, partida.getCantidad());
            ps.setBigDecimal(idx, partida.getEntregado());
        });
    }

    public ResultadoWS deletePartidas(int entregaId, DBSessionTO session) {
        String sql = "DELETE FROM entrega_venta_partidas WHERE entrega_id=? ";
        // Removes every line item of the header and returns the result of update rather than
        // insert.
        return update(sql, getConnection(session), ps -> ps.setInt(1, entregaId));
    }

    /**
     * Only bind calls this, once per header row, so a list of n headers costs n extra queries.
     */
    private List<VentaEntregaPartida> getPartidas(int entregaId, DBSessionTO session) {
        String sql = "select " + SELECT_PARTIDA + "from entrega_venta_partidas where entrega_id=? ";
        return getList(sql, getConnection(session), ps -> {
            ps.setInt(1, entregaId);
        }, rs -> {
            VentaEntregaPartida vc = new VentaEntregaPartida();
            vc.setId(rs.getInt("id"));
            vc.setEntregaId(rs.getInt("entrega_id"));
            vc.setProductoId(rs.getInt("producto_id"));
            vc.setCantidad(rs.getBigDecimal("cantidad"));
            vc.setEntregado(rs.getBigDecimal("entregado"));

            return vc;
        });
    }
}
