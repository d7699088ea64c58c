package export.parser;

import export.struct.StubFunc;
import export.struct.TestCase;
import export.struct.Variable;
import export.struct.Yml;
import export.tools.ArrayTool;
import export.tools.StringTool;
import export.tools.SystemTool;
import export.tools.VarTool;
import export.type.ExportModeEnum;
import export.type.VarCategoryEnum;

import java.util.ArrayList;

/**
 * Turns parsed test cases into one YAML export text; testCases and funcName are instance state, so
 * one parser should not run two exports at once.
 */
public class YmlParser {

	public TestCaseParser testCaseParser;
	public ArrayList<TestCase> testCases;

	public final String lineSep = "\n";
	public final String prefixTab = "    ";
	public final String prefix = "  ";
	public final String debugTag = "[YmlParser] ";
	public String funcName;
	
	public YmlParser() {
		this.testCaseParser = new TestCaseParser();
		this.testCases = new ArrayList<TestCase>();
	}

	/**
	 * function for ymlParser to extract the ymlContent
	 * @param tcfilePaths
	 * @param fileName
	 * @param funcName
	 * @return ymlContent
	 */
	public String exportYml(ArrayList<String> tcfilePaths, 
			String fileName, String funcName) {
		this.funcName = funcName;
		
		// Clearing first keeps test cases from an earlier export out of this one.
		testCases.clear();
		StringBuilder ymlContent = new StringBuilder();
		
		for(int i=0; i< tcfilePaths.size(); i++) {
			TestCase testCase = testCaseParser.getTestCaseFromFile(tcfilePaths.get(i), 
					i, ExportModeEnum.YAML);
			// A file that yields no test case is skipped, so the tc numbering in the output
			// follows the kept cases, not the file positions.
			if(testCase != null) {
				testCases.add(testCase);
			}
		}
		
		// convert testCase to Yml Struct 
		Yml yml = createYml(testCases, fileName, funcName);
		
		// generate Yml Content
		generateYmlContent(yml, ymlContent);
		return ymlContent.toString();
	}
	
	/**
	 * generate Yml content with Yml Struct
	 * @param yml
	 * @param ymlContent
	 */
	public void generateYmlContent(Yml yml, StringBuilder ymlContent) {
		generateGeneralContent(yml, ymlContent);
		generateValueContent(yml, ymlContent);
	}
	
	/**
	 * generate values content 
	 * @param yml
	 * @param ymlContent
	 */
	public void generateValueContent(Yml yml, StringBuilder ymlContent) {
		// Values:
		ymlContent.append("Values:" + lineSep);

		// Pointer targets must exist as tmpVars before the template is built, or the template
		// would lack their columns.
		for (int i = 0; i < yml.testCases.size(); i++) {
			TestCase testCase = yml.testCases.get(i);
			// generate pointer's target variable
			makeTarget(testCase);
		}

		ArrayList<Variable> resultVars = null;
		String[] ymlData = null;
		// With no test cases the template is null; the loop below then never runs and only the
		// "Values:" header is written.
		TestCase template = generateTemplate(yml.testCases);

		// Every case is poured into the same merged template so all data lines share one column
		// set and order; the first case, for example, yields "tc1.1".
		for (int i = 0; i < yml.testCases.size(); i++) {
			fillTemplateDataWithTestCase(template, yml.testCases.get(i));
			resultVars = getYmlFinalVarsFromTc(template);
			
			ymlData = generateDataLine(resultVars, "tc" + (i + 1) + ".1");
			// Title and usage rows come only from the first case; later cases add just their value
			// row, which relies on the shared template layout.
			if(i==0) {
				ymlContent.append(ymlData[0]);
				ymlContent.append(ymlData[1]);
			}
			ymlContent.append(ymlData[2]);
		}
	}

	/**
	 * fill data in template
	 * @param template
	 * @param testCase
	 */
	private void fillTemplateDataWithTestCase(TestCase template, TestCase testCase) {
		// Zeroing first stops values of the previous case from leaking into columns this case does
		// not set.
		ArrayTool.setAllValueZero(template.formals);
		ArrayTool.setAllValueZero(template.globals);
		ArrayTool.setAllValueZero(template.tmpVars);
		VarTool.setAllValueZero(template.result);
		ArrayTool.setAllStubValueZero(template.stubs);
		
		copyDataIntoTemplate(template, testCase);
	}

	/**
	 * copy the data in testCase to template
	 * @param template
	 * @param testCase
	 */
	private void copyDataIntoTemplate(TestCase template, TestCase testCase) {
		// tmpVars are matched with a different flag than formals and globals, because the merge
		// may append tmpVars to the template while formals and globals keep their positions.
		ArrayTool.copyVarDataList(template.tmpVars, testCase.tmpVars, false);
		ArrayTool.copyVarDataList(template.formals, testCase.formals, true);
		ArrayTool.copyVarDataList(template.globals, testCase.globals, true);
		VarTool.copyVarData(template.result, testCase.result);
		ArrayTool.copyVarDataStubList(template.stubs, testCase.stubs);
	}

	/**
	 * generate general Content with Yml struct
	 * @param yml
	 * @param ymlContent
	 */
	public void generateGeneralContent(Yml yml, StringBuilder ymlContent) {
		// Tessy
		ymlContent.append("Tessy: {" + "Version: " + "'" + yml.Version + "'"
				+ ", File Type: Import/Export}" + lineSep);
		ymlContent.append("---" + lineSep);

		// General
		ymlContent.append("General: {" + "Project: " + yml.Project
				+ ", Testobject: " + yml.FuncName + ", PDB File: '', "
				+ "Tessy Version: " + "'" + yml.Version + "'"
				+ ", Export Date: " + "'" + SystemTool.getSystemDate() + "'"
				+ ", Module: " 
				+ yml.FuncName + "}" + lineSep);
		ymlContent.append("---" + lineSep);
	}

	/**
	 * create Yml struct with testCases
	 * @param testCases
	 * @param fileName
	 * @param funcName
	 * @return yml
	 */
	private static Yml createYml(ArrayList<TestCase> testCases, String fileName,
			String funcName) {
		// A null name gives a null Yml, and exportYml would then fail inside generateYmlContent.
		if(fileName == null || funcName == null)
			return null;
	
		Yml yml = new Yml();
		yml.Version = "3.0";
		yml.Project = "project";
		// Project is fixed here, since nothing holds a project name.
		yml.FuncName = funcName;
		yml.ExportDate = SystemTool.getSystemTime();
		
		yml.testCases = testCases;
		return yml;
	}

	/**
	 * to generate template to make all variable and its sub-variables up to date
	 * @param testCases
	 * @return the merged template, or null if there are no test cases
	 */
	public TestCase generateTemplate(ArrayList<TestCase> testCases) {
		TestCase template = null;
		if(testCases.size() >= 1) {
			// The first case is cloned so that merging never alters the stored test case.
			template = testCases.get(0).clone();
		}
		// Each later case adds whatever sub variables the template lacks, giving the union of all
		// cases.
		for(int i=1; i < testCases.size(); i++) {
			mergeTestCase(template, testCases.get(i));
		}
		return template;
	}
	
	private void mergeTestCaseVarsList(ArrayList<Variable> templateVars,
			ArrayList<Variable> vars) {
		// Lists are matched by index, so every case must have at least as many formals, globals or
		// stub parameters as the template in the same order, or get throws.
		for(int i=0; i<vars.size(); i++) {
			mergeTestCaseVariable(templateVars.get(i), vars.get(i));
		}
	}
	
	private void mergeTestCaseStubsList(ArrayList<StubFunc> templateStubs,
			ArrayList<StubFunc> stubs) {
		for(int i=0; i<stubs.size(); i++) {
			mergeTestCaseVariable(templateStubs.get(i).variable, stubs.get(i).variable);
			mergeTestCaseVarsList(templateStubs.get(i).parameters, stubs.get(i).parameters);
		}
	}
	
	private void mergeTestCaseVariable(Variable templateVar,
			Variable var) {
		// Sub variables are matched by the part of the name after the first dot, since names may
		// differ in their leading part.
		for (int i = 0; i < var.subVars.size(); i++) {
			Variable subVar = ArrayTool.getByNameAfterFirstDot(
					var.subVars.get(i).name, templateVar.subVars);
			if (subVar == null) {
				templateVar.subVars.add(var.subVars.get(i).clone());
			}
		}
	}
	
	/**
	 *  Merge the vars' and stubs' of testCase into template
	 *  since that, the vars' all potential variables are available, so it can make 
	 *  formals/global_vars/stubs is generated directly from a template
	 * @param template
	 * @param testCase
	 */
	private void mergeTestCase(TestCase template, TestCase testCase) {
		for (int i = 0; i < testCase.tmpVars.size(); i++) {
			if (!ArrayTool.isNameExist(testCase.tmpVars.get(i).name,
					template.tmpVars)) {
				// A clone is added, so zeroing the template leaves this case's own values intact.
				template.tmpVars.add(testCase.tmpVars.get(i).clone());
			} else {
				mergeTestCaseVariable(ArrayTool.getVarByName(
						testCase.tmpVars.get(i).name, template.tmpVars),
						testCase.tmpVars.get(i));
			}
		}
		
		mergeTestCaseVarsList(template.formals, testCase.formals);
		mergeTestCaseVarsList(template.globals, testCase.globals);
		mergeTestCaseStubsList(template.stubs, testCase.stubs);
		
	}

	/**
	 * to make pointer's target variable
	 * @param testCase
	 */
	public void makeTarget(TestCase testCase) {
		
		makeTargetForVarList(testCase.formals, testCase);
		makeTargetForVarList(testCase.globals, testCase);
		makeTargetForStubs(testCase.stubs, testCase);
		
	}

	private void makeTargetForVarList(ArrayList<Variable> vars,
			TestCase testCase) {
		
		for(int i=0; i<vars.size(); i++) {
			if(vars.get(i).isPointer()) {
				// A null pointer has no target, so its sub variables are dropped rather than
				// turned into a tmpVar.
				if(vars.get(i).isNullPointer()) {
					vars.get(i).subVars.clear();
				} else {
					createTmpVar(vars.get(i), testCase);
				}
			}
		}
	}
	
	private void makeTargetForStubs(ArrayList<StubFunc> stubs,
			TestCase testCase) {
		for(int i=0; i<stubs.size(); i++) {
			if(stubs.get(i).variable.isPointer()) {
				
			}
			// createTmpVar for stub function's pointer 
			for(int j=0; j<stubs.get(i).parameters.size(); j++) {
				// Only stub parameters of category SFORMAL_FUN_VAR get a target; the stub's own
				// pointer result gets none.
				if(stubs.get(i).parameters.get(j).category == 
						VarCategoryEnum.SFORMAL_FUN_VAR) {
					createTmpVar(stubs.get(i).parameters.get(j), testCase);
				}
			}
			
		}//end for 
	}
	
	private void createTmpVar(Variable var, TestCase testCase) {
		Variable tmpVar = testCaseParser.createUserTmpVar(var, testCase, false);
		// The pointer's value becomes the target's name and its fields move to the tmpVar, so it
		// is exported as a plain reference.
		var.value = tmpVar.name;
		var.subVars.clear();
		testCase.tmpVars.add(tmpVar);
	}
	
	/**
	 * generate data line for a var or stub
	 * @param vars
	 * @param tcId
	 * @return line
	 */
	private String[] generateDataLine(ArrayList<Variable> vars, String tcId) {
		StringBuilder title = new StringBuilder();
		StringBuilder usage = new StringBuilder();
		StringBuilder value = new StringBuilder();

		title.append("- [");
		usage.append("- [");
		value.append("- [" + tcId + ", ");

		for (int i = 0; i < vars.size(); i++) {
			title.append(StringTool.wrapWithSingleQuote(vars.get(i).name));
			usage.append(getVarUsage(vars.get(i)));
			if (vars.get(i).isPointer()) {
				value.append(StringTool.wrapWithSingleQuote(vars.get(i).value));
			} else {
				// A value with commas is wrapped in braces as one aggregate, e.g. 1,2 becomes
				// '{1,2}'.
				if (vars.get(i).value.contains(","))
					value.append("'{" + vars.get(i).value + "}'");
				else
					value.append("'" + vars.get(i).value + "'");
			}

			if (i != vars.size() - 1) {
				title.append(", ");
				usage.append(", ");
				value.append(", ");
			}
		}
		title.append("]" + lineSep);
		usage.append("]" + lineSep);
		value.append("]" + lineSep);

		String[] result = { title.toString(), usage.toString(),
				value.toString() };
		return result;
	}

	/**
	 * Get the usage of variable.
	 * 
	 * @param var
	 *            The variable.
	 * @return "o" for result and global output variables, "i" for all others
	 */
	private String getVarUsage(Variable var) {
		String usage = "";
		if (var.category == VarCategoryEnum.RESULT_VAR
				|| var.category == VarCategoryEnum.GLOBAL_OUTPUT_VAR) {
			usage = "o";
		} else
			usage = "i";
		return usage;
	}

	/**
	 * to get all final variables from testCase with tmpVars
	 * @param testCase
	 * @return 
	 */
	private ArrayList<Variable> getYmlFinalVarsFromTc(TestCase testCase) {
		ArrayList<Variable> resultVars = new ArrayList<Variable>();

		for (int i = 0; i < testCase.tmpVars.size(); i++) {
			// Names are prefixed in place on the template; the earlier "&" is filtered first, so
			// each name keeps a single one.
			testCase.tmpVars.get(i).name = "&"
					+ StringTool.filterAddressOfTag(testCase.tmpVars.get(i).name);
			for (int j = 0; j < testCase.tmpVars.get(i).subVars
					.size(); j++) {
				testCase.tmpVars.get(i).subVars.get(j).name = "&"
						+ StringTool.filterAddressOfTag(testCase.tmpVars.get(i).subVars.get(j).name);
			}
			addSingleVarIntoList(resultVars, testCase.tmpVars.get(i));
		}
		for (int i = 0; i < testCase.formals.size(); i++) {
			addSingleVarIntoList(resultVars, testCase.formals.get(i));
		}
		for (int i = 0; i < testCase.globals.size(); i++) {
			addSingleVarIntoList(resultVars, testCase.globals.get(i));
			// An output column is added only when the value after execution is known and differs.
			if (testCase.globals.get(i).category == VarCategoryEnum.GLOBAL_VAR
					&& testCase.globals.get(i).valueAfterExecution != null
					&& Boolean.FALSE.equals(testCase.globals.get(i).isTheSameAfterExecution())) {
				// create a global_output_var if there is global variable's
				// return after execution
				Variable globalOutpuVar = testCaseParser
						.createGlobalOutPutVar(testCase.globals.get(i),
								testCase);
				addSingleVarIntoList(resultVars, globalOutpuVar);
			}
		}
		for (int i = 0; i < testCase.stubs.size(); i++) {
			// Stub
			exportSingleStub(resultVars, testCase.stubs.get(i));
		}
		
		// A basic result whose value is "/" is left out.
		if (testCase.result != null
				&& !(testCase.result.value.equals("/") && testCase.result
						.isBasicType())) {// skip a basic result whose value is "/"
			testCase.result.changeName(funcName + "()");
			addSingleVarIntoList(resultVars, testCase.result);
		}
		
		return resultVars;

	}

	/**
	 * Export a single stub function.
	 * 
	 * @param resultVars
	 *            The variable list that will be export.
	 * @param stub
	 *            The stub struct.
	 */
	private void exportSingleStub(ArrayList<Variable> resultVars,
			StubFunc stub) {
		String stubName = stub.variable.name;
		// Renaming before the parameter loop does not affect parameter names, which use the saved
		// stubName.
		stub.variable.changeName(stub.variable.name + "()");
		if (!(stub.variable.value.contains("/") && stub.variable
				.isBasicType()))
			addSingleVarIntoList(resultVars, stub.variable);

		// StubFunction's parameters: export the non-const, non-void pointer
		// parameters that carry data
		for (int i = 0; i < stub.parameters.size(); i++) {
			Variable var = stub.parameters.get(i);
			if (var.isInitiateAsParameter() && var.isPointer()
					&& !StringTool.isContainedByWords(var.type, "void")
					&& var.isContainConst.equals("false")
					&& !StringTool.allDataZero(var.value)) {
				// For example, stub f with parameter p is named "f(p)".
				var.changeName(stubName + "(" + var.name + ")");
				addSingleVarIntoList(resultVars, var);
			}
		}
	}

	//add the var's subVar into vars
	private void addSingleVarIntoList(ArrayList<Variable> vars, Variable var) {
		// Null input is ignored; a basic variable is added whole, while a composite one adds only
		// its direct sub variables and never itself.
		if (var == null) {
			return;
		}
			
		if(var.isBasicType())
			vars.add(var);
		else{
			for(int i=0; i<var.subVars.size(); i++) {
				vars.add(var.subVars.get(i));
			}
		}
	}
}
