package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;
import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.CfdProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO for tblCfdProveedor. Each method opens its own connection from the session, runs one UPDATE
 * and reports the outcome in a ResultadoWS, never by throwing. Resultado 0 means either a failure
 * or that no row matched, so callers must read the message to tell them apart.
 */
public class CfdProveedorDAOImp extends AbstractDAO implements GenericBL<CfdProveedorTO>, CfdProveedorDAO {

    private static final Logger logger = LoggerFactory.getLogger(CfdProveedorDAOImp.class);

    /**
     * Metodo que actualiza {@link CfdProveedorTO} poliza
     *
     * @param entity {@link CfdProveedorTO}
     * @param session {@link DBSessionTO}
     * @return {@link ResultadoWS}
     */
    @Override
    public ResultadoWS updatePoliza(CfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblCfdProveedor SET poliza=? ");
            strSQL.append("WHERE IdCfd = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(parameterIndex++, entity.getPoliza());
            // The bind order must match the placeholders, poliza first and IdCfd second. A null
            // IdCfd throws on unboxing and lands in the NullPointerException branch.
            pstmt.setInt(parameterIndex++, entity.getIdCfd());

            logger.info(pstmt.toString());
            // Resultado is the number of rows changed. An IdCfd that does not exist gives 0
            // together with the success message.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // The statement is closed before its connection. A failure while closing replaces even
            // a successful result with 0 and the update error message.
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

    /**
     * Metodo que actualiza la moneda de un comprobante
     *
     * @param entity {@link CfdProveedorTO}
     * @param session {@link DBSessionTO}
     * @return {@link ResultadoWS}
     */
    public ResultadoWS updateMoneda(CfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblCfdProveedor SET idMoneda=? ");
            strSQL.append("WHERE IdCfd = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            // A null idMoneda cannot be bound with setInt. It fails on unboxing, so this method
            // cannot clear the currency.
            pstmt.setInt(parameterIndex++, entity.getIdMoneda());
            pstmt.setInt(parameterIndex++, entity.getIdCfd());

            logger.info(pstmt.toString());
            // A row count of 0 means no comprobante had this IdCfd.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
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

    /**
     * Método encargado de actualizar la fecha y usuario que aceptó el cfd
     *
     * @param entity {@link CfdProveedorTO}
     * @param session {@link DBSessionTO}
     * @return {@link ResultadoWS}
     */
    public ResultadoWS updateFechaAceptacion(CfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblCfdProveedor SET FechaAceptacion=?, UsuarioAceptacion=? ");
            strSQL.append("WHERE IdCfd = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            // The date is bound with setObject, so the driver picks the SQL type from the Java
            // type of the value.
            pstmt.setObject(parameterIndex++, entity.getFechaAceptacion());
            pstmt.setString(parameterIndex++, entity.getUsuarioAceptacion());
            // This is the last placeholder (index 3), so the counter is not advanced. Any new
            // column must be bound before this line, in the order of the SQL.
            pstmt.setInt(parameterIndex, entity.getIdCfd());

            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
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

    /**
     * Metodo que cancela un comprobante fiscal (Estatus = 3) registrando
     * la fecha y el usuario de la cancelacion
     *
     * @param entity {@link CfdProveedorTO}
     * @param session {@link DBSessionTO}
     * @return {@link ResultadoWS}
     */
    public ResultadoWS updateCfdCancelacion(CfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            // Estatus is always set to 3 with no check of the current status. Cancelling again
            // overwrites the previous cancellation date and user.
            strSQL.append("UPDATE tblCfdProveedor SET FechaCancelacion = ?, UsuarioCancelacion = ?, Estatus = 3  ");
            strSQL.append("WHERE IdCfd = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setObject(parameterIndex++, entity.getFechaCancelacion());
            pstmt.setString(parameterIndex++, entity.getUsuarioCancelacion());
            pstmt.setInt(parameterIndex++, entity.getIdCfd());

            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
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

    /**
     * Método encargado de actualizar la fecha de vencimiento
     * sumando los días de crédito a la fecha del cfd, solo en
     * los comprobantes del proveedor que aún no tienen vencimiento
     *
     * @param diasCredito Días de crédito del proveedor
     * @param idProveedor Proveedor del cfd
     * @param session {@link DBSessionTO}
     * @return {@link ResultadoWS}
     */
    public ResultadoWS updateFechaVencimiento(Integer diasCredito, Integer idProveedor, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            // Due date equals fecha plus diasCredito days. With diasCredito 30, a fecha 30 days
            // earlier than today gives a due date of today. Rows that already have a vencimiento
            // are left alone, so running this again or after a credit change does not move
            // existing due dates.
            strSQL.append("UPDATE tblCfdProveedor SET vencimiento = DATE_ADD(fecha, INTERVAL ? DAY) ");
            strSQL.append("WHERE IdProveedor = ? AND vencimiento IS NULL ");
            // The company id comes from the session, so only the caller's company rows change. A
            // null session throws NullPointerException here, before any connection opens, and is
            // reported with the null-pointer message.
            strSQL.append("AND idEmpresa= ").append(session.getIdEmpresa());

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            // A null diasCredito or idProveedor fails on unboxing here. The statement is then
            // closed without running, and resultado is 0.
            pstmt.setInt(parameterIndex++, diasCredito);
            pstmt.setInt(parameterIndex++, idProveedor);

            logger.info(pstmt.toString());
            // Resultado is the number of updated rows. It may be 0 when the provider has no
            // pending rows, which is not an error.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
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
