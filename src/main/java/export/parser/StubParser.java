/*
 * Collects stub functions and merges repeated occurrences of the same name into one stub. Each
 * merged value is a comma-separated list with one entry per generated call position.
 * parseSingleStub registers a stub the first time its variable name is seen, splitting its info
 * string into parameters, and merges values into it on later occurrences. parseSingleSformalVar
 * fills a parameter of a registered stub from a variable whose info names the function and a
 * 1-based parameter index, so stubs must be parsed before their parameter variables. The
 * setValueAtPosition overloads do the merging, passing from stub to variable to sub-variables and
 * finally to the string lists.
 */
package export.parser;

import export.struct.StubFunc;
import export.struct.TestCase;
import export.struct.Variable;
import export.tools.ArrayTool;
import export.tools.Printer;
import export.tools.StringTool;
import export.type.ExportModeEnum;

import java.util.ArrayList;

public class StubParser {
    /**
     * Upper bound on how many copies one merge writes; a larger length is cut to this.
     */
    public static final int STUB_MAX_LEN = 1000;

    /**
     * Registered stubs, at most one per variable name, because parseSingleStub checks the name
     * before adding.
     */
    public ArrayList<StubFunc> stubs = null;
    public VarsParser varsParser = null;
    public TestCaseParser testCaseParser = null;
    public final String debugTag = "[StubParser] ";

    public StubParser() {
        stubs = new ArrayList<StubFunc>();
        varsParser = new VarsParser();
        testCaseParser = new TestCaseParser();
    }


    /**
     * Only non-null pointers are rewritten: the value becomes the name of a new temporary added to
     * the test case, bare for YAML export and with a leading & otherwise.
     */
    public void calculateSingleVarInfo(Variable var, TestCase testCase) {
        if (var.isPointer() && !var.isNullPointer()) {
            if (testCase.exportMode == ExportModeEnum.YAML) {
                Variable userVar = testCaseParser.createUserTmpVar(var, testCase, false);
                var.value = userVar.name;
                testCase.tmpVars.add(userVar);
            } else {
                Variable userVar = testCaseParser.createUserTmpVar(var, testCase, false);
                var.value = "&" + userVar.name;
                testCase.tmpVars.add(userVar);
            }
        }
    }

    /**
     * Unlike calculateSingleVarInfo, this applies to any variable, always uses the & form, and
     * empties the sub-variable list after the temporary is created.
     */
    public void calculateSingleSformalVarInfo(Variable var, TestCase testCase) {
        Variable userVar = testCaseParser.createUserTmpVar(var, testCase, false);
        var.value = "&" + userVar.name;
        var.subVars.clear();
        testCase.tmpVars.add(userVar);
    }


    public void parseSingleStub(StubFunc stub) {
        Printer.msg(debugTag + " now procecss stub:" + stub.variable.name);
        // A new name is cloned so the stored stub is not the caller's object; if the info string
        // cannot be split, the clone keeps its own parameters.
        if (!isStubExist(stub)) {
            StubFunc stubFunc = stub.clone();
            ArrayList<Variable> pars = splitFormalVarInfo(stubFunc.variable);
            if (pars != null) {
                stubFunc.parameters = pars;
            }
            // The returned position is ignored for the first occurrence.
            stubFunc.variable.getNextValueGenPos(stubFunc.variable.getTitleValue());
            stubs.add(stubFunc);
        } else {
            StubFunc existing = findStubByName(stub.variable.name);

            // A non-positive title value means nothing is merged for this occurrence.
            int length = stub.variable.getTitleValue();
            if (length > 0) {
                int position = existing.variable.getNextValueGenPos(length);
                setValueAtPosition(existing, stub, position, length);
            }
        }
    }


    public boolean parseSingleSformalVar(Variable var) {
        // Info is expected as function name|number|name;type;index, where the index counts
        // parameters from 1.
        String[] varInfo = var.info.split("\\|");
        String[] paraInfo = varInfo[2].split(";");
        String funcName = varInfo[0];
        // The result is unused, but a non-numeric second field still throws NumberFormatException
        // here.
        Integer.valueOf(varInfo[1]);
        String name = paraInfo[0];
        String type = paraInfo[1];
        int paraIndex = Integer.valueOf(paraInfo[2]) - 1;
        String isCastType = null;

        StubFunc stub = findStubByName(funcName);
        // Returns false only when no stub with that name is registered; an index past the
        // parameter list still returns true without changes.
        if (stub == null) {
            return false;
        }
        if (stub.parameters.size() > paraIndex) {
            // Shape data is copied only from the first variable for this parameter; later ones
            // only merge values.
            if (!stub.parameters.get(paraIndex).isInitiateAsParameter()) {
                Printer.msg(debugTag + "parseSingleSformalVar:");
                Printer.printVar(var, "");
                stub.parameters.get(paraIndex).setNullPointer(var.isNullPointer());
                stub.parameters.get(paraIndex).subVars = ArrayTool.deepCopyVarList(var.subVars);
                stub.parameters.get(paraIndex).category = var.category;
                // A cast is flagged when the unrolled types differ, or when a numeric name is
                // given for a pointer parameter.
                stub.parameters.get(paraIndex).setCastType(
                        !stub.parameters.get(paraIndex).unrolledType.equals(var.unrolledType) ||
                                StringTool.isNumeric(var.name) && stub.parameters.get(paraIndex).isPointer()
                );
                stub.parameters.get(paraIndex).setInitiateAsParameter(true);
            }
            int length = var.getTitleValue();
            int position = stub.parameters.get(paraIndex).getNextValueGenPos(length);
            setValueAtPosition(stub.parameters.get(paraIndex), var, position, length);

        }
        return true;
    }


    public ArrayList<Variable> splitFormalVarInfo(Variable var) {
        ArrayList<Variable> vars = new ArrayList<Variable>();
        // Returning null rather than an empty list tells the caller that no parameter info exists.
        if (var.info == null || var.info.equals("") || !var.info.contains(":")) {
            return null;
        }
        String[] result = var.info.split("\\|");
        // Each ;-separated entry of the second field reads name:type:pointer info:unrolled
        // type:const flag; an entry with fewer than five parts throws
        // ArrayIndexOutOfBoundsException.
        String[] varTypes = result[1].split(";");
        for (int i = 0; i < varTypes.length; i++) {
            String[] varsData = varTypes[i].split(":");
            Variable variable = new Variable();
            variable.name = varsData[0];
            variable.type = varsData[1];
            varsParser.initPointerInfo(variable, varsData[2]);
            variable.unrolledType = varsData[3];
            variable.isContainConst = varsData[4];
            vars.add(variable);
        }
        return vars;
    }


    public StubFunc findStubByName(String stubName) {
        // Linear search that returns the first match by variable name, or null.
        for (int i = 0; i < stubs.size(); i++) {
            if (stubs.get(i).variable.name.equals(stubName)) {
                return stubs.get(i);
            }
        }
        return null;
    }


    public boolean isStubExist(StubFunc stub) {
        if (findStubByName(stub.variable.name) != null) {
            return true;
        }
        return false;
    }

    // Writes value into the comma-separated list at the 1-based position, repeated length times
    public String setValueAtPosition(String current,String value,int position,int length){
        if(current==null){
            current="";
        }
        if(length<1||position<1){
            return current;
        }
        if(length>STUB_MAX_LEN){
            length=STUB_MAX_LEN;
        }
        // The -1 limit keeps trailing empty entries, and every blank entry becomes 0, so an empty
        // or null list starts as a single 0.
        String[] values = current.split(",",-1);
        ArrayList<String> strs=new ArrayList<>();
        for(int i=0;i<values.length;i++){
            if(values[i].trim().equals("")){
                strs.add("0");
            }else{
                strs.add(values[i].trim());
            }
        }
        // Inside the list, the slot is overwritten and length-1 more copies are inserted before
        // it, shifting later entries: 1,2,3 with value 9 at position 2 and length 3 gives
        // 1,9,9,9,3.
        if(position<=values.length){
            strs.set(position-1,value);
            for(int i=0;i<length-1;i++){
                strs.add(position-1,value);
            }
        }else{
            if(!value.equals("0")){
                for(int i=0;i<position-values.length-1;i++){
                    strs.add("0");
                }
                for(int i=0;i<length;i++){
                    strs.add(value);
                }
            }
        }
        return StringTool.concatStr(strs,",");
    }

    public void setValueAtPosition(StubFunc dest,StubFunc src,int position,int length){
        if(dest==null||src==null){
            return;
        }
        setValueAtPosition(dest.variable,src.variable,position,length);
    }

    public void setValueAtPosition(Variable dest,Variable src,int position,int length){
        if(dest==null||src==null){
            return;
        }
        // Values before and after execution are merged with the same position and length, so their
        // entries stay aligned.
        dest.value=setValueAtPosition(dest.value,src.value,position,length);
        dest.valueAfterExecution=setValueAtPosition(dest.valueAfterExecution,src.valueAfterExecution,position,length);

        // specialFlag marks which destination sub-variables received data from src in this call,
        // so it is cleared first.
        for(int i=0;i<dest.subVars.size();i++){
            dest.subVars.get(i).specialFlag=false;
        }
        for(int i=0;i<src.subVars.size();i++) {
            // Sub-variables are matched by cilName through getByNameAfterFirstDot.
            Variable subVar= ArrayTool.getByNameAfterFirstDot(src.subVars.get(i).cilName,dest.subVars);
            if(subVar!=null){
                subVar.value=setValueAtPosition(subVar.value,src.subVars.get(i).value,position,length);
                subVar.valueAfterExecution=setValueAtPosition(subVar.valueAfterExecution,src.subVars.get(i).valueAfterExecution,position,length);
                subVar.specialFlag=true;
            }else{
                // A sub-variable new to dest starts from 0, so value 7 at position 3 with length 1
                // becomes 0,0,7.
                Variable tmpVar=src.subVars.get(i).clone();
                tmpVar.value=setValueAtPosition("0",tmpVar.value,position,length);
                tmpVar.valueAfterExecution=setValueAtPosition("0",tmpVar.valueAfterExecution,position,length);
                tmpVar.specialFlag=true;
                dest.subVars.add(tmpVar);
            }
        }
        // Sub variables not present in src get "0" at this position
        for(int i=0;i<dest.subVars.size();i++){
            if(!dest.subVars.get(i).specialFlag){
                dest.subVars.get(i).value=setValueAtPosition(dest.subVars.get(i).value,"0",position,length);
                dest.subVars.get(i).valueAfterExecution=setValueAtPosition(dest.subVars.get(i).valueAfterExecution,"0",position,length);
            }
        }
    }

}
