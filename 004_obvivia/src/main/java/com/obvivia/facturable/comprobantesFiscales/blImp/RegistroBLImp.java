/*
 * Business-layer access to registro records, built on one RegistroDAOImp held in a field; most
 * methods forward to it unchanged. getByIdRegistro assembles a detail view of one record. When the
 * record has no linked detail, it first validates the stored file, inserts the resulting detail
 * and writes the new link back through updateDetalleRegistro, then reads that detail.
 * enviarNotificacionComprobanteInvalido builds an email from a stored template and the client's
 * first company, attaches the record's file, and reports every failure through the returned
 * ResultadoWS instead of throwing. buscarRegistroTOValido finds a record by file path, trying
 * VALIDO status before OBSERVACIONES.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.admin.helpers.EmailListaNegraHelper;
import com.obvivia.facturable.comprobantesFiscales.bl.DetalleRegistroBL;
import com.obvivia.facturable.comprobantesFiscales.bl.RegistroBL;
import com.obvivia.facturable.comprobantesFiscales.dao.DetalleRegistroDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.DetalleRegistroDaoImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.RegistroDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ResultadoValidadorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.ProcesamientoArchivo;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.DetalleRegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.validacion.ValidadorHelper;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltrosRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.InformacionRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoProcesaArchivoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidacionVO;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistroBLImp implements RegistroBL {

	private static final Logger logger = LoggerFactory.getLogger(RegistroBLImp.class);
	private GeneralUtils generalUtils = new GeneralUtils();

	/**
	 * Created with the object and shared by every method, so each RegistroBLImp instance carries
	 * its own DAO.
	 */
	private RegistroDAOImp dao = new RegistroDAOImp();

	public int countPendientesImportacion(Integer idProcesoExterno,DBSessionTO session){		
		return dao.countPendientesImportacion(idProcesoExterno,session);
	}
	
	@Override
	public RegistroTO getById(Integer id,DBSessionTO session){
		// Uses getById_2, the same lookup that getByIdRegistro and the notification method use.
		return dao.getById_2(id,session);
	}
	
	@Override
	public List<RegistroTO> getByEntity(RegistroTO entity, DBSessionTO session){
		return dao.getByEntity(entity,session);
	}
	
	/**
	 * Overload for result VOs: after the DAO query, each item's status name is filled by mapping
	 * its numeric idEstatus through EstatusRegistro.fromInt, so every item must arrive with a
	 * non-null ResultadoValidacionVO.
	 */
	public List<ResultadoRegistroVO> getByEntity(ResultadoRegistroVO entity, DBSessionTO session){
		List<ResultadoRegistroVO> resultado = dao.getByEntity(entity,session);
		for (ResultadoRegistroVO item : resultado) {
			item.getResultadoValidacionVO().setNombreEstatus(EstatusRegistro.fromInt(item.getResultadoValidacionVO().getIdEstatus()).getMensaje());
		}
		
		return resultado;
	}
	
	public List<CfdImportacionResultadoVO> getCfdsNoImportados(FiltroImportacionVO filtro, DBSessionTO session){
		return dao.getCfdsNoImportados(filtro, session);
	}
	
	@Override
	public RegistroTO getByArchivo(String archivo, DBSessionTO session){		
		return dao.getByArchivo(archivo,session);
	}
	
	/**
	 * Looks the record up through the DAO's PDF query, not through getByArchivo.
	 */
	public RegistroTO getArchivoPDF(String archivo, DBSessionTO session){		
		return dao.getPDFRegistro(archivo,session);
	}
	
	@Override
	public ResultadoRegistroVO getByIdRegistro(Integer idRegistro, DBSessionTO session) {
		
		// A null or non-positive id returns this bare VO, with no ResultadoValidacionVO set, so
		// callers must not assume getResultadoValidacionVO() is non-null.
		ResultadoRegistroVO vo = new ResultadoRegistroVO();
		
		if(null != idRegistro && idRegistro.intValue() > 0) {
			vo=  new ResultadoRegistroVO();
			
			vo.setResultadoValidacionVO(new ResultadoValidacionVO());
			
			ResultadoValidadorDAOImp resultadoValidadorDAOImp = new ResultadoValidadorDAOImp();
			DetalleRegistroDAO detalleRegistroDAO = new DetalleRegistroDaoImp();
			
			// The record must exist; the lines that follow read it without a null check.
			RegistroTO registro = dao.getById_2(idRegistro, session);
			vo.setFechaRegistro(registro.getFecha());
			vo.setIdRegistro(registro.getIdRegistro());
			vo.setIdSucursal(registro.getIdSucursal());
			vo.setUsuario(registro.getUsuario());
			// Validation rows are loaded by record id whether or not a detail gets created below.
			vo.getResultadoValidacionVO().setValidaciones(resultadoValidadorDAOImp.getByIdRegistroProveedorForDetalle(idRegistro, session));
			vo.getResultadoValidacionVO().setNombreArchivo(registro.getArchivo().getFileName());
			vo.getResultadoValidacionVO().setRfcEmisor(registro.getRfc());
			vo.getResultadoValidacionVO().setIdEstatus(registro.getEstatus());
			vo.getResultadoValidacionVO().setNombreEstatus(EstatusRegistro.fromInt(registro.getEstatus()).getMensaje());
			
			DetalleRegistroTO detalleTO = null;
			
			// A null or 0 detail id means the file was never turned into detail data. It is then
			// validated on demand against the RFC of the session's company, with the origin type
			// taken from the record's tipoUsuario.
			if(null == registro.getIdDetalleRegistro() || registro.getIdDetalleRegistro().intValue() == 0) {
			
				// verificar si el idDetalle es null o si es 0
				// obtener todo lo necesario para llamar a validar
				EmpresaBL empresaBL = new EmpresaBLImp();
				EmpresaTO empresa = empresaBL.getEmpresaById(session.getIdEmpresa());
			
				ValidadorHelper validador = new ValidadorHelper();
				InformacionRegistroVO informacionRegistroVO = 
						validador.validaArchivo(new ResultadoProcesaArchivoVO(registro.getArchivo(), ProcesamientoArchivo.SIN_PROBLEMAS),
								empresa.getRfc(), TipoOrigenDocumento.getEnum(registro.getTipoUsuario()), session);
				
				// insert detalle registro y updateRegistro.setidDetalle
				if(null != informacionRegistroVO.getDetalleRegistroVO() && (registro.getIdDetalleRegistro() == null || registro.getIdDetalleRegistro() <= 0)) {
					DetalleRegistroBL detalleRegistroBl = new DetalleRegistroBlImp();
					DetalleRegistroTO entity = new DetalleRegistroTO(informacionRegistroVO.getDetalleRegistroVO());
					ResultadoWS resultadoInsertDetalleRegistro = detalleRegistroBl.insert(entity, session);
					
					registro.setIdDetalleRegistro(resultadoInsertDetalleRegistro.getValor());
					updateDetalleRegistro(registro, session);
				}
			}
			
			// Reads the detail by whatever id registro now holds; if no detail was inserted that
			// id is still null or 0, and a null result leaves the VO's detail unset.
			detalleTO = detalleRegistroDAO.getById(registro.getIdDetalleRegistro(), session);
			if(null != detalleTO) {
				vo.setDetalleRegistroVO(new DetalleRegistroVO(detalleTO));
			}
			
			
		}
		
		return vo;
	}
		
	@Override
	public ResultadoWS insert(RegistroTO entity, DBSessionTO session){		
		return dao.insert(entity, session);
	}
	
	@Override
	public ResultadoWS update(RegistroTO entity, DBSessionTO session){		
		return dao.update(entity, session);
	}
	
	@Override
	public ResultadoWS delete(Integer idRegistro, DBSessionTO session){
		return dao.delete(idRegistro,session);
	}
	
	@Override
	public ResultadoWS delete(Integer idRegistro, Integer idDetalleRegistro, DBSessionTO session){
		ResultadoWS resultado;
		
		resultado=dao.delete(idRegistro,session);
		
		return resultado;
	}
	
	@Override
	public ArrayList<ResultadoRegistroVO> getByFiltro(FiltrosRegistroVO filtro, DBSessionTO session){		
		return dao.getByFiltro(filtro,session);
	}
	
	/**
	 * Persists only the record-to-detail link; getByIdRegistro calls it right after inserting a
	 * detail.
	 */
	@Override
	public ResultadoWS updateDetalleRegistro(RegistroTO entity, DBSessionTO session){		
		return dao.updateDetalleRegistro(entity, session);
	}
	
	@Override
	public ResultadoWS updateEstatus(RegistroTO entity, DBSessionTO session) {
		return dao.updateEstatus(entity, session);
	}

	@Override
	public ResultadoWS updatePeticionNombreArchivo(RegistroTO entity, DBSessionTO session) {
		return dao.updatePeticionNombreArchivo(entity, session);
	}
	
	@Override
	public ResultadoWS updateRutaArchivo(RegistroTO entity, DBSessionTO session) {
		return dao.updateRutaArchivo(entity, session);
	}
	
	@Override
	public ResultadoWS updateRfc(RegistroTO entity, DBSessionTO session) {
		return dao.updateRfc(entity, session);
	}
	
	@Override
	public ResultadoWS enviarNotificacionComprobanteInvalido(String emailDestino, Integer idRegistro, DBSessionTO session) {
		// Starts with result 1 and an info message. A successful send replaces the whole object
		// with validaYEnvia's result, and each catch sets 0 with an error message.
		ResultadoWS resultado=new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_ENVIAR_CORREO));
		
		// The record must exist; its stored file becomes the email attachment.
		RegistroTO registroTO = dao.getById_2(idRegistro, session);

		StorageRequest rutaArchivo=registroTO.getArchivo();
		EmailMessage message=new EmailMessage();

		try{

			EmpresaBL empresaBL =new EmpresaBLImp();

			// Only the first company returned for the session's client is used. An empty list
			// throws here, and the generic catch reports it with the generic error message.
			ArrayList<EmpresaTO> empresaByIdCliente = empresaBL.getEmpresasByCliente(session.getidCliente(), true);

			EmpresaTO empresa = empresaByIdCliente.get(0);
			
			// A missing company email is thrown with the bundle text as its message. The generic
			// catch compares against that same text, so this case reaches the caller with its
			// specific message rather than the generic one.
			if (empresa.getEmail() == null || empresa.getEmail().isEmpty()) {
				
				throw new Exception(Bundle.get(DaosBundle.NOTIFICACION_PROVEEDOR_COMPROBANTE_INVALIDO_EMAIL_EMPRESA_VACIO));
				
			} else {
							
				String template=Bundle.get(ConstantesBundle.TEMPLATE_NOTIFICACION_PROVEEDOR_COMPROBANTE_INVALIDO);
				String subject=Bundle.get(ConstantesBundle.NOTIFICACION_PROVEEDOR_COMPROBANTE_INVALIDO_SUBJECT);
	
				Map<String, Object> params = new HashMap<String, Object>();	
				// Values for the template placeholders: today's date in the DateUtils pattern,
				// plus the company's name and email.
				params.put("fecha", DateUtils.FORMAT_EEEE_dd_MMM_yyyy.format(new Date()));
				params.put("razonSocialEmpresa", empresa.getRazonSocial());
				params.put("emailEmpresa", empresa.getEmail());
							
				StringTemplate stringTemplate=new StringTemplate();
				// The template name comes from the bundle and is read from remote storage only;
				// storage failures land in the StorageException catch.
				InputStream templateIS=Storage.getInstance().getFile(new StorageRequest("").setRemoteOnly(true).setFileName(template));
				String bodyText=stringTemplate.getEmailTemplate(templateIS,params);
						
				ArrayList<String> to= new ArrayList<String>();
				to.add(emailDestino);
							
				ArrayList<StorageRequest> attachment=new ArrayList<StorageRequest>();
				attachment.add(rutaArchivo);			
	
				message.setFromAddress(Bundle.get(ConstantesBundle.EMAIL_FACTURABLE));
				message.setToAddresses(to);
				message.setSubject(subject);
				message.setBody(bodyText);
				// The sender is the fixed application address, and replies go to the company's
				// email.
				message.setReplyToAddress(empresa.getEmail());
				message.setAttachments(attachment);
	
				EmailListaNegraHelper emailHelper=new EmailListaNegraHelper();
				resultado=emailHelper.validaYEnvia(message);
				
			}
			
		} catch(StorageException ex){		
			logger.error(ex.getMessage(),ex);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));
			
		} catch(JDOMException | IOException ex){
			logger.error(ex.getMessage(),ex);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));
			
		} catch (Exception ex) {
			logger.error("email: " + message.toString() + ex, ex);
			resultado.setResultado(0);
			if (Bundle.get(DaosBundle.NOTIFICACION_PROVEEDOR_COMPROBANTE_INVALIDO_EMAIL_EMPRESA_VACIO).equals(ex.getMessage())) {
				resultado.setMensaje(ex.getMessage());
			} else {
				resultado.setMensaje(Bundle.get(DaosBundle.ERROR_ENVIAR_CORREO));
			}
		}
		
		return resultado;
	}
	
	/**
	 * The same entity is queried twice, with its status changed in between. The first match is
	 * returned, or null when neither status matches.
	 */
	@Override
	public RegistroTO buscarRegistroTOValido(StorageRequest ruta, DBSessionTO session) {
		RegistroTO entity = new RegistroTO();
		entity.setArchivo(ruta);
		entity.setEstatus(EstatusRegistro.VALIDO.getEstatus());
		List<RegistroTO> registros = getByEntity(entity, session);
		
		if(generalUtils.listIsEmpty(registros)){
			entity.setEstatus(EstatusRegistro.OBSERVACIONES.getEstatus());
			registros = getByEntity(entity, session);
		}
		
		// The null check also covers a null list coming from the second query.
		return registros != null && !registros.isEmpty() ? registros.get(0) : null;
	}
	
	/**
	 * Result is 1 when the DAO finds the name; otherwise it keeps whatever the ResultadoWS
	 * constructor sets.
	 */
	@Override
	public ResultadoWS existe(String nombre, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		boolean existe = dao.existe(nombre, session);
		if(existe){
			resultado.setResultado(1);
		}		
		return resultado;
	}
}
