/*
 * Data access for the table that links a supplier and a tax to two accounting account ids (A and
 * AP), keyed by the supplier-and-tax pair. Each method opens its own connection with
 * getConnection(session), binds its parameters, logs the statement, executes it and closes the
 * result set, statement and connection in a finally block. Only getById throws; SQL failures
 * elsewhere are logged and reported through the return value, either a list holding whatever rows
 * were read or a ResultadoWS carrying a count and a bundle message. The supplier listing joins the
 * company's tax catalog, so it also shows taxes the supplier has no row for.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ConfigImpuestoProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ConfigImpuestoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ConfigImpuestoProveedorVO;
import com.obvivia.facturable.resouceBundle.Bundle;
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
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigImpuestoProveedorDAOImp extends AbstractDAO implements ConfigImpuestoProveedorDAO {
    /**
     * Statements are logged at info level before they run, and errors are logged with the
     * statement text when one was prepared.
     */
    private static final Logger log = LoggerFactory.getLogger(ConfigImpuestoProveedorDAOImp.class);

    @Override
    public ConfigImpuestoProveedorTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
        // Lookup by a single id is refused every time, since rows are identified by the
        // supplier-and-tax pair rather than one key.
        throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_GET_BY_ID));
    }
    
    /**
     * Returns one entry per tax of the session's company, with the supplier's accounts attached
     * where a configuration row exists and blank otherwise.
     */
    @Override
    public ArrayList<ConfigImpuestoProveedorVO> getImpuestosProveedorByIdProveedor(Integer idProveedor, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        ConfigImpuestoProveedorVO consulta = null;
        ArrayList<ConfigImpuestoProveedorVO> resultado = new ArrayList<ConfigImpuestoProveedorVO>();
        // Placeholder positions are counted from 1, as JDBC requires.
        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT c.idProveedor, i.idImpuesto, i.idTipoImpuesto, i.impuesto, i.tasa, i.descripcion, c.idCuentaContableA, c.idCuentaContableAP,  ");
            sql.append("cca.nombre, cca.noCuenta, ccap.nombre, ccap.noCuenta "); 
            sql.append("FROM tblimpuesto i ");
            // The supplier filter sits inside the derived table so that the left join still keeps
            // taxes with no row for this supplier; moving it to the outer WHERE would drop those
            // taxes from the list.
            sql.append("LEFT JOIN (SELECT idImpuesto, idProveedor, idCuentaContableA, idCuentaContableAP FROM tblconfigimpuestoproveedor WHERE idProveedor=? )");
            sql.append("AS c ON c.IdImpuesto=i.idImpuesto ");
            sql.append("LEFT JOIN tblcuentacontable cca ON cca.idCuenta = c.idCuentaContableA ");
            sql.append("LEFT JOIN tblcuentacontable ccap ON ccap.idCuenta = c.idCuentaContableAP ");
            // Limits the catalog to taxes of the company carried by the session.
            sql.append("WHERE i.idEmpresa=").append(session.getIdEmpresa());
            // Groups the entries by tax type, then by description within each type.
            sql.append(" ORDER BY i.idTipoImpuesto,i.descripcion ");
          
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Binds the only placeholder, the supplier id inside the derived table.
            pstmt.setInt(index++, idProveedor);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            while (rs.next()) {
                consulta = new ConfigImpuestoProveedorVO();
                // For a tax with no configuration row the joined columns are SQL NULL; getInt
                // turns them into 0 and getString into null, so idProveedor and both account ids
                // read as 0.
                consulta.setIdProveedor(rs.getInt("c.idProveedor"));
                consulta.setIdImpuesto(rs.getInt("i.idImpuesto"));
                consulta.setIdTipoImpuesto(rs.getInt("i.idTipoImpuesto"));
                consulta.setNombreCortoImpuesto(rs.getString("i.impuesto"));
                consulta.setTasa(rs.getBigDecimal("i.tasa"));
                consulta.setNombreImpuesto(rs.getString("i.descripcion"));
                consulta.setIdCuentaContableA(rs.getInt("c.idCuentaContableA"));
                consulta.setIdCuentaContableAP(rs.getInt("c.idCuentaContableAP"));
                consulta.setNombreCuentaContableA(rs.getString("cca.nombre"));
                consulta.setNoCuentaCuentaContableA(rs.getString("cca.noCuenta"));
                consulta.setNombreCuentaContableAP(rs.getString("ccap.nombre"));
                consulta.setNoCuentaCuentaContableAP(rs.getString("ccap.noCuenta"));
                // A tax is already configured for the supplier when the left join found a row
                consulta.setExistente((consulta.getIdProveedor()!=null) && (consulta.getIdProveedor() > 0));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            // Resources are closed in the reverse order of opening, each only if it was created.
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
     * Searches configuration rows by supplier, by tax, by both or by neither, depending on which
     * ids the entity carries.
     */
    @Override
    public ArrayList<ConfigImpuestoProveedorTO> getByEntity(ConfigImpuestoProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        ConfigImpuestoProveedorTO consulta = null;
        ArrayList<ConfigImpuestoProveedorTO> resultado = new ArrayList<ConfigImpuestoProveedorTO>();
        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT c.idProveedor, c.idImpuesto, c.idCuentaContableA, c.idCuentaContableAP ");
            sql.append("FROM tblconfigimpuestoproveedor c ");
            // A parameter of 0 matches any value
            sql.append("WHERE (?) IN (c.idProveedor,0) AND (?) IN (c.idImpuesto,0) ");
          
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // A null id is bound as 0. For example, supplier 5 with a null tax binds 5 and 0, so
            // the query returns every tax row of supplier 5; with both ids null it returns all
            // rows.
            pstmt.setInt(index++, ((entity.getIdProveedor() != null) ? entity.getIdProveedor() : 0) );
            pstmt.setInt(index++, ((entity.getIdImpuesto() != null) ? entity.getIdImpuesto() : 0) );
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            while (rs.next()) {
                consulta = new ConfigImpuestoProveedorTO();
                consulta.setIdProveedor(rs.getInt("c.idProveedor"));
                consulta.setIdImpuesto(rs.getInt("c.idImpuesto"));
                // Account columns stored as NULL come back as 0 through getInt.
                consulta.setIdCuentaContableA(rs.getInt("c.idCuentaContableA"));
                consulta.setIdCuentaContableAP(rs.getInt("c.idCuentaContableAP"));

                resultado.add(consulta);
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
     * Adds one configuration row for the entity's supplier-and-tax pair with its two account ids.
     */
    @Override
    public ResultadoWS insert(ConfigImpuestoProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ResultadoWS resultado = new ResultadoWS();

        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblconfigimpuestoproveedor (idProveedor, idImpuesto, idCuentaContableA, idCuentaContableAP) ");
            strSQL.append("VALUES (?,?,?,?) ");
            
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

            // Both key ids are unboxed here, so a null supplier or tax id raises a
            // NullPointerException that the second catch turns into the null-pointer message.
            pstmt.setInt(index++, entity.getIdProveedor());
            pstmt.setInt(index++, entity.getIdImpuesto());
            // An account id that is null, zero or negative is stored as SQL NULL; for example
            // idCuentaContableA = 0 writes NULL in that column.
            if ( (entity.getIdCuentaContableA() != null) && (entity.getIdCuentaContableA() > 0)) {
                pstmt.setInt(index++, entity.getIdCuentaContableA());
            } else {
                pstmt.setNull(index++, java.sql.Types.INTEGER);
            }
            
            if ((entity.getIdCuentaContableAP() != null) && (entity.getIdCuentaContableAP() > 0)) {
                pstmt.setInt(index++, entity.getIdCuentaContableAP());
            } else {
                pstmt.setNull(index++, java.sql.Types.INTEGER);
            }

            log.info(pstmt.toString());
            // The result holds the affected row count, 1 when the row was inserted.
            resultado.setResultado(pstmt.executeUpdate());
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e + "ConfigImpuestoProveedorTO: " + ((entity != null) ? entity.toString() : null) , e);
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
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
                resultado.setResultado(0);
                resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultado;
    }

    /**
     * Replaces both account ids of the row matching the entity's supplier and tax.
     */
    @Override
    public ResultadoWS update(ConfigImpuestoProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblconfigimpuestoproveedor SET idCuentaContableA=?, idCuentaContableAP=? ");
            // When no row has this pair, executeUpdate returns 0 while the message is still the
            // success one, so callers must check the count.
            sql.append("WHERE idProveedor=? AND idImpuesto=? ");
                    
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            // Account parameters come first, matching the SET clause; null, zero or negative ids
            // are written as SQL NULL.
            if ((entity.getIdCuentaContableA() != null) && (entity.getIdCuentaContableA() > 0)) {
                pstmt.setInt(parameterIndex++, entity.getIdCuentaContableA());
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
            }
            if ((entity.getIdCuentaContableAP() != null) && (entity.getIdCuentaContableAP() > 0)) {
                pstmt.setInt(parameterIndex++, entity.getIdCuentaContableAP());
            } else {
                pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
            }
            // The key parameters follow in the WHERE order, supplier then tax; a null id fails on
            // unboxing and lands in the generic catch.
            pstmt.setInt(parameterIndex++, entity.getIdProveedor());
            pstmt.setInt(parameterIndex++, entity.getIdImpuesto());
            
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            // An exception while closing replaces whatever outcome was recorded with count 0 and
            // the error message.
            try {
                pstmt.close();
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
     * Removes the single row for the entity's supplier-and-tax pair.
     */
    @Override
    public ResultadoWS delete(ConfigImpuestoProveedorTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultado = new ResultadoWS();

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("DELETE FROM tblconfigimpuestoproveedor WHERE idProveedor=? AND idImpuesto=?");
            
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // Positions are fixed: supplier id first, tax id second, as in the WHERE clause.
            pstmt.setInt(1, entity.getIdProveedor());
            pstmt.setInt(2, entity.getIdImpuesto());

            log.info(pstmt.toString());
            // A pair with no row deletes nothing, giving count 0 alongside the success message.
            resultado.setResultado(pstmt.executeUpdate());
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultado.setResultado(0);
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } catch (Exception e) {
            log.error(e.getMessage());
            resultado.setResultado(0);
            resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            // Any exception during closing sets count 0 and the delete error message, even when
            // the row was already removed.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultado.setResultado(0);
                resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultado;

    }
}
