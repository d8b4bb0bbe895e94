/*
 * Reads comprobante types from tblComprobanteProveedor, either one row by id or a filtered list,
 * and maps each row into a TipoComprobanteTO. Each query opens its own connection from the session
 * through getConnection and closes the result set, statement and connection in its finally block.
 * SQL errors are logged and not rethrown, so callers see them only as a null result. The insert,
 * update and delete methods touch no table and return null.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.TipoComprobanteDAO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoComprobanteTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TipoComprobanteDAOImp extends AbstractDAO implements TipoComprobanteDAO{

	private final static Logger log = LoggerFactory.getLogger(TipoComprobanteDAOImp.class);
	
	/**
	 * Returns null both when no row matches and when the query fails, so a null alone does not
	 * tell the caller which of the two happened.
	 */
	@Override
	public TipoComprobanteTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TipoComprobanteTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder()//select
				.append("SELECT IdComprobante, IdTipoDeComprobante, Nombre, Activo ")//select
				.append("FROM tblComprobanteProveedor WHERE idComprobante=? ");//from

			//se obtiene la conexion
			conn = this.getConnection(session);

			//se crea el preparestatement
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// Only the first row is read; the WHERE clause filters on idComprobante alone.
			if(rs.next()) {
				consulta = new TipoComprobanteTO();
				consulta.setIdComprobante(rs.getInt("IdComprobante"));
				consulta.setIdTipoComprobante(rs.getInt("IdTipoDeComprobante"));
				consulta.setNombre(rs.getString("Nombre"));
				consulta.setActivo(rs.getInt("Activo"));
			}
			
		}catch(SQLException e) {
			// The exception is swallowed here, so the method falls through and returns whatever
			// consulta holds.
			log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
		}finally {
			try {
				// Resources are closed in the reverse order of opening, and each one is skipped if
				// it was never assigned.
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
			}
		}
		
		return consulta;
	}

	/**
	 * A 0 in either id works as a wildcard, because (?) IN (col, 0) is true when the parameter
	 * equals the column or is itself 0. For example, id 0 and type 3 match every row of type 3
	 * whose name contains the given text and whose Activo equals the given flag exactly.
	 */
	@Override
	public ArrayList<TipoComprobanteTO> getByEntity(TipoComprobanteTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TipoComprobanteTO consulta = null;
		ArrayList<TipoComprobanteTO> resultado = null;

		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder()//select
				.append("SELECT IdComprobante, IdTipoDeComprobante, Nombre, Activo ")//select
				.append("FROM tblComprobanteProveedor ")//from
				.append("WHERE (?) IN (IdComprobante, 0) ")
				.append("AND (?) IN (idTipoDeComprobante, 0) ")
				.append("AND Nombre LIKE ? ")
				.append("AND Activo = ?");

			//se obtiene la conexion
			conn = this.getConnection(session);

			//se crea el preparestatement
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, entity.getIdComprobante());
			pstmt.setInt(index++, entity.getIdTipoComprobante());
			pstmt.setString(index++, "%"+entity.getNombre()+"%");
			pstmt.setInt(index++, entity.getActivo());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list is created only after the query runs, so a failed query returns null while
			// a query with no matches returns an empty list.
			resultado = new ArrayList<TipoComprobanteTO>();
			while(rs.next()) {
				consulta = new TipoComprobanteTO();
				consulta.setIdComprobante(rs.getInt("IdComprobante"));
				consulta.setIdTipoComprobante(rs.getInt("IdTipoDeComprobante"));
				consulta.setNombre(rs.getString("Nombre"));
				consulta.setActivo(rs.getInt("Activo"));
				resultado.add(consulta);
			}
			
		}catch(SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
		}finally {
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
			}
		}
		
		return resultado;
	}

	/**
	 * Does not touch the database; callers get null rather than a ResultadoWS.
	 */
	@Override
	public ResultadoWS insert(TipoComprobanteTO entity, DBSessionTO session) {
		return null;
	}

	@Override
	public ResultadoWS update(TipoComprobanteTO entity, DBSessionTO session) {
		return null;
	}

	@Override
	public ResultadoWS delete(TipoComprobanteTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}

}
