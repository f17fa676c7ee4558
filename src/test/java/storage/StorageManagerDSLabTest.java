/*
 * Integration tests that write one result through the storage entry points into local MySQL
 * databases, then read the rows back and compare them. Each test first resets its exp and result
 * rows so the experiment is RUNNING with empty result columns. It then runs test_storage.main,
 * LSimHost.main or test_storage in a child JVM, and checks a pipe-joined row.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringJoiner;

import lsim.LSimHost;

import org.junit.Test;

// Needs the databases of db/setup.sh.

public class StorageManagerDSLabTest {
	
	/**
	 * Opens a new connection on each call with the fixed dslab/dslab login on localhost:3306; db
	 * names the schema.
	 */
	private static Connection connect(String db) throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/" + db, "dslab", "dslab");
	}
	
	/**
	 * Runs the statements in order on one Statement and closes both afterwards; a failing
	 * statement throws and skips the rest.
	 */
	private static void exec(String db, String... sql) throws SQLException {
		try (Connection c = connect(db); Statement s = c.createStatement()) {
			for (String q : sql) {
				s.execute(q);
			}
		}
	}
	
	/**
	 * Joins the columns of the first row with |; a SQL null becomes the text null, so four empty
	 * columns read null|null|null|null.
	 */
	private static String row(String db, String query) throws SQLException {
		try (Connection c = connect(db); ResultSet r = c.createStatement().executeQuery(query)) {
			StringJoiner values = new StringJoiner("|");
			r.next();
			for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) {
				values.add(r.getString(i));
			}
			return values.toString();
		}
	}
	
	/**
	 * Joins result -1 with experiment -1, giving phase|result|result_summary|success|state in that
	 * order.
	 */
	private static final String RESULT_OF_MINUS_ONE = "select phase, r.result, result_summary, success, state from result r, exp e where r.exp_id=-1 and r.id=-1 and e.id=-1";
	
	private static void newExperimentMinusOne(String db) throws SQLException {
		// REPLACE removes any row with the same key before inserting, so reruns start again from
		// RUNNING with the result columns at their defaults.
		exec(db, "replace into exp values (-1, 'RUNNING')", "replace into result (id, exp_id) values (-1, -1)");
	}
	
	@Test
	public void commandLineWritesResultAndFinishesExperiment() throws SQLException {
		newExperimentMinusOne("dslab");
		test_storage.main(new String[0]);
		// Expects phase 3, success stored as 1, and the experiment moved from RUNNING to FINISHED.
		assertEquals("3|result|resultSummary|1|FINISHED", row("dslab", RESULT_OF_MINUS_ONE));
	}
	
	@Test
	public void hostParamsChooseDatabaseAndRowAndQuotesAreStripped() throws SQLException {
		exec("dslab2", "replace into exp values (7, 'RUNNING')", "replace into result (id, exp_id) values (70, 7)", "replace into result (id, exp_id) values (71, 7)");
		// 7 and 70 pick the rows and the next five the database; quotes are dropped anywhere in
		// the text, so 'sum'mary is stored as summary, and false is stored as 0.
		LSimHost.main(new String[] {"7", "70", "localhost", "3306", "dslab2", "dslab", "dslab", "'2'", "false", "it's", "'sum'mary"});
		assertEquals("2|its|summary|0|FINISHED", row("dslab2", "select phase, r.result, result_summary, success, state from result r, exp e where r.id=70 and e.id=7"));
		// A refused login is reported, not thrown, and writes nothing.
		LSimHost.main(new String[] {"7", "71", "localhost", "3306", "dslab2", "dslab", "wrong", "1", "true", "x", "y"});
		// Four nulls show that none of phase, result, summary or success was written.
		assertEquals("null|null|null|null", row("dslab2", "select phase, result, result_summary, success from result where id=71"));
	}
	
	private static void runCommandLineIn(String properties) throws IOException, InterruptedException {
		// Each run gets its own directory, so one run's properties file can't reach the next run.
		Path dir = Files.createTempDirectory("storage");
		Files.writeString(dir.resolve("database.properties"), properties + "host=localhost\nport=3306\ndatabase=dslab\nuser=dslab\npass=dslab\n");
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		// A child JVM started in dir has that directory as its working directory, which the
		// running JVM can't change for itself; the class path is reused.
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "storage.test_storage").directory(dir.toFile()).inheritIO().start();
		// A nonzero exit code fails the test; inheritIO shows the child's output.
		assertEquals(0, p.waitFor());
	}
	
	@Test
	public void currentDatabaseLookupChoosesWhereToWrite() throws Exception {
		exec("dslab", "delete from currentDB", "insert into currentDB values (1)", "replace into dslabDatabase values (1, 'dslab2', 1, 1)",
				"replace into databaseAddress values (1, INET_ATON('127.0.0.1'), 3306)", "replace into user values (1, 'dslab', 'dslab')");
		newExperimentMinusOne("dslab");
		newExperimentMinusOne("dslab2");
		runCommandLineIn("getCurrentDatabase=enabled\n");
		assertEquals("3|result|resultSummary|1|FINISHED", row("dslab2", RESULT_OF_MINUS_ONE));
		// The lookup run must leave dslab untouched, with its experiment still RUNNING.
		assertTrue(row("dslab", RESULT_OF_MINUS_ONE).endsWith("RUNNING"));
		
		// Without the key there is no lookup.
		runCommandLineIn("");
		assertEquals("3|result|resultSummary|1|FINISHED", row("dslab", RESULT_OF_MINUS_ONE));
	}
	
}
