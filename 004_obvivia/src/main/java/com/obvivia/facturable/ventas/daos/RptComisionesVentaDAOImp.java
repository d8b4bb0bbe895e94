/*
 * Builds a commission report from tblComision, left-joined to client, product, seller and scheme
 * tables. The SQL text and the parameter binding are assembled by parallel tests on the same
 * filter, so each appended placeholder receives its value in the same position. An optional
 * grouping turns the counts and commission sums into per-group totals, and getBinder maps each row
 * into a RptComisionesVenta with the seller's full name joined from three columns.
 */
package com.obvivia.facturable.ventas.daos;

import com.obvivia.facturable.empresa.enums.vendedores.BaseEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVendedor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVentaComision;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.FiltroReporteComisionesVO;
import com.obvivia.facturable.ventas.RptComisionesVenta;
import com.obvivia.facturable.ventas.enums.TipoAgrupamientoComisionesVenta;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;

import java.time.LocalDateTime;
import java.util.List;

public class RptComisionesVentaDAOImp extends AbstractDAO {
	public List<RptComisionesVenta> generaReporteComisionesVenta(FiltroReporteComisionesVO filtro, DBSessionTO session) {
		// A value of 0 in the "(?) in (column, 0)" conditions matches every row
		String strSQL = "select count(*) as cantidad, com.idComision, com.fechaVenta, com.fechaPago, com.fechaCobro, com.tipoVenta, com.tipoComision, com.folioVenta, com.pagada, sum(com.comisionCalculada) as comisionCalculada, sum(com.comisionPagada) as comisionPagada, com.idCliente, cli.codigo, cli.rfc, cli.razonSocial, com.idProducto, p.Producto, p.codigo, com.idVendedor, ve.nombreVendedor, ve.apaternoVendedor, ve.aMaternoVendedor, com.idEsquema, esq.nombre, esq.tipo, esq.baseComision  from tblComision com left join tblcliente cli on com.idCliente=cli.idCliente left join tblProducto p on com.idProducto = p.idProducto left join tblVendedor ve on ve.idVendedor = com.idVendedor left join tblEsquemaComision esq on com.idEsquema=esq.idEsquema where (?) in (com.tipoVenta, 0) and (?) in (com.tipoComision, 0) and (?) in (com.idVendedor,0)";
		// Added only for a positive id, so the bound value is never 0 and the condition acts as
		// plain equality on com.idProducto; the client condition below works the same way.
		if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
			strSQL+="AND (?) in (com.idProducto, 0)  ";
		}
				
		// The date type picks which column the range applies to: FECHA_CAPTURA uses fechaVenta,
		// FECHA_INICIO fechaPago and FECHA_FIN fechaCobro. A single enum value matches at most one
		// branch, and a null type adds no date condition.
		if (filtro.getTipoFechaServicio() != null && filtro.getTipoFechaServicio().equals(TipoFechaServicio.FECHA_CAPTURA)) {
			strSQL+=" AND com.fechaVenta BETWEEN ? AND ? ";
		}
		
		if (filtro.getTipoFechaServicio() != null && filtro.getTipoFechaServicio().equals(TipoFechaServicio.FECHA_INICIO)) {
			strSQL+=" AND com.fechaPago BETWEEN ? AND ? ";
		}
		
		if (filtro.getTipoFechaServicio() != null && filtro.getTipoFechaServicio().equals(TipoFechaServicio.FECHA_FIN)) {
			strSQL+=" AND com.fechaCobro BETWEEN ? AND ? ";
		}
		
		if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
			strSQL+=" AND (?) in (com.idCliente, 0) ";
		}
		
		// At most one grouping branch matches. Each groups and orders by the same column, so per
		// group cantidad counts the commission rows and both commission columns are summed; for
		// example, grouping by seller gives one row per idVendedor.
		if (filtro.getTipoAgrupamiento() != null && filtro.getTipoAgrupamiento().equals(TipoAgrupamientoComisionesVenta.AGRUPADO_FOLIO)) {
			strSQL+=" group by com.folioVenta ";
			strSQL+=" order by com.folioVenta ";
		}
		
		if (filtro.getTipoAgrupamiento() != null && filtro.getTipoAgrupamiento().equals(TipoAgrupamientoComisionesVenta.AGRUPADO_CLIENTE)) {
			strSQL+=" group by com.idCliente ";
			strSQL+=" order by com.idCliente";
		}
		
		if (filtro.getTipoAgrupamiento() != null && filtro.getTipoAgrupamiento().equals(TipoAgrupamientoComisionesVenta.AGRUPADO_VENDEDOR)) {
			strSQL+=" group by com.idVendedor ";
			strSQL+=" order by com.idVendedor";
		}
		
		if (filtro.getTipoAgrupamiento() != null && filtro.getTipoAgrupamiento().equals(TipoAgrupamientoComisionesVenta.AGRUPADO_TIPO_VENTA)) {
			strSQL+=" group by com.tipoVenta ";
			strSQL+=" order by com.tipoVenta";
		}
		
		if (filtro.getTipoAgrupamiento() != null && filtro.getTipoAgrupamiento().equals(TipoAgrupamientoComisionesVenta.AGRUPADO_TIPO_COMISION)) {
			strSQL+=" group by com.tipoComision ";
			strSQL+=" order by com.tipoComision";
		}
		
		if (filtro.getTipoAgrupamiento() != null && filtro.getTipoAgrupamiento().equals(TipoAgrupamientoComisionesVenta.AGRUPADO_ESQUEMA)) {
			strSQL+=" group by com.idEsquema ";
			strSQL+=" order by com.idEsquema";
		}
		
		
		
		return getList(strSQL, getConnection(session), pstmt-> {			
			int idx = 1;
			// A null sale type or commission type is bound as 0, which by the condition form above
			// matches every row; the seller id is bound as given, so 0 selects every seller.
			pstmt.setInt(idx++, (filtro.getTipoVentaComision() != null ? filtro.getTipoVentaComision().getId():0)); 
		    pstmt.setInt(idx++, (filtro.getTipoComision() != null ? filtro.getTipoComision().getId():0));
		    pstmt.setInt(idx++, filtro.getIdVendedor());
		    
			// Bound before the dates and the client to follow the order in which the conditions
			// were appended.
			if (filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
				pstmt.setInt(idx++, filtro.getIdProducto());
			}
			
			// Two placeholders are bound for each of the three date types that add a condition. If
			// the dates are missing they are bound as null, and BETWEEN null matches no rows.
			if (filtro.getTipoFechaServicio() == TipoFechaServicio.FECHA_CAPTURA || filtro.getTipoFechaServicio() == TipoFechaServicio.FECHA_INICIO
					|| filtro.getTipoFechaServicio() == TipoFechaServicio.FECHA_FIN) {
				if (filtro.getFechaInicial() != null && filtro.getFechaFinal() != null) {
					pstmt.setObject(idx++, filtro.getFechaInicial());
					pstmt.setObject(idx++, filtro.getFechaFinal());
				} else {
					pstmt.setNull(idx++, java.sql.Types.NULL);
					pstmt.setNull(idx++, java.sql.Types.NULL);
				}
			}		
			
			if (filtro.getIdCliente() != null && filtro.getIdCliente() > 0) {
				pstmt.setInt(idx++, filtro.getIdCliente());
			}
			

		}, getBinder());
	}
	
	private QueryBinder<RptComisionesVenta> getBinder() {
		return rs -> {
			RptComisionesVenta consulta = new RptComisionesVenta();
			// cantidad is count(*), the number of commission rows behind this output row.
			consulta.setCantidadVentas(rs.getInt("cantidad"));
			consulta.setIdComision(rs.getInt("com.idComision"));
			consulta.setFechaVenta(rs.getObject("com.fechaVenta", LocalDateTime.class));
			consulta.setFechaPago(rs.getObject("com.fechaPago", LocalDateTime.class));
			consulta.setFechaCobro(rs.getObject("com.fechaCobro", LocalDateTime.class));
			// Numeric type columns are turned into enums with each enum's fromInt; the
			// tipoComision column uses TipoVendedor.
			consulta.setTipoVenta(TipoVentaComision.fromInt(rs.getInt("com.tipoVenta")));
			consulta.setTipoComision(TipoVendedor.fromInt(rs.getInt("com.tipoComision")));
			consulta.setComisionCalculada(rs.getBigDecimal("comisionCalculada"));
			consulta.setComisionPagada(rs.getBigDecimal("comisionPagada"));
			consulta.setFolioVenta(rs.getString("com.folioVenta"));
			consulta.setPagada(rs.getBoolean("com.pagada"));
			consulta.setIdCliente(rs.getInt("com.idCliente"));
			consulta.setCodigoCliente(rs.getString("cli.codigo"));
			consulta.setRfc(rs.getString("cli.rfc"));
			consulta.setRazonSocial(rs.getString("cli.razonSocial"));
			consulta.setIdProducto(rs.getInt("com.idProducto"));
			consulta.setProducto(rs.getString("p.producto"));
			consulta.setCodigoProducto(rs.getString("p.codigo"));
			consulta.setIdVendedor(rs.getInt("idVendedor"));
			consulta.setIdEsquema(rs.getInt("com.idEsquema"));
			consulta.setEsquemaNombre(rs.getString("esq.nombre"));
			consulta.setTipoEsquema(TipoEsquema.fromInt(rs.getInt("esq.tipo")));
			consulta.setBaseEsquema(BaseEsquema.fromInt(rs.getInt("esq.baseComision")));		
			// Name parts default to empty strings so that a NULL column, such as when no
			// tblVendedor row matches the left join, does not print as null. For example, nombre
			// "Nombre", paterno NULL and materno "Materno" gives "Nombre  Materno" with two
			// spaces, and a missing seller gives two spaces only.
			String nombre ="";
			String apellidoP="";
			String apellidoM="";
			
            if(rs.getObject("nombreVendedor") != null) {
            	nombre = rs.getString("nombreVendedor");
            }
            if(rs.getObject("apaternoVendedor") != null) {
            	apellidoP = rs.getString("apaternoVendedor");
            }
            if(rs.getObject("aMaternoVendedor") != null) {
            	apellidoM = rs.getString("aMaternoVendedor");
            }
			consulta.setVendedorNombre(String.format("%s %s %s", nombre, apellidoP, apellidoM));			
			return consulta;
		};
	}
}
