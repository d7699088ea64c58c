/*
 * Turns test-case files into PTU text. exportPtu loads each path through TestCaseParser and wraps
 * the case in a Ptu carrying file, procedure and creation time. generatePtuContent then appends
 * one numbered block per case: user-created temporaries, then formals, globals, return value and
 * stub calls. Rendering pointers and stub arguments creates temporaries in testCase.tmpVars, so
 * the later sections are built first and the temporaries are rendered last but emitted first. Each
 * variable's flat list of dotted sub-variable names is rebuilt into a tree with findVar and
 * printed as nested "{ name => value }" with init and ev parts.
 */
package export.parser;

import export.struct.Ptu;
import export.struct.StubFunc;
import export.struct.TestCase;
import export.struct.Variable;
import export.tools.Printer;
import export.tools.StringTool;
import export.tools.SystemTool;
import export.type.ExportModeEnum;
import export.type.VarCategoryEnum;

import java.util.ArrayList;

public class PtuParser {

	public TestCaseParser testCaseParser;

	/**
	 * Cleared at the start of every exportPtu and appended after all test-case blocks, so content
	 * never carries over between exports of one instance.
	 */
	public StringBuilder globalVarsContentOut;
	public StringBuilder globalStubsContentOut;
	public int globalStubsNum;

	public final String lineSep = "\r\n";

	public final String prefixTab = "    ";

	public final String prefix = "  ";

	public final String debugTag = "[PtuParser] ";

	public PtuParser() {
		testCaseParser = new TestCaseParser();
		globalVarsContentOut = new StringBuilder();
		globalStubsContentOut = new StringBuilder();
		globalStubsNum = 0;
	}

	public String exportPtu(ArrayList<String> tcfilePaths, String fileName, String funcName) {

		StringBuilder ptuContent = new StringBuilder();

		globalVarsContentOut.delete(0, globalVarsContentOut.length());
		globalStubsContentOut.delete(0, globalStubsContentOut.length());
		globalStubsNum = 0;

		for (int i = 0; i < tcfilePaths.size(); i++) {

			// 1. generate Ptu
			TestCase testCase = testCaseParser.getTestCaseFromFile(tcfilePaths.get(i), i, ExportModeEnum.PTU);
			// Null cases are skipped; fileName and funcName must be non-null, since a null Ptu
			// from createPtuFromTestCase would fail in generatePtuContent.
			if (testCase != null) {
				Ptu ptu = createPtuFromTestCase(fileName, funcName, testCase);

				// 2. generate ptu_content
				generatePtuContent(ptu, ptuContent);
			}
		}

		// 全局变量
		ptuContent.append(globalVarsContentOut.toString());

		// 全局桩
		ptuContent.append(globalStubsContentOut.toString());

		return ptuContent.toString();
	}

	// create Ptu with basic parameters
	public static Ptu createPtuFromTestCase(String fileName, String funcName, TestCase testCase) {

		if ((testCase == null) || (fileName == null) || (funcName == null)) {
			return null;
		}

		Ptu ptu = new Ptu();

		ptu.file = fileName;
		ptu.procedure = funcName;
		ptu.CreationDate = SystemTool.getSystemTime();
		ptu.testCase = testCase;

		return ptu;
	}

	// 内容部分需要在最后生成
	public void generatePtuContent(Ptu ptu, StringBuilder ptuContent) {

		// The after-part is built first because rendering pointers, non-basic stub arguments and
		// "/" stub returns appends temporaries to testCase.tmpVars; rendering the user_created
		// section afterwards picks them all up, and the final append places it ahead of them.
		StringBuilder afterContent = new StringBuilder();

		// Formals
		afterContent.append(lineSep + "-- formal_var --" + lineSep);
		getVarsContent(ptu.testCase.formals, "", ptu.testCase, afterContent);

		// Globals
		afterContent.append(lineSep + "-- global_var --" + lineSep);
		getVarsContent(ptu.testCase.globals, "", ptu.testCase, afterContent);

		// return
		afterContent.append(lineSep + "-- return_var --" + lineSep);
		if (ptu.testCase.result != null) {
			// Mutates the shared result: for procedure "add" the name becomes "ret_add", which the
			// return line then uses.
			ptu.testCase.result.name = "ret_" + ptu.procedure;
			// A result with a null type prints the execution-failed note; a null result prints "--
			// Suspended" instead.
			if (ptu.testCase.result.type == null) {
				afterContent.append("-- none, execution failed" + lineSep);
			}
			// 函数类型为void时，没有返回值
			else if (ptu.testCase.result.type.equals("void")) {
				// Emits, for example, "ret_add    init = void", without the VAR prefix or ev part
				// that getVarContent writes.
				afterContent.append(ptu.testCase.result.name + prefixTab + "init = void" + lineSep);
			} else {
				getVarContent(ptu.testCase.result, "", afterContent);
			}
		} else {
			afterContent.append("-- Suspended" + lineSep);
		}

		// stub
		afterContent.append(lineSep + "-- stub --" + lineSep);
		exportStubs(ptu.testCase, "", afterContent);

		/*
		 * 先判断事先创建的变量然后写入 非桩文本是先判断之前的测试用例的初始化设置，存于StringBuilder对象，最后存至ptuContent
		 */
		StringBuilder beforeContent = new StringBuilder();

		// testcase number
		getTestCaseNum(beforeContent, ptu.testCase.testCaseId + 1);
		// User-created
		beforeContent.append(lineSep + "-- user_created_var --" + lineSep);
		// getVarsContent re-reads vars.size() on each pass, so a pointer temporary created while
		// rendering this very list is appended to it and rendered too.
		getVarsContent(ptu.testCase.tmpVars, "", ptu.testCase, beforeContent);

		ptuContent.append(lineSep).append(beforeContent).append(afterContent);
	}

	private void getTestCaseNum(StringBuilder ptuContent, int num) {
		ptuContent.append("------------------------------" + lineSep);
		ptuContent.append("--      TEST_CASE_" + StringTool.fillWithChar(num + "", 4, '0')
				+ "      --" + lineSep);
		ptuContent.append("------------------------------" + lineSep);
	}

	private void exportStubs(TestCase testCase, String prefix, StringBuilder ptuContent) {

		// No stubs gives "-- none"; a stub whose value is null is skipped in expandSingleStub and
		// prints nothing.
		if (testCase.stubs.size() == 0) {
			ptuContent.append("-- none" + lineSep);
		} else {
			for (int i = 0; i < testCase.stubs.size(); i++) {
				expandSingleStub(testCase, testCase.stubs.get(i), prefix, ptuContent);
			}
		}
	}

	private void expandSingleStub(TestCase testCase, StubFunc stub, String prefix, StringBuilder ptuContent) {

		if (stub.variable.value == null) {
			return;
		}

		// 依次获取桩的参数并输出到行
		String[] resultValues = stub.variable.value.split(",");

		// One STUB line per comma-separated return value: a value of "3,/" yields lines numbered 1
		// and 2, the first returning 3, the second a temporary, or nothing after the parenthesis
		// when the stub type is "void".
		for (int i = 0; i < resultValues.length; i++) {
			ptuContent.append("STUB " + stub.variable.name + " " + (i + 1) + " => " + "(");
			// 对每组参数进行拼接
			for (int j = 0; j < stub.parameters.size(); j++) {
				Variable param = stub.parameters.get(j);
				ptuContent.append(getParaDataByIndex(testCase, param, i));
				if (j != stub.parameters.size() - 1) {
					ptuContent.append(", ");
				}
			}
			ptuContent.append(") ");

			// 依次获取函数桩返回值并输出到行
			if (!resultValues[i].equals("/")) {
				ptuContent.append(resultValues[i]);
			} else {
				if (!stub.variable.type.equals("void")) {
					// Slices the stub's value data for call i + 1 and turns it into a temporary,
					// which is added to tmpVars so it appears in the user_created section.
					Variable paraVar = splitParaVarByIndex(stub.variable, i + 1);
					Variable userVar = testCaseParser.createUserTmpVar(paraVar, testCase, false);
					testCase.tmpVars.add(userVar);
					ptuContent.append(userVar.name);
				}
			}

			ptuContent.append(lineSep);
		}
	}

	// 返回桩参数在第position+1组中的数据
	private String getParaDataByIndex(TestCase testCase, Variable stubParaVar, int position) {
		// Four cases by category and basic type; any other category yields the category name
		// followed by "_" as the argument text.
		if (stubParaVar.category == VarCategoryEnum.SFORMAL_FUN_VAR) {
			if (stubParaVar.isBasicType()) {
				// 1. 桩调用前指针为被测函数参数，直接为基本类型
				return StringTool.getDataByPosition(stubParaVar.valueAfterExecution, position + 1);
			} else {
				// 2. 桩调用前指针为被测函数参数，数组或其它，创建临时变量
				Variable splitedSingleVar = splitParaVarByIndex(stubParaVar, position + 1);
				Variable userVar = testCaseParser.createUserTmpVar(splitedSingleVar, testCase, false);
				testCase.tmpVars.add(userVar);
				// Non-basic formals are always passed by address; the stub-parameter case below
				// adds "&" only when the parameter is a pointer.
				return "&" + userVar.name;
			}
		} else if (stubParaVar.category == VarCategoryEnum.SFORMAL_FUN_PARA_IN_VAR) {
			Variable executedVar = stubParaVar.clone();

			Printer.msg(debugTag + "getParaDataByIndex:");
			Printer.printVar(stubParaVar, prefix);
			if (stubParaVar.isBasicType()) {
				// 3. 桩调用前指针为下一层函数桩参数，直接为基本类型
				return StringTool.getDataByPosition(stubParaVar.valueAfterExecution, position + 1);
			} else {
				// 4. 桩调用前指针为下一层函数桩参数，数组或其它，创建临时变量
				Variable splitedSingleVar = splitParaVarByIndex(executedVar, position + 1);
				Variable userVar = testCaseParser.createUserTmpVar(splitedSingleVar, testCase, true);
				testCase.tmpVars.add(userVar);
				return stubParaVar.isPointer() ? "&" + userVar.name : userVar.name;
			}
		} else {
			return stubParaVar.category + "_";
		}
	}

	/**
	 * Clones the variable and replaces its value and each entry of its sub-variable list with the
	 * data at position; sub-variables nested inside those entries are left as they are.
	 */
	private Variable splitParaVarByIndex(Variable paraVar, int position) {

		Variable result = paraVar.clone();
		result.value = StringTool.getDataByPosition(result.value, position);

		for (int i = 0; i < result.subVars.size(); i++) {
			result.subVars.get(i).value = StringTool.getDataByPosition(result.subVars.get(i).value, position);
		}

		return result;
	}

	private void getVarsContent(ArrayList<Variable> vars, String prefix, TestCase testCase, StringBuilder ptuContent) {
		if (vars.size() == 0) {
			ptuContent.append("-- none" + lineSep);
		} else {
			for (int i = 0; i < vars.size(); i++) {
				// Works on a clone: a non-null pointer becomes "&" plus the temporary's name, with
				// its members moved into that temporary; a null pointer becomes "NIL"; both lose
				// their sub-variables before printing.
				Variable var_current = vars.get(i).clone();
				// 1. 先判断当前成员变量，看是不是指针，如果是指针就构造临时空间，连续值，NIL等
				if (var_current.isPointer()) {
					// 1.1 指针指向某块非空内存
					if (!var_current.isNullPointer()) {
						// 创建用户临时变量
						Variable userVar = testCaseParser.createUserTmpVar(var_current, testCase, false);
						// 更新
						var_current.value = "&" + userVar.name;
						var_current.subVars.clear();
						testCase.tmpVars.add(userVar);
					} else {
						// 1.2 指针指向空
						var_current.value = "NIL";
						var_current.subVars.clear();
					}
				}
				// 2. 导出变量成员变量树
				getVarContent(var_current, prefix, ptuContent);
			}
		}
	}

	/**
	 * 更新所有子变量列表中某项变量值为value
	 * 
	 * @param root
	 * @param varName
	 * @param value
	 */
	public void setVarValue(Variable root, String varName, String value) {

		// 数组特殊处理
		if (StringTool.isEqualZero(value)) {
			// When StringTool.isEqualZero accepts the value, the last name segment is replaced
			// through changeLastName with "others" and the value stored as "0"; otherwise
			// transferArray rewrites the name.
			varName = StringTool.changeLastName("others", varName);
			value = "0";
		} else {
			varName = StringTool.transferArray(varName);
		}

		// findVar creates any missing nodes, so the result is null only when the name cannot be
		// split, and then the assignment below throws.
		Variable variable = findVar(root.subVars, varName);

		// 更新变量值
		variable.value = value;
	}

	/**
	 * 在表中查找指定名称的变量
	 * 
	 * @param varList
	 *            变量表
	 * @param varName
	 *            查找的名称
	 * @return Variable or null
	 */
	public Variable findVar(ArrayList<Variable> varList, String varName) {

		if ((varName == null) || (varList == null)) {
			return null;
		} else {
			// Walks the dotted path one segment at a time, following the first child whose name
			// matches the head. For example "a.b" on an empty list appends a with child b and
			// returns b; a second call finds and returns the same b.
			String[] splitStr = StringTool.splitByFirstDot(varName);
			if (splitStr == null) {
				return null;
			}

			for (int i = 0; i < varList.size(); i++) {
				if (varList.get(i).name.equals(splitStr[0])) {
					if (splitStr[1] == null) {
						return varList.get(i);
					} else {
						return findVar(varList.get(i).subVars, splitStr[1]);
					}
				}
			}

			// 没找到时进行构造
			Variable newVar = new Variable();
			newVar.name = splitStr[0];
			varList.add(newVar);
			if (splitStr[1] == null) {
				return newVar;
			} else {
				return findVar(newVar.subVars, splitStr[1]);
			}
		}
	}

	// 每一个顶层变量处理
	public void getVarContent(Variable variable, String prefix, StringBuilder ptuContent) {

		// build print variable
		Variable printVar = variable.clone();
		// printVar keeps the root's own fields with no children; the loop below rebuilds the
		// children from the flat sub-variable list.
		printVar.subVars.clear();

		if (variable.subVars.size() > 0) {
			for (int i = 0; i < variable.subVars.size(); i++) {

				String newName = StringTool.transferArray(variable.subVars.get(i).name);
				String[] varName = StringTool.splitByFirstDot(newName);

				// splitByFirstDot drops the first segment, which names the root; the remainder
				// becomes the path given to setVarValue, and names without a dot are skipped.
				if ((varName != null) && (varName[1] != null)) {
					String varValue = variable.subVars.get(i).value;
					setVarValue(printVar, varName[1], varValue);
				}
			}
		}

		ptuContent.append(getVarType(variable) + " " + variable.name + "," + prefixTab + "init = ");
		getVarValueAsPtu(printVar, true, prefix, ptuContent);

		/** 1. Printing debug mode variable */
		Printer.msg(debugTag + "getVarContent:");
		Printer.printVar(variable, "");

		// print ev
		if (variable.isTheSameAfterExecution() != null) {
			if (variable.isTheSameAfterExecution()) {
				Printer.msg(debugTag + "getVarContent: the same is true!");
				ptuContent.append(",    ev = init");
			} else {
				Variable outVar = getOutVar(variable);
				ptuContent.append(",    ev = ");
				getVarValueAsPtu(outVar, true, prefix, ptuContent);
				Printer.msg(debugTag + "getVarContent: the same is false!");
			}
		} else {
			Printer.msg(debugTag + "getVarContent: default is the same with init!");
			ptuContent.append(",    ev = init");
		}
		ptuContent.append(lineSep);
	}

	/**
	 * Copies valueAfterExecution into value for the root and each sub-variable and drops the first
	 * segment from sub-variable names; unlike init, these sub-variables are not rebuilt into a
	 * tree, so nested members print under their remaining dotted names.
	 */
	private Variable getOutVar(Variable var) {
		Variable outVar = var.clone();
		outVar.value = outVar.valueAfterExecution;
		outVar.setIsTheSameAfterExecution(true);
		for (int i = 0; i < outVar.subVars.size(); i++) {
			outVar.subVars.get(i).value = outVar.subVars.get(i).valueAfterExecution;
			String[] results = StringTool.splitByFirstDot(StringTool.transferArray(outVar.subVars.get(i).name));
			if ((results != null) && (results.length > 1)) {
				outVar.subVars.get(i).name = results[1];
			}
		}
		return outVar;
	}

	private void arrayDataPruning(Variable variable) {
	}

	private void allSubVarsValueZero(Variable variable) {

		for (int i = 0; i < variable.subVars.size(); i++) {

		}
	}

	public String getVarType(Variable variable) {
		// No sub-variables gives VAR; ARRAY when any sub-variable's first name segment contains
		// "[", as in "arr[0].x"; otherwise STRUCTURE.
		if (variable.subVars.size() == 0) {
			return "VAR";
		} else {
			for (int i = 0; i < variable.subVars.size(); i++) {
				String[] result = StringTool.splitByFirstDot(variable.subVars.get(i).name);
				if ((result != null) && (result[0].contains("["))) {
					return "ARRAY";
				}
			}
			return "STRUCTURE";
		}
	}

	public void getVarValueAsPtu(Variable var, boolean first, String prefix, StringBuilder ptuContent) {

		// 第一个头变量不需要输出名称
		if (!first) {
			// The top-level name is already written before "init = ", so only nested members print
			// as name => value; a tree with children a = 1 and b holding c = 2 prints as { a => 1,
			// b => { c => 2 } }.
			ptuContent.append(var.name + " => ");
		}

		if (var.subVars.size() == 0) {
			ptuContent.append(var.value);
		} else {
			ptuContent.append("{ ");
			for (int i = 0; i < var.subVars.size(); i++) {
				getVarValueAsPtu(var.subVars.get(i), false, prefix, ptuContent);
				if (i != var.subVars.size() - 1) {
					ptuContent.append(", ");
				}
			}
			ptuContent.append(" }");
		}
	}
}
