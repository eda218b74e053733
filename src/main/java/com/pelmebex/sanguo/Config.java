/*
 * Loads the app's settings once from an XML raw resource and the installed package's version info,
 * and exposes them as fields of one shared Config. instance() finds the raw resource named config
 * and calls load, which runs the constructor. The constructor parses the document and then reads
 * each setting through getXmlNodeValue, which scans meta-data elements for a matching name
 * attribute. Some values are built from others: QD_Code from the two code numbers, and
 * Notice_Push_Url and the default Log_Start_Url from the login settings.
 * get_QD_Partition_Login_Setting_Url later builds and caches a channel-specific login URL from
 * Partition_Key and QD_Code.
 */
package com.pelmebex.sanguo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Config
{
    /**
     * Shared instance; stays null until load runs, either directly or through the first instance()
     * call.
     */
    private static Config _config = null;

    public final boolean IS_LOG;
    public final boolean IS_DEBUG;

    /**
     * Taken from the package manager, not from the XML, so they always match the installed build.
     */
    public final int VersionCode;
    public final String VersionName;

    public final String QD_Key;
    public final String QD_Name;
    public final String QD_Gift_Html;
    public final String QD_Gift_Prompt;

    public final int QD_Code1;
    public final int QD_Code2;
    public final String QD_Code;

    public final String QD_Property1;
    public final String QD_Property2;

    /**
     * Unlike the final fields above, these login and URL settings can be reassigned after
     * construction.
     */
    public String Login_Domain;
    public int Login_Type;
    public int Screen_Type;
    public String Partition_Key;
    public String Login_Setting_Url;
    public String Backup_Login_Setting_Url;

    public String Notice_Push_Url;
    public String Log_Start_Url;
    public String Help_File_Url;

    // config中工作时间的内容（例如：8：00-01：00（周一至周日））
    public String WorkingHours;
    // config中分享的内容
    public String ShareContent;
    // config中官方网社的名字
    public String GFSiteName;
    // config中官方网社的URL
    public String GFSite;
    // config中官方论坛的名字
    public String GFBbsName;
    // config中官方论坛的URL
    public String GFBbs;

    public String Gift_Activity_Name;
    public String Gift_Activity_Url;
    public String Gift_Activity_Get_Url;

    public String Customer_Service_Info;

    public String GameName;

    /**
     * Each share and gold flag starts false and is overwritten only when its XML entry has a
     * non-empty value.
     */
    public boolean ReceiveGold;

    public boolean ShareQuest;
    public boolean ShareQuest_Facebook;
    public boolean ShareQuest_QQ;
    public boolean ShareQuest_Sina;
    public boolean ShareQuest_Renren;

    // 动态更新资源
    public final boolean UPDATE_TEST = false;

    // 是否显示版本升级
    public boolean IS_SHOWUPGRADE_BUTTON = false;

    // 带渠道的登录配置地址，首次使用时生成
    private String QD_Partition_Login_Setting_Url = null;

    /**
     * The document is parsed once here, before any setting is read, because every getXmlNodeValue
     * call searches that parsed document.
     */
    private Config(Context context, int res)
    {
        ReceiveGold = false;
        ShareQuest = false;
        ShareQuest_Facebook = false;
        ShareQuest_QQ = false;
        ShareQuest_Sina = false;
        ShareQuest_Renren = false;
        PackageInfo pi = null;
        try
        {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_CONFIGURATIONS);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("Config", e.toString());
            e.printStackTrace();
        }

        Document doc = null;
        try
        {
            // The resource id comes from instance(), which resolves it by name, or from whoever
            // calls load directly.
            InputStream is = context.getResources().openRawResource(res);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(is);
            is.close();
        }
        catch (Exception e)
        {
            Log.e("Config", e.toString());
            e.printStackTrace();
        }

        // 主程序界面是否显示版本更新按钮
        String isShowUpgradeButton = getXmlNodeValue(doc, "IS_SHOWUPGRADE_BUTTON");
        // Only the exact lowercase string true turns the flag on; TRUE or a missing entry leaves
        // it false. IS_LOG and IS_DEBUG below use the same exact match.
        IS_SHOWUPGRADE_BUTTON = "true".equals(isShowUpgradeButton);

        // log配置
        IS_LOG = "true".equals(getXmlNodeValue(doc, "IS_LOG"));
        IS_DEBUG = "true".equals(getXmlNodeValue(doc, "IS_DEBUG"));

        VersionCode = pi.versionCode;
        VersionName = pi.versionName;

        QD_Key = getXmlNodeValue(doc, "QD_Key");

        QD_Name = getXmlNodeValue(doc, "QD_Name");

        QD_Gift_Html = getXmlNodeValue(doc, "QD_Gift_Html");

        QD_Gift_Prompt = getXmlNodeValue(doc, "QD_Gift_Prompt");

        // These entries have no default, so a missing or non-numeric value makes parseInt throw
        // and construction fails.
        QD_Code1 = Integer.parseInt(getXmlNodeValue(doc, "QD_Code1"));
        QD_Code2 = Integer.parseInt(getXmlNodeValue(doc, "QD_Code2"));

        // The first number is zero-padded to six digits and the second to four, then joined; for
        // example 123 and 45 give 0001230045.
        QD_Code = new StringBuilder().append(String.format("%06d", QD_Code1))
                .append(String.format("%04d", QD_Code2)).toString();

        QD_Property1 = getXmlNodeValue(doc, "QD_Property1");

        QD_Property2 = getXmlNodeValue(doc, "QD_Property2");

        Login_Domain = getXmlNodeValue(doc, "Login_Domain");
        Login_Type = Integer.parseInt(getXmlNodeValue(doc, "Login_Type"));
        // The default of 0 lets a missing Screen_Type entry parse cleanly, unlike Login_Type
        // above.
        Screen_Type = Integer.parseInt(getXmlNodeValue(doc, "Screen_Type", "0"));
        Partition_Key = getXmlNodeValue(doc, "Partition_Key");
        Login_Setting_Url = getXmlNodeValue(doc, "Login_Setting_Url");
        Backup_Login_Setting_Url = getXmlNodeValue(doc, "Backup_Login_Setting_Url");
        // The push address reuses the login settings address with its /server/ segment swapped;
        // for example a path ending /server/list becomes /notice/push/list. If the segment is
        // absent, Notice_Push_Url stays null.
        if (Login_Setting_Url.contains("/server/"))
        {
            // 根据Login_Setting_Url地址生成接收Push所需的地址
            Notice_Push_Url = Login_Setting_Url.replaceAll("/server/", "/notice/push/");
        }
        else
        {
            Log.e("Config", "无法解析推送Push的地址!!Config.Notice_Push_Url");
        }
        Log_Start_Url = getXmlNodeValue(doc, "Log_Start_Url");
        if (Log_Start_Url == null || Log_Start_Url.equals(""))
            Log_Start_Url = new StringBuilder().append("http://").append(Login_Domain)
                    .append("/client/open/").toString(); // 默认统计地址
        Help_File_Url = getXmlNodeValue(doc, "Help_File_Url");
        if (Help_File_Url == null || Help_File_Url.equals(""))
            Help_File_Url = "http://203.0.113.10/static/help/";

        String value = getXmlNodeValue(doc, "ReceiveGold");
        if (value != null && !value.equals(""))
            ReceiveGold = value.toLowerCase().equals("true");

        value = getXmlNodeValue(doc, "ShareQuest");
        if (value != null && !value.equals(""))
            ShareQuest = value.toLowerCase().equals("true");

        value = getXmlNodeValue(doc, "ShareQuest_Facebook");
        if (value != null && !value.equals(""))
            ShareQuest_Facebook = value.toLowerCase().equals("true");

        value = getXmlNodeValue(doc, "ShareQuest_Sina");
        if (value != null && !value.equals(""))
            ShareQuest_Sina = value.toLowerCase().equals("true");

        value = getXmlNodeValue(doc, "ShareQuest_QQ");
        if (value != null && !value.equals(""))
            ShareQuest_QQ = value.toLowerCase().equals("true");

        value = getXmlNodeValue(doc, "ShareQuest_Renren");
        if (value != null && !value.equals(""))
            ShareQuest_Renren = value.toLowerCase().equals("true");

        {// 取得config里的WorkingHours（工作时间）、ShareContent（分享的内容）、官方论坛和官方网社的网址
            WorkingHours = getXmlNodeValue(doc, "WorkingHours");
            if (WorkingHours == null || "".equals(WorkingHours))
            {
                WorkingHours = "8:00-01:00（周一至周日）";
            }
            ShareContent = getXmlNodeValue(doc, "ShareContent");
            GFSite = getXmlNodeValue(doc, "GFSite");
            GFBbs = getXmlNodeValue(doc, "GFBbs");

            Gift_Activity_Name = getXmlNodeValue(doc, "Gift_Activity_Name");
            Gift_Activity_Url = getXmlNodeValue(doc, "Gift_Activity_Url");
            Gift_Activity_Get_Url = getXmlNodeValue(doc, "Gift_Activity_Get_Url");

            Customer_Service_Info = getXmlNodeValue(doc, "Customer_Service_Info");
            GFSiteName = getXmlNodeValue(doc, "GFSiteName");
            GFBbsName = getXmlNodeValue(doc, "GFBbsName");
        }

        // GameName
        GameName = getXmlNodeValue(doc, "GameName", "风云天下OL");
        if (GameName.equals(""))
            GameName = "风云天下OL";
    }

    /**
     * Loads lazily on the first call using the application context; later calls return the same
     * object until load is called again.
     */
    public static Config instance()
    {
        if (_config == null)
        {
            Context context = GameApplication.getContext();
            // getIdentifier returns 0 when no raw resource named config exists.
            int id = context.getResources().getIdentifier("config", "raw",
                    context.getPackageName());
            Config.load(context, id);
        }

        return _config;
    }

    /**
     * Computes the channel login address on first call and returns the cached result afterwards.
     */
    public String get_QD_Partition_Login_Setting_Url()
    {
        // 如果还没有生成过，自动生成一次
        if (QD_Partition_Login_Setting_Url == null)
        {
            // 如果配置文件中有partition的地址，替换成带渠道的地址，没有则不替换
            if (Partition_Key.length() > 0 && Login_Setting_Url.contains(Partition_Key))
            {
                // replaceAll treats Partition_Key as a regular expression and appends /channel/
                // plus QD_Code after every match; for example a key /p1 and QD_Code 0001230045
                // turn /p1/server/ into /p1/channel/0001230045/server/.
                QD_Partition_Login_Setting_Url = Login_Setting_Url.replaceAll(Partition_Key,
                        new StringBuilder().append(Partition_Key).append("/channel/")
                                .append(QD_Code).toString());
            }
            else
            {
                // An empty string, not null, marks that no partition was found, so the check above
                // is not repeated.
                QD_Partition_Login_Setting_Url = "";
            }
        }

        return QD_Partition_Login_Setting_Url;
    }

    /**
     * Replaces any existing instance, so it can reload settings or load them from a different
     * resource.
     */
    public static void load(Context context, int res)
    {
        Config._config = new Config(context, res);
    }

    /**
     * Uses an empty string as the default, so callers get empty rather than null when an entry is
     * missing.
     */
    private String getXmlNodeValue(Document doc, String name)
    {
        return getXmlNodeValue(doc, name, "");
    }

    /**
     * Returns the value attribute of the first meta-data element whose name attribute equals name,
     * or defaultValue if none matches.
     */
    private String getXmlNodeValue(Document doc, String name, String defaultValue)
    {
        String value = defaultValue;

        Element root = doc.getDocumentElement();

        // Searches all descendants of the root in document order, so duplicate names resolve to
        // the first occurrence.
        NodeList ml = root.getElementsByTagName("meta-data");

        for (int i = 0; i < ml.getLength(); i++)
        {
            Element e = (Element) ml.item(i);

            if (name.equals(e.getAttribute("name")))
            {
                // getAttribute returns an empty string when the attribute is absent, so a matching
                // element with no value attribute yields empty rather than defaultValue.
                value = e.getAttribute("value");
                break;
            }
        }

        return value;
    }
}
