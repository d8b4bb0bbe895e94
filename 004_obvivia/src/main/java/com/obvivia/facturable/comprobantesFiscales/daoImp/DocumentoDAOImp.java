/*
 * Reads and writes rows of tblDocumento using the connection, company id and user id carried by a
 * DBSessionTO. The search methods build SQL text step by step. They append an optional WHERE
 * clause only for filter fields that are set, then bind values in exactly the same order, so the
 * text and the binding code must always change together. Most read methods open their own
 * connection, log the statement, map each row into a value object and close everything in finally.
 * SQL errors are logged and end as a null or partly filled result rather than an exception.
 * Inserts, updates and some single-value lookups instead pass SQL, a connection and binding
 * lambdas to helpers inherited from AbstractDAO.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dtos.DocumentoSimpleVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.IDocumentoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.IEstatus;
import com.obvivia.facturable.comprobantesFiscales.to.documento.DocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteExcelVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.empresa.daoimp.MonedaDAOImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements GenericDAO for IDocumentoDTO. getById, getByEntity, insert and update map the whole
 * document row, and delete is refused. The other public methods serve searches, reports and
 * single-field lookups. Connections come from getConnection(session) in AbstractDAO. Apart from
 * the static logger the class holds no fields, so one instance carries nothing from one session's
 * call to the next.
 */
public class DocumentoDAOImp extends AbstractDAO implements GenericDAO<IDocumentoDTO> {

    /**
     * Every method logs each statement's string form at info level before running it. Each
     * SQLException is logged at error level together with that string, so the failing query can be
     * found in the log.
     */
    private static final Logger log = LoggerFactory.getLogger(DocumentoDAOImp.class);

    /**
     * Lists each distinct year found in tblDocumento.Fecha as a string, taken over the whole
     * table. GROUP BY YEAR(Fecha) folds repeated years into one row, and with no ORDER BY the
     * database decides the order. The result is null if the query fails before the list is
     * created, and a possibly shorter list if reading rows fails midway.
     */
    public ArrayList<String> getAnosDocumentos(DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<String> anos = null;

        try {
            StringBuilder strSQL = new StringBuilder()
                .append("SELECT YEAR(Fecha) FROM tblDocumento GROUP BY YEAR(Fecha);");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // The list is created only after executeQuery returns, so a null result means the
            // failure happened while connecting, preparing or running the query.
            anos = new ArrayList<>();
            while (rs.next()) {
                // The column is read by the label the database gives the bare expression
                // YEAR(Fecha). If the SQL ever aliases that expression, this label must change to
                // match.
                anos.add(rs.getString("YEAR(Fecha)"));
            }
        } catch (SQLException e) {
            // The exception is logged and swallowed, so callers get null or a partial list instead
            // of an exception and must check for null.
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            // Resources are closed in reverse order of opening. Each one is null-checked because
            // the failure may have happened before it was created.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return anos;
    }

    /**
     * Builds the SQL fragment "column IN (?,?,...)" with one placeholder per status in the filter,
     * optionally prefixed with AND. With two statuses, column Estatus and startWithAnd true, the
     * result is "AND Estatus IN (?,?) ". A null or empty status list gives an empty string, so the
     * caller adds nothing. Callers must bind the status values themselves, in list order, at the
     * spot where this fragment sits among the other placeholders.
     */
    public static String armaFiltroEstatus(FiltroBusquedaComprobanteVO filtro, String columna, boolean startWithAnd) {
        StringBuilder qry = new StringBuilder();
        if (filtro.getEstatus() != null && filtro.getEstatus().size() > 0) {
            if (startWithAnd)
                qry.append("AND ");

            qry.append(columna).append(" IN (");

            // The prefix is empty for the first placeholder and a comma after that, which keeps a
            // leading comma out of the list.
            String prefix = "";
            // Only the number of statuses matters here; the status values are bound later by the
            // caller through getEstatus() on each element.
            for (EstatusDocumento ignored : filtro.getEstatus()) {
                qry.append(prefix);
                prefix = ",";

                qry.append("?");
            }

            qry.append(") ");
        }
        return qry.toString();
    }

    /**
     * Searches documents of one comprobante type for the session's company with TipoReceptor 1,
     * newest first, and adds the count of active payments per document. Every text filter is
     * always present in the SQL. Razón social, RFC, serie and descripción must therefore be
     * non-null values already shaped for LIKE, for example "%" to match anything. Folio must be a
     * numeric string, and "0" matches every folio.
     */
    public ArrayList<ResultadoBusquedaComprobanteVO> getDocumentosByUsuarioByTipoComprobante(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<ResultadoBusquedaComprobanteVO> result = null;
        ResultadoBusquedaComprobanteVO consulta = null;

        // Single running position for the placeholders. Each bind below increments it, so the
        // binding order must follow the order in which the clauses were appended.
        int parameterIndex = 1;
        try {
            // The numPagos subquery counts only payments with activo = 1. "(?) IN (mon.IdMoneda,
            // 0)" makes the currency optional: binding 0 is true for every row, while binding 3
            // keeps only rows whose currency id is 3. rfc and razonSocial come from tblCliente
            // through a LEFT JOIN, so a document without a matching client has nulls there and
            // fails the LIKE tests.
            StringBuilder strSQL = new StringBuilder()
                .append("SELECT doc.idDocumento, doc.idComprobante, rfc, razonSocial, Serie, Folio, Fecha, Subtotal, Total, mon.Moneda , estatus, ")
                	.append("(SELECT COUNT(p.idPago) FROM tblPago p WHERE p.idDocumento = doc.idDocumento AND p.activo = 1) AS numPagos ")
                .append("FROM tblDocumento doc LEFT JOIN tblMoneda mon ON doc.IdMoneda = mon.IdMoneda ")
                .append("LEFT JOIN tblCliente cli ON doc.idReceptor=cli.idCliente ")
                .append("WHERE doc.idComprobante = ?  ")
                .append("AND doc.idEmpresa = ? ")
                .append("AND (?) IN (mon.IdMoneda, 0) ")
                .append("AND razonSocial LIKE (?) ")
                .append("AND rfc LIKE (?) ")
                .append("AND Serie LIKE (?) ")
                .append("AND (?) IN (Folio, 0) ")
                .append("AND doc.Descripcion LIKE (?) ")
                .append("AND TipoReceptor = 1 ");

            // The status fragment comes after the fixed filters, which is why the status values
            // are bound right after the descripción parameter.
            strSQL.append(armaFiltroEstatus(filtro, "Estatus", true));

            // Both date bounds are inclusive, and each is added only when set. The same null
            // checks guard their binding further down, keeping the placeholder count equal to the
            // bind count.
            if (filtro.getFechaInicial() != null)
                strSQL.append("AND Fecha >= (?) ");

            if (filtro.getFechaFinal() != null)
                strSQL.append("AND Fecha <= (?) ");

            // Rows that have folio 0 and status 3 together are always excluded, whatever the
            // status filter asks for.
            strSQL.append("AND !(Folio = 0 AND doc.Estatus = 3) ");
            strSQL.append("ORDER BY Fecha DESC ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(parameterIndex++, filtro.getIdTipoComprobante());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, filtro.getIdMoneda());
            pstmt.setString(parameterIndex++, filtro.getRazonSocialReceptor());
            pstmt.setString(parameterIndex++, filtro.getRfcReceptor());
            pstmt.setString(parameterIndex++, filtro.getSerie());
            // Integer.valueOf parses the folio text, and "0" turns the folio clause into a
            // wildcard. Null or non-numeric text raises NumberFormatException, which is not an
            // SQLException and so leaves the method uncaught.
            pstmt.setInt(parameterIndex++, Integer.valueOf(filtro.getFolio()));
            pstmt.setString(parameterIndex++, filtro.getDescripcion());

            // A null check is enough here. An empty list added no placeholders in
            // armaFiltroEstatus and binds nothing in this loop, so the counts still match.
            if (filtro.getEstatus() != null) {
                for (EstatusDocumento estatus : filtro.getEstatus())
                    pstmt.setInt(parameterIndex++, estatus.getEstatus());
            }

            if (filtro.getFechaInicial() != null)
                pstmt.setObject(parameterIndex++, filtro.getFechaInicial());

            // The end date is the last possible parameter, so the index is not advanced after it.
            if (filtro.getFechaFinal() != null)
                pstmt.setObject(parameterIndex, filtro.getFechaFinal());

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            result = new ArrayList<>();
            while (rs.next()) {
                consulta = new ResultadoBusquedaComprobanteVO();
                consulta.setIdDocumento(rs.getInt("IdDocumento"));
                consulta.setIdTipoComprobante(rs.getInt("idComprobante"));
                consulta.setRfcCliente(rs.getString("rfc"));
                consulta.setRazonSocialCliente(rs.getString("razonSocial"));
                consulta.setSerie(rs.getString("Serie"));
                // Folio is read as an int and turned back into text, so a stored "007" comes out
                // as "7" and a null folio as "0". If the numeric read throws, the raw column text
                // is used instead.
                try {
                    consulta.setFolio(String.valueOf(rs.getInt("Folio")));
                } catch(Exception ex) {
                    consulta.setFolio(rs.getString("Folio"));
                }
                // Fecha is read directly as LocalDateTime through the typed getObject overload of
                // JDBC 4.2.
                consulta.setFecha(rs.getObject("Fecha", LocalDateTime.class));
                consulta.setSubtotal(rs.getBigDecimal("Subtotal"));
                consulta.setTotal(rs.getBigDecimal("Total"));
                consulta.setMoneda(rs.getString("moneda"));
                consulta.setEstatus(EstatusDocumento.fromInt(rs.getInt("Estatus")));
                consulta.setNumPagos(rs.getInt("numPagos"));
                result.add(consulta);
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return result;
    }
    /**
     * Report query over TipoReceptor 1 documents of the session's company, joined with tblCfd and
     * tblTimbrado for CFD fields, tax totals and the UUID, ordered oldest first. Here the razón
     * social and RFC filters test the copies stored in tblCfd, not tblCliente. Every text filter
     * is optional: it enters the SQL only when non-empty, and the identical condition decides
     * whether it is bound.
     */
    public List<ResultadoBusquedaComprobanteVO> getDocumentosHistoricoReporteRedo(FiltroBusquedaComprobanteVO filtro,ArrayList<Integer> tiposComprobante, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<ResultadoBusquedaComprobanteVO> result = null;

        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT doc.idDocumento, doc.idReceptor, doc.idComprobante, doc.idMoneda, doc.Serie, doc.Folio, doc.Fecha, doc.Subtotal, doc.Total,  ");
            strSQL.append("doc.estatus, doc.idMetodoDePago,doc.idFormaDePago, doc.observaciones, cfd.tipoCambio, cfd.rfcEmisor, cfd.rfcReceptor, cfd.razonSocialReceptor, ");
            strSQL.append("cfd.version, cfd.idCfd,cfdT.uuid,  ");
            strSQL.append("cfd.totalImpuestosTrasladados, cfd.totalImpuestosRetenidos ");
            strSQL.append("FROM tblDocumento doc ");
            strSQL.append("LEFT JOIN tblCfd cfd ON doc.idDocumento = cfd.idDocumento ");
            strSQL.append("LEFT JOIN tblTimbrado cfdT ON cfd.idCfd = cfdT.idCfd ");

            strSQL.append("WHERE doc.idEmpresa = ? ");
            strSQL.append("AND doc.TipoReceptor = 1 ");

            // filtro.getIdTipoComprobante() only chooses the branch. 0 adds an always-true clause
            // and ignores tiposComprobante; any other value filters by the list. With
            // tiposComprobante [1, 4] the text becomes "(doc.idComprobante = ? OR
            // doc.idComprobante = ? ) ", bound to 1 then 4. One placeholder is written before the
            // loop, so the list must hold at least one id.
            if (filtro.getIdTipoComprobante() == 0) {
                strSQL.append("AND (0) IN (doc.idComprobante, 0)  ");
            } else {
                strSQL.append("AND (doc.idComprobante = ? ");
                for (int i = 1; i < tiposComprobante.size(); i++) {
                    strSQL.append("OR doc.idComprobante = ? ");
                }
                strSQL.append(") ");
            }

            // The currency filter is always present, and binding 0 disables it. It tests
            // doc.IdMoneda because tblMoneda is not joined in this query.
            strSQL.append("AND (?) IN (doc.IdMoneda, 0) ");

            // The client clause is added only for ids above 0. With a positive id, "(?) IN
            // (doc.IdReceptor, 0)" matches only rows whose IdReceptor equals it.
            if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
                strSQL.append("AND (?) IN (doc.IdReceptor, 0) ");
            if (filtro.getRazonSocialReceptor() != null && !filtro.getRazonSocialReceptor().isEmpty())
                strSQL.append("AND cfd.razonSocialReceptor LIKE (?) ");
            if (filtro.getRfcReceptor() != null && !filtro.getRfcReceptor().isEmpty())
                strSQL.append("AND cfd.rfcReceptor LIKE (?) ");
            if (filtro.getSerie() != null && filtro.getSerie().length() > 0)
                strSQL.append("AND doc.Serie LIKE (?) ");
            // A non-empty folio must parse as an int, because binding uses Integer.parseInt. A
            // parsed 0 matches every folio. Non-numeric text throws NumberFormatException out of
            // the method.
            if (filtro.getFolio() != null && filtro.getFolio().length() > 0)
                strSQL.append("AND (?) IN (doc.Folio, 0) ");
            if (filtro.getDescripcion() != null && filtro.getDescripcion().length() > 0)
                strSQL.append("AND doc.Descripcion LIKE (?) ");

            strSQL.append(armaFiltroEstatus(filtro, "Estatus", true));

            if (filtro.getFechaInicial() != null)
                strSQL.append("AND doc.Fecha >= (?) ");
            if (filtro.getFechaFinal() != null)
                strSQL.append("AND doc.Fecha <= (?) ");
            strSQL.append("AND !(doc.Folio = 0 AND doc.Estatus = 3) ");
            // GROUP BY idDocumento returns one row per document even if the CFD or stamp joins
            // find several matches. The joined columns then come from one of the matched rows.
            strSQL.append("GROUP BY idDocumento ");
            strSQL.append("ORDER BY doc.Fecha ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            // Same test as when the SQL was built, so the number of bound type ids always equals
            // the placeholders written.
            if (filtro.getIdTipoComprobante() != 0) {
                for (Integer tipo : tiposComprobante) {
                    pstmt.setInt(parameterIndex++, tipo);
                }
            }
            pstmt.setInt(parameterIndex++, filtro.getIdMoneda());

            if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
                pstmt.setInt(parameterIndex++, filtro.getIdCliente());
            if (filtro.getRazonSocialReceptor() != null && !filtro.getRazonSocialReceptor().isEmpty())
                pstmt.setString(parameterIndex++, filtro.getRazonSocialReceptor());
            if (filtro.getRfcReceptor() != null && !filtro.getRfcReceptor().isEmpty())
                pstmt.setString(parameterIndex++, filtro.getRfcReceptor());
            if (filtro.getSerie() != null && filtro.getSerie().length() > 0)
                pstmt.setString(parameterIndex++, filtro.getSerie());
            if (filtro.getFolio() != null && filtro.getFolio().length() > 0)
                pstmt.setInt(parameterIndex++, Integer.parseInt(filtro.getFolio()));
            if (filtro.getDescripcion() != null && filtro.getDescripcion().length() > 0)
                pstmt.setString(parameterIndex++, filtro.getDescripcion());

            if (filtro.getEstatus() != null) {
                for (EstatusDocumento estatus : filtro.getEstatus())
                    pstmt.setInt(parameterIndex++, estatus.getEstatus());
            }

            if (filtro.getFechaInicial() != null)
                pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
            if (filtro.getFechaFinal() != null)
                pstmt.setObject(parameterIndex, filtro.getFechaFinal());

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            result = new ArrayList<>();
            while (rs.next()) {
                ResultadoBusquedaComprobanteVO consulta =  new ResultadoBusquedaComprobanteVO();
                consulta.setIdReceptor(rs.getInt("idReceptor"));
                consulta.setIdDocumento(rs.getInt("IdDocumento"));
                // The result's idComprobante receives tblCfd.idCfd, while the document type goes
                // to idTipoComprobante. getInt yields 0 when the LEFT JOIN found no CFD.
                consulta.setIdComprobante(rs.getInt("idCfd"));
                consulta.setIdTipoComprobante(rs.getInt("idComprobante"));
                consulta.setRfcCliente(rs.getString("cfd.rfcReceptor"));
                consulta.setRazonSocialCliente(rs.getString("cfd.razonSocialReceptor"));
                consulta.setSerie(rs.getString("Serie"));
                try {
                    consulta.setFolio(String.valueOf(rs.getInt("Folio")));
                } catch(Exception ex) {
                    consulta.setFolio(rs.getString("Folio"));
                }
                consulta.setFecha(rs.getObject("Fecha", LocalDateTime.class));
                consulta.setSubtotal(rs.getBigDecimal("Subtotal"));
                consulta.setTotal(rs.getBigDecimal("Total"));
                consulta.setEstatus(EstatusDocumento.fromInt(rs.getInt("Estatus")));
                consulta.setIdMetodoDePago(rs.getInt("idMetodoDePago"));
                consulta.setIdFormaDePago(rs.getInt("idFormaDePago"));
                consulta.setIdMoneda(rs.getInt("doc.idMoneda"));
                consulta.setRfcEmisor(rs.getString("cfd.rfcEmisor"));
                consulta.setRfcReceptor(rs.getString("cfd.rfcReceptor"));
                consulta.setVersion(rs.getString("cfd.version"));
                consulta.setObservaciones(rs.getString("observaciones"));
                consulta.setTraslados(rs.getBigDecimal("totalImpuestosTrasladados"));
                consulta.setRetenciones(rs.getBigDecimal("totalImpuestosRetenidos"));
                consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
                consulta.setUuid(rs.getString("uuid"));
                result.add(consulta);
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return result;
    }

    /**
     * Main document search: TipoReceptor 1 documents of the session's company, newest first. Each
     * row carries client, currency, payment counts, addenda ids, CFD and stamp data, the
     * payment-method key and a generated file name. Filters follow the optional pattern of
     * getDocumentosHistoricoReporteRedo. Here razón social and RFC are matched on tblCliente and
     * the currency on the joined tblMoneda, and a discount-only flag is supported. Text values go
     * to LIKE as given, so any wildcards must already be in the filter strings.
     */
    public List<ResultadoBusquedaComprobanteVO> getDocumentosByUsuarioByTiposComprobante(FiltroBusquedaComprobanteVO filtro,ArrayList<Integer> tiposComprobante, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<ResultadoBusquedaComprobanteVO> result = null;

        // Checks the folio before any SQL is built. Text that does not parse as an int is logged
        // and set to null in the caller's own filter object, so the search runs without a folio
        // condition instead of failing. For example "A-15" or "" becomes null and the folio clause
        // is skipped, while "15" is kept and later bound as 15.
        if (filtro.getFolio() != null) {
            try {
                Integer.parseInt(filtro.getFolio());
            } catch (NumberFormatException exception) {
                log.error("Folio no es numero: {}", filtro.getFolio());
                filtro.setFolio(null);
            }
        }

        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT doc.idDocumento, doc.idReceptor, doc.idComprobante, doc.idMoneda, rfc, razonSocial, doc.Serie, doc.Folio, doc.Fecha, doc.Subtotal, doc.Total, mon.Moneda, ");
            strSQL.append("doc.estatus, doc.idMetodoDePago,doc.idFormaDePago, doc.observaciones, cfd.tipoCambio, cfd.rfcEmisor, cfd.rfcReceptor, ");
            // numPagos counts every active payment of the document. numPagosMultiples counts only
            // the active ones whose idPagosMultiples is above 0.
            strSQL.append("(SELECT COUNT(p.idPago) FROM tblPago p WHERE p.idDocumento = doc.idDocumento AND p.activo = 1) AS numPagos, ");
            strSQL.append("(SELECT COUNT(p.idPago) FROM tblPago p WHERE p.idDocumento = doc.idDocumento AND p.idPagosMultiples > 0 AND p.idPagosMultiples IS NOT NULL AND p.activo = 1) AS numPagosMultiples, ");
            // addendaCliente comes from the client's active addenda row; addendaCfd and
            // addendaValores come from the CFD's own addenda. Each id reads as 0 when no row
            // matched.
            strSQL.append("cfd.version, cfd.idCfd,cfdT.uuid, clia.idAddenda as addendaCliente, cfda.idAddenda as addendaCfd, cfda.addendaValores, ");

            strSQL.append("cfd.totalImpuestosTrasladados, cfd.totalImpuestosRetenidos, cfd.recibido, cfd.fechaCancelada, fp.clave as metodoPago,  ");

            // Nombre de archivo a partir de serie, folio, RFCs y fecha
            strSQL.append("(CASE ");
            // fileName is built from the CFD columns. With a null serie or the literal "Sin
            // Serie", the name starts at the folio; otherwise serie and folio are run together.
            // Serie "A" and folio 15 give "A15_", then the emitter RFC, "_", the receiver RFC, "_"
            // and the CFD date as eight digits year-month-day. BINARY makes the "Sin Serie" test
            // exact in case, so "sin serie" takes the ELSE branch. CONCAT yields NULL when any
            // part is NULL, such as when no CFD row exists.
            strSQL.append("WHEN (cfd.serie IS NULL) THEN CONCAT(cfd.folio,'_',cfd.rfcEmisor,'_',cfd.rfcReceptor,'_',CAST(DATE_FORMAT(cfd.fecha, '%Y%m%d') AS CHAR)) ");
            strSQL.append("WHEN (cfd.serie = BINARY '").append("Sin Serie").append("') THEN CONCAT(cfd.folio,'_',cfd.rfcEmisor,'_',cfd.rfcReceptor,'_',CAST(DATE_FORMAT(cfd.fecha, '%Y%m%d') AS CHAR)) ");
            strSQL.append("ELSE CONCAT(cfd.serie,cfd.folio,'_',cfd.rfcEmisor,'_',cfd.rfcReceptor,'_',CAST(DATE_FORMAT(cfd.fecha, '%Y%m%d') AS CHAR)) ");
            strSQL.append("END) AS fileName ");

            strSQL.append("FROM tblDocumento doc ");

            strSQL.append("LEFT JOIN tblMoneda mon ON doc.IdMoneda = mon.IdMoneda ");
            strSQL.append("LEFT JOIN tblCliente cli ON doc.idReceptor = cli.idCliente ");
            // Only the client's active addendas join (clia.activo = 1), so a client whose addenda
            // is inactive gets addendaCliente 0.
            strSQL.append("LEFT JOIN tblClienteAddenda clia ON cli.idCliente = clia.idCliente and clia.activo = 1 ");
            strSQL.append("LEFT JOIN InfoExtraDocumento ex ON doc.idDocumento = ex.idDocumento ");
            strSQL.append("LEFT JOIN tblCfd cfd ON doc.idDocumento = cfd.idDocumento ");
            strSQL.append("LEFT JOIN tblTimbrado cfdT ON cfd.idCfd = cfdT.idCfd ");
            strSQL.append("LEFT JOIN tblCfdAddenda cfda ON cfd.idCfd = cfda.idCfd ");

            strSQL.append("LEFT JOIN tblformadepago fp ON doc.idFormaDePago = fp.idFormaDePago ");

            strSQL.append("WHERE doc.idEmpresa = ? ");
            strSQL.append("AND doc.TipoReceptor = 1 ");

            if (filtro.getIdTipoComprobante() == 0) {
                strSQL.append("AND (0) IN (doc.idComprobante, 0)  ");
            } else {
                strSQL.append("AND (doc.idComprobante = ? ");
                for (int i = 1; i < tiposComprobante.size(); i++) {
                    strSQL.append("OR doc.idComprobante = ? ");
                }
                strSQL.append(") ");
            }

            strSQL.append("AND (?) IN (mon.IdMoneda, 0) ");

            if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
                strSQL.append("AND (?) IN (doc.IdReceptor, 0) ");
            if (filtro.getRazonSocialReceptor() != null && !filtro.getRazonSocialReceptor().isEmpty())
                strSQL.append("AND razonSocial LIKE (?) ");
            if (filtro.getRfcReceptor() != null && !filtro.getRfcReceptor().isEmpty())
                strSQL.append("AND rfc LIKE (?) ");
            if (filtro.getSerie() != null && filtro.getSerie().length() > 0)
                strSQL.append("AND doc.Serie LIKE (?) ");
            if (filtro.getFolio() != null && filtro.getFolio().length() > 0)
                strSQL.append("AND (?) IN (doc.Folio, 0) ");
            if (filtro.getDescripcion() != null && filtro.getDescripcion().length() > 0)
                strSQL.append("AND doc.Descripcion LIKE (?) ");

            strSQL.append(armaFiltroEstatus(filtro, "Estatus", true));

            if (filtro.getFechaInicial() != null)
                strSQL.append("AND doc.Fecha >= (?) ");
            if (filtro.getFechaFinal() != null)
                strSQL.append("AND doc.Fecha <= (?) ");
            // With the discount flag set, only documents whose descuentoTotal is above 0 are
            // returned. This clause has no placeholder, so nothing is bound for it.
            if (filtro.isTieneDescuento())
            	strSQL.append("AND doc.descuentoTotal>0 ");
            strSQL.append("AND !(doc.Folio = 0 AND doc.Estatus = 3) ");
            // Grouping by idDocumento keeps one row per document when a client or CFD has several
            // addenda rows, which would otherwise repeat the document.
            strSQL.append("GROUP BY idDocumento ");
            strSQL.append("ORDER BY doc.Fecha DESC ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            if (filtro.getIdTipoComprobante() != 0) {
                for (Integer tipo : tiposComprobante) {
                    pstmt.setInt(parameterIndex++, tipo);
                }
            }
            pstmt.setInt(parameterIndex++, filtro.getIdMoneda());

            if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
                pstmt.setInt(parameterIndex++, filtro.getIdCliente());
            if (filtro.getRazonSocialReceptor() != null && !filtro.getRazonSocialReceptor().isEmpty())
                pstmt.setString(parameterIndex++, filtro.getRazonSocialReceptor());
            if (filtro.getRfcReceptor() != null && !filtro.getRfcReceptor().isEmpty())
                pstmt.setString(parameterIndex++, filtro.getRfcReceptor());
            if (filtro.getSerie() != null && filtro.getSerie().length() > 0)
                pstmt.setString(parameterIndex++, filtro.getSerie());
            // parseInt cannot fail here, because a non-numeric folio was already set to null at
            // the top of the method and this branch then does not run.
            if (filtro.getFolio() != null && filtro.getFolio().length() > 0)
                pstmt.setInt(parameterIndex++, Integer.parseInt(filtro.getFolio()));
            if (filtro.getDescripcion() != null && filtro.getDescripcion().length() > 0)
                pstmt.setString(parameterIndex++, filtro.getDescripcion());

            if (filtro.getEstatus() != null) {
                for (EstatusDocumento estatus : filtro.getEstatus())
                    pstmt.setInt(parameterIndex++, estatus.getEstatus());
            }

            if (filtro.getFechaInicial() != null)
                pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
            if (filtro.getFechaFinal() != null)
                pstmt.setObject(parameterIndex, filtro.getFechaFinal());

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            result = new ArrayList<>();
            while (rs.next()) {
                ResultadoBusquedaComprobanteVO consulta =  new ResultadoBusquedaComprobanteVO();
                consulta.setIdReceptor(rs.getInt("idReceptor"));
                consulta.setIdDocumento(rs.getInt("IdDocumento"));
                // idComprobante on the result holds the CFD id, or 0 without a CFD. The document
                // type goes to idTipoComprobante.
                consulta.setIdComprobante(rs.getInt("idCfd"));
                consulta.setIdTipoComprobante(rs.getInt("idComprobante"));
                consulta.setRfcCliente(rs.getString("rfc"));
                consulta.setRazonSocialCliente(rs.getString("razonSocial"));
                consulta.setSerie(rs.getString("Serie"));
                try {
                    consulta.setFolio(String.valueOf(rs.getInt("Folio")));
                } catch(Exception ex) {
                    consulta.setFolio(rs.getString("Folio"));
                }
                consulta.setFecha(rs.getObject("Fecha", LocalDateTime.class));
                consulta.setSubtotal(rs.getBigDecimal("Subtotal"));
                consulta.setTotal(rs.getBigDecimal("Total"));
                consulta.setMoneda(rs.getString("moneda"));
                consulta.setEstatus(EstatusDocumento.fromInt(rs.getInt("Estatus")));
                consulta.setIdMetodoDePago(rs.getInt("idMetodoDePago"));
                consulta.setIdFormaDePago(rs.getInt("idFormaDePago"));
                consulta.setIdMoneda(rs.getInt("doc.idMoneda"));
                consulta.setNumPagos(rs.getInt("numPagos"));
                consulta.setNumPagosMultiples(rs.getInt("numPagosMultiples"));

                // Si es un cliente con addenda
                consulta.setIdAddendaCliente(rs.getInt("addendaCliente"));
                // Si el comprobante tiene addenda
                consulta.setIdAddendaCfd(rs.getInt("addendaCfd"));

                consulta.setAddenda(rs.getString("addendaValores"));
                consulta.setFileName(rs.getString("fileName"));
                consulta.setRfcEmisor(rs.getString("cfd.rfcEmisor"));
                consulta.setRfcReceptor(rs.getString("cfd.rfcReceptor"));
                consulta.setVersion(rs.getString("cfd.version"));

                consulta.setObservaciones(rs.getString("observaciones"));
                consulta.setTraslados(rs.getBigDecimal("totalImpuestosTrasladados"));
                consulta.setRetenciones(rs.getBigDecimal("totalImpuestosRetenidos"));
                consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
                consulta.setUuid(rs.getString("uuid"));
                consulta.setMetodoPago(rs.getString("metodoPago"));

                // The CFD's recibido column is read as an int into the result's idPago field, so
                // it is 0 when the column is null or no CFD matched.
                consulta.setIdPago(rs.getInt("recibido"));
                // The cancellation date is copied only when the column is not null, so documents
                // without one keep the value object's default.
                if (rs.getObject("FechaCancelada") != null){
                    consulta.setFechaCancelacion(rs.getObject("FechaCancelada", LocalDateTime.class));}

                result.add(consulta);
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return result;
    }
    
    
    // Sirve como "ResultadoBusquedaComprobanteVO" pero unicamente para remisiones
    public ArrayList<ResultadoBusquedaComprobanteVO> getDocumentosByUsuarioByTiposComprobanteRemision(FiltroBusquedaComprobanteVO filtro,ArrayList<Integer> tiposComprobante, DBSessionTO session) {
        // Variant of the main search for documents whose details live in tblremision instead of
        // tblCfd. It keeps the same filters, grouping and newest-first order but has no addenda,
        // stamp, tax or payment-method columns, and the id read back is tblremision.idRemision.
        // The alias cfd names tblremision here, so cfd.serie, cfd.folio and the RFC columns in the
        // fileName expression all come from that table.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<ResultadoBusquedaComprobanteVO> result = null;
        ResultadoBusquedaComprobanteVO consulta = null;

        // parameterIndex is a boxed Integer here. Each ++ unboxes, adds one and boxes again, so it
        // counts exactly like the int used elsewhere.
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT doc.idDocumento, doc.idComprobante, doc.idMoneda, rfc, razonSocial, doc.Serie, doc.Folio, doc.Fecha, doc.Subtotal, doc.Total, mon.Moneda, ");
            strSQL.append("doc.estatus, doc.idMetodoDePago, doc.observaciones, cfd.rfcEmisor, cfd.rfcReceptor, ");
            strSQL.append("(SELECT COUNT(p.idPago) FROM tblPago p WHERE p.idDocumento = doc.idDocumento AND p.activo = 1) AS numPagos, ");
            strSQL.append("(SELECT COUNT(p.idPago) FROM tblPago p WHERE p.idDocumento = doc.idDocumento AND p.idPagosMultiples > 0 AND p.idPagosMultiples IS NOT NULL AND p.activo = 1) AS numPagosMultiples, ");
            strSQL.append("cfd.idRemision, ");

            // Nombre de archivo a partir de serie, folio, RFCs y fecha
            strSQL.append("(CASE ");
            strSQL.append("WHEN (cfd.serie IS NULL) THEN CONCAT(cfd.folio,'_',cfd.rfcEmisor,'_',cfd.rfcReceptor,'_',CAST(DATE_FORMAT(cfd.fecha, '%Y%m%d') AS CHAR)) ");
            // Without BINARY, this "Sin Serie" test follows the column's collation, so whether a
            // difference in case still matches depends on the table definition.
            strSQL.append("WHEN (cfd.serie = '").append("Sin Serie").append("') THEN CONCAT(cfd.folio,'_',cfd.rfcEmisor,'_',cfd.rfcReceptor,'_',CAST(DATE_FORMAT(cfd.fecha, '%Y%m%d') AS CHAR)) ");
            strSQL.append("ELSE CONCAT(cfd.serie,cfd.folio,'_',cfd.rfcEmisor,'_',cfd.rfcReceptor,'_',CAST(DATE_FORMAT(cfd.fecha, '%Y%m%d') AS CHAR)) ");
            strSQL.append("END) AS fileName ");

            strSQL.append("FROM tblDocumento doc ");

            strSQL.append("LEFT JOIN tblMoneda mon ON doc.IdMoneda = mon.IdMoneda ");
            strSQL.append("LEFT JOIN tblCliente cli ON doc.idReceptor = cli.idCliente ");
            strSQL.append("LEFT JOIN InfoExtraDocumento ex ON doc.idDocumento = ex.idDocumento ");
            strSQL.append("LEFT JOIN tblremision cfd ON doc.idDocumento = cfd.idDocumento ");

            strSQL.append("WHERE doc.idEmpresa = ? ");
            strSQL.append("AND doc.TipoReceptor = 1 ");

            if (filtro.getIdTipoComprobante() == 0) {
                strSQL.append("AND (0) IN (doc.idComprobante, 0)  ");
            } else {
                // Same type-list rule as the main search: one placeholder is written before the
                // loop, so a non-zero type filter needs at least one id in tiposComprobante.
                strSQL.append("AND (doc.idComprobante = ? ");
                for (Integer i = 1; i < tiposComprobante.size(); i++) {
                    strSQL.append("OR doc.idComprobante = ? ");
                }
                strSQL.append(") ");
            }

            strSQL.append("AND (?) IN (mon.IdMoneda, 0) ");

            if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
                strSQL.append("AND (?) IN (doc.IdReceptor, 0) ");
            if (filtro.getRazonSocialReceptor() != null && !filtro.getRazonSocialReceptor().isEmpty())
                strSQL.append("AND razonSocial LIKE (?) ");
            if (filtro.getRfcReceptor() != null && !filtro.getRfcReceptor().isEmpty())
                strSQL.append("AND rfc LIKE (?) ");
            if (filtro.getSerie() != null && filtro.getSerie().length() > 0)
                strSQL.append("AND doc.Serie LIKE (?) ");
            if (filtro.getFolio() != null && filtro.getFolio().length() > 0)
                strSQL.append("AND (?) IN (doc.Folio, 0) ");
            if (filtro.getDescripcion() != null && filtro.getDescripcion().length() > 0)
                strSQL.append("AND doc.Descripcion LIKE (?) ");

            strSQL.append(armaFiltroEstatus(filtro, "Estatus", true));

            if (filtro.getFechaInicial() != null)
                strSQL.append("AND doc.Fecha >= (?) ");
            if (filtro.getFechaFinal() != null)
                strSQL.append("AND doc.Fecha <= (?) ");
            strSQL.append("AND !(doc.Folio = 0 AND doc.Estatus = 3) ");
            strSQL.append("GROUP BY idDocumento ");
            strSQL.append("ORDER BY doc.Fecha DESC ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            if (filtro.getIdTipoComprobante() != 0) {
                for (Integer tipo : tiposComprobante) {
                    pstmt.setInt(parameterIndex++, tipo);
                }
            }
            pstmt.setInt(parameterIndex++, filtro.getIdMoneda());

            if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
                pstmt.setInt(parameterIndex++, filtro.getIdCliente());
            if (filtro.getRazonSocialReceptor() != null && !filtro.getRazonSocialReceptor().isEmpty())
                pstmt.setString(parameterIndex++, filtro.getRazonSocialReceptor());
            if (filtro.getRfcReceptor() != null && !filtro.getRfcReceptor().isEmpty())
                pstmt.setString(parameterIndex++, filtro.getRfcReceptor());
            if (filtro.getSerie() != null && filtro.getSerie().length() > 0)
                pstmt.setString(parameterIndex++, filtro.getSerie());
            // No folio check runs up front in this method, so non-numeric folio text throws
            // NumberFormatException here. A parsed 0 matches every folio.
            if (filtro.getFolio() != null && filtro.getFolio().length() > 0)
                pstmt.setInt(parameterIndex++, Integer.parseInt(filtro.getFolio()));
            if (filtro.getDescripcion() != null && filtro.getDescripcion().length() > 0)
                pstmt.setString(parameterIndex++, filtro.getDescripcion());

            if (filtro.getEstatus() != null) {
                for (EstatusDocumento estatus : filtro.getEstatus())
                    pstmt.setInt(parameterIndex++, estatus.getEstatus());
            }

            if (filtro.getFechaInicial() != null)
                pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
            if (filtro.getFechaFinal() != null)
                pstmt.setObject(parameterIndex, filtro.getFechaFinal());

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            result = new ArrayList<>();
            while (rs.next()) {
                consulta = new ResultadoBusquedaComprobanteVO();
                consulta.setIdDocumento(rs.getInt("IdDocumento"));
                // The id stored as idComprobante is the remission id, or 0 when no tblremision row
                // matched.
                consulta.setIdComprobante(rs.getInt("idRemision"));
                consulta.setIdTipoComprobante(rs.getInt("idComprobante"));
                consulta.setRfcCliente(rs.getString("rfc"));
                consulta.setRazonSocialCliente(rs.getString("razonSocial"));
                consulta.setSerie(rs.getString("Serie"));
                try {
                    consulta.setFolio(String.valueOf(rs.getInt("Folio")));
                } catch(Exception ex) {
                    consulta.setFolio(rs.getString("Folio"));
                }
                consulta.setFecha(rs.getObject("Fecha", LocalDateTime.class));
                consulta.setSubtotal(rs.getBigDecimal("Subtotal"));
                consulta.setTotal(rs.getBigDecimal("Total"));
                consulta.setMoneda(rs.getString("moneda"));
                consulta.setEstatus(EstatusDocumento.fromInt(rs.getInt("Estatus")));
                consulta.setIdMetodoDePago(rs.getInt("idMetodoDePago"));
                consulta.setIdMoneda(rs.getInt("doc.idMoneda"));               
                consulta.setNumPagos(rs.getInt("numPagos"));
                consulta.setNumPagosMultiples(rs.getInt("numPagosMultiples"));

                consulta.setFileName(rs.getString("fileName"));
                consulta.setRfcEmisor(rs.getString("cfd.rfcEmisor"));
                consulta.setRfcReceptor(rs.getString("cfd.rfcReceptor"));
                result.add(consulta);
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return result;
    }



    /**
     * Export query mapping to ResultadoBusquedaComprobanteExcelVO, with tax totals and exchange
     * rate from tblcfd, newest first. Type ids are always filtered by the list, with no 0
     * shortcut. Razón social, RFC, serie and folio are always in the SQL, so they must be non-null
     * LIKE patterns and a numeric folio string; only descripción is optional. There is no GROUP
     * BY, so a document with several tblcfd rows appears once per row.
     */
    public ArrayList<ResultadoBusquedaComprobanteExcelVO> getDocumentosByUsuarioByTiposComprobanteExcel(FiltroBusquedaComprobanteVO filtro, ArrayList<Integer> tiposComprobante, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<ResultadoBusquedaComprobanteExcelVO> result = null;
        ResultadoBusquedaComprobanteExcelVO consulta = null;

        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("SELECT doc.idDocumento, doc.idComprobante, rfc, razonSocial, doc.Serie, cfd.tipoCambio, doc.Folio, doc.Fecha, doc.Subtotal, doc.Total, mon.Moneda , doc.estatus, doc.observaciones, ")
                    .append("cfd.totalImpuestosTrasladados, cfd.totalImpuestosRetenidos ")
                    .append("FROM tblDocumento doc LEFT JOIN tblMoneda mon ON doc.IdMoneda = mon.IdMoneda ")
                    .append("LEFT JOIN tblCliente cli ON doc.idReceptor=cli.idCliente ")
                    .append("LEFT JOIN tblcfd cfd ON cfd.idDocumento = doc.idDocumento ")
                    .append("WHERE doc.idEmpresa = ? ")
                    .append("AND (doc.idComprobante = ?  ");
            // One OR placeholder is added for each type after the first. tiposComprobante must not
            // be empty, because the first placeholder is always written in the text above.
            for (Integer i = 1; i < tiposComprobante.size(); i++) {
                strSQL.append("OR doc.idComprobante = ? ");
            }

            // This append closes the parenthesis opened with the first type placeholder, so both
            // pieces must be kept in step when editing.
            strSQL.append(") AND (?) IN (mon.IdMoneda, 0) ")
                    .append("AND razonSocial LIKE (?) ")
                    .append("AND rfc LIKE (?) ")
                    .append("AND doc.Serie LIKE (?) ")
                    .append("AND (?) IN (doc.Folio, 0) ")
                    .append("AND doc.TipoReceptor = 1 ");

            if (filtro.getDescripcion() != null && filtro.getDescripcion().length() > 0)
                strSQL.append("AND doc.Descripcion LIKE (?) ");

            // The status column is qualified as doc.Estatus in this query and passed to
            // armaFiltroEstatus as its column name.
            strSQL.append(armaFiltroEstatus(filtro, "doc.Estatus", true));

            if (filtro.getFechaInicial() != null)
                strSQL.append("AND doc.Fecha >= (?) ");

            if (filtro.getFechaFinal() != null)
                strSQL.append("AND doc.Fecha <= (?) ");
            strSQL.append("AND !(doc.Folio = 0 AND doc.Estatus = 3) ");
            strSQL.append("ORDER BY doc.Fecha DESC ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            // Type ids are bound in list order right after the company id, matching the OR chain
            // written above.
            for (Integer tipo : tiposComprobante) {
                pstmt.setInt(parameterIndex++, tipo);
            }
            pstmt.setInt(parameterIndex++, filtro.getIdMoneda());
            pstmt.setString(parameterIndex++, filtro.getRazonSocialReceptor());
            pstmt.setString(parameterIndex++, filtro.getRfcReceptor());
            pstmt.setString(parameterIndex++, filtro.getSerie());
            // The folio text is always parsed here. "0" matches every folio, and null or
            // non-numeric text throws NumberFormatException.
            pstmt.setInt(parameterIndex++, Integer.valueOf(filtro.getFolio()));
            if (filtro.getDescripcion() != null && filtro.getDescripcion().length() > 0)
                pstmt.setString(parameterIndex++, filtro.getDescripcion());

            if (filtro.getEstatus() != null) {
                for (EstatusDocumento estatus : filtro.getEstatus())
                    pstmt.setInt(parameterIndex++, estatus.getEstatus());
            }

            if (filtro.getFechaInicial() != null)
                pstmt.setObject(parameterIndex++, filtro.getFechaInicial());

            if (filtro.getFechaFinal() != null)
                pstmt.setObject(parameterIndex, filtro.getFechaFinal());

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            result = new ArrayList<>();
            while (rs.next()) {
                consulta = new ResultadoBusquedaComprobanteExcelVO();
                consulta.setIdDocumento(rs.getInt("IdDocumento"));
                consulta.setIdTipoComprobante(rs.getInt("idComprobante"));
                consulta.setRfcCliente(rs.getString("rfc"));
                consulta.setRazonSocialCliente(rs.getString("razonSocial"));
                consulta.setSerie(rs.getString("Serie"));
                try{
                	consulta.setFolio(String.valueOf(rs.getInt("Folio")));
                }catch(Exception e) {
                	consulta.setFolio(rs.getString("Folio"));
                }
                consulta.setFecha(rs.getObject("Fecha", LocalDateTime.class));
                consulta.setSubtotal(rs.getBigDecimal("Subtotal"));
                consulta.setTraslados(rs.getBigDecimal("totalImpuestosTrasladados"));
                consulta.setRetenciones(rs.getBigDecimal("totalImpuestosRetenidos"));
                consulta.setTotal(rs.getBigDecimal("Total"));
                consulta.setMoneda(rs.getString("moneda"));
                consulta.setEstatus(EstatusDocumento.fromInt(rs.getInt("Estatus")));
                consulta.setObservaciones(rs.getString("observaciones"));
                consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));

                result.add(consulta);
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return result;
    }

    /**
     * Lists the documents whose documentoPadre is the given id, with client, currency and active
     * payment, ordered by folio as a number. Active payments are joined rather than counted. A
     * child with two active payments therefore appears twice, once per idPago, and a child with
     * none appears once with idPago 0.
     */
    public ArrayList<ResultadoBusquedaComprobanteVO> getDocumentosByDocumentoPadre(Integer idDocumento, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<ResultadoBusquedaComprobanteVO> cfds = null;

        try {
            // doc.Fecha is aliased fechaDocumento and read back under that label. CAST(Folio AS
            // UNSIGNED INT) sorts folios numerically, so 9 comes before 10, which text ordering
            // would reverse.
            StringBuilder strSQL = new StringBuilder()
                .append("SELECT doc.idDocumento, doc.idComprobante, rfc, razonSocial, Serie, Folio, doc.Fecha AS fechaDocumento, Subtotal, Total, mon.Moneda , estatus, p.idPago ")
                .append("FROM tblDocumento doc LEFT JOIN tblMoneda mon ON doc.IdMoneda = mon.IdMoneda ")
                .append("LEFT JOIN tblCliente cli ON doc.idReceptor=cli.idCliente ")
			    .append("LEFT JOIN tblpago p ON p.idDocumento=doc.idDocumento AND p.activo = 1 ")
                .append("WHERE doc.documentoPadre = ?   ")
                .append(" ORDER BY CAST(Folio AS UNSIGNED INT) ASC ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // setInt unboxes idDocumento, so it must not be null.
            pstmt.setInt(1, idDocumento);

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            cfds = new ArrayList<>();
            while (rs.next()) {
                ResultadoBusquedaComprobanteVO consulta =  new ResultadoBusquedaComprobanteVO();
                consulta.setIdDocumento(rs.getInt("IdDocumento"));
                consulta.setIdTipoComprobante(rs.getInt("idComprobante"));
                consulta.setRfcCliente(rs.getString("rfc"));
                consulta.setRazonSocialCliente(rs.getString("razonSocial"));
                consulta.setSerie(rs.getString("Serie"));
                consulta.setFolio(String.valueOf(rs.getInt("Folio")));
                consulta.setFecha(rs.getObject("FechaDocumento", LocalDateTime.class));
                consulta.setSubtotal(rs.getBigDecimal("Subtotal"));
                consulta.setTotal(rs.getBigDecimal("Total"));
                consulta.setMoneda(rs.getString("moneda"));
                consulta.setEstatus(EstatusDocumento.fromInt(rs.getInt("Estatus")));
				consulta.setIdPago(rs.getInt("idPago"));
                cfds.add(consulta);
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return cfds;
    }

    /**
     * Returns the outstanding balance of one TipoReceptor 1 document. Saldo is its total minus the
     * sum of its active payments and the sum of active compensations whose destination is this
     * document. With total 1000, active payments 300 and 200, and one active compensation of 100,
     * Saldo is 1000 - (500 + 100) = 400. The result is null when no such document exists or the
     * query fails.
     */
    public BigDecimal getSaldoPendiente(Integer idDocumento, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        BigDecimal saldo = null;

        try {
            // Both sums are computed in grouped derived tables before joining, so several payments
            // and several compensations do not multiply each other's rows. COALESCE turns a
            // missing sum or a null total into 0; a document with total 750 and nothing paid gives
            // 750.
            StringBuilder strSQL = new StringBuilder()
                .append("SELECT COALESCE(total, 0) - ( coalesce(p.importe,0) + coalesce(c.importe,0) ) AS Saldo ")
                .append("FROM tblDocumento doc ")
                .append("LEFT JOIN (SELECT idDocumento, SUM(importe) AS Importe FROM tblPago WHERE activo = 1 GROUP BY IdDocumento) AS p ON doc.idDocumento = p.idDocumento ")
                .append("LEFT JOIN (SELECT IdDocDestino, SUM(importe) AS Importe FROM tblCompensacion WHERE activo = 1 GROUP BY IdDocDestino) AS c ON doc.idDocumento = c.IdDocDestino ")
                .append("WHERE doc.IdDocumento = ? AND TipoReceptor = 1");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(1, idDocumento);

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // At most one row can match the id. If none matches, saldo stays null.
            if (rs.next())
                saldo = rs.getBigDecimal("Saldo");
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return saldo;
    }

    /**
     * Loads a short summary of one document by id. It holds client RFC and name from tblCliente;
     * the document's serie, folio, date, total, status, notes and type; currency name and id; and
     * the RFCs stored in tblcfd. The result is null when the id does not exist or the query fails.
     * If tblcfd holds several rows for the document, only the first row read is used.
     */
    public DocumentoSimpleVO getDocumentoSimpleVO(Integer idDocumento, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        DocumentoSimpleVO cfdConsulta =  null;

        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("SELECT doc.idDocumento, doc.idComprobante, cli.rfc, cli.razonSocial, doc.Serie, doc.Folio, doc.Fecha, doc.Total, m.Moneda, doc.estatus, ")
                    .append("doc.observaciones, m.idmoneda, cfd.rfcEmisor, cfd.rfcReceptor ")
                    .append("FROM tblDocumento doc LEFT JOIN tblMoneda m ON doc.IdMoneda = m.IdMoneda ")
                    .append("LEFT JOIN tblcfd cfd ON cfd.idDocumento = doc.idDocumento ")
                    .append("LEFT JOIN tblCliente cli ON doc.idReceptor=cli.idCliente ")
                    .append("WHERE doc.idDocumento = ?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(1, idDocumento);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            if (rs.next()) {
                cfdConsulta = new DocumentoSimpleVO();
                cfdConsulta.setRfc(rs.getString("cli.rfc"));
                cfdConsulta.setRazonSocial(rs.getString("cli.razonSocial"));
                cfdConsulta.setSerie(rs.getString("doc.Serie"));
                // Folio is read here as an int, where the searches keep it as text.
                cfdConsulta.setFolio(rs.getInt("doc.Folio"));
                cfdConsulta.setFecha(rs.getObject("doc.Fecha", LocalDateTime.class));
                cfdConsulta.setTotal(rs.getBigDecimal("doc.Total"));
                cfdConsulta.setMoneda(rs.getString("m.moneda"));
                cfdConsulta.setIdMoneda(rs.getInt("m.idMoneda"));
                cfdConsulta.setEstatus(EstatusDocumento.fromInt(rs.getInt("doc.Estatus")));
                cfdConsulta.setObservaciones(rs.getString("doc.observaciones"));
                cfdConsulta.setIdTipoComprobante(rs.getInt("doc.idComprobante"));
                cfdConsulta.setIdDocumento(rs.getInt("doc.idDocumento"));
                cfdConsulta.setRfcEmisor(rs.getString("cfd.rfcEmisor"));
                cfdConsulta.setRfcReceptor(rs.getString("cfd.rfcReceptor"));
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return cfdConsulta;
    }

    /**
     * Searches documents by client, currency, text, status and date filters, newest first. Each
     * filter except currency is optional. Unlike the other searches, text values are wrapped in %
     * on both sides before binding, so "ABC" becomes "%ABC%" and matches anywhere in the column.
     */
    public ArrayList<ResultadoBusquedaComprobanteVO> getDocumentosByRFCByTipoComprobante(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<ResultadoBusquedaComprobanteVO> Cfds = null;

        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder()
                .append("SELECT doc.idDocumento, doc.idComprobante, cli.rfc, cli.razonSocial, Serie, Folio, Fecha, Subtotal, Total, mon.Moneda , estatus ")
                .append("FROM tblDocumento doc LEFT JOIN tblMoneda mon ON doc.IdMoneda = mon.IdMoneda ")
                .append("LEFT JOIN tblCliente cli ON doc.idReceptor=cli.idCliente ")
                .append("WHERE 1>0 ");

            // Here the client filter is a plain equality on doc.idReceptor, added only for ids
            // above 0.
            if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
                strSQL.append("AND doc.idReceptor = ? ");

            // The currency filter is always bound, and binding 0 matches every row.
            strSQL.append("AND (?) IN (mon.IdMoneda, 0) ");

            if (filtro.getRazonSocialReceptor() != null && filtro.getRazonSocialReceptor().length() > 0)
                strSQL.append("AND cli.razonSocial LIKE (?) ");
            if (filtro.getRfcReceptor() != null && filtro.getRfcReceptor().length() > 0)
                strSQL.append("AND cli.rfc LIKE (?) ");
            if (filtro.getSerie() != null && filtro.getSerie().length() > 0)
                strSQL.append("AND Serie LIKE (?) ");
            if (filtro.getFolio() != null && filtro.getFolio().length() > 0)
                strSQL.append("AND (?) IN (Folio, 0) ");
            if (filtro.getDescripcion() != null && filtro.getDescripcion().length() > 0)
                strSQL.append("AND doc.Descripcion LIKE (?) ");

            strSQL.append(armaFiltroEstatus(filtro, "Estatus", true));

            if (filtro.getFechaInicial() != null)
                strSQL.append("AND Fecha >= (?) ");
            if (filtro.getFechaFinal() != null)
                strSQL.append("AND Fecha <= (?) ");
            strSQL.append("AND !(Folio = 0 AND doc.Estatus = 3) ");
            strSQL.append(" ORDER BY Fecha DESC ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
                pstmt.setInt(parameterIndex++, filtro.getIdCliente());

            pstmt.setInt(parameterIndex++, filtro.getIdMoneda());

            if (filtro.getRazonSocialReceptor() != null && filtro.getRazonSocialReceptor().length() > 0)
                pstmt.setString(parameterIndex++, "%" + filtro.getRazonSocialReceptor() + "%");
            if (filtro.getRfcReceptor() != null && filtro.getRfcReceptor().length() > 0)
                pstmt.setString(parameterIndex++, "%" + filtro.getRfcReceptor() + "%");
            if (filtro.getSerie() != null && filtro.getSerie().length() > 0)
                pstmt.setString(parameterIndex++, "%" + filtro.getSerie() + "%");
            if (filtro.getFolio() != null && filtro.getFolio().length() > 0)
                pstmt.setInt(parameterIndex++, Integer.parseInt(filtro.getFolio()));
            if (filtro.getDescripcion() != null && filtro.getDescripcion().length() > 0)
                pstmt.setString(parameterIndex++, "%" + filtro.getDescripcion() + "%");

            if (filtro.getEstatus() != null) {
                for (EstatusDocumento estatus : filtro.getEstatus())
                    pstmt.setInt(parameterIndex++, estatus.getEstatus());
            }

            if (filtro.getFechaInicial() != null)
                pstmt.setObject(parameterIndex++, filtro.getFechaInicial());

            if (filtro.getFechaFinal() != null)
                pstmt.setObject(parameterIndex, filtro.getFechaFinal());

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            Cfds =  new ArrayList<>();
            while (rs.next()) {
                ResultadoBusquedaComprobanteVO CfdConsulta =  new ResultadoBusquedaComprobanteVO();
                CfdConsulta.setIdDocumento(rs.getInt("IdDocumento"));
                CfdConsulta.setIdTipoComprobante(rs.getInt("idComprobante"));
                CfdConsulta.setRfcCliente(rs.getString("rfc"));
                CfdConsulta.setRazonSocialCliente(rs.getString("razonSocial"));
                CfdConsulta.setSerie(rs.getString("Serie"));
                CfdConsulta.setFolio(String.valueOf(rs.getInt("Folio")));
                CfdConsulta.setFecha(rs.getObject("Fecha", LocalDateTime.class));
                CfdConsulta.setSubtotal(rs.getBigDecimal("Subtotal"));
                CfdConsulta.setTotal(rs.getBigDecimal("Total"));
                CfdConsulta.setMoneda(rs.getString("moneda"));
                CfdConsulta.setEstatus(EstatusDocumento.fromInt(rs.getInt("Estatus")));
                Cfds.add(CfdConsulta);
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return Cfds;
    }

    /**
     * Loads the full document row by id into a DocumentoTO, including its currency as a nested
     * MonedaTO. The currency columns and join come from MonedaDAOImp's shared SQL fragments. Those
     * fragments must produce the labels idMoneda, moneda, mdescripcion, sufijo, decimales and
     * simbolo that are read below. The result is null if no row has the id or the query fails.
     */
    @Override
    public IDocumentoDTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        DocumentoTO consulta = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idDocumento, IdEmpresa, IdSucursal, IdReceptor, IdComprobante, folio, serie, fecha, tblDocumento.IdMoneda, IdVendedor, ");
            strSQL.append("IdUsuario, subtotal, descuentoDocumento, descuentoTotal, total, tblDocumento.descripcion, observaciones, estatus, idMetodoDePago, ");
            strSQL.append("idFormaDePago, documentoPadre, idRegimen, TipoReceptor, codigoUso, ");
            strSQL.append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING);
            strSQL.append("FROM tblDocumento ").append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING).append("tblDocumento.idMoneda ");
            strSQL.append("WHERE IdDocumento=? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(1, id);
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            if (rs.next()) {
                consulta = new DocumentoTO();
                consulta.setIdDocumento(rs.getInt("idDocumento"));
                consulta.setIdSucursal(rs.getInt("IdSucursal"));
                // The receptor id is stored as the TO's client id. insert and update write it back
                // from getIdCliente into IdReceptor.
                consulta.setIdCliente(rs.getInt("IdReceptor"));
                consulta.setIdTipoComprobante(rs.getInt("IdComprobante"));
                consulta.setFolio(rs.getString("folio"));
                consulta.setSerie(rs.getString("serie"));
                consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
                consulta.setIdVendedor(rs.getInt("IdVendedor"));
                consulta.setIdUsuario(rs.getInt("IdUsuario"));
                consulta.setSubtotal(rs.getBigDecimal("subtotal"));
                consulta.setDescuentoDocumento(rs.getBigDecimal("descuentoDocumento"));
                consulta.setDescuentoTotal(rs.getBigDecimal("descuentoTotal"));
                consulta.setTotal(rs.getBigDecimal("total"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setObservaciones(rs.getString("observaciones"));
                consulta.setEstatusDocumento(EstatusDocumento.fromInt(rs.getInt("estatus")));
                consulta.setIdMetodoDePago(rs.getInt("idMetodoDePago"));
                consulta.setIdFormaDePago(rs.getInt("idFormaDePago"));
                consulta.setDocumentoPadre(rs.getInt("documentoPadre"));
                consulta.setIdRegimen(rs.getInt("idRegimen"));
                consulta.setTipoReceptor(rs.getInt("TipoReceptor"));
                consulta.setCodigoUso(rs.getString("codigoUso"));

                // A new MonedaTO is attached to every loaded document even when the currency join
                // found nothing. In that case its id reads 0 and its text fields null.
                consulta.setMoneda(new MonedaTO());
                consulta.getMoneda().setidMoneda(rs.getInt("idMoneda"));
                consulta.getMoneda().setmoneda(rs.getString("moneda"));
                consulta.getMoneda().setdescripcion(rs.getString("mdescripcion"));
                consulta.getMoneda().setSufijo(rs.getString("sufijo"));
                consulta.getMoneda().setDecimales(rs.getInt("decimales"));
                consulta.getMoneda().setsimbolo(rs.getString("simbolo"));
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return consulta;
    }

    /**
     * Finds TipoReceptor 1 documents matching an example entity. Every criterion uses "(?) IN
     * (column, 0)", so 0 in the entity means "any". An entity with sucursal 2 and every other
     * criterion 0 returns all documents of sucursal 2 for the company. The company always comes
     * from the session, never from the entity.
     */
    @Override
    public ArrayList<IDocumentoDTO> getByEntity(IDocumentoDTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList<IDocumentoDTO> resultado = null;
        DocumentoTO consulta = null;

        try {
            StringBuilder strSQL = new StringBuilder()
                .append("SELECT idDocumento, IdEmpresa, IdSucursal, IdReceptor, IdComprobante, folio, serie, fecha, tblDocumento.IdMoneda, IdVendedor, ")
                .append("IdUsuario, subtotal, descuentoDocumento, descuentoTotal, total, tblDocumento.descripcion, observaciones, estatus, idMetodoDePago, ")
                .append("idFormaDePago, documentoPadre, idRegimen, TipoReceptor, codigoUso, ");
            strSQL.append(MonedaDAOImp.MONEDA_JOIN_SELECT_SUBSTRING);
            strSQL.append("FROM tblDocumento ").append(MonedaDAOImp.MONEDA_JOIN_SUBSTRING).append("tblDocumento.idMoneda ");
            strSQL.append("WHERE (?) IN (IdEmpresa,0) ")
                  .append("AND (?) IN (IdSucursal,0) ")
                  .append("AND (?) IN (IdComprobante,0) ")
                  .append("AND (?) IN (Folio,0) ")
                  .append("AND (?) IN (tblDocumento.IdMoneda,0) ")
                  .append("AND (?) IN (IdVendedor,0) ")
                  .append("AND (?) IN (IdUsuario,0) ")
                  .append("AND TipoReceptor = 1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // Positions 1 to 7 follow the WHERE clauses in order. Folio is bound as text, so "0"
            // acts as its wildcard. entity.getMoneda() must be non-null because its id is read
            // directly, and the numeric getters must return non-null values for setInt.
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setInt(2, entity.getIdSucursal());
            pstmt.setInt(3, entity.getIdTipoComprobante());
            pstmt.setString(4, entity.getFolio());
            pstmt.setInt(5, entity.getMoneda().getidMoneda());
            pstmt.setInt(6, entity.getIdVendedor());
            pstmt.setInt(7, entity.getIdUsuario());

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            resultado =  new ArrayList<>();
            while (rs.next()) {
                consulta =  new DocumentoTO();
                consulta.setIdDocumento(rs.getInt("idDocumento"));
                consulta.setIdSucursal(rs.getInt("IdSucursal"));
                consulta.setIdCliente(rs.getInt("IdReceptor"));
                consulta.setIdTipoComprobante(rs.getInt("IdComprobante"));
                consulta.setFolio(rs.getString("folio"));
                consulta.setSerie(rs.getString("serie"));
                consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
                consulta.setIdVendedor(rs.getInt("IdVendedor"));
                consulta.setIdUsuario(rs.getInt("IdUsuario"));
                consulta.setSubtotal(rs.getBigDecimal("subtotal"));
                consulta.setDescuentoDocumento(rs.getBigDecimal("descuentoDocumento"));
                consulta.setDescuentoTotal(rs.getBigDecimal("descuentoTotal"));
                consulta.setTotal(rs.getBigDecimal("total"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setObservaciones(rs.getString("observaciones"));
                consulta.setEstatusDocumento(EstatusDocumento.fromInt(rs.getInt("estatus")));
                consulta.setIdMetodoDePago(rs.getInt("idMetodoDePago"));
                consulta.setIdFormaDePago(rs.getInt("idFormaDePago"));
                consulta.setDocumentoPadre(rs.getInt("documentoPadre"));
                consulta.setIdRegimen(rs.getInt("idRegimen"));
                consulta.setTipoReceptor(rs.getInt("tipoReceptor"));
                consulta.setCodigoUso(rs.getString("codigoUso"));
                consulta.setMoneda(new MonedaTO());
                consulta.getMoneda().setidMoneda(rs.getInt("idMoneda"));
                consulta.getMoneda().setmoneda(rs.getString("moneda"));
                consulta.getMoneda().setdescripcion(rs.getString("mdescripcion"));
                consulta.getMoneda().setSufijo(rs.getString("sufijo"));
                consulta.getMoneda().setDecimales(rs.getInt("decimales"));
                consulta.getMoneda().setsimbolo(rs.getString("simbolo"));
                resultado.add(consulta);
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return resultado;
    }

    /**
     * Inserts one document row and returns the ResultadoWS from the inherited insert helper. The
     * helper receives the SQL, a connection from the session and a lambda that fills the 23
     * placeholders. Company and user always come from the session, not from the entity. Optional
     * references and empty text are stored as NULL.
     */
    @Override
    public ResultadoWS insert(IDocumentoDTO entity, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder()
                .append("INSERT INTO tblDocumento (IdEmpresa, IdSucursal, IdReceptor, IdComprobante, folio, serie, fecha, IdMoneda, IdVendedor, ")
                .append("IdUsuario, subtotal, descuentoDocumento, descuentoTotal, total, descripcion, observaciones, estatus, idMetodoDePago, idFormaDePago, documentoPadre, idRegimen, TipoReceptor, codigoUso) ")
                .append("VALUES (")
                .append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        return insert(strSQL.toString(), getConnection(session), pstmt -> {
            // Positions 1 to 23 follow the column list of the INSERT one for one, so adding a
            // column means adding both a name and a placeholder there and a bind here.
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setInt(2, entity.getIdSucursal());
            pstmt.setInt(3, entity.getIdCliente());
            pstmt.setInt(4, entity.getIdTipoComprobante());
            pstmt.setString(5, entity.getFolio());
            pstmt.setString(6, entity.getSerie());
            pstmt.setObject(7, entity.getFecha());

            // A missing currency, or a currency id of 0 or less, is stored as NULL.
            if (entity.getMoneda() != null && entity.getMoneda().getidMoneda() > 0 )
                pstmt.setInt(8, entity.getMoneda().getidMoneda());
            else
                pstmt.setNull(8, Types.INTEGER);

            // Only a null vendor becomes NULL; a vendor id of 0 is written as 0.
            if (entity.getIdVendedor() != null)
                pstmt.setInt(9, entity.getIdVendedor());
            else
                pstmt.setNull(9, Types.INTEGER);

            pstmt.setInt(10, session.getIdUsuario());

            // Subtotal and total may be stored as NULL. Both discounts default to zero, so this
            // method never writes null discount columns.
            if (entity.getSubtotal() != null)
                pstmt.setBigDecimal(11, entity.getSubtotal());
            else
                pstmt.setNull(11, Types.NULL);

            pstmt.setBigDecimal(12, entity.getDescuentoDocumento() != null ? entity.getDescuentoDocumento() : BigDecimal.ZERO);
            pstmt.setBigDecimal(13, entity.getDescuentoTotal() != null ? entity.getDescuentoTotal() : BigDecimal.ZERO);

            if (entity.getTotal() != null)
                pstmt.setBigDecimal(14, entity.getTotal());
            else
                pstmt.setNull(14, Types.NULL);

            pstmt.setString(15, entity.getDescripcion());
            pstmt.setString(16, entity.getObservaciones());
            // Status is required: getEstatusDocumento() must be non-null, and its numeric value is
            // what gets stored.
            pstmt.setInt(17, entity.getEstatusDocumento().getEstatus());

            if (entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0 )
                pstmt.setInt(18, entity.getIdMetodoDePago());
            else
                pstmt.setNull(18, Types.INTEGER);

            if (entity.getIdFormaDePago() != null && entity.getIdFormaDePago() > 0 )
                pstmt.setInt(19, entity.getIdFormaDePago());
            else
                pstmt.setNull(19, Types.INTEGER);

            // documentoPadre and idRegimen count any non-zero value, negatives included, as set. 0
            // or null stores NULL.
            if (entity.getDocumentoPadre() != null && entity.getDocumentoPadre() != 0 )
                pstmt.setInt(20, entity.getDocumentoPadre());
            else
                pstmt.setNull(20, Types.INTEGER);

            if (entity.getIdRegimen() != null && entity.getIdRegimen() != 0)
                pstmt.setInt(21, entity.getIdRegimen());
            else
                pstmt.setNull(21, Types.INTEGER);

            pstmt.setInt(22, entity.getTipoReceptor());

            // An empty codigoUso is stored as NULL, so later reads return null rather than an
            // empty string.
            if (entity.getCodigoUso() != null && !entity.getCodigoUso().isEmpty())
                pstmt.setString(23, entity.getCodigoUso());
            else
                pstmt.setNull(23, Types.NULL);
        });
    }

    /**
     * Same INSERT and placeholder mapping as the IDocumentoDTO overload, fed from a capture form
     * object. The branch comes from getSucursal().getIdSucursal() and the document type from
     * getTipoComprobante().getTipo(), so both nested objects must be present. Each overload holds
     * its own copy of the SQL, so a column change must be made in both.
     */
    public ResultadoWS insert(ComprobanteCapturaVO entity, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder()
            .append("INSERT INTO tblDocumento (IdEmpresa, IdSucursal, IdReceptor, IdComprobante, folio, serie, fecha, IdMoneda, IdVendedor, ")
            .append("IdUsuario, subtotal, descuentoDocumento, descuentoTotal, total, descripcion, observaciones, estatus, idMetodoDePago, idFormaDePago, documentoPadre, idRegimen, TipoReceptor, codigoUso) ")
            .append("VALUES (")
            .append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        return insert(strSQL.toString(), getConnection(session), pstmt -> {
            pstmt.setInt(1, session.getIdEmpresa());
            pstmt.setInt(2, entity.getSucursal().getIdSucursal());
            pstmt.setInt(3, entity.getIdCliente());
            pstmt.setInt(4, entity.getTipoComprobante().getTipo());
            pstmt.setString(5, entity.getFolio());
            pstmt.setString(6, entity.getSerie());
            pstmt.setObject(7, entity.getFecha());

            if (entity.getMoneda() != null && entity.getMoneda().getidMoneda() > 0 )
                pstmt.setInt(8, entity.getMoneda().getidMoneda());
            else
                pstmt.setNull(8, Types.INTEGER);

            if (entity.getIdVendedor() != null)
                pstmt.setInt(9, entity.getIdVendedor());
            else
                pstmt.setNull(9, Types.INTEGER);

            pstmt.setInt(10, session.getIdUsuario());

            if (entity.getSubtotal() != null)
                pstmt.setBigDecimal(11, entity.getSubtotal());
            else
                pstmt.setNull(11, Types.NULL);

            pstmt.setBigDecimal(12, entity.getDescuentoDocumento() != null ? entity.getDescuentoDocumento() : BigDecimal.ZERO);
            pstmt.setBigDecimal(13, entity.getDescuentoTotal() != null ? entity.getDescuentoTotal() : BigDecimal.ZERO);

            if (entity.getTotal() != null)
                pstmt.setBigDecimal(14, entity.getTotal());
            else
                pstmt.setNull(14, Types.NULL);

            pstmt.setString(15, entity.getDescripcion());
            pstmt.setString(16, entity.getObservaciones());
            pstmt.setInt(17, entity.getEstatusDocumento().getEstatus());

            if (entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0 )
                pstmt.setInt(18, entity.getIdMetodoDePago());
            else
                pstmt.setNull(18, Types.INTEGER);

            if (entity.getIdFormaDePago() != null && entity.getIdFormaDePago() > 0 )
                pstmt.setInt(19, entity.getIdFormaDePago());
            else
                pstmt.setNull(19, Types.INTEGER);

            if (entity.getDocumentoPadre() != null && entity.getDocumentoPadre() != 0 )
                pstmt.setInt(20, entity.getDocumentoPadre());
            else
                pstmt.setNull(20, Types.INTEGER);

            if (entity.getIdRegimen() != null && entity.getIdRegimen() != 0)
                pstmt.setInt(21, entity.getIdRegimen());
            else
                pstmt.setNull(21, Types.INTEGER);

            pstmt.setInt(22, entity.getTipoReceptor());

            if (entity.getCodigoUso() != null && !entity.getCodigoUso().isEmpty())
                pstmt.setString(23, entity.getCodigoUso());
            else
                pstmt.setNull(23, Types.NULL);
            });
    }

    /**
     * Overwrites only the estatus column of one document and reports through a ResultadoWS.
     * resultado is the number of rows updated, 1 for an existing id and 0 for an unknown one, with
     * the success message either way. On an SQLException, or a NullPointerException such as from a
     * null estatus or id, resultado is 0, the error message is set and the exception is attached
     * as transport object.
     */
    public ResultadoWS setEstatus(Integer idDocumento, IEstatus estatus, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;

        // Created before the try so that whichever branch runs, success, error or close failure,
        // fills the same object.
        ResultadoWS resultadoWS = new ResultadoWS();

        try {
            StringBuilder strSQL = new StringBuilder()
                .append("UPDATE tblDocumento SET estatus=? ")
                .append("WHERE idDocumento=?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(1, estatus.getEstatus());
            pstmt.setInt(2, idDocumento);
            log.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DOCUMENTO_STATUS_OK));
        } catch (SQLException ex) {
            log.error(ex.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DOCUMENTO_STATUS_ERROR));
            resultadoWS.setTransportObject(ex);
        } catch (NullPointerException ex) {
            log.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DOCUMENTO_STATUS_ERROR));
            resultadoWS.setTransportObject(ex);
        } finally {
            // A failure while closing also sets resultado to 0 and the error message, even when
            // the update itself already ran.
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception ex) {
                log.error(ex.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DOCUMENTO_STATUS_ERROR));
                resultadoWS.setTransportObject(ex);
            }
        }

        return resultadoWS;
    }

    /**
     * Reads one document's status through the inherited get helper. It receives the SQL, a
     * connection, a lambda that binds the id and a lambda that maps the row to EstatusDocumento
     * through fromInt.
     */
    public EstatusDocumento getEstatus(Integer idDocumento, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder()
            .append("SELECT estatus from tblDocumento ")
            .append("WHERE idDocumento=?");

        return get(strSQL.toString(), getConnection(session), pstmt -> pstmt.setInt(1, idDocumento),
                rs -> EstatusDocumento.fromInt(rs.getInt("estatus")));
    }

    /**
     * Rewrites every editable column of an existing document, identified by getIdDocumento(). It
     * uses 22 SET placeholders plus the WHERE id, bound through a running index. documentoPadre is
     * not in the SET list, so update never changes a document's parent. Unlike insert, currency,
     * vendor, subtotal, discounts and total are bound as given, so getMoneda() and getIdVendedor()
     * must be non-null.
     */
    @Override
    public ResultadoWS update(IDocumentoDTO entity, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder()
            .append("UPDATE tblDocumento SET IdEmpresa=?, IdSucursal=?, IdReceptor=?, IdComprobante=?, folio=?, serie=?, fecha=?, IdMoneda=?, IdVendedor=?, ")
            .append("IdUsuario=?, subtotal=?, descuentoDocumento=?, descuentoTotal=?, total=?, descripcion=?, observaciones=?, estatus=?, idMetodoDePago=?, idFormaDePago=?, idRegimen=?, TipoReceptor=?, codigoUso = ? ")
            .append("WHERE idDocumento=?");

        return update(strSQL.toString(), getConnection(session), pstmt -> {
            // The running index lives inside the lambda, so binding starts again at 1 each time
            // the helper invokes it.
            int parameterIndex = 1;

            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, entity.getIdSucursal());
            pstmt.setInt(parameterIndex++, entity.getIdCliente());
            pstmt.setInt(parameterIndex++, entity.getIdTipoComprobante());
            pstmt.setString(parameterIndex++, entity.getFolio());
            pstmt.setString(parameterIndex++, entity.getSerie());
            pstmt.setObject(parameterIndex++, entity.getFecha());
            pstmt.setInt(parameterIndex++, entity.getMoneda().getidMoneda());
            pstmt.setInt(parameterIndex++, entity.getIdVendedor());
            pstmt.setInt(parameterIndex++, session.getIdUsuario());
            pstmt.setBigDecimal(parameterIndex++, entity.getSubtotal());
            pstmt.setBigDecimal(parameterIndex++, entity.getDescuentoDocumento());
            pstmt.setBigDecimal(parameterIndex++, entity.getDescuentoTotal());
            pstmt.setBigDecimal(parameterIndex++, entity.getTotal());
            pstmt.setString(parameterIndex++, entity.getDescripcion());
            pstmt.setString(parameterIndex++, entity.getObservaciones());
            pstmt.setInt(parameterIndex++, entity.getEstatusDocumento().getEstatus());

            if (entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0 )
                pstmt.setInt(parameterIndex++, entity.getIdMetodoDePago());
            else
                pstmt.setNull(parameterIndex++, Types.INTEGER);

            if (entity.getIdFormaDePago() != null && entity.getIdFormaDePago() > 0 )
                pstmt.setInt(parameterIndex++, entity.getIdFormaDePago());
            else
                pstmt.setNull(parameterIndex++, Types.INTEGER);

            if (entity.getIdRegimen() != null && entity.getIdRegimen() != 0)
                pstmt.setInt(parameterIndex++, entity.getIdRegimen());
            else
                pstmt.setNull(parameterIndex++,Types.INTEGER);

            pstmt.setInt(parameterIndex++, entity.getTipoReceptor());

            if (entity.getCodigoUso() != null && !entity.getCodigoUso().isEmpty())
                pstmt.setString(parameterIndex++, entity.getCodigoUso());
            else
                pstmt.setNull(parameterIndex++, Types.NULL);

            // The id fills the WHERE placeholder, the last one, so the index is not advanced.
            pstmt.setInt(parameterIndex, entity.getIdDocumento());
        });
    }

    /**
     * Same UPDATE for a capture form object, with two differences from the IDocumentoDTO overload.
     * A missing currency, or an id of 0 or less, is stored as NULL. Descripción and observaciones
     * pass through StringUtilities.truncarPorNumeroCaracteres with limits of 100 and 1000 before
     * binding. documentoPadre again stays untouched.
     */
    public ResultadoWS update(ComprobanteCapturaVO entity, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder()
                .append("UPDATE tblDocumento SET IdEmpresa=?, IdSucursal=?, IdReceptor=?, IdComprobante=?, folio=?, serie=?, fecha=?, IdMoneda=?, IdVendedor=?, ")
                .append("IdUsuario=?, subtotal=?, descuentoDocumento=?, descuentoTotal=?, total=?, descripcion=?, observaciones=?, estatus=?, idMetodoDePago=?, idFormaDePago=?, idRegimen=?, TipoReceptor=?, codigoUso = ? ")
                .append("WHERE idDocumento=?");

        return update(strSQL.toString(), getConnection(session), pstmt -> {
            int parameterIndex = 1;

            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, entity.getSucursal().getIdSucursal());
            pstmt.setInt(parameterIndex++, entity.getIdCliente());
            pstmt.setInt(parameterIndex++, entity.getTipoComprobante().getTipo());
            pstmt.setString(parameterIndex++, entity.getFolio());
            pstmt.setString(parameterIndex++, entity.getSerie());
            pstmt.setObject(parameterIndex++, entity.getFecha());

            if (entity.getMoneda() != null && entity.getMoneda().getidMoneda() > 0 )
                pstmt.setInt(parameterIndex++, entity.getMoneda().getidMoneda());
            else
                pstmt.setNull(parameterIndex++, Types.INTEGER);

            // The vendor id is unboxed here, so getIdVendedor() must be non-null; in insert a null
            // vendor becomes NULL instead.
            pstmt.setInt(parameterIndex++, entity.getIdVendedor());
            pstmt.setInt(parameterIndex++, session.getIdUsuario());
            pstmt.setBigDecimal(parameterIndex++, entity.getSubtotal());
            pstmt.setBigDecimal(parameterIndex++, entity.getDescuentoDocumento());
            pstmt.setBigDecimal(parameterIndex++, entity.getDescuentoTotal());
            pstmt.setBigDecimal(parameterIndex++, entity.getTotal());
            pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getDescripcion(), 100));
            pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getObservaciones(), 1000));
            pstmt.setInt(parameterIndex++, entity.getEstatusDocumento().getEstatus());

            if (entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0 )
                pstmt.setInt(parameterIndex++, entity.getIdMetodoDePago());
            else
                pstmt.setNull(parameterIndex++, Types.INTEGER);

            if (entity.getIdFormaDePago() != null && entity.getIdFormaDePago() > 0 )
                pstmt.setInt(parameterIndex++, entity.getIdFormaDePago());
            else
                pstmt.setNull(parameterIndex++, Types.INTEGER);

            if (entity.getIdRegimen() != null && entity.getIdRegimen() != 0)
                pstmt.setInt(parameterIndex++, entity.getIdRegimen());
            else
                pstmt.setNull(parameterIndex++,Types.INTEGER);

            pstmt.setInt(parameterIndex++, entity.getTipoReceptor());

            if (entity.getCodigoUso() != null && !entity.getCodigoUso().isEmpty())
                pstmt.setString(parameterIndex++, entity.getCodigoUso());
            else
                pstmt.setNull(parameterIndex++, Types.NULL);

            pstmt.setInt(parameterIndex, entity.getIdDocumento());
        });
    }

    /**
     * Every call throws NotSupportedOperation with the bundle message, so no document row can be
     * removed through this DAO and the database is never touched.
     */
    @Override
    public ResultadoWS delete(IDocumentoDTO entity, DBSessionTO session) throws NotSupportedOperation {
        throw new NotSupportedOperation(ResourceBundleUtil.getString(DaosBundle.DOCUMENTO_NO_DELETE));
    }

    /**
     * Returns the stamp UUID of a document by following tblcfd and tbltimbrado. Both joins are
     * LEFT, so a document with no CFD or no stamp still returns a row and the method gives null.
     * That is the same result as an unknown id or a failed query. If several CFD or stamp rows
     * match, only the first row read is used.
     */
    public String getUUIDByIdDocumento(Integer idDocumento, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        String uuid = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT timbre.uuid ");
            strSQL.append("FROM tbldocumento doc ");
            strSQL.append("LEFT JOIN tblcfd  cfd ON cfd.idDocumento = doc.idDocumento ");
            strSQL.append("LEFT JOIN tbltimbrado timbre ON timbre.idCfd = cfd.idCfd ");
            strSQL.append("WHERE doc.idDocumento=?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(1, idDocumento);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            if (rs.next()) {
                uuid = rs.getString("uuid");
            }
        } catch(SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch(SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return uuid;
    }

    /**
     * Returns the document's type id through the inherited get helper, with a lambda that binds
     * the id and one that reads idComprobante. The cast turns the helper's result into a primitive
     * int.
     */
    public int getIdTipoComprobanteByIdDocumento(int idDocumento, DBSessionTO session) {
        String sql = "SELECT idComprobante FROM tbldocumento WHERE idDocumento=? ";
        return (int)get(sql, getConnection(session), pstmt -> pstmt.setInt(1, idDocumento),
            rs -> rs.getInt("idComprobante"));
    }

    /**
     * Same pattern as the type lookup, returning the receptor id read from IdReceptor.
     */
    public int getIdClienteByIdDocumento(int idDocumento, DBSessionTO session) {
        String sql = "SELECT IdReceptor FROM tbldocumento WHERE idDocumento=? ";
        return (int)get(sql, getConnection(session), pstmt -> pstmt.setInt(1, idDocumento),
            rs -> rs.getInt("IdReceptor"));
    }
}
