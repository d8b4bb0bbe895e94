package com.obvivia.facturable.comprobantesFiscales.blImp.session.generadores;

import com.obvivia.facturable.comprobantesFiscales.to.SessionTO;

/**
 * Es una interfaz, que se usa para ser implementada con el fin de generar las sesiones de los diferentes 
 * tipos de usuario  de la aplicación, se crearon clases que implementan esta interfaz, y cada una de ellas es usada 
 * de acuerdo al tipo de usuario que se reciba 
 *
 */
public interface ISessionUsuario {
	
	/**
	 * Este metodo debe obtener la información de la Empresa Activa del usuario que ha hecho login
	 * @param session contiene la información de la empresa actica
	 */
	public void getSessionLogin(SessionTO session);
		
	/**
	 * Este metodo debe obtener la información de la Nueva Empresa Activa del usuario que ha seleccionado dicha empresa
	 * @param session Contiene la información de la empresa seleccionada
	 */
	public void getSessionCambioEmpresa(SessionTO session);
	
		
}
