/*
 * Business layer for the links between a despacho and its companies, mostly passing calls straight
 * to a single EmpresaDespachoDAOImp instance held by each object. The real logic is in two places.
 * updateEmpresaDespacho walks a submitted list of relations and inserts, deactivates or just
 * counts each one against a per-despacho maximum. The exercise-year helpers turn each company's
 * comma-separated year string into a list of integers and merge it with the accepted relations
 * into unselected options. Results come back as ResultadoWS objects, and the last DAO call in a
 * loop decides the one returned.
 */
package com.obvivia.facturable.despacho.blImp;

import com.obvivia.facturable.despacho.daoImp.EmpresaDespachoDAOImp;
import com.obvivia.facturable.despacho.exceptions.DespachoException;
import com.obvivia.facturable.despacho.to.EmpresaDespachoTO;
import com.obvivia.facturable.despacho.vo.ConfiguracionEjercicioVO;
import com.obvivia.facturable.despacho.vo.EmpresaContadorEjercicioVO;
import com.obvivia.facturable.despacho.vo.EmpresaDespachoVO;
import com.obvivia.facturable.empresa.enums.EstatusEmpresaDespacho;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class EmpresaDespachoBLImp implements GenericAdminBL<EmpresaDespachoTO>{
	
	public GeneralUtils generalUtils = new GeneralUtils();

	private EmpresaDespachoDAOImp dao = new EmpresaDespachoDAOImp();
	
	@Override
	public EmpresaDespachoTO getById(Integer id) {
		return dao.getById(id);
	}

	@Override
	public ArrayList<EmpresaDespachoTO> getByEntity(EmpresaDespachoTO entity) {
		return dao.getByEntity(entity);
	}
	
	/**
	 * Stamps the given despacho id and the AVISO_SIN_ENVIAR status onto the caller's VO before
	 * inserting. The preset success result is replaced by whatever insert returns, so the caller
	 * only ever sees the DAO's result.
	 */
	public ResultadoWS insertEmpresaDespacho(Integer idDespacho, EmpresaDespachoVO empresasDespacho){
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

		empresasDespacho.setIdDespacho(idDespacho);
		empresasDespacho.setEstatus(EstatusEmpresaDespacho.AVISO_SIN_ENVIAR.getEstatus());
		resultado = insert(new EmpresaDespachoTO(empresasDespacho));
		
		return resultado;
	}

	@Override
	public ResultadoWS insert(EmpresaDespachoTO entity) {
		return dao.insert(entity);
	}

	/**
	 * contEmpresas counts active relations in list order, both new inserts and existing active
	 * ones, so the cap is checked against what has been seen so far. The returned result is the
	 * one from the last insert, delete or counter removal, and earlier results are overwritten. An
	 * empty list returns the preset update-success result.
	 */
	public ResultadoWS updateEmpresaDespacho(Integer idDespacho, String rfcDespacho, List<EmpresaDespachoVO> empresasDespacho, Integer numeroMaximoEmpresasPermitido) throws DespachoException{
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		
		int contEmpresas = 0;
		for(EmpresaDespachoVO vo : empresasDespacho){
			vo.setIdDespacho(idDespacho);

			//INSERTAR NUEVA RELACION DE EMPRESA-DESPACHO
			if(vo.getIdEmpresaDespacho() == null || (vo.getIdEmpresaDespacho() == 0 && vo.getActivo())){
				// The check runs before inserting. With a maximum of 3, the fourth new-or-active
				// relation throws, and the message shows 4 through the pre-increment. Relations
				// already inserted earlier in this loop are not undone here.
				if(contEmpresas == numeroMaximoEmpresasPermitido){
					throw new DespachoException("No se puede insertar la empresa id"+vo.getIdEmpresa()+"("+(++contEmpresas)+
							") porque se ha superado el número máximo de empresas permitidas ("+
							numeroMaximoEmpresasPermitido+") para el despacho "+idDespacho);
				}
				
				EmpresaDespachoTO relacion = null;
				
				//NO ES EL MISMO DESPACHO Y TIENE EL MODULO FACTURABLE ACTIVO PENDIENTE DE ACEPTACION
				if(!rfcDespacho.equals(vo.getRfcEmpresa()) && vo.getActivadaFacturable()){
					vo.setEstatus(EstatusEmpresaDespacho.AVISO_SIN_ENVIAR.getEstatus());
					relacion = new EmpresaDespachoTO(vo);
				}
				//ES EL MISMO DESPACHO O NO TIENE EL MODULO CENTRALIZADOR FACTURABLE ACTIVO
				else{
					vo.setEstatus(EstatusEmpresaDespacho.RELACION_ACEPTADA.getEstatus());
					relacion = new EmpresaDespachoTO(vo);
					relacion.setFechaAceptacion(new Date());
				}
				resultado = insert(relacion);
				contEmpresas++;
			}
			//DESACTIVAR LA RELACION DE EMPRESA-DESPACHO
			else if(vo.getIdEmpresaDespacho() > 0 && !vo.getActivo()){
				// Deactivation deletes the relation and then removes the company's counters. The
				// counter result overwrites the delete result.
				resultado = delete(new EmpresaDespachoTO(vo));

				ContadorEmpresaBLImp contadorEmpresaBl = new ContadorEmpresaBLImp();
				resultado = contadorEmpresaBl.quitarContadoresPorIdEmpresa(vo.getIdEmpresa());
			}
			//RELACION ACEPTADA
			else if(vo.getIdEmpresaDespacho() > 0 && vo.getActivo()){
				contEmpresas++;
			}
		}
		
		// Replaces the generic delete-success text with the update-success text, so callers of an
		// update see an update message whichever step ran last.
		if(Bundle.get(DaosBundle.DELETE_OK_GENERIC).equals(resultado.getMensaje())){
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}
		
		return resultado;
	}


	@Override
	public ResultadoWS update(EmpresaDespachoTO entity) {
		return dao.update(entity);
	}

	@Override
	public ResultadoWS delete(EmpresaDespachoTO entity) {
		return dao.delete(entity);
	}

	public ArrayList<EmpresaDespachoVO> getEmpresasByDespacho(Integer idDespacho, ArrayList<Integer> statusList){
		return dao.getEmpresasByDespacho(idDespacho, statusList);
	}
	
	public String getEjerciciosPermitidosPorEmpresa(Integer idDespacho, Integer idEmpresa){
		return dao.getEjerciciosPermitidosPorEmpresa(idDespacho, idEmpresa);
	}
	
	/**
	 * Maps company id to its allowed years, sorted by company id. Only the first row seen for a
	 * company is used, and later rows with the same id are ignored. A null or empty string yields
	 * an empty list. For example, "2021,2022" gives [2021, 2022] and "2023" gives [2023]. Entries
	 * must be bare digits, since Integer.valueOf rejects " 2022" with NumberFormatException.
	 */
	public TreeMap<Integer, ArrayList<Integer>> getEjerciciosPermitidosPorEmpresasDeDespacho(Integer idDespacho){
		TreeMap<Integer, ArrayList<Integer>> ejerciciosEmpresas = new TreeMap<>();
		ArrayList<EmpresaDespachoTO> resultados = dao.getEjerciciosPermitidosPorEmpresasDeDespacho(idDespacho);
		
		for(EmpresaDespachoTO to : resultados){
			if(!ejerciciosEmpresas.containsKey(to.getIdEmpresa())){
				ArrayList<Integer> ejercicios = new ArrayList<>();
				if(to.getEjercicios() != null && !to.getEjercicios().isEmpty()){
					if(to.getEjercicios().contains(",")){
						String[] arr = to.getEjercicios().split(",");
						for(String e : arr){
							ejercicios.add(Integer.valueOf(e));
						}
					}else{
						ejercicios.add(Integer.valueOf(to.getEjercicios()));
					}
				}
				ejerciciosEmpresas.put(to.getIdEmpresa(), ejercicios);
			}
		}
		return ejerciciosEmpresas;
	}
	
	/**
	 * Runs two DAO queries: the companies with accepted relations, and the year map for the whole
	 * despacho. It joins them by company id. A company absent from the year map gets an empty year
	 * list rather than null.
	 */
	public ArrayList<EmpresaContadorEjercicioVO> getEmpresasConEjerciciosPermitidosPorDespacho(Integer idDespacho){
		ArrayList<EmpresaContadorEjercicioVO> empresas = new ArrayList<>();
		
		//SOLO LAS EMPRESAS CUYA RELACION HA SIDO ACEPTADA
		ArrayList<Integer> statusList = new ArrayList<>();
		statusList.add(EstatusEmpresaDespacho.RELACION_ACEPTADA.getEstatus());
		
		ArrayList<EmpresaDespachoVO> empresasPorDespacho = getEmpresasByDespacho(idDespacho, statusList);
		TreeMap<Integer, ArrayList<Integer>> ejerciciosPermitidosEmpresasPorDespacho = getEjerciciosPermitidosPorEmpresasDeDespacho(idDespacho);
		
		if(!generalUtils.listIsEmpty(empresasPorDespacho)){
			for(EmpresaDespachoVO empresa : empresasPorDespacho){
				EmpresaContadorEjercicioVO vo = new EmpresaContadorEjercicioVO();
				vo.setIdEmpresa(empresa.getIdEmpresa());
				vo.setRazonSocialEmpresa(empresa.getRazonSocialEmpresa());
				vo.setRfcEmpresa(empresa.getRfcEmpresa());
				// The display label has the form "razonSocial [rfc]", so razon "X" with rfc "Y"
				// gives "X [Y]".
				vo.setLabel(empresa.getRazonSocialEmpresa()+" ["+empresa.getRfcEmpresa()+"]");
				
				ArrayList<ConfiguracionEjercicioVO> ejercicios = new ArrayList<>();
				ArrayList<Integer> ejerciciosPermitidosEmpresasPorDespachoList = ejerciciosPermitidosEmpresasPorDespacho.get(empresa.getIdEmpresa());
				
				if(!generalUtils.listIsEmpty(ejerciciosPermitidosEmpresasPorDespachoList)){
					for(Integer ej : ejerciciosPermitidosEmpresasPorDespachoList){
						ConfiguracionEjercicioVO conf = new ConfiguracionEjercicioVO();
						conf.setEjercicio(ej);
						// Every year option starts unselected, leaving the choice to whoever
						// consumes the list.
						conf.setSelected(false);
						ejercicios.add(conf);
					}
				}
				vo.setEjercicios(ejercicios);
				empresas.add(vo);
			}
		}
		return empresas;
	}
	
	public ResultadoWS actualizarEstatus(Integer idEmpresaDespacho, EstatusEmpresaDespacho estatus){
		return dao.actualizarEstatus(idEmpresaDespacho, estatus);
	}
	
	public ResultadoWS actualizarModuloExterno(Integer idDespacho, Integer idEmpresa, boolean activado){
		return dao.updateModuloExterno(idDespacho, idEmpresa, activado);
	}
	
	public ResultadoWS actualizarModuloRepositorio(Integer idDespacho, Integer idEmpresa, boolean activado){
		return dao.updateModuloRepositorio(idDespacho, idEmpresa, activado);
	}
	
	public EmpresaDespachoTO getRelacionUnicaActiva(Integer idEmpresa){
		return dao.getRelacionUnicaActiva(idEmpresa);
	}
	
	public EmpresaDespachoVO getRelacionUnicaActivaVO(Integer idEmpresa){
		return dao.getRelacionUnicaActivaVO(idEmpresa);
	}
	
	public EstatusEmpresaDespacho getEstatusByIdEmpresaDespacho(Integer idEmpresaDespacho){
		return dao.getEstatusByEmpresaDespacho(idEmpresaDespacho);
	}
	
	public Boolean modulosAdministrativosHabilitados(Integer idDespacho, Integer idEmpresa){
		return dao.modulosAdministrativosHabilitados(idDespacho, idEmpresa);
	}
	
	public ResultadoWS desactivaRelacionesByEstatus(Integer idEmpresa, EstatusEmpresaDespacho estatus){
		return dao.desactivaRelacionesByEstatus(idEmpresa, estatus);
	}
	
	public ArrayList<EmpresaDespachoVO> getRelacionesEnviadasVO(Integer idEmpresa){
		return dao.getRelacionesEnviadasVO(idEmpresa);
	}
	
	public ResultadoWS aceptarRelacion(Integer idEmpresaDespacho, Integer idUsuarioAceptacion, String ejercicios, Boolean accesaModulosCliente){
		return dao.aceptarRelacion(idEmpresaDespacho, idUsuarioAceptacion, ejercicios, accesaModulosCliente);
	}
	
	public ResultadoWS rechazarRelacion(Integer idEmpresaDespacho, Integer idUsuarioAceptacion){
		return dao.rechazarRelacion(idEmpresaDespacho, idUsuarioAceptacion);
	}
	
	public ResultadoWS actualizarRelacion(Integer idEmpresaDespacho, String ejercicios, Boolean accesaModulosCliente){
		return dao.actualizarRelacion(idEmpresaDespacho, ejercicios, accesaModulosCliente);
	}
	
	public ArrayList<EmpresaDespachoVO> existeEmpresaDespachoByRfc(String rfc){
		return dao.existeEmpresaDespachoByRfc(rfc);
	}
	
}
