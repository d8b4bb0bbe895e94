/*
 * Reads and maintains per-transport product stock in trasporte_existencias, one row per
 * trasporte_id and producto_id pair with a cantidad. The read methods share the SELECT prefix and
 * one row binder, so each query must expose columns labelled trasporte_id, producto_id and
 * cantidad. insert creates a pair's row, and the three UPDATE methods then add to, subtract from
 * or overwrite its cantidad. getProductos lists the company's active products, left-joined to one
 * active transport's stock, and maps them by hand with JDBC.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.TrasporteExistencia;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TrasporteExistenciaDaoImp extends AbstractDAO {

	/**
	 * Ends with a space because each query appends its FROM clause directly after it.
	 */
	private static final String SELECT = 
		    "SELECT trasporte_id, producto_id,cantidad ";

	public TrasporteExistenciaDaoImp() {
		super();		
	}

	/**
	 * Looks up one pair by both key columns, binding trasporte_id first and producto_id second to
	 * match the placeholder order.
	 */
	public TrasporteExistencia get(int trasporte_id,int producto_id, DBSessionTO session) {
		var sql = SELECT +"FROM trasporte_existencias WHERE trasporte_id=? AND producto_id=? ";

		return get(sql, getConnection(session), ps -> {
			ps.setInt(1, trasporte_id);
			ps.setInt(2, producto_id);
		}, getBinder());
	}
	
	/**
	 * With incluirZeros false, the extra cantidad>0 condition drops rows at zero or below; with
	 * true, every row of the transport is returned.
	 */
	public List<TrasporteExistencia> getByTrasporte(int trasporte_id,boolean incluirZeros, DBSessionTO session) {
		var sql = SELECT +"FROM trasporte_existencias WHERE trasporte_id=? ";
		if(!incluirZeros)
			sql +="and cantidad>0 ";
		return getList(sql, getConnection(session), ps -> {
			ps.setInt(1, trasporte_id);
		}, getBinder());
	}	
	
	/**
	 * Always limited to positive quantities, so only transports currently holding the product are
	 * listed.
	 */
	public List<TrasporteExistencia> getByProducto(int producto_id, DBSessionTO session) {
		var sql = SELECT +"FROM trasporte_existencias WHERE producto_id=? and cantidad>0 ";
		return getList(sql, getConnection(session), ps -> {
			ps.setInt(1, producto_id);
		}, getBinder());
	}	

	/**
	 * For each product of the transport, subtracts the summed quantities of pos_venta_productos
	 * lines whose sale has estatus 1 in the given sucursal. ifnull makes a product with no such
	 * lines subtract zero; for example, cantidad 10 with pending lines of 3 and 2 gives 5. The
	 * difference is aliased cantidad so the shared binder can read it. The first placeholder
	 * belongs to the subquery and the second to the WHERE clause.
	 */
	public List<TrasporteExistencia> getExistenciaSinVentasPendientesByTrasporte(int trasporte_id, DBSessionTO session) {
		var sql = "select trasporte_id, e.producto_id,e.cantidad-ifnull(sum(v.cantidad),0) as cantidad "
				+"from trasporte_existencias e "
				+"left join pos_venta_productos v on e.producto_id=v.producto_id and venta_id in (select id from pos_ventas where estatus=1 and sucursal_id=?) "
				+"where trasporte_id=? group by e.producto_id ";
		return getList(sql, getConnection(session), ps -> {
			ps.setInt(1, trasporte_id);
			ps.setInt(2, trasporte_id);
		}, getBinder());
	}	
	
	

	/**
	 * Maps one row by column label; a checked exception from the ResultSet goes through rethrow
	 * because the lambda cannot declare it.
	 */
	private QueryBinder<TrasporteExistencia> getBinder() {
		return (ResultSet rs) -> {
			try {
				TrasporteExistencia consulta = new TrasporteExistencia();
				consulta.setTrasporteId(rs.getInt("trasporte_id"));		
				consulta.setProductoId(rs.getInt("producto_id"));
				consulta.setCantidad(rs.getBigDecimal("cantidad"));
				return consulta;
			} catch (Throwable e) {
				throw rethrow(e);
			}
		};
	}
	
	
	/**
	 * Creates the row for a new pair; the UPDATE methods below change nothing when no row matches
	 * the pair.
	 */
	public ResultadoWS insert(TrasporteExistencia entity, DBSessionTO session) {
		var sql = "INSERT INTO trasporte_existencias (trasporte_id, producto_id, cantidad) VALUES (?,?,?)";

		return insertSinId(sql, getConnection(session), ps -> {
			ps.setInt(1, entity.getTrasporteId());
			ps.setInt(2, entity.getProductoId());
			ps.setBigDecimal(3, entity.getCantidad());
		});
	}


	/**
	 * Adds in SQL to the stored value: cantidad 8 plus an entity cantidad of 3 stores 11.
	 */
	public ResultadoWS incrementaExistencia(TrasporteExistencia entity, DBSessionTO session) {
		var sql = "UPDATE trasporte_existencias SET cantidad = cantidad + ? where trasporte_id=? AND producto_id=? ";
		

		return update(sql, getConnection(session), ps -> {
			ps.setBigDecimal(1, entity.getCantidad());
			ps.setInt(2, entity.getTrasporteId());
			ps.setInt(3, entity.getProductoId());
		});
	}


	/**
	 * Subtracts in SQL, so 8 minus 3 stores 5; the statement sets no floor, and rows at zero or
	 * below drop out of the cantidad>0 reads.
	 */
	public ResultadoWS reduceExistencia(TrasporteExistencia entity, DBSessionTO session) {
		var sql = "UPDATE trasporte_existencias SET cantidad = cantidad - ? where trasporte_id=? AND producto_id=? ";

		return update(sql, getConnection(session), ps -> {
			ps.setBigDecimal(1, entity.getCantidad());
			ps.setInt(2, entity.getTrasporteId());
			ps.setInt(3, entity.getProductoId());
		});
	}
	
	/**
	 * Overwrites cantidad with the entity's value, unlike the two relative updates.
	 */
	public ResultadoWS actualizaExistencia(TrasporteExistencia entity, DBSessionTO session) {
		var sql = "UPDATE trasporte_existencias SET cantidad = ? where trasporte_id=? AND producto_id=? ";

		return update(sql, getConnection(session), ps -> {
			ps.setBigDecimal(1, entity.getCantidad());
			ps.setInt(2, entity.getTrasporteId());
			ps.setInt(3, entity.getProductoId());
		});
	}
		
	/**
	 * Placeholders are appended under conditions, so the binding further down must follow the same
	 * conditions in the same order.
	 */
	public List<ProductoInventarioVO> getProductos(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ProductoInventarioVO> productos = null;
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("select prod.idProducto, tprod.idTipoProducto, Producto, tipoProducto, prod.descripcion, prod.claveProdServ, prod.codigoBarras, prod.Activo,");
			strSQL.append("uom.unidad, uom.idUnidad, prod.Codigo, fraccionArancelaria, ");
			strSQL.append("uom.unidad as unidadProveedor, uom.idUnidad as idUnidadProveedor, '' as codigoAlterno, ex.existencia as cantidadProveedor, prod.costoBase as precioProveedor, ");
			strSQL.append("ex.trasporte_id, a.nombre as almacen ");

			strSQL.append("from tblProducto prod ");
			strSQL.append("inner join tbltipoproducto tprod on prod.IdTipoProducto = tprod.IdTipoProducto and prod.idEmpresa = tprod.idEmpresa ");
			strSQL.append("left outer join tblUnidad uom on prod.IdUnidad = uom.IdUnidad ");
			// The derived table holds only active transports' stock and is outer-joined, so
			// products without a stock row still appear with null stock columns.
			strSQL.append("left outer join (");
			strSQL.append("select producto_id, e.trasporte_id, cantidad as existencia from trasporte_existencias e left join trasportes a on e.trasporte_id=a.id where a.activo=true ");
			strSQL.append("and e.trasporte_id=? ");
			strSQL.append(") ex on prod.idProducto = ex.producto_id ");
			strSQL.append("left join trasportes a on ex.trasporte_id=a.id ");
						
			// Binding 0 to the (?) IN (prod.idProducto, 0) test matches every product; any other
			// id keeps only that product.
			strSQL.append("WHERE prod.activo=1 and prod.codigo is not null and length(prod.codigo) > 0 and (?) IN (prod.idProducto, 0) ");
			if (filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0) {
				strSQL.append("AND (LOWER(prod.Producto) LIKE LOWER(?) OR LOWER(prod.codigo) LIKE LOWER(?)) ");
			}
			if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
				// The type list from TiposHelper is spliced into the SQL text, not bound as a
				// parameter.
				strSQL.append("AND prod.idTipoProducto IN (" + TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(), session) + ") ");
			}
			strSQL.append("AND Producto LIKE (?) AND prod.IdEmpresa = ? ");
			strSQL.append(" AND prod.paraInventario =  "
					+ ((filtro.getParaInventario() != null && filtro.getParaInventario() == true) ? "1" : "1") + " ");
			// This also drops products the outer join kept without stock, since comparing null
			// with 0 is not true.
			if (filtro.isConExistencias()) {
				strSQL.append("AND ex.existencia >0 ");
			}
			if (filtro.getParaCampo() != null && filtro.getParaCampo()) {
				strSQL.append("AND prod.venta_campo = 1 ");
			}

			// Sorts by the third selected column, Producto.
			strSQL.append("order by 3");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());

			if (filtro.getIdAlmacen() != null && filtro.getIdAlmacen().compareTo(0) > 0) {
				pstmt.setInt(parameterIndex++, filtro.getIdAlmacen());
			}
			pstmt.setInt(parameterIndex++, (filtro.getIdProducto() != null) ? filtro.getIdProducto() : 0);
			if (filtro.getBusquedaCompuesta() != null && filtro.getBusquedaCompuesta().length() > 0) {
				// Both LIKE parameters get the lower-cased text wrapped in wildcards; for example,
				// Tor becomes %tor%.
				pstmt.setString(parameterIndex++, String.format("%%%s%%", filtro.getBusquedaCompuesta().toLowerCase()));
				pstmt.setString(parameterIndex++, String.format("%%%s%%", filtro.getBusquedaCompuesta().toLowerCase()));
			}

			// A null product name binds %%, which matches any non-null Producto.
			pstmt.setString(parameterIndex++, (filtro.getProducto() != null) ? "%" + filtro.getProducto() + "%" : "%%");
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			productos = new ArrayList<>();

			while (rs.next()) {
				ProductoInventarioVO productoConsulta = new ProductoInventarioVO();
				productoConsulta.setIdProducto(rs.getInt("idProducto"));
				productoConsulta.setClaveProdServ(rs.getString("claveProdServ"));
				productoConsulta.setProducto(rs.getString("Producto"));
				if (rs.getString("codigoAlterno").length() <= 0) {
					productoConsulta.setCodigo(rs.getString("Codigo"));
				} else {
					productoConsulta.setCodigo(rs.getString("codigoAlterno"));
				}
				productoConsulta.setCodigoBarras(rs.getString("codigoBarras"));
				productoConsulta.setDescripcion(rs.getString("descripcion"));

				// Asigna el costo base del producto
				if (rs.getBigDecimal("precioProveedor") != null) {
					productoConsulta.setCosto(rs.getBigDecimal("precioProveedor"));
				}

				// Like the cost, stock is copied only when present, so a product without a stock
				// row keeps the VO default.
				if (rs.getBigDecimal("cantidadProveedor") != null) {
					productoConsulta.setCantidad(rs.getBigDecimal("cantidadProveedor"));
				}

				// getInt yields 0 for SQL NULL, so a missing type or unit leaves the reference
				// unset instead of building an empty object.
				if (rs.getInt("idTipoProducto") > 0) {
					TipoProductoTO tipoProdTO = new TipoProductoTO();
					tipoProdTO.setidTipoProducto(rs.getInt("idTipoProducto"));
					tipoProdTO.settipoProducto(rs.getString("tipoProducto"));
					productoConsulta.setTipoProducto(tipoProdTO);
				}
				if (rs.getInt("idUnidad") > 0) {
					UnidadTO unidadTO = new UnidadTO();
					unidadTO.setidUnidad(rs.getInt("idUnidad"));
					unidadTO.setunidad(rs.getString("unidad"));
					unidadTO.setCodigo(rs.getString("unidad"));
					productoConsulta.setUnidad(unidadTO);
				}
				// Inventarios
				productoConsulta.setAlmacenId(rs.getInt("trasporte_id"));
				// Without a stock row, trasporte_id reads as 0 and almacen as null.
				productoConsulta.setAlmacen(rs.getString("almacen"));
				productos.add(productoConsulta);
			}
		} catch (SQLException e) {
			// After logging, the method still returns null if it failed before the list was
			// created, or else the rows mapped so far.
			logError(e, pstmt);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return productos;
	}

	// Relanza cualquier Throwable sin declararlo, para usarlo dentro de lambdas
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original exception is thrown unchanged; the
		// RuntimeException return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}

}
