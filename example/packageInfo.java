/**
 * 示例任务包的入口：ExecutorMain按此类找到同目录下的packageinfo.json
 */
public class packageInfo {
}
