package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;
import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.CfdProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO for tblCfdProveedor rows. Both methods report failure through the returned ResultadoWS
 * (resultado 0 plus a bundle message) instead of throwing, so callers must check resultado.
 */
public class CfdProveedorDAOImp extends AbstractDAO implements GenericBL<CfdProveedorTO>, CfdProveedorDAO {

    private static final Logger logger = LoggerFactory.getLogger(CfdProveedorDAOImp.class);

    @Override
    public ResultadoWS insert(CfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // Bind index shared by every setter below; each column list group of five matches one
        // group of five placeholders, so adding a column means adding it in the same position in
        // both lists and binding it in that order.
        int i = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblCfdProveedor ");
            strSQL.append("(IdProveedor, IdSucursal, idEmpresa, IdTipoComprobante, Serie, ");
            strSQL.append("Folio, Fecha, Subtotal, Descuento, Total, ");
            strSQL.append("Moneda, TotalImpuestosRetenidos, TotalImpuestosTrasladados, Usuario, vencimiento, ");
            strSQL.append("Estatus, FechaRecepcion, UsuarioRecepcion, FechaAceptacion, UsuarioAceptacion, ");
            strSQL.append("Esquema, idMoneda, tipoCambio, idRegistroProveedor, tipoUsuario, ");
            strSQL.append("idCuentaPago, saldoPendiente,formaDePago) ");
            strSQL.append("VALUES ");
            strSQL.append("(?,?,?,?,?,");
            strSQL.append("?,?,?,?,?,");
            strSQL.append("?,?,?,?,?,");
            strSQL.append("?,?,?,?,?,");
            strSQL.append("?,?,?,?,?,");
            strSQL.append("?,?,?)");
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setInt(i++, entity.getIdProveedor());
            pstmt.setInt(i++, entity.getIdSucursal());
            pstmt.setInt(i++, session.getIdEmpresa());
            pstmt.setInt(i++, entity.getIdTipoComprobante());
            pstmt.setString(i++, StringUtilities.truncarPorNumeroCaracteres(entity.getSerie(), 25));
            // A missing or empty folio falls back to the timbre, truncated to 50 characters
            // instead of the 20 used for a real folio.
            if (entity.getFolio() == null || entity.getFolio().isEmpty()) {
                pstmt.setString(i++, StringUtilities.truncarPorNumeroCaracteres(entity.getTimbre(), 50));
            } else {
                pstmt.setString(i++, StringUtilities.truncarPorNumeroCaracteres(entity.getFolio(), 20));
            }
            pstmt.setObject(i++, entity.getFecha());
            pstmt.setBigDecimal(i++, entity.getSubtotal());
            pstmt.setBigDecimal(i++, entity.getDescuento());
            pstmt.setBigDecimal(i++, entity.getTotal());
            // Any currency other than exactly "USD" (including null, empty or lowercase "usd") is
            // stored as MXN, and the entity itself is overwritten with that value.
            if (entity.getMoneda() == null || entity.getMoneda().isEmpty() || !entity.getMoneda().equals("USD")) {
                entity.setMoneda("MXN");
            }
            pstmt.setString(i++, entity.getMoneda());
            pstmt.setBigDecimal(i++, entity.getTotalImpuestosRetenidos());
            pstmt.setBigDecimal(i++, entity.getTotalImpuestosTrasladados());
            pstmt.setString(i++, entity.getUsuario());

            if (entity.getVencimiento() == null) {
                pstmt.setNull(i++, Types.NULL);
            } else {
                pstmt.setObject(i++, entity.getVencimiento());
            }

            pstmt.setInt(i++, entity.getEstatus());

            if (entity.getFechaRecepcion() == null) {
                pstmt.setNull(i++, Types.NULL);
            } else {
                pstmt.setObject(i++, entity.getFechaRecepcion());
            }
            pstmt.setString(i++, entity.getUsuarioRecepcion());

            if (entity.getFechaAceptacion() == null) {
                pstmt.setNull(i++, Types.NULL);
            } else {
                pstmt.setObject(i++, entity.getFechaAceptacion());
            }
            pstmt.setString(i++, entity.getUsuarioAceptacion());
            pstmt.setInt(i++, entity.getEsquema());
            pstmt.setInt(i++, entity.getIdMoneda());
            pstmt.setBigDecimal(i++, entity.getTipoCambio());
            if (entity.getIdRegistroProveedor() != null) {
                pstmt.setInt(i++, entity.getIdRegistroProveedor());
            } else {
                pstmt.setNull(i++, Types.NULL);
            }

            //TipoUsuario 
            pstmt.setInt(i++, entity.getTipoUsuario());

            //ID Cuenta de Pago
            if (entity.getIdCuentaPago() != null && entity.getIdCuentaPago() > 0) {
                pstmt.setInt(i++, entity.getIdCuentaPago());
            } else {
                pstmt.setNull(i++, Types.INTEGER);
            }

            // Saldo pendiente inicial igual al total
            pstmt.setBigDecimal(i++, entity.getTotal());
            
            if (entity.getFormaDePago() != null && !entity.getFormaDePago().isEmpty()) {
                pstmt.setString(i++, StringUtilities.truncarPorNumeroCaracteres(entity.getFormaDePago(), 5));
            }else{
                pstmt.setNull(i++, Types.VARCHAR);
            }
            
            logger.info(pstmt.toString());
            // executeUpdate returns the affected row count, normally 1, which becomes resultado.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();

            // A row count without a generated key is turned into an SQLException so the catch
            // below resets resultado to 0.
            if (rs.next()) {
                // The key is narrowed to int; a generated id above Integer.MAX_VALUE would wrap.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage() + " - " + (entity != null ? entity.toString() : null), e);

            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // Closing runs in reverse order of opening; a close failure overrides an earlier
            // successful result with resultado 0.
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
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS update(CfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int i = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblCfdProveedor SET IdProveedor=?, IdSucursal=?, Serie=?, Folio=?, Fecha=?, Subtotal=?, Descuento=?, ");
            strSQL.append("Total=?, Moneda=?, TotalImpuestosRetenidos=?, TotalImpuestosTrasladados=?, Usuario=?, vencimiento=?, Esquema=?, ");
            // Seventeen SET placeholders plus the WHERE id give eighteen binds, matched one for
            // one by the setters below in this order.
            strSQL.append("saldoPendiente=?, fechaPago=?, estatus=? WHERE IdCfd = ? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

            pstmt.setInt(i++, entity.getIdProveedor());
            pstmt.setInt(i++, entity.getIdSucursal());
            pstmt.setString(i++, entity.getSerie());
            pstmt.setString(i++, entity.getFolio());
            pstmt.setObject(i++, entity.getFecha());
            pstmt.setBigDecimal(i++, entity.getSubtotal());
            pstmt.setBigDecimal(i++, entity.getDescuento());
            pstmt.setBigDecimal(i++, entity.getTotal());
            pstmt.setString(i++, entity.getMoneda());
            pstmt.setBigDecimal(i++, entity.getTotalImpuestosRetenidos());
            pstmt.setBigDecimal(i++, entity.getTotalImpuestosTrasladados());
            pstmt.setString(i++, entity.getUsuario());

            if (entity.getVencimiento() != null) {
                pstmt.setObject(i++, entity.getVencimiento());
            } else {
                pstmt.setNull(i++, Types.NULL);
            }

            pstmt.setInt(i++, entity.getEsquema());

            // saldoPendiente is written as given; a null here clears the balance.
            pstmt.setBigDecimal(i++, entity.getSaldoPendiente());

            if (entity.getFechaPago() != null) {
                pstmt.setObject(i++, entity.getFechaPago());
            } else {
                pstmt.setNull(i++, Types.NULL);
            }

            pstmt.setInt(i++, entity.getEstatus());
            pstmt.setInt(i++, entity.getIdCfd());

            logger.info(pstmt.toString());
            // A result of 0 with UPDATE_OK_GENERIC means no row had that IdCfd, not an error.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e + (entity != null ? entity.toString() : null), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
}
