/*
 * JDBC data access for the item rows of a reevaluation in tblReevaluacion_partida. It can read one
 * item by its item id, list every item of a reevaluation with product, warehouse and unit names
 * joined in, insert, update, and delete all items of a reevaluation at once. Each method gets its
 * own connection from the session through getConnection, runs one prepared statement and closes
 * its resources in finally. The read methods log a SQLException and return what they have so far.
 * The write methods never throw; they report the affected-row count and a DaosBundle message in a
 * ResultadoWS, with resultado 0 on failure. Deleting a single item is refused.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.dao.ReevaluacionPartidaDAO;
import com.obvivia.facturable.inventarios.to.ReevaluacionPartidaTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReevaluacionPartidaDAOImp extends AbstractDAO implements ReevaluacionPartidaDAO{
	/**
	 * Every prepared statement is logged at info level before it runs; errors are logged by
	 * message only, without the stack trace.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ReevaluacionPartidaDAOImp.class);

	/**
	 * Filters on idPartida, so the argument is an item id and not a reevaluation id. Returns null
	 * when no row matches or a SQLException occurs. A null id fails unboxing in setInt with a
	 * NullPointerException, which the catch does not handle, so it propagates after finally closes
	 * the resources.
	 */
	@Override
	public ReevaluacionPartidaTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ReevaluacionPartidaTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idReevaluacion, idPartida, idProducto, idAlmacen, IdUnidadMedida, CostoActual, CostoNuevo, IdCuentaContable FROM tblReevaluacion_partida ");
			strSQL.append("WHERE idPartida = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// Only the first row is read. getInt yields 0 for a SQL NULL, so a row stored without
			// IdCuentaContable comes back with idCuentaContable 0, not null.
			if(rs.next()){
				consulta = new ReevaluacionPartidaTO();
				consulta.setIdReevaluacion(rs.getInt("IdReevaluacion"));
				consulta.setIdPartida(rs.getInt("IdPartida"));
				consulta.setIdProducto(rs.getInt("IdProducto"));
				consulta.setIdAlmacen(rs.getInt("IdAlmacen"));
				consulta.setIdUnidadMedida(rs.getInt("IdUnidadMedida"));
				consulta.setCostoActual(rs.getBigDecimal("CostoActual"));
				consulta.setCostoNuevo(rs.getBigDecimal("CostoNuevo"));
				consulta.setIdCuentaContable(rs.getInt("IdCuentaContable"));
			}
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}finally{
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}
	
	/**
	 * Metodo para obtener las partidas de la reevaluacion.
	 */
	@Override
	public ArrayList<ReevaluacionPartidaTO> getByEntity(ReevaluacionPartidaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ReevaluacionPartidaTO consulta = null;
		// Stays null if the connection or query fails before the list is built, so callers can
		// receive null here as well as an empty list.
		ArrayList<ReevaluacionPartidaTO> partidas = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(" SELECT r.IdPartida, ");
			strSQL.append("   r.IdProducto, p.codigo, p.producto ");
			strSQL.append("   , r.IdAlmacen, a.codigo codigoAlmacen, a.nombre almacen ");
			strSQL.append("   , r.IdUnidadMedida, um.codigo codigoUM, um.Unidad unidadMedida ");
			strSQL.append("   , r.CostoActual, r.CostoNuevo, r.IdCuentaContable ");
			strSQL.append(" FROM ");
			strSQL.append("   tblReevaluacion_Partida r ");
			// LEFT JOINs keep items whose product, warehouse or unit has no matching row; for
			// those items the joined codes and names are read back as null.
			strSQL.append("   LEFT JOIN tblproducto p ON r.IdProducto = p.IdProducto ");
			strSQL.append("   LEFT JOIN tblalmacen a ON r.IdAlmacen = a.idAlmacen ");
			strSQL.append("   LEFT JOIN tblUnidad um ON r.IdUnidadMedida = um.IdUnidad ");
			strSQL.append(" WHERE ");
			// Only getIdReevaluacion() of the passed entity is used; its other fields are ignored.
			strSQL.append("   IdReevaluacion = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, entity.getIdReevaluacion());
			
			logger.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// The list is built only after the query succeeds. No matching rows gives an empty
			// list, and a SQLException in the middle of the loop returns the rows read up to that
			// point.
			partidas = new ArrayList<ReevaluacionPartidaTO>();
			while(rs.next()){
				consulta = new ReevaluacionPartidaTO();
				consulta.setIdPartida(rs.getInt("idPartida"));
				consulta.setIdProducto(rs.getInt("IdProducto"));
				consulta.setCodigo(rs.getString("codigo"));
				consulta.setProducto(rs.getString("producto"));
				consulta.setIdAlmacen(rs.getInt("IdAlmacen"));
				consulta.setCodigoAlmacen(rs.getString("codigoAlmacen"));
				consulta.setAlmacen(rs.getString("almacen"));
				consulta.setIdUnidadMedida(rs.getInt("IdUnidadMedida"));
				consulta.setUnidadMedida(rs.getString("unidadMedida"));
				consulta.setCostoActual(rs.getBigDecimal("costoActual"));
				consulta.setCostoNuevo(rs.getBigDecimal("costoNuevo"));
				consulta.setIdCuentaContable(rs.getInt("idCuentaContable"));
				
				partidas.add(consulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}finally{
			closeResources(rs, pstmt, conn);
		}
		return partidas;
	}
	
	/**
	 * Binds the seven values in the same order as the column list. parameterIndex++ keeps
	 * placeholders and values aligned, so a new column needs its placeholder and its set call at
	 * the matching position.
	 */
	@Override
	public ResultadoWS insert(ReevaluacionPartidaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblReevaluacion_partida (idReevaluacion, IdProducto, IdAlmacen, IdUnidadMedida, CostoActual, CostoNuevo, IdCuentaContable) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?) ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdReevaluacion());
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacen());
			pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			pstmt.setBigDecimal(parameterIndex++, entity.getCostoActual());
			pstmt.setBigDecimal(parameterIndex++, entity.getCostoNuevo());
			
			// A null or non-positive account id is stored as SQL NULL. For example,
			// getIdCuentaContable() returning 0 writes NULL rather than 0.
			if(entity.getIdCuentaContable() != null && entity.getIdCuentaContable() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdCuentaContable());
			else
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			
			logger.info(pstmt.toString());
			
			// resultado holds the affected-row count, 1 for a single-row insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			// The generated key is read as a long and narrowed to int. If the driver returns no
			// key, the thrown SQLException reaches the catch below and resets resultado to 0 with
			// the insert-error message, even though executeUpdate has already run.
			rs = pstmt.getGeneratedKeys();
			if (rs.next()){
				resultadoWS.setValor( (int) rs.getLong(1));
			}else{
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally{
			// A failure while closing overwrites an earlier success with resultado 0 and the error
			// message.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Overwrites every column, including IdReevaluacion, from the entity. The row is chosen by
	 * IdPartida, which is bound last as the eighth parameter.
	 */
	@Override
	public ResultadoWS update(ReevaluacionPartidaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblReevaluacion_partida SET IdReevaluacion=?, IdProducto=?, IdAlmacen=?, IdUnidadMedida=?, CostoActual=?, CostoNuevo=?, IdCuentaContable=? ");
			strSQL.append("WHERE IdPartida = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, entity.getIdReevaluacion());
			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setInt(parameterIndex++, entity.getIdAlmacen());
			pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			pstmt.setBigDecimal(parameterIndex++, entity.getCostoActual());
			pstmt.setBigDecimal(parameterIndex++, entity.getCostoNuevo());
			
			// Same rule as insert: a null or non-positive account id becomes SQL NULL.
			if(entity.getIdCuentaContable() != null && entity.getIdCuentaContable() > 0)
				pstmt.setInt(parameterIndex++, entity.getIdCuentaContable());
			else
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			
			pstmt.setInt(parameterIndex++, entity.getIdPartida());
					
			logger.info(pstmt.toString());
			// resultado is 0 both when no row has that IdPartida and when the update fails; only
			// the message tells the two apart.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Removing a single item is refused; items are removed only as a whole reevaluation through
	 * deleteByIdReevaluacion.
	 */
	@Override
	public ResultadoWS delete(ReevaluacionPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation(ResourceBundleUtil.getString(DaosBundle.NOT_SUPPORTED_OPERATION_DELETE));
	}
	
	/**
	 * Deletes every item of the given reevaluation in one statement. Only
	 * borrar.getIdReevaluacion() is read, and a null borrar ends in the generic Exception catch.
	 */
	@Override
	public ResultadoWS deleteByIdReevaluacion(ReevaluacionPartidaTO borrar, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblReevaluacion_partida ");
			strSQL.append("WHERE IdReevaluacion = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, borrar.getIdReevaluacion());
			
			logger.info(pstmt.toString());
			// resultado is the number of items removed, 0 when the reevaluation had none, with the
			// OK message in both cases.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}finally{
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
}
