/*
 * Builds the absolute URLs of the server endpoints and web pages the app calls. Every getter joins
 * the base chosen by getBaseUrl with a fixed relative path at the moment it is called. Nothing is
 * cached, so a base changed through setApiBaseUrl shows up in the next URL built. The storage base
 * is kept apart: it is read and written only through getCosBaseUrl and setCosBaseUrl, and no other
 * URL here is built from it.
 */
package com.jalbevex.sime.api;

import com.jalbevex.sime.base.MyApp;

/**
 * This class holds all the base urls and methods for the apis to be called
 */

public class ApiUrls {

    /**
     * The code c of a successful reply.
     */
    public static int SUCCESS = 200;

    /**
     * Read once, when the class loads. If the JVM system property "sime.server" is set, its value
     * is used; otherwise the default written here is used. Later changes to the property are not
     * seen, and only setApiBaseUrl can replace the value. It must end with a slash, because the
     * getters append paths such as "Sm/user/login" with no separator.
     */
    public static String apiBaseUrl = System.getProperty("sime.server", "https://api.app.example/");
    /**
     * Private and with no setter, so this base changes only by editing it. getBaseUrl returns it
     * whenever debug mode is off.
     */
    private static String devBaseUrl = "https://dev.app.example/";
    /**
     * Used only by getCosBaseUrl and setCosBaseUrl; no URL builder in this class reads it.
     */
    public static String cosBaseUrl = "https://storage.app.example/";

    public static String getCosBaseUrl() {
        return cosBaseUrl;
    }
    /**
     * Like every endpoint getter, this calls getBaseUrl afresh. The host therefore follows debug
     * mode at the time of the call, not at class load.
     */
    public static String getVideoAuthAddUrl() {
        return getBaseUrl() + "Sm/Videoauth/add";
    }

    public static String getVideoAndVoiceInfoUrl() {
        return getBaseUrl() + "Sm/user/getVideoAndVoiceinfo";
    }

    public static String setVideoAndVoiceConfigUrl() {
        return getBaseUrl() + "Sm/user/setvideoandvoiceconfig";
    }

    public static String callPriceUrl() {
        return getBaseUrl() + "Sm/pay/callprice";
    }

    public static String getConfigUrl() {
        return getBaseUrl() + "Sm/user/getconfig";
    }

    public static String checkPdUrl() {
        return getBaseUrl() + "Sm/user/checkpd";
    }

    public static String resetPasswordUrl() {
        return getBaseUrl() + "Sm/user/reset";
    }

    public static String setConfigUrl() {
        return getBaseUrl() + "Sm/user/setConfig";
    }

    public static String getBlackListUrl() {
        return getBaseUrl() + "Sm/Focus/getBlackList";
    }

    public static String delBlackUrl() {
        return getBaseUrl() + "Sm/Focus/delBlack";
    }

    public static String getMeetListUrl() {
        return getBaseUrl() + "Sm/meet/getMeetList";
    }

    public static String logoutUrl() {
        return getBaseUrl() + "Sm/user/logout";
    }

    public static String getAvatarsUrl() {
        return getBaseUrl() + "Sm/chat/getAvatars";
    }

    public static String createChatOrderUrl() {
        return getBaseUrl() + "Sm/chat/createOrder";
    }

    public static String getChatOrderUrl() {
        return getBaseUrl() + "Sm/chat/getOrder";
    }

    public static String checkChatOrderUrl() {
        return getBaseUrl() + "Sm/chat/checkOrder";
    }

    public static String sendGiftUrl() {
        return getBaseUrl() + "Sm/chat/sendGift";
    }

    public static String sendHiUrl() {
        return getBaseUrl() + "Sm/chat/sendHi";
    }

    public static String getHiUrl() {
        return getBaseUrl() + "Sm/chat/getHi";
    }

    public static String getVideoAndVoicePraiseUrl() {
        return getBaseUrl() + "Sm/Chat/getVideoAndVoicePraise";
    }

    public static String chatReadyUrl() {
        return getBaseUrl() + "Sm/chat/ready";
    }

    public static String chatContinueUrl() {
        return getBaseUrl() + "Sm/chat/continue";
    }

    public static String chatFinishUrl() {
        return getBaseUrl() + "Sm/chat/finish";
    }

    public static String appraiseUrl() {
        return getBaseUrl() + "Sm/chat/appraise";
    }

    public static String createPayOrderUrl() {
        return getBaseUrl() + "Sm/pay/createOrder";
    }

    /**
     * Path segments keep the case written here and are sent exactly as written. This one uses
     * "Sm/Pay", while createPayOrderUrl uses "Sm/pay".
     */
    public static String wltPayUrl() {
        return getBaseUrl() + "Sm/Pay/wltPay";
    }

    public static void setCosBaseUrl(String baseUrl) {
        ApiUrls.cosBaseUrl = baseUrl;
    }


    public static String checkAccountUrl() {
        return getBaseUrl() + "Sm/user/checkAccount";
    }

    /**
     * 用户协议h5地址
     */
    public static String userAgreementUrl() {
        // Pages under "order/" are HTML documents served from the same base as the API paths, so
        // they also follow the debug-mode choice made in getBaseUrl.
        return getBaseUrl() + "order/userAgreement.html";
    }

    /**
     *  帮助中心h5地址
     */
    public static String helpUrl() {
        return getBaseUrl() + "order/help.html";
    }

    public static String addInviteCodeUrl() {
        return getBaseUrl() + "Sm/User/addInviteCode";
    }

    public static String setVideoAndVoicePriceUrl() {
        return getBaseUrl() + "Sm/User/setVideoAndVoicePrice";
    }

    public static String checkUpdateUrl(){
        return getBaseUrl() + "Sm/System/update";
    }

    public static String getBannerListUrl(){
        return getBaseUrl() + "Sm/Banner/getList";
    }

    public static String footprintsListUrl(){ //足迹h5
        return getBaseUrl() + "order/footprintsList.html";
    }

    public static String aliPayUrl(){
        return getBaseUrl() + "Sm/pay/aliPay";
    }

    public static String getHotRecommendUrl(){
        return getBaseUrl() + "Sm/Recommend/hot";
    }


    public static String getFocusUrl(){
        return getBaseUrl() + "Sm/Focus/getFocus";
    }

    public static String addFocusUrl(){
        return getBaseUrl() + "Sm/Focus/addFocus";
    }

    public static String delFocusUrl(){
        return getBaseUrl() + "Sm/Focus/delFocus";
    }

    public static String buyVipUrl(){
        return getBaseUrl() + "/order/buyvip.html";
    }

    public static String buyGoldUrl(){
        return getBaseUrl() + "/order/buygold.html";
    }
    public static String getVipListUrl(){
        return getBaseUrl() + "Sm/Pay/vipList";
    }

    public static String getUserLevelUrl(){
        return getBaseUrl() + "Sm/User/getLevel";
    }

    public static String isVideoAuthShownUrl(){
        return getBaseUrl() + "Sm/Videoauth/isShow";
    }

    public static String showVideoUrl(){
        return getBaseUrl() + "Sm/Videoauth/showVideo";
    }

    public static String payMomentUrl(){
        return getBaseUrl() + "Sm/moment/pay";
    }

    public static String getComplexRecommendListUrl(){
        return getBaseUrl() + "Sm/Recommend/complexList";
    }

    public static String getVideoRecommendListUrl(){
        return getBaseUrl() + "Sm/Recommend/videoList";
    }

    public static String getVoiceRecommendListUrl(){
        return getBaseUrl() + "Sm/Recommend/voiceList";
    }

    public static String getNewStarListUrl(){
        return getBaseUrl() + "Sm/Recommend/newStar";
    }

    public static String getCharmStarListUrl(){
        return getBaseUrl() + "Sm/Recommend/charmStar";
    }

    public static String exchangeToGoldUrl(){
        return getBaseUrl() + "Sm/Withdraw/exchangeToGold";
    }

    public static String updateOnlineStatusUrl(){
        return getBaseUrl() + "Sm/System/online";
    }

    public static String receiveGoldUrl(){
        return getBaseUrl() + "Sm/user/receiveGold";
    }

    public static String checkThirdUrl(){
        return getBaseUrl() + "Sm/user/checkThird";
    }

    public static String forgetPasswordUrl(){
        return getBaseUrl() + "Sm/user/forget";
    }

    public static String updatePositionUrl(){
        return getBaseUrl() + "Sm/System/updatePosition";
    }

    public static String addBlackUrl(){
        return getBaseUrl() + "Sm/Focus/addBlack";
    }

    /**
     * Distinct from getBlackListUrl: this path ends in "getBlack" and the other in "getBlackList",
     * so the two reach different endpoints.
     */
    public static String getBlackUrl(){
        return getBaseUrl() + "Sm/Focus/getBlack";
    }

    public static String addReportUrl(){
        return getBaseUrl() + "Sm/Report/addReport";
    }

    /**
     * Replaces apiBaseUrl for every URL built afterwards. getBaseUrl returns this field only in
     * debug mode, so while debug mode is off the new value does not reach any built URL. The value
     * needs a trailing slash, for the same reason as the default.
     */
    public static void setApiBaseUrl(String baseUrl) {
        apiBaseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        // Debug mode true picks apiBaseUrl, and false picks devBaseUrl. For example, with debug
        // mode on and no property or setter override, loginUrl() yields the default api base
        // followed by "Sm/user/login".
        return MyApp.isDebugMode() ? apiBaseUrl : devBaseUrl;
    }

    public static String getDomainInfoUrl() {
        return getBaseUrl() + "Sm/system/getdomaininfo";
    }

    /**
     * paramType is concatenated as given, with no URL encoding, so callers pass a value that is
     * already valid in a query string. A null argument produces the text "type=null" through Java
     * string conversion.
     */
    public static String getLevelUrl(String paramType) {
        return getBaseUrl() + "/order/level.html?type=" +paramType;
    }

    public static String getResourcesUrl(){
        return getBaseUrl() + "Sm/system/getResources";
    }


    public static String sendCaptchaUrl() {
        return getBaseUrl() + "Sm/User/sendCaptcha";
    }

    public static String registerUrl() {
        return getBaseUrl() + "Sm/user/register";
    }

    /**
     * CosUploader.upload posts the file details to this URL. The reply supplies the bucket,
     * directory, file name and sign that it then uploads with.
     */
    public static String getCosSignUrl() {
        return getBaseUrl() + "Sm/user/getcossign";
    }

    public static String updateProfileUrl() {
        return getBaseUrl() + "Sm/user/updateprofile";
    }

    public static String loginUrl() {
        return getBaseUrl() + "Sm/user/login";
    }

    public static String getInfoUrl() {
        return getBaseUrl() + "Sm/user/getinfo";
    }

    public static String getRelationCountUrl() {
        return getBaseUrl() + "Sm/Focus/getRelationCount";
    }

    public static String mySpaceUrl() {
        return getBaseUrl() + "Sm/Moment/mySpace";
    }

    public static String addMomentUrl() {
        return getBaseUrl() + "Sm/Moment/add";
    }

    public static String getRedPriceUrl() {
        return getBaseUrl() + "Sm/Pay/redPrice";
    }
    public static String getMomentListUrl() {
        return getBaseUrl() + "Sm/Moment/getList";
    }

    public static String deleteMomentUrl() {
        return getBaseUrl() + "Sm/moment/del";
    }

    public static String addMomentLikeUrl() {
        return getBaseUrl() + "Sm/moment/addlike";
    }

    public static String getMomentDetailUrl() {
        return getBaseUrl() + "Sm/moment/detail";
    }

    public static String getMomentLikeListUrl(){
        return getBaseUrl() + "Sm/moment/getLikeList";
    }

    /**
     * Differs from getFocusUrl in two ways: the final segment, and the case of the group segment
     * ("focus" here, "Focus" there). Both are sent exactly as written.
     */
    public static String getFocusListUrl(){
        return getBaseUrl() + "Sm/focus/getFocusList";
    }

    public static String getVisitorListUrl() {
        return getBaseUrl() + "Sm/focus/getVisitorList";
    }


    public static String getGoldListUrl() {
        return getBaseUrl() + "Sm/pay/goldList";
    }

    public static String getWithdrawConfigUrl() {
        return getBaseUrl() + "Sm/Withdraw/getWithdrawConfig";
    }

    public static String updateCashInfoUrl() {
        return getBaseUrl() + "Sm/Withdraw/updateCashInfo";
    }

    public static String exchangeToMoneyUrl() {
        return getBaseUrl() + "Sm/Withdraw/exchangeToMoney";
    }

    /**
     * Like getVideoAuthAddUrl, isVideoAuthShownUrl and showVideoUrl, this sits under
     * "Sm/Videoauth", spelled with that exact case.
     */
    public static String checkVideoAuthUrl() {
        return getBaseUrl() + "Sm/Videoauth/check";
    }

}
