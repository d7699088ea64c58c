/*
 * Holds the accumulated test-case paths, the file and function under test, and an export mode, and
 * hands them to the TCF, PTU or YAML parser. Callers set function info, add paths and pick a mode,
 * either by assigning the public field or via setExportMode. They then call exportTcfContent,
 * which dispatches on mode, or an export*File method, which writes through FileOperator and
 * reports a ReturnEnum. Paths persist across exports until clearTcPath, so one operator can emit
 * several formats from the same set.
 */
package export.operator;

import export.parser.PtuParser;
import export.parser.TcfParser;
import export.parser.YmlParser;
import export.struct.ExportConf;
import export.type.ExportModeEnum;
import export.type.ReturnEnum;

import java.io.File;
import java.util.ArrayList;

public class ExportOperator {

	/**
	 * Paths accepted by addTcPath, in insertion order; duplicates are kept.
	 */
	private ArrayList<String> inputTcPaths;
	private FileOperator fileOp;

	private String filePath; // 被测函数所在文件
	private String funcName; // 被测函数名

	private ArrayList<String> log;

	private boolean debugMode;

	private TcfParser tcfParser;
	private PtuParser ptuParser;
	private YmlParser ymlParser;

	private ExportConf exportConf;

	/**
	 * Public and mutable: Main assigns it before each export, and getPostfix and exportTcfContent
	 * read it.
	 */
	public ExportModeEnum mode; // 当前导出模式

	/**
	 * 1024 * 1024 = 1,048,576 bytes; the strict < in addTcPath rejects a file of exactly that
	 * size.
	 */
	public final long MAX_TC_FILE_SIZE = 1024 * 1024; // 最大用例长度：1M

	public ExportOperator() {
		debugMode = false;
		mode = ExportModeEnum.TCF; // 默认tcf文件
		inputTcPaths = new ArrayList<String>(); // 测试文件名，格式：路径+文件名
		tcfParser = new TcfParser(); // 新建tcf解析器
		ptuParser = new PtuParser(); // 新建PTU解析器
		ymlParser = new YmlParser();
		fileOp = new FileOperator(); // 文件操作器
		exportConf = new ExportConf();

		// Must follow the exportConf assignment above, since initConf adds nodes to it; only TCF
		// and CSV entries are registered.
		initConf();

		filePath = "";
		funcName = "";
	}

	public void setDebugMode(boolean mode) {
		debugMode = mode;
	}

	public void initConf() {
		exportConf.addNode(ExportModeEnum.TCF, "Testbed用例格式（*.tcf）");
		exportConf.addNode(ExportModeEnum.CSV, "表单用例格式（*.csv）");
	}

	public ExportConf getConf() {
		return exportConf;
	}

	/**
	 * A string that getModeFromStr cannot resolve sets NULL, which getPostfix maps to "null" and
	 * exportTcfContent to "Invalid type mode!".
	 */
	public void setExportMode(String mode) {
		ExportModeEnum mode_ = exportConf.getModeFromStr(mode);
		if (mode_ != null) {
			this.mode = mode_;
		} else {
			this.mode = ExportModeEnum.NULL;
		}
	}

	public String getPostfix() {
		String postfix = null;
		switch (mode) {
		case TCF:
			postfix = "tcf";
			break;
		case PTU:
			postfix = "ptu";
			break;
		case YAML:
			postfix = "yml";
			break;
		case CSV:
			postfix = "csv";
			break;
		case NULL:
			postfix = "null";
			break;
		default:
			postfix = "null";
			break;
		}
		return postfix;
	}

	public void setFuncInfo(String file, String func) {
		filePath = file;
		funcName = func;
	}

	// 每次增加一条testfile文件
	public void addTcPath(String path) {
		File file = new File(path);
		// Missing paths, directories and oversized files are dropped without any error or log
		// entry.
		if (file.exists() && file.isFile() && (file.length() < MAX_TC_FILE_SIZE)) {
			inputTcPaths.add(path);
		}
	}

	// 清空testfile文件表
	public void clearTcPath() {
		inputTcPaths.clear();
	}

	// 导出tcf格式内容
	public String exportTcfContent() {

		if (debugMode) {
			String tcfContent = "";
			tcfContent = tcfContent + "This is debug mode! Here is the tcf content." + "\r\n";
			tcfContent = tcfContent + "The count of tcPaths is [" + inputTcPaths.size() + "]." + "\r\n";
			// Numbered from 1: two paths give lines Path(1) and Path(2).
			for (int i = 1; i <= inputTcPaths.size(); i++) {
				tcfContent = tcfContent + "Path(" + i + "): " + inputTcPaths.get(i - 1) + "."
						+ "\r\n";
			}
			return tcfContent;
		} else {
			// Any exception gives null, which callers report instead of writing the file.
			try {
				String content = null;
				switch (mode) {
				case TCF:
					content = tcfParser.exportTcf(inputTcPaths, filePath, funcName);
					break;
				case PTU:
					content = ptuParser.exportPtu(inputTcPaths, filePath, funcName);
					break;
				case YAML:
					content = ymlParser.exportYml(inputTcPaths, filePath, funcName);
					break;
				// CSV returns a fixed literal line without reading any test case.
				case CSV:
					content = "this,is,test,csv";
					break;
				default:
					content = "Invalid type mode!";
					break;
				}
				return content;
			} catch (Exception e) {
				return null;
			}
		}
	}

	// 导出tcf文件
	public ReturnEnum exportTcfFile(String outPutDir) {

		// Fails before parsing when no path was added; otherwise the mode is forced to TCF and
		// stays so, and a later getPostfix returns "tcf".
		if (inputTcPaths.size() == 0) {
			return ReturnEnum.FAIL;
		}

		// write tcfContent to file
		mode = ExportModeEnum.TCF;
		String tcfContent = exportTcfContent();
		if (tcfContent == null) {
			return ReturnEnum.FAIL;
		}
		fileOp.writeFile(outPutDir, tcfContent);

		return ReturnEnum.SUCCESS;
	}

	// 导出PTU格式内容
	public String exportPtuContent() {
		// No try/catch here, unlike exportYmlContent, so parser exceptions reach the caller.
		return ptuParser.exportPtu(inputTcPaths, filePath, funcName);
	}

	// 导出PTU格式文件
	public ReturnEnum exportPtuFile(String outPutDir) {

		if (inputTcPaths.size() == 0) {
			return ReturnEnum.FAIL;
		}

		String ptuContent = exportPtuContent();

		// write ptuContent to file
		fileOp.writeFile(outPutDir, ptuContent);

		return ReturnEnum.SUCCESS;
	}

	// 导出YAML格式内容
	public String exportYmlContent() {
		try {
			return ymlParser.exportYml(inputTcPaths, filePath, funcName);
		} catch (Exception e) {
			return null;
		}
	}

	// 导出YAML格式文件
	public ReturnEnum exportYmlFile(String outPutDir) {

		if (inputTcPaths.size() == 0) {
			return ReturnEnum.FAIL;
		}

		// Null after an exception, as in exportTcfFile.
		String ymlContent = exportYmlContent();
		if (ymlContent == null) {
			return ReturnEnum.FAIL;
		}

		// write ymlContent to file
		fileOp.writeFile(outPutDir, ymlContent);

		return ReturnEnum.SUCCESS;
	}

	// 打印日志
	public String printLog() {
		return "log";
	}

}
