/*
 * Chainable Lombok holder of four strings for a data source, with the port kept as text.
 */
package cn.tellera.tools.pojo.entity;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class DSEntity {
    private String dsName;
    private String dsIp;
    private String dsPort;
    private String dsComment;
}
