/*
 * Lists a company's stock movements from tblhistoricoExistencias within a date range, sorted by
 * date, with the warehouse name joined from tblalmacen. Type, product, product-type and warehouse
 * filters are disabled by passing 0, and the text filters fall back to match-all LIKE patterns.
 * The number of placeholders depends on whether a warehouse is given, so the SQL building and the
 * binding must stay in the same order. An SQLException is only logged; the method then returns
 * null if the list was not yet created, or the rows read so far.
 */
package com.obvivia.facturable.inventarios.daoimp.reportes;

import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteAbstract;
import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.to.reportes.HistoricoExistenciasTO;
import com.obvivia.facturable.inventarios.vo.historico.FiltroReporteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteEntradasSalidasDAOImp extends ReporteAbstract {
	
	private static final Logger log = LoggerFactory.getLogger(ReporteEntradasSalidasDAOImp.class);

	public ArrayList<HistoricoExistenciasTO> getMovimientosEntradaSalidaProducto(FiltroReporteVO filtro,
			DBSessionTO session) {
		Connection conn = null; 
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		ArrayList<HistoricoExistenciasTO> reportes = null;
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("SELECT ");
			// a.nombre and the later "'' as nombre" share a label. JDBC getters return the first
			// column with a matching label, so rs.getString("nombre") reads the warehouse name.
			strSQL.append("c.id, c.idAlmacen, a.nombre, c.fecha, c.referencia, motivo, idTipoOrigen, ");
			strSQL.append("producto, codigoProducto, tipoProducto, idUnidad, cantidad, cantidadAnterior, ");
			strSQL.append("cantidadActual, precio, c.idUsuario, '' as nombre ");
			
			strSQL.append("FROM tblhistoricoExistencias c ");
			
			strSQL.append("LEFT JOIN tblalmacen a ON c.idAlmacen = a.idAlmacen ");
			
			strSQL.append("WHERE 1=1 ");
			strSQL.append("AND c.fecha BETWEEN ? AND ? ");
			
			// "(?) IN (col,0)" makes 0 a wildcard: a bound 0 satisfies "0 IN (x,0)" for any x. A
			// bound 3 matches only rows where idTipoOrigen is 3.
			strSQL.append("AND (?) IN (c.idTipoOrigen,0) ");
			strSQL.append("AND c.idEmpresa = ? ");
			strSQL.append("AND (?) IN (c.idProducto,0) ");
			strSQL.append("AND (?) IN (c.idTipoProducto,0) ");
			
			// With a positive warehouse id, one placeholder is added. Otherwise the
			// permitted-warehouse list is concatenated straight into the SQL and no placeholder is
			// added, which is why the bind at 238 is conditional too.
			if (filtro.getIdAlmacen() > 0) {
				strSQL.append("AND (?) IN (c.idAlmacen,0) ");
			} else {
				strSQL.append("AND c.idAlmacen IN(")
					.append(new AlmacenBLImp().getFiltroAlmacenesPermitidos(session)).append(") ");
			}
			
			// A LIKE with "%%" matches any non-NULL value, so rows with a NULL referencia or
			// motivo are never returned, even when no text filter is given.
			strSQL.append("AND c.referencia like ? ");
			strSQL.append("AND motivo like ? ");
			
			strSQL.append("AND c.idProducto IS NOT NULL ");
			strSQL.append("AND c.idProducto > 0 ");
			
			strSQL.append("ORDER BY c.fecha ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setObject(index++, filtro.getFechaInicial());
			pstmt.setObject(index++, filtro.getFechaFinal());
			pstmt.setInt(index++, filtro.getIdTipoMovimiento() );
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, filtro.getIdProducto());
			pstmt.setInt(index++, filtro.getIdTipoProducto());
			
			if (filtro.getIdAlmacen() > 0) {
				pstmt.setInt(index++, filtro.getIdAlmacen());
			}
			
			// A referencia of "A1" becomes "%A1%", a substring match; null or empty becomes "%%".
			pstmt.setString(index++, filtro.getReferencia() != null && !filtro.getReferencia().isEmpty() ? "%" + filtro.getReferencia() + "%" : "%%");
			pstmt.setString(index++, filtro.getMotivo() != null && !filtro.getMotivo().isEmpty() ? "%" + filtro.getMotivo() + "%" : "%%");
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			reportes = new ArrayList<HistoricoExistenciasTO>();
			while (rs.next()) {
				HistoricoExistenciasTO consulta = new HistoricoExistenciasTO();
				// JDBC column labels are case-insensitive, so "Cantidad" reads the cantidad
				// column.
				consulta.setCantidad(rs.getBigDecimal("Cantidad"));
				consulta.setCantidadActual(rs.getBigDecimal("CantidadActual"));
				consulta.setCantidadAnterior(rs.getBigDecimal("CantidadAnterior"));
				consulta.setTipoProducto(rs.getString("tipoProducto"));
				consulta.setCodigo(rs.getString("codigoProducto"));
				consulta.setProducto(rs.getString("producto"));
				consulta.setIdAlmacen(rs.getInt("idAlmacen"));
				consulta.setAlmacen(rs.getString("nombre"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setMotivo(rs.getString("motivo"));
				consulta.setIdUnidad(rs.getInt("idUnidad"));
				consulta.setPrecio(rs.getBigDecimal("precio"));
				consulta.setIdTipoMovimiento(rs.getInt("idTipoOrigen"));
				consulta.setIdUsuario(rs.getInt("idUsuario"));
				reportes.add(consulta);
			}
			 
		} catch( SQLException e ){
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Closes in the reverse order of opening; the null checks cover a failure that happens
			// before the statement or result set exists.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return reportes;
	}
}
