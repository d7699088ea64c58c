/*
 * Manual PTU run: gathers the ".bin.tc" files directly inside args[0] and registers them on an
 * ExportOperator with args[1] and args[2] as the file and function under test. It prints the PTU
 * text to standard output instead of writing a file. Directory args[3] is created and a .tcf
 * output path printed, but nothing is written there.
 */
import export.operator.ExportOperator;
import export.tools.Printer;
import export.tools.StringTool;

import java.io.File;
import java.util.ArrayList;

public class TestPTU {

	public static void main(String[] args) {
		long statTime = System.currentTimeMillis();

		System.out.println("计时开始！");

		Printer.debugMode = false;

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

			// 写入用例文件路径
			for (int i = 0; i < tcPaths.size(); i++) {
				expOp.addTcPath(tcPaths.get(i));
			}

			String path_out = args[3] + "/" + args[2] + ".tcf";
			System.out.println(path_out);

			System.out.println("正在导出文件……");

			// exportPtuContent has no try/catch, so a parser exception ends main before the timing
			// and log lines.
			String result = expOp.exportPtuContent();
			System.out.println(result);

			System.out.println("导出文件完成！");

			// 记录时间并输出
			long endTime = System.currentTimeMillis();
			System.out.println("共耗时： " + (endTime - statTime) / 1000 + " 秒");

			// 打印日志
			expOp.printLog();
		}

		System.out.println(StringTool.fillWithChar("aaa", 5, 'b'));
	}

	public static ArrayList<String> getAllTcPaths(String dir) {
		ArrayList<String> paths = new ArrayList<String>();
		File file = new File(dir);
		if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				String filePath = fileList[i].getPath();
				// A missing path or a plain file yields an empty list, so nothing after the start
				// message runs.
				if (filePath.endsWith(".bin.tc")) {
					paths.add(filePath);
				}
			}
		}
		return paths;
	}

	public static String getNum(int number) {
		if (number < 10) {
			return "0" + number;
		} else {
			return "" + number;
		}
	}
}
