/*
 * Checks parser rules directly: StubParser's positional value list, PtuParser's handling of
 * repeated stub calls, null-pointer guards and unreadable files, and YmlParser's rows when cases
 * with and without a result come in either order. The case files are written to a temporary folder
 * through CaseFiles.
 */
package export.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import export.CaseFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Rules of the case parser and the exports that the jobs rest on.
 */
public class ParserRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Names the files add_0, add_1 and so on in argument order, so the order of the list fixes the
	 * order in which cases are numbered.
	 */
	private ArrayList<String> write(String... texts) throws IOException {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < texts.length; i++) {
			paths.add(CaseFiles.write(tmp.getRoot(), "add_" + i + ".bin.sut", texts[i]));
		}
		return paths;
	}

	@Test
	public void stubValuesAreWrittenAtTheirPosition() {
		StubParser parser = new StubParser();
		assertEquals("1,7,7,3", parser.setValueAtPosition("1,,3", "7", 2, 2));
		// Gaps before the position are padded with 0: writing 5 at position 3 with count 2 into
		// "1" gives 0 at position 2, then 5 at positions 3 and 4.
		assertEquals("1,0,5,5", parser.setValueAtPosition("1", "5", 3, 2));
		// A value of 0 does not extend the list.
		assertEquals("1", parser.setValueAtPosition("1", "0", 3, 1));
		// Position 0 leaves the list unchanged.
		assertEquals("1,2", parser.setValueAtPosition("1,2", "9", 0, 1));
		// A null list with a count of 5000 yields exactly STUB_MAX_LEN entries, so the count is
		// capped.
		assertEquals(StubParser.STUB_MAX_LEN, parser.setValueAtPosition(null, "4", 1, 5000).split(",").length);
	}

	@Test
	public void repeatedStubCallsOfOneCaseFollowEachOther() throws IOException {
		String first = String.format(CaseFiles.GETV, "4");
		String firstAfter = String.format(CaseFiles.GETV, "1");
		// Adds a second getv call that returns 6 after the first initial call, and repeats the
		// call after the run; the PTU must number them 1 and 2 consecutively.
		String twice = CaseFiles.RETURNED.replace(first, first + "======\n" + String.format(CaseFiles.GETV, "6"))
				.replace(firstAfter, firstAfter + "======\n" + firstAfter);
		String ptu = new PtuParser().exportPtu(write(twice), "src/add.c", "add");
		// PTU lines end in CRLF.
		assertTrue(ptu.contains("STUB getv 1 => (null_) 4\r\nSTUB getv 2 => (null_) 6\r\n"));
	}

	/** NO_RESULT with p made NULL by its guard. */
	private static final String GUARDED = CaseFiles.NO_RESULT.replace("======\n__cilGlobVar_g#", "======\n"
			+ "__cilNullPointerGuard_p#__cilFormalVarP_p#int#NULL_POINTER_GUARD_VAR#false#1#-\n======\n__cilGlobVar_g#");

	@Test
	public void nullPointerGuardMakesThePointerNil() throws IOException {
		// The guard row names p's variable with value 1; the PTU then initialises p as NIL and
		// lists no user-created variable.
		String ptu = new PtuParser().exportPtu(write(GUARDED), "src/add.c", "add");
		assertTrue(ptu.contains("VAR p,    init = NIL"));
		assertTrue(ptu.contains("-- user_created_var --\r\n-- none"));
	}

	@Test
	public void unreadableCaseFileIsSkipped() throws IOException {
		ArrayList<String> paths = write(CaseFiles.RETURNED, CaseFiles.RETURNED);
		// Deleting the first file makes it unreadable; it is skipped, but numbering follows list
		// position, so the surviving case is TEST_CASE_0002.
		new File(paths.get(0)).delete();
		String ptu = new PtuParser().exportPtu(paths, "src/add.c", "add");
		assertFalse(ptu.contains("TEST_CASE_0001"));
		assertTrue(ptu.contains("TEST_CASE_0002"));
	}

	@Test
	public void yamlTakesCasesWithAndWithoutResultInEitherOrder() throws IOException {
		ArrayList<String> paths = write(CaseFiles.RETURNED, CaseFiles.NO_RESULT);
		YmlParser parser = new YmlParser();
		String yml = parser.exportYml(paths, "src/add.c", "add");
		// Row values follow the case name: '5' and '3' are RETURNED's p[0] and a, while '2' and
		// '-1' are NO_RESULT's.
		assertTrue(yml.contains("- [tc1.1, '5', '3', "));
		assertTrue(yml.contains("- [tc2.1, '2', '-1', "));
		// Reversing the paths swaps which case gets tc1.1 and which gets tc2.1.
		yml = parser.exportYml(new ArrayList<String>(Arrays.asList(paths.get(1), paths.get(0))), "src/add.c", "add");
		assertTrue(yml.contains("- [tc1.1, '2', '-1', "));
		assertTrue(yml.contains("- [tc2.1, '5', '3', "));
		// p's target appears only in the second case; its value is kept.
		yml = parser.exportYml(write(GUARDED, CaseFiles.RETURNED), "src/add.c", "add");
		assertTrue(yml.contains("- [tc2.1, '5', '3', "));
	}
}
