/*
 * Defines the numeric status codes reported during BLE pairing, connection, firmware upgrade and
 * Wi-Fi setup, along with string names for many error cases. getMessage turns a numeric code into
 * an upper-case name and toShortCode turns it into a short string code. Neither method keeps
 * state, and each returns an "unknown" string instead of failing when a code is not listed.
 * Several inputs share one short code, so a short code cannot be traced back to a single status.
 */
package com.tuya.sdk.bluetooth;

public class BleStatusCodes {
    /**
     * Reported when the controller is torn down; getMessage names it "DESTROY_CALLED" and
     * toShortCode maps it to "122".
     */
    public final static int destroyCalled = 1;//销毁

    /**
     * The 1xx block covers steps of the pairing run, in success and error pairs: odd values are
     * failures and the next even value is the matching success, e.g. 103 register error and 104
     * register success.
     */
    public final static int configDeviceInfoGetError = 101;//配置过程中 获取设备信息失败
    public final static int configDeviceInfoGetSuccess = 102;////配置过程中 获取设备信息成功
    public final static int configServerRegisterError = 103;//配置过程中 服务器注册失败
    public final static int configServerRegisterSuccess = 104;//配置过程中 服务器注册成功
    public final static int configServerActiveError = 105;//配置过程中 服务器激活失败
    public final static int configServerActiveSuccess = 106;//配置过程中 服务器激活成功
    public final static int configDevicePairError = 107;//配置过程中 连接配网失败
    public final static int configDevicePairSuccess = 108;//配置过程中 连接配网成功
    public final static int configErrorAuthKey = 110;//配置过程中 密钥出错
    public final static int configTimeOut = 111;//配置过程超时
    public final static int configUnbindSuccess = 112;//配置解绑成功
    public final static int configCancel = 113; //配置过程中取消配网
    public final static int configServerAlreadyBind = 114;//配置设备已绑定
    public final static int configDeviceResetPwdError = 115; //配置过程中 密码重置失败
    public final static int configServerDeviceDetailError = 116; //配置过程中 服务器获取设备详细信息失败
    public final static int configReadyForPair = 117; //配置过程中 已连接上设备，准备配网
    public final static int configDeviceNotFound = 120; //配置过程准备目标设备失败
    public final static int configDeviceInfoTimeout = 121;//配置设备信息超时
    /**
     * Has the same value as connectExtra210 below, so a switch can use only one of the two as a
     * case label. Neither method here lists 210, so getMessage returns "unknown 210" for it.
     */
    public final static int connectError210 = 210;

    /**
     * These follow 121 in number but sit apart from the 1xx block; getMessage names both, while
     * toShortCode lists neither and returns "unknown[122]" or "unknown[123]".
     */
    public final static int configDoubleAuth = 122;//鉴权失败
    public final static int configDoubleAuthError = 123;//鉴权请求失败
    /**
     * toShortCode maps configCode124 to "113", the same value configServerAlreadyBind gets;
     * getMessage has no case for 124 or 125 and falls to its default.
     */
    public final static int configCode124 = 124;
    public final static int configCode125 = 125;

    // 链接过程中链接失败
    public final static int connectErrorStat = 200;
    // 服务发现失败
    public final static int connectErrorDiscoverService = 201;
    // 服务发现成功
    public final static int connectDiscoverService = 202;
    /**
     * Failures while enabling notifications map to short code "103". The two progress codes after
     * it have names in getMessage but no short code.
     */
    public final static int connectErrorNotify = 203;
    public final static int connectNotifyOne = 204;
    public final static int connectNotifyTwo = 205;
    // 直接连接失败
    public final static int connectDirectlyError = 206;
    // 触发连接自动断开
    public final static int connectTakeDisconnect = 207;
    /**
     * The 207 to 209 values describe ways a link drops or never forms; 207 maps to "114" and 208
     * to "121", while 209 has only a getMessage name.
     */
    public final static int connectAutoDisconnect = 208;
    public final static int connectPairNoConnectError = 209;
    /**
     * 211 appears in neither method, so both return their unknown string for it.
     */
    public final static int connectExtra210 = 210;
    public final static int connectExtra211 = 211;

    /**
     * The 3xx block tracks an OTA firmware upgrade from start through file preparation to result;
     * only the failure (304) and timeout (307) codes have short codes, "117" and "118".
     */
    public final static int bzsDpsUpdate = 300;
    public final static int bzsOtaStart = 301;
    public final static int bzsOtaFileReady = 302;
    public final static int bzsOtaFileFail = 303;
    public final static int bzsOtaUpgradeFail = 304;
    public final static int bzsOtaUpgradeSuccess = 305;
    /**
     * Used as a progress event rather than an outcome, so it has a name but no short code.
     */
    public final static int bzsOtaUpgradePercent = 306;
    public final static int bzsOtaTimeout = 307;

    /**
     * The 4xx block covers sending Wi-Fi settings to the device and polling the result; 404 and
     * 408 are not defined.
     */
    public final static int wifiParamError = 400;//参数错误
    public final static int wifiConfigInfoSenderSuccess = 401;//发送wifi参数成功
    public final static int wifiConfigInfoSenderFail = 402;//发送wifi参数失败
    public final static int wifiConfigCheckResult = 403;//查询配网结果
    public final static int wifiConfigCheckResultSuccess = 405;//配网结果成功
    public final static int wifiConfigCheckTokenExpire = 406;//Token过期
    public final static int wifiConfigConnectSuccess = 407;//配网成功
    /**
     * The values 409 to 414 are matched in toShortCode through bare number labels and map, in
     * order, to "1" through "6", the same strings held by shortCode1 to shortCode6.
     */
    public final static int wifiExtra409 = 409;
    public final static int wifiExtra410 = 410;
    public final static int wifiExtra411 = 411;
    public final static int wifiExtra412 = 412;
    public final static int wifiExtra413 = 413;
    public final static int wifiExtra414 = 414;
    /**
     * The six-digit 2051xx and 2052xx codes are only handled by the first switch in toShortCode;
     * getMessage lists none of them, e.g. getMessage(205101) returns "unknown 205101".
     */
    public final static int errorCode205101 = 205101;
    public final static int errorCode205105 = 205105;
    /**
     * The upper-case string constants hold error names; neither method in this class returns any
     * of them.
     */
    public final static String bigDataSummaryIsNull = "BIG_DATA_SUMMARY_IS_NULL";

    public final static int errorCode205102 = 205102;
    public final static int errorCode205103 = 205103;
    public final static String bigDataSummaryError = "BIG_DATA_SUMMARY_ERROR";
    public final static String bulkSummaryError = "BULK_SUMMARY_ERROR";

    public final static int errorCode205106 = 205106;
    public final static String bulkDataSummaryIsNull = "BULK_DATA_SUMMARY_IS_NULL";

    public final static int errorCode205108 = 205108;
    public final static String timeout = "TIMEOUT";

    /**
     * 205104 is the only six-digit code that maps to "103".
     */
    public final static int errorCode205104 = 205104;
    public final static String notSupportPassThrough = "NOT SUPPORT PASS THROUGH";

    public final static int errorCode205201 = 205201;
    public final static int errorCode205202 = 205202;
    public final static int errorCode205200 = 205200;
    public final static String sendCommandError = "SEND_COMMAND_ERROR";

    public final static String pkgDataError = "PKG_DATA_ERROR";
    public final static String channelOnUsing = "CHANNEL_ON_USING";
    public final static int errorCode205109 = 205109;
    public final static String crcCheckError = "CRC_CHECK_ERROR";
    public final static int errorCode205107 = 205107;
    public final static String functionNotSupport = "FUNCTION_NOT_SUPPORT";

    public final static int errorCode205222 = 205222;
    public final static String fetchDeviceInfoError = "FETCH_DEVICE_INFO_ERROR";

    public final static int errorCode205209 = 205209;
    public final static String issueBeaconKeyErrorMsg = "ISSUE_BEACON_KEY_ERROR_MSG";

    public final static int errorCode205203 = 205203;
    public final static String dpsIsInvalid = "DPS_IS_INVALID";

    public final static int errorCode205204 = 205204;
    public final static String fetchDeviceInfoTimeout = "FETCH_DEVICE_INFO_TIMEOUT";

    public final static int errorCode205205 = 205205;
    public final static int errorCode205220 = 205220;
    public final static String waitDeviceTimeout = "WAIT_DEVICE_TIMEOUT";

    public final static int errorCode205206 = 205206;
    public final static int errorCode205207 = 205207;
    public final static String authStep1ServerError = "AUTH_STEP1_SERVER_ERROR";
    public final static String authStep2ServerError = "AUTH_STEP2_SERVER_ERROR";
    /**
     * Equal to the value toShortCode returns for 409. The shortCode2 to shortCode6 constants below
     * match 410 to 414 the same way.
     */
    public final static String shortCode1 = "1";
    public final static int errorCode205211 = 205211;
    public final static String shortCode2 = "2";

    public final static int errorCode205208 = 205208;
    public final static String authStep4ServerError = "AUTH_STEP4_SERVER_ERROR";
    public final static String authStep2DeviceError = "AUTH_STEP2_DEVICE_ERROR";
    public final static int errorCode205210 = 205210;

    public final static int errorCode205212 = 205212;
    public final static String authStep3DeviceError = "AUTH_STEP3_DEVICE_ERROR";
    public final static String authStep3ServerError = "AUTH_STEP3_SERVER_ERROR";
    public final static String shortCode3 = "3";

    public final static String devicePairError = "DEVICE_PAIR_ERROR";
    public final static String shortCode4 = "4";

    public final static String bleSendError = "BLE_SEND_ERROR";
    public final static int errorCode205213 = 205213;

    public final static String sendingDevActivateInfo = "SENDING_DEV_ACTIVATE_INFO";
    public final static int errorCode205214 = 205214;

    public final static String deviceReceiveError = "DEVICE_RECEIVE_ERROR";
    public final static String shortCode5 = "5";

    public final static int errorCode205215 = 205215;
    public final static String deviceActivating = "DEVICE_ACTIVATING";
    public final static String shortCode6 = "6";

    public final static int errorCode205221 = 205221;
    public final static String sendDevActivateInfoUnknownError = "SEND_DEV_ACTIVATE_INFO_UNKNOWN_ERROR";

    public final static String sendDevActivateInfoSubcontractError = "SEND_DEV_ACTIVATE_INFO_SUBCONTRACT_ERROR";

    public final static String connectBreak = "CONNECT_BREAK";
    public final static int errorCode205226 = 205226;

    /**
     * 205501 and the codes from 205216 to 205227 are not matched by toShortCode, so they come back
     * as "unknown[<code>]".
     */
    public final static int errorCode205501 = 205501;
    public final static int errorCode205216 = 205216;
    public final static String deviceConnecting = "DEVICE_CONNECTING";
    public final static String devicePreConnecting = "DEVICE_PRE_CONNECTING";

    public final static int errorCode205217 = 205217;
    public final static String authStep1DeviceError = "AUTH_STEP1_DEVICE_ERROR";

    public final static String dpsInvalid = "DPS_INVALID";
    public final static int errorCode205227 = 205227;

    public final static int errorCode205218 = 205218;
    public final static int errorCode205219 = 205219;
    public final static String deviceConnected = "DEVICE_CONNECTED";
    /**
     * The statusCode strings hold values that toShortCode returns, e.g. configCancel (113) yields
     * "100", equal to statusCode100, and connectAutoDisconnect (208) yields "121", equal to
     * statusCode121.
     */
    public final static String statusCode100 = "100";
    public final static String paramError = "PARAM_ERROR";
    public final static String statusCode101 = "101";
    public final static String statusCode102 = "102";
    public final static String statusCode106 = "106";
    public final static int errorCode205225 = 205225;
    public final static String statusCode103 = "103";
    public final static String statusCode104 = "104";
    public final static String statusCode105 = "105";
    public final static int errorCode205223 = 205223;
    public final static String statusCode107 = "107";
    public final static String statusCode108 = "108";
    public final static int errorCode205224 = 205224;
    public final static String statusCode109 = "109";
    public final static String statusCode110 = "110";
    public final static String statusCode111 = "111";
    public final static String statusCode113 = "113";
    public final static String statusCode112 = "112";
    public final static String statusCode114 = "114";
    public final static String statusCode115 = "115";
    public final static String statusCode116 = "116";
    public final static String statusCode118 = "118";
    public final static String statusCode117 = "117";
    public final static String statusCode119 = "119";
    public final static String statusCode120 = "120";
    public final static String statusCode122 = "122";
    public final static String statusCode121 = "121";

    /**
     * Maps a code to its upper-case name through one switch on the int constants. Anything
     * unmatched, including 124, 125, 210, 211, 409 to 414 and all six-digit codes, gives "unknown
     * " plus the number, e.g. getMessage(999) returns "unknown 999".
     */
    public static String getMessage(int code) {
        // Every branch, including default, overwrites this value, so the empty string is never
        // returned.
        String errMessage = "";
        switch (code) {
            case destroyCalled:
                errMessage = "DESTROY_CALLED";
                break;
            case configDeviceInfoGetError:
                errMessage = "CONFIG_DEVICE_INFO_GET_ERROR";
                break;
            case configDeviceInfoGetSuccess:
                errMessage = "CONFIG_DEVICE_INFO_GET_SUCCESS";
                break;
            case configServerRegisterError:
                errMessage = "CONFIG_SERVER_REGISTER_ERROR";
                break;
            case configServerRegisterSuccess:
                errMessage = "CONFIG_SERVER_REGISTER_SUCCESS";
                break;
            case configServerActiveError:
                errMessage = "CONFIG_SERVER_ACTIVE_ERROR";
                break;
            case configServerActiveSuccess:
                errMessage = "CONFIG_SERVER_ACTIVE_SUCCESS";
                break;
            case configDevicePairError:
                errMessage = "CONFIG_DEVICE_PAIR_ERROR";
                break;
            case configDevicePairSuccess:
                errMessage = "CONFIG_DEVICE_PAIR_SUCCESS";
                break;
            case configErrorAuthKey:
                errMessage = "CONFIG_ERROR_AUTH_KEY";
                break;
            case configTimeOut:
                errMessage = "CONFIG_TIME_OUT";
                break;
            case configUnbindSuccess:
                errMessage = "CONFIG_UNBIND_SUCCESS";
                break;
            case configCancel:
                errMessage = "CONFIG_CANCEL";
                break;
            case configServerAlreadyBind:
                errMessage = "CONFIG_SERVER_ALREADY_BIND";
                break;
            case configDeviceResetPwdError:
                errMessage = "CONFIG_DEVICE_RESET_PWD_ERROR";
                break;
            case configServerDeviceDetailError:
                errMessage = "CONFIG_SERVER_DEVICE_DETAIL_ERROR";
                break;
            case configReadyForPair:
                errMessage = "CONFIG_READY_FOR_PAIR";
                break;
            case configDeviceNotFound:
                errMessage = "CONFIG_DEVICE_NOT_FOUND";
                break;
            case connectErrorStat:
                errMessage = "CONNECT_ERROR_STAT";
                break;
            case connectErrorDiscoverService:
                errMessage = "CONNECT_ERROR_DISCOVER_SERVICE";
                break;
            case connectDiscoverService:
                errMessage = "CONNECT_DISCOVER_SERVICE";
                break;
            case connectErrorNotify:
                errMessage = "CONNECT_ERROR_NOTIFY";
                break;
            case connectNotifyOne:
                errMessage = "CONNECT_NOTIFY_ONE";
                break;
            case connectNotifyTwo:
                errMessage = "CONNECT_NOTIFY_TWO";
                break;
            case bzsDpsUpdate:
                errMessage = "BZS_DPS_UPDATE";
                break;
            case bzsOtaStart:
                errMessage = "BZS_OTA_START";
                break;
            case bzsOtaFileReady:
                errMessage = "BZS_OTA_FILE_READY";
                break;
            case bzsOtaFileFail:
                errMessage = "BZS_OTA_FILE_FAIL";
                break;
            case bzsOtaUpgradeFail:
                errMessage = "BZS_OTA_UPGRADE_FAIL";
                break;
            case bzsOtaUpgradeSuccess:
                errMessage = "BZS_OTA_UPGRADE_SUCCESS";
                break;
            case bzsOtaUpgradePercent:
                errMessage = "BZS_OTA_UPGRADE_PERCENT";
                break;
            case bzsOtaTimeout:
                errMessage = "BZS_OTA_TIMEOUT";
                break;
            case wifiParamError:
                errMessage = "WIFI_PARAM_ERROR";
                break;
            case wifiConfigInfoSenderSuccess:
                errMessage = "WIFI_CONFIG_INFO_SENDER_SUCCESS";
                break;
            case wifiConfigInfoSenderFail:
                errMessage = "WIFI_CONFIG_INFO_SENDER_FAIL";
                break;
            case wifiConfigCheckResult:
                errMessage = "WIFI_CONFIG_CHECK_RESULT";
                break;
            case wifiConfigCheckResultSuccess:
                errMessage = "WIFI_CONFIG_CHECK_RESULT_SUCCESS";
                break;
            case wifiConfigCheckTokenExpire:
                errMessage = "WIFI_CONFIG_CHECK_TOKEN_EXPIRE";
                break;
            case wifiConfigConnectSuccess:
                errMessage = "WIFI_CONFIG_CONNECT_SUCCESS";
                break;
            case configDeviceInfoTimeout:
                errMessage = "CONFIG_DEVICE_INFO_TIMEOUT";
                break;
            case connectDirectlyError:
                errMessage = "CONNECT_DIRECTLY_ERROR";
                break;
            case connectTakeDisconnect:
                errMessage = "CONNECT_TAKE_DISCONNECT";
                break;
            case connectAutoDisconnect:
                errMessage = "CONNECT_AUTO_DISCONNECT";
                break;
            case connectPairNoConnectError:
                errMessage = "CONNECT_PAIR_NO_CONNECT_ERROR";
                break;
            case configDoubleAuth:
                errMessage = "CONFIG_DOUBLE_AUTH";
                break;
            case configDoubleAuthError:
                errMessage = "CONFIG_DOUBLE_AUTH_ERROR";
                break;
            // Here the number is joined with a space, while toShortCode wraps it in brackets;
            // callers that parse either result must expect these two formats.
            default:
                errMessage = "unknown " + code;
                break;
        }
        return errMessage;
    }

    /**
     * Runs two switches one after the other. The first has no default, so any code it does not
     * list drops through to the second, which lists the smaller codes and returns
     * "unknown[<code>]" for everything else.
     */
    public static String toShortCode(int code) {
        switch (code) {
            // 205101 and 205105 both map to "101", the same value the second switch gives
            // connectErrorStat (200).
            case errorCode205101:
            case errorCode205105:
                return "101";
            case errorCode205102:
            case errorCode205103:
                return "102";
            case errorCode205104:
                return "103";
            // These seven codes return their own number as text, e.g. 205209 gives "205209", so
            // their result is six digits long rather than three.
            case errorCode205209:
            case errorCode205210:
            case errorCode205211:
            case errorCode205212:
            case errorCode205206:
            case errorCode205207:
            case errorCode205208:
                return String.valueOf(code);
            // The values "104", "117" and "118" returned here are also produced by the second
            // switch for configDeviceInfoTimeout, bzsOtaUpgradeFail and bzsOtaTimeout.
            case errorCode205204:
            case errorCode205205:
                return "104";
            case errorCode205213:
                return "105";
            case errorCode205214:
                return "117";
            case errorCode205215:
                return "118";

        }
        // The short code is not the input number: connectErrorStat (200) becomes "101", while
        // configDeviceInfoGetError (101) becomes "104".
        switch (code) {
            case connectErrorStat:
                return "101";
            case destroyCalled:
                return "122";
            case configDeviceNotFound:
                return "110";
            case connectErrorDiscoverService:
                return "102";
            case configServerActiveError:
                return "112";
            case configTimeOut:
                return "106";

            case wifiConfigCheckTokenExpire:
                return "108";
            case wifiParamError:
                return "119";
            case wifiConfigInfoSenderFail:
                return "107";//发网络参数报错
            case bzsOtaUpgradeFail:
                return "117";

            case bzsOtaTimeout:
                return "118";
            case connectTakeDisconnect:
                return "114";
            case connectAutoDisconnect:
                return "121";

            case configErrorAuthKey:
                return "109";
            case connectErrorNotify:
                return "103";
            case configServerRegisterError:
                return "111";

            case configDeviceInfoTimeout:
                return "104";
            // Reset-password failure and pair failure both return "105", so callers cannot tell
            // them apart by short code.
            case configDeviceResetPwdError:
                return "105";//密码重置失败
            case configDevicePairError:
                return "105";//连接失败
            case configServerDeviceDetailError:
                return "115";//获取设备详情失败
            case configCancel:
                return "100";//取消配网
            case configServerAlreadyBind:
                return "113";//服务器已绑定
            // Shares "113" with configServerAlreadyBind just above.
            case configCode124:
                return "113";
            case configDeviceInfoGetError:
                return "104";
            // Bare literals that equal wifiExtra409 to wifiExtra414; renumbering those constants
            // would not change these labels.
            case 409:
                return "1";
            case 410:
                return "2";
            case 411:
                return "3";
            case 412:
                return "4";
            case 413:
                return "5";
            case 414:
                return "6";
            // Success and progress codes such as 102 or 306 also land here, e.g. toShortCode(102)
            // returns "unknown[102]".
            default:
                return "unknown[" + code + "]";
        }
    }
}
