package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.empresa.to.UsuarioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface UsuarioClienteDAO {

	/**
	 * Returns a UsuarioTO rather than a flag. Every method here works on the same UsuarioTO class.
	 */
	UsuarioTO validaUsuarioCliente(UsuarioTO usuarioCliente, DBSessionTO session);

	ArrayList<UsuarioTO> getUsuarioClientesById(UsuarioTO usuarioCliente, DBSessionTO session);

	ArrayList<UsuarioTO> getUsuarioClientesByUsuario(UsuarioTO usuarioCliente, DBSessionTO session);

	ArrayList<UsuarioTO> getUsuarioClientesByIdCliente(UsuarioTO usuarioCliente, DBSessionTO session);

	ResultadoWS insertUsuarioCliente(UsuarioTO usuarioCliente, DBSessionTO session);

	ResultadoWS updateUsuarioCliente(UsuarioTO usuarioCliente, DBSessionTO session);

	ResultadoWS deleteUsuarioCliente(UsuarioTO usuarioCliente, DBSessionTO session);
}
