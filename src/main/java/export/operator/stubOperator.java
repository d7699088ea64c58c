/*
 * Groups a TestCaseParser, a TcfParser, a CRLF line separator and an initially empty StubFunc list
 * as public fields for callers to share.
 */
package export.operator;

import export.parser.TcfParser;
import export.parser.TestCaseParser;
import export.struct.StubFunc;

import java.util.ArrayList;

public class stubOperator {

	public TestCaseParser testCaseParser;
	public TcfParser tcfParser;
	public String lineSep = "\r\n";

	public ArrayList<StubFunc> stubs;

	public stubOperator() {

		testCaseParser = new TestCaseParser();
		tcfParser = new TcfParser();

		stubs = new ArrayList<StubFunc>();
	}

}
