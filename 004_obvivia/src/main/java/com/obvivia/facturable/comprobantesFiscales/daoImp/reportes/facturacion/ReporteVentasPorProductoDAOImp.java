/*
 * Produces sales-by-product report data for the current company from the database. Two summary
 * methods, one over the live CFD concept tables and one over the historic report tables, build
 * their SQL piece by piece and then bind values in the same order the placeholders were appended,
 * so each conditional clause and its binding must stay paired. An optional currency list adds one
 * summed column and one joined subquery per currency, both named m0, m1 and so on by list
 * position. Result rows are read back into report objects by those same positional names. A third
 * method returns one row per sold line through the inherited getList helper.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoVentasPorProducto;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteVentasProductoVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoResult;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connections and the getList query helper used below come from ReporteAbstract; no state is
 * shared between calls beyond the logger and the utility instance.
 */
public class ReporteVentasPorProductoDAOImp extends ReporteAbstract{

    private static final Logger log = LoggerFactory.getLogger(ReporteVentasPorProductoDAOImp.class);

    /**
     * Used only to test whether the requested currency list is null or empty before adding
     * per-currency columns, joins and result entries.
     */
    private final GeneralUtils generalUtils = new GeneralUtils();

    /**
     * Devuelve la lista de ResultadoVentasPorProducto.
     * Utiliza un query para buscar el total de las ventas agrupadas por producto.
     * @param filtro FiltroReporteVentasProductoVO
     * @param session DBSessionTO
     * @return List<ResultadoVentasPorProducto>
     */
    public List<ResultadoVentasPorProducto> getVentasPorProducto(FiltroReporteVentasProductoVO filtro, DBSessionTO session) {
        // Declared outside the try so the finally block can close whatever was opened, even when
        // building or executing the query fails partway.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Stays null unless the query returns at least one row, so callers get null both for an
        // empty result and after a logged SQLException.
        List<ResultadoVentasPorProducto> reportes = null;
        Integer index = 1;
        // A null product id becomes 0 so the later setInt does not unbox null, and 0 makes the
        // "(?) IN (c.idProducto,0)" test match every product; this change is written back into the
        // caller's filter object.
        if(filtro.getIdProducto() == null){
            filtro.setIdProducto(0);
        }
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT SUM(c.cantidad) AS Cantidad, p.idTipoProducto, c.idProducto, tipoProducto, producto, p.codigo, p.codigoBarras, ");
            // Each money column is multiplied by the document exchange rate, with a null or zero
            // rate treated as 1; for example a rate of 20 on an importe of 100 adds 2000, while a
            // null rate adds 100.
            strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * c.importe) as subtotal, ");
            strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * c.descuento) as descuento, ");
            // The net figure adds transferred taxes and subtracts withheld taxes per line; with
            // rate 1, importeNeto 100, traslados 16 and retenciones 10 the row contributes 106.
            strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * importeNeto) + SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * IFNULL(traslados.importe,0)) -  SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * IFNULL(retenciones.importe,0)) as importeNeto, ");
            strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * IFNULL(traslados.importe,0)) as traslados, ");
            strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * IFNULL(retenciones.importe,0)) as retenciones ");

            //setear monedas
            if(!generalUtils.listIsEmpty(filtro.getMonedas())){
                // One aggregate column per requested currency, aliased m0, m1, ... by list index;
                // the reading loop later fetches them by the same aliases, so order and count must
                // match the join loop below.
                for(int i = 0; i < filtro.getMonedas().size(); i++){
                    strSQL.append(",sum( m");
                    strSQL.append(i);
                    strSQL.append(".importe) AS m");
                    strSQL.append(i);
                }
            }

            strSQL.append(" FROM tblCfdConcepto c ");
            // The subqueries aliased traslados and retenciones sum tax amounts of type 2 and type
            // 1 respectively, grouped by concept, so each concept joins to at most one tax row and
            // the outer sums are not multiplied by repeated joins.
            strSQL.append("LEFT JOIN (SELECT c.idCfdConcepto, i.idImpuesto, i.idTipoImpuesto, SUM(IFNULL(Importe,0)) AS Importe ");
            strSQL.append("FROM tblCfdImpuesto c JOIN tblImpuesto i ON i.idImpuesto = c.idImpuesto AND idTipoImpuesto = 2 GROUP BY IdCfdConcepto) AS traslados ON traslados.idCfdConcepto = c.idCfdConcepto ");
            strSQL.append("LEFT JOIN (SELECT c.idCfdConcepto, i.idImpuesto, i.idTipoImpuesto, SUM(IFNULL(Importe,0)) AS Importe ");
            strSQL.append("FROM tblCfdImpuesto c JOIN tblImpuesto i ON i.idImpuesto = c.idImpuesto AND idTipoImpuesto = 1 GROUP BY IdCfdConcepto) AS retenciones ON retenciones.idCfdConcepto = c.idCfdConcepto ");

            strSQL.append("LEFT JOIN tblCfd cfd ON cfd.idCfd = c.idCfd ");
            strSQL.append("LEFT JOIN tblDocumento d ON d.idDocumento = cfd.idDocumento ");
            strSQL.append("LEFT JOIN tblProducto p ON c.idProducto = p.idProducto ");
            strSQL.append("LEFT JOIN tblTipoProducto t ON t.idTipoProducto = p.idTipoProducto ");

            //unir cfds por monedas
            if(!generalUtils.listIsEmpty(filtro.getMonedas())){
                for(int i = 0; i < filtro.getMonedas().size(); i++){
                   // Each currency subquery sums importeNeto per concept, restricted to CFDs of
                   // that currency id, and is joined back on the concept id; concepts in other
                   // currencies get NULL, which SUM ignores.
                   strSQL.append("LEFT JOIN (SELECT con.idCfdConcepto, (SUM(importeNeto)) AS importe FROM tblCfdConcepto con ");
                   strSQL.append("LEFT JOIN tblCfd c ON c.idCfd = con.idCfd ");
                   strSQL.append("WHERE idMoneda = ");
                   // The currency id is concatenated into the SQL text rather than bound, so it
                   // adds no placeholder and does not shift the parameter indexes.
                   strSQL.append(filtro.getMonedas().get(i).getidMoneda());
                   strSQL.append(" GROUP BY con.idCfdConcepto) AS m");
                   strSQL.append(i);
                   strSQL.append(" ON m");
                   strSQL.append(i);
                   strSQL.append(".idCfdConcepto = c.idCfdConcepto ");
                }
            }

            // Binding 0 here matches every receiver, since 0 is always in the list; binding 15
            // keeps only documents whose idReceptor is 15.
            strSQL.append("WHERE (?) IN (d.idReceptor,0) ");
            strSQL.append("AND cfd.fecha BETWEEN ? AND ? ");

            strSQL.append("AND cfd.tipoReceptor = 1 ");

            // This adds two placeholders only when a search text is present; the binding block
            // further down uses the same condition so indexes stay aligned.
            if(filtro.getBusquedaCompuestaProducto() != null && filtro.getBusquedaCompuestaProducto().length() > 0)
                strSQL.append("AND (LOWER(p.codigo) LIKE LOWER(?) OR p.codigoBarras LIKE (?)) ");

            // Excluded statuses and allowed voucher types come from the enum helpers as text
            // spliced directly into the IN lists, without placeholders.
            strSQL.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
            strSQL.append("AND d.idcomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
            strSQL.append("AND d.idEmpresa = ? ");
            strSQL.append("AND cfd.cancelada is null ");

            // For unclassified sales no GROUP BY is appended, so the aggregates collapse into a
            // single row covering all concepts without a product, and no product placeholder is
            // added.
            if (filtro.getNoClasificados()) {
                strSQL.append("AND (c.idProducto IS NULL OR c.idProducto = 0) ");
            }

            if(!filtro.getNoClasificados()){
                strSQL.append("AND (?) IN (c.idProducto,0) ");
                // The product type filter, expanded by TiposHelper into an IN list, applies only
                // in the classified branch here.
                if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0)
                    strSQL.append("AND p.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
                strSQL.append("AND c.idProducto IS NOT NULL ");
                strSQL.append("AND c.idProducto > 0 ");
                // Grouping by product yields one row per product; it must stay the last appended
                // clause because WHERE conditions cannot follow GROUP BY.
                strSQL.append("GROUP BY c.idProducto ");
            }


            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // Parameter order must mirror the placeholders: client, start date, end date, optional
            // two search patterns, company, then product only when classified.
            pstmt.setInt(index++, filtro.getIdCliente());
            pstmt.setObject(index++, filtro.getFechaInicial());
            pstmt.setObject(index++, filtro.getFechaFinal());

            if (filtro.getBusquedaCompuestaProducto() != null && filtro.getBusquedaCompuestaProducto().length() > 0){
                // The term is lowercased and wrapped in wildcards, so "AbC" becomes "%abc%"; the
                // code column is lowered in SQL, while the barcode column is compared against the
                // same lowercased pattern as stored.
                pstmt.setString(index++, String.format("%%%s%%", filtro.getBusquedaCompuestaProducto().toLowerCase()));
                pstmt.setString(index++, String.format("%%%s%%", filtro.getBusquedaCompuestaProducto().toLowerCase()));
            }

            pstmt.setInt(index++, session.getIdEmpresa());
            if(!filtro.getNoClasificados()){
                pstmt.setInt(index++, filtro.getIdProducto());
            }

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // isBeforeFirst is true only when the cursor sits before at least one row, so the list
            // is created exactly when the loop below will add to it.
            if (rs.isBeforeFirst()) {
                reportes = new ArrayList<ResultadoVentasPorProducto>();
            }

            ResultadoVentasPorProducto consulta = new ResultadoVentasPorProducto();
            while (rs.next()) {
                consulta = new ResultadoVentasPorProducto();
                consulta.setCantidad(rs.getBigDecimal("Cantidad"));
                consulta.setTipoProducto(rs.getString("tipoProducto"));
                consulta.setDescripcion(rs.getString("producto"));
                consulta.setCodigo(rs.getString("codigo"));
                consulta.setCodigoBarras(rs.getString("codigoBarras"));

                if(consulta.getDescripcion() != null){
                    // Line breaks stored as "<br>" in product descriptions are turned into spaces
                    // for the report text.
                    consulta.setDescripcion(consulta.getDescripcion().replaceAll("<br>", " "));
                }

                consulta.setDescuento(rs.getBigDecimal("Descuento"));
                consulta.setImporte(rs.getBigDecimal("subtotal"));
                consulta.setImporteNeto(rs.getBigDecimal("ImporteNeto"));
                consulta.setTraslados(rs.getBigDecimal("Traslados"));
                consulta.setRetenciones(rs.getBigDecimal("Retenciones"));

                //setear monedas
                if(!generalUtils.listIsEmpty(filtro.getMonedas())){
                    ResultadoMonedaVO resultado = null;
                    for(int i = 0; i < filtro.getMonedas().size(); i++){
                        resultado = new ResultadoMonedaVO();
                        resultado.setImporte(rs.getBigDecimal("m" + i));
                        resultado.setVariable("m" + i);
                        resultado.setMoneda(filtro.getMonedas().get(i).getmoneda());
                        consulta.getMonedas().add(resultado);
                    }
                }

                reportes.add(consulta);
            }

        } catch (SQLException e) {
            // Errors are logged with the statement text and not rethrown, so the method returns
            // whatever was collected, usually null.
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

        return reportes;
    }

    /**
     * Variant of the summary above that reads the historic report tables, treats both dates as
     * optional and normalizes a null or non-positive client or product id to 0, which matches all,
     * without changing the filter object.
     */
    public ArrayList<ResultadoVentasPorProducto> getVentasPorProductoHistorico(FiltroReporteVO filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<ResultadoVentasPorProducto> reportes = null;
        Integer index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT SUM(c.cantidad) AS Cantidad, c.idProducto, c.tipoProducto, c.producto, ");
            // Subtotal uses totalPartida, and the total column subtracts the discount and applies
            // taxes stored on each historic line; for example totalPartida 100, descuento 10,
            // traslados 14.4, retenciones 0 at rate 1 gives 104.4.
            strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * (c.totalPartida )) as subtotal, ");
            strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * c.descuento) as descuento, ");
            strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * (c.totalPartida -c.descuento + c.totalImpuestosTrasladados - c.totalImpuestosRetenidos)) as total, "); 
            strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * IFNULL(c.totalImpuestosTrasladados,0)) as traslados, ");
            strSQL.append("SUM(if(IFNULL(cfd.tipoCambio,1)=0,1,cfd.tipoCambio) * IFNULL(c.totalImpuestosRetenidos,0)) as retenciones ");

            //setear monedas
            if(!generalUtils.listIsEmpty(filtro.getMonedas())){
                for(int i = 0; i < filtro.getMonedas().size(); i++){
                    strSQL.append(",sum( m");
                    strSQL.append(i);
                    strSQL.append(".importe) AS m");
                    strSQL.append(i);
                }
            }

            strSQL.append(" FROM tblhistoricoreportespartidacfd c ");
            strSQL.append(" LEFT OUTER JOIN tblhistoricoreportescfd h on c.id = h.id ");

            //unir cfds por monedas
          if(!generalUtils.listIsEmpty(filtro.getMonedas())){
                for(int i = 0; i < filtro.getMonedas().size(); i++){
                   // Per-currency subqueries here sum totalPartida from historic lines, limited to
                   // the currency id and to the invoice origin type, and join back on the concept
                   // id.
                   strSQL.append("LEFT JOIN (SELECT con.idCfdConcepto, sum(totalPartida) AS importe FROM tblhistoricoreportespartidacfd con ");
                   strSQL.append("LEFT OUTER JOIN tblhistoricoreportescfd c on con.id = c.id ");
                   strSQL.append("WHERE c.idMoneda = ");
                   strSQL.append(filtro.getMonedas().get(i).getidMoneda());
                   strSQL.append(" AND c.idTipoOrigen IN ("+TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+")");
                   strSQL.append(" GROUP BY con.idCfdConcepto) AS m");
                   strSQL.append(i);
                   strSQL.append(" ON m");
                   strSQL.append(i);
                   strSQL.append(".idCfdConcepto = c.idCfdConcepto ");
                }
           }
           
            // tblCfd is joined only to apply the receiver type condition below; historic rows
            // whose CFD is missing fail that condition and are dropped.
            strSQL.append("LEFT JOIN tblCfd cfd ON c.idCfd = cfd.idCfd ");

            strSQL.append("WHERE (?) IN (h.idCliente,0) ");
            // The date range placeholders exist only when both dates are set; the binding at the
            // same condition keeps the index sequence consistent.
            if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
                strSQL.append("AND h.fecha BETWEEN ? AND ? ");
            }

            strSQL.append("AND cfd.tipoReceptor = 1 ");
            strSQL.append("AND h.idEstatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
            strSQL.append("AND h.idTipocomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
            strSQL.append("AND h.idTipoOrigen IN ("+TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+") ");
            strSQL.append("AND h.idEmpresa = ? ");
            // Unlike the live query, the product type filter is appended before the classified
            // check, so it also restricts the unclassified total.
            if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0)
                strSQL.append(" AND c.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");

            if (filtro.getNoClasificados()) {
                strSQL.append(" AND (c.idProducto IS NULL OR c.idProducto = 0) ");
            }

            if(!filtro.getNoClasificados()){
                strSQL.append(" AND (?) IN (c.idProducto,0) ");
                strSQL.append("AND c.idProducto IS NOT NULL ");
                strSQL.append("AND c.idProducto > 0 ");
                strSQL.append(" GROUP BY c.idProducto ");
            }

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // Binds client, optional dates, company and, when classified, product, in the same
            // order the placeholders were appended above.
            pstmt.setInt(index++, filtro.getIdCliente() != null && filtro.getIdCliente() > 0 ? filtro.getIdCliente() : 0);

            if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
                pstmt.setObject(index++, filtro.getFechaInicial());
                pstmt.setObject(index++, filtro.getFechaFinal());
            }
            pstmt.setInt(index++, session.getIdEmpresa());

            if(!filtro.getNoClasificados()){
                pstmt.setInt(index++, filtro.getIdProducto() != null && filtro.getIdProducto() > 0 ? filtro.getIdProducto() : 0);
            }

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            if (rs.isBeforeFirst()) {
                reportes = new ArrayList<ResultadoVentasPorProducto>();
            }

            ResultadoVentasPorProducto consulta = new ResultadoVentasPorProducto();
            while (rs.next()) {
                consulta = new ResultadoVentasPorProducto();
                consulta.setCantidad(rs.getBigDecimal("Cantidad"));
                consulta.setTipoProducto(rs.getString("tipoProducto"));
                consulta.setDescripcion(rs.getString("producto"));

                if(consulta.getDescripcion() != null){
                    consulta.setDescripcion(consulta.getDescripcion().replaceAll("<br>", " "));
                }

                consulta.setDescuento(rs.getBigDecimal("Descuento"));
                consulta.setImporte(rs.getBigDecimal("subtotal"));
                // The historic query names its net column "total", which is stored in the same
                // importeNeto field as the live query's figure.
                consulta.setImporteNeto(rs.getBigDecimal("total"));
                consulta.setTraslados(rs.getBigDecimal("Traslados"));
                consulta.setRetenciones(rs.getBigDecimal("Retenciones"));

                //setear monedas
                if(!generalUtils.listIsEmpty(filtro.getMonedas())){
                    ResultadoMonedaVO resultado = null;
                    for(int i = 0; i < filtro.getMonedas().size(); i++){
                        resultado = new ResultadoMonedaVO();
                        resultado.setImporte(rs.getBigDecimal("m" + i));
                        resultado.setVariable("m" + i);
                        resultado.setMoneda(filtro.getMonedas().get(i).getmoneda());
                        consulta.getMonedas().add(resultado);
                    }
                }

                reportes.add(consulta);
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

        return reportes;
    }

    /**
     * Se toma el arreglo de monedas y se adaptan los joins
     * para el query con cfdConceptos
     * @param monedas lista de monedas
     * @return joins del query
     */
    public static String setJoinsMonedas(ArrayList<MonedaTO> monedas){
        // Returns an empty string for a null or empty list; otherwise appends join text for each
        // currency, with the currency id and index concatenated into aliases m0, m1 and so on.
        StringBuilder builder = new StringBuilder();

        if (monedas != null && monedas.size() > 0) {
            //(se usa index para el orden de las monedas)
            for (int index = 0; index < monedas.size(); index++) {
            builder.append("LEFT JOIN (SELECT con.idCfdConcepto, (SUM(importeNeto)) AS importe FROM tblCfdConcepto con " );
            builder.append("LEFT JOIN tblCfd c ON c.idCfd = con.idCfd ");
            builder.append("WHERE idMoneda = 1 GROUP BY con.idCfdConcepto) AS m0 ON m0.idCfdConcepto = c.idCfdConcepto ");
            builder.append("LEFT JOIN (SELECT c.idCfd, IFNULL(subtotal,0) AS neto FROM tblCfd c WHERE idMoneda = "+monedas.get(index).getidMoneda()+") AS m"+index+" ON m"+index+".idCfd = c.idCfd ");
            }
        }
        return builder.toString();
    }

    /**
     * Lists individual sold lines from tblconcepto with product, type, client and seller data,
     * filtered by optional date range, product, type, client and seller; zero or a null range
     * means no filter.
     */
    public List<RptVentasProductoResult> ventasPorProductoDetalle(final RptVentasProductoRequest filtro, DBSessionTO session) {
        // The documents join requires voucher type 81, and the client join requires receiver type
        // 1, so documents without a matching client row still appear with null client columns.
        String sql =
                "select vp.idProducto," +
                        "producto," +
                        "p.codigo," +
                        "p.IdTipoProducto, " +
                        "t.tipoProducto," +
                        "cantidad," +
                        "vp.descuento," +
                        "(cantidad*vp.precio-vp.descuento) as importe," +
                        " concat(IFNULL(serie,''), ' ', folio) as folio," +
                        " fecha," +
                        "IdReceptor," +
                        "razonsocial " +
                        "from tblconcepto vp " +
                        "left join tbldocumento v on vp.idDocumento=v.idDocumento and v.IdComprobante=81 " +
                        "left join tblproducto p on vp.idProducto=p.IdProducto " +
                        "left join tbltipoproducto t on p.IdTipoProducto = t.IdTipoProducto " +
                        "left join tblvendedor ve on v.IdVendedor= ve.IdVendedor " +
                        "left join tblcliente c on v.IdReceptor=c.IdCliente and v.TipoReceptor=1 " +
                        "where 1>0 ";

        // Only documents with status 2, 4 or 7 are included.
        sql += "and v.estatus in (2,4,7) ";

        // Placeholders are appended in the order range, product, client, seller; the type filter
        // is inlined as text and adds none, which the binder below must respect.
        if(filtro.getRango() != null)
            sql += "and fecha between ? and ? ";
        if(filtro.getProductoId() > 0)
            sql += "and p.idProducto=? ";
        if( filtro.getTipoProductoId() > 0)
            sql += "and p.IdTipoProducto in (" + TiposHelper.getFiltroTipoProducto(Integer.valueOf(filtro.getTipoProductoId()), session) +") ";
        if( filtro.getClienteId() > 0)
            sql += "and v.idReceptor=? ";
        if(filtro.getVendedorId() > 0)
            sql += "and ve.IdVendedor=? ";

        return getList(sql,
                getConnection(session),
                preparedStatement -> {
                    // Binds values in the same conditional order as the SQL above; the seller
                    // index is not incremented because it is always the last placeholder.
                    int idx = 1;
                    if(filtro.getRango() != null) {
                        preparedStatement.setObject(idx++, filtro.getRango().getFechaInicial());
                        preparedStatement.setObject(idx++, filtro.getRango().getFechaFinal());
                    }
                    if(filtro.getProductoId() > 0) {
                        preparedStatement.setInt(idx++, filtro.getProductoId());
                    }
                    if(filtro.getClienteId() > 0) {
                        preparedStatement.setInt(idx++, filtro.getClienteId());
                    }
                    if(filtro.getVendedorId() > 0) {
                        preparedStatement.setInt(idx, filtro.getVendedorId());
                    }
                },
                rs -> {
                    // Row mapper for getList: builds one result per row; any checked SQLException
                    // is passed through rethrow because the lambda cannot declare it.
                    try {
                        RptVentasProductoResult to = new RptVentasProductoResult();
                        to.setProductoId(rs.getInt("idProducto"));
                        to.setProducto(rs.getString("producto"));
                        to.setCodigo(rs.getString("codigo"));
                        to.setTipoProductoId(rs.getInt("idTipoProducto"));
                        to.setCategoria(rs.getString("tipoProducto"));
                        to.setCantidad(rs.getBigDecimal("cantidad"));
                        to.setDescuento(rs.getBigDecimal("descuento"));
                        to.setMonto(rs.getBigDecimal("importe"));
                        to.setFolio(rs.getString("folio"));
                        to.setFecha(rs.getObject("fecha", LocalDateTime.class));
                        to.setClienteId(rs.getInt("IdReceptor"));
                        to.setCliente(rs.getString("razonsocial"));
                        // Rows whose client join found no match get the generic customer name
                        // instead of null.
                        if(to.getCliente() == null)
                            to.setCliente("Público en General");
                        return to;
                    } catch (Throwable thrown) {
                        throw rethrow(thrown);
                    }
                }
        );
    }

    // Relanza la excepción sin tener que declararla.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
