/*
 * Picks which ISessionUsuario builds a session, based on the access kind and the user's type id in
 * the SessionTO, and returns a new instance on each call.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.session.generadores;

import com.obvivia.facturable.admin.enums.TipoAccesoUsuario;
import com.obvivia.facturable.comprobantesFiscales.to.SessionTO;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;

public class SessionUsuarioFactory {
	   public ISessionUsuario getGeneradorSession(TipoAccesoUsuario tipoAccesoUsuario, SessionTO session) {
		  ISessionUsuario generador=null;
	      
	      // On login, SUPER goes to SessionUsuarioSuper, EXTERNO to SessionUsuarioExterno and any
	      // other type except PORTAL_PROVEEDOR to SessionUsuarioFacturable. For example, a
	      // CONTADOR logging in gets SessionUsuarioFacturable.
	      if(tipoAccesoUsuario.equals(TipoAccesoUsuario.LOGIN_USUARIO)){
	      	  if(TipoUsuarioAdmin.SUPER.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario()){
	      		  generador = new SessionUsuarioSuper();
	      	  }else if(TipoUsuarioAdmin.PORTAL_PROVEEDOR.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario()) {
	      		  //EN PROCESO!!
	      	  }else {
	      		  if(TipoUsuarioAdmin.EXTERNO.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario()) {
	      			  generador = new SessionUsuarioExterno();
	      		  }else {
	      			  generador = new SessionUsuarioFacturable();
	      		  }
	      	  }
	      }else if(tipoAccesoUsuario.equals(TipoAccesoUsuario.CAMBIO_EMPRESA)){
	         if(TipoUsuarioAdmin.SUPER.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario()){
	        	 generador = new SessionUsuarioSuper();
	         }else if(TipoUsuarioAdmin.CONTADOR.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario()){
	         	generador = new SessionUsuarioContador();
	         }else if(TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario() ||
	         	TipoUsuarioAdmin.NORMAL.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario()) {
	         	generador = new SessionUsuarioFacturable();
	         }else {
	        	 if(TipoUsuarioAdmin.EXTERNO.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario()) {
	        		 generador = new SessionUsuarioExterno();
	        	 }else if(TipoUsuarioAdmin.PORTAL_PROVEEDOR.getIdTipoUsuario() == session.getUsuario().getIdTipoUsuario()){
	        		 generador = new SessionUsuarioProveedor();
	   	      }
	         }
	      } else if(tipoAccesoUsuario.equals(TipoAccesoUsuario.LOGIN_SIMPLE)){
	    	  generador = new SessionUsuarioSimple();	    	 
	      }
	         return generador;
	   }
	}
