package org.jooq.meta.dm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.jooq.meta.ParameterDefinition;
import org.jooq.meta.SchemaDefinition;
import org.jooq.meta.h2.H2Database;
import org.junit.jupiter.api.Test;

class DMRoutineDefinitionTest {

    @Test
    void readsParametersOfOneRoutineFromSyscolumns() throws Exception {
        // H2 in Oracle mode holds a syscolumns table with the columns the routine definition
        // reads.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dm;MODE=Oracle")) {
            try (Statement s = c.createStatement()) {
                s.execute("create table syscolumns (id int, name varchar(128), type$ varchar(64), length$ int, "
                        + "scale int, nullable$ varchar(1), defval varchar(64), colid int, info1 int)");
                // Rows are inserted out of colid order. Id 8 belongs to another routine and must
                // not appear. info1 is 0 IN, 1 OUT, 2 INOUT, 3 return, and 9 unknown.
                s.execute("insert into syscolumns values "
                        + "(7, 'P_OUT', 'VARCHAR', 50, 0, 'N', null, 2, 1),"
                        + "(7, 'P_IN', 'NUMBER', 10, 2, 'Y', '0', 1, 0),"
                        + "(7, 'P_INOUT', 'INT', 4, 0, null, null, 3, 2),"
                        + "(7, 'P_ODD', 'CHAR', 1, 0, 'y', null, 4, 9),"
                        + "(7, 'RET', 'DATE', 8, 0, 'Y', null, 5, 3),"
                        + "(8, 'OTHER', 'INT', 4, 0, 'Y', null, 1, 0)");
            }
            H2Database db = new H2Database();
            db.setConnection(c);
            SchemaDefinition schema = new SchemaDefinition(db, "PUBLIC", null);
            // The 7 selects the syscolumns rows with id 7.
            DMRoutineDefinition routine = new DMRoutineDefinition(schema, "PROC", null, null, null, null, 1, 7);

            List<ParameterDefinition> all = routine.getAllParameters();
            assertEquals(List.of("P_IN", "P_OUT", "P_INOUT", "P_ODD", "RET"), all.stream().map(ParameterDefinition::getName).toList());
            // Positions follow colid, not insertion order. RET is listed with the parameters and
            // is also the return value.
            assertEquals(List.of(1, 2, 3, 4, 5), all.stream().map(ParameterDefinition::getPosition).toList());

            // IN, INOUT and the stray info1 (9, kept IN) are in-parameters; OUT and INOUT are out-parameters
            assertEquals(List.of("P_IN", "P_INOUT", "P_ODD"), routine.getInParameters().stream().map(ParameterDefinition::getName).toList());
            assertEquals(List.of("P_OUT", "P_INOUT"), routine.getOutParameters().stream().map(ParameterDefinition::getName).toList());
            assertEquals("RET", routine.getReturnValue().getName());

            ParameterDefinition in = all.get(0);
            assertEquals("NUMBER", in.getType().getType());
            // length$ 10 and scale 2 describe a NUMBER(10,2).
            assertEquals(10, in.getType().getPrecision());
            assertEquals(50, all.get(1).getType().getLength());   // the one length serves a character type as length
            assertEquals(2, in.getType().getScale());
            // 'Y' is the only value that gives a nullable parameter.
            assertTrue(in.getType().isNullable());
            assertFalse(all.get(1).getType().isNullable());   // 'N'
            assertFalse(all.get(2).getType().isNullable());   // null
            assertFalse(all.get(3).getType().isNullable());   // 'y': only "Y" counts
            assertEquals("DATE", routine.getReturnValue().getType().getType());
        }
    }
}
