package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.DetalleReporteFinancieroDAOImp;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.DetalleReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.to.GrupoRubroTO;
import com.obvivia.facturable.contabilidad.to.ReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.to.RubroContableTO;
import com.obvivia.facturable.contabilidad.vo.GrupoRubroVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.contabilidad.vo.RubroContableVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business layer for the detail rows of a financial report. Each row links a report to one group,
 * rubro and account, with an order for each level and the rubro's operation.
 */
public class DetalleReporteFinancieroBLImp implements GenericBL<DetalleReporteFinancieroTO>{
	
	
	private static final Logger log = LoggerFactory.getLogger(ChequePolizaBLImp.class);
	private GeneralUtils generalUtils = new GeneralUtils(); 
	private DetalleReporteFinancieroDAOImp dao;
	
	
	/**
	 * Group and rubro ids used to place the RESULTADO DEL EJERCICIO account. CAPITAL_GRUPO is also
	 * the last id in the default Balance General group list.
	 */
	private final int CAPITAL_GRUPO = 3;
	private final int CAPITAL_RUBRO = 6;
	
	public DetalleReporteFinancieroBLImp(){
		
		dao = new DetalleReporteFinancieroDAOImp();
	}
	
	public List<DetalleReporteFinancieroTO> getDetalleReporteFinancieroRespaldo(DBSessionTO session) throws IOException{
		
		
		DetalleReporteFinancieroTO entity = new DetalleReporteFinancieroTO();
		entity.setIdDetalle(0);
		// The filter carries only idDetalle 0.
		return dao.getByEntity(entity, session);
	}
	
	public List<DetalleReporteFinancieroTO> getByIdReporte(Integer idReporteFinanciero, DBSessionTO session){
		
		return dao.getByIdReporte(idReporteFinanciero, session);
	}
	

	@Override
	public DetalleReporteFinancieroTO getById(Integer id, DBSessionTO session) {
		
		return dao.getById(id, session);
	}

	@Override
	public List<DetalleReporteFinancieroTO> getByEntity(DetalleReporteFinancieroTO entity,
			DBSessionTO session) {
		
		ArrayList<DetalleReporteFinancieroTO>resultado = null;
		resultado = dao.getByEntity(entity, session);

		return resultado;
	}

	public Integer countCuentasNoUtilizadas(Integer idReporteFinanciero,Integer idRubro, DBSessionTO session){
		
		
		return dao.countCuentasNoUtilizadas(idReporteFinanciero,idRubro, session);
	}
	public List<ResultadoBusquedaCuentaContableVO> cuentasContablesNoUtilizadas(Integer idReporteFinanciero,Integer idRubro,  DBSessionTO session){
		
		
		return dao.cuentasContablesNoUtilizadas(idReporteFinanciero,idRubro, session);
		
		
	}


	public List<GrupoRubroVO> getGruposReporteFinanciero(Integer idReporteFinanciero, DBSessionTO session){
		
		ArrayList<GrupoRubroVO> grupos = dao.getGruposReporteFinanciero(idReporteFinanciero, session);
		
		// Each group's rubros are loaded with a separate query, one per group.
		if(!generalUtils.listIsEmpty(grupos)){
			
			for (GrupoRubroVO grupo : grupos) {
				
				grupo.setRubros(getGrupoRubrosReporteFinanciero(idReporteFinanciero, grupo.getIdGrupoRubro(), session));
			}
		}
		
		return grupos;
	}
	
	
	public List<RubroContableVO> getGrupoRubrosReporteFinanciero(Integer idReporteFinanciero, Integer idGrupo, DBSessionTO session){
		
		return dao.getGrupoRubrosReporteFinanciero(idReporteFinanciero, idGrupo, session);
	}
	
	@Override
	public ResultadoWS insert(DetalleReporteFinancieroTO entity, DBSessionTO session) {
		
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(DetalleReporteFinancieroTO entity, DBSessionTO session) {
		
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(DetalleReporteFinancieroTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		try{
			// Exceptions from the DAO are caught and logged. The caller then gets a result with
			// valor 0 and the exception message.
			return dao.delete(entity, session);
		}catch(Exception e){
			log.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
			return resultado;
		}
	}
	
	public ResultadoWS deleteByIdCuenta(Integer idCuenta, DBSessionTO session){
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		try{
			return dao.deleteByIdCuenta(idCuenta, session);
		}catch(Exception e){
			log.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
			return resultado;
		}
	}
	
	
	/**
	 * Actualiza el reporte financiero con los grupos, rubros y cuentas especificados para el reporte especificado.
	 * Se eliminan los detalles existentes del reporte antes de insertar los nuevos.
	 * 
	 * @param idReporteFinanciero Id del reporte
	 * @param grupos Grupos con sus rubros.
	 * 
	 * @return Objeto con los datos de la operacion ejecutada
	 * 
	 */
	public ResultadoWS guardarDetalleReporteFinancieroDesdeGruposYRubros(Integer idReporteFinanciero, List<GrupoRubroVO> grupos, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		
		Boolean editoCapital = false;
		ArrayList<DetalleReporteFinancieroTO> detalles = new ArrayList<DetalleReporteFinancieroTO>();
		
		
		// Every existing detail of the report is deleted before the new ones are built. Nothing in
		// this method restores them if a later step fails, so an empty or all-unselected grupos
		// list leaves the report with no details.
		dao.deleteDetallesByIdReporteFinanciero(idReporteFinanciero, session);
		
		GrupoRubroBLImp grupoRubroBl = new GrupoRubroBLImp();
		
		
		
		// Counts only groups whose agregado flag is set. It is the fallback group order when the
		// user gave none.
		int contGrupo = 1;
		for(GrupoRubroVO grupo: grupos){
			
			if(grupo.getAgregado()){
				
				//Se actualiza el grupo
				grupoRubroBl.update(grupo, session);
				
				
				// Marks that the Capital group was saved, so the RESULTADO DEL EJERCICIO account
				// is added after the inserts.
				if(grupo.getIdGrupoRubro().intValue() == CAPITAL_GRUPO ){
					editoCapital = true;
				}	
				
				
				
				
				int contRubro = 1;
				for(RubroContableVO rubro: grupo.getRubros()){
					
					if(rubro.getAgregado()){
						
						
						CuentaContableBLImp cuentaContableBl = new CuentaContableBLImp();
						
						CuentaContableTO filtro = new CuentaContableTO();
						filtro.setRubro(rubro.getIdRubroContable());
						// The rubro's accounts are added in the order this query returns them.
						// Their positions become ordenCuenta 1, 2, 3 and so on.
						ArrayList<CuentaContableTO> cuentasDelRubro = cuentaContableBl.getCuentasContableMayor(filtro, session);
						
						int contCuentaContable = 1;
						for(CuentaContableTO cuenta: cuentasDelRubro){
							
							
							
							DetalleReporteFinancieroTO detalle = new DetalleReporteFinancieroTO();
							detalle.setIdReporteFinanciero(idReporteFinanciero);
							detalle.setIdGrupo(grupo.getIdGrupoRubro());
							detalle.setIdRubro(rubro.getIdRubroContable());
							detalle.setIdCuenta(cuenta.getIdCuenta());
							
							// An order of zero or less counts as not entered. For example, if the
							// first two added groups have order 0 and 5, they get 1 and 5.
							if(grupo.getOrdenGrupo() > 0){//El usuario ingreso el orden
								detalle.setOrdenGrupo(grupo.getOrdenGrupo());
							}else{//El usuario no ingreso el orden, se le asigna el orden calculado
								detalle.setOrdenGrupo(contGrupo);
							}							
							
							detalle.setOrdenRubro(contRubro);
							detalle.setOrdenCuenta(contCuentaContable);
							detalle.setOperacion(rubro.getOperacion());
							
							detalles.add(detalle);
							
							contCuentaContable++;
						
						}
					}
					// Incremented for every rubro, selected or not, so rubro orders can have gaps.
					// For example, with rubros 1 and 3 selected the orders are 1 and 3.
					contRubro++;
				}
				contGrupo++;
			}
		}
		
		// Rows are inserted only after the whole list is built. The loop stops at the first insert
		// whose resultado is 0, and rows inserted before it stay in place.
		for (DetalleReporteFinancieroTO detalle : detalles) {
			resultado = insert(detalle, session);
			if(resultado.getResultado()==0){
				return resultado;
			}
		}
		
		
		// Reached only if every insert succeeded.
		if(editoCapital){
			agregarCuentaResultadoEjercicio(idReporteFinanciero, session);
		}
		
		
		// If no row was inserted, this is the initial result: resultado 0 with the insert-OK
		// message.
		return resultado;		
	}
	
	
	
	
	
	/**
	 * Actualiza el reporte financiero cuando el usuario cambia la cuenta asociada a un rubro.
	 * 
	 * @param idCuenta Id de la cuenta que se mueve al final del rubro en el detalle del reporte.
	 * @param rubro Id del rubro al que se agrega la cuenta.
	 * 
	 * @return Objeto con los datos de la operacion ejecutada.
	 * 
	 */
	public ResultadoWS actualizarCuentaReporteFinanciero(Integer idCuenta, Integer rubro, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		resultado.setResultado(1);
		try{
			
			// The last detail of the target rubro is read before the delete. It is then reused as
			// a template, keeping its report, group, rubro and operation.
			DetalleReporteFinancieroTO lastTO = dao.getLastByIdRubro(rubro, session);
			
			// Removes the account from every detail row it appears in before it is re-added.
			dao.deleteByIdCuenta(idCuenta, session);
			
			// If the rubro has no detail yet, the account is only removed and not added anywhere.
			if(lastTO != null && lastTO.getIdDetalle().intValue() > 0){
				
				// Puts the account right after the current last one. For example, a last
				// ordenCuenta of 4 gives 5.
				lastTO.setOrdenCuenta(new Integer(lastTO.getOrdenCuenta().intValue() + 1));
				lastTO.setIdCuenta(idCuenta);
				
				dao.insert(lastTO, session);
			}
			
			
		}catch(Exception e){
			log.error(e.getMessage(),e);
			
			resultado.setMensaje(e.getMessage());
			
		}
		
		return resultado;
	}
	
	
	
	/**
	 * Actualiza el detalle de los reportes financieros Balance General y Estado de Resultados con la configuración por defecto.
	 * 
	 * @param session Objeto de sesion a la base de datos.
	 * 
	 * @return Objeto con los datos de la operacion ejecutada.
	 * 
	 */
	public ResultadoWS gereraDetalleReportesFinancieroDefault(DBSessionTO session){
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		resultado.setResultado(1);
		
		
		ReporteFinancieroTO reporteFiltro = new ReporteFinancieroTO();
		reporteFiltro.setNombre("Balance General");
		
		ReporteFinancieroBLImp reporteFBL = new ReporteFinancieroBLImp();
		
		ArrayList<ReporteFinancieroTO> resultadoRF = reporteFBL.getByEntity(reporteFiltro, session);
		
		// Only the first report found with this exact name is regenerated.
		if(resultadoRF.size() > 0){
		
			gereraDetalleReporteFinancieroDefault(resultadoRF.get(0),session);	
		}
		
		reporteFiltro.setNombre("Estado de Resultados");
		resultadoRF = reporteFBL.getByEntity(reporteFiltro, session);
		if(resultadoRF.size() > 0){
			
			gereraDetalleReporteFinancieroDefault(resultadoRF.get(0),session);	
		}
		
		
		
		return resultado;
	}
	
	

	/**
	 * Actualiza el detalle del reporte financiero especificado con la configuración por defecto.
	 * 
	 * @param reporteFinancieroTO Reporte financiero a actualizar.
	 * @param session Objeto de sesion a la base de datos.
	 * 
	 * @return Objeto con los datos de la operacion ejecutada.
	 * 
	 */
	public ResultadoWS gereraDetalleReporteFinancieroDefault(ReporteFinancieroTO reporteFinancieroTO, DBSessionTO session){
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		resultado.setResultado(1);
		
		List<GrupoRubroVO> gruposVO=gruposRubrosDefaultReportesFinanciero(reporteFinancieroTO.getIdReporteFinanciero(), session);
		guardarDetalleReporteFinancieroDesdeGruposYRubros(reporteFinancieroTO.getIdReporteFinanciero(), gruposVO, session);
		
		// Case-insensitive match, so "Balance General" qualifies. This adds RESULTADO DEL
		// EJERCICIO even when the group list did not mark Capital as edited.
		if(reporteFinancieroTO.getNombre().toUpperCase().contains("BALANCE")){
			agregarCuentaResultadoEjercicio(reporteFinancieroTO.getIdReporteFinanciero(), session);
		}
		
		return resultado;
	}
	
	
	
	
	
	
	
	/**
	 * Genera un mapa con los id de grupos para los reportes financieros Balance y Estado de Resultados
	 * 
	 * @param session Objeto de sesion a la base de datos.
	 * 
	 * @return Devuelve un mapa con los id de grupos por id de reporte, el formato es el siguiente
	 * key: Id de reporte
	 * values: Id de grupos
	 * 
	 */
	public HashMap<Integer, Integer[]> gruposDefaultReportesFinancieros(DBSessionTO session){
		
		HashMap<Integer, Integer[]> gruposDefault = new HashMap<Integer,Integer[]>();
		
		/**Codigo que genera el mapa que se devuelve al llamar este metodo**/
		
		//Se consulta el id del reporte financiero BALANCE
		ReporteFinancieroTO reporteFiltro = new ReporteFinancieroTO();
		reporteFiltro.setNombre("Balance General");
		
		ReporteFinancieroBLImp reporteFBL = new ReporteFinancieroBLImp();
		
		ArrayList<ReporteFinancieroTO> resultadoRF = reporteFBL.getByEntity(reporteFiltro, session);
		if(resultadoRF.size() > 0){
			//Se asigna el id de los grupos balance al id de reporte de balance
			Integer tmpArray[] = {1, 2, 3};
			gruposDefault.put(resultadoRF.get(0).getIdReporteFinanciero(), tmpArray);
		}
		
		
		
		//Se consulta el id del reporte financiero ESTADO DE RESULTADOS
		reporteFiltro.setNombre("Estado de Resultados");
		resultadoRF = reporteFBL.getByEntity(reporteFiltro, session);
		if(resultadoRF.size() > 0){
			
			//Se asigna el id de los grupos para el estado de resultados al id de reporte del estado de resultados
			Integer tmpArray[] = {4, 5, 6, 7, 8};
			gruposDefault.put(resultadoRF.get(0).getIdReporteFinanciero(), tmpArray);
		}
		
		
		return gruposDefault;
	}
	
	
	
	
	/**
	 * Genera los grupos y rubros por defecto para el balance general y estado de resultados, se seleccionaran
	 * dependiendo del id del reporte financiero.
	 * 
	 * @param idReporteFinanciero Id del reporte financiero.
	 * @param session Objeto de sesion a la base de datos.
	 * 
	 * @return Devuelve una lista con los grupos para el reporte financiero especificado.
	 * 
	 */
	public List<GrupoRubroVO> gruposRubrosDefaultReportesFinanciero(Integer idReporteFinanciero,  DBSessionTO session){

		HashMap<Integer, Integer[]> gruposDefault = gruposDefaultReportesFinancieros(session);
		
		ArrayList<GrupoRubroVO> gruposVO = new ArrayList<GrupoRubroVO>();

		GrupoRubroBLImp grupoBL = new GrupoRubroBLImp();
		RubroContableBLImp rubroBL = new RubroContableBLImp();
		

		// For a report id that is neither of the two default reports, get returns null and this
		// loop throws a NullPointerException.
		for(Integer idGrupo:gruposDefault.get(idReporteFinanciero)){

			GrupoRubroTO grupoTO = grupoBL.getById(idGrupo, session);
			GrupoRubroVO grupoVO = new GrupoRubroVO();
			grupoVO.setDescripcion(grupoTO.getDescripcion());
			grupoVO.setDescripcionParaElTotal(grupoTO.getDescripcionParaElTotal());
			grupoVO.setGrupo(grupoTO.getGrupo());
			grupoVO.setIdGrupoRubro(grupoTO.getIdGrupoRubro());
			grupoVO.setTituloGrupo(grupoTO.getTituloGrupo());

			RubroContableTO rubroFind= new RubroContableTO();
			rubroFind.setGrupo(grupoTO.getIdGrupoRubro());
			List<RubroContableTO> rubrosGrupo = rubroBL.getByEntity(rubroFind, session);
			ArrayList<RubroContableVO> rubrosGrupoVO = new ArrayList<RubroContableVO>();

			if(rubrosGrupo.size() > 0){
				 
				for(RubroContableTO rubroTO:rubrosGrupo){
					RubroContableVO rubroVO = new RubroContableVO();

					rubroVO.setIdRubroContable(rubroTO.getIdRubroContable());
					rubroVO.setCveRubro(rubroTO.getCveRubro());
					rubroVO.setDescripcion(rubroTO.getDescripcion());
					rubroVO.setRubroGeneral(rubroTO.getRubroGeneral());
					rubroVO.setGrupo(rubroTO.getGrupo());
					rubroVO.setTituloGrupo(rubroTO.getTituloGrupo());
					rubroVO.setDescripcionParaElTotal(rubroTO.getDescripcionParaElTotal());
					rubroVO.setOperacion(rubroTO.getOperacion());
					// Every default rubro and group is marked as added, so the save method writes
					// all of their accounts.
					rubroVO.setAgregado(true);
					rubroVO.setOperacion(rubroTO.getOperacion());
					rubrosGrupoVO.add(rubroVO);
				}

			}
			grupoVO.setRubros(rubrosGrupoVO);
			grupoVO.setAgregado(true);
			gruposVO.add(grupoVO);

		}
		return gruposVO;
	}
	
	
	
	
	/**
	 * Transportar la cuenta RESULTADO DEL EJERCICIO desde la cuenta especial hasta el detalle del reporte financiero.
	 * 
	 * @param idReporteFinanciero Id del reporte financiero
	 * @param session Objeto de sesion a la base de datos.
	 * 
	 * 
	 */
	public void agregarCuentaResultadoEjercicio(Integer idReporteFinanciero, DBSessionTO session){
		
		/**Se recupera la cuenta especial que se usa para el calculo del resultado del ejercicio**/
		CuentaEspecialBLImp cuentaEspBL= new CuentaEspecialBLImp();
		CuentaEspecialTO find = new CuentaEspecialTO();
		find.setNombre("RESULTADO DEL EJERCICIO");
		CuentaEspecialTO cuentaEspTO = cuentaEspBL.getByNombre(find, session);
		
		// Both checks are needed: a null result, or an id of 0 or less, means the special account
		// is not configured.
		if(cuentaEspTO != null && cuentaEspTO.getIdCuenta() > 0){
			// Deletes earlier rows for this account so the insert below does not duplicate it.
			deleteByIdCuenta(cuentaEspTO.getIdCuenta(), session);
			//Se agrega la cuenta al detalle del reporte financiero en el grupo Capital y rubro Capital Contable
			DetalleReporteFinancieroTO dReporteFTO = new DetalleReporteFinancieroTO();
			dReporteFTO.setIdReporteFinanciero(idReporteFinanciero);
			dReporteFTO.setIdGrupo(CAPITAL_GRUPO);
			dReporteFTO.setIdRubro(CAPITAL_RUBRO);
			//Se asigna el id de la cuenta RESULTADO DEL EJERCICIO
			dReporteFTO.setIdCuenta(cuentaEspTO.getIdCuenta());
			//Se asigna el orden al grupo y al rubro
			dReporteFTO.setOrdenGrupo(CAPITAL_GRUPO);
			dReporteFTO.setOrdenRubro(CAPITAL_RUBRO);
			//Se usa un valor alto para el orden de la cuenta para que esta sea la ultima del rubro.
			dReporteFTO.setOrdenCuenta(99);
			//Se asume que el resultado es positivo
			dReporteFTO.setOperacion(1);
			
			// The insert result is not checked. A failure here is not reported to the caller.
			insert(dReporteFTO, session);
		}
	}
	
	
	
	
	
	
}
