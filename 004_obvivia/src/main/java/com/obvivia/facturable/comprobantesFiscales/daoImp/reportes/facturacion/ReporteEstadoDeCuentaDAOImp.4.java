package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the account statement report. The result is a list of client movements with charges and
 * payments, framed by an opening and a closing balance row.
 */
public class ReporteEstadoDeCuentaDAOImp extends ReporteAbstract{

	private static final Logger logger = LoggerFactory.getLogger(ReporteEstadoDeCuentaDAOImp.class);
	/**
	 * Used to format the movement date for display.
	 */
	private DateUtils utils = new DateUtils();

	/*
	 * Runs the account statement query and builds the list of movements,
	 * with an opening and a closing balance row.
	 */
	public ArrayList<ResultadoEstadoDeCuentaVO> getMovimientosEstadoCuenta(FiltroReporteVO filtro, Boolean convertidos, DBSessionTO session)
	{
		// These start as null so the finally block can close only the resources that were actually
		// opened.
		Connection conn = null;
        PreparedStatement pstmt = null;   
        ResultSet rs = null;
        ArrayList<ResultadoEstadoDeCuentaVO> estadosDeCuenta = null;
               
        try 
        {
            StringBuilder strSQL = new StringBuilder();
            
            strSQL.append("SELECT movimientos.*, ");
            strSQL.append("cli.codigo, cli.idCliente, 0 as IdPago, cli.razonSocial, ");
            strSQL.append("CONCAT(cli.calle,' ',cli.numExterior,' ',cli.colonia) AS Direccion, cli.codigo, "); 
            strSQL.append("cli.diasCredito, cli.limiteCredito, cli.telefono1, cli.telefono2, ");
            strSQL.append("mon.moneda ");
            strSQL.append("FROM ");
            strSQL.append("(SELECT "); 
            strSQL.append("c.id,c.idCfd, c.serie, c.folio,c.idCliente, c.idMoneda, c.rfc AS rfc, c.fecha, c.vencimiento as vencimiento, c.fechaOperacion, ");
            strSQL.append("c.tipoCambio, idTipoOrigen,c.saldoAnterior, c.saldoActual, ");
            // A row counts as a cargo only for these origin types; any other type gets 0 through
            // IFNULL. Abono below does the same with the opposite list, so each row has a non-zero
            // value in at most one of the two columns.
            strSQL.append("IFNULL(CASE WHEN c.idTipoOrigen in (" + TipoMovimientoHistoricoReportes.FACTURA.getEstatus() + "," + TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus() + "," + TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus() + "," + TipoMovimientoHistoricoReportes.REMISION.getEstatus() + "," + TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus() + "," + TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus() + ") THEN c.totalPesos ELSE NULL END,0) as cargo,");
            strSQL.append("IFNULL(CASE WHEN c.idTipoOrigen in (" + TipoMovimientoHistoricoReportes.CANCELACION.getEstatus() + ","+ TipoMovimientoHistoricoReportes.PAGO.getEstatus() +","+ TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus() +","+ TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus() +","+ TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus() + "," + TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus() + "," + TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus() + "," + TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus() +") THEN c.totalPesos ELSE NULL END,0) as abono,");
            // Tipo 1 marks a cargo row and tipo 2 covers everything else. This list must stay the
            // same as the one in the cargo expression.
            strSQL.append("CASE WHEN c.idTipoOrigen in (" + TipoMovimientoHistoricoReportes.FACTURA.getEstatus()+","+ TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus()+","+ TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus() +","+ TipoMovimientoHistoricoReportes.REMISION.getEstatus() +","+ TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus() +","+ TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus() +") THEN 1 ELSE 2 END as tipo,");
            strSQL.append(" c.subTotalFactura AS subtotal,  c.totalFactura AS Total,  c.totalImpuestosTrasladados AS traslados, " );
            strSQL.append(" c.totalImpuestosRetenidos AS retenciones " );
            strSQL.append("FROM tblhistoricoreportescfd c "); 
            // "1=1" lets every later condition be appended with a leading AND, whichever optional
            // filters are present.
            strSQL.append("WHERE 1=1 ");                           
                // This filter must list every type used in the cargo and abono CASE expressions. A
                // type left out here never reaches those expressions, even if it is classified
                // there.
                String idTipoOrigen = "AND (c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.FACTURA.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.CANCELACION.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.PAGO.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.CANCELACION_PAGO.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.NOTA_CREDITO.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.CANCELACION_NC.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.REMISION.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.CANCELACION_REMISION.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.VENTA_POS.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.VENTA_POS_PAGO.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.CANCELACION_VENTA_POS_PAGO.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.REMISION_FACTURADA.getEstatus() +") ";
                	   idTipoOrigen += "OR c.idTipoOrigen IN ("+ TipoMovimientoHistoricoReportes.VENTA_POS_FACTURADA.getEstatus() +")) ";
                strSQL.append(idTipoOrigen);
                // Documents in the invalid statuses are dropped before grouping, so they never
                // reach the totals or the balances.
                strSQL.append("AND c.idEstatus NOT IN (").append( EstatusDocumento.getEstatusInvalidos() ).append(") ");
                strSQL.append("AND c.idempresa=? AND c.fecha BETWEEN ? AND ? ");
                // This must use the same test as the setInt below. If one changes without the
                // other, the placeholder count and the bound values no longer match.
                if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
                	strSQL.append(" AND c.idCliente =?  ");                                                        
            strSQL.append("GROUP BY ");
            strSQL.append("c.idCfd, c.idCliente, c.idMoneda, c.rfc, c.fecha, c.vencimiento,c.fechaOperacion, ");
            strSQL.append("c.tipoCambio, idTipoOrigen,c.saldoAnterior, c.saldoActual, ");
            strSQL.append("c.totalFactura, c.totalImpuestosTrasladados, c.totalImpuestosRetenidos ORDER By c.fechaOperacion, c.serie, c.folio) as movimientos ");               
            strSQL.append("left join tblcliente cli on cli.idCliente = movimientos.idCliente ");                                      
            strSQL.append("left join tblmoneda mon on mon.idMoneda = movimientos.idMoneda ");                    
            strSQL.append("WHERE 1=1 ");                   
            // Moneda and serie are filtered in the outer query, after the joins. Moneda is
            // compared against the currency name from tblmoneda, not against idMoneda.
            if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
            	strSQL.append(" AND mon.moneda = ?  ");
            if(filtro.getSerie() != null && !filtro.getSerie().isEmpty())
            	strSQL.append(" AND serie = ? ");
            // This outer ORDER BY sets the final row order. The opening and closing balance rows
            // depend on it, because they read the first and last movement.
            strSQL.append(" ORDER BY cli.idCliente, fechaOperacion, serie, folio ");            
            conn = getConnection( session );
            pstmt = conn.prepareStatement( strSQL.toString() );
            // Parameters are bound in placeholder order: empresa, fecha inicial, fecha final, then
            // cliente, moneda and serie only when present. The conditions below must match the
            // ones that appended each placeholder, or values shift into the wrong slot.
            Integer parameterIndex = 1;
            pstmt.setInt( parameterIndex++, session.getIdEmpresa() );
            pstmt.setObject( parameterIndex++, filtro.getFechaInicial() );
            pstmt.setObject( parameterIndex++, filtro.getFechaFinal() );
            if(filtro.getIdCliente() != null && filtro.getIdCliente() > 0)
            	pstmt.setInt(parameterIndex++, filtro.getIdCliente());            
            if(filtro.getMoneda() != null && !filtro.getMoneda().isEmpty())
            	pstmt.setString(parameterIndex++, filtro.getMoneda());
            if(filtro.getSerie() != null && !filtro.getSerie().isEmpty())
            	pstmt.setString(parameterIndex++, filtro.getSerie());
            logger.info( pstmt.toString() );
            rs = pstmt.executeQuery();
            estadosDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();

            while ( rs.next() )
            {
                // the first row is preceded by the opening balance
                if( estadosDeCuenta.size() == 0 )
                {
                	ResultadoEstadoDeCuentaVO estadoDeCuentaP = new ResultadoEstadoDeCuentaVO();
                	estadoDeCuentaP.setConcepto("Saldo Inicial");                	
                	estadoDeCuentaP.setSaldo(  rs.getBigDecimal("saldoAnterior"));
                	estadoDeCuentaP.setFolio( "" );
                	estadoDeCuentaP.setSerie( "" );
                	estadoDeCuentaP.setFecha( "" );
                	estadoDeCuentaP.setRazonSocial( "" );                	
                	estadosDeCuenta.add(0,estadoDeCuentaP);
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
                estadoDeCuenta.setSaldo(rs.getBigDecimal("saldoActual"));        
                // The concept text comes from the origin type. fromInt has to recognise every type
                // allowed by the filter above.
                estadoDeCuenta.setConcepto(TipoMovimientoHistoricoReportes.fromInt( rs.getInt("idTipoOrigen")).getDescripcion());
                estadoDeCuenta.setTipo(rs.getInt("Tipo"));
                estadoDeCuenta.setTraslados(rs.getBigDecimal("traslados"));
                estadoDeCuenta.setRetenciones(rs.getBigDecimal("retenciones"));
                // Subtotal and total are stored as absolute values, so importe and neto are never
                // negative. The sign is carried only by the cargo and abono columns.
                estadoDeCuenta.setImporte(rs.getBigDecimal("Subtotal").abs());
                estadoDeCuenta.setNeto(rs.getBigDecimal("Total").abs());
                estadosDeCuenta.add(estadoDeCuenta);                           
            }
            // closing balance taken from the last movement
            if( estadosDeCuenta.size() > 0 )
            {
            	ResultadoEstadoDeCuentaVO estadoDeCuentaF = new ResultadoEstadoDeCuentaVO();
            	estadoDeCuentaF.setConcepto("Saldo Final");                	
            	estadoDeCuentaF.setSaldo(  estadosDeCuenta.get(estadosDeCuenta.size() - 1).getSaldo());
            	estadoDeCuentaF.setFolio( "" );
            	estadoDeCuentaF.setSerie( "" );
            	estadoDeCuentaF.setFecha( "" );
            	estadoDeCuentaF.setRazonSocial( "" );                	
            	estadosDeCuenta.add(estadoDeCuentaF);
            }
        } 
        catch ( SQLException e ) 
        {
			logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""),e);
		}
        finally
        {
			// Resources are closed in reverse order of opening: result set, then statement, then
			// connection.
			try 
			{
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} 
			catch (SQLException e) 
			{
				logger.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""),e);
			}
        }
		return estadosDeCuenta;
	}	
}
