package export.struct;

import export.type.ExportModeEnum;

/**
 * One registered export mode: the mode and its description.
 */
public class ExportConfNode {
	private ExportModeEnum mode;
	private String desc;

	public ExportConfNode(ExportModeEnum mode, String desc){
		this.mode = mode;
		this.desc = desc;
	}

	/**
	 * the name of the mode, e.g. "TCF"
	 * */
	public String getType(){
		// A null mode makes this throw NullPointerException.
		return mode.toString();
	}

	public ExportModeEnum getMode(){
		return mode;
	}
}
