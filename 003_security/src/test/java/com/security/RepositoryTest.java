package com.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.exceptions.PermissionDeniedException;
import com.ads.api.util.BusinessGlossaryUtil;
import com.ads.api.util.CodesetManagerUtil;
import com.ads.users.permissions.AppSecurity;
import com.icc.resourcemanager.vo.UserDetails;
import com.icc.util.ADSConnectionPool;
import com.icc.util.ApplicationUtil;

/** The repository opens from schema.sql, signs users in by token and answers permission checks. */
class RepositoryTest {

	private static final String EXPORT_ALL = "com.ads.mm.permission.cm.entcds.exportall";
	private static final String CATEGORY_VIEW = "com.ads.mm.permission.cm.entcds.cats.codeset.view";

	@BeforeAll
	static void openRepository() throws SQLException {
		System.setProperty("repository.url", "jdbc:h2:mem:RepositoryTest;DB_CLOSE_DELAY=-1;MODE=LEGACY");
		try (Connection connection = ADSConnectionPool.getConnection()) {
			insert(connection, "INSERT INTO USERS (USER_ID, ACCESS_TOKEN) VALUES (?, ?)", "alice", "token-alice");
			insert(connection, "INSERT INTO USERS (USER_ID, ACCESS_TOKEN) VALUES (?, ?)", "bob", "token-bob");
			insert(connection, "INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION_KEY) VALUES (?, ?)", "alice",
					EXPORT_ALL);
			insert(connection, "INSERT INTO USER_PERMISSIONS (USER_ID, PERMISSION_KEY, OBJECT_TYPE_ID, OBJECT_ID)"
					+ " VALUES (?, ?, ?, ?)", "bob", CATEGORY_VIEW, AMMObjectTypes.CSM_CODESET_CATEGORY_ID, "5");
		}
	}

	private static void insert(Connection connection, String sql, String... values) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setString(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
	}

	@Test
	void schemaOpensWithMasterDataAndEveryNamedQueryPrepares() throws Exception {
		assertEquals("BGM_TERM_CATALOG",
				MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, AMMObjectTypes.BGM_TERM_CATALOG_ID));
		Properties queries = new Properties();
		try (InputStream in = getClass().getResourceAsStream("/queries.xml");
				Connection connection = ADSConnectionPool.getConnection()) {
			queries.loadFromXML(in);
			for (String name : queries.stringPropertyNames()) {
				String sql = QueryStatementFactory.getQuery(name).replace("%join%", "SELECT 1");
				connection.prepareStatement(sql).close();
			}
			try (PreparedStatement statement = QueryStatementFactory.prepareStatement(connection,
					"com.ads.businessglossary.dao.customtypedao.getAllCatalogs");
					ResultSet rs = statement.executeQuery()) {
				assertFalse(rs.next());
			}
		}
	}

	@Test
	void tokenOfAUserSignsIn() {
		assertEquals("alice", new CodesetManagerUtil("token-alice").getUserDetails().getUserId());
	}

	@Test
	void unknownTokenIsRefused() {
		assertThrows(PermissionDeniedException.class, () -> new BusinessGlossaryUtil("no-such-token"));
	}

	@Test
	void permissionGrantedToOneUserIsDeniedToAnother() {
		UserDetails alice = new UserDetails("alice");
		UserDetails bob = new UserDetails("bob");
		assertTrue(AppSecurity.isPermitted(EXPORT_ALL, alice));
		assertFalse(AppSecurity.isPermitted(EXPORT_ALL, bob));

		String categoryType = AMMObjectTypes.CSM_CODESET_CATEGORY_ID;
		assertTrue(ApplicationUtil.isRoleOrUserPermitted("5", categoryType, CATEGORY_VIEW, bob));
		assertFalse(ApplicationUtil.isRoleOrUserPermitted("6", categoryType, CATEGORY_VIEW, bob));
		assertFalse(ApplicationUtil.isRoleOrUserPermitted("5", categoryType, CATEGORY_VIEW, alice));
	}
}
