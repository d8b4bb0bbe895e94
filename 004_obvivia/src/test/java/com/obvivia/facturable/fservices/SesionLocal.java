package com.obvivia.facturable.fservices;

import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.MuleConfig;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.stream.Stream;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.config.IniSecurityManagerFactory;
import org.apache.shiro.util.ThreadContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Local mode as MuleApp starts it: the Spring context of MuleConfig, Shiro from shiro.ini and the
 * login of the seeded administrator. Its session then points at a company database of its own,
 * built and seeded with the scripts that .ci/services.d/obvivia.sh gives facturable_empresa, so
 * that the writes of the tests start from the same rows on every run. The screen tests
 * (local.ui.Pantallas) log in through it too.
 */
public final class SesionLocal {

	private static final String URL = "jdbc:mysql://127.0.0.1:3306/";
	private static final String OPCIONES = "?useSSL=false&allowPublicKeyRetrieval=true";

	private static AnnotationConfigApplicationContext ctx;

	private SesionLocal() {
	}

	/** The seeds given (db/<name>.sql, such as "accounting-seed-empresa") are loaded after the company scripts. */
	public static void inicia(String db, String... semillas) throws Exception {
		// Dropping and recreating the database means each run starts from the seeded rows only.
		try (Connection conn = DriverManager.getConnection(URL + OPCIONES, "app", "app123"); Statement st = conn.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + db);
			st.execute("CREATE DATABASE " + db);
		}
		try (Connection conn = DriverManager.getConnection(URL + db + OPCIONES, "app", "app123")) {
			// The company scripts run in this fixed order. Extra seeds run last, so they find
			// every table.
			for (String script : Stream.concat(Stream.of("core-empresa", "core-seed-empresa", "base-empresa", "base-seed-empresa", "sales-empresa", "inventory-empresa",
					"accounting-company", "cfd-empresa", "usocfdi-empresa"), Stream.of(semillas)).toList()) {
				new DatabaseUtilities().ejecutaScript(new InputStreamReader(SesionLocal.class.getResourceAsStream("/db/" + script + ".sql"), StandardCharsets.UTF_8), conn, false, false);
			}
		}
		ctx = new AnnotationConfigApplicationContext();
		ctx.register(MuleConfig.class);
		ctx.register(BeanUtil.class);
		ctx.refresh();
		// The security manager must be in place before the login below.
		SecurityUtils.setSecurityManager(new IniSecurityManagerFactory("classpath:shiro.ini").getInstance());
		LoginService.getInstance().login("admin@local.test", "admin123");
		// After login, the session's database name is replaced with the database just built, so
		// every Local* service reads and writes there.
		SessionHelper.getDbSession().setDbNombre(db);
	}

	/** Runs the statements on the company database of the session. */
	static void ejecuta(String... sql) throws Exception {
		// This uses the database named in the current session, so inicia must have run first.
		try (Connection conn = DriverManager.getConnection(URL + SessionHelper.getDbSession().getDbNombre() + OPCIONES, "app", "app123"); Statement st = conn.createStatement()) {
			for (String s : sql) {
				st.execute(s);
			}
		}
	}

	/** Leaves no subject or security manager behind for the tests that start the application. */
	public static void cierra() {
		// The subject is logged out while it is still bound to the thread, and only then cleared.
		// ctx is set only by inicia, so cierra needs inicia to have run.
		SecurityUtils.getSubject().logout();
		ThreadContext.remove();
		SecurityUtils.setSecurityManager(null);
		ctx.close();
	}
}
