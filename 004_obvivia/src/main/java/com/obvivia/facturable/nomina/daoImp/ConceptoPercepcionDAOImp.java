/*
 * Reads and writes rows of tblConceptoPercepcion over JDBC, always limited to the company id
 * carried by the DBSessionTO. Each method opens its own connection through getConnection(session),
 * binds parameters in placeholder order, logs the statement, and closes what it opened in a
 * finally block. The two reads log a SQLException and return null instead of throwing. The three
 * writes report through a ResultadoWS: resultado holds the affected row count, or 0 on failure,
 * and mensaje holds a DaosBundle message. The only shared state is the static logger, so calls
 * need no particular order.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.ConceptoPercepcionTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConceptoPercepcionDAOImp extends AbstractDAO implements GenericDAO<ConceptoPercepcionTO> {
    /**
     * Entries from this class are logged under the PercepcionDAOImp category, not
     * ConceptoPercepcionDAOImp.
     */
    private final static Logger logger = LoggerFactory.getLogger(PercepcionDAOImp.class);

    @Override
    public ConceptoPercepcionTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ConceptoPercepcionTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdConceptoPercepcion, IdTipoPercepcion, idCuentaContable, Clave, Descripcion, idEmpresa ");
            strSQL.append("FROM tblConceptoPercepcion ");
            // The company condition means an id that belongs to another company gives null, just
            // as an unknown id does.
            strSQL.append("WHERE IdConceptoPercepcion = ? AND idEmpresa = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            pstmt.setInt(2, session.getIdEmpresa());
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                consulta = new ConceptoPercepcionTO();
                consulta.setIdConceptoPercepcion(rs.getInt("IdConceptoPercepcion"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdTipoPercepcion(rs.getInt("IdTipoPercepcion"));
                consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
                // JDBC matches column labels without regard to case, so "clave" reads the Clave
                // column.
                consulta.setClave(rs.getString("clave"));
                consulta.setDescripcion(rs.getString("Descripcion"));
            }

        } catch (SQLException e) {
            logger.error(e.getMessage());
        } finally {
            // Each resource is null-checked because the failure may have come before it was
            // created. They close in reverse order of opening.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }
        return consulta;
    }

    @Override
    public ArrayList<ConceptoPercepcionTO> getByEntity(ConceptoPercepcionTO entity, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ConceptoPercepcionTO consulta = null;
        ArrayList<ConceptoPercepcionTO> resultado = null;
        // The index is incremented after each bind, so the set calls must stay in the same order
        // as the placeholders below.
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT CONCAT(t.clave,' - ',t.descripcion) AS tipoPercepcion, c.IdConceptoPercepcion, c.IdTipoPercepcion, c.idCuentaContable, c.Clave, c.Descripcion, c.idEmpresa FROM tblConceptoPercepcion c ");
            // The LEFT JOIN keeps concepts whose type has no matching row. For those rows the type
            // columns in the label are null.
            strSQL.append("LEFT JOIN tblTipoPercepcion t ON t.idTipoPercepcion = c.idTipoPercepcion ");
            // The pattern "(?) IN (column, 0)" makes a filter optional. Binding 0 matches every
            // row, and any other value must equal the column. For example, concept id 0 with type
            // id 3 returns every concept of type 3 for the company.
            strSQL.append("WHERE (?) IN (c.IdConceptoPercepcion,0) ");
            strSQL.append("AND (?) IN (c.IdTipoPercepcion, 0) ");
            strSQL.append("AND c.Clave LIKE ? AND c.idEmpresa = ? ");
            // version is not qualified with an alias, and it follows the same rule: 0 turns the
            // filter off.
            strSQL.append("AND (?) IN (version,0) ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, entity.getIdConceptoPercepcion());
            pstmt.setInt(index++, entity.getIdTipoPercepcion());
            // Clave is matched as a substring. A clave of "P0" becomes "%P0%". A null or empty
            // clave becomes "%%", which matches every row whose Clave is not null.
            pstmt.setString(index++, "%"+((entity.getClave()!=null&&!entity.getClave().isEmpty())?entity.getClave():"")+"%");
            pstmt.setInt(index++, session.getIdEmpresa());
            pstmt.setInt(index++, entity.getVersion());
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // The list is created only after the query succeeds. A failed query therefore returns
            // null, while a query with no matches returns an empty list.
            resultado = new ArrayList<ConceptoPercepcionTO>();
            while (rs.next()) {
                consulta = new ConceptoPercepcionTO();
                consulta.setIdConceptoPercepcion(rs.getInt("IdConceptoPercepcion"));
                consulta.setIdEmpresa(rs.getInt("idEmpresa"));
                consulta.setIdTipoPercepcion(rs.getInt("IdTipoPercepcion"));
                consulta.setClave(rs.getString("Clave"));
                consulta.setDescripcion(rs.getString("Descripcion"));
                consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
                consulta.setTipoPercepcion(rs.getString("tipoPercepcion"));
                resultado.add(consulta);
            }

        } catch (SQLException e) {
            logger.error(e.getMessage());
        } finally {
        	try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }
        return resultado;
    }

    @Override
    public ResultadoWS insert(ConceptoPercepcionTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblConceptoPercepcion (IdTipoPercepcion, Clave, Descripcion, idCuentaContable, idEmpresa) VALUES (?,?,?,?,?) ");
            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is requested so that getGeneratedKeys below can return the new
            // id.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(parameterIndex++, entity.getIdTipoPercepcion());
            pstmt.setString(parameterIndex++, entity.getClave());
            pstmt.setString(parameterIndex++, entity.getDescripcion());
            // A null, zero or negative account id is stored as SQL NULL, so 0 means "no account".
            if(entity.getIdCuentaContable()!=null&&entity.getIdCuentaContable()>0) {
            	pstmt.setInt(parameterIndex++, entity.getIdCuentaContable());
            }else {
            	pstmt.setNull(parameterIndex++, Types.NULL);
            }
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            logger.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and narrowed to int for valor.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                // When no key comes back, this exception goes to the catch below. That catch sets
                // resultado to 0 and the insert error message, even though executeUpdate has
                // already run.
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                // If getConnection failed, pstmt and conn are still null. The resulting
                // NullPointerException is caught below, and the result is again set to 0 with the
                // error message.
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS update(ConceptoPercepcionTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblConceptoPercepcion SET ");
            strSQL.append(" IdTipoPercepcion=?, Clave=?, Descripcion=?, idCuentaContable=? ");
            strSQL.append("WHERE IdConceptoPercepcion = ? AND idEmpresa = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, entity.getIdTipoPercepcion());
            pstmt.setString(parameterIndex++, entity.getClave());
            pstmt.setString(parameterIndex++, entity.getDescripcion());
            // Uses the same account rule as insert: null, zero or negative is written as SQL NULL.
            if(entity.getIdCuentaContable()!=null&&entity.getIdCuentaContable()>0) {
            	pstmt.setInt(parameterIndex++, entity.getIdCuentaContable());
            }else {
            	pstmt.setNull(parameterIndex++, Types.NULL);
            }
            pstmt.setInt(parameterIndex++, entity.getIdConceptoPercepcion());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            logger.info(pstmt.toString());
            // An id with no row in this company updates nothing. resultado is then 0, but mensaje
            // is still the success message.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                // Closing a statement that was never created throws here. That replaces the result
                // with 0 and the update error message.
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS delete(ConceptoPercepcionTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("DELETE FROM tblConceptoPercepcion ");
            strSQL.append("WHERE IdConceptoPercepcion = ? AND idEmpresa = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, entity.getIdConceptoPercepcion());
            pstmt.setInt(parameterIndex++, session.getIdEmpresa());
            logger.info(pstmt.toString());
            // resultado is the number of rows removed. It is 0, with the success message, when the
            // id does not exist for this company.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } catch (Exception e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            try {
                // As in the other writes, a failure to close, including a null statement or
                // connection, sets the result to 0 with the delete error message.
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
}
