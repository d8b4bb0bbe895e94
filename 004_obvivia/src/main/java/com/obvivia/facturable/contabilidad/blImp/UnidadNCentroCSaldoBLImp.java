package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.UnidadNCentroCSaldoDAOImp;
import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.UnidadNCentroCSaldoTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

/**
 * Maintains monthly account balances per ejercicio, unit, centre and project, and recalculates
 * later months when an earlier one changes.
 */
public class UnidadNCentroCSaldoBLImp extends AbstractBL{

	private UnidadNCentroCSaldoDAOImp dao;

	public UnidadNCentroCSaldoBLImp() {
		super();
		this.dao = new UnidadNCentroCSaldoDAOImp();
	}

	/*METODO QUE OBTIENE TODOS LOS SALDOS DE TODAS LAS CUENTAS SOLICITADOS */
	public List<UnidadNCentroCSaldoTO> getSaldosMes (FiltroReportesContablesVO filtroObj, DBSessionTO session) {

		return dao.getSaldosMes(filtroObj, session);
	}

	/*
	 * Metodo que afecta los saldos de cuentas contables recalculado para todo el periodo del ejercicio
	 * @param poliza, objeto de tipo PolizaTO
	 * @return, resultadoWS con la respuesta del proceso
	 * */
	public ResultadoWS afectarSaldosCuentasContables(PolizaTO poliza, DBSessionTO session){
		List<BalanzaCuentaTO>  polizaCuentas = null;;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		String cuentasAfectadas = "";
		String comma = "";

		// buscamos el mes maximo del ultimo mes con saldo del ejercicio
		Integer mesMaximo = dao.mesMaximoCuentaContableSaldo(poliza.getIdEjercicio(), false, session);

		polizaCuentas = this.dao.consolidarCuentasPoliza(poliza, session);

		// cuentasAfectadas becomes a comma list of ids, e.g. accounts 5, 9 and 12 give "5,9,12".
		for (BalanzaCuentaTO cuentaSaldo:polizaCuentas) {
			this.afectarSaldoCuenta(cuentaSaldo, session);

			cuentasAfectadas += comma + cuentaSaldo.getIdCuenta();
			comma = ",";
		}

		// si el mes de la poliza es menor al ultimo mes con saldo del ejercicio
		// entonces recalculamos el ejercicio completo
	    if (poliza.getMes() < mesMaximo) {
	    	dao.recalcularSaldosCuentasEjercicioCompleto(poliza.getIdEjercicio(), poliza.getMes(),cuentasAfectadas, session);
	    }

		return resultadoWS;
	}

	/*
	 * Metodo que afecta el saldo de una cuenta contable en un mes especifico
	 * @param cuentaSaldo, objeto de tipo BalanzaCuentaTO con la cuenta consolidada
	 * */
	private void afectarSaldoCuenta(BalanzaCuentaTO cuentaSaldo, DBSessionTO session){
		UnidadNCentroCSaldoTO cuentaSaldoBD = null;

		// se busca la cuenta si existe en base de datos en el mes y ejercicio correcto
		cuentaSaldoBD = this.dao.getById(cuentaSaldo.getIdEjercicio(),
								 		 cuentaSaldo.getMes(),
								 		 cuentaSaldo.getIdCuenta(),
								 		 cuentaSaldo.getIdUnidad(),
								 		 cuentaSaldo.getIdCentro(),
								 		 cuentaSaldo.getIdProyecto(),
								 		 session);

		// si la cuenta existe se toma su saldo inicial como el actual
		if ((cuentaSaldoBD!=null) &&
			 (cuentaSaldoBD.getCuenta().getIdCuenta() != null) &&
			 (cuentaSaldoBD.getCuenta().getIdCuenta()>0) ) {

			// se toma su saldo inicial
			cuentaSaldo.setSaldoInicial(cuentaSaldoBD.getSaldoInicial());

			// se suman todos los cargos existentes para obtener el total de cargos
			cuentaSaldo.setCargos(cuentaSaldoBD.getCargos().add(cuentaSaldo.getCargos()));
			// se suman todos los abonos existentes para obtener el total de abonos
			cuentaSaldo.setAbonos(cuentaSaldoBD.getAbonos().add(cuentaSaldo.getAbonos()));

		} else {
			// se toma el saldo inicial como 0.0
			cuentaSaldo.setSaldoInicial(BigDecimal.ZERO);

		}
		// se calcula el saldo final
		cuentaSaldo.setSaldoFinal(cuentaSaldo.getSaldoInicial().add(cuentaSaldo.getCargos()).subtract(cuentaSaldo.getAbonos()));

		// si la cuenta ya existia el saldo se actualiza en base de datos
		if ((cuentaSaldoBD!=null) &&
			 (cuentaSaldoBD.getCuenta().getIdCuenta() != null) &&
			 (cuentaSaldoBD.getCuenta().getIdCuenta()>0) ) {

	    	// Update and insert both write the incoming object, now holding the accumulated
	    	// totals.
	    	this.dao.update(cuentaSaldo, session);

	    // de lo contrario se inserta un nuevo registro para la cuenta en el saldo
		} else {

			// Se busca cual es la cuenta de mayor de la cuenta actual
			CuentaContableBLImp cuentaBL = new CuentaContableBLImp();

			CuentaContableTO cuenta = cuentaBL.getById(cuentaSaldo.getIdCuenta(), session);

			// se busca cuentas dependiendo de la cuenta dada
			List<Integer> dependencias = cuentaBL.getTodasMayorCuentaContableIds(cuenta, session);

			// si no se obtienen dependencias, entonces se toma la misma cuenta
			// de lo contrario se toma la ultima del arreglo
			if (dependencias.size()==0) {
				// With no higher-level accounts the account is its own cuenta mayor; otherwise the
				// last id the list returns is used.
				cuentaSaldo.setIdCuentaMayor(cuentaSaldo.getIdCuenta());
			} else {
				cuentaSaldo.setIdCuentaMayor(dependencias.get(dependencias.size()-1));
			}

			// procedemos a insertar el nuevo registro para la cuenta en base de datos
			this.dao.insert(cuentaSaldo, session);
		}
	}

	/*
	 * Metodo que recalcula los saldos de las cuentas contables
	 * recibe un idEjercicio y mes de donde debe comenzar la consolidacion
	 * mes final es el mes maximo del ejercicio siempre sera aplicado a esta consolidacion
	 * */
	public ResultadoWS recalcularSaldosCuentasContables(Integer idEjercicio,Integer mes,DBSessionTO session){
		// Every step below runs in one transaction, committed only at the end; early returns on
		// failure skip the commit.
		this.iniciarTransaccion(session);

		List<BalanzaCuentaTO>  polizasCuentas = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		//  validacion de periodo menor a inicio de operaciones:
		EjercicioBLImp ejercicioBL = new EjercicioBLImp();

		EjercicioTO ejercicioAct = ejercicioBL.getById(idEjercicio, session);

		// Months earlier than the start of operations are refused with resultado 0 before anything
		// is changed.
		if (ejercicioBL.validarInicioOperaciones(ejercicioAct, mes, session) == false) {
			resultadoWS.setMensaje("Recalculo de saldos invalido. Periodo seleccionado inferior a Inicio de Operaciones.");
			resultadoWS.setResultado(0);
			resultadoWS.setValor(0);
			return resultadoWS;
		}

		// INVALIDAMOS REPORTES HISTORICOS A PARTIR DE LA FECHA DADA.
		HistoricoReporteFinanciero2BLImp historicoRep2BL = new HistoricoReporteFinanciero2BLImp();

		// Historic reports from this month on are invalidated before balances change.
		historicoRep2BL.invalidarHistoricos(idEjercicio, mes, session);

		// desprocesar poliza
		PolizaBLImp polizaBL = new PolizaBLImp();

		// Unbalanced polizas are unprocessed first; any step returning resultado 0 stops the whole
		// recalculation.
		resultadoWS = polizaBL.desprocesarPolizasDescuadradas(idEjercicio, mes, session);

		if (resultadoWS.getResultado() == 0) {
			return resultadoWS;
		}

		// limpiar saldos todos
		resultadoWS = this.dao.limpiarSaldosMes(idEjercicio, mes, session);
		if (resultadoWS.getResultado() == 0) {
			return resultadoWS;
		}

		EjercicioTO ejercicioAnt = null;

		Integer mesAnt = mes;

		// si el mes es Enero
		if (mes == 1) {
			ejercicioAnt = ejercicioBL.getByYear(ejercicioAct.getEjercicio()-1, session);

			mesAnt = this.dao.mesMaximoCuentaContableSaldo(ejercicioAnt.getIdEjercicio(), false, session);
		// si el mes es de aperturas
		} else if (mes == 20) {

			// en este caso el mes anterior es el mayor mes del mismo ¡Ejercicio!
			ejercicioAnt = ejercicioAct;

			mesAnt = this.dao.mesMaximoCuentaContableSaldo(ejercicioAnt.getIdEjercicio(), false, session);

		} else {
			// el mes anterior es el mes anterior al actual dentro del mismo ¡Ejercicio!
        	mesAnt--;

			ejercicioAnt = ejercicioAct;

		}

		// Carries balances from the base month into month mes before the polizas of that month are
		// applied.
		resultadoWS = this.dao.ActualizarSaldosCuentasExistentesEjercicioCompleto(idEjercicio, mes, ejercicioAnt.getIdEjercicio(), mesAnt, session);

		if (resultadoWS.getResultado() == 0) {
			return resultadoWS;
		}

		//buscamos el mes maximo del ultimo mes con saldo del ejercicio
		Integer mesMaximo = this.dao.mesMaximoCuentaContableSaldo(idEjercicio, false, session);
		// obtenemos las cuentas consolidadas de las polizas desde el mes dado
		// para actualizar en base de datos
		polizasCuentas = this.dao.consolidarCuentasPolizas(idEjercicio, mes, session);

		for (BalanzaCuentaTO cuentaSaldo:polizasCuentas) {
			this.afectarSaldoCuenta(cuentaSaldo, session);

		}

		// se actualizan los meses posteriores hasta el mes maximo, tomando como base el mes anterior
		for (int i=mes+1;i<=mesMaximo;i++) {
			// con esto se actualizan los saldos en base de datos
			this.dao.ActualizarSaldosCuentasExistentesEjercicioCompleto(ejercicioAct.getIdEjercicio(), i, ejercicioAct.getIdEjercicio(), i-1, session);
		}

	    try {
			// A commit failure sets resultado 0 and the SQL message on whatever result the last
			// step returned.
			this.commit();

		} catch (SQLException sqle) {
			resultadoWS.setMensaje(sqle.getMessage());
			resultadoWS.setResultado(0);
		}

		return resultadoWS;
	}


	/**
	 * Método que copia los saldos del mes final de un ejercicio a todas las cuentas del plan contable.
	 * */
	public ResultadoWS asignarSaldosInicialesTodasCuentas(Integer idEjercicioAnt,
														  Integer mesAnt,
														  Integer idEjercicioAct,
														  Integer mesAct,
														  DBSessionTO session){




		// se recalcula el ejercicio anterior para saber que valor colocar de saldo inicial
		recalcularSaldosCuentasContables(idEjercicioAnt, mesAnt, session);


		return this.dao.asignarSaldosInicialesTodasCuentas( idEjercicioAnt,
			  	 mesAnt,
			     idEjercicioAct,
			     mesAct,
			     session);
	}

	/*
	 * Metodo que obtiene el ultimo ejercicio con saldo de la cuenta
	 * */
	public Integer ejercicioMaximoCuentaContableSaldo(Integer idCuenta, DBSessionTO session){

		return this.dao.ejercicioMaximoCuentaContableSaldo(idCuenta, session);
	}

	/*
	 * Metodo que obtiene el ultimo mes con saldo de la cuenta
	 * */
	public Integer mesMaximoCuentaContableSaldo(Integer idEjercicio, Integer idCuenta, DBSessionTO session){

		return this.dao.mesMaximoCuentaContableSaldo(idEjercicio,idCuenta, session);
	}

	/*
	 * Metodo que obtiene el primer mes con saldo del ejercicio
	 * */
	public Integer mesMinimoCuentaContableSaldo(Integer idEjercicio, DBSessionTO session){

		return this.dao.mesMinimoCuentaContableSaldo(idEjercicio, session);
	}
	/*
	 * Metodo que obtiene el ultimo mes con saldo del ejercicio
	 * */
	public Integer mesMaximoCuentaContableSaldo(Integer idEjercicio,  DBSessionTO session){

		// Passes true to the DAO where the recalculation paths pass false, so the two can return
		// different months.
		return this.dao.mesMaximoCuentaContableSaldo(idEjercicio,true, session);
	}

	/*
	 * Metodo que valida si el ejercicio se puede afectar contablemente
	 * */
	public Boolean validarEjercicioMes(Integer idEjercicio, DBSessionTO session){
		return this.dao.validarEjercicioMes(idEjercicio, session);
	}

	/*
	 * Metodo que valida si el mes y ejercicio es correcto para obtener saldos mensuales
	 *
	 */
	public ResultadoWS getValidacionSaldosMes (FiltroReportesContablesVO filtroObj, DBSessionTO session) {
		return this.dao.getValidacionSaldosMes(filtroObj, session);
	}

	public ResultadoWS insert(UnidadNCentroCSaldoTO entity, DBSessionTO session) {
		return this.dao.insert(entity,session);
	}

	public ResultadoWS update(UnidadNCentroCSaldoTO entity, DBSessionTO session) {
		return this.dao.update(entity,session);
	}

	public ResultadoWS delete(UnidadNCentroCSaldoTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		try {
			// On an exception resultado keeps valor 0 and only gains the message.
			resultado = this.dao.delete(entity,session);
		} catch (Exception e) {
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

}
