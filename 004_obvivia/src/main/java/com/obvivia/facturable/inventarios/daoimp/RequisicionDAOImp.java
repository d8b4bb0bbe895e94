/*
 * Data access for requisitions in tblRequisicion, always scoped to the session's company
 * (idEmpresa), plus a product lookup for purchasing. Each method opens its own connection from the
 * session, runs one prepared statement, and closes everything before returning. Read methods map
 * rows into RequisicionTO or ProductoInventarioVO objects and return null when a SQLException
 * occurs. Write methods report the outcome through a ResultadoWS: affected-row count, message and,
 * for inserts, the generated id. Deletion is logical: delete sets activo = 0, and getByEntity and
 * getByFiltro list only rows with activo = 1.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.inventarios.to.RequisicionTO;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.inventarios.vo.FiltroRequisicionVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequisicionDAOImp extends AbstractDAO {
	
    private final static Logger log = LoggerFactory.getLogger(RequisicionDAOImp.class);
	
    /**
     * Loads one requisition by id within the session's company and returns null when no row
     * matches or when the query fails. Unlike the list methods, it does not filter on activo, so
     * logically deleted requisitions are still returned. The id is copied from the argument rather
     * than read back from the row.
     */
    public RequisicionTO getById_2(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        RequisicionTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT folio, idEstatus, comentarios, fecha, referencia ");
            strSQL.append("FROM tblRequisicion WHERE idRequisicion = ? ");
            strSQL.append("AND idEmpresa = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            // The company filter keeps a caller from reading another company's requisition even
            // when it knows the id.
            pstmt.setInt(2, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // idRequisicion together with idEmpresa is expected to identify at most one row, so
            // only the first row is read.
            if (rs.next()) {
                consulta = new RequisicionTO();
                consulta.setIdRequisicion(id);
                consulta.setIdEstatus(rs.getInt("IdEstatus"));
                consulta.setComentarios(rs.getString("Comentarios"));
                consulta.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
                consulta.setReferencia(rs.getString("referencia"));
                consulta.setFolio(rs.getString("folio"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }

    
    /**
     * Lists active requisitions of the session's company, optionally narrowed to one id and/or one
     * status. Folio is selected but not copied into the returned objects.
     */
    public ArrayList<RequisicionTO> getByEntity(RequisicionTO entity, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<RequisicionTO> consulta = null;
        RequisicionTO item = null;
        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idRequisicion, folio, ");
            strSQL.append("idEstatus, comentarios, fecha, referencia ");
            // A value of 0 in the filter parameters matches any id / status
            strSQL.append("FROM tblRequisicion WHERE (?) IN (idRequisicion,0) ");            
            strSQL.append("AND (?) IN (idEstatus,0) ");            
            strSQL.append("AND idEmpresa = ? ");
            strSQL.append("AND activo = 1 ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            Integer idRequisicion = entity.getIdRequisicion();
            // A null id becomes 0, which the IN (idRequisicion, 0) clause treats as "any
            // requisition". For example, id null with status 2 lists every active requisition in
            // status 2.
            pstmt.setInt(parameterIndex++, idRequisicion != null ? idRequisicion : 0);
            pstmt.setInt(parameterIndex++, entity.getIdEstatus());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // The list is created only after the query succeeds. No matching rows gives an empty
            // list, while a SQLException leaves the result null.
            consulta = new ArrayList<>();
            while (rs.next()) {
                item = new RequisicionTO();
                item.setIdRequisicion(rs.getInt("idRequisicion"));
                item.setIdEstatus(rs.getInt("IdEstatus"));
                item.setComentarios(rs.getString("Comentarios"));
                item.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
                item.setReferencia(rs.getString("referencia"));
                consulta.add(item);
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }
    
    
    /**
     * Builds a dynamic query from the optional filter parts (status list, date range, product) and
     * returns active requisitions of the company, newest id first. Each optional clause appended
     * here has a matching bind step below, in the same order.
     */
    public ArrayList<RequisicionTO> getByFiltro(FiltroRequisicionVO filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<RequisicionTO> consulta = null;
        RequisicionTO item = null;
        int parameterIndex = 1;
        GeneralUtils utils = new GeneralUtils();
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idRequisicion, folio, idEstatus, ");
            strSQL.append("comentarios, fecha, referencia ");
            strSQL.append("FROM tblRequisicion WHERE 1=1 ");
            // Emits one "?" per status value, separated by commas, so the IN list has as many
            // placeholders as the values bound later.
            if (!utils.listIsEmpty(filtro.getEstatus())) {
                strSQL.append("AND idEstatus IN (");
                for (Integer estatus : filtro.getEstatus()) {
                    // The last element gets no trailing comma. For example, statuses [1, 3, 5]
                    // produce "idEstatus IN (?,?,?)".
                    if (filtro.getEstatus().indexOf(estatus) < filtro.getEstatus().size() - 1) {
                        strSQL.append("?,");
                    } else {
                        strSQL.append("?");
                    }
                }
                strSQL.append(") ");
            }
            // The date range applies only when both ends are present. With only one date set, no
            // date condition is added at all.
            if (filtro.getFechaFinal() != null && filtro.getFechaInicial() != null) {
                strSQL.append("AND fecha BETWEEN ? AND ? ");
            }  
            // Restricts the result to requisitions that have at least one line
            // (tblRequisicion_partida) for the given product. A product id of null or 0 or less
            // skips this filter.
            if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
                strSQL.append("AND idRequisicion IN (SELECT idRequisicion FROM tblRequisicion_partida WHERE idProducto = ?) ");
            }
            strSQL.append("AND idEmpresa = ? ");
            strSQL.append("AND activo = 1 ");
            strSQL.append("ORDER BY idRequisicion DESC ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // Binding must follow the exact order the clauses were appended. For example, statuses
            // [1, 3], both dates and product 7 give parameters 1–2 for statuses, 3–4 for the
            // dates, 5 for the product and 6 for the company.
            if (!utils.listIsEmpty(filtro.getEstatus())) {
                for (Integer estatus : filtro.getEstatus()) {
                    pstmt.setInt(parameterIndex++, estatus);
                }
            }
            if (filtro.getFechaFinal() != null && filtro.getFechaInicial() != null) {
                pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
                pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
            }            
            if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
                pstmt.setInt(parameterIndex++, filtro.getIdProducto());
            }            
            // The company is always the final placeholder, so the index is not incremented after
            // it.
            pstmt.setInt(parameterIndex, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            consulta = new ArrayList<>();
            while (rs.next()) {
                item = new RequisicionTO();
                item.setIdRequisicion(rs.getInt("idRequisicion"));
                item.setFolio(rs.getString("folio"));
                item.setIdEstatus(rs.getInt("IdEstatus"));
                item.setComentarios(rs.getString("Comentarios"));
                item.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
                item.setReferencia(rs.getString("referencia"));
                consulta.add(item);
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }

    /**
     * Inserts a new active requisition for the session's company. It returns the affected-row
     * count in resultado, a message, and the generated idRequisicion in valor.
     */
    public ResultadoWS insert(RequisicionTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO tblRequisicion ");
            sql.append("(folio, idEstatus, comentarios, fecha, referencia, idEmpresa, activo) ");
            // activo is written as the literal 1, so every inserted requisition starts active and
            // shows up in the list queries.
            sql.append("VALUES (?,?,?,?,?, ?,1) ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(parameterIndex++, entity.getFolio());
            pstmt.setInt(parameterIndex++, entity.getIdEstatus());
            pstmt.setString(parameterIndex++, entity.getComentarios());
            pstmt.setTimestamp(parameterIndex++, InventariosUtils.toTimeStamp(entity.getFecha()));
            pstmt.setString(parameterIndex++, entity.getReferencia());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            log.info(pstmt.toString());
            // resultado holds the driver's affected-row count, normally 1 for this single-row
            // insert.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
            // The generated key is read as a long and narrowed to int for valor.
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                // When no generated key comes back, this exception is caught just below, which
                // turns the result into resultado 0 with the insert-error message, even though
                // executeUpdate already ran.
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            logError(e, pstmt);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // A failure while closing overwrites any earlier success with resultado 0 and the
            // insert-error message.
            try {
                if (pstmt != null) pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Overwrites folio, status, comments, date and reference of one requisition of the session's
     * company. resultado is the affected-row count, so 0 means no row matched the id and company,
     * or an error occurred.
     */
    public ResultadoWS update(RequisicionTO entity, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append(" UPDATE tblRequisicion ");
            sql.append(" SET folio = ?, idEstatus = ?, comentarios = ?, ");
            sql.append("fecha = ?, referencia = ? ");
            sql.append(" WHERE idRequisicion = ? ");
            sql.append(" AND idEmpresa = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(parameterIndex++, entity.getFolio());
            pstmt.setInt(parameterIndex++, entity.getIdEstatus());
            pstmt.setString(parameterIndex++, entity.getComentarios());
            pstmt.setTimestamp(parameterIndex++, InventariosUtils.toTimeStamp(entity.getFecha()));
            pstmt.setString(parameterIndex++, entity.getReferencia());
            // The id is bound from the entity, so a null idRequisicion raises a
            // NullPointerException. That exception is caught and reported with the null-pointer
            // message.
            pstmt.setInt(parameterIndex++, entity.getIdRequisicion());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logError(e, pstmt);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
    
    /**
     * Changes only the status of one requisition and leaves the other columns untouched. The
     * company condition prevents changing another company's row.
     */
    public ResultadoWS updateEstatus(RequisicionTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append(" UPDATE tblRequisicion SET idEstatus = ? ");
            sql.append(" WHERE idRequisicion = ? ");
            sql.append(" AND idEmpresa = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(parameterIndex++, entity.getIdEstatus());
            pstmt.setInt(parameterIndex++, entity.getIdRequisicion());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logError(e, pstmt);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }    
    
    /**
     * Logical delete: sets activo = 0 instead of removing the row. Lines stay in
     * tblRequisicion_partida, and getById_2 can still read the requisition. The success message is
     * the generic update one.
     */
    public ResultadoWS delete(RequisicionTO entity, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append(" UPDATE tblRequisicion SET activo = 0 ");
            sql.append(" WHERE idRequisicion = ? ");
            sql.append(" AND idEmpresa = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(parameterIndex++, entity.getIdRequisicion());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logError(e, pstmt);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }    
    
    public int requisicionesActivasByProducto(int productoId, DBSessionTO session){
        // Because the WHERE clause tests columns of t, partida rows without a matching requisition
        // are dropped. COUNT then counts the remaining partida rows for the product whose
        // requisition is active and whose status is outside the excluded list.
        String sql = "SELECT COUNT(t.idRequisicion) FROM tblrequisicion_partida p "
                                    + "LEFT JOIN tblrequisicion t ON p.idRequisicion = t.idRequisicion "
                                    + "WHERE t.idEstatus NOT IN (4, 5, 9100) AND t.activo=true AND p.idProducto=? ";
        
        // The query is delegated to the inherited get helper, along with a lambda that binds the
        // product id and a lambda that maps the first column of the result to an int.
        return get(sql, getConnection(session),                                      
                ps -> ps.setInt(1, productoId),
                rs -> {
                    try {
                        return rs.getInt(1);
                    } catch (Throwable t) {
                        // The lambda cannot declare the checked SQLException, so sneakyThrow
                        // rethrows it unchecked. Writing "throw" in front only tells the compiler
                        // this branch does not return normally.
                        throw sneakyThrow(t);
                    }
                });
    }
    
    /**
     * Productos disponibles para compra.
     */
    public List<ProductoInventarioVO> getProductos(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
        // Searches the company's active products that have a non-empty code, for the purchase
        // screens. Optional filters are a single product id, a product type, and a "+"-separated
        // multi-term text search.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<ProductoInventarioVO> productos = null;
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("select prod.idProducto, tprod.idTipoProducto, Producto, tipoProducto, prod.descripcion, prod.claveProdServ, prod.codigoBarras, prod.Activo,");
            strSQL.append("uom.unidad, uom.idUnidad, prod.Codigo, fraccionArancelaria, ");
            // The supplier-related columns here are built from product data and literals: the
            // supplier unit is the product's own unit, codigoAlterno is '', cantidadProveedor is
            // 0, and precioProveedor is the product's costoBase.
            strSQL.append("uom.unidad as unidadProveedor, uom.idUnidad as idUnidadProveedor, '' as codigoAlterno, 0 as cantidadProveedor, prod.costoBase as precioProveedor ");
            strSQL.append("from tblProducto prod ");
            strSQL.append("inner join tbltipoproducto tprod on prod.IdTipoProducto = tprod.IdTipoProducto and prod.idEmpresa = tprod.idEmpresa ");
            strSQL.append("left outer join tblUnidad uom on prod.IdUnidad = uom.IdUnidad ");            
            // The first placeholder is the product id, where 0 matches every product.
            strSQL.append("WHERE prod.activo=1 and prod.codigo is not null and length(prod.codigo) > 0 and (?) IN (prod.idProducto, 0) ");
            
            if(filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0){
                // The type filter is concatenated into the SQL as an IN list produced by
                // TiposHelper for the requested type and session, so it has no placeholder to
                // bind.
                strSQL.append("AND prod.idTipoProducto IN (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
            }
            if(filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0){
                String busquedaCompuesta = filtro.getBusquedaCompuesta();              
                
                // Removes one trailing "+" so that input such as "tor+" is treated as the single
                // term "tor".
                if(busquedaCompuesta.endsWith("+")){
                    busquedaCompuesta = busquedaCompuesta.substring(0, busquedaCompuesta.length() - 1);
                }
                
                // Each token becomes one group of three LIKE tests (name, code, barcode). For
                // example, "tor+10" yields two groups joined by AND, so a product must match both
                // terms in at least one of those fields each.
                String[] tokens = busquedaCompuesta.split("\\+");

                strSQL.append("AND (");
                for(int i=0; i < tokens.length; i++){
                    strSQL.append("(LOWER(prod.Producto) LIKE LOWER(?)");
                    strSQL.append(" OR ");
                    strSQL.append("LOWER(prod.codigo) LIKE LOWER(?)");
                    strSQL.append(" OR prod.codigoBarras LIKE (?)) ");
                    
                    // AND is inserted only between groups, never after the last one.
                    if(i < tokens.length -1){
                        strSQL.append(" AND ");
                    }
                }
                
                strSQL.append(") ");
            }
            strSQL.append("AND prod.IdEmpresa = ? ");
            strSQL.append(" AND prod.paraCompra =  " + (filtro.getParaCompra() ? "1" : "1") + " "); 
            // Sorts by the third selected column, which is the product name (Producto).
            strSQL.append("order by 3");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // A null product id is bound as 0, meaning no restriction on the product.
            pstmt.setInt(parameterIndex++, filtro.getIdProducto() != null ? filtro.getIdProducto() : 0);
            
            // The search string is processed again exactly as when the SQL was built, so that the
            // token count, and with it the number of placeholders, matches.
            if(filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0){
                String busquedaCompuesta = filtro.getBusquedaCompuesta();              
                
                if(busquedaCompuesta.endsWith("+")){
                    busquedaCompuesta = busquedaCompuesta.substring(0, busquedaCompuesta.length() - 1);
                }
                String[] tokens = busquedaCompuesta.split("\\+");
                for(int i=0; i < tokens.length; i++){
                    // Each token is wrapped as %token% for a contains-match, bound three times to
                    // fill its group's name, code and barcode placeholders. An empty token between
                    // two "+" signs becomes "%%", which matches any non-null value.
                    pstmt.setString(parameterIndex++, String.format("%%%s%%", tokens[i]));
                    pstmt.setString(parameterIndex++, String.format("%%%s%%", tokens[i]));
                    pstmt.setString(parameterIndex++, String.format("%%%s%%", tokens[i]));
                }
            }
            
            // The company is bound after all search tokens because its placeholder follows the
            // search clause in the SQL.
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());            
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            productos = new ArrayList<>();
            while (rs.next()) {
                ProductoInventarioVO productoConsulta = new ProductoInventarioVO();
                productoConsulta.setIdProducto(rs.getInt("idProducto"));                 
                productoConsulta.setClaveProdServ(rs.getString("claveProdServ"));
                productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
                productoConsulta.setProducto(rs.getString("Producto"));
                // codigoAlterno is selected as the literal '', so this test fails and the
                // product's own Codigo is used.
                if (rs.getString("codigoAlterno").length() > 0) {
                    productoConsulta.setCodigo(rs.getString("codigoAlterno"));
                } else {
                    productoConsulta.setCodigo(rs.getString("Codigo"));
                }
                productoConsulta.setDescripcion(rs.getString("descripcion"));                
                // precioProveedor comes from costoBase, which can be null. In that case the cost
                // is left unset rather than set to null.
                if (rs.getBigDecimal("precioProveedor") != null) {                    
                    productoConsulta.setCosto(rs.getBigDecimal("precioProveedor"));
                }
                if (rs.getBigDecimal("cantidadProveedor") != null) {
                    productoConsulta.setCantidad(rs.getBigDecimal("cantidadProveedor"));                    
                }                
                if (rs.getInt("idTipoProducto") > 0) {
                    TipoProductoTO tipoProdTO = new TipoProductoTO();
                    tipoProdTO.setidTipoProducto(rs.getInt("idTipoProducto"));
                    tipoProdTO.settipoProducto(rs.getString("tipoProducto"));
                    productoConsulta.setTipoProducto(tipoProdTO);
                }                
                // With the left join, a product without a unit returns a NULL idUnidad, which
                // getInt reads as 0, so no UnidadTO is attached.
                if (rs.getInt("idUnidad") > 0) {
                    UnidadTO unidadTO = new UnidadTO();
                    unidadTO.setidUnidad(rs.getInt("idUnidad"));
                    unidadTO.setunidad(rs.getString("unidad"));
                    // The unit's code is filled with the unit name as well, since no separate code
                    // column is selected.
                    unidadTO.setCodigo(rs.getString("unidad"));
                    productoConsulta.setUnidad(unidadTO);
                }
                productos.add(productoConsulta);
            }
        } catch (SQLException e) {
            // On error the result stays null, so callers see null instead of an empty list.
            logError(e, pstmt);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return productos;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked at run time, so the original throwable,
        // checked or not, propagates unchanged. The method never actually returns.
        throw (T) thrown;
    }
    
}
