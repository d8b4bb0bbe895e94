/*
 * Reads, inserts and deletes the line items stored in cotizacion_partidas, each tied to a parent
 * row through cotizacion_id, using the getList, insert and update helpers inherited from
 * AbstractDAO. getByIdPadre joins each item with its unit and product data and hands every row to
 * the binder from getBinder, which rebuilds a CotizacionPartidaTO together with a built product
 * object. insert writes one item whose product and unit ids come from the nested product, and
 * deleteByIdPadre removes all items of one parent.
 */
package com.obvivia.facturable.ventas.daos;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.daoImp.UnidadDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.PartidaGenericDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.to.CotizacionPartidaTO;

import java.util.List;

public class CotizacionPartidaDAOImp extends AbstractDAO implements PartidaGenericDAO<CotizacionPartidaTO> {
    private String SELECT_QUERY = "id, cotizacion_id, " +
            "producto_id, codigo, " +
            "descripcion, cantidad, " +
            "precio, importe, descuentoManual, descuentoPoliticas, " +
            "unidad_id";

    public List<CotizacionPartidaTO> getByIdPadre(Integer idCotizacion, DBSessionTO dbSessionTO) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT p.id, cotizacion_id, p.producto_id, p.codigo, p.descripcion, ");
        sql.append("cantidad, pr.claveProdServ, pr.objeto_impuestos, pr.IdTipoProducto, ");
        sql.append("p.precio, importe, descuentoManual, descuentoPoliticas, p.unidad_id, ");
        // The binder reads the uunidad and ucodigo columns, so they must come from this shared
        // unit select fragment; the join fragment on the next line is completed with p.unidad_id
        // as its join column.
        sql.append(UnidadDAOImp.UNIDAD_JOIN_SELECT_SUBSTRING).append(" ");
        sql.append("FROM cotizacion_partidas p ");
        sql.append(UnidadDAOImp.UNIDAD_JOIN_SUBSTRING).append("p.unidad_id ");
        // LEFT JOIN keeps items whose product row is missing; the pr columns are then NULL, and
        // getInt reads them as 0 in the binder.
        sql.append("LEFT JOIN tblProducto pr ON pr.idproducto= p.producto_id ");
        sql.append("WHERE cotizacion_id = ? ");
        return getList(sql.toString(), getConnection(dbSessionTO),
                pstmt -> {
                    pstmt.setInt(1, idCotizacion);
                }, getBinder(dbSessionTO));
    }

    @Override
    public ResultadoWS insert(CotizacionPartidaTO to, DBSessionTO dbSessionTO) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO cotizacion_partidas (");
        sql.append("cotizacion_id, producto_id, codigo, descripcion, cantidad, ");
        sql.append("precio, importe, descuentoManual, descuentoPoliticas, unidad_id");
        sql.append(") VALUES ( ?,?,?,?,?,  ?,?,?,?,?)");
        // The ten values are bound in the same order as the column list above, so adding a column
        // means changing both together.
        return insert(sql.toString(), getConnection(dbSessionTO), pstmt -> {
            int index = 1;
            pstmt.setInt(index++, to.getIdCotizacion());
            // The product id here and the unit id on the last binding are taken from the nested
            // product, so getProducto() and its unit must be set before calling insert.
            pstmt.setInt(index++, to.getProducto().getIdProducto());
            pstmt.setString(index++, to.getCodigo());
            pstmt.setString(index++, to.getDescripcion());
            pstmt.setBigDecimal(index++, to.getCantidad());
            pstmt.setBigDecimal(index++, to.getPrecio());
            pstmt.setBigDecimal(index++, to.getImporte());
            pstmt.setBigDecimal(index++, to.getDescuentoManual());
            pstmt.setBigDecimal(index++, to.getDescuentoPolitica());
            pstmt.setInt(index++, to.getProducto().getUnidad().getidUnidad());
        });
    }

    /**
     * Removes every item of the given parent in one statement; it goes through the update helper
     * because it is a DELETE, not a query.
     */
    public ResultadoWS deleteByIdPadre(Integer idCotizacion, DBSessionTO dbSessionTO) {
        StringBuilder sql = new StringBuilder();
        sql.append(" DELETE FROM cotizacion_partidas ");
        sql.append(" WHERE cotizacion_id = ? ");        
        return update(sql.toString(), getConnection(dbSessionTO), pstmt -> {
            pstmt.setInt(1, idCotizacion);
        });
    }

    private QueryBinder<CotizacionPartidaTO> getBinder(DBSessionTO session) {
        return rs -> {
            CotizacionPartidaTO consulta = new CotizacionPartidaTO();
            consulta.setIdPartida(rs.getInt("id"));
            consulta.setIdCotizacion(rs.getInt("cotizacion_id"));
            ProductoVentaVO.ProductoVentaBase pv = new ProductoVentaVO.ProductoVentaBase(false);
            pv.setIdProducto(rs.getInt("p.producto_id"));
            pv.setCodigo(rs.getString("p.codigo"));
            pv.setDescripcion(rs.getString("p.descripcion"));
            pv.setClaveProdServ(rs.getString("pr.claveProdServ"));
            pv.setTipoProducto(new TipoProductoTO(rs.getInt("pr.IdTipoProducto")));	            	            
            pv.setObjetoDeImpuesto(ObjetoDeImpuesto.fromId(rs.getInt("pr.objeto_impuestos")));
            pv.setUnidad(new UnidadTO(rs.getInt("p.unidad_id"), rs.getString("uunidad"), rs.getString("ucodigo")));
            // Code and description are copied from the product object just filled, so the item and
            // its product hold the same values.
            consulta.setCodigo(pv.getCodigo());
            consulta.setDescripcion(pv.getDescripcion());
            consulta.setCantidad(rs.getBigDecimal("cantidad"));
            // The price is read once into the item and copied into the product two lines below;
            // importe is stored as the item's monto and descuentoPoliticas as its
            // descuentoOriginal.
            consulta.setPrecio(rs.getBigDecimal("p.precio"));
            consulta.setMonto(rs.getBigDecimal("importe"));
            pv.setPrecio(consulta.getPrecio());
            consulta.setDescuentoManual(rs.getBigDecimal("descuentoManual"));
            consulta.setDescuentoOriginal(rs.getBigDecimal("descuentoPoliticas"));
            consulta.setIdUnidad(pv.getUnidad().getidUnidad());                                    
            // build runs once for every row and receives a duplicate of the session rather than
            // the session itself.
            consulta.setProducto(pv.build(DBSessionTO.duplicate(session)));
            return consulta;
        };
    }
}
