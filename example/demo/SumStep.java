/*
 * Parses arguments a and b as longs and returns their sum as text; a missing or non-numeric value
 * throws NumberFormatException.
 */
package demo;

import java.util.Map;

/**
 * 示例任务步骤：返回参数a与b之和
 */
public class SumStep {

	public static String sum(Map<String, String> args) {
		return String.valueOf(Long.parseLong(args.get("a")) + Long.parseLong(args.get("b")));
	}
}
