package com.obvivia.facturable.comprobantesFiscales.blImp.session;

import com.obvivia.facturable.admin.enums.TipoAccesoUsuario;
import com.obvivia.facturable.comprobantesFiscales.bl.SessionBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.session.generadores.ISessionUsuario;
import com.obvivia.facturable.comprobantesFiscales.blImp.session.generadores.SessionUsuarioFactory;
import com.obvivia.facturable.comprobantesFiscales.to.SessionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

/**
 * Implementación de SessionBL, encargada de crear el SessionTO, contiene las implementaciones de los diferentes tipos de Usuario
 */
@Deprecated
public class SessionUsuarioBLImp extends AbstractSessionBL implements SessionBL {

	  
	/**
	 * Se utiliza este <b>metodo</b> para obtener el objeto SessionTO que almacenara toda la información correspondiente a la sesion activa del Usuario, 
	 * este metodo se usara para los accesos de Tipo LOGIN
	 * @param session se recibe el objeto SessionTO con el id del usuario 
	 * @return se regresa el objeto SessionTO con la información de la sesion 
	 */
	@Override
	public SessionTO getSessionLogin(SessionTO session, String pcTokenUUID) {
		// The factory is built per call and holds no state, so a new one each time costs nothing
		// shared between requests.
		SessionUsuarioFactory factory = new SessionUsuarioFactory();
		// The generator fills the given session in place, so the same object is returned rather
		// than a new one; pcTokenUUID is not used here.
		ISessionUsuario generadorSession = factory.getGeneradorSession(TipoAccesoUsuario.LOGIN_USUARIO,session);
		generadorSession.getSessionLogin(session);
		return session;
	}
	
	/**
	 * Algoritmo para generar el SessionTO para usuarios Externos
	 */
	@Override
	public SessionTO getSessionUsuarioExterno(SessionTO session, String pcTokenUUID) {
		// This uses LOGIN_USUARIO just like getSessionLogin, so an external user gets its
		// generator only when the user's type id matches EXTERNO inside the factory.
		SessionUsuarioFactory factory = new SessionUsuarioFactory();
		ISessionUsuario generadorSession = factory.getGeneradorSession(TipoAccesoUsuario.LOGIN_USUARIO,session);
		generadorSession.getSessionLogin(session);
		return session;
	}

	
	/**
	 * Se utiliza este <b>metodo</b> para obtener el objeto SessionTO que almacenara toda la información correspondiente a la sesion activa del Usuario, 
	 * este metodo se usara para los accesos de Tipo CAMBIO EMPRESA
	 * @param session se recibe el objeto SessionTO con la empresa seleccionada y el id del usuario 
	 * @return se regresa el objeto SessionTO con la información de la sesion 
	 */
	@Override
	public SessionTO getSessionCambioDeEmpresa(SessionTO session, String pcTokenUUID) {
		SessionUsuarioFactory factory = new SessionUsuarioFactory();
		// CAMBIO_EMPRESA selects the generator, but getSessionLogin is what gets called on it, so
		// the login access type is what is logged rather than a company-change one.
		ISessionUsuario generadorSession = factory.getGeneradorSession(TipoAccesoUsuario.CAMBIO_EMPRESA,session);
		generadorSession.getSessionLogin(session);
		return session;
	}

	/**
	 * Replaces the DB session held by this instance; the generators set their own dbSession and do
	 * not read this one.
	 */
	public void setDbSession(DBSessionTO session) {
		this.dbSession = session;
	}
}
