/*
 * Links a function-pointer variable to its stub: the first stub whose name plus "_instance" equals
 * the variable's cilName is marked and renamed with a CRC suffix, and the new name is returned,
 * else null.
 */
package export.tools;

import export.struct.StubFunc;
import export.struct.TestCase;
import export.struct.Variable;

public class TestCaseTool {
	public static final String pointerPostfix = "_instance";
	
	//检索测试用例中是否存在函数指针相关的内容
	public static String findStubFuncPointer(Variable var,TestCase testCase) {
		for(int i=0; i< testCase.stubs.size(); i++) {
			//获取函数桩
			StubFunc stub = testCase.stubs.get(i);
			
			//判断这个变量是不是函数指针
			if((stub.variable.name +pointerPostfix).equals(var.cilName)){
				stub.funcPointerFor = var.cilName;
				stub.variable.name = "user_stub_"+var.name +"_"+ StringTool.getCRC(var.name);
				return stub.variable.name;
			}
		}
		return null;
	}

}
