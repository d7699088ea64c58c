package export.struct;

import java.util.ArrayList;

/**
 * Holds one program test unit with its file, procedure and code sections.
 */
public class Ptu {
	//	<!ELEMENT ProgramTestUnit (DECLARATIONS_CODE?,GLOBAL_DECLARATIONS_CODE?,STARTUP_CODE?,CLEAN_UP_CODE?)>
//	<!ATTLIST ProgramTestUnit file CDATA #REQUIRED
//	  procedure CDATA #REQUIRED
//	  CreationDate CDATA #IMPLIED>
	
	public String file;
	public String procedure;
	public String CreationDate;
	
	public TestCase testCase;
	
	public ArrayList<String> DECLARATIONS_CODE = new ArrayList<String>();
	public ArrayList<String> GLOBAL_DECLARATIONS_CODE = new ArrayList<String>();
	public ArrayList<String> STARTUP_CODE = new ArrayList<String>();
	public ArrayList<String> CLEAN_UP_CODE = new ArrayList<String>();
	
}
