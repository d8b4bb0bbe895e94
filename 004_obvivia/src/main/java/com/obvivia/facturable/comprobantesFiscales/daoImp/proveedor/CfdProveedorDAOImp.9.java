package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;
import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.CfdProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ResumenVencimientoProveedorVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data access for supplier fiscal documents (tblCfdProveedor). Each query method owns its
 * connection, statement and result set and closes them in reverse order of opening.
 */
public class CfdProveedorDAOImp extends AbstractDAO implements GenericBL<CfdProveedorTO>, CfdProveedorDAO {

    private static final Logger logger = LoggerFactory.getLogger(CfdProveedorDAOImp.class);

    /**
     * Returns null if the failure comes before the list is created. It returns the rows read so
     * far if the failure comes mid-loop, because SQLException is only logged.
     */
    @Override
    public ArrayList<CfdProveedorResultadoVO> getCfdsParaPagos(FiltroCfdProveedorPorPagar filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<CfdProveedorResultadoVO> consulta = null;
        // Placeholders are bound in the order their SQL fragments are appended. Any new
        // conditional fragment needs a matching conditional bind at the same position.
        Integer parameterIndex = 1;
        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT cfd.IdCfd, cfd.IdProveedor, cfd.IdSucursal, cfd.idEmpresa, ");
            query.append("cfd.IdTipoComprobante, cfd.Serie, cfd.Folio, cfd.Fecha, cfd.Subtotal, cfd.Descuento, ");
            query.append("cfd.Total, cfd.Moneda, cfd.idMoneda, cfd.TotalImpuestosRetenidos, cfd.saldoPendiente, cfd.fechaPago, ");
            query.append("cfd.TotalImpuestosTrasladados, cfd.Usuario, cfd.vencimiento, cfd.Estatus, cfd.FechaRecepcion, cfd.UsuarioRecepcion, ");
            query.append("cfd.FechaAceptacion, cfd.UsuarioAceptacion, cfd.FechaCancelacion, cfd.UsuarioCancelacion, cfd.Esquema, ");
            query.append("p.RazonSocial, p.RFC, p.directorio as DirectorioProveedor, p.pais, ");
            query.append("anx1.Directorio AS xml, anx2.Directorio AS pdf, cfd.idRegistroProveedor ");
            query.append("FROM tblCfdProveedor cfd ");
            query.append("LEFT JOIN tblProveedor p ON p.IdProveedor = cfd.IdProveedor ");
            query.append("LEFT JOIN (SELECT idCfdProveedor, directorio FROM tblAnexo WHERE tipoAnexo = 1) AS anx1 ON anx1.idCfdProveedor = cfd.idCfd ");
            query.append("LEFT JOIN (SELECT idCfdProveedor, directorio FROM tblAnexo WHERE tipoAnexo = 2) AS anx2 ON anx2.idCfdProveedor = cfd.idCfd ");
            query.append("LEFT JOIN tblRegistroProveedor r ON r.idRegistro = cfd.idRegistroProveedor ");
            query.append("LEFT JOIN tblResultadoValidador rv ON cfd.idRegistroProveedor = rv.idRegistro ");
            query.append("WHERE cfd.idProveedor = ? ");
            // The (?) IN (column, 0) pattern makes a bound value of 0 match every row, so zero
            // means "no filter" for currency, branch and payment account.
            query.append("AND (?) IN (cfd.idMoneda,0) ");
            // Only income-type documents in pending or partial status are payable. These enum
            // values are concatenated into the SQL, not bound.
            query.append("AND cfd.IdTipoComprobante=").append(TipoComprobante.INGRESO.getTipo()).append(" ");
            query.append("AND cfd.Estatus IN (").
                    append(EstatusCfdProveedor.PENDIENTE.getEstatus()).append(",").
                    append(EstatusCfdProveedor.PARCIAL.getEstatus()).append(") ");
            query.append("AND (?) IN (cfd.IdSucursal,0) ");
            query.append("AND (?) IN (r.idCuentaPago,0) ");
            query.append("AND cfd.tipoUsuario != 3 ");
            // A null pagosVencidos adds no due-date condition. True keeps overdue documents and
            // those with no due date. False keeps documents not yet due.
            if (filtro.getPagosVencidos() != null) {
                if (filtro.getPagosVencidos()) {
                    query.append("AND (cfd.vencimiento is null or cfd.vencimiento <= ?) ");
                } else {
                    query.append("AND cfd.vencimiento > ? ");
                }
            }
            query.append("AND cfd.esquema NOT IN (12,13,14,2,5,7) ");
            if (filtro.getFechaInicio() != null && filtro.getFechaFin() != null) {
                // The date range applies only when both ends are present. A single bound is
                // ignored.
                query.append("AND cfd.fecha BETWEEN ? AND ? ");
            }
            // The company id comes from the session and is concatenated, so every result is scoped
            // to the caller's company.
            query.append("AND cfd.idEmpresa=").append(session.getIdEmpresa()).append(" ");
            // The anexo joins can yield several rows per document. GROUP BY idCfd collapses them
            // to one row each.
            query.append("GROUP BY cfd.idCfd ORDER BY cfd.Serie, cfd.Folio, cfd.Fecha ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(query.toString());

            pstmt.setInt(parameterIndex++, filtro.getIdProveedor());
            pstmt.setInt(parameterIndex++, filtro.getIdMoneda());
            pstmt.setInt(parameterIndex++, filtro.getIdSucursal());
            // Negative account ids are sent as 0, which turns off the account filter.
            pstmt.setInt(parameterIndex++, filtro.getIdCuentaPago() > 0 ? filtro.getIdCuentaPago() : 0);
            if (filtro.getFechaInicio() != null && filtro.getFechaFin() != null) {
                // Fills the due-date placeholder, which sits before the fecha BETWEEN placeholders
                // in the SQL. fechaFin serves as the cut-off date for "vencido".
                if (filtro.getPagosVencidos() != null) {
                    pstmt.setObject(parameterIndex++, filtro.getFechaFin());
                }
                pstmt.setObject(parameterIndex++, filtro.getFechaInicio());
                pstmt.setObject(parameterIndex++, filtro.getFechaFin());
            }

            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();

            consulta = new ArrayList<>();

            while (rs.next()) {
                CfdProveedorResultadoVO item = new CfdProveedorResultadoVO();
                item.setIdCfd(rs.getInt("IdCfd"));
                item.setIdSucursal(rs.getInt("IdSucursal"));
                item.setIdEmpresa(rs.getInt("idEmpresa"));
                item.setRazonSocialProveedor(rs.getString("RazonSocial"));
                item.setRfc(rs.getString("RFC"));
                item.setSerie(rs.getString("Serie"));
                item.setFolio(rs.getString("Folio"));
                item.setFecha(rs.getObject("Fecha", LocalDateTime.class));
                item.setDescuento(rs.getBigDecimal("Descuento"));
                item.setSubtotal(rs.getBigDecimal("SubTotal"));
                item.setTotalImpuestosRetenidos(rs.getBigDecimal("TotalImpuestosRetenidos"));
                item.setTotalImpuestosTrasladados(rs.getBigDecimal("TotalImpuestosTrasladados"));
                item.setTotal(rs.getBigDecimal("Total"));
                item.setSaldoPendiente(rs.getBigDecimal("saldoPendiente"));
                item.setMoneda(rs.getString("Moneda"));
                item.setIdMoneda(rs.getInt("IdMoneda"));
                item.setUsuario(rs.getString("Usuario"));
                item.setVencimiento(rs.getObject("vencimiento", LocalDate.class));
                item.setEstatus(rs.getInt("Estatus"));
                item.setIdTipoComprobante(rs.getInt("IdTipoComprobante"));
                item.setFechaRecepcion(rs.getObject("FechaRecepcion", LocalDateTime.class));
                item.setUsuarioRecepcion(rs.getString("UsuarioRecepcion"));
                item.setFechaAceptacion(rs.getObject("FechaAceptacion", LocalDateTime.class));
                item.setUsuarioAceptacion(rs.getString("UsuarioAceptacion"));
                item.setFechaCancelacion(rs.getObject("FechaCancelacion", LocalDateTime.class));
                item.setUsuarioCancelacion(rs.getString("UsuarioCancelacion"));
                item.setFechaPago(rs.getObject("fechaPago", LocalDate.class));
                item.setEsquema(rs.getInt("Esquema"));
                item.setIdProveedor(rs.getInt("idProveedor"));
                item.setPais(rs.getString("pais"));
                item.setDetalle(new ResultadoRegistroVO());
                item.getDetalle().setIdRegistro(rs.getInt("IdRegistroProveedor"));

                String xml = rs.getString("xml");
                // A missing or empty XML path is stored as "" rather than null.
                if (xml != null && !xml.isEmpty()) {
                    item.setNombre(xml);
                } else {
                    item.setNombre("");
                }

                String pdf = rs.getString("pdf");
                // A missing or empty PDF path is stored as "" rather than null.
                if (pdf != null && !pdf.isEmpty()) {
                    item.setPdf(pdf);
                } else {
                    item.setPdf("");
                }

                item.setDirectorio(rs.getString("DirectorioProveedor"));
                consulta.add(item);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            // Closing happens in reverse order of opening. A failure closing one resource skips
            // closing the rest and is only logged.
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
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return consulta;
    }

    /**
     * One summary row per supplier with pending balances converted by exchange rate.
     * filtro.getFechaFin() must be non-null, because it is dereferenced for every date
     * placeholder.
     */
    public ArrayList<ResumenVencimientoProveedorVO> getResumenVencimientos(FiltroCfdProveedorPorPagar filtro, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<ResumenVencimientoProveedorVO> consulta = null;
        Integer parameterIndex = 1;
        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT cfd.idProveedor, cfd.IdSucursal, p.rfc, p.razonSocial, min(cfd.fecha) fechaInicio, max(cfd.fecha) as fechaFin, ");
            query.append("count(cfd.idCfd) as facturasNum, ");
            // A null or zero tipoCambio counts as 1, and a null saldoPendiente counts as 0.
            // Example: a saldo of 1000 at tipoCambio 20 with a 5% descuento gives facturasCantidad
            // 20000 - 1000 = 19000 and facturasDescuento 1000.
            query.append("sum(IFNULL(IF(IFNULL(cfd.tipoCambio,1) = 0,1,cfd.tipoCambio),1) * IFNULL(cfd.saldoPendiente,0)) - sum(IFNULL(IF(IFNULL(cfd.tipoCambio,1) = 0,1,cfd.tipoCambio),1) * IFNULL(cfd.saldoPendiente * (pd.descuento/100),0)) as facturasCantidad, ");
            query.append("sum(IFNULL(IF(IFNULL(cfd.tipoCambio,1) = 0,1,cfd.tipoCambio),1) * IFNULL(cfd.saldoPendiente * (pd.descuento/100),0)) as facturasDescuento, ");
            query.append("sum(case when vencimiento > ? then 1 else 0 end) pendientesNum,  ");
            // pendientesCantidad is net of discount, but vencidasCantidad on the next lines is the
            // gross converted balance.
            query.append("sum(case when vencimiento > ? then IFNULL(IF(IFNULL(cfd.tipoCambio,1) = 0,1,cfd.tipoCambio),1) * IFNULL(cfd.saldoPendiente,0) - IFNULL(IF(IFNULL(cfd.tipoCambio,1) = 0,1,cfd.tipoCambio),1) * IFNULL(cfd.saldoPendiente * (pd.descuento/100),0) else 0 end) as pendientesCantidad, ");
            query.append("sum(case when vencimiento <= ? then 1 else 0 end) vencidasNum,  ");
            query.append("sum(case when vencimiento <= ? then IFNULL(IF(IFNULL(cfd.tipoCambio,1) = 0,1,cfd.tipoCambio),1) * IFNULL(cfd.saldoPendiente,0) else 0 end) as vencidasCantidad ");
            query.append("FROM tblCfdProveedor cfd ");
            query.append("LEFT JOIN tblProveedor p ON p.IdProveedor = cfd.IdProveedor ");
            // A discount row applies only while the due date is between 0 and numDias days after
            // the cut-off date. If no row matches, pd.descuento is null and the discount term
            // becomes 0.
            query.append("LEFT JOIN tblproveedordescuento pd on cfd.idProveedor = pd.idProveedor and DATEDIFF(cfd.vencimiento,?) >= 0 and DATEDIFF(cfd.vencimiento,?) <= pd.numDias ");
            // Zero for supplier, branch or supplier type means no filter.
            query.append("WHERE (?) IN (cfd.idProveedor,0) ");
            query.append("AND cfd.IdTipoComprobante = ? ");
            query.append("AND cfd.Estatus IN (? , ?) ");
            query.append("AND (?) IN (cfd.IdSucursal,0) ");
            query.append("AND cfd.tipoUsuario != 3 ");
            query.append("AND cfd.saldoPendiente > 0 ");
            query.append("AND cfd.esquema NOT IN (12,13,14,2,5,7) ");
            query.append("AND cfd.idEmpresa= ? ");
            query.append("AND (?) IN (p.idTipoProveedor, 0) ");
            // Text filters are optional. Each adds a case-insensitive substring match and exactly
            // one placeholder.
            if (filtro.getMunicipio() != null && !filtro.getMunicipio().isEmpty()) {
                query.append("AND LOWER(p.municipio) LIKE LOWER(?) ");
            }
            if (filtro.getEstado() != null && !filtro.getEstado().isEmpty()) {
                query.append("AND LOWER(p.estado) LIKE LOWER(?) ");
            }
            if (filtro.getPais() != null && !filtro.getPais().isEmpty()) {
                query.append("AND LOWER(p.pais) LIKE LOWER(?) ");
            }
            // Only supplier columns are safe to read per group. IdSucursal comes from an arbitrary
            // row of the group.
            query.append("GROUP BY cfd.idProveedor ");
            query.append("ORDER BY cfd.idProveedor ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(query.toString());

            // The first four date placeholders feed the CASE comparisons and the next two feed
            // DATEDIFF. The cut-off is the end of the fechaFin day, so documents due that day
            // count as overdue.
            pstmt.setObject(parameterIndex++, filtro.getFechaFin().toLocalDate().atTime(23, 59, 59));
            pstmt.setObject(parameterIndex++, filtro.getFechaFin().toLocalDate().atTime(23, 59, 59));
            pstmt.setObject(parameterIndex++, filtro.getFechaFin().toLocalDate().atTime(23, 59, 59));
            pstmt.setObject(parameterIndex++, filtro.getFechaFin().toLocalDate().atTime(23, 59, 59));
            pstmt.setObject(parameterIndex++, filtro.getFechaFin().toLocalDate().atTime(23, 59, 59));
            pstmt.setObject(parameterIndex++, filtro.getFechaFin().toLocalDate().atTime(23, 59, 59));
            pstmt.setInt(parameterIndex++, filtro.getIdProveedor());
            pstmt.setInt(parameterIndex++, TipoComprobante.INGRESO.getTipo());
            pstmt.setInt(parameterIndex++, EstatusCfdProveedor.PENDIENTE.getEstatus());
            pstmt.setInt(parameterIndex++, EstatusCfdProveedor.PARCIAL.getEstatus());
            pstmt.setInt(parameterIndex++, filtro.getIdSucursal());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            pstmt.setInt(parameterIndex++, filtro.getIdTipoProveedor());
            if (filtro.getMunicipio() != null && !filtro.getMunicipio().isEmpty()) {
                // The value is wrapped in % so that it matches anywhere in the column.
                pstmt.setString(parameterIndex++, "%" + filtro.getMunicipio() + "%");
            }
            if (filtro.getEstado() != null && !filtro.getEstado().isEmpty()) {
                pstmt.setString(parameterIndex++, "%" + filtro.getEstado() + "%");
            }
            if (filtro.getPais() != null && !filtro.getPais().isEmpty()) {
                pstmt.setString(parameterIndex++, "%" + filtro.getPais() + "%");
            }

            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();

            consulta = new ArrayList<>();

            while (rs.next()) {
                ResumenVencimientoProveedorVO item = new ResumenVencimientoProveedorVO();
                item.setIdProveedor(rs.getInt("IdProveedor"));
                item.setRazonSocial(rs.getString("razonSocial"));
                item.setRfc(rs.getString("rfc"));
                // The date range is widened to whole days, from the start of the first document's
                // day to 23:59:59 of the last.
                item.setFechaInicio(rs.getObject("fechaInicio", LocalDateTime.class).toLocalDate().atStartOfDay());
                item.setFechaFin(rs.getObject("fechaFin", LocalDateTime.class).toLocalDate().atTime(23, 59, 59));
                item.setFacturasNum(rs.getInt("facturasNum"));
                item.setFacturasCantidad(rs.getBigDecimal("facturasCantidad"));
                item.setPendientesNum(rs.getInt("pendientesNum"));
                item.setPendientesCantidad(rs.getBigDecimal("pendientesCantidad"));
                item.setVencidasNum(rs.getInt("vencidasNum"));
                item.setVencidasCantidad(rs.getBigDecimal("vencidasCantidad"));
                item.setDescuentosCantidad(rs.getBigDecimal("facturasDescuento"));
                consulta.add(item);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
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
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return consulta;
    }

    /**
     * Returns the ids of this company's documents with the given UUID, excluding status 3. A UUID
     * can map to several documents.
     */
    public List<Integer> getAllIdCfdProveedorByUUID(String uuid, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT idCfd, d.uuid ")
                .append("FROM tblCfdProveedor c ")
                .append("LEFT JOIN tblregistroproveedor r ON r.idRegistro = c.idRegistroProveedor ")
                .append("LEFT JOIN tblDetalleRegistro d ON d.idDetalleRegistro = r.idDetalleRegistro ")
                .append("WHERE d.uuid = ? ")
                .append("AND c.Estatus != 3 ")
                .append("AND c.idEmpresa = ").append(session.getIdEmpresa());
        return this.getList(strSQL.toString(), this.getConnection(session),
                pstmt -> {
                    int idx = 1;
                    // This is the only placeholder. The company id is concatenated above.
                    pstmt.setString(idx, uuid);
                },
                resultSet -> {
                    try {
                        return resultSet.getInt("idCfd");
                    } catch (Throwable ex) {
                        // getInt throws a checked SQLException that the row-mapper lambda cannot
                        // declare, so it is rethrown unchecked.
                        throw sneakyThrow(ex);
                    }
                });
    }

    // Rethrows any throwable (checked ones included) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
