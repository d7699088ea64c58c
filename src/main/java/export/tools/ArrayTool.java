/*
 * Static helpers over lists of Variable and StubFunc: deep copies by cloning each element,
 * first-match lookups by name, zeroing of stored values, and copying values from one list into
 * another. Work on a single variable is passed to VarTool, and name normalization to StringTool.
 */
package export.tools;

import export.struct.StubFunc;
import export.struct.Variable;

import java.util.ArrayList;

public class ArrayTool {
	
	//深度拷贝变量列表
	public static ArrayList<Variable> deepCopyVarList(ArrayList<Variable> source) {
		// Each element is cloned, so edits to the returned list's variables do not reach source.
		ArrayList<Variable> vars = new ArrayList<Variable>();
		
		for(int i = 0; i < source.size(); i++) {
			vars.add(source.get(i).clone());
		}
		return vars;
	}
	
	//判断变量名是否在变量列表中存在
	public static boolean isNameExist(String name,ArrayList<Variable> vars) {
		for(int i = 0; i < vars.size(); i++) {
			if(name.equals(vars.get(i).name))
				return true;
		}
		return false;
	}
	
	//通过变量名在变量列表中找到这个变量
	public static Variable getVarByName(String name,ArrayList<Variable> vars) {
		for(int i=0;i<vars.size();i++) {
			if(name.equals(vars.get(i).name)) {
				return vars.get(i);
			}
		}
		return null;
	}
	
	//通过第一个点后的变量名在变量列表中获取变量
	public static Variable getByNameAfterFirstDot(String cilName,ArrayList<Variable> vars) {
		for(int i=0;i<vars.size();i++) {
			// Both names turn array indices into dot segments, and only the part after the first
			// dot is compared. For example, "s.x[1]" and "t.x[1]" both reduce to "x.1" and match;
			// a name without a dot has null there and never matches.
			String[] name1 = StringTool.splitByFirstDot(StringTool.transferArray(cilName));
			String[] name2 = StringTool.splitByFirstDot(StringTool.transferArray(vars.get(i).cilName));
			if(name1.length > 1 && name2.length > 1 && name1[1] != null && name1[1].equals(name2[1])) {
				return vars.get(i);
			}
		}
		return null;
	}
	
	//深度拷贝桩列表
	public static ArrayList<StubFunc> deepCopyStubList(ArrayList<StubFunc> stubs) {
		ArrayList<StubFunc> stubsCopy = new ArrayList<StubFunc>();
		for(int i = 0; i < stubs.size(); i++) {
			stubsCopy.add(stubs.get(i).clone());
		}
		return stubsCopy;
	}
	
	//提取桩中的变量列表出来形成一个新的变量列表
	public static ArrayList<Variable> getVarListFromStubList(ArrayList<StubFunc> stubs){
		ArrayList<Variable> vars = new ArrayList<Variable>();
		for(int i = 0; i < stubs.size(); i++) {
			// The stubs' own Variable objects are added, not copies, so edits through the returned
			// list change the stubs.
			vars.add(stubs.get(i).variable);
		}
		return vars;
	}
	
	//将所有变量的值设置为0
	public static void setAllValueZero(ArrayList<Variable> vars) {
		for(int i = 0; i < vars.size(); i++) {
			VarTool.setAllValueZero(vars.get(i));
		}
	}
	
	//将所有桩函数的值设置为0
	public static void setAllStubValueZero(ArrayList<StubFunc> stubs) {
		for(int i =0; i < stubs.size(); i++) {
			if(stubs.get(i).variable.isBasicType())
				stubs.get(i).variable.value = "0";
			else setAllValueZero(stubs.get(i).variable.subVars);
			setAllValueZero(stubs.get(i).parameters);
		}
	}
	
	//将变量的值复制到另外一个变量表中
	public static void copyVarDataList(ArrayList<Variable> destVars,ArrayList<Variable> srcVars,boolean isAligned) {
		for(int i = 0; i <destVars.size(); i++) {
			// Aligned mode pairs entries by index, so srcVars needs at least as many entries as
			// destVars. Otherwise each destination is looked up by its name with '&' removed, and
			// one with no match stays unchanged because copyVarData ignores a null source.
			if(isAligned) {
				VarTool.copyVarData(destVars.get(i), srcVars.get(i));
			}
			else {
				Variable var = ArrayTool.getVarByName(StringTool.filterAddressOfTag(destVars.get(i).name), srcVars);
				VarTool.copyVarData(destVars.get(i), var);
			}
		}
	}
	
	//将桩中的变量值复制到另外一个桩表中
	public static void copyVarDataStubList(ArrayList<StubFunc> destStubs,ArrayList<StubFunc> srcStubs) {
		for(int i =0; i <destStubs.size(); i++) {
			// Stubs and their parameters are paired by index, so both lists must share order and
			// length.
			VarTool.copyVarData(destStubs.get(i).variable, srcStubs.get(i).variable);
			copyVarDataList(destStubs.get(i).parameters, srcStubs.get(i).parameters,true);
		}
	}
}
