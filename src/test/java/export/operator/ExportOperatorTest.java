/*
 * Drives ExportOperator directly: function info and case paths are set first, then the file
 * exports return SUCCESS or FAIL, or exportTcfContent returns text for the current mode. The tests
 * cover an empty case list, a parser failure, which paths addTcPath keeps, and choosing the mode
 * by its registered name.
 */
package export.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import export.CaseFiles;
import export.type.ExportModeEnum;
import export.type.ReturnEnum;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportOperatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Sets the source file and function first, then passes each path through addTcPath, which the
	 * debug-listing test shows can reject a path.
	 */
	private ExportOperator operator(String... paths) {
		ExportOperator expOp = new ExportOperator();
		expOp.setFuncInfo("src/add.c", "add");
		for (int i = 0; i < paths.length; i++) {
			expOp.addTcPath(paths[i]);
		}
		return expOp;
	}

	@Test
	public void exportFilesFailWithoutCasesAndWriteWithThem() throws IOException {
		File tcf = new File(tmp.getRoot(), "add.tcf");
		File ptu = new File(tmp.getRoot(), "add.ptu");
		File yml = new File(tmp.getRoot(), "add.yml");
		ExportOperator empty = operator();
		assertEquals(ReturnEnum.FAIL, empty.exportTcfFile(tcf.getPath()));
		assertEquals(ReturnEnum.FAIL, empty.exportPtuFile(ptu.getPath()));
		assertEquals(ReturnEnum.FAIL, empty.exportYmlFile(yml.getPath()));
		// With no cases, each export returns FAIL and the root folder stays empty, so no file is
		// created at all.
		assertEquals(0, tmp.getRoot().list().length);

		// One returned case is enough for all three exports to succeed.
		ExportOperator expOp = operator(CaseFiles.write(tmp.newFolder(), "add_1.bin.sut", CaseFiles.RETURNED));
		assertEquals(ReturnEnum.SUCCESS, expOp.exportTcfFile(tcf.getPath()));
		assertEquals(ReturnEnum.SUCCESS, expOp.exportPtuFile(ptu.getPath()));
		assertEquals(ReturnEnum.SUCCESS, expOp.exportYmlFile(yml.getPath()));
		assertTrue(CaseFiles.read(tcf).contains("Value = 15"));
		assertTrue(CaseFiles.read(ptu).contains("VAR ret_add,    init = 15"));
		// The YAML row ends with the returned value 15 as a quoted string.
		assertTrue(CaseFiles.read(yml).contains("'15']"));
	}

	@Test
	public void parserFailureIsReportedAndNotWritten() throws IOException {
		// A first case without getv leaves the YAML template no stub to merge the second one's into.
		String noStub = CaseFiles.NO_RESULT.replace("======\n" + String.format(CaseFiles.GETV, "0"), "");
		ExportOperator expOp = operator(CaseFiles.write(tmp.getRoot(), "add_1.bin.sut", noStub),
				CaseFiles.write(tmp.getRoot(), "add_2.bin.sut", CaseFiles.RETURNED));
		// With mode set to YAML, exportTcfContent returns null for this failing pair, and
		// exportYmlFile reports FAIL without creating the file.
		expOp.mode = ExportModeEnum.YAML;
		assertNull(expOp.exportTcfContent());
		File yml = new File(tmp.getRoot(), "add.yml");
		assertEquals(ReturnEnum.FAIL, expOp.exportYmlFile(yml.getPath()));
		assertFalse(yml.exists());
	}

	@Test
	public void debugListingShowsOnlyTheCasesAddTcPathKept() throws IOException {
		String kept = CaseFiles.write(tmp.getRoot(), "add_1.bin.sut", CaseFiles.RETURNED);
		File large = tmp.newFile("large.bin.sut");
		try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
			// setLength gives the file 1024 * 1024 = 1,048,576 bytes without writing any content.
			file.setLength(1024 * 1024);
		}
		// Of these four paths, the missing file, the folder and the large file are dropped, so
		// only kept is listed, as Path(1).
		ExportOperator expOp = operator(new File(tmp.getRoot(), "missing.bin.sut").getPath(),
				tmp.newFolder("dir.bin.sut").getPath(), large.getPath(), kept);
		// In debug mode, exportTcfContent returns a listing of the kept paths instead of an
		// export.
		expOp.setDebugMode(true);
		String listing = expOp.exportTcfContent();
		assertTrue(listing.contains("The count of tcPaths is [1]."));
		assertTrue(listing.contains("Path(1): " + kept + "."));
	}

	@Test
	public void exportModeIsSelectedByRegisteredName() throws IOException {
		ExportOperator expOp = operator(CaseFiles.write(tmp.getRoot(), "add_1.bin.sut", CaseFiles.RETURNED));
		// The registered name CSV gives the postfix "csv".
		expOp.setExportMode("CSV");
		assertEquals("csv", expOp.getPostfix());
		expOp.setExportMode("TCF");
		assertEquals(ExportModeEnum.TCF, expOp.mode);
		assertEquals("tcf", expOp.getPostfix());
		assertTrue(expOp.exportTcfContent().startsWith("# Begin Testbed Set"));

		// "PTU" is not accepted as a registered name here, so the mode falls back to NULL, the
		// postfix becomes "null" and the content is an error message.
		expOp.setExportMode("PTU");
		assertEquals(ExportModeEnum.NULL, expOp.mode);
		assertEquals("null", expOp.getPostfix());
		assertEquals("Invalid type mode!", expOp.exportTcfContent());
	}
}
