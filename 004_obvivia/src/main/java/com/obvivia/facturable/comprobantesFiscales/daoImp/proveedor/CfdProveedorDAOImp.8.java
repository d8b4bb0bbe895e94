package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.CfdProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdProveedorDAOImp extends AbstractDAO  implements GenericBL<CfdProveedorTO>, CfdProveedorDAO
{
    private static final Logger logger = LoggerFactory.getLogger(CfdProveedorDAOImp.class);

    public ResultadoWS updateFechaVencimiento(Integer idCfdProveedor, LocalDate vencimiento, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer contador = 1;
        try {
            strSQL = new StringBuilder();
            strSQL.append("UPDATE tblCfdProveedor SET vencimiento = ? WHERE idCfd = ? ");
            // The company id is appended to the SQL text, not bound, so only rows of the session's
            // company are updated. An update with a matching idCfd from another company changes 0
            // rows and still reports the generic OK message.
            strSQL.append("AND idEmpresa= ").append(session.getIdEmpresa());
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);

            pstmt.setObject(contador++,vencimiento);
            pstmt.setInt(contador++,idCfdProveedor);
            
            logger.info(pstmt.toString());
            // The number of rows changed becomes the result. A result of 0 can mean no matching
            // row or a failure, and the message is the only way to tell them apart.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException sqe) {
            logger.error(sqe.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), sqe);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException npe) {
            logger.error(npe.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close(); // Cierro el PreparedStatement
                }
                if (conn != null) {
                    conn.close() ; // Cierro la conexion.
                }
            } catch(Exception e) {
                logger.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
    
    
    public ResultadoWS updateEstatus(EstatusCfdProveedor estatus, Integer idCfd, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer contador = 1;
        try {
            strSQL = new StringBuilder();
            // Unlike updateFechaVencimiento, this update has no idEmpresa condition, so it changes
            // the row with this IdCfd in whatever company it belongs to.
            strSQL.append("UPDATE tblCfdProveedor SET Estatus = ? WHERE IdCfd = ? ");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);

            pstmt.setInt(contador++,estatus.getEstatus());
            pstmt.setInt(contador++,idCfd);
            
            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException sqe) {
            logger.error(sqe.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), sqe);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException npe) {
            logger.error(npe.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close(); // Cierro el PreparedStatement
                }
                if (conn != null) {
                    conn.close() ; // Cierro la conexion.
                }
            } catch(Exception e) {
                logger.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * No se puede eliminar el CFD fisicamente
     */
    @Override
    public ResultadoWS delete(CfdProveedorTO entity, DBSessionTO session) {
        // A physical delete is never run. The CFD_NO_DELETE message and a value of 0 are always
        // returned, so callers cannot tell this case from a delete that affected nothing.
        ResultadoWS resultado = new ResultadoWS();
        
        resultado.setMensaje(Bundle.get(DaosBundle.CFD_NO_DELETE));
        resultado.setValor(0);
        
        return resultado;
    }

    @Override
    public ArrayList<CfdProveedorTO> getByEntity(CfdProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        CfdProveedorTO consulta = null;
        
        ArrayList<CfdProveedorTO> resultado = null;
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT IdCfd, IdProveedor, IdSucursal, idEmpresa, IdTipoComprobante, Serie, Folio, Fecha, Subtotal, Descuento, ");
            strSQL.append("Total, Moneda, TotalImpuestosRetenidos, TotalImpuestosTrasladados, usuario, vencimiento, esquema, ");
            strSQL.append("Estatus, FechaRecepcion, UsuarioRecepcion, FechaAceptacion, UsuarioAceptacion, FechaCancelacion, UsuarioCancelacion, idRegistroProveedor, idMoneda, idCuentaPago, estatus, saldoPendiente, fechaPago ");
            strSQL.append("FROM tblCfdProveedor ");
            // Each "(?) IN (column,0)" test turns a filter off when 0 is bound: idCfd 0 matches
            // every CFD of the company, and tipoUsuario 0 matches every user type. A null id or
            // one of zero or less is bound as 0, so it means "no filter", not "no match".
            strSQL.append("WHERE (?) IN (idCfd,0) AND (?) IN (tipoUsuario,0) ");
            strSQL.append("AND idEmpresa=").append(session.getIdEmpresa());
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, (entity.getIdCfd() != null && entity.getIdCfd() > 0 ? entity.getIdCfd() : 0));
            pstmt.setInt(2, (entity.getTipoUsuario() != null && entity.getTipoUsuario()>0) ? entity.getTipoUsuario() : 0);
            
            logger.info(pstmt.toString());
            
            rs = pstmt.executeQuery();
            // The list is created only when the query returns at least one row, so an empty
            // result, or a failed query, makes this method return null rather than an empty list.
            // Callers must check for null.
            if (rs.isBeforeFirst()){
                resultado = new ArrayList<>();
            }
            while (rs.next()) {
                consulta = new CfdProveedorTO();
                consulta.setIdCfd(rs.getInt("IdCfd"));
                consulta.setIdProveedor(rs.getInt("IdProveedor"));
                consulta.setIdSucursal(rs.getInt("IdSucursal"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdTipoComprobante(rs.getInt("IdTipoComprobante"));
                consulta.setSerie(rs.getString("Serie"));
                consulta.setFolio(rs.getString("Folio"));
                consulta.setFecha(rs.getObject("Fecha",LocalDateTime.class));
                consulta.setSubtotal(rs.getBigDecimal("Subtotal"));
                consulta.setDescuento(rs.getBigDecimal("Descuento"));
                consulta.setTotal(rs.getBigDecimal("Total"));
                consulta.setMoneda(rs.getString("Moneda"));
                consulta.setTotalImpuestosRetenidos(rs.getBigDecimal("TotalImpuestosRetenidos"));
                consulta.setTotalImpuestosTrasladados(rs.getBigDecimal("TotalImpuestosTrasladados"));
                consulta.setUsuario(rs.getString("Usuario"));
                consulta.setVencimiento(rs.getObject("vencimiento",LocalDate.class));
                consulta.setFechaRecepcion(rs.getObject("FechaRecepcion", LocalDateTime.class));
                consulta.setUsuarioRecepcion(rs.getString("UsuarioRecepcion"));
                consulta.setFechaAceptacion(rs.getObject("FechaAceptacion", LocalDateTime.class));
                consulta.setUsuarioAceptacion(rs.getString("UsuarioAceptacion"));
                consulta.setFechaCancelacion(rs.getObject("FechaCancelacion", LocalDateTime.class));
                consulta.setUsuarioCancelacion(rs.getString("UsuarioCancelacion"));
                consulta.setIdRegistroProveedor(rs.getInt("idRegistroProveedor"));
                consulta.setIdMoneda(rs.getInt("idMoneda"));
                consulta.setIdCuentaPago(rs.getInt("idCuentaPago"));
                consulta.setEstatus(rs.getInt("estatus"));
                consulta.setSaldoPendiente(rs.getBigDecimal("saldoPendiente"));
                consulta.setFechaPago(rs.getObject("fechaPago",LocalDate.class));
                consulta.setEsquema(rs.getInt("esquema"));
                // Only the first "estatus" column is read here. The select list names Estatus
                // twice, and lookup by label is case-insensitive in JDBC. Columns such as Moneda
                // are read as text, while idMoneda is read as an integer.
                resultado.add(consulta);
            } //Fin del While
        } catch (SQLException sqe) {
            logger.error(sqe.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), sqe);
        } finally {
            try{
                if (rs != null) {
                    rs.close(); // Cierro el ResultSet
                }
                if (pstmt != null) {
                    pstmt.close(); // Cierro el PreparedStatement
                }
                if (conn != null) {
                    conn.close() ; // Cierro la conexion.
                }
            } catch (SQLException sqe){
                logger.error(sqe.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), sqe);
            }
        }
        return resultado;
    }

    @Override
    public Integer count(DBSessionTO session) {
        Integer result = 0;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        
        try {
            strSQL = new StringBuilder();
            // This counts every row in the table, with no idEmpresa filter, unlike getByEntity.
            strSQL.append("SELECT COUNT(idCfd) FROM tblcfdproveedor");
            
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            
            rs = pstmt.executeQuery();
            // COUNT always yields exactly one row, so the result of next() is not checked.
            rs.next();
            logger.info(pstmt.toString());
            result = rs.getInt(1);
        } catch (SQLException sqe){
            // If getConnection fails, pstmt is still null, and this log call throws
            // NullPointerException from inside the catch block.
            logger.error(sqe.getMessage()+" - "+pstmt.toString(), sqe);

            result = 0;
        } finally {
            try{
                if (rs != null) {
                    rs.close(); // Cierro el ResultSet
                }
                if (pstmt != null) {
                    pstmt.close(); // Cierro el PreparedStatement
                }
                if (conn != null) {
                    conn.close() ; // Cierro la conexion.
                }
            } catch (SQLException sqe){
                logger.error(sqe.getMessage()+" - "+pstmt.toString(), sqe);
                // A return inside finally overrides the value computed in try. A failed close
                // reports 0 even when the count succeeded.
                return 0;
            } 
        }
        
        return result;
    }

    @Override
    public LocalDateTime getFechaCfdMasNuevaByIdProveedor(Integer idProveedor, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        LocalDateTime resultado = null;

        try {
            strSQL = new StringBuilder();
            // The ORDER BY with LIMIT 1 returns only the newest fecha for the supplier. idCfd is
            // selected but never read. A supplier with no CFDs leaves the result null.
            strSQL.append("SELECT idCfd, fecha FROM tblcfdproveedor WHERE idProveedor = ? ORDER BY fecha DESC LIMIT 1 ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1,idProveedor);

            rs = pstmt.executeQuery();
            logger.info(pstmt.toString());
            if (rs.next()){
                resultado = rs.getObject("fecha", LocalDateTime.class);
            }


        } catch (SQLException sqe) {
            // This log call also dereferences pstmt without a null check, so a connection failure
            // ends in NullPointerException instead of a null return.
            logger.error(sqe.getMessage() + " - " + pstmt.toString(), sqe);

            resultado = null;
        } finally {
            try {
                if (rs != null) {
                    rs.close(); // Cierro el ResultSet
                }
                if (pstmt != null) {
                    pstmt.close(); // Cierro el PreparedStatement
                }
                if (conn != null) {
                    conn.close(); // Cierro la conexion.
                }
            } catch (SQLException sqe) {
                logger.error(sqe.getMessage() + " - " + pstmt.toString(), sqe);
                // As in count, a failure while closing returns null even when a date was already
                // read.
                return null;
            }
        }
        return resultado;
    }

}
