/*
 * Carries one function name in a public field that starts null.
 */
package export.struct;

public class Func {
	public String funcName;
	
	public Func() {
		super();
	}
}
