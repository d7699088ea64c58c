/*
 * Runs the command-line entry points end to end against two case files in a temporary folder:
 * add_1 returned 15, while add_2 never returned. Main receives the case folder, source path,
 * function name and output folder, then an optional success-only flag and a format word. The tests
 * check which of add.tcf, add.ptu and add.yml appear and what they contain. TestPTU and TestExport
 * print their results instead, so their output is captured from System.out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import export.CaseFiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The programs Main, TestPTU and TestExport as a user starts them.
 */
public class MainTest {

	/**
	 * JUnit makes a fresh temporary folder before each test and deletes it afterwards, so no test
	 * sees another's case or output files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The folder Main reads case files from; one test points it at a folder holding only a .tc
	 * file before calling main().
	 */
	private File cases;
	/**
	 * Main's output folder lies under out/ and does not exist before the run, so Main must create
	 * it, as the empty-folder test asserts.
	 */
	private File out;

	@Before
	public void writeCases() throws IOException {
		cases = tmp.newFolder("cases");
		CaseFiles.write(cases, "add_1.bin.sut", CaseFiles.RETURNED);
		CaseFiles.write(cases, "add_2.bin.sut", CaseFiles.NO_RESULT);
		out = new File(tmp.getRoot(), "out/add");
	}

	/**
	 * Puts the four fixed positional arguments first and copies the test's flag and format in from
	 * index 4; with no extras, Main gets exactly four arguments.
	 */
	private void main(String... flagAndFormat) {
		String[] args = new String[4 + flagAndFormat.length];
		args[0] = cases.getPath();
		args[1] = "src/add.c";
		args[2] = "add";
		args[3] = out.getPath();
		System.arraycopy(flagAndFormat, 0, args, 4, flagAndFormat.length);
		Main.main(args);
	}

	/**
	 * Collapses each whitespace run to one space, so assertions match regardless of indentation,
	 * tabs or CRLF line ends.
	 */
	private String output(String name) throws IOException {
		return CaseFiles.read(new File(out, name)).replaceAll("\\s+", " ");
	}

	/**
	 * Swaps System.out for a UTF-8 buffer while run executes and restores the old stream in
	 * finally, so a throwing run still leaves later tests printing normally.
	 */
	private static String stdout(Runnable run) {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			run.run();
		} finally {
			System.setOut(old);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void fourArgumentsExportTcfIntoANewFolder() throws IOException {
		// Adds a third returned case whose stub is renamed getw; getv, used by two cases, still
		// yields one stub block, so two blocks are expected.
		CaseFiles.write(cases, "add_3.bin.sut", CaseFiles.RETURNED.replace("getv", "getw"));
		main();
		String tcf = output("add.tcf");
		assertTrue(tcf.contains("Name = a Decl_type = int Usage = Z Value = 3"));
		assertTrue(tcf.contains("Name = % Decl_type = int Usage = O Value = 15"));
		assertTrue(tcf.contains("Name = g Decl_type = int Usage = G Value = 7"));
		assertTrue(tcf.contains("Name = g Decl_type = int Usage = H Value = 9"));
		assertTrue(tcf.contains("Suspended = True"));
		// Splitting on the marker gives one more piece than there are markers, hence the minus
		// one; two pieces beyond the first means two stubs.
		assertEquals(2, tcf.split("# Begin Stub ").length - 1);
		assertTrue(tcf.contains("# Begin Stub Procedure = getw"));
		// With four arguments, only the TCF file is written.
		assertFalse(new File(out, "add.ptu").exists());
		assertFalse(new File(out, "add.yml").exists());
	}

	@Test
	public void ptuExportsInitAndExpectedValues() throws IOException {
		main("false", "ptu");
		String ptu = output("add.ptu");
		assertTrue(ptu.contains("VAR ret_add, init = 15, ev = init"));
		assertTrue(ptu.contains("init = { 0 => 5 }, ev = { 0 => 8 }"));
		assertTrue(ptu.contains("STRUCTURE s, init = { x => 1, y => 2 }, ev = { x => 1, y => 6 }"));
		assertFalse(new File(out, "add.tcf").exists());
	}

	@Test
	public void ymlExportsOneRowACase() throws IOException {
		main("false", "yml");
		String yml = output("add.yml");
		assertTrue(yml.contains("Testobject: add,"));
		assertTrue(yml.contains("Module: add}"));
		assertTrue(yml.contains("- [tc1.1, "));
		assertTrue(yml.contains("- [tc2.1, "));
		assertFalse(new File(out, "add.tcf").exists());
	}

	@Test
	public void anyOtherFormatWordExportsAllThree() throws IOException {
		// "all" matches none of tcf, ptu or yml, and such a word makes Main write all three files.
		main("false", "all");
		assertTrue(output("add.tcf").contains("Procedure = add"));
		assertTrue(output("add.ptu").contains("TEST_CASE_0002"));
		assertTrue(output("add.yml").contains("Testobject: add"));
	}

	@Test
	public void successOnlyFlagKeepsCasesWithAResult() throws IOException {
		main("true", "tcf");
		String tcf = output("add.tcf");
		// Only add_1 has a result, so exactly one test case remains and the suspended add_2 is
		// gone.
		assertEquals(1, tcf.split("# Begin Test Case").length - 1);
		assertFalse(tcf.contains("Suspended = True"));
		assertTrue(tcf.contains("Value = 15"));
	}

	@Test
	public void caseFolderWithoutSutFilesExportsNothing() throws IOException {
		// main() reads the field, so Main now sees a folder with no .sut file.
		cases = tmp.newFolder("tc-only");
		CaseFiles.write(cases, "add_1.bin.tc", CaseFiles.RETURNED);
		main("false", "all");
		// The output folder is still created, but nothing is written into it.
		assertTrue(out.isDirectory());
		assertEquals(0, out.list().length);
	}

	@Test
	public void testPtuPrintsThePtuOfTheTcFiles() throws IOException {
		// The .sut files from setup share this folder, yet only one case is printed, so TestPTU
		// exports the .tc file alone.
		CaseFiles.write(cases, "add_3.bin.tc", CaseFiles.RETURNED);
		String printed = stdout(() -> TestPTU.main(new String[] { cases.getPath(), "src/add.c", "add", out.getPath() }));
		assertTrue(printed.contains("TEST_CASE_0001"));
		// The printed text is not collapsed, so the exact runs of four spaces matter here.
		assertTrue(printed.contains("VAR ret_add,    init = 15,    ev = init"));
		assertFalse(printed.contains("TEST_CASE_0002"));
	}

	@Test
	public void testExportSelectsTcfByName() {
		// Compared exactly: an empty line, TCF twice, then an empty line, each ended by the
		// platform line separator.
		String printed = stdout(() -> TestExport.main(new String[0]));
		assertEquals(System.lineSeparator() + "TCF" + System.lineSeparator() + "TCF" + System.lineSeparator()
				+ System.lineSeparator(), printed);
	}
}
