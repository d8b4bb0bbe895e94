/*
 * Reads active currency rows from tblMoneda into MonedaTO objects, either all of them or one
 * chosen by its Moneda code. Both methods get a connection from the inherited getConnection and
 * run a prepared query. They copy the same eight columns plus a derived search label, then close
 * result set, statement and connection in finally. SQL errors are logged rather than thrown, so
 * callers get an empty or partial list, or null, instead of an exception.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonedaAdminDAOImp extends FAdminAbstractDAO{
	private static Logger log = LoggerFactory.getLogger(MonedaAdminDAOImp.class);
	
	/**
	 * Returns every row with Activo = 1 in database order. The list is created up front, so it is
	 * never null. A failure midway still returns the rows already read, and an immediate failure
	 * gives an empty list.
	 */
	public ArrayList<MonedaTO> getMonedasAdmin( ) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MonedaTO monedaConsulta = null;
		ArrayList<MonedaTO> monedas = new ArrayList<MonedaTO>();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idMoneda, Moneda, Descripcion, Sufijo, Simbolo, decimales, variacion, Activo ");
			strSQL.append("FROM tblMoneda ");
			strSQL.append("WHERE Activo = 1 ");
			
			conn=getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				monedaConsulta = new MonedaTO();
				monedaConsulta.setidMoneda(rs.getInt("idMoneda"));
				monedaConsulta.setmoneda(rs.getString("Moneda"));
				monedaConsulta.setdescripcion(rs.getString("Descripcion"));
				monedaConsulta.setSufijo(rs.getString("Sufijo"));
				monedaConsulta.setsimbolo(rs.getString("Simbolo"));
				monedaConsulta.setDecimales(rs.getInt("decimales"));
				monedaConsulta.setVariacion(rs.getBigDecimal("variacion"));
				monedaConsulta.setactivo(rs.getInt("Activo"));
				
				// The search label is Descripcion followed by the code in brackets, with no space
				// before the bracket; for example Peso and MXN give "Peso[ MXN ]".
				monedaConsulta.setBusquedaMoneda(rs.getString("Descripcion")+"[ "+rs.getString("Moneda")+" ]");
				monedas.add(monedaConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage()+ " - " +(pstmt!=null?pstmt.toString():""), e);
		}finally {
			try {
				// Closed in reverse order of opening; each null check covers a failure that
				// happened before that resource existed.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+ " - " +(pstmt!=null?pstmt.toString():""), e);
			}
		}
		return monedas;
	}
	
	/**
	 * Returns the first active row whose moneda equals codigo, or null when no active row matches
	 * or the query fails.
	 */
	public MonedaTO getMonedaByCodigo(String codigo) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MonedaTO monedaConsulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idMoneda, Moneda, Descripcion, Sufijo, Simbolo, decimales, variacion, Activo ");
			strSQL.append("FROM tblMoneda ");
			strSQL.append("WHERE moneda = ? AND Activo = 1 ");
			
			conn=getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, codigo);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				
				monedaConsulta = new MonedaTO();
				monedaConsulta.setidMoneda(rs.getInt("idMoneda"));
				monedaConsulta.setmoneda(rs.getString("Moneda"));
				monedaConsulta.setdescripcion(rs.getString("Descripcion"));
				monedaConsulta.setSufijo(rs.getString("Sufijo"));
				monedaConsulta.setsimbolo(rs.getString("Simbolo"));
				monedaConsulta.setDecimales(rs.getInt("decimales"));
				monedaConsulta.setVariacion(rs.getBigDecimal("variacion"));
				monedaConsulta.setactivo(rs.getInt("Activo"));
				
				monedaConsulta.setBusquedaMoneda(rs.getString("Descripcion")+"[ "+rs.getString("Moneda")+" ]");
			}
		} catch (SQLException e) {
			log.error(e.getMessage()+ " - " +(pstmt!=null?pstmt.toString():""), e);
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+ " - " +(pstmt!=null?pstmt.toString():""), e);
			}
		}
		return monedaConsulta;
	}
	
}
