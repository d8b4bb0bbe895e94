/*
 * Creates, reads, updates and deletes rows of tblConceptosCartaPorte with plain JDBC. Each method
 * opens its own connection from the DBSessionTO, prepares and logs one statement, and closes what
 * it opened in finally. The two reads map each row into a ConceptoCartaPorteTO and return a list.
 * The three writes report through a ResultadoWS: resultado holds the affected row count, and
 * mensaje holds text looked up from a DaosBundle key. SQLExceptions are logged and folded into the
 * return value instead of being thrown.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.ConceptoCartaPorteTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConceptosCartaPorteDAOImp extends AbstractDAO {
	
	/**
	 * Every statement is logged at info before it runs, and failures are logged at error.
	 */
	private static final Logger log = LoggerFactory.getLogger(ConceptosCartaPorteDAOImp.class);
	
	/**
	 * Returns every row of the table with no filter. The list is created only after executeQuery
	 * succeeds. If getting the connection, preparing or executing fails, the method returns null.
	 * If the table is empty, it returns an empty list.
	 */
	public ArrayList<ConceptoCartaPorteTO> getConceptos (DBSessionTO session)
	{
		Connection conn                  = null ;
		PreparedStatement pstmt          = null ;
		ResultSet rs                     = null ;
		ConceptoCartaPorteTO consulta    = null ;
		ArrayList<ConceptoCartaPorteTO> resultado = null ;
	   
		try {
       		StringBuilder strSQL = new StringBuilder()
       			.append("SELECT IdConceptoCartaPorte, Concepto, Tipo, claveProdServ, claveUnidad, monedaId FROM tblConceptosCartaPorte ");
       			
       		conn       = this.getConnection(session);
       		pstmt      = conn.prepareStatement(strSQL.toString());
            log.info(pstmt.toString());
            rs         = pstmt.executeQuery();
            resultado  = new ArrayList<ConceptoCartaPorteTO>();
            while(rs.next())
            {
            	consulta = new ConceptoCartaPorteTO();
            	consulta.setIdConceptoCartaPorte(rs.getInt("IdConceptoCartaPorte"));
				consulta.setConcepto(rs.getString("Concepto"));
				consulta.setTipo(rs.getInt("Tipo"));
				consulta.setClaveProdServ(rs.getString("claveProdServ"));
				consulta.setClaveUnidad(rs.getString("claveUnidad"));
				consulta.setMonedaId(rs.getInt("monedaId"));
            	resultado.add(consulta);
            }
        } catch (SQLException e) {
        	log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
        } finally{
        	try {
        		// Closes in reverse order of opening. If getConnection or prepareStatement failed,
        		// these references are still null, so each one is checked before closing.
        		if (rs != null) rs.close();
        		if (pstmt != null) pstmt.close();
       			if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
			}
        }
        return resultado;
	}
  
   
	/**
	 * Searches only rows with Tipo 2, using substring matches on Concepto, claveProdServ and
	 * claveUnidad. As in getConceptos, the result is null when the query fails before the list is
	 * created.
	 */
	public List<ConceptoCartaPorteTO> getByEntity(ConceptoCartaPorteTO to,  DBSessionTO session)
	{
		Connection conn                  = null ;
		PreparedStatement pstmt          = null ;
		ResultSet rs                     = null ;
		int param                        = 1;
		ConceptoCartaPorteTO consulta    = null ;
		ArrayList<ConceptoCartaPorteTO> resultado = null ;
	   
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdConceptoCartaPorte, Concepto, Tipo, claveProdServ, claveUnidad, monedaId ");
			strSQL.append("FROM tblConceptosCartaPorte ");
			strSQL.append("WHERE 1=1 ");
			strSQL.append("AND Concepto like ? ");
			strSQL.append("AND claveProdServ like ? ");
			strSQL.append("AND claveUnidad like ? ");
			strSQL.append("AND Tipo=2 ");
			   
			conn  = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// A null or empty filter becomes "%%". This matches any non-null value, but because
			// LIKE never matches NULL, rows whose column is NULL are still excluded. Example:
			// concepto "flete" binds "%flete%". Any % or _ typed by the caller acts as a wildcard.
			pstmt.setString(param++, to.getConcepto() != null && to.getConcepto().length()> 0 ? "%"+to.getConcepto()+"%" : "%%");
			pstmt.setString(param++, to.getClaveProdServ() != null && to.getClaveProdServ().length()> 0 ? "%"+to.getClaveProdServ()+"%" : "%%");
			pstmt.setString(param++, to.getClaveUnidad() != null && to.getClaveUnidad().length()> 0 ? "%"+to.getClaveUnidad()+"%" : "%%");
			
           	log.info(pstmt.toString());
           	rs        = pstmt.executeQuery();
           	resultado = new ArrayList<ConceptoCartaPorteTO>();
           	
           	while(rs.next())
           	{
				consulta = new ConceptoCartaPorteTO();
				consulta.setIdConceptoCartaPorte(rs.getInt("IdConceptoCartaPorte"));
				consulta.setConcepto(rs.getString("Concepto"));
				consulta.setTipo(rs.getInt("Tipo"));
				consulta.setClaveProdServ(rs.getString("claveProdServ"));
				consulta.setClaveUnidad(rs.getString("claveUnidad"));
				consulta.setMonedaId(rs.getInt("monedaId"));
           		resultado.add(consulta);
           	}
        } catch (SQLException e) {
        	log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
        } finally{
        	try {
        		if (rs != null) rs.close();
        		if (pstmt != null) pstmt.close();
       			if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
			}
        }
        return resultado;
	}
   
   
	/**
	 * Inserts one concept and, on success, puts the generated IdConceptoCartaPorte in valor.
	 */
	public ResultadoWS insert(ConceptoCartaPorteTO entity, DBSessionTO session)
	{
		Connection conn                = null ;
		PreparedStatement pstmt        = null ;
		ResultSet rs                   = null ;
		ResultadoWS resultadoWS        = new ResultadoWS();
		int param                      = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblConceptosCartaPorte ");
			strSQL.append("(concepto, tipo, claveProdServ, claveUnidad, monedaId) ");
			strSQL.append("VALUES (?,?,?,?,?)");
		    conn        = this.getConnection(session);
		    // RETURN_GENERATED_KEYS is required so that getGeneratedKeys below returns the new id.
		    pstmt       = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
		    
		    // Concepto is passed through StringUtilities.truncarPorNumeroCaracteres with a limit
		    // of 200. Tipo and the two claves are bound as given.
		    pstmt.setString(param++, StringUtilities.truncarPorNumeroCaracteres(entity.getConcepto(), 200));
		    pstmt.setInt(param++, entity.getTipo());
		    pstmt.setString(param++, entity.getClaveProdServ());
		    pstmt.setString(param++, entity.getClaveUnidad());
		    // A monedaId of 0 or less is stored as SQL NULL, so an unset currency needs no foreign
		    // value.
		    if (entity.getMonedaId() > 0) {
		    	pstmt.setInt(param++, entity.getMonedaId());
		    } else {
		    	pstmt.setNull(param++, Types.INTEGER);
		    }
		    
		    log.info(pstmt.toString());
		    
			// resultado gets the row count before the key is read. If no key comes back, the
			// SQLException thrown below reaches the catch block. That block overwrites resultado
			// with 0 and mensaje with the insert error, even though executeUpdate already ran.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if (!rs.next()) {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
			// The key is read as a long and cast to int to fit valor.
			resultadoWS.setValor((int)rs.getLong(1));
		    	
		   } catch (SQLException e) {
		   		log.error(e.getMessage());
		   		resultadoWS.setResultado(0);
		   		resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		   } catch (NullPointerException e) {
		   		if(pstmt!=null) log.error(pstmt.toString());
		   		log.error(e.getMessage());
				resultadoWS.setResultado(0);
		   		resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		   }finally{
		   		// A failing close also sets resultado to 0 and the insert error message, even
		   		// after a successful insert.
		   		try {
		   			if (pstmt != null) pstmt.close();
		   			if (conn != null) conn.close();
		   		} catch (Exception e) {
		   			log.error(e.getMessage());
		   			resultadoWS.setResultado(0);
		   			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		   		}
        }
        return resultadoWS;
	}
   
   
	/**
	 * Updates Concepto, the two claves and monedaId by IdConceptoCartaPorte; Tipo is never
	 * changed. resultado is the affected row count, so it is 0 both when the id matches no row and
	 * on any error.
	 */
	public ResultadoWS update(ConceptoCartaPorteTO entity,  DBSessionTO session)
	{
		Connection conn              = null ;
		PreparedStatement pstmt      = null ;
		ResultadoWS resultadoWS      = new ResultadoWS();
		int parameterIndex           = 1;
	       
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblConceptosCartaPorte SET ");
			strSQL.append("Concepto = ?, claveProdServ = ?, claveUnidad = ?, monedaId = ? ");
			strSQL.append("WHERE IdConceptoCartaPorte = ? ");
		    conn  = this.getConnection(session);
		    pstmt = conn.prepareStatement(strSQL.toString());
		       	
		    pstmt.setString(parameterIndex++, entity.getConcepto());
		    pstmt.setString(parameterIndex++, entity.getClaveProdServ());
		    pstmt.setString(parameterIndex++, entity.getClaveUnidad());
		    // Same rule as insert: a monedaId of 0 or less is written as NULL.
		    if (entity.getMonedaId() > 0) {
		    	pstmt.setInt(parameterIndex++, entity.getMonedaId());
		    } else {
		    	pstmt.setNull(parameterIndex++, Types.INTEGER);
		    }
		    // The id is the fifth placeholder, after the four SET columns. This order must follow
		    // the SQL text.
		    pstmt.setInt(parameterIndex++, entity.getIdConceptoCartaPorte());
		       
		    log.info(pstmt.toString());
		    resultadoWS.setResultado(pstmt.executeUpdate());
		    resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		    	
           } catch (SQLException e) {
        	log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
        	resultadoWS.setResultado(0);
        	resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
           } catch (Exception e) {
               log.error(e.getMessage());
               resultadoWS.setResultado(0);
               resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
           } finally{
        	   try {
        		   if (pstmt != null) pstmt.close();
        		   if (conn != null) conn.close();
        	   } catch (Exception e) {
        		   log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
        		   resultadoWS.setResultado(0);
               	   resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        	   }
           }
           return resultadoWS;
	}
   
   
   /**
    * Deletes by IdConceptoCartaPorte only; the other fields of entity are ignored. valor is always
    * 0. On a SQLException only mensaje is set, so resultado keeps whatever ResultadoWS starts
    * with.
    */
   public ResultadoWS delete (ConceptoCartaPorteTO entity, DBSessionTO session)
   {
      Connection conn              = null ;
      PreparedStatement pstmt      = null ;
      ResultadoWS resultadoWS      = new ResultadoWS();

       resultadoWS.setValor(0);
       try {
            StringBuilder sql = new StringBuilder();
            sql
             .append( "DELETE FROM tblConceptosCartaPorte WHERE IdConceptoCartaPorte=? " );

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setInt(1, entity.getIdConceptoCartaPorte());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            // Messages here come from Bundle.get, while the other methods use
            // ResourceBundleUtil.getString.
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));

        } catch (SQLException e) {
            // Here pstmt is checked for null, as in the other catch blocks.
            log.error(e.getMessage()+" - "+(pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
        } finally {
            try {
                   if (pstmt != null) pstmt.close();
                   if (conn != null) conn.close();
            } catch (SQLException e) {
            	log.error(e.getMessage(), e);
            	// A failing close replaces the success message with the delete error, while
            	// resultado keeps the row count already set.
            	resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
            }
        }
        return resultadoWS;
    }
 
   
	
}
