/*
 * Normalises parsed Variable objects. initVars collapses a single self-named sub-variable into its
 * root, gives every sub-variable its root's category and a qualified name, and then folds
 * null-pointer guard entries into the variables they name, removing the guards from the list.
 * Other helpers turn category and pointer strings into enum values and pointer fields, filter
 * all-zero sub-variables, and strip a leading "[0]" from array element names.
 */
package export.parser;

import export.struct.Variable;
import export.tools.Printer;
import export.tools.StringTool;
import export.type.VarCategoryEnum;

import java.util.ArrayList;

public class VarsParser {
	// 变量前缀
	private static String FORMAL_VAR_TYPE_POINTER_PREFIX = "__cilFormalVarP";
	private static String FORMAL_VAR_TYPE_NOMAL_PREFIX = "__cilFormalVarN";
	private static String GLOBAL_VAR_PREFIX = "__cilGlobVar";
	private static String FUN_PREFIX = "__cilFun";
	private static String SFORMAL_FUN_PREFIX = "__cilSformalFun";
	private static String NULL_POINTER_GUARD_PREFIX = "__cilNullPointerGuard";
	private static String RESULT_VAR_PREFIX = "__cilResultVar";

	public VarsParser() {
	}

	/**
	 * Initialize the vars regarding to the export output: sub variables get
	 * the category and qualified name of their root variable, and null
	 * pointer guards are merged into the guarded variables.
	 * 
	 * @param vars
	 */
	public void initVars(ArrayList<Variable> vars) {
		for (int i = 0; i < vars.size(); i++) {
			Variable var = vars.get(i);
			// 当变量只有一个子变量且只有一位时，直接替换值
			if (var.subVars.size() == 1
					&& var.cilName.equals(var.subVars.get(0).cilName)) {
				var.value = var.subVars.get(0).value;
				var.subVars.clear();
			}
			// Each sub-variable's new name comes from StringTool.changeName, built from the root's
			// name and the sub-variable's own cilName.
			for (int j = 0; j < var.subVars.size(); j++) {
				// 子变量继承根变量的类别
				var.subVars.get(j).category = var.category;
				// 子变量名改为根变量名加字段名
				String newVarName = StringTool.changeName(var.name,
						var.subVars.get(j).cilName);
				var.subVars.get(j).name = newVarName;
			}
		}
		mergeNullPointerGuard(vars);
	}

	public void initVar(Variable var) {
		// Wrapping the variable in a list sends it through the same steps; guard removal affects
		// only this temporary list.
		ArrayList<Variable> vars = new ArrayList<Variable>();
		vars.add(var);
		initVars(vars);
	}

	/**
	 * 当所有叶变量都是零值时，只保留第一个子变量
	 * 
	 * @param variable
	 */
	public void filtZeroValues(Variable variable) {
		boolean allZero = true;
		// A variable with no sub-variables starts as not all-zero, so nothing is removed. If every
		// value, and every non-null post-execution value, is zero, only the first sub-variable is
		// kept. Otherwise sub-variables that are zero both before and after are dropped; for
		// example (0→0),(0→0),(3→3) keeps only the third.
		if (variable.subVars.size() == 0) {
			allZero = false;
		}
		for (int i = 0; i < variable.subVars.size(); i++) {
			if (!StringTool.isEqualZero(variable.subVars.get(i).value)
					|| (variable.subVars.get(i).valueAfterExecution != null && !StringTool
							.isEqualZero(variable.subVars.get(i).valueAfterExecution))) {
				allZero = false;
				break;
			}
		}
		if (allZero) {
			while (variable.subVars.size() > 1) {
				variable.subVars.remove(1);
			}
		} else {
			for (int i = 0; i < variable.subVars.size(); i++) {
				if (StringTool.isEqualZero(variable.subVars.get(i).value)
						&& StringTool.isEqualZero(variable.subVars.get(i).valueAfterExecution)) {
					variable.subVars.remove(i);
					i--;
				}
			}
		}
	}

	private void mergeNullPointerGuard(ArrayList<Variable> vars) {
		ArrayList<Variable> nullPointerGuardVars = new ArrayList<Variable>();
		// Guards are pulled out first, with i-- after each removal. A guard then affects every
		// variable whose cilName equals the guard's name, marking it a pointer and, when the
		// guard's value is not exactly "0", a null pointer.
		for (int i = 0; i < vars.size(); i++) {
			if (vars.get(i).category == VarCategoryEnum.NULL_POINTER_GUARD_VAR) {
				nullPointerGuardVars.add(vars.get(i));
				vars.remove(i);
				i--;
			}
		}
		Printer.msg("#######################共找到" + nullPointerGuardVars.size()
				+ "个null_pointer_guard");
		for (int i = 0; i < nullPointerGuardVars.size(); i++) {
			Variable nullPointerGuardVar = nullPointerGuardVars.get(i);
			for (int j = 0; j < vars.size(); j++) {
				Printer.msg("@@@@@@@@@@@@@@@@@@@@@@@@@@@"
						+ nullPointerGuardVar.name + "|||"
						+ nullPointerGuardVar.value + "|||" + vars.get(j).cilName);
				if (nullPointerGuardVar.name.equals(vars.get(j).cilName)) {
					vars.get(j).setPointer(true);
					if (!nullPointerGuardVar.value.equals("0")) {
						vars.get(j).setNullPointer(true);
					}
				}
			}
		}
	}

	private void mergeStubFuncCall(ArrayList<Variable> stubs) {
		Printer.msg("[Var_operator] begin to merge stub function calls");
	}

	/**
	 * 根据输入字符串初始化变量类型
	 * 
	 * @param categoryName
	 *            变量类型名字符串
	 * @return 变量的类型
	 */
	public VarCategoryEnum getCategoryFromStr(String categoryName) {
		// Matches on each constant's toString, exactly and with case, and falls back to UNKOWN.
		for (VarCategoryEnum categoryEnum : VarCategoryEnum.values()) {
			if (categoryName.equals(categoryEnum.toString())) {
				return categoryEnum;
			}
		}
		return VarCategoryEnum.UNKOWN;
	}

	/**
	 * 根据输入字符串判断变量是否为指针
	 * 
	 * @param isPointerStr
	 *            字符串：描述是否为指针
	 * @return 是否为指针
	 */
	public boolean getIsPointerFromStr(String isPointerStr) {
		// Only "true", after trimming, gives true; "TRUE" or any other text gives false.
		if (isPointerStr.trim().equals("true")) {
			return true;
		}
		return false;
	}

	/**
	 * 解析变量的指针信息（是否为指针、数组边界、展开类型、指针深度）
	 * 
	 * @param var
	 *            变量对象
	 * @param pointerInfo
	 *            描述指针信息的字符串
	 */
	public void initPointerInfo(Variable var, String pointerInfo) {
		// The colon form is isPointer:arrayBound:unrolledType:pointerDepth and needs all four
		// parts; for example "true:10:int:1" sets the pointer flag, bound "10", type int and depth
		// "1". Without a colon, only the pointer flag is set.
		if (pointerInfo.contains(":")) {
			String[] parts = pointerInfo.split(":");
			var.setPointer(getIsPointerFromStr(parts[0]));
			var.setArrayBound(parts[1]);
			var.setUnrolledType(parts[2]);
			var.setPointerDepth(parts[3]);
		} else {
			var.setPointer(getIsPointerFromStr(pointerInfo));
		}
	}

	/**
	 * 简化数组长度
	 * 
	 * @param tmpVar
	 */
	public void simplifyArrayLength(Variable tmpVar) {
		// Makes no change unless every sub-variable's first dotted part ends in "[0]"; with no
		// sub-variables the check passes.
		for (int i = 0; i < tmpVar.subVars.size(); i++) {
			String[] nameParts = StringTool
					.splitByDot(tmpVar.subVars.get(i).cilName);
			if (nameParts == null || nameParts[0] == null
					|| !nameParts[0].endsWith("[0]")) {
				return;
			}
		}
		// 满足条件则继续
		for (int i = 0; i < tmpVar.subVars.size(); i++) {
			String[] nameParts = StringTool
					.splitByDot(tmpVar.subVars.get(i).cilName);
			String tailer = "";
			if (nameParts.length > 1) {
				tailer = "." + nameParts[1];
			}
			// Drops the trailing "[0]" and re-appends the second dotted part, so "arr[0].x"
			// becomes "arr.x".
			tmpVar.subVars.get(i).cilName = nameParts[0].substring(0,
					nameParts[0].length() - 3)
					+ tailer;
		}
		tmpVar.arrayBound = -1;
	}
}
