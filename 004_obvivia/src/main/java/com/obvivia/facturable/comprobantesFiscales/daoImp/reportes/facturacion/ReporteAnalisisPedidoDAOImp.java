/*
 * Lists, per product, the quantities still to be delivered on open sales orders, alongside
 * warehouse stock, quantities on open purchase orders and the sellers involved. The method appends
 * optional filters as SQL text, and getList then runs the query with a lambda that binds
 * parameters in the same order. getBinder maps each row to a ResultadoAnalisisPedido. Every
 * optional condition is tested identically when building and when binding, which keeps the count
 * and positions of the placeholders in step.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAnalisisPedido;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.time.LocalDate;
import java.util.List;

public class ReporteAnalisisPedidoDAOImp extends AbstractDAO {
	private DateUtils dateUtils = new DateUtils();

	public List<ResultadoAnalisisPedido> getReporteAnalisisPedido(FiltroReporteVO filtro, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();

		strSQL.append(
				"SELECT pr.codigo, pr.codigoBarras, pr.Producto, pp.descripcion, Unidad, t.TipoProducto, pa.ubicaciones, ");
		strSQL.append("IFNULL(ex.existencia, 0) AS existencia,  ");
		strSQL.append("IFNULL(sum(pp.cantidadPendiente), 0) AS cantidadPendiente, ");
		// Available inventory is stock minus the pending quantity, and projected inventory adds
		// the quantity in transit. For stock 50, pending 20 and transit 10, invDisponible is 30
		// and invProyectado is 40.
		strSQL.append(
				"(IFNULL(ex.existencia, 0) - IFNULL(sum(pp.cantidadPendiente), 0)) AS invDisponible, ");
		strSQL.append("IFNULL(tra.cantidadPendiente, 0) AS transito,");
		strSQL.append(
				"(IFNULL(ex.existencia, 0) - IFNULL(sum(pp.cantidadPendiente), 0) + IFNULL(tra.cantidadPendiente, 0)) AS invProyectado,");
		// Distinct full names of sellers and lead sellers are joined with ", ". Missing name parts
		// become empty strings, so an order with no seller contributes a string of two spaces.
		strSQL.append(
				"GROUP_CONCAT(DISTINCT CONCAT(IFNULL(vend.NombreVendedor,''),' ', IFNULL(vend.APaternoVendedor,''),' ',IFNULL(vend.AMaternoVendedor,'')) SEPARATOR ', ') AS vendedor,");
		strSQL.append(
				" GROUP_CONCAT(DISTINCT CONCAT(IFNULL(vt.nombreVendedor,''),' ',IFNULL(vt.aPaternoVendedor,''), ' ',IFNULL(vt.aMaternoVendedor,'')) SEPARATOR ', ') AS vendedorTitular ");
		strSQL.append("FROM tblpedido2 p LEFT JOIN tblpedido2_partida pp ON p.idPedido = pp.idPedido ");
		strSQL.append("LEFT JOIN tblCliente cli ON p.idCliente = cli.idCliente ");
		strSQL.append("LEFT JOIN tblProducto pr ON pr.idproducto= pp.idProducto ");
		strSQL.append("LEFT JOIN tblTipoProducto t ON t.idTipoProducto =  pr.idTipoProducto ");
		strSQL.append("LEFT JOIN tblUnidad m ON m.idUnidad =  pr.idUnidad ");
		strSQL.append("LEFT JOIN tblVendedor vend ON p.vendedor_id = vend.IdVendedor ");
		strSQL.append("LEFT JOIN tblvendedor vt ON vt.idVendedor = p.vendedor_titular_id ");

		// Stock is summed per company and product for the bound warehouse. HAVING drops totals
		// that are zero or negative, so those products show existencia 0 through IFNULL.
		strSQL.append(
				"LEFT OUTER JOIN (select idEmpresa, idProducto, sum(stock) as existencia, avg(costoCalculado) as costoCalculado from tblExistencia where idAlmacen = ? group by idEmpresa, idProducto having sum(stock) > 0) ex on pp.idProducto = ex.idProducto and p.idEmpresa = ex.idEmpresa ");
		// Collects location names per product and warehouse; the join keeps only the bound
		// warehouse.
		strSQL.append(
				"LEFT JOIN (select up.producto_id as idProducto, idAlmacen, group_concat(u.nombre SEPARATOR ', ') as ubicaciones from ubicaciones_productos up ,tblAlmacen a, ubicaciones u ");
		strSQL.append(
				"where up.almacen_id = a.idAlmacen and up.ubicacion_id = u.id group by up.producto_id, a.idAlmacen) pa on pa.idProducto = pp.idProducto and pa.idAlmacen = ? ");
		// Transit is the sum of pending quantities on purchase orders in statuses 2 and 3, matched
		// to the bound warehouse.
		strSQL.append(
				"LEFT JOIN (select ocp.idAlmacen, ocp.idProducto, sum(ocp.cantidadPendiente) as cantidadPendiente from tblOrdenCOmpra oc, tblOrdenCompra_partida ocp ");
		strSQL.append(
				"where oc.idOrdenCompra = ocp.idOrdenCompra and oc.idEstatus in (2,3) group by ocp.idAlmacen, ocp.idProducto) tra on tra.idAlmacen = ? and tra.idProducto = pp.idProducto ");

		// Only orders in AFECTADO or PARCIAL status are counted; their ids are written into the
		// SQL text rather than bound.
		strSQL.append("WHERE p.idEstatus  in ( " + EstatusDocumentoAdmin.AFECTADO.getId() + ","
				+ EstatusDocumentoAdmin.PARCIAL.getId() + " ) ");
		strSQL.append("AND (p.fecha BETWEEN ? AND ? ) ");
		// The folio pattern is always bound, so this placeholder is never optional.
		strSQL.append("AND p.folio like ? ");
		if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
			strSQL.append("AND p.idCliente = ? ");
		}
		if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
			strSQL.append("AND t.idTipoProducto = ? ");
		}
		if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
			strSQL.append("AND pp.idProducto = ? ");
		}
		if (filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0) {
			strSQL.append(" AND p.vendedor_titular_id  = ? ");
		}
		if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
			strSQL.append(" AND p.vendedor_id = ? ");
		}
		// Groups by ordered product, so pending quantities from several orders add up into one
		// line.
		strSQL.append("GROUP BY pp.idProducto ORDER BY pr.codigo ");

		return getList(strSQL.toString(), getConnection(session), pstmt -> {
			int index = 1;
			// The warehouse id is bound three times, once for the stock subquery, once for the
			// locations join and once for the transit join, in that order, before the dates.
			pstmt.setInt(index++, filtro.getIdAlmacen());
			pstmt.setInt(index++, filtro.getIdAlmacen());
			pstmt.setInt(index++, filtro.getIdAlmacen());
			// If either date is missing, both are replaced by today, from 00:00:00 to 23:59:59 in
			// the JVM's default time zone.
			if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
				pstmt.setObject(index++, filtro.getFechaInicial());
				pstmt.setObject(index++, filtro.getFechaFinal());
			} else {
				pstmt.setObject(index++, LocalDate.now().atStartOfDay());
				pstmt.setObject(index++, LocalDate.now().atTime(23, 59, 59));
			}

			// A null folio binds %%, which matches any non-null folio; otherwise the folio is
			// matched as a substring.
			pstmt.setString(index++, (filtro.getFolio() != null) ? "%" + filtro.getFolio() + "%" : "%%");

			// Bind only the parameters whose conditions were added to the query
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				pstmt.setInt(index++, filtro.getIdCliente());
			}
			if (filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
				pstmt.setInt(index++, filtro.getIdTipoProducto());
			}
			if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
				pstmt.setInt(index++, filtro.getIdProducto());
			}
			if (filtro.getIdVendedorTitular() != null && filtro.getIdVendedorTitular() > 0) {
				pstmt.setInt(index++, filtro.getIdVendedorTitular());
			}
			if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
				pstmt.setInt(index++, filtro.getIdVendedor());
			}
		}, getBinder());

	}

	/**
	 * Maps each grouped row by column label: existencia becomes ExistenciaActual and
	 * cantidadPendiente becomes PorSurtir.
	 */
	private QueryBinder<ResultadoAnalisisPedido> getBinder() {
		return rs -> {
			ResultadoAnalisisPedido consulta = new ResultadoAnalisisPedido();
			consulta.setCodigo(rs.getString("pr.codigo"));
			consulta.setCodigoBarras(rs.getString("pr.codigoBarras"));
			consulta.setDescripcion(rs.getString("pr.producto"));
			consulta.setCategoria(rs.getString("t.TipoProducto"));
			consulta.setUbicacion(rs.getString("pa.ubicaciones"));
			consulta.setUnidad(rs.getString("unidad"));
			consulta.setExistenciaActual(rs.getBigDecimal("existencia"));
			consulta.setPorSurtir(rs.getBigDecimal("cantidadPendiente"));
			consulta.setInvDisponible(rs.getBigDecimal("invDisponible"));
			consulta.setTransito(rs.getBigDecimal("transito"));
			consulta.setInvProyectado(rs.getBigDecimal("invProyectado"));
			consulta.setVendedor(rs.getString("vendedor"));
			consulta.setVendedorTitular(rs.getString("vendedorTitular"));

			return consulta;
		};
	}
}
