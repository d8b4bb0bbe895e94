/*
 * Data access for remision records in tblremision2. The read queries join the currency table
 * through the MonedaDAOImp SQL fragments and turn each row into a RemisionTO through getBinder, or
 * into a lighter search result through getBinderBusqueda. The write methods insert and update
 * rows, soft-delete them through the activo flag, and set the invoiced, delivered and status
 * columns. Every query is built as text first, and its parameter lambda then fills the
 * placeholders by position. The SQL and its binding lambda must change together, or values land in
 * the wrong columns.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBasicoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaPedido;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaRemisionVO;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.daoimp.MonedaDAOImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Each public method builds its SQL and hands the inherited get, getList, insert or update methods
 * two lambdas: one that binds the parameters, and for reads one that maps each row.
 */
public class RemisionDAOImp extends AbstractDAO {

    /**
     * Column list of tblremision2 that the query methods repeat inline. The trailing space lets
     * the next fragment be appended directly.
     */
    private static final String SELECT =
        "SELECT idRemision, folio, idCliente, cliente, idEstatus, comentarios, fecha, referencia, subtotal, "
            + "retenciones, traslados, total, descuentoManual,descuentoPoliticas,tblRemision2.idMoneda,tipoCambio,"
            + "idSucursal,fechaEntrega,facturada,idCfdFacturada, idDireccionEntrega, idOperador, "
            + "idTrasporte,vendedor_id,vendedor_titular_id ";

    /**
     * Loads one remision by primary key together with its joined currency columns, mapped through
     * getBinder. It does not filter on activo, so soft-deleted rows are still returned.
     */
    public RemisionTO getById(int id, DBSessionTO dbSessionTO) {
        StringBuilder strSQL = new StringBuilder();

        strSQL.append(
            "SELECT idRemision, folio, idCliente, cliente, idEstatus, comentarios, fecha, referencia, subtotal, "
                + "retenciones, traslados, total, descuentoManual,descuentoPoliticas,tblRemision2.idMoneda,tipoCambio,"
                + "idSucursal,fechaEntrega,facturada,idCfdFacturada, idDireccionEntrega, idOperador, "
                + "idTrasporte,vendedor_id,vendedor_titular_id ")
            .append(", ");
        // The currency fragment follows a comma. It must supply the moneda, mdescripcion, sufijo,
        // decimales and simbolo columns that getBinder reads.
        strSQL.append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING);
        // The join fragment is completed by the remision's own currency column, which links each
        // row to its currency.
        strSQL.append("FROM tblremision2 ").append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING)
            .append("tblremision2.idMoneda ");
        strSQL.append("WHERE idRemision = ? ");

        return this.get(strSQL.toString(), this.getConnection(dbSessionTO), pstmt -> {
            pstmt.setInt(1, id);
        }, this.getBinder(dbSessionTO));

    }

    /**
     * The returned mapper shares one SucursalBLImp across every row it maps. For each row it loads
     * the branch by idSucursal, passing DBSessionTO.duplicate(session) rather than the caller's
     * session object. A list of N rows therefore makes N extra branch lookups.
     */
    private QueryBinder<RemisionTO> getBinder(DBSessionTO session) {

        final SucursalBLImp sbl = new SucursalBLImp();

        return (rs) -> {
            SucursalTO sucursal = sbl.getById(rs.getInt("idSucursal"), DBSessionTO.duplicate(session));
            RemisionTO consulta = new RemisionTO(sucursal);

            consulta.setIdRemision(rs.getInt("idRemision"));
            String seriefolio = rs.getString("folio");

            // startsWith guarantees that indexOf returns 0, so substring(9) drops exactly the nine
            // characters of the prefix. For example, "Sin Serie00045" becomes "00045". The folio
            // column must not be null here, or startsWith throws.
            if (seriefolio.startsWith("Sin Serie")) {
                seriefolio = seriefolio.substring(9 + seriefolio.indexOf("Sin Serie"));
            }
            consulta.setFolio(seriefolio);
            consulta.setIdCliente(rs.getInt("idCliente"));
            consulta.setCliente(rs.getString("cliente"));
            // The numeric status is resolved against the remision status set, not against every
            // document status.
            consulta.setEstatus(EstatusDocumentoAdmin.fromInt(
                EstatusDocumentoAdmin.getEstatusRemisones(), rs.getInt("idEstatus")));
            consulta.setComentarios(rs.getString("comentarios"));
            consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
            consulta.setReferencia(rs.getString("referencia"));
            consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
            consulta.setFechaEntrega(rs.getObject("fechaEntrega", LocalDateTime.class));
            consulta.setDescuentoManual(rs.getBigDecimal("descuentoManual"));
            consulta.setDescuentoPoliticas(rs.getBigDecimal("descuentoPoliticas"));

            // The currency is built from the joined columns of the same row, so no second query is
            // needed.
            consulta.setMoneda(new MonedaTO());

            consulta.getMoneda().setidMoneda(rs.getInt("idMoneda"));
            consulta.getMoneda().setmoneda(rs.getString("moneda"));
            consulta.getMoneda().setdescripcion(rs.getString("mdescripcion"));
            consulta.getMoneda().setSufijo(rs.getString("sufijo"));
            consulta.getMoneda().setDecimales(rs.getInt("decimales"));
            consulta.getMoneda().setsimbolo(rs.getString("simbolo"));

            // With JDBC, getInt returns 0 for SQL NULL. After removerFacturado sets idCfdFacturada
            // to null, the mapped CFD id reads as 0.
            consulta.setFacturada(rs.getBoolean("facturada"));
            consulta.setIdCfd(rs.getInt("idCfdFacturada"));
            consulta.setIdDireccionEntrega(rs.getInt("idDireccionEntrega"));
            consulta.setIdOperador(rs.getInt("idOperador"));
            consulta.setIdTrasporte(rs.getInt("idTrasporte"));

            consulta.setIdVendedor(rs.getInt("vendedor_id"));
            consulta.setIdVendedorCuenta(rs.getInt("vendedor_titular_id"));

            return consulta;
        };
    }

    /**
     * Filters active remisiones by folio, client and status, and any of the three can be switched
     * off as described below. For example, folio "0" with client 0 returns every active row that
     * has the given status id. The TO's status must not be null, because getId() is called on it.
     */
    public List<RemisionTO> getByEntity(RemisionTO to, DBSessionTO dbSessionTO) {

        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT idRemision, folio, idCliente, cliente, idEstatus, comentarios, fecha, referencia, "
            + "subtotal, retenciones, traslados, total, descuentoManual,descuentoPoliticas,tblRemision2.idMoneda,"
            + "tipoCambio,idSucursal,fechaEntrega,facturada,idCfdFacturada, idDireccionEntrega, idOperador, "
            + "idTrasporte,vendedor_id,vendedor_titular_id ").append(", ");
        strSQL.append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING);
        strSQL.append("FROM tblremision2 ").append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING)
            .append("tblremision2.idMoneda ");
        // Each "(?) IN (col,0)" acts as an optional filter: binding 0 matches every row, any other
        // value must equal the column. The folio parameter is a string compared against the text
        // '0', so it is bound as given and compared as text.
        strSQL.append("WHERE (?) IN (folio,'0') AND (?) IN (idCliente,0) ");
        // activo=1 hides the rows that delete() has soft-deleted.
        strSQL.append("AND (?) IN (idEstatus,0) AND tblremision2.activo=1 ");

        return this.getList(strSQL.toString(), this.getConnection(dbSessionTO), pstmt -> {
            int index = 1;
            // The binding order is folio, client, status, matching the three placeholders in the
            // WHERE clause.
            pstmt.setString(index++, to.getFolio());
            pstmt.setInt(index++, to.getIdCliente());
            pstmt.setInt(index++, to.getEstatus().getId());
        }, this.getBinder(dbSessionTO));
    }

    /**
     * Returns all active remisiones of one client, with each row mapped through getBinder and so
     * loading its branch.
     */
    public List<RemisionTO> getByClienteId(int idCliente, DBSessionTO dbSessionTO) {

        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT idRemision, folio, idCliente, cliente, idEstatus, comentarios, fecha, referencia, "
            + "subtotal, retenciones, traslados, total, descuentoManual,descuentoPoliticas,tblRemision2.idMoneda,"
            + "tipoCambio,idSucursal,fechaEntrega,facturada,idCfdFacturada, idDireccionEntrega, idOperador, "
            + "idTrasporte,vendedor_id,vendedor_titular_id ").append(", ");
        strSQL.append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING);
        strSQL.append("FROM tblremision2 ").append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING)
            .append("tblremision2.idMoneda ");
        strSQL.append("WHERE idCliente = ? AND tblremision2.activo = 1 ");

        return this.getList(strSQL.toString(), this.getConnection(dbSessionTO), pstmt -> {
            int index = 1;
            pstmt.setInt(index++, idCliente);
        }, this.getBinder(dbSessionTO));
    }

    /**
     * Builds a search whose WHERE clause grows with each filter that is set. The binding lambda
     * re-tests exactly the same conditions in the same order, so the running index stays aligned
     * with the placeholders. Any new filter must be added in both places.
     */
    public List<ResultadoBusquedaRemisionVO> getByFiltro(FiltroBusquedaPedido filtro, DBSessionTO dbSessionTO) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT idRemision, folio, idCliente, cliente, idEstatus, comentarios, fecha, referencia, "
            + "subtotal, retenciones, traslados, total, descuentoManual,descuentoPoliticas,"
            + "tblRemision2.idMoneda,tipoCambio,idSucursal,fechaEntrega,facturada,idCfdFacturada, "
            + "idDireccionEntrega, idOperador, idTrasporte,vendedor_id,vendedor_titular_id ").append(", ");
        strSQL.append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING);
        strSQL.append("FROM tblremision2 ").append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING)
            .append("tblremision2.idMoneda ");
        // The currency filter is always present and always takes placeholder 1. An idMoneda of 0
        // matches every currency.
        strSQL.append("WHERE (?) IN (tblremision2.idMoneda,0) ");

        // An empty string is treated like null, so the filter is left out.
        if (filtro.getFolio() != null && !filtro.getFolio().isEmpty()) {
            // Unlike the name and reference filters, the folio is bound without added % wildcards.
            strSQL.append("AND folio like ? ");
        }
        if (filtro.getRazonSocial() != null && !filtro.getRazonSocial().isEmpty()) {
            strSQL.append("AND cliente like ? ");
        }
        if (filtro.getReferencia() != null && !filtro.getReferencia().isEmpty()) {
            strSQL.append("AND referencia like ? ");
        }
        // One placeholder is added per status in the list. For example, three statuses produce
        // "idEstatus IN( ?,?,? )".
        if (filtro.getEstatus() != null) {
            strSQL.append("AND idEstatus IN( ");

            String prefix = "";
            for (EstatusDocumentoAdmin ignored : filtro.getEstatus()) {
                strSQL.append(prefix);
                prefix = ",";
                strSQL.append("?");
            }

            strSQL.append(" ) ");
        }
        if (filtro.getFechaCreacion() != null) {
            // BETWEEN includes both ends of the creation-date range.
            strSQL.append("AND (fecha BETWEEN ? AND ?) ");
        }
        strSQL.append("AND tblremision2.activo=1 ");
        // Newest remisiones come first.
        strSQL.append("ORDER BY fecha DESC ");

        return this.getList(strSQL.toString(), this.getConnection(dbSessionTO), pstmt -> {
            int index = 1;

            // This is the only unconditional parameter, so the optional ones start at index 2.
            pstmt.setInt(index++, filtro.getIdMoneda());

            if (filtro.getFolio() != null && !filtro.getFolio().isEmpty()) {
                pstmt.setString(index++, filtro.getFolio());
            }
            if (filtro.getRazonSocial() != null && !filtro.getRazonSocial().isEmpty()) {
                // The name is wrapped for a contains match. For example, "ACME" is bound as
                // "%ACME%".
                pstmt.setString(index++, "%" + filtro.getRazonSocial() + "%");
            }
            if (filtro.getReferencia() != null && !filtro.getReferencia().isEmpty()) {
                pstmt.setString(index++, "%" + filtro.getReferencia() + "%");
            }
            if (filtro.getEstatus() != null) {
                for (EstatusDocumentoAdmin estatus : filtro.getEstatus()) {
                    pstmt.setInt(index++, estatus.getId());
                }
            }
            // The date pair is always the last group, so the final set uses index without
            // incrementing it.
            if (filtro.getFechaCreacion() != null) {
                pstmt.setObject(index++, filtro.getFechaCreacion().getFechaInicial());
                pstmt.setObject(index, filtro.getFechaCreacion().getFechaFinal());
            }
        }, this.getBinderBusqueda(dbSessionTO));
    }

    /**
     * Maps search rows into ResultadoBusquedaRemisionVO without loading the branch. It also reads
     * the amount columns, which getBinder does not map.
     */
    private QueryBinder<ResultadoBusquedaRemisionVO> getBinderBusqueda(DBSessionTO session) {
        final SucursalBLImp sbl = new SucursalBLImp();
        return (rs) -> {
            ResultadoBusquedaRemisionVO consulta = new ResultadoBusquedaRemisionVO();
            consulta.setIdDocumento(rs.getInt("idRemision"));
            String seriefolio = rs.getString("folio");
            // Strips the "Sin Serie" prefix the same way getBinder does.
            if (seriefolio.startsWith("Sin Serie")) {
                seriefolio = seriefolio.substring(9 + seriefolio.indexOf("Sin Serie"));
            }
            consulta.setFolio(seriefolio);
            consulta.setIdCliente(rs.getInt("idCliente"));
            consulta.setCliente(rs.getString("cliente"));
            consulta.setEstatus(EstatusDocumentoAdmin.fromInt(EstatusDocumentoAdmin.getEstatusRemisones(),
                rs.getInt("idEstatus")));
            consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
            consulta.setFacturada(rs.getBoolean("facturada"));
            consulta.setSubtotal(rs.getBigDecimal("subtotal"));
            consulta.setRetenciones(rs.getBigDecimal("retenciones"));
            consulta.setTraslados(rs.getBigDecimal("traslados"));
            consulta.setTotal(rs.getBigDecimal("total"));
            consulta.setFechaEntrega(rs.getObject("fechaEntrega", LocalDateTime.class));
            // The currency here carries only its id and code name, not the symbol, suffix or
            // decimals.
            consulta.setMoneda(new MonedaTO(rs.getInt("tblRemision2.idMoneda"), rs.getString("m.moneda")));
            return consulta;
        };
    }

    /**
     * Inserts a new remision with 23 columns and 23 placeholders in matching order. facturada,
     * idCfdFacturada and activo are not set by this statement.
     */
    public ResultadoWS insert(RemisionTO to, DBSessionTO dbSessionTO) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO tblremision2 ");
        sql.append("(folio, idCliente, cliente, idEstatus,comentarios, ");
        sql.append("fecha, referencia, subtotal, retenciones, traslados, ");
        sql.append("total,fechaEntrega,descuentoManual,descuentoPoliticas, ");
        sql.append("idMoneda,tipoCambio,idEmpresa,idSucursal,idDireccionEntrega, ");
        sql.append("idOperador,idTrasporte,vendedor_id,vendedor_titular_id) ");
        sql.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?, ?,?,?,?,?, ?,?,?,?) ");

        return this.insert(sql.toString(), this.getConnection(dbSessionTO), pstmt -> {
            int index = 1;

            pstmt.setString(index++, to.getFolio());
            pstmt.setInt(index++, to.getIdCliente());
            pstmt.setString(index++, to.getCliente());
            pstmt.setInt(index++, to.getEstatus().getId());
            // Comentarios is cut to 254 characters and referencia to 50 before binding, both here
            // and in update.
            pstmt.setString(index++, StringUtilities.truncarPorNumeroCaracteres(to.getComentarios(), 254));
            pstmt.setObject(index++, to.getFecha());
            pstmt.setString(index++, StringUtilities.truncarPorNumeroCaracteres(to.getReferencia(), 50));
            pstmt.setBigDecimal(index++, to.getSubtotal());
            // The TO's retained and transferred tax totals fill the retenciones and traslados
            // columns.
            pstmt.setBigDecimal(index++, to.getImpuestosRetenidos());
            pstmt.setBigDecimal(index++, to.getImpuestosTrasladados());
            pstmt.setBigDecimal(index++, to.getTotal());
            pstmt.setObject(index++, to.getFechaEntrega());
            pstmt.setBigDecimal(index++, to.getDescuentoManual());
            pstmt.setBigDecimal(index++, to.getDescuentoPoliticas());
            pstmt.setInt(index++, to.getMoneda().getidMoneda());
            pstmt.setBigDecimal(index++, to.getTipoCambio());
            // The company id comes from the session, not from the TO.
            pstmt.setInt(index++, dbSessionTO.getIdEmpresa());
            // The TO must carry a branch, because its id is read here.
            pstmt.setInt(index++, to.getSucursal().getIdSucursal());

            pstmt.setInt(index++, to.getIdDireccionEntrega());
            pstmt.setInt(index++, to.getIdOperador());
            pstmt.setInt(index++, to.getIdTrasporte());

            pstmt.setInt(index++, to.getIdVendedor());
            pstmt.setInt(index++, to.getIdVendedorCuenta());
        });
    }

    /**
     * Rewrites the editable columns of one remision. idCliente, cliente, idEmpresa, idSucursal,
     * facturada and activo are left unchanged. fecha is bound just before the id, matching its
     * place at the end of the SET list.
     */
    public ResultadoWS update(RemisionTO to, DBSessionTO dbSessionTO) {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE tblremision2 SET  idEstatus = ?, comentarios = ?, referencia = ?, folio=?, ");
        sql.append("subtotal=?, retenciones=?, traslados=?,total=?,descuentoManual=?,descuentoPoliticas=?, ");
        sql.append("idMoneda=?,tipoCambio=?,fechaEntrega=?,idDireccionEntrega=?, idOperador=?, ");
        sql.append("idTrasporte=?,vendedor_id=?,vendedor_titular_id=?, fecha=?  ");
        sql.append("WHERE idRemision = ? ");

        return this.update(sql.toString(), this.getConnection(dbSessionTO), pstmt -> {
            int index = 1;

            pstmt.setInt(index++, to.getEstatus().getId());
            pstmt.setString(index++, StringUtilities.truncarPorNumeroCaracteres(to.getComentarios(), 254));
            pstmt.setString(index++, StringUtilities.truncarPorNumeroCaracteres(to.getReferencia(), 50));
            pstmt.setString(index++, to.getFolio());

            pstmt.setBigDecimal(index++, to.getSubtotal());
            pstmt.setBigDecimal(index++, to.getImpuestosRetenidos());
            pstmt.setBigDecimal(index++, to.getImpuestosTrasladados());
            pstmt.setBigDecimal(index++, to.getTotal());
            pstmt.setBigDecimal(index++, to.getDescuentoManual());
            pstmt.setBigDecimal(index++, to.getDescuentoPoliticas());
            pstmt.setInt(index++, to.getMoneda().getidMoneda());
            pstmt.setBigDecimal(index++, to.getTipoCambio());

            pstmt.setObject(index++, to.getFechaEntrega());

            pstmt.setInt(index++, to.getIdDireccionEntrega());
            pstmt.setInt(index++, to.getIdOperador());
            pstmt.setInt(index++, to.getIdTrasporte());

            pstmt.setInt(index++, to.getIdVendedor());
            pstmt.setInt(index++, to.getIdVendedorCuenta());

            pstmt.setObject(index++, to.getFecha());

            // The key is the last placeholder, the one in the WHERE clause.
            pstmt.setInt(index++, to.getIdRemision());
        });

    }

    /**
     * Deletes softly by setting activo to 0. getByEntity, getByClienteId and getByFiltro then skip
     * the row, while the lookups by id still return it.
     */
    public ResultadoWS delete(int id, DBSessionTO dbSessionTO) {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE tblremision2 SET  activo = 0 ");
        sql.append("WHERE idRemision = ? ");

        return this.update(sql.toString(), this.getConnection(dbSessionTO), pstmt -> {
            pstmt.setInt(1, id);
        });

    }

    /**
     * Finds remisiones to invoice. It takes a date range and keeps only status ids 2, 3 or 4 and
     * folios other than '0'. It can also filter by client, currency and folio. When incluirTodas
     * is true, rows already marked as invoiced are included too.
     */
    public List<RemisionTO> searchRemisionesAFacturar(FiltroBasicoVO filtro, boolean incluirTodas,
                                                      DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT idRemision, folio, idCliente, cliente, idEstatus, comentarios, fecha, referencia, "
            + "subtotal, retenciones, traslados, total, descuentoManual,descuentoPoliticas,tblRemision2.idMoneda,"
            + "tipoCambio,idSucursal,fechaEntrega,facturada,idCfdFacturada, idDireccionEntrega, idOperador, "
            + "idTrasporte,vendedor_id,vendedor_titular_id ").append(", ");
        strSQL.append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING);
        strSQL.append("FROM tblremision2  ");
        strSQL.append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING);
        strSQL.append("tblremision2.idMoneda ");
        strSQL.append("WHERE fecha BETWEEN ? AND ?  ");
        if (!incluirTodas) {
            strSQL.append("AND facturada=0 ");
        }
        strSQL.append("AND folio <> '0' ");
        strSQL.append("AND (idEstatus = 2 OR idEstatus = 3 OR idEstatus = 4) ");
        // Client and currency follow the same optional-filter pattern as getByEntity, where 0
        // disables them.
        strSQL.append("AND (?) IN (idCliente,0) ");
        strSQL.append("AND (?) IN (tblremision2.idMoneda,0) ");
        // When a folio is given, it is appended last so that its placeholder is number 5. It is
        // bound without added wildcards.
        if (filtro.getFolio() != null && !filtro.getFolio().isEmpty()) {
            strSQL.append("AND folio like ? ");
        }
        return this.getList(strSQL.toString(), this.getConnection(session), pstmt -> {
            // The positions are fixed: dates at 1 and 2, client at 3, currency at 4.
            pstmt.setObject(1, filtro.getFechaInicial());
            pstmt.setObject(2, filtro.getFechaFinal());
            pstmt.setInt(3, filtro.getIdCliente());
            pstmt.setInt(4, filtro.getIdMoneda());
            if (filtro.getFolio() != null && !filtro.getFolio().isEmpty()) {
                pstmt.setString(5, filtro.getFolio());
            }
        }, this.getBinder(session));
    }

    /**
     * Marks a remision as invoiced and stores the id of the CFD that invoiced it, which getBinder
     * later exposes through setIdCfd.
     */
    public ResultadoWS marcarFacturado(int remisionId, int cfdId, DBSessionTO session) {

        String strSQL = "UPDATE tblRemision2 SET facturada=1,idCfdFacturada=? WHERE IdRemision=?";
        return this.update(strSQL, this.getConnection(session), pstmt -> {
            pstmt.setInt(1, cfdId);
            pstmt.setInt(2, remisionId);
        });
    }

    /**
     * Reverses marcarFacturado by clearing the flag and setting the CFD link to NULL.
     */
    public ResultadoWS removerFacturado(int remisionId, DBSessionTO session) {
        String strSQL = "UPDATE tblRemision2 SET facturada=0,idCfdFacturada=null WHERE IdRemision=?";
        return this.update(strSQL, this.getConnection(session), pstmt -> {
            pstmt.setInt(1, remisionId);
        });
    }

    /**
     * Records the delivery date and sets the status to CERRADO in a single statement, so the two
     * cannot get out of step.
     */
    public ResultadoWS marcarEntregado(int remisionId, LocalDateTime fechaEntrega, DBSessionTO session) {

        String strSQL = "UPDATE tblRemision2 SET fechaEntrega=?,idEstatus=? WHERE IdRemision=?";
        return this.update(strSQL, this.getConnection(session), pstmt -> {
            pstmt.setObject(1, fechaEntrega);
            pstmt.setInt(2, EstatusDocumentoAdmin.CERRADO.getId());
            pstmt.setInt(3, remisionId);
        });
    }

    /**
     * Sets only the status column. Other fields such as the delivery date stay as they are.
     */
    public ResultadoWS updateEstatus(int remisionId, EstatusDocumentoAdmin estatus, DBSessionTO session) {
        String strSQL = "UPDATE tblRemision2 SET idEstatus=? WHERE IdRemision=?";
        return this.update(strSQL, this.getConnection(session), pstmt -> {
            pstmt.setInt(1, estatus.getId());
            pstmt.setInt(2, remisionId);
        });
    }

    /**
     * Returns just the status of one remision. The query has no currency join, so it reads
     * idEstatus directly instead of going through getBinder. Soft-deleted rows are included.
     */
    public EstatusDocumentoAdmin getEstatusById(int id, DBSessionTO dbSessionTO) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(
            "SELECT idRemision, folio, idCliente, cliente, idEstatus, comentarios, fecha, referencia, subtotal, "
                + "retenciones, traslados, total, descuentoManual,descuentoPoliticas,tblRemision2.idMoneda,tipoCambio,"
                + "idSucursal,fechaEntrega,facturada,idCfdFacturada, idDireccionEntrega, idOperador, "
                + "idTrasporte,vendedor_id,vendedor_titular_id ").append(" ");
        strSQL.append("FROM tblremision2 ");
        strSQL.append("WHERE idRemision = ? ");

        return this.get(strSQL.toString(), this.getConnection(dbSessionTO), pstmt -> {
            pstmt.setInt(1, id);
        }, rs -> {

            return EstatusDocumentoAdmin.fromInt(EstatusDocumentoAdmin.getEstatusRemisones(), rs.getInt("idEstatus"));

        });

    }

    /**
     * Returns the invoiced flag of one remision. The result of get is cast to boolean and unboxed,
     * and getBoolean maps SQL NULL to false.
     */
    public boolean getFacturadaById(int id, DBSessionTO dbSessionTO) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append(
            "SELECT idRemision, folio, idCliente, cliente, idEstatus, comentarios, fecha, referencia, subtotal, "
                + "retenciones, traslados, total, descuentoManual,descuentoPoliticas,tblRemision2.idMoneda,tipoCambio,"
                + "idSucursal,fechaEntrega,facturada,idCfdFacturada, idDireccionEntrega, idOperador, "
                + "idTrasporte,vendedor_id,vendedor_titular_id ").append(" ");
        strSQL.append("FROM tblremision2 ");
        strSQL.append("WHERE idRemision = ? ");

        return (boolean) this.get(strSQL.toString(), this.getConnection(dbSessionTO), pstmt -> {
            pstmt.setInt(1, id);
        }, rs -> {

            return rs.getBoolean("facturada");

        });

    }

}
