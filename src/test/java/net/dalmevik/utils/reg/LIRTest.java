/*
 * Checks LIR against the test registry files: querying a record, rejecting missing or malformed
 * files, deriving the service level, recovering after a bill-parent cycle, saving to a temporary
 * file and listing registry ids. Expected values are tied to the contents of those files.
 */
package net.dalmevik.utils.reg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Runs against src/test/resources/reg, named by net.dalmevik.reg.directory in the pom.
 */
public class LIRTest {

	@Test
	public void readsAndQueriesARegistryFile() {
		// The regid is given in mixed case here, while the missing-file message below reports its
		// regid in lower case.
		LIR lir = new LIR("AB.Full");
		assertTrue(lir.has("descr"));
		assertFalse(lir.has("remarks"));
		assertEquals(Arrays.asList("AA1-TEST", "AA2-TEST"), lir.get("admin-c"));
		// A continuation line of descr is joined to the first line with a newline.
		assertEquals(Arrays.asList("First line\nsecond line"), lir.get("descr"));
		// Contacts are gathered from admin-c, then tech-c, then contact-person.
		assertEquals(Arrays.asList("AA1-TEST", "AA2-TEST", "TT1-TEST", "CP1-TEST"), lir.getRegisteredContacts());
		assertTrue(lir.get("remarks").isEmpty());
		// Clearing a returned list must not change the record, so the next get still sees two
		// entries.
		lir.get("admin-c").clear();
		assertEquals(2, lir.get("admin-c").size());
	}

	@Test
	public void rejectsMissingAndMalformedFiles() {
		try {
			new LIR("ZZ.Gone");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Registry not exists: zz.gone", e.getMessage());
		}
		try {
			new LIR("bad-syntax");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Syntax error in reg file: bad-syntax", e.getMessage());
		}
	}

	@Test
	public void findsTheServiceLevel() {
		// Each case expects a level and a comment; statuses such as PENDING or CLOSED give level
		// NONE with the status as the comment.
		assertLevel("sl.hack", "GOLD", "settled by hand");
		assertLevel("sl.word", "SILVER", "");
		assertLevel("sl.child", "GOLD", "settled by hand");
		assertLevel("sl.orphan", "NONE", "orphaned by sl.gone");
		assertLevel("sl.self", "NORMAL", "");
		assertLevel("sl.pending", "NONE", "PENDING");
		assertLevel("sl.pclosure", "NONE", "PENDING_CLOSURE");
		assertLevel("sl.closed", "NONE", "CLOSED");
		assertLevel("sl.fyi", "NONE", "FYI");
		assertLevel("ab.full", "NORMAL", "");
		assertLevel("sl.rnanew", "NORMAL", "");
		assertLevel("sl.none", "NONE", "cannot determine any status");
	}

	@Test
	public void aBillParentCycleLeavesLaterLookupsWorking() {
		try {
			new LIR("aa.one").getServiceLevel();
			fail();
		} catch (RuntimeException e) {
			assertEquals("Possible recursion in aa.one: (bill-parent: aa.two)", e.getMessage());
		}
		// A failed lookup must leave no state behind, so a chained lookup right after it still
		// succeeds.
		assertLevel("sl.child", "GOLD", "settled by hand");
	}

	@Test
	public void savesARecordToATempFile() throws Exception {
		File tmp = new File(System.getProperty("java.io.tmpdir"));
		FilenameFilter saved = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith("ab.full.") && name.endsWith(".tmp");
			}
		};
		List<String> before = Arrays.asList(tmp.list(saved));
		new LIR("ab.full").saveRegFile();
		List<String> created = new ArrayList<String>(Arrays.asList(tmp.list(saved)));
		// Only the file written by this save remains once names that existed before are removed.
		created.removeAll(before);
		assertEquals(1, created.size());
		File file = new File(tmp, created.get(0));
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// The file is deleted before the assertion, so a failing comparison leaves no file behind.
		file.delete();
		// The continuation of descr is indented by seven spaces, the width of "descr: ".
		assertEquals("regid: ab.full\nadmin-c: AA1-TEST\nadmin-c: AA2-TEST\ntech-c: TT1-TEST\n"
				+ "contact-person: CP1-TEST\ndescr: First line\n       second line\ncommit: 2001\n", text);
	}

	@Test
	public void listsAndChecksKnownRegistries() {
		List<String> regids = LIR.getRegidList();
		assertTrue(regids.contains("ab.full"));
		assertTrue(regids.contains("sl.hack"));
		assertFalse(regids.contains("bad-syntax"));
		assertTrue(LIR.isRegidValid("ab.full"));
		assertFalse(LIR.isRegidValid("zz.gone"));
	}

	private static void assertLevel(String regid, String level, String comment) {
		// The regid is the assertion message, so a failure names the registry.
		assertArrayEquals(regid, new String[] { level, comment }, new LIR(regid).getServiceLevel());
	}
}
