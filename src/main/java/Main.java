/*
 * Command-line export: collects the ".bin.sut" files directly inside directory args[0], registers
 * them on one ExportOperator with args[1] as the file and args[2] as the function under test, and
 * writes the exported text into directory args[3], which is created first. When args[4] is "true",
 * only files containing the "__cilResultVar_result" marker are kept. args[5] picks tcf, ptu or
 * yml, and any other value exports all three. When no file matches, nothing is exported.
 */
import export.operator.ExportOperator;
import export.operator.FileOperator;
import export.tools.Printer;
import export.type.ExportModeEnum;

import java.io.File;
import java.util.ArrayList;

public class Main {

	public static void main(String[] args) {

		Printer.debugMode = false;

		long statTime = System.currentTimeMillis();
		FileOperator fileOperator = new FileOperator();
		boolean onlyShowSuccessCases = false;
		// args[4] is optional; the length check keeps a four-argument call from indexing past the
		// array, while args[0] to args[3] are read unconditionally.
		if ((args.length > 4) && (args[4].equals("true"))) {
			onlyShowSuccessCases = true;
		}

		System.out.println("计时开始！");

		/* 判断目标路径是否存在，不存在则建立对应路径 */
		File file = new File(args[3]);
		if (!file.exists()) {
			file.mkdirs();
		}

		/* 获取用例源文件，路径必须合法存在 */
		ArrayList<String> tcPaths = getAllTcPaths(args[0]);
		if (tcPaths.size() > 0) {

			ExportOperator expOp = new ExportOperator();

			/* 设置被测函数信息 */
			expOp.setFuncInfo(args[1], args[2]);

			String content;
			for (int i = 0; i < tcPaths.size(); i++) {
				if (onlyShowSuccessCases) {
					content = fileOperator.readFile(tcPaths.get(i));
					if (content.contains("__cilResultVar_result")) {
						expOp.addTcPath(tcPaths.get(i));
					}
				} else {
					expOp.addTcPath(tcPaths.get(i));
				}
			}

			System.out.println("正在导出文件……");

			System.out.println(expOp.getPostfix());

			// 未指定导出格式或指定为tcf时，默认导出tcf
			if ((args.length < 6) || args[5].equals("tcf")) {
				exportTc(expOp, ExportModeEnum.TCF, args[3], args[2]);
			} else {
				if (args[5].equals("ptu")) {
					exportTc(expOp, ExportModeEnum.PTU, args[3], args[2]);
				} else if (args[5].equals("yml")) {
					exportTc(expOp, ExportModeEnum.YAML, args[3], args[2]);
				} else {
					exportTc(expOp, ExportModeEnum.TCF, args[3], args[2]);
					exportTc(expOp, ExportModeEnum.PTU, args[3], args[2]);
					exportTc(expOp, ExportModeEnum.YAML, args[3], args[2]);
				}
			}

			System.out.println("导出文件完成！");

			// 记录时间并输出
			long endTime = System.currentTimeMillis();
			// Integer division truncates: 1999 ms prints 1 second.
			System.out.println("共耗时： " + (endTime - statTime) / 1000 + " 秒");

			// 打印日志
			expOp.printLog();
		}
	}

	/**
	 * Overwrites the shared mode, so after the three-way branch the operator is left in YAML mode;
	 * a null result, which exportTcfContent returns on any exception, prints a message and writes
	 * no file.
	 */
	public static void exportTc(ExportOperator expOp, ExportModeEnum mode, String outDir, String baseName) {
		expOp.mode = mode;
		String postfix = expOp.getPostfix();
		System.out.println("Selected type: " + expOp.mode.toString());
		String path_out = outDir + "/" + baseName + "." + postfix;
		System.out.println(path_out);
		String content = expOp.exportTcfContent();

		FileOperator fileOp = new FileOperator();

		if (content != null) {
			fileOp.writeFile(path_out, content);
		} else {
			System.out.print("Export " + postfix + " Null!");
		}
	}

	public static ArrayList<String> getAllTcPaths(String dir) {
		ArrayList<String> paths = new ArrayList<String>();
		File file = new File(dir);
		if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				String filePath = fileList[i].getPath();
				if (filePath.endsWith(".bin.sut")) {
					paths.add(filePath);
				}
			}
		}
		return paths;
	}

	/**
	 * Pads a single digit with a leading zero: 7 gives "07", 12 gives "12".
	 */
	public static String getNum(int number) {
		if (number < 10) {
			return "0" + number;
		} else {
			return "" + number;
		}
	}

}
