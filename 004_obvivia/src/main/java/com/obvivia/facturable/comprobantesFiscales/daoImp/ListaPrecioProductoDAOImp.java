/*
 * Reads and writes the per-product margin rows of price lists in tblListaPrecioProducto, and
 * builds a report that prices every active sale product against every active price list. Each
 * public method opens its own connection from the session, runs one statement, maps the rows into
 * transfer objects or a ResultadoWS, and closes its resources in finally, so calls share no state.
 * The query methods log and swallow SQLException, so callers get null, an empty list or a shorter
 * list instead of an exception. The write methods report their outcome through the ResultadoWS
 * message and row count. The report joins products, lists, per-product overrides and stock, then
 * passes both kinds of margin to ListaPrecioBLImp.calcularPrecio.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.TiposHelper;
import com.obvivia.facturable.comprobantesFiscales.dao.ListaPrecioProductoDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.vo.ProductoPrecios;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connections come from the inherited getConnection using the caller's session; closeResources and
 * truncate are also inherited.
 */
public class ListaPrecioProductoDAOImp extends AbstractDAO implements ListaPrecioProductoDAO{
	private final static Logger log = LoggerFactory.getLogger(ListaPrecioProductoDAOImp.class);

	public ListaPrecioProductoDAOImp() {
		super();
	}

	/**
	 * Returns only the active rows (activo = 1) of one price list. The list is empty when the
	 * price list has no active rows, and null if the SQLException happens before the result list
	 * is created.
	 */
	public List<ListaPrecioProductoTO> getListaPrecioProductosByIdListaPrecio(int listaId,DBSessionTO session) {
		Connection conn 					= null;
		PreparedStatement pstmt 			= null;
		ResultSet rs 						= null;
		ListaPrecioProductoTO consulta		= null;
		ArrayList<ListaPrecioProductoTO> resultado				= null;
		int parameterIndex 					= 1;

		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idListaPrecio, idProducto, idTipoMargen, margen, activo ");
			strSQL.append("FROM tblListaPrecioProducto ");
			strSQL.append("WHERE idListaPrecio=? ");
			strSQL.append("AND activo = 1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex, listaId);
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// The list is created only after executeQuery succeeds, which is why a failed query
			// returns null rather than an empty list.
			resultado =  new ArrayList<ListaPrecioProductoTO>();

			while (rs.next()){
				consulta = new ListaPrecioProductoTO();
				consulta.setIdListaPrecio(rs.getInt("idListaPrecio"));
				consulta.setIdProducto(rs.getInt("idProducto"));
				// idTipoMargen is stored as an int and turned back into the enum here; the insert
				// methods store it through getInt().
				consulta.setTipoMargen(TipoMargenPrecio.fromInt(rs.getInt("idTipoMargen")));
				consulta.setMargen(rs.getBigDecimal("margen"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null? pstmt.toString():""), e);
		}
		finally{
			closeResources(rs, pstmt, conn);
		}

		return resultado;
	}

	/**
	 * Filters by any combination of list, margin type and product. A field that is null, or an id
	 * that is not positive, becomes 0, and 0 matches every row.
	 */
	public List<ListaPrecioProductoTO> getListaPrecioProductoBySearch(ListaPrecioProductoTO listaPrecioProducto,DBSessionTO session) {
		Connection conn 						= null;
		PreparedStatement pstmt 				= null;
		ResultSet rs 							= null;;
		int parameterIndex 						= 1;
		List<ListaPrecioProductoTO> listaPreciosProductos	= null;
		ListaPrecioProductoTO productoConsulta = null;

		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idListaPrecio, idProducto, idTipoMargen, margen, activo ");
			strSQL.append("FROM tblListaPrecioProducto ");
			// Each (?) IN (column, 0) holds when the bound value equals the column or is 0, so
			// binding 0 turns that filter off. Example: list 3, null type and product 0 return the
			// active rows of list 3 for every type and product.
			strSQL.append("WHERE (?) IN (idListaPrecio, 0) ");
			strSQL.append("AND (?) IN (idTipoMargen, 0) ");
			strSQL.append("AND (?) IN (idProducto, 0) ");
			strSQL.append("AND activo = 1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Binding order must follow the three placeholders: list, margin type, product. The
			// last one uses parameterIndex without ++ because nothing follows it.
			pstmt.setInt(parameterIndex++, listaPrecioProducto.getIdListaPrecio()!=null && listaPrecioProducto.getIdListaPrecio()>0?listaPrecioProducto.getIdListaPrecio():0);
			// A null margin type binds 0, the wildcard. A non-null type binds its int code as is,
			// with no > 0 check like the ids have.
			pstmt.setInt(parameterIndex++, listaPrecioProducto.getTipoMargen()!=null?listaPrecioProducto.getTipoMargen().getInt():0);
			pstmt.setInt(parameterIndex, listaPrecioProducto.getIdProducto()!=null && listaPrecioProducto.getIdProducto()>0?listaPrecioProducto.getIdProducto():0);
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			listaPreciosProductos =  new ArrayList<ListaPrecioProductoTO>();

			while (rs.next()){
				productoConsulta = new ListaPrecioProductoTO();
				productoConsulta.setIdListaPrecio(rs.getInt("idListaPrecio"));
				productoConsulta.setIdProducto(rs.getInt("idProducto"));
				productoConsulta.setTipoMargen(TipoMargenPrecio.fromInt(rs.getInt("idTipoMargen")));
				productoConsulta.setMargen(rs.getBigDecimal("margen"));
				productoConsulta.setActivo(rs.getBoolean("activo"));

				listaPreciosProductos.add(productoConsulta);
			}
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null? pstmt.toString():""), e);
		}
		finally{
			closeResources(rs, pstmt, conn);
		}

		return listaPreciosProductos;
	}

	/**
	 * Inserts one active row. The TO's ids, margin type and margin are read with no null check, so
	 * the list id, product id and margin type must be set before the call.
	 */
	public ResultadoWS insertListaPrecioProducto(ListaPrecioProductoTO listaPrecioProducto,DBSessionTO session) {
		Connection conn 					= null;
		PreparedStatement pstmt 			= null;
		ResultadoWS resultadoWS 			= new ResultadoWS();
		Integer parameterIndex 				= 1;

		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblListaPrecioProducto ");
			strSQL.append("(idListaPrecio, idProducto, idTipoMargen, margen, activo) ");
			strSQL.append("VALUES (?,?,?,?,1) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, listaPrecioProducto.getIdListaPrecio());
			pstmt.setInt(parameterIndex++, listaPrecioProducto.getIdProducto());
			pstmt.setInt(parameterIndex++, listaPrecioProducto.getTipoMargen().getInt());
			pstmt.setBigDecimal(parameterIndex++, listaPrecioProducto.getMargen());
			log.info(pstmt.toString());

			// resultado holds the affected row count and valor is set to 0. On SQLException
			// neither is set; only the error message changes.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			resultadoWS.setValor(0);
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null? pstmt.toString():""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}
		finally {
			// Resources are closed by hand here instead of with closeResources. A failure while
			// closing replaces the message with the insert error even if the insert itself
			// succeeded.
			try {
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt!=null? pstmt.toString():""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Changes only margen for the (list, product) pair, whether the row is active or not; the
	 * margin type and activo keep their stored values. A pair with no row gives resultado 0
	 * together with the OK message, so callers must check the count to detect a miss.
	 */
	public ResultadoWS updateListaPrecioProducto(ListaPrecioProductoTO listaPrecioProducto,DBSessionTO session) {
		Connection conn 					= null;
		PreparedStatement pstmt 			= null;
		ResultadoWS resultadoWS 			= new ResultadoWS();
		Integer parameterIndex 				= 1;

		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblListaPrecioProducto SET margen=? ");
			strSQL.append("WHERE idListaPrecio=? and idProducto = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setBigDecimal(parameterIndex++, listaPrecioProducto.getMargen());
			pstmt.setInt(parameterIndex++, listaPrecioProducto.getIdListaPrecio());
			pstmt.setInt(parameterIndex, listaPrecioProducto.getIdProducto());
			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null? pstmt.toString():""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally {
			try {
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt!=null? pstmt.toString():""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Removes the product's rows from every price list, active or not, and reports how many were
	 * removed, using the update messages.
	 */
	public ResultadoWS deleteListaPrecioByProducto(int productoId,DBSessionTO session) {
		Connection conn 					= null;
		PreparedStatement pstmt 			= null;
		ResultadoWS resultadoWS 			= new ResultadoWS();
		int parameterIndex 	=1;

		try{
			conn = getConnection(session);
			pstmt = conn.prepareStatement("DELETE from tblListaPrecioProducto WHERE idProducto = ? ");
			pstmt.setInt(1, productoId);
			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null? pstmt.toString():""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally {
			try {
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt!=null? pstmt.toString():""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}
	
	/**
	 * Deletes the single (list, product) row outright instead of setting activo to 0, so the read
	 * methods no longer see it at all.
	 */
	public ResultadoWS deleteListaPrecioProducto(ListaPrecioProductoTO listaPrecioProducto,DBSessionTO session) {
		Connection conn 					= null;
		PreparedStatement pstmt 			= null;
		ResultadoWS resultadoWS 			= new ResultadoWS();
		int parameterIndex 					= 1;

		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE from tblListaPrecioProducto ");
			strSQL.append("WHERE idListaPrecio=? and idProducto = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, listaPrecioProducto.getIdListaPrecio());
			pstmt.setInt(parameterIndex, listaPrecioProducto.getIdProducto());
			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null? pstmt.toString():""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally {
			try {
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt!=null? pstmt.toString():""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}



	/**
	 * Builds one ProductoPrecios per product, holding a price for each active list. The price is
	 * computed from the list's margin together with any active per-product override for that list.
	 */
	public List<ProductoPrecios> reporteProductosConPrecios(FiltroBusquedaProductoVO filtro, DBSessionTO session){
		Connection conn 		= null;
		PreparedStatement pstmt = null;
		ResultSet rs 			= null;
		Map<Integer,ProductoPrecios> lista	= new HashMap<>();
		int parameterIndex		=1;

		try {
			StringBuilder strSQL = new StringBuilder();
			// The join to tbllistaprecio has no ON clause, so every product row is paired with
			// every price list. The left join to tbllistaprecioproducto then adds the active
			// override for that pair, or nulls when there is none.
			strSQL.append("select p.idProducto,p.codigo,p.codigoBarras,p.Producto,p.costoBase,p.IdTipoProducto,TipoProducto,ex.existencia, ")
					.append("l.idListaPrecio,l.idTipoMargen as tipo_lista,l.margen as margen_lista,t.margen as margen_producto,t.idTipoMargen as tipo_producto ")
					.append("from tblproducto p ")
					.append("join tbllistaprecio l ")
					.append("left join tbllistaprecioproducto t on p.IdProducto = t.idProducto and l.idListaPrecio=t.idListaPrecio and t.activo=1 ")
					.append("left join tbltipoproducto c on p.IdTipoProducto=c.IdTipoProducto ");
			
			// The stock subquery is always joined and is limited to the warehouse when one is
			// given, and it keeps only
			// products whose summed stock is above zero. The warehouse id is concatenated into the
			// SQL, while the other filters are bound parameters.
			strSQL.append("left outer join (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia ");
			// When no warehouse is given, the subquery sums stock over all warehouses of each
			// company.
			if(filtro.getIdAlmacen() != null)
				strSQL.append("where idAlmacen = ").append(filtro.getIdAlmacen());
			strSQL.append(" group by idEmpresa, idProducto having sum(stock) > 0)") .append(
								" ex on p.idProducto = ex.idProducto and p.idEmpresa = ex.idEmpresa ");
			// The provider join is added only when a provider filter is set, and the
			// ppr.idProveedor condition below depends on its alias, so the two conditions must
			// stay in step.
			if(filtro.getIdProvedor() > 0)
				strSQL.append("LEFT OUTER JOIN tblproveedorproducto ppr on p.IdProducto = ppr.idProducto ");
			
			// The company id is always the first bound parameter.
			strSQL.append("where p.Activo=1 and l.activo=1 and paraVenta = 1 and p.IdEmpresa = ? ");
			if (filtro.getMarcaComercialId() > 0)
				strSQL.append("AND p.marca_id=? ");
			// The type filter is an IN list built by TiposHelper and written into the SQL text, so
			// it takes no placeholder and does not move parameterIndex.
			if (filtro.getIdTipoProducto() > 0) 
				strSQL.append("AND p.idTipoProducto in (").append(TiposHelper.getFiltroTipoProducto(filtro.getIdTipoProducto(),session)).append(") ");
			if (filtro.getIdProvedor() > 0) 
				strSQL.append("AND ppr.idProveedor=? ");
			strSQL.append("order by p.IdProducto,l.idListaPrecio ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Binding order mirrors the optional clauses: company, then brand if set, then
			// provider if set. Example: brand 0 and provider 7 bind the company at 1 and the
			// provider at 2.
			pstmt.setInt(parameterIndex++,session.getIdEmpresa());
			if(filtro.getMarcaComercialId() > 0) 
				pstmt.setInt(parameterIndex++, filtro.getMarcaComercialId());
			if(filtro.getIdProvedor() > 0)
				pstmt.setInt(parameterIndex, filtro.getIdProvedor());
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			ProductoPrecios productoConsulta;

			// Each row is one (product, list) pair. The first row of a product fills its
			// descriptive fields; later rows only add prices.
			while(rs.next()) {
				int productoId=rs.getInt("idProducto");
				if(lista.containsKey(productoId)) {
					productoConsulta=lista.get(productoId);
				} else {
					productoConsulta = new ProductoPrecios();
					productoConsulta.setProductoId(productoId);
					productoConsulta.setCodigo(rs.getString("codigo"));
					productoConsulta.setCbarras(rs.getString("codigoBarras"));
					productoConsulta.setProducto(rs.getString("Producto"));
					productoConsulta.setCosto(rs.getBigDecimal("costoBase"));
					productoConsulta.setTipoProductoId(rs.getInt("IdTipoProducto"));
					productoConsulta.setTipoProducto(rs.getString("TipoProducto"));
					// A product with no positive stock has no subquery row, so existencia is SQL
					// NULL and getInt returns 0.
					productoConsulta.setExistencias(rs.getInt("ex.existencia"));
				}
				int listaId=rs.getInt("idListaPrecio");
				// If the same product and list come back in more than one row, only the first
				// row's price is kept.
				if(!productoConsulta.getPrecios().containsKey(listaId)) {
					BigDecimal margenLista=rs.getBigDecimal("margen_lista");
					// With no override row, margen_producto is null and tipo_producto reads as 0
					// through getInt; both are passed on to calcularPrecio as they are.
					BigDecimal margenProducto=rs.getBigDecimal("margen_producto");
					int tipoMargenLista=rs.getInt("tipo_lista");
					int tipoMargenProducto=rs.getInt("tipo_producto");

					// The cost used is the costoBase read from the product's first row.
					productoConsulta.getPrecios().put(listaId,ListaPrecioBLImp.calcularPrecio(productoConsulta.getCosto(),
							TipoMargenPrecio.fromInt(tipoMargenLista), margenLista,
							TipoMargenPrecio.fromInt(tipoMargenProducto), margenProducto));
				}
				lista.put(productoId,productoConsulta);
			}
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null? pstmt.toString():""), e);
		}
		finally {
			closeResources(rs, pstmt, conn);
		}
		// The result follows HashMap iteration order, not the SQL ORDER BY. On SQLException the
		// products gathered so far are returned, possibly none.
		return new ArrayList<>(lista.values());
	}


	/**
	 * Replaces the whole table: it truncates tblListaPrecioProducto for all lists, then inserts
	 * every given row as active in one batch. A null or empty list returns true and leaves the
	 * table untouched.
	 */
	@Deprecated
	public boolean insertBatch(List<ListaPrecioProductoTO> precios,DBSessionTO session){
		if(precios==null || precios.size()==0) return true;

		// If the truncate fails, nothing is inserted. If it succeeds and the batch fails later,
		// the method returns false and the table stays truncated.
		if(!truncate("tblListaPrecioProducto", session)){
			log.error("Error al truncar la tabla tblListaPrecioProducto");
			return false;
		}

		Connection conn 				= null;
		PreparedStatement pstmt 		= null;
		int parameterIndex 				= 1;

		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblListaPrecioProducto ");
			strSQL.append("(idListaPrecio, idProducto, idTipoMargen, margen, activo) ");
			strSQL.append("VALUES (?,?,?,?,1) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			for(ListaPrecioProductoTO listaPrecioProducto : precios){
				pstmt.setInt(parameterIndex++, listaPrecioProducto.getIdListaPrecio());
				pstmt.setInt(parameterIndex++, listaPrecioProducto.getIdProducto());
				pstmt.setInt(parameterIndex++, listaPrecioProducto.getTipoMargen().getInt());
				pstmt.setBigDecimal(parameterIndex++, listaPrecioProducto.getMargen());
				pstmt.addBatch();
				// Resets the index so the next row binds its four values from 1 again; without the
				// reset, the second row would try to bind past the four placeholders.
				parameterIndex=1;
			}
			// All rows go in one executeBatch call and the per-row counts are not checked. Close
			// failures are only logged, so true means the batch ran without an SQLException.
			pstmt.executeBatch();
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null? pstmt.toString():""), e);
			return false;
		}
		finally {
			try {
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt!=null? pstmt.toString():""), e);
			}
		}
		return true;
	}
}
