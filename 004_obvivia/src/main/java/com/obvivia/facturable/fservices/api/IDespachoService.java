package com.obvivia.facturable.fservices.api;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.UsuarioExternoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaEdicionVO;
import com.obvivia.facturable.despacho.to.ContadorEmpresaTO;
import com.obvivia.facturable.despacho.to.EmpresaDespachoTO;
import com.obvivia.facturable.despacho.vo.ConfiguracionEjercicioVO;
import com.obvivia.facturable.despacho.vo.ConfiguracionEmpresaDespachoVO;
import com.obvivia.facturable.despacho.vo.ContadorVO;
import com.obvivia.facturable.despacho.vo.DespachoEdicionVO;
import com.obvivia.facturable.despacho.vo.EmpresaContadorEjercicioVO;
import com.obvivia.facturable.despacho.vo.ResultadoBusquedaEmpresaByRfcVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

/**
 * Service contract for accounting firms (despachos): their accountants, their linked companies and
 * each company's exercise configuration. Results are returned as ResultadoWS values instead of
 * exceptions, so callers must check them. Most ids are Integer, so null can reach implementations,
 * while insertContadorDespacho takes a primitive int idDespacho. Exercise configurations are
 * exchanged as ArrayList rather than List.
 */
public interface IDespachoService {

	/*
	 * se obtiene el registro para relacionar al contador con la empresa
	 */
	public ResultadoBusquedaEmpresaByRfcVO getEmpresaByRfcParaRelacionarADespacho(String rfc,Integer idCliente, Integer idEjercicio);
	
	/**
	 * se obtiene el registro de despacho de acuerdo al cliente
	 * @param idCliente
	 * @return
	 */
	public DespachoEdicionVO getDespachoByIdCliente(Integer idCliente);
	
	/**
	 * Actualiza la informacion de un despacho contable
	 * @param despacho despacho contable a actualizar
	 * @param idUsuario Id del contador que captura la informacion
	 * @return Resultado del servicio
	 */
	public ResultadoWS updateDespacho(DespachoEdicionVO despacho, Integer idUsuario);
	
	/**
	 * Se envia correo aviso a la empresa para que se vinculen con el despacho
	 * @param rfcTipoDespacho El rfc del despacho
	 * @param idEmpresa La empresa a la que se le envia el correo
	 * @return
	 */
	public ResultadoWS enviarAvisoEmpresaDespacho(String rfcTipoDespacho, Integer idEmpresa);
	
	/**
	 * se obtienen los contadores de un despacho por id cliente
	 * @param idCliente
	 * @return
	 */
	public List<ContadorVO> getContadoresDespachoByIdCliente(Integer idCliente);
	
	/**
	 * se guardan los permisos de un contador a un despacho contable
	 * @param contador
	 * @return
	 */
	public ResultadoWS updateContadoresVO(List<ContadorVO> contador);
	
	/**
	 * se elimina un contador de un despacho
	 * @param idUsuario
	 * @return
	 */
	public ResultadoWS eliminarContador(Integer idUsuario);
	
	/**
	 * se lista las empresas de un despacho de acuerdo a su cliente
	 * @param idCliente
	 * @return
	 */
	public List<EmpresaContadorEjercicioVO> getEmpresasConEjerciciosByIdCliente(Integer idCliente);
	
	/**
	 * Almacena la informarcion de una empresa directamente sin proceso de autentificacion en SAT ni aTag
	 * @param empresa Empresa a agregar a la aplicacion
	 * @return Resultado del servicio
	 */
	public ResultadoWS insertEmpresaConSucursal(EmpresaEdicionVO empresa);
	
	/**
	 * Muestra o esconde el modulo externo de una empresa 
	 * @param rfc RFC principal de la empresa
	 * @param idUsuarioSolicita Id del contador que realiza la operacion
	 * @param activar Indica si se activa la vista o no
	 * @return Resultado del servicio
	 */
	public ResultadoWS activarModuloExterno(String rfc, Integer idUsuarioSolicita, Boolean activar);
	
	/**
	 * Muestra o esconde el modulo repositorio de una empresa
	 * @param rfc RFC principal da la empresa
	 * @param idUsuarioSolicita Id del contador que realiza la operacion
	 * @param activar Indica si se activa la vista o no.
	 * @return Resultado del servicio
	 */
	public ResultadoWS activarModuloRepositorio(String rfc, Integer idUsuarioSolicita, Boolean activar);
	
	/**
	 * Valida la existencia del usuario externo para poder cargar su informacion en la aplicacion principal
	 * @param usuarioExterno
	 * @return
	 */
	public ResultadoWS validaUsuarioExterno(UsuarioExternoTO usuarioExterno);
/**
 * Retorna la configuracion de los ejercicios de una empresa dispoinble para 
 * editar en la vista de configuracion de despacho
 * @param idEmpresa id de la empresa para la cual se requiere la informacion
 * @return Listado de configuraciones de ejercicio para la empresa seleccionada
 */
	public ArrayList<ConfiguracionEjercicioVO> getConfiguracionesEjerciciosEmpresa(Integer idEmpresa);

	/**
	 * Guarda las configuraiones de los ejercicios de una empresa en base de datos
	 * @param idEmpresa Empresa para la cual se guarda la informacion
	 * @param configuraciones Listado de las conficuraciones con su nueva informacion
	 */
	public ResultadoWS guardarConfiguracionEjerciciosDeEmpresa(Integer idEmpresa, ArrayList<ConfiguracionEjercicioVO> configuraciones);

	/**
	 * Obtiene la configuracion de un despacho dado de alta en base de datos
	 * @return ConfiguracionEmpresaDespachoVO configuracion del despacho
	 */
	public ConfiguracionEmpresaDespachoVO getConfiguracionDespacho();
	
	/**
	 * Guarda la informacion de configuracion de un despacho
	 * @param configuracion
	 * @return
	 */
	public ResultadoWS updateConfiguracionDespacho(ConfiguracionEmpresaDespachoVO configuracion);

		/**
		 * Inserta informacion del contador de un despacho
		 * @param idDespacho idCliente del cual se desea definir el contador
		 * @param usuarioAdmin define datos del contador
		 * @return Resultado de la invocacion
		 */
		ResultadoWS insertContadorDespacho(int idDespacho, UsuarioAdminTO usuarioAdmin);

		/**
		 * Servicio que se encarga de eliminar una empresa despacho (Cliente) que tenga sucursales diferentes a la matriz
		 * @param empresa
		 * @return
		 */
		ResultadoWS eliminarEmpresaDespacho(EmpresaDespachoTO empresa);

		/**
		 * Servicio que se encarga de eliminar una empresa de un contador
		 * @param contadorEmpresa
		 * @return
		 */
		ResultadoWS eliminarEmpresaContador(ContadorEmpresaTO contadorEmpresa);
}
