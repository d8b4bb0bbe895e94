/*
 * Loads, inserts and deletes the lines of an order in tblpedido2_partida and updates a line's
 * pending quantity. getByIdPadre joins each line to its product, unit, category, the order's
 * branch and the storage locations in that branch's warehouse. getBinder maps each row to a
 * PedidoPartidaTO and builds a nested product object from a ProductoVentaBase. Every method runs
 * on the connection taken from the DBSessionTO passed in.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.PartidaGenericDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.List;

public class PedidoPartidaDAOImp extends AbstractDAO implements
		PartidaGenericDAO<PedidoPartidaTO> {

	/**
	 * Lists all lines of one order. The unit and category join fragments from UnidadDAOImp and
	 * TipoProductoDAOImp are each followed by the line or product column they join on.
	 */
	public List<PedidoPartidaTO> getByIdPadre(Integer idPedido,DBSessionTO dbSessionTO) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT idPartida, p.idProducto, p.codigo, pr.codigo, p.descripcion, p.produccion_id, ");
		strSQL.append("pr.claveProdServ, pr.codigoBarras, pr.objeto_impuestos,pr.paraInventario, cantidadSurtida, cantidadPendiente, ");
		strSQL.append("cantidadOriginal,importe, p.precio, idUnidadMedida, p.idPedido, p.descuentoManual, p.descuentoPoliticas, loc.nombre as ubicacion, ");
		strSQL.append(UnidadDAOImp.UNIDAD_JOIN_SELECT_SUBSTRING).append(",");
		strSQL.append(TipoProductoDAOImp.CATEGORIA_JOIN_SELECT_SUBSTRING);
		strSQL.append("FROM tblpedido2_partida p ").append(UnidadDAOImp.UNIDAD_JOIN_SUBSTRING).append("p.idUnidadMedida ");
		strSQL.append("LEFT JOIN tblProducto pr ON pr.idproducto= p.idproducto ").append(TipoProductoDAOImp.CATEGORIA_JOIN_SUBSTRING).append("pr.idTipoProducto ");
		strSQL.append("left outer join tblPedido2 ep on ep.idPedido = p.idPedido ");
		strSQL.append("left outer join tblSucursal s on ep.idSucursal = s.idSucursal ");
		// The subquery concatenates, with GROUP_CONCAT, the names of the locations holding each
		// product in each warehouse. It is matched to the warehouse of the order's branch, so
		// ubicacion is NULL when the product has no location there.
		strSQL.append("left outer join (select ub.almacen_id, ubp.producto_id,  GROUP_CONCAT(ub.nombre) as nombre from ubicaciones ub, ubicaciones_productos ubp WHERE ub.almacen_id = ubp.almacen_id and ub.id = ubp.ubicacion_id   group by ub.almacen_id, ubp.producto_id) loc on loc.producto_id = pr.idProducto and loc.almacen_id= s.idAlmacen ");
		strSQL.append("WHERE p.idPedido = ? ");
		return getList(
				strSQL.toString(),
				getConnection(dbSessionTO),
				pstmt -> pstmt.setInt(1, idPedido),
				getBinder(dbSessionTO));
	}
	
	/**
	 * Row mapper for getByIdPadre. Column labels qualified with a table alias, such as p.codigo
	 * and pr.codigo, tell apart the two code columns selected.
	 */
	private QueryBinder<PedidoPartidaTO> getBinder(DBSessionTO session) {
		return rs -> {
			PedidoPartidaTO consulta = new PedidoPartidaTO();
			consulta.setIdPartida(rs.getInt("IdPartida"));
			ProductoVentaVO.ProductoVentaBase pv = new ProductoVentaVO.ProductoVentaBase(false);
			pv.setIdProducto(rs.getInt("p.IdProducto"));
			// The line's own code is used when present; otherwise the product's code is used. For
			// example, if p.codigo is "" and pr.codigo is "A1", the code becomes "A1".
			pv.setCodigo(rs.getString("p.codigo")!=null && !rs.getString("p.codigo").isEmpty()?rs.getString("p.codigo"):rs.getString("pr.codigo"));
			pv.setCodigoBarras(rs.getString("pr.codigoBarras"));
			pv.setDescripcion(rs.getString("p.descripcion"));
			pv.setClaveProdServ(rs.getString("pr.claveProdServ"));
			pv.setUbicacion(rs.getString("ubicacion"));

			pv.setObjetoDeImpuesto(ObjetoDeImpuesto.fromId(rs.getInt("pr.objeto_impuestos")));
			pv.setInventariable(rs.getBoolean("pr.paraInventario"));

			pv.setTipoProducto(new TipoProductoTO(rs.getInt("idCategoria"), rs.getString("categoria")));
			consulta.setDescripcion(pv.getDescripcion());
			consulta.setCantidadSurtida(rs.getBigDecimal("cantidadSurtida"));
			consulta.setCantidadPendiente(rs.getBigDecimal("cantidadPendiente"));
			consulta.setCantidadOriginal(rs.getBigDecimal("cantidadOriginal"));
			consulta.setPrecio(rs.getBigDecimal("p.precio"));
			pv.setUnidad(new UnidadTO(rs.getInt("p.IdUnidadMedida"),  rs.getString("uunidad"),rs.getString("ucodigo")));
			
			consulta.setIdPedido(rs.getInt("idPedido"));
			consulta.setDescuentoManual(rs.getBigDecimal("descuentoManual"));
			// The descuentoPoliticas column fills the DescuentoOriginal property.
			consulta.setDescuentoOriginal(rs.getBigDecimal("descuentoPoliticas"));
			consulta.setIdOrdenServicio(rs.getInt("produccion_id"));
			// The price is copied into the builder before build, so the built product carries the
			// line's price.
			pv.setPrecio(consulta.getPrecio());
			// The product is built with DBSessionTO.duplicate(session), not with the session
			// object passed in.
			consulta.setProducto(pv.build(DBSessionTO.duplicate(session)));
			return consulta;
		};
	}

	@Override
	public ResultadoWS insert(PedidoPartidaTO to, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO tblpedido2_partida");
		sql.append("(idProducto, codigo, descripcion, cantidadSurtida,cantidadOriginal, ");
		sql.append("cantidadPendiente, importe, precio, idUnidadMedida, idPedido,descuentoManual,descuentoPoliticas ) ");
		sql.append("VALUES (?,?,?,?,?, ?,?,?,?,?,?,?) ");

		return insert(
				sql.toString(),
				getConnection(dbSessionTO),
				pstmt -> {
					int index = 1;
					pstmt.setInt(index++, to.getProductoId());
					pstmt.setString(index++, to.getProducto().getCodigo());
					pstmt.setString(index++, to.getDescripcion());
					pstmt.setBigDecimal(index++, to.getCantidadSurtida());
					pstmt.setBigDecimal(index++, to.getCantidadOriginal());
					pstmt.setBigDecimal(index++, to.getCantidadPendiente());
					pstmt.setBigDecimal(index++,to.getMonto());
					pstmt.setBigDecimal(index++, to.getPrecio());
					pstmt.setInt(index++, to.getProducto().getUnidad().getidUnidad());
					pstmt.setInt(index++, to.getIdPedido());
					pstmt.setBigDecimal(index++, to.getDescuentoManual());
					// The last parameter uses index without incrementing because it is the twelfth
					// and final one.
					pstmt.setBigDecimal(index, to.getDescuentoPolitica());
				});
	}

	/**
	 * Hard-deletes every line of the given order through the inherited update helper.
	 */
	public ResultadoWS deleteByIdPadre(Integer idPedido, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		sql.append(" DELETE FROM tblpedido2_partida ");
		sql.append(" WHERE idPedido = ? ");

		return update(sql.toString(), getConnection(dbSessionTO),
				pstmt -> pstmt.setInt(1, idPedido));
	}
	
	/**
	 * Sets the pending quantity of a single line identified by idPartida; the quantity is
	 * parameter 1 and the line id is parameter 2, in the order they appear in the SQL.
	 */
	public ResultadoWS updateCantidadPendiente(int idPartida,  BigDecimal cantidadPendiente, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		sql.append(" UPDATE tblpedido2_partida ");
		sql.append(" SET cantidadPendiente = ? ");
		sql.append(" WHERE idPartida = ? ");

		return update(sql.toString(), getConnection(dbSessionTO),
				pstmt -> {
							pstmt.setBigDecimal(1, cantidadPendiente);
							pstmt.setInt(2, idPartida);
								});
	}

}
