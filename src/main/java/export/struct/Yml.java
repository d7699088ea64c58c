/*
 * Collects the header fields and test cases for the YAML export. The constructor makes every list
 * empty so none is null, while the string fields stay null until the caller sets them.
 */
package export.struct;

import java.util.ArrayList;

public class Yml {

	public String Version;
	public String Project;
	public String FuncName;
	public String ExportDate;
	public ArrayList<TestCase> testCases;
	
	public ArrayList<String> DECLARATIONS_CODE;
	public ArrayList<String> GLOBAL_DECLARATIONS_CODE;
	public ArrayList<String> STARTUP_CODE;
	public ArrayList<String> CLEAN_UP_CODE;
	public ArrayList<Variable> titles;
	public ArrayList<String> usages;

	public Yml() {
		this.testCases = new ArrayList<TestCase>();
		this.DECLARATIONS_CODE = new ArrayList<String>();
		this.GLOBAL_DECLARATIONS_CODE = new ArrayList<String>();
		this.STARTUP_CODE = new ArrayList<String>();
		this.CLEAN_UP_CODE = new ArrayList<String>();
		this.titles = new ArrayList<Variable>();
		this.usages = new ArrayList<String>();
	}

}
