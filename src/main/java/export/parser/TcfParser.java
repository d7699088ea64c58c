/*
 * Converts a list of test case files into one text export made of "# Begin …" / "# End …" blocks.
 * exportTcf resets the shared buffers and writes a property header, then parses each file with
 * TestCaseParser, wraps it in a Tcf and appends its test case block. Global user variables and
 * stub declarations gather in two instance buffers and are appended once, after all test cases.
 * globalTmpVars and globalStubVars skip names already written during the same call. Many steps
 * change the Variable objects they print (names, types, values), so each parsed test case should
 * be exported only once.
 */
package export.parser;

import export.struct.StubFunc;
import export.struct.Tcf;
import export.struct.TestCase;
import export.struct.Variable;
import export.tools.ArrayTool;
import export.tools.Printer;
import export.tools.StringTool;
import export.tools.SystemTool;
import export.tools.TestCaseTool;
import export.tools.VarTool;
import export.type.ExportModeEnum;
import export.type.VarCategoryEnum;

import java.util.ArrayList;

public class TcfParser {

    public TestCaseParser testCaseParser;

    /**
     * Collects "# Begin Global" blocks for user variables from every test case of one exportTcf
     * call; it is emitted after the last test case block.
     */
    public StringBuilder globalVarsContentOut;
    /**
     * Collects "# Begin Call" and "# Begin Stub" declarations, with one set per distinct stub name
     * in an exportTcf call.
     */
    public StringBuilder globalStubsContentOut;
    /**
     * Counts distinct stubs declared in the current call; it is only reset and incremented in this
     * class.
     */
    public int globalStubsNum;

    /**
     * Every line this class writes ends with CRLF, including the startup instructions built by
     * getInitCodeInstr.
     */
    public final String lineSep = "\r\n";
    /**
     * Indentation is built by joining these; for example, fields inside a TC Stub block get
     * prefixTab+prefixTab, which is eight spaces.
     */
    public final String prefixTab = "    ";
    public final String prefix = "  ";
    public final String debugTag = "[TcfParser] ";

    /**
     * Names of user variables already emitted as globals, so a temp variable created by several
     * test cases is declared once.
     */
    private ArrayList<Variable> globalTmpVars;
    /**
     * Clones of stub variables already declared, checked by name only.
     */
    private ArrayList<Variable> globalStubVars;

    public TcfParser() {
        testCaseParser = new TestCaseParser();
        globalVarsContentOut=new StringBuilder();
        globalStubsContentOut=new StringBuilder();
        globalTmpVars=new ArrayList<>();
        globalStubVars=new ArrayList<>();
        globalStubsNum=0;
    }

    /**
     * Returns the whole export for the given files; with an empty list nothing is appended and the
     * result is the empty string. Because the buffers are instance fields, calls on one instance
     * must not overlap.
     */
    public String exportTcf(ArrayList<String> tcfilePaths, String fileName, String funcName){

        StringBuilder tcfContent = new StringBuilder();
        if(tcfilePaths.size()>0) setPropertyContent(tcfContent);

        //clear the global variables for each TCF
        globalVarsContentOut.delete(0,globalVarsContentOut.length());
        globalStubsContentOut.delete(0,globalStubsContentOut.length());

        // Reset on each call, because the fields otherwise keep names and blocks from a previous
        // export and would suppress or duplicate declarations.
        globalStubsNum=0;
        globalTmpVars.clear();
        globalStubVars.clear();

        for(int i=0 ; i<tcfilePaths.size(); i++){
            // The loop index is passed as the test case number, so a skipped file leaves a gap in
            // the numbering.
            TestCase testCase = testCaseParser.getTestCaseFromFile(
                    tcfilePaths.get(i),
                    i,
                    ExportModeEnum.TCF);
            // Files that yield no test case are skipped silently.
            if(testCase!=null){
                Tcf tcf = createTcfFromTestCase(fileName,
                        funcName,
                        testCase);
                generateTcfContent(tcf,tcfContent);
            }
        }

        // Globals and stubs go after every test case block, whichever test case introduced them.
        tcfContent.append(globalVarsContentOut.toString());
        tcfContent.append(globalStubsContentOut.toString());
        return tcfContent.toString();
    }

    /**
     * Returns null when any argument is null; the creation date is taken from the system clock at
     * this call.
     */
    public static Tcf createTcfFromTestCase(String fileName, String funcName, TestCase testCase){

        if(testCase==null|| fileName==null || funcName==null) return null;
        Tcf tcf = new Tcf();
        tcf.file=fileName;
        tcf.procedure=funcName;
        tcf.CreationDate= SystemTool.getSystemTime();
        tcf.testCase=testCase;

        return tcf;
    }

    /**
     * Build order matters even though emission order differs. getVarsContent adds temp variables
     * to testCase.tmpVars, which getUserVarsContent turns into globals and startup assignments in
     * tcf.STARTUP_CODE, which getStartUpCode then prints. Startup code is emitted first, but it
     * must be built last.
     */
    private void generateTcfContent(Tcf tcf, StringBuilder tcfContent){
        StringBuilder varsContent = new StringBuilder();

        tcfContent.append("# Begin Test Case"+lineSep);
        tcfContent.append(lineSep);
        /*construct tag: File  Procedure etc*/
        getSetContent("File",tcf.file,prefix,tcfContent);
        getSetContent("Procedure",tcf.procedure,prefix,tcfContent);
        //Suspended = True
        if(tcf.testCase.result==null) getSetContent("Suspended","True",prefix,tcfContent);
        getSetContent("Procedure Number","1",prefix,tcfContent);
        getSetContent("Auto Create Object","T",prefix,tcfContent);
        getSetContent("Creation Date",tcf.CreationDate,prefix,tcfContent);

        /*variables, formal, parameters first*/
        getVarsContent(tcf.testCase.formals,prefixTab,tcf.testCase,varsContent);

        getVarsContent(tcf.testCase.globals,prefixTab,tcf.testCase,varsContent);

        /*results*/
        if(tcf.testCase.result!=null
                && tcf.testCase.result.type!=null
                && !tcf.testCase.result.type.equals("void")){
            // Result blocks are skipped for a null or "void" result type.
            getResultContent(tcf.testCase.result,prefixTab,varsContent);
        }

        /*stub function content*/
        StringBuilder stubsContent = new StringBuilder();
        getStubsContent(tcf,prefixTab,stubsContent);

        /*user variables*/
        getUserVarsContent(tcf,prefix,globalVarsContentOut);

        /*startup code*/
        StringBuilder startUpCode = new StringBuilder();
        getStartUpCode(tcf,prefixTab,startUpCode);

        /*finished*/
        tcfContent.append(startUpCode);
        // Emission order: startup code, then variables and results, then TC Stub blocks.
        tcfContent.append(varsContent);
        tcfContent.append(stubsContent);
        tcfContent.append(lineSep+"# End Test Case"+lineSep);

    }

    /**
     * A fixed header, written once before all test cases.
     */
    private void setPropertyContent(StringBuilder tcfContent){

        tcfContent.append("# Begin Testbed Set"+lineSep);
        tcfContent.append(prefix+"# Begin Properties"+lineSep);
        tcfContent.append(prefix+prefix+"Enum For Enums = TRUE"+lineSep);
        tcfContent.append(prefix+"# End Properties"+lineSep);
        tcfContent.append("# End Testbed Set"+lineSep+lineSep);
    }

    private void getStubsContent(Tcf tcf,String prefix, StringBuilder tcfContent){

        TestCase testCase = tcf.testCase;
        ArrayList<StubFunc> stubs = testCase.stubs;

        for(int i=0; i<stubs.size(); i++){
            // Global stub blocks are keyed by name across all test cases of one exportTcf call,
            // so each stub is declared once; a clone keeps the name that the stub block renames.
            if(!ArrayTool.isNameExist(stubs.get(i).variable.name,globalStubVars)){
                // An empty prefix puts global stub blocks at column 0.
                getGlobalStubsContent(stubs.get(i),tcf,"");
                globalStubVars.add(stubs.get(i).variable.clone());
                globalStubsNum++;
            }

            // The per-test-case stub block is written every time, even when the global declaration
            // already exists.
            getSingleStubContent(stubs.get(i),testCase,prefix,tcfContent);
        }

    }

    private void getSingleStubContent(StubFunc stub, TestCase testCase, String prefix, StringBuilder tcfContent) {

        tcfContent.append(lineSep);
        tcfContent.append(prefix+"# Begin TC Stub"+lineSep+lineSep);

        getSetContent("Procedure",stub.variable.name,prefixTab+prefix,tcfContent);
        getSetContent("Overloading","Prototype",prefixTab+prefix,tcfContent);

        /*Parameters*/
        tcfContent.append(lineSep);
        getStubParameterTypes(stub,prefixTab+prefix,tcfContent);

        /*Global Output Parameters*/
        getStubOutputParams(stub,prefixTab+prefix,tcfContent);

        /*Return Value*/
        if(!stub.variable.type.equals("void")){
            // Only non-void stubs get return value blocks; the stub variable is renamed along the
            // way.
            getStubReturnValue(stub.variable,testCase,prefixTab+prefix,tcfContent);
        }

        tcfContent.append(prefix+"# End TC Stub"+lineSep);
    }

    /**
     * Writes one line per parameter type. The same listing is used both in TC Stub blocks and in
     * the global Stub declaration.
     */
    private void getStubParameterTypes(StubFunc stub, String prefix, StringBuilder tcfContent) {

        tcfContent.append(prefix+"# Begin Overloading"+lineSep);

        for(int i = 0; i< stub.parameters.size(); i++){
            //Parameters
            tcfContent.append(prefix+prefixTab+stub.parameters.get(i).type+lineSep);
        }
        tcfContent.append(prefix+"# End Overloading"+lineSep);

    }

    /**
     * Only parameters that are pointers initiated as parameters can produce output values. Each
     * such parameter object is renamed and retyped in place, so the change persists after this
     * call.
     */
    private void getStubOutputParams(StubFunc stub, String prefix, StringBuilder tcfContent){

        tcfContent.append(lineSep);

        for(int i=0; i<stub.parameters.size(); i++){
                Variable var = stub.parameters.get(i);
                if(!var.isInitiateAsParameter() || !var.isPointer()) continue;

                var.changeName("(*"+var.name+")");
                // The pre-unrolled type is kept because the void test below must see the pointer's
                // declared type, not the unrolled one.
                String originalType = var.type;
                var.type = var.unrolledType;

                //get the output parameters for stubs here since it
                //is contained by variables initiated as parameters
                if(!StringTool.isContainedByWords(originalType,"void")
                        && var.isContainConst.equals("false")
                        && !StringTool.allDataZero(var)){
                    // Skipped for void types, const-qualified parameters (isContainConst holds the
                    // text "false" otherwise) and all-zero data.
                    getStubOutputSingleParam(var,prefix,var,tcfContent);
                }
        }
    }

    /**
     * Recurses through members while passing the same top-level parent, so the pointer check is
     * constant for a whole tree. Leaves whose value is all zero write nothing. The processed
     * out-parameter name is stored back into the leaf.
     */
    private void getStubOutputSingleParam(Variable var, String prefix, Variable parent, StringBuilder tcfContent) {

        if(parent.isPointer()){
            if(var.subVars.size()==0){
                if(StringTool.allDataZero(var.value)) return;
                tcfContent.append(prefix+"# Begin TC Stub Output Params"+lineSep);

                var.name = StringTool.processOutParaName(var.name);

                getSetContent("Name",var.name,prefixTab+prefix,tcfContent);
                getSetContent("Type",var.type,prefixTab+prefix,tcfContent);
                getSetContent("Value",var.value,prefixTab+prefix,tcfContent);

                tcfContent.append(prefix+"# End TC Stub Output Params"+lineSep+lineSep);
            }else{
                for(int i=0; i<var.subVars.size(); i++){
                    getStubOutputSingleParam(var.subVars.get(i),prefix,parent,tcfContent);
                }
            }
        }
    }

    private void getStubReturnValue(Variable var,TestCase testCase, String prefix, StringBuilder tcfContent) {

        getStubReturnValueExpand(var,var,testCase,prefix,tcfContent);
    }

    /**
     * Each node is renamed with "%" before it is written. A node's members are expanded only when
     * its parent is not a pointer. At the top call the node is its own parent, so a pointer return
     * value yields a single block.
     */
    private void getStubReturnValueExpand(Variable var,Variable parent, TestCase testCase, String prefix, StringBuilder tcfContent) {
        var.changeName("%");
        if(var.subVars.size()>0 && !parent.isPointer()){
            for(int j=0; j<var.subVars.size(); j++){
                getStubReturnValueExpand(var.subVars.get(j),var,testCase,prefix,tcfContent);
            }
        }else{
            tcfContent.append(prefix+"# Begin TC Stub Return Value"+lineSep);

            getSetContent("Name",var.name,prefixTab+prefix,tcfContent);
            getSetContent("Type",var.type,prefixTab+prefix,tcfContent);

            getSetContent("Value",var.value,prefixTab+prefix,tcfContent);

            tcfContent.append(prefix+"# End TC Stub Return Value"+lineSep+lineSep);

        }
    }

    /**
     * The optional Call block is written before the Stub block; the Stub declaration uses the
     * Managed method and a prototype overload.
     */
    private void getGlobalStubsContent(StubFunc stub, Tcf tcf, String prefix) {
        getGlobalStubsCaller(stub,tcf,prefix);

        globalStubsContentOut.append(lineSep);
        globalStubsContentOut.append(prefix+"# Begin Stub"+lineSep+lineSep);

        getSetContent("Procedure",stub.variable.name,prefixTab+prefix,globalStubsContentOut);
        getSetContent("Method","Managed",prefixTab+prefix,globalStubsContentOut);
        getSetContent("Overloading","Prototype",prefixTab+prefix,globalStubsContentOut);
        globalStubsContentOut.append(lineSep);//blank line here

        getStubParameterTypes(stub,prefixTab+prefix,globalStubsContentOut);

        globalStubsContentOut.append(lineSep+prefix+"# End Stub"+lineSep);

    }

    private void getGlobalStubsCaller(StubFunc stub, Tcf tcf, String prefix) {
        // Only stubs standing in for a function pointer get a Call block. Its Caller section names
        // the file and procedure of the first test case that used the stub.
        if(stub.funcPointerFor==null) return;
        globalStubsContentOut.append(lineSep);
        globalStubsContentOut.append(prefix+"# Begin Call"+lineSep+lineSep);

        getSetContent("Name",stub.variable.name,prefixTab+prefix,globalStubsContentOut);
        getSetContent("User prototype","T",prefixTab+prefix,globalStubsContentOut);
        getSetContent("Returns",stub.variable.type,prefixTab+prefix,globalStubsContentOut);

        //blank line of Call
        globalStubsContentOut.append(lineSep);
        /*Caller Content*/
        globalStubsContentOut.append(prefixTab+prefix+"# Begin Caller"+lineSep+lineSep);

        getSetContent("File",tcf.file,prefixTab+prefixTab+prefix,globalStubsContentOut);
        getSetContent("Procedure",tcf.procedure,prefixTab+prefixTab+prefix,globalStubsContentOut);
        getSetContent("Procnum","1",prefixTab+prefixTab+prefix,globalStubsContentOut);

        globalStubsContentOut.append(lineSep);
        globalStubsContentOut.append(prefixTab+prefix+"# End Caller"+lineSep+lineSep);

        /*Parameters*/
        for(int i=0; i<stub.parameters.size(); i++){
            globalStubsContentOut.append(prefixTab+prefix+"# Begin Parameter"+lineSep);

            getSetContent("Type",stub.parameters.get(i).type,prefixTab+prefixTab+prefix,globalStubsContentOut);
            getSetContent("Name",stub.parameters.get(i).name,prefixTab+prefixTab+prefix,globalStubsContentOut);

            globalStubsContentOut.append(prefixTab+prefix+"# End Parameter"+lineSep+lineSep);
        }
        globalStubsContentOut.append(prefix+"# End Call"+lineSep);
    }

    private void getUserVarsContent(Tcf tcf, String prefix, StringBuilder tcfContent) {

        if(tcf.testCase.tmpVars.size()>0){
            for(int i=0; i<tcf.testCase.tmpVars.size(); i++){
                Variable tmpVar = tcf.testCase.tmpVars.get(i);
                // Multi-level pointers are split by VarTool into several variables, and each is
                // declared and initialised separately.
                if(tmpVar.pointerDepth>1){
                    ArrayList<Variable> vars = VarTool.handleMultiLevelPointer(tmpVar);
                    for(int j=0; j<vars.size(); j++){
                        getSingleUserVarContent(tcf,vars.get(j),prefix,tcfContent);
                    }
                }else{
                    getSingleUserVarContent(tcf,tmpVar,prefix,tcfContent);
                }

            }
        }
    }

    /**
     * The Global block is written only the first time a name appears. Startup assignments are
     * still added for every test case, so each test case sets its own values.
     */
    private void getSingleUserVarContent(Tcf tcf, Variable var, String prefix, StringBuilder tcfContent) {
        if(!ArrayTool.isNameExist(var.name,globalTmpVars)){
            tcfContent.append(lineSep);
            tcfContent.append("# Begin Global"+lineSep+lineSep);

            getSetContent("File",tcf.file,prefix,tcfContent);
            getSetContent("Name",var.name,prefix,tcfContent);
            getSetContent("Decl_type",getDeclTypeFromVar(var),prefix,tcfContent);

            Printer.msg(debugTag+"getSingleUserVarContent:"+var.cilName+"|"+var.category+"|"+var.info);
            // Bounds is written only for arrays, meaning arrayBound greater than zero.
            if(var.arrayBound>0) getSetContent("Bounds",var.arrayBound+"",prefix,tcfContent);
            tcfContent.append(lineSep+"# End Global"+lineSep);

            globalTmpVars.add(var);
        }

        if(var.isBasicType()) tcf.STARTUP_CODE.add(getInitCodeInstr(var));
        // Only direct members get assignments; members of members are not expanded here.
        if(var.subVars.size()>0){
            for(int i=0; i<var.subVars.size(); i++){
                tcf.STARTUP_CODE.add(getInitCodeInstr(var.subVars.get(i)));
            }
        }
    }

    /**
     * The Begin/End pair is written even when STARTUP_CODE is empty.
     */
    private void getStartUpCode(Tcf tcf,String prefix, StringBuilder startUpCode) {

        if(tcf.STARTUP_CODE.size()==0){

        }

        startUpCode.append(lineSep);
        startUpCode.append(prefix+"# Begin Startup code"+lineSep);

        for(int i=0; i<tcf.STARTUP_CODE.size(); i++){
            // Each entry already ends with lineSep. With prefixTab the entries are indented by
            // eight spaces.
            startUpCode.append(prefix+prefix+tcf.STARTUP_CODE.get(i));
        }

        startUpCode.append(prefix+"# End Startup code"+lineSep);
    }

    /**
     * Produces one C-style assignment; for example, name x with value 5 gives "x = 5;" followed by
     * CRLF.
     */
    private String getInitCodeInstr(Variable subVar) {
        return subVar.name+" = "+subVar.value+";"+lineSep;
    }

    /**
     * For each variable, pointerContent collects extra blocks printed right after the variable's
     * own block. A formal pointer gets a suspended output clone. A non-null pointer is pointed
     * either at a matching stub or at a new temp variable queued in testCase.tmpVars for the
     * Global section. Calling this twice on the same test case would create the temp variables
     * again.
     */
    private void getVarsContent(ArrayList<Variable> vars,String prefix, TestCase testCase,StringBuilder content){

        for(int i=0;i<vars.size();i++){
            Variable var_current = vars.get(i);
            StringBuilder pointerContent = new StringBuilder();

            if(var_current.isPointer()){
                Variable pointerVar = createPointerOutputVar(vars.get(i));
                pointerContent.delete(0,pointerContent.length());

                if(vars.get(i).category == VarCategoryEnum.FORMAL_VAR){
                    getVarContent(pointerVar,prefix,pointerContent,true);
                }

                if(!var_current.isNullPointer()){
                    String stubName = TestCaseTool.findStubFuncPointer(var_current,testCase);
                    if(stubName!=null){
                        var_current.value=stubName;
                    }else{
                        Variable userVar = testCaseParser.createUserTmpVar(vars.get(i),testCase,false);

                        // An array target is assigned by name, since the array decays to a
                        // pointer; any other target needs its address, "&" plus its name.
                        if(userVar.arrayBound>0){
                            var_current.value=userVar.name;
                        }else{
                            var_current.value="&"+userVar.name;
                        }
                        testCase.tmpVars.add(userVar);
                        if(var_current.category==VarCategoryEnum.FORMAL_VAR
                                && userVar.valueAfterExecution!=null){
                            // When the pointed-to data has a post-execution value, the formal
                            // pointer also gets an output block for the temp variable.
                            Variable var_output = testCaseParser.createGlobalOutPutVar(userVar,testCase);
                            getVarContent(var_output,prefix,pointerContent,true);
                        }
                    }
                }
            }else if(var_current.category==VarCategoryEnum.GLOBAL_VAR
                && var_current.valueAfterExecution!=null
            ){
                // Non-pointer globals with a post-execution value get an additional output block.
                Variable var_output = testCaseParser.createGlobalOutPutVar(var_current,testCase);
                getVarContent(var_output,prefix,pointerContent,true);
            }

            /*Variable*/
            getVarContent(var_current,prefix,content,true);
            content.append(pointerContent);
        }

    }

    /**
     * The clone is marked suspended so the original keeps printing its value.
     */
    private Variable createPointerOutputVar(Variable var){
        Variable tmpVar = var.clone();
        tmpVar.setResultSuspended(true);
        return tmpVar;
    }

    /**
     * Non-pointer aggregates are flattened into their members. Members are visited with
     * expandPointerVar false, so pointer members inside a struct are left out, while a top-level
     * pointer is printed. A suspended variable gets a "TBrun Analysis = Suspended" line instead of
     * a Value line.
     */
    private void getVarContent(Variable var, String prefix, StringBuilder content, boolean expandPointerVar){

        if(var==null) return;
        if(var.subVars.size()>0 && !var.isPointer()){
            for(int i=0; i<var.subVars.size(); i++ ){
                getVarContent(var.subVars.get(i),prefix,content,false);
            }
        }else{
            if(!expandPointerVar && var.isPointer()){
                return;
            }
            content.append(lineSep+prefix+"# Begin Variable"+lineSep);
            // The name is computed first because getNameFromVar may mark a pointer result as
            // suspended, which the check below relies on.
            getSetContent("Name",getNameFromVar(var),prefixTab+prefix,content);
            getSetContent("Decl_type",getDeclTypeFromVar(var),prefixTab+prefix,content);
            getSetContent("Usage",getUsageFromVar(var),prefixTab+prefix,content);
            if(var.isResultSuspended()){
                getSetContent("TBrun Analysis","Suspended",prefixTab+prefix,content);
            }else{
                getSetContent("Value",var.value,prefixTab+prefix,content);
            }
            content.append(prefix+"# End Variable"+lineSep);
        }
    }

    private void getResultContent(Variable var,String prefix,StringBuilder content){

        // Pointer or aggregate results print one suspended block without members. Non-pointer
        // aggregates then print each member with pointer expansion on, unlike the recursive step
        // in getVarContent.
        if(var.isPointer() || !var.isBasicType()){
            Variable var_clone = var.clone();
            var_clone.subVars.clear();
            var_clone.setResultSuspended(true);
            getVarContent(var_clone,prefix,content,true);
            if(!var.isPointer()){
                for(int i=0; i<var.subVars.size(); i++ ){
                    getVarContent(var.subVars.get(i),prefix,content,true);
                }
            }
        }else{
            getVarContent(var,prefix,content,true);
        }
    }

    /**
     * Writes "prefix name = value" plus CRLF; by Java string concatenation a null value appears as
     * "null".
     */
    public void getSetContent(String name,String value,String prefix, StringBuilder tcfContent){
        tcfContent.append(prefix+name+" = "+value+lineSep);
    }

    /**
     * A "void" type is declared as "int"; any other type passes through unchanged.
     */
    private String getDeclTypeFromVar(Variable var){
        if(var.type.equals("void"))
            return  "int";
        else
            return var.type;
    }

    /**
     * A suspended pointer is usage O regardless of category. Otherwise usage follows the category,
     * and FORMAL_VAR and any unlisted category both map to Z.
     */
    private String getUsageFromVar(Variable var){
        String usage="";
        if(var.isPointer() && var.isResultSuspended()) return "O";

        switch (var.category){
            case GLOBAL_VAR:
                usage="G";
                break;
            case RESULT_VAR:
                usage="O";
                break;
            case GLOBAL_OUTPUT_VAR:
                usage="H";
                break;
            case FORMAL_VAR:
                usage="Z";
                break;
            default:
                usage="Z";
                break;
        }
        return usage;
    }

    /**
     * Result variables get a "%"-based name. As a side effect, a pointer result is marked
     * suspended, so it prints as Suspended rather than with a value.
     */
    private String getNameFromVar(Variable var){
        String result = "";
        switch (var.category){
            case RESULT_VAR:
                result = StringTool.changeName("%",var.name);
                if(var.isPointer()) var.setResultSuspended(true);
                break;
            default:
                result=var.name;
                break;
        }
        return result;
    }
}
