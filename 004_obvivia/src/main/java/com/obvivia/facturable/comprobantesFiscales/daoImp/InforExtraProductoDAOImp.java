/*
 * Data access for the InfoExtraProducto table, which holds per-product parameter/value pairs with
 * a value type and a capture type. The two single-row lookups build SQL and hand a parameter
 * binder and a row mapper to the inherited get helper. The list and map reads and the insert,
 * update and delete manage their own connection, statement and result set and close them in
 * finally blocks. Reads report SQL failures only through the log and return null; writes report
 * them in the returned ResultadoWS as a count of 0 and an error message.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.InfoExtraProductoDAO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraProductoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements InfoExtraProductoDAO on top of AbstractDAO, which supplies getConnection and get.
 * Every method takes its connection from the DBSessionTO it is given.
 */
public class InforExtraProductoDAOImp extends AbstractDAO implements InfoExtraProductoDAO {

    /**
     * Logs each prepared statement before it runs and logs every caught SQL error together with
     * the statement text.
     */
    private Logger log = LoggerFactory.getLogger(InforExtraProductoDAOImp.class);

    @Override
    public InfoExtraProductoTO getByIdAndParametro(Integer idProducto, String parametro, DBSessionTO session) {
        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT idProducto, parametro, valor, idTipoValor, idTipoCaptura FROM InfoExtraProducto ");
        // "(?) IN (idProducto, 0)" matches rows whose idProducto equals the argument, or every row
        // when the argument is 0. The LIKE pattern is a substring match: "iva" matches "tasaIva"
        // only if the column's collation ignores case.
        strSQL.append("WHERE (?) IN (idProducto, 0) and parametro like ? ");

        // The first lambda binds the two placeholders and the second maps the current row to a
        // transfer object. How many rows get consumes is decided by AbstractDAO.
        return get(strSQL.toString(), getConnection(session),
                pstmt -> {
                    pstmt.setInt(1, idProducto);
                    // Concatenating a char with a String builds a String, so "iva" becomes
                    // "%iva%". A null parametro becomes the pattern "%null%".
                    pstmt.setString(2, '%' + parametro + '%');                    
                },
                rs -> {
                    try {
                        InfoExtraProductoTO resultado = new InfoExtraProductoTO();
                        resultado.setIdProducto(rs.getInt("idProducto"));
                        resultado.setParametro(rs.getString("parametro"));
                        resultado.setValor(rs.getString("valor"));
                        resultado.setIdTipoValor(rs.getInt("idTipoValor"));
                        resultado.setIdTipoCaptura(rs.getInt("idTipoCaptura"));
                        return resultado;
                    } catch (Throwable e) {
                        // The mapper catches Throwable and passes it to rethrow, so a checked
                        // SQLException from the getters leaves the lambda unchanged instead of
                        // being wrapped.
                        throw rethrow(e);
                    }
                });
    }    

    /**
     * Given a product id, returns extra info stored under that product's parent. The join matches
     * ie.idproducto to p.idProductoPadre, and the argument filters on the child's p.idProducto.
     * With 0, the filter accepts every product that has a parent.
     */
    public InfoExtraProductoTO getByIdPadreAndParametro(Integer idProductoPadre, String parametro, DBSessionTO session) {

        StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT ie.idProducto, parametro, valor, idTipoValor, idTipoCaptura ");
        strSQL.append("FROM tblproducto p,InfoExtraProducto ie ");
        strSQL.append("WHERE ie.idproducto=p.idProductoPadre AND (?) IN (p.idProducto, 0) and parametro like ? ");

        return get(strSQL.toString(), getConnection(session),
                pstmt -> {
                    pstmt.setInt(1, idProductoPadre);
                    pstmt.setString(2, '%' + parametro + '%');                    
                },
                rs -> {
                    try {
                        InfoExtraProductoTO resultado = new InfoExtraProductoTO();
                        // ie.idProducto is the parent's id, so the returned object carries the
                        // parent's id rather than the argument.
                        resultado.setIdProducto(rs.getInt("idProducto"));
                        resultado.setParametro(rs.getString("parametro"));
                        resultado.setValor(rs.getString("valor"));
                        resultado.setIdTipoValor(rs.getInt("idTipoValor"));
                        resultado.setIdTipoCaptura(rs.getInt("idTipoCaptura"));
                        return resultado;
                    } catch (Throwable e) {
                        throw rethrow(e);
                    }
                });
    }

    @Override
    public ArrayList<InfoExtraProductoTO> getByEntity(InfoExtraProductoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        InfoExtraProductoTO consulta = null;
        ArrayList<InfoExtraProductoTO> resultado = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idProducto, parametro, valor, idTipoValor, idTipoCaptura FROM InfoExtraProducto ");
            strSQL.append("WHERE (?) IN (idProducto, 0) and parametro like ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // entity.getIdProducto() is unboxed here, so the entity must carry a product id.
            pstmt.setInt(1, entity.getIdProducto());
            // A null parametro turns into "%%", which keeps every row with a non-null parametro
            // for the product, or for all products when the id is 0.
            pstmt.setString(2, entity.getParametro() != null ? '%' + entity.getParametro() + '%' : "%%");
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();
            // isBeforeFirst is true only when the result has at least one row, so the list is
            // created only then. That is why a query with no matches yields null.
            if ( rs.isBeforeFirst() )
                resultado = new ArrayList<InfoExtraProductoTO>();
            while (rs.next()) {
                consulta = new InfoExtraProductoTO();
                consulta.setIdProducto(rs.getInt("idProducto"));
                consulta.setParametro(rs.getString("parametro"));
                consulta.setValor(rs.getString("valor"));
                consulta.setIdTipoValor(rs.getInt("idTipoValor"));
                consulta.setIdTipoCaptura(rs.getInt("idTipoCaptura"));
                resultado.add(consulta);
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            // Closing runs in reverse order of opening. A failure here is only logged, since the
            // result is already built.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return resultado;

    }

    @Override
    public Map<String, InfoExtraProductoTO> getMapInfoExtraById(Integer idProducto, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        InfoExtraProductoTO consulta = null;
        Map<String, InfoExtraProductoTO> resultado = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idProducto, parametro, valor, idTipoValor, idTipoCaptura FROM InfoExtraProducto ");
            strSQL.append("WHERE (?) IN (idProducto, 0) ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idProducto);
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();
            if ( rs.isBeforeFirst() )
                resultado = new HashMap<String, InfoExtraProductoTO>();
            while (rs.next()) {
                consulta = new InfoExtraProductoTO();
                consulta.setIdProducto(rs.getInt("idProducto"));
                consulta.setParametro(rs.getString("parametro"));
                consulta.setValor(rs.getString("valor"));
                consulta.setIdTipoValor(rs.getInt("idTipoValor"));
                consulta.setIdTipoCaptura(rs.getInt("idTipoCaptura"));
                // Keys are lower-cased, so "IVA" and "iva" share an entry and the later row
                // overwrites the earlier one. The query has no ORDER BY, so which row wins is not
                // fixed.
                resultado.put(rs.getString("parametro").toLowerCase(), consulta);
            }

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }

        return resultado;

    }

    @Override
    public ResultadoWS insert(InfoExtraProductoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        // The index advances with each bind, so placeholders 1 to 5 are filled in the column order
        // of the INSERT.
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO InfoExtraProducto (idProducto, parametro, valor, idTipoValor, idTipoCaptura) ");
            strSQL.append("VALUES (?,?,?,?,?) ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setInt(parameterIndex++, entity.getIdProducto());
            pstmt.setString(parameterIndex++, entity.getParametro());
            pstmt.setString(parameterIndex++, entity.getValor());

            // A null or 0 idTipoValor is stored as SQL NULL. For example, idTipoValor 0 binds
            // placeholder 4 with setNull instead of setInt 0. The capture type below follows the
            // same rule for placeholder 5.
            if (entity.getIdTipoValor() != null && entity.getIdTipoValor() != 0)
                pstmt.setInt(parameterIndex++, entity.getIdTipoValor());
            else
                pstmt.setNull(parameterIndex++, Types.NULL);
            if (entity.getIdTipoCaptura() != null && entity.getIdTipoCaptura() != 0)
                pstmt.setInt(parameterIndex++, entity.getIdTipoCaptura());
            else
                pstmt.setNull(parameterIndex++, Types.NULL);
            
            log.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS update(InfoExtraProductoTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE InfoExtraProducto SET valor=? ");
            strSQL.append("WHERE idProducto = ? ");
            // The same null/empty test guards both the SQL text and the binding below, so the
            // number of placeholders always matches the number of bound values: two without
            // parametro, three with it.
            if (entity.getParametro() != null && !entity.getParametro().isEmpty())
                strSQL.append("AND parametro = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(parameterIndex++, entity.getValor());

            pstmt.setInt(parameterIndex++, entity.getIdProducto());
            if (entity.getParametro() != null && !entity.getParametro().isEmpty())
                pstmt.setString(parameterIndex++, entity.getParametro());

            log.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS delete(InfoExtraProductoTO entity, DBSessionTO session) throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("DELETE FROM InfoExtraProducto ");
            strSQL.append("WHERE idProducto = ? ");
            // Appending the condition and binding its value depend on the same test, so the
            // statement and its parameters stay in step.
            if (entity.getParametro() != null && !entity.getParametro().isEmpty())
                strSQL.append("AND parametro = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, entity.getIdProducto());
            if (entity.getParametro() != null && !entity.getParametro().isEmpty())
                pstmt.setString(parameterIndex++, entity.getParametro());
            log.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception pass through a method that declares
        // only the type variable. The RuntimeException return type lets callers write "throw
        // rethrow(e)", though the method itself always throws.
        throw (T) thrown;
    }
}
