package export.type;

/**
 * Enum representing the differet Returns the export class can provide to the
 * main class
 * 
 * SUCCESS, WARNING, FAIL: Result states of the operation
 */
public enum ReturnEnum{
	/**
	 * Ordinals follow this declaration order, so FAIL sorts before WARNING.
	 */
	SUCCESS, FAIL, WARNING
};
