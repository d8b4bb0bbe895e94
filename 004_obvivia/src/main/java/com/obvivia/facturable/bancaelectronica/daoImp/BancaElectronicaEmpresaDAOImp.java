/*
 * Reads and writes rows of tblbancaelectronicaempresa through JDBC; each row links an
 * electronic-banking id to a payment account. Every method opens its own connection from the
 * session with getConnection, runs one statement and closes what it opened before returning. The
 * write methods do not throw; they report through a ResultadoWS row count and a bundle message.
 * The read methods return null both when nothing matches and when a SQLException occurs, so
 * callers cannot tell these two cases apart.
 */
package com.obvivia.facturable.bancaelectronica.daoImp;

import com.obvivia.facturable.bancaelectronica.dao.BancaElectronicaEmpresaDAO;
import com.obvivia.facturable.bancaelectronica.to.BancaElectronicaEmpresaTO;
import com.obvivia.facturable.bancaelectronica.vo.BancaElectronicaEmpresaVO;
import com.obvivia.facturable.bancaelectronica.vo.CuentaPagoBancaElectronicaVO;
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

public class BancaElectronicaEmpresaDAOImp extends AbstractDAO implements BancaElectronicaEmpresaDAO{
	
	
	private static final Logger log = LoggerFactory.getLogger(BancaElectronicaEmpresaDAOImp.class);
	
	/**
	 * Returns the affected row count in resultado and the generated idBancaElectronicaEmpresa,
	 * narrowed to int, in valor. On any caught failure, resultado becomes 0 and the message is
	 * replaced with an error text.
	 */
	@Override
	public ResultadoWS insert(BancaElectronicaEmpresaTO entity, DBSessionTO dbSession) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultado = new ResultadoWS();
		//parametros
		int param = 1;//aumenta
	
		try{	
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblbancaelectronicaempresa ");
			strSQL.append("(idBancaElectronica, idCuentaPago) ");
			strSQL.append("VALUES (?,?)");
			
			conn = getConnection(dbSession);
			pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);			
			
			// A null entity raises a NullPointerException here, which the handler below catches
			// and reports with the null-pointer message instead of throwing it.
			pstmt.setInt(param++, entity.getIdBancaElectronica());
			pstmt.setInt(param++, entity.getIdCuentaPago());
			
			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			// The OK message is set before the key is read, so a missing key still overwrites it
			// through the catch below.
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			if(rs.next()){
				resultado.setValor( (int) rs.getLong(1));
			}else{ 
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends the missing-key case into the SQLException handler, so
				// resultado drops from 1 to 0 even though executeUpdate has already run.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
		}catch(SQLException sqle){
			log.error(sqle.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), sqle);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}catch(NullPointerException ne){
			log.error(ne.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally{
			// If the connection was never obtained, pstmt and conn are null and are not closed.
			try{
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();				
			}catch(Exception e){
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				// A failure while closing also forces resultado to 0, even after a successful
				// insert.
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultado;
	}

	/**
	 * Removes every link row for the given payment account. resultado holds how many rows were
	 * deleted, so 0 together with the OK message means no row matched.
	 */
	@Override
	public ResultadoWS delete(Integer idCuentaPago, DBSessionTO dbSession){

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		//parametros
		int param = 1;//aumenta
		
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblbancaelectronicaempresa "); 
			strSQL.append("WHERE idCuentaPago=? ");			
			
			conn = getConnection(dbSession);
			pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
			
			// A null idCuentaPago fails on unboxing here and ends in the NullPointerException
			// branch.
			pstmt.setInt(param++, idCuentaPago);
			
			log.info(pstmt.toString()); 
			resultado.setResultado(pstmt.executeUpdate());			
			resultado.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
			
		}catch(SQLException sqle){
			log.error(sqle.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), sqle);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		}catch(NullPointerException ne){
			log.error(ne.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally{
			try{
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();				
			}catch(Exception e){
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultado;
	
	}
	
	/**
	 * Returns only the first matching row, or null when none matches or the query fails. A null
	 * idCuentaPago is not caught here; it propagates after the finally block has closed the
	 * connection.
	 */
	@Override
	public BancaElectronicaEmpresaTO getBancaElectronicaByIdCuentaPago(Integer idCuentaPago, DBSessionTO dbSession) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BancaElectronicaEmpresaTO consulta = null;
		
		// Parametros
		int param = 1;
		
		try 
		{							
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idBancaElectronicaEmpresa, idBancaElectronica, idCuentaPago ");
			strSQL.append("FROM tblbancaelectronicaempresa ");
			strSQL.append("WHERE idCuentaPago=? ");
			
			conn = getConnection(dbSession);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(param++, idCuentaPago);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			if (rs.next()) 
			{	
				consulta = new BancaElectronicaEmpresaTO();

				consulta.setIdBancaElectronicaEmpresa(rs.getInt("idBancaElectronicaEmpresa"));
				consulta.setIdBancaElectronica(rs.getInt("idBancaElectronica"));
				consulta.setIdCuentaPago(rs.getInt("idCuentaPago"));
			} 
		} 
		catch (SQLException sqle) 
		{
			log.error(sqle.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), sqle);
		} 
		finally 
		{
			try 
			{
				// rs is still null if the query failed before executing, so each object is closed
				// only when it was created.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} 
			catch (SQLException e) {

				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return consulta;
		
	}
	
	/**
	 * Lists the company's active payment accounts that have an electronic-banking link, ordered by
	 * account description, each with a display name composed from its fields.
	 */
	@Override
	public ArrayList<CuentaPagoBancaElectronicaVO> getBancasElectronicasActivas(DBSessionTO dbSession) 
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null if the query fails before the list is created. A failure inside the loop
		// instead returns the rows read so far.
		ArrayList<CuentaPagoBancaElectronicaVO> resultado = null;		
		CuentaPagoBancaElectronicaVO consulta = null;
		
		try
		{			
			StringBuilder sql = new StringBuilder();			
			sql.append("SELECT c.idCuenta, c.idBanco, c.id, c.tipo, c.cuentaPago, c.clabe, c.descripcion, c.activo, ");
			sql.append(" c.idMoneda, ");
			sql.append("b.nombre AS nombreBanco, m.moneda, be.idBancaElectronicaEmpresa, be.idBancaElectronica "); 
			sql.append("FROM tblbancaelectronicaempresa be ");
			sql.append("LEFT JOIN tblcuentaspago c ON c.idCuenta = be.idCuentaPago ");
			sql.append("LEFT JOIN tblbanco b ON b.idBanco = c.idBanco ");
			sql.append("LEFT JOIN tblmoneda m ON c.idMoneda = m.idMoneda ");
			// Because this filter and the activo=1 test use columns of c, link rows with no
			// matching account are dropped despite the LEFT JOIN.
			sql.append("WHERE c.id=").append(dbSession.getIdEmpresa()).append(" ");
			sql.append("AND c.activo=1 ");
			sql.append("ORDER BY c.descripcion;");
			
			conn = getConnection(dbSession);
			pstmt = conn.prepareStatement(sql.toString());			
			log.info(pstmt.toString());			
			rs = pstmt.executeQuery();
			
			resultado = new ArrayList<CuentaPagoBancaElectronicaVO>();
			
			while(rs.next())
			{
				consulta = new CuentaPagoBancaElectronicaVO();
				
				consulta.setIdCuentaPago( rs.getInt ( "c.idCuenta") );
				consulta.setIdBanco( rs.getInt ( "c.idBanco") );							
				consulta.setIdTipoCuentaPago( rs.getInt ( "c.Tipo") );												
				consulta.setCuentaPago( rs.getString ( "c.cuentaPago") );								
				consulta.setClabe( rs.getString ( "c.clabe") );				
				consulta.setAlias( rs.getString ( "c.descripcion") );				
				consulta.setBanco( rs.getString ( "nombreBanco") );								
				consulta.setMoneda( rs.getString ( "m.moneda") );
				consulta.setTipoBancaElectronica( rs.getInt ( "be.idBancaElectronica") );
				consulta.setBancaElectronicaActiva(true);
				consulta.setIdBancaElectronicaEmpresa(rs.getInt("be.idBancaElectronicaEmpresa"));

				// cuenta is the bank name and account number joined by " | ", or the account
				// number alone when the bank name is null or empty, as when no tblbanco row
				// matches.
				String cuenta = "";
				if(consulta.getBanco() != null && !consulta.getBanco().isEmpty()) {
	                cuenta = consulta.getBanco() + " | " + consulta.getCuentaPago();
	            } else {
	                cuenta = consulta.getCuentaPago();
	            }

	            // The alias and cuenta are joined with " | " only when both are non-empty. For
	            // example, alias Main, bank BankA and account 123 give "Main | BankA | 123", while
	            // an empty alias gives just "BankA | 123".
	            String nombreBaseCuenta = consulta.getAlias() +
	                (consulta.getAlias() != null && !consulta.getAlias().isEmpty() && cuenta != null && !cuenta.isEmpty() ? " | " : "") +
	                cuenta;

	            // moneda already starts with a space, so currency MXN turns the example into "Main
	            // | BankA | 123 |  (MXN)", with two spaces before the parenthesis. An empty base
	            // name leaves only " (MXN)".
	            String moneda = " (" + consulta.getMoneda() + ")";
	            consulta.setNombreCompuesto(nombreBaseCuenta + (!nombreBaseCuenta.isEmpty() ? " | " : "") + moneda);
	            
				resultado.add(consulta);
				
			}
			
			
		}catch(SQLException sqle){
			log.error(sqle.getMessage());
		}finally {
			// Cleanup goes to the inherited closeResources, which receives the result set,
			// statement and connection.
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}
	
	/**
	 * Fetches one link by its own id, together with the account number, CLABE and description.
	 * Those three values come back null when no tblcuentaspago row matches, because the join is
	 * LEFT and getString returns null for SQL NULL.
	 */
	@Override
	public BancaElectronicaEmpresaVO getBancaElectronicaEmpresaByIdBancaElectronicaEmpresa(Integer idBancaElectronicaEmpresa, DBSessionTO dbSession) 
	{		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BancaElectronicaEmpresaVO consulta = null;
		
		// Parametros
		int param = 1;
		
		try 
		{							
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT be.idBancaElectronicaEmpresa, be.idBancaElectronica, be.idCuentaPago, cp.cuentaPago, cp.clabe, cp.descripcion ");
			strSQL.append("FROM tblbancaelectronicaempresa be ");
            strSQL.append("LEFT JOIN tblcuentaspago cp ON cp.idCuenta = be.idCuentaPago ");
			strSQL.append("WHERE be.idBancaElectronicaEmpresa=? ");
						
			conn = getConnection(dbSession);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(param++, idBancaElectronicaEmpresa);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			if (rs.next()) 
			{				
				consulta = new BancaElectronicaEmpresaVO();
				consulta.setIdBancaElectronicaEmpresa(rs.getInt("be.idBancaElectronicaEmpresa"));
				consulta.setIdBancaElectronica(rs.getInt("be.idBancaElectronica"));
				consulta.setIdCuentaPago(rs.getInt("be.idCuentaPago"));
				consulta.setNoCuenta(rs.getString("cp.cuentaPago"));
				consulta.setClabe(rs.getString("cp.clabe"));
				consulta.setAlias(rs.getString("cp.descripcion"));
			} 
					
		} 
		catch (SQLException sqle) 
		{			
			log.error(sqle.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), sqle);
		} 
		finally 
		{
			try 
			{				
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} 
			catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		// Null means either that no link has this id or that a SQL failure occurred, which was
		// only logged.
		return consulta;
		
	}
	
}
