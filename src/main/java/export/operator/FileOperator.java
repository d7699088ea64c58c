/*
 * Wraps java.nio whole-file access so that an IOException reaches callers only as a null result
 * from a read or a stderr line after a failed write.
 */
package export.operator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads and writes whole text files in UTF-8.
 */
public class FileOperator {

	// 读取文件全部内容，无法读取时返回null
	public String readFile(String path) {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	// 将内容写入文件，覆盖原有内容
	public void writeFile(String path, String content) {
		try {
			// Without options, Files.write creates the file or truncates it; a missing parent
			// folder makes the write fail and only print.
			Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.err.println(path + "文件写入失败！");
		}
	}

}
