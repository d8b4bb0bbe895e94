/*
 * Reads and writes goods-entry headers in tblentradamercancias and lists products for capturing
 * entries, with every query and write scoped to the session's company id. The header methods share
 * one column list and one row binder, and each builds its SQL text alongside a parametrizer lambda
 * whose setter order must follow the order the placeholders were appended. Execution, connections
 * and audit records go through the inherited get, getList, insert and update helpers. Deleting
 * only clears activo, and only getBySearch filters on that flag. getProductos instead runs its
 * statement with plain JDBC and closes its own resources.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.inventarios.dao.EntradaMercanciasDAO;
import com.obvivia.facturable.inventarios.enums.TipoEntrada;
import com.obvivia.facturable.inventarios.enums.TipoOrigenEntrada;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.inventarios.vo.FiltroEntradaMercanciasVO;
import com.obvivia.facturable.inventarios.vo.ProductoEntrada;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntradaMercanciasDAOImp extends AbstractDAO implements EntradaMercanciasDAO {

    private static final Logger log = LoggerFactory.getLogger(EntradaMercanciasDAOImp.class);
    /**
     * Shared header column list; it ends with a space so callers can append WHERE directly, as
     * getByEntity and getBySearch do.
     */
    private static final String query = "SELECT h.idEntrada, h.folio, h.folioTmp, h.fecha, h.referencia, h.motivo, h.idEstatus, h.idTipoEntrada, h.idUsuario, h.tipoOrigen, h.idOrigen FROM tblentradamercancias h ";

    /**
     * Maps one header row to an EntradaMercanciasTO; any SQLException is rethrown unchanged
     * through sneakyThrow, because the binder lambda cannot declare checked exceptions.
     */
    private QueryBinder<EntradaMercanciasTO> getBinder() {
        return (ResultSet rs) -> {
            try {
                EntradaMercanciasTO consulta = new EntradaMercanciasTO();
                consulta.setIdEntrada(rs.getInt("idEntrada"));
                consulta.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
                // The TO's folio is filled from the text column folioTmp (for example "EM15"), not
                // from the numeric folio column.
                consulta.setFolio(rs.getString("folioTmp"));
                consulta.setReferencia(rs.getString("referencia"));
                consulta.setMotivo(rs.getString("motivo"));
                // Status, entry type and origin are stored as integer ids and turned back into
                // enums with fromInt.
                consulta.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("idEstatus")));
                consulta.setTipoEntrada(TipoEntrada.fromInt(rs.getInt("idTipoEntrada")));
                consulta.setUsuarioId(rs.getInt("idUsuario"));
                // JDBC getInt returns 0 for SQL NULL, so a row inserted without an origin hands 0
                // to fromInt and to setIdOrigen.
                consulta.setOrigenEntrada(TipoOrigenEntrada.fromInt(rs.getInt("tipoOrigen")));
                consulta.setIdOrigen(rs.getInt("idOrigen"));
                return consulta;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        };
    }

    @Override
    public EntradaMercanciasTO getById(Integer id, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(query);
        // Filtering by idEmpresa as well as the id keeps one company from reading another's entry.
        // activo is not checked, so rows removed by delete are still found here.
        strSQL.append(" WHERE h.idEntrada = ? and h.idEmpresa = ? ");
        strSQL.append(" ORDER BY h.idEntrada");

        QueryParametrizer parametrizer = (PreparedStatement pstmt) -> {
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());
        };

        return get(strSQL.toString(), getConnection(session), parametrizer, getBinder());
    }

    @Override
    public List<EntradaMercanciasTO> getByEntity(EntradaMercanciasTO entity, DBSessionTO session) {
        StringBuilder sql = new StringBuilder();
        sql.append(query);
        //filtros de busqueda
        sql.append("WHERE h.referencia LIKE ? ");

        sql.append(" AND (?) in (h.idEntrada, 0) and h.idEmpresa = ? ");
        sql.append(" ORDER BY h.folio ");
        QueryParametrizer parametrizer = (PreparedStatement pstmt) -> {
            int index = 1;
            // A null referencia binds "%%", which matches any non-null referencia; rows whose
            // referencia is NULL never match a LIKE.
            pstmt.setString(index++, entity.getReferencia() != null ? "%" + entity.getReferencia() + "%" : "%%");
            pstmt.setInt(index++, entity.getIdEntrada());
            pstmt.setInt(index++, session.getIdEmpresa());
        };

        return getList(sql.toString(), getConnection(session), parametrizer, getBinder());
    }

    @Override
    public List<EntradaMercanciasTO> getBySearch(FiltroEntradaMercanciasVO entity, DBSessionTO session) {
        GeneralUtils utils = new GeneralUtils();
        StringBuilder sql = new StringBuilder();
        sql.append(query);
        // A folio of 0, which is bound when the filter's folio is null or not positive, matches
        // every row. Only active (not soft-deleted) entries are returned.
        sql.append("WHERE (?) IN (h.folio,0) and h.activo = 1 ");

        if (entity.getReferencia() != null) {
            sql.append(" and h.referencia like ? ");
        }
        
        if(entity.getMotivo()!=null){
            sql.append(" and h.motivo like ? ");
        }

        // The date range is added only when fechaInicial is set; fechaFinal is bound as well, and
        // if it is null the BETWEEN compares with NULL and matches no rows.
        if (entity.getFechaInicial() != null) {
            sql.append(" AND h.fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ");
        }

        // The product and warehouse filters match a header if any of its detail lines in
        // tblentradamercancias_partida has that product or warehouse.
        if (entity.getIdProducto() != null && entity.getIdProducto() > 0) {
            sql.append(" AND h.idEntrada in (select idEntrada from tblentradamercancias_partida where idProducto = ?) ");
        }
        
        if (entity.getIdAlmacen() != null && entity.getIdAlmacen() > 0) {
            sql.append(" AND h.idEntrada in (select idEntrada from tblentradamercancias_partida where idAlmacen = ?) ");
        }

        // Entry type uses the same 0-means-any trick as folio; a null or non-positive
        // idTipoEntrada binds 0.
        sql.append(" AND (?) IN (h.idTipoEntrada,0)");
        sql.append(" and h.idEmpresa = ? ");

        // Emits one placeholder per status, with commas between them; for statuses [1, 3] this
        // yields " AND h.idEstatus IN (?,?) ", and the values are bound last, after idEmpresa.
        if (!utils.listIsEmpty(entity.getEstatus())) {
            sql.append(" AND h.idEstatus IN (");
            for (Integer estatus : entity.getEstatus()) {
                if (entity.getEstatus().indexOf(estatus) < entity.getEstatus().size() - 1) {
                    sql.append("?,");
                } else {
                    sql.append("?");
                }
            }
            sql.append(") ");
        }

        sql.append(" ORDER BY h.folio ");

        QueryParametrizer parametrizer = (PreparedStatement pstmt) -> {
            int index = 1;
            // First placeholder, the folio, which the SQL above always includes.
            pstmt.setInt(index++, entity.getFolio() != null && entity.getFolio() > 0 ? entity.getFolio() : 0);
            
            if (entity.getReferencia() != null) {
                pstmt.setString(index++, entity.getReferencia() != null ? "%" + entity.getReferencia() + "%" : "%%");
            }
            
            if(entity.getMotivo()!=null){
                pstmt.setString(index++, entity.getMotivo() != null ? "%" + entity.getMotivo() + "%" : "%%");
            }

            // Two values are bound here because the BETWEEN clause has two placeholders.
            if (entity.getFechaInicial() != null) {
                pstmt.setObject(index++, entity.getFechaInicial());
                pstmt.setObject(index++, entity.getFechaFinal());
            }

            if (entity.getIdProducto() != null && entity.getIdProducto() > 0) {
                pstmt.setInt(index++, entity.getIdProducto());
            }
            
            if (entity.getIdAlmacen() != null && entity.getIdAlmacen() > 0) {
                pstmt.setInt(index++, entity.getIdAlmacen());
            }

            // The type and company values are bound after the optional filters because their
            // placeholders were appended after them.
            pstmt.setInt(index++, (entity.getIdTipoEntrada() != null && entity.getIdTipoEntrada() > 0 ? entity.getIdTipoEntrada() : 0));
            pstmt.setInt(index++, session.getIdEmpresa());

            // Status values are bound in list order, matching the placeholders generated above.
            if (!utils.listIsEmpty(entity.getEstatus())) {
                for (Integer estatus : entity.getEstatus()) {
                    pstmt.setInt(index++, estatus);
                }
            }

        };

        return getList(sql.toString(), getConnection(session), parametrizer, getBinder());

    }

    /**
     * Inserts a new header as active, recording the session's company and user as its owner and
     * author.
     */
    @Override
    public ResultadoWS insert(EntradaMercanciasTO entity, DBSessionTO session) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO tblEntradaMercancias");
        sql.append("(folio, fecha, referencia, motivo, idEstatus, ");
        sql.append("idEmpresa, idTipoEntrada, activo, idUsuario, tipoOrigen, ");
        sql.append("idOrigen, folioTmp) ");
        sql.append("VALUES(?,?,?,?,?, ?,?,?,?,? ,?,?) ");

        QueryParametrizer parametrizer = (PreparedStatement pstmt) -> {
            int parameterIndex = 1;
            // The numeric folio is the text folio with "EM" removed, so "EM15" stores 15; text
            // that leaves non-digits behind makes Integer.parseInt throw NumberFormatException.
            pstmt.setInt(parameterIndex++, Integer.parseInt(entity.getFolio().replace("EM", "")));
            pstmt.setObject(parameterIndex++, entity.getFecha());
            // Referencia and motivo are cut to 50 and 254 characters before binding.
            pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getReferencia(), 50));
            pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getMotivo(), 254));
            pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, entity.getTipoEntrada().getId());
            pstmt.setBoolean(parameterIndex++, true);
            pstmt.setInt(parameterIndex++, session.getIdUsuario());
            // Without an origin, both tipoOrigen and idOrigen are stored as SQL NULL. When an
            // origin is set, its id is stored with the numeric idOrigen.
            if (entity.getOrigenEntrada() != null) {
                pstmt.setInt(parameterIndex++, entity.getOrigenEntrada().getId());
                pstmt.setInt(parameterIndex++, entity.getIdOrigen());
            } else {
                pstmt.setNull(parameterIndex++, Types.INTEGER);
                pstmt.setNull(parameterIndex++, Types.INTEGER);
            }
            // The full text folio is stored as well in folioTmp, which is what getBinder reads
            // back as the TO's folio.
            pstmt.setString(parameterIndex++, entity.getFolio());

        };
        // The audit record is tagged as an ALTA (creation) in the goods-entry submodule, with the
        // motivo as its detail.
        return insert(sql.toString(), session, parametrizer, new Auditoria(Submodulo.ENTRADA_MERCANCIAS, entity.getMotivo(), Accion.ALTA));
    }

    @Override
    public ResultadoWS update(EntradaMercanciasTO entity, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();

        strSQL.append("UPDATE tblEntradaMercancias SET ");
        // Only these columns change; the entry type, origin, company and activo keep their
        // inserted values. The user becomes the session's current user.
        strSQL.append("folio=?, fecha = ?, referencia = ?, motivo = ?, idEstatus = ?,idUsuario =?, folioTmp=? ");
        strSQL.append("WHERE idEntrada = ? and idEmpresa = ? ");

        QueryParametrizer parametrizer = (PreparedStatement pstmt) -> {
            int index = 1;
            // Same folio split as insert: the digits after "EM" go to folio, and the full text
            // goes to folioTmp.
            pstmt.setInt(index++, Integer.parseInt(entity.getFolio().replace("EM", "")));
            pstmt.setObject(index++, entity.getFecha());
            pstmt.setString(index++, StringUtilities.truncarPorNumeroCaracteres(entity.getReferencia(), 50));
            pstmt.setString(index++, StringUtilities.truncarPorNumeroCaracteres(entity.getMotivo(), 254));
            pstmt.setInt(index++, entity.getEstatus().getId());
            pstmt.setInt(index++, session.getIdUsuario());
            pstmt.setString(index++, entity.getFolio());
            pstmt.setInt(index++, entity.getIdEntrada());
            // Last parameter, so the index is not incremented.
            pstmt.setInt(index, session.getIdEmpresa());
        };

        // The audit detail pairs the entry id with its motivo.
        return update(strSQL.toString(), session, parametrizer, new Auditoria(Submodulo.ENTRADA_MERCANCIAS, new AbstractMap.SimpleEntry(entity.getIdEntrada(), entity.getMotivo()), Accion.CAMBIO));

    }

    /**
     * Changes only idEstatus, leaving every other column as it is.
     */
    public ResultadoWS updateEstatus(EntradaMercanciasTO entity, DBSessionTO session) {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE tblentradamercancias SET idEstatus = ? WHERE idEntrada=? and idEmpresa = ? ");
        QueryParametrizer parametrizer = (PreparedStatement pstmt) -> {
            int index = 1;
            pstmt.setInt(index++, entity.getEstatus().getId());
            pstmt.setInt(index++, entity.getIdEntrada());
            pstmt.setInt(index++, session.getIdEmpresa());
        };
        return update(sql.toString(), session, parametrizer, new Auditoria(Submodulo.ENTRADA_MERCANCIAS, new AbstractMap.SimpleEntry(entity.getIdEntrada(), entity.getMotivo()), Accion.CAMBIO));
    }

    @Override
    public ResultadoWS delete(EntradaMercanciasTO entity, DBSessionTO session) {
        StringBuilder sql = new StringBuilder();
        // Soft delete: the row stays and activo is set to 0, so getBySearch stops returning it
        // while getById and getByEntity still can.
        sql.append("UPDATE tblentradamercancias SET activo=0 WHERE idEntrada=? and idEmpresa = ? ");
        QueryParametrizer parametrizer = (PreparedStatement pstmt) -> {
            pstmt.setInt(1, entity.getIdEntrada());
            pstmt.setInt(2, session.getIdEmpresa());
        };
        return update(sql.toString(), session, parametrizer, new Auditoria(Submodulo.ENTRADA_MERCANCIAS, new AbstractMap.SimpleEntry(entity.getIdEntrada(), entity.getMotivo()), Accion.BAJA));
    }

    /**
     * Lists active inventory products of the session's company together with their positive stock
     * total in the filter's warehouse, each wrapped in a ProductoEntrada built for that warehouse.
     */
    public List<ProductoEntrada> getProductosEntrada(FiltroBusquedaProductoVO filtro, DBSessionTO session) {

        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT p.idProducto, p.Producto, p.codigo, p.codigoBarras, p.idTipoProducto, tp.tipoProducto, p.costoBase, p.idUnidad,ex.existencia ");
        strSQL.append("FROM tblProducto p ");
        strSQL.append("INNER JOIN tblTipoProducto tp ON p.IdTipoProducto = tp.IdTipoProducto ");
        // This subquery holds the first placeholder, the warehouse id, which is why it is bound at
        // index 1 and the company at index 2. Products with no positive stock there get a NULL
        // existencia from the outer join.
        strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia from tblExistencia where idAlmacen = ? group by idEmpresa, idProducto having sum(stock) > 0) ex on p.idProducto = ex.idProducto and p.idEmpresa = ex.idEmpresa ");
        strSQL.append("WHERE p.activo=1 AND paraInventario = 1 AND p.IdEmpresa = ? ");
        // Requiring existencia > 0 drops the products that the outer join left with NULL stock, so
        // only products in stock remain.
        if (filtro.isConExistencias()) {
            strSQL.append("AND ex.existencia > 0 ");
        }
        if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
            // The product-type list is written into the SQL text by TiposHelper instead of being
            // bound, so it adds no placeholder and the indexes below stay 1 and 2.
            strSQL.append("AND p.idTipoProducto IN (").append(TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session)).append(") ");
        }
        return getList(strSQL.toString(), getConnection(session),
                (PreparedStatement pstmt) -> {
                    pstmt.setInt(1, filtro.getIdAlmacen());
                    pstmt.setInt(2, session.getIdEmpresa());
                },
                (ResultSet rs) -> {
                    try {
                        ProductoEntrada productoConsulta = new ProductoEntrada(filtro.getIdAlmacen());
                        productoConsulta.setIdProducto(rs.getInt("idProducto"));
                        productoConsulta.setProducto(rs.getString("Producto"));
                        productoConsulta.setCodigo(rs.getString("codigo"));
                        productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
                        productoConsulta.setCostoBase(rs.getBigDecimal("costoBase"));
                        productoConsulta.setIdUnidad(rs.getInt("idUnidad"));
                        productoConsulta.setIdTipoProducto(rs.getInt("idTipoProducto"));
                        productoConsulta.setTipoProducto(rs.getString("tipoProducto"));
                        // getBigDecimal returns null for products with no positive stock in this
                        // warehouse.
                        productoConsulta.setExistenciaAnterior(rs.getBigDecimal("existencia"));
                        return productoConsulta;
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                }
        );
    }

    /**
     * Searches inventory products of the company. When a supplier id is given, it adds through
     * UNION the supplier code-equivalence rows, marked tipoRegistro 2, to the product's own rows,
     * marked 1. Both halves must expose the same column order, and the names come from the first
     * select.
     */
    public List<ProductoInventarioVO> getProductos(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<ProductoInventarioVO> productos = null;
        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("select 1 as tipoRegistro, prod.idProducto, tprod.idTipoProducto, Producto, tipoProducto, prod.descripcion, prod.claveProdServ, prod.codigoBarras, prod.Activo,");
            strSQL.append("uom.unidad as unidadAlmacen, uom.idUnidad as idUnidadAlmacen, prod.Codigo, fraccionArancelaria, ");
            // In own-product rows, cantidadProveedor carries the summed stock and precioProveedor
            // the base cost, so the same mapping below serves both halves.
            strSQL.append("uom.unidad as unidadProveedor, uom.idUnidad as idUnidadProveedor, '' as codigoAlterno, ex.existencia as cantidadProveedor, prod.costoBase as precioProveedor, ");
            strSQL.append("0 as idAlmacen, '' as almacen ");
            strSQL.append("from tblProducto prod ");
            strSQL.append("inner join tbltipoproducto tprod on prod.IdTipoProducto = tprod.IdTipoProducto and prod.idEmpresa = tprod.idEmpresa ");
            strSQL.append("left outer join tblUnidad uom on prod.IdUnidad = uom.IdUnidad ");
            strSQL.append("left outer join (");
            strSQL.append("select idEmpresa, idProducto, sum(stock) as existencia from tblExistencia e where 1=1 ");
            // With no positive warehouse id, the stock subquery gets no warehouse condition and
            // sums stock across all warehouses, and no parameter is bound for it.
            if (filtro.getIdAlmacen() != null && filtro.getIdAlmacen().compareTo(0) > 0) {
                strSQL.append("and e.idAlmacen=? ");
            }
            strSQL.append("group by idEmpresa, idProducto having sum(stock) > 0) ex on prod.idProducto = ex.idProducto and prod.idEmpresa = ex.idEmpresa ");
            // Passing idProducto 0, or null which becomes 0, lets the (?) IN (prod.idProducto, 0)
            // clause match every product.
            strSQL.append("WHERE prod.activo=1 and prod.codigo is not null and length(prod.codigo) > 0 and (?) IN (prod.idProducto, 0) ");
            // The compound search matches the name or the code, without regard to case: LOWER() is
            // applied in SQL and the pattern is also lowercased in Java.
            if (filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0) {
                strSQL.append("AND (LOWER(prod.Producto) LIKE LOWER(?) OR LOWER(prod.codigo) LIKE LOWER(?)) ");
            }
            if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
                strSQL.append("AND prod.idTipoProducto IN (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
            }
            strSQL.append("AND Producto LIKE (?) AND prod.IdEmpresa = ? ");
            strSQL.append(" AND prod.paraInventario =  1 ");
            if (filtro.isConExistencias()) {
                strSQL.append("AND ex.existencia >0 ");
            }
            if (filtro.getParaCampo() != null && filtro.getParaCampo()) {
                strSQL.append("AND prod.venta_campo = 1 ");
            }

            // The equivalence half repeats the product filters but takes quantity, price, unit and
            // alternate code from tblequivalenciascodigo, and keeps only products marked
            // paraCompra.
            if (filtro.getIdProvedor() != null && filtro.getIdProvedor() > 0) {
                strSQL.append("union select 2 as tipoRegistro, prod.idProducto, tprod.idTipoProducto, Producto, TipoProducto, prod.descripcion, prod.claveProdServ, prod.codigoBarras, prod.Activo, ");
                strSQL.append("uom1.unidad as unidadAlmacen, uom1.idUnidad as idUnidadAlmacen , prod.Codigo, fraccionArancelaria, ");
                strSQL.append("uom2.unidad as unidadProveedor, uom2.idUnidad as idUnidadProveedor, eprod.codigoAlterno, ");
                // Columns in a UNION are matched by position, so this alias does not change the
                // name read later; the value is read as idAlmacen.
                strSQL.append("eprod.cantidad as cantidadProveedor, eprod.precio as precioProveedor, 0 as idAlmance, '' as almacen  ");
                strSQL.append("from tblProducto prod ");
                strSQL.append("inner join tbltipoproducto tprod on prod.IdTipoProducto = tprod.IdTipoProducto and prod.idEmpresa = tprod.idEmpresa ");
                strSQL.append("inner join tblequivalenciascodigo eprod on prod.IdProducto = eprod.IdProducto and prod.idEmpresa = eprod.idEmpresa ");
                strSQL.append("left outer join tblUnidad uom1 on prod.idUnidad = uom1.IdUnidad ");
                strSQL.append("left outer join tblUnidad uom2 on eprod.IdUnidadMedida = uom2.IdUnidad ");
                strSQL.append("WHERE prod.activo=1 and prod.codigo is not null and length(prod.codigo) > 0 and (?) IN (prod.idProducto, 0)  ");
                if (filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0) {
                    strSQL.append("AND (LOWER(prod.Producto) LIKE LOWER(?) OR LOWER(prod.codigo) LIKE LOWER(?)) ");
                }
                if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
                    strSQL.append("AND prod.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
                }
                strSQL.append("AND Producto LIKE (?) AND prod.IdEmpresa = ? ");
                // Restricts equivalences to the given supplier; the value bound is always positive
                // because this branch only runs when idProvedor > 0.
                strSQL.append("and (?) in (eprod.idProveedor,0) ");
                strSQL.append(" and prod.paraCompra =  1 ");
            }

            // Sorts by the fourth selected column, the product name, which applies to the whole
            // union.
            strSQL.append("order by 4");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // Parameters are bound in the order their placeholders appear: optional warehouse,
            // product id, the two optional search patterns, the name pattern and company, then the
            // same group again for the equivalence half, ending with the supplier.
            if (filtro.getIdAlmacen() != null && filtro.getIdAlmacen().compareTo(0) > 0) {
                pstmt.setInt(parameterIndex++, filtro.getIdAlmacen());
            }
            pstmt.setInt(parameterIndex++, filtro.getIdProducto() != null ? filtro.getIdProducto() : 0);
            if (filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0) {
                // For a search of "Tor" both patterns become "%tor%".
                pstmt.setString(parameterIndex++, String.format("%%%s%%", filtro.getBusquedaCompuesta().toLowerCase()));
                pstmt.setString(parameterIndex++, String.format("%%%s%%", filtro.getBusquedaCompuesta().toLowerCase()));
            }
            pstmt.setString(parameterIndex++, filtro.getProducto() != null ? "%" + filtro.getProducto() + "%" : "%%");
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());

            if (filtro.getIdProvedor() != null && filtro.getIdProvedor() > 0) {
                pstmt.setInt(parameterIndex++, filtro.getIdProducto() != null ? filtro.getIdProducto() : 0);
                if (filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0) {
                    pstmt.setString(parameterIndex++, String.format("%%%s%%", filtro.getBusquedaCompuesta().toLowerCase()));
                    pstmt.setString(parameterIndex++, String.format("%%%s%%", filtro.getBusquedaCompuesta().toLowerCase()));
                }
                pstmt.setString(parameterIndex++, filtro.getProducto() != null ? "%" + filtro.getProducto() + "%" : "%%");
                pstmt.setInt(parameterIndex++, session.getIdEmpresa());
                pstmt.setInt(parameterIndex++, filtro.getIdProvedor() != null && filtro.getIdProvedor() > 0 ? filtro.getIdProvedor() : 0);
            }
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            productos = new ArrayList<>();
            ProductoInventarioVO productoConsulta;

            while (rs.next()) {
                productoConsulta = new ProductoInventarioVO();
                // Rows from the equivalence half are flagged so callers can tell supplier codes
                // from the product's own data.
                productoConsulta.setEquivalencia(rs.getInt("tipoRegistro") == 2);
                productoConsulta.setIdProducto(rs.getInt("idProducto"));
                productoConsulta.setClaveProdServ(rs.getString("claveProdServ"));
                productoConsulta.setProducto(rs.getString("Producto"));
                productoConsulta.setCodigo(rs.getString("Codigo"));
                productoConsulta.setCodigoAlterno(rs.getString("codigoAlterno"));
                productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
                productoConsulta.setDescripcion(rs.getString("descripcion"));

                // Cost and quantity are set only when not NULL, leaving the VO's own values
                // otherwise; in own rows a product without positive stock has a NULL quantity.
                if (rs.getBigDecimal("precioProveedor") != null) {
                    productoConsulta.setCosto(rs.getBigDecimal("precioProveedor"));
                }

                if (rs.getBigDecimal("cantidadProveedor") != null) {
                    productoConsulta.setCantidad(rs.getBigDecimal("cantidadProveedor"));
                }

                // Type and unit objects are built only when a positive id was read, because getInt
                // yields 0 for the NULL that an outer join leaves.
                if (rs.getInt("idTipoProducto") > 0) {
                    TipoProductoTO tipoProdTO = new TipoProductoTO();
                    tipoProdTO.setidTipoProducto(rs.getInt("idTipoProducto"));
                    tipoProdTO.settipoProducto(rs.getString("tipoProducto"));
                    productoConsulta.setTipoProducto(tipoProdTO);
                }

                if (rs.getInt("idUnidadAlmacen") > 0) {
                    UnidadTO unidadTO = new UnidadTO();
                    unidadTO.setidUnidad(rs.getInt("idUnidadAlmacen"));
                    unidadTO.setunidad(rs.getString("unidadAlmacen"));
                    unidadTO.setCodigo(rs.getString("unidadAlmacen"));
                    productoConsulta.setUnidad(unidadTO);
                }

                // When a supplier unit exists it replaces the warehouse unit set just above. In
                // own rows both columns come from the same join and hold the same unit.
                if (rs.getInt("idUnidadProveedor") > 0) {
                    UnidadTO unidadTO = new UnidadTO();
                    unidadTO.setidUnidad(rs.getInt("idUnidadProveedor"));
                    unidadTO.setunidad(rs.getString("unidadProveedor"));
                    unidadTO.setCodigo(rs.getString("unidadProveedor"));
                    productoConsulta.setUnidad(unidadTO);
                }
                // Both halves select 0 and an empty string here, so every result has warehouse 0.
                productoConsulta.setAlmacenId(rs.getInt("idAlmacen"));
                productoConsulta.setAlmacen(rs.getString("almacen"));

                productos.add(productoConsulta);

            }

        } catch (SQLException e) {
            // The error is logged and not rethrown: the caller gets null if the failure comes
            // before the list is created, or the rows read so far if it comes during the loop.
            log.error(e.getMessage() + " - " + pstmt.toString(), e);
        } finally {
            // Closes the result set, statement and connection on both the success and the failure
            // path.
            closeResources(rs, pstmt, conn);
        }
        return productos;
    }

    // Rethrows a checked exception from inside a binder lambda without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the compiler accepts the throw,
        // while at run time the original exception object, even a checked one, propagates. Callers
        // write "throw sneakyThrow(e)" so the compiler treats the branch as ending.
        throw (T) thrown;
    }

}
