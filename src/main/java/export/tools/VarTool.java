/*
 * Per-variable value operations: zeroing, copying values, a writability check on the type, and
 * splitting a multi-level pointer into a chain of single-level variables.
 */
package export.tools;

import export.struct.Variable;

import java.util.ArrayList;

public class VarTool {
	//将变量的所有值设置为0
	public static void setAllValueZero(Variable var) {
		if(var == null)return;
		if(var.isBasicType()) {
			var.value = "0";
			var.valueAfterExecution = "0";
		}
		else {
			// Only one level of sub-variables is zeroed; the composite's own value is left as it
			// is.
			for(int j = 0; j < var.subVars.size(); j++) {
				var.subVars.get(j).value = "0";
				var.subVars.get(j).valueAfterExecution = "0";
			}
		}
	}
	
	//拷贝变量的数据值进另外一个变量中
	public static void copyVarData(Variable dest,Variable src) {
		if(dest == null || src == null ) return;
		dest.valueAfterExecution = src.valueAfterExecution;
		if(dest.isBasicType()) {
			dest.value = src.value;
		}
		else {
			for(int i = 0; i < dest.subVars.size(); i++) {
				// Sub-variables are matched by the part of cilName after the first dot, so
				// different parent names still pair up; unmatched ones keep their values.
				Variable var = ArrayTool.getByNameAfterFirstDot(dest.subVars.get(i).cilName,src.subVars);
				if(var != null) {
					dest.subVars.get(i).value = var.value;
					dest.subVars.get(i).valueAfterExecution = var.valueAfterExecution;
				}
			}
		}
	}
	
	//变量指向的内存是否可以被修改
	public static boolean isVarMemCanbeModified(Variable var) {
		if(StringTool.isContainedByWords(var.type, "void")
				|| !StringTool.isPointerDataCanBeModified(var.type)
				|| var.isCastType()) {
			return false;
		}
		else {
			return true;
		}
	}
	
	/*
	 * 将指针变量根据指针个数拆解开来
	 */
	public static ArrayList<Variable> handleMultiLevelPointer(Variable var){
		
		if(var.getPointerDepth() <= 1) return null;
		
		ArrayList<Variable> variables = new ArrayList<>();
		
		// For depth 3 and name p, levels 0 and 1 get a CRC-suffixed name and level 2 keeps p, and
		// the types gain 0, 1 and 2 stars. Each later level is a depth-1 pointer whose value is
		// the address of the previous level, or its bare name when that level's arrayBound exceeds
		// 1.
		for(int i =0; i < var.getPointerDepth();i++) {
			Variable varTmp = var.clone();
			if(i != var.getPointerDepth() - 1) {
				varTmp.name = varTmp.name +"_"+i+"_"+ StringTool.getCRC(varTmp.name+i);
				varTmp.changeName(varTmp.name);
			}
			
			if(i != 0) {
				varTmp.subVars.clear();
				varTmp.setPointer(true);
				varTmp.setPointerDepth("1");
				if(variables.get(i-1).arrayBound > 1) {
					varTmp.value = variables.get(i-1).name;
				}
				else {
					varTmp.value = "&"+variables.get(i-1).name;
				}
			}
			varTmp.type = varTmp.type + " " +StringTool.fillWithChar("", i, '*');
			variables.add(varTmp);
		}
		
		return variables;
	}
}
