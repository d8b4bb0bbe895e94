/*
 * Reads and writes rows of tblReferenciaDocumento, each pairing an original document id with a
 * destination document id, and runs the searches that list documents of one receiver that can be
 * carried over or related. Every method builds its SQL in a StringBuilder, opens its own
 * connection from the session through getConnection, binds parameters in the order their
 * placeholders appear, logs the statement at info level and closes what it opened in finally. No
 * state is kept between calls. Query methods log SQLException instead of throwing it, and write
 * methods report the outcome through a ResultadoWS with the affected row count and a bundle
 * message.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ReferenciaDocumentoDAO;
import com.obvivia.facturable.comprobantesFiscales.to.documento.ReferenciaDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroReferenciasVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data access for document references, built on AbstractDAO, which supplies
 * getConnection(session); the list searches return ReferenciaDocumentoVO rows while the table
 * lookups return ReferenciaDocumentoTO rows.
 */
public class ReferenciaDocumentoDAOImp extends AbstractDAO implements ReferenciaDocumentoDAO {

    /**
     * Shared by all methods; each statement is logged before it runs, and each error is logged
     * together with the statement text when one was prepared.
     */
    private static final Logger log = LoggerFactory.getLogger(ReferenciaDocumentoDAOImp.class);

    /**
     * Función para obtener los comprobantes a trasladar conforme a los
     * criterios de filtrado seleccionados.
     *
     * @param filtro ReferenciaDocumentoVO con los filtros seleccionados.
     * @param tiposComprobante ArrayList Integer con IDs de los tipos de
     * comprobantes seleccionados.
     * @param session DBSessionTO con la información de la sesión.
     * @return ArrayList de ReferenciaDocumentoVO con la información del CFD,
     * documento y timbrado de comprobantes a trasladar.
     */
    @Override
    public ArrayList<ReferenciaDocumentoVO> getComprobantesATrasladar(ReferenciaDocumentoVO filtro, ArrayList<Integer> tiposComprobante, DBSessionTO session) {
        // These start as null so the finally block can close only the resources that were actually
        // opened before a failure.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ReferenciaDocumentoVO consulta;
        ArrayList<ReferenciaDocumentoVO> referencias = null;

        // Placeholder counter; it is incremented after each bind, so binds must follow the order
        // in which the SQL fragments add their question marks.
        int parameterIndex = 1;
        StringBuilder strSQL;

        try {
            strSQL = new StringBuilder();
            // c.idCfd is selected but never read from the result set; the row loop reads only the
            // document id and the display columns.
            strSQL.append("SELECT c.idCfd, d.idDocumento, c.serie, c.folio, c.fecha, c.total, m.moneda, t.uuid ");
            strSQL.append("FROM tblcfd c  ");
            strSQL.append("LEFT JOIN tbldocumento d ON d.idDocumento = c.idDocumento ");
            strSQL.append("LEFT JOIN tbltimbrado t ON t.idCfd = c.idCfd ");
            strSQL.append("LEFT JOIN tblcliente cl ON cl.idCliente = d.idReceptor ");
            strSQL.append("LEFT JOIN tblmoneda m ON m.idMoneda = d.idMoneda ");
            // Adds the first two placeholders, receiver id and status, bound first below;
            // tipoReceptor = 1 limits the search to receivers of that type.
            strSQL.append("WHERE d.idReceptor = ? AND d.estatus IN (?) AND d.tipoReceptor = 1 ");

            // A type id of 0 appends a condition that is always true, because 0 is always in the
            // list (d.idComprobante, 0), so no type filter and no placeholder is added; otherwise
            // one placeholder is added per entry in tiposComprobante, e.g. [1, 4, 7] yields
            // (d.idComprobante = ? OR d.idComprobante = ? OR d.idComprobante = ? ).
            if (filtro.getIdTipoComprobante() == 0) {
                strSQL.append("AND (0) IN (d.idComprobante, 0)  ");
            } else {
                strSQL.append("AND (d.idComprobante = ? ");
                // The loop starts at 1 because the first placeholder was already written above;
                // tiposComprobante must hold at least one id here so the placeholder count matches
                // the binds made below.
                for (int i = 1; i < tiposComprobante.size(); i++) {
                    strSQL.append("OR d.idComprobante = ? ");
                }
                strSQL.append(") ");
            }

            // Drops documents already used as the original of a reference whose destination
            // document has a status outside 3, 5 and 9; references whose destination is in one of
            // those statuses do not block the document.
            strSQL.append("AND d.idDocumento NOT IN ");
            strSQL.append("(");
            strSQL.append("SELECT idDocumentoOriginal ");
            strSQL.append("FROM tblReferenciaDocumento r ");
            strSQL.append("LEFT JOIN tbldocumento d ON d.idDocumento = r.idDocumentoDestino ");
            strSQL.append("WHERE estatus NOT IN (3,5,9) ");
            strSQL.append("GROUP BY idDocumentoOriginal ");
            strSQL.append(")");

            // Also drops documents that are themselves the destination of any reference, so a
            // document that received references is not offered again.
            strSQL.append(" AND d.idDocumento NOT IN (SELECT idDocumentoDestino FROM tblReferenciaDocumento) ");

            // Collapses the rows produced by several timbrado or cfd matches into one row per
            // document.
            strSQL.append("GROUP BY c.idDocumento ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // Binds follow the SQL order: receiver, then status, then each type id.
            pstmt.setInt(parameterIndex++, filtro.getIdCliente());
            pstmt.setInt(parameterIndex++, filtro.getIdEstatus());

            // Uses the same test as the SQL builder above, so the number of type ids bound equals
            // the number of type placeholders written.
            if (filtro.getIdTipoComprobante() != 0) {
                for (Integer tipo : tiposComprobante) {
                    pstmt.setInt(parameterIndex++, tipo);
                }
            }

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // The list is created only after the query runs, so a failure while connecting or
            // preparing leaves the method returning null.
            referencias = new ArrayList<>();

            while (rs.next()) {
                consulta = new ReferenciaDocumentoVO();

                // The selected document id is stored as the original document id, since these rows
                // are candidates to become originals of a new reference.
                consulta.setIdDocumentoOriginal(rs.getInt("idDocumento"));
                // JDBC column labels are matched without regard to case, so "Serie" and "Folio"
                // read the lowercase columns serie and folio selected above.
                consulta.setSerie(rs.getString("Serie"));
                consulta.setFolio(rs.getString("Folio"));
                consulta.setFecha(rs.getString("Fecha"));
                consulta.setTotal(rs.getBigDecimal("Total"));
                consulta.setMoneda(rs.getString("moneda"));
                consulta.setUUID(rs.getString("uuid"));

                referencias.add(consulta);
            }
        } catch (SQLException e) {
            // The error is logged and not rethrown; the caller gets null, or the rows read before
            // the failure.
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            // Closes in reverse order of opening: result set, statement, then connection.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }

        return referencias;
    }

    /**
     * Función para obtener los documentos a relacionar conforme a los
     * criterios de filtrado seleccionados.
     *
     * @param filtro FiltroReferenciasVO con los filtros seleccionados.
     * @param tiposComprobante ArrayList Integer con IDs de los tipos de
     * comprobantes seleccionados.
     * @param session DBSessionTO con la información de la sesión.
     * @return ArrayList de ReferenciaDocumentoVO con la información del CFD,
     * documento y timbrado de comprobantes a relacionar.
     */
    @Override
    public ArrayList<ReferenciaDocumentoVO> getDocumentosARelacionar(FiltroReferenciasVO filtro, ArrayList<Integer> tiposComprobante, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ReferenciaDocumentoVO consulta;
        ArrayList<ReferenciaDocumentoVO> referencias = null;

        int parameterIndex = 1;
        StringBuilder strSQL;

        try {
            strSQL = new StringBuilder();
            // Same columns and joins as getComprobantesATrasladar; the filters below differ in how
            // status is applied and in which references exclude a document.
            strSQL.append("SELECT c.idCfd, d.idDocumento, c.serie, c.folio, c.fecha, c.total, m.moneda, t.uuid ");
            strSQL.append("FROM tblcfd c  ");
            strSQL.append("LEFT JOIN tbldocumento d ON d.idDocumento = c.idDocumento ");
            strSQL.append("LEFT JOIN tbltimbrado t ON t.idCfd = c.idCfd ");
            strSQL.append("LEFT JOIN tblcliente cl ON cl.idCliente = d.idReceptor ");
            strSQL.append("LEFT JOIN tblmoneda m ON m.idMoneda = d.idMoneda ");
            // Only one fixed placeholder, the receiver id; status is written into the SQL text
            // instead of being bound.
            strSQL.append("WHERE d.idReceptor = ? ");

            // A null or empty status list applies no status filter; otherwise each element's
            // toString is joined with commas, e.g. statuses 1 and 2 give AND d.estatus in (1,2),
            // and no placeholder is added, so parameterIndex is unaffected.
            if (filtro.getEstatus() != null && filtro.getEstatus().size() > 0) {
                strSQL.append("AND d.estatus in (" + String.join(",", filtro.getEstatus()
                        .stream()
                        .map(x -> x.toString())
                        .collect(Collectors.toList())) + ")"
                );
            }

            // The leading space is needed because the status fragment ends in ")" with no trailing
            // space.
            strSQL.append(" AND d.tipoReceptor = 1 ");

            // Same type handling as in getComprobantesATrasladar: 0 means every type, otherwise
            // one OR'ed placeholder per id in tiposComprobante.
            if (filtro.getIdTipoComprobante() == 0) {
                strSQL.append("AND (0) IN (d.idComprobante, 0)  ");
            } else {
                strSQL.append("AND (d.idComprobante = ? ");
                for (int i = 1; i < tiposComprobante.size(); i++) {
                    strSQL.append("OR d.idComprobante = ? ");
                }
                strSQL.append(") ");
            }

            // Excludes any document already used as the original of any reference, whatever the
            // destination's status; unlike the carry-over search, destinations are not excluded.
            strSQL.append(" AND d.idDocumento NOT IN (SELECT idDocumentoOriginal FROM tblReferenciaDocumento) ");

            strSQL.append("GROUP BY c.idDocumento ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // Receiver id is the only fixed bind, so type ids start at index 2.
            pstmt.setInt(parameterIndex++, filtro.getIdCliente());

            if (filtro.getIdTipoComprobante() != 0) {
                for (Integer tipo : tiposComprobante) {
                    pstmt.setInt(parameterIndex++, tipo);
                }
            }

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            referencias = new ArrayList<>();

            while (rs.next()) {
                consulta = new ReferenciaDocumentoVO();
                consulta.setIdDocumentoOriginal(rs.getInt("idDocumento"));
                consulta.setSerie(rs.getString("Serie"));
                consulta.setFolio(rs.getString("Folio"));
                consulta.setFecha(rs.getString("Fecha"));
                consulta.setTotal(rs.getBigDecimal("Total"));
                consulta.setMoneda(rs.getString("moneda"));
                consulta.setUUID(rs.getString("uuid"));

                referencias.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }

        return referencias;
    }

    /**
     * Consulta un registro de relación de documentos en tblReferenciaDocumento.
     *
     * @param id Identificador del documento a consultar.
     * @param origen true si la consulta es por idDocumentoOriginal o false si
     * es por idDocumentoDestino.
     * @param session Contiene los datos de la sesión.
     * @return TO con la relación encontrada, o null si no existe.
     */
    @Override
    public ReferenciaDocumentoTO getById(Integer id, boolean origen, DBSessionTO session) {
        ReferenciaDocumentoTO resultado = null;
        PreparedStatement pstmt = null;
        Connection conn = null;
        ResultSet rs = null;
        Integer index = 1;

        StringBuilder strSQL = new StringBuilder();
        // Reads only the two id columns; the WHERE column is chosen by the origen flag.
        strSQL.append("SELECT idDocumentoOriginal, IdDocumentoDestino FROM tblReferenciaDocumento ");
        // true looks the row up by original document id, false by destination document id.
        if (origen) {
            strSQL.append("WHERE idDocumentoOriginal = ? ");
        } else {
            strSQL.append("WHERE idDocumentoDestino = ? ");
        }

        try {
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // setInt unboxes the Integer id, so a null id throws NullPointerException, which is
            // not caught by the SQLException handler.
            pstmt.setInt(index, id);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Each matching row replaces the previous result, so when several rows match, the last
            // one read is returned; none found, or an SQL error, leaves null.
            while (rs.next()) {
                resultado = new ReferenciaDocumentoTO();
                resultado.setIdDocumentoOriginal(rs.getInt("IdDocumentoOriginal"));
                resultado.setIdDocumentoDestino(rs.getInt("IdDocumentoDestino"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }
        return resultado;
    }

    @Override
    public ReferenciaDocumentoTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
        // Looks the reference up by original document id.
        return getById(id, true, session);
    }

    /**
     * Consulta registros de relación de documentos en tblReferenciaDocumento
     * con base en los datos proporcionados en el TO.
     *
     * @param entity TO con los datos para consulta.
     * @param session Contiene los datos de la sesión.
     * @return ArrayList de TO con el resultado de la consulta.
     */
    @Override
    public ArrayList<ReferenciaDocumentoTO> getByEntity(ReferenciaDocumentoTO entity, DBSessionTO session) {
        // Stays null if the query fails before execution; otherwise an empty list means no
        // matches.
        ArrayList<ReferenciaDocumentoTO> resultado = null;
        ReferenciaDocumentoTO item = null;
        PreparedStatement pstmt = null;
        Connection conn = null;
        ResultSet rs = null;
        Integer index = 1;

        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT idDocumentoOriginal, IdDocumentoDestino FROM tblReferenciaDocumento ");
        // "(?) IN (column, 0)" matches when the column equals the value or when the value is 0, so
        // 0 acts as a wildcard; e.g. original 0 and destination 15 returns every reference whose
        // destination is 15, and both 0 return every row.
        strSQL.append("WHERE (?) IN (IdDocumentoOriginal,0) ");
        strSQL.append("AND (?) IN (IdDocumentoDestino, 0) ");

        try {
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // The two binds follow the WHERE order: original first, destination second.
            pstmt.setInt(index++, entity.getIdDocumentoOriginal());
            pstmt.setInt(index++, entity.getIdDocumentoDestino());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            resultado = new ArrayList<>();
            while (rs.next()) {
                item = new ReferenciaDocumentoTO();
                item.setIdDocumentoOriginal(rs.getInt("IdDocumentoOriginal"));
                item.setIdDocumentoDestino(rs.getInt("IdDocumentoDestino"));
                resultado.add(item);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }
        return resultado;
    }

    /**
     * Función para obtener los folios de los comprobantes de origen, a partir
     * del ID del documento de destino.
     *
     * @param idDocumentoDestino Entero con el ID del documento al cual se le
     * relacionaron documentos.
     * @param session Contiene los datos de la sesión.
     * @return ArrayList de ReferenciaDocumentoVO con los datos del
     * comprobante de origen.
     */
    @Override
    public ArrayList<ReferenciaDocumentoVO> getFoliosOriginales(Integer idDocumentoDestino, DBSessionTO session) {
        ArrayList<ReferenciaDocumentoVO> resultado = null;
        ReferenciaDocumentoVO item = null;
        PreparedStatement pstmt = null;
        Connection conn = null;
        ResultSet rs = null;
        Integer index = 1;

        StringBuilder strSQL = new StringBuilder();
        // Reports the originals referenced by a destination document: serie and folio come from
        // the original document row, while fecha and total come from its cfd.
        strSQL.append("SELECT r.idDocumentoOriginal, r.IdDocumentoDestino, c.fecha, c.total, m.moneda, d.Serie, d.Folio, t.uuid ");
        strSQL.append("FROM tblReferenciaDocumento r ");
        // The inner join drops references whose original document has no row in tblDocumento; the
        // remaining joins are left joins, so a missing currency, cfd or timbrado gives nulls.
        strSQL.append("INNER JOIN tblDocumento d ON r.idDocumentoOriginal = d.idDocumento ");
        strSQL.append("LEFT JOIN tblmoneda m ON m.idMoneda = d.idMoneda ");
        strSQL.append("LEFT JOIN tblcfd c ON c.idDocumento = d.idDocumento ");
        strSQL.append("LEFT JOIN tbltimbrado t ON t.idCfd = c.idCfd ");
        // Passing 0 returns the originals of every destination; only originals with receiver type
        // 1 are listed.
        strSQL.append("WHERE (?) IN (r.IdDocumentoDestino, 0) AND d.TipoReceptor = 1 ");

        try {
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, idDocumentoDestino);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            resultado = new ArrayList<>();
            // There is no GROUP BY, so an original with several cfd or timbrado rows appears once
            // per matching combination.
            while (rs.next()) {
                item = new ReferenciaDocumentoVO();
                item.setIdDocumentoOriginal(rs.getInt("IdDocumentoOriginal"));
                item.setIdDocumentoDestino(rs.getInt("IdDocumentoDestino"));
                item.setFecha(rs.getString("fecha"));
                item.setTotal(rs.getBigDecimal("total"));
                item.setMoneda(rs.getString("moneda"));
                item.setSerie(rs.getString("Serie"));
                item.setFolio(rs.getString("Folio"));
                item.setUUID(rs.getString("uuid"));
                resultado.add(item);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }
        return resultado;
    }

    /**
     * Inserta el registro contenido en el objeto entity en la base de datos.
     *
     * @param entity Objeto capa de transporte que contiene los datos a
     * ingresar.
     * @param session Contiene los datos de la sesión.
     * @return ResultadoWS que indica el resultado de la acción y el mensaje.
     */
    @Override
    public ResultadoWS insert(ReferenciaDocumentoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        int parameterIndex = 1;
        StringBuilder strSQL = new StringBuilder();

        // The new pair is inserted exactly as given; both ids are bound in column order.
        strSQL.append("INSERT INTO tblreferenciadocumento (IdDocumentoOriginal, IdDocumentoDestino) VALUES (?,?) ");

        try {
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, entity.getIdDocumentoOriginal());
            pstmt.setInt(parameterIndex++, entity.getIdDocumentoDestino());
            log.info(pstmt.toString());
            // The result is the count from executeUpdate, 1 for one inserted row; the message is
            // set only after the statement succeeds.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // Closes without null checks; any exception here, including one raised when the
            // statement or connection was never opened, sets the result to 0 and the insert error
            // message, replacing what the try block set.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Actualiza los datos del objeto entity seleccionados en la base de datos.
     *
     * @param entity Objeto capa de transporte que contiene los datos a
     * actualizar.
     * @param session Contiene los datos de la sesión.
     * @return ResultadoWS que indica el resultado de la acción y el mensaje.
     */
    @Override
    public ResultadoWS update(ReferenciaDocumentoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        int parameterIndex = 1;
        StringBuilder strSQL = new StringBuilder();

        // Both columns are rewritten with the entity's values.
        strSQL.append("UPDATE tblreferenciadocumento SET IdDocumentoOriginal = ?, IdDocumentoDestino = ? ");
        // Every row with this destination is changed; e.g. destination 20 with originals 5 and 6,
        // updated with original 7, becomes two rows (7, 20) and the result is 2.
        strSQL.append("WHERE IdDocumentoDestino = ? ");

        try {
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, entity.getIdDocumentoOriginal());
            pstmt.setInt(parameterIndex++, entity.getIdDocumentoDestino());
            // The table has no reference id column, so the row is found by its destination, as in delete.
            pstmt.setInt(parameterIndex++, entity.getIdDocumentoDestino());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                // Same unchecked close as insert: a close failure overrides the outcome with 0 and
                // the update error message.
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Elimina el objeto entity en la base de datos.
     *
     * @param entity Objeto capa de transporte que contiene los datos de la
     * relación en cuestión.
     * @param session Contiene los datos de la sesión.
     * @return ResultadoWS que indica el resultado de la acción y el mensaje.
     */
    @Override
    public ResultadoWS delete(ReferenciaDocumentoTO entity, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        int parameterIndex = 1;
        StringBuilder strSQL = new StringBuilder();

        // Deletes every reference whose destination matches; the entity's original id is not used,
        // so all originals related to that destination are removed at once.
        strSQL.append("DELETE FROM tblreferenciadocumento ");
        strSQL.append("WHERE IdDocumentoDestino = ? ");

        try {
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, entity.getIdDocumentoDestino());
            log.info(pstmt.toString());
            // The row count tells how many references were removed; 0 means the destination had
            // none, and the success message is still set.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            try {
                // As in insert and update, a failure while closing replaces the result with 0 and
                // the delete error message.
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
}
