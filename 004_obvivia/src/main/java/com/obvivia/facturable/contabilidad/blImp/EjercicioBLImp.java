package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.EjercicioDAOImp;
import com.obvivia.facturable.contabilidad.enums.TipoCierreEjercicio;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.HistoricoReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.vo.EjercicioMesVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business layer for fiscal years (ejercicios); methods delegate to the DAO except insert, which
 * rejects duplicate years, and the open-month and start-of-operations checks.
 */
public class EjercicioBLImp implements GenericBL<EjercicioTO>
{
	private final static Logger	log		= LoggerFactory.getLogger(EjercicioBLImp.class);
	private final EjercicioDAOImp	dao		= new EjercicioDAOImp();
	private final ConfiguracionBLImp	confBl	= new ConfiguracionBLImp();
	
	public List<EjercicioTO> getEjercicioContableRespaldo(DBSessionTO session)
	{
		return this.dao.geEjercicioContableRespaldo(session);
	}

	@Override
	public EjercicioTO getById(Integer id, DBSessionTO session)
	{
		return this.dao.getById(id, session);
	}

	/**
	 * @param year
	 * @param session
	 * @return el ejercicio del año indicado
	 */
	public EjercicioTO getByYear(Integer year, DBSessionTO session)
	{
		return this.dao.getByYear(year, session);
	}
	
	/**
	 * 
	 * @param entity
	 * @param ejerciciosPermitidosContador
	 * @param session
	 * @return
	 */
	public List<EjercicioTO> getByEntityConFiltroEjercicios(EjercicioTO entity, List<EjercicioTO> ejerciciosPermitidosContador, DBSessionTO session)
	{
		return this.dao.getByEntityConFiltroEjercicios(entity, ejerciciosPermitidosContador, session);
	}

	@Override
	public List<EjercicioTO> getByEntity(EjercicioTO entity, DBSessionTO session)
	{
		return this.dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(EjercicioTO entity, DBSessionTO session)
	{
		ResultadoWS resultado = new ResultadoWS();
		EjercicioTO existe = this.dao.getByYear(entity.getEjercicio(), session);
		// Duplicate-year guard: an existing record with a positive id is returned with resultado 0
		// and its id as valor, so callers can reuse it instead of inserting.
		if (existe != null && existe.getIdEjercicio() > 0)
		{
			resultado.setMensaje("Ejercicio ya Existe");
			resultado.setResultado(0);
			resultado.setValor(existe.getIdEjercicio());
			return resultado;
		}
		return this.dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(EjercicioTO entity, DBSessionTO session)
	{
		return this.dao.update(entity, session);
	}
	
	/**
	 * Descripcion: Actualiza el estatus de cierre de ejercicio. 
	 * @param entity
	 * @param session
	 * @return
	 */
	public ResultadoWS updateEstatusCierre(EjercicioTO entity, DBSessionTO session)
	{
		return this.dao.updateEstatusCierre(TipoCierreEjercicio.fromInt(entity.getIdEstatus()), entity.getIdEjercicio(), session);
	}
	
	/**
	 * Descripcion: Actualiza cierres de Activo, Pasivo y Ejercicio. 
	 * @param entity
	 * @param session
	 * @return
	 */
	public ResultadoWS updateCierres(EjercicioTO entity,DBSessionTO session)
    {
        return this.dao.updateCierres(entity, session);
    }
	
	/**
	 * Descripcion: Actualiza consultas de Activo, Pasivo y Ejercicio. 
	 * @param entity
	 * @param session
	 * @return
	 */
	public ResultadoWS updateConsulta(EjercicioTO entity,DBSessionTO session)
	{
	    return this.dao.updateConsultas(entity, session);
	}
	
	@Override
	public ResultadoWS delete(EjercicioTO entity, DBSessionTO session)
	{
		return this.dao.delete(entity, session);
	}

	/**
	 * Descripcion: Indica si el mes de la fecha dada está abierto en su ejercicio.
	 * @param fecha
	 * @param session
	 * @return
	 */
	public boolean isEjercicioAbierto(LocalDate fecha, DBSessionTO session)
	{
		EjercicioMesVO ejercicioMes = getEjercicioMesByFecha(fecha, session);
		if (ejercicioMes != null)
		{
			// procesado is passed as true, so the start-of-operations check applies and the year
			// status may be set to pending as a side effect.
			return validarMesEjercicio(ejercicioMes.getIdEjercicio(), ejercicioMes.getMes(), true, session);
		}
		return false;
	}

	/**
	 * Descripcion: Obtiene el ejercicio y mes que corresponden a la fecha dada.
	 * @param fecha
	 * @param session
	 * @return null si no existe el ejercicio del año de la fecha
	 */
	public EjercicioMesVO getEjercicioMesByFecha(LocalDate fecha, DBSessionTO session)
	{
		EjercicioMesVO ejercicioMes = null;
		// Only year and month are used; the day of the date never affects which fiscal year or
		// month is checked.
		int anio = fecha.getYear();
		int mes = fecha.getMonthValue();
		EjercicioTO ejercicio = this.getByYear(anio, session);
		if (ejercicio != null)
		{
			ejercicioMes = new EjercicioMesVO();
			ejercicioMes.setEjercicio(anio);
			ejercicioMes.setIdEjercicio(ejercicio.getIdEjercicio());
			ejercicioMes.setMes(mes);
		}
		return ejercicioMes;
	}

	/**
	 * Descripcion: Método que valida el ejercicio y el mes
	 * @param idEjercicio
	 * @param mes
	 * @param procesado
	 * @return
	 */
	public Boolean validarMesEjercicio(Integer idEjercicio, Integer mes, Boolean procesado, DBSessionTO session)
	{

		// se recupera el ejercicio.
		EjercicioTO ejercicioTO = this.dao.getById(idEjercicio, session);

		// A null or zero id is treated the same as a missing fiscal year.
		if (ejercicioTO != null && ejercicioTO.getIdEjercicio() != null && ejercicioTO.getIdEjercicio() != 0)
		{

			log.info("revisar cierre de ejercicio EjercicioObj:" + ejercicioTO.toString() + " mes:" + mes + " procesado: [" + ((procesado) ? "SI" : "NO") + "]");

			// se valida la fecha de inicio de operaciones del sistema.
			if (procesado && !this.validarInicioOperaciones(ejercicioTO, mes, session))
			{
				log.error("Error: Poliza a procesar no respeta el inicio de Operaciones");
				return false;
			}

			// se valida que permita aplicar a saldos
			CuentaContableSaldoBLImp cuentaSaldoBL = new CuentaContableSaldoBLImp();
			
			// When procesado is true the first clause is always false, so only the inactive-status
			// test decides the branch; when false, the saldo check can also keep the year out of
			// the pending branch.
			if((!procesado && (procesado || !(cuentaSaldoBL.validarEjercicioMes(idEjercicio, session))  ))||
				 (ejercicioTO.getIdEstatus() != TipoCierreEjercicio.EJERCICIO_INACTIVO.getId()))
			{
				if(!procesado && !(cuentaSaldoBL.validarEjercicioMes(idEjercicio, session))) 
				{
					ejercicioTO.setIdEstatus(TipoCierreEjercicio.EJERCICIO_INACTIVO.getId());
					// Actualiza el estatus anual
					this.dao.updateEstatusCierre(TipoCierreEjercicio.EJERCICIO_INACTIVO, ejercicioTO.getIdEjercicio(), session);
				}
			} 
			else
			{
				// Reached only for an inactive year when procesado is true or the saldo check
				// passes; it reopens the year as pending and persists that.
				ejercicioTO.setIdEstatus(TipoCierreEjercicio.EJERCICIO_PENDIENTE.getId());
				// Actualiza el estatus anual
				this.dao.updateEstatusCierre(TipoCierreEjercicio.EJERCICIO_PENDIENTE, ejercicioTO.getIdEjercicio(), session);
			}

			// se desactivan reportes.
			HistoricoReporteFinancieroBLImp historicoRepBL = new HistoricoReporteFinancieroBLImp();

			// Financial report history for this year and month is deactivated before the month
			// flag is read, so it happens whether or not the month turns out to be open.
			if (historicoRepBL.historicosActivos(idEjercicio, mes, session))
			{
				HistoricoReporteFinancieroTO find = new HistoricoReporteFinancieroTO();
				find.setIdEjercicio(idEjercicio);
				find.setMes(mes);
				historicoRepBL.desactivarHistoricos(find, session);
			}

			// se valida si el ejercicio tiene activo o no el mes deseado.
			if (mes <= ejercicioTO.getMesesActivos().length())
			{
				log.info("mes ubicado  estatus: " + ejercicioTO.getMesesActivos().charAt(mes - 1));
				return ejercicioTO.getMesesActivos().charAt(mes - 1) == '1' ? true : false;
			} 
			else
			{
				log.error("Error la longitud de los meses del ejercicio no corresponde con el mes a validar");
				return false;
			}

		} 
		else
		{
			log.error("Error: No se encontro el ejercicio con id:" + idEjercicio);
			return false;
		}
	}

	/**
	 * Descripcion: Método que permite saber si un mes y ejercicio superan el inicio de
	 * periodo.
	 * @param ejercicioPoliza
	 * @param mesPoliza
	 * @return
	 */
	public Boolean validarInicioOperaciones(EjercicioTO ejercicioPoliza, Integer mesPoliza, DBSessionTO session)
	{
		// se recupera la configuracion de inicio de operaciones.
		String configTO = confBl.getConfiguracionValor(Configuracion.CONTABILIDAD_INICIO_PERIODO.getConfiguracion(), session);

		if (configTO != null)
		{
			if (configTO.length() > 0)
			{

				EjercicioTO ejercicioOperacion = null;
				// 100 keeps any month below the limit if the alternate format yields no fiscal
				// year, though that case returns false anyway.
				int mes = 100;
				try
				{
					// formato de fecha ISO
					LocalDate fechaInicioPerido = LocalDate.parse(configTO);
					ejercicioOperacion = this.dao.getByYear(fechaInicioPerido.getYear(), session);
					mes = fechaInicioPerido.getMonthValue();
				}
				catch (DateTimeParseException e)
				{
					// formato alterno: idEjercicio|mes
					String[] data = configTO.split("\\|");
					// A value in neither format makes parseInt throw NumberFormatException, which
					// propagates to the caller.
					ejercicioOperacion = this.dao.getById(Integer.parseInt(data[0]), session);
					if (ejercicioOperacion != null)
					{
						mes = Integer.parseInt(data[1]);
					}

				}

				if (ejercicioOperacion != null && ejercicioOperacion.getIdEjercicio() > 0)
				{
					// Allowed when the policy year is later than the start year, or the same year
					// with a month at or after the start month. Start 2020-03: 2020 month 2 is
					// false, 2020 month 3 and 2021 month 1 are true.
					return (ejercicioPoliza.getEjercicio().intValue() > ejercicioOperacion.getEjercicio().intValue()) || (ejercicioPoliza.getEjercicio().intValue() == ejercicioOperacion.getEjercicio().intValue() && mesPoliza >= mes);
				} 
				else
				{
					return false;
				}
			} 
			else
			{
				// An empty or missing start configuration places no restriction.
				return true;
			}

		} 
		else
		{
			return true;
		}
	}
	
	/**
	 * True only for the year and month just before the configured start, where opening balances
	 * are loaded; with no configuration any period passes.
	 */
	public Boolean validarCargaSaldosIniciales(EjercicioTO ejercicio, Integer mesPoliza, DBSessionTO session)
	{
		// se recupera la configuracion de inicio de operaciones.
		String configTO = confBl.getConfiguracionValor(Configuracion.CONTABILIDAD_INICIO_PERIODO.getConfiguracion(), session);

		if (configTO != null)
		{
			if (configTO.length() > 0)
			{
				// Both the ISO date format and the "id|mes" format are accepted here.
				EjercicioTO ejercicioSaldosIniciales;
				Integer mesSaldosIniciales;
				try
				{
					LocalDate fechaInicioPerido = LocalDate.parse(configTO);
					ejercicioSaldosIniciales = this.dao.getByYear(fechaInicioPerido.getYear(), session); 
					mesSaldosIniciales = fechaInicioPerido.getMonthValue(); 
				}
				catch (DateTimeParseException e)
				{
					// formato alterno: idEjercicio|mes
					String[] data = configTO.split("\\|");
					ejercicioSaldosIniciales = this.dao.getById(Integer.parseInt(data[0]), session);
					mesSaldosIniciales = Integer.parseInt(data[1]);
				}
				if (ejercicioSaldosIniciales == null)
				{
					return false;
				}
				
				if(mesSaldosIniciales != 1)
				{
					// Start 2020-04 gives opening balances in 2020 month 3.
					mesSaldosIniciales -= 1;
				}
				else
				{
					// enero: los saldos iniciales corresponden a diciembre del ejercicio anterior
					ejercicioSaldosIniciales = this.dao.getByYear(ejercicioSaldosIniciales.getEjercicio() - 1, session);
					// Start 2020-01 gives opening balances in 2019 month 12, so the previous
					// year's fiscal record must exist.
					mesSaldosIniciales = 12;
				}
				if (ejercicioSaldosIniciales == null)
				{
					return false;
				}
				return ejercicio.getEjercicio().intValue() == ejercicioSaldosIniciales.getEjercicio().intValue() && mesPoliza.intValue() == mesSaldosIniciales.intValue();
			}
			else
			{
				return true;
			}
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Actualiza la configuración del ejercicio por defecto de contabilidad con el ejercicio del año en curso.
	 * @return
	 */
	public ResultadoWS actualizarConfiguracionEjercicioConAnioEnCurso(DBSessionTO session)
	{
		ResultadoWS resultado           = new ResultadoWS();
		EjercicioBLImp ejercicioBl      = new EjercicioBLImp();
		EjercicioTO ejercicioActual 	= ejercicioBl.getByYear( new Integer(DateUtils.getAnioActual()) , session);
		String configTO 			    = this.confBl.getConfiguracionValor(Configuracion.EJERCICIO_DEFAULT_CONTABILIDAD.getConfiguracion(), session);
		
		// The default fiscal year setting is updated only if it already exists and the current
		// year has a fiscal record; otherwise an empty ResultadoWS is returned.
		if(configTO != null && ejercicioActual != null)
		{
			resultado = this.confBl.update(Configuracion.EJERCICIO_DEFAULT_CONTABILIDAD.getConfiguracion(),  String.valueOf( ejercicioActual.getIdEjercicio()), session);
		}
		
		return resultado;
	}
		
	
}
