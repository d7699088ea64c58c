/*
 * Describes one variable of a test case: its names, type, pointer and array facts, its value
 * before and after execution, and nested sub variables for structured types. Boolean flags are
 * nullable objects read through getters that treat null as false, so an unset flag behaves like a
 * false one. clone replaces the sub variable list with a deep copy, and changeName renames the top
 * variable together with its direct sub variables.
 */
package export.struct;

import export.tools.ArrayTool;
import export.tools.StringTool;
import export.type.VarCategoryEnum;

import java.util.ArrayList;

/**
 * <pre>
 * the data struct defines according to the DTD file of TESTY
 * </pre>
 */
public class Variable implements Cloneable{
	// <!ELEMENT VariableList (Variable+)>
	public String name;
	public String cilName;
	public String type;
	public String unrolledType;
	public String isContainConst;
	
	/**
	 * Both stay -1 until their setters receive a string that StringTool.isNumeric accepts; any
	 * other string leaves the previous value.
	 */
	public int arrayBound = -1;
	public int pointerDepth = -1;
	
	public Boolean isCastType;
	
	/**
	 * Next position handed out by getNextValueGenPos, starting at 1.
	 */
	public int valueGeneratePos = 1;
	public String titleValue = "";
	public String value;
	public String info;
	public String memBlock;

	public VarCategoryEnum category;

	public ArrayList<Variable> subVars = new ArrayList<Variable>();
	
	private Boolean isPointer = null;
	private Boolean isNullPointer = null; 
	
	private Boolean isResultSuspended = false; 
	
	private Boolean isInitiateAsParameter = false;
	
	public boolean specialFlag;
	
	public String valueAfterExecution = null;
	public String memBlockAfterExecution = null;
	public Boolean isTheSameAfterExecution = null;
	
	@Override
	public Variable clone() {
		Variable var = null;
		
		try {
			var = (Variable) super.clone(); // shallow copy
			var.subVars = ArrayTool.deepCopyVarList(this.subVars);
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		
		return var;
	}
	
	/**
	 * Returns the current position and reserves times slots after it: starting from 1 with times
	 * 3, it returns 1 and leaves 4 for the next call.
	 */
	public int getNextValueGenPos(int times) {
		int pos = this.valueGeneratePos; 
		this.valueGeneratePos += times;
		
		return pos;
	}
	
	/**
	 * Parses titleValue as an int; any failure, such as the text "abc", yields 0.
	 */
	public int getTitleValue() {
		try {
			return Integer.valueOf(this.titleValue);		
		} catch (Exception e) {
			return 0;
		}
		
	}

	public boolean isPointer() {
		if (this.isPointer != null) {
			if (this.isPointer)
				return true;
			else
				return false;
		} else
			return false;
	}
	
	public void setPointer(boolean value) {
		this.isPointer = value;
	}
	
	public void setArrayBound(String str) {
		if (StringTool.isNumeric(str))
			this.arrayBound = Integer.valueOf(str);
	}
	
	public int getArrayBound() {
		return this.arrayBound;
	}
	
	public void setPointerDepth(String str) {
		if (StringTool.isNumeric(str))
			this.pointerDepth = Integer.valueOf(str);
	}
	
	public int getPointerDepth() {
		return this.pointerDepth;
	}
	
	public void setUnrolledType(String str) {
		this.unrolledType = str.trim();
	}
	
	public String getUnrolledType() {
		return this.unrolledType;
	}
	
	public boolean isNullPointer() {
		if (this.isNullPointer != null) {
			if (this.isNullPointer)
				return true;
			else
				return false;
		} else
			return false;
	}
	
	/**
	 * Setting true also forces value to "0"; setting false leaves value as it was.
	 */
	public void setNullPointer(boolean value) {
		this.isNullPointer = value;
		if(value) {
			// if is null pointer, then the value is 0
			this.value = "0";
		}
	}
	
	public boolean isCastType() {
		if (this.isCastType != null) {
			if (this.isCastType)
				return true;
			else
				return false;
		} else
			return false;
	}
	
	public void setCastType(boolean value) {
		this.isCastType = value;
	}
	
	/**
	 * Returns the raw Boolean, so null means nothing was recorded; the YAML export adds a global
	 * output variable only when this is FALSE and valueAfterExecution is set.
	 */
	public Boolean isTheSameAfterExecution() {
		return isTheSameAfterExecution;
	}
	
	public void setIsTheSameAfterExecution(Boolean isTheSameAfterExecution) {
		this.isTheSameAfterExecution = isTheSameAfterExecution;
	}
	
	public boolean isResultSuspended() {
		if (this.isResultSuspended != null) {
			if (this.isResultSuspended)
				return true;
			else
				return false;
		} else
			return false;
	}
	
	public void setResultSuspended(boolean value) {
		this.isResultSuspended = value;
	}
	
	public boolean isInitiateAsParameter() {
		if (this.isInitiateAsParameter != null) {
			if (this.isInitiateAsParameter)
				return true;
			else
				return false;
		} else
			return false;
	}
	
	public void setInitiateAsParameter(boolean value) {
		this.isInitiateAsParameter = value;
	}

	public boolean isBasicType() {
		// a variable without sub variables counts as basic
		if(subVars.size() > 0)
			return false;
		
		return true;
	}
	
	// Change the top variable name, the sub variable name will change too.
	public void changeName(String newName) {
		// The top variable's new name is derived from its current name, but each direct sub
		// variable is renamed from its cilName instead; deeper levels are left alone.
		name = StringTool.changeName(newName, this.name);
		for (int i = 0; i < subVars.size(); i++) {
			subVars.get(i).name = StringTool.changeName(newName,
					subVars.get(i).cilName);
		}
	}

}
