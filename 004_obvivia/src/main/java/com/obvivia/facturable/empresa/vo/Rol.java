package com.obvivia.facturable.empresa.vo;

import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.to.RolTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A role (table roles) with the permissions granted to it (table permisos_rol).
 */
public class Rol implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Id of the administrators' role, which every permission is granted to. */
	private static final int SUPER_ADMIN_ID = 1;

	private RolTO to = new RolTO();
	private List<Permiso> permisos = new ArrayList<>();

	public Rol() {
	}

	public Rol(long id, String nombre, List<Permiso> permisos) {
		this.to.setId(id);
		this.to.setNombre(nombre);
		// The list is kept, not copied, so later changes to it show in this role.
		this.permisos = permisos;
	}

	public static Rol SUPER_ADMIN() {
		// Builds a new role on every call. Arrays.asList is fixed-size, so it is wrapped in an
		// ArrayList to let callers add or remove permissions.
		return new Rol(SUPER_ADMIN_ID, "Administrador", new ArrayList<>(Arrays.asList(Permiso.values())));
	}

	public RolTO getTo() {
		return to;
	}

	public void setTo(RolTO to) {
		this.to = to;
	}

	public List<Permiso> getPermisos() {
		return permisos;
	}

	public void setPermisos(List<Permiso> permisos) {
		this.permisos = permisos;
	}
}
