/*
 * Reads and writes purchase orders in tblOrdenCompra and answers related queries on order lines,
 * purchasable products and pending quantities. Each database method opens its own connection from
 * the session through AbstractDAO, builds SQL text, binds parameters in the exact order its
 * placeholders appear, then releases the statement and connection. No state is shared between
 * calls. The read methods log a SQLException instead of throwing it. The write methods report the
 * affected row count and a bundle message in a ResultadoWS. Deletion only sets activo = 0, which
 * the list queries filter on.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO.ProductoVentaBase;
import com.obvivia.facturable.empresa.daoimp.MonedaDAOImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.inventarios.dao.OrdenCompraDAO;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.utils.InventariosUtils;
import com.obvivia.facturable.inventarios.vo.FiltroOrdenCompraVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements OrdenCompraDAO on top of AbstractDAO, which supplies getConnection, closeResources,
 * logError and get. It declares no instance fields of its own, so the same instance can be called
 * with any session.
 */
public class OrdenCompraDAOImp extends AbstractDAO implements OrdenCompraDAO {

    private static final Logger log = LoggerFactory.getLogger(OrdenCompraDAOImp.class);

    /**
     * Loads one order by primary key within the session company and joins its currency through the
     * MonedaDAOImp SQL fragments; the moneda, mdescripcion, sufijo, decimales and simbolo columns
     * read below come from that join. Returns null when no row matches, when the id belongs to
     * another company, or when the query fails, because the SQLException is only logged. Unlike
     * the list queries it does not test activo, so a soft-deleted order is still found here.
     */
    @Override
    public OrdenCompraTO getById(Integer id, DBSessionTO session) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        OrdenCompraTO consulta = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idOrdenCompra, folio, idProveedor, proveedor, idEstatus, comentarios, ");
            strSQL.append("fecha, referencia, subtotal, retenciones, traslados, ");
            strSQL.append("total, tblOrdenCompra.idMoneda, tipoCambio, ");
            strSQL.append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING);
            strSQL.append("FROM tblOrdenCompra ");
            // The join fragment is completed with tblOrdenCompra.idMoneda, the order column the
            // currency row is matched on.
            strSQL.append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING).append("tblOrdenCompra.idMoneda ");
            strSQL.append("WHERE idOrdenCompra = ? ");
            strSQL.append("AND tblOrdenCompra.idEmpresa = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // Only the first row is mapped; consulta stays null when the result is empty.
            if (rs.next()) {
                consulta = new OrdenCompraTO();

                consulta.setIdOrdenCompra(rs.getInt("idOrdenCompra"));
                // JDBC matches column labels case-insensitively, so "IdProveedor", "IdEstatus" and
                // "Comentarios" read the columns selected above.
                consulta.setIdProveedor(rs.getInt("IdProveedor"));
                consulta.setProveedor(rs.getString("proveedor"));
                // The stored integer is turned back into EstatusDocumentoAdmin; insert and update
                // write it with getId().
                consulta.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("IdEstatus")));
                consulta.setComentarios(rs.getString("Comentarios"));
                // fecha is stored as a timestamp and converted to the TO's date type here,
                // mirroring InventariosUtils.toTimeStamp on the write side.
                consulta.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
                consulta.setReferencia(rs.getString("referencia"));

                consulta.setMoneda(new MonedaTO());
                consulta.getMoneda().setidMoneda(rs.getInt("idMoneda"));
                consulta.getMoneda().setmoneda(rs.getString("moneda"));
                consulta.getMoneda().setdescripcion(rs.getString("mdescripcion"));
                consulta.getMoneda().setSufijo(rs.getString("sufijo"));
                consulta.getMoneda().setDecimales(rs.getInt("decimales"));
                consulta.getMoneda().setsimbolo(rs.getString("simbolo"));
                consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));

                consulta.setFolio(rs.getString("folio"));
                consulta.setTotal(rs.getBigDecimal("total"));

            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }

    /**
     * Lists active orders of the session company that match the id, supplier and status of a
     * sample entity. Each filter is written as (?) IN (column, 0), so binding 0 switches it off.
     * For example, idOrdenCompra 0, idProveedor 7 and a status whose id is 0 return every active
     * order of supplier 7. The entity's estatus must be non-null, since getId() is called on it.
     * The list is empty when nothing matches and null if the query fails before it is created.
     */
    @Override
    public List<OrdenCompraTO> getByEntity(OrdenCompraTO entity,  DBSessionTO session) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<OrdenCompraTO> consulta = null;
        OrdenCompraTO item = null;

        int parameterIndex = 1;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idOrdenCompra, folio, idProveedor, proveedor, ");
            strSQL.append("idEstatus, comentarios, fecha, referencia, subtotal, ");
            strSQL.append("retenciones, traslados, total, idMoneda, tipoCambio ");
            strSQL.append("FROM tblOrdenCompra WHERE (?) IN (idOrdenCompra,0) ");
            strSQL.append("AND (?) IN (idProveedor,0) ");
            strSQL.append("AND (?) IN (idEstatus,0) ");
            strSQL.append("AND idEmpresa = ? ");
            strSQL.append("AND activo = 1 ");


            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // Binding order follows the placeholders: order id, supplier, status id, then the
            // company from the session.
            pstmt.setInt(parameterIndex++, entity.getIdOrdenCompra());
            pstmt.setInt(parameterIndex++, entity.getIdProveedor());
            pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
            pstmt.setInt(parameterIndex, session.getIdEmpresa());
            
            log.info(pstmt.toString());
            
            rs = pstmt.executeQuery();

            consulta = new ArrayList<OrdenCompraTO>();

            while (rs.next()) {
                item = new OrdenCompraTO();

                item.setIdOrdenCompra(rs.getInt("idOrdenCompra"));
                item.setIdProveedor(rs.getInt("IdProveedor"));
                item.setProveedor(rs.getString("proveedor"));
                item.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("IdEstatus")));
                item.setComentarios(rs.getString("Comentarios"));
                item.setFecha(InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")));
                item.setReferencia(rs.getString("referencia"));

                // This query has no currency join, so only the currency id is known; the other
                // MonedaTO fields stay unset.
                item.setMoneda(new MonedaTO());
                item.getMoneda().setidMoneda(rs.getInt("idMoneda"));
                item.setTipoCambio(rs.getBigDecimal("tipoCambio"));

                item.setFolio(rs.getString("folio"));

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
     * Searches active orders of the session company with a filter whose optional parts each add a
     * WHERE clause with its own placeholders. The same conditions are tested a second time when
     * binding, so that the parameter indexes line up with the SQL text. Any change to one block
     * must be mirrored in the other. Results come newest first by idOrdenCompra, and each row
     * carries a display string in busqueda.
     */
    @Override
    public ArrayList<OrdenCompraTO> getByFiltro(FiltroOrdenCompraVO filtro,  DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<OrdenCompraTO> consulta = null;
        OrdenCompraTO item = null;

        int parameterIndex = 1;

        GeneralUtils utils = new GeneralUtils();

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idOrdenCompra, folio, idProveedor, proveedor, idEstatus, ");
            strSQL.append("comentarios, fecha, referencia, subtotal, retenciones, ");
            strSQL.append("traslados, total, idMoneda, tipoCambio ");
            strSQL.append("FROM tblOrdenCompra WHERE ");
            // The supplier clause is always present; a null or 0 idProveedor binds 0, which
            // matches every supplier.
            strSQL.append("(?) IN (idProveedor,0) ");

            // Emits one placeholder per status, separated by commas. The element at the last index
            // gets no comma, so a list of two statuses yields "AND idEstatus IN (?,?) ". The
            // values are bound further down in the same iteration order.
            if (!utils.listIsEmpty(filtro.getEstatus())) {
                strSQL.append("AND idEstatus IN (");

                for (Integer estatus : filtro.getEstatus()) {
                    if (filtro.getEstatus().indexOf(estatus) < filtro.getEstatus().size() - 1) {
                        strSQL.append("?,");
                    } else {
                        strSQL.append("?");
                    }
                }

                strSQL.append(") ");
            }
            // The date range is applied only when both ends are given; a single end alone adds no
            // condition.
            if (filtro.getFechaFinal() != null && filtro.getFechaInicial() != null) {
                strSQL.append("AND fecha BETWEEN ? AND ? ");
            }

            // The product and warehouse filters keep orders that have at least one line in
            // tblOrdenCompra_partida matching them. For the warehouse, lines with a null idAlmacen
            // count as matching too.
            if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
                strSQL.append("AND idOrdenCompra IN (SELECT DISTINCT idOrdenCompra FROM tblOrdenCompra_partida WHERE idProducto = ?) ");
            }

            if (filtro.getIdAlmacen() != null && filtro.getIdAlmacen() > 0) {
                strSQL.append("AND idOrdenCompra IN (SELECT DISTINCT idOrdenCOmpra from tblOrdenCompra_partida where (idAlmacen = ? OR idAlmacen is null) )");
            }

            strSQL.append("AND (?) in (idMoneda,0) ");
            strSQL.append("AND idEmpresa = ? ");
            strSQL.append("AND activo = 1 ");

            // Sorting on the id puts the most recently inserted orders first.
            strSQL.append("ORDER BY idOrdenCompra DESC ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // Worked index order: with two statuses, both dates and no product or warehouse, the
            // supplier is 1, the statuses are 2 and 3, the dates are 4 and 5, the currency is 6
            // and the company is 7.
            pstmt.setInt(parameterIndex++, filtro.getIdProveedor() != null ? filtro.getIdProveedor() : 0);

            if (!utils.listIsEmpty(filtro.getEstatus())) {
                for (Integer estatus : filtro.getEstatus()) {
                    pstmt.setInt(parameterIndex++,estatus);
                }
            }

            if (filtro.getFechaFinal() != null && filtro.getFechaInicial() != null) {
                // The start date binds before the end date to fit BETWEEN ? AND ?. setObject lets
                // the driver infer the SQL type from the filter's date objects.
                pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
                pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
            }

            if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
                pstmt.setInt(parameterIndex++, filtro.getIdProducto());
            }

            if (filtro.getIdAlmacen() != null && filtro.getIdAlmacen() > 0) {
                pstmt.setInt(parameterIndex++, filtro.getIdAlmacen());
            }


            // setInt unboxes getIdMoneda(), so the filter must carry a currency id; 0 matches
            // every currency through the IN (idMoneda, 0) test.
            pstmt.setInt(parameterIndex++, filtro.getIdMoneda());
            pstmt.setInt(parameterIndex, session.getIdEmpresa());
            
            log.info(pstmt.toString());
            
            rs = pstmt.executeQuery();

            consulta = new ArrayList<OrdenCompraTO>();

            while (rs.next()) {
                item = new OrdenCompraTO();

                item.setIdOrdenCompra(rs.getInt("idOrdenCompra"));
                item.setFolio(rs.getString("folio"));
                item.setIdProveedor(rs.getInt("IdProveedor"));
                item.setProveedor(rs.getString("proveedor"));
                item.setEstatus(EstatusDocumentoAdmin.fromInt(rs.getInt("IdEstatus")));
                item.setComentarios( rs.getString("Comentarios")  );
                item.setFecha( InventariosUtils.TimeStampToDate(rs.getTimestamp("fecha")) );
                item.setReferencia(rs.getString("referencia"));
                // Builds the text shown for a search hit in the form "Folio: <folio> [
                // <referencia> ] { <fecha> } ( <estatus> )". It uses the toString of the date and
                // of the status enum.
                item.setBusqueda("Folio: " + item.getFolio() + " [ " + rs.getString("referencia") + " ] { " + item.getFecha() + " } ( "
                                                                                                                                         + item.getEstatus() + " )");
                item.setMoneda(new MonedaTO());
                item.getMoneda().setidMoneda(rs.getInt("idMoneda"));
                item.setTipoCambio(rs.getBigDecimal("tipoCambio"));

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
     * Inserts a new order header for the session company and reports the outcome in a ResultadoWS:
     * resultado holds the affected row count, mensaje a bundle text, and valor the generated
     * idOrdenCompra. Nothing is thrown to the caller. A SQLException, including a missing
     * generated key, sets resultado to 0 with the insert error text. A NullPointerException from
     * an unset estatus, moneda or numeric field sets it to 0 with the null-pointer text.
     */
    @Override
    public ResultadoWS insert(OrdenCompraTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ResultadoWS resultadoWS = new ResultadoWS();

        int parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();

            sql.append("INSERT INTO tblOrdenCompra ");
            sql.append("(folio, idProveedor, proveedor, idEstatus, ");
            sql.append("comentarios, fecha, referencia, idEmpresa, ");
            sql.append("subtotal, retenciones, traslados, total, ");
            sql.append("idMoneda, tipoCambio) ");
            // Fourteen placeholders, bound below in the same column order. idEmpresa is taken from
            // the session, not from the entity.
            sql.append("VALUES (?,?,?,?, ?,?,?,?, ?,?,?,?, ?,?) ");

            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is what allows getGeneratedKeys below to return the new
            // idOrdenCompra.
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setString(parameterIndex++, entity.getFolio());
            pstmt.setInt(parameterIndex++, entity.getIdProveedor());
            pstmt.setString(parameterIndex++, entity.getProveedor());
            pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
            pstmt.setString(parameterIndex++, entity.getComentarios());
            pstmt.setTimestamp(parameterIndex++, InventariosUtils.toTimeStamp(entity.getFecha()));
            pstmt.setString(parameterIndex++, entity.getReferencia());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setBigDecimal(parameterIndex++, entity.getSubtotal());
            // The retenciones and traslados columns are filled from the entity's retained and
            // transferred tax totals.
            pstmt.setBigDecimal(parameterIndex++, entity.getImpuestosRetenidos());
            pstmt.setBigDecimal(parameterIndex++, entity.getImpuestosTrasladados());
            pstmt.setBigDecimal(parameterIndex++, entity.getTotal());
            pstmt.setInt(parameterIndex++, entity.getMoneda().getidMoneda());
            pstmt.setBigDecimal(parameterIndex, entity.getTipoCambio());

            log.info(pstmt.toString());

            // The success text is set before the key is read; if no key comes back, the
            // SQLException handler overwrites both resultado and mensaje.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

            rs = pstmt.getGeneratedKeys();

            if (rs.next()) {
                // The key is read as a long and narrowed to int for valor.
                resultadoWS.setValor((int)rs.getLong(1));
            } else {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                // Throwing here routes a missing key into the same SQLException handler, so the
                // caller sees resultado 0 and the insert error text.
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
            // A failure while closing also marks the result as failed, replacing a success already
            // recorded in resultado and mensaje.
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
     * Rewrites every header field of one order, matched by id and session company, and returns the
     * number of rows changed in resultado. The value is 0 when no order with that id exists for
     * the company or when an error was caught; mensaje tells the two apart. activo is not part of
     * the SET, so updating does not bring back a soft-deleted order. Error and close handling
     * follow the same pattern as insert.
     */
    @Override
    public ResultadoWS update(OrdenCompraTO entity, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;

        ResultadoWS resultadoWS = new ResultadoWS();

        int parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();

            sql.append(" UPDATE tblOrdenCompra ");
            // The SET order differs from insert: currency and exchange rate come before the
            // amounts. The bindings below follow this statement, not insert's.
            sql.append(" SET folio = ?, idProveedor = ?, proveedor = ?, idEstatus = ?, comentarios = ?, ");
            sql.append("fecha = ?, referencia = ?, idMoneda = ?, tipoCambio = ?, ");
            sql.append("subtotal = ?, retenciones = ?, traslados = ?, total = ? ");
            sql.append(" WHERE idOrdenCompra = ? ");
            sql.append(" AND idEmpresa = ? ");



            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setString(parameterIndex++, entity.getFolio());
            pstmt.setInt(parameterIndex++, entity.getIdProveedor());
            pstmt.setString(parameterIndex++, entity.getProveedor());
            pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
            pstmt.setString(parameterIndex++, entity.getComentarios());
            pstmt.setTimestamp(parameterIndex++, InventariosUtils.toTimeStamp(entity.getFecha()));
            pstmt.setString(parameterIndex++, entity.getReferencia());
            pstmt.setInt(parameterIndex++, entity.getMoneda().getidMoneda());
            pstmt.setBigDecimal(parameterIndex++, entity.getTipoCambio());
            pstmt.setBigDecimal(parameterIndex++, entity.getSubtotal());
            pstmt.setBigDecimal(parameterIndex++, entity.getImpuestosRetenidos());
            pstmt.setBigDecimal(parameterIndex++, entity.getImpuestosTrasladados());
            pstmt.setBigDecimal(parameterIndex++, entity.getTotal());
            // The WHERE parameters come last: the order id, then the company.
            pstmt.setInt(parameterIndex++, entity.getIdOrdenCompra());
            pstmt.setInt(parameterIndex, session.getIdEmpresa());

            log.info(pstmt.toString());

            // Only the update count is reported; the generated-keys flag passed to
            // prepareStatement is not read afterwards.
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
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }

        }

        return resultadoWS;
    }

    /**
     * Changes only idEstatus of one order in the session company and leaves every other column as
     * it is. Reporting matches update: resultado 0 means either no matching order or a caught
     * error, and mensaje distinguishes them.
     */
    @Override
    public ResultadoWS updateEstatus(OrdenCompraTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        int parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();

            sql.append(" UPDATE tblOrdenCompra SET idEstatus = ? ");
            sql.append(" WHERE idOrdenCompra = ? ");
            sql.append(" AND idEmpresa = ? ");


            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setInt(parameterIndex++, entity.getEstatus().getId());
            pstmt.setInt(parameterIndex++, entity.getIdOrdenCompra());
            pstmt.setInt(parameterIndex, session.getIdEmpresa());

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
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }

        }

        return resultadoWS;
    }

    /**
     * Soft-deletes by setting activo = 0 instead of removing the row. The order then drops out of
     * getByEntity and getByFiltro, which require activo = 1, but getById still returns it. The
     * generic update texts are used for both the success and the failure message.
     */
    @Override
    public ResultadoWS delete(OrdenCompraTO entity, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;

        ResultadoWS resultadoWS = new ResultadoWS();

        int parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();

            sql.append(" UPDATE tblOrdenCompra SET activo = 0 ");
            sql.append(" WHERE idOrdenCompra = ? ");
            sql.append(" AND idEmpresa = ? ");



            conn = getConnection(session);
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);


            pstmt.setInt(parameterIndex++, entity.getIdOrdenCompra());
            pstmt.setInt(parameterIndex, session.getIdEmpresa());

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
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }

        }

        return resultadoWS;
    }
    
    /**
     * Counts order lines for the product whose order is active and whose status is none of 4, 5
     * and 9100. AbstractDAO.get runs the query: the first lambda binds the product id and the
     * second maps the single result row. COUNT always yields one row, so the result is 0 when
     * nothing matches. Lines are counted, not distinct orders, so an order with two lines of the
     * product adds 2. Because the WHERE tests columns of t, lines without a matching order row
     * drop out despite the LEFT JOIN.
     */
    public int ordenesActivasByProducto(int productoId, DBSessionTO session){
        String sql = "SELECT COUNT(t.idOrdenCompra) FROM tblordencompra_partida p "
                   + "LEFT JOIN tblordencompra t ON p.idOrdenCompra = t.idOrdenCompra "
                   + "WHERE t.idEstatus NOT IN (4, 5, 9100) AND t.activo=true "
                   + "AND p.idProducto=?;";
        return get(sql, getConnection(session), 
                                      ps -> ps.setInt(1, productoId), 
                                      rs -> {
                                          try {
                                              // ResultSet.getInt throws the checked SQLException,
                                              // which the mapping lambda cannot declare.
                                              // sneakyThrow rethrows it unchanged and unchecked,
                                              // so it still propagates out of get to the caller.
                                              return rs.getInt(1);
                                          } catch (Throwable e) {
                                              throw sneakyThrow(e);
                                          }
                                      });
    }

    /**
     * Builds a product list for purchasing as a UNION of three selects that share column
     * positions, with tipoRegistro tagging the branch. Branch 1 takes products with paraCompra = 1
     * together with their base cost and positive stock. Branch 2 takes supplier code equivalences
     * with the supplier's alternate code, unit, quantity and price. Branch 3 takes supplier-linked
     * products not marked paraCompra, again with base cost and stock. Returns null if the query
     * fails before the list is created.
     */
    public List<ProductoVentaBase> getProductos(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<ProductoVentaBase> productos = null;

        Integer parameterIndex = 1;

        try {

            StringBuilder strSQL = new StringBuilder();

            strSQL.append(
                            "select 1 as tipoRegistro,prod.idProducto, tprod.idTipoProducto, Producto, tipoProducto, prod.descripcion, prod.claveProdServ, prod.codigoBarras, prod.Activo,");
            strSQL.append(
                            "uom.unidad, uom.idUnidad, prod.Codigo, fraccionArancelaria, mon.idMoneda, mon.moneda, ");
            // Branch 1 has no supplier-specific unit or code, so it repeats the product unit as
            // the supplier unit and returns an empty codigoAlterno. The mapping below relies on
            // this to fall back to Codigo and to the product unit.
            strSQL.append(
                            "uom.unidad as unidadProveedor, uom.idUnidad as idUnidadProveedor, '' as codigoAlterno, ex.existencia as cantidadProveedor, prod.costoBase as precioProveedor ");

            strSQL.append("from tblProducto prod ");
            strSQL.append(
                            "inner join tbltipoproducto tprod on prod.IdTipoProducto = tprod.IdTipoProducto and prod.idEmpresa = tprod.idEmpresa ");
            strSQL.append("left outer join tblUnidad uom on prod.IdUnidad = uom.IdUnidad ");
            strSQL.append(
                            "left outer join tblMoneda mon on prod.idMonedaVenta = mon.IdMoneda ");
            strSQL.append(
                            "left join tblProveedorProducto pprod on prod.idProducto = pprod.idProducto ");
            // Stock is summed per company and product, and the HAVING clause drops totals of zero
            // or less. Such products therefore get a null existencia rather than a non-positive
            // one.
            strSQL.append(
                            "left outer join (select idEmpresa, idProducto, sum(stock) as existencia "
                                            + "from tblExistencia group by idEmpresa, idProducto "
                                            + "having sum(stock) > 0) ex on prod.idProducto = ex.idProducto and prod.idEmpresa = ex.idEmpresa ");
            
            // Each branch repeats the same four placeholders in this order: product id (0 for
            // any), supplier id (0 for any), name pattern, company.
            strSQL.append("WHERE prod.activo=1 and prod.codigo is not null and length(prod.codigo) > 0 and (?) IN (prod.idProducto, 0) ");
            if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
                // The product-type filter adds no placeholder, because the helper's text is placed
                // directly inside IN (...). The parameter indexes are therefore the same with or
                // without it.
                strSQL.append("AND prod.idTipoProducto IN (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
            }
            strSQL.append("and (?) in (pprod.idProveedor,0) ");
            strSQL.append("AND Producto LIKE (?) AND prod.IdEmpresa = ? ");
            strSQL.append(" AND prod.paraCompra =  " + (filtro.getParaCompra() ? "1" : "1") + " ");
            // UNION removes duplicate rows. Since tipoRegistro differs per branch, only duplicates
            // inside one branch collapse, such as the identical copies the left join to
            // tblProveedorProducto yields for a product with several suppliers when no supplier is
            // filtered.
            strSQL.append(" union ");
            strSQL.append(
                            "select 2 as tipoRegistro, prod.idProducto, tprod.idTipoProducto, Producto, TipoProducto, prod.descripcion, prod.claveProdServ, prod.codigoBarras, prod.Activo, ");
            // A UNION takes its column names from the first select, so these aliased columns are
            // read below through the labels unidad and idUnidad.
            strSQL.append(
                            "uom1.unidad as unidadAlmacen, uom1.idUnidad as idUnidadAlmacen , prod.Codigo, fraccionArancelaria, mon.idMoneda, mon.moneda, ");
            strSQL.append(
                            "uom2.unidad as unidadProveedor, uom2.idUnidad as idUnidadProveedor, eprod.codigoAlterno, ");
            strSQL.append(
                            "eprod.cantidad as cantidadProveedor, eprod.precio as precioProveedor ");

            strSQL.append("from tblProducto prod ");
            strSQL.append(
                            "inner join tbltipoproducto tprod on prod.IdTipoProducto = tprod.IdTipoProducto and prod.idEmpresa = tprod.idEmpresa ");
            // These inner joins keep only products that have an equivalence row whose supplier
            // belongs to the same company.
            strSQL.append(
                            "inner join tblequivalenciascodigo eprod on prod.IdProducto = eprod.IdProducto and prod.idEmpresa = eprod.idEmpresa ");
            strSQL.append(
                            "inner join tblProveedor prov on prov.idProveedor = eprod.idProveedor and prov.idEmpresa = eprod.idEmpresa ");
            strSQL.append("left outer join tblUnidad uom1 on prod.idUnidad = uom1.IdUnidad ");
            strSQL.append("left outer join tblUnidad uom2 on eprod.IdUnidadMedida = uom2.IdUnidad ");
            strSQL.append(
                            "left outer join tblMoneda mon on prod.idMonedaVenta = mon.IdMoneda ");
            strSQL.append("WHERE prod.activo=1 and prod.codigo is not null and length(prod.codigo) > 0 and (?) IN (prod.idProducto, 0)  ");
            if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
                strSQL.append(
                                "AND prod.idTipoProducto in (" + TiposHelper.getFiltroTipoProducto(
                                                filtro.getIdTipoProducto(), session) + ") ");
            }
            strSQL.append("and (?) in (eprod.idProveedor,0) ");
            strSQL.append("AND Producto LIKE (?) AND prod.IdEmpresa = ? ");
            strSQL.append(" and prod.paraCompra =  " + (filtro.getParaCompra() ? "1" : "1") + " ");
            strSQL.append(" union ");
            
            strSQL.append(
                            "select 3 as tipoRegistro, prod.idProducto, tprod.idTipoProducto, Producto, tipoProducto, prod.descripcion, prod.claveProdServ, prod.codigoBarras, prod.Activo,");
            strSQL.append(
                            "uom.unidad, uom.idUnidad, prod.Codigo, fraccionArancelaria, mon.idMoneda, mon.moneda, ");
            strSQL.append(
                            "uom.unidad as unidadProveedor, uom.idUnidad as idUnidadProveedor, '' as codigoAlterno, ex.existencia as cantidadProveedor, prod.costoBase as precioProveedor ");
            strSQL.append("from tblProducto prod ");
            strSQL.append(
                            "inner join tbltipoproducto tprod on prod.IdTipoProducto = tprod.IdTipoProducto and prod.idEmpresa = tprod.idEmpresa ");
            strSQL.append(
                            "inner join tblProveedorProducto pprod on prod.idProducto = pprod.idProducto ");
            strSQL.append(
                            "inner join tblProveedor prov on prov.idProveedor = pprod.idProveedor and prov.idEmpresa = prod.idEmpresa ");
            strSQL.append("left outer join tblUnidad uom on prod.IdUnidad = uom.IdUnidad ");
            strSQL.append(
                            "left outer join (select idEmpresa, idProducto, sum(stock) as existencia "
                                            + "from tblExistencia group by idEmpresa, idProducto "
                                            + "having sum(stock) > 0) ex on prod.idProducto = ex.idProducto and prod.idEmpresa = ex.idEmpresa ");
            strSQL.append(
                            "left outer join tblMoneda mon on prod.idMonedaVenta = mon.IdMoneda ");
            
            strSQL.append("WHERE prod.activo=1 and prod.codigo is not null and length(prod.codigo) > 0 and (?) IN (prod.idProducto, 0) ");
            if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
                strSQL.append("AND prod.idTipoProducto IN (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
            }
            strSQL.append("and (?) in (pprod.idProveedor,0) ");
            strSQL.append("AND Producto LIKE (?) AND prod.IdEmpresa = ? ");
            // Excludes every product marked paraCompra, so this branch adds only products that
            // branch 1 cannot return.
            strSQL.append("AND prod.idProducto not in (select idProducto from tblProducto p where p.paraCompra = 1) ");
            // Position 4 is Producto, so rows from all branches are sorted by product name.
            strSQL.append("order by 4");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // Twelve parameters: the four of one branch bound three times in identical order.
            // Filter text "tor" becomes the pattern "%tor%"; with no text, "%%" matches any
            // non-null product name.
            pstmt.setInt(parameterIndex++, filtro.getIdProducto() != null ? filtro.getIdProducto() : 0);
            pstmt.setInt(parameterIndex++, filtro.getIdProvedor() != null ? filtro.getIdProvedor() : 0);
            pstmt.setString(parameterIndex++, filtro.getProducto() != null ? "%" + filtro.getProducto() + "%" : "%%");
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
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

            productos = new ArrayList<ProductoVentaBase>();

            while (rs.next()) {
            	ProductoVentaBase productoConsulta = new ProductoVentaBase(false);
                
                productoConsulta.setIdProducto(rs.getInt("idProducto"));
                productoConsulta.setClaveProdServ(rs.getString("claveProdServ"));
                productoConsulta.setProducto(rs.getString("Producto"));
                // Branches 1 and 3 return '' for codigoAlterno and so take the product's Codigo.
                // Branch 2 uses the supplier's alternate code unless it is empty.
                if (rs.getString("codigoAlterno").length() <= 0) {
                    productoConsulta.setCodigo(rs.getString("Codigo"));
                }
                else {
                    productoConsulta.setCodigo(rs.getString("codigoAlterno"));
                }
                productoConsulta.setDescripcion(rs.getString("descripcion"));
                productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
                
                // precioProveedor is costoBase in branches 1 and 3 and the supplier's price in
                // branch 2. A null value leaves the cost at whatever ProductoVentaBase holds by
                // default.
                if (rs.getBigDecimal("precioProveedor") != null) {
                    productoConsulta.setCostoBase(rs.getBigDecimal("precioProveedor"));
                }
                
                // cantidadProveedor is the positive stock sum in branches 1 and 3 and the
                // equivalence quantity in branch 2. A null value, for example no positive stock,
                // leaves existencia unset.
                if (rs.getBigDecimal("cantidadProveedor") != null) {
                    productoConsulta.setExistencia(rs.getBigDecimal("cantidadProveedor"));
                }
                
                // getInt returns 0 for SQL NULL, so these > 0 checks skip objects whose outer join
                // found no row.
                if (rs.getInt("idTipoProducto") > 0) {
                    TipoProductoTO tipoProdTO = new TipoProductoTO();
                    tipoProdTO.setidTipoProducto(rs.getInt("idTipoProducto"));
                    tipoProdTO.settipoProducto(rs.getString("tipoProducto"));
                    productoConsulta.setTipoProducto(tipoProdTO);
                }

                if (rs.getInt("idUnidad") > 0) {
                    // The supplier unit is used when it differs from the stock unit, which can
                    // only happen in branch 2 through uom2. Both unidad and codigo of the UnidadTO
                    // receive the unit name.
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

                // The currency comes from the product's sale currency, idMonedaVenta, through a
                // left join; it is not attached when that join finds nothing.
                if (rs.getInt("idMoneda") > 0) {
                    MonedaTO moneda = new MonedaTO();
                    moneda.setidMoneda(rs.getInt("idMoneda"));
                    moneda.setmoneda(rs.getString("moneda"));
                    productoConsulta.setMoneda(moneda);
                }

                productos.add(productoConsulta);
            }

            // fin del while

        } catch (SQLException e) {
            logError(e, pstmt);
        }
        finally {
            closeResources(rs, pstmt, conn);
        }

        return productos;
    }

    /**
     * Sums cantidadPendiente over lines of orders with status 2 or 3 for one product and warehouse
     * in the session company, and returns the total as the stock of a new ExistenciaTO. SUM always
     * yields one row, so the result is null only when the query fails. With no matching lines, SUM
     * is NULL and stock keeps the ExistenciaTO default.
     */
    public ExistenciaTO getExistenciaEnTransito(int idProducto, int idAlmacen, DBSessionTO session){
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ExistenciaTO consulta = null;

        int parameterIndex = 1;

        try{
            StringBuilder strSQL = new StringBuilder();

            strSQL.append(" select sum(cantidadPendiente) as stock ");
            strSQL.append("from tblordencompra oc inner join tblordencompra_partida tp on oc.idOrdenCompra = tp.idOrdenCompra ");
            strSQL.append("where idEstatus in (2,3) ");
            // These columns are unqualified, so each name must exist in only one of the two joined
            // tables, or the database rejects the query as ambiguous.
            strSQL.append("and idProducto=? and idAlmacen=? and idEmpresa=? ");


            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());


            pstmt.setInt(parameterIndex++, idProducto);
            pstmt.setInt(parameterIndex++, idAlmacen);
            pstmt.setInt(parameterIndex, session.getIdEmpresa());
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            if(rs.next()){
                // The constructor takes the warehouse first and the product second, the reverse of
                // this method's parameter order.
                consulta = new ExistenciaTO(idAlmacen, idProducto);
                BigDecimal tmpStock = rs.getBigDecimal("stock");
                if(tmpStock != null){
                    consulta.setStock(tmpStock);
                }



            }
        }catch(SQLException e){
            log.error(e.getMessage());
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }

    // Rethrows a checked exception from inside a lambda without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast is unchecked and tests nothing at run time, and the original
        // exception is thrown as is, checked or not. The RuntimeException return type is never
        // actually produced; it only lets callers write throw sneakyThrow(e), so the compiler sees
        // that branch end.
        throw (T) thrown;
    }

}
