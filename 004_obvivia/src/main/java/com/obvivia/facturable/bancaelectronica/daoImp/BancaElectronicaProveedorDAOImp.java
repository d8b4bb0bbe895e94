/*
 * Stores and reads the links in tblbancaelectronicaproveedor between an electronic-banking company
 * id and a provider id. insert adds a link, delete removes one, getBancaElectronicaProveedor
 * fetches one link by both ids and the last method lists every link of a company. Each method gets
 * its own connection from the session through getConnection, runs one parameterized statement and
 * releases what it opened, so calls share no state and need no order. Writes report through
 * ResultadoWS (row count or 0 plus a bundle message) rather than throwing, while lookups log SQL
 * errors and return null.
 */
package com.obvivia.facturable.bancaelectronica.daoImp;

import com.obvivia.facturable.bancaelectronica.to.BancaElectronicaProveedorTO;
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

/**
 * Connections come from the inherited getConnection(session), so every query runs against the
 * database chosen by the caller's DBSessionTO.
 */
public class BancaElectronicaProveedorDAOImp extends AbstractDAO{

	//Logger
	private static final Logger log = LoggerFactory.getLogger(BancaElectronicaProveedorDAOImp.class);
	
	public BancaElectronicaProveedorDAOImp() {
		super();
	}
	/**
	 *  Inserta un registro en la tabla tblbancaelectronicaproveedor
	 *  
	 * @param entity objeto BancaElectronicaProveedorTO con la informacion para crear el proveedor
	 * @param session informacion de la session del usuario
	 * @return Objeto ResultadoWS que contiene el resultado de la insersion del proveedor
	 */
	public ResultadoWS insert(BancaElectronicaProveedorTO entity, DBSessionTO session) {
		Connection conn 		= null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The same ResultadoWS is returned on every path; the catch blocks overwrite resultado
		// with 0 and an error message, so callers test getResultado() for 0 to detect failure.
		ResultadoWS resultado 	= new ResultadoWS();
		// param advances after each bind, keeping placeholder positions in step with the column
		// list: 1 is idBancaElectronicaEmpresa, 2 is idProveedor.
		int param = 1;
		try {			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblbancaelectronicaproveedor ");
			strSQL.append("(idBancaElectronicaEmpresa, idProveedor) ");
			strSQL.append("VALUES (?,?)");
			
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the id of the new
			// row.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(param++, entity.getIdBancaElectronicaEmpresa());
			pstmt.setInt(param++, entity.getIdProveedor());
				
			log.info(pstmt.toString());
			// executeUpdate gives the affected-row count, 1 for this single-row insert.
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			// A missing key row is turned into a SQLException so the catch below reports failure,
			// even though executeUpdate has already run.
			if (!rs.next()) {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			// The key is read as a long and narrowed to int, and then stored as the ResultadoWS
			// valor for the caller.
			resultado.setValor((int) rs.getLong(1));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// These closes run on every path, and any exception here, including one from a null
			// pstmt or conn, turns the result into a failure even after a successful insert.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultado;
	}


	/**
	 * Removes the link matching both ids; resultado holds the deleted-row count, so 0 together
	 * with the DELETE_OK_GENERIC message means no such link existed.
	 */
	public ResultadoWS delete(Integer IdBancaElectronicaEmpresa, Integer idProveedor, DBSessionTO session) {
		Connection conn 		= null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado 	= new ResultadoWS();
		int param = 1;
		try {			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblbancaelectronicaproveedor ");
			strSQL.append("WHERE idBancaElectronicaEmpresa=? AND idProveedor=? ");
					
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			// setInt unboxes the Integer arguments, so a null id raises NullPointerException,
			// which the second catch reports.
			pstmt.setInt(param++, IdBancaElectronicaEmpresa);
			pstmt.setInt(param++, idProveedor);
			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultado;
	}

	/**
	 *
	 * @param idBancaElectronicaEmpresa identificador de la empresa
	 * @param idProveedor identificador del proveedor
	 * @param session session del usuario
	 * @return Objeto BancaElectronicaProveedorTO con la relacion entre la empresa y el proveedor, o null si no existe
	 */
	public BancaElectronicaProveedorTO getBancaElectronicaProveedor(Integer idBancaElectronicaEmpresa, Integer idProveedor, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BancaElectronicaProveedorTO consulta = null;
		int param = 1;
		try {			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idBancaElectronicaProveedor, idBancaElectronicaEmpresa, idProveedor ");
			strSQL.append("FROM tblbancaelectronicaproveedor ");
			strSQL.append("WHERE idBancaElectronicaEmpresa=? AND idProveedor=? ");
				
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(param++, idBancaElectronicaEmpresa);
			pstmt.setInt(param++, idProveedor);	
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Only the first matching row is read; with no row consulta stays null.
			if(rs.next()){
				consulta = new BancaElectronicaProveedorTO();
				consulta.setIdBancaElectronicaProveedor(rs.getInt("idBancaElectronicaProveedor"));
				consulta.setIdBancaElectronicaEmpresa(rs.getInt("idBancaElectronicaEmpresa"));
				consulta.setIdProveedor(rs.getInt("idProveedor"));
			}
		} catch (SQLException e) {
			// After logging, the method still returns consulta, normally null, so callers cannot
			// tell a query error from an absent link.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				// Each resource is null-checked because getConnection or prepareStatement may fail
				// before later ones are assigned.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException ex) {
				log.error(ex.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), ex);
			}
		}
		return consulta;
	}
	
	/**
	 * Returns all providers linked to one company, one TO per row, in whatever order the database
	 * yields.
	 */
	public ArrayList<BancaElectronicaProveedorTO> getBancaElectronicaProveedorByIdBancaElectronicaEmpresa(
			Integer idBancaElectronicaEmpresa, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<BancaElectronicaProveedorTO> resultado = null;
		BancaElectronicaProveedorTO consulta = null;
		try {
			
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idBancaElectronicaProveedor, idBancaElectronicaEmpresa, idProveedor ");
			sql.append("FROM tblbancaelectronicaproveedor ");
			sql.append("WHERE idBancaElectronicaEmpresa=?");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idBancaElectronicaEmpresa);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query succeeds, so an empty list means no links
			// while null means a SQLException was thrown first.
			resultado = new ArrayList<BancaElectronicaProveedorTO>();
			while (rs.next()) {
				consulta = new BancaElectronicaProveedorTO();
				consulta.setIdBancaElectronicaProveedor(rs.getInt("idBancaElectronicaProveedor"));
				consulta.setIdBancaElectronicaEmpresa(rs.getInt("idBancaElectronicaEmpresa"));
				consulta.setIdProveedor(rs.getInt("idProveedor"));
				resultado.add(consulta);
			}
		} catch (SQLException ex) {
			log.error(ex.getMessage());
		} finally {
			// closeResources comes from AbstractDAO and releases the result set, statement and
			// connection opened above.
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}
}
