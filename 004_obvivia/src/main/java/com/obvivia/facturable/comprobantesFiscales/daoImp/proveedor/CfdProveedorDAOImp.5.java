package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;
import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.CfdProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdProveedorDAOImp extends AbstractDAO implements GenericBL<CfdProveedorTO>, CfdProveedorDAO {

    private static final Logger logger = LoggerFactory.getLogger(CfdProveedorDAOImp.class);

    @Override
    public ArrayList<CfdProveedorResultadoVO> getCfdsProveedorManualByFiltro(CfdProveedorFiltroVO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Stays null if any SQLException is thrown, so callers get null on failure and an empty
        // list when no rows match.
        ArrayList<CfdProveedorResultadoVO> consulta = null;

        // Running 1-based JDBC parameter index, advanced after every bind.
        Integer i = 1;

        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT cfd.IdCfd, cfd.IdProveedor, cfd.IdSucursal, cfd.idEmpresa, ");
            query.append("cfd.IdTipoComprobante, cfd.Serie, cfd.Folio, cfd.Fecha, cfd.Subtotal, cfd.Descuento, ");
            query.append("cfd.Total, m.Moneda, cfd.idMoneda, cfd.TotalImpuestosRetenidos, cfd.saldoPendiente, cfd.fechaPago, ");
            query.append("cfd.TotalImpuestosTrasladados, cfd.Usuario, cfd.vencimiento, r.bckp_estatus, cfd.FechaRecepcion, cfd.UsuarioRecepcion, ");
            query.append("cfd.FechaAceptacion, cfd.UsuarioAceptacion, cfd.FechaCancelacion, cfd.UsuarioCancelacion, cfd.Esquema, ");
            query.append("p.RazonSocial, p.RFC, p.directorio as DirectorioProveedor, p.pais, ");
            query.append("anx1.Directorio AS xml, anx2.Directorio AS pdf, cfd.idRegistroProveedor ");
            query.append("FROM tblCfdProveedor cfd ");
            query.append("LEFT JOIN tblProveedor p ON p.IdProveedor = cfd.IdProveedor ");
            query.append("LEFT JOIN (SELECT idCfdProveedor, directorio FROM tblAnexo WHERE tipoAnexo = 1 AND activo=1) AS anx1 ON anx1.idCfdProveedor = cfd.idCfd ");
            query.append("LEFT JOIN (SELECT idCfdProveedor, directorio FROM tblAnexo WHERE tipoAnexo = 2 AND activo=1) AS anx2 ON anx2.idCfdProveedor = cfd.idCfd ");
            // A FULL JOIN is used here, but the later condition on r.bckp_estatus drops any row
            // with no matching registro, so only CFDs tied to a registro in the two listed states
            // survive.
            query.append("FULL JOIN tblRegistroProveedor r ON r.idRegistro = cfd.idRegistroProveedor ");
            query.append("LEFT JOIN tblResultadoValidador rv ON cfd.idRegistroProveedor = rv.idRegistro ");
            query.append("LEFT JOIN tblMoneda m ON m.idMoneda = cfd.idMoneda ");

            if (entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0) {
                // This joined subquery is only added when a payment method is filtered, since the
                // "pago.idMetodoDePago" condition further down depends on the alias existing.
                query.append("LEFT JOIN (SELECT pp.idCfdProveedor, pp.idMetodoDePago FROM tblpagoproveedor pp WHERE pp.activo = 1 GROUP BY pp.idCfdProveedor) AS pago ON pago.idCfdProveedor = cfd.idCfd ");
            }//Tiene que estar activo

            // The provider id placeholder must come before the name placeholder, because binding
            // below sets the provider id first when it is positive.
            if (entity.getIdProveedor() != null && entity.getIdProveedor() > 0) {
                query.append("WHERE cfd.idProveedor = ? AND (p.RazonSocial LIKE ? ");
            } else {
                query.append("WHERE (p.RazonSocial LIKE ? ");
            }

            // With an empty name filter the pattern becomes "%%", which LIKE never matches against
            // NULL, so providers without a razon social are let back in explicitly; this closes
            // the parenthesis opened in the WHERE fragment.
            if (entity.getRazonSocialProveedor().isEmpty()) {
                query.append("OR p.RazonSocial IS NULL) ");
            } else {
                query.append(") ");
            }

            query.append("AND p.RFC LIKE ? ");
            // The "(?) IN (column, 0)" pattern makes a filter optional: binding 0 matches every
            // row, while binding 3 matches only rows whose column equals 3.
            query.append("AND (?) IN (cfd.IdTipoComprobante, 0) ");
            query.append("AND (cfd.Folio LIKE ? OR cfd.folio IS NULL) ");
            query.append("AND (cfd.Serie LIKE ? OR cfd.serie IS NULL) ");
            query.append("AND (?) IN (p.diasCredito, 0) ");

            if (entity.getIdFormaDePago() != null && entity.getIdFormaDePago() > 0) {
                query.append("AND p.idFormaDePago = ? ");
            }

            if (entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0) {
                query.append("AND pago.idMetodoDePago = ? ");
            }

            // Status values come from the enum and are concatenated rather than bound, so they add
            // no placeholders to the bind sequence.
            query.append("AND r.bckp_estatus in (" + EstatusRegistro.CAPTURA_MANUAL_CFDI.getEstatus() + "," + EstatusRegistro.PENDIENTE_CONFIRMACION.getEstatus() + ")");

            // appendEsquema adds no placeholders as far as binding goes; nothing is bound for the
            // esquema filter.
            if (entity.getEsquema() > 0) {
                query.append(appendEsquema(entity.getEsquema()));
            }

            // When a date type is chosen, the appended fragment is expected to hold exactly two
            // placeholders, bound below as fechaInicial then fechaFinal.
            if (entity.getTipoFecha() != null && entity.getTipoFecha() > 0) {//Área fechas
                query.append(getAppendFecha(entity.getTipoFecha()));
            }

            // The company id is taken from the session and concatenated, not bound, so it never
            // consumes a parameter index.
            query.append("AND cfd.idEmpresa = ").append(session.getIdEmpresa()).append(" ");
            query.append("AND (?) IN (cfd.IdSucursal,0) ");
            query.append("AND cfd.usuario LIKE ? ");
            query.append("AND (?) IN (cfd.idCuentaPago,0) ");
            query.append("AND (?) IN (cfd.idMoneda,0) ");

            // This condition is only appended when a validation id is given, and its value is
            // bound last of all.
            if (entity.getIdValidacion() != null && entity.getIdValidacion() > 0) {
                query.append("AND rv.IdValidacion = ? AND exito = 0 ");
            }

            query.append("AND cfd.tipoUsuario != 3 ");
            // Grouping by cfd.idCfd collapses the duplicate rows that the annex and validator
            // joins can produce for one CFD.
            query.append("GROUP BY cfd.idCfd ORDER BY cfd.FechaAceptacion DESC ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(query.toString());

            // Parameters are bound strictly in the order their placeholders were appended above;
            // every optional bind here must be guarded by the same condition that added its SQL
            // fragment, or all later indexes shift by one.
            if (entity.getIdProveedor() != null && entity.getIdProveedor() > 0) {
                pstmt.setInt(i++, entity.getIdProveedor());
            }

            // Text filters are wrapped in '%' for a substring match; a null getter yields the
            // literal "%null%", and an empty string matches any non-null value.
            pstmt.setString(i++, '%' + entity.getRazonSocialProveedor() + '%');
            pstmt.setString(i++, '%' + entity.getRfcProveedor() + '%');
            pstmt.setInt(i++, (entity.getIdTipoComprobante() != null && entity.getIdTipoComprobante() > 0) ? entity.getIdTipoComprobante() : 0);
            pstmt.setString(i++, '%' + entity.getFolio() + '%');
            pstmt.setString(i++, '%' + entity.getSerie() + '%');
            // A null diasCredito becomes 0, which through the IN pattern disables the credit-days
            // filter.
            pstmt.setInt(i++, entity.getDiasCredito() != null ? entity.getDiasCredito() : 0);

            if (entity.getIdFormaDePago() != null && entity.getIdFormaDePago() > 0) {
                pstmt.setInt(i++, entity.getIdFormaDePago());
            }

            if (entity.getIdMetodoDePago() != null && entity.getIdMetodoDePago() > 0) {
                pstmt.setInt(i++, entity.getIdMetodoDePago());
            }

            if (entity.getTipoFecha() != null && entity.getTipoFecha() > 0) {
                pstmt.setObject(i++, entity.getFechaInicial());
                pstmt.setObject(i++, entity.getFechaFinal());
            }

            pstmt.setInt(i++, (entity.getIdSucursal() != null && entity.getIdSucursal() > 0) ? entity.getIdSucursal() : 0);
            pstmt.setString(i++, '%' + entity.getUsuario() + '%');
            pstmt.setInt(i++, (entity.getIdCuentaPago() != null && entity.getIdCuentaPago() > 0) ? entity.getIdCuentaPago() : 0);
            pstmt.setInt(i++, (entity.getIdMoneda() != null && entity.getIdMoneda() > 0) ? entity.getIdMoneda() : 0);

            if (entity.getIdValidacion() != null && entity.getIdValidacion() > 0) {
                pstmt.setInt(i++, entity.getIdValidacion());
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
                item.setEstatus(rs.getInt("bckp_estatus"));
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

                // A missing or blank xml annex path is stored as "" instead of null; the pdf path
                // below is handled the same way.
                String xml = rs.getString("xml");
                if (xml != null && !xml.isEmpty()) {
                    item.setNombre(xml);
                } else {
                    item.setNombre("");
                }

                String pdf = rs.getString("pdf");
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
            // Resources are closed in reverse order of opening; a failure while closing is only
            // logged, so the result is still returned.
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

}
