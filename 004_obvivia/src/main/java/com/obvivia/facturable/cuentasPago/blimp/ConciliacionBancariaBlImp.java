/*
 * Manages monthly bank reconciliations per payment account. It reads a stored header with its
 * detail rows and builds an editing view with a month's income and expense movements. It saves a
 * header and its details in one pass, searches across accounts, years and months, and gathers the
 * latest balances per company account. There are no fields: each method creates its DAO and BL
 * collaborators per call and works only through the DBSessionTO it receives. Header inserts and
 * updates also write an audit entry labelled with year and month.
 */
package com.obvivia.facturable.cuentasPago.blimp;

import com.obvivia.facturable.cuentasPago.bl.ConciliacionBancariaBl;
import com.obvivia.facturable.cuentasPago.bl.ConciliacionBancariaDetalleBl;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.dao.ConciliacionBancariaDAO;
import com.obvivia.facturable.cuentasPago.daoimp.ConciliacionBancariaDAOImp;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaDetalleTO;
import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.ConciliacionBancariaSaldosVO;
import com.obvivia.facturable.cuentasPago.vo.ConciliacionBancariaVO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaConciliacionBancariaVO;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaDetalleConciliacionBancariaVO;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.Auditoria;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaBLImp;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         Description: Implementaci√≥n BL para manejo entity: ConciliacionBancaria
 *                   Table: conciliacion_bancaria
 */
public class ConciliacionBancariaBlImp implements ConciliacionBancariaBl {

	/**
	 * Plain delegation to a fresh DAO; reads write no audit entry.
	 */
	@Override
	public ConciliacionBancariaTO getById(Integer id, DBSessionTO session) {
		ConciliacionBancariaDAO dao = new ConciliacionBancariaDAOImp();
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<ConciliacionBancariaTO> getByEntity(ConciliacionBancariaTO entity, DBSessionTO session) {
		ConciliacionBancariaDAO dao = new ConciliacionBancariaDAOImp();
		return dao.getByEntity(entity, session);
	}

	/**
	 * Audits the new header as ALTA under the id the DAO returned in getValor, which
	 * insertConciliacion also reads as the new header id. The label uses %d without padding, so
	 * mesConciliado 3 ends in "-3", not "-03".
	 */
	@Override
	public ResultadoWS insert(ConciliacionBancariaTO entity, DBSessionTO session) {
		ConciliacionBancariaDAO dao = new ConciliacionBancariaDAOImp();
		ResultadoWS resultado = dao.insert(entity, session);

		// Code 0 means the insert failed, so no audit entry is written for a row that was not
		// stored.
		if (resultado.getResultado() == 0) {
			return resultado;
		}

		AuditoriaBLImp auditoriaBl = new AuditoriaBLImp();
		Auditoria auditoria = new Auditoria(Submodulo.CONCILIACION_BANCARIA,
				new AbstractMap.SimpleEntry<Integer, String>(resultado.getValor(),
						String.format("%d-%d", entity.getAnioConciliado(), entity.getMesConciliado())),
				Accion.ALTA);
		auditoriaBl.insert(auditoria, session);
		return resultado;
	}

	/**
	 * Unlike insert, the CAMBIO audit entry is written whatever code the DAO returns, and its id
	 * comes from the entity because an update yields no new key.
	 */
	@Override
	public ResultadoWS update(ConciliacionBancariaTO entity, DBSessionTO session) {
		ConciliacionBancariaDAO dao = new ConciliacionBancariaDAOImp();
		ResultadoWS resultado = dao.update(entity, session);

		AuditoriaBLImp auditoriaBl = new AuditoriaBLImp();
		Auditoria auditoria = new Auditoria(Submodulo.CONCILIACION_BANCARIA, new AbstractMap.SimpleEntry<Integer, String>(
				entity.getIdConciliacionBancaria(),
				String.format("%d-%d", entity.getAnioConciliado(), entity.getMesConciliado())), Accion.CAMBIO);
		auditoriaBl.insert(auditoria, session);

		return resultado;
	}

	/**
	 * A NotSupportedOperation from the DAO becomes the message of a fresh ResultadoWS instead of
	 * propagating; deletes are not audited.
	 */
	@Override
	public ResultadoWS delete(ConciliacionBancariaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ConciliacionBancariaDAO dao = new ConciliacionBancariaDAOImp();
		try {
			resultado = dao.delete(entity, session);
		} catch (NotSupportedOperation e) {
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}


	/**
	 * Combines three reads: the header for the period, the composite name of its account, and the
	 * detail rows fetched with a filter carrying only the header's id.
	 */
	@Override
	public ConciliacionBancariaVO getConciliacionBancaria(Integer idCuentaPagoConciliada, Integer anioConciliado, Integer mesConciliado,
			DBSessionTO session) {
		ConciliacionBancariaDAO dao = new ConciliacionBancariaDAOImp();
		CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
		ConciliacionBancariaTO conciliacionTO = dao.getConciliacionBancaria(idCuentaPagoConciliada, anioConciliado, mesConciliado, session);
		ConciliacionBancariaDetalleBl conciliacionBancariaDetalleBl = new ConciliacionBancariaDetalleBLImp();
		// A missing reconciliation for the period yields an empty result.
		if (conciliacionTO == null) {
			return new ConciliacionBancariaVO();
		}
		CuentaPagoVO cuentaPago = cuentaPagoBl.getCuentaPagoVOById(conciliacionTO.getIdCuentaPagoConciliada(), session);
		ConciliacionBancariaVO vo = new ConciliacionBancariaVO();
		vo.setCuentaPago(cuentaPago.getNombreCompuesto());
		vo.setConciliacionBancaria(conciliacionTO);
		ConciliacionBancariaDetalleTO filtro = new ConciliacionBancariaDetalleTO();
		filtro.setIdConciliacionBancaria(conciliacionTO.getIdConciliacionBancaria());
		vo.setDetalles(conciliacionBancariaDetalleBl.getByEntity(filtro, session));
		return vo;
	}
	
	/**
	 * Builds the editing view for one account and month even when nothing is saved yet. The
	 * month's movements are always loaded, while id, date, user and account name come only from an
	 * existing header. anio and mes must be non-null and mes must be 1 to 12, or unboxing or
	 * LocalDateTime.of throws.
	 */
	public ResultadoBusquedaConciliacionBancariaVO getConciliacionBancariaEdicion(Integer idCuentaPago, Integer anio, Integer mes, DBSessionTO session) {
		
		/** Inicialmente crearemos un objeto con las fechas correspondiente */
		LocalDateTime fechaInicio = LocalDateTime.of(anio, mes, 1,0,0,0);
		// The range ends at 23:59:59 on the month's last day; lengthOfMonth picks 28 to 31, so mes
		// 2 of a leap year ends on day 29.
		LocalDateTime fechaFin = fechaInicio.withDayOfMonth(fechaInicio.toLocalDate().lengthOfMonth())
				.with(LocalTime.of(23, 59, 59));
		
		ResultadoBusquedaConciliacionBancariaVO conciliacion = new ResultadoBusquedaConciliacionBancariaVO();
		conciliacion.setIdCuentaPago(idCuentaPago);
		conciliacion.setFechaInicio(fechaInicio);
		conciliacion.setFechaFin(fechaFin);
		
		ConciliacionBancariaDAO dao = new ConciliacionBancariaDAOImp();
		ConciliacionBancariaTO conciliacionBancaria = dao.getConciliacionBancaria(idCuentaPago, anio, mes, session);
		
		if (conciliacionBancaria != null) {										// Existe una conciliación previa
			conciliacion.setIdConciliacionBancaria(conciliacionBancaria.getIdConciliacionBancaria());
			conciliacion.setFecha(conciliacionBancaria.getFecha());
			conciliacion.setUsuario(conciliacionBancaria.getUsuario());
			conciliacion.setAnioConciliado(conciliacionBancaria.getAnioConciliado());
			conciliacion.setMesConciliado(conciliacionBancaria.getMesConciliado());
			
			CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
			CuentaPagoVO cuentaPago = cuentaPagoBl.getCuentaPagoVOById(conciliacionBancaria.getIdCuentaPagoConciliada(), session);
			
			conciliacion.setNombreCuentaPago(cuentaPago.getNombreCompuesto());
		} else {	// No existe
			// Without a stored header only the period is set, so idConciliacionBancaria and
			// nombreCuentaPago stay unset and a later insertConciliacion takes its insert path.
			conciliacion.setAnioConciliado(anio);
			conciliacion.setMesConciliado(mes);
		}
		
		// Typed as the concrete class because getDetallesConciliacionBancaria is not in
		// ConciliacionBancariaDetalleBl. The two calls differ only in the flag, true for income
		// and false for expenses, over the same range and idCuentaPago.
		ConciliacionBancariaDetalleBLImp conciliacionBancariaDetalleBl = new ConciliacionBancariaDetalleBLImp();
		List<ResultadoBusquedaDetalleConciliacionBancariaVO> detallesIngresos = conciliacionBancariaDetalleBl.getDetallesConciliacionBancaria(idCuentaPago, 
				fechaInicio, fechaFin, true, session);
		List<ResultadoBusquedaDetalleConciliacionBancariaVO> detallesEgresos = conciliacionBancariaDetalleBl.getDetallesConciliacionBancaria(idCuentaPago, 
				fechaInicio, fechaFin, false, session);
		
		conciliacion.setDetallesIngresos(detallesIngresos);
		conciliacion.setDetallesEgresos(detallesEgresos);
		
		return conciliacion;
	}

	/**
	 * Chooses update when the VO id is non-zero and insert when it is null or 0. The returned
	 * result is the last one assigned: the last detail insert, or the header write when no detail
	 * is inserted. Detail updates discard their results, and a failed detail insert does not stop
	 * the loop.
	 */
	@Override
	public ResultadoWS insertConciliacion(ResultadoBusquedaConciliacionBancariaVO conciliacionVO, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);

		// En esta parte tomaremos el valor de la conciliación en un objeto TO
		ConciliacionBancariaTO to = conciliacionVO.getConciliacionBancariaTo();
		// Stamped on every call, so the date records the latest save.
		to.setFecha(LocalDateTime.now());

		// En este método se debe hacer un INSERT o UPDATE
		if (conciliacionVO.getIdConciliacionBancaria() != null
				&& conciliacionVO.getIdConciliacionBancaria().intValue() != 0) {
			// Realizamos el UPDATE de la conciliación
			resultado = update(to, session);

			// Details are processed only when the header update returns 1; any other code is
			// returned as is.
			if (resultado.getResultado() == 1) { // Realizamos el UPDATE a los
													// detalles
				ConciliacionBancariaDetalleBl conciliacionBancariaDetalleBl = new ConciliacionBancariaDetalleBLImp();

				for (ConciliacionBancariaDetalleTO detalle : conciliacionVO.getDetalles()) {
					// A positive detail id is updated in place; a null, zero or negative id is
					// inserted under the header.
					if (detalle.getIdConciliacionBancariaDetalle() != null
							&& detalle.getIdConciliacionBancariaDetalle() > 0) { // UPDATE
						conciliacionBancariaDetalleBl.update(detalle, session);
					} else {
						// The parent id is taken from the header TO, not from
						// conciliacionVO.getIdConciliacionBancaria().
						detalle.setIdConciliacionBancaria(to.getIdConciliacionBancaria());
						// Realizamos el INSERT de todos los detalles
						resultado = conciliacionBancariaDetalleBl.insert(detalle, session);
					}

				}
			}
		} else {
			// Realizamos el INSERT de la conciliación
			resultado = insert(to, session);
			// Copied before the code check so that each detail insert links to the key the header
			// insert returned.
			to.setIdConciliacionBancaria(resultado.getValor());
			if (resultado.getResultado() == 1) {
				// Realizamos el INSERT a los detalles
				ConciliacionBancariaDetalleBl conciliacionBancariaDetalleBl = new ConciliacionBancariaDetalleBLImp();

				// Under a new header every detail is inserted, whatever id it already carries.
				for (ConciliacionBancariaDetalleTO detalle : conciliacionVO.getDetalles()) {
					detalle.setIdConciliacionBancaria(to.getIdConciliacionBancaria());
					// Realizamos el INSERT de todos los detalles
					resultado = conciliacionBancariaDetalleBl.insert(detalle, session);
				}
			}
		}

		return resultado;
	}
	
	/**
	 * One entry per EMPRESA account of the session company; accounts for which the DAO returns
	 * null are left out.
	 */
	@Override
	public List<ConciliacionBancariaSaldosVO> getSaldosUltimaConciliacionBancaria(DBSessionTO session) {
		List<ConciliacionBancariaSaldosVO> resultados = new ArrayList<ConciliacionBancariaSaldosVO>();
		List<CuentaPagoVO> cuentas = new ArrayList<CuentaPagoVO>();
		CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
		CuentaPagoTO filtro = new CuentaPagoTO();
		// Here the filter's id field carries the company id, not an account id.
		filtro.setId(session.getIdEmpresa());
		filtro.setTipo(TipoCuentaPago.EMPRESA);
		// Obtendremos las cuentas de la empresa en sesión
		
		cuentas = cuentaPagoBl.getCuentasVO(filtro, session);
		
		ConciliacionBancariaDAO dao = new ConciliacionBancariaDAOImp();
		
		for(CuentaPagoVO c: cuentas) {
			ConciliacionBancariaSaldosVO saldos = dao.getSaldosUltimaConciliacionBancaria(c.getIdCuenta(), session);
			if(saldos != null) {
				saldos.setNombreCuenta(c.getDescripcion() + " | " + c.getBanco() + " | " + c.getCuentaPago());
				resultados.add(saldos);
			}
		}
		
		return resultados;
	}

	/**
	 * Without an account, every TODAS_EMPRESA_PAGO_TESORERIA account of the session company is
	 * searched, optionally narrowed by idSucursal. Year and month give at most one entry per
	 * account, a year alone checks months 1 to 12, and no year checks every year from 2014 onward.
	 * Results are grouped by account, then ascending year and month. For example, no account, no
	 * year and month 3 yield each account's March reconciliations.
	 */
	@Override
	public ArrayList<ResultadoBusquedaConciliacionBancariaVO> getConciliacionesBancarias(Integer idCuentaPagoConciliada,
			Integer anioConciliado, Integer mesConciliado, Integer idSucursal, DBSessionTO session) {
		ArrayList<ResultadoBusquedaConciliacionBancariaVO> conciliaciones = new ArrayList<>();
		
		if(idCuentaPagoConciliada != null && idCuentaPagoConciliada > 0) {
			if(anioConciliado != null && anioConciliado > 0) {
				if(mesConciliado != null && mesConciliado > 0) {
					if(existeConciliacion(idCuentaPagoConciliada, anioConciliado, mesConciliado, session)) {
						conciliaciones.add(getConciliacionBancariaEdicion(idCuentaPagoConciliada, anioConciliado, mesConciliado, session));
					}
				} else {
					conciliaciones.addAll(getConciliacionesTodosLosMeses(idCuentaPagoConciliada, anioConciliado, session));
				}
			} else {
				// A null month becomes 0, and a zero or negative month passes through;
				// getConciliacionesAPartir2014 reads any of these as all twelve months.
				conciliaciones.addAll(getConciliacionesAPartir2014(idCuentaPagoConciliada,
						mesConciliado != null ? mesConciliado : 0, session));
			}
		} else {
			CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
			CuentaPagoTO filtro = new CuentaPagoTO();
			filtro.setId(session.getIdEmpresa());
			filtro.setIdSucursal(idSucursal);
			filtro.setTipo(TipoCuentaPago.TODAS_EMPRESA_PAGO_TESORERIA);
			// Obtendremos las cuentas de la empresa en sesión
			List<CuentaPagoVO> cuentasPago = cuentaPagoBl.getCuentasVO(filtro, session);
			
			for(CuentaPagoVO cp: cuentasPago) {

				if(anioConciliado != null && anioConciliado > 0) {
					if(mesConciliado != null && mesConciliado > 0) {
						if(existeConciliacion(cp.getIdCuenta(), anioConciliado, mesConciliado, session)) {
							conciliaciones.add(getConciliacionBancariaEdicion(cp.getIdCuenta(), anioConciliado, mesConciliado, session));
						}
					} else {
						conciliaciones.addAll(getConciliacionesTodosLosMeses(cp.getIdCuenta(), anioConciliado, session));
					}
				} else {
					conciliaciones.addAll(getConciliacionesAPartir2014(cp.getIdCuenta(),
							mesConciliado != null ? mesConciliado : 0, session));
				}
			}
		}
		
		return conciliaciones;
	}

	/**
	 * Years run from 2014 up to and including the system clock's current year. mes above 0 checks
	 * that month only, and any other value scans twelve months per year.
	 */
	private ArrayList<ResultadoBusquedaConciliacionBancariaVO> getConciliacionesAPartir2014(int idCuentaPago, int mes, DBSessionTO session) {
		ArrayList<ResultadoBusquedaConciliacionBancariaVO> conciliaciones = new ArrayList<ResultadoBusquedaConciliacionBancariaVO>();
				
		for (int anio=2014; anio<=LocalDate.now().getYear(); anio++) {
			if(mes > 0) {
				if(existeConciliacion(idCuentaPago, anio, mes, session)) {
					conciliaciones.add(getConciliacionBancariaEdicion(idCuentaPago, anio, mes, session));
				}
			} else {
				conciliaciones.addAll(getConciliacionesTodosLosMeses(idCuentaPago, anio, session));
			}
		}

		return conciliaciones;
	}

	/**
	 * Periods without a stored header are skipped, although getConciliacionBancariaEdicion would
	 * still build a view for them.
	 */
	private ArrayList<ResultadoBusquedaConciliacionBancariaVO> getConciliacionesTodosLosMeses(int idCuentaPago, int anio,
			DBSessionTO session) {
		ArrayList<ResultadoBusquedaConciliacionBancariaVO> conciliaciones = new ArrayList<ResultadoBusquedaConciliacionBancariaVO>();
		
		for(int mes=1; mes<=12; mes++) {
			if(existeConciliacion(idCuentaPago, anio, mes, session)) {
				conciliaciones.add(getConciliacionBancariaEdicion(idCuentaPago, anio, mes, session));
			}
		}
		
		return conciliaciones;
	}

	/**
	 * The same DAO query runs again inside getConciliacionBancariaEdicion, so each found period is
	 * read twice.
	 */
	private boolean existeConciliacion(int idCuentaPago, int anio, int mes, DBSessionTO session) {
		ConciliacionBancariaDAO dao = new ConciliacionBancariaDAOImp();
		ConciliacionBancariaTO conciliacionTO = dao.getConciliacionBancaria(idCuentaPago, anio, mes, session);
		return conciliacionTO != null;
	}
	
}
