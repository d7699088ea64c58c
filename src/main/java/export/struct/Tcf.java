package export.struct;

import java.util.ArrayList;

/**
 * <pre>
 * the data struct defines according to the DTD file of TESTY
 * </pre>
 */
public class Tcf {
	//	<!ELEMENT ProgramTestUnit (DECLARATIONS_CODE?,GLOBAL_DECLARATIONS_CODE?,STARTUP_CODE?,CLEAN_UP_CODE?)>
//	<!ATTLIST ProgramTestUnit file CDATA #REQUIRED
//	  procedure CDATA #REQUIRED
//	  CreationDate CDATA #IMPLIED>
	
	public String file;
	/**
	 * Same fields as Ptu, with the DTD element of each code list noted.
	 */
	public String procedure;
	public String CreationDate;
	
	public TestCase testCase;

	//<!ELEMENT DECLARATIONS_CODE (#PCDATA)>
	public ArrayList<String> DECLARATIONS_CODE = new ArrayList<String>();
	
	//<!ELEMENT GLOBAL_DECLARATIONS_CODE (#PCDATA)>
	public ArrayList<String> GLOBAL_DECLARATIONS_CODE = new ArrayList<String>();
	
	//<!ELEMENT STARTUP_CODE (#PCDATA)>
	public ArrayList<String> STARTUP_CODE = new ArrayList<String>();
	
	//<!ELEMENT CLEAN_UP_CODE (#PCDATA)>
	public ArrayList<String> CLEAN_UP_CODE = new ArrayList<String>();
}
