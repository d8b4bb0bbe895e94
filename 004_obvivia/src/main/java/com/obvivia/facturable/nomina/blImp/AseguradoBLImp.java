/*
 * Builds and saves an employee's payroll record: the employee, the insured row, perceptions,
 * deductions, other payments, payroll concepts and subcontracting links. The read paths gather
 * these through the sibling business objects. They set boolean flags from the sets of perception
 * and other-payment keys stored for the employee. The employer listing loads the per-employee
 * totals maps once, then walks the DAO's rows, picks ordinary or extraordinary perception totals,
 * turns missing amounts into zero and computes net pay. Writes save the employee first and touch
 * the child records and the insured row only when that step reports result 1.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.EmpleadoConceptoNOMBL;
import com.obvivia.facturable.nomina.daoImp.AseguradoDAOImp;
import com.obvivia.facturable.nomina.daoImp.EmpleadoDAOImp;
import com.obvivia.facturable.nomina.daoImp.OtroPagoDAOImp;
import com.obvivia.facturable.nomina.enums.ClaveTipoOtroPago;
import com.obvivia.facturable.nomina.enums.ClaveTipoPercepcion;
import com.obvivia.facturable.nomina.enums.TipoNomina;
import com.obvivia.facturable.nomina.to.AseguradoTO;
import com.obvivia.facturable.nomina.to.DeduccionTO;
import com.obvivia.facturable.nomina.to.EmpleadoConceptoNOMTO;
import com.obvivia.facturable.nomina.to.EmpleadoSubcontratanteTO;
import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.nomina.to.OtroPagoTO;
import com.obvivia.facturable.nomina.to.PercepcionTO;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.nomina.vo.ResultadoBusquedaEmpleadoVO;
import com.obvivia.facturable.nomina.vo.front.EmpleadoConceptoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business object for insured employees. The constructor creates every collaborator, so each
 * instance owns its own DAO and sibling business objects and shares none of them with other
 * instances.
 */
public class AseguradoBLImp implements GenericBL<AseguradoTO> {
	private GeneralUtils generalUtils;
	private AseguradoDAOImp dao;
	private PercepcionBLImp percepcionBl;
	private DeduccionBLImp deduccionBl;
	private OtroPagoBLImp otroPagoBl;
	private EmpleadoBLImp empleadoBL;
	private static final Logger log = LoggerFactory.getLogger(AseguradoBLImp.class);

	public AseguradoBLImp() {
		generalUtils = new GeneralUtils();
		dao = new AseguradoDAOImp();
		percepcionBl = new PercepcionBLImp();
		deduccionBl = new DeduccionBLImp();
		otroPagoBl = new OtroPagoBLImp();
		empleadoBL = new EmpleadoBLImp();
	}

	public String getNombreAsegurado(Integer idAsegurado, DBSessionTO session) {
		return dao.getNombreAsegurado(idAsegurado, session);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivia.facturable.toolkit.bl.GenericBL#getById(java.lang.Integer,
	 * com.obvivia.facturable.toolkit.to.DBSessionTO)
	 */
	@Override
	public AseguradoTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	/**
	 * Looks up the insured row by the owning employee's id rather than by the insured row's own
	 * id.
	 */
	public AseguradoTO getByIdEmpleado(Integer idEmpleado, DBSessionTO session) {
		return dao.getByIdEmpleado(idEmpleado, session);
	}

	
	/**
	 * Shared read path for both employee views. It runs separate lookups for the insured row, the
	 * employee, the three concept lists and the subcontracting links, then derives the flags from
	 * key sets fetched for the employee's periodicity. The employee must exist, because its
	 * periodicity is read without a null check.
	 */
	private EmpleadoAseguradoVO getAseguradoBase(Integer idEmpleado, DBSessionTO session) {
		EmpleadoAseguradoVO vo = new EmpleadoAseguradoVO();
		PercepcionTO filtroPercepcion = new PercepcionTO();
		DeduccionTO filtroDeduccion = new DeduccionTO();
		OtroPagoTO filtroOtroPago = new OtroPagoTO();
		// Each of the three filters is keyed by the employee id alone. The other identifiers are
		// set to 0 explicitly rather than left unset.
		filtroDeduccion.setIdEmpleado(idEmpleado);
		filtroDeduccion.setIdDeduccion(0);
		filtroDeduccion.setIdTipoDeduccion(0);
		filtroDeduccion.setIdPeriodicidad(0);
		filtroPercepcion.setIdEmpleado(idEmpleado);
		filtroPercepcion.setIdPercepcion(0);
		filtroPercepcion.setIdTipoPercepcion(0);
		filtroPercepcion.setIdPeriodicidad(0);
		filtroOtroPago.setIdEmpleado(idEmpleado);
		filtroOtroPago.setIdOtroPago(0);
		filtroOtroPago.setIdTipoOtroPago(0);
		filtroOtroPago.setIdPeriodicidad(0);

		AseguradoTO asegurado = getByIdEmpleado(idEmpleado, session);
		EmpleadoTO empleado = empleadoBL.getById(idEmpleado, session);
		ArrayList<DeduccionTO> deducciones = deduccionBl.getByEntity(filtroDeduccion, session);
		ArrayList<PercepcionTO> percepciones = percepcionBl.getByEntity(filtroPercepcion, session);
		ArrayList<OtroPagoTO> otrosPagos = otroPagoBl.getByEntity(filtroOtroPago, session);

		EmpleadoSubcontratanteBlImp subcontratantesBL = new EmpleadoSubcontratanteBlImp();
		EmpleadoSubcontratanteTO filtro = new EmpleadoSubcontratanteTO();
		filtro.setIdEmpleado(idEmpleado);
		ArrayList<EmpleadoSubcontratanteTO> subcontrataciones = subcontratantesBL.getByEntity(filtro, session);
		vo.setSubcontrataciones(subcontrataciones);

		vo.setAsegurado(asegurado);
		vo.setEmpleado(empleado);
		vo.setDeducciones(deducciones);
		vo.setPercepciones(percepciones);
		vo.setOtrosPagos(otrosPagos);

		// The key map covers every employee in the periodicity and is then indexed by this
		// employee's id. An employee with no recorded perceptions gets a null set, and every
		// perception flag below comes out false.
		Map<Integer, HashSet<String>> clavesPercepciones = percepcionBl
				.getMapClavesPercepcionesEmpleadoByPeriodicidad(empleado.getIdPeriodicidad(), session);
		HashSet<String> clavesPercepcionesEmpleado = clavesPercepciones.get(idEmpleado);

		// True when either retirement key is present. For example, a set holding only the
		// partial-payment key still yields true.
		vo.setIncluyeJubilacionPensionRetiro(clavesPercepcionesEmpleado != null
				&& (clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.JUB_PEN_PARCIALIDAD.getClave())
						|| clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.JUB_PEN_UNA_EXHIBICION.getClave())));

		vo.setIncluyeSeparacionIndemnizacion(clavesPercepcionesEmpleado != null
				&& (clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.PRIMA_ANTIGUEDAD.getClave())
						|| clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.PAGO_SEPARACION.getClave())
						|| clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.INDEMNIZACION.getClave())));

		vo.setIncluyeAccionesOTitulos(clavesPercepcionesEmpleado != null
				&& clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.ACCIONES_TITULOS_BIENES.getClave()));

		vo.setIncluyeHorasExtra(clavesPercepcionesEmpleado != null
				&& clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.HORAS_EXTRA.getClave()));

		vo.setIncluyeIncapacidades(clavesPercepcionesEmpleado != null
				&& clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.SUBSIDIO_INCAPACIDAD.getClave()));

		// Same lookup pattern for other payments: a periodicity-wide map, narrowed to this
		// employee, with null meaning both flags are false.
		Map<Integer, HashSet<String>> clavesOtrosPagosEmpleado = otroPagoBl
				.getMapClavesOtrosPagosEmpleadoByPeriodicidad(empleado.getIdPeriodicidad(), session);
		HashSet<String> copEmpleado = clavesOtrosPagosEmpleado.get(idEmpleado);
		vo.setIncluyeSubsidioAlEmpleo(
				copEmpleado != null && copEmpleado.contains(ClaveTipoOtroPago.SUBSIDIO_AL_EMPLEADO.getClave()));
		vo.setIncluyeCompensacionSaldoAFavor(copEmpleado != null && copEmpleado
				.contains(ClaveTipoOtroPago.APLICACION_SALDO_FAVOR_COMPENSACION_ANUAL.getClave()));

		return vo;
	}

	public EmpleadoAseguradoVO getAsegurado(Integer idEmpleado, DBSessionTO session) {
		return getAseguradoBase(idEmpleado, session);
	}

	/**
	 * The base view plus the employee's payroll concept relations, which the plain getAsegurado
	 * leaves unset.
	 */
	public EmpleadoAseguradoVO getAseguradoNominaAvanzada(Integer idEmpleado, DBSessionTO session) {
		EmpleadoAseguradoVO vo = getAseguradoBase(idEmpleado, session);
		EmpleadoConceptoNOMBL empleadoConceptoBl = new EmpleadoConceptoNOMBLImp();
		ArrayList<EmpleadoConceptoVO> conceptos = empleadoConceptoBl.getConceptosVOPorEmpleado(idEmpleado, session);
		vo.setConceptos(conceptos);
		return vo;
	}

	/**
	 * Delegates straight to the employee DAO. The lists, subcontractings and flags that
	 * getAseguradoBase fills are not filled by this method itself.
	 */
	public EmpleadoAseguradoVO getAseguradoEmpleado(Integer idEmpleado, DBSessionTO session) {
		EmpleadoDAOImp empleadoDAO = new EmpleadoDAOImp();
		return empleadoDAO.getEmpleado(idEmpleado, session);
	}

	/**
	 * Employer listing for one periodicity. Every totals and key map is fetched once before the
	 * loop, so the loop itself issues a query only for rows that carry the employment subsidy.
	 */
	public ArrayList<ResultadoBusquedaEmpleadoVO> getAseguradosByIdPatron(Integer idPatron, Integer idPeriodicidad,
			DBSessionTO session) {

		Map<Integer, PercepcionTO> mapTotalesPercepcionesNominaOrdinaria = percepcionBl
				.getMapTotalPercepcionesByTipoNomina(idPatron, idPeriodicidad, TipoNomina.ORDINARIA, session);
		Map<Integer, PercepcionTO> mapTotalesPercepcionesNominaExtraordinaria = percepcionBl
				.getMapTotalPercepcionesByTipoNomina(idPatron, idPeriodicidad, TipoNomina.EXTRAORDINARIA, session);
		Map<Integer, DeduccionTO> mapTotalesDeducciones = deduccionBl.getMapTotalDeducciones(idPatron, idPeriodicidad,
				session);
		Map<Integer, OtroPagoTO> mapTotalesOtrosPagos = otroPagoBl.getMapTotalOtrosPagos(idPatron, idPeriodicidad,
				session);

		Map<Integer, HashSet<String>> clavesPercepciones = percepcionBl
				.getMapClavesPercepcionesEmpleadoByPeriodicidad(idPeriodicidad, session);

		Map<Integer, HashSet<String>> clavesOtrosPagosEmpleado = otroPagoBl
				.getMapClavesOtrosPagosEmpleadoByPeriodicidad(idPeriodicidad, session);

		// Ids of employees that have extraordinary payroll. Each row checks membership in this
		// list to decide which perception totals apply.
		ArrayList<Integer> empleadosNominaExtraordinaria = percepcionBl
				.getEmpleadosConNominaExtraordinaria(idPeriodicidad, session);
		ArrayList<ResultadoBusquedaEmpleadoVO> resultado = dao.getAseguradosByIdPatron(idPatron, idPeriodicidad,
				session);

		// Accumulators are declared once but reset at the top of every iteration. Without that
		// reset, an employee missing from a totals map would inherit the previous employee's
		// amounts.
		Integer idEmpleado = 0;
		BigDecimal totalPercepcionesGravadas = null;
		BigDecimal totalPercepcionesExentas = null;
		BigDecimal totalPercepciones = null;
		BigDecimal totalDeduccionesGravadas = null;
		BigDecimal totalDeduccionesExentas = null;
		BigDecimal totalDeducciones = null;
		BigDecimal totalOtrosPagos = null;
		BigDecimal neto = null;

		for (ResultadoBusquedaEmpleadoVO asegurado : resultado) {
			idEmpleado = asegurado.getIdEmpleado();

			// Extraordinary when the employee is in the list, ordinary otherwise. The stored key
			// is read back just below to choose between the two perception maps.
			asegurado.setTipoNomina(empleadosNominaExtraordinaria.contains(idEmpleado) ? TipoNomina.EXTRAORDINARIA.getClave() :TipoNomina.ORDINARIA.getClave());
			
			totalPercepciones = BigDecimal.ZERO;
			totalPercepcionesExentas = BigDecimal.ZERO;
			totalPercepcionesGravadas = BigDecimal.ZERO;
			totalDeducciones = BigDecimal.ZERO;
			totalDeduccionesExentas = BigDecimal.ZERO;
			totalDeduccionesGravadas = BigDecimal.ZERO;
			totalOtrosPagos = new BigDecimal("0.00");
			neto = BigDecimal.ZERO;

			if (TipoNomina.ORDINARIA == TipoNomina.getTipoNominaByClave(asegurado.getTipoNomina())) {
				// With no map entry, all three perception totals stay at zero. A null taxed or
				// exempt amount inside an entry becomes 0.00 before the two are added.
				if (mapTotalesPercepcionesNominaOrdinaria.get(idEmpleado) != null) {
					totalPercepcionesGravadas = mapTotalesPercepcionesNominaOrdinaria.get(idEmpleado)
							.getImporteGravado() != null
									? mapTotalesPercepcionesNominaOrdinaria.get(idEmpleado).getImporteGravado()
									: new BigDecimal("0.00");
					;
					totalPercepcionesExentas = mapTotalesPercepcionesNominaOrdinaria.get(idEmpleado)
							.getImporteExento() != null
									? mapTotalesPercepcionesNominaOrdinaria.get(idEmpleado).getImporteExento()
									: new BigDecimal("0.00");

					totalPercepciones = totalPercepcionesGravadas.add(totalPercepcionesExentas) != null
							? totalPercepcionesGravadas.add(totalPercepcionesExentas)
							: new BigDecimal("0.00");
				}
			} else {
				if (mapTotalesPercepcionesNominaExtraordinaria.get(idEmpleado) != null) {
					totalPercepcionesGravadas = mapTotalesPercepcionesNominaExtraordinaria.get(idEmpleado)
							.getImporteGravado() != null
									? mapTotalesPercepcionesNominaExtraordinaria.get(idEmpleado).getImporteGravado()
									: new BigDecimal("0.00");
					;
					totalPercepcionesExentas = mapTotalesPercepcionesNominaExtraordinaria.get(idEmpleado)
							.getImporteExento() != null
									? mapTotalesPercepcionesNominaExtraordinaria.get(idEmpleado).getImporteExento()
									: new BigDecimal("0.00");

					totalPercepciones = totalPercepcionesGravadas.add(totalPercepcionesExentas) != null
							? totalPercepcionesGravadas.add(totalPercepcionesExentas)
							: new BigDecimal("0.00");
				}
			}
			// Deductions come from a single map whatever the payroll type. For example, taxed
			// 100.00 and exempt null give totals of 100.00, 0.00 and 100.00.
			if (!mapTotalesDeducciones.isEmpty() && mapTotalesDeducciones.get(idEmpleado) != null) {
				totalDeduccionesGravadas = mapTotalesDeducciones.get(idEmpleado).getImporteGravado() != null
						? mapTotalesDeducciones.get(idEmpleado).getImporteGravado()
						: new BigDecimal("0.00");
				totalDeduccionesExentas = mapTotalesDeducciones.get(idEmpleado).getImporteExento() != null
						? mapTotalesDeducciones.get(idEmpleado).getImporteExento()
						: new BigDecimal("0.00");
				totalDeducciones = totalDeduccionesGravadas.add(totalDeduccionesExentas);
			}

			// The other-payments total stays at 0.00 when the employee has no entry or its amount
			// is null.
			if (!mapTotalesOtrosPagos.isEmpty() && mapTotalesOtrosPagos.get(idEmpleado) != null) {
				totalOtrosPagos = mapTotalesOtrosPagos.get(idEmpleado).getImporte() != null
						? mapTotalesOtrosPagos.get(idEmpleado).getImporte()
						: new BigDecimal("0.00");
			}

			asegurado.setTotalPercepciones(totalPercepciones);
			asegurado.setTotalPercepcionesGravadas(totalPercepcionesGravadas);
			asegurado.setTotalPercepcionesExentas(totalPercepcionesExentas);
			asegurado.setTotalDeducciones(totalDeducciones);
			asegurado.setTotalDeduccionesGravadas(totalDeduccionesGravadas);
			asegurado.setTotalDeduccionesExentas(totalDeduccionesExentas);
			asegurado.setTotalOtrosPagos(totalOtrosPagos);

			// Net is perceptions plus other payments minus deductions. For example, 1000.00 +
			// 50.00 − 200.00 gives 850.00.
			neto = totalPercepciones.add(totalOtrosPagos).subtract(totalDeducciones);

			asegurado.setNeto(neto);
			// The flag logic matches getAseguradoBase, but here the key maps were loaded once for
			// the requested periodicity rather than the employee's own.
			HashSet<String> clavesPercepcionesEmpleado = clavesPercepciones.get(idEmpleado);

			asegurado.setIncluyeJubilacionPensionRetiro(clavesPercepcionesEmpleado != null
					&& (clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.JUB_PEN_PARCIALIDAD.getClave())
							|| clavesPercepcionesEmpleado
									.contains(ClaveTipoPercepcion.JUB_PEN_UNA_EXHIBICION.getClave())));

			asegurado.setIncluyeSeparacionIndemnizacion(clavesPercepcionesEmpleado != null
					&& (clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.PRIMA_ANTIGUEDAD.getClave())
							|| clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.PAGO_SEPARACION.getClave())
							|| clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.INDEMNIZACION.getClave())));

			asegurado.setIncluyeAccionesOTitulos(clavesPercepcionesEmpleado != null
					&& clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.ACCIONES_TITULOS_BIENES.getClave()));

			asegurado.setIncluyeHorasExtra(clavesPercepcionesEmpleado != null
					&& clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.HORAS_EXTRA.getClave()));

			asegurado.setIncluyeIncapacidades(clavesPercepcionesEmpleado != null
					&& clavesPercepcionesEmpleado.contains(ClaveTipoPercepcion.SUBSIDIO_INCAPACIDAD.getClave()));

			HashSet<String> copEmpleado = clavesOtrosPagosEmpleado.get(idEmpleado);
			asegurado.setIncluyeSubsidioAlEmpleo(
					copEmpleado != null && copEmpleado.contains(ClaveTipoOtroPago.SUBSIDIO_AL_EMPLEADO.getClave()));
			asegurado.setIncluyeCompensacionSaldoAFavor(copEmpleado != null && copEmpleado
					.contains(ClaveTipoOtroPago.APLICACION_SALDO_FAVOR_COMPENSACION_ANUAL.getClave()));

			// Only rows flagged for the employment subsidy trigger the extra subsidy-amount query,
			// made through a new other-payments DAO for each such row.
			if (asegurado.getIncluyeSubsidioAlEmpleo()) {
				OtroPagoDAOImp otroPagoDao = new OtroPagoDAOImp();
				asegurado.setSubsidio(otroPagoDao.getImporteOtroPagoByClaveTipoOtroPago(idEmpleado, idPeriodicidad,
						ClaveTipoOtroPago.SUBSIDIO_AL_EMPLEADO.getClave(), session));
			}
		}
		return resultado;
	}

	/**
	 * Spreadsheet rows for the employer listing, one per result row and in the same order, so they
	 * carry every total computed above.
	 */
	public ArrayList<Row> getReporteAsegurados(Integer idPatron, Integer idPeriodicidad, DBSessionTO session) {
		ArrayList<Row> resultado = new ArrayList<>();
		ArrayList<ResultadoBusquedaEmpleadoVO> consulta = getAseguradosByIdPatron(idPatron, idPeriodicidad, session);

		for (ResultadoBusquedaEmpleadoVO item : consulta) {
			resultado.add(getRow(item));
		}

		return resultado;
	}

	/**
	 * Columns appear in a fixed order: the full name (first name and both surnames joined by
	 * spaces), the position, then the amounts. The other-payments total feeds the net amount but
	 * has no column of its own.
	 */
	private Row getRow(ResultadoBusquedaEmpleadoVO item) {
		Row row = new Row();
		ArrayList<Cell> cells = new ArrayList<>();
		cells.add(new Cell("Nombre", TiposCeldas.TEXTO,
				item.getNombre() + " " + item.getApellidoPaterno() + " " + item.getApellidoMaterno()));
		cells.add(new Cell("Puesto", TiposCeldas.TEXTO, item.getPuesto()));
		cells.add(new Cell("Percepciones Gravadas", TiposCeldas.NUMERO, item.getTotalPercepcionesGravadas()));
		cells.add(new Cell("Percepciones Exentas", TiposCeldas.NUMERO, item.getTotalPercepcionesExentas()));
		cells.add(new Cell("Deducciones Gravadas", TiposCeldas.NUMERO, item.getTotalDeduccionesGravadas()));
		cells.add(new Cell("Deducciones Exentas", TiposCeldas.NUMERO, item.getTotalDeduccionesExentas()));
		cells.add(new Cell("Total Percepciones", TiposCeldas.NUMERO, item.getTotalPercepciones()));
		cells.add(new Cell("Total Deducciones", TiposCeldas.NUMERO, item.getTotalDeducciones()));
		cells.add(new Cell("Neto", TiposCeldas.NUMERO, item.getNeto()));
		row.setCells(cells);
		return row;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivia.facturable.toolkit.bl.GenericBL#getByEntity(com.obvivia.facturable.
	 * toolkit.to.GenericTO, com.obvivia.facturable.toolkit.to.DBSessionTO)
	 */
	@Override
	public ArrayList<AseguradoTO> getByEntity(AseguradoTO entity, DBSessionTO session) {
		// Logs the not-supported message and returns null, so any caller must handle a null list
		// rather than iterate it.
		log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		return null;
	}

	/**
	 * Creates the employee first and takes the new id from the result's value. Only on result 1
	 * does it write the three concept lists with the employee's periodicity, then each payroll
	 * concept relation one by one, then any subcontractings, then the insured row. The returned
	 * result is the insured insert's, with the employee id attached as the transport object. On
	 * failure, the employee result comes back and nothing else is written.
	 */
	public ResultadoWS insert(EmpleadoAseguradoVO vo, DBSessionTO session) {
		ResultadoWS resultado = empleadoBL.insert(vo.getEmpleado(), session);
		int idEmpleado = resultado.getValor();
		log.debug("Empleado: " + idEmpleado);
		if (resultado.getResultado() == 1) {
			vo.getAsegurado().setIdEmpleado(idEmpleado);
			// The insured row gets the new employee id before any child record is written, so the
			// final insured insert at the end is linked to this employee.
			percepcionBl.insert(idEmpleado, vo.getEmpleado().getIdPeriodicidad(), vo.getPercepciones(), session);
			deduccionBl.insert(idEmpleado, vo.getEmpleado().getIdPeriodicidad(), vo.getDeducciones(), session);
			otroPagoBl.insert(idEmpleado, vo.getEmpleado().getIdPeriodicidad(), vo.getOtrosPagos(), session);
			if (!generalUtils.listIsEmpty(vo.getConceptos())) {
				EmpleadoConceptoNOMBL empleadoConceptoBl = new EmpleadoConceptoNOMBLImp();
				for (EmpleadoConceptoVO rel : vo.getConceptos()) {
					EmpleadoConceptoNOMTO entity = new EmpleadoConceptoNOMTO();
					entity.setIdEmpleado(idEmpleado);
					entity.setIdConceptoNOM(rel.getConcepto().getIdConceptoNOM());
					entity.setExpression(rel.getExpression());
					empleadoConceptoBl.insert(entity, session);
				}
			}

			if (!generalUtils.listIsEmpty(vo.getSubcontrataciones())) {
				EmpleadoSubcontratanteBlImp empleadoSubcontratanteBl = new EmpleadoSubcontratanteBlImp();
				empleadoSubcontratanteBl.insert(idEmpleado, vo.getSubcontrataciones(), session);
			}
			resultado = insert(vo.getAsegurado(), session);
			resultado.setTransportObject(idEmpleado);
		}
		return resultado;
	}

	/**
	 * The employee id comes from the incoming employee rather than from the update result. The
	 * child lists are written with periodicity 0, unlike the insert path. The insured row is
	 * updated last, and its outcome becomes the method's result.
	 */
	public ResultadoWS update(EmpleadoAseguradoVO vo, DBSessionTO session) {
		ResultadoWS resultado;
		int idEmpleado = vo.getEmpleado().getIdEmpleado();
		resultado = empleadoBL.update(vo.getEmpleado(), session);
		if (resultado.getResultado() == 1) {
			vo.getAsegurado().setIdEmpleado(idEmpleado);
			percepcionBl.insert(idEmpleado, 0, vo.getPercepciones(), session);
			deduccionBl.insert(idEmpleado, 0, vo.getDeducciones(), session);
			otroPagoBl.insert(idEmpleado, 0, vo.getOtrosPagos(), session);
			// Existing concept relations are deleted and re-created only when the incoming list is
			// non-empty. An empty or absent list leaves the stored relations untouched.
			if (!generalUtils.listIsEmpty(vo.getConceptos())) {
				EmpleadoConceptoNOMBL empleadoConceptoBl = new EmpleadoConceptoNOMBLImp();
				empleadoConceptoBl.deleteRelacionesPorEmpleado(idEmpleado, session);
				for (EmpleadoConceptoVO rel : vo.getConceptos()) {
					EmpleadoConceptoNOMTO entity = new EmpleadoConceptoNOMTO();
					entity.setIdEmpleado(idEmpleado);
					entity.setIdConceptoNOM(rel.getConcepto().getIdConceptoNOM());
					entity.setExpression(rel.getExpression());
					empleadoConceptoBl.insert(entity, session);
				}
			}

			// Subcontractings are written only when present, and unlike the concept relations
			// nothing is deleted first.
			if (!generalUtils.listIsEmpty(vo.getSubcontrataciones())) {
				EmpleadoSubcontratanteBlImp empleadoSubcontratanteBl = new EmpleadoSubcontratanteBlImp();
				empleadoSubcontratanteBl.insert(idEmpleado, vo.getSubcontrataciones(), session);
			}

			resultado = update(vo.getAsegurado(), session);
			// A DAO update that reports 0 together with the generic update-OK message counts as
			// success, so callers see the same result 1 as on the insert path.
			if (0 == resultado.getResultado()
					&& ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC).equals(resultado.getMensaje())) {
				resultado.setResultado(1);
			}
		}
		return resultado;
	}

	/**
	 * Plain DAO delegation. The composite insert above calls this only after the employee and its
	 * child records are saved.
	 */
	@Override
	public ResultadoWS insert(AseguradoTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(AseguradoTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	/**
	 * Deletes only the insured row through the DAO. The employee and its child records are not
	 * touched here.
	 */
	@Override
	public ResultadoWS delete(AseguradoTO entity, DBSessionTO session) {
		return dao.delete(entity, session);
	}
}
