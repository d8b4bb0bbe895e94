/*
 * Reads and writes module rows together with their menus through JDBC, and lists all menus. Each
 * method gets a fresh connection from the session through the inherited getConnection, runs
 * prepared statements and copies row columns into Modulo2TO or Menu2TO objects. Statements and
 * connections are closed in a finally block. A SQLException is logged and not rethrown, so callers
 * see a failure only as a null or short list, or as an error message in the returned ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.Modulo2DAO;
import com.obvivia.facturable.comprobantesFiscales.to.Menu2TO;
import com.obvivia.facturable.comprobantesFiscales.to.Modulo2TO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Modulo2DAOImpl extends AbstractDAO implements Modulo2DAO {

	private static final Logger log = LoggerFactory.getLogger(Modulo2DAOImpl.class);

	/**
	 * Case-insensitive substring search on module name or parameter, joined to tblmenu. A row
	 * matches when either pattern hits. For example, modulo "fac" with a null parametro binds
	 * %fac% and %%, and %% matches any non-null Parametro, so almost every row is returned.
	 */
	@Override
	public ArrayList<Modulo2TO> getModulosBySearch(Modulo2TO modulo, DBSessionTO session) {
		
		ArrayList<Modulo2TO> modulos = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Modulo2TO modTmp = null;
		int idMenu = 0;
		String menuName = "";
		Menu2TO m2TO = null;
		StringBuffer sbSQL = new StringBuffer()
				.append("SELECT mo.IdModulo, mo.Modulo, me.idMenu, me.Menu, mo.Parametro, mo.Activo ")
				.append("FROM tblmodulo mo ")
				.append("INNER JOIN tblmenu me ON mo.idMenu = me.idMenu ")
				.append("WHERE UPPER(mo.Modulo) LIKE UPPER(?) ")
				.append("OR UPPER(mo.Parametro) LIKE UPPER(?) ");
		
		try {
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sbSQL.toString());
			// Null fields become empty strings, so the pattern is %% rather than containing the
			// text null.
			pstmt.setString(1, "%" + (modulo.getmodulo() == null?"":modulo.getmodulo()) + "%");
			pstmt.setString(2, "%" + (modulo.getparametro() == null?"":modulo.getparametro()) + "%");
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query runs, so a SQLException before this point
			// makes the method return null rather than an empty list.
			modulos = new ArrayList<Modulo2TO>();
			while(rs.next()){
				modTmp = new Modulo2TO();
				modTmp.setidModulo(rs.getInt("IdModulo"));
				modTmp.setmodulo(rs.getString("Modulo"));
				idMenu = rs.getInt("idMenu");
				menuName = rs.getString("Menu");
				
				// The menu id is kept both on the module and on a nested Menu2TO that also carries
				// the joined menu name. Modules whose idMenu has no tblmenu row never reach here
				// because of the INNER JOIN.
				modTmp.setIdMenu(idMenu);
				m2TO = new Menu2TO();
				m2TO.setIdMenu(idMenu);
				m2TO.setName(menuName);
				
				modTmp.setMenu(m2TO);
				modTmp.setparametro(rs.getString("Parametro"));
				modTmp.setactivo(rs.getInt("Activo"));
				
				modulos.add(modTmp);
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
		
		return modulos;
	}

	/**
	 * The new IdModulo is computed inside the INSERT as the current maximum plus one. On an empty
	 * table MAX yields NULL, so the new IdModulo is NULL. resultado holds the executeUpdate row
	 * count, and valor holds the id read back by a second MAX query.
	 */
	@Override
	public ResultadoWS insertModulo2(Modulo2TO modulo2, DBSessionTO sess) {
		
		ResultadoWS result = new ResultadoWS();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sbQuery = new StringBuffer()
				.append("INSERT INTO tblmodulo (IdModulo, Modulo, idMenu, Parametro) ")
				.append("VALUES ((SELECT MAX(tMod.IdModulo) + 1 FROM tblmodulo AS tMod), ?, ?, ?)");
		
		log.info(sbQuery.toString());
		log.info(modulo2.toString());
		
		try {
			conn = getConnection(sess);
			pstmt = conn.prepareStatement(sbQuery.toString());
			pstmt.setString(1, modulo2.getmodulo());
			// The menu id comes from the nested Menu2TO, so getMenu() must be non-null. A null
			// menu throws NullPointerException, which this catch block does not handle.
			pstmt.setInt(2, modulo2.getMenu().getIdMenu());
			pstmt.setString(3, modulo2.getparametro());
			
			log.info(sbQuery.toString());
			
			result.setResultado(pstmt.executeUpdate());
			result.setMensaje("El nuevo m\ufffddulo se registro con exito.");
			
			// The success message is set before this lookup. If the lookup fails, the catch
			// replaces the message with the error text while resultado keeps the insert's row
			// count.
			sbQuery = new StringBuffer().append("SELECT MAX(IdModulo) AS IdModulo FROM tblmodulo");
			pstmt = conn.prepareStatement(sbQuery.toString());
			rs = pstmt.executeQuery();
			
			while(rs.next()) {
				result.setValor(rs.getInt("IdModulo"));
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			result.setMensaje("ERROR: No se ha podido registrar el nuevo modulo");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				result.setMensaje("ERROR: No se ha podido registrar el nuevo modulo");
			}
		}
		return result;
	}

	/**
	 * Returns every tblmenu row with its id, name and order. The list exists before the query
	 * runs, so a failure yields an empty or partial list, never null.
	 */
	@Override
	public ArrayList<Menu2TO> getMenus(DBSessionTO session) {
		
		ArrayList<Menu2TO> menus = new ArrayList<>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Menu2TO menu2 = null;
		
		StringBuffer sbQuery = new StringBuffer();
		sbQuery.append("SELECT idMenu, Menu, OrdenMenu, Padre, Activo FROM tblmenu");
		
		try {
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sbQuery.toString());
			log.info(sbQuery.toString());
			rs = pstmt.executeQuery();
			
			while(rs.next()) {
				menu2 = new Menu2TO();
				
				menu2.setIdMenu(rs.getInt("idMenu"));
				menu2.setName(rs.getString("Menu"));
				menu2.setOrdenMenu(rs.getInt("OrdenMenu"));
				menus.add(menu2);
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Each resource is closed in its own try, so an exception while closing one still lets
			// the remaining ones close.
			if(rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				}
			}
			if(pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				}
			}
			if(conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				}
			}
		}
		
		return menus;
	}
}
