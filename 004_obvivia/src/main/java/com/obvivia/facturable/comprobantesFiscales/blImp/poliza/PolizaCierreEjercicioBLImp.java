/*
 * Closes or reopens a fiscal year by editing the EjercicioTO, saving it through EjercicioBLImp and
 * recalculating account balances. generaPolizaContable first ensures the year has a closing
 * account, creating one under the special account named RESULTADO EJERCICIOS ANTERIORES when it is
 * missing. It then deletes any earlier closing poliza, recalculates balances and, when procesar is
 * true, posts a new daily-type closing poliza through PolizaGeneral. revertirCierre runs the same
 * sequence but creates neither an account nor a poliza. Both set the status from the flags and
 * save the year last.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableSaldoBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaEspecialBLImp;
import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoCierreEjercicio;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class PolizaCierreEjercicioBLImp extends PolizaAbstract {
	
	/**
	 * Returns the result of the final ejercicio update with a flag-specific success message, or an
	 * early failure when the closing account or poliza cannot be created. A null procesar throws
	 * on unboxing.
	 */
	public ResultadoWS generaPolizaContable(EjercicioTO ejercicio, Boolean cierreDefitivo, Boolean procesar, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		EjercicioBLImp ejercicioBL = new EjercicioBLImp();
		CuentaContableSaldoBLImp cuentaSaldoBL = new CuentaContableSaldoBLImp();
		
		if(ejercicio.getIdCuentaCierre()==null || ejercicio.getIdCuentaCierre().intValue()<=0){

			CuentaEspecialBLImp cuentaEBL = new CuentaEspecialBLImp();
			
			CuentaEspecialTO find = new CuentaEspecialTO();
			find.setNombre("RESULTADO EJERCICIOS ANTERIORES");
			CuentaEspecialTO cuentaEspecial = cuentaEBL.getByNombre(find, session);
			
			ResultadoWS resultadoCC = new ResultadoWS();
			resultadoCC.setResultado(0);
			// A special account with id zero or less leaves resultadoCC at 0, so the method
			// returns the account-creation error before the year is touched.
			if(cuentaEspecial.getIdCuenta()>0){
	
				CuentaContableBLImp cuentaCBL = new CuentaContableBLImp();
				
				resultadoCC = cuentaCBL.insertAutomatico(cuentaEspecial, "Resultado del ejercicio " + ejercicio.getEjercicio(), false , session);
			}
			
			if(resultadoCC.getResultado()==0){
				resultado.setResultado(0);
				resultado.setValor(0);
				resultado.setMensaje("Error al crear la cuenta para resultado de ejercicios anteriores");
				return resultado;
			}
			// The new account's id comes back in the result's valor and becomes the year's closing
			// account.
			ejercicio.setIdCuentaCierre( resultadoCC.getValor());
		}
		
		// Replaces the last character of mesesActivos with 1; for example, "0000" becomes "0001".
		// An empty or null string throws here.
		ejercicio.setMesesActivos( ejercicio.getMesesActivos().substring(0, ejercicio.getMesesActivos().length()-1) + "1" );
		resultado = ejercicioBL.update(ejercicio, session);
		
		
		// The old closing poliza is deleted and its id reset to 0, so repeating the close replaces
		// that poliza instead of adding a second one.
		if(ejercicio.getIdPolizaCierre()!=null && ejercicio.getIdPolizaCierre()>0){
			PolizaBLImp polizaBL  = new PolizaBLImp();
			polizaBL.deletePoliza(ejercicio.getIdPolizaCierre(), false , session);
			ejercicio.setIdPolizaCierre(0);
		}
		
		cuentaSaldoBL.recalcularSaldosCuentasContables(ejercicio.getIdEjercicio(), 20 ,session);	
		
		// The closing movements are built from the freshly recalculated balances and posted
		// against the closing account.
		if(procesar){
			List<MovimientoPolizaTO> movimientos = cuentaSaldoBL.generaMovimientosPolizaCierre(ejercicio.getIdEjercicio() ,12, ejercicio.getIdCuentaCierre(),session);	
	
			PolizaGeneral polizaGralBL = new PolizaGeneral();
			Integer idTipoPoliza = this.getIdTipoPoliza(TipoPolizaClave.DIARIO, session);			
			ResultadoWS resultadoPoliza = polizaGralBL.generaPolizaContable(movimientos, ejercicio.getIdEjercicio(), 20, 31, "Póliza de Cierre de Ejercicio "+ ejercicio.getEjercicio(), "Póliza de Cierre de Ejercicio "+ ejercicio.getEjercicio() , idTipoPoliza, session);
			
			if(resultadoPoliza.getResultado()==0){
				resultado.setResultado(0);
				resultado.setValor(0);
				resultado.setMensaje("Error al generar la poliza de cierre de ejercicio.");
				// Saves the year again so the cleared idPolizaCierre is stored, because the
				// earlier update ran before the old poliza was deleted.
				ejercicioBL.update(ejercicio, session);
				return resultado;
			}
			ejercicio.setIdPolizaCierre(resultadoPoliza.getValor());		
		}
		
		// When procesar is true, cierreDefitivo picks CIERRE_DEFINITIVO or CIERRE_PARCIAL. When
		// procesar is false, the status is always EJERCICIO_PENDIENTE, whatever cierreDefitivo
		// holds.
		if(procesar && cierreDefitivo) ejercicio.setIdEstatus(TipoCierreEjercicio.CIERRE_DEFINITIVO.getId());
		else if(procesar && !cierreDefitivo) ejercicio.setIdEstatus(TipoCierreEjercicio.CIERRE_PARCIAL.getId());
		else if(!procesar) ejercicio.setIdEstatus(TipoCierreEjercicio.EJERCICIO_PENDIENTE.getId()); 
		ejercicio.setMesesActivos( ejercicio.getMesesActivos().substring(0, ejercicio.getMesesActivos().length()-1) + "1" );
		resultado = ejercicioBL.update(ejercicio, session);
		
		// These messages replace the update's own message only when the final update succeeds. A
		// failed update's result is returned as is.
		if(resultado.getResultado()!=0){
			if(procesar && cierreDefitivo) resultado.setMensaje("Cierre Definitivo de Ejercicio Realizado con Exito.");
			else if(procesar && !cierreDefitivo) resultado.setMensaje("Cierre Parcial de Ejercicio Realizado con Exito.");
			else if(!procesar) resultado.setMensaje("Cierre Parcial de Ejercicio Revertido con Exito.");		
		}
		
		return resultado;
		
	}
	
	/**
	 * Undoes a close by deleting the closing poliza, recalculating balances and storing the status
	 * chosen by the same flag rules. It returns the last update's result.
	 */
	public ResultadoWS revertirCierre(EjercicioTO ejercicio, Boolean cierreDefitivo, Boolean procesar, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		EjercicioBLImp ejercicioBL = new EjercicioBLImp();
		
		ejercicio.setMesesActivos( ejercicio.getMesesActivos().substring(0, ejercicio.getMesesActivos().length()-1) + "1" );
		resultado = ejercicioBL.update(ejercicio, session);
		
		
		if(ejercicio.getIdPolizaCierre()!=null && ejercicio.getIdPolizaCierre()>0){
			PolizaBLImp polizaBL  = new PolizaBLImp();
			polizaBL.deletePoliza(ejercicio.getIdPolizaCierre(), false , session);
			ejercicio.setIdPolizaCierre(0);
		}
		CuentaContableSaldoBLImp cuentaSaldoBL = new CuentaContableSaldoBLImp();
		cuentaSaldoBL.recalcularSaldosCuentasContables(ejercicio.getIdEjercicio(), 20 ,session);	
		
		if(procesar && cierreDefitivo) ejercicio.setIdEstatus(TipoCierreEjercicio.CIERRE_DEFINITIVO.getId());
		else if(procesar && !cierreDefitivo) ejercicio.setIdEstatus(TipoCierreEjercicio.CIERRE_PARCIAL.getId());
		else if(!procesar) ejercicio.setIdEstatus(TipoCierreEjercicio.EJERCICIO_PENDIENTE.getId());
		
		ejercicio.setMesesActivos( ejercicio.getMesesActivos().substring(0, ejercicio.getMesesActivos().length()-1) + "1" );
		resultado = ejercicioBL.update(ejercicio, session);
		return resultado;
	}
	
}
