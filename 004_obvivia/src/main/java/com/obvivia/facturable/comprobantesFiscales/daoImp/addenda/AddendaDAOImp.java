/*
 * Stores and reads addenda rows in the tblAddenda table over JDBC: insert with a generated key,
 * lookup by id, filtered search, listing of active rows, name/template update, and a flag-based
 * delete or reactivate. Every method opens its own connection through the inherited getConnection,
 * binds parameters with a running index in placeholder order, and closes the statement and
 * connection in finally. Write methods report through ResultadoWS, where resultado carries the
 * affected row count or 0 after a caught failure and mensaje comes from the bundle. Read methods
 * log SQL errors and return null or whatever list was built so far.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.addenda;

import com.obvivia.facturable.comprobantesFiscales.to.addenda.AddendaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddendaDAOImp extends FAdminAbstractDAO {

    private static final Logger logger = LoggerFactory.getLogger(AddendaDAOImp.class);

    /**
     * Inserts one addenda and puts its generated key into valor, so the caller learns the new id
     * without a second query.
     */
    public ResultadoWS insert(AddendaTO pojo) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO tblAddenda ");
            sql.append("(nombre, plantilla, activo) ");
            sql.append("VALUES (?,?,?) ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(parameterIndex++, pojo.getNombre());
            pstmt.setString(parameterIndex++, pojo.getPlantilla());
            // New rows are always stored active; the pojo's own activo value is ignored here.
            pstmt.setBoolean(parameterIndex++, true);
            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
            // The key is read as a long and narrowed to int before it goes into valor.
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                logger.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                // Throwing here sends control to the SQLException handler below, which resets
                // resultado to 0 and sets the insert error message, even though executeUpdate has
                // already run.
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException ex) {
            logger.error(ex.getMessage() + " - " + pstmt, ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException ex) {
            logger.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                conn.close();
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Returns the matching addenda, or null when no row matches or the query fails. The id is
     * unboxed when it is bound, so it must not be null.
     */
    public AddendaTO getById(Integer id) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        AddendaTO consulta = null;
        int parameterIndex = 1;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idAddenda, nombre, plantilla, activo ");
            sql.append("FROM tblAddenda WHERE idAddenda = ? ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(parameterIndex++, id);
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Only the first row is read, so a single object is built at most.
            if (rs.next()) {
                consulta = new AddendaTO();
                consulta.setIdAdenda(rs.getInt("idAddenda"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setPlantilla(rs.getString("plantilla"));
                consulta.setActivo(rs.getBoolean("activo"));
            }
        } catch (SQLException ex) {
            logger.error(ex.getMessage() + " - " + pstmt, ex);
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
            } catch (SQLException ex) {
                logger.error(ex.getMessage());
            }
        }
        return consulta;
    }

    /**
     * Searches active addendas, where each field of the pojo acts as an optional filter. An empty
     * pojo lists all active rows, ordered by id.
     */
    public ArrayList<AddendaTO> getByEntity(AddendaTO pojo) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        AddendaTO consulta = null;
        ArrayList<AddendaTO> resultado = new ArrayList<>();
        int index = 1;
        try {
            StringBuilder sql = new StringBuilder();
            // The labels passed to getString below differ in case from these names, which works
            // because JDBC matches column labels case-insensitively.
            sql.append("SELECT idAddenda, Nombre, Plantilla, activo ");
            sql.append("FROM tblAddenda ");
            // an id of 0 matches every addenda
            sql.append("WHERE (?) IN (idAddenda,0) AND nombre like ? AND plantilla like ? ");

            sql.append(" and activo=1 ");
            sql.append(" ORDER BY idAddenda ");

            conn = this.getConnection();
            pstmt = conn.prepareStatement(sql.toString());
            // A null or non-positive id is bound as 0, which turns the id test off. For example,
            // id 7 gives (7) IN (idAddenda, 0), which holds only for row 7, while id -3 becomes 0
            // and holds for every row.
            pstmt.setInt(index++, pojo.getIdAdenda() != null && pojo.getIdAdenda() > 0 ? pojo.getIdAdenda() : 0);
            // A given name is wrapped as %name% for a substring match, so "fac" finds "Factura".
            // Null or empty becomes "%%", which matches any non-null name, but under SQL rules
            // rows whose nombre is NULL still drop out.
            pstmt.setString(index++, pojo.getNombre() != null && !pojo.getNombre().isEmpty() ? "%" + pojo.getNombre() + "%" : "%%");
            // Same rule as the name filter, applied to the template text.
            pstmt.setString(index++, pojo.getPlantilla() != null && !pojo.getPlantilla().isEmpty() ? "%" + pojo.getPlantilla() + "%" : "%%");
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Each row becomes a new object in the list. If a SQLException is thrown mid-loop, the
            // rows already added are still returned.
            while (rs.next()) {
                consulta = new AddendaTO();
                consulta.setIdAdenda(rs.getInt("idAddenda"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setPlantilla(rs.getString("plantilla"));
                consulta.setActivo(rs.getBoolean("activo"));
                resultado.add(consulta);
            }
        } catch (SQLException ex) {
            logger.error(ex.getMessage() + " - " + pstmt, ex);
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
            } catch (SQLException ex) {
                logger.error(ex.getMessage());
            }
        }
        return resultado;
    }

    /**
     * Lists every active addenda ordered by id, with no filters and no parameters to bind.
     */
    public ArrayList<AddendaTO> getAddendasAdmin() {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        AddendaTO consulta = null;
        ArrayList<AddendaTO> resultado = new ArrayList<>();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT idAddenda, Nombre, Plantilla, activo ");
            sql.append("FROM tbladdenda ");
            sql.append("WHERE activo = 1 ");
            sql.append("ORDER BY idAddenda ");

            conn = this.getConnection();
            pstmt = conn.prepareStatement(sql.toString());
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Rows are mapped the same way as in getByEntity, so both methods return objects of
            // the same shape.
            while (rs.next()) {
                consulta = new AddendaTO();
                consulta.setIdAdenda(rs.getInt("idAddenda"));
                consulta.setNombre(rs.getString("nombre"));
                consulta.setPlantilla(rs.getString("plantilla"));
                consulta.setActivo(rs.getBoolean("activo"));
                resultado.add(consulta);
            }
        } catch (SQLException ex) {
            logger.error(ex.getMessage() + " - " + pstmt, ex);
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
            } catch (SQLException ex) {
                logger.error(ex.getMessage());
            }
        }
        return resultado;
    }

    /**
     * Rewrites only nombre and plantilla for one id; activo is left untouched, and delete is the
     * method that changes it.
     */
    public ResultadoWS update(AddendaTO pojo) {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        int parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblAddenda SET ");
            sql.append("nombre=?, plantilla=? ");
            sql.append("WHERE idAddenda=? ");
            conn = getConnection();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setString(parameterIndex++, pojo.getNombre());
            pstmt.setString(parameterIndex++, pojo.getPlantilla());
            pstmt.setInt(parameterIndex++, pojo.getIdAdenda());
            logger.info(pstmt.toString());
            // This is the affected row count, so an id with no row gives 0 together with the
            // success message. Only the message tells a miss apart from a caught failure.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException ex) {
            logger.error(ex.getMessage() + " - " + pstmt, ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                conn.close();
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Soft-deletes or reactivates a row by writing the pojo's activo flag; the row itself is never
     * removed. False hides the row from getByEntity and getAddendasAdmin, and true brings it back.
     */
    public ResultadoWS delete(AddendaTO pojo) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // valor is preset to 0 because this statement produces no key.
        resultadoWS.setValor(0);
        int parameterIndex = 1;

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE tblAddenda SET activo=? WHERE idAddenda=? ");
            conn = this.getConnection();
            pstmt = conn.prepareStatement(sql.toString());
            // getActivo is unboxed here, so a null flag throws a NullPointerException. Only
            // SQLException is caught in this method, so that exception propagates after finally
            // runs.
            pstmt.setBoolean(parameterIndex++, pojo.getActivo());
            pstmt.setInt(parameterIndex++, pojo.getIdAdenda());
            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            // The message follows the flag that was just written: the delete text when the row was
            // deactivated, the update text when it was reactivated.
            if (!pojo.getActivo()) {
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
            } else {
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ACTUALIZAR));
            }
        } catch (SQLException ex) {
            logger.error(ex.getMessage() + " - " + pstmt, ex);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException ex) {
                logger.error(ex.getMessage(), ex);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }
        return resultadoWS;
    }

}
