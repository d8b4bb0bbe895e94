/*
 * Reads and maintains rows of tblbancaeproveedor, each linking a provider to an electronic-banking
 * type with an activo flag. Each method obtains its own connection through getConnection with the
 * session, runs one statement, and closes the result set, statement and connection in its finally
 * block. Read methods log and swallow SQLException, so they return null or a partial result. Write
 * methods report their outcome in a ResultadoWS as an affected-row count plus a bundle message.
 * The two listing methods are scoped to the company carried by the session.
 */
package com.obvivia.facturable.proveedor.daoImp;

import com.obvivia.facturable.bancaelectronica.enums.TipoBancaElectronica;
import com.obvivia.facturable.proveedor.to.BancaeProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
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

public class BancaeProveedorDAOImp extends AbstractDAO 
{
	/**
	 * Shared by every method: each statement is logged at info level before it runs, and each
	 * failure is logged with the statement text appended.
	 */
	private static final Logger log = LoggerFactory.getLogger(BancaeProveedorDAOImp.class);
	
	
	/**
	 * Looks up the relation row for one banking id and provider. It returns null both when no row
	 * matches and when the query fails. A null id fails on unboxing at setInt with a
	 * NullPointerException that is not caught here, although the finally block still closes the
	 * connection.
	 */
	public BancaeProveedorTO getById(Integer idBancaElectronica, Integer idProveedor, DBSessionTO session) {
		Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    BancaeProveedorTO consulta = null;
	    try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idBancaElectronica, idProveedor, activo ");
			strSQL.append("FROM tblbancaeproveedor WHERE idBancaElectronica=? AND idProveedor=? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idBancaElectronica);
			pstmt.setInt(2, idProveedor);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Only the first matching row is read; any further rows for the same pair are ignored.
			if(rs.next()){
				consulta = new BancaeProveedorTO();
				consulta.setIdBancaElectronica(rs.getInt("idBancaElectronica"));
				consulta.setIdProveedor(rs.getInt("idProveedor"));
				consulta.setActivo( rs.getBoolean("activo"));
		    }
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
		}finally{
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			}
		}
		return consulta;
	}

	/**
	 * Lists every provider of the session's company in razonSocial order, flagging each one
	 * selected when it has an active relation with the given banking type. It returns null if the
	 * query itself fails, and a shortened list if a row fails while iterating.
	 */
	public ArrayList<ProveedorVO> getProveedoresByBancaElectronica(TipoBancaElectronica tipoBancaElectronica,
			DBSessionTO session) 
	{
		Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    ArrayList<ProveedorVO>  resultado = null;
	    ProveedorVO consulta = null;
	    try{
			// All providers of the company; the subquery yields the banking id only where the relation is active
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT p.idProveedor, p.idEmpresa, p.razonSocial, p.rfc, ");
			strSQL.append("(SELECT idBancaElectronica FROM tblbancaeproveedor WHERE idProveedor=p.idProveedor AND idBancaElectronica=");
			// The banking id and the company id are written into the SQL text rather than bound,
			// so no parameters are set on this statement.
			strSQL.append(tipoBancaElectronica.getId()).append(" "); 
			strSQL.append(" AND activo=1) AS idBancaElectronica ");
			strSQL.append("FROM tblproveedor p ");
			strSQL.append("WHERE p.idEmpresa=").append(session.getIdEmpresa()).append(" ");
			strSQL.append(" ORDER BY p.razonSocial ASC");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			resultado = new ArrayList<ProveedorVO>();
			while(rs.next())
			{
				consulta = new ProveedorVO();
				consulta.setIdProveedor( rs.getInt("p.idProveedor"));
				consulta.setRazonSocial( rs.getString("p.razonSocial"));
				consulta.setRfc( rs.getString("p.rfc"));
				consulta.setIdEmpresa(session.getIdEmpresa() );
				// A provider without an active relation gets SQL NULL from the subquery, which
				// getInt reads as 0, so selected is false. An active relation with id 3 gives 3
				// and selected true.
				consulta.setIdBancaElectronica( rs.getInt("idBancaElectronica"));
				consulta.setSelected(consulta.getIdBancaElectronica()!=null && consulta.getIdBancaElectronica()>0);
				resultado.add(consulta);
			}
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
		}finally{
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			}
		}
		return resultado;
	}
	
	/**
	 * Lists only providers holding an active relation with the given banking type, so every row
	 * returned comes out selected. Unlike the previous method there is no ORDER BY, so the row
	 * order is whatever the database returns.
	 */
	public ArrayList<ProveedorVO> getProveedoresDadosDeAltaByBancaElectronica(TipoBancaElectronica tipoBancaElectronica,
			DBSessionTO session) 
	{
		Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    ArrayList<ProveedorVO>  resultado = null;
	    ProveedorVO consulta = null;
	    try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT p.idProveedor, p.idEmpresa, p.razonSocial, p.rfc, bp.idBancaElectronica ");
			strSQL.append("FROM tblbancaeproveedor bp ");
			strSQL.append("LEFT JOIN tblproveedor p ON bp.idProveedor = p.idProveedor ");
			// Filtering on p.idEmpresa also drops relation rows that the LEFT JOIN left without a
			// provider, because a NULL idEmpresa never equals the session company.
			strSQL.append("WHERE p.idEmpresa=").append(session.getIdEmpresa()).append(" ");
			strSQL.append("AND bp.idBancaElectronica=").append(tipoBancaElectronica.getId()).append(" ");
			strSQL.append("AND bp.activo=1;");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			resultado = new ArrayList<ProveedorVO>();
			while(rs.next())
			{
				consulta = new ProveedorVO();
				consulta.setIdProveedor( rs.getInt("p.idProveedor"));
				consulta.setRazonSocial( rs.getString("p.razonSocial"));
				consulta.setRfc( rs.getString("p.rfc"));
				consulta.setIdEmpresa(session.getIdEmpresa() );
				consulta.setIdBancaElectronica( rs.getInt("idBancaElectronica"));
				consulta.setSelected(consulta.getIdBancaElectronica()!=null && consulta.getIdBancaElectronica()>0);
				resultado.add(consulta);
			}
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
		}finally{
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			}
		}
		return resultado;
	}
	
	/**
	 * Creates a relation row from the entity's two ids. The activo column is not written, so its
	 * value comes from the table definition. The result holds the affected-row count, which is 1
	 * on success, or 0 with an error message.
	 */
	public ResultadoWS insert(BancaeProveedorTO entity, DBSessionTO session) 
	{
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int param = 1;
        try{
        	StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblbancaeproveedor ");
			strSQL.append("(idBancaElectronica, idProveedor) ");
			strSQL.append("VALUES (?,?)");
			conn = getConnection(session); 
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			 
			pstmt.setInt( param++, entity.getIdBancaElectronica() );
			pstmt.setInt( param++, entity.getIdProveedor());
			 
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally{
			// A failure while closing overwrites an earlier success with 0 and the insert error
			// message, even after executeUpdate has returned.
			try {
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Removes the relation row outright instead of clearing activo, so a later getById for the
	 * pair returns null. The result is the number of rows deleted. A result of 0 covers both
	 * "nothing matched" and an error, and only the message tells them apart.
	 */
	public ResultadoWS eliminarRelacionProveedorBancaElectronica(TipoBancaElectronica tipoBancaElectronica, Integer idProveedor, DBSessionTO session) 
	{
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try{
        	StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblbancaeproveedor ");
			strSQL.append("WHERE idBancaElectronica=? AND idProveedor=?"); 
			
			conn = getConnection(session); 
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, tipoBancaElectronica.getId());
			pstmt.setInt(2, idProveedor);
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			// Success is reported with the generic update message, not a delete-specific one.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}catch(SQLException e){
			log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			// As in insert, a close failure replaces any success already recorded with 0 and the
			// error message.
			try {
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
        return resultadoWS;
	}
}
