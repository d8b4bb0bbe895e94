/*
 * Handles payroll concepts together with their configuration rows. Plain TO operations each open a
 * new ConceptoNOMDAOImp. The ConceptoVO variants convert the front-end object into a
 * ConceptoNOMTO, call those TO methods, and then save the attached ConfiguracionConceptoTO list
 * through ConfiguracionConceptoNOMBLImp. Reading goes the other way: concepts found by example are
 * expanded into ConceptoVO objects by fetching their PerdedSAT entry, their calculation and their
 * configurations.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.CalculoBL;
import com.obvivia.facturable.nomina.bl.ConceptoNOMBL;
import com.obvivia.facturable.nomina.bl.ConfiguracionConceptoNOMBL;
import com.obvivia.facturable.nomina.bl.PerdedSATBL;
import com.obvivia.facturable.nomina.dao.ConceptoNOMDAO;
import com.obvivia.facturable.nomina.daoImp.ConceptoNOMDAOImp;
import com.obvivia.facturable.nomina.to.CalculoTO;
import com.obvivia.facturable.nomina.to.ConceptoNOMTO;
import com.obvivia.facturable.nomina.to.ConfiguracionConceptoTO;
import com.obvivia.facturable.nomina.vo.front.ConceptoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class ConceptoNOMBLImp implements ConceptoNOMBL{

	
	
	@Override
	public ConceptoNOMTO getById(Integer id, DBSessionTO session) {
		
		ConceptoNOMDAO dao = new ConceptoNOMDAOImp();
		
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<ConceptoNOMTO> getByEntity(ConceptoNOMTO entity, DBSessionTO session) {
		
		ConceptoNOMDAO dao = new ConceptoNOMDAOImp();
		
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(ConceptoNOMTO entity, DBSessionTO session) {
		
		ConceptoNOMDAO dao = new ConceptoNOMDAOImp();
		
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ConceptoNOMTO entity, DBSessionTO session) {
		
		ConceptoNOMDAO dao = new ConceptoNOMDAOImp();
		
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ConceptoNOMTO entity, DBSessionTO session) {
		
		ConceptoNOMDAO dao = new ConceptoNOMDAOImp();
		
		return dao.delete(entity, session);
	}
	
	@Override
	public ResultadoWS insert(ConceptoVO concepto, DBSessionTO session) {
		
		ResultadoWS resultado = null;
		
		ConceptoNOMTO entity = new ConceptoNOMTO(concepto);
		
		// The new id is read from getValor. The configurations below are inserted only when the
		// concept insert succeeded.
		resultado = insert(entity, session);
		if(resultado.getResultado() == 0) {
			return resultado;
		}
		
		// getValor is unboxed to int, so a successful result with no valor would throw
		// NullPointerException here.
		int idConcepto = resultado.getValor();
		ConfiguracionConceptoNOMBL configuracionConceptoBl = new ConfiguracionConceptoNOMBLImp();
		
		for(ConfiguracionConceptoTO configuracion : concepto.getConfiguraciones()){
			configuracion.setIdConceptoNOM(idConcepto);
			// The result of each configuration's insert is not checked; the method returns the
			// concept's result either way.
			configuracionConceptoBl.insert(configuracion, session);
		}
		
		return resultado;
	}
	
	@Override
	public ResultadoWS update(ConceptoVO concepto, DBSessionTO session) {
		
		ResultadoWS resultado = null;
		
		ConceptoNOMTO entity = new ConceptoNOMTO(concepto);
		
		// The concept update's result is returned as it is, and the configuration steps below run
		// whatever it reports.
		resultado = update(entity, session);
		
		// The concept id comes from the VO, not from the update result.
		int idConcepto = concepto.getIdConceptoNOM();
		ConfiguracionConceptoNOMBL configuracionConceptoBl = new ConfiguracionConceptoNOMBLImp();
		
		for(ConfiguracionConceptoTO conf : concepto.getConfiguraciones()) {
			// Only configurations that already have a positive id are deleted. The next loop then
			// inserts every configuration, so one with id 7 is deleted and inserted again, while a
			// new one (id null or 0) is only inserted. Stored configurations missing from the list
			// are left alone.
			if(conf.getIdConfiguracionConcepto() != null && conf.getIdConfiguracionConcepto() > 0) {
				configuracionConceptoBl.delete(conf, session);				
			}
			
		}
		
		for(ConfiguracionConceptoTO configuracion : concepto.getConfiguraciones()){
			configuracion.setIdConceptoNOM(idConcepto);
			configuracionConceptoBl.insert(configuracion, session);
		}
		
		return resultado;
	}
	
	@Override
	public ResultadoWS delete(ConceptoVO concepto, DBSessionTO session) {
		// Only idConceptoNOM is copied; the other fields of the VO play no part in the delete.
		ConceptoNOMTO entity = new ConceptoNOMTO();
		entity.setIdConceptoNOM(concepto.getIdConceptoNOM());
		return delete(entity, session);
	}
	
	@Override
	public List<ConceptoVO> getConceptoVOByEntity(ConceptoNOMTO entity, DBSessionTO session){
		List<ConceptoVO> resultados = new ArrayList<>();
		
		List<ConceptoNOMTO> conceptosTOList = getByEntity(entity, session);
		
		ConfiguracionConceptoNOMBL configuracionConceptoBl = new ConfiguracionConceptoNOMBLImp();
		CalculoBL calculoBl = new CalculoBLImp();
		PerdedSATBL perdedSATBl = new PerdedSATBLImp();
		
		// Each concept costs three more lookups (PerdedSAT, calculation and configurations). For
		// example, 4 concepts mean 1 + 3×4 = 13 DAO calls.
		for(ConceptoNOMTO conceptoTO : conceptosTOList) {
			ConceptoVO c = new ConceptoVO();
			
			c.setIdConceptoNOM(conceptoTO.getIdConceptoNOM());
			c.setNombre(conceptoTO.getNombre());
			c.setClave(conceptoTO.getClave());
			c.setIdTipoAfectacion(conceptoTO.getIdTipoAfectacion());
			c.setDescripcion(conceptoTO.getDescripcion());
			
			c.setPerdedSAT(perdedSATBl.getById(conceptoTO.getIdPerdedSAT(), session));
			c.setCalculo(calculoBl.getById(conceptoTO.getIdCalculo(), session));
			
			// The probe carries only the concept id, so the configuration search filters on that
			// id alone.
			ConfiguracionConceptoTO configuracionEntity = new ConfiguracionConceptoTO();
			configuracionEntity.setIdConceptoNOM(conceptoTO.getIdConceptoNOM());
			
			c.setConfiguraciones(configuracionConceptoBl.getByEntity(configuracionEntity, session));
			resultados.add(c);
		}
		
		
		return resultados;
	}

}
