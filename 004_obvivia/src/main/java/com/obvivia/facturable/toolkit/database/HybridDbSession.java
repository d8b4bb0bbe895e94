/*
 * Session copy tagged with an operation type. It defaults to REMOTE. It copies the server,
 * folders, database address, name, credentials, client, company and user ids, plus the transaction
 * token, from an existing session. Copying the token means lookups through this copy reach the
 * same registered transaction connection.
 */
package com.obvivia.facturable.toolkit.database;

import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class HybridDbSession extends DBSessionTO {

    private final OperationType operationType;

    public HybridDbSession(DBSessionTO session) {
        this(session, OperationType.REMOTE);
    }

    public HybridDbSession(DBSessionTO session, OperationType operationType) {
        this.operationType = operationType;

        this.setServidor(session.getServidor());
        this.setContexto(session.getContexto());
        this.setFolderRemoto(session.getFolderRemoto());
        this.setFolderLocal(session.getFolderLocal());
        this.setDbDireccion(session.getDbDireccion());

        this.setDbNombre(session.getDbNombre());
        this.setDbUsuario(session.getDbUsuario());
        this.setDbPassword(session.getDbPassword());

        this.setidCliente(session.getidCliente());
        this.setIdEmpresa(session.getIdEmpresa());
        this.setIdUsuario(session.getIdUsuario());

        this.setTokenTransaccion(session.getTokenTransaccion());
    }

    public OperationType getOperationType() {
        return operationType;
    }

    /**
     * The operationType is appended directly after the parent's text, with no separator added
     * here.
     */
    @Override
    public String toString() {
        return "HybridDbSession{" + super.toString() + "operationType=" + operationType + '}';
    }

}
