/*
 * Reads and inserts carga_trasportes rows through the AbstractDAO helpers, pairing SQL with a
 * placeholder-filling lambda and, for reads, the getBinder row mapper, and separately totals
 * delivered product quantities for one transport using JDBC directly. getById and getByFiltro
 * share the SELECT column list and the mapping. getByFiltro builds its WHERE clause and its
 * parameter binding from the same filter checks, so the two must stay in step.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.inventarios.to.CargaTrasporte;
import com.obvivia.facturable.inventarios.vo.CargaTrasportePartidaVO;
import com.obvivia.facturable.inventarios.vo.FiltroCargaTrasporteVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.enums.TipoCarga;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class CargaTrasporteDaoImp extends AbstractDAO{
	
	private static final String SELECT = "SELECT id, fecha, trasporte_id, usuario_id,tipo,almacen_id ";

	public CargaTrasporte getById(int id, DBSessionTO session) {
		String sql = SELECT +
				"FROM carga_trasportes " +
				"WHERE id = ? ";
		
		QueryParametrizer parametrizer = (ps) -> ps.setInt(1, id);
		return get(sql, getConnection(session), parametrizer, getBinder());
	}

	private QueryBinder<CargaTrasporte> getBinder() {
		return (rs) -> {
			try {
				CargaTrasporte consulta = new CargaTrasporte();
				consulta.setId(rs.getInt("id"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setTrasporteId(rs.getInt("trasporte_id"));
				consulta.setUsuarioId(rs.getInt("usuario_id"));
				// The numeric tipo column becomes a TipoCarga through fromId; insert and
				// getByFiltro write it back with getId.
				consulta.setTipo(TipoCarga.fromId(rs.getInt("tipo")));
				consulta.setAlmacenId(rs.getInt("almacen_id"));
				return consulta;
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		};
	}

	public List<CargaTrasporte> getByFiltro(FiltroCargaTrasporteVO entity, DBSessionTO session) {
		String sql = SELECT +
				"FROM carga_trasportes " +
				"WHERE 1>0 ";
		
		if(entity.getFechas() != null) {
			sql += "AND fecha BETWEEN ? AND ? ";
		}
		
		if(entity.getTrasporteId() > 0) {
			sql += "AND trasporte_id=? ";
		}
		
		if(entity.getUsuarioId() > 0) {
			sql += "AND usuario_id=? ";
		}
		
		if(entity.getTipo() != null) {
			sql += "AND tipo=? ";
		}
		
		// The index advances only for conditions that were added to the SQL, in the same order;
		// e.g. no dates, trasporteId 3, usuarioId 0 and tipo set bind 3 at 1 and the tipo id at 2.
		QueryParametrizer parametrizer = (ps) -> {
			int idx = 1;
			if(entity.getFechas() != null) {
				ps.setObject(idx++, entity.getFechas().getFechaInicial());
				ps.setObject(idx++, entity.getFechas().getFechaFinal());
			}
			if(entity.getTrasporteId() > 0) {
				ps.setInt(idx++, entity.getTrasporteId());
			}
			if(entity.getUsuarioId() > 0) {
				ps.setInt(idx++, entity.getUsuarioId());
			}
			if(entity.getTipo() != null) {
				ps.setInt(idx, entity.getTipo().getId());
			}
		};
		
		return getList(sql, getConnection(session), parametrizer, getBinder());
	}

	public ResultadoWS insert(CargaTrasporte entity, DBSessionTO session) {
		String sql = "INSERT INTO carga_trasportes " +
				"(fecha, trasporte_id, usuario_id,tipo,almacen_id) VALUES (?,?,?,?,?)";
		QueryParametrizer parametrizer = (ps) -> {
			ps.setObject(1, entity.getFecha());
			ps.setInt(2, entity.getTrasporteId());
			ps.setInt(3, entity.getUsuarioId());
			// tipo must be non-null here, or getId throws NullPointerException before the insert
			// runs.
			ps.setInt(4, entity.getTipo().getId());
			ps.setInt(5, entity.getAlmacenId());
		};
		return insert(sql, getConnection(session), parametrizer);
	}

	/**
	 * Unlike the other methods, this one opens, uses and closes the connection, statement and
	 * result set itself instead of going through the AbstractDAO helpers.
	 */
	public List<CargaTrasportePartidaVO> getPartidasEntrega(int trasporteId, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		// Stays null if the query fails before the list is created; a failure while reading rows
		// returns the rows built so far, because the SQLException is only logged.
		List<CargaTrasportePartidaVO> partidas =  null;
		try {
			// Sums e.cantidad per product over deliveries with estatus 1 for the given transport,
			// only when that transport is active and the product is active with a non-empty
			// codigo; the unit comes from a LEFT JOIN and may be missing, and IFNULL turns a NULL
			// sum into 0. The transport id is the only placeholder.
			String sql= "SELECT prod.idProducto, tprod.idTipoProducto, prod.Producto, tprod.tipoProducto, "
					+ "prod.descripcion, prod.claveProdServ, prod.codigoBarras, prod.Activo, "
					+ "  uom.unidad, uom.idUnidad, prod.Codigo, uom.unidad AS unidadProveedor, "
					+ "uom.idUnidad AS idUnidadProveedor, "
					+ "  IFNULL(SUM(e.cantidad), 0) AS entregar "
					+ "FROM entrega_venta_partidas e "
					+ "INNER JOIN entregas_venta v ON e.entrega_id = v.id AND v.estatus = 1 "
					+ "AND v.trasporte_id = ? INNER JOIN trasportes a ON v.trasporte_id = a.id "
					+ "AND a.activo = 1 INNER JOIN tblProducto prod ON e.producto_id = prod.idProducto "
					+ "AND prod.activo = 1 AND prod.codigo IS NOT NULL AND LENGTH(prod.codigo) > 0 "
					+ "INNER JOIN tbltipoproducto tprod ON prod.IdTipoProducto = tprod.IdTipoProducto "
					+ "AND prod.idEmpresa = tprod.idEmpresa LEFT JOIN tblUnidad uom ON prod.IdUnidad = uom.IdUnidad "
					+ "WHERE prod.activo = 1 AND prod.codigo IS NOT NULL AND LENGTH(prod.codigo) > 0 "
					+ "GROUP BY prod.idProducto ";
					
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, trasporteId);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			partidas = new ArrayList<CargaTrasportePartidaVO>();
			while (rs.next()) {
				ProductoInventarioVO productoConsulta = new ProductoInventarioVO();
				CargaTrasportePartidaVO vo = new CargaTrasportePartidaVO();
				productoConsulta.setIdProducto(rs.getInt("idProducto"));
				productoConsulta.setClaveProdServ(rs.getString("claveProdServ"));
				productoConsulta.setProducto(rs.getString("Producto"));
				productoConsulta.setCodigo(rs.getString("Codigo"));
				productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));

				if (rs.getInt("idTipoProducto") > 0) {
					TipoProductoTO tipoProdTO = new TipoProductoTO();
					tipoProdTO.setidTipoProducto(rs.getInt("idTipoProducto"));
					tipoProdTO.settipoProducto(rs.getString("tipoProducto"));
					productoConsulta.setTipoProducto(tipoProdTO);
				}

				// With no matching unit the LEFT JOIN gives NULL, which getInt reads as 0, so the
				// unit is left unset.
				if (rs.getInt("idUnidad") > 0) {
					UnidadTO unidadTO = new UnidadTO();
					unidadTO.setidUnidad(rs.getInt("idUnidad"));
					unidadTO.setunidad(rs.getString("unidad"));
					unidadTO.setCodigo(rs.getString("unidad"));
					productoConsulta.setUnidad(unidadTO);
				}

				productoConsulta.setAlmacenId(trasporteId);

				vo.setProducto(productoConsulta);
				// IFNULL in the query means this total is never null.
				vo.setCantidad(rs.getBigDecimal("entregar"));
				partidas.add(vo);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			// Runs on success and on failure, so the resources are released either way.
			closeResources(rs, pstmt, conn);
		}
		
		return partidas;
	}

	// Rethrows any exception unchanged without having to declare it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generics are erased, so this cast checks nothing at runtime and the exception propagates
		// as it was thrown.
		throw (T) thrown;
	}
}
