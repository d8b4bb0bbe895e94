/*
 * Reads and writes the logo and font-size rows of tblEmpresaParametros, and fetches one logo path,
 * always scoped to the company id carried by the DBSessionTO rather than any company id on the
 * argument. Each method opens its own connection through the inherited getConnection(session),
 * runs one prepared statement, and closes statement and connection in a finally block, so no state
 * is shared between calls apart from the static logger. SQLException is caught and logged, never
 * rethrown. Lookups then return null. Write methods return a ResultadoWS whose message is switched
 * to the matching error text from the DAOs bundle.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.EmpresaParametrosDAO;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmpresaParametrosDAOImp extends AbstractDAO implements EmpresaParametrosDAO {

    private static Logger log = LoggerFactory.getLogger(EmpresaParametrosDAOImp.class);

    @Override
    public ArrayList<EmpresaParametrosTO> getEmpresaParametrosById(EmpresaParametrosTO empresaParametro, DBSessionTO session) {
        
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<EmpresaParametrosTO> empresaParametros = null;
        // Post-incremented after each bind so the placeholders get indexes 1 and 2 in the order
        // they appear in the SQL.
        int empresaParametroIndex = 1;
        
        try {
            // A parameter value of 0 matches every row for that column
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT IdEmpresaParametros, IdEmpresa, Logotipo, TamanoLetra ");
            // "? IN (col, 0)" holds when the bound value equals the column or is itself 0; binding
            // 5 keeps only row 5, binding 0 keeps every row of the company.
            strSQL.append("FROM tblEmpresaParametros WHERE (?) IN (IdEmpresaParametros, 0) ");
            strSQL.append("AND (?) IN (IdEmpresa,0)");
        
            conn = getConnection(session);
            
            pstmt = conn.prepareStatement(strSQL.toString());
            
            // A null or non-positive id, e.g. -3, is bound as 0, so the query returns all
            // parameter rows of the session company instead of none.
            pstmt.setInt(empresaParametroIndex++, (empresaParametro.getidEmpresaParametros() != null
            		&& empresaParametro.getidEmpresaParametros() > 0)? empresaParametro.getidEmpresaParametros() : 0);
            // The company filter always comes from the session; the argument only supplies the
            // parameter id.
            pstmt.setInt(empresaParametroIndex++, session.getIdEmpresa());
            
            log.info(pstmt.toString());
            
            rs = pstmt.executeQuery();
            
            // Created only after the query has run, so a SQLException from connecting, preparing
            // or executing makes the method return null, while a query with no matches returns an
            // empty list.
            empresaParametros = new ArrayList<>();
            EmpresaParametrosTO empresaParametrosConsulta;
            
            while(rs.next()){
                empresaParametrosConsulta = new EmpresaParametrosTO();
                empresaParametrosConsulta.setidEmpresaParametros(rs.getInt("IdEmpresaParametros"));
                empresaParametrosConsulta.setlogotipo(rs.getString("Logotipo"));
                empresaParametrosConsulta.settamanoLetra(rs.getString("TamanoLetra"));
                empresaParametros.add(empresaParametrosConsulta);
            }
            
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
        } finally {
            // Closed in reverse order of opening; each is null-checked because the failure may
            // have happened before it was assigned.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            }
        }
        
        return empresaParametros;
    }

    @Override
    public ResultadoWS insertEmpresaParametro(EmpresaParametrosTO empresaParametro, DBSessionTO session) {
        
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parametrosIndex = 1;
        
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblEmpresaParametros (idEmpresa, Logotipo, TamanoLetra ) ");
            strSQL.append("VALUES (?,?,?) ");
            
            conn = getConnection(session);
            
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            // The row is always tied to the session company, whatever the argument holds.
            pstmt.setInt(parametrosIndex++, session.getIdEmpresa());
            pstmt.setString(parametrosIndex++, empresaParametro.getlogotipo());
            pstmt.setString(parametrosIndex++, empresaParametro.gettamanoLetra());
         
            log.info(pstmt.toString());
            
            // executeUpdate reports the number of inserted rows, 1 for this single-row VALUES
            // clause.
            resultadoWS.setResultado(pstmt.executeUpdate());
            // The success message is set before the key is read; if no key comes back, the
            // exception thrown below lands in the catch, which replaces the message with the
            // insert error while the row count stays set.
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            
            rs = pstmt.getGeneratedKeys();
            
            if (rs.next()) {
                // The key is read as a long and narrowed to int, so a value above
                // Integer.MAX_VALUE would wrap to a negative number.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                // Thrown inside the try so the single catch block handles both driver errors and
                // the missing-key case.
                throw new SQLException(ResourceBundleUtil.getString((DaosBundle.GET_ID_ERROR_GENERIC)));
            }            
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        
        return resultadoWS;
    }

    @Override
    public ResultadoWS updateEmpresaParametro(EmpresaParametrosTO empresaParametro, DBSessionTO session) {
        
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int parametrosIndex = 1;
        
        try {
            StringBuilder strSQL = new StringBuilder();
            // idEmpresa is rewritten with the same session value used in the WHERE clause, so an
            // update never moves a row to another company.
            strSQL.append("UPDATE tblEmpresaParametros SET idEmpresa=?, Logotipo=?, TamanoLetra=? ");
            strSQL.append("WHERE IdEmpresaParametros=? AND IdEmpresa=?");

            conn = getConnection(session);
            
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(parametrosIndex++, session.getIdEmpresa());
            pstmt.setString(parametrosIndex++, empresaParametro.getlogotipo());
            pstmt.setString(parametrosIndex++, empresaParametro.gettamanoLetra());
            // If the getter returns null (it is null-checked in getEmpresaParametrosById),
            // unboxing throws NullPointerException, which the SQLException catch does not handle,
            // so it propagates after the finally block closes resources.
            pstmt.setInt(parametrosIndex++, empresaParametro.getidEmpresaParametros());
            pstmt.setInt(parametrosIndex++, session.getIdEmpresa());
            
            log.info(pstmt.toString());
            
            // A parameter id that belongs to another company or does not exist matches no row. The
            // count is then 0, yet the message below still reports success, so callers must check
            // the count.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
           
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
       
        return resultadoWS;
    }

    @Override
    public ResultadoWS deleteEmpresaParametro(EmpresaParametrosTO empresaParametros, DBSessionTO session) {
        
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        try {
            StringBuilder strSQL = new StringBuilder();
            // Requiring both ids means a row is deleted only when it belongs to the session
            // company; otherwise the count is 0 with the success message.
            strSQL.append("DELETE FROM tblEmpresaParametros WHERE IdEmpresaParametros=? AND IdEmpresa=?");
            
            conn = getConnection(session);
            
            pstmt = conn.prepareStatement(strSQL.toString());
            // A null id fails on unboxing here in the same way as in updateEmpresaParametro.
            pstmt.setInt(1, empresaParametros.getidEmpresaParametros());
            pstmt.setInt(2, session.getIdEmpresa());
          
            log.info(pstmt.toString());
            
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
            
         } catch (SQLException e) {
            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        
        return resultadoWS;
    }

	@Override
	public String getLogotipo(DBSessionTO session) {
		Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    String logotipo = null;
	    int logotipoIndex = 1;

	    try {
	        StringBuilder strSQL = new StringBuilder();
	        strSQL.append("SELECT logotipo ");
	        strSQL.append("FROM tblEmpresaParametros ");
	        strSQL.append("WHERE idEmpresa = ?");

	        conn = getConnection(session);
	        pstmt = conn.prepareStatement(strSQL.toString());

	        // The only bound value is the session company, so the result is that company's logo.
	        pstmt.setInt(logotipoIndex++, session.getIdEmpresa());
	        
	        log.debug(pstmt.toString());

	        rs = pstmt.executeQuery();

	        // Only the first row is read; with no ORDER BY, which row wins when a company has
	        // several depends on the database. No row leaves the result null.
	        if(rs.next()) {
	        	logotipo = rs.getString("logotipo");
	        	
	        	// Guards against a NULL column, which would make replace throw.
	        	if(logotipo != null && !logotipo.isEmpty()) {
	        		// Removes every "../" occurrence, e.g. "../../img/logo.png" becomes
	        		// "img/logo.png".
	        		logotipo = logotipo.replace("../", "");
	        	}
	        }

	    } catch (SQLException e) {
	        log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
	    } finally {
	        try {
	            if (rs != null) rs.close();
	            if (pstmt != null) pstmt.close();
	            if (conn != null) conn.close();
	        } catch (SQLException e) {
	            log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""), e);
	        }
	    }

	    return logotipo;
	}
}
