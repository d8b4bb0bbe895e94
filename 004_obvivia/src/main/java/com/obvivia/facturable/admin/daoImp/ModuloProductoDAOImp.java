/*
 * Manages the links between products and modules stored in tblmoduloproducto. Each method opens
 * its own connection through the inherited getConnection, runs one prepared statement, logs it and
 * closes the resources in finally. Two reads list the modules of one product or the modules bought
 * in one sale for a given product type, and the writes add one link or remove all links of a
 * product, reporting through ResultadoWS with messages from the DaosBundle keys. SQL errors are
 * logged and not rethrown.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.ModuloProductoDAO;
import com.obvivia.facturable.admin.to.ModuloProductoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModuloProductoDAOImp extends FAdminAbstractDAO implements ModuloProductoDAO {

	private static final Logger	log	= LoggerFactory.getLogger(ModuloProductoDAOImp.class);


	// ****************************
	// Regresa los modulos de un producto
	// ****************************
	@Override
	public ArrayList<ModuloProductoTO> getModuloProductoByIdProducto(Integer idProducto) {


		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Null when an SQLException occurs; an empty list when the product has no modules.
		ArrayList<ModuloProductoTO> resultado = null;

		try {
			StringBuilder strSQL = new StringBuilder();

			// SELECT
			strSQL.append("SELECT modulo.idProducto, modulo.idModulo FROM tblmoduloproducto modulo ");
			strSQL.append("WHERE modulo.idProducto = ? ");

			conn = this.getConnection();

			pstmt = conn.prepareStatement(strSQL.toString());
			// The Integer is unboxed here, so a null idProducto throws NullPointerException, which
			// the SQLException handler does not catch.
			pstmt.setInt(1, idProducto);

            log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			resultado = new ArrayList<ModuloProductoTO>();

			while (rs.next()) {
				ModuloProductoTO item = new ModuloProductoTO();

				item.setIdProducto(rs.getInt("IdProducto"));
				item.setIdModulo(rs.getInt("IdModulo"));

				resultado.add(item);
			}



		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;

	}


	// ********************************************************************************
	// Regresa los modulos comprados en una venta, filtrados por tipo de producto
	// ********************************************************************************
	@Override
	public ArrayList<ModuloProductoTO> getModulosCompradosByIdVenta(Integer idVenta, TipoEntidad tipoEntidad) {


		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ModuloProductoTO> resultado = null;

		try {
			StringBuilder strSQL = new StringBuilder();

			// SELECT
			strSQL.append("SELECT mp.IdModulo, mp.idProducto ");
			strSQL.append("FROM tblmoduloproducto mp ");
			// Although these are LEFT JOINs, the WHERE conditions on vp.IdVenta and p.tipo drop
			// every row without a matching sale line and product, so only modules of products in
			// that sale with that type remain.
			strSQL.append("LEFT JOIN tblventaproductos vp ON vp.idProducto = mp.idProducto ");
			strSQL.append("LEFT JOIN tblproducto p ON p.idProducto = vp.idProducto ");
			strSQL.append("WHERE vp.IdVenta = ? ");
			strSQL.append("AND p.tipo = ? ");
			// Groups to one row per module: if two products sold in the sale share a module, that
			// module appears once, with the idProducto of only one of them.
			strSQL.append("GROUP BY mp.idModulo;");


			conn = this.getConnection();

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idVenta);
			// The entity type is compared by its integer code from getTipo; a null tipoEntidad
			// throws NullPointerException before the query runs.
			pstmt.setInt(2, tipoEntidad.getTipo());

            log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// Sin resultados la lista queda en null
			if (rs.isBeforeFirst()) {
				resultado = new ArrayList<ModuloProductoTO>();
			}


			while (rs.next()) {
				ModuloProductoTO item = new ModuloProductoTO();

				item.setIdProducto(rs.getInt("mp.IdProducto"));
				item.setIdModulo(rs.getInt("mp.IdModulo"));

				resultado.add(item);
			}



		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;

	}


	// ****************************
	// Agrega modulo a producto
	// ****************************
	@Override
	public ResultadoWS insert(ModuloProductoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Advanced after each bind so the values follow the placeholder order, producto then
		// modulo.
		Integer parameterIndex = 1;

		try {

			StringBuilder strSQL = new StringBuilder();
			// Activo is fixed at 1 for every new link; the caller cannot insert an inactive one.
			strSQL.append("INSERT INTO tblmoduloproducto (idProducto, idModulo, activo) VALUES (?,?,1)");

			conn = this.getConnection();

			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getIdModulo());

            log.info(pstmt.toString());

			// Resultado receives the affected row count, 1 when the link is added.
			resultadoWS.setResultado(pstmt.executeUpdate());

			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}



	/**
	 * Elimina los modulos relacionados a un producto
	 * @param idProducto - Integer
	 */
	@Override
	public ResultadoWS deleteModulosProducto(Integer idProducto) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {

			StringBuilder strSQL = new StringBuilder();

			// Removes every module link of the product at once; the count in resultado says how
			// many were removed, 0 when there were none, and the success message is still set.
			strSQL.append("DELETE FROM tblmoduloproducto WHERE idProducto= ?");

			conn = this.getConnection();

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idProducto);

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());

			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;

	}


}
