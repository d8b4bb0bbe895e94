/*
 * Builds and runs two inventory queries: the reorder-point report and historical consumption per
 * product and warehouse. Each method appends its SQL text first and then binds values in the same
 * order the placeholders were appended, so an optional clause must be appended and bound under the
 * same condition. When no single warehouse is requested, both queries use the list AlmacenBLImp
 * returns for the session, written straight into the SQL text. Each call opens its own connection
 * from the session and closes it in a finally block.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.vo.Consumo;
import com.obvivia.facturable.inventarios.vo.FiltroReorden;
import com.obvivia.facturable.inventarios.vo.Reorden;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReordenDAOImp extends AbstractDAO{

    private static final Logger log = LoggerFactory.getLogger(ReordenDAOImp.class);

    /**
     * Returns one Reorden per row of the joins across product, supplier link and
     * product-warehouse, so a product stocked in one warehouse with two suppliers yields two rows.
     * The list exists before the query runs, so a failed query gives an empty or partial list, not
     * an exception.
     */
    public List<Reorden> getReportePuntosReorden(FiltroReorden filtro, boolean incluirTransito, DBSessionTO session) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Reorden consulta = null;

        ArrayList<Reorden> resultado = new ArrayList<Reorden>();
        int index = 1;
        try{
            StringBuilder sql = new StringBuilder();
            // The two subqueries take the first two placeholders, both bound to the session's
            // company. When no row matches, a subquery yields NULL, and that NULL reaches the
            // Reorden as a null BigDecimal for existence or transit.
            sql.append("select p.IdProducto,a.idAlmacen,p.producto,p.codigo as codigop,p.codigoBarras,p.IdTipoProducto,t.TipoProducto,t.codigo as codigocat, ")
                    .append("a.nombre, pr.idProveedor,pr.razonSocial,pp.diasEntrega, pe.codigoAlterno, ")
                    .append("pa.maximo,pa.minimo,pa.consumo_prom,pa.consumo_max,pa.consumo_min, ")
                    .append("(SELECT sum(stock) FROM tblExistencia WHERE idAlmacen = pa.idAlmacen AND idProducto = pa.idProducto AND idEmpresa = ?) as stock, ")
                    .append("(select sum(cantidadPendiente) from tblordencompra oc inner join tblordencompra_partida tp on oc.idOrdenCompra = tp.idOrdenCompra ")
                    .append("where idEstatus in (2, 3) and idProducto = pa.IdProducto and idAlmacen = pa.idAlmacen and idEmpresa = ?) as transito ")
                    .append("from tblproducto p ")
                    .append("inner join tblProveedorProducto pp on p.IdProducto = pp.idProducto ")
                    .append("left join tblProveedor pr on pp.idProveedor=pr.idProveedor ")
                    .append("left join tblequivalenciascodigo pe on pe.idProveedor=pr.idProveedor and pe.idProducto=pp.idProducto ")
                    .append("left join tbltipoproducto t on p.IdTipoProducto = t.IdTipoProducto ")
                    .append("inner join tblproductoalmacen pa on p.IdProducto = pa.idProducto ")
                    .append("left join tblalmacen a on pa.idAlmacen = a.idAlmacen ")
                    .append("where (?) in (p.IdProducto,0) and (?) in (p.IdTipoProducto,0) ");

            // A positive almacenId adds one bound placeholder; zero or a negative value instead
            // limits the query to the session's permitted warehouses, which need no binding.
            if (filtro.getAlmacenId() > 0 ) {
                sql.append("and (?) in (a.idAlmacen,0) ");
            } else {
                sql.append("and a.idAlmacen IN(").append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
            }

            // Only active warehouses are reported.
            sql.append("and a.activo=1 and (?) in (pr.idProveedor,0) ");

            // The search clause adds the last three placeholders, so it has to stay the final
            // clause appended.
            if(filtro.getBusquedaCompuesta() != null && !filtro.getBusquedaCompuesta().isEmpty()) {
                sql.append("AND (") 
                    .append("LOWER(p.Producto) LIKE LOWER(?) OR ")
                    .append("LOWER(p.codigo) LIKE LOWER(?) OR p.codigoBarras LIKE (?)) ");
            }

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(index++, session.getIdEmpresa());
            pstmt.setInt(index++, session.getIdEmpresa());
            // A "(?) in (column, 0)" test is switched off by binding 0. With productoId 0, "0 in
            // (p.IdProducto, 0)" is true for every row; with 15, only rows whose IdProducto is 15
            // pass. Category, warehouse and supplier work the same way.
            pstmt.setInt(index++, filtro.getProductoId());
            pstmt.setInt(index++, filtro.getCategoriaId());
            if (filtro.getAlmacenId()> 0) 
                pstmt.setInt(index++, filtro.getAlmacenId());
            pstmt.setInt(index++, filtro.getProveedorId());
            if(filtro.getBusquedaCompuesta() != null && !filtro.getBusquedaCompuesta().isEmpty()) {
                // Only the product name is wrapped in % wildcards, so it matches anywhere in the
                // name. The code and barcode get the text as typed.
                pstmt.setString(index++, String.format("%%%s%%", filtro.getBusquedaCompuesta()));
                pstmt.setString(index++, filtro.getBusquedaCompuesta());
                pstmt.setString(index++, filtro.getBusquedaCompuesta());
            }
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while(rs.next()) {
                consulta = new Reorden();
                consulta.setProductoId(rs.getInt("idProducto"));
                consulta.setAlmacenId(rs.getInt("idAlmacen"));
                consulta.setProducto(rs.getString("producto"));
                consulta.setCodigo(rs.getString("codigop"));
                consulta.setCodigoBarras(rs.getString("codigoBarras"));
                consulta.setCategoriaId(rs.getInt("IdTipoProducto"));
                consulta.setCategoria(rs.getString("TipoProducto"));
                consulta.setCodigoCategoria(rs.getString("codigocat"));
                consulta.setAlmacen(rs.getString("nombre"));
                consulta.setProveedorId(rs.getInt("idProveedor"));
                consulta.setProveedor(rs.getString("razonSocial"));
                consulta.setDiasEntrega(rs.getInt("diasEntrega"));
                consulta.setCodigoAlterno(rs.getString("codigoAlterno"));
                consulta.setMaximo(rs.getBigDecimal("maximo"));
                consulta.setMinimo(rs.getBigDecimal("minimo"));
                consulta.setConsumoPromedio(rs.getBigDecimal("consumo_prom"));
                consulta.setConsumoMaximo(rs.getBigDecimal("consumo_max"));
                consulta.setConsumoMinimo(rs.getBigDecimal("consumo_min"));
                consulta.setExistencia(rs.getBigDecimal("stock"));
                consulta.setExistenciaTransito(rs.getBigDecimal("transito"));
                // The flag is only stored on each row; transito is queried whether or not it is
                // set.
                consulta.setIncluirTransito(incluirTransito);

                resultado.add(consulta);
            }
        }
        catch(SQLException e){
            // The exception is not rethrown, so rows read before the failure are still returned.
            logError(e, pstmt);
        }
        finally{
            closeResources(rs, pstmt, conn);
        }
        return resultado;
    }

    /**
     * Averages, maxima and minima are taken over single issue lines of type 3 whose status is not
     * 1, for the session's company, grouped into one Consumo per product and warehouse pair. A
     * productoId of 0 includes every product.
     */
    public List<Consumo> getMetricaConsumoHistorico(int productoId, int almacenId, LocalDate desde, DBSessionTO session) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Consumo consulta = null;

        ArrayList<Consumo> resultado = new ArrayList<Consumo>();
        int index = 1;
        try{
            StringBuilder sql = new StringBuilder();
            sql.append("select idProducto,idAlmacen, avg(cantidad) as promedio,max(cantidad) as maximo, min(cantidad) as minimo from tblsalidamercancias_partida where ") 
                    .append(" idSalida in (")
                    .append("select idSalida from tblsalidamercancias where idTipoSalida=3 and idEstatus<>1 and idEmpresa = ? " + "and fecha>?) ");

            sql.append("and (?) in (idProducto,0) ");
            if (almacenId > 0) {
                sql.append("and (?) in (idAlmacen,0) ");
            } else {
                sql.append(" and idAlmacen IN(").append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
            }
            sql.append("group by idProducto, idAlmacen");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(index++, session.getIdEmpresa());
            // The date becomes midnight and is compared with fecha using >, so a movement stamped
            // exactly at midnight on desde is left out, while later ones that day count.
            pstmt.setObject(index++, desde.atStartOfDay());
            pstmt.setInt(index++, productoId);
            if (almacenId>0) 
                pstmt.setInt(index, almacenId);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            while(rs.next()) {
                consulta = new Consumo(rs.getInt("idProducto"), rs.getInt("idAlmacen"));
                consulta.setPromedio(rs.getBigDecimal("promedio"));
                consulta.setMaximo(rs.getBigDecimal("maximo"));
                consulta.setMinimo(rs.getBigDecimal("minimo"));

                resultado.add(consulta);
            }
        }
        catch(SQLException e){
            logError(e, pstmt);
        }
        finally{
            closeResources(rs, pstmt, conn);
        }
        return resultado;
    }
}
