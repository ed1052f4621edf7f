/*
 * Collects the backend addresses as static string constants and provides one helper that screens
 * raw responses. The root comes from the backend.base system property, with a built-in default
 * host. BASE appends /api to it, and nearly every endpoint is BASE plus a path. A few pages such
 * as the policy documents, the activity page and the update JSON hang directly off BASE2 instead.
 * rebacRequestJson is the gate that response callbacks call before parsing: it returns the body
 * unchanged or null, and callers such as WriteTopic_Fragment skip all processing on null.
 */
package com.hb.sjz.guidelearning.internet;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and is never instantiated in the shown code. All URLs are built once,
 * when the class is first loaded.
 */
public class ReqestUrl {
    /**
     * A literal, so it is a compile-time constant that the compiler copies into callers; after
     * changing it, the callers must be recompiled.
     */
    public final static String HEADER_CONTENT_TYPE = "application/json;charset=utf-8";


    /**
     * Also a compile-time constant inlined into callers; it is unlike the URL fields, which are
     * computed at class initialization.
     */
    public final static int PAGESIZE = 10;
    /**
     * System.getProperty returns the default host when backend.base is unset. The value is read
     * once at class initialization, so setting the property later has no effect on any URL here.
     */
    public final static String BASE2 = System.getProperty("backend.base", "https://www.learning.example");
    /**
     * Every /api endpoint derives from this. For example, if backend.base is X, PWD_LOGIN_URL
     * becomes X + "/api/user/login" and TOPIC_ADDCTB_URL becomes X + "/api/set/wrongtopicbook".
     * Some constants share an address: PAY_WX_URL and EN_TO_CH_URL both end in /get/translate, so
     * editing one path does not move the other.
     */
    public final static String BASE = BASE2 + "/api";



    /*****
     * 用户服务协议
     **********************************************************************/
    public final static String USERSERVICE_XY = BASE2+"/uploads/userpolicy.html";
    /*****
     * 隐私政策协议
     **********************************************************************/
    public final static String YINSIZHENGCE_XY = BASE2+"/uploads/useragreement.html";


    /*****
     * 通过密码登陆
     **********************************************************************/
    public final static String PWD_LOGIN_URL =BASE + "/user/login";

    /*****
     * 通过手机号码登陆
     **********************************************************************/
    public final static String PHONE_LOGIN_URL =BASE + "/mobile/userLogin";

    /*****
     * 发送手机短信验证码(注册)
     **********************************************************************/
    public final static String REGIST_CHECKCODE_URL =BASE + "/sendyunpiansms";

    /*****
     * 注册接口
     **********************************************************************/
    public final static String REGIST_URL =BASE + "/set/usermessage";

    /*****
     * 获取所有专业
     **********************************************************************/
    public final static String ZHUANYES_URL =BASE + "/get/major";

    /*****
     * 通过手机号忘记密码发送短信验证码接口
     **********************************************************************/
    public final static String FORGEMTPWD_CHECKCODE_URL =BASE + "/forget/password/sendsms";

    /*****
     * 验证短信后修改密码
     **********************************************************************/
    public final static String FORGEMTPWD_URL =BASE + "/forget/password";

    /*****
     * 修改手机号码发送短信验证码
     **********************************************************************/
    public final static String ALTERPHONE_CODE_URL =BASE + "/updatemobile/sendsms";

    /*****
     * 修改手机号码
     **********************************************************************/
    public final static String ALTERPHONE_URL =BASE + "/updatemobile";

    /*****
     * 意见反馈
     **********************************************************************/
    public final static String UPLOADMSG_URL =BASE + "/feedback";


    /*****************************************首页服务相关*****************************************************/

    /*****
     * 首页热门课程
     **********************************************************************/
    public final static String HOT_TOPIC_URL =BASE + "/get/homepagedata";

    /*****
     * 首页活动会议
     **********************************************************************/
    public final static String HOME_HYHD_URL =BASE2 + "/special/subject/android";

    /*****
     * 微信翻译公开接口
     **********************************************************************/
    public final static String PAY_WX_URL =BASE + "/get/translate";
    /*****
     * 查询翻译字母的个数
     **********************************************************************/
    public final static String VIPGZ_URL =BASE + "/ret/scanningtimes";
    /*****
     * 下单前获取订单详情
     **********************************************************************/
    public final static String ORDERPARY_URL =BASE + "/go/pay";

    /*****
     * 创建支付宝订单
     **********************************************************************/
    public final static String PAY_ZFB_URL =BASE + "/createorder";
    /*****
     * 取消订单
     **********************************************************************/
    public final static String CANCLE_ORDER_URL =BASE + "/cancel/order";
    /*****
     * 我的订单列表
     **********************************************************************/
    public final static String MYORDERLIST_URL =BASE + "/get/mineorder";
    /*****
     * 我的订单 中订单详情
     **********************************************************************/
    public final static String MYORDER_DETAIL_URL =BASE + "/order/details";


    /*****
     * 提问列表(课程 课时  课时转录)
     **********************************************************************/
    public final static String TOPIC_ZYHELP_URL =BASE + "/get/operationmutualaid";
    /*****
     * 课程列表
     **********************************************************************/
    public final static String CLASS_ALL_URL =BASE + "/get/course";
    /*****
     * 选课期间报名接口
     **********************************************************************/
    public final static String CLASS_bm_URL =BASE + "/get/buynow";
    /*****
     * 课程分类列表
     **********************************************************************/
    public final static String CLASS_TYPE_URL =BASE + "/get/allcoursecategory";
    /*****
     * 课程搜索接口
     **********************************************************************/
    public final static String CLASS_SEARCH_URL =BASE + "/get/searchcourse";
    /*****
     * 课程章节列表
     **********************************************************************/
    public final static String CLASS_DETAIL_URL =BASE + "/get/periodlist";
    /*****
     * 课程接口列表（首页）
     **********************************************************************/
    public final static String CLASS_HOME_URL =BASE + "/get/courselist";
    /*****
     * 获取至答案链接
     **********************************************************************/
    public final static String TOPIC_ZYHELP_HF_URL =BASE + "/reply/minequiz";
    /*****
     * 搜题库接口
     **********************************************************************/
    public final static String TOPIC_SEARCH_URL =BASE + "/question/search";
    /*****
     * 获取所有题目
     **********************************************************************/
    public final static String TOPIC_LIANXI_URL =BASE + "/get/randompractice";
    /*****
     * 获取年真题列表
     **********************************************************************/
    public final static String TOPIC_LNZT_URL =BASE + "/question/pastyear";
    /*****
     * 获取真题试卷列表
     **********************************************************************/
    public final static String TOPIC_LNZTTWO_URL =BASE + "/question/actionmake";
    /*****
     * 获取自由定制试卷列表
     **********************************************************************/
    public final static String TOPIC_LNZTTHREE_URL =BASE + "/question/makequestion";
    /*****
     * 错题本列表
     **********************************************************************/
    public final static String TOPIC_WRONGLIST_URL =BASE + "/get/wrongtopicbook";
    /*****
     * 删除错题本题目
     **********************************************************************/
    public final static String TOPIC_WRONGDELETE_URL =BASE + "/delete/wrongtopicbook";
    /*****
     * AI识别
     **********************************************************************/
    public final static String TOPIC_AISB_URL =BASE + "/get/phoneocr";
    /*****
     * 获取题库详情中的答案解析
     **********************************************************************/
    public final static String EXAME_JIAOJUAN_URL =BASE + "/question/papers";
    /*****
     * 题目类型获取
     **********************************************************************/
    public final static String TOPIC_TYPE_URL =BASE + "/question/allsubject";
    /*****
     * 生成PDF
     **********************************************************************/
    public final static String TOPIC_WRONG_CREATEPDF_URL =BASE + "/question/download/pdf";
    /*****
     * 提问某个课程
     **********************************************************************/
    public final static String TOPIC_ASKHELP_URL =BASE + "/set/quiz";
    /*****
     * 我的收藏列表
     **********************************************************************/
    public final static String TOPIC_MyCollect_URL =BASE + "/get/collect";
    /*****
     * 最近学习接口
     **********************************************************************/
    public final static String TOPIC_MyXXJL_URL =BASE + "/get/recentlearing";
    /*****
     * 选题中收藏接口
     **********************************************************************/
    public final static String TOPIC_SHOUCANG_URL =BASE + "/question/collect";
    /*****
     * 取消收藏问题接口
     **********************************************************************/
    public final static String TOPIC_qxSHOUCANG_URL =BASE + "/question/cancelcollect";
    /*****
     * 混合高中英语翻译中文
     **********************************************************************/
    public final static String EN_TO_CH_URL =BASE + "/get/translate";
    /*****
     * 纸质添加选中题目至错题本
     **********************************************************************/
    public final static String TOPIC_ADDCTB_URL =BASE + "/set/wrongtopicbook";
    /*****
     * 添加最近学习
     **********************************************************************/
    public final static String TOPIC_ADDZJLX_URL =BASE + "/set/recentlearning";
    /*****
     * 个人信息
     **********************************************************************/
    public final static String USERINFO_URL =BASE + "/auth/user";
    /*****
     * 个人信息 头像上传
     **********************************************************************/
    public final static String USERINFO_PHOTO_URL =BASE + "/info/updateavatar";
    /*****
     * 个人信息 昵称修改
     **********************************************************************/
    public final static String USERINFO_NICKNAME_URL =BASE + "/info/updatenick";
    /*****
     * 个人信息 专业修改
     **********************************************************************/
    public final static String USERINFO_ZHUANYE_URL =BASE + "/info/updatemajor";
    /*****
     * 个人信息  个人简介修改
     **********************************************************************/
    public final static String USERINFO_GRJJ_URL =BASE + "/info/updateprofile";
    /*****
     * 个人信息  贡献答案个数
     **********************************************************************/
    public final static String USERINFO_GXDACS_URL =BASE + "/get/asktotal";
    /*****
     * 个人信息  最近学习
     **********************************************************************/
    public final static String USERINFO_ZJSTUDY_URL =BASE + "/get/recentcourse";
    /*****
     * 我的课程
     **********************************************************************/
    public final static String MYCLASS_URL =BASE + "/get/minecourse";

    /*****
     * 最新版本下载
     **********************************************************************/
    public final static String UPDATEVERSION_URL =BASE2 + "/uploads/Android/androidapk.json";

    /*****
     * 我的任务中 我的帮答
     **********************************************************************/
    public final static String MYTASK_ZYHELPLIST_URL =BASE +"/get/minequizask";
    /*****
     * 我的任务中 我的提问
     **********************************************************************/
    public final static String TOPIC_ZYHELP_HFLIST_URL =BASE +"/get/mineallask";


    /**消息中心***********************************************************************/
    //判断是否有消息
    public final static String HAVEWDXX_URL =BASE +"/get/usernotifysta";
    //系统消息
    public final static String News_URL =BASE +"/get/allusernotify";
    /**
     * Like the other message-center addresses, it is built from BASE and fixed once the class
     * loads.
     */
    public final static String News_tasksend_URL =BASE +"/get/replaednotify";
    /**
     * Path /set/usermarkasread under BASE, following the same pattern as its neighbours.
     */
    public final static String News_read_URL =BASE +"/set/usermarkasread";




    // 401 表示 token 失效，返回 null
    public static String rebacRequestJson(String strJson, Context c) {
        // A null or empty body returns null before any parsing, so a callback that checks for
        // non-null never handles an empty reply.
        if (strJson == null || "".equals(strJson)) {
            return null;
        } else {
            try {
                // Throws JSONException for anything that is not a single JSON object, such as "[]"
                // or plain text; that path ends in the final return null.
                JSONObject jsonObject = new JSONObject(strJson);
                // optString returns "" when code is absent and turns a numeric code into text. So
                // {"code":401} and {"code":"401"} both give "401", while a body without code gives
                // "" and passes.
                String code = jsonObject.optString("code");
                // A match returns null, which callers treat the same as an empty or broken body:
                // the response is dropped without further handling.
                if (code.equals("401")) {
                    return null;
                }
                // Any other code, for example {"code":200,...} or {"code":500}, is returned
                // unchanged; checking for success is left to each caller.
                return strJson;
            } catch (JSONException e) {
                // A parse failure is only logged to the stack trace and then falls through to the
                // final return null.
                e.printStackTrace();
            }
        }
        // Reached only after a JSONException; the empty-body and 401 cases return earlier.
        return null;
    }

}
