package com.obvivia.facturable.fservices.domain.compras.utilities;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvivia.facturable.approvals.ApprovalNode;
import com.obvivia.facturable.approvals.ApprovalSchema;
import com.obvivia.facturable.inventarios.wf.Flujos;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads an approval schema sent by the backend: its nodes and flags, and the workflow that
 * implements it, found again by its id among the workflows (Flujos).
 */
public class ApprovalSchemaDeserializer extends JsonDeserializer<ApprovalSchema> {

    @Override
    public ApprovalSchema deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        JsonNode node = p.getCodec().readTree(p);
        ApprovalSchema schema = new ApprovalSchema();
        // A missing or JSON-null id leaves the schema's own default.
        if (node.hasNonNull("id")) {
            schema.setId(node.get("id").asLong());
        }
        if (node.hasNonNull("activo")) {
            schema.setActivo(node.get("activo").asBoolean());
        }
        // Nodes are read only when the field is an array; any other shape is skipped, not
        // rejected.
        if (node.has("nodes") && node.get("nodes").isArray()) {
            for (JsonNode n : node.get("nodes")) {
                schema.addNode(p.getCodec().treeToValue(n, ApprovalNode.class));
            }
        }
        if (node.hasNonNull("implementatorId")) {
            // A non-numeric value reads as 0 here.
            int id = node.get("implementatorId").asInt();
            schema.setImplementatorId(id);
            // The id is kept even when no workflow has it; the implementator then stays unset.
            Arrays.stream(Flujos.values()).filter(f -> f.getId() == id).findFirst().ifPresent(schema::setImplementator);
        }
        return schema;
    }
}
