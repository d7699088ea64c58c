/*
 * String helpers for building and comparing C-style variable names and types and for inspecting
 * comma-separated value strings. Names are normalized by transferArray, which turns array indexing
 * into dot segments, before being split or renamed. Types are tokenized by addWhiteSpaceChar so
 * '*', '[' and ']' count as separate words in the word-based checks. The rest produce hashes,
 * padding, quoting and random text.
 */
package export.tools;

import export.struct.Variable;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class StringTool {
	//通过父变量的名字和自己的名字构建新的名字
	public static String changeName(String newName,String oldName) {
		if(newName == null || oldName == null) return null;
		
		if(oldName.contains(".") || oldName.contains("[")) {
			// Keeps everything from the first '.' or '[' on and replaces only the leading name:
			// changeName("b", "a.x[2]") gives "b.x[2]". A name with neither character is replaced
			// whole.
			for(int i = 0; i < oldName.length(); i++) {
				if(oldName.charAt(i) == '.' || oldName.charAt(i) == '[') {
					return newName+oldName.substring(i, oldName.length());
				}
			}
		}
		else {
			return newName;
		}
		
		return newName;
	}
	
	//通过父变量的名字和自己的名字构建新的名字
	public static String changeLastName(String newName,String oldName) {
		if(newName == null || oldName == null) return null;
		//将数组下标转换为.分隔
		oldName = transferArray(oldName);
		
		//最后一个字符为.则去掉
		if(oldName.charAt(oldName.length()-1) == '.') {
			oldName = oldName.substring(0, oldName.length()-1);
		}
		
		// Replaces only the last segment: "a[2].x" normalizes to "a.2.x", and with newName "y" the
		// result is "a.2.y". A single-segment name is replaced whole.
		if(oldName.contains(".")) {
			for(int i = oldName.length()-1; i >= 0; i--) {
				if(oldName.charAt(i) == '.') {
					return oldName.substring(0, i+1)+newName;
				}
			}
		}
		else {
			return newName;
		}
		
		return newName;
	}
	
	//transfer symbol "[" to "." and drop "]"
	public static String transferArray(String text) {
		if(text == null)return null;
		
		// Order matters: '[' first becomes '.', then "]." collapses, so "a[2].x" yields "a.2.x"
		// with no double dot. Any remaining ']' is dropped, giving "a.2" for "a[2]".
		return text.replace('[', '.').replace("].", ".").replace("]", "");
	}
	
	//从第一个点分开这个字符串(会丢弃第一个点的信息)
	public static String[] splitByFirstDot(String text) {
		if(text == null)return null;
		// The result always has two slots: "a.b.c" gives ["a", "b.c"], and text without a dot
		// gives [text, null].
		String[] result = new String[2];
		if(text.contains(".")) {
			
			int position = text.indexOf('.');
			result[0] = text.substring(0, position);
			result[1] = text.substring(position + 1, text.length()); 
		}
		else {
			result[0] = text;
			result[1] = null;
		}
		return result;
	}

	//判断多个数据是否为0
	public static boolean allDataZero(String values) {
		if(values == null)return true;
		// Null counts as all zero; otherwise every comma-separated part must parse to a number
		// equal to 0, so "0,0.0" is true and "0,x" is false.
		String[] value = values.split(",");
		
		for(int i = 0; i < value.length; i++) {
			if(!isEqualZero(value[i]))
				return false;	
		}
		
		return true;
	}
	
	//判断一个复杂的变量是否为0
	public static boolean allDataZero(Variable var) {
		if(!allDataZero(var.value))
			return false;
		
		for(int i = 0; i < var.subVars.size(); i++) {
			if(!allDataZero(var.subVars.get(i).value))
				return false;
		}
		return true;
	}
		
	//判断指向的数据是否可以被改变
	public static boolean isPointerDataCanBeModified(String type) {
		if(type.contains("*") && !type.equals("*")) {
			
			// Only the text before the first '*' is examined: "const int *" is read-only, while
			// "int * const" has "int " there and counts as modifiable.
			String[] types = type.split("\\*");
			types[0] = types[0].toLowerCase();
			if(isContainedByWords(types[0], "const")) {
				return false;
			}
		}
		return true;
	}
	
	//将字符串通过分隔符组合成一个字符串
	public static String concatStr(ArrayList<String> strs,String sep) {
		String result = "";
		for(int i = 0; i < strs.size(); i++) {
			if(i < strs.size() -1) {
				result+= strs.get(i)+sep;
			}
			else {
				result+= strs.get(i);
			}
		}
		return result;
	}
	
	//判断是否字符串2是否被字符串str包含，通过单词，而不是字符
	public static boolean isContainedByWords(String sourceWords,String targetWords) {
		if(sourceWords == null || targetWords == null)return false;
		
		sourceWords = addWhiteSpaceChar(sourceWords);
		targetWords = addWhiteSpaceChar(targetWords);
		
		String[] sourceArray = sourceWords.split("\\s+");
		String[] targetArray = targetWords.split("\\s+");
		
		Printer.msg("the count of str1 is :"+sourceArray.length);
		Printer.msg("the count of str2 is :"+targetArray.length);
		//逐个对比
		for(int i=0; i< targetArray.length; i++) {
			boolean contains = false;
			for(int j =0; j< sourceArray.length; j++) {
				if(sourceArray[j].trim().equals(targetArray[i].trim())) {
					contains = true;
				}
	 		}
			if(!targetArray[i].equals("") && !contains) {
				return false;
			}
		}
		return true;
	}
	
	public static String addWhiteSpaceChar(String text) {
		text = text.replace("*", " * ");
		text = text.replace("[", " [ ");
		text = text.replace("]", " ] ");
		return text;
	}
	
	//通过.分隔符分割
	public static String[] splitByDot(String text) {
		if(text == null)
			return null;
		String[] result = text.split("\\.");
		return result;
	}
	
	//判断数字是否等于0
	public static boolean isEqualZero(String value) {
		if(value == null)return false;
		try {
			double val = Double.parseDouble(value);
			if(val != 0)
				return false;
		}catch(Exception e) {
			return false;
		}
		return true;
	}
	
	//将空余的区域用某个字符填满
	public static String fillWithChar(String text,int length,char fillChar) {
		
		if(text.length() < length) {
			int num = (length - text.length() );
			for(int i = 0; i < num; i++) {
				// Pads on the left: fillWithChar("7", 3, '0') gives "007".
				text = fillChar + text;
			}
		}
		return text;
	}
	
	//获取逗号分隔数据中指定位置的数据
	public static String getDataByPosition(String data,int position) {
		// Positions are 1-based, and problems come back as error strings instead of exceptions, so
		// callers must check for them. ("1, 2 ,3", 2) yields "2" after trimming.
		if(data==null) {return "data_null";}
		String splitSep = ",";
		if(position < 1) {return "error:position<1";}
		
		if(!data.contains(splitSep) && position != 1) {
			return "error:no_contains_slip_sep";
		}
		
		String[] results = data.split(splitSep);
		
		if(results.length < position) {
			return "error:length_not_ok";
		}
		
		return results[position -1].trim();
	}
	
	//过滤字符串中的单词
	public static String filterWords(String text) {
		String result = null;
		if(text == null) {
			return null;
		}
		text = addWhiteSpaceChar(text).toLowerCase();
		
		//空格分割
		String[] words = text.split("\\s+");
		for(int i = 0; i < words.length; i++) {
			//如果是无关因素的单词那么就跳过
			String pure_str = words[i].trim();
			// Qualifier, pointer, bracket and numeric tokens are dropped and the rest are joined
			// by single spaces: "const unsigned int *[4]" becomes "unsigned int". Null is returned
			// when nothing remains.
			if(pure_str.equals("const") || pure_str.equals("*") || pure_str.equals("[") || pure_str.equals("]")
			    || isNumeric(pure_str)) {
				continue;
			}
			
			if(result == null) {
				result = pure_str;
			}
			else {
				result = result + " " + pure_str;
			}
		}
		
		return result;
	}
	
	//将拥有&地址前缀标记的字符替换掉
	public static String filterAddressOfTag(String text) {
		StringBuilder result = new StringBuilder();
		for(int i = 0; i < text.length(); i++) {
			if(text.charAt(i) != '&') {
				result.append(text.charAt(i));
			}
		}
		return result.toString().trim();
	}
	
	//判断是否为数字
	public static boolean isNumeric(String text) {
		// The BigDecimal parse rejects non-numbers, and the regex then rejects values whose
		// canonical text has an exponent, such as "1e3", which prints as "1E+3".
		Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]*");
		String bigStr ;
		try {
			bigStr = new BigDecimal(text).toString();
		} catch (Exception e) {
			return false;
		}
		Matcher isNum = pattern.matcher(bigStr);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}
	
	//计算字符串的Md5编码
	public static String getMd5Str(String text){
	    MessageDigest md;
	    try {
	        md = MessageDigest.getInstance("MD5");
	        md.update(text.getBytes());
	        // %032x keeps leading zeros, so the digest is always 32 hex characters.
	        return String.format("%032x", new BigInteger(1, md.digest()));
	    } catch (NoSuchAlgorithmException e){
	        e.printStackTrace();
	    }
	    return "";
	}
	
	//计算CRC校验
	public static String getCRC(String text) {
		 CRC32 crc32 = new CRC32();
		 crc32.update(text.getBytes());
		 return ""+crc32.getValue();
	}
	
	//在单引号中包住一个字符串
	public static String wrapWithSingleQuote(String text) {
		return "'"+text+"'";
	}
	
	//对外部函数的入参进行处理，去除没有用的内容，转化成桩的名字
	public static String processOutParaName(String name) {
		String result = null;
		if(name != null && name.contains(")[")){
			// Only names containing ")[" are rewritten: "(*p)[3]" loses its leading "(*" and ")["
			// becomes "[", giving "p[3]".
			result = name.replaceFirst("\\(\\*", "").replaceFirst("\\)\\[", "\\[");
		}
		
		if(result != null) {
			return result;
		}
		return name;
	}
	
	//获取指定长度的随机小写字符串
	public static String getRandomString(int length)
    {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++)
        {
            // Draws from 36 lowercase letters and digits with a fresh Random per call; a length of
            // zero or less yields an empty string.
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }
}
