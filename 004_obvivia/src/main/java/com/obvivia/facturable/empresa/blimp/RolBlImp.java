package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.to.RolTO;
import com.obvivia.facturable.empresa.vo.Rol;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Roles of the company database (roles, permisos_rol) and their users (roles_usuario).
 */
public class RolBlImp extends AbstractDAO {

	/**
	 * Maps only id and nombre, so every query that uses it must select both columns.
	 */
	private static final QueryBinder<RolTO> ROL_BINDER = rs -> {
		RolTO to = new RolTO();
		to.setId(rs.getLong("id"));
		to.setNombre(rs.getString("nombre"));
		return to;
	};

	public List<RolTO> getActivos(DBSessionTO session) {
		// Only active roles, sorted by name. The statement has no parameters, so the setter lambda
		// is empty.
		return getList("SELECT id, nombre FROM roles WHERE activo = 1 ORDER BY nombre", getConnection(session), ps -> {
		}, ROL_BINDER);
	}

	/** The active roles with their permissions. */
	public List<Rol> getActivosFull(DBSessionTO session) {
		// Runs one extra permisos_rol query for each active role.
		return full(getActivos(session), session);
	}

	public List<Rol> getByNombre(String nombre, DBSessionTO session) {
		// A null name becomes "", so the pattern is "%%" and every active role matches. The text
		// goes into LIKE as is: "ven" becomes "%ven%", and any % or _ in it act as wildcards.
		List<RolTO> roles = getList("SELECT id, nombre FROM roles WHERE activo = 1 AND nombre LIKE ? ORDER BY nombre",
				getConnection(session), ps -> ps.setString(1, "%" + (nombre == null ? "" : nombre) + "%"), ROL_BINDER);
		return full(roles, session);
	}

	public List<RolTO> getRolesByUsuario(int usuarioId, DBSessionTO session) {
		// Joins through roles_usuario and keeps only active roles.
		return getList("SELECT r.id, r.nombre FROM roles r, roles_usuario ru WHERE ru.rol_id = r.id AND ru.usuario_id = ? AND r.activo = 1",
				getConnection(session), ps -> ps.setInt(1, usuarioId), ROL_BINDER);
	}

	public List<Integer> getUsuariosByRol(int rolId, DBSessionTO session) {
		// Has no activo filter, so it also returns the users of a role that was logically deleted.
		return getList("SELECT usuario_id FROM roles_usuario WHERE rol_id = ?", getConnection(session),
				ps -> ps.setInt(1, rolId), rs -> rs.getInt("usuario_id"));
	}

	public ResultadoWS insertRol(Rol rol, DBSessionTO session) {
		// A new role is always stored as active.
		ResultadoWS rw = insert("INSERT INTO roles (nombre, activo) VALUES (?, 1)", getConnection(session),
				ps -> ps.setString(1, rol.getTo().getNombre()));
		// The generated id must be set on the TO before the permissions are written, because
		// insertPermisos reads it as the rol_id.
		if (rw.isSuccess()) {
			rol.getTo().setId(rw.getValor());
			insertPermisos(rol, session);
		}
		// The returned result covers only the roles row. The permission inserts are not checked.
		return rw;
	}

	public ResultadoWS updateRol(Rol rol, DBSessionTO session) {
		ResultadoWS rw = update("UPDATE roles SET nombre = ? WHERE id = ?", getConnection(session), ps -> {
			ps.setString(1, rol.getTo().getNombre());
			ps.setLong(2, rol.getTo().getId());
		});
		// Permissions are replaced in full: all old rows are deleted, then the current list is
		// inserted. A role whose name update fails keeps its old permissions.
		if (rw.isSuccess()) {
			update("DELETE FROM permisos_rol WHERE rol_id = ?", getConnection(session), ps -> ps.setLong(1, rol.getTo().getId()));
			insertPermisos(rol, session);
		}
		return rw;
	}

	/** Logical delete: the role is kept inactive. */
	public ResultadoWS deleteRol(RolTO rol, DBSessionTO session) {
		// Only activo is cleared. The role's permisos_rol and roles_usuario rows are kept.
		return update("UPDATE roles SET activo = 0 WHERE id = ?", getConnection(session), ps -> ps.setLong(1, rol.getId()));
	}

	public ResultadoWS deleteRolesByUsuario(String usuario, int usuarioId, DBSessionTO session) {
		// usuario is used only in the log. The delete is keyed by usuarioId.
		log.info("Roles eliminados del usuario {}", usuario);
		return update("DELETE FROM roles_usuario WHERE usuario_id = ?", getConnection(session), ps -> ps.setInt(1, usuarioId));
	}

	public ResultadoWS insertUsuarioRol(String usuario, int usuarioId, int rolId, DBSessionTO session) {
		log.info("Rol {} asignado al usuario {}", rolId, usuario);
		// A link row has no generated key of its own, so insertSinId is used.
		return insertSinId("INSERT INTO roles_usuario (usuario_id, rol_id) VALUES (?, ?)", getConnection(session), ps -> {
			ps.setInt(1, usuarioId);
			ps.setInt(2, rolId);
		});
	}

	private void insertPermisos(Rol rol, DBSessionTO session) {
		// One INSERT per permission. An empty list inserts nothing, and duplicates are inserted as
		// given.
		for (Permiso permiso : rol.getPermisos()) {
			insertSinId("INSERT INTO permisos_rol (rol_id, permiso) VALUES (?, ?)", getConnection(session), ps -> {
				ps.setLong(1, rol.getTo().getId());
				ps.setString(2, permiso.getPermiso());
			});
		}
	}

	private List<Rol> full(List<RolTO> roles, DBSessionTO session) {
		List<Rol> resultado = new ArrayList<>();
		// A null list gives an empty result instead of failing.
		if (roles == null) {
			return resultado;
		}
		for (RolTO to : roles) {
			List<Permiso> permisos = getList("SELECT permiso FROM permisos_rol WHERE rol_id = ?", getConnection(session),
					ps -> ps.setLong(1, to.getId()), rs -> Permiso.fromString(rs.getString("permiso")));
			Rol rol = new Rol();
			rol.setTo(to);
			// A null from getList becomes an empty list, so getPermisos on a returned Rol is never
			// null.
			rol.setPermisos(permisos == null ? new ArrayList<>()
					: permisos.stream().filter(Objects::nonNull).collect(Collectors.toList()));
			resultado.add(rol);
		}
		return resultado;
	}
}
