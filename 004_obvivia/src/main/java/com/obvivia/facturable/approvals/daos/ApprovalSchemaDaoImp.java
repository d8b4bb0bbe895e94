/*
 * Stores approval schemas in the approval_schemas table, keeping the node list and the
 * implementator as JSON text columns converted by a Jackson ObjectMapper. The constructor
 * registers a SchemaDeserializer so that JSON read as the IApprovalImplementator interface is
 * bound to the concrete class the caller supplies. Each DAO has its own mapper, so one DAO serves
 * one implementator class. Reads go through the shared getBinder and writes serialize with the
 * same mapper. Delete only clears the activo flag, which getSchemas filters on.
 */
package com.obvivia.facturable.approvals.daos;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.obvivia.facturable.approvals.ApprovalNode;
import com.obvivia.facturable.approvals.ApprovalSchema;
import com.obvivia.facturable.approvals.IApprovalImplementator;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.sql.Connection;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.log4j.Logger;

public class ApprovalSchemaDaoImp extends AbstractDAO {

    private final ObjectMapper mapper = new ObjectMapper();

    private static Logger log;

    static {
        log = Logger.getLogger(ApprovalSchemaDaoImp.class);
    }

    /**
     * The class argument decides the concrete type that every implementator column is parsed into,
     * and it stays fixed for the life of this DAO.
     */
    public ApprovalSchemaDaoImp(final Class<? extends IApprovalImplementator> deserializer) {
        SimpleModule module = new SimpleModule();
        module.addDeserializer(IApprovalImplementator.class, new SchemaDeserializer(deserializer));
        mapper.registerModule(module);
    }

    /**
     * Obtains the connection from the session and delegates to the Connection overload below.
     */
    public ApprovalSchema getById(final long schemaId, final DBSessionTO sessionTO) {
        return getById(schemaId, getConnection(sessionTO));
    }

    /**
     * Accepts an open connection directly, so a caller that already holds one can reuse it. There
     * is no activo filter here, so soft-deleted schemas are still returned.
     */
    public ApprovalSchema getById(final long schemaId, final Connection connection) {

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT id,implementator_id,nodes,implementator,created_by,updated_by,created_date,updated_date ");
        sql.append("FROM approval_schemas ");
        sql.append("WHERE id=?");

        return get(sql.toString(), connection, pstmt -> pstmt.setLong(1, schemaId), getBinder());
    }

    public List<ApprovalSchema> getSchemas(final int implementatorId, final DBSessionTO sessionTO) {

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT id,implementator_id,nodes,implementator,created_by,updated_by,created_date,updated_date ");
        sql.append("FROM approval_schemas ");
        sql.append("WHERE activo=1 ");

        // An implementatorId of zero or less lists every active schema; the same test guards the
        // bind so the single placeholder appears only when it is bound.
        if (implementatorId > 0) {
            sql.append("AND implementator_id=? ");
        }

        return getList(sql.toString(), getConnection(sessionTO), pstmt -> {
            if (implementatorId > 0) {
                pstmt.setInt(1, implementatorId);
            }
        }, getBinder());
    }

    private QueryBinder<ApprovalSchema> getBinder() {
        return rs -> {
            try {
                ApprovalSchema consulta = new ApprovalSchema();
                consulta.setId(rs.getLong("id"));
                consulta.setImplementatorId(rs.getInt("implementator_id"));

                // A JSON parse failure is logged and swallowed and the schema is still returned.
                // If nodes fails, both nodes and implementator are left unset; if only
                // implementator fails, only it is left unset.
                try {
                    consulta.setNodes(mapper.readValue(rs.getString("nodes"), new TypeReference<List<ApprovalNode>>() { }));
                    consulta.setImplementator(mapper.readValue(rs.getString("implementator"),IApprovalImplementator.class));
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
                consulta.setCreated_by(rs.getInt("created_by"));
                consulta.setUpdated_by(rs.getInt("updated_by"));
                consulta.setCreated(rs.getObject("created_date", LocalDateTime.class));
                consulta.setUpdated(rs.getObject("updated_date", LocalDateTime.class));

                return consulta;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        };
    }

    /**
     * Placeholders follow the column list: nodes JSON, implementator id, implementator JSON, the
     * session user twice, two timestamps and the activo flag.
     */
    public ResultadoWS insert(final ApprovalSchema to, final DBSessionTO sessionTO) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO approval_schemas(nodes,implementator_id,implementator,created_by,updated_by,created_date,updated_date,activo) ");
        sql.append("VALUES (?,?,?,?,?,?, ?,?) ");

        return insert(sql.toString(), getConnection(sessionTO), pstmt -> {
            int index = 1;
            try {
                pstmt.setString(index++, mapper.writeValueAsString(to.getNodes()));
                pstmt.setInt(index++,to.getImplementatorId());
                pstmt.setString(index++,mapper.writeValueAsString(to.getImplementator()));
            } catch (JsonProcessingException e) {
                log.error(e.getMessage());
            }
            pstmt.setInt(index++, sessionTO.getIdUsuario());
            pstmt.setInt(index++, sessionTO.getIdUsuario());
            pstmt.setObject(index++, LocalDateTime.now());
            pstmt.setObject(index++, LocalDateTime.now());
            pstmt.setBoolean(index, to.isActivo());
        });
    }

    /**
     * Soft delete: the row stays, but activo becomes 0 and the user and time are recorded.
     * getSchemas then stops listing the row, while getById still finds it.
     */
    public ResultadoWS delete(final long id, final DBSessionTO sessionTO) {
        final String sql = "UPDATE approval_schemas SET activo=0,updated_by=?,updated_date=? WHERE id = ? ";
        return update(sql, getConnection(sessionTO), pstmt -> {
                pstmt.setInt(1, sessionTO.getIdUsuario());
                pstmt.setObject(2, LocalDateTime.now());
                pstmt.setLong(3, id);
        });
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this throw the original throwable unchanged, so the declared return is
        // never reached.
        throw (T) thrown;
    }
}
