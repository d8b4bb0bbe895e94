/*
 * Turns an employee's payroll input from the front end into a calculation DTO, then hands it to
 * CalculoAfectacionService to get the results of each afectacion. calcularAfectaciones is the
 * entry point. It calls the private converter, which uses the caller's DBSessionTO to read,
 * through DAOs and BL classes, the employee, the insured record, the employer, the payroll, the
 * period and the zone minimum wage. The converter then builds one AfectacionDTO per front
 * afectacion, with its formula expanded. getInfoExtra indexes the extra data by its type for the
 * DTO. Every collaborator is created per call, so the class keeps no state besides its logger.
 */
package com.obvivia.facturable.nomina.blImp.afectaciones;

import com.obvivia.facturable.nomina.bl.AfectacionBL;
import com.obvivia.facturable.nomina.bl.CalculoBL;
import com.obvivia.facturable.nomina.bl.ConceptoNOMBL;
import com.obvivia.facturable.nomina.bl.NominaCatBL;
import com.obvivia.facturable.nomina.bl.PeriodoBL;
import com.obvivia.facturable.nomina.blImp.CalculoBLImp;
import com.obvivia.facturable.nomina.blImp.ConceptoNOMBLImp;
import com.obvivia.facturable.nomina.blImp.NominaCatBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodoBLImp;
import com.obvivia.facturable.nomina.dao.SalarioMinimoDAO;
import com.obvivia.facturable.nomina.daoImp.AseguradoDAOImp;
import com.obvivia.facturable.nomina.daoImp.EmpleadoDAOImp;
import com.obvivia.facturable.nomina.daoImp.PatronDAOImp;
import com.obvivia.facturable.nomina.daoImp.SalarioMinimoDaoImp;
import com.obvivia.facturable.nomina.dto.AfectacionDTO;
import com.obvivia.facturable.nomina.dto.CalculoAfectacionEmpleadoDTO;
import com.obvivia.facturable.nomina.enums.Periodicidad;
import com.obvivia.facturable.nomina.enums.TipoAfectacion;
import com.obvivia.facturable.nomina.enums.TipoCalculo;
import com.obvivia.facturable.nomina.enums.TipoInfoExtra;
import com.obvivia.facturable.nomina.exceptions.CalculoException;
import com.obvivia.facturable.nomina.helpers.FormulaHelper;
import com.obvivia.facturable.nomina.services.CalculoAfectacionService;
import com.obvivia.facturable.nomina.to.AseguradoTO;
import com.obvivia.facturable.nomina.to.CalculoTO;
import com.obvivia.facturable.nomina.to.ConceptoNOMTO;
import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.nomina.to.NominaCatTO;
import com.obvivia.facturable.nomina.to.PatronTO;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.nomina.to.SalarioMinimoTO;
import com.obvivia.facturable.nomina.vo.AfectacionVO;
import com.obvivia.facturable.nomina.vo.EmpleadoNominaAvanzadaVO;
import com.obvivia.facturable.nomina.vo.ResultadoAfectacionVO;
import com.obvivia.facturable.nomina.vo.front.InfoExtraAfectacionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AfectacionBLImp implements AfectacionBL {

    private static final Logger log = LoggerFactory.getLogger(AfectacionBLImp.class);

    public void obtenInfoParaCargaDEPatalla(){

    }

    @Override
    public List<ResultadoAfectacionVO> calcularAfectaciones(EmpleadoNominaAvanzadaVO empleado, Integer idPeriodo, List<InfoExtraAfectacionVO> extras, DBSessionTO session) {
        // Stays null if the conversion or the service throws CalculoException; the error is only
        // logged, so callers get null instead of an exception.
        List<ResultadoAfectacionVO> resultadoAfectacion = null;
        try {
            CalculoAfectacionEmpleadoDTO empleadoAfectacion = convierteEmpleadoNominaAvanzadaVOaEmpleadoAfectacionDTO(empleado, idPeriodo, extras, session);
            CalculoAfectacionService service = new CalculoAfectacionService();

            resultadoAfectacion =  service.calcularAfectacionesPorEmpleado(empleadoAfectacion, session);
        } catch (CalculoException e) {
            log.error(e.getMessage(), e);
        }
        return resultadoAfectacion;
    }

    /**
     * The order of the reads matters: the employer is found through the insured record's idPatron,
     * and the minimum wage lookup needs both the employer's zone and the period's ejercicio. A
     * CalculoException thrown here reaches calcularAfectaciones, which turns it into a null
     * result.
     */
    private CalculoAfectacionEmpleadoDTO convierteEmpleadoNominaAvanzadaVOaEmpleadoAfectacionDTO(EmpleadoNominaAvanzadaVO vo, Integer idPeriodo, List<InfoExtraAfectacionVO> extras, DBSessionTO session) throws CalculoException {
        EmpleadoDAOImp empleadoDao = new EmpleadoDAOImp();
        AseguradoDAOImp aseguradoDao = new AseguradoDAOImp();
        PatronDAOImp patronDao = new PatronDAOImp();
        SalarioMinimoDAO salarioMinimoDao = new SalarioMinimoDaoImp();

        ConceptoNOMBL conceptoBl = new ConceptoNOMBLImp();
        CalculoBL calculoBl = new CalculoBLImp();
        NominaCatBL nominaBl = new NominaCatBLImp();
        PeriodoBL periodoBl = new PeriodoBLImp();

        DateUtils dateUtils = new DateUtils();

        EmpleadoTO empleado = empleadoDao.getById(vo.getIdEmpleado(), session);
        AseguradoTO asegurado = aseguradoDao.getByIdEmpleado(vo.getIdEmpleado(), session);
        PatronTO patron = patronDao.getById(asegurado.getIdPatron(), session);
        NominaCatTO nomina = nominaBl.getById(vo.getIdNomina(), session);
        PeriodoTO periodo = periodoBl.getById(idPeriodo, session);
        // The period type comes from the payroll catalogue entry, not from the period record.
        Periodicidad periodicidad = Periodicidad.fromId(nomina.getIdPeriodicidad());

        SalarioMinimoTO salarioMinimo = salarioMinimoDao.getSalarioMinimoPorZonaYEjercicio(patron.getIdZona(),
                periodo.getEjercicio());

        //creación de los calculos de tipo formula expandibles
        CalculoTO filtroFormulasExpandibles = new CalculoTO();
        filtroFormulasExpandibles.setIdTipoCalculo(TipoCalculo.FORMULA.getIdTipoCalculo());

        // Fetches every calculation of type FORMULA; their identifiers become the names
        // FormulaHelper can expand inside other expressions.
        List<CalculoTO> calculosConformulasExpandibles = calculoBl.getByEntity(filtroFormulasExpandibles,  session);

        HashMap<String, String> formulasExpandiblesMap = new HashMap<>();

        // If two calculations share an identifier, the one later in the list replaces the earlier
        // one in the map.
        for (CalculoTO calculo : calculosConformulasExpandibles) {
            formulasExpandiblesMap.put(calculo.getIdentificador(), calculo.getExpression());
        }

        FormulaHelper formulaHelper = new FormulaHelper(formulasExpandiblesMap);

        CalculoAfectacionEmpleadoDTO dto = new CalculoAfectacionEmpleadoDTO();

        List<AfectacionDTO> afectacionesDTO = new ArrayList<>();

        // Builds one AfectacionDTO per front afectacion, in the same order; an empty list gives an
        // empty afectaciones list.
        for (AfectacionVO aFront : vo.getAfectaciones()) {
            ConceptoNOMTO concepto = conceptoBl.getById(aFront.getIdConcepto(), session);
            CalculoTO calculo = calculoBl.getById(concepto.getIdCalculo(), session);
            AfectacionDTO afectacionDTO = new AfectacionDTO();
            String expression = aFront.getExpression();
            // A non-empty expression sent by the front overrides the expression of the concept's
            // calculation; a null or empty one falls back to calculo.getExpression().
            if(expression == null || expression.isEmpty()){
                expression = calculo.getExpression();
            }

            afectacionDTO.setIdConcepto(aFront.getIdConcepto());
            // References to FORMULA calculations are expanded through the map built above before
            // the formula is stored.
            afectacionDTO.setFormula(formulaHelper.expandirFormula(expression));


            // The calculation type comes from the concept's calculation, while the afectacion type
            // comes from the front value.
            afectacionDTO.setTipocalculo(TipoCalculo.getById(calculo.getIdTipoCalculo()));
            afectacionDTO.setTipoAfectacion(TipoAfectacion.getById(aFront.getIdTipoAfectacion()));

            afectacionesDTO.add(afectacionDTO);
        }

        dto.setEjercicio(periodo.getEjercicio());
        dto.setIdEmpleado(vo.getIdEmpleado());
        dto.setAsegurado(asegurado);
        dto.setSalarioMinimoZona(salarioMinimo.getCantidad());
        dto.setPeriodicidad(periodicidad);
        dto.setFechaInicioRelacion(empleado.getFechaInicioRelacionLaboral());
        dto.setAfectaciones(afectacionesDTO);
        dto.setExtras(getInfoExtra(extras));
        return dto;
    }

    /**
     * Keys each extra by the TipoInfoExtra for its id, so a later extra of the same type
     * overwrites an earlier one. extras must not be null, because the enhanced for throws
     * NullPointerException on a null list.
     */
    private HashMap<TipoInfoExtra, InfoExtraAfectacionVO> getInfoExtra(List<InfoExtraAfectacionVO> extras) {
        HashMap<TipoInfoExtra, InfoExtraAfectacionVO>  map = new HashMap<>();

        for (InfoExtraAfectacionVO ie : extras) {
            map.put(TipoInfoExtra.getFromInt(ie.getIdTipoInfoExtraAfectacion()), ie);
        }

        return map;
    }
}
