/*
 * Manages time-limited rentals of extra users, extra accountants and portal users for a client.
 * New and renewed rentals get their end date computed here before UsuarioExtraRentaDAOImp stores
 * them. On expiry, each rental found for the client is marked expired. The client's or dispatch's
 * purchased quantity is then lowered, and that many active child users of the matching admin type
 * are deactivated through UsuarioBLImp.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.UsuarioExtraRentaBL;
import com.obvivia.facturable.admin.daoImp.UsuarioExtraRentaDAOImp;
import com.obvivia.facturable.admin.enums.TipoUsuarioExtraRenta;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.to.UsuarioExtraRentaTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsuarioExtraRentaBLImp extends FAdminAbstractDAO implements UsuarioExtraRentaBL {
	private static final Logger log = LoggerFactory.getLogger(UsuarioExtraRentaBLImp.class);

	/**
	 * Single DAO reused by every method of this instance; ClienteBLImp, UsuarioBLImp and
	 * VentaBLImp are instead created fresh inside vencerRentaUsuarioExtra.
	 */
	private UsuarioExtraRentaDAOImp dao = new UsuarioExtraRentaDAOImp();

	@Override
	public UsuarioExtraRentaTO getById_2(Integer idUsuarioExtraRenta) {
		return dao.getById_2(idUsuarioExtraRenta);
	}

	@Override
	public ArrayList<UsuarioExtraRentaTO> getByEntity(UsuarioExtraRentaTO usuario) {
		return dao.getByEntity(usuario);
	}

	@Override
	public ArrayList<UsuarioExtraRentaTO> getByCliente(UsuarioExtraRentaTO usuario) {
		return dao.getByCliente(usuario);
	}

	@Override
	public ResultadoWS agregarRentaUsuarioExtra(UsuarioExtraRentaTO usuario, int dias) {
		// The end date counts from the current moment: with dias 30 it becomes now plus 30 days.
		// It is written onto the caller's object before the DAO stores it.
		usuario.setFechaFinal(LocalDateTime.now().plusDays(dias));
		return dao.agregarRentaUsuarioExtra(usuario);
	}

	/***
	 * Método en cargado de procesar la desactivación de los usuarios despues que
	 * vence su renta en el portal
	 */
	@Override
	public ResultadoWS vencerRentaUsuarioExtra(UsuarioExtraRentaTO usuario) {
		ResultadoWS resultado = new ResultadoWS();
		// Rentals to expire come from the same by-client query that getByCliente exposes. An empty
		// list skips the loop and returns the blank ResultadoWS created above. Otherwise the
		// result is overwritten for each rental, so only the last one's outcome is returned.
		ArrayList<UsuarioExtraRentaTO> rentasVencidas = dao.getByCliente(usuario);
		for (UsuarioExtraRentaTO rentaVencer : rentasVencidas) {
			resultado = dao.vencerRentaUsuarioExtra(rentaVencer);
			if (rentaVencer.getTipo() == TipoUsuarioExtraRenta.USUARIO_ADICIONAL.getTipo()) {
				// Actualiza el Cliente
				ClienteBLImp clienteBL = new ClienteBLImp();
				// Multiplying by -1 turns the rented quantity into a decrement; for example,
				// cantidad 3 lowers the client's user count by 3.
				clienteBL.updateUsuarios(rentaVencer.getIdCliente(),rentaVencer.getCantidad() * -1);
				// Desactiva los usuarios adicionales
				// Buscar los usuario por cliente
				UsuarioAdminTO find = new UsuarioAdminTO();
				find.setActivo(Boolean.TRUE);
				find.setIdPadre(rentaVencer.getIdCliente());
				find.setIdTipoUsuario(TipoUsuarioAdmin.NORMAL.getIdTipoUsuario());
				
				//Desactivar los usuarios adicionales
				UsuarioBLImp usuarioBL = new UsuarioBLImp();
				List<UsuarioAdminTO> usuarios = usuarioBL.getUsuariosBySearch(find);
				// Deactivates at most cantidad of the active NORMAL users under the client, in the
				// order the search returns them; the counter stops the loop once that many are
				// done.
				int contador = 0;
				for (UsuarioAdminTO usuarioTO : usuarios) {
					usuarioBL.desactivaUsuario(usuarioTO.getUsuario());
					contador++;
					if (contador == rentaVencer.getCantidad())
						break;
				}

			} else if (rentaVencer.getTipo() == TipoUsuarioExtraRenta.CONTADOR_ADICIONAL.getTipo()) {
				VentaBLImp ventaBL = new VentaBLImp();
				// Accountant rentals are counted on the client's dispatch, so the dispatch id is
				// looked up first and its accountant total is reduced by the rented quantity.
				ventaBL.updateContadoresDespacho(dao.getIdDespachoByIdCliente(rentaVencer.getIdCliente()),rentaVencer.getCantidad() * -1);
				// Buscar los usuario por cliente
				UsuarioAdminTO find = new UsuarioAdminTO();
				find.setActivo(Boolean.TRUE);
				find.setIdPadre(rentaVencer.getIdCliente());
				find.setIdTipoUsuario(TipoUsuarioAdmin.CONTADOR.getIdTipoUsuario());
				
				//Desactivar los contadores adicionales
				UsuarioBLImp usuarioBL = new UsuarioBLImp();
				List<UsuarioAdminTO> usuarios = usuarioBL.getUsuariosBySearch(find);
				int contador = 0;
				for (UsuarioAdminTO usuarioTO : usuarios) {
					usuarioBL.desactivaUsuario(usuarioTO.getUsuario());
					contador++;
					if (contador == rentaVencer.getCantidad())
						break;
				}
			} else if (rentaVencer.getTipo() == TipoUsuarioExtraRenta.USUARIOS_PORTAL.getTipo()) {
				// Actualiza el Cliente
				ClienteBLImp clienteBL = new ClienteBLImp();
				// Portal rentals reduce the client's external-user total, then deactivate
				// PORTAL_PROVEEDOR users with the same capped loop.
				clienteBL.updateUsuariosExternos(rentaVencer.getIdCliente(),rentaVencer.getCantidad() * -1);
				
				// Buscar los usuario por cliente
				UsuarioAdminTO find = new UsuarioAdminTO();
				find.setActivo(Boolean.TRUE);
				find.setIdPadre(rentaVencer.getIdCliente());
				find.setIdTipoUsuario(TipoUsuarioAdmin.PORTAL_PROVEEDOR.getIdTipoUsuario());
				//Desactivar los usuarios del portal
				UsuarioBLImp usuarioBL = new UsuarioBLImp();
				List<UsuarioAdminTO> usuarios = usuarioBL.getUsuariosBySearch(find);
				int contador = 0;
				for (UsuarioAdminTO usuarioTO : usuarios) {
					usuarioBL.desactivaUsuario(usuarioTO.getUsuario());
					contador++;
					if (contador == rentaVencer.getCantidad()) {
						break;
					}
				}
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS renovarRentaUsuarioExtra(UsuarioExtraRentaTO usuario, int dias) {
		UsuarioExtraRentaTO rentaArenovar = null;
		ResultadoWS resultado = null;
		Boolean renovada = Boolean.FALSE;
		ArrayList<UsuarioExtraRentaTO> rentasVigentes = dao.getByEntity(usuario);
		if (rentasVigentes != null && rentasVigentes.size() > 0) {
			rentaArenovar = rentasVigentes.get(0);
			if (rentaArenovar != null && rentaArenovar.getIdUsuarioExtra() != 0) {
				// Extends from the stored end date rather than from now: a rental ending in 5
				// days, renewed with dias 30, ends 35 days from today. Only the first match with a
				// nonzero id is renewed.
				usuario.setFechaFinal(rentaArenovar.getFechaFinal().plusDays(dias));
				renovada = Boolean.TRUE;
				resultado = dao.renovarRentaUsuarioExtra(usuario);
			}
		}
		// When no rental was found, a ResultadoWS with resultado 0 and an explanatory message is
		// returned instead of null.
		if (!renovada) {
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje("No se ubico la renta para renovar.");
		}

		return resultado;
	}

	public Integer getClienteByIdDespacho(Integer id) {
		return dao.getClienteByIdDespacho(id);
	}

}
