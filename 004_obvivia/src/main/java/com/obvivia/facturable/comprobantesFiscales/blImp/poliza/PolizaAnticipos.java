package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.TipoPolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolizaAnticipos extends PolizaAbstract {

	private static final Logger log = LoggerFactory.getLogger(PolizaAnticipos.class);
	
	/**
	 * Integra y genera la p&#243;liza contable de un anticipo
	 * 
	 * @param idCuentaPago Cuenta de pago cuyo movimiento bancario se registra
	 * @param idCuentaContableAnticipo Cuenta Contable donde se hace el registro del anticipo
	 * @param fecha Fecha de la p&#243;liza
	 * @param descripcionPoliza Descripci&#243;n de la p&#243;liza que se registra
	 * @param importe Importe del anticipo
	 * @param idMoneda Moneda del anticipo
	 * @param tipoCambio Tipo de cambio con el cual se realiza el movimiento
	 * @param tipoPoliza Tipo de p&#243;liza; en ingreso el banco va al cargo y el anticipo al abono, en otro caso al rev&#233;s
	 * @param session Sesi&#243;n de BD para realizar el ingreso de la p&#243;liza
	 * @return Resultado de la generaci&#243;n de la p&#243;liza
	 */
	public ResultadoWS generaPolizaContable(Integer idCuentaPago, Integer idCuentaContableAnticipo, LocalDate fecha, 
			String descripcionPoliza, BigDecimal importe, Moneda idMoneda, BigDecimal tipoCambio, TipoPolizaClave tipoPoliza, 
			DBSessionTO session){
		
		// The result starts as success with the processed message; if any step throws, the
		// catch replaces it with a fresh result carrying the error message and logs the failure.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));
		
		try {

			ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();
			
			String configuracion = this.getParametroTipoFolio(session);
			
			CuentaPagoTO cuentaPagoBanco = this.getCuentaPago(idCuentaPago, session);
			
			MovimientoPolizaTO movimientoBanco = null;
			
			// For an income voucher the bank account is debited and the advance account credited;
			// any other type, including null-safe comparison when tipoPoliza is null, takes the
			// reverse sides.
			if(TipoPolizaClave.INGRESO == tipoPoliza){
				movimientoBanco = this.getMovimientoCuentaBasico(importe, new BigDecimal("0.00") , idMoneda, "" ,"", cuentaPagoBanco.getIdCuentaContable(), tipoCambio, null, null);
			}else{
				movimientoBanco = this.getMovimientoCuentaBasico(new BigDecimal("0.00"), importe , idMoneda, "" ,"", cuentaPagoBanco.getIdCuentaContable(), tipoCambio, null, null);				
			}
			
			MovimientoPolizaTO movimientoBancoComplementaria = null;
			// The complementary bank entry mirrors the bank entry's side, using the account's
			// secondary ledger account (getIdCuentaContableC) and the voucher date.
			if(TipoPolizaClave.INGRESO == tipoPoliza){
				movimientoBancoComplementaria = this.getMovimientoBancoComplementaria(importe, new BigDecimal("0.00") , idMoneda, "" ,"", fecha, cuentaPagoBanco.getIdCuentaContableC(), tipoCambio, null, null);
			}else{
				movimientoBancoComplementaria = this.getMovimientoBancoComplementaria(new BigDecimal("0.00"), importe , idMoneda, "" ,"", fecha, cuentaPagoBanco.getIdCuentaContableC(), tipoCambio, null, null);		
			}
			
			MovimientoPolizaTO movimientoAnticipo = null;
			// The advance entry always takes the opposite side to the bank entries so the voucher
			// balances.
			if(TipoPolizaClave.INGRESO == tipoPoliza){
				movimientoAnticipo = this.getMovimientoAnticipo(new BigDecimal("0.00"), importe, idCuentaContableAnticipo, idMoneda, tipoCambio);
			}else{
				movimientoAnticipo = this.getMovimientoAnticipo(importe, new BigDecimal("0.00"), idCuentaContableAnticipo, idMoneda, tipoCambio);				
			}

			// Null entries are skipped, so a voucher may carry fewer than three lines; the order
			// puts debits before credits in both branches.
			if(TipoPolizaClave.INGRESO == tipoPoliza){
				if (movimientoBanco != null) movimientos.add(movimientoBanco);
				if (movimientoBancoComplementaria != null) movimientos.add(movimientoBancoComplementaria);
				if (movimientoAnticipo != null) movimientos.add(movimientoAnticipo);
			}else{
				if (movimientoAnticipo != null) movimientos.add(movimientoAnticipo);
				if (movimientoBanco != null) movimientos.add(movimientoBanco);
				if (movimientoBancoComplementaria != null) movimientos.add(movimientoBancoComplementaria);			
			}

			
			TipoPolizaBLImp tipoPolizaBl = new TipoPolizaBLImp();
			TipoPolizaTO tipoPolizaTO = tipoPolizaBl.getTipoPolizaByClave(tipoPoliza.getClave(), session);
			
			PolizaContableBLImp polizaContableBl = new PolizaContableBLImp();
			resultado = polizaContableBl.generaPolizaContable(descripcionPoliza, "", movimientos, fecha, tipoPolizaTO.getIdTipoPoliza(), configuracion, true, session);
			
		}catch(Exception e){
			// If tipoPoliza is null this call throws inside the catch and the exception escapes
			// the method.
			log.error("Error al generar la póliza de anticipos de " + tipoPoliza.getNombre());
			log.error(e.getMessage(), e);
			resultado = new ResultadoWS();
			resultado.setMensaje(e.getMessage());
		}
		
		return resultado;
		
	}
	
}
