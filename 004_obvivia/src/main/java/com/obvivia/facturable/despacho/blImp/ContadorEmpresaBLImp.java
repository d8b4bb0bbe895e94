/*
 * Manages the links between contador users and companies, each link carrying a string of
 * ejercicios, and delegates persistence to a ContadorEmpresaDAOImp created with each instance. In
 * updateContadores, each contador's current company ids are read, every link is deleted, and one
 * link is re-inserted per submitted company. When the resulting id set differs from the original,
 * a Spanish notice listing the submitted companies is built and emailed through
 * enviarNotificacionSimple. That mailer fills a template loaded from remote storage, hands the
 * message to EmailListaNegraHelper, and turns any exception into a failed ResultadoWS.
 */
package com.obvivia.facturable.despacho.blImp;

import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.helpers.EmailListaNegraHelper;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.despacho.daoImp.ContadorEmpresaDAOImp;
import com.obvivia.facturable.despacho.helpers.ContadorHelper;
import com.obvivia.facturable.despacho.to.ContadorEmpresaTO;
import com.obvivia.facturable.despacho.vo.ContadorVO;
import com.obvivia.facturable.despacho.vo.EmpresaContadorEjercicioVO;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContadorEmpresaBLImp implements GenericAdminBL<ContadorEmpresaTO> {

	private static final Logger log = LoggerFactory.getLogger(ContadorEmpresaBLImp.class);
	private GeneralUtils generalUtiles = new GeneralUtils();
	
	private ContadorEmpresaDAOImp dao;
	public ContadorEmpresaBLImp() {
		dao = new ContadorEmpresaDAOImp();
	}
	
	
	@Override
	public ContadorEmpresaTO getById(Integer id) {
		try {
			return dao.getById(id);
		} catch (NotSupportedOperation nso) {
			return null;
		}
	}

	@Override
	public ArrayList<ContadorEmpresaTO> getByEntity(ContadorEmpresaTO entity) {
		return dao.getByEntity(entity);
	}
	
	public ArrayList<EmpresaContadorEjercicioVO> getEmpresasByContador( Integer idUsuario ){
		return dao.getEmpresasByContador(idUsuario);
	}
	
	public ArrayList<Integer> getEjerciciosByEmpresaAndContador( Integer idEmpresa, Integer idUsuario ){
		// The DAO's raw result is converted into a list of integer ejercicios by
		// ContadorHelper.getEjercicios.
		return ContadorHelper.getEjercicios( dao.getEjerciciosByEmpresaAndContador(idEmpresa, idUsuario) );
	}
	
	public ArrayList<Integer> getEmpresasPorContador(Integer idUsuario){
		return dao.getEmpresasPorContador(idUsuario);
	}

	@Override
	public ResultadoWS insert(ContadorEmpresaTO entity) {
		return dao.insert(entity);
	}

	@Override
	public ResultadoWS update(ContadorEmpresaTO entity) {
		return dao.update(entity);
	}

	@Override
	public ResultadoWS delete(ContadorEmpresaTO entity) {
		return dao.delete(entity);
	}
	
	public ResultadoWS quitarTodasEmpresasContador(Integer idContador) {
		return dao.quitarTodasEmpresasContador(idContador);
	}

	public ResultadoWS quitarContadoresPorIdEmpresa(Integer idEmpresa){
		return dao.quitarContadoresPorIdEmpresa( idEmpresa );
	}
	
	public ResultadoWS updateContadores( ArrayList<ContadorVO> contadores ){
		// Starts as success with the update-OK message. Each later DAO call overwrites resultado,
		// so the returned code is whatever the last call set, while errores records any failure
		// along the way.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		Boolean errores = false;
		
		
		if( !generalUtiles.listIsEmpty(contadores) ){
			for(ContadorVO contador: contadores){
				// The original ids must be read before the delete below, or the comparison would
				// see none. The LinkedHashSet also collapses duplicate ids.
				Set<Integer> idsEmpresasOriginales = new LinkedHashSet<>(getEmpresasPorContador(contador.getIdUsuario()));
		    	Set<Integer> idsEmpresasActualizadas = new LinkedHashSet<>();
		    	
				// Uses a replace-all approach: existing links are removed and rebuilt from
				// contador.getEmpresas(). If listIsEmpty reports that list as empty, the contador
				// ends with no companies and no notice is sent.
				resultado = quitarTodasEmpresasContador(contador.getIdUsuario());
				if( !generalUtiles.listIsEmpty(contador.getEmpresas()) ){
					for( EmpresaContadorEjercicioVO empresa: contador.getEmpresas() ){
						
						idsEmpresasActualizadas.add(empresa.getIdEmpresa());
						try{
							// The ejercicios list is serialized into one string per link. A
							// failure here or in insert is logged and only sets errores, so the
							// remaining companies are still processed.
							String ejercicios = ContadorHelper.getEjerciciosString(empresa.getEjercicios());
							ContadorEmpresaTO relacion = new ContadorEmpresaTO();
							relacion.setIdEmpresa( empresa.getIdEmpresa() );
							relacion.setIdContador( contador.getIdUsuario() );
							relacion.setEjercicios( ejercicios);
							resultado = insert( relacion );
							if( resultado.getResultado() == 0 ){
								errores = true;
							}
						}
						catch( Exception e ){
							log.error( e.getMessage() , e);
							errores = true;
						}
					}
					
					// Notify the accountant only when the set of assigned companies changed
					if (idsEmpresasOriginales.size() != idsEmpresasActualizadas.size()){
			    		enviarAvisoEmpresasRelacionadasContador(contador.getIdUsuario(), contador.getEmpresas());
			    	}else{
			    		// Equal sizes can still hide different ids, so both sets are unboxed,
			    		// sorted and compared element by element. For example, {3,7} against {7,3}
			    		// sorts to [3,7] twice and sends nothing, while {3,7} against {3,9}
			    		// differs and triggers the notice.
			    		int[] arr1 = toIntArray(idsEmpresasOriginales);
				    	int[] arr2 = toIntArray(idsEmpresasActualizadas);
				    	
				    	Arrays.sort(arr1);
				    	Arrays.sort(arr2);
				    	
			    		if (!Arrays.equals(arr1, arr2)){
							enviarAvisoEmpresasRelacionadasContador(contador.getIdUsuario(), contador.getEmpresas());
			    		}
			    	}
				}
			}
		}
		// Any failure replaces the message, but the result code stays as the last call set it.
		if(errores){
			resultado.setMensaje("Algunos contadores no fueron actualizados correctamente");
		}
		
		// If the last call was quitarTodasEmpresasContador (a contador submitted without
		// companies), its delete-OK message is rewritten to the update-OK one.
		if(resultado.getMensaje().equals(Bundle.get(DaosBundle.DELETE_OK_GENERIC))){
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}
		return resultado;
	}
	
	/**
	 * Unboxes the set in iteration order. Order does not matter here because the caller sorts the
	 * result.
	 */
	private int[] toIntArray(Set<Integer> list)  {
	    int[] ret = new int[list.size()];
	    int i = 0;
	    for (Integer e : list) {
	        ret[i++] = e;
	    }
	    return ret;
	}

	
	/**
	 * Lists every submitted company, not only newly added ones, and chooses singular or plural
	 * wording from the list size.
	 */
	private void enviarAvisoEmpresasRelacionadasContador(Integer idUsuario, ArrayList<EmpresaContadorEjercicioVO> empresas){
		StringBuilder mensaje = new StringBuilder();
		
		if(empresas.size() > 1){
			mensaje.append("Las siguientes empresas: ");
		}else{
			mensaje.append("La empresa ");
		}
		
		for(EmpresaContadorEjercicioVO empresa: empresas){
			mensaje.append(empresa.getRazonSocialEmpresa());
			mensaje.append(" [ ");
			mensaje.append(empresa.getRfcEmpresa());
			mensaje.append(" ], ");
		}
		
		// Drops only the final space, keeping the comma. For example, companies A/R1 and B/R2
		// yield "Las siguientes empresas: A [ R1 ], B [ R2 ], le han sido asignadas a usted para
		// llevar su contabilidad."
		mensaje.deleteCharAt(mensaje.length() - 1).toString();
		
		if(empresas.size() > 1){
			mensaje.append(" le han sido asignadas a usted para llevar su contabilidad.");
		}else{
			mensaje.append(" le ha sido asignada a usted para llevar su contabilidad");
		}
		
		UsuarioBL usuarioBl = new UsuarioBLImp();
		// The user's getUsuario() value serves as the destination address and getNombre() as the
		// recipient name in the template, while the subject comes from the bundle.
		UsuarioAdminTO conta = usuarioBl.getUsuarioById(idUsuario);
		enviarNotificacionSimple(conta.getUsuario(), Bundle.get(ConstantesBundle.NOTIFICACION_CONTADOR_EMPRESA_ASIGNADA), conta.getNombre(), mensaje.toString(), null);
	}
	
	
	/**
	 * Returns resultado 1 with the info message as the default. When sending completes, the
	 * helper's own ResultadoWS is returned as it stands.
	 */
	public ResultadoWS enviarNotificacionSimple(String emailDestino, String subject, String destinatario, String mensaje, StorageRequest archivo) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_ENVIAR_CORREO));
		try {

			String template = Bundle.get(ConstantesBundle.TEMPLATE_NOTIFICACION_MENSAJE_SIMPLE);
			Map<String, Object> params = new HashMap<>();
			params.put("mensaje", mensaje);
			params.put("destinatario", destinatario);
			StringTemplate stringTemplate = new StringTemplate();
			// The template is fetched from remote storage only, by the file name configured in the
			// bundle.
			InputStream templateIS = Storage.getInstance().getFile( new StorageRequest("").setRemoteOnly(true).setFileName(template) );
			String bodyText = stringTemplate.getEmailTemplate(templateIS, params);
			
			ArrayList<String> to = new ArrayList<>();
			to.add(emailDestino);
			
			EmailMessage message = new EmailMessage();
			message.setFromAddress(Bundle.get(ConstantesBundle.EMAIL_FACTURABLE));
			message.setToAddresses(to);
			message.setSubject(subject);
			
			// The StorageRequest is attached only when given; the contador notice passes null.
			if (archivo != null) {
				message.setAttachments(Collections.singletonList(archivo));
			}
			
			message.setBody(bodyText);
			// Sender and reply-to are both the configured EMAIL_FACTURABLE address.
			message.setReplyToAddress(Bundle.get(ConstantesBundle.EMAIL_FACTURABLE));
			EmailListaNegraHelper emailHelper = new EmailListaNegraHelper();
			resultado = emailHelper.validaYEnvia(message);
	
		} catch (StorageException e){
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));
		}
		return resultado;
	}

}
