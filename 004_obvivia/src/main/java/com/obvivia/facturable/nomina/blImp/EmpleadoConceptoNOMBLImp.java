/*
 * Business-layer operations on employee-to-payroll-concept relations, each call creating its own
 * DAO and passing the caller's session straight through. Most methods delegate directly. Two of
 * them expand an employee's relations into concept data by fetching the relation rows and then
 * looking up each related concept one by one. getConceptosPorEmpleado returns concept TOs.
 * getConceptosVOPorEmpleado returns front-end VOs that pair each relation's id and expression with
 * its concept VO.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.ConceptoNOMBL;
import com.obvivia.facturable.nomina.bl.EmpleadoConceptoNOMBL;
import com.obvivia.facturable.nomina.dao.ConceptoNOMDAO;
import com.obvivia.facturable.nomina.dao.EmpleadoConceptoNOMDAO;
import com.obvivia.facturable.nomina.daoImp.ConceptoNOMDAOImp;
import com.obvivia.facturable.nomina.daoImp.EmpleadoConceptoNOMDAOImp;
import com.obvivia.facturable.nomina.to.ConceptoNOMTO;
import com.obvivia.facturable.nomina.to.EmpleadoConceptoNOMTO;
import com.obvivia.facturable.nomina.vo.AfectacionVO;
import com.obvivia.facturable.nomina.vo.front.ConceptoVO;
import com.obvivia.facturable.nomina.vo.front.EmpleadoConceptoVO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class EmpleadoConceptoNOMBLImp implements EmpleadoConceptoNOMBL {

    @Override
    public EmpleadoConceptoNOMTO getById(Integer id, DBSessionTO session) {
        EmpleadoConceptoNOMDAO dao = new EmpleadoConceptoNOMDAOImp();
        try {
            // A NotSupportedOperation from the DAO is swallowed, so callers receive null in that
            // case and must check for it.
            return dao.getById(id, session);
        } catch (NotSupportedOperation ex) {
            return null;
        }
    }

    @Override
    public ArrayList<EmpleadoConceptoNOMTO> getByEntity(EmpleadoConceptoNOMTO obj, DBSessionTO session) {
        EmpleadoConceptoNOMDAO dao = new EmpleadoConceptoNOMDAOImp();
        return dao.getByEntity(obj, session);
    }

    @Override
    public ResultadoWS insert(EmpleadoConceptoNOMTO obj, DBSessionTO session) {
        EmpleadoConceptoNOMDAO dao = new EmpleadoConceptoNOMDAOImp();
        return dao.insert(obj, session);
    }

    @Override
    public ResultadoWS update(EmpleadoConceptoNOMTO obj, DBSessionTO session) {
        EmpleadoConceptoNOMDAO dao = new EmpleadoConceptoNOMDAOImp();
        // This object is only used when the DAO throws; on success the DAO's own result is
        // returned instead.
        ResultadoWS resultado = new ResultadoWS();
        try {
            return dao.update(obj, session);
        } catch (NotSupportedOperation ex) {
            resultado.setMensaje(ex.getMessage());
            // A resultado of 0 marks failure, the same convention other callers test with
            // getResultado() == 0.
            resultado.setResultado(0);
            return resultado;
        }
    }

    @Override
    public ResultadoWS delete(EmpleadoConceptoNOMTO obj, DBSessionTO session) {
        EmpleadoConceptoNOMDAO dao = new EmpleadoConceptoNOMDAOImp();
        return dao.delete(obj, session);
    }

    @Override
    public ArrayList<ConceptoNOMTO> getConceptosPorEmpleado(int idEmpleado, DBSessionTO session) {
        EmpleadoConceptoNOMDAO dao = new EmpleadoConceptoNOMDAOImp();
        ArrayList<ConceptoNOMTO> conceptos = new ArrayList<>();
        //1. Trae las relaciones que existan
        EmpleadoConceptoNOMTO entity = new EmpleadoConceptoNOMTO();
        // A TO with only the employee id set serves as the filter for getByEntity.
        entity.setIdEmpleado(idEmpleado);
        ArrayList<EmpleadoConceptoNOMTO> relaciones = dao.getByEntity(entity, session);
        //2. De las relaciones que encontro trae los conceptos
        ConceptoNOMDAO conceptoDao = new ConceptoNOMDAOImp();
        for (EmpleadoConceptoNOMTO rel : relaciones) {
            // There is one concept lookup per relation, so the output keeps the relation order,
            // and two relations to the same concept yield that concept twice.
            ConceptoNOMTO concepto = conceptoDao.getById(rel.getIdConceptoNOM(), session);
            conceptos.add(concepto);
        }
        //3. Y regresa el resultado del conjuto de conceptos relacionados
        return conceptos;
    }

    @Override
    public ResultadoWS deleteRelacionesPorEmpleado(int idEmpleado, DBSessionTO session) {
        EmpleadoConceptoNOMDAO dao = new EmpleadoConceptoNOMDAOImp();
        return dao.deleteRelacionesPorEmpleado(idEmpleado, session);
    }

    @Override
    public ArrayList<EmpleadoConceptoVO> getConceptosVOPorEmpleado(int idEmpleado, DBSessionTO session) {
        ArrayList<EmpleadoConceptoVO> conceptos = new ArrayList<>();
        EmpleadoConceptoNOMTO filtro = new EmpleadoConceptoNOMTO();
        filtro.setIdEmpleado(idEmpleado);
        //1. Para cada concepto en las relaciones, se agrega a la lista conceptos
        ArrayList<EmpleadoConceptoNOMTO> relacionesTO = getByEntity(filtro, session);
        ConceptoNOMBL conceptoBl = new ConceptoNOMBLImp();
        for (EmpleadoConceptoNOMTO r : relacionesTO) {
            //1.2 Se crea un conceptoVOEmp y se agrega a la lista
            EmpleadoConceptoVO vo = new EmpleadoConceptoVO();
            vo.setIdEmpleado(idEmpleado);
            // The relation's own id and expression are copied into the VO, so each VO keeps its
            // relation data even when the concept lookup finds nothing.
            vo.setIdEmpleadoConceptoNOM(r.getIdEmpleadoConceptoNOM());
            vo.setExpression(r.getExpression());
            //1.3 Busca un concepto VO y se agrega al vo
            ConceptoNOMTO filtroConcepto = new ConceptoNOMTO();
            // Only the concept id is set on the filter. If several concept VOs come back, only the
            // first is attached.
            filtroConcepto.setIdConceptoNOM(r.getIdConceptoNOM());
            List<ConceptoVO> conceptosVo = conceptoBl.getConceptoVOByEntity(filtroConcepto, session);
            // When the lookup returns null or an empty list, the VO is still added but has no
            // concept set.
            if (conceptosVo != null && !conceptosVo.isEmpty()) {
                vo.setConcepto(conceptosVo.get(0));
            }
            conceptos.add(vo);
        }
        return conceptos;
    }

    @Override
    public ArrayList<AfectacionVO> getConceptosPorEmpleadoComoAfectaciones(int idEmplaedo, DBSessionTO session) {
        EmpleadoConceptoNOMDAO dao = new EmpleadoConceptoNOMDAOImp();
        return dao.getConceptosPorEmpleadoComoAfectaciones(idEmplaedo, session);
    }

}
