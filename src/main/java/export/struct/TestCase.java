/*
 * Holds one test case's variables grouped by role (formals, globals, stub functions, temporaries
 * and the result), plus a name-keyed map of lvalue flags. The YAML export clones the first case
 * into a template, merges later cases into it and zeroes it between cases, so clone must return
 * independent variable lists. clean empties the variable lists and drops the result.
 */
package export.struct;

import export.tools.ArrayTool;
import export.type.ExportModeEnum;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 * the data struct defines according to the DTD file of TESTY
 * </pre>
 */
public class TestCase implements Cloneable{
	//<!ELEMENT TestCase (LONG_NAME?,FORMALS?,GLOBALVARS?,STUBFUNCS?,SPECIALS?,PROBES?,EVENTS?)>
	//<!ATTLIST TestCase number CDATA #IMPLIED UUID CDATA #IMPLIED> 
	
	public ArrayList<Variable> formals;
	public ArrayList<Variable> globals;
	
	public ArrayList<StubFunc> stubs;
	
	public ArrayList<Variable> sformals;
	public ArrayList<Variable> sformalsIn; 
	
	public ArrayList<Variable> unkown;
	
	public HashMap<String, String> isUsedAsLval;

	public ArrayList<String> starupCodes;
	
	public Variable result;
	
	public ArrayList<Variable> tmpVars;
	
	public ExportModeEnum exportMode = ExportModeEnum.TCF;
	
	//用于 表示 多个测试用例
	public int testCaseId;
	
	public TestCase(int testCaseId, ExportModeEnum exportMode) {
		super();
		
		this.formals = new ArrayList<Variable>();
		this.globals = new ArrayList<Variable>();
		
		this.stubs = new ArrayList<StubFunc>();
		this.sformals = new ArrayList<Variable>();
		this.sformalsIn = new ArrayList<Variable>();

		this.unkown = new ArrayList<Variable>();
		this.starupCodes = new ArrayList<String>();
		
		this.tmpVars = new ArrayList<Variable>();
		
		this.testCaseId = testCaseId;
		this.exportMode = exportMode;
		this.isUsedAsLval = new HashMap<String, String>();
	}
	
	@Override
	public TestCase clone() {		
		TestCase testCase = null;
		
		try{
			// super.clone copies every field shallowly. The lists named below and the result are
			// then swapped for deep copies, while sformalsIn, starupCodes and isUsedAsLval stay
			// shared with the original.
			testCase = (TestCase)super.clone();
			testCase.formals = ArrayTool.deepCopyVarList(this.formals);
			testCase.globals = ArrayTool.deepCopyVarList(this.globals);
			testCase.stubs = ArrayTool.deepCopyStubList(this.stubs);
			testCase.sformals = ArrayTool.deepCopyVarList(this.sformals);
			testCase.unkown = ArrayTool.deepCopyVarList(this.unkown);
			testCase.tmpVars = ArrayTool.deepCopyVarList(this.tmpVars);
			if(this.result != null) {
				testCase.result = this.result.clone();	
			}
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		
		return testCase;
	}
	
	public void setExportMode(ExportModeEnum exportMode) {
		this.exportMode = exportMode;
	}
	
	/**
	 * testCaseId, exportMode, sformalsIn and starupCodes are kept as they are.
	 */
	public void clean() {
		this.formals.clear();
		this.globals.clear();
		
		this.stubs.clear();
		this.sformals.clear();
		
		this.unkown.clear();
		this.tmpVars.clear();
   		
		this.result = null;
		
		// not clear this data(isUsedAsLval)
	}
	
	/**
	 * Returns true only when the map stores exactly "true" for the name; an absent key or any
	 * other string gives false.
	 */
	public boolean isUsedAsLval(String cilName) {
		if(!this.isUsedAsLval.containsKey(cilName)) {
			return false;
		}
		String result = this.isUsedAsLval.get(cilName);
		if(result.equals("true")) {
			return true;
		}else {
			return false;
		}
	}
	
}
