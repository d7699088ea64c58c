/*
 * Pairs a stub function's own variable with its parameter variables, and deep-copies both on clone
 * so that merging or renaming the copy leaves the source stub unchanged.
 */
package export.struct;

import export.tools.ArrayTool;

import java.util.ArrayList;

public class StubFunc implements Cloneable{
	public Variable variable;
	public ArrayList<Variable> parameters;
	
	public String funcPointerFor = null;
	
	public StubFunc() {
		this.variable = new Variable();
		this.parameters = new ArrayList<Variable>();
	}

	/**
	 * The given variable is stored by reference, not cloned, and the parameter list starts empty.
	 */
	public static StubFunc createStubFromVar(Variable var) {
		StubFunc stub = new StubFunc();
		stub.variable = var;
		
		return stub;
	}
	
	@Override
	public StubFunc clone() {
		StubFunc stubFunc = null;
		
		try {
			stubFunc = (StubFunc) super.clone(); // shallow copy
			stubFunc.variable = this.variable.clone();
			stubFunc.parameters = ArrayTool.deepCopyVarList(this.parameters);
		} catch (CloneNotSupportedException e) {
		e.printStackTrace();
	}
		return stubFunc;
	}
	
}
