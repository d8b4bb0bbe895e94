/*
 * Business logic for despachos. It registers a despacho as a cliente plus a despacho row, edits it
 * together with its empresas and contadores, and manages the empresa–despacho relation from both
 * sides: the despacho sends an aviso, the empresa accepts or rejects it, and an admin converts
 * between cliente, despacho and empresa kinds. Reads and writes go through the DespachoDAOImp
 * field, while each method creates the other BL objects it needs on the spot, so calls share no
 * state beyond the dao and the GeneralUtils instance. Results travel as ResultadoWS, checked
 * either as above zero or as exactly 1. Many methods overwrite one ResultadoWS step after step, so
 * the caller receives the outcome of the last step performed.
 */
package com.obvivia.facturable.despacho.blImp;

import com.obvivia.facturable.admin.bl.ClienteBL;
import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.bl.VentaBL;
import com.obvivia.facturable.admin.blImp.ClienteBLImp;
import com.obvivia.facturable.admin.blImp.DBCreacionBLImp;
import com.obvivia.facturable.admin.blImp.ProductoAdminBLImp;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.blImp.VentaBLImp;
import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.despacho.bl.DespachoBl;
import com.obvivia.facturable.despacho.daoImp.DespachoDAOImp;
import com.obvivia.facturable.despacho.emails.EmailsDespachoBlImp;
import com.obvivia.facturable.despacho.enums.CodigoProductoDespacho;
import com.obvivia.facturable.despacho.exceptions.DespachoException;
import com.obvivia.facturable.despacho.helpers.ContadorHelper;
import com.obvivia.facturable.despacho.to.ContadorEmpresaTO;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.despacho.to.EmpresaDespachoTO;
import com.obvivia.facturable.despacho.vo.ConfiguracionEjercicioVO;
import com.obvivia.facturable.despacho.vo.ConfiguracionEmpresaDespachoVO;
import com.obvivia.facturable.despacho.vo.ContadorVO;
import com.obvivia.facturable.despacho.vo.DespachoEdicionVO;
import com.obvivia.facturable.despacho.vo.DespachoVO;
import com.obvivia.facturable.despacho.vo.EmpresaContadorEjercicioVO;
import com.obvivia.facturable.despacho.vo.EmpresaDespachoVO;
import com.obvivia.facturable.despacho.vo.ResultadoBusquedaEmpresaByRfcVO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.bl.ParametrosConexionBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.empresa.enums.EstatusEmpresaDespacho;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.inboxes.blImp.FacturableInboxBLImp;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.resouceBundle.AdministratorBundle;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.DespachoBundle;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaBLImp;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.notifications.SNSTopics;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.commons.validator.routines.EmailValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DespachoBLImp implements DespachoBl{

	private static final Logger log = LoggerFactory.getLogger(DespachoBLImp.class);

	/**
	 * DAO used by all methods of this instance except validaEmailUnicoDespacho; it is built in the
	 * constructor and never replaced.
	 */
	private final DespachoDAOImp dao;
	/**
	 * Used only for its listIsEmpty checks, which guard the loops and assignments over VO lists in
	 * this class.
	 */
	private final GeneralUtils generalUtils = new GeneralUtils();
	
	public DespachoBLImp() {
		this.dao = new DespachoDAOImp();
	}
	
	@Override
	public DespachoTO getDespachoByRFC(String rfc) {
		return dao.getDespachoByRFC(rfc);
	}

	@Override
	public DespachoTO getById(Integer id) {
		return dao.getById(id);
	}

	@Override
	public ArrayList<DespachoTO> getByEntity(DespachoTO entity) {
		return dao.getByEntity(entity);
	}
	
	/**
	 * Uses the same filter as getByEntity and wraps each TO in a DespachoVO, keeping the DAO's
	 * order.
	 */
	@Override
	public ArrayList<DespachoVO> getDespachosVO(DespachoTO entity) {
		ArrayList<DespachoVO> despachos = new ArrayList<>();
		ArrayList<DespachoTO> tos = getByEntity(entity);
		
		for (DespachoTO to : tos) {
			despachos.add(new DespachoVO(to));
		}
		
		return despachos;
	}
	
	/**
	 * Admin listing: each despacho matching the filter gets its cliente's sales history by product
	 * and only the empresas whose relation is RELACION_ACEPTADA. It makes two lookups per
	 * despacho, so the number of queries grows with the number of despachos returned.
	 */
	@Override
	public ArrayList<DespachoEdicionVO> getDespachosAdmin(DespachoTO entity) {
		
		VentaBL ventaBl = new VentaBLImp();
		EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
		ArrayList<DespachoEdicionVO> despachosFull = new ArrayList<>();
		ArrayList<DespachoTO> despachos = getByEntity(entity);
		ArrayList<Integer> statusList = new ArrayList<>();
		statusList.add(EstatusEmpresaDespacho.RELACION_ACEPTADA.getEstatus());
		
		for (DespachoTO despacho : despachos) {
			DespachoEdicionVO vo = new DespachoEdicionVO(despacho);
			vo.setHistorialVentasProductos(ventaBl.getVentasProductoByCliente(despacho.getIdCliente()));
			vo.setEmpresas(empresaDespachoBl.getEmpresasByDespacho(despacho.getIdDespacho(), statusList));
			despachosFull.add(vo);
		}
		
		return despachosFull;
	}

	/**
	 * Returns null when the cliente has no despacho. Otherwise it builds the edit view with
	 * empresas in any of the four relation statuses, the contadores and the sales history, unlike
	 * getDespachosAdmin, which lists accepted relations only.
	 */
	@Override
	public DespachoEdicionVO getDespachoFullByIdCliente(Integer idCliente) {
		EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
		UsuarioBL usuarioBl = new UsuarioBLImp();
		VentaBL ventaBl = new VentaBLImp();
		
		DespachoTO despacho = getDespachoByIdCliente(idCliente);
		DespachoEdicionVO vo = null;
		
		if(despacho != null) {
			vo = new DespachoEdicionVO(despacho);
			ArrayList<Integer> statusList = new ArrayList<>();
			statusList.add(EstatusEmpresaDespacho.AVISO_SIN_ENVIAR.getEstatus());
			statusList.add(EstatusEmpresaDespacho.AVISO_ENVIADO.getEstatus());
			statusList.add(EstatusEmpresaDespacho.RELACION_ACEPTADA.getEstatus());
			statusList.add(EstatusEmpresaDespacho.RELACION_RECHAZADA.getEstatus());
			vo.setEmpresas(empresaDespachoBl.getEmpresasByDespacho(despacho.getIdDespacho(), statusList));
			vo.setContadores(usuarioBl.getContadoresByDespacho(despacho.getIdDespacho()));
			vo.setHistorialVentasProductos(ventaBl.getVentasProductoByCliente(despacho.getIdCliente()));
		}
		
		return vo;
	}
	
	/**
	 * Registration path: reject a duplicate RFC, validate the email, insert the cliente with its
	 * venta and only then the despacho row, which needs the generated idCliente. A notification
	 * goes to the sales topic only after the despacho insert reports success.
	 */
	@Override
	public ResultadoWS insertDespacho(DespachoEdicionVO despacho){
		
		ResultadoWS resultado = new ResultadoWS();
		
		// The RFC check ignores spaces (see existeDespachoByRfc), so "AB 12" counts as a duplicate
		// of an existing "AB12".
		if(!existeDespachoByRfc(despacho.getRfc())) {
		
			// When the email check fails, its ResultadoWS is returned as is and nothing is
			// written.
			resultado = validaEmailUnicoDespacho(despacho.getEmail());
			if( resultado.getResultado()>0 ){
				
				ClienteAdminTO cliente = new ClienteAdminTO();
				cliente.setrazonSocial(despacho.getRazonSocial());
				cliente.setrfc(despacho.getRfc());
				cliente.setcalle(despacho.getCalle());
				cliente.setnumExterior(despacho.getNumExterior());
				cliente.setnumInterior(despacho.getNumInterior());
				cliente.setcodigoPostal(despacho.getCodigoPostal());
				cliente.setcolonia(despacho.getColonia());
				cliente.setlocalidad(despacho.getLocalidad());
				cliente.setreferencia(despacho.getReferencia());
				cliente.settelefono1(despacho.getTelefono1());
				cliente.settelefono2(despacho.getTelefono2());
				cliente.setemail(despacho.getEmail());
				cliente.setidMunicipio(despacho.getIdMunicipio());
				cliente.setidEstado(despacho.getIdEstado());
				cliente.setidPais(despacho.getIdPais());
				cliente.setidDistribuidor(despacho.getIdDistribuidor());
				
				ClienteBL clienteBl = new ClienteBLImp();
				// The venta travels with the cliente insert; null is passed where
				// convertirEmpresaDespachoAClienteFacturable passes the idEmpresa being converted.
				resultado = clienteBl.insertCliente(cliente, despacho.getVenta(), TipoEntidad.DESPACHO, null);
				
				if( resultado.getResultado()<=0 ) {
					return resultado;
				}
				// getValor carries the new cliente id, which is written into the VO so that
				// insert(despacho) links the despacho row to that cliente.
				Integer idCliente = resultado.getValor();
				despacho.setIdCliente(idCliente);
				
				resultado = insert(despacho);
				
				if(resultado.getResultado()>0) {
					//mandar notificacion al topic ventas
					Notifier notifier = new Notifier();
					// The topic VENTA receives the new razonSocial; the result of sending is not
					// checked and does not change resultado.
					notifier.sendNotification(SNSTopics.VENTA, "Ventas Facturable", "Se dio de alta un nuevo despacho: " + despacho.getRazonSocial());
				}
			}
		} else {
			// Only the message is set here; resultado keeps whatever code a freshly constructed
			// ResultadoWS has.
			resultado.setMensaje(Bundle.get(DespachoBundle.ERROR_INSERT_RFC_EXISTENTE) + " " + despacho.getRfc());
		}
		
		return resultado;
	}
	
	@Override
	public ResultadoWS insert(DespachoTO entity) {
		return dao.insert(entity);
	}
	
	/**
	 * Edits a despacho whose cliente database already exists. It updates the row, records an
	 * optional new venta, then syncs empresas and contadores. Exceptions from the empresa or
	 * contador steps are logged, not returned, so the ResultadoWS reflects the last call that
	 * completed.
	 */
	@Override
	public ResultadoWS updateDespacho(DespachoEdicionVO despacho, Integer idUsuarioAceptacion) {
		ResultadoWS resultado = new ResultadoWS();
		DBCreacionBLImp dbCreacionBl = new DBCreacionBLImp();
		
		// Stops with resultado 0 before any write when DBCreacionBLImp reports the cliente's
		// database as not created.
		if(!dbCreacionBl.clienteCreado(despacho.getIdCliente())) {
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(AdministratorBundle.ERROR_VENTA_DB_NO_CREADA));
			return resultado;
		}
		
		resultado = update(despacho);
		
		if(resultado.getResultado()>0) {
			
			// A venta is inserted only when it has at least one producto; its idCliente is set
			// from the despacho so it is recorded against this cliente.
			if(despacho.getVenta() != null && !generalUtils.listIsEmpty(despacho.getVenta().getProductos())) {
				VentaBL ventaBl = new VentaBLImp();
				despacho.getVenta().setIdCliente(despacho.getIdCliente());
				ventaBl.insertVenta(despacho.getVenta(), despacho.getIdDespacho(), TipoEntidad.DESPACHO);
			}
			
			// Re-read after the update and the venta, so the limits used below come from the
			// stored row rather than from the values sent in the VO.
			DespachoTO despachoActualizado = getDespachoByIdCliente(despacho.getIdCliente());
			despacho.setNumeroEmpresas(despachoActualizado.getNumeroEmpresas());
			despacho.setNumeroContadores(despachoActualizado.getNumeroContadores());
			
			if(!generalUtils.listIsEmpty(despacho.getEmpresas())) {
				
				EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
				
				try {
					// updateEmpresaDespacho receives the empresa limit; a DespachoException from
					// it skips the relation refresh on the next line and is only logged.
					resultado = empresaDespachoBl.updateEmpresaDespacho(despacho.getIdDespacho(), despacho.getRfc(), despacho.getEmpresas(), despacho.getNumeroEmpresas());
					actualizarRelacionEmpresaDelDespachoYEmpresasNoFacturable(despacho.getIdDespacho(),despacho.getRfc(),
							despacho.getEmpresas(),idUsuarioAceptacion);
				} catch(DespachoException e) {
					log.error(e.getMessage(),e);
				}
				
			}
			
			if(!generalUtils.listIsEmpty(despacho.getContadores())) {
				
				UsuarioBL usuarioBl = new UsuarioBLImp();
				// Counts contadores that will be active: existing active ones plus new inserts, in
				// list order. Example with limit 3 and the list [active id 5, active id 6, new,
				// new]: the count goes 1, 2, the first new one is inserted (3), and the second
				// finds 3 == 3 and throws for contador #4. Inserts made before the throw stay.
				int contContadores = 0;
				
				try {
					
					for(UsuarioAdminTO usuario : despacho.getContadores()) {
						
						// Branches on id and activo. A stored user marked inactive is deleted. A
						// user with no id, or with a non-positive id and activo set, is inserted.
						// A stored active user is only counted. A non-positive id with activo
						// false matches no branch and is ignored.
						if(usuario.getIdUsuario()!=null && usuario.getIdUsuario()>0 && !usuario.isActivo()) {//deshabilitar
							resultado = usuarioBl.deleteUsuario(usuario.getIdUsuario(), null);
							
						} else if(usuario.getIdUsuario()==null || ( usuario.getIdUsuario()<=0 && usuario.isActivo())) { //insertar contador
							
							if(contContadores == despacho.getNumeroContadores()) {
								throw new DespachoException("No se puede insertar el contador #" + (++contContadores) +": "
										+ usuario.getUsuario() + " porque se ha superado el número máximo de contadores permitidos ("
										+ despacho.getNumeroContadores() + ") para el despacho " + despacho.getIdDespacho());
							}
							
							usuario.setTipoPadre(2);
							resultado = usuarioBl.insertUsuarioByIdTipoUsuario(despacho.getIdDespacho(), TipoUsuarioAdmin.CONTADOR, usuario);
							
							contContadores++;
						} else if(usuario.getIdUsuario()>0 && usuario.isActivo()) {
							contContadores++;
						}
						
					}
				} catch(DespachoException e) {
					// The exception ends the loop, so users after the one that hit the limit are
					// neither inserted, deleted nor counted.
					log.error(e.getMessage(),e);
				}
			}
			
		}
		
		return resultado;
	}
	
	/**
	 * After an edit, refreshes the single active relation of two kinds of empresa that were sent
	 * without an idEmpresaDespacho and marked activo: one whose RFC equals the despacho's own, and
	 * one not activated as facturable. Each such relation gets the accepting user and the full
	 * ejercicio list read from that empresa's own database session.
	 */
	private void actualizarRelacionEmpresaDelDespachoYEmpresasNoFacturable(Integer idDespacho, String rfcDespacho,
			List<EmpresaDespachoVO> relaciones, Integer idUsuarioAceptacion) {
		EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
		Boolean esEmpresaDelDespacho = false;
		Boolean esEmpresaNoFacturable = false;
		for (EmpresaDespachoVO relacion : relaciones) {
			// Both flags require no idEmpresaDespacho (null or not positive) and activo true; they
			// differ only in the RFC match versus the activadaFacturable flag.
			esEmpresaDelDespacho = rfcDespacho.equals(relacion.getRfcEmpresa())
					&& (relacion.getIdEmpresaDespacho() == null || relacion.getIdEmpresaDespacho() <= 0)
					&& relacion.getActivo();

			esEmpresaNoFacturable = !relacion.getActivadaFacturable()
					&& (relacion.getIdEmpresaDespacho() == null || relacion.getIdEmpresaDespacho() <= 0)
					&& relacion.getActivo();
			if (esEmpresaDelDespacho || esEmpresaNoFacturable) {
				// Nothing is changed when the empresa has no single active relation.
				EmpresaDespachoTO to = empresaDespachoBl.getRelacionUnicaActiva(relacion.getIdEmpresa());
				if (to != null) {
					to.setIdUsuarioAceptacion(idUsuarioAceptacion);
					ParametrosConexionBL parametrosConexionBl = new ParametrosConexionBLImp();
					DBSessionTO session = parametrosConexionBl.getSessionByEmpresa(relacion.getIdEmpresa());
					EjercicioBLImp ejercicioBl = new EjercicioBLImp();
					List<EjercicioTO> ejerciciosTos = ejercicioBl.getByEntity(new EjercicioTO(), session);
					// Every ejercicio in the empresa database is granted, not a selection;
					// ContadorHelper turns the list into the stored string form.
					to.setEjercicios(ContadorHelper.getEjerciciosStringFromTos(ejerciciosTos));
					empresaDespachoBl.update(to);
				}
			}

		}
	}

	/**
	 * Returns an empty list when the cliente has no despacho.
	 */
	@Override
	public ArrayList<ContadorVO> getContadoresByDespachoByIdCliente(Integer idCliente, Integer idUsuario) {
		DespachoTO despacho = getDespachoByIdCliente(idCliente);
		
		if(despacho != null){
			return getContadoresByDespacho(despacho.getIdDespacho(),idUsuario);
		}
		
		return new ArrayList<ContadorVO>();
	}
	
	/**
	 * Without a positive idUsuario, returns every contador of the despacho as the DAO gives them,
	 * with no empresa detail. With one, returns a one-element list for that user. That user gets
	 * their empresas and, per empresa, every ejercicio the despacho may use, each flagged as
	 * selected when the contador already holds it.
	 */
	@Override
	public ArrayList<ContadorVO> getContadoresByDespacho(Integer idDespacho, Integer idUsuario) {
		ArrayList<ContadorVO> contadores = new ArrayList<>();

		contadores = dao.getContadoresByDespacho(idDespacho);

		ContadorEmpresaBLImp contadorEmpresaBl = new ContadorEmpresaBLImp();
		EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
		// Permitted ejercicios keyed by idEmpresa, loaded once for the despacho and reused for
		// each empresa in the loop below.
		TreeMap<Integer, ArrayList<Integer>> ejerciciosEmpresas = empresaDespachoBl
				.getEjerciciosPermitidosPorEmpresasDeDespacho(idDespacho);

		if (idUsuario != null && idUsuario > 0) {
			// Takes the first contador whose idUsuario equals the requested one; no other contador
			// is returned in this branch.
			ContadorVO contador = contadores.stream().filter(x -> x.getIdUsuario().equals(idUsuario)).findFirst()
					.orElse(null);
			if (contador != null) {
				contador.setIdDespacho(idDespacho);
				contador.setEmpresas(contadorEmpresaBl.getEmpresasByContador(contador.getIdUsuario()));

				if (!generalUtils.listIsEmpty(contador.getEmpresas())) {
					for (EmpresaContadorEjercicioVO empresa : contador.getEmpresas()) {
						ArrayList<ConfiguracionEjercicioVO> configuracionesEjercicios = new ArrayList<>();
						ArrayList<Integer> ejerciciosConfiguradosContador = contadorEmpresaBl
								.getEjerciciosByEmpresaAndContador(empresa.getIdEmpresa(), contador.getIdUsuario());
						ArrayList<Integer> ejerciciosPermitidosEmpresa = ejerciciosEmpresas.get(empresa.getIdEmpresa());
						
						// Only ejercicios permitted to the despacho are offered, so one that the
						// contador holds but the despacho no longer permits drops out of the view.
						// Example: permitted [7, 8], contador has [8, 9], giving entry 7
						// unselected and entry 8 selected.
						if(!generalUtils.listIsEmpty(ejerciciosPermitidosEmpresa)) {
							for (Integer ej : ejerciciosPermitidosEmpresa) {
								ConfiguracionEjercicioVO conf = new ConfiguracionEjercicioVO();
								conf.setEjercicio(ej);
								conf.setSelected(ejerciciosConfiguradosContador.contains(ej));
								configuracionesEjercicios.add(conf);
							}
						}
						empresa.setEjercicios(configuracionesEjercicios);
					}
				}
			}

			return new ArrayList<>(Collections.singletonList(contador));
		}
		
		return contadores;
	}

	@Override
	public ResultadoWS update(DespachoTO entity) {
		return dao.update(entity);
	}

	@Override
	public ResultadoWS delete(DespachoTO entity) {
		return dao.delete(entity);
	}
	
	@Override
	public Integer getIdDespachoByIdUsuario(Integer idUsuario) {
		return dao.getIdDespachoByIdUsuario(idUsuario);
	}
	
	/**
	 * Deletes the user first. The contador's empresa assignments are cleared only when the delete
	 * returns exactly 1, and the result of that second step becomes the return value.
	 */
	@Override
	public ResultadoWS deleteContador(Integer idUsuario) {
		ResultadoWS resultado = new ResultadoWS();
		
		UsuarioBLImp usuarioBl = new UsuarioBLImp();
		
		resultado = usuarioBl.deleteUsuario(idUsuario, null);
		
		if(resultado.getResultado()==1) {
			ContadorEmpresaBLImp contadorEmpresabL = new ContadorEmpresaBLImp();
			resultado = contadorEmpresabL.quitarTodasEmpresasContador(idUsuario);
		}
		
		return resultado;
	}
	
	/**
	 * Sends the relation notice for one empresa–despacho row. The steps run in order: email,
	 * status set to AVISO_ENVIADO, then an inbox message in the empresa's database. A failure at
	 * the email or status step returns at once and leaves the later steps undone.
	 */
	@Override
	public ResultadoWS enviarAvisoEmpresaDespacho(String emailDestino, Integer idEmpresaDespacho) {
		ResultadoWS resultado = new ResultadoWS();
		
		// Starts as success with the send-mail message; the else branch below keeps code 1 and
		// only swaps in a message about the other relation.
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_ENVIAR_CORREO));
		
		EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
		EmpresaDespachoTO relacionActual = empresaDespachoBl.getById(idEmpresaDespacho);
		EmpresaDespachoTO relacionUnicaActivaDeLaEmpresa = empresaDespachoBl.getRelacionUnicaActiva(relacionActual.getIdEmpresa());
		EmpresaBL empresaBl = new EmpresaBLImp();
		EmpresaTO empresa = empresaBl.getEmpresaById(relacionActual.getIdEmpresa());
		
		// The notice goes out only when the empresa has no single active relation with any
		// despacho.
		if( relacionUnicaActivaDeLaEmpresa == null ) {
		
			DespachoTO despacho = getById(relacionActual.getIdDespacho());
			
			if(empresa==null) {
				
				resultado.setResultado(0);
				resultado.setMensaje("No se pudo enviar el mensaje porque no se encontró la empresa: "+relacionActual.getIdEmpresa());
				
				return resultado;
			}
			
			if(despacho==null) {
				
				resultado.setResultado(0);
				resultado.setMensaje("No se pudo enviar el mensaje porque no se encontró el despacho: "+relacionActual.getIdDespacho());
				
				return resultado;
			}
			
			EmailsDespachoBlImp emails = new EmailsDespachoBlImp();
			
			resultado = emails.emailDespachoAsignadoAEmpresa(emailDestino, empresa.getRazonSocial(), despacho.getRazonSocial(), despacho.getRfc());
			
			// The email result is compared with exactly 0, so any other code lets the status
			// update run.
			if(resultado.getResultado()==0) {
				return resultado;
			}
			
			// The status moves to AVISO_ENVIADO only after the email step, so a failed email
			// leaves the relation's status unchanged.
			ResultadoWS resultadoActualizarStatus = empresaDespachoBl.actualizarEstatus(relacionActual.getIdEmpresaDespacho(), 
					EstatusEmpresaDespacho.AVISO_ENVIADO);
			
			if(resultadoActualizarStatus.getResultado()==0) {
				return resultadoActualizarStatus;
			}
			
			ParametrosConexionBL parametrosConexionBl = new ParametrosConexionBLImp();
			DBSessionTO session = parametrosConexionBl.getSessionByEmpresa(relacionActual.getIdEmpresa());
			FacturableInboxBLImp facturableInboxBl = new FacturableInboxBLImp();
			
			// The inbox row is written with the session built for relacionActual's empresa, not
			// with any session of the despacho.
			FacturableInboxTO inbox = new FacturableInboxTO();
			inbox.setAsunto(Bundle.get(ConstantesBundle.NOTIFICACION_EMPRESA_DESPACHO_ASIGNADO_SUBJECT));
			StringBuilder mensaje = new StringBuilder();
			mensaje.append("Estimado ").append(empresa.getRazonSocial()).append(".\n ");
			mensaje.append("El despacho ").append(despacho.getRazonSocial()).append( " [" ).append(despacho.getRfc()).append("] ");
			mensaje.append(Bundle.get(ConstantesBundle.INBOX_DESPACHO_ASIGNADO_BODY));
			inbox.setMensaje(mensaje.toString());
			inbox.setFecha(LocalDateTime.now());
			inbox.setLeido(false);
			inbox.setActivo(true);
			
			// The insert's result is not checked; resultado still holds the outcome of the email
			// step.
			facturableInboxBl.insert(inbox, session);
		
		} else {
			resultado.setMensaje("La empresa con rfc " + empresa.getRfc() +" tiene una relación activa con otro despacho");
		}
		
		return resultado;
		
	}

	
	/**
	 * Obtiene la configuración de la empresa sobre el despacho
	 */
	@Override
	public ConfiguracionEmpresaDespachoVO getConfiguracionEmpresaDespacho(DBSessionTO session){
		
		// With an accepted relation, that relation is both the accepted one and the only entry in
		// relacionesEnviadas, and ejercicios are flagged from its stored string. Without one,
		// pending requests are listed (the field is left unset when there are none) and every
		// ejercicio is shown unselected.
		ConfiguracionEmpresaDespachoVO configuracionDespacho = new ConfiguracionEmpresaDespachoVO();
		EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
		
		EmpresaDespachoVO relacionUnicaEstablecida = empresaDespachoBl.getRelacionUnicaActivaVO(session.getIdEmpresa());//buscar por estatus aceptado
		
		if(relacionUnicaEstablecida != null) {
			
			configuracionDespacho.setRelacionAceptada(relacionUnicaEstablecida);
			ArrayList<EmpresaDespachoVO> relaciones = new ArrayList<>();
			relaciones.add(relacionUnicaEstablecida);
			configuracionDespacho.setRelacionesEnviadas(relaciones);
			configuracionDespacho.setEjercicios(getEjerciciosEmpresa(ContadorHelper.getEjercicios(relacionUnicaEstablecida.getEjercicios()),session));
			
		} else {
			
			// No accepted relation: list the pending requests from despachos, if any.
			ArrayList<EmpresaDespachoVO> relacionesEnviadas = empresaDespachoBl.getRelacionesEnviadasVO(session.getIdEmpresa());
			
			if(!generalUtils.listIsEmpty(relacionesEnviadas)) {
				configuracionDespacho.setRelacionesEnviadas(relacionesEnviadas);
			}
			
			configuracionDespacho.setEjercicios(getEjerciciosEmpresa(null,session));
		}
		
		return configuracionDespacho;
	}
	
	/**
	 * Applies the empresa's answer to despacho requests. When aceptaDespacho is true, a relation
	 * in AVISO_ENVIADO is accepted with the chosen ejercicios and the other listed requests are
	 * rejected. A relation already in RELACION_ACEPTADA only has its ejercicios and module access
	 * updated, and the contadores' permissions are trimmed to match. When false, every listed
	 * request is rejected.
	 */
	@Override
	public ResultadoWS updateConfiguracionEmpresaDespacho(ConfiguracionEmpresaDespachoVO configuracion, DBSessionTO session){
		
		ResultadoWS resultado = new ResultadoWS();
		// Returned unchanged when configuracion is null.
		resultado.setResultado(1);
		resultado.setMensaje("No había configuración para actualizar");
		
		if(configuracion!=null) {
			
			EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
			EmailsDespachoBlImp emails = new EmailsDespachoBlImp();
			
			if(configuracion.getAceptaDespacho()) {
				
				EmpresaDespachoVO despachoAceptado = configuracion.getRelacionAceptada();
				
				if(despachoAceptado.getIdEmpresaDespacho()==null) {
					despachoAceptado = null;
				}
				
				EmpresaDespachoTO relacionAceptada = null;
				if(despachoAceptado != null) {
					// The whole call fails with resultado 0, before any write, when the relation's
					// id belongs to an empresa other than the session's.
					relacionAceptada = getRelacionDeEmpresa(despachoAceptado.getIdEmpresaDespacho(), session, empresaDespachoBl);
					if(relacionAceptada == null) {
						resultado.setResultado(0);
						resultado.setMensaje("La relación con el despacho no corresponde a la empresa");
						return resultado;
					}
				}
				
				// When idEmpresaDespacho is null, despachoAceptado was set to null above, and no
				// relationship is accepted or updated.
				if(despachoAceptado != null && EstatusEmpresaDespacho.AVISO_ENVIADO.getEstatus()== despachoAceptado.getEstatus().intValue()) {
					
					//empresa acepta la solicitud de relacion despacho
					resultado = empresaDespachoBl.aceptarRelacion(despachoAceptado.getIdEmpresaDespacho(), session.getIdUsuario(), 
							ContadorHelper.getEjerciciosString(configuracion.getEjercicios()), despachoAceptado.getAccesaModulosCliente());
					//notificacion despacho RELACION_ACEPTADA
					guardarAuditoriaCambioEstatusRelacionEmpresaDespacho(despachoAceptado.getIdDespacho(),Accion.ACEPTAR,session);
					// The caller sees this email step's ResultadoWS; the result of aceptarRelacion
					// is replaced here.
					resultado = emails.emailDespachoRechazadoOAceptadoPorEmpresa(configuracion.getAceptaDespacho(), despachoAceptado.getEmailDespacho(), despachoAceptado.getRazonSocialDespacho(), 
							despachoAceptado.getRazonSocialEmpresa(), despachoAceptado.getRfcEmpresa());
					
					//rechazar las demas relaciones enviadas
					for( EmpresaDespachoVO ed : configuracion.getRelacionesEnviadas()) {
						// Requests not owned by the session's empresa are skipped silently,
						// whereas a foreign accepted relation aborts the call above.
						if(getRelacionDeEmpresa(ed.getIdEmpresaDespacho(), session, empresaDespachoBl) == null) {
							continue;
						}
						// Compared by int value so the accepted request is not rejected if it also
						// appears in relacionesEnviadas.
						if(despachoAceptado.getIdEmpresaDespacho().intValue()!=ed.getIdEmpresaDespacho().intValue()) {
							resultado = empresaDespachoBl.rechazarRelacion(ed.getIdEmpresaDespacho(), session.getIdUsuario());
							//notificacion despacho RELACION_RECHAZADA por otro despacho
							guardarAuditoriaCambioEstatusRelacionEmpresaDespacho(ed.getIdDespacho(),Accion.RECHAZAR,session);
							resultado = emails.emailDespachoRechazadoOAceptadoPorEmpresa(configuracion.getAceptaDespacho(), ed.getEmailDespacho(), ed.getRazonSocialDespacho(), 
									ed.getRazonSocialEmpresa(), ed.getRfcEmpresa());
						}
					}
					
				//actualizar la relacion ya aceptada
				} else if(despachoAceptado != null && EstatusEmpresaDespacho.RELACION_ACEPTADA.getEstatus()== despachoAceptado.getEstatus().intValue()) {
					resultado = empresaDespachoBl.actualizarRelacion(despachoAceptado.getIdEmpresaDespacho(), ContadorHelper.getEjerciciosString(configuracion.getEjercicios()), despachoAceptado.getAccesaModulosCliente());
					// relacionAceptada is non-null here because despachoAceptado passed the
					// ownership check above; its idEmpresa selects which contador assignments to
					// trim.
					actualizarPermisosEjerciciosContadores(relacionAceptada.getIdEmpresa(),configuracion.getEjercicios());
				}
				
			} else {
				
				//rechazar las relaciones de los despachos
				for( EmpresaDespachoVO ed : configuracion.getRelacionesEnviadas()) {
					if(getRelacionDeEmpresa(ed.getIdEmpresaDespacho(), session, empresaDespachoBl) == null) {
						continue;
					}
					resultado = empresaDespachoBl.rechazarRelacion(ed.getIdEmpresaDespacho(), session.getIdUsuario());
					//notificacion despacho RELACION_RECHAZADA por empresa
					guardarAuditoriaCambioEstatusRelacionEmpresaDespacho(ed.getIdDespacho(), Accion.RECHAZAR,session);
					resultado = emails.emailDespachoRechazadoOAceptadoPorEmpresa(configuracion.getAceptaDespacho(), ed.getEmailDespacho(), ed.getRazonSocialDespacho(), 
							ed.getRazonSocialEmpresa(), ed.getRfcEmpresa());
				}
				
			}
		}
		
		// When the last message contains the send-mail text, it is replaced with the generic
		// update message so a completed save reads as an update.
		if(resultado.getMensaje().contains(Bundle.get(DaosBundle.INFO_ENVIAR_CORREO))) {
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}
		
		return resultado;
	}
	
	/**
	 * Obtiene la relación empresa - despacho solo si pertenece a la empresa de la sesión.
	 */
	private EmpresaDespachoTO getRelacionDeEmpresa(Integer idEmpresaDespacho, DBSessionTO session, EmpresaDespachoBLImp empresaDespachoBl) {
		// A null id means no relation; returning null makes callers skip the request or reject the
		// call.
		if(idEmpresaDespacho == null) {
			return null;
		}
		EmpresaDespachoTO relacion = empresaDespachoBl.getById(idEmpresaDespacho);
		// Objects.equals tolerates null ids, and a relation belonging to another empresa is
		// reported as not found.
		if(relacion == null || !Objects.equals(relacion.getIdEmpresa(), session.getIdEmpresa())) {
			return null;
		}
		return relacion;
	}
	
	/**
	 * Obtiene los ejercicios de la empresa resaltando los que previamente pudieran haber sido seleccionados.
	 */
	private ArrayList<ConfiguracionEjercicioVO> getEjerciciosEmpresa(ArrayList<Integer> ejercicios, DBSessionTO session){
		
		// Lists every ejercicio in the session's database and selects only those present in
		// ejercicios, leaving all unselected when the list is null. Example: database [3, 4, 5]
		// with ejercicios [4] gives 3 false, 4 true, 5 false.
		EjercicioBLImp ejercicioBl = new EjercicioBLImp();
		
		List<EjercicioTO> ejerciciosTos = ejercicioBl.getByEntity(new EjercicioTO(),session);
		
		ArrayList<ConfiguracionEjercicioVO> configuraciones = new ArrayList<>();
		
		for (EjercicioTO eTo : ejerciciosTos) {
			ConfiguracionEjercicioVO ejercicio = new ConfiguracionEjercicioVO();
			ejercicio.setEjercicio(eTo.getEjercicio());
			ejercicio.setSelected(ejercicios==null?false:ejercicios.contains(eTo.getEjercicio()));
			configuraciones.add(ejercicio);
		}
		
		return configuraciones;
		
	}
	
	/**
	 * Guarda la auditoría del cambio en el estatus de la relación despacho - empresa.
	 */
	private void guardarAuditoriaCambioEstatusRelacionEmpresaDespacho(Integer idDespacho, Accion accion, DBSessionTO session) {
		// Stores an audit row keyed by idDespacho, under the administrator module and the
		// configure-despacho submodule, in the session's database with the session's user and
		// empresa.
		AuditoriaBLImp auditoriaBl = new AuditoriaBLImp();

		AuditoriaTO to = new AuditoriaTO();
		to.setIdUsuario(session.getIdUsuario());
		to.setIdModulo(Modulo.ADMINISTRADOR_FACTURABLE.getInt());
		to.setIdSubmodulo(Submodulo.CONFIGURAR_DESPACHO.getSubmodulo());
		to.setAccion(accion.getId());
		to.setLlave(idDespacho);
		to.setFecha(LocalDateTime.now());
		to.setIdEmpresa(session.getIdEmpresa());

		auditoriaBl.insert(to,session);
	}
	
	/**
	 * Actualizar los ejercicios permitidos de los contadores relacionados a la empresa, si el cliente hubiera deshabilitado algunos ejercicios.
	 */
	private void actualizarPermisosEjerciciosContadores(Integer idEmpresa, ArrayList<ConfiguracionEjercicioVO> ejerciciosConfiguradosDespacho) {
		
		ContadorEmpresaBLImp contadorEmpresaBl = new ContadorEmpresaBLImp();
		
		ContadorEmpresaTO filtro = new ContadorEmpresaTO();
		filtro.setIdEmpresa(idEmpresa);
		
		// Loads every contador assignment of the empresa; each one has its ejercicios string
		// recomputed against the despacho's new selection.
		ArrayList<ContadorEmpresaTO> contadorEmpresas = contadorEmpresaBl.getByEntity(filtro);
		
		for(ContadorEmpresaTO contadorEmpresa : contadorEmpresas) {

			String ejerciciosPermitidosDespacho = ContadorHelper.getEjerciciosString(ejerciciosConfiguradosDespacho);
			String ejerciciosPermitidosContador = ContadorHelper.getEjerciciosPermitidosContador(contadorEmpresa.getEjercicios(), ejerciciosPermitidosDespacho);
			
			// Writes only when the recomputed string's length differs from the stored one; equal
			// length is taken as no change. A failed update is logged and the loop continues.
			if(ejerciciosPermitidosContador.length()!=contadorEmpresa.getEjercicios().length()) {
				
				contadorEmpresa.setEjercicios(ejerciciosPermitidosContador);
				
				ResultadoWS resultadoUpdateContadorEmpresa = contadorEmpresaBl.update(contadorEmpresa);
				
				if(resultadoUpdateContadorEmpresa.getResultado()==0) {
					log.error("Falló al actualizar los ejercicios permitidos para el contador luego de que el cliente haya cambiado"
							+ " los permisos. Relación: " + contadorEmpresa);
				}
				
			}
			
		}
		
	}
	
	/**
	 * Valida si ya existe un despacho registrado con el mismo rfc recibido por parámetro
	 */
	private Boolean existeDespachoByRfc(String rfc) {
		// Spaces are removed before lookup, so "AB 12" is searched as "AB12". A null rfc raises
		// NullPointerException at replace.
		return dao.existeDespachoByRfc(rfc.replace(" ", ""));
	}

	/**
	 * Builds one list for the cliente's despacho. Empresas with an accepted relation come first,
	 * with their permitted ejercicios and the label RELACION_ACEPTADA. Those in AVISO_ENVIADO,
	 * RELACION_RECHAZADA or AVISO_SIN_ENVIAR follow, with an empty ejercicios list and their
	 * status name as the label. The list is empty when the cliente has no despacho.
	 */
	@Override
	public ArrayList<EmpresaContadorEjercicioVO> getEmpresasConEjerciciosPermitidosPorDespachoByIdCliente(Integer idCliente) {
		EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
		DespachoTO despacho = getDespachoByIdCliente(idCliente);
		ArrayList<EmpresaContadorEjercicioVO> empresas = new ArrayList<>();
		
		if(despacho !=null) {
			empresas.addAll(empresaDespachoBl.getEmpresasConEjerciciosPermitidosPorDespacho(despacho.getIdDespacho()));
			
			for (EmpresaContadorEjercicioVO e : empresas) {
				e.setLabel(EstatusEmpresaDespacho.RELACION_ACEPTADA.name());
			}
			
			ArrayList<Integer> statusList = new ArrayList<>();
			statusList.add(EstatusEmpresaDespacho.AVISO_ENVIADO.getEstatus());
			statusList.add(EstatusEmpresaDespacho.RELACION_RECHAZADA.getEstatus());
			statusList.add(EstatusEmpresaDespacho.AVISO_SIN_ENVIAR.getEstatus());
			ArrayList<EmpresaDespachoVO> empresasPorDespacho = empresaDespachoBl.getEmpresasByDespacho(despacho.getIdDespacho(), statusList);
			for (EmpresaDespachoVO empresa : empresasPorDespacho) {
				EmpresaContadorEjercicioVO vo = new EmpresaContadorEjercicioVO();
				vo.setIdEmpresa(empresa.getIdEmpresa());
				vo.setRazonSocialEmpresa(empresa.getRazonSocialEmpresa());
				vo.setRfcEmpresa(empresa.getRfcEmpresa());
				// getEnum maps the stored status code back to the enum so its name serves as the
				// label.
				vo.setLabel(EstatusEmpresaDespacho.getEnum(empresa.getEstatus()).name());
				ArrayList<ConfiguracionEjercicioVO> ejercicios = new ArrayList<>();
				vo.setEjercicios(ejercicios);
				empresas.add(vo);
			}
			
		}
		
		return empresas;
	}
	
	@Override
	public DespachoTO getDespachoByIdCliente(Integer idCliente) {
		return dao.getDespachoByIdCliente(idCliente);
	}
	
	/**
	 * Looks the RFC up in three places and stops at the first hit: a facturable empresa, which is
	 * version-checked; a non-facturable empresa that has a database; then an empresa of this
	 * despacho. When nothing is found, only a message asking to register the empresa is set.
	 */
	@Override
	public ResultadoBusquedaEmpresaByRfcVO getEmpresaByRfcParaRelacionarADespacho(String rfc, Integer idDespacho, Integer idCliente){
		
		ResultadoBusquedaEmpresaByRfcVO resultado = new ResultadoBusquedaEmpresaByRfcVO();
		EmpresaBL empresaBl = new EmpresaBLImp();
		EmpresaTO empresa = empresaBl.getEmpresaToByRfc(rfc);
		
		if(empresa != null) {
			resultado = validarRelacionConDespacho(empresa, idDespacho, rfc,true);
		} else {
			EmpresaTO empresaNoFacturableConDB = empresaBl.getEmpresaNoFacturableConDBByRfc(rfc);
			if(empresaNoFacturableConDB != null) {
				//validar relacion con despacho NO verificar la versión
				resultado = validarRelacionConDespacho(empresaNoFacturableConDB, idDespacho, rfc,false);
			} else {
				EmpresaTO empresaDelDespachoActual = empresaBl.getEmpresaByIdDespacho(idDespacho, rfc);
				if(empresaDelDespachoActual != null) {
					//validar relacion con despacho NO verificar la versión
					resultado = validarRelacionConDespacho(empresaDelDespachoActual, idDespacho, rfc,false);
				} else {
					resultado.setMensaje("No existe la empresa con rfc " + rfc + ". Por favor registre su alta");
				}
			}
		}
		
		return resultado;
	}
	
	/**
	 * Inspects only the first relation returned for the empresa; whether it points to this
	 * despacho or another, only a message is set and empresaDisponible is left untouched. With no
	 * relation, the empresa is available unless validaVersion is set and its version is not
	 * exactly 1.
	 */
	private ResultadoBusquedaEmpresaByRfcVO validarRelacionConDespacho(EmpresaTO empresa, Integer idDespacho, String rfc, Boolean validaVersion) {
		ResultadoBusquedaEmpresaByRfcVO resultado = new ResultadoBusquedaEmpresaByRfcVO();
		resultado.setEmpresa(empresa);
		
		EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
		EmpresaDespachoTO filtro = new EmpresaDespachoTO();
		filtro.setIdEmpresa(empresa.getIdEmpresa());
		ArrayList<EmpresaDespachoTO> relaciones = empresaDespachoBl.getByEntity(filtro);
		if(!generalUtils.listIsEmpty(relaciones)) {
			EmpresaDespachoTO relacion = relaciones.get(0);
			if (idDespacho.intValue() == relacion.getIdDespacho().intValue()) {//ya existe una relacion actualmente entre la empresa y este despacho
				resultado.setMensaje("La empresa con rfc " + rfc +" ya está actualmente relacionada con este despacho");
			} else {
				resultado.setMensaje("La empresa con rfc " + rfc +" tiene una relación activa con otro despacho");
			}
		} else {//entonces no ha sido relacionada con ningún despacho activo --> permitir
			if (validaVersion) {// solo se verifica versión cuando el cliente existe
				EmpresaBL empresaBl = new EmpresaBLImp();
				Integer version = empresaBl.getVersionByIdEmpresa(empresa.getIdEmpresa());
				if (1 == version) {
					resultado.setEmpresaDisponible(true);
					resultado.setMensaje("La empresa con rfc " + rfc + " no tiene relación activa con ningún otro despacho");
					resultado.setEmpresa(empresa);
				} else {
					resultado.setEmpresaDisponible(false);
					resultado.setMensaje("El cliente con la empresa de rfc " + rfc
							+ " se encuentra en una versión anterior del Sistema Facturable. \n "
							+ "Para poder relacionar esta empresa el cliente debe ser actualizado a la versión más reciente");
				}
			} else {
				resultado.setEmpresaDisponible(true);
				resultado.setMensaje("La empresa con rfc " + rfc + " no tiene relación activa con ningún otro despacho");
				resultado.setEmpresa(empresa);
			}

		}
		return resultado;
	}
	
	/**
	 * Turns an empresa into a facturable cliente by copying its data into a ClienteAdminTO and
	 * inserting it as CLIENTE_FACTURABLE with the idEmpresa. It is refused with resultado 0 when
	 * that empresa's database is already being created or exists. On a result of exactly 1, the
	 * message says database creation is pending.
	 */
	@Override
	public ResultadoWS convertirEmpresaDespachoAClienteFacturable(Integer idEmpresa, Integer idDistribuidor) {
		ResultadoWS resultado = new ResultadoWS();
		
		DBCreacionBLImp dbCreacionBl = new DBCreacionBLImp();
		
		if(!dbCreacionBl.isEmpresaEnProcesoCreacionOCreada(idEmpresa)) {
			
			EmpresaBL empresaBl = new EmpresaBLImp();
			EmpresaTO empresaNoFacturable = empresaBl.getEmpresaById(idEmpresa);
			
			ClienteAdminTO cliente = new ClienteAdminTO();
			cliente.setrazonSocial(empresaNoFacturable.getRazonSocial());
			cliente.setrfc(empresaNoFacturable.getRfc());
			cliente.setcalle(empresaNoFacturable.getCalle());
			cliente.setnumExterior(empresaNoFacturable.getNumExterior());
			cliente.setnumInterior(empresaNoFacturable.getNumInterior());
			cliente.setcodigoPostal(empresaNoFacturable.getCodigoPostal());
			cliente.setcolonia(empresaNoFacturable.getColonia());
			cliente.setlocalidad(empresaNoFacturable.getLocalidad());
			cliente.setreferencia(empresaNoFacturable.getReferencia());
			cliente.settelefono1(empresaNoFacturable.getTelefono1());
			cliente.settelefono2(empresaNoFacturable.getTelefono2());
			cliente.setemail(empresaNoFacturable.getEmail());
			cliente.setidMunicipio(empresaNoFacturable.getIdMunicipio());
			cliente.setidEstado(empresaNoFacturable.getIdEstado());
			cliente.setidPais(empresaNoFacturable.getIdPais());
			cliente.setidDistribuidor(idDistribuidor);
			
			ClienteBL clienteBl = new ClienteBLImp();

			resultado = clienteBl.insertCliente(cliente, null, TipoEntidad.CLIENTE_FACTURABLE, idEmpresa);
			
			if(resultado.getResultado()==1) {
				resultado.setMensaje(Bundle.get(DespachoBundle.INFO_CONVERSION_CLIENTE_BASE_DATOS_PENDIENTE));
			}
			
		} else {
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DespachoBundle.ERROR_CONVERSION_CLIENTE_CREADO_O_PENDIENTE));
		}
		
		return resultado;
	}
	
	/**
	 * Converts the empresa into an extra empresa of a cliente only if no empresa already activated
	 * as facturable shares its RFC. Otherwise resultado is 0 and the message appends each owning
	 * cliente as "[rfc] razonSocial", with no separator between entries.
	 */
	@Override
	public ResultadoWS convertirEmpresaDespachoAEmpresaExtraCliente( Integer idEmpresa ) {
		ResultadoWS resultado = new ResultadoWS();
		EmpresaBL empresaBl = new EmpresaBLImp();
		EmpresaTO empresaNoFacturable = empresaBl.getEmpresaById(idEmpresa);
		
		ArrayList<EmpresaTO> empresasActivadaFacturableCoincidentes = empresaBl.getEmpresas(empresaNoFacturable.getRfc(), true);
		
		if(generalUtils.listIsEmpty(empresasActivadaFacturableCoincidentes)) {
			resultado = empresaBl.updateActivadaFacturableConversionEmpresaDespachoAEmpresaExtraCliente( idEmpresa );
		} else {
			ClienteBL clienteBl = new ClienteBLImp();
			String mensaje = "No se puede convertir esta empresa de despacho a empresa extra del cliente porque este RFC ya existe para el cliente: ";
			for(EmpresaTO e : empresasActivadaFacturableCoincidentes) {
				ClienteAdminTO cliente = clienteBl.getClienteById(e.getIdCliente());
				mensaje += ("[" + cliente.getrfc()+"] " + cliente.getrazonSocial());
			}
			resultado.setResultado(0);
			resultado.setMensaje(mensaje);
		}
		
		return resultado;
	}
	
	/**
	 * Checks the format with Apache Commons EmailValidator first. Only a well-formed address
	 * reaches the database uniqueness check, whose ResultadoWS is returned unchanged.
	 */
	@Override
	public ResultadoWS validaEmailUnicoDespacho(String email) { 
		ResultadoWS resultado = new ResultadoWS();
				
		if( !EmailValidator.getInstance().isValid(email) ){
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_EMAIL_INVALIDO));
			
		} else {
			
			DespachoDAOImp despachoDao = new DespachoDAOImp();
			resultado = despachoDao.validaEmailUnicoDespacho(email);
		}
		
		return resultado;
	}
	
	/**
	 * Actualiza el acceso al módulo externo en la relación empresa - despacho
	 */
	@Override
	public ResultadoWS actualizaModuloExterno(Integer idEmpresa, Integer idDespacho, boolean activado) {
		// EmpresaDespachoBLImp takes idDespacho before idEmpresa, the reverse of this method's
		// parameter order.
		EmpresaDespachoBLImp bl = new EmpresaDespachoBLImp();
		return bl.actualizarModuloExterno(idDespacho, idEmpresa, activado);
	}
	/**
	 * Actualiza el acceso al módulo repositorio en la relación empresa - despacho
	 */
	@Override
	public ResultadoWS actualizaModuloRepositorio(Integer idEmpresa, Integer idDespacho, boolean activado) {
		// Same swapped argument order as actualizaModuloExterno: idDespacho first, then idEmpresa.
		EmpresaDespachoBLImp bl = new EmpresaDespachoBLImp();
		return bl.actualizarModuloRepositorio(idDespacho, idEmpresa, activado);
	}
	
	/**
	 * Turns an existing cliente into a despacho. It copies the cliente's data into a new despacho
	 * with default limits, takes the limits from the DES3U and DES50EMP products, and detaches the
	 * cliente's principal empresa from any active or pending despacho. That empresa is then linked
	 * to the new despacho as an accepted relation. These later steps run only when the despacho
	 * insert returns exactly 1.
	 */
	@Override
	public ResultadoWS convertirClienteADespacho(Integer idCliente, Integer idUsuario) {
		ResultadoWS resultado = new ResultadoWS();
		
		ClienteBL clienteBl = new ClienteBLImp();
		DespachoBl despachoBl = new DespachoBLImp();
		
		ClienteAdminTO cliente = clienteBl.getClienteById(idCliente);
		DespachoTO despacho = new DespachoTO();
		
		despacho.setIdCliente(cliente.getIdCliente());
		despacho.setRfc(cliente.getrfc());
		despacho.setRazonSocial(cliente.getrazonSocial());
		despacho.setCalle(cliente.getcalle());
		despacho.setNumExterior(cliente.getnumExterior());
		despacho.setNumInterior(cliente.getnumInterior());
		despacho.setCodigoPostal(cliente.getcodigoPostal());
		despacho.setColonia(cliente.getcolonia());
		despacho.setLocalidad(cliente.getlocalidad());
		despacho.setReferencia(cliente.getreferencia());
		despacho.setTelefono1(cliente.gettelefono1());
		despacho.setTelefono2(cliente.gettelefono2());
		despacho.setEmail(cliente.getemail());
		despacho.setIdMunicipio(cliente.getidMunicipio());
		despacho.setIdEstado(cliente.getidEstado());
		despacho.setIdPais(cliente.getidPais());
		// 3 contadores and 50 empresas are the starting limits; they are replaced below only when
		// both products are found.
		despacho.setNumeroContadores(3);
		despacho.setNumeroEmpresas(50);
		despacho.setActivo(true);
		
		resultado = despachoBl.insert(despacho);
		
		if(resultado.getResultado()==1) {
			
			// The new despacho id comes back in getValor and is needed by every later step.
			despacho.setIdDespacho(resultado.getValor());
			
			//actualizar contadores y empresas del despacho segun los productos
			VentaBL ventaBl = new VentaBLImp();
			ProductoAdminBLImp productoBl = new ProductoAdminBLImp();
			ProductoAdminTO productoDES3U= productoBl.getProductoByCode(CodigoProductoDespacho.DES3U.getCodigo());
			ProductoAdminTO productoDES50EMP= productoBl.getProductoByCode(CodigoProductoDespacho.DES50EMP.getCodigo());
			
			if(productoDES3U != null && productoDES50EMP != null) {
				// Limits take the cantidad of each product; if either product is missing, both
				// defaults stay.
				ventaBl.updateContadoresDespacho(despacho.getIdDespacho(), productoDES3U.getCantidad());
				ventaBl.updateEmpresasDespacho(despacho.getIdDespacho(), productoDES50EMP.getCantidad());
			}
			
			//relacionar la empresa principal del cliente con el despacho
			EmpresaBL empresaBl = new EmpresaBLImp();
			EmpresaTO empresaPrincipal = empresaBl.getEmpresaPrincipalCliente(idCliente);
			EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
			
			// Without a principal empresa, the method returns a warning: the despacho exists but
			// has no empresa linked.
			if (empresaPrincipal == null) {
				resultado.setMensaje(Bundle.get(AdministratorBundle.WARN_CONVERTIR_CLIENTE_A_DESPACHO));
				return resultado;
			}
			EmpresaDespachoVO relacionActiva = empresaDespachoBl.getRelacionUnicaActivaVO(empresaPrincipal.getIdEmpresa());
			// An accepted relation with another despacho is rejected, the empresa's contadores are
			// removed and the old despacho is emailed before the new relation is created.
			if (relacionActiva != null) {
				resultado = empresaDespachoBl.rechazarRelacion(relacionActiva.getIdEmpresaDespacho(),idUsuario);
				ContadorEmpresaBLImp contadorEmpresaBl = new ContadorEmpresaBLImp();
				resultado = contadorEmpresaBl.quitarContadoresPorIdEmpresa(empresaPrincipal.getIdEmpresa());
				EmailsDespachoBlImp emails = new EmailsDespachoBlImp();
				resultado = emails.emailDespachoRechazadoOAceptadoPorEmpresa(false, relacionActiva.getEmailDespacho(),
						relacionActiva.getRazonSocialDespacho(), relacionActiva.getRazonSocialEmpresa(),
						relacionActiva.getRfcEmpresa());
			}
			// Pending requests to other despachos are rejected as well, so none stays open
			// alongside the new relation.
			rechazarRelacionesDeSolicitudesEnviadas(empresaPrincipal.getIdEmpresa(),idUsuario);
			EmpresaDespachoTO relacion =  new EmpresaDespachoTO();
			relacion.setIdEmpresa(empresaPrincipal.getIdEmpresa());
			relacion.setIdDespacho(despacho.getIdDespacho());
			// The relation is inserted already accepted, with the current date and the converting
			// user, so it skips the aviso step.
			relacion.setFechaAceptacion(DateUtils.getFechaActual());
			relacion.setIdUsuarioAceptacion(idUsuario);
			relacion.setEstatus(EstatusEmpresaDespacho.RELACION_ACEPTADA.getEstatus());
			relacion.setActivo(1);
			
			resultado = empresaDespachoBl.insert(relacion); 
			
		}
		// Every path that reaches this line gets the same info message, whatever code resultado
		// holds; that code comes from the last call made.
		resultado.setMensaje(Bundle.get(AdministratorBundle.INFO_CONVERTIR_CLIENTE_A_DESPACHO));
		
		return resultado;
	}
	
	
	/**
	 * For each pending request, the despacho is emailed a rejection first, then the relation is
	 * rejected. Returns the last reject result, or 1 with the generic update message when there
	 * are no pending requests.
	 */
	private ResultadoWS rechazarRelacionesDeSolicitudesEnviadas(Integer idEmpresa, Integer idUsuario) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		
		EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
		ArrayList<EmpresaDespachoVO> relacionesDeSolicitudesEnviadas = empresaDespachoBl.getRelacionesEnviadasVO(idEmpresa);
		if(!generalUtils.listIsEmpty(relacionesDeSolicitudesEnviadas)) {
			EmailsDespachoBlImp emails = new EmailsDespachoBlImp();
			EmpresaBL empresaBl = new EmpresaBLImp();
			for( EmpresaDespachoVO ed : relacionesDeSolicitudesEnviadas) {
				DespachoTO despacho = getById(ed.getIdDespacho());
				EmpresaTO empresa = empresaBl.getEmpresaById(ed.getIdEmpresa());
				emails.emailDespachoRechazadoOAceptadoPorEmpresa(false, despacho.getEmail(), despacho.getRazonSocial(), 
						empresa.getRazonSocial(), empresa.getRfc());
				resultado = empresaDespachoBl.rechazarRelacion(ed.getIdEmpresaDespacho(), idUsuario);
			}
		}	
		return resultado;
	}
	
	
	/**
	 * Obtiene las configuraciones de los ejercicios que el cliente ha autorizado al despacho
	 */
	@Override
	public ArrayList<ConfiguracionEjercicioVO> getConfiguracionesEjerciciosEmpresaDespachoSinRentas(Integer idEmpresaDespacho) {
		
		// Reads the ejercicios stored on the relation and flags them within the full list from the
		// empresa's database, reached through a session built for the relation's empresa.
		EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
		EmpresaDespachoTO relacion = empresaDespachoBl.getById(idEmpresaDespacho);
		
		ParametrosConexionBL parametrosConexionBl = new ParametrosConexionBLImp();
		DBSessionTO session = parametrosConexionBl.getSessionByEmpresa(relacion.getIdEmpresa());
		
		return getEjerciciosEmpresa(ContadorHelper.getEjercicios(relacion.getEjercicios()),session);
	}
	
	
	@Override
	public ResultadoWS guardarConfiguracionesEjerciciosEmpresaDespachoSinRentas(Integer idEmpresaDespacho,
			ArrayList<ConfiguracionEjercicioVO> ejercicios) {
		
		// Replaces the relation's stored ejercicios with the string form of the list. Contador
		// permissions are left as they are, unlike the empresa-side update, which calls
		// actualizarPermisosEjerciciosContadores.
		EmpresaDespachoBLImp empresaDespachoBl = new EmpresaDespachoBLImp();
		EmpresaDespachoTO relacion = empresaDespachoBl.getById(idEmpresaDespacho);
		relacion.setEjercicios(ContadorHelper.getEjerciciosString(ejercicios));
		return empresaDespachoBl.update(relacion);
		
	}

}
