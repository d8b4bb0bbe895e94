/*
 * Reads and writes rows of the approval_instances table as ApprovalInstance objects, taking each
 * connection from the caller's DBSessionTO. The three queries share one column list and one row
 * binder, getBinder, which copies each column into a setter and turns the status number into an
 * ApprovalStatus. Insert and update fill their placeholders in column order and stamp the session
 * user and the current time. Exceptions thrown inside the binder lambda leave it unchecked through
 * sneakyThrow.
 */
package com.obvivia.facturable.approvals.daos;

import com.obvivia.facturable.approvals.ApprovalInstance;
import com.obvivia.facturable.approvals.ApprovalStatus;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.List;

public class ApprovalInstanceDaoImp extends AbstractDAO {

    public ApprovalInstanceDaoImp() {
    }

    /**
     * Looks up one instance by primary key, binding id as the only parameter and passing the SQL,
     * connection, setter and row binder to the inherited get.
     */
    public ApprovalInstance getById(final long id, final DBSessionTO sessionTO) {

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT id,schema_id,current_level,entity_id,entity_type,status,created_by,updated_by,created_date,updated_date ");
        sql.append("FROM approval_instances ");
        sql.append("WHERE id=?");

        return get(sql.toString(), getConnection(sessionTO), pstmt -> pstmt.setLong(1, id), getBinder());
    }

    /**
     * The pair of entity_id and entity_type picks the row; for example, entityId 42 with type 3
     * binds 42 to the first placeholder and 3 to the second.
     */
    public ApprovalInstance getByEntityId(final long entityId, final int type, final DBSessionTO sessionTO) {

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT id,schema_id,current_level,entity_id,entity_type,status,created_by,updated_by,created_date,updated_date ");
        sql.append("FROM approval_instances ");
        sql.append("WHERE entity_id=? and entity_type=?");

        return get(sql.toString(), getConnection(sessionTO), pstmt -> {
            pstmt.setLong(1, entityId);
            pstmt.setInt(2, type);
        }, getBinder());
    }

    public List<ApprovalInstance> getInstances(final int type, final DBSessionTO sessionTO) {

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT id,schema_id,current_level,entity_id,entity_type,status,created_by,updated_by,created_date,updated_date ");
        sql.append("FROM approval_instances ");
        // The always-true condition lets the optional filter below start with AND whether or not
        // it is appended.
        sql.append("WHERE 1>0 ");

        // A type of zero or less returns instances of every entity type; the same test guards the
        // bind below so that placeholders and parameters stay in step.
        if (type > 0) {
            sql.append("AND entity_type=? ");
        }

        return getList(sql.toString(), getConnection(sessionTO), pstmt -> {
            if (type > 0) {
                pstmt.setInt(1, type);
            }
        }, getBinder());
    }

    private QueryBinder<ApprovalInstance> getBinder() {
        // Every throwable is caught and rethrown through sneakyThrow, so checked exceptions from
        // the ResultSet can leave the lambda.
        return rs -> {
            try {
                ApprovalInstance consulta = new ApprovalInstance();
                consulta.setId(rs.getInt("id"));
                consulta.setSchemaId(rs.getInt("schema_id"));
                consulta.setCurrentLevel(rs.getInt("current_level"));
                consulta.setEntityId(rs.getLong("entity_id"));
                consulta.setEntityType(rs.getInt("entity_type"));
                consulta.setStatus(ApprovalStatus.fromInt(rs.getInt("status")));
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
     * current_level always starts at 0 and entity_type is taken from the schema's implementator
     * id, not from the instance. The session user fills both created_by and updated_by. Schema and
     * status are dereferenced, so the caller must set both.
     */
    public ResultadoWS insert(final ApprovalInstance to, final DBSessionTO sessionTO) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO approval_instances(schema_id,current_level,entity_id,entity_type,status,created_by,updated_by,created_date,updated_date) ");
        sql.append("VALUES (?,?,?,?,?, ?,?,?,?) ");

        return insert(sql.toString(), getConnection(sessionTO), pstmt -> {
            int index = 1;
            pstmt.setLong(index++, to.getSchema().getId());
            pstmt.setInt(index++, 0);
            pstmt.setLong(index++, to.getEntityId());
            pstmt.setInt(index++, to.getSchema().getImplementatorId());
            pstmt.setInt(index++, to.getStatus().getId());
            pstmt.setInt(index++, sessionTO.getIdUsuario());
            pstmt.setInt(index++, sessionTO.getIdUsuario());
            pstmt.setObject(index++, LocalDateTime.now());
            pstmt.setObject(index, LocalDateTime.now());
        });
    }

    /**
     * Writes back only the level, the status and the audit columns, matching the row by
     * to.getId(); schema, entity and creation data stay as they were.
     */
    public ResultadoWS update(final ApprovalInstance to, final DBSessionTO sessionTO) {
        final String sql = "UPDATE approval_instances SET current_level=?,status=?, updated_by=?,updated_date=? WHERE id = ? ";
        return update(sql, getConnection(sessionTO), pstmt -> {
            int index = 1;
            pstmt.setInt(index++, to.getCurrentLevel());
            pstmt.setInt(index++, to.getStatus().getId());
            pstmt.setInt(index++, sessionTO.getIdUsuario());
            pstmt.setObject(index++, LocalDateTime.now());
            pstmt.setLong(index, to.getId());
        });
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }

}
