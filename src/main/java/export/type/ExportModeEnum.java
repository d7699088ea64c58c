package export.type;

/**
 * Enum representing the differet Modes in which the export can be carried out
 * 
 * YAML: Yet Another Markup Language; CSV: Comma Separated Values
 */
public enum ExportModeEnum{
	/**
	 * NULL is an ordinary constant, distinct from a Java null reference.
	 */
	TCF, PTU, YAML, CSV, NULL
};
