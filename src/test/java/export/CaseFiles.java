package export;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Case files of add(int a, int *p) with global g, global struct s and stub getv, as
 * input-format.md describes them.
 */
public class CaseFiles {

	/**
	 * The %s is the stub's returned value; tests use this line to find and replace the exact stub
	 * entry.
	 */
	public static final String GETV = "getv#getv#int#STUB_VAR#false#%s#getv|n:int:false:int:false\n";

	/** a = 3; p[0] 5 -> 8; g 7 -> 9; s.y 2 -> 6; getv returns 4; add returns 15. */
	public static final String RETURNED = header() + "@@@@@@\n" + vars("3", "5", "7", "2", "4")
			+ "@@@@@@\n######\n__cilResultVar_result#result#int#RESULT_VAR#false#15#-\n######\n"
			+ vars("3", "8", "9", "6", "1");

	/** a = -1; p[0] = 2; g = 0; s.y = 0; the run did not return. */
	public static final String NO_RESULT = header() + "@@@@@@\n" + vars("-1", "2", "0", "0", "0");

	private static String header() {
		// Five header lines come before the global declaration line.
		return "h1\nh2\nh3\nh4\nh5\n__cilGlobVar_g#true\n";
	}

	private static String vars(String a, String p0, String g, String sy, String getv) {
		// Each variable group starts with ======, and a pointer's line is followed by its element
		// lines.
		return "======\n__cilFormalVarN_a#a#int#FORMAL_VAR#false#" + a + "#-\n"
				+ "======\n__cilFormalVarP_p#p#int *#FORMAL_VAR#true:1:int:1#0#-\n"
				+ "__cilFormalVarP_p[0]#p[0]#int#FORMAL_VAR#false#" + p0 + "#-\n"
				+ "======\n__cilGlobVar_g#g#int#GLOBAL_VAR#false#" + g + "#-\n"
				+ "======\n__cilGlobVar_s#s#struct pt#GLOBAL_VAR#false#0#-\n"
				+ "__cilGlobVar_s.x#s.x#int#GLOBAL_VAR#false#1#-\n"
				+ "__cilGlobVar_s.y#s.y#int#GLOBAL_VAR#false#" + sy + "#-\n"
				+ "======\n" + String.format(GETV, getv);
	}

	public static String write(File dir, String name, String text) throws IOException {
		File file = new File(dir, name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
