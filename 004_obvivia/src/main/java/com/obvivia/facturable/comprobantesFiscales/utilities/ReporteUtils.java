package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.importacion.enums.TipoFecha;

import java.util.ArrayList;

public class ReporteUtils {
	
	/*Crea los LEFT JOIN de acuerdo a las monedas especificadas y su cantidad*/
	public static String setJoinsMonedas(ArrayList<MonedaTO> monedas) {
		
		StringBuilder sb = new StringBuilder();
		
		if(monedas!=null && monedas.size()>0) {
		
				for(int i = 0 ; i < monedas.size() ; i ++) {
					// Produces one join per currency, aliased m0, m1, ... in list order; each id
					// is concatenated straight into the SQL, and the outer query must use the
					// alias c.
					sb.append("LEFT JOIN (SELECT c.idCfd, IFNULL(subtotal,0) AS neto FROM tblCfd c WHERE idMoneda = "+ monedas.get(i).getidMoneda() + ") AS m"+ i +" ON m"+ i +".idCfd = c.idCfd ");
				}
		}
		
		return sb.toString();
		
	}

	/*Crea los LEFT JOIN de acuerdo a las monedas especificadas y su cantidad*/
	public static String setJoinsMonedasTotal(ArrayList<MonedaTO> monedas) {
		
		StringBuilder sb = new StringBuilder();
		
		if(monedas!=null && monedas.size()>0) {
		
				for(int i = 0 ; i < monedas.size() ; i ++) {
					// The join condition refers to c.Cfd, not c.idCfd, so the outer table must
					// have that column.
					sb.append("LEFT JOIN (SELECT c.idCfd, IFNULL(totalPesos,0) AS neto FROM tblhistoricoreportescfd c WHERE idMoneda = "+ monedas.get(i).getidMoneda() + ") AS m"+ i +" ON m"+ i +".idCfd = c.Cfd ");
				}
		}
		
		return sb.toString();
		
	}
	
	
	/*Crea los LEFT JOIN de acuerdo a los impuestos especificados y su cantidad*/
	public static String setJoinsImpuestos(ArrayList<ImpuestoTO> impuestos) {
		
		StringBuilder sb = new StringBuilder();

		// A list whose first element is null yields no joins; later elements are not checked.
		if(impuestos!=null && impuestos.size()>0 && impuestos.get(0)!=null) {
			for(int i = 0 ; i < impuestos.size() ; i ++) {
			    // Aliases i0, i1, ... follow list order; each one sums the amounts of one tax per
			    // CFD.
			    sb.append( "LEFT JOIN(SELECT conc.idcfd AS idcfd, imp.idimpuesto, SUM(imp.importe) AS importe ")
			    .append( "FROM tblcfdconcepto AS conc ")
			    .append( "INNER JOIN tblcfdimpuesto AS imp ON conc.idcfdconcepto=imp.idcfdconcepto ")
			    .append( "LEFT JOIN tblimpuesto cimp on imp.idimpuesto=cimp.idimpuesto ")
			    .append( "WHERE cimp.idImpuesto = " + impuestos.get(i).getIdImpuesto() + " ")
			    .append( "GROUP BY conc.idcfd) AS i"+ i +" ON i"+ i +".idCfd = c.idCfd ");
			}
		}
		return sb.toString();
	}
	
	/*Regresa el filtro de fechas de acuerdo al tipo de fecha especificado*/
	public static String getAppendFecha(Integer tipo) {
		
		// Each returned fragment expects two date parameters bound in order, start then end; null,
		// non-positive or unknown types return a single space.
		if(tipo!=null && tipo >  0) {
			
			String appendEmision = "AND c.fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
			String appendCancelacion = "AND c.fechaCancelada BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
			
			// Integer is unboxed here because getTipo is compared with ==.
			if(tipo ==  TipoFecha.FECHA_EMISION.getTipo()) {
				return appendEmision;
			}
			
			if(tipo ==  TipoFecha.FECHA_CANCELACION.getTipo()) {
				return appendCancelacion;
			}
			
		}
		
		return " ";
	}
	

}
