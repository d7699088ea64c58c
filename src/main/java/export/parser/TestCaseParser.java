/*
 * Reads one test-case text file and builds a TestCase from it. getTestCaseFromFile splits the text
 * at the vars-end tag into a header, an initial-variable section and an optional result section.
 * Each "======"-separated block becomes a Variable with its "#"-separated sub-variable lines, and
 * a shared VarsParser then normalises the list. When a result section exists, its return value and
 * post-execution variables are merged into the initial ones. The variables are then sorted by
 * category into the test case, and stub data is rebuilt through a StubParser. The public helpers
 * later clone variables into uniquely named user-created or global-output copies, checked against
 * the same test case.
 */
package export.parser;

import export.operator.FileOperator;
import export.struct.StubFunc;
import export.struct.TestCase;
import export.struct.Variable;
import export.tools.ArrayTool;
import export.tools.Printer;
import export.tools.StringTool;
import export.type.ExportModeEnum;
import export.type.VarCategoryEnum;

import java.util.ArrayList;

public class TestCaseParser {
	// config
	private String debugTag = "[TestCaseParser] ";
	/**
	 * Separators for variable blocks, for the end of the variable part and for result sections;
	 * the parser depends on these exact strings.
	 */
	private String tcVarsSplitTag = "======";
	private String tcVarsEndTag = "@@@@@@";
	private String tcResultBeginTag = "######";
	private String userCreatedVarPrefix = "__user";
	// service
	private VarsParser varsParser = new VarsParser();
	private FileOperator fileOp = new FileOperator();

	/**
	 * 读取并处理export输出的测试用例
	 * 
	 * @param filePath
	 *            测试用例文件的路径
	 * @return 测试用例类的实例
	 */
	public TestCase getTestCaseFromFile(String filePath, int id,
			ExportModeEnum mode) {
		// The TestCase is created before any validation, but every failure below returns null, so
		// a caller never gets a half-filled case.
		TestCase testCase = new TestCase(id, mode);
		String fileContent = fileOp.readFile(filePath);
		if (fileContent == null) {
			System.err.println(filePath + "文件内容为空，操作失败！");
			return null;
		}
		// contents[0] is the header read by initIsUsedAsLvalMap, contents[1] holds the initial
		// variables, and contents[2], if present, holds the result section.
		String[] contents = splitResult(fileContent);
		if (contents == null) {
			System.err.println(filePath + "返回值解析不正确！");
			return null;
		}
		ArrayList<Variable> variables = extractVarsInfo(contents[1]);
		if (variables == null) {
			System.err.println("变量解析不正确！");
			return null;
		}
		initIsUsedAsLvalMap(testCase, contents[0]);
		if (contents.length > 2 && contents[2].contains(tcResultBeginTag)) {
			// Text before the first result tag lands at index 0, so index 1 is the return-value
			// block and index 2 the post-execution variables; for example "x######R######E" splits
			// into ["x","R","E"].
			String[] resultContents = contents[2].split(tcResultBeginTag);
			String resultVarContent = resultContents[1].trim();
			String executionContent = resultContents[2].trim();
			Variable result = extractResultVar(resultVarContent);
			storeResultToTestcase(testCase, result);
			ArrayList<Variable> variablesExecution = extractVarsInfo(executionContent);
			// 插入两部分变量数据
			for (int i = 0; i < variables.size(); i++) {
				this
						.mergeSingleExecutedVarData(variables.get(i),
								variablesExecution.get(i));
			}
		}
		// 变量归类并存入测试用例对象
		storeVarsToTestcase(testCase, variables);
		// This must run after storeVarsToTestcase, because it reads the stubs, sformals and
		// sformalsIn lists that call fills.
		mergeStub(testCase);
		Printer.printTestCase(testCase);

		Printer.msg("处理完毕！");
		return testCase;
	}

	/**
	 * Header lines from index 5 onward are "name#value" pairs stored in isUsedAsLval, and the
	 * first five lines are skipped; a header of five or fewer lines leaves the map unchanged.
	 */
	private void initIsUsedAsLvalMap(TestCase testCase, String content) {
		String[] lines = content.split("\n");
		if (lines.length > 4) {
			for (int i = 5; i < lines.length; i++) {
				String[] data = lines[i].split("#");
				testCase.isUsedAsLval.put(data[0], data[1]);
			}
		}
	}

	/**
	 * Each stub variable and each sformalsIn variable first gets its info computed against the
	 * test case, while sformals are parsed directly. testCase.stubs is replaced with the parser's
	 * list only after all three loops have run.
	 */
	private void mergeStub(TestCase testCase) {
		StubParser stubParser = new StubParser();
		for (int i = 0; i < testCase.stubs.size(); i++) {
			stubParser.calculateSingleVarInfo(testCase.stubs.get(i).variable,
					testCase);
			stubParser.parseSingleStub(testCase.stubs.get(i));
		}
		Printer.msg(debugTag + "Stub list!");
		Printer.printStubList(stubParser.stubs, "");
		for (int i = 0; i < testCase.sformals.size(); i++) {
			stubParser.parseSingleSformalVar(testCase.sformals.get(i));
		}
		for (int i = 0; i < testCase.sformalsIn.size(); i++) {
			stubParser.calculateSingleVarInfo(testCase.sformalsIn.get(i),
					testCase);
			stubParser.parseSingleSformalVar(testCase.sformalsIn.get(i));
		}
		testCase.stubs = stubParser.stubs;

		// Once emptied, sformals no longer count in isNameExist when unique names are generated
		// later.
		testCase.sformals.clear(); // 不需要
		Printer.printLine();
		Printer.printLine();
		Printer.printStubList(testCase.stubs, "");
	}

	private String[] splitResult(String fileContent) {
		// Returns null when the end tag is missing, and getTestCaseFromFile reports that as a
		// parse failure.
		if (fileContent.contains(tcVarsEndTag)) {
			return fileContent.split(tcVarsEndTag);
		}
		return null;
	}

	private ArrayList<Variable> extractVarsInfo(String varContent) {
		// Returns null when no separator exists. The returned list can be shorter than the number
		// of blocks, because initVars removes null-pointer guard entries.
		if (!varContent.contains(tcVarsSplitTag)) {
			return null;
		}
		ArrayList<Variable> variables = new ArrayList<Variable>();
		String[] varsStr = varContent.split(tcVarsSplitTag);
		// varsStr[0] 为空，直接跳过
		for (int i = 1; i < varsStr.length; i++) {
			variables.add(extractSingleVarInfo(varsStr[i]));
		}
		// 第一轮处理，整理子变量并合并空指针标记
		varsParser.initVars(variables);
		return variables;
	}

	/**
	 * 提取单个变量信息
	 * 
	 * @param varContent
	 *            变量信息的文本内容
	 * @return 变量实例
	 */
	private Variable extractSingleVarInfo(String varContent) {
		// 提取换行符分隔的字段
		String varDataBlock = varContent.trim();
		// The first line is the root variable, the only one given a titleValue, and each further
		// line becomes a sub-variable. memBlock keeps the whole trimmed block so the raw text can
		// be compared before and after execution.
		String[] contents = varDataBlock.split("\n");
		Variable variable = extractVarLine(contents[0], true);
		variable.memBlock = varDataBlock;
		for (int i = 1; i < contents.length; i++) {
			Variable subVar = extractVarLine(contents[i], false);
			variable.subVars.add(subVar);
		}
		return variable;
	}

	/**
	 * 提取text中的某一行变量信息
	 * 
	 * @param line
	 *            text中的某一行
	 * @return Variable变量实例
	 */
	private Variable extractVarLine(String line, boolean isTitleValue) {
		// 提取#号分隔的字段
		String[] varLines = line.split("#");
		// Fields are read by position: cilName, name, type, category, pointer info, value, info. A
		// line needs at least seven "#"-separated fields, or the array access throws.
		Variable variable = new Variable();
		variable.cilName = varLines[0];
		variable.name = varLines[1];
		variable.type = varLines[2];
		variable.category = varsParser.getCategoryFromStr(varLines[3]);
		varsParser.initPointerInfo(variable, varLines[4]);
		variable.value = varLines[5];
		if (isTitleValue)
			variable.titleValue = varLines[5];
		variable.info = varLines[6];
		return variable;
	}

	/**
	 * 将不同类型的变量归类后放入testcase中
	 * 
	 * @param testCase
	 *            testcase实例
	 * @param vars
	 *            变量实例列表
	 * @return 是否操作成功
	 */
	private boolean storeVarsToTestcase(TestCase testCase, ArrayList<Variable> vars) {
		if (testCase == null) {
			return false;
		}
		// Stub variables are wrapped through StubFunc.createStubFromVar instead of being stored
		// directly, and any category not listed here lands in unkown.
		for (int i = 0; i < vars.size(); i++) {
			Variable var = vars.get(i);
			switch (var.category) {
			case FORMAL_VAR:
				testCase.formals.add(var);
				break;
			case GLOBAL_VAR:
				testCase.globals.add(var);
				break;
			case STUB_VAR:
				testCase.stubs.add(StubFunc.createStubFromVar(var));
				break;
			case SFORMAL_FUN_VAR:
				testCase.sformals.add(var);
				break;
			case SFORMAL_FUN_PARA_IN_VAR:
				testCase.sformalsIn.add(var);
				break;
			default:
				testCase.unkown.add(var);
			}
		}
		return true;
	}

	/**
	 * 将执行后的变量数据合并至对应的初始变量
	 * 
	 * @param originalVar
	 * @param var
	 * @return 总是返回true
	 */
	private boolean mergeSingleExecutedVarData(Variable originalVar, Variable var) {
		// The comparison covers the whole raw block, so a change in any sub-variable line marks
		// the variable as changed, not only a change in the root value.
		originalVar.memBlockAfterExecution = var.memBlock;
		if (originalVar.memBlock.equals(originalVar.memBlockAfterExecution)) {
			originalVar.isTheSameAfterExecution = true;
		} else {
			originalVar.isTheSameAfterExecution = false;
		}
		mergeValueAfterExecution(originalVar, var);
		Printer.msg(debugTag + "mergeSingleExecutedVarData: [" + var.cilName
				+ "] Found!!!!" + var.category);
		Printer.msg(debugTag + "The current original var data is:");
		Printer.printVar(originalVar, "");
		return true;
	}

	/**
	 * 将执行变量数据合并至初始变量数据
	 * 
	 * @param vars
	 * @param var
	 * @return 是否找到同名变量
	 */
	public boolean findeAndMergeSingleExecutedVarData(
			ArrayList<Variable> vars, Variable var) {
		// Unlike the positional merge, this matches on cilName, merges only the first match, and
		// returns false when no variable has that name.
		for (int i = 0; i < vars.size(); i++) {
			if (vars.get(i).cilName.equals(var.cilName)) {
				Variable originalVar = vars.get(i);
				originalVar.memBlockAfterExecution = var.memBlock;
				if (originalVar.memBlock
						.equals(originalVar.memBlockAfterExecution)) {
					originalVar.isTheSameAfterExecution = true;
				} else {
					originalVar.isTheSameAfterExecution = false;
				}
				mergeValueAfterExecution(originalVar, var);
				Printer.msg(debugTag + "findeAndMergeSingleExecutedVarData: ["
						+ var.cilName + "] Found!!!!" + var.category);
				Printer.msg(debugTag + "The current original var data is:");
				Printer.printVar(originalVar, "");
				return true;
			}
		}
		Printer.msg(debugTag + "findeAndMergeSingleExecutedVarData: function ["
				+ var.cilName + "] Not found!" + var.category);
		return false;
	}

	/**
	 * The recursion walks originalVar's sub-variables by index, so the executed variable needs at
	 * least as many, in the same order; titleValue is copied over at every level.
	 */
	private void mergeValueAfterExecution(Variable originalVar, Variable var) {
		originalVar.valueAfterExecution = var.value;
		originalVar.titleValue = var.titleValue;
		for (int i = 0; i < originalVar.subVars.size(); i++) {
			mergeValueAfterExecution(originalVar.subVars.get(i),
					var.subVars.get(i));
		}
	}

	/**
	 * 解析结果数据
	 * 
	 * @param resultContent
	 *            结果部分文本内容
	 * @return 返回值变量实例
	 */
	private Variable extractResultVar(String resultContent) {
		Variable result = extractSingleVarInfo(resultContent);
		// The lone result variable gets the same normalisation that extractVarsInfo applies to
		// whole lists.
		varsParser.initVar(result);
		return result;
	}

	/**
	 * 将返回值信息保存到测试用例
	 * 
	 * @param testCase
	 * @param result
	 * @return
	 */
	private boolean storeResultToTestcase(TestCase testCase, Variable result) {
		testCase.result = result;
		return true;
	}

	/**
	 * 为变量生成一份用户创建的新副本
	 * 
	 * @param var
	 * @return
	 */
	public Variable createUserTmpVar(Variable var, TestCase testCase,
			boolean withTestCaseId) {
		// The unique name is computed from the clone before pointer unrolling, so the CRC still
		// sees the original fields. Pointer copies then take their unrolled type and lose the
		// pointer flag.
		Variable tmpVar = var.clone();
		Printer.msg(debugTag + "createUserTmpVar:" + tmpVar.cilName + "|"
				+ tmpVar.category + "|" + tmpVar.info);
		String name = generateUniqeName(userCreatedVarPrefix, tmpVar, testCase,
				withTestCaseId);
		if (tmpVar.isPointer()) {
			tmpVar.type = tmpVar.unrolledType;
			tmpVar.setPointer(false);
		}
		tmpVar.changeName(name);
		tmpVar.category = VarCategoryEnum.USER_CREATED;
		Printer.msg(debugTag + "=======Global vars=======");
		Printer.printVar(tmpVar, "  ");
		return tmpVar;
	}

	private String calculateUniqueNamePrefix(String prefix, Variable var) {
		// Produces "prefix_name_CRC_", where the CRC covers category, cilName, the category
		// ordinal, arrayBound and, when it is non-null, info; for example prefix "__user" and name
		// "buf" give "__user_buf_<crc>_".
		String uniqueName = prefix + "_" + var.name + "_";
		if (var.info != null) {
			uniqueName += StringTool
					.getCRC(var.category + var.cilName + var.category.ordinal()
							+ var.arrayBound + var.info)
					+ "_";
		} else {
			uniqueName += StringTool.getCRC(var.category + var.cilName
					+ var.category.ordinal() + var.arrayBound)
					+ "_";
		}
		return uniqueName;
	}

	private String generateUniqeName(String prefix, Variable var,
			TestCase testCase, boolean withTestCaseId) {
		// Appends a counter starting at 1, plus "_<testCaseId>" when requested, and increments it
		// until no name in the test case matches; for example "…_1" is tried first, then "…_2" if
		// that name is taken.
		String uniqueName = calculateUniqueNamePrefix(prefix, var);
		int count = 1;
		String checkName = withTestCaseId ? uniqueName + count + "_"
				+ testCase.testCaseId : uniqueName + count;
		while (isNameExist(checkName, testCase)) {
			count += 1;
			checkName = withTestCaseId ? uniqueName + count + "_"
					+ testCase.testCaseId : uniqueName + count;
		}
		return checkName;
	}

	private boolean isNameExist(String name, TestCase testCase) {
		// Searches formals, globals, stub variables, sformals, unkown, tmpVars and the result's
		// name; sformalsIn is not searched.
		if (ArrayTool.isNameExist(name, testCase.formals)
				|| ArrayTool.isNameExist(name, testCase.globals)
				|| ArrayTool.isNameExist(name,
						ArrayTool.getVarListFromStubList(testCase.stubs))
				|| ArrayTool.isNameExist(name, testCase.sformals)
				|| ArrayTool.isNameExist(name, testCase.unkown)
				|| ArrayTool.isNameExist(name, testCase.tmpVars)
				|| (testCase.result != null && name
						.equals(testCase.result.name))) {
			return true;
		}
		return false;
	}

	public Variable createGlobalOutPutVar(Variable var, TestCase testCase) {
		if (var == null)
			return null;
		// Stays true unless something differs after execution or is written as an lvalue; for a
		// basic-type root the root itself counts too.
		boolean noCheckItems = true;
		Variable var_tmp = var.clone();
		var_tmp.category = VarCategoryEnum.GLOBAL_OUTPUT_VAR;
		if (var.isBasicType()) {
			if (!var_tmp.value.equals(var_tmp.valueAfterExecution)
					|| testCase.isUsedAsLval(var_tmp.cilName)) {
				noCheckItems = false;
			}
		}
		var_tmp.value = var_tmp.valueAfterExecution;
		// A sub-variable is kept only when its value changed or it is used as an lvalue, and it
		// then takes its post-execution value; otherwise it is removed, and i-- stops the next
		// element from being skipped. For example, subs a(1→1) and b(0→5) leave only b with value
		// 5.
		for (int i = 0; i < var_tmp.subVars.size(); i++) {
			if (!var_tmp.subVars.get(i).value.equals(var_tmp.subVars.get(i).valueAfterExecution) || testCase.isUsedAsLval(var_tmp.subVars.get(i).cilName)) {
				var_tmp.subVars.get(i).category = VarCategoryEnum.GLOBAL_OUTPUT_VAR;
				var_tmp.subVars.get(i).value = var_tmp.subVars.get(i).valueAfterExecution;
				noCheckItems = false;
			} else {
				var_tmp.subVars.remove(i);
				i--;
			}
		}
		//全局变量前后数据完全一致的情况
		if (noCheckItems) {
			return null;
		} else {
			return var_tmp;
		}
	}
}
