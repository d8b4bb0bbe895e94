package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.admin.blImp.DofBLImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

public class TipoCambioUtil {
	
	/**
	 * Calcula el tipo de cambio correcto de acuerdo a las reglas de negocio y el prefijo de moneda ingresado
	 * @param claveMoneda
	 * @param fecha
	 * @param session
	 * @return BigDecimal tipo cambio
	 */
	public static BigDecimal calculaTipoCambio(String claveMoneda, LocalDate fecha, DBSessionTO session) {
		MonedaBLImp monedaBl = new MonedaBLImp();
		MonedaTO moneda = monedaBl.getMonedaByCodigo(claveMoneda, session);
		
		// Pesos always have a rate of 1; any other currency uses the previous day's rate from
		// DofBLImp, whatever the currency.
		if(moneda.getmoneda().equals(Moneda.PESO_MEXICANO.getCodigo())) {
			return BigDecimal.ONE;
		}
		DofBLImp dofBl = new DofBLImp();
		
		return dofBl.getTipoCambioDiaAnterior(fecha,true);
	}
	
	/**
	 * Calcula el tipo de cambio correcto de acuerdo a las reglas de negocio y el idMoneda ingresado
	 * @param fecha
	 * @param idMoneda
	 * @param session
	 * @return BigDecimal tipo cambio
	 */
	public static BigDecimal calculaTipoCambio(LocalDate fecha, int idMoneda, DBSessionTO session) {
		MonedaBLImp monedaBl = new MonedaBLImp();
		MonedaTO moneda = monedaBl.getMonedaById(idMoneda, session);
		
		if(moneda.getmoneda().equals(Moneda.PESO_MEXICANO.getCodigo())) {
			return BigDecimal.ONE;
		}
		DofBLImp dofBl = new DofBLImp();
		
		return dofBl.getTipoCambioDiaAnterior(fecha,true);
	}

	/**
	 * Calcula el tipo de cambio correcto de acuerdo a las reglas de negocio y la moneda ingresada
	 * @param fecha
	 * @param moneda
	 * @return BigDecimal tipo cambio
	 */
	public static BigDecimal calculaTipoCambio(LocalDate fecha, MonedaTO moneda) {
		// With no currency the rate defaults to 1, as it does for pesos.
		if(moneda == null) {
			return BigDecimal.ONE;
		}
		
		if(moneda.getmoneda().equals(Moneda.PESO_MEXICANO.getCodigo())) {
			return BigDecimal.ONE;
		}
		DofBLImp dofBl = new DofBLImp();
		
		return dofBl.getTipoCambioDiaAnterior(fecha,true);
	}
	
	/**
	 * Calcula el tipo de cambio correcto de acuerdo a las reglas de negocio y la moneda ingresada
	 * @param fecha
	 * @param moneda
	 * @return BigDecimal tipo cambio
	 */
	public static BigDecimal calculaTipoCambio(LocalDate fecha, Moneda moneda) {
		
		if(moneda == null) {
			return BigDecimal.ONE;
		}
		
		if(moneda.getCodigo().equals(Moneda.PESO_MEXICANO.getCodigo())) {
			return BigDecimal.ONE;
		}
		DofBLImp dofBl = new DofBLImp();
		
		return dofBl.getTipoCambioDiaAnterior(fecha,true);
	}
	
	/**
	 * si no tiene moneda regresa el tipo de cambio ingresado, en caso contrario calcula el tipo de cambio de la moneda
	 * @param fecha
	 * @param moneda
	 * @param tc
	 * @return
	 */
	public static BigDecimal calculaTipoCambioODefault(LocalDate fecha, Moneda moneda, BigDecimal tc) {
		// Only a missing currency falls back to the given tc; pesos still give 1.
		if(moneda == null) {
			return tc;
		}
		
		if(moneda.getCodigo().equals(Moneda.PESO_MEXICANO.getCodigo())) {
			return BigDecimal.ONE;
		}
		DofBLImp dofBl = new DofBLImp();
		
		return dofBl.getTipoCambioDiaAnterior(fecha,true);
	}
	

	/**
	 * Calcula el tipo de cambio para una partida de remision, borrador, venta de acuerdo con la moneda del documento y la moneda de la partida
	 * @param claveMonedaDoc
	 * @param claveMonedaPartida
	 * @param tcDoc
	 * @param fecha
	 * @param session
	 * @return
	 */
	public static BigDecimal calculaTipoCambioPartida(String claveMonedaDoc,String claveMonedaPartida,BigDecimal tcDoc,LocalDate fecha,DBSessionTO session) {
		//validaciones para evitar la division entre 0
		if(claveMonedaDoc.equals(claveMonedaPartida)) {
			return BigDecimal.ONE;
		}
		
		// Returns 0 instead of dividing by zero when the document has no rate.
		if(tcDoc==null || tcDoc.compareTo(BigDecimal.ZERO)==0) {
			return BigDecimal.ZERO;
		}
		
		MonedaBLImp monedaBl = new MonedaBLImp();
		MonedaTO monedaPart = monedaBl.getMonedaByCodigo(claveMonedaPartida,session);
		BigDecimal tc = BigDecimal.ONE;
		
		// Only a dollar line gets the daily rate; any other line currency counts as 1 before
		// dividing.
		if(monedaPart.getmoneda().equals(Moneda.DOLAR_ESTADOUNIDENSE.getCodigo())) {
			DofBLImp dofBl = new DofBLImp();
			tc = dofBl.getTipoCambioDiaAnterior(fecha,true);
		}
		
		// Result is rounded to 4 decimals, e.g. a line rate of 17.5 over a document rate of 1
		// gives 17.5000, and 1 over 17.5 gives 0.0571.
		return tc.divide(tcDoc,4,RoundingMode.HALF_UP);
	}
	
	/**
	 * Calcula el tipo de cambio para una partida de remision, borrador, venta de acuerdo con el idMoneda del documento y el idMoneda de la partida
	 * @param idMonedaDoc
	 * @param idMonedaPartida
	 * @param tcDoc
	 * @param fecha
	 * @param session
	 * @return
	 */
	public static BigDecimal calculaTipoCambioPartida(int idMonedaDoc,int idMonedaPartida,BigDecimal tcDoc,LocalDate fecha,DBSessionTO session) {
		MonedaBLImp monedaBl = new MonedaBLImp();
		MonedaTO monedaDoc = monedaBl.getMonedaById(idMonedaDoc, session);
		MonedaTO monedaPart = monedaBl.getMonedaById(idMonedaPartida, session);
		return calculaTipoCambioPartida(monedaDoc, monedaPart, tcDoc, fecha);
	}

	/**
	 * Calcula el tipo de cambio para una partida de remision, borrador, venta de acuerdo con la moneda del documento y la moneda de la partida
	 * @param monedaDoc
	 * @param monedaPartida
	 * @param tcDoc
	 * @param fecha
	 * @return
	 */
	public static BigDecimal calculaTipoCambioPartida(MonedaTO monedaDoc,MonedaTO monedaPartida,BigDecimal tcDoc,LocalDate fecha) {
		//validaciones para evitar la division entre 0
		if(monedaDoc!=null 
				&& monedaDoc.getidMoneda()>0 
				&& monedaPartida!=null 
				&& monedaPartida.getidMoneda()>0
				&& monedaDoc.getmoneda().equals(monedaPartida.getmoneda())){
			return BigDecimal.ONE;
		}
		
		if(tcDoc==null || tcDoc.compareTo(BigDecimal.ZERO)==0) {
			return BigDecimal.ZERO;
		}
		
		BigDecimal tc = BigDecimal.ONE;
		
		if(monedaPartida!=null && monedaPartida.getidMoneda()>0 && monedaPartida.getmoneda().equals(Moneda.DOLAR_ESTADOUNIDENSE.getCodigo())) {
			DofBLImp dofBl = new DofBLImp();
			tc = dofBl.getTipoCambioDiaAnterior(fecha,true);
		}
		
		return tc.divide(tcDoc,4,RoundingMode.HALF_UP);
	}

	/**
	 * Calcula el tipo de cambio de acuerdo con el dia actual de acuerdo a la moneda 
	 * @param moneda
	 * @return
	 */
	public static BigDecimal tipoCambioDia(MonedaTO moneda) {
		if(moneda == null) {
			return BigDecimal.ONE;
		}
		
		if(moneda.getmoneda().equals(Moneda.PESO_MEXICANO.getCodigo())) {
			return BigDecimal.ONE;
		}
		DofBLImp dofBl = new DofBLImp();
		
		// The previous-day rate is taken relative to the system's current date.
		return dofBl.getTipoCambioDiaAnterior(LocalDate.now(),true);
	}
	
}
