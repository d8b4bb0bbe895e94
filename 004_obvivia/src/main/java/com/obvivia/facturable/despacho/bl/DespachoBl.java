/*
 * Declares the business operations for despachos, built on the generic CRUD contract. It covers
 * lookups by RFC, client id and user id, and insert and update from a DespachoEdicionVO. It also
 * covers listing and deleting contadores, per-session configuration, and switching modules on and
 * off. Finally it converts between empresa, cliente and despacho, and handles the configuration of
 * ejercicios. Most write operations report their outcome through a ResultadoWS instead of
 * throwing.
 */
package com.obvivia.facturable.despacho.bl;

import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.despacho.vo.ConfiguracionEjercicioVO;
import com.obvivia.facturable.despacho.vo.ConfiguracionEmpresaDespachoVO;
import com.obvivia.facturable.despacho.vo.ContadorVO;
import com.obvivia.facturable.despacho.vo.DespachoEdicionVO;
import com.obvivia.facturable.despacho.vo.DespachoVO;
import com.obvivia.facturable.despacho.vo.EmpresaContadorEjercicioVO;
import com.obvivia.facturable.despacho.vo.ResultadoBusquedaEmpresaByRfcVO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Inherits getById, getByEntity, insert, update and delete typed to DespachoTO, so an
 * implementation must provide those alongside the operations declared here.
 */
public interface DespachoBl extends GenericAdminBL<DespachoTO> {

	public  DespachoTO	getDespachoByRFC(String rfc);
	
	public ArrayList<DespachoVO> getDespachosVO(DespachoTO to);
	
	public ArrayList<DespachoEdicionVO> getDespachosAdmin(DespachoTO to);
	
	public DespachoEdicionVO getDespachoFullByIdCliente(Integer idCliente);
	
	public ResultadoWS insertDespacho(DespachoEdicionVO despacho);
	
	/**
	 * The despacho id travels as its own argument next to the edition VO.
	 */
	public ResultadoWS updateDespacho(DespachoEdicionVO despacho, Integer idDespacho);
	
	public ArrayList<ContadorVO> getContadoresByDespachoByIdCliente(Integer idDespacho, Integer idCliente);
	
	public ArrayList<ContadorVO> getContadoresByDespacho(Integer idDespacho, Integer idCliente);
	
	public Integer getIdDespachoByIdUsuario(Integer idUsuario);
	
	public ResultadoWS deleteContador( Integer idContador);

	public ResultadoWS enviarAvisoEmpresaDespacho(String rutaPdf, Integer idDespacho);
	
	/**
	 * Configuration is keyed by the caller's DBSessionTO rather than by an explicit id, here and
	 * in the matching update below.
	 */
	public ConfiguracionEmpresaDespachoVO getConfiguracionEmpresaDespacho(DBSessionTO session);
	
	public ResultadoWS updateConfiguracionEmpresaDespacho(ConfiguracionEmpresaDespachoVO vo,DBSessionTO sesion);
	
	public ArrayList<EmpresaContadorEjercicioVO> getEmpresasConEjerciciosPermitidosPorDespachoByIdCliente(Integer idCliente);

	public DespachoTO getDespachoByIdCliente(Integer idCliente);

	public ResultadoBusquedaEmpresaByRfcVO getEmpresaByRfcParaRelacionarADespacho(String rfc, Integer idCliente, Integer idDespacho);

	public ResultadoWS convertirEmpresaDespachoAClienteFacturable( Integer idEmpresa, Integer idCliente);
	
	public ResultadoWS convertirEmpresaDespachoAEmpresaExtraCliente(Integer idEmpresa);
	
	public ResultadoWS validaEmailUnicoDespacho(String email);
	
	/**
	 * Both module operations take a despacho id, a module id and an activo flag, and return the
	 * outcome as a ResultadoWS.
	 */
	public ResultadoWS actualizaModuloExterno(Integer idDespacho, Integer idModulo, boolean activo);
	
	public ResultadoWS actualizaModuloRepositorio(Integer idDespacho, Integer idModulo, boolean activo);
	
	public ResultadoWS convertirClienteADespacho(Integer idCliente, Integer idDespacho);
	
	public ArrayList<ConfiguracionEjercicioVO> getConfiguracionesEjerciciosEmpresaDespachoSinRentas(Integer idDespacho);

	/**
	 * Saves a whole list of ejercicio configurations in one call, together with an Integer indice.
	 */
	public ResultadoWS guardarConfiguracionesEjerciciosEmpresaDespachoSinRentas(Integer indice, ArrayList<ConfiguracionEjercicioVO> configuraciones);
}
