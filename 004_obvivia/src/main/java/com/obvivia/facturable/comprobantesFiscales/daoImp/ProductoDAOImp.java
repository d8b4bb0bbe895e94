/*
 * Reads and writes product rows of tblProducto for the company held in a DBSessionTO, and turns
 * joined rows into transfer objects for catalogs, sales screens, exports, price changes and stock
 * views. Queries are built in a StringBuilder from optional predicates, and each binder must set
 * its values in the same order those predicates were appended. In several queries, warehouse ids,
 * price list ids and type lists are written into the SQL text instead of being bound. Some methods
 * pass a binder and a row mapper to the AbstractDAO helpers; the others open the connection,
 * statement and result set themselves and release them in finally. Stock is summed from
 * tblExistencia per warehouse, margins are chosen from product or list price rows, and costs may
 * be lowered through PoliticasEngine before a price is derived. Removal by id, by parent or by
 * type sets Activo to 0, and the single-product insert, update, activate and deactivate calls
 * attach an Auditoria entry.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasCompra;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasEngine;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.dao.ProductoDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProducto;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.CostoPrecioExistencia;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaCPE;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCambioPrecio;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoExportacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoInventarioVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.csv.ProductoCSV;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RelProductoPoliticaProveedorTO;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.ventas.vo.ProductoMargen;
import com.obvivia.facturable.ventas.vo.ProductoPrecio;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method takes its own DBSessionTO and passes it to getConnection or to the AbstractDAO
 * helpers. The company id used in WHERE clauses and inserts is read from that argument through
 * getIdEmpresa.
 */
public class ProductoDAOImp extends AbstractDAO implements ProductoDAO {

    /**
     * Most methods log the bound statement text at info level before running it. Their catch
     * blocks log the SQLException message together with the statement text.
     */
    private static final Logger log = LoggerFactory.getLogger(ProductoDAOImp.class);

    /**
     * Stores the session through the inherited setSession. The query methods below still read the
     * session passed to each call.
     */
    public ProductoDAOImp(DBSessionTO sessionTO) {
        setSession(sessionTO);
    }

    /**
     * Calls no setter, so this constructor stores nothing; callers pass a session to every method.
     */
    public ProductoDAOImp() {
    }

    /**
     * Looks up a product id by name within the session's company. The name column is lowercased in
     * SQL, but the argument is bound unchanged and without added wildcards, so any % or _ must
     * come from the caller. Inactive products are not excluded. The mapper returns the idProducto
     * column of the row that AbstractDAO.get reads.
     */
    @Override
    public int getIdProducto(String producto, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT idProducto ");
        strSQL.append("FROM tblProducto ");
        strSQL.append("WHERE LOWER(producto) like ? ");
        strSQL.append("AND IdEmpresa = ?");

        return get(strSQL.toString(), getConnection(session), pstmt -> {
            pstmt.setString(1, producto);
            pstmt.setInt(2, session.getIdEmpresa());
        }, rs -> {
            return rs.getInt("idProducto");
        });
    }

    /**
     * Answers, through AbstractDAO.hasRows, whether an active product of this company has a code
     * matching the given pattern. As in getIdProducto, the column is lowercased while the argument
     * is bound as given. Because of activo=true, the code of a deactivated product counts as not
     * existing.
     */
    public boolean existeCodigoProducto(String codigo, DBSessionTO session) {

        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT Codigo ");
        strSQL.append("FROM tblProducto ");
        strSQL.append("WHERE LOWER(codigo) like ? ");
        strSQL.append("AND IdEmpresa = ? and activo=true ");

        return hasRows(strSQL.toString(), getConnection(session), pstmt -> {
            pstmt.setString(1, codigo);
            pstmt.setInt(2, session.getIdEmpresa());
        });

    }

    /**
     * Lists active products of the company, filtered by product id, product type and parent
     * product, where a filter value of 0 switches that filter off. Two joins to tblUnidad supply
     * the sales unit name and the inventory unit name, and the INNER JOIN to tblTipoProducto drops
     * products whose type row does not exist.
     */
    @Override
    public List<ProductoTO> getProductosById(ProductoTO producto, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();

        strSQL.append("SELECT idProducto, p.idTipoProducto, claveProdServ, Producto, TipoProducto, p.Activo, ");
        strSQL.append("p.IdUnidad, p.idUnidadAduana, u.unidad, fraccionArancelaria, p.Codigo , paraVenta, paraCompra, paraInventario,paraProduccion, ");
        strSQL.append("umInventario,fraccionado,imagen,peso,marca_id,peso_conversion, venta_campo, ");
        strSQL.append("umi.unidad unidadInventario, p.codigoBarras,costoBase,p.tipo,factorConversion,p.idProductoPadre,p.idMonedaCompra, p.idMonedaVenta,objeto_impuestos ");
        strSQL.append("FROM tblProducto p ");
        strSQL.append("INNER JOIN tblTipoProducto tp ON p.IdTipoProducto = tp.IdTipoProducto ");
        strSQL.append("LEFT JOIN tblUnidad u ON u.IdUnidad = p.IdUnidad ");
        strSQL.append("LEFT JOIN tblUnidad umi ON umi.IdUnidad = p.umInventario ");
        // The form (?) IN (column, 0) is true when the bound value equals the column or when the
        // bound value is 0. Binding idProducto 0, idTipoProducto 5 and parent 0 therefore returns
        // every active product of type 5 in the company.
        strSQL.append("WHERE (?) IN (idProducto, 0) ");
        strSQL.append("AND (?) IN (p.idTipoProducto, 0) ");
        // With a positive parent id this returns that parent's presentations. With 0 no parent
        // condition applies, because 0 IN (NULL, 0) is still true for products that have no
        // parent.
        strSQL.append("AND (?) IN (p.idProductoPadre, 0) ");
        strSQL.append("AND p.activo=1 ");
        strSQL.append("AND p.IdEmpresa = ?");

        // The four values follow the placeholder order: product id, type id, parent id, company.
        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            pstmt.setInt(1, producto.getidProducto());
            pstmt.setInt(2, producto.getidTipoProducto());
            pstmt.setInt(3, producto.getIdProductoPadre());
            pstmt.setInt(4, session.getIdEmpresa());
        }, rs -> {
            ProductoTO consulta = new ProductoTO();
            consulta.setidProducto(rs.getInt("idProducto"));
            consulta.setidTipoProducto(rs.getInt("idTipoProducto"));
            consulta.setClaveProdServ(rs.getString("claveProdServ"));
            consulta.setproducto(rs.getString("Producto"));
            consulta.settipoProducto(rs.getString("TipoProducto"));
            // Activo is read as an int, and only the value 1 counts as active.
            consulta.setActivo(rs.getInt("Activo") == 1 ? true : false);
            consulta.setIdUnidad(rs.getInt("IdUnidad"));
            consulta.setIdUnidadAduana(rs.getInt("idUnidadAduana"));
            consulta.setunidad(rs.getString("Unidad"));
            consulta.setcodigo(rs.getString("Codigo"));
            consulta.setFraccionArancelaria(rs.getString("fraccionArancelaria"));
            consulta.setParaVenta(rs.getBoolean("paraVenta"));
            consulta.setParaCompra(rs.getBoolean("paraCompra"));
            consulta.setParaInventario(rs.getBoolean("paraInventario"));
            consulta.setCodigoBarras(rs.getString("codigoBarras"));
            consulta.setCostoBase(rs.getBigDecimal("costoBase"));
            consulta.setFactorConversion(rs.getBigDecimal("factorConversion"));
            // The stored tipo is used as a 1-based position in TipoProducto.values(): 1 maps to
            // the first constant and 2 to the second. A stored 0, or a number larger than the
            // count of constants, makes the array access throw ArrayIndexOutOfBoundsException and
            // ends the mapping of the list.
            consulta.setTipo(TipoProducto.values()[rs.getInt("tipo") - 1]);
            consulta.setIdProductoPadre(rs.getInt("idProductoPadre"));
            // ResultSet.getInt returns 0 for SQL NULL, so a product without a currency passes 0 to
            // Moneda.fromInt.
            consulta.setMonedaCompra(Moneda.fromInt(rs.getInt("idMonedaCompra")));
            consulta.setMonedaVenta(Moneda.fromInt(rs.getInt("idMonedaVenta")));
            consulta.setFraccionado(rs.getBoolean("fraccionado"));
            consulta.setImagen(rs.getString("imagen"));
            consulta.setPeso(rs.getBigDecimal("peso"));
            consulta.setMarcaId(rs.getInt("marca_id"));
            consulta.setFactorPeso(rs.getBigDecimal("peso_conversion"));
            consulta.setParaCampo(rs.getBoolean("venta_campo"));
            consulta.setParaProduccion(rs.getBoolean("paraProduccion"));
            consulta.setObjetoDeImpuesto(ObjetoDeImpuesto.fromId(rs.getInt("objeto_impuestos")));
            return consulta;
        });
    }

    /**
     * Searches active products of the company using optional filters that are appended only when
     * set. Each optional ? appended here must be bound below in the same order. Text filters are
     * bound exactly as received, without added % wildcards, so LIKE works as an equality test
     * unless the caller includes wildcards. The purchase, sale and inventory flags narrow the
     * search only when true; false leaves them unfiltered.
     */
    @Override
    public List<ProductoTO> getProductosBySearch(ProductoTO producto, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();

        strSQL.append("SELECT idProducto, p.idTipoProducto, claveProdServ, Producto, TipoProducto, p.Activo, ");
        strSQL.append("u.unidad, u.idUnidad, p.idUnidadAduana, p.Codigo, fraccionArancelaria, codigoBarras, ");
        strSQL.append("p.descripcion, p.idMonedaCompra, p.idMonedaVenta, costoBase,p.tipo,factorConversion,idProductoPadre, ");
        strSQL.append("fraccionado,imagen,peso,marca_id,peso_conversion,venta_campo,objeto_impuestos ");
        strSQL.append("FROM tblProducto p ");
        strSQL.append("INNER JOIN tblTipoProducto tp ON p.IdTipoProducto = tp.IdTipoProducto ");
        strSQL.append("LEFT JOIN tblUnidad u ON u.IdUnidad = p.IdUnidad ");
        strSQL.append("WHERE p.activo=1 "); // always just active products
        strSQL.append("AND (?) IN (idProducto, 0) ");
        // A type id above 0 is expanded by TiposHelper.getFiltroTipoProducto into the text of an
        // IN list, which is written straight into the SQL. It therefore adds no ? and nothing is
        // bound for it.
        if (producto.getidTipoProducto() > 0) {
            strSQL.append("AND p.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(producto.getidTipoProducto(), session) + ") ");
        }
        if (producto.getproducto() != null && producto.getproducto().length() > 0) {
            strSQL.append("AND Producto LIKE (?) ");
        }
        if (producto.getcodigo() != null && producto.getcodigo().length() > 0) {
            strSQL.append("AND p.codigo LIKE (?) ");
        }
        if (producto.getClaveProdServ() != null && producto.getClaveProdServ().length() > 0) {
            strSQL.append("AND claveProdServ LIKE (?) ");
        }
        if (producto.getParaCompra()) {
            strSQL.append("AND paraCompra = 1 ");
        }
        if (producto.getParaVenta()) {
            strSQL.append("AND paraVenta = 1 ");
        }
        if (producto.getParaInventario()) {
            strSQL.append("AND paraInventario = 1 ");
        }
        // Both currency filters use the same zero-means-any form as the id filter, with the value
        // taken from the Moneda's getId.
        if (producto.getMonedaCompra() != null) {
            strSQL.append("AND (?) IN (idMonedaCompra, 0) ");
        }
        if (producto.getMonedaVenta() != null) {
            strSQL.append("AND (?) IN (idMonedaVenta, 0) ");
        }

        strSQL.append("AND p.IdEmpresa = ? ");

        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            // parameterIndex advances once per bound value. Skipping a filter here keeps the
            // remaining values aligned with the placeholders that were actually appended. The
            // order must stay: product id, name, code, key, purchase currency, sales currency,
            // company.
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex++, producto.getidProducto());
            if (producto.getproducto() != null && producto.getproducto().length() > 0) {
                pstmt.setString(parameterIndex++, producto.getproducto());
            }
            if (producto.getcodigo() != null && producto.getcodigo().length() > 0) {
                pstmt.setString(parameterIndex++, producto.getcodigo());
            }
            if (producto.getClaveProdServ() != null && producto.getClaveProdServ().length() > 0) {
                pstmt.setString(parameterIndex++, producto.getClaveProdServ());
            }
            if (producto.getMonedaCompra() != null) {
                pstmt.setInt(parameterIndex++, producto.getMonedaCompra().getId());
            }
            if (producto.getMonedaVenta() != null) {
                pstmt.setInt(parameterIndex++, producto.getMonedaVenta().getId());
            }
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
        }, rs -> {
            // The mapper fills the description but not the sale, purchase or inventory flags;
            // those columns are not selected by this query.
            ProductoTO consulta = new ProductoTO();
            consulta.setidProducto(rs.getInt("idProducto"));
            consulta.setidTipoProducto(rs.getInt("idTipoProducto"));
            consulta.setClaveProdServ(rs.getString("claveProdServ"));
            consulta.setproducto(rs.getString("Producto"));
            consulta.settipoProducto(rs.getString("TipoProducto"));
            consulta.setunidad(rs.getString("Unidad"));
            consulta.setIdUnidad(rs.getInt("IdUnidad"));
            consulta.setIdUnidadAduana(rs.getInt("idUnidadAduana"));
            consulta.setcodigo(rs.getString("Codigo"));
            consulta.setFraccionArancelaria(rs.getString("fraccionArancelaria"));
            consulta.setCodigoBarras(rs.getString("codigoBarras"));
            consulta.setDescripcion(rs.getString("descripcion"));
            consulta.setMonedaCompra(Moneda.fromInt(rs.getInt("idMonedaCompra")));
            consulta.setMonedaVenta(Moneda.fromInt(rs.getInt("idMonedaVenta")));
            consulta.setCostoBase(rs.getBigDecimal("costoBase"));
            consulta.setActivo(rs.getInt("Activo") == 1 ? true : false);
            consulta.setFactorConversion(rs.getBigDecimal("factorConversion"));
            consulta.setTipo(TipoProducto.values()[rs.getInt("tipo") - 1]);
            consulta.setIdProductoPadre(rs.getInt("idProductoPadre"));
            consulta.setFraccionado(rs.getBoolean("fraccionado"));
            consulta.setImagen(rs.getString("imagen"));
            consulta.setPeso(rs.getBigDecimal("peso"));
            consulta.setMarcaId(rs.getInt("marca_id"));
            consulta.setFactorPeso(rs.getBigDecimal("peso_conversion"));
            consulta.setParaCampo(rs.getBoolean("venta_campo"));
            consulta.setObjetoDeImpuesto(ObjetoDeImpuesto.fromId(rs.getInt("objeto_impuestos")));
            return consulta;
        });

    }

    /**
     * Builds one export row per active product of the company, grouping all joined rows by
     * product. Taxes, price lists and substitute codes are flattened with GROUP_CONCAT into
     * comma-separated strings, and warehouse locations into code|name pairs. The idAlmacen value
     * is written into the stock subquery text. The list is created only after the query runs, so
     * the method returns null when the SQLException is thrown before the result set is read.
     */
    public ArrayList<ProductoExportacionVO> getProductosExportacion(FiltroBusquedaProductoVO filtro, Integer idAlmacen, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<ProductoExportacionVO> productos = null;
        // A single counter serves every optional placeholder, so the binding section further down
        // must follow the same order of conditions as the WHERE assembly.
        int parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT p.idProducto, claveProdServ, p.Producto, p.Activo, ");
            strSQL.append("p.Codigo, codigoBarras, p.idMonedaCompra, ");
            strSQL.append("p.descripcion, costoBase, p.paraCompra, p.paraVenta, p.paraProduccion, p.paraInventario, p.venta_campo,p.objeto_impuestos, ");
            strSQL.append("p.fraccionado, p.idTipoProducto, tp.tipoProducto, p.imagen, ");
            strSQL.append("p.idUnidad, uv.codigo, uv.Unidad,  ");
            strSQL.append("p.umInventario, ui.codigo, ui.Unidad,  ");
            strSQL.append("p.idMonedaVenta, mv.moneda, mv.descripcion, mv.sufijo, mv.decimales, ");
            strSQL.append("p.idMonedaCompra, mc.moneda, mc.descripcion, mc.sufijo, mc.decimales, ");
            strSQL.append("l.idTipoMargen,l.margen,lp.idTipoMargen,lp.margen, ");
            strSQL.append("GROUP_CONCAT(DISTINCT pi.IdImpuesto) AS impuesto, ");
            // The product's own active price list rows take priority. Only when the product is on
            // no list does the default list id from l appear. For a product on lists 3 and 8 the
            // column holds those two ids separated by a comma; for a product on no list it holds
            // the default list id.
            strSQL.append("case when GROUP_CONCAT(DISTINCT lp.idListaPrecio) is null then GROUP_CONCAT(DISTINCT l.idListaPrecio) else GROUP_CONCAT(DISTINCT lp.idListaPrecio) end as listaPrecios, ");
            // ps joins a substitution pair whichever side the product is on. The IF drops the
            // product's own code, so only the other code of each pair is concatenated into
            // sustitutos.
            strSQL.append("GROUP_CONCAT(DISTINCT IF(p.codigo<>ps.codigo, ps.codigo, null)) AS sustitutos, pa.ubicaciones ");
            strSQL.append("FROM tblProducto p ");
            strSQL.append("INNER JOIN tblTipoProducto tp ON p.IdTipoProducto = tp.IdTipoProducto ");
            strSQL.append("LEFT JOIN tblUnidad uv ON uv.IdUnidad = p.IdUnidad ");
            strSQL.append("LEFT JOIN tblUnidad ui ON ui.IdUnidad = p.umInventario ");
            strSQL.append("LEFT JOIN tblMoneda mv ON mv.idMoneda = p.idMonedaVenta ");
            strSQL.append("LEFT JOIN tblMoneda mc ON mc.idMoneda = p.idMonedaCompra ");

            strSQL.append("LEFT JOIN tbllistaprecioproducto lp on p.IdProducto = lp.idProducto and lp.activo=true  ");
            // The default price list subquery returns at most one row, because of listaDefault,
            // activo and LIMIT 1. Joined ON 1 = 1, that single row's margin data is attached to
            // every product. When no default list exists, its columns are NULL.
            strSQL.append("LEFT JOIN (select idListaPrecio,idTipoMargen,margen from tbllistaprecio where listaDefault=true and activo=true limit 1) as l on 1 = 1 ");

            // Stock is summed per product for the given warehouse. HAVING drops products whose
            // summed stock is 0 or negative, so their ex columns come back NULL.
            strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado ");
            strSQL.append("from tblExistencia where idAlmacen = ").append(idAlmacen).append(" group by idEmpresa, idProducto having sum(stock) > 0) ex ");
            strSQL.append("on p.idProducto = ex.idProducto and p.idEmpresa = ex.idEmpresa ");

            // Filtrar producto por Proveedor
            if (filtro.getIdProvedor() != null && filtro.getIdProvedor() > 0){
                // The provider join is added under the same condition as the ppr.idProveedor
                // predicate further down, so that alias exists exactly when it is referenced.
                strSQL.append("left join tblproveedorproducto ppr on p.IdProducto = ppr.idProducto ");
            }



            strSQL.append("LEFT JOIN tblProductoImpuesto pi ON p.idProducto = pi.idProducto ");
            strSQL.append("LEFT JOIN tblImpuesto im ON pi.IdImpuesto = im.IdImpuesto ");
            strSQL.append("LEFT JOIN (SELECT s.idProducto, s.idProductoS, pr.codigo, pr.producto, pr.descripcion ");
            strSQL.append("FROM tblproducto_sustitucion s ");
            strSQL.append("LEFT JOIN tblproducto pr ON (s.idProducto=pr.idProducto OR s.idProductoS=pr.idProducto) ");
            strSQL.append("WHERE s.idProducto = pr.idProducto OR s.idProductoS = pr.idProducto) ");
            strSQL.append("ps ON ps.IdProducto = p.IdProducto OR ps.idProductoS = p.IdProducto ");
            // Locations are gathered from every warehouse. Each one is written as the warehouse
            // code and the location name joined by a pipe, for example A1|Rack 2, and the pairs
            // are separated by commas.
            strSQL.append("left join (select pu.producto_id as idProducto, group_concat(concat(a.codigo,'|',u.nombre)) as ubicaciones from ubicaciones_productos pu ,tblAlmacen a, ubicaciones u ");
            strSQL.append("where pu.almacen_id = a.idAlmacen and pu.ubicacion_id = u.id group by pu.producto_id) pa on pa.idProducto = p.idProducto ");

            strSQL.append("WHERE p.activo=1 "); // always just active products
            // Unlike the id filters in other methods here, this predicate is added only for a
            // positive id, so the matching setInt below sits under the same condition.
            if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
                strSQL.append("AND (?) IN (p.idProducto, 0) ");
            }
            if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
                strSQL.append("AND p.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
            }
            if (filtro.getProducto() != null && filtro.getProducto().length() > 0) {
                strSQL.append("AND p.Producto LIKE (?) ");
            }
            if (filtro.getCodigo() != null && filtro.getCodigo().length() > 0) {
                strSQL.append("AND p.codigo LIKE (?) ");
            }
            if (filtro.getCodigoBarras() != null && filtro.getCodigoBarras().length() > 0) {
                strSQL.append("AND p.codigoBarras LIKE (?) ");
            }
            if (filtro.getClaveProdServ() != null && filtro.getClaveProdServ().length() > 0) {
                strSQL.append("AND claveProdServ LIKE (?) ");
            }
            // In a compound search the text must match the code or the barcode, and also the name
            // when isBusquedaCompuestaConProducto is set. The OR group is wrapped in parentheses
            // so that it joins the rest of the WHERE as a single AND term.
            if (filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0) {
                strSQL.append("AND (");
                if (filtro.isBusquedaCompuestaConProducto()) {
                    strSQL.append("LOWER(p.Producto) LIKE LOWER(?) OR ");
                }
                strSQL.append("LOWER(p.codigo) LIKE LOWER(?) OR p.codigoBarras LIKE (?)) ");
            }
            if (filtro.getParaCompra() != null && filtro.getParaCompra()) {
                strSQL.append("AND paraCompra = 1 ");
            }
            if (filtro.getParaVenta() != null && filtro.getParaVenta()) {
                strSQL.append("AND paraVenta = 1 ");
            }
            if (filtro.getParaInventario() != null && filtro.getParaInventario()) {
                strSQL.append("AND paraInventario = 1 ");
            }
            // Presentations, which are rows with a parent product, are left out unless the filter
            // asks for them.
            if (!filtro.isIncluirPresentaciones()) {
                strSQL.append("AND idProductoPadre IS NULL ");
            }
            if (filtro.getMarcaComercialId() != null && filtro.getMarcaComercialId() > 0) {
                strSQL.append("AND marca_id = ? ");
            }
            // Filtro Id Proveedor
            if (filtro.getIdProvedor() != null && filtro.getIdProvedor() > 0) {
                strSQL.append("AND ppr.idProveedor = ? ");
            }

            if (filtro.getIdListaPrecio() != null && filtro.getIdListaPrecio() > 0) {
                strSQL.append("AND lp.idListaPrecio = ? ");
            }

            strSQL.append("AND p.IdEmpresa = ?  ");

            // Grouping by p.idProducto folds the extra rows from the tax, list entry, substitute
            // and provider joins into one row per product. The GROUP_CONCAT columns depend on this
            // grouping.
            strSQL.append("group by p.idProducto ");

            strSQL.append("order by p.idProducto ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
                pstmt.setInt(parameterIndex++, filtro.getIdProducto());
            }
            if (filtro.getProducto() != null && filtro.getProducto().length() > 0) {
                // The name search here always wraps the value in % on both sides.
                pstmt.setString(parameterIndex++, "%" + filtro.getProducto() + "%");
            }
            if (filtro.getCodigo() != null && filtro.getCodigo().length() > 0) {
                // isCodigoExacto binds the code and the barcode without wildcards, so LIKE matches
                // the whole value except for any % or _ the value itself contains. Otherwise both
                // values are wrapped in %.
                if (filtro.isCodigoExacto()) {
                    pstmt.setString(parameterIndex++, filtro.getCodigo());
                } else {
                    pstmt.setString(parameterIndex++, "%" + filtro.getCodigo() + "%");
                }
            }
            if (filtro.getCodigoBarras() != null && filtro.getCodigoBarras().length() > 0) {
                if (filtro.isCodigoExacto()) {
                    pstmt.setString(parameterIndex++, filtro.getCodigoBarras());
                } else {
                    pstmt.setString(parameterIndex++, "%" + filtro.getCodigoBarras() + "%");
                }
            }
            if (filtro.getClaveProdServ() != null && filtro.getClaveProdServ().length() > 0) {
                pstmt.setString(parameterIndex++, filtro.getClaveProdServ() != null ? "%" + filtro.getClaveProdServ() + "%" : "%%");
            }
            // Only the name term of the compound search gets % wildcards; the code and barcode
            // terms are bound as given, so they match only the whole value. With the name flag
            // set, searching TOR finds a product named Tornillo through the name term, but matches
            // code TOR-01 only if the code is exactly tor.
            if (filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0) {
                if (filtro.isBusquedaCompuestaConProducto()) {
                    pstmt.setString(parameterIndex++, String.format("%%%s%%", filtro.getBusquedaCompuesta()));
                }
                pstmt.setString(parameterIndex++, filtro.getBusquedaCompuesta());
                pstmt.setString(parameterIndex++, filtro.getBusquedaCompuesta());
            }
            if (filtro.getMarcaComercialId() != null && filtro.getMarcaComercialId() > 0) {
                pstmt.setInt(parameterIndex++, filtro.getMarcaComercialId());
            }
            if (filtro.getIdProvedor() != null && filtro.getIdProvedor() > 0) {
                pstmt.setInt(parameterIndex++, filtro.getIdProvedor());
            }
            if (filtro.getIdListaPrecio() != null && filtro.getIdListaPrecio() > 0) {
                pstmt.setInt(parameterIndex++, filtro.getIdListaPrecio());
            }

            // The company id is always the last placeholder, after every optional filter.
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            productos = new ArrayList<>();
            while (rs.next()) {

                ProductoExportacionVO productoConsulta = new ProductoExportacionVO();
                productoConsulta.setIdProducto(rs.getInt("idProducto"));
                productoConsulta.setClaveProdServ(rs.getString("claveProdServ"));
                productoConsulta.setProducto(rs.getString("Producto"));
                productoConsulta.setCodigo(rs.getString("Codigo"));
                productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
                productoConsulta.setDescripcion(rs.getString("descripcion"));
                productoConsulta.setCostoBase(rs.getBigDecimal("costoBase"));

                productoConsulta.setParaCompra(rs.getBoolean("paraCompra"));
                productoConsulta.setParaVenta(rs.getBoolean("paraVenta"));
                productoConsulta.setParaInventario(rs.getBoolean("paraInventario"));
                productoConsulta.setParaProduccion(rs.getBoolean("paraProduccion"));
                productoConsulta.setParaCampo(rs.getBoolean("venta_campo"));
                productoConsulta.setFraccionado(rs.getBoolean("fraccionado"));
                productoConsulta.setImagen(rs.getString("p.imagen"));

                // When ObjetoDeImpuesto.fromId returns null, the export's tax-object key stays
                // unset. Otherwise its clave is stored.
                ObjetoDeImpuesto oi = ObjetoDeImpuesto.fromId(rs.getInt("objeto_impuestos"));
                if (oi != null) {
                    productoConsulta.setObjetoImpuesto(oi.getClave());
                }

                // Type, unit and currency objects are built only when their id is above 0. This
                // also skips NULL columns, which getInt reads as 0.
                if (rs.getInt("idTipoProducto") > 0) {
                    TipoProductoTO tipoProdTO = new TipoProductoTO();
                    tipoProdTO.setidTipoProducto(rs.getInt("idTipoProducto"));
                    tipoProdTO.settipoProducto(rs.getString("tipoProducto"));
                    productoConsulta.setTipoProducto(tipoProdTO);
                }

                if (rs.getInt("idUnidad") > 0) {
                    UnidadTO unidadTO = new UnidadTO();
                    unidadTO.setidUnidad(rs.getInt("idUnidad"));
                    // The two tblUnidad joins (uv, ui) and the two tblMoneda joins (mv, mc) share
                    // column names, so their values are read by alias-qualified labels.
                    unidadTO.setunidad(rs.getString("uv.unidad"));
                    unidadTO.setCodigo(rs.getString("uv.codigo"));
                    productoConsulta.setUmInvetario(unidadTO);
                }

                if (rs.getInt("idMonedaVenta") > 0) {
                    MonedaTO monedaTO = new MonedaTO();
                    monedaTO.setidMoneda(rs.getInt("idMonedaVenta"));
                    monedaTO.setmoneda(rs.getString("mv.moneda"));
                    monedaTO.setdescripcion(rs.getString("mv.descripcion"));
                    monedaTO.setSufijo(rs.getString("mv.sufijo"));
                    monedaTO.setDecimales(rs.getInt("mv.decimales"));
                    productoConsulta.setMonedaVenta(monedaTO);
                }

                if (rs.getInt("idMonedaCompra") > 0) {
                    MonedaTO monedaTO = new MonedaTO();
                    monedaTO.setidMoneda(rs.getInt("idMonedaCompra"));
                    monedaTO.setmoneda(rs.getString("mC.moneda"));
                    monedaTO.setdescripcion(rs.getString("mc.descripcion"));
                    monedaTO.setSufijo(rs.getString("mc.sufijo"));
                    monedaTO.setDecimales(rs.getInt("mc.decimales"));
                    productoConsulta.setMonedaCompra(monedaTO);
                }

                // The price is derived from the cost base and two pairs of margin type and margin:
                // the default list's pair (l) and the pair from the product's own list row (lp).
                // ListaPrecioBLImp.calcularPrecio decides how the two pairs combine.
                productoConsulta.setPrecio(ListaPrecioBLImp.calcularPrecio(productoConsulta.getCostoBase(),
                        TipoMargenPrecio.fromInt(rs.getInt("l.idTipoMargen")),
                        rs.getBigDecimal("l.margen"),
                        TipoMargenPrecio.fromInt(rs.getInt("lp.idTipoMargen")),
                        rs.getBigDecimal("lp.margen")));

                // The concatenated strings are stored exactly as SQL returns them. They are NULL
                // when the product has no taxes, no substitutes or no locations.
                productoConsulta.setImpuestosString(rs.getString("impuesto"));
                productoConsulta.setListasPreciosString(rs.getString("listaPrecios"));
                productoConsulta.setListasSustitutosString(rs.getString("sustitutos"));
                productoConsulta.setListaUbicacionesString(rs.getString("ubicaciones"));

                productos.add(productoConsulta);
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }

        return productos;
    }

    /**
     * Lists products with one row per tax assignment. The inner joins to tblProductoImpuesto,
     * tblImpuesto and tblTipoImpuesto drop products that have no tax and repeat a product once for
     * each of its taxes. Only rows with tipo = 1 are returned, inactive products are not excluded,
     * and product id and type id use the zero-means-any form. Returns null if the statement fails
     * before the list is created.
     */
    @Deprecated
    public ArrayList<ProductoTO> getProductosByImpuesto(ProductoTO producto, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<ProductoTO> productos = null;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT ");
            strSQL.append("tblProducto.idProducto, tblProducto.idTipoProducto, claveProdServ, Producto, TipoProducto, ");
            strSQL.append("tblProducto.Activo, tm.IdTipoImpuesto, TipoImpuesto, im.IdImpuesto, Impuesto, codigoBarras, ");
            strSQL.append("tblProducto.descripcion, tblProducto.idMonedaCompra, tblProducto.idMonedaVenta, tblProducto.costoBase ");
            strSQL.append("FROM tblProducto ");
            strSQL.append("INNER JOIN tblTipoProducto tp ON tblProducto.IdTipoProducto = tp.IdTipoProducto ");
            strSQL.append("INNER JOIN tblProductoImpuesto pi ON tblProducto.IdProducto = pi.IdProducto ");
            strSQL.append("INNER JOIN tblImpuesto im ON pi.IdImpuesto = im.IdImpuesto ");
            strSQL.append("INNER JOIN tblTipoImpuesto tm on pi.IdTipoImpuesto = tm.IdTipoImpuesto ");
            strSQL.append("WHERE (?) IN (tblProducto.idProducto, 0) ");
            strSQL.append("AND (?) IN (tblProducto.idTipoProducto, 0) AND tblProducto.tipo=1 ");
            strSQL.append("AND tblProducto.IdEmpresa = ?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(1, producto.getidProducto());
            pstmt.setInt(2, producto.getidTipoProducto());
            pstmt.setInt(3, session.getIdEmpresa());

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            productos = new ArrayList<>();
            while (rs.next()) {

                ProductoTO productoConsulta = new ProductoTO();
                productoConsulta.setidProducto(rs.getInt("idProducto"));
                productoConsulta.setidTipoProducto(rs.getInt("idTipoProducto"));
                productoConsulta.setClaveProdServ(rs.getString("claveProdServ"));
                productoConsulta.setproducto(rs.getString("Producto"));
                productoConsulta.settipoProducto(rs.getString("TipoProducto"));
                productoConsulta.setActivo(rs.getInt("Activo") == 1 ? true : false);
                productoConsulta.setidTipoImpuesto(rs.getInt("idTipoImpuesto"));
                productoConsulta.setidImpuesto(rs.getInt("idImpuesto"));
                productoConsulta.settipoImpuesto(rs.getString("TipoImpuesto"));
                productoConsulta.setimpuesto(rs.getString("Impuesto"));
                productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
                productoConsulta.setDescripcion(rs.getString("descripcion"));
                productoConsulta.setMonedaCompra(Moneda.fromInt(rs.getInt("idMonedaCompra")));
                productoConsulta.setMonedaVenta(Moneda.fromInt(rs.getInt("idMonedaVenta")));
                productoConsulta.setCostoBase(rs.getBigDecimal("costoBase"));

                productos.add(productoConsulta);
            }

            return productos;
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }

        return productos;
    }

    /**
     * Lists active products of the company that have a non-empty code. Each one is a row with
     * tipoRegistro 3, whose provider quantity and price are the total stock across all warehouses
     * and the average calculated cost. The name is always matched with LIKE, bound as %name% or as
     * %% when the name is null, so a null name lists everything. The provider unit and the
     * alternate code are selected as the literals '' and 0.
     */
    @Override
    @Deprecated
    public List<ProductoInventarioVO> getProductosYexistencia(ProductoTO producto, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        List<ProductoInventarioVO> productos = null;

        Integer parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("select 3 as tipoRegistro, prod.idProducto, tprod.idTipoProducto, Producto, tipoProducto, Precio, prod.Activo,");
            strSQL.append("uom.unidad, uom.idUnidad, prod.Codigo, fraccionArancelaria, ");
            strSQL.append("'' as unidadProveedor, 0 as idUnidadProveedor, '' as codigoAlterno, ex.existencia as cantidadProveedor, ex.costoCalculado as precioProveedor ");
            strSQL.append("from tblProducto prod ");
            strSQL.append("inner join tbltipoproducto tprod on prod.IdTipoProducto = tprod.IdTipoProducto and prod.idEmpresa = tprod.idEmpresa ");
            strSQL.append("left outer join tblUnidad uom on prod.IdUnidad = uom.IdUnidad ");
            // This stock subquery has no warehouse condition, so stock is summed over every
            // warehouse of the company. Products whose total is 0 or negative get NULL quantity
            // and price.
            strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia ");
            strSQL.append("group by idEmpresa, idProducto having sum(stock) > 0) ex ");
            strSQL.append("on prod.idProducto = ex.idProducto and prod.idEmpresa = ex.idEmpresa ");

            strSQL.append("WHERE prod.activo=1 ");// always just active products
            strSQL.append("and prod.codigo is not null and length(prod.codigo) > 0 ");
            strSQL.append("and (?) IN (prod.idProducto, 0) ");
            if (producto.getidTipoProducto() > 0) {
                strSQL.append("AND tprod.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(producto.getidTipoProducto(), session) + ") ");
            }
            strSQL.append("AND Producto LIKE (?) ");
            strSQL.append("AND prod.IdEmpresa = ? ");
            strSQL.append(" order by Producto");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(parameterIndex++, producto.getidProducto());
            // A null name is bound as %%, which matches every non-NULL Producto, so the LIKE never
            // needs to be left out of the SQL.
            pstmt.setString(parameterIndex++, producto.getproducto() != null ? "%" + producto.getproducto() + "%" : "%%");
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            productos = new ArrayList<>();
            while (rs.next()) {

                ProductoInventarioVO consulta = new ProductoInventarioVO();

                consulta.setTipoRegistro(rs.getInt("tipoRegistro"));
                consulta.setIdProducto(rs.getInt("idProducto"));
                consulta.setProducto(rs.getString("Producto"));
                consulta.setTipoProducto(rs.getString("tipoProducto"));
                consulta.setPrecio(rs.getBigDecimal("Precio"));
                consulta.setCodigoInterno(rs.getString("Codigo"));

                consulta.setIdUnidadMedidaAlmacen(rs.getInt("idUnidad"));
                consulta.setUnidadMedidaAlmacen(rs.getString("unidad"));
                consulta.setIdUnidadMedidaProveedor(rs.getInt("idUnidadProveedor"));
                consulta.setUnidadMedidaProveedor(rs.getString("unidadProveedor"));
                consulta.setCodigoProveedor(rs.getString("codigoAlterno"));
                consulta.setCantidad(rs.getBigDecimal("cantidadProveedor"));
                consulta.setPrecioProveedor(rs.getBigDecimal("precioProveedor"));
                // Builds the display label piece by piece, adding each piece only when its value
                // is present. Code A1, name Tornillo, stock 5, unit pieza and price 2 give [A1 -
                // Tornillo - (Existencia: <stock> pieza(s) ) - (Precio: <price>) ], with both
                // numbers formatted by FormatUtilities. The (s) suffix appears only for stock
                // above 1, and a stock or price of 0 drops its piece.
                consulta.setCampoBusqueda("["
                        + ((consulta.getCodigoInterno() != null && consulta.getCodigoInterno().length() > 0) ? consulta.getCodigoInterno() + " - " : "")
                        + ((consulta.getProducto() != null && consulta.getProducto().length() > 0) ? consulta.getProducto() + " - (" : "")
                        + ((consulta.getCantidad() != null && consulta.getCantidad().doubleValue() > 0) ? "Existencia: " + FormatUtilities.FORMATO_DINERO_ABSOLUTO.format(consulta.getCantidad().doubleValue()) + " " : "")
                        + ((consulta.getUnidadMedidaAlmacen() != null && consulta.getUnidadMedidaAlmacen().length() > 0) ? consulta.getUnidadMedidaAlmacen() + (consulta.getCantidad() != null && consulta.getCantidad().doubleValue() > 1 ? "(s)" : "") + " " : "")
                        + ")"
                        + ((consulta.getPrecioProveedor() != null && consulta.getPrecioProveedor().doubleValue() > 0) ? " - (Precio: " + FormatUtilities.FORMATO_DINERO.format(consulta.getPrecioProveedor().doubleValue()) + ") " : "")
                        + "]");
                productos.add(consulta);
            }

            return productos;

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }

        return productos;
    }

    /**
     * Returns products a provider can supply, as the UNION of two queries. Rows with tipoRegistro
     * 1 come from products linked to a provider in tblProveedorProducto and use the product's own
     * code, unit and cost base. Rows with tipoRegistro 2 come from tblequivalenciascodigo and
     * carry the provider's alternate code, unit, quantity and price. UNION also removes rows that
     * are identical in every selected column.
     */
    public List<ProductoVentaVO.ProductoVentaBase> getProductosYcodigosEquivalentes(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<ProductoVentaVO.ProductoVentaBase> productos = null;

        Integer parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("select 1 as tipoRegistro, prod.idProducto, tprod.idTipoProducto, Producto, tipoProducto, prod.descripcion, prod.claveProdServ, prod.codigoBarras, prod.Activo,");
            strSQL.append("uom.unidad, uom.idUnidad, prod.Codigo, fraccionArancelaria, ");
            strSQL.append("uom.unidad as unidadProveedor, uom.idUnidad as idUnidadProveedor, '' as codigoAlterno, ex.existencia as cantidadProveedor, prod.costoBase as precioProveedor ");
            strSQL.append("from tblProducto prod ");
            strSQL.append("inner join tbltipoproducto tprod on prod.IdTipoProducto = tprod.IdTipoProducto and prod.idEmpresa = tprod.idEmpresa ");
            strSQL.append("inner join tblProveedorProducto pprod on prod.idProducto = pprod.idProducto ");
            strSQL.append("inner join tblProveedor prov on prov.idProveedor = pprod.idProveedor and prov.idEmpresa = prod.idEmpresa ");
            strSQL.append("left outer join tblUnidad uom on prod.IdUnidad = uom.IdUnidad ");
            // The first half sums stock over all warehouses and keeps only positive totals, so a
            // product with no stock gets a NULL quantity.
            strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia from tblExistencia ");
            strSQL.append("group by idEmpresa, idProducto having sum(stock) > 0) ex ");
            strSQL.append("on prod.idProducto = ex.idProducto and prod.idEmpresa = ex.idEmpresa ");

            strSQL.append("WHERE prod.activo=1 ");// always just active products
            strSQL.append("and prod.codigo is not null and length(prod.codigo) > 0 ");
            strSQL.append("and (?) IN (prod.idProducto, 0) ");
            if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
                strSQL.append("AND prod.idTipoProducto IN (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
            }
            // A provider id of 0 keeps products linked to any provider, but the INNER JOIN still
            // requires at least one link.
            strSQL.append("and (?) in (pprod.idProveedor,0) ");
            strSQL.append("AND Producto LIKE (?) ");
            strSQL.append("AND prod.IdEmpresa = ? ");
            // Here a non-null false flag also filters: false appends = 0 and keeps only products
            // with that flag off, while null adds nothing. The flag is written into the SQL as 1
            // or 0, so it adds no ?.
            if (filtro.getParaInventario() != null) {
                strSQL.append(" and prod.paraInventario =  " + ((filtro.getParaInventario()) ? "1" : "0") + " ");
            }
            if (filtro.getParaCompra() != null) {
                strSQL.append(" and prod.paraCompra =  " + ((filtro.getParaCompra()) ? "1" : "0") + " ");
            }

            // UNION takes its result column names from the first SELECT. The second half's
            // unidadAlmacen and idUnidadAlmacen are therefore read below as unidad and idUnidad,
            // and they hold the inventory unit.
            strSQL.append(" union ");

            strSQL.append("select 2 as tipoRegistro, prod.idProducto, tprod.idTipoProducto, Producto, TipoProducto, prod.descripcion, prod.claveProdServ, prod.codigoBarras, prod.Activo, ");
            strSQL.append("uom1.unidad as unidadAlmacen, uom1.idUnidad as idUnidadAlmacen , prod.Codigo, fraccionArancelaria, ");
            strSQL.append("uom2.unidad as unidadProveedor, uom2.idUnidad as idUnidadProveedor, eprod.codigoAlterno, ");
            strSQL.append("eprod.cantidad as cantidadProveedor, eprod.precio as precioProveedor ");
            strSQL.append("from tblProducto prod ");
            strSQL.append("inner join tbltipoproducto tprod on prod.IdTipoProducto = tprod.IdTipoProducto and prod.idEmpresa = tprod.idEmpresa ");
            strSQL.append("inner join tblequivalenciascodigo eprod on prod.IdProducto = eprod.IdProducto and prod.idEmpresa = eprod.idEmpresa ");
            strSQL.append("inner join tblProveedor prov on prov.idProveedor = eprod.idProveedor and prov.idEmpresa = eprod.idEmpresa ");
            strSQL.append("left outer join tblUnidad uom1 on prod.umInventario = uom1.IdUnidad ");
            strSQL.append("left outer join tblUnidad uom2 on eprod.IdUnidadMedida = uom2.IdUnidad ");

            strSQL.append("WHERE prod.activo=1 ");// always just active products
            strSQL.append("and prod.codigo is not null and length(prod.codigo) > 0 ");
            strSQL.append("and (?) IN (prod.idProducto, 0)  ");
            if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
                strSQL.append("AND prod.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
            }
            strSQL.append("and (?) in (eprod.idProveedor,0) ");
            strSQL.append("AND Producto LIKE (?) ");
            strSQL.append("AND prod.IdEmpresa = ? ");
            if (filtro.getParaInventario() != null) {
                strSQL.append(" and prod.paraInventario =  " + ((filtro.getParaInventario()) ? "1" : "0") + " ");
            }
            if (filtro.getParaCompra() != null) {
                strSQL.append(" and prod.paraCompra =  " + ((filtro.getParaCompra()) ? "1" : "0") + " ");
            }
            // order by 4 sorts the combined result by the fourth selected column, Producto.
            strSQL.append("order by 4");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // Each half binds id, provider, name and company, in that order, so the same four
            // values are set twice. A null id or provider is bound as 0, which switches that
            // filter off through the (?) IN (col, 0) form.
            pstmt.setInt(parameterIndex++, filtro.getIdProducto() != null ? filtro.getIdProducto() : 0);
            pstmt.setInt(parameterIndex++, filtro.getIdProvedor() != null ? filtro.getIdProvedor() : 0);
            pstmt.setString(parameterIndex++, filtro.getProducto() != null ? "%" + filtro.getProducto() + "%" : "%%");
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());

            pstmt.setInt(parameterIndex++, filtro.getIdProducto() != null ? filtro.getIdProducto() : 0);
            pstmt.setInt(parameterIndex++, filtro.getIdProvedor() != null ? filtro.getIdProvedor() : 0);
            pstmt.setString(parameterIndex++, filtro.getProducto() != null ? "%" + filtro.getProducto() + "%" : "%%");
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            productos = new ArrayList<>();
            while (rs.next()) {

                ProductoVentaVO.ProductoVentaBase productoConsulta = new ProductoVentaVO.ProductoVentaBase(false);

                productoConsulta.setIdProducto(rs.getInt("idProducto"));
                productoConsulta.setClaveProdServ(rs.getString("claveProdServ"));
                productoConsulta.setProducto(rs.getString("Producto"));
                // The first half always selects '' as codigoAlterno, so its rows keep the product
                // code. Rows from the second half use the alternate code unless it is empty.
                if (rs.getString("codigoAlterno").length() <= 0) {
                    productoConsulta.setCodigo(rs.getString("Codigo"));
                } else {
                    productoConsulta.setCodigo(rs.getString("codigoAlterno"));
                }
                productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
                productoConsulta.setDescripcion(rs.getString("descripcion"));

                // Cost and stock are copied only when present. In the second half they are the
                // provider's price and quantity taken from the equivalence row.
                if (rs.getBigDecimal("precioProveedor") != null) {
                    productoConsulta.setCostoBase(rs.getBigDecimal("precioProveedor"));
                }
                if (rs.getBigDecimal("cantidadProveedor") != null) {
                    productoConsulta.setExistencia(rs.getBigDecimal("cantidadProveedor"));
                }

                if (rs.getInt("idTipoProducto") > 0) {
                    TipoProductoTO tipoProdTO = new TipoProductoTO();
                    tipoProdTO.setidTipoProducto(rs.getInt("idTipoProducto"));
                    tipoProdTO.settipoProducto(rs.getString("tipoProducto"));
                    productoConsulta.setTipoProducto(tipoProdTO);
                }

                // When the provider unit differs from the row's own unit, the provider's unit is
                // used. A first-half row, where both columns hold the same unit, therefore always
                // keeps the product unit. A second-half row with inventory unit 3 and provider
                // unit 7 gets unit 7. In both cases the unit name is also stored as its code.
                if (rs.getInt("idUnidad") > 0) {

                    if (rs.getInt("idUnidad") != rs.getInt("idUnidadProveedor")) {

                        UnidadTO unidadTO = new UnidadTO();
                        unidadTO.setidUnidad(rs.getInt("idUnidadProveedor"));
                        unidadTO.setunidad(rs.getString("unidadProveedor"));
                        unidadTO.setCodigo(rs.getString("unidadProveedor"));
                        productoConsulta.setUnidad(unidadTO);

                    } else {
                        UnidadTO unidadTO = new UnidadTO();
                        unidadTO.setidUnidad(rs.getInt("idUnidad"));
                        unidadTO.setunidad(rs.getString("unidad"));
                        unidadTO.setCodigo(rs.getString("unidad"));
                        productoConsulta.setUnidad(unidadTO);
                    }

                }

                productos.add(productoConsulta);
            }

            return productos;

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }

        return productos;
    }

    /**
     * Returns a short product list: active products of the company with a non-empty code, ordered
     * by name (order by 3 is Producto). The name always goes through LIKE, bound as %name% or %%.
     * tieneSustitutos is 1 when a substitution row names the product on either side, and
     * tieneImagen is 1 when imagen is not NULL. The flag filters apply only when true. Returns
     * null if the query fails before the list is created.
     */
    public List<ProductoBase> getProductosBase(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<ProductoBase> productos = null;

        Integer parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("select prod.idProducto, tprod.idTipoProducto, Producto, tipoProducto,  prod.Activo,");
            strSQL.append("uom.unidad, uom.idUnidad, prod.Codigo, prod.codigoBarras, case when s.idProducto > 0 then 1 else 0 end as tieneSustitutos, ");
            strSQL.append("case when prod.imagen is not null then 1 else 0 end as tieneImagen ");
            strSQL.append("from tblProducto prod ");
            strSQL.append("inner join tbltipoproducto tprod on prod.IdTipoProducto = tprod.IdTipoProducto and prod.idEmpresa = tprod.idEmpresa ");
            strSQL.append("left outer join tblUnidad uom on prod.IdUnidad = uom.IdUnidad ");
            strSQL.append("left outer join tblproducto_sustitucion s on (s.idProducto = prod.idProducto or s.idProductoS = prod.idProducto) ");

            strSQL.append("WHERE prod.activo=1 ");// always just active products
            strSQL.append("and prod.codigo is not null and length(prod.codigo) > 0 ");
            strSQL.append("and (?) IN (prod.idProducto, 0) ");
            if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
                strSQL.append("AND prod.idTipoProducto IN (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
            }
            strSQL.append("AND Producto LIKE (?) ");
            strSQL.append("AND prod.IdEmpresa = ? ");

            if (filtro.getParaVenta() != null && filtro.getParaVenta()) {
                strSQL.append(" AND prod.paraVenta =  1 ");
            }

            if (filtro.getParaCampo() != null && filtro.getParaCampo()) {
                strSQL.append(" AND prod.venta_campo =  1 ");
            }

            if (filtro.getParaInventario() != null && filtro.getParaInventario()) {
                strSQL.append(" AND prod.paraInventario =  1 ");
            }

            if (filtro.getParaCompra() != null && filtro.getParaCompra()) {
                strSQL.append(" AND prod.paraCompra =  1 ");
            }

            strSQL.append("order by 3");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // The three values follow the placeholder order: product id (0 for any), name pattern,
            // company.
            pstmt.setInt(parameterIndex++, filtro.getIdProducto() != null ? filtro.getIdProducto() : 0);
            pstmt.setString(parameterIndex++, filtro.getProducto() != null ? "%" + filtro.getProducto() + "%" : "%%");
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            productos = new ArrayList<>();
            while (rs.next()) {
                ProductoBase productoConsulta = new ProductoBase();
                productoConsulta.setIdProducto(rs.getInt("idProducto"));
                productoConsulta.setProducto(rs.getString("Producto"));
                productoConsulta.setCodigo(rs.getString("Codigo"));
                productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
                productoConsulta.setIdTipoProducto(rs.getInt("idTipoProducto"));
                productoConsulta.setTipoProducto(rs.getString("tipoProducto"));
                productoConsulta.setUnidad(rs.getString("unidad"));
                productoConsulta.setTieneSustitutos(rs.getBoolean("tieneSustitutos"));
                productoConsulta.setTieneImagen(rs.getBoolean("tieneImagen"));
                productos.add(productoConsulta);
            }

            return productos;

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }

        return productos;
    }

    /**
     * Reads one product by id, with no company or Activo condition. The loop keeps the last row
     * read, which is the only matching row when ids are unique. Returns null when no row matches
     * or when a SQLException is logged.
     */
    public ProductoBase getProductoBase(int productoId, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ProductoBase producto = null;
        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("select prod.idProducto, tprod.idTipoProducto, Producto, tipoProducto,  prod.Activo,");
            strSQL.append("uom.unidad, uom.idUnidad, prod.Codigo, prod.codigoBarras  ");
            strSQL.append("from tblProducto prod ");
            strSQL.append("inner join tbltipoproducto tprod on prod.IdTipoProducto = tprod.IdTipoProducto and prod.idEmpresa = tprod.idEmpresa ");
            strSQL.append("left outer join tblUnidad uom on prod.IdUnidad = uom.IdUnidad ");
            strSQL.append("WHERE prod.idProducto=? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, productoId);

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            while (rs.next()) {
                ProductoBase productoConsulta = new ProductoBase();
                productoConsulta.setIdProducto(rs.getInt("idProducto"));
                productoConsulta.setProducto(rs.getString("Producto"));
                productoConsulta.setCodigo(rs.getString("Codigo"));
                productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
                productoConsulta.setIdTipoProducto(rs.getInt("idTipoProducto"));
                productoConsulta.setTipoProducto(rs.getString("tipoProducto"));
                productoConsulta.setUnidad(rs.getString("unidad"));
                producto = productoConsulta;
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }

        return producto;
    }

    /**
     * Inserts a new product for the session's company and passes an Auditoria with the product
     * name and Accion.ALTA to AbstractDAO.insert. Optional values that are missing or not positive
     * are bound with setNull and type 0, which is java.sql.Types.NULL, so they are stored as NULL
     * rather than 0 or an empty string.
     */
    @Override
    public ResultadoWS insertProducto(ProductoTO producto, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();

        strSQL.append("INSERT INTO tblProducto ");
        strSQL.append("(idEmpresa, idTipoProducto, claveProdServ, Producto, costoBase, ");
        strSQL.append("IdUnidad, idUnidadAduana, Codigo, fraccionArancelaria, Activo, ");
        strSQL.append("paraVenta, paraCompra, paraInventario, umInventario, codigoBarras, ");
        strSQL.append("descripcion,  idMonedaCompra, idMonedaVenta,tipo,factorConversion, ");
        strSQL.append("idProductoPadre,fraccionado,imagen,peso,marca_id,peso_conversion,venta_campo,paraProduccion,objeto_impuestos )");
        // Activo is written as the literal 1 inside VALUES, so it has no placeholder. The column
        // list, this VALUES list and the binder below must stay in step.
        strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,1, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?,?,?,?,?) ");

        return insert(strSQL.toString(), session, pstmt -> {
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, producto.getidTipoProducto());
            pstmt.setString(parameterIndex++, producto.getClaveProdServ());
            pstmt.setString(parameterIndex++, producto.getproducto());
            pstmt.setBigDecimal(parameterIndex++, producto.getCostoBase());
            pstmt.setInt(parameterIndex++, producto.getIdUnidad());
            // A null or non-positive customs unit is stored as NULL.
            if (producto.getIdUnidadAduana() != null && producto.getIdUnidadAduana() > 0) {
                pstmt.setInt(parameterIndex++, producto.getIdUnidadAduana());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            pstmt.setString(parameterIndex++, producto.getcodigo());
            pstmt.setString(parameterIndex++, producto.getFraccionArancelaria());
            pstmt.setBoolean(parameterIndex++, producto.getParaVenta());
            pstmt.setBoolean(parameterIndex++, producto.getParaCompra());
            pstmt.setBoolean(parameterIndex++, producto.getParaInventario());
            // IdUnidad and umInventario both receive getIdUnidad, so a new product's inventory
            // unit starts out equal to its sales unit.
            pstmt.setInt(parameterIndex++, producto.getIdUnidad());
            if (producto.getCodigoBarras() != null && producto.getCodigoBarras().length() > 0) {
                pstmt.setString(parameterIndex++, producto.getCodigoBarras());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            if (producto.getDescripcion() != null && producto.getDescripcion().length() > 0) {
                pstmt.setString(parameterIndex++, producto.getDescripcion());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            if (producto.getMonedaCompra() != null) {
                pstmt.setInt(parameterIndex++, producto.getMonedaCompra().getId());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            if (producto.getMonedaVenta() != null) {
                pstmt.setInt(parameterIndex++, producto.getMonedaVenta().getId());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            // getTipo must not be null here; its getId is written directly into tipo.
            pstmt.setInt(parameterIndex++, producto.getTipo().getId());

            if (producto.getFactorConversion() != null) {
                pstmt.setBigDecimal(parameterIndex++, producto.getFactorConversion());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            // A parent id of 0 or less stores NULL. The idProductoPadre IS NULL filters elsewhere
            // in this class treat such a product as one that is not a presentation.
            if (producto.getIdProductoPadre() > 0) {
                pstmt.setInt(parameterIndex++, producto.getIdProductoPadre());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            pstmt.setBoolean(parameterIndex++, producto.isFraccionado());
            pstmt.setString(parameterIndex++, producto.getImagen());
            pstmt.setBigDecimal(parameterIndex++, producto.getPeso());
            pstmt.setInt(parameterIndex++, producto.getMarcaId());
            pstmt.setBigDecimal(parameterIndex++, producto.getFactorPeso());
            pstmt.setBoolean(parameterIndex++, producto.isParaCampo());
            pstmt.setBoolean(parameterIndex++, producto.isParaProduccion());
            if (producto.getObjetoDeImpuesto() != null) {
                // The last value is bound without incrementing parameterIndex, because nothing
                // follows it.
                pstmt.setInt(parameterIndex, producto.getObjetoDeImpuesto().getId());
            } else {
                pstmt.setNull(parameterIndex, 0);
            }
        }, new Auditoria(Submodulo.PRODUCTOS, producto.getproducto(), Accion.ALTA));
    }

    /**
     * Overwrites every editable column of one product, selected by id, and records Accion.CAMBIO
     * with the product id and name. Activo and idEmpresa are not part of the SET list. Unlike
     * insertProducto, a null cost base is written as 0 and a null conversion factor as 1.
     */
    @Override
    public ResultadoWS updateProducto(ProductoTO producto, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();

        strSQL.append("UPDATE tblProducto SET ");
        strSQL.append("idTipoProducto=?, claveProdServ=?, Producto=?, ");
        strSQL.append("IdUnidad=?, idUnidadAduana=?, Codigo=?, fraccionArancelaria=?, paraVenta = ?, ");
        strSQL.append("paraCompra = ?, paraInventario = ?, umInventario = ?, ");
        strSQL.append("codigoBarras = ?, descripcion=?, idMonedaCompra=?, ");
        strSQL.append("idMonedaVenta=?, costoBase=?,tipo=?,factorConversion=?, ");
        strSQL.append("fraccionado=? ,imagen=?,peso=?,marca_id=?,peso_conversion=?,venta_campo=?,paraProduccion=?,objeto_impuestos=? ");
        strSQL.append(" WHERE idProducto=? ");

        return update(strSQL.toString(), session, pstmt -> {
            int parameterIndex = 1;
            pstmt.setInt(parameterIndex++, producto.getidTipoProducto());
            pstmt.setString(parameterIndex++, producto.getClaveProdServ());
            pstmt.setString(parameterIndex++, producto.getproducto());
            pstmt.setInt(parameterIndex++, producto.getIdUnidad());
            if (producto.getIdUnidadAduana() != null && producto.getIdUnidadAduana() > 0) {
                pstmt.setInt(parameterIndex++, producto.getIdUnidadAduana());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            pstmt.setString(parameterIndex++, producto.getcodigo());
            pstmt.setString(parameterIndex++, producto.getFraccionArancelaria());
            pstmt.setBoolean(parameterIndex++, producto.getParaVenta());
            pstmt.setBoolean(parameterIndex++, producto.getParaCompra());
            pstmt.setBoolean(parameterIndex++, producto.getParaInventario());
            // As on insert, umInventario is overwritten with the sales unit id on every update.
            pstmt.setInt(parameterIndex++, producto.getIdUnidad());
            if (producto.getCodigoBarras() != null && producto.getCodigoBarras().length() > 0) {
                pstmt.setString(parameterIndex++, producto.getCodigoBarras());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            if (producto.getDescripcion() != null && producto.getDescripcion().length() > 0) {
                pstmt.setString(parameterIndex++, producto.getDescripcion());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            if (producto.getMonedaCompra() != null) {
                pstmt.setInt(parameterIndex++, producto.getMonedaCompra().getId());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            if (producto.getMonedaVenta() != null) {
                pstmt.setInt(parameterIndex++, producto.getMonedaVenta().getId());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            // The defaults are set on the ProductoTO itself before binding. A caller whose
            // costoBase or factorConversion was null sees 0 or 1 in the object afterwards.
            if (producto.getCostoBase() == null) {
                producto.setCostoBase(BigDecimal.ZERO);
            }
            pstmt.setBigDecimal(parameterIndex++, producto.getCostoBase());
            pstmt.setInt(parameterIndex++, producto.getTipo().getId());
            if (producto.getFactorConversion() == null) {
                producto.setFactorConversion(BigDecimal.ONE);
            }
            pstmt.setBigDecimal(parameterIndex++, producto.getFactorConversion());
            pstmt.setBoolean(parameterIndex++, producto.isFraccionado());
            pstmt.setString(parameterIndex++, producto.getImagen());
            pstmt.setBigDecimal(parameterIndex++, producto.getPeso());
            pstmt.setInt(parameterIndex++, producto.getMarcaId());
            pstmt.setBigDecimal(parameterIndex++, producto.getFactorPeso());
            pstmt.setBoolean(parameterIndex++, producto.isParaCampo());
            pstmt.setBoolean(parameterIndex++, producto.isParaProduccion());
            if (producto.getObjetoDeImpuesto() != null) {
                pstmt.setInt(parameterIndex++, producto.getObjetoDeImpuesto().getId());
            } else {
                pstmt.setNull(parameterIndex++, 0);
            }
            // The product id fills the final placeholder, after the 26 SET values.
            pstmt.setInt(parameterIndex, producto.getidProducto());
        }, new Auditoria(Submodulo.PRODUCTOS, new AbstractMap.SimpleEntry(producto.getId(), producto.getproducto()), Accion.CAMBIO));
    }

    /**
     * Marks a product inactive by setting Activo to 0. The product is first read through
     * getProductoById, and its name is used in the Auditoria entry with Accion.BAJA, so the name
     * logged is the one the row held before the change.
     */
    @Override
    public ResultadoWS deleteProductoById(int idProducto, DBSessionTO session) {
        ProductoTO to = getProductoById(idProducto, session);
        String sql = "UPDATE tblProducto SET Activo = 0 WHERE IdProducto = ? ";
        return update(sql, session, pstmt -> {
            pstmt.setInt(1, idProducto);
        }, new Auditoria(Submodulo.PRODUCTOS, new AbstractMap.SimpleEntry(idProducto, to.getproducto()), Accion.BAJA));
    }

    /**
     * Reverses deleteProductoById by setting Activo to 1. The change is recorded as Accion.CAMBIO,
     * with the id and the name read beforehand.
     */
    public ResultadoWS activarProductoById(int idProducto, DBSessionTO session) {
        ProductoTO to = getProductoById(idProducto, session);
        String sql = "UPDATE tblProducto SET Activo = 1 WHERE IdProducto = ? ";
        return update(sql, session, pstmt -> {
            pstmt.setInt(1, idProducto);
        }, new Auditoria(Submodulo.PRODUCTOS, new AbstractMap.SimpleEntry(idProducto, to.getproducto()), Accion.CAMBIO));
    }

    /**
     * Deactivates every presentation of a parent product except the ids in skip, and records no
     * audit entry. The skip ids are joined into the SQL text: parent 7 with skip [3, 5] gives
     * WHERE idProductoPadre = ? AND idProducto NOT IN (3,5). A null or empty skip deactivates all
     * presentations of that parent.
     */
    public ResultadoWS deleteProductoByPadre(int idProductoPadre, List<Integer> skip, DBSessionTO session) {

        // The trailing space after the placeholder keeps the optional AND clause apart from it
        // when the two strings are joined.
        String sql = "UPDATE tblProducto SET Activo = 0 WHERE idProductoPadre = ? ";
        if (skip != null && skip.size() > 0) {
            sql += "AND idProducto NOT IN (" + skip.stream().map(String::valueOf).collect(Collectors.joining(",")) + ")";
        }
        return update(sql, getConnection(session), pstmt -> {
            pstmt.setInt(1, idProductoPadre);
        });
    }

    /**
     * Counts every row in tblproducto; the query has no company or Activo condition. Returns 0
     * when the query throws. It also returns 0 when closing the statement or the connection
     * throws, because a return inside finally replaces the value already being returned.
     */
    public int count(DBSessionTO dbSessionTO) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int size;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT COUNT(idproducto) FROM tblproducto");

            conn = getConnection(dbSessionTO);
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            // The result set is advanced only once, since a COUNT without GROUP BY yields exactly
            // one row.
            rs.next();
            log.info(pstmt.toString());
            size = rs.getInt(1);

            return size;
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + pstmt.toString(), e);
                return 0;
            }
        }

        return 0;
    }

    /**
     * Reads one product of the session's company, with both unit names. It maps the same fields as
     * getProductosById plus the description. With no Activo condition, inactive products are found
     * too, which lets the activate and deactivate methods read the name for their audit entries.
     */
    @Override
    public ProductoTO getProductoById(int idProducto, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();

        strSQL.append("SELECT p.idProducto, p.idTipoProducto, p.claveProdServ, p.Producto, TipoProducto, ");
        strSQL.append("p.Activo, p.IdUnidad, p.idUnidadAduana, u.unidad, p.fraccionArancelaria, ");
        strSQL.append("p.Codigo, p.paraVenta, p.paraCompra, p.paraInventario,p.paraProduccion, ");
        strSQL.append("umi.unidad unidadInventario, p.umInventario,fraccionado,imagen,peso,marca_id,peso_conversion,venta_campo, ");
        strSQL.append("p.codigoBarras, p.descripcion, p.costoBase, p.idMonedaCompra, p.idMonedaVenta,p.tipo,factorConversion,p.idProductoPadre,objeto_impuestos ");
        strSQL.append("FROM tblProducto p INNER JOIN tblTipoProducto tp ON p.IdTipoProducto = tp.IdTipoProducto ");
        strSQL.append("LEFT JOIN tblUnidad u ON u.IdUnidad = p.IdUnidad ");
        strSQL.append("LEFT JOIN tblUnidad umi ON umi.IdUnidad = p.umInventario ");
        strSQL.append("WHERE idProducto=? ");
        strSQL.append("AND p.IdEmpresa = ? ");

        return get(strSQL.toString(), getConnection(session), pstmt -> {
            pstmt.setInt(1, idProducto);
            pstmt.setInt(2, session.getIdEmpresa());
        }, rs -> {
            ProductoTO consulta = new ProductoTO();
            consulta.setidProducto(rs.getInt("idProducto"));
            consulta.setidTipoProducto(rs.getInt("idTipoProducto"));
            consulta.setcodigo(rs.getString("codigo"));

            consulta.setproducto(rs.getString("Producto"));
            consulta.settipoProducto(rs.getString("TipoProducto"));
            consulta.setActivo(rs.getInt("Activo") == 1 ? true : false);
            consulta.setIdUnidad(rs.getInt("IdUnidad"));
            consulta.setIdUnidadAduana(rs.getInt("idUnidadAduana"));
            consulta.setunidad(rs.getString("Unidad"));
            consulta.setcodigo(rs.getString("Codigo"));
            consulta.setFraccionArancelaria(rs.getString("fraccionArancelaria"));
            consulta.setParaVenta(rs.getBoolean("paraVenta"));
            consulta.setParaCompra(rs.getBoolean("paraCompra"));
            consulta.setParaInventario(rs.getBoolean("paraInventario"));
            consulta.setClaveProdServ(rs.getString("claveProdServ"));
            consulta.setCodigoBarras(rs.getString("codigoBarras"));
            consulta.setDescripcion(rs.getString("descripcion"));
            consulta.setMonedaCompra(Moneda.fromInt(rs.getInt("idMonedaCompra")));
            consulta.setMonedaVenta(Moneda.fromInt(rs.getInt("idMonedaVenta")));
            consulta.setCostoBase(rs.getBigDecimal("costoBase"));
            consulta.setFactorConversion(rs.getBigDecimal("factorConversion"));
            consulta.setTipo(TipoProducto.values()[rs.getInt("tipo") - 1]);
            consulta.setIdProductoPadre(rs.getInt("idProductoPadre"));
            consulta.setFraccionado(rs.getBoolean("fraccionado"));
            consulta.setImagen(rs.getString("imagen"));
            consulta.setPeso(rs.getBigDecimal("peso"));
            consulta.setMarcaId(rs.getInt("marca_id"));
            consulta.setFactorPeso(rs.getBigDecimal("peso_conversion"));
            consulta.setParaCampo(rs.getBoolean("venta_campo"));
            consulta.setParaProduccion(rs.getBoolean("paraProduccion"));
            consulta.setObjetoDeImpuesto(ObjetoDeImpuesto.fromId(rs.getInt("objeto_impuestos")));
            return consulta;
        });
    }

    /**
     * Produces CSV rows for active products whose type is active and whose type name is not 'NO
     * CLASIFICADO'. Three subqueries each look for a tax row with idTipoImpuesto 2 whose
     * description matches one IVA label, and GROUP BY p.idProducto keeps one row per product. The
     * price is read as text. Returns null if the query fails before the list is created.
     */
    @Override
    public ArrayList<ProductoCSV> getProductosConTraslados(DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ProductoCSV producto = null;
        ArrayList<ProductoCSV> productos = null;
        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT p.idProducto, p.codigo, p.Producto, p.precio, tp.TipoProducto, cp.clave, u.codigo AS codigoUnidad, p.activo, p.fraccionArancelaria, ");
            strSQL.append("iva16.idImpuesto AS iva16 , iva0.idImpuesto AS iva0, ivaEx.idImpuesto AS ivaEx ");
            strSQL.append("FROM tblproducto p ");
            strSQL.append("LEFT JOIN tbltipoproducto tp ON tp.IdTipoProducto = p.idTipoProducto ");
            strSQL.append("LEFT JOIN tblcsclaveprodserv cp ON cp.Clave = p.claveProdServ ");
            strSQL.append("LEFT JOIN tblunidad u ON u.idUnidad = p.idUnidad ");
            strSQL.append("LEFT JOIN ");
            strSQL.append("(SELECT pi.idProducto, pi.idImpuesto FROM tblproductoimpuesto pi ");
            strSQL.append("JOIN tblimpuesto i ON i.idImpuesto = pi.idImpuesto ");
            strSQL.append("WHERE i.descripcion = 'IVA 16%' AND i.idTipoImpuesto = 2) iva16 ON iva16.idProducto = p.idProducto ");
            strSQL.append("LEFT JOIN  ");
            strSQL.append("(SELECT pi.idProducto, pi.idImpuesto FROM tblproductoimpuesto pi ");
            strSQL.append("JOIN tblimpuesto i ON i.idImpuesto = pi.idImpuesto ");
            strSQL.append("WHERE i.descripcion = 'IVA Tasa Cero' AND i.idTipoImpuesto = 2) iva0 ON iva0.idProducto = p.idProducto ");
            strSQL.append("LEFT JOIN  ");
            strSQL.append("(SELECT pi.idProducto, pi.idImpuesto FROM tblproductoimpuesto pi ");
            strSQL.append("JOIN tblimpuesto i ON i.idImpuesto = pi.idImpuesto ");
            strSQL.append("WHERE i.descripcion = 'IVA Exento' AND i.idTipoImpuesto = 2 ");
            strSQL.append(") ivaEx ON ivaEx.idProducto = p.idProducto ");
            strSQL.append("WHERE p.activo = 1 AND p.idEmpresa = ? AND tp.tipoProducto != 'NO CLASIFICADO' AND tp.activo = 1 GROUP BY p.idProducto ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(1, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            productos = new ArrayList<>();
            while (rs.next()) {
                producto = new ProductoCSV();
                producto.setIdProducto(rs.getInt("idProducto"));
                producto.setClaveProductoServicio(rs.getString("clave"));
                producto.setCodigo(rs.getString("codigo"));
                producto.setProducto(rs.getString("Producto"));
                producto.setFraccionArancelaria(rs.getString("fraccionArancelaria"));

                // An unmatched LEFT JOIN leaves NULL, which getInt reads as 0. The > 0 tests
                // therefore turn a found tax into Si and a missing one into an empty string.
                Integer iva16 = rs.getInt("iva16");
                Integer iva0 = rs.getInt("iva0");
                Integer ivaEx = rs.getInt("ivaEx");

                producto.setIva0(iva0 > 0 ? "Si" : "");
                producto.setIva16(iva16 > 0 ? "Si" : "");
                producto.setIvaExento(ivaEx > 0 ? "Si" : "");

                producto.setPrecio(rs.getString("precio"));
                producto.setTipoProducto(rs.getString("tipoProducto"));
                producto.setUnidad(rs.getString("codigoUnidad"));

                productos.add(producto);
            }

            return productos;
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }

        return productos;

    }

    /**
     * Deactivates every product whose type is in the list that TiposHelper.getFiltroTipoProducto
     * returns for the given type, and records no audit entry.
     */
    @Override
    public ResultadoWS desactivarProductosByIdTipoProducto(int idTipoProducto, DBSessionTO session) {
        String strSQL = "UPDATE tblProducto SET Activo = 0 WHERE idTipoProducto in ( " + TiposHelper.getFiltroTipoProducto(idTipoProducto, session) + ") ";
        // the id list is already part of the SQL; there is nothing to bind
        return update(strSQL, getConnection(session), pstmt -> {
        });
    }

    /**
     * Sets a product's cost base by id. A null cost returns a ResultadoWS with the message Sin
     * cambio and never touches the database. A cost of zero is written as 0.
     */
    public ResultadoWS updateCosto(int idProducto, BigDecimal costoNuevo, DBSessionTO session) {
        if (costoNuevo == null) {
            return new ResultadoWS(1, 0, "Sin cambio");
        }
        String strSQL = "UPDATE tblProducto SET costoBase = ? WHERE idProducto = ? ";
        return update(strSQL, getConnection(session), pstmt -> {
            pstmt.setBigDecimal(1, costoNuevo);
            pstmt.setInt(2, idProducto);
        });
    }

    /**
     * Searches sellable products for a sales screen, reading stock and a location name for one
     * warehouse and lowering each product's cost base through purchase policies. The warehouse id
     * is written into two subqueries. Rows are grouped by product and sorted by name, and NULL
     * cost or stock becomes 0 in the result.
     */
    public List<ProductoVentaVO.ProductoVentaBase> getProductosVentaBySearch(FiltroBusquedaProductoVO producto, Integer idAlmacen,
                                                                           PoliticasEngine engine, PoliticasCompra ppc, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();

        strSQL.append("SELECT p.idProducto, p.claveProdServ, p.Producto, codigoBarras, p.descripcion, ");
        strSQL.append("p.descripcion, p.codigo, p.costoBase, fraccionado,imagen, paraInventario,venta_campo, ");
        strSQL.append("p.idTipoProducto, tp.tipoProducto, p.idProductoPadre, p.objeto_impuestos, ");
        strSQL.append("p.idUnidad, u.codigo as ucodigo, u.Unidad,  ");
        strSQL.append("p.idMonedaVenta, m.moneda, m.descripcion as mdescripcion, m.sufijo, m.decimales, m.simbolo, ");
        strSQL.append("ex.existencia, loc.nombre, group_concat(pprod.idProveedor) as proveedores ");
        strSQL.append("FROM tblProducto p ");
        strSQL.append("INNER JOIN tblTipoProducto tp ON p.IdTipoProducto = tp.IdTipoProducto ");
        // The provider join adds one row per provider. GROUP BY p.idProducto folds them back into
        // one row, and group_concat keeps the provider ids for the policy step.
        strSQL.append("left outer join tblproveedorproducto pprod on p.idProducto = pprod.idProducto ");
        strSQL.append("LEFT JOIN tblUnidad u ON u.IdUnidad = p.IdUnidad ");
        strSQL.append("LEFT JOIN tblMoneda m ON m.idMoneda = p.idMonedaVenta ");

        strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado ");
        strSQL.append("from tblExistencia where idAlmacen = ").append(idAlmacen).append(" group by idEmpresa, idProducto having sum(stock) > 0) ex ");
        strSQL.append("on p.idProducto = ex.idProducto and p.idEmpresa = ex.idEmpresa ");

        // loc pairs each product with the names of its locations in the same warehouse. A product
        // with several locations gets several joined rows, which the GROUP BY reduces to one row
        // per product.
        strSQL.append("left outer join (select ubp.producto_id, ub.nombre from ubicaciones ub, ubicaciones_productos ubp ");
        strSQL.append("WHERE ub.almacen_id = ").append(idAlmacen).append(" and ");
        strSQL.append("ub.almacen_id = ubp.almacen_id and ub.id = ubp.ubicacion_id) loc ");
        strSQL.append("on loc.producto_id = p.idProducto ");

        strSQL.append("WHERE p.activo=1 "); // always just active products
        strSQL.append("AND (?) IN (p.idProducto, 0) ");
        if (producto.getIdTipoProducto() != null && producto.getIdTipoProducto() > 0) {
            strSQL.append("AND p.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(producto.getIdTipoProducto(), session) + ") ");
        }
        if (producto.getProducto() != null && producto.getProducto().length() > 0) {
            strSQL.append("AND p.Producto LIKE (?) ");
        }
        if (producto.getCodigo() != null && producto.getCodigo().length() > 0) {
            strSQL.append("AND p.codigo LIKE (?) ");
        }
        if (producto.getClaveProdServ() != null && producto.getClaveProdServ().length() > 0) {
            strSQL.append("AND p.claveProdServ LIKE (?) ");
        }
        if (producto.getCodigoBarras() != null && producto.getCodigoBarras().length() > 0) {
            strSQL.append("AND p.codigoBarras LIKE (?) ");
        }
        if (producto.getBusquedaCompuesta() != null && producto.getBusquedaCompuesta().length() > 0) {
            strSQL.append("AND (");
            if (producto.isBusquedaCompuestaConProducto()) {
                strSQL.append("LOWER(p.Producto) LIKE LOWER(?) OR ");
            }
            strSQL.append("LOWER(p.codigo) LIKE LOWER(?) OR p.codigoBarras LIKE (?)) ");
        }

        // With isConExistencias false, the test reduces to paraVenta = 1 for products whose
        // inventory flag is 0 or 1. With it true, an inventoried product with no stock row has a
        // NULL ex.existencia, fails the > 0 comparison and is dropped, while non-inventoried
        // products still pass.
        strSQL.append("AND ((paraVenta = 1 and paraInventario = 1 " + (producto.isConExistencias() ? "and ex.existencia >0" : "") + ") OR (paraventa=1 AND paraInventario = 0)) ");
        strSQL.append("AND p.IdEmpresa = ? ");
        strSQL.append("GROUP BY p.idProducto ");

        strSQL.append("ORDER BY p.producto ");

        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            int parameterIndex = 1;
            // A null product id is bound as 0, which switches the id filter off.
            pstmt.setInt(parameterIndex++, producto.getIdProducto() != null ? producto.getIdProducto() : 0);
            if (producto.getProducto() != null && producto.getProducto().length() > 0) {
                pstmt.setString(parameterIndex++, "%" + producto.getProducto() + "%");
            }
            if (producto.getCodigo() != null && producto.getCodigo().length() > 0) {
                if (producto.isCodigoExacto()) {
                    pstmt.setString(parameterIndex++, producto.getCodigo());
                } else {
                    pstmt.setString(parameterIndex++, "%" + producto.getCodigo() + "%");
                }
            }
            if (producto.getClaveProdServ() != null && producto.getClaveProdServ().length() > 0) {
                pstmt.setString(parameterIndex++, producto.getClaveProdServ() != null ? "%" + producto.getClaveProdServ() + "%" : "%%");
            }
            if (producto.getCodigoBarras() != null && producto.getCodigoBarras().length() > 0) {
                // The barcode is bound as given here, without the isCodigoExacto choice that the
                // code uses.
                pstmt.setString(parameterIndex++, producto.getCodigoBarras());
            }
            if (producto.getBusquedaCompuesta() != null && producto.getBusquedaCompuesta().length() > 0) {
                if (producto.isBusquedaCompuestaConProducto()) {
                    // The compound-search value is also lowercased in Java. The name term gets %
                    // wildcards, the code term is bound lowercased and whole, and the barcode term
                    // is bound unchanged.
                    pstmt.setString(parameterIndex++, String.format("%%%s%%", producto.getBusquedaCompuesta().toLowerCase()));
                }
                pstmt.setString(parameterIndex++, producto.getBusquedaCompuesta().toLowerCase());
                pstmt.setString(parameterIndex++, producto.getBusquedaCompuesta());
            }
            pstmt.setInt(parameterIndex, session.getIdEmpresa());
        }, rs -> {
            ProductoVentaVO.ProductoVentaBase productoConsulta = new ProductoVentaVO.ProductoVentaBase(true);
            productoConsulta.setIdProducto(rs.getInt("idProducto"));
            productoConsulta.setClaveProdServ(rs.getString("claveProdServ"));
            productoConsulta.setProducto(rs.getString("Producto"));
            productoConsulta.setCodigo(rs.getString("Codigo"));
            productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
            productoConsulta.setDescripcion(rs.getString("descripcion"));
            productoConsulta.setFraccionado(rs.getBoolean("fraccionado"));
            productoConsulta.setImagen(rs.getString("imagen"));
            productoConsulta.setParaCampo(rs.getBoolean("venta_campo"));
            productoConsulta.setInventariable(rs.getBoolean("paraInventario"));
            // proveedores is the comma-separated list of provider ids from group_concat. For each
            // id, the caller's PoliticasCompra is pointed at that provider and the engine is given
            // the current lowest cost; a result not above it replaces it. With base 100, provider
            // A giving 90, and provider B giving 95 from 90, the cost ends at 90. After the call,
            // ppc still holds the last provider id processed.
            if (rs.getBigDecimal("costoBase") != null) {
                BigDecimal costoBase = rs.getBigDecimal("costoBase");
                if (rs.getString("proveedores") != null && rs.getString("proveedores").length() > 0) {
                    String[] keySplit = rs.getString("proveedores").split(",");
                    for (String key : keySplit) {
                        ppc.setIdProveedor(Integer.parseInt(key));
                        BigDecimal costoCDcto = engine.aplicaPoliticasCompra(ppc, costoBase, rs.getInt("idTipoProducto"), rs.getInt("idProducto"));
                        if (costoCDcto.compareTo(costoBase) <= 0) {
                            costoBase = costoCDcto;
                        }
                    }
                }
                productoConsulta.setCostoBase(costoBase);
            } else {
                productoConsulta.setCostoBase(BigDecimal.ZERO);
            }
            if (rs.getBigDecimal("existencia") != null) {
                productoConsulta.setExistencia(rs.getBigDecimal("existencia"));
            } else {
                productoConsulta.setExistencia(BigDecimal.ZERO);
            }
            if (rs.getInt("idTipoProducto") > 0) {
                TipoProductoTO tipoProdTO = new TipoProductoTO();
                tipoProdTO.setidTipoProducto(rs.getInt("idTipoProducto"));
                tipoProdTO.settipoProducto(rs.getString("tipoProducto"));
                productoConsulta.setTipoProducto(tipoProdTO);
            }
            productoConsulta.setIdProductoPadre(rs.getInt("idProductoPadre"));
            productoConsulta.setObjetoDeImpuesto(ObjetoDeImpuesto.fromId(rs.getInt("objeto_impuestos")));
            // The value is read by the label loc.nombre and is NULL when the product has no
            // location in this warehouse.
            productoConsulta.setUbicacion(rs.getString("loc.nombre"));

            if (rs.getInt("idUnidad") > 0) {
                UnidadTO unidadTO = new UnidadTO();
                unidadTO.setidUnidad(rs.getInt("idUnidad"));
                unidadTO.setunidad(rs.getString("unidad"));
                unidadTO.setCodigo(rs.getString("ucodigo"));
                productoConsulta.setUnidad(unidadTO);
            }

            if (rs.getInt("idMonedaVenta") > 0) {
                MonedaTO monedaTO = new MonedaTO();
                monedaTO.setidMoneda(rs.getInt("idMonedaVenta"));
                monedaTO.setmoneda(rs.getString("moneda"));
                monedaTO.setdescripcion(rs.getString("mdescripcion"));
                monedaTO.setSufijo(rs.getString("sufijo"));
                monedaTO.setDecimales(rs.getInt("decimales"));
                monedaTO.setsimbolo(rs.getString("simbolo"));
                productoConsulta.setMoneda(monedaTO);
            }
            return productoConsulta;
        });
    }

    /**
     * Catalog search that can include a price, inactive rows and presentations. Each optional
     * predicate and its binding sit under the same condition. The binder must follow the append
     * order: product id, name tokens, code, barcode, key, compound search, brand, provider,
     * company. With isIncluirPrecio, the default list's margin and the product's entry on that
     * same list are joined and a price is computed per row. Without it, those columns are neither
     * selected nor read.
     */
    public List<ProductoCatalogoVO> getProductosCatalogoBySearch(FiltroBusquedaProductoVO producto, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();

        strSQL.append("SELECT p.idProducto, p.claveProdServ, p.Producto, codigoBarras, p.descripcion, ");
        strSQL.append("p.descripcion, p.codigo, p.costoBase, fraccionado,imagen,peso,marca_id,venta_campo,p.activo, ");
        strSQL.append("p.idTipoProducto, tp.tipoProducto, ma.nombre as marca, ");
        strSQL.append("p.idUnidad, u.codigo as ucodigo, u.Unidad,  ");
        strSQL.append("p.idMonedaVenta, m.moneda, m.descripcion as mdescripcion, m.sufijo, m.decimales, m.simbolo ");
        if (producto.isIncluirPrecio()) {
            strSQL.append(", l.idTipoMargen,l.margen,lp.idTipoMargen,lp.margen ");
        }
        strSQL.append("FROM tblProducto p ");
        strSQL.append("INNER JOIN tblTipoProducto tp ON p.IdTipoProducto = tp.IdTipoProducto ");
        strSQL.append("LEFT JOIN tblUnidad u ON u.IdUnidad = p.IdUnidad ");
        strSQL.append("LEFT JOIN tblMoneda m ON m.idMoneda = p.idMonedaVenta ");
        strSQL.append("LEFT JOIN tblmarcaproducto ma ON ma.id = p.marca_id ");
        if (producto.isIncluirPrecio()) {
            // Here lp is limited to the default list l, whereas in getProductosExportacion lp
            // takes any active list of the product.
            strSQL.append("LEFT JOIN (select idListaPrecio,idTipoMargen,margen from tbllistaprecio where listaDefault=true and activo=true limit 1) as l on 1=1 ");
            strSQL.append("LEFT JOIN tbllistaprecioproducto lp on p.IdProducto = lp.idProducto and lp.activo=true and lp.idListaPrecio = l.idListaPrecio ");
        }
        if (producto.getIdProvedor() != null && producto.getIdProvedor() > 0) {
            strSQL.append("left join tblproveedorproducto ppr on p.IdProducto = ppr.idProducto ");
        }
        // WHERE 1>0 is always true. It only gives every later condition a leading AND.
        strSQL.append("WHERE 1>0 ");
        if (!producto.isIncluirInactivos()) {
            strSQL.append("AND p.activo=1 ");
        }

        if (producto.getIdProducto() != null && producto.getIdProducto() > 0) {
            strSQL.append("AND (?) IN (p.idProducto, 0) ");
        }
        if (producto.getIdTipoProducto() != null && producto.getIdTipoProducto() > 0) {
            strSQL.append("AND p.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(producto.getIdTipoProducto(), session) + ") ");
        }
        // The name filter splits on + and requires every piece. tornillo+acero+ loses its trailing
        // +, giving the tokens tornillo and acero: two LIKE terms joined by AND and bound as
        // %tornillo% and %acero%. The binder repeats the same trimming and split, so the number of
        // values matches the number of placeholders.
        if (producto.getProducto() != null && producto.getProducto().length() > 0) {
            String busquedaCompuesta = producto.getProducto();
            if (busquedaCompuesta.endsWith("+")) {
                busquedaCompuesta = busquedaCompuesta.substring(0, busquedaCompuesta.length() - 1);
            }
            String[] tokens = busquedaCompuesta.split("\\+");

            strSQL.append("AND (");
            for (int i = 0; i < tokens.length; i++) {
                strSQL.append(" LOWER(p.Producto) LIKE LOWER(?) ");
                if (i < tokens.length - 1) {
                    strSQL.append(" AND ");
                }
            }
            strSQL.append(") ");
        }
        if (producto.getCodigo() != null && producto.getCodigo().length() > 0) {
            strSQL.append("AND p.codigo LIKE (?) ");
        }
        if (producto.getCodigoBarras() != null && producto.getCodigoBarras().length() > 0) {
            strSQL.append("AND p.codigoBarras LIKE (?) ");
        }
        if (producto.getClaveProdServ() != null && producto.getClaveProdServ().length() > 0) {
            strSQL.append("AND claveProdServ LIKE (?) ");
        }
        if (producto.getBusquedaCompuesta() != null && producto.getBusquedaCompuesta().length() > 0) {
            strSQL.append("AND (");
            if (producto.isBusquedaCompuestaConProducto()) {
                strSQL.append("LOWER(p.Producto) LIKE LOWER(?) OR ");
            }
            strSQL.append("LOWER(p.codigo) LIKE LOWER(?) OR p.codigoBarras LIKE (?)) ");
        }
        if (producto.getParaCompra() != null && producto.getParaCompra()) {
            strSQL.append("AND paraCompra = 1 ");
        }
        if (producto.getParaVenta() != null && producto.getParaVenta()) {
            strSQL.append("AND paraVenta = 1 ");
        }
        if (producto.getParaInventario() != null && producto.getParaInventario()) {
            strSQL.append("AND paraInventario = 1 ");
        }
        if (producto.getParaProduccion() != null && producto.getParaProduccion()) {
            strSQL.append("AND paraProduccion = 1 ");
        }
        if (producto.getParaCampo() != null && producto.getParaCampo()) {
            strSQL.append("AND venta_campo = 1 ");
        }
        if (!producto.isIncluirPresentaciones()) {
            strSQL.append("AND idProductoPadre IS NULL ");
        }
        if (producto.getMarcaComercialId() != null && producto.getMarcaComercialId() > 0) {
            strSQL.append("AND marca_id=? ");
        }
        if (producto.getIdProvedor() != null && producto.getIdProvedor() > 0) {
            strSQL.append("AND ppr.idProveedor=? ");
        }
        strSQL.append("AND p.IdEmpresa = ? ");

        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            int parameterIndex = 1;
            if (producto.getIdProducto() != null && producto.getIdProducto() > 0) {
                pstmt.setInt(parameterIndex++, producto.getIdProducto());
            }
            if (producto.getProducto() != null && producto.getProducto().length() > 0) {
                String busquedaCompuesta = producto.getProducto();
                if (busquedaCompuesta.endsWith("+")) {
                    busquedaCompuesta = busquedaCompuesta.substring(0, busquedaCompuesta.length() - 1);
                }
                String[] tokens = busquedaCompuesta.split("\\+");

                for (int i = 0; i < tokens.length; i++) {
                    pstmt.setString(parameterIndex++, String.format("%%%s%%", tokens[i]));
                }
            }
            if (producto.getCodigo() != null && producto.getCodigo().length() > 0) {
                if (producto.isCodigoExacto()) {
                    pstmt.setString(parameterIndex++, producto.getCodigo());
                } else {
                    pstmt.setString(parameterIndex++, "%" + producto.getCodigo() + "%");
                }
            }
            if (producto.getCodigoBarras() != null && producto.getCodigoBarras().length() > 0) {
                if (producto.isCodigoExacto()) {
                    pstmt.setString(parameterIndex++, producto.getCodigoBarras());
                } else {
                    pstmt.setString(parameterIndex++, "%" + producto.getCodigoBarras() + "%");
                }
            }
            if (producto.getClaveProdServ() != null && producto.getClaveProdServ().length() > 0) {
                pstmt.setString(parameterIndex++, producto.getClaveProdServ() != null ? "%" + producto.getClaveProdServ() + "%" : "%%");
            }
            if (producto.getBusquedaCompuesta() != null && producto.getBusquedaCompuesta().length() > 0) {
                if (producto.isBusquedaCompuestaConProducto()) {
                    pstmt.setString(parameterIndex++, String.format("%%%s%%", producto.getBusquedaCompuesta()));
                }
                pstmt.setString(parameterIndex++, producto.getBusquedaCompuesta());
                pstmt.setString(parameterIndex++, producto.getBusquedaCompuesta());
            }
            if (producto.getMarcaComercialId() != null && producto.getMarcaComercialId() > 0) {
                pstmt.setInt(parameterIndex++, producto.getMarcaComercialId());
            }
            if (producto.getIdProvedor() != null && producto.getIdProvedor() > 0) {
                pstmt.setInt(parameterIndex++, producto.getIdProvedor());
            }
            pstmt.setInt(parameterIndex, session.getIdEmpresa());
        }, rs -> {
            ProductoCatalogoVO consulta = new ProductoCatalogoVO();
            consulta.setIdProducto(rs.getInt("idProducto"));

            consulta.setClaveProdServ(rs.getString("claveProdServ"));
            consulta.setProducto(rs.getString("Producto"));
            consulta.setCodigo(rs.getString("Codigo"));
            consulta.setCodigoBarras(rs.getString("codigoBarras"));
            consulta.setDescripcion(rs.getString("descripcion"));
            consulta.setFraccionado(rs.getBoolean("fraccionado"));
            consulta.setImagen(rs.getString("imagen"));
            consulta.setPeso(rs.getBigDecimal("peso"));
            consulta.setParaCampo(rs.getBoolean("venta_campo"));
            consulta.setActivo(rs.getBoolean("activo"));
            // The cost base is set only when it is not NULL. Otherwise the object keeps the value
            // ProductoCatalogoVO starts with, and that value is what calcularPrecio receives.
            if (rs.getBigDecimal("costoBase") != null) {
                consulta.setCostoBase(rs.getBigDecimal("costoBase"));
            }

            if (rs.getInt("marca_id") > 0) {
                MarcaComercial marca = new MarcaComercial();
                marca.setId(rs.getInt("marca_id"));
                marca.setNombre(rs.getString("marca"));
                consulta.setMarca(marca);
            }

            if (rs.getInt("idTipoProducto") > 0) {
                TipoProductoTO tipoProdTO = new TipoProductoTO();
                tipoProdTO.setidTipoProducto(rs.getInt("idTipoProducto"));
                tipoProdTO.settipoProducto(rs.getString("tipoProducto"));
                consulta.setTipoProducto(tipoProdTO);
            }

            if (rs.getInt("idUnidad") > 0) {
                UnidadTO unidadTO = new UnidadTO();
                unidadTO.setidUnidad(rs.getInt("idUnidad"));
                unidadTO.setunidad(rs.getString("unidad"));
                unidadTO.setCodigo(rs.getString("ucodigo"));
                consulta.setUmVentas(unidadTO);
            }

            if (rs.getInt("idMonedaVenta") > 0) {
                MonedaTO monedaTO = new MonedaTO();
                monedaTO.setidMoneda(rs.getInt("idMonedaVenta"));
                monedaTO.setmoneda(rs.getString("moneda"));
                monedaTO.setdescripcion(rs.getString("mdescripcion"));
                monedaTO.setSufijo(rs.getString("sufijo"));
                monedaTO.setDecimales(rs.getInt("decimales"));
                monedaTO.setsimbolo(rs.getString("simbolo"));
                consulta.setMonedaVenta(monedaTO);
            }
            // The l and lp margin columns are read only under the same flag that added them to the
            // SELECT.
            if (producto.isIncluirPrecio()) {
                consulta.setPrecio(ListaPrecioBLImp.calcularPrecio(consulta.getCostoBase(),
                        TipoMargenPrecio.fromInt(rs.getInt("l.idTipoMargen")),
                        rs.getBigDecimal("l.margen"),
                        TipoMargenPrecio.fromInt(rs.getInt("lp.idTipoMargen")),
                        rs.getBigDecimal("lp.margen")));
            }
            return consulta;
        });
    }

    /**
     * Loads sale data for a list of product ids, with one ? per id, ordered by id. The warehouse
     * id is written into the stock subquery. Cost is lowered per provider with the same rule as
     * getProductosVentaBySearch, and a NULL cost becomes 0. Unlike that method, a NULL stock
     * leaves existencia unset instead of setting it to 0.
     */
    public List<ProductoVentaVO.ProductoVentaBase> getProductosVentaByIds(List<Integer> ids, Integer idAlmacen, boolean soloParaVenta,
                                                                        PoliticasEngine engine, PoliticasCompra ppc, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();

        strSQL.append("SELECT p.idProducto, p.claveProdServ, p.Producto, p.codigoBarras, p.descripcion, ");
        strSQL.append("p.paraInventario, p.codigo, p.costoBase, fraccionado,imagen,venta_campo, ");
        strSQL.append("p.idTipoProducto, tp.tipoProducto, p.idProductoPadre, p.objeto_impuestos, ");
        strSQL.append("p.idUnidad, u.codigo as ucodigo, u.Unidad as uunidad,  ");
        strSQL.append("p.idMonedaVenta, m.moneda, m.descripcion as mdescripcion, m.sufijo, m.decimales,m.simbolo, ");
        strSQL.append("ex.existencia, group_concat(pprod.idProveedor) as proveedores, ");
        // kit is true when the product has at least one row in tblproductorelacionado. The count
        // also multiplies with the provider rows, but only the > 0 test is used.
        strSQL.append("cast(count(pr.idProductoDetalle) AS UNSIGNED) > 0 as kit ");
        strSQL.append("FROM tblProducto p ");
        strSQL.append("INNER JOIN tblTipoProducto tp ON p.IdTipoProducto = tp.IdTipoProducto ");
        strSQL.append("left join tblproveedorproducto pprod on p.idProducto = pprod.idProducto ");
        strSQL.append("LEFT JOIN tblUnidad u ON u.IdUnidad = p.IdUnidad ");
        strSQL.append("LEFT JOIN tblMoneda m ON m.idMoneda = p.idMonedaVenta ");
        strSQL.append("LEFT JOIN tblproductorelacionado pr ON pr.idProducto = p.idProducto ");

        strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado ");
        strSQL.append("from tblExistencia where idAlmacen = " + idAlmacen + " group by idEmpresa, idProducto having sum(stock) > 0) ex ");
        strSQL.append("on p.idProducto = ex.idProducto and p.idEmpresa = ex.idEmpresa ");

        strSQL.append("WHERE p.activo=1 ");// always just active products

        strSQL.append("AND  p.idProducto in (");
        // One placeholder is generated per id: three ids give IN (?,?,?). The binder sets them in
        // list order and then the company id.
        for (int i = 0; i < ids.size(); i++) {
            strSQL.append(i == 0 ? "" : ",").append("?");
        }
        strSQL.append(") ");
        // With soloParaVenta true, this requires paraVenta = 1 whatever the inventory flag is.
        // With it false, the test becomes ( paraInventario = 1) OR ( paraInventario = 0), so the
        // sale flag is not checked.
        strSQL.append("AND ((" + (soloParaVenta ? "paraVenta = 1 and" : "") + " paraInventario = 1) OR (" + (soloParaVenta ? "paraventa=1 AND" : "") + " paraInventario = 0)) ");
        strSQL.append("AND p.IdEmpresa = ? ");
        strSQL.append("GROUP BY p.idProducto ");

        strSQL.append("ORDER BY p.idProducto ");

        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            int parameterIndex = 1;
            for (Integer id : ids) {
                pstmt.setInt(parameterIndex++, id);
            }

            pstmt.setInt(parameterIndex, session.getIdEmpresa());
        }, rs -> {
            ProductoVentaVO.ProductoVentaBase productoConsulta = new ProductoVentaVO.ProductoVentaBase(true);

            productoConsulta.setIdProducto(rs.getInt("idProducto"));
            productoConsulta.setClaveProdServ(rs.getString("claveProdServ"));
            productoConsulta.setProducto(rs.getString("Producto"));
            productoConsulta.setCodigo(rs.getString("Codigo"));
            productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
            productoConsulta.setDescripcion(rs.getString("descripcion"));
            productoConsulta.setInventariable(rs.getBoolean("paraInventario"));

            productoConsulta.setFraccionado(rs.getBoolean("fraccionado"));
            productoConsulta.setEsKit(rs.getBoolean("kit"));
            productoConsulta.setImagen(rs.getString("imagen"));
            productoConsulta.setParaCampo(rs.getBoolean("venta_campo"));
            if (rs.getBigDecimal("costoBase") != null) {
                BigDecimal costoBase = rs.getBigDecimal("costoBase");
                if (rs.getString("proveedores") != null && rs.getString("proveedores").length() > 0) {
                    String[] keySplit = rs.getString("proveedores").split(",");
                    for (String key : keySplit) {
                        ppc.setIdProveedor(Integer.parseInt(key));
                        BigDecimal costoCDcto = engine.aplicaPoliticasCompra(ppc, costoBase, rs.getInt("idTipoProducto"), rs.getInt("idProducto"));
                        if (costoCDcto.compareTo(costoBase) <= 0) {
                            costoBase = costoCDcto;
                        }
                    }
                }

                productoConsulta.setCostoBase(costoBase);
            } else {
                productoConsulta.setCostoBase(BigDecimal.ZERO);
            }

            if (rs.getBigDecimal("existencia") != null) {
                productoConsulta.setExistencia(rs.getBigDecimal("existencia"));
            }

            if (rs.getInt("idTipoProducto") > 0) {
                TipoProductoTO tipoProdTO = new TipoProductoTO();
                tipoProdTO.setidTipoProducto(rs.getInt("idTipoProducto"));
                tipoProdTO.settipoProducto(rs.getString("tipoProducto"));
                productoConsulta.setTipoProducto(tipoProdTO);
            }

            productoConsulta.setIdProductoPadre(rs.getInt("idProductoPadre"));
            productoConsulta.setObjetoDeImpuesto(ObjetoDeImpuesto.fromId(rs.getInt("objeto_impuestos")));

            if (rs.getInt("idUnidad") > 0) {
                UnidadTO unidadTO = new UnidadTO();
                unidadTO.setidUnidad(rs.getInt("idUnidad"));
                unidadTO.setunidad(rs.getString("uunidad"));
                unidadTO.setCodigo(rs.getString("ucodigo"));
                productoConsulta.setUnidad(unidadTO);
            }

            if (rs.getInt("idMonedaVenta") > 0) {
                MonedaTO monedaTO = new MonedaTO();
                monedaTO.setidMoneda(rs.getInt("idMonedaVenta"));
                monedaTO.setmoneda(rs.getString("moneda"));
                monedaTO.setdescripcion(rs.getString("mdescripcion"));
                monedaTO.setSufijo(rs.getString("sufijo"));
                monedaTO.setDecimales(rs.getInt("decimales"));
                monedaTO.setsimbolo(rs.getString("simbolo"));
                productoConsulta.setMoneda(monedaTO);
            }

            return productoConsulta;
        });
    }

    /**
     * Maps a policy group id to a provider row of this product that carries it. Groups are found
     * through tblpoliticagrupoasignacion rows whose idTipoDestino is the provider assignment type
     * and whose idPadre is one of the product's providers. If two providers share group 4, the
     * entry for 4 keeps whichever row the database returned first. The map is created up front, so
     * an empty map, not null, comes back when nothing matches or the query fails.
     */
    public HashMap<Integer, RelProductoPoliticaProveedorTO> getProductoProveedoresConPoliticas(int productoId, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        RelProductoPoliticaProveedorTO consulta = null;
        HashMap<Integer, RelProductoPoliticaProveedorTO> resultado = new HashMap<>();

        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT pp.idProducto, pp.idProveedor, pga.idPoliticaGrupo ");
            sql.append("FROM tblProveedorProducto pp ");
            //  Agregar politicas de proveedores
            sql.append("join tblpoliticagrupoasignacion pga on idTipoDestino = ? and pp.idProveedor = pga.idPadre ");


            sql.append("WHERE pp.idProducto=? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());

            pstmt.setInt(index++, TipoAsignacionPolitica.ASIGNACION_POLITICA_PROVEEDOR.getTipo());
            pstmt.setInt(index++, productoId);

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            while (rs.next()) {
                consulta = new RelProductoPoliticaProveedorTO();
                consulta.setIdProducto(rs.getInt("idProducto"));
                consulta.setIdProveedor(rs.getInt("idProveedor"));
                consulta.setIdPolitica(rs.getInt("idPoliticaGrupo"));

                if (!resultado.containsKey(rs.getInt("idPoliticaGrupo"))) {
                    resultado.put(rs.getInt("idPoliticaGrupo"), consulta);
                }

            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return resultado;
    }

    /**
     * Replaces the contents of tblProducto with the given products and keeps their ids. Null or
     * empty input returns true without calling truncate. truncate("tblProducto", session) runs
     * first, and when it returns false the method logs and returns false before any connection is
     * opened for inserting. All rows are sent as one JDBC batch. A SQLException is logged and
     * false is returned. objeto_impuestos is not in the column list.
     */
    public boolean insertBatch(List<ProductoTO> productos, DBSessionTO session) {

        if (productos == null || productos.size() == 0) {
            return true;
        }

        if (!truncate("tblProducto", session)) {
            log.error("Error al truncar la tabla tblProducto");
            return false;
        }

        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            StringBuilder strSQL = new StringBuilder();


            strSQL.append("INSERT INTO tblProducto ");
            strSQL.append("(idProducto,idEmpresa, idTipoProducto, claveProdServ, Producto, costoBase, ");
            strSQL.append("IdUnidad, idUnidadAduana, Codigo, fraccionArancelaria, Activo, ");
            strSQL.append(" paraVenta, paraCompra, paraInventario, ");
            strSQL.append("umInventario, codigoBarras, descripcion, ");
            strSQL.append("idMonedaCompra, idMonedaVenta,tipo,factorConversion,idProductoPadre,fraccionado,imagen,peso,marca_id,peso_conversion,venta_campo,paraProduccion)");
            // Activo is written as the literal 1, so it has no placeholder. The binder below fills
            // the other columns in the order of the column list.
            strSQL.append("VALUES (?,?,?,?,?,?, ?,?,?,?,1,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            int parameterIndex = 1;
            for (ProductoTO producto : productos) {
                pstmt.setInt(parameterIndex++, producto.getidProducto());
                pstmt.setInt(parameterIndex++, session.getIdEmpresa());
                pstmt.setInt(parameterIndex++, producto.getidTipoProducto());
                pstmt.setString(parameterIndex++, producto.getClaveProdServ());
                pstmt.setString(parameterIndex++, producto.getproducto());
                pstmt.setBigDecimal(parameterIndex++, producto.getCostoBase());
                pstmt.setInt(parameterIndex++, producto.getIdUnidad());
                if (producto.getIdUnidadAduana() != null && producto.getIdUnidadAduana() > 0) {
                    pstmt.setInt(parameterIndex++, producto.getIdUnidadAduana());
                } else {
                    pstmt.setNull(parameterIndex++, 0);
                }
                pstmt.setString(parameterIndex++, producto.getcodigo());
                pstmt.setString(parameterIndex++, producto.getFraccionArancelaria());
                pstmt.setBoolean(parameterIndex++, producto.getParaVenta());
                pstmt.setBoolean(parameterIndex++, producto.getParaCompra());
                pstmt.setBoolean(parameterIndex++, producto.getParaInventario());
                pstmt.setInt(parameterIndex++, producto.getIdUnidad());
                if (producto.getCodigoBarras() != null && producto.getCodigoBarras().length() > 0) {
                    pstmt.setString(parameterIndex++, producto.getCodigoBarras());
                } else {
                    pstmt.setNull(parameterIndex++, 0);
                }
                if (producto.getDescripcion() != null && producto.getDescripcion().length() > 0) {
                    pstmt.setString(parameterIndex++, producto.getDescripcion());
                } else {
                    pstmt.setNull(parameterIndex++, 0);
                }
                if (producto.getMonedaCompra() != null) {
                    pstmt.setInt(parameterIndex++, producto.getMonedaCompra().getId());
                } else {
                    pstmt.setNull(parameterIndex++, 0);
                }
                if (producto.getMonedaVenta() != null) {
                    pstmt.setInt(parameterIndex++, producto.getMonedaVenta().getId());
                } else {
                    pstmt.setNull(parameterIndex++, 0);
                }
                pstmt.setInt(parameterIndex++, producto.getTipo().getId());

                if (producto.getFactorConversion() != null) {
                    pstmt.setBigDecimal(parameterIndex++, producto.getFactorConversion());
                } else {
                    pstmt.setNull(parameterIndex++, 0);
                }
                if (producto.getIdProductoPadre() > 0) {
                    pstmt.setInt(parameterIndex++, producto.getIdProductoPadre());
                } else {
                    pstmt.setNull(parameterIndex++, 0);
                }
                pstmt.setBoolean(parameterIndex++, producto.isFraccionado());
                pstmt.setString(parameterIndex++, producto.getImagen());
                pstmt.setBigDecimal(parameterIndex++, producto.getPeso());
                pstmt.setInt(parameterIndex++, producto.getMarcaId());
                pstmt.setBigDecimal(parameterIndex++, producto.getFactorPeso());
                pstmt.setBoolean(parameterIndex++, producto.isParaCampo());
                pstmt.setBoolean(parameterIndex, producto.isParaProduccion());
                pstmt.addBatch();
                // parameterIndex goes back to 1 after addBatch, so the next product is bound from
                // the first placeholder again. The last setBoolean uses the index without
                // incrementing it.
                parameterIndex = 1;
            }

            pstmt.executeBatch();

            return true;
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            closeResources(null, pstmt, conn);
        }

        return false;
    }

    /**
     * Returns the parent id of a presentation. A product without a parent reads 0, because getInt
     * maps NULL to 0. The query has no company condition.
     */
    public int getProductoPadre(int presentacionId, DBSessionTO session) {
        String sql = "SELECT idProducto,idProductoPadre from tblProducto where idproducto=?";
        ProductoTO to = get(sql, getConnection(session), pstmt -> {
            pstmt.setInt(1, presentacionId);
        }, rs -> {
            ProductoTO productoConsulta = new ProductoTO();
            productoConsulta.setidProducto(rs.getInt("idProducto"));
            productoConsulta.setIdProductoPadre(rs.getInt("idProductoPadre"));
            return productoConsulta;

        });
        return to.getIdProductoPadre();
    }

    /**
     * Returns one product's imagen column by id, as stored.
     */
    public String getImagenById(int productoId, DBSessionTO session) {
        String sql = "SELECT imagen from tblProducto where idproducto=?";
        String to = get(sql, getConnection(session), pstmt -> {
            pstmt.setInt(1, productoId);
        }, rs -> {
            return rs.getString("imagen");

        });
        return to;
    }

    /**
     * Busca los productos serivicios activos y arma un objeto con la lista
     * precio actual
     */
    public List<ProductoPrecio> getProductosPrecioFijo(FiltroCambioPrecio filtro, DBSessionTO session) {


        StringBuilder strSQL = new StringBuilder();

        // Each active, sellable product of the company is paired with its entry on the requested
        // list, but only with an entry whose idTipoMargen is 1 and whose activo is 1. Because
        // those conditions sit in the ON clause, products without such an entry still appear, with
        // NULL margin and list id.
        strSQL.append("SELECT p.idProducto, p.Producto, p.codigo,p.codigoBarras,p.costoBase, p.idTipoProducto, tp.tipoProducto, lp.margen, lp.idListaPrecio ");
        strSQL.append("FROM tblProducto p ");
        strSQL.append("INNER JOIN tblTipoProducto tp ON p.IdTipoProducto = tp.IdTipoProducto ");
        strSQL.append("LEFT OUTER JOIN tblListaPrecioProducto lp ON p.idProducto = lp.idProducto AND lp.idListaPrecio=? AND lp.idTipoMargen=1 AND lp.activo=1 ");
        // The provider join is added under the same condition as the ppr.idProveedor predicate
        // below.
        if (filtro.getProveedorId() > 0) {
            strSQL.append("LEFT OUTER JOIN tblproveedorproducto ppr on p.IdProducto = ppr.idProducto ");
        }
        strSQL.append("WHERE p.activo=1 AND paraVenta = 1 AND p.IdEmpresa = ? ");


        if (filtro.getMarcaId() > 0) {
            strSQL.append("AND p.marca_id=? ");
        }
        if (filtro.getCategoriaId() > 0) {
            strSQL.append("AND p.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(filtro.getCategoriaId(), session) + ") ");
        }
        if (filtro.getProveedorId() > 0) {
            strSQL.append("AND ppr.idProveedor=? ");
        }
        // The values are bound in this order: list id, company, then brand and provider only when
        // positive. The category filter is written into the SQL and binds nothing.
        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            int idx = 1;
            pstmt.setInt(idx++, filtro.getListaPrecioId());
            pstmt.setInt(idx++, session.getIdEmpresa());
            if (filtro.getMarcaId() > 0) {
                pstmt.setInt(idx++, filtro.getMarcaId());
            }
            if (filtro.getProveedorId() > 0) {
                pstmt.setInt(idx, filtro.getProveedorId());
            }
        }, rs -> {
            ProductoPrecio productoConsulta = new ProductoPrecio();
            productoConsulta.setIdProducto(rs.getInt("idProducto"));
            productoConsulta.setProducto(rs.getString("Producto"));
            productoConsulta.setCodigo(rs.getString("Codigo"));
            productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
            productoConsulta.setCostoBase(rs.getBigDecimal("costoBase"));
            productoConsulta.setCostoNuevo(productoConsulta.getCostoBase());
            productoConsulta.setIdTipoProducto(rs.getInt("idTipoProducto"));
            productoConsulta.setTipoProducto(rs.getString("tipoProducto"));
            productoConsulta.setListaPrecioId(rs.getInt("idListaPrecio"));
            // The entry's margen is taken as the previous price. A product without an entry gets
            // 0, and its list id reads 0. New price and new cost start equal to the previous price
            // and the cost base.
            productoConsulta.setPrecioAnterior(rs.getBigDecimal("margen"));

            if (productoConsulta.getPrecioAnterior() == null) {
                productoConsulta.setPrecioAnterior(BigDecimal.ZERO);
            }

            productoConsulta.setPrecioNuevo(productoConsulta.getPrecioAnterior());
            return productoConsulta;
        });
    }

    /**
     * Busca los productos serivicios activos y arma un objeto con la lista
     * precio actual
     */
    public List<ProductoMargen> getProductosPrecioVariable(FiltroCambioPrecio filtro, DBSessionTO session) {

        StringBuilder strSQL = new StringBuilder();

        // The requested list row lp is joined to every product, and so is the product's own active
        // entry lpp on that list, if any. margenProducto takes the product's margin when present
        // and the list's otherwise: list margin 30 with a product entry of 25 gives 25, and with
        // no entry it gives 30. The margin type always comes from the list row.
        strSQL.append("SELECT p.idProducto, p.Producto, p.codigo,p.codigoBarras, p.costoBase, p.idTipoProducto, tp.tipoProducto, lp.idListaPrecio, lp.idTipoMargen , case when (lpp.margen is not null) then lpp.margen else lp.margen END as margenProducto ")
                .append("FROM tblProducto p INNER JOIN tblTipoProducto tp ON p.IdTipoProducto = tp.IdTipoProducto ")
                .append("LEFT OUTER JOIN tbllistaprecio lp ON idListaPrecio = ? ")
                .append("LEFT OUTER JOIN tbllistaprecioproducto lpp ON p.IdProducto = lpp.idProducto AND lpp.idListaPrecio = ? AND lpp.activo=1 ");
        if (filtro.getProveedorId() > 0) {
            strSQL.append("LEFT OUTER JOIN tblproveedorproducto ppr on p.IdProducto = ppr.idProducto ");
        }
        strSQL.append("WHERE p.activo=1 AND paraVenta = 1 AND p.IdEmpresa = ? ");


        if (filtro.getMarcaId() > 0) {
            strSQL.append("AND p.marca_id=? ");
        }
        if (filtro.getCategoriaId() > 0) {
            strSQL.append("AND p.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(filtro.getCategoriaId(), session) + ") ");
        }
        if (filtro.getProveedorId() > 0) {
            strSQL.append("AND ppr.idProveedor=? ");
        }
        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            int idx = 1;
            // The list id fills both list placeholders, one for lp and one for lpp, before the
            // company id.
            pstmt.setInt(idx++, filtro.getListaPrecioId());
            pstmt.setInt(idx++, filtro.getListaPrecioId());
            pstmt.setInt(idx++, session.getIdEmpresa());
            if (filtro.getMarcaId() > 0) {
                pstmt.setInt(idx++, filtro.getMarcaId());
            }
            if (filtro.getProveedorId() > 0) {
                pstmt.setInt(idx, filtro.getProveedorId());
            }

        }, rs -> {
            ProductoMargen productoConsulta = new ProductoMargen();
            productoConsulta.setIdProducto(rs.getInt("idProducto"));
            productoConsulta.setProducto(rs.getString("Producto"));
            productoConsulta.setCodigo(rs.getString("Codigo"));
            productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
            productoConsulta.setCostoBase(rs.getBigDecimal("costoBase"));
            productoConsulta.setCostoNuevo(productoConsulta.getCostoBase());
            productoConsulta.setIdTipoProducto(rs.getInt("idTipoProducto"));
            productoConsulta.setTipoProducto(rs.getString("tipoProducto"));
            productoConsulta.setListaPrecioId(rs.getInt("idListaPrecio"));
            productoConsulta.setTipoMargen(TipoMargenPrecio.fromInt(rs.getInt("idTipoMargen")));
            // There is no zero default here. A product with no margin on either row keeps NULL as
            // both previous and new amount.
            productoConsulta.setMontoAnterior(rs.getBigDecimal("margenProducto"));

            productoConsulta.setMontoNuevo(productoConsulta.getMontoAnterior());
            return productoConsulta;
        });
    }

    /**
     * Lists the company's active products that have a code, with stock in one warehouse and a
     * margin from one price list, both worked out in SQL. The warehouse and list ids are written
     * into the SQL text, while search values are bound. Each row's margin type and margin go into
     * a ListaPrecioProductoTO, which ProductoBasePE.calcularPrecio uses to set the price.
     */
    public List<ProductoBasePE> getProductosBaseConPrecioExistencia(FiltroBusquedaProductoVO filtro, int idAlmacen, int idListaPrecio, DBSessionTO session) {

        StringBuilder strSQL = new StringBuilder();

        //Select
        strSQL.append("select prod.idProducto, tprod.idTipoProducto, Producto, tipoProducto,  prod.Activo,");
        strSQL.append("uom.unidad, uom.idUnidad, prod.Codigo, prod.codigoBarras, prod.costoBase, ");
        //Consulta existencias
        strSQL.append("case when exk.existencia > 0 then exk.existencia else case when prod.idProductoPadre > 0 then exp.existencia * prod.factorConversion else ex.existencia end end as existencia,  ");

        //Consultar precios
        strSQL.append("IF(lpF.idListaPrecio > 0,case when plpF.idTipoMargen > 0 then plpF.idTipoMargen else case when plp.idTipoMargen > 0 then plp.idTipoMargen else lpF.idTipoMargen end end, case when plp.idTipoMargen > 0 then plp.idTipoMargen else lp.idTipoMargen end) as idTipoMargen,");
        // The same choice is made for the margin type and for the margin. When the list has an
        // active parent list (lpF), the product's entry on the parent wins, then its entry on this
        // list, then the parent list's own value. Without a parent, the product's entry on this
        // list wins over the list's own value. A product entry of 0 counts as missing. Parent
        // margin 20, no entry on the parent and 15 on this list give 15.
        strSQL.append("IF(lpF.idListaPrecio > 0,case when plpF.margen > 0 then plpF.margen else case when plp.margen > 0 then plp.margen else lpF.margen end end, case when plp.margen > 0 then plp.margen else lp.margen end) as margen ");

        //From
        strSQL.append("from tblProducto prod ");
        strSQL.append("inner join tbltipoproducto tprod on prod.IdTipoProducto = tprod.IdTipoProducto and prod.idEmpresa = tprod.idEmpresa ");
        strSQL.append("left outer join tblUnidad uom on prod.IdUnidad = uom.IdUnidad ");

        //Consultar Existencia
        strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ").append(idAlmacen).append(" group by idEmpresa, idProducto having sum(stock) > 0) ex on prod.idProducto = ex.idProducto and prod.idEmpresa = ex.idEmpresa ");
        // exp is the parent product's stock in the warehouse. For a presentation, the existencia
        // expression multiplies it by factorConversion, so a parent with 4 in stock and a factor
        // of 12 gives 48.
        strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ").append(idAlmacen).append(" group by idEmpresa, idProducto having sum(stock) > 0) exp on prod.idProductoPadre = exp.idProducto and prod.idEmpresa = exp.idEmpresa ");
        // exk is the kit stock: for each product listed in tblproductorelacionado, the minimum
        // over its components of component stock divided by required quantity, with missing stock
        // counted as 0. Components A (stock 10, needs 2) and B (stock 9, needs 3) give min(5, 3) =
        // 3. The existencia expression prefers a positive exk, then the presentation figure, then
        // the product's own stock.
        strSQL.append("left outer join (select prod.idProducto, min(coalesce(ex.existencia, 0)/prod.cantidad) as existencia from tblproductorelacionado prod left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ").append(idAlmacen).append(" group by idEmpresa, idProducto having sum(stock) > 0) ex on prod.idProductoDetalle = ex.idProducto group by prod.idProducto) exk on prod.idProducto = exk.idProducto ");

        //Consultar precios
        strSQL.append("left outer join tbllistaprecio lp on lp.idListaPrecio = " + idListaPrecio + " and lp.activo = 1 ");
        // lpF is the parent of the requested list, found through lp.idListaPadre. Both lists are
        // joined only when active.
        strSQL.append("left outer join tbllistaprecio lpF on lpF.idListaPrecio = lp.idListaPadre and lpF.activo = 1 ");
        strSQL.append("left outer join tbllistaprecioproducto plp on plp.idListaPrecio = " + idListaPrecio + " and prod.idProducto = plp.idProducto and plp.activo = 1 ");
        strSQL.append("left outer join tbllistaprecioproducto plpF on plpF.idListaPrecio = lp.idListaPadre and prod.idProducto = plpF.idProducto and plpF.activo = 1 ");

        //WHERE
        strSQL.append("WHERE prod.activo=1 ");// always just active products
        strSQL.append("and prod.codigo is not null and length(prod.codigo) > 0 ");
        strSQL.append("and (?) IN (prod.idProducto, 0) ");
        if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
            strSQL.append("AND prod.idTipoProducto IN (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
        }
        if (filtro.getProducto() != null && filtro.getProducto().length() > 0) {
            strSQL.append("AND prod.Producto LIKE (?) ");
        }
        if (filtro.getCodigo() != null && filtro.getCodigo().length() > 0) {
            strSQL.append("AND prod.codigo LIKE (?) ");
        }
        if (filtro.getClaveProdServ() != null && filtro.getClaveProdServ().length() > 0) {
            strSQL.append("AND prod.claveProdServ LIKE (?) ");
        }
        if (filtro.getCodigoBarras() != null && filtro.getCodigoBarras().length() > 0) {
            strSQL.append("AND prod.codigoBarras LIKE (?) ");
        }
        if (filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0) {
            // The compound search starts with 1=1 or 1=0 so the terms can be appended the same way
            // in both cases. Since AND binds tighter than OR, this gives (1=1 AND name terms) OR
            // code OR barcode with the name flag, and 1=0 OR code OR barcode without it. With the
            // flag, tor+ac adds two name terms, bound as %tor% and %ac%.
            strSQL.append("AND (" + ((filtro.isBusquedaCompuestaConProducto()) ? "1=1" : "1=0") + " ");
            if (filtro.isBusquedaCompuestaConProducto()) {
                for (int i = 0; i < filtro.getBusquedaCompuesta().toLowerCase().split("\\+").length; i++) {
                    strSQL.append(" AND LOWER(prod.Producto) LIKE LOWER(?) ");
                }
            }
            strSQL.append(" OR LOWER(prod.codigo) LIKE LOWER(?) OR prod.codigoBarras LIKE (?) ");
            strSQL.append(") ");
        }
        strSQL.append("AND prod.IdEmpresa = ? ");

        if (filtro.getParaVenta() != null && filtro.getParaVenta()) {
            strSQL.append(" AND prod.paraVenta =  1 ");
        }

        if (filtro.getParaCampo() != null && filtro.getParaCampo()) {
            strSQL.append(" AND prod.venta_campo =  1 ");
        }

        if (filtro.getParaInventario() != null && filtro.getParaInventario()) {
            strSQL.append(" AND prod.paraInventario =  1 ");
        }

        // With isConExistencias, at least one of the three stock figures must be positive.
        // COALESCE makes a missing figure count as 0 in the sum.
        if (filtro.isConExistencias()) {
            strSQL.append(" AND (coalesce(exk.existencia, 0) + coalesce(exp.existencia, 0) + coalesce(ex.existencia, 0) > 0) ");
        }

        // order by 3 sorts by Producto.
        strSQL.append("order by 3");

        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            int idx = 1;
            pstmt.setInt(idx++, filtro.getIdProducto() != null ? filtro.getIdProducto() : 0);
            if (filtro.getProducto() != null && filtro.getProducto().length() > 0) {
                pstmt.setString(idx++, "%" + filtro.getProducto() + "%");
            }
            if (filtro.getCodigo() != null && filtro.getCodigo().length() > 0) {
                if (filtro.isCodigoExacto()) {
                    pstmt.setString(idx++, filtro.getCodigo());
                } else {
                    pstmt.setString(idx++, "%" + filtro.getCodigo() + "%");
                }
            }
            if (filtro.getClaveProdServ() != null && filtro.getClaveProdServ().length() > 0) {
                pstmt.setString(idx++, filtro.getClaveProdServ() != null ? "%" + filtro.getClaveProdServ() + "%" : "%%");
            }
            if (filtro.getCodigoBarras() != null && filtro.getCodigoBarras().length() > 0) {
                pstmt.setString(idx++, filtro.getCodigoBarras());
            }
            if (filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0) {
                if (filtro.isBusquedaCompuestaConProducto()) {
                    for (int i = 0; i < filtro.getBusquedaCompuesta().toLowerCase().split("\\+").length; i++) {
                        pstmt.setString(idx++, String.format("%%%s%%", filtro.getBusquedaCompuesta().toLowerCase().split("\\+")[i]));
                    }
                }
                // The code term is bound lowercased and whole, and the barcode term as given;
                // neither gets wildcards.
                pstmt.setString(idx++, filtro.getBusquedaCompuesta().toLowerCase());
                pstmt.setString(idx++, filtro.getBusquedaCompuesta());
            }
            pstmt.setInt(idx++, session.getIdEmpresa());
        }, rs -> {
            ProductoBasePE productoConsulta = new ProductoBasePE();
            productoConsulta.setIdProducto(rs.getInt("idProducto"));
            productoConsulta.setProducto(rs.getString("Producto"));
            productoConsulta.setCodigo(rs.getString("Codigo"));
            productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
            productoConsulta.setIdTipoProducto(rs.getInt("idTipoProducto"));
            productoConsulta.setTipoProducto(rs.getString("tipoProducto"));
            productoConsulta.setUnidad(rs.getString("unidad"));

            if (rs.getBigDecimal("costoBase") != null) {
                productoConsulta.setCostoBase(rs.getBigDecimal("costoBase"));
            } else {
                productoConsulta.setCostoBase(BigDecimal.ZERO);
            }

            if (rs.getBigDecimal("existencia") != null) {
                productoConsulta.setExistencia(rs.getBigDecimal("existencia"));
            } else {
                productoConsulta.setExistencia(BigDecimal.ZERO);
            }

            // A ListaPrecioProductoTO is built for each row, carrying the requested list id and
            // the margin chosen in SQL. ProductoBasePE.calcularPrecio derives the price from it.
            ListaPrecioProductoTO lppTO = new ListaPrecioProductoTO();
            lppTO.setIdProducto(rs.getInt("idProducto"));
            lppTO.setIdListaPrecio(idListaPrecio);
            lppTO.setMargen(rs.getBigDecimal("margen"));
            lppTO.setTipoMargen(TipoMargenPrecio.fromInt(rs.getInt("idTipoMargen")));
            productoConsulta.calcularPrecio(lppTO);

            return productoConsulta;
        });
    }

    /**
     * Reads cost, stock and list price for the given product ids in one warehouse, using the same
     * stock and margin rules as getProductosBaseConPrecioExistencia. The price is computed here
     * with ListaPrecioBLImp.calcularPrecio, from the cost base and the chosen margin pair. A NULL
     * cost or stock becomes 0.
     */
    @Deprecated
    public List<CostoPrecioExistencia> getCPEByIds(List<Integer> ids, Integer idAlmacen, int idListaPrecio, DBSessionTO session) {

        StringBuilder strSQL = new StringBuilder();
        //Select
        strSQL.append("select prod.idProducto,prod.costoBase, u.nombres as ubicacion, ");
        //Consulta existencias
        strSQL.append("case when exk.existencia > 0 then exk.existencia else case when prod.idProductoPadre > 0 then exp.existencia * prod.factorConversion else ex.existencia end end as existencia,  ");

        //Consultar precios
        strSQL.append("IF(lpF.idListaPrecio > 0,case when plpF.idTipoMargen > 0 then plpF.idTipoMargen else case when plp.idTipoMargen > 0 then plp.idTipoMargen else lpF.idTipoMargen end end, case when plp.idTipoMargen > 0 then plp.idTipoMargen else lp.idTipoMargen end) as idTipoMargen,");
        strSQL.append("IF(lpF.idListaPrecio > 0,case when plpF.margen > 0 then plpF.margen else case when plp.margen > 0 then plp.margen else lpF.margen end end, case when plp.margen > 0 then plp.margen else lp.margen end) as margen ");

        //From
        strSQL.append("from tblProducto prod ");
        //Consultar Existencia
        strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ").append(idAlmacen).append(" group by idEmpresa, idProducto having sum(stock) > 0) ex on prod.idProducto = ex.idProducto and prod.idEmpresa = ex.idEmpresa ");
        strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ").append(idAlmacen).append(" group by idEmpresa, idProducto having sum(stock) > 0) exp on prod.idProductoPadre = exp.idProducto and prod.idEmpresa = exp.idEmpresa ");
        strSQL.append("left outer join (select prod.idProducto, min(coalesce(ex.existencia, 0)/prod.cantidad) as existencia from tblproductorelacionado prod left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ").append(idAlmacen).append(" group by idEmpresa, idProducto having sum(stock) > 0) ex on prod.idProductoDetalle = ex.idProducto group by prod.idProducto) exk on prod.idProducto = exk.idProducto ");

        //Consultar precios
        strSQL.append("left outer join tbllistaprecio lp on lp.idListaPrecio = " + idListaPrecio + " and lp.activo = 1 ");
        strSQL.append("left outer join tbllistaprecioproducto plp on plp.idListaPrecio = " + idListaPrecio + " and prod.idProducto = plp.idProducto and plp.activo = 1 ");
        strSQL.append("left outer join tbllistaprecio lpF on lpF.idListaPrecio = lp.idListaPadre and lpF.activo = 1 ");
        strSQL.append("left outer join tbllistaprecioproducto plpF on plpF.idListaPrecio = lp.idListaPadre and prod.idProducto = plpF.idProducto and plpF.activo = 1 ");

        strSQL.append("WHERE prod.activo=1 ");// always just active products
        // With an empty id list the IN clause is left out, so the statement is not limited to any
        // ids.
        if (ids.size() > 0) {
            strSQL.append("AND  prod.idProducto in (");
            for (int i = 0; i < ids.size(); i++) {
                strSQL.append(i == 0 ? "" : ",").append("?");
            }
            strSQL.append(") ");
        }

        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            int parameterIndex = 1;
            for (Integer id : ids) {
                pstmt.setInt(parameterIndex++, id);
            }
        }, rs -> {
            CostoPrecioExistencia productoConsulta = new CostoPrecioExistencia();
            productoConsulta.setProductoId(rs.getInt("idProducto"));
            if (rs.getBigDecimal("costoBase") != null) {
                productoConsulta.setCostoBase(rs.getBigDecimal("costoBase"));
            } else {
                productoConsulta.setCostoBase(BigDecimal.ZERO);
            }

            if (rs.getBigDecimal("existencia") != null) {
                productoConsulta.setExistencia(rs.getBigDecimal("existencia"));
            } else {
                productoConsulta.setExistencia(BigDecimal.ZERO);
            }

            ListaPrecioProductoTO lppTO = new ListaPrecioProductoTO();
            lppTO.setIdProducto(rs.getInt("idProducto"));
            lppTO.setIdListaPrecio(idListaPrecio);
            lppTO.setMargen(rs.getBigDecimal("margen"));
            lppTO.setTipoMargen(TipoMargenPrecio.fromInt(rs.getInt("idTipoMargen")));

            productoConsulta.setPrecio(ListaPrecioBLImp.calcularPrecio(productoConsulta.getCostoBase(),
                    TipoMargenPrecio.fromInt(rs.getInt("idTipoMargen")),
                    rs.getBigDecimal("margen")));

            return productoConsulta;

        });
    }

    /**
     * Computes cost, stock, location and a price converted to the filter's currency, for products
     * chosen either by an id list or by type and search text. A null filter, or a missing or 0
     * warehouse or list id, returns null before any query runs. Cost is lowered through purchase
     * policies only when the filter carries policy parameters. List prices are multiplied by an
     * exchange rate that is looked up once per sale currency for each call.
     */
    public List<CostoPrecioExistencia> getCPEByFiltro(FiltroBusquedaCPE filtro, DBSessionTO session) {

        if (filtro == null || filtro.getIdAlmacen() == null || filtro.getIdAlmacen() == 0
                || filtro.getIdListaPrecio() == null || filtro.getIdListaPrecio() == 0) {
            return null;
        }

        StringBuilder strSQL = new StringBuilder();
        //Select
        strSQL.append("select prod.idProducto, prod.idTipoProducto, group_concat(pprod.idProveedor) as proveedores, prod.costoBase, prod.idMonedaVenta, u.nombre as ubicacion, ");
        //Consulta existencias
        strSQL.append("case when exk.existencia > 0 then exk.existencia else case when prod.idProductoPadre > 0 then exp.existencia * prod.factorConversion else ex.existencia end end as existencia,  ");

        //Consultar precios
        strSQL.append("IF(lpF.idListaPrecio > 0,case when plpF.idTipoMargen > 0 then plpF.idTipoMargen else case when plp.idTipoMargen > 0 then plp.idTipoMargen else lpF.idTipoMargen end end, case when plp.idTipoMargen > 0 then plp.idTipoMargen else lp.idTipoMargen end) as idTipoMargen,");
        strSQL.append("IF(lpF.idListaPrecio > 0,case when plpF.margen > 0 then plpF.margen else case when plp.margen > 0 then plp.margen else lpF.margen end end, case when plp.margen > 0 then plp.margen else lp.margen end) as margen ");

        //From
        strSQL.append("from tblProducto prod ");
        // The provider join adds one row per provider. GROUP BY prod.idProducto folds them, and
        // group_concat keeps the provider ids for the policy step.
        strSQL.append("left outer join tblproveedorproducto pprod on prod.idProducto = pprod.idProducto ");
        //Consultar Existencia
        strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ").append(filtro.getIdAlmacen()).append(" group by idEmpresa, idProducto having sum(stock) > 0) ex on prod.idProducto = ex.idProducto and prod.idEmpresa = ex.idEmpresa ");
        strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ").append(filtro.getIdAlmacen()).append(" group by idEmpresa, idProducto having sum(stock) > 0) exp on prod.idProductoPadre = exp.idProducto and prod.idEmpresa = exp.idEmpresa ");
        strSQL.append("left outer join (select prod.idProducto, min(coalesce(ex.existencia, 0)/prod.cantidad) as existencia from tblproductorelacionado prod left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ").append(filtro.getIdAlmacen()).append(" group by idEmpresa, idProducto having sum(stock) > 0) ex on prod.idProductoDetalle = ex.idProducto group by prod.idProducto) exk on prod.idProducto = exk.idProducto ");

        //Consultar precios
        strSQL.append("left outer join tbllistaprecio lp on lp.idListaPrecio = ").append(filtro.getIdListaPrecio()).append(" and lp.activo = 1 ");
        strSQL.append("left outer join tbllistaprecioproducto plp on plp.idListaPrecio = ").append(filtro.getIdListaPrecio()).append(" and prod.idProducto = plp.idProducto and plp.activo = 1 ");
        strSQL.append("left outer join tbllistaprecio lpF on lpF.idListaPrecio = lp.idListaPadre and lpF.activo = 1 ");
        strSQL.append("left outer join tbllistaprecioproducto plpF on plpF.idListaPrecio = lp.idListaPadre and prod.idProducto = plpF.idProducto and plpF.activo = 1 ");

        //Obtener ubicacion
        strSQL.append("left outer join ubicaciones_productos up on prod.idProducto = up.producto_id and up.almacen_id =  ").append(filtro.getIdAlmacen()).append(" ");
        // The location name comes from an active location of this product in the filter's
        // warehouse and is NULL when there is none.
        strSQL.append("left outer join ubicaciones u on u.id = up.ubicacion_id and u.activo = 1 ");

        //WHERE
        strSQL.append("WHERE prod.activo=1 ");// always just active products
        // A non-empty id list takes precedence: the type and search filters in the else branch are
        // then ignored entirely, and the binder makes the same choice.
        if (filtro.getIds() != null && filtro.getIds().size() > 0) {
            strSQL.append("AND  prod.idProducto in (");
            for (int i = 0; i < filtro.getIds().size(); i++) {
                strSQL.append(i == 0 ? "" : ",").append("?");
            }
            strSQL.append(") ");
        } else {
            if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
                strSQL.append("AND prod.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
            }

            // Each +-separated token must match the name, the code or the barcode, and every token
            // must match. tor+ac produces two OR groups joined by AND and binds six values, with
            // each token wrapped in % three times.
            if (filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0) {

                String busquedaCompuesta = filtro.getBusquedaCompuesta();
                if (busquedaCompuesta.endsWith("+")) {
                    busquedaCompuesta = busquedaCompuesta.substring(0, busquedaCompuesta.length() - 1);
                }
                String[] tokens = busquedaCompuesta.split("\\+");

                strSQL.append("AND (");
                for (int i = 0; i < tokens.length; i++) {
                    strSQL.append("(LOWER(prod.Producto) LIKE LOWER(?)");
                    strSQL.append(" OR ");
                    strSQL.append("LOWER(prod.codigo) LIKE LOWER(?)");
                    strSQL.append(" OR prod.codigoBarras LIKE (?)) ");
                    if (i < tokens.length - 1) {
                        strSQL.append(" AND ");
                    }
                }
                strSQL.append(") ");
            }
        }
        strSQL.append("GROUP BY prod.idProducto ");

        // The rate cache lives for a single call and is captured by the row mapper, so
        // TipoCambioUtil is asked once per distinct sale currency in the result.
        Map<Integer, BigDecimal> tiposCambioPorMoneda = new HashMap<>();

        return getList(strSQL.toString(), getConnection(session), pstmt -> {
            int parameterIndex = 1;
            if (filtro.getIds() != null && filtro.getIds().size() > 0) {
                for (int i = 0; i < filtro.getIds().size(); i++) {
                    pstmt.setInt(parameterIndex++, filtro.getIds().get(i));
                }
            } else if (filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0) {
                String busquedaCompuesta = filtro.getBusquedaCompuesta();
                if (busquedaCompuesta.endsWith("+")) {
                    busquedaCompuesta = busquedaCompuesta.substring(0, busquedaCompuesta.length() - 1);
                }
                String[] tokens = busquedaCompuesta.split("\\+");

                for (int i = 0; i < tokens.length; i++) {
                    pstmt.setString(parameterIndex++, String.format("%%%s%%", tokens[i]));
                    pstmt.setString(parameterIndex++, String.format("%%%s%%", tokens[i]));
                    pstmt.setString(parameterIndex++, String.format("%%%s%%", tokens[i]));
                }
            }

        }, rs -> {
            CostoPrecioExistencia productoConsulta = new CostoPrecioExistencia();
            productoConsulta.setProductoId(rs.getInt("idProducto"));

            BigDecimal costoBase = rs.getBigDecimal("costoBase");
            // Policy lowering runs only when both the cost base and getPoliticasCompraParams are
            // present. A new PoliticasEngine and a new PoliticasCompra are created for each row,
            // and the lowest cost across providers is kept, as in getProductosVentaBySearch. A
            // NULL cost base is stored as null here, not 0.
            if (costoBase != null && filtro.getPoliticasCompraParams() != null) {
                PoliticasEngine engine = new PoliticasEngine();
                if (rs.getString("proveedores") != null && rs.getString("proveedores").length() > 0) {
                    String[] keySplit = rs.getString("proveedores").split(",");
                    PoliticasCompra ppc = new PoliticasCompra(filtro.getPoliticasCompraParams());
                    for (String key : keySplit) {
                        ppc.setIdProveedor(Integer.parseInt(key));
                        BigDecimal costoCDcto = engine.aplicaPoliticasCompra(ppc, costoBase, rs.getInt("idTipoProducto"), rs.getInt("idProducto"));
                        if (costoCDcto.compareTo(costoBase) <= 0) {
                            costoBase = costoCDcto;
                        }
                    }
                }
                productoConsulta.setCostoBase(costoBase);
            } else {
                productoConsulta.setCostoBase(costoBase);
            }

            if (rs.getBigDecimal("existencia") != null) {
                productoConsulta.setExistencia(rs.getBigDecimal("existencia"));
            } else {
                productoConsulta.setExistencia(BigDecimal.ZERO);
            }

            productoConsulta.setUbicacion(rs.getString("ubicacion"));

            ListaPrecioProductoTO lppTO = new ListaPrecioProductoTO();
            lppTO.setIdProducto(rs.getInt("idProducto"));
            lppTO.setIdListaPrecio(filtro.getIdListaPrecio());
            lppTO.setMargen(rs.getBigDecimal("margen"));
            lppTO.setTipoMargen(TipoMargenPrecio.fromInt(rs.getInt("idTipoMargen")));

            // The list price is computed from the cost after policies, not from the stored cost
            // base.
            BigDecimal precioLista = ListaPrecioBLImp.calcularPrecio(productoConsulta.getCostoBase(), TipoMargenPrecio.fromInt(rs.getInt("idTipoMargen")), rs.getBigDecimal("margen"));

            // A sale currency id of 0, which is also what a NULL column reads as, is looked up as
            // currency 1.
            int mondedaP = rs.getInt("idMonedaVenta");
            if (mondedaP == 0) {
                mondedaP = 1;
            }
            BigDecimal tipoCambioP = BigDecimal.ONE;
            if (tiposCambioPorMoneda.containsKey(mondedaP)) {
                tipoCambioP = tiposCambioPorMoneda.get(mondedaP);
            } else {
                // calculaTipoCambioPartida receives the filter's currency and rate, the product's
                // currency and today's date, with DBSessionTO.duplicate(session) passed in place
                // of the session itself.
                tipoCambioP = TipoCambioUtil.calculaTipoCambioPartida(filtro.getMoneda(), mondedaP, filtro.getTipoCambio(),
                        LocalDate.now(), DBSessionTO.duplicate(session));
                tiposCambioPorMoneda.put(mondedaP, tipoCambioP);
            }

            // The final price is list price × rate: a list price of 50 with a rate of 20 gives
            // 1000, and with a rate of 1 it stays 50.
            productoConsulta.setPrecio(precioLista.multiply(tipoCambioP));

            return productoConsulta;
        });

    }

    /**
     * Maps product id to image for every active product that has one. The statement has no
     * placeholders, so the binder is empty.
     */
    public Map<Integer, String> getImagenesTodosActivos(DBSessionTO session) {
        String sql = "SELECT idProducto, imagen from tblProducto where activo=1 and imagen is not null";
        return getMap(sql, getConnection(session), st -> {
        }, rs -> {
            return new AbstractMap.SimpleEntry<>(rs.getInt("idProducto"), rs.getString("imagen"));
        });
    }

}
