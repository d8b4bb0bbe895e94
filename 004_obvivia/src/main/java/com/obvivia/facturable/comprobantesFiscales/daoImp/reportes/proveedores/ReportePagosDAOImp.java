/*
 * Builds and runs SQL reports over supplier receipts in tblCfdProveedor and over the payments and
 * credit-note compensations applied to them. getConsultaComprobantes assembles the payments report
 * query from a filter, and setParametros binds its placeholders in the same order in which the
 * conditional SQL fragments were appended, so the two have to change together. getReporte chains
 * them, runs the statement and turns each row into a RegistroVO whose cells follow the caller's
 * column list. getMetodoDePago finds the latest payment method for one receipt, and
 * getConsultaVencimientos lists receipts with a pending balance that fall due inside the filter's
 * date range. Each method that runs a query opens its own connection, logs any SQLException
 * instead of throwing it, and closes its resources in a finally block.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FacturasPendientesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.CeldaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ColumnaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.RegistroVO;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connections come from the inherited getConnection(session). The class declares no field besides
 * the logger, so its methods can be called in any order.
 */
public class ReportePagosDAOImp extends AbstractDAO{
	
	private static final Logger log = LoggerFactory.getLogger(ReportePagosDAOImp.class);
	
	
	/**
	 * Creates the string to get the receipts according to the given filter with joins and payments.
	 * 
	 * @param filtro {@link FiltroReporteProveedoresVO} with the filter.
	 * @param session {@link DBSessionTO} with the Data Base session.
	 * @return String with the query to get the receipts.
	 */
	public String getConsultaComprobantes(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		StringBuilder builder = new StringBuilder();
		// The whole SELECT is wrapped in parentheses, and they close after the ORDER BY at the
		// end.
		builder.append("(SELECT ");
		builder.append("1 AS Orden, c.idCfd, 'Factura' AS Concepto, c.tipoCambio, ");
		builder.append("p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, ");
		builder.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
		builder.append("p.localidad, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, ");
		builder.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, ");
		builder.append("p.idCuentaDePago, p.directorio, ");
		// The payment branch below fills metodoDePago and leaves notaCredito empty, and the
		// credit-note branch does the reverse, so the concatenation yields the payment method for
		// payments and 'Nota de crédito' for compensations.
		builder.append(" CONCAT(CAST(IFNULL(pp.metodoDePago,'') AS CHAR CHARACTER SET utf8), CAST(IFNULL(pp.notaCredito,'') AS CHAR CHARACTER SET utf8)) as metodoDePago, ");
		builder.append("pp.nombre AS Banco, pp.referencia, pp.cuentaPago, dr.uuid, ");
		// The serie is dropped when it equals 'Sin Serie'. For example, Serie 'A' with Folio 12
		// gives 'A12', and 'Sin Serie' with Folio 12 gives '12'.
		builder.append("CONCAT(IF(Serie = '").append("Sin Serie").append("','',IFNULL(Serie,'')),Folio) AS Folio, ");
		builder.append("c.Fecha, ");
		// Amounts are prorated by the share of the receipt that was paid. For example, Subtotal
		// 100, total 116 and a paid importe of 58 give a subtotal of 50.
		builder.append("SUM((IFNULL(c.Subtotal,0) / c.total) * pp.importe) AS subtotal, ");
		builder.append("SUM((IFNULL(c.TotalImpuestosRetenidos,0) / c.total) * pp.importe) AS retenciones, ");
		builder.append("SUM((IFNULL(c.TotalImpuestosTrasladados,0) / c.total) * pp.importe) AS traslados, ");
		builder.append("SUM((IFNULL(pp.importe,0))) AS totalPagado, ");
		builder.append("SUM(IFNULL(c.Total,0)) AS total, ");
		builder.append("SUM(IFNULL(c.descuento,0)) AS descuento, ");
		// Abono and Saldo are constant zeros in this report.
		builder.append("0 AS Abono, ");
		builder.append("0 AS Saldo, ");
		builder.append("c.vencimiento AS vencimiento, ");
		builder.append("pp.fechaPago ");
		
		// Adds one prorated column per requested tax, named i0, i1 and so on. The query itself
		// never defines the aliases iN, so the joins appended by setJoinsImpuestos have to provide
		// them with the same indexes.
		if(filtro.getImpuestos() != null) {
			for(int i = 0; i < filtro.getImpuestos().size(); i++) {
				builder.append(",SUM((IFNULL(i"+i+".importe,0) / c.total) * pp.importe) AS i"+i+" ");
			}
		}
		
		if(filtro.getMonedas() != null) {
			for(int i = 0; i < filtro.getMonedas().size(); i++) {
				// Currency columns m0, m1 and so on scale mN.neto by the receipt's subtotal share.
				// They rely on the aliases created by setJoinsMonedasSubTotalReportePagos.
				builder.append(",SUM((IFNULL(c.Subtotal,0) / c.total) * m"+i+".neto) AS m"+i+" ");
			}
		}
		
	    builder.append("FROM tblCfdProveedor c ");

	    // When filtering by payment date, only receipts with an active payment in the range
	    // survive this inner join. Its two placeholders are the first ones in the statement.
	    if(filtro.getTipoFecha() != null && filtro.getTipoFecha().intValue() == TipoFecha.FECHA_PAGO.getTipo()) {
	    	builder.append("INNER JOIN (SELECT idCfdProveedor, fecha, usuario FROM tblPagoProveedor WHERE fecha BETWEEN ? AND ? AND activo = 1 GROUP BY idCfdProveedor) AS fechaPago ON fechaPago.idCfdProveedor = c.idCfd ");
	    }
	    
	    // The dates are formatted into the SQL text here rather than bound as parameters, so
	    // fechaInicial and fechaFinal must be non-null or this line throws.
	    builder.append(ReporteProveedoresUtils.setJoinsMonedasSubTotalReportePagos(filtro.getMonedas(), 
	    		filtro.getFechaInicial().format(DateUtils.DB_FORMATTER_24),
				filtro.getFechaFinal().format(DateUtils.DB_FORMATTER_24)));
	    
	    builder.append(ReporteProveedoresUtils.setJoinsImpuestos(filtro.getImpuestos()));
	    
	    builder.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor ");
	    builder.append("LEFT JOIN tblRegistroPRoveedor rp ON rp.idRegistro = c.idRegistroProveedor ");
	    builder.append("LEFT JOIN tblDetalleRegistro dr ON dr.idDetalleRegistro = rp.idDetalleRegistro ");
		// Derived table pp merges active payments and active credit-note compensations in the date
		// range into one row per receipt.
		builder.append("LEFT JOIN ( ");
		builder.append("SELECT idCfdProveedor, SUM(importe) as importe, nombre, cuentaPago, fechaPago, metodoDePago, idMetodoDePago, idCUenta, idBanco, notaCredito, referencia ");
		builder.append("FROM (SELECT pp.idCfdProveedor, b.nombre, cp.cuentaPago, max(pp.fecha) as FechaPago, IFNULL(mp.metodoDePago,'') AS metodoDePago , ");
		// Each payment is converted with its own exchange rate, and a null or zero rate counts as
		// 1. For example, importe 10 at tipoCambio 20 adds 200, while at tipoCambio 0 it adds 10.
		builder.append("pp.idMetododePago, '' AS notaCredito, cp.idCuenta, cp.idBanco, Referencia, SUM(IFNULL(IF(IFNULL(pp.tipoCambio,1) = 0,1,pp.tipoCambio),1) * IFNULL(pp.Importe,0)) AS importe ");
		builder.append("FROM tblPagoProveedor pp ");
		builder.append("LEFT JOIN tblCfdProveedor c ON c.idCfd = pp.idCfdProveedor ");
		builder.append("LEFT JOIN ( ");
		builder.append("SELECT idProveedor, diasCredito FROM tblProveedor ");
		builder.append(") AS p ON p.idProveedor = c.idProveedor ");
		builder.append("LEFT JOIN tblCuentasPago cp ON cp.idCuenta = pp.idCuenta ");
		builder.append("LEFT JOIN tblBanco b ON b.idBanco = cp.idBanco ");
		builder.append("LEFT JOIN tblMetodoDePago mp ON mp.idMetodoDePago = pp.idMetodoDePago ");
		builder.append("WHERE pp.activo = 1 and pp.fecha BETWEEN ? AND ? ");
		builder.append("GROUP BY pp.idCfdProveedor  ");
		builder.append("UNION ");
		// The UNION matches columns by position, so this branch must list them in the same order
		// as the payment branch. Its Referencia is the credit note's own serie and folio.
		builder.append("SELECT com.idCfdProveedor, '', '', com.fecha as FechaPago, '', 0, 'Nota de crédito' AS notaCredito, 0, 0, CONCAT(IF(cfd.Serie = 'Sin Serie','',IFNULL(cfd.Serie,'')),Folio), SUM(IFNULL(com.Importe,0)) AS importe ");
		builder.append("FROM tblcompensacioncfdproveedor com ");
		builder.append("left join tblCfdProveedor cfd on com.idNotaCredito = cfd.idCfd ");
		builder.append("WHERE com.activo = 1 AND com.fecha BETWEEN ? AND ? ");
		// The outer GROUP BY adds a receipt's payment total and its compensation total into a
		// single importe.
		builder.append("GROUP BY com.idCfdProveedor) a GROUP BY idCfdProveedor) AS pp ON pp.idCfdProveedor = c.idCfd ");
	    
	    builder.append("WHERE (c.Estatus=2 OR c.Estatus=5) ");
	    
	    // Any other date type gets its condition from getAppendFecha instead of the join above.
	    if(filtro.getTipoFecha() != null && filtro.getTipoFecha().intValue() != TipoFecha.FECHA_PAGO.getTipo()) {
	    	builder.append(ReporteProveedoresUtils.getAppendFecha(filtro.getTipoFecha()));
	    }
	    
	    // A bound 0 disables this condition, because 0 IN (x, 0) always holds. For example, 0
	    // matches every supplier, while 15 keeps only rows with c.idProveedor 15.
	    builder.append("AND (?) IN (c.idProveedor,0) ");
		

		// When both are given, folio wins over UUID. setParametros repeats the same if/else so the
		// placeholder count stays aligned.
		if(filtro.getFolio() != null && !filtro.getFolio().isEmpty()) {
			builder.append("AND Folio LIKE ? ");
		} else if(filtro.getUuid() != null && !filtro.getUuid().isEmpty()) {
			builder.append("AND dr.UUID LIKE ? ");
		}
		
		builder.append("AND (Serie LIKE ? OR Serie IS NULL) ");
		
		if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty()) {
			builder.append("AND pp.Referencia LIKE ? ");
		}
		
		builder.append("AND c.idTipoComprobante = 1 ");
		
		// These five conditions use the same 0-means-any pattern as the supplier condition.
		builder.append("AND (?) IN (p.diasCredito, 0) ");
		builder.append("AND (?) IN (p.idFormaDePago,0) ");
		builder.append("AND (?) IN (pp.idMetodoDePago,0) ");
		builder.append("AND (?) IN (pp.idCuenta,0) ");
		builder.append("AND (?) IN (pp.idBanco,0) ");
		builder.append("AND c.idEmpresa = ? ");

		// The currency condition is added only for a positive id, and setParametros tests the same
		// condition before binding it.
		if(filtro.getIdMoneda() != null && filtro.getIdMoneda().intValue() > 0) {
			builder.append("AND IdMoneda = ? ");
		}
		
		// Receipts that found no row in pp get a NULL importe, which fails this comparison. The
		// report therefore holds only receipts with payments or compensations in the range.
		builder.append("AND pp.importe > 0 ");
		
		// When agrupado is set, receipts are summed into one row per supplier; otherwise there is
		// one row per receipt.
		if(filtro.getAgrupado()) {
			builder.append("GROUP BY p.idProveedor ");
		} else {
			builder.append("GROUP BY c.idCfd ");
		}
		
		builder.append("ORDER BY fecha) ");
		
	    return builder.toString();
	}
	

	/**
	 * Sets the attributes in the String to get the receipts.
	 * 
	 * @param pstmt {@link PreparedStatement} with the consult.
	 * @param parameterIndex Integer with the index to get the attributes.
	 * @param filtro {@link FiltroReporteProveedoresVO} with the filter.
	 * @param session {@link DBSessionTO} with the Data Base session.
	 * @return Integer with the index to get other attributes.
	 * @throws SQLException If an error occurs in the consult.
	 */
	private Integer setParametros(PreparedStatement pstmt, int parameterIndex,
			FiltroReporteProveedoresVO filtro, DBSessionTO session) throws SQLException {
		
		// The payment and credit-note subqueries always hold one date pair each, and one more pair
		// is bound for a positive tipoFecha, so this count has to equal the date placeholders the
		// query holds for that tipoFecha.
		pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
		pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
		pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
		pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
		// For a non-null tipoFecha the query takes exactly one of its two date branches, the
		// FECHA_PAGO join or getAppendFecha, and this pair stands for whichever one was taken.
		// Because every pair is bound as start then end with the same values, the position of this
		// pair among the others does not matter.
		if(filtro.getTipoFecha() != null && filtro.getTipoFecha().intValue() > 0) {
			pstmt.setObject(parameterIndex++, filtro.getFechaInicial());
		    pstmt.setObject(parameterIndex++, filtro.getFechaFinal());
	    }
		
		// Binds the value for the supplier condition; 0 turns it off.
		pstmt.setInt(parameterIndex++, filtro.getIdProveedor());
		

		if(filtro.getFolio() != null && !filtro.getFolio().isEmpty()) {
			pstmt.setString(parameterIndex++, ReporteProveedoresUtils.addPercents(filtro.getFolio()));
		} else if(filtro.getUuid() != null && !filtro.getUuid().isEmpty()) {
			pstmt.setString(parameterIndex++, ReporteProveedoresUtils.addPercents(filtro.getUuid()));
		}
		
		// The serie placeholder is always present in the query, so it is always bound.
		pstmt.setString(parameterIndex++, ReporteProveedoresUtils.addPercents(filtro.getSerie()));
		
		if(filtro.getReferencia() != null && !filtro.getReferencia().isEmpty()) {
			pstmt.setString(parameterIndex++, ReporteProveedoresUtils.addPercents(filtro.getReferencia()));
		}
		
		// The order here must match the five IN conditions and the company condition in the query.
		pstmt.setInt(parameterIndex++, filtro.getDiasCredito());
		pstmt.setInt(parameterIndex++, filtro.getIdFormaDePago());
		pstmt.setInt(parameterIndex++, filtro.getIdMetodoDePago());
		pstmt.setInt(parameterIndex++, filtro.getIdCuenta());
		pstmt.setInt(parameterIndex++, filtro.getIdBanco());
		pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		
		if(filtro.getIdMoneda() != null && filtro.getIdMoneda().intValue() > 0) {
			pstmt.setInt(parameterIndex++, filtro.getIdMoneda());
		}
		
		// Returns the next free index, which is one past the last bound placeholder.
		return parameterIndex;
	}
	
	
	/**
	 * Gets a list of the receipts.
	 * 
	 * @param filtro {@link FiltroReporteProveedoresVO} with the given filter.
	 * @param columnas List of {@link ColumnaVO} with the requested columns.
	 * @param session {@link DBSessionTO} with the Data Base session.
	 * @return List {@link RegistroVO} with all the getted data.
	 */
	public ArrayList<RegistroVO> getReporte(
			FiltroReporteProveedoresVO filtro, ArrayList<ColumnaVO> columnas, DBSessionTO session) {
		DateUtils dateUtils= new DateUtils();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<RegistroVO> dataSource = null;
		RegistroVO registro = null;
		int parameterIndex = 1;
		
		try {
			conn = getConnection(session);
			pstmt = conn.prepareStatement(getConsultaComprobantes(filtro, session));
			parameterIndex = setParametros(pstmt, parameterIndex, filtro, session);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only when the result has rows, so an empty result makes the
			// method return null.
			if (rs.isBeforeFirst()) {
				dataSource = new ArrayList<RegistroVO>();
			}
			Object valor;
			Integer tipo;
			Date vencimiento = null;
			// Today's date is read once per call, so every row is compared against the same
			// moment.
			Date hoy = DateUtils.getFechaActual();
			
			while (rs.next()) {
				// vencimiento is reset for each row so that one row's due date cannot set the
				// overdue flag of the next row.
				vencimiento = null;
				registro = new RegistroVO();
				valor = null;
				tipo = null;
				
				// Cells are added in the order of columnas, one per column, so every RegistroVO
				// lines up with the column list.
				for(ColumnaVO item : columnas) {
					if(item.getTipo() == TiposCeldas.TEXTO.getType()) {
						valor = rs.getString(item.getDataField());
						tipo = TiposCeldas.TEXTO.getType();
					} else if(item.getTipo() == TiposCeldas.NUMERO.getType()) {
						valor = rs.getBigDecimal(item.getDataField());
						tipo = TiposCeldas.NUMERO.getType();
					} else if(item.getTipo() == TiposCeldas.MONTO_SIN_SUMA.getType()) {
						valor = rs.getBigDecimal(item.getDataField());
						tipo = TiposCeldas.MONTO_SIN_SUMA.getType();
					} else if(item.getTipo() == TiposCeldas.ENTERO.getType()) {
						// getInt returns 0 for SQL NULL, while the getBigDecimal branches return
						// null.
						valor = rs.getInt(item.getDataField());
						tipo = TiposCeldas.ENTERO.getType();
					} else if(item.getTipo() == TiposCeldas.FECHA.getType()) {
						// Date columns are sent as formatted text and tagged TEXTO rather than
						// FECHA.
						valor = dateUtils.formatFecha( rs.getString(item.getDataField()));
						tipo = TiposCeldas.TEXTO.getType();
					} else if(item.getTipo() == TiposCeldas.VENCIMIENTO.getType()) {
						valor = dateUtils.formatFecha(rs.getString(item.getDataField()));
						tipo = TiposCeldas.VENCIMIENTO.getType();
						vencimiento = rs.getDate(item.getDataField());
					} else if(item.getTipo() == TiposCeldas.BOOLEAN.getType() && vencimiento != null) {
						valor = vencimiento.getTime() < hoy.getTime();
						tipo = TiposCeldas.BOOLEAN.getType();
					}
					
					registro.getCeldas().add(
						new CeldaVO(
								item.getHeaderText(), 
								item.getDataField(),
								valor, 
								tipo));
				}
				
				// dataSource is non-null here because reaching the loop body means the result had
				// rows.
				dataSource.add(registro);
			}
		} catch (SQLException e) {
            // After an error the method returns whatever rows were built so far, or null if none
            // were built.
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return dataSource;
	}


	/**
	 * Gets the payment method of the latest active payment or credit note of the given receipt.
	 */
	public String getMetodoDePago(Integer idCfdProveedor, DBSessionTO session){
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs = null;
		String metodoPago = "";
		try{

			StringBuilder sql = new StringBuilder();
			// Each parenthesized branch keeps only its latest row, and the outer ORDER BY with
			// LIMIT 1 picks the more recent of the latest payment and the latest compensation.
			sql.append("(SELECT pp.idPago AS id, pp.fecha AS fecha, mp.MetodoDePago AS metodoPago ");
			sql.append("FROM tblpagoproveedor pp ");
			sql.append("LEFT JOIN tblmetododepago mp ON mp.IdMetodoDePago = pp.IdMetodoDePago ");
			sql.append("WHERE pp.idCfdProveedor=? AND pp.activo = 1 ORDER BY pp.fecha DESC LIMIT 1) UNION ");
			sql.append("(SELECT cp.idCompensacionCfdProveedor AS id, cp.fecha AS fecha, 'NOTA CRÉDITO' AS metodoPago FROM tblcompensacioncfdproveedor cp ");
			sql.append("WHERE cp.idCfdProveedor=? AND cp.activo = 1 ORDER BY cp.fecha DESC LIMIT 1) ORDER BY fecha DESC LIMIT 1 ");
			conn=getConnection(session);
			pstmt=conn.prepareStatement(sql.toString());

			// The same id fills both branches. idCfdProveedor is unboxed here, so a null id throws
			// NullPointerException.
			pstmt.setInt(1, idCfdProveedor);
			pstmt.setInt(2, idCfdProveedor);
			log.info(pstmt.toString());
			rs=pstmt.executeQuery();
			// LIMIT 1 means the loop runs at most once.
			while(rs.next()){
				metodoPago=rs.getString("metodoPago");		
			}
		}catch(SQLException e){

            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			try{
				if(rs != null){
					rs.close();
				}
				if(pstmt != null){
					pstmt.close();
				}
				if(conn != null){
					conn.close();
				}
			}catch(SQLException e){

                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}

		}

		// An empty string means the receipt has no active payment or compensation, or the query
		// failed.
		return metodoPago;

	}
	
	
	/**
	 * Gets the pending receipts whose due date falls within the filter's date range.
	 */
	public ArrayList<FacturasPendientesVO> getConsultaVencimientos(FiltroReporteProveedoresVO filtro, DBSessionTO session) {	
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<FacturasPendientesVO> reportes = null;
		FacturasPendientesVO reporteConsulta = null;
		
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("SELECT ");
			builder.append("1 AS Orden, c.idCfd, 'Factura' AS Concepto, c.tipoCambio, c.saldoPendiente, ");
			builder.append("p.idProveedor, p.idEmpresa, p.idCuenta, p.idTipoProveedor, p.razonSocial, ");
			builder.append("p.rfc, p.codigo, p.calle, p.numInterior, p.numExterior, p.codigoPostal, p.colonia, ");
			builder.append("p.localidad, p.telefono1, p.telefono2, p.email, p.municipio, p.estado, ");
			builder.append("p.pais, p.diasCredito, p.limiteCredito, p.tasaDescuentoPP, p.tasaInteres, p.idFormaDePago, ");
			builder.append("p.idCuentaDePago, p.directorio, ");
			builder.append("'' AS Banco, '', '', dr.uuid, ");
			builder.append("CONCAT(IF(Serie = '").append("Sin Serie").append("','',IFNULL(Serie,'')),Folio) AS Folio, ");
			builder.append("c.Fecha, ");
			// Amounts are converted with the receipt's exchange rate, and a null or zero rate
			// counts as 1.
			builder.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Subtotal,0)) AS subtotal, ");
			builder.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.TotalImpuestosRetenidos,0)) AS retenciones, ");
			builder.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.TotalImpuestosTrasladados,0)) AS traslados, ");
			builder.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Total,0)) AS total, ");
			builder.append("SUM( IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * IFNULL(c.Total,0)) AS Cargo, ");
			builder.append("0 AS Abono, ");
			builder.append("0 AS Saldo, ");
			// The due date is the receipt date plus the supplier's credit days, with NULL counted
			// as 0. For example, 30 credit days put the due date 30 days after the receipt date.
			builder.append("DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) AS vencimiento ");
		    builder.append("FROM tblCfdProveedor c ");
		    // Unlike the payments report, this join also requires the supplier to belong to the
		    // same company as the receipt.
		    builder.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor and p.idEmpresa = c.idEmpresa ");
		    builder.append("LEFT JOIN tblRegistroPRoveedor rp ON rp.idRegistro = c.idRegistroProveedor ");
		    builder.append("LEFT JOIN tblDetalleRegistro dr ON dr.idDetalleRegistro = rp.idDetalleRegistro ");
		    // Receipts with a pending balance of 0.1 or less are left out.
		    builder.append("WHERE c.saldoPendiente > 0.1 ");
		    builder.append(" AND c.idempresa= ? AND c.Estatus in (0,1,5) ");
		    // BETWEEN includes both ends, so receipts due exactly on the start or end date are
		    // kept.
		    builder.append(" AND DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) BETWEEN ? AND ? ");			
			builder.append("GROUP BY c.idCfd ");  
			builder.append("ORDER BY fecha ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(builder.toString());
			
			

				// Pre-incrementing from 0 binds indexes 1 to 3 in the order company, start date,
				// end date, matching the placeholders above.
				int paramIdx = 0;
				++paramIdx; pstmt.setInt(paramIdx, session.getIdEmpresa());
			    ++paramIdx; pstmt.setObject(paramIdx, filtro.getFechaInicial());
			    ++paramIdx; pstmt.setObject(paramIdx, filtro.getFechaFinal());
			
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created before the loop, so no matching rows gives an empty list rather
			// than null.
			reportes = new ArrayList<FacturasPendientesVO>();
			while (rs.next()) {
				reporteConsulta = new FacturasPendientesVO();

				// Only the folio, the supplier name and the pending balance reach the result.
				reporteConsulta.setFolio(rs.getString("Folio"));
				reporteConsulta.setRazonSocial(rs.getString("razonSocial"));
				reporteConsulta.setTotalPendiente(rs.getBigDecimal("saldoPendiente"));
												
				reportes.add(reporteConsulta);
			}
		} catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		// Returns null only when a failure happened before the query ran.
		return reportes;
	}
	
	
}
