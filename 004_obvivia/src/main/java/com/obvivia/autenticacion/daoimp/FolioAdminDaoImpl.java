/*
 * JDBC data access for the tblfolio table, whose rows carry an owner id, a type, a module,
 * consumed and original counts, consumption dates and an expired flag. Each method gets its own
 * connection from the inherited getConnection, binds values into a prepared statement, logs it,
 * maps rows into FolioAdminTO, FolioAdminVO or FolioVO objects, and closes result set, statement
 * and connection in a finally block. Calls share no state beyond the static logger, so they need
 * no particular order. SQL errors are logged and become a null or partial result, a zero count, or
 * a ResultadoWS holding an error message. Several filters use the "(?) IN (column, 0)" form, where
 * binding 0 turns that filter off.
 */
package com.obvivia.autenticacion.daoimp;

import com.obvivia.autenticacion.dao.FolioAdminDAO;
import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.autenticacion.utils.TelefonoUtil;
import com.obvivia.autenticacion.vo.FolioAdminVO;
import com.obvivia.autenticacion.vo.FolioVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUnidad;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method here catches SQLException itself, and delete is the one method that declares an
 * exception.
 */
public class FolioAdminDaoImpl extends FAdminAbstractDAO implements FolioAdminDAO{
	/**
	 * Every statement is logged at info level before it runs, and each error log appends the
	 * statement text so the failing query can be traced.
	 */
	private static final Logger log = LoggerFactory.getLogger(FolioAdminDaoImpl.class);
	
	/**
	 * Returns the non-expired folios that match any mix of folio id, owner id, type and module,
	 * newest idFolio first, with the module name from a left join. A null field in the entity is
	 * bound as 0, which disables that filter.
	 */
	@Override
	public ArrayList<FolioAdminTO> getByEntity(FolioAdminTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null until the query has run, so a failure before execution returns null while a
		// query with no matching rows returns an empty list.
		ArrayList<FolioAdminTO> resultado = null;
		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("SELECT ");
			strSQL.append("f.idFolio, f.id, f.idModulo, f.tipo, m.Nombre, ");
			strSQL.append("f.idVentaProductos, f.consumidos, f.originales, ");
			strSQL.append("fechaInicioConsumo, fechaFinConsumo ");
			strSQL.append("FROM tblfolio f ");
			strSQL.append("LEFT JOIN tblModulo2 m ON m.idModulo = f.idModulo ");
			// Each "(?) IN (col, 0)" test passes when the bound value equals the column or is 0.
			// Example: idFolio null, id 15, tipo null, idModulo 3 binds 0, 15, 0, 3 and returns
			// the live folios of owner 15 in module 3.
			strSQL.append("WHERE (?) IN (idFolio, 0) ");
			strSQL.append(" AND (?) IN (id, 0) ");
			strSQL.append(" AND (?) IN (f.tipo,0) ");
			strSQL.append(" AND (?) IN (f.idModulo, 0) ");
			strSQL.append(" AND f.vencido = 0 ");
			strSQL.append("ORDER BY idFolio DESC ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(index++, entity.getIdFolio()!=null ? entity.getIdFolio() : 0);
			pstmt.setInt(index++, entity.getId()!=null ? entity.getId() : 0);
			pstmt.setInt(index++, entity.getTipo()!=null ? entity.getTipo() : 0);
			pstmt.setInt(index++, entity.getIdModulo()!=null ? entity.getIdModulo() : 0 );

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			resultado = new ArrayList<FolioAdminTO>();
			while (rs.next()) {
				FolioAdminTO item = new FolioAdminTO();
				item.setIdFolio(rs.getInt("idFolio"));
				item.setId(rs.getInt("id"));
				item.setIdModulo(rs.getInt("idModulo"));
				item.setTipo(rs.getInt("f.tipo"));
				// getInt returns 0 for a SQL NULL, so a folio with no linked sale reads as
				// idVentaProducto 0, the same value that insert writes back as NULL.
				item.setIdVentaProducto(rs.getInt("idVentaProductos"));
				item.setConsumidos(rs.getInt("consumidos"));
				item.setOriginales(rs.getInt("originales"));
				item.setFechaInicioConsumo(rs.getObject("fechaInicioConsumo", LocalDateTime.class));
				item.setFechaFinConsumo(rs.getObject("fechaFinConsumo", LocalDateTime.class));
				// The module name comes from a left join, so it is null when no tblModulo2 row
				// matches.
				item.setNombreModulo(rs.getString("nombre"));
				resultado.add(item);
			}
		} catch (SQLException e) {
			// An exception thrown while reading rows leaves the items read so far in resultado,
			// and the method returns that partial list.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Resources are closed in the reverse order of opening, and each close runs only if
			// that resource was created.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}

	/**
	 * Inserts one folio, returns the affected row count in resultado and the generated idFolio in
	 * valor. id, idModulo, tipo and originales are unboxed, so they must be non-null.
	 */
	@Override
	public ResultadoWS insert(FolioAdminTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblfolio (id, idEmpresa, idModulo, tipo, idVentaProductos, consumidos, originales, fechaInicioConsumo, fechaFinConsumo) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?,?,?) ");

			conn = getConnection();
			// RETURN_GENERATED_KEYS is required, or getGeneratedKeys below would have no key to
			// read.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			// The same owner id fills both the id and idEmpresa columns.
			pstmt.setInt(parameterIndex++, entity.getId());
			pstmt.setInt(parameterIndex++, entity.getId());
			pstmt.setInt(parameterIndex++, entity.getIdModulo());
			pstmt.setInt(parameterIndex++, entity.getTipo());
			// Both null and 0 are stored as SQL NULL, so 0 acts as "no sale" on input and on
			// output.
			if(entity.getIdVentaProducto()!=null && entity.getIdVentaProducto()!=0)
				pstmt.setInt(parameterIndex++, entity.getIdVentaProducto());
			else
				pstmt.setNull(parameterIndex++, Types.NULL);
			
			// A null or negative consumed count is stored as 0. Example: -3 becomes 0, while 5
			// stays 5.
			pstmt.setInt(parameterIndex++, (entity.getConsumidos()!=null && entity.getConsumidos()>0 ? entity.getConsumidos() : 0));
			pstmt.setInt(parameterIndex++, entity.getOriginales());
			// setObject passes the LocalDateTime values as they are, so null dates become NULL
			// columns.
			pstmt.setObject(parameterIndex++,  entity.getFechaInicioConsumo());
			pstmt.setObject(parameterIndex++,  entity.getFechaFinConsumo());
			log.info(pstmt.toString());
			// The row count and the success message are set before the key is read, so a missing
			// key later overwrites only the message and leaves the count.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_INSERTAR));
			
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) 
				resultadoWS.setValor((int)rs.getLong(1));
			else {
				log.error(Bundle.get(DaosBundle.ERROR_INSERTAR) + " - " + (pstmt != null ? pstmt.toString() : ""));
				// Throwing here routes the missing-key case into the catch below, which replaces
				// the success message with the insert error message.
				throw new SQLException(Bundle.get(DaosBundle.ERROR_INSERTAR));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_INSERTAR));
		} finally {
			try {
				// A failure while closing also marks the result with the error message, even after
				// a successful insert.
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_INSERTAR));
			}
		}
		return resultadoWS;
	}

	/**
	 * Overwrites the counts and both consumption dates of the folio given by idFolio. Null dates
	 * clear the stored dates, while null consumidos, originales or idFolio fail when unboxed.
	 */
	@Override
	public ResultadoWS update(FolioAdminTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblfolio SET consumidos=?, originales=?, fechaInicioConsumo=?, fechaFinconsumo=? WHERE idFolio=?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(parameterIndex++, entity.getConsumidos());
			pstmt.setInt(parameterIndex++, entity.getOriginales());
			pstmt.setObject(parameterIndex++,  entity.getFechaInicioConsumo());
			pstmt.setObject(parameterIndex++,  entity.getFechaFinConsumo());
			pstmt.setInt(parameterIndex++,  entity.getIdFolio());
			
			log.info(pstmt.toString());
			// An idFolio that matches no row yields 0 here and still gets the success message, so
			// callers must check resultado to see whether a row changed.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Folios cannot be removed through this DAO. Any call fails with the bundle's
	 * unsupported-delete message.
	 */
	@Override
	public ResultadoWS delete(FolioAdminTO entity) throws NotSupportedOperation {
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_DELETE));
	}

	/**
	 * Counts every folio row, expired ones included. On any SQL error it returns 0, which cannot
	 * be told apart from an empty table.
	 */
	@Override
	public Integer count() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT COUNT(idFolio) FROM tblfolio");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			rs = pstmt.executeQuery();
			// An aggregate COUNT always yields one row, so the result of next is not checked.
			rs.next();

			log.info(pstmt.toString());
			return rs.getInt(1);
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			return 0;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				// A return inside finally overrides the count returned by the try block, so a
				// failure while closing turns a valid count into 0.
				return 0;
			}
		}
	}

	/**
	 * Loads one folio by primary key whatever its expired flag, and leaves the module name unset.
	 * Returns null when no row matches or the query fails. A null idFolio fails when unboxed in
	 * setInt.
	 */
	@Override
	public FolioAdminTO getById(Integer idFolio) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		FolioAdminTO consulta = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ");
			sql.append("idFolio, id, idModulo, tipo, idVentaProductos, consumidos, ");
			sql.append("originales,fechaInicioConsumo,fechaFinConsumo ");
			sql.append("FROM tblfolio ");
			sql.append("WHERE idFolio = ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idFolio);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				consulta = new FolioAdminTO();
				consulta.setIdFolio(rs.getInt("idFolio"));
				consulta.setId(rs.getInt("id"));
				consulta.setIdModulo(rs.getInt("idModulo"));
				consulta.setTipo(rs.getInt("tipo"));
				consulta.setIdVentaProducto(rs.getInt("idVentaProductos"));
				consulta.setConsumidos(rs.getInt("consumidos"));
				consulta.setOriginales(rs.getInt("originales"));
				consulta.setFechaInicioConsumo(rs.getObject("fechaInicioConsumo", LocalDateTime.class));
				consulta.setFechaFinConsumo(rs.getObject("fechaFinConsumo", LocalDateTime.class));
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
		return consulta;
	}

	/**
	 * Lists the live folios that still have capacity (consumidos below originales) for one entity
	 * type, lowest idFolio first. id and idModulo accept 0 as "any".
	 */
	@Override
	public ArrayList<FolioAdminTO> getFoliosSinTerminar(Integer idModulo, Integer id, TipoEntidad tipoEntidad ) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<FolioAdminTO> resultado = null;
		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ");
			strSQL.append("idFolio, id, idModulo, tipo, idVentaProductos, consumidos, ");
			strSQL.append("originales,fechaInicioConsumo,fechaFinConsumo ");
			strSQL.append("FROM tblfolio ");
			strSQL.append("WHERE (?) IN (id, 0) ");
			strSQL.append("AND (?) IN (idModulo, 0) ");
			strSQL.append("AND tipo= ? ");
			strSQL.append("AND vencido = 0  ");
			strSQL.append("AND consumidos < originales ");
			strSQL.append("ORDER BY idFolio ASC");
			
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// The binding order is id, then idModulo, then the type code, following the
			// placeholders, not the method's parameter order. tipoEntidad must be non-null.
			pstmt.setInt(index++,id);
			pstmt.setInt(index++,idModulo );
			pstmt.setInt(index++,tipoEntidad.getTipo());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			resultado = new ArrayList<FolioAdminTO>();
			while (rs.next()) {
				FolioAdminTO item = new FolioAdminTO();
				item.setIdFolio(rs.getInt("idFolio"));
				item.setId(rs.getInt("id"));
				item.setIdModulo(rs.getInt("idModulo"));
				item.setTipo(rs.getInt("tipo"));
				item.setIdVentaProducto(rs.getInt("idVentaProductos"));
				item.setConsumidos(rs.getInt("consumidos"));
				item.setOriginales(rs.getInt("originales"));
				item.setFechaInicioConsumo(rs.getObject("fechaInicioConsumo", LocalDateTime.class));
				item.setFechaFinConsumo(rs.getObject("fechaFinConsumo", LocalDateTime.class));
				resultado.add(item);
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
		return resultado;
	}

	/**
	 * Builds the usage-warning report as a map from owner id to one FolioVO per module. Only
	 * modules whose live, unfinished folios of type CLIENTE_FACTURABLE are at least 70 percent
	 * consumed, and that have all three aviso flags set for the FOLIO unit, are included.
	 */
	@Override
	public HashMap<Integer,ArrayList<FolioVO>> getFoliosVOParaReporteVencimientos() {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		FolioVO item=null;
		ArrayList<FolioVO> rentas = null;
		
		// The HashMap does not keep the SQL ordering of owners. Within each owner's list, modules
		// keep the ascending-percentage order of the query.
		HashMap<Integer,ArrayList<FolioVO>> resultado = null;
		
		
		try {
			StringBuilder strSQL = new StringBuilder();
			// The outer SUMs are grouped by owner and module. Example: two folios of 80/100 and
			// 60/100 give consumo 140, total 200 and porcentaje 70, which passes the 70 threshold.
			strSQL.append("SELECT f.id, f.tipo, f.idModulo, SUM(consumidos) AS consumo, SUM(originales) total, (SUM(consumidos) / SUM(originales) * 100) AS porcentaje, ");
			strSQL.append("m.descripcion AS modulo, e.razonSocial, e.email as emailEmpresa, d.email as emailDistribuidor, c.idDistribuidor AS idDistribuidor, ");
			strSQL.append("ea.aviso1, ea.aviso2, ea.aviso3 ");
			strSQL.append("FROM tblfolio f ");
			strSQL.append("INNER JOIN ( ");
			// The derived table folio2 computes the same per-owner, per-module percentage, and the
			// outer query filters and orders on it.
			strSQL.append("SELECT f2.id, f2.tipo, f2.idModulo, (SUM(f2.consumidos) / SUM(f2.originales) * 100) AS porcentaje ");
			strSQL.append("FROM tblfolio f2 ");
			// The enum codes are concatenated directly into the SQL text, so this statement has no
			// bind parameters.
			strSQL.append("WHERE f2.idModulo NOT IN (8,999) ");
			strSQL.append("AND f2.tipo=").append(TipoEntidad.CLIENTE_FACTURABLE.getTipo()).append(" AND vencido = 0 ");
			strSQL.append("AND vencido = 0 AND consumidos < originales ");
			strSQL.append("GROUP BY f2.id, f2.idModulo) AS folio2 ON f.id = folio2.id AND f.idModulo = folio2.idModulo ");
			strSQL.append("LEFT JOIN tblModulo2 m ON m.idModulo = f.idModulo ");
			strSQL.append("LEFT JOIN tblEmpresa e ON e.idEmpresa = f.id ");
			strSQL.append("LEFT JOIN tblEmpresaAviso ea ON ea.idEmpresa = f.id AND ea.IdModulo = f.IdModulo ");
			// The inner join on tblCliente drops companies with no client row, and the left join
			// on tblDistribuidor leaves the distributor email null when no distributor row
			// matches.
			strSQL.append("INNER JOIN tblCliente c ON c.idCliente = e.idCliente ");
			strSQL.append("LEFT JOIN tblDistribuidor d ON c.idDistribuidor = d.idDistribuidor ");
			strSQL.append("WHERE f.IdModulo NOT IN (8,999) ");
			strSQL.append("AND f.tipo=").append(TipoEntidad.CLIENTE_FACTURABLE.getTipo()).append(" AND vencido=0 ");
			strSQL.append("AND folio2.porcentaje >=70 ");
			// Because these conditions test ea columns, rows with no matching tblEmpresaAviso row
			// are excluded even though it is joined with LEFT JOIN.
			strSQL.append("AND ea.idTipoUnidadProducto =").append(TipoUnidad.FOLIO.getTipo()).append(" ");
			strSQL.append("AND ea.aviso1 IS NOT NULL ");
			strSQL.append("AND ea.aviso2 IS NOT NULL ");
			strSQL.append("AND ea.aviso3 IS NOT NULL ");
			strSQL.append("AND f.vencido = 0 AND f.consumidos < f.originales ");
			strSQL.append("GROUP BY f.id,f.idModulo ");
			strSQL.append("ORDER BY folio2.porcentaje ASC; ");
			
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			log.info(pstmt.toString());
		
			rs = pstmt.executeQuery();
			// The map is created only after the query succeeds, so a failure before that returns
			// null rather than an empty map.
			resultado= new HashMap<Integer,ArrayList<FolioVO>>();
			while(rs.next()) {
				
				Integer idEmpresa = rs.getInt("f.id");
				item = new FolioVO();
			
				item.setId(idEmpresa);
				item.setTipo(rs.getInt("f.tipo"));
				item.setEmailDistribuidor(rs.getString("emailDistribuidor"));
				item.setEmailEmpresa(rs.getString("emailEmpresa"));
				item.setIdModulo(rs.getInt("f.idModulo"));
				// The unit type is set from the constant rather than read from the row, which
				// matches the unit filter in the query.
				item.setIdTipoUnidadProducto(TipoUnidad.FOLIO.getTipo());
				item.setDescripcion(rs.getString("modulo"));
				item.setRazonSocial(rs.getString("e.razonSocial"));
				item.setFoliosConsumidos(rs.getInt("consumo"));
				item.setFoliosOriginales(rs.getInt("total"));
				item.setPorcentaje(rs.getDouble("porcentaje"));
				// getBoolean would read NULL as false, but the IS NOT NULL conditions mean every
				// row here has all three flags.
				item.setAviso1(rs.getBoolean("ea.aviso1"));
				item.setAviso2(rs.getBoolean("ea.aviso2"));
				item.setAviso3(rs.getBoolean("ea.aviso3"));
				// The first row for an owner creates its list and later rows append to it, giving
				// one entry per company that holds all of its qualifying modules.
				if(resultado.containsKey(idEmpresa))
					resultado.get(idEmpresa).add(item);
				else {
					rentas = new ArrayList<>();
					rentas.add(item);
					resultado.put(idEmpresa, rentas);
				}
			
				
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}

	

	/**
	 * Lists the folios of one owner, type and module that are linked to a sale, are not fully
	 * consumed, and whose sale date is before the current date minus 90 days. The expired flag is
	 * not checked.
	 */
	@Override
	public ArrayList<FolioAdminTO> getFoliosVencidos(Integer idModulo, Integer id, Integer tipoEntidad) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<FolioAdminTO> resultado = null;
		int index = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT f.idFolio, f.id, f.idModulo, f.tipo, f.consumidos, f.originales, f.idVentaProductos, vp.idVenta, vp.idProducto, v.idCliente, v.fecha ");
			// These table names carry an explicit schema prefix, unlike the other queries in this
			// class.
			sql.append("FROM facturable_admin.tblfolio f ");
			sql.append("LEFT JOIN facturable_admin.tblventaproductos vp ON vp.idVentaProductos = f.idVentaProductos ");
			sql.append("LEFT JOIN facturable_admin.tblventa v ON v.idVenta = vp.idVenta ");
			sql.append("WHERE f.id=? ");
			sql.append(" AND f.tipo=? ");
			sql.append(" AND f.idModulo=? ");
			sql.append(" AND f.idVentaProductos IS NOT NULL ");
			sql.append("AND consumidos < originales ");
			// A NULL sale date never satisfies this comparison, so folios whose sale row is
			// missing are excluded. A sale made 91 days ago qualifies, and one made 90 days ago
			// does not.
			sql.append("AND v.fecha < DATE_SUB(CURDATE(), INTERVAL 90 DAY) ");
			sql.append("ORDER BY f.idFolio ASC;");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			
			// The binding order is id, tipoEntidad, then idModulo, following the WHERE clause
			// rather than the parameter list. All three are unboxed and must be non-null.
			pstmt.setInt(index++,id);
			pstmt.setInt(index++,tipoEntidad);
			pstmt.setInt(index++,idModulo );
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<FolioAdminTO>();
			while (rs.next()) {
				// Only folio columns are copied. The sale columns that are selected are used by
				// the query filter but are not mapped into the item.
				FolioAdminTO item = new FolioAdminTO();
				item.setIdFolio(rs.getInt("f.idFolio"));
				item.setId(rs.getInt("f.id"));
				item.setIdModulo(rs.getInt("f.idModulo"));
				item.setTipo(rs.getInt("f.tipo"));
				item.setIdVentaProducto(rs.getInt("f.idVentaProductos"));
				item.setConsumidos(rs.getInt("f.consumidos"));
				item.setOriginales(rs.getInt("f.originales"));
				resultado.add(item);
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
		return resultado;
	}

 /**
  * Método con el que se vence un folio
  * Identifica un folio por id de folio y le agrega la fecha actual en la parte de fechaFinConsumo y cambia
  * el estatus de vencido a true. 
  */
	@Override
	public ResultadoWS vencerFolio(Integer idFolio) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			// The column name's letter case differs from the other queries. That is harmless where
			// column names are case-insensitive, as they are in MySQL.
			strSQL.append("UPDATE tblfolio SET fechaFinconsumo=?, vencido=1 WHERE idFolio=?");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			// The end timestamp comes from the application clock at call time, not from the
			// database clock.
			pstmt.setTimestamp(parameterIndex++, new Timestamp(new Date().getTime()));
			pstmt.setInt(parameterIndex++,  idFolio);
			
			log.info(pstmt.toString());
			// A missing idFolio updates 0 rows and still gets the success message.
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultado;
	}
	
	/**
	 * Obtiene los folios administrativos de una empresa que aún no han sido 
	 * consumidos en su totalidad, identificados a través del id de la empresa
	 * 
	 * @param idEmpresa id de la empresa
	 * @param vencido estatus de vencido de los folios
	 * @return ArrayList<FolioAdminVO> resultado de la consulta
	 */
	@Override
	public ArrayList<FolioAdminVO> getFoliosAdminEmpresaSinTerminar(int idEmpresa, boolean vencido) {
		// With idEmpresa 0 the "(?) IN (f.id,0)" test matches every company, and only
		// CLIENTE_FACTURABLE folios are returned.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<FolioAdminVO> resultado= null;
		int index= 1;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			// restantes is computed in SQL as originales minus consumidos, and it is always
			// positive because of the consumidos < originales filter.
			strSQL.append("SELECT f.idFolio, f.id, f.tipo, f.idModulo, f.consumidos, f.originales, (f.originales - f.consumidos) AS restantes, f.vencido, ");
			strSQL.append("e.razonSocial, e.email, e.telefono1, e.telefono2, m.nombre, v.fecha AS fechaVenta ");
			strSQL.append("FROM tblfolio f ");
			strSQL.append("LEFT JOIN tblempresa e ON e.idEmpresa=f.id ");
			strSQL.append("LEFT JOIN tblmodulo2 m ON m.idModulo = f.idModulo ");
			strSQL.append("LEFT JOIN tblventaproductos vp ON vp.idVentaProductos = f.idVentaProductos ");
			strSQL.append("LEFT JOIN tblventa v ON v.idVenta = vp.IdVenta ");
			strSQL.append("WHERE (?) IN (f.id,0) ");
			strSQL.append("AND f.tipo=").append(TipoEntidad.CLIENTE_FACTURABLE.getTipo()).append(" ");
			strSQL.append("AND f.vencido=? ");
			strSQL.append(" AND f.consumidos < f.originales ");
			// Sorting by company, module name and then sale date keeps each company's folios
			// together for display.
			strSQL.append("ORDER BY f.id,m.nombre,fechaVenta ");
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement (strSQL.toString());
			
			pstmt.setInt(index++,idEmpresa);
			// The vencido flag is bound as a boolean, so the same query returns either live or
			// expired unfinished folios.
			pstmt.setBoolean(index++,vencido);
			
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<FolioAdminVO>();
			
			while (rs.next()) {
				FolioAdminVO item = new FolioAdminVO();
				item.setIdFolio(rs.getInt("f.idFolio"));
				item.setId(rs.getInt("f.id"));
				item.setTipo(rs.getInt("f.tipo"));
				item.setIdModulo(rs.getInt("f.idModulo"));
				item.setConsumidos(rs.getInt("f.consumidos"));
				item.setOriginales(rs.getInt("f.originales"));
				item.setRestantes(rs.getInt("restantes"));
				// The sale date is null when the folio has no sale link. Otherwise it is formatted
				// as text with DB_FORMAT_24.
				item.setFechaVentaFormateada(rs.getTimestamp("fechaVenta")!= null ? DateUtils.DB_FORMAT_24.format(rs.getTimestamp("fechaVenta")) : null);
				item.setNombreModulo(rs.getString("m.nombre"));
				item.setRazonSocial(rs.getString("e.razonSocial"));
				// The two phone columns are merged by TelefonoUtil.combinarTelefonos into one
				// value.
				item.setTelefonos(TelefonoUtil.combinarTelefonos(rs.getString("e.telefono1"),rs.getString("e.telefono2")));
				item.setEmail(rs.getString("e.email"));
				
				resultado.add(item);
			}
			
		
		} catch (SQLException sqle) {
			log.error(sqle.getMessage() + " - " +(pstmt != null ? pstmt.toString() : ""), sqle );
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " +(pstmt != null ? pstmt.toString() : ""), e );
			}
		}

		return resultado;
	}

	/**
	 * Mirrors the company query for folios of type DESPACHO, joining tbldespacho on the owner id.
	 * idDespacho 0 matches every despacho, and vencido picks live or expired folios.
	 */
	@Override
	public ArrayList<FolioAdminVO> getFoliosAdminDespachoSinTerminar(int idDespacho, boolean vencido) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<FolioAdminVO> resultado= null;
		int index= 1;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT f.idFolio, f.id, f.tipo, f.idModulo, f.consumidos, f.originales, (f.originales - f.consumidos) AS restantes, f.vencido, ");
			strSQL.append("d.razonSocial, d.email, d.telefono1, d.telefono2, m.nombre, v.fecha AS fechaVenta ");
			strSQL.append("FROM tblfolio f ");
			strSQL.append("LEFT JOIN tbldespacho d ON d.idDespacho=f.id ");
			strSQL.append("LEFT JOIN tblmodulo2 m ON m.idModulo = f.idModulo ");
			strSQL.append("LEFT JOIN tblventaproductos vp ON vp.idVentaProductos = f.idVentaProductos ");
			strSQL.append("LEFT JOIN tblventa v ON v.idVenta = vp.IdVenta ");
			strSQL.append("WHERE (?) IN (f.id,0) ");
			// Only the type constant and the joined table differ from the company version. Both
			// queries must stay aligned if their shared columns change.
			strSQL.append("AND f.tipo=").append(TipoEntidad.DESPACHO.getTipo()).append(" ");
			strSQL.append("AND f.vencido=? ");
			strSQL.append(" AND f.consumidos < f.originales ");
			strSQL.append("ORDER BY f.id,m.nombre,fechaVenta ");
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement (strSQL.toString());
			
			pstmt.setInt(index++,idDespacho);
			pstmt.setBoolean(index++,vencido);
			
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<FolioAdminVO>();
			
			while (rs.next()) {
				FolioAdminVO item = new FolioAdminVO();
				item.setIdFolio(rs.getInt("f.idFolio"));
				item.setId(rs.getInt("f.id"));
				item.setTipo(rs.getInt("f.tipo"));
				item.setIdModulo(rs.getInt("f.idModulo"));
				item.setConsumidos(rs.getInt("f.consumidos"));
				item.setOriginales(rs.getInt("f.originales"));
				item.setRestantes(rs.getInt("restantes"));
				// Unlinked sales give a null formatted date, as in the company query.
				item.setFechaVentaFormateada(rs.getTimestamp("fechaVenta")!= null ? DateUtils.DB_FORMAT_24.format(rs.getTimestamp("fechaVenta")) : null);
				item.setNombreModulo(rs.getString("m.nombre"));
				item.setRazonSocial(rs.getString("d.razonSocial"));
				// Contact data comes from the despacho row and is null for every contact field
				// when no despacho row matches.
				item.setTelefonos(TelefonoUtil.combinarTelefonos(rs.getString("d.telefono1"),rs.getString("d.telefono2")));
				item.setEmail(rs.getString("d.email"));
				
				resultado.add(item);
			}
			
		
		} catch (SQLException sqle) {
			log.error(sqle.getMessage() + " - " +(pstmt != null ? pstmt.toString() : ""), sqle );
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " +(pstmt != null ? pstmt.toString() : ""), e );
			}
		}

		return resultado;
	}
	
}
