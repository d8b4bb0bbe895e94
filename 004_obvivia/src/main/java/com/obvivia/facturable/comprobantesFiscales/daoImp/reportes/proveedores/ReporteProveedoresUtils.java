/*
 * Static helpers that return SQL text fragments for the supplier reports: LEFT JOINs per tax,
 * currency or validation, date conditions and a pending-balance join. The caller concatenates them
 * into its own statement, which must alias the CFD table as c, and must bind a value for each ? a
 * fragment contains, in the order the placeholders appear. Loops name their derived tables i, m or
 * v followed by the list index, so the caller reads those columns in the same list order. Text
 * values placed directly in SQL pass through escaparValor.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.to.ValidacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorImpuestoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.importacion.enums.TipoFecha;

import java.util.ArrayList;

/**
* Clase Utilerias para Query
* proveedores.
*/

public class ReporteProveedoresUtils {

	/**
	 * Escapa un valor para usarlo dentro de una literal de texto SQL.
	 * @param valor
	 * @return Valor escapado, o "null" si es nulo.
	 */
	private static String escaparValor(Object valor) {
		if (valor == null) {
			return "null";
		}
		// Doubles backslashes and single quotes so the value stays inside a quoted literal; for
		// example O'Neil becomes O''Neil.
		return valor.toString().replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Construye los JOIN para los Impuestos de los CFD
	 * @param impuestos
	 * @return Joins para la consulta.
	 */
	public static String setJoinsImpuestos(ArrayList<CfdProveedorImpuestoTO> impuestos) {
		StringBuilder query = new StringBuilder();

		// A null or empty list yields an empty string, adding no joins.
		if (impuestos != null && impuestos.size() > 0) {

			for (int i = 0; i < impuestos.size(); i++) {
				query.append("LEFT JOIN ( ");
				query.append("SELECT impuesto1.idCfd, SUM(impuesto1.importe) AS importe FROM tblCfdProveedorImpuestos impuesto1 ");
				// Rows with idTipoImpuesto 1 get a RET prefix unless named ISR, so a tax stored as
				// IVA with idTipoImpuesto 1 matches only when requested as RET IVA, while ISR
				// matches as ISR.
				query.append("JOIN (SELECT idCfdImpuesto, IF(idTipoImpuesto = 1 AND tipoImpuesto != 'ISR',CONCAT('RET ',tipoImpuesto),tipoImpuesto) AS tipoImpuesto  ");
				query.append("FROM tblcfdproveedorimpuestos) AS impuesto2 ON impuesto2.idCfdImpuesto = impuesto1.idCfdImpuesto ");
				query.append("WHERE impuesto2.tipoImpuesto = '" + escaparValor(impuestos.get(i).getTipoImpuesto()) + "' ");
				// Each alias i0, i1, ... holds the summed importe per CFD for one tax; CFDs
				// without that tax get NULL from the LEFT JOIN.
				query.append("GROUP BY idCfd) AS i" + i);
				query.append(" ON i" + i + ".idCfd = c.idCfd ");
			}

		}

		return query.toString();
	}

	/**
	 * Construye los JOIns para las Monedas de los Totales en la consulta
	 * @param monedas
	 * @return Joins para la consulta
	 */
	public static String setJoinsMonedasTotal(ArrayList<MonedaTO> monedas) {
		StringBuilder query = new StringBuilder();

		if (monedas != null && monedas.size() > 0) {

			for (int i = 0; i < monedas.size(); i++) {
				// Each alias m0, m1, ... exposes neto, the CFD total (0 when null), only for CFDs
				// in that currency; others get NULL. The other currency builders reuse the same m
				// aliases, so only one of them can go in a statement.
				query.append("LEFT JOIN (SELECT c.idCfd, IFNULL(total,0) AS neto FROM tblCfdProveedor c WHERE idMoneda = " + monedas.get(i).getidMoneda()
						+ ") AS m" + i + " ON m" + i + ".idCfd = c.idCfd ");
			}

		}

		return query.toString();
	}

	/**
	 * Construye los JOins para las Monedas de los Subtotales en la consulta
	 * @param monedas
	 * @return Joins para la consulta
	 */
	public static String setJoinsMonedasSubTotal(ArrayList<MonedaTO> monedas) {
		StringBuilder query = new StringBuilder();

		if (monedas != null && monedas.size() > 0) {

			for (int i = 0; i < monedas.size(); i++) {
				// Same shape as the total variant but reads subtotal from
				// tblhistoricoreportescfdProveedor.
				query.append("LEFT JOIN (SELECT c.idCfd, IFNULL(subtotal,0) AS neto FROM tblhistoricoreportescfdProveedor c WHERE idMoneda = " + monedas.get(i).getidMoneda()
						+ ") AS m" + i + " ON m" + i + ".idCfd = c.idCfd ");
			}

		}

		return query.toString();
	}

	public static String setJoinsMonedasSubTotalOld(ArrayList<MonedaTO> monedas) {
		StringBuilder query = new StringBuilder();

		if (monedas != null && monedas.size() > 0) {

			for (int i = 0; i < monedas.size(); i++) {
				// Sums payments per CFD converted by exchange rate, treating a null or zero
				// tipoCambio as 1: importe 100 with tipoCambio 0 adds 100, and with tipoCambio 20
				// adds 2000.
				query.append("LEFT JOIN (SELECT c.idCfdProveedor as idCfd, SUM(IFNULL(IF(IFNULL(tipoCambio,1) = 0,1,tipoCambio),1) * c.importe) AS neto FROM tblpagoproveedor c WHERE c.idMonedaPago = " + monedas.get(i).getidMoneda()
						+ " GROUP BY c.idCfdProveedor) AS m" + i + " ON m" + i + ".idCfd = c.idCfd ");
			}

		}
		return query.toString();
	}

	public static String setJoinsMonedasSubTotalReportePagos(ArrayList<MonedaTO> monedas, String fechaInicial, String fechaFinal) {
		StringBuilder query = new StringBuilder();

		if (monedas != null && monedas.size() > 0) {

			for (int i = 0; i < monedas.size(); i++) {
				// Sums active payments per CFD in that currency whose date falls in the range; the
				// dates are written into the text as escaped literals, so this fragment adds no
				// placeholders.
				query.append("LEFT JOIN (SELECT c.idCfdProveedor as idCfd, SUM(c.importe) AS neto FROM tblpagoproveedor c WHERE c.idMonedaPago = " + monedas.get(i).getidMoneda()
						+ " AND fecha BETWEEN '"+escaparValor(fechaInicial)+"' AND '"+escaparValor(fechaFinal)+"' AND activo = 1 GROUP BY c.idCfdProveedor) AS m" + i + " ON m" + i + ".idCfd = c.idCfd ");
			}

		}
		return query.toString();
	}

	/**
	 * Construye el Join para los registroValidador
	 * @param validaciones
	 * @return Query con los Joins para agregar la validacion de registros.
	 */
	public static String getJoinValidacion(ArrayList<ValidacionTO> validaciones) {
		StringBuilder joinValidadores = new StringBuilder();

		// A null list returns an empty string; each validation adds alias v0, v1, ... exposing
		// exito per registro, joined on c.idRegistroProveedor.
		if (validaciones != null) {

			for (int i = 0; i < validaciones.size(); i++) {
				joinValidadores.append(" LEFT JOIN");
				joinValidadores.append("(SELECT idRegistro, exito FROM tblResultadoValidador WHERE idValidacion = " + validaciones.get(i).getIdValidacion() + ") ");
				joinValidadores.append("AS v");
				joinValidadores.append(i);
				joinValidadores.append(" ON v");
				joinValidadores.append(i);
				joinValidadores.append(".idRegistro = c.idRegistroProveedor ");
			}
		}

		return joinValidadores.toString();
	}

	/**
	 * Agrega los porcentajes a la busqueda
	 * @param cadena
	 * @return Cadena de busqueda.
	 */
	public static String addPercents(String cadena) {
		StringBuilder sb = new StringBuilder();
		String nombreCliente = "";
		// Null becomes an empty term, so the result %% matches any non-null value in LIKE; for
		// example abc gives %abc%. A % or _ inside cadena is kept and acts as a wildcard.
		if(cadena != null) {
			nombreCliente = cadena;
		}
		
		sb.append("%");
		sb.append(nombreCliente);
		sb.append("%");

		return sb.toString();
	}

	/**
	 * Construye el append personalizado para las fechas
	 * @param tipo
	 * @return Append
	 */

	public static String getAppendFechaAntesDe(Integer tipo) {

		// Adds one placeholder for the cutoff, compared with strict less-than; null, zero,
		// negative or unmatched types return a blank with no placeholder, so callers must bind a
		// value only when a condition is returned.
		if (tipo == null || tipo.intValue() <= 0) {
			return " ";
		}

		String filtroEmision = "AND c.fecha < CAST(? AS DATETIME) ";
		String filtroRecepcion = "AND c.fechaRecepcion < CAST(? AS DATETIME) ";
		String filtroAceptacion = "AND c.fechaAceptacion < CAST(? AS DATETIME) ";
		String filtroCancelacion = "AND c.fechaCancelacion < CAST(? AS DATETIME) ";
		String filtroVencimiento = "AND c.vencimiento < CAST(? AS DATETIME) ";

		if (tipo.intValue() == TipoFecha.FECHA_EMISION.getTipo()) {
			return filtroEmision;
		} else if (tipo.intValue() == TipoFecha.FECHA_RECEPCION.getTipo()) {
			return filtroRecepcion;
		} else if (tipo.intValue() == TipoFecha.FECHA_ACEPTACION.getTipo()) {
			return filtroAceptacion;
		} else if (tipo.intValue() == TipoFecha.FECHA_CANCELACION.getTipo()) {
			return filtroCancelacion;
		} else if (tipo.intValue() == TipoFecha.FECHA_VENCIMIENTO.getTipo()) {
			return filtroVencimiento;
		} else {
			return " ";
		}
	}

	/**
	 * Construye el append personalizado para las fechas
	 * @param tipo
	 * @return Append
	 */
	public static String getAppendFecha(Integer tipo) {

		// Adds two placeholders, start then end, and BETWEEN includes both ends; null,
		// non-positive or unmatched types return a blank with no placeholder.
		if (tipo == null || tipo.intValue() <= 0) {
			return " ";
		}

		String filtroEmision = "AND c.fecha BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
		String filtroRecepcion = "AND c.fechaRecepcion BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
		String filtroAceptacion = "AND c.fechaAceptacion BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
		String filtroCancelacion = "AND c.fechaCancelacion BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";
		String filtroVencimiento = "AND c.vencimiento BETWEEN CAST(? AS DATETIME) AND CAST(? AS DATETIME) ";

		if (tipo.intValue() == TipoFecha.FECHA_EMISION.getTipo()) {
			return filtroEmision;
		} else if (tipo.intValue() == TipoFecha.FECHA_RECEPCION.getTipo()) {
			return filtroRecepcion;
		} else if (tipo.intValue() == TipoFecha.FECHA_ACEPTACION.getTipo()) {
			return filtroAceptacion;
		} else if (tipo.intValue() == TipoFecha.FECHA_CANCELACION.getTipo()) {
			return filtroCancelacion;
		} else if (tipo.intValue() == TipoFecha.FECHA_VENCIMIENTO.getTipo()) {
			return filtroVencimiento;
		} else {
			return " ";
		}
	}
	
	/**
	 * Construye los Joins para la antiguedad.
	 * @param nombre alias del join
	 * @param option true para filtrar hasta una fecha, false para un rango de fechas
	 * @return Join para la consulta.
	 */
    public static String addAntiguedad(String nombre, Boolean option) {
        StringBuilder query = new StringBuilder();
        query.append(" LEFT JOIN ( ");
        // importe is the pending balance: totalFactura cast to two decimals minus active payments
        // and active compensations, for example 1000 - (600 + 100) = 300. IFNULL lets a CFD with
        // no payments or compensations keep its full total.
        query.append("SELECT idCfd, (CAST(c.totalFactura AS DECIMAL(12,2)) - (SUM(IFNULL(pp.Importe,0)) + SUM(IFNULL(cp.importe,0)))) AS importe ");
        query.append("FROM tblhistoricoreportescfdProveedor c ");
        query.append("LEFT JOIN (SELECT idCfdProveedor, SUM(Importe) AS Importe FROM tblPagoProveedor WHERE activo = 1 GROUP BY idCfdProveedor) pp ON pp.idCfdProveedor = c.idCfd ");
        query.append("LEFT JOIN (SELECT IdCfdProveedor, SUM(importe) AS importe FROM tblCompensacionCfdProveedor WHERE activo = 1 GROUP BY IdCfdProveedor) cp ON cp.IdCfdProveedor = c.idCfd ");
        	// option is unboxed, so a null Boolean throws NullPointerException; true adds one
        	// placeholder (due date up to and including it), false adds two for an inclusive
        	// range.
        	if(option) {
        		query.append("WHERE c.vencimiento <= ? ");	
        	}else {	
        		query.append("WHERE c.vencimiento BETWEEN ? AND ? ");	
        	}
        query.append("GROUP BY idCfd ");
        query.append(") AS ");
        // nombre becomes the derived table alias and must differ from the other aliases in the
        // outer query.
        query.append(nombre);
        query.append(" ON ");
        query.append(nombre);
        query.append(".idCfd = c.idCfd ");
        return query.toString();
    }
    
    public static String addAntiguedadOld(String nombre, Boolean option) {
        StringBuilder query = new StringBuilder();
        query.append(" LEFT JOIN ( ");
        // Reads tblCfdProveedor.total instead of totalFactura, and computes the due date as fecha
        // plus the supplier's diasCredito, 0 when null.
        query.append("SELECT idCfd, (CAST(c.total AS DECIMAL(12,2)) - (SUM(IFNULL(pp.Importe,0)) + SUM(IFNULL(cp.importe,0)))) AS importe ");
        query.append("FROM tblCfdProveedor c ");
        query.append("LEFT JOIN (SELECT idCfdProveedor, SUM(Importe) AS Importe FROM tblPagoProveedor WHERE activo = 1 GROUP BY idCfdProveedor) pp ON pp.idCfdProveedor = c.idCfd ");
        query.append("LEFT JOIN (SELECT IdCfdProveedor, SUM(importe) AS importe FROM tblCompensacionCfdProveedor WHERE activo = 1 GROUP BY IdCfdProveedor) cp ON cp.IdCfdProveedor = c.idCfd ");
        query.append("LEFT JOIN tblProveedor p ON p.idProveedor = c.idProveedor ");
        	if(option) {
        		// Here true keeps CFDs whose computed due date is strictly after the single bound
        		// value, the opposite direction from addAntiguedad; false binds two values for an
        		// inclusive range.
        		query.append("WHERE DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) > ? ");	
        	}else {	
        		query.append("WHERE DATE_ADD(c.fecha, INTERVAL IFNULL(p.diasCredito,0) DAY) BETWEEN ? AND ? ");	
        	}
        query.append("GROUP BY idCfd ");
        query.append(") AS ");
        query.append(nombre);
        query.append(" ON ");
        query.append(nombre);
        query.append(".idCfd = c.idCfd ");
        return query.toString();
    }
}
