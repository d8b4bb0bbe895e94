/*
 * Business logic for warehouses (almacenes), built on one AlmacenDAOImp created in the
 * constructor. Most reads pass straight to that DAO. Inserting a warehouse has side effects: it
 * may create its accounting account under the special "INVENTARIOS" account, it grants logical
 * access to the principal user, and for a physical warehouse it adds a linked transit (traspaso)
 * warehouse built from the same entity. Deletion rejects warehouses that have a related parent and
 * runs the DAO's pre-delete validation before deleting.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaEspecialBLImp;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.empresa.blimp.AccesoLogicoBlImp;
import com.obvivia.facturable.empresa.enums.EntidadAccesoLogico;
import com.obvivia.facturable.inventarios.bl.AlmacenBL;
import com.obvivia.facturable.inventarios.daoimp.AlmacenDAOImp;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.AlmacenVO;
import com.obvivia.facturable.inventarios.vo.FiltroAlmacen;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AlmacenBLImp implements AlmacenBL {
	private final AlmacenDAOImp almacenDAO;

	public AlmacenBLImp() {
		almacenDAO = new AlmacenDAOImp();
	}

	public AlmacenTO getById(Integer id, DBSessionTO session) {
		return almacenDAO.getById(id, session);
	}

	/**
	 * Differs from getAlmacenes only in passing true, not false, as the DAO's second argument; no
	 * user id is given.
	 */
	public List<AlmacenTO> getAlmacenesPermitidos(AlmacenTO entity, DBSessionTO session) {
		return this.almacenDAO.getAlmacenes(entity, true, null, session);
	}

	public List<AlmacenVO> searchAlmacenes(FiltroAlmacen filtro, DBSessionTO session) {
		return this.almacenDAO.searchAlmacenes(filtro, session);
	}

	/**
	 * Builds a comma-separated list of the ids of active permitted warehouses: ids 3 and 7 give
	 * "3, 7". A null list from the DAO gives "0".
	 */
	public String getFiltroAlmacenesPermitidos(DBSessionTO session) {
		List<AlmacenTO> permitidos = new ArrayList<>();
		permitidos = this.getAlmacenesPermitidos(new AlmacenTO().setActivo(true), session);
		return permitidos != null ? permitidos.stream().map(x -> x.getIdAlmacen() + "").collect(Collectors.joining(", ")) : "0";
	}

	public List<AlmacenTO> getAlmacenes(AlmacenTO entity, DBSessionTO session) {
		return this.almacenDAO.getAlmacenes(entity, false, null, session);
	}

	public List<AlmacenTO> getAlmacenesByUsuario(int usuarioId, DBSessionTO session) {
		// Same query as getAlmacenesPermitidos, restricted to active warehouses and the given user
		// id.
		return this.almacenDAO.getAlmacenes(new AlmacenTO().setActivo(true), true, usuarioId, session);
	}

	/**
	 * The transit warehouse is the ALMACEN_TRASPASO child whose parent is idAlmacen.
	 */
	public AlmacenTO getAlmacenTransito(Integer idAlmacen, DBSessionTO session) {
		return almacenDAO.getByPadre(idAlmacen, TipoAlmacen.ALMACEN_TRASPASO, session);
	}

	public AlmacenTO getAlmacenByPadre(Integer idAlmacen, TipoAlmacen tipo, DBSessionTO session) {
		return almacenDAO.getByPadre(idAlmacen, tipo, session);
	}

	public List<AlmacenTO> getBySucursal(int sucursal, DBSessionTO session) {
		return almacenDAO.getBySucursal(sucursal, session);
	}

	public AlmacenTO getBySucursal(int sucursal, TipoAlmacen tipo, DBSessionTO session) {
		return almacenDAO.getBySucursal(sucursal, tipo, session);
	}

	public ResultadoWS insert(AlmacenTO entity, DBSessionTO session) {
		// An account is generated only when the id is 0. If generarCuentaContableAlmacen creates
		// none, the id stays 0 and the insert still proceeds.
		if (entity.getIdCuentaContable() == 0) {
			this.generarCuentaContableAlmacen(entity, session);
		}

		ResultadoWS resultado = this.almacenDAO.insert(entity, session);
		if (resultado.isSuccess()) {
			// The DAO result's value is used as the new warehouse id.
			this.agregarAccesoLogicoAUsuarioPrincipal(resultado.getValor(), session);
			// Un almacen fisico recibe ademas su almacen de traspaso relacionado
			if (entity.getTipo().equals(TipoAlmacen.ALMACEN_FISICO)) {
				// The caller's entity is changed in place, so afterwards it describes the transit
				// warehouse and no longer the physical one. Example: codigo "001" becomes the
				// traspaso serie followed by "001", and nombre "Centro" becomes "Centro " plus the
				// type name.
				entity.setTipo(TipoAlmacen.ALMACEN_TRASPASO);
				entity.setCodigo(entity.getTipo().getSerie() + entity.getCodigo());
				entity.setNombre(entity.getNombre() + " " + entity.getTipo().getNombre());
				entity.setIdAlmacenRelacionado(resultado.getValor());
				// A new account is created for the transit warehouse. If none can be created, it
				// keeps the physical warehouse's account id.
				this.generarCuentaContableAlmacen(entity, session);
				// This second insert grants no logical access. The method returns the physical
				// warehouse's result.
				almacenDAO.insert(entity, session);
			}
		}
		return resultado;
	}

	public ResultadoWS generarAlmacenRelacionado(int almacenPrincipalId, TipoAlmacen tipo, DBSessionTO session) {
		AlmacenTO almacenPrincipal = this.getById(almacenPrincipalId, session);
		if (almacenPrincipal == null) {
			return new ResultadoWS(0, 0, "No se encontro el almacen principal");
		}
		// Resetting the id to 0 makes insert create a new row. The principal's idCuentaContable is
		// kept, so insert creates an account only if that id is 0.
		almacenPrincipal.setIdAlmacen(0);
		almacenPrincipal.setTipo(tipo);
		almacenPrincipal.setCodigo(tipo.getSerie() + almacenPrincipal.getCodigo());
		almacenPrincipal.setNombre(almacenPrincipal.getNombre() + " " + tipo.getNombre());
		almacenPrincipal.setIdAlmacenRelacionado(almacenPrincipalId);

		// If tipo is ALMACEN_FISICO, insert also adds a transit warehouse for this new one.
		return this.insert(almacenPrincipal, session);
	}

	private ResultadoWS agregarAccesoLogicoAUsuarioPrincipal (int almacenId, DBSessionTO session) {
		AccesoLogicoBlImp albl = new AccesoLogicoBlImp();
		return albl.agregarAccesoLogicoAUsuarioPrincipal(almacenId, EntidadAccesoLogico.ALMACEN, session);
	}

	public ResultadoWS update(AlmacenTO entity, DBSessionTO session) {
		return almacenDAO.update(entity, session);
	}

	public ResultadoWS delete(AlmacenTO entity, DBSessionTO session) {
		// Only warehouses without idAlmacenRelacionado, meaning not virtual children, can be
		// deleted here.
		AlmacenTO actual = this.almacenDAO.getById(entity.getIdAlmacen(), session);
		if (actual.getIdAlmacenRelacionado() != null) {
			return new ResultadoWS(0, 0, "No se puede eliminar un almacen virtual directamente");
		}

		// If validation fails, its result is returned unchanged and nothing is deleted.
		ResultadoWS resultado = this.almacenDAO.validacionPrevioBorrado(entity.getIdAlmacen(), session);
		if (resultado.isSuccess()) {
			resultado = this.almacenDAO.delete(entity.getIdAlmacen(), session);
		}
		return resultado;
	}

	/**
	 * Finds the special account named "INVENTARIOS". If it is missing or its id is 0, nothing is
	 * created and null is returned. Otherwise it creates an automatic sub-account named after the
	 * warehouse. A nonzero result writes the new id into the entity's idCuentaContable, which
	 * insert relies on, and the account is reloaded.
	 */
	@Override
	public CuentaContableTO generarCuentaContableAlmacen(AlmacenTO entity, DBSessionTO session) {
		CuentaContableTO cuenta = null;
		CuentaEspecialBLImp cuentaEBL = new CuentaEspecialBLImp();
		CuentaEspecialTO cuentaEspecialfind = new CuentaEspecialTO();
		cuentaEspecialfind.setNombre("INVENTARIOS");
		CuentaEspecialTO cuentaEspecial = cuentaEBL.getByNombre(cuentaEspecialfind , session);

		if (cuentaEspecial == null) {
			cuentaEspecial = new CuentaEspecialTO();
			cuentaEspecial.setIdCuenta(0);
			cuentaEspecial.setIdCuentaEspecial(0);
		}
		if (cuentaEspecial.getIdCuentaEspecial() > 0) {
			CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
			ResultadoWS resultado = cuentaBL.insertAutomatico(cuentaEspecial, entity.getNombre(),true, session);
			if (resultado.getResultado() != 0) {
				entity.setIdCuentaContable(resultado.getValor());
				cuenta = cuentaBL.getById(entity.getIdCuentaContable(), session);
			}
		}

		return cuenta;
	}

}
