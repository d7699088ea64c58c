/*
 * Fixed set of variable categories, plain constants without fields or methods.
 */
package export.type;

public enum VarCategoryEnum{
	FORMAL_VAR,
	GLOBAL_VAR,
	STUB_VAR,
	SFORMAL_FUN_VAR,
	SFORMAL_FUN_PARA_IN_VAR,
	NULL_POINTER_GUARD_VAR,
	RESULT_VAR,
	UNKOWN,
	USER_CREATED,
	SYSTEM_CREATED,
	GLOBAL_OUTPUT_VAR
}
