/*
 * Fills a SessionTO for a user whose type is CONTADOR, which the factory picks here only on a
 * company change. Both methods first load the company database session into the inherited
 * dbSession field, using the active company's client id, the company id and the user id. They then
 * run the shared session, module and configuration steps and finish by writing an access log. They
 * differ only in the entity and access type that they log.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.session.generadores;

import com.obvivia.facturable.admin.enums.TipoAcceso;
import com.obvivia.facturable.comprobantesFiscales.blImp.session.AbstractSessionBL;
import com.obvivia.facturable.comprobantesFiscales.to.SessionTO;
import com.obvivia.facturable.despacho.blImp.DespachoBLImp;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;

public class SessionUsuarioContador extends AbstractSessionBL implements ISessionUsuario {

	@Override
	public void getSessionLogin(SessionTO session) {
		dbSession = getDbSessionEmpresa(session.getEmpresaActiva().getIdCliente(), session.getEmpresaActiva().getIdEmpresa(), session.getUsuario().getIdUsuario());
		getSession(session);
		getModulosSession(session);
		getConfiguracionesSession(session, dbSession);
		
		//PARA LOS LOGS DE CLIENTE FACTURABLE
		actualizaLogsSession(session.getEmpresaActiva().getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE.getTipo(), session.getUsuario().getIdUsuario(), TipoAcceso.LOGIN_NORMAL.getTipoAcceso(), session.getModulos());
	}

	@Override
	public void getSessionCambioEmpresa(SessionTO session) {
	
		DespachoBLImp despachoBl = new DespachoBLImp();
		// The company-change log is keyed by the user's despacho id rather than the active
		// company, and is recorded as a DESPACHO entity, so that id is looked up first.
		Integer idDespacho = despachoBl.getIdDespachoByIdUsuario(session.getUsuario().getIdUsuario());			
		
				
		dbSession = getDbSessionEmpresa(session.getEmpresaActiva().getIdCliente(), session.getEmpresaActiva().getIdEmpresa(), session.getUsuario().getIdUsuario());
		getSession(session);
		getModulosSession(session);
		getConfiguracionesSession(session, dbSession);
			
		//PARA LOS LOGS DE DESPACHO
		actualizaLogsSession(idDespacho, TipoEntidad.DESPACHO.getTipo(), session.getUsuario().getIdUsuario(), TipoAcceso.CAMBIO_EMPRESA_CONTADOR.getTipoAcceso(), session.getModulos());
		
	}

}
