/*
 * Applies rent rules for the modules held by entities: it extends or restarts rents, decides which
 * modules are current and records logins, with storage done through RentaDAOImp.
 * getModulosVigentesByUsuario and its Set variant first deactivate modules with lapsed rents
 * through ModuloEmpresaBLImp, then read the entity's rents, keep the current ones and pass that
 * module list to the DAO login update. insert(List, int) computes each rent's new end from any
 * previous rent and, after saving, expires folios through FolioAdminBlImp for rents that lapsed
 * long ago. All three sincroniza* methods log any exception and return null.
 */
package com.obvivia.autenticacion.blimp;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.bl.ModuloEmpresaBL;
import com.obvivia.autenticacion.bl.RentaBL;
import com.obvivia.autenticacion.dao.RentaDAO;
import com.obvivia.autenticacion.daoimp.RentaDAOImp;
import com.obvivia.autenticacion.to.RentaTO;
import com.obvivia.autenticacion.vo.RentaVO;
import com.obvivia.autenticacion.vo.VencimientoManualVO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUnidad;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RentaBLImp implements RentaBL {

	private static final Logger log = LoggerFactory.getLogger(RentaDAOImp.class);
	private final RentaDAO dao = new RentaDAOImp();

	/**
	 * Days past a previous rent's end after which a renewal also calls vencerFolios for that
	 * module and entity. The test is strictly greater, so exactly 90 days does not trigger it.
	 */
	private static final int NUM_DIAS_VENCIMIENTO_FOLIOS = 90;

	@Override
	public RentaTO getById(Integer id) {
		RentaTO resultado = null;
		try {
			// A NotSupportedOperation is swallowed, and the method then returns null.
			resultado = (RentaTO) dao.getById(id);
		} catch (NotSupportedOperation e) {
		}
		return resultado;
	}

	@Override
	public ArrayList<RentaTO> getByEntity(RentaTO entity) {
		return dao.getByEntity(entity);
	}

	@Override
	public ArrayList<RentaTO> getAllRentasByUsuario(Integer id, TipoEntidad tipo, Integer idUsuario){
		return dao.getAllRentasByUsuario(id, tipo, idUsuario);
	}
	
	@Override
	public ResultadoWS insert(RentaTO entity) {
		return dao.insert(entity);
	}

	@Override
	public ResultadoWS insert(List<RentaTO> rentas, int dias) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			for (RentaTO renta : rentas) {
				boolean vencerFolios = false;
				// Looks up the previous rent of unit type RENTA for the same entity, module and
				// tipo. Whether one exists decides between update and insert below.
				RentaTO previa = dao.getRenta(renta.getId(), renta.getIdModulo(), TipoUnidad.RENTA.getTipo(),
						renta.getTipo());
				LocalDateTime fechaInicial;
				if (previa != null) {
					// A rent that is still running is extended from its end. Example: if it ends
					// in 10 days and dias is 30, the new end is 40 days from now.
					fechaInicial = previa.getFechaFinal();
					// Ya venció - se debe reiniciar su renta
					if (previa.getFechaFinal().isBefore(LocalDateTime.now())) {
						// DAYS.between counts whole days only. Example: a rent that ended 100 days
						// ago, with dias 30, restarts now, ends 30 days from now and sets
						// vencerFolios because 100 > 90.
						long difDias = ChronoUnit.DAYS.between(fechaInicial, LocalDateTime.now());
						vencerFolios = difDias > NUM_DIAS_VENCIMIENTO_FOLIOS;
						fechaInicial = LocalDateTime.now();
					}
				} else {
					fechaInicial = LocalDateTime.now();
				}
				LocalDateTime fechaFinal = fechaInicial.plusDays(dias);
				// ponemos su fecha final y la guardamos en la bd
				renta.setFechaFinal(fechaFinal);
				if (previa != null) {
					resultado = update(renta);
				} else {
					 resultado = insert(renta);
				}
				// A failed save throws, so the catch below sets resultado to 0 and stops the loop.
				// Rents saved in earlier iterations stay saved.
				if( resultado.getResultado() == 0) {
					throw new Exception(resultado.getMensaje());
				}
				// Folios are expired only after the renewed rent has been saved with a non-zero
				// result.
				if (vencerFolios) {
					FolioAdminBl folioAdminBl = new FolioAdminBlImp();
					folioAdminBl.vencerFolios(renta.getIdModulo(), renta.getId(), renta.getTipo());
				}
			}
		} catch (Exception e) {
			// A null list also ends up here, through the for-each. An empty list returns the
			// ResultadoWS created above untouched.
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			log.error(e.getMessage(), e);
		}

		return resultado;
	}

	@Override
	public ResultadoWS update(RentaTO entity) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			// A NotSupportedOperation is logged, and the fresh ResultadoWS is returned in place of
			// a DAO result.
			resultado = dao.update(entity);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS delete(RentaTO entity) {
		return dao.delete(entity);
	}

	@Override
	public List<Integer> sincronizaRenta(Integer id, Integer idUsuario, TipoEntidad tipoEntidad) {
		List<Integer> resultado = null;
		try {
			// Unlike getModulosVigentesByUsuario, this deactivates no lapsed modules, and
			// getModulos records the login without a module list. Any exception yields null rather
			// than an empty list.
			resultado = getModulos(id, tipoEntidad, idUsuario);
		} catch (Exception e) {
			resultado = null;
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public List<Integer> getModulosVigentesByUsuario(Integer id, Integer idUsuario, TipoEntidad tipoEntidad){
		// Lapsed modules are deactivated for the whole entity, since the filter carries no user,
		// before this user's rents are read and filtered.
		desactivarModulosNoVigentesEntidad(id, tipoEntidad);
		ArrayList<RentaTO> rentas = dao.getRentas(id, tipoEntidad.getTipo(), idUsuario);
		List<Integer> modulos = getModulosVigentes(rentas);
		updateUltimoLogin(id, tipoEntidad, modulos);
		return modulos;
	}
	
    /**
     * Follows the same flow as getModulosVigentesByUsuario, but maps ids to Modulo values.
     * Duplicate ids from several rents of one module collapse in the Set.
     */
    public Set<Modulo> getSetModulosVigentesByUsuario(Integer id, Integer idUsuario, TipoEntidad tipoEntidad){
    	desactivarModulosNoVigentesEntidad(id, tipoEntidad);
    	List<RentaTO> rentas = dao.getRentas(id, tipoEntidad.getTipo(), idUsuario);
		List<Integer> modulos = getModulosVigentes(rentas);
		updateUltimoLogin(id, tipoEntidad, modulos);
		return modulos.stream()
				.map(Modulo::fromInt)
				.collect(Collectors.toSet());
    }

	@Override
	public List<Integer> sincronizaRentaProveedor(Integer idEmpresa, Integer idUsuario) {
		ArrayList<Integer> resultado = new ArrayList<Integer>();
		try {
			List<Integer> modulos = getModulos(idEmpresa, TipoEntidad.CLIENTE_FACTURABLE, idUsuario);
			// The result holds PORTAL_PROVEEDORES only when a current rent covers that module, and
			// is empty otherwise. A null result means an exception was logged.
			if (modulos.contains(Modulo.PORTAL_PROVEEDORES.getInt())) {
				resultado.add(Modulo.PORTAL_PROVEEDORES.getInt());
			}
		} catch (Exception e) {
			resultado = null;
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public List<Integer> sincronizaRentaPartners(Integer idEmpresa) {
		List<Integer> resultado = null;
		try {
			updateUltimoLogin(idEmpresa, TipoEntidad.CLIENTE_FACTURABLE);
			RentaTO entity = new RentaTO();
			entity.setId(idEmpresa);
			entity.setTipo(TipoEntidad.CLIENTE_FACTURABLE.getTipo());

			// No user is set on this filter, unlike the getRentas calls that take idUsuario.
			ArrayList<RentaTO> rentas = getByEntity(entity);

			resultado = getModulosVigentes(rentas);
		} catch (Exception e) {
			resultado = null;
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	private List<Integer> getModulos(Integer id, TipoEntidad tipoEntidad, Integer idUsuario) {
		List<Integer> resultado = new ArrayList<Integer>();

		updateUltimoLogin(id, tipoEntidad);

		List<RentaTO> rentas = dao.getRentas(id, tipoEntidad.getTipo(), idUsuario);

		resultado = getModulosVigentes(rentas);

		return resultado;
	}

	private List<Integer> getModulosVigentes(List<RentaTO> rentas) {
		ArrayList<Integer> modulos = new ArrayList<Integer>();
		for (RentaTO renta : rentas) {
			// A rent is current only when it is not flagged vencida and ends strictly after now.
			// Several current rents of one module add its id more than once.
			if (!renta.isVencida() && renta.getFechaFinal().isAfter(LocalDateTime.now())) {
				modulos.add(renta.getIdModulo());
			}
		}
		return modulos;
	}

	private ArrayList<Integer> getModulosNoVigentes(ArrayList<RentaTO> rentas) {
		ArrayList<Integer> modulosVencidos = new ArrayList<Integer>();
		for (RentaTO renta : rentas) {
			// A rent counts as lapsed when it ends before now or is flagged vencida. A rent ending
			// exactly now falls in neither this list nor the getModulosVigentes list.
			if (renta.getFechaFinal().isBefore(LocalDateTime.now()) || renta.isVencida()) {
				log.debug("to: " + renta.toString());
				modulosVencidos.add(renta.getIdModulo());
			}
		}
		return modulosVencidos;
	}

	@Override
	public ArrayList<RentaVO> getRentasVigentes(int id, int tipo) {
		ArrayList<RentaVO> rentas = new ArrayList<RentaVO>();
		// Any tipo other than CLIENTE_FACTURABLE or DESPACHO returns an empty list.
		// getRentasVencidas dispatches the same way.
		if (TipoEntidad.CLIENTE_FACTURABLE.getTipo() == tipo) {
			rentas = getRentasVigentesEmpresa(id);
		} else if (TipoEntidad.DESPACHO.getTipo() == tipo) {
			rentas = getRentasVigentesDespacho(id);
		}
		return rentas;
	}

	@Override
	public ArrayList<RentaVO> getRentasVigentesEmpresa(int idEmpresa) {
		return dao.getRentasVigentesEmpresa(idEmpresa);
	}

	@Override
	public ArrayList<RentaVO> getRentasVigentesDespacho(int idDespacho) {
		return dao.getRentasVigentesDespacho(idDespacho);
	}

	@Override
	public ArrayList<RentaVO> getRentasVencidas(int id, int tipo) {
		ArrayList<RentaVO> rentas = new ArrayList<RentaVO>();
		if (TipoEntidad.CLIENTE_FACTURABLE.getTipo() == tipo) {
			rentas = getRentasVencidasEmpresa(id);
		} else if (TipoEntidad.DESPACHO.getTipo() == tipo) {
			rentas = getRentasVencidasDespacho(id);
		}
		return rentas;
	}

	@Override
	public ArrayList<RentaVO> getRentasVencidasEmpresa(int idEmpresa) {
		return dao.getRentasVencidasEmpresa(idEmpresa);
	}

	@Override
	public ArrayList<RentaVO> getRentasVencidasDespacho(int idDespacho) {
		return dao.getRentasVencidasDespacho(idDespacho);
	}

	@Override
	public HashMap<Integer, ArrayList<RentaVO>> getRentasPorVencer() {
		return dao.getRentasPorVencer();
	}

	/**
	 * Records a login without a module list. getModulos and sincronizaRentaPartners use it.
	 */
	private ResultadoWS updateUltimoLogin(Integer id, TipoEntidad tipoEntidad) {
		return dao.updateLogin(id, tipoEntidad.getTipo());
	}

	private void desactivarModulosNoVigentesEntidad(Integer id, TipoEntidad tipoEntidad) {
		RentaTO filtro = new RentaTO();
		filtro.setId(id);
		filtro.setTipo(tipoEntidad.getTipo());

		ArrayList<RentaTO> rentasEntidad = getByEntity(filtro);

		// The LinkedHashSet keeps one entry per module in first-seen order, so a module with
		// several lapsed rents is deactivated once.
		LinkedHashSet<Integer> modulosNoVigentes = new LinkedHashSet<>( getModulosNoVigentes(rentasEntidad) );
		//No se deben de desactivar los modulos 
		modulosNoVigentes.remove(Modulo.ADMINISTRADOR_FACTURABLE.getInt());
		modulosNoVigentes.remove(Modulo.DEFAULT.getInt());

		ModuloEmpresaBL moduloEmpresaBl = new ModuloEmpresaBLImp();
		for (Integer idModulo : modulosNoVigentes) {
			moduloEmpresaBl.desactivarModulo(id, idModulo, tipoEntidad.getTipo());
		}
	}

	public ResultadoWS updateUltimoLogin(Integer id, TipoEntidad tipoEntidad, List<Integer> modulos) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		resultado = dao.updateUltimoLogin(id, modulos, tipoEntidad.getTipo());
		return resultado;
	}

	@Override
	public RentaTO getRenta(Integer id, Integer idModulo, Integer idTipoUnidadProducto, Integer tipoEntidad) {
		return dao.getRenta(id, idModulo, idTipoUnidadProducto, tipoEntidad);
	}

	@Override
	public ResultadoWS vencerRenta(VencimientoManualVO vencimientoRenta) {
		return dao.vencerRenta(vencimientoRenta);
	}
}
