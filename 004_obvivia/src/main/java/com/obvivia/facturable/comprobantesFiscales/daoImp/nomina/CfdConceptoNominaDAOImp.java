/*
 * Reads and writes payroll concept rows in table tblCfdConceptoNomina for the generic DAO
 * contract: one row by id, a filtered list where a zero id matches anything, an insert that
 * reports the generated key, and an update by id. Delete does not touch the database. Each method
 * gets its own connection from getConnection(session) and closes it before returning, so calls
 * share no state but the logger and need no set order. The read methods log SQL failures and
 * return null. The write methods report through a ResultadoWS that holds the affected row count
 * and a bundle message, with a count of 0 on any failure.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.nomina;

import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.nomina.daoImp.DeduccionDAOImp;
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
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdConceptoNominaDAOImp extends AbstractDAO implements GenericDAO<CfdConceptoNominaTO>{
    private static final Logger logger = LoggerFactory.getLogger(DeduccionDAOImp.class);
        @Override
    public CfdConceptoNominaTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CfdConceptoNominaTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT IdCfdConcepto, IdComplemento, IdTipo, Tipo, clave, concepto, ImporteGravado, ImporteExento ");
            strSQL.append("FROM tblCfdConceptoNomina WHERE IdCfdConcepto = ?");
           

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(1, id);

            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();
            // IdCfdConcepto is compared for equality, so at most the first row returned is mapped
            // into the result.
            if (rs.next()) {
                consulta = new CfdConceptoNominaTO();
                consulta.setIdCfdConcepto(rs.getInt("IdCfdConcepto"));
                consulta.setIdComplemento(rs.getInt("IdComplemento"));
                consulta.setIdTipo(rs.getInt("IdTipo"));
                consulta.setTipo(rs.getString("Tipo"));
                consulta.setClave(rs.getString("clave"));
                // JDBC matches column labels without regard to case, so "Concepto" still reads the
                // lowercase concepto column selected above.
                consulta.setConcepto(rs.getString("Concepto"));
                consulta.setImporteGravado(rs.getBigDecimal("ImporteGravado"));
                consulta.setImporteExento(rs.getBigDecimal("ImporteExento"));
            }
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            // Closes the result set, then the statement, then the connection, in reverse order of
            // opening; the null checks cover a failure that happened before any of them was
            // opened.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return consulta;
    }

    @Override
    public ArrayList<CfdConceptoNominaTO> getByEntity(CfdConceptoNominaTO entity, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CfdConceptoNominaTO consulta = null;
        ArrayList<CfdConceptoNominaTO> resultado = null;

        int index = 1;

        try {
            StringBuilder strSQL = new StringBuilder();

            strSQL.append("SELECT IdCfdConcepto, IdComplemento, IdTipo, tipo, Clave, Concepto, ImporteGravado, ImporteExento FROM tblCfdConceptoNomina ");
            // For example, IdCfdConcepto=0, IdComplemento=5, IdTipo=0 gives "0 IN
            // (IdCfdConcepto,0)", which is always true, plus "5 IN (IdComplemento,0)". The query
            // therefore returns every concept of complement 5.
            strSQL.append("WHERE (?) IN (IdCfdConcepto,0) ");
            strSQL.append("AND (?) IN (IdComplemento,0) ");
            strSQL.append("AND (?) IN (IdTipo, 0) ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            // The binding order must follow the placeholder order above: concept id, then
            // complement id, then type id.
            pstmt.setInt(index++, entity.getIdCfdConcepto());
            pstmt.setInt(index++, entity.getIdComplemento());
            pstmt.setInt(index++, entity.getIdTipo());

            logger.info(pstmt.toString());

            rs = pstmt.executeQuery();
            // The list is created only after the query succeeds. No matching rows give an empty
            // list, while a failed query leaves the method returning null.
            resultado = new ArrayList<>();

            while (rs.next()) {
                consulta = new CfdConceptoNominaTO();
                consulta.setIdCfdConcepto(rs.getInt("IdCfdConcepto"));
                consulta.setIdComplemento(rs.getInt("IdComplemento"));
                consulta.setIdTipo(rs.getInt("IdTipo"));
                consulta.setTipo(rs.getString("tipo"));
                consulta.setClave(rs.getString("clave"));
                consulta.setConcepto(rs.getString("Concepto"));
                consulta.setImporteGravado(rs.getBigDecimal("ImporteGravado"));
                consulta.setImporteExento(rs.getBigDecimal("ImporteExento"));

                resultado.add(consulta);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return resultado;
    }
    
      @Override
    public ResultadoWS insert(CfdConceptoNominaTO entity, DBSessionTO session) {
        Connection conn = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSQL;
        int parameterIndex = 1;
        try {
            strSQL = new StringBuilder()
                    .append("INSERT INTO tblCfdConceptoNomina ")
                    .append("(IdComplemento, IdTipo, tipo, Clave, Concepto, ImporteGravado, ImporteExento) ")
                    .append("VALUES (?,?,?,?,?,?,?) ")
                    .toString();
            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is needed so that getGeneratedKeys below can return the new
            // IdCfdConcepto.
            pstmt = conn.prepareStatement(strSQL, Statement.RETURN_GENERATED_KEYS);
            
            pstmt.setInt(parameterIndex++, entity.getIdComplemento());
            pstmt.setInt(parameterIndex++, entity.getIdTipo());
            pstmt.setString(parameterIndex++, entity.getTipo());
            pstmt.setString(parameterIndex++, entity.getClave());
            pstmt.setString(parameterIndex++, entity.getConcepto());
            pstmt.setBigDecimal(parameterIndex++, entity.getImporteGravado());
            pstmt.setBigDecimal(parameterIndex++, entity.getImporteExento());

            logger.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and narrowed to int. This keeps its value only while
                // generated ids stay within int range.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                // If no key comes back, the thrown SQLException is caught just below. That handler
                // overwrites the row count with 0 and replaces the success message with the insert
                // error message.
                logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // pstmt and conn are closed without null checks. If getConnection or prepareStatement
            // failed, the close throws, and the catch below marks the result as a failed insert.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public com.obvivia.facturable.toolkit.to.ResultadoWS delete(CfdConceptoNominaTO entity, com.obvivia.facturable.toolkit.to.DBSessionTO session) throws NotSupportedOperation {
        return null;
    }

    @Override
    public ResultadoWS update(CfdConceptoNominaTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parameterIndex = 1;
        StringBuilder strSQL;

        try {
            strSQL = new StringBuilder();
            strSQL.append("UPDATE tblCfdConceptoNomina SET IdComplemento=?, IdTipo=?, Clave=?, Concepto=?, ImporteGravado=?, ImporteExento=? ");
            strSQL.append("WHERE IdCfdConcepto = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(parameterIndex++, entity.getIdComplemento());
            pstmt.setInt(parameterIndex++, entity.getIdTipo());
            pstmt.setString(parameterIndex++, entity.getClave());
            pstmt.setString(parameterIndex++, entity.getConcepto());
            pstmt.setBigDecimal(parameterIndex++, entity.getImporteGravado());
            pstmt.setBigDecimal(parameterIndex++, entity.getImporteExento());
            // The id is bound last because its placeholder sits in the WHERE clause after the six
            // SET placeholders. It goes to parameter index 7.
            pstmt.setInt(parameterIndex++, entity.getIdCfdConcepto());

            logger.info(pstmt.toString());

            // A count of 0 with the UPDATE_OK message means no row had that id. A failure also
            // sets 0 but carries the UPDATE_ERROR message.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            // As in insert, a connection or statement that was never opened makes close throw.
            // That records the update as failed even if the statement ran.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    
}
