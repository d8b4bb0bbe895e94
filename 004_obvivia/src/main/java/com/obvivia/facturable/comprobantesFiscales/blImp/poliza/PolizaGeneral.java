package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.proceso.to.PEPolizaTo;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.ResultadoWSListVO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolizaGeneral extends PolizaAbstract {

	private static final Logger logger = LoggerFactory.getLogger(PolizaGeneral.class);
	
	/**
	 * Crea la p&#243;liza contable para movimientos registrados en el sistema
	 * 
	 * @param movimientos Arraylist de movimientos a registrar
	 * @param fecha Fecha de la p&#243;liza contable
	 * @param descripcionPoliza Description a registrar como &#160;"Concepto&#160;" de la p&#243;liza
	 */
	public ResultadoWS generaPolizaContable(ArrayList<MovimientoPolizaTO> movimientos, LocalDate fecha, String descripcionPoliza, String observacionesPoliza, Integer idTipoPoliza , DBSessionTO session){
		
		// Defaults to success; an exception in the folio lookup or the posting is logged and
		// a failure result is returned.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));

		try {
			
			String configuracion = this.getParametroTipoFolio(session);
			
			PolizaContableBLImp polizaContableBl = new PolizaContableBLImp();
			// Passes false as the seventh argument, unlike the other overloads which pass true.
			resultado = polizaContableBl.generaPolizaContable(descripcionPoliza, observacionesPoliza, movimientos, fecha, idTipoPoliza, configuracion, false, session);
			
		}catch(Exception e){
			logger.error("Error al generar una póliza de un movimiento general");
			logger.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al generar una póliza de un movimiento general");
		}
		
		return resultado;
	}
	
	/**
	 * Crea la p&#243;liza contable de un ejercicio espec&#237;fico por lo regular p&#243;lizas de apertura, cierre, etc
	 * 
	 * @param movimientos Lista de movimientos a registrar en la p&#243;liza
	 * @param idEjercicio Identificado de referencia al ejercicio contable
	 * @param mes Mes consecutivo (&#160;0 - 20 &#160; con rango de 0 a 12&#160;)
	 * @param dia D&#237;a consecutivo para &#160;el registro particular en el ejercicio
	 * @param descripcionPoliza Description a registrar como &#160;"Concepto&#160;" de la p&#243;liza
	 */
	public ResultadoWS generaPolizaContable(List<MovimientoPolizaTO> movimientos, Integer idEjercicio, Integer mes, Integer dia, String descripcionPoliza, String observacionesPoliza, Integer idTipoPoliza , DBSessionTO session){
		
		// Posts into a period and day inside the fiscal year instead of a calendar date; callers
		// such as the year close use period 20 and day 31.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));

		try {
			
			String configuracion = this.getParametroTipoFolio(session);
			
			PolizaContableBLImp polizaContableBl = new PolizaContableBLImp();
			resultado = polizaContableBl.generaPolizaContable(descripcionPoliza, observacionesPoliza, movimientos, idEjercicio, mes, dia, idTipoPoliza, configuracion, true, session);
			
		}catch(Exception e){
			logger.error("Error al generar una póliza de un movimiento general");
			logger.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al generar una póliza de un movimiento general");
		}
		
		return resultado;
	}
	
	/**
	 * Genera la p&#243;liza contable an partir de las cuentas Cargo y Abono referenciadas. Ésta creación de la p&#243;liza es para movimientos sencillos
	 */
	public ResultadoWS generaPolizaContable(Integer idCuentaContableCargo, Integer idCuentaContableAbono, LocalDate fecha, 
			String descripcionPoliza, BigDecimal monto, Moneda idMoneda, BigDecimal tipoCambio, Integer idTipoPoliza, 
			DBSessionTO session){
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_POLIZA_PROCESADA));

		try {
		
			ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<MovimientoPolizaTO>();

			String configuracion = this.getParametroTipoFolio(session);
			
			
			if(idCuentaContableCargo!=null && idCuentaContableCargo>0){
				MovimientoPolizaTO movimientoCargo = new MovimientoPolizaTO();
				movimientoCargo.getMovimiento().setIdMovimiento(0);
				movimientoCargo.getMovimiento().setIdCuenta(idCuentaContableCargo);
				movimientoCargo.getMovimiento().setIdMoneda(idMoneda.getId());
				movimientoCargo.getMovimiento().setTipoCambio(tipoCambio);
				// Amounts are stored already converted: monto 100.00 with tipoCambio 20.50 records
				// 2050.0000. A null monto, tipoCambio or idMoneda throws and a failure result is returned.
				movimientoCargo.getMovimiento().setCargo(monto.multiply(tipoCambio));
				movimientos.add(movimientoCargo);
			}
			
			if(idCuentaContableAbono!=null && idCuentaContableAbono>0){
				MovimientoPolizaTO movimientoAbono = new MovimientoPolizaTO();
				movimientoAbono.getMovimiento().setIdMovimiento(0);
				movimientoAbono.getMovimiento().setIdCuenta(idCuentaContableAbono);
				movimientoAbono.getMovimiento().setIdMoneda(idMoneda.getId());
				movimientoAbono.getMovimiento().setTipoCambio(tipoCambio);
				movimientoAbono.getMovimiento().setAbono(monto.multiply(tipoCambio));
				movimientos.add(movimientoAbono);
			}
			
			PolizaContableBLImp polizaContableBl = new PolizaContableBLImp();
			resultado = polizaContableBl.generaPolizaContable(descripcionPoliza, "", movimientos, fecha, idTipoPoliza, configuracion, true, session);
			
		}catch(Exception e){
			logger.error("Error al generar una póliza de un movimiento general");
			logger.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al generar una póliza de un movimiento general");
		}
		
		return resultado;
	}
	
	
	
	/**
	 * Genera de forma masiva las p&#243;lizas complementarias generadas apartir de otra p&#243;liza
	 */
	public ResultadoWSListVO generarMultiplesPolizasComplementarias(ArrayList<PolizaTO> polizas, DBSessionTO session){
		return this.generarPolizasContablesComplementariasMultiple(polizas, session);
	}
	
	/**
	 * Proceso para la generación de múltiples pólizas complementarias por medio de otra poliza existente en base de datos.
	 * 
	 * @param polizas ArrayList<PolizaTO> elementos a los cuales se les realizará el proceso de generación de poliza complementaria
	 * @param session DBSessionTO datos de acceso a la base de datos
	 * 
	 * @return ResultadoWSListVO con información del resultado de la generación de las pólizas complementarias
	 */
	public ResultadoWSListVO generarPolizasContablesComplementariasMultiple(ArrayList<PolizaTO> polizas, 
			DBSessionTO session) {
		
		ResultadoWSListVO resultado = new ResultadoWSListVO();
		ArrayList<ResultadoWS> resultados = new ArrayList<ResultadoWS>();
		PolizaPagoClienteBLImp polizaPagoClienteBL = new PolizaPagoClienteBLImp();
		PolizaPagoProveedorBLImp polizaPagoProveedorBL = new PolizaPagoProveedorBLImp();
		
		int errores = 0;
		
		for (PolizaTO poliza : polizas) {
			
			ResultadoWS resws = new ResultadoWS();
			
			if (poliza.getIdTipoPoliza().intValue() == TipoPoliza.DIARIO_CLIENTES.getId()){
				
				resws = polizaPagoClienteBL.generaPolizaContableCliente(poliza.getIdPoliza(), session);
				resultados.add(resws);
				
			}else if (poliza.getIdTipoPoliza().intValue() == TipoPoliza.DIARIO_PROVEEDORES.getId()){
				
				resws = polizaPagoProveedorBL.generaPolizaContableCliente(poliza.getIdPoliza(), session);
				resultados.add(resws);
				
			}
			
			// An unprocessed type leaves resws with its default result, which is counted as an
			// error when that value is zero or less, so the message can report errors while
			// resultados holds no entry for that voucher.
			if (resws.getResultado() <= 0) {
				errores++;
			}
		}
		
		resultado.setResultados(resultados);
		
		// The message reflects whether any voucher failed; per-voucher outcomes are in resultados
		// in input order.
		if (errores == 0) {
			resultado.setMensaje(Bundle.get(ContabilidadBundle.INFO_GENERACION_MULTIPLE_TODAS_GENERADAS));
		}else{
			resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_GENERACION_MULTIPLE_ERRORES_GENERACION));
		}
		
		return resultado;
	}
	
	/**
	 * Método para convertir de ArrayList de tipo PolizaTO a ArrayList de tipo PEPolizaTo.
	 * 
	 * @param polizas elementos a convertir
	 * 
	 * @return ArrayList<PEPolizaTo> elementos convertidos
	 */
	public ArrayList<PEPolizaTo> convertArraylistPolizaTOToArraylistPEPolizaTo(ArrayList<PolizaTO> polizas) {

		ArrayList<PEPolizaTo> convertidos = new ArrayList<PEPolizaTo>();
		
		for (PolizaTO poliza : polizas) {
			
			// Copies only the id and type of each voucher; the output keeps the input order.
			PEPolizaTo p = new PEPolizaTo(poliza.getIdPoliza(), poliza.getIdTipoPoliza());
			convertidos.add(p);
			
		}
		
		return convertidos;
	}
}
