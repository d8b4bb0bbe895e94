/*
 * Loads a DM routine's parameters from syscolumns when the metadata layer initialises the routine,
 * and turns each row into a parameter definition. The constructor stores the object id, and init0
 * fetches that object's rows by colid, maps each info1 code to a parameter direction, and builds a
 * data type from the row's type, size and default.
 */
package org.jooq.meta.dm;

import org.jooq.Record;
import org.jooq.Result;
import org.jooq.meta.AbstractRoutineDefinition;
import org.jooq.meta.DataTypeDefinition;
import org.jooq.meta.DefaultDataTypeDefinition;
import org.jooq.meta.DefaultParameterDefinition;
import org.jooq.meta.InOutDefinition;
import org.jooq.meta.SchemaDefinition;
import org.jooq.tools.StringUtils;

public class DMRoutineDefinition extends AbstractRoutineDefinition {
	
	public static final int TYPE_IN = 0;			// 输入参数
	public static final int TYPE_OUT = 1;			// 输出参数
	public static final int TYPE_INOUT = 2;			// 输入输出参数
	public static final int TYPE_RETURN = 3;		// 返回值
	
	private final int schId;
	private final int objId;

	public DMRoutineDefinition(SchemaDefinition schema, String name, String comment,
			String params,
			String returns,
			String overload, int schId, int objId) {
		super(schema, null, name, comment, overload);
		
		this.schId = schId;
		this.objId = objId;
	}
	
    @Override
    protected void init0() {
        // objId is an int, so only digits go into the SQL. Ordering by colid makes parameters get
        // added in position order.
        String sql = new StringBuilder()
        		.append("select name, type$, length$, scale, nullable$, defval, colid, info1 ")
        		.append("from syscolumns where id = ")
        		.append(objId).append(" ")
        		.append("order by colid;").toString();
        		
        Result<Record> records = create().fetch(sql);
        for (Record record : records) {
        	String name = record.getValue(0, String.class);
			String typeName = record.getValue(1, String.class);
			Number length = record.getValue(2, Integer.class);
			Number scale = record.getValue(3, Integer.class);
			// Only the exact string "Y" counts as nullable; null or any other value gives false.
			Boolean nullable = StringUtils.equals(record.getValue(4, String.class), "Y");
			String defaultValue = record.getValue(5, String.class);
			int colid = record.get(6, int.class);
			int info1 = record.get(7, int.class);

			// An info1 code outside 0 to 3, such as 7, falls to the default branch and stays IN.
			InOutDefinition inout = InOutDefinition.IN;
			switch (info1) {
				case DMRoutineDefinition.TYPE_IN:
					inout = InOutDefinition.IN;
					break;
				case DMRoutineDefinition.TYPE_INOUT:
					inout = InOutDefinition.INOUT;
					break;
				case DMRoutineDefinition.TYPE_OUT:
					inout = InOutDefinition.OUT;
					break;
				case DMRoutineDefinition.TYPE_RETURN:
					inout = InOutDefinition.RETURN;
					break;
				default:
					break;
			}
        	// The same length value is passed in both of the two size arguments.
        	DataTypeDefinition type = new DefaultDataTypeDefinition(
        			getDatabase(), 
        			getSchema(), 
        			typeName,
        			length,
        			length,
        			scale, 
        			nullable, 
        			defaultValue);
			// colid becomes the parameter's position.
			addParameter(inout, new DefaultParameterDefinition(this, name, colid, type));
        }

    }
}
