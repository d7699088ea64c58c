/*
 * Debug printing of test cases and their variables to standard output, controlled by the static
 * debugMode flag; with it false nothing is printed. printTestCase walks each section of a
 * TestCase, printStubList prints each stub's variable and parameters, and printVar recurses
 * through printVarList into sub-variables. The prefix string grows by one tab per nesting level to
 * indent the output.
 */
package export.tools;

import export.struct.StubFunc;
import export.struct.TestCase;
import export.struct.Variable;

import java.util.ArrayList;

public class Printer {
	//打印控制变量
	public static boolean debugMode = false;
	
	//打印标题
	public static void printTitle(String title) {
		if(!debugMode)return;
		System.out.println("=============================");
		System.out.println(title);
	}
	
	//打印测试用例
	public static void printTestCase(TestCase testCase) {
		if(!debugMode)return;
		printLine();
		System.out.println("测试用例打印");
		printLine();
		printsingleLine();
		System.out.println("[形参]");
		printVarList(testCase.formals,"");
		
		printsingleLine();
		System.out.println("[全局变量]");
		printVarList(testCase.globals,"");
		
		printsingleLine();
		System.out.println("[桩函数]");
		printStubList(testCase.stubs,"");
		
		printsingleLine();
		System.out.println("[外部函数地址传参]");
		printVarList(testCase.sformals,"");
		
		printsingleLine();
		System.out.println("[未知]");
		printVarList(testCase.unkown,"");
		
		printsingleLine();
		System.out.println("[用户创建变量]");
		printVarList(testCase.tmpVars,"");
		
		printsingleLine();
		System.out.println("[结果]");
		printVar(testCase.result,"");
	}
	
	//打印桩列表
	public static void printStubList(ArrayList<StubFunc> stubs,String prefix) {
		printLine();
		// No debugMode check here: the calls below each check it, so a disabled printer still
		// loops over the stubs but prints nothing.
		msg("[begin] to print stubs, total:"+ stubs.size());
		for(int i = 0; i < stubs.size(); i++) {
			printLine();
			msg("[begin] now print stub "+i);
			msg("[basic info]:");
			printVar(stubs.get(i).variable, prefix);
			msg("[parameters info]:");
			// Parameters are indented one tab deeper than the stub's own variable.
			printVarList(stubs.get(i).parameters, "\t"+prefix);
			
		}
	}
	
	//打印变量列表
	public static void printVarList(ArrayList<Variable> vars,String prefix) {
		if(!debugMode)return;
		msg(prefix+"当前共有: "+vars.size()+" 个变量");
		for(int i = 0; i < vars.size(); i++) {
			System.out.println(prefix+"====================");
			System.out.println(prefix+"第"+(i+1)+"个变量");
			printVar(vars.get(i), prefix);
		}
	}
	
	//打印变量
	public static void printVar(Variable var,String prefix) {
		if(!debugMode)return;
		// A null variable prints the bare word null, without the prefix.
		if(var == null)
		{
			System.out.println("null");
			return;
		}
		System.out.println(prefix+"cil_name:"+var.cilName);
		System.out.println(prefix+"name:"+var.name);
		System.out.println(prefix+"type:"+var.type);
		System.out.println(prefix+"info:"+ var.info);
		
		// Pointer details, and the null-pointer flag below, are printed only when true, so a
		// missing line in the output means false.
		if(var.isPointer()) {
			System.out.println(prefix+"is_pointer:"+var.isPointer());
			if(var.isNullPointer()) {
				System.out.println(prefix+"is_null_pointer:"+ var.isNullPointer());
			}
			System.out.println(prefix+"pointer_depth:"+var.pointerDepth);
			System.out.println(prefix+"array_bounds:"+var.arrayBound);
			System.out.println(prefix+"unrolled_type:"+var.unrolledType);
		}
		

		if((var.isBasicType())){
			System.out.println(prefix+"is_base_type:"+var.isBasicType());
		}
		
		// isTheSameAfterExecution yields a reference that may be null, which gets its own output
		// line.
		if(var.isTheSameAfterExecution() == null) {
			System.out.println(prefix+"is_the_same_after_execution: null");
		}
		else {
			System.out.println(prefix+"is_the_same_after_execution: "+var.isTheSameAfterExecution());	
		}
		System.out.println(prefix+"value:" + var.value);
		System.out.println(prefix+"value after exectuion:" + var.valueAfterExecution);
		System.out.println(prefix+"category:" + var.category);
		
		if(var.subVars.size() > 0) {
			System.out.println("\t"+prefix+"[subvars-begin]"  );
			// Sub-variables print one tab deeper, and their own sub-variables go deeper still.
			printVarList(var.subVars, "\t"+prefix);
			System.out.println("\t"+prefix+"[subvars-end]");
		}
	}
	
	public static void printLine() {
		if(!debugMode)return;
		System.out.println("==================================");
	}
	
	public static void printsingleLine() {
		if(!debugMode)return;
		System.out.println("----------------------------------");
	}
	
	public static void error(String msg) {
	}
	
	public static void msg(String msg)
	{
		if(!debugMode)return;
		System.out.println(msg);
	}
}
