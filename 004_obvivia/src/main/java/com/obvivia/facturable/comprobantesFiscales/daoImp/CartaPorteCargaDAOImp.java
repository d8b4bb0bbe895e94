/*
 * Loads, inserts, updates and deletes the cargo rows of tblCartaPorteCarga that belong to a
 * comprobante identified by IdCfd. Each method opens its own connection from the session, binds a
 * prepared statement, and closes what it opened in its finally block. Errors are logged with the
 * statement text and no SQLException reaches the caller. The list method signals failure by
 * returning null, and the write methods report through a ResultadoWS whose resultado holds the
 * affected row count.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.CartaPorteCargaDAO;
import com.obvivia.facturable.comprobantesFiscales.to.CartaPorteCargaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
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

public class CartaPorteCargaDAOImp extends AbstractDAO implements CartaPorteCargaDAO {
	private static final Logger log = LoggerFactory.getLogger(CartaPorteCargaDAOImp.class);

    @Override
	public ArrayList<CartaPorteCargaTO> getCartaPorteCargaByIdCfd(final Integer idCfd, final DBSessionTO session){
    	
        // Declared outside the try so the finally block can close whatever was opened before a
        // failure.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        // Stays null until the query has run, so an error while connecting or preparing returns
        // null rather than an empty list. An error while reading rows returns the rows read so
        // far.
        ArrayList<CartaPorteCargaTO> carga = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdCarga, IdCfd, NumeroBultos, Embalaje, Contenido, Peso, MetrosCubicos, PesoEstimado ");
            // an idCfd of 0 matches every row
            strSQL.append("FROM tblCartaPorteCarga WHERE (?) IN (IdCfd, 0) ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // A null idCfd fails here on unboxing. The generic catch below takes the
            // NullPointerException, and the method returns null.
            pstmt.setInt(1, idCfd);
            rs = pstmt.executeQuery();
            log.info(pstmt.toString());

            carga = new ArrayList<CartaPorteCargaTO>();
            while (rs.next()) {
                CartaPorteCargaTO consulta = new CartaPorteCargaTO();
                consulta.setIdCarga(rs.getInt("IdCarga"));
                consulta.setIdCfd(rs.getInt("IdCfd"));
                consulta.setNumeroBultos(rs.getDouble("NumeroBultos"));
                consulta.setEmbalaje(rs.getString("Embalaje"));
                consulta.setContenido(rs.getString("Contenido"));
                consulta.setPeso(rs.getDouble("Peso"));
                consulta.setMetrosCubicos(rs.getDouble("MetrosCubicos"));
                consulta.setPesoEstimado(rs.getDouble("PesoEstimado"));
                
                carga.add(consulta);
            }
        } catch (Exception e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return carga;
    }
    
    @Override
	public ResultadoWS insertCartaPorteCarga(final CartaPorteCargaTO carga, final DBSessionTO session) {
    	
        ResultadoWS resultadoWS = new ResultadoWS();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Advanced after every bind so the setters follow the seven-column order of the INSERT
        // exactly.
        Integer parameterIndex = 1;
        // Only SQLException is handled, so a NullPointerException from a null carga propagates
        // after the finally block runs.
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblCartaPorteCarga (IdCfd, NumeroBultos, Embalaje, Contenido, Peso, MetrosCubicos, PesoEstimado) ");
            strSQL.append("VALUES (?,?,?,?,?,?,?)");

            conn = getConnection(session);
            // Asks the driver for the generated IdCarga so it can be returned in valor.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(parameterIndex++, carga.getIdCfd());
            pstmt.setDouble(parameterIndex++, carga.getNumeroBultos());
            pstmt.setString(parameterIndex++, carga.getEmbalaje());
            pstmt.setString(parameterIndex++, carga.getContenido());
            pstmt.setDouble(parameterIndex++, carga.getPeso());
            pstmt.setDouble(parameterIndex++, carga.getMetrosCubicos());
            pstmt.setDouble(parameterIndex++, carga.getPesoEstimado());
            log.info(pstmt.toString());

            resultadoWS.setResultado(pstmt.executeUpdate());
            // The success message is set before the key is read; a missing key below overwrites it
            // with the error message.
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key comes back as a long and is narrowed to int to fit valor.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                // Thrown only to reach the catch below, which sets resultado to 0 and the insert
                // error message.
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                // A failure while closing marks the whole insert as failed, even when the row was
                // already written and its key read.
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
    
    @Override
	public ResultadoWS updateCartaPorteCarga(final CartaPorteCargaTO carga, final DBSessionTO session) {

        ResultadoWS resultadoWS = new ResultadoWS();
        Connection conn = null;
        PreparedStatement pstmt = null;
        Integer parameterIndex = 1;
        try {
            StringBuilder strSQL = new StringBuilder();
            // Rewrites all seven columns of the row matched by IdCarga, so the TO must carry every
            // value, not only the changed ones.
            strSQL.append("UPDATE tblCartaPorteCarga SET IdCfd=?, NumeroBultos=?, Embalaje=?, Contenido=?, Peso=?, MetrosCubicos=?, PesoEstimado=? ");
            strSQL.append("WHERE IdCarga =?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parameterIndex++, carga.getIdCfd());
            pstmt.setDouble(parameterIndex++, carga.getNumeroBultos());
            pstmt.setString(parameterIndex++, carga.getEmbalaje());
            pstmt.setString(parameterIndex++, carga.getContenido());
            pstmt.setDouble(parameterIndex++, carga.getPeso());
            pstmt.setDouble(parameterIndex++, carga.getMetrosCubicos());
            pstmt.setDouble(parameterIndex++, carga.getPesoEstimado());
            pstmt.setInt(parameterIndex++, carga.getIdCarga());

            // resultado is the affected row count, 0 when no row has that IdCarga. On SQLException
            // no message is set, unlike insert.
            resultadoWS.setResultado(pstmt.executeUpdate());
            log.info(resultadoWS.getResultado() + "");

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return resultadoWS;
    }
    
    /**
     * Takes a whole TO but uses only its IdCfd, deleting every cargo row of that comprobante.
     * resultado gives the count, for example 3 when the comprobante had three cargo rows. Here an
     * IdCfd of 0 matches only rows stored with 0, not every row as in the select.
     */
    @Override
    public ResultadoWS deleteCartaPorteCargaByIdCfd(final CartaPorteCargaTO carga, final DBSessionTO session) {

        ResultadoWS resultadoWS = new ResultadoWS();
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("DELETE FROM tblCartaPorteCarga WHERE IdCfd=?");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, carga.getIdCfd());

            resultadoWS.setResultado(pstmt.executeUpdate());
            log.info(resultadoWS.getResultado() + "");

        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (pstmt != null)
                    pstmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return resultadoWS;
    }
}
