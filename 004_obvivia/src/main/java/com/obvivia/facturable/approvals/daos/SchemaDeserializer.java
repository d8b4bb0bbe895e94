/*
 * A Jackson deserializer that binds JSON read for the IApprovalImplementator interface to the
 * concrete class given at construction; ApprovalSchemaDaoImp registers it on its mapper.
 */
package com.obvivia.facturable.approvals.daos;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.obvivia.facturable.approvals.IApprovalImplementator;

import java.io.IOException;

public class SchemaDeserializer<T extends IApprovalImplementator> extends StdDeserializer<IApprovalImplementator> {

    private Class<T> clazz;

    public SchemaDeserializer(Class<T> clazz) {
        super(IApprovalImplementator.class);
        this.clazz = clazz;
    }

    @Override
    public IApprovalImplementator deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // Hands the current JSON value to the parser's codec as clazz, so field mapping follows
        // that class's own Jackson setup.
        return  p.readValueAs(clazz);
    }
}
