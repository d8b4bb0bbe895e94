/*
 * Builds and runs a parameterized query that lists supplier CFD rows with supplier name, RFC,
 * total, date, UUID and poliza, narrowed by the supplier, date and total values in the filter.
 * getReporte appends SQL fragments conditionally, including the date clause from
 * ReporteProveedoresUtils.getAppendFecha. It then binds values in the order their placeholders
 * appear in the text and maps each row to a ResultadoPolizaProveedorVO.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoPolizaProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportePolizaProveedorDAOImp extends AbstractDAO{
	
	private static final Logger log = LoggerFactory.getLogger(ReportePolizaProveedorDAOImp.class);
	
	/**
	 * Returns null, not an empty list, when the query yields no rows or a SQLException is caught,
	 * so callers must check for null.
	 */
	public ArrayList<ResultadoPolizaProveedorVO> getReporte(FiltroReporteProveedoresVO filtroVO, DBSessionTO sessionTO) {

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		ArrayList<ResultadoPolizaProveedorVO> resultados = null;

		ResultadoPolizaProveedorVO resultadoPolizaProveedorVO = null;
		StringBuilder query;
		// Next JDBC parameter index, starting at 1; each bind increments it, so an optional
		// placeholder shifts every later one.
		int contador = 1;

		try {
			query = new StringBuilder();
			query.append("SELECT c.idCfd, c.idProveedor, p.razonSocial, p.rfc, c.total, c.fecha, dr.uuid, c.poliza ");
			query.append("FROM tblCfdProveedor c ");
			query.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor ");
			query.append("LEFT JOIN tblRegistroProveedor r ON r.idRegistro = c.idRegistroProveedor ");
			query.append("LEFT JOIN tblDetalleRegistro dr ON dr.idDetalleRegistro = r.idDetalleRegistro ");
			
			// The payment-date subquery is joined before WHERE, so its two date placeholders come
			// first in the SQL and must be bound first below.
			if (filtroVO.getTipoFecha() == TipoFecha.FECHA_PAGO.getTipo()) {
				query.append(
						"INNER JOIN (SELECT idCfdProveedor, fecha, usuario FROM tblPagoProveedor WHERE fecha BETWEEN ? AND ? AND activo = 1 GROUP BY idCfdProveedor) AS fechaPago ON fechaPago.idCfdProveedor = c.idCfd ");
			}
			
			query.append("WHERE ");
			// Passing 0 as the supplier id makes 0 IN (p.idProveedor, 0) true for every row; any
			// other id keeps only that supplier.
			query.append("(?) IN (p.idProveedor,0) ");
			query.append(ReporteProveedoresUtils.getAppendFecha(filtroVO.getTipoFecha()));
			// The amount filter is added only for a positive total; null or zero adds no
			// placeholder, and the same test at the bind below must stay in step with this one.
			if (filtroVO.getTotalFinal() != null && filtroVO.getTotalFinal().compareTo(BigDecimal.ZERO) > 0) {
				query.append("AND (c.total = ?) ");
			}
			query.append("AND c.Estatus != 3 ");

			connection = getConnection(sessionTO);
			preparedStatement = connection.prepareStatement(query.toString());

			if (filtroVO.getTipoFecha() == TipoFecha.FECHA_PAGO.getTipo()) {
				preparedStatement.setObject(contador++, filtroVO.getFechaInicial());
				preparedStatement.setObject(contador++, filtroVO.getFechaFinal());
			}
			
			// Example: with the payment-date type and a total of 500, start binds at 1, end at 2,
			// supplier at 3 and total at 4.
			preparedStatement.setInt(contador++, filtroVO.getIdProveedor());
			
			// Binds the two dates for the c.* date clause from getAppendFecha, which follows the
			// supplier condition in the SQL.
			if (filtroVO.getTipoFecha() != null && filtroVO.getTipoFecha() > 0 &&
					filtroVO.getTipoFecha() != TipoFecha.FECHA_PAGO.getTipo()) {
				preparedStatement.setObject(contador++, filtroVO.getFechaInicial());
				preparedStatement.setObject(contador++, filtroVO.getFechaFinal());
			}
			
			
			if (filtroVO.getTotalFinal() != null && filtroVO.getTotalFinal().compareTo(BigDecimal.ZERO) > 0) {
				preparedStatement.setBigDecimal(contador++, filtroVO.getTotalFinal());
			}

			log.info(preparedStatement.toString());
			
			resultSet = preparedStatement.executeQuery();

			// isBeforeFirst is true only when at least one row exists, so the list is created only
			// then and stays null on an empty result.
			if (resultSet.isBeforeFirst()) {
				resultados = new ArrayList<ResultadoPolizaProveedorVO>();
			}

			while (resultSet.next()) {
				resultadoPolizaProveedorVO = new ResultadoPolizaProveedorVO();
				resultadoPolizaProveedorVO.setIdCfd(resultSet.getInt("idCfd"));
				resultadoPolizaProveedorVO.setRazonSocial(resultSet.getString("razonSocial"));
				resultadoPolizaProveedorVO.setRfc(resultSet.getString("rfc"));
				resultadoPolizaProveedorVO.setTotal(resultSet.getBigDecimal("total"));
				resultadoPolizaProveedorVO.setUuid(resultSet.getString("uuid"));
				resultadoPolizaProveedorVO.setFecha(resultSet.getString("fecha"));
				resultadoPolizaProveedorVO.setPoliza(resultSet.getString("poliza"));

				resultados.add(resultadoPolizaProveedorVO);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (preparedStatement != null ? preparedStatement.toString() : ""), e);
		} finally {
			// Closes in reverse order of opening; a close error is logged, not rethrown.
			try {
				if (resultSet != null) {
					resultSet.close();
				}
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage( ) + " - " + (preparedStatement != null ? preparedStatement.toString() : ""), e);
			}
		}

		return resultados;
	}

}
