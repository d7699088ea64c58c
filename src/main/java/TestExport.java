/*
 * Manual check: constructs a StubParser, prints an ExportOperator's mode before and after
 * setExportMode("TCF"), prints the export of an empty path list, then calls getConf.
 */
import export.operator.ExportOperator;
import export.parser.StubParser;

public class TestExport {

	public static void main(String[] args) {

		// Test StubParser
		new StubParser();
		System.out.println();

		// Test ExportOperator
		ExportOperator exportOperator = new ExportOperator();
		System.out.println(exportOperator.mode);
		exportOperator.setExportMode("TCF");
		System.out.println(exportOperator.mode);
		System.out.println(exportOperator.exportTcfContent());

		exportOperator.getConf();

	}

}
