/*
 * Builds and runs point-of-sale sales report queries over pos_venta_productos and pos_ventas,
 * returning one result object per row through the inherited getList helper. Each method assembles
 * SQL text from the optional filters on the request. It then hands getList two lambdas: a binder
 * that fills the ? placeholders and a mapper that turns each row into a result object. The binder
 * must set values in exactly the order the matching placeholders were appended, so the if-chains
 * in the SQL builder and in the binder mirror each other. Detail, per-product, per-category and
 * per-period aggregate queries all follow this pattern.
 */
package com.obvivia.facturable.extra.pos.daos;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.extra.pos.domain.analisis.AnalisisRequest;
import com.obvivia.facturable.extra.pos.domain.analisis.RptAnalisisResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasCategoriaResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoConsolidadoResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoResult;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Holds no fields of its own; each method builds its SQL from scratch and gets its connection
 * through getConnection(session) with the session passed in.
 */
public class RptVentasProductoDao extends AbstractDAO {

  /**
   * Returns one row per sold product line, with product, category, sale folio, date and client. A
   * null tipo or rango, and an id of zero or less, each mean that filter is not applied.
   */
  public List<RptVentasProductoResult> searchReporte(RptVentasProductoRequest filtro, DBSessionTO session) {
    // where 1>0 is always true, so every optional filter below can begin with "and" whatever mix
    // of filters is chosen.
    String sql = "select producto_id,producto,p.codigo,p.IdTipoProducto, t.tipoProducto,cantidad,vp.descuento,monto,folio,fecha, cliente_id, razonsocial from pos_venta_productos vp left join pos_ventas v on vp.venta_id=v.id left join tblproducto p on vp.producto_id=p.IdProducto left join tbltipoproducto t on p.IdTipoProducto = t.IdTipoProducto left join tblvendedor ve on v.user_captura_id= ve.usuarioId left join tblcliente c on v.cliente_id=c.IdCliente where 1>0 ";

    if (filtro.getTipo() != null) {
      sql += "and v.tipo= ? ";
    }

    // Exactly one status condition is always added: only estatus 3 when isIncluirSinCorte is true,
    // otherwise estatus 2 or 3.
    if (filtro.isIncluirSinCorte()) {
      sql += "and v.estatus=3 ";
    } else {
      sql += "and v.estatus in (2,3) ";
    }

    if (filtro.getRango() != null) {
      sql += "and fecha between ? and ? ";
    }

    if (filtro.getProductoId() > 0) {
      sql += "and producto_id=? ";
    }

    // The category filter is written into the text as an IN list from TiposHelper rather than as a
    // placeholder, so it adds no ? and the binder skips it. The remaining ? order is tipo, start,
    // end, producto, cliente, vendedor.
    if (filtro.getTipoProductoId() > 0) {
      sql += "and p.IdTipoProducto in (" + TiposHelper.getFiltroTipoProducto(filtro.getTipoProductoId(), session) + ") ";
    }

    if (filtro.getClienteId() > 0) {
      sql += "and cliente_id=? ";
    }

    if (filtro.getVendedorId() > 0) {
      sql += "and ve.IdVendedor=? ";
    }

    return getList(sql,
                   getConnection(session),
                   ps -> {
                     // Placeholders are numbered from 1 in append order. For example, with tipo,
                     // rango and clienteId 7 set, tipo goes to 1, the two dates to 2 and 3, and 7
                     // to 4.
                     int idx = 1;

                     if (filtro.getTipo() != null) {
                       ps.setInt(idx++, filtro.getTipo().getId());
                     }

                     if (filtro.getRango() != null) {
                       ps.setObject(idx++, filtro.getRango().getFechaInicial());
                       ps.setObject(idx++, filtro.getRango().getFechaFinal());
                     }

                     if (filtro.getProductoId() > 0) {
                       ps.setInt(idx++, filtro.getProductoId());
                     }

                     if (filtro.getClienteId() > 0) {
                       ps.setInt(idx++, filtro.getClienteId());
                     }

                     if (filtro.getVendedorId() > 0) {
                       // The last binding does not increment idx because nothing follows it; a
                       // filter added after it would need idx++ here.
                       ps.setInt(idx, filtro.getVendedorId());
                     }
                   },
                   rs -> {
                     RptVentasProductoResult to = new RptVentasProductoResult();
                     to.setProductoId(rs.getInt("producto_id"));
                     to.setProducto(rs.getString("producto"));
                     to.setCodigo(rs.getString("codigo"));
                     to.setTipoProductoId(rs.getInt("idTipoProducto"));
                     to.setCategoria(rs.getString("tipoProducto"));
                     to.setCantidad(rs.getBigDecimal("cantidad"));
                     to.setDescuento(rs.getBigDecimal("descuento"));
                     to.setMonto(rs.getBigDecimal("monto"));
                     to.setFolio(rs.getString("folio"));
                     to.setFecha(rs.getObject("fecha", LocalDateTime.class));
                     // Per JDBC, getInt yields 0 for a NULL cliente_id, so sales with no client
                     // report clienteId 0.
                     to.setClienteId(rs.getInt("cliente_id"));
                     to.setCliente(rs.getString("razonsocial"));
                     // A null razonsocial, which the left join to tblcliente gives when the sale
                     // has no matching client, is shown as the general-public label.
                     if (to.getCliente() == null) {
                       to.setCliente("Público en General");
                     }
                     return to;
                   });
  }

  /**
   * Sums cantidad, descuento and monto per product across all matching sale lines and adds the
   * product's inventory unit. Filters are those of searchReporte plus an optional sale-user id.
   */
  public List<RptVentasProductoConsolidadoResult> searchReporteConsolidado(RptVentasProductoRequest filtro,
                                                                           DBSessionTO session) {
    // Here tblvendedor is joined on ve.usuarioId, as in searchReporte. The vendedor filter
    // therefore compares against the same join in both methods.
    String sql =
        "select producto_id,producto,p.codigo,p.IdTipoProducto, t.tipoProducto,u.unidad,sum(cantidad) as cantidad, sum(vp.descuento) as descuento, sum(monto) as monto from pos_venta_productos vp left join pos_ventas v on vp.venta_id=v.id left join tblproducto p on vp.producto_id=p.IdProducto left join tbltipoproducto t on p.IdTipoProducto = t.IdTipoProducto left join tblunidad u on p.uminventario=u.idunidad left join tblvendedor ve on v.user_captura_id= ve.usuarioId where 1>0 ";

    if (filtro.getTipo() != null) {
      sql += "and v.tipo= ? ";
    }

    if (filtro.isIncluirSinCorte()) {
      sql += "and v.estatus=3 ";
    } else {
      sql += "and v.estatus in (2,3) ";
    }

    if (filtro.getRango() != null) {
      sql += "and fecha between ? and ? ";
    }

    if (filtro.getProductoId() > 0) {
      sql += "and producto_id=? ";
    }

    if (filtro.getTipoProductoId() > 0) {
      sql += "and p.IdTipoProducto in (" + TiposHelper.getFiltroTipoProducto(filtro.getTipoProductoId(), session) + ") ";
    }

    if (filtro.getClienteId() > 0) {
      sql += "and cliente_id=? ";
    }

    if (filtro.getVendedorId() > 0) {
      sql += "and ve.IdVendedor=? ";
    }

    // This filter comes last in both the SQL and the binder, so its parameter takes the highest
    // index.
    if (filtro.getUsuarioVentaId() > 0) {
      sql += "and user_venta_id=? ";
    }

    // Grouping by producto_id alone collapses every line of a product into one row; for example,
    // lines of 2 and 3 units give cantidad 5.
    sql += "group by producto_id ";

    return getList(sql,
                   getConnection(session),
                   ps -> {
                     int idx = 1;

                     if (filtro.getTipo() != null) {
                       ps.setInt(idx++, filtro.getTipo().getId());
                     }

                     if (filtro.getRango() != null) {
                       ps.setObject(idx++, filtro.getRango().getFechaInicial());
                       ps.setObject(idx++, filtro.getRango().getFechaFinal());
                     }

                     if (filtro.getProductoId() > 0) {
                       ps.setInt(idx++, filtro.getProductoId());
                     }

                     if (filtro.getClienteId() > 0) {
                       ps.setInt(idx++, filtro.getClienteId());
                     }

                     if (filtro.getVendedorId() > 0) {
                       // Unlike in searchReporte, idx advances here because the usuarioVentaId
                       // binding may follow.
                       ps.setInt(idx++, filtro.getVendedorId());
                     }

                     if (filtro.getUsuarioVentaId() > 0) {
                       ps.setInt(idx, filtro.getUsuarioVentaId());
                     }
                   },
                   rs -> {
                     RptVentasProductoConsolidadoResult to = new RptVentasProductoConsolidadoResult();
                     to.setProductoId(rs.getInt("producto_id"));
                     to.setProducto(rs.getString("producto"));
                     to.setCodigo(rs.getString("codigo"));
                     to.setTipoProductoId(rs.getInt("idTipoProducto"));
                     to.setCategoria(rs.getString("tipoProducto"));
                     to.setUnidad(rs.getString("unidad"));
                     to.setCantidad(rs.getBigDecimal("cantidad"));
                     to.setDescuento(rs.getBigDecimal("descuento"));
                     to.setMonto(rs.getBigDecimal("monto"));
                     return to;
                   });
  }

  /**
   * Totals per top-level category. Only estatus, rango and clienteId from the request are applied;
   * the tipo, producto, category and vendedor filters are not used.
   */
  public List<RptVentasCategoriaResult> searchCategoriaReportePadres(RptVentasProductoRequest filtro,
                                                                     DBSessionTO session) {
    // The WHERE starts with the parent-is-null test instead of 1>0, which keeps lines whose
    // category has no parent. Through the left joins, lines with no matching category row also
    // pass and group under a null id.
    String sql =
        "select t.IdTipoProducto,t.TipoProducto, sum(cantidad) as cantidad, sum(vp.descuento) as descuento, sum(monto) as monto from pos_venta_productos vp left join pos_ventas v on vp.venta_id=v.id left join tblproducto p on vp.producto_id=p.IdProducto left join tbltipoproducto t on p.IdTipoProducto = t.IdTipoProducto where t.IdTipoProductoPadre is null ";

    if (filtro.isIncluirSinCorte()) {
      sql += "and v.estatus=3 ";
    } else {
      sql += "and v.estatus in (2,3) ";
    }

    if (filtro.getRango() != null) {
      sql += "and fecha between ? and ? ";
    }

    if (filtro.getClienteId() > 0) {
      sql += "and cliente_id=? ";
    }

    // Yields one row per category id, holding the sums of its lines' quantity, discount and
    // amount.
    sql += "group by t.IdTipoProducto ";

    return getList(sql,
                   getConnection(session),
                   ps -> {
                     int idx = 1;

                     if (filtro.getRango() != null) {
                       ps.setObject(idx++, filtro.getRango().getFechaInicial());
                       ps.setObject(idx++, filtro.getRango().getFechaFinal());
                     }

                     if (filtro.getClienteId() > 0) {
                       ps.setInt(idx, filtro.getClienteId());
                     }
                   },
                   rs -> {
                     RptVentasCategoriaResult to = new RptVentasCategoriaResult();
                     // A null IdTipoProducto group is read as 0 by getInt.
                     to.setTipoProductoId(rs.getInt("idTipoProducto"));
                     to.setCategoria(rs.getString("tipoProducto"));
                     to.setCantidad(rs.getBigDecimal("cantidad"));
                     to.setDescuento(rs.getBigDecimal("descuento"));
                     to.setMonto(rs.getBigDecimal("monto"));
                     return to;
                   });
  }

  /**
   * Gives the same per-category totals as searchCategoriaReportePadres but over every category,
   * optionally narrowed to the IN list TiposHelper builds for tipoProductoId.
   */
  public List<RptVentasCategoriaResult> searchCategoriaReporte(RptVentasProductoRequest filtro, DBSessionTO session) {
    String sql =
        "select t.IdTipoProducto,t.TipoProducto, sum(cantidad) as cantidad, sum(vp.descuento) as descuento, sum(monto) as monto from pos_venta_productos vp left join pos_ventas v on vp.venta_id=v.id left join tblproducto p on vp.producto_id=p.IdProducto left join tbltipoproducto t on p.IdTipoProducto = t.IdTipoProducto where 1>0 ";

    if (filtro.isIncluirSinCorte()) {
      sql += "and v.estatus=3 ";
    } else {
      sql += "and v.estatus in (2,3) ";
    }

    if (filtro.getRango() != null) {
      sql += "and fecha between ? and ? ";
    }

    if (filtro.getTipoProductoId() > 0) {
      // Inlined like the other category filters, so it adds no placeholder and the binder below
      // binds only the dates and the client.
      sql += "and p.IdTipoProducto in (" + TiposHelper.getFiltroTipoProducto(filtro.getTipoProductoId(), session) + ") ";
    }

    if (filtro.getClienteId() > 0) {
      sql += "and cliente_id=? ";
    }

    sql += "group by t.IdTipoProducto ";

    return getList(sql,
                   getConnection(session),
                   ps -> {
                     int idx = 1;

                     if (filtro.getRango() != null) {
                       ps.setObject(idx++, filtro.getRango().getFechaInicial());
                       ps.setObject(idx++, filtro.getRango().getFechaFinal());
                     }

                     if (filtro.getClienteId() > 0) {
                       ps.setInt(idx, filtro.getClienteId());
                     }
                   },
                   rs -> {
                     RptVentasCategoriaResult to = new RptVentasCategoriaResult();
                     to.setTipoProductoId(rs.getInt("idTipoProducto"));
                     to.setCategoria(rs.getString("tipoProducto"));
                     to.setCantidad(rs.getBigDecimal("cantidad"));
                     to.setDescuento(rs.getBigDecimal("descuento"));
                     to.setMonto(rs.getBigDecimal("monto"));
                     return to;
                   });
  }

  /**
   * Aggregates whole sales from pos_ventas per period. The period object supplies the select
   * expression and the GROUP BY and ORDER BY fragments. The request tipo supplies an aggregate
   * function and a column, so operador X with columna Y yields X(Y) as acumulado.
   */
  public List<RptAnalisisResult> analisisGlobalPorPeriodo(AnalisisRequest request, DBSessionTO session) {
    // Only estatus 2 and 3 count here, with no isIncluirSinCorte switch. The date-range condition
    // and its two placeholders are always part of the text, ahead of the optional tipo
    // placeholder.
    StringBuilder sql = new StringBuilder("select ").append(request.getPeriodo().getSelect())
                                                     .append(" as periodo,fecha,")
                                                     .append(request.getTipo().getOperador())
                                                     .append("(")
                                                     .append(request.getTipo().getColumna())
                                                     .append(") as acumulado ")
                                                     .append("from pos_ventas v ")
                                                     .append("where 1>0 and v.estatus in (2,3) and fecha between ? and ? ");

    if (request.getTipoVenta() != null) {
      sql.append("and v.tipo=? ");
    }

    // The period fragments are appended verbatim, so they must form valid SQL for this query's
    // columns.
    sql.append("group by ").append(request.getPeriodo().getGroupBy()).append(" order by ").append(request.getPeriodo().getOrderBy());

    return getList(sql.toString(),
                   getConnection(session),
                   ps -> {
                     // When all are set, the dates take placeholders 1 and 2 and tipoVenta takes
                     // 3.
                     int idx = 1;
                     if (request.getRango() != null) {
                       ps.setObject(idx++, request.getRango().getFechaInicial());
                       ps.setObject(idx++, request.getRango().getFechaFinal());
                     }

                     if (request.getTipoVenta() != null) {
                       ps.setInt(idx, request.getTipoVenta().getId());
                     }
                   },
                   rs -> {
                     RptAnalisisResult to = new RptAnalisisResult();
                     // periodo is read as a string, whatever type the period expression produces.
                     to.setPeriodo(rs.getString("periodo"));
                     to.setFecha(rs.getObject("fecha", LocalDateTime.class));
                     to.setAcumulado(rs.getBigDecimal("acumulado"));
                     return to;
                   });
  }

  /**
   * Gives the same per-period aggregate restricted to one product. The join to pos_venta_productos
   * exposes producto_id, which is always filtered on and grouped alongside the period.
   */
  public List<RptAnalisisResult> analisisProductoPorPeriodo(AnalisisRequest request, DBSessionTO session) {
    StringBuilder sql = new StringBuilder("select ").append(request.getPeriodo().getSelect())
                                                     .append(" as periodo,fecha,producto_id,")
                                                     .append(request.getTipo().getOperador())
                                                     .append("(")
                                                     .append(request.getTipo().getColumna())
                                                     .append(") as acumulado ")
                                                     .append("from pos_ventas v left join pos_venta_productos p on v.id=p.venta_id ")
                                                     .append("where 1>0 and v.estatus in (2,3) and fecha between ? and ? ");

    if (request.getTipoVenta() != null) {
      sql.append("and v.tipo=? ");
    }

    // The product condition is appended after the optional tipo condition, so its placeholder is
    // always the last one.
    sql.append("and producto_id=? ")
       .append("group by ")
       .append(request.getPeriodo().getGroupBy())
       .append(", producto_id ")
       .append("order by ")
       .append(request.getPeriodo().getOrderBy());

    return getList(sql.toString(),
                   getConnection(session),
                   ps -> {
                     int idx = 1;
                     if (request.getRango() != null) {
                       ps.setObject(idx++, request.getRango().getFechaInicial());
                       ps.setObject(idx++, request.getRango().getFechaFinal());
                     }

                     if (request.getTipoVenta() != null) {
                       ps.setInt(idx++, request.getTipoVenta().getId());
                     }

                     // Bound unconditionally; with rango and tipoVenta set it lands at index 4,
                     // and with only rango set at 3.
                     ps.setInt(idx, request.getProducto());
                   },
                   rs -> {
                     RptAnalisisResult to = new RptAnalisisResult();
                     to.setPeriodo(rs.getString("periodo"));
                     to.setFecha(rs.getObject("fecha", LocalDateTime.class));
                     to.setAcumulado(rs.getBigDecimal("acumulado"));
                     return to;
                   });
  }

  /**
   * Gives the per-period aggregate over the products of the categories TiposHelper returns for the
   * request's category. Grouping is by period only, so all those categories merge into a single
   * acumulado per period.
   */
  public List<RptAnalisisResult> analisisCategoriaPorPeriodo(AnalisisRequest request, DBSessionTO session) {
    StringBuilder sql = new StringBuilder("select ").append(request.getPeriodo().getSelect())
                                                     .append(" as periodo,fecha,idTipoProducto,")
                                                     .append(request.getTipo().getOperador())
                                                     .append("(")
                                                     .append(request.getTipo().getColumna())
                                                     .append(") as acumulado ")
                                                     .append("from pos_ventas v left join pos_venta_productos p on v.id=p.venta_id left join tblproducto t on t.IdProducto = p.producto_id ")
                                                     .append("where 1>0 and v.estatus in (2,3) and fecha between ? and ? ");

    if (request.getTipoVenta() != null) {
      sql.append("and v.tipo=? ");
    }

    // The category IN list is inlined text, so the binder still ends at the tipoVenta placeholder.
    sql.append("and idTipoProducto in (").append(TiposHelper.getFiltroTipoProducto(request.getCategoria(), session)).append(") ")
       .append("group by ")
       .append(request.getPeriodo().getGroupBy())
       .append(" order by ")
       .append(request.getPeriodo().getOrderBy());

    return getList(sql.toString(),
                   getConnection(session),
                   ps -> {
                     int idx = 1;
                     if (request.getRango() != null) {
                       ps.setObject(idx++, request.getRango().getFechaInicial());
                       ps.setObject(idx++, request.getRango().getFechaFinal());
                     }

                     if (request.getTipoVenta() != null) {
                       ps.setInt(idx, request.getTipoVenta().getId());
                     }
                   },
                   rs -> {
                     RptAnalisisResult to = new RptAnalisisResult();
                     to.setPeriodo(rs.getString("periodo"));
                     to.setFecha(rs.getObject("fecha", LocalDateTime.class));
                     to.setAcumulado(rs.getBigDecimal("acumulado"));
                     return to;
                   });
  }
}
