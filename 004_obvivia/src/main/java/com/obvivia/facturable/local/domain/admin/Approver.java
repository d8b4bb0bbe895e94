package com.obvivia.facturable.local.domain.admin;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.to.RolTO;

/**
 * One approver of an approval node: the id of a role or of a user, and the name shown.
 */
public class Approver {

	private Integer id;
	private String nombre;

	public Approver(Integer id, String nombre) {
		this.id = id;
		this.nombre = nombre;
	}

	public Approver(RolTO rol) {
		// The role id goes through an int cast before it is boxed into the shared Integer id.
		this((int) rol.getId(), rol.getNombre());
	}

	public Approver(UsuarioAdminTO usuario) {
		// User ids are passed unchanged, so a role and a user can carry the same number.
		this(usuario.getIdUsuario(), usuario.getNombre());
	}

	public Integer getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}
}
