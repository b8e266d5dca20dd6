/*
 * Reads web application settings from the deployed WEB-INF/web.xml and from resource bundles, and
 * exposes them through static accessors. The static initializer runs once, when the class is first
 * used. It reads the app name, the session auto-delay flag, whether two filters are present, the
 * 400 and 404 error pages and the servlet mappings, then fills the open page and action lists, the
 * app identity and the HTTPS flag. Page suffix, cluster, CAS and tenant-mode values are computed
 * on first call and cached in nullable fields, where null means "not read yet". Every property
 * read goes through getConfigValue.
 */
package com.quaralia.execute;

import com.quaralia.core.utils.classpath.ClassPathUtil;
import com.quaralia.core.utils.config.SafeProperties;
import com.quaralia.core.utils.file.FileManagerUtil;
import com.quaralia.core.utils.log.LogUtil;
import com.quaralia.core.utils.string.StringUtil;
import com.quaralia.core.utils.xml.ReadXML;
import com.quaralia.core.utils.xml.XMLNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 配置工具类
 */
public class ConfigUtil2 {
    /**
     * 日志对象
     */
    private static transient Logger log = LogUtil.getLog(ConfigUtil2.class);
    /**
     * 标识服务器出错的属性名
     */
    public static final String ERROR_MSG = "Epoint_Error_Message";

    public static final String PAGE_PREFIX = "/pages";

    /**
     * Holds the location from the web.xml entry for error code 400, with any leading slash
     * removed. If that is blank, the static initializer sets a built-in page, so the field is
     * never blank once the class has loaded.
     */
    public static String ERROR_PAGE = null;
    public static String NO_PAGE = null;

    /**
     * Assigned a fixed page path in the static initializer; it is not read from configuration.
     */
    public static String REGISTER_PAGE = null;
    /**
     * 应用的唯一标识。
     */
    public static String APP_IDENTITY = null;
    /**
     * 配置文件中的页面后缀名
     */
    private static String pageSuffix = null;

    /**
     * True when web.xml contains the clustered session filter class name as text;
     * isEnableCluster() also requires Redis settings before it reports true.
     */
    private static Boolean hasClusterNode = false;
    private static Boolean isEnableCluster = null;

    /**
     * Defaults to true and is cleared only when session-config has an auto-delay child whose text
     * is exactly "0".
     */
    private static Boolean isAutoDelay = true;
    private static Boolean isCustomResourceFilter = false;

    /**
     * Null until isOpenTenantMode() first runs, then cached for the life of the class.
     */
    private static Boolean openTenantMode = null;

    /**
     * 无需进行权限检验的 actionName
     */
    private static List<String> noNeedAuthActions = null;
    /**
     * 无需进行权限检验的 pageId
     */
    private static List<String> noNeedAuthPages = null;
    /**
     * 无需进行权限检验的 methodName
     */
    private static List<String> noNeedAuthMethods = null;

    /**
     * Assigned only through setNeedAuthServersPrefixs, so it is null until that setter is called.
     */
    private static List<String> needAuthServersPrefixs = null;

    /**
     * 开启的页面
     */
    private static List<String> openPages = null;
    /**
     * 开启的action
     */
    private static List<String> openActions = null;

    /**
     * 开启所有的action和page
     */
    public static Boolean OPENALL_ACTION = false;

    /**
     * servlet信息
     */
    private static List<Map<String, List<String>>> servletList = new ArrayList<Map<String, List<String>>>();

    /**
     * 默认登陆页面
     */
    public static String LOGIN_PAGE = "";

    /**
     * Set to the text of the appName element in web.xml, or to the web context when that element
     * is absent.
     */
    public static String appName = null;

    /**
     * Both values are null until their getter first reads web.xml. The outcome is then cached,
     * including a failed read (false or ""), so web.xml is not read again.
     */
    private static Boolean isEnableCAS = null;
    private static String casServerLoginUrl = null;

    /**
     * True only when the SSO client bundle has force_https_cer_auth equal to "1"; a missing bundle
     * or key gives false.
     */
    public static Boolean FORCE_HTTPS_CER_AUTH;

    static {
        // Any exception, such as a missing or unparsable web.xml, abandons the rest of the parsing
        // silently. Values set before the failure are kept, and the defaults below still apply.
        try {
            String path = ClassPathUtil.getDeployWarPath();
            // The deploy path is URL-decoded only when it holds a percent escape; for example
            // "%20" becomes a space before web.xml is opened.
            if (path.indexOf("%") != -1) {
                path = URLDecoder.decode(path, "UTF-8");
            }
            ReadXML read = new ReadXML(path + "WEB-INF/web.xml");
            XMLNode appNameNode = read.getXMLNodeByTag("appName");
            if (appNameNode != null) {
                appName = appNameNode.getTextValue();
            }
            else {
                appName = ClassPathUtil.getWebContext();
            }
            // 获取值如果存在，并且值为0，配置自动延时无效
            XMLNode sessionNode = read.getXMLNodeByTag("session-config");
            if (sessionNode != null) {
                for (XMLNode sessionitem : sessionNode.getChildren()) {
                    if ("auto-delay".equals(sessionitem.getTagName())) {
                        if ("0".equals(sessionitem.getTextValue())) {
                            isAutoDelay = false;
                            break;
                        }
                    }
                }
            }

            // Filter presence is tested by searching for node text, not by tag, so the text must
            // match exactly.
            XMLNode node = read.getXMLNodeByText("F9ResourceFilter Filter");
            isCustomResourceFilter = node != null;
            // 配置了集群节点，则有集群节点，不考虑是否启用
            node = read.getXMLNodeByText("com.quaralia.core.utils.clustered.ClusteredSessionFilter");
            hasClusterNode = node != null;

            List<XMLNode> nodes = read.getXMLNodeListByTag("error-page");
            if (nodes != null) {
                // errorCode is declared outside both loops, so each location is paired with the
                // most recent error-code seen before it, even one from an earlier error-page
                // entry.
                String errorCode = "";
                for (XMLNode pageNode : nodes) {
                    for (XMLNode item : pageNode.getChildren()) {
                        if (item.getTagName().equalsIgnoreCase("error-code")) {
                            errorCode = item.getTextValue();
                            continue;
                        }
                        if (item.getTagName().equalsIgnoreCase("location")) {
                            // Only the first 400 location is kept, because later ones are skipped
                            // once ERROR_PAGE is non-blank. A leading slash is stripped, so
                            // "/frame/err" becomes "frame/err".
                            if ("400".equalsIgnoreCase(errorCode) && StringUtil.isBlank(ERROR_PAGE)) {// 400错误
                                ERROR_PAGE = item.getTextValue();
                                if (StringUtil.isNotBlank(ERROR_PAGE) && ERROR_PAGE.startsWith("/")) {
                                    ERROR_PAGE = ERROR_PAGE.substring(1, ERROR_PAGE.length());
                                }
                                continue;
                            }
                            // Handles 404 the same way as 400: the first location wins and a
                            // leading slash is removed.
                            if ("404".equalsIgnoreCase(errorCode) && StringUtil.isBlank(NO_PAGE)) {// 404错误
                                NO_PAGE = item.getTextValue();
                                if (StringUtil.isNotBlank(NO_PAGE) && NO_PAGE.startsWith("/")) {
                                    NO_PAGE = NO_PAGE.substring(1, NO_PAGE.length());
                                }
                            }
                        }
                    }
                }
            }
            List<XMLNode> nodeList = read.getXMLNodeListByTag("servlet-mapping");
            // Each servlet-mapping becomes a one-entry map from its servlet-name text to the text
            // of every other child, typically the url-patterns. A mapping without a servlet-name
            // is keyed by "".
            if (nodeList != null && nodeList.size() > 0) {
                for (XMLNode item : nodeList) {
                    Map<String, List<String>> map = new HashMap<String, List<String>>();
                    String key = "";
                    List<String> pattern = new ArrayList<String>();
                    for (XMLNode child : item.getChildren()) {
                        if (child.getTagName().equals("servlet-name")) {
                            key = child.getTextValue();
                        }
                        else {
                            pattern.add(child.getTextValue());
                        }
                    }
                    map.put(key, pattern);
                    servletList.add(map);
                }
            }
        }
        catch (Exception e) {}
        //如果没有配置，加载默认的400错误页面
        if (StringUtil.isBlank(ERROR_PAGE)) {
            ERROR_PAGE = "frame/errorpage/errorpage";
        }
        //如果没有配置，加载默认的404错误页面
        if (StringUtil.isBlank(NO_PAGE)) {
            NO_PAGE = "frame/404page/404page";
        }

        REGISTER_PAGE = "frame/register/register";

        //配置详见：epointframe.properties
        openPages = new ArrayList<>();

        //编码时无法删除的页面
        String[] noNeedPermissionUrl =
        { "fui/pages/themes/grace/grace", "fui/pages/themes/dream/dream", "fui/pages/mydesktop/mydesktop",
                "fui/pages/themes/classic/classic", "frame/classicframe/settingscenter",
                "frame/classicframe/messagereminder", "frame/imacframe/messagereminder",
                "frame/metroframe/messagereminder", "frame/classicframe/messagecenter", "frame/classicframe/f8home",
                "frame/dreamframe/f9settingscenterpersonal", "frame/dreamframe/f9settingscenterinterface",
                "frame/dreamframe/f9settingscenterfunc", "frame/dreamframe/portalitem/messagessmall",
                "frame/dreamframe/portalitem/messagesmedium", "frame/dreamframe/portalitem/messageslarge" };
        // Built-in open pages come first, then the configured ones, then one more fixed entry.
        for (String item : noNeedPermissionUrl) {
            openPages.add(item);
        }

        // The openPages property is split on ";"; for example "a/b;c/d" adds "a/b" and "c/d".
        String openPage = getConfigValue("openPages");
        if (StringUtil.isNotBlank(openPage)) {
            String[] pages = openPage.split(";");
            for (String item : pages) {
                openPages.add(item);
            }
        }
        openPages.add("druid");
        // Fourteen built-in action names are added, followed by any names from the openActions
        // property, split on ";".
        openActions = new ArrayList<>();
        openActions.add("f9dataaction");
        openActions.add("f9desktopdataaction");
        openActions.add("classicdataaction");
        openActions.add("f8messagesaction");
        openActions.add("f9messageaction");
        openActions.add("exundataaction");
        openActions.add("f9frameaction");
        openActions.add("imacdataaction");
        openActions.add("metrodataaction");
        openActions.add("appmarketleftaction");
        openActions.add("appmarket_restoreaction");
        openActions.add("themedataaction");
        openActions.add("readpictureaction");
        openActions.add("userdeskmanagementaction");
        String openAction = getConfigValue("openActions");
        if (StringUtil.isNotBlank(openAction)) {
            String[] actions = openAction.split(";");
            for (String item : actions) {
                openActions.add(item);
            }
        }

        //默认为Context
        String webContext = ClassPathUtil.getWebContext();
        // Falls back to the web context when appidentity is missing or blank.
        APP_IDENTITY = getConfigValue("appidentity");
        //如果APP_IDENTITY未设置，默认使用context
        if (StringUtil.isBlank(APP_IDENTITY)) {
            APP_IDENTITY = webContext;
        }

        // Read from a separate bundle, not the default one used by the one-argument
        // getConfigValue.
        String force_https_cer_authStr = getConfigValue("EpointSSOClient", "force_https_cer_auth");
        FORCE_HTTPS_CER_AUTH = "1".equals(force_https_cer_authStr);
    }

    /**
     * @return 返回 noNeedAuthActions。
     */
    public static List<String> getNoNeedAuthActions() {
        return noNeedAuthActions;
    }

    /**
     * @return 返回 noNeedAuthPages。
     */
    public static List<String> getNoNeedAuthPages() {
        return noNeedAuthPages;
    }

    /**
     * @return 返回 noNeedAuthMethods。
     */
    public static List<String> getNoNeedAuthMethods() {
        return noNeedAuthMethods;
    }

    /**
     * @return 返回 openPages。
     */
    public static List<String> getOpenPages() {
        return openPages;
    }

    /**
     * @return 返回 openActions。
     */
    public static List<String> getOpenActions() {
        return openActions;
    }

    /**
     * @return 返回 needAuthServersPrefixs。
     */
    public static List<String> getNeedAuthServersPrefixs() {
        return needAuthServersPrefixs;
    }

    /**
     * @param needAuthServersPrefixs
     *            要设置的 needAuthServersPrefixs。
     */
    public static void setNeedAuthServersPrefixs(List<String> needAuthServersPrefixs) {
        ConfigUtil2.needAuthServersPrefixs = needAuthServersPrefixs;
    }

    /**
     * A missing or blank pageSuffix is cached as "", so the bundle is consulted only while the
     * field is null.
     */
    public static String getPageSuffix() {
        if (pageSuffix == null) {
            String PageSuffix = getConfigValue("pageSuffix");
            if (StringUtil.isNotBlank(PageSuffix)) {
                pageSuffix = PageSuffix;
            }
            else {
                pageSuffix = "";
            }
        }
        return pageSuffix;
    }

    /**
     * 是否启用了国际化
     * @return
     */
    public static boolean isEnableInter() {
        // Not cached: the bundle lookup runs on every call, and a non-blank local value means
        // internationalisation is enabled.
        String local = getConfigValue("local");
        return StringUtil.isNotBlank(local);
    }

    public static List<Map<String, List<String>>> getServletList() {
        return servletList;
    }

    /**
     * 获取截取action.action以前的URL
     * @param requestURI
     * @return
     */
    public static String getPageUrl(String requestURI) {
        // Cuts the URI at the first "action.action"; for example "/app/useraction.action" becomes
        // "/app/user", because "action.action" starts inside "useraction". A URI without that text
        // is returned unchanged.
        String url = requestURI;
        int exist = requestURI.indexOf("action.action");
        if (exist != -1) {
            url = requestURI.substring(0, exist);
        }
        return url;
    }

    /**
     * 是否部署了Redis
     *
     * @return boolean true表示存在Redis
     */
    public static boolean isDeployRedis() {
        // Not cached; any non-blank redisSetting value counts as Redis being deployed.
        String redisSetting = getConfigValue("redisSetting");
        return StringUtil.isNotBlank(redisSetting);
    }

    /**
     * 集群模式是否开启
     *
     * @return boolean true表示开启
     */
    public static synchronized boolean isEnableCluster() {
        // The method is synchronized, so the result is computed once. The missing-Redis error is
        // therefore logged at most once, and later calls return the cached value.
        if (isEnableCluster == null) {
            isEnableCluster = false;
            //配置了集群节点，则有集群节点，不考虑是否启用
            if (hasClusterNode) {
                //必须部署了redis
                if (isDeployRedis()) {
                    isEnableCluster = true;
                }
                else {
                    log.error("=======已开启集群模式，但是没有配置redisSetting地址============");
                }
            }
        }
        return isEnableCluster;
    }

    /**
     * CAS认证是否开启
     *
     * @return boolean true表示开启
     */
    public static boolean isEnableCAS() {
        // Reads web.xml again, separately from the static initializer. An exception leaves result
        // false, and that false is cached.
        if (isEnableCAS == null) {
            boolean result = false;
            try {
                String path = ClassPathUtil.getDeployWarPath();
                if (path.indexOf("%") != -1) {
                    path = URLDecoder.decode(path, "UTF-8");
                }
                ReadXML read = new ReadXML(path + "WEB-INF/web.xml");
                XMLNode node = read.getXMLNodeByText("CAS Authentication Filter");
                result = node != null;

            }
            catch (Exception e) {
            }
            isEnableCAS = result;
        }
        return isEnableCAS;
    }

    /**
     * 获取CAS认证的服务端url
     *
     * @return 服务端登录地址
     */
    public static String getCasServerLoginUrl() {
        // Looks for the first init-param whose first child is a param-name with text
        // casServerLoginUrl, and returns the text of its second child. Any exception, such as a
        // matching entry with only one child, leaves the result "". That "" is cached and never
        // re-read.
        if (casServerLoginUrl == null) {
            String result = "";
            try {
                String path = ClassPathUtil.getDeployWarPath();
                if (path.indexOf("%") != -1) {
                    path = URLDecoder.decode(path, "UTF-8");
                }
                ReadXML read = new ReadXML(path + "WEB-INF/web.xml");
                List<XMLNode> list = read.getXMLNodeListByTag("init-param");
                if (list != null && list.size() > 0) {
                    for (XMLNode filterNode : list) {
                        List<XMLNode> cList = filterNode.getChildren();
                        if (cList != null && cList.size() > 0
                                && "param-name".equals(cList.get(0).getTagName())
                                && "casServerLoginUrl".equals(cList.get(0).getTextValue())) {
                            result = cList.get(1).getTextValue();
                            break;
                        }
                    }
                }
            }
            catch (Exception e) {
            }
            casServerLoginUrl = result;
        }
        return casServerLoginUrl;
    }

    /**
     * 是否支持自动延时
     *
     * @return boolean true表示有效
     */
    public static boolean isEnableAutoDelay() {
        return isAutoDelay;
    }

    /**
     * 是否自定义了资源文件过滤器
     *
     * @return boolean true表示自定义
     */
    public static boolean isCustomResourceFilter() {
        return isCustomResourceFilter;
    }

    /**
     * Only the value "1" turns tenant mode on; anything else, including a missing key, caches
     * false.
     */
    public static Boolean isOpenTenantMode() {
        if (openTenantMode == null) {
            openTenantMode = false;
            String isOpenTenantMode = getConfigValue("IsOpenTenantMode");
            if (StringUtil.isNotBlank(isOpenTenantMode) && isOpenTenantMode.equalsIgnoreCase("1")) {
                openTenantMode = true;
            }
        }
        return openTenantMode;
    }

    /**
     * 通过资源项key获取资源值
     *
     * @param fileName
     *            资源文件名
     * @param configname
     *            资源项key
     * @return 资源值
     */
    public static String getConfigValue(String fileName, String configname) {
        // Returns null when the bundle cannot be loaded (the exception is swallowed) or the key is
        // absent. A non-blank value is trimmed. A blank value is returned as it is, so "  " stays
        // "  ". The bundle is resolved through ResourceBundle.getBundle using the default locale.
        String result = null;
        try {
            ResourceBundle resBundle = ResourceBundle.getBundle(fileName);
            if (resBundle.containsKey(configname)) {
                result = resBundle.getString(configname);
                if (StringUtil.isNotBlank(result)) {
                    result = result.trim();
                }
            }
        }
        catch (Exception e) {}

        return result;
    }

    /**
     * Reads from the default bundle, which every one-argument lookup in this class uses.
     */
    public static String getConfigValue(String configname) {
        return getConfigValue("epointframe", configname);
    }

    /**
     * Returns the raw IsSingle value, or "0" only when the key is absent. An empty configured
     * value is returned as "".
     */
    public static String isSingle() {
        String sSingle = getConfigValue("IsSingle");
        String isSingle = "0";
        if (sSingle != null) {
            isSingle = sSingle;
        }
        return isSingle;
    }

    /**
     * Does nothing when values is null or empty. Otherwise it first appends a CRLF and a "#note"
     * line to the file, then reloads the file and adds only the keys not already present, so
     * existing values are never overwritten. Any failure during load or store is rethrown wrapped
     * in an IOException.
     */
    public static void writeProperties(String filePath, Map<String, String> values, String note) throws IOException {

        if (values != null && values.size() > 0) {
            FileManagerUtil.additionalFileToFileEnd(filePath, "\r\n", 0);
            FileManagerUtil.additionalFileToFileEnd(filePath, "#" + note, 0);

            InputStream in = null;
            OutputStream out = null;
            try {
                SafeProperties pps = new SafeProperties();
                in = new FileInputStream(filePath);
                pps.load(in);
                Set<String> keys = values.keySet();

                for (String key : keys) {
                    if (!pps.containsKey(key)) {
                        pps.setProperty(key, values.get(key));
                    }
                }
                // Opening the output stream truncates the file, so it is opened only once the
                // properties are ready; any failure reaches the caller.
                out = new FileOutputStream(filePath);
                pps.store(out, null);
            }
            catch (Exception e) {
                throw new IOException(e);
            }
            finally {
                // Both streams are closed in the finally block whether or not the store succeeded.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    public static void main(String[] args) {
        System.out.println(getConfigValue("wisdomDefaultName"));
    }

    public static String getInternational(String local, String key) {
        // A blank local falls back to zh_CN, for which the key itself is returned without any
        // lookup. Otherwise the bundle "messages_" + local is used; for example "en_US" reads
        // messages_en_US, and a missing key gives null.
        String propertyFileName = "messages_zh_CN";
        if (StringUtil.isNotBlank(local)) {
            propertyFileName = "messages_" + local;
        }
        if (propertyFileName.indexOf("zh_CN") != -1) {
            return key;
        }
        else {
            return getConfigValue(propertyFileName, key);
        }
    }

    /*
     * 将以“.aspx”结尾的url映射为配置文件urlmapping中配置的地址
     */
    public static String urlMapping(String url) {
        // The ".aspx" suffix is checked case-insensitively, but the bundle key is the original
        // url. An unmapped or blank url is returned unchanged.
        if (StringUtil.isNotBlank(url) && url.toLowerCase().endsWith(".aspx")) {
            String map = getConfigValue("urlmapping", url);
            if (StringUtil.isNotBlank(map)) {
                url = map;
            }
        }
        return url;
    }

    /**
     * 是否是EpointFrame工程环境
     *
     * @return boolean true表示是
     */
    public static boolean isEpointFrameEnv() {
        // Checks only whether the default bundle's properties file exists in the classes
        // directory; the file's contents are not read.
        return FileManagerUtil
                .isExist(ClassPathUtil.getClassesPath() + File.separator + "epointframe.properties", false);
    }
}
