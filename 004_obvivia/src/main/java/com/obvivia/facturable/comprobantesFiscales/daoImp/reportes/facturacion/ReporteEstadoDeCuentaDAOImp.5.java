package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteEstadoDeCuentaDAOImp extends ReporteAbstract {
	private static final Logger logger = LoggerFactory.getLogger(ReporteEstadoDeCuentaDAOImp.class);
	private DateUtils utils = new DateUtils();
	
	/**
	 * Builds and runs the account statement query for the session's company over the filter's date
	 * range. With a client id above zero it returns that client's movements, framed by a "Saldo
	 * Inicial" row first and a "Saldo Final" row last. Otherwise it returns one grouped row per
	 * client, with no framing rows. It returns null if the query fails before any row is read.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getMovimientosEstadoCuenta2(FiltroReporteVO filtro, Boolean convertidos, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoEstadoDeCuentaVO> estadosDeCuenta = null;
		try {
			StringBuilder strSQL = new StringBuilder();		
			strSQL.append("SELECT ");
			// A single client gets one row per document. With no client, the per-document columns
			// are filled with constants so that the outer GROUP BY can collapse each client into
			// one row of summed cargo and abono.
			if(filtro.getIdCliente()!=null&&filtro.getIdCliente() > 0) {
				strSQL.append("movimientos.*, saldoInicial.inicial as inicial, saldoInicial.inicial + movimiento.saldo as final, ");
			}else {
				//PROCESO PARA TRAER A TODOS LOS CLIENTES AGRUPADOS
				strSQL.append("0 as idCfd, null as fecha, '' as folio, '' as serie, null as vencimiento, '' as concepto, 0 as tipoCambio, mon.moneda, 0 as traslados, 0 as retenciones, 0 as subtotal, 0 as total, 0 as idTipoOrigen, '' as Tipo, sum(movimientos.cargo) as cargo, sum(movimientos.abono) as abono, saldoInicial.inicial as inicial, saldoInicial.inicial + movimiento.saldo as final, cli.rfc, ");
			}
			strSQL.append("cli.codigo, cli.idCliente, 0 as IdPago, cli.razonSocial, ");
			strSQL.append("CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, ");
			strSQL.append("cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, ");
			strSQL.append("mon.moneda ");
			strSQL.append("FROM ");
			//HISTORICO DE CFDISS 
			strSQL.append("(SELECT ");
			strSQL.append("c.id,c.idCfd, c.serie, c.folio,c.idCliente, c.idMoneda, c.rfc AS rfc, c.fecha, c.vencimiento as vencimiento, c.fechaOperacion, ");
			strSQL.append("c.tipoCambio, idTipoOrigen,c.saldoAnterior, c.saldoActual, ");
			// Each movement type lands in exactly one of cargo or abono, and the other column is
			// forced to 0. The type list here must match the abono list and the "tipo" case below,
			// or a document can count twice or not at all.
			strSQL.append("IFNULL(CASE WHEN c.idTipoOrigen in ("+TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+","+TipoMovimientoHistoricoReportes.REMISION.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus()+") THEN c.totalFactura ELSE NULL END,0) as cargo,");
			strSQL.append("IFNULL(CASE WHEN c.idTipoOrigen in ("+TipoMovimientoHistoricoReportes.CANCELACION.getEstatus()+","+TipoMovimientoHistoricoReportes.PAGO.getEstatus()+","+TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus()+","+TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus()+") THEN c.totalFactura ELSE NULL END,0) as abono,");
			// tipo is 1 for charge-side types and 2 for everything else. Keep it in step with the
			// cargo list above.
			strSQL.append("CASE WHEN c.idTipoOrigen in ("+TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+","+TipoMovimientoHistoricoReportes.REMISION.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus()+") THEN 1 ELSE 2 END as tipo,");
			strSQL.append(" c.subTotalFactura AS subtotal,  c.totalFactura AS Total,  c.totalImpuestosTrasladados AS traslados, ");
			strSQL.append(" c.totalImpuestosRetenidos AS retenciones ");
			strSQL.append("FROM tblhistoricoreportescfd c ");
			strSQL.append("WHERE 1=1 ");
			strSQL.append("AND (c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION.getEstatus() + ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.REMISION.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus()+ ")) ");
			strSQL.append("AND c.idempresa=? AND c.fecha BETWEEN ? AND ? ");
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0) { strSQL.append(" AND c.idCliente =?  ");  }
			strSQL.append("GROUP BY ");
			strSQL.append("c.idCfd, c.idCliente, c.idMoneda, c.rfc, c.fecha, c.vencimiento,c.fechaOperacion, ");
			strSQL.append("c.tipoCambio, idTipoOrigen,c.saldoAnterior, c.saldoActual, ");
			strSQL.append("c.totalFactura, c.totalImpuestosTrasladados, c.totalImpuestosRetenidos ORDER By c.fechaOperacion, c.serie, c.folio) as movimientos ");
			strSQL.append("left join tblcliente cli on cli.idCliente = movimientos.idCliente ");
			strSQL.append("left join tblmoneda mon on mon.idMoneda = movimientos.idMoneda ");
			
			//TABLA SALDO INICIAL DE LOS CLIENTES
			strSQL.append("left join (SELECT c.idCliente, c.idMoneda, ");
			strSQL.append("SUM(IFNULL(CASE WHEN c.idTipoOrigen in ("+TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+","+TipoMovimientoHistoricoReportes.REMISION.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus()+") THEN c.totalFactura ELSE NULL END,0)) +");
			strSQL.append("SUM(IFNULL(CASE WHEN c.idTipoOrigen in ("+TipoMovimientoHistoricoReportes.CANCELACION.getEstatus()+","+TipoMovimientoHistoricoReportes.PAGO.getEstatus()+","+TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus()+","+TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus()+") THEN c.totalFactura ELSE NULL END,0)) as inicial ");
			strSQL.append("FROM tblhistoricoreportescfd c left join tblmoneda m on c.idMoneda = m.idMoneda ");
			strSQL.append("WHERE 1=1 ");
			strSQL.append("AND (c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION.getEstatus() + ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.REMISION.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus()+ ")) ");
			// Only documents dated strictly before the start date count toward the opening
			// balance. A document on the start date falls in the period, not in the opening
			// balance.
			strSQL.append("AND c.idempresa=? AND c.fecha < ? ");
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0) { strSQL.append(" AND c.idCliente =?  ");  }
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) { strSQL.append(" AND m.moneda = ?  ");  }
			strSQL.append("GROUP BY c.idCliente, c.idMoneda) as saldoInicial on movimientos.idCliente = saldoInicial.idCliente and movimientos.idMOneda = saldoInicial.idMOneda ");

			//TABLA SALDO DE LOS CLIENTES
			strSQL.append("left join (SELECT c.idCliente, c.idMoneda,  ");
			strSQL.append("SUM(IFNULL(CASE WHEN c.idTipoOrigen in ("+TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+","+TipoMovimientoHistoricoReportes.REMISION.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus()+") THEN c.totalFactura ELSE NULL END,0)) + ");
			strSQL.append("SUM(IFNULL(CASE WHEN c.idTipoOrigen in ("+TipoMovimientoHistoricoReportes.CANCELACION.getEstatus()+","+TipoMovimientoHistoricoReportes.PAGO.getEstatus()+","+TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus()+","+TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus()+","+TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus()+","+TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus()+") THEN c.totalFactura ELSE NULL END,0)) as saldo ");
			strSQL.append("FROM tblhistoricoreportescfd c left join tblmoneda m on c.idMoneda = m.idMoneda ");
			strSQL.append("WHERE 1=1 ");
			strSQL.append("AND (c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION.getEstatus() + ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.REMISION.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" +TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus()+ ") ");
			strSQL.append("OR c.idTipoOrigen IN (" + TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus()+ ")) ");
			// This sums the same movements as the period listing for each client and currency. The
			// outer select adds it to the opening balance to give the "final" column.
			strSQL.append("AND c.idempresa=? AND c.fecha BETWEEN ? AND ? ");
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0) { strSQL.append(" AND c.idCliente =?  ");  }
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) { strSQL.append(" AND m.moneda = ?  ");  }
			strSQL.append("GROUP BY c.idCliente, c.idMoneda) as movimiento on movimientos.idCliente = movimiento.idCliente and movimientos.idMOneda = saldoInicial.idMOneda ");
			

			strSQL.append("WHERE 1=1 ");
			// The currency filter appears here as well as in both balance subqueries. That is why
			// its value is bound up to three times.
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) { strSQL.append(" AND mon.moneda = ?  ");  }
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()) { strSQL.append(" AND serie = ? ");  }
			if(filtro.getIdCliente()!=null&&filtro.getIdCliente() > 0) {
				strSQL.append(" ORDER BY cli.idCliente, fechaOperacion, serie, folio ");
			}else {
				// In grouped mode idTipoOrigen comes back as 0, so no concept is set for those
				// rows below.
				strSQL.append(" GROUP BY cli.idCliente ORDER BY razonSocial ");
			}

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// The bind order must follow the placeholder order exactly. It is: movements subquery
			// (company, start, end, client), opening-balance subquery (company, start, client,
			// currency), period subquery (company, start, end, client, currency), then the outer
			// currency and serie. Each optional value is bound under the same condition that
			// appended its "?". Otherwise every later value shifts by one.
			Integer index= 1;
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setObject(index++, filtro.getFechaInicial());
			pstmt.setObject(index++, filtro.getFechaFinal());
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0) { pstmt.setInt(index++, filtro.getIdCliente());  }
			
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setObject(index++, filtro.getFechaInicial());
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0) { pstmt.setInt(index++, filtro.getIdCliente());  }
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) { pstmt.setString(index++, filtro.getMoneda());  }
			
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setObject(index++, filtro.getFechaInicial());
			pstmt.setObject(index++, filtro.getFechaFinal());
			if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0) { pstmt.setInt(index++, filtro.getIdCliente());  }
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) { pstmt.setString(index++, filtro.getMoneda());  }

			
			if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty()) { pstmt.setString(index++, filtro.getMoneda());  }
			if(filtro.getSerie() != null && !filtro.getSerie().isEmpty()) { pstmt.setString(index++, filtro.getSerie());  }

			// This logs the full statement, including the bound values, on every call.
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			estadosDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();
			
			BigDecimal saldoActual = BigDecimal.ZERO; 
			// The closing row is prepared before the loop so the first data row can fill in its
			// balance.
			ResultadoEstadoDeCuentaVO estadoDeCuentaF = new ResultadoEstadoDeCuentaVO();
			estadoDeCuentaF.setConcepto("Saldo Final");
			estadoDeCuentaF.setSaldo(BigDecimal.ZERO);
			estadoDeCuentaF.setFolio("");
			estadoDeCuentaF.setSerie("");
			estadoDeCuentaF.setFecha("");
			estadoDeCuentaF.setRazonSocial("");
			
			
			while(rs.next()) {
				
				//EN LA PRIMERA FILA DE UN CLIENTE SE AGREGA EL RENGLON DE SALDO INICIAL Y SE TOMA EL SALDO FINAL
				if(estadosDeCuenta.size()==0&&filtro.getIdCliente()!=null&&filtro.getIdCliente() > 0) {
					ResultadoEstadoDeCuentaVO estadoDeCuentaP = new ResultadoEstadoDeCuentaVO();
					estadoDeCuentaP.setConcepto("Saldo Inicial");
					estadoDeCuentaP.setSaldo(rs.getBigDecimal("inicial"));
					estadoDeCuentaP.setFolio("");
					estadoDeCuentaP.setSerie("");
					estadoDeCuentaP.setFecha("");
					estadoDeCuentaP.setRazonSocial("");
					estadosDeCuenta.add(0, estadoDeCuentaP);
					estadoDeCuentaF.setSaldo(rs.getBigDecimal("final"));
					// The running balance starts from the opening balance only when that balance
					// is positive. A null, zero or negative opening balance leaves the running
					// balance at zero.
					if(rs.getBigDecimal("inicial")!=null&&rs.getBigDecimal("inicial").compareTo(BigDecimal.ZERO)>0) {
						saldoActual = rs.getBigDecimal("inicial");
					}
				}
				
				ResultadoEstadoDeCuentaVO estadoDeCuenta = new ResultadoEstadoDeCuentaVO();
				estadoDeCuenta.setIdDocumento(rs.getInt("idCfd"));
				estadoDeCuenta.setCodigo(rs.getString("codigo"));
				estadoDeCuenta.setIdCliente(rs.getInt("IdCliente"));
				estadoDeCuenta.setRazonSocial(rs.getString("RazonSocial"));
				estadoDeCuenta.setDireccion(rs.getString("Direccion"));
				estadoDeCuenta.setRfc(rs.getString("RFC"));
				estadoDeCuenta.setCodigo(rs.getString("Codigo"));
				estadoDeCuenta.setDiasCredito(rs.getString("DiasCredito"));
				estadoDeCuenta.setFecha(utils.formatFecha(rs.getString("Fecha")));
				estadoDeCuenta.setFolio(rs.getString("Folio"));
				estadoDeCuenta.setSerie(rs.getString("Serie"));
				estadoDeCuenta.setVencimiento(rs.getString("Vencimiento"));
				estadoDeCuenta.setTipoCambio(rs.getBigDecimal("TipoCambio"));
				estadoDeCuenta.setMoneda(rs.getString("Moneda"));
				estadoDeCuenta.setTelefono1(rs.getString("Telefono1"));
				estadoDeCuenta.setTelefono2(rs.getString("Telefono2"));
				estadoDeCuenta.setAbono(rs.getBigDecimal("Abono"));
				estadoDeCuenta.setCargo(rs.getBigDecimal("Cargo"));
				estadoDeCuenta.setSaldo(rs.getBigDecimal("final"));
				if(rs.getInt("idTipoOrigen")>0) {
					estadoDeCuenta.setConcepto(TipoMovimientoHistoricoReportes.fromInt(rs.getInt("idTipoOrigen")).getDescripcion());
				}
				estadoDeCuenta.setTipo(rs.getInt("Tipo"));
				estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
				estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
				// Subtotal and total are stored as absolute values, so the sign of a document does
				// not show in importe or neto.
				estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal").abs());
				estadoDeCuenta.setNeto(rs.getBigDecimal("Total").abs());
				if(filtro.getIdCliente()!=null&&filtro.getIdCliente() > 0) {
					// Cargo and abono are added as they come from the query, and the running total
					// replaces the "final" value set a few lines above. For example, an opening
					// balance of 100, then a row with cargo 50 and abono 0, gives a saldo of 150.
					saldoActual = saldoActual.add(rs.getBigDecimal("Cargo")).add(rs.getBigDecimal("Abono"));
					estadoDeCuenta.setSaldo(saldoActual);
				}else {
					// In grouped mode each row keeps the query's final balance and also carries
					// its own opening balance.
					estadoDeCuenta.setInicial(rs.getBigDecimal("inicial"));
				}

				estadosDeCuenta.add(estadoDeCuenta);
			}
			// The closing row is always appended for a single client. If the query returned no
			// rows, the result holds only this row, and its saldo is zero.
			if(filtro.getIdCliente()!=null&&filtro.getIdCliente() > 0) {
				estadosDeCuenta.add(estadoDeCuentaF);
			}

		} catch (SQLException e) {
			logger.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			
		}  finally {
			// Resources are closed in reverse order of opening. A failure while closing is logged
			// and not rethrown.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage()+" - "+(pstmt!=null?pstmt.toString():""), e);
			}

		}
		return estadosDeCuenta;
	}
}
