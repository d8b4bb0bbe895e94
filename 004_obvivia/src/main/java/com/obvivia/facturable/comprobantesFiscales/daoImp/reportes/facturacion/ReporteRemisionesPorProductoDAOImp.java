/*
 * Builds and runs per-product totals reports over invoice-type line items (tblConcepto) or over
 * tblremision2 line items. Each method assembles the SQL text step by step, adding a "?" only when
 * a filter is present. It then binds values in exactly the same order, counting positions with a
 * running index. Rows are mapped into ResultadoVentasPorProducto objects, and the connection from
 * the inherited getConnection(session) is closed in finally. SQL errors are logged rather than
 * thrown, so callers get null or a partial list.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteRemisionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoVentasPorProducto;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteRemisionesPorProductoDAOImp extends ReporteAbstract {

	private static final Logger logger = LoggerFactory.getLogger(ReporteRemisionesPorProductoDAOImp.class);

	private GeneralUtils generalUtils = new GeneralUtils();

	public ArrayList<ResultadoVentasPorProducto> getRemisionesPorProducto(FiltroReporteVO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ArrayList<ResultadoVentasPorProducto> reportes = null;

		// Next placeholder position; each bind increments it, so skipping or reordering a bind
		// shifts every later value.
		Integer index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();

			// Net amount is subtotal minus both discounts plus traslados minus retenciones, e.g.
			// precio 10, cantidad 3, descuento 2, traslados 4.8, retenciones 0 gives 30 - 2 + 4.8
			// = 32.8.
			strSQL.append("SELECT SUM(c.cantidad) AS Cantidad, p.idTipoProducto, c.idProducto, tipoProducto, producto, codigo,  ");
			strSQL.append("(SUM(c.precio * c.cantidad)) as subtotal,  ");
			strSQL.append("(SUM((IFNULL(c.descuento,0)+IFNULL(c.descuentoGlobal,0)))) AS descuento,  ");
			strSQL.append(
					"(SUM((c.precio  * c.cantidad)-(IFNULL(c.descuento,0)+IFNULL(c.descuentoGlobal,0))) + SUM(IFNULL(traslados.importe,0)) - SUM(IFNULL(retenciones.importe,0))) AS importeNeto,  ");
			strSQL.append("SUM(IFNULL(traslados.importe,0)) as traslados,  ");
			strSQL.append("SUM(IFNULL(retenciones.importe,0)) as retenciones  ");

			strSQL.append(" FROM tblConcepto c ");

			// The tax subquery groups by concept, so each concept joins to at most one summed row;
			// without it, a concept with two tax lines would be counted twice in every SUM. This
			// join feeds the traslados column from rows with idTipoImpuesto 2, and the next one
			// feeds retenciones from rows with idTipoImpuesto 1.
			strSQL.append(
					"LEFT JOIN (SELECT c.idConcepto, i.idImpuesto, i.idTipoImpuesto, SUM(IFNULL(Importe,0)) AS Importe FROM tblimpuestosconcepto c JOIN tblImpuesto i ON i.idImpuesto = c.idImpuesto AND idTipoImpuesto = 2 GROUP BY IdConcepto) AS traslados ON traslados.idConcepto = c.idConcepto  ");
			strSQL.append(
					"LEFT JOIN (SELECT c.idConcepto, i.idImpuesto, i.idTipoImpuesto, SUM(IFNULL(Importe,0)) AS Importe FROM tblimpuestosconcepto c JOIN tblImpuesto i ON i.idImpuesto = c.idImpuesto AND idTipoImpuesto = 1 GROUP BY IdConcepto) AS retenciones ON retenciones.idConcepto = c.idConcepto   ");

			strSQL.append("LEFT JOIN tblDocumento d ON d.idDocumento = c.idDocumento  ");
			strSQL.append("LEFT JOIN tblProducto p ON c.idProducto = p.idProducto ");
			strSQL.append("LEFT JOIN tblTipoProducto t ON t.idTipoProducto = p.idTipoProducto ");

			// Binding 0 turns this filter off, because 0 IN (d.idReceptor,0) is true for every
			// row; binding 15 keeps only receptor 15.
			strSQL.append("WHERE (?) IN (d.idReceptor,0) ");
			strSQL.append("AND d.fecha BETWEEN ? AND ? ");
			strSQL.append("AND d.tipoReceptor = 1 ");
			// The status and voucher-type lists are written into the SQL as literal text, so they
			// add no placeholders.
			strSQL.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
			strSQL.append("AND d.idcomprobante in (").append(TiposComprobante.getTiposcomprobanteRemisiones())
					.append(") ");
			// All selected currencies go into a single AND d.idMoneda in (...) condition with one
			// placeholder each. The bind loop below must iterate the same list to keep placeholder
			// counts equal.
			if (!generalUtils.listIsEmpty(filtro.getMonedas())) {
				strSQL.append(" AND d.idMoneda in (");
				for (int i = 0; i < filtro.getMonedas().size(); i++) {
					strSQL.append(i > 0 ? ",?" : "?");
				}
				strSQL.append(") ");
			}
			strSQL.append("AND d.idEmpresa = ? ");
			// In this branch there is no GROUP BY, so the sums collapse into a single totals row
			// for items without a product. If nothing matches, that row still comes back with null
			// sums.
			if (filtro.getNoClasificados()) {
				strSQL.append("AND (c.idProducto IS NULL OR c.idProducto = 0) ");
			}

			if (!filtro.getNoClasificados()) {
				// Same 0-means-any pattern as the client filter, for product and product type;
				// these two placeholders exist only in this branch, and the bind block below
				// checks the same flag.
				strSQL.append("AND (?) IN (c.idProducto,0) ");
				strSQL.append("AND (?) IN (p.idTipoProducto,0) ");
				strSQL.append("AND c.idProducto IS NOT NULL ");
				strSQL.append("AND c.idProducto > 0 ");

				strSQL.append("GROUP BY c.idProducto ");

			}

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// Bind order must mirror the append order: client, both dates, each currency, company,
			// then product and type.
			pstmt.setInt(index++, filtro.getIdCliente());
			pstmt.setObject(index++, filtro.getFechaInicial());
			pstmt.setObject(index++, filtro.getFechaFinal());

			if (!generalUtils.listIsEmpty(filtro.getMonedas()))
				for (int i = 0; i < filtro.getMonedas().size(); i++) {
					pstmt.setInt(index++, filtro.getMonedas().get(i).getidMoneda());
				}

			pstmt.setInt(index++, session.getIdEmpresa());

			if (!filtro.getNoClasificados()) {
				pstmt.setInt(index++, filtro.getIdProducto());
				pstmt.setInt(index++, filtro.getIdTipoProducto());
			}

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list is created only when rows exist, so an empty result is returned as null
			// rather than an empty list.
			if (rs.isBeforeFirst()) {
				reportes = new ArrayList<>();
			}

			ResultadoVentasPorProducto consulta = new ResultadoVentasPorProducto();

			while (rs.next()) {
				consulta = new ResultadoVentasPorProducto();
				consulta.setCantidad(rs.getBigDecimal("Cantidad"));
				consulta.setTipoProducto(rs.getString("tipoProducto"));
				consulta.setDescripcion(rs.getString("producto"));
				// Line breaks stored as "<br>" in product names become spaces for report display.
				if (consulta.getDescripcion() != null)
					consulta.setDescripcion(consulta.getDescripcion().replaceAll("<br>", " "));
				consulta.setDescuento(rs.getBigDecimal("Descuento"));
				consulta.setImporte(rs.getBigDecimal("subtotal"));
				consulta.setImporteNeto(rs.getBigDecimal("ImporteNeto"));
				consulta.setTraslados(rs.getBigDecimal("Traslados"));
				consulta.setRetenciones(rs.getBigDecimal("Retenciones"));
				reportes.add(consulta);
			}

		} catch (SQLException e) {
			// The exception is swallowed after logging, so the method still returns whatever
			// reportes holds: null or the rows read so far.
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Closes the result set, then the statement, then the connection, the reverse of the
			// order they were opened.
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return reportes;
	}

	/**
	 * Works like the method above but on tblremision2 line items, with more optional filters and
	 * no tax joins.
	 */
	public ArrayList<ResultadoVentasPorProducto> getRemisiones2PorProducto(FiltroReporteRemisionesVO filtro,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ArrayList<ResultadoVentasPorProducto> reportes = null;

		Integer index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append(
					"SELECT SUM(c.cantidad) AS Cantidad, p.idTipoProducto, c.idProducto, tipoProducto, producto, c.codigo,  ");
			strSQL.append("(SUM(c.precio * c.cantidad)) as subtotal, d.fecha, ");
			// Discounts here come from descuentoManual and descuentoPoliticas, and importeNeto is
			// only subtotal minus those discounts, since no tax amounts are joined.
			strSQL.append("(SUM((IFNULL(c.descuentoManual,0)+IFNULL(c.descuentoPoliticas,0)))) AS descuento,  ");
			strSQL.append(
					"(SUM((c.precio  * c.cantidad)-(IFNULL(c.descuentoManual,0)+IFNULL(c.descuentoPoliticas,0)))) AS importeNeto ");

			strSQL.append(" FROM tblremision2_partida c ");

			strSQL.append("LEFT JOIN tblremision2 d ON d.idRemision = c.idRemision  ");
			strSQL.append("LEFT JOIN tblProducto p ON c.idProducto = p.idProducto ");
			strSQL.append("LEFT JOIN tblTipoProducto t ON t.idTipoProducto = p.idTipoProducto ");

			strSQL.append("WHERE (?) IN (d.idCliente,0) ");
			// The date range applies only when both dates are set; the bind step repeats this
			// exact check so the placeholder counts stay equal.
			if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null)
				strSQL.append("AND d.fecha BETWEEN ? AND ? ");
			// Borrador and cancelado status ids are written inline, adding no placeholders.
			strSQL.append("AND d.idEstatus NOT IN (" + EstatusDocumentoAdmin.BORRADOR.getId() + ","
					+ EstatusDocumentoAdmin.CANCELADO.getId() + ") ");
			if (!generalUtils.listIsEmpty(filtro.getMonedas())) {
				strSQL.append(" AND d.idMoneda in (");
				for (int i = 0; i < filtro.getMonedas().size(); i++) {
					strSQL.append(i > 0 ? ",?" : "?");
				}
				strSQL.append(") ");
			}
			strSQL.append("AND d.idEmpresa = ? ");

			// isFacturado is a three-state Boolean: null adds no filter, while true or false is
			// bound with setBoolean.
			if (filtro.isFacturado() != null)
				strSQL.append("AND facturada = ? ");
			// A seller id is used only when above zero, and it is bound twice so it can match
			// either the seller column or the titular-seller column.
			if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0)
				strSQL.append("AND (d.vendedor_id = ? or d.vendedor_titular_id = ? ) ");

			// Unlike the first method, these filters are added only when non-null; a bound 0 still
			// matches every row through the IN (…,0) pattern.
			if (filtro.getIdProducto() != null)
				strSQL.append("AND (?) IN (c.idProducto,0) ");
			if (filtro.getIdTipoProducto() != null)
				strSQL.append("AND (?) IN (p.idTipoProducto,0) ");

			// Items without a product are always excluded here, since this method has no
			// unclassified mode.
			strSQL.append("AND c.idProducto IS NOT NULL ");
			strSQL.append("AND c.idProducto > 0 ");

			strSQL.append("GROUP BY c.idProducto ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(index++, filtro.getIdCliente());
			if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
				pstmt.setObject(index++, filtro.getFechaInicial());
				pstmt.setObject(index++, filtro.getFechaFinal());
			}

			// The extra null check is redundant but harmless here, and it mirrors the currency
			// placeholder loop above.
			if (filtro.getMonedas() != null && !generalUtils.listIsEmpty(filtro.getMonedas()))
				for (int i = 0; i < filtro.getMonedas().size(); i++) {
					pstmt.setInt(index++, filtro.getMonedas().get(i).getidMoneda());
				}

			pstmt.setInt(index++, session.getIdEmpresa());

			if (filtro.isFacturado() != null)
				pstmt.setBoolean(index++, filtro.isFacturado());
			if (filtro.getIdVendedor() != null && filtro.getIdVendedor() > 0) {
				pstmt.setInt(index++, filtro.getIdVendedor());
				pstmt.setInt(index++, filtro.getIdVendedor());
			}
			if (filtro.getIdProducto() != null)
				pstmt.setInt(index++, filtro.getIdProducto());
			if (filtro.getIdTipoProducto() != null)
				pstmt.setInt(index++, filtro.getIdTipoProducto());

			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.isBeforeFirst()) {
				reportes = new ArrayList<>();
			}

			ResultadoVentasPorProducto consulta = new ResultadoVentasPorProducto();

			while (rs.next()) {
				consulta = new ResultadoVentasPorProducto();
				consulta.setCantidad(rs.getBigDecimal("Cantidad"));
				consulta.setTipoProducto(rs.getString("tipoProducto"));
				consulta.setDescripcion(rs.getString("producto"));
				// The line item's codigo is stored through setSerie.
				consulta.setSerie(rs.getString("codigo"));
				consulta.setFecha(rs.getString("fecha"));
				if (consulta.getDescripcion() != null)
					consulta.setDescripcion(consulta.getDescripcion().replaceAll("<br>", " "));
				consulta.setDescuento(rs.getBigDecimal("Descuento"));
				consulta.setImporte(rs.getBigDecimal("subtotal"));
				consulta.setImporteNeto(rs.getBigDecimal("ImporteNeto"));
				// Tax columns are set to zero explicitly because this query computes no taxes.
				consulta.setTraslados(BigDecimal.ZERO);
				consulta.setRetenciones(BigDecimal.ZERO);
				reportes.add(consulta);
			}

		} catch (SQLException e) {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return reportes;
	}

}
