/*
 * Handles prospects, which are stored through a DAO while their contacts go through the contact
 * service under the PROSPECTO contact type. Insert sets the creation time and a code, either
 * checked for uniqueness or taken from the prospect folio series, saves the prospect, then saves
 * its contacts with the new id. Update checks a changed code against existing ones before saving.
 * Both report failures in the returned ResultadoWS instead of throwing. Status changes all go
 * through one DAO method that takes the target status.
 */
package com.obvivia.facturable.cliente.blImp;

import com.obvivia.facturable.cliente.daoImp.ProspectoDAOImp;
import com.obvivia.facturable.cliente.enums.EstatusProspecto;
import com.obvivia.facturable.cliente.to.ProspectoTO;
import com.obvivia.facturable.empresa.bl.ContactoBL;
import com.obvivia.facturable.empresa.blimp.ContactoBLImp;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.List;

public class ProspectoBLImp {

	private final ProspectoDAOImp dao = new ProspectoDAOImp();
	
	public ProspectoTO getById(int idProspecto, DBSessionTO session) {
		ProspectoTO prospecto = dao.getById(idProspecto, session);
		
		ContactoTO contacto = new ContactoTO();
		ContactoBL contactoBL = new ContactoBLImp();
		// Contacts are looked up by owner id and type, so the prospect id goes in the contact's
		// id.
		contacto.setId(idProspecto);
		contacto.setTipo(TipoContacto.PROSPECTO);
		List<ContactoTO> contactos = contactoBL.getContactosById(contacto, session);
		prospecto.setContactos(contactos);
		
		return prospecto;
	}
	
	public ResultadoWS marcarPropectoConvertido(int prospectoId, DBSessionTO session) {
		return dao.marcarPropectoConvertido(prospectoId,EstatusProspecto.CONVERTIDO, session);
	}
	public ResultadoWS marcarPropectoDescartado(int prospectoId, DBSessionTO session) {
		// Same DAO call as the converted case; only the status passed differs.
		return dao.marcarPropectoConvertido(prospectoId,EstatusProspecto.DESCARTADO, session);
	}
	public ResultadoWS marcarPropectoEnCotizacion(int prospectoId, DBSessionTO session) {
		return dao.marcarPropectoConvertido(prospectoId,EstatusProspecto.EN_COTIZACION, session);
	}
	
	public List<ProspectoTO> getByFiltro(ProspectoTO filtro, DBSessionTO session){
		return dao.getByFiltro(filtro, session);
	}
	
	public EstatusProspecto getEstatusByProspectoId(int idProspecto, DBSessionTO session) {
		return dao.getEstatusProspectoById(idProspecto, session);
	}
	
	public ResultadoWS insert(ProspectoTO to, DBSessionTO session) {
		ResultadoWS resultadoProspecto = new ResultadoWS();
		ContactoBL contactoBL = new ContactoBLImp();
		to.setFechaAlta(LocalDateTime.now());
		try {
			// A supplied code must be unused; a null or empty code gets the next folio instead.
			if (to.getCodigo() != null && !to.getCodigo().isEmpty()) {
				if (existe(to.getCodigo(), session)) {
					resultadoProspecto.setResultado(0);
					resultadoProspecto.setMensaje("El código de este prospecto ya está registrado en el sistema.");
					return resultadoProspecto;
				}
			} else {
				try {
					FolioHelper fh = new FolioHelper();
					to.setCodigo(fh.obtenFolio(TipoFolio.PROSPECTO, session));					
				} catch (Exception e) {
					// A folio failure does not stop the insert; the prospect is saved with this
					// fixed code.
					to.setCodigo("ERR_FOLIO");
				}
			}
			
			resultadoProspecto =  dao.insert(to, session);
			if (resultadoProspecto.getResultado() == 0) {
				return resultadoProspecto;
			}
			// The insert result's valor is the new prospect id, needed before the contacts can
			// point at it.
			to.setIdProspecto(resultadoProspecto.getValor());
			
			if (!to.getContactos().isEmpty()) {
				ResultadoWS resultado = contactoBL.insertContactos(to.getIdProspecto(), TipoContacto.PROSPECTO, to.getContactos(), session);
				if (resultado.getResultado() == 0) {
					// Thrown so the catch below turns the contact failure into resultado 0 with
					// the contact service's message.
					throw new Exception(resultado.getMensaje());
				}
			}
			
		} catch(NullPointerException np) {
			resultadoProspecto.setResultado(0);
			resultadoProspecto.setMensaje("Dato requerido faltante");
		} catch(Exception e) {
			resultadoProspecto.setResultado(0);
			resultadoProspecto.setMensaje(e.getMessage());
		}
		return resultadoProspecto;
	}
	
	public boolean existe(String codigo, DBSessionTO session) {
		return dao.existeCodigoProspecto(codigo, session);
	}
	
	public ResultadoWS update(ProspectoTO to, DBSessionTO session) {
		ResultadoWS resultadoActualizacion = new ResultadoWS();
		ContactoBL contactoBL = new ContactoBLImp();
		try {
			ProspectoTO original = dao.getById(to.getIdProspecto(), session);
			
			// The uniqueness check runs only when the code changed, so a prospect keeping its own
			// code is not rejected; a null code or a missing original ends in the null-pointer
			// catch.
			if (!to.getCodigo().equals(original.getCodigo()) && existe(to.getCodigo(), session)) {
				resultadoActualizacion.setResultado(0);
				resultadoActualizacion.setMensaje("El código de cliente ya está registrado en el sistema.");
				return resultadoActualizacion;
			}
			
			resultadoActualizacion = dao.update(to, session);
			
			if (!to.getContactos().isEmpty()) {
				ResultadoWS resultado = contactoBL.insertContactos(to.getIdProspecto(), TipoContacto.PROSPECTO, to.getContactos(), session);
				if (resultado.getResultado() == 0) {
					throw new Exception(resultado.getMensaje());
				}
				
			}
		} catch(NullPointerException np) {
			resultadoActualizacion.setResultado(0);
			resultadoActualizacion.setMensaje("Dato requerido faltante");
		} catch(Exception e) {
			resultadoActualizacion.setResultado(0);
			resultadoActualizacion.setMensaje(e.getMessage());
		}
		return resultadoActualizacion;
	}
	
	public ResultadoWS deleteProspecto (int idProspecto, DBSessionTO session) {
		return dao.delete(idProspecto, session);
	}
	
	
	
	
	
}
