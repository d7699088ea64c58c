package export.struct;

import export.type.ExportModeEnum;

import java.util.ArrayList;

/**
 * Maps export mode strings to ExportModeEnum through its nodes.
 */
public class ExportConf {
	/**
	 * the list to store basic information of confNodes.
	 * */
	public ArrayList<ExportConfNode> confNodes;

	public ExportConf(){
		confNodes = new ArrayList<ExportConfNode>();
	}

	/**
	 * add an ExportConfNode into the list
	 * */
	public void addNode(ExportModeEnum type, String desc){
		ExportConfNode confNode = new ExportConfNode(type,desc);
		confNodes.add(confNode);
	}

	/**
	 * Acquire the mode information from indicated mode string
	 * */
	public ExportModeEnum getModeFromStr(String mode){
		// The first matching node wins, so duplicate entries are shadowed; unknown strings give
		// null.
		for(int i = 0 ; i < confNodes.size() ; i++){
			if(confNodes.get(i).getType().equals(mode)){
				return confNodes.get(i).getMode();
			}
		}
		return null;
	}
}
