/*
 * Performs create, read, update and delete operations on tblCfdPredial rows, each mapped to or
 * from a CfdPredialTO, with plain JDBC. Every method takes a connection from the session through
 * the inherited getConnection, runs one prepared statement, logs it and closes what it opened in a
 * finally block. SQL errors are only logged and never rethrown. The two reads return a list, or
 * null when the failure comes before the query has run. The three writes return a ResultadoWS
 * whose message comes from the resource bundle and whose resultado is the affected row count, with
 * insert also storing the generated key in valor.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.CfdPredialDAO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdPredialTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no state of its own apart from the shared static logger, so one instance can serve any
 * number of calls.
 */
public class CfdPredialDAOImp extends AbstractDAO implements CfdPredialDAO {

    private static final Logger log = LoggerFactory.getLogger(CfdPredialDAOImp.class);

    public CfdPredialDAOImp() {
        super();
    }

    @Override
    public ArrayList<CfdPredialTO> getCfdPredialsById(CfdPredialTO cfdPredial, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        CfdPredialTO cfdPredialConsulta = null;
        ArrayList<CfdPredialTO> cfdPredials = null;
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT idCfdPredial, idCfdConcepto, numero FROM tblCfdPredial ");
            // an id of 0 returns every row
            strSQL.append("WHERE (?) IN (idCfdPredial, 0)");
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // The parameter is compared against both the column and the literal 0: with 5, only
            // rows whose idCfdPredial is 5 match, while with 0 the second comparison is true for
            // every row.
            pstmt.setInt(1, cfdPredial.getidCfdPredial());
            // Logs the statement as the driver renders it, to help trace each query.
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // The list is created only after the query has run, so a failure before this point
            // leaves the method returning null, and a failure while reading rows returns the rows
            // mapped so far.
            cfdPredials = new ArrayList<CfdPredialTO>();
            while (rs.next()) {
                cfdPredialConsulta = new CfdPredialTO();
                cfdPredialConsulta.setidCfdPredial(rs.getInt("idCfdPredial"));
                cfdPredialConsulta.setidCfdConcepto(rs.getInt("idCfdConcepto"));
                cfdPredialConsulta.setnumero(rs.getString("numero"));
                cfdPredials.add(cfdPredialConsulta);
            }
        } catch (SQLException e) {
            // The exception is swallowed, so the only sign of failure the caller gets is the null
            // or short list that is returned.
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
        // Returns an empty list when nothing matches, and null when the statement never executed.
        return cfdPredials;
    }

    @Override
    public List<CfdPredialTO> getCfdPredialByIdCfdConcepto(Integer idCfdConcepto, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        CfdPredialTO cfdPredialConsulta = null;
        ArrayList<CfdPredialTO> cfdPredials = null;
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT idCfdPredial, idCfdConcepto, numero FROM tblCfdPredial ");
            strSQL.append("WHERE idCfdConcepto = ? ");
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // Unboxing a null idCfdConcepto throws NullPointerException here, which the
            // SQLException handler does not catch, so it propagates after the finally block has
            // closed the connection.
            pstmt.setInt(1, idCfdConcepto);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            cfdPredials = new ArrayList<CfdPredialTO>();
            while (rs.next()) {
                cfdPredialConsulta = new CfdPredialTO();
                cfdPredialConsulta.setidCfdPredial(rs.getInt("idCfdPredial"));
                cfdPredialConsulta.setidCfdConcepto(rs.getInt("idCfdConcepto"));
                cfdPredialConsulta.setnumero(rs.getString("numero"));
                cfdPredials.add(cfdPredialConsulta);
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
        return cfdPredials;
    }

    @Override
    public ResultadoWS insertCfdPredial(CfdPredialTO cfdPredial, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblCfdPredial (idCfdConcepto, numero) VALUES (?,?) ");
            conn = this.getConnection(session);
            // RETURN_GENERATED_KEYS is needed for the getGeneratedKeys call below to yield the new
            // id.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(1, cfdPredial.getidCfdConcepto());
            pstmt.setString(2, cfdPredial.getnumero());
            log.info(pstmt.toString());
            // resultado holds the row count, normally 1, and it is kept even if reading the key
            // fails afterwards.
            resultadoWS.setResultado(pstmt.executeUpdate());
            // The success message is set before the key is read, and the catch block replaces it
            // if no key comes back.
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and narrowed to int, so a key above Integer.MAX_VALUE
                // would wrap to a negative value.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                // Throwing here routes a missing key through the same catch block, which sets the
                // insert error message.
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                // A close failure replaces the message with the error one, even after a successful
                // insert.
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS updateCfdPredial(CfdPredialTO cfdPredial, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            strSQL = new StringBuilder();
            // Overwrites both data columns of the row picked by idCfdPredial, so the TO must carry
            // all three values.
            strSQL.append("UPDATE tblCfdPredial SET idCfdConcepto=?, numero=? WHERE idCfdPredial=?");
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, cfdPredial.getidCfdConcepto());
            pstmt.setString(2, cfdPredial.getnumero());
            pstmt.setInt(3, cfdPredial.getidCfdPredial());
            log.info(pstmt.toString());
            // When no row has that id, resultado is 0 and the success message is still set.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    @Override
    public ResultadoWS deleteCfdPredial(CfdPredialTO cfdPredial, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            strSQL = new StringBuilder();
            strSQL.append("DELETE FROM tblCfdPredial WHERE idCfdPredial=?");
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, cfdPredial.getidCfdPredial());
            log.info(pstmt.toString());
            // resultado is 1 when the row existed and 0 otherwise, and both cases get the success
            // message.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

}
