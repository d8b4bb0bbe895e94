/*
 * Registers a Spring bean that, when the embedded Tomcat factory builds its connectors, switches
 * HTTP response compression off on each connector whose protocol handler is HTTP/1.1-based.
 */
package com.taldatec.visual.tools;

import org.apache.catalina.connector.Connector;
import org.apache.coyote.ProtocolHandler;
import org.apache.coyote.http11.AbstractHttp11Protocol;
import org.springframework.boot.web.embedded.tomcat.TomcatConnectorCustomizer;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TomcatGzipFix {
    @Bean
    public WebServerFactoryCustomizer<TomcatServletWebServerFactory> fixFont() {
        // 关闭连接器的压缩
        return (factory -> {
            // The connector customizer runs for each connector the factory creates.
            factory.addConnectorCustomizers(new TomcatConnectorCustomizer() {
                @Override
                public void customize(Connector connector) {
                    ProtocolHandler handler = connector.getProtocolHandler();
                    // Handlers that are not HTTP/1.1-based are left unchanged.
                    if (handler instanceof AbstractHttp11Protocol) {
                        AbstractHttp11Protocol<?> protocol = (AbstractHttp11Protocol<?>) handler;
                        protocol.setCompression("off");
                    }
                }
            });
        });
    }
}
